/** Test helper: a MyDbase started on a fresh database and logged in as user 1 (behind the licence check). */
class Session {
    static MyMenu diwanw(String db, int progNum) throws Exception {
        Gui.dropDatabases(db);
        MyUserID ui = Gui.startDiwanw(db, progNum);
        Utilities.Maxdate = "21001231";
        Gui.login(ui, "1", "", null);
        Gui.window(OurMenu.class);
        return ui.MM;
    }
}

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

    /** Creates the data tables and the chart of accounts as menu function 69 (MyCreate) does. */
    static void createDatabase(MyMenu mm) throws Exception {
        Gui.edt(() -> mm.function(69));
        MyCreate mc = Gui.window(MyCreate.class);
        Gui.edt(() -> { mc.setFieldText(Utilities.Scode, 1); mc.setFieldText("1", 4); mc.OkButton(); });
        Gui.yesNo(true);
        Gui.waitFor(() -> !mc.isShowing(), "MyCreate to close");
    }
}

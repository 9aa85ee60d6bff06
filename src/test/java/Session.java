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

    /** Adds user 2, "Clerk", level 3, as menu function 175 (define users) does. */
    static void addClerk(MyMenu mm) throws Exception {
        Gui.edt(() -> mm.function(175));
        MyUserID add = Gui.window(MyUserID.class);
        Gui.edt(() -> { add.handleEnter(0, 0, "2"); add.setFieldText("Clerk", 1); add.setFieldText("3", 2); add.OkButton(); });
        Gui.waitFor(() -> !add.isShowing() && mm.Util.CheckUser("2"), "user 2 to be added");
    }

    /** Creates the data tables and the chart of accounts as menu function 69 (MyCreate) does. */
    static void createDatabase(MyMenu mm) throws Exception {
        Gui.edt(() -> mm.function(69));
        MyCreate mc = Gui.window(MyCreate.class);
        Gui.edt(() -> { mc.setFieldText(Utilities.Scode, 1); mc.setFieldText("1", 4); mc.OkButton(); });
        Gui.yesNo(true);
        Gui.waitFor(() -> !mc.isShowing(), "MyCreate to close");
    }

    /** Opens the service console code as menu function 69 (Options) does: the shown code retyped, "option" and the code. */
    static void option(MyMenu mm, int code) throws Exception {
        Gui.edt(() -> mm.function(69));
        Options o = Gui.window(Options.class);
        Gui.edt(() -> { o.setFieldText(o.getFieldText(1), 2); o.setFieldText("option", 3); o.setFieldText("" + code, 4); o.OkButton(); });
        Gui.waitFor(() -> !o.isShowing(), "the console to close");
    }
}

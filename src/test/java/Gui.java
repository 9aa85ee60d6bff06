import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

/** Test helper: starts a program in this JVM as run.sh does, and drives its windows. */
class Gui {
    static final String PASS = System.getenv().getOrDefault("DBPASS", "diwanw");

    /** The arguments README gives, with the test's database and program number. */
    static String[] args(String db, int progNum) {
        return new String[] {"/E/D" + db, "test", "localhost", "Test Co", "Test Co", "" + progNum, PASS};
    }

    static Connection sql(String db) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://localhost/" + db + "?user=root&password=" + PASS);
    }

    /** User parameter pos of user number unum, as stored in the users table of db. */
    static String userParam(String db, int unum, int pos) throws Exception {
        return query(db, "select Value1 from users where Unum=" + unum + " and Pos=" + pos);
    }

    static void dropDatabases(String... names) throws Exception {
        try (Connection c = sql("mysql"); Statement s = c.createStatement()) {
            for (String n : names) s.execute("DROP DATABASE IF EXISTS " + n);
        }
    }

    static String query(String db, String q) throws Exception {
        try (Connection c = sql(db); Statement s = c.createStatement(); ResultSet r = s.executeQuery(q)) {
            return r.next() ? r.getString(1) : null;
        }
    }

    /** Starts MyDbase on database db (users and, through param 20, data) and returns its login. */
    static MyUserID startDiwanw(String db, int progNum) throws Exception {
        MyDbase.main(args(db, progNum));
        MyUserID ui = window(MyUserID.class);
        ui.MM.Util.UsersData[0][20] = db;
        return ui;
    }

    /** Starts MyRMS (users in database rms) with its data in database db, and returns its login. */
    static MyUserID startRms(String db) throws Exception {
        MyRMS.main(args("rms", 1));
        MyUserID ui = window(MyUserID.class);
        ui.MM.Util.UsersData[0][20] = db;
        return ui;
    }

    /** Waits until the event thread has run everything queued before. */
    static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> {});
    }

    static void edt(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits for ok, asked on the event thread: the screens keep their current field in a shared field. */
    static void waitFor(java.util.function.BooleanSupplier ok, String what) throws Exception {
        boolean[] done = new boolean[1];
        for (int i = 0; i < 600; i++) {
            SwingUtilities.invokeAndWait(() -> done[0] = ok.getAsBoolean());
            if (done[0]) return;
            Thread.sleep(100);
        }
        String shown = "";
        for (disperr d : windows(disperr.class))
            shown += " [message shown: " + String.join(" ", ((MlineLabel)d.msgPanel.getComponent(0)).lines) + "]";
        throw new AssertionError("timed out waiting for " + what + shown);
    }

    static <T extends Window> List<T> windows(Class<T> c) {
        List<T> l = new ArrayList<T>();
        for (Window w : Window.getWindows())
            if (c.isInstance(w) && w.isShowing()) l.add(c.cast(w));
        return l;
    }

    /** Waits for a shown window of class c and returns the newest. */
    static <T extends Window> T window(Class<T> c) throws Exception {
        waitFor(() -> !windows(c).isEmpty(), c.getName());
        List<T> l = windows(c);
        return l.get(l.size() - 1);
    }

    /** Waits for the message dialog, answers it with button b, and returns its text. */
    static String dialog(int b) throws Exception {
        disperr d = window(disperr.class);
        MlineLabel label = (MlineLabel)d.msgPanel.getComponent(0);
        String text = String.join("\n", label.lines);
        edt(() -> d.Buttons[b].doClick());
        waitFor(() -> !d.isShowing(), "dialog to close");
        return text;
    }

    static String dialog() throws Exception {
        return dialog(0);
    }

    /** Answers the yes/no dialog (OK and Cancel images, ordered by its default) and returns its text. */
    static String yesNo(boolean yes) throws Exception {
        disperr d = window(disperr.class);
        int ok = d.Def % 2 == 1 ? 0 : 1;
        return dialog(yes ? ok : 1 - ok);
    }

    /** Types code, password and date into the login and presses OK. */
    static void login(MyUserID ui, String code, String password, String date) {
        edt(() -> {
            ui.setFieldText(code, 0);
            ui.setFieldText(password, 1);
            if (date != null) ui.setFieldText(date, 2);
            ui.OkButton();
        });
    }

    static Component find(Container c, Class<?> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(textOf(k)))) return k;
            if (k instanceof Container) {
                Component f = find((Container)k, type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String textOf(Component k) {
        if (k instanceof javax.swing.AbstractButton) return ((javax.swing.AbstractButton)k).getText();
        if (k instanceof javax.swing.JLabel) return ((javax.swing.JLabel)k).getText();
        return null;
    }

    /** Presses and releases each key in turn on the test display, as a user types them (they reach the component with the key focus). */
    static void press(int... keys) throws Exception {
        java.awt.Robot r = new java.awt.Robot();
        r.setAutoDelay(100);
        for (int k : keys) { r.keyPress(k); r.keyRelease(k); }
        r.waitForIdle();
    }

    /** Types text into the password prompt (findFrame) and presses Enter; the prompt keeps what the keys
     *  typed (handleKey), which is what a prompt owned by a screen answers with. */
    static void password(String text) throws Exception {
        findFrame f = window(findFrame.class);
        edt(() -> { ((PasswordField)f.Tx).setText(text); f.showFind(text, false); f.close_fframe(true); });
        waitFor(() -> !f.isShowing(), "the password prompt to close");
    }
}

/*
 * Exercises the activity log against one database. The first test shows function 216 opens nothing
 * while user param 90 is off, turns the log on with 1851 and logs in again, then records a
 * customer deletion in newlog. A backup to a missing folder fails with error 103 and keeps the
 * log; a backup to a real folder writes the archive, empties newlog and stores the folder as user
 * param 25. A wrong code restores nothing, and the right one reloads the row, deletes the archive
 * and exits. The second test clears the log with 1852 and switches it off with 1850.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** The activity log (on with console code 1851, user param 90) backed up (function 216), emptied, and restored (function 217);
 *  cleared (1852) and switched off (1850) from the console. */
public class LogBackupTest {
    static final String DB = "dw_i7b_log";
    /**
     * Exit status captured by the security manager below; volatile because it is written by
     * whichever thread calls System.exit and read by the waiting test thread.
     */
    static volatile Integer status;

    @Test
    @SuppressWarnings("removal")
    public void logBackedUpEmptiedAndRestored() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // Log off: neither screen opens.
        Gui.edt(() -> mm.function(216));
        Gui.settle();
        assertTrue(Gui.windows(LogBackup.class).isEmpty());

        Session.option(mm, 1851);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "1".equals(mm.Util.getUserParam(90)), "the log option");
        assertEquals("1", Gui.userParam(DB, 0, 90));
        // Function 77 reopens the login. The wait needs the window closed and LogFile at zero or
        // above, so the deletion below is made with the log active.
        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "1", "", null);
        Gui.waitFor(() -> !login.isShowing() && mm.Dbase.LogFile >= 0, "the login with the log on");

        // A deletion is logged.
        sql("insert into customers (Code,Name,Type) values ('C9','\u062e\u0627\u0644\u062f',2)");
        Gui.edt(() -> mm.Dbase.DeleteRec(3, "C9", 2, 0));
        Gui.settle();
        String logged = Gui.query(DB, "select Msg from newlog");
        assertTrue(logged, logged.startsWith("DELETE FROM customers"));

        File dir = Files.createTempDirectory("i7log").toFile();
        // A folder that does not exist: error 103, and the log is kept.
        Gui.edt(() -> mm.function(216));
        LogBackup bad = Gui.window(LogBackup.class);
        Gui.edt(() -> { bad.setFieldText(new File(dir, "missing").getPath(), 1); bad.Buttons[0].doClick(); });
        assertEquals(mm.Util.get_umsg(103), Gui.dialog());
        Gui.waitFor(() -> !bad.isShowing(), "the log backup to close");
        assertEquals("1", Gui.query(DB, "select count(*) from newlog"));

        Gui.edt(() -> mm.function(216));
        LogBackup b = Gui.window(LogBackup.class);
        // The archive's name is read from the screen's own field 0 before the backup, so the file
        // can be found in the folder afterwards.
        String name = b.getFieldText(0);
        Gui.edt(() -> { b.setFieldText(dir.getPath(), 1); b.setFieldText("1", 2); b.Buttons[0].doClick(); });
        Gui.waitFor(() -> !b.isShowing(), "the log backup to close");
        assertTrue(new File(dir, name).isFile());
        assertEquals("0", Gui.query(DB, "select count(*) from newlog"));
        assertEquals(dir.getPath(), Gui.userParam(DB, 0, 25));

        // A wrong code restores nothing and keeps the archive.
        Gui.edt(() -> mm.function(217));
        Gui.password("x");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        assertEquals("0", Gui.query(DB, "select count(*) from newlog"));
        assertTrue("the archive is kept", new File(dir, name).isFile());

        // checkExit stores the status and throws, so the restore's System.exit ends in an
        // exception instead of stopping the test JVM. The empty checkPermission lets every other
        // action through. SecurityManager is deprecated for removal, hence the suppressed warning.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int s) { status = s; throw new SecurityException("exit"); }
        });
        try {
            Gui.edt(() -> mm.function(217));
            Gui.password(Utilities.Scode);
            LogRestore r = Gui.window(LogRestore.class);
            Gui.edt(() -> { r.setFieldText(dir.getPath(), 1); r.setFieldText(name, 0); r.Buttons[0].doClick(); });
            // The restore ends the program.
            Gui.waitFor(() -> status != null, "System.exit");
        } finally {
            // Cleared in finally, so later tests run with no security manager even if the wait
            // times out.
            System.setSecurityManager(null);
        }
        assertEquals(logged, Gui.query(DB, "select Msg from newlog"));
        assertFalse(new File(dir, name).exists());
    }

    @Test
    public void logClearedAndSwitchedOff() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Session.option(mm, 1851);
        Gui.password(Utilities.Scode);
        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "1", "", null);
        Gui.waitFor(() -> !login.isShowing() && mm.Dbase.LogFile >= 0, "the login with the log on");
        sql("insert into customers (Code,Name,Type) values ('C9','Gone',2)");
        Gui.edt(() -> mm.Dbase.DeleteRec(3, "C9", 2, 0));
        // Waits until the deletion shows in newlog, so the wrong-code check below can expect
        // exactly one row.
        Gui.waitFor(() -> !"0".equals(q("select count(*) from newlog")), "the logged deletion");

        // 1852 asks the service code; a wrong one keeps the log, the right one empties it.
        Session.option(mm, 1852);
        Gui.password("x");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        assertEquals("1", q("select count(*) from newlog"));
        Session.option(mm, 1852);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(q("select count(*) from newlog")), "the emptied log");
        assertTrue(Gui.windows(disperr.class).isEmpty());

        // 1850 switches the log off for every user.
        Session.option(mm, 1850);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(mm.Util.getUserParam(90)), "the log option off");
        assertEquals("0", Gui.userParam(DB, 0, 90));
    }

    /**
     * Wraps Gui.query's checked exception in a RuntimeException so it can be called inside waitFor
     * lambdas.
     */
    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Runs one raw statement on the test database; try-with-resources closes the statement and
     * connection even when execution throws.
     */
    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

/*
 * A single test walks one fresh database through backup, restore and the exit-time backup, in
 * order, so each step relies on what the one before left: rows inserted by SQL, a backup file in a
 * temporary folder, then the rows deleted and brought back. The helpers restore and sql share the
 * static menu mm and the database name DB. The volatile field status carries the exit code, which
 * the security manager catches on the thread that calls System.exit, back to the test that polls
 * for it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * Backup (function 72, and at exit after the set days) and restore (function 177): a backup
 * of entered data, restored into an emptied database, gives the data back.
 */
public class BackupRestoreTest {
    static final String DB = "dw_i7_bk";
    static MyMenu mm;
    /**
     * Null until the program calls System.exit; volatile so the waitFor poll on the test thread
     * sees the value written on another thread.
     */
    static volatile Integer status;

    @Test
    @SuppressWarnings("removal")
    public void backupRestoredIntoEmptiedDatabaseGivesTheDataBack() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into customers (Code,Name,Type) values ('C1','Ahmad Saleh',2)");
        sql("insert into stock (Item,Name,Type,Sprice) values ('1001','\u0642\u0644\u0645 \u0623\u0632\u0631\u0642',1,2.5)");
        File dir = Files.createTempDirectory("i7bk").toFile();

        Gui.edt(() -> mm.function(72));
        Backup b = Gui.window(Backup.class);
        // The file name the backup screen proposes; the later checks look for a file of exactly
        // this name in the chosen folder.
        String name = b.getFieldText(0);
        // A folder that does not exist: error 103, the screen stays open and no backup date is saved.
        Gui.edt(() -> { b.setFieldText(new File(dir, "missing").getPath(), 1); b.Buttons[0].doClick(); });
        assertEquals(mm.Util.get_umsg(103), Gui.dialog());
        Gui.settle();
        assertTrue("the backup screen stays open", b.isShowing());
        // User parameter 30 keeps the last backup date, 27 the folder and 29 the days setting; an
        // empty 30 shows the failed attempt saved nothing.
        assertEquals("", Gui.userParam(DB, 0, 30));
        Gui.edt(() -> { b.setFieldText(dir.getPath(), 1); b.setFieldText("1", 2); b.setFieldText("3", 3); b.Buttons[0].doClick(); });
        Gui.waitFor(() -> !b.isShowing(), "the backup to close");
        assertTrue("backup in the chosen folder", new File(dir, name).isFile());
        assertEquals(dir.getPath(), Gui.userParam(DB, 0, 27));
        assertEquals("3", Gui.userParam(DB, 0, 29));
        assertEquals(mm.Util.setSavedDate(""), Gui.userParam(DB, 0, 30));
        assertTrue(!new File("data.$$$").exists() && !new File("users.$$$").exists());

        sql("delete from customers");
        sql("delete from stock");
        // Overwrites user parameter 1 so that a restore with users ticked can be seen to bring
        // back "Main user".
        mm.Util.writeUserParam("Someone else", 1);

        // Data left unticked: nothing comes back, and a wrong service code opens nothing.
        restore(dir, name, "0", "0");
        // With data and users both 0, the deleted customers stay gone, so the query finds no row.
        assertNull(Gui.query(DB, "select Name from customers"));
        Gui.edt(() -> mm.function(177));
        // Any service code other than Utilities.Scode is refused with message 102, and no Restore
        // window opens.
        Gui.password("000000x");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        Gui.settle();
        assertTrue(Gui.windows(Restore.class).isEmpty());

        // Flags 1 in fields 2 and 4 restore the data and the users.
        restore(dir, name, "1", "1");
        assertEquals("Ahmad Saleh", Gui.query(DB, "select Name from customers where Code='C1'"));
        assertEquals("\u0642\u0644\u0645 \u0623\u0632\u0631\u0642", Gui.query(DB, "select Name from stock where Item='1001'"));
        assertEquals("2.50", Gui.query(DB, "select Sprice from stock where Item='1001'"));
        assertEquals("Main user", Gui.userParam(DB, 0, 1));

        // At exit, with more days than the setting since the last backup, a backup is offered; it ends the program.
        mm.Util.writeUserParam("2", 29);
        // An old last-backup date with a two-day setting puts the days since the last backup over
        // the limit; deleting the old file lets the later isFile check prove a new backup was
        // written.
        mm.Util.writeUserParam("20200101", 30);
        new File(dir, name).delete();
        // Grants every permission but turns System.exit into an exception after recording its
        // status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int s) { status = s; throw new SecurityException("exit"); }
        });
        try {
            Gui.edt(() -> mm.function(196));
            assertEquals(mm.Util.get_umsg(111), Gui.yesNo(true));
            assertEquals(mm.Util.get_umsg(117), Gui.yesNo(true));
            Backup auto = Gui.window(Backup.class);
            Gui.edt(() -> { auto.setFieldText(dir.getPath(), 1); auto.Buttons[0].doClick(); });
            Gui.waitFor(() -> status != null, "System.exit");
            assertTrue(new File(dir, name).isFile());
            assertEquals(mm.Util.setSavedDate(""), Gui.userParam(DB, 0, 30));
        } finally {
            // Removes the manager whether or not the checks passed, so later code can exit
            // normally.
            System.setSecurityManager(null);
        }
    }

    /**
     * Opens restore, passes the service code, fills folder (1), file name (0), data flag (2) and
     * users flag (4), presses the first button and waits for the window to close.
     */
    static void restore(File dir, String name, String data, String users) throws Exception {
        Gui.edt(() -> mm.function(177));
        Gui.password(Utilities.Scode);
        Restore r = Gui.window(Restore.class);
        Gui.edt(() -> { r.setFieldText(dir.getPath(), 1); r.setFieldText(name, 0); r.setFieldText(data, 2); r.setFieldText(users, 4); r.Buttons[0].doClick(); });
        Gui.waitFor(() -> !r.isShowing(), "the restore to close");
    }

    /**
     * Runs one statement on its own connection, closed again by try-with-resources.
     */
    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

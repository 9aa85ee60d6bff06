/*
 * Builds a data database whose balances cross the year end, runs the new-year screen, then checks
 * both the old database and the next one. A temporary SecurityManager turns the program's
 * System.exit into an exception and records its code in status, which the test polls to know the
 * run has ended. Each test first drops the next database, writes its rows straight into the
 * current one through sql, and reads the results back through next and Gui.query.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.Permission;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * A new year (function 73) creates the next year's database: records copied, the new year's
 * vouchers moved, account and stock balances carried as opening vouchers, users pointed at it.
 */
public class NewYearTest {
    static final String DB = "dw_i7b_ny";
    static final String NEXT = "dw_i7b_ny25";
    /**
     * Written by checkExit on whichever thread calls System.exit and read by the polling test
     * thread, hence volatile.
     */
    static volatile Integer status;

    @Test
    @SuppressWarnings("removal")
    public void nextYearStartsWithTheBalances() throws Exception {
        // Dropping the next year's database first keeps rows of an earlier run out of the checks
        // below.
        Gui.dropDatabases(NEXT);
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Utilities u = mm.Util;
        // Ascending and descending order over the same low-level accounts pick opposite ends, so
        // cash and capital are two different accounts whenever more than one qualifies.
        String cash = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type<=1 order by Code");
        String capital = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type<=1 order by Code desc");
        sql("insert into curency (Code,Name) values ('NIS','Shekel')");
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr) values ('1001','Pen',1,2,'NIS')");
        // Last year: 100 into the cash account and 5 pens in; this year: 2 pens sold.
        sql("insert into voucher (Voucher,Type,TDate,Curr,Rate,Balance,ULevel) values ('J1',3,'20241215','NIS',1,100,0),"
            + "('000001',10,'20241215','NIS',1,10,0),('000002',11,'20250105','NIS',1,8,0)");
        // Cr '0' debits cash and Cr '1' credits capital, so the journal balances at 100 on each
        // side.
        sql("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,ULevel,SType) values "
            + "('J1',3,0,'20241215','" + cash + "',100,'0',0,0),('J1',3,1,'20241215','" + capital + "',100,'1',0,0)");
        // The type 10 row brings 5 pens in during the old year; the type 11 row takes 2 out in the
        // new one.
        sql("insert into strans (Voucher,Type,Pos,Item,Qnty,Bonus,ULevel,TDate) values "
            + "('000001',10,0,'1001',5,0,0,'20241215'),('000002',11,0,'1001',2,0,0,'20250105')");

        Gui.edt(() -> mm.function(73));
        // The new-year screen opens only after the password prompt is answered with
        // Utilities.Scode.
        Gui.password(Utilities.Scode);
        MyNewYear ny = Gui.window(MyNewYear.class);
        assertEquals(u.get_msg(638), ny.getTitle());
        // Every permission is allowed except exit, which stores the exit code and throws, so the
        // test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int s) { status = s; throw new SecurityException("exit"); }
        });
        try {
            Gui.edt(() -> {
                ny.handleEnter(0, 0, NEXT);
                // Field 1 takes the first day of the new year as reshapeDate formats it; the
                // checks below show that the voucher dated after it moves and the one dated before
                // it stays.
                ny.setFieldText(u.reshapeDate(1, 1, 2025), 1);
                ny.setFieldText(capital, 2);
                ny.OkButton();
            });
            // The new year ends the program.
            Gui.waitFor(() -> status != null, "System.exit");
        } finally {
            // Clearing the manager in finally restores normal exit even when the wait times out.
            System.setSecurityManager(null);
        }
        // Records copied; this year's sale moved; last year's kept.
        assertEquals("Pen", next("select Name from stock where Item='1001'"));
        assertEquals("000002", next("select Voucher from voucher where Type=11"));
        assertNull(Gui.query(DB, "select Voucher from voucher where Type=11"));
        assertEquals("J1", Gui.query(DB, "select Voucher from voucher where Type=3"));
        // Opening balances: cash 100 carried as a journal, 5 pens as opening stock, less the 2 sold.
        assertEquals("100.00", next("select Amount from transact where Account='" + cash + "'"));
        assertEquals("5.00", next("select Qnty from strans where Type=10"));
        // The opening stock voucher is dated the last day of the old year.
        assertEquals("20241231", next("select TDate from voucher where Type=10"));
        // Stock on hand is the 5 brought in less the 2 sold, giving 3.
        assertEquals("3.00", next("select Qnty from stock where Item='1001'"));
        // Parameter 20 of user 0 now names the next database.
        assertEquals(NEXT, Gui.userParam(DB, 0, 20));
    }

    /** Console code 151 runs the first step alone: the next year's database with the records, no voucher moved. */
    @Test
    @SuppressWarnings("removal")
    public void firstStepAlone() throws Exception {
        Gui.dropDatabases(NEXT);
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Utilities u = mm.Util;
        String capital = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type<=1 order by Code desc");
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr) values ('1001','Pen',1,2,'NIS')");
        sql("insert into voucher (Voucher,Type,TDate,Curr,Rate,Balance,ULevel) values ('000002',11,'20250105','NIS',1,8,0)");
        // Console code 151 goes through the same password prompt and screen as function 73.
        Session.option(mm, 151);
        Gui.password(Utilities.Scode);
        MyNewYear ny = Gui.window(MyNewYear.class);
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int s) { status = s; throw new SecurityException("exit"); }
        });
        try {
            Gui.edt(() -> {
                ny.handleEnter(0, 0, NEXT);
                ny.setFieldText(u.reshapeDate(1, 1, 2025), 1);
                ny.setFieldText(capital, 2);
                ny.OkButton();
            });
            Gui.waitFor(() -> status != null, "System.exit");
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("Pen", next("select Name from stock where Item='1001'"));
        // No voucher of either year reaches the next database.
        assertNull(next("select Voucher from voucher"));
        assertEquals("000002", Gui.query(DB, "select Voucher from voucher where Type=11"));
        org.junit.Assert.assertNotEquals(NEXT, Gui.userParam(DB, 0, 20)); // the users stay on this year
    }

    static String next(String query) throws Exception {
        return Gui.query(NEXT, query);
    }

    /**
     * Runs one statement on the current year's database; try-with-resources closes the statement
     * and the connection.
     */
    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

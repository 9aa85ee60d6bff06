/*
 * Exercises the service-console voucher tools on seeded vouchers: deleting a number range,
 * renumbering, changing user levels, copying to a second database, editing rates and editing VAT
 * dates. Rows are inserted straight into voucher, strans and transact, so each tool starts from
 * known data. Results are read back with q, or with other for the copy target. Both tests call
 * createDatabase on the same database name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * Vouchers deleted (console 1306) and renumbered (1309) by number range, user levels changed
 * (861) and vouchers copied to another database (888), screen 23; voucher rates (860) and purchase
 * VAT dates (862) on the same screen.
 */
public class VoucherAdminTest {
    static final String DB = "dw_i7b_va";
    static final String OTHER = "dw_i7b_va2";

    @Test
    public void vouchersDeletedRenumberedLevelledAndCopied() throws Exception {
        // The copy target is dropped first, so the create database statement further down succeeds
        // when the test is run again.
        Gui.dropDatabases(OTHER);
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Utilities u = mm.Util;
        // The screens take a voucher type as its position in MyDefs.VTypes, so sales holds the
        // position of type 11.
        int sales = ServiceConsoleTest.indexOf(MyDefs.VTypes, 11);
        sql("insert into stock (Item,Name,Type) values ('1001','Pen',1)");
        for (String v : new String[] {"000001", "000002", "000003"}) {
            // There are three sales vouchers, each with one stock line and one account line, all
            // at user level 0.
            sql("insert into voucher (Voucher,Type,Cust,TDate,Curr,Rate,Balance,ULevel) values ('" + v + "',11,'C1','20240110','NIS',1,10,0)");
            sql("insert into strans (Voucher,Type,Pos,Item,Qnty,Bonus,ULevel) values ('" + v + "',11,0,'1001',1,0,0)");
            sql("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,ULevel) values ('" + v + "',11,0,'20240110','C1',10,'0',0)");
        }

        // 1306: vouchers 1 to 2 go with their lines; a wrong service code opens nothing.
        Session.option(mm, 1306);
        Gui.password("1");
        // A wrong service code only shows message 102 and opens no screen.
        assertEquals(u.get_umsg(102), Gui.dialog());
        Session.option(mm, 1306);
        Gui.password(Utilities.Scode);
        MyDeleteInv del = Gui.window(MyDeleteInv.class);
        assertEquals(u.get_msg(748), del.getTitle());
        // Field 0 takes the type position, and fields 1 and 2 take the first and last number of
        // the range.
        Gui.edt(() -> { del.setFieldText("" + sales, 0); del.setFieldText("000001", 1); del.setFieldText("000002", 2); del.OkButton(); });
        // yesNo answers yes and returns the question, which must be message 189.
        assertEquals(u.get_umsg(189), Gui.yesNo(true));
        Gui.waitFor(() -> "1".equals(q("select count(*) from voucher")), "two vouchers to go");
        // Only voucher 000003 is left, and its lines went with it, not just the header.
        assertEquals("000003", q("select Voucher from strans"));
        assertEquals("000003", q("select Voucher from transact"));

        // 1309: voucher 3 becomes 10 in every table.
        Session.option(mm, 1309);
        Gui.password(Utilities.Scode);
        MyDeleteInv ren = Gui.window(MyDeleteInv.class);
        assertEquals(u.get_msg(749), ren.getTitle());
        // Entering 10 in field 3 gives the new number for the range 000003 to 000003; it is stored
        // zero-padded as 000010.
        Gui.edt(() -> { ren.setFieldText("" + sales, 0); ren.setFieldText("000003", 1); ren.setFieldText("000003", 2); ren.handleEnter(3, 0, "10"); ren.OkButton(); });
        Gui.yesNo(true);
        Gui.waitFor(() -> "000010".equals(q("select Voucher from voucher")), "the new number");
        assertEquals("000010", q("select Voucher from strans"));
        assertEquals("000010", q("select Voucher from transact"));
        Gui.edt(() -> ren.exitScreen(0));

        // 861: the listed voucher's user level goes to its lines too.
        Session.option(mm, 861);
        MyVchUserLevel lv = Gui.window(MyVchUserLevel.class);
        assertEquals(u.get_msg(306), lv.getTitle());
        // reshapeDate puts the dates in the screen's format; entering the type in field 4 fills
        // the list.
        Gui.edt(() -> { lv.setFieldText(u.reshapeDate(1, 1, 2024), 1); lv.setFieldText(u.reshapeDate(31, 1, 2024), 2); lv.setFieldText("" + sales, 4); lv.handleEnter(4, 0, "" + sales); });
        Gui.waitFor(() -> "000010".equals(lv.getFieldText(8, 0)), "the voucher in the list");
        // Column 15 of the first list row holds that voucher's user level.
        Gui.edt(() -> { lv.setFieldText("5", 15, 0); lv.OkButton(); });
        Gui.waitFor(() -> "5".equals(q("select ULevel from voucher")), "the new level");
        assertEquals("5", q("select ULevel from transact"));
        assertEquals("5", q("select ULevel from strans"));
        Gui.edt(() -> lv.exitScreen(0));

        // 888: the marked voucher, its lines, item and customer go to the other database.
        try (Connection c = Gui.sql("mysql"); Statement s = c.createStatement()) {
            s.execute("create database " + OTHER);
            // CREATE TABLE LIKE copies the structure of every table in Tab_names, so the target
            // can take the copied rows.
            for (String t : mm.Dbase.Tab_names) s.execute("create table " + OTHER + "." + t + " like " + DB + "." + t);
        }
        Session.option(mm, 888);
        MyVchUserLevel cp = Gui.window(MyVchUserLevel.class);
        assertEquals(u.get_msg(475), cp.getTitle());
        // The target database name goes in field 6; entering it fills the list.
        Gui.edt(() -> { cp.setFieldText(u.reshapeDate(1, 1, 2024), 1); cp.setFieldText(u.reshapeDate(31, 1, 2024), 2); cp.setFieldText("" + sales, 4); cp.setFieldText("1", 5); cp.setFieldText(OTHER, 6); cp.handleEnter(6, 0, OTHER); });
        Gui.waitFor(() -> "000010".equals(cp.getFieldText(8, 0)), "the voucher in the list");
        // Column 16 marks the row to copy.
        Gui.edt(() -> { cp.setFieldText("1", 16, 0); cp.OkButton(); });
        Gui.waitFor(() -> "000010".equals(other("select Voucher from voucher")), "the copied voucher");
        assertEquals("1.00", other("select Qnty from strans where Voucher='000010'"));
        assertEquals("C1", other("select Account from transact where Voucher='000010'"));
        assertEquals("Pen", other("select Name from stock where Item='1001'"));
        // The session still points at the original database after copying.
        assertEquals(DB, mm.Dbase.getDBname());
        assertNull(q("select Voucher from voucher where Voucher<>'000010'"));
    }

    @Test
    public void ratesAndVatDates() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Utilities u = mm.Util;
        int sales = ServiceConsoleTest.indexOf(MyDefs.VTypes, 11);
        // One voucher is in USD at rate 3.5, one is in the base currency at rate 1, and one is a
        // type 22 voucher.
        sql("insert into voucher (Voucher,Type,Cust,TDate,Curr,Rate,Balance,ULevel) values ('000001',11,'C1','20240110','USD',3.5,10,0),"
            + "('000002',11,'C1','20240111','" + u.MyProj.BaseCurr + "',1,10,0),('000003',22,'S1','20240112','NIS',1,10,0)");
        sql("update voucher set VatDate='20240112' where Voucher='000003'");

        // 860: the rate typed in the list goes to the voucher; a voucher in the base currency keeps 1.
        Session.option(mm, 860);
        MyVchUserLevel r = Gui.window(MyVchUserLevel.class);
        assertEquals(u.get_msg(321), r.getTitle());
        Gui.edt(() -> { r.setFieldText(u.reshapeDate(1, 1, 2024), 1); r.setFieldText(u.reshapeDate(31, 1, 2024), 2); r.setFieldText("" + sales, 4); r.handleEnter(4, 0, "" + sales); });
        Gui.waitFor(() -> "000002".equals(r.getFieldText(8, 1)), "the vouchers in the list");
        // Row 0 gets rate 3.6; row 1 is typed 2, but its base-currency voucher keeps rate 1.
        Gui.edt(() -> { r.handleEnter(14, 0, "3.6"); r.handleEnter(14, 1, "2"); r.OkButton(); });
        Gui.waitFor(() -> "3.600000".equals(q("select Rate from voucher where Voucher='000001'")), "the new rate");
        assertEquals("1.000000", q("select Rate from voucher where Voucher='000002'"));
        Gui.edt(() -> r.exitScreen(0));

        // 862: only purchase invoices are listed; the VAT date typed is saved.
        Session.option(mm, 862);
        MyVchUserLevel d = Gui.window(MyVchUserLevel.class);
        assertEquals(u.get_msg(319), d.getTitle());
        // Entering field 4 with its own value fills the list without changing the type.
        Gui.edt(() -> { d.setFieldText(u.reshapeDate(1, 1, 2024), 1); d.setFieldText(u.reshapeDate(31, 1, 2024), 2); d.handleEnter(4, 0, d.getFieldText(4)); });
        Gui.waitFor(() -> "000003".equals(d.getFieldText(8, 0)), "the purchase invoice in the list");
        // The second row is empty, because the sales vouchers are not listed here.
        assertEquals("", d.getFieldText(8, 1));
        Gui.edt(() -> { d.setFieldText(u.reshapeDate(15, 2, 2024), 16, 0); d.OkButton(); });
        // The typed date is stored in yyyyMMdd form.
        Gui.waitFor(() -> "20240215".equals(q("select VatDate from voucher where Voucher='000003'")), "the new VAT date");
    }

    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String other(String query) {
        try { return Gui.query(OTHER, query); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

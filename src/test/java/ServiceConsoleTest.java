import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * The service console (function 69 -> Options, "option" and a code -> MyOptions): stock repair
 * (306), deleting customers and suppliers with no transactions (1501/1502, service code), posting
 * vouchers by date (333) and the SQL window (5678), with their guards; the other item, account and
 * transaction repairs, the settings codes and the reports the console opens (301, 320, 777, 1410).
 */
public class ServiceConsoleTest {
    static final String DB = "dw_i7b_opt";

    @Test
    public void repairsPostingAndSqlRunAsGuarded() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into stock (Item,Name,Type,Qnty,StQnty) values ('1001','Pen',1,0,0)");
        sql("insert into customers (Code,Name,Type) values ('C1','Used',2),('C2','Unused',2),('S1','Supplier',3)");
        sql("insert into voucher (Voucher,Type,Cust,TDate,ULevel,Printed) values ('1',10,'S1','20240105',0,0),('2',11,'C1','20240106',0,0),('3',11,'C1','20240301',0,0)");
        sql("insert into strans (Voucher,Type,Pos,Item,Qnty,Bonus,ULevel) values ('1',10,0,'1001',5,0,0),('2',11,0,'1001',2,0,0)");
        sql("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,ULevel) values ('2',11,0,'20240106','C1',4,'0',0)");

        // 306: the stock quantity is summed again from the stock lines (5 in, 2 out).
        Session.option(mm, 306);
        Gui.waitFor(() -> "3.00".equals(q("select Qnty from stock")), "the repaired quantity");

        // 1501 with a wrong service code: refused, nothing deleted; with the code: the unused customer goes.
        Session.option(mm, 1501);
        Gui.password("999999x");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        assertEquals("3", q("select count(*) from customers"));
        Session.option(mm, 1501);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> q("select Code from customers where Code='C2'") == null, "the unused customer to go");
        assertEquals("C1", q("select Code from customers where Type=2"));
        Session.option(mm, 1502);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(q("select count(*) from customers where Type=3")), "the unused supplier to go");

        // 333: sales invoices of January are posted (marked done), the March one is not.
        Session.option(mm, 333);
        MyPostVouchers pv = Gui.window(MyPostVouchers.class);
        assertEquals(mm.Util.get_msg(629), pv.getTitle());
        int sales = indexOf(MyDefs.VTypes, 11);
        Gui.edt(() -> { pv.setFieldText("" + sales, 0); pv.setFieldText(date(1, 1, 2024, mm), 1); pv.setFieldText(date(31, 1, 2024, mm), 2); pv.OkButton(); });
        assertEquals(mm.Util.get_umsg(189), Gui.yesNo(true));
        Gui.waitFor(() -> "1".equals(q("select Printed from voucher where Voucher='2'")), "the posted invoice");
        assertEquals("0", q("select Printed from voucher where Voucher='3'"));
        assertEquals("0", q("select Printed from voucher where Voucher='1'"));
        Gui.edt(() -> pv.exitScreen(0));

        // 5678: the SQL window asks its own password.
        Session.option(mm, 5678);
        Gui.password("wrong");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        Session.option(mm, 5678);
        Gui.password("CHANGEME");
        MyDBchange db = Gui.window(MyDBchange.class);
        // A statement the server refuses is reported and the window stays for another try.
        Gui.edt(() -> { db.field.setText("update nosuchtable set x=1"); db.execb.dispatchEvent(new java.awt.event.ActionEvent(db.execb, java.awt.event.ActionEvent.ACTION_PERFORMED, "")); });
        assertEquals("Error in executing statement", Gui.dialog());
        assertTrue(db.isShowing());
        Gui.edt(() -> { db.field.setText("update stock set Name='Blue pen' where Item='1001'"); db.execb.dispatchEvent(new java.awt.event.ActionEvent(db.execb, java.awt.event.ActionEvent.ACTION_PERFORMED, "")); });
        Gui.waitFor(() -> !db.isShowing(), "the SQL window to close");
        assertEquals("Blue pen", q("select Name from stock"));

        // 999: the version history.
        Session.option(mm, 999);
        Gui.waitFor(() -> Gui.windows(java.awt.Frame.class).stream().anyMatch(f -> mm.Util.get_msg(305).equals(f.getTitle())), "the version history");
        java.awt.Frame vh = Gui.windows(java.awt.Frame.class).stream().filter(f -> mm.Util.get_msg(305).equals(f.getTitle())).findFirst().get();
        assertTrue(((javax.swing.JTextArea)Gui.find(vh, javax.swing.JTextArea.class, null)).getText().contains("2.51"));
        Gui.edt(vh::dispose);

        // A user who is not the main user gets nothing from the console.
        sql("update stock set Qnty=0");
        Session.addClerk(mm);
        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "2", "", null);
        Gui.waitFor(() -> !login.isShowing() && !mm.Util.MainUser, "the clerk's login");
        assertEquals(mm.Util.get_msg(857), Gui.yesNo(true)); // the clerk has no default accounts yet
        Session.option(mm, 306);
        Gui.settle();
        assertEquals("0.00", q("select Qnty from stock"));
        Session.option(mm, 1401); // nor are all prices rewritten to include VAT
        Gui.settle();
        assertEquals(null, q("select IncVat from stock"));
    }

    /** Item repairs: prices (1400-1402, 307, 317), units (316, 1310), stores (1324), internal delivery (1320), codes (1303, 1313), catalogs (1305), unused items (1503). */
    @Test
    public void itemRepairs() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into multifl (Code,Remark,Type) values ('S1','Main store',10),('S2','Shop',10)");
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,IncVat) values ('0012','Pen',1,2,'NIS',3,'NIS',0),('A5','Ink',1,5,'USD',0,'',1),('900','Repair',2,7,'NIS',9,'NIS',0),('77','Unused',1,1,'NIS',1,'NIS',0)");
        sql("insert into unit (Item,Type,Pos,UName,URel,BarCode,Price) values ('0012',1,0,'Box',12,'B12',0),('77',1,0,'Each',1,'U77',1)");
        sql("insert into stkxtra (Code,Type,Pos,Name,Price) values ('0012',1,0,'Wholesale',2.8)");
        sql("insert into customers (Code,Name,Type,PCatag) values ('C1','Cust',2,1)");
        sql("insert into voucher (Voucher,Type,TDate,Curr,Rate,VATrate,VATtype,Store1,Store2,ULevel) values ('P1',22,'20240105','NIS',1,16,0,'','',0),('P2',22,'20240205','NIS',1,16,0,'','',0),('I1',11,'20240301','NIS',1,16,0,'','',0),('D1',51,'20240302','NIS',1,0,0,'S1','S2',0)");
        sql("insert into strans (Voucher,Type,Pos,Item,Qnty,Total,TDate,Store,UPos,URel,ULevel) values ('P1',22,0,'0012',10,20,'20240105','S1',0,0,0),('P2',22,0,'0012',10,25,'20240205','XX',0,0,0),('I1',11,0,'0012',2,8,'20240301','S1',0,1,0),('D1',51,0,'0012',3,0,'20240302','S1',0,1,0)");

        // 1400: sell prices take the cost prices of stock items (the service keeps its own).
        Session.option(mm, 1400);
        Gui.waitFor(() -> "2.00".equals(q("select Sprice from stock where Item='0012'")), "sell price = cost");
        assertEquals("USD", q("select Scurr from stock where Item='A5'"));
        assertEquals("9.00", q("select Sprice from stock where Item='900'"));
        // 307: the cost from the last purchase (25 for 10); 317: the price from the last sales invoice (8 for 2).
        Session.option(mm, 307);
        Gui.waitFor(() -> "2.50".equals(q("select Cprice from stock where Item='0012'")), "the last purchase cost");
        Session.option(mm, 317);
        Gui.waitFor(() -> "4.00".equals(q("select Sprice from stock where Item='0012'")), "the last sales price");
        assertEquals("4.80", q("select Price from stkxtra where Code='0012' and Type=1")); // the price level moves with it (2 to 4)
        // 1401 / 1402: prices include / exclude VAT.
        Session.option(mm, 1401);
        Gui.waitFor(() -> "1".equals(q("select min(IncVat) from stock where Type=1")), "prices with VAT");
        Session.option(mm, 1402);
        Gui.waitFor(() -> "0".equals(q("select max(IncVat) from stock where Type=1")), "prices without VAT");
        // 316: each line's unit factor from its unit; 1324: the line of an unknown store goes to the first store.
        Session.option(mm, 316);
        Gui.waitFor(() -> "12.00".equals(q("select min(URel) from strans")), "the unit factors");
        Session.option(mm, 1324);
        Gui.waitFor(() -> "S1".equals(q("select Store from strans where Voucher='P2'")), "the store of the line");
        assertEquals("S1", q("select Store1 from voucher where Voucher='P2'"));
        // 1320: the internal delivery gets its receiving line in the second store.
        Session.option(mm, 1320);
        Gui.waitFor(() -> "S2".equals(q("select Store from strans where Voucher='D1' and Type=52")), "the receiving line");
        assertEquals("3.00", q("select Qnty from strans where Voucher='D1' and Type=52"));
        // 1303 drops the leading zeros of item codes everywhere; 1313 fills them to the set length (4).
        Session.option(mm, 1303);
        Gui.waitFor(() -> "12".equals(q("select Item from unit where UName='Box'")), "the shortened code");
        assertEquals("5", q("select count(*) from strans where Item='12'"));
        Session.option(mm, 1313);
        Gui.waitFor(() -> "A005".equals(q("select Item from stock where Name='Ink'")), "the filled codes");
        assertEquals("0012", q("select Item from stock where Name='Pen'"));
        assertEquals("5", q("select count(*) from strans where Item='0012'"));
        // 1310: an item without a unit gets one; unit prices are the factor times the item price.
        Session.option(mm, 1310);
        Gui.waitFor(() -> q("select Item from unit where Item='A005'") != null, "the new unit");
        assertEquals("48.00", q("select Price from unit where UName='Box'"));
        // 1305: price catalogs go, and customers lose theirs.
        Session.option(mm, 1305);
        Gui.waitFor(() -> "0".equals(q("select count(*) from stkxtra")), "the catalogs to go");
        assertEquals("0", q("select PCatag from customers"));
        // 1503: items with no lines go, with their units, once the service code is given.
        Session.option(mm, 1503);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> q("select Item from stock where Item='0077'") == null, "the unused item to go");
        assertEquals(null, q("select Item from unit where Item='0077'"));
        assertEquals("0012", q("select Item from stock where Name='Pen'"));
    }

    /** Account and transaction repairs: accounts of customers (1317/1318), cost centres (1321), currencies (199), counters (1307), municipal lines (1322), cash-sales classes (1382), promotion points (318), cash sales and transactions deleted (112244, 112233, 140, 139, 123). */
    @Test
    public void accountAndTransactionRepairs() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        String yearStart = mm.Util.setSavedDate(mm.Util.setDateStr(5));
        sql("insert into multifl (Code,Remark,Type) values ('K1','Head office',9),('R1','Drinks',5)");
        sql("insert into customers (Code,Name,Type) values ('C1','Cust one',2),('S1','Supp one',3)");
        sql("insert into stock (Item,Name,Type,Class) values ('X1','Tea',2,'R1')");
        sql("insert into munsubscr (SCode,Type,Cust) values ('M1',1,'C1')");
        sql("insert into voucher (Voucher,Type,TDate,Curr,Rate,CostCen,ULevel) values ('J1',3,'20240105','USD',3.5,'',0),('J2',3,'20231230','NIS',1,'',0),('J3',3,'" + yearStart + "','NIS',1,'K1',0)");
        sql("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,CostCen,Curr,TrCoun,Snum,SType,ULevel) values ('J1',3,0,'20240105','C1',10,'0','','',0,'M1',1,0),"
            + "('J1',3,1,'20240105','S1',10,'1','K1','',0,'M9',1,0),('J2',3,0,'20231230','C1',5,'0','K1','NIS',0,'',0,0),('J3',3,0,'" + yearStart + "','C1',7,'0','K1','NIS',9,'',0,0)");
        sql("insert into promos (Code,Name,Credit,Debit) values ('P1','Prom',1234.7,250)");
        sql("insert into cashsales (Voucher,Type,Pos,Item,Qnty,ULevel) values ('1',11,0,'X1',1,0),('2',11,0,'X1',1,0),('3',11,0,'X1',1,0)");
        sql("insert into vchrems (Voucher,Type,Rem) values ('1',411,'x'),('3',3,'z')");

        // 1317 / 1318: customers and suppliers without an account get one under their parent.
        Session.option(mm, 1317);
        Gui.waitFor(() -> q("select Code from accounts where Code='C1'") != null, "the customer's account");
        assertEquals("Cust one/2/" + mm.Util.MyProj.Accounts[16], q("select concat(Name,'/',Type,'/',Father) from accounts where Code='C1'"));
        assertEquals(null, q("select Code from accounts where Code='S1'"));
        Session.option(mm, 1318);
        Gui.waitFor(() -> q("select Code from accounts where Code='S1'") != null, "the supplier's account");
        assertEquals(mm.Util.MyProj.Accounts[30], q("select Father from accounts where Code='S1'"));
        // 1321: a line without cost centre and its voucher take the first one.
        Session.option(mm, 1321);
        Gui.waitFor(() -> "K1".equals(q("select CostCen from transact where Voucher='J1' and Pos=0")), "the cost centre");
        assertEquals("K1", q("select CostCen from voucher where Voucher='J1'"));
        // 199: lines without currency take their voucher's currency and rate.
        Session.option(mm, 199);
        Gui.waitFor(() -> "2".equals(q("select count(*) from transact where Curr='USD' and Rate=3.5")), "the voucher's currency");
        // 1307: lines without a counter are numbered in date order.
        Session.option(mm, 1307);
        Gui.waitFor(() -> "1".equals(q("select TrCoun from transact where Voucher='J2'")), "the counters");
        assertEquals("2,3", q("select group_concat(TrCoun order by Pos) from transact where Voucher='J1'"));
        // 1322: a line of an unknown subscriber is cleared, a known one kept.
        Session.option(mm, 1322);
        Gui.waitFor(() -> "".equals(q("select Snum from transact where Voucher='J1' and Pos=1")), "the unknown subscriber cleared");
        assertEquals("M1", q("select Snum from transact where Voucher='J1' and Pos=0"));
        // 1382: item classes become cash-sales classes.
        Session.option(mm, 1382);
        Gui.waitFor(() -> "R1".equals(q("select ClassR from stock")), "the cash-sales class");
        assertEquals("Drinks", q("select Remark from multifl where Type=35"));
        // 318 (service code): points over the set unit (1), whole.
        Session.option(mm, 318);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "1234.00".equals(q("select Credit from promos")), "the promotion points");
        // 112244: every other cash sale and the cash-sales notes go; 112233: all cash sales.
        Session.option(mm, 112244);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "2".equals(q("select group_concat(Voucher) from cashsales")), "half the cash sales");
        assertEquals("3", q("select group_concat(Voucher) from vchrems"));
        Session.option(mm, 112233);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(q("select count(*) from cashsales")), "the cash sales to go");
        // 140 deletes from the first day of this year on, 139 before it, 123 all.
        Session.option(mm, 140);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> q("select Voucher from transact where Voucher='J3'") == null, "this year's lines to go");
        assertEquals("3", q("select count(*) from transact"));
        Session.option(mm, 139);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(q("select count(*) from transact")), "the older lines to go");
        sql("insert into voucher (Voucher,Type,TDate,ULevel) values ('J4',3,'" + yearStart + "',0)");
        Session.option(mm, 123);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(q("select count(*) from voucher")), "all vouchers to go");
    }

    /** Settings: the database type (850), deleting printed records (398), employee ID length (1411), default accounts (851), the users copied into the data database (1993), the code lists (900, 987). */
    @Test
    public void settingsCodes() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("alter table employee modify IDNum varchar(5)");
        Session.option(mm, 1411);
        Gui.waitFor(() -> "varchar(10)".equals(q("select COLUMN_TYPE from information_schema.columns where table_schema='" + DB + "' and table_name='employee' and COLUMN_NAME='IDNum'")), "the ID length");
        String acc = q("select max(Code) from accounts where LowLevel=1");
        String name = q("select Name from accounts where Code='" + acc + "'");
        sql("delete from accounts where Code='" + acc + "'");
        Session.option(mm, 851);
        Gui.waitFor(() -> name.equals(q("select Name from accounts where Code='" + acc + "'")), "the default account back");
        Session.option(mm, 398);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> mm.Util.MyProj.DelPrinted, "deleting printed records");

        // 1993 copies the users into the data database (here the same one) and keeps the users' database usable:
        // 850 then switches the database type of the next start in it.
        Session.option(mm, 1993);
        Gui.settle();
        Session.option(mm, 850);
        Gui.password("x");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        assertEquals("1", mm.Util.getUserParam(19));
        Session.option(mm, 850);
        Gui.password(Utilities.Scode);
        Gui.waitFor(() -> "0".equals(q("select Value1 from users where Unum=0 and Pos=19")), "the database type switched");
        assertTrue(Gui.windows(disperr.class).isEmpty());

        Session.option(mm, 900);
        Gui.waitFor(() -> Gui.windows(java.awt.Frame.class).stream().anyMatch(f -> "Options".equals(f.getTitle())), "the code list");
        java.awt.Frame list = Gui.windows(java.awt.Frame.class).stream().filter(f -> "Options".equals(f.getTitle())).findFirst().get();
        assertTrue(((java.awt.TextArea)Gui.find(list, java.awt.TextArea.class, null)).getText().contains("1503: Delete STOCK with no trans"));
        Gui.edt(list::dispose);
        Session.option(mm, 987);
        Gui.waitFor(() -> Gui.windows(java.awt.Frame.class).stream().anyMatch(f -> "Options".equals(f.getTitle())), "the service code list");
    }

    /** The reports the console opens: unbalanced vouchers balanced (301), delivery notes marked done without an invoice reopened (320), quantities zeroed by stock vouchers (777), cash sales unposted (1410). */
    @Test
    public void consoleReports() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into curency (Code,Name) values ('" + mm.Util.MyProj.BaseCurr + "','Base')");
        sql("insert into voucher (Voucher,Type,Cust,TDate,Curr,Rate,Posted,ULevel) values ('J1',3,'','20240105','NIS',1,0,0),('N1',13,'C1','20240110','NIS',1,1,0),('N2',13,'C1','20240111','NIS',1,1,0),('I1',11,'C1','20240112','NIS',1,0,0)");
        sql("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,ULevel) values ('J1',3,0,'20240105','C1',10,'0',0),('J1',3,1,'20240105','S1',9,'1',0)");
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Qnty) values ('A','Pen',1,2,'" + mm.Util.MyProj.BaseCurr + "',3),('B','Ink',1,3,'" + mm.Util.MyProj.BaseCurr + "',-2)");
        sql("insert into strans (Voucher,Type,Pos,Item,Qnty,TDate,FRvouch,INVtp,ULevel) values ('P1',22,0,'A',5,'20240101','',0,0),('N1',13,0,'A',1,'20240110','',0,0),('N2',13,0,'A',1,'20240111','',0,0),"
            + "('I1',11,0,'A',1,'20240112','N1',13,0),('I2',11,0,'B',2,'20240112','',0,0)");
        sql("insert into cashsales (Voucher,Type,Pos,TDate,Item,Qnty,Stat,ULevel) values ('1',11,0,'20240105','A',1,1,0),('2',11,0,'20250105','A',1,1,0)");

        // 301: the last line of an unbalanced voucher takes the difference.
        Session.option(mm, 301);
        criteria(mm, null);
        Gui.waitFor(() -> "10.00".equals(q("select Amount from transact where Voucher='J1' and Pos=1")), "the balanced voucher");
        JList ub = ImportTest.list();
        Gui.waitFor(() -> ub.getRowCount() == 1, "the unbalanced voucher listed");
        assertEquals("-1.00", ReportsTest.cell(ub, "J1", 43)); // credits less debits
        Gui.edt(ub::close_jframe);
        // 320: only the delivery note no invoice took is listed, and Post reopens it.
        java.util.Set<java.awt.Window> before = criteria(mm, () -> Session.option(mm, 320));
        JList jl = ReportsTest.list(before);
        Gui.waitFor(() -> jl.CallerO != null, "the listed note");
        assertEquals(1, jl.RowCount);
        Gui.edt(() -> { for (java.awt.event.ActionListener a : jl.next_b.getActionListeners()) a.actionPerformed(new java.awt.event.ActionEvent(jl.next_b, 0, "")); });
        Gui.waitFor(() -> "0".equals(q("select Posted from voucher where Voucher='N2'")), "the reopened note");
        assertEquals("1", q("select Posted from voucher where Voucher='N1'"));
        // 777 (service code): a stock-out voucher for what is there, a stock-in one for what is missing; then all is zero.
        Session.option(mm, 777);
        Gui.password(Utilities.Scode);
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(cd::OkButton);
        Gui.waitFor(() -> "3.00".equals(q("select Qnty from strans where Type=17")), "the stock-out voucher");
        assertEquals("B/2.00", q("select concat(Item,'/',Qnty) from strans where Type=26"));
        Gui.waitFor(() -> "0.00/0.00".equals(q("select concat(min(Qnty),'/',max(Qnty)) from stock")), "the zeroed quantities");
        // 1410 (service code): posted cash sales of the dates asked are unposted.
        Session.option(mm, 1410);
        Gui.password(Utilities.Scode);
        MyReport3 r = Gui.window(MyReport3.class);
        Gui.edt(() -> { r.setFieldText(date(1, 1, 2024, mm), 0); r.setFieldText(date(31, 12, 2024, mm), 1); r.OkButton(); });
        assertEquals(mm.Util.get_umsg(209), Gui.yesNo(true));
        Gui.waitFor(() -> "0".equals(q("select Stat from cashsales where Voucher='1'")), "the unposted cash sale");
        assertEquals("1", q("select Stat from cashsales where Voucher='2'"));
    }

    /** Runs open (when given), then fills the criteria screen with the dates of 2024 and presses OK; returns the windows before the list. */
    static java.util.Set<java.awt.Window> criteria(MyMenu mm, Step open) throws Exception {
        java.util.Set<java.awt.Window> before = new java.util.HashSet<>(java.util.Arrays.asList(java.awt.Window.getWindows()));
        if (open != null) open.run();
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(() -> { cd.setFieldText(mm.Util.getSavedDate("20240101"), 3); cd.setFieldText(mm.Util.getSavedDate("20241231"), 4); cd.OkButton(); });
        return before;
    }

    interface Step { void run() throws Exception; }

    static int indexOf(int[] a, int v) {
        for (int i = 0; i < a.length; i++) if (a[i] == v) return i;
        return -1;
    }

    static String date(int d, int m, int y, MyMenu mm) {
        return mm.Util.reshapeDate(d, m, y);
    }

    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

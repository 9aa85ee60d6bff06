import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * J09: the service console (function 69 -> Options, "option" and a code -> MyOptions): stock repair
 * (306), deleting customers and suppliers with no transactions (1501/1502, service code), posting
 * vouchers by date (333) and the SQL window (5678), with their guards.
 */
public class ServiceConsoleTest {
    static final String DB = "dw_i7_opt";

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
        Session.option(mm, 306);
        Gui.settle();
        assertEquals("0.00", q("select Qnty from stock"));
    }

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

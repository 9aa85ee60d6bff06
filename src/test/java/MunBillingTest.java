import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** Billing: the readings of a page posted as invoices priced by the class tariff and its minimum
 *  consumption (MyMunOpers 6, function 504), the fixed services posted (MyMunOpers 3, function 422), the
 *  bills printed (MyMunOpers 4 through MyVoucherPrint and MyMunInvPrint, function 495) and the billing
 *  settings (MyParams3, function 477). */
public class MunBillingTest {
    static final String DB = "dw_i19_bill";

    /** Class 00001 of water: bands 0-10 at 1.5 and 10 up at 2.5, items W100 (the consumption) and W200 at 5, minimum 8;
     *  subscribers W0001 (120 to 150) and W0002 (120 to 123) read on page 00000001. */
    static void tariffAndReadings(String db) throws Exception {
        MunSubscriberTest.seed(db, 1);
        MunSubscriberTest.subscriber(db, "W0001", 1, 120);
        MunSubscriberTest.subscriber(db, "W0002", 1, 120);
        try (Connection c = Gui.sql(db); Statement s = c.createStatement()) {
            s.execute("insert into mundef (Code,Type,Pos,Item,Val1,Val2,Val3) values ('00001',31,0,'',0,10,1.5),('00001',31,1,'',10,999999,2.5),"
                    + "('00001',11,0,'W100',0,0,0),('00001',11,1,'W200',5,0,0),('00001',21,0,'',8,0,0)");
            s.execute("insert into mreadpage (Voucher,Type,frDate,toDate,readDate,payDate,Rem) values ('00000001',1,'20260501','20260531','20260601','20260615','May')");
            s.execute("insert into mreading (Voucher,Type,SCode,TDate,Stat,Preading,Creading,Qnty) values "
                    + "('00000001',1,'W0001','20260601',0,120,150,30),('00000001',1,'W0002','20260601',0,120,123,3)");
        }
    }

    /** Opens a posting or printing function, lists its subscribers and returns the screen. */
    static MyMunOpers listed(MyMenu mm, int function, int rows) throws Exception {
        Gui.edt(() -> mm.function(function));
        MyMunOpers o = Gui.window(MyMunOpers.class);
        Gui.edt(o::OkButton);
        Gui.waitFor(() -> !o.Working && o.JJ != null && o.JJ.JF != null && o.JJ.JF.isShowing(), "the list");
        assertEquals(rows, o.JJ.getRowCount());
        return o;
    }

    /** Presses a button of a list, as a click does. */
    static void press(Button b) {
        Gui.edt(() -> { for (ActionListener l : b.getActionListeners()) l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")); });
    }

    /** Posts the listed subscribers with the list's Post button. */
    static void post(MyMenu mm, MyMunOpers o) throws Exception {
        assertEquals(mm.Util.get_msg(629), o.JJ.next_b.getLabel());
        press(o.JJ.next_b);
        assertEquals(mm.Util.get_umsg(209), Gui.yesNo(true));
        Gui.waitFor(() -> !o.JJ.next_b.isVisible(), "the posting");
        Gui.settle();
    }

    static String lines(String voucher) throws Exception {
        return Gui.query(DB, "select group_concat(concat_ws('/',Item,Qnty,Price,Total) order by Pos separator ' ') from strans where Type=11 and Voucher='" + voucher + "'");
    }

    static String invoice(String subscriber) throws Exception {
        return Gui.query(DB, "select InvNum from mreading where SCode='" + subscriber + "'");
    }

    @Test
    public void readingsArePostedAtTheTariffAndTheBillIsPrinted() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        tariffAndReadings(DB);

        MyMunOpers o = listed(mm, 504, 2);
        post(mm, o);
        // 30 is priced in the band it reaches (2.5); 3 is raised to the minimum of 8 (band 1.5); W200 is billed at its price.
        String w1 = invoice("W0001"), w2 = invoice("W0002");
        assertEquals("W100/30.00/2.50/75.00 W200/1.00/5.00/5.00", lines(w1));
        assertEquals("W100/8.00/1.50/12.00 W200/1.00/5.00/5.00", lines(w2));
        assertEquals("130001/80.00/May", Gui.query(DB, "select concat_ws('/',Cust,Balance,Rem) from voucher where Type=11 and Voucher='" + w1 + "'"));
        // The customer is debited for the subscriber, the reading is marked posted and the meter moves on.
        assertEquals("130001/80.00/0/W0001/1", Gui.query(DB, "select concat_ws('/',Account,Amount,Cr,Snum,SType) from transact where Type=11 and Pos=0 and Voucher='" + w1 + "'"));
        assertEquals("1|1", Gui.query(DB, "select group_concat(Stat separator '|') from mreading"));
        assertEquals("120.00|150.00", Gui.query(DB, "select concat_ws('|',Preading,Creading) from munsubscr where SCode='W0001'"));

        // Print bills (function 495) lists the posted subscribers with their invoices and prints them on the PDF queue.
        MyMunOpers b = listed(mm, 495, 2);
        assertEquals(w1, b.JJ.getColValue(0, 6));
        press(b.JJ.print_b);
        MyVoucherPrint p = Gui.window(MyVoucherPrint.class);
        int pdf = ParamsTest.choice(p.getField(p.pnameF), "PDF");
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> { p.setFieldText("" + pdf, p.pnameF); p.Buttons[0].doClick(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
        Gui.waitFor(() -> "1".equals(q("select Printed from voucher where Type=11 and Voucher='" + w2 + "'")), "the bill marked printed");
    }

    @Test
    public void bandsArePricedEachAtItsOwnPriceAndFixedServicesArePosted() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        tariffAndReadings(DB);
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");

        // The billing settings: each band at its own price, and water invoices numbered from W.
        Gui.edt(() -> mm.function(477));
        MyParams3 s = Gui.window(MyParams3.class);
        assertEquals("Pricing method", s.getField(9).Fname);
        assertEquals("Water bill Serial letter", s.getField(6).Fname.replaceAll(" +", " "));
        Gui.edt(() -> { s.setFieldText("1", 9); s.setFieldText("W", 6); s.OkButton(); });
        Gui.waitFor(() -> "1".equals(q("select Value1 from users where Unum=0 and Pos=95")), "the pricing method");

        post(mm, listed(mm, 504, 2));
        // 30 = 10 at 1.5 + 20 at 2.5 = 65; the line shows the mean price.
        assertEquals("W100/30.00/2.17/65.00 W200/1.00/5.00/5.00", lines("W00001"));
        assertEquals("W00001|W00002", q("select group_concat(InvNum order by SCode separator '|') from mreading"));

        // Post fixed services (function 422) bills the services subscribers their class items, once per page.
        MunSubscriberTest.subscriber(DB, "S0001", 3, 0);
        try (Connection c = Gui.sql(DB); Statement st = c.createStatement()) {
            st.execute("insert into multifl (Code,Remark,Type,Value1) values ('00001','Shops',21,0)");
            st.execute("insert into stock (Item,Name,Type) values ('S100','Waste collection',2)");
            st.execute("insert into mundef (Code,Type,Pos,Item,Val1) values ('00001',13,0,'S100',25)");
        }
        post(mm, listed(mm, 422, 1));
        String s1 = invoice("S0001");
        assertEquals("S100/1.00/25.00/25.00", lines(s1));
        assertEquals("00000001|3|1", q("select concat_ws('|',Voucher,Type,Stat) from mreading where SCode='S0001'"));
        Gui.edt(() -> mm.function(422));
        MyMunOpers again = Gui.window(MyMunOpers.class);
        Gui.edt(again::OkButton);
        assertEquals("No data found", Gui.dialog());
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

/*
 * Runs the taxi workflow end to end: a taxi is defined and listed, trips are typed, posted as
 * invoices and reported, and then the checks that refuse bad input. The tests run in name order
 * and share one session and database from start. rulesTaxiTripAndPosting therefore relies on taxi
 * T100 and the posted trips that postingTaxiTripsAndReport leaves behind. Setup seeds a currency,
 * the trip service S1 priced 25, and customer C001 with its account.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ProgNum 8: taxis (MyCarTaxi, screen 94, list 15), trips (MyCarTrans, 95), posting the trips as
 *  invoices (MyPostTaxiTrans, 82) and the trips report (MyReport16). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaxiTest {
    static final String DB = "dw_i16_taxi";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 8);
        Session.createDatabase(mm);
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        // S1 is the service a taxi must have; its sale price of 25 becomes a cash trip's total.
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,LName) values ('S1','Town trip',2,0,'NIS',25,'NIS',0,'Town trip')");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Hotel Nour',2,1)");
        sql("insert into customers (Code,Name,Type) values ('C001','Hotel Nour',2)");
    }

    static void sql(String q) throws Exception {
        // try-with-resources closes the statement and the connection even when execute throws.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    static String q(String query) {
        try {
            return Gui.query(DB, query);
        } catch (Exception e) {
            // Any query error fails the test at once, instead of being turned into a null value.
            throw new RuntimeException(e);
        }
    }

    /** Types a trip as a user does and saves it; returns its number. */
    static String trip(MyCarTrans t, String car, String amount, String cust) throws Exception {
        // The number is read before saving; the screen moves to a new number after a save, and
        // that change shows the save is done.
        String no = t.getFieldText(0);
        Gui.edt(() -> t.handleEnter(t.carnumF, 0, car));
        // A null leaves the field as the screen fills it; a trip without an amount takes the
        // service's price.
        if (amount != null) Gui.edt(() -> t.handleEnter(t.amountF, 0, amount));
        if (cust != null) Gui.edt(() -> t.handleEnter(t.custF, 0, cust));
        Gui.edt(() -> t.Buttons[2].doClick());
        Gui.waitFor(() -> !no.equals(t.getFieldText(0)), "the next trip number");
        return no;
    }

    /** Clicks the main window's menu item of function f (its action command), as a user picks it from the menu bar. */
    static void menu(MyMenu mm, int f) throws Exception {
        // The one-element array lets the lambda hand out the item it found.
        javax.swing.JMenuItem[] it = new javax.swing.JMenuItem[1];
        Gui.waitFor(() -> (it[0] = item(mm.OM.getJMenuBar().getSubElements(), "" + f)) != null, "menu item " + f);
        Gui.edt(() -> it[0].doClick());
    }

    static javax.swing.JMenuItem item(javax.swing.MenuElement[] es, String cmd) {
        for (javax.swing.MenuElement e : es) {
            // A JMenu is also a JMenuItem, so submenus are excluded here and searched depth-first
            // below instead.
            if (e instanceof javax.swing.JMenuItem && !(e instanceof javax.swing.JMenu)
                && cmd.equals(((javax.swing.JMenuItem)e).getActionCommand())) return (javax.swing.JMenuItem)e;
            javax.swing.JMenuItem f = item(e.getSubElements(), cmd);
            if (f != null) return f;
        }
        return null;
    }

    /** The newest list window (a JFrame that is no screen) and its table. */
    static JTable list() throws Exception {
        Gui.waitFor(() -> listFrame() != null, "a list");
        return (JTable)Gui.find(listFrame().getContentPane(), JTable.class, null);
    }

    static JFrame listFrame() {
        JFrame f = null;
        for (JFrame w : Gui.windows(JFrame.class))
            if (!(w instanceof Screen) && !(w instanceof OurMenu) && Gui.find(w.getContentPane(), JTable.class, null) != null) f = w;
        return f;
    }

    /** A taxi with its trip service; two trips (one cash, one on a customer's account); the taxi list;
     *  posting them makes a cash invoice and one on the customer and marks them posted; the report lists
     *  them with their total. */
    @Test
    public void postingTaxiTripsAndReport() throws Exception {
        // Function 735 is opened from the menu bar, which also checks that its menu item exists.
        menu(mm, 735);
        MyCarTaxi c = Gui.window(MyCarTaxi.class);
        Gui.edt(() -> c.handleEnter(0, 0, "T100"));
        Gui.edt(() -> c.handleEnter(c.detailF, 0, "White Skoda"));
        Gui.edt(() -> c.handleEnter(c.driverF, 0, "Sami Haddad"));
        Gui.edt(() -> c.handleEnter(c.itemF, 0, "S1"));
        // The field after itemF shows the service's name once S1 has been looked up.
        Gui.waitFor(() -> "Town trip".equals(c.getFieldText(c.itemF + 1)), "the service's name");
        Gui.edt(() -> c.Buttons[2].doClick());
        Gui.waitFor(() -> "S1".equals(q("select Item from taxi where CarNum='T100'")), "the taxi");
        assertEquals("Sami Haddad", q("select Driver from taxi where CarNum='T100'"));
        Gui.edt(() -> c.exitScreen(0));

        Gui.edt(() -> mm.function(736));
        JTable l = list();
        assertEquals(1, l.getRowCount());
        Gui.edt(() -> listFrame().dispose());

        Gui.edt(() -> mm.function(737));
        MyCarTrans t = Gui.window(MyCarTrans.class);
        assertEquals(mm.Util.get_msg(79), t.getTitle());
        String t1 = trip(t, "T100", null, null);
        // The second trip has an amount of 30 and is charged to customer C001's account; the first
        // is cash at the service price.
        String t2 = trip(t, "T100", "30", "C001");
        Gui.edt(() -> t.exitScreen(0));
        assertEquals("25.00", q("select Total from taxitrans where Voucher='" + t1 + "' and Type=11")); // the service's price
        assertEquals("S1", q("select Item from taxitrans where Voucher='" + t1 + "'"));
        assertEquals("C001", q("select Cust from taxitrans where Voucher='" + t2 + "'"));

        Gui.edt(() -> mm.function(742));
        MyPostTaxiTrans p = Gui.window(MyPostTaxiTrans.class);
        Gui.edt(() -> p.handleEnter(0, 0, "1"));
        Gui.edt(() -> p.handleEnter(p.tdateFld, 0, p.getFieldText(p.tdateFld)));
        // Entering the posting's fields loads the trips still to post; the count reaching 2 shows
        // they have been loaded.
        Gui.waitFor(() -> "2".equals(p.getFieldText(p.countFld)), "the trips to post");
        // Total 25 + 30 = 55, split into 30 on account and 25 in cash.
        assertEquals("55.00", p.getFieldText(p.totFld));
        assertEquals("30.00", p.getFieldText(p.crFld));
        assertEquals("25.00", p.getFieldText(p.cashFld));
        Gui.edt(() -> p.OkButton());
        Gui.yesNo(true);
        assertEquals(mm.Util.get_umsg(216), Gui.dialog()); // done
        assertEquals("2", q("select count(*) from voucher where Type=11"));
        // The cash trip makes an invoice with an empty customer, and the account trip makes one on
        // C001.
        assertEquals("25.00", q("select Balance from voucher where Type=11 and Cust=''"));
        assertEquals("30.00", q("select Balance from voucher where Type=11 and Cust='C001'"));
        // Cr '0' marks the customer's side of the entry, carrying the 30.
        assertEquals("30.00", q("select Amount from transact where Type=11 and Account='C001' and Cr='0'"));
        // After posting, no trip is left with Status 0.
        assertEquals("0", q("select count(*) from taxitrans where Status=0"));

        Gui.edt(() -> mm.function(739));
        MyReport16 r = Gui.window(MyReport16.class);
        Gui.edt(() -> r.OkButton());
        JTable rep = list();
        // The report has the two trips, then rows 2 to 4 with the total, the on-account amount and
        // the cash amount in column 8.
        assertEquals(5, rep.getRowCount()); // two trips and three total rows
        assertEquals("T100", r.JJ.getColValue(0, 4));
        assertEquals("55.00", r.JJ.getColValue(2, 8));
        assertEquals("30.00", r.JJ.getColValue(3, 8)); // on account
        assertEquals("25.00", r.JJ.getColValue(4, 8)); // cash
        Gui.edt(() -> listFrame().dispose());
    }

    /** Rules: a taxi needs its trip service and is not deleted while it has trips; a trip needs a known taxi and
     *  a known customer (or none); trips already posted are not posted again. */
    @Test
    public void rulesTaxiTripAndPosting() throws Exception {
        Gui.edt(() -> mm.function(735));
        MyCarTaxi c = Gui.window(MyCarTaxi.class);
        // T200 has no trip service, so saving it is refused with message 112.
        Gui.edt(() -> { c.handleEnter(0, 0, "T200"); c.handleEnter(c.driverF, 0, "Omar"); c.Buttons[2].doClick(); });
        assertEquals(mm.Util.get_umsg(112), Gui.dialog());
        assertEquals("0", q("select count(*) from taxi where CarNum='T200'"));
        Gui.edt(() -> c.handleEnter(0, 0, "T100"));
        Gui.waitFor(() -> "S1".equals(c.getFieldText(c.itemF)), "the saved taxi");
        // Buttons[1] deletes; T100 has trips, so the delete is refused with message 118 and the
        // row stays.
        Gui.edt(() -> c.Buttons[1].doClick());
        Gui.yesNo(true);
        assertEquals(mm.Util.get_umsg(118), Gui.dialog());
        assertEquals("1", q("select count(*) from taxi where CarNum='T100'"));
        Gui.edt(() -> c.exitScreen(0));

        Gui.edt(() -> mm.function(737));
        MyCarTrans t = Gui.window(MyCarTrans.class);
        String no = t.getFieldText(0);
        // Saving a trip with no taxi is refused.
        Gui.edt(() -> { t.handleEnter(t.amountF, 0, "20"); t.Buttons[2].doClick(); });
        assertEquals(mm.Util.get_umsg(112), Gui.dialog());
        // C999 is set as text only, so the save itself has to catch the unknown customer.
        Gui.edt(() -> { t.handleEnter(t.carnumF, 0, "T100"); t.setFieldText("C999", t.custF); t.Buttons[2].doClick(); });
        assertEquals(mm.Util.get_umsg(112), Gui.dialog());
        assertEquals("0", q("select count(*) from taxitrans where Voucher='" + no + "'"));
        Gui.edt(() -> t.exitScreen(0));

        Gui.edt(() -> mm.function(742));
        MyPostTaxiTrans p = Gui.window(MyPostTaxiTrans.class);
        Gui.edt(() -> p.handleEnter(0, 0, "1"));
        Gui.edt(() -> p.handleEnter(p.tdateFld, 0, p.getFieldText(p.tdateFld)));
        // Every trip was posted in the earlier test, so posting again finds none and shows message
        // 119.
        assertEquals(mm.Util.get_umsg(119), Gui.dialog());
        Gui.edt(() -> p.exitScreen(0));
    }
}

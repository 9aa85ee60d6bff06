import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/** Subscribers (MyMunSubscr on screen 61, menu 430-432 of ProgNum 12 and 694 of ProgNum 16) and their pick list (MyMunList). */
public class MunSubscriberTest {
    static final String DB = "dw_i19_subs";

    /** A customer, the base currency, class 00001 of subscription type k (code type 18+k), area 00001 and two service items. */
    static void seed(String db, int k) throws Exception {
        PaymentTest.customer(db, "130001", "Ahmad Trading");
        try (Connection c = Gui.sql(db); Statement s = c.createStatement()) {
            s.execute("insert into curency (Code,Name,Units,SubUnit) values ('NIS','Shekel',100,'Agora')");
            s.execute("insert into multifl (Code,Remark,Type,Value1) values ('00001','Homes'," + (18 + k) + ",0),('00001','North',12,0)");
            s.execute("insert into stock (Item,Name,Type) values ('W100','Water',2),('W200','Meter fee',2)");
        }
    }

    /** A subscriber of type k, class and area 00001, for customer 130001, as the subscribers screen saves one. */
    static void subscriber(String db, String code, int k, double reading) throws Exception {
        try (Connection c = Gui.sql(db); Statement s = c.createStatement()) {
            s.execute("insert into munsubscr (SCode,Type,Cust,Class,Area,ServNum,Stat,Preading,Creading,InitRead) values ('"
                    + code + "'," + k + ",'130001','00001','00001','M-" + code + "',0," + reading + "," + reading + "," + reading + ")");
        }
    }

    /** The table of the list window (JList) that opened last. */
    static JTable list() throws Exception {
        Gui.waitFor(() -> table() != null, "the list");
        return table();
    }

    static JTable table() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w.getClass() == JFrame.class) return (JTable)Gui.find((JFrame)w, JTable.class, null);
        return null;
    }

    /** The cells of a list row, in the order shown. */
    static String row(JTable t, int r) {
        String s = "";
        for (int c = 0; c < t.getColumnCount(); c++) s += (c > 0 ? "|" : "") + t.getValueAt(r, c);
        return s;
    }

    /** Clicks row r of a list, as the user picks it. */
    static void click(JTable t, int r) {
        Point p = t.getCellRect(r, 0, true).getLocation();
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, p.x + 2, p.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void subscriberIsSavedWithItsCustomerAndReadingsAndPickedFromTheList() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        seed(DB, 1);

        Gui.edt(() -> mm.function(430));
        MyMunSubscr s = Gui.window(MyMunSubscr.class);
        assertEquals(mm.Util.get_msg(608) + " : " + mm.Util.get_msg(615), s.getTitle());
        Gui.edt(() -> {
            s.handleEnter(0, 0, "W0001");
            s.handleEnter(s.custFld, 0, "130001");
            s.handleEnter(s.classFld, 0, "00001");
            s.handleEnter(7, 0, "00001");
            s.handleEnter(s.meterFld, 0, "M-77");
            s.handleEnter(s.prevRFld, 0, "120.5");
        });
        Gui.settle();
        assertEquals("Ahmad Trading|Main St. 4|0599000000", s.getFieldText(2) + "|" + s.getFieldText(3) + "|" + s.getFieldText(4));
        assertEquals("Homes|North", s.getFieldText(6) + "|" + s.getFieldText(8));
        // Before any reading the current reading follows the previous one.
        assertEquals("120.5", s.getFieldText(s.currRFld));
        Gui.edt(() -> s.Buttons[2].doClick());
        Gui.waitFor(() -> q("select SCode from munsubscr") != null, "the subscriber");
        assertEquals("1|130001|00001|00001|M-77|0|120.50|120.50|120.50",
                q("select concat_ws('|',Type,Cust,Class,Area,ServNum,Stat,Preading,Creading,InitRead) from munsubscr where SCode='W0001'"));
        assertEquals(mm.Util.setSavedDate(mm.Util.setDateStr(1)), q("select RegDate from munsubscr"));

        // Enter on an empty key lists the subscribers of this type with their customer, class and area.
        Gui.edt(() -> { s.clearFields(); s.handleEnter(0, 0, ""); });
        JTable t = list();
        assertEquals(1, t.getRowCount());
        String r = row(t, 0);
        for (String v : new String[] {"W0001", "130001", "Ahmad Trading", "Homes", "North"}) assertTrue(r, r.contains(v));
        click(t, 0);
        Gui.waitFor(() -> "W0001".equals(s.getFieldText(0)) && "Ahmad Trading".equals(s.getFieldText(2)), "the picked subscriber");
        assertEquals(mm.Util.get_msg(577), s.getFieldText(s.statFld));
        assertEquals("120.50", s.getFieldText(s.currRFld));
    }

    @Test
    public void subscriberWithReadingsKeepsItsCustomerAndIsNotDeleted() throws Exception {
        MyMenu mm = Session.diwanw(DB, 16);
        Session.createDatabase(mm);
        seed(DB, 4);
        subscriber(DB, "E0001", 4, 100);
        Gui.sql(DB).createStatement().execute("insert into mreading (Voucher,Type,SCode,Stat,Preading,Creading,Qnty) values ('00000001',4,'E0001',0,100,130,30)");
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");

        Gui.edt(() -> mm.function(694));
        MyMunSubscr s = Gui.window(MyMunSubscr.class);
        assertEquals("Subscribers : Subscription", s.getTitle());
        Gui.edt(() -> s.handleEnter(0, 0, "E0001"));
        Gui.waitFor(() -> "Ahmad Trading".equals(s.getFieldText(2)), "the subscriber");
        assertEquals("Working", s.getFieldText(s.statFld));
        // Once it has readings its customer and previous reading are fixed.
        assertFalse(s.getField(s.custFld).isEditable());
        assertFalse(s.getField(s.prevRFld).isEditable());
        Gui.edt(() -> s.Buttons[1].doClick());
        assertEquals(mm.Util.get_umsg(128), Gui.yesNo(true));
        assertEquals(mm.Util.get_umsg(118), Gui.dialog());
        assertEquals("E0001", q("select SCode from munsubscr"));
        Gui.edt(() -> s.exitScreen(0));
        Gui.settle();

        // A services subscriber (type 3 of ProgNum 12) has no meter or readings on the screen.
        Gui.edt(() -> mm.function(432));
        MyMunSubscr services = Gui.window(MyMunSubscr.class);
        assertEquals("Subscribers : Services", services.getTitle());
        assertTrue(services.getField(services.meterFld).isHidden());
        assertTrue(services.getField(services.prevRFld).isHidden());
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

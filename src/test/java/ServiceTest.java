/*
 * Tests the service screen and the service list against one shared database and one logged-in
 * session, both set up once in start. The tests share state: NAME_ASCENDING makes
 * aStockItemCodeIsRefused run first, so the stock item P100 already exists when the service list
 * is expected to hold one row. typedUnitPriceOfANewServiceIsKept runs last, so S02 is not yet
 * saved at that point. Each test opens its screen through mm.function, drives it on the event
 * thread with Gui.edt, and checks the saved rows with SQL through row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Services (function 48, MyService on screen 3, with its units MyUnits) and the service list (function 49, MyReport2 223). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceTest {
    static final String DB = "dw_i9_serv";
    /**
     * Set in start and used by every test, so all screens open from the same logged-in menu.
     */
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            // Class 01 (type 5) is the class the tests type into field 3, and its Remark is the
            // class name the screen shows.
            s.execute("insert into multifl (Code,Remark,Type,Value1) values ('01','Repairs',5,0)");
            // The NIS row is the base currency a new service is expected to take in field 12.
            s.execute("insert into curency (Code,Name) values ('NIS','Shekel')");
        }
    }

    @Test
    public void serviceIsSavedWithItsUnitAndListed() throws Exception {
        Gui.edt(() -> mm.function(48));
        MyService sv = Gui.window(MyService.class);
        // Field values appear after the code is entered, so the test waits for them instead of
        // reading them at once.
        Gui.edt(() -> sv.handleEnter(0, 0, "S01"));
        // A new service takes the default services account for sales and purchases, and the base currency.
        Gui.waitFor(() -> "NIS".equals(sv.getFieldText(12)), "the base currency");
        assertEquals("410300", sv.getFieldText(5));
        assertEquals("410300", sv.getFieldText(7));
        assertEquals(row("select Name from accounts where Code='410300'"), sv.getFieldText(6));
        Gui.edt(() -> {
            sv.handleEnter(1, 0, "Maintenance visit");
            sv.handleEnter(2, 0, "Maintenance visit");
            sv.handleEnter(3, 0, "01");
            sv.handleEnter(11, 0, "150.00");
            // Field 14 is set without handleEnter, and it is saved as IncVat 1 in the stock row.
            sv.setFieldText("1", 14);
        });
        Gui.waitFor(() -> "Repairs".equals(sv.getFieldText(4)), "the class name");
        // F6 shows its units.
        Gui.edt(() -> sv.handleFKey(1, 0, 117));
        Gui.waitFor(() -> sv.MUnits.isShowing(), "the units");
        assertEquals("S01", sv.MUnits.getFieldText(0));
        assertEquals("Maintenance visit", sv.MUnits.getFieldText(1));
        Gui.edt(sv.MUnits::OkButton);
        Gui.edt(() -> sv.Buttons[2].doClick());
        Gui.waitFor(() -> "Maintenance visit".equals(row("select Name from stock where Item='S01' and Type=2")), "the service");
        assertEquals("Maintenance visit|01|150.00|NIS|410300|410300|1",
            row("select concat_ws('|',LName,Class,Sprice,Scurr,Sacc,Pacc,IncVat) from stock where Item='S01'"));
        // Its main unit takes the code as barcode and the sale price.
        assertEquals("<1>|1.00|S01|150.00", row("select concat_ws('|',UName,URel,BarCode,Price) from unit where Item='S01' and Pos=0"));
        Gui.edt(() -> sv.exitScreen(0));

        Gui.edt(() -> mm.function(49));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(cd::OkButton);
        // The list window is found by its title, message 32.
        JList list = CustomerTest.list(mm.Util.get_msg(32));
        assertEquals(1, list.getRowCount());
        assertEquals("S01", list.getColValue(0, 1));
        assertEquals("Maintenance visit", list.getColValue(0, 2));
        assertEquals("150.00", list.getColValue(0, 3));
        assertEquals("<1>", list.getColValue(0, 5));
        // Choosing the row shows the service on its screen.
        Gui.edt(() -> { list.selectRow(0); list.setPoint(0); });
        Gui.waitFor(() -> Gui.windows(MyService.class).stream().anyMatch(w -> "Maintenance visit".equals(w.getFieldText(1))), "the chosen service");
        Gui.edt(list::close_jframe);
    }

    @Test
    public void aStockItemCodeIsRefused() throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into stock (Item,Name,Type) values ('P100','Paper',1)");
        }
        Gui.edt(() -> mm.function(48));
        MyService sv = Gui.window(MyService.class);
        Gui.edt(() -> sv.handleEnter(0, 0, "P100"));
        assertEquals(mm.Util.get_msg(150), Gui.dialog());
        // After the refusal, the code field stays editable so another code can be typed.
        assertTrue(sv.getField(0).isEditable());
        Gui.edt(() -> sv.exitScreen(0));
    }

    /** A unit price typed for a new service is saved as typed: the main price set at saving scales no price when there was none before. */
    @Test
    public void typedUnitPriceOfANewServiceIsKept() throws Exception {
        Gui.edt(() -> mm.function(48));
        MyService sv = Gui.window(MyService.class);
        Gui.edt(() -> sv.handleEnter(0, 0, "S02"));
        Gui.waitFor(() -> "NIS".equals(sv.getFieldText(12)), "the base currency");
        Gui.edt(() -> { sv.handleEnter(1, 0, "Car hire"); sv.handleEnter(2, 0, "Car hire"); sv.handleEnter(3, 0, "01"); sv.handleEnter(11, 0, "150.00"); });
        Gui.edt(() -> sv.handleFKey(1, 0, 117));
        Gui.waitFor(() -> sv.MUnits.isShowing(), "the units");
        MyUnits u = sv.MUnits;
        Gui.edt(() -> {
            u.handleEnter(5, 0, "150.00");
            u.handleEnter(2, 1, "Day");
            // Factor 8 times the main price 150 would give 1200, but the 1100 typed on the next
            // line is what must be saved.
            u.handleEnter(3, 1, "8");
            u.handleEnter(4, 1, "S02D");
            u.setFieldText("1100", 5, 1); u.handleEnter(5, 1, "1100");
            u.OkButton();
        });
        Gui.edt(() -> sv.Buttons[2].doClick());
        // row returns null until the second unit line exists, so the wait simply repeats.
        Gui.waitFor(() -> row("select Price from unit where Item='S02' and Pos=1") != null, "the units");
        assertEquals("150.00|1100.00", row("select group_concat(Price order by Pos separator '|') from unit where Item='S02'"));
        Gui.edt(() -> sv.exitScreen(0));
    }

    static String row(String q) {
        // Any query failure gives null instead of an exception, so waitFor conditions keep
        // polling.
        try { return Gui.query(DB, q); } catch (Exception e) { return null; }
    }
}

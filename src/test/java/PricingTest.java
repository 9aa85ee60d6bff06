/*
 * Tests three pricing screens in one shared database that is seeded with item 1001 and customer
 * C001. Each test opens a screen by menu function and types into grid cells addressed as (column,
 * row) through handleEnter. It then saves with OkButton, waits for the window to close and checks
 * the stored rows with SQL. Price levels and offers share table stkxtra under Type 0 and Type 4,
 * and discounts go to custdisc.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Price levels (function 158), special offers (function 159) and customer discounts (function 160). */
public class PricingTest {
    static final String DB = "dw_i10_pricing";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // The offer and discount screens both look up item 1001 and show its name, "Green tea".
        StockTest.item(mm, DB, "1001", "Green tea", "12.50");
        // Customers belong to the customers screen (CustomerTest); one is seeded.
        Gui.sql(DB).createStatement().execute("insert into customers (Code,Name,Type) values ('C001','Nour Market',2)");
    }

    @Test
    public void priceLevelsAreNamed() throws Exception {
        Gui.edt(() -> mm.function(158));
        MyStockXtra x = Gui.window(MyStockXtra.class);
        Gui.edt(() -> {
            // The text is put in the cell and Enter then accepts it; rows 0 and 1 become levels
            // with codes 1 and 2.
            x.setFieldText("Retail", 1, 0); x.handleEnter(1, 0, "Retail");
            x.setFieldText("Wholesale", 1, 1); x.handleEnter(1, 1, "Wholesale");
            x.OkButton();
        });
        Gui.waitFor(() -> !x.isShowing(), "the levels to be saved");
        // Codes are ordered by Pos, giving "1 Retail,2 Wholesale".
        assertEquals("1 Retail,2 Wholesale", q("select group_concat(concat(Code,' ',Name) order by Pos) from stkxtra where Type=0"));
        // Opening the screen again reads the saved levels back, so the value in row 1 proves the
        // round trip.
        Gui.edt(() -> mm.function(158));
        MyStockXtra again = Gui.window(MyStockXtra.class);
        assertEquals("Wholesale", again.getFieldText(1, 1));
        Gui.edt(() -> again.exitScreen(0));
    }

    @Test
    public void specialOfferWorksOutTotalAndNet() throws Exception {
        Gui.edt(() -> mm.function(159));
        MySpecialOffers so = Gui.window(MySpecialOffers.class);
        Gui.edt(() -> {
            so.handleEnter(1, 0, "1001");
            // Column 5 takes quantity 3 and column 7 takes 5; the total in column 6 is 3 x 12.50 =
            // 37.50 and the net in column 8 is 37.50 - 5 = 32.50.
            so.handleEnter(5, 0, "3");
            so.handleEnter(7, 0, "5");
            so.handleEnter(9, 0, "Eid offer");
        });
        Gui.settle();
        assertEquals("Green tea", so.getFieldText(2, 0));
        assertEquals("37.50", so.getFieldText(6, 0));
        assertEquals("32.50", so.getFieldText(8, 0));
        // The same item twice is refused.
        Gui.edt(() -> so.handleEnter(1, 1, "1001"));
        // Entering an item that is already on the offer shows message 183 and leaves the cell
        // empty.
        assertEquals(mm.Util.get_umsg(183), Gui.dialog());
        assertEquals("", so.getFieldText(1, 1));
        Gui.edt(so::OkButton);
        Gui.waitFor(() -> !so.isShowing(), "the offers to be saved");
        // Only the item, the quantity (kept in Cost), the amount (kept in Price) and the name are
        // stored; total and net are worked out again on opening.
        assertEquals("1001 3.00 5.00 Eid offer", q("select concat(Code,' ',Cost,' ',Price,' ',Name) from stkxtra where Type=4"));
        // Opened again, the offer comes back with its total and net worked out.
        Gui.edt(() -> mm.function(159));
        MySpecialOffers again = Gui.window(MySpecialOffers.class);
        assertEquals("32.50", again.getFieldText(8, 0));
        Gui.edt(() -> again.exitScreen(0));
    }

    @Test
    public void customerDiscountIsSaved() throws Exception {
        Gui.edt(() -> mm.function(160));
        MyCustDiscounts cd = Gui.window(MyCustDiscounts.class);
        // An unknown customer is not taken; the offer to open the customers screen is declined.
        Gui.edt(() -> cd.handleEnter(1, 0, "C999"));
        Gui.yesNo(false);
        Gui.edt(() -> {
            cd.handleEnter(1, 0, "C001");
            cd.handleEnter(3, 0, "1001");
            // The discount 7.5 is stored as 7.50 in Disc.
            cd.handleEnter(5, 0, "7.5");
        });
        Gui.settle();
        assertEquals("Nour Market", cd.getFieldText(2, 0));
        assertEquals("Green tea", cd.getFieldText(4, 0));
        Gui.edt(cd::OkButton);
        Gui.waitFor(() -> !cd.isShowing(), "the discounts to be saved");
        assertEquals("C001 1001 7.50", q("select concat(Code,' ',Item,' ',Disc) from custdisc"));
    }

    static String q(String sql) {
        // Any query failure gives null, so a wait on it keeps polling.
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

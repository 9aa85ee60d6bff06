/*
 * Checks the fixed-asset screen's depreciation figures against values the test works out from the
 * current date, then checks that the assets report shows the same figures. Setup adds an asset
 * class, a location, two currencies and a dollar rate once. Every date is counted from the first
 * day of the current year, so the expected numbers hold in any year. The tests run in name order
 * and share the database, so the first test's report holds only its own asset and a total. The
 * last test switches the menu to English and, in a finally block, back again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Fixed assets (function 212, MyAssets on screen 21) and the assets report with depreciation (function 213, MyReport7). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AssetTest {
    static final String DB = "dw_i9_asset";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into multifl (Code,Remark,Type,Value1) values ('01','Furniture',6,0),('HQ','Head office',23,0)");
            s.execute("insert into curency (Code,Name) values ('NIS','Shekel'),('USD','Dollar')");
            // The dollar rate is dated long before any test date, so it is the rate found for any
            // day the tests use.
            s.execute("insert into rates (Code,TDate,Rate) values ('USD','20000101',3.5)");
        }
    }

    /**
     * The purchase, evaluation and depreciation dates of every test are counted from this day.
     */
    static final LocalDate jan1 = LocalDate.now().withDayOfYear(1);

    /** A date in the screens' Arabic form. */
    static String form(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    @Test
    public void assetIsSavedAndReportedWithItsDepreciation() throws Exception {
        Gui.edt(() -> mm.function(212));
        MyAssets as = Gui.window(MyAssets.class);
        Gui.edt(() -> as.handleEnter(0, 0, "A001"));
        Gui.waitFor(() -> "NIS".equals(as.getFieldText(9)), "the base currency");
        Gui.edt(() -> {
            as.handleEnter(1, 0, "Office desks");
            as.handleEnter(2, 0, "01");
            as.handleEnter(4, 0, "HQ");
            // Bought 365 days before this year: the evaluation date is 1 January.
            as.handleEnter(6, 0, form(jan1.minusDays(365)));
            as.handleEnter(8, 0, "1000.00");
            as.handleEnter(9, 0, "NIS");
            as.handleEnter(12, 0, "20.00");
        });
        // At 20% of 1000 the yearly depreciation is 200, and with the purchase 365 days before the
        // evaluation date, the years before this one carry 200.00.
        Gui.waitFor(() -> "200.00".equals(as.getFieldText(13)), "the previous depreciation");
        assertEquals(form(jan1), as.getFieldText(7));
        assertEquals("Furniture", as.getFieldText(3));
        assertEquals("Head office", as.getFieldText(5));
        // The base currency takes rate 1.0 with its field locked, whereas a foreign currency's
        // rate stays editable, as the next test checks.
        assertEquals("1.0", as.getFieldText(11));
        assertFalse(as.getField(11).isEditable());
        // This year's depreciation runs from 1 January to today, both days counted.
        double year = (ChronoUnit.DAYS.between(jan1, LocalDate.now()) + 1) / 365.0 * 200;
        // For example, with 40 days counted this year is 40/365 × 200 ≈ 21.92, and the value is
        // 1000 − 200 − 21.92 = 778.08. ConvDouble rounds both to two places, as the screen does.
        String current = mm.Util.ConvDouble(year, 2), value = mm.Util.ConvDouble(800 - year, 2);
        assertEquals(current, as.getFieldText(14));
        assertEquals(value, as.getFieldText(15));
        Gui.edt(() -> as.Buttons[2].doClick());
        Gui.waitFor(() -> "Office desks".equals(row("select Name from assets where Item='A001'")), "the asset");
        String bought = jan1.minusDays(365).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The saved row keeps the purchase date as yyyyMMdd, the rate with six decimals and the
        // previous depreciation as typed by the screen.
        assertEquals("01|HQ|1000.00|NIS|" + bought + "|20.000000|200.00", row("select concat_ws('|',Class,Location,PPrice,PCurr,PDate,DepRate,PrevDep) from assets where Item='A001'"));
        Gui.edt(() -> as.exitScreen(0));

        Gui.edt(() -> mm.function(213));
        MyReport7 rp = Gui.window(MyReport7.class);
        Gui.edt(rp::OkButton);
        JList list = CustomerTest.list(mm.Util.get_msg(276));
        // The report has the asset's row and a total row marked by message 69. Columns 3, 6, 7 and
        // 8 hold the cost, the previous depreciation, this year's depreciation and the value, and
        // the total's value equals the single asset's.
        assertEquals(2, list.getRowCount());
        assertEquals("A001", list.getColValue(0, 0));
        assertEquals("1000.00", list.getColValue(0, 3));
        assertEquals("200.00", list.getColValue(0, 6));
        assertEquals(current, list.getColValue(0, 7));
        assertEquals(value, list.getColValue(0, 8));
        assertEquals(mm.Util.get_msg(69), list.getColValue(1, 1));
        assertEquals(value, list.getColValue(1, 8));
        // Choosing the asset's row shows it on its screen.
        Gui.edt(() -> { list.selectRow(0); list.setPoint(0); });
        Gui.waitFor(() -> Gui.windows(MyAssets.class).stream().anyMatch(w -> "Office desks".equals(w.getFieldText(1))), "the chosen asset");
        Gui.edt(list::close_jframe);
    }

    @Test
    public void depreciationFollowsTheDatesRatesAndTypedValues() throws Exception {
        Gui.edt(() -> mm.function(212));
        MyAssets as = Gui.window(MyAssets.class);
        Gui.edt(() -> as.handleEnter(0, 0, "A002"));
        Gui.waitFor(() -> "NIS".equals(as.getFieldText(9)), "the base currency");
        // A purchase date within this year is the evaluation date too; one after today leaves nothing depreciated yet.
        String later = form(LocalDate.now().plusDays(10));
        Gui.edt(() -> { as.handleEnter(1, 0, "Van"); as.handleEnter(6, 0, later); as.handleEnter(8, 0, "500.00"); as.handleEnter(12, 0, "10.00"); });
        Gui.waitFor(() -> later.equals(as.getFieldText(7)), "the evaluation date");
        assertEquals("", as.getFieldText(14));
        // A foreign currency takes the day's rate, which the user may change.
        Gui.edt(() -> as.handleEnter(9, 0, "USD"));
        Gui.waitFor(() -> "Dollar".equals(as.getFieldText(10)), "the currency name");
        // The dollar's rate of 3.5 from setup is proposed, and the field is left open for the user
        // to change.
        assertEquals(3.5, Double.parseDouble(as.getFieldText(11)), 1e-9);
        assertTrue(as.getField(11).isEditable());

        // A typed previous depreciation is kept when the cost changes.
        Gui.edt(() -> { as.handleEnter(6, 0, form(jan1.minusDays(730))); as.handleEnter(13, 0, "30.00"); as.handleEnter(8, 0, "600.00"); });
        Gui.waitFor(() -> "600.00".equals(as.getFieldText(8)), "the new cost");
        assertEquals("30.00", as.getFieldText(13));
        Gui.edt(() -> as.exitScreen(0));
    }

    /** In English (dates day first): the report takes the saved evaluation date as the screen does, so an asset
     *  bought a year and a half ago shows the screen's depreciation and value, not its whole cost written off. */
    @Test
    public void reportDepreciatesFromTheSavedEvaluationDate() throws Exception {
        // Function 76 switches the menu language, and Mode 0 with the menu showing marks the
        // English one.
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        try {
            Gui.edt(() -> mm.function(212));
            MyAssets as = Gui.window(MyAssets.class);
            Gui.edt(() -> as.handleEnter(0, 0, "A003"));
            Gui.waitFor(() -> "NIS".equals(as.getFieldText(9)), "the base currency");
            // English dates are typed day first, so the purchase date is formatted dd/MM/yyyy
            // here.
            String bought = jan1.minusMonths(18).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            Gui.edt(() -> { as.handleEnter(1, 0, "Delivery van"); as.handleEnter(2, 0, "01"); as.handleEnter(4, 0, "HQ");
                as.handleEnter(6, 0, bought); as.handleEnter(8, 0, "12000.00"); as.handleEnter(12, 0, "20.00"); });
            // Once the value is filled in, the screen's three figures are read as the values the
            // report must repeat.
            Gui.waitFor(() -> !as.getFieldText(15).equals(""), "the value");
            String prev = as.getFieldText(13), current = as.getFieldText(14), value = as.getFieldText(15);
            // At 20% a year, even two and a half years would write off only half the cost, so the
            // value must still be above zero.
            assertTrue(value, Double.parseDouble(value) > 0);
            Gui.edt(() -> as.Buttons[2].doClick());
            Gui.waitFor(() -> "Delivery van".equals(row("select Name from assets where Item='A003'")), "the asset");
            Gui.edt(() -> as.exitScreen(0));

            Gui.edt(() -> mm.function(213));
            MyReport7 rp = Gui.window(MyReport7.class);
            Gui.edt(rp::OkButton);
            JList list = CustomerTest.list(mm.Util.get_msg(276));
            // The report also lists the assets saved by earlier tests, so the row is found by its
            // code.
            int r = 0;
            while (!"A003".equals(list.getColValue(r, 0))) r++;
            assertEquals(prev, list.getColValue(r, 6));
            assertEquals(current, list.getColValue(r, 7));
            assertEquals(value, list.getColValue(r, 8));
            Gui.edt(list::close_jframe);
        } finally {
            // Calling function 76 again switches back, and Mode 1 marks the Arabic menu whose date
            // form the other tests type.
            Gui.edt(() -> mm.function(76));
            Gui.waitFor(() -> mm.Util.Mode == 1 && mm.OM.isShowing(), "the Arabic menu");
        }
    }

    /**
     * A failed query reads as null, so the query can be used directly in a wait condition.
     */
    static String row(String q) {
        try { return Gui.query(DB, q); } catch (Exception e) { return null; }
    }
}

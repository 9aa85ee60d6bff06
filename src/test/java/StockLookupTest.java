import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Item look-up: F11 on the main window (MyStockList, by code or barcode, with its price levels
 * and units), the store quantities look-up that documents open with F11 (MyStockList2) and the
 * alternative items that documents open with Alt-M (MyStkAlternatives).
 */
public class StockLookupTest {
    static final String DB = "dw_i10_lookup";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        item("1001", "Green tea", "G-1", "GT-500");
        item("1003", "Jasmine tea", "G-1", "JT-250");
        // A purchase of 10 into store 01 and a sale of 3 (InvoiceTest tests the documents).
        Gui.sql(DB).createStatement().execute("insert into strans (Voucher,Type,Pos,Item,Qnty,Store,ULevel) values ('P1',22,0,'1001',10,'01',1),('S1',11,0,'1001',3,'01',1)");
        Gui.sql(DB).createStatement().execute("update stock set Qnty=7 where Item='1001'");
    }

    /** Saves an item with its OEM and product numbers on the stock screen (function 46). */
    static void item(String code, String name, String oem, String prod) throws Exception {
        Gui.edt(() -> mm.function(46));
        MyStock st = Gui.window(MyStock.class);
        Gui.edt(() -> {
            st.handleEnter(0, 0, code); st.handleEnter(1, 0, name); st.handleEnter(25, 0, "12.50");
            st.setFieldText(oem, 12); st.setFieldText(prod, 13);
            st.Buttons[2].doClick();
        });
        Gui.waitFor(() -> name.equals(q("select Name from stock where Item='" + code + "'")), "the saved item " + code);
        Gui.edt(() -> st.exitScreen(0));
    }

    @Test
    public void itemIsFoundByCodeAndBarcode() throws Exception {
        Gui.edt(() -> mm.sortFkeys(KeyEvent.VK_F11));
        MyStockList sl = Gui.window(MyStockList.class);
        Gui.edt(() -> sl.handleEnter(0, 0, "1003"));
        Gui.waitFor(() -> "Jasmine tea".equals(sl.getFieldText(sl.nameFld)), "the item by code");
        // The main unit's barcode is the item code.
        Gui.edt(() -> sl.handleEnter(1, 0, "1001"));
        Gui.waitFor(() -> "Green tea".equals(sl.getFieldText(sl.nameFld)), "the item by barcode");
        assertEquals("12.50", sl.getFieldText(sl.SPrFld));
        assertEquals("7.00", sl.getFieldText(sl.cqnty));
        Gui.edt(() -> sl.handleFKey(0, 0, KeyEvent.VK_F6));
        Gui.waitFor(() -> sl.MUnits.isShowing() && "<1>".equals(sl.MUnits.getFieldText(2, 0)), "the item's units");
        Gui.edt(() -> sl.exitScreen(0));
    }

    @Test
    public void storeQuantitiesAndAlternatives() throws Exception {
        // What F11 in a document opens.
        Gui.edt(() -> new MyStockList2(mm, "1001"));
        MyStockList2 s2 = Gui.window(MyStockList2.class);
        Gui.waitFor(() -> "7.00".equals(s2.getFieldText(s2.cqntyF)), "the quantity from the movements");
        assertEquals("<1>", s2.getFieldText(s2.unitnameF, 0));
        Gui.edt(() -> s2.exitScreen(0));

        // What Alt-M in a document opens: items with the same OEM number.
        Gui.edt(() -> new MyStkAlternatives(mm, "1001"));
        MyStkAlternatives alt = Gui.window(MyStkAlternatives.class);
        assertEquals("Green tea", alt.getFieldText(1));
        assertEquals("1003", alt.getFieldText(alt.altcodeF, 0));
        assertEquals("JT-250", alt.getFieldText(alt.prcodeF, 0));
        Gui.edt(() -> alt.exitScreen(0));
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

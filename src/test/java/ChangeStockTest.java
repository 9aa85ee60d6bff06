/*
 * Builds a fresh database once for the class with three items and one sales line for item 1001,
 * then a single test runs three menu functions in order: changing one code, renumbering a range,
 * and deleting items that have no transactions. Each step relies on the codes the earlier ones
 * left behind, so the order of the steps inside the test matters. q turns any failed query into
 * null, so a missing row and a failing query both read as null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Button;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Item codes changed one at a time (function 623) or by range (function 624), and unused items deleted (function 340). */
public class ChangeStockTest {
    /**
     * Database name shared by the setup, the test and q.
     */
    static final String DB = "dw_i10_chstock";
    /**
     * Menu session created in start and used by every step of the test.
     */
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        StockTest.item(mm, DB, "1001", "Green tea", "12.50");
        StockTest.item(mm, DB, "2001", "Black tea", "10.00");
        StockTest.item(mm, DB, "2002", "White tea", "20.00");
        // A sales line of item 1001 (InvoiceTest tests the sales documents).
        Gui.sql(DB).createStatement().execute("insert into strans (Voucher,Type,Pos,Item,Qnty,ULevel) values ('1',11,0,'1001',2,1)");
    }

    @Test
    public void codesAreChangedAndUnusedItemsDeleted() throws Exception {
        Gui.edt(() -> mm.function(623));
        MyChangeStock one = Gui.window(MyChangeStock.class);
        // Entering the old code in field 2 loads the item, and after settling field 3 shows its
        // name.
        Gui.edt(() -> one.handleEnter(2, 0, "1001"));
        Gui.settle();
        assertEquals("Green tea", one.getFieldText(3));
        // A new code that is in use is refused.
        Gui.edt(() -> one.handleEnter(6, 0, "2001"));
        // Code 2001 already exists, so the refusal dialog must carry user message 183.
        assertEquals(mm.Util.get_umsg(183), Gui.dialog());
        Gui.edt(() -> { one.handleEnter(6, 0, "1005"); one.OkButton(); });
        // The save finishes only later, so this polls the stock table instead of asserting at
        // once.
        Gui.waitFor(() -> "Green tea".equals(q("select Name from stock where Item='1005'")), "the changed code");
        assertNull(q("select Item from stock where Item='1001'"));
        assertEquals("1005", q("select Item from strans where Voucher='1'"));
        // Unit rows whose BarCode was the old code now point at the new code as well.
        assertEquals("1005", q("select distinct Item from unit where BarCode='1001'"));
        Gui.edt(() -> one.exitScreen(0));

        // A range is renumbered from a new first code.
        Gui.edt(() -> mm.function(624));
        MyChangeStock range = Gui.window(MyChangeStock.class);
        assertEquals(mm.Util.get_msg(159), range.getField(2).Fname);
        // Range 2001 to 2002 renumbered from 3001 gives 2001 to 3001 and 2002 to 3002, which the
        // two checks below confirm.
        Gui.edt(() -> { range.handleEnter(2, 0, "2001"); range.handleEnter(4, 0, "2002"); range.handleEnter(6, 0, "3001"); range.OkButton(); });
        Gui.waitFor(() -> "White tea".equals(q("select Name from stock where Item='3002'")), "the renumbered range");
        assertEquals("Black tea", q("select Name from stock where Item='3001'"));
        Gui.edt(() -> range.exitScreen(0));

        // Items without transactions are deleted (function 340): all but 1005, which is sold.
        // Main user and the service code.
        Gui.edt(() -> mm.function(340));
        findFrame code = Gui.window(findFrame.class);
        // The code window holds a PasswordField; filling it with Utilities.Scode and closing with
        // true lets the report open.
        Gui.edt(() -> { ((PasswordField)code.Tx).setText(Utilities.Scode); code.close_fframe(true); });
        MyReport14 r = Gui.window(MyReport14.class);
        Gui.edt(r::OkButton);
        // Waits until the report thread has ended and its list is showing.
        Gui.waitFor(() -> r.thread == null && r.JJ.JF != null && r.JJ.JF.isShowing(), "the unused items");
        boolean used = false;
        for (int i = 0; i < r.JJ.getRowCount(); i++)
            for (int c = 0; c < r.JJ.getColumnCount(); c++) if ("1005".equals(r.JJ.getValueAt(i, c))) used = true;
        assertEquals(false, used);
        Button apply = r.JJ.next_b;
        assertEquals(mm.Util.get_msg(629), apply.getLabel());
        // The click is posted as an ActionEvent on the system event queue, so the button's
        // listeners run on the event thread.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(apply, ActionEvent.ACTION_PERFORMED, ""));
        Gui.waitFor(() -> q("select Item from stock where Item='3001'") == null, "the unused items to be deleted");
        assertNull(q("select Item from unit where Item like '300%'"));
        // Only 1005 remains because 3001 and 3002 had no transactions.
        assertEquals("1005", q("select group_concat(Item) from stock"));
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

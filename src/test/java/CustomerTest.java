import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Customers (function 50, screen 5, notes, list 51) and suppliers (function 52, screen 6, list 53). */
public class CustomerTest {
    static final String DB = "dw_i9_cust";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // Code tables and the currency the customer screens look up.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into multifl (Code,Remark,Type,Value1) values ('01','Retail',2,0),('AM','Amman',3,0),('S1','Samir',8,0)");
            s.execute("insert into curency (Code,Name) values ('NIS','Shekel')");
            s.execute("insert into stkxtra (Code,Type,Pos,Name) values ('1',0,0,'Wholesale'),('2',0,1,'Retail')");
        }
    }

    @Test
    public void customerIsSavedWithItsAccountAndNotesAndListed() throws Exception {
        Gui.edt(() -> mm.function(50));
        MyCustomer cu = Gui.window(MyCustomer.class);
        Gui.waitFor(() -> "000001".equals(cu.getFieldText(0)), "the next customer code");
        Gui.edt(() -> cu.handleEnter(0, 0, "000001"));
        // A new customer gets the base currency and the default credit limit.
        Gui.waitFor(() -> "NIS".equals(cu.getFieldText(5)), "the base currency");
        assertEquals("Shekel", cu.getFieldText(6));
        assertEquals("999999.99", cu.getFieldText(15));
        Gui.edt(() -> {
            cu.handleEnter(1, 0, "Ahmad Trading");
            cu.handleEnter(2, 0, "9988");
            cu.handleEnter(3, 0, "01");
            cu.handleEnter(8, 0, "AM");
            cu.setFieldText("1", 13);
            cu.handleEnter(16, 0, "S1");
            cu.handleFKey(1, 0, KeyEvent.VK_F5);
        });
        MyCustNotes notes = Gui.window(MyCustNotes.class);
        assertEquals("Ahmad Trading", notes.getTitle());
        assertEquals("Retail", cu.getFieldText(4));
        assertEquals("Amman", cu.getFieldText(9));
        assertEquals("Samir", cu.getFieldText(17));
        Gui.edt(() -> {
            notes.setFieldText("Pays monthly", 0, 0);
            notes.handleEnter(0, 0, "Pays monthly");
            notes.Buttons[0].doClick();
        });
        Gui.waitFor(() -> !notes.isShowing(), "the notes to close");
        Gui.edt(() -> cu.Buttons[2].doClick());
        Gui.waitFor(() -> "Ahmad Trading".equals(row("select Name from customers where Code='000001' and Type=2")), "the customer");
        assertEquals("9988|01|AM|1|S1|999999.99", row("select concat_ws('|',IDNum,Class,City,PCatag,Salesman,CrLimit) from customers where Code='000001'"));
        // Its account sits under the customers' main account of the chart, in the chosen currency.
        assertEquals("Ahmad Trading|2|130000|NIS", row("select concat_ws('|',Name,Type,Father,AccCurr) from accounts where Code='000001'"));
        assertEquals("Pays monthly", row("select Rem from recnotes where Code='000001' and Type=2 and Pos=0"));

        // Loading it again brings back the account currency, the credit limit and the notes.
        Gui.edt(() -> cu.handleEnter(0, 0, "000001"));
        Gui.waitFor(() -> "Ahmad Trading".equals(cu.getFieldText(1)), "the saved customer");
        assertEquals("NIS", cu.getFieldText(5));
        assertEquals("999999.99", cu.getFieldText(15));
        assertEquals("Pays monthly", cu.MNotes.getFieldText(0, 0));
        Gui.edt(() -> cu.exitScreen(0));

        // The customer list (function 51) shows it with its city's name.
        Gui.edt(() -> mm.function(51));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(cd::OkButton);
        JList list = list(mm.Util.get_msg(33));
        assertEquals(1, list.getRowCount());
        assertEquals("000001", list.getColValue(0, 0));
        assertEquals("Ahmad Trading", list.getColValue(0, 1));
        assertEquals("9988", list.getColValue(0, 2));
        assertEquals("Amman", list.getColValue(0, 6));
        // Choosing the row shows the customer, read only.
        Gui.edt(() -> { list.selectRow(0); list.setPoint(0); });
        Gui.waitFor(() -> Gui.windows(MyCustomer.class).stream().anyMatch(w -> "Ahmad Trading".equals(w.getFieldText(1))), "the chosen customer");
        MyCustomer shown = Gui.window(MyCustomer.class);
        assertFalse(shown.Buttons[2].isEnabled());
        Gui.edt(() -> shown.exitScreen(0));
        Gui.edt(list::close_jframe);
    }

    @Test
    public void supplierIsSavedUnderTheSuppliersAccountAndListedApart() throws Exception {
        // In English this time.
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        Gui.edt(() -> mm.function(52));
        MyCustomer su = Gui.window(MyCustomer.class);
        assertEquals("Suppliers", su.getTitle());
        // The suggested code follows the suppliers' own codes, so the user picks one clear of the customers'.
        String code = "200001";
        Gui.edt(() -> su.handleEnter(0, 0, code));
        Gui.waitFor(() -> "NIS".equals(su.getFieldText(5)), "the base currency");
        // Suppliers get no default credit limit, and have no price category or salesman.
        assertEquals("", su.getFieldText(15));
        assertTrue(su.getField(13).isHidden() && su.getField(16).isHidden());
        Gui.edt(() -> { su.handleEnter(1, 0, "Nour Supplies"); su.handleEnter(8, 0, "AM"); su.Buttons[2].doClick(); });
        Gui.waitFor(() -> "Nour Supplies".equals(row("select Name from customers where Code='" + code + "' and Type=3")), "the supplier");
        assertEquals("3|210000", row("select concat_ws('|',Type,Father) from accounts where Code='" + code + "'"));
        Gui.edt(() -> su.exitScreen(0));

        Gui.edt(() -> mm.function(53));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        assertEquals("Suppliers", cd.getTitle());
        Gui.edt(cd::OkButton);
        JList list = list("Suppliers");
        assertEquals(1, list.getRowCount());
        assertEquals("Nour Supplies", list.getColValue(0, 1));
        assertEquals("Amman", list.getColValue(0, 6));
        Gui.edt(list::close_jframe);
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 1 && mm.OM.isShowing(), "the Arabic menu");
    }

    @Test
    public void customerRulesOnCodesNamesAndDeletion() throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into customers (Code,Name,Type,CrLimit) values ('000050','Basel Stores',2,5000)");
            s.execute("insert into accounts (Code,Name,Type,Father) values ('000050','Basel Stores',2,'130000')");
            s.execute("insert into voucher (Voucher,Type,Cust,ULevel) values ('1',11,'000050',0)");
        }
        try {
            Gui.edt(() -> mm.function(50));
            MyCustomer cu = Gui.window(MyCustomer.class);
            // A code of the chart of accounts (another kind of account) is refused.
            Gui.edt(() -> cu.handleEnter(0, 0, "130000"));
            assertEquals(mm.Util.get_msg(150), Gui.dialog());
            assertTrue(cu.getField(0).isEditable());

            // An existing customer keeps its own credit limit.
            Gui.edt(() -> cu.handleEnter(0, 0, "000050"));
            Gui.waitFor(() -> "Basel Stores".equals(cu.getFieldText(1)), "the existing customer");
            assertEquals("5000.00", cu.getFieldText(15));
            // A customer named in a voucher is not deleted.
            Gui.edt(() -> cu.Buttons[1].doClick());
            assertEquals(mm.Util.get_umsg(128), Gui.yesNo(true));
            assertEquals(mm.Util.get_umsg(118), Gui.dialog());
            assertEquals("Basel Stores", row("select Name from customers where Code='000050'"));

            // A new customer given another customer's name asks first; No keeps the name field.
            Gui.edt(() -> cu.handleEnter(0, 0, "000060"));
            Gui.waitFor(() -> !cu.getField(0).isEditable(), "the new customer");
            Gui.edt(() -> cu.handleEnter(1, 0, "Basel Stores"));
            assertEquals(mm.Util.get_msg(858), Gui.yesNo(false));
            assertEquals(1, cu.CurrentFnum);
            Gui.edt(() -> cu.exitScreen(0));
        } finally {
            // The other tests count the customers and their codes.
            try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
                s.execute("delete from customers where Code='000050'");
            }
        }
    }

    static String row(String q) {
        try { return Gui.query(DB, q); } catch (Exception e) { return null; }
    }

    /** The shown list window titled title (a plain JFrame holding the list's table). */
    static JList list(String title) throws Exception {
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class && title.equals(w.getTitle())), "the list " + title);
        for (JFrame w : Gui.windows(JFrame.class))
            if (w.getClass() == JFrame.class && title.equals(w.getTitle()))
                return (JList)((TableSorter)((JTable)Gui.find(w, JTable.class, null)).getModel()).getModel();
        return null;
    }
}

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/** ProgNum 12: budget items (functions 94, 95: MyBudgetItems on screen 35), their allocation per
 *  year (667, 668: MyBudgetAlloc on screen 93) and the budget reports (650, 652: MyReport5 3 and 4). */
public class BudgetTest {
    static final String DB = "dw_i15_budget";

    @Test
    public void itemsAreAllocatedAndReportedAgainstTheBalances() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        items(mm, 94, "Sales income", "Other income");
        items(mm, 95, "Staff costs");
        assertEquals("Other income", Gui.query(DB, "select Remark from multifl where Code='2' and Type=30"));
        assertEquals("Staff costs", Gui.query(DB, "select Remark from multifl where Code='1' and Type=31"));

        // Sales (a revenue account) and salaries (an expense account) get their budget items in the
        // chart of accounts; sales has 300 of revenue this year.
        int year = mm.Util.getDatefield(mm.Util.setDateStr(1), 3);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("update accounts set AccClass=1, SubClass=0, LowLevel=1, SSClass1='1' where Code='410100'");
            s.execute("update accounts set AccClass=1, SubClass=1, LowLevel=1, SSClass1='1' where Code='520200'");
            s.execute("insert into voucher (Voucher, Type, TDate, Curr, Rate, ULevel) values ('J1', 3, '" + year + "0105', 'NIS', 1, 0)");
            s.execute("insert into transact (Voucher, Type, Pos, TDate, Account, Amount, Cr, Curr, Rate, ULevel) values ('J1', 3, 0, '" + year + "0105', '410100', 300, 0, 'NIS', 1, 0)");
        }

        // Last year's revenue budget is 1000; this year's is 10% more.
        allocate(mm, 667, year - 1, "1000");
        assertEquals("1000.00", Gui.query(DB, "select Amount from budgets where Code='410100' and Type=1 and Year=" + (year - 1)));
        Gui.edt(() -> mm.function(667));
        MyBudgetAlloc a = Gui.window(MyBudgetAlloc.class);
        Gui.edt(() -> a.handleEnter(0, 0, "" + year));
        Gui.waitFor(() -> "410100".equals(a.getFieldText(1, 0)), "the budget accounts");
        assertEquals(1, a.Vdata.length);
        assertEquals("1000.00", a.getFieldText(3, 0));
        Gui.edt(() -> a.handleEnter(4, 0, "10"));
        Gui.waitFor(() -> "1100.00".equals(a.getFieldText(5, 0)), "the new budget");
        Gui.edt(() -> a.Buttons[0].doClick());
        Gui.waitFor(() -> !a.isShowing(), "the allocation to be saved");
        assertEquals("1100.00", Gui.query(DB, "select Amount from budgets where Code='410100' and Type=1 and Year=" + year));
        allocate(mm, 668, year, "500");

        // Budget accounts: each section, its items and their accounts.
        Gui.edt(() -> mm.function(650));
        JList l = list(mm.Util.get_msg(819));
        assertEquals("<<" + mm.Util.get_msg(393) + ">>", l.getColValue(0, 1));
        assertEquals("Sales income", l.getColValue(1, 1));
        assertEquals("410100", l.getColValue(2, 0));
        assertEquals("<<" + mm.Util.get_msg(394) + ">>", l.getColValue(4, 1));
        assertEquals("520200", l.getColValue(6, 0));

        // Current budget: the allocation, the balance so far, what is left and the yearly rate.
        Gui.edt(() -> mm.function(652));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(() -> { cd.setFieldText(mm.Util.getSavedDate(year + "0101"), 3); cd.setFieldText(mm.Util.getSavedDate(year + "1231"), 4); cd.OkButton(); });
        JList r = list(mm.Util.get_msg(821));
        assertEquals("410100", r.getColValue(2, 0));
        assertEquals("1100.00", r.getColValue(2, 2));
        assertEquals("300.00", r.getColValue(2, 3));
        assertEquals("800.00", r.getColValue(2, 4));
        assertEquals("520200", r.getColValue(6, 0));
        assertEquals("500.00", r.getColValue(6, 2));
    }

    /** Types the names into the rows of the budget items of function f and saves them with OK. */
    static void items(MyMenu mm, int f, String... names) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyBudgetItems t = Gui.window(MyBudgetItems.class);
        for (int i = 0; i < names.length; i++) {
            int r = i;
            Gui.edt(() -> t.handleEnter(1, r, names[r]));
        }
        Gui.edt(() -> t.Buttons[0].doClick());
        Gui.waitFor(() -> !t.isShowing(), "the items to be saved");
    }

    /** Allocates amount to the first budget account of function f for the year, as typed. */
    static void allocate(MyMenu mm, int f, int year, String amount) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyBudgetAlloc a = Gui.window(MyBudgetAlloc.class);
        Gui.edt(() -> a.handleEnter(0, 0, "" + year));
        Gui.waitFor(() -> !a.getFieldText(1, 0).equals(""), "the budget accounts");
        Gui.edt(() -> { a.handleEnter(5, 0, amount); a.Buttons[0].doClick(); });
        Gui.waitFor(() -> !a.isShowing(), "the allocation to be saved");
    }

    /** The newest shown list titled title (a plain JFrame holding the list's table). */
    static JList list(String title) throws Exception {
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class && title.equals(w.getTitle())), "the list " + title);
        JFrame f = null;
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class && title.equals(w.getTitle())) f = w;
        return (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/** The accounts list (function 81): accounts with their level, main account, class and budget
 *  item, after MyCheckAccounts has copied each main account's class to its sub-accounts. */
public class AccountListTest {
    static final String DB = "dw_i8_list";

    @Test
    public void listShowsAccountsWithTheirMainAccountsClass() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        // Revenue (410000) is made a profit-and-loss account; sales (410100) has a revenue budget item.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("update accounts set AccClass=1 where Code='410000'");
            s.execute("update accounts set SSClass1='1' where Code='410100'");
            s.execute("insert into multifl values ('1','Grants',30,0)");
        }
        // A main account 530000 with 79 sub-accounts: the list's 122 rows need three pages.
        AccountTreeTest.more(DB, 79);
        Gui.edt(() -> mm.function(81));
        JList jl = list(mm);
        int n = Integer.parseInt(Gui.query(DB, "select count(*) from accounts"));
        assertEquals(n, jl.getRowCount());
        int row = -1;
        for (int i = 0; i < n; i++) if ("410100".equals(jl.getColValue(i, 1))) row = i;
        assertEquals(Gui.query(DB, "select Name from accounts where Code='410100'"), jl.getColValue(row, 2));
        assertEquals("2", jl.getColValue(row, 3));
        assertEquals(Gui.query(DB, "select Name from accounts where Code='410000'"), jl.getColValue(row, 4));
        assertEquals(mm.Util.get_msg(403), jl.getColValue(row, 5));
        assertEquals("Grants", jl.getColValue(row, 6));
        assertEquals("1", Gui.query(DB, "select AccClass from accounts where Code='410100'"));
        assertEquals(mm.Util.get_msg(402), jl.getColValue(0, 5));

        // Printed (P, then the printer dialog) from page 1 to page 1: the first page alone, on the A4 paper chosen.
        Runnable p = () -> jl.tableView.dispatchEvent(new KeyEvent(jl.tableView, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'p'));
        File pdf = AccountTreeTest.print(p, "1", null);
        assertEquals(1, AccountTreeTest.pages(pdf).length);
        assertTrue(AccountTreeTest.run("pdfinfo", pdf.getPath()).contains("Page size:       595.28 x 836.22 pts"));
        // On A5 with From/To untouched, the proposed To page follows the new count: every page comes out, the last with the last row.
        String[] a5 = AccountTreeTest.pages(AccountTreeTest.print(p, null, "1"));
        assertTrue(a5[0].contains("Page 1/" + a5.length));
        assertTrue(a5[a5.length - 1].contains("Cost 79"));

        // A row opens its account to look at.
        int r = row;
        Gui.edt(() -> { jl.selectRow(r); jl.setPoint(r); });
        MyAccounts a = Gui.window(MyAccounts.class);
        Gui.waitFor(() -> "410100".equals(a.getFieldText(0)), "the account of the row");
        assertFalse(a.Buttons[2].isEnabled());
    }

    /** The newest shown list (a plain JFrame holding the list's table). */
    static JList list(MyMenu mm) throws Exception {
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class), "the accounts list");
        JFrame f = null;
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class) f = w;
        assertEquals(mm.Util.get_msg(400), f.getTitle());
        return (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
    }
}

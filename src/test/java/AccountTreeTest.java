import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** J27: the account tree (function 82): accounts under their main accounts, opened by a double click, printed. */
public class AccountTreeTest {
    static final String DB = "dw_i8_tree";

    @Test
    public void treeShowsOpensAndPrintsTheAccounts() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Gui.edt(() -> mm.function(82));
        MyAccountTree t = Gui.window(MyAccountTree.class);
        int main = Integer.parseInt(Gui.query(DB, "select count(*) from accounts where Level1=1"));
        assertEquals(main, t.rootNode.getChildCount());
        DefaultMutableTreeNode first = (DefaultMutableTreeNode)t.rootNode.getChildAt(0);
        assertEquals("<110000>" + Gui.query(DB, "select Name from accounts where Code='110000'"), first.getUserObject());
        assertEquals("<110100>" + Gui.query(DB, "select Name from accounts where Code='110100'"),
                     ((DefaultMutableTreeNode)first.getChildAt(0)).getUserObject());

        // A double click on row 2 (110100, under 110000) opens that account to look at.
        Gui.edt(() -> t.handleClick(2));
        MyAccounts a = Gui.window(MyAccounts.class);
        Gui.waitFor(() -> "110100".equals(a.getFieldText(0)), "the clicked account");
        assertEquals("110000", a.getFieldText(4));
        assertFalse(a.Buttons[2].isEnabled());
        Gui.edt(() -> a.exitScreen(0));

        // Print goes through the printer dialog to the PDF queue.
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> ((JButton)Gui.find(t, JButton.class, mm.Util.get_umsg(9))).doClick());
        OurPrinter p = Gui.window(OurPrinter.class);
        int pdf = ParamsTest.choice(p.getField(p.PnameF), "PDF");
        Gui.edt(() -> { p.setFieldText("" + pdf, p.PnameF); p.OkButton(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
        // Two more accounts: the tree's 45 rows need a second page.
        Gui.sql(DB).createStatement().execute("insert into accounts (Code,Name,Type,Level1,Father,LowLevel) values"
            + " ('520601','Stationery',1,3,'520600',1),('520900','Other expenses',1,2,'520000',1)");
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

        // Print goes through the printer dialog to the PDF queue: all pages, then page 2 alone.
        String[] all = print(mm, t, null);
        assertEquals(2, all.length);
        assertTrue(all[0].contains("110000") && all[1].contains("520900") && !all[0].contains("520900"));
        String[] second = print(mm, t, "2");
        assertEquals(1, second.length);
        assertTrue(second[0].contains("520900") && !second[0].contains("110000"));
    }

    /** Prints the tree on the PDF queue, all pages or the one given, and returns the text of each page of the PDF. */
    static String[] print(MyMenu mm, MyAccountTree t, String page) throws Exception {
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> ((JButton)Gui.find(t, JButton.class, mm.Util.get_umsg(9))).doClick());
        OurPrinter p = Gui.window(OurPrinter.class);
        int pdf = ParamsTest.choice(p.getField(p.PnameF), "PDF");
        Gui.edt(() -> {
            p.setFieldText("" + pdf, p.PnameF);
            if (page != null) { p.setFieldText("1", p.PageRangeF); p.setFieldText(page, p.PageRangeF + 1); p.setFieldText(page, p.PageRangeF + 2); }
            p.OkButton();
        });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
        String job = "-job_" + PrinterTest.jobs() + ".pdf";
        String[] text = new String[1];
        Gui.waitFor(() -> (text[0] = pdfText(new File(System.getProperty("user.home"), "PDF"), job)) != null, "the PDF of the job");
        return text[0].substring(0, text[0].lastIndexOf('\f')).split("\f");
    }

    /** The text of the finished PDF in dir whose name ends with job, as pdftotext reads it (a form feed ends each page), or null. */
    static String pdfText(File dir, String job) {
        File[] fs = dir.listFiles((d, n) -> n.endsWith(job));
        try {
            if (fs == null || fs.length == 0 || new ProcessBuilder("pdfinfo", fs[0].getPath()).start().waitFor() != 0) return null;
            return new String(new ProcessBuilder("pdftotext", fs[0].getPath(), "-").start().getInputStream().readAllBytes());
        } catch (Exception e) {
            return null;
        }
    }
}

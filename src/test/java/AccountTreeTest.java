import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** The account tree (function 82): accounts under their main accounts, opened by a double click, printed. */
public class AccountTreeTest {
    static final String DB = "dw_i8_tree";

    @Test
    public void treeShowsOpensAndPrintsTheAccounts() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // Two more accounts, and a main account 530000 with 79 sub-accounts: the tree's 125 rows need three pages.
        Gui.sql(DB).createStatement().execute("insert into accounts (Code,Name,Type,Level1,Father,LowLevel) values"
            + " ('520601','Stationery',1,3,'520600',1),('520900','Other expenses',1,2,'520000',1)");
        more(DB, 79);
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
        // The tree is wider than the page, so it is scaled; page by page every account is printed once.
        Runnable button = () -> ((JButton)Gui.find(t, JButton.class, mm.Util.get_umsg(9))).doClick();
        String[] all = pages(print(button, null, null));
        assertEquals(3, all.length);
        String text = String.join("", all);
        for (String code : Gui.query(DB, "select group_concat(Code) from accounts").split(","))
            assertTrue(code, text.indexOf(code) >= 0 && text.indexOf(code) == text.lastIndexOf(code));
        String[] second = pages(print(button, "2", null));
        assertEquals(1, second.length);
        assertEquals(all[1], second[0]);

        // With 110000 folded, row 2 is the next main account, and a double click there opens that one.
        Gui.edt(() -> t.tree.collapseRow(1));
        String next = ((String)((DefaultMutableTreeNode)t.rootNode.getChildAt(1)).getUserObject()).substring(1, 7);
        Gui.edt(() -> { java.awt.Rectangle r = t.tree.getRowBounds(2);
            t.tree.dispatchEvent(new java.awt.event.MouseEvent(t.tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 2, false)); });
        MyAccounts b = Gui.window(MyAccounts.class);
        Gui.waitFor(() -> next.equals(b.getFieldText(0)), "the clicked main account");
        Gui.edt(() -> b.exitScreen(0));
    }

    /** Adds main account 530000 with n sub-accounts 530001 on. */
    static void more(String db, int n) throws Exception {
        StringBuilder v = new StringBuilder("('530000','Other costs',1,1,'',0)");
        for (int i = 1; i <= n; i++) v.append(String.format(",('53%04d','Cost %d',1,2,'530000',1)", i, i));
        Gui.sql(db).createStatement().execute("insert into accounts (Code,Name,Type,Level1,Father,LowLevel) values " + v);
    }

    /** Opens the printer dialog by open, chooses the paper size given (or keeps it), prints on the PDF queue all pages
     *  or the one given, and returns the job's PDF. */
    static File print(Runnable open, String page, String paper) throws Exception {
        int jobs = PrinterTest.jobs();
        Gui.edt(open::run);
        OurPrinter p = Gui.window(OurPrinter.class);
        int pdf = ParamsTest.choice(p.getField(p.PnameF), "PDF");
        Gui.edt(() -> {
            p.setFieldText("" + pdf, p.PnameF);
            if (paper != null) p.setFieldText(paper, p.PsizeF);
            if (page != null) { p.setFieldText("1", p.PageRangeF); p.setFieldText(page, p.PageRangeF + 1); p.setFieldText(page, p.PageRangeF + 2); }
            p.OkButton();
        });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
        String job = "-job_" + PrinterTest.jobs() + ".pdf";
        File[] out = new File[1];
        Gui.waitFor(() -> (out[0] = finished(new File(System.getProperty("user.home"), "PDF"), job)) != null, "the PDF of the job");
        return out[0];
    }

    /** The text of each page of a PDF, as pdftotext reads it (a form feed ends each page). */
    static String[] pages(File pdf) throws Exception {
        String text = run("pdftotext", pdf.getPath(), "-");
        return text.substring(0, text.lastIndexOf('\f')).split("\f");
    }

    static String run(String... command) throws Exception {
        return new String(new ProcessBuilder(command).start().getInputStream().readAllBytes());
    }

    /** The finished PDF in dir whose name ends with job (pdfinfo reads it), or null. */
    static File finished(File dir, String job) {
        File[] fs = dir.listFiles((d, n) -> n.endsWith(job));
        try {
            return fs == null || fs.length == 0 || new ProcessBuilder("pdfinfo", fs[0].getPath()).start().waitFor() != 0 ? null : fs[0];
        } catch (Exception e) {
            return null;
        }
    }
}

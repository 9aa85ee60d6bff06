/*
 * Defines store 01 on the code screen of function 87 and checks it is stored in multifl as type 10
 * with its name in Remark. It then opens the store list, expects one row, and opens that row to
 * see the store shown again.
 */
import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/** Stores are defined as code type 10 (function 87) and listed (function 88, MJ.generate(10)). */
public class StoresTest {
    static final String DB = "dw_i10_stores";

    @Test
    public void storeIsSavedAndListed() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Gui.edt(() -> mm.function(87));
        Screen s = Gui.window(Screen.class);
        assertEquals(mm.Util.get_msg(117), s.getTitle());
        // The code goes through handleEnter so the screen processes it; the name is only set as
        // text before Buttons[2] saves.
        Gui.edt(() -> { s.handleEnter(0, 0, "01"); s.setFieldText("Main store", 1); s.Buttons[2].doClick(); });
        Gui.waitFor(() -> "Main store".equals(q("select Remark from multifl where Code='01' and Type=10")), "the saved store");
        Gui.edt(() -> s.exitScreen(0));

        Gui.edt(() -> mm.function(88));
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class), "the store list");
        JFrame f = null;
        // The list is the plain JFrame, not a subclass; if several match, the last one Gui.windows
        // returns is kept.
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class) f = w;
        JList jl = (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
        assertEquals(1, jl.getRowCount());
        // A row opens the store read-only.
        Gui.edt(() -> { jl.selectRow(0); jl.setPoint(0); });
        Gui.waitFor(() -> Gui.windows(Screen.class).size() == 1 && "Main store".equals(Gui.windows(Screen.class).get(0).getFieldText(1)), "the store's screen");
        Screen shown = Gui.windows(Screen.class).get(0);
        assertEquals("01", shown.getFieldText(0));
        Gui.edt(() -> { shown.exitScreen(0); jl.close_jframe(); });
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The code tables (newScreen 1001-1035 on generic screen 1, keyed on multifl by type). */
public class CodeTablesTest {
    static final String DB = "dw_i8_codes";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
    }

    static String remark(int type, String code) throws Exception {
        return Gui.query(DB, "select Remark from multifl where Type=" + type + " and Code='" + code + "'");
    }

    @Test
    public void codeIsAddedFoundChangedAndDeleted() throws Exception {
        // A city (type 3, function 135) shares the table with the customer classes below.
        Gui.edt(() -> mm.function(135));
        Screen city = Gui.window(Screen.class);
        Gui.edt(() -> { city.handleEnter(0, 0, city.getFieldText(0)); city.handleEnter(1, 0, "Amman"); city.Buttons[2].doClick(); });
        Gui.waitFor(() -> "Amman".equals(q(() -> remark(3, "00001"))), "the city");
        Gui.edt(() -> city.exitScreen(0));

        // Customer classes (type 2, function 133): the key offers the next free code.
        Gui.edt(() -> mm.function(133));
        Screen s = Gui.window(Screen.class);
        assertEquals(mm.Util.get_msg(14), s.getTitle());
        assertEquals("00001", s.getFieldText(0));
        Gui.edt(() -> { s.handleEnter(0, 0, "00001"); s.handleEnter(1, 0, "Wholesale"); s.handleEnter(2, 0, "5"); s.Buttons[2].doClick(); });
        Gui.waitFor(() -> "Wholesale".equals(q(() -> remark(2, "00001"))), "the saved class");
        assertEquals("5", Gui.query(DB, "select Value1 from multifl where Type=2 and Code='00001'"));
        Gui.waitFor(() -> "00002".equals(s.getFieldText(0)), "the next code");

        // F2 lists the codes of this type only; picking one loads it.
        Gui.edt(() -> s.handleFKey(0, 0, KeyEvent.VK_F2));
        Gui.waitFor(() -> s.JJ.Shown, "the code list");
        assertEquals(1, s.JJ.getRowCount());
        assertEquals("00001", s.JJ.getColValue(0, 0));
        assertEquals("Wholesale", s.JJ.getColValue(0, 1));
        Gui.edt(() -> { s.JJ.selectRow(0); if (s.JJ.setPoint(0)) s.JJ.close_jframe(); });
        Gui.waitFor(() -> "Wholesale".equals(s.getFieldText(1)), "the picked class");

        Gui.edt(() -> { s.setFieldText("Retail", 1); s.Buttons[2].doClick(); });
        Gui.waitFor(() -> "Retail".equals(q(() -> remark(2, "00001"))), "the changed class");

        Gui.edt(() -> s.handleEnter(0, 0, "00001"));
        Gui.waitFor(() -> "Retail".equals(s.getFieldText(1)), "the class found by its code");
        Gui.edt(() -> s.Buttons[1].doClick());
        assertEquals(mm.Util.get_umsg(128), Gui.yesNo(true));
        Gui.waitFor(() -> q(() -> remark(2, "00001")) == null, "the class to be deleted");
        assertEquals("Amman", remark(3, "00001"));
        Gui.edt(() -> s.exitScreen(0));
    }

    @Test
    public void eachCodeTableNeedsItsRight() throws Exception {
        Utilities u = mm.Util;
        int r = u.MyProj.RightsMsg;
        String all = u.UsersData[u.UserNum][r];
        try {
            // Right 4 (customer classes, cities, salesmen, cost centres ...) cleared: '3' keeps rights 5 and 6.
            u.UsersData[u.UserNum][r] = "73" + all.substring(2);
            assertNull(open(133));
            assertNull(open(136));
            assertEquals(u.get_msg(39), open(156)); // stock classes need right 54, not 4
            // Right 54 (character 17, bit 1) cleared: stock and service classes are refused.
            u.UsersData[u.UserNum][r] = all.substring(0, 17) + "6" + all.substring(18);
            assertNull(open(156));
            assertNull(open(157));
            assertEquals(u.get_msg(14), open(133));
            // Right 52 (character 17, bit 4) cleared: stores are refused.
            u.UsersData[u.UserNum][r] = all.substring(0, 17) + "3" + all.substring(18);
            assertNull(open(87));
        } finally {
            u.UsersData[u.UserNum][r] = all;
        }
        assertEquals(u.get_msg(117), open(87));
    }

    /** Runs menu function f and returns the title of the code-table screen it opened, or null. */
    static String open(int f) throws Exception {
        Gui.edt(() -> mm.function(f));
        Gui.settle();
        Gui.settle();
        java.util.List<Screen> l = Gui.windows(Screen.class);
        if (l.isEmpty()) return null;
        Screen s = l.get(0);
        assertTrue(l.size() == 1);
        Gui.edt(() -> s.exitScreen(0));
        Gui.waitFor(() -> !s.isShowing(), "the screen to close");
        return s.getTitle();
    }

    interface Q { String get() throws Exception; }

    static String q(Q f) {
        try { return f.get(); } catch (Exception e) { throw new RuntimeException(e); }
    }
}

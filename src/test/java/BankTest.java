/*
 * One test stores a city in multifl (Type 3), switches the menu to English, enters a bank on the
 * generic screen and checks the saved banks row, then opens the bank list and chooses its row to
 * reopen the bank. The city is inserted first because the code AM typed into field 3 is looked up
 * to fill field 4 with Amman.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** Banks (function 56, the generic screen 15) and their list (function 57, list 7), in English. */
public class BankTest {
    static final String DB = "dw_i9_bank";

    @Test
    public void bankIsSavedAndListed() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into multifl (Code,Remark,Type,Value1) values ('AM','Amman',3,0)");
        }
        Gui.edt(() -> mm.function(76));
        // Function 76 changes the language; the test waits for Util.Mode 0 and the menu showing
        // again, since the English title "Banks" is asserted next.
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");

        Gui.edt(() -> mm.function(56));
        Screen bk = Gui.window(Screen.class);
        assertEquals("Banks", bk.getTitle());
        // Bank codes are numbered automatically (user parameter 80).
        Gui.waitFor(() -> "00000001".equals(bk.getFieldText(0)), "the first bank code");
        Gui.edt(() -> {
            bk.handleEnter(0, 0, "00000001");
            bk.handleEnter(1, 0, "Arab Bank");
            bk.handleEnter(2, 0, "Shmeisani");
            bk.handleEnter(3, 0, "AM");
            bk.handleEnter(5, 0, "065551234");
        });
        Gui.waitFor(() -> "Amman".equals(bk.getFieldText(4)), "the city name");
        // Buttons[2] saves; the wait polls until the row exists, as row gives null meanwhile.
        Gui.edt(() -> bk.Buttons[2].doClick());
        Gui.waitFor(() -> "Arab Bank".equals(row("select Name from banks where Code='00000001'")), "the bank");
        assertEquals("Shmeisani|AM|065551234", row("select concat_ws('|',Address,City,Phone1) from banks where Code='00000001'"));
        // The screen moves on to the next code.
        assertEquals("00000002", bk.getFieldText(0));
        Gui.edt(() -> bk.exitScreen(0));

        Gui.edt(() -> mm.function(57));
        JList list = CustomerTest.list(mm.Util.get_msg(0));
        assertEquals(1, list.getRowCount());
        assertEquals("Code", list.getColumnName(0));
        assertEquals("00000001", list.getColValue(0, 0));
        assertEquals("Arab Bank", list.getColValue(0, 1));
        assertEquals("Shmeisani", list.getColValue(0, 2));
        assertEquals("065551234", list.getColValue(0, 3));
        // Choosing the row shows the bank on its screen.
        Gui.edt(() -> { list.selectRow(0); list.setPoint(0); });
        Gui.waitFor(() -> Gui.windows(Screen.class).stream().anyMatch(w -> "Arab Bank".equals(w.getFieldText(1))), "the chosen bank");
        Gui.edt(list::close_jframe);
    }

    /**
     * Any exception from the query gives null, so it can be used inside waitFor conditions.
     */
    static String row(String q) {
        try { return Gui.query(DB, q); } catch (Exception e) { return null; }
    }
}

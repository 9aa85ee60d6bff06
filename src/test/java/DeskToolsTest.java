import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import javax.swing.JButton;
import org.junit.Test;

/** J22: the popup menu's clock, calendar, calculator and prayer times. */
public class DeskToolsTest {
    static void popup(MyMenu mm, int item) {
        MenuItem mi = mm.PM.getItem(item);
        Gui.edt(() -> { for (ActionListener l : mi.getActionListeners()) l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, "" + item)); });
    }

    @Test
    public void popupItemsOpenTheDeskTools() throws Exception {
        MyMenu mm = Session.diwanw("dwtools", 1);

        popup(mm, 0);
        Gui.waitFor(() -> mm.Clk != null && mm.Clk.win.isShowing() && !mm.Clk.time.getText().isEmpty(), "the clock");
        Clock clock = mm.Clk;
        popup(mm, 0);
        Gui.waitFor(() -> mm.Clk == null && !clock.running, "the clock to stop");

        popup(mm, 1);
        assertTrue(Gui.window(OurCal.class).isShowing());

        popup(mm, 2);
        OurCalc calc = Gui.window(OurCalc.class);
        for (String key : new String[] {" 2 ", " + ", " 3 ", " * ", " 4 ", " = "})
            Gui.edt(() -> ((JButton)Gui.find(calc, JButton.class, key)).doClick());
        Gui.waitFor(() -> "20.0".equals(calc.Txtfld.getText()), "2 + 3 * 4 = 20 (applied in order)");

        popup(mm, 3);
        PrayCal pray = Gui.window(PrayCal.class);
        byte[] table = Files.readAllBytes(Paths.get("fonts.bin"));
        Date today = new Date();
        // The times start at byte 10496 of fonts.bin: 12 bytes (6 hour, minute pairs) a day, 31 days a month.
        int at = 10496 + (today.getMonth() * 31 + today.getDate() - 1) * 12;
        assertEquals(String.format(" %02d %02d ", table[at], table[at + 1]), pray.Lbl1[6].getText());
    }
}

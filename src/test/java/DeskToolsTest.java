import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import javax.swing.JButton;
import org.junit.Test;

/** The popup menu's clock, calendar, calculator and prayer times, opened as a user does (F12 or a right-click on the main window). */
public class DeskToolsTest {
    /** Right-clicks the main window left of the centred windows and picks popup item n. */
    static void popup(int n) throws Exception {
        Robot r = new Robot();
        r.mouseMove(150, 400);
        r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        r.waitForIdle();
        pick(n);
    }

    /** Picks item n of the shown popup: the first Down selects item 0, each further Down the next one; Enter chooses. */
    static void pick(int n) throws Exception {
        Thread.sleep(300);
        for (int i = 0; i <= n; i++) Gui.press(KeyEvent.VK_DOWN);
        Gui.press(KeyEvent.VK_ENTER);
    }

    @Test
    public void popupItemsOpenTheDeskTools() throws Exception {
        MyMenu mm = Session.diwanw("dwtools", 1);

        // F12 on the main window after login opens the popup.
        Gui.waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() == mm.OM, "the main window to take the keys");
        Gui.press(KeyEvent.VK_F12);
        pick(0);
        Gui.waitFor(() -> mm.Clk != null && mm.Clk.win.isShowing() && !mm.Clk.time.getText().isEmpty(), "the clock");
        Clock clock = mm.Clk;
        popup(0);
        Gui.waitFor(() -> mm.Clk == null && !clock.running, "the clock to stop");

        popup(1);
        assertTrue(Gui.window(OurCal.class).isShowing());

        popup(2);
        OurCalc calc = Gui.window(OurCalc.class);
        for (String key : new String[] {" 2 ", " + ", " 3 ", " * ", " 4 ", " = "})
            Gui.edt(() -> ((JButton)Gui.find(calc, JButton.class, key)).doClick());
        Gui.waitFor(() -> "20.0".equals(calc.Txtfld.getText()), "2 + 3 * 4 = 20 (applied in order)");
        // AC drops the pending *: * AC 5 = gives 5; after CE an operator on the empty display is taken: CE + 2 = gives 2.
        for (String key : new String[] {" * ", "AC ", " 5 ", " = "})
            javax.swing.SwingUtilities.invokeAndWait(() -> ((JButton)Gui.find(calc, JButton.class, key)).doClick());
        assertEquals("5.0", calc.Txtfld.getText());
        for (String key : new String[] {"CE ", " + ", " 2 ", " = "})
            javax.swing.SwingUtilities.invokeAndWait(() -> ((JButton)Gui.find(calc, JButton.class, key)).doClick());
        assertEquals("2.0", calc.Txtfld.getText());

        popup(3);
        PrayCal pray = Gui.window(PrayCal.class);
        byte[] table = Files.readAllBytes(Paths.get("fonts.bin"));
        Date today = new Date();
        // The times start at byte 10496 of fonts.bin: 12 bytes (6 hour, minute pairs) a day, 31 days a month.
        int at = 10496 + (today.getMonth() * 31 + today.getDate() - 1) * 12;
        assertEquals(String.format(" %02d %02d ", table[at], table[at + 1]), pray.Lbl1[6].getText());
    }
}

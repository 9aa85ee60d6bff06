import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import javax.help.JHelp;
import javax.swing.JFrame;
import org.junit.Test;

/** F1 pressed on the main window opens the help on the program's own index page, in Arabic and in English. */
public class HelpTest {
    /** Presses F1 on the main window and returns the help frame that opens. */
    static JFrame f1(MyMenu mm) throws Exception {
        Gui.waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() == mm.OM, "the main window to take the keys");
        Gui.press(KeyEvent.VK_F1);
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(f -> Gui.find(f, JHelp.class, null) != null), "the help window");
        return Gui.windows(JFrame.class).stream().filter(f -> Gui.find(f, JHelp.class, null) != null).findFirst().get();
    }

    static URL firstPage(JFrame frame) throws Exception {
        JHelp help = (JHelp)Gui.find(frame, JHelp.class, null);
        Gui.waitFor(() -> help.getModel().getCurrentURL() != null, "the first page");
        URL page = help.getModel().getCurrentURL();
        assertTrue(new File(page.toURI()).isFile());
        return page;
    }

    @Test
    public void f1OpensTheProgramsHelp() throws Exception {
        MyMenu mm = Session.diwanw("dwhelp", 1);
        JFrame frame = f1(mm);
        URL page = firstPage(frame);
        assertTrue(page.toString(), page.toString().endsWith("diwanw.hlp/afiles/index.htm"));
        assertTrue(!frame.getComponentOrientation().isLeftToRight());
        Gui.edt(frame::dispose);

        // In English (function 76 switches the language) F1 opens the English pages.
        OurMenu ar = mm.OM;
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.OM != ar && mm.OM.isShowing(), "the English main window");
        assertEquals(0, mm.Util.Mode);
        frame = f1(mm);
        page = firstPage(frame);
        assertTrue(page.toString(), page.toString().endsWith("help/efiles/index.htm"));
        assertTrue(frame.getComponentOrientation().isLeftToRight());
    }
}

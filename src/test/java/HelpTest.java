import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import javax.help.JHelp;
import javax.swing.JFrame;
import org.junit.Test;

/** J23: F1 on the main window opens the help on the program's own index page. */
public class HelpTest {
    @Test
    public void f1OpensTheProgramsHelp() throws Exception {
        MyMenu mm = Session.diwanw("dwhelp", 1);
        Gui.edt(() -> mm.sortFkeys(112));
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(f -> Gui.find(f, JHelp.class, null) != null), "the help window");
        JFrame frame = Gui.windows(JFrame.class).stream().filter(f -> Gui.find(f, JHelp.class, null) != null).findFirst().get();
        JHelp help = (JHelp)Gui.find(frame, JHelp.class, null);
        Gui.waitFor(() -> help.getModel().getCurrentURL() != null, "the first page");
        URL page = help.getModel().getCurrentURL();
        assertTrue(page.toString(), page.toString().endsWith("diwanw.hlp/afiles/index.htm"));
        assertTrue(new File(page.toURI()).isFile());
        assertTrue(!frame.getComponentOrientation().isLeftToRight());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MyDbase starts as the README says and shows its login window. */
public class DiwanwStartTest {
    @Test
    public void diwanwShowsLogin() throws Exception {
        MyUserID ui = Gui.startDiwanw("dwtest", 1);
        assertTrue(ui.isShowing());
        assertEquals("diwanw", ui.Util.ProgName);
        assertEquals("", Utilities.Maxdate);
    }
}

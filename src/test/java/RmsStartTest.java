import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MyRMS starts as the README says and shows its login window. */
public class RmsStartTest {
    @Test
    public void rmsShowsLogin() throws Exception {
        MyUserID ui = Gui.startRms("rmstest");
        assertTrue(ui.isShowing());
        assertEquals("rms", ui.Util.ProgName);
    }
}

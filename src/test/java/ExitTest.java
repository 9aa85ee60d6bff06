/*
 * Exits through menu function 196 twice: "no" must leave the main window showing, "yes" must reach
 * System.exit with status 0. A security manager catches the exit, records the status and throws,
 * so the test JVM keeps running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import org.junit.Test;

/** Exit from the menu asks first; "no" keeps the program, "yes" ends it. */
public class ExitTest {
    /**
     * Volatile because the exit may come on another thread than the polling test.
     */
    static volatile Integer status;

    @Test
    @SuppressWarnings("removal")
    public void exitAsksThenEnds() throws Exception {
        MyMenu mm = Session.diwanw("dwexit", 1);
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed.
            public void checkPermission(Permission p) {}
            public void checkExit(int s) {
                status = s;
                throw new SecurityException("exit");
            }
        });
        try {
            Gui.edt(() -> mm.function(196));
            assertEquals(mm.Util.get_umsg(111), Gui.yesNo(false));
            Thread.sleep(300);
            assertTrue(mm.OM.isShowing());

            Gui.edt(() -> mm.function(196));
            Gui.yesNo(true);
            Gui.waitFor(() -> status != null, "System.exit");
            assertEquals(0, (int)status);
        } finally {
            // Restored even on failure, so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }
}

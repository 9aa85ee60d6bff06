/*
 * Drives the desk menu through its side buttons on the event thread. Button 8 locks the menu and,
 * pressed again while locked, asks for the password; button 0 opens a letter keypad whose choice
 * becomes the serial prefix. Both tests share one session, opened once in start, so the lock test
 * ends unlocked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lock and unlock the workstation, the voucher serial prefix letter (side buttons 8 and 0). */
public class DesktopTest {
    static MyMenu1 mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = (MyMenu1)Session.diwanw("dwdesk", 1);
    }

    static void side(int n) {
        Gui.edt(() -> mm.Icons[n].doClick());
    }

    @Test
    public void lockBlocksTheMenuUntilThePasswordIsGiven() throws Exception {
        // Sets the stored value that unlockWith("pw") later matches and "wrong" does not.
        mm.Util.UsersData[0][3] = "pw";
        side(8);
        Gui.waitFor(() -> mm.Locked, "lock");
        // While locked, newScreen gives null, so no screen opens.
        assertNull(mm.newScreen("", 1002));

        side(8);
        unlockWith("wrong");
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        assertTrue(mm.Locked);

        side(8);
        unlockWith("pw");
        Gui.waitFor(() -> !mm.Locked, "unlock");
    }

    /**
     * Types the password and closes the frame with true, as if confirmed.
     */
    static void unlockWith(String password) throws Exception {
        findFrame f = Gui.window(findFrame.class);
        Gui.edt(() -> { ((PasswordField)f.Tx).setText(password); f.close_fframe(true); });
    }

    @Test
    public void serialKeySetsThePrefixLetter() throws Exception {
        side(0);
        MySerial ms = Gui.window(MySerial.class);
        Gui.edt(() -> ((javax.swing.JButton)Gui.find(ms, javax.swing.JButton.class, "K")).doClick());
        Gui.waitFor(() -> !ms.isShowing(), "the keypad to close");
        assertEquals('K', mm.Util.MyProj.serChar);
        Gui.waitFor(() -> "K".equals(mm.Icons[0].getText()), "the letter on side button 0");
        // The keypad is disposed, not just hidden.
        assertFalse(ms.isDisplayable());
    }
}

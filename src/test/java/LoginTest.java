import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Log in and switch user in MyDbase. */
public class LoginTest {
    @Test
    public void loginRefusesThenAcceptsAndSwitchesUser() throws Exception {
        Gui.dropDatabases("dwtest");
        MyUserID ui = Gui.startDiwanw("dwtest", 1);
        Utilities u = ui.Util;
        String today = ui.getFieldText(2);
        assertEquals(u.get_umsg(11), ui.getTitle()); // its own title, not the blank message 0

        // Unlicensed, every date is refused.
        Gui.login(ui, "1", "", today);
        assertEquals(u.get_umsg(120), Gui.dialog());

        Utilities.Maxdate = "21001231";
        Gui.login(ui, "7", "", today);
        assertEquals(u.get_umsg(101), Gui.dialog());
        u.UsersData[0][3] = "pw";
        Gui.login(ui, "1", "", today);
        assertEquals(u.get_umsg(102), Gui.dialog());
        Gui.login(ui, "1", "pw", today);
        OurMenu om = Gui.window(OurMenu.class);
        assertEquals("1", u.User_code);
        assertTrue(u.MainUser);
        assertFalse(ui.isShowing());

        // Switch user (menu case 77) opens the login again; logging in restarts the user.
        Gui.edt(() -> ui.MM.function(77));
        MyUserID again = Gui.window(MyUserID.class);
        Gui.login(again, "1", "pw", today);
        Gui.waitFor(() -> !again.isShowing(), "second login to close");
        assertEquals("1", u.User_code);
    }
}

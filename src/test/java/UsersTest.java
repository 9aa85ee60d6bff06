/*
 * Adds user 2 as the main user through function 175 and checks the stored user parameters. It then
 * renames that user, logs in as user 2, and confirms this user cannot open function 175.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Define users (menu function 175, main user only): add and change a user, who can then log in. */
public class UsersTest {
    /**
     * Reads parameter pos of the users record with Unum 1 in dw_a2.
     */
    static String param(int pos) throws Exception {
        return Gui.userParam("dw_a2", 1, pos);
    }

    @Test
    public void addedUserIsSavedChangedAndLogsIn() throws Exception {
        MyMenu mm = Session.diwanw("dw_a2", 1);
        Utilities u = mm.Util;

        Gui.edt(() -> mm.function(175));
        MyUserID add = Gui.window(MyUserID.class);
        Gui.edt(() -> add.handleEnter(0, 0, "2"));
        // A new user's level field is filled with 9 once the code has been entered.
        Gui.waitFor(() -> "9".equals(add.getFieldText(2)), "the new user's default level");
        Gui.edt(() -> { add.setFieldText("Clerk", 1); add.setFieldText("3", 2); add.OkButton(); });
        Gui.waitFor(() -> !add.isShowing(), "the users screen to close");
        // Saving writes one users row per message, so the count equals UsrMsgCount.
        assertEquals("" + u.UsrMsgCount, Gui.query("dw_a2", "select count(*) from users where Unum=1"));
        assertEquals("2", param(0));
        assertEquals("Clerk", param(1));
        assertEquals("3", param(2));

        Gui.edt(() -> mm.function(175));
        MyUserID edit = Gui.window(MyUserID.class);
        Gui.edt(() -> edit.handleEnter(0, 0, "2"));
        Gui.waitFor(() -> "Clerk".equals(edit.getFieldText(1)), "the user's name");
        assertEquals("3", edit.getFieldText(2));
        Gui.edt(() -> { edit.setFieldText("Cashier", 1); edit.OkButton(); });
        Gui.waitFor(() -> !edit.isShowing(), "the users screen to close");
        assertEquals("Cashier", param(1));

        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "2", "", null);
        Gui.waitFor(() -> !login.isShowing(), "the login to close");
        assertEquals("2", u.User_code);
        assertFalse(u.MainUser);
        assertEquals(3, u.UserLevel);
        // Only the main user may define users.
        Gui.edt(() -> mm.function(175));
        // Nothing should open here, so there is no condition to poll; the pause gives the function
        // time to open a window if it were going to.
        Thread.sleep(1000);
        assertTrue(Gui.windows(MyUserID.class).isEmpty());
    }
}

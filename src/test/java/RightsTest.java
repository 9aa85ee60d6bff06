/*
 * Gives the clerk added under code 2 no right 1 through the user-rights screen, then logs in as
 * that clerk and checks that checkUserRights refuses right 1 and still grants right 2. The stored
 * rights parameter of user 2 is read before and after the save: its leading character goes from
 * "7" to "3".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** User rights (menu function 176): clearing a right and saving changes what checkUserRights answers. */
public class RightsTest {
    @Test
    public void clearedRightIsSavedAndRefusedAfterLogin() throws Exception {
        MyMenu mm = Session.diwanw("dw_a3", 1);
        Utilities u = mm.Util;
        Session.addClerk(mm);
        assertTrue(Gui.userParam("dw_a3", 1, u.MyProj.RightsMsg).startsWith("7"));

        Gui.edt(() -> mm.function(176));
        UserRights ur = Gui.window(UserRights.class);
        Gui.edt(() -> ur.handleEnter(0, 0, "2"));
        // Field 0 turning read-only shows that the rights of code 2 have loaded.
        Gui.waitFor(() -> !ur.getField(0).isEditable(), "the rights list");
        // Row 0 is right 1, named by line "1" of messages/diwanw1a.usr, and granted.
        assertEquals(new MsgFile("messages/diwanw1a.usr", 121, 3001).get_msg(1), ur.getFieldText(3, 0));
        assertEquals("1", ur.getFieldText(4, 0));
        Gui.edt(() -> { ur.setFieldText("0", 4, 0); ur.OkButton(); });
        // Field 0 becomes editable again once the save is done.
        Gui.waitFor(() -> ur.getField(0).isEditable(), "the rights to be saved");
        assertTrue(Gui.userParam("dw_a3", 1, u.MyProj.RightsMsg).startsWith("3"));

        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "2", "", null);
        Gui.waitFor(() -> !login.isShowing(), "the login to close");
        // u belongs to mm, so after the log-in it answers for code 2.
        assertFalse(u.checkUserRights(1));
        assertTrue(u.checkUserRights(2));
    }
}

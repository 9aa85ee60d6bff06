import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Change your own password (menu function 68); the next login takes the new one. */
public class PasswordTest {
    @Test
    public void newPasswordIsSavedAndTakenByTheNextLogin() throws Exception {
        MyMenu mm = Session.diwanw("dw_a1", 1);
        Utilities u = mm.Util;

        Gui.edt(() -> mm.function(68));
        MyUserID ch = Gui.window(MyUserID.class);
        // A wrong old password, or a new one not confirmed, is refused and nothing is saved.
        Gui.edt(() -> { ch.setFieldText("bad", 0); ch.setFieldText("pw2", 1); ch.setFieldText("pw2", 2); ch.OkButton(); });
        assertEquals(u.get_umsg(102), Gui.dialog());
        Gui.edt(() -> { ch.setFieldText("", 0); ch.setFieldText("pw2", 1); ch.setFieldText("pw3", 2); ch.OkButton(); });
        assertEquals(u.get_umsg(102), Gui.dialog());
        assertEquals("", Gui.userParam("dw_a1", 0, 3));

        Gui.edt(() -> { ch.setFieldText("", 0); ch.setFieldText("pw2", 1); ch.setFieldText("pw2", 2); ch.OkButton(); });
        Gui.waitFor(() -> !ch.isShowing(), "the password screen to close");
        assertEquals("pw2", Gui.userParam("dw_a1", 0, 3));

        // Switch user (function 77): the old empty password no longer gets in, the new one does.
        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "1", "", null);
        assertEquals(u.get_umsg(102), Gui.dialog());
        Gui.login(login, "1", "pw2", null);
        Gui.waitFor(() -> !login.isShowing(), "the login to close");
        assertEquals("1", u.User_code);
    }
}

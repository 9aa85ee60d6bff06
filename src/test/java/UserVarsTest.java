import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** User variables (menu function 178): saved as user parameters, read back, and used at the user's login. */
public class UserVarsTest {
    static String param(int pos) throws Exception {
        return Gui.userParam("dw_a4", 1, pos);
    }

    @Test
    public void variablesAreSavedReadBackAndUsed() throws Exception {
        MyMenu mm = Session.diwanw("dw_a4", 1);
        Utilities u = mm.Util;
        // The cash account must be in the chart, so the database is created first (function 69).
        Session.createDatabase(mm);
        Session.addClerk(mm);
        String cash = Gui.query("dw_a4", "select Code from accounts where LowLevel<>0 and Type<=1 order by Code");

        Gui.edt(() -> mm.function(178));
        MyUserVars uv = Gui.window(MyUserVars.class);
        Gui.edt(() -> uv.handleEnter(0, 0, "2"));
        Gui.waitFor(() -> "3".equals(uv.getFieldText(3)), "the user's values");
        // An account that is not a cash account is refused and nothing is saved.
        Gui.edt(() -> { uv.setFieldText("B", 2); uv.setFieldText("4", 3); uv.setFieldText("1", 4); uv.setFieldText("999", 6); uv.OkButton(); });
        assertEquals(u.get_umsg(115), Gui.dialog());
        assertEquals("3", param(2));
        Gui.edt(() -> { uv.setFieldText(cash, 6); uv.OkButton(); });
        Gui.waitFor(() -> !uv.isShowing(), "the user variables screen to close");
        assertEquals("B", param(67));
        assertEquals("4", param(2));
        assertEquals("1", param(66));
        assertEquals(cash, Gui.query("dw_a4", "select Account from defaccs where UserCode='2'"));

        Gui.edt(() -> mm.function(178));
        MyUserVars again = Gui.window(MyUserVars.class);
        Gui.edt(() -> again.handleEnter(0, 0, "2"));
        Gui.waitFor(() -> cash.equals(again.getFieldText(6)), "the saved cash account");
        assertEquals("B", again.getFieldText(2));
        assertEquals("4", again.getFieldText(3));
        Gui.edt(() -> again.exitScreen(2));

        // The user's login takes the level, voucher letter and one-level flag.
        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        Gui.login(login, "2", "", null);
        Gui.waitFor(() -> !login.isShowing(), "the login to close");
        Gui.settle(); // the login's restart of the user has run
        assertEquals(4, u.UserLevel);
        assertEquals('B', u.MyProj.serChar);
        assertTrue(u.OneLevel);
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Field tables use message 0 for "no label": such a field shows no label text, in Arabic and in English. */
public class NoLabelTest {
    @Test
    public void labelZeroShowsNoText() throws Exception {
        MyMenu mm = Session.diwanw("dw_i21_label", 1);
        for (int mode : new int[] {1, 0}) {
            Gui.edt(() -> mm.function(178));
            MyUserVars uv = Gui.window(MyUserVars.class);
            assertEquals(mode, mm.Util.Mode);
            // Fields 1 and 7 (the user's name and the cash account's name) take message 0; the fields before them keep their labels.
            assertEquals("", uv.getField(1).Fname);
            assertEquals("", uv.getField(7).Fname);
            assertNotEquals("", uv.getField(0).Fname);
            assertNotEquals("", uv.getField(6).Fname);
            Gui.edt(() -> uv.exitScreen(2));
            Gui.waitFor(() -> !uv.isShowing(), "the user variables screen to close");
            if (mode == 1) {
                OurMenu ar = mm.OM;
                Gui.edt(() -> mm.function(76));
                Gui.waitFor(() -> mm.OM != ar && mm.OM.isShowing(), "the English main window");
            }
        }
    }
}

/*
 * Starts a session in Mode 1 with a right-to-left menu and calls function 76. It then waits for a
 * different OurMenu instance to be showing. The new menu must be in Mode 0 and left-to-right, and
 * the same message 26 must now read differently.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Switching the language rebuilds the menu in the other language and direction. */
public class LanguageTest {
    @Test
    public void switchTurnsArabicMenuIntoEnglish() throws Exception {
        MyMenu mm = Session.diwanw("dwlang", 1);
        OurMenu ar = mm.OM;
        assertEquals(1, mm.Util.Mode);
        assertFalse(ar.getComponentOrientation().isLeftToRight());
        String arFirst = ar.jmenubar.getMenu(0).getText();
        assertEquals(mm.Util.get_msg(26), arFirst);

        Gui.edt(() -> mm.function(76));
        // The new menu must be a different object from the first one, so visibility alone would
        // not prove the rebuild.
        Gui.waitFor(() -> { OurMenu om = mm.OM; return om != null && om != ar && om.isShowing(); }, "the English menu");
        assertEquals(0, mm.Util.Mode);
        assertTrue(mm.OM.getComponentOrientation().isLeftToRight());
        String enFirst = mm.OM.jmenubar.getMenu(0).getText();
        assertEquals(mm.Util.get_msg(26), enFirst);
        assertNotEquals(arFirst, enFirst);
        assertEquals(mm.Util.get_msg(48), ((MyMenu1)mm).Icons[11].getToolTipText());
    }
}

/*
 * Fills in the program-parameter screen and the exchange-office parameter screen, then checks
 * three places: the stored user parameters, the live Utilities of the running session and, after a
 * second login, the values a new start loads. Helper param reads user 0's parameter at a given
 * position, and choice finds a choice's index by its text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Program parameters (function 70) and exchange-office parameters (function 647) are saved as
 *  user parameters, and the loaders read them back, on saving and on the next start. */
public class ParamsTest {
    static final String DB = "dw_b1";

    static String param(int pos) throws Exception {
        return Gui.userParam(DB, 0, pos);
    }

    @Test
    public void savedParametersAreUsedOnTheNextStart() throws Exception {
        MyMenu mm = Session.diwanw(DB, 5);
        Utilities u = mm.Util;

        Gui.edt(() -> mm.function(70));
        MyParams p = Gui.window(MyParams.class);
        Gui.edt(() -> {
            p.setFieldText("USD", p.currFld);
            p.setFieldText("0", p.langFld);
            p.setFieldText("123456789", p.vatregF);
            // Field 13 holds the decimals; the 3 entered here shows up both as parameter 50 and as
            // u.Decimals.
            p.setFieldText("3", 13);
            p.OkButton();
        });
        Gui.waitFor(() -> !p.isShowing(), "MyParams to close");
        Gui.settle();
        assertEquals("USD", param(52));
        assertEquals("0", param(21));
        assertEquals("3", param(50));
        assertEquals(3, u.Decimals);
        assertEquals("USD", u.MyProj.BaseCurr);
        assertEquals("123456789", u.MyProj.VATreg);
        // The saved language 0 is not applied to the running session, which stays in mode 1; the
        // new start below shows it taking effect.
        assertEquals(1, u.Mode);

        // The notes of function 647 live in the data database.
        Session.createDatabase(mm);

        Gui.edt(() -> mm.function(647));
        MyParams2 p2 = Gui.window(MyParams2.class);
        // The printer field takes the index of its choice, so the index of PDF is looked up first;
        // parameter 17 then holds the name.
        int pdf = choice(p2.getField(p2.printerF), "PDF");
        Gui.edt(() -> {
            p2.setFieldText("17.5", 0);
            p2.setFieldText("" + pdf, p2.printerF);
            p2.setFieldText("Welcome", p2.invnoteF);
            p2.OkButton();
        });
        Gui.waitFor(() -> !p2.isShowing(), "MyParams2 to close");
        Gui.settle();
        assertEquals("17.5", param(32));
        assertEquals("1", param(33));
        assertEquals("PDF", param(17));
        assertEquals("Welcome", Gui.query(DB, "select Rem from recnotes where Code='RNOTE' and Type=73 and Pos=0"));
        assertEquals(17.5, u.MyProj.VATrate, 0);

        // Next start: the language, decimals, currency, VAT and printer come from the saved parameters.
        MyUserID ui = Gui.startDiwanw(DB, 5);
        Gui.login(ui, "1", "", null);
        // Comparing with the old menu window makes sure the wait ends on the new start's window.
        Gui.waitFor(() -> ui.MM.OM != null && ui.MM.OM != mm.OM && ui.MM.OM.isShowing(), "the menu of the new start");
        Gui.settle();
        Utilities v = ui.MM.Util;
        assertEquals(0, v.Mode);
        assertTrue(ui.MM.OM.getComponentOrientation().isLeftToRight());
        assertEquals(3, v.Decimals);
        assertEquals("USD", v.MyProj.BaseCurr);
        assertEquals(17.5, v.MyProj.VATrate, 0);
        assertEquals("PDF", v.MyProj.Printer1.getName());
    }

    /**
     * Searches the combo items one by one by their text; a missing name fails the test with an
     * AssertionError.
     */
    static int choice(Field f, String name) {
        for (int i = 0; i < f.CH.getItemCount(); i++)
            if (name.equals(f.CH.getItemAt(i).toString())) return i;
        throw new AssertionError("no choice " + name);
    }
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Asset and liability types (functions 214, 215: MyAccountTypes on screen 35) and the balance
 *  sheet group of each main account (function 84: MyAccountBSTypes on screen 41), which the
 *  sub-accounts then take from their main account. */
public class AccountTypesTest {
    static final String DB = "dw_i8_types";

    @Test
    public void mainAccountsTakeAGroupThatTheirSubAccountsShare() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        types(mm, 214, "Current assets", "Fixed assets");
        types(mm, 215, "Current liabilities", "Owners' equity");
        assertEquals("Fixed assets", Gui.query(DB, "select Name from stkxtra where Code='00' and Type=2 and Pos=1"));
        assertEquals("Current liabilities", Gui.query(DB, "select Name from stkxtra where Code='01' and Type=2 and Pos=0"));

        // Opened again, the list shows the saved types.
        Gui.edt(() -> mm.function(214));
        MyAccountTypes t = Gui.window(MyAccountTypes.class);
        assertEquals("Current assets", t.getFieldText(1, 0));
        assertEquals("Fixed assets", t.getFieldText(1, 1));
        Gui.edt(() -> t.exitScreen(0));

        // Main accounts of the balance sheet, each with its side and a choice of that side's types.
        Gui.edt(() -> mm.function(84));
        MyAccountBSTypes b = Gui.window(MyAccountBSTypes.class);
        assertEquals(Gui.query(DB, "select count(*) from accounts where Father='' and AccClass=0"), "" + b.Vdata.length);
        int row = -1;
        for (int i = 0; i < b.Vdata.length; i++) if ("110000".equals(b.getFieldText(1, i))) row = i;
        assertEquals(mm.Util.get_msg(391), b.getFieldText(3, row));
        assertEquals("Fixed assets", b.Vdata[row][4].CH.getItemAt(1).toString());
        int r = row;
        Gui.edt(() -> { b.setFieldText("1", 4, r); b.OkButton(); });
        Gui.waitFor(() -> !b.isShowing(), "the groups to be saved");
        assertEquals("1", Gui.query(DB, "select Stype1 from accounts where Code='110000'"));
        assertEquals("2", Gui.query(DB, "select count(*) from accounts where Father='110000' and Stype1=1"));
        assertEquals("0", Gui.query(DB, "select Stype1 from accounts where Code='120000'"));
    }

    /** Types the names into the rows of the types list of function f and saves them with OK. */
    static void types(MyMenu mm, int f, String... names) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyAccountTypes t = Gui.window(MyAccountTypes.class);
        for (int i = 0; i < names.length; i++) {
            int r = i;
            Gui.edt(() -> t.handleEnter(1, r, names[r]));
        }
        Gui.edt(() -> t.Buttons[0].doClick());
        Gui.waitFor(() -> !t.isShowing(), "the types to be saved");
    }
}

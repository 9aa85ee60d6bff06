/*
 * Drives the chart-of-accounts screen against a freshly created database and checks both the
 * fields it shows and the rows it saves. A class setup creates the session, the database, a base
 * currency and a budget item once. Each test then opens its own screen with open() and types into
 * fields through handleEnter on the Swing event thread. It waits for saved rows by polling acc
 * through q. All tests share that one database, so an account added or changed by one test stays
 * in place for the others.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The chart of accounts (function 80, MyAccounts on screen 8). */
public class AccountsTest {
    static final String DB = "dw_i8_acc";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // The base currency a new account takes, and a revenue budget item (multifl type 30).
        try (java.sql.Connection c = Gui.sql(DB); java.sql.Statement s = c.createStatement()) {
            s.execute("insert into curency values ('NIS','Shekel',100,'Agora',1)");
            s.execute("insert into multifl values ('1','Grants',30,0)");
        }
    }

    /**
     * Joins the chosen columns of one account with '|' so that a whole row is compared as one
     * string, for example 'Other revenue|1|410000|...'. The waits below read a null result as the
     * row not being saved yet.
     */
    static String acc(String code, String cols) throws Exception {
        return Gui.query(DB, "select concat_ws('|'," + cols + ") from accounts where Code='" + code + "'");
    }

    static MyAccounts open() throws Exception {
        Gui.edt(() -> mm.function(80));
        return Gui.window(MyAccounts.class);
    }

    @Test
    public void newAccountTakesLevelClassAndTypeFromItsFather() throws Exception {
        MyAccounts a = open();
        // The main account "revenue" becomes a profit-and-loss account of the revenue type.
        Gui.edt(() -> a.handleEnter(0, 0, "410000"));
        // The code field stops being editable once the screen has loaded the account or started it
        // as new, so this is the signal that the code has been handled.
        Gui.waitFor(() -> !a.getField(0).isEditable(), "the account to load");
        assertEquals("1", a.getFieldText(6));
        Gui.edt(() -> {
            // Each choice is set and then entered with the same value, so the field holds the
            // choice and the screen's Enter handling for that field runs too.
            a.setFieldText("1", 7); a.handleEnter(7, 0, "1");
            a.setFieldText("0", 8); a.handleEnter(8, 0, "0");
            a.Buttons[2].doClick();
        });
        // The condition goes through q because a wait's condition cannot throw the checked
        // exceptions of a query.
        Gui.waitFor(() -> "1|0".equals(q(() -> acc("410000", "AccClass,SubClass"))), "the class to be saved");

        Gui.edt(() -> a.handleEnter(0, 0, "410500"));
        Gui.waitFor(() -> !a.getField(0).isEditable(), "a new account");
        assertEquals("NIS", a.getFieldText(2));
        assertEquals("Shekel", a.getFieldText(3));
        Gui.edt(() -> { a.handleEnter(1, 0, "Other revenue"); a.handleEnter(4, 0, "410000"); });
        // Entering father 410000, whose level was read as 1 above, gives the new account a level
        // one deeper: 2.
        Gui.waitFor(() -> "2".equals(a.getFieldText(6)), "the level from the father");
        assertEquals(mm.Util.get_msg(403), a.getField(7).CH.getSelectedItem().toString());
        assertEquals(mm.Util.get_msg(393), a.getField(8).CH.getSelectedItem().toString());
        Gui.edt(() -> a.handleEnter(9, 0, "1"));
        Gui.waitFor(() -> "Grants".equals(a.getFieldText(10)), "the budget item name");
        Gui.edt(() -> a.Buttons[2].doClick());
        Gui.waitFor(() -> q(() -> acc("410500", "Name")) != null, "the new account");
        // Class 1 and sub-class 0 here are the values just saved on the father, so the new
        // sub-account has taken them from it.
        assertEquals("Other revenue|1|410000|NIS|1|0|1|1", acc("410500", "Name,Type,Father,AccCurr,AccClass,SubClass,SSClass1,LowLevel"));
        assertEquals("2", acc("410500", "Level1"));
        Gui.edt(() -> a.exitScreen(0));
    }

    @Test
    public void changesNeedRight94AndUsedAccountsStay() throws Exception {
        Utilities u = mm.Util;
        int r = u.MyProj.RightsMsg;
        String all = u.UsersData[u.UserNum][r];
        MyAccounts a = open();
        // Right 94 (character 31, bit 4) cleared: an existing account is not opened for change.
        u.UsersData[u.UserNum][r] = all.substring(0, 31) + "3" + all.substring(32);
        try {
            Gui.edt(() -> a.handleEnter(0, 0, "520400"));
            // When the change is refused, the screen shows message 806, keeps the code editable
            // and leaves the name empty, so no account has been opened.
            assertEquals(u.get_msg(806), Gui.dialog());
            assertTrue(a.getField(0).isEditable());
            assertEquals("", a.getFieldText(1));
        } finally {
            u.UsersData[u.UserNum][r] = all;
        }

        // A main account with sub-accounts and a default account are not deleted.
        Gui.edt(() -> a.handleEnter(0, 0, "520000"));
        Gui.waitFor(() -> !a.getField(0).isEditable(), "the main account");
        Gui.edt(() -> a.Buttons[1].doClick());
        // The delete is confirmed with yes before the refusal appears: message 156 for the main
        // account, and after handleNew clears the screen, message 178 for 520400.
        Gui.yesNo(true);
        assertEquals(u.get_msg(156), Gui.dialog());
        Gui.edt(() -> a.handleNew());
        Gui.edt(() -> a.handleEnter(0, 0, "520400"));
        Gui.waitFor(() -> !a.getField(0).isEditable(), "the rent account");
        Gui.edt(() -> a.Buttons[1].doClick());
        Gui.yesNo(true);
        assertEquals(u.get_msg(178), Gui.dialog());
        // Both codes are still there, so neither refused delete removed a row.
        assertEquals("2", Gui.query(DB, "select count(*) from accounts where Code in ('520000','520400')"));
        Gui.edt(() -> a.exitScreen(0));
    }

    /** A sub-account makes its father a main account (no postings, column 7 = 0); deleting it makes the father postable again. */
    @Test
    public void fatherIsPostableOnlyWithoutSubAccounts() throws Exception {
        MyAccounts a = open();
        Gui.edt(() -> a.handleEnter(0, 0, "520601"));
        Gui.waitFor(() -> !a.getField(0).isEditable(), "a new account");
        Gui.edt(() -> { a.handleEnter(1, 0, "Stationery"); a.handleEnter(4, 0, "520600"); });
        // As in the first test, the level follows the father, here coming out as 3.
        Gui.waitFor(() -> "3".equals(a.getFieldText(6)), "the level from the father");
        Gui.edt(() -> a.Buttons[2].doClick());
        Gui.waitFor(() -> q(() -> acc("520601", "Name")) != null, "the new account");
        assertEquals("0", acc("520600", "LowLevel"));

        Gui.edt(() -> a.handleEnter(0, 0, "520601"));
        Gui.waitFor(() -> "520600".equals(a.getFieldText(4)), "the sub-account");
        Gui.edt(() -> a.Buttons[1].doClick());
        Gui.yesNo(true);
        Gui.waitFor(() -> q(() -> acc("520601", "Name")) == null, "the sub-account to be deleted");
        assertEquals("1", acc("520600", "LowLevel"));
        Gui.edt(() -> a.exitScreen(0));
    }

    interface Q { String get() throws Exception; }

    /**
     * Wraps a checked exception from the query in an unchecked one, so the query can stand inside
     * a wait's lambda.
     */
    static String q(Q f) {
        try { return f.get(); } catch (Exception e) { throw new RuntimeException(e); }
    }
}

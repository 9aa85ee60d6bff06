/*
 * Tests three per-user settings screens against one database created once in start: default
 * accounts, notes kept per voucher type, and the user's store and cost centre. Each test changes
 * values through a screen, saves with OkButton and waits for the window to close. It then reads
 * the stored rows back from defaccs, from recnotes under Code 'VNOTE', or from the user
 * parameters. All tests share the database, so rows one test writes stay for the others.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Default accounts (function 138, screen 20), voucher notes (function 140, screen 73) and the
 *  user's store and cost centre (function 141, screen 72). */
public class DefaultAccountsTest {
    static final String DB = "dw_i8_defs";
    /**
     * Shared by every test and set once in start.
     */
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
    }

    /**
     * Reads the default account stored at row pos for user code '1'.
     */
    static String def(int pos) throws Exception {
        return Gui.query(DB, "select Account from defaccs where UserCode='1' and Pos=" + pos);
    }

    @Test
    public void defaultAccountIsChangedToALastLevelAccount() throws Exception {
        Gui.edt(() -> mm.function(138));
        MyDefAccounts d = Gui.window(MyDefAccounts.class);
        // Row 0 is depreciation (520700, under expenses); row 2 is revenue, a main account.
        assertEquals("520700", d.getFieldText(2, 0));
        assertEquals(Gui.query(DB, "select Name from accounts where Code='520700'"), d.getFieldText(3, 0));
        // A main account is refused where a sub-account belongs, and a sub-account where a main one does.
        Gui.edt(() -> d.handleEnter(2, 0, "520000"));
        // A refused code is not kept: the field goes back to 520700, and the test polls for that
        // because the reset may come after the Enter handling.
        Gui.waitFor(() -> "520700".equals(d.getFieldText(2, 0)), "the main account to be refused");
        Gui.edt(() -> d.handleEnter(2, 2, "410100"));
        // Row 2 takes a main account, so sub-account 410100 is not accepted and the field shows
        // 410000.
        Gui.waitFor(() -> "410000".equals(d.getFieldText(2, 2)), "the sub-account to be refused");
        Gui.edt(() -> d.handleEnter(2, 0, "520600"));
        Gui.waitFor(() -> "520600".equals(d.getFieldText(2, 0)), "the new default");
        assertEquals(Gui.query(DB, "select Name from accounts where Code='520600'"), d.getFieldText(3, 0));
        Gui.edt(() -> d.OkButton());
        Gui.waitFor(() -> !d.isShowing(), "the defaults to be saved");
        assertEquals("520600", def(0));
        assertEquals("410000", def(2));
        // Saving updates the in-memory Accounts array as well as defaccs.
        assertEquals("520600", mm.Util.MyProj.Accounts[0]);
    }

    @Test
    public void voucherNotesAreKeptPerVoucherType() throws Exception {
        Gui.edt(() -> mm.function(140));
        MyVchNotes n = Gui.window(MyVchNotes.class);
        // Choice 1 is the receipt voucher (type 2).
        assertEquals(mm.Util.get_msg(98), n.getField(0).CH.getItemAt(1).toString());
        // The choice is set and then confirmed with Enter on field 0, so that type's notes are
        // loaded before fields 1 and 2 are typed in.
        Gui.edt(() -> { n.setFieldText("1", 0); n.handleEnter(0, 0, "1"); n.handleEnter(1, 0, "Received with thanks"); n.handleEnter(2, 0, "Cheques subject to collection"); n.OkButton(); });
        Gui.waitFor(() -> !n.isShowing(), "the notes to be saved");
        // Choice 1 is stored under voucher type 2, with its two lines at Pos 0 and 1.
        assertEquals("Received with thanks", Gui.query(DB, "select Rem from recnotes where Code='VNOTE' and Type=2 and Pos=0"));
        assertEquals("Cheques subject to collection", Gui.query(DB, "select Rem from recnotes where Code='VNOTE' and Type=2 and Pos=1"));

        Gui.edt(() -> mm.function(140));
        MyVchNotes again = Gui.window(MyVchNotes.class);
        Gui.edt(() -> { again.setFieldText("1", 0); again.handleEnter(0, 0, "1"); });
        Gui.waitFor(() -> "Received with thanks".equals(again.getFieldText(1)), "the receipt notes");
        assertEquals("Cheques subject to collection", again.getFieldText(2));
        // The payment voucher (choice 0) has none.
        Gui.edt(() -> { again.setFieldText("0", 0); again.handleEnter(0, 0, "0"); });
        // Switching to choice 0 empties the fields, so nothing from the receipt notes carries
        // over.
        Gui.waitFor(() -> "".equals(again.getFieldText(1)), "the payment notes");
        Gui.edt(() -> again.exitScreen(0));
    }

    @Test
    public void userStoreAndCostCentreAreSaved() throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            // Rows go into the code table: type 10 holds the store and type 9 the cost centre, as
            // the names looked up below show.
            s.execute("insert into multifl values ('01','Main store',10,0)");
            s.execute("insert into multifl values ('07','Head office',9,0)");
        }
        Gui.edt(() -> mm.function(141));
        MyStoreCost sc = Gui.window(MyStoreCost.class);
        Gui.edt(() -> { sc.handleEnter(0, 0, "01"); sc.handleEnter(2, 0, "07"); });
        Gui.waitFor(() -> "Head office".equals(sc.getFieldText(3)), "the cost centre name");
        assertEquals("Main store", sc.getFieldText(1));
        Gui.edt(() -> sc.OkButton());
        Gui.waitFor(() -> !sc.isShowing(), "the screen to close");
        // The store code is kept in user parameter 14 and the cost centre in 15.
        assertEquals("01", Gui.userParam(DB, 0, 14));
        assertEquals("07", Gui.userParam(DB, 0, 15));

        Gui.edt(() -> mm.function(141));
        MyStoreCost again = Gui.window(MyStoreCost.class);
        // Reopening loads the saved codes and looks up the cost centre name again.
        assertEquals("01", again.getFieldText(0));
        assertEquals("Head office", again.getFieldText(3));
        Gui.edt(() -> again.exitScreen(0));
    }
}

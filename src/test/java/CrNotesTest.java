/*
 * Drives the credit-note screen on the Swing event thread as a user would. It starts from a fresh
 * database holding one customer, enters the customer, a revenue account and a VAT-inclusive total,
 * and saves. It checks the derived fields after Gui.settle, then reads back the stored voucher and
 * its three transact lines once the note number has moved on.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A credit note (function 78) credits the customer with the total against the net amount and its VAT. */
public class CrNotesTest {
    static final String DB = "dw_i11_crn";

    /**
     * Joins account, amount and Cr flag of one type-4 transact line with slashes; pos 0, 1 and 2
     * are the net, VAT and customer lines.
     */
    static String line(String voucher, int pos) throws Exception {
        return Gui.query(DB, "select concat(Account,'/',Amount,'/',Cr) from transact where Voucher='" + voucher + "' and Type=4 and Pos=" + pos);
    }

    @Test
    public void creditNoteSplitsTotalIntoNetAndVat() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");

        Gui.edt(() -> mm.function(78));
        MyCrNotes n = Gui.window(MyCrNotes.class);
        assertEquals(mm.Util.get_msg(108), n.getTitle());
        assertEquals(mm.Util.get_msg(92), n.getField(n.acc2Fld).Fname);
        // The opening note number is kept because the screen shows a new number after a save, and
        // the wait below relies on that.
        String no = n.getFieldText(0);
        Gui.edt(() -> {
            n.handleEnter(0, 0, no);
            n.handleEnter(n.acc1Fld, 0, "130001");
            n.handleEnter(n.acc2Fld, 0, "410200");
            // A total of 116 at the default 16% VAT is 100 net and 16 VAT.
            n.handleEnter(n.totFld, 0, "116");
        });
        Gui.settle();
        assertEquals("Ahmad Trading", n.getFieldText(n.acc1Fld + 1));
        assertEquals("16.0", n.getFieldText(n.vatrateFld));
        assertEquals("100.00", n.getFieldText(n.ammFld));
        assertEquals("16.00", n.getFieldText(n.vatFld));
        Gui.edt(() -> n.Buttons[2].doClick());
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(false));
        Gui.waitFor(() -> !no.equals(n.getFieldText(0)), "the next note number");

        // The voucher Balance holds the net 100, not the 116 total, and the rate comes back with
        // six decimals.
        assertEquals("130001/100.00/16.000000", Gui.query(DB, "select concat(Cust,'/',Balance,'/',VATrate) from voucher where Voucher='" + no + "' and Type=4"));
        assertEquals("410200/100.00/0", line(no, 0));
        assertEquals(mm.Util.MyProj.Accounts[25] + "/16.00/0", line(no, 1));
        // The customer line carries the whole 116 with Cr 1, matching the other two lines' 100 +
        // 16 with Cr 0.
        assertEquals("130001/116.00/1", line(no, 2));
    }
}

/*
 * Enters multi-line receipts on the function 145 screen and checks the Type 7 rows in voucher and
 * transact. The first voucher has two credited lines of 100 and 50. Its header balance and its
 * debit line at Pos 0 are both 150, while the credited lines sit at Pos 3 and 4. The second
 * voucher has a zero-amount row between two others; after it is saved and reopened, the third row
 * shows in the second place.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A multi-line receipt (function 145) debits the cash account with the total of its lines. */
public class MultiPaymentTest {
    static final String DB = "dw_i11_mpay";

    /**
     * Returns one transact row as Account/Amount/Cr, where Cr is 1 for a credited line and 0 for
     * the debit; for example, line(no, 3) gives 130001/100.00/1.
     */
    static String line(String voucher, int pos) throws Exception {
        return Gui.query(DB, "select concat(Account,'/',Amount,'/',Cr) from transact where Voucher='" + voucher + "' and Type=7 and Pos=" + pos);
    }

    @Test
    public void multiReceiptCreditsEachLine() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");
        PaymentTest.customer(DB, "130002", "Basel Supplies");

        Gui.edt(() -> mm.function(145));
        MyMultiPayment m = Gui.window(MyMultiPayment.class);
        assertEquals(mm.Util.get_msg(387), m.getTitle());
        String no = m.getFieldText(0);
        // Only row 0 is given a remark, so the Invoice 12 later saved for Pos 4 must have come
        // from the row above.
        Gui.edt(() -> {
            m.handleEnter(0, 0, no);
            m.handleEnter(m.acc3Fld, 0, "130001");
            m.handleEnter(m.Vamount, 0, "100");
            m.handleEnter(m.VremFld, 0, "Invoice 12");
            m.handleEnter(m.acc3Fld, 1, "130002");
            m.handleEnter(m.Vamount, 1, "50");
        });
        Gui.settle();
        assertEquals(mm.Util.MyProj.Accounts[12], m.getFieldText(m.acc1Fld));
        assertEquals("Basel Supplies", m.getFieldText(m.acc3Fld + 1, 1));
        assertEquals("150.00", m.getFieldText(m.Gamount));
        Gui.edt(() -> m.Buttons[2].doClick());
        // Gui.yesNo(false) answers the confirmation with no and returns its text, which must be
        // message 153; the save still completes, as the number change below shows.
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(false));
        // A changed voucher number means the save finished and a fresh voucher is ready; no2 is
        // read from that fresh number.
        Gui.waitFor(() -> !no.equals(m.getFieldText(0)), "the next voucher number");

        assertEquals("150.00", Gui.query(DB, "select Balance from voucher where Voucher='" + no + "' and Type=7"));
        assertEquals(mm.Util.MyProj.Accounts[12] + "/150.00/0", line(no, 0));
        assertEquals("130001/100.00/1", line(no, 3));
        assertEquals("130002/50.00/1", line(no, 4));
        // A row's remark carries on to the next row.
        assertEquals("Invoice 12", Gui.query(DB, "select Rem from transact where Voucher='" + no + "' and Type=7 and Pos=4"));

        // A zero-amount middle row is not saved; the row after it is, and comes back when the voucher is reopened.
        String no2 = m.getFieldText(0);
        Gui.edt(() -> {
            m.handleEnter(0, 0, no2);
            m.handleEnter(m.acc3Fld, 0, "130001"); m.handleEnter(m.Vamount, 0, "100"); m.handleEnter(m.VremFld, 0, "Rent");
            m.handleEnter(m.acc3Fld, 1, "130002"); m.handleEnter(m.Vamount, 1, "0"); m.handleEnter(m.VremFld, 1, "Rent");
            m.handleEnter(m.acc3Fld, 2, "130001"); m.handleEnter(m.Vamount, 2, "50");
        });
        Gui.settle();
        Gui.edt(() -> m.Buttons[2].doClick());
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(false));
        Gui.waitFor(() -> !no2.equals(m.getFieldText(0)), "the next voucher number");
        Gui.edt(() -> m.handleEnter(0, 0, no2));
        Gui.waitFor(() -> "130001".equals(m.getFieldText(m.acc3Fld, 0)), "the voucher reopened");
        assertEquals("130001 50.00", m.getFieldText(m.acc3Fld, 1) + " " + m.getFieldText(m.Vamount, 1));
    }
}

/*
 * Drives the journal voucher screen on the Swing event thread and checks the database directly. A
 * two-row voucher with a debit of 300 and a credit of 200 is refused with message 154, and no
 * voucher row is written. Raising the credit to 300 lets the save go through, and the screen then
 * moves on to a new number. The test checks the header and both transact lines, then reopens the
 * voucher by its number to see the rows and totals come back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A journal voucher (function 144) is saved only when its debits equal its credits. */
public class JournalTest {
    /**
     * One database name is used both to start the session and in every direct query, so the checks
     * read what the screen wrote.
     */
    static final String DB = "dw_i11_jur";

    @Test
    public void journalSavesOnlyWhenBalanced() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);

        Gui.edt(() -> mm.function(144));
        MyJournal j = Gui.window(MyJournal.class);
        String no = j.getFieldText(0);
        // Row 0 carries the debit and row 1 the credit, all entered in one event-thread task.
        // Gui.settle afterwards lets queued updates finish before the totals are read.
        Gui.edt(() -> {
            j.handleEnter(0, 0, no);
            j.handleEnter(j.accFld, 0, "520400");
            j.handleEnter(j.drFld, 0, "300");
            j.handleEnter(j.remFld, 0, "Rent of May");
            j.handleEnter(j.accFld, 1, mm.Util.MyProj.Accounts[12]);
            j.handleEnter(j.crFld, 1, "200");
        });
        Gui.settle();
        assertEquals("300.00", j.getFieldText(j.totalFld));
        assertEquals("200.00", j.getFieldText(j.totalFld + 1));
        Gui.edt(() -> j.Buttons[2].doClick());
        assertEquals(mm.Util.get_msg(154), Gui.dialog());
        assertNull(Gui.query(DB, "select Voucher from voucher where Voucher='" + no + "'"));

        Gui.edt(() -> j.handleEnter(j.crFld, 1, "300"));
        Gui.settle();
        assertEquals("300.00", j.getFieldText(j.totalFld + 1));
        Gui.edt(() -> j.Buttons[2].doClick());
        Gui.yesNo(false);
        // The number field changing is the sign the save finished, so the queries below only run
        // after it.
        Gui.waitFor(() -> !no.equals(j.getFieldText(0)), "the next voucher number");
        assertEquals("300.00/Rent of May", Gui.query(DB, "select concat(Balance,'/',Rem) from voucher where Voucher='" + no + "' and Type=3"));
        assertEquals("520400/300.00/0", Gui.query(DB, "select concat(Account,'/',Amount,'/',Cr) from transact where Voucher='" + no + "' and Type=3 and Pos=0"));
        assertEquals(mm.Util.MyProj.Accounts[12] + "/300.00/1", Gui.query(DB, "select concat(Account,'/',Amount,'/',Cr) from transact where Voucher='" + no + "' and Type=3 and Pos=1"));

        // The saved voucher loads back with its rows and totals.
        Gui.edt(() -> j.handleEnter(0, 0, no));
        Gui.waitFor(() -> "520400".equals(j.getFieldText(j.accFld, 0)), "the saved rows");
        assertEquals("300.00", j.getFieldText(j.crFld, 1));
        assertEquals("300.00", j.getFieldText(j.totalFld));
    }
}

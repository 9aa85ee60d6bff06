/*
 * Two tests each rebuild the same database, add customers, and post cheque vouchers through
 * PaymentTest. Both cheques fall due today. The first test runs the forecast with an opening value
 * and checks the opening row and one dated row. It then logs in again through function 77 and
 * reads the counts on the due-cheque reminder. The second test opens the session with 2 instead of
 * 1 and checks that the reminder hides its cash field while still counting the received cheque.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The cheque forecast (function 751) and the due-cheque reminder shown at the start. */
public class ChequeForecastTest {
    static final String DB = "dw_i11_fcst";

    @Test
    public void forecastAndReminderCountTheDueCheques() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");
        PaymentTest.customer(DB, "210001", "Basel Supplies");
        // Both cheques fall due today.
        PaymentTest.chequeVoucher(mm, 142, "130001", "7001", "500");
        PaymentTest.chequeVoucher(mm, 143, "210001", "8001", "300");

        Gui.edt(() -> mm.function(751));
        MyChequesForecast f = Gui.window(MyChequesForecast.class);
        assertEquals(mm.Util.get_msg(89), f.getTitle());
        // With an opening value of 1000, the row for today nets 500 received minus 300 issued to
        // 200, giving a balance of 1000 + 200 = 1200.
        Gui.edt(() -> { f.setFieldText("1000", f.valueFld); f.OkButton(); });
        Gui.waitFor(() -> f.JJ != null && f.JJ.JF != null && f.JJ.JF.isShowing(), "the forecast list");
        // An opening row, then one row per due date: received, count, issued, count, net, balance.
        assertEquals(2, f.JJ.getRowCount());
        assertEquals("1000.00", f.JJ.getColValue(0, 6));
        assertEquals(mm.Util.setDateStr(1), f.JJ.getColValue(1, 0));
        assertEquals("500.00", f.JJ.getColValue(1, 1));
        assertEquals("1", f.JJ.getColValue(1, 2));
        assertEquals("300.00", f.JJ.getColValue(1, 3));
        assertEquals("200.00", f.JJ.getColValue(1, 5));
        assertEquals("1200.00", f.JJ.getColValue(1, 6));
        Gui.edt(f.JJ::close_jframe);

        // Logging in again shows the reminder with both cheques due today.
        Gui.edt(() -> mm.function(77));
        MyUserID login = Gui.window(MyUserID.class);
        // Logging in opens the MydueCheques reminder, which is read from its field indexes.
        Gui.login(login, "1", "", null);
        MydueCheques d = Gui.window(MydueCheques.class);
        assertEquals("1", d.getFieldText(d.PcheqF + 1));
        assertEquals("1", d.getFieldText(d.PcheqF + 4));
        assertEquals("1", d.getFieldText(d.RcheqF + 1));
        // The RcheqF field itself reads 0, while its +1 and +4 offsets read 1.
        assertEquals("0", d.getFieldText(d.RcheqF));
    }

    @Test
    public void reminderOfAProgramWithoutStockHasNoCashSalesRow() throws Exception {
        // Session argument 2 is the only setup difference from the first test.
        MyMenu mm = Session.diwanw(DB, 2);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");
        PaymentTest.chequeVoucher(mm, 142, "130001", "7001", "500");
        Gui.edt(() -> mm.function(77));
        Gui.login(Gui.window(MyUserID.class), "1", "", null);
        MydueCheques d = Gui.window(MydueCheques.class);
        assertEquals("1", d.getFieldText(d.RcheqF + 4));
        assertTrue(d.getField(d.cashF).isHidden());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** A currency exchange voucher (function 148) and the revaluation of a currency (function 149). */
public class CurrExchangeTest {
    static final String DB = "dw_i11_curr";

    static int row(MyCurrExchange x, String curr) {
        for (int r = 0; r < x.Vdata.length; r++) if (curr.equals(x.getFieldText(x.currF, r))) return r;
        throw new AssertionError("no row for " + curr);
    }

    static String line(String curr, String account) throws Exception {
        return Gui.query(DB, "select concat(t.Amount,'/',t.Cr) from transact t join voucher v on v.Voucher=t.Voucher and v.Type=3"
            + " where t.Type=3 and v.Curr='" + curr + "' and t.Account='" + account + "'");
    }

    @Test
    public void exchangeBalancesInBaseValueAndRevaluationPostsTheDifference() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into curency (Code,Name,Units,SubUnit) values ('NIS','Shekel',100,'Agora'),('USD','Dollar',100,'Cent'),('EUR','Euro',100,'Cent')");
            s.execute("insert into rates (Code,TDate,Rate) values ('USD','20000101',3.5),('EUR','20000101',4)");
        }

        Gui.edt(() -> mm.function(148));
        MyCurrExchange x = Gui.window(MyCurrExchange.class);
        assertEquals(3, x.Vdata.length);
        int usd = row(x, "USD"), eur = row(x, "EUR");
        assertEquals("3.500000", x.getFieldText(x.rateF, usd));
        // 100 dollars out of the bank (credit) against 90 euros into the cash (debit) do not balance:
        // 350 against 360 in shekels. The shekel row is left without an account.
        Gui.edt(() -> {
            x.handleEnter(x.midaccF, 0, "520300");
            x.handleEnter(x.accountF, usd, "150100");
            x.setFieldText("100", x.amountF, usd);
            x.setFieldText("0", x.crdrF, usd);
            x.handleEnter(x.accountF, eur, "140100");
            x.setFieldText("90", x.amountF, eur);
            x.setFieldText("1", x.crdrF, eur);
            x.OkButton();
        });
        assertEquals(mm.Util.get_msg(154), Gui.dialog());
        assertNull(Gui.query(DB, "select Voucher from voucher limit 1"));

        Gui.edt(() -> { x.setFieldText("87.5", x.amountF, eur); x.OkButton(); });
        Gui.waitFor(() -> "0.0".equals(x.getFieldText(x.amountF, row(x, "EUR"))), "the screen to clear");
        // Each row is a journal in its currency between the row's account and the middle account.
        assertEquals("3.500000/100.00", Gui.query(DB, "select concat(Rate,'/',Balance) from voucher where Type=3 and Curr='USD'"));
        assertEquals("100.00/1", line("USD", "150100"));
        assertEquals("100.00/0", line("USD", "520300"));
        assertEquals("87.50/0", line("EUR", "140100"));
        assertEquals("87.50/1", line("EUR", "520300"));
        Gui.edt(() -> x.exitScreen(0));

        // The dollar rises to 3.6: the bank's 100 dollars booked at 350 are now 360.
        Gui.sql(DB).createStatement().execute("update rates set Rate=3.6 where Code='USD'");
        Gui.edt(() -> mm.function(149));
        MyCurrReconc r = Gui.window(MyCurrReconc.class);
        assertEquals(mm.Util.get_msg(785), r.getTitle());
        Gui.edt(() -> {
            r.setFieldText("150100", 1);
            r.setFieldText("150100", 2);
            r.handleEnter(3, 0, "USD");
            r.handleEnter(5, 0, "520300");
            r.OkButton();
        });
        Gui.waitFor(() -> !r.Working && r.JJ != null && r.JJ.JF != null && r.JJ.JF.isShowing(), "the revaluation list");
        assertEquals(1, r.JJ.getRowCount());
        assertEquals("10.00", r.JJ.getColValue(0, 6));
        Gui.edt(() -> { for (ActionListener l : r.JJ.next_b.getActionListeners()) l.actionPerformed(new ActionEvent(r.JJ.next_b, ActionEvent.ACTION_PERFORMED, "")); });
        assertEquals(mm.Util.get_umsg(209), Gui.yesNo(true));
        Gui.waitFor(() -> !r.JJ.JF.isShowing(), "the list to close");
        // The bank owes the 100 dollars (a credit balance): the shekel journal credits it with the
        // difference against the middle account.
        assertEquals("10.00/1", line("NIS", "150100"));
        assertEquals("10.00/0", line("NIS", "520300"));

        Gui.edt(() -> r.exitScreen(0));
        Gui.waitFor(() -> Gui.windows(MyCurrReconc.class).isEmpty(), "the revaluation screen to close");
        // In English (dates day first) the day's rate is found too: the bank's dollars are valued at 3.8.
        Gui.sql(DB).createStatement().execute("insert into rates (Code,TDate,Rate) values ('USD','"
            + java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "',3.8)");
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        Gui.edt(() -> mm.function(149));
        MyCurrReconc e = Gui.window(MyCurrReconc.class);
        Gui.edt(() -> { e.setFieldText("150100", 1); e.setFieldText("150100", 2); e.handleEnter(3, 0, "USD"); e.handleEnter(5, 0, "520300"); e.OkButton(); });
        Gui.waitFor(() -> e.JJ != null && e.JJ.JF != null && e.JJ.JF.isShowing(), "the revaluation list");
        assertEquals("97.22", e.JJ.getColValue(0, 3));
        assertEquals("369.44", e.JJ.getColValue(0, 5));
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** ProgNum 5: exchange vouchers. Function 300 opens the voucher of all currencies (MyXchange,
 *  screen 33), F7 the buy/sell voucher (MyXchange2, screen 53), which is also the whole program when
 *  the user's parameter 79 starts it minimised; both print on the PDF queue (MyXchPrint, MyXchPrint2). */
public class ExchangeTest {
    static final String DB = "dw_i15_xchange";

    @Test
    public void currencyIsBoughtAndSoldAndTheVoucherPrinted() throws Exception {
        MyMenu mm = Session.diwanw(DB, 5);
        Session.createDatabase(mm);
        seedCurrencies(DB, mm);
        String today = mm.Util.setSavedDate(mm.Util.setDateStr(1));

        // All currencies: 100 dollars bought at the buy rate against 350 shekels sold.
        Gui.edt(() -> mm.function(300));
        MyXchange x = Gui.window(MyXchange.class);
        Gui.waitFor(() -> x.Vdata.length == 2 && "USD".equals(x.getFieldText(5, 1)), "the currencies");
        assertEquals("NIS", x.getFieldText(9, 0));
        assertEquals("3.500000", x.getFieldText(8, 1));
        String v = x.getFieldText(0);
        // Sides that do not balance are refused.
        Gui.edt(() -> { x.setFieldText("100", 7, 1); x.handleEnter(7, 1, "100"); x.setFieldText("300", 11, 0); x.Buttons[0].doClick(); });
        assertEquals(mm.Util.get_msg(154), Gui.dialog());
        assertEquals("0", Gui.query(DB, "select count(*) from exchange"));
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> { x.setFieldText("350", 11, 0); x.setFieldText("1", 2); x.Buttons[0].doClick(); });
        Gui.waitFor(() -> !x.getFieldText(0).equals(v), "the next voucher");
        assertEquals("USD 100.00 3.500000 0 0", row(DB, "select Curr, Amount, Rate, Xout, Stat from exchange where Voucher='" + v + "' and Pos=1"));
        assertEquals("NIS 350.00 1.000000 1 " + today, row(DB, "select Curr, Amount, Rate, Xout, TDate from exchange where Voucher='" + v + "' and Pos=100"));
        assertEquals("1", Gui.query(DB, "select UserCode from exchange where Pos=100"));
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the voucher on the PDF queue");
        Gui.edt(() -> x.exitScreen(0));

        // F7: buy 100 dollars (currency 2) and pay 350 shekels (currency 1) at the saved rates.
        Gui.edt(() -> ((MyMenu1)mm).sortFkeys(KeyEvent.VK_F7));
        MyXchange2 x2 = Gui.window(MyXchange2.class);
        Gui.waitFor(() -> "3.500000".equals(x2.getFieldText(5, 0)), "the saved rates");
        assertEquals(Gui.query(DB, "select Name from curency where Code='USD'"), x2.getFieldText(8, 1));
        String v2 = x2.getFieldText(0);
        // The same currency on both sides is refused.
        Gui.edt(() -> { x2.handleEnter(9, 0, "2"); x2.handleEnter(11, 0, "100"); x2.handleEnter(15, 0, "2"); x2.handleEnter(17, 0, "350"); x2.OkButton(); });
        assertEquals(mm.Util.get_msg(589), Gui.dialog());
        int jobs2 = PrinterTest.jobs();
        Gui.edt(() -> { x2.handleEnter(15, 0, "1"); x2.handleEnter(17, 0, "350"); x2.setFieldText("1", 2); x2.Buttons[0].doClick(); });
        Gui.waitFor(() -> !x2.getFieldText(0).equals(v2), "the next voucher");
        assertEquals("USD 100.00 3.500000 0", row(DB, "select Curr, Amount, Rate, Xout from exchange where Voucher='" + v2 + "' and Pos=0"));
        assertEquals("NIS 350.00 1.000000 1", row(DB, "select Curr, Amount, Rate, Xout from exchange where Voucher='" + v2 + "' and Pos=2"));
        Gui.waitFor(() -> PrinterTest.jobs() > jobs2, "the voucher on the PDF queue");
        Gui.edt(() -> x2.exitScreen(0));

        // With parameter 79 set, the program starts minimised on the exchange screen, full size, with its buttons.
        Gui.sql(DB).createStatement().execute("update users set Value1='1' where Unum=0 and Pos=79");
        MyUserID ui = Gui.startDiwanw(DB, 5);
        Gui.login(ui, "1", "", null);
        MyXchange2 s = Gui.window(MyXchange2.class);
        assertTrue(s.StandAlone);
        assertEquals(mm.Util.get_msg(558), s.getField(21).FButton.getText());
        Gui.waitFor(() -> s.getFieldText(10).equals(""), "a new voucher");
        Gui.edt(() -> s.getField(22).FButton.doClick());
        MyXchange x3 = Gui.window(MyXchange.class);
        Gui.waitFor(() -> x3.Vdata.length == 2, "the currencies");
    }

    @Test
    public void buySellVoucherIsSavedWithNoPairRates() throws Exception {
        MyMenu mm = Session.diwanw(DB, 5);
        Session.createDatabase(mm);
        seedCurrencies(DB, mm);
        Gui.sql(DB).createStatement().execute("delete from xchrate");

        // F7 with no pair rates ever saved: buy 100 dollars (currency 2) for 350 shekels (currency 1), saved at rate 1.
        Gui.edt(() -> ((MyMenu1)mm).sortFkeys(KeyEvent.VK_F7));
        MyXchange2 x2 = Gui.window(MyXchange2.class);
        Gui.waitFor(() -> !x2.getFieldText(8, 1).equals(""), "the currencies");
        String v2 = x2.getFieldText(0);
        Gui.edt(() -> { x2.handleEnter(9, 0, "2"); x2.handleEnter(11, 0, "100"); x2.handleEnter(15, 0, "1"); x2.handleEnter(17, 0, "350"); x2.Buttons[0].doClick(); });
        Gui.waitFor(() -> !x2.getFieldText(0).equals(v2), "the next voucher");
        assertEquals("USD 100.00 1.000000 0", row(DB, "select Curr, Amount, Rate, Xout from exchange where Voucher='" + v2 + "' and Pos=0"));
        assertEquals("NIS 350.00 1.000000 1", row(DB, "select Curr, Amount, Rate, Xout from exchange where Voucher='" + v2 + "' and Pos=2"));
    }

    /** Shekels (the base currency) and dollars, with the dollar's rates of today. */
    static void seedCurrencies(String db, MyMenu mm) throws Exception {
        String d = mm.Util.setSavedDate(mm.Util.setDateStr(1));
        try (Connection c = Gui.sql(db); Statement s = c.createStatement()) {
            s.execute("insert into curency values ('NIS', 'Shekel', 100, 'Agora', 1), ('USD', 'Dollar', 100, 'Cent', 2)");
            s.execute("insert into rates values ('USD', '" + d + "', 3.5, 3.5, 3.6)");
            s.execute("insert into xchrate values (1, 'USD', 'NIS', 3.5, 3.6)");
        }
    }

    /** The columns of the first row of q, joined by spaces. */
    static String row(String db, String q) throws Exception {
        try (Connection c = Gui.sql(db); Statement s = c.createStatement(); java.sql.ResultSet r = s.executeQuery(q)) {
            if (!r.next()) return null;
            String t = "";
            for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) t += (i > 1 ? " " : "") + r.getString(i);
            return t;
        }
    }
}

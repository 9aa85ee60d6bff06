import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Currencies (function 89, MyCurrency) and their list (function 90), currency rates (function 91,
 * MyRates) and, in the exchange office (ProgNum 5, side button 5), the currency pair rates (MyXchRates).
 */
public class CurrencyTest {
    static final String DB = "dw_i10_curr";

    @Test
    public void currenciesRatesAndPairRates() throws Exception {
        MyMenu mm = Session.diwanw(DB, 5);
        Session.createDatabase(mm);
        String base = mm.Util.MyProj.BaseCurr;
        define(mm, base, "Shekel", "Agora");
        define(mm, "USD", "Dollar", "Cent");
        define(mm, "EUR", "Euro", "Cent");
        assertEquals("Dollar 100 Cent", q("select concat(Name,' ',Units,' ',SubUnit) from curency where Code='USD'"));

        // A currency that a voucher uses cannot be deleted.
        Gui.sql(DB).createStatement().execute("insert into voucher (Voucher,Type,Curr,ULevel) values ('1',1,'EUR',1)");
        Gui.edt(() -> mm.function(89));
        MyCurrency c = Gui.window(MyCurrency.class);
        Gui.edt(() -> c.handleEnter(0, 0, "EUR"));
        Gui.waitFor(() -> "Euro".equals(c.getFieldText(1)), "the loaded currency");
        Gui.edt(() -> c.Buttons[1].doClick());
        Gui.yesNo(true);
        assertEquals(mm.Util.get_umsg(118), Gui.dialog());
        assertEquals("Euro", q("select Name from curency where Code='EUR'"));
        Gui.edt(() -> c.exitScreen(0));

        // The list (function 90).
        Gui.edt(() -> mm.function(90));
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class), "the currency list");
        JFrame f = null;
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class) f = w;
        JList jl = (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
        assertEquals(3, jl.getRowCount());
        Gui.edt(jl::close_jframe);

        // Rates of the day (function 91): the base currency row stays at 1.
        Gui.edt(() -> mm.function(91));
        MyRates r = Gui.window(MyRates.class);
        // Enter on the date (today) loads that day's rates.
        Gui.edt(() -> r.handleEnter(0, 0, r.getFieldText(0)));
        Gui.waitFor(() -> !r.getField(0).isEditable() && r.Vdata.length == 3, "the currency rows");
        assertEquals(base, r.getFieldText(1, 0));
        assertFalse(r.Vdata[0][2].isEditable());
        Gui.edt(() -> {
            r.setFieldText("3.5", 3, 1); r.setFieldText("3.6", 4, 1);
            r.setFieldText("4.0", 3, 2); r.setFieldText("4.1", 4, 2);
            r.Buttons[2].doClick();
        });
        Gui.waitFor(() -> !r.isShowing(), "the rates to be saved");
        String today = mm.Util.setSavedDate(mm.Util.setDateStr(1));
        assertEquals("3.500000 3.600000", q("select concat(Rate,' ',SRate) from rates where Code='USD' and TDate='" + today + "'"));
        assertEquals("3.500000", mm.getRate("USD", mm.Util.setDateStr(1)));

        // Pair rates (side button 5 of the exchange office): every pair is worked out from the rates.
        Gui.edt(() -> ((MyMenu1)mm).Icons[5].doClick());
        MyXchRates x = Gui.window(MyXchRates.class);
        Gui.waitFor(() -> x.Vdata != null && x.Vdata.length == 3, "the currency pairs");
        assertEquals("USD", x.getFieldText(0, 2));
        assertEquals("EUR", x.getFieldText(2, 2));
        assertEquals("0.875000", x.getFieldText(4, 2));
        Gui.edt(() -> { x.setFieldText("0.880000", 4, 2); x.OkButton(); });
        Gui.waitFor(() -> !x.isShowing(), "the pair rates to be saved");
        assertEquals("USD EUR 0.880000", q("select concat(Code1,' ',Code2,' ',BRate) from xchrate where RPos=2"));
        // Saved pairs come back when the screen opens again.
        Gui.edt(() -> ((MyMenu1)mm).Icons[5].doClick());
        MyXchRates x2 = Gui.window(MyXchRates.class);
        Gui.waitFor(() -> x2.Vdata != null && x2.Vdata.length == 3, "the currency pairs");
        assertEquals("0.880000", x2.getFieldText(4, 2));
        Gui.edt(() -> x2.exitScreen(0));
    }

    /** Defines a currency as a user does on the currency screen (function 89). */
    static void define(MyMenu mm, String code, String name, String sub) throws Exception {
        Gui.edt(() -> mm.function(89));
        MyCurrency c = Gui.window(MyCurrency.class);
        Gui.edt(() -> {
            c.handleEnter(0, 0, code);
            c.setFieldText(name, 1); c.setFieldText("100", 2); c.setFieldText(sub, 3);
            c.Buttons[2].doClick();
        });
        Gui.waitFor(() -> name.equals(q("select Name from curency where Code='" + code + "'")), "the saved currency " + code);
        Gui.edt(() -> c.exitScreen(0));
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

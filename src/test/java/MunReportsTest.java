import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The municipality reports: subscribers list, statement and balances (MyMunOpers 0-2), readings
 *  reports (MyMunOpers 5, 7, 8), subscriber and group balances (MyReport12) and the vouchers of a
 *  subscription type (MyReport1 0). */
public class MunReportsTest {
    static final String DB = "dw_i19_rep";

    /** Bills W0001 (80) and W0002 (17) for page 00000001, adds W0003 not read, and takes 50 from W0001. */
    static MyMenu billed(boolean english) throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunBillingTest.tariffAndReadings(DB);
        MunSubscriberTest.subscriber(DB, "W0003", 1, 60);
        if (english) {
            Gui.edt(() -> mm.function(76));
            Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");
        }
        MunBillingTest.post(mm, MunBillingTest.listed(mm, 504, 2));
        Gui.edt(() -> mm.function(462));
        MyPayment r = Gui.window(MyPayment.class);
        String no = r.getFieldText(0);
        Gui.edt(() -> { r.handleEnter(0, 0, no); r.handleEnter(r.subscrFld, 0, "W0001"); r.handleEnter(r.ammFld, 0, "50"); r.handleEnter(r.cashFld, 0, "50"); r.Buttons[2].doClick(); });
        Gui.yesNo(false);
        Gui.waitFor(() -> !no.equals(r.getFieldText(0)), "the receipt");
        Gui.edt(() -> r.exitScreen(0));
        return mm;
    }

    /** Runs a MyMunOpers report with the code range from, and returns its list. */
    static JList report(MyMenu mm, int function, String from) throws Exception {
        Gui.edt(() -> mm.function(function));
        MyMunOpers o = Gui.window(MyMunOpers.class);
        Gui.edt(() -> { o.setFieldText(from, o.fcodeFld); o.OkButton(); });
        Gui.waitFor(() -> o.JJ != null && o.JJ.JF != null && o.JJ.JF.isShowing(), "the report");
        return o.JJ;
    }

    /** The cells of row r of a list, in the report's own column order. */
    static String row(JList jj, int r, int... cols) {
        String s = "";
        for (int c : cols) s += (s.isEmpty() ? "" : "|") + jj.getColValue(r, c);
        return s;
    }

    @Test
    public void subscribersStatementAndBalances() throws Exception {
        MyMenu mm = billed(false);
        String inv = Gui.query(DB, "select InvNum from mreading where SCode='W0001'");

        JList list = report(mm, 433, "");
        assertEquals(mm.Util.get_msg(614) + " / " + mm.Util.get_msg(615), list.HLabels[0].getText());
        assertEquals(3, list.getRowCount());
        assertEquals("W0001|130001|Ahmad Trading|Homes|North", row(list, 0, 1, 2, 3, 5, 6));

        // The statement of W0001: the bill, the receipt and the running balance.
        JList st = report(mm, 455, "W0001");
        assertEquals(4, st.getRowCount());
        assertEquals(inv + "|" + mm.Util.get_msg(79) + "|80.00||80.00", row(st, 1, 1, 2, 3, 4, 5));
        assertEquals(mm.Util.get_msg(98) + "||50.00|30.00", row(st, 2, 2, 3, 4, 5));
        assertEquals(mm.Util.get_msg(69) + "|80.00|50.00|30.00", row(st, 3, 2, 3, 4, 5));

        // Balances: what each subscriber owes.
        JList bal = report(mm, 459, "");
        assertEquals("W0001|Ahmad Trading|30.00|W0002|Ahmad Trading|17.00", row(bal, 0, 1, 3, 4) + "|" + row(bal, 1, 1, 3, 4));
        assertEquals(mm.Util.get_msg(69) + "|47.00|0.00", row(bal, 2, 3, 4, 5));

        // Subscriber balances of a customer (function 440) and the balances of customers by type (458).
        Gui.edt(() -> mm.function(440));
        MyReport12 sb = Gui.window(MyReport12.class);
        Gui.edt(() -> { sb.setFieldText("130001", sb.fcodeFld); sb.OkButton(); });
        Gui.waitFor(() -> sb.JJ.JF != null && sb.JJ.JF.isShowing(), "the subscriber balances");
        assertEquals(mm.Util.get_msg(615) + "|W0001|Homes / North|80.00|50.00|30.00", row(sb.JJ, 0, 0, 1, 2, 3, 4, 5));
        Gui.edt(() -> mm.function(458));
        MyReport12 gb = Gui.window(MyReport12.class);
        Gui.edt(() -> { gb.setFieldText("130001", gb.fcodeFld); gb.setFieldText("130001", gb.tcodeFld); gb.OkButton(); });
        Gui.waitFor(() -> gb.JJ.JF != null && gb.JJ.JF.isShowing(), "the group balances");
        assertEquals("130001|Ahmad Trading|47.00|47.00|0.00|0.00|0.00", row(gb.JJ, 0, 0, 1, 3, 4, 5, 6, 7));
    }

    @Test
    public void readingsReportsAndVouchersOfAType() throws Exception {
        MyMenu mm = billed(true);
        String inv = Gui.query(DB, "select InvNum from mreading where SCode='W0001'");

        // Readings of the page (function 526): previous, current, consumption and the bill.
        JList page = report(mm, 526, "");
        assertEquals("W0001|120.00|150.00|30.0|" + inv + "|80.00", row(page, 0, 1, 6, 7, 8, 9, 10));
        assertEquals("Total|33.0||97.0", row(page, 2, 7, 8, 9, 10));
        // Readings by period (function 527).
        JList period = report(mm, 527, "");
        assertEquals("00000001|W0001|Ahmad Trading|30.00|" + inv + "|80.00", row(period, 0, 2, 3, 5, 8, 9, 10));
        // The reading sheet (function 500) lists the meters not read on the page, with their previous reading.
        JList sheet = report(mm, 500, "");
        assertEquals(1, sheet.getRowCount());
        assertEquals("W0003|60.00||", row(sheet, 0, 1, 5, 6, 7));

        // The vouchers of water subscribers (function 523): the two bills and the receipt.
        Gui.edt(() -> mm.function(523));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(cd::OkButton);
        MyReport1 r1 = (MyReport1)cd.Rep;
        Gui.waitFor(() -> r1.JJ != null && r1.JJ.JF != null && r1.JJ.JF.isShowing(), "the vouchers");
        assertEquals(4, r1.JJ.getRowCount());
    }
}

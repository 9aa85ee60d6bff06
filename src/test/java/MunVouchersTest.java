import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** Vouchers of subscribers: receipts and payments (MyPayment on screen 9), credit notes (MyCrNotes, 36),
 *  journals (MyJournal, 14), multi-line receipts (MyMultiPayment, 29) and the payments of many subscribers
 *  (MyMultiPaymentS, 97); every line carries the subscriber and its type. */
public class MunVouchersTest {
    static final String DB = "dw_i19_vch";

    /** The lines of a voucher: account/amount/credit/subscriber/type, by position. */
    static String lines(int type, String voucher) throws Exception {
        return Gui.query(DB, "select group_concat(concat_ws('/',Account,Amount,Cr,Snum,SType) order by Pos separator ' ') from transact where Type=" + type + " and Voucher='" + voucher + "'");
    }

    @Test
    public void receiptsAndNotesOfSubscribers() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);
        MunSubscriberTest.subscriber(DB, "W0001", 1, 0);
        MunSubscriberTest.subscriber(DB, "E0001", 2, 0);
        String cash = mm.Util.MyProj.Accounts[12];

        // A receipt (function 462) takes the customer from the subscriber.
        Gui.edt(() -> mm.function(462));
        MyPayment r = Gui.window(MyPayment.class);
        assertEquals(mm.Util.get_msg(98), r.getTitle());
        String no = r.getFieldText(0);
        Gui.edt(() -> { r.handleEnter(0, 0, no); r.handleEnter(r.subscrFld, 0, "W0001"); });
        Gui.waitFor(() -> "130001".equals(r.getFieldText(r.custFld)), "the subscriber's customer");
        Gui.edt(() -> { r.handleEnter(r.ammFld, 0, "50"); r.handleEnter(r.cashFld, 0, "50"); r.Buttons[2].doClick(); });
        Gui.yesNo(false);
        Gui.waitFor(() -> !no.equals(r.getFieldText(0)), "the receipt");
        assertEquals("130001/50.00/1/W0001/1 " + cash + "/50.00/0/W0001/1", lines(2, no));
        Gui.edt(() -> r.exitScreen(0));

        // A credit note (function 466) for a subscriber of the second type (choice 1).
        Gui.edt(() -> mm.function(466));
        MyCrNotes n = Gui.window(MyCrNotes.class);
        String cn = n.getFieldText(0);
        Gui.edt(() -> {
            n.handleEnter(0, 0, cn);
            n.setFieldText("1", n.subscrTFld);
            n.handleEnter(n.subscrFld, 0, "E0001");
            n.handleEnter(n.acc2Fld, 0, "410200");
            n.handleEnter(n.totFld, 0, "116");
            n.Buttons[2].doClick();
        });
        Gui.yesNo(false);
        Gui.waitFor(() -> !cn.equals(n.getFieldText(0)), "the credit note");
        assertEquals("410200/100.00/0/E0001/2 " + mm.Util.MyProj.Accounts[25] + "/16.00/0/E0001/2 130001/116.00/1/E0001/2", lines(4, cn));
        Gui.edt(() -> n.exitScreen(0));

        // Subscriber payments (function 770): one receipt per row, each with its subscriber.
        Gui.edt(() -> mm.function(770));
        MyMultiPaymentS s = Gui.window(MyMultiPaymentS.class);
        assertEquals(mm.Util.get_msg(948), s.getTitle());
        assertEquals(mm.Util.get_msg(615), s.getFieldText(s.subscrTFld));
        Gui.edt(() -> {
            s.handleEnter(s.acc1Fld, 0, cash);
            s.handleEnter(s.subscrFld, 0, "W0001");
            s.handleEnter(s.Vamount, 0, "30");
        });
        Gui.settle();
        // The previous balance of the subscriber: the 50 paid above.
        assertEquals("-50.00", s.getFieldText(s.prevbFld, 0));
        assertEquals(mm.Util.get_msg(206) + " Ahmad Trading", s.getFieldText(s.VremFld, 0));
        Gui.edt(() -> { s.handleEnter(s.VremFld, 0, s.getFieldText(s.VremFld, 0)); s.handleEnter(s.subscrFld, 1, "W0001"); s.handleEnter(s.Vamount, 1, "20"); });
        Gui.settle();
        assertEquals("50.00", s.getFieldText(s.Gamount));
        Gui.edt(() -> s.Buttons[0].doClick());
        Gui.waitFor(() -> "2".equals(q("select count(*) from voucher where Type=2 and Voucher<>'" + no + "'")), "the two receipts");
        assertEquals("130001/30.00/1/W0001/1 " + cash + "/30.00/0/W0001/1|130001/20.00/1/W0001/1 " + cash + "/20.00/0/W0001/1",
                lines(2, "000002") + "|" + lines(2, "000003"));
    }

    @Test
    public void journalPaymentAndMultiReceiptOfAUtility() throws Exception {
        MyMenu mm = Session.diwanw(DB, 16);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 4);
        MunSubscriberTest.subscriber(DB, "E0001", 4, 0);
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");
        String cash = mm.Util.MyProj.Accounts[12];

        // A payment (function 697) of ProgNum 16 has its one subscription type.
        Gui.edt(() -> mm.function(697));
        MyPayment p = Gui.window(MyPayment.class);
        assertEquals("Subscription", p.getField(p.subscrTFld).CH.getItemAt(0).toString());
        String no = p.getFieldText(0);
        Gui.edt(() -> { p.handleEnter(0, 0, no); p.handleEnter(p.subscrFld, 0, "E0001"); p.handleEnter(p.ammFld, 0, "12"); p.handleEnter(p.cashFld, 0, "12"); p.Buttons[2].doClick(); });
        Gui.yesNo(false);
        Gui.waitFor(() -> !no.equals(p.getFieldText(0)), "the payment");
        assertEquals("130001/12.00/0/E0001/4 " + cash + "/12.00/1/E0001/4", lines(1, no));
        Gui.edt(() -> p.exitScreen(0));

        // A journal (function 698): the subscriber's line takes its customer's account.
        Gui.edt(() -> mm.function(698));
        MyJournal j = Gui.window(MyJournal.class);
        assertEquals("Subscription", j.getFieldText(j.subscrTFld));
        String jn = j.getFieldText(0);
        Gui.edt(() -> {
            j.handleEnter(0, 0, jn);
            j.handleEnter(j.subscrFld, 0, "E0001");
            j.handleEnter(j.drFld, 0, "40");
            j.handleEnter(j.remFld, 0, "Fee");
            j.handleEnter(j.accFld, 1, "410200");
            j.handleEnter(j.crFld, 1, "40");
            j.Buttons[2].doClick();
        });
        Gui.yesNo(false);
        Gui.waitFor(() -> !jn.equals(j.getFieldText(0)), "the journal");
        assertEquals("130001/40.00/0/E0001/4 410200/40.00/1//4", lines(3, jn));
        Gui.edt(() -> j.exitScreen(0));

        // A multi-line receipt (function 699) with a subscriber's line.
        Gui.edt(() -> mm.function(699));
        MyMultiPayment m = Gui.window(MyMultiPayment.class);
        String mn = m.getFieldText(0);
        Gui.edt(() -> { m.handleEnter(0, 0, mn); m.handleEnter(m.subscrFld, 0, "E0001"); m.handleEnter(m.Vamount, 0, "15"); });
        Gui.waitFor(() -> "Ahmad Trading".equals(m.getFieldText(m.acc3Fld + 1, 0)), "the subscriber's account");
        Gui.edt(() -> m.Buttons[2].doClick());
        Gui.yesNo(false);
        Gui.waitFor(() -> !mn.equals(m.getFieldText(0)), "the receipt");
        assertEquals(cash + "/15.00/0//0 130001/15.00/1/E0001/4", lines(7, mn));
    }

    /** Two subscriptions of one customer: the credit note's previous balance follows the subscription entered. */
    @Test
    public void creditNoteShowsThePreviousBalanceOfEachSubscription() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);
        MunSubscriberTest.subscriber(DB, "W0001", 1, 0);
        MunSubscriberTest.subscriber(DB, "W0002", 1, 0);
        // Customer 130001 owes 70 on W0001 and 20 on W0002.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            String d = "date_format(curdate(),'%Y%m%d')";
            s.execute("insert into voucher (Voucher,Type,TDate,Curr,Rate,ULevel) values ('J1',3," + d + ",'" + mm.Util.MyProj.BaseCurr + "',1,0)");
            s.execute("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,ULevel,Snum,SType) values ('J1',3,0," + d
                    + ",'130001',70,'1',0,'W0001',1),('J1',3,1," + d + ",'130001',20,'1',0,'W0002',1)");
        }

        // A credit note (function 466): the subscription fills the customer (not editable here), and
        // the currency's entry shows the subscription's balance.
        Gui.edt(() -> mm.function(466));
        MyCrNotes n = Gui.window(MyCrNotes.class);
        String cn = n.getFieldText(0);
        Gui.edt(() -> {
            n.handleEnter(0, 0, cn);
            n.handleEnter(n.subscrFld, 0, "W0001");
            n.handleEnter(n.CurrField, 0, n.getFieldText(n.CurrField));
        });
        Gui.settle();
        assertEquals("-70.00", n.getFieldText(n.prevbFld));
        // Switching to the second subscription of the same customer shows its own balance.
        Gui.edt(() -> {
            n.handleEnter(n.subscrFld, 0, "W0002");
            n.handleEnter(n.CurrField, 0, n.getFieldText(n.CurrField));
        });
        Gui.settle();
        assertEquals("-20.00", n.getFieldText(n.prevbFld));
    }

    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

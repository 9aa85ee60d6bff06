import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** ProgNum 5: buying a customer's cheques (function 301: MyXbuyCheques on screen 32, printed by
 *  MyXchChequePrintS), paying cash to and receiving it from a user (302, 305: MyXchangePay on screen 30),
 *  posting a user's exchange (303: MyPostXchange on screen 31), the exchange report (306: MyReport3 3)
 *  and deleting posted exchange (648: MyReport3 4). */
public class ExchangeCashTest {
    static final String DB = "dw_i15_xcash";

    @Test
    public void chequesAreBoughtAndUsersCashIsPaidAndPosted() throws Exception {
        MyMenu mm = Session.diwanw(DB, 5);
        Session.createDatabase(mm);
        Session.addClerk(mm);
        ExchangeTest.seedCurrencies(DB, mm);
        String today = mm.Util.setSavedDate(mm.Util.setDateStr(1));
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into customers (Code, Name, Type) values ('C1', 'Ahmad Traders', 2)");
            s.execute("insert into banks (Code, Name) values ('B1', 'Arab Bank')");
            s.execute("insert into multifl values ('01', 'Head office', 9, 0)");
            // The clerk's cash account, and the exchange he made today: 100 dollars bought for 350 shekels.
            s.execute("insert into accounts (Code, Name, Type, Level1, Father, LowLevel) values ('140300', 'Clerk cash', 1, 2, '140000', 1)");
            s.execute("insert into defaccs values ('2', 12, '140300')");
            s.execute("insert into exchange values ('000009', 1, 0, '" + today + "', 'USD', 100, 3.5, 0, '2', '100000'),"
                    + " ('000009', 100, 0, '" + today + "', 'NIS', 350, 1, 1, '2', '100000')");
        }

        // A customer's cheque of 1000 bought for 2% commission: a receipt of the cheque and a journal of the cash paid.
        MyXbuyCheques b = receipt(mm, "R1", "1001", "1000", "980.00");
        assertEquals("Ahmad Traders", b.getFieldText(6));
        assertEquals("Head office", b.getFieldText(9));
        assertEquals("Arab Bank", b.getFieldText(13, 0));
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> b.Buttons[2].doClick());
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(true));
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the receipt on the PDF queue");
        String r = Gui.query(DB, "select Voucher from voucher where Type=2");
        assertEquals("C1 1000.00 1 01", ExchangeTest.row(DB, "select Cust, Balance, Printed, CostCen from voucher where Type=2"));
        assertEquals("C1 1000.00 1 01", ExchangeTest.row(DB, "select Account, Amount, Cr, CostCen from transact where Type=2 and Pos=0"));
        assertEquals("140200 1000.00 0", ExchangeTest.row(DB, "select Account, Amount, Cr from transact where Type=2 and Pos=2"));
        assertEquals("1001 B1 1000.00 C1 140200", ExchangeTest.row(DB, "select ChNum, BnkCode, Amount, Cust, ChHolder from cheques where Voucher='" + r + "'"));
        assertEquals("980.00 20.00 980.00 20.00", ExchangeTest.row(DB, "select group_concat(Amount order by Pos separator ' ') from transact where Type=3"));
        assertEquals("C1 C1 140100 410300", ExchangeTest.row(DB, "select group_concat(Account order by Pos separator ' ') from transact where Type=3"));

        // The same cheque (number, bank and account) in a new receipt is refused.
        Gui.edt(() -> { b.handleEnter(0, 0, "R2"); b.setFieldText("1001", 11, 0); b.handleEnter(12, 0, "B1"); b.setFieldText("555", 14, 0); b.handleEnter(14, 0, "555"); });
        assertEquals(mm.Util.get_umsg(183), Gui.dialog());
        Gui.edt(() -> b.exitScreen(0));

        // A receipt whose next number already has a line stops part way: it is rolled back and the error shown.
        String next = mm.Util.inc_code(r);
        Gui.sql(DB).createStatement().execute("insert into transact (Voucher, Type, Pos, TDate, Account, Amount, Cr, ULevel) values ('" + next + "', 2, 2, '" + today + "', '140200', 1, '0', 0)");
        MyXbuyCheques b2 = receipt(mm, "R3", "1002", "500", "490.00");
        Gui.edt(() -> b2.Buttons[2].doClick());
        assertEquals(mm.Util.get_umsg(98), Gui.dialog());
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(false));
        assertEquals("0 1", ExchangeTest.row(DB, "select (select count(*) from voucher where Voucher='" + next + "'), count(*) from transact where Voucher='" + next + "'"));
        Gui.sql(DB).createStatement().execute("delete from transact where Voucher='" + next + "'");
        Gui.edt(() -> b2.exitScreen(0));

        // 500 shekels paid to the clerk; he cannot give back more than he holds.
        pay(mm, 302, "500");
        assertEquals("140100 1 140300 0", ExchangeTest.row(DB, "select group_concat(concat(Account, ' ', Cr) order by Pos separator ' ') from transact where Type=3 and Amount=500"));
        Gui.edt(() -> mm.function(305));
        MyXchangePay p = Gui.window(MyXchangePay.class);
        Gui.edt(() -> p.handleEnter(0, 0, "2"));
        Gui.waitFor(() -> "150.00".equals(p.getFieldText(7, 0)), "the clerk's balances");
        assertEquals("100.00", p.getFieldText(7, 1));
        Gui.edt(() -> { p.setFieldText("200", 6, 0); p.Buttons[0].doClick(); });
        assertEquals(mm.Util.get_msg(560), Gui.dialog());
        Gui.edt(() -> p.exitScreen(0));

        // Posting the clerk's exchange: his cash goes to the main cash, the exchange is marked posted.
        Gui.edt(() -> mm.function(303));
        MyPostXchange x = Gui.window(MyPostXchange.class);
        Gui.edt(() -> x.handleEnter(0, 0, "2"));
        Gui.waitFor(() -> "150.00".equals(x.getFieldText(6, 0)), "the balances to post");
        assertEquals("500.00 -350.00", x.getFieldText(7, 0) + " " + x.getFieldText(8, 0));
        assertEquals("100.00 350.00", x.getFieldText(6, 1) + " " + x.getFieldText(10, 1));
        Gui.edt(() -> x.Buttons[0].doClick());
        assertEquals(mm.Util.get_umsg(189), Gui.yesNo(true));
        Gui.waitFor(() -> !x.isShowing(), "the exchange to be posted");
        assertEquals("2", Gui.query(DB, "select count(*) from exchange where Voucher='000009' and Stat=1"));
        assertEquals("140100 0 140300 1 410300 0", ExchangeTest.row(DB, "select group_concat(concat(Account, ' ', Cr) order by Pos separator ' ') from transact where Type=3 and Curr='NIS' and Rem='" + mm.Util.get_msg(431) + "'"));

        // The exchange report of posted vouchers in all currencies.
        Gui.edt(() -> mm.function(306));
        MyReport3 rep = Gui.window(MyReport3.class);
        Gui.edt(() -> { rep.setFieldText("1", 12); rep.setFieldText("1", 13); rep.OkButton(); });
        JList l = BudgetTest.list(mm.Util.get_msg(254));
        assertEquals("100.00", l.getColValue(0, 4));
        assertEquals("USD", l.getColValue(0, 6));
        assertEquals("350.00", l.getColValue(1, 5));
        assertEquals("Clerk", l.getColValue(1, 8));

        // Deleting the posted exchange of today.
        Gui.edt(() -> mm.function(648));
        MyReport3 del = Gui.window(MyReport3.class);
        Gui.edt(() -> del.OkButton());
        Gui.waitFor(() -> exchangeRows() == 0, "the posted exchange to be deleted");
    }

    static int exchangeRows() {
        try {
            return Integer.parseInt(Gui.query(DB, "select count(*) from exchange"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Pays amount of shekels to user 2 with function f, as confirmed. */
    /** Opens function 301 and fills a receipt of customer C1's cheque (number, amount) of bank B1, bought for 2% commission. */
    static MyXbuyCheques receipt(MyMenu mm, String key, String cheque, String amount, String net) throws Exception {
        Gui.edt(() -> mm.function(301));
        MyXbuyCheques b = Gui.window(MyXbuyCheques.class);
        Gui.edt(() -> {
            b.handleEnter(0, 0, key); b.handleEnter(2, 0, "NIS"); b.handleEnter(5, 0, "C1"); b.handleEnter(8, 0, "01");
            b.setFieldText(cheque, 11, 0); b.handleEnter(12, 0, "B1"); b.setFieldText("555", 14, 0);
            b.setFieldText(b.getFieldText(1), 15, 0); b.setFieldText(amount, 16, 0); b.handleEnter(17, 0, "2");
        });
        Gui.waitFor(() -> net.equals(b.getFieldText(20)), "the net total");
        return b;
    }

    static void pay(MyMenu mm, int f, String amount) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyXchangePay p = Gui.window(MyXchangePay.class);
        Gui.edt(() -> p.handleEnter(0, 0, "2"));
        Gui.waitFor(() -> "NIS".equals(p.getFieldText(4, 0)), "the clerk's currencies");
        Gui.edt(() -> { p.setFieldText(amount, 6, 0); p.Buttons[0].doClick(); });
        Gui.yesNo(true);
        Gui.waitFor(() -> !p.isShowing(), "the cash to be paid");
    }
}

/*
 * Drives the receipt and payment screens through their fields, saves them and checks the rows they
 * write to voucher, transact and cheques. Setup helpers insert a customer account straight into
 * the database and read one transact line as account/amount/credit flag. A save is detected by the
 * voucher-number field moving on to the next number, so each test waits on that before querying.
 * The tests also cover two windows holding one number, and a demo database that already holds 250
 * vouchers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

/** Receipt (function 142) and payment (function 143) vouchers post both sides to the accounts. */
public class PaymentTest {
    static final String DB = "dw_i11_pay";

    /** A customer account under 130000, as the customers screen saves one. */
    static void customer(String db, String code, String name) throws Exception {
        try (Connection c = Gui.sql(db)) {
            PreparedStatement a = c.prepareStatement("insert into accounts (Code,Name,Type,Level1,Father,LowLevel) values (?,?,2,2,'130000',1)");
            a.setString(1, code);
            a.setString(2, name);
            a.execute();
            PreparedStatement s = c.prepareStatement("insert into customers (Code,Name,Type,Address,Phone1) values (?,?,2,'Main St. 4','0599000000')");
            s.setString(1, code);
            s.setString(2, name);
            s.execute();
        }
    }

    /** Saves a receipt (function 142) or payment (143) of one cheque for the account and returns its number. */
    static String chequeVoucher(MyMenu mm, int function, String account, String chequeNo, String amount) throws Exception {
        Gui.edt(() -> mm.function(function));
        MyPayment p = Gui.window(MyPayment.class);
        String no = p.getFieldText(0);
        Gui.edt(() -> {
            p.handleEnter(0, 0, no);
            p.handleEnter(p.custFld, 0, account);
            p.handleEnter(p.ammFld, 0, amount);
            p.handleEnter(p.cashFld, 0, "0");
            p.setFieldText(chequeNo, p.VFcheq, 0);
            p.setFieldText(amount, p.VFamount, 0);
            p.Buttons[2].doClick();
        });
        Gui.yesNo(false);
        Gui.waitFor(() -> !no.equals(p.getFieldText(0)), "the voucher to be saved");
        Gui.edt(() -> p.exitScreen(0));
        return no;
    }

    /**
     * Builds account/amount/credit-flag text for the transact row at one position of the voucher.
     */
    static String line(String voucher, int type, int pos) throws Exception {
        return Gui.query(DB, "select concat(Account,'/',Amount,'/',Cr) from transact where Voucher='" + voucher + "' and Type=" + type + " and Pos=" + pos);
    }

    @Test
    public void receiptPostsCustomerAgainstCashAndCheques() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        customer(DB, "130001", "Ahmad Trading");

        Gui.edt(() -> mm.function(142));
        MyPayment r = Gui.window(MyPayment.class);
        assertEquals(mm.Util.get_msg(98), r.getTitle());
        String no = r.getFieldText(0);
        Gui.edt(() -> {
            r.handleEnter(0, 0, no);
            r.handleEnter(r.custFld, 0, "130001");
            r.handleEnter(r.ammFld, 0, "150");
            // 100 in cash plus the 50 cheque below make up the 150 total.
            r.handleEnter(r.cashFld, 0, "100");
            r.setFieldText("5001", r.VFcheq, 0);
            r.setFieldText("50", r.VFamount, 0);
            r.setFieldText("Paid for May", r.remFld);
        });
        Gui.settle();
        assertEquals("Ahmad Trading", r.getFieldText(r.custFld + 1));
        // The cheque total is summed from the cheque rows, here a single row of 50.
        assertEquals("50.00", r.getFieldText(r.cheqFld));
        Gui.edt(() -> r.Buttons[2].doClick());
        // The question shown after saving carries message 153.
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(false));
        Gui.waitFor(() -> !no.equals(r.getFieldText(0)), "the next voucher number");

        // Balance holds the voucher total of 150.
        assertEquals("150.00", Gui.query(DB, "select Balance from voucher where Voucher='" + no + "' and Type=2"));
        // The customer is credited with the total; cash and cheques in hand are debited.
        assertEquals("130001/150.00/1", line(no, 2, 0));
        // The lines follow position order: the customer at 0, cash at 1, cheques at 2.
        assertEquals(mm.Util.MyProj.Accounts[12] + "/100.00/0", line(no, 2, 1));
        assertEquals(mm.Util.MyProj.Accounts[13] + "/50.00/0", line(no, 2, 2));
        // The cheque row records its number, its amount and the customer it came from.
        assertEquals("5001/50.00/130001", Gui.query(DB, "select concat(ChNum,'/',Amount,'/',Cust) from cheques where Voucher='" + no + "' and Type=2"));

        // An account that is not in the chart asks to open its screen.
        Gui.edt(() -> { r.handleEnter(0, 0, r.getFieldText(0)); r.handleEnter(r.custFld, 0, "999999"); });
        // An unknown account brings up message 116; answering no leaves the screen open, to be
        // closed next.
        assertEquals(mm.Util.get_umsg(116), Gui.yesNo(false));
        Gui.edt(() -> r.exitScreen(0));
    }

    @Test
    public void paymentNumberTakenMeanwhileIsRefused() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        customer(DB, "130002", "Basel Supplies");

        // Two payment windows take the same new number; the one saved second is refused.
        Gui.edt(() -> mm.function(143));
        MyPayment first = Gui.window(MyPayment.class);
        Gui.edt(() -> mm.function(143));
        // Both windows are opened before either one saves, so they read the same next number.
        Gui.waitFor(() -> Gui.windows(MyPayment.class).size() == 2, "a second payment window");
        MyPayment second = Gui.windows(MyPayment.class).stream().filter(p -> p != first).findFirst().get();
        String no = first.getFieldText(0);
        assertEquals(no, second.getFieldText(0));
        // The first window gets 70 and the second 80, which tells their rows apart later.
        for (MyPayment p : new MyPayment[] {first, second}) {
            String amount = p == first ? "70" : "80";
            Gui.edt(() -> {
                p.handleEnter(0, 0, no);
                p.handleEnter(p.custFld, 0, "130002");
                p.handleEnter(p.ammFld, 0, amount);
                p.handleEnter(p.cashFld, 0, amount);
            });
        }
        // The second window saves first and takes the number; its number field moving on shows the
        // save.
        Gui.edt(() -> second.Buttons[2].doClick());
        Gui.yesNo(false);
        Gui.waitFor(() -> !no.equals(second.getFieldText(0)), "the second window to save");
        Gui.edt(() -> first.Buttons[2].doClick());
        Gui.settle();
        // The first window's save is refused: its number stays, no error window appears and only
        // one voucher carries that number.
        assertEquals(no, first.getFieldText(0));
        assertTrue(Gui.windows(disperr.class).isEmpty());
        assertEquals("1", Gui.query(DB, "select count(*) from voucher where Voucher='" + no + "' and Type=1"));
        // A payment debits the supplier and credits cash.
        assertEquals("130002/80.00/0", line(no, 1, 0));
        // Both lines show 80, the second window's amount, so the refused 70 wrote nothing.
        assertEquals(mm.Util.MyProj.Accounts[12] + "/80.00/1", line(no, 1, 1));
    }

    @Test
    public void demoDatabaseWithTwoHundredFiftyVouchersTakesNoMore() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        customer(DB, "130001", "Ahmad Trading");
        // Inserts 250 journal vouchers, numbered J00001 to J00250 by the J%05d format.
        try (Connection c = Gui.sql(DB); PreparedStatement s = c.prepareStatement("insert into voucher (Voucher,Type) values (?,3)")) {
            for (int i = 1; i <= 250; i++) { s.setString(1, String.format("J%05d", i)); s.execute(); }
        }
        // The program started again opens the unlicensed (demo) database read-only.
        MyUserID ui = Gui.startDiwanw(DB, 1);
        Gui.login(ui, "1", "", null);
        MyMenu again = ui.MM;
        // ReadMode turning true marks the restarted session as read-only.
        Gui.waitFor(() -> again.Dbase.ReadMode(), "the database to open read-only");

        Gui.edt(() -> again.function(142));
        MyPayment r = Gui.window(MyPayment.class);
        String no = r.getFieldText(0);
        Gui.edt(() -> {
            r.handleEnter(0, 0, no);
            r.handleEnter(r.custFld, 0, "130001");
            r.handleEnter(r.ammFld, 0, "40");
            r.handleEnter(r.cashFld, 0, "40");
            r.Buttons[2].doClick();
        });
        // The save is refused with a dialog starting with message 107.
        assertTrue(Gui.dialog().startsWith(mm.Util.get_umsg(107)));
        Gui.settle();
        assertEquals("250", Gui.query(DB, "select count(*) from voucher"));
        // The counts stay at the 250 inserted vouchers and no transact line, so nothing of the
        // refused receipt was written.
        assertEquals("0", Gui.query(DB, "select count(*) from transact"));
    }
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Received and issued cheques move through their states, each move posting a journal. */
public class ChequesTest {
    static final String DB = "dw_i11_chq";

    static String cheque(String chequeNo) throws Exception {
        return Gui.query(DB, "select concat(Status,'/',ChHolder) from cheques where ChNum='" + chequeNo + "'");
    }

    /** The lines of a journal voucher (type 3) in order, as account/amount/Cr. */
    static String journal(String voucher) throws Exception {
        return Gui.query(DB, "select group_concat(concat(Account,'/',Amount,'/',Cr) order by Pos separator ' ') from transact where Type=3 and Voucher='" + voucher + "'");
    }

    static String lastJournal() throws Exception {
        return Gui.query(DB, "select max(Voucher) from voucher where Type=3");
    }

    @Test
    public void receivedChequeIsDepositedThenCollected() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");
        String[] acc = mm.Util.MyProj.Accounts;
        String receipt = PaymentTest.chequeVoucher(mm, 142, "130001", "7001", "500");
        assertEquals("0/" + acc[13], cheque("7001"));

        // Deposit (function 246): the cheques due in the range are listed once the bank is entered.
        Gui.edt(() -> mm.function(246));
        MyChequePay d = Gui.window(MyChequePay.class);
        assertEquals(acc[40], d.getFieldText(d.bnkFld));
        Gui.edt(() -> d.handleEnter(d.bnkFld, 0, acc[40]));
        Gui.waitFor(() -> "7001".equals(d.getFieldText(d.cheqFld, 0)), "the cheque in the list");
        assertEquals("Ahmad Trading", d.getFieldText(d.okFld - 1, 0));
        // Rows come unmarked; "select all" marks them and the total counts them once the marks get focus.
        Gui.edt(() -> { d.getField(d.selectallF).FButton.doClick(); d.selectField(d.okFld); });
        Gui.settle();
        assertEquals("500.00", d.getFieldText(d.totFld));
        Gui.edt(() -> d.Buttons[0].doClick());
        Gui.waitFor(() -> !d.isShowing(), "the deposit to be saved");
        assertEquals("5/" + acc[40], cheque("7001"));
        String dep = lastJournal();
        assertEquals(receipt, Gui.query(DB, "select Mvouch from voucher where Type=3 and Voucher='" + dep + "'"));
        assertEquals(acc[40] + "/500.00/0 " + acc[13] + "/500.00/1", journal(dep));

        // Collect (function 174): the deposited cheque is listed, opened and collected into the bank.
        Gui.edt(() -> mm.function(174));
        MyCheques l = Gui.window(MyCheques.class);
        assertEquals(mm.Util.get_msg(284), l.getTitle());
        Gui.edt(l::OkButton);
        Gui.waitFor(() -> l.JJ != null && l.JJ.JF != null && l.JJ.JF.isShowing(), "the cheque list");
        assertEquals(2, l.JJ.getRowCount());
        Gui.edt(() -> l.handleEnter(1000, 0, "7001"));
        MyCheque c = Gui.window(MyCheque.class);
        assertEquals("7001", c.getFieldText(0));
        assertEquals(mm.Util.get_msg(199), c.getFieldText(1));
        assertEquals(acc[15], c.getFieldText(c.accFld));
        Gui.edt(() -> c.Buttons[0].doClick());
        Gui.waitFor(() -> !c.isShowing(), "the cheque to be collected");
        assertEquals("4/" + acc[40], cheque("7001"));
        assertEquals(acc[15] + "/500.00/0 " + acc[40] + "/500.00/1", journal(lastJournal()));

        // Returned (function 112): the collected cheque comes back into the cheques in hand with a commission.
        MyCheque b = open(mm, 112);
        assertEquals(mm.Util.get_msg(200), b.getFieldText(1));
        assertEquals(acc[13], b.getFieldText(b.accFld));
        Gui.edt(() -> { b.setFieldText("5", b.commFld); b.Buttons[0].doClick(); });
        Gui.waitFor(() -> !b.isShowing(), "the cheque to be returned");
        assertEquals("0/" + acc[13], cheque("7001"));
        assertEquals(acc[13] + "/500.00/0 " + acc[10] + "/5.00/0 " + acc[40] + "/500.00/1 " + acc[40] + "/5.00/1", journal(lastJournal()));

        // In English too, the list of received cheques (function 110) and the cheque opened from it show it as returned.
        OurMenu menu = mm.OM;
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.OM != menu && mm.OM.isShowing(), "the menu in English");
        Gui.edt(() -> mm.function(110));
        MyCheques all = Gui.window(MyCheques.class);
        Gui.edt(all::OkButton);
        Gui.waitFor(() -> all.JJ != null && all.JJ.JF != null && all.JJ.JF.isShowing(), "the cheque list");
        assertEquals(mm.Util.get_msg(203), ReportsTest.cell(all.JJ, "7001", 196));
        Gui.edt(() -> all.handleEnter(1000, 0, "x"));
        assertEquals(mm.Util.get_msg(203), Gui.window(MyCheque.class).getFieldText(1));
    }

    @Test
    public void depositedChequeIsWarrantedInOneJournal() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");
        String[] acc = mm.Util.MyProj.Accounts;
        PaymentTest.chequeVoucher(mm, 142, "130001", "7003", "400");
        Gui.edt(() -> mm.function(246));
        MyChequePay d = Gui.window(MyChequePay.class);
        Gui.edt(() -> d.handleEnter(d.bnkFld, 0, acc[40]));
        Gui.waitFor(() -> "7003".equals(d.getFieldText(d.cheqFld, 0)), "the cheque in the list");
        Gui.edt(() -> { d.getField(d.selectallF).FButton.doClick(); d.Buttons[0].doClick(); });
        Gui.waitFor(() -> !d.isShowing(), "the deposit to be saved");
        String deposit = lastJournal();

        // Warrant (function 173): the deposited cheque leaves its holder (acc[40]) for the bank (acc[15]),
        // with the one-journal box ticked: one journal, no second one against the cheques in hand (acc[13]).
        Gui.edt(() -> mm.function(173));
        MyChequePay w = Gui.window(MyChequePay.class);
        assertEquals(acc[40], w.getFieldText(w.holderF));
        Gui.edt(() -> w.handleEnter(w.bnkFld, 0, acc[15]));
        Gui.waitFor(() -> "7003".equals(w.getFieldText(w.cheqFld, 0)), "the cheque in the list");
        Gui.edt(() -> { w.setFieldText("1", w.OneJFld); w.setFieldText("1", w.okFld, 0); w.Buttons[0].doClick(); });
        Gui.waitFor(() -> !w.isShowing(), "the warrant to be saved");
        assertEquals("4/" + acc[15], cheque("7003"));
        assertEquals("1", Gui.query(DB, "select count(*) from voucher where Type=3 and Voucher>'" + deposit + "'"));
        assertEquals(acc[15] + "/400.00/0 " + acc[40] + "/400.00/1", journal(lastJournal()));
    }

    /** Lists the cheques of a MyCheques menu function and opens the first one. */
    static MyCheque open(MyMenu mm, int function) throws Exception {
        Gui.edt(() -> mm.function(function));
        MyCheques l = Gui.window(MyCheques.class);
        Gui.edt(l::OkButton);
        Gui.waitFor(() -> l.JJ != null && l.JJ.JF != null && l.JJ.JF.isShowing(), "the cheque list");
        Gui.edt(() -> l.handleEnter(1000, 0, "x"));
        return Gui.window(MyCheque.class);
    }

    @Test
    public void receivedChequeIsEndorsedToASupplier() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");
        PaymentTest.customer(DB, "210001", "Basel Supplies");
        // The journal of an endorsement is saved per currency of the currencies table.
        Gui.sql(DB).createStatement().execute("insert into curency (Code,Name,Units,SubUnit) values ('NIS','Shekel',100,'Agora')");
        String[] acc = mm.Util.MyProj.Accounts;
        PaymentTest.chequeVoucher(mm, 142, "130001", "7002", "200");

        // Endorse (function 760): the cheque is marked in the list and handed to the supplier.
        Gui.edt(() -> mm.function(760));
        MyCheques l = Gui.window(MyCheques.class);
        Gui.edt(l::OkButton);
        Gui.waitFor(() -> l.JJ != null && l.JJ.JF != null && l.JJ.JF.isShowing(), "the cheque list");
        Gui.edt(() -> { l.JJ.tableView.setRowSelectionInterval(0, 0); l.handleEnter(1000, 0, "x"); });
        Gui.edt(() -> { for (java.awt.event.ActionListener a : l.JJ.next_b.getActionListeners()) a.actionPerformed(new java.awt.event.ActionEvent(l.JJ.next_b, 0, "")); });
        MyChequeSell s = Gui.window(MyChequeSell.class);
        assertEquals("200.00", s.getFieldText(s.amountF));
        assertEquals("1", s.getFieldText(s.chcountF));
        Gui.edt(() -> { s.handleEnter(s.accntF, 0, "210001"); s.OkButton(); });
        assertEquals(mm.Util.get_umsg(189), Gui.yesNo(true));
        Gui.waitFor(() -> !s.isShowing(), "the endorsement to be saved");
        assertEquals("3/210001", cheque("7002"));
        assertEquals(acc[13] + "/200.00/1 210001/200.00/0", journal(lastJournal()));
    }

    @Test
    public void issuedChequeIsPaidFromTheBank() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "210001", "Basel Supplies");
        String[] acc = mm.Util.MyProj.Accounts;
        PaymentTest.chequeVoucher(mm, 143, "210001", "8001", "300");
        assertEquals("0/" + acc[32], cheque("8001"));

        // Pay (function 248): the issued cheque leaves the cheques-issued account for the bank.
        Gui.edt(() -> mm.function(248));
        MyChequePay d = Gui.window(MyChequePay.class);
        assertEquals(acc[41], d.getFieldText(d.bnkFld));
        Gui.edt(() -> d.handleEnter(d.bnkFld, 0, acc[41]));
        Gui.waitFor(() -> "8001".equals(d.getFieldText(d.cheqFld, 0)), "the cheque in the list");
        Gui.edt(() -> { d.getField(d.selectallF).FButton.doClick(); d.Buttons[0].doClick(); });
        Gui.waitFor(() -> !d.isShowing(), "the payment to be saved");
        assertEquals("5/" + acc[41], cheque("8001"));
        assertEquals(acc[41] + "/300.00/1 " + acc[32] + "/300.00/0", journal(lastJournal()));

        // The issued cheques list (function 119) shows it in its new state.
        MyCheque c = open(mm, 119);
        assertEquals("8001", c.getFieldText(0));
        assertEquals(mm.Util.get_msg(199), c.getFieldText(1));
        Gui.edt(() -> c.Buttons[0].doClick());
        Gui.waitFor(() -> !c.isShowing(), "the cheque view to close");
    }
}

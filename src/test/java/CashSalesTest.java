import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Cash sales at the point of sale (MyCashInv, screen 16; the touch screen MyCashInvNew, 96), closing a
 *  sale (MyCashEnd), cash receipts and payments (MyCashRecPay), posting them (MyPostCashSales, 82), the cash-sales
 *  reports (MyReport3) and loyalty cards (MyCashProm, 90). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CashSalesTest {
    static final String DB = "dw_i13_cash";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,IncVat,LName,ClassR) values"
            + " ('A001','Pencil',1,2,'NIS',5,'NIS',100,1,'Pencil','D1'), ('A002','Notebook',1,6,'NIS',10,'NIS',50,1,'Notebook','D1'),"
            + " ('B001','Stapler',1,12,'NIS',20,'NIS',10,1,'Stapler','D2')");
        sql("insert into multifl (Code,Remark,Type) values ('D1','Stationery',35), ('D2','Tools',35)");
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Ahmad Traders',2,1)");
        sql("insert into customers (Code,Name,Type,Address,Phone1) values ('C001','Ahmad Traders',2,'Main Street','555-0101')");
        // The receipts print on the PDF queue, picked as a user does in the printer setup (function 671).
        Gui.edt(() -> mm.function(671));
        MyParams4 p = Gui.window(MyParams4.class);
        int pdf = ParamsTest.choice(p.getField(p.printerF), "PDF");
        Gui.edt(() -> { p.setFieldText("" + pdf, p.printerF); p.OkButton(); });
        Gui.waitFor(() -> !p.isShowing(), "the printer setup to close");
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    static String q(String query) {
        try {
            return Gui.query(DB, query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Enters an item code in the grid row as a user does (Enter in the item column). */
    static void item(MyCashInv ci, int row, String code) throws Exception {
        Gui.edt(() -> ci.handleEnter(ci.itemFld, row, code));
        Gui.settle();
    }

    /** Presses F3 (end of sale) on the sale, types the paid amount in the end-of-sale screen and presses its OK. */
    static void endSale(Screen sale, String paid) throws Exception {
        Gui.edt(() -> sale.OkButton());
        Screen end = sale instanceof MyCashInv ? Gui.window(MyCashEnd.class) : Gui.window(MyCashEndNew.class);
        Gui.edt(() -> { end.setFieldText("1", 0); end.handleEnter(11, 0, paid); end.OkButton(); });
        Gui.waitFor(() -> !end.isShowing(), "the end of sale to close");
        Gui.settle();
    }

    /** A cash sale at the point of sale (function 125): a repeated item adds to its row, the header discount
     *  gives the net, F3 closes the sale with the amount paid; the lines are saved unposted in cashsales, with the
     *  discount spread over them, and the receipt prints on the PDF queue. A cash return (function 126) saves type 12. */
    @Test
    public void a_cashSale() throws Exception {
        Gui.edt(() -> mm.function(125));
        MyCashInv ci = Gui.window(MyCashInv.class);
        assertEquals(mm.Util.get_msg(173) + "/" + mm.Util.getUserParam(1), ci.getTitle());
        item(ci, 0, "A001");
        item(ci, 1, "A001"); // the same item again: quantity 2 on row 0
        item(ci, 1, "A002");
        assertEquals("Pencil", ci.getFieldText(ci.nameFld, 0));
        assertEquals("2.00", ci.getFieldText(ci.qntyFld, 0));
        assertEquals("10.00", ci.getFieldText(ci.nettFld, 0));
        assertEquals("20.00", ci.getFieldText(ci.gtotFld));
        Gui.edt(() -> { ci.setFieldText("4", ci.discFld); ci.handleEnter(ci.discFld, 0, "4"); });
        Gui.settle();
        assertEquals("16.00", ci.getFieldText(ci.dueFld));

        int jobs = PrinterTest.jobs();
        endSale(ci, "50");
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the receipt on the PDF queue");
        String v = q("select Voucher from cashsales where Type=11");
        assertEquals("2", q("select count(*) from cashsales where Voucher='" + v + "' and Type=11 and Stat=0 and UserCode='1'"));
        assertEquals("2.00", q("select Qnty from cashsales where Voucher='" + v + "' and Item='A001'"));
        assertEquals("10.00", q("select Total from cashsales where Voucher='" + v + "' and Item='A001'"));
        assertEquals("4.00", q("select round(sum(Disc),2) from cashsales where Voucher='" + v + "'"));
        assertEquals("", ci.getFieldText(ci.itemFld, 0)); // ready for the next sale

        Gui.edt(() -> ci.exitScreen(0));
        Gui.edt(() -> mm.function(126));
        MyCashInv ret = Gui.window(MyCashInv.class);
        assertEquals(mm.Util.get_msg(485) + "/" + mm.Util.getUserParam(1), ret.getTitle());
        item(ret, 0, "B001");
        endSale(ret, "20");
        assertEquals("20.00", q("select Total from cashsales where Type=12 and Item='B001'"));
        Gui.edt(() -> ret.exitScreen(0));
    }

    /** Touch screen: user parameter 79 = 2 starts the program minimised on the touch point of sale; a tap on a
     *  class and on an item adds the line, F3 closes the sale and the voucher number shows. Its buttons 9 and 10 take
     *  a cash payment (type 91) and a cash receipt (type 92) at the till, printed on the PDF queue. */
    @Test
    public void b_touchSaleReceiptAndPayment() throws Exception {
        sql("update users set Value1='2' where Unum=0 and Pos=79");
        MyUserID ui = Gui.startDiwanw(DB, 1);
        Gui.login(ui, "1", "", null);
        MyCashInvNew t = Gui.window(MyCashInvNew.class);
        sql("update users set Value1='0' where Unum=0 and Pos=79");
        assertTrue(ui.MM.Minimized);
        Gui.edt(() -> t.sButtons[1].doClick()); // class D2, Tools
        Gui.settle();
        Gui.edt(() -> ((javax.swing.JButton)Gui.find(t.sPanel, javax.swing.JButton.class, "Stapler")).doClick());
        Gui.edt(() -> t.sButtons[0].doClick()); // class D1, Stationery
        Gui.settle();
        Gui.edt(() -> ((javax.swing.JButton)Gui.find(t.sPanel, javax.swing.JButton.class, "Notebook")).doClick());
        Gui.settle();
        assertEquals("B001", t.getFieldText(t.itemFld, 0));
        assertEquals("A002", t.getFieldText(t.itemFld, 1));
        assertEquals("30", t.getFieldText(t.gtotFld)); // POS amounts in whole units (user parameter 89)
        // A quantity of half a notebook (10) is kept: the line is 5 and the gross 25; then back to 1.
        Gui.edt(() -> t.handleEnter(t.qntyFld, 1, "0.5"));
        Gui.settle();
        assertEquals("5", t.getFieldText(t.totalF, 1));
        assertEquals("25", t.getFieldText(t.gtotFld));
        Gui.edt(() -> t.handleEnter(t.qntyFld, 1, "1"));
        Gui.settle();
        // A discount of 3 in the end-of-sale screen is spread over the lines by their totals.
        Gui.edt(() -> t.OkButton());
        MyCashEndNew end = Gui.window(MyCashEndNew.class);
        Gui.edt(() -> { end.setFieldText("1", 0); end.handleEnter(end.discFld, 0, "3"); end.handleEnter(end.paidFld, 0, "27"); end.OkButton(); });
        Gui.waitFor(() -> !end.isShowing(), "the end of sale to close");
        Gui.settle();
        String v = t.getFieldText(t.numFld);
        assertEquals("30.00", q("select round(sum(Total),2) from cashsales where Type=11 and Voucher='" + v + "'"));
        assertEquals("2.00", q("select Disc from cashsales where Type=11 and Voucher='" + v + "' and Item='B001'"));
        assertEquals("1.00", q("select Disc from cashsales where Type=11 and Voucher='" + v + "' and Item='A002'"));
        assertEquals("", t.getFieldText(t.itemFld, 0));

        int jobs = PrinterTest.jobs();
        Gui.edt(() -> t.getField(t.newbFld + 8).FButton.doClick()); // cash payment
        MyCashRecPay pay = Gui.window(MyCashRecPay.class);
        assertEquals(mm.Util.get_msg(97), pay.getTitle());
        Gui.edt(() -> { pay.setFieldText("1", pay.printFld); pay.handleEnter(pay.amountFld, 0, "12"); pay.handleEnter(pay.custFld, 0, "C001"); });
        Gui.settle();
        assertEquals("Ahmad Traders", pay.getFieldText(pay.custFld + 1));
        assertEquals(mm.Util.get_msg(207) + " Ahmad Traders", pay.getFieldText(pay.remFld));
        Gui.edt(() -> pay.OkButton());
        Gui.waitFor(() -> !pay.isShowing(), "the payment to close");
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the payment slip on the PDF queue");
        assertEquals("12.00", q("select Total from cashsales where Type=91 and Cust='C001' and Stat=0"));

        Gui.edt(() -> t.getField(t.newbFld + 9).FButton.doClick()); // cash receipt
        MyCashRecPay rec = Gui.window(MyCashRecPay.class);
        assertEquals(mm.Util.get_msg(98), rec.getTitle());
        Gui.edt(() -> { rec.handleEnter(rec.amountFld, 0, "7"); rec.handleEnter(rec.custFld, 0, "C001"); rec.OkButton(); });
        Gui.waitFor(() -> !rec.isShowing(), "the receipt to close");
        assertEquals("7.00", q("select Total from cashsales where Type=92 and Cust='C001' and Stat=0"));
        Gui.edt(() -> t.exitScreen(0));
    }

    /** Posting the day's cash sales (function 129) of user 1: the screen adds up the unposted rows (gross,
     *  discount, net, cash, payments and receipts at the till, cash in the drawer); OK posts them as one sales invoice
     *  on the cash account (a return line negative), takes the items out of stock, saves the payment and the receipt
     *  as vouchers, marks the rows posted and prints the summary on the PDF queue. */
    @Test
    public void c_postCashSales() throws Exception {
        Gui.edt(() -> mm.function(129));
        MyPostCashSales ps = Gui.window(MyPostCashSales.class);
        Gui.edt(() -> ps.handleEnter(0, 0, "1"));
        Gui.settle();
        assertEquals(mm.Util.MyProj.Accounts[12], ps.getFieldText(ps.cashaccF));
        Gui.edt(() -> ps.handleEnter(ps.tdateFld, 0, ps.getFieldText(ps.tdateFld)));
        Gui.settle();
        assertEquals("5", ps.getFieldText(ps.countFld)); // the 4 sale lines and the return line
        assertEquals("30.00", ps.getFieldText(ps.totFld)); // 20 + 30 sold - 20 returned
        assertEquals("7.00", ps.getFieldText(ps.totFld + 1));
        assertEquals("23.00", ps.getFieldText(ps.cashFld));
        assertEquals("12.00", ps.getFieldText(ps.payFld));
        assertEquals("7.00", ps.getFieldText(ps.recFld));
        assertEquals("18.00", ps.getFieldText(ps.dueFld)); // 23 - 12 + 7
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> ps.OkButton());
        Gui.yesNo(true);
        Gui.yesNo(true); // print the summary
        assertEquals(mm.Util.get_umsg(216), Gui.dialog());
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the summary on the PDF queue");
        assertEquals("0", q("select count(*) from cashsales where Stat=0"));
        assertEquals("23.00", q("select Balance from voucher where Type=11"));
        assertEquals(mm.Util.MyProj.Accounts[12], q("select Account from transact where Type=11 and Cr='0' and Amount=23"));
        assertEquals("-1.00", q("select Qnty from strans where Type=11 and Item='B001' and Total<0"));
        assertEquals("98.00", q("select Qnty from stock where Item='A001'"));
        assertEquals("48.00", q("select Qnty from stock where Item='A002'"));
        assertEquals("10.00", q("select Qnty from stock where Item='B001'"));
        assertEquals("12.00", q("select Balance from voucher where Type=1 and Cust='C001'"));
        assertEquals("7.00", q("select Amount from transact where Type=2 and Account='C001' and Cr='1'"));
    }

    /** The text of a report cell as shown (column col counted left to right in English; the list mirrors in Arabic). */
    static String cell(JList jj, int row, int col) {
        return "" + jj.getValueAt(row, mm.Util.Mode > 0 ? jj.getColumnCount() - 1 - col : col);
    }

    /** Opens report function f, sets its date range and presses OK. */
    static MyReport3 report(int f, String from, String to) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyReport3 r = Gui.window(MyReport3.class);
        Gui.edt(() -> { r.setFieldText(from, 0); r.setFieldText(to, 1); r.OkButton(); });
        return r;
    }

    /** The cash-sales report (function 604) lists every line of the day with its totals, the gross report (605)
     *  one line a day; deleting posted sales (128, service code) removes only posted lines in the date range; un-posting
     *  (options code 1410, service code) makes the posted lines of the range unposted again. */
    @Test
    public void d_cashReportsUnpostAndDelete() throws Exception {
        String today = mm.Util.setDateStr(1);
        MyReport3 r = report(604, today, today);
        Gui.waitFor(() -> r.JJ.JF != null && r.JJ.JF.isShowing(), "the cash sales report");
        assertEquals(10, r.JJ.getRowCount()); // 7 lines, then all, on account, cash
        int pay = 0;
        while (!mm.Util.get_msg(97).equals(cell(r.JJ, pay, 5))) pay++; // the payment at the till
        assertEquals("-12.00", cell(r.JJ, pay, 9));
        assertEquals("25.00", cell(r.JJ, 7, 9)); // 50 sold - 20 returned + 7 received - 12 paid
        assertEquals("7.00", cell(r.JJ, 7, 11));
        assertEquals("18.00", cell(r.JJ, 7, 12));
        assertEquals("18.00", cell(r.JJ, 9, 12)); // all in cash
        Gui.edt(() -> r.JJ.JF.dispose());

        MyReport3 g = report(605, today, today);
        Gui.waitFor(() -> g.JJ.JF != null && g.JJ.JF.isShowing(), "the gross cash sales report");
        assertEquals("7", cell(g.JJ, 0, 2));
        assertEquals("25.00", cell(g.JJ, 0, 3));
        assertEquals("18.00", cell(g.JJ, 0, 6));
        assertEquals("18.00", cell(g.JJ, 0, 8));
        Gui.edt(() -> g.JJ.JF.dispose());

        // An older posted sale and an unposted one; deleting posted sales of 1 December removes only the posted one.
        sql("insert into cashsales (Voucher,Type,Pos,TDate,Item,Qnty,Price,Total,Stat,UserCode) values"
            + " ('00000009',11,0,'20261201','A001',1,5,5,1,'1'), ('00000009',11,1,'20261201','A002',1,10,10,0,'1')");
        Gui.edt(() -> mm.function(128));
        findFrame code = Gui.window(findFrame.class);
        Gui.edt(() -> { ((PasswordField)code.Tx).setText(Utilities.Scode); code.close_fframe(true); });
        MyReport3 d = Gui.window(MyReport3.class);
        Gui.edt(() -> { d.setFieldText("2026/12/01", 0); d.setFieldText("2026/12/01", 1); d.OkButton(); });
        Gui.yesNo(true);
        Gui.waitFor(() -> "1".equals(q("select count(*) from cashsales where TDate='20261201'")), "the posted line to be deleted");
        assertEquals("0", q("select Stat from cashsales where TDate='20261201'"));
        assertEquals("7", q("select count(*) from cashsales where Stat=1"));

        Gui.edt(() -> mm.function(69));
        Options o = Gui.window(Options.class);
        Gui.edt(() -> { o.setFieldText(o.getFieldText(1), 2); o.setFieldText("option", 3); o.setFieldText("1410", 4); o.OkButton(); });
        findFrame code2 = Gui.window(findFrame.class);
        Gui.edt(() -> { ((PasswordField)code2.Tx).setText(Utilities.Scode); code2.close_fframe(true); });
        MyReport3 u = Gui.window(MyReport3.class);
        Gui.edt(() -> { u.setFieldText(today, 0); u.setFieldText(today, 1); u.OkButton(); });
        Gui.yesNo(true);
        Gui.waitFor(() -> "0".equals(q("select count(*) from cashsales where Stat=1")), "the lines to be unposted");
        assertEquals("7", q("select count(*) from cashsales where TDate<>'20261201' and Stat=0"));
    }

    /** A loyalty card is defined (function 654) and listed (655); a cash sale with the card adds the net amount
     *  divided by the point value (658, user parameter 59) to its points; a points transaction (656) takes points
     *  off, and one with the service code (657) adds them. */
    @Test
    public void e_loyaltyCards() throws Exception {
        Gui.edt(() -> mm.function(654));
        MyCashProm p = Gui.window(MyCashProm.class);
        String card = p.getFieldText(0);
        assertEquals("000001", card);
        Gui.edt(() -> p.handleEnter(0, 0, card));
        Gui.edt(() -> { p.setFieldText("Salma Haddad", 1); p.setFieldText("555-0303", 3); p.Buttons[2].doClick(); });
        Gui.waitFor(() -> "Salma Haddad".equals(q("select Name from promos where Code='000001'")), "the card to be saved");
        Gui.edt(() -> p.exitScreen(0));

        Gui.edt(() -> mm.function(655));
        javax.swing.JFrame f = Gui.window(javax.swing.JFrame.class);
        JList jl = (JList)((TableSorter)((javax.swing.JTable)Gui.find(f, javax.swing.JTable.class, null)).getModel()).getModel();
        assertEquals(1, jl.getRowCount());
        assertEquals("Salma Haddad", cell(jl, 0, 1));
        Gui.edt(() -> f.dispose());

        Gui.edt(() -> mm.function(658));
        MyCashPointVal pv = Gui.window(MyCashPointVal.class);
        Gui.edt(() -> { pv.setFieldText("5", 0); pv.OkButton(); });
        Gui.waitFor(() -> "5".equals(mm.Util.getUserParam(0, 59)), "the point value");
        assertEquals("5", Gui.userParam(DB, 0, 59));

        Gui.edt(() -> mm.function(125));
        MyCashInv ci = Gui.window(MyCashInv.class);
        item(ci, 0, "A002");
        item(ci, 1, "A002");
        item(ci, 1, "A002");
        Gui.edt(() -> ci.OkButton());
        MyCashEnd end = Gui.window(MyCashEnd.class);
        Gui.edt(() -> end.handleEnter(end.promcodeF, 0, card));
        Gui.settle();
        assertEquals("Salma Haddad", end.getFieldText(end.promcodeF + 1));
        Gui.edt(() -> { end.handleEnter(end.paidFld, 0, "30"); end.OkButton(); });
        Gui.waitFor(() -> !end.isShowing(), "the end of sale to close");
        assertEquals("6.00", q("select Credit from promos where Code='000001'")); // 30 / 5
        assertEquals(card, q("select distinct PromCode from cashsales where Item='A002' and Qnty=3"));
        Gui.edt(() -> ci.exitScreen(0));

        Gui.edt(() -> mm.function(656));
        MyCashProm use = Gui.window(MyCashProm.class);
        assertEquals(mm.Util.get_msg(827), use.getTitle());
        Gui.edt(() -> use.handleEnter(0, 0, card));
        Gui.settle();
        assertEquals("6.00", use.getFieldText(use.currcrFld));
        Gui.edt(() -> use.handleEnter(use.amountF, 0, "9")); // more than the balance: refused
        Gui.settle();
        assertEquals("0.00", use.getFieldText(use.amountF));
        Gui.edt(() -> use.handleEnter(use.amountF, 0, "4"));
        Gui.settle();
        assertEquals("2.00", use.getFieldText(use.currcrFld));
        Gui.edt(() -> use.OkButton());
        Gui.waitFor(() -> "4.00".equals(q("select Debit from promos where Code='000001'")), "the points used");

        Gui.edt(() -> mm.function(657));
        findFrame code = Gui.window(findFrame.class);
        Gui.edt(() -> { ((PasswordField)code.Tx).setText(Utilities.Scode); code.close_fframe(true); });
        MyCashProm add = Gui.window(MyCashProm.class);
        Gui.edt(() -> { add.handleEnter(0, 0, card); add.handleEnter(add.amountF, 0, "10"); add.OkButton(); });
        Gui.waitFor(() -> "16.00".equals(q("select Credit from promos where Code='000001'")), "the points added");
    }

    /** Saving the cash sales to a file (function 153) with OK before any rows are loaded says there is no data. */
    @Test
    public void f_exportWithNothingLoaded() throws Exception {
        Gui.edt(() -> mm.function(153));
        MyCashSalesExp ex = Gui.window(MyCashSalesExp.class);
        Gui.edt(ex::OkButton);
        assertEquals(mm.Util.get_umsg(119), Gui.dialog());
        Gui.edt(() -> ex.exitScreen(0));
    }

    /** Print in the invoice summary (function 132) on a number that has no sale prints nothing, without failing. */
    @Test
    public void g_summaryPrintOfANumberWithNoSale() throws Exception {
        Gui.edt(() -> mm.function(132));
        MyRestInvoice inv = Gui.window(MyRestInvoice.class);
        Gui.edt(() -> inv.handleEnter(0, 0, "99999999"));
        javax.swing.SwingUtilities.invokeAndWait(() -> inv.getField(inv.printF).FButton.doClick());
        Gui.edt(() -> inv.exitScreen(0));
    }

    /** User parameter 79 = 1 starts the program minimised on the stand-alone cash sale (screen 16 with its buttons):
     *  an unknown item is refused; an empty sale does not close; the end-of-sale screen hides the salesman when none
     *  is defined, refuses a negative net amount and a customer over the credit limit; the lock button stops the
     *  sale until the password is given; the report button lists the user's own cash sales (MyReport3 101); posting
     *  with nothing to post says there is no data. */
    @Test
    public void standAloneSaleRulesAndErrors() throws Exception {
        sql("update users set Value1='1' where Unum=0 and Pos=79");
        MyUserID ui = Gui.startDiwanw(DB, 1);
        Gui.login(ui, "1", "", null);
        MyCashInv ci = Gui.window(MyCashInv.class);
        sql("update users set Value1='0' where Unum=0 and Pos=79");
        assertTrue(ci.StandAlone);
        MyMenu m = ui.MM;
        assertEquals(m.Util.get_msg(363), ci.getField(ci.newbFld + 1).FButton.getText());

        Gui.edt(() -> ci.handleEnter(ci.itemFld, 0, "X999"));
        assertEquals(m.Util.get_umsg(115), Gui.dialog());
        Gui.edt(() -> ci.OkButton());
        Gui.settle();
        assertTrue(Gui.windows(MyCashEnd.class).isEmpty());

        Gui.edt(() -> ci.getField(ci.newbFld + 2).FButton.doClick()); // lock
        Gui.settle();
        assertEquals(m.Util.get_msg(746), ci.getField(ci.newbFld + 2).FButton.getText());
        item(ci, 0, "A001");
        assertEquals("", ci.getFieldText(ci.itemFld, 0));
        Gui.edt(() -> ci.getField(ci.newbFld + 2).FButton.doClick()); // unlock with the user's (empty) password
        findFrame pw = Gui.window(findFrame.class);
        Gui.edt(() -> { ((PasswordField)pw.Tx).setText(""); pw.close_fframe(true); });
        Gui.waitFor(() -> !ci.Locked, "the sale to be unlocked");

        item(ci, 0, "B001");
        Gui.edt(() -> ci.OkButton());
        MyCashEnd end = Gui.window(MyCashEnd.class);
        assertTrue(end.getField(end.smanFld).isHidden());
        Gui.edt(() -> end.handleEnter(end.dueFld, 0, "-1"));
        assertEquals(m.Util.get_msg(791), Gui.dialog());
        sql("update customers set CrLimit=100 where Code='C001'");
        Gui.edt(() -> end.handleEnter(end.custFld, 0, "C001")); // its balance (5) and this sale (20) stay under 100
        Gui.settle();
        assertEquals("C001", end.getFieldText(end.custFld));
        sql("update customers set CrLimit=10 where Code='C001'");
        Gui.edt(() -> end.handleEnter(end.custFld, 0, "C001"));
        assertEquals(m.Util.get_msg(952), Gui.dialog());
        assertEquals("", end.getFieldText(end.custFld));
        Gui.edt(() -> { end.handleEnter(end.paidFld, 0, "20"); end.OkButton(); });
        Gui.waitFor(() -> !end.isShowing(), "the end of sale to close");

        Gui.edt(() -> ci.getField(ci.newbFld + 1).FButton.doClick()); // the user's cash sales
        MyReport3 r = Gui.window(MyReport3.class);
        assertTrue(r.getField(r.userFld).isHidden());
        String today = m.Util.setDateStr(1);
        Gui.edt(() -> { r.setFieldText(today, 0); r.setFieldText(today, 1); r.OkButton(); });
        Gui.waitFor(() -> r.JJ.JF != null && r.JJ.JF.isShowing(), "the user's cash sales");
        assertEquals(m.Util.get_msg(363) + "/" + m.Util.getUserName("1") + "/" + m.Util.get_msg(248), r.JJ.HLabels[0].getText());
        Gui.edt(() -> r.JJ.JF.dispose());

        sql("update cashsales set Stat=1");
        Gui.edt(() -> ci.getField(ci.newbFld + 5).FButton.doClick()); // post
        MyPostCashSales ps = Gui.window(MyPostCashSales.class);
        assertTrue(ps.getField(0).isHidden()); // the user's own sales
        Gui.edt(() -> ps.handleEnter(ps.tdateFld, 0, ps.getFieldText(ps.tdateFld)));
        assertEquals(m.Util.get_umsg(119), Gui.dialog());
        Gui.edt(() -> { ps.exitScreen(0); ci.exitScreen(0); });
    }

    /** Every label of screens 16, 82, 90 and 96 has its text in Arabic and in English; in English (function 76) the
     *  cash sale and the posting screen show their English titles and labels. Runs last: it leaves the program in English. */
    @Test
    public void zEnglish() throws Exception {
        for (int mode : new int[] {1, 0}) {
            if (mode == 0) {
                OurMenu ar = mm.OM;
                Gui.edt(() -> mm.function(76));
                Gui.waitFor(() -> mm.OM != ar && mm.OM.isShowing(), "the English main window");
            }
            assertEquals(mode, mm.Util.Mode);
            for (int scr : new int[] {16, 82, 90, 96}) {
                mm.MS.getScrData(scr);
                for (int r = 0; r < mm.MS.sData.length; r++) {
                    int label = mm.MS.sData[r][r == 0 ? 0 : 4];
                    if (label > 0) assertTrue("screen " + scr + " message " + label, !mm.Util.get_msg(label).equals(""));
                }
            }
        }
        Gui.edt(() -> mm.function(125));
        MyCashInv ci = Gui.window(MyCashInv.class);
        assertEquals("Cash sales/Main user", ci.getTitle());
        assertEquals("Net amount", ci.getField(ci.dueFld).Fname);
        Gui.edt(() -> ci.exitScreen(0));
        Gui.edt(() -> mm.function(129));
        MyPostCashSales ps = Gui.window(MyPostCashSales.class);
        assertEquals("Post cash sales", ps.getTitle());
        assertEquals("Cash in drawer", ps.getField(ps.dueFld).Fname);
        Gui.edt(() -> ps.exitScreen(0));
    }
}

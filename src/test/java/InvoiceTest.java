import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Sales, purchase and stock documents (MyInvoice, screen 4), their conversion (MyInvoiceDOE, 24) and the stock count (MyStockCount, 27). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InvoiceTest {
    static final String DB = "dw_i12_inv";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,LName) values"
            + " ('A001','Pencil',1,2,'NIS',5,'NIS',100,'Pencil'), ('A002','Notebook',1,6,'NIS',10,'NIS',50,'Notebook'),"
            + " ('B001','Stapler',1,12,'NIS',20,'NIS',10,'Stapler'), ('D001','Ruler',1,1,'NIS',3,'NIS',10,'Ruler'),"
            + " ('E001','Eraser',1,1,'NIS',2,'NIS',30,'Eraser'), ('P001','Paper',1,15,'NIS',25,'NIS',10,'Paper'),"
            + " ('G001','Glue',1,4,'NIS',7,'NIS',10,'Glue'), ('M001','Marker',1,3,'NIS',6,'NIS',0,'Marker')");
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Ahmad Traders',2,1), ('S001','Nour Supplies',3,1)");
        sql("insert into customers (Code,Name,Type,Address,Phone1) values ('C001','Ahmad Traders',2,'Main Street','555-0101'),"
            + " ('S001','Nour Supplies',3,'Port Road','555-0202')");
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    /** Types a line as a user does: item code and quantity, then Enter through price and total to the next row. */
    static void line(MyInvoice inv, int row, String item, String qnty) throws Exception {
        Gui.edt(() -> inv.handleEnter(inv.itemFld, row, item));
        Gui.edt(() -> inv.handleEnter(inv.qntyFld, row, qnty));
        Gui.edt(() -> inv.handleEnter(inv.priceFld, row, inv.getFieldText(inv.priceFld, row)));
        Gui.edt(() -> inv.handleEnter(inv.totFld, row, inv.getFieldText(inv.totFld, row)));
        Gui.settle();
    }

    /** Opens menu function f and enters a new document number (the one the screen proposes). */
    static MyInvoice open(int f) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyInvoice inv = Gui.window(MyInvoice.class);
        Gui.edt(() -> inv.handleEnter(0, 0, inv.getFieldText(0)));
        Gui.settle();
        return inv;
    }

    static String q(String query) throws Exception {
        return Gui.query(DB, query);
    }

    /** Lines, discount and VAT give the totals; saving writes the invoice, takes the items out of stock,
     *  debits the customer, and the invoice prints on the PDF queue; printed again after its first item left the
     *  stock, it still prints whole. */
    @Test
    public void b_salesInvoice() throws Exception {
        MyInvoice inv = open(38);
        String no = inv.getFieldText(0);
        Gui.edt(() -> inv.handleEnter(inv.custFld, 0, "C001"));
        Gui.edt(() -> inv.handleEnter(inv.vattypeFld, 0, "0")); // VAT added to the prices
        line(inv, 0, "A001", "10");
        line(inv, 1, "A002", "3");
        Gui.edt(() -> inv.handleEnter(inv.discFld, 0, "8"));
        Gui.settle();
        assertEquals("Ahmad Traders", inv.getFieldText(inv.custNFld));
        assertEquals("50.00", inv.getFieldText(inv.totFld, 0));
        assertEquals("30.00", inv.getFieldText(inv.totFld, 1));
        assertEquals("80.00", inv.getFieldText(inv.gtotFld));
        assertEquals("11.52", inv.getFieldText(inv.vattotFld)); // (80 - 8) x 16%
        assertEquals("83.52", inv.getFieldText(inv.ggtotFld));

        int jobs = PrinterTest.jobs();
        Gui.edt(() -> inv.Buttons[2].doClick());
        Gui.yesNo(true); // print it
        MyVoucherPrint vp = Gui.window(MyVoucherPrint.class);
        int pdf = ParamsTest.choice(vp.getField(vp.pnameF), "PDF");
        Gui.edt(() -> { vp.setFieldText("" + pdf, vp.pnameF); vp.OkButton(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the invoice on the PDF queue");
        Gui.waitFor(() -> "1".equals(printed(no, 11)), "the invoice marked printed");

        assertEquals("83.52", q("select Balance from voucher where Voucher='" + no + "' and Type=11"));
        assertEquals("C001", q("select Cust from voucher where Voucher='" + no + "' and Type=11"));
        assertEquals("2", q("select count(*) from strans where Voucher='" + no + "' and Type=11"));
        assertEquals("90.00", q("select Qnty from stock where Item='A001'"));
        assertEquals("47.00", q("select Qnty from stock where Item='A002'"));
        // The customer is debited with the grand total; the ledger rows balance.
        assertEquals("83.52", q("select Amount from transact where Voucher='" + no + "' and Type=11 and Account='C001' and Cr='0'"));
        assertEquals("0.00", q("select round(sum(if(Cr='0',Amount,-Amount)),2) from transact where Voucher='" + no + "' and Type=11"));

        // Its first item is since deleted from stock; the printed invoice, opened again, prints again (Print)
        // with its lines and totals.
        sql("delete from stock where Item='A001'");
        Gui.edt(() -> inv.handleEnter(0, 0, no));
        assertEquals(mm.Util.get_umsg(121), Gui.dialog());
        int jobs2 = PrinterTest.jobs();
        Gui.edt(() -> inv.Buttons[1].doClick());
        MyVoucherPrint vp2 = Gui.window(MyVoucherPrint.class);
        Gui.edt(() -> { vp2.setFieldText("" + pdf, vp2.pnameF); vp2.OkButton(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs2, "the invoice printed again on the PDF queue");
        String job = "-job_" + PrinterTest.jobs() + ".pdf";
        java.io.File[] file = new java.io.File[1];
        Gui.waitFor(() -> (file[0] = AccountTreeTest.finished(new java.io.File(System.getProperty("user.home"), "PDF"), job)) != null, "the PDF of the invoice");
        String text = AccountTreeTest.run("pdftotext", file[0].getPath(), "-");
        assertTrue(text, text.contains("Pencil") && text.contains("Notebook") && text.contains("83.52"));
        Gui.edt(() -> inv.exitScreen(0));
    }

    /** Saves the document as the Save button does and answers "print?" with no. */
    static void save(MyInvoice inv) throws Exception {
        Gui.edt(() -> inv.Buttons[2].doClick());
        Gui.yesNo(false);
        Gui.settle();
    }

    /** A sales return brings the items back into stock and credits the customer (VAT included in the prices). */
    @Test
    public void c_salesReturn() throws Exception {
        MyInvoice inv = open(40);
        String no = inv.getFieldText(0);
        assertEquals(mm.Util.get_msg(81), inv.getTitle());
        Gui.edt(() -> inv.handleEnter(inv.custFld, 0, "C001"));
        line(inv, 0, "B001", "2");
        assertEquals("23.20", inv.getFieldText(inv.priceFld, 0)); // 20 + 16%
        assertEquals("46.40", inv.getFieldText(inv.ggtotFld));
        assertEquals("6.40", inv.getFieldText(inv.vattotFld)); // 46.40 - 46.40 / 1.16
        save(inv);
        assertEquals("12.00", q("select Qnty from stock where Item='B001'"));
        assertEquals("46.40", q("select Amount from transact where Voucher='" + no + "' and Type=12 and Account='C001' and Cr='1'"));
        Gui.edt(() -> inv.exitScreen(0));
    }

    /** A delivery note takes the items out of stock without posting; converting it (function 44) makes an
     *  invoice of its lines that posts to the customer, leaves the stock as the note left it, and marks the note. */
    @Test
    public void d_deliveryNoteToInvoice() throws Exception {
        MyInvoice dn = open(41);
        String note = dn.getFieldText(0);
        Gui.edt(() -> dn.handleEnter(dn.custFld, 0, "C001"));
        line(dn, 0, "D001", "4");
        save(dn);
        Gui.edt(() -> dn.exitScreen(0));
        assertEquals("6.00", q("select Qnty from stock where Item='D001'"));
        assertEquals("0", q("select count(*) from transact where Voucher='" + note + "' and Type=13"));

        MyInvoice inv = convert(44, "C001", note);
        String no = inv.getFieldText(0);
        assertEquals("D001", inv.getFieldText(inv.itemFld, 0));
        assertEquals("4", inv.getFieldText(inv.qntyFld, 0).replace(".00", ""));
        String total = inv.getFieldText(inv.ggtotFld);
        save(inv);
        assertEquals(note, q("select FRvouch from strans where Voucher='" + no + "' and Type=11"));
        assertEquals("1", q("select Posted from voucher where Voucher='" + note + "' and Type=13"));
        assertEquals("6.00", q("select Qnty from stock where Item='D001'"));
        assertEquals(total, q("select Amount from transact where Voucher='" + no + "' and Type=11 and Account='C001'"));
        Gui.edt(() -> inv.exitScreen(0));
    }

    /** Opens the conversion screen (function f), picks the account's documents, keeps only the given one marked and
     *  presses OK; returns the invoice it opens. */
    static MyInvoice convert(int f, String account, String doc) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyInvoiceDOE doe = Gui.window(MyInvoiceDOE.class);
        Gui.edt(() -> doe.handleEnter(6, 0, account));
        Gui.waitFor(() -> !doe.getFieldText(11, 0).equals(""), "the documents of " + account);
        Gui.edt(() -> {
            for (int r = 0; r < doe.Vdata.length; r++)
                doe.setFieldText(doc.equals(doe.getFieldText(11, r)) ? "1" : "0", 15, r);
            doe.Buttons[0].doClick();
        });
        MyInvoice inv = Gui.window(MyInvoice.class);
        Gui.settle();
        return inv;
    }

    /** A quotation and a sales order touch neither stock nor accounts; converting the order (function 45)
     *  makes an invoice that takes the items out of stock. */
    @Test
    public void e_quotationAndOrder() throws Exception {
        MyInvoice qu = open(43);
        String quote = qu.getFieldText(0);
        assertEquals(mm.Util.get_msg(301), qu.getTitle());
        Gui.edt(() -> qu.handleEnter(qu.custFld, 0, "C001"));
        line(qu, 0, "E001", "5");
        save(qu);
        Gui.edt(() -> qu.exitScreen(0));
        assertEquals("1", q("select count(*) from strans where Voucher='" + quote + "' and Type=31"));

        MyInvoice so = open(42);
        String order = so.getFieldText(0);
        Gui.edt(() -> so.handleEnter(so.custFld, 0, "C001"));
        line(so, 0, "E001", "7");
        save(so);
        Gui.edt(() -> so.exitScreen(0));
        assertEquals("30.00", q("select Qnty from stock where Item='E001'"));
        assertEquals("0", q("select count(*) from transact where Type in (31,32)"));

        MyInvoice inv = convert(45, "C001", order);
        String no = inv.getFieldText(0);
        save(inv);
        assertEquals("23.00", q("select Qnty from stock where Item='E001'"));
        assertEquals("1", q("select Posted from voucher where Voucher='" + order + "' and Type=32"));
        assertEquals(order, q("select FRvouch from strans where Voucher='" + no + "' and Type=11"));
        Gui.edt(() -> inv.exitScreen(0));
    }

    /** In English: a purchase invoice is priced at cost, adds to stock and credits the supplier; a purchase
     *  return takes the items out again and debits the supplier. */
    @Test
    public void f_purchaseAndReturn() throws Exception {
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        try {
            MyInvoice pi = open(166);
            String no = pi.getFieldText(0);
            assertEquals("Purchase invoice", pi.getTitle());
            Gui.edt(() -> pi.handleEnter(pi.custFld, 0, "S001"));
            Gui.edt(() -> pi.handleEnter(pi.vattypeFld, 0, "0"));
            line(pi, 0, "P001", "5");
            assertEquals("15.00", pi.getFieldText(pi.priceFld, 0));
            assertEquals("87.00", pi.getFieldText(pi.ggtotFld)); // 75 + 16%
            save(pi);
            Gui.edt(() -> pi.exitScreen(0));
            assertEquals("15.00", q("select Qnty from stock where Item='P001'"));
            assertEquals("87.00", q("select Amount from transact where Voucher='" + no + "' and Type=22 and Account='S001' and Cr='1'"));

            MyInvoice pr = open(167);
            String ret = pr.getFieldText(0);
            assertEquals("Purchase return", pr.getTitle());
            Gui.edt(() -> pr.handleEnter(pr.custFld, 0, "S001"));
            Gui.edt(() -> pr.handleEnter(pr.vattypeFld, 0, "0"));
            line(pr, 0, "P001", "2");
            save(pr);
            Gui.edt(() -> pr.exitScreen(0));
            assertEquals("13.00", q("select Qnty from stock where Item='P001'"));
            assertEquals("34.80", q("select Amount from transact where Voucher='" + ret + "' and Type=21 and Account='S001' and Cr='0'"));
        } finally {
            Gui.edt(() -> mm.function(76));
            Gui.waitFor(() -> mm.Util.Mode == 1 && mm.OM.isShowing(), "the Arabic menu");
        }
    }

    /** A goods-received note adds to stock without posting, and converting it (function 171) makes a purchase
     *  invoice that posts to the supplier; a purchase order and a price offer touch no stock, and the order
     *  converts (function 172) into a purchase invoice that adds its items. */
    @Test
    public void g_receivedNoteOrderAndOffer() throws Exception {
        MyInvoice gr = open(168);
        String grn = gr.getFieldText(0);
        Gui.edt(() -> gr.handleEnter(gr.custFld, 0, "S001"));
        line(gr, 0, "G001", "6");
        save(gr);
        Gui.edt(() -> gr.exitScreen(0));
        assertEquals("16.00", q("select Qnty from stock where Item='G001'"));

        MyInvoice pi = convert(171, "S001", grn);
        String no = pi.getFieldText(0);
        String total = pi.getFieldText(pi.ggtotFld);
        save(pi);
        assertEquals("16.00", q("select Qnty from stock where Item='G001'"));
        assertEquals("1", q("select Posted from voucher where Voucher='" + grn + "' and Type=24"));
        assertEquals(total, q("select Amount from transact where Voucher='" + no + "' and Type=22 and Account='S001'"));
        Gui.edt(() -> pi.exitScreen(0));

        MyInvoice of = open(170);
        String offer = of.getFieldText(0);
        Gui.edt(() -> of.handleEnter(of.custFld, 0, "S001"));
        line(of, 0, "G001", "3");
        save(of);
        Gui.edt(() -> of.exitScreen(0));
        assertEquals("1", q("select count(*) from strans where Voucher='" + offer + "' and Type=41"));

        MyInvoice po = open(169);
        String order = po.getFieldText(0);
        Gui.edt(() -> po.handleEnter(po.custFld, 0, "S001"));
        line(po, 0, "G001", "4");
        save(po);
        Gui.edt(() -> po.exitScreen(0));
        assertEquals("16.00", q("select Qnty from stock where Item='G001'"));

        MyInvoice inv = convert(172, "S001", order);
        save(inv);
        assertEquals("20.00", q("select Qnty from stock where Item='G001'"));
        assertEquals("1", q("select Posted from voucher where Voucher='" + order + "' and Type=42"));
        Gui.edt(() -> inv.exitScreen(0));
    }

    /** Without stores a transfer is refused; with stores: opening stock into the main store, a transfer
     *  to the branch (two lines, one per store, total unchanged), a stock issue from the branch and a stock
     *  receipt into the main store. */
    @Test
    public void h_stockMovements() throws Exception {
        Gui.edt(() -> mm.function(334));
        assertEquals(mm.Util.get_umsg(119), Gui.dialog());
        sql("insert into multifl (Code,Remark,Type) values ('01','Main store',10), ('02','Branch store',10)");

        MyInvoice op = open(331);
        String opening = op.getFieldText(0);
        assertEquals("01", op.getFieldText(op.storeFld));
        assertEquals("2", op.getFieldText(op.vattypeFld)); // no VAT on stock documents
        line(op, 0, "M001", "20");
        assertEquals("60.00", op.getFieldText(op.ggtotFld)); // at cost: 20 x 3
        save(op);
        Gui.edt(() -> op.exitScreen(0));
        assertEquals("20.00", q("select StQnty from stock where Item='M001'"));
        assertEquals("20.00", q("select Qnty from stock where Item='M001'"));
        assertEquals("01", q("select Store from strans where Voucher='" + opening + "' and Type=10"));

        MyInvoice tr = open(334);
        String transfer = tr.getFieldText(0);
        Gui.edt(() -> tr.handleEnter(tr.store2Fld, 0, "02"));
        line(tr, 0, "M001", "5");
        save(tr);
        Gui.edt(() -> tr.exitScreen(0));
        assertEquals("01", q("select Store from strans where Voucher='" + transfer + "' and Type=51"));
        assertEquals("02", q("select Store from strans where Voucher='" + transfer + "' and Type=52"));
        assertEquals("20.00", q("select Qnty from stock where Item='M001'"));

        MyInvoice out = open(332);
        Gui.edt(() -> out.handleEnter(out.storeFld, 0, "02"));
        line(out, 0, "M001", "2");
        save(out);
        Gui.edt(() -> out.exitScreen(0));
        assertEquals("18.00", q("select Qnty from stock where Item='M001'"));

        MyInvoice in = open(333);
        line(in, 0, "M001", "3");
        save(in);
        Gui.edt(() -> in.exitScreen(0));
        assertEquals("21.00", q("select Qnty from stock where Item='M001'"));
    }

    /** The count of the main store lists the items with their quantity on hand (opening 20, transfer out 5,
     *  receipt 3 = 18); counting 16 saves a stock issue of the difference, 2. */
    @Test
    public void i_stockCount() throws Exception {
        Gui.edt(() -> mm.function(335));
        MyStockCount sc = Gui.window(MyStockCount.class);
        Gui.edt(() -> sc.handleEnter(sc.storeFld, 0, "01"));
        Gui.edt(() -> sc.handleEnter(sc.searchFld, 0, ""));
        Gui.waitFor(() -> row(sc, "M001") >= 0, "the items of the store");
        int r = row(sc, "M001");
        assertEquals("18.00", sc.getFieldText(sc.qntyFld, r));
        Gui.edt(() -> sc.handleEnter(sc.newQ, r, "16"));
        Gui.settle();
        assertEquals("-2.00", sc.getFieldText(sc.newQ + 1, r));
        Gui.edt(() -> sc.Buttons[0].doClick());
        Gui.waitFor(() -> !sc.isShowing(), "the stock count to close");
        assertEquals("19.00", q("select Qnty from stock where Item='M001'"));
        assertEquals("2.00", q("select Qnty from strans where Type=17 and Item='M001' and Store='01'"));
    }

    /** Rules the documents rest on: selling beyond the stock asks first (no keeps the line from being accepted);
     *  a typed grand total gives the discount; deleting a saved invoice puts its items back into stock and
     *  removes its ledger rows. */
    @Test
    public void a1RulesStockCheckGrandTotalAndDelete() throws Exception {
        MyInvoice inv = open(38);
        String no = inv.getFieldText(0);
        Gui.edt(() -> inv.handleEnter(inv.custFld, 0, "C001"));
        Gui.edt(() -> inv.handleEnter(inv.vattypeFld, 0, "2")); // no VAT
        Gui.edt(() -> inv.handleEnter(inv.itemFld, 0, "A002"));
        Gui.edt(() -> inv.handleEnter(inv.qntyFld, 0, "1000"));
        assertEquals(mm.Util.get_msg(127), Gui.yesNo(false));
        Gui.edt(() -> inv.handleEnter(inv.qntyFld, 0, "4"));
        Gui.settle();
        assertEquals("40.00", inv.getFieldText(inv.ggtotFld));
        Gui.edt(() -> inv.handleEnter(inv.ggtotFld, 0, "36"));
        Gui.settle();
        assertEquals("4.00", inv.getFieldText(inv.discFld));
        String before = q("select Qnty from stock where Item='A002'");
        Gui.edt(() -> inv.Buttons[2].doClick());
        Gui.yesNo(false);
        Gui.settle();
        assertEquals("36.00", q("select Amount from transact where Voucher='" + no + "' and Type=11 and Account='C001'"));
        assertEquals(Double.parseDouble(before) - 4, Double.parseDouble(q("select Qnty from stock where Item='A002'")), 0.001);

        Gui.edt(() -> inv.handleEnter(0, 0, no));
        Gui.waitFor(() -> inv.Modify && "A002".equals(inv.getFieldText(inv.itemFld, 0)), "the saved invoice");
        Gui.edt(() -> inv.Buttons[1].doClick());
        Gui.yesNo(true);
        Gui.settle();
        assertEquals(before, q("select Qnty from stock where Item='A002'"));
        assertEquals("0", q("select count(*) from transact where Voucher='" + no + "' and Type=11"));
        assertEquals("0", q("select count(*) from voucher where Voucher='" + no + "' and Type=11"));
        Gui.edt(() -> inv.exitScreen(0));
    }

    static int row(MyStockCount sc, String item) {
        for (int r = 0; r < sc.Vdata.length; r++)
            if (item.equals(sc.getFieldText(sc.itemFld, r))) return r;
        return -1;
    }

    static String printed(String no, int type) {
        try {
            return q("select Printed from voucher where Voucher='" + no + "' and Type=" + type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

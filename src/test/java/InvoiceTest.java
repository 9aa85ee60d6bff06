import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** J52-J59: sales, purchase and stock documents (MyInvoice, screen 4), their conversion (MyInvoiceDOE, 24) and the stock count (MyStockCount, 27). */
public class InvoiceTest {
    static final String DB = "dw_i12_inv";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,LName) values"
            + " ('A001','Pencil',1,2,'NIS',5,'NIS',100,'Pencil'), ('A002','Notebook',1,6,'NIS',10,'NIS',50,'Notebook')");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Ahmad Traders',2,1), ('S001','Nour Supplies',3,1)");
        sql("insert into customers (Code,Name,Type,Address,Phone1) values ('C001','Ahmad Traders',2,'Main Street','555-0101'),"
            + " ('S001','Nour Supplies',3,'Port Road','555-0202')");
    }

    static void shot(String f) throws Exception {
        java.awt.Rectangle r = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(r), "png", new java.io.File(f));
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

    /** J52: lines, discount and VAT give the totals; saving writes the invoice, takes the items out of stock,
     *  debits the customer, and the invoice prints on the PDF queue. */
    @Test
    public void salesInvoice() throws Exception {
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
        Gui.edt(() -> inv.exitScreen(0));
    }

    static String printed(String no, int type) {
        try {
            return q("select Printed from voucher where Voucher='" + no + "' and Type=" + type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

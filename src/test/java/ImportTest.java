import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J10 imports: customers (function 75) and items (function 339) from tab-separated files, the old
 * "diwan" files of the import folder (console 601), cheques through import/file06 (console
 * 1350/1351) and items from another company's database (console 117).
 */
public class ImportTest {
    static final String DB = "dw_i7_imp";
    static final String OTHER = "dw_i7_imp2";
    static final String HOPE = "\u0634\u0631\u0643\u0629 \u0627\u0644\u0623\u0645\u0644";
    static final String NOOR = "\u0645\u0624\u0633\u0633\u0629 \u0627\u0644\u0646\u0648\u0631";
    static final String PEN = "\u0642\u0644\u0645 \u0623\u0632\u0631\u0642";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        Gui.dropDatabases(OTHER);
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        sql("insert into curency (Code,Name) values ('NIS','Shekel')");
    }

    @Test
    public void customersAndItemsComeInFromFiles() throws Exception {
        File dir = Files.createTempDirectory("i7imp").toFile();
        String capital = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type=1 order by Code desc");

        // Customers: code, name, type and an opening balance in file columns 1, 2, 3 and 5.
        File custs = write(new File(dir, "custs.txt"), "C100\t" + HOPE + "\t2\tx\t150.00\r\nS200\tSupplier Co\t3\tx\t-20\r\n");
        Gui.edt(() -> mm.function(75));
        Gui.password(Utilities.Scode);
        MyImportCusts ic = Gui.window(MyImportCusts.class);
        Gui.edt(() -> {
            ic.setFieldText(custs.getPath(), 0);
            ic.handle_keyfield();
            ic.setFieldText("1", 3); ic.setFieldText("2", 4); ic.setFieldText("3", 5); ic.setFieldText("5", 16);
            ic.OkButton();
        });
        MyReadCode rc = Gui.window(MyReadCode.class);
        Gui.edt(() -> { rc.setFieldText(capital, 0); rc.OkButton(); });
        Gui.waitFor(() -> !rc.isShowing(), "the opening balances to be saved");
        assertEquals(HOPE, Gui.query(DB, "select Name from customers where Code='C00100' and Type=2"));
        assertEquals("Supplier Co", Gui.query(DB, "select Name from customers where Code='S00200' and Type=3"));
        assertEquals(HOPE, Gui.query(DB, "select Name from accounts where Code='C00100'"));
        assertEquals("150.00", Gui.query(DB, "select Amount from transact where Account='C00100'"));

        // Items: code, name, cost, price and opening quantity in columns 1 to 5, barcode in 6.
        File items = write(new File(dir, "items.txt"), "2001\t" + PEN + "\t2.5\t4\t10\t6290001\r\n");
        Gui.edt(() -> mm.function(339));
        Gui.password(Utilities.Scode);
        MyImportStocks is = Gui.window(MyImportStocks.class);
        Gui.edt(() -> {
            is.setFieldText(items.getPath(), 0);
            is.handle_keyfield();
            is.setFieldText("1", 3); is.setFieldText("2", 4); is.setFieldText("3", 6); is.setFieldText("4", 8);
            is.setFieldText("5", 11); is.setFieldText("6", 13);
            is.OkButton();
        });
        Gui.waitFor(() -> "10.00".equals(q("select Qnty from stock where Item='2001'")), "the opening quantity");
        assertEquals(PEN, Gui.query(DB, "select Name from stock where Item='2001'"));
        assertEquals("4.00", Gui.query(DB, "select Sprice from stock where Item='2001'"));
        assertEquals("6290001", Gui.query(DB, "select BarCode from unit where Item='2001'"));
        assertNotNull(Gui.query(DB, "select Voucher from voucher where Type=10"));
    }

    @Test
    public void importFolderChequesAndAnotherCompany() throws Exception {
        File folder = new File("import");
        try {
            // 601: the old accounts (file00) and customers (file05) files, then their accounts.
            folder.mkdir();
            write(new File(folder, "file00"), "4190\t\u0635\u0646\u062f\u0648\u0642 \u0641\u0631\u0639\u064a\t41\t3\t1\t1\r\n");
            write(new File(folder, "file05"), "C7\t" + NOOR + "\tx\tMain St\t055\tJR\t2\t01\r\n");
            Session.option(mm, 601);
            Gui.waitFor(() -> q("select Name from customers where Name='" + NOOR + "'") != null, "the imported customer");
            assertEquals("\u0635\u0646\u062f\u0648\u0642 \u0641\u0631\u0639\u064a", q("select Name from accounts where Name like '%\u0641\u0631\u0639\u064a'"));
            String cust = q("select Code from customers where Name='" + NOOR + "'");
            assertEquals("Main St", q("select Address from customers where Code='" + cust + "'"));
            assertEquals(NOOR, q("select Name from accounts where Code='" + cust + "' and Type=2"));

            // 1350 writes the open cheques to import/file06; 1351 reads them back into a voucher.
            sql("insert into voucher (Voucher,Type,Cust,TDate,Curr,Rate,ULevel) values ('R1',2,'" + cust + "','20240101','NIS',1,0)");
            sql("insert into cheques (Voucher,Type,Pos,ChNum,BnkCode,AccCode,IssueDt,DueDt,Amount,ChHolder,Status,ULevel,Cust) values "
                + "('R1',2,0,'12345','07','9031','20200101','21000101',300,'Salem',0,0,'" + cust + "')");
            Session.option(mm, 1350);
            Gui.waitFor(() -> new File(folder, "file06").length() > 0, "import/file06");
            sql("delete from cheques");
            sql("delete from voucher where Voucher='R1'");
            Session.option(mm, 1351);
            MyReadCode rc = Gui.window(MyReadCode.class);
            Gui.edt(() -> { rc.setFieldText(cust, 0); rc.OkButton(); });
            Gui.waitFor(() -> q("select ChNum from cheques") != null, "the cheque back");
            assertEquals("12345", q("select ChNum from cheques"));
            assertEquals("300.00", q("select Amount from cheques"));
            assertEquals("21000101", q("select DueDt from cheques"));
            assertEquals(cust, q("select Cust from voucher where Voucher=(select Voucher from cheques) and Type=2"));
        } finally {
            for (File f : folder.listFiles()) f.delete();
            folder.delete();
        }

        // 117: items of another company's database on this server, chosen in a list and posted.
        try (Connection c = Gui.sql("mysql"); Statement s = c.createStatement()) {
            s.execute("create database " + OTHER);
            for (String t : new String[] {"stock", "unit", "multifl"}) s.execute("create table " + OTHER + "." + t + " like " + DB + "." + t);
            s.execute("insert into " + OTHER + ".stock (Item,Name,Type,Sprice,Qnty) values ('3001','" + PEN + "',1,9,5),('2001','Old',1,1,1)");
            s.execute("insert into " + OTHER + ".multifl (Code,Remark,Type) values ('V251','Starting',1000)");
        }
        Session.option(mm, 117);
        MyReport14 r = Gui.window(MyReport14.class);
        Gui.edt(() -> { r.setFieldText("localhost", 0); r.handleEnter(1, 0, OTHER); });
        Gui.waitFor(() -> OTHER.equals(mm.Dbase.getDBname()), "the other company's database");
        Gui.edt(r::OkButton);
        JList jl = list();
        Gui.waitFor(() -> jl.getRowCount() == 1, "the item missing here");
        Gui.edt(() -> { jl.selectRow(0); jl.setPoint(0); });
        Gui.edt(() -> jl.next_b.dispatchEvent(new java.awt.event.ActionEvent(jl.next_b, java.awt.event.ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> PEN.equals(q("select Name from stock where Item='3001'")), "the posted item");
        assertEquals("9.00", q("select Sprice from stock where Item='3001'"));
        assertEquals(DB, mm.Dbase.getDBname());
    }

    /** The newest shown list (a plain JFrame holding the list's table). */
    static JList list() throws Exception {
        Gui.waitFor(() -> Gui.windows(javax.swing.JFrame.class).stream().anyMatch(w -> w.getClass() == javax.swing.JFrame.class), "the list");
        javax.swing.JFrame f = null;
        for (javax.swing.JFrame w : Gui.windows(javax.swing.JFrame.class)) if (w.getClass() == javax.swing.JFrame.class) f = w;
        return (JList)((TableSorter)((javax.swing.JTable)Gui.find(f, javax.swing.JTable.class, null)).getModel()).getModel();
    }

    static File write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(Charset.forName("windows-1256")));
        return f;
    }

    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

/*
 * Drives the cash-sales export and import screens through the GUI on a newly created database,
 * then the item export option. Function 153 writes the unposted January rows of cashsales to a
 * file in a temporary directory and marks them posted. Function 154 reads that file back and posts
 * it as one cash invoice. Option 1360 writes the items to import/file09. All steps share one
 * database and must run in this order, since the import reads the file the export wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * Unposted cash sales saved to a file (function 153, screen 84) and posted from it as
 * invoices (function 154); items exported to the import folder (console code 1360).
 */
public class ExportTest {
    static final String DB = "dw_i7_exp";
    /**
     * A non-ASCII item name, so the windows-1256 check at the end tests the export's encoding.
     */
    static final String PEN = "\u0642\u0644\u0645 \u062d\u0628\u0631";

    @Test
    public void cashSalesGoToAFileAndComeBackAsInvoices() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Utilities u = mm.Util;
        sql("insert into curency (Code,Name) values ('NIS','Shekel')");
        sql("insert into stock (Item,Name,Type,Qnty,StQnty) values ('1001','" + PEN + "',1,0,0)");
        // Only vouchers 1 (sale) and 2 (type 12) fall in the range; voucher 3 is dated February
        // and voucher 4 is already posted (Stat 1).
        sql("insert into cashsales (Voucher,Type,Pos,TDate,Cust,Item,Qnty,Price,Disc,Total,ULevel,Stat) values "
            + "('1',11,0,'20240110','','1001',3,5,1,15,0,0),('2',12,0,'20240110','','1001',1,5,0,5,0,0),"
            + "('3',11,0,'20240210','','1001',9,5,0,45,0,0),('4',11,0,'20240111','','1001',7,5,0,35,0,1)");
        File dir = Files.createTempDirectory("i7cs").toFile();

        Gui.edt(() -> mm.function(153));
        MyCashSalesExp out = Gui.window(MyCashSalesExp.class);
        assertEquals(u.get_msg(754), out.getTitle());
        // The file name the screen offers in field 0 is reused for the import and the existence
        // check.
        String file = out.getFieldText(0);
        Gui.edt(() -> {
            out.setFieldText(dir.getPath(), 1);
            out.setFieldText(u.reshapeDate(1, 1, 2024), 2);
            // Enter on the end date loads the rows; field 6 counts them.
            out.handleEnter(3, 0, u.reshapeDate(31, 1, 2024));
        });
        // Only the unposted January rows: a sale of 3 x 5 less 1 and a return of 1 x 5.
        Gui.waitFor(() -> "2".equals(out.getFieldText(6)), "the two unposted January rows");
        // 15 sold less 5 returned gives 10; less the discount of 1, the net is 9.
        assertEquals("10.00", out.getFieldText(7));
        assertEquals("1.00", out.getFieldText(8));
        assertEquals("9.00", out.getFieldText(9));
        assertEquals("9.00", out.getFieldText(11));
        Gui.edt(out::OkButton);
        assertEquals(u.get_umsg(189), Gui.yesNo(true));
        assertEquals(u.get_umsg(216), Gui.dialog());
        assertTrue(new File(dir, file).isFile());
        assertEquals("1", Gui.query(DB, "select Stat from cashsales where Voucher='1'"));
        // The February voucher lies outside the range, so it stays unposted.
        assertEquals("0", Gui.query(DB, "select Stat from cashsales where Voucher='3'"));

        Gui.edt(() -> mm.function(154));
        MyCashSalesExp in = Gui.window(MyCashSalesExp.class);
        assertEquals(u.get_msg(755), in.getTitle());
        Gui.edt(() -> { in.setFieldText(file, 0); in.handleEnter(1, 0, dir.getPath()); });
        Gui.waitFor(() -> "2".equals(in.getFieldText(6)), "the rows from the file");
        assertEquals("9.00", in.getFieldText(9));
        Gui.edt(in::OkButton);
        Gui.yesNo(true);
        assertEquals(u.get_umsg(216), Gui.dialog());
        // One cash invoice of the day: 3 sold less 1 returned.
        assertEquals("1", Gui.query(DB, "select count(*) from voucher where Type=11"));
        String inv = Gui.query(DB, "select Voucher from voucher where Type=11");
        assertEquals("20240110", Gui.query(DB, "select TDate from voucher where Voucher='" + inv + "'"));
        assertEquals("2.00", Gui.query(DB, "select sum(Qnty) from strans where Type=11 and Voucher='" + inv + "'"));

        // 1360: the items go to import/file09 in the Windows code page the importer reads.
        File f09 = new File("import", "file09");
        try {
            Session.option(mm, 1360);
            Gui.waitFor(f09::isFile, "import/file09");
            // Reading in windows-1256 makes the name compare equal only if the export used that
            // code page.
            String text = new String(Files.readAllBytes(f09.toPath()), Charset.forName("windows-1256"));
            assertTrue(text, text.startsWith("1001\t" + PEN + "\t1\t"));
        } finally {
            // The export files and the folder are deleted even when an assertion fails; the
            // folder's delete succeeds only once it is empty.
            for (String n : new String[] {"file09", "file00", "file10"}) new File("import", n).delete();
            new File("import").delete();
        }
    }

    static void sql(String q) throws Exception {
        // Each call opens and closes its own connection.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

/*
 * Seeds a customer, its account, one item and two sales vouchers (type 11). One voucher is dated
 * January 2024 and has a stock line and a journal line; the other is dated 2023. Function 606
 * copies out the vouchers in January 2024 of the sales type to a file in a temporary directory and
 * marks them printed. The copied rows are then deleted to mimic another company. Function 607
 * reads the file back and is checked to recreate the voucher under a new number, with its line,
 * journal line, customer and account. The stock quantity is updated and the file is renamed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** Vouchers copied out to a file (function 606) and back in from it (function 607), with their lines, customer and items. */
public class CopyVouchersTest {
    static final String DB = "dw_i7_cv";
    /**
     * Name written as Unicode escapes, stored for both the customer and the account and compared
     * after the round trip.
     */
    static final String NAME = "\u0634\u0631\u0643\u0629 \u0627\u0644\u0646\u0648\u0631";

    @Test
    public void vouchersSavedToAFileAreLoadedBack() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        Utilities u = mm.Util;
        sql("insert into customers (Code,Name,Type) values ('C1','" + NAME + "',2)");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C1','" + NAME + "',2,1)");
        sql("insert into stock (Item,Name,Type,Qnty,StQnty) values ('1001','Pen',1,0,0)");
        // Voucher 00000008 is dated 2023, outside the January 2024 range, so the list holds only
        // 00000007 and its second row stays empty.
        sql("insert into voucher (Voucher,Type,Cust,TDate,Curr,Rate,Balance,ULevel,Printed) values "
            + "('00000007',11,'C1','20240110','NIS',1,20,0,0),('00000008',11,'C1','20230110','NIS',1,5,0,0)");
        sql("insert into strans (Voucher,Type,Pos,Item,Qnty,Price,Bonus,ULevel) values ('00000007',11,0,'1001',4,5,0,0)");
        sql("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Cr,ULevel) values ('00000007',11,0,'20240110','C1',20,'0',0)");
        // Fresh temporary directory, so the file check cannot pass on a file left by an earlier
        // run.
        File dir = Files.createTempDirectory("i7cv").toFile();

        Gui.edt(() -> mm.function(606));
        MyCopyVouchers out = Gui.window(MyCopyVouchers.class);
        assertEquals(u.get_msg(754), out.getTitle());
        // The output file name is read from field 3 as the screen proposes it, and later reused to
        // load it back.
        String file = out.getFieldText(3);
        // The type field takes the position of type 11 in MyDefs.VTypes, not the type code itself.
        int sales = ServiceConsoleTest.indexOf(MyDefs.VTypes, 11);
        Gui.edt(() -> {
            out.setFieldText(u.reshapeDate(1, 1, 2024), 0);
            out.setFieldText(u.reshapeDate(31, 1, 2024), 1);
            out.setFieldText("" + sales, 2);
            // Entering the directory in field 4 fills the voucher list from the chosen range and
            // type.
            out.handleEnter(4, 0, dir.getPath());
        });
        Gui.waitFor(() -> "00000007".equals(out.getFieldText(7, 0)), "the January invoice in the list");
        assertEquals("", out.getFieldText(7, 1));
        assertEquals(NAME, out.getFieldText(10, 0));
        assertEquals("1", out.getFieldText(13, 0));
        Gui.edt(out::OkButton);
        assertEquals(u.get_umsg(189), Gui.yesNo(true));
        Gui.waitFor(() -> new File(dir, file).isFile(), "the file");
        assertEquals("1", Gui.query(DB, "select Printed from voucher where Voucher='00000007'"));
        Gui.edt(() -> out.exitScreen(0));

        // The other company: the voucher, its lines, customer and account are gone.
        sql("delete from voucher where Voucher='00000007'");
        sql("delete from strans");
        sql("delete from transact");
        sql("delete from customers");
        sql("delete from accounts where Code='C1'");

        Gui.edt(() -> mm.function(607));
        MyCopyVouchers in = Gui.window(MyCopyVouchers.class);
        assertEquals(u.get_msg(755), in.getTitle());
        // The same file name and directory are given to the load screen so it reads the copied
        // file.
        Gui.edt(() -> { in.setFieldText(file, 3); in.handleEnter(4, 0, dir.getPath()); });
        Gui.waitFor(() -> "00000007".equals(in.getFieldText(7, 0)), "the voucher from the file");
        Gui.edt(in::OkButton);
        Gui.yesNo(true);
        Gui.waitFor(() -> !in.isShowing(), "the load to close");

        // The loaded voucher is found through Mvouch, which holds the number it had in the file.
        String number = Gui.query(DB, "select Voucher from voucher where Mvouch='00000007'");
        assertNotEquals("00000007", number);
        assertEquals("20.00", Gui.query(DB, "select Balance from voucher where Voucher='" + number + "'"));
        assertEquals("4.00", Gui.query(DB, "select Qnty from strans where Voucher='" + number + "'"));
        assertEquals("C1", Gui.query(DB, "select Account from transact where Voucher='" + number + "'"));
        assertEquals(NAME, Gui.query(DB, "select Name from customers where Code='C1'"));
        assertEquals(NAME, Gui.query(DB, "select Name from accounts where Code='C1'"));
        // Stock started at 0, and the loaded sales line of 4 brings it to -4.00, so loading also
        // posts stock.
        assertEquals("-4.00", Gui.query(DB, "select Qnty from stock where Item='1001'"));
        // The loaded file is kept as vouchers.old.
        assertFalse(new File(dir, file).exists());
        assertTrue(new File(dir, "vouchers.old").isFile());
    }

    /**
     * Each statement opens its own connection, and both the connection and the statement are
     * closed by try-with-resources.
     */
    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

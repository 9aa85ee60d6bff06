/*
 * Drives the program's import functions through its own windows and checks the rows they leave by
 * querying MySQL directly. start opens one session on DB through Session, and every test reaches
 * functions or console options through that shared mm. Each test writes its input files in
 * windows-1256, often into the relative import folder, which the test empties and removes in its
 * finally block. It then waits with Gui.waitFor, polling every 100 ms for up to 600 tries, until
 * the expected row appears. Rows left by one test stay in DB for the others.
 */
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
 * Imports: customers (function 75) and items (function 339) from tab-separated files, the old
 * "diwan" files of the import folder (console 601), cheques through import/file06 (console
 * 1350/1351), items from another company's database (console 117) and their prices (118); every
 * old file of the import folder (699, 1604) and the imports of their own layout.
 */
public class ImportTest {
    /**
     * The company database the session runs on; start creates its tables and no test drops it.
     */
    static final String DB = "dw_i7b_imp";
    /**
     * The second company's database for options 117 and 118; start drops it so that the plain
     * create database in the test succeeds on a rerun.
     */
    static final String OTHER = "dw_i7b_imp2";
    /**
     * Arabic-script strings kept as escapes, so that writing them in windows-1256 and reading them
     * back checks the encoding end to end.
     */
    static final String HOPE = "\u0634\u0631\u0643\u0629 \u0627\u0644\u0623\u0645\u0644";
    static final String NOOR = "\u0645\u0624\u0633\u0633\u0629 \u0627\u0644\u0646\u0648\u0631";
    static final String PEN = "\u0642\u0644\u0645 \u0623\u0632\u0631\u0642";
    /**
     * The one main menu shared by all tests; options 117 and 118 switch its mm.Dbase to OTHER for
     * a while, and the test checks that it returns to DB.
     */
    static MyMenu mm;

    /**
     * Runs once before any test, on a fresh DB created by Session.createDatabase.
     */
    @BeforeClass
    public static void start() throws Exception {
        Gui.dropDatabases(OTHER);
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // Several files and screens below give NIS as the currency, so it must exist in curency
        // first.
        sql("insert into curency (Code,Name) values ('NIS','Shekel')");
    }

    @Test
    public void customersAndItemsComeInFromFiles() throws Exception {
        File dir = Files.createTempDirectory("i7imp").toFile();
        // Takes the first row only (Gui.query reads just one), so this is the highest code among
        // Type 1 leaf accounts; it is entered later as the account that balances the opening
        // entries.
        String capital = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type=1 order by Code desc");

        // Customers: code, name, type and an opening balance in file columns 1, 2, 3 and 5.
        File custs = write(new File(dir, "custs.txt"), "C100\t" + HOPE + "\t2\tx\t150.00\r\nS200\tSupplier Co\t3\tx\t-20\r\n");
        // Function 75 first shows the password prompt, which Gui.password answers with
        // Utilities.Scode before the import screen appears.
        Gui.edt(() -> mm.function(75));
        Gui.password(Utilities.Scode);
        MyImportCusts ic = Gui.window(MyImportCusts.class);
        Gui.edt(() -> {
            ic.setFieldText(custs.getPath(), 0);
            // Field 0 holds the file path and handle_keyfield takes it in as if entered; the
            // column numbers are typed only afterwards.
            ic.handle_keyfield();
            // The file columns are 1-based, so for C100, name, 2, x, 150.00 the balance comes from
            // column 5 and the x in column 4 is read by no field.
            ic.setFieldText("1", 3); ic.setFieldText("2", 4); ic.setFieldText("3", 5); ic.setFieldText("5", 16);
            ic.OkButton();
        });
        // An opening balance in the file brings up this prompt for the balancing account; the
        // LF-only import below has no balance column and no prompt.
        MyReadCode rc = Gui.window(MyReadCode.class);
        Gui.edt(() -> { rc.setFieldText(capital, 0); rc.OkButton(); });
        Gui.waitFor(() -> !rc.isShowing(), "the opening balances to be saved");
        // The stored code is padded: C100 becomes C00100 and S200 becomes S00200.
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
            // Field 3 takes code column 1, 4 name 2, 6 cost 3, 8 price 4, 11 opening quantity 5
            // and 13 barcode 6.
            is.setFieldText("1", 3); is.setFieldText("2", 4); is.setFieldText("3", 6); is.setFieldText("4", 8);
            is.setFieldText("5", 11); is.setFieldText("6", 13);
            is.OkButton();
        });
        // Polls instead of reading at once, as the import is still running after OkButton has been
        // queued.
        Gui.waitFor(() -> "10.00".equals(q("select Qnty from stock where Item='2001'")), "the opening quantity");
        assertEquals(PEN, Gui.query(DB, "select Name from stock where Item='2001'"));
        assertEquals("4.00", Gui.query(DB, "select Sprice from stock where Item='2001'"));
        assertEquals("6290001", Gui.query(DB, "select BarCode from unit where Item='2001'"));
        // The opening quantity of 10 is posted through a voucher of Type 10; only its presence is
        // checked.
        assertNotNull(Gui.query(DB, "select Voucher from voucher where Type=10"));

        // Files with Linux line endings (LF only): a customer (code, name, type) and an item (code, name, price).
        File lfCusts = write(new File(dir, "lfcusts.txt"), "C300\tLinux Co\t2\n");
        Gui.edt(() -> mm.function(75));
        Gui.password(Utilities.Scode);
        MyImportCusts ic2 = Gui.window(MyImportCusts.class);
        Gui.edt(() -> {
            ic2.setFieldText(lfCusts.getPath(), 0);
            ic2.handle_keyfield();
            ic2.setFieldText("1", 3); ic2.setFieldText("2", 4); ic2.setFieldText("3", 5);
            ic2.OkButton();
        });
        // settle only drains the event queue, so this check expects the import to be done once the
        // queued OkButton has run.
        Gui.settle();
        assertEquals("Linux Co", Gui.query(DB, "select Name from customers where Code='C00300' and Type=2"));
        File lfItems = write(new File(dir, "lfitems.txt"), "2002\tRuler\t3\n");
        Gui.edt(() -> mm.function(339));
        Gui.password(Utilities.Scode);
        MyImportStocks is2 = Gui.window(MyImportStocks.class);
        Gui.edt(() -> {
            is2.setFieldText(lfItems.getPath(), 0);
            is2.handle_keyfield();
            is2.setFieldText("1", 3); is2.setFieldText("2", 4); is2.setFieldText("3", 8);
            is2.OkButton();
        });
        Gui.settle();
        // Column 3 goes to field 8, the price, so Sprice reads 3.00; name and price are checked in
        // one concatenated value.
        assertEquals("Ruler/3.00", Gui.query(DB, "select concat(Name,'/',Sprice) from stock where Item='2002'"));
    }

    @Test
    public void importFolderChequesAndAnotherCompany() throws Exception {
        // Relative to the working directory; options 601, 1350 and 1351 use this folder.
        File folder = new File("import");
        try {
            // 601: the old accounts (file00) and customers (file05) files, then their accounts.
            folder.mkdir();
            write(new File(folder, "file00"), "4190\t\u0635\u0646\u062f\u0648\u0642 \u0641\u0631\u0639\u064a\t41\t3\t1\t1\r\n");
            write(new File(folder, "file05"), "C7\t" + NOOR + "\tx\tMain St\t055\tJR\t2\t01\r\n");
            Session.option(mm, 601);
            // Option 601 runs on after option returns, so the test polls for its customer.
            Gui.waitFor(() -> q("select Name from customers where Name='" + NOOR + "'") != null, "the imported customer");
            // Matched on the tail of the name in file00 rather than on a code, which the test does
            // not fix.
            assertEquals("\u0635\u0646\u062f\u0648\u0642 \u0641\u0631\u0639\u064a", q("select Name from accounts where Name like '%\u0641\u0631\u0639\u064a'"));
            // The file gives C7, but the test reads back the code the import gave instead of
            // assuming how it is padded.
            String cust = q("select Code from customers where Name='" + NOOR + "'");
            assertEquals("Main St", q("select Address from customers where Code='" + cust + "'"));
            assertEquals(NOOR, q("select Name from accounts where Code='" + cust + "' and Type=2"));

            // 1350 writes the open cheques to import/file06; 1351 reads them back into a voucher.
            sql("insert into voucher (Voucher,Type,Cust,TDate,Curr,Rate,ULevel) values ('R1',2,'" + cust + "','20240101','NIS',1,0)");
            sql("insert into cheques (Voucher,Type,Pos,ChNum,BnkCode,AccCode,IssueDt,DueDt,Amount,ChHolder,Status,ULevel,Cust) values "
                + "('R1',2,0,'12345','07','9031','20200101','21000101',300,'Salem',0,0,'" + cust + "')");
            Session.option(mm, 1350);
            Gui.waitFor(() -> new File(folder, "file06").length() > 0, "import/file06");
            // Both are removed so that whatever 1351 creates can only come from file06.
            sql("delete from cheques");
            sql("delete from voucher where Voucher='R1'");
            Session.option(mm, 1351);
            MyReadCode rc = Gui.window(MyReadCode.class);
            Gui.edt(() -> { rc.setFieldText(cust, 0); rc.OkButton(); });
            Gui.waitFor(() -> q("select ChNum from cheques") != null, "the cheque back");
            assertEquals("12345", q("select ChNum from cheques"));
            assertEquals("300.00", q("select Amount from cheques"));
            assertEquals("21000101", q("select DueDt from cheques"));
            // The subquery returns the single cheque's voucher number; the voucher 1351 made with
            // it must carry the customer typed into the prompt.
            assertEquals(cust, q("select Cust from voucher where Voucher=(select Voucher from cheques) and Type=2"));
        } finally {
            // Emptied and removed because option 699 reads every old file present in the folder.
            for (File f : folder.listFiles()) f.delete();
            folder.delete();
        }

        // 117: items of another company's database on this server, chosen in a list and posted.
        try (Connection c = Gui.sql("mysql"); Statement s = c.createStatement()) {
            s.execute("create database " + OTHER);
            // CREATE TABLE LIKE copies DB's layout for just the three tables the options read.
            for (String t : new String[] {"stock", "unit", "multifl"}) s.execute("create table " + OTHER + "." + t + " like " + DB + "." + t);
            // Item 2001 already exists in DB after the file import test, so only 3001 should show
            // as missing.
            s.execute("insert into " + OTHER + ".stock (Item,Name,Type,Sprice,Qnty) values ('3001','" + PEN + "',1,9,5),('2001','Old',1,1,1)");
            s.execute("insert into " + OTHER + ".unit (Item,Type,Pos,UName,URel,BarCode,Price) values ('3001',1,0,'Each',1,'6290003',9)");
            s.execute("insert into " + OTHER + ".multifl (Code,Remark,Type) values ('V251','Starting',1000)");
        }
        Session.option(mm, 117);
        MyReport14 r = Gui.window(MyReport14.class);
        // Field 0 is the server and handleEnter takes OTHER as the database; the test then waits
        // until the session has switched to it.
        Gui.edt(() -> { r.setFieldText("localhost", 0); r.handleEnter(1, 0, OTHER); });
        Gui.waitFor(() -> OTHER.equals(mm.Dbase.getDBname()), "the other company's database");
        Gui.edt(r::OkButton);
        JList jl = list();
        // r.thread is null once the screen's search has finished; the list must then hold exactly
        // the row for 3001.
        Gui.waitFor(() -> r.thread == null && jl.getRowCount() == 1, "the item missing here");
        // Marks row 0 before its action is sent straight to next_b, which posts the marked items
        // into DB.
        Gui.edt(() -> { jl.selectRow(0); jl.setPoint(0); });
        Gui.edt(() -> jl.next_b.dispatchEvent(new java.awt.event.ActionEvent(jl.next_b, java.awt.event.ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> PEN.equals(q("select Name from stock where Item='3001'")), "the posted item");
        assertEquals("9.00", q("select Sprice from stock where Item='3001'"));
        assertEquals("6290003", q("select BarCode from unit where Item='3001'")); // with its unit
        // After posting, the session is back on DB.
        assertEquals(DB, mm.Dbase.getDBname());

        // 118: an item whose price there differs is listed, marked, and takes that price.
        try (Connection c = Gui.sql(OTHER); Statement s = c.createStatement()) { s.execute("update stock set Sprice=11 where Item='3001'"); s.execute("delete from stock where Item='2001'"); }
        // Item 2001 was removed from OTHER, so its price of 1 there against 4.00 here cannot add a
        // row; only 3001, at 11 against 9.00, is listed.
        Session.option(mm, 118);
        MyReport14 r2 = Gui.window(MyReport14.class);
        Gui.edt(() -> { r2.setFieldText("localhost", 0); r2.handleEnter(1, 0, OTHER); });
        Gui.waitFor(() -> OTHER.equals(mm.Dbase.getDBname()), "the other company's database");
        Gui.edt(r2::OkButton);
        JList jl2 = list();
        Gui.waitFor(() -> r2.thread == null && jl2.getRowCount() == 1, "the changed price");
        // No row is selected here: the 118 list comes with its row marked, and next_b posts it.
        Gui.edt(() -> jl2.next_b.dispatchEvent(new java.awt.event.ActionEvent(jl2.next_b, java.awt.event.ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> "11.00".equals(q("select Sprice from stock where Item='3001'")), "the new price");
        assertEquals(DB, mm.Dbase.getDBname());
    }

    /** 699 reads every old file of the import folder (file01 codes, file00 accounts, file05 customers, file07 rates,
     *  file18 employees, file08 banks, file09 items with their opening voucher, file04 opening balances, file59
     *  assets, file10 units, file21 phone book, file28 subscribers); 1604 reads file04 as debit/credit balances. */
    @Test
    public void everyOldFileOfTheImportFolder() throws Exception {
        File folder = new File("import");
        // User parameter 36 is saved here, set to 0 so that item codes stay as in the file, and
        // restored in finally.
        String auto = mm.Util.getUserParam(36);
        Gui.edt(() -> mm.Util.writeUserParam("0", 36)); // item codes kept as the file has them
        try {
            folder.mkdir();
            write(new File(folder, "file01"), "K7\tBranch\t9\r\nS5\tSami\t19\r\n");
            write(new File(folder, "file00"), "4180\tPetty cash\t41\t3\t1\t1\r\n");
            write(new File(folder, "file05"), "C8\t" + NOOR + "\tx\tMain St\t055\tJR\t2\t01\r\n");
            write(new File(folder, "file07"), "USD\t20240101\t3.6\t3.7\r\n");
            write(new File(folder, "file18"), "E1\tAhmad\t123456\tMain St\t0599\t1\t2\t1\t19800101\t20200101\t20301231\r\n");
            write(new File(folder, "file08"), "07\tArab Bank\t022980000\tRamallah\r\n");
            write(new File(folder, "file09"), "A1\t" + PEN + "\t2\tNIS\t3\tNIS\t10\t1\t0\tC1\r\n");
            write(new File(folder, "file04"), "410100\tSales\t-100\tNIS\r\n");
            write(new File(folder, "file59"), "AS1\tCar\tV\t50000\tNIS\t1\t20240101\t20\t0\r\n");
            write(new File(folder, "file10"), "A1\t1\t0\tBox\t12\r\n");
            write(new File(folder, "file21"), "022981111\tAhmad Ali\tRamallah\r\n");
            write(new File(folder, "file28"), "M1\t1\tC1\tR\tA1\tHouse\t555\t20240101\t120\r\n");
            // Same choice as above: the highest Type 1 leaf account balances file04's opening
            // entries.
            String capital = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type=1 order by Code desc");
            Session.option(mm, 699);
            // file04 asks the account that balances the opening entries.
            MyReadCode rc = Gui.window(MyReadCode.class);
            Gui.edt(() -> { rc.setFieldText(capital, 0); rc.OkButton(); });
            // The first wait passes the opening balance, the second waits for the subscribers of
            // file28, the last file read.
            Gui.waitFor(() -> q("select Account from transact where Account='410100'") != null, "the opening balance");
            Gui.waitFor(() -> q("select SCode from munsubscr") != null, "the last file");
            assertEquals("Branch/9", q("select concat(Remark,'/',Type) from multifl where Code='K7'"));
            // One line of file01 with type 19 gives S5 three multifl rows, of types 19, 20 and 21.
            assertEquals("19,20,21", q("select group_concat(Type order by Type) from multifl where Code='S5'"));
            assertEquals("Petty cash", q("select Name from accounts where Name='Petty cash'"));
            assertEquals("Main St", q("select Address from customers where Name='" + NOOR + "' and Code like '%8'"));
            assertEquals("3.600000/3.700000", q("select concat(Rate,'/',SRate) from rates where Code='USD'"));
            assertEquals("123456/Main St/0599/19800101", q("select concat(IDNum,'/',Address,'/',Phone1,'/',DOB) from employee where Name='Ahmad'"));
            assertEquals("Arab Bank/Ramallah/022980000", q("select concat(Name,'/',Address,'/',Phone1) from banks where Code='07'"));
            assertEquals(PEN + "/2.00/3.00/C1", q("select concat(Name,'/',Cprice,'/',Sprice,'/',Class) from stock where Item='A1'"));
            assertEquals("10.00/2.00", q("select concat(Qnty,'/',Price) from strans where Type=10 and Item='A1'"));
            // The balance of -100 becomes Amount 100.00 with Cr 0, and the capital account takes
            // the same 100.00 with Cr 1 in the same voucher.
            assertEquals("100.00/0", q("select concat(Amount,'/',Cr) from transact where Account='410100'"));
            assertEquals("100.00/1", q("select concat(Amount,'/',Cr) from transact where Account='" + capital + "' and Voucher=(select Voucher from transact where Account='410100')"));
            assertEquals("Car/50000.00/20.000000", q("select concat(Name,'/',PPrice,'/',DepRate) from assets where Item='AS1'"));
            assertEquals("Box/12.00", q("select concat(UName,'/',URel) from unit where Item='A1' and Pos=0"));
            assertEquals("Ahmad Ali/Ramallah", q("select concat(Name,'/',Site) from phonebook where Phone='022981111'"));
            // The one reading in file28, 120, fills both the previous and the current reading.
            assertEquals("1/C1/House/120.00/120.00", q("select concat(Type,'/',Cust,'/',Rem,'/',Preading,'/',Creading) from munsubscr where SCode='M1'"));

            // 1604: file04 as code, name, debit, credit and currency.
            write(new File(folder, "file04"), "410100\tSales\t\t250\tNIS\r\n140100\tCash\t75\t\tNIS\r\n");
            // 1604 reads the debit and credit columns: 410100 gets credit 250 and 140100 debit 75.
            Session.option(mm, 1604);
            MyReadCode rc2 = Gui.window(MyReadCode.class);
            Gui.edt(() -> { rc2.setFieldText(capital, 0); rc2.OkButton(); });
            Gui.waitFor(() -> q("select Account from transact where Account='140100'") != null, "the balances");
            // Only 1604's voucher holds 140100, so this picks 410100's row from it and not the one
            // 699 left.
            String v = "(select Voucher from transact where Account='140100')";
            assertEquals("250.00/1", q("select concat(Amount,'/',Cr) from transact where Account='410100' and Voucher=" + v));
            assertEquals("75.00/0", q("select concat(Amount,'/',Cr) from transact where Account='140100'"));
            // The capital account balances the voucher with the difference on the debit side: 250
            // - 75 = 175, so debits are 75 + 175 = 250 against credit 250.
            assertEquals("175.00/0", q("select concat(Amount,'/',Cr) from transact where Account='" + capital + "' and Voucher=" + v));
        } finally {
            for (File f : folder.listFiles()) f.delete();
            folder.delete();
            Gui.edt(() -> mm.Util.writeUserParam(auto, 36));
            // Waits for the queued writeUserParam so the restored value is in place before the
            // next test.
            Gui.settle();
        }
    }

    /** The files of their own layout: promotion customers (660, file47), items of a Windows export (1609, testfile),
     *  items with barcodes of the special format (1370, file09), items, codes and units as stored (1361), old cheques (606). */
    @Test
    public void otherImportFormats() throws Exception {
        File folder = new File("import");
        // Option 1609 reads testfile from the working directory, not from the import folder.
        File testfile = new File("testfile");
        try {
            folder.mkdir();
            write(new File(folder, "file47"), "P1\tSalma\tMain St\t059\t022\ts@x.ps\tVIP\r\n");
            Session.option(mm, 660);
            Gui.waitFor(() -> q("select Name from promos where Name='Salma'") != null, "the promotion customer");
            assertEquals("Main St/059/VIP", q("select concat(Address,'/',Phone1,'/',Rem) from promos where Name='Salma'"));

            // testfile: a leading field, then code, name, cost, currency, price, currency, opening and current quantity.
            write(testfile, "1\tW1\tWidget\t4\tNIS\t6\tNIS\t8\t8\r\n");
            Session.option(mm, 1609);
            Gui.waitFor(() -> q("select Voucher from strans where Item='W1' and Type=10") != null, "the opening voucher");
            assertEquals("Widget/4.00/6.00", q("select concat(Name,'/',Cprice,'/',Sprice) from stock where Item='W1'"));
            assertEquals("8.00/4.00", q("select concat(Qnty,'/',Price) from strans where Item='W1' and Type=10"));
            // Waits for StQnty and Qnty both at 8.00, not 16.00: the current quantity of 8 is not
            // added on top of the opening 8.
            Gui.waitFor(() -> "8.00/8.00".equals(q("select concat(StQnty,'/',Qnty) from stock where Item='W1'")), "the quantity once");

            // file09 special: a heading line, then code, name in three parts, unit and barcode; a blank code adds a unit.
            write(new File(folder, "file09"), "code\tname\tx\ty\tunit\tbarcode\r\nB7\tTea\tGreen\t\tPack\t6291000000017\r\n\t\t\t\tBox\t6291000000024\r\n");
            Session.option(mm, 1370);
            // The heading line adds nothing; the line with a blank code adds Box as a second unit
            // of B7, so two unit rows are expected.
            Gui.waitFor(() -> "2".equals(q("select count(*) from unit where Item='B7'")), "the units of the special item");
            assertEquals("Tea/Green/00001", q("select concat(Name,'/',Class) from stock where Item='B7'"));
            assertEquals("Pack/6291000000017,Box/6291000000024", q("select group_concat(concat(UName,'/',BarCode) order by Pos) from unit where Item='B7'"));

            // 1361: file09, file00 and file10 as the tables store them.
            write(new File(folder, "file09"), "R2\tRice\t1\tC1\t5\tNIS\t7\tNIS\r\n");
            write(new File(folder, "file00"), "C1\tFood\t3\r\n");
            write(new File(folder, "file10"), "R2\t1\t0\tBag\t1\t629100\t7\r\n");
            // File09 is rewritten in the stored layout; file00 here gives the class C1 and file10
            // the unit of R2.
            Session.option(mm, 1361);
            Gui.waitFor(() -> q("select UName from unit where Item='R2'") != null, "the stored units");
            assertEquals("Rice/C1/5.00/7.00", q("select concat(Name,'/',Class,'/',Cprice,'/',Sprice) from stock where Item='R2'"));
            assertEquals("Food", q("select Remark from multifl where Code='C1' and Type=3"));
            assertEquals("Bag/629100", q("select concat(UName,'/',BarCode) from unit where Item='R2'"));

            // 606: issued (0) and received (1) cheques of the old layout; the issued ones not yet due come into one voucher.
            write(new File(folder, "file06"), "0\t0\t20240315\t20240301\t1111\t07\t9031\t250\tNIS\tS1\tHolder\r\n"
                + "0\t3\t20240316\t20240301\t2222\t07\t9031\t90\tNIS\tS1\tHolder\r\n"
                + "1\t0\t20240317\t20240301\t3333\t07\t9031\t40\tNIS\tC1\tHolder\r\n");
            // The lowest code among Type 1 leaf accounts, given to the screen as the account the
            // issued cheques are drawn on.
            String supplier = Gui.query(DB, "select Code from accounts where LowLevel<>0 and Type=1 order by Code");
            Session.option(mm, 606);
            MyChequesImportScr ci = Gui.window(MyChequesImportScr.class);
            assertEquals(mm.Util.get_msg(307), ci.getTitle());
            // Field 0 selects issued cheques (0), field 1 the currency and field 4 the account.
            Gui.edt(() -> { ci.setFieldText("0", 0); ci.setFieldText("NIS", 1); ci.setFieldText(supplier, 4); ci.OkButton(); });
            Gui.waitFor(() -> q("select ChNum from cheques where ChNum='1111'") != null, "the imported cheque");
            // Of the three lines only cheque 1111 comes in: 2222 has 3 in its second field and
            // 3333 is received (1).
            assertEquals("1", q("select count(*) from cheques where AccCode='9031'"));
            assertEquals("1/07/20240301/20240315/250.00/0/S1", q("select concat(Type,'/',BnkCode,'/',IssueDt,'/',DueDt,'/',Amount,'/',Status,'/',Cust) from cheques where ChNum='1111'"));
            String v = q("select Voucher from cheques where ChNum='1111'");
            assertEquals(supplier + "/250.00", q("select concat(Cust,'/',Balance) from voucher where Type=1 and Voucher='" + v + "'"));
            // Ordered by Pos: the account typed in (Cr 0), then the account in MyProj.Accounts[32]
            // (Cr 1).
            assertEquals(supplier + "/0," + mm.Util.MyProj.Accounts[32] + "/1", q("select group_concat(concat(Account,'/',Cr) order by Pos) from transact where Type=1 and Voucher='" + v + "'"));
        } finally {
            for (File f : folder.listFiles()) f.delete();
            // Removed along with testfile so that later runs start without these files.
            folder.delete();
            testfile.delete();
        }
    }

    /** The newest shown list (a plain JFrame holding the list's table). */
    static JList list() throws Exception {
        // Only a window of exactly class JFrame counts; subclasses such as the program's own
        // frames are skipped.
        Gui.waitFor(() -> Gui.windows(javax.swing.JFrame.class).stream().anyMatch(w -> w.getClass() == javax.swing.JFrame.class), "the list");
        javax.swing.JFrame f = null;
        // Keeps the last matching window in Window.getWindows order, taken as the newest list.
        for (javax.swing.JFrame w : Gui.windows(javax.swing.JFrame.class)) if (w.getClass() == javax.swing.JFrame.class) f = w;
        // The table's model is a TableSorter wrapping the list model, which is the JList cast
        // here.
        return (JList)((TableSorter)((javax.swing.JTable)Gui.find(f, javax.swing.JTable.class, null)).getModel()).getModel();
    }

    static File write(File f, String text) throws Exception {
        // Written in windows-1256 so the Arabic-script strings reach the program as single-byte
        // text it reads back to the same values.
        Files.write(f.toPath(), text.getBytes(Charset.forName("windows-1256")));
        return f;
    }

    /**
     * Wraps checked exceptions so the method can be called inside the BooleanSupplier lambdas
     * given to Gui.waitFor, which cannot throw them.
     */
    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Runs one statement on DB over its own connection, closed when it returns.
     */
    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { s.execute(q); }
    }
}

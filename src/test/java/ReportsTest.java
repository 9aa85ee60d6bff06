import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reports opened from their menu cases on data the test enters, and the outputs every
 *  list offers (printer, tab file, JPEG, PDF, PDF by e-mail). */
public class ReportsTest {
    static String DB;
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        seed("dw_i14_rep");
    }

    /** Starts the program on a new database db and enters the data every report test reads. */
    static void seed(String db) throws Exception {
        DB = db;
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // Customer 130001 (salesman S1) and employee 220001.
        put("accounts", "Code=130001", "Name=Salem Trading", "Type=2", "Level1=2", "Father=130000", "LowLevel=1");
        put("customers", "Code=130001", "Name=Salem Trading", "Type=2", "Salesman=S1");
        put("accounts", "Code=220001", "Name=Omar Said", "Type=4", "Level1=2", "Father=220000", "LowLevel=1");
        put("multifl", "Code=S1", "Remark=Khalid", "Type=8");
        // Rent paid in cash, a sale on account, the customer pays part in cash, capital paid into
        // the bank, a salary owed to the employee, services paid in cash.
        journal("100001", 3, "20240110", "520400", "140100", "500");
        journal("100002", 3, "20240215", "130001", "410100", "1200");
        journal("100003", 2, "20240301", "140100", "130001", "700");
        journal("100004", 3, "20240320", "150100", "310100", "2000");
        journal("100005", 3, "20240430", "520200", "220001", "300");
        journal("100006", 3, "20240610", "140100", "410300", "1000");
        // Item A100: 20 bought for cash on 2024-04-01 at 10, 8 sold to the customer on 2024-05-01
        // at 15 by salesman S1, 12 left.
        put("stock", "Item=A100", "Name=Widget", "Type=1", "Cprice=10", "Ccurr=NIS", "Sprice=15", "Scurr=NIS", "Qnty=12", "MinQnty=20", "MaxQnty=50", "Sacc=410100", "Pacc=510100");
        put("voucher", "Voucher=200001", "Type=22", "TDate=20240401", "VatDate=20240401", "Curr=NIS", "Rate=1", "Balance=200", "Cust=140100");
        put("strans", "Voucher=200001", "Type=22", "Pos=1", "Item=A100", "Qnty=20", "Price=10", "Total=200", "TDate=20240401", "CostP=10");
        put("transact", "Voucher=200001", "Type=22", "Pos=0", "TDate=20240401", "Account=140100", "Amount=200", "Cr=1", "Curr=NIS", "Rate=1");
        put("transact", "Voucher=200001", "Type=22", "Pos=1", "TDate=20240401", "Account=510100", "Amount=200", "Cr=0", "Curr=NIS", "Rate=1");
        put("voucher", "Voucher=300001", "Type=11", "TDate=20240501", "VatDate=20240501", "Curr=NIS", "Rate=1", "Balance=120", "Cust=130001", "Sman=S1");
        put("strans", "Voucher=300001", "Type=11", "Pos=1", "Item=A100", "Qnty=8", "Price=15", "Total=120", "TDate=20240501", "CostP=10");
        put("transact", "Voucher=300001", "Type=11", "Pos=0", "TDate=20240501", "Account=130001", "Amount=120", "Cr=0", "Curr=NIS", "Rate=1");
        put("transact", "Voucher=300001", "Type=11", "Pos=1", "TDate=20240501", "Account=410100", "Amount=120", "Cr=1", "Curr=NIS", "Rate=1");
        // Profit and loss groups (class 1: sub-class 0 expenses, 1 revenues) and trading groups
        // (class 2: sub-class 0 sales, 1 purchases), as the account types screen sets them.
        sql("update accounts set AccClass=1, SubClass=0 where Code in ('520200','520400')",
            "update accounts set AccClass=1, SubClass=1 where Code='410300'",
            "update accounts set AccClass=2, SubClass=0 where Code='410100'",
            "update accounts set AccClass=2, SubClass=1 where Code='510100'");
        // Currencies and the US dollar's rates.
        put("curency", "Code=NIS", "Name=Shekel", "Units=100", "C_order=1");
        put("curency", "Code=USD", "Name=US dollar", "Units=100", "C_order=2");
        put("rates", "Code=USD", "TDate=20240101", "Rate=3.6", "BRate=3.55", "SRate=3.65");
        put("rates", "Code=USD", "TDate=20240601", "Rate=3.7", "BRate=3.65", "SRate=3.75");
    }

    // ---------------------------------------------------------------- outputs

    /** The list's P key opens the output dialog; each output writes what the list shows. */
    @Test
    public void listOutputs() throws Exception {
        JList jl = report(210, null);
        File dir = Files.createTempDirectory("i14out").toFile();

        // Tab-separated file: a heading line and one line per row, in Windows-1256.
        output(jl, "1", new File(dir, "tb").getPath(), null);
        List<String> lines = Files.readAllLines(new File(dir, "tb").toPath(), java.nio.charset.Charset.forName("windows-1256"));
        assertEquals(jl.Rows.size() + 1, lines.size());
        assertTrue(lines.get(1), lines.stream().anyMatch(l -> l.startsWith("150000\t") && l.contains("2000.00")));

        // JPEG of the list.
        output(jl, "2", new File(dir, "tb").getPath(), null);
        assertTrue(ImageIO.read(new File(dir, "tb.jpg")).getHeight() > 100);

        // PDF file (iText).
        output(jl, "4", new File(dir, "tb").getPath(), null);
        byte[] pdf = Files.readAllBytes(new File(dir, "tb.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4));
        assertTrue(new String(pdf).trim().endsWith("%%EOF"));
        // PDF into a folder that does not exist: the error is shown and the dialog stays open.
        Gui.edt(() -> jl.tableView.dispatchEvent(new KeyEvent(jl.tableView, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'p')));
        OurPrinter p = Gui.window(OurPrinter.class);
        Gui.edt(() -> { p.setFieldText("4", p.repoutF); p.setFieldText(new File(dir, "missing/tb").getPath(), p.fnameF); p.Buttons[0].doClick(); });
        String err = Gui.dialog();
        assertTrue(err, err.contains("FileNotFoundException"));
        Gui.settle();
        assertTrue("the output dialog stays open", p.isShowing());
        Gui.edt(() -> p.exitScreen(0));
        Gui.waitFor(() -> !p.isShowing(), "the output dialog to close");

        // Printer: a job on the CUPS queue PDF.
        int jobs = PrinterTest.jobs();
        output(jl, "0", null, null);
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");

        // PDF by e-mail to the SMTP server on this machine (run.sh starts it on port 2525).
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", "2525");
        File box = new File("target/mail/new");
        Set<String> old = new HashSet<>(Arrays.asList(box.exists() ? box.list() : new String[0]));
        output(jl, "3", null, "accounts@example.com");
        Gui.waitFor(() -> box.exists() && box.list().length > old.size(), "the mail");
        File mail = null;
        for (File f : box.listFiles()) if (!old.contains(f.getName())) mail = f;
        String text = new String(Files.readAllBytes(mail.toPath()));
        assertTrue(text.contains("To: accounts@example.com"));
        assertTrue(text.contains("Subject: ACCOUNTS REPORT"));
        java.util.regex.Matcher att = java.util.regex.Pattern.compile("filename=(tempmail\\d*\\.pdf)\\s+([A-Za-z0-9+/=\\s]+)").matcher(text);
        assertTrue(att.find());
        assertEquals("%PDF", new String(java.util.Base64.getMimeDecoder().decode(att.group(2).trim()), 0, 4));
        // The attachment file is removed once the mail is sent.
        String sent = att.group(1);
        Gui.waitFor(() -> !new File(sent).exists(), "the sent PDF to be removed");
        Gui.edt(jl::close_jframe);
    }

    /** Types P on the list, picks output out, file name and address, and presses OK. */
    static void output(JList jl, String out, String file, String mail) throws Exception {
        Gui.edt(() -> jl.tableView.dispatchEvent(new KeyEvent(jl.tableView, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'p')));
        OurPrinter p = Gui.window(OurPrinter.class);
        Gui.edt(() -> {
            p.setFieldText(out, p.repoutF);
            if (out.equals("0")) p.setFieldText("" + choice(p, "PDF"), p.PnameF);
            if (file != null) p.setFieldText(file, p.fnameF);
            if (mail != null) p.setFieldText(mail, p.emailF);
            p.Buttons[0].doClick();
        });
        Gui.waitFor(() -> !p.isShowing(), "the output dialog to close");
        Gui.settle();
    }

    static int choice(OurPrinter p, String name) {
        for (int i = 0; i < p.Pss.length; i++) if (p.Pss[i].getName().equals(name)) return i;
        throw new AssertionError("no printer " + name);
    }

    /** Vouchers list, transaction totals, trial balance and bank statement, in Arabic. */
    @Test
    public void voucherAndTransactionReports() throws Exception {
        language(1);
        JList jl = report(255, null);
        assertEquals("2000.00", cell(jl, "100004", 43));
        assertEquals(mm.Util.get_msg(311), cell(jl, "100004", 30));
        assertEquals("6020.00", last(jl, 43));
        close(jl);

        jl = report(256, null);
        assertEquals("1700.00", cell(jl, "140100", 151));
        assertEquals("700.00", cell(jl, "140100", 152));
        assertEquals("1000.00", cell(jl, "140100", 171));
        close(jl);

        // The summary trial balance shows the level-1 accounts; both sides come to 4620.
        jl = report(210, null);
        assertEquals("2000.00", cell(jl, "150000", 151));
        assertEquals("2320.00", cell(jl, "410000", 152));
        assertEquals("4620.00", last(jl, 151));
        assertEquals("4620.00", last(jl, 152));
        close(jl);

        // The bank statement (case 258) shows only accounts under the default bank account.
        jl = report(258, cd -> cd.setFieldText("150100", 0));
        assertEquals("2000.00", cell(jl, "100004", 151));
        assertEquals("2000.00", cell(jl, "100004", 171));
        close(jl);
    }

    /** Statement of account, balances of all accounts, of employees, of customers (MyReport10)
     *  and period balances, in English. */
    @Test
    public void accountStatementsAndBalances() throws Exception {
        language(0);
        JList jl = report(254, cd -> { cd.setFieldText("130001", 0); cd.setFieldText("130001", 1); });
        assertEquals("1200.00", cell(jl, "100002", 171));
        assertEquals("500.00", cell(jl, "100003", 171));
        assertEquals("620.00", cell(jl, "300001", 171));
        assertEquals("1320.00", last(jl, 151));
        close(jl);

        jl = report(180, null);
        assertEquals("620.00", cell(jl, "130001", 151));
        assertEquals("2000.00", cell(jl, "310100", 152));
        assertEquals("4620.00", last(jl, 151));
        close(jl);

        jl = report(184, null);
        assertEquals(2, jl.Rows.size());
        assertEquals("300.00", cell(jl, "220001", 152));
        close(jl);

        jl = report(678, null);
        assertEquals("1320.00", cell(jl, "130001", 151));
        assertEquals("620.00", cell(jl, "130001", 513));
        close(jl);

        // Customer balances (MyReport10 102): its own criteria screen.
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> mm.function(182));
        MyReport10 r = Gui.window(MyReport10.class);
        Gui.edt(() -> { r.setFieldText(date("20240101"), r.fdateFld); r.setFieldText(date("20241231"), r.fdateFld + 1); r.OkButton(); });
        jl = list(before);
        assertEquals("620.00", cell(jl, "130001", 151));
        close(jl);
    }

    /** Profit and loss, trading account and ageing, in English. */
    @Test
    public void financialStatements() throws Exception {
        language(0);
        // Expenses 300 + 500 against services revenue 1000.
        JList jl = report(748, null);
        assertEquals("800.00", cell(jl, mm.Util.get_msg(407), 151));
        assertEquals("1000.00", cell(jl, mm.Util.get_msg(408), 152));
        assertEquals("200.00", cell(jl, mm.Util.get_msg(409), 151));
        close(jl);

        // Sales 1320 less purchases 200 plus the closing stock of 12 at cost 10 is a gross profit
        // of 1240; with the profit and loss items the net profit is 1440.
        jl = report(747, null);
        assertEquals("120.00", cell(jl, mm.Util.get_msg(243), 43));
        assertEquals("1240.00", cell(jl, mm.Util.get_msg(490), 43));
        assertEquals("1440.00", cell(jl, mm.Util.get_msg(488), 43));
        close(jl);

        jl = report(750, null);
        assertEquals("620.00", cell(jl, "130001", 171));
        close(jl);
    }

    /** Salesman commissions (5% of the sale) and currency rates, in Arabic. */
    @Test
    public void commissionsAndRates() throws Exception {
        language(1);
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> mm.function(261));
        MyReport3 r = Gui.window(MyReport3.class);
        Gui.edt(() -> { r.setFieldText(date("20240101"), 0); r.setFieldText(date("20241231"), 1); r.setFieldText("5", r.scommFld); r.OkButton(); });
        JList jl = list(before);
        assertEquals("120.00", cell(jl, "300001", 43));
        assertEquals("6.00", cell(jl, "300001", 355));
        close(jl);

        before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> mm.function(262));
        MyReport3 r2 = Gui.window(MyReport3.class);
        Gui.edt(() -> { r2.setFieldText(date("20240101"), 0); r2.setFieldText(date("20241231"), 1); r2.OkButton(); });
        jl = list(before);
        assertEquals(2, jl.Rows.size());
        assertTrue(jl.Rows.toString(), ((Vector<?>)jl.Rows.elementAt(1)).contains("3.700000"));
        close(jl);
    }

    /** Item balances, stock card, movement totals, sales profit, below minimum and the price
     *  change list, whose row opens screen 80 and saves the new sale price, in Arabic. */
    @Test
    public void stockReports() throws Exception {
        language(1);
        JList jl = report(108, null);
        assertEquals("12.00", cell(jl, "A100", 123));
        close(jl);

        jl = report(98, cd -> { cd.setFieldText("A100", 0); cd.setFieldText("A100", 1); });
        assertEquals("20.00", cell(jl, "200001", 171));
        assertEquals("12.00", cell(jl, "300001", 171));
        close(jl);

        jl = report(608, null);
        assertEquals("20.00", cell(jl, "A100", 179));
        assertEquals("8.00", cell(jl, "A100", 180));
        assertEquals("12.00", cell(jl, "A100", 379));
        close(jl);

        jl = report(107, null);
        assertEquals("120.00", cell(jl, "A100", 38));
        assertEquals("40.00", cell(jl, "A100", 488));
        close(jl);

        jl = report(104, null);
        assertEquals("20.00", cell(jl, "A100", 124));
        close(jl);

        // Price changes (MyReport14 0): Enter on the item's row opens screen 80.
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> mm.function(338));
        MyReport14 r = Gui.window(MyReport14.class);
        Gui.edt(r::OkButton);
        JList pl = list(before);
        assertEquals("15.00", cell(pl, "A100", 787));
        Gui.edt(() -> { pl.selectRow(0); pl.setPoint(0); });
        MyStockPriceCh pc = Gui.window(MyStockPriceCh.class);
        assertEquals("A100", pc.getFieldText(0));
        assertEquals("Widget", pc.getFieldText(1));
        assertEquals("10.00", pc.getFieldText(pc.CPrFld));
        assertEquals("15.00", pc.getFieldText(pc.SPrFld));
        Gui.edt(() -> { pc.setFieldText("18", pc.SPrFld); pc.Buttons[0].doClick(); });
        Gui.waitFor(() -> !pc.isShowing(), "the price screen to close");
        assertEquals(18.0, Double.parseDouble(Gui.query(DB, "select Sprice from stock where Item='A100'")), 0.001);
        assertEquals("18", cell(pl, "A100", 787));
        close(pl);
    }

    // ---------------------------------------------------------------- helpers

    /** Switches the program to Arabic (1) or English (0) as the language menu case does. */
    static void language(int mode) throws Exception {
        if (mm.Util.Mode == mode) return;
        OurMenu old = mm.OM;
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.OM != old && mm.OM.isShowing(), "the menu in the other language");
    }

    static void close(JList jl) throws Exception {
        Gui.edt(jl::close_jframe);
        Gui.settle();
    }

    /** The cell under the column headed msg in the last (total) row. */
    static String last(JList jl, int msg) {
        int col = -1;
        for (int i = 0; i < jl.Msgs.length; i++) if (jl.Msgs[i] == msg) col = i;
        return String.valueOf(((Vector<?>)jl.Rows.lastElement()).elementAt(col)).trim();
    }

    /** Opens menu case c, fills the criteria screen (dates of 2024) and returns the result list. */
    static JList report(int c, java.util.function.Consumer<MyCodeDate> fill) throws Exception {
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> mm.function(c));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(() -> {
            if (!cd.getField(3).isHidden()) { cd.setFieldText(date("20240101"), 3); cd.setFieldText(date("20241231"), 4); }
            if (!cd.getField(5).isHidden()) cd.setFieldText(date("20241231"), 5);
            if (fill != null) fill.accept(cd);
            cd.OkButton();
        });
        return list(before);
    }

    static String date(String saved) {
        return mm.Util.getSavedDate(saved);
    }

    /** The newest list window opened after before (a plain JFrame holding the list's table). */
    static JList list(Set<Window> before) throws Exception {
        JFrame[] f = new JFrame[1];
        Gui.waitFor(() -> {
            for (JFrame w : Gui.windows(JFrame.class))
                if (w.getClass() == JFrame.class && !before.contains(w) && Gui.find(w, JTable.class, null) != null) f[0] = w;
            return f[0] != null;
        }, "the report list");
        JList jl = (JList)((TableSorter)((JTable)Gui.find(f[0], JTable.class, null)).getModel()).getModel();
        Gui.waitFor(() -> jl.CallerO != null || jl.RowCount > 0, "the report rows");
        return jl;
    }

    /** The cell under the column headed msg in the first row that has a cell equal to key. */
    static String cell(JList jl, String key, int msg) {
        int col = -1;
        for (int i = 0; i < jl.Msgs.length; i++) if (jl.Msgs[i] == msg) col = i;
        for (Object o : jl.Rows) {
            Vector<?> r = (Vector<?>)o;
            for (Object v : r) if (key.equals(String.valueOf(v).trim())) return String.valueOf(r.elementAt(col)).trim();
        }
        throw new AssertionError("no row " + key + " in " + jl.Rows);
    }

    /** A journal as MySaveJournal writes it: the voucher, a debit line and a credit line. */
    static void journal(String v, int type, String date, String debit, String credit, String amount) throws Exception {
        put("voucher", "Voucher=" + v, "Type=" + type, "TDate=" + date, "VatDate=" + date, "Curr=NIS", "Rate=1", "Balance=" + amount, "Rem=V" + v);
        put("transact", "Voucher=" + v, "Type=" + type, "Pos=1", "TDate=" + date, "Account=" + debit, "Amount=" + amount, "Cr=0", "Curr=NIS", "Rate=1", "Rem=V" + v);
        put("transact", "Voucher=" + v, "Type=" + type, "Pos=2", "TDate=" + date, "Account=" + credit, "Amount=" + amount, "Cr=1", "Curr=NIS", "Rate=1", "Rem=V" + v);
    }

    static void sql(String... q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) { for (String x : q) s.execute(x); }
    }

    /** Inserts a row as Database.InsertRec does: columns not given get '' or 0, ULevel the user's level. */
    static void put(String table, String... kv) throws Exception {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        for (String x : kv) m.put(x.substring(0, x.indexOf('=')), x.substring(x.indexOf('=') + 1));
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement(); ResultSet r = s.executeQuery("select * from " + table + " limit 0")) {
            ResultSetMetaData md = r.getMetaData();
            List<String> cols = new ArrayList<>(), vals = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (md.isAutoIncrement(i)) continue;
                String n = md.getColumnName(i);
                boolean text = md.getColumnType(i) == Types.VARCHAR || md.getColumnType(i) == Types.LONGVARCHAR;
                cols.add(n);
                vals.add(m.containsKey(n) ? m.get(n) : n.equals("ULevel") ? "" + mm.Util.UserLevel : text ? "" : "0");
            }
            try (PreparedStatement p = c.prepareStatement("insert into " + table + " (" + String.join(",", cols)
                    + ") values (" + String.join(",", Collections.nCopies(cols.size(), "?")) + ")")) {
                for (int i = 0; i < vals.size(); i++) p.setString(i + 1, vals.get(i));
                p.execute();
            }
        }
    }
}

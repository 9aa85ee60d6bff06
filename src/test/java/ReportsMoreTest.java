import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.BeforeClass;
import org.junit.Test;

/** Second pass: the statements, balances, VAT, bank, balance sheet, claims and stock
 *  reports ReportsTest leaves out, on its data plus a supplier, a dollar customer, VAT invoices,
 *  cheques taken to the bank and a second item. */
public class ReportsMoreTest {
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        ReportsTest.seed("dw_i14b_rep");
        mm = ReportsTest.mm;
        // Supplier 210001 and customer 130002, who deals in US dollars.
        put("accounts", "Code=210001", "Name=Nour Supplies", "Type=3", "Level1=2", "Father=210000", "LowLevel=1");
        put("customers", "Code=210001", "Name=Nour Supplies", "Type=3");
        put("accounts", "Code=130002", "Name=Atlas Imports", "Type=2", "Level1=2", "Father=130000", "LowLevel=1", "AccCurr=USD");
        put("customers", "Code=130002", "Name=Atlas Imports", "Type=2", "Phone1=02-555");
        // VAT 16%, prices with VAT: 10 of A100 bought on account for 200 + 32; 10 of B200 sold for
        // 300 + 48; 5 of B200 sold VAT-exempt for 150; an expense of 100 + 16 paid in cash.
        vch("200002", 22, "20240515", "210001", "232", "1");
        line("200002", 22, 1, "20240515", "A100", "10", "23.2");
        tr("200002", 22, 1, "20240515", "510100", "200", 0);
        tr("200002", 22, 2, "20240515", "230200", "32", 0);
        tr("200002", 22, 3, "20240515", "210001", "232", 1);
        vch("300002", 11, "20240520", "130001", "348", "1");
        line("300002", 11, 1, "20240520", "B200", "10", "34.8");
        tr("300002", 11, 1, "20240520", "130001", "348", 0);
        tr("300002", 11, 2, "20240520", "410100", "300", 1);
        tr("300002", 11, 3, "20240520", "230100", "48", 1);
        vch("300003", 11, "20240525", "130001", "150", "2");
        line("300003", 11, 1, "20240525", "B200", "5", "30");
        tr("300003", 11, 1, "20240525", "130001", "150", 0);
        tr("300003", 11, 2, "20240525", "410100", "150", 1);
        vch("100007", 3, "20240605", "", "116", "0");
        tr("100007", 3, 1, "20240605", "520600", "100", 0);
        tr("100007", 3, 2, "20240605", "230200", "16", 0);
        tr("100007", 3, 3, "20240605", "140100", "116", 1);
        // Two cheques of Salem taken to the bank: 555 (400) came back (status 5), 556 (250) was
        // collected (4). The bank journals name the cheque by its receipt voucher and position.
        put("cheques", "Voucher=100008", "Type=2", "Pos=1", "ChNum=555", "Amount=400", "DueDt=20240410", "Status=5", "Cust=130001");
        put("cheques", "Voucher=100008", "Type=2", "Pos=2", "ChNum=556", "Amount=250", "DueDt=20240410", "Status=4", "Cust=130001");
        put("voucher", "Voucher=100009", "Type=3", "TDate=20240412", "VatDate=20240412", "Curr=NIS", "Rate=1", "Balance=400", "Mvouch=100008", "CHtype=2", "CHpos=1", "Rem=V100009");
        tr("100009", 3, 1, "20240412", "150100", "400", 0);
        tr("100009", 3, 2, "20240412", "140200", "400", 1);
        put("voucher", "Voucher=100010", "Type=3", "TDate=20240413", "VatDate=20240413", "Curr=NIS", "Rate=1", "Balance=250", "Mvouch=100008", "CHtype=2", "CHpos=2", "Rem=V100010");
        tr("100010", 3, 1, "20240413", "150100", "250", 0);
        tr("100010", 3, 2, "20240413", "140200", "250", 1);
        // 100 US dollars of services to Atlas at 3.6.
        put("voucher", "Voucher=100011", "Type=3", "TDate=20240215", "VatDate=20240215", "Curr=USD", "Rate=3.6", "Balance=100", "Rem=V100011");
        put("transact", "Voucher=100011", "Type=3", "Pos=1", "TDate=20240215", "Account=130002", "Amount=100", "Cr=0", "Curr=USD", "Rate=3.6", "Rem=V100011");
        put("transact", "Voucher=100011", "Type=3", "Pos=2", "TDate=20240215", "Account=410300", "Amount=100", "Cr=1", "Curr=USD", "Rate=3.6", "Rem=V100011");
        // Item B200 keeps expiry dates: 30 came in as opening stock at 5 (3 boxes), expiring
        // 2024-06-01; 15 sold. A100 now has 22.
        put("stock", "Item=B200", "Name=Gadget", "Type=1", "Cprice=5", "Ccurr=NIS", "Sprice=30", "Scurr=NIS", "Qnty=15", "MinQnty=5", "MaxQnty=10", "ExpEx=1", "Sacc=410100", "Pacc=510100");
        put("voucher", "Voucher=400001", "Type=10", "TDate=20240102", "VatDate=20240102", "Curr=NIS", "Rate=1", "Balance=150");
        put("strans", "Voucher=400001", "Type=10", "Pos=1", "Item=B200", "Qnty=30", "Price=5", "Total=150", "TDate=20240102", "ExpDate=20240601", "Xnum=3", "CostP=5", "Store=ST1");
        // B200 is kept in the main store of two.
        put("multifl", "Code=ST1", "Remark=Main store", "Type=10");
        put("multifl", "Code=ST2", "Remark=Branch", "Type=10");
        // Counts (boxes) on the A100 lines, order numbers on the ledger lines as the program
        // numbers them when it saves, and the balance sheet: debit group 0 current assets, credit
        // groups 0 liabilities and 1 equity, as the account types screens set them.
        ReportsTest.sql("update stock set Qnty=22 where Item='A100'",
            "update strans set Xnum=2 where Voucher='200001'", "update strans set Xnum=1 where Voucher='300001'",
            "update strans set Store='ST1' where Item='B200'",
            "set @n=0", "update transact set TrCoun=(@n:=@n+1) order by TDate, Voucher, Pos",
            "update accounts set AccClass=1 where AccClass=0 and (Code like '4%' or Code like '5%')",
            "update accounts set SubClass=1, Stype1=0 where Code like '2%'",
            "update accounts set SubClass=1, Stype1=1 where Code like '3%'");
        put("stkxtra", "Code=00", "Type=2", "Pos=0", "Name=Current assets");
        put("stkxtra", "Code=01", "Type=2", "Pos=0", "Name=Liabilities");
        put("stkxtra", "Code=01", "Type=2", "Pos=1", "Name=Equity");
    }

    /** In Arabic: transaction details in shekels, the bank statement's balance without the
     *  returned cheque, and the VAT-exempt vouchers list. */
    @Test
    public void detailsBankAndExemptLists() throws Exception {
        language(1);
        // The dollar journal's lines are shown in shekels at its rate, 100 at 3.6.
        JList jl = report(257, null);
        assertEquals("360.00", cell(jl, "130002", 151));
        assertEquals("7876.00", last(jl, 151));
        assertEquals("7876.00", last(jl, 152));
        close(jl);

        // Cheque 555 came back: it moves the balance but not the balance without returned cheques;
        // the last column names the cheque's customer.
        jl = report(258, cd -> cd.setFieldText("150100", 0));
        assertEquals("2400.00", cell(jl, "100009", 171));
        assertEquals("2000.00", cell(jl, "100009", 517));
        assertEquals("Salem Trading", cell(jl, "100009", 10));
        assertEquals("2250.00", cell(jl, "100010", 517));
        assertEquals("2250.00", last(jl, 517));
        close(jl);

        jl = report(316, null);
        assertEquals(2, jl.Rows.size());
        assertEquals("150.00", cell(jl, "300003", 43));
        assertEquals("150.00", last(jl, 43));
        close(jl);
    }

    /** In English: the VAT return and its voucher detail. */
    @Test
    public void vatReports() throws Exception {
        language(0);
        JList jl = vat(314);
        assertEquals("420", cell(jl, msg(323), 43));
        assertEquals("150", cell(jl, msg(325), 43));
        assertEquals("48", cell(jl, msg(324), 43));
        // 32 on the purchase and 16 on the expense.
        assertEquals("48", cell(jl, msg(327), 43));
        assertEquals("0", cell(jl, msg(328), 43));
        close(jl);

        jl = vat(315);
        assertEquals("348.00", cell(jl, "300002", 43));
        assertEquals("48.00", cell(jl, "300002", 328));
        assertEquals("32.00", cell(jl, "200002", 329));
        assertEquals("0.00", cell(jl, "300003", 328));
        assertEquals("150", cell(jl, msg(325), 43));
        close(jl);
    }

    /** In English: one account's statement (plain and with its voucher lines), balances at a
     *  date and the statement behind a row, balances in each account's currency, period balances
     *  and their total, and balances saved for the new year. */
    @Test
    public void balancesAndStatements() throws Exception {
        language(0);
        JList jl = report(519, cd -> cd.setFieldText("130001", 0));
        assertEquals("1818.00", last(jl, 151));
        assertEquals("1118.00", last(jl, 171));
        close(jl);

        jl = report(520, cd -> cd.setFieldText("130001", 0));
        assertEquals("700.00", cell(jl, msg(88), 171));
        assertEquals("348.00", cell(jl, "34.80", 171));
        close(jl);

        // Customers' balances on 30 April; Enter on Salem opens its statement up to that date.
        JList bl = report(385, cd -> cd.setFieldText(date("20240430"), 5));
        assertEquals("500.00", cell(bl, "130001", 151));
        assertEquals("360.00", cell(bl, "130002", 151));
        assertEquals("860.00", last(bl, 151));
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> { bl.selectRow(0); bl.setPoint(0); });
        jl = ReportsTest.list(before);
        assertEquals("500.00", last(jl, 171));
        close(jl);
        close(bl);

        jl = report(675, null);
        assertEquals("100.00", cell(jl, "130002", 151));
        assertEquals("USD", cell(jl, "130002", 8));
        assertEquals("1118.00", cell(jl, "130001", 151));
        close(jl);

        jl = report(680, null);
        assertEquals("1818.00", cell(jl, "130001", 151));
        assertEquals("1118.00", cell(jl, "130001", 513));
        assertEquals("1478.00", last(jl, 942));
        assertEquals("1478.00", last(jl, 513));
        close(jl);

        // Its Next button saves the listed balances, debits negative, each in its currency.
        JList sl = report(767, null);
        Gui.waitFor(() -> sl.CallerO != null, "the balances listed");
        Gui.edt(() -> sl.next_b.dispatchEvent(new ActionEvent(sl.next_b, ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> !sl.JF.isShowing(), "the balances to be saved");
        assertEquals("130001 -1118.00 NIS,130002 -100.00 USD", Gui.query(DB(),
            "select group_concat(concat(Code,' ',Bal,' ',Curr) order by Code) from balances"));
    }

    /** MyReport10: a statement whose rows are moved keeps a right running balance and posts
     *  the new order (Arabic); the detailed statement, the suppliers' balances, and the claims
     *  printed to the PDF queue (English). */
    @Test
    public void customerStatementsAndClaims() throws Exception {
        language(1);
        JList jl = r10(522, "130001");
        Gui.edt(() -> jl.selectRow(2));
        key(jl, KeyEvent.VK_CONTROL, KeyEvent.VK_DOWN);
        assertEquals("1320.00", cell(jl, "300001", 171));
        assertEquals("620.00", cell(jl, "100003", 171));
        Gui.edt(() -> jl.next_b.dispatchEvent(new ActionEvent(jl.next_b, ActionEvent.ACTION_PERFORMED, "")));
        Gui.yesNo(true);
        Gui.waitFor(() -> !jl.JF.isShowing(), "the order to be posted");
        assertEquals("300001,100003", Gui.query(DB(), "select group_concat(Voucher order by TrCoun) from transact"
            + " where Account='130001' and Voucher in ('300001','100003')"));

        JList dl = r10(521, "130001");
        assertEquals("348.00", cell(dl, "300002", 151));
        assertEquals("1118.00", last(dl, 171));
        close(dl);

        language(0);
        JList sl = r10(183, null);
        assertEquals("232.00", cell(sl, "210001", 152));
        close(sl);

        JList cl = r10(764, null);
        assertEquals("1118.00", cell(cl, "130001", 151));
        File pdfs = new File(System.getProperty("user.home"), "PDF");
        long since = System.currentTimeMillis() - 2000;
        Gui.edt(() -> cl.print_b.dispatchEvent(new ActionEvent(cl.print_b, ActionEvent.ACTION_PERFORMED, "")));
        MyClaimsPrintStart ps = Gui.window(MyClaimsPrintStart.class);
        Gui.edt(() -> {
            for (int i = 0; i < ps.Pss.length; i++) if (ps.Pss[i].getName().equals("PDF")) ps.setFieldText("" + i, ps.pnameF);
            ps.OkButton();
        });
        String[] claim = new String[1];
        Gui.waitFor(() -> (claim[0] = printed(pdfs, since, "Messrs. Salem Trading")) != null, "the printed claims");
        assertTrue(claim[0], claim[0].contains("1118.00"));
        assertTrue(claim[0], claim[0].contains("one thousand and one hundred and eighteen"));
        close(cl);
    }

    /** MyReport4 in English: the balance sheet in shekels and in dollars, the statement
     *  with a balance per currency, and customers' balances with a column per currency. */
    @Test
    public void balanceSheetAndCurrencies() throws Exception {
        language(0);
        JList jl = report(749, null);
        assertEquals("1478.00", cell(jl, Gui.query(DB(), "select Name from accounts where Code='130000'"), 151));
        assertEquals("1830.00", cell(jl, msg(409), 152));
        assertEquals("4362.00", last(jl, 151));
        assertEquals("4362.00", last(jl, 152));
        close(jl);

        // In dollars every line takes the rate of its own date (3.6 until June, then 3.7).
        jl = report(749, cd -> { cd.setFieldText("USD", 7); cd.setFieldText("1", 8); });
        assertEquals("501.58", cell(jl, msg(409), 152));
        assertEquals("1205.03", last(jl, 151));
        close(jl);

        jl = report(368, cd -> cd.setFieldText("130002", 0));
        assertEquals("100.00", cell(jl, "100011", 151));
        assertEquals(Arrays.asList("US dollar", "V100011", "0.00", "100.00"), tail(row(jl, "100011"), 4));
        close(jl);

        jl = report(364, null);
        assertEquals(Arrays.asList("-1118.00", "-1118.00", "0.00"), tail(row(jl, "130001"), 3));
        assertEquals(Arrays.asList("-360.00", "0.00", "-100.00"), tail(row(jl, "130002"), 3));
        close(jl);
    }

    /** In Arabic: the stock reports ReportsTest leaves out. */
    @Test
    public void moreStockReports() throws Exception {
        language(1);
        JList jl = report(601, null);
        assertEquals("150.00", cell(jl, "B200", 43));
        close(jl);
        jl = report(602, null);
        assertEquals("220.00", cell(jl, "A100", 43));
        close(jl);
        // FIFO: 10 of the VAT purchase at 20 net and 12 of the first one at 10.
        jl = report(603, null);
        assertEquals("320.00", cell(jl, "A100", 43));
        assertEquals("75.00", cell(jl, "B200", 43));
        close(jl);
        jl = report(609, null);
        assertEquals("1", cell(jl, "A100", 379));
        assertEquals("3", cell(jl, "B200", 179));
        close(jl);
        jl = report(610, null);
        assertEquals("400.00", cell(jl, "A100", 396));
        assertEquals("450.00", cell(jl, "B200", 395));
        assertEquals("170.00", last(jl, 379));
        close(jl);
        jl = report(165, null);
        assertEquals("20.00", cell(jl, "200002", 67));
        assertEquals("37.00", last(jl, 29));
        close(jl);
        jl = report(106, null);
        assertEquals("30.00", cell(jl, "A100", 179));
        assertEquals("22.00", cell(jl, "A100", 513));
        close(jl);
        jl = report(618, cd -> cd.setFieldText(date("20240430"), 5));
        assertEquals("20.00", cell(jl, "A100", 29));
        assertEquals("30.00", cell(jl, "B200", 29));
        close(jl);
        jl = report(619, null);
        assertEquals(Arrays.asList("15.00", "0.00"), tail(row(jl, "B200"), 2));
        close(jl);
        jl = report(109, null);
        assertEquals("15.00", row(jl, "B200").get(2));
        close(jl);
        jl = report(100, null);
        assertEquals("348.00", cell(jl, "300002", 43));
        close(jl);
        jl = report(102, null);
        assertEquals("34.80", cell(jl, "B200", 121));
        close(jl);
        jl = report(103, null);
        assertEquals("15.00", cell(jl, "B200", 29));
        close(jl);
        jl = report(105, null);
        assertEquals(1, jl.Rows.size());
        assertEquals("10.00", cell(jl, "B200", 125));
        close(jl);
    }

    // ---------------------------------------------------------------- helpers

    static void put(String table, String... kv) throws Exception {
        ReportsTest.put(table, kv);
    }

    static String DB() {
        return ReportsTest.DB;
    }

    static String msg(int n) {
        return mm.Util.get_msg(n);
    }

    static void language(int mode) throws Exception {
        ReportsTest.language(mode);
    }

    static JList report(int c, java.util.function.Consumer<MyCodeDate> fill) throws Exception {
        return ReportsTest.report(c, fill);
    }

    static void close(JList jl) throws Exception {
        ReportsTest.close(jl);
    }

    static String cell(JList jl, String key, int msg) {
        return ReportsTest.cell(jl, key, msg);
    }

    static String last(JList jl, int msg) {
        return ReportsTest.last(jl, msg);
    }

    static String date(String saved) {
        return ReportsTest.date(saved);
    }

    /** The VAT reports' criteria (MyReport5) take only dates, which ReportsTest.report fills. */
    static JList vat(int c) throws Exception {
        return report(c, null);
    }

    /** Opens a MyReport10 case with its own criteria screen: code and the dates of 2024. */
    static JList r10(int c, String code) throws Exception {
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        Gui.edt(() -> mm.function(c));
        MyReport10 r = Gui.window(MyReport10.class);
        Gui.edt(() -> {
            if (code != null) r.setFieldText(code, r.fcodeFld);
            if (!r.getField(r.fdateFld).isHidden()) { r.setFieldText(date("20240101"), r.fdateFld); r.setFieldText(date("20241231"), r.fdateFld + 1); }
            r.OkButton();
        });
        return ReportsTest.list(before);
    }

    /** Presses the keys down in turn on the list's table, as a user holding them does. */
    static void key(JList jl, int... codes) throws Exception {
        Gui.edt(() -> {
            for (int k : codes) jl.tableView.dispatchEvent(new KeyEvent(jl.tableView, KeyEvent.KEY_PRESSED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
        });
        Gui.settle();
    }

    /** The cells of the first row holding key, in the order of the English columns. */
    static List<String> row(JList jl, String key) {
        for (Object o : jl.Rows) {
            List<String> r = new ArrayList<>();
            for (Object v : (Vector<?>)o) r.add(String.valueOf(v).trim());
            if (mm.Util.Mode > 0) Collections.reverse(r);
            if (r.contains(key)) return r;
        }
        throw new AssertionError("no row " + key + " in " + jl.Rows);
    }

    static List<String> tail(List<String> r, int n) {
        return r.subList(r.size() - n, r.size());
    }

    /** The text of a PDF that the PDF queue wrote into dir after since and that contains text. */
    static String printed(File dir, long since, String text) {
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) {
            if (f.lastModified() < since || !f.getName().endsWith(".pdf")) continue;
            try {
                PdfReader r = new PdfReader(f.getPath());
                StringBuilder b = new StringBuilder();
                for (int i = 1; i <= r.getNumberOfPages(); i++) b.append(new PdfTextExtractor(r).getTextFromPage(i)).append('\n');
                if (b.indexOf(text) >= 0) return b.toString();
            } catch (Exception e) {
                // still being written
            }
        }
        return null;
    }

    /** A stock voucher in shekels with VAT 16% of the given type (1 prices with VAT, 2 exempt). */
    static void vch(String v, int type, String date, String cust, String balance, String vatType) throws Exception {
        put("voucher", "Voucher=" + v, "Type=" + type, "TDate=" + date, "VatDate=" + date, "Curr=NIS", "Rate=1",
            "Balance=" + balance, "Cust=" + cust, "VATrate=16", "VATtype=" + vatType, "Rem=V" + v);
    }

    static void line(String v, int type, int pos, String date, String item, String qnty, String price) throws Exception {
        put("strans", "Voucher=" + v, "Type=" + type, "Pos=" + pos, "Item=" + item, "Qnty=" + qnty, "Price=" + price,
            "Total=" + (Double.parseDouble(qnty) * Double.parseDouble(price)), "TDate=" + date);
    }

    static void tr(String v, int type, int pos, String date, String acc, String amount, int cr) throws Exception {
        put("transact", "Voucher=" + v, "Type=" + type, "Pos=" + pos, "TDate=" + date, "Account=" + acc,
            "Amount=" + amount, "Cr=" + cr, "Curr=NIS", "Rate=1", "Rem=V" + v);
    }
}

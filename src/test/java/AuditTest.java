import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ProgNum 6: audited customers and their databases (MyAuditCusts, screen 44), the service codes of the
 *  sales and purchases schedules (MyAuditServCodes) and audit pages (MyAuditPage, screen 83). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AuditTest {
    static final String DB = "dw_i16_audit";
    /** The customer's code; on MySQL its database is "DB" + code (MyAuditCusts.makeDBname). */
    static final String CUST = "dw_i16_a1";
    static final String CDB = "DB" + CUST;
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        Gui.dropDatabases(CDB);
        mm = Session.diwanw(DB, 6);
        Session.createDatabase(mm);
    }

    @AfterClass
    public static void end() throws Exception {
        Gui.dropDatabases(CDB);
    }

    static String q(String db, String query) {
        try {
            return Gui.query(db, query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the customer selection (function 311), picks code (or none: back to the own database) and presses OK. */
    static void select(String code) throws Exception {
        Gui.edt(() -> mm.function(311));
        MyAuditCusts s = Gui.window(MyAuditCusts.class);
        if (!code.equals("")) {
            Gui.edt(() -> s.handleEnter(0, 0, code));
            Gui.waitFor(() -> !s.getFieldText(1).equals(""), "the customer");
        }
        Gui.edt(() -> s.OkButton());
        Gui.waitFor(() -> !s.isShowing(), "the selection to close");
    }

    /** Types a voucher row of the audit page as a user does, from its type to its remark (Enter on the remark
     *  opens the next row). */
    static void row(MyAuditPage p, int r, int type, String amount, String vat, String dr, String cr, String rem) throws Exception {
        Gui.edt(() -> p.handleEnter(p.vchtpF, r, "" + type));
        Gui.edt(() -> p.handleEnter(p.amountF, r, amount));
        Gui.edt(() -> p.handleEnter(p.vattpF, r, vat));
        Gui.edt(() -> p.handleEnter(p.draccF, r, dr));
        if (cr != null) Gui.edt(() -> p.handleEnter(p.craccF, r, cr));
        Gui.edt(() -> p.handleEnter(p.remF, r, rem == null ? p.getFieldText(p.remF, r) : rem));
        Gui.settle();
    }

    /** A new audited customer gets its own database with the chart of accounts; selecting it switches the
     *  program to that database; with the sales service code set, an audit page's sales invoice posts net,
     *  VAT and gross and adds the net to the sales schedule, and a payment to a supplier posts with its remark made
     *  from the supplier's name, and sales and purchase returns post on the sides the user gave; selecting no
     *  customer goes back to the own database. */
    @Test
    public void customerDatabaseServiceCodesAndAuditPage() throws Exception {
        Gui.edt(() -> mm.function(310));
        MyAuditCusts c = Gui.window(MyAuditCusts.class);
        assertEquals(mm.Util.get_msg(496), c.getTitle());
        Gui.edt(() -> c.handleEnter(0, 0, CUST));
        Gui.edt(() -> { c.setFieldText("Nour Trading", 1); c.setFieldText("562001234", 3); c.Buttons[2].doClick(); });
        assertEquals(mm.Util.get_msg(857), Gui.yesNo(true)); // the new database's default accounts
        Gui.waitFor(() -> DB.equals(mm.Dbase.getDBname()), "the own database back");
        assertEquals("Nour Trading", q(DB, "select Name from auditcusts where Code='" + CUST + "'"));
        assertEquals(q(DB, "select Name from accounts where Code='140100'"), q(CDB, "select Name from accounts where Code='140100'"));
        Gui.edt(() -> c.exitScreen(0));

        select(CUST);
        assertEquals(CDB, mm.Dbase.getDBname());
        assertEquals("Nour Trading", mm.OM.CustName);
        try (Connection k = Gui.sql(CDB); Statement st = k.createStatement()) {
            st.execute("insert into stock (Item,Name,Type,Sprice,Scurr) values ('S1','Sales schedule',2,0,'NIS')");
            st.execute("insert into accounts (Code,Name,Type,LowLevel) values ('S001','Nour Supplies',3,1)");
        }

        Gui.edt(() -> mm.function(587));
        MyAuditServCodes sc = Gui.window(MyAuditServCodes.class);
        Gui.edt(() -> { sc.setFieldText("S1", sc.selcodeF); sc.handleEnter(sc.selcodeF, 0, "S1"); });
        Gui.edt(() -> sc.OkButton());
        Gui.waitFor(() -> "S1".equals(mm.Util.getUserParam(86)), "the sales service code");

        TaxiTest.menu(mm, 309);
        MyAuditPage p = Gui.window(MyAuditPage.class);
        Gui.edt(() -> p.handleEnter(p.mrefF, 0, "7"));
        row(p, 0, 5, "116", "0", "140100", null, "Invoice 17"); // sales invoice: the sales account comes by default
        assertEquals("410100", p.getFieldText(p.craccF, 0));
        String inv = p.getFieldText(p.vchnumF, 0);
        row(p, 1, 0, "50", "2", "S001", null, null);           // payment to a supplier: from the cash account
        assertEquals("140100", p.getFieldText(p.craccF, 1));
        assertEquals(mm.Util.get_msg(207) + " Nour Supplies", p.getFieldText(p.remF, 1));
        String pay = p.getFieldText(p.vchnumF, 1);
        row(p, 2, 6, "58", "0", "410100", "140100", "Return 18"); // sales return: the debit account takes net and VAT
        String ret = p.getFieldText(p.vchnumF, 2);
        row(p, 3, 8, "58", "0", "S001", "520400", "Return 5");   // purchase return: the supplier is debited the gross
        String pret = p.getFieldText(p.vchnumF, 3);
        Gui.edt(() -> p.OkButton());
        Gui.yesNo(true);
        Gui.waitFor(() -> !p.isShowing(), "the page to be saved");

        assertEquals("00000007", q(CDB, "select Mvouch from voucher where Voucher='" + inv + "' and Type=11"));
        assertEquals("116.00", q(CDB, "select Amount from transact where Voucher='" + inv + "' and Type=11 and Account='140100' and Cr='0'"));
        assertEquals("16.00", q(CDB, "select Amount from transact where Voucher='" + inv + "' and Type=11 and Account='230100' and Cr='1'"));
        assertEquals("100.00", q(CDB, "select Amount from transact where Voucher='" + inv + "' and Type=11 and Account='410100' and Cr='1'"));
        assertEquals("100.00", q(CDB, "select Total from strans where Voucher='" + inv + "' and Type=11 and Item='S1'"));
        assertEquals("50.00", q(CDB, "select Amount from transact where Voucher='" + pay + "' and Type=1 and Account='S001' and Cr='0'"));
        assertEquals("50.00", q(CDB, "select Amount from transact where Voucher='" + pay + "' and Type=1 and Account='140100' and Cr='1'"));
        assertEquals("58.00/1 50.00/0", q(CDB, "select group_concat(concat(Amount,'/',Cr) order by Account separator ' ') from transact where Voucher='" + ret + "' and Type=12 and Account in ('140100','410100')"));
        assertEquals("50.00/1 58.00/0", q(CDB, "select group_concat(concat(Amount,'/',Cr) order by Account separator ' ') from transact where Voucher='" + pret + "' and Type=21 and Account in ('S001','520400')"));
        assertEquals("0", q(DB, "select count(*) from voucher"));

        select("");
        assertEquals(DB, mm.Dbase.getDBname());
        assertEquals("", mm.OM.CustName);
    }

    /** Rules: while a customer's database is open the customers are not maintained (function 310 opens nothing);
     *  an audit page proposes the next free number of each type and refuses one already saved or used on the
     *  page. */
    @Test
    public void rulesCustomerMaintenanceAndVoucherNumbers() throws Exception {
        select(CUST);
        try {
            Gui.edt(() -> mm.function(310));
            Gui.settle();
            assertEquals(0, Gui.windows(MyAuditCusts.class).size());

            Gui.edt(() -> mm.function(309));
            MyAuditPage p = Gui.window(MyAuditPage.class);
            String saved = q(CDB, "select max(Voucher) from voucher where Type=11");
            row(p, 0, 5, "10", "2", "140100", null, "");
            String first = p.getFieldText(p.vchnumF, 0);
            assertEquals(mm.Util.inc_code(saved), first);
            Gui.edt(() -> p.handleEnter(p.vchtpF, 1, "5"));
            Gui.settle();
            assertEquals(mm.Util.inc_code(first), p.getFieldText(p.vchnumF, 1)); // after row 0's
            Gui.edt(() -> p.handleEnter(p.vchnumF, 1, first));
            assertEquals(mm.Util.get_umsg(230), Gui.dialog());
            Gui.edt(() -> p.handleEnter(p.vchnumF, 1, saved));
            assertEquals(mm.Util.get_umsg(230), Gui.dialog());
            Gui.edt(() -> p.exitScreen(0));
        } finally {
            select("");
        }
    }
}

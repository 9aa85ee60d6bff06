/*
 * Takes one appliance through its service life against a freshly created database: it is defined,
 * checked in as a job, repaired, delivered and invoiced, and then shown in the reports. The tests
 * run in name order (a_, b_, c_) because each reads what the one before saved, such as the serial
 * number, the job voucher and the invoice. Setup adds a currency, two parties saved both as
 * accounts and as customers, a technician, a make and a model, and two items priced 80 and 45.
 * Screens are driven through handleEnter on the event thread, and the results are read back with
 * SQL.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Appliance service (ProgNum 14): appliances (MyAppliance, screen 89), appliance entry (MyAppEntry, 87),
 *  maintenance orders, repair and delivery (MyAppMaint, 88), and the appliance reports (MyReport15). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApplianceTest {
    static final String DB = "dw_i18_app";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 14);
        Session.createDatabase(mm);
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        // C001 is given type 2 and S001 type 3, the same in both the accounts and the customers
        // tables.
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Huda Saleh',2,1), ('S001','Cool Supplies',3,1)");
        sql("insert into customers (Code,Name,Type) values ('C001','Huda Saleh',2), ('S001','Cool Supplies',3)");
        sql("insert into employee (Code,Name,ULevel) values ('E01','Omar Technician',0)");
        // Make and model share code '01' and are told apart only by their multifl types, 29 and
        // 26.
        sql("insert into multifl (Code,Remark,Type,Value1) values ('01','Samsung',29,0), ('01','RF28',26,0)");
        sql("insert into stock (Item,Name,Type,Sprice,Scurr,LName) values ('W01','Repair labour',2,80,'NIS','Repair labour'),"
            + " ('P01','Thermostat',1,45,'NIS','Thermostat')");
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    /**
     * A failed query reads as null instead of throwing, so the call can stand directly inside a
     * wait condition.
     */
    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { return null; }
    }

    /**
     * The date the tests type in and expect back, taken from the session's utility so that it
     * matches the screens' own form.
     */
    static String today() { return mm.Util.setDateStr(1); }

    /** Types a line as a user does: item and quantity, then Enter through the price, discount, net price and total. */
    static void line(MyAppMaint m, int row, String item, String qnty) throws Exception {
        Gui.edt(() -> m.handleEnter(m.itemFld, row, item));
        Gui.edt(() -> m.handleEnter(m.qntyFld, row, qnty));
        // The later fields are entered with the text they already hold, so each field's Enter
        // handling runs in the order a user's key presses would, working out the line's net price
        // and total.
        for (int f : new int[] {m.priceFld, m.discPFld, m.netprFld, m.totFld}) Gui.edt(() -> m.handleEnter(f, row, m.getFieldText(f, row)));
        Gui.settle();
    }

    @Test
    public void a_applianceIsDefined() throws Exception {
        Gui.edt(() -> mm.function(643));
        MyAppliance a = Gui.window(MyAppliance.class);
        Gui.edt(() -> a.handleEnter(0, 0, "SN123456"));
        Gui.edt(() -> {
            a.handleEnter(1, 0, "Refrigerator");
            a.handleEnter(2, 0, "01");
            a.handleEnter(4, 0, "01");
            a.handleEnter(6, 0, "2026/01/10");
            a.handleEnter(7, 0, "P0007");
            a.handleEnter(9, 0, "2026/02/01");
            a.handleEnter(10, 0, "000031");
            // A warranty of 2 with period type 0 is saved below as wPeriod 2 and PeriodTP 0, and
            // together with the start date it gives the computed end date.
            a.handleEnter(12, 0, "2");
            a.setFieldText("0", 13);
            a.handleEnter(13, 0, "0");
            a.handleEnter(14, 0, "2026/02/01");
            a.handleEnter(16, 0, "C001");
            a.handleEnter(18, 0, "S001");
        });
        // The test waits for the supplier's name, the last lookup typed, before it reads the
        // earlier looked-up names.
        Gui.waitFor(() -> "Cool Supplies".equals(a.getFieldText(19)), "the supplier's name");
        assertEquals("Samsung", a.getFieldText(3));
        assertEquals("RF28", a.getFieldText(5));
        assertEquals("Huda Saleh", a.getFieldText(17));
        // Two years from 1 February, less a day.
        assertEquals("2028/01/31", a.getFieldText(15));
        Gui.edt(() -> a.Buttons[2].doClick());
        Gui.waitFor(() -> "Refrigerator".equals(q("select Rem from appliances where SNCode='SN123456'")), "the appliance");
        // Dates are stored year first without slashes, and the warranty end date is the one the
        // screen computed.
        assertEquals("01|01|P0007|000031|20260110|20260201|C001|S001|2|20260201|20280131|0",
            q("select concat_ws('|',appType,Model,pVouch,sVouch,pDate,sDate,Cust,Supp,wPeriod,wstDate,wenDate,PeriodTP) from appliances"));
        Gui.edt(() -> a.exitScreen(0));
    }

    @Test
    public void b_entryRepairAndDelivery() throws Exception {
        Gui.edt(() -> mm.function(638));
        MyAppEntry e = Gui.window(MyAppEntry.class);
        // Entering the proposed voucher number as it stands accepts it as the job number.
        Gui.edt(() -> e.handleEnter(0, 0, e.getFieldText(0)));
        Gui.edt(() -> e.handleEnter(1, 0, today()));
        Gui.edt(() -> e.handleEnter(3, 0, "SN123456"));
        // Entering the serial number fills in the appliance's details and takes its customer as
        // the job's account.
        Gui.waitFor(() -> "C001".equals(e.getFieldText(17)), "the customer as account");
        assertEquals("Refrigerator", e.getFieldText(4));
        assertEquals("Samsung", e.getFieldText(6));
        assertEquals("2028/01/31", e.getFieldText(12));
        Gui.edt(() -> e.handleEnter(21, 0, "E01"));
        Gui.edt(() -> e.handleEnter(24, 0, "Not cooling"));
        Gui.settle();
        // The job number is read before saving so that its rows can be found afterwards.
        String job = e.getFieldText(0);
        Gui.edt(() -> e.Buttons[2].doClick());
        Gui.waitFor(() -> q("select Voucher from maintvch where Voucher='" + job + "'") != null, "the entry");
        // Posted is 0 and the technician is E01, so the job is saved but still open.
        assertEquals(mm.Util.setSavedDate(today()) + "|SN123456|C001|0|E01", q("select concat_ws('|',InDate,SerNum,Account,Posted,Employee) from maintvch where Voucher='" + job + "'"));
        assertEquals("Not cooling", q("select Rem from vchrems where Type=200 and Voucher='" + job + "'"));
        // The appliance can't come in twice while its order is open.
        Gui.edt(() -> e.handleEnter(0, 0, e.getFieldText(0)));
        Gui.edt(() -> e.handleEnter(1, 0, today()));
        Gui.edt(() -> e.handleEnter(3, 0, "SN123456"));
        // Message 813 refuses a second check-in of a serial number whose job is still open.
        assertEquals(mm.Util.get_msg(813), Gui.dialog());
        Gui.edt(() -> e.exitScreen(0));

        Gui.edt(() -> mm.function(639));
        MyAppMaint r = Gui.window(MyAppMaint.class);
        // On the repair screen the serial number alone finds the open job, and the wait checks
        // that it is the one saved above.
        Gui.edt(() -> r.handleEnter(r.sernumF, 0, "SN123456"));
        Gui.waitFor(() -> job.equals(r.getFieldText(0)), "the open order");
        line(r, 0, "W01", "1");
        line(r, 1, "P01", "1");
        Gui.edt(() -> r.Buttons[2].doClick());
        // The lines are saved in their typed order, labour first and then the part, and saving
        // them does not post the job.
        Gui.waitFor(() -> "W01,P01".equals(q("select group_concat(Item order by Pos) from maintrans where Voucher='" + job + "'")), "the repair lines");
        assertEquals("0", q("select Posted from maintvch where Voucher='" + job + "'"));
        Gui.edt(() -> r.exitScreen(0));

        Gui.edt(() -> mm.function(640));
        MyAppMaint d = Gui.window(MyAppMaint.class);
        Gui.edt(() -> d.handleEnter(d.sernumF, 0, "SN123456"));
        Gui.waitFor(() -> job.equals(d.getFieldText(0)), "the open order");
        assertEquals("Thermostat", d.getFieldText(d.itemFld + 1, 1));
        // The delivery screen shows the saved repair lines, 80 for labour plus 45 for the part,
        // giving a grand total of 125.00.
        assertEquals("125.00", d.getFieldText(d.ggtotFld));
        Gui.edt(() -> d.Buttons[2].doClick());
        // Saving on the delivery screen first asks the question in message 816, and answering yes
        // delivers the job.
        assertEquals(mm.Util.get_msg(816), Gui.yesNo(true));
        Gui.waitFor(() -> "1".equals(q("select Posted from maintvch where Voucher='" + job + "'")), "the delivery");
        // Delivered today and invoiced to the customer, the appliance in the invoice's remark.
        String inv = q("select Invoice from maintvch where Voucher='" + job + "'");
        assertEquals(mm.Util.setSavedDate(today()), q("select OutDate from maintvch where Voucher='" + job + "'"));
        // The invoice is voucher type 11 for the job's customer. Its remark joins serial number,
        // description and model with '*', and its balance is the 125.00 total.
        assertEquals("C001|SN123456*Refrigerator*RF28|125.00", q("select concat_ws('|',Cust,Rem,Balance) from voucher where Type=11 and Voucher='" + inv + "'"));
        // No order is open for it any more.
        Gui.edt(() -> d.handleEnter(d.sernumF, 0, "SN123456"));
        // Delivery closed the job, so message 814 now reports that the serial number has no open
        // order.
        assertEquals(mm.Util.get_msg(814), Gui.dialog());
        Gui.edt(() -> d.exitScreen(0));
    }

    /** Reports: the appliances list, the transactions and the open service visits (MyReport15 2, 0 and 1). */
    @Test
    public void c_reports() throws Exception {
        Gui.edt(() -> mm.function(644));
        MyReport15 r = Gui.window(MyReport15.class);
        // Each report starts from the same early date, so the appliance and the job both fall
        // inside it.
        Gui.edt(() -> r.handleEnter(1, 0, "2026/01/01"));
        Gui.edt(r::OkButton);
        JList apps = CustomerTest.list(mm.Util.get_msg(811));
        assertEquals(1, apps.getRowCount());
        assertEquals("|1|SN123456|Refrigerator|Samsung|RF28|2028/01/31|2026/01/10|2026/02/01|C001|Huda Saleh|", GarageTest.row(apps, 0));
        Gui.edt(apps::close_jframe);

        // The delivered order is among the transactions, and no visit is open.
        Gui.edt(() -> mm.function(645));
        MyReport15 v = Gui.window(MyReport15.class);
        Gui.edt(() -> v.handleEnter(1, 0, "2026/01/01"));
        Gui.edt(v::OkButton);
        JList visits = CustomerTest.list(mm.Util.get_msg(254));
        assertEquals(1, visits.getRowCount());
        // The single transaction row is the delivered job, number 00000001, dated from the shared
        // test date and carrying the invoice number read from the database.
        assertEquals("|1|00000001|" + today() + "|SN123456|C001|Huda Saleh|Samsung|RF28|" + q("select Invoice from maintvch") + "|", GarageTest.row(visits, 0));
        Gui.edt(visits::close_jframe);
        Gui.edt(() -> mm.function(646));
        MyReport15 o = Gui.window(MyReport15.class);
        Gui.edt(() -> o.handleEnter(1, 0, "2026/01/01"));
        Gui.edt(o::OkButton);
        // With no open visit, the report shows message 119 instead of opening a list.
        assertEquals(mm.Util.get_umsg(119), Gui.dialog());
    }
}

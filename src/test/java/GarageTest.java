import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Garage (ProgNum 11): cars (MyCars 2, screen 50), maintenance orders (MyCarMaint, 59), car entry (MyCarEntry, 67)
 *  with its job card (MyStartPrint, MyCarEntryPrint), and the visits reports and cars list (MyReport9 0, 1, 9). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GarageTest {
    static final String DB = "dw_i18_gar";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 11);
        Session.createDatabase(mm);
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Ahmad Haddad',2,1)");
        sql("insert into customers (Code,Name,Type) values ('C001','Ahmad Haddad',2)");
        sql("insert into multifl (Code,Remark,Type,Value1) values ('01','Toyota',15,0), ('01','National Insurance',16,0)");
        sql("insert into stock (Item,Name,Type,Sprice,Scurr,LName) values ('S100','Oil change',2,150,'NIS','Oil change'),"
            + " ('P200','Oil filter',1,40,'NIS','Oil filter')");
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    /** Types a line as a user does: item and quantity, then Enter through price, discount, net price and total. */
    static void line(Screen s, int row, String item, String qnty) throws Exception {
        Gui.edt(() -> s.handleEnter(20, row, item));
        Gui.edt(() -> s.handleEnter(22, row, qnty));
        for (int f : new int[] {24, 25, 26, 27}) Gui.edt(() -> s.handleEnter(f, row, s.getFieldText(f, row)));
        Gui.settle();
    }

    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { return null; }
    }

    @Test
    public void a_carIsDefined() throws Exception {
        Gui.edt(() -> mm.function(407));
        MyCars car = Gui.window(MyCars.class);
        Gui.edt(() -> car.handleEnter(0, 0, "12-345-67"));
        Gui.edt(() -> {
            car.handleEnter(3, 0, "01");
            car.handleEnter(5, 0, "Corolla");
            car.handleEnter(6, 0, "2018");
            car.handleEnter(9, 0, "1600");
            car.handleEnter(13, 0, "C001");
            car.handleEnter(15, 0, mm.Util.setDateStr(2));
            car.handleEnter(16, 0, mm.Util.setDateStr(2));
            car.handleEnter(17, 0, "01");
        });
        Gui.waitFor(() -> "Ahmad Haddad".equals(car.getFieldText(14)), "the owner's name");
        assertEquals("Toyota", car.getFieldText(4));
        assertEquals("National Insurance", car.getFieldText(18));
        Gui.edt(() -> car.Buttons[2].doClick());
        Gui.waitFor(() -> "Corolla".equals(q("select Model from cars where CarNum='12-345-67'")), "the car");
        assertEquals("01|2018|1600|C001|01|2", q("select concat_ws('|',CarMaker,Year,MotorS,Owner,InsurCo,CarTP) from cars"));
        Gui.edt(() -> car.exitScreen(0));
    }

    @Test
    public void b_maintenanceOrderIsInvoiced() throws Exception {
        Gui.edt(() -> mm.function(409));
        MyCarMaint m = Gui.window(MyCarMaint.class);
        Gui.edt(() -> m.handleEnter(0, 0, m.getFieldText(0).equals("") ? "1" : m.getFieldText(0)));
        String today = mm.Util.setDateStr(1);
        Gui.edt(() -> m.handleEnter(1, 0, today));
        Gui.edt(() -> m.handleEnter(5, 0, "12-345-67"));
        Gui.waitFor(() -> "C001".equals(m.getFieldText(15)), "the owner as account");
        assertEquals("Ahmad Haddad", m.getFieldText(7));
        assertEquals("Toyota", m.getFieldText(8));
        Gui.edt(() -> m.handleEnter(17, 0, "45000"));
        line(m, 0, "S100", "1");
        line(m, 1, "P200", "2");
        assertEquals("Oil filter", m.getFieldText(21, 1));
        assertEquals("230.00", m.getFieldText(28));
        String job = m.getFieldText(0);
        Gui.edt(() -> m.Buttons[2].doClick());
        Gui.waitFor(() -> q("select Invoice from maintvch where Voucher='" + job + "'") != null, "the job");
        // The job is closed at once and invoiced to the owner, the car and meter in the invoice's remark.
        assertEquals("12-345-67|C001|45000|230.00|1", q("select concat_ws('|',CarNum,Account,MeterR,Balance,Posted) from maintvch where Voucher='" + job + "'"));
        String inv = q("select Invoice from maintvch where Voucher='" + job + "'");
        assertEquals("C001|12-345-67*Toyota*45000|230.00", q("select concat_ws('|',Cust,Rem,Balance) from voucher where Type=11 and Voucher='" + inv + "'"));
        assertEquals("S100:1.00:150.00,P200:2.00:40.00", q("select group_concat(concat_ws(':',Item,Qnty,Price) order by Pos) from maintrans where Voucher='" + job + "'"));
        // The next job number is offered, and a closed job's number is refused.
        Gui.waitFor(() -> m.getField(0).isEditable(), "the next job");
        Gui.edt(() -> m.handleEnter(0, 0, job));
        assertEquals(mm.Util.get_umsg(121), Gui.dialog());
        Gui.edt(() -> m.exitScreen(0));
    }

    /** Car entry: the car comes in with the customer's requests and its job card prints; the job stays open
     *  through the repair (operations) and is invoiced on delivery. */
    @Test
    public void c_carEntryRepairAndDelivery() throws Exception {
        Gui.edt(() -> mm.function(512));
        MyCarEntry e = Gui.window(MyCarEntry.class);
        Gui.edt(() -> e.handleEnter(0, 0, e.getFieldText(0)));
        Gui.edt(() -> e.handleEnter(1, 0, mm.Util.setDateStr(1)));
        Gui.edt(() -> e.handleEnter(5, 0, "12-345-67"));
        Gui.waitFor(() -> "C001".equals(e.getFieldText(15)), "the owner as account");
        Gui.edt(() -> e.handleEnter(17, 0, "46000"));
        Gui.edt(() -> e.handleEnter(19, 0, "Brakes squeak"));
        Gui.edt(() -> e.handleEnter(19, 1, "Check the lights"));
        Gui.settle();
        String job = e.getFieldText(0);
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> e.Buttons[2].doClick());
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(true));
        MyStartPrint sp = Gui.window(MyStartPrint.class);
        Gui.edt(sp::OkButton);
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the job card on the PDF queue");
        assertEquals("12-345-67|C001|46000|0", q("select concat_ws('|',CarNum,Account,MeterR,Posted) from maintvch where Voucher='" + job + "'"));
        assertEquals("Brakes squeak,Check the lights", q("select group_concat(Rem order by Pos) from vchrems where Type=100 and Voucher='" + job + "'"));
        // A second entry for the car while its job is open is refused.
        Gui.edt(() -> e.handleEnter(0, 0, e.getFieldText(0)));
        Gui.edt(() -> e.handleEnter(1, 0, mm.Util.setDateStr(1)));
        Gui.edt(() -> e.handleEnter(5, 0, "12-345-67"));
        assertEquals(mm.Util.get_msg(644), Gui.dialog());
        Gui.edt(() -> e.exitScreen(0));

        // Operations: the open job is found by the car and the work is added; it stays open.
        Gui.edt(() -> mm.function(513));
        MyCarMaint ops = Gui.window(MyCarMaint.class);
        Gui.edt(() -> ops.handleEnter(5, 0, "12-345-67"));
        Gui.waitFor(() -> job.equals(ops.getFieldText(0)), "the open job");
        line(ops, 0, "S100", "1");
        Gui.edt(() -> ops.Buttons[2].doClick());
        Gui.waitFor(() -> "S100".equals(q("select Item from maintrans where Voucher='" + job + "'")), "the work line");
        assertEquals("0", q("select Posted from maintvch where Voucher='" + job + "'"));
        Gui.edt(() -> ops.exitScreen(0));

        // Delivery: the job is closed with today's exit date and invoiced to the account.
        Gui.edt(() -> mm.function(514));
        MyCarMaint d = Gui.window(MyCarMaint.class);
        Gui.edt(() -> d.handleEnter(5, 0, "12-345-67"));
        Gui.waitFor(() -> job.equals(d.getFieldText(0)), "the open job");
        assertEquals("Oil change", d.getFieldText(21, 0));
        assertEquals(mm.Util.setDateStr(1), d.getFieldText(3));
        Gui.edt(() -> d.Buttons[2].doClick());
        Gui.yesNo(true);
        Gui.waitFor(() -> "1".equals(q("select Posted from maintvch where Voucher='" + job + "'")), "the delivered job");
        String inv = q("select Invoice from maintvch where Voucher='" + job + "'");
        assertEquals("C001|150.00", q("select concat_ws('|',Cust,Balance) from voucher where Type=11 and Voucher='" + inv + "'"));
        // The car has no open job any more.
        Gui.edt(() -> d.handleEnter(5, 0, "12-345-67"));
        assertEquals(mm.Util.get_msg(645), Gui.dialog());
        Gui.edt(() -> d.exitScreen(0));
    }

    /** Reports: open and done visits from 1 January to today (MyReport9 0 and 1), and the garage cars list (9). */
    @Test
    public void d_reports() throws Exception {
        Gui.edt(() -> mm.function(517));
        MyReport9 r = Gui.window(MyReport9.class);
        Gui.edt(r::OkButton);
        JList done = CustomerTest.list(mm.Util.get_msg(651));
        assertEquals(2, done.getRowCount());
        assertEquals("|1|00000001|" + mm.Util.setDateStr(1) + "|12-345-67|C001|Ahmad Haddad|National Insurance|", row(done, 0));
        assertTrue(row(done, 1).startsWith("|2|00000002|"));
        Gui.edt(done::close_jframe);

        // No job is open any more.
        Gui.edt(() -> mm.function(516));
        MyReport9 open = Gui.window(MyReport9.class);
        Gui.edt(open::OkButton);
        assertEquals(mm.Util.get_umsg(119), Gui.dialog());

        Gui.edt(() -> mm.function(408));
        MyReport9 cars = Gui.window(MyReport9.class);
        Gui.edt(cars::OkButton);
        JList list = CustomerTest.list(mm.Util.get_msg(705));
        assertEquals(1, list.getRowCount());
        assertTrue(row(list, 0).contains("12-345-67") && row(list, 0).contains("Toyota") && row(list, 0).contains("Corolla"));
        Gui.edt(list::close_jframe);
    }

    /** A maintenance order (function 409) whose line has a 10% discount is invoiced at the job's total, not at quantity x price. */
    @Test
    public void e_discountedLineIsInvoicedAtItsTotal() throws Exception {
        Gui.edt(() -> mm.function(409));
        MyCarMaint m = Gui.window(MyCarMaint.class);
        Gui.edt(() -> m.handleEnter(0, 0, m.getFieldText(0)));
        Gui.edt(() -> m.handleEnter(1, 0, mm.Util.setDateStr(1)));
        Gui.edt(() -> m.handleEnter(5, 0, "12-345-67"));
        Gui.waitFor(() -> "C001".equals(m.getFieldText(15)), "the owner as account");
        // The item and quantity, then 10 typed into the discount % and Enter through price, discount, net price and total.
        Gui.edt(() -> { m.handleEnter(20, 0, "S100"); m.handleEnter(22, 0, "1"); m.setFieldText("10", 25, 0); });
        for (int f : new int[] {24, 25, 26, 27}) Gui.edt(() -> m.handleEnter(f, 0, m.getFieldText(f, 0)));
        Gui.settle();
        assertEquals("135.00", m.getFieldText(28));
        String job = m.getFieldText(0);
        Gui.edt(() -> m.Buttons[2].doClick());
        Gui.waitFor(() -> q("select Invoice from maintvch where Voucher='" + job + "'") != null, "the job");
        assertEquals("135.00|135.00", q("select concat_ws('|',m.Balance,v.Balance) from maintvch m, voucher v where v.Type=11 and v.Voucher=m.Invoice and m.Voucher='" + job + "'"));
        Gui.edt(() -> m.exitScreen(0));
    }

    /** The cells of a list row, joined. */
    static String row(JList l, int r) {
        String s = "";
        for (int c = 0; c < l.getColumnCount(); c++) s += "|" + l.getColValue(r, c);
        return s + "|";
    }
}

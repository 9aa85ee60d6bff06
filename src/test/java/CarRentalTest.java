/*
 * Drives the car-rental screens through their own field handlers on the Swing event thread, then
 * checks what they saved by querying the database directly. All tests share one session and one
 * database, so their name order matters: the car made in a_ is rented and returned in b_,
 * reserved, stopped and started in c_, and listed in d_'s reports. The leased car that d_ inserts
 * is the one e_ books invoice amounts on. Expected dates come from the program's own date helpers,
 * so the expectations follow the day the suite runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Car rental (ProgNum 13): department codes (MyCarSCode), rental cars (MyCars 3, screen 50), renting and
 *  returning (MyCarRent, 74), reservations (MyCarReserve, 75), stopping and starting cars (MyCarStopStart) and the
 *  cars panel at start (MyCarsInfo). The rental reports (MyReport9 5, 6, 7, 10-13). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CarRentalTest {
    /**
     * Database that start creates and that sql and q open for every statement and query.
     */
    static final String DB = "dw_i18_rent";
    /**
     * Shared by every test and by the date helpers; set once in start.
     */
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 13);
        Session.createDatabase(mm);
        // Seed rows the screens look up: maker code 01 shows as Kia, R01 is the rental service
        // item the codes screen names, and C001 is the renting customer.
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Sami Nasser',2,1)");
        sql("insert into customers (Code,Name,Type) values ('C001','Sami Nasser',2)");
        sql("insert into multifl (Code,Remark,Type,Value1) values ('01','Kia',15,0)");
        sql("insert into stock (Item,Name,Type,Sprice,Scurr,LName) values ('R01','Car rental',2,0,'NIS','Car rental')");
    }

    /**
     * Each statement gets its own connection, closed by try-with-resources; any SQL error
     * propagates and fails the test.
     */
    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    /**
     * A failed query yields null, which the waits on != null read as not yet saved.
     */
    static String q(String query) {
        try { return Gui.query(DB, query); } catch (Exception e) { return null; }
    }

    static String today() { return mm.Util.setDateStr(1); }

    /**
     * Steps the displayed date forward one day at a time; plusDays(0) is today, plusDays(3) is the
     * return date of a three-day rental.
     */
    static String plusDays(int n) {
        String d = today();
        for (int i = 0; i < n; i++) d = mm.Util.incDate(d);
        return d;
    }

    @Test
    public void a_codesAndCar() throws Exception {
        Gui.edt(() -> mm.function(562));
        MyCarSCode sc = Gui.window(MyCarSCode.class);
        // Any low-level account but the customer's; the same code goes in fields 0 and 2 and must
        // come back as user parameter 82 and as the new car's account.
        String acc = q("select min(Code) from accounts where LowLevel=1 and Code<>'C001'");
        // Enter on field 4 with R01 fills field 5 with the item's name, which the next line waits
        // for.
        Gui.edt(() -> { sc.handleEnter(0, 0, acc); sc.handleEnter(2, 0, acc); sc.handleEnter(4, 0, "R01"); });
        Gui.waitFor(() -> "Car rental".equals(sc.getFieldText(5)), "the rental service name");
        Gui.edt(sc::OkButton);
        Gui.waitFor(() -> !sc.isShowing(), "the codes to be kept");
        // The codes screen keeps the service item in user parameter 81 and the account in 82.
        assertEquals("R01", mm.Util.getUserParam(81));
        assertEquals(acc, mm.Util.getUserParam(82));

        Gui.edt(() -> mm.function(570));
        MyCars car = Gui.window(MyCars.class);
        // The car number is entered alone first, before its details, in a separate event-thread
        // call.
        Gui.edt(() -> car.handleEnter(0, 0, "55-100-01"));
        Gui.edt(() -> {
            car.handleEnter(3, 0, "01");
            car.handleEnter(5, 0, "Picanto");
            car.handleEnter(6, 0, "2022");
            car.handleEnter(11, 0, "12000");
            car.handleEnter(19, 0, "40");
        });
        Gui.settle();
        // The car's account is filled from the account kept by the codes screen, not typed.
        assertEquals(acc, car.getFieldText(20));
        Gui.edt(() -> car.Buttons[2].doClick());
        Gui.waitFor(() -> "Picanto".equals(q("select Model from cars where CarNum='55-100-01'")), "the car");
        // CarTP is saved as 3 though no type was entered.
        assertEquals("3|40.00|12000|" + acc, q("select concat_ws('|',CarTP,DailyCH,MeterR,CAcc) from cars"));
        Gui.edt(() -> car.exitScreen(0));
    }

    @Test
    public void b_rentAndReturn() throws Exception {
        Gui.edt(() -> mm.function(549));
        MyCarRent r = Gui.window(MyCarRent.class);
        // Entering the voucher field with its own suggested number starts a new rental.
        Gui.edt(() -> r.handleEnter(0, 0, r.getFieldText(0)));
        Gui.edt(() -> r.handleEnter(1, 0, "55-100-01"));
        // Maker code 01 resolves to Kia once the car's details load.
        Gui.waitFor(() -> "Kia".equals(r.getFieldText(3)), "the car details");
        assertEquals("12000", r.getFieldText(15));
        assertEquals("40.00", r.getFieldText(19));
        Gui.edt(() -> r.handleEnter(10, 0, "C001"));
        Gui.edt(() -> r.handleEnter(12, 0, "3"));
        Gui.settle();
        // Three days from today gives the return date; 3 × 40.00 gives the 120.00 amount.
        assertEquals(plusDays(3), r.getFieldText(16));
        assertEquals("120.00", r.getFieldText(21));
        String no = r.getFieldText(0);
        Gui.edt(() -> r.Buttons[2].doClick());
        // Polls until the rental row exists, since saving is not awaited by the click.
        Gui.waitFor(() -> q("select CarNum from maintvch where Voucher='" + no + "'") != null, "the rental");
        // Out today for three days at 40.00 a day; the rental stays open.
        assertEquals(mm.Util.setSavedDate(plusDays(3)) + "|" + mm.Util.setSavedDate(today()) + "|55-100-01|C001|12000|120.00|0|3|40.00",
            q("select concat_ws('|',InDate,OutDate,CarNum,Account,MeterR,Balance,Posted,Days,DailyCH) from maintvch where Voucher='" + no + "'"));
        // The car can't be rented twice.
        Gui.edt(() -> r.handleEnter(0, 0, r.getFieldText(0)));
        Gui.edt(() -> r.handleEnter(1, 0, "55-100-01"));
        // A second rental of a car that is still out is refused with message 701.
        assertEquals(mm.Util.get_msg(701), Gui.dialog());
        Gui.edt(() -> r.exitScreen(0));

        // The return screen is the same class; entering the car number finds its open rental.
        Gui.edt(() -> mm.function(550));
        MyCarRent b = Gui.window(MyCarRent.class);
        Gui.edt(() -> b.handleEnter(1, 0, "55-100-01"));
        Gui.waitFor(() -> no.equals(b.getFieldText(0)), "the open rental");
        Gui.edt(() -> b.handleEnter(18, 0, "12450"));
        Gui.settle();
        // Meter in 12450 less meter out 12000 gives 450.
        assertEquals("450", b.getFieldText(20));
        Gui.edt(() -> b.handleEnter(22, 0, "20"));
        Gui.settle();
        // 120.00 for the days less the discount of 20 gives 100.00 due.
        assertEquals("100.00", b.getFieldText(23));
        Gui.edt(() -> b.Buttons[2].doClick());
        // Confirms the return; Posted turning 1 is what marks it done.
        Gui.yesNo(true);
        Gui.waitFor(() -> "1".equals(q("select Posted from maintvch where Voucher='" + no + "'")), "the return");
        // Returned: closed with the meter, discount and its invoice (the rental service for the days, less the discount),
        // and the car's meter moves on.
        String inv = q("select Invoice from maintvch where Voucher='" + no + "'");
        // The rental keeps its gross 120.00 balance; the discounted 100.00 goes on the invoice.
        assertEquals("12450|20.00|120.00", q("select concat_ws('|',MeterIN,Discount,Balance) from maintvch where Voucher='" + no + "'"));
        assertEquals("C001|55-100-01|100.00", q("select concat_ws('|',Cust,Rem,Balance) from voucher where Type=11 and Voucher='" + inv + "'"));
        // The invoice line bills the days as quantity, 3 at the daily 40.00.
        assertEquals("R01|3.00|40.00", q("select concat_ws('|',Item,Qnty,Price) from strans where Type=11 and Voucher='" + inv + "'"));
        assertEquals("12450", q("select MeterR from cars where CarNum='55-100-01'"));
        Gui.edt(() -> b.exitScreen(0));
    }

    /** Reservations are kept apart in time; a stopped car can't be rented or reserved; the cars panel at start
     *  counts rentals due back and reservations. */
    @Test
    public void c_reserveStopStartAndPanel() throws Exception {
        Gui.edt(() -> mm.function(551));
        MyCarReserve res = Gui.window(MyCarReserve.class);
        Gui.edt(() -> res.handleEnter(0, 0, "R0001"));
        // From tomorrow for 2 days fills the end date with plusDays(3).
        Gui.edt(() -> res.handleEnter(1, 0, plusDays(1)));
        Gui.edt(() -> res.handleEnter(2, 0, "2"));
        Gui.settle();
        assertEquals(plusDays(3), res.getFieldText(3));
        // Enter on the proposed end date keeps it as it is.
        Gui.edt(() -> res.handleEnter(3, 0, plusDays(3)));
        Gui.edt(() -> res.handleEnter(4, 0, "55-100-01"));
        Gui.edt(() -> res.handleEnter(13, 0, "C001"));
        Gui.waitFor(() -> "Sami Nasser".equals(res.getFieldText(14)), "the customer");
        assertEquals("Kia", res.getFieldText(6));
        Gui.edt(() -> res.Buttons[2].doClick());
        Gui.waitFor(() -> q("select CarNum from carres where Voucher='R0001'") != null, "the reservation");
        assertEquals(mm.Util.setSavedDate(plusDays(1)) + "|" + mm.Util.setSavedDate(plusDays(3)) + "|2|55-100-01|C001",
            q("select concat_ws('|',OutDate,InDate,Days,CarNum,Cust) from carres"));
        // An overlapping reservation is refused.
        Gui.edt(() -> res.handleEnter(0, 0, "R0002"));
        // Days 2 to 5 overlap R0001's days 1 to 3 on the same car, hence message 716.
        Gui.edt(() -> res.handleEnter(1, 0, plusDays(2)));
        Gui.edt(() -> res.handleEnter(2, 0, "3"));
        Gui.edt(() -> res.handleEnter(4, 0, "55-100-01"));
        assertEquals(mm.Util.get_msg(716), Gui.dialog());
        Gui.edt(() -> res.exitScreen(0));

        // Stopped, the car can't be rented; started again, it can.
        Gui.edt(() -> mm.function(552));
        MyCarStopStart stop = Gui.window(MyCarStopStart.class);
        Gui.edt(() -> stop.handleEnter(0, 0, "55-100-01"));
        Gui.waitFor(() -> "Picanto".equals(stop.getFieldText(5)), "the car");
        Gui.edt(stop::OkButton);
        Gui.yesNo(true);
        // Status 1 is the stopped state that the rent screen then refuses.
        Gui.waitFor(() -> "1".equals(q("select Status from cars where CarNum='55-100-01'")), "the car stopped");
        Gui.edt(() -> mm.function(549));
        MyCarRent r = Gui.window(MyCarRent.class);
        Gui.edt(() -> r.handleEnter(0, 0, r.getFieldText(0)));
        Gui.edt(() -> r.handleEnter(1, 0, "55-100-01"));
        // Renting the stopped car is refused with user message 180.
        assertEquals(mm.Util.get_umsg(180), Gui.dialog());
        Gui.edt(() -> r.exitScreen(0));
        Gui.edt(() -> mm.function(553));
        MyCarStopStart start = Gui.window(MyCarStopStart.class);
        Gui.edt(() -> start.handleEnter(0, 0, "55-100-01"));
        Gui.edt(start::OkButton);
        Gui.yesNo(true);
        // Starting sets Status back to 0, so later tests can use the car.
        Gui.waitFor(() -> "0".equals(q("select Status from cars where CarNum='55-100-01'")), "the car started");

        // A rental due back tomorrow and the reservation from tomorrow show on the panel at start.
        sql("insert into maintvch (Voucher,InDate,OutDate,CarNum,Account,Posted,ULevel) values ('00000009','"
            + mm.Util.setSavedDate(plusDays(1)) + "','" + mm.Util.setSavedDate(today()) + "','55-100-01','C001',0,9)");
        // Checked after the row above is inserted: an open rental due back tomorrow.
        Gui.edt(mm::checkStart);
        MyCarsInfo info = Gui.window(MyCarsInfo.class);
        // Each group of four counters expects 1 in its third field and 0 elsewhere.
        assertEquals("0|0|1|0", info.getFieldText(1) + "|" + info.getFieldText(2) + "|" + info.getFieldText(3) + "|" + info.getFieldText(4));
        assertEquals("0|0|1|0", info.getFieldText(7) + "|" + info.getFieldText(8) + "|" + info.getFieldText(9) + "|" + info.getFieldText(10));
        Gui.edt(() -> info.checkExit(0));
        // The inserted rental is removed so d_'s rental report sees only the returned one.
        sql("delete from maintvch where Voucher='00000009'");
    }

    /** Runs report function f (MyReport9), optionally with the from date, and returns its list. */
    static JList report(int f, int title, String from) throws Exception {
        Gui.edt(() -> mm.function(f));
        MyReport9 r = Gui.window(MyReport9.class);
        // Field 1 takes the from date only when one is given; otherwise the screen's default
        // stays.
        if (from != null) Gui.edt(() -> r.handleEnter(1, 0, from));
        Gui.edt(r::OkButton);
        // Finds the report's list window by its title message.
        return CustomerTest.list(mm.Util.get_msg(title));
    }

    /**
     * Moves to the saved date form, steps back n days with decDateS, then returns the displayed
     * form; minusDays(20) is twenty days ago.
     */
    static String minusDays(int n) {
        String d = mm.Util.setSavedDate(today());
        for (int i = 0; i < n; i++) d = mm.Util.decDateS(d);
        return mm.Util.getSavedDate(d);
    }

    /** The rental report, reserved cars, the finance lease of a leased car (gross and by car), the cars cost and
     *  the leased cars list. */
    @Test
    public void d_reports() throws Exception {
        // The only rental is b_'s returned one, voucher 00000001, with its three days.
        JList rent = report(557, 702, null);
        assertEquals(1, rent.getRowCount());
        assertEquals("|1|00000001|" + today() + "|" + plusDays(3) + "|3|55-100-01|Kia|Picanto|C001|Sami Nasser|", GarageTest.row(rent, 0));
        Gui.edt(rent::close_jframe);

        JList res = report(558, 928, null);
        assertEquals(1, res.getRowCount());
        assertEquals("|1|R0001|" + plusDays(1) + "|" + plusDays(3) + "|2|55-100-01|Kia|Picanto|C001|Sami Nasser|", GarageTest.row(res, 0));
        Gui.edt(res::close_jframe);

        // A leased car out for ten days at 100.00 a day, 100.00 of it paid; 500.00 cost booked on it in a journal
        // and 300.00 in a sales invoice.
        sql("insert into cars (CarNum,CarMaker,Model,Year,DailyCH,CarTP,Status) values ('66-200-02','01','Sportage',2023,100,4,0)");
        // Posted lease, ten days back to twenty, 100.00 a day with 100.00 paid in Discount.
        sql("insert into maintvch (Voucher,OutDate,InDate,CarNum,Account,Posted,Discount,DailyCH,ULevel) values ('00000020','"
            + mm.Util.setSavedDate(minusDays(20)) + "','" + mm.Util.setSavedDate(minusDays(10)) + "','66-200-02','C001',1,100,100,9)");
        // A journal cost of 500 with Cr 0 and an invoice of 300 with Cr 1, both on the leased car.
        sql("insert into carcost (Voucher,Type,Pos,CarNum,Amount,Curr,Rate,TDate,Cr) values ('J1',9,0,'66-200-02',500,'NIS',1,'20260101','0'),"
            + " ('000009',11,0,'66-200-02',300,'NIS',1,'20260101','1')");
        // From thirty days back, so the lease twenty days ago falls in the range.
        JList gross = report(564, 703, minusDays(30));
        // By car: ten days at 100.00 less the 100.00 paid; the total also takes the rental car's 20.00 discount.
        assertEquals(2, gross.getRowCount());
        // 10 days × 100.00 = 1000.00, less 100.00 paid, leaves 900.00.
        assertEquals("|1|66-200-02|Kia|Sportage|10|1000.00|100.00|900.00|", GarageTest.row(gross, 0));
        assertEquals("||||" + mm.Util.get_msg(69) + "|10|1000.00|120.00|880.00|", GarageTest.row(gross, 1));
        Gui.edt(gross::close_jframe);
        JList fin = report(565, 703, minusDays(30));
        // Only the first of the three rows is checked here.
        assertEquals(3, fin.getRowCount());
        assertEquals("|1|00000020|66-200-02|Sami Nasser|" + minusDays(20) + "|" + minusDays(10) + "|10|100.00|1000.00|100.00|900.00|", GarageTest.row(fin, 0));
        Gui.edt(fin::close_jframe);
        JList cost = report(585, 717, null);
        // Costs (journal) and sales (invoice) booked on the car.
        assertEquals(1, cost.getRowCount());
        // Journal cost lands in the first amount column and invoice sales in the second.
        assertEquals("|1|66-200-02|Kia|Sportage||2023||500.00|300.00|", GarageTest.row(cost, 0));
        Gui.edt(cost::close_jframe);
        JList leased = report(569, 710, null);
        assertEquals(1, leased.getRowCount());
        // Only the leading columns are fixed; the rest are not checked.
        assertTrue(GarageTest.row(leased, 0).startsWith("|1|66-200-02|Kia|Sportage||2023|"));
        Gui.edt(leased::close_jframe);
    }

    /** F12 in a sales invoice shows the amounts by leased car (MyCarAmounts, screen 76), saved with the invoice. */
    @Test
    public void e_carAmountsOfAnInvoice() throws Exception {
        Gui.edt(() -> mm.function(38));
        MyInvoice inv = Gui.window(MyInvoice.class);
        // Entering the suggested number starts a new invoice, whose number is kept for the
        // queries.
        Gui.edt(() -> inv.handleEnter(0, 0, inv.getFieldText(0)));
        String no = inv.getFieldText(0);
        Gui.edt(() -> inv.handleEnter(inv.custFld, 0, "C001"));
        // Service R01, 2 at 100, makes a 200 line that the car amounts then split.
        Gui.edt(() -> inv.handleEnter(inv.itemFld, 0, "R01"));
        Gui.edt(() -> inv.handleEnter(inv.qntyFld, 0, "2"));
        Gui.edt(() -> inv.handleEnter(inv.priceFld, 0, "100"));
        // F12 on the item column opens the car amounts window for the invoice.
        Gui.edt(() -> inv.handleFKey(inv.itemFld, 0, java.awt.event.KeyEvent.VK_F12));
        MyCarAmounts ca = Gui.window(MyCarAmounts.class);
        Gui.edt(() -> ca.handleEnter(1, 0, "66-200-02"));
        Gui.edt(() -> { ca.setFieldText("200", 5, 0); ca.handleEnter(5, 0, "200"); }); // typed, then Enter
        Gui.settle();
        assertEquals("Sportage", ca.getFieldText(3, 0));
        // Field 6 totals the amounts entered per car: 200.00.
        assertEquals("200.00", ca.getFieldText(6));
        Gui.edt(ca::OkButton);
        Gui.waitFor(() -> !ca.isShowing(), "the car amounts to close");
        Gui.edt(() -> inv.Buttons[2].doClick());
        // The car amounts are saved only when the invoice itself is saved, as Type 11 rows.
        Gui.waitFor(() -> q("select CarNum from carcost where Type=11 and Voucher='" + no + "'") != null, "the car amounts");
        assertEquals("66-200-02|200.00|NIS|" + mm.Util.setSavedDate(today()) + "|1",
            q("select concat_ws('|',CarNum,Amount,Curr,TDate,Cr) from carcost where Type=11 and Voucher='" + no + "'"));
    }
}

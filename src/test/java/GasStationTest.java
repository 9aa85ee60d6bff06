import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The fuel station (ProgNum 10): set-up (stations, shifts, meters and their list, stopping meters,
 * currency definitions, receipt types), a shift's meter transactions and receipts, pump cash sales
 * and their receipt texts, the fuel station reports. The methods run in name order on one database:
 * each job works on what the earlier ones saved through their screens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GasStationTest {
    static final String DB = "dw_i17_gas";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 10);
        Session.createDatabase(mm);
        sql("insert into stock (Item,Name,Type,Sprice,Scurr,Qnty,LName) values ('P095','Petrol 95',1,6.5,'NIS',0,'Petrol 95'),"
            + " ('D050','Diesel',1,5,'NIS',0,'Diesel'), ('OIL1','Motor oil',1,30,'NIS',10,'Motor oil')");
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100), ('USD','Dollar',100)");
        sql("insert into rates (Code,TDate,Rate,BRate,SRate) values ('USD','20000101',3.5,3.5,3.5)");
        sql("insert into employee (Code,Name,ULevel) values ('E00001','Samir',0)");
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('E00001','Samir',4,1), ('C00001','Ahmad Traders',2,1)");
        sql("insert into customers (Code,Name,Type,Address,Phone1) values ('C00001','Ahmad Traders',2,'Main Street','555-0101')");
        sql("insert into multifl (Code,Remark,Type,Value1) values ('00001','Main store',10,0), ('00001','Pumps',9,0)");
    }

    static void sql(String q) throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    static String q(String query) throws Exception {
        return Gui.query(DB, query);
    }

    /** Types v into field f (grid row row) and presses Enter, as the text field does: it shows the text, then calls handleEnter. */
    static void enter(Screen s, int f, int row, String v) throws Exception {
        Gui.edt(() -> { s.setFieldText(v, f, row); s.handleEnter(f, row, v); });
        Gui.settle();
    }

    static void enter(Screen s, int f, String v) throws Exception {
        enter(s, f, 0, v);
    }

    static <T extends Screen> T open(int function, Class<T> c) throws Exception {
        Gui.edt(() -> mm.function(function));
        T s = Gui.window(c);
        Gui.settle();
        return s;
    }

    /** Runs action (on the event thread) and returns the list window it opens (MyJlist lists, code lists and
     *  reports); rows gives its rows, each joined with "|" in column order. */
    static JList list(Runnable action, String what) throws Exception {
        List<JFrame> before = frames();
        Gui.edt(action);
        Gui.waitFor(() -> frames().stream().anyMatch(w -> !before.contains(w)), what);
        JFrame f = frames().stream().filter(w -> !before.contains(w)).findFirst().get();
        return (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
    }

    static List<JFrame> frames() {
        List<JFrame> l = new ArrayList<JFrame>();
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class) l.add(w);
        return l;
    }

    static List<String> rows(JList jl) {
        List<String> l = new ArrayList<String>();
        for (int r = 0; r < jl.getRowCount(); r++) {
            List<String> cells = new ArrayList<String>();
            for (int c = 0; c < jl.getColumnCount(); c++) cells.add(String.valueOf(jl.getValueAt(r, c)).trim());
            if (mm.Util.Mode > 0) java.util.Collections.reverse(cells);
            l.add(String.join("|", cells));
        }
        return l;
    }

    /** A station (code table 22), a shift with its station and employee, three meters (the third stopped
     *  and started again from the tools menu), the meter list, the currency definitions and a receipt type. */
    @Test
    public void a_setUp() throws Exception {
        Screen st = open(378, Screen.class);
        enter(st, 0, "00001");
        Gui.edt(() -> { st.setFieldText("North station", 1); st.Buttons[2].doClick(); });
        Gui.settle();
        Gui.edt(() -> st.exitScreen(0));

        MyGasShifts sh = open(379, MyGasShifts.class);
        assertEquals(mm.Util.get_msg(722), sh.getTitle());
        assertEquals("00001", sh.getFieldText(0));
        enter(sh, 0, "00001");
        enter(sh, 1, "Morning");
        enter(sh, 2, "00001");
        enter(sh, 4, "00001");
        enter(sh, 6, "00001");
        enter(sh, 8, "E00001");
        assertEquals("North station", sh.getFieldText(3));
        assertEquals("Main store", sh.getFieldText(5));
        assertEquals("Pumps", sh.getFieldText(7));
        assertEquals("Samir", sh.getFieldText(9));
        // Station, store, cost centre and employee each on their own line.
        assertEquals(sh.getField(6).Ypos + 1, sh.getField(8).Ypos);
        Gui.edt(() -> sh.Buttons[2].doClick());
        Gui.waitFor(() -> "Morning|00001|00001|00001|E00001".equals(q2("select concat_ws('|',Name,Station,Store,CostC,Account) from gasshift where Shift='00001'")), "the saved shift");
        Gui.edt(() -> sh.exitScreen(0));

        MyGasMeters me = open(397, MyGasMeters.class);
        meter(me, "M1", "Pump 1 petrol", "P095", "1", "1000.0");
        meter(me, "M2", "Pump 2 diesel", "D050", "2", "500.0");
        meter(me, "M3", "Pump 3 petrol", "P095", "3", "200.0");
        // The previous reading is copied to the current one; a new meter works.
        assertEquals("1000.00|1000.00|0|1|00001", q("select concat(Preading,'|',Creading,'|',Stat,'|',M_order,'|',Station) from gasmeters where Meter='M1'"));
        enter(me, 0, "M1");
        assertEquals("Petrol 95", me.getFieldText(3));
        assertEquals("North station", me.getFieldText(6));
        assertEquals(mm.Util.get_msg(577), me.getFieldText(11));
        Gui.edt(() -> me.exitScreen(0));

        // The meter list (function 398): a row opens its meter.
        JList jl = list(() -> mm.function(398), "the meter list");
        assertEquals(3, jl.getRowCount());
        assertEquals("M2|Pump 2 diesel|500.00|500.00|2", rows(jl).get(1));
        Gui.edt(() -> { jl.selectRow(0); jl.setPoint(0); });
        MyGasMeters shown = Gui.window(MyGasMeters.class);
        Gui.waitFor(() -> "M1".equals(shown.getFieldText(0)) && "Pump 1 petrol".equals(shown.getFieldText(1)), "meter M1 from the list");
        Gui.edt(() -> { shown.exitScreen(0); jl.close_jframe(); });

        // Stop meter (function 597) and start it again (598).
        stopStart(597, "M3", "1");
        MyGasMeters m3 = open(397, MyGasMeters.class);
        enter(m3, 0, "M3");
        assertEquals(mm.Util.get_msg(578), m3.getFieldText(11));
        Gui.edt(() -> m3.exitScreen(0));
        stopStart(598, "M3", "0");
        stopStart(597, "M3", "1");

        // Currency definitions (function 380): one row each, saved with OK and shown again.
        MyGasCurrDefs cd = open(380, MyGasCurrDefs.class);
        currDef(cd, 0, "N100", "100 shekels", "100", "NIS");
        currDef(cd, 1, "N20", "20 shekels", "20", "NIS");
        currDef(cd, 2, "U10", "10 dollars", "10", "USD");
        Gui.edt(cd::OkButton);
        Gui.waitFor(() -> "3".equals(q2("select count(*) from cashdef where Type=2")), "the currency definitions");
        assertEquals("20 shekels|NIS|20.00", q("select concat(Name,'|',Curr,'|',Val1) from cashdef where Code='N20' and Type=2"));
        MyGasCurrDefs cd2 = open(380, MyGasCurrDefs.class);
        assertEquals("U10", cd2.getFieldText(0, 2));
        assertEquals("USD", cd2.getFieldText(3, 2));
        Gui.edt(() -> cd2.exitScreen(0));

        // Receipt types (function 381, a generic screen on cashdef type 1).
        Screen rt = open(381, Screen.class);
        assertEquals(mm.Util.get_msg(735), rt.getTitle());
        enter(rt, 0, rt.getFieldText(0));
        enter(rt, 1, "Visa");
        enter(rt, 2, "NIS");
        enter(rt, 4, "140200");
        assertEquals("Shekel", rt.getFieldText(3));
        Gui.edt(() -> rt.Buttons[2].doClick());
        Gui.waitFor(() -> "Visa|NIS|140200".equals(q2("select concat(Name,'|',Curr,'|',Acc) from cashdef where Code='00001' and Type=1")), "the receipt type");
        Gui.edt(() -> rt.exitScreen(0));
    }

    /** A shift's meter voucher (function 589): the shift loads its station's working meters, the current
     *  readings give quantities and amounts, the sub-screens add credit sales, other sales, receipts, a cheque and
     *  receipt details; the amount handed over leaves a difference posted to the chosen account. Saving writes the
     *  voucher and its lines, the new readings, the sales invoices, the receipts and the journal. */
    @Test
    public void b_meterTransactions() throws Exception {
        MyGasTrans gt = open(589, MyGasTrans.class);
        assertEquals(mm.Util.get_msg(573), gt.getTitle());
        String no = gt.getFieldText(0);
        enter(gt, 0, no);
        enter(gt, 1, gt.getFieldText(1));
        enter(gt, 3, "00001");
        assertEquals("Morning", gt.getFieldText(4));
        assertEquals("North station", gt.getFieldText(5));
        assertEquals("Samir", gt.getFieldText(8));
        // The stopped meter M3 is left out.
        assertEquals(2, gt.Vdata.length);
        assertEquals("M1", gt.getFieldText(16, 0));
        assertEquals("1000.00", gt.getFieldText(18, 0));
        assertEquals("6.50", gt.getFieldText(21, 0));
        enter(gt, 19, 0, "1100.0");
        enter(gt, 19, 1, "600.0");
        assertEquals("100.00", gt.getFieldText(20, 0));
        assertEquals("650.00", gt.getFieldText(22, 0));
        assertEquals("1150.00", gt.getFieldText(23));

        // (1) credit sales: 20 litres of petrol to a customer.
        Gui.edt(() -> gt.getField(9).FButton.doClick());
        MyGasSales cs = Gui.window(MyGasSales.class);
        assertEquals(mm.Util.get_msg(581), cs.getTitle());
        enter(cs, 1, 0, "C00001");
        enter(cs, 3, 0, "P095");
        enter(cs, 5, 0, "20");
        assertEquals("Ahmad Traders", cs.getFieldText(2, 0));
        assertEquals("130.00", cs.getFieldText(9, 0));
        // A new price gives the net price and the amount (20 x 7 = 140); then back to 6.50.
        enter(cs, 6, 0, "7");
        assertEquals("7.00", cs.getFieldText(8, 0));
        assertEquals("140.00", cs.getFieldText(9, 0));
        enter(cs, 6, 0, "6.50");
        assertEquals("130.00", cs.getFieldText(9, 0));
        Gui.edt(cs::OkButton);
        // (3) other sales: two cans of oil for cash (no account).
        Gui.edt(() -> gt.getField(11).FButton.doClick());
        Gui.waitFor(() -> Gui.windows(MyGasSales.class).size() == 1 && Gui.windows(MyGasSales.class).get(0) != cs, "the other sales");
        MyGasSales os = Gui.window(MyGasSales.class);
        enter(os, 1, 0, "");
        enter(os, 3, 0, "OIL1");
        enter(os, 5, 0, "2");
        Gui.edt(os::OkButton);
        // (4) receipts: the customer paid 50 in cash to the employee.
        Gui.edt(() -> gt.getField(12).FButton.doClick());
        MyGasPayRecDebits rc = Gui.window(MyGasPayRecDebits.class);
        assertEquals(mm.Util.get_msg(591), rc.getTitle());
        enter(rc, 1, 0, "C00001");
        enter(rc, 3, 0, "50");
        Gui.edt(rc::OkButton);
        // (6) a cheque of 100 from the customer.
        Gui.edt(() -> gt.getField(14).FButton.doClick());
        MyGasRCheques ch = Gui.window(MyGasRCheques.class);
        enter(ch, 1, 0, "C00001");
        enter(ch, 3, 0, "12345");
        enter(ch, 7, 0, "100");
        Gui.edt(ch::OkButton);
        // (7) receipt details: 200 paid by card.
        Gui.edt(() -> gt.getField(15).FButton.doClick());
        MyGasRecDets rd = Gui.window(MyGasRecDets.class);
        assertEquals(mm.Util.get_msg(993), rd.getTitle());
        enter(rd, 1, 0, "00001");
        assertEquals("Visa", rd.getFieldText(2, 0));
        assertEquals("140200", rd.getFieldText(3, 0));
        enter(rd, 5, 0, "200");
        Gui.edt(rd::OkButton);
        Gui.settle();

        // 1150 - 130 credit sales + 60 cash of other sales + 50 received = 1130 due.
        assertEquals("130.00", gt.getFieldText(24));
        assertEquals("60.00", gt.getFieldText(28));
        assertEquals("60.00", gt.getFieldText(30));
        assertEquals("1130.00", gt.getFieldText(34));
        assertEquals("100.00", gt.getFieldText(39));
        assertEquals("200.00", gt.getFieldText(40));
        // Save goes to the amount handed over; 30 short moves to the account, whose Enter saves.
        Gui.edt(() -> gt.Buttons[2].doClick());
        enter(gt, 35, "1100.00");
        assertEquals("-30.00", gt.getFieldText(36));
        enter(gt, 37, gt.getFieldText(37));
        Gui.yesNo(true);
        Gui.waitFor(() -> "1100.00".equals(q2("select Balance from gasvoucher where Voucher='" + no + "'")), "the saved voucher");

        assertEquals("E00001|00001", q("select concat(Employee,'|',Station) from gasvoucher where Voucher='" + no + "'"));
        assertEquals("M1 1000.00 1100.00 100.00 6.50,M2 500.00 600.00 100.00 5.00",
            q("select group_concat(concat_ws(' ',Meter,Preading,Creading,Qnty,Price) order by Pos) from gastrans where Voucher='" + no + "'"));
        assertEquals("1000.00|1100.00", q("select concat(Preading,'|',Creading) from gasmeters where Meter='M1'"));
        // Sales invoices: the meters' petrol less the credit litres and the diesel to the employee, with VAT
        // included; the credit sale to the customer; the oil to the employee.
        assertEquals("P095 80.00,D050 100.00", q("select group_concat(concat(s.Item,' ',s.Qnty) order by s.Pos) from strans s join voucher v"
            + " on v.Voucher=s.Voucher and v.Type=s.Type where v.Mvouch='" + no + "' and v.Type=11 and v.Balance=1020"));
        assertEquals("140.69", q("select t.Amount from transact t join voucher v on v.Voucher=t.Voucher and v.Type=t.Type"
            + " where v.Mvouch='" + no + "' and v.Type=11 and v.Balance=1020 and t.Account='230100'"));
        assertEquals("C00001", q("select Cust from voucher where Mvouch='" + no + "' and Type=11 and Balance=130"));
        assertEquals("E00001", q("select Cust from voucher where Mvouch='" + no + "' and Type=11 and Balance=60"));
        // The customer's 50 is received by the employee; the cheque and the card receipt are receipt vouchers.
        assertEquals("C00001 1,E00001 0", q("select group_concat(concat(Account,' ',Cr) order by Pos) from transact where Type=3 and Amount=50"));
        assertEquals("12345|100.00|C00001", q("select concat(ChNum,'|',Amount,'|',Cust) from cheques"));
        assertEquals("E00001 1,140200 0", q("select group_concat(concat(t.Account,' ',t.Cr) order by t.Pos) from transact t join voucher v"
            + " on v.Voucher=t.Voucher and v.Type=t.Type where v.Mvouch='" + no + "' and v.Type=2 and v.Balance=200"));
        // The 30 short: the employee is credited against the account.
        assertEquals("E00001 1,520100 0", q("select group_concat(concat(Account,' ',Cr) order by Pos) from transact where Type=3 and Amount=30"
            + " and Rem='" + mm.Util.get_msg(597) + "'"));
        Gui.edt(() -> gt.exitScreen(0));
    }

    /** The shift's cash is counted by currency definition (function 590) on the meter voucher: totals per
     *  currency at their rates, a receipt from the employee per currency with the counts kept in currdets, and
     *  the receipt details move the card part from the cash account to the card's account. */
    @Test
    public void c_shiftReceipts() throws Exception {
        MyGasShiftReceipts sr = open(590, MyGasShiftReceipts.class);
        assertEquals(mm.Util.get_msg(728), sr.getTitle());
        enter(sr, 0, "00000001");
        assertEquals("00001", sr.getFieldText(3));
        assertEquals("Samir", sr.getFieldText(8));
        enter(sr, 1, sr.getFieldText(1));
        // Rows: the three currency definitions, a total per currency, the grand total.
        assertEquals(6, sr.Vdata.length);
        // A cheque (F6) of 50 from the customer is shown beside the cheques button.
        Gui.edt(() -> sr.handleFKey(12, 0, java.awt.event.KeyEvent.VK_F6));
        MyGasRCheques ch = Gui.window(MyGasRCheques.class);
        enter(ch, 1, 0, "C00001");
        enter(ch, 3, 0, "777");
        enter(ch, 7, 0, "50");
        Gui.edt(ch::OkButton);
        Gui.settle();
        assertEquals("50.00", sr.getFieldText(19));
        enter(sr, 12, 0, "8");
        enter(sr, 12, 1, "5");
        enter(sr, 12, 2, "3");
        assertEquals("900.00", sr.getFieldText(12, 3));
        assertEquals("30.00", sr.getFieldText(12, 4));
        assertEquals("105.00", sr.getFieldText(17, 4));
        assertEquals("1005.00", sr.getFieldText(12, 5));
        // Receipt details (F7): 205 of it came by card, the rest is cash.
        Gui.edt(() -> sr.handleFKey(12, 0, java.awt.event.KeyEvent.VK_F7));
        MyGasRecDets rd = Gui.window(MyGasRecDets.class);
        enter(rd, 1, 0, "00001");
        enter(rd, 5, 0, "205");
        Gui.edt(rd::OkButton);
        Gui.settle();
        assertEquals("205.00", sr.getFieldText(21));
        // The details must add up to the counted total.
        Gui.edt(sr::OkButton);
        assertEquals(mm.Util.get_umsg(112), Gui.dialog());
        Gui.edt(() -> sr.handleFKey(12, 0, java.awt.event.KeyEvent.VK_F7));
        enter(rd, 1, 1, "00001");
        enter(rd, 3, 1, "140100");
        enter(rd, 5, 1, "800");
        Gui.edt(rd::OkButton);
        Gui.settle();
        Gui.edt(sr::OkButton);
        Gui.yesNo(true);
        Gui.waitFor(() -> !sr.isShowing(), "the shift receipts to be saved");

        // One receipt from the employee per currency, at the counted rate, on the meter voucher.
        assertEquals("900.00 NIS 1.000000,30.00 USD 3.500000", q("select group_concat(concat_ws(' ',Balance,Curr,Rate) order by Curr)"
            + " from voucher where Type=2 and Cust='E00001' and Mvouch='00000001' and Balance in (900,30)"));
        assertEquals("140100 0", q("select concat(t.Account,' ',t.Cr) from transact t join voucher v on v.Voucher=t.Voucher and v.Type=t.Type"
            + " where v.Type=2 and v.Curr='USD' and t.Pos=1"));
        assertEquals("N100 8.00 NIS,N20 5.00 NIS,U10 3.00 USD", q("select group_concat(concat_ws(' ',CurCode,Amount,Curr) order by Pos)"
            + " from currdets where MRef='00000001' and Cr='1'"));
        assertEquals("C00001 00000001", q("select concat_ws(' ',v.Cust,v.Mvouch) from cheques c join voucher v on v.Voucher=c.Voucher and v.Type=c.Type where c.ChNum='777'"));
        // The card's 205 leaves the cash account for the card account.
        assertEquals("140200 0,140100 1", q("select group_concat(concat(Account,' ',Cr) order by Pos) from transact where Type=3 and Amount=205"));
    }

    /** Currency receipts (function 591) and payments (592): counts of the currency definitions give a
     *  receipt or payment voucher per currency for the account, with the counts kept in currdets. */
    @Test
    public void d_currencyReceiptsAndPayments() throws Exception {
        MyGasCurrRecPay rp = open(591, MyGasCurrRecPay.class);
        assertEquals(mm.Util.get_msg(98), rp.getTitle());
        assertEquals(mm.Util.get_msg(90), rp.getField(7).Fname);
        enter(rp, 0, rp.getFieldText(0));
        enter(rp, 1, rp.getFieldText(1));
        // Nothing counted yet: OK is refused.
        Gui.edt(rp::OkButton);
        assertEquals(mm.Util.get_umsg(112), Gui.dialog());
        enter(rp, 7, "C00001");
        assertEquals("Ahmad Traders", rp.getFieldText(8));
        assertEquals("Main Street", rp.getFieldText(9));
        assertEquals(mm.Util.get_msg(206) + " Ahmad Traders", rp.getFieldText(11));
        enter(rp, 14, 2, "4");
        assertEquals("140.00", rp.getFieldText(14, 5));
        Gui.edt(rp::OkButton);
        Gui.waitFor(() -> !rp.isShowing(), "the currency receipt to be saved");
        assertEquals("C00001 40.00 USD 3.500000", q("select concat_ws(' ',Cust,Balance,Curr,Rate) from voucher where Type=2 and Cust='C00001' and Curr='USD'"));
        assertEquals("U10 4.00 1", q("select concat_ws(' ',d.CurCode,d.Amount,d.Cr) from currdets d join voucher v on v.Voucher=d.Voucher and v.Type=d.Type"
            + " where v.Cust='C00001' and v.Curr='USD'"));

        MyGasCurrRecPay pp = open(592, MyGasCurrRecPay.class);
        assertEquals(mm.Util.get_msg(97), pp.getTitle());
        assertEquals(mm.Util.get_msg(91), pp.getField(7).Fname);
        enter(pp, 0, pp.getFieldText(0));
        enter(pp, 1, pp.getFieldText(1));
        enter(pp, 7, "C00001");
        enter(pp, 14, 0, "1");
        Gui.edt(pp::OkButton);
        Gui.waitFor(() -> !pp.isShowing(), "the currency payment to be saved");
        assertEquals("C00001 100.00 NIS", q("select concat_ws(' ',Cust,Balance,Curr) from voucher where Type=1"));
        assertEquals("N100 1.00 0", q("select concat_ws(' ',CurCode,Amount,Cr) from currdets where Type=1"));
    }

    /** Rules: a saved meter voucher is not opened again; a reading below the previous one is refused;
     *  meters and shifts in use are not deleted; the stop screen knows only existing meters; a currency
     *  definition code is used once. */
    @Test
    public void e_rules() throws Exception {
        MyGasTrans gt = open(589, MyGasTrans.class);
        String next = gt.getFieldText(0);
        enter(gt, 0, "00000001");
        assertEquals(mm.Util.get_umsg(121), Gui.dialog());
        assertTrue(gt.getField(0).isEditable());
        enter(gt, 0, next);
        enter(gt, 3, "00001");
        assertEquals("1100.00", gt.getFieldText(18, 0));
        enter(gt, 19, 0, "1050.0");
        assertEquals("", gt.getFieldText(19, 0));
        assertEquals("", gt.getFieldText(20, 0));
        Gui.edt(() -> gt.exitScreen(0));

        MyGasMeters me = open(397, MyGasMeters.class);
        // Enter on an empty code lists the meters with their readings and station.
        JList ml = list(() -> { me.setFieldText("", 0); me.handleEnter(0, 0, ""); }, "the meter code list");
        // Its columns: code, name, previous and current reading, order, station.
        assertEquals("M3|Pump 3 petrol|200.00|200.00|3|North station", rows(ml).get(2));
        Gui.edt(() -> { ml.selectRow(2); if (ml.setPoint(2)) ml.close_jframe(); });
        Gui.waitFor(() -> "Pump 3 petrol".equals(me.getFieldText(1)), "meter M3 picked from the list");
        enter(me, 0, "M1");
        assertFalse(me.getField(9).isEditable());
        Gui.edt(() -> me.Buttons[1].doClick());
        Gui.yesNo(true);
        assertEquals(mm.Util.get_umsg(118), Gui.dialog());
        assertEquals("1", q("select count(*) from gasmeters where Meter='M1'"));
        Gui.edt(() -> me.exitScreen(0));

        MyGasShifts sh = open(379, MyGasShifts.class);
        enter(sh, 0, "00001");
        Gui.edt(() -> sh.Buttons[1].doClick());
        Gui.yesNo(true);
        assertEquals(mm.Util.get_umsg(118), Gui.dialog());
        assertEquals("1", q("select count(*) from gasshift"));
        Gui.edt(() -> sh.exitScreen(0));

        MyGasMetersStop ms = open(597, MyGasMetersStop.class);
        enter(ms, 0, "M9");
        assertEquals(mm.Util.get_umsg(115), Gui.dialog());
        Gui.edt(() -> ms.exitScreen(0));

        MyGasCurrDefs cd = open(380, MyGasCurrDefs.class);
        enter(cd, 0, 3, "N20");
        assertEquals("", cd.getFieldText(0, 3));
        Gui.edt(() -> cd.exitScreen(0));
    }

    /** The texts of the pump receipt (function 126, names from messages/diwanwgas.arb); a pump cash sale
     *  (function 125): an amount gives the litres, a quantity the amount; the closing screen takes the due amount
     *  (the discount spreads over the lines), the paid amount gives the change, and saving prints the receipt on
     *  the POS printer (the PDF queue). */
    @Test
    public void f_cashSale() throws Exception {
        MyGasCashMsgs cm = open(126, MyGasCashMsgs.class);
        assertEquals(17, cm.Vdata.length);
        assertEquals("رقم الفاتورة", cm.getFieldText(2, 0));
        assertEquals("السائق", cm.getFieldText(2, 16));
        Gui.edt(() -> { cm.setFieldText("Receipt", 3, 0); cm.setFieldText("Net", 3, 7); cm.OkButton(); });
        Gui.waitFor(() -> "17".equals(q2("select count(*) from recnotes where Code='GGGGG' and Type=202")), "the receipt texts");
        assertEquals("Net", q("select Rem from recnotes where Code='GGGGG' and Type=202 and Pos=7"));

        Gui.edt(() -> mm.function(671));
        MyParams4 p = Gui.window(MyParams4.class);
        int pdf = ParamsTest.choice(p.getField(p.printerF), "PDF");
        Gui.edt(() -> { p.setFieldText("" + pdf, p.printerF); p.OkButton(); });
        Gui.waitFor(() -> !p.isShowing(), "the printer setup to close");

        MyGasCashInv ci = open(125, MyGasCashInv.class);
        assertEquals(mm.Util.get_msg(173), ci.getTitle());
        enter(ci, 4, 0, "P095");
        assertEquals("Petrol 95", ci.getFieldText(5, 0));
        enter(ci, 8, 0, "65.00");
        assertEquals("10.00", ci.getFieldText(6, 0));
        enter(ci, 4, 1, "OIL1");
        enter(ci, 6, 1, "1");
        assertEquals("30.00", ci.getFieldText(8, 1));
        assertEquals("95.00", ci.getFieldText(9));
        assertEquals("95", ci.getFieldText(2));
        int jobs = PrinterTest.jobs();
        Gui.edt(ci::OkButton);
        MyGasCashEnd ce = Gui.window(MyGasCashEnd.class);
        assertEquals("95.00", ce.getFieldText(6));
        Gui.edt(() -> ce.setFieldText("1", 0));
        enter(ce, 6, "90.00");
        assertEquals("5.00", ce.getFieldText(5));
        enter(ce, 7, "100");
        assertEquals("10.00", ce.getFieldText(8));
        enter(ce, 9, "12-345-67");
        enter(ce, 10, "Ali");
        Gui.edt(ce::OkButton);
        Gui.waitFor(() -> "2".equals(q2("select count(*) from cashsales where Type=11")), "the saved cash sale");
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the receipt on the PDF queue");
        assertEquals("P095 10.00 6.50 65.00 3.42,OIL1 1.00 30.00 30.00 1.58", q("select group_concat(concat_ws(' ',Item,Qnty,Price,Total,Disc) order by Pos)"
            + " from cashsales where Voucher='00000001' and Type=11"));
        assertEquals("12-345-67,Ali", q("select group_concat(Rem order by Pos) from vchrems where Voucher='00000001' and Type=411"));
        // The screen is ready for the next sale.
        assertEquals("", ci.getFieldText(4, 0));
        Gui.edt(() -> ci.exitScreen(0));
        // The cash sales button of the side bar opens it too.
        Gui.edt(() -> ((MyMenu1)mm).Icons[4].doClick());
        MyGasCashInv side = Gui.window(MyGasCashInv.class);
        Gui.edt(() -> side.exitScreen(0));
    }

    /** With user parameter 79 set, the fuel station starts without its menu, straight into a full-screen
     *  pump cash sale. */
    @Test
    public void g_minimizedStart() throws Exception {
        sql("update users set Value1='1' where Unum=0 and Pos=79");
        int menus = Gui.windows(OurMenu.class).size();
        MyUserID ui = Gui.startDiwanw(DB, 10);
        Gui.login(ui, "1", "", null);
        Gui.waitFor(() -> Gui.windows(MyGasCashInv.class).stream().anyMatch(c -> c.StandAlone), "the stand-alone cash sale");
        MyGasCashInv ci = Gui.windows(MyGasCashInv.class).stream().filter(c -> c.StandAlone).findFirst().get();
        assertEquals(menus, Gui.windows(OurMenu.class).size());
        assertEquals(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width, ci.getWidth());
        enter(ci, 4, 0, "OIL1");
        enter(ci, 6, 0, "2");
        Gui.edt(ci::OkButton);
        MyGasCashEnd ce = Gui.window(MyGasCashEnd.class);
        Gui.edt(() -> ce.setFieldText("0", 0));
        Gui.edt(ce::OkButton);
        Gui.waitFor(() -> "OIL1 2.00 60.00".equals(q2("select concat_ws(' ',Item,Qnty,Total) from cashsales where Voucher='00000002'")), "the second cash sale");
        // Closing it would end the program (System.exit), so the test only hides it.
        Gui.edt(() -> ci.dispose());
        sql("update users set Value1='0' where Unum=0 and Pos=79");
    }

    /** In English: meter readings, shift payments, cash totals (all and by date and currency) and cash
     *  transactions, from what the meter vouchers saved. */
    @Test
    public void h_reports() throws Exception {
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        try {
            Object[][] titles = {{379, MyGasShifts.class, "Shifts"}, {397, MyGasMeters.class, "Fuel meters"},
                {589, MyGasTrans.class, "Meter transactions"}, {590, MyGasShiftReceipts.class, "Shift receipts"},
                {125, MyGasCashInv.class, "Cash sales"}};
            for (Object[] t : titles) {
                @SuppressWarnings("unchecked") Screen s = open((Integer)t[0], (Class<Screen>)t[1]);
                assertEquals(t[2], s.getTitle());
                Gui.edt(() -> s.exitScreen(0));
            }
            JList jl = report(392);
            assertEquals("Meter readings report", jl.JTitle);
            List<String> r = rows(jl);
            assertEquals(2, r.size());
            assertTrue(r.get(0), r.get(0).matches("00000001\\|[0-9/]+\\|\\d{6}\\|E00001\\|Samir\\|M1\\|1000.00\\|1100.00\\|100.00\\|6.50"));
            Gui.edt(jl::close_jframe);

            // Amount handed over 1100; receipts from the shift 200 + 900 + 30 x 3.5 = 1205.
            jl = report(393);
            r = rows(jl);
            assertTrue(r.get(0), r.get(0).matches("00000001\\|[0-9/]+\\|\\d{6}\\|00001\\|Samir\\|1100.00\\|1205.00\\|-105.00\\|\\|"));
            assertEquals("||||Total|1100.00|1205.00|-105.00||", r.get(1));
            Gui.edt(jl::close_jframe);

            // Counts: 8 - 1 (paid out) hundreds, 5 twenties, 3 + 4 ten-dollar notes.
            jl = list(() -> mm.function(426), "the cash totals");
            r = rows(jl);
            assertEquals("N100|100 shekels|7|100.00|700.00|NIS|700.00", r.get(0));
            assertEquals("U10|10 dollars|7|10.00|70.00|USD|245.00", r.get(2));
            assertTrue(r.contains("|||Total|800.00|NIS|800.00"));
            assertTrue(r.contains("|||" + mm.Util.get_msg(414) + "|1045.00|NIS|"));
            Gui.edt(jl::close_jframe);

            // The same for the dates, one currency only.
            MyReport11 rf = open(595, MyReport11.class);
            jl = list(() -> { rf.setFieldText("USD", 9); rf.setFieldText("0", 10); rf.OkButton(); }, "the cash totals of USD");
            r = rows(jl);
            assertEquals("U10|10 dollars|7|10.00|70.00|USD|245.00", r.get(0));
            assertFalse(String.join(",", r).contains("NIS"));
            Gui.edt(jl::close_jframe);

            jl = report(596);
            r = rows(jl);
            assertEquals(5, r.size());
            assertTrue(String.join(",", r), r.stream().anyMatch(x -> x.matches("[0-9/]+\\|\\d+\\|" + mm.Util.get_msg(98) + "\\|10 dollars\\|4.00\\|10.00\\|40.00\\|USD\\|3.500000\\|140.00")));
            Gui.edt(jl::close_jframe);
        } finally {
            Gui.edt(() -> mm.function(76));
            Gui.waitFor(() -> mm.Util.Mode == 1 && mm.OM.isShowing(), "the Arabic menu");
        }
    }

    /** Opens report function f, accepts its dates and returns its list. */
    static JList report(int f) throws Exception {
        MyReport11 r = open(f, MyReport11.class);
        return list(r::OkButton, "report " + f);
    }

    static String q2(String query) {
        try { return q(query); } catch (Exception e) { return null; }
    }

    static void meter(MyGasMeters me, String code, String name, String item, String order, String reading) throws Exception {
        enter(me, 0, code);
        enter(me, 1, name);
        enter(me, 2, item);
        enter(me, 4, order);
        enter(me, 5, "00001");
        enter(me, 9, reading);
        Gui.edt(() -> me.Buttons[2].doClick());
        Gui.waitFor(() -> "1".equals(q2("select count(*) from gasmeters where Meter='" + code + "'")), "meter " + code);
    }

    static void stopStart(int function, String meter, String stat) throws Exception {
        MyGasMetersStop ms = open(function, MyGasMetersStop.class);
        assertEquals(mm.Util.get_msg(function == 597 ? 582 : 583), ms.getTitle());
        enter(ms, 0, meter);
        assertEquals("1", q("select count(*) from gasmeters where Meter='" + meter + "' and Stat=" + (stat.equals("1") ? 0 : 1)));
        assertEquals(mm.Util.get_msg(stat.equals("1") ? 577 : 578), ms.getFieldText(11));
        Gui.edt(ms::OkButton);
        Gui.yesNo(true);
        Gui.waitFor(() -> stat.equals(q2("select Stat from gasmeters where Meter='" + meter + "'")), "meter " + meter + " status " + stat);
    }

    static void currDef(MyGasCurrDefs cd, int row, String code, String name, String value, String curr) throws Exception {
        enter(cd, 0, row, code);
        enter(cd, 1, row, name);
        enter(cd, 2, row, value);
        enter(cd, 3, row, curr);
    }
}

/*
 * Drives the insurance screens end to end against a freshly created database, seeded in start with
 * a currency, one invoice item, one customer and its account, and the car make, insurance company
 * and insurance type codes. Each step opens a screen by its menu function number, types into
 * fields and presses buttons as event-thread tasks through Gui.edt, then polls or queries the
 * tables for the result. Both tests share the static menu and database, and they run in name
 * order: the rules test relies on policy P0001, car 7654321 and the invoice left by the first
 * test.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ProgNum 7: invoice items of the insurance types (MyMunInvItems, screen 62), cars (MyCars, 50),
 *  policies (MyPolicy, 51), changing a car number (MyChangeCarnum, 69), policy and car reports (MyReport8, MyReport9). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InsuranceTest {
    /**
     * Every sql and q call goes to this database, so rows written by one test are seen by the
     * next.
     */
    static final String DB = "dw_i16_ins";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        // createDatabase takes the menu built here, so the two calls must stay in this order.
        mm = Session.diwanw(DB, 7);
        Session.createDatabase(mm);
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        // INS1 starts with zero prices; the 1200 the policy shows later comes from the price typed
        // on the invoice items screen.
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,LName) values ('INS1','Third-party cover',2,0,'NIS',0,'NIS',0,'Third-party cover')");
        // The account code equals the customer code, which lets the first test find the customer's
        // ledger row by Account='C001'.
        sql("insert into accounts (Code,Name,Type,LowLevel) values ('C001','Sami Khalil',2,1)");
        sql("insert into customers (Code,Name,Type,Phone1) values ('C001','Sami Khalil',2,'555-0101')");
        // Car makes (code type 15), insurance companies (16) and insurance types (17).
        sql("insert into multifl (Code,Remark,Type) values ('01','Toyota',15), ('01','Al-Amana Insurance',16), ('01','Third party',17)");
    }

    static void sql(String q) throws Exception {
        // Each statement gets its own connection, and both close when the call ends.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    static String q(String query) {
        try {
            // The checked exception is wrapped so that q can be called inside the conditions given
            // to Gui.waitFor.
            return Gui.query(DB, query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Types v into field f and presses Enter, as a user does (the field holds the text when Enter comes). */
    static void type(Screen s, int f, String v) {
        // Both steps run in one event task, so no other event can fall between the typed text and
        // the Enter.
        Gui.edt(() -> { s.setFieldText(v, f); s.handleEnter(f, 0, v); });
    }

    static JTable list() throws Exception {
        // The list window opens only after the report has run, so it is polled before its table is
        // looked up.
        Gui.waitFor(() -> TaxiTest.listFrame() != null, "a list");
        return (JTable)Gui.find(TaxiTest.listFrame().getContentPane(), JTable.class, null);
    }

    /** In English: the insurance type's invoice item; a car; a policy on it makes an invoice for its owner
     *  and insures the car until the policy's end; the car's number changes with its policies; the policy report
     *  shows the policy's net value and the car list the car. */
    @Test
    public void itemsCarPolicyNumberChangeAndReports() throws Exception {
        // The same function 76 switches to English here (Mode 0) and back to Arabic in the finally
        // block (Mode 1); the English titles asserted below need this switch.
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0 && mm.OM.isShowing(), "the English menu");
        try {
            Gui.edt(() -> mm.function(755));
            MyMunInvItems it = Gui.window(MyMunInvItems.class);
            assertEquals("Invoice items", it.getTitle());
            Gui.edt(() -> it.handleEnter(0, 0, "01"));
            Gui.waitFor(() -> "Third party".equals(it.getFieldText(1)), "the insurance type");
            Gui.edt(() -> it.handleEnter(it.codeFld, 0, "INS1"));
            Gui.edt(() -> it.handleEnter(it.priceFld, 0, "1200"));
            Gui.edt(() -> it.OkButton());
            // The item is stored in mundef under the insurance type's code with Type 40 and Pos 0.
            Gui.waitFor(() -> "INS1".equals(q("select Item from mundef where Code='01' and Type=40 and Pos=0")), "the invoice item");
            Gui.edt(() -> it.exitScreen(0));

            Gui.edt(() -> mm.function(583));
            MyCars car = Gui.window(MyCars.class);
            assertEquals("Cars", car.getTitle());
            Gui.edt(() -> car.handleEnter(0, 0, "1234567"));
            Gui.edt(() -> car.handleEnter(3, 0, "01"));
            Gui.edt(() -> car.handleEnter(5, 0, "Corolla"));
            Gui.edt(() -> car.handleEnter(6, 0, "2018"));
            Gui.edt(() -> car.handleEnter(car.ownerFld, 0, "C001"));
            // Entering the owner's code fills the owner's name into the field right after
            // ownerFld.
            Gui.waitFor(() -> "Sami Khalil".equals(car.getFieldText(car.ownerFld + 1)), "the owner's name");
            Gui.edt(() -> car.Buttons[2].doClick());
            Gui.waitFor(() -> "C001".equals(q("select Owner from cars where CarNum='1234567'")), "the car");
            // The make code '01' typed into field 3 is saved as CarTP 1.
            assertEquals("1", q("select CarTP from cars where CarNum='1234567'"));
            Gui.edt(() -> car.exitScreen(0));

            TaxiTest.menu(mm, 342);
            MyPolicy p = Gui.window(MyPolicy.class);
            assertEquals("Insurance policies", p.getTitle());
            Gui.edt(() -> p.handleEnter(0, 0, "P0001"));
            Gui.edt(() -> p.handleEnter(p.carFld, 0, "1234567"));
            // Entering the car brings its owner's name (ownerFld + 1) and its make (carFld + 2).
            Gui.waitFor(() -> "Sami Khalil".equals(p.getFieldText(p.ownerFld + 1)), "the car's owner");
            assertEquals("Toyota", p.getFieldText(p.carFld + 2));
            Gui.edt(() -> p.handleEnter(p.insurcoFld, 0, "01"));
            // The insurance type brings its item's price as the policy value.
            type(p, p.insuretpF, "01");
            // The item's price is filled in only after the insurance type is entered, so settle
            // lets that finish before the amount is read.
            Gui.settle();
            assertEquals("1200.00", p.getFieldText(p.amountF));
            assertEquals("1200.00", p.getFieldText(p.nettF));
            type(p, p.discF, "200");
            Gui.settle();
            // Net value is the amount minus the discount: 1200 - 200 = 1000.
            assertEquals("1000.00", p.getFieldText(p.nettF));
            // The end date is read off the screen before saving, so it can be compared with the
            // car's insurance expiry after setSavedDate converts it to the stored form.
            String end = p.getFieldText(p.expdFld);
            Gui.edt(() -> p.Buttons[2].doClick());
            // The Invoice column is polled until it is neither null nor empty, which means the
            // invoice has been written.
            Gui.waitFor(() -> q("select Invoice from policies where Code='P0001'") != null
                && !q("select Invoice from policies where Code='P0001'").equals(""), "the policy's invoice");
            String inv = q("select Invoice from policies where Code='P0001'");
            assertEquals("C001", q("select Cust from voucher where Voucher='" + inv + "' and Type=11"));
            assertEquals("INS1", q("select Item from strans where Voucher='" + inv + "' and Type=11"));
            // The customer's ledger row holds 1200.00, the item price, while the screen's net
            // value is 1000.00.
            assertEquals("1200.00", q("select Amount from transact where Voucher='" + inv + "' and Type=11 and Account='C001'"));
            assertEquals(mm.Util.setSavedDate(end), q("select IExpDate from cars where CarNum='1234567'"));
            assertEquals("01", q("select InsurCo from cars where CarNum='1234567'"));
            Gui.edt(() -> p.exitScreen(0));

            Gui.edt(() -> mm.function(756));
            MyChangeCarnum ch = Gui.window(MyChangeCarnum.class);
            assertEquals("Change car number", ch.getTitle());
            Gui.edt(() -> ch.handleEnter(0, 0, "1234567"));
            Gui.waitFor(() -> "Sami Khalil".equals(ch.getFieldText(1)), "the owner's name");
            Gui.edt(() -> { ch.handleEnter(2, 0, "7654321"); ch.OkButton(); });
            Gui.waitFor(() -> "1".equals(q("select count(*) from cars where CarNum='7654321'")), "the new car number");
            // Changing the car's number also changes it on the car's policies.
            assertEquals("7654321", q("select CarNum from policies where Code='P0001'"));
            Gui.edt(() -> ch.exitScreen(0));

            Gui.edt(() -> mm.function(347));
            MyReport8 r8 = Gui.window(MyReport8.class);
            Gui.edt(() -> r8.OkButton());
            JTable l = list();
            assertEquals(2, l.getRowCount()); // the policy and the total
            assertEquals("P0001", r8.JJ.getColValue(0, 1));
            assertEquals("Sami Khalil", r8.JJ.getColValue(0, 5));
            assertEquals("Third party", r8.JJ.getColValue(0, 8));
            // Row 1 is the total row; column 10 holds the net value, 1000.00.
            assertEquals("1000.00", r8.JJ.getColValue(1, 10));
            // The list frame is disposed so that the next list() call finds the new report's
            // window.
            Gui.edt(() -> TaxiTest.listFrame().dispose());

            Gui.edt(() -> mm.function(584));
            MyReport9 r9 = Gui.window(MyReport9.class);
            Gui.edt(() -> r9.OkButton());
            l = list();
            // The single car is the one renamed to 7654321.
            assertEquals(1, l.getRowCount());
            assertEquals("7654321", r9.JJ.getColValue(0, 1));
            assertEquals("Toyota", r9.JJ.getColValue(0, 2));
            assertEquals("2018", r9.JJ.getColValue(0, 5));
            Gui.edt(() -> TaxiTest.listFrame().dispose());
        } finally {
            // Runs even when an assertion fails, so the rules test always starts with the Arabic
            // menu.
            Gui.edt(() -> mm.function(76));
            Gui.waitFor(() -> mm.Util.Mode == 1 && mm.OM.isShowing(), "the Arabic menu");
        }
    }

    /** Rules: the policy report keeps the policies of the customer typed in it; a car still insured takes no new
     *  policy; a car with a policy is not deleted; a car number is not changed to one in use; deleting a policy
     *  deletes its invoice and leaves the car uninsured. */
    @Test
    public void rulesInsuredCarNumberInUseAndPolicyDelete() throws Exception {
        sql("insert into customers (Code,Name,Type) values ('C002','Huda Saleh',2)");
        Gui.edt(() -> mm.function(347));
        MyReport8 r8 = Gui.window(MyReport8.class);
        Gui.edt(() -> { r8.setFieldText("C002", r8.custFld); r8.OkButton(); });
        // C002 has no policy, so the report shows message 119 instead of a list.
        assertEquals(mm.Util.get_umsg(119), Gui.dialog());
        Gui.edt(() -> mm.function(347));
        MyReport8 r8b = Gui.window(MyReport8.class);
        Gui.edt(() -> { r8b.setFieldText("C001", r8b.custFld); r8b.OkButton(); });
        assertEquals(2, list().getRowCount());
        Gui.edt(() -> TaxiTest.listFrame().dispose());

        // Car 1111111 is written directly so that the number-change check below has a number
        // already in use.
        sql("insert into cars (CarNum,Owner,CarTP) values ('1111111','C001',1)");
        Gui.edt(() -> mm.function(342));
        MyPolicy p = Gui.window(MyPolicy.class);
        Gui.edt(() -> p.handleEnter(0, 0, "P0002"));
        Gui.edt(() -> p.handleEnter(p.carFld, 0, "7654321"));
        // Car 7654321 is still insured until the first policy's end date, so a second policy is
        // refused with message 511.
        assertEquals(mm.Util.get_msg(511), Gui.dialog());

        Gui.edt(() -> p.handleEnter(0, 0, "P0001"));
        // Once loaded, the saved policy is in Modify mode and shows its invoice number, which is
        // kept for the delete checks.
        Gui.waitFor(() -> p.Modify && !p.getFieldText(p.invnumF).equals(""), "the saved policy");
        String inv = p.getFieldText(p.invnumF);
        Gui.edt(() -> mm.function(583));
        MyCars car = Gui.window(MyCars.class);
        Gui.edt(() -> car.handleEnter(0, 0, "7654321"));
        Gui.waitFor(() -> car.Modify, "the car");
        Gui.edt(() -> car.Buttons[1].doClick());
        Gui.yesNo(true);
        // Button 1 deletes; after the user confirms, message 118 refuses the deletion because the
        // car has a policy, and the row stays.
        assertEquals(mm.Util.get_umsg(118), Gui.dialog());
        assertEquals("1", q("select count(*) from cars where CarNum='7654321'"));
        Gui.edt(() -> car.exitScreen(0));

        Gui.edt(() -> mm.function(756));
        MyChangeCarnum ch = Gui.window(MyChangeCarnum.class);
        Gui.edt(() -> { ch.handleEnter(0, 0, "7654321"); ch.handleEnter(2, 0, "1111111"); });
        // 1111111 is already a car number, so the change is refused with message 183.
        assertEquals(mm.Util.get_umsg(183), Gui.dialog());
        Gui.edt(() -> ch.exitScreen(0));

        // The policy screen opened earlier still holds P0001, so its delete button removes that
        // policy.
        Gui.edt(() -> p.Buttons[1].doClick());
        Gui.yesNo(true);
        Gui.waitFor(() -> "0".equals(q("select count(*) from policies where Code='P0001'")), "the policy to be deleted");
        assertEquals("0", q("select count(*) from voucher where Voucher='" + inv + "' and Type=11"));
        assertEquals("0", q("select count(*) from transact where Voucher='" + inv + "' and Type=11"));
        // Deleting the policy clears the car's insurance expiry to an empty value.
        assertEquals("", q("select IExpDate from cars where CarNum='7654321'"));
        Gui.edt(() -> p.exitScreen(0));
    }
}

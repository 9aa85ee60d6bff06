/*
 * Drives the employee form and the employee list through a session on a fresh test database seeded
 * with one class and one city. The first test saves an employee, checks its row and account,
 * checks that the next code follows the highest one, and picks the employee from the list. The
 * second adds an employee with a transaction and removes it in finally, because the first test
 * counts every employee row.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Employees (function 757, MyEmployee on screen 10) and their list (function 758, list 8). */
public class EmployeeTest {
    static final String DB = "dw_i9_emp";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 1);
        // Class '01' (type 1) and city 'AM' (type 3) are the codes the form looks up for fields 3
        // and 12.
        Session.createDatabase(mm);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into multifl (Code,Remark,Type,Value1) values ('01','Office',1,0),('AM','Amman',3,0)");
        }
    }

    @Test
    public void employeeIsSavedWithItsAccountAndListed() throws Exception {
        Gui.edt(() -> mm.function(757));
        MyEmployee em = Gui.window(MyEmployee.class);
        // The first employee code starts the series.
        Gui.waitFor(() -> "000001".equals(em.getFieldText(0)), "the first employee code");
        // Item 1 of choice fields 13 and 14 is what setFieldText("1") picks below, later stored as
        // Mstat 1 and Sex 1.
        assertEquals(mm.Util.get_msg(146), em.getField(13).CH.getItemAt(1).toString());
        assertEquals(mm.Util.get_msg(144), em.getField(14).CH.getItemAt(1).toString());
        Gui.edt(() -> {
            // Each handleEnter acts as typing the value and pressing Enter; fields 13 and 14 are
            // choices, so their index is set directly.
            em.handleEnter(0, 0, "000001");
            em.handleEnter(1, 0, "Rana Haddad");
            em.handleEnter(2, 0, "01");
            em.handleEnter(4, 0, "9876543210");
            em.handleEnter(5, 0, "1990/01/15");
            em.handleEnter(8, 0, "Main Street");
            em.handleEnter(11, 0, "AM");
            em.setFieldText("1", 13);
            em.setFieldText("1", 14);
            em.handleEnter(15, 0, "2");
        });
        // The city name appears only after the lookup that Enter on field 11 starts, so it is
        // polled.
        Gui.waitFor(() -> "Amman".equals(em.getFieldText(12)), "the city name");
        assertEquals("Office", em.getFieldText(3));
        Gui.edt(() -> em.Buttons[2].doClick());
        Gui.waitFor(() -> "Rana Haddad".equals(row("select Name from employee where Code='000001'")), "the employee");
        // The date typed as 1990/01/15 is stored as 19900115.
        assertEquals("9876543210|01|AM|19900115|1|1|2", row("select concat_ws('|',IDNum,Class,City,DOB,Mstat,Sex,Childs) from employee where Code='000001'"));
        // Its account sits under the employees' main account of the chart.
        assertEquals("Rana Haddad|4|220000", row("select concat_ws('|',Name,Type,Father) from accounts where Code='000001'"));

        // The next new employee is offered the next code after the highest one.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            // With 000005 as the highest code, the next form must offer 000006.
            s.execute("insert into employee (Code,Name,ULevel) values ('000005','Omar',0)");
        }
        // The old form is closed first, and the wait skips em, so the code read comes from the new
        // window.
        Gui.edt(() -> em.exitScreen(0));
        Gui.edt(() -> mm.function(757));
        Gui.waitFor(() -> Gui.windows(MyEmployee.class).stream().anyMatch(w -> w != em && "000006".equals(w.getFieldText(0))), "the next employee code");
        MyEmployee again = Gui.window(MyEmployee.class);
        Gui.edt(() -> again.handleEnter(0, 0, "000001"));
        Gui.waitFor(() -> "Rana Haddad".equals(again.getFieldText(1)), "the saved employee");
        assertEquals("1990/01/15", again.getFieldText(5));
        assertEquals(mm.Util.get_msg(146), again.getField(13).getChoiceText(0));
        Gui.edt(() -> again.exitScreen(0));

        Gui.edt(() -> mm.function(758));
        JList list = CustomerTest.list(mm.Util.get_msg(0));
        // Two rows: 000001 saved above and 000005 inserted directly; 000090 is gone by then
        // whichever test runs first.
        assertEquals(2, list.getRowCount());
        assertEquals("000001", list.getColValue(0, 0));
        assertEquals("Rana Haddad", list.getColValue(0, 1));
        assertEquals("9876543210", list.getColValue(0, 2));
        assertEquals("Main Street", list.getColValue(0, 3));
        // Choosing the row shows the employee.
        Gui.edt(() -> { list.selectRow(0); list.setPoint(0); });
        Gui.waitFor(() -> Gui.windows(MyEmployee.class).stream().anyMatch(w -> "Rana Haddad".equals(w.getFieldText(1))), "the chosen employee");
        Gui.edt(list::close_jframe);
    }

    @Test
    public void employeeCodeRulesAndDeletion() throws Exception {
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into employee (Code,Name,ULevel) values ('000090','Sami',0)");
            // This line on account 000090 is what makes the deletion refused.
            s.execute("insert into transact (Voucher,Type,Pos,Account,Amount,ULevel) values ('7',3,0,'000090',50,0)");
        }
        try {
            Gui.edt(() -> mm.function(757));
            MyEmployee em = Gui.window(MyEmployee.class);
            // A code of the chart of accounts is refused.
            Gui.edt(() -> em.handleEnter(0, 0, "130000"));
            assertEquals(mm.Util.get_msg(150), Gui.dialog());
            // An employee with transactions is not deleted.
            Gui.edt(() -> em.handleEnter(0, 0, "000090"));
            Gui.waitFor(() -> "Sami".equals(em.getFieldText(1)), "the employee");
            Gui.edt(() -> em.Buttons[1].doClick());
            // Delete first asks for confirmation, answered yes; the refusal follows.
            assertEquals(mm.Util.get_umsg(128), Gui.yesNo(true));
            assertEquals(mm.Util.get_umsg(118), Gui.dialog());
            assertEquals("Sami", row("select Name from employee where Code='000090'"));
            Gui.edt(() -> em.exitScreen(0));
        } finally {
            // The other test counts the employees and their codes.
            try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
                s.execute("delete from employee where Code='000090'");
            }
        }
    }

    /**
     * Gives null on any failure, so polling keeps going and a failed assertion shows null.
     */
    static String row(String q) {
        try { return Gui.query(DB, q); } catch (Exception e) { return null; }
    }
}

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** ProgNum 5: outgoing and incoming money transfers (functions 611, 612: MyMoneyTransfer on
 *  screen 86) and the transfers report of each direction (615, 616: MyReport13). */
public class MoneyTransferTest {
    static final String DB = "dw_i15_transfer";

    @Test
    public void transferIsSavedReloadedAndReported() throws Exception {
        MyMenu mm = Session.diwanw(DB, 5);
        Session.createDatabase(mm);
        ExchangeTest.seedCurrencies(DB, mm);
        int year = mm.Util.getDatefield(mm.Util.setDateStr(1), 3);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute("insert into customers (Code, Name, Type, IDNum, Phone1) values ('C1', 'Ahmad Traders', 2, '912345678', '555-0101')");
            s.execute("insert into banks (Code, Name) values ('B1', 'Arab Bank')");
            s.execute("insert into multifl values ('01', 'Jordan', 25, 0)");
            // An outgoing transfer of last year, outside the report's dates.
            s.execute("insert into transfers (Voucher, Type, TDate, Curr, Rate, Amount, LocCust, ULevel) values ('T0', 1, '" + (year - 1) + "0601', 'NIS', 1, 70, 'C1', 0)");
        }

        // An outgoing transfer of 1000 dollars at 1.5% commission from the customer to a beneficiary abroad.
        Gui.edt(() -> mm.function(611));
        MyMoneyTransfer t = Gui.window(MyMoneyTransfer.class);
        assertEquals(mm.Util.get_msg(770), t.getTitle());
        assertEquals(mm.Util.get_msg(774), t.getField(15).Fname);
        Gui.edt(() -> {
            t.handleEnter(0, 0, "T1"); t.handleEnter(3, 0, "1000"); t.handleEnter(4, 0, "1.5"); t.handleEnter(7, 0, "USD");
            t.handleEnter(12, 0, "B1"); t.handleEnter(15, 0, "C1"); t.handleEnter(20, 0, "Sami Haddad"); t.handleEnter(22, 0, "01");
        });
        Gui.waitFor(() -> "985.00".equals(t.getFieldText(6)), "the net amount");
        assertEquals("15.00", t.getFieldText(5));
        assertEquals("3.500000", t.getFieldText(9));
        assertEquals("Ahmad Traders 912345678 555-0101", t.getFieldText(16) + " " + t.getFieldText(17) + " " + t.getFieldText(18));
        assertEquals("Jordan", t.getFieldText(23));
        Gui.edt(() -> t.Buttons[2].doClick());
        // Saved, it stays on the screen as a record, its commission worked out again.
        Gui.waitFor(() -> t.Modify && "15.00".equals(t.getFieldText(5)), "the saved transfer");
        assertEquals("1 USD 3.500000 1000.00 1.50 C1 Sami Haddad 01 B1", ExchangeTest.row(DB,
                "select Type, Curr, Rate, Amount, Comision, LocCust, RemCust, RemState, LocBank from transfers where Voucher='T1'"));
        Gui.edt(() -> t.exitScreen(0));

        // Incoming transfers name the customer the beneficiary; an outgoing number is not one of them.
        Gui.edt(() -> mm.function(612));
        MyMoneyTransfer in = Gui.window(MyMoneyTransfer.class);
        assertEquals(mm.Util.get_msg(773), in.getField(15).Fname);
        Gui.edt(() -> in.handleEnter(0, 0, "T1"));
        Gui.waitFor(() -> !in.getField(0).isEditable(), "a new incoming transfer");
        assertEquals("", in.getFieldText(3));
        Gui.edt(() -> in.exitScreen(0));

        // The outgoing transfers of this year, in shekels.
        Gui.edt(() -> mm.function(615));
        MyReport13 r = Gui.window(MyReport13.class);
        Gui.edt(() -> r.OkButton());
        JList l = BudgetTest.list(mm.Util.get_msg(769));
        assertEquals(2, l.getRowCount());
        assertEquals("T1", l.getColValue(0, 1));
        assertEquals("Ahmad Traders", l.getColValue(0, 2));
        assertEquals("Arab Bank", l.getColValue(0, 3));
        assertEquals("Sami Haddad", l.getColValue(0, 4));
        assertEquals("Jordan", l.getColValue(0, 5));
        assertEquals("3500.00", l.getColValue(0, 8));
        assertEquals("3500.00", l.getColValue(1, 8));
    }
}

/*
 * Stops, starts and changes meters, changes a subscriber's code and imports prepaid sales, each
 * through its own screen on one database. Each test builds a fresh database with
 * Session.createDatabase, seeds rows with direct SQL, drives the screens on the event thread
 * through Gui.edt and polls the tables with q. Screens are closed with exitScreen before the next
 * function opens. The meter test ends by posting a reading page with the helpers of
 * MunBillingTest, so the bill can be seen to add the old meter's consumption to the new one's.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/** Stopping and starting meters (MyMunMetersStop on screen 61), changing a meter (MyMunChMeter, 71),
 *  changing a subscriber's code (MyMunChangeCode, 69) and importing prepaid sales (MyPrePaidSave). */
public class MunMetersTest {
    static final String DB = "dw_i19_meter";

    /**
     * Returns null instead of throwing, so Gui.waitFor conditions can poll a row that does not
     * exist yet.
     */
    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }

    @Test
    public void meterIsStoppedStartedAndChangedAndTheOldMeterIsBilled() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunBillingTest.tariffAndReadings(DB);
        // Marks W0002's page reading as posted and takes it off page 00000001, so W0002 has no
        // unposted reading; the change-meter screen refuses W0001 below because its reading is
        // still unposted.
        Gui.sql(DB).createStatement().execute("update mreading set Stat=1, Voucher='00000000' where SCode='W0002'");
        // With the meter at 100 to 120 the stop screen shows these values in fields 13 and 14.
        Gui.sql(DB).createStatement().execute("update munsubscr set Preading=100, Creading=120 where SCode='W0002'");

        // Stop meters (function 447 is electricity, 446 water): the status goes to 1.
        Gui.edt(() -> mm.function(446));
        MyMunMetersStop st = Gui.window(MyMunMetersStop.class);
        assertEquals(mm.Util.get_msg(523) + " : " + mm.Util.get_msg(615), st.getTitle());
        Gui.edt(() -> st.handleEnter(0, 0, "W0002"));
        Gui.waitFor(() -> "Ahmad Trading".equals(st.getFieldText(2)), "the meter");
        // Field 11 carries the status text (message 577 while working), then the previous and
        // current readings.
        assertEquals(mm.Util.get_msg(577) + "|100.0|120.00", st.getFieldText(11) + "|" + st.getFieldText(13) + "|" + st.getFieldText(14));
        Gui.edt(() -> st.Buttons[0].doClick());
        assertEquals(mm.Util.get_umsg(209), Gui.yesNo(true));
        Gui.waitFor(() -> "1".equals(q("select Stat from munsubscr where SCode='W0002'")), "the stopped meter");
        // The stop screen is closed first; function 449 opens the same class for starting meters,
        // where a stopped meter shows message 578.
        Gui.edt(() -> st.exitScreen(0));
        Gui.edt(() -> mm.function(449));
        MyMunMetersStop start = Gui.window(MyMunMetersStop.class);
        Gui.edt(() -> start.handleEnter(0, 0, "W0002"));
        Gui.waitFor(() -> mm.Util.get_msg(578).equals(start.getFieldText(11)), "the stopped status");
        Gui.edt(() -> start.Buttons[0].doClick());
        Gui.yesNo(true);
        Gui.waitFor(() -> "0".equals(q("select Stat from munsubscr where SCode='W0002'")), "the started meter");
        Gui.edt(() -> start.exitScreen(0));

        // A meter with readings not posted yet is not changed.
        Gui.edt(() -> mm.function(533));
        MyMunChMeter ch = Gui.window(MyMunChMeter.class);
        assertEquals(mm.Util.get_msg(673) + " : " + mm.Util.get_msg(615), ch.getTitle());
        Gui.edt(() -> ch.handleEnter(0, 0, "W0001"));
        // W0001 still has its unposted reading from tariffAndReadings, so the screen answers with
        // message 675 instead of loading the meter.
        assertEquals(mm.Util.get_msg(675), Gui.dialog());
        // The old meter's last reading 135 after 120 leaves 15 to bill; the new meter starts at 5.
        Gui.edt(() -> ch.handleEnter(0, 0, "W0002"));
        Gui.waitFor(() -> "120.00".equals(ch.getFieldText(ch.prevRFld)), "the meter's reading");
        // Each value is typed and then entered, because the screen derives the consumption on
        // Enter: 135 less the previous 120 gives the 15.00 checked next.
        Gui.edt(() -> { ch.setFieldText("135", ch.currRFld); ch.handleEnter(ch.currRFld, 0, "135"); ch.setFieldText("5", ch.newRFld); ch.handleEnter(ch.newRFld, 0, "5"); });
        Gui.waitFor(() -> "15.00".equals(ch.getFieldText(ch.newRFld - 1)), "the old meter's consumption");
        Gui.edt(() -> ch.Buttons[0].doClick());
        assertEquals(mm.Util.get_umsg(189), Gui.yesNo(true));
        Gui.waitFor(() -> !ch.isShowing(), "the changed meter");
        // The change is kept as a reading of type 11, already posted (Stat 1), holding the old
        // meter's previous, last reading and consumption; the subscriber's meter then starts again
        // at 5.
        assertEquals("ABCDEFGH|11|1|120.00|135.00|15.00", q("select concat_ws('|',Voucher,Type,Stat,Preading,Creading,Qnty) from mreading where SCode='W0002' and Type=11"));
        assertEquals("5.00|5.00", q("select concat_ws('|',Preading,Creading) from munsubscr where SCode='W0002'"));

        // Read 5 to 25 on the new meter: the bill is for 20 and the old meter's 15.
        Gui.sql(DB).createStatement().execute("insert into mreading (Voucher,Type,SCode,TDate,Stat,Preading,Creading,Qnty) values ('00000001',1,'W0002','20260601',0,5,25,20)");
        // Both W0001 and W0002 now have unposted type 1 readings on page 00000001, hence two rows.
        MunBillingTest.post(mm, MunBillingTest.listed(mm, 504, 2));
        String inv = q("select InvNum from mreading where SCode='W0002' and Voucher='00000001' and Type=1");
        assertEquals("35.00", q("select Qnty from strans where Type=11 and Pos=0 and Voucher='" + inv + "'"));
        // The change is now part of that page.
        assertEquals("00000001", q("select Voucher from mreading where SCode='W0002' and Type=11"));
    }

    @Test
    public void subscriberCodeIsChangedAndPrepaidSalesAreImported() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);
        MunSubscriberTest.subscriber(DB, "W0001", 1, 0);
        MunSubscriberTest.subscriber(DB, "W0002", 1, 0);
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            // This reading and transaction belong to W0001, so the code change must move them
            // (checked after the save).
            s.execute("insert into mreading (Voucher,Type,SCode,Stat) values ('00000001',1,'W0001',1)");
            s.execute("insert into transact (Voucher,Type,Pos,Account,Amount,Snum,SType,ULevel) values ('000001',11,0,'130001',80,'W0001',1,9)");
        }
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");

        // Change subscriber code (function 530): a code in use is refused; the new code moves the readings and transactions.
        Gui.edt(() -> mm.function(530));
        MyMunChangeCode c = Gui.window(MyMunChangeCode.class);
        assertEquals("Change subscriber code", c.getTitle());
        Gui.edt(() -> c.handleEnter(0, 0, "W0001"));
        Gui.waitFor(() -> "Ahmad Trading".equals(c.getFieldText(1)), "the subscriber's customer");
        // W0002 already exists, so the new code is refused with "Already exists".
        Gui.edt(() -> c.handleEnter(2, 0, "W0002"));
        assertEquals("Already exists", Gui.dialog());
        Gui.edt(() -> { c.handleEnter(2, 0, "W0009"); c.Buttons[0].doClick(); });
        Gui.waitFor(() -> "W0009".equals(q("select SCode from mreading")), "the readings to move");
        assertEquals("W0002|W0009", q("select group_concat(SCode order by SCode separator '|') from munsubscr"));
        assertEquals("W0009", q("select Snum from transact"));
        Gui.edt(() -> c.exitScreen(0));

        // Prepaid sales (function 453): each line of the file for a known subscriber is an invoice and a receipt.
        File f = new File("target", "prepaid.txt");
        // The line starting with // is skipped; the W7777 line names no known subscriber. The
        // assertions read the W0009 line: 15052026 becomes the date 20260515, 40 the receipt, 100
        // units of W100 at 1.50 and a W200 line at 12.
        Files.writeString(f.toPath(), "// a comment\n1 REF0000123 W0009 x 15052026 101500 40 a b 100 c 12 150\n2 REF0000124 W7777 x 15052026 101500 40 a b 100 c 12 150\n");
        Gui.edt(() -> mm.function(453));
        MyPrePaidSave p = Gui.window(MyPrePaidSave.class);
        assertEquals("Prepaid meters Water", p.getTitle());
        Gui.edt(() -> {
            p.setFieldText(f.getPath(), 0); p.handleEnter(0, 0, f.getPath());
            p.setFieldText("W100", p.ucodeFld); p.handleEnter(p.ucodeFld, 0, "W100");
            p.setFieldText("W200", p.scodeFld); p.handleEnter(p.scodeFld, 0, "W200");
        });
        // Only one of the two sale lines names a known subscriber, so the count is 1.
        Gui.waitFor(() -> "1".equals(p.getFieldText(p.countFld)), "the count of known subscribers");
        Gui.edt(p::OkButton);
        Gui.waitFor(() -> !p.isShowing(), "the import");
        // 150 for the W100 line plus 12 for W200 gives the balance of 162.00.
        assertEquals("130001|162.00|20260515", q("select concat_ws('|',Cust,Balance,TDate) from voucher where Type=11"));
        assertEquals("W100/100.00/1.50/150.00 W200/1.00/12.00/12.00",
                q("select group_concat(concat_ws('/',Item,Qnty,Price,Total) order by Pos separator ' ') from strans where Type=11"));
        assertEquals("130001/40.00/1/W0009/1", q("select concat_ws('/',Account,Amount,Cr,Snum,SType) from transact where Type=2 and Pos=0"));
        // The imported file is kept as readings.old, so it is not imported twice.
        assertFalse(f.exists());
        File old = new File("readings.old");
        // The delete both proves the file was renamed into the working directory and removes it,
        // so a later run starts without it.
        assertEquals(true, old.delete());
    }
}

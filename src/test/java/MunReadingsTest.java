/*
 * Enters, edits and deletes the meter readings of a reading page through the readings screen
 * opened by functions 501, 502 and 505. The page helper fills the header fields and lists the
 * subscribers of the range with Enter on the last one. The tests then type readings row by row,
 * save with the first button and compare the saved mreading rows through reading. Deletion first
 * asks for the service code in a password window, and closes on a wrong code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Meter readings of a reading page (MyMunReadings on screen 65): the consumption is the current
 *  reading less the previous one; entered (function 501), edited (502) and deleted (505). */
public class MunReadingsTest {
    static final String DB = "dw_i19_read";

    /** Fills the page header of a readings screen for subscribers W0001 to W9999 and lists them (Enter on the last header field). */
    static void page(MyMunReadings r, String no) {
        // The header is filled before the list: code range, page number, remark and the four
        // dates, with Enter on the maximum last so the list is built from all the fields above.
        Gui.edt(() -> {
            r.handleEnter(r.fcodeFld, 0, "W0001");
            r.handleEnter(r.tcodeFld, 0, "W9999");
            r.handleEnter(r.readFld, 0, no);
            r.handleEnter(r.readFld + 1, 0, "May");
            // Dates are given as stored strings and turned into the screen's format by
            // getSavedDate; they are set without Enter.
            r.setFieldText(r.Util.getSavedDate("20260501"), r.fdateFld);
            r.setFieldText(r.Util.getSavedDate("20260531"), r.fdateFld + 1);
            r.setFieldText(r.Util.getSavedDate("20260601"), r.readdtFld);
            r.setFieldText(r.Util.getSavedDate("20260615"), r.readdtFld + 1);
            r.handleEnter(r.maxlFld, 0, "50");
        });
    }

    /**
     * Gives null when the subscriber has no reading row, which the assertNull checks rely on.
     */
    static String reading(String code) throws Exception {
        return Gui.query(DB, "select concat_ws('|',Voucher,Type,TDate,Stat,Preading,Creading,Qnty) from mreading where SCode='" + code + "'");
    }

    @Test
    public void readingsAreEnteredWithTheirConsumptionAndEdited() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);
        MunSubscriberTest.subscriber(DB, "W0001", 1, 120);
        MunSubscriberTest.subscriber(DB, "W0002", 1, 40);
        // Stat 1 stops W0002's meter, so the page lists only W0001.
        Gui.sql(DB).createStatement().execute("update munsubscr set Stat=1 where SCode='W0002'");
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");

        Gui.edt(() -> mm.function(501));
        MyMunReadings r = Gui.window(MyMunReadings.class);
        assertEquals("Enter readings / Water", r.getTitle());
        assertEquals("00000001", r.getFieldText(r.readFld));
        page(r, "1");
        // A stopped meter (W0002) is not read.
        Gui.waitFor(() -> "W0001".equals(r.getFieldText(r.subsFld, 0)), "the subscribers to read");
        assertEquals(1, r.Vdata.length);
        assertEquals("Ahmad Trading|120.00", r.getFieldText(r.subsFld + 1, 0) + "|" + r.getFieldText(r.preadFld, 0));
        // 150.5 less the previous 120 gives the 30.50 consumption.
        Gui.edt(() -> r.handleEnter(r.creadFld, 0, "150.5"));
        Gui.waitFor(() -> "30.50".equals(r.getFieldText(r.qntyFld, 0)), "the consumption");
        // A current reading below the previous one is refused.
        Gui.edt(() -> r.handleEnter(r.creadFld, 0, "100"));
        Gui.waitFor(() -> "0.0".equals(r.getFieldText(r.creadFld, 0)), "the refused reading");
        // Re-entered so the saved row holds 150.50 and not the reset value.
        Gui.edt(() -> r.handleEnter(r.creadFld, 0, "150.5"));
        Gui.edt(() -> r.Buttons[0].doClick());
        Gui.waitFor(() -> !r.isShowing(), "the readings to be saved");
        // Stat 0: saved but not posted, so the edit screen can still list it.
        assertEquals("00000001|1|20260601|0|120.00|150.50|30.50", reading("W0001"));
        assertNull(reading("W0002"));
        assertEquals("20260501|20260531|20260601|20260615|May",
                Gui.query(DB, "select concat_ws('|',frDate,toDate,readDate,payDate,Rem) from mreadpage where Voucher='00000001' and Type=1"));

        // Edit readings (function 502) lists the unposted readings of the page; an existing page brings its dates.
        Gui.edt(() -> mm.function(502));
        MyMunReadings e = Gui.window(MyMunReadings.class);
        assertEquals("Edit readings / Water", e.getTitle());
        // Enter on an existing page number loads its saved dates; 20260615 is shown as 15/06/2026.
        Gui.edt(() -> e.handleEnter(e.readFld, 0, "1"));
        Gui.waitFor(() -> "15/06/2026".equals(e.getFieldText(e.readdtFld + 1)), "the page dates");
        page(e, "1");
        Gui.waitFor(() -> "150.50".equals(e.getFieldText(e.creadFld, 0)), "the saved reading");
        Gui.edt(() -> { e.handleEnter(e.creadFld, 0, "155"); e.Buttons[0].doClick(); });
        Gui.waitFor(() -> !e.isShowing(), "the readings to be saved");
        // 155 less 120 gives 35.00.
        assertEquals("00000001|1|20260601|0|120.00|155.00|35.00", reading("W0001"));
    }

    @Test
    public void deletingReadingsNeedsTheServiceCodeAndRestoresTheMeter() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);
        MunSubscriberTest.subscriber(DB, "W0001", 1, 120);
        // The posted reading went from 130 to 150, while the subscriber was created with 120 as
        // its first reading.
        Gui.sql(DB).createStatement().execute("update munsubscr set Preading=130, Creading=150 where SCode='W0001'");
        Gui.sql(DB).createStatement().execute("insert into mreading (Voucher,Type,SCode,Stat,Preading,Creading,Qnty,InvNum) values ('00000001',1,'W0001',1,130,150,20,'')");

        // A wrong service code closes the screen.
        Gui.edt(() -> mm.function(505));
        findFrame bad = Gui.window(findFrame.class);
        // Any code other than Utilities.Scode brings message 102 and no readings screen.
        Gui.edt(() -> { ((PasswordField)bad.Tx).setText("x"); bad.close_fframe(true); });
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        Gui.settle();
        assertTrue(Gui.windows(MyMunReadings.class).isEmpty());

        Gui.edt(() -> mm.function(505));
        findFrame code = Gui.window(findFrame.class);
        Gui.edt(() -> { ((PasswordField)code.Tx).setText(Utilities.Scode); code.close_fframe(true); });
        MyMunReadings d = Gui.window(MyMunReadings.class);
        assertEquals(mm.Util.get_msg(654) + " / " + mm.Util.get_msg(615), d.getTitle());
        page(d, "1");
        // Without a previous page the readings go back to the meter's first reading.
        Gui.edt(() -> d.handleEnter(d.prevRFld, 0, ""));
        assertEquals(mm.Util.get_umsg(219), Gui.yesNo(true));
        Gui.waitFor(() -> "W0001".equals(d.getFieldText(d.subsFld, 0)), "the posted readings");
        // Only the rows marked with F8 are deleted.
        Gui.edt(() -> { d.handleFKey(d.creadFld, 0, java.awt.event.KeyEvent.VK_F8); d.Buttons[0].doClick(); });
        Gui.waitFor(() -> !d.isShowing(), "the readings to be deleted");
        assertNull(reading("W0001"));
        assertEquals("120.00|120.00", Gui.query(DB, "select concat_ws('|',Preading,Creading) from munsubscr"));
    }
}

/*
 * Drives the phone book, the phone list and the dialler through the GUI on the event thread, and
 * checks the modem command text that dialling writes into a port file. One session and database
 * serve both tests. Each test finds a single entry by its first letter in the phone list, opens
 * the dialler from that row, dials, and hangs up with the button or by closing the window. Each
 * test closes the phone list it opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The phone book (function 150), the phone list (function 151) and dialling through the port stand-in. */
public class PhoneTest {
    static MyMenu mm;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw("dw_d1", 1);
        Session.createDatabase(mm);
        // The port stand-in writes the file COMn in java.io.tmpdir: a folder of this run's own.
        dir = Files.createTempDirectory("phonetest").toFile();
        // Later reads build the port file paths from dir itself, so they match wherever the
        // dialler writes.
        System.setProperty("java.io.tmpdir", dir.getPath());
    }

    @Test
    public void savedEntryIsDialledFromThePhoneList() throws Exception {
        Gui.edt(() -> mm.function(150));
        MyPhone p = Gui.window(MyPhone.class);
        Gui.edt(() -> {
            // Enter on field 0 takes the number, fields 1 and 4 get the name and a remark, and
            // Buttons[2] saves.
            p.handleEnter(0, 0, "0791234567");
            p.setFieldText("Ahmad Saleh", 1);
            p.setFieldText("Amman office", 4);
            p.Buttons[2].doClick();
        });
        // name() gives null while the row is missing or the query fails, so the wait keeps polling
        // until the saved name is there.
        Gui.waitFor(() -> "Ahmad Saleh".equals(name("0791234567")), "the saved entry");

        Gui.edt(() -> mm.function(151));
        JList jl = phoneList();
        // The list is filled after the key is handled, so its row count is polled rather than read
        // at once.
        Gui.edt(() -> jl.handleKey(0, 'A'));
        Gui.waitFor(() -> jl.getRowCount() == 1, "the entry in the list");
        // Choosing row 0 opens the dialler with the entry's phone and name already in fields 0 and
        // 1.
        Gui.edt(() -> { jl.selectRow(0); jl.setPoint(0); });
        phoneDial pd = Gui.window(phoneDial.class);
        assertEquals("0791234567", pd.getFieldText(0));
        assertEquals("Ahmad Saleh", pd.getFieldText(1));

        File port = new File(dir, "COM1");
        // Field 3 is put in front of the number: "9" + "0791234567" gives ATDT90791234567. With
        // field 4 at "0" the text lands in COM1; the other test's "1" lands in COM2.
        Gui.edt(() -> { pd.setFieldText("0", 4); pd.setFieldText("9", 3); pd.Buttons[0].doClick(); });
        Gui.settle();
        assertEquals("ATDT90791234567\r", read(port));
        assertTrue(pd.isShowing());
        // While a call is active the button shows message 47; pressing it again hangs up and
        // restores message 43.
        assertEquals(mm.Util.get_umsg(47), pd.Buttons[0].getText());

        Gui.edt(() -> pd.Buttons[0].doClick());
        Gui.settle();
        // The port file keeps what was written before, so the hang-up command follows the dial
        // command.
        assertEquals("ATDT90791234567\rATH\r", read(port));
        assertEquals(mm.Util.get_umsg(43), pd.Buttons[0].getText());
        Gui.edt(jl::close_jframe);
    }

    @Test
    public void closingTheDiallerDuringACallHangsUp() throws Exception {
        // The entry is inserted straight into the table, bypassing the phone book screen; its last
        // three columns stay empty.
        try (Connection c = Gui.sql("dw_d1");
             PreparedStatement s = c.prepareStatement("insert into phonebook values (?,?,'','','')")) {
            s.setString(1, "065550000");
            s.setString(2, "Basel");
            s.execute();
        }
        // The phone list is reached here through menu icon 7 instead of the function number.
        Gui.edt(() -> ((MyMenu1)mm).Icons[7].doClick());
        JList jl = phoneList();
        Gui.edt(() -> jl.handleKey(0, 'B'));
        Gui.waitFor(() -> jl.getRowCount() == 1, "the entry in the list");
        Gui.edt(() -> { jl.selectRow(0); jl.setPoint(0); });
        phoneDial pd = Gui.window(phoneDial.class);
        File port = new File(dir, "COM2");
        Gui.edt(() -> { pd.setFieldText("1", 4); pd.setFieldText("", 3); pd.Buttons[0].doClick(); });
        Gui.settle();
        assertEquals("ATDT065550000\r", read(port));

        // A WINDOW_CLOSING event closes the dialler the way the window's close box does, during
        // the call.
        Gui.edt(() -> pd.dispatchEvent(new WindowEvent(pd, WindowEvent.WINDOW_CLOSING)));
        Gui.settle();
        assertFalse(pd.isShowing());
        assertEquals("ATDT065550000\rATH\r", read(port));
        // After the dialler closes, javax.comm must report COM2 as no longer owned.
        assertFalse(javax.comm.CommPortIdentifier.getPortIdentifier("COM2").isCurrentlyOwned());
        Gui.edt(jl::close_jframe);
    }

    /** The newest shown phone list (a plain JFrame holding the list's table). */
    static JList phoneList() throws Exception {
        // The phone list is an instance of exactly JFrame, which separates it from the screens
        // whose classes extend JFrame.
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class), "the phone list");
        JFrame f = null;
        // The loop keeps the last match in window order, taken as the newest list.
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class) f = w;
        assertEquals(mm.Util.get_msg(46), f.getTitle());
        // The JList is the model under the TableSorter that wraps the table's model.
        return (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
    }

    static String name(String phone) {
        try { return Gui.query("dw_d1", "select Name from phonebook where Phone='" + phone + "'"); } catch (Exception e) { return null; }
    }

    static String read(File f) {
        // A port file not written yet reads as "", so the assertion reports a plain mismatch
        // instead of an exception.
        try { return new String(Files.readAllBytes(f.toPath())); } catch (Exception e) { return ""; }
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import javax.swing.JButton;
import org.junit.Before;
import org.junit.Test;

/** The restaurant of ProgNum 15 (tables, kitchen slips, check-out, invoice summary, notes, order printers). */
public class RestaurantTest {
    static final String DB = "dw_i20_rest";

    /** The base currency, a menu section (type 35), a service class printed in the kitchen (type 5) and two services of the section. */
    static void seedMenu(String db) throws Exception {
        try (Connection c = Gui.sql(db)) {
            c.createStatement().executeUpdate("insert into curency (Code, Name, Units) values ('NIS', 'Shekel', 100)");
            PreparedStatement p = c.prepareStatement("insert into multifl (Code, Remark, Type) values (?, ?, ?)");
            p.setString(1, "1"); p.setString(2, "\u0645\u0634\u0627\u0648\u064a"); p.setInt(3, 35); p.executeUpdate();
            p.setString(1, "K1"); p.setString(2, "\u0627\u0644\u0645\u0637\u0628\u062e"); p.setInt(3, 5); p.executeUpdate();
            p = c.prepareStatement("insert into stock (Item, Name, Type, Class, Sprice, LName, ClassR) values (?, ?, 2, ?, ?, ?, '1')");
            p.setString(1, "S1"); p.setString(2, "\u0634\u0627\u0648\u0631\u0645\u0627"); p.setString(3, "K1"); p.setDouble(4, 20); p.setString(5, "Shawarma"); p.executeUpdate();
            p.setString(1, "S2"); p.setString(2, "\u0634\u0627\u064a"); p.setString(3, ""); p.setDouble(4, 5); p.setString(5, "Tea"); p.executeUpdate();
        }
    }

    /** Windows of the tests run before in this JVM are closed, so the windows waited for are this test's. */
    @Before
    public void closeWindows() throws Exception {
        Gui.edt(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose(); });
        Gui.settle();
    }

    @Test
    public void orderKitchenSlipAndCheckOut() throws Exception {
        MyMenu mm = Session.diwanw(DB, 15);
        Session.createDatabase(mm);
        seedMenu(DB);
        // The receipt printer is the PDF queue (user parameter 17, read as the program start does);
        // service 10 %, no discount, and VAT added (parameter 33 = 0) at 16 %.
        mm.Util.UsersData[0][17] = "PDF";
        mm.Util.UsersData[0][83] = "10";
        mm.Util.UsersData[0][82] = "0";
        mm.Util.UsersData[0][33] = "0";
        Gui.edt(() -> new MyParams4(mm));
        Gui.settle();
        // Service class K1 is printed on the kitchen queue.
        try (Connection c = Gui.sql(DB)) {
            c.createStatement().executeUpdate("insert into recnotes (Code, Type, Pos, Rem) values ('K1', 72, 0, 'KITCHEN')");
        }
        Gui.edt(() -> mm.function(659));
        MyRestTable t = Gui.window(MyRestTable.class);
        // Table 3, then the two dishes from the section's buttons.
        Gui.edt(() -> t.Tables[2].doClick());
        Gui.waitFor(() -> t.CurrTabNum == 3, "table 3 to open");
        Gui.edt(() -> ((JButton)Gui.find(t.sPanel, JButton.class, "\u0634\u0627\u0648\u0631\u0645\u0627")).doClick());
        Gui.edt(() -> ((JButton)Gui.find(t.sPanel, JButton.class, "\u0634\u0627\u064a")).doClick());
        Gui.waitFor(() -> t.getFieldText(t.itemFld, 1).equals("S2"), "the second dish");
        assertEquals("25", t.getFieldText(t.dueFld));
        int kitchen = PrinterTest.jobs("KITCHEN");
        Gui.edt(() -> t.Buttons[2].doClick());
        Gui.waitFor(() -> t.CurrTabNum == 0, "the order to be sent");
        String v = Gui.query(DB, "select Voucher from cashsales where Type=11 and RestTab=3 and Item='S1'");
        assertNotNull(v);
        assertEquals("1", Gui.query(DB, "select Stat from restables where Code='3'"));
        // The kitchen slip of the grill dish went to the kitchen queue and marked its line printed (6);
        // the tea, of no printed class, stays pending (5).
        Gui.waitFor(() -> PrinterTest.jobs("KITCHEN") > kitchen, "a slip on the kitchen queue");
        assertEquals("6", Gui.query(DB, "select Stat from cashsales where Voucher='" + v + "' and Item='S1'"));
        assertEquals("5", Gui.query(DB, "select Stat from cashsales where Voucher='" + v + "' and Item='S2'"));

        // Check-out of table 3: total 25, service 10 % = 2.50, VAT 16 % of 27.50 = 4.40, due 31.90.
        Gui.edt(() -> t.Tables[2].doClick());
        Gui.waitFor(() -> t.CurrTabNum == 3 && t.getFieldText(t.itemFld, 1).equals("S2"), "table 3 to load its order");
        Gui.edt(() -> t.Buttons[1].doClick());
        MyRestCheckOut co = Gui.window(MyRestCheckOut.class);
        assertEquals("25.00", co.getFieldText(co.totFld));
        assertEquals("2.50", co.getFieldText(co.servFld));
        assertEquals("4.40", co.getFieldText(co.vatFld));
        assertEquals("31.90", co.getFieldText(co.dueFld));
        int receipts = PrinterTest.jobs("PDF");
        Gui.edt(() -> { co.setFieldText("1", co.printFld); co.handleEnter(co.paidFld, 0, "50"); });
        Gui.waitFor(() -> co.getFieldText(co.retFld).equals("18.10"), "the change");
        Gui.edt(() -> co.Buttons[0].doClick());
        Gui.waitFor(() -> !co.isShowing() && t.CurrTabNum == 0, "the check-out to close");
        Gui.waitFor(() -> PrinterTest.jobs("PDF") > receipts, "the invoice on the receipt queue");
        assertEquals("0", Gui.query(DB, "select Stat from restables where Code='3'"));
        assertEquals("0", Gui.query(DB, "select max(Stat) from cashsales where Voucher='" + v + "'"));
        assertEquals("2.50", Gui.query(DB, "select format(sum(Service),2) from cashsales where Voucher='" + v + "'"));

        // Posting the day's sales (button 16, MyPostCashSales for the logged-in user) books them as a
        // cash sales invoice of the amount paid and marks the rows posted (1).
        Gui.edt(() -> t.getField(16).FButton.doClick());
        MyPostCashSales post = Gui.window(MyPostCashSales.class);
        String today = mm.Util.setDateStr(1);
        Gui.edt(() -> { post.setFieldText(today, post.fdateFld); post.setFieldText(today, post.tdateFld); post.handleEnter(post.tdateFld, 0, today); });
        Gui.waitFor(() -> !post.getField(0).isEditable(), "the sales to post");
        assertEquals("2", post.getFieldText(post.countFld));
        Gui.edt(() -> post.OkButton());
        Gui.yesNo(true);
        Gui.yesNo(false);
        assertEquals(mm.Util.get_umsg(216), Gui.dialog());
        assertEquals("1", Gui.query(DB, "select min(Stat) from cashsales where Voucher='" + v + "'"));
        assertEquals("31.90", Gui.query(DB, "select format(Balance,2) from voucher where Type=11"));
    }

    /** In English: the rules around an order: no table, reservation and table details, moving a
     *  table, the pre-bill, take-away. */
    @Test
    public void tableRules() throws Exception {
        MyMenu mm = Session.diwanw(DB + "r", 15);
        Session.createDatabase(mm);
        seedMenu(DB + "r");
        mm.Util.UsersData[0][17] = "PDF";
        Gui.edt(() -> new MyParams4(mm));
        Gui.settle();
        mm.Util.Mode = 0;
        Gui.edt(() -> mm.function(659));
        MyRestTable t = Gui.window(MyRestTable.class);
        assertEquals("End of sale", t.Buttons[1].getText());
        assertEquals("Reservation", t.getField(15).FButton.getText());
        // An order needs an item and a table.
        Gui.edt(() -> t.Buttons[2].doClick());
        assertEquals(mm.Util.get_umsg(112), Gui.dialog());

        // Table 5 reserved: it no longer opens for an order, but shows its details.
        Gui.edt(() -> t.getField(15).FButton.doClick());
        MyRestReserve r = Gui.window(MyRestReserve.class);
        Gui.edt(() -> { r.setFieldText("5", 0); r.handleEnter(0, 0, "5"); r.setFieldText("Family at 8", r.remF); r.OkButton(); });
        Gui.waitFor(() -> !r.isShowing(), "the reservation to close");
        assertEquals("10", Gui.query(DB + "r", "select Stat from restables where Code='5'"));
        assertEquals("Family at 8", Gui.query(DB + "r", "select ResRem from restables where Code='5'"));
        // (The last screen read before it is a short one: the menu sections, a generic code screen.)
        Gui.edt(() -> mm.function(746));
        Gui.waitFor(() -> Gui.windows(Screen.class).stream().anyMatch(w -> w.getClass() == Screen.class), "the sections");
        Gui.edt(() -> Gui.windows(Screen.class).stream().filter(w -> w.getClass() == Screen.class).forEach(w -> w.dispose()));
        Gui.edt(() -> t.Tables[4].doClick());
        MyRestTableInfo info = Gui.window(MyRestTableInfo.class);
        // No waiters (salesmen, code type 8) are defined, so the waiter field is hidden.
        assertTrue(!info.getField(info.smanF).isShowing());
        assertEquals("The table is reserved", info.getFieldText(info.statF));
        assertEquals("Family at 8", info.getFieldText(info.resremF));
        Gui.edt(() -> info.CancelButton());
        Gui.waitFor(() -> !info.isShowing() && t.CurrTabNum == 0, "the details to close");

        // An order on table 1 moves to table 2.
        Gui.edt(() -> t.handleEnter(t.tabFld, 0, "1"));
        Gui.edt(() -> ((JButton)Gui.find(t.sPanel, JButton.class, "Tea")).doClick());
        Gui.waitFor(() -> t.getFieldText(t.itemFld, 0).equals("S2"), "the tea");
        Gui.edt(() -> t.Buttons[2].doClick());
        Gui.waitFor(() -> "1".equals(q(DB + "r", "select Stat from restables where Code='1'")), "the order of table 1");
        Gui.edt(() -> t.getField(17).FButton.doClick());
        MyRestTabMove m = Gui.window(MyRestTabMove.class);
        // Only an occupied table can be moved.
        Gui.edt(() -> m.handleEnter(0, 0, "4"));
        assertEquals("The table has no open order", Gui.dialog());
        Gui.edt(() -> { m.handleEnter(0, 0, "1"); m.handleEnter(1, 0, "2"); m.OkButton(); });
        Gui.waitFor(() -> !m.isShowing(), "the move to close");
        assertEquals("2", Gui.query(DB + "r", "select RestTab from cashsales where Item='S2'"));
        assertEquals("0", Gui.query(DB + "r", "select Stat from restables where Code='1'"));
        assertEquals("1", Gui.query(DB + "r", "select Stat from restables where Code='2'"));
        // Moving table 2 onto itself is refused: the move stays open and the tea keeps its order on table 2.
        Gui.edt(() -> t.getField(17).FButton.doClick());
        MyRestTabMove same = Gui.window(MyRestTabMove.class);
        Gui.edt(() -> { same.handleEnter(0, 0, "2"); same.handleEnter(1, 0, "2"); same.OkButton(); });
        Gui.settle();
        assertEquals("2", Gui.query(DB + "r", "select RestTab from cashsales where Item='S2'"));
        assertTrue(same.isShowing());
        Gui.edt(() -> same.CancelButton());
        Gui.waitFor(() -> !same.isShowing(), "the move to close");

        // The pre-bill of table 2 prints on the receipt queue and marks the table printed (2).
        int receipts = PrinterTest.jobs("PDF");
        Gui.edt(() -> t.getField(18).FButton.doClick());
        MyRestTabPrePrint pp = Gui.window(MyRestTabPrePrint.class);
        Gui.edt(() -> { pp.setFieldText("2", 0); pp.OkButton(); });
        Gui.waitFor(() -> !pp.isShowing(), "the pre-bill to close");
        Gui.waitFor(() -> PrinterTest.jobs("PDF") > receipts, "the pre-bill on the receipt queue");
        assertEquals("2", Gui.query(DB + "r", "select Stat from restables where Code='2'"));

        // Take-away: no table (9999); its slip prints on the receipt printer and marks the lines printed.
        int before = PrinterTest.jobs("PDF");
        Gui.edt(() -> t.takeAwayBt.doClick());
        Gui.edt(() -> ((JButton)Gui.find(t.sPanel, JButton.class, "Shawarma")).doClick());
        Gui.waitFor(() -> t.getFieldText(t.itemFld, 0).equals("S1"), "the take-away dish");
        Gui.edt(() -> t.Buttons[2].doClick());
        Gui.waitFor(() -> "6".equals(q(DB + "r", "select Stat from cashsales where RestTab=9999 and Item='S1'")), "the take-away slip");
        assertTrue(PrinterTest.jobs("PDF") > before);

        // A waiter logs in from the keypad screen; a wrong password is refused.
        Gui.edt(() -> t.getField(13).FButton.doClick());
        MyRestLogIn in = Gui.window(MyRestLogIn.class);
        Gui.edt(() -> { in.setFieldText("1", 0); in.setFieldText("99", 1); in.OkButton(); });
        assertEquals(mm.Util.get_umsg(102), Gui.dialog());
        Gui.edt(() -> { in.setFieldText("", 1); in.OkButton(); });
        Gui.waitFor(() -> !in.isShowing(), "the log-in to close");
        assertEquals(mm.Util.getUserName("1") + "/" + mm.Util.get_umsg(96), t.getTitle());
    }

    /** Menu notes reach the order, order printers are assigned from the list of printers, and the
     *  invoice summary shows a paid table's invoice and prints it again. */
    @Test
    public void notesPrintersAndInvoiceSummary() throws Exception {
        String db = DB + "n";
        MyMenu mm = Session.diwanw(db, 15);
        Session.createDatabase(mm);
        seedMenu(db);
        mm.Util.UsersData[0][17] = "PDF";
        Gui.edt(() -> new MyParams4(mm));
        Gui.settle();

        Gui.edt(() -> mm.function(670));
        MyRestNotes n = Gui.window(MyRestNotes.class);
        Gui.edt(() -> { n.setFieldText("\u062d\u0627\u0631", 1, 0); n.handleEnter(1, 0, "\u062d\u0627\u0631"); });
        Gui.waitFor(() -> n.Vdata.length > 1, "a second note row");
        Gui.edt(() -> { n.setFieldText("\u0628\u062f\u0648\u0646 \u0628\u0635\u0644", 1, 1); n.OkButton(); });
        Gui.waitFor(() -> !n.isShowing(), "the notes to close");
        assertEquals("2", Gui.query(db, "select count(*) from recnotes where Code='RESTNOTE' and Type=71"));

        Gui.edt(() -> mm.function(672));
        MyRestPrintDef d = Gui.window(MyRestPrintDef.class);
        assertEquals("K1", d.getFieldText(1, 0));
        javax.swing.JComboBox<?> printers = d.Vdata[0][3 - d.VFstart].CH;
        int kitchen = 0;
        while (!"KITCHEN".equals(printers.getItemAt(kitchen).toString())) kitchen++;
        final int choice = kitchen;
        Gui.edt(() -> { d.setFieldText("" + choice, 3, 0); d.OkButton(); });
        Gui.waitFor(() -> !d.isShowing(), "the printer list to close");
        assertEquals("KITCHEN", Gui.query(db, "select Rem from recnotes where Code='K1' and Type=72"));

        // A note on the grill dish: the note button lists the notes, a note joins the dish's name.
        Gui.edt(() -> mm.function(659));
        MyRestTable t = Gui.window(MyRestTable.class);
        Gui.edt(() -> t.Tables[0].doClick());
        Gui.edt(() -> ((JButton)Gui.find(t.sPanel, JButton.class, "\u0634\u0627\u0648\u0631\u0645\u0627")).doClick());
        Gui.waitFor(() -> t.getFieldText(t.itemFld, 0).equals("S1"), "the dish");
        Gui.edt(() -> t.notesBt.doClick());
        Gui.waitFor(() -> Gui.find(t.sPanel, JButton.class, "\u062d\u0627\u0631") != null, "the note buttons");
        Gui.edt(() -> ((JButton)Gui.find(t.sPanel, JButton.class, "\u062d\u0627\u0631")).doClick());
        int slips = PrinterTest.jobs("KITCHEN");
        Gui.edt(() -> t.Buttons[2].doClick());
        Gui.waitFor(() -> t.CurrTabNum == 0, "the order");
        assertEquals("\u0634\u0627\u0648\u0631\u0645\u0627/\u062d\u0627\u0631", Gui.query(db, "select Rem from cashsales where Item='S1'"));
        Gui.waitFor(() -> PrinterTest.jobs("KITCHEN") > slips, "the slip on the printer the list assigned");
        Gui.edt(() -> t.Tables[0].doClick());
        Gui.waitFor(() -> t.CurrTabNum == 1, "table 1");
        Gui.edt(() -> t.Buttons[1].doClick());
        MyRestCheckOut co = Gui.window(MyRestCheckOut.class);
        Gui.edt(() -> { co.setFieldText("0", co.printFld); co.Buttons[0].doClick(); });
        Gui.waitFor(() -> !co.isShowing(), "the check-out");

        // The invoice summary opens on the last invoice; a customer is set with F7; print reprints it.
        try (Connection c = Gui.sql(db)) {
            c.createStatement().executeUpdate("insert into customers (Code, Name, Type) values ('C001', 'Client', 2)");
        }
        Gui.edt(() -> mm.function(673));
        MyRestInvoice inv = Gui.window(MyRestInvoice.class);
        assertEquals("00000001", inv.getFieldText(0));
        assertEquals("1", inv.getFieldText(inv.tabnumF));
        assertEquals("S1", inv.getFieldText(inv.itemF, 0));
        assertEquals("20.00", inv.getFieldText(inv.totalF));
        Gui.edt(() -> inv.handleFKey(0, 0, java.awt.event.KeyEvent.VK_F7));
        Gui.edt(() -> inv.handleEnter(inv.custF, 0, "C001"));
        Gui.waitFor(() -> "C001".equals(q(db, "select Cust from cashsales where Item='S1'")), "the customer on the invoice");
        int receipts = PrinterTest.jobs("PDF");
        Gui.edt(() -> inv.getField(inv.printF).FButton.doClick());
        Gui.waitFor(() -> PrinterTest.jobs("PDF") > receipts, "the reprint");
        // Print on a number with no sale prints nothing, without failing.
        Gui.edt(() -> inv.handleEnter(0, 0, "99999999"));
        javax.swing.SwingUtilities.invokeAndWait(() -> inv.getField(inv.printF).FButton.doClick());
    }

    /** In rms: with user parameter 79 set, rms starts on the tables (rms.scr 9), stand-alone; its
     *  language button builds the window again in the other language. */
    @Test
    public void rmsStartsOnTheTables() throws Exception {
        String db = "dw_i20_rmst";
        Gui.dropDatabases("rms", db);
        MyUserID ui = Gui.startRms(db);
        Utilities.Maxdate = "21001231";
        Gui.login(ui, "1", "", null);
        for (int i = 0; i < 600 && Gui.windows(MyRMSMain.class).isEmpty(); i++) {
            if (!Gui.windows(disperr.class).isEmpty()) Gui.dialog();
            else Thread.sleep(100);
        }
        while (!Gui.windows(disperr.class).isEmpty()) Gui.dialog();
        MyRMSMain main = Gui.window(MyRMSMain.class);
        Gui.edt(() -> main.getField(4).FButton.doClick());
        MyCreate mc = Gui.window(MyCreate.class);
        Gui.edt(() -> { mc.setFieldText(Utilities.Scode, 1); mc.setFieldText("0", 4); mc.OkButton(); });
        Gui.waitFor(() -> !mc.isShowing(), "MyCreate to close");
        seedMenu(db);
        Gui.edt(() -> { ui.Util.writeUserParam("1", 79); main.dispose(); });
        Gui.settle();

        MyUserID again = Gui.startRms(db);
        Gui.login(again, "1", "", null);
        for (int i = 0; i < 600 && Gui.windows(MyRestTable.class).isEmpty(); i++) {
            if (!Gui.windows(disperr.class).isEmpty()) Gui.dialog();
            else Thread.sleep(100);
        }
        MyRestTable t = Gui.window(MyRestTable.class);
        assertEquals(9, t.ScrNum);
        assertTrue(t.standAlone && t.getField(14).isShowing());
        assertEquals(again.Util.get_msg(48), t.getField(14).FButton.getText());
        Gui.edt(() -> t.getField(14).FButton.doClick());
        Gui.waitFor(() -> Gui.windows(MyRestTable.class).stream().anyMatch(x -> x != t), "the English tables");
        MyRestTable en = Gui.windows(MyRestTable.class).stream().filter(x -> x != t).findFirst().get();
        assertEquals(0, again.Util.Mode);
        assertNotNull(Gui.find(en.sPanel, JButton.class, "Shawarma"));
        assertEquals("Send order", en.Buttons[2].getText());
        // The order of the stand-alone window is saved as in diwanw.
        Gui.edt(() -> en.Tables[6].doClick());
        Gui.edt(() -> ((JButton)Gui.find(en.sPanel, JButton.class, "Tea")).doClick());
        Gui.waitFor(() -> en.getFieldText(en.itemFld, 0).equals("S2"), "the tea");
        Gui.edt(() -> en.Buttons[2].doClick());
        Gui.waitFor(() -> "1".equals(q(db, "select Stat from restables where Code='7'")), "the order of table 7");
        Gui.edt(() -> en.dispose());
    }

    static String q(String db, String sql) {
        try {
            return Gui.query(db, sql);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import javax.swing.JButton;
import org.junit.Test;

/** J92 and J93: the restaurant of ProgNum 15 (tables, kitchen slips, check-out, invoice summary, notes, order printers). */
public class RestaurantTest {
    static final String DB = "dw_i20_rest";

    /** A menu section (type 35), a service class printed in the kitchen (type 5) and two services of the section. */
    static void seedMenu(String db) throws Exception {
        try (Connection c = Gui.sql(db)) {
            PreparedStatement p = c.prepareStatement("insert into multifl (Code, Remark, Type) values (?, ?, ?)");
            p.setString(1, "1"); p.setString(2, "\u0645\u0634\u0627\u0648\u064a"); p.setInt(3, 35); p.executeUpdate();
            p.setString(1, "K1"); p.setString(2, "\u0627\u0644\u0645\u0637\u0628\u062e"); p.setInt(3, 5); p.executeUpdate();
            p = c.prepareStatement("insert into stock (Item, Name, Type, Class, Sprice, LName, ClassR) values (?, ?, 2, ?, ?, ?, '1')");
            p.setString(1, "S1"); p.setString(2, "\u0634\u0627\u0648\u0631\u0645\u0627"); p.setString(3, "K1"); p.setDouble(4, 20); p.setString(5, "Shawarma"); p.executeUpdate();
            p.setString(1, "S2"); p.setString(2, "\u0634\u0627\u064a"); p.setString(3, ""); p.setDouble(4, 5); p.setString(5, "Tea"); p.executeUpdate();
        }
    }

    static void shot(String n) throws Exception {
        java.awt.Rectangle r = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(r), "png", new java.io.File("/tmp/i20/" + n + ".png"));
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
        int kitchen = jobs("KITCHEN");
        Gui.edt(() -> t.Buttons[2].doClick());
        Gui.waitFor(() -> t.CurrTabNum == 0, "the order to be sent");
        String v = Gui.query(DB, "select Voucher from cashsales where Type=11 and RestTab=3 and Item='S1'");
        assertNotNull(v);
        assertEquals("1", Gui.query(DB, "select Stat from restables where Code='3'"));
        // The kitchen slip of the grill dish went to the kitchen queue and marked its line printed (6);
        // the tea, of no printed class, stays pending (5).
        Gui.waitFor(() -> jobs("KITCHEN") > kitchen, "a slip on the kitchen queue");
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
        int receipts = jobs("PDF");
        Gui.edt(() -> { co.setFieldText("1", co.printFld); co.handleEnter(co.paidFld, 0, "50"); });
        Gui.waitFor(() -> co.getFieldText(co.retFld).equals("18.10"), "the change");
        Gui.edt(() -> co.Buttons[0].doClick());
        Gui.waitFor(() -> !co.isShowing() && t.CurrTabNum == 0, "the check-out to close");
        Gui.waitFor(() -> jobs("PDF") > receipts, "the invoice on the receipt queue");
        assertEquals("0", Gui.query(DB, "select Stat from restables where Code='3'"));
        assertEquals("0", Gui.query(DB, "select max(Stat) from cashsales where Voucher='" + v + "'"));
        assertEquals("2.50", Gui.query(DB, "select format(sum(Service),2) from cashsales where Voucher='" + v + "'"));
    }

    static int jobs(String queue) {
        try {
            Process p = new ProcessBuilder("lpstat", "-W", "all", "-o", queue).start();
            return new String(p.getInputStream().readAllBytes()).split("\n", -1).length;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Drives the stock screen the way a user would, then checks what it wrote to the stock, stkxtra
 * and unit tables, and checks that three list functions show an item. The class setup opens one
 * session and database that both tests share. It seeds two price levels into stkxtra before any
 * screen opens, so the price-level dialog has rows to show. Each UI step runs through Gui.edt, and
 * results are awaited with Gui.waitFor or Gui.settle before they are asserted. The helpers row and
 * list find a list frame by its title and scan its model for an item code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Stock items (function 46, MyStock with its price levels, units and picture) and the stock lists (functions 47, 65, 66). */
public class StockTest {
    /**
     * A database name used by no other class shown here, so seeded rows stay apart from theirs.
     */
    static final String DB = "dw_i10_stock";
    /**
     * Set once in start and shared by both tests, so they work in the same session and database.
     */
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        // The session and its tables must exist before the insert below can reach stkxtra.
        mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // Two price levels, as function 158 defines them (PricingTest tests that screen).
        Gui.sql(DB).createStatement().execute("insert into stkxtra (Code,Type,Pos,Name) values ('1',0,0,'Retail'),('2',0,1,'Wholesale')");
    }

    @Test
    public void itemIsSavedWithPricesUnitsAndPicture() throws Exception {
        Gui.edt(() -> mm.function(46));
        MyStock st = Gui.window(MyStock.class);
        // The item code is entered first; the other fields are only typed once the new item is
        // open.
        Gui.edt(() -> st.handleEnter(0, 0, "1001"));
        // Field 0 stops being editable once the code is accepted, which is the sign that the
        // record is ready for the other fields.
        Gui.waitFor(() -> !st.getField(0).isEditable(), "the new item");
        Gui.edt(() -> {
            st.handleEnter(1, 0, "Green tea");
            st.handleEnter(22, 0, "80");
            st.handleEnter(20, 0, "2");   // sale price = cost plus a percentage
            st.handleEnter(21, 0, "25");
        });
        Gui.settle();
        // Cost 80 with a margin of 25 percent gives the sale price in field 25: 80 × 1.25 =
        // 100.00.
        assertEquals("100.00", st.getFieldText(25));
        assertEquals(mm.Util.MyProj.BaseCurr, st.getFieldText(26));

        // F7: the price levels; the second level gets its own price.
        Gui.edt(() -> st.handleFKey(1, 0, java.awt.event.KeyEvent.VK_F7));
        // The price dialog is only filled once it shows, so the test waits for that first.
        Gui.waitFor(() -> st.MPrices.isShowing(), "the price levels");
        // Row 1 is the 'Wholesale' level seeded at Pos 1, and it starts with the item's sale
        // price.
        assertEquals("Wholesale", st.MPrices.getFieldText(1, 1));
        assertEquals("100.00", st.MPrices.getFieldText(2, 1));
        // The text is set and Enter is handled, so the field holds 95 and the screen's enter
        // handling also runs before OK.
        Gui.edt(() -> { st.MPrices.setFieldText("95", 2, 1); st.MPrices.handleEnter(2, 1, "95"); st.MPrices.OkButton(); });
        // F6: the units; the main unit is filled in, a box of 12 is added.
        Gui.edt(() -> st.handleFKey(1, 0, java.awt.event.KeyEvent.VK_F6));
        Gui.waitFor(() -> st.MUnits.isShowing(), "the units");
        MyUnits u = st.MUnits;
        // Row 0 already holds the main unit, shown as "<1>".
        assertEquals("<1>", u.getFieldText(2, 0));
        Gui.edt(() -> {
            u.handleEnter(5, 0, "100.00");
            u.handleEnter(2, 1, "Box");
            u.handleEnter(3, 1, "12");
            u.handleEnter(4, 1, "6291041500213");
            u.OkButton();
        });
        Gui.settle();
        // The box price follows from its relation: 12 × 100.00 = 1200.00.
        assertEquals("1200.00", u.getFieldText(5, 1));
        Gui.edt(() -> st.Buttons[2].doClick());
        // Buttons[2] saves; the test polls the table because the row appears only after the save
        // finishes.
        Gui.waitFor(() -> "Green tea".equals(q("select Name from stock where Item='1001' and Type=1")), "the saved item");
        assertEquals("80.00 100.00 2 25.00", q("select concat(Cprice,' ',Sprice,' ',PriceR,' ',Margin) from stock where Item='1001'"));
        // Both stkxtra rows come back in level order: Retail keeps 100.00 and Wholesale has the
        // 95.00 typed above.
        assertEquals("100.00,95.00", q("select group_concat(Price order by Pos) from stkxtra where Code='1001' and Type=1"));
        // The main unit has relation 1 and the item code as its barcode; the box row keeps the
        // barcode typed for it.
        assertEquals("<1> 1.00 1001 100.00,Box 12.00 6291041500213 1200.00",
            q("select group_concat(concat(UName,' ',URel,' ',BarCode,' ',Price) order by Pos) from unit where Item='1001'"));
        assertEquals(mm.Util.MyProj.Accounts[1], q("select Sacc from stock where Item='1001'"));

        // Saved, the screen moves on to the next item code.
        assertEquals("1002", st.getFieldText(0));
        // The picture: chosen with the right mouse button, copied into the folder "stock" and shown
        // when the item is loaded.
        File pic = Files.createTempFile("item", ".jpg").toFile();
        // An 8×8 JPEG is enough for the picture code to read and show.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", pic);
        // The expected copy is named after the item code, inside a "stock" folder under the
        // working directory.
        File stored = new File("stock", "1001.jpg");
        try {
            Gui.edt(() -> st.setKeyField("1001"));
            Gui.edt(() -> st.ImgLabel.choosePic());
            Gui.waitFor(() -> st.ImgLabel.fc != null && st.ImgLabel.fc.isShowing(), "the file chooser");
            JFileChooser fc = st.ImgLabel.fc;
            Gui.edt(() -> { fc.setSelectedFile(pic); fc.approveSelection(); });
            Gui.waitFor(stored::exists, "the copied picture");
            // Moving to 1002 and back reloads 1001, so the label is filled by loading the item
            // rather than by the choice just made.
            Gui.edt(() -> { st.setKeyField("1002"); st.setKeyField("1001"); });
            Gui.settle();
            assertEquals(stored.getPath(), st.ImgLabel.ImageName);
            assertNotNull(st.ImgLabel.getIcon());
        } finally {
            stored.delete();
            // This removes the folder only when it is empty, so other files there are left alone.
            stored.getParentFile().delete();
            pic.delete();
        }
        Gui.edt(() -> st.exitScreen(0));
    }

    @Test
    public void listsShowTheItems() throws Exception {
        // Item 2001 is written straight to the table, with its sales and purchase accounts taken
        // from MyProj.Accounts, so the lists have a known row.
        Gui.sql(DB).createStatement().execute("insert into stock (Item,Name,Type,Sprice,Scurr,Qnty,Sacc,Pacc) values ('2001','Black tea',1,12.5,'NIS',7,'"
            + mm.Util.MyProj.Accounts[1] + "','" + mm.Util.MyProj.Accounts[4] + "')");
        Gui.sql(DB).createStatement().execute("insert into unit values ('2001',1,0,'Bag',1,'2001',12.5)");
        // List 66 shows the account's name, not its code, so the name is read here to compare.
        String acc = q("select Name from accounts where Code='" + mm.Util.MyProj.Accounts[1] + "'");
        assertTrue(row(47, 366, "2001").contains("Black tea"));
        assertTrue(row(65, 565, "2001").contains("Bag"));
        assertTrue(row(66, 737, "2001").contains(acc));
    }

    /** Runs the list of menu function fn with its default choices and returns the row of the item code. */
    static String row(int fn, int title, String code) throws Exception {
        Gui.edt(() -> mm.function(fn));
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        // OK with the default choices opens the list.
        Gui.edt(cd::OkButton);
        JFrame f = list(mm.Util.get_msg(title));
        // The table's model is a TableSorter that wraps the JList, so rows are read from the
        // unwrapped model in its own order.
        JList jl = (JList)((TableSorter)((JTable)Gui.find(f, JTable.class, null)).getModel()).getModel();
        String found = null;
        for (int r = 0; r < jl.getRowCount(); r++) {
            String row = "";
            for (int c = 0; c < jl.getColumnCount(); c++) row += jl.getValueAt(r, c) + "|";
            // A code matches only as a whole cell that follows another cell, and the last matching
            // row is the one kept.
            if (row.contains("|" + code + "|")) found = row;
        }
        // The list is closed before the assertion, so a failed search does not leave the window
        // open.
        Gui.edt(jl::close_jframe);
        assertNotNull("row of " + code, found);
        return found;
    }

    static JFrame list(String title) throws Exception {
        // Only windows of exactly class JFrame count, so screen subclasses with the same title are
        // skipped.
        Gui.waitFor(() -> Gui.windows(JFrame.class).stream().anyMatch(w -> w.getClass() == JFrame.class && title.equals(w.getTitle())), "the list " + title);
        for (JFrame w : Gui.windows(JFrame.class)) if (w.getClass() == JFrame.class && title.equals(w.getTitle())) return w;
        return null;
    }

    /** Saves an item with its name and sale price on the stock screen (function 46), as a user does. */
    static void item(MyMenu mm, String db, String code, String name, String price) throws Exception {
        Gui.edt(() -> mm.function(46));
        MyStock st = Gui.window(MyStock.class);
        Gui.edt(() -> { st.handleEnter(0, 0, code); st.handleEnter(1, 0, name); st.handleEnter(25, 0, price); st.Buttons[2].doClick(); });
        // A failing query returns false, so the poll simply tries again.
        Gui.waitFor(() -> { try { return name.equals(Gui.query(db, "select Name from stock where Item='" + code + "'")); } catch (Exception e) { return false; } }, "the saved item " + code);
        Gui.edt(() -> st.exitScreen(0));
    }

    /**
     * Errors come back as null, which reads as "not yet" inside waitFor and as a mismatch in
     * assertEquals.
     */
    static String q(String sql) {
        try { return Gui.query(DB, sql); } catch (Exception e) { return null; }
    }
}

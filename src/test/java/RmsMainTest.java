import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import org.junit.Test;

/** In rms: log in, reach MyRMSMain, create the database from button 4, see the item grid. */
public class RmsMainTest {
    @Test
    public void loginCreateDatabaseAndShowItems() throws Exception {
        Gui.dropDatabases("rms", "rmsdata");
        MyUserID ui = Gui.startRms("rmsdata");
        Utilities u = ui.Util;
        Utilities.Maxdate = "21001231";
        Gui.login(ui, "1", "", null);
        // No data database yet: the messages shown on the way are answered until the main window
        // says it has no service classes or items.
        List<String> said = new ArrayList<String>();
        for (int i = 0; i < 600 && !said.contains(u.get_umsg(119)); i++) {
            if (!Gui.windows(disperr.class).isEmpty()) said.add(Gui.dialog());
            else Thread.sleep(100);
        }
        assertTrue(said.contains(u.get_umsg(119)));
        MyRMSMain main = Gui.window(MyRMSMain.class);
        assertEquals(32, main.Fcount);
        assertEquals(u.get_msg(962), main.getTitle());

        Gui.edt(() -> main.getField(4).FButton.doClick());
        MyCreate mc = Gui.window(MyCreate.class);
        Gui.edt(() -> { mc.setFieldText(Utilities.Scode, 1); mc.setFieldText("0", 4); mc.OkButton(); });
        Gui.waitFor(() -> !mc.isShowing(), "MyCreate to close");
        assertEquals("" + (ui.MM.Dbase.Tab_names.length),
                     Gui.query("rmsdata", "select count(*) from information_schema.tables where table_schema='rmsdata'"));

        try (Connection c = Gui.sql("rmsdata")) {
            PreparedStatement p = c.prepareStatement("insert into multifl (Code, Remark, Type) values ('1', ?, 35)");
            p.setString(1, "\u0645\u0634\u0631\u0648\u0628\u0627\u062a");
            p.executeUpdate();
            p = c.prepareStatement("insert into stock (Item, Name, Type, LName, ClassR) values ('C1', ?, 1, 'Coffee', '1')");
            p.setString(1, "\u0642\u0647\u0648\u0629");
            p.executeUpdate();
        }
        // Refresh (button 28) builds the window again, now with the class and its item.
        Gui.edt(() -> main.getField(28).FButton.doClick());
        Gui.waitFor(() -> Gui.windows(MyRMSMain.class).stream().anyMatch(m -> m != main), "the new main window");
        MyRMSMain again = Gui.windows(MyRMSMain.class).stream().filter(m -> m != main).findFirst().get();
        Gui.waitFor(() -> Gui.find(again, JButton.class, "\u0642\u0647\u0648\u0629") != null, "the item button");
        assertNotNull(Gui.find(again, JButton.class, "\u0645\u0634\u0631\u0648\u0628\u0627\u062a"));

        // Button 30 switches to English; the window is built again left to right.
        Gui.edt(() -> again.getField(30).FButton.doClick());
        Gui.waitFor(() -> u.Mode == 0 && Gui.windows(MyRMSMain.class).stream().anyMatch(m -> m != main && m != again), "the English window");
        MyRMSMain en = Gui.windows(MyRMSMain.class).stream().filter(m -> m != main && m != again).findFirst().get();
        Gui.waitFor(() -> Gui.find(en, JButton.class, "Coffee") != null, "the English item name");
        assertTrue(en.getComponentOrientation().isLeftToRight());
    }
}

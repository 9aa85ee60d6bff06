/*
 * Creates a database from an empty server through the creation screen, where the shown security
 * code must be retyped in field 1. A wrong code leaves the screen open and builds no tables. The
 * right code builds the tables and fills the chart of accounts and the default accounts, which the
 * test checks by querying information_schema and the new tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Create the database from the menu (function 69 -> MyCreate). */
public class CreateDatabaseTest {
    @Test
    public void retypedCodeCreatesEveryTableAndTheChart() throws Exception {
        Gui.dropDatabases("dwcreate");
        MyUserID ui = Gui.startDiwanw("dwcreate", 1);
        Utilities.Maxdate = "21001231";
        Gui.login(ui, "1", "", null);
        Gui.window(OurMenu.class);
        MyMenu mm = ui.MM;

        Gui.edt(() -> mm.function(69));
        MyCreate mc = Gui.window(MyCreate.class);
        assertEquals(Utilities.Scode, mc.getFieldText(0).trim());

        // A wrong code is refused: nothing is created and the screen stays.
        Gui.edt(() -> { mc.setFieldText("x" + Utilities.Scode, 1); mc.OkButton(); });
        // A fixed pause is used because a refusal changes nothing that could be polled.
        Thread.sleep(500);
        assertTrue(mc.isShowing());
        assertEquals("0", Gui.query("dwcreate", "select count(*) from information_schema.tables where table_schema='dwcreate' and table_name='multifl'"));

        Gui.edt(() -> { mc.setFieldText(Utilities.Scode, 1); mc.setFieldText("1", 4); mc.OkButton(); });
        // The default accounts are offered once the chart is in.
        assertEquals(mm.Util.get_msg(857), Gui.yesNo(true));
        Gui.waitFor(() -> !mc.isShowing(), "MyCreate to close");
        int tables = mm.Dbase.Tab_names.length;
        // The schema must hold exactly one table more than Tab_names lists; 40 names would give a
        // count of 41.
        assertEquals("" + (tables + 1), Gui.query("dwcreate", "select count(*) from information_schema.tables where table_schema='dwcreate'"));
        // The chart may still be loading after the screen closes, so the count is polled, and a
        // failing query counts as not yet.
        Gui.waitFor(() -> {
            try { return Integer.parseInt(Gui.query("dwcreate", "select count(*) from accounts")) > 0; }
            catch (Exception e) { return false; }
        }, "the chart of accounts");
        assertFalse(Gui.query("dwcreate", "select count(*) from defaccs").equals("0"));
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** Each button of the rms main window opens what its code names (rms.scr screen 16). */
public class RmsButtonsTest {
    static final String DB = "dw_i20_rms";

    /** The class each button opens, by button number (MyRMSMain.sortButtons); null for 28-31, tried apart. */
    static final Class<?>[] OPENS = {null,
        MyUserID.class, UserRights.class, MyUserVars.class, Options.class, MyNewYear.class, MyPhone.class,
        MyPostCashSales.class, MyReport3.class, Restore.class, MyRMSParams.class, MyUserID.class, Backup.class,
        MyReport3.class, MyReport3.class, MyRestInvoice.class, Screen.class, Screen.class, Screen.class,
        MyStock.class, MyService.class, MyCurrency.class, MyRates.class, MyChangeStock.class, MyChangeStock.class,
        MyRestNotes.class, MyRestPrintDef.class, Screen.class};

    /** Windows of the tests run before in this JVM are closed, so the windows waited for are this test's. */
    @Before
    public void closeWindows() throws Exception {
        Gui.edt(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose(); });
        Gui.settle();
    }

    @Test
    public void everyButtonOpensItsScreen() throws Exception {
        Gui.dropDatabases("rms", DB);
        MyUserID ui = Gui.startRms(DB);
        Utilities u = ui.Util;
        Utilities.Maxdate = "21001231";
        Gui.login(ui, "1", "", null);
        // A new data database: the messages on the way are answered until the main window stands.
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

        for (int b = 1; b < OPENS.length; b++) {
            final int k = b;
            List<Window> before = new ArrayList<Window>(Gui.windows(Window.class));
            Gui.edt(() -> main.getField(k).FButton.doClick());
            if (b == 8) Gui.password(Utilities.Scode);
            Gui.waitFor(() -> Gui.windows(Window.class).stream().anyMatch(w -> !before.contains(w) && w.getClass() == OPENS[k]),
                        "button " + k + " to open " + OPENS[k].getName());
            Window w = Gui.windows(Window.class).stream().filter(x -> !before.contains(x) && x.getClass() == OPENS[k]).findFirst().get();
            if (b == 16) assertEquals(u.get_msg(39), ((Screen)w).getTitle());
            if (b == 20) assertEquals(u.get_msg(32), ((Screen)w).getTitle());
            Gui.edt(() -> { for (Window x : Window.getWindows()) if (x.isShowing() && !before.contains(x)) x.dispose(); });
            Gui.settle();
        }
        // 31 asks before it ends the program; "no" keeps the window.
        Gui.edt(() -> main.getField(31).FButton.doClick());
        assertEquals(u.get_umsg(113), Gui.yesNo(false));
        assertTrue(main.isShowing());
        // 29 is the log-in of another user.
        Gui.edt(() -> main.getField(29).FButton.doClick());
        Gui.waitFor(() -> Gui.windows(MyUserID.class).size() == 1, "the log-in");
        Gui.edt(() -> Gui.windows(MyUserID.class).get(0).dispose());
    }
}

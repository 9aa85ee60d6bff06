import org.junit.Test;
public class Scratch7bTest {
    static final String DB = "dw_i7b_scr";
    @Test
    public void run() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        for (String lang : new String[] {"ar", "en"}) {
            Session.option(mm, 606);
            MyChequesImportScr ci = Gui.window(MyChequesImportScr.class);
            snap("/tmp/i7b/606_" + lang + ".png", ci);
            Gui.edt(() -> ci.exitScreen(0)); Gui.settle();
            Session.option(mm, 1410);
            Gui.password(Utilities.Scode);
            MyReport3 r = Gui.window(MyReport3.class);
            snap("/tmp/i7b/1410_" + lang + ".png", r);
            Gui.edt(() -> r.exitScreen(0)); Gui.settle();
            Session.option(mm, 1604);
            Session.option(mm, 320);
            MyCodeDate cd = Gui.window(MyCodeDate.class);
            snap("/tmp/i7b/320_" + lang + ".png", cd);
            Gui.edt(() -> cd.exitScreen(0)); Gui.settle();
            if (lang.equals("ar")) { OurMenu om0 = mm.OM; Gui.edt(() -> mm.function(76)); Gui.waitFor(() -> mm.OM != om0 && mm.OM.isShowing(), "en"); }
        }
    }
    static void snap(String f, java.awt.Window w) throws Exception {
        Thread.sleep(800);
        java.awt.Rectangle b = new java.awt.Rectangle(0, 0, 1280, 1024);
        javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(b), "png", new java.io.File(f));
    }
}

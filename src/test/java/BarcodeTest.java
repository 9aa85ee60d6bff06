import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;

/** Barcode labels (function 341): items chosen, then the labels printed on the PDF queue or saved as an image (F5). */
public class BarcodeTest {
    static final String DB = "dw_i10_barcode";

    @Test
    public void labelsArePrintedAndSavedAsImage() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        StockTest.item(mm, DB, "1002", "Green tea", "12.50");

        Gui.edt(() -> mm.function(341));
        MyBarcodeChoice ch = Gui.window(MyBarcodeChoice.class);
        Gui.edt(() -> ch.handleEnter(1, 0, "1002"));
        Gui.settle();
        // The item brings its name and the barcode of its main unit.
        assertEquals("Green tea", ch.getFieldText(3, 0));
        assertEquals("1002", ch.getFieldText(2, 0));
        Gui.edt(() -> { ch.setFieldText("3", 4, 0); ch.handleEnter(4, 0, "3"); ch.OkButton(); });
        MyBarcode b = Gui.window(MyBarcode.class);
        assertEquals(3, b.Codes.length);
        assertEquals("12.50", b.Prices[0]);

        // F5 on the printer field saves the labels as labels.jpg.
        File img = new File("labels.jpg");
        img.delete();
        try {
            Gui.edt(() -> b.handleFKey(b.pnameF, 0, KeyEvent.VK_F5));
            Gui.waitFor(img::exists, "the label image");
            Gui.settle();
            BufferedImage im = ImageIO.read(img);
            int dark = 0;
            for (int x = 0; x < im.getWidth() / 2; x++)
                for (int y = 0; y < im.getHeight() / 8; y++) if ((im.getRGB(x, y) & 0xff) < 80) dark++;
            assertTrue("bars on the first labels", dark > 200);
        } finally {
            img.delete();
        }

        // OK prints on the chosen printer and keeps the settings as user parameters.
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> { b.setFieldText("" + ParamsTest.choice(b.getField(b.pnameF), "PDF"), b.pnameF); b.setFieldText("3", b.linewF); b.OkButton(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
        assertEquals("3", Gui.userParam(DB, 0, 41));

        // Interleaved 2 of 5 needs an even number of digits.
        StockTest.item(mm, DB, "103", "Mint", "5.00");
        Gui.edt(() -> mm.function(341));
        MyBarcodeChoice odd = Gui.window(MyBarcodeChoice.class);
        Gui.edt(() -> { odd.handleEnter(1, 0, "103"); odd.setFieldText("1", 4, 0); odd.OkButton(); });
        MyBarcode b2 = Gui.window(MyBarcode.class);
        Gui.edt(() -> { b2.setFieldText("1", 0); b2.OkButton(); });
        assertEquals(mm.Util.get_msg(360), Gui.dialog());
        Gui.edt(() -> b2.exitScreen(0));
    }
}

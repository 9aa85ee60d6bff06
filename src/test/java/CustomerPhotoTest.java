/*
 * Checks that a photo chosen for a new exchange-office customer is copied into a local photos
 * folder as the code plus _img.jpg and shown from there. It also checks that F7 opens the ID card
 * under the _id.jpg name. A throwaway 20x20 JPEG is picked through the file chooser that a right
 * click on the picture opens. The finally block removes the picked file and the copy, and removes
 * the folder only when the test created it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.junit.Test;

/** In the exchange office (ProgNum 5): the customer's photo and ID card (MyCustPhoto, ImageLabel). */
public class CustomerPhotoTest {
    @Test
    public void photoChosenForACustomerIsKeptInThePhotosFolder() throws Exception {
        MyMenu mm = Session.diwanw("dw_i9_photo", 5);
        Session.createDatabase(mm);
        try (Connection c = Gui.sql("dw_i9_photo"); Statement s = c.createStatement()) {
            s.execute("insert into curency (Code,Name) values ('NIS','Shekel')");
        }
        Gui.edt(() -> mm.function(50));
        MyCustomer cu = Gui.window(MyCustomer.class);
        Gui.waitFor(() -> "000001".equals(cu.getFieldText(0)), "the next customer code");
        // Field 20 is the photo button: visible in this program and labelled with message 972 plus
        // its F6 key.
        assertFalse(cu.getField(20).isHidden());
        assertEquals(mm.Util.get_msg(972) + "(F6)", cu.getField(20).FButton.getLabel());
        Gui.edt(() -> cu.handleEnter(0, 0, "000001"));
        Gui.waitFor(() -> !cu.getField(0).isEditable(), "the new customer");

        File dir = new File("photos");
        File photo = new File(dir, "000001_img.jpg");
        // Recorded so cleanup deletes the folder only if this test made it.
        boolean hadDir = dir.exists();
        File pick = File.createTempFile("face", ".jpg");
        // A real JPEG file is written so the photo screen has an image it can load.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", pick);
        try {
            Gui.edt(() -> cu.getField(20).FButton.doClick());
            MyCustPhoto ph = Gui.window(MyCustPhoto.class);
            // A right click on the picture opens the file chooser.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(ph.Img, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.META_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
            Gui.waitFor(() -> ph.Img.fc != null && ph.Img.fc.isShowing(), "the file chooser");
            JFileChooser fc = ph.Img.fc;
            Gui.edt(() -> { fc.setSelectedFile(pick); fc.approveSelection(); });
            // The wait ends once the copy has as many bytes as the picked file, which marks the
            // copy as finished.
            Gui.waitFor(() -> photo.length() == pick.length(), "the photo in the photos folder");
            assertEquals(photo.getPath(), ph.Img.ImageName);
            // The chosen photo is shown, loaded from the local file.
            assertEquals(java.awt.MediaTracker.COMPLETE, ((javax.swing.ImageIcon)ph.Img.getIcon()).getImageLoadStatus());
            Gui.edt(ph::OkButton);
            Gui.waitFor(() -> !ph.isShowing(), "the photo screen to close");

            // F7 shows the ID card, kept under its own name.
            Gui.edt(() -> cu.handleFKey(1, 0, KeyEvent.VK_F7));
            MyCustPhoto id = Gui.window(MyCustPhoto.class);
            // The ID card uses the same folder and customer code, with only the suffix changed.
            assertEquals(new File(dir, "000001_id.jpg").getPath(), id.Img.ImageName);
            Gui.edt(id::OkButton);
        } finally {
            // Runs even when a wait fails, so a later run does not find a leftover photo for
            // 000001.
            pick.delete();
            photo.delete();
            if (!hadDir) dir.delete();
        }
        // Closing both photo screens leaves the customer screen open.
        assertTrue(cu.isShowing());
    }
}

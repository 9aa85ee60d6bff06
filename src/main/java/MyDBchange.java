/*
 * Shows a small window that runs one typed SQL statement through the shared Database, after a
 * password check. The constructor builds the layout, centers the frame and shows it. It then
 * attaches the close and button handlers and finally calls checkCode, which closes the frame on a
 * wrong entry. Pressing the button passes the field text to updateWithLog. On success the window
 * closes; on failure an error is shown and the window stays open so the statement can be edited.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MyDBchange extends
        Frame implements MyDefs {
    Database Dbase = null;

    Utilities Util = null;

    MyMenu MM = null;

    XYLayout XY_lo = new XYLayout();

    TextField field;

    Button execb;

    int Fsize = 16;

    int W1 = 600;

    int Yofs = 50;

    public MyDBchange(MyMenu MM1) {
        super("SQL statement");
        MM = MM1;
        Dbase = MM.Dbase;
        Util = MM.Util;

        setLayout(XY_lo);
        setFont(new Font("Tahoma", Font.PLAIN, Fsize));

        field = new TextField(70);
        execb = new Button("EXIC");
        execb.setFont(new Font("Tahoma", Font.PLAIN, Fsize - 2));

        // The field spans x 0 to 600 and the button sits right after it at x 600 with width 50;
        // both are Fsize + 5 = 21 pixels high, so the frame is 650 wide and Fsize + Yofs = 66
        // high.
        add(field, new XYConstraints(0, 0, W1, Fsize + 5));
        add(execb, new XYConstraints(W1, 0, 50, Fsize + 5));
        setSize(W1 + 50, Fsize + Yofs);

        // center the frame on the screen
        Dimension dig = getSize();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Point loc = getLocation();
        // Adds half the leftover screen space to the current location; on a 1920x1080 screen a
        // 650x66 frame moves right by (1920 - 650) / 2 = 635 and down by (1080 - 66) / 2 = 507.
        setLocation((dim.width - dig.width) / 2 + loc.x, (dim.height - dig.height) / 2 + loc.y);
        setVisible(true);

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                Exit();
            }
        });

        execb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleExec();
            }
        });

        // The password prompt runs only after the frame is visible and both listeners are
        // attached, so a failed check can rely on Exit to hide and dispose a fully built window.
        if (!checkCode())
            Exit();
    }

    public void Exit() {
        hide();
        dispose();
    }

    public void handleExec() {
        String Str = field.getText();
        // The whole field text is passed unchanged; when updateWithLog reports false the frame is
        // kept open rather than closed.
        if (!Dbase.updateWithLog(Str, 0))
            Util.showError("Error in executing statement");
        else
            Exit();
    }

    private boolean checkCode() {
        String Code1 = "CHANGEME";
        findFrame ff = new findFrame(null, "Enter Password", "", 0, 0, 8, 5);
        // The entry is trimmed before comparing, so surrounding spaces do not cause a rejection;
        // the same comparison is repeated for the return value.
        if (!ff.Text.trim().equals(Code1))
            Util.showError(Util.get_umsg(102));
        return (ff.Text.trim().equals(Code1));
    }

}

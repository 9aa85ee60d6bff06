/*
 * Paints a JLabel's icon and text a quarter turn round by laying them out in a turned space and
 * then rotating the graphics to match. The preferred size is the ordinary horizontal size with
 * width and height swapped, and paint lays out into the component's height-by-width area before
 * drawing.
 */
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label look that paints the text turned 90 degrees: clockwise (top to bottom) when true,
 * otherwise anti-clockwise (bottom to top). Width and height are swapped accordingly.
 */
public class VerticalLabel extends BasicLabelUI {
    protected boolean clockwise;

    public VerticalLabel(boolean clockwise) {
	this.clockwise = clockwise;
    }

    public Dimension getPreferredSize(JComponent c) {
	Dimension d = super.getPreferredSize(c);
	// A label that would ask for 80 by 16 lying flat asks for 16 by 80.
	return new Dimension(d.height, d.width);
    }

    public void paint(Graphics g, JComponent c) {
	JLabel label = (JLabel)c;
	String text = label.getText();
	Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
	if (icon == null && text == null) return;
	FontMetrics fm = g.getFontMetrics();
	Insets ins = c.getInsets();
	// The view is measured after the turn, so its width comes from the component's height and its
	// height from the width, each less the insets.
	Rectangle view = new Rectangle(ins.left, ins.top, c.getHeight() - ins.top - ins.bottom,
				       c.getWidth() - ins.left - ins.right);
	Rectangle iconR = new Rectangle(), textR = new Rectangle();
	String clipped = layoutCL(label, fm, text, icon, view, iconR, textR);
	Graphics2D g2 = (Graphics2D)g.create();
	AffineTransform tr = g2.getTransform();
	if (clockwise) {
	    g2.rotate(Math.PI / 2);
	    // A clockwise quarter turn about the origin sends the drawing off to the left, so shifting
	    // by the component's width in the turned space brings it back inside.
	    g2.translate(0, -c.getWidth());
	} else {
	    g2.rotate(-Math.PI / 2);
	    // An anti-clockwise turn sends the drawing upward instead, and shifting by the component's
	    // height brings it back.
	    g2.translate(-c.getHeight(), 0);
	}
	if (icon != null) icon.paintIcon(c, g2, iconR.x, iconR.y);
	if (text != null) {
	    // Text is drawn from its baseline, so the ascent is added to the top of the laid-out text
	    // box.
	    int y = textR.y + fm.getAscent();
	    if (label.isEnabled()) paintEnabledText(label, g2, clipped, textR.x, y);
	    else paintDisabledText(label, g2, clipped, textR.x, y);
	}
	g2.setTransform(tr);
	g2.dispose();
    }
}

import java.awt.Component;
import javax.swing.JComponent;

/** Gives a component the tool tip text shown when the mouse rests on it. */
public class ToolTip {
    public ToolTip(String text, Component comp) {
	if (comp instanceof JComponent) ((JComponent)comp).setToolTipText(text);
    }
}

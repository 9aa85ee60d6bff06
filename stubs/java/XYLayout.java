// Stand-in for the absolute layout the screens use (an outside library that can't be had here).
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts each component at its XYConstraints x,y. A width or height of 0 or less means the
 * component's preferred size. The preferred size of the container is the union of the placed bounds.
 */
public class XYLayout implements LayoutManager2 {
    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public void addLayoutComponent(Component comp, Object constr) {
	if (constr instanceof XYConstraints) constraints.put(comp, (XYConstraints)constr);
    }

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {
	constraints.remove(comp);
    }

    private Rectangle boundsOf(Component comp) {
	XYConstraints c = constraints.get(comp);
	if (c == null) c = new XYConstraints(0, 0, 0, 0);
	Dimension pref = comp.getPreferredSize();
	return new Rectangle(c.x, c.y, c.width > 0 ? c.width : pref.width, c.height > 0 ? c.height : pref.height);
    }

    public void layoutContainer(Container parent) {
	synchronized (parent.getTreeLock()) {
	    Insets in = parent.getInsets();
	    for (Component comp : parent.getComponents()) {
		Rectangle r = boundsOf(comp);
		comp.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
	    }
	}
    }

    public Dimension preferredLayoutSize(Container parent) {
	synchronized (parent.getTreeLock()) {
	    Rectangle all = new Rectangle();
	    for (Component comp : parent.getComponents())
		if (comp.isVisible()) all = all.union(boundsOf(comp));
	    Insets in = parent.getInsets();
	    return new Dimension(all.x + all.width + in.left + in.right, all.y + all.height + in.top + in.bottom);
	}
    }

    public Dimension minimumLayoutSize(Container parent) {
	return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
	return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) { return 0.5f; }

    public float getLayoutAlignmentY(Container parent) { return 0.5f; }

    public void invalidateLayout(Container parent) {}
}

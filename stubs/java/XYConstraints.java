// Stand-in for the absolute layout's constraint (an outside library that can't be had here).
/** A component's place in an XYLayout: x, y, and a width and height (0 or less: preferred size). */
public class XYConstraints {
    public int x, y, width, height;

    public XYConstraints(int x, int y, int width, int height) {
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
    }
}

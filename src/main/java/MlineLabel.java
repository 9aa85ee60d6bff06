/*
 * Draws several lines of text, optionally to the right of an image, on an AWT Canvas with a chosen
 * alignment. newLabel splits the text at newlines, and measure turns the current font's metrics
 * into per-line widths, line height and ascent, which paint and the size methods read. Because
 * measure needs a font and its metrics, it runs again from addNotify, setFont and setLabel; before
 * that, widths and line height are zero. When a path is given, the image is fully loaded in the
 * constructor, so its size is known for sizing and for shifting the text right.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.util.StringTokenizer;

public class MlineLabel extends Canvas {
	/**
	 * Alignment values; any value other than LEFT or RIGHT is drawn centred.
	 */
	public final static int LEFT   = 0;
	public final static int CENTER = 1;
	public final static int RIGHT  = 2;

	protected String lines[];
	protected int    num_lines;
	protected int    margin_width;
	protected int    margin_hight;
	protected int    line_hight;
	protected int    line_ascent;
	/**
	 * One width per line, filled by measure; max_width holds the widest.
	 */
	protected int    line_widths[];
	protected int    max_width;
	protected int    alignment = CENTER;
	protected Image  DImage    = null;
	protected Toolkit toolkit  = getToolkit();
	/**
	 * Image size in pixels, both zero when there is no image.
	 */
	protected int    Img_w     = 0;
	protected int    Img_h     = 0;
	
	//************************************************************************
	protected void newLabel(String text) {
		// Break up lines
		StringTokenizer t = new StringTokenizer(text, "\n");
		// Empty lines vanish because StringTokenizer skips consecutive delimiters, so "a\n\nb"
		// gives two lines; the new widths stay zero until measure runs.
		num_lines = t.countTokens();
		lines = new String[num_lines];
		line_widths = new int[num_lines];
		for(int i = 0 ; i < num_lines ; i++)
			lines[i] = t.nextToken();
	} 
	//************************************************************************
	protected void measure() {
		// Obtain the font
		if(getFont() == null) return;
        
		// Compute dimensions 
		FontMetrics fm = getFontMetrics(getFont()); 
		// Returns with nothing changed when no font or metrics are available yet, leaving the
		// earlier sizes in place.
		if(fm == null) return;

		line_hight = fm.getHeight(); 
		line_ascent = fm.getAscent(); 
		max_width = 0; 
		for(int i = 0 ; i < num_lines ; i++) { 
			line_widths[i] = fm.stringWidth(lines[i]); 
			if(line_widths[i] > max_width)    
				max_width = line_widths[i]; 
		} 
		repaint();
	}

	//************************************************************************
	public MlineLabel(String str, int mwidth, int mhight, int align, String IPath) {
		newLabel(str);
		margin_width = mwidth;
		margin_hight = mhight;
		alignment = align;
		// An empty path means no image. The image loads asynchronously, so it is waited for before
		// its sizes are read.
		if(!IPath.equals(""))
			DImage = toolkit.getImage(IPath);
		if(DImage != null) {
			toolkit.prepareImage(DImage, 0, 0, this);
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(DImage, 0);
			// An interrupt ends the wait early, and the sizes read next are -1 if the image has
			// not finished loading.
			try { tracker.waitForID(0); } catch (InterruptedException e) {}
			Img_w = DImage.getWidth(this); 
			Img_h = DImage.getHeight(this); 
		}
		else {
			Img_h = 0;
			Img_w = 0;
		}
	}
 //************************************************************************
	public MlineLabel(String str, int mwidth, int mhight) {
		this(str, mwidth, mhight, CENTER,"");
	}
 //************************************************************************
	public MlineLabel(String str, int align) {
		this(str, 10, 10, align,"");
	}
 //************************************************************************
	public MlineLabel(String str) {
		this(str, 5, 5, CENTER,"");
	}
 //************************************************************************
	public MlineLabel(String str,String IPath) {
		this(str, 5, 5, CENTER,IPath);
	}
 //************************************************************************
	private boolean check_file(String FName) {
		File f = new File(FName);
		if(!f.exists()) {
			return false;
		}
		else {
			return true;
		}

	} 
 //************************************************************************
	public void setLabel(String str) {
		newLabel(str);
		measure();
		repaint();
	}
 //************************************************************************
	public void setFont(Font F) { 
		super.setFont(F); 
		measure(); 
		repaint(); 
	} 
 //************************************************************************
	public void setForeground(Color C) { 
		super.setForeground(C); 
		repaint(); 
	} 
 //************************************************************************
	public void setAlignment(int align) {
		alignment = align;
		repaint();
	}
 //************************************************************************
	public void setMarginWidth(int mwidth) {
		margin_width = mwidth;
		repaint();
	}
 //************************************************************************
	public void setMarginHight(int mhight) {
		margin_hight = mhight;
		repaint();
	}
 //************************************************************************
	public int getAlignment() {
		return alignment;
	}
 //************************************************************************
	public int getMarginWidth() {
		return margin_width;
	}
 //************************************************************************
	public int getMarginHight() {
		return margin_hight;
	}
 //************************************************************************
	public void addNotify() { 
		super.addNotify();
		measure(); 
	} 
 //************************************************************************
	public Dimension preferredSize() { 
		int iheight=0,eheight=0,ewidth=0;
		// Height is the larger of the text block and the image, each plus three margins and one
		// ascent; 2 lines of height 15, ascent 12, margins 5 and no image give 30+15+12 = 57.
		// Width is the widest line plus three margins, the image width and 2, so 100 gives 117.
		iheight = num_lines*line_hight + 3*margin_hight + line_ascent;
		eheight = Img_h + 3*margin_hight + line_ascent;
		ewidth  = max_width + 3*margin_width + Img_w + 2;
		if(iheight > eheight) 
			return new Dimension(ewidth, iheight); 
		else 
			return new Dimension(ewidth, eheight); 
	}
 //************************************************************************
	public Dimension minimumSize() {
		// Same sizes as preferredSize.
		int iheight=0,eheight=0,ewidth=0;
		iheight = num_lines*line_hight + 3*margin_hight + line_ascent;
		eheight = Img_h + 3*margin_hight + line_ascent;
		ewidth  = max_width + 3*margin_width + Img_w + 2;
		if(iheight > eheight) 
			return new Dimension(ewidth, iheight); 
		else 
			return new Dimension(ewidth, eheight); 
	} 
 //************************************************************************
	public void paint(Graphics g) { 
		int x = 0, y = 0 ; 

		Dimension s = size(); 

		// The image sits at the top-left margin and the text is placed to its right.
		if(DImage != null) 
 	      	g.drawImage(DImage,margin_width, margin_hight,this); 


// Output first baseline
		if(num_lines < 1) 
			return;

		// y starts at the first baseline and moves down one line height per line.
		y = margin_hight + line_ascent;

		// Output rest of baselines 
		for(int i = 0 ; i < num_lines ; i++) { 
			switch(alignment) { 
			case LEFT: 
				x = margin_width; 
				break; 
			default: 
				// Centring halves the space left beside the image and the line; a width of 200, no
				// image and a line of 80 give (200-0-80)/2 = 60, plus margin 5, so 65.
				int ext_w = (s.width - Img_w - line_widths[i])/2;
				x = ext_w + margin_width; 
				break; 
			case RIGHT: 
				x = s.width - margin_width - line_widths[i]; 
				break; 
			} 
			// Adjust for Image
			x = x + Img_w;
			g.drawString(lines[i], x, y); 
			y += line_hight;
		} 

	}
	//************************************************************************
}

/*
 * Prints one claim page per row of the list JJ. print treats the page index as a row and takes the
 * customer code and balance from it. It then sizes the font and paints the logo header, an empty
 * footer and the body drawn by printClaim. draw and drawRR turn column and row positions into
 * pixels using the character width Fw and row height Fsize set in print, and they mirror x when
 * Util.Mode is above 0. printClaim prints the customer record followed by free-text notes loaded
 * from claims.txt.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/*
 * Printing a claim
 */
@SuppressWarnings({ "unused", "serial" })
public class MyClaimsPrint implements Printable, MyDefs {
	 MyMenu MM=null;
     Utilities Util = null;
     Database Dbase = null;
     int FixedHT=0, FixedHB=0, pageW=80, Fsize=18, Fw=0, frameW=0, noteLen = 8;
     Font Font1 = new Font ("TimesNewRoman", Font.PLAIN, 15);
     double Total=0.0;
     Graphics2D GG=null;
     FontMetrics FM;
     PageFormat PF=null;
     String Cust="", CustRec="", BalStr="",RCurr = "";
     JList JJ=null;
     MyClaimsPrintStart Mvp;
     MsgFile notesFile;
     
     public MyClaimsPrint (MyClaimsPrintStart T) {
    	 Mvp = T;
    	 JJ = T.JJ;
    	 MM = T.MM;
    	 Util = T.Util;
    	 RCurr = T.RCurr;
    	 Dbase = MM.Dbase;
    	 // Only the first noteLen messages of the notes file are printed, one per row.
    	 this.notesFile = new MsgFile ("claims.txt", noteLen, 2001);
     }
     //----------------------------------------------------------
     // PrintRoutines
	public int print (Graphics g, PageFormat pf, int pi) {
		int i;
		
		i = 0;
		GG = (Graphics2D) g;
		calcW ();
		
		pf = Mvp.Pf;
		Fsize = 18;
	    double width = pf.getImageableWidth();  // page Width
	    double height = pf.getImageableHeight();// page Height
	    
	    if (JJ == null)
	    	return NO_SUCH_PAGE;
	    // A negative index returns the row count rather than a page status.
	    if (pi < 0)
	    	return JJ.getRowCount();
	    
	    if (pi >= JJ.getRowCount())
	    	return NO_SUCH_PAGE;
	    
	    Cust = JJ.getColValue(pi, 0);
	    // A row with an empty customer code or balance returns NO_SUCH_PAGE, which ends the print
	    // job, so later rows are not printed.
	    if (Cust.equals(""))
	    	return NO_SUCH_PAGE;
	    BalStr = JJ.getColValue(pi, 2);
	    if (BalStr.equals(""))
	    	return NO_SUCH_PAGE;
	    
	    GG.setColor (Color.black);

	    // shrink the font until pageW characters fit the width
	    while (true) {
	    	GG.setFont (new Font(Font1.getName(), Font1.PLAIN, Fsize));
	    	FM = GG.getFontMetrics ();
	    	Fw = FM.charWidth ('o');
	    	if (Fw*pageW < width+Fw)
	    		break;
	        Fsize --;
	    }	    
	    // Fsize goes back to 18 for row spacing while the graphics keep the shrunk font, so rows
	    // stay 18 pixels apart.
	    Fsize = 18;
	    GG.translate(pf.getImageableX(), pf.getImageableY());
	    Font1 = new Font(Font1.getName(), Font1.PLAIN, Fsize);
	    FixedHT = Mvp.FixedHT;
	    FixedHB = Mvp.FixedHB;
	    // Paper size 2 halves the header height.
	    if (Mvp.paperSize == 2)
	    	FixedHT = Mvp.FixedHT/2;
	    GG.setClip(0, 0, (int)Math.ceil(width), (int)Math.ceil(FixedHT));
	    
	    //logo
	    int jj = Mvp.Plogo;
	    Header h = null;
	    h = new Header (Util, pf, FixedHT);
		h.prepareH (null, jj);
		h.paint (GG);

		// Footer
		GG.translate(0.0, (int)height - FixedHB);
		GG.setClip(0, 0, (int)Math.ceil(width), (int)Math.ceil (FixedHB));

		FooterFormat Ffoot = new FooterFormat(pf, Util);
		Ffoot.setText ("");
		Ffoot.paint (GG);
		
		// Body of the form
		i = (int)height - FixedHT - FixedHB;
		GG.translate(0.0, -i);
		// entire area to printable part
		GG.setClip(0, 0, (int)Math.ceil(width), (int)Math.ceil(height-FixedHT - FixedHB));

		// now we perform our rendering
		PF = pf;
		printClaim ();

		return PAGE_EXISTS;
	}
	
	public void calcW () {
		// Both widths are fixed at 80 columns, the count the font loop fits to the page.
		int i = pageW = 80;
		frameW = (i);
		pageW = frameW;
	}
	
	private void vline (int x1, int y1, int x2, int y2) {
		int ww = (int)PF.getImageableWidth ();
		if (Util.Mode > 0) {
			x1 = ww - x1 - 1;
			x2 = ww - x2 - 1;
		}
		GG.drawLine(x1, y1, x2, y2);
	}
	
	private void hline (int x1, int y1, int x2, int y2) {
		int ww = (int)PF.getImageableWidth ();
		if (Util.Mode > 0) {
			x1 = ww - x1 - 1;
			x2 = ww - x2 - 1;
		}
		GG.drawLine(x1, y1, x2, y2);
	}

    //----------------------------------------------------------
    // Draw text on pos [col, row]
	// we count space as well
	private void draw (String s, int x, int y) {
		int j, k;
	    int ww = (int)PF.getImageableWidth(); // page Width
	    
	    if (s == null || s.equals(""))
	    	return;
		// y is a row number giving the baseline at y times Fsize. x is a 1-based column, so column
		// 8 with Fw 6 starts at 42, while 0 centres the text.
		j = y * Fsize;
		FM = GG.getFontMetrics();
		k = FM.stringWidth(s);
		
		if (x == 0) { //center
			x = ww / 2  - k / 2;
		} else {
			x = (x - 1) * Fw;
		}
		if (x < 0) 
			x = 0;
		// In mirrored mode the column is measured from the right edge, so the string ends at that
		// position.
		if (Util.Mode > 0) {
			x = ww - x - k;
		}
		
		GG.drawString(s, x, j);
	}
	//----------------------------------------------------------
	// parameter 0=rectangle 1=filled with color 2=filled no border
	private void drawRR (int x, int y, int w, int h, int proc) {
		int ww = (int) PF.getImageableWidth(); // page Width
		Color C = GG.getColor ();
		
		w = w * Fw;
		// Rows are shifted back by one so the box top sits at the previous baseline and encloses
		// the text of row y.
		y = y - 1; // for row 0
		y = y * Fsize;
		h = h * Fsize;
		
		if (x == 0) { //center
			x = (int) (ww / 2  - w / 2);
		} else {
			x = (x - 1) * Fw;
		}
		// A width wider than the page is cut to the page, which is how passing ww columns gives a
		// full-width box.
		if (w > ww) {
			w = (int)ww;
		}
		if (Util.Mode > 0) {
			x = ww - x - w;
		}
		if (x < 0) 
			x = 0;
		
	    y ++;
	    h --;
		// The previous colour is restored so that text drawn afterwards keeps its colour.
		if (proc < 2)
			GG.drawRoundRect(x, y, w, h, 5, 5);
		if (proc >= 1) {
			GG.setColor (new Color(240,240,240));
			GG.fillRoundRect(x, y, w, h, 5, 5);
		}
	    GG.setColor(C);
	}
	//----------------------------------------------------------
	private void printClaim() {
		int x, n, y;     
		String obj, tt, code ;
		int LE1=8, LE2=40;
		x = 1;
		y = 1;
		tt = "";
		
		// An unknown customer leaves the body blank while the page still prints.
		if (!Dbase.FindRec(3, Cust, 0,0))
			return;
		// The record is copied because the lookups below overwrite Find_msg.
		CustRec = Dbase.Find_msg;
		int ww = (int) PF.getImageableWidth(); // page Width

		obj = Util.get_msg(947);
		draw(obj, x, y);
		obj = Util.get_col (CustRec, 1);
		draw(obj, LE1, y);
		// The next text starts one column per character after the previous string.
		draw(Util.get_col (CustRec, 0), LE1 + obj.length(), y);
		obj = Util.setDateStr(1);
		draw(Util.get_msg(74) + ":" + obj, pageW - 10, y);
		y ++;
		
		draw(Util.get_col (CustRec, 1+3), LE1, y);
		tt = Util.get_col (CustRec, 1+5);
		if (!tt.equals("")) {
			draw(Util.get_msg (17), LE2, y);
			draw(tt, LE2 + 7, y);
		}
		y ++;
		
		code = Util.get_col (CustRec, 1+4);
		// Column 5 holds a code that is looked up in table 0; the second column of the match is
		// printed.
		if (!code.equals("") && Dbase.FindRec(0, code, 3, 0)) {
			draw(Util.get_col (Dbase.Find_msg, 1), LE1, y);
		}

		tt = Util.get_col (CustRec, 1+6);
		if (!tt.equals("")) {
			draw(Util.get_msg (18), LE2, y);
			draw(tt, LE2 + 7, y);
		}
		y ++;
		// The grey box is drawn before the balance text so the text lies on top of the fill.
		drawRR (x, y, ww, 2, 2);
		
		obj = Util.get_msg(171);
		draw(obj, x, y);
		obj = BalStr;
		draw(obj, LE1, y);
		if (Dbase.FindRec(10, RCurr, 0,0)) {
			tt = Util.get_col(Dbase.Find_msg, 1);
		} else
			tt = ""; 
		draw(tt, LE1 + obj.length(), y);
		y ++;
		
		// The balance is repeated in words for the report currency.
		tt = MM.amountInLetters(obj, RCurr, Util.Decimals);
		draw(tt, x, y);
		y ++;

		x ++;
		// Notes start one column in, inside a box noteLen rows high.
		drawRR (1, y, ww, noteLen, 0);
		for (n = 0; n < noteLen; n ++) {
			obj = notesFile.get_msg (n);
			draw(obj, x, y ++);
		}
	}
}

/*
 * Prints an exchange voucher on a narrow receipt page through the Java print API, and offers an
 * on-screen preview. The constructor takes the printer job, the default page and the layout data
 * from the exchange object. setPrinter measures the font and sizes the page to the content, but it
 * needs a Graphics first: printCash supplies one from a 1x1 image, and print supplies the job's
 * own. print stacks header, body and footer bands by translating and clipping the graphics.
 * printXchange fills the body through the grid helpers draw and drawRR, which mirror x positions
 * when Mode is above zero.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Date;
import java.util.TimeZone;

  public class MyXchPrint implements Printable, MyDefs
  {
//	layout variables
	Utilities Util = null;
	/**
	 * Header band height in points; setPrinter replaces it with the header image height when an
	 * image exists.
	 */
	int FixedHT = 200;
	int FixedHB = 15;
	int textLines = 14;			    // fixed text lines besides the amount rows
//	Data & Footer section
	int Fsize = 13;				    // font-size
	int Fw = 0;					    // Fw is font_W
	int pageWP;				        // In DIPs (Device Independent Pixels)(1/72)Inch
	int pageWC = 34;		        // page width in characters
	int Tmargin = 10;			    // top margin
	int Lmargin = 5;			    // left margin
	/**
	 * A value above zero mirrors every x coordinate computed in draw and drawRR.
	 */
	int Mode;
	int[] colWidth;
	Graphics GG = null;
	PageFormat PF = null;
	String[] colNames;
	JDF[][] Vdata;
	FontMetrics FM;
	MyXchange Mcash ;
	PrinterJob Pj;
	Header header;

  public MyXchPrint(MyXchange mx)
  {
	Mcash = mx;
	Pj = PrinterJob.getPrinterJob();
	PF = Pj.defaultPage();
	Util = Mcash.Util;
	Mode = Util.Mode;
	colWidth = new int[3];
	colNames = new String[3];
	colWidth[0] = 9;
	colWidth[1] = 14;
	colWidth[2] = 9;
	colNames[0] = Util.get_msg( 43);
	colNames[1] = Util.get_msg(  8);
	colNames[2] = Util.get_msg( 66);
	// In mirror mode the widths are reversed here, and the heading and row loops then read them
	// from the far end through cW.
	if (Mode > 0)
		colWidth = Util.rev_int_arr( colWidth);
	// clone() on a 2-D array copies only the outer array, so the row arrays stay shared with the
	// exchange object; here only its length is used, for sizing and looping.
	Vdata = Mcash.Vdata.clone();
	Pj.setPrintable( this);
  }
  public void printCash() {
	// A 1x1 image Graphics lets setPrinter get font metrics before the print job hands over its
	// own Graphics.
	GG = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
	setPrinter();
	// Registers again with PF after setPrinter has set its paper, so the job uses the sized page.
	Pj.setPrintable( this, PF);
	try {
		Pj.print();
	} catch (Exception PrtException) {
	}
  }
  public void preview() {
	new PrintPreview( this, Util, PF, 0, "Print Preview");
  }
  /**
   * Needs GG, which print and printCash assign, so this may be called only from them.
   */
  public void setPrinter() {
	// pageWP truncates to 226, so Fw = 226 / 34 = 6 points per character column.
	double convBig = 226.7716535433071;			// 8 cm in points
	pageWP = (int)(convBig);
	GG.setFont( new Font( "LucidaBrightRegular", Font.BOLD, Fsize));
	FM = GG.getFontMetrics();
	Fw = (pageWP / pageWC);
	header = new Header( Util, PF, FixedHT);
	header.prepareH( null, 3);
	if (header.theImage != null)
		FixedHT = header.theImage.getHeight( header);
	Paper PaperA4 = PF.getPaper();
	// Page height grows with the rows: with 4 Vdata rows, (4 + 14) * 13 = 234, plus 15 for the
	// footer and 200 for the header, gives 449 points.
	double AnzR = (Vdata.length + textLines) * Fsize;
	double PageHeight = AnzR  + FixedHB + FixedHT;
	if (PF.getOrientation() == PageFormat.PORTRAIT)
        PaperA4.setImageableArea( 0, Tmargin, convBig, PageHeight);
	else
		PaperA4.setImageableArea( 0, Tmargin, convBig, PageHeight);
	PF.setPaper( PaperA4);
  }
  public int print(Graphics g, PageFormat pf, int pi) {
	Graphics2D g2d = (Graphics2D)g;
	GG = g2d;
	// Runs again with the printer's Graphics so the metrics used by draw match the device; it
	// updates the field PF, while the local PF below is the job's pf.
	setPrinter();
	PageFormat PF = pf;
	double pageW = PF.getImageableWidth();		// Removed the Margins to get Width and Height of the printable area.
	double pageH = PF.getImageableHeight();
	// Only page index 0 exists, so the job prints a single page.
	if (pi != 0)
		return Printable.NO_SUCH_PAGE;
	int iX = (int)PF.getImageableX();
	int iY = (int)PF.getImageableY();
//*****************************************************************************************
//	Move the origin to (iX, iY) which is the origin of the printable area in the entire page
	g2d.translate( iX, iY);
	int tempY = 0;
//*****************************************************************************************
//	HEADER Section	Fixed Coordinates
	header = new Header( Util, PF, FixedHT);
	header.prepareH( null, 3);
	g2d.setClip( 0, 0, (int)Math.ceil(pageW), (int)Math.ceil(FixedHT));
	header.paint( g2d);
//	Prepare Y-Location for Body Section
	g2d.translate( 0.0, FixedHT);
//*****************************************************************************************
//	REPORT BODY Section
	tempY = (int)pageH - FixedHT - FixedHB;
	g2d.setClip( 0, 0, (int)Math.ceil(pageW), (int)Math.ceil(tempY));
	printXchange();
	g2d.translate( 0.0, tempY);
//*****************************************************************************************
//	FOOTER Section
	g2d.setClip( 0, 0, (int)Math.ceil(pageW), (int)Math.ceil(FixedHB));
	FooterFormat FF = new FooterFormat( PF, Util);
	FF.setText( "");
	FF.paint( g2d);
	// Moves 60 points (FixedHB * 4) below the footer start, where a centered dot is drawn on the
	// first row.
	g2d.translate( 0.0, FixedHB * 4);
//*****************************************************************************************
//	Trick Printer to print until Footer
	g2d.setClip( 0, 0, (int) Math.ceil(pageW), (int) Math.ceil(Fsize));
	draw( ".", 0, 1);
//*****************************************************************************************
    return Printable.PAGE_EXISTS;
  }
//	Draw String by clipping from (col_C,row_R). Drawing String is Biased at LLc Bottom_Left_corner
  private void draw( String text, int col_C, int row_R) {
	int PW = pageWP;
	// y is the text baseline, so row 3 sits 39 points below the band top.
	int YY = (row_R) * Fsize;
	int WWW = FM.stringWidth( text);
	int XXX;
	// Column 0 centers the text across the page width; any other column starts at (col - 1) * Fw,
	// so column 11 starts at 60 points.
	if (col_C == 0)
		XXX = (((PW / 2) - (WWW / 2)));
	else
		XXX = ((col_C - 1) * Fw);
	// Mirroring uses the text width: a 40-point string at x 60 moves to 226 - 60 - 40 = 126.
	if (Mode > 0)
		XXX = PW - XXX - WWW;
    GG.drawString( text, XXX, YY);
  }

//	Draw RoundedRectangle by clipping from (col_C,row_R). Drawing RR is Biased at TLc Top_Left_corner
  private void drawRR(int col_C, int row_R, int wide_C, int high_R, int EMP) {
//	EMP==0 => Empty , EMP==1 => Shaded , EMP==2 => ColMask
	int PW = pageWP;
	Color cc = GG.getColor();
	int wide = (wide_C * Fw); 
	// The top lies one row above the baseline row, so a box at row R encloses text that draw
	// places at row R.
	int ttop = (row_R - 1) * (Fsize);
	int high = (high_R * Fsize);
	int XXX;
	if (col_C == 0)
		XXX = (((PW / 2) - (wide / 2)));
	else
		XXX = ((col_C - 1) * Fw);
	// Widens the box by one point on each side around the text cells.
	XXX -= 1;
	ttop -= 1;
	high += 2;
	wide += 2;
	if (wide > PW)
		wide = PW;
	if (Mode > 0)
		XXX = PW - XXX - wide;
	if (XXX < 0)
		XXX = 0;
	// EMP 0 and 1 draw the outline and EMP 1 and 2 fill it in light gray; the caller's color is
	// restored afterwards.
	if (EMP < 2)
	    GG.drawRoundRect( XXX, ttop, wide, high, 5, 5);
	if (EMP >= 1) {
		GG.setColor( Color.lightGray);
		GG.fillRoundRect( XXX, ttop, wide, high, 5, 5);
		}
	GG.setColor( cc);
  }

  private void printXchange()
  {
	int col = 1;
	int Row = 1;
	// Example: a centered 20-column box is 122 points wide and starts at x 52, behind the voucher
	// title.
	drawRR( 0, Row, 20, 1, 1);
	String sO = Util.get_msg(87);
	draw( sO + " : " + Mcash.Voucher, 0, Row++);
	// The VAT line appears only when the registration is not blank, and it shifts every later row
	// down by one.
	if (!Util.MyProj.VATreg.trim().equals(""))
	{
		draw( Util.get_msg(223) + ":" + Util.MyProj.VATreg, 0, Row++);
	}
	Row++;
	col = 1;
	int fw = pageWC;
	// A 10-column shaded tab holds the section title, and the next row gets a 35-column
	// (212-point) fill for the column headings.
	drawRR( col, Row, 10, 1, 1);
	Row++;
	drawRR( col, Row, fw - col + 2, 1, 2);
	draw( Util.get_msg(434), col+1, Row-1);
//	Title Line Section ALL1
	int Xcol = col;
	for ( int C=0; C < colWidth.length; C++)
	{
		sO = colNames[C];
		draw( sO, Xcol, Row);
		int cW = C;
		if (Mode > 0) cW = colWidth.length - C - 1;
		Xcol += colWidth[cW];
	}
	Row++;
	for ( int R=0; R < Vdata.length; R++)
	{
		int Ycol = col;
		sO = Mcash.getAmount( 0, R);
		// A row whose first-set amount is empty is skipped without using a print row, so only
		// filled currencies appear.
		if (sO.equals("")) continue;
 		for ( int C=0; C < colWidth.length; C++)
		{
			if (C == 0)
				sO = Mcash.getAmount( 0, R);
			else if (C == 1)
				sO = Mcash.getCurrName( R);
			else
				sO = Mcash.getFieldText( 8, R);
			draw( sO, Ycol, Row);
			int cW = C;
			if (Mode > 0) cW = colWidth.length - C - 1;
			Ycol += colWidth[cW];
		}
		Row++;
	}
	Row++;								// Jump for Voucher blank line
	drawRR( col, Row, 10, 1, 1);
	Row++;
	drawRR( col, Row, fw - col + 2, 1, 2);
	Row -= 1;
	draw( Util.get_msg(435), col+1, Row);
	Row += 1;
//	Title Line Section ALL2	
	Xcol = col;
	for ( int C=0; C < colWidth.length; C++)
	{
		sO = colNames[C];
		draw( sO, Xcol, Row);
		int cW = C;
		if (Mode > 0) cW = colWidth.length - C - 1;
		Xcol += colWidth[cW];
	}
	Row++;
	// Same layout for the second amount set, with field 12 in the third column.
	for ( int R=0; R < Vdata.length; R++)
	{
		int Ycol = col;
		sO = Mcash.getAmount( 1, R);
		if (sO.equals("")) continue;
 		for ( int C=0; C < colWidth.length; C++)
		{
			if (C == 0)
				sO = Mcash.getAmount( 1, R);
			else if (C == 1)
				sO = Mcash.getCurrName( R);
			else
				sO = Mcash.getFieldText( 12, R);
			draw( sO, Ycol, Row);
			int cW = C;
			if (Mode > 0) cW = colWidth.length - C - 1;
			Ycol += colWidth[cW];
		}
		Row++;
	}
	Row += 2;							// Jump for Footer blank line
	int Ycol = col;
	Date dt = new Date();
	int Hh;
    if (TimeZone.getDefault().inDaylightTime( dt))
		Hh = dt.getHours();
	else
		Hh = dt.getHours();
	int Mm = dt.getMinutes();
	// The date goes at column 1, and the time goes at column 24 (x 138 before mirroring) on the
	// same row.
	String sD = Util.get_msg(74) + ":" + Util.setDateStr( 1);
	draw( sD, Ycol, Row);
	// Zero-pads the hours and minutes to two digits, so 9:05 becomes "09:05".
	String tT = (Hh < 10) ? "0" : "";
	tT += Integer.toString(Hh).trim() + ":";
	tT += (Mm < 10) ? "0" : "";
	tT += Integer.toString(Mm).trim();
	draw( Util.get_msg(295) + ": " + tT, pageWC-10, Row++);		// Prn Time
	draw( Util.get_msg(296) + "  :" +
		  Util.getUserParam( 1), Ycol, Row++);
	Row++;
	// The last line is centered across the page.
	draw( Util.getUserParam( 63), 0, Row);
  }

}

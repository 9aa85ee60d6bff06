/*
 * Prints a JList's table as pages, each with a header and logo, an optional customer-name line,
 * positioned header labels and a footer with page numbers. Each page carries one slice of table
 * rows, scaled to fit the width. Footer text lines are added after the last row on the last page.
 * One constructor passes the row count to an OurPrinter, which supplies the page range and logo
 * flag. The other builds a PrinterJob directly, so every page is printed. print recomputes the
 * page count on every call, and right-to-left mode mirrors alignment.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JTable;
import javax.swing.RepaintManager;

//=======================================
//Class JReport

public class JReport implements Printable {
	JTable tableView ;
	Utilities Util=null;		
	/**
	 * FirstP and LastP form the zero-based page range. HHi and FHi are the header and footer band
	 * heights, and FixedH is their sum plus TitleH.
	 */
	int FirstP=0,LastP=9999,HHi=60,FHi=20,TitleH,FooterH,FixedH;
	/**
	 * Font size, and also line spacing, for the table footer lines.
	 */
	int FtxtH=9;
	int Plogo=0;
	String Title="";
	JList JL;
	double RowHeight;
	OurPrinter Op=null;
	PageFormat Pf=null;
	PrinterJob Pj=null;
	//--------------------------------------------------- 
	public JReport(JList JL, String t){
		this.JL = JL;
		tableView=JL.tableView;
		Util=JL.MM.Util;
		RowHeight=tableView.getRowHeight();
		// The cast applies to RowHeight alone. For example, 16-pixel rows with 2 header lines give
		// TitleH 32 and FixedH 60+20+32 = 112.
		TitleH=(int) RowHeight*JL.getHeaderH();		
		FixedH=HHi+FHi+TitleH;		
		Op=new OurPrinter(this,JL,(tableView.getRowCount() + JL.getFooterH()),
				(int)RowHeight,FixedH, t);
	}
	//  Create a printable job for a table with custom header and footer.
	public JReport(JList JL, boolean b){
		this.JL = JL;
		tableView=JL.tableView;
		Util=JL.MM.Util;
		RowHeight=tableView.getRowHeight();
		TitleH=(int) RowHeight*JL.getHeaderH();		
		FixedH=HHi+FHi+TitleH;		
		// Op stays null on this path, so print uses every page and logo flag 1.
		Pj=PrinterJob.getPrinterJob();
		Pf= new PageFormat(); 
		Pj.setPrintable(this);
	}
	public int print(Graphics gr, PageFormat pf, int pageNumber) throws PrinterException{
		double scale=1.0;
		Graphics2D g2 = (Graphics2D)gr;
		if (Op != null){
			// Op's MinP and MaxP are one-based and converted here to zero-based.
			FirstP=Op.MinP-1;LastP=Op.MaxP-1;Plogo=Op.Plogo;
		} else {LastP=9999;FirstP=0;Plogo=1;} // without the printer dialog every page prints
		int rh =(int) RowHeight, tw, FontH, Font_Desc, i, y,nx,ny,sx,sy;
		String P;
		double ww = pf.getImageableWidth();
		double hh = pf.getImageableHeight();
		FontMetrics fm = g2.getFontMetrics();
		FontH = fm.getHeight();
		Font_Desc = fm.getDescent();
		double HHH = tableView.getTableHeader().getHeight();
		double tw0 = tableView.getColumnModel().getTotalColumnWidth();
		
		// Tables wider than the page are shrunk. For example, 936 pixels on a 468-wide page gives
		// scale 0.5.
		if (tw0 >= pf.getImageableWidth()) scale=pf.getImageableWidth()/tw0;
		
		// The space left after the fixed bands is divided by the scaled row height, less one row.
		// For example, (648-112)/(16*0.5) = 67, minus 1 gives 66.
		int rowsOnPage = (int)( (hh - (FixedH) )/(rh*scale) ) - 1;
		// When all rows fit but the rows plus footers do not, the page is cut one row short so
		// footers spill onto a second page. For example, 60 rows with 10 footers gives 59 rows per
		// page and 2 pages.
		if (tableView.getRowCount()<rowsOnPage && tableView.getRowCount() 
				+ JL.getFooterH()  > rowsOnPage) 		
			rowsOnPage = tableView.getRowCount() - 1;
		// Ceiling division of rows plus footer lines by rows per page.
		int totalNumPages = (int) (tableView.getRowCount() + JL.getFooterH())/rowsOnPage;
		if((tableView.getRowCount() + JL.getFooterH())%rowsOnPage > 0) totalNumPages += 1;				
		if (LastP + 1 > totalNumPages) LastP = totalNumPages - 1;				
		double pageHeight = rowsOnPage * rh;
		// A negative page number returns the page count rather than a Printable status.
		if (pageNumber < 0) return totalNumPages;			
		// Return NO_SUCH_PAGE if the page number is too big		
		if(pageNumber > LastP ) return Printable.NO_SUCH_PAGE;
		// Pages before the range are reported as existing, but nothing is drawn on them.
		if (pageNumber < FirstP) return Printable.PAGE_EXISTS;		
		RepaintManager.currentManager(tableView).setDoubleBufferingEnabled(false);
		// Counted in rows left from this page's start, not in pixels; it is multiplied by rh only
		// on the last page.
		int lastPageHeight= tableView.getRowCount()- rowsOnPage*pageNumber;
		if (pageNumber + 1 == totalNumPages && JL.Footers!=null)
				FooterH=FtxtH*JL.getFooterH();
		else FooterH=0;
		g2.setPaint(Color.black);
		g2.setBackground(Color.white);
		// push user program header
		g2.translate(pf.getImageableX(),pf.getImageableY());		
		Header hh2 = new Header(Util,pf,HHi);
		hh2.prepareH(tableView,Plogo);
		hh2.paint(g2);
		if (!JL.MM.OM.CustName.equals("")){
			P=JL.MM.OM.CustName ;
			P=Util.get_umsg(231)+ " : " + P;
			tw=fm.stringWidth(P);
			sx = (int)(ww/2.)-tw/2;
			Color save=g2.getColor ();
			g2.setColor(Color.lightGray);
			// The gray box spans from -FHi+1 to 1, behind a name drawn at baseline 0 and centered.
			g2.fillRoundRect(sx-1,-FHi+1,tw+2,FHi,3,3);
			g2.setColor(save);
			g2.drawString(P,sx,0);
			}
		FontMetrics fontMetrics = g2.getFontMetrics();
	    int fontHeight = fontMetrics.getHeight();
	    int s0=g2.getFont().getSize();
		if (JL.HLabels != null){
			for (i = 0; i < JL.HLabels.length; i++){
				tw=fontMetrics.stringWidth(JL.HLabels[i].getText());
				// A negative X counts as 1 and zero centers the label. Otherwise the label sits nx
				// font sizes from the left, or (nx-1) from the right in right-to-left mode. For
				// example, nx 3 at size 12 gives x 36.
				if (JL.HLabelsX[i] < 0)nx=1;else nx=JL.HLabelsX[i];
				if (nx==0)sx = (int)(ww/2.)-tw/2;//center
				else {
					if(Util.Mode>0)sx = (int)ww-tw-(nx-1)*s0;
					else sx = nx*s0;
				}
				// A positive Y is a line number; otherwise the label's index+1 is used. The result
				// is offset below the HHi header band.
				if (JL.HLabelsY[i] > 0) ny = JL.HLabelsY[i]; else ny=i+1;
				sy = ny*fontHeight+HHi;
				g2.drawString(JL.HLabels[i].getText(),sx,sy);
				}
			}
		// push user program footer
		int yf= (int) Math.ceil(pageHeight*scale) +FixedH-FHi+rh;
		g2.translate(0,yf);
		g2.setClip(0, 0, (int) ww, FHi);
		FooterFormat ff = new FooterFormat(pf,JL.MM.Util);
		ff.setPages(pageNumber, totalNumPages);
		if (!JL.prLogo)ff.prLogo=false;
		if (!JL.prDate)ff.prDate=false;
		ff.paint(g2);
		// pop back user program	
		g2.translate(0,-yf);
		// pop back to draw table
		g2.translate(0, TitleH+HHi);
		g2.scale(scale,scale);
		double ww0=ww/scale;
		int hDiff=(int)(ww0-tw0);
		// In right-to-left mode, the leftover width shifts the table to the right edge. For
		// example, 468 pixels of page with a 400-pixel table gives hDiff 68.
		if (Util.Mode > 0) g2.translate(hDiff,0);
		g2.setClip(0,0,(int)tw0,(int)HHH);		
		tableView.getTableHeader().paint(g2); 
		// push layer and draw table
		g2.translate(0, HHH);
		// Shifts up by the rows of earlier pages, so this page's slice lands under the header. For
		// example, page index 2 with 66 rows of 16 pixels shifts by 2112. The clip then keeps only
		// that slice.
		g2.translate(0, -pageNumber * pageHeight);
		if (pageNumber + 1 == totalNumPages) {
			int newHeight = (int) Math.ceil(rh * lastPageHeight);
			g2.setClip(0, (int)(pageHeight * pageNumber), (int) Math.ceil(tw0), newHeight);
		} else {
			int newHeight = (int) Math.ceil(pageHeight);
			g2.setClip(0, (int)(pageHeight * pageNumber), (int) Math.ceil(tw0), newHeight);
		}
		tableView.paint(g2);
		if (Util.Mode > 0) g2.translate(-hDiff,0);
		// Draw table footers if pageNumber +1 == totalNumPages
		if(FooterH>0){
			// Moves below the last table row, then undoes the scaling so footer text is drawn at
			// FtxtH unscaled.
			g2.translate(0, rh*tableView.getRowCount());
			g2.scale(1/scale,1/scale);			
			ww0=ww0*scale;
			y=FtxtH;
			g2.setFont(new Font(g2.getFont().getName(), Font.PLAIN, FtxtH));
			fm = g2.getFontMetrics();
			g2.setClip(0,0,(int)ww0,JL.getFooterH()*y);
			if (JL.Footers!=null){
				for (i = 0; i < JL.Footers.length; i++){
					tw=fm.stringWidth(JL.Footers[i]);
					// A FootersX of zero centers the line. Otherwise it is an offset from the
					// left, or from the right edge in right-to-left mode. Lines are spaced FtxtH
					// apart.
					if (JL.FootersX[i]==0)sx = (int)(ww0/2.)-tw/2;//center
					else {
						if(Util.Mode>0)sx = (int)ww0-tw-JL.FootersX[i];
						else sx=JL.FootersX[i];
					}
					sy = y *(i+1);
					g2.drawString(JL.Footers[i],sx,sy);
					}
				}
			}
		// Double buffering was turned off at the start of painting and is restored here.
		RepaintManager.currentManager(tableView).setDoubleBufferingEnabled(true);
		return Printable.PAGE_EXISTS;
	}   // end of print()
//_______________________________________________________
}

/*
 * Writes the rows of a Swing table to a PDF file by reusing a Printable page layout. save opens
 * the PDF document and calls print with index -1 only to learn the page count, then sets LastP
 * from that count. It then calls print once per page, each time on the graphics of a fresh
 * PdfTemplate. Each page gets a header block with logo and labels, a page footer, and the scaled
 * table header above the rows for that page, plus footer text lines on the last page. FirstP and
 * LastP bound which pages print paints.
 */
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JTable;
import javax.swing.RepaintManager;

public class saveAsPdf implements Printable {
	JTable tableView;
	Utilities Util=null;
	/**
	 * Page range that print paints, both ends inclusive; save sets LastP to the last page, and
	 * print lowers it when it exceeds the computed page count.
	 */
	int FirstP=0,LastP=0;
	/**
	 * Fixed band heights in points; FixedH adds the header, footer and title bands so print can
	 * subtract them from the imageable height.
	 */
	int HHi=60,//Header Hi
		FHi=20,//Footer Hi
		TitleH,FooterH,FixedH,
		FtxtH=9,//Footer Text Hi
		Plogo=0;
	String Title="", Fname="";
	JList JL;

	double RowHeight;
	/**
	 * When fullName is false, a numbered name is picked if FName.pdf already exists. TitleH is the
	 * row height times JL's header line count; e.g. rows of 16 and 3 header lines give 48, so
	 * FixedH is 60+20+48=128.
	 */
	public saveAsPdf(JList JL,String FName,boolean fullName,int Plogo) {
		this.JL=JL;
		this.tableView = JL.tableView;
		Util=JL.MM.Util;
		if (fullName) Fname=FName+".pdf";
		else makeFileName(FName);
		this.Plogo=Plogo;
		RowHeight=tableView.getRowHeight();
		TitleH=(int)RowHeight*JL.getHeaderH();
		FixedH=HHi+FHi+TitleH;
	}
	/**
	 * Probes FName.pdf first, then FName00.pdf, FName01.pdf and so on until a name is free.
	 * Numbers below 10 get a leading zero, so n=3 gives FName03.pdf, and from 10 on the number is
	 * used as is.
	 */
	private void makeFileName(String FName) {
		int n=0;
		String Tname=FName+".pdf";
		File f=new File(Tname);
		if (f.exists()) {do {
			Tname=FName;
			if (n<10) Tname+="0";
			Tname+=Integer.toString(n++);
			Tname+=".pdf";
			f=new File(Tname);
		} while (f.exists());
		}
		Fname=Tname;
	}
	/**
	 * With pIndex -1 it returns only the page count; otherwise it paints page pIndex and returns
	 * PAGE_EXISTS, or NO_SUCH_PAGE past LastP.
	 */
	public int print(Graphics g, PageFormat pf, int pIndex)
	throws PrinterException {
		double scale,NwW,tW;
		double tableWidth;
		scale=1;
		Graphics2D g2 = (Graphics2D) g;
		int RowH=(int)RowHeight;
		//Init Width & Hight&NumofRows in Page	
		double pageWidth = pf.getImageableWidth();
		double pageHeight = pf.getImageableHeight();
		FontMetrics fm = g2.getFontMetrics();
		fm.getHeight();
		fm.getDescent();

		double headerHeight = tableView.getTableHeader().getHeight();
		tableWidth = tableView.getColumnModel().getTotalColumnWidth();
		// Tables wider than the imageable width are shrunk uniformly; narrower ones keep scale 1.
		if (tableWidth >= pf.getImageableWidth()) {
			scale = pf.getImageableWidth() / tableWidth;
		}

		// Rows that fit after the fixed bands, minus one spare row; e.g. height 700, FixedH 128,
		// row height 16 and scale 1 give (572/16)=35, so 34 rows.
		int RowsPerPage = (int) ((pageHeight - FixedH ) / (RowH*scale)) - 1;

		// When all rows fit but the footer lines would not, the page holds one row fewer so that
		// row and the footer move to a second page.
		if (tableView.getRowCount() < RowsPerPage & tableView.getRowCount()+JL.getFooterH() > RowsPerPage) {
			RowsPerPage = tableView.getRowCount() - 1;
		}


		// Footer lines count as rows in a ceiling division; e.g. 30 rows plus 5 footer lines at 29
		// per page give 35/29=1 remainder 6, so 2 pages.
		int PageNo = (tableView.getRowCount() + JL.getFooterH())/RowsPerPage;
		if ((tableView.getRowCount() + JL.getFooterH())%RowsPerPage>0) PageNo++;
		if (LastP +1>PageNo) LastP=PageNo-1;
		double H=RowH* RowsPerPage;

		if (pIndex< 0) {return PageNo;}
		if (pIndex > LastP) return NO_SUCH_PAGE;
		if (pIndex < FirstP) { return pIndex;
		}

		RepaintManager currentManager = RepaintManager.currentManager(tableView);
		currentManager.setDoubleBufferingEnabled(false);  

		// Rows remaining from this page onward; on the last page it sets the clip height.
		int RcToPrint=tableView.getRowCount()-RowsPerPage*pIndex;
		// Footer text height is reserved only on the final page.
		if (pIndex+1==PageNo && JL.Footers!=null)
			FooterH=FtxtH*JL.getFooterH(); else FooterH=0;
	
		// Header Start
		g2.setPaint(Color.black);
		g2.setBackground(Color.white);
		// Moves the origin to the imageable corner so every later offset is relative to it.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		Header header= new Header(Util,pf,HHi);			
		header.prepareH(tableView,Plogo);
		header.paint(g2);

		fm = g2.getFontMetrics();
		int FontH = fm.getHeight();
		int FontS = g2.getFont().getSize();
		// For each non-blank header label, X 0 centres it and a negative X counts as 1. Other X
		// values count font sizes from the left, or from the right edge when Util.Mode is above
		// zero. Y defaults to i+1 and counts font heights below the header band.
		if (JL.HLabels != null) for (int i=0; i<JL.HLabels.length; i++) {
			if (!JL.HLabels[i].getText().trim().equals("")) {
				int SW = fm.stringWidth(JL.HLabels[i].getText());
				int x=JL.HLabelsX[i]<0? 1:JL.HLabelsX[i];
				if (x==0) x=(int)(pageWidth / 2.0) - (SW / 2);
				else if (Util.Mode>0) x=(int)pageWidth-SW-(x-1)*FontS;
				else x=x*FontS;
				int y=JL.HLabelsY[i]>0? JL.HLabelsY[i]:i+1;
				y=FontH*y+HHi;
				g2.drawString(JL.HLabels[i].getText(), x, y );
			}
		}

		// Vertical offset of the page footer: the scaled row block plus the header and title bands
		// plus one row. The footer is drawn inside a clip FHi tall, then the translation is
		// undone.
		int nr=(int)(Math.ceil(H*scale))+ FixedH-FHi+ RowH;
			
		//Footer Start
		g2.translate(0f,nr);
		g2.setClip(0, 0, (int)pageWidth,FHi);
		// Get Footer Format from Utilities INstance
		FooterFormat f=new FooterFormat(pf,Util);
		f.setPages(pIndex,PageNo);
		f.paint(g2);
		g2.translate(0f,-nr);
		
		// Table Start
		g2.translate(0f, TitleH+HHi);
		// From here the header and rows are drawn in table units; when Util.Mode is above zero the
		// table shifts right by a5 to sit against the right edge.
		g2.scale(scale, scale);
		NwW=pageWidth/scale;
		int a5=(int)(NwW-tableWidth);
		if (Util.Mode>0) g2.translate(a5,0);
		g2.setClip(0, 0, (int) tableWidth,(int) headerHeight);
		tableView.getTableHeader().paint(g2);
		g2.translate(0f, headerHeight);

		// Shifts up by this page's row block so rows from pIndex*RowsPerPage onward line up under
		// the header; the clip below uses the same offset.
		g2.translate(0f, -pIndex * H);

		// Table clip: the last page only shows the remaining rows
		if (pIndex + 1 == PageNo)
		g2.setClip(0, (int)(H * pIndex), (int)Math.ceil(tableWidth),(int)(Math.ceil(RowH*RcToPrint)));
		else g2.setClip(0, (int)(H * pIndex), (int) Math.ceil(tableWidth),(int) (Math.ceil(H)));
			
		// The JTable paints all its rows; only the clip decides which appear on this page.
		tableView.paint(g2);
		if (Util.Mode>0) g2.translate(-a5,0);
		
		// FooterTable Print
		if (FooterH>0) {
			// Moves below the last table row and undoes the scale, so the footer text is drawn in
			// unscaled points at size FtxtH.
			g2.translate(0f, RowH *(tableView.getRowCount()));
			g2.scale((1/scale), (1/scale));
			tW=NwW*scale;
			g2.setFont(new Font(g2.getFont().getName(), Font.PLAIN, FtxtH)); 
			fm = g2.getFontMetrics();
			g2.setClip(0, 0,  (int)(tW), JL.getFooterH()* (int)(g2.getFont().getSize()));
			if (JL.Footers!=null)
				for (int i=0;i<JL.Footers.length;i++) {
					int SW = fm.stringWidth(JL.Footers[i]);
					int x=JL.FootersX[i];
					// X 0 centres a footer line; other values are a point offset from the left, or
					// from the right edge when Util.Mode is above zero.
					if (x==0) x=(int)(tW / 2.0) - (SW / 2);
					else if (Util.Mode>0) x=(int)tW-SW-x;
					g2.drawString(JL.Footers[i], x, FtxtH *(i+1));
				}
		}		
		// Double buffering was off while drawing into the PDF graphics and is turned back on
		// before returning.
		currentManager.setDoubleBufferingEnabled(true);
		return PAGE_EXISTS;
	}

	/**
	 * Returns false after showing any exception; the document is closed on both the success and
	 * the failure path.
	 */
	public boolean save(){
		Document document = new Document();
		try {
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(Fname));
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			// Page size comes from the default printer page format; the print job is used for
			// nothing else.
			PageFormat pageFormat = printerJob.defaultPage();
			printerJob.cancel(); //done, close the printerJob
			float width = (float) pageFormat.getWidth();
			float height = (float) pageFormat.getHeight();
			
			int pageNumber=0;
			PdfTemplate tp = cb.createTemplate(width, height);
			Graphics2D g2d = tp.createGraphicsShapes(
					width, height);
			// This template only serves the counting pass, since print with -1 returns before
			// drawing anything.
			pageNumber = print(g2d, pageFormat, -1);
			g2d.dispose();
			// LastP is set before the paint pass so that print paints every page.
			if (pageNumber>0) LastP=pageNumber-1;
			
			int i=0;
			while (pageNumber >0) {
				tp = cb.createTemplate(width, height);
				g2d = tp.createGraphicsShapes(width, height);
				print(g2d,pageFormat,i);
				g2d.dispose();
				// Each page's template is stamped at the page origin before newPage starts the
				// next page.
				cb.addTemplate(tp, 0f,0f);
				document.newPage();
				pageNumber--;i++;
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Util.showError(e.toString());
			try { document.close(); } catch (Exception ce) {}
			return false;
		}
		document.close();
		return true;
	}

}

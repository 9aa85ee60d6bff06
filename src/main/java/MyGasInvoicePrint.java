/*
 * Prints a single-page receipt for one gas sale voucher on an 80 mm roll, or shows it in a preview
 * window. The constructor loads the voucher's order rows, reads date, time, customer and user from
 * the first row, and counts how many text lines the receipt will need. setPrinter turns that count
 * into a paper height, and print calls it again with the real Graphics before painting a header
 * image and then printBody. Every body line sits at y = Fsize * line index, and draw, drawRR and
 * drawLine place text, boxes and rules on a grid of character columns Fw points wide, mirrored
 * when Mode is above zero.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Vector;

public class MyGasInvoicePrint implements Printable,MyDefs  {
/**
 * Header image painted above the body; its height replaces FixedHT when an image is present.
 */
Header header;
Utilities Util=null;
MyMenu MM;
Vector Orders=null;
int FixedHT=120;
int FixedHB=0;
/**
 * Base count of non-item lines, raised in the constructor for optional blocks so that the paper
 * height matches what printBody draws.
 */
int textLines=13;
int Fsize=13;
int Fw=0;
int pageWP;
/**
 * Total width in character columns; the constructor recomputes it as the sum of colWidth, 17+5+9 =
 * 31.
 */
int pageWC=32;
int Tmargin=0;
PrinterJob Pj;
PageFormat PF = null;
double Paid,Total,Disc;
FontMetrics FM;
Font GFont;
Graphics2D GG = null;
int Mode;
int[] colWidth;
int decimalC=0;
int KeyType;
String Voucher="";
String Cust="";
String TDate="";
String TTime="";
String UserC="";
String Ecode="GGGGG";
String[] colNames;
public MyGasInvoicePrint(MyMenu mm,String voucher,int keyType,double paid) {
	Voucher=voucher;
	KeyType=keyType;
	MM=mm;
	Util=mm.Util;
	Mode=Util.Mode;
	Paid=paid;
	Pj=PrinterJob.getPrinterJob();
	PF = new PageFormat();
	decimalC = Util.getUserIntParam(89);
	colWidth = new int[3];
	colNames = new String[3];
    colWidth[0]=17;
    colWidth[1]=5;
    colWidth[2]=9;
    colNames[0]=getmess(2);
    colNames[1]=getmess(3);
    colNames[2]=getmess(4);
    pageWC=0;
    for (int i=0; i<colWidth.length;i++)
      pageWC+=colWidth[i];
    // The constructor expects the voucher to have at least one order row, because element 0 of
    // Orders is read below.
    if (MM.Dbase.FindRec(45, Voucher, KeyType,0)) {
		Orders=(Vector) MM.Dbase.SRows.clone();
	}
    Pj.setPrintable(this,PF);
    Vector t=(Vector) Orders.elementAt(0);
    TDate = (String) t.elementAt(3);
    TTime = (String) t.elementAt(4);
    Cust = (String) t.elementAt(5);
    // Each optional block adds the lines printBody will use for it: two for the customer, three
    // for the discount, and one for each extra record of type 400+KeyType.
    if (!Cust.trim().equals("")) textLines+=2;
    calcDisc();
    if (!Util.zeroDouble(Disc)) textLines+=3;
    UserC = (String) t.elementAt(15);
    if (MM.Dbase.FindRec(39, Voucher, 400+KeyType,1)) textLines++;
    if (MM.Dbase.FindRec(39, Voucher, 400+KeyType,2)) textLines++;
   }
public void printInvoice() {
    if (Util.MyProj.Printer1==null) return;
    try {
      Pj.setPrintService(Util.MyProj.Printer1);
    } catch(Exception e) {
      return;
    }
    // A 1x1 image graphics supplies font metrics, so the page size can be set before the job asks
    // for pages.
    GG=new java.awt.image.BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(); setPrinter();
    try {
      Pj.print();
    } catch(Exception e) {
    }
  }
public void preview() {
    new PrintPreview(this,Util,PF,0,"Print Preview");
  }
public void setPrinter() {
	int ii=0;
    // 80 mm receipt width in points
    double pageWidth = 226.7716535433071;
    pageWP = (int)pageWidth;
    GFont = new Font("LucidaBrightRegular",Font.BOLD,Fsize);
    GG.setFont(GFont);
    FM=GG.getFontMetrics();
    // Integer division, so with pageWP 226 and pageWC 31, Fw is 7 points per column.
    Fw=(int) (pageWP/pageWC);
    header = new Header(Util,PF,FixedHT);
    header.prepareH(null,3);
    if (header.theImage!=null) FixedHT=header.theImage.getHeight(header);
    Paper pp = PF.getPaper();
    // The page is exactly as tall as the content, for example 120 + 13 * (3 rows + 13 lines) = 328
    // points.
    double PageTall=(FixedHT+FixedHB)+(Fsize * (Orders.size()+textLines));
    if(PF.getOrientation() == PageFormat.PORTRAIT) {
      pp.setImageableArea(ii,Tmargin, pageWidth,PageTall); }
    else  {
       pp.setImageableArea(ii,Tmargin, pageWidth, PageTall); }
    PF.setPaper(pp);
   }
@Override
public int print(Graphics g, PageFormat pf, int pageIndex) {
    double x1,x;
    GG=(Graphics2D)g;
    // This call is repeated with the printer's Graphics so the font metrics match the device that
    // actually draws.
    setPrinter();
    pf = PF;
    x1=pf.getImageableWidth();
    x=pf.getImageableHeight();
    // Only one page is produced; any later index ends the job.
    if(pageIndex != 0) return Printable.NO_SUCH_PAGE;
    GG.setColor(Color.black);
    GG.translate(pf.getImageableX(), pf.getImageableY());
    header = new Header(Util,pf,FixedHT);
    header.prepareH(null,3);

    GG.setClip(0, 0,(int)Math.ceil(x1),(int)Math.ceil(FixedHT));
    header.paint(GG);
    GG.translate(0.0,FixedHT);
    x=(int)x-FixedHT-FixedHB;
    GG.setClip(0,0,(int) Math.ceil(x1),(int) Math.ceil(x));
    printBody();
    return Printable.PAGE_EXISTS;
   }
/**
 * With col 0 the text is centred on the page; otherwise it starts at (col-1)*Fw. In right-to-left
 * mode x is mirrored so the text ends where it would have started.
 */
private void draw(String st,int col,int ii) {
     int ln=pageWP;
     int y=Fsize *ii;
     int fw=FM.stringWidth(st);
     if (fw>ln) fw=ln;
      int x;
      // column 0 centers the text
      if (col==0) x=ln/2-fw/2;
      else x=(col-1)*Fw;
      if (Mode>0) x=ln-x-fw;
    GG.drawString(st,x,y);
  }
/**
 * Draws a rounded box over rs lines and cols columns: fc 0 gives an outline only, fc 1 gives an
 * outline and a light grey fill, and fc 2 gives a fill only. Line ii's box top is (ii-1)*Fsize,
 * one line above the text baseline.
 */
private void drawRR(int col,int ii,int cols,int rs,int fc) {
     int ln=pageWP;
     Color oc=GG.getColor();
     int wi=cols*Fw;
     int y=(ii-1) *Fsize;
     int he=rs*Fsize;
     int x;
     if (col==0) x=ln/2-wi/2;
     else x=(col-1)*Fw;
     x--;y--;he+=2;wi+=2;
     if (wi>ln) wi=ln;
     if (Mode>0) x=ln-x-wi-1;
     if (x<0) x=0;
     if (fc<2) {
       GG.drawRoundRect(x,y,wi,he,5,5);
     }
     if (fc>=1) { GG.setColor(Color.lightGray);
       GG.fillRoundRect(x,y,wi,he,5,5); }
     GG.setColor(oc);
}
/**
 * Draws a rule between two grid points; mirroring in right-to-left mode uses ln-x without
 * subtracting a width.
 */
private void drawLine(int col,int ii,int col2,int ii2) {
     int ln=pageWP;
     int y=(ii-1)*Fsize;
     int x=(col-1)*Fw;
     int y2=(ii2-1) *Fsize;
     int x2=(col2-1)*Fw;
     x--;y--;x2--;y2--;
     if (Mode>0) { x=ln-x;x2=ln-x2; }
     if (x<0) x=0;
     if (x2<0) x2=0;
     GG.drawLine(x,y,x2,y2);
   }
private void printBody() {
    String st;Vector t;
    int ii=1;int k=0;int col=1;int col2=2;int wc=pageWC;
    Total=0;calcDisc(); drawRR(0,ii,16,1,1); st=getmess(0);	  
    draw(st+" : "+Voucher,0,ii++);		  
    if (!Util.MyProj.VATreg.trim().equals("")) {
                    draw(getmess(1)+":"+Util.MyProj.VATreg,0,ii++);
                    }
    ii++;
	if (!Cust.equals("") && MM.Dbase.FindRec(1, Cust)) {
               st = Util.get_col(MM.Dbase.Find_msg,1);
               draw(getmess(12)+" : "+st+"/"+Cust,1,ii++);
		ii++;   
		}
	if (MM.Dbase.FindRec(39, Voucher, 400+KeyType,1)) {
	  st = Util.get_col(MM.Dbase.Find_msg, 2);
          draw(getmess(15),1,ii); draw(st, 9,ii++);
        }
	if (MM.Dbase.FindRec(39, Voucher, 400+KeyType,2)) {
	  st = Util.get_col(MM.Dbase.Find_msg, 2);
          draw(getmess(16),1,ii); draw(st, 9,ii++);
        }
   ii++;
   col=2;
   // Outlines the whole item table (header row plus one row per order), then shades the header
   // row.
   drawRR(1,ii,pageWC,Orders.size()+1,0); drawRR(1,ii,wc,1,2);
   for (int j2=0; j2<colWidth.length; j2++) {
    draw(colNames[j2],col,ii);
    col=col+colWidth[j2];
    // A vertical separator is drawn after each column except the last, spanning the header and all
    // item rows.
    if (j2<colWidth.length-1) drawLine(col,ii,col,ii+Orders.size()+1);
   }
   ++ii;
   for (int i=0; i<Orders.size();i++) {
   col=col2;
   t=(Vector) Orders.elementAt(i);
   st = (String) t.elementAt(6);
   if (MM.Dbase.FindRec(2,st,0,0))  st = Util.get_col(MM.Dbase.Find_msg, 1);
   while (true) {
     FM=GG.getFontMetrics();
     int ww=FM.stringWidth(st);
     // The product name must fit in 17 columns, 17*7 = 119 points; otherwise the font shrinks by
     // one point per pass until it fits.
     int wwc=colWidth[0]*Fw;
     if (ww<wwc) {
       draw(st,col,ii);
       // Restores the bold base font after a possibly shrunk name, so quantity and amount keep the
       // normal size.
       GG.setFont(GFont);   
       FM=GG.getFontMetrics();
       st = (String) t.elementAt(7); 
       double qty= Util.getDouble(st,Util.MaxDecimals);
       col=col+colWidth[0];
       draw(Util.ConvDouble(qty,0),col,ii);
       col=col+colWidth[1];
       st = (String) t.elementAt(8);
       // The printed amount is quantity times unit price, while Total adds element 10 of the row,
       // which is kept separately.
       double amount= qty * Util.getDouble(st,Util.MaxDecimals);   
       draw(Util.ConvDouble(amount,decimalC),col,ii++);
       st = (String) t.elementAt(10);
       Total += Util.getDouble(st,decimalC);
       break;
      } else  { 
       // shrink the font until the name fits its column
       GG.setFont( new Font (GG.getFont().getName (), Font.PLAIN, GG.getFont ().getSize () -1));  
     }
    }
  }
  col=10;
  ii++;
  if (!Util.zeroDouble(Disc)) {
       draw(getmess(5),1,ii); draw(Util.ConvDouble(Total,decimalC),col,ii++);
       draw(getmess(6),1,ii); draw(Util.ConvDouble(Disc,decimalC),col,ii++);
       ii++;
   }
  wc=pageWC;  st= Util.ConvDouble((Total-Disc),decimalC);
  drawRR(1,ii,wc,1,2);
  draw(getmess(7)+" : ",1,ii); draw(st+" "+getmess(8),col,ii++);
  col=1;
  int y=Util.getUserIntParam(89);
  if (!Util.zeroDouble(Paid)) {
	  st=Util.ConvDouble(Paid,y);
	  st=getmess(13)+": "+st+"  ";
	  // Change is Paid minus the net total (Total - Disc), shown with the user's decimal setting.
	  st=st+getmess(14)+": "; st=st+Util.ConvDouble(Paid-Total+Disc,y)+"  ";
	   while (true) {
	     FM=GG.getFontMetrics();
	     int ww= FM.stringWidth(st);
	     if (ww<pageWP) {
	       // Once the line fits, the font is reduced by two more points before the line is drawn.
	       GG.setFont(new Font(GG.getFont().getName(), Font.PLAIN, GG.getFont().getSize() - 2));   
	       FM=GG.getFontMetrics();
	       draw(st,col,ii++); break;
	      }
	       GG.setFont(new Font(GG.getFont().getName(), Font.PLAIN, GG.getFont().getSize() - 1));
	   }
	 }
  k=(int)PF.getImageableWidth();
  GG.drawLine( 1,ii*Fsize,k,ii*Fsize );	  
  ii++;
  col=1;
  draw(getmess(9)+":"+Util.getSavedDate(TDate),col,ii);
  // TTime is read as HHMMSS, so it needs at least six characters.
  st = TTime.substring(0,2)+":"+TTime.substring(2,4)+":"+TTime.substring(4,6);
  draw(getmess(10)+": "+st,wc-11,ii++);
  draw(getmess(11)+"  :"+Util.getUserName(UserC),col,ii++);
  ii++;
  // The closing footer text is taken from user parameter 63 and centred.
  st=Util.getUserParam(63);
  draw(st,0,ii);
 }
/**
 * Discount is the sum of element 9 over all order rows, rounded to decimalC places.
 */
private void calcDisc() {
  String st;
  Vector t;
  double sum=0; 
  for (int i=0; i<Orders.size();i++) {  t=(Vector) Orders.elementAt(i);
   st = (String) t.elementAt(9); 
   sum = sum + Util.getDouble(st,Util.MaxDecimals);
   } Disc=Util.getDouble(sum,decimalC);
  }
/**
 * Returns column 3 of message row+1 for Ecode, or "!" when that message is not found.
 */
public String getmess(int row) {
    if (!MM.Dbase.FindRec(40, Ecode, 202, row+1))
      return "!";
    return Util.get_col(MM.Dbase.Find_msg, 3);
 }
} // END OF CLASS //

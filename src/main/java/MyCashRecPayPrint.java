/*
 * Prints one cash receipt or payment voucher on a narrow paper roll. The constructor loads the
 * voucher's customer, currency, amount, date and time from one of two record types chosen by
 * KeyType, then registers itself with a PrinterJob. setPrinter sizes the page from a user
 * paper-width setting. print then paints a header band, the body from printCashPay and a footer
 * band, shifting the Graphics origin between them. The helpers draw, drawRR and drawLine place
 * output on a grid of Fw-point columns and Fsize-point lines, mirrored horizontally when Util.Mode
 * is positive.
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

public class MyCashRecPayPrint implements Printable,Defs,MyDefs {

Utilities Util = null;
/**
 * FixedHT is the header band height in points and is replaced by the header image height when one
 * exists; FixedHB is the footer band height.
 */
int     FixedHT=120 , FixedHB=20;
/**
 * textLines is the body height in lines used to size the page; the constructor adds one line for
 * each enabled note.
 */
int     textLines=10, Fsize=12;
/**
 * pageWP is the page width in points, pageWC the number of grid columns, and Fw the column width
 * pageWP / pageWC.
 */
int     Fw=0, pageWP, pageWC=60;
int     Tmargin=0;
int     KeyType;

Font    GFont;
Graphics2D GG = null;
PageFormat PF = null;

String  Voucher="", Cust="", Rem="", cashAcc="";
String  sDate="", sTime="",Curr="";
FontMetrics FM;
PrinterJob	Pj;
Header      header;
MyMenu      MM;

double Amount;


public MyCashRecPayPrint(MyMenu MM1,String Nu,int KeyType1) {
  KeyType = KeyType1;
  Voucher = Nu;
  MM = MM1;
  Pj = PrinterJob.getPrinterJob();
  PF = new PageFormat();
  Util = MM.Util;
  
  // KeyType 91 and above reads record type 45 and uses the base currency; lower values read record
  // type 4, which has its own currency column.
  if(KeyType >= 91) getData2();
  else getData1();

  // Each of the three notes enabled through getRNote(73, ii) adds one body line, so the page
  // height covers the notes printed at the end of printCashPay.
  for(int ii=0; ii<3; ii++)
    if(MM.getRNote(73,ii)) textLines++;
  
  Pj.setPrintable(this,PF);
 }

 private boolean getData1() {
    if(!MM.Dbase.FindRec(4,Voucher,KeyType,0,0)) return false;
    Cust = Util.get_col(MM.Dbase.Find_msg,2);
    Curr = Util.get_col(MM.Dbase.Find_msg,5);

    String S = Util.get_col(MM.Dbase.Find_msg,7);
    Amount = Util.getDouble(S,Util.Decimals);
    sDate  = Util.get_col(MM.Dbase.Find_msg,4);
    sTime  = Util.get_col(MM.Dbase.Find_msg,23);
    return true;
 }

 private boolean getData2() {
    if(!MM.Dbase.FindRec(45,Voucher,KeyType,0,0)) return false;
    Cust = Util.get_col(MM.Dbase.Find_msg,5);
    Curr = Util.MyProj.BaseCurr;

    String S = Util.get_col(MM.Dbase.Find_msg,10);
    Amount = Util.getDouble(S,Util.Decimals);
    sDate  = Util.get_col(MM.Dbase.Find_msg,3);
    sTime  = Util.get_col(MM.Dbase.Find_msg,4);

    return true;
  }

public void printCash(){
  if(Util.MyProj.Printer1 == null) return;
  try{ Pj.setPrintService(Util.MyProj.Printer1); }
  catch(Exception e) {return; }

  // A 1x1 image gives setPrinter a Graphics2D for font metrics before the job starts; print later
  // replaces GG with the printer's graphics.
  GG=new java.awt.image.BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(); setPrinter();
  try  { Pj.print(); }
  catch (Exception PrintException) {}
 }

public void preview() {
  PrintPreview pp = new PrintPreview(this,Util,PF,0,"Print Preview");
}

public void setPrinter() {
  double PW;
  // paper width in mm, clamped and converted to points
  int ii = Util.getUserIntParam(55);
  // Width is clamped to 50..200 mm, then converted to points. Example: 80 mm gives 80/25.4*72 ≈
  // 226.8, so pageWP is 226 and Fw is 226/60 = 3.
  if(ii>200) ii=200;
  else if(ii<50) ii=50;
  PW = ii / 25.4 * 72.0;
  pageWP  = (int)PW;

  GFont = new Font("LucidaBrightRegular",Font.BOLD,Fsize);

  GG.setFont(GFont);
  FM = GG.getFontMetrics();
  Fw = pageWP / pageWC;

  header = new Header(Util,PF,FixedHT);
  header.prepareH(null,3);

  if(header.theImage !=null) FixedHT = header.theImage.getHeight(header);

  Paper paper = PF.getPaper();
  // Example: 10 lines at 12 points plus 120 + 20 gives an imageable height of 260 points.
  double MY = textLines * Fsize + (FixedHT + FixedHB); 
  if(PF.getOrientation() == PF.PORTRAIT)
     paper.setImageableArea(0, Tmargin, PW, MY);
  else
     paper.setImageableArea(0, Tmargin, PW, MY);

  PF.setPaper(paper);
}

public int print(Graphics gr,PageFormat format,int pageNum) {
  GG = (Graphics2D)gr;

  // Layout is recomputed against the printer graphics on every callback, including calls for pages
  // past the first.
  setPrinter();

  PageFormat pf = PF;
  double pageHeight = pf.getImageableHeight();
  double pageWidth  = pf.getImageableWidth();

  if (pageNum != 0) 
     return Printable.NO_SUCH_PAGE;

  GG.setColor(Color.black);
  GG.translate(pf.getImageableX(),pf.getImageableY());
  GG.setClip(0,0,(int)Math.ceil(pageWidth),(int)Math.ceil(FixedHT));

  header = new Header(Util,pf,FixedHT);
  header.prepareH(null,3);
  header.paint(GG);
  GG.translate(0.0,FixedHT);

  // The body gets whatever height remains after the header and footer bands.
  int HH = (int)pageHeight - FixedHT - FixedHB;
  GG.setClip(0,0,(int)Math.ceil(pageWidth),(int)Math.ceil(HH));
  printCashPay();
  
  GG.translate(0.0,HH);
  GG.setClip(0,0,(int)Math.ceil(pageWidth),(int)Math.ceil(FixedHB));

  FooterFormat footer = new FooterFormat(pf,Util);
  footer.setText("");
  footer.prDate = false;
  footer.paint(GG);

  return Printable.PAGE_EXISTS;
 }

private void draw(String S,int Pos,int LNo) {
  int PWC = pageWP;
  int PY = LNo * Fsize;
  int PX=0,Lwidth = FM.stringWidth(S);
  if(Lwidth > PWC) Lwidth = PWC;

  if(Pos==0) PX = (PWC/2) - Lwidth/2;
  else       PX = (Pos-1) * Fw;

  if(Util.Mode > 0) PX = PWC - PX - Lwidth - Fw;

  GG.drawString(S,PX,PY);
}

private void drawRR(int Pos,int LNo, int chars, int lines, int Dop) {
  int PWC = pageWP;
  Color tmp = GG.getColor();

  int RWC = chars * Fw;
  // The box starts one line above the baseline of LNo, so it surrounds text drawn at the same LNo.
  // Dop 0 draws only the outline, 1 draws the outline then a light-gray fill, and 2 draws only the
  // fill.
  int PY = (LNo-1) * Fsize;
  int PX=0,RHT = (lines * Fsize);

  if(Pos == 0) PX = (PWC/2) - (RWC/2);
  else        PX = (Pos-1) * Fw;

  PX--; PY--; RHT += 2; RWC += 2;
  if(RWC > PWC) RWC = PWC;

  if(Util.Mode > 0) PX = PWC - PX - RWC - Fw;
  if(PX < 0) PX = 0;
  if(Dop < 2) GG.drawRoundRect(PX,PY,RWC,RHT,5,5);
  if(Dop >=1) { //fill
    GG.setColor(Color.lightGray);
    GG.fillRoundRect(PX,PY,RWC,RHT,5,5);
  }
  GG.setColor(tmp);
}

private void drawLine(int x1,int y1,int x2,int y2) {
  int PWC = pageWP;

  // Coordinates are 1-based grid columns and lines, converted to points the same way as in drawRR.
  int X1 = (x1-1) * Fw;
  int Y1 = (y1-1) * Fsize;
  int X2 = (x2-1) * Fw;
  int Y2 = (y2-1) * Fsize;

  X1--; Y1--; X2--; Y2--;
  if(Util.Mode > 0) {
     X1 = PWC - X1 - Fw;
     X2 = PWC - X2 - Fw;
  }
  if(X1 < 0) X1 = 0;
  if(X2 < 0) X2 = 0;

  GG.drawLine(X1,Y1,X2,Y2);
}

private void printCashPay() {
   int lno=1;
   String Sbal="",Cust_Name="",S = "",S1="";

   if(!Cust.equals("")) {
     if(MM.Dbase.FindRec(1,Cust))
       Cust_Name = Util.get_col(MM.Dbase.Find_msg,1);
   }

   drawRR(0,lno,30,1,1);
   // Odd KeyType selects message 97 and even selects 98. The same parity rule sets the sign of
   // each row in getCashBal.
   if((KeyType % 2) >0) S = Util.get_msg(97);
   else               S = Util.get_msg(98);

   draw(S+" : "+ Voucher,0,lno++);

   if(!Util.MyProj.VATreg.trim().equals("")) 
       draw(Util.get_msg(223)+ ":" +Util.MyProj.VATreg,0,lno++);

   draw(Util.get_msg(224),0,lno); lno+=2;

   int pos=1;
   int PWC = pageWC; //chars;

   if(!Cust.equals("")) {
     if((KeyType % 2) >0) S = Util.get_msg(232);
     else               S = Util.get_msg(233);

     S = Util.get_msg(240) +" : " + Cust_Name +"/"+ Cust;
     draw(S,pos,lno++);
     lno++;
   }

   pos=2;
   pos=2;

   drawRR(pos,lno,pageWC,1,2);

   pos=8;
   S = Util.get_msg(43) +" : ";
   S += Util.ConvDouble(Amount,Util.Decimals); 
   S += " (";

   //Currency name
   if(MM.Dbase.FindRec(10,Curr,0,0))
       S1 = Util.get_col(MM.Dbase.Find_msg,1).trim();
   else S1 = Curr;

   S += S1 + ")";
   draw(S,1,lno);

   lno++;
   pos=2;
   GG.setFont(GFont); FM = GG.getFontMetrics();

   //Print Cust Bal
   if(!Cust.equals("")){
     // The shown balance is the base-currency account balance minus getCashBal. A negative result
     // is printed as its magnitude with message 151, otherwise with message 152. A zero balance
     // prints nothing.
     String CBal = new MyAccountBal(MM,"").calcBalance(Cust,Util.MyProj.BaseCurr,true);
     double dval = Util.getDouble(CBal,Util.Decimals);
     dval -= getCashBal(Cust);

     if(dval < 0.0) {
       Sbal = "("+Util.get_msg(151)+")";
       dval*=-1;
     }    
     else Sbal = "("+Util.get_msg(152)+")";

     String S2 = Util.ConvDouble(dval,Util.Decimals);
     if(!Util.zeroDouble(dval)) draw(Util.get_msg(171)+": "+S2+Sbal,pos,++lno);
   }

   //Draw a Line here
   int x2 =(int)PF.getImageableWidth();
   GG.drawLine(1, lno * Fsize, x2 , lno * Fsize);
   lno++;

   // sTime is read as HHMM digits. Example: "0905" gives hh 9 and mm 5, which prints as "09:05".
   int hh = Util.Str2Int(sTime.substring(0,2));
   int mm = Util.Str2Int(sTime.substring(2,4));

   draw(Util.get_msg(74)+":"+Util.getSavedDate(sDate),pos,lno);

   String HH = "",Mins="";
   if(hh < 10) HH = "0";
   HH += Integer.toString(hh).trim() + ":";

   if(mm < 10) Mins = "0";
   Mins += Integer.toString(mm).trim();
   S = Util.get_msg(295)+": "+HH+Mins;

   // The time goes on the date's line, starting ten columns from the right edge.
   draw(S,pageWC-10,lno++);
   draw(Util.get_msg(296)+"  :"+Util.getUserParam(1),pos,lno++);
   lno++;

   //Print notes
   for(int ii=0; ii<3; ii++)
    if(MM.getRNote(73,ii)) draw(MM.MMNote,0,lno++);

 }

/**
 * Sums column 10 of type-45 records whose column 14 is "0" and column 5 equals Code. Example: a
 * type-1 row of 50 and a type-2 row of 20 give 30.
 */
private double getCashBal(String Code) {
   double cBal = 0.0;
   if(Code.equals("")) return cBal;

   Vector Tab;
   String Cols[] = new String[2];	
   int CCols[]= new int[2];
   int Mode[] = new int[2];

   Cols[0] = "0";                  CCols[0] = 14; Mode[0] = 0;
   Cols[1] = Code;                  CCols[1] = 5; Mode[1] = 0;

   if(!MM.Dbase.FindMulti(45,Mode,Cols,CCols,true,false,3)) return cBal;

   // The shared result rows are copied and the field cleared, so a later query starts without
   // these rows.
   Tab = (Vector)(MM.Dbase.SRows.clone());
   MM.Dbase.SRows = null;

   if(Tab.size() < 1) return cBal;

   for(int ii=0; ii<Tab.size(); ii++) {
     Vector row = (Vector)Tab.elementAt(ii);

     String S = (String)row.elementAt(1);
     int Row_Type = Util.Str2Int(S);

     // Row types 100 and above are left out of the balance.
     if(Row_Type >= 100) continue;

     String matVal = (String)row.elementAt(10);
     double dd = Util.getDouble(matVal,Util.Decimals);

     if((Row_Type % 2) > 0) cBal += dd;
     else cBal -= dd;
   }
   return cBal;
 }


}

/*
 * Prints one cash-sale voucher as a single narrow receipt page whose height grows with the number
 * of voucher rows. The constructor loads the voucher's rows into Lines and counts the extra text
 * rows. printCash picks the printer and starts the PrinterJob, which calls back print(). print()
 * runs setPrinter again, then draws a header band, the body from printCashInv and a footer band.
 * The draw helpers place text on a grid of Fsize-point rows and Fw-point character columns, so
 * setPrinter must run with GG set before any of them.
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

public class MyCashPrint implements Printable, Defs , MyDefs {
/**
 * FixedHT and FixedHB are the heights in points of the header and footer bands; setPrinter
 * replaces FixedHT with the header image height when there is an image.
 */
Utilities Util=null; int FixedHT=120; int FixedHB=20;
/**
 * Added to the row count to size the page: 3 more when the voucher has an account code, 3 more for
 * a promotion code, and 1 per printed note.
 */
int textLines=16; //starting text lines + accCode and voucherNum lines
 /**
  * pageWC is the page width in character columns, summed from colWidth; pageWP is the same width
  * in points; Fw is the points per column.
  */
 int Fsize=12;int Fw=0; int pageWP; int pageWC=32;
 /**
  * When Mode is above zero, every horizontal position is mirrored from the right edge.
  */
 int Tmargin=0; int Mode;int colWidth[];
 int KeyType;int Decimals=1;

 Font GFont; Graphics2D GG=null;
 PageFormat PF=null;String colNames[];  String Voucher="";
 FontMetrics FM; PrinterJob Pj; Header header;
 MyMenu MM; Vector Lines=null;
 double Paid,Total, Disc;
public MyCashPrint(MyMenu mym,String voucherNum,int keyType,double paid,boolean cashNumbers) {
  initStart(mym,voucherNum,keyType,paid,cashNumbers);
}

public MyCashPrint(MyMenu mym,String voucherNum,int keyType,double paid) {
  initStart(mym,voucherNum,keyType,paid,true);
 }

/**
 * The columns are item 20, quantity 5 and total 8, so pageWC is 33. Without cashNumbers the total
 * column is 0 wide and its 8 go to the item column, so pageWC is still 33.
 */
public void initStart(MyMenu mym,String voucherNum,int keyType,double paid,boolean cashNumbers) {
  KeyType=keyType;Voucher=voucherNum; MM=mym; Pj = PrinterJob.getPrinterJob();
  PF = new PageFormat(); Util=mym.Util; Mode=Util.Mode; Paid=paid;
  Decimals=Util.getUserIntParam(89);
  int nCols=3; colWidth=new int[nCols]; colNames=new String[nCols];
  colWidth[0]=20; colNames[0]=Util.get_msg(2);
  colWidth[1]=5; colNames[1]= Util.get_msg(294);
  if(cashNumbers) {
    colWidth[2]=8; colNames[2]= Util.get_msg(43); }
  else {
    colWidth[2]=0; colNames[2]= Util.get_msg(0);
    colWidth[0]+=8; }  //add width of column 2 to column 0
  pageWC=0; for(int c=0; c<colWidth.length; c++) pageWC+=colWidth[c];
  // A voucher with no stored rows leaves Lines null, and nothing is printed.
  if(!MM.Dbase.FindRec(45,Voucher,keyType,0,0,2)) return;
  // The first row carries the voucher-wide fields: date at 3, time at 4, account code at 5 and
  // promotion code at 16.
  Lines=(Vector)MM.Dbase.SRows.clone();
  Vector VLin=(Vector)Lines.elementAt(0);
  if(! ((String)VLin.elementAt(5)).equals("")) textLines+=3;
  if(! ((String)VLin.elementAt(16)).equals("")) textLines+=3;
  for(int i=0; i<3; i++)
     if(MM.getRNote(73,i))textLines++;
  Pj.setPrintable(this,PF);
  }

  public void printCash() {
  // With no rows, no printer configured, or if selecting it fails, nothing is printed and no
  // error is reported.
  if(Lines==null || Util.MyProj.Printer1==null) return;
  try{ Pj.setPrintService(Util.MyProj.Printer1);}
  catch (Exception E){return;}
  // A 1x1 image supplies a Graphics2D, so setPrinter can measure fonts and size the paper before
  // the printer's own graphics exists.
  GG=new java.awt.image.BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(); setPrinter();
  // Print failures are ignored.
  try {Pj.print(); }catch(Exception e) {}
}
  public void preview() {
  new PrintPreview(this,Util,PF,0,"Print Preview");
}
/**
 * The width comes from user parameter 55 in millimetres, clamped to 50..100. For example, 80 mm
 * gives 80/25.4*72 ≈ 226.8 points, so pageWP is 226 and Fw is 226/33 = 6.
 */
public void setPrinter() {
  int x=0; //distance from Left margin
  int width=Util.getUserIntParam(55);
  if(width > 100) width=100; else if(width < 50)width=50;
  double w0=(double)width;
  double w=(w0/25.4)*72; //millimetres to points
  pageWP=(int)w;
  GFont= new Font("LucidaBrightRegular", Font.BOLD, Fsize);
  GG.setFont(GFont); FM=GG.getFontMetrics();
  Fw=pageWP/pageWC;
  header=new Header(Util,PF,FixedHT); header.prepareH(null,3);
  // This must come before the height is computed, since the header image height is part of it.
  if(header.theImage!=null)FixedHT=header.theImage.getHeight(header);
  Paper paper = PF.getPaper();
  // With 5 rows and 16 text lines, the height is 12*21 + 120 + 20 = 392 points.
  double h0=Fsize*(Lines.size()+textLines);
  h0+=(FixedHT+FixedHB);
  if(PF.getOrientation()==PageFormat.PORTRAIT) {
    paper.setImageableArea(x, Tmargin, w, h0);}
   else paper.setImageableArea(x, Tmargin, w, h0);
   PF.setPaper(paper);
}

public int print(Graphics g, PageFormat pg, int pageIndex) {
  // setPrinter runs again with the printer's graphics, so the font metrics and Fw match the real
  // device.
  GG=(Graphics2D) g; setPrinter();
  PageFormat pf=PF;
  double iw=pf.getImageableWidth(), ih=pf.getImageableHeight();
  // Only page 0 exists.
  if(pageIndex!=0) return Printable.NO_SUCH_PAGE;
  GG.setColor(Color.black);
  GG.translate(pf.getImageableX(),pf.getImageableY());
  GG.setClip
  (0,0,(int)Math.ceil(iw),(int)Math.ceil(FixedHT));
  //first print header
  header= new Header(Util, pf,FixedHT);
  header.prepareH(null,3); header.paint(GG);
  GG.translate(0.0,FixedHT);
  // The body gets whatever height is left between the two bands, because the origin is moved down
  // by each band in turn.
  int h=(int) ih-FixedHT-FixedHB;

   GG.setClip
   (0,0,(int)Math. ceil(iw),(int)Math.ceil(h));
  printCashInv();
  GG.translate(0.0, h);
  GG.setClip(0, 0,
   (int) Math.ceil(iw),
   (int) Math.ceil(FixedHB));
  FooterFormat footer=new FooterFormat(pf,Util);
  footer.setText("");footer.prDate=false;footer.paint(GG);
  return PAGE_EXISTS;
}
/**
 * Column 0 centres the string across the page; any other column is 1-based, so x=(col-1)*Fw. With
 * Fw 6, column 26 gives x=150. The y value is the text baseline at row*Fsize.
 */
private void draw(String S,int col,int row) {
  int width=pageWP;
  int height=Fsize;
  int x=0, y=row*height;
  int sw=FM.stringWidth(S);
  if(sw > width) sw=width;
  if(col==0) x=width/2-sw/2;
   else x=(col-1)*Fw;
   if(Mode>0) x=width-x-sw-Fw;
   GG.drawString(S,x,y);
}
/**
 * The box is c columns wide and r rows tall, with its top one row above the given baseline row, so
 * it encloses text drawn at rows row..row+r-1. It is grown by one point on each side. FillRect 0
 * draws the outline, 1 draws the outline and a grey fill, and 2 draws only the fill.
 */
private void drawRR(int col,int row,int c,int r,int FillRect){
  int width=pageWP;
  Color CC= GG.getColor(); int x,y;
  int w=c*Fw; int h=r*Fsize;
  y=(row-1)*Fsize;
  if(col==0) x=width/2-w/2;
   else x=(col-1)*Fw;
  x--;y--;h+=2;w+=2;
  if(w>width)w=width;
  if(Mode>0) x=width-x-w-Fw;
  if(x<0) x=0;
  if(FillRect<2) GG.drawRoundRect(x,y,w,h,5,5);
  if(FillRect>=1)
     {GG.setColor(java.awt.Color.lightGray);
     GG.fillRoundRect(x,y,w,h,5,5); }
   GG.setColor(CC);
   }
/**
 * Uses the same column/row grid as drawRR, and mirrors both ends when Mode is above zero.
 */
private void drawLine(int col1,int row1,int col2,int row2){
    int width=pageWP;
   int x1,y1,x2,y2;
   y1=(row1-1)*Fsize; x1=(col1-1)*Fw;
   y2=(row2-1)*Fsize; x2=(col2-1)*Fw;
   x1--;y1--;x2--;y2--;
   if(Mode>0) {
      x1=width-x1-Fw; x2=width-x2-Fw;  }
   if(x1<0) x1=0; if(x2<0) x2=0;
   GG.drawLine(x1,y1,x2,y2);
}
private void printCashInv() { String S;
    int r=1;
    String Title="",sBal="",accName="";
    Disc=0.0; Total=0.0;
    Vector Vv=(Vector)Lines.elementAt(0);
    String accCode=(String)Vv.elementAt(5);
    if(!accCode.equals("") && MM.Dbase.FindRec(1,accCode))
        accName=Util.get_col(MM.Dbase.Find_msg,1);

    drawRR(0,r,24,1,1);
    // KeyType 12 has its own title. Otherwise the title depends on whether there is an account and
    // whether a VAT registration is set.
    if(KeyType==12)Title=Util.get_msg(81);
     else if(!accCode.equals("")) {
       if(!Util.MyProj.VATreg.trim().equals(""))
           Title=Util.get_msg(365);
       else Title=Util.get_msg(79); }
     else    //anonymous sale
        {if(!Util.MyProj.VATreg.trim().equals(""))
           Title=Util.get_msg(297);
        else Title=Util.get_msg(758);
        }
    draw(Title+" : "+Voucher,0,r++);
    if(!Util.MyProj.VATreg.trim().equals(""))
     draw(Util.get_msg(223)+":"+
       Util.MyProj.VATreg,0,r++);
    draw(Util.get_msg(224),0,r);
    r+=2; int x=1;
    if(!accCode.equals("")){
   String s="";
    if(KeyType==11)
      s=Util.get_msg(232);
     else   s=Util.get_msg(233);
     draw(s+" :"+accName+"/"+accCode,x, r++);r++;
    }
    int X1=2,w=pageWC;
    // One outer box spans the heading row plus one row per line. A separator is drawn after each
    // visible column except the last; with Fw grid start 2, separators fall at columns 22 and 27.
    drawRR(X1,r,w,Lines.size()+1,0);
    int c=X1;
    drawRR(X1,r,w,1,2);  //shaded
    for(int j=0;j<colWidth.length;j++) {
    if(colWidth[j] > 0) {  //display only if >0
    draw(colNames[j],c,r);c+=colWidth[j];
    if(j<colWidth.length-1)drawLine(c,r,c,r+Lines.size()+1);}
    }
    r++;int totalQty=0;
    for(int i=0; i<Lines.size(); i++) {
      c=X1; //startcolumn
      Vv=(Vector)Lines.elementAt(i);
      // Element 22 is the line's own description. If it is empty, the name comes from table 39
      // keyed by voucher and line number i+1, and failing that from the product record.
      S=(String)Vv.elementAt(22); String Pcode=(String)Vv.elementAt(6);
      //use Description in line,  if it exists
      if(S.equals("")) {
      if(MM.Dbase.FindRec(39,Voucher,411,i+1))
        S=Util.get_col(MM.Dbase.Find_msg,2);
      else if(MM.Dbase.FindRec(2,Pcode,0,0))
        S=Util.get_col( MM.Dbase.Find_msg,1);  }
      //shrink the font until the item name fits its column
      while(true)  { FM=GG.getFontMetrics();
       int dw=FM.stringWidth(S), cw=colWidth[0]*Fw;
       if(dw < cw) break;
       Font F= GG.getFont();  Font F1=new Font(F.getName(),Font.BOLD,F.getSize()-1);
       GG.setFont(F1);
       }
      draw(S,c,r);  //item name
      GG.setFont(GFont); FM=GG.getFontMetrics();

      c+=colWidth[0]; //move over item column
      S=(String)Vv.elementAt(7); //QTY
      double up, qt=Util.getDouble(S,Decimals);
      S=Util.ConvDouble(qt,Decimals);
      // Only the integer part of each quantity is added, so 2.5 adds 2.
      draw(S,c,r); totalQty+=(int)Util.getDouble(S,Decimals);

      c+=colWidth[1]; //qty
      // Element 9 accumulates into Disc, and element 10, the line total, into Total.
      S=(String)Vv.elementAt(9);
          up=Util.getDouble(S,Util.Decimals);
          Disc+=up;
      S=(String)Vv.elementAt(10);
      double tot=Util.getDouble(S,Util.Decimals);
      Total+=tot;
      S=Util.ConvDouble(tot,Decimals);
      if(colWidth[2]>0) draw(S,c,r); //total (gross)
      r++;
     }
     r++; //spare line before totals
   // When totals are hidden, only the promotion, a rule, the date and time, the user and the notes
   // are printed before returning.
   if(colWidth[2]==0) {
     c=2;  //totals are not shown
     r+=printPromData(r); //data from vector
     int PW=(int)PF.getImageableWidth();
     GG.drawLine(1,r*Fsize,PW,r*Fsize);r++;
     Vv=(Vector)Lines.elementAt(0);  //first line
     S=(String)Vv.elementAt(4); //time code
     // The time code holds HHMM; hours 9 and minutes 5 are padded to "09:05".
     int h=Util.Str2Int(S.substring(0,2));
     int m=Util.Str2Int(S.substring(2,4));
     S=(String)Vv.elementAt(3); //date
     S=Util.getSavedDate(S);
     draw(Util.get_msg(74)+":"+S,c,r);
     S=h<10 ? "0" : ""; S=S+Integer.toString(h).trim()+":";
     S=m<10 ? S+"0" : S;   S=S+Integer.toString(m).trim();
     draw(Util.get_msg(295)+": "+S,pageWC-10,r++);
     S=Util.getUserParam(1);  //user logged in
     draw(Util.get_msg(296)+"  :"+S,c,r++);r++;
    for(int i=0; i<3; i++) {
      if(MM.getRNote(73,i)) { draw(MM.MMNote,0,r++); }
     }
     return;
   }

    // The subtotal and discount lines appear only when Disc is nonzero.
    if(!Util.zeroDouble(Disc)) {
     S=Util.get_msg(69); draw(S,X1,r);
    c=8; S=Util.ConvDouble(Total,Decimals);
    draw(S,c,r++);
    S=Util.get_msg(68);   c=2; draw(S,c,r);
    c=8; S=Util.ConvDouble(Disc,Decimals);
    draw(S,c,r); r+=2;
    }
    int n;c=2; drawRR(c,r,pageWC,1,2);
    Util.ConvDouble(Util.MyProj.VATrate,1);
    String CurCode= Util.MyProj.BaseCurr;
    draw(Util.get_msg(331),c,r);
    S=Util.ConvDouble(Total-Disc,Decimals);
    Font F= GG.getFont();
    F=new Font(F.getName(),Font.BOLD,Fsize+4);
    // n is the width of the enlarged amount in character columns, used to place the currency name
    // just after it.
    GG.setFont(F);  FM=GG.getFontMetrics();  n=FM.stringWidth(S)/Fw;
    c=8;draw(S,c,r); c+=n+1;
    GG.setFont(GFont);  FM=GG.getFontMetrics();
    // The currency name comes from table 10, falling back to the code itself.
    if(MM.Dbase.FindRec(10,CurCode,0,0))
     S=Util.get_col(MM.Dbase.Find_msg,1).trim();
    else S=CurCode;
    draw(S,c,r);
    c+=FM.stringWidth(S)/Fw+1;
    if(!Util.MyProj.VATreg.trim().equals("")) {
       S="(";
       S=S+Util.get_msg(843)+")";
     draw(S,c,r);}r++;
    S="";
    int intDecs=Util.getUserIntParam(89);
    // The change is Paid minus the net total. For example, Paid 50, Total 42 and Disc 2 give
    // 50-42+2 = 10.
    if(!Util.zeroDouble(Paid))  {
    S=Util.ConvDouble(Paid,intDecs);
    S=Util.get_msg(291)+": "+S+"  ";
    S=S+Util.get_msg(292)+": ";
    S=S+Util.ConvDouble(Paid-Total+Disc,intDecs)+"  ";}
    S=S+Util.get_msg(595)+": "+ Integer.toString(totalQty);
    // The summary line is shrunk until it fits the page width, then drawn 2 points smaller still.
    while(true)
        {FM=GG.getFontMetrics();
        if(FM.stringWidth(S) < pageWP) break;
          Font F1=new Font(GG.getFont().getName(),Font.BOLD,
           GG.getFont().getSize()-1);
          GG.setFont(F1); }
    GG.setFont(new Font(GG.getFont().getName(),Font.BOLD,
           GG.getFont().getSize()-2));
    FM=GG.getFontMetrics();
    draw(S,2,r++);
    GG.setFont(GFont);  FM=GG.getFontMetrics();
    c=2;
    // Shows the account balance in base currency less getCashBal. A negative result is shown as
    // its absolute value with message 151, otherwise with 152. A zero balance is not printed.
    if(!accCode.equals("")) {
    MyAccountBal Acb= new MyAccountBal(MM,"");
    sBal=Acb.calcBalance
     (accCode,Util.MyProj.BaseCurr,true);
    double bal=Util.getDouble(sBal,Decimals);
    bal-=getCashBal(accCode);
    if(bal<0) {S="("+Util.get_msg(151)+")";bal=bal*-1.0;}
    else  S="("+Util.get_msg(152)+")";
    sBal=Util.ConvDouble(bal,Decimals);
    S=Util.get_msg(171)+": "+sBal+S;
    if(!Util.zeroDouble(bal)) draw(S,c,++r);
    }
    r+=printPromData(r); //data from vector
    int PW=(int)PF.getImageableWidth();
    GG.drawLine(1,r*Fsize,PW,r*Fsize);r++;
    Vv=(Vector)Lines.elementAt(0);  //first line
    S=(String)Vv.elementAt(4); //time code
    int h=Util.Str2Int(S.substring(0,2));
    int m=Util.Str2Int(S.substring(2,4));
    S=(String)Vv.elementAt(3); //date
    S=Util.getSavedDate(S);
    draw(Util.get_msg(74)+":"+S,c,r);
    S=h<10 ? "0" : ""; S=S+Integer.toString(h).trim()+":";
    S=m<10 ? S+"0" : S;   S=S+Integer.toString(m).trim();
    draw(Util.get_msg(295)+": "+S,pageWC-10,r++);
    S=Util.getUserParam(1);  //user logged in
    draw(Util.get_msg(296)+"  :"+S,c,r++);r++;
    for(int i=0; i<3; i++) {
      if(MM.getRNote(73,i)) { draw(MM.MMNote,0,r++); }
     }
}
/**
 * Returns the number of lines drawn, which is 0 with no promotion code or no record. The blank
 * line opened first is not counted.
 */
private int printPromData(int pr) { int i=0;
  pr++;  //open one line
  Vector Vv=(Vector)Lines.elementAt(0);String s;
  s=(String)Vv.elementAt(16);s=s.trim(); //promo code
  if(s.equals("")) return i;   //no promotion
  if(MM.Dbase.FindRec(47,s,0,0)) {
    String name=Util.get_col(MM.Dbase.Find_msg,1); //name
          draw(Util.get_msg(905)+" : "+name+"["+
          s+"]",2, pr++);
          i++;
    s=Util.get_col(MM.Dbase.Find_msg,2); //description
    if(!s.trim().equals(""))      { draw(s,5, pr++); i++; }
    s=Util.get_col(MM.Dbase.Find_msg,8); //list price
    // The promotion price is the list price minus the discount, in whole units.
    double lp=Util.getDouble(s,0);
    s=Util.get_col(MM.Dbase.Find_msg,9); //discount
    double disc=Util.getDouble(s,0);
    lp-=disc;
    s=Util.ConvDouble(lp,0);
          draw(Util.get_msg(901)+" : "+s, 5, pr++);
          i++;
   }
  return i;
}
/**
 * Sums table 45 rows whose field 14 is "0" and field 5 is the account. Only record types below 100
 * count; odd types add the amount at element 10 and even types subtract it, so type 11 adds and
 * type 12 subtracts.
 */
private double getCashBal(String accCode) {
double ans=0.0;
if(accCode.equals("")) return ans;
String vals[]=new String[2]; int flds[]=new int[2]; int codes[]=new int[2];
vals[0]="0"; flds[0]=14; codes[0]=0;
vals[1]=accCode; flds[1]=5; codes[1]=0;
if(!MM.Dbase.FindMulti(45, codes, vals, flds, true, false,3))
  return ans;
// SRows is cleared after being copied.
Vector rows=(Vector)MM.Dbase.SRows.clone();MM.Dbase.SRows=null;
if(rows.size()<1) return ans;
for(int i=0; i<rows.size(); i++) {
  Vector vv=(Vector)rows.elementAt(i);
  String S= (String)vv.elementAt(1);
  int recType=Util.Str2Int(S);
  if(recType<100) {
    S= (String)vv.elementAt(10);
    double am=Util.getDouble(S,Decimals);
    if(recType % 2 >0) ans+=am; else ans-=am;
  }
}
return ans;
}
}

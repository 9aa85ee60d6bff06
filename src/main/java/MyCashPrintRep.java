/*
 * Prints a one-page cash report on a narrow 80 mm page, using a private copy of the caller's
 * strings. The output goes to the project's first printer or to a print preview. printRep swaps in
 * a throwaway 1x1 image graphics so that setPrinter can measure the font and size the page before
 * the job starts. print then repeats that layout on the real printer graphics, paints a header
 * band FixedHT high and draws the labelled body below it. The helpers draw, drawRR and drawLine
 * turn column and row grid units into pixels, using Fw per column and Fsize per row, and mirror x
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

//======================================================================== MyCashPrintRep==

public class MyCashPrintRep implements Printable,Defs,MyDefs{

  Utilities Util=null;

  /**
   * FixedHT is the header band height in points and is replaced by the header image height when
   * one exists; Fsize is both the font size and the row height; pageWC is the number of grid
   * columns across the page, from which Fw is derived.
   */
  int FixedHT=70,textLines=25,Fsize=13,Fw=0,pageWP,pageWC=25;
  int Tmargin=0; 

  
  int Mode;
  Font GFont;
  Graphics2D GG=null;
  PageFormat PF=null;
  FontMetrics FM;
  PrinterJob Pj;  
  MyMenu MM;
  String [] prStrs;
  Header header;
  

  public MyCashPrintRep(MyMenu mm,String[] prv1){
    MM=mm;
    Pj = PrinterJob.getPrinterJob();
    PF=new PageFormat();
    Util=mm.Util;
    Mode=Util.Mode;
    
    Pj.setPrintable(this,PF);
    
    // printAll reads indexes up to 16, so the caller's array needs at least 17 entries.
    prStrs=new String[prv1.length];
    for(int i=0;i<prv1.length;i++)prStrs[i]=prv1[i];    
  }
  
  public void printRep(){
    
    // With no printer configured, nothing is printed and no error is shown.
    if(Util.MyProj.Printer1 == null) return;
       
    try{Pj.setPrintService(Util.MyProj.Printer1); } 
    catch(Exception e){ return; }
    
    // setPrinter needs a Graphics2D for setFont and getFontMetrics before the print callback
    // supplies the real one.
    GG=new java.awt.image.BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(); setPrinter();
    try{ Pj.print();}catch(Exception e){}    
  }
  
  public void preview(){
    PrintPreview PPV=new PrintPreview(this,Util,PF,0,"Print Preview");
  }

  public void setPrinter(){
    
    int dm= 0;
    // 80 mm becomes 80/25.4*72 ≈ 226.77 points, so pageWP is 226 and Fw is 226/25 = 9.
    double pageW=80/25.4*72,pageH;    
    pageWP=(int)pageW;
    
    GFont=new Font("LucidaBrightRegular",Font.BOLD,Fsize);
    GG.setFont(GFont);
    
    FM=GG.getFontMetrics();
    Fw=pageWP/pageWC;
    
    header= new Header(Util,PF,FixedHT);
    header.prepareH(null,3);
    if(header.theImage !=null)FixedHT=(int)header.theImage.getHeight(header);
    
    Paper P = PF.getPaper();
    // page height covers the text lines plus the (possibly resized) header
    pageH = ((double)(Fsize*textLines)+(double)FixedHT) ;
    if(PF.getOrientation()==1)P.setImageableArea(((double)dm),(double)Tmargin,pageW,pageH);
    else P.setImageableArea((double)dm,(double)Tmargin,pageW,pageH);
    
    PF.setPaper(P);    
  }  

  public int print(Graphics g, PageFormat pf,int pageIndex){
    GG=(Graphics2D)g;
    setPrinter();
    
    double PWP=PF.getImageableWidth();
    double PHP=PF.getImageableHeight();
    // Only page 0 exists; setPrinter has already run on the real graphics by this point.
    if(pageIndex!=0)return Printable.NO_SUCH_PAGE;
    
    
    GG.setColor(Color.black);
    GG.translate(PF.getImageableX(),PF.getImageableY());

    
    
    // The clip keeps the header inside its band, and the translate below moves row 0 of the body
    // to just under it.
    GG.setClip(0,0,(int)Math.ceil(PWP),(int)Math.ceil( (double)FixedHT ));
    
    header=new Header(Util,PF,FixedHT);
    header.prepareH(null,3);
    header.paint(GG);    
    GG.translate(0,(double)FixedHT);    
    GG.setClip(0,0,(int)Math.ceil(PWP),(int)Math.ceil((double)( (int)PHP-FixedHT ) ));       
    
    
    printAll();    
    
 return Printable.PAGE_EXISTS;
  }
    
  /**
   * Row c puts the text baseline at c*Fsize. X==0 centres the text: a 100-point string lands at
   * 113-50 = 63. Any other X starts at X*Fw, so X=10 gives 90. In mirrored mode x becomes
   * pageWP-x-lng.
   */
  private void draw(String S,int X,int c){
   int y,x,lng,Wcl;
   
    Wcl=pageWP;
    y = (int)(c)*Fsize;
    lng=FM.stringWidth(S);

    if(lng>Wcl)lng=Wcl;    
    if(X==0)x=(pageWP/2)-(lng/2);
    else x=(int)(X)*Fw;

    if(Mode>0)x=pageWP-x-lng;
    GG.drawString(S,x,y);
  }
  
  /**
   * Draws a box from the top of row c1, c rows tall and dl columns wide. An ind of 0 gives an
   * outline only, 1 gives an outline plus a light-grey fill, and 2 or more gives a fill only. For
   * example, (0,1,1,20,1) gives lng 180, centred at x 23, then grown by one pixel each way to x
   * 22, y -1, width 182, height 15.
   */
  private void drawRR(int X,int c1,int c,int dl,int ind){
      int x,y,lng,hgt;
      
      int Wcl=pageWP;
      
      Color NowC=GG.getColor();
      
      lng=(int)(dl)*Fw;      
      y=(int)(c1-1)*Fsize;
      hgt=(int)(c)*Fsize;
      
      if(X==0)x=(pageWP/2)-(lng/2);
      else x=(int)(X)*Fw;
      
      x--;
      y--;
      hgt+=2;
      lng+=2;

      if(lng>Wcl)lng=Wcl;      
      if(Mode>0)x=pageWP-x-lng;
      if(x<0)x=0;
      
      if (ind < 2) GG.drawRoundRect(x,y,lng,hgt,5,5);
      if (ind >= 1) {
        GG.setColor(Color.lightGray);
        GG.fillRoundRect(x,y,lng,hgt,5,5);
      }
      // The caller's colour is restored so later text is not drawn in grey.
      GG.setColor(NowC);      
  }

  /**
   * Both endpoints use the same grid as drawRR, one pixel above the top of their row. In mirrored
   * mode each x is measured from the right edge, and any negative x is clamped to 0.
   */
  private void drawLine(int X,int c,int x1,int c1){
   int x,y,lng;
   int Wcl;
    
    Wcl=pageWP;
    x=(int)X*Fw;
    y=(int)(c-1)*Fsize;
    
    x1=(int)x1*Fw;
    c1=(int)(c1-1)*Fsize;

    x--;
    y--;
    x1--;
    c1--;
    
    if(Mode>0){ x=Wcl-x; x1=Wcl-x1;} 
    if(x<0)x=0;
    if(x1<0)x1=0;

    GG.drawLine(x,y,x1,c1);    
    }

  private void printAll(){
    int c=1,cc;
    
    // The title gets a grey, outlined 20-column box on row 1.
    drawRR(0,c,1,20,1);
    draw(Util.get_msg(363),0,c++);
    
    
    // A bare c++ leaves a blank row. Labels go in column 1 (x 9) and values in column 10 (x 90).
    c++;
    draw(Util.get_msg(361),1,c);
    draw(prStrs[1],10,c++);
    draw(Util.get_msg(163),1,c);
    draw(prStrs[3],10,c++);
    
    c++;
    draw(Util.get_msg(157),1,c);
    draw(prStrs[4],10,c++);
    draw(Util.get_msg(158),1,c);
    draw(prStrs[5],10,c++);
    draw(Util.get_msg(522),1,c);
    draw(prStrs[6],10,c++);
    
    c++;
    draw(Util.get_msg(43),1,c);
    draw(prStrs[7],10,c++);
    draw(Util.get_msg(68),1,c);
    draw(prStrs[8],10,c++);
    draw(Util.get_msg(420),1,c);
    draw(prStrs[9],10,c++);
    draw(Util.get_msg(593),1,c);
    draw(prStrs[10],10,c++);
    draw(Util.get_msg(88),1,c);
    draw(prStrs[11],10,c++);    
    
    c++;
    draw(Util.get_msg(74),1,c);
    draw(prStrs[15],10,c++);
    draw(Util.get_msg(295),1,c);
    draw(prStrs[16],10,c++);    
    
    draw("",1,c++);
    draw("",1,c++);      
    
    // Rows from c up to textLines-1 get a dot so the body fills the fixed page height.
    for(cc=c;cc< textLines;cc++)draw(".",1,cc);
    
  }
}

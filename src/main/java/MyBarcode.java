/*
 * Collects label-printing settings on a form, stores them as user parameters, and either prints
 * barcode labels or renders them to a JPEG. The sdef table drives the form: row 0 holds the title
 * message and background colour, and each later row defines one field. The code, name, price and
 * currency arrays are assigned after construction and handed to a Barcode printable. That
 * printable also receives the page size, bar height and margins, converted from millimetres to
 * points. OkButton saves, prints and closes the screen, while key code 116 on the last field
 * writes labels.jpg instead.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class MyBarcode extends Screen implements MyDefs {
/**
 * Row i (from 1) describes Contents field i-1, so the field constants below index Contents while
 * sdef is read at index+1. Column 12 is the user parameter id (0 means not stored) and column 13
 * is an index into Dbase.Fdef.
 */
int sdef[][]={ {337,16,0,150,150,177,177,177} ,
               {10,1,20,21,338,0,0,0,0,0,0,0,40,0},//bartype 
               {15,2,2,3,340,0,0,0,0,0,0,0,41,0},//labels per line
               {30,2,2,3,345,0,0,0,0,0,0,0,42,0},//lines per page
               {10,3,15,14,934,0,0,0,0,2,0,0,0,0},
               {15,4,3,3,342,0,0,0,0,0,0,0,56,0},
               {30,4,3,3,339,0,0,0,0,0,0,0,57,0},
               {15,5,2,3,933,0,0,0,0,0,0,0,58,0},
               {15,6,3,3,349,0,0,0,0,0,0,0,43,0},
               {30,6,3,3,341,0,0,0,0,0,0,0,47,0},//bottom margin    
               {15,7,2,3,350,0,0,0,0,0,0,0,44,0},
               {30,7,3,3,264,0,0,0,0,0,0,0,48,0},//right margin
               {10,8,2,20,70,0,0,0,0,0,0,0,49,0},
               {20,8,2,20,344,0,0,0,0,0,0,0,45,0},
               {30,8,2,20,343,0,0,0,0,0,0,0,46,0},
               {10,10,45,21,426,0,0,0,0,0,0,0,0,0},// printer
            } ;
		
/**
 * barW is set by MyBarcodeChoice to the length of the first barcode. With BarType 1 it must be
 * even, so a 7-character code is refused.
 */
int BarType=0, barW=6;
int Tmargin=0,Bmargin=0,Lmargin=0,Rmargin=0,PGw,PGh;
final int bartpF=0, linewF=1, linesppF=2, pageWF=4, pageHF=5, barHF=6;
final int marginTF=7, marginBF=8, marginLF=9, marginRF=10, centerF=11;
final int showNF=12, showPF=13, pnameF=14;
Barcode BC=null;
PageFormat Pf;
PrinterJob Pj;
PrintService []Pss;
double INCH_DPI = 72;
double INCH_INmm =25.4;
String Codes[]=null, Names[]=null, Prices[]=null, Currs[]=null;	

    
public MyBarcode(MyMenu mym)  
{  super(mym);
   Tsize=sdef[0][1];
   HHtype=1; 
   setTitle(Util.get_msg(sdef[0][0]));
   BKcolor= new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
   initScreen(Util);
   for(int i=1; i<sdef.length; i++) {
   		int fen = sdef[i][13];
      	// The flag passed is true only when column 13 names a Dbase.Fdef entry whose column 4 is
      	// positive.
      	Contents.add(new Field(this,Util,i,(fen <= 0 || Dbase.Fdef[fen][4] <= 0? false: true),sdef));
   }
   Fcount=Contents.size();
   showScreen(0);
   // Order matters: field 0 is later read as a number into BarType, and value 1 is the one checked
   // against an odd barW.
   if(getField(0).isEditable()) {
       CurrF=(Field)Contents.elementAt(0);
       CurrF.addToChoice("Code 3o9 (Alphanumeric)");
       CurrF.addToChoice("Industrial 2of5 (Digits only)");
       CurrF.addToChoice("EAN 13");
   }
   Pss= PrintServiceLookup.lookupPrintServices(null, null);
   PrintService pdef = PrintServiceLookup.lookupDefaultPrintService();
   int pd=0;
   CurrF=(Field)Contents.elementAt(pnameF);
   for(int i=0; i<Pss.length; i++) {
    	if(pdef != null && Pss[i].getName().equals(pdef.getName())) pd=i;
       	CurrF.addToChoice(Pss[i].getName());
   }
   // The printer field holds an index into Pss, not a name. It stays 0 when there is no default
   // service or no name matches.
   CurrF.setText(Integer.toString(pd));
   // The printer row has no parameter id, so loading saved parameters keeps the default printer
   // index set above.
   LoadScr();
 } 

 public boolean LoadScr() {
 for(int i=1; i<sdef.length; i++)
     if(sdef[i][12]>0) {
         CurrF = (Field)Contents.elementAt(i-1);
         String d = Util.getUserParam(sdef[i][12]);
         CurrF.setText(d);
     }
     return true;
 }

  public void handle_keyfield() {
     selectField(1);
  }
  public void OkButton() {
    for(int i=0; i<Fcount; i++) {    // save field values as user parameters
        if(! checkContent(i)) {
            if(Util != null) Util.showError(Util.get_umsg(112));
            selectField(0);
            return;
        }
        // This depends only on field 0 and barW. With type 1 and an odd barW it stops before any
        // parameter is written.
        if(getFieldText(0).trim().equals("1") && barW%2 > 0) {
        	Util.showError(Util.get_msg(360));
        	return;
        }
    }
    for(int i=0; i<Fcount; i++) {
        CurrF = (Field)Contents.elementAt(i);
        if(sdef[i+1][12] > 0) 
            Util.writeUserParam(CurrF.getText(), sdef[i+1][12]);
    }
    startPrinter();
    exitScreen(0);
 }

 public void startPrinter() {
    Pj = PrinterJob.getPrinterJob();
    Pf = new PageFormat();
    String s1 = getFieldText(0).trim();
    if(! s1.equals("")) BarType = Util.Str2Int(s1);
    BC=new Barcode(MM,Codes,BarType);
    setVars();
    setPage();
    int pders=0;
    // A non-numeric printer field falls back to index 0. An index outside Pss, including an empty
    // Pss, makes setPrintService throw; that is ignored and the job keeps its current service.
    try{ pders = Integer.parseInt(getField(pnameF).getText().trim()); }
    catch(NumberFormatException e){ pders = 0; }
    try{ Pj.setPrintService(Pss[pders]); }
    catch(Exception e) {}
    BC.Names=Names;
    BC.Prices=Prices;
    BC.Currs=Currs;
    Pj.setPrintable(BC,Pf);
    try {Pj.print();} catch (Exception PrintException) { Util.showError(PrintException.toString()); }
 } 

 public void setVars() {
   if(Util.Str2Int(getFieldText(showPF)) > 0) BC.showPrice=true;
   else BC.showPrice=false; 
   if(Util.Str2Int(getFieldText(showNF)) > 0) BC.showName=true;
   else BC.showName=false; 
   if(Util.Str2Int(getFieldText(centerF)) > 0) BC.Center=true;
   else BC.Center=false; 
   BC.LabelsPL = Util.Str2Int(getFieldText(linewF)); 
   BC.LinesPP = Util.Str2Int(getFieldText(linesppF)); 
   int i =  Util.Str2Int(getFieldText(barHF)); 
   // Millimetres to points, truncated: a 20 mm bar gives 20/25.4*72 = 56.69, stored as 56.
   BC.barH = (int) (((double)i/(double)INCH_INmm) * INCH_DPI);
   PGw =  Util.Str2Int(getFieldText(pageWF)); 
   PGh =  Util.Str2Int(getFieldText(pageHF)); 
   PGw = (int) (((double)PGw/(double)INCH_INmm) * INCH_DPI);
   PGh = (int) (((double)PGh/(double)INCH_INmm) * INCH_DPI);
   BC.PGwidth = PGw; 
   BC.PGheight = PGh; 
   // Blank or non-numeric margin text becomes 0 before conversion; 10 mm becomes 28 points.
   try{Tmargin = Integer.parseInt(getFieldText(marginTF)); }
   catch(NumberFormatException e){ Tmargin = 0; }
   Tmargin = (int) (Tmargin * (double)INCH_DPI/(double)INCH_INmm);
   try{Bmargin = Integer.parseInt(getFieldText(marginBF)); }
   catch(NumberFormatException e){ Bmargin = 0; }
   Bmargin = (int) (Bmargin * (double)INCH_DPI/(double)INCH_INmm);
   try{Lmargin = Integer.parseInt(getFieldText(marginLF)); }
   catch(NumberFormatException e){ Lmargin = 0; }
   Lmargin = (int) (Lmargin * (double)INCH_DPI/(double)INCH_INmm);
   try{Rmargin = Integer.parseInt(getFieldText(marginRF)); }
   catch(NumberFormatException e){ Rmargin = 0; }
   Rmargin = (int) (Rmargin * (double)INCH_DPI/(double)INCH_INmm);
   BC.Lmargin = Lmargin; 
   BC.Rmargin = Rmargin; 
   BC.Tmargin = Tmargin; 
   BC.Bmargin = Bmargin;
} 

/**
 * The paper gets the full page size with no imageable margin, and the margins reach Barcode
 * through setVars instead. setVars must run first so that PGw and PGh are filled.
 */
public void setPage() {
     Pf.setOrientation(PageFormat.PORTRAIT);
   Paper p = Pf.getPaper();
   double width = PGw;
   double height = PGh;
   double innerWidth = width-Lmargin-Rmargin;
   double innerHeight = height-Tmargin-Bmargin;
   p.setSize(width,height);
   p.setImageableArea(0,0,width,height);
Pf.setPaper(p);
}

public boolean handleFKey(int id, int fld, int ch) {
    boolean si;
    CurrF = (Field)Contents.elementAt(id);
    // Only key code 116 on the last field, the printer field, goes to the image export; every
    // other key goes to Screen.
    if(ch == 116 && id==Fcount-1) {
    	saveCodeAsImage();
        return true;
    }
    else si = super.handleFKey(id, fld, ch);
    return si;
} 

// render the labels into a JPEG file instead of printing them
private void saveCodeAsImage() {
	String fileName= "labels.jpg";
	Pj = PrinterJob.getPrinterJob();
	Pf = new PageFormat();
	String s1 = getFieldText(0).trim();
	if(! s1.equals("")) BarType = Util.Str2Int(s1);
	// Unlike OkButton, this returns without a message when type 1 has an odd barW.
	if(BarType == 1 && barW%2 > 0)  return;
	BC=new Barcode(MM,Codes,BarType);  
	setVars(); setPage();
	BC.Names=Names;
	BC.Prices=Prices;
	BC.Currs=Currs;
	Pj.setPrintable(BC,Pf);
	Util.wait_frame(true);
	// After setPage the imageable area is the whole page, so the image has one pixel per point; a
	// 210 x 297 mm page gives 595 x 841 pixels.
	int w = (int) Pf.getImageableWidth();
	int h = (int) Pf.getImageableHeight();
	BufferedImage image = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
	Graphics2D g2D = image.createGraphics();
	g2D.setColor(Color.white);
	g2D.fillRect(0,0,w,h);
	g2D.setBackground(Color.white);
	g2D.setColor(Color.black);
	// Only page index 0 is requested for the image.
	BC.print(g2D, Pf, 0);
         try {
             ImageIO.write(image, "jpg", new File(fileName));
        } catch (IOException e) { 
        	Util.showError(e.toString()); 
        }
	Util.wait_frame(false);

}

}

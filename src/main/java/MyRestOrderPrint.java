/*
 * Prints one narrow page that lists order lines with a running number, item name and quantity,
 * then marks those lines as printed in table 45. A constructor supplies the lines, either as a
 * copied Vector or loaded by key from table 45, and printMain prepares the column layout, voucher,
 * table number and line ids and hands this object to a PrinterJob. printOrder picks Printer1 for
 * database-loaded orders and Printer2 otherwise. The job then calls print, which sizes the paper
 * in setPrinter, draws the body and footer, and finally runs updateOrders.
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
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class MyRestOrderPrint implements Printable, MyDefs, Defs{

     Utilities Util=null;
     /**
      * Heights are in points. FixedHT is the top offset before the body, FixedHB the footer band,
      * and textLines counts the non-item lines added to the page height.
      */
     int FixedHT=1,
     FixedHB=15,
     textLines=13,       // Head lines
     Fsize=12,           // Font size
     Fw=0,               // Character Width
     pageWP, pageWC=28;
     int Tmargin=1;
     /**
      * When Mode is above zero, draw, drawRR and drawLine mirror every x so the layout runs right
      * to left.
      */
     int Mode;
     int colWidth[];
     int lineNums[];     // Array of line ids
     
     Font GFont;
     Graphics2D GG=null;
     PageFormat PF=null;
     String    colNames[],
               Voucher="", TabNum="";
     FontMetrics FM;
     PrinterJob Pj;
     Header header;
     MyMenu MM;

     Vector Orders=null;   // Orders of the current receipt
     boolean pOrder=false; // true = direct printing on Printer1

     //-------------- Receive order lines in Vector ---------------------
     public MyRestOrderPrint(MyMenu menu, Vector ords){

          // Vector.clone makes a shallow copy: the list is new, but the line Vectors inside it are
          // shared with the caller.
          Orders=( Vector) ords.clone();
          printMain(menu);
     }

     //-------------- Load order lines from the database ---------------------
     public MyRestOrderPrint(MyMenu menu,String KitID, int mode){   
          
          if(!menu.Dbase.FindRec(45, KitID, mode, 0))return;
          Orders=(Vector)menu.Dbase.SRows.clone();
          pOrder=true;                             // Set direct printing
          printMain(menu);
     }
     
     //===================== Main Print routine =================================
     public void printMain(MyMenu menu){
          
          MM=menu;
          Util=menu.Util;
          Mode=Util.Mode;

          Pj = PrinterJob.getPrinterJob();  // Create a new print job
          PF=new PageFormat();
          
          colWidth=new int[3];
          colNames=new String [3];
          // Widths are counted in character cells: 4 for the running number, 20 for the name and 4
          // for the quantity, so the loop below gives pageWC = 28.
          colWidth[0]=4; colWidth[1]=20; colWidth[2]=4; 
          colNames[0]=Util.get_msg(62); colNames[1]=Util.get_msg(2);
          colNames[2]=Util.get_msg(294);
          
          pageWC=0;
          for(int i=0;i<colWidth.length;i++)pageWC+=colWidth[i];    // Calculate printing page width
          
          // Calculate printing parameters

          Vector V=(Vector)Orders.elementAt(0);
          // Voucher and table number come from the first line only (elements 0 and 19). Element 2
          // of each line is its line id, used for name lookup in printBody.
          Voucher=(String)V.elementAt(0);
          TabNum=(String)V.elementAt(19);
          lineNums=new int[Orders.size()];
          int Ps;
          for(int i=0;i<Orders.size();i++){     // Get the line ids
               V=(Vector)Orders.elementAt(i);
               Ps=Util.Str2Int((String)V.elementAt(2));
               lineNums[i]=Ps;
          }

          Pj.setPrintable(this);      // Send this object to the print-job !
     }

     //==========================================================================
     
     public void printOrder(){
          
          // A missing printer or a rejected setPrintService ends the call quietly, and exceptions
          // from print are caught, so the caller is never told of a failure.
          if(pOrder){                // Direct printing
               if(Util.MyProj.Printer1==null)return;          
               try{  Pj.setPrintService(Util.MyProj.Printer1);}
               catch(Exception e){ return;}               
          }
          else{
               if(Util.MyProj.Printer2==null)return;          
               try{  Pj.setPrintService(Util.MyProj.Printer2);}
               catch(Exception e){ return;}
          }
          try{ Pj.print(); } catch(Exception ex){} 
     } 
     
    
     public void preview(){
     
          PrintPreview PP=new PrintPreview(this,Util,PF,0,"Print Preview");
     
     }
          
     //--------------------------------------------------------------------------------------------
     public void setPrinter(){
          double w,h;
          int x0=0;                  // Left margin
          // pageWP becomes 226, and with pageWC 28 each cell is Fw = 226/28 = 8 points in integer
          // division.
          w=226.7716535433071;       // 80 mm in points (72/25.4)
          pageWP=(int)w;
          GFont=new Font("LucidaBrightRegular",Font.BOLD,Fsize);
          GG.setFont(GFont);
          FM=GG.getFontMetrics();
          Fw=pageWP/pageWC;

          // The height grows with the order count. Three lines give 12*(3+13)+1+15 = 208 points,
          // so the page is only as long as its content.
          Paper paper=PF.getPaper();
          // Set pageHeight to the number of lines + textLines
          h=( double)(((double)Fsize*(Orders.size()+textLines))+(FixedHT+FixedHB));

          if(PF.getOrientation()==1)             // portrait
               paper.setImageableArea(x0,Tmargin,w,h); // (left,top,width,height)
          else paper.setImageableArea(x0,Tmargin,w,h);
          PF.setPaper(paper);

     }

   /* -------------------------------------------------------------------------- */
   public int print(Graphics g,PageFormat pf,int pageIndex){

        double ph,pw;
        // GG must be set before setPrinter, which takes font metrics from it. The PageFormat
        // passed in is then replaced by PF, the one whose paper setPrinter just sized.
        GG=(Graphics2D)g;
        
        setPrinter();

        pf=PF; pw=pf.getImageableWidth();
        ph=pf.getImageableHeight();
        
        // Only page 0 exists, so the whole ticket must fit on one page.
        if(pageIndex!=0)return(Printable.NO_SUCH_PAGE);        // Check for page index
        
        /** Prepare the Graphics **/
        GG.setColor(Color.black);              // Use black to draw
        GG.translate(pf.getImageableX(),pf.getImageableY());

        // Select clipping area depending of the addr,font size
        GG.translate(0.0,   FixedHT);
        // The body gets the imageable height minus the top offset and the footer band. The footer
        // is then drawn in the last FixedHB points, after translating past the body.
        int h=(int)ph-FixedHT-FixedHB;
        GG.setClip(0,0,(int)Math.ceil(pw),(int)Math.ceil(h));
        printBody();    // Print body
                
        // Print footer
        GG.translate(0.0,h);
        GG.setClip(0,0,(int)Math.ceil(pw),(int)Math.ceil(FixedHB));
        FooterFormat footer=new FooterFormat( pf,Util );
        footer.setText("");
     	if(Util.CountryCode.equals("JO"))footer.logo1="** Example Vendor (Jordan)";
        footer.paint(GG);
        
        // Lines are marked each time page 0 is rendered. The Java print system may call print more
        // than once for a page, and each call writes the same value again.
        updateOrders();    
        
        return(Printable.PAGE_EXISTS);
    }// End of print

    /*------------------------- PRINTING FUNCTIONS -----------------------*/
    private void draw(String txt,int col,int line){     // lines start from 1
        
        int pageWP=this.pageWP,x,y,wi;
        
        y=line*Fsize;
        wi=FM.stringWidth(txt);
        if(wi>pageWP)wi=pageWP;
        if(col==0)x=(pageWP/2)-(wi/2);       // Centered
        else x=(col-1)*Fw;
        if(Mode>0)x=pageWP-x-wi-Fw;
        GG.drawString(txt,x,y);

    }

    /**
     * A fill of 0 draws only the outline, 1 the outline plus a light gray fill, and 2 only the
     * fill. Because the fill covers the area, callers draw the box before its text. The caller's
     * color is restored at the end.
     */
    private void drawRR(int col,int line,int colQty,int lineQty,int fill){      // Draw rectangle,
        
        int x,y,wi,ht;
        int pageWP=this.pageWP;
        Color FNcol=GG.getColor();

        // The box starts at (line-1)*Fsize, the top of the band whose text baseline is line*Fsize.
        wi=colQty*Fw; y=(line-1)*Fsize;
        ht=lineQty*Fsize;
        if(col==0)x=(pageWP/2)-(wi/2);       // Centered
        else x=(col-1)*Fw;
        x--; y--; ht+=2; wi+=2;              // Expand rectangle dimensions
        if(wi>pageWP)wi=pageWP;
        if(Mode>0)x=pageWP-x-wi-Fw;
        // A full-width box at column 1 gets x = -1 and a width of 28*8+2 = 226, so x is clamped to
        // 0 here.
        if(x<0)x=0;                         // Always within page boundary
        if(fill<2)
         GG.drawRoundRect(x,y,wi,ht,5,5);
        if(fill>=1){
         GG.setColor(Color.lightGray);
         GG.fillRoundRect(x,y,wi,ht,5,5);
         }
        GG.setColor(FNcol);
    }

    private void drawLine(int col1,int line1, int col2,int line2){ // Line columns start from 1

        int x1,x2, y1,y2;

        y1=(line1-1)*Fsize;
        x1=(col1-1)*Fw;
        y2=(line2-1)*Fsize;
        x2=(col2-1)*Fw; x1--; y1--; x2--; y2--;   // Shift by one pixel
        // Both ends are mirrored the same way as draw does, so the vertical separators follow the
        // columns in right-to-left mode.
        if(Mode>0){x1=pageWP-x1-Fw; x2=pageWP-x2-Fw;}

        if(x1<0)x1=0;                      // No negative values for canvas.drawLine
        if(x2<0)x2=0;
        GG.drawLine(x1,y1, x2,y2);

    }

    //-------------------------- Print body procedure -----------------------
    private void printBody(){

        int col,line=1;
        int orSize=GG.getFont().getSize();

        /* Print document-name */
        GG.setFont(new Font(GFont.getName(),0,16));
        FM=GG.getFontMetrics();
        
        // The title uses a plain 16-point font, and the earlier size comes back below. The second
        // line++ leaves a blank line.
        draw(Util.GetParam(1),0,line++);line++;                // Document name
        
        GG.setFont(new Font(GFont.getName(),0,orSize));
        FM=GG.getFontMetrics();
        
        // Print the invoice no
        drawRR(0,line,16, 1,1); String descr=Util.get_msg(87);                // Voucher number
        draw(descr+" : "+Voucher,0,line++);line++;       // Name:voucherNo
        col=1;                                                                          // Table number
        // The table number line is printed only when it is below 9999.
        if(Util.Str2Int(TabNum)<9999){descr=Util.get_msg(831); draw(descr+" : "+TabNum,0,line++);} ;

        line++;                                   // double line
        // Print the invoice columns
        drawRR(col,line,pageWC,Orders.size()+2,0);    // Draw order grid
        drawRR(col,line,pageWC,1,1);                  // Header

        // Separators are drawn after the first two columns only, at cells 5 and 25.
        for(int i=0;i<colWidth.length;i++){           // Print headers
         draw(colNames[i],col,line);
         col+=colWidth[i];
         if(i<colWidth.length-1) drawLine(col,line,col,line+Orders.size()+2);    // Vertical line separators
         }

        line++; 
        // Print order lines
        String qtyStr,MenuID,OItem;
        double qtyD;
        Vector V;
         for(int l=0;l<Orders.size();l++){
          col=1; V=(Vector)Orders.elementAt(l);      // Get order line
          draw(Integer.toString(l+1),col,line);              // Sequential count
          col+=colWidth[0];                  // Name col
          MenuID=(String)V.elementAt(6);           // Menu ID
          
          OItem=(String)V.elementAt(22);            // Name from order line
          // An empty stored name falls back first to table 39 for this voucher at the line id plus
          // one, then to the menu record named by element 6, and otherwise to an empty string.
          if(OItem.equals("")){
           // Look up the name
           if(MM.Dbase.FindRec(39, Voucher, 411, (lineNums[l]+1))) OItem=Util.get_col(MM.Dbase.Find_msg,2);
           else if(MM.Dbase.FindRec(2,MenuID,0,0))OItem=Util.get_col(MM.Dbase.Find_msg,1);        // Menu name
           else OItem="";
          }
          // The font shrinks one point at a time until the name is narrower than the name column,
          // 20*8 = 160 points. GFont is restored afterwards for the next cell.
          while(true){
           FM=GG.getFontMetrics();
           if(FM.stringWidth(OItem)<colWidth[1]*Fw) break;
           GG.setFont(new Font(GG.getFont().getName(),0,GG.getFont().getSize()-1));
           }

          FM=GG.getFontMetrics();
          draw(OItem,col,line);              // Menu name or description
          GG.setFont(GFont);                     // Restore font
          FM=GG.getFontMetrics();
          col+=colWidth[1];                    // Qty col
          qtyStr=(String)V.elementAt(7);           // Qty
          qtyD=Util.getDouble(qtyStr,0);
          draw(Util.ConvDouble(qtyD,0),col,line);         // qty

          line++; 
          }

        line++; line++; col=1;

        /* Cashier and date */
        draw(Util.get_msg(361)+"  :"+Util.getUserParam(1),col,line++);line++;

        Date date=new Date();
        String strH;
        int H,M;
        boolean DLtime=TimeZone.getDefault().inDaylightTime(date);
        H=date.getHours();
        M=date.getMinutes();
        draw(Util.get_msg(74)+":"+Util.setDateStr(1),col,line);        // Date
        // Hours and minutes are zero-padded, so 9:05 prints as 09:05. The time sits on the date
        // line at cell pageWC-10 = 18.
        if(H<10)strH="0"; else strH="";
        strH+=Integer.toString(H).trim()+":";
        if(M<10)strH+="0";
        strH+=Integer.toString(M).trim();
        draw(Util.get_msg(295)+": "+strH,pageWC-10,line++);                // time shifted

     }// End of printBody

     //-------------------- Mark the printed order lines ----------------
     private void updateOrders(){
          
          String values[]=new String[2];
          int types[]=new int[2];
          int ri, ln;
          Vector V;
          
          // Each printed line gets its type-14 field set to "6", using record element 1 and line
          // element 2 plus one. MyRestPrintOrdStart selects only lines whose type-14 field is "5",
          // so a marked line is not picked up there again.
          for(int l=0;l<Orders.size();l++){
               V=(Vector)Orders.elementAt(l);
               ri=Util.Str2Int((String)V.elementAt(1));
               ln=Util.Str2Int((String)V.elementAt(2));
               types[0]=0; values[0]=(String)V.elementAt(0);
               types[1]=14; values[1]="6";
               MM.Dbase.UpdateRec(45, values, types, ri, ln+1);
          }                  
     }

} // End

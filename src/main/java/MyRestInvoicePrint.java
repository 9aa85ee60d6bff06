/*
 * Prints a single-page receipt for one voucher on a page whose width comes from a user setting and
 * whose height is sized to the content. The constructor loads the voucher's rows and uses doPrint
 * to pick the rows that apply. It also counts the text lines that setPrinter later turns into a
 * page height. The printer job or preview then calls print, which runs setPrinter and draws
 * header, body and footer in three translated, clipped bands. Layout works in character columns Fw
 * points wide and text lines Fsize points tall, mirrored when Mode is above zero; after a
 * successful print, updatePrinted flags the printed rows in the store.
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

public class MyRestInvoicePrint implements Printable, MyDefs {

    Utilities Util=null;

    /**
     * textLines starts at 11 for the fixed body lines and grows in InvoicePrint with each optional
     * line; with OrdSz and Fsize it sets the page height in setPrinter. Fw is one column's width
     * in points, pageWP the page width in points and pageWC the page width in columns.
     */
    int FixedHT=120,FixedHB=15,textLines=11,Fsize=12,Fw=0,pageWP,pageWC=32,Tmargin=0,Mode,colWidth[],DecimalC=0,OrdSz;

    Font GFont;

    Graphics2D GG=null;

    PageFormat PF=null;

    String colNames[],Voucher="",Cust="",TDate="",TTime="",UserC="",TabNum="";

    FontMetrics FM;

    PrinterJob Pj;

    Header header;

    MyMenu MM;

    Vector Orders=null;
    /**
     * printAll selects rows in doPrint: 3 takes only rows with status 5 or 6 and recomputes
     * discount and service from user percentages, 2 also accepts status 0 or 1, and other values
     * need status and printed flag both zero.
     */
    int printAll=0;
    double Paid, Total,Disc,Service,Vat;

    public MyRestInvoicePrint(MyMenu mm,String Vnum,int pa) {
        InvoicePrint(mm,Vnum,pa,0);
    }

    public MyRestInvoicePrint(MyMenu mm,String Vnum,int pa, int ModeArg) {
        InvoicePrint(mm,Vnum,pa,ModeArg);
    }

    public void InvoicePrint(MyMenu mm,String Vnum,int pa, int ModeArg) {

        Voucher=Vnum;

        MM=mm;
        Util=MM.Util;

        Mode=Util.Mode;
        // A positive ModeArg overrides the user's mode shifted down by one, so 1 selects mode 0
        // and 2 selects mode 1.
        if (ModeArg>0) {Mode=ModeArg-1;}

        printAll=pa;

        Pj=PrinterJob.getPrinterJob();
        PF=new PageFormat();

        DecimalC=Util.getUserIntParam(89);

        colWidth=new int[4];
        colNames=new String[4];

        colWidth[0]=17;
        colWidth[1]=5;
        colWidth[2]=6;
        colWidth[3]=6;

        colNames[0]=Util.get_msg(2,Mode);
        colNames[1]=Util.get_msg(294,Mode);
        colNames[2]=Util.get_msg(67,Mode);
        colNames[3]=Util.get_msg(43,Mode);

        if (Util.getUserIntParam(55)>100) { // paper width
            colWidth[0]=35;
        }

        pageWC=0;

        // With the default widths pageWC is 17+5+6+6 = 34 columns; on paper wider than 100 mm the
        // description column grows to 35 and pageWC to 52.
        for (int i=0;i<colWidth.length;i++) {pageWC+=colWidth[i];}

        // A voucher with no stored rows leaves Orders null, and nothing is printed.
        if (!MM.Dbase.FindRec(45,Voucher,11,0)) {return;}
        Orders=(Vector)MM.Dbase.SRows.clone();

        // calcOrdSz and later calcDisc read Orders, so they can only run once the rows are loaded.
        calcOrdSz();

        Pj.setPrintable(this);

        // Date, time, customer, user and table number are all read from the first row and apply to
        // the whole voucher.
        Vector Ord0=(Vector)Orders.elementAt(0);

        TDate=(String)Ord0.elementAt(3);
        TTime=(String)Ord0.elementAt(4);
        Cust=(String)Ord0.elementAt(5);

        // Each optional block counted here is matched by a block printBody draws; if the two drift
        // apart the computed page height cuts off or pads the receipt.
        if (!Cust.trim().equals("")) { textLines+=2;}

        calcDisc();

        if (!Util.zeroDouble(Disc) || !Util.zeroDouble(Service)) { textLines+=2;}
        if (!Util.zeroDouble(Disc)) { textLines+=1; }
        if (!Util.zeroDouble(Service)) { textLines+=1;}
        if (!Util.zeroDouble(Vat)) { textLines+=1;}

        for (int i=0;i<3;i++) {
            if (MM.getRNote(73,i)) { textLines++; }
        }

        UserC=(String)Ord0.elementAt(15);

        TabNum=(String)Ord0.elementAt(19);

        int Tn=Util.Str2Int(TabNum);
        // Only table numbers from 1 to 1000 get a table line, the same test printBody uses.
        if (Tn<=1000 && Tn>0) { textLines++; }

    }

    public void printInvoice() {

        if (Orders==null || Util.MyProj.Printer1==null) {return;}

        // With no rows, no printer, or one that cannot be set, nothing is printed and no lines are
        // marked.
        try {Pj.setPrintService(Util.MyProj.Printer1);} catch (Exception e) {return;}

        // updatePrinted runs only when print returns without an exception, so after a failed job
        // the rows stay unflagged and print again next time.
        try {Pj.print();updatePrinted();} catch (Exception e) {}

    }

    public void preview() {new PrintPreview(this,Util,PF,0,"Print Preview");}

    public void setPrinter() {

        int x=0;

        int Wval=Util.getUserIntParam(55); // paper width in mm

        // The width is clamped to 50..500 mm before conversion to points.
        if (Wval>500) {Wval=500;} else if (Wval<50) {Wval=50;}

        // Example: 80 mm gives 80/25.4*72 ≈ 226.8 points, so pageWP is 226.
        double Wp=(double)(Wval/25.4)*72.0;

        pageWP=(int)Wp;

        GFont=new Font("LucidaBrightRegular", Font.BOLD, Fsize);

        GG.setFont(GFont);

        FM = GG.getFontMetrics();

        // Integer division: 226 points over 34 columns gives Fw 6, leaving a few points unused at
        // the right.
        Fw=pageWP/pageWC;

        header=new Header(Util,PF,FixedHT);

        header.prepareH(null,3);
        // The header image's height replaces FixedHT; with no image the header band takes no
        // space.
        if (header.theImage!=null) {
            FixedHT=(int)(header.theImage.getHeight(header));
        } else {FixedHT=0;}

        Paper p=PF.getPaper();

        // Example: a 100-point header, 15-point footer, 15 text lines and 4 rows at 12 points give
        // 100+15+19*12 = 343 points.
        int pageHP=(int)(FixedHT+FixedHB+(textLines+OrdSz)*Fsize);

        if (PF.getOrientation()==PageFormat.PORTRAIT) {
            p.setImageableArea(x,Tmargin,Wp,pageHP);
        } else {
            p.setImageableArea(x,Tmargin,Wp,pageHP);
        }

        PF.setPaper(p);
    }

    /**
     * The passed page format is replaced by PF, whose paper setPrinter has just resized; GG is set
     * first because setPrinter reads font metrics from it.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {

        GG=(Graphics2D)g;

        setPrinter();

        pf=PF;

        double Xpage=pf.getImageableWidth();
        double Ypage=pf.getImageableHeight();

        // Only page 0 exists, so any other index ends the job.
        if (pageIndex!=0) {return Printable.NO_SUCH_PAGE;}

        GG.setColor(Color.black);

        GG.translate(pf.getImageableX(),pf.getImageableY());

//  HEADER

        header=new Header(Util,pf,FixedHT);

        header.prepareH(null,3);

        // Each band is clipped to its own height after the origin moves, so drawing in one band
        // cannot spill into the next.
        GG.setClip(0,0,(int)Math.ceil(Xpage),(int)Math.ceil(FixedHT));

        header.paint(GG);

//  BODY

        GG.translate(0.0,FixedHT);

        // The body gets what is left after header and footer, and the footer origin is placed
        // right below it.
        int Hbody=(int)Ypage-FixedHT-FixedHB;

        GG.setClip(0,0,(int)Math.ceil(Xpage),(int)Math.ceil(Hbody));

        printBody();

// FOOTER

        GG.translate(0.0,Hbody);

        GG.setClip(0,0,(int)Math.ceil(Xpage),(int)Math.ceil(FixedHB));

        FooterFormat FF=new FooterFormat(pf,Util);

        FF.setText("");

        if (Util.CountryCode.equals("JO")) {
            FF.logo1="** Sample Systems Ltd.";
        }

        FF.paint(GG);

        return Printable.PAGE_EXISTS;

    }

    /**
     * x is a one-based column, with 0 meaning centred; y is a line number whose value times Fsize
     * is the baseline. Example with pageWP 226 and Fw 6: column 2 starts at 6 points, and in
     * mirrored mode a 30-point string there moves to 226-6-30-6 = 184.
     */
    private void draw(String s,int x,int y) {

        int f=pageWP;

        int  px=y*Fsize;

        int fw=FM.stringWidth(s);

        if (fw>f) {fw=f;}

        if (x==0) {x=f/2-fw/2;} else {x=(x-1)*Fw;} // scaling

        if (Mode>0) {x=f-x-fw-Fw;} // mirror for right-to-left

        GG.drawString(s,x,px);

    }

    /**
     * Fill 0 draws only the outline, 1 the outline then a light gray fill, 2 only the fill; the
     * top sits at line y-1 times Fsize so the box lies behind text whose baseline is on line y.
     */
    private void drawRR(int x,int y,int w,int h,int Fill) {

        int f=pageWP;

        Color Prev=GG.getColor(); // Save Current Color

        w=w*Fw;

        y=(y-1)*Fsize;
        h=h*Fsize;

        if (x==0) {x=f/2-w/2;} else {x=(x-1)*Fw;}

        // The box grows by one point on each side to keep its edge off the text.
        x-=1;
        y-=1;
        h+=2;
        w+=2;

        if (w>f) {w=f;}

        if (Mode>0) {x=f-x-w-Fw;}

        if (x<0) {x=0;}

        if (Fill<2) {GG.drawRoundRect(x,y,w,h,5,5);}

        if (Fill>=1) { GG.setColor(Color.lightGray); GG.fillRoundRect(x,y,w,h,5,5); }

        GG.setColor(Prev); // Retrieve Color
    }

    /**
     * Ends are converted exactly as in drawRR, so column dividers meet the box edges; mirrored
     * mode reflects both x values.
     */
    private void drawLine(int xa,int ya,int xb,int yb) {

        int f=pageWP;

        ya=(ya-1)*Fsize;
        xa=(xa-1)*Fw;

        yb=(yb-1)*Fsize;
        xb=(xb-1)*Fw;

        xa-=1;
        ya-=1;

        xb-=1;
        yb-=1;

        if (Mode>0) {
            xa=f-xa-Fw;
            xb=f-xb-Fw;
        }

        if (xa<0) {xa=0;}
        if (xb<0) {xb=0;}

        GG.drawLine(xa,ya,xb,yb);
    }

    /**
     * y counts lines and advances after each drawn line; the blocks here follow the same
     * conditions as the textLines count in InvoicePrint.
     */
    private void printBody() {

        int y=1;

        double qT,rT;

        double Amount;

// TOP INFO

        printDateAndTime(y);

        y+=2;

        // Totals are recomputed from Orders on every print call.
        calcDisc();

        if (printAll==3) {
            draw(Util.get_msg(874,Mode),0,y++);
        }

        String Mh=Util.get_msg(758,Mode);

        if (printAll!=3) {
            drawRR(0,y,20,1,1);
            draw(Mh+" : "+Voucher,0,y++);
        }

        int Tn=Util.Str2Int(TabNum);

        if (Tn<=1000 && Tn>0) {
            draw(Util.get_msg(831,Mode)+" : "+TabNum,0,y++);
        }

        y++;

        int colNo=1;

        int chWC=pageWC;

// CUSTOMER CODE

        if (!Cust.equals("")) { if (MM.Dbase.FindRec(1,Cust)) {Mh=Util.get_col(MM.Dbase.Find_msg,1);} else {Mh="";} }  else {Mh="";}

        if (!Cust.equals("")) {
            String mA=Util.get_msg(10,Mode);
            draw(mA+" : "+Mh+"/"+Cust,2,y++);
            y++;
        }

// LINE DEFINITION

        int px=2,py=2;

        // The outer box covers the column-name row plus OrdSz item rows, and the dividers below
        // run the same height.
        drawRR(px,y,pageWC,OrdSz+1,0);
        drawRR(px,y,chWC,1,2);

        for (int i=0;i<colWidth.length;i++) {
            draw(colNames[i],px,y);
            px+=colWidth[i];
            // The last column gets no divider on its right.
            if (i<colWidth.length-1) {drawLine(px,y,px,y+OrdSz+1);}
        }
        y++;

        for (int i=0;i<Orders.size();i++) {

            // doPrint skips the same rows calcOrdSz skipped, so the drawn rows fill the box
            // exactly.
            if (!doPrint(i)) {continue;}

            px=py; // first column

            Vector Ord=(Vector)Orders.elementAt(i);

            Mh=(String)Ord.elementAt(6);

            String ArD="";
            ArD=(String)Ord.elementAt(22);

            // The stored description is kept unless it is empty or the receipt's mode differs from
            // the user's; then the item record, keyed by element 6, supplies element 28 for the
            // other mode, falling back to element 1.
            if ((ArD.equals("") || Mode!=Util.Mode) && MM.Dbase.FindRec(2,Mh,0,0)) {
                if (Mode!=Util.Mode) {
                    ArD=Util.get_col(MM.Dbase.Find_msg,28);
                    if (ArD.equals("")) {ArD=Util.get_col(MM.Dbase.Find_msg,1);}
                } else {
                    ArD=Util.get_col(MM.Dbase.Find_msg,1);
                }
            }

            // shrink the font until the description fits its column
            for (;;) {
                FM=GG.getFontMetrics();
                if (FM.stringWidth(ArD)<colWidth[0]*Fw) { break ;}
                GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1));
            }

            draw(ArD,px,y);
            // The base font and its metrics are restored so the other columns use full size.
            GG.setFont(GFont);
            FM=GG.getFontMetrics();
            px+=colWidth[0];

            String s=(String)Ord.elementAt(7);
            qT=Util.getDouble(s,DecimalC);
            draw(Util.ConvDouble(qT,DecimalC),px,y);
            px+=colWidth[1];

            s=(String)Ord.elementAt(8);
            rT=Util.getDouble(s,DecimalC);
            draw(Util.ConvDouble(rT,DecimalC),px,y);
            px+=colWidth[2];

            // The line amount is quantity times rate, e.g. 2 × 3.5 = 7.
            draw(Util.ConvDouble(qT*rT,DecimalC),px,y);
            y++;

        }

        y++;
        px=11;
        String St1=null;

        if (!Util.zeroDouble(Disc) || !Util.zeroDouble(Service)) {

            if (!Util.zeroDouble(Service)) {
                draw(Util.get_msg(864,Mode),2,y);
                St1=Util.ConvDouble(Service,DecimalC);
                draw(St1,px,y);
                // Exx turns the amount's width into columns plus one so the percentage follows it,
                // e.g. 30 points at Fw 6 gives 6 columns.
                int Exx=FM.stringWidth(St1)/Fw+1;
                if (!Util.zeroDouble(Total)) {
                    // Example: service 10 on a total of 200 shows as 5 percent; the zero-total
                    // check avoids dividing by zero.
                    double Rt=Service/Total*100;
                    St1=Util.ConvDouble(Rt,2);
                    draw("(%"+St1+")",px+Exx,y);
                }
                y++;
            }

            if (!Util.zeroDouble(Disc)) {
                draw(Util.get_msg(68,Mode),2,y);
                St1=Util.ConvDouble(Disc,DecimalC);
                draw(St1,px,y);
                int Exx=FM.stringWidth(St1)/Fw+1;
                if (!Util.zeroDouble(Total)) {
                    double Rt=Disc/Total*100;
                    St1=Util.ConvDouble(Rt,2);
                    draw("(%"+St1+")",px+Exx,y);
                }
                y++;
            }

            // Subtotal after discount and service, before VAT.
            Amount=Total-Disc+Service; St1=Util.ConvDouble(Amount,DecimalC);
            draw(Util.get_msg(69,Mode),2,y); draw(St1,px,y++);

        }

        chWC=pageWC;
        px=2;

        String Cu=(String)((Vector)Orders.elementAt(0)).elementAt(15);

        if (!Util.zeroDouble(Vat)) {
            St1=Util.ConvDouble(Vat,DecimalC);
            draw(Util.get_msg(441,Mode),2,y); draw(St1,px+9,y++);
        }

        y++;
        drawRR(px,y,chWC,1,2);

        String Cur;

        Cur=Util.MyProj.BaseCurr;

        draw(Util.get_msg(331,Mode),2,y);
        // The grand total adds VAT, e.g. 200-20+10+30.4 = 220.4.
        St1=Util.ConvDouble(Total-Disc+Service+Vat,DecimalC); draw(St1,px+9,y);

        px+=9;
        px+=FM.stringWidth(St1)/Fw+1;

        // The base currency's name from table 10 is shown, or its code when no record is found.
        if (MM.Dbase.FindRec(10,Cur,0,0)) { St1=Util.get_col(MM.Dbase.Find_msg,1).trim();} else {St1=Cur;}
        draw(St1,px,y);

        px+=FM.stringWidth(St1)/Fw+1;

        if (!Util.MyProj.VATreg.trim().equals("")) { draw("("+Util.get_msg(843,Mode)+")",px,y); }

        y++;

        int De=(int)(PF.getImageableWidth());

        // A rule across the full imageable width at the baseline of the current line.
        GG.drawLine(1,y*Fsize,De,y*Fsize);

        y++;
        draw(Util.get_msg(361,Mode)+"  :"+Util.getUserName(UserC),2,y++);
        y++;

// NOTES

        for (int i=0;i<3;i++) {
            if (!MM.getRNote(73,i)) {continue;}
            draw(MM.MMNote,0,y++);
        }
    }

    private void printDateAndTime(int y) {

        int px=11;

        draw(Util.get_msg(74,Mode)+":"+Util.getSavedDate(TDate),2,y);
        // TTime is read as HHMMSS, e.g. "093015" shows as 09:30:15; fewer than six characters
        // throws.
        String Mt=TTime.substring(0,2)+":"+TTime.substring(2,4)+":"+TTime.substring(4,6);

        // The time starts 11 columns before the right edge.
        draw(Util.get_msg(295,Mode)+": "+Mt,pageWC-px,y);
    }

    /**
     * Sums discount, service, amount and VAT over the rows doPrint accepts; a row adds VAT only
     * when its element 23 is 1, at VATrate percent of amount plus service minus discount.
     */
    private void calcDisc() {

        double Ichk=0;

        Vat=0;
        Service=0;

        Disc=0;
        Total=0;

        double Tdisc=0,Tser=0,Tamt=0,Tv=0;

        int Idx;

        double vV=Util.MyProj.VATrate/100;

        String Cur;
        Vector Row;

        for (int i=0;i<Orders.size();i++) {

            if (!doPrint(i)) {continue;}

            Row=(Vector)Orders.elementAt(i);

            Cur=(String)Row.elementAt(23);

            Idx=Util.Str2Int(Cur);

            Cur=(String)Row.elementAt(9);
            Disc=Util.getDouble(Cur,Util.MaxDecimals);

            Cur=(String)Row.elementAt(21);
            Service=Util.getDouble(Cur,Util.MaxDecimals);

            Cur=(String)Row.elementAt(10);
            Total=Util.getDouble(Cur,Util.MaxDecimals);

            // Example: amount 100, service 10, discount 5 at 16 percent give VAT (100+10-5)*0.16 =
            // 16.8.
            if (Idx==1) {
                Vat=(Total+Service-Disc)*vV;
            } else {Vat=0;}

            Tdisc+=Disc;
            Tser+=Service;
            Tamt+=Total;
            Tv+=Vat;

        }

        // Example: amount 200 with user percentages 10 and 5 gives discount 20, service 10 and, at
        // 16 percent, VAT (200+10-20)*0.16 = 30.4.
        if (printAll==3) {
            Cur=Util.getUserParam(82);
            Tdisc=Util.getDouble(Cur,Util.Decimals)*Tamt/100;
            Cur=Util.getUserParam(83);
            Tser=Util.getDouble(Cur,Util.Decimals)*Tamt/100;
            Tv=(Tamt+Tser-Tdisc)*vV;
        }

        Disc=Util.getDouble(Tdisc,Util.MaxDecimals);
        Service=Util.getDouble(Tser,Util.MaxDecimals);

        Vat=Tv;
        Total=Tamt;

    }

    private void calcOrdSz() {
        OrdSz=0;
        for (int i=0;i<Orders.size();i++) {if (!doPrint(i)) {continue;} OrdSz++;}
    }

    /**
     * Element 14 is the row status and element 20 the printed flag set by updPrLine; e.g. with
     * printAll 0, status 0 and flag 1 the sum is 1 and the row is skipped.
     */
    private boolean doPrint(int i) {

        Vector Ord= (Vector)Orders.elementAt(i);

        int x=Util.Str2Int( (String)Ord.elementAt(14) );

        if (printAll==2 && x<=1) {return true;}

        if (printAll==3 && x>=5 && x<=6) {return true;}

        if (printAll==3) {return false;}

        x+=Util.Str2Int((String)Ord.elementAt(20));

        if (x==0) { return true;} else {return false;}

    }

    private void updatePrinted() {
        for (int i=0;i<Orders.size();i++) {if (!doPrint(i)) {continue;} updPrLine(i);}
    }

    /**
     * Writes "1" to element 20 of the voucher's record at the row's one-based position i+1, so
     * default selection skips that row next time.
     */
    private void updPrLine(int i) {
        String Sv[]=new String[2];
        int Scc[]=new int[2];
        Scc[0]=0;
        Sv[0]=Voucher;
        Scc[1]=20;
        Sv[1]="1";
        MM.Dbase.UpdateRec(45,Sv,Scc,11,i+1);
    }
}

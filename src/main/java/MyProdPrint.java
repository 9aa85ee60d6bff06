/*
 * Prints a production voucher page by page through the AWT Printable interface. The constructor
 * looks up the voucher record and its item rows with Dbase.FindRec, copies the rows into TRows and
 * hides columns according to inventory options. print then works out the page count, fits one font
 * to the total column width, paints the header and footer bands and hands the middle band to
 * printProd. printProd draws the heading fields, calls printItems for the slice of rows that
 * belongs to the page and, on the last page only, draws the total and two dotted lines. Positions
 * are given in character columns and text lines, and the draw helpers turn them into pixels,
 * mirroring x when Mode is above zero.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

// ---------------- Print Voucher -------------------------------
// Production
public class MyProdPrint implements Printable,MyDefs {
    /**
     * Default item rows per page; print can raise MaxLines above it for a single long page.
     */
    final int   MAXLINES = 7;

    Utilities   Util = null;
    int         FixedHT = 0, FixedHB = 0, Mode;

    //Parameters--------------------------------------------------------
    int         pageW = 70, Fsize = 18, Fw = 0, MaxLines = 7;
    /**
     * Cpy is 0 or 1 and picks the heading message; sTp1 and sTp2 are the record types used for the
     * reference record and the item rows.
     */
    int         Cpy = 0, totalPages, Tp, sTp1, sTp2;
    boolean     printSeper = true;

    Graphics2D  GG = null;
    PageFormat  PF = null;

    String      Voucher   = "", Vchrec = "";
    /**
     * Stays null when a constructor lookup fails, and print then reports no page.
     */
    Vector      TRows = null;
    FontMetrics FM;

    MyProduction Minv;
    MyVoucherPrint Mvp;
    Font        Font1 = new Font("Tahoma", Font.PLAIN, 15);

    /**
     * Widths in characters, in the same order as colNames (heading message numbers) and colNums
     * (index into each item row). A width of zero hides that column, because printItems skips it
     * and pageW adds nothing for it.
     */
    int []      colWidth = {4,8,25, 5,5,5,5, 7,7, 8,12}; 
    int []      colNames = {62,35,12, 278,279,280,281, 29,132, 67,69}; 
    int []      colNums  = { 0, 3, 0,  18,17,19,20, 6,21,  7,9 };
    final int   lenFld = 3, unitFld = 8;

//-----------------------------------------------------------------Constructors --------------------
    public  MyProdPrint(MyVoucherPrint Mp) {
        Minv = (MyProduction) Mp.VchObj;
        Mvp = Mp;
        Util = Minv.Util;
        Mode = Util.Mode;
        Tp = Minv.KeyType;
        Voucher = Mp.Voucher;

        // Each early return leaves TRows null, and print then reports no page.
        if ( !Minv.Dbase.FindRec(4, Voucher, Tp, 0) ) return;
        Vchrec = Minv.Dbase.Find_msg;

        //Consumed/Produced qty
        if (Tp == 27) {
            sTp1 = 28;   sTp2 = 27;
        }
        else {
            sTp1 = 29;    sTp2 = 30;
        }
        if ( !Minv.Dbase.FindRec(5, Voucher, sTp2, 0) ) return;
        // Error
        if (Minv.Dbase.SRows.size() < 1) return;

        // TRows gets a copy of the row list, so later FindRec calls made while printing do not
        // change the rows being printed.
        TRows = (Vector) Minv.Dbase.SRows.clone();
        Minv.Dbase.SRows = null;

        // Options 0 to 3 show or hide columns 3 to 6, and option 7 shows or hides column 8.
        for (int i=0; i<4; i++)
          if ( !Mp.MM.getInvOption(i) ) colWidth[i+3] = 0;
          else  colWidth[i+3] = 5;
        if ( !Mp.MM.getInvOption(7) )  colWidth[8] = 0;
        else  colWidth[8] = 8;
    }

//------------------------------------------------------------Print Preview ----------------------------
    public  int print(Graphics g, PageFormat pageFormat, int pi) {
        int         Lc = 0;

        GG = (Graphics2D) g;
        // The voucher's own page format is used, not the one passed in
        PageFormat pf = Mvp.Pf;

//Check Format---------------------------------------------------------------
        Fsize = 15;
        double widthi = pf.getImageableWidth();
        double heighti = pf.getImageableHeight();

        MaxLines = MAXLINES;
        // 1 is NO_SUCH_PAGE, and a negative page index gets a count of 0.
        if (TRows == null)          return (pi < 0) ? 0 : 1;
        int n = TRows.size();
        // A last row with a blank item is not counted.
        Vector vv = (Vector) TRows.elementAt(n - 1);
        String s = (String) vv.elementAt(3);     // Item
        if (s.equals("")) n--;
        // With paperSize 0 and 45 rows, MaxLines becomes 40 and stays 40; with 20 rows it is cut
        // back to 20, giving one page.
        if (n > MAXLINES && Mvp.paperSize == 0) MaxLines = 40;
        if (MaxLines > MAXLINES && (MaxLines > n) ) MaxLines = n;
        
        // With 10 rows and MaxLines 7, (10-1)/7+1 gives 2 pages.
        if (n <= MaxLines) totalPages = 1;
        else               totalPages = (n - 1) / MaxLines + 1;
        // A negative page index is treated as a query for the page count.
        if (pi < 0)                 return totalPages;
        if (pi >= totalPages)       return 1;

        // With every column shown the widths add up to 91 characters; with columns 3 to 6 and 8
        // hidden, 63.
        pageW = 0;
        for (int i=0; i<colWidth.length; i++) pageW += colWidth[i];

        // Move to imageable origin
        GG.translate(pf.getImageableX(), pf.getImageableY());

        // Shrink font until the page width fits
        while (true) {
          GG.setFont(new Font(Font1.getName(),Font.PLAIN,Fsize));
          FM = GG.getFontMetrics();
          Fw = FM.charWidth('o');                                 // font basewidth
          // For 91 columns on 468 points the loop stops once 91*Fw < 468+Fw, that is at Fw of 5 or
          // less.
          if ((pageW*Fw) < (widthi+Fw))   break;
          Fsize--;
        }
        Font1 = new Font(Font1.getName(),Font.PLAIN,Fsize);

//Print Header ----------------------------------------------------------------------------------
        // Print letter head
        int     logo;
        logo = Mvp.Plogo;
        FixedHT = Mvp.FixedHT;       //height in pixels
        FixedHB = Mvp.FixedHB;       //height in pixels

        // On paperSize 2 only half of the letterhead height is reserved.
        if ( Mvp.paperSize == 2 )  FixedHT = Mvp.FixedHT/2;

        GG.setClip(0,0,(int)Math.ceil(widthi),(int)Math.ceil(FixedHT));
        Header Hdr = new Header(Util,pf,FixedHT);
        Hdr.prepareH(null, logo);
        Hdr.paint(GG);

//Print Footer----------------------------------------------------------------------------
        GG.translate(0.0,(int)heighti-FixedHB);
        GG.setClip(0,0,(int)Math.ceil(widthi),(int)Math.ceil(FixedHB));

        FooterFormat MF = new FooterFormat(pf,Util);                   //footer
        if (totalPages > 1) MF.setPages(pi, totalPages);
        MF.setText("");
        MF.paint(GG);

//Print Body----------------------------------------------------------------------------
        Lc = (int)heighti-FixedHT-FixedHB;
        // With a height of 700, FixedHT 100 and FixedHB 50, the footer origin is at 650, Lc is
        // 550, and the body origin ends at 100, just under the header.
        GG.translate(0.0, -Lc);
        GG.setClip(0,0,(int)Math.ceil(widthi),(int)Math.ceil(heighti-FixedHT-FixedHB));

        PF = pf;
        printProd(pi);

        return PAGE_EXISTS;
    }

    /**
     * When Mode is above zero both ends are mirrored across the imageable width, so the page reads
     * right to left; hline does the same.
     */
    private void vline (int x, int y, int x1, int y1) {
        int ww = (int) PF.getImageableWidth();
        if (Mode > 0) {
            x = ww - x - 1;  x1 = ww - x1 - 1;
        } 
        GG.drawLine(x,y,x1,y1);
    }

    private void hline (int x, int y, int x1, int y1) {
        int ww = (int) PF.getImageableWidth();
        if (Mode > 0) {
            x = ww - x - 1;  x1 = ww - x1 - 1;
        } 
        GG.drawLine(x,y,x1,y1);
    }

    /**
     * x is a one-based character column, or 0 to centre the text; y is a line number whose
     * baseline falls at y*Fsize. In mirrored mode the text is moved so that its right edge sits
     * where its left edge would be.
     */
    private void draw (String s, int x, int y) {
        if (s == null || s.equals("")) return;

        int ww = (int) PF.getImageableWidth();

        y = y*Fsize;                    //converted to pixels
        FM = GG.getFontMetrics();
        int pp = (int)(FM.stringWidth(s));
        if      (x == 0)    x = ww/2-pp/2;
        else                x = (x-1)*Fw;
        if (x < 0) x = 0;               // limit maxpixel for length constr
        if (Mode > 0) x = ww - x - pp;

        GG.drawString(s,x,y);
    }

    /**
     * Width and height are in characters and lines, and the box starts at the top of line y. Mode
     * 0 draws only the outline, 1 draws the outline and a grey fill, 2 only the fill.
     */
    private void drawRR (int x, int y, int ww, int hh, int mode) {
        int myW = (int) PF.getImageableWidth();

        Color pp = GG.getColor();
        ww = ww*Fw;
        y = (y-1)*Fsize;                    //converted to pixels
        hh = hh*Fsize;

        if (x == 0)     x = myW/2-ww/2;
        else            x = (x-1)*Fw;

        if (ww > myW) ww = myW;
        if (Mode > 0) {
            x = myW - x - ww;
        } 
        if (x < 0) x = 0;               // limit maxpixel for length constr

        // Moves the box down one pixel and shortens it by one so that it stays off the line above.
        y = y+1;    hh = hh-1;
        if (mode < 2) GG.drawRoundRect(x,y,ww,hh,5,5);
        if (mode >= 1) {
            GG.setColor(Color.lightGray);
            GG.fillRoundRect(x,y,ww,hh,5,5);
        }
        GG.setColor(pp);
    }

//AUDIT MESSAGE  
   private void printFAudit (int basey) {
      String str = Util.get_msg(376);
      GG.setFont(new Font(Font1.getName(),Font.BOLD,Fsize+2));
      FM = GG.getFontMetrics();
      drawRR(0,basey+1,str.length()+2,1,1);
      draw(str,0,basey+1);

      GG.setFont(Font1);
      FM = GG.getFontMetrics();
   }

    private void printProd(int pi) {
        int basey = 1, pageWidth = (int)PF.getImageableWidth();
        String s = "", partyName = "", refNo = "", refName="", sRec, custNo;
        int typMsg;

// Heading
        s = Minv.MM.getTypeMsg(Tp) + " # " + Util.get_col(Vchrec,0);
        draw(s,0,basey++);
        // checkPrinted's result sets Cpy, which chooses message 225 instead of 224 for the mark
        // under the heading.
        if ( Minv.MM.checkPrinted(s, Tp) )   Cpy = 1;
        else                                 Cpy = 0;
        if ( Mvp.forAudit ) printFAudit(basey-1);
        else {
          s = Util.get_msg (224 + Cpy);
          Color pp = GG.getColor();
          GG.setColor(Color.lightGray);
          // center the text
          int pp1 = (int)(FM.stringWidth(s));
          // The grey oval is centred behind the mark, one character wider to the left.
          int basex1 = pageWidth/2-pp1/2-Fw;
          GG.fillOval(basex1,(basey-1)*Fsize+2,s.length()*Fw,Fsize);
          GG.setColor(pp);
          draw(s, 0, basey);
        }
        basey++;

        // VAT registration number
        if ( !Util.MyProj.VATreg.trim().equals("")) {
            s = Util.get_msg(223) + ":" + Util.MyProj.VATreg;
            if (Minv.MM.printVATnum(Tp) ) draw (s, 1, basey);
        }

        // Date, right side
        s = Util.get_msg(74) + " : " + Util.getSavedDate(Util.get_col(Vchrec,4));
        // Placed 18 characters before the right end of the table width.
        draw(s,pageW-18,basey++);

        partyName = Util.get_col(Vchrec,5);
        if ( Minv.Dbase.FindRec(10, partyName, 0, 0) )
            partyName = Util.get_col(Minv.Dbase.Find_msg, 1).trim();
        s = Util.get_msg(8) + " : " + partyName;
        draw(s,1,basey++);

        // RawRef no
          if ( Minv.Dbase.FindRec(5, Voucher, sTp1, 0) ) {
            // Reference number, date and batch come from this record; if it is not found, those
            // lines are skipped but a blank line is still left.
            sRec = Minv.Dbase.Find_msg;
            refNo = Util.get_col(sRec,3);
            custNo = refNo;
            // keeps the name line when the reference is not found
            refName = s;
              if ( Minv.Dbase.FindRec(2, custNo, 0, 0) )
            refName = Util.get_col(Minv.Dbase.Find_msg,1);
          if (Tp == 27) typMsg = 525;
          else          typMsg = 766;
            s = Util.get_msg(typMsg) + " : "+ refNo + "   " + refName;
            draw(s,1,basey++);

          // Ref date
            s = Util.get_col(sRec,6);
            int basex1 = 1;
            s = Util.get_msg(29) + " : "+ s;
            draw(s,basex1,basey);

          // batch No
            s = Util.get_col(sRec,7);
            basex1 = pageW/2;
            s = Util.get_msg(7) + " : " + s;
            draw(s,basex1,basey);
          }
          ++basey;

//  Items
        printItems(basey,pi*MaxLines);
        // Every page before the last ends after its items.
        if ( (pi+1) < totalPages ) return;

//  Totals
        int topy = basey + MaxLines + 4;
        // The items box is MaxLines+3 lines tall, so the total goes one line below it.
        printTotals(topy);

        s=Util.get_msg(228)+":" + ".............";
        draw(s,1,topy+1);
        s=Util.get_msg(229)+":" + ".............";
        // Placed so that the text ends at the right end of the table width.
        draw(s,pageW-s.length(),topy+1);
        }
        
    /**
     * nn is the index of the first row on the page, pi*MaxLines, so page 1 with 40 lines per page
     * starts at row 40.
     */
    private void    printItems (int basey,int nn) {
      int basex = 1, mbx = basex, TF = colWidth.length; 
      int oldy=basey;
      int cc, prdno=0;
      Color IL;
      String s="", prodNo="";

      // An outlined box for the whole table, then a filled band two lines tall for the column
      // headings.
      drawRR(basex,basey,pageW,MaxLines+3,0);
      drawRR(basex,basey,pageW,2,2);
      // The header
      hline((basex-1)*Fw,(basey+1)*Fsize,(basex+pageW-1)*Fw,(basey+1)*Fsize);
      cc = basex;
      for (int i=0; i<colWidth.length; i++) {
          if (colWidth[i] > 0) {
            // Each shown column except the first gets a divider two pixels before its start,
            // running through the whole box.
            if (i>0) vline((cc)*Fw-2,(basey-1)*Fsize,(cc)*Fw-2,(basey+MaxLines+2)*Fsize);
            basex = cc + 1;
            s = Util.get_msg(colNames[i]);
            draw(s,basex,basey);
            cc += colWidth[i];
          }
      }
      // data
      IL = GG.getColor();
      // Data starts two lines below the box top, under the heading band.
      basey = oldy + 2;
      for (int k=0,pn = nn; k<MaxLines; k++, pn++, basey++) {
        if (pn >= TRows.size()) continue;
        // The separator is drawn before the blank-item check, so a row skipped for a blank item
        // still leaves its line.
        if (printSeper && k > 0) {                      // seperator
          GG.setColor(new Color(202,202,202));
          hline((mbx-1)*Fw,(basey-1)*Fsize+2,(mbx+pageW-1)*Fw,(basey-1)*Fsize+2);
          GG.setColor(IL);
        }
        
        basex = mbx;
        Vector v1 = (Vector)TRows.elementAt(pn);
        if (((String)v1.elementAt(3)).equals("")) continue;
        for (int i=0; i<TF; i++) {
            if (colWidth[i] <= 0) continue;
            switch (i) {
              case 0:        // slno
                // Serial number is the overall row index plus one, so numbering runs on across
                // pages.
                s = Integer.toString(pn+1); break;
              case 1:  s = (String) v1.elementAt(colNums[i]);
                       prodNo = s; break;
              case 2:  s = (String) v1.elementAt(3);
                 if ( Minv.Dbase.FindRec(2, s, 0, 0) )
                s = Util.get_col(Minv.Dbase.Find_msg,1).trim();
                       break;
              case 8:  s = (String) v1.elementAt(colNums[i]);
                       prdno = Util.Str2Int(s);
                       // The unit number from the row, plus one, is used in a lookup keyed by the
                       // product number from column 1; when nothing is found the cell stays empty.
                       if (Minv.Dbase.FindRec(9, prodNo, 1, prdno+1) )
                          s = Util.get_col(Minv.Dbase.Find_msg,3);
                       else s = "";
                       break;
              default: s = (String) v1.elementAt(colNums[i]);
            }
            // Shrink font until the text fits the column
            Font ff = GG.getFont();
            while (true) {
              FM = GG.getFontMetrics();
              // The font shrinks one point at a time until the cell text is narrower than its
              // column; it is restored after each cell.
              if (FM.stringWidth(s) < colWidth[i]*Fw)  break;
              GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1));
            }
            draw(s,basex+1,basey);
            GG.setFont(ff);
            basex += colWidth[i];
        }
     }
     } 

    private void printTotals (int basey) { 
        int len = 2, YY=1;;

        // total goes in the last column
        for (int i=0; i<colWidth.length - 1; i++)
            len += colWidth[i];
        // len starts at 2 and adds every width but the last, so the filled box starts inside the
        // last column and is one character narrower than it.
        drawRR(len,basey-YY,colWidth[colWidth.length -1] -1,1,2);

        String s = Util.get_col(Vchrec, 7);
        draw(s, len, basey-YY);
        
    } 

}

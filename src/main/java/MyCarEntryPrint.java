/*
 * Prints a one-page voucher for the entry whose key is in field 0 of the car entry screen. `print`
 * sizes the font so the 71-character column layout fits the page width, draws the shared header
 * and footer, then moves the origin below the header and hands off to `printEntry`. `printEntry`
 * reads the entry (table 31), car (table 25), owner (table 1) and lookup rows (table 0), lists the
 * remarks from table 39, then draws an empty ruled job table whose length depends on the lines in
 * jobfooter.txt. All drawing goes through helpers that turn character columns and text rows into
 * pixels and mirror x positions when `Mode` > 0.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

/*
 Prints a car entry voucher with its events and an empty job table
 */

public class MyCarEntryPrint implements Printable, Defs, MyDefs
{
    Utilities Util = null;
    Database  Dbase   = null;
    int       FixedHT = 0, FixedHB = 0, Mode;
    int       pageW   = 70, Lmargin = 10, Tmargin = 10, Fsize = 15, Fw = 0;
    Graphics2D GG   = null;
    PageFormat PF   = null;
    FontMetrics FM;
    MyStartPrint  Mvp;
    MyCarEntry Mcar;
    String    Voucher = "";
    Font      Font1 = new Font("TimesNewRoman", Font.PLAIN,15);
    /**
     * Job table column widths in characters; they sum to 71, which `print` uses as the page width.
     * `colNames` holds the message id for each column's heading.
     */
    int       colWidth[] = { 10,15,10,10,26};
    int       colNames[] = { 74,580,417,418,2};

    public   MyCarEntryPrint(MyStartPrint v)  {
       Mvp = v;
       Mcar = (MyCarEntry) v.VchObj;
       Util = v.Util;
       Dbase = v.Dbase;
       Mode = Util.Mode;
       // The voucher key is captured once, when the printer is built.
       Voucher = Mcar.getFieldText(0);
    }

// ----------------------------------------------------------------------

    public int print(Graphics g, PageFormat pf,int pageIndex)
    {
       if(Voucher.equals("")) return NO_SUCH_PAGE;
       GG  = (Graphics2D) g;
       PageFormat pf1 = Mvp.Pf;
       Fsize = 15;
       pageW = 70;

       double dw = pf1.getImageableWidth();
       double dh = pf1.getImageableHeight();

       // Only page 0 exists.
       if(pageIndex < 0) return NO_SUCH_PAGE;
       if(pageIndex >= 1) return NO_SUCH_PAGE;

       pageW = 0;
       for(int i = 0; i < colWidth.length; i++)
           pageW += colWidth[i];

       GG.translate(pf1.getImageableX(), pf1.getImageableY());
       // Shrinks the bold font one point at a time until 71 widths of 'o' fit in the printable
       // width plus one char, e.g. Fw 8 gives 568, not below 500+8, while Fw 7 gives 497 < 507 and
       // stops.
       while(true) {
          GG.setFont(new Font(Font1.getName(),Font.BOLD,Fsize));  // try bold
          FM = GG.getFontMetrics();
          Fw = FM.charWidth('o');
          if( ((int) Fw*pageW) < dw+Fw) {
             Font1 =  new Font(Font1.getName(),Font.BOLD,Fsize);
             break;
          }
          Fsize--;
       }

       int imgH = Mvp.Plogo;
       FixedHT = Mvp.FixedHT; FixedHB = Mvp.FixedHB;
       // Paper size 2 halves the header height.
       if( Mvp.paperSize == 2)
           FixedHT = Mvp.FixedHT/2;

       //-------- Draw header and footer ------------------------

       GG.setClip(0,0,(int) Math.ceil(dw),(int) Math.ceil(FixedHT));
       Header H = new Header(Util, pf1,FixedHT);
       H.prepareH(null,imgH);
       H.paint(GG);

       // The origin moves down to the footer, then back up by the body height, leaving it net
       // `FixedHT` below the top, just under the header.
       GG.translate(0.0,(int) dh-FixedHB);
       GG.setClip(0,0,(int) Math.ceil(dw),(int) Math.ceil(FixedHB));
       FooterFormat fp = new FooterFormat(pf1,Util);
       fp.setText("");
       fp.paint(GG);

       int Bodytop = ((int) dh)-FixedHT-FixedHB;
       GG.translate(0.0,-Bodytop);
       GG.setClip(0,0,(int) Math.ceil(dw),(int) Math.ceil(dh-FixedHT-FixedHB));
       PF = pf1;
       printEntry(pageIndex);
       return PAGE_EXISTS;
    }

    private void vline(int X,int Y1,int X1,int Y2) {
        int DF = (int) PF.getImageableWidth();
        // For `Mode` > 0, x positions are mirrored across the printable width, e.g. width 500 maps
        // x 10 to 489.
        if( Mode > 0) {
            X = DF - X - 1;
            X1= DF - X1- 1;
        }
        GG.drawLine(X,Y1,X1,Y2);
    }

    private void hline(int X,int Y,int X1,int Y2) {
        int DF = (int) PF.getImageableWidth();
        if( Mode > 0) {
            X = DF - X - 1;
            X1 = DF - X1- 1;
        }
        GG.drawLine(X,Y,X1,Y2);
    }

    private void draw(String text, int X, int Y) {
        if( text == null || text.equals("") ) return;
        int DF = (int) PF.getImageableWidth();
        // `Y` is a text row turned into a baseline at `Y*Fsize`; `X` 0 centres the text, otherwise
        // `X` is a 1-based character column; in mirrored mode the text's right edge lands at the
        // mirrored point.
        Y = Y * Fsize;
        int stw = FM.stringWidth(text);
        if( X == 0 ) X = (DF/2) - (stw/2);
        else X = (X-1)*Fw;
        if( X < 0) X = 0;
        if( Mode > 0)
            X = DF - X - stw;
        GG.drawString(text,X,Y);
    }

    private void drawRR(int x,int y,int len,int wd, int stype) {
        int DF = (int) PF.getImageableWidth();
        Color cc1 = GG.getColor();
        // `len` is in characters and `wd` in rows; the top is one row above row `y`, so the box
        // surrounds text drawn at `y`. `stype` 0 draws only an outline, 1 an outline then a gray
        // fill, 2 only the fill.
        len = len*Fw;
        y = (y-1)*Fsize;
        wd = wd*Fsize;
        if( x == 0) x = (DF/2) - len/2;
        else x = (x-1)*Fw;
        if(len > DF) len = DF;
        if(Mode > 0) x = DF - x - len;
        if(x<0) x = 0;
        if( stype < 2)
           GG.drawRoundRect(x,y,len,wd,5,5);
        if( stype >= 1) {
           GG.setColor(Color.lightGray);
           GG.fillRoundRect(x,y,len,wd,5,5);
        }
        GG.setColor(cc1);
    }

    private void printEntry(int Mcount)  {
       int Rrow = 0, Rcol = 1,kk=0;
       int DF = (int) PF.getImageableWidth();
       int DH = (int) PF.getImageableHeight();
       String msg = "";
       Rrow++;
       draw(Util.get_msg(649) + " # " + Voucher, 0, Rrow++);
       // Only the title is printed when the entry key is not found in table 31.
       if( !Dbase.FindRec(31,Voucher,0,0)) return;

       String didet = Dbase.Find_msg;
       String vchDet = didet;

       // print VATreg No.
       if( !Util.MyProj.VATreg.trim().equals("") ) {
          msg = Util.get_msg(223)+":"+Util.MyProj.VATreg;
          draw(msg,1,Rrow);
       }
       msg   = Util.get_col(didet,1);
       msg   = Util.getSavedDate(msg);
       msg   = Util.get_msg(601)+":"+msg;
       // The date is right-aligned by starting it at the page width in characters minus its
       // length.
       draw(msg,pageW-msg.length(),Rrow++);
       Rrow++; Rcol = 1;
       // A six-row box is outlined, then filled.
       drawRR(Rcol,Rrow,DF,6,0);
       drawRR(Rcol,Rrow,DF,6,2);
       String Hcc = Util.get_col(didet, 5);
       msg = Util.get_msg(450)+" : "+Util.get_col(didet, 5);
       draw(msg, Rcol, Rrow);
       // Column 5 of the entry is the car code; printing stops after the car code line if the car
       // is not in table 25.
       if( !Dbase.FindRec(25,Hcc,0,0)) return;
       didet = Dbase.Find_msg;
       Hcc = Util.get_col(didet,10);
       if( Dbase.FindRec(1,Hcc,0,0))
           draw(Util.get_col(Dbase.Find_msg,1),25,Rrow);
       Rrow++;

       Rcol = 1;
       String carCode = Util.get_col(didet, 2);
       if( Dbase.FindRec(0,carCode,15,0)) {
          msg = Util.get_msg(535)+" : "+Util.get_col(Dbase.Find_msg,1);
          draw(msg, Rcol, Rrow);
       }
       msg = Util.get_msg(536)+" : "+Util.get_col(didet, 3);
       draw(msg, 25, Rrow++);
       msg = Util.get_msg(548)+" : "+Util.get_col(didet, 4);
       draw(msg, Rcol, Rrow);

       msg = Util.get_msg(537)+" : "+Util.get_col(didet, 6);
       draw(msg, 25, Rrow++);
       msg = Util.get_msg(538)+" : "+Util.get_col(didet, 5);
       draw(msg, Rcol, Rrow);
       msg = Util.get_msg(539)+" : "+Util.get_col(didet, 7);
       draw(msg, 25, Rrow);
       // `vchDet` still holds the entry row, whose column 7 is where `SaveScr` stores the meter
       // reading.
       msg = Util.get_msg(600) + " : "+Util.get_col(vchDet, 7);
       draw(msg, 50, Rrow++);

       carCode = Util.get_col(didet,9);
       if( Dbase.FindRec(0,carCode,16,0)) {
          msg = Util.get_msg(531)+" : "+Util.get_col(Dbase.Find_msg,1);
          draw(msg, Rcol, Rrow);
       }
       String carDate = Util.get_col(didet,12);
       carDate = Util.getSavedDate(carDate);
       draw(Util.get_msg(546)+":"+carDate, 25, Rrow);
       carDate = Util.get_col(didet,11);
       carDate = Util.getSavedDate(carDate);
       draw(Util.get_msg(547)+":"+carDate, 50, Rrow++);
       Rrow += 2;
       draw(Util.get_msg(648),0,Rrow++);
       // Each event's remark, column 2, is printed on its own row.
       if(Dbase.FindRec(39,Voucher,100,0)) {
           Vector Rdet = (Vector) Dbase.SRows.clone();
           for(int j = 0; j < Rdet.size(); j++) {
               Vector Rt = (Vector) Rdet.elementAt(j);
               msg = (String) Rt.elementAt(2);
               draw(" * "+msg,5,Rrow++);
           }
       }
       msg = Util.get_msg(652);
       draw(msg,0,Rrow);

// Start Printing table Details
       Rrow++;
       // The table header row is boxed and divided at each column edge; `sp` runs through the
       // 1-based character column where each column starts.
       int Rrow2 = Rrow*Fsize;
       int sp = 1;
       hline(0,Rrow2,DF,Rrow2);
       drawRR(sp,Rrow+1,DF,2,2);
       for(int i = 0; i < colWidth.length; i++) {
           msg = Util.get_msg(colNames[i]);
           draw(msg,sp+1,Rrow+1);
           vline((sp-1)*Fw,Rrow*Fsize,(sp-1)*Fw,Rrow*Fsize+(2*Fsize));
           sp += colWidth[i];
       }
       vline(DF-1,Rrow*Fsize,DF-1,Rrow*Fsize+(2*Fsize));
       hline(0,Rrow2,DF,Rrow2);

  // Print any Footer  Now
  // -------------------------------------------------------------------------------

  Rrow += 3;

  int lines = 10, bstart = Rrow;
  MsgFile Fu = new MsgFile("jobfooter.txt",lines,2001);
  // Counts the footer lines before the first empty one, at most 10, into `kk`.
  for(kk = 0; kk < lines; kk++) {
    msg = Fu.get_msg(kk);
    if( msg.equals("")) break;
  }

  // `pbstart` is the body height in text rows; the footer starts `kk`+3 rows above it, and ruled
  // rows two text rows high fill the space above it.
  int pbstart = (DH-FixedHT-FixedHB)/Fsize;
  bstart = pbstart - kk -3;
  if(bstart > Rrow) {
      for(int k = Rrow-1; k < bstart-1; k+=2) {
          sp = 1;
          for(int i = 0; i < colWidth.length; i++) {
              vline((sp-1)*Fw,k*Fsize,(sp-1)*Fw,k*Fsize+(2*Fsize));
              sp += colWidth[i];
          }
          vline(DF-1,k*Fsize,DF-1,k*Fsize+(2*Fsize));
          hline(0,(k+2)*Fsize,DF,(k+2)*Fsize);
      }

  }

 for(kk = 0; kk < lines; kk++) {
    msg = Fu.get_msg(kk);
    if( msg.equals("")) break;
    // The footer text is drawn where the ruled rows end, even when the body already passed that
    // row.
    draw(msg,1,bstart++);
 }

 pbstart = (DH-FixedHT-FixedHB)/Fsize;
 msg = Util.get_msg(227);
 msg = msg + ":" + "................";
 // Two signature lines sit two rows above the bottom of the body.
 draw(msg,1,pbstart-2);
 msg = Util.get_msg(650);
 msg = msg + ":" + "................";
 draw(msg,40,pbstart-2);
}
}

/*
 * Renders one payment voucher as a single printed page: the constructor loads the voucher's header
 * record and its line rows from Mpay.Dbase, and print lays out the header, footer and body areas
 * before printMultiPay fills the body. Body positions are given in character columns and text
 * lines, turned into pixels through Fw (the width of 'o') and Fsize, which print sets by shrinking
 * the font until pageW columns fit the page. The draw, drawRR, vline and hline helpers mirror x
 * coordinates when Mode is above zero, so the layout flips for right-to-left output. print must
 * run before the private helpers, since they rely on the GG, PF, Fw and Fsize values it sets.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

public class MyMultiPaymentPrint implements Printable, MyDefs {

   Utilities Util=null;
   int FixedHT=0, FixedHB=0;
   int Mode, pageW=70;
   int Fsize=15, Fw=0, Cpy=0, Tp, TotLines=10;
   boolean printSeper=false;
   Graphics2D GG = null;
   PageFormat PF = null;

   String PayTime="000000", Voucher="", Vchrec="";

   FontMetrics FM;
   MyMultiPayment Mpay;
   MyVoucherPrint Mvp;
   Font Font1 = new Font("LucidaBrightRegular",0,15);
   Vector TRows=null;

   /**
    * Width of each amount-table column in characters; their sum becomes pageW, and a zero width
    * hides a column in both the table and printTotals.
    */
   int colWidth[] = {4,8,8,20,11,30};
   /**
    * Message ids passed to Util.get_msg for the table headings, matched by index with colWidth.
    */
   int colNames[] = {62,506,240,12,43,2};



   public MyMultiPaymentPrint(MyVoucherPrint MVP) {
      Mpay = (MyMultiPayment)MVP.VchObj;
      Mvp = MVP;
      Util = Mpay.Util;
      Mode = Util.Mode;
      Tp = Mpay.KeyType;

      Voucher = MVP.Voucher;
      // Record kind 4 holds the voucher header; when any lookup here fails, the constructor
      // returns early and TRows stays null.
      if (!Mpay.Dbase.FindRec(4, Voucher, Tp, 0))
        return;
      Vchrec = Mpay.Dbase.Find_msg;

      if (!Mpay.Dbase.FindRec(12, Voucher, Tp, 0))
        return;

      if (Mpay.Dbase.SRows.size() < 1)
         return;

      // Keeps its own copy of the rows fetched by kind 12, then clears SRows on the shared
      // database object.
      TRows = (Vector)Mpay.Dbase.SRows.clone();
      Mpay.Dbase.SRows = null;

      // prepare actual values
      String st = Util.get_col(Vchrec, 23);
      // Column 23 is split after its second character, so a value such as 0930 prints as 09:30; it
      // needs at least four characters.
      PayTime = st.substring(0,2)+":"+st.substring(2,4);

      // With MunT zero, the column showing row element 11 is hidden, which also narrows pageW from
      // 81 to 73 characters.
      if (Mpay.MunT == 0)
         colWidth[1] = 0;
   }






   @Override
   public int print(Graphics g, PageFormat pf, int pi)
   {
      GG = (Graphics2D)g;
      pf = Mvp.Pf;
      Fsize=15;
      double W = pf.getImageableWidth();
      double H = pf.getImageableHeight();
      // Everything fits on one page, so only page index 0 exists.
      if (pi < 0)        return NO_SUCH_PAGE;
      else if (pi >= 1)  return NO_SUCH_PAGE;

      // DRAW
      pageW = 0;
      for (int i=0; i < colWidth.length; i++)
         pageW += colWidth[i];

      GG.translate(pf.getImageableX(), pf.getImageableY());

      // Shrinks the font one point at a time until pageW characters of width Fw fit within W plus
      // one character; for W = 540 and pageW = 81 this stops once Fw is 6 or less, since 81*Fw <
      // 540+Fw means 80*Fw < 540.
      while ( true ) {
         GG.setFont(new Font(Font1.getName(),0,Fsize));
         FM = GG.getFontMetrics();
         Fw = FM.charWidth('o');
         if ((Fw*pageW) < W+Fw)
            break;
         Fsize--;
      }
      Font1 = new Font(Font1.getName(),0,Fsize);
      int Fdelta = Mvp.Plogo; // logo
      FixedHT = Mvp.FixedHT;
      FixedHB = Mvp.FixedHB;
      // Paper size 2 uses half of the fixed header height.
      if (Mvp.paperSize == 2) {
        FixedHT = Mvp.FixedHT / 2;
      }

      // paint header
      GG.setClip(0,0,(int)Math.ceil(W),(int)Math.ceil(FixedHT)); // Clip to header only
      Header Hd = new Header(Util, pf, FixedHT);
      Hd.prepareH(null, Fdelta);
      Hd.paint(GG);

      // paint footer
      int Fy = (int)H - FixedHB;
      // Moves the origin to the top of the footer band at H - FixedHB.
      GG.translate(0.0,Fy);
      GG.setClip(0,0,(int)Math.ceil(W),(int)Math.ceil(FixedHB)); // Clip to footer only
      FooterFormat ftf = new FooterFormat(pf,Util);
      ftf.setText("");
      ftf.paint(GG);

      // prepare body
      int by = (int)H-FixedHT-FixedHB;
      // Moving back up by the body height leaves the origin at FixedHT, the top of the body; with
      // H 700, FixedHT 100 and FixedHB 50, the footer starts at 650 and the body at 650 - 550 =
      // 100.
      GG.translate(0.0,-by);
      GG.setClip(0,0,(int)Math.ceil(W),(int)Math.ceil(H-FixedHT-FixedHB)); // Clip to body only

      // PF must be set before printMultiPay because every drawing helper reads the page width from
      // it.
      PF = pf;
      printMultiPay();

      return PAGE_EXISTS;
   }






   // Private methods

   private void vline(int x1,int y1,int x2,int y2) {
      int wi = (int)PF.getImageableWidth();
      if (Mode > 0) {
        // Mirrors both x values across the imageable width for right-to-left layout; a line at x =
        // 0 on a 500 pixel page moves to x = 499.
        x1 = wi-x1-1; x2 = wi-x2-1;
      }
      GG.drawLine(x1,y1,x2,y2);
   }



   private void hline(int x1,int y1,int x2,int y2) {
      int wi = (int)PF.getImageableWidth();
      if (Mode > 0) {
        x1 = wi-x1-1; x2 = wi-x2-1;
      }
      GG.drawLine(x1,y1,x2,y2);
   }



   private void draw(String ss,int ps,int ln) {
      int wi = (int)PF.getImageableWidth();
      if ((ss == null) || ss.equals("")) return;
      // ln counts text lines from the body top and gives the baseline; ps 0 centres the string,
      // otherwise ps is a 1-based character column, so ps 5 with Fw 6 starts at x = 24.
      int y = ln*Fsize;
      FM = GG.getFontMetrics();
      int sw = FM.stringWidth(ss);

      int x=0;
      if (ps == 0)
         x = wi/2 - sw/2;
      else
        x = (ps-1)*Fw;

      if (x < 0) x = 0;
      if (Mode > 0) {
        // When mirrored, the string's right edge, not its left, is placed at the mirrored column.
        x = wi-x-sw;
      }
      GG.drawString(ss, x, y);
   }



   private void drawRR(int col,int ln,int wd,int hs,int opt) {
      int wi = (int)PF.getImageableWidth();
      Color clr = GG.getColor();
      int wdt=wd*Fw;
      int hgt=hs*Fsize;
      // The box starts one line above ln so it surrounds text drawn by draw on line ln, whose
      // baseline is ln*Fsize.
      int y=(ln-1)*Fsize;
      int x=0;
      if (col == 0)
         x = wi/2 - wdt/2;
      else
         x = (col-1)*Fw;

      if (wdt > wi) wdt=wi;
      if (Mode > 0) {
        x = wi-x-wdt;
      }
      if (x < 0) x = 0;
      // opt 0 draws only the outline, opt 1 the outline and then a light gray fill, and opt 2 only
      // the fill; the previous colour is restored afterwards.
      if (opt < 2)
         GG.drawRoundRect(x,y,wdt,hgt,5,5);
      if (opt >= 1) {
         GG.setColor(Color.lightGray);
         GG.fillRoundRect(x,y,wdt,hgt,5,5);
      }
      GG.setColor(clr);
   }








   /**
    * Replaces the title with message 376 in a bold font two points larger, boxed and centred on
    * line ln+1, then returns to Font1 so the text that follows uses the normal size.
    */
   private void printFAudit(int ln) {
      String st = Util.get_msg(376);
      GG.setFont(new Font(Font1.getName(),Font.BOLD,Fsize+2));
      FM = GG.getFontMetrics();
      drawRR( 0,ln+1, st.length()+2, 1, 1);
      draw( st, 0, ln+1);
      GG.setFont(Font1);
      FM = GG.getFontMetrics();
   }







   // Print the payment voucher body
   private void printMultiPay() {
      int ln=1, ndx;
      int wi = (int)PF.getImageableWidth();
      int msg_id=0;

      // Voucher kind Tp picks the heading message: 8 gives 108, 9 gives 109, 7 gives 387 and any
      // other kind gives 388.
      if (Tp == 8)         msg_id=108;
      else if (Tp == 9) msg_id = 109;
      else if (Tp == 7)    msg_id = 387;
      else                           msg_id = 388;

      String st = Util.get_msg(msg_id)+ " " + Voucher;

      draw( st, 0, ln++);

      // title
      if (Mpay.MM.checkPrinted(Voucher,Tp) == true)
            Cpy = 1;
      else  Cpy = 0;

      if (Mvp.forAudit == true) {
         printFAudit(ln++);
      }
      else {
         // Cpy selects message 225 instead of 224 when checkPrinted reports the voucher as already
         // printed.
         st = Util.get_msg(224+Cpy);
         Color clr = GG.getColor();
         GG.setColor(Color.lightGray);
         int sw = FM.stringWidth(st);
         // Draws a light gray oval behind the centred title, sized from the string length in
         // characters.
         GG.fillOval(wi/2 - sw/2 - Fw, (ln-1)*Fsize+2, st.length()*Fw, Fsize);
         GG.setColor(clr);
         draw( st, 0, ln++ );
      }

      // VAT no
      if (Util.MyProj.VATreg.trim().equals("") == false)
         draw( Util.get_msg(223)+":"+Util.MyProj.VATreg, 1, ln);

      st = Util.get_msg(74)+" : "+Util.getSavedDate(Util.get_col(Vchrec, 4));
      // Right-aligns by character count: the date starts at pageW minus its length, and the time
      // below reuses the same column.
      ndx = pageW - st.length();
      draw( st, ndx, ln);

      draw( Util.get_msg(295)+" : "+PayTime, ndx, ln+1);

      //
      ln += 2;
      int ps = 1;
      // Row 0 holds the account shown in the heading; printAmounts lists only rows from index 1.
      String acc = (String)((Vector)TRows.elementAt(0)).elementAt(4);
      st = "";
      if (Mpay.Dbase.FindRec(1, acc,0, 0) == true)
         st = Util.get_col(Mpay.Dbase.Find_msg, 1).trim();

      ndx=93;
      if ((Tp==8) || (Tp==7)) ndx=92;
      String SS = Util.get_msg(ndx)+" : "+st+" - ";

      draw(SS, ps, ln);
      // Converts the label's pixel width into a character column so the account code follows the
      // label directly.
      ps = 1+FM.stringWidth(SS)/Fw;
      draw( acc, ps, ln );

      ln += 2;
      // The table is at least TotLines rows tall, so a voucher with 4 rows still gets 10 ruled
      // lines; the extra 3 lines cover the heading band and spacing.
      int larg = (TRows.size() > TotLines)?TRows.size(): TotLines;
      printAmounts(ln,larg);
      ln += larg+3;

      printTotals(ln++);

      // amount in letters & decimals
      int pr = Util.Decimals;

      String spar = Util.get_col(Vchrec, 7);
      String kw = Util.get_col(Vchrec, 5);
      String str_amt = Mpay.MM.amountInLetters( spar, kw, pr);
 
      // The amount in words is drawn three points smaller, and the size is then restored.
      GG.setFont(new Font(GG.getFont().getName(),0,(GG.getFont().getSize()-3)));
      draw(str_amt,1,ln);
      GG.setFont(new Font(GG.getFont().getName(),0,(GG.getFont().getSize()+3)));
      ln++;

      st = Util.get_col(Vchrec, 3);
      draw(Util.get_msg(2) + " : " + st,1,ln);
      ln++;

      st = getInvNote(1);
      if (st.trim().equals("") == false)
         draw(st,1,ln++);

      st = getInvNote(2);
      if (st.trim().equals("") == false)
         draw(st,1,ln++);

      ln++;
      st = Util.get_msg(227) + ":" + ".............";
      draw(st,1,ln);
      st = Util.get_msg(228) + ":" + ".............";
      draw(st,pageW-st.length(),ln);
   }



   public void printAmounts(int pos,int rows) {
      int i,j, pl=1;
      String st;
      Vector Row;
      // The outer box spans rows+3 lines; a gray band two lines high, with a rule under it, holds
      // the column headings.
      drawRR(pl,pos,pageW,rows+3,0);
      drawRR(pl,pos,pageW,2,2);
      hline((pl-1)*Fw,(pos+1)*Fsize,(pl+pageW-1)*Fw,(pos+1)*Fsize);
      int cy = pl;

      for (i=0; i < colWidth.length; i++) {
         if (colWidth[i] > 0) {
            // A separator is drawn on the left edge of each visible column after the first,
            // running the full table height.
            if (i > 0)
               vline(pl*Fw-2,(pos-1)*Fsize,pl*Fw-2,(pos+rows+2)*Fsize);

            draw(Util.get_msg(colNames[i]),pl+1, pos);
            pl+=colWidth[i];
         }
      }

      Color clr = GG.getColor();

      pos+=2;
      // Starts at 1 because row 0 is the heading account, and the number printed in column 0 is
      // this index.
      for (i = 1; i < TRows.size(); i++) {
         // With printSeper set, a faint rule is drawn above each even-numbered row.
         if (printSeper & ((i > 0) & (i%2==0))) {
            GG.setColor(new Color(202, 202, 202));
            hline((cy-1)*Fw,(pos-1)*Fsize + 2,(cy+pageW-1)*Fw,(pos-1)*Fsize + 2);
            GG.setColor(clr);            
         }
         Row = (Vector)TRows.elementAt(i);
         st = (String)Row.elementAt(4);
         // Rows with an empty account code print nothing but still take a line, since pos advances
         // regardless.
         if (st.equals("") == false) {
            pl = cy;
            for (j=0;j<colWidth.length;j++)
               if (colWidth[j] > 0) {
                  switch(j) {
                    case 0: st = Integer.toString(i);
                            break;
                    case 1: st=(String)Row.elementAt(11);
                            break;
                    case 2: st = (String)Row.elementAt(4);
                            break;
                    case 3: st = (String)Row.elementAt(4);
                            // Column 3 shows the account name from record kind 1 when it is found,
                            // otherwise the code itself.
                            if (Mpay.Dbase.FindRec(1,st, 0, 0) == true) {
                               st = Util.get_col(Mpay.Dbase.Find_msg, 1).trim();
                            }
                            break;
                    case 4: st = (String)Row.elementAt(5);
                            break;
                    case 5: st = (String)Row.elementAt(6);
                            break;
                    default: break;
                  }
                  draw(st, pl+1, pos);
                  pl+=colWidth[j];
               }
         } // can print
         pos++;
      }
   }





   private void printTotals(int ln) {
      int i, ps=2;

      // ps ends as 2 plus the visible widths of columns 0 to 3, which is the text column of column
      // 4; with all widths present this is 42, and the loop leaves i at 4, so the box is
      // colWidth[4] wide.
      for (i=0;i<4;i++) {
         if (colWidth[i] > 0)
             ps+=colWidth[i];
      }
      drawRR(ps,ln,colWidth[i]+0,1,2);

      String st = Util.get_col(Vchrec, 7);
      draw(st,ps,ln);

      st = Util.get_col(Vchrec, 5);
      if (Mpay.Dbase.FindRec(10, st,0, 0) == true)
         st = Util.get_col(Mpay.Dbase.Find_msg, 1).trim();

      st = Util.get_msg(69)+"("+st+")";
      // The label with the currency name is placed to the left of the total, ending about two
      // characters before ps.
      draw(st, ps - (FM.stringWidth(st)/Fw+2), ln);
   }




   private String getInvNote(int num) {
      String rez="";

      // Notes live under record kind 40, key VNOTE, for this voucher kind; a missing note yields
      // an empty string.
      if (Mpay.Dbase.FindRec(40, "VNOTE", Tp, num) == true)
         rez = Util.get_col(Mpay.Dbase.Find_msg, 3);

      return rez.trim();
   }





};

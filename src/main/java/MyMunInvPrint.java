/*
 * Renders one invoice per row of the voucher printer's table as a Java2D printable page. print()
 * shrinks the font until the column layout fits the imageable width, then draws the shared header
 * and footer using the voucher's fixed heights. It then moves the origin to the body area and
 * calls printInv. printInv gathers readings, subscriber data, price blocks and invoice lines,
 * reading each lookup's result from Dbase.Find_msg or Dbase.SRows before the next lookup. All
 * drawing goes through draw, drawRR, vline and hline, which turn character columns and line
 * numbers into pixels via Fw and Fsize and mirror x positions when Mode is above zero.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

public class MyMunInvPrint implements Printable, Defs, MyDefs
{
  final int RDDEC=1;

  Utilities Util = null;
  Database Dbase = null;
  /**
   * Both heights are copied from the voucher on every page; FixedHT is halved for paper size 2.
   */
  int FixedHT = 0;  // Header height
  int FixedHB = 0;

  int Mode;
  int pageW = 70;
  int Lmargin = 10;
  int Tmargin = 10;  
  int Fsize = 15;
  int Fw = 0;
  int Cpy = 0;
  int Tp;

  Graphics2D GG = null;
  PageFormat PF = null;

  FontMetrics FM;
  MyVoucherPrint Mvp;
  Vector Readings = null;

  Font Font1 = new Font ("TimesNewRoman", Font.BOLD, 15);

  String Reading = "";
  String ReadPStr = "";
  /**
   * Rows of [lower bound, upper bound, price] built by getServicePrices, or null when no price
   * blocks were found.
   */
  String[][] SPrices;
  String SubsCode = "";
  String ClassCode = "";
  String ServNum = "";
  
  /**
   * Widths are in character units; they sum to 73, and the Tp 3 merge below keeps that total (10 +
   * 63).
   */
  int[] colWidth = {13, 13, 12, 10, 25};
  /**
   * Message ids passed to Util.get_msg for the column headings, index-aligned with colWidth.
   */
  int[] colNames = {575, 576, 637, 43, 2};
   
  public MyMunInvPrint(MyVoucherPrint voucher){
    Mvp = voucher;
    Util = voucher.Util;
    Dbase = voucher.Dbase;
    Mode = Util.Mode;
    Tp = voucher.Tp;
    Reading = voucher.Voucher;  

    // A zero width hides a column: the header loop skips it and the reading rows are not drawn,
    // because printInv tests colWidth[0].
    if (Tp == 3 ){ // drop 3 columns 
      int span = colWidth[0] + colWidth[1] + colWidth[2];
      colWidth[0] = colWidth[1] = colWidth[2] = 0;
      colWidth[4] += span;
    }
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    GG = (Graphics2D) graphics;
    PageFormat Pf = Mvp.Pf;

    Fsize = 15;
    pageW = 70;

    double pageWidth = Pf.getImageableWidth();
    double pageHeight = Pf.getImageableHeight();

    // Each table row is one page, so the row count also bounds pageIndex.
    if(pageIndex < 0 )
      return Mvp.JJ.getRowCount();

    if( pageIndex >= Mvp.JJ.getRowCount())
      return NO_SUCH_PAGE;

    // Only positive widths count, so pageW is the layout width in characters.
    pageW = 0;
    for (int c=0; c<colWidth.length; c++)
      if (colWidth[c] > 0)
        pageW += colWidth[c];

   GG.translate(Pf.getImageableX(), Pf.getImageableY());

   // Steps the font down one point until pageW-1 'o' widths fit, e.g. pageWidth 540 and pageW 73:
   // Fw 8 gives 584, not below 548; Fw 7 gives 511 and stops.
   while (true){
     GG.setFont(new Font(Font1.getName(), Font.BOLD, Fsize));
     FM = GG.getFontMetrics();

     Fw = FM.charWidth('o');

     if(Fw*pageW < pageWidth + Fw) 
       break;  // page OK

     Fsize--;
   }

   // Keeps the fitted size so printFAudit can restore it after drawing with a larger font.
   Font1 = new Font(Font1.getName(), Font.BOLD, Fsize);

   int LogoP = Mvp.Plogo;

   FixedHT = Mvp.FixedHT;
   FixedHB = Mvp.FixedHB;
  
  if(Mvp.paperSize==2){
    FixedHT = Mvp.FixedHT/2;
   }

   GG.setColor(Color.black);
   GG.setClip(0,0, (int) Math.ceil(pageWidth),  (int) Math.ceil(FixedHT));

   Header H = new Header(Util, Pf, FixedHT);
   H.prepareH(null, LogoP);
   H.paint(GG);   // draw header

   // Moves the origin to the footer's top edge, pageHeight - FixedHB below the header origin.
   GG.translate(0d, (int) pageHeight -FixedHB);
   GG.setClip(0,0, (int) Math.ceil(pageWidth),  (int) Math.ceil(FixedHB));

   FooterFormat F = new FooterFormat(Pf, Util);
   F.setText("");  // set footer
   F.paint(GG);   // draw footer

   int h =(int) pageHeight;

   h -= FixedHT+FixedHB; 
   // Moves back up by the body height, so the origin lands FixedHT below the imageable top; e.g.
   // 700, 100, 50 gives 650 - 550 = 100.
   GG.translate(0d,  -h);
   GG.setClip(0,0, (int) Math.ceil(pageWidth),  (int) Math.ceil(pageHeight - FixedHT - FixedHB));
   // The helpers read the width from PF, so it must be set before printInv.
   PF =  Pf;
   printInv(pageIndex);  // invoice body

  return PAGE_EXISTS;
  }

  /**
   * With Mode above zero, x is mirrored as w - x - 1 (w 500: 0 becomes 499); y is left unchanged.
   */
  private void vline(int i1, int i2, int i3, int i4){
    int w = (int) PF.getImageableWidth(); 

    if (Mode > 0){
      i1 = w - i1 -1;
      i3 = w -i3 -1;
    }
    GG.drawLine(i1, i2, i3, i4);
  }

  private void hline(int i1, int i2, int i3, int i4){
    int w = (int) PF.getImageableWidth(); 

    if (Mode > 0){
      i1 = w - i1 -1;
      i3 = w -i3 -1;
    }
    GG.drawLine(i1, i2, i3, i4);
  }

  /**
   * cs is a 1-based character column turned into pixels by (cs-1)*Fw, or 0 to centre the text; ln
   * is a line number whose baseline is ln*Fsize. Null or empty text draws nothing.
   */
  private void draw(String str, int cs, int ln){
    int w = (int) PF.getImageableWidth(); 

    if(str == null || str.equals(""))return;
    ln *= Fsize;

    int l = FM.stringWidth(str);
    if (cs == 0)
      cs = w/2-l/2;
    else
      cs = (cs-1)*Fw;

    if (cs < 0)cs = 0;

    if (Mode > 0){
      // Mirroring subtracts the text width too, so the text's right edge sits where its left edge
      // would be.
      cs = w - cs - l;
    }

    GG.drawString(str, cs, ln);
  }

  /**
   * ln maps to (ln-1)*Fsize, the top of the text line whose baseline draw puts at ln*Fsize. Type 0
   * draws an outline, type 1 an outline plus gray fill, type 2 or more a fill only; the caller's
   * colour is restored afterwards.
   */
  private void drawRR(int cs,int ln,int l,int h,int type){ // round rect
    int w = (int) PF.getImageableWidth(); 

    Color CC = GG.getColor();
    l *= Fw;  
    ln = (ln-1) *Fsize;  
    h*=Fsize;

    if (cs == 0)
        cs = w/2-l/2;
    else
      cs = (cs-1)*Fw;

    // Callers passing the pixel width w as l get a box clamped to the full width.
    if (l > w)l = w;

    if (Mode > 0)
      cs = w - cs - l;

    if (cs < 0)cs = 0;

    if (type<2)GG.drawRoundRect(cs, ln, l, h, 5, 5);
    if (type >= 1) {
      GG.setColor(Color.lightGray);
      GG.fillRoundRect(cs, ln, l, h, 5, 5);
    }
    GG.setColor(CC);
 }

  /**
   * Collects the rows keyed on Reading and SubsCode whose type modulo 10 equals Tp (type 13
   * matches Tp 3). Returns false if none match or the second lookup fails; otherwise ReadPStr
   * holds that record.
   */
  public boolean findReadings(){
    String[] ks = new String[2];
    int[] kc = new int[2];
    int[] kt = new int[2];
    int[] rc = new int[1];

    ks[0] = Reading; kc[0] = 0; kt[0] = 0;  
    ks[1] = SubsCode; kc[1] = 2; kt[1] = 0;

    rc[0] = 3;

    if(!Dbase.FindMulti(34, kt, ks, kc, true, rc) )return false;

    Readings = new Vector();

    for(int i=0; i<Dbase.SRows.size(); i++){
      Vector Vm= (Vector) Dbase.SRows.elementAt(i);
      String type=(String)Vm.elementAt(1);

      if (Util.Str2Int(type)%10 == Tp)
        Readings.addElement(Vm);
    }

    if (Readings.size() == 0)return false;

    if (!Dbase.FindRec(35, Reading, Tp, 0))return false;
    ReadPStr = Dbase.Find_msg;

    return true;
  }

  private void printFAudit(int L){ // print for audit
    String AuditMsg = Util.get_msg(376);
    // FM must be refreshed after each setFont, because draw centres text with it.
    GG.setFont(new Font(Font1.getName(), Font.BOLD, Fsize+1));
    FM = GG.getFontMetrics();

    drawRR(0, L+1, AuditMsg.length()+2, 1, 1);
    draw(AuditMsg, 0, L+1);
    GG.setFont(Font1);
    FM = GG.getFontMetrics();
  }

  private void printInv(int index){
    int w = (int) PF.getImageableWidth(); 
   
    int Ln = 1;
    String Cust="";   // printed date

    // SubsCode must be set before findReadings, which uses it as a key.
    SubsCode = Mvp.JJ.getColValue(index, 1).trim();

    if (SubsCode.equals(""))return;
    if (!findReadings())return;

    if(!Dbase.FindRec(33, SubsCode, Tp, 0))return;

    // ClassCode from the subscriber record is later read by getServicePrices.
    ClassCode = Util.get_col(Dbase.Find_msg, 4);
    ServNum = Util.get_col(Dbase.Find_msg, 6);

    String NumVal = Mvp.JJ.getColValue(index, 6);  
    if (NumVal.equals(""))
      return;

    if(Dbase.FindRec(4, NumVal, 11, 0))
      Cust = Util.get_col(Dbase.Find_msg, 4);

    // The two title messages swap order between Mode 0 and mirrored mode.
    int TX=(Mode > 0?646:614+Tp);

    draw(Util.get_msg(TX)+
       Util.get_msg((Mode == 0?646:614+Tp))+ 
       " # " +  NumVal,0, Ln);
    Ln++;

    // Cpy 1 marks an already printed invoice; it selects messages 225 and 227 instead of 224 and
    // 228 and stops Voucher from being set.
    if (Mvp.MM.checkPrinted(NumVal,11))Cpy = 1; 
    else
      Cpy = 0;

  if (Mvp.forAudit)
    printFAudit(Ln-1);
  else{
    String oris = Util.get_msg(224+Cpy);
    Color OC = GG.getColor();
    GG.setColor(Color.lightGray);

    int OL = FM.stringWidth(oris);
    // Light gray oval behind the centred label, sized by character count times Fw.
    GG.fillOval(w/2 - OL/2 - Fw, (Ln-1) * Fsize + 2, oris.length()*Fw, Fsize);
    GG.setColor(OC);

    draw(oris, 0, Ln);
   }

  if (!Util.MyProj.VATreg.trim().equals("")) // vat codes
    draw(Util.get_msg(223) + ":" + Util.MyProj.VATreg, 1, Ln);

  String d1 = Util.setPrintedDate(Cust);
  String d2=Util.get_msg(74) + ":"+d1;

  int l = FM.stringWidth(d2);
  // Right-aligns the date: 160 pixels at Fw 8 is 20 characters, giving column 53 when pageW is 73.
  // Ln advances after drawing.
  draw(d2, pageW - l/Fw, Ln++);

  String nm = Util.get_col(ReadPStr, 6); 
 
  if (!nm.trim().equals("")){
    drawRR(pageW-l/Fw,  Ln, nm.length(), 1, 2);
    draw(nm, pageW-l/Fw, Ln);
  }
  Ln++;

  // nm keeps this column-2 value until calcBalance uses it below.
  nm = Mvp.JJ.getColValue(index, 2);

  // The three-line block and its box appear, and Ln advances by 3, only when the record is found.
  if (Dbase.FindRec(3, nm, 0, 0)){
    drawRR(1, Ln, 40,3, 2);
    String sn = Util.get_col(Dbase.Find_msg, 1);
    String st =Util.get_msg(232)+":"+sn;

    draw(st, 1, Ln);
    int tl = FM.stringWidth(st);
    tl=tl/Fw+3;

    draw("  "+nm, tl, Ln); 
    sn = Util.get_col(Dbase.Find_msg, 4);
    sn = sn+" - "+Util.get_col(Dbase.Find_msg, 6);

    draw(sn, 1, Ln+1);
    draw(Util.get_msg(613) + " : "+SubsCode, 1, Ln+2);
    st=Util.get_msg(579) + " : "+ServNum;

    if (!ServNum.equals(""))
      draw(st, 20, Ln+2);

     Ln+=3;
 }

    TX =631;
    if ( Tp ==3 ) TX = 498;
    int TX1 =411, TX2 =418;

    // Dates from ReadPStr columns 4, 2 and 3 are drawn at character columns 1, 40 and 63.
    String sn = Util.setPrintedDate(Util.get_col(ReadPStr, 4));
    draw(Util.get_msg(TX) + ":"+sn, 1, Ln);

    sn = Util.setPrintedDate(Util.get_col(ReadPStr, 2));
    draw(Util.get_msg(TX1) + ":"+sn, 40, Ln);

    sn = Util.setPrintedDate(Util.get_col(ReadPStr, 3));
    draw(Util.get_msg(TX2) + ":"+sn, 63, Ln);
    Ln +=2;
    int cs = 1;

    // Height in lines of the charge-column area.
    int ln = 8;
    drawRR(cs, Ln, w, 1, 0);
    drawRR(cs, Ln, w, 1, 2);
    int hcol = 1;

    // Draws the visible headings and left edges. Reading-column edges span the reading rows,
    // others span ln lines. hcol is where the charge columns begin: 1+13+13+12 = 39 by default, or
    // 1 for Tp 3.
    for (int c=0; c<colWidth.length; c++){
      if (colWidth[c] > 0){
        draw(Util.get_msg(colNames[c]), cs+1, Ln);

        if (c > 2) 
          vline((cs-1)*Fw-1, (Ln-1)*Fsize, (cs-1)*Fw-1, (Ln+ln)*Fsize);
        else
          vline((cs-1)*Fw, (Ln-1)*Fsize, (cs-1)*Fw, (Ln+Readings.size())*Fsize);

        cs += colWidth[c];

        if(c == 2)
          hcol = cs;
       }

    }
   
    vline(w-1, (Ln-1)*Fsize, w-1, (Ln+ln)*Fsize);
    hline((hcol-1)*Fw+1, (Ln+ln)*Fsize, (w-hcol -1)*Fw+1, (Ln+ln)*Fsize);
  
    int cm=0;

    // cm is the total width of the reading columns, 38 or 0, used for their row separators.
    for (int c=0; c<3; c++)cm+=colWidth[c];

    Ln++;
    int off=1;

    Color OC = GG.getColor();  // original color
    int i = 0; 
    if (colWidth[0] > 0){
       double sum=0d;

      // Values from elements 5, 6 and 9 are shown with one decimal; the rounded element-9 values
      // are summed.
      for (int ir1=0; ir1<Readings.size(); ir1++){
        cs = 1;

        Vector RV= (Vector) Readings.elementAt(ir1);

        String num = (String) RV.elementAt(5);
        double dv=Util.getDouble(num, 1);
        num = Util.ConvDouble(dv, 1);

        draw(num, cs+off, Ln+i);

        cs+=colWidth[0];
        num = (String) RV.elementAt(6);

        dv=Util.getDouble(num, 1);
        num = Util.ConvDouble(dv, 1);

        draw(num, cs+off, Ln+i);
        cs+=colWidth[1];

        num = (String) RV.elementAt(9);
        dv=Util.getDouble(num, 1);
        num = Util.ConvDouble(dv, 1);

        sum+=Util.getDouble(num, 1);

        draw(num, cs+off, Ln+i);
        GG.setColor(new Color(202, 202, 202));

        hline(0, (Ln+i)*Fsize, cm*Fw, (Ln+i)*Fsize);
        GG.setColor(OC);
        ++i;
      }

      // A total row is drawn only when there are at least two readings.
      if (Readings.size() > 1){
        cs = colWidth[0]+off;

        draw(Util.get_msg(69), cs+off, Ln+i);
        cs+=colWidth[1];

          draw(Util.ConvDouble(sum, 1), cs+off, Ln+i);
      }
     }

      hline(0, (Ln+i-1)*Fsize, cm*Fw, (Ln+i-1)*Fsize);
      getServicePrices(index);

      if (SPrices != null){
        draw(Util.get_msg(624),1, Ln+i+1);
        draw(Util.get_msg(417),12, Ln+i+1);
        draw(Util.get_msg(418), 20, Ln+i+1);
        draw(Util.get_msg(67), 30, Ln+i+1);

        for (int ir1= 0; ir1<SPrices.length; ir1++){
          draw(SPrices[ir1][0], 12, Ln+i+2+ir1);  // from
          draw(SPrices[ir1][1], 20, Ln+i+2+ir1);   //to
          draw(SPrices[ir1][2], 30, Ln+i+2+ir1);
      }
    }

    cs = hcol;
    double total=0d;

    hline((cs-1)*Fw+1, (Ln-1)*Fsize, (w-cs-1)*Fw+1, (Ln-1)*Fsize); // heading line

    // Invoice lines: element 9 is the amount added to total, element 5 the text beside it.
    if(Dbase.FindRec(5, NumVal, 11, 0,0,2))
      for (int rr=0; rr<Dbase.SRows.size(); rr++){
        Vector RV= (Vector) Dbase.SRows.elementAt(rr);

        cs = hcol;
        String num = (String) RV.elementAt(9);
        draw(num, cs, Ln+rr);
        cs+=colWidth[3];

        total+=Util.getDouble(num, Util.Decimals);
        draw((String) RV.elementAt(5), cs, Ln+rr);
        cs+=colWidth[4];

        GG.setColor(new Color(202, 202, 202));
        hline((hcol-1)*Fw+1, (Ln-1+rr)*Fsize, (w-hcol-1)*Fw+1, (Ln-1+rr)*Fsize);
        GG.setColor(OC);
      }

    // Jumps to a fixed line ln-3 rows below the table start, whatever the number of invoice lines.
    Ln=Ln+(ln-3);      // sum row

    if (Util.getUserIntParam(78) > 0){
      MyAccountBal MB = new MyAccountBal(Mvp.MM, "");
       
      MB.TDate = Cust;
      MB.SNum = Mvp.JJ.getColValue(index, 1);  // subscriber
      MB.SType = Tp;

      GG.setColor(new Color(202, 202, 202));
      hline((hcol-1)*Fw+1, (Ln-1)*Fsize, (w-hcol-1)*Fw+1, (Ln-1)*Fsize);
      GG.setColor(OC);

      draw(Util.ConvDouble(total, Util.Decimals), hcol, Ln);

      draw(Util.get_msg(69), hcol+colWidth[3], Ln);

      Ln++;
      GG.setColor(new Color(202, 202, 202));
      hline((hcol-1)*Fw+1, (Ln-1)*Fsize, (w-hcol-1)*Fw+1, (Ln-1)*Fsize);
      GG.setColor(OC);

      String num = MB.calcBalance(nm, Util.MyProj.BaseCurr, true);

      double bv=Util.getDouble(num,Util.Decimals);
      // The balance offsets the invoice total, so total becomes -bv. For example, bv -150 and
      // total 100 give Bal 50 and a total of 150.
      double Bal = bv*-1 - total;

      draw(Util.ConvDouble(Bal, Util.Decimals), hcol, Ln);

      total+=Bal;

      draw(Util.get_msg(653), hcol+colWidth[3], Ln);
      Ln++;
    }
    else
      Ln += 2;

    hline((hcol-1)*Fw+1, (Ln-1)*Fsize, (w-hcol-1)*Fw+1, (Ln-1)*Fsize);
    drawRR(hcol, Ln, colWidth[3]+colWidth[4]+4, 1, 2);

    // The final total is formatted with one decimal, while the subtotal uses Util.Decimals.
    draw(Util.ConvDouble(total, 1), hcol, Ln);

    if (Dbase.FindRec(10, Util.MyProj.BaseCurr, 0, 0))
      sn = Util.get_col(Dbase.Find_msg, 1);
    else
      sn = "";

    draw(Util.get_msg(647)+" ("+sn+")", hcol+colWidth[3], Ln);
    Ln++;

    // Each of the two notes is printed, on its own line, only when it is not blank.
    sn=getInvNote(1);  // invoice messages

    if (!sn.trim().equals(""))
      draw(sn, 1, Ln++);

    sn=getInvNote(2);

    if (!sn.trim().equals(""))
      draw(sn, 1, Ln++);
    Ln++;

    TX = 228;
    if (Cpy > 0) TX = 227;  // original or copy 
    draw(Util.get_msg(TX)+":"+"................", 1, Ln);

    sn = Util.setPrintedDate(Util.get_col(ReadPStr, 5));

    String s1=Util.get_msg(632) + " : "+sn;
  
    // Without reading columns hcol is 1, so the date moves to column 40.
    if (colWidth[0] > 0)
      draw(s1, hcol+colWidth[3], Ln);
    else
      draw(s1,  40, Ln);

    // Voucher is set to NumVal only for a first, non-audit print; otherwise it is cleared.
    if ((Cpy==0)&&(!Mvp.forAudit))
      Mvp.Voucher = NumVal;
    else
      Mvp.Voucher ="";
  }

  /**
   * Returns column 3 of the note record for this Tp and type, or "" when none is found.
   */
  private String getInvNote(int type){
    String sum = "";

    if (Dbase.FindRec(40, "MUN", 60+Tp, type))
      sum = Util.get_col(Dbase.Find_msg, 3);

    return sum;
  }

  /**
   * Each block's lower bound is the previous upper bound plus 1, starting at 0. Upper bounds 10
   * and 20 give 0.0-10.0 and 11.0-20.0; the price is element 6 as stored.
   */
  private void getServicePrices(int index){
    SPrices = null;
    if(ClassCode.trim().equals(""))return;

    if(!Dbase.FindRec(36, ClassCode, 30+Tp, 0,0,2)) return;

    SPrices = new String[Dbase.SRows.size()][3];

    double Pu=0; // lower bound of the next block
    int i = 0;
    for(i=0; i<Dbase.SRows.size(); i++){
      Vector vr=(Vector)Dbase.SRows.elementAt(i);
      String st = Util.ConvDouble(Pu, 1);

      SPrices[i][0] = st;

      String stu=(String)vr.elementAt(5);
      double dp = Util.getDouble(stu, 1);
      String tmp = Util.ConvDouble(dp, 1);

      SPrices[i][1] = tmp;
      SPrices[i][2] = (String)vr.elementAt(6);
      Pu = Util.getDouble(SPrices[i][1], 1) + 1;
    }
  }
}

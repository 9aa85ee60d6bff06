import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * Prints one journal voucher. With a list JJ, each printed page is the voucher in that list row.
 * Otherwise the voucher's rows are spread over pages of MaxLines rows.
 */
public class MyJournalPrint implements Printable, MyDefs
{
    final int MAXLINES=7;
    int FixedHT=0,FixedHB=0,Fw=0,pageW=70,Fsize=18,MaxLines=MAXLINES;
    int Cpy=0,totalPages,Tp;
    boolean printSeper=true;
    Graphics2D GG=null;
    PageFormat PF=null;
    String Voucher="",Vchrec="",munSnum="";
    Vector TRows=null;
    FontMetrics FM;
    Utilities Util=null;
    MyMenu MM=null;
    MyVoucherPrint Mvp;
    Font Font1=new Font("TimesNewRoman",Font.PLAIN,15);
    int [] colWidth={4,8,7,20,11,11,12,20};
    int [] colNames={62,506,240,12,151,152,298,2};
    int MunT=0;
    JList JJ=null;

    public MyJournalPrint(MyVoucherPrint mvp)
    {
        Mvp=mvp;
        MM=Mvp.MM;
        Tp=Mvp.Tp;
        Util=MM.Util;
        JJ=Mvp.JJ;
        // column 6 is shown only if type 9 records exist
        if(MM.Dbase.FindRec(0,"",9,0))colWidth[6]=12;
        else colWidth[6]=0;
        // In reversed mode the widths are stored back to front. Later loops read index length-k-1,
        // so k always means the same logical column as colNames and the switch cases.
        if(Util.Mode>0) colWidth=Util.rev_int_arr(colWidth);
        Voucher=Mvp.Voucher;
    }
    private boolean getVoucherData()
    {
        Vector v;

        if(Voucher.equals(""))return(false);

        if(!MM.Dbase.FindRec(4,Voucher,Tp,0))return(false);
        Vchrec=MM.Dbase.Find_msg;

        if(!MM.Dbase.FindRec(12,Voucher,Tp,0))return(false);
        if(MM.Dbase.SRows.size()<1)return(false);

        // TRows keeps its own copy of the rows, and SRows is cleared afterwards.
        TRows=(Vector)MM.Dbase.SRows.clone();
        MM.Dbase.SRows=null;

        v=(Vector)TRows.elementAt(0);
        String s=(String)v.elementAt(12);
        MunT=Util.Str2Int(s);
        if(MunT>0)munSnum=(String)v.elementAt(11);

        int i;

        // This is logical column 1, which holds element 11. In the reversed array it sits at
        // length-2. The column is shown 8 wide only when MunT>0.
        if(Util.Mode>0)i= colWidth.length-1-1;
        else           i= 1;

        if (MunT==0)colWidth[i]=0;
        else colWidth[i]=8;
        return(true);
    }

    public int print(Graphics G, PageFormat PF, int Page)
    {
      PageFormat PG=Mvp.Pf;
      String S="";
      Fsize=15; 
      GG=(Graphics2D)G;

      double   pageHeight = PG.getImageableHeight() ;
      double   pageWidth = PG.getImageableWidth() ;
      if(JJ!=null){
          // A negative page index is a count request, answered with the number of list rows.
          if(Page<0)return(JJ.getRowCount());
          if(Page>=JJ.getRowCount()){
                return (NO_SUCH_PAGE);}
          // The voucher number comes from column 1 of the list row. Each voucher fits on one page,
          // and the totalPages check below is skipped in this case.
          Voucher=JJ.getColValue(Page,1);
      }
      if(!getVoucherData()){
                return (NO_SUCH_PAGE);}
      int nitems=TRows.size();
      MaxLines=MAXLINES;

//----------Calculate total pages
      Vector vt=(Vector)TRows.elementAt(nitems-1);
      String SV=(String)vt.elementAt(4);
      // A trailing row with an empty element 4 is not counted.
      if(SV.equals(""))nitems--;
      // Paper size 0 allows up to 40 rows on one page. The next line shrinks that to the item
      // count so the box fits the rows. For example, 12 items give MaxLines 12 and one page. On
      // other paper sizes, 12 items give MaxLines 7 and (11)/7+1 = 2 pages. A voucher list prints
      // each voucher on its one page, so there MaxLines grows to hold every row.
      if(nitems>MAXLINES&&Mvp.paperSize==0)MaxLines=40;
      if(MaxLines>MAXLINES&&MaxLines>nitems)MaxLines=nitems;
      if(JJ!=null&&nitems>MaxLines)MaxLines=nitems;
      if(nitems<=MaxLines)totalPages=1;
      else totalPages=(nitems-1)/MaxLines+1;
      if(Page<0)return(totalPages);
      if(JJ==null&&Page>=totalPages)return(NO_SUCH_PAGE);

//------------- prepare structures fot header and footer
      GG.setColor(Color.black);
      int i=0;
      pageW=0;
      // pageW is the table width in character cells.
      for( i=0;i<colWidth.length;i++)pageW+=colWidth[i];

      GG.translate(PG.getImageableX(),PG.getImageableY());
//-------------------------------------------------------------
// найдение макс. размера букв при котором все помещеается на одной строке по ширине
      while(true){
        GG.setFont(new Font(Font1.getName(),Font.PLAIN,Fsize));
   
        FM=GG.getFontMetrics();
        Fw=FM.charWidth('o');

        // Shrink the font until pageW cells of width Fw fit, with one cell of slack. Fsize
        // restarts at 15 on every call.
        if( pageW*Fw<  pageWidth+Fw ) break;
        Fsize--;
      }
      Font1=new Font(Font1.getName(),Font.PLAIN,Fsize);

// -------Calculate footer and header height

      int Ph=Mvp.Plogo;
      FixedHT  =Mvp.FixedHT;
      FixedHB  =Mvp.FixedHB;
      // Paper size 2 uses half the header height.
      if(Mvp.paperSize==2)FixedHT=Mvp.FixedHT/2;
//--------------------------------Header
	  GG.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(FixedHT));
          Header H=new Header(Util,PG,FixedHT);  H.prepareH(null,Ph);   H.paint(GG);
//--------------------------------Footer
          int I=(int)pageHeight-FixedHB;
          GG.translate(0,I);
          GG.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(FixedHB));

          FooterFormat F=new FooterFormat(PG,Util);
          if( totalPages>1)F.setPages(  Page,  totalPages  );
          F.setText(S);
          F.paint(GG);
//--------------------------------Body
          I=(int)  pageHeight-  FixedHT-FixedHB;
          // The two shifts leave the origin FixedHT below the top:
          // pageHeight-FixedHB-(pageHeight-FixedHT-FixedHB) = FixedHT.
          GG.translate(0,-I);
          GG.setClip(0, 0, (int)Math.ceil(pageWidth), (int)Math.ceil(pageHeight-  FixedHT-FixedHB));
          this.PF=PG;
          printJournal(Page);

      return PAGE_EXISTS;
    }

//Vertical line - вертикальная линия
    private void vline(int f1,int y1,int f2,int y2)
    {
        int w=(int)PF.getImageableWidth();
        // Mirror x in reversed mode, so x becomes w-x-1.
        if(Util.Mode>0) {f1=w-f1-1;f2=w-f2-1;}
        GG.drawLine(f1,y1,f2,y2);
    }
//Horizontal line - горизонтальная линия
    private void hline(int f,int y,int f2,int y2)   //f,y - начальная точка   f2,y2- конечная точка
    {
        int w=(int)PF.getImageableWidth();
        if(Util.Mode>0) {f=w-f-1;f2=w-f2-1;}
        GG.drawLine(f,y,f2,y2);
    }
//-------------------- draw string ------------------------------
    private void draw(String S,int f,int y)
    {
        int maxX=(int) PF.getImageableWidth();
        if(S==null||S.equals(""))return;
        // y is a text line number, and the baseline is at y*Fsize. With f=0 the text is centred;
        // otherwise it starts at cell f.
        int Y=y*Fsize;  // строки
        FM=GG.getFontMetrics();
        int slen=FM.stringWidth(S);// ширина строки в пикселях

        int x;                      // колонки
        if( f==0) x=maxX/2-slen/2;     // по центру
        else     x=(f-1)*Fw;           // ширина тек.символа*(f-1)

        if(x<0)x=0;                    // левый отступ
        // In reversed mode the text ends at the mirrored x, so it runs right-aligned.
        if (Util.Mode>0) x=maxX-x-slen;// правый отступ

        GG.drawString(S,x,Y);
    }

//------------- draw rectangle with rounded corners
    private void drawRR(int f,int y,   int w,int h, int scr)  //f- колонка  y- строка  w- ширина  h  scr- 0/1/2
    {
        int maxX=(int) PF.getImageableWidth();
        Color oc=GG.getColor();
        int wc=w*Fw;
        // The box covers lines y-1 to y+h-1, inset by one pixel at the top. scr 0 draws the
        // outline, 2 draws the grey fill, and 1 draws both.
        int Y=(y-1)*Fsize+0;
        int H=h*Fsize-0;
        int x;

        if( f==0) x=maxX/2-wc/2;    // maxX  ширина страницы в пикселях
        else     x=(f-1)*Fw;        //  Fw  ширина тек.символа в пикселях

        // The width is clipped to the page.
        if(wc>maxX)wc=maxX;
        if (Util.Mode>0) x=maxX-x-wc;
        if(x<0)x=0;
        Y=Y+1;   H=H-1;

        if(scr<2)GG.drawRoundRect(x,Y, wc, H, 5, 5);  // контур при scr=0 и scr=1
        if(scr>=1)                                    // с заливкой при scr=1 и scr=2; заливает серым
        { GG.setColor(Color.lightGray);GG.fillRoundRect(x,Y, wc, H, 5, 5);}
        GG.setColor(oc);
    }

    private void printFAudit(int line)
    {
      String ss=Util.get_msg(376);   // Финансовый аудит
      GG.setFont(new Font(Font1.getName(),Font.BOLD,Fsize+2));
      FM=GG.getFontMetrics();
      // The box is two cells wider than the text, measured with the plain-font Fw.
      drawRR(0,line+1,ss.length()+2,1,1);
      draw(ss,0,line+1);
      GG.setFont(Font1);
      FM=GG.getFontMetrics();
    }

    private void printJournal(int Page)
    {
        int row=1,maxX=(int) PF.getImageableWidth();
        String S="",S1="",ss;
        int I=110;

        if(MunT>0)
        {
            int I1;
            // Reversed mode swaps the order of the two title parts: message 110 comes first, then
            // 614+MunT.
            if(Util.Mode>0) I1=I; else I1=614+MunT;
            S=Util.get_msg(I1)+" ";
            if(Util.Mode!=0) I=614+MunT;

            S1=" # "+Util.get_col(Vchrec,0);
        }
        else {S1= " # "+Util.get_col(Vchrec,0);}

        S=S+Util.get_msg(I)+S1;

        draw(S,0,row++);

        // Cpy selects message 224 when this title was not printed before, and 225 when it was.
        if(!MM.checkPrinted(S,Tp)) Cpy=0;
	else     Cpy=1;

//-----------Add audit message
        if(Mvp.forAudit)printFAudit(row-1);
        else
        {
//-----------Draw copy number
            ss=Util.get_msg(224+Cpy);                     // Оригинал/Копия
            Color oc=GG.getColor();
            GG.setColor(Color.lightGray);
            int slen=FM.stringWidth(ss);
            GG.fillOval(maxX/2-slen/2-Fw,(row-1)*Fsize+2,ss.length()*Fw,Fsize);
            GG.setColor(oc);  draw(ss,0,row);
        }

//-----------VAT number
        row++;
        if(!Util.MyProj.VATreg.trim().equals(""))
        {
                 ss =Util.get_msg(223);                 // НДС регистрационный номер
                 ss=ss+  ":"+Util.MyProj.VATreg;
                 // The VAT line needs both a registration number and printVATnum for this type.
                 if(MM.printVATnum(Tp))    draw(ss,1,row);
        }
//-----------Print date
        ss=Util.get_msg(74)+" : "+Util.getSavedDate(Util.get_col(Vchrec,4)); //Дата
			                                        //pageW-18  - ближе к правому краю
        draw(ss,pageW-18,row++);
//-----------Customer or supplier
        ss=Util.get_col(Vchrec,5);
        row++;
        if(MM.Dbase.FindRec(10,ss,0,0))ss=Util.get_col(MM.Dbase.Find_msg,1).trim();           // название
        draw(Util.get_msg(8)+" : "+ss,1,row);
//-----------Customer Reference
        ss=Util.get_col(Vchrec,13);
        if(!ss.trim().equals(""))
           draw(Util.get_msg(100)+" : "+ss,pageW-18,row);
        row+=2;
        // The second argument is the first row index. For example, page 1 with MaxLines 7 starts
        // at row 7.
        printItems(row,Page*MaxLines);
        // Only the last page gets totals, notes and signature lines.
        if(JJ==null&&Page+1<totalPages) return;

        // The item box spans lines row-1 to row+MaxLines+2. Totals go on the line just below it.
        row+=MaxLines+4;
        printTotals(row);
        ss=getInvNote(1);
        if(!ss.trim().equals(""))draw(ss,1,row++);
        ss=getInvNote(2);
        if(!ss.trim().equals(""))draw(ss,1,row++);
        row++;

        ss=Util.get_msg(228);

        draw((ss)+":"+".............",1,row);

        ss=Util.get_msg(229);

        ss=(ss)+":"+".............";

        // The text starts its own length before the right edge.
        draw(ss,pageW-ss.length(),row);
    }

    private String getInvNote(int nom)
    {
      String S="";
      // Note nom is column 3 of the VNOTE record. It is "" when there is no record.
      if(MM.Dbase.FindRec(40,"VNOTE",Tp,nom))S=Util.get_col(MM.Dbase.Find_msg,3);
      else return("");
      return(S.trim());
    }

    private void printItems(int r,int Page)
    {int BL,i,k,f,c;

        i=MaxLines;                                // max. кол-во строк                r - номер первой строки
        Font oldf=GG.getFont();
        f=1;                                       // f -номер текущей колонки
        drawRR(f,r,pageW,i+3,0);
        // Grey fill behind the two header lines.
        drawRR(f,r,pageW,2,2);                             // заливка заголовка

        hline((f-1)*Fw,(r+1)*Fsize, (f+pageW-1)*Fw,(r+1)*Fsize);
        int SF=f;
                                                          // нарисуйте колонку и подпишите заголовок
        for( k=0;    k<colWidth.length;  k++) {

          if(Util.Mode>0 )   c = colWidth.length-k-1;
          else               c = k;

          if(colWidth[c]==0)continue;  // при нулевой ширине пропускаем

          // A divider goes before every shown column except the first logical one.
          if(k>0)vline((f)*Fw-2,(r-1)*Fsize+0,(f)*Fw-2,(r+i+2  )*Fsize);// вертикальные линии

          draw(Util.get_msg(colNames[k]),f+1,r);
          f=f+colWidth[c];
        }

        Color oc=GG.getColor();
        r=r+2;                              // следующая строка после заголовка
        // In list mode each page is a single voucher, so rows start at 0.
        if(JJ!=null)Page=0;
        for(  BL=0,i=Page;  BL<MaxLines&&i<TRows.size();  BL++,i++,r++)
        {
            if(printSeper&&BL>0)            // нарисуйте разделительную линию (серого цвета)
            {
              GG.setColor(new Color(202,202,202));
              hline((SF-1)*Fw,(r-1)*Fsize+2,(SF+pageW-1)*Fw,(r-1)*Fsize+2);
              GG.setColor(oc);
            }

                         // нарисуйте одну строку

            Vector v=(Vector)TRows.elementAt(i);
            String S=(String)v.elementAt(4);
            // A skipped row still uses up its slot and line, leaving a blank line.
            if(S.equals(""))continue;         // пустую строку не печатать

         int SF1=SF;                                 // левый край колонки
         for(k=0;k<colWidth.length;k++)
         {

          if(Util.Mode>0 )   c = colWidth.length-k-1;
          else               c = k;
          if(colWidth[c]==0)continue;

          switch(k)
          {
            // The number is the row's position in TRows, counted from 1.
            case 0:S=Integer.toString(i+1);  break;          // нарисуйте колонку (No)
            case 1:S=(String)v.elementAt(11);            break;
            case 2:S=(String)v.elementAt(4);    break;  // нарисуйте колонку (код счета)

           case 3:             // нарисуйте колонку (название счета от поиска по коду)
            S=(String)v.elementAt(4);
            if(MM.Dbase.FindRec(1,S,0,0))
             S=Util.get_col(MM.Dbase.Find_msg,1).trim();
            break;

            case 4:   // Сумма Дебет
            case 5:   // Сумма Кредит
            S=(String)v.elementAt(7);
            int LM=Util.Str2Int(S);
            S=(String)v.elementAt(5);
            // Element 7 chooses the side. For example, a row with LM=2 shows its element-5 amount
            // under credit only, and LM=0 shows it under debit.
            if(LM>0&&k==4||LM==0&&k==5) S="";

            break;

            case 6:S=(String)v.elementAt(9);      // нарисуйте колонку REF (код - поиск)
                 if(MM.Dbase.FindRec(0,S,9,0))
                   S=Util.get_col(MM.Dbase.Find_msg,1).trim();
              break;

            case 7:S=(String)v.elementAt(6);
            break;
            default:
            break;
           }

            // уменьшаем шрифт, пока текст не поместится в колонку
            while (true)
            {
              FM = GG.getFontMetrics();
              // Shrink the font one point at a time until the text fits the column. The page font
              // is restored after drawing. Fw is not changed.
              if (FM.stringWidth(S) < colWidth[c]*Fw)
              {
                draw(S,SF1+1,r);           // печатает
                GG.setFont(oldf);
                SF1=SF1+colWidth[c];
                break;
              }
              GG.setFont(new Font(GG.getFont().getName(),     Font.PLAIN, GG.getFont().getSize()-1));
            }
         }
                                                // конец (for-k)
        }
    }

    private void printTotals(int r)
    {
        int k,i=4,f=2;
        int f1;
        for( k=0;k<i;k++)
        {
           if(Util.Mode>0)   f1 = colWidth.length-k-1;
           else              f1 = k;
           // f ends at the text cell of logical column 4 (debit). With widths 4,8,7,20 that is
           // 2+39 = 41, matching SF1+1 in printItems.
           f=f+colWidth[f1];
        }
       if(Util.Mode>0)   f1 = colWidth.length-k-1;
       else              f1 = k;
       i=f1;
       // The box spans the debit and credit columns. The total is drawn in both, the second copy
       // half the box width further along.
       f1=colWidth[i]*2;
       drawRR(f,r-1,f1,   1,    2);
       String  ss=Util.get_col(Vchrec,7);
       draw(ss,f,r-1);
       draw(ss,f+f1/2,r-1);
    }
}

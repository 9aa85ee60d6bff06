/*
 * Prints a cheque exchange voucher as a Printable that can span several pages. The constructor
 * copies the voucher's plain field texts and its table column widths and names. print first runs
 * calcW to fix two column widths and the frame width in character cells. It then picks the rows
 * per page, shrinks the font until pageW cells fit, and paints the header, footer and body.
 * printRecPay draws the titles and party line, and printCheqs draws the framed table for the
 * current page's slice of Vdata. Only the last page gets the total, remarks and signature lines.
 * All drawing goes through draw, drawRR, hline and vline, which share GG, PF, FM, Fw and Fsize set
 * in print and mirror x in right-to-left mode.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 *  print cheque exchange voucher
 *
 */
public class MyXchChequePrintL implements Printable,MyDefs
{
 final int MAXLINES=7; 							// maximum lines per page
 final int CurrField=2;
 final int custFld=5;
 final int remFld=7;
 final int chtotFld=18;
 final int paidFld=19;

 Utilities Util=null;
 int FixedHT=0;									// header height
 int FixedHB=0;									// footer height
 int Mode;										// print mode; >0: right to left
 /**
  * Layout width in character cells; calcW raises it to the frame width (or sets it to the frame
  * width on paperSize 2), and print shrinks the font until this many cells fit.
  */
 int pageW=70;									// original pageWC
 int Lmargin=10;
 int Tmargin=10;
 int Fsize=13;
 int Fw=0;										// font width
 /**
  * Sum of the positive column widths in cells, set by calcW and used as the table frame width.
  */
 int frameW=0;
 int MaxLines=MAXLINES;

 int Cpy=0; 									// 0:original 1:Duplicate
 int totalPages;
 int[] colWidth;
 boolean printSeper=false;

 Graphics2D GG=null;
 PageFormat PF=null;							// page format
 String[] Fvalues;
 String[] colNames;
 JDF[][] Vdata;
 FontMetrics FM;
 MyXbuyCheques Mpay;						// receipt/Payment voucher object
 MyVoucherPrint Mvp;
 Font Font1=new Font("Tahoma",Font.PLAIN,15);

// constructor
  public MyXchChequePrintL(MyVoucherPrint co)
	{
	 // The cast means VchObj must be a MyXbuyCheques, otherwise construction throws
	 // ClassCastException.
	 Mpay=(MyXbuyCheques)co.VchObj;
	 Mvp=co;
	 Util=Mpay.Util;
	 Mode=Util.Mode;
	 Fvalues=new String[Mpay.Fcount];
	 int vCount=Mpay.CountVertFields();
	 colWidth=new int[vCount];
	 colNames=new String[vCount];
	 // Both branches advance fv, so Fvalues[i] always holds field i's text; vertical fields leave
	 // an empty slot and append their width and name to the next table column instead.
	 int fv=0;
	 int vfv=0;

// collect field data
	 for(int f=0;f<Mpay.Fcount;f++)
		{if(!((MyXbuyCheques)Mpay).getField(f).Vertical) Fvalues[fv++]=((MyXbuyCheques)Mpay).getFieldText(f);
		 else {Fvalues[fv++]="";
		       colWidth[vfv]=Mpay.getField(f).getFieldTW();
		       colNames[vfv++]=Mpay.getField(f).Fname;
		      }
		}
	 // Only the widths are reversed; colNames stays in field order, so printCheqs reads widths
	 // from the other end when stepping across columns.
	 if(Mode>0) colWidth=Util.rev_int_arr(colWidth);
	 // Array clone copies only the outer array; the rows still refer to the voucher's JDF objects.
	 Vdata=(JDF[][])Mpay.Vdata.clone();
	}

// *****************************************************************************
// START printing the report
// *****************************************************************************
  public int print(Graphics g,PageFormat pf,int pageIndex)
	{GG=(Graphics2D)g;
	 // Runs on every call, including the page-count query, and changes colWidth and pageW in
	 // place.
	 calcW();

	 PageFormat pF=Mvp.Pf;
	 Fsize=15;
	 double pageWidth = pF.getImageableWidth();
	 double pageHeight = pF.getImageableHeight(); // Paper height

// calculate number of pages
	 MaxLines=MAXLINES;
	 // Example: 12 rows on paperSize 0 gives 40, cut to 12 on the next line, so one page; on
	 // paperSize 1 it stays 7, giving (12-1)/7+1 = 2 pages.
	 if(Vdata.length>MAXLINES&&Mvp.paperSize==0) MaxLines=40;
	 if(MaxLines>MAXLINES&&MaxLines>Vdata.length) MaxLines=Vdata.length;
	 if(Mvp.paperSize==2) MaxLines=Vdata.length;
	 if(Vdata.length<=MaxLines)	totalPages=1;
	 else totalPages=(Vdata.length-1)/MaxLines+1;
	 // A negative index is treated as a request for the page count.
	 if(pageIndex<0) return totalPages;
	 if (pageIndex >= totalPages) return Printable.NO_SUCH_PAGE;
	 GG.translate(pF.getImageableX(), pF.getImageableY());

// adjust font size to current space
	 while(true)
	   {GG.setFont(new Font(Font1.getName(),Font.PLAIN,Fsize));
	    FM=GG.getFontMetrics();
	    Fw=FM.charWidth('C');
	    // Example: pageW 70 on 540 points needs Fw*69 < 540, so the size drops until the width of
	    // 'C' is at most 7.
	    if(Fw*pageW< pageWidth+Fw) {Font1=new Font(Font1.getName(),Font.PLAIN,Fsize); break;}
	    Fsize--;
	   }
// print header, vch table, footer
	 int Plogo=Mvp.Plogo;
	 FixedHT=Mvp.FixedHT;
	 FixedHB=Mvp.FixedHB;
	 if(Mvp.paperSize==2) FixedHT=Mvp.FixedHT/2;

// print header
	 GG.setClip(0,0, (int)Math.ceil(pageWidth),(int)Math.ceil(FixedHT));
	 Header myh=new Header(Util,pF,FixedHT);
	 myh.prepareH(null,Plogo);
	 myh.paint(GG);

// print footer
	 GG.translate(0.0,((int)pageHeight) -FixedHB);
	 GG.setClip(0,0, (int)Math.ceil(pageWidth),(int)Math.ceil(FixedHB));
	 FooterFormat myf=new FooterFormat(pF,Util);
	 if(totalPages>1)  myf.setPages(pageIndex, totalPages);
	 myf.setText("");
	 myf.paint(GG);

// print voucher info
 int bHeight=((int)pageHeight) -FixedHT -FixedHB ;
 // Moving up by the body height leaves the origin FixedHT below the top, e.g. 700, 100, 40: 660
 // then -560 gives 100.
 GG.translate(0.0, -bHeight);
 GG.setClip(0,0, (int)Math.ceil(pageWidth),(int)Math.ceil(pageHeight-FixedHT-FixedHB));
 PF=pF;
 printRecPay(pageIndex);
 return Printable.PAGE_EXISTS;
	}

// column widths
  public void calcW()
   {int cf=3;
    int af=6;
	// Columns 3 and 6 in field order; because widths were reversed in right-to-left mode the index
	// is mirrored, e.g. with 10 columns 3 becomes 6.
	if(Mode>0) cf=colWidth.length-cf-1;
	colWidth[cf]=20;
	if(Mode>0) af=colWidth.length-af-1;
	colWidth[af]=8;

// adjust for width
	frameW=0;
	for(int j=0;j<colWidth.length;j++) if(colWidth[j]>0) frameW+=colWidth[j];
	if(frameW>pageW) pageW=frameW;

// drop the two adjusted columns
	if(Mvp.paperSize==2)
	{frameW-=(colWidth[cf]+colWidth[af]);
	 colWidth[af]=colWidth[cf]=0;
	 pageW=frameW;
	}
   }

// ************************************************************************************
//                              lines
// ************************************************************************************
  private void vline(int x1,int y1,int x2,int y2)
	{int pageWidth = (int)PF.getImageableWidth();
	 // Right-to-left mode mirrors x across the imageable width.
	 if(Mode>0) {x1=pageWidth-x1-1;x2=pageWidth-x2-1;}
	 GG.drawLine(x1,y1,x2,y2);
	}

  private void hline(int x1,int y1,int x2,int y2)
	{int pageWidth = (int)PF.getImageableWidth();
	 if(Mode>0) {x1=pageWidth-x1-1;x2=pageWidth-x2-1;}
	 GG.drawLine(x1,y1,x2,y2);
	}

//--------------------------------------------------------------------------------
//    DRAW A STRING
//--------------------------------------------------------------------------------
  private void draw(String s,int x1,int y1)
	{int pageWidth = (int)PF.getImageableWidth();
	 int px;
	 if(s==null||s.equals("")) return;
	 // y1 arrives as a line number and becomes a baseline in pixels; x1 is a 1-based character
	 // column, with 0 meaning centered.
	 y1=y1*Fsize;

	 int len=FM.stringWidth(s);
	 if(x1==0) px=(pageWidth)/2-len/2;
	 else px=(x1-1)*Fw;
	 if(px<0)px=0;
	 // Mirroring subtracts the text width too, so the string ends where it would otherwise start.
	 if(Mode>0) px=pageWidth-px-len;
	 GG.drawString(s,px,y1);
	}

// **********************   U T I L I T I E S *********************************

// *****************************************************************************
//  DRAW A ROUNDRECTANGLE,filled Round Rectangle
// *****************************************************************************
  private void drawRR(int x1,int y1,int cs,int rs,int fill)
   {int pageWidth = (int)PF.getImageableWidth();
	Color oldColor;
	int lolcx;
// get old color
	oldColor=GG.getColor();
	int len=cs*Fw;
	y1=(y1-1)*Fsize;
	int height=rs*Fsize;

	if(x1==0) lolcx=(pageWidth)/2-len/2;
	else lolcx=(x1-1)*Fw;
	if(len>pageWidth) len=pageWidth;
	if(Mode>0) lolcx=pageWidth-lolcx-len;
	if(lolcx<0) lolcx=0;

	// fill 0 draws only the outline, 1 outline and gray fill, 2 only the fill.
	if(fill<2)GG.drawRoundRect(lolcx,y1,len,height,5,5);
	if(fill>=1)
	 {GG.setColor(Color.lightGray);
	  GG.fillRoundRect(lolcx,y1,len,height,5,5);
	 }
// restore color
	GG.setColor(oldColor);
  }

// ************************************************************************************
//                              voucher body
// ************************************************************************************
 private void printRecPay(int pat)
  {int Fline=1;
   int pageWidth = (int)PF.getImageableWidth();

// =========================
// header
// =========================
	draw(Util.get_msg(98)+" "+Fvalues[0],0,Fline++);	// Ch#
	// When MM.checkPrinted reports true for this cheque number, message 225 replaces 224.
	if(Mpay.MM.checkPrinted(Fvalues[0],2)) Cpy=1;
	else Cpy=0;
	String cpyStr = Util.get_msg(224+Cpy);  			// original/duplicate
// oval
	 Color OldColor=GG.getColor();
    GG.setColor(Color.lightGray);
    int wcop=FM.stringWidth(cpyStr);
    // Gray oval behind the centered copy label, its width estimated from the character count times
    // Fw.
    GG.fillOval((pageWidth)/2-wcop/2-Fw, (Fline-1)*Fsize+2, cpyStr.length()*Fw, Fsize);
	GG.setColor(OldColor);
	draw(cpyStr,0,Fline++);
	if(!Util.MyProj.VATreg.trim().equals("")) draw(Util.get_msg(223)+":"+Util.MyProj.VATreg,1,Fline);
	draw(Util.get_msg(74)+":"+Fvalues[1],60,Fline++);

// =========================
// Details
// =========================
// to/from
	Fline++;
	drawRR(1,Fline,35,2,2);
	String tox=Util.get_msg(90)+":";
	draw(tox,1,Fline);
	// Label width converted to cells plus three, so the name starts a gap after the label.
	int toxw=FM.stringWidth(tox)/Fw+3;
	String toName=Fvalues[6]+"-"+Fvalues[5];
	draw(toName,toxw,Fline);
	Fline+=2;

// --------------------  print receipt -----------------
	printCheqs(Fline,pat*MaxLines);
	// Pages before the last stop after the table.
	if(pat+1<totalPages) return;

	// The frame starts above line Fline and is MaxLines+3 lines tall, so this is the next free
	// line.
	Fline+=(MaxLines+3);
// total
	int cw=pageW-18;
	// Total starts ten cells before the right edge of the layout.
	draw(Fvalues[chtotFld],cw+8,Fline++);

// remarks
	draw(Util.get_msg(2)+" : "+ Fvalues[7],1,Fline++);
	Fline+=2;

// sign+prepared by
	tox=Util.get_msg(227)+":"+".............";
	draw(tox,1,Fline);
	toName=Util.get_msg(228)+":"+".............";
	// Placed by character count, not pixel width, so right alignment is approximate.
	draw(toName,pageW-toName.length(),Fline);
  }


// ******************************************************************************
//  ENTER Receipt/payment Cheques
// ******************************************************************************
 public void printCheqs(int Fline,int indx)
  {int lolcx;
   int ln1=MaxLines;
   int lolcx0=1;
   int frameW0=frameW;
   // Outline of the whole table, then a filled two-line title band, closed by the next line.
   drawRR(lolcx0,Fline,frameW0,ln1+3,0);
   drawRR(lolcx0,Fline,frameW0,2,2);
// hlines
	hline(((lolcx0-1)*Fw),(Fline+1)*Fsize,((lolcx0+frameW0-1)*Fw),(Fline+1)*Fsize);

// vertical lines
	lolcx=lolcx0;
// names
	int lolcx1=lolcx0;
	for(int j=0;j<colWidth.length;j++)
	 if(colWidth[j]>0)
	  {if(j>0)vline((lolcx*Fw)-2,(Fline-1)*Fsize,(lolcx*Fw)-2,(Fline+ln1+2)*Fsize);
	   draw(colNames[j],lolcx+1,Fline);
	   // Steps by the mirrored width, which is column j's width in field order.
	   if(Mode>0) lolcx+=colWidth[colWidth.length-j-1];	// skip R to L
	   else lolcx+=colWidth[j];
	  }

// save color
	Color OldColor=GG.getColor();

// *************************** Repeated pages   ***************************
	Fline+=2;								// skip the title row
	int h=0;
  // h counts drawn lines, including blank rows, so at most MaxLines rows are used.
  for(int j=indx;h<ln1 && j<Vdata.length;j++)  	// chqs voucher main body
	 {if(printSeper&&h>0)							// separation line
	   {GG.setColor(new Color(202,202,202));  		// gray color
		hline(((lolcx0-1)*Fw),((Fline-1)*Fsize+2),((lolcx0+frameW0-1)*Fw),((Fline-1)*Fsize+2));
		GG.setColor(OldColor);
	   }
	  // Rows whose second cell is blank still take a line but print nothing.
	  if(!Vdata[j][1].getText().trim().equals(""))
	  {Font saveFont=GG.getFont();

	  lolcx=lolcx1;							 /// new line of cheques
	  for(int i=0;i<colWidth.length;i++)	 /// print 1 column per line
	   {if(colWidth[i]<=0) continue;
		int k1=i;
		// In right-to-left mode widths are read from the opposite end.
		if(Mode>0) k1=colWidth.length-i-1;	 // R to L
		String temps=Vdata[j][i].getText(); // cell text

// shrink font until data fits the column width
        while(true)
		 {FM=GG.getFontMetrics();
          // The font shrinks one point at a time until the text is narrower than the column.
          if(FM.stringWidth(temps)<colWidth[k1]*Fw)
		   {draw(temps,lolcx+1,Fline); break;}
          GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1));
		 }
		// Restoring font and metrics keeps the next cell starting at full size.
		GG.setFont(saveFont);
		FM=GG.getFontMetrics();
		lolcx+=colWidth[k1];
       }
	  }
	  h++;Fline++;
	 }
  }
}

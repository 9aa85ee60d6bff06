/*
 * Prints a cheque voucher on an 80 mm roll as a single page whose height grows with the number of
 * cheque rows. The constructor copies field texts and column widths, hides or resizes some
 * columns, and binds itself to a PrinterJob; printVch or preview start output. setPrinter needs GG
 * already set, because it measures the font and builds the header, and it sizes the paper's
 * imageable area from the row count. print calls setPrinter again with the real graphics, then
 * paints header, footer and body. The body is drawn by printRecPay and printCheqs through shared
 * helpers that use PF, FM, Fw and Fsize and mirror x in right-to-left mode.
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
import javax.swing.JOptionPane;

/**
 * 80 MM thermal printer for cheques
 *
 */
public class MyXchChequePrintS implements Printable,MyDefs
{
 final int CurrField=2;
 final int custFld=5;
 final int remFld=7;
 final int chtotFld=19;
 final int paidFld=19;

 Utilities Util=null;
 /**
  * Starting header height; setPrinter replaces it with the header image height when there is one.
  */
 int FixedHT=222;								// header height
 int FixedHB=20;								// footer height
 int textLines=16;								// lines in printout other than the chq table
 int Fsize=13;
 int Fw=0;										// font width
 int pageWP;									// given pageWC
 /**
  * Layout width in character cells; setPrinter derives Fw from it.
  */
 int pageWC=50;									// original pageWC
 int Tmargin=10;
 int Lmargin=5;
 int Mode;										// print mode; >0: right to left
 int[] colWidth;
 /**
  * Start column of the amount column, recorded by printCheqs to place the total; if never set it
  * stays 0, which makes draw center the total.
  */
 int amountX =0;

 Graphics2D GG=null;
 PageFormat PF=null;							// page format
 String[] Fvalues;
 String[] colNames;
 JDF[][] Vdata;
 FontMetrics FM;
 PrinterJob Pj;	                   				// printer job
 Header header;                        			// header area
 MyXbuyCheques Mpay;							// receipt/Payment voucher object
 Font Font1=new Font("Tahoma",Font.PLAIN,15);

// *****************************************************************************
//  CONSTRUCTORS
// *****************************************************************************

  public MyXchChequePrintS(MyXbuyCheques co)
	{Mpay=co;
	 Pj=PrinterJob.getPrinterJob();
	 PF=Pj.defaultPage();
	 Util=Mpay.Util;
	 Mode=Util.Mode;
	 Fvalues=new String[Mpay.Fcount];
	 int vCount=Mpay.CountVertFields();
	 colWidth=new int[vCount];
	 colNames=new String[vCount];
	 // Both branches advance fv, so Fvalues[i] is field i's text and vertical fields leave an
	 // empty slot.
	 int fv=0;
	 int vfv=0;
// collect field data
	 for(int f=0;f<Mpay.Fcount;f++)
		{if(!Mpay.getField(f).Vertical) Fvalues[fv++]=Mpay.getFieldText(f);
		 else {Fvalues[fv++]="";
		       colWidth[vfv]=Mpay.getField(f).getFieldTW();
		       // Columns 2 and 7 are hidden with width 0, and columns 3, 4 and 6 get fixed widths
		       // of 12, 9 and 5 cells instead of their field widths.
		       if(vfv==CurrField||vfv==remFld) colWidth[vfv]=0;
		       else if(vfv==3) colWidth[vfv]=12;
		       else if(vfv==4) colWidth[vfv]=9;
		       else if(vfv==6) colWidth[vfv]=5;
		       colNames[vfv++]=Mpay.getField(f).Fname;
		      }
		}
	 // Shallow copy: the rows are still the voucher's JDF objects.
	 Vdata=(JDF[][])Mpay.Vdata.clone();
	 Pj.setPrintable(this);
	}

// *****************************************************************************
//                           Page setup
// *****************************************************************************
  public void setPrinter()
	{
	 int lm=0;
	 // 80 mm is 80/25.4 inches times 72 points.
	 double pW=226.7716535433071;				 // 80 mm in points
	 pageWP=(int)pW;							 // no decimal digits
	 GG.setFont(new Font("LucidaBrightRegular",Font.BOLD,Fsize));
	 FM=GG.getFontMetrics();

	 // Fw comes from the page, not the font: 226/50 = 4 pixels per cell.
	 Fw=pageWP/pageWC;
	 header=new Header(Util,PF,FixedHT);
	 header.prepareH(null,3);
	 if(header.theImage!=null) FixedHT=header.theImage.getHeight(header);
	 Paper paper = PF.getPaper();
	 // Example: 10 rows with Fsize 13 and the default bands give 13*(10+16)+222+20 = 580 points.
	 double pH=(double)Fsize*(Vdata.length+textLines)+FixedHT+FixedHB;

	 if(PF.getOrientation()==1)				// portrait
	 	{paper.setImageableArea(lm,Tmargin,pW,pH);}
	 else
	 	{paper.setImageableArea(lm,Tmargin,pW,pH);}
	 PF.setPaper(paper);
	}

  public void preview()
	{new PrintPreview(this,Util,PF,0,"Print Preview");}

  /**
   * A 1x1 image supplies a Graphics2D so setPrinter can measure text before the printer's graphics
   * exist; print failures are shown in a dialog.
   */
  public void printVch()
	{GG=new java.awt.image.BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(); setPrinter(); Pj.setPrintable(this,PF); try{Pj.print();}
	 catch(Exception e) {JOptionPane.showMessageDialog(null,e.toString());}
	}
// *****************************************************************************
// START printing the report
// *****************************************************************************
  public int print(Graphics g,PageFormat pf,int pageIndex)
	{GG=(Graphics2D)g;
	 // Reruns with the printer's graphics, resetting the font, header height and paper on each
	 // call.
	 setPrinter();

	 PageFormat pF=pf;
     double pageWidth = pF.getImageableWidth();
     double pageHeight = pF.getImageableHeight(); // Paper height

// single page only
	 if(pageIndex!=0) return Printable.NO_SUCH_PAGE;
	 GG.translate(pF.getImageableX(), pF.getImageableY());
	   
// ***********************************************************************************
// print header
// ***********************************************************************************
     GG.setClip(0,0,(int)Math.ceil(pageWidth),(int)Math.ceil(FixedHT));
	 header=new Header(Util,pF,FixedHT);
	 header.prepareH(null,3);
     header.paint(GG);
       
// ***********************************************************************************
// print footer
// ***********************************************************************************
     GG.translate(0.0,((int)pageHeight) -FixedHB);
     GG.setClip(0,0,(int)Math.ceil(pageWidth),(int)Math.ceil(FixedHB));
     FooterFormat myf=new FooterFormat(pF,Util);
     myf.setText("");
     myf.paint(GG);

// ***********************************************************************************
// main area(move from bottom left to the top)
// ***********************************************************************************
     int bHeight=((int)pageHeight)-FixedHT-FixedHB;
     // Leaves the origin FixedHT below the top, under the header.
     GG.translate(0.0,-bHeight);
     GG.setClip(0,0,(int)Math.ceil(pageWidth),(int)Math.ceil(pageHeight-FixedHT-FixedHB));
     // The helpers center and mirror against PF's width, so it must be the page being drawn.
     PF=pF;
	 printRecPay(pageIndex);
	 return Printable.PAGE_EXISTS;
	}

// ************************************************************************************
//                              lines
// ************************************************************************************
  private void vline(int x1,int y1,int x2,int y2)
	{int pageWidth = (int)PF.getImageableWidth();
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
	 y1=y1*Fsize;

	 int len=FM.stringWidth(s);
	 if(x1==0) px=(pageWidth)/2-len/2;
	 else px=(x1-1)*Fw;
	 if(px<0)px=0;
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
	// This layout always uses message 224 for the copy label.
	String cpyStr = Util.get_msg(224);
	// oval
    Color OldColor=GG.getColor();
	GG.setColor(Color.lightGray);
	int wcop=FM.stringWidth(cpyStr);
    GG.fillOval((pageWidth)/2-wcop/2-Fw, (Fline-1)*Fsize+2, cpyStr.length()*Fw, Fsize);
	GG.setColor(OldColor);
	draw(cpyStr,0,Fline++);
	if(!Util.MyProj.VATreg.trim().equals("")) draw(Util.get_msg(223)+":"+Util.MyProj.VATreg,1,Fline);
	String dateStr=Util.get_msg(74)+":"+Fvalues[1];
	// Right-aligns the date: e.g. 80 pixels wide at Fw 4 is 20 cells, so column 30 starts at pixel
	// 116.
	draw(dateStr,pageWC-FM.stringWidth(dateStr)/Fw,Fline++);

// =========================
// Details
// =========================
// to/from
	Fline++;
	String tox=Util.get_msg(90)+":";
	draw(tox,1,Fline);
	int toxw=FM.stringWidth(tox)/Fw+3;
	String toName=Fvalues[6]+"-"+Fvalues[5];
	draw(toName,toxw,Fline);
	Fline+=2;
// --------------------  print receipt -----------------
	printCheqs(Fline,pat);
	// The table frame is Vdata.length+3 lines tall.
	Fline+=(Vdata.length+3);

// total
	String Totals=Fvalues[chtotFld];
	draw(Totals,amountX,Fline);
	// Fvalues[3] follows the total, offset by its character count in cells.
	draw(Fvalues[3],amountX+Totals.length(),Fline++);

// Change/due
		double paid=(Util.getDouble(Totals,Util.Decimals));
		double chg=(Util.getDouble(Fvalues[20],Util.Decimals));
		// Due is the total minus Fvalues[20], e.g. 1000 and 25 give 975, both formatted with
		// Util.Decimals.
		double dueAmt=paid-chg;
		String chgStr=Util.ConvDouble(chg,Util.Decimals);
    	draw(Util.get_msg(291)+" : "+chgStr,1,Fline);
	 	String dueStr=Util.ConvDouble(dueAmt,Util.Decimals);
		draw(Util.get_msg(357)+" : "+dueStr,20,Fline++);

// remarks
 	if(!Fvalues[7].trim().equals("")) draw(Util.get_msg(2)+" : "+ Fvalues[7],1, Fline++);
	Fline++;

// prepared by
	draw(Util.get_msg(296) +"  :"+Util.getUserParam(1),1,Fline++);
	// Column 0 centers this user parameter text.
	draw(Util.getUserParam(63),0,Fline);
   }

// ******************************************************************************
//  ENTER Receipt/payment Cheques
// ******************************************************************************
 public void printCheqs(int Fline,int indx)
  {int lolcx;
   // All rows go in one table, so the frame height follows the row count.
   int ln1=Vdata.length;
   int lolcx0=1;
   int frameW0=pageWC;
   drawRR(lolcx0,Fline,frameW0,ln1+3,0);
   drawRR(lolcx0,Fline,frameW0,2,2);
// hlines
	hline(((lolcx0-1)*Fw),(Fline+1)*Fsize,((lolcx0+frameW0-1)*Fw),(Fline+1)*Fsize);
// vertical lines
	lolcx=lolcx0;
	int lolcx1=lolcx0;
	// kcnt counts visible columns, so separators go before each visible column except the first,
	// even when leading columns are hidden.
	int kcnt=0;
	for(int j=0;j<colWidth.length;j++)
	 if(colWidth[j]>0)
	  {if(kcnt>0)vline((lolcx*Fw)-2,(Fline-1)*Fsize,(lolcx*Fw)-2,(Fline+ln1+2)*Fsize);
	   draw(colNames[j],lolcx+1,Fline);
	   lolcx+=colWidth[j];
	   kcnt++;
	  }
	Color OldColor=GG.getColor();

// *************************** Repeated pages   ***************************
	Fline+=2;								// skip the title row
	int h=0;
  // Rows with a blank second cell still consume a line.
  for(int j=indx;h<ln1 && j<Vdata.length;j++)  // chqs voucher main body
	 {if(!Vdata[j][1].getText().trim().equals(""))
	  {Font saveFont=GG.getFont();
	  lolcx=lolcx1;							 /// new line of cheques
	  for(int i=0;i<colWidth.length;i++)	 /// print 1 column per line
	   {if(colWidth[i]<=0) continue;
		String temps=Vdata[j][i].getText(); // cell text

// shrink font until data fits the column width
        while(true)
		 {FM=GG.getFontMetrics();
          // Shrinks the font one point at a time until the text is narrower than the column.
          if(FM.stringWidth(temps)<colWidth[i]*Fw) {draw(temps,lolcx+1,Fline);break;}
          GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1));
		 }

		GG.setFont(saveFont);						// restore font
		FM=GG.getFontMetrics();

// get amount x position
		if(i==(16-Mpay.VFstart)) amountX =lolcx;
		lolcx+=colWidth[i];
       }
	  }
	  h++;Fline++;
	 }
  }
}

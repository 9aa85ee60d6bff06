/*
 * Lays out and prints a voucher as an invoice page through the Java print API, drawing text on a
 * grid of character cells that are Fw wide and Fsize high. The constructor reads user options,
 * decides which table columns show, and loads the voucher header, customer, ship-to, item rows and
 * matching stock rows. On each call, print sizes the font to the page, works out the page count,
 * paints the header and footer bands, and then calls printInv. printInv writes the title and party
 * block, calls printItems for this page's rows and, on the last page, printTotals and the closing
 * lines. With a voucher list (JJ) each page index re-reads a different voucher and prints it on
 * one page; otherwise one voucher's rows are split across pages. When Util.Mode>0, colWidth is
 * stored reversed and every x position is mirrored.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

public class MyInvoicePrint implements Printable,MyDefs {
	final int smallInvLines=4 ; // Minimum Raws Required in Invoices is 4
	MyMenu MM=null ;
	Utilities Util=null ;
	Database Dbase=null ;
	/**
	 * Local copies of Mvp's header and footer band heights; print halves the top band for
	 * paperSize 2.
	 */
	int FixedHT=0 ,FixedHB=0 ;
	/**
	 * Table width in character cells; calcW sets it to frameW, and print shrinks the font until
	 * this many 'o' widths fit the imageable width.
	 */
	int pageW=80 ; //default Page Width
	/**
	 * Fsize is both the font size and the row height in pixels, since rows are drawn at row*Fsize;
	 * Fw is the width of 'o' and is used as the cell width for every column position.
	 */
	int Fsize=18 ,Fw=0 ,frameW=0 ;
	/**
	 * Item rows per page; print sets it to the body's line count minus one.
	 */
	int invLines=smallInvLines ;
	/**
	 * textH is taken off the lines available in the body, and textF is added to the record count
	 * so the last page has room for the totals.
	 */
	int textH=9 ,textF=8 ; // Column Header Lines and Footer Lines
	/**
	 * Set by printItems to the number of table rows drawn, with a floor of smallInvLines; printInv
	 * uses it to move below the table.
	 */
	int linesPrinted=0 ;
	int Cpy=0 ;
	int totalPages ,Tp ;
	int DelType= 0 ;
	Font Font1=new Font("TimesNewRoman",Font.PLAIN,15) ;
	boolean printSeper=true ; // Draw separator lines between item rows
	boolean hidePr=false ,showTax=true ,showWeight=false ;
	/**
	 * Recomputed from zero on each printInv call: Tot1 is the sum of all row totals and Tot2 the
	 * part left out of VAT. Disc1 and Disc2 split the voucher discount between those two groups.
	 */
	double totalW=0 ,totVat ,Tot1 ,Tot2 ,Disc1 ,Disc2 ; // Voucher Totals
	Graphics2D GG=null ;
	FontMetrics FM ;
	PageFormat PF=null ;
	MyVoucherPrint Mvp ;
	Vector STrows=null ;
	Vector Delnotes=null ;
	Vector MultiRows ;
	Vector stkRows=null ;  // All Stock Details corresponding to STrows
	
	String Voucher,VchRec="",CustRec="",ShipVals="" ;
	String sSerials[]=null ;
	/**
	 * Positions in the logical column order used by colNames and colNums; printItems uses them to
	 * pick the special handling for each cell, and hidePr zeroes positions priceF up to lockF-1.
	 */
	int countF=0,itemF=1,modelF=3,colorF=4,unitF=12,priceF=13,nettF=15,totF=16,lockF=17,taxF=18 ;
        /**
         * Widths in character cells per logical column. setColWidth zeroes the hidden ones and
         * reverses the array when Mode>0, and calcW resizes the description column to fill the
         * page.
         */
        int []colWidth={4,8,25,10,10, 6,6,6,6, 7,6,6, 6, 8,5,7, 10,8,3} ;
	/**
	 * Message numbers for the column headings, passed to Util.get_msg; always in logical order,
	 * even when colWidth is reversed.
	 */
	int []colNames={62,35,460, 789,540, 278,279,280,281, 29,238,585, 132, 67,282,420, 69,704,265} ;
	/**
	 * Index into each transaction row for each column. Positions 14 and 15 both read element 8:
	 * the first prints the stored discount, and the second prints the net price worked out from
	 * it.
	 */
	int []colNums={1,3,5, 25,26, 18,17,19,20, 6, 13,24, 21, 7,8,8, 9,1,1} ;
	JList JJ=null ;
	/**
	 * The order matters: showTax and hidePr must be set before setColWidth reads them, and
	 * getStocks must run after getVoucherData, because it walks STrows.
	 */
	public MyInvoicePrint(MyVoucherPrint M)  {
		Mvp=M; MM=M.MM; Tp=M.Tp ;
		Util=MM.Util ;
		Dbase=MM.Dbase ;
		JJ=M.JJ ;  //JList of Vouchers to be Printed
		
		if (Util.getUserIntParam(18)==0) showTax=false ; // Option Not to show Taxes in Invoices and Credit Sales
		if (MM.getInvOption(5)) showWeight=true ;         // Option to Show Total Weight in Invoices
		// hidePr hides the price columns and skips printTotals for stock-only types, except types
		// 31 and 41.
		if ( (Util.getUserIntParam(77)>0 && MM.StockOnly(Tp) ) && (Tp!=31 && Tp!=41) ) hidePr=true ;
		
		setColWidth() ;// Calculate Columns Width per Setup Columns Options
		Voucher=Mvp.Voucher ;
		getAllMulti();
		getVoucherData();
		getStocks();
	}
	
	/**
	 * Returns false when the voucher is empty, its header is not in table 4, or it has no rows in
	 * table 5. The customer code is looked up in table 3 first and then table 13, and CustRec
	 * becomes "" if neither matches. STrows gets a clone of the rows, and Dbase.SRows is then
	 * cleared. ShipVals is only assigned when a record exists, so print clears it before each
	 * voucher in the list.
	 */
	private boolean getVoucherData(){
		
		if (Voucher.equals("")) return false ;
		if (!Dbase.FindRec(4,Voucher,Tp,0)) return false ;
		VchRec=Dbase.Find_msg ;
		//For Sales Invoices Find Customer
		String custcode=Util.get_col(VchRec,2) ;
		if (!custcode.equals("") && Dbase.FindRec(3,custcode,0,0)){
			CustRec=Dbase.Find_msg ;
		}else if (!custcode.equals("") && Dbase.FindRec(13,custcode,0,0)){
			CustRec=Dbase.Find_msg ;
			
		}else {
			CustRec="" ;
		}
		if (Dbase.FindRec(18,Voucher,Tp,0)) ShipVals=Dbase.Find_msg ;
		
		if (!Dbase.FindRec(5,Voucher,Tp,0) || Dbase.SRows.size()<1) return false ;
		STrows= (Vector) Dbase.SRows.clone() ;
		Dbase.SRows=null ;
		return true ;
	}
	
	private void getStocks(){
		stkRows=new Vector() ;
		if (STrows==null) return ;
		// stkRows gets a null entry when the stock code is blank or not found. printInv and
		// printItems read stkRows with the same index as STrows, so every row has one.
		for (int i=0 ;i <STrows.size() ;i++){
			// Element 3 of a transaction row is the stock code; only the first matching stock row
			// is kept.
			String stcode=(String)((Vector)STrows.elementAt(i)).elementAt(3) ;
			if (!stcode.equals("") && Dbase.FindRec(2,stcode,0,0)) {
				Vector Srow=(Vector) Dbase.SRows.elementAt(0) ;
				stkRows.addElement(Srow) ;
			} else stkRows.addElement(null) ;
			
		}
	}
	
	
	/**
	 * A negative pageIndex returns a count instead of printing: the number of vouchers in list
	 * mode, otherwise totalPages. In list mode each index selects the voucher in that list row.
	 */
	public int print(Graphics g, PageFormat pageFormat,int pageIndex) {
		int pflag=NO_SUCH_PAGE ;
		GG=(Graphics2D) g ;
                calcW() ; //Check Columns Width according to PageSize
		PageFormat PF=Mvp.Pf ;
		Fsize=18 ; //Default Size
		double pageWid=PF.getImageableWidth() ,pageHt=PF.getImageableHeight() ;
		if (JJ!=null ) { //create Voucher List per its Date Order
			if (pageIndex<0) {return Mvp.JJ.getRowCount() ;}
			else if (pageIndex>=Mvp.JJ.getRowCount()) return pflag ;
			else  {
				Voucher=Mvp.JJ.getColValue(pageIndex,1) ;
				// These fields must be reset before each voucher, or values from the previous
				// voucher would leak into this one.
				STrows=null ; ShipVals="" ; DelType=0 ;
				getVoucherData() ;
				getStocks() ;
			}
		}

		if (STrows==null || STrows.size()<1) return pflag ;
		GG.setColor(Color.black) ;  //Black Text Color
		// The Font constructor never yields null, so the loop only ends at the break. It steps
		// down from size 18 until pageW cells of 'o' fit the width plus one cell. Example: width
		// 540 and pageW 75 need Fw*74<540, so Fw must be 7 or less.
		while( (Font1=new Font(Font1.getName(),Font.PLAIN,Fsize)) !=null) {
			GG.setFont(Font1) ;
			FM =GG.getFontMetrics();
			Fw=FM.charWidth('o');
			if (Fw*pageW < pageWid+Fw) break ;
			Fsize-- ;
		}
		// Uses Mvp's full header height even on half-A4. Example: height 770, bands 100 and 60,
		// Fsize 12 gives 610/12=50, minus 9, which is 41.
		int invLinesPerPage=((int)pageHt-Mvp.FixedHT-Mvp.FixedHB)/Fsize - textH ;
		int recs=STrows.size() ;
		invLines=invLinesPerPage-1 ; //Save 1 Line for Separation
		// Eight footer rows are added to the record count. Example: 50 records, invLines 40,
		// invLinesPerPage 41 gives 58/40 = 1, and 58%40 = 18 adds a page, so there are 2 pages.
		totalPages=(recs+textF)/invLines ; //Last Page should provide more lines for Footer
		if ((recs+textF)%invLines>0) totalPages++ ;
		if (pageIndex<0) {
			return totalPages ;
		}else if (JJ==null && pageIndex>=totalPages) return pflag ;
		
		// The origin moves to the imageable corner and the header band is painted, clipped to
		// FixedHT.
		GG.translate(PF.getImageableX(),PF.getImageableY()) ;
		Font1=new Font(Font1.getName(),Font.PLAIN,Fsize)  ;
		int Plogo=Mvp.Plogo ;
		FixedHT=Mvp.FixedHT ; FixedHB=Mvp.FixedHB ; //Size of Header and Footer
		if (Mvp.paperSize==2) FixedHT=Mvp.FixedHT/2 ; //Half A4 Paper
		
		GG.setClip(0,0,(int)Math.ceil(pageWid),(int)Math.ceil(FixedHT)) ;
		Header H=new Header(Util,PF,FixedHT) ;
		H.prepareH(null,Plogo) ;
		H.paint(GG) ;
		
		// Moves down to the footer band; page numbers are shown only when the voucher takes more
		// than one page.
		GG.translate((double)0, (int)pageHt-FixedHB) ;
		GG.setClip(0,0,(int)Math.ceil(pageWid),(int)Math.ceil(FixedHB)) ;
		
		FooterFormat F =new FooterFormat(PF,Util) ;
		if (totalPages>1) F.setPages(pageIndex,totalPages);
		F.setText("") ;
		F.paint(GG) ;
		
		//fill the rest of page
		int hh=(int)pageHt-FixedHT-FixedHB ;
		
		// Moving back up by the body height leaves the origin at y=FixedHT, the top of the body,
		// and the clip stops item text from spilling into the bands.
		GG.translate((double)0,-1*hh) ;
		GG.setClip(0,0,(int)Math.ceil(pageWid),(int)Math.ceil(pageHt-FixedHT-FixedHB)) ;
		
		// The drawing helpers read the field PF, not the local variable, so it must be stored
		// before printInv.
		this.PF=PF ;
		printInv(pageIndex) ;
		
		
		pflag=PAGE_EXISTS ; //Has been printed
		
		return pflag ;
		
		
	}
	
        /**
         * Every positive width except the description column is summed, and that column then takes
         * what is left of 75 cells, or 15 on half-A4, but never less than 15. Example: other
         * columns of 50 give 25 and frameW 75; others of 65 give 10, raised to 15, so frameW is
         * 80. Because the column is subtracted before it is reset, calling this again gives the
         * same result.
         */
        public void calcW () { //Check Columns Widths according to PageWidth
            frameW=0 ;
           for (int a=0 ;a<colWidth.length ;a++){
		if ((colWidth[a]) >0)	 frameW+=(colWidth[a]) ; }
         int pos=2 ;
         // In reversed storage, logical column 2 sits at index 19-2-1=16.
         if (Util.Mode>0) pos=colWidth.length-pos-1 ;
         frameW-=colWidth[pos] ; // List Frame Width
         if (Mvp.paperSize==2) colWidth[pos]=15 ; // Normal Columns for Half A4 Page
         else colWidth[pos]=75-frameW ;

         if (colWidth[pos]<15) colWidth[pos]=15 ;
              frameW+=colWidth[pos] ;

           pageW=frameW ;
         }

	/**
	 * In right-to-left mode both x ends are mirrored as pageWid-x-1; hline does the same.
	 */
	private void vline(int f,int t,int w,int h){
		int pageWid=(int)PF.getImageableWidth() ;
		if (Util.Mode>0){
			f=pageWid-f-1 ; w=pageWid-w-1 ; }
			GG.drawLine(f,t,w,h) ;
	}
	private void hline(int f,int t,int w,int h){
		int pageWid=(int)PF.getImageableWidth() ;
		if (Util.Mode>0){
			f=pageWid-f-1 ; w=pageWid-w-1 ; }
			GG.drawLine(f,t,w,h) ;
	}
	
	/**
	 * The baseline is row*Fsize. pos 0 centers the text, and other columns start at (pos-1)*Fw.
	 * Example: pos 5 with Fw 7 gives x=28; mirrored on a 540-wide page for text 40 wide, it gives
	 * 472.
	 */
	private void draw(String s,int pos,int row){ //s=String,pos=column Number and raw=raw Number
		int pageWid=(int)PF.getImageableWidth() ;
		if (s==null || s.equals("")) return ;
		int y=row*Fsize ;
		int x,width ;
		FM =GG.getFontMetrics();
		width=FM.stringWidth(s) ;
		if (pos==0) x=pageWid/2-width/2 ; // Center the Text
		else x=(pos-1)*Fw ;
		if (x<0) x=0 ; // If wrong position put it at Margin
		if (Util.Mode>0) x=pageWid-x-width ; // Reverse Positions for Arabic
		GG.drawString(s,x,y) ;
	}
	
	/**
	 * f is the 1-based top row, so the box starts at (f-1)*Fsize. w is a width in cells and h a
	 * height in rows. Type 0 draws only the outline, type 1 the outline plus a light-gray fill,
	 * and type 2 only the fill. The current color is restored afterwards.
	 */
	private void drawRR(int pos,int f,int w,int h ,int Type){
		int pageWid=(int)PF.getImageableWidth() ;
			Color Ccc=GG.getColor() ;
			int t=w*Fw ;
			int r=(f-1)*Fsize ;
			int b=h*Fsize ;
			if (pos==0) pos=pageWid/2-t/2 ;
			else pos=(pos-1)*Fw ;
			
			if (t>pageWid) t=pageWid ;
			if (Util.Mode>0) pos=pageWid-pos-t ;
			if (pos<0) pos=0 ;
			r++ ; b-- ; // Not to Cover Table Title
			if (Type<2) GG.drawRoundRect(pos,r,t,b,5,5) ;
			if (Type>=1) { GG.setColor(new Color(240,240,240)) ;
			GG.fillRoundRect(pos,r,t,b,5,5) ; } //Types 1 and 2 are filled
		GG.setColor(Ccc) ;
		return ;
	}

	/**
	 * Draws the audit label centered in a filled box one font size larger, on the line below row;
	 * Font1 is restored afterwards.
	 */
	private void printFAudit(int row){
		String msg=Util.get_msg(376) ;
		GG.setFont(new Font(Font1.getName(),Font.PLAIN,Fsize+1)) ;
		FM =GG.getFontMetrics();
		drawRR(0,row+1,msg.length()+2,1,1) ;
		draw(msg,0,row+1) ;
		GG.setFont(Font1) ;
		FM =GG.getFontMetrics();
		
	}
	
	/**
	 * The first loop covers every row of the voucher, not just this page, so the totals shown on
	 * the last page are complete whichever page is printed.
	 */
	private void printInv(int pageIndex) {
		int row=1 ;
		int pageWid=(int)PF.getImageableWidth() ;
		String pedAcc="" ;
		Font F1=GG.getFont() ;
		totalW=0 ; totVat=0 ; Disc1=0 ; Tot1=0 ; Disc2=0 ; Tot2=0 ;
		for (int a=0 ;a<STrows.size() ;a++) {
			Vector Trow=(Vector) STrows.elementAt(a) ;
			Vector Srow=(Vector) stkRows.elementAt(a) ;
			//Check Delivery Notes
			String delType=(String) Trow.elementAt(15) ;
			// The delivery type comes from the first row only; when it is positive, element 14 of
			// every row is collected as a delivery number.
			if (a==0 && Util.Str2Int(delType) >0) { //Delivery Notes
				DelType=Util.Str2Int(delType) ;
				Delnotes=new Vector() ;
			}
			if (DelType>0) { //Delivery Notes
				String dleno=(String) Trow.elementAt(14) ;
				Delnotes.addElement(dleno) ;
			}
			//Calc Voucher Totals including Service
			double tot1=Util.getDouble((String)Trow.elementAt(9),Util.Decimals) ;
			Tot1+=tot1 ;
			String vat=(Srow==null)?"":(String)Srow.elementAt(12) ;
			if (showTax && vat.equals("1")) Tot2+=tot1 ; // Items flagged 1 are left out of the Vat calculation
			
			//Calculate Weight
			if (showWeight) {
				// Weight is (element 6 + element 13) times the unit factor in element 22 times the
				// stock weight. Example: 3+1 items at factor 2 and weight 0.5 give 4.
				double QQ=Util.getDouble((String)Trow.elementAt(6),Util.Decimals)+Util.getDouble((String)Trow.elementAt(13),Util.Decimals) ;
				String unit=(String)Trow.elementAt(22) ;
				QQ*=Util.getDouble(unit,Util.Decimals) ;
				String weight=(Srow==null)?"0":(String)Srow.elementAt(16) ;
				QQ*=Util.getDouble(weight,Util.Decimals) ;
				totalW+=QQ ;
			}
		}
		// Sum of the visible widths minus 16, so the date and time block starts 16 cells from the
		// table's right edge.
		int pageLeft=0 ;
		for (int a=0 ;a<colWidth.length ;a++){
			if ((colWidth[a]) >0) pageLeft+=(colWidth[a]) ; }
		pageLeft-=16 ;
		//print Invoice Title (Type)
		String s=MM.getTypeMsg(Tp) ;
		// Type 11 takes its title from type 31 when no VAT number is set, and otherwise from a
		// message chosen by country code.
		if (Tp==11) {
			if (Util.MyProj.VATreg.trim().equals("")) s=MM.getTypeMsg(31) ;
			else if (Util.CountryCode.equals("JO")) s=Util.get_msg(79) ;
			else s=Util.get_msg(365) ;
		}
		draw(s+" "+Voucher,0,row++) ;
		if (MM.checkPrinted(Voucher,Tp) ) Cpy=1 ; else Cpy=0 ;
		// In audit mode, the audit box replaces the copy/original label on the second line.
		if (Mvp.forAudit) printFAudit(row-1) ;

		else {
			s=Util.get_msg((224+Cpy)) ; //Show Copy = 0
			Color c=GG.getColor() ;
			GG.setColor(Color.lightGray) ;
			int LL=FM.stringWidth(s) ;
			// The gray oval is centered under the label and is as wide as the label's character
			// count in cells.
			GG.fillOval(pageWid/2-LL/2-Fw,(row-1)*Fsize+2,s.length()*Fw,Fsize);

			GG.setColor(c) ;
			draw(s,0,row) ;//Show Copy = 0
		}
		//print VAT Reg Number
		if (! Util.MyProj.VATreg.trim().equals("") ){
			if (Util.CountryCode.equals("JO")) s=Util.get_msg(945)+":"+Util.MyProj.VATreg ;
			else s=Util.get_msg(223)+":"+Util.MyProj.VATreg ;
			if (MM.printVATnum(Tp)) draw(s,1,row) ;
		}
		row++ ;
		s=Util.get_msg(74) ; //DATE
		draw(s,pageLeft,row) ; ///Put Date on Right Side
		s=Util.get_col(VchRec,4) ;
		s=Util.getSavedDate(s) ;
		draw(":",pageLeft+7,row) ;
		draw(s,pageLeft+8,row) ;
		s=Util.get_msg(295) ; //TIME
		draw(s,pageLeft,row+1) ; //Put TIME on Right Side Under DATE
		s=Util.get_col(VchRec,23) ;
		// Time is stored as HHMM, so "0930" prints as "09:30"; the value needs at least four
		// characters or substring throws.
		s=s.substring(0,2)+":"+s.substring(2,4) ;
		draw(":",pageLeft+7,row+1) ;
		draw(s,pageLeft+8,row+1) ;
		// Elements 6 and 8 of the ship-to record are shown on the two lines below the date, to the
		// left of it.
		if (!ShipVals.equals("")) { // See ShipTo Values for DriverName and CarNumber
			s=Util.get_col(ShipVals,6) ;
			if (!s.equals("")) {
				draw(Util.get_msg(450),pageLeft-14,row+2) ;
				draw(" : ",pageLeft-6,row+2) ;
				draw(s,(pageLeft-4),row+2) ;
			}
			s=Util.get_col(ShipVals,8) ;
			if (!s.equals("")) {
				draw(Util.get_msg(679),pageLeft-14,row+3) ;
				draw(" : ",pageLeft-6,row+3) ;
				draw(s,(pageLeft-4),row+3) ;
			}
		}
		row++ ;
		Util.get_col(VchRec,19) ;
		String accCode=Util.get_col(VchRec,5) ; //Account Code specify by Program
                if (Dbase.FindRec(10,accCode,0,0)) pedAcc=Util.get_col(Dbase.Find_msg,1) ;
		s=Util.get_col(VchRec,17) ;
		// For types 10, 26, 17 and 51, the party name comes from element 17 as a type-10 name;
		// type 51 also prints the transfer target from element 18.
		if ((Tp==10||Tp==26||Tp==17||Tp==51) && !s.equals("")) {
			String Name=getMultiName(s,10) ;
                        int msg=118 ;
                        if (Tp==51) msg=346 ;
                        if (!Name.equals("")) draw(Util.get_msg(msg)+" : "+Name,1,row) ;
			s=Util.get_col(VchRec,18) ;
			if (Tp==51 && !s.equals("")) { //TransferTo
				Name=getMultiName(s,10) ;
				draw(Util.get_msg(347)+" : "+Name,1,row+1) ;
			}
			row+=3 ;
		}else if (!CustRec.equals("")) {
			// The customer block sits in a filled box 38 cells wide and 3 rows high.
			drawRR(1,row,38,3,2) ;
                        int msg=1 ;
			if (Tp==11 || Tp==13 || Tp==21 ) msg=232 ;
                        else if (Tp==22 || Tp==24 || Tp==12) msg=233 ;
                        else if (Tp==31 || Tp==32) msg=10 ;
                        else if (Tp==41 || Tp==42) msg=6 ;
                        String LName=Util.get_msg(msg)+":" ;
                        draw(LName,1,row) ;
                        // Values start two cells past the label's width, so all three lines align
                        // after the label.
                        int pos=FM.stringWidth(LName)/Fw+2 ;
			s=Util.get_col(VchRec,25) ;
			// Element 25 of the voucher overrides the customer name when it is not blank.
			if (s.trim().equals("")) s=Util.get_col(CustRec,1) ; //If ShipTo Name is not PUT
			draw(s+"//"+Util.get_col(CustRec,0),pos,row++) ;  //Cust Name//Cust Code
			if (!ShipVals.equals("")) {
				String shipTo=Util.get_col(ShipVals,2) ;
                        	s=shipTo+"/"+Util.get_col(ShipVals,3) ;
				draw(Util.get_msg(364)+":",1,row) ;
				draw(s,pos,row++) ; 
			} else {
				draw(Util.get_col(CustRec,4),pos,row++) ; //PhoneAddress
			}
			String addr2 ;
			if (!ShipVals.equals("")) {
				s=Util.get_col(ShipVals,4) ;
				addr2=Util.get_col(ShipVals,5) ;
			}else { //Cust Address or Country
				s=Util.get_col(CustRec,5) ;
				addr2=Util.get_col(CustRec,6) ;
			}
			// A non-empty country code is replaced by its type-3 name.
			if (!s.equals("")) s=getMultiName(s,3) ; //Cust Country
			draw(s+" _ "+addr2,pos,row++) ;
			row++ ;
		}else row+=2 ;
		//Show Records in Correct Order
		printItems(row,pageIndex) ; //2Lines For Titles and (1)Lines for Grouping (at the End)
		
		//Print Totals
		row+=(linesPrinted+3) ;
		// Only a voucher's last page gets totals, delivery numbers, balance, notes and signatures.
		if (JJ==null && pageIndex+1<totalPages) return ;
		// Every earlier page has already returned, so this runs once per voucher.
		if (!hidePr) row+=printTotals(row) ;
		
		//Show Delivery Numbers
		if (DelType>0) {
			int dmsg=678 ;
			if (DelType==13) dmsg=677 ;
			String dnum=Util.get_msg(dmsg) ;
			dnum+=" : " ;
			// Each number is printed only if no earlier entry matches it, and blanks are skipped;
			// message 677 is used for delivery type 13 and 678 otherwise.
			for (int a=0 ;a< Delnotes.size() ;a++) {
				String dno=(String) Delnotes.elementAt(a) ;
				boolean found=true ;
				for (int C=0 ;C<a ;C++) {
					if ( ((String) Delnotes.elementAt(C)).equals(dno)) {found=false ; break ;}
				}
				if (found && !dno.trim().equals("")) dnum+=dno+"  " ;
			}
			GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-2)) ; //Use Smaller Font
			draw(dnum,1,row++) ;
			GG.setFont(F1) ;
		}
		//Print Previous Balance and Other Reports
		s=calcPrevBal() ;
		if (!s.equals("")) {
			int pw=1 ;
			// After the sign factor, a non-negative balance picks message 152 and a negative one
			// picks 151, with its absolute value shown.
			double W=Double.valueOf(s) ; W*=Util.MyProj.CRsign ;
			if (W<0 ) {pw=0 ; W*=-1 ;}
			s=Util.ConvDouble(W,Util.Decimals) ;
			s=Util.get_msg(383)+" : "+s+" "+pedAcc+" / "+Util.get_msg(151+pw) ;
			s+="      " ;
		}else s="" ;
		if (showWeight) {
			String weig=Util.ConvDouble(totalW,Util.Decimals) ;
			s+=Util.get_msg(287)+" : "+weig ;
		}
		if (!s.equals("")){
			GG.setFont(new Font(GG.getFont().getName(),Font.BOLD,GG.getFont().getSize()-2)) ;
			draw(s,1,row++) ;
			GG.setFont(F1) ;
		}
		s=Util.get_col(VchRec,3) ;
		if (!s.equals("")) {
			draw(Util.get_msg(2)+" : "+s,1,row++) ;
		}
		row++ ;
		//Print Note
		s=getInvNote(1) ;
                if (!s.trim().equals("")) s=s+"           " ;
                else s="" ;
		String s1=getInvNote(2) ;
		if (!s1.trim().equals("")) s+=s1 ;
                if (!s.equals("")) {draw(s,1,row) ; row+=2; }
		//Print Receiver and Revised Signature
		if (Tp!=10 && Tp!=26 && Tp!=17) draw(Util.get_msg(227)+":"+".............",1,row) ;
		s=Util.get_msg(229)+":"+".............";
                int pos=1 ;
		if (Tp!=10 && Tp!=26 && Tp!=17) pos=pageWid/2 ;
		else pos=1 ;
                draw(s,pos,row) ;

	}
	
	/**
	 * rec is the first row index for this page. Example: 50 records and invLines 40 make page 1
	 * the last page, with rec 40 and 10 rows. In list mode every row is drawn from index 0.
	 */
	public void printItems(int row,int pageIndex){
		final int headerRows=2 ;
		String item="" ;
		double price=0 ;
		int rec=pageIndex*invLines ;
		if (JJ!=null) linesPrinted=STrows.size() ;
		else if (pageIndex==totalPages-1) linesPrinted=STrows.size()-rec ;
		else linesPrinted=invLines ;
		// Short vouchers still get a table at least four rows high; the extra rows are empty
		// framing.
		if (linesPrinted<smallInvLines) linesPrinted=smallInvLines ;
		int pos=1 ;

		// The outer frame spans the rows, the two heading rows and one more row; the heading band
		// is filled and underlined.
		drawRR(pos,row,frameW,linesPrinted+3,0) ; //Round Rect covering Table
		drawRR(pos,row,frameW,2,2) ;
		hline((pos-1)*Fw,(row+1)*Fsize,(pos+frameW-1)*Fw,(row+1)*Fsize) ;
		int TPOS=pos ;
		int cnt=0 ;
		Font oldfont2=GG.getFont() ;
		
		// a walks the logical order used by colNames, while col is the matching index in colWidth,
		// which is reversed when Mode>0.
		for (int a=0 ;a<colWidth.length ;a++){
			int col=a ;
			if (Util.Mode>0) col=colWidth.length-col-1 ;
			if ((colWidth[col]) ==0) continue ;
			if (a>0) vline((cnt+TPOS)*Fw-2,(row-1)*Fsize,(cnt+TPOS)*Fw-2,(row+linesPrinted+headerRows)*Fsize) ;
			String s=Util.get_msg((colNames[a])) ;
			// The font shrinks one point at a time until the heading fits the column, and is
			// restored after each column.
			while (true){
				FM =GG.getFontMetrics();
				if ( FM.stringWidth(s) < (colWidth[col])*Fw) break ;
				GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1)) ;
			}
			draw(s,pos+1,row) ;
			pos+=(colWidth[col]) ;
			cnt+=(colWidth[col]) ;
			GG.setFont(oldfont2) ;
		}
		Color c=GG.getColor() ;

		row+=2 ; // Skip Table Title Rows
		pos=TPOS ;
		if (JJ!=null) rec=0 ;
		// The loop also stops at the end of STrows, so padded rows stay blank.
		for (int a=0 ,recNum=rec;a<linesPrinted && recNum< STrows.size();a++,recNum++) {
			
			if (printSeper && a >0) { // Separator line between item rows
				GG.setColor(new Color(202,202,202)) ;
				// The separator is drawn 2 pixels below the previous row's baseline.
				hline((TPOS-1)*Fw,(row-(headerRows-1))*Fsize+2,(TPOS+frameW-1)*Fw ,(row-(headerRows-1))*Fsize+2) ;
				GG.setColor(c) ;
			}

			pos=TPOS ;

			Vector Trow=(Vector) STrows.elementAt(recNum) ;
			Vector Srow=(Vector) stkRows.elementAt(recNum) ;
			for (int ab=0 ;ab<colWidth.length ;ab++){
				int col=ab ;
				if (Util.Mode>0) col=colWidth.length-col-1 ;
				if ((colWidth[col]) == 0 || colNums[ab] == 0 ) continue ; //Skip Zero Width Columns
				String s=(String) Trow.elementAt(colNums[ab]) ;
				// The count column shows the running row number instead of stored data.
				if (ab ==countF ) s=Integer.toString(recNum+1) ;
				else if (ab==itemF) item=s ;
				else if (ab==modelF && !s.equals("")) s=getMultiName(s,26) ;
				else if (ab==colorF && !s.equals("")) s=getMultiName(s,32) ;
				else if (ab==unitF) {
					int unitx=Util.Str2Int(s) ;
					// The unit name is looked up using the item code saved earlier in the same
					// row, which works because itemF comes before unitF in the loop order.
					if (Dbase.FindRec(9,item,1,unitx+1)) s=Util.get_col(Dbase.Find_msg,3) ;
					else s="" ;
				} else if (ab==priceF) {
					price=Util.getDouble(s,Util.Decimals) ;
				} else if (ab==nettF) {
					// The discount is a percentage of the price read at priceF in the same row.
					// Example: price 20 with discount 10 prints 18.
					double dis=Util.getDouble(s,Util.Decimals) ; dis=dis/100*price ;
					price-=dis ;
					s=Util.ConvDouble(price,Util.Decimals) ;
				} else if (ab==totF) {
					Util.getDouble(s,Util.Decimals) ;
				} else if (ab==lockF) {
					s=(Srow==null)?"":(String) Srow.elementAt(27) ;
				}else if (ab==taxF) {
					String taxArt=(Srow==null)?"":(String) Srow.elementAt(12) ;
					// The tax column prints 0 for stock flagged "1" and 1 for all others, the same
					// flag that puts rows into Tot2.
					if (taxArt.equals("1")) s="0" ; else s="1" ;
				}
				int col2=ab ;
				if (Util.Mode>0) col2=colWidth.length-col2-1 ;
				while (true){
					FM =GG.getFontMetrics();
					if ( FM.stringWidth(s) < (colWidth[col2])*Fw) break ;
					GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1)) ;
				}
				draw(s,pos+1,row) ;
				pos+=(colWidth[col2]) ;
				GG.setFont(oldfont2) ;
			}
			row++ ;
		}
		
	}
	
	/**
	 * Returns the number of rows it used, including the amount-in-letters line, so printInv can
	 * move below them.
	 */
	private int printTotals(int row){
		String acc="" ; //Client Account
		int rows=0 ;
		int pageWid=2 ;
		// The result is 2 plus the widths of all columns before the total column, the same cell
		// position printItems uses for that column's text. The last three logical columns are
		// subtracted, walking from whichever end holds them.
		for (int A=0 ;A < colWidth.length ;A++) pageWid+=colWidth[A] ;
		int nColumn=0 ;
		if (Util.Mode>0) nColumn=0 ;
		else nColumn=colWidth.length-1 ;
		for (int A=0 ;A<3 ;A++){
			pageWid-=colWidth[nColumn] ; //Each Column of totalField
			if (Util.Mode>0) nColumn++ ; else nColumn-- ;
		}
		if (Util.Mode>0) nColumn-- ;
		else nColumn++ ;
		// After the loop, nColumn points back at the total column, in either storage order.
		int widTotal=colWidth[nColumn]-1 ;
		String Stot=Util.get_col(VchRec,9) ; //Vat
		double vat=Util.getDouble(Stot,Util.Decimals) ;
		acc=Util.get_col(VchRec,5) ;
		String sacc="" ;
		if (Dbase.FindRec(10,acc,0,0)) sacc=Util.get_col(Dbase.Find_msg,1) ;
		int pri=Util.Str2Int(Util.get_col(VchRec,10)) ;  //Prices Includes/Excluse Vat
		Stot=Util.get_col(VchRec,7) ; //Total Value
		double Ttot=Util.getDouble(Stot,Util.Decimals) ;
		
		String S=Util.get_col(VchRec,8) ; //Discount Value
		double dis=Util.getDouble(S,Util.Decimals) ;
		if (!Util.zeroDouble(dis)) {
			// The discount is split by value. Example: Tot1 1000, Tot2 200 and discount 50 give
			// Disc1 40 and Disc2 10.
			Disc1=(Tot1-Tot2)/Tot1*dis ;  //Normal
			Disc2=Tot2/Tot1*dis ;      //Tax Items
		}
		
		// pri 0 adds VAT on the taxable net; pri 1 takes it out of a gross price; any other value
		// means no VAT. Example: taxable net 760 at 16% gives 121.6 for pri 0, and
		// 760-760/1.16=104.83 for pri 1.
		if (pri==0) {
			totVat=(Tot1-Tot2-Disc1)*(vat/100) ;
		}else if (pri ==1) { //Includes Vat
			double net=(Tot1-Tot2-Disc1)/(1+(vat/100)) ;
			totVat=Tot1-Tot2-Disc1-net ;
		} else totVat=0 ; // No Vat
		// The row count matches what is drawn below: 3 or 1 rows without a discount, and 4 or 3
		// rows with one.
		if (pri==0) rows=3 ; else rows=1 ;
		if (!Util.zeroDouble(dis)) {
			if (pri==0) rows++ ; else rows+=2 ;//Discount Shown
		}
		
		drawRR(pageWid,row,widTotal,rows,2) ;
		Font oldfont2=GG.getFont() ;
		String s=Util.get_col(VchRec,7) ;
		while (true){
			FM =GG.getFontMetrics();
			if ( FM.stringWidth(s) < (widTotal)*Fw) break ;
			GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-1)) ;
		}
		String S1=Util.get_msg(69) ; //Total
		String S2=Util.get_msg(209)+"("+Util.ConvDouble(vat,Util.Decimals)+"%)" ;
		String S3=Util.get_msg(236)+"("+sacc+")" ; //Total including Vat
		String S4=Util.get_msg(237)+"("+Util.ConvDouble(vat,Util.Decimals)+"%)"+" ("+sacc+")" ; //Sub Total
		String S5=Util.get_msg(68) ; //Discount
		if (!Util.MyProj.VATreg.trim().equals("") && pri==2) S3=Util.get_msg(869)+"("+sacc+")" ;
		if (Util.zeroDouble(dis)) {  //No Discount Value
			if (pri==0) s=S1 ;
			else  if (pri==1) s=S4 ;
			else s=S3 ;
			// Each label ends two cells before the value column, based on its width in cells.
			draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ; //Total
			
			if (pri>0) draw(Util.ConvDouble(Ttot,Util.Decimals),pageWid,row++) ;
			else {
				draw(Util.ConvDouble(Tot1,Util.Decimals),pageWid,row++) ;
				s=S2 ;
				draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ;  //Vat
				draw(Util.ConvDouble(totVat,Util.Decimals),pageWid,row++) ;
				s=S3 ;
				draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ; //Total
				draw(Util.ConvDouble(Ttot,Util.Decimals),pageWid,row++) ;
			}
		}else { //Case of Discount Value
			s=S1 ;
			draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ; //Total
			draw(Util.ConvDouble(Tot1,Util.Decimals),pageWid,row++) ;
			s=S5 ;
			draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ; //Discount
			draw(Util.ConvDouble(dis,Util.Decimals),pageWid,row++) ;
			if (pri==0) {
				s=S2 ;
				draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ; //Vat
				draw(Util.ConvDouble(totVat,Util.Decimals),pageWid,row++) ;
			}
			if (pri==0) s=S3 ;
			else if (pri==1) s=S4 ;
			else s=S3 ;
			draw(s,pageWid-(FM.stringWidth(s)/Fw+2),row) ; //Total
			draw(Util.ConvDouble(Ttot,Util.Decimals),pageWid,row++) ;
			
		}
		// One extra row is counted for the amount in words.
		rows++ ;
		GG.setFont(oldfont2) ;
		//Print Amount in Letters
		String amt=MM.amountInLetters(Util.ConvDouble(Ttot,Util.Decimals),acc,Util.Decimals) ;
		GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()-3)) ;
		FM =GG.getFontMetrics();
		// The amount in words is right-aligned to the table's full width, in a font 3 points
		// smaller.
		int M=FM.stringWidth(amt)/Fw ;
		int totWid=0 ;
		for (int A=0 ;A<colWidth.length ;A++) {
			if ((colWidth[A]) >0)   totWid+=(colWidth[A]) ;}
			draw(amt,totWid-M,row) ;
			// Adding 3 points back restores the size that was in use before the smaller font.
			GG.setFont(new Font(GG.getFont().getName(),Font.PLAIN,GG.getFont().getSize()+3)) ;
			
			return rows ;
	}
	//Invoice Note text for the given note number
	private String getInvNote(int lang){
		// Reads element 3 of the VNOTE record in table 40 for this type and note number, trimmed;
		// returns "" when there is none.
		String note="" ;
		if (Dbase.FindRec(40,"VNOTE",Tp,lang)) note=Util.get_col(Dbase.Find_msg,3) ;
		return note.trim() ;
	}
	/**
	 * Returns "" when option 78 is off or the voucher has no customer; otherwise it returns the
	 * customer's balance for the voucher account, multiplied by CRsign and formatted.
	 */
	private String calcPrevBal(){ //Calculate Client Previous Balance
		double bal=0 ;
		if (Util.getUserIntParam(78)==0 ) return "" ;
		if (Util.get_col(VchRec,2).trim().equals("")) return "" ;
		MyAccountBal MAB=new MyAccountBal(MM,"") ;
		String S=MAB.calcBalance(Util.get_col(VchRec,2),Util.get_col(VchRec,5),true) ;
		bal=Util.getDouble(S,Util.Decimals) ; bal*=Util.MyProj.CRsign ;
		S=Util.ConvDouble(bal,Util.Decimals) ;
		return S ;
		
	}
	/**
	 * Option 16 is a string of '1'/'0' flags with at least ten characters. Flags 0 to 3 control
	 * columns 5 to 8, flag 4 column 10, flag 6 columns 14 and 15, flag 7 column 12, flag 8 column
	 * 3 and flag 9 column 4. Types 10, 26 and 17 also hide the price-related columns.
	 */
	private void setColWidth(){ //Set Column Level
		String showCoL=Util.getUserParam(16) ; //Column Settings
		for (int A=0 ;A<colWidth.length ;A++){
			int S=0 ;
			switch(A) {
			case 0 :
			case 1 :
			case 2 : S=1 ; break ;
			case 3 : if ( showCoL.charAt(8)=='1') S=1 ; break ;
			case 4 : if ( showCoL.charAt(9)=='1') S=1 ; break ;
			case 5 :
			case 6 :
			case 7 :
			case 8 : if (Tp==10 || Tp==26 || Tp==17 || showCoL.charAt(A-5)=='0') S=0 ; else S=1 ; break ;
			case 9 : S=1 ; break ;
			case 10 : if (Tp==10 || Tp==26 || Tp==17 || showCoL.charAt(4)=='0') S=0 ; else S=1 ; break ;
			case 11 : if (Util.MyProj.GasStation && (Tp==22||Tp==24)) S=1 ; else S=0 ; break ;
			case 12 : if (showCoL.charAt(7)=='1') S=1 ; else S=0 ; break ;
			case 13 : S=1 ; break ;
			case 14 :
			case 15 : if (Tp==10 || Tp==26 || Tp==17) S=0 ;
			else if (showCoL.charAt(6)=='1') S=1 ;
			else S=0 ;
			break ;
			case 16 : S=1 ; break ;
			case 17 : if (Tp==32) S=1 ; break ;
			case 18 : if (showTax) S=1 ; break ;
			default : break ;
			}
			if (S==0) colWidth[A]=0 ;
		}
		if (hidePr) for (int A=priceF ; A<lockF ;A++) colWidth[A]=0 ;
                // From here on colWidth is in display order, while colNames and colNums stay in
                // logical order, which is why other methods mirror their indexes.
                if (Util.Mode>0) colWidth=(int[]) Util.rev_int_arr(colWidth) ;
	}
	/**
	 * Loads every multi-type row (code, name, type) once, so name lookups during printing do not
	 * query the database.
	 */
	private boolean getAllMulti() { //Get MultiType Rows (Country,Model,BuyerName..etc)
		MultiRows=null ;
		if (!Dbase.FindRec(0,"",0,0)) return false ;
		MultiRows=(Vector) Dbase.SRows.clone() ;
		return true ;
	}
	/**
	 * Linear search matching both the type in element 2 and the trimmed code in element 0; returns
	 * the trimmed name, or "" when nothing matches.
	 */
	private String getMultiName(String num,int Mtype){
		for (int A=0 ; A<MultiRows.size() ; A++) {
			Vector V=(Vector) MultiRows.elementAt(A) ;
			int Ty=Util.Str2Int((String) V.elementAt(2)) ;
			if (Ty==Mtype && ((String) V.elementAt(0)).trim().equals(num)) return ((String) V.elementAt(1)).trim() ;
		}
		return "" ;
	}

}

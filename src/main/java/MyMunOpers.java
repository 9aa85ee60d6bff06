/*
 * Shows a parameter screen for one of nine subscriber operations, chosen by Oper (0–8). It then
 * runs that report or posting task on a background thread and shows the result in a JList grid.
 * The constructor adapts the sdef field table to the operation and builds the fields. OkButton
 * copies the entered ranges, dates, currency and cost centre into instance fields, sizes the grid
 * from colvals[Oper] and starts the thread; run calls endScreen, which dispatches to a report
 * builder. The builders cache Dbase query results in cloned Vectors and look values up in them
 * while appending rows to JJ. Operations 3 and 6 add a grid button that saves an invoice for each
 * listed subscriber and records its voucher in the readings tables.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MyMunOpers extends Screen implements Runnable,MyDefs {
	/**
	 * Worker started by start; stop only drops this reference and does not interrupt a report that
	 * is being built.
	 */
	Thread thread;
	
	/**
	 * Oper indexes titles and colvals and picks the branch in initFields and endScreen; PListR (7)
	 * also switches the rules for column types 97, 98 and 99 in SubscrReport and the third header
	 * line.
	 */
	int Oper=0,ListR=5,PListR=7;
	/**
	 * Indexes into Contents and field ids; the matching sdef row is always the index plus one,
	 * because sdef row 0 holds screen layout rather than a field. tdateFld equals fdateFld+1, so
	 * code that writes fdateFld+1 and code that writes tdateFld refer to the same to-date field.
	 */
	int fcodeFld=0,classFld=2,areaFld=4,readFld=6,fdateFld=8,tdateFld=9;
	int readdtFld=10,currFld=12,costcFld=14;
	int VType;
	/**
	 * Message numbers for the screen and report titles, indexed by Oper; only indexes 0 to 8 are
	 * ever dispatched by endScreen.
	 */
	int[] titles={614,113,57,611,610,636,573,633,598,0,0};
	/**
	 * Row 0 is layout: column 1 becomes Tsize and columns 5–7 give the background colour. In each
	 * later row, column 3 is a type code that initFields rewrites per operation. Column 4 is a
	 * message number; 157 and 158 are the from/to date texts that the report headers also use.
	 * Column 13 indexes Dbase.Fdef and decides whether the field starts on. Because this is an
	 * instance field, each screen gets its own arrays, so the per-operation edits do not carry
	 * over to other screens.
	 */
	int[][] sdef={
			{0,18,0,150,150,255,255,157},	// space on left and sizes
			{10,1,7,9,159,1,0,1,0,0,0,0,0,23},	  // Customers/suppliers
			{30,1,7,9,160,1,0,1,0,0,0,0,0,23},
			{10,2,5,9,3,3,3,0,0,0,0,0,0,1019},			// from class
			{17,2,18,12,0,0,1,0,0,0,0,0,0,0},			// from class
			{10,3,5,9,500,3,3,0,0,0,0,0,0,1012},			// from area
			{17,3,18,12,0,0,1,0,0,0,0,0,0,0},			// from area
			{10,4,8,2,630,3,3,1,0,0,0,0,0,27},			// number
			{20,4,20,0,0,35,6,0,0,0,0,0,0,0},				// number
			{10,5,10,6,157,0,0,1,0,0,0,0,0,5},		// from date
			{40,5,10,6,158,0,0,1,0,0,0,0,0,1},		// to date
			{10,6,10,6,498,0,0,1,0,0,0,0,0,1},		// reading date
			{40,6,10,6,632,0,0,1,0,0,0,0,0,1},		// payment date
			{10,7,3,9,8,0,0,1,0,0,0,0,0,9},		// currency
			{39,7,3,20,161,0,0,1,0,0,0,0,0,0},		// (1=all currencies)
			{10,8,15,21,298,0,0,0,0,0,0,0,0,0}		// Cost Centre
	};
	/**
	 * One table per Oper, each entry being {width, title message number, source column in the data
	 * row, type code}. OkButton copies the first three into JJ. The type code is read by whichever
	 * builder handles that Oper, and the same code means different things in different builders.
	 * Codes that a builder does not handle pass the source cell through unchanged. CustBalances
	 * fills its cells by hand and takes only the widths and titles from here.
	 */
	int[][][] colvals={
			{				// 0 Subscribers' Report
				{6,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{9,613,0,0},				// Subs. No
				{8,10,2,0},					// Bill. Acc.
				{25,12,2,90},				// Name
				{18,2,3,0},					// Class
				{13,3,4,92},				// Area
				{15,500,5,93},				// Number
			},
			{				// 1 Statement of Account
				{10,74,3,6},				// Date
				{8,87,0,0},					// Item
				{13,170,1,91},				// Quantity
				{11,151,5,92},				// Debit
				{11,152,5,93},				// Credit
				{12,171,5,94},				// Balance
				{25,2,6,95},				// Remarks
			},
			{				// 2 Listing Report
				{5,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{8,506,0,2},				// Class
				{8,240,2,2},				// Area
				{25,12,2,90},				// Name
				{10,151,0,4},				// Previous
				{10,152,0,4},				// Current
				{14,2,3,0},					// Bill. Acc.
				{11,17,6,0},				// Consumption
				{14,500,5,0},				// Number
				{13,3,4,0},					// Area
			},
			{
				{6,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{9,613,0,0},				// Subs. No
				{8,10,2,0},					// Bill. Acc.
				{25,12,2,90},				// Name
				{18,2,3,0},					// Class
				{13,3,4,92},				// Area
				{15,500,5,93},				// Number
			},
			{
				{6,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{9,613,0,0},				// Subs. No
				{8,10,2,0},					// Bill. Acc.
				{25,12,2,90},				// Name
				{18,2,3,0},					// Class
				{15,500,5,93},				// Number
				{8,359,0,95},				// Payment Method
				{9,43,0,96},				// Payment Voucher
			},
			{
				{6,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{9,613,0,0},				// Subs. No
				{8,10,2,0},					// Bill. Acc.
				{22,12,2,90},				// Name
				{18,2,3,0},					// Class
				{13,500,5,93},				// Number
				{11,575,0,97},				// Total
				{11,576,0,98},				// Total
				{9,637,0,99},				// Balance
				{8,359,0,95},				// Payment Method
				{9,43,0,96},				// Payment Voucher
			},
			{
				{6,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{9,613,0,0},				// Subs. No
				{8,10,2,0},					// Bill. Acc.
				{22,12,2,90},				// Name
				{18,2,3,0},					// Class
				{13,500,5,93},				// Number
				{11,575,0,97},				// Total
				{11,576,0,98},				// Total
				{9,637,0,99},				// Balance
			},
			{
				{6,62,0,91},				// Vch No - table et,param1,col,type(90,91)
				{9,613,0,0},				// Subs. No
				{8,10,2,0},					// Bill. Acc.
				{20,12,2,90},				// Name
				{15,2,3,0},					// Class
				{11,575,0,97},				// Total
				{11,576,0,98},				// Total
				{9,637,0,99},				// Balance
			},
			{				// 8 Readings Report
				{6,62,0,91},		// Vch No
				{10,74,3,92},		// Date
				{11,630,0,0},		// Reading
				{9,613,2,0},		// Subs. No
				{8,10,2,93},		// Bill. Acc.
				{25,12,5,94},		// Name
				{11,575,5,0},		// Total
				{11,576,6,0},		// Payment Total
				{9,637,9,95},		// Balance
				{8,359,0,96},		// Payment Method
				{9,43,0,97},		// Payment Voucher
			}
	};
	/**
	 * Result grid, created in OkButton before the thread starts; every builder and endScreen write
	 * to it without a null check.
	 */
	JList JJ=null;
	String FCode,TCode,FDate="",TDate="",classCode="",areaCode="",CostC="";
	String RCurr="";
	/**
	 * Row caches filled by the get… loaders. Each is a shallow clone of Dbase.SRows, so later
	 * Dbase queries that replace SRows leave the cache intact.
	 */
	Vector SubsRows,MultiRows=null,CustRows=null,TRrows=null,VCHrows=null;
	Vector ReadRows=null;
	MyMunData Mdata=null;
	/**
	 * Running totals shared by the row loops and the total-row builders. They hold money in
	 * StatementOfAccount and CustBalances. In SubscrReport and ReadingsReport, Balance sums
	 * consumption or balance cells and Debit sums voucher values.
	 */
	double Credit,Debit,Balance;
	/**
	 * When false, StatementOfAccount and calcBal drop any transaction whose voucher currency
	 * differs from RCurr.
	 */
	boolean AllCurr=true;
	/**
	 * Set in OkButton just before the thread starts and cleared in run, so that a second OK press
	 * during a run is ignored.
	 */
	boolean Working=false;
	/**
	 * Reading is the reading number that links table 34 (per-subscriber readings) and table 35
	 * (reading header). The posting loops set SCode and Voucher for each subscriber before calling
	 * saveReading and updateReadings, which read them.
	 */
	String Reading="",Voucher="",SCode="",RegDate="",PayDate="";
	
	/**
	 * The order matters: MM.checkSdef normalises column 13 of every row before initFields edits
	 * the rows and builds the fields. initFields2 runs only after showScreen because it reads and
	 * writes the Field objects that already exist.
	 */
	public MyMunOpers(MyMenu Mp,int oper,int ktype) {
		super(Mp);
	
		Oper=oper;
		HHtype=1;
		Tsize=sdef[0][1];
		FNcolor=Util.MyProj.Fcolor1;
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		for (int i=1;i<sdef.length;i++) sdef[i][13]=MM.checkSdef(sdef[i][13]);
		KeyType=ktype;
		initScreen(Util);
		initFields();
		showScreen(0);
		KeyType=ktype;
		setTitle(Util.get_msg(titles[oper]));
		initFields2();
		VType=Util.MyProj.VATtype;
	}

	public void start() {
	    thread=new Thread(this);
	    thread.start();
	}
	public void stop() {
		thread=null;
	}
	/**
	 * Body of the worker thread. It builds the report for Oper, then clears Working so that
	 * OkButton accepts a new request.
	 */
	public void run() {
		endScreen();
		Working=false;
		stop();
	}

	/**
	 * Must run before the Field objects are created, since each Field is built from its sdef row;
	 * a field whose column 3 becomes 32 is later tested through isHidden or isEditable.
	 */
	public void initFields() {
		// Column 13 for both code fields becomes KeyType+22, and for the class field KeyType+68;
		// for example, KeyType 2 gives 24 and 70.
		sdef[fcodeFld+1][13]=sdef[fcodeFld+2][13]=KeyType+22;
		sdef[classFld+1][13]=KeyType+50+18;
		if (Oper==0) {
			// Loop over i from readFld to currFld+1 sets rows 7 to 14, which covers the reading,
			// remarks, date and currency fields.
			for (int i=readFld;i<currFld+2;i++) sdef[i+1][3]=32;
		}
		if (Oper==1) {
			sdef[fcodeFld+2][3]=32;
			sdef[classFld+1][3]=sdef[classFld+2][3]=32;
			sdef[areaFld+1][3]=sdef[areaFld+2][3]=32;
			sdef[fcodeFld+1][4]=1;
			sdef[readFld+1][3]=32;
			sdef[readdtFld+1][3]=sdef[readdtFld+2][3]=32;
		}
		if (Oper==2) {
			// Marks fields 6 to 11 with type 32. The to-date field is then set back to type 6,
			// moved to column-0 position 10 (the position the left-hand fields use) and given
			// label 250, the message CustBalances puts before TDate in its title.
			for (int i=readFld;i<=fdateFld+3;i++) sdef[i+1][3]=32;
			sdef[tdateFld+1][3]=6;
			sdef[tdateFld+1][0]=10;
			sdef[tdateFld+1][4]=250;
		}
		if (Oper==3) {
			for (int i=currFld;i<currFld+2;i++) sdef[i+1][3]=32;
		}
		if (Oper==4) {
			for (int i=currFld;i<currFld+2;i++) sdef[i+1][3]=32;
			// Both date pairs get type 12 for operations 4 to 7. Type 12 is also the type the
			// read-only class and area name fields have in the declaration.
			sdef[fdateFld+1][3]=sdef[fdateFld+2][3]=12;
			sdef[readdtFld+1][3]=sdef[readdtFld+2][3]=12;
		}
		if (Oper>=5 && Oper<=7) {
			for (int i=currFld;i<currFld+2;i++) sdef[i+1][3]=32;
			sdef[fdateFld+1][3]=sdef[fdateFld+2][3]=12;
			sdef[readdtFld+1][3]=sdef[readdtFld+2][3]=12;
		}
		if (Oper==8) {
			sdef[readFld+1][3]=sdef[readFld+2][3]=32;
			sdef[readdtFld+1][3]=sdef[readdtFld+2][3]=32;
			sdef[currFld+1][3]=sdef[currFld+2][3]=32;
		}
		// Hides the cost-centre field (field 14) when the lookup returns nothing, and for every
		// operation other than 3 and 6, the two that save invoices with MI.CostC.
		if (!Dbase.FindRec(0,"",9,0)) sdef[costcFld+1][3]=32;
		if (Oper!=3 && Oper!=6)	sdef[costcFld+1][3]=32;
		for (int i=1;i<sdef.length;i++) {
			boolean on=false;
			// A field starts on only when column 13 names an Fdef entry whose column 4 is
			// positive; a zero in column 13 leaves it off.
			if (sdef[i][13]>0) if (Dbase.Fdef[sdef[i][13]][4]>0) on=true;
			Contents.addElement(new Field(this,Util,i,on,sdef) );
		}
	}
	public void initFields2() {
		for (int i=0;i<Fcount;i++) getField(i).clearField();
		// The default upper code is 'Z' repeated to the field width from column 2, so an untouched
		// range runs from an empty lower code to the top of the code range.
		setFieldText(Util.fillString('Z',sdef[fcodeFld+2][2]),fcodeFld+1);
		setFieldText(Util.MyProj.BaseCurr,currFld);
		// "1" in the flag field next to the currency is how OkButton sets AllCurr to true; any
		// other text restricts results to RCurr.
		setFieldText("1",currFld+1);
		Balance=0;
		Debit=0;
		Credit=0;
		// Only operations that leave the reading field editable preload the last stored reading
		// number and its dates and remarks.
		if (getField(readFld).isEditable()) {
			getLastReading();
			showReadingData();
		}
		// Fills the choice with column 1 of each row returned by the lookup. OkButton later maps
		// the chosen position back to column 0 of a fresh run of the same query, so both steps
		// rely on that query returning rows in the same order.
		if (!getField(costcFld).isHidden()) {
			CurrF=(Field)Contents.elementAt(costcFld);
			if (Dbase.FindRec(0,"",9,0)) {
				for (int i=0;i<Dbase.SRows.size();i++) {
					String Ccode=(String)((Vector)Dbase.SRows.elementAt(i)).elementAt(1);
					CurrF.addToChoice(Ccode);
				}
			}
		}
	}

	/**
	 * Runs on the worker thread. Operations 5 and 7 call SubscrReport directly, while 3, 4 and 6
	 * wrap it and then change the grid's buttons. CallerO is linked only when the builder produced
	 * rows.
	 */
	public void endScreen() {
		if (Oper==0) SubscrReport();
		else if (Oper==1) StatementOfAccount();
		else if (Oper==2) CustBalances();
		else if (Oper==3) postServices();
		else if (Oper==4) PrintInvoices();
		else if (Oper==5) SubscrReport();
		else if (Oper==6) postUtilities();
		else if (Oper==7) SubscrReport();
		else if (Oper==8) ReadingsReport();
		if (JJ.RowCount>0) JJ.CallerO=this;
	}
	public void OkButton() {
		if (Working) return;
		FCode=getFieldText(fcodeFld).trim();TCode=getFieldText(fcodeFld+1).trim();
		// The upper code is checked only when its field is visible; a range that CodeAbove rejects
		// makes OK return without any message.
		if (!getField(fcodeFld+1).isHidden())
			if (Util.CodeAbove(FCode,TCode) ) return;		// invalid code range
		classCode=getFieldText(classFld);areaCode=getFieldText(areaFld);
		// Both dates are converted with setSavedDate before CodeAbove compares them and before
		// they are used as query bounds.
		FDate=Util.setSavedDate(getFieldText(fdateFld));
		TDate=Util.setSavedDate(getFieldText(fdateFld+1));
		if (!getField(fdateFld).isHidden() && getField(fdateFld).isEditable()) {
			if (Util.CodeAbove(FDate,TDate) ) return;	// invalid date range
		}
		if (!getField(readdtFld).isHidden()) {
			RegDate=Util.setSavedDate(getFieldText(readdtFld));
			PayDate=Util.setSavedDate(getFieldText(readdtFld+1));
		}
		// When the reading field is not editable, Reading keeps the value set earlier by
		// getLastReading or handleEnter.
		if (getField(readFld).isEditable()) Reading=getFieldText(readFld);
		if (getField(currFld).isHidden()) RCurr=Util.MyProj.BaseCurr;
		else RCurr=getFieldText(currFld);
		if (getFieldText(currFld+1).trim().equals("1")) AllCurr=true;
		else AllCurr=false;
		if (!getField(costcFld).isHidden()) {
			String Ccode=getFieldText(costcFld).trim();
			// The choice text is read as a position in the lookup rows, and column 0 of that row
			// becomes CostC; for example, text "2" takes the code from the third row.
			int lnum=Util.Str2Int(Ccode);
			if (Dbase.FindRec(0,"",9,0)) CostC=(String)((Vector)Dbase.SRows.elementAt(lnum)).elementAt(0);
		}
		JJ=new JList(MM,this,0,0);
		JJ.JTitle=Util.get_msg(titles[Oper]);
		// The grid has one column per colvals entry for this Oper; for example, Oper 5 gives 11
		// columns.
		int grid=colvals[Oper].length;
		JJ.Grid=new int[grid];
		JJ.Msgs=new int[grid];
		JJ.ColNums=new int[grid];
		for (int i=0;i<grid;i++) {
			JJ.ColNums[i]=colvals[Oper][i][2];		// get col value
			JJ.Grid[i]=colvals[Oper][i][0]; 			// get col size
			JJ.Msgs[i]=colvals[Oper][i][1];			// get col title
		}
		// When Mode is positive, widths and titles are reversed, and getRow reverses every row in
		// the same way, so cells stay under their titles. ColNums is left in its original order.
		if (Mode>0) {
			JJ.Grid=Util.rev_int_arr(JJ.Grid);
			JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		}
		// Working is set before the screen closes and the thread starts, so OK presses during the
		// handover are ignored as well.
		Working=true;
		exitScreen(0);
		start();
	}
	public boolean handleEnter(int id,int num,String text) {
		// Ids 1000 and 1001 are accepted without storing text or moving focus.
		if (id==1000) return true;
		if (id==1001) return true;
		// In the statement of account (Oper 1), pressing Enter on an empty from-code opens the
		// subscriber list instead of moving on.
		if (text.equals("") && id==fcodeFld && Oper==1) {
			codeList(id,num);
			return true;
		}
		setFieldText(text,id,num);
		// When the typed reading number exists, its dates and remarks are already on screen, so
		// focus skips to the first button.
		if (id==readFld) {
			Reading=text.trim();
			if (showReadingData()) {
				Buttons[0].requestFocus();
				return true;
			}
		}
		if (id==classFld || id==areaFld) loadFieldData(id,false);
		// Moves to the next editable field; when none follows, id ends at Fcount and that value
		// goes to selectField.
		for (id++;id<Fcount;id++) {
			CurrF=(Field)Contents.elementAt(id);
			if (CurrF.isEditable()) break;
		}
		selectField(id);
		return true;
	}
	/**
	 * Looks the reading number up in table 35 for KeyType and copies columns 2 and 3 into the
	 * from/to dates, 4 and 5 into the registration and payment dates, and 6 into the remarks field
	 * after the reading number. It returns false and changes nothing when Reading is empty or has
	 * no match.
	 */
	public boolean showReadingData() {
		if (Reading.equals("") ) return false;
		if (Dbase.FindRec(35,Reading,KeyType,0)) {
			String str=Util.get_col(Dbase.Find_msg,2);		// reading from date
			setFieldText(Util.getSavedDate(str),fdateFld);
			str=Util.get_col(Dbase.Find_msg,3);				// reading to date
			setFieldText(Util.getSavedDate(str),fdateFld+1);
			str=Util.get_col(Dbase.Find_msg,4);				// registraion date
			setFieldText(Util.getSavedDate(str),readdtFld);
			str=Util.get_col(Dbase.Find_msg,5);				// payment date
			setFieldText(Util.getSavedDate(str),readdtFld+1);
			str=Util.get_col(Dbase.Find_msg,6);				// remarks
			setFieldText(str,readFld+1);
			return true;
		}
		return false;
	}
	/**
	 * Returns a new Vector. When Mode is positive the cells are reversed, so [a,b,c] becomes
	 * [c,b,a]. Callers call it twice per row, so FRows and Rows hold separate Vectors that share
	 * the same cell strings.
	 */
	private Vector getRow(Vector FRow) {
		Vector Frow2=new Vector();
		for (int i=0;i<FRow.size();i++) {
			int ii=i;
			if (Mode>0) ii=FRow.size()-i-1;
			Frow2.addElement(FRow.elementAt(ii));
		}
		return Frow2;
	}
	/**
	 * Stores snum at index num in JJ.Snums. When num equals the current length, as it does in the
	 * sequential row loops, the array grows by one and snum lands at index num.
	 */
	private void addtoSnumsArr(int num,int snum) {
		if (num<JJ.Snums.length) {
			JJ.Snums[num]=snum;
			return;
		}
		int[] arr=new int[num+1];
		int i=0;
		for (;i<JJ.Snums.length;i++) arr[i]=JJ.Snums[i];
		arr[i]=snum;
		JJ.Snums=new int[num+1];
		for (int k=0;k<JJ.Snums.length;k++) JJ.Snums[k]=arr[k];
	}
	/**
	 * Same growth rule as addtoSnumsArr, applied to the per-row colour codes in JJ.Jcolors; the
	 * builders use 0 for ordinary rows, 1 for highlighted rows and 2 for totals.
	 */
	private void addtoColsArr(int num,int snum) {
		if (num<JJ.Jcolors.length) {
			JJ.Jcolors[num]=snum;
			return;
		}
		int[] arr=new int[num+1];
		int i=0;
		for (;i<JJ.Jcolors.length;i++) arr[i]=JJ.Jcolors[i];
		arr[i]=snum;
		JJ.Jcolors=new int[num+1];
		for (int k=0;k<JJ.Jcolors.length;k++) JJ.Jcolors[k]=arr[k];
	}
	/**
	 * Linear search of VCHrows for a row whose trimmed type and numeric number both match. Numbers
	 * are compared as ints, so "007" matches 7. It returns the row index or -1, and callers skip
	 * any transaction whose voucher is not found.
	 */
	private int getVoucher(String Vtype,int Vnum) {
		for (int i=0;i<VCHrows.size();i++) {
			Vector TArow=(Vector)VCHrows.elementAt(i);
			String str=(String)TArow.elementAt(1);			// voucher number
			int vnum=Util.Str2Int(str);
			str=(String)TArow.elementAt(0);					// voucher type
			if (vnum==Vnum && str.trim().equals(Vtype))
				return i;
		}
		return -1;
	}
	/**
	 * Loads every row of table 0 into MultiRows; getMultiName depends on this having run and
	 * returned true.
	 */
	private boolean getAllMulti() {
		MultiRows=null;
		if (!Dbase.FindRec(0,"",0,0)) return false;
		MultiRows=(Vector)Dbase.SRows.clone();
		return true;
	}
	/**
	 * Returns the trimmed column 1 of the first row with type MType in column 2 and code Mcode in
	 * column 0. It returns "" when there is no match, so unknown codes show as blank cells or
	 * header parts.
	 */
	private String getMultiName(String Mcode,int MType) {
		for (int i=0;i<MultiRows.size();i++) {
			Vector TArow=(Vector)MultiRows.elementAt(i);
			int mtype=Util.Str2Int((String)TArow.elementAt(2));		// multi type
			if (mtype==MType) {
				String str=(String)TArow.elementAt(0);				// code
				if (str.trim().equals(Mcode) ) return ((String)TArow.elementAt(1)).trim();	// name
			}
		}
		return "";
	}
	private boolean getAllCusts() {
		CustRows=null;
		if (!Dbase.FindRec(3,"",2,0)) return false;
		CustRows=(Vector)Dbase.SRows.clone();
		return true;
	}
	/**
	 * Searches only rows whose column 2 is 2 and returns the trimmed column col of the row whose
	 * code matches; it returns "" when none does.
	 */
	private String getCustData(String custCode,int col) {
		for (int i=0;i<CustRows.size();i++) {
			Vector TArow=(Vector)CustRows.elementAt(i);
			int mtype=Util.Str2Int((String)TArow.elementAt(2));		// multi type
			if (mtype==2) {
				String str=(String)TArow.elementAt(0);				// code
				if (str.trim().equals(custCode)) return ((String)TArow.elementAt(col)).trim();	
			}
		}
		return "";
	}
	/**
	 * Queries table 34's companion table 33 for subscribers whose code lies between the raw,
	 * untrimmed from and to field texts. Column bounds use operator 3 for the lower limit and 4
	 * for the upper. An empty result counts as failure.
	 */
	private boolean getSubscrs() {
		int ccount=2;
		String[] cs=new String[ccount];
		int[] where=new int[ccount];
		int[] csCols=new int[ccount];
		cs[0]=getFieldText(fcodeFld);		// from
		where[0]=0;							// column: subscriber code
		csCols[0]=3;						// lower bound
		cs[1]=getFieldText(fcodeFld+1);		// to
		where[1]=0;							// column: subscriber code
		csCols[1]=4;						// upper bound
		if (!Dbase.FindMulti(33,csCols,cs,where,true,false,0)) return false;
		SubsRows=(Vector)Dbase.SRows.clone();
		// Clears the shared result after cloning so that a later reader does not pick up these
		// rows by mistake.
		Dbase.SRows=null;
		if (SubsRows.size()<1) return false;
		return true;
	}
	/**
	 * Like getCustData, but it matches on subscriber type KeyType in column 1 of SubsRows.
	 */
	private String getSubsData(String Code,int col) {
		for (int i=0;i<SubsRows.size();i++) {
			Vector TArow=(Vector)SubsRows.elementAt(i);
			int mtype=Util.Str2Int((String)TArow.elementAt(1));		// subscriber type
			if (mtype==KeyType) {
				String str=(String)TArow.elementAt(0);				// code
				if (str.trim().equals(Code)) return ((String)TArow.elementAt(col)).trim();	
			}
		}
		return "";
	}
	public void codeList(int id,int num) {
		if (id==fcodeFld || id==fcodeFld+1) {
			new MyMunList(this,id,num,KeyType);
		}
		else super.codeList(id,num);
	}
	/**
	 * Returns the transactions in table 12 whose customer (column 4), subscriber number (column
	 * 11) and subscriber type (column 12) all equal the arguments, using key columns 3 and 10.
	 */
	private boolean getCustTrans(String Cust,String subsNo,int subsType) {
		int ccount=3;
		String[] cs=new String[ccount];
		int[] where=new int[ccount];
		int[] csCols=new int[ccount];
		int[] keyCols=new int[2];
		cs[0]=Cust;						// customer
		where[0]=4;						// column
		csCols[0]=0;					// equal
		cs[1]=subsNo;					// subscriber number
		where[1]=11;					// column
		csCols[1]=0;					// equal
		cs[2]=Integer.toString(subsType);
		where[2]=12;					// column
		csCols[2]=0;					// equal
		keyCols[0]=3;
		keyCols[1]=10;
		if (!Dbase.FindMulti(12,csCols,cs,where,true,keyCols) ) return false;
		TRrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
	}
	/**
	 * Returns the transactions of subscriber type KeyType dated up to TDate, for CustBalances;
	 * calcBal filters them further by customer and subscriber.
	 */
	private boolean getAllTrans() {
		int ccount=2;
		String[] cs=new String[ccount];
		int[] where=new int[ccount];
		int[] csCols=new int[ccount];
		int[] keyCols=new int[2];
		cs[0]=TDate;			// end date
		where[0]=3;				// column: date
		csCols[0]=4;			// upper bound
		cs[1]=Integer.toString(KeyType);
		where[1]=12;			// column: type
		csCols[1]=0;			// equal
		keyCols[0]=3;
		keyCols[1]=10;
		if (!Dbase.FindMulti(12,csCols,cs,where,true,keyCols) ) return false;
		TRrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
	}
	/**
	 * Selects readings in the subscriber range whose reading number equals Reading. When nothing
	 * is found, operations 3 and 7 still succeed with ReadRows null, so they can list subscribers
	 * who have no reading yet. An empty but successful result fails for every operation.
	 */
	private boolean getReadings() {
		int ccount=3;
		String[] cs=new String[ccount];
		int[] where=new int[ccount];
		int[] csCols=new int[ccount];
		cs[0]=getFieldText(fcodeFld);		// from
		where[0]=2;							// column: subscriber
		csCols[0]=3;						// lower bound
		cs[1]=getFieldText(fcodeFld+1);		// to
		where[1]=2;							// column: subscriber
		csCols[1]=4;						// upper bound
		cs[2]=Reading;
		where[2]=0;							// column: reading number
		csCols[2]=0;						// equal
		ReadRows=null;
		if (!Dbase.FindMulti(34,csCols,cs,where,true,false,3)) {
			if (Oper!=3 && Oper!=7)	return false;		// Oper 3 and 7 go on without readings
		}
		else {
			ReadRows=(Vector)Dbase.SRows.clone();
			Dbase.SRows=null;
			if (ReadRows.size()<1) return false;
		}
		return true;
	}
	/**
	 * Shared builder for operations 0, 3, 4, 5, 6 and 7. It loads the subscriber, multi and
	 * customer caches, plus readings when Oper is positive, then keeps one grid row per subscriber
	 * that passes the type, class, area and reading filters.
	 */
	private void SubscrReport() {
		String str="";
		Vector ReadVector=null;
		if (!getSubscrs()) return;
		if (!getAllMulti()) return;
		if (!getAllCusts()) return;
		if (Oper>0) {
			if (!getReadings()) return;
		}
		JJ.Rows=new Vector();JJ.FRows=new Vector();JJ.Scol=1;
		JJ.Snums=new int[1];JJ.Jcolors=new int[1];
		// The header count must match the setHeader calls below. The class/area line is written
		// only when a filter is set, so the count grows only in that case.
		int rcount=2;		// no. of header rows
		if (!classCode.equals("") || !areaCode.equals("") ) rcount++;
		JJ.initHeader(rcount);
		Balance=0;Debit=0;Credit=0;
		int lines=0;
		for (int i=0;i<SubsRows.size();i++) {
			double Dval=0;
			String payVal="";
			Vector TArow=(Vector)SubsRows.elementAt(i);
			int subsType=Util.Str2Int((String)TArow.elementAt(1));
			// KeyType 0 keeps subscribers of every type.
			if (KeyType>0 && subsType!=KeyType) continue;			// subscriber type
			str=(String)TArow.elementAt(4);							// Class
			if (!classCode.equals("") && !classCode.equals(str)) continue;
			str=(String)TArow.elementAt(5);							// Area
			if (!areaCode.equals("") && !areaCode.equals(str)) continue;
			str=(String)TArow.elementAt(9);						// altered subs no
			// Operations 3, 6 and 7 skip subscribers whose column 9 is "1".
			if ((Oper==3 || Oper==6 || Oper==7) && str.trim().equals("1")) continue;		// skip altered subscribers
			str=(String)TArow.elementAt(0);							// subscriber number
			// Operations 3 and 7 list only subscribers that have no row for the current reading,
			// while 4 to 6 list only those that do. After posting, saveReading therefore removes a
			// subscriber from the next posting list.
			if (Oper==3 && checkReading(str)) continue;		// for postServices
			if (Oper==7 && checkReading(str)) continue;
			if (Oper>=4 && Oper<=6) {
				if (!checkReading(str))	continue;
			}
			ReadVector=null;
			// Rows needing ReadVector (4 to 6) are already known to have a reading. For Oper 7
			// getReading may return null, which the type 98 branch handles.
			if (Oper>=4) ReadVector=getReading(str);
			// In ReadVector, column 4 is the registration flag: Oper 4 needs a registered reading
			// (flag not 0) and Oper 6 needs an unregistered one (flag not 1).
			if (Oper==4 && Util.Str2Int((String)ReadVector.elementAt(4))==0) continue;// not registered yet
			if (Oper==6 && Util.Str2Int((String)ReadVector.elementAt(4))==1) continue;// already registered
			Vector FRow=new Vector();
			for (int col=0;col<colvals[Oper].length;col++) {
				str=(String)TArow.elementAt(colvals[Oper][col][2]);
				if (colvals[Oper][col][3]==90) str=getCustData(str,1);
				else if (colvals[Oper][col][3]==91) str=Integer.toString(lines+1);
				else if (colvals[Oper][col][3]==92) str=getMultiName(str,18+KeyType);
				else if (colvals[Oper][col][3]==93) str=getMultiName(str,12);
				else if (colvals[Oper][col][3]==95) {		// voucher
					str=(String)ReadVector.elementAt(8);
					if (!str.equals("") && Dbase.FindRec(4,str,11,0)) payVal=Util.get_col(Dbase.Find_msg,7);
				}
				else if (colvals[Oper][col][3]==96) {		// voucher value
					str=payVal;
					Debit+=Util.getDouble(str,Util.Decimals);
				}
				else if (colvals[Oper][col][3]==97) {		// previous
					if (Oper==PListR) str=(String)TArow.elementAt(11);			// number
					else str=(String)ReadVector.elementAt(5);						// prevValue
					Dval=Util.getDouble(str,1);
				}
				else if (colvals[Oper][col][3]==98) {		// current
					if (Oper==PListR && ReadVector==null) str="";
					else str=(String)ReadVector.elementAt(6);
					if (Oper==PListR) Dval=0;
					else  Dval=Util.getDouble(str,1)-Dval;		// consumption
				}
				else if (colvals[Oper][col][3]==99) {		// consumption
					if (Oper==PListR) str="";
					else str=Util.ConvDouble(Dval,1);		// consumption
					Balance+=Util.getDouble(str,Util.Decimals);
				}
				FRow.addElement(str);
			}
			// Stores a per-row value chosen by KeyType in JJ.Snums; other types leave the grown
			// slot at 0.
			if (KeyType==1) addtoSnumsArr(lines,61);			// persons
			else if (KeyType==2) addtoSnumsArr(lines,162);		// institutions
			else if (KeyType==3) addtoSnumsArr(lines,163);		// contacts
			int colr=0;
			// Colour 1 marks readings that are not yet registered, and also every row in the
			// services list (Oper 3).
			if (ReadVector!=null && Util.Str2Int((String)ReadVector.elementAt(4))==0) colr=1;		// not registered yet
			if (Oper==3) colr=1;			// for postServices
			addtoColsArr(lines,colr);
			JJ.FRows.addElement(getRow(FRow));
			JJ.Rows.addElement(getRow(FRow));
			lines++;
		}
		if (lines==0) {
			Util.showError(Util.get_umsg(119));		// no data
			return;
		}
		// Only Oper 5 gets a totals row. readingsTotal places the consumption total under the type
		// 99 column and Debit under the type 96 column.
		if (Oper==5) {		// totals row
			readingsTotal();
			addtoSnumsArr(lines,0);
			addtoColsArr(lines,2);
			lines++;
		}
		JJ.RowCount=lines;
		str=Util.get_msg(titles[Oper]);
		// The subscriber-type suffix is left out of the services posting title.
		if (KeyType>0 && Oper!=3) str+=" / "+Util.get_msg(614+KeyType);
		int rn=0;
		JJ.setHeader(str,rn++);
		str="";
		if (!classCode.equals("")) {
			str+=getMultiName(classCode,18+KeyType);
		}
		if (!areaCode.equals("")) {
			if (!classCode.equals("")) str+=" / ";
			str+=getMultiName(areaCode,12);				// 12=area
		}
		if (!str.equals("")) JJ.setHeader(str,rn++);
		// Third header line: the reading number alone for Oper 7, or the reading number with its
		// from/to dates for 4 to 6; operations up to 3 get an empty line.
		if (Oper==PListR) str=Util.get_msg(630)+" : "+Reading;
		else if (Oper>3) {
			str=Util.get_msg(630)+" : "+Reading;
			str+="   "+Util.get_msg(157)+" : "+getFieldText(fdateFld);
			str+="   "+Util.get_msg(158)+" : "+getFieldText(fdateFld+1);
		}
		else str="";
		JJ.setHeader(str,rn++);
		JJ.drawList();
		JJ.choice_f.select(3);
		return;
	}
	/**
	 * Finds the subscriber FCode, takes its customer from column 2, loads that customer's
	 * transactions for this subscriber and type, and loads every voucher. Transactions dated
	 * before FDate are folded into an opening balance, and those in [FDate, TDate] become rows
	 * with a running balance.
	 */
	private void StatementOfAccount() {
		if (!getAllMulti() ) return;
		if (!Dbase.FindRec(33,FCode,KeyType,0)) return;				// find subscriber
		String Cust=Util.get_col(Dbase.Find_msg,2);
		if (!getCustTrans(Cust,FCode,KeyType)) return;
		if (!Dbase.FindRec(4,"",0,0)) return;
		VCHrows=(Vector)Dbase.SRows.clone();
		JJ.Rows=new Vector();JJ.FRows=new Vector();JJ.Scol=1;
		JJ.Snums=new int[1];JJ.Jcolors=new int[1];
		int rcount=3;
		JJ.initHeader(rcount);
		int lines=0;
		for (int i=0;i<TRrows.size();i++) {
			Vector TArow=(Vector)TRrows.elementAt(i);
			String str=(String)TArow.elementAt(3);				// date
			// Only transactions dated up to TDate are considered; later ones add nothing, not even
			// to the balance.
			if (!Util.CodeAbove(str,TDate)) {
				str=(String)TArow.elementAt(1);					// voucher number
				int vnum=Util.Str2Int(str);
				int vrow=getVoucher((String)TArow.elementAt(0),vnum);
				if (vrow<0) continue;
				Vector FArow=(Vector)VCHrows.elementAt(vrow);
				String Vcurr=(String)FArow.elementAt(5);		// voucher currency
				if (!Vcurr.equals(RCurr) && !AllCurr) continue;
				str=(String)FArow.elementAt(6);					// voucher rate
				// For a foreign-currency voucher, the voucher rate is divided by the report
				// currency's rate on the transaction date when the report currency is not the base
				// currency. For example, voucher rate 4.0 and report rate 2.0 give 2.0, so 50.00
				// becomes 100.00.
				double Vrate=Util.getDouble(str,Util.MaxDecimals);
				str=(String)TArow.elementAt(5);					// value
				double val=Util.getDouble(str,Util.Decimals);
				if (!Vcurr.equals(RCurr)) {
					if (!RCurr.equals(Util.MyProj.BaseCurr) ) {
						str=(String)TArow.elementAt(3);				// date
						str=Util.getSavedDate(str);
						String RATS=MM.getRate(RCurr,str);		// derive rate
						Vrate/=Util.getDouble(RATS,Util.MaxDecimals);	// divide by report currency rate
					}
				}
				if (!Vcurr.equals(RCurr)) val=val*Vrate;
				val=Util.getDouble(val,Util.Decimals);
				str=(String)TArow.elementAt(3);
				// Transactions dated before FDate only move the opening balance: a positive column
				// 7 adds to it, any other value subtracts.
				if (Util.CodeAbove(FDate,str)) {
					if (Util.Str2Int((String)TArow.elementAt(7))>0) 
						Balance+=val;
					else Balance-=val;
				}
				else {
					if (lines==0) {
						addInitBal();
						lines++;
					}
					Vector FRow=new Vector();
					for (int col=0;col<colvals[Oper].length;col++) {
						str=(String)TArow.elementAt(colvals[Oper][col][2]);
						int rets=colvals[Oper][col][3];
						int sign=Util.Str2Int((String)TArow.elementAt(7));
						// Type 92 fills the debit cell when the sign is not positive, and type 93
						// fills the credit cell when the sign is not zero.
						if (rets==92) {
							if (sign>0) str="";
							else str=Util.ConvDouble(val,Util.Decimals);
						}
						else if (rets==93) {
							if (sign==0) str="";
							else str=Util.ConvDouble(val,Util.Decimals);
						}
						else if (rets==94) {
							// Type 94 updates the running Balance and the Debit/Credit totals,
							// then shows Balance multiplied by CRsign.
							if (sign>0) {
								Balance+=val;
								Credit+=val;
							}
							else {
								Balance-=val;
								Debit+=val;
							}
							str=Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
						}
						else if (colvals[Oper][col][3]==6) {		// date
							str=Util.getSavedDate(str);
						}
						else if (colvals[Oper][col][3]==91) {		// get type
							// The transaction type becomes its message text, and the row's Snums
							// entry comes from MM.getTypeScr for that type.
							int type=Util.Str2Int(str);
							str=MM.getTypeMsg(type);
							addtoSnumsArr(lines,MM.getTypeScr(type));
							addtoColsArr(lines,0);						// black
						}
						else if (colvals[Oper][col][3]==95) {		// remarks
							// An empty remark is replaced by column 3 of the voucher row.
							if (str.trim().equals("") ) {
								str=(String)FArow.elementAt(3);			// voucher date
							}
						}
						FRow.addElement(str);
					}
					addtoColsArr(lines,0);						// black
					JJ.FRows.addElement(getRow(FRow));
					JJ.Rows.addElement(getRow(FRow));
					lines++;
				}
			}
		}
		// When no transaction falls in range but earlier ones leave a non-zero balance, the
		// statement still shows the opening-balance row.
		if (lines==0 && !Util.zeroDouble(Balance)) {		// add initial balance
			addInitBal();
			lines++;
		}
		if (lines==0) {
			Util.showError(Util.get_umsg(119));		// no data
			return;
		}
		// The totals row takes the next line index, with colour 1 and Snums 0.
		AccStTotal();
		addtoSnumsArr(lines,0);
		addtoColsArr(lines,1);
		lines++;
		JJ.RowCount=lines;
		String title=Util.get_msg(titles[Oper]);
		// The title ends with the customer name from table 1, when found, followed by the customer
		// code in brackets.
		if (KeyType>0) title+=" / "+Util.get_msg(614+KeyType)+" : ";
		if (Dbase.FindRec(1,Cust,0,0)) title+=Util.get_col(Dbase.Find_msg,1);	// customer name
		title+="["+Cust+"]";
		JJ.setHeader(title,0);
		String str=Util.get_msg(157)+" : "+Util.getSavedDate(FDate);
		str+=" - "+Util.get_msg(158)+" : "+Util.getSavedDate(TDate);
		JJ.setHeader(str,1);
		if (Dbase.FindRec(10,RCurr,0,0)) {
			str=Util.get_msg(8)+" : ";
			String CURRD=Util.get_col(Dbase.Find_msg,1);		// currency definition
			str+=CURRD;
		}
		else str="";
		JJ.setHeader(str,2);
		JJ.drawList();
		JJ.choice_f.select(3);
		return;
	}
	/**
	 * Builds a row with Balance × CRsign at index 5 and message 172 at index 6, the balance and
	 * remarks positions in colvals[1]; the other cells stay empty. It is always grid row 0, so its
	 * Snums and colour are written at index 0.
	 */
	private void addInitBal() {
		Vector FRow=new Vector();
		for (int i=0;i<JJ.Grid.length;i++) {
			String str="";
			if (i==3 || i==4) str="";
			else if (i==5) str=Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
			else if (i==6) str=Util.get_msg(172);		// previous balance
			FRow.addElement(str);
		}
		JJ.FRows.addElement(getRow(FRow));
		JJ.Rows.addElement(getRow(FRow));
		addtoSnumsArr(0,0);
		addtoColsArr(0,0);						// black
	}
	/**
	 * The cells line up with colvals[1]: message 69 sits under Quantity, then Debit, Credit and
	 * Balance × CRsign under their own columns.
	 */
	private void AccStTotal() {
		String[] astrs={"","",Util.get_msg(69),Util.ConvDouble(Debit,Util.Decimals),Util.ConvDouble(Credit,Util.Decimals),Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals),""};
		Vector FRow=new Vector();
		for (int i=0;i<astrs.length;i++) FRow.addElement(astrs[i]);
		JJ.FRows.addElement(getRow(FRow));
		JJ.Rows.addElement(getRow(FRow));
	}
	/**
	 * Lists each subscriber that passes the type, class and area filters and has a non-zero net
	 * balance from transactions up to TDate. A failure in any of the four loaders reports no data.
	 */
	private void CustBalances() {
		String str="";
		if (!getSubscrs() || !getAllMulti() || !getAllCusts() || !getAllTrans()) {
			Util.showError(Util.get_umsg(119));		// none
			return;
		}
		if (!Dbase.FindRec(4,"",0,0)) return;
		VCHrows=(Vector)Dbase.SRows.clone();
		JJ.Rows=new Vector();JJ.FRows=new Vector();JJ.Scol=1;
		JJ.Snums=new int[1];JJ.Jcolors=new int[1];
		int rcount=3;
		JJ.initHeader(rcount);
		int lines=0;
		for (int i=0;i<SubsRows.size();i++) {
			Vector TArow=(Vector)SubsRows.elementAt(i);
			int subsType=Util.Str2Int((String)TArow.elementAt(1));
			if (KeyType>0 && subsType!=KeyType) continue;
			str=(String)TArow.elementAt(4);							// Class
			if (!classCode.equals("") && !classCode.equals(str)) continue;
			str=(String)TArow.elementAt(5);							// Area
			if (!areaCode.equals("") && !areaCode.equals(str)) continue;
			String Cust=(String)TArow.elementAt(2);					// customer
			String subsCode=(String)TArow.elementAt(0);
			// calcBal also adds this subscriber's net amount to the Debit, Credit and Balance
			// totals.
			String subsBal=calcBal(Cust,subsCode);
			double dval=Util.getDouble(subsBal,Util.Decimals);
			if (Util.zeroDouble(dval) ) continue;
			Vector FRow=new Vector();
			FRow.addElement(Integer.toString(lines+1));		// row number
			FRow.addElement(subsCode);
			FRow.addElement(Cust);
			str=getCustData(Cust,1);			// name
			FRow.addElement(str);
			// A negative balance goes to the debit column as a positive number with colour 0; a
			// positive one goes to credit with colour 1.
			if (dval<0) {
				FRow.addElement(Util.ConvDouble(dval*-1,Util.Decimals) );
				FRow.addElement("");
				addtoColsArr(lines,0);
			}
			else if (dval>0) {
				FRow.addElement("");
				FRow.addElement(Util.ConvDouble(dval,Util.Decimals) );
				addtoColsArr(lines,1);
			}
			else {
				FRow.addElement("0.0");
				FRow.addElement("0.0");
				addtoColsArr(lines,0);
			}
			// Cells are built by hand and must stay in colvals[2] order: row number, code,
			// customer, name, debit, credit, subscriber column 3, customer column 6, area name,
			// class name.
			FRow.addElement((String)TArow.elementAt(3));	// phone
			FRow.addElement(getCustData(Cust,6));			// LNCode
			str=getMultiName((String)TArow.elementAt(5),12);// area
			FRow.addElement(str);
			str=getMultiName((String)TArow.elementAt(4),18+KeyType);// class
			FRow.addElement(str);
			addtoSnumsArr(lines,0);
			JJ.FRows.addElement(getRow(FRow));
			JJ.Rows.addElement(getRow(FRow));
			lines++;
		}
		if (lines==0) {
			Util.showError(Util.get_umsg(119));		// no data
			return;
		}
		BalanceTotal();
		// The totals row gets colour 2 but no Snums entry.
		addtoColsArr(lines++,2);
		JJ.RowCount=lines;
		String title=Util.get_msg(titles[Oper]);
		// The TDate suffix appears in the title only when KeyType is positive.
		if (KeyType>0) {		// get - Tsubs type
			title+=" / "+Util.get_msg(614+KeyType);
			str=title+" / "+Util.get_msg(250)+" : "+Util.getSavedDate(TDate);		// up to date
			title=str;
		}
		JJ.setHeader(title,0);
		str="";
		if (!classCode.equals("")) {
			str+=getMultiName(classCode,18+KeyType);
		}
		if (!areaCode.equals("")) {
			if (!classCode.equals("")) str+=" / ";
			str+=getMultiName(areaCode,12);			// 12=area
		}
		JJ.setHeader(str,1);
		if (Dbase.FindRec(10,RCurr,0,0)) {
			str=Util.get_msg(8)+" : ";
			String CURRD=Util.get_col(Dbase.Find_msg,1);		// currency definition
			str+=CURRD;
		}
		else str="";
		JJ.setHeader(str,2);
		JJ.drawList();
		JJ.choice_f.select(3);
		return;
	}
	/**
	 * Sums the transactions of one customer, subscriber and KeyType, in RCurr, adding values with
	 * a positive sign and subtracting the rest. The net amount goes to the totals: for example,
	 * +30 and −50 give −20, so Debit rises by 20 and Balance falls by 20.
	 */
	private String calcBal(String Cust,String subsCode) {
		double itemBal=0;
		String str="";
		for (int i=0;i<TRrows.size();i++) {
			Vector TArow=(Vector)TRrows.elementAt(i);
			if (!((String)TArow.elementAt(4)).equals(Cust) ) continue;	// customer
			str=(String)TArow.elementAt(11);						// subscr number
			if (!str.trim().equals(subsCode) ) continue;				
			str=(String)TArow.elementAt(12);						// type
			int subsType=Util.Str2Int(str);
			if (subsType!=KeyType) continue;
			str=(String)TArow.elementAt(1);					// voucher number
			int vnum=Util.Str2Int(str);
			str=(String)TArow.elementAt(0);					// voucher type
			String Vtype=str;
			str=(String)TArow.elementAt(7);					// debit/credit
			int sign=Util.Str2Int(str);
			str=(String)TArow.elementAt(5);					// value
			double val=Util.getDouble(str,Util.Decimals);
			int vrow=getVoucher(Vtype,vnum);
			if (vrow<0) continue;
			Vector FArow=(Vector)VCHrows.elementAt(vrow);
			String Vcurr=(String)FArow.elementAt(5);		// voucher currency
			String Vrate=(String)FArow.elementAt(6);		// voucher rate
			if (!Vcurr.equals(RCurr) && !AllCurr) continue;
			if (!Vcurr.equals(RCurr)) {
				// Foreign amounts are multiplied by the voucher rate and then divided by the
				// report currency's rate on the transaction date when RCurr is not the base
				// currency. For example, 50 × 4.0 / 2.0 gives 100.
				val=val*Util.getDouble(Vrate,Util.MaxDecimals);
				if (!RCurr.equals(Util.MyProj.BaseCurr) ) {
					str=(String)TArow.elementAt(3);				// date
					str=Util.getSavedDate(str);
					String RATS=MM.getRate(RCurr,str);			// derive rate
					val=val/Util.getDouble(RATS,Util.MaxDecimals);
				}
			}
			if (sign>0) itemBal+=val;
			else itemBal-=val;
		}
		if (itemBal<0) Debit+=itemBal*-1;
		else Credit+=itemBal;
		Balance+=itemBal;
		str=Util.ConvDouble(itemBal,Util.Decimals);
		return str;
	}
	/**
	 * Ten cells matching colvals[2]: message 69 under the name column, then Debit and Credit.
	 */
	private void BalanceTotal() {
		String[] astrs={"","","",Util.get_msg(69),Util.ConvDouble(Debit,Util.Decimals),Util.ConvDouble(Credit,Util.Decimals),"","","",""};
		Vector FRow=new Vector();
		for (int i=0;i<astrs.length;i++) FRow.addElement(astrs[i]);
		JJ.FRows.addElement(getRow(FRow));
		JJ.Rows.addElement(getRow(FRow));
	}	
	/**
	 * Scans TRrows from the end and returns column 3 of the last row for Cust, or "" when there is
	 * none.
	 */
	private String getLastTrans(String Cust) {		// get last date if transaction for customer
		for (int i=TRrows.size()-1;i>=0;i--) {
			Vector TArow=(Vector)TRrows.elementAt(i);
			if (((String)TArow.elementAt(4)).equals(Cust)) 
				return (String)TArow.elementAt(3);
		}
		return "";
	}
	/**
	 * Lists subscribers that have no row for the current reading, as a multi-select grid. If any
	 * rows are listed, it turns the next button into the posting action. Mdata is created
	 * afterwards; it is only needed when that button is pressed.
	 */
	public void postServices() {
		JJ.multiList=true;
		SubscrReport();
		if (JJ.RowCount==0) return;
		JJ.prev_b.hide();
		JJ.next_b.setLabel(Util.get_msg(629));		// post services
		JJ.next_b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {postSelected();} });
		Mdata=new MyMunData(MM, KeyType);
	}
	/**
	 * After confirmation, saves one invoice per listed subscriber from its service items at their
	 * prices, stores the voucher in that subscriber's reading row, and finally writes the reading
	 * header.
	 */
	private void postSelected() {
		int i=0;
		String str="",Item="",desc="";
		if (!Util.getyesno(Util.get_umsg(209),0)) return;		// are you sure
		// Hiding the button stops the same list from being posted twice.
		JJ.next_b.hide();
		for (i=0;i<JJ.getRowCount();i++) {
			SCode=JJ.getColValue(i,1);
			String bCode=JJ.getColValue(i,2);		// bill account
			// Column 1 of the grid row is the subscriber code and column 2 the bill account;
			// subscribers whose column 9 is "1" are skipped.
			str=getSubsData(SCode,9);		// altered subs no % =1
			if (str.equals("1")) continue;
			Vector FRows=new Vector();
			double total=0;
			int lnum=0;
			// Items are numbered from 0 until getInvItem returns "". Each becomes one invoice line
			// with quantity 1.0 and its price as both unit price and line total, in the base
			// currency.
			while (true) {
				Item=Mdata.getInvItem(SCode,lnum);
				if (Item.equals("") ) break;
				if (Dbase.FindRec(2,Item,0,0)) desc=Util.get_col(Dbase.Find_msg,1);		// Item description
				double dval=Mdata.getInvItemPrice(SCode,lnum);				// SubsNo,itemNum
				total+=dval;
				Vector FRow=new Vector();
				FRow.addElement(Item);
				FRow.addElement(desc);											// item description
				FRow.addElement("1.0");											// quantity
				str=Util.ConvDouble(dval,Util.Decimals);
				FRow.addElement(str);
				FRow.addElement(str);
				FRow.addElement(Util.MyProj.BaseCurr);							// currency
				FRow.addElement("");									// temporary item number
				FRows.addElement(FRow);
				lnum++;
			}
			// Subscribers without items get no invoice and no reading row.
			if (lnum==0) continue;
			MySaveInvoice MI=new MySaveInvoice(MM,11,FRows,0.0,bCode);
			MI.VType=VType;
			MI.InvDate=Util.setSavedDate(Util.setDateStr(1) );
			MI.InvTime=Util.getTime();
			MI.Snum=SCode;
			MI.SType=KeyType;
			MI.Rem=getFieldText(readFld+1);
			// getInvSerial never returns an empty string, so charAt(0) always has a character to
			// read.
			MI.serChar=getInvSerial().charAt(0);
			MI.CostC=CostC;
			MI.saveInv();				// save invoice to Dbase
			Voucher=MI.Voucher;
			saveReading();			// write voucher to readings file
			// Colour 0 marks the row as posted on screen.
			JJ.Jcolors[i]=0;
			JJ.fireTableDataChanged();
		}
		saveReadingPage();
		exitScreen(0);
		// After the loop, i equals the row count, so i-1 selects the last row.
		JJ.selectRow(i-1);
		return;
	}
	/**
	 * Inserts or updates the reading row for Reading and SCode with today's date, registration
	 * flag 1 and the new Voucher. The flag is what the Oper 4 and Oper 6 filters in SubscrReport
	 * test.
	 */
	public void saveReading() {
		int ccount=5;
		String[] cs=new String[ccount];
		int[] csCols=new int[ccount];
		cs[0]=Reading;				// reading number
		csCols[0]=0;				// col 0
		cs[1]=SCode;				// subscriber
		csCols[1]=2;				// col 2
		cs[2]=Util.setSavedDate(Util.setDateStr(1) );					// reading date
		csCols[2]=3;				// col 3
		cs[3]=Integer.toString(1).trim();// registration
		csCols[3]=4;				// col 4
		cs[4]=Voucher;				// voucher
		csCols[4]=8;				// col 8
		if (findReading(SCode)) Dbase.UpdateRec(34,cs,csCols,KeyType,0,2,SCode);
		else Dbase.InsertRec(34,cs,csCols,KeyType,0);
	}
	/**
	 * Returns false at once when no readings were loaded for operations 3 and 7, so every
	 * subscriber counts as unread. A row matches when column 2 equals Snum exactly, column 1
	 * equals KeyType and the trimmed column 0 equals Reading.
	 */
	public boolean checkReading(String Snum) {		// check if reading exists for this type
		if (ReadRows==null && (Oper==3 || Oper==7)) return false;		// for services and reports
		for (int i=0;i<ReadRows.size();i++) {
			Vector TArow=(Vector)ReadRows.elementAt(i);
			if (((String)TArow.elementAt(2)).equals(Snum) ) {
				String str=(String)TArow.elementAt(1);	// subscriber type
				int stype=Util.Str2Int(str);
				str=(String)TArow.elementAt(0);			// reading number
				if (stype==KeyType && str.trim().equals(Reading)) return true;
			}
		}
		return false;
	}
	/**
	 * Uses the same matching rule as checkReading but returns the matching row, or null when the
	 * readings were not loaded or no row matches.
	 */
	public Vector getReading(String Snum) {		// get the subscriber's row for the current reading
		if (ReadRows==null) return null;
		String Cmp=Reading;
		for (int i=0;i<ReadRows.size();i++) {
			Vector TArow=(Vector)ReadRows.elementAt(i);
			if (((String)TArow.elementAt(2)).equals(Snum) ) {
				String str=(String)TArow.elementAt(1);	// subscriber type
				int stype=Util.Str2Int(str);
				str=(String)TArow.elementAt(0);			// reading number
				if (stype==KeyType && str.trim().equals(Cmp)) return TArow;	
			}
		}
		return null;
	}
	/**
	 * Writes the reading header to table 35 with the dates and remarks taken from the last OK
	 * press, updating the existing record or inserting a new one.
	 */
	public void saveReadingPage() {
		int ccount=6;
		String[] cs=new String[ccount];
		int[] csCols=new int[ccount];
		cs[0]=Reading;				// reading number
		csCols[0]=0;				// col 0
		cs[1]=FDate;				// from date
		csCols[1]=2;				// col 2
		cs[2]=TDate;				// to date
		csCols[2]=3;				// col 3
		cs[3]=RegDate;				// registration date
		csCols[3]=4;				// col 4
		cs[4]=PayDate;				// payment date
		csCols[4]=5;				// col 5
		cs[5]=getFieldText(readFld+1);		// remarks
		csCols[5]=6;				// col 6
		if (Dbase.FindRec(35,Reading,KeyType,0)) Dbase.UpdateRec(35,cs,csCols,KeyType,0);
		else Dbase.InsertRec(35,cs,csCols,KeyType,0);
	}
	/**
	 * When a reading already exists for KeyType, the field shows the latest reading number itself,
	 * not a following one. Otherwise it starts from a zero-filled code of width Fdef[27][6] passed
	 * through inc_code.
	 */
	public void getLastReading() {
		String str="";
		if (Dbase.findLast(35,KeyType,'0') ) {
			str=Util.get_col(Dbase.Find_msg,0);		// last reading number
		}
		else {
			str=Util.fillString('0',Dbase.Fdef[27][6]);
			str=Util.inc_code(str.trim());
		}
		setFieldText(str,readFld);
		Reading=str;
	}
	public boolean findReading(String subsNo) {
		String[] cs={Reading,Integer.toString(KeyType).trim(),subsNo};		// the services subscriber
		int[] valCols={0,1,2};							// columns to compare
		int[] csCols={0,0,0};							// equal
		// On success, Dbase.Find_msg holds the matched reading row, and postSelectedWE reads its
		// columns straight after this call.
		return Dbase.FindMulti(34,csCols,cs,valCols,false);
	}
	/**
	 * Replaces the first action listener of the print button with printSelected; this assumes the
	 * grid has installed at least one listener.
	 */
	private void PrintInvoices() {
		SubscrReport();
		if (JJ.RowCount==0) return;
		ActionListener[] Actionls=JJ.print_b.getActionListeners();
		JJ.print_b.removeActionListener(Actionls[0]);
		JJ.print_b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {printSelected();} });
	}
	private void printSelected() {
		MyVoucherPrint MVI=new MyVoucherPrint(this, MM, 0);		// print invoice
		MVI.start();
	}
	/**
	 * Same setup as postServices, but it lists subscribers with an unregistered reading and posts
	 * metered consumption.
	 */
	public void postUtilities() {
		JJ.multiList=true;
		SubscrReport();
		if (JJ.RowCount==0) return;
		JJ.prev_b.hide();
		JJ.next_b.setLabel(Util.get_msg(629));		// post utilities
		JJ.next_b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {postSelectedWE();} });
		Mdata=new MyMunData(MM, KeyType);
	}
	/**
	 * For each listed subscriber with a reading row, prices the metered quantity and saves an
	 * invoice. It then registers the reading, copies the previous and current meter values into
	 * the subscriber record and lets Mdata update the meter.
	 */
	private void postSelectedWE() {
		int i=0;
		String str="",Item="",desc="";
		if (!Util.getyesno(Util.get_umsg(209),0)) return;		// are you sure
		JJ.next_b.hide();
		double inQty=0;
		Mdata.Reading=Reading;
		for (i=0;i<JJ.getRowCount();i++) {
			SCode=JJ.getColValue(i,1);
			String bCode=JJ.getColValue(i,2);		// bill account
			str=getSubsData(SCode,9);	// altered subs no. = 1
			if (str.equals("1")) continue;
			if (!findReading(SCode)) continue;	// has no meter
			Vector FRows=new Vector();
			// The meter values and quantity must be read from Find_msg right after findReading,
			// because the item loop's FindRec calls overwrite it.
			String PrevVal=Util.get_col(Dbase.Find_msg,5);
			String CurrVal=Util.get_col(Dbase.Find_msg,6);
			str=Util.get_col(Dbase.Find_msg,9);		// reading
			// The quantity is the reading's column 9 plus any extra quantity, raised to the
			// minimum consumption. For example, 8 with extra 0 and minimum 10 gives 10; at price
			// 2.5 with STotal 0 the total is 25.
			inQty=Util.getDouble(str,Util.Decimals)+Mdata.getXtraQnty(SCode);
			double minQty=Mdata.getMinCons(SCode);
			if (minQty>inQty) inQty=minQty;
			Mdata.getServicePrice(SCode,inQty);
			double Sprice=Mdata.SPrice;
			double total=Mdata.STotal;
			if (Util.zeroDouble(total)) total=inQty*Sprice;
			int lnum=0;
			while (true) {
				Item=Mdata.getInvItem(SCode,lnum);
				if (Item.equals("") ) break;
				if (Dbase.FindRec(2,Item,0,0)) desc=Util.get_col(Dbase.Find_msg,1);		// Item description
				// Only item 0 is charged by consumption, at Sprice and the computed total. Later
				// items are fixed lines with quantity 1 and their own price as the total.
				double dval=Sprice;
				if (lnum>0)  dval=Mdata.getInvItemPrice(SCode,lnum);					// SubsNo,itemNum
				Vector FRow=new Vector();
				FRow.addElement(Item);
				FRow.addElement(desc);		// item description
				if (lnum>0) inQty=1;		// fixed item budget consumption
				FRow.addElement(Util.ConvDouble(inQty,Util.Decimals));
				FRow.addElement(Util.ConvDouble(dval,Util.Decimals));
				if (lnum>0) total=inQty*dval;
				FRow.addElement(Util.ConvDouble(total,Util.Decimals));
				FRow.addElement(Util.MyProj.BaseCurr);	// currency
				FRow.addElement("");						// temporary item number
				FRows.addElement(FRow);
				lnum++;
			}
			if (lnum==0) continue;
			MySaveInvoice MI=new MySaveInvoice(MM,11,FRows,0.0,bCode);
			MI.VType=VType;
			MI.InvDate=Util.setSavedDate(Util.setDateStr(1) );
			MI.InvTime=Util.getTime();
			MI.Snum=SCode;
			MI.SType=KeyType;
			MI.Rem=getFieldText(readFld+1);
			MI.serChar=getInvSerial().charAt(0);
			MI.CostC=CostC;
			MI.saveInv();				// save invoice to Dbase
			Voucher=MI.Voucher;
			saveReading();			// write voucher to readings file
			updateReadings(PrevVal,CurrVal);
			Mdata.updateMeterCh(SCode);
			JJ.Jcolors[i]=0;
			JJ.fireTableDataChanged();
		}
		saveReadingPage();
		exitScreen(0);
		JJ.selectRow(i-1);
		return;
	}
	/**
	 * Writes the previous and current meter values into columns 10 and 11 of subscriber SCode in
	 * table 33, but only when that record is found.
	 */
	public void updateReadings(String PrevVal,String CurrVal) {
		int ccount=3;
		String[] cs=new String[ccount];
		int[] csCols=new int[ccount];
		cs[0]=SCode;				// main record
		csCols[0]=0;
		cs[1]=PrevVal;				// previous value
		csCols[1]=10;				// col 10
		cs[2]=CurrVal;				// current value
		csCols[2]=11;				// col 11
		if (!Dbase.FindRec(33,SCode,KeyType,0)) return;
		Dbase.UpdateRec(33,cs,csCols,KeyType,0);
	}
	/**
	 * Reads column 3 of table 40's "MUN" record for type 64+KeyType and falls back to "0" when the
	 * record or value is missing.
	 */
	private String getInvSerial() {
		String serChar="";
		if (Dbase.FindRec(40,"MUN",64+KeyType,0)) serChar=Util.get_col(Dbase.Find_msg,3);
		if (serChar.trim().equals("") ) serChar="0";
		return serChar;
	}
	/**
	 * Lists every reading in the screen's date and subscriber ranges, one row per reading, with
	 * bill account and name taken from the subscriber and customer caches. It ends with a totals
	 * row for the balance and payment columns.
	 */
	private void ReadingsReport() {
		String str="";
		if (!getSubscrs()) return;
		if (!getAllMulti()) return;
		if (!getAllCusts()) return;
		if (!getReadingsFTD()) return;
		JJ.Rows=new Vector();JJ.FRows=new Vector();JJ.Scol=3;		// date
		JJ.Snums=new int[1];JJ.Jcolors=new int[1];
		int rcount=2;		// no. of header rows
		JJ.initHeader(rcount);
		Balance=0;Debit=0;Credit=0;
		int lines=0;
		for (int i=0;i<ReadRows.size();i++) {
			Vector TArow=(Vector)ReadRows.elementAt(i);
			int subsType=Util.Str2Int((String)TArow.elementAt(1));
			// Subscriber types are compared by their last digit, so type 12 matches KeyType 2; any
			// type above 10 also shows message 673 instead of the reading number in column 2.
			if (subsType%10!=KeyType) continue;			// subscriber type
			SCode=(String)TArow.elementAt(2);
			String bCode=getSubsData(SCode,2);
			String Class=getSubsData(SCode,4);
			if (!classCode.equals("") && !classCode.equals(Class)) continue;
			String Area=getSubsData(SCode,5);
			if (!areaCode.equals("") && !areaCode.equals(Area)) continue;
			Vector FRow=new Vector();
			String payVal="";
			for (int col=0;col<colvals[Oper].length;col++) {
				str=(String)TArow.elementAt(colvals[Oper][col][2]);
				if (col==2 && subsType>10) str=Util.get_msg(673);			// house
				if (colvals[Oper][col][3]==91) str=Integer.toString(lines+1);
				else if (colvals[Oper][col][3]==92) str=Util.getSavedDate(str);		// date
				else if (colvals[Oper][col][3]==93) str=bCode;		// bill account
				else if (colvals[Oper][col][3]==94) str=getCustData(bCode,1); // name
				else if (colvals[Oper][col][3]==95) {
					// Type 95 keeps the raw column 9 value and adds it to Balance for the totals
					// row.
					Balance+=Util.getDouble(str,Util.Decimals);
				}
				else if (colvals[Oper][col][3]==96) {		// voucher
					str=(String)TArow.elementAt(8);
					if (!str.equals("") && Dbase.FindRec(4,str,11,0)) payVal=Util.get_col(Dbase.Find_msg,7);
				}
				else if (colvals[Oper][col][3]==97) {		// voucher value
					str=payVal;
					Debit+=Util.getDouble(str,Util.Decimals);
				}
				FRow.addElement(str);
			}
			if (KeyType==1) addtoSnumsArr(lines,61);			// persons
			else if (KeyType==2) addtoSnumsArr(lines,162);		// institutions
			else if (KeyType==3) addtoSnumsArr(lines,163);		// contacts
			int colr=0;
			// Colour 1 marks readings whose registration flag (column 4) is 0.
			if (Util.Str2Int((String)TArow.elementAt(4))==0) colr=1;		// not registered yet
			addtoColsArr(lines,colr);
			JJ.FRows.addElement(getRow(FRow));
			JJ.Rows.addElement(getRow(FRow));
			lines++;
		}
		if (lines==0) {
			Util.showError(Util.get_umsg(119));		// no data
			return;
		}
		readingsTotal();
		addtoSnumsArr(lines,0);
		addtoColsArr(lines,2);
		lines++;
		JJ.RowCount=lines;
		str=Util.get_msg(titles[Oper]);
		if (KeyType>0) str+=" / "+Util.get_msg(614+KeyType);
		int rn=0;
		JJ.setHeader(str,rn++);
		str="";
		if (!classCode.equals("")) {
			str+=getMultiName(classCode,18+KeyType);
		}
		if (!areaCode.equals("")) {
			if (!classCode.equals("")) str+=" / ";
			str+=getMultiName(areaCode,12);				// 12=area
		}
		JJ.setHeader(str,rn++);
		JJ.drawList();
		JJ.choice_f.select(5);
		return;
	}
	/**
	 * Selects readings whose date (column 3) lies between the from and to dates and whose
	 * subscriber (column 2) lies in the code range, using key columns 3 and 2. An empty result
	 * counts as failure.
	 */
	private boolean getReadingsFTD() {
		int ccount=4;
		String[] cs=new String[ccount];
		int[] where=new int[ccount];
		int[] csCols=new int[ccount];
		int[] keyCols=new int[2];
		cs[0]=Util.setSavedDate(getFieldText(fdateFld) );	// from
		where[0]=3;						// column: date
		csCols[0]=3;					// lower bound
		cs[1]=Util.setSavedDate(getFieldText(fdateFld+1) );// to		
		where[1]=3;						// column: date
		csCols[1]=4;					// upper bound
		cs[2]=getFieldText(fcodeFld);	// from
		where[2]=2;						// column: subscriber
		csCols[2]=3;					// lower bound
		cs[3]=getFieldText(fcodeFld+1);	// to
		where[3]=2;						// column: subscriber
		csCols[3]=4;					// upper bound
		keyCols[0]=3;
		keyCols[1]=2;
		ReadRows=null;
		if (!Dbase.FindMulti(34,csCols,cs,where,true,keyCols)) return false;
		ReadRows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		if (ReadRows.size()<1) return false;
		return true;
	}
	/**
	 * Leaves the first length−4 cells empty and puts message 69, Balance, a blank and Debit in the
	 * last four. For 11 columns these land at indexes 7 to 10, where the Balance and voucher-value
	 * columns of operations 5 and 8 sit.
	 */
	private void readingsTotal() {
		Vector FRow=new Vector();
		for (int i=0;i<colvals[Oper].length-4;i++) FRow.addElement("");
		FRow.addElement(Util.get_msg(69));
		FRow.addElement(Util.ConvDouble(Balance,1));
		FRow.addElement("");
		FRow.addElement(Util.ConvDouble(Debit,1));
		JJ.FRows.addElement(getRow(FRow));
		JJ.Rows.addElement(getRow(FRow));
	}
}

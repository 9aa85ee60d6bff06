/*
 * Builds one of four stock screens chosen by Rnum: 0 lists stocks for price changes, 1 and 2 copy
 * stocks from a second database, and 3 lists stocks with no transactions for deletion. The
 * constructor builds the filter fields from sdef. OkButton reads the filters, sets up the JList
 * columns from colvals[Rnum] and starts a thread whose run calls endScreen, which dispatches to
 * SPriceChange, importStocks or DeleteStocks. For imports, entering the database field calls
 * setDbaseVars, which leaves the remote database open until importStocks has read from it. In
 * modes 1 to 3, handleEnter toggles row marks, and the list's next button runs postChanges on the
 * marked rows.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Implements Runnable so that the list is built by endScreen on its own thread, started from
 * OkButton just before the screen exits.
 */
public class MyReport14 extends Screen implements Runnable,MyDefs {

	Thread   thread;
	/**
	 * Indexes into the screen's field list. fcodeFld, fdateFld, currFld and fvalueFld are also
	 * read at index+1 for the second value of their pair.
	 */
	final int    serverF		= 0;
	final int    dbaseF			= 1;
	final int    fcodeFld		= 2;
	final int    tcodeFld		= 3;
	final int    classFld		= 4;
	final int    showzFld		= 6;
	final int    fdateFld		= 7;
	final int    currFld		= 9;
	final int    smanFld		= 11;
	final int    costcFld		= 13;
	final int    fvalueFld		= 15;
	final int    modelFld		= 17;
	final int    colorFld		= 19;

	/**
	 * Mode selector, 0 to 3, used to index titles and colvals and to choose the branch in
	 * endScreen, handleEnter and postChanges.
	 */
	int          Rnum			= 0;

	int          titles[]	 	= {734, 0, 0, 0, 0};

	      /**
	       * One table per mode, one entry per list column: grid width, message id, source column
	       * of the stock row, and a type code. The row builders act on type 91 (running row
	       * number), 99 (getMultiName) and 100 (getUnitName); any other type shows the source
	       * value as it is.
	       */
	      int colvals[][][] = {
	    	{{6,62,0,91},{15,1,0,2},{25,12,1,0},{10,786,6,4},{10,787,6,4},{5,8,7,2},{7,132,0,100}},
		    {{6,62,0,91},{13,1,0,2},{25,12,1,0},{10,561,6,4},{7,562,7,2},{10,11,6,4},{7,563,7,2}},
	    	{{6,62,0,91},{13,1,0,2},{25,12,1,0},{10,561,6,4},{7,562,7,2},{10,11,6,4},{7,563,7,2}},
		    {{6,62,0,91},{15,1,0,2},{25,12,1,0},{10,7,4,4},{5,8,5,2},{10,11,6,4},{5,8,7,2},{8,65,8,4},{8,123,9,4}}};
	     
	      /**
	       * Row 0 holds screen-wide settings (column 1 becomes Tsize); each later row builds one
	       * Field. Column 13 passes through MM.checkSdef and, when positive, indexes Dbase.Fdef.
	       * Column 3 equal to 32 is the marker that initFields sets and initFields2 tests.
	       */
	      int sdef[][] = {{39, 16, 0, 150, 150, 177, 177, 177}, 
	                      {10, 1, 25, 0, 214,0,0,0,0,0,0,0,0,0}, 
	                      {10, 2, 15, 0,  55,0,0,0,0,0,0,0,0,0},
	                      {10, 3,  8, 9, 159,2,0,1,0,0,0,0,0,3},
	                      {25, 3,  8, 9, 160,2,0,1,0,0,0,0,0,3},
	                      {10, 4,  5, 9,   3,0,0,0,0,0,0,0,0,1004},
	                      {17, 4, 13,12,   0,0,1,0,0,0,0,0,0,0}, 
	                      {15, 5,  3,20, 453,0,0,0,0,0,0,0,0,0}, 
	                      {10, 6, 10, 6,157,0,0,0,0,0,0,0,0,5},
	                      {25, 6, 10, 6,158,0,0,0,0,0,0,0,0,1}, 
	                      {10, 7,  3, 9,  8,0,0,1,0,0,0,0,0,9},
	                      {35, 7,  3,20,161,0,0,1,0,0,0,0,0,0}, 
	                      {10, 8,  5, 9,353,0,0,1,0,0,0,0,0,1008},
	                      {17, 8, 13,12,  0,0,1,0,0,0,0,0,0,0}, 
	                      {10, 9,  5, 9,298,0,0,0,0,0,0,0,0,1009},
	                      {17, 9, 13,12,  0,0,1,0,0,0,0,0,0,0}, 	                      
	                      {10,10, 11, 4,686,0,0,0,0,0,0,0,0,0},
	                      {30,10, 11, 4,687,0,0,0,0,0,0,0,0,0}, 	                      
	                      {10,11,  5, 9,789,0,0,0,0,0,0,0,0,1026},
	                      {17,11, 13,12,  0,0,1,0,0,0,0,0,0,0},
	                      {10,12,  5, 9,540,0,0,0,0,0,0,0,0,1032},
	                      {17,12, 13,12,  0,0,1,0,0,0,0,0,0,0}};

	JList JJ;
	boolean Ftime		= true;
	boolean byCostC		= false;

	boolean AllCurr		= true;
	boolean showZero	= false;
	boolean byClass		= false;

	/**
	 * Filter values taken from the screen by OkButton; FCode/TCode and FDate/TDate bound the code
	 * and date ranges.
	 */
	String  FCode,TCode,FDate,TDate,RCurr,costCode="",classCode="";
	String  Codes[];
	double  Credit,Debit,Balance,Disc,Fvalue,Tvalue;
	Vector  TRrows;
	Vector  VCHrows;
	Vector  AccCodes;
	/**
	 * Stock rows from the last stock query; in import modes they come from the remote database.
	 */
	Vector  STKrows;
	Vector  multiRows;
	/**
	 * Unit rows loaded by getAllUnits; in import modes these are remote rows, and postChanges
	 * copies them into the local table 9.
	 */
	Vector  unitRows;

	/**
	 * Connection settings: the local ones are saved by saveDbaseVars in import modes, and the
	 * remote ones are filled from the screen by setDbaseVars.
	 */
	String remoteDB;
	String localDB;
	String remoteDBpsw;
	String localDBpsw;	 
	String remoteServer;
	String localServer;	 	
	/**
	 * Raw stock rows kept in the same order as the list rows, so that postChanges can pair
	 * newRows[i] with JJ.Jcolors[i].
	 */
	Vector newRows;

	/**
	 * initFields must fill Contents before showScreen displays it, and initFields2 writes the
	 * default texts only after the fields exist.
	 */
	public MyReport14(MyMenu menu,int ii) {
		super(menu);

		Rnum 		= ii ;
		HHtype		= 1;
		Tsize		= sdef[0][1];
		FNcolor		= Util.MyProj.Fcolor1;
		BKcolor		= Util.MyProj.Bcolor2;

		initScreen(Util);
		initFields();
		showScreen(0);
	
		this.setTitle(Util.get_msg(titles[Rnum]));
		RCurr		= Util.MyProj.BaseCurr;
		initFields2();
		Disc		= 0;
		Balance		= Debit		= Credit	= Tvalue	= Fvalue	= 0;
	}

	/**
	 * The thread's run calls endScreen and then drops the thread reference through stop.
	 */
	public void start() {
		thread = new Thread(this);
		thread.start();
	}
	public void stop() {
		thread = null;
	}

	public void run() {
		endScreen();
		stop();
	}

	public void initFields() {

		// Normalise every field's column 13 first, because the width lookup and the edit-button
		// test below read it.
		for (int i=1;i<sdef.length;i++) {
			sdef[i][13]	= MM.checkSdef(sdef[i][13]);
		}
		// Rnum is always below 4, so rows 8 and later always get the marker. The loop at the next
		// block then resets their column 1 to 1.
		if (Rnum < 4) for (int i=8;i<sdef.length;i++) sdef[i][3] = 32;
		// Only the import modes keep the server and database fields. The local connection is saved
		// here, before setDbaseVars can switch away from it.
		if ((Rnum==1)||(Rnum==2)) {
			saveDbaseVars();
		} else {
			sdef[1][3]	= sdef[2][3] = 32;
		}
		for (int i=1;i<sdef.length;i++) {
			if (sdef[i][3] == 32) { sdef[i][1]=1; } 
		}

		// Mode 3 also marks row 7, which backs showzFld.
		if (Rnum==3) sdef[7][3]=32;

		// Both code fields take their width from the database definition of the code column that
		// column 13 names (7 or 3).
		if (sdef[3][13]== 7)  sdef[3][2]     = sdef[4][2]     = Dbase.Fdef[7][6];
		else if (sdef[3][13]== 3) sdef[3][2]     = sdef[4][2]     = Dbase.Fdef[3][6];

		for (int i=1;i<sdef.length;i++) {
			int   ic	= sdef[i][13];
			boolean ebutt = false;
			// A field gets an edit button only when its column 13 refers to a Fdef entry whose
			// column 4 is positive.
			if ((ic > 0)&&(Dbase.Fdef[ic][4] > 0)) { ebutt=true; }
			Contents.addElement(new Field(this,Util,i,ebutt,sdef));
		}
	}

	public void initFields2() {

		for (int i=0;i<Fcount;i++) getField(i).clearField();
		// Fills the to-code with 'Z' to the field width, so the default range runs to the end of
		// the codes; for example, width 8 gives "ZZZZZZZZ".
		if (sdef[4][3] != 32) setFieldText(Util.fillString('Z',sdef[4][2]),3);
		if (sdef[10][3] != 32) {
			setFieldText(Util.MyProj.BaseCurr,9);
			setFieldText("1",10);
		}
		// Wide default value range, so that no row is excluded by value unless the user narrows
		// it.
		setFieldText("-9999999.0",fvalueFld);
		setFieldText("9999999.0",fvalueFld+1);
		setFieldText("1",showzFld);
	}

	public void OkButton() {
		// Every failed check returns before exitScreen, so the screen stays open for correction.
		// Import modes need a working remote connection; setDbaseVars clears remoteDB when it
		// fails.
		if (
				    ((Rnum == 1) || (Rnum == 2))
					&&
					(remoteServer == null || remoteDB == null || remoteServer.equals("") || remoteDB.equals(""))
			) {
				return;
		}
		FCode 				= getFieldText(fcodeFld).trim();
		TCode 				= getFieldText(fcodeFld+1).trim();
		// A read-only to-code field means a single code, so the range collapses to FCode..FCode.
		if (!getField(3).isEditable()) {
			TCode = FCode;
		}
		if (Util.CodeAbove(FCode,TCode)) return;
		
		RCurr 		= getFieldText(currFld);
		// A "1" in the field after currFld selects all currencies.
		if (getFieldText(currFld+1).equals("1")) AllCurr = true;
				else AllCurr = false;

		FDate		= Util.setSavedDate(getFieldText(fdateFld));
		TDate		= Util.setSavedDate(getFieldText(fdateFld+1));

		if (Util.CodeAbove(FDate,TDate)) return;

		String str = getFieldText(costcFld).trim();
		if (!str.equals("")) {
			costCode = str;
			byCostC  = true;
		}
		str = getFieldText(classFld).trim();
		if (!str.equals("")) {
			classCode = str;
			byClass   = true;
		}
		// showZero stays false unless the field can be edited and holds something other than "0";
		// initFields2 puts "1" there.
		if (
				(getField(showzFld).isEditable())
				&&
				(!(getFieldText(showzFld).trim()).equals("0"))
			)
				showZero = true;
		Fvalue		= Util.getDouble(getFieldText(fvalueFld),Util.MaxDecimals);
		Tvalue		= Util.getDouble(getFieldText(fvalueFld+1),Util.MaxDecimals);
		JJ			= new JList(MM,null,0,0);
		JJ.JTitle	= Util.get_msg(titles[Rnum]);

		// Modes 1 to 3 show a multi-selection list whose marks drive postChanges.
		if ((Rnum>=1) && (Rnum<=3))
				JJ.multiList = true;
		int len 	= colvals[Rnum].length;
		JJ.Grid 	= new int[len];
		JJ.Msgs 	= new int[len];
		JJ.ColNums	= new int[len];
		for (int i=0;i<len;i++) {
			JJ.Grid[i] 		= colvals[Rnum][i][0];
			JJ.Msgs[i] 		= colvals[Rnum][i][1];
			JJ.ColNums[i]	= colvals[Rnum][i][2];
		}
		// Only Grid and Msgs are reversed; ColNums keeps its order, and the row builders read it
		// at Grid.length-i-1 to match.
		if (Mode>0) {
			JJ.Grid	= Util.rev_int_arr(JJ.Grid);
			JJ.Msgs	= Util.rev_int_arr(JJ.Msgs);
		}
		// The thread is started before exitScreen, so the list is built while the filter screen
		// closes.
		start();
		exitScreen(0);
	}

	public void endScreen() {

		switch (Rnum) {
			case 0 : SPriceChange();break;
			case 1 : 
			case 2 : importStocks();break;
			case 3 : DeleteStocks();break;
		}
		// The screen is set as the list's caller only when rows were produced.
		if (JJ.RowCount>0) JJ.CallerO = this;
	}

	/**
	 * Linear search on trimmed column 0. The given code is not trimmed, so callers must pass it
	 * trimmed; returns -1 when no row matches.
	 */
	private int getStock(String code) {
		for (int i=0;i<STKrows.size();i++) {
			Vector vv = (Vector) STKrows.elementAt(i);
			if ((((String) vv.elementAt(0)).trim()).equals(code)) return i;
		}
		return -1;
	}
	private String getStockName(String code) {
		for (int i=0;i<STKrows.size();i++) {
			Vector vv = (Vector) STKrows.elementAt(i);
			if ((((String) vv.elementAt(0)).trim()).equals(code))
						return ((String) vv.elementAt(1)).trim();
		}
		return "";
	}
	/**
	 * Copies the FindRec result out of the shared Dbase.SRows and then nulls SRows so that the
	 * next query starts clean. Returns false, leaving multiRows unchanged, when FindRec fails.
	 */
	private boolean getMulti() {
		if (!Dbase.FindRec(0,"",0,0)) {
			return false;
		}
		multiRows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
	}
	/**
	 * Matches column 0 against the id and column 2 against the type, and returns the trimmed name
	 * from column 1, or "" when nothing matches.
	 */
	public String getMultiName(String miid,int type) {

		for (int i=0;i< multiRows.size();i++) {
			Vector vv = (Vector) multiRows.elementAt(i);
			int j = Util.Str2Int((String)vv.elementAt(2));
			if ((((String) vv.elementAt(0)).trim()).equals(miid.trim()) && (j==type))
					return ((String) vv.elementAt(1)).trim();
		}
		return "";
	}
	/**
	 * Always returns true. When the query fails, unitRows keeps its old value (null at first), and
	 * getUnit and getUnitName then return null and "".
	 */
	private boolean getAllUnits() {
		if (Dbase.FindRec(9,"",1,0)) {
			unitRows=(Vector)Dbase.SRows.clone();
			Dbase.SRows=null;
		}
		return true;
	}
	/**
	 * Returns the first unit row of this stock whose column 2 equals type, or null when there is
	 * none.
	 */
	public Vector getUnit(String miid,int type) {
		int i=0;
		if ((unitRows == null) || (unitRows.size()<1)) {
			return null;
		}
		for (i=0;i< unitRows.size();i++) {
			Vector vv = (Vector) unitRows.elementAt(i);
			int j = Util.Str2Int((String)vv.elementAt(2));
			if ((((String) vv.elementAt(0)).trim()).equals(miid.trim()) && (j==type))
					return vv;
		}
		return null;
	}
	/**
	 * For example, type 1002 matches unit type 2 and returns column 4, while type 2 returns column
	 * 3.
	 */
	public String getUnitName(String miid,int type) {
		// types of 1000 and above ask for the alternate name column
		int alt=0;
		if (type>=1000) {
			type = type - 1000;
			alt = 1;
		}
		if ((unitRows == null) || (unitRows.size()<1)) {
			return "";
		}
		for (int i=0;i< unitRows.size();i++) {
			Vector vv = (Vector) unitRows.elementAt(i);
			int j = Util.Str2Int((String)vv.elementAt(2));
			if ((((String) vv.elementAt(0)).trim()).equals(miid.trim()) && (j==type))
					if (alt!=0)
							return ((String) vv.elementAt(4)).trim();
					else
							return ((String) vv.elementAt(3)).trim();
		}
		return "";
	}
	/**
	 * Filters table 5 on the code range and, when dates is true, also on the date range, using the
	 * same 3/4 pairing that the stock queries use for FCode/TCode. TRrows is null when the query
	 * fails.
	 */
	public boolean getAllSTrans(boolean dates) {
		TRrows	  = null;
		int nf    = 2;
		if (dates) nf+=2;
		String[] fclds	  = new String[nf];
		int[] fdefs	  = new int[nf];
		int[] fnums	  = new int[nf];
		fclds[0]      = FCode; 
		fclds[1]      = TCode;
		fdefs[0]  	  = fdefs[1] = 3;
		fnums[0]      = 3;
		fnums[1]      = 4;
		if (dates) {
			fdefs[2]      = fdefs[3] = 12;
			fclds[2]      = FDate; 
			fclds[3]      = TDate;
			fnums[2]      = 3;
			fnums[3]      = 4;
		}
		int[] sopts   = {12,27,0};

		if (!Dbase.FindMulti(5,fnums,fclds,fdefs,true,sopts)) return false;
		TRrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
	}
	/**
	 * True when no loaded transaction row has ccode in column 3, and also when no transactions
	 * were loaded.
	 */
	private boolean checkStrans(String ccode) {
		if (TRrows == null) return true;
		for (int i=0;i<TRrows.size();i++) 
			if (((String) ((Vector) TRrows.elementAt(i)).elementAt(3)).trim().equals(ccode)) return false;
		return true;
	}
	/**
	 * Copies a row, reversing it when Mode>0; for example, [a,b,c] becomes [c,b,a] to match the
	 * reversed Grid.
	 */
	private Vector getRow(Vector vv) {
		Vector row = new Vector();
		int line=0;
		for (int i=0;i<vv.size();i++) {
			if (Mode>0) line=vv.size()-i-1;
			else line = i;
			row.addElement(vv.elementAt(line));
		}
		return row;
	}

	/**
	 * Callers pass 0, 1, 2 … in order, so growth adds one slot at the old length. For example,
	 * length 1 and ind 1 gives a new array of length 2 with num at [1].
	 */
	private void addtoSnumsArr(int ind,int num) {
		if (ind < JJ.Snums.length) {
			JJ.Snums[ind] = num;
			return;
		} else {
			int i  = 0;
			int[] Arr1 = new int[ind+1];
			for (i=0;i<JJ.Snums.length;i++)	Arr1[i] = JJ.Snums[i];
			Arr1[i] = num;
			JJ.Snums = new int[ind+1];
			for (i=0;i<JJ.Snums.length;i++)	JJ.Snums[i] = Arr1[i];
		}
	}

	/**
	 * Same growth as addtoSnumsArr. The values stored here become the row marks that handleEnter
	 * flips and postChanges reads.
	 */
	private void addtoColsArr(int ind,int num) {
		if (ind < JJ.Jcolors.length) {
			JJ.Jcolors[ind] = num;
			return;
		} else {
			int i  = 0;
			int[] Arr1 = new int[ind+1];
			for (i=0;i<JJ.Jcolors.length;i++)	Arr1[i] = JJ.Jcolors[i];
			Arr1[i] = num;
			JJ.Jcolors = new int[ind+1];
			for (i=0;i<JJ.Jcolors.length;i++)	JJ.Jcolors[i] = Arr1[i];
		}
	}

	public boolean handleEnter(int i,int j,String k) {
		int jj;
		
		if ((Rnum==0)&&(i==1000)) {
			new MyStockPriceCh(MM,JJ);
		} else 
		if ((Rnum>=1)&&(Rnum<=3)&&(i==1000)) {
			// toggle the selection mark of the chosen row
			int row = JJ.tableView.getSelectedRow();
			// SJcolPos gives the index, shared by Jcolors and newRows, that lies behind the
			// selected table row. The mark flips 0↔1 there and is copied into SJcolors for
			// display.
			int col = JJ.SJcolPos[row];
			int tcol = 0;
			if (JJ.Jcolors[col] == 0) tcol = 1;
			JJ.Jcolors[col] = tcol;
			JJ.SJcolors[row] = tcol;
			JJ.removeSelection();
			return true;
		}
		
		// Other list events are consumed; lower numbers are field entries.
		if (i >= 1000) return true;
		setFieldText(k,i,j);
		for (jj=i+1;jj<Fcount;jj++) {
			CurrF = (Field) Contents.elementAt(jj);
			if (CurrF.isEditable()) break;
		}
		selectField(jj);
		// Leaving the database field connects at once; on failure the cursor stays on that field.
		if (i == 1) {
			if (setDbaseVars()) {selectField(i+1);} else {selectField(i);}
			return true;
		}
		// Fields 4 and 13 trigger loadFieldData after entry.
		if ((i==4)||(i==13)) loadFieldData(i,false);
		return true;
	}

	public void SPriceChange() {
		JJ.Scol  = 1;
		JJ.HH	 = this;
		JJ.Fdef  = 1000;
		int len=2,ind=0;

		// A class filter adds a third query condition; the loop below also checks each row's
		// column 3 against it.
		if (byClass) len++;

		String[] fclds	  = new String[len];
		int[] fdefs	  = new int[len];
		int[] fnums	  = new int[len];
		fclds[ind]        = FCode; 
		fdefs[ind]        = 0;
		fnums[ind]        = 3;
		ind++;
		fclds[ind]        = TCode; 
		fdefs[ind]        = 0;
		fnums[ind]        = 4;
		ind++;
		if (byClass) {
			fclds[ind]        = classCode;
			fdefs[ind]        = 3;
			fnums[ind]        = 0;
			ind++;
		}
		// getAllUnits never fails here, so message 119 appears when getMulti or the stock query
		// fails.
		if (
					(!getAllUnits())
					||
					(!getMulti())
					||
					(!Dbase.FindMulti(2,fnums,fclds,fdefs,true,false,0))
			) {
				Util.showError(Util.get_umsg(119));
				return;
		}
		Vector irow = (Vector)Dbase.SRows.clone();
		Dbase.SRows=null;

		JJ.Rows		 = new Vector();
		JJ.FRows	 = new Vector();
		JJ.Snums     = new int[1];
		JJ.Jcolors   = new int[1];
		String Cstr  = "",xstr;
		int jj       =0;
		for (int ii=0;ii<irow.size();ii++) {
			Vector vv = (Vector) irow.elementAt(ii);
			// Rows whose column 2 is above 1 are skipped, so only types 0 and 1 are listed.
			int jj1 = Util.Str2Int((String) vv.elementAt(2));
			if (jj1 >1) continue;
			Cstr = (String) vv.elementAt(3);
			if ((byClass)&&(!Cstr.trim().equals(classCode))) continue;
			Cstr = (String) vv.elementAt(9);
			double dd = Util.getDouble(Cstr,Util.MaxDecimals);
			// A zero in column 9 hides the row unless showZero is set.
			if ((!showZero)&&(Util.zeroDouble(dd))) continue;
			Vector fvec = new Vector();
			// Type 91 numbers only the rows kept; for example, the third kept row shows "3" even
			// when earlier rows were skipped.
			for (int i=0;i<colvals[Rnum].length;i++) {
				int line=0;
				if (Mode>0) line= JJ.Grid.length-i-1;
				else line = i;
				Cstr = (String) vv.elementAt(JJ.ColNums[line]);
				if (colvals[Rnum][line][3] == 91) 	Cstr = Integer.toString(jj+1);
				else if (colvals[Rnum][line][3] == 99) {
						Cstr = getMultiName(Cstr,4);
				} else if (colvals[Rnum][line][3] == 100) 
						Cstr = getUnitName(Cstr,0);
				fvec.addElement(Cstr);
			}			
			JJ.FRows.addElement(fvec);
			JJ.Rows.addElement(fvec);
			addtoSnumsArr(jj,0);
			addtoColsArr(jj,0);
			jj++;
		}
		if (jj==0) {
			Util.showError(Util.get_umsg(119));
			return;
		}
		JJ.RowCount = jj;
		JJ.initHeader(2);
		JJ.setHeader(Util.get_msg(titles[Rnum]),0);
		xstr = Util.get_msg(3) + ": ";
		// The second header line shows the class name from column 1 of the table 0 lookup, or
		// stays empty when the class is not found.
		if (byClass) { 
			if ( Dbase.FindRec(0,classCode,4,0) )
				xstr += Util.get_col(Dbase.Find_msg,1);
			else
				xstr = "";
			JJ.setHeader(xstr,1);
		} else JJ.setHeader("",1);

		if (JJ.RowCount > 0) JJ.drawList();
		JJ.choice_f.select(2);
	}
	public void importStocks() {
		JJ.Scol  = 1;
		JJ.HH	 = this;
		JJ.Fdef  = 1000;
		int len=2,ind=0;

		if (byClass) len++;

		String[] fclds	  = new String[len];
		int[] fdefs	  = new int[len];
		int[] fnums	  = new int[len];
		fclds[ind]        = FCode; 
		fdefs[ind]        = 0;
		fnums[ind]        = 3;
		ind++;
		fclds[ind]        = TCode; 
		fdefs[ind]        = 0;
		fnums[ind]        = 4;
		ind++;
		if (byClass) {
			fclds[ind]        = classCode;
			fdefs[ind]        = 3;
			fnums[ind]        = 0;
			ind++;
		}
		// These reads run against the remote database that setDbaseVars left open. Both the
		// failure path and the success path reopen the local one, so the lookups below see local
		// stocks.
		if (
					(!getAllUnits())
					||
					(!getMulti())
					||
					(!Dbase.FindMulti(2,fnums,fclds,fdefs,true,false,0))
				) {
				Util.showError(Util.get_umsg(119));
				restoreDbaseVars();
				return;
			}
		STKrows = (Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		restoreDbaseVars();
		JJ.Rows		 = new Vector();
		JJ.FRows	 = new Vector();
		JJ.Snums     = new int[1];
		JJ.Jcolors   = new int[1];
		String Cstr  = "",xstr;
		int jj       =0;
		newRows		 = new Vector();
		for (int ii=0;ii<STKrows.size();ii++) {
			Vector vv = (Vector) STKrows.elementAt(ii);
			int jj1 = Util.Str2Int((String) vv.elementAt(2));
			if (jj1 > 1) continue;
			Cstr = (String) vv.elementAt(0);
			if (Cstr.trim().equals("")) continue;
			double dd = 0;
			// stock already present locally: skip on import, or when the price is unchanged
			if (Dbase.FindRec(2,Cstr,0,0)) {
					if (Rnum == 1) continue;
					Cstr = Util.get_col(Dbase.Find_msg,6);
					// Compares the local column 6 with the remote column 6 at Util.Decimals; equal
					// prices drop the stock from the list.
					dd = Util.getDouble(Cstr,Util.Decimals);
					Cstr = (String) vv.elementAt(6);
					double fx = Util.getDouble(Cstr,Util.Decimals);
					if (Util.equalDoubles(dd,fx)) continue;
			}
			Cstr = (String) vv.elementAt(3);
			if ((byClass)&&(!Cstr.trim().equals(classCode))) continue;
			Cstr = (String) vv.elementAt(9);
			dd = Util.getDouble(Cstr,Util.MaxDecimals);
			if ((!showZero)&&(Util.zeroDouble(dd))) continue;
			// Added only after every filter has passed, so newRows stays aligned with the list
			// rows.
			newRows.addElement(vv);
			Vector fvec = new Vector();
			for (int i=0;i<colvals[Rnum].length;i++) {
				int line=0;
				if (Mode>0) line= JJ.Grid.length-i-1;
				else line = i;
				Cstr = (String) vv.elementAt(JJ.ColNums[line]);
				if (colvals[Rnum][line][3] == 91) 	Cstr = Integer.toString(jj+1);
				else if (colvals[Rnum][line][3] == 99) {
						Cstr = getMultiName(Cstr,4);
				} else if (colvals[Rnum][line][3] == 100) 
						Cstr = getUnitName(Cstr,0);
				fvec.addElement(Cstr);
			}			
			JJ.FRows.addElement(fvec);
			JJ.Rows.addElement(fvec);
			addtoSnumsArr(jj,0);
			// Import of new stocks starts unmarked, while price updates start marked.
			if (Rnum == 1) addtoColsArr(jj,0);
			else addtoColsArr(jj,1);
			jj++;
		}
		if (jj==0) {
			Util.showError(Util.get_umsg(119));
			return;
		}
		JJ.RowCount = jj;
		JJ.initHeader(2);
		JJ.setHeader(Util.get_msg(titles[Rnum]),0);
		xstr = Util.get_msg(3) + ": ";
		if (byClass) { 
			if ( Dbase.FindRec(0,classCode,4,0) )
				xstr += Util.get_col(Dbase.Find_msg,1);
			else
				xstr = "";
			JJ.setHeader(xstr,1);
		} else JJ.setHeader("",1);

		if (JJ.RowCount > 0) JJ.drawList();
		JJ.choice_f.select(2);
		// The next button now posts the marked rows; prev is hidden because this list has only
		// this step.
		JJ.next_b.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt) { postChanges(); }});
		
		JJ.prev_b.hide();
		JJ.next_b.setLabel(Util.get_msg(629));
	}

	private void postChanges() {

		Vector vv;
		JJ.next_b.hide();
		Util.wait_frame(true);
		// only rows marked in the list are applied
		for (int i=0;i<newRows.size();i++) {
			// The marks are read by row index, which relies on newRows and Jcolors being filled
			// together.
			if (JJ.Jcolors[i] == 0) continue;
			vv = (Vector) newRows.elementAt(i);
			int jj1 = Util.Str2Int((String) vv.elementAt(2));
			String Cstr = (String) vv.elementAt(0);
			if (Cstr.trim().equals("")) continue;
			// The local lookup is repeated at posting time. A missing stock is inserted together
			// with its unit rows of types 0, 1, 2 …, stopping at the first missing type and after
			// at most 30.
			if ((Rnum<3)&&(!Dbase.FindRec(2,Cstr,0,0))) {
				Dbase.InsertVectorRow(2,vv);
				for (int j=0;j<30;j++) {
					Vector uu  = null;
					if ((uu = getUnit((String) vv.elementAt(0),j)) == null) break;
					Dbase.InsertVectorRow(9,uu);
				}
			} else if (Rnum == 2) {
				// Updates the existing local stock keyed by code (option 0), writing the remote
				// column 6 (option 6), then applies the same pair to each unit type that is
				// present.
				String[] Scode	 = new String[2];
				int[] Sopt		 = new int[2];
				int ii  		 = 0;
				Scode[ii]		 = Cstr;
				Sopt[ii++]       = 0;
				Cstr = (String) vv.elementAt(6);
				Scode[ii]		 = Cstr;
				Sopt[ii++]       = 6;
				Dbase.UpdateRec(2,Scode,Sopt,jj1,0);
				for (int j=0;j<30;j++) {
					Vector uu  = null;
					if ((uu = getUnit(Scode[0],j)) == null) break;
					Dbase.UpdateRec(9,Scode,Sopt,jj1,j+1);
				}
			} else if (Rnum == 3) {
				// Removes the stock's rows from tables 2, 9 and 17 by code and by the type read
				// from column 2.
				Dbase.DeleteRec(2,Cstr,jj1,0);
				Dbase.DeleteRec(9,Cstr,jj1,0);
				Dbase.DeleteRec(17,Cstr,jj1,0);
			}
		}
		JJ.close_jframe();
		Util.wait_frame(false);
	}

	/**
	 * Valid only after saveDbaseVars has run, which happens in the constructor for modes 1 and 2.
	 */
	private void restoreDbaseVars() {
		Dbase.close_dbase();
		Util.DBcode	= localDBpsw;
		Dbase.setServer(localServer);
		Dbase.setDBname(localDB);
		Dbase.open_dbase();
	}
	private void saveDbaseVars() {
		localServer	= Dbase.getServer();
		localDB		= Dbase.getDBname();
		localDBpsw	= Util.DBcode;
	}
 	private boolean setDbaseVars() {
		// The remote password defaults to the local one; for the alias it is the Java setting
		// remote.dbpsw when that is given.
		remoteDBpsw = localDBpsw;
		remoteServer = getFieldText(serverF);
		remoteDB	= getFieldText(dbaseF);

		if (	(remoteServer.equals(""))
				||
				(remoteDB.equals("")) ) 	return false;
		// For an ordinary server, the database is checked first; clearing remoteDB makes OkButton
		// refuse to run.
		if (!remoteServer.equals("albarq")) {
				if (!Dbase.checkDbase(remoteDB, true)) {
					remoteDB = "";
					return false;
				}
		} else {
			// special server alias: the address is looked up and the password comes from the settings
			CheckFtp ckk = new CheckFtp(Dbase.MainDB,Util);
			remoteServer = ckk.getServerIP();
			remoteDBpsw  = System.getProperty("remote.dbpsw", localDBpsw);
		}
		// The local connection is closed here. The remote one stays open until importStocks calls
		// restoreDbaseVars.
		Dbase.close_dbase();
		Util.DBcode	= remoteDBpsw;
		Dbase.setServer(remoteServer);
		Dbase.setDBname(remoteDB);
		// If the remote database will not open, the local one is reopened and remoteDB is cleared.
		if (	(!Dbase.open_dbase())
			) {
			remoteDB = "";
			restoreDbaseVars();
			return false;
		}
		return true;
	}

	public void DeleteStocks() {
		JJ.Scol  = 1;
		JJ.HH	 = this;
		JJ.Fdef  = 1000;
		int len=2,ind=0;

		if (byClass) len++;

		String[] fclds	  = new String[len];
		int[] fdefs	  = new int[len];
		int[] fnums	  = new int[len];
		fclds[ind]        = FCode; 
		fdefs[ind]        = 0;
		fnums[ind]        = 3;
		ind++;
		fclds[ind]        = TCode; 
		fdefs[ind]        = 0;
		fnums[ind]        = 4;
		ind++;
		if (byClass) {
			fclds[ind]        = classCode;
			fdefs[ind]        = 3;
			fnums[ind]        = 0;
			ind++;
		}
		newRows	= new Vector();
		// No unit or multi data is loaded, and colvals[3] has no type 99 or 100 column, so the row
		// builder never needs them.
		if (
					(!Dbase.FindMulti(2,fnums,fclds,fdefs,true,false,0))
				) {
				Util.showError(Util.get_umsg(119));
				return;
			}
		STKrows		 = (Vector)Dbase.SRows.clone();
		Dbase.SRows	 = null;
		JJ.Rows		 = new Vector();
		JJ.FRows	 = new Vector();
		JJ.Snums     = new int[1];
		JJ.Jcolors   = new int[1];
		String Cstr  = "",xstr;
		int jj       = 0;
		for (int ii=0;ii<STKrows.size();ii++) {
			Vector vv = (Vector) STKrows.elementAt(ii);
			int jj1 = Util.Str2Int((String) vv.elementAt(2));
			if (jj1 > 1) continue;
			Cstr = (String) vv.elementAt(3);
			if ((byClass)&&(!Cstr.trim().equals(classCode))) continue;
			Cstr = (String) vv.elementAt(0);
			if (Cstr.trim().equals("")) continue;
			// only stocks without any transactions may be deleted
			if (Dbase.FindRec(0,2005,Cstr,0,0,3,false,null,-1)) continue;
			Vector fvec = new Vector();
			newRows.addElement(vv);
			for (int i=0;i<colvals[Rnum].length;i++) {
				int line=0;
				if (Mode>0) line= JJ.Grid.length-i-1;
				else line = i;
				Cstr = (String) vv.elementAt(JJ.ColNums[line]);
				if (colvals[Rnum][line][3] == 91) 	Cstr = Integer.toString(jj+1);
				else if (colvals[Rnum][line][3] == 99) {
						Cstr = getMultiName(Cstr,4);
				} else if (colvals[Rnum][line][3] == 100) 
						Cstr = getUnitName(Cstr,0);
				fvec.addElement(Cstr);
			}			
			JJ.FRows.addElement(fvec);
			JJ.Rows.addElement(fvec);
			addtoSnumsArr(jj,0);
			// Each deletable stock starts marked, so posting without changes deletes all listed
			// stocks.
			addtoColsArr(jj,1);
			jj++;
		}
		if (jj==0) {
			Util.showError(Util.get_umsg(119));
			return;
		}
		JJ.RowCount = jj;
		JJ.initHeader(2);
		JJ.setHeader(Util.get_msg(titles[Rnum]),0);
		xstr = Util.get_msg(3) + ": ";
		if (byClass) { 
			if ( Dbase.FindRec(0,classCode,4,0) )
				xstr += Util.get_col(Dbase.Find_msg,1);
			else
				xstr = "";
			JJ.setHeader(xstr,1);
		} else JJ.setHeader("",1);

		if (JJ.RowCount > 0) JJ.drawList();
		JJ.choice_f.select(2);
		JJ.next_b.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt) { postChanges(); }});
		
		JJ.prev_b.hide();
		JJ.next_b.setLabel(Util.get_msg(629));
	}

}

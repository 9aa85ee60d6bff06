/*
 * Builds a report-filter screen and passes the entered filters to a report object. startCodeDate
 * reads bits of an option mask to choose which sdef rows are shown and gives each shown row a
 * screen line. It then builds the fields through initFields and pre-fills them from values that
 * Util.MyProj kept from the previous run. handleEnter moves focus and fills description fields
 * from table lookups. OkButton turns the field texts into the instance fields below and saved
 * project state, then calls makeRep, which calls the report's OkButton chosen by the report's
 * runtime class.
 */
import java.util.Vector;

public class MyCodeDate extends Screen implements MyDefs {

	// column 12: 0 shown, 1 hidden, 2 shown on the previous field's line; column 13: table number
	int sdef[][] = {
	{39, 16,0,150,150,177,177,177},
	{10,  1, 6,  9,159,  1,  0,  0,	0, 0, 0, 0, 0, 3},
	{10,  2, 6,  9,160,  1,  0,  0,	0, 0, 0, 0, 0, 3},
	{19,  2, 3, 20,259,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{10,  3, 10,  6,157,  0,  0,  0,	0, 0, 0, 0, 0, 5},
	{10,  4, 10,  6,158,  0,  0,  0,	0, 0, 0, 0, 0, 1},
	{10,  4, 10, 6, 74,  0,  0,  0,	0, 0, 0, 0, 0, 1},
	{10,  4, 15,21,249,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{10,  5, 3,  9,  8,  0,  0,  1,	0, 0, 0, 0, 0, 9},
	{19,  6, 3, 20,161,  0,  0, 1,	0, 0, 0, 0, 0, 0},
	{10,  7, 15,21,118,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{10,  8, 5, 9,  3,  0,  0,  0,	0, 0, 0, 0, 0, 1002},
	{17,  8, 18, 12,  0,  0, 1,  0,	0, 0, 0, 0, 0, 0},
	{10,  9, 5, 9,298,  0,  0,  0,	0, 0, 0, 0, 0, 1009},
	{17,  9, 18, 12,  0,  0, 1,  0,	0, 0, 0, 0, 0, 0},
	{15, 10, 3, 20,453,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{15, 11, 3, 20,515,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{10, 12, 6,  9, 10,  3, 0, 0,	0, 0, 0, 0, 0, 5},
	{10, 13, 15,21,353,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{10, 14, 15,21,361,  0,  0,  0,	0, 0, 0, 0, 0, 0},
	{10, 15, 5, 9,789,  0,  0,  0,	0, 0, 0, 0, 0, 1026},
	{10, 16, 5, 9,540,  0,  0,  0,	0, 0, 0, 0, 0, 1032},
	{10, 17, 5, 9, 14,  0,  0, 0,	0, 0, 0, 0, 0, 1002},
	{17, 17,18, 12,  0,  0, 1,  0,	0, 0, 0, 0, 0, 0},
	};
	
	/**
	 * Filter results that OkButton sets before makeRep runs; the report reads them from this
	 * object.
	 */
	boolean AllCurr=true, byVoucher=false, byStore=false, byClass=false; 
	boolean byCostC=false, showZero=false, ByAlpha=false, bySman=false, byUser=false;
	boolean isService=false, showModel=false, showCustClass=false;
	String FCode, TCode, FDate, TDate;
	String RCurr=""; 
	String storeCode="", costCode="";
	String[] Users;
	String classCode="",  CustCode="", smanCode="", userCode="", modelCode="", colorCode="";
	String custClass="";
	/**
	 * classTP is the lookup table for the class field: 2 by default, 4 or 5 when option bit 8 is
	 * set.
	 */
	int TrType=0, Period=30, classTP;
	Object Rep=null;
	
	/**
	 * Indexes into Contents; field n is built from sdef row n+1, so currFld 7 uses sdef[8].
	 */
	final int byVch=2;
	final int d2dFld=3;
	final int currFld=7;
	final int onedFld=5;
	final int transFld=6;
	final int storeFld=9;
	final int byclassF=10;
	final int costcFld=12;
	final int showzFld=14;
	final int alphaFld=15;
	final int custFld=16;
	final int smanFld=17;
	final int userFld=18;
	final int modelFld=19;
	final int colorFld=20;
	final int custclassF=21;

	public MyCodeDate (Object rep, MyMenu menu, int opt, boolean isSer) {
		super(menu);
		Rep=rep;
		isService=isSer;
		startCodeDate(opt);
	}

	public MyCodeDate (Object rep, MyMenu menu, int opt, boolean isSer, boolean model) {
		super(menu);
		Rep=rep;
		isService=isSer;
		showModel=model;
		startCodeDate(opt);
	}

	public MyCodeDate (Object rep, MyMenu menu, int opt, boolean isSer, boolean model, boolean custCl) {
		super(menu);
		Rep=rep;
		isService=isSer;
		showModel=model;
		showCustClass=custCl;
		startCodeDate(opt);
	}

	public MyCodeDate (Object rep, MyMenu menu, int opt) {
		super(menu);
		Rep=rep;
		startCodeDate(opt);
	}
	
	/**
	 * Values of 70000 or more mean the same options with the window not shown, e.g. 70003 runs as
	 * 3 without a window. All bits together sum to 65535, so subtracting 70000 never clears a real
	 * bit.
	 */
	public void startCodeDate (int opt) {
		boolean showW=true;
		if(opt >= 70000) { opt=opt-70000; showW=false; }
		HHtype =1;
		Tsize =15;
		classTP=2;
		FNcolor=Util.MyProj.Fcolor1;
		BKcolor=Util.MyProj.Bcolor2;

		// Each table number in column 13 is replaced by what MM.checkSdef returns before any row
		// reads it.
		for(int i=1; i<sdef.length; i++) {
			sdef[i][13]=MM.checkSdef(sdef[i][13]);
		}

		// The customer class code and its name share one line when shown.
		if(showCustClass) { sdef[22][12]=0; sdef[23][12]=2;}
		else sdef[23][12]=sdef[22][12]=1;
		
		if((opt & 32768) > 0) sdef[19][12]=0;
		else sdef[19][12]=1;
		
		if((opt & 16384) > 0) sdef[18][12]=0;
		else sdef[18][12]=1;
		
		if((opt & 8192) > 0) sdef[17][12]=0;
		else sdef[17][12]=1;
		
		if((opt & 4096) > 0) sdef[16][12]=0;
		else sdef[16][12]=1;
		
		if((opt & 2048) > 0) sdef[15][12]=0;
		else sdef[15][12]=1;
		
		// Bit 1024 shows only the from-code; bit 1 shows both ends of the range; with neither,
		// both stay hidden and OkButton uses the full range.
		if((opt & 1024) > 0) {
			sdef[1][12]=0;
			sdef[2][12]=1;
		}
		else if((opt & 1) > 0) {
			sdef[2][12]=sdef[1][12]=0;
		}
		else sdef[2][12]=sdef[1][12]=1;

		if((opt & 2) > 0) sdef[5][12]=sdef[4][12]=0;
		else sdef[5][12]=sdef[4][12]=1;

		if((opt & 4) > 0) sdef[9][12]=sdef[8][12]=0;
		else sdef[9][12]=sdef[8][12]=1;
		// Bit 8 switches the code fields and the class field to other tables; the service branch
		// always hides model and color.
		if((opt & 8) > 0) {
			if(isService) {
				sdef[2][13]=sdef[1][13]=4;
				classTP=5;
				sdef[11][13]=55;
				sdef[20][12]=1;
				sdef[21][12]=1;
			}
			else {
				sdef[2][13]=sdef[1][13]=3;
				classTP=4;
				sdef[11][13]=54;
				if(!MM.getInvOption(8)) sdef[20][12]=1; // model not in use
				if(!MM.getInvOption(9)) sdef[21][12]=1; // color not in use
			}
		}
		else {
			sdef[2][13]=sdef[1][13]=7;
			sdef[20][12]=1;
			sdef[21][12]=1;
		}

		if(!showModel) sdef[20][12]=sdef[21][12]=1;

		if((opt & 16) > 0) sdef[6][12]=0;
		else sdef[6][12]=1;
		
		if((opt & 32) > 0) sdef[7][12]=0;
		else sdef[7][12]=1;
		
		if((opt & 64) > 0) sdef[3][12]=0;
		else sdef[3][12]=1;
		
		// Store, class and cost centre rows are shown only when their bit is set and the lookup
		// table has at least one record.
		if((opt & 128) > 0 && Dbase.FindRec(0, "", 10, 0)) sdef[10][12]=0;
		else sdef[10][12]=1;
		
		if((opt & 256) > 0 && Dbase.FindRec(0, "", classTP, 0)) { sdef[11][12]=0; sdef[12][12]=2; }
		else sdef[12][12]=sdef[11][12]=1;
		
		if((opt & 512) > 0 && Dbase.FindRec(0, "", 9, 0)) { sdef[13][12]=0; sdef[14][12]=2; }
		else sdef[14][12]=sdef[13][12]=1;

		int kk=1;
		for(int i=1; i<sdef.length; i++) {
			if(sdef[i][12] == 0)sdef[i][1]=kk++;
			else if(sdef[i][12] == 2) sdef[i][1]=sdef[i-1][1];
			else sdef[i][1]=1;
		}

		// Code field width comes from the width of the table the codes are drawn from.
		if(sdef[1][13] == 7) sdef[2][2]=sdef[1][2]=Dbase.Fdef[7][6];
		else if(sdef[1][13] == 3) sdef[2][2]=sdef[1][2]=Dbase.Fdef[3][6];

		initScreen(Util);
		initFields();
		
		if(showW) {
			showScreen(300);
			show();
			selectField(0);
		}

		// Fields are cleared even when the window is not shown, so all text set below comes only
		// from saved state.
		for(int i=0; i<Fcount; i++) getField(i).clearField();
		
		String hi="";
		// Without a saved range from the same options, the to-code is filled with 'Z' to the code
		// width so the range covers every code.
		if((opt & 1) > 0) {
			hi=Util.fillString('Z',sdef[1][2]);
			if(Util.MyProj.PrevOpt == opt) {
				getField(0).setText(Util.MyProj.Code1);
				getField(1).setText(Util.MyProj.Code2);
			}
			else getField(1).setText(hi);
		}
		if((opt & 2) > 0) {
			if(!Util.MyProj.Date1.equals("")) {
				getField(3).setText(Util.MyProj.Date1);
				getField(4).setText(Util.MyProj.Date2);
			}
			else {
				// With no saved dates, a gap under 31 days between the current field dates moves
				// the start back three months, one month per decMonthS call.
				String dd1=Util.setSavedDate(getFieldText(3).trim());
				String dd2=Util.setSavedDate(getFieldText(4).trim());
				int diff=Util.dateDifference(dd1, dd2, true);
				if(diff < 31) {
					for(int i=0; i<3; i++) dd1=Util.decMonthS(dd1);
					setFieldText(Util.getSavedDate(dd1), 3);
				}
			}
		}
		if((opt & 4) > 0) {
			// Field 8 set to "1" makes OkButton set AllCurr to true.
			setFieldText(Util.MyProj.BaseCurr, 7);
			setFieldText("1", 8);
		}
		if((opt & 16) > 0) { 
			if(!Util.MyProj.Date0.equals("")) getField(5).setText(Util.MyProj.Date0);
		}
		if((opt & 32) > 0) { 
			// The choice list starts with one general entry, so choice n maps to VTypes[n-1] in
			// OkButton.
			CurrF=(Field)Contents.elementAt(6);
			CurrF.addToChoice(Util.get_msg(248));
			for(int k=0; k < VTypes.length; k++) CurrF.addToChoice(MM.getTypeMsg(VTypes[k]));
		}
		// Store names come from column 1 of the table-10 rows in row order; OkButton maps choice n
		// back to row n-1, column 0.
		if((opt & 128) > 0 && !getField(9).isHidden()) { 
			CurrF=(Field)Contents.elementAt(9);
			CurrF.addToChoice(Util.get_msg(330));
			boolean ok=Dbase.FindRec(0, "", 10, 0);
			if(ok) {
				for(int i=0; i<Dbase.SRows.size(); i++) {
					String name=(String)((Vector)Dbase.SRows.elementAt(i)).elementAt(1);
					CurrF.addToChoice(name);
				}
			}
		}
		if( (opt & 1024) > 0 && Util.MyProj.PrevOpt == opt) {
			getField(0).setText(Util.MyProj.Code1);
		}
		
		if( (opt & 8192) > 0) {
			setFieldText(Util.MyProj.FillCode, custFld);
		}

		if( (opt & 16384) > 0) {
			CurrF=(Field)Contents.elementAt(smanFld);
			CurrF.addToChoice(Util.get_msg(358));
			boolean ok=Dbase.FindRec(0, "", 8, 0);
			if(ok) {
				for(int i=0; i<Dbase.SRows.size(); i++) {
					String name=(String)((Vector)Dbase.SRows.elementAt(i)).elementAt(1);
					CurrF.addToChoice(name.trim());
				}
			}
		}
		
		if( (opt & 32768) > 0) {
			CurrF=(Field)Contents.elementAt(userFld);
			CurrF.addToChoice(Util.get_msg(362));
			int cnt=Util.NumOfUsers;
			int ccc=0;
			// The first pass counts users at or below the current level so Users can be sized; the
			// second fills codes in the same order as the names in the choice. The second loop
			// stops at the first empty name.
			for(int i=0; i<cnt; i++) {
				int lev =Util.getUserIntParam(i, 2);
				if(lev <= Util.UserLevel) ccc++;
			}
			Users=new String[ccc];
			ccc=0;
			for(int i=0; i<cnt; i++) {
				int lev =Util.getUserIntParam(i, 2);
				if(lev <= Util.UserLevel) {
					Users[ccc++]=Util.getUserParam(i, 0);
					hi=Util.getUserParam(i, 1);
					if (hi==null || hi.equals("")) break;
					CurrF.addToChoice(hi.trim());
				}
			}
		}
	
		// Saved last so the next call can tell whether the saved codes came from the same options.
		Util.MyProj.PrevOpt=opt;
	}
	
	public void initFields() {
		Field fl;
		for(int i=1; i<sdef.length; i++) {
			// Hidden state moves into column 3 as 32; OkButton tests that value to see which code
			// fields were hidden.
			if(sdef[i][12]==1) sdef[i][3]=32; //invisible
			sdef[i][12]=0;
			int tt=sdef[i][13];
			boolean smallfld=false;
			// A field is small only when it has a table and that table's column 4 in Dbase.Fdef is
			// positive.
			if(tt > 0 && Dbase.Fdef[tt][4] > 0) smallfld=true;
			
			fl=new Field(this, Util, i, smallfld, sdef);

			Contents.add(fl);
		}

	}
	
	//==================================
	@Override
	public boolean handleEnter(int ii, int sr, String code) {
	//==================================
		if(ii >= 1000) {
			// Indexes of 1000 or more are not screen fields; a non-blank code goes straight to the
			// report with row sr, and focus does not move.
			if(!(code.trim()).equals("")) makeRep(code.trim(), sr);
			return true;
		}
		else CurrF=(Field)Contents.elementAt(ii);
		CurrF.setText(code);

		// In single-code mode an empty from-code opens the code list and keeps focus on the field.
		if(code.equals("") && ii == 0 && !getField(ii).isHidden() 
				&& getField(ii+1).isHidden()) {
			codeList(ii, sr);
			return false;
		}
		if(code.equals("") && CurrF.Required) return false;
		// A changed from-code is copied into the to-code, so by default the range is that one
		// code.
		if(ii == 0 && CurrF.Changed) setFieldText(code, ii+1);
		getField(ii).Changed=false;

		// Class, cost centre and customer class codes fill the next field with column 1 of the
		// record found, or blank it when the code is empty or not found.
		if(ii==byclassF) {
			if(!code.equals("") && Dbase.FindRec(0, code, classTP, 0))
				setFieldText(Util.get_col(Dbase.Find_msg, 1), ii+1);
			else setFieldText("", ii+1);
		}
		else if(ii==costcFld) {
			if(!code.equals("") && Dbase.FindRec(0, code, 9, 0))
				setFieldText(Util.get_col(Dbase.Find_msg, 1), ii+1);
			else setFieldText("", ii+1);
		}
		else if(ii==custclassF) {
			if(!code.equals("") && Dbase.FindRec(0, code, 2, 0))
				setFieldText(Util.get_col(Dbase.Find_msg, 1), ii+1);
			else setFieldText("", ii+1);
		}

		int kk;
		// Focus goes to the next editable field; from the last field kk becomes Fcount, one past
		// the last index.
		if(ii < Fcount-1) {
			for(kk=ii+1; kk < Fcount; kk++) {
				CurrF=(Field)Contents.elementAt(kk);
				if (CurrF.isEditable()) break;
			}
		}
		else kk=Fcount;
		selectField(kk);
		
		return true;
	}
	//==================================
	@Override
	public void checkJListSt(int ii, int sr) {
		// Service screens and the class, cost centre, model, color and customer class fields set
		// AllTypes to false; every other field sets it to true.
		if(isService) AllTypes=false;
		else if ((ii==costcFld) || (ii==byclassF) 
			|| (ii == modelFld) || (ii == colorFld) || (ii == custclassF)) AllTypes=false;
		else AllTypes=true;
	}
	//==================================
	@Override
	public void checkJListEn(int ii, int sr) {
		CurrF=(Field)Contents.elementAt(ii);
		// sdef is one row ahead of the field index, so this checks the table of field ii.
		if(sdef[ii+1][13] == 7) MM.filterAccounts(CurrF.Fdef);
	}
   
	//===============================
	@Override
	public void OkButton() {
	//===============================
		FCode=Util.MyProj.Code1=getFieldText(0).trim();
		TCode=Util.MyProj.Code2=getFieldText(1).trim();
		// A shown from-code with a hidden to-code gives a one-code range; a hidden from-code gives
		// the range from spaces to 'Z's at the code width.
		if(sdef[1][3] != 32 && sdef[2][3] == 32) TCode=FCode;
		else if(sdef[1][3] == 32) {
			FCode=Util.fillString(' ',sdef[1][2]);
			TCode=Util.fillString('Z',sdef[1][2]);
		}
		if( Util.CodeAbove(FCode, TCode)) return;
		if(getField(d2dFld).isEditable()) {
			Util.MyProj.Date1=getFieldText(3).trim();
			Util.MyProj.Date2=getFieldText(4).trim();
			FDate=Util.setSavedDate(getFieldText(3).trim());
			TDate=Util.setSavedDate(getFieldText(4).trim());
			if( Util.CodeAbove(FDate, TDate)) return;
		}
		else if(getField(onedFld).isEditable()) {
			// In one-date mode the end date is the entered date and the start comes from
			// Util.setDateStr(3); Date0 keeps the entered text for the next run.
			FDate=Util.setSavedDate(Util.setDateStr(3));
			TDate=Util.setSavedDate(getFieldText(onedFld).trim());
			Util.MyProj.Date0=getFieldText(onedFld).trim();
		}
		// A hidden currency field means the report uses the base currency.
		if (getField(currFld).isHidden()) RCurr=Util.MyProj.BaseCurr;
		else RCurr=getFieldText(currFld).trim();

		if (getFieldText(8).trim().equals("1")) AllCurr=true;
		else AllCurr=false;

		// Choice "0" means all types; any other choice n selects VTypes[n-1], and a blank keeps
		// the previous TrType.
		String hi=getFieldText(transFld).trim();
		if(hi.equals("0")) TrType=0;
		else if(!hi.equals("")) TrType=VTypes[Util.Str2Int(hi)-1];

		if(getFieldText(byVch).trim().equals("1")) byVoucher=true;
		else byVoucher=false;

		hi=getFieldText(byclassF).trim(); // class
		byClass=false;
		classCode="";
		if(!hi.equals("") && Dbase.FindRec(0, hi, classTP, 0)) {
			classCode=hi;
			byClass=true;
		}
		hi=getFieldText(custclassF).trim(); // cust class
		custClass="";
		if(!hi.equals("") && Dbase.FindRec(0, hi, 2, 0)) {
			custClass=hi;
		}

		hi=getFieldText(storeFld).trim(); // store
		byStore=false;
		storeCode="";
		// Choice 0 or blank means no store filter; choice n picks the code in column 0 of table-10
		// row n-1, in the order used to build the list.
		if(!hi.equals("") && !hi.equals("0")) {
			int ii=Util.Str2Int(hi)-1;
			boolean ok=Dbase.FindRec(0, "", 10, 0);
			if(ok) {
				storeCode=(String)((Vector)Dbase.SRows.elementAt(ii)).elementAt(0);
				byStore=true;
			}
		}

		hi=getFieldText(costcFld); // cost center
		byCostC=false;
		costCode="";
		if(!hi.equals("") && Dbase.FindRec(0,hi,9,0)) {
			costCode=hi;
			byCostC=true;
		}
		showZero=false;

		// Show-zero is on only when the field is editable and its text is anything but "0".
		if(getField(showzFld).isEditable() && !getFieldText(showzFld).trim().equals("0")) 
			showZero=true;

		ByAlpha=false;
		hi=getFieldText(alphaFld).trim(); // alphabetical order
		if(!hi.equals("") && hi.equals("1")) ByAlpha=true;	 

		// When the customer field is not editable, the code saved in Util.MyProj.FillCode is used.
		if(getField(custFld).isEditable()) CustCode=getFieldText(custFld);
		else CustCode=Util.MyProj.FillCode;

		bySman=false;
		smanCode="";
		if(getField(smanFld).isEditable()) {
			hi=getFieldText(smanFld).trim(); // sman
			bySman=false;
			smanCode="";
			if(!hi.equals("") && !hi.equals("0")) {
				int ii=Util.Str2Int(hi)-1;
				boolean ok=Dbase.FindRec(0, "", 8, 0);
				if(ok) {
					smanCode=(String)((Vector)Dbase.SRows.elementAt(ii)).elementAt(0);
					bySman=true;
				}
			}
		}
		byUser=false;
		if(getField(userFld).isEditable()) {
			hi=getFieldText(userFld); // user
			// Choice n picks Users[n-1], built in the same order as the user names in the list.
			if(!hi.equals("") && !hi.equals("0")) {
				int ii=Util.Str2Int(hi)-1;
				userCode=Users[ii];
				byUser=true;
			}
		}
		// Model and color keep their previous values when their fields are not editable.
		if(getField(modelFld).isEditable()) modelCode=getFieldText(modelFld);
		if(getField(colorFld).isEditable()) colorCode=getFieldText(colorFld);
		
		makeRep("", 0);
	}
	public void makeRep(String code, int row) {
		// The report's OkButton is picked by runtime class; MyReport2 takes no row, and a report
		// of any other class receives no call.
		if(Rep instanceof MyReport1) ((MyReport1)Rep).OkButton(code, row);
		else if(Rep instanceof MyReport2) ((MyReport2)Rep).OkButton(code);
		else if(Rep instanceof MyReport4) ((MyReport4)Rep).OkButton(code, row);
		else if(Rep instanceof MyReport5) ((MyReport5)Rep).OkButton(code, row);
	}
}

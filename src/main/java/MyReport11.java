/*
 * Builds one of five list reports from database records, chosen by the Oper value given to the
 * constructor, and shows the result in a JList. The constructor lays out the criteria fields and
 * alters those whose AskV bit is clear. Oper 2 goes straight to OkButton without waiting for
 * input. OkButton reads the dates, codes and currency choices, copies the column setup from
 * colvals[Oper] into the list, hides the screen and starts a thread whose run calls endScreen,
 * which dispatches to the matching builder and then exits the screen. Each builder appends
 * parallel entries to JJ.Rows, JJ.FRows, JJ.Snums and JJ.Jcolors through getRow, addtoSnumsArr and
 * addtoColsArr, while Credit, Debit, Balance, Currs and Amounts carry totals from a builder to its
 * total rows.
 */
import java.util.Vector;

public class MyReport11 extends Screen implements Runnable, MyDefs
{
	/**
	 * VCHrows holds the main records that every builder walks; CurrDefs holds the rows read with
	 * Dbase.FindRec(44,...) that CashTotals, CashTrans and getCurrDetail look up by the code in
	 * column 0.
	 */
	Vector multiRows,VCHrows,rateRows,CurrDefs,CurrTrans;
	String EmpCode,ShiftCode,FDate,TDate,costCode="",RCurr;
	String[] Currs=null;
	Thread thread;
	/**
	 * Oper picks the report (0 to 4) and indexes titles and colvals; bit n of AskV keeps sdef row
	 * n+1 unchanged, and MaxAsk is how many bits initFields tests.
	 */
	int Oper=0,AskV=0,MaxAsk=11;
	/**
	 * Indices of the criteria fields as passed to getFieldText; fdateFld+1 is the to-date field
	 * and currFld+1 holds the all-currencies flag, where "1" means every currency.
	 */
	int fdateFld=0,shiftFld=2,empFld=4,costcFld=6,showzFld=8,currFld=9;
	/**
	 * AllCurr and showZero are set only by OkButton, and showZero becomes true only when its field
	 * text is exactly "1".
	 */
	boolean AllCurr=true,byCostC=false,showZero=false;
	JList JJ=null;
	/**
	 * ShiftPayments adds to Credit, Debit and Balance for its totals row; addTotals resets Balance
	 * and sums converted subtotals into it; Amounts holds one sum per entry of Currs, at the same
	 * index.
	 */
	double Credit,Debit,Balance,Amounts[];
	/**
	 * Message ids for the title of each report, indexed by Oper.
	 */
	int[] titles={598,723,730,254,254,0,0};

	/**
	 * Row 0 configures the screen, and its second entry becomes Tsize; rows 1 to 11 each define
	 * one criteria field, with column 13 a field number that the constructor passes through
	 * MM.checkSdef and that initFields uses to decide on a chooser.
	 */
	int[][] sdef={{39,16,0,150,150,177,177,177},
		{10,1,10,6,157,0,0,0,0,0,0,0,0,5},
		{10,2,10,6,158,0,0,0,0,0,0,0,0,1},
		{10,3,5,9,720,37,0,0,0,0,0,0,0,28}, {18,3,20,12,0,37,1,0,0,0,0,0,0,0},
		{10,4,6,9,721,13,0,0,0,0,0,0,0,10}, {18,4,20,12,0,13,1,0,0,0,0,0,0,0},
		{10,5,5,9,298,0,0,0,0,0,0,0,0,1009}, {17,5,13,12,0,0,1,0,0,0,0,0,0,0},
		{10,6,3,20,453,0,0,0,0,0,0,0,0,0},
		{10,7,3,9,8,0,0,1,0,0,0,0,0,9}, {19,8,3,20,161,0,0,1,0,0,0,0,0,0}
	};

	/**
	 * One table per Oper and one entry per list column: the first three values go into JJ.Grid,
	 * JJ.Msgs and JJ.ColNums, the third is also the record column a builder reads, and the fourth
	 * selects special handling (6 formats a saved date, 90 to 96 mark looked-up or computed
	 * values).
	 */
	int[][][] colvals={
		// GAS Readings 0

		{{10,87,0,0},{11,74,1,6},{8,295,2,0},{8,580,3,0},{20,12,0,90},
		{9,579,0,0},{12,575,0,0},{12,576,0,0},{8,29,0,0},{7,67,0,0}},

		// Payments 1

		{{10,100,0,0},{11,74,1,6},{8,295,2,0},{8,580,10,0},{20,12,0,90},
		{12,43,4,91},{12,291,0,92},{12,691,0,93},{25,2,12,0},{8,729,11,0}},

		// Cash Totals 2

		{{5,132,0,0},{15,2,0,0},{8,281,0,0},{8,726,0,0},{13,43,0,0},
		{5,8,0,0},{13,414,0,0}},

		// Cash Totals (filter) 3

		{{5,132,0,0},{15,2,0,0},{8,281,0,0},{8,726,0,0},{13,43,0,0},
		{5,8,0,0},{13,414,0,0}},

		// CashTra 4

		{{10,74,7,6},{10,87,0,0},{10,170,1,90},
		{15,2,3,91},{8,281,4,92},{8,726,3,93},{13,43,0,94},
		{5,8,5,0},
		{10,66,6,95},
		{13,414,0,96}}
	};

	/**
	 * Order matters here: initScreen and initFields create the fields before showScreen, and
	 * initFields2 then fills defaults into fields that already exist; the totals are zeroed only
	 * here, not at each build.
	 */
	public MyReport11(MyMenu Mp,int dd)
	{
		super(Mp);
		Oper=dd;
		HHtype=1;
		Tsize=sdef[0][1];
		FNcolor=Util.MyProj.Fcolor1;
		BKcolor=Util.MyProj.Bcolor2;
		for(int i=1;i<sdef.length;i++)
		{ sdef[i][13]=MM.checkSdef(sdef[i][13]); }   
		initScreen(Util);
		initFields();
		showScreen(0);
		setTitle(Util.get_msg(titles[Oper]));
		RCurr=Util.MyProj.BaseCurr;
		initFields2();
		Balance=0.0;Debit=0.0;Credit=0.0;
		// Report 2 asks for nothing (AskV stays 0), so it starts at once with the defaults set
		// above.
		if(Oper==2) { OkButton(); }
	}

	public void start()
	{
		thread=new Thread(this);
		thread.start();
	}

	public void stop()
	{
		thread.interrupt();
	}

	/**
	 * Runs on the thread started by OkButton: builds the report through endScreen and then
	 * interrupts that same thread.
	 */
	public void run()
	{
		endScreen();
		stop();
	}

	public void initFields()
	{
		Field F0;

		// 63 sets bits 0 to 5, keeping sdef rows 1 to 6; 1536+3 sets bits 0, 1, 9 and 10, keeping
		// rows 1, 2, 10 and 11; Oper 2 leaves AskV at 0, so every row is altered.
		if(Oper==0)
		{ AskV=63; }
		else if(Oper==1)
		{ AskV=63; }
		else if(Oper==3)
		{ AskV=1536+3; }
		else if(Oper==4)
		{ AskV=1536+3; }

		// Each row whose bit is clear is rewritten in place with 32 in column 3 and 1 in column 1
		// before its Field is built; sdef is an instance array, so only this screen sees the
		// change.
		for(int n=0;n<MaxAsk;n++)
		{
			if((AskV&(1<<n))==0)
			{ sdef[n+1][3]=32;sdef[n+1][1]=1; }
		}
		
		int fieldCount=1;
		for(int kk=1;kk<sdef.length;kk++)
		{
			int FNo=sdef[kk][13];
			boolean chooser=false;
			// A field gets a chooser only when it has a field number above zero and that entry of
			// Dbase.Fdef has a positive fifth value.
			if(FNo>0)
			{
				if(Dbase.Fdef[FNo][4]>0)
				{ chooser=true; }
			}
			F0=new Field(this,Util,kk,chooser,sdef);
			Contents.add(F0);
		}
	}

	public void initFields2()
	{
		// Clears every field, then presets the report currency to RCurr and the all-currencies
		// flag to "1", so AllCurr stays true unless the user edits that field.
		for(int i=0;i<Fcount;i++)
		{ getField(i).clearField(); }
		setFieldText(RCurr,currFld);
		setFieldText("1",currFld+1);
	}

	private void sortInput()
	{
		int op=Oper;
	}

	public void endScreen()
	{
		// Util.wait brackets the build; the builder chosen by Oper fills JJ, and CallerO is set
		// only when RowCount is above zero.
		Util.wait(this,true);
		if(Oper==0) GasReadings();
		else if(Oper==1) ShiftPayments();
		else if(Oper==2) CashTotals(0);
		else if(Oper==3) CashTotals(1);
		else if(Oper==4) CashTrans();
		Util.wait(this,false);
		if(JJ.RowCount>0) { JJ.CallerO=this; }
		exitScreen(0);
	}

	public void OkButton()
	{
		EmpCode=getFieldText(empFld).trim();
		ShiftCode=getFieldText(shiftFld).trim();
		Field Ff=getField(currFld);
		// When the currency field is hidden, the report uses the base currency instead of the
		// field's text.
		if(Ff.isHidden()) { RCurr=Util.MyProj.BaseCurr; }
		else { RCurr=getFieldText(currFld).trim(); }
		String tt=getFieldText(currFld+1).trim();
		if(tt.equals("1")) { AllCurr=true; }
		else { AllCurr=false; }
		// Both dates go through Util.setSavedDate; when Util.CodeAbove(FDate,TDate) holds,
		// OkButton returns with no list built and no thread started.
		FDate=Util.setSavedDate(getFieldText(fdateFld).trim());
		TDate=Util.setSavedDate(getFieldText(fdateFld+1).trim());
		if(Util.CodeAbove(FDate,TDate)) return;
		String zz=getFieldText(costcFld).trim();
		if(!zz.equals("")) { costCode=zz; byCostC=true; }
		zz=getFieldText(showzFld).trim();
		// This test reduces to zz equals "1"; any other text, including blank, leaves showZero
		// false.
		if(!(zz.equals("")||!zz.equals("1"))) showZero=true;
		// Copies the first three values of each colvals[Oper] column into the list's parallel
		// arrays; when Mode is above zero, Grid and Msgs are reversed to match getRow, which
		// reverses each row, while ColNums keeps its order.
		JJ=new JList(MM,this,0,0);
		JJ.JTitle=Util.get_msg(titles[Oper]); 
		JJ.Scol=0;
		int len=colvals[Oper].length;
		JJ.Grid=new int[len];
		JJ.Msgs=new int[len];
		JJ.ColNums=new int[len];
		for(int kk=0;kk<len;kk++)
		{
			JJ.Grid[kk]=colvals[Oper][kk][0];
			JJ.Msgs[kk]=colvals[Oper][kk][1];
			JJ.ColNums[kk]=colvals[Oper][kk][2];
		}
		if(Mode>0)
		{
			JJ.Grid=Util.rev_int_arr(JJ.Grid);
			JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		}
		// The screen is hidden before the builder thread starts, and endScreen exits it after
		// building.
		hide();
		start();
	}

	public boolean handleEnter(int nFld,int ndb,String ss)
	{
		
		// Codes 1000 and 1001 are accepted with no field update; GasReadings and ShiftPayments set
		// JJ.Fdef to 1000 with this screen as JJ.HH.
		if(nFld==1000)
		{
			return true;
		}
		else if(nFld==1001)
		{ return true; }
		
		setFieldText(ss,nFld,ndb);
		// move to the next editable field
		int j;
		// Finds the next editable field after nFld; if none follows, j ends at Fcount and that
		// index is passed to selectField.
		for(j=nFld+1;j<Fcount;j++)
		{
			CurrF=(Field)Contents.elementAt(j);
			if(CurrF.isEditable())
			{ break; }
		}
		selectField(j);

		// Only the cost, employee and shift fields load extra data after entry, and this happens
		// after the cursor has already moved on.
		if(!((nFld==costcFld)||(nFld==empFld)||(nFld==shiftFld))) return true;
		loadFieldData(nFld,false);
		return true;
	}

	public void checkJListEn(int rx,int fd)
	{ return; }

	/**
	 * Copies the row, reversing it when Mode is above zero to match the reversed Grid and Msgs
	 * from OkButton; for example [a,b,c] becomes [c,b,a].
	 */
	private Vector getRow(Vector hf)
	{
		int k;
		Vector tf=new Vector();
		for(int i=0;i<hf.size();i++)
		{
			if(Mode>0) { k=hf.size()-i-1; }
			else { k=i; }
			tf.addElement(hf.elementAt(k));
		}
		return tf;
	}

	/**
	 * Sets Snums[idx] and grows the array when idx is past its end; builders size Snums to 1 and
	 * then call with consecutive indices from 0, so it grows one slot at a time, e.g. length 1
	 * with idx 1 gives length 2 with dd at index 1.
	 */
	private void addtoSnumsArr(int idx,int dd)
	{
		if(idx<JJ.Snums.length) { JJ.Snums[idx]=dd; }
		else
		{
			int[] oa=new int[idx+1];
			int k;
			for(k=0;k<JJ.Snums.length;k++)
			{ oa[k]=JJ.Snums[k]; }
			oa[k]=dd;
			JJ.Snums=new int[idx+1];
			for(k=0;k<JJ.Snums.length;k++)
			{ JJ.Snums[k]=oa[k]; }
		}
	}

	/**
	 * Same growth scheme as addtoSnumsArr, applied to the per-row colour code in Jcolors.
	 */
	private void addtoColsArr(int idx,int cc)
	{
		if(idx<JJ.Jcolors.length) { JJ.Jcolors[idx]=cc; }
		else
		{
			int[] oa=new int[idx+1];
			int k;
			for(k=0;k<JJ.Jcolors.length;k++)
			{ oa[k]=JJ.Jcolors[k]; }
			oa[k]=cc;
			JJ.Jcolors=new int[idx+1];
			for(k=0;k<JJ.Jcolors.length;k++)
			{ JJ.Jcolors[k]=oa[k]; }
		}
	}

	private boolean getMulti()
	{
		// Keeps a copy of the found rows and gives Dbase a fresh empty SRows; on false, multiRows
		// is left unchanged.
		if(!Dbase.FindRec(0,"",0,0)) return false;
		multiRows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=new Vector();
		return true;
	}

	/**
	 * Returns the trimmed column 1 of the first multiRows entry whose trimmed column 0 equals ss
	 * trimmed and whose column 2, read as an int, equals len; returns "" when none matches;
	 * multiRows must already be loaded by getMulti.
	 */
	public String getMultiName(String ss,int len)
	{
		Vector tf;
		int n,ll;
		String st="";
		for(n=0;n<multiRows.size();n++)
		{
			tf=(Vector)multiRows.elementAt(n);
			ll=Util.Str2Int((String)tf.elementAt(2));
			if(!(((String)tf.elementAt(0)).trim().equals(ss.trim())&&ll==len)) continue;
			st=((String)tf.elementAt(1)).trim();
			break;
		}
		return st;
	}

	/**
	 * Null or blank text gives 0.0 when zx is true and 1.0 otherwise; any other text must parse as
	 * a double, or Double.parseDouble throws NumberFormatException.
	 */
	private double getDouble(String nn,boolean zx)
	{
		double dd;

		if((nn==null)||nn.trim().equals(""))
		{
			if(zx) { dd=0.0; }
			else { dd=1.0; }
		}
		else
		{ dd=Double.parseDouble(nn); }
		return dd;
	}

	public void getRates()
	{
		// On failure rateRows keeps its previous value, and getRate treats null as having no
		// rates.
		if(!Dbase.FindRec(11,"",0,0,0,1)) return;
		rateRows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
	}

	/**
	 * Walks rateRows in order over the rows for curr, taking each one's column 2 rate until
	 * Util.CodeAbove(column 1, ds) holds; returns the last rate taken, or "1.0" when none applies,
	 * e.g. matches with rates 1.2 and 1.3 followed by a row that passes the test give "1.3".
	 */
	public String getRate(String curr,String ds)
	{
		String ss,fd,rr="1.0";
		Vector tf;
		int n;

		if(rateRows==null) return rr;
		for(n=0;n<rateRows.size();n++)
		{
			tf=(Vector)rateRows.elementAt(n);
			ss=((String)tf.elementAt(0)).trim();
			if(!ss.equals(curr)) continue;
			fd=(String)tf.elementAt(1);
			if(Util.CodeAbove(fd,ds)) break;
			rr=(String)tf.elementAt(2);
		}
		return rr;
	}

	/**
	 * Returns column k of the first CurrDefs row whose trimmed code equals ss, where ss itself is
	 * not trimmed; returns "" when CurrDefs is null or nothing matches.
	 */
	public String getCurrDetail(String ss,int k)
	{
		Vector tf;
		int n;
		String st="";

		if(CurrDefs==null) return st;
		for(n=0;n<CurrDefs.size();n++)
		{
			tf=(Vector)CurrDefs.elementAt(n);
			if(!((String)tf.elementAt(0)).trim().equals(ss)) continue;
			st=(String)tf.elementAt(k);
			break;
		}
		return st;
	}

	/**
	 * Lists the detail rows found by Dbase.FindRec(30,...) for each record in the date range that
	 * passes the filters; every output row repeats the record's first five values and adds five
	 * from its detail row.
	 */
	public void GasReadings()
	{
		Vector VT,tf;
		String ss,st,msg;
		String[] BB=new String[5];	
		int k,j=0,zk=0;
		String[] fs=new String[2];
		int[] fd=new int[2],dw=new int[2];

		fs[0]=FDate; fd[0]=1; dw[0]=3;
		fs[1]=TDate; fd[1]=1; dw[1]=4;
		if(!Dbase.FindMulti(29,dw,fs,fd,true,false,0)) return;
		VCHrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		JJ.Fdef=1000; JJ.HH=this;
		JJ.Rows=new Vector();
		JJ.FRows=new Vector();
		JJ.Snums=new int[1];
		JJ.Jcolors=new int[1];
		for(int oo=0;oo<VCHrows.size();oo++)
		{
			tf=(Vector)VCHrows.elementAt(oo);
			ss=(String)tf.elementAt(3);
			// An empty EmpCode or ShiftCode means no filter; column 3 is matched against EmpCode
			// and column 10 against ShiftCode.
			if(!(EmpCode.equals("")||EmpCode.equals(ss))) continue;
			ss=(String)tf.elementAt(10);
			if(!(ShiftCode.equals("")||ShiftCode.equals(ss))) continue;
			// The five header values are computed once per record into BB and shared by all of its
			// detail rows; type 90 shows column 1 of the row found by Dbase.FindRec(13,...) for
			// column 3, or blank when that code is empty or not found.
			for(k=0;k<5;k++)
			{
				st=(String)tf.elementAt(colvals[Oper][k][2]);
				if(colvals[Oper][k][3]==6)
				{ st=Util.getSavedDate(st); }
				else if(colvals[Oper][k][3]==90)
				{
					ss=(String)tf.elementAt(3);
					if(!(ss.equals("")||!Dbase.FindRec(13,ss,0,0))) { st=Util.get_col(Dbase.Find_msg,1); }
					else { st=""; }
				}
				BB[k]=st;
			}

			ss=(String)tf.elementAt(0);
			if(!(ss.equals("")||!Dbase.FindRec(30,ss,0,0)))
			{
				int i;
				// Appends detail columns 2, 5, 6, 4 and 3 in that order, giving the ten values
				// that colvals[0] describes.
				for(i=0;i<Dbase.SRows.size();i++)
				{
					VT=new Vector();
					for(k=0;k<5;k++) { VT.addElement(BB[k]); }
					tf=(Vector)Dbase.SRows.elementAt(i);
					st=(String)tf.elementAt(2);
					VT.addElement(st);
					st=(String)tf.elementAt(5);
					VT.addElement(st);
					st=(String)tf.elementAt(6);
					VT.addElement(st);
					st=(String)tf.elementAt(4);
					VT.addElement(st);
					st=(String)tf.elementAt(3);
					VT.addElement(st);
					addtoColsArr(j,zk);
					addtoSnumsArr(j,0);
					JJ.FRows.addElement(getRow(VT));
					JJ.Rows.addElement(getRow(VT));
					j++;
				}
			}
			// zk flips between 0 and 2 after every record that passes the filters, so consecutive
			// records get alternating Jcolors codes, and the flip happens even when a record has
			// no detail rows.
			if(zk==0) {zk=2;} else { zk=0; }
		}	

		// With no rows an error is shown, and RowCount is not set here.
		if(j==0)
		{
			msg=Util.get_umsg(119);
			Util.showError(msg);
			return;
		}	

		JJ.RowCount=j;
		JJ.initHeader(2);
		msg=Util.get_msg(598);
		JJ.setHeader(msg,0);
		JJ.setHeader("",1);
		JJ.drawList();
		JJ.choice_f.select(5);
	}

	/**
	 * Produces one row per filtered record in the date range, comparing its column 4 amount with
	 * the total that calcPayTot sums for it, followed by one totals row.
	 */
	public void ShiftPayments()
	{
		Vector TT,tf;
		String st,vstr,ss;
		int col,k,j;
		double cobal,pt;
		String[] fs=new String[2];
		int[] fd=new int[2],dw=new int[2];

		fs[0]=FDate; fd[0]=1; dw[0]=3;
		fs[1]=TDate; fd[1]=1; dw[1]=4;
		if(!Dbase.FindMulti(29,dw,fs,fd,true,false,0)) return;
		VCHrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		JJ.Fdef=1000; JJ.HH=this;
		JJ.Rows=new Vector();
		JJ.FRows=new Vector();
		JJ.Snums=new int[1];
		JJ.Jcolors=new int[1];

		int cn;
		j=0;
		for(int oo=0;oo<VCHrows.size();oo++)
		{
			tf=(Vector)VCHrows.elementAt(oo);
			ss=(String)tf.elementAt(0);
			vstr=(String)tf.elementAt(3);
			if(!(EmpCode.equals("")||EmpCode.equals(vstr))) continue;
			vstr=(String)tf.elementAt(10);
			if(!(ShiftCode.equals("")||ShiftCode.equals(vstr))) continue;
			// Example: a column 4 value of 100.00 and a calcPayTot total of 99.50 differ by 0.50,
			// inside the open range -1 to 1, so the record is dropped unless showZero is true; a
			// difference of exactly 1.00 is kept.
			st=(String)tf.elementAt(4);
			cobal=Util.getDouble(st,Util.Decimals);
			st=calcPayTot(ss);
			pt=Util.getDouble(st,Util.Decimals);
			// skip settled shifts unless zero balances are requested
			if(!(showZero||!(cobal-pt<1.0)||!(cobal-pt>-1.0))) continue;
		
			TT=new Vector();
			// Source columns of 90 or above read nothing; types 91, 92 and 93 ignore the column
			// and print the amount, the calcPayTot total and their difference, each also added to
			// the running total that PayTotal shows.
			for(k=0;k<colvals[Oper].length;k++)
			{
				cn=colvals[Oper][k][2];
				if(cn<90)
				{ vstr=(String)tf.elementAt(cn); }
				else { vstr=""; }
				col=colvals[Oper][k][3];
				if(col==6) { st=Util.getSavedDate(vstr); }
				else if(col==90)
				{
					cn=3;
					vstr=(String)tf.elementAt(cn);
					if(vstr.equals("")||!Dbase.FindRec(13,vstr,0,0)) 
					{ st=""; }
					else { st=Util.get_col(Dbase.Find_msg,1); }
				}
				else if(col==91) 
				{ 
					st=Util.ConvDouble(cobal,Util.Decimals);
					Credit+=cobal;
				}
				else if(col==92) 
				{ 
					st=Util.ConvDouble(pt,Util.Decimals); 
					Debit+=pt;
				}
				else if(col==93) 
				{ 
					st=Util.ConvDouble(cobal-pt,Util.Decimals); 
					Balance+=(cobal-pt);
				}
				else { st=vstr; }
				TT.addElement(st);
			}
			addtoColsArr(j,0);
			addtoSnumsArr(j,0);
			JJ.FRows.addElement(getRow(TT));
			JJ.Rows.addElement(getRow(TT));
			j++;
		}

		if(j==0)
		{
			st=Util.get_umsg(119);
			Util.showError(st);
			return;
		}	

		// The totals row takes index j and is marked 1 in Snums and Jcolors, so RowCount is j+1.
		addtoColsArr(j,1);
		addtoSnumsArr(j,1);
		JJ.RowCount=j+1;
		PayTotal();
		JJ.initHeader(2);
		JJ.setHeader(Util.get_msg(titles[Oper]),0);
		JJ.setHeader("",1);
		JJ.drawList();
		JJ.choice_f.select(4);
	}

	/**
	 * Sums column 6 times a factor over the rows that Dbase.FindRec(4,...) finds for ss; the
	 * factor is column 5 of Dbase.Find_msg after Dbase.FindRec(12,...) on the row's column 0, and
	 * rows without a match add nothing, e.g. 2 at 10 and 3 at 4 give 32; returns "" when no rows
	 * are found.
	 */
	private String calcPayTot(String ss)
	{
		Vector VT,tf;
		String vs,msg;
		int k;
		double sm=0.0,rr;

		if(!Dbase.FindRec(4,ss,2,0,13)) return "";
		VT=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		for(k=0;k<VT.size();k++)
		{
			tf=(Vector)VT.elementAt(k);
			ss=(String)tf.elementAt(0);
			vs=(String)tf.elementAt(6);
			if(!(Dbase.FindRec(12,ss,2,2))) continue;
			msg=Util.get_col(Dbase.Find_msg,5);
			rr=Util.getDouble(vs,Util.Decimals)*Util.getDouble(msg,Util.Decimals);
			sm+=rr;
		}
		return Util.ConvDouble(sm,Util.Decimals);
	}

	/**
	 * Ten values to match colvals[1]: four blanks, the label, then Credit, Debit and Balance under
	 * the three computed columns, then two blanks.
	 */
	private void PayTotal()
	{
		Vector FF=new Vector();
		String vs;

		FF.addElement("");
		FF.addElement("");
		FF.addElement("");
		FF.addElement("");
		vs=Util.get_msg(69);
		FF.addElement(vs);
		vs=Util.ConvDouble(Credit,Util.Decimals);
		FF.addElement(vs);
		vs=Util.ConvDouble(Debit,Util.Decimals);
		FF.addElement(vs);
		vs=Util.ConvDouble(Balance,Util.Decimals);
		FF.addElement(vs);
		FF.addElement("");
		FF.addElement("");
		JJ.FRows.addElement(getRow(FF));
		JJ.Rows.addElement(getRow(FF));
	}

	/**
	 * With d equal to 0 the builder reads all of Dbase.FindRec(43,...); otherwise it reads only
	 * the rows in the date range. It produces one row per currency definition with its net count,
	 * value and converted value, then the addTotals rows.
	 */
	public void CashTotals(int d)
	{
		Vector VT,tf,uf;
		String msg,vs,ds;
		int k,in,dir,j;
		double cc,rr,rr1;
		String[] fs=new String[2];
		int dw[],fd[];
		fd=new int[2]; dw=new int[2];
	
		if(!Dbase.FindRec(44,"",2,0))
		{
			msg=Util.get_umsg(119);
			Util.showError(msg);
			return;
		}

		CurrDefs=(Vector)Dbase.SRows.clone();
		if(d==0)
		{
			if(!Dbase.FindRec(43,"",0,0))
			{
				msg=Util.get_umsg(119);
				Util.showError(msg);
				return;
			}	
		}
		else
		{
			fs[0]=FDate; fd[0]=7; dw[0]=3;
			fs[1]=TDate; fd[1]=7; dw[1]=4;
			if(!Dbase.FindMulti(43,dw,fs,fd,true,false,0)) 
			{
				msg=Util.get_umsg(119);
				Util.showError(msg);
				return;
			}
		}

		VCHrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		getRates();
		String[] CC=new String[CurrDefs.size()];
		int[] tt=new int[CurrDefs.size()];
		for(k=0;k<CurrDefs.size();k++)
		{
			CC[k]=((String)((Vector)CurrDefs.elementAt(k)).elementAt(0)).trim();
		}	

		JJ.Rows=new Vector();
		JJ.FRows=new Vector();
		JJ.Snums=new int[1];
		JJ.Jcolors=new int[1];

		int r=0;
		// Currs receives each distinct currency from column 3 of the definitions, in first-seen
		// order, and Amounts is sized to match.
		for(k=0;k<CurrDefs.size();k++)
		{ addToCurrs((String)((Vector)CurrDefs.elementAt(k)).elementAt(3)); }

		Amounts=new double[Currs.length];

		// net count per currency code, sign taken from column 8
		for(int kk=0;kk<VCHrows.size();kk++)
		{
			tf=(Vector)VCHrows.elementAt(kk);
			vs=(String)tf.elementAt(5);
			// The currency filter applies only to Oper 3 with AllCurr off; in every other case all
			// records count.
			if(!((Oper!=3)||AllCurr||vs.equals(RCurr))) continue;
			vs=(String)tf.elementAt(3);
			for(in=0;in<CC.length;in++)
			{ if(vs.equals(CC[in])) { break; } }	
			// Records whose column 3 code matches no definition are ignored; column 4 is truncated
			// to an int, e.g. 5 with direction 1 and 2 with direction 0 net to 3.
			if(in>=CC.length) continue;
			vs=(String)tf.elementAt(4);
			k=(int)Util.getDouble(vs,Util.Decimals);
			vs=(String)tf.elementAt(8);
			dir=Util.Str2Int(vs);
			if(dir>0) tt[in]+=k;
			else tt[in]-=k;
		}

		for(k=0;k<CurrDefs.size();k++)
		{
			uf=(Vector)CurrDefs.elementAt(k);
			vs=(String)uf.elementAt(3);
			if(!((Oper!=3)||AllCurr||vs.equals(RCurr))) continue;
			// Example: a net count of 3 with a column 5 value of 20 gives 60, which is added to
			// Amounts for its currency; at a rate of 1.5 from MM.getRate the converted column
			// shows 90.
			VT=new Vector();
			VT.addElement((String)uf.elementAt(0));
			VT.addElement((String)uf.elementAt(2));
			VT.addElement(Integer.toString(tt[k]));
			in=tt[k];
			vs=(String)uf.elementAt(5);
			cc=Util.getDouble(vs,Util.Decimals);
			VT.addElement(vs);
			rr=(double)in*cc;
			vs=Util.ConvDouble(rr,Util.Decimals);
			VT.addElement(vs);
			vs=(String)uf.elementAt(3);
			VT.addElement(vs);
			for(j=0;j<Currs.length;j++)
			{ if(vs.equals(Currs[j])) { Amounts[j]+=rr; break; } }
			ds=Util.setDateStr(1);
			vs=MM.getRate(vs,ds);
			rr1=rr*Util.getDouble(vs,Util.MaxDecimals);
			vs=Util.ConvDouble(rr1,Util.Decimals);
			VT.addElement(vs);
			addtoSnumsArr(r,0);
			addtoColsArr(r,0);
			JJ.FRows.addElement(getRow(VT));
			JJ.Rows.addElement(getRow(VT));
			r++;
		}

		addTotals(r);

		// The count covers every row appended: the data rows, the blank separator, the subtotals
		// and any grand total. For example, 4 rows and 2 currencies with all shown give 8.
		j=JJ.Rows.size();
		JJ.RowCount=j;
		JJ.initHeader(2);
		msg=Util.get_msg(titles[Oper]);
		JJ.setHeader(msg,0);
		if(d==0) { msg=Util.get_msg(57); }
		else { msg=Util.get_msg(251); }
		JJ.setHeader(msg,1);
		JJ.drawList();
	}

	/**
	 * Appends cc to Currs unless it is already present, so Currs keeps distinct codes in
	 * first-seen order; the first call creates a one-element array holding cc, then finds it there
	 * and adds nothing more.
	 */
	private void addToCurrs(String cc)
	{
		int k;
		String[] aa;

		if(Currs==null)
		{
			Currs=new String[1];
			Currs[0]=cc;
		}
		for(k=0;k<Currs.length;k++)
		{
			if(cc.equals(Currs[k])) break;
		}
		if(k<Currs.length) return;
		aa=new String[Currs.length+1];
		for(k=0;k<Currs.length;k++)
		{ aa[k]=Currs[k]; }
		aa[k]=cc;
		Currs=new String[aa.length];
		for(int i=0;i<aa.length;i++)
		{ Currs[i]=aa[i]; }
	}

	/**
	 * Starting at index r, appends a blank separator row, then one subtotal row per shown currency
	 * with its amount and converted value, then a grand total of the converted values in the base
	 * currency; total rows are marked 1 in Snums and Jcolors.
	 */
	private void addTotals(int r)
	{
		Vector VT;
		String vs,ds;
		double rr,rr1;

		VT=new Vector();
		for(int k=0;k<colvals[Oper].length;k++)
		{ VT.addElement(""); }
		addtoSnumsArr(r,0);
		addtoColsArr(r,0);
		JJ.FRows.addElement(getRow(VT));
		JJ.Rows.addElement(getRow(VT));
		r++; Balance=0.0;
		for(int k=0;k<Currs.length;k++)
		{
			if(!((Oper!=3)||AllCurr||Currs[k].equals(RCurr))) continue;
			VT=new Vector();
			VT.addElement("");
			VT.addElement("");
			VT.addElement("");
			vs=Util.get_msg(69);
			VT.addElement(vs);
			rr=Amounts[k];
			vs=Util.ConvDouble(rr,Util.Decimals);
			VT.addElement(vs);
			vs=Currs[k];
			VT.addElement(vs);
			ds=Util.setDateStr(1);
			vs=MM.getRate(vs,ds);
			rr1=rr*Util.getDouble(vs,Util.MaxDecimals);
			vs=Util.ConvDouble(rr1,Util.Decimals);
			VT.addElement(vs);
			Balance+=rr1;
			addtoSnumsArr(r,1);
			addtoColsArr(r,1);
			JJ.FRows.addElement(getRow(VT));
			JJ.Rows.addElement(getRow(VT));
			r++;
		}
		// When Oper 3 shows a single currency, its subtotal stands alone and no grand total
		// follows.
		if((Oper==3)&&!AllCurr) return;
		VT=new Vector();
		VT.addElement("");
		VT.addElement("");
		VT.addElement("");
		vs=Util.get_msg(414);
		VT.addElement(vs);
		vs=Util.ConvDouble(Balance,Util.Decimals);
		VT.addElement(vs);
		vs=Util.MyProj.BaseCurr;
		VT.addElement(vs);
		VT.addElement("");
		addtoSnumsArr(r,1);
		addtoColsArr(r,1);
			JJ.FRows.addElement(getRow(VT));
			JJ.Rows.addElement(getRow(VT));
			r++;
	}

	/**
	 * Lists each record in the date range, limited to RCurr when AllCurr is off, with one column
	 * per colvals[4] entry; no totals rows are added, and RowCount may be 0.
	 */
	public void CashTrans()
	{
		Vector VT,tf;
		String istr,vstr,msg;
		int it,r,km;
		double rr;
		int[] fd=new int[2],dw=new int[2];
		String[] fs=new String[2];

		if(!Dbase.FindRec(44,"",2,0))
		{
			msg=Util.get_umsg(119);
			Util.showError(msg);
			return;
		}
		CurrDefs=(Vector)Dbase.SRows.clone();
		fs[0]=FDate; fd[0]=7; dw[0]=3;
		fs[1]=TDate; fd[1]=7; dw[1]=4;
		if(!Dbase.FindMulti(43,dw,fs,fd,true,false,0))
		{
			msg=Util.get_umsg(119);
			Util.showError(msg);
			return;
		}	
		VCHrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		JJ.Rows=new Vector();
		JJ.FRows=new Vector();
		JJ.Snums=new int[1];
		JJ.Jcolors=new int[1];

		r=0;
		for(int kk=0;kk<VCHrows.size();kk++)
		{
			tf=(Vector)VCHrows.elementAt(kk);
			vstr=(String)tf.elementAt(5);
			if(AllCurr||vstr.equals(RCurr))
			{
				VT=new Vector();
				rr=0.0;
				// Column order matters: type 92 sets rr from the count, 93 multiplies it by the
				// unit value of the code's definition, 94 prints that amount, 95 multiplies by the
				// record's column 6 and 96 prints the result; e.g. count 4, value 5 and factor 2
				// print 20 and then 40; rr restarts at 0 for each record.
				for(int j=0;j<colvals[Oper].length;j++)
				{
					km=colvals[Oper][j][2];
					istr=(String)tf.elementAt(km);
					int p=colvals[Oper][j][3];
					if(p==6)
					{ istr=Util.getSavedDate(istr); }
					else if(p==90)
					{
						it=Util.Str2Int(istr);
						istr=MM.getTypeMsg(it);
					}
					else if(p==91)
					{
						istr=getCurrDetail(istr,2);
					}
					else if(p==92)
					{
						rr=Util.getDouble(istr,Util.Decimals);	
					}
					else if(p==93)
					{
						istr=getCurrDetail(istr,5);
						rr*=Util.getDouble(istr,Util.Decimals);	
					}
					else if(p==94)
					{
						istr=Util.ConvDouble(rr,Util.Decimals);
					}
					else if(p==95)
					{
						rr*=Util.getDouble(istr,Util.Decimals);	
					}
					else if(p==96)
					{
						istr=Util.ConvDouble(rr,Util.Decimals);
					}
					VT.addElement(istr);
				}
				addtoSnumsArr(r,0);
				addtoColsArr(r,0);
				JJ.FRows.addElement(getRow(VT));
				JJ.Rows.addElement(getRow(VT));
				r++;
			}
		}	

		JJ.RowCount=r;
		JJ.initHeader(2);
		msg=Util.get_msg(titles[Oper]);
		JJ.setHeader(msg,0);
		msg=Util.get_msg(252);
		JJ.setHeader(msg,1);
		JJ.drawList();
	}

}

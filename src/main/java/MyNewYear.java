/*
 * Runs a year-end rollover into a new database. The screen collects a new database name, a cut-off
 * date, an account code and a one-currency flag, and OkButton then switches between the old and
 * new databases with openOld and openNew. Non-transaction tables are copied whole, and transaction
 * rows selected by the date are copied and then deleted from the old database. Account, MUN and
 * stock balances are summed from old transactions and written into the new database as journals
 * and per-store invoices. Steps share state through fields such as Fdate, TRrows and the code
 * arrays, and through Dbase.SRows, which each query overwrites, so the call order in OkButton
 * matters.
 */
import java.awt.Color;
import java.util.Date;
import java.util.Vector;

public class MyNewYear extends Screen implements MyDefs{

	/**
	 *Definition Array for Main Screen.
	 *-------------------------------
	 *convention for field definition
	 *col 0  - prompt message number
	 *col 1  - x width on screen in characters
	 *col 2  - y position on screen
	 *col 3  - x pos. in window
	 *col 4  - y pos. in window
	 *col 5  - background color - red
	 *col 6  - background color - green
	 *col 7  - background color - blue
	 *col 8  - field size or srceen background color  (-1 non edit - special code) (-2 special code border)
	 *col 9  - field type (Numeric,Alphanumeric etc.)
	 *col 10 - Justify (Left,Right etc.)
	 *col 11 - Can navigate in the field
	 *col 12 - Is Key field or display field
	 *col 13 - Table number for validating
	 */
	boolean DEBUG=false;
	//f1---------------------- f2------ f3-----f4---f5----f6--f7--f8
	int[][] sdef={
	  {   638  ,16  , 0 ,150, 150, 177, 177, 177},
      { 15 ,  1  ,20  , 0 , 55,  0 ,  0,   1  , 0 , 0 , 0 , 0  , 0 ,   0 },  /**Current File*/
      { 15 ,  2  ,10  , 6 ,529,  0 ,  0,   1  , 0 , 0 , 0 , 0  , 0 ,   5 },  /**Delete Date to*/
      { 15 ,  3  , 6  ,10 ,307,  1 ,  0,   1  , 0 , 0 , 0 , 0  , 0 ,   7  },  /*Account code*/
      { 24 ,  3  ,20  ,12 ,  0,  1 ,  1,   0  , 0 , 0 , 0 , 0  , 0 ,   0  },  /*Account name*/
      { 15,   4  ,2   ,20 ,671,  0 ,  0,   0 ,  0 , 0 , 0  , 0 ,  0,    0  }  /*Use one currency*/
	};

	/**
	 * Indexes into Contents. Entry i is built from sdef row i+1, because row 0 defines the screen
	 * itself, which is why sdef is read with f1+1 and accFld+1 elsewhere. Index 3 is the account
	 * name and index 4 is the one-currency flag.
	 */
	final int dbFld=0;
	final int  dateFld=1;
	final int accFld=2;
	/**
	 * Copied rows of each non-transaction table, parallel to Rtabs, which holds each block's table
	 * number; Rcount sizes the save progress bar.
	 */
	Vector[] RRows;
	/**
	 * Copied transaction rows per TransFiles entry, parallel to Vtabs (table number) and Vcols
	 * (the date column searched), which delNewTrans reuses.
	 */
	Vector[] VRows;
	/**
	 * Filled by getAllTrans and later replaced by getAllSTrans, so calcPrevBal must finish before
	 * calcPrevStock runs.
	 */
	Vector TRrows;
	Vector VCHrows;
	Vector AccItems;
    int[] Rtabs;
    int[] Vtabs;
    int[] Vcols;
    int Rcount;
    int Vcount;

    /**
     * While this stays 0, OkButton runs the full sequence instead of one stage.
     */
    int Option=0;

    String Newname="";
    String Oldname="";
    String Fdate="";
    String Fcode="";

    String MainC="";
    String MainS="";
	/**
	 * Ccodes rows hold account, currency, cost center and balance text. Mcodes rows hold code,
	 * currency, cost center, balance, label, name and type. Scodes rows hold item code, item
	 * column 1, quantity, net price, item column 5 and store.
	 */
	String[][] Ccodes;
	String[][] Mcodes;
	String[][] Scodes;
	
	String[] Currs;
	String[] CostC;
	String[] Stores;
	boolean OneCurr=true;
	/**
	 * Set when the user agrees to reuse an existing database, which makes OkButton and option 1
	 * skip createNew.
	 */
	boolean DoneBefore=false;
	
	public MyNewYear(MyMenu mym
                   ){
		super(mym);
		// Screen settings come from sdef row 0: column 1 is the size, columns 5 to 7 the
		// background color and column 0 the title message.
		HHtype=1;
		Tsize=sdef[0][1];
		BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		FNcolor = new Color(0,0,100);
 		initScreen(Util);
		initFields();
		showScreen(0);
		clearFields();
		setTitle(Util.get_msg(sdef[0][0]));
		selectField(0);
		Integer iyear=new Date().getYear()+1900;
		String year=Integer.toString(iyear).substring(2,4);
		String dbName=Dbase.DBname+year;
		// Defaults the one-currency flag to on.
		setFieldText("1",4);
		// The screen stays open only when the code prompt matches Util.Scode.
		if(!checkCode())
			checkExit(0);
		else
			selectField(dbFld);
	}

	private boolean checkCode(){
		// Prompts once; on a mismatch it shows an error and returns false, so the constructor
		// exits.
		findFrame f=new findFrame(this,Util.get_umsg(13),"",0,0,8,5);
		String c=f.Text.trim();
		if(!c.equals(Util.Scode))
			Util.showError(Util.get_umsg(102));
		c=f.Text.trim();
		return c.equals(Util.Scode);
	}
	
	public void initFields(){
		// An account field validated against table 7 takes its column 2 from that table's
		// definition before the fields are built.
		if (sdef[accFld+1][13]==7)
			sdef[accFld+1][2]=Dbase.Fdef[7][6];
		for(int i=1;i<sdef.length;i++){
			int fno=sdef[i][13];
			// The edit flag is true only when the row names a validation table and that table's
			// definition has a positive column 4.
			boolean edit=fno>0&&Dbase.Fdef[fno][4]>0? true : false;
			Contents.add(new Field(this,Util,i,edit,sdef));
		}
		Fcount=Contents.size();
  	}


	public void checkJListSt(int b, int j) {
		AllTypes=true;
	}
	public void checkJListEn(int f1, int j){
		CurrF=(Field)Contents.elementAt(f1);
		// Only the field validated against table 7, the account code, gets its list filtered to
		// accounts.
		if (sdef[f1+1][13]==7)
			MM.filterAccounts(CurrF.Fdef);
	}


	public void handle_keyfield(){
	}

	public void handleSave(){
		OkButton();
	}


	public boolean handleEnter(int f, int tnum, String val){
     // Field numbers of 1000 or more are mapped back by subtracting 1000.
     f = f < 1000 ? f : f-1000;
     val=val.trim();
     // An empty entry is accepted; on the account field it first opens the code list.
     if(val.equals("")){
       if (f==accFld){
          codeList(f,tnum);
         }
       return true;
     }
     switch(f){
        case dbFld:
           // When checkDbase reports the name, the user must confirm. Declining returns false and
           // rejects the entry; confirming sets DoneBefore.
           if(Dbase.checkDbase(val,false)){
   	        if(Util.getyesno(Util.get_umsg(213),0))
   	        	DoneBefore=true;
   	        else
   	        	return false;
   	   }                                      
           setFieldText(val,f);
           selectField(1);
           return true;

        default:
         return super.handleEnter(f,tnum,val);
    }
  }

	private void copyRecTables(){
		// One slot per table not listed in TransFiles, which relies on TransFiles holding distinct
		// table numbers that exist in Tab_names.
		int n=Dbase.Tab_names.length-TransFiles.length;  
		RRows=new Vector[n];
		Rtabs=new int[n];
		Rcount=0;
		int cnt=0;
		for (int t=0;t<Dbase.Tab_names.length;t++){
		  int i=0;	
		  for (;i<TransFiles.length;i++)
			  if (TransFiles[i]==t)
				  break;
		  if (i>=TransFiles.length){ //not transactions table
			  // A failed query still leaves an empty Vector, so saveRecTables can iterate every
			  // slot; the clone keeps the rows after later queries replace SRows.
			  if (Dbase.FindRec(t,"",0,0)){
				RRows[cnt]=(Vector)Dbase.SRows.clone();
			  }
			  else
		        RRows[cnt]=new Vector();
			  Rtabs[cnt]=t;
			  cnt++;
			  Rcount+=Dbase.SRows.size();
		  }
		}
	}
	
	private void saveRecTables(){
		int n=Dbase.Tab_names.length-TransFiles.length;  
		// Called after openNew, so the inserts land in the new database; the progress bar advances
		// every 10 rows.
		MyTest test=new MyTest(MM,"records");
		test.addField("Saving records..",Rcount);
		int cnt=0;
		for (int i=0;i<n;i++){ 
		  for (int j=0;j<RRows[i].size();j++){
		      Vector flds=(Vector)RRows[i].elementAt(j);
		      Dbase.InsertVectorRow(Rtabs[i],flds);
		      if (++cnt%10==0)
		    	  test.setVal(cnt);
		  }
		}
		// Releases the copied rows once they are written.
		for (int i=0;i<RRows.length;i++)
			RRows[i]=null;
		test.Exit();
	}
	private void copyVchTables(){
		VRows=new Vector[TransFiles.length];
		Vtabs=new int[TransFiles.length];
		Vcols=new int[TransFiles.length];
		Vcount=0;
		// A single condition: Fdate compared with code 3 against each table's column from
		// TypeColNums.
		String[] vals={Fdate};
		int[] cols={3};
		int[] ctyp={3};
		
		for (int i=0;i<TransFiles.length;i++){
			VRows[i]=new Vector();
			Vtabs[i]=-1;
			Vtabs[i]=TransFiles[i];
			cols[0]=TypeColNums[i];
			Vcols[i]=cols[0];
			if (Dbase.FindMulti(Vtabs[i],ctyp,vals,cols,true,false)){
				VRows[i]=(Vector)Dbase.SRows.clone();
				Vcount+=Dbase.SRows.size();
			}
		}
	}
	
	private void saveVchTables(){
		MyTest test=new MyTest(MM,"vouchers");
		test.addField("Saving vouchers..",Vcount);
		int cnt=0;
		for (int i=0;i<TransFiles.length;i++){
		  if (Vtabs[i]>=0){
		    for (int j=0;j<VRows[i].size();j++){
		      Dbase.InsertVectorRow(Vtabs[i],(Vector)(VRows[i].elementAt(j)));
		      if (++cnt%10==0)
		    	  test.setVal(cnt);
		    }
		  }
		}
		for (int i=0;i<TransFiles.length;i++)
			VRows[i]=null;
		test.Exit();
	}
	private void delNewTrans(){
		for (int i=0;i<TransFiles.length;i++){
			if (Vtabs[i]>=0){
				// Uses the same date, column and code 3 as copyVchTables, so it matches the rows
				// that were copied; OkButton calls it with the old database open.
				Dbase.DeleteRec(Vtabs[i],Fdate,0,0,Vcols[i],3);
			}
		}
		
	}
	private void delOldTrans(){
		for (int i=0;i<TransFiles.length;i++){
			if (Vtabs[i]>=0){
				// Like delNewTrans but with code 2, the code getAllTrans and getAllSTrans select
				// by.
				Dbase.DeleteRec(Vtabs[i],Fdate,0,0,Vcols[i],2);
			}
		}
	}
	
	private int getVoucher(String type,int num){
		// Linear scan matching the trimmed type in column 0 and the number in column 1, returning
		// the row index or -1. It runs once per matching transaction, so the cost grows with codes
		// times transactions times vouchers.
		for(int i=0;i<VCHrows.size();i++){
			Vector flds=(Vector)VCHrows.elementAt(i);
			int no=Util.Str2Int((String)flds.elementAt(1));
			String typ=(String)flds.elementAt(0);
			if (no==num&&typ.trim().equals(type))
				return i;
		}
		return -1;
	}

	private boolean getAllTrans(){
		String[] vals={Fdate};
		int[] cols={4};
		int[]  ops={2};
		int[] cmps={3};
		// Reads table 12 filtered on Fdate with code 2; the clone keeps TRrows intact after SRows
		// is cleared and reused.
		if (!Dbase.FindMulti(12,ops,vals,cmps,true,cols))
			return false;
		TRrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
	}
	
	private void changeDBnames(){
		for (int i=0;i<Util.NumOfUsers;i++){
			// Repoints every user whose parameter 20 names the old database to the new one.
			if(Util.getUserParam(i,20).equals(Oldname))
			   Util.writeUserParam(Newname,i,20);
		}
	}
	
	public void calcPrevBal(){
		// Currencies load first because getAllAccounts sizes Ccodes and Mcodes from Currs; any
		// failed loader ends the calculation before any balance is computed.
		if (!getAllCurrs())
			return;
		if (!getAllAccounts())
			return;
		if (!getAllTrans())
			return;
		if (!Dbase.FindRec(4,"",0,0,0,true))
			return;
		// Voucher rows from table 4 supply each transaction's currency and rate through
		// getVoucher.
		VCHrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		calcAccBals();
		calcMunBals();
	} 
	
	private void calcAccBals(){
		String TypeS,CostS,DbtS,CodeS,CurCS;
		String AmntS,NoS,VchCode,RateS;
		int VchNo,Sgn,Vno;
		double CurAm,Cbal;
		MyTest test=new MyTest(MM,"calc balances");
		test.addField("current value..",Ccodes.length);
		// Each Ccodes row gets its own pass over all transactions. For example, a debit of 100 and
		// a credit of 30 for the same account, currency and cost center store 70.
		for(int i=0;i<Ccodes.length;i++){
			test.setVal(i);
			Cbal=0.0;
			for(int j=0;j<TRrows.size();j++){
				   Vector Cflds=(Vector)TRrows.elementAt(j);
				   CodeS=((String)Cflds.elementAt(4)).trim();
				   if (!CodeS.equals(Ccodes[i][0]))
					   continue;
				   TypeS=(String)Cflds.elementAt(12); //Transaction type
				   int ttyp=Util.Str2Int(TypeS);
				   // Transactions with a positive type in column 12 are left out of account
				   // balances.
				   if (ttyp>0)
					   continue;
				   CostS=((String)Cflds.elementAt(9)).trim(); //Cost center
				   // A blank cost center counts toward MainC, the first cost center loaded.
				   if (CostS.equals(""))
					   CostS=MainC;
				   if (!CostS.trim().equals(Ccodes[i][2]))
					   continue;

				   NoS=(String)Cflds.elementAt(1); //Transaction No.
				   VchNo=Util.Str2Int(NoS);
				   VchCode=(String)Cflds.elementAt(0); //Voucher type
				   DbtS=(String)Cflds.elementAt(7); //Debit/Credit
				   Sgn=Util.Str2Int(DbtS)>0? 1 : 0;
				   Vno=getVoucher(VchCode,VchNo);
				   if (Vno<0)
					   continue;
				   Vector vFlds=(Vector)VCHrows.elementAt(Vno);
				   CurCS=(String)vFlds.elementAt(5);
				   // With several currencies, only vouchers in this row's currency count. With
				   // OneCurr, Currs holds only the base currency, so every voucher goes to that
				   // row and is converted below.
				   if (!OneCurr&&!CurCS.equals(Ccodes[i][1]))
				     continue;
				   AmntS=(String)Cflds.elementAt(5); //Transaction amount
				   CurAm=Util.getDouble(AmntS,Util.Decimals);
				   // A foreign amount of 50 at rate 3.5 adds 175; a blank rate means 1.0.
				   if (!CurCS.equals(Ccodes[i][1])){
				    RateS=(String)vFlds.elementAt(6);
					if (RateS.equals("")) 
				       RateS="1.0";
				    CurAm*=Util.getDouble(RateS,Util.MaxDecimals);
				   }
				   // Column 7 above zero adds the amount; zero, blank or negative subtracts it.
				   if (Sgn!=0)
					   Cbal+=CurAm;
				   else
					   Cbal-=CurAm;
			}
			Ccodes[i][3]=Util.ConvDouble(Cbal,Util.Decimals);
		}
		test.Exit();
	}

	private void calcMunBals(){
		String TypeS,DbtS,CodeS,MunC,VchCode;
		String AmntS,NoS,CurCS;
		int VchNo,Sgn,Vno;
		double CurAm,Cbal;
		
		if (Mcodes==null)
			return;
		MyTest test=new MyTest(MM,"calc MUN balances");
		test.addField("current value..",Mcodes.length);
		for(int i=0;i<Mcodes.length;i++){
			test.setVal(i);
			Cbal=0.0;
			for(int j=0;j<TRrows.size();j++){
				   Vector Cflds=(Vector)TRrows.elementAt(j);
				   CodeS=((String)Cflds.elementAt(4)).trim();
				   if (!CodeS.equals(Mcodes[i][0]))
					   continue;
				   TypeS=(String)Cflds.elementAt(12); //Transaction type
				   MunC=(String)Cflds.elementAt(11); //MUN code
				   // Matches the type in column 12 and the name in column 11 against the values
				   // getAllAccounts stored in the row; no cost-center filter applies.
				   if (!TypeS.equals(Mcodes[i][6]))
					   continue;
				   if (!MunC.equals(Mcodes[i][5]))
					   continue;

				   NoS=(String)Cflds.elementAt(1); //Transaction No.
				   VchNo=Util.Str2Int(NoS);
				   VchCode=(String)Cflds.elementAt(0); //Voucher type
				   DbtS=(String)Cflds.elementAt(7); //Debit/Credit
				   Sgn=Util.Str2Int(DbtS)>0? 1 : 0;
				   Vno=getVoucher(VchCode,VchNo);
				   if (Vno<0)
					   continue;
				   Vector vFlds=(Vector)VCHrows.elementAt(Vno);
				   CurCS=(String)vFlds.elementAt(5);
				   if (!OneCurr&&!CurCS.equals(Mcodes[i][1]))
				     continue;
				   AmntS=(String)Cflds.elementAt(5); //Amount
				   CurAm=Util.getDouble(AmntS,Util.Decimals);
				   if (!CurCS.equals(Mcodes[i][1])){
				    AmntS=(String)vFlds.elementAt(6); //Rate
					if (AmntS.equals("")) 
				       AmntS="1.0";
				    CurAm*=Util.getDouble(AmntS,Util.MaxDecimals);
				   }
				   if (Sgn!=0)
					   Cbal+=CurAm;
				   else
					   Cbal-=CurAm;
			}
			Mcodes[i][3]=Util.ConvDouble(Cbal,Util.Decimals);
		}
		test.Exit();
	}

	
	private void saveAccArray(){
		// Writes one journal per cost center holding all of its account rows, zero balances
		// included, each as code, empty field, balance and currency, under Fcode with series 'S'.
		for (int i=0;i<CostC.length;i++){
		  AccItems=new Vector();
		  for(int j=0;j<Ccodes.length;j++){
	  		if (!Ccodes[j][2].equals(CostC[i]))
	  		   continue;
			Vector flds=new Vector();
			flds.addElement(Ccodes[j][0]);
			flds.addElement("");
			flds.addElement(Ccodes[j][3]);
			flds.addElement(Ccodes[j][1]);
			AccItems.addElement(flds);
		  }
		  if (AccItems.size()>0){
		    MySaveJournal sj=new MySaveJournal(MM,AccItems);
		    sj.setJDate(Util.decDateS(Fdate));
		    sj.CostC=CostC[i];
		    sj.saveJournals(Fcode,'S');
		  }
		}
		AccItems=null;
		if (Mcodes==null)
			return;
		// MUN rows go into one extra journal under MainC, with label, name and type appended.
		AccItems=new Vector();
		for(int j=0;j<Mcodes.length;j++){
			Vector flds=new Vector();
			flds.addElement(Mcodes[j][0]);
			flds.addElement("");
			flds.addElement(Mcodes[j][3]);
			flds.addElement(Mcodes[j][1]);
			flds.addElement(Mcodes[j][4]);
			flds.addElement(Mcodes[j][5]);
			flds.addElement(Mcodes[j][6]);
			AccItems.addElement(flds);
		}
		if (AccItems.size()>0){
			MySaveJournal sj=new MySaveJournal(MM,AccItems);
			sj.setJDate(Util.decDateS(Fdate));
			sj.CostC=MainC;
			sj.saveJournals(Fcode,'S');
		}
		AccItems=null;
	}
	
	private boolean getAllAccounts(){
		// Cost centers come from table 0; the first becomes MainC.
		if(Dbase.FindRec(0,"",9,0)){
			CostC=new String[Dbase.SRows.size()];
			for(int i=0;i<Dbase.SRows.size();i++){
				Vector Cflds=(Vector)Dbase.SRows.elementAt(i);
				CostC[i]=(String)Cflds.elementAt(0);
				if (i==0)
					MainC=CostC[i];
			}
		}
		else{
			// Without cost centers, one empty code is used and MainC keeps its earlier value.
			CostC=new String[1];
			CostC[0]="";
		}
		// Mcodes is built only when ProgNum is 12 and table 33 has rows, with one row per table 33
		// entry per currency, so calcMunBals and saveAccArray skip MUN work otherwise.
		if(Util.ProgNum==12&&Dbase.FindRec(33,"",0,0)){
			Mcodes=new String[Currs.length*Dbase.SRows.size()][7];
			int k=0;
			for (int j=0;j<Dbase.SRows.size();j++){
				Vector flds=(Vector)Dbase.SRows.elementAt(j);
				String mcode=(String)flds.elementAt(2);
				String mname=(String)flds.elementAt(0);
				String mtype=(String)flds.elementAt(1);
				int mtp=Util.Str2Int(mtype);
				for (int i=0;i<Currs.length;i++){
					Mcodes[k][0]=mcode;
					Mcodes[k][1]=Currs[i];
					Mcodes[k][2]=MainC;
					Mcodes[k][3]="0.0";
					// The label joins message 172 with the message at 614 plus the numeric type.
					Mcodes[k][4]=Util.get_msg(172)+" : "+Util.get_msg(614+mtp);
					Mcodes[k][5]=mname;
					Mcodes[k++][6]=mtype;
				}	
			}
			Dbase.SRows=null;
		}
		else
			Mcodes=null;

		String[] vals={"1","0"};
		int[] cols={7,9};
		int[]  ops={0,0};
		int[] cmps={0};
		// Accounts come from table 1 where column 7 is "1" and column 9 is "0"; no match ends
		// calcPrevBal.
		if (!Dbase.FindMulti(1,ops,vals,cols,true,cmps))
			return false;
		// One row per account, currency and cost center: 2 accounts, 1 currency and 3 cost centers
		// give 6 rows.
		Ccodes=new String[Currs.length*CostC.length*Dbase.SRows.size()][4];
		int k=0;
		for (int j=0;j<Dbase.SRows.size();j++){
			Vector flds=(Vector)Dbase.SRows.elementAt(j);
			String acode=(String)flds.elementAt(0);
			for (int i=0;i<Currs.length;i++)
				for (int c=0;c<CostC.length;c++){
					Ccodes[k][0]=acode;
					Ccodes[k][1]=Currs[i];
					Ccodes[k][2]=CostC[c];
					Ccodes[k++][3]="0.0";
				}
		}
		Dbase.SRows=null;
		return true;
	}

	private boolean getAllCurrs(){
		// In one-currency mode only the project base currency is used, and table 10 is not read.
		if (OneCurr){
			Currs=new String[1];
			Currs[0]=Util.MyProj.BaseCurr;
			return true;
		}
		if (!Dbase.FindRec(10,"",0,0))
			return false;
		int cnt=Dbase.SRows.size();
		if (cnt<1)
			return false;
		// The base currency is always first, then each other code. With rows USD and EUR and base
		// EUR, the array starts at size 3, is filled to 2 entries and is trimmed to EUR, USD.
		Currs=new String[cnt+1];
		Currs[0]=Util.MyProj.BaseCurr;
		int cur=1;
		for (int j=0;j<Dbase.SRows.size();j++){
			Vector flds=(Vector)Dbase.SRows.elementAt(j);
			String cod=((String)flds.elementAt(0)).trim();
			if (!cod.trim().equals(Util.MyProj.BaseCurr))
			   Currs[cur++]=cod;
		}
		if (cur<Currs.length){
			String[] t=new String[cur];
			System.arraycopy(Currs,0,t,0,cur);
			Currs=t;
		}
		Dbase.SRows=null;
		return true;
	}
	
	public void calcPrevStock(){
		// Stores come from table 0, just as cost centers do; the first becomes MainS, which blank
		// store columns fall back to.
		if(Dbase.FindRec(0,"",10,0)){
			Stores=new String[Dbase.SRows.size()];
			for(int i=0;i<Dbase.SRows.size();i++){
				Vector Cflds=(Vector)Dbase.SRows.elementAt(i);
				Stores[i]=(String)Cflds.elementAt(0);
				if (i==0)
					MainS=Stores[i];
			}
		}
		else{
			Stores=new String[1];
			Stores[0]="";
			MainS="";
		}
		Scodes=null;
		if(Dbase.FindRec(2,"",1,0,0,0)){
			// One row per item per store, with the quantity left empty until the totals below are
			// computed.
			Scodes=new String[Stores.length*Dbase.SRows.size()][6];
			int k=0;
			for (int i=0;i<Dbase.SRows.size();i++){
				Vector StkFlds=(Vector)Dbase.SRows.elementAt(i);
				String StkCod=(String)StkFlds.elementAt(0);
				for (int j=0;j<Stores.length;j++){	
					Scodes[k][0]=StkCod;
					Scodes[k][1]=(String)StkFlds.elementAt(1);
					Scodes[k][2]="";
					String price=(String)StkFlds.elementAt(4);
				    double prc=Util.getDouble(price,Util.Decimals);
				    // Items flagged "1" in column 14 have their price net of VAT: 118 at a VATrate
				    // of 18 becomes 100.
				    if (((String)StkFlds.elementAt(14)).equals("1")) 
				 	  prc=prc/(1.0+Util.MyProj.VATrate/100.0);
				    price=Util.ConvDouble(prc,Util.Decimals);
					Scodes[k][3]=price;
					Scodes[k][4]=(String)StkFlds.elementAt(5);
					Scodes[k++][5]=Stores[j];
				}	
			}
			// If no stock transactions load, the quantities stay empty and saveStkArray skips
			// every row.
			if (!getAllSTrans())
				return;
				   
		    MyTest test=new MyTest(MM,"calc stocks");
		    test.addField("current value..",Scodes.length);
			for(int j=0;j<Scodes.length;j++){
			  test.setVal(j);
			  double Cbal=0.0;
			  String CodeS=Scodes[j][0];
			  for(int i=0;i<TRrows.size();i++){
				 Vector Cflds=(Vector)TRrows.elementAt(i);
				 String aCodeS=((String)Cflds.elementAt(3)).trim();
				 if (!aCodeS.equals(CodeS))
					 continue;
			     // The store filter applies only with more than one store; with a single store,
			     // every row of the item counts.
			     if (Stores.length>1){	 
			         String aStore=((String)Cflds.elementAt(16)).trim();
				     if (aStore.trim().equals(""))
					     aStore=MainS;
				     if (!aStore.trim().equals(Scodes[j][5]))
					     continue;				 
			     }
			     int tp=Util.Str2Int((String)Cflds.elementAt(1));
			     int ltp=Util.Str2Int((String)Cflds.elementAt(15));
			     // Skips types above 30 and rows whose column 15 is between 1 and 30.
			     if (tp>30||(ltp>0&&ltp<=30))
			    	 continue;
			     // Odd types subtract and even types add. For example, 10 less 5 percent from
			     // column 24 is 9.5, plus 2 from column 13 is 11.5, and times rate 12 is 138; an
			     // odd type then gives -138.
			     double Sgn=(tp%2>0? -1.0 : 1.0);
			     double qnt=Util.getDouble((String)Cflds.elementAt(6),Util.Decimals);
			     qnt-=qnt*Util.getDouble((String)Cflds.elementAt(24),Util.Decimals)/100.0;
			     qnt+=Util.getDouble((String)Cflds.elementAt(13),Util.Decimals);
			     double rat=Util.getDouble((String)Cflds.elementAt(22),Util.MaxDecimals);
  			     if (rat>0.00001)
			        qnt*=rat;
			     qnt*=Sgn;
			     Cbal+=qnt;
			  }
			  Scodes[j][2]=Util.ConvDouble(Cbal,Util.Decimals);
			}
			test.Exit();
		}
	}

	private boolean getAllSTrans(){
		String[] vals={Fdate};
		int[] cols={12};
		int[]  ops={2};
		int[] cmps={3};
		if (!Dbase.FindMulti(5,ops,vals,cols,true,cmps))
			return false;
		TRrows=(Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
	}

	private void saveStkArray(){
		
		if (Scodes==null)
			return;
		for(int i=0;i<Stores.length;i++){
		 Vector stkItems=new Vector();
		 for(int j=0;j<Scodes.length;j++){
			// Rows with no computed quantity or a zero quantity produce no invoice line.
			if (Scodes[j][2].equals(""))
				continue;
			if(Stores[i].equals(Scodes[j][5])){
			 Vector ItFlds=new Vector();
			 ItFlds.addElement(Scodes[j][0]);
			 ItFlds.addElement(Scodes[j][1]);
			 ItFlds.addElement(Scodes[j][2]);
		     ItFlds.addElement(Scodes[j][3]);
			 double qty=Util.getDouble(Scodes[j][2],Util.Decimals);
			 if (Util.zeroDouble(qty))
				continue;
			 double Aval=qty*Util.getDouble(Scodes[j][3],Util.Decimals);
			 ItFlds.addElement(Util.ConvDouble(Aval,Util.Decimals));
     		 ItFlds.addElement(Scodes[j][4]);
			 ItFlds.addElement("");
			 stkItems.addElement(ItFlds);
			}
		}
		if (stkItems.size()>0){
		  // One invoice per store, with VType 2, dated from Fdate.
		  MySaveInvoice SI=new MySaveInvoice(MM,10,stkItems,Stores[i]);
		  SI.VType=2;
		  SI.InvDate=Util.decDateS(Fdate);
		  SI.saveInv();
		 }
		}
		Object o=null;
		Scodes=null;
	}
	
	private void openNew(){
		// Dbase works on one open database at a time, so each stage switches with openNew or
		// openOld before it reads or writes.
		Dbase.close_dbase();
		Dbase.setDBname(Newname);
		Dbase.open_dbase();
	}
	private void openOld(){
		Dbase.close_dbase();
		Dbase.setDBname(Oldname);
		Dbase.open_dbase();
	}
	private boolean createNew(){
		Dbase.close_dbase();
        Dbase.setDBname(Newname);

        // Fails when openDbase(false) returns true or table creation fails; it then shows an error
        // and returns to the old database.
        if(Dbase.openDbase(false)||!Dbase.Create_tables()){
	        Util.wait_frame(false);
	        Util.showError(Util.get_umsg(98));
	        openOld();
	        return false;
        }
        // The old database is reopened on success too, so copying starts from it.
        openOld();
        return true;
        
	}
	
	public void OkButton(){
		Newname=this.getFieldText(dbFld);
		Oldname=Dbase.getDBname();
		// Fdate is stored in Util.setSavedDate form and is decoded with decDateS wherever a
		// journal, invoice or cheque date is set.
		Fdate=Util.setSavedDate(this.getFieldText(dateFld));
		Fcode=this.getFieldText(accFld);
		if (this.getFieldText(accFld+2).equals("1"))
			OneCurr=true;
		else
			OneCurr=false;
		Util.wait_frame(true);
		// Options 1 to 6 (console codes 151-156) run a single stage through sortOptions instead of
		// the full sequence.
		if (Option>0){
			sortOptions();
			return;
		}
		// createNew runs only when the user did not choose to reuse an existing database.
		if ((!DoneBefore)&&(!createNew()))
			return;
		// Each stage reads from the old database and then writes into the new one.
		copyRecTables();
		openNew();
		saveRecTables();
	
		openOld();
	    copyVchTables();
		openNew();
	    saveVchTables();
	    
		openOld();
		// Deletes the copied transactions from the old database before the balances are summed
		// there.
		delNewTrans();
		calcPrevBal();
		openNew();
		saveAccArray();
		openOld();
		calcPrevStock();
		openNew();
		saveStkArray();

		openOld();		
		// Cheques exported from the old database are re-imported into the new one against Fcode
		// with series 'S'.
		MyFileExport mfe=new MyFileExport(MM,1);
		mfe.Fdate=Fdate;
		mfe.exportCheques();
		openNew();
		MyChequesImport mci=new MyChequesImport(MM);
		mci.JurDate=Util.decDateS(Fdate);
		mci.accCode=Fcode;
		mci.serChar='S';
		mci.saveCheques();

		openOld();
		// Repair type 1 runs on both databases, and type 9 with Fdate runs only on the new one.
		new MyRepair(MM,1,0);
		openNew();
		new MyRepair(MM,9,0,Fdate);
		new MyRepair(MM,1,0);
		// User settings are repointed only after every stage has run.
		changeDBnames();
		Util.wait_frame(false);
		exitScreen(0);
		MM.OM.Exit();
		
	}

	private void sortOptions(){
        // Each case repeats one stage of OkButton's sequence, starting with the old database open
        // as OkButton leaves it. Every path, including unknown values, ends by closing the screen
        // and OM.
        switch (Option){
         case 1:
        	if ((!DoneBefore)&&(!createNew()))
        		return;
   		    copyRecTables();
	   		openNew();
		    saveRecTables();
	        break;
         case 2:
    	    copyVchTables();
   		    openNew();
    	    saveVchTables();
			openOld();
			delNewTrans();
	        break;
         case 3:
   		    calcPrevBal();
		    openNew();
	        saveAccArray();
	        break;
         case 4:
	       	calcPrevStock();
		    openNew();
	        saveStkArray();
		    break;
         case 5:
     		MyFileExport mfe=new MyFileExport(MM,1);
    		mfe.Fdate=Fdate;
    		mfe.exportCheques();
    		openNew();
    		MyChequesImport mci=new MyChequesImport(MM);
    		mci.JurDate=Util.decDateS(Fdate);
    		mci.accCode=Fcode;
    		mci.serChar='S';
    		mci.saveCheques();
    		break;
         case 6:
		    new MyRepair(MM,1,0);
		    openNew();
		    new MyRepair(MM,9,0,Fdate);
		    new MyRepair(MM,1,0);
		    changeDBnames();
	        break;
         default:
         	break;	 
        }
        Util.wait_frame(false);
        exitScreen(0);
        MM.OM.Exit();
	}


}

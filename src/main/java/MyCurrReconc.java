/*
 * Builds one of two currency reports, chosen by `oper`. With `oper` 0 it reconciles each account's
 * RCurr balance, valued at the rate for FDate, against the base-currency amounts booked for it.
 * With `oper` 1 it closes each flagged account's balance converted into RCurr. OkButton validates
 * the input fields, sets up the JList columns, sets Working and starts a thread. That thread's run
 * calls endScreen, which dispatches to getReconcReport or closeAccounts. Both load accounts,
 * transactions and vouchers into Vectors and fill the shared Bal1/Bal2 per account. The list's
 * next button then posts the rows as journals through postSelected or saveJurnals.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MyCurrReconc extends Screen implements Runnable, MyDefs
{
  Thread thread;
  /**
   * Indexes into Contents; Contents entry n is built from sdef row n+1 by initFields, so these
   * constants count from the first field row, not from row 0.
   */
  final int fdateF = 0;
  final int fcodeF = 1;
  final int tcodeF = 2;
  final int currFld = 3;
  final int reconcF = 5;
  /**
   * Message ids for the window and report title, indexed by Oper.
   */
  final int[] sTitles = {785, 891, 0, 0}; //reconcile curr, close accounts
  /**
   * Row 0 column 1 feeds Tsize and columns 5..7 the background RGB; in field rows column 13 is a
   * Dbase field-definition index checked in initFields, and column 2 of row 2 gives the length of
   * the default to-code.
   */
  int[][] sdef =         //row 0: screen settings, then one row per field
       { {0,18,0,    150,150,170,190,240}, // Rdate F
	 {10,1,10,6,74,       0,   0,  1,    0,0,0,0,0,  1}, // Ccode F
	 {10,2,6,9,159,       1,   0,  1,    0,0,0,0,0,  7}, //strFld
	 {30,2,6,9,160,       1,   0,  1,    0,0,0,0,0,  7}, //ARCurr
         {10,4,3,9,8,        10,   0,  1,    0,0,0,0,0,  9}, //OkB
	 {16,4,21,12,0,      10,   1,  0,    0,0,0,0,0,  0}, //button Fil
	 {10,5,6,9,470,       1,   0,  1,    0,0,0,0,0,  7}, // MidAcc
	 {18,5,20,12,0,       1,   1,  0,    0,0,0,0,0,  0}
       };

  int Oper=0;
  /**
   * One column list per Oper; each entry's element 0 becomes JJ.Grid (width), element 1 JJ.Msgs
   * (header message id) and element 2 JJ.ColNums.
   */
  int[][][] colvals={
     { {5,   62,      0, 91}, //Acc
      {8,  240,       2,  2}, //CHECK
      {25,  12,       2, 90}, //FC
      {13, 171,       0,  4}, //DBT
      {13, 171,       0,  4}, //CDT
      {13, 414,       0,  4}, //Amnt A-A
      {13, 379,       0,  4}, //ReconcDiff CC
      {13, 379,       0,  4} //ReconcDiff BC
    },     
      { {5,   62,      0, 91}, //Acc
      {8,  240,       2,  2}, //CHECK
      {30,  12,       2, 90}, //FC
      {12, 151,       0,  4}, //DBT
      {12, 152,       0,  4}  //CDT
    }
  };
  /**
   * Bal1/Bal2 are outputs of calcReconcBal and calcClosingBal, read by the caller right after each
   * call; Debit/Credit are the running totals for the closing report's total line.
   */
  double Bal1,Bal2,Credit,Debit;

  JList JJ=null; //User List for results
  String FCode,TCode,FDate="",RCurr="",MidAcc="";
  /**
   * Filled by getAccounts, getAllTrans, getVouchers and getRates on the worker thread, then only
   * read by the balance loops.
   */
  Vector AccRows=null, TRrows=null, VCHrows=null, rateRows=null;
  Vector Items;
  //-------------------------------------------------
  boolean Working=false;
  public MyCurrReconc(MyMenu M, int oper)
  {
    // Screen setup must run before initFields, and initFields2 only after showScreen, because it
    // clears and fills the Field objects created here.
    super(M);
    HHtype=1; //1:help_b and help_area at lower corner
    
    Oper=oper;
    
    Tsize=sdef[0][1];
    FNcolor=Util.MyProj.Fcolor1;
    BKcolor = new Color(sdef[0][5], sdef[0][6], sdef[0][7]);
    
    initScreen(Util);
    initFields(); 
    showScreen(0);

    setTitle(Util.get_msg(sTitles[Oper]));
    initFields2(); 
  }   
   //---------------------THREADS & INIT---------------------
  public void start()    {thread=new Thread(this); thread.start();}
  public void stop()     {thread = null;}  
  /**
   * Runs on the worker thread: the whole report is built and shown from here, then Working is
   * released.
   */
  public void run()      {endScreen(); Working=false;stop();}  
  public void initFields()
  {
    for(int i=1;i<sdef.length;i++) 
    {
      int fld=sdef[i][13];
      // The Field's flag is true only when the row names a field definition whose column 4 is
      // positive.
      Contents.add(new Field(this, Util, i, fld>0 && Dbase.Fdef[fld][4]>0, sdef));
    }
  } 
  public void initFields2()
  {
    for(int i=0;i<Fcount;i++) getField(i).clearField(); //first empty input fields
    // Only the closing operation prefills the date field.
    if(Oper==1) //Rdate
    {
       String S=Util.setDateStr(5); 
       setFieldText(Util.decDate(S), 0);   
    }
    // Prefills the to-code with sdef[2][2] (6) 'Z' characters so the range's upper end has a
    // default until the user types one.
    setFieldText( Util.fillString('Z', sdef[2][2]), 2);
  } 
  //---------------------------------------------------------------
  public void endScreen() //called when the worker thread runs
  {
    if(Oper==0) getReconcReport(); //build reconciliation report
    else if(Oper==1) closeAccounts(); //build closing report
    // JJ was created by OkButton before the thread started; the caller link is set only when a
    // report produced rows.
    if(JJ.RowCount>0) JJ.CallerO=this;
    exitScreen(0);
  } 
  public void OkButton()
  {
    int errors=0;    
    if(Working) return;
        
    FCode=getFieldText(1).trim();
    TCode=getFieldText(2).trim();
    // The code range check only applies while the to-code field is visible.
    if(!getField(2).isHidden()) if(Util.CodeAbove(FCode,TCode)) errors++;
    if(!getField(0).isHidden()) FDate=Util.setSavedDate(getFieldText(0));  
    
    RCurr=getFieldText(3);
    // Reconciling the base currency against itself is rejected.
    if(Oper==0) if(RCurr.equals(Util.MyProj.BaseCurr)) errors++;
    MidAcc =getFieldText(reconcF);
    if(MidAcc.equals("")) errors++;
        
    // At least one end of the code range must be given; all checks are counted first so one
    // message covers any failure.
    if(FCode.equals("") && TCode.equals("")) errors++;
    //-----
    if(errors>0) {Util.showError(Util.get_umsg(112)); return;}
    //-----    
    JJ=new JList(MM, this, 0, 0); 
    JJ.JTitle=Util.get_msg(sTitles[Oper]);
    
    int L=colvals[Oper].length;
    JJ.Grid=new int[L]; JJ.Msgs=new int[L]; JJ.ColNums=new int[L]; 
    if(Oper==0)
    {
      JJ.HcolNames=new String[L];
      for(int i=0;i<L;i++) //Header     
      {
        JJ.ColNums[i]=colvals[0][i][2];
        JJ.Grid[i]=colvals[0][i][0];
	JJ.Msgs[i]=colvals[0][i][1];
      }
      
      JJ.HcolNames[0]=Util.get_msg(JJ.Msgs[0]);
      JJ.HcolNames[1]=Util.get_msg(JJ.Msgs[1]);
      JJ.HcolNames[2]=Util.get_msg(JJ.Msgs[2]);
      // Amount headers get a currency suffix: columns 3 and 7 use RCurr, columns 4 to 6 the base
      // currency.
      JJ.HcolNames[3]=Util.get_msg(JJ.Msgs[3])+" "+RCurr;
      JJ.HcolNames[4]=Util.get_msg(JJ.Msgs[4])+" "+Util.MyProj.BaseCurr;
      JJ.HcolNames[5]=Util.get_msg(JJ.Msgs[5])+" "+Util.MyProj.BaseCurr;
      JJ.HcolNames[6]=Util.get_msg(JJ.Msgs[6])+" "+Util.MyProj.BaseCurr;
      JJ.HcolNames[7]=Util.get_msg(JJ.Msgs[7])+" "+RCurr;
    }
    else
    {
      // Columns with width 0 are dropped and the rest packed to the front; with the current table
      // all five have positive width, so k ends at L.
      int k=0; //only visible columns are taken
      for(int i=0;i<colvals[Oper].length;i++) if(colvals[Oper][i][0]>0)
      {
        JJ.Grid[k]=colvals[Oper][i][0];
	JJ.Msgs[k]=colvals[Oper][i][1];
        JJ.ColNums[k]=colvals[Oper][i][2];
        k++;
      }
    }
    
    // In Mode>0 only widths and message ids are reversed here; getRow reverses each row's values
    // to match.
    if (Mode>0) {JJ.Grid=Util.rev_int_arr(JJ.Grid); JJ.Msgs=Util.rev_int_arr(JJ.Msgs);} //revert
    // Working is set before start so the guard at the top of OkButton already holds while the
    // thread is starting.
    Working=true;
    start(); //create query
  } 
  //----------------TABLE--------1---------1---------1----------1
  public boolean handleEnter(int index, int pos,String V) //Enter, V: Fields[index].getText()
  {
    // Indexes of 1000 or more are accepted without any field handling.
    if (index>=1000) return true;
	
    V=V.trim();
     
     CurrF=(Field)Contents.elementAt(index); 
     // An empty code/name field opens the code list and returns false so focus stays until the
     // list delivers a value; field 1 is excluded.
     if(V.equals("") && index!=1 && CurrF.isCodeName())//not: Code in Field1 not entered yet
     {
       codeList(index, pos);
       return false; //wait for finished Codelist()
     }
     setFieldText(V,index,pos);          
     // The currency field and the MidAcc field load their linked data as soon as they are entered.
     if(index==reconcF || index==3) loadFieldData(index,false);
     //----------------------
     int id=index+1;
     // Moves to the next editable field; if none follows, id ends at Fcount and that is passed to
     // selectField.
     while(id<Fcount)
     {
       CurrF=(Field)Contents.elementAt(id); 
       if(CurrF.isEditable()) break;
       id++;
     } 
     selectField(id); 
     //----------------------
     return true; //continue with selectField()
  }
//--------------------------------------------------------------------------------------------------
  private Vector getRow(Vector E) //for Mode>0 revert columns before JList display 
  {
    Vector NE=new Vector();
    for(int i=0;i<E.size();i++)
    {
      int id=i;
      // Example: with Mode>0 the row [a,b,c] becomes [c,b,a]; otherwise a copy in the same order
      // is returned.
      if(Mode>0) id=E.size()-i-1; //revert
      NE.addElement(E.elementAt(id));
    }  
    return NE;
  }
  private void addtoSnumsArr(int l,int  n) //set Snums[l], growing the array if needed
  {
    // Callers pass k in sequence, so each call beyond the end grows the array by one: length 1 and
    // l=1 gives a length-2 array with n at index 1.
    if(l<JJ.Snums.length) JJ.Snums[l]=n;
    else
    {
      int [] arr=new int[l+1];
      int i=0;
      for(i=0;i<JJ.Snums.length;i++) arr[i]=JJ.Snums[i];
        arr[i]=n;
      JJ.Snums=new int[l+1];
      for(int j=0;j<JJ.Snums.length;j++) JJ.Snums[j]=arr[j];
    }
  } //-----------------------------------------------------------
  private void addtoColsArr(int l,int  n) //set Jcolors[l], growing the array if needed
  {
    if(l<JJ.Jcolors.length) JJ.Jcolors[l]=n;
    else
    {
      int [] arr=new int[l+1];
      int i=0;
      for(i=0;i<JJ.Jcolors.length;i++) arr[i]=JJ.Jcolors[i];
        arr[i]=n;
      JJ.Jcolors=new int[l+1];
      for(int j=0;j<JJ.Jcolors.length;j++) JJ.Jcolors[j]=arr[j];
    }
  }
//-----------------------------------------------RECONCILIATION-----------------------------------------------  
private boolean getAccounts() //get Accounts from Dbase
  {
    String[] V={FCode,TCode};
    int[] C={0,0}, I={3,4};    
    // Matching rows arrive in the shared Dbase.SRows; they are cloned before that reference is
    // cleared, and AccRows stays null when nothing matched.
    if(Dbase.FindMulti(1,I,V,C,true,false,0)) AccRows=(Vector)Dbase.SRows.clone();
    else AccRows=null;
    Dbase.SRows=null;
    if(AccRows==null) return false;
    return true;
  } //-----------------------------------------------------------  
  private boolean getVouchers() //get Vouchers from Dbase
  {
    String[] V={FDate};
    int[] C={4}, I={4};
    int[] Se={4,23};  
    if(!Dbase.FindMulti(4,I,V,C,true,Se)) return false;
    VCHrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
    return true;
  } 
  private int getVoucher(String CH,int ID) //find index of voucher with id ID and code CH
  {
    // Linear search matching the numeric id in column 1 and the trimmed code in column 0; returns
    // -1 when no voucher matches.
    for(int i=0;i<VCHrows.size();i++)
    {
      Vector ROW=(Vector)VCHrows.elementAt(i);
      String ID2=(String)ROW.elementAt(1);
      int VID=Util.Str2Int(ID2);
      String CH2=(String)ROW.elementAt(0);
      if(VID==ID && CH2.trim().equals(CH)) return i;
    }  
    return -1;
  } //-----------------------------------------------------------  
  private boolean getAllTrans() //Array of all transactions,not above FDate and accounts
  {  
    String[] V={FCode,TCode,FDate};
    int[] C={4,4,3}, I={3,4,4};
    int[] Se={3,10};  
    if(!Dbase.FindMulti(12,I,V,C,true,Se)) return false;
    TRrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
    return true;
  } //---------------------------------------------------------------------------------------------
  public void getRates() //get all Rates from Dbase
  {
    if(!Dbase.FindRec(11,"",0,0,0,1)) return;
    rateRows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
  } //-----------------------------------------------------------  
  public String getRate(String Curr,String Date) //find rate for currency Curr
  {
    String RR="1.0";    
    if(rateRows==null) return RR;
    // Scans rows in stored order and keeps the last rate of Curr whose date is not above Date,
    // stopping at the first later one; with rates on d1<d2<d3 and Date between d2 and d3 it
    // returns the d2 rate. "1.0" is returned when no rates are loaded or none qualifies.
    for(int i=0;i<rateRows.size();i++)
    {
      Vector ROW=(Vector)rateRows.elementAt(i);
      String Cu=(String)ROW.elementAt(0);
      if(Cu.trim().equals(Curr))
      {
        String TDa=(String)ROW.elementAt(1); 
        if(Util.CodeAbove(TDa,Date)) return RR;
        RR=(String)ROW.elementAt(2);
      }
    }
    return RR;    
  }
  //----------------------------------
  private void getReconcReport() 
  {
    // Any failing load shows message 119 and leaves the list without rows.
    if(!getAccounts() || !getAllTrans() || !getVouchers()) 
        {Util.showError(Util.get_umsg(119)); return;}
    
    getRates();    
    // The valuation rate for RCurr on FDate comes from MM.getRate.
    String SRate=MM.getRate(RCurr,Util.getSavedDate(FDate));
    double DRate=Util.getDouble(SRate, Util.MaxDecimals);
    //loop Accounts
    JJ.Rows = new Vector(); JJ.FRows = new Vector();
    // Colour and number arrays start at one slot and grow through addtoColsArr/addtoSnumsArr as
    // rows are added.
    JJ.Snums=new int[1]; JJ.Jcolors=new int [1]; //used for colored Jlist
    int k=0;
    for(int i=0;i<AccRows.size();i++)
    {
      Vector ROW=(Vector)AccRows.elementAt(i);
      String Acc=(String)ROW.elementAt(0);
      calcReconcBal(Acc);
      // Example: Bal1=100 in RCurr, DRate=1.5, Bal2=140 booked in base gives 150-140=10; the row
      // shows 100, 140, 150, 10 and 10/1.5=6.67 in RCurr. Accounts with a zero difference are left
      // out.
      double Bal3=Bal1*DRate-Bal2;
      if(!Util.zeroDouble(Bal3)) //form line
      {
        Vector NA=new Vector();
        NA.addElement(Integer.toString(k+1));
        NA.addElement(Acc);
        NA.addElement((String)ROW.elementAt(1));
        NA.addElement(Util.ConvDouble(Bal1, Util.Decimals));
        NA.addElement(Util.ConvDouble(Bal2, Util.Decimals));
        NA.addElement(Util.ConvDouble(Bal1*DRate, Util.Decimals));
        double BalD=Bal1*DRate-Bal2;
        NA.addElement(Util.ConvDouble(BalD, Util.Decimals)); //In CurrBal
        double BalF=BalD/DRate;
        NA.addElement(Util.ConvDouble(BalF, Util.Decimals)); //In FCurrBal
        addtoColsArr(k,0);  addtoSnumsArr(k,0); //no color
        // getRow is called twice so FRows and Rows hold separate Vectors.
        JJ.FRows.addElement(getRow(NA)); JJ.Rows.addElement(getRow(NA)); k++;
      }      
    } //i
    
    // With no differing accounts the message is shown and RowCount stays unset.
    if(k==0) {Util.showError(Util.get_umsg(119)); return;} //no differences in RCurr account found
    JJ.RowCount=k;
    JJ.initHeader(2);
    String SS=Util.get_msg(sTitles[Oper]);
    JJ.setHeader(SS,0);
    // Second header line names the currency from column 1 of its table-10 record, or stays empty
    // if it is not found.
    if(Dbase.FindRec(10,RCurr,0,0))
    {
       SS=Util.get_msg(8)+" : ";
       SS+=Util.get_col(Dbase.Find_msg, 1);
    }
    else SS="";
    JJ.setHeader(SS,1);
    
    JJ.multiList=true;
    JJ.drawList(); 
    JJ.prev_b.hide();
    // The next button is relabelled and becomes the trigger for posting the listed differences.
    JJ.next_b.setLabel(Util.get_msg(629));
    JJ.next_b.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){postSelected();}
    });
  } //--------------------------------------   
  private void calcReconcBal(String Acc) //calc Acc/RCurr and Acc/base currency balance separately
  {    
    Bal2=0; Bal1=0;
    for(int i=0;i<TRrows.size();i++)  //because trans in curr can still be in main currency !
    {
     Vector ROW=(Vector)TRrows.elementAt(i);
     // Only transactions whose column 4 equals Acc count.
     if(((String)ROW.elementAt(4)).equals(Acc))
     {
       int LID=Util.Str2Int((String)ROW.elementAt(1));
       String ch=(String)ROW.elementAt(0);
       
       String S=(String)ROW.elementAt(7);
       boolean decd=Util.Str2Int(S)>0;
       S=(String)ROW.elementAt(5);
       double Val2=Util.getDouble(S, Util.Decimals); 
       double Val1=Val2;
       
       String Cu=(String)ROW.elementAt(14);
       String RAS="";       
       // Without a currency on the transaction line, currency and rate come from its voucher,
       // found by code (column 0) and id (column 1); lines whose voucher is missing are skipped.
       if(Cu.equals(""))
       {
         int id=getVoucher(ch,LID);
         if(id<0) continue; //internal error
         Vector ROW3=(Vector)VCHrows.elementAt(id);
         Cu=(String)ROW3.elementAt(5); //voucher currency
         RAS=(String)ROW3.elementAt(6); //voucher rate
       } else RAS=(String)ROW.elementAt(15);
       
       // Only lines in RCurr count: Bal1 sums the RCurr amount and Bal2 the same amount times the
       // line's own rate, e.g. a debit of 100 at rate 1.4 adds 100 and 140; a zero flag in column
       // 7 subtracts instead.
       if(Cu.equals(RCurr))
       {
         Val2*=Util.getDouble(RAS, Util.MaxDecimals);
         String D=(String)ROW.elementAt(3); //for later
         
         if(decd) //Debitbalance for Fcurr
         {
             Bal1+=Val1;
             Bal2+=Val2;
         }  
         else {Bal1-=Val1; Bal2-=Val2; //CREDITbalance for BCurr
	 }
       }       
     }
    }      
  } //----------------------------------------------------------------------------------------------------------------------------------------
  private void postSelected()  //received from JList.actionPerformed()
  { 
    if(JJ.getRowCount()==0) return;
    if(!Util.getyesno(Util.get_umsg(209),0)) return; //really save report
    JJ.next_b.hide();
    //------------journal in base currency
    Items=new Vector();
    // First journal, in base currency: each account gets its base difference from column 6, and
    // MidAcc is passed to saveJournals.
    for(int i=0;i<JJ.getRowCount();i++) //table1 from above
     {
        String Acc=JJ.getColValue(i, 1);
        String BC1=JJ.getColValue(i, 6);
        Vector ITEM=new Vector();
        ITEM.addElement(Acc); //table2 line
        ITEM.addElement(""); //desc from rem
        ITEM.addElement(BC1); //amt
        ITEM.addElement(Util.MyProj.BaseCurr);
        Items.addElement(ITEM);          
     }
     MySaveJournal MSJ=new MySaveJournal(MM, Items);
     MSJ.setJDate(FDate);
     MSJ.Rem=Util.get_msg(785);
     MSJ.saveJournals(MidAcc,Util.MyProj.serChar); //in session
     //------------------ReconcAcc/RCurr 
     Items=new Vector();
     for(int i=0;i<JJ.getRowCount();i++) //table1 from above
     {
        String Acc=JJ.getColValue(i, 1);
        String RC1=JJ.getColValue(i, 7); //CurrBal
        // Second journal, in RCurr: the column-7 difference is negated, so 6.67 is posted as -6.67
        // with Rate "0.0".
        double Amt=Util.getDouble(RC1, Util.Decimals)*-1.0;
        RC1=Util.ConvDouble(Amt, Util.Decimals);
        
        Vector ITEM=new Vector();
        ITEM.addElement(Acc); //table2 line
        ITEM.addElement(""); //desc from rem
        ITEM.addElement(RC1); //amt
        ITEM.addElement(RCurr);
        Items.addElement(ITEM);          
     }
     MySaveJournal MSJ1=new MySaveJournal(MM, Items);
     MSJ1.setJDate(FDate);
     MSJ1.Rem=Util.get_msg(785);
     MSJ1.Rate="0.0";
     MSJ1.saveJournals(MidAcc,Util.MyProj.serChar); //in session
     // Closing the list after both saves also discards the rows, so posting can only be triggered
     // once per report.
     JJ.close_jframe();     
  } //-----------------------------SETTLE ACCOUNTS---BUY/SELL/---------------------------
  private void closeAccounts() 
  {
    if(!getAccounts() || !getAllTrans() || !getVouchers()) 
        {Util.showError(Util.get_umsg(119)); return;}
    getRates();    
    String SRate=MM.getRate(RCurr,Util.getSavedDate(FDate));
    double DRate=Util.getDouble(SRate, Util.MaxDecimals);
    //loop Accounts
    JJ.Rows = new Vector(); JJ.FRows = new Vector();
    JJ.Snums=new int[1]; JJ.Jcolors=new int [1]; //used for colored Jlist
    int k=0;
    Debit=0; Credit=0;
    for(int i=0;i<AccRows.size();i++)
    {
      Vector ROW=(Vector)AccRows.elementAt(i);
      String Acc=(String)ROW.elementAt(0);
      String SCh=(String)ROW.elementAt(9);
      int isCheck=Util.Str2Int(SCh);
      // Accounts whose column 9 parses to 0 are not closed.
      if(isCheck==0) continue;
      //-- 
      calcClosingBal(Acc);
      if(!Util.zeroDouble(Bal2)) //form line
      {
        Vector NA=new Vector();
        NA.addElement(Integer.toString(k+1));
        NA.addElement(Acc);
        NA.addElement((String)ROW.elementAt(1));
        // A negative balance goes to column 3 as a positive number and a positive one to column 4;
        // e.g. Bal2=-50 shows "50" and "" and adds 50 to Debit.
        if(Bal2<0) NA.addElement(Util.ConvDouble(Bal2*-1, Util.Decimals));
        else NA.addElement(""); 
        if(Bal2<0) NA.addElement("");
        else NA.addElement(Util.ConvDouble(Bal2, Util.Decimals));
        addtoColsArr(k,0);  addtoSnumsArr(k,0); //no color
        if(Bal2<0) Debit+=Bal2*-1;
        else Credit+=Bal2;
        JJ.FRows.addElement(getRow(NA)); JJ.Rows.addElement(getRow(NA)); k++;
      }      
    } //i
    
    if(k==0) {Util.showError(Util.get_umsg(119)); return;} //no differences in RCurr account found
    //add total line
    Vector NA=new Vector();
    NA.addElement("");
    NA.addElement("");
    NA.addElement(Util.get_msg(69));
    NA.addElement(Util.ConvDouble(Debit, Util.Decimals));
    NA.addElement(Util.ConvDouble(Credit, Util.Decimals));
    addtoColsArr(k,2);  addtoSnumsArr(k,0); 
    JJ.FRows.addElement(getRow(NA)); JJ.Rows.addElement(getRow(NA)); k++; 
    
    JJ.RowCount=k;
    JJ.initHeader(2);
    String SS=Util.get_msg(sTitles[Oper]);
    JJ.setHeader(SS,0);
    if(Dbase.FindRec(10,RCurr,0,0))
    {
       SS=Util.get_msg(8)+" : ";
       SS+=Util.get_col(Dbase.Find_msg, 1);
    }
    else SS="";
    JJ.setHeader(SS,1);
    
    JJ.multiList=true;
    JJ.drawList(); 
    JJ.prev_b.hide();
    JJ.next_b.setLabel(Util.get_msg(629));
    JJ.next_b.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){saveJurnals();}
    });
  } //-----------------------------------------------------------  
  private void calcClosingBal(String Acc) 
  {    
    Bal2=0; Bal1=0;
    for(int i=0;i<TRrows.size();i++)  
    {
     Vector ROW=(Vector)TRrows.elementAt(i);
     if(((String)ROW.elementAt(4)).equals(Acc))
     {
       int LID=Util.Str2Int((String)ROW.elementAt(1));
        String ch=(String)ROW.elementAt(0);
       
       String S=(String)ROW.elementAt(7);
       boolean decd=Util.Str2Int(S)>0;
       S=(String)ROW.elementAt(5);
       double Val2=Util.getDouble(S, Util.Decimals); //for bal used
       double Val1=Val2;
       
       String Cu=(String)ROW.elementAt(14);
       String RAS="";
       if(Cu.equals(""))
       {
         int id=getVoucher(ch,LID);
         if(id<0) continue; //internal error
         Vector ROW3=(Vector)VCHrows.elementAt(id);
         Cu=(String)ROW3.elementAt(5);
         RAS=(String)ROW3.elementAt(6);
       } else RAS=(String)ROW.elementAt(15);
       // Here every line of the account counts. A line in another currency is first multiplied by
       // its own rate; if RCurr is not the base it is then divided by RCurr's rate on the line's
       // date (column 3). Example: 100 at rate 2 gives 200, and an RCurr rate of 1.6 gives 125.
       if(!Cu.equals(RCurr)) //convert amount into RCurr
       {
         Val2*=Util.getDouble(RAS, Util.MaxDecimals); 
         if(!RCurr.equals(Util.MyProj.BaseCurr)) //RCurr is a foreign currency: use its rate at the transaction date
         {
           S=(String)ROW.elementAt(3);
           String Rate=getRate(RCurr, S);
	   Val2/=Util.getDouble(Rate, Util.MaxDecimals);
         }
       }
       S=(String)ROW.elementAt(3); //for later
       
       if(decd) //Debitbalance for Fcurr
         {
               // Bal1 sums the unconverted amounts; the report uses only Bal2.
               Bal1+=Val1;
               Bal2+=Val2;
         }  
         else {Bal1-=Val1; Bal2-=Val2;
	       }
     }
    }      
  } //----------------------------------------------------------------------------------------------------------------------------------------
  private void saveJurnals()  //received from JList.actionPerformed()
  { 
    if(JJ.getRowCount()==0) return;
    if(!Util.getyesno(Util.get_umsg(209),0)) return; //really save report
    JJ.next_b.hide();
    Items=new Vector();
    for(int i=0;i<JJ.getRowCount();i++) //table1 from above
     {
       String Acc=JJ.getColValue(i, 1);  
       // The total row has an empty account cell and is not posted.
       if(Acc.equals("")) continue; //skip total line
       String BC1=JJ.getColValue(i, 3);  
       double Val1=0;  
       // A column-3 amount is posted as positive and a column-4 amount negated, e.g. "30" in
       // column 4 becomes -30, all in RCurr.
       if(!BC1.equals("")) Val1=Util.getDouble(BC1, Util.Decimals); //amt
       else
       {
         BC1=JJ.getColValue(i, 4);
         Val1=Util.getDouble(BC1, Util.Decimals)*-1.0;
       }
       BC1=Util.ConvDouble(Val1, Util.Decimals);
         
        Vector ITEM=new Vector();
        ITEM.addElement(Acc); //table2 line
        ITEM.addElement(""); //desc from rem
        ITEM.addElement(BC1); //amt
        ITEM.addElement(RCurr);
        Items.addElement(ITEM);          
     }
     MySaveJournal MSJ=new MySaveJournal(MM, Items);
     MSJ.setJDate(FDate);
     MSJ.Rem=Util.get_msg(891);
     // One journal holds all the closing lines, and MidAcc is passed to saveJournals with them.
     MSJ.saveJournals(MidAcc,Util.MyProj.serChar); //in session
     JJ.close_jframe();     
  } //----------------------------------------------------------------------------------------------
}

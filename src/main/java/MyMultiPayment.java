/*
 * Runs a payment voucher screen with a header and a grid of rows. The header holds the key, entry
 * date, currency, rate and a main account. Each grid row holds an account, an amount and remarks,
 * plus a subscriber number when MunT is positive. The constructor edits the shared screen
 * definition before start builds the form. handleEnter and checkPayField check and fill fields as
 * they are entered, and keep the grand total and each row's previous balance up to date. SaveScr
 * checks the data, writes the header through saveVoucher, then rewrites the voucher's table 12
 * lines in one transaction; LoadScr reads them back with the same line numbering.
 */
import java.util.Vector;

public class MyMultiPayment extends Screen implements MyDefs {
	 /**
	  * Indexes into Contents. Grid columns such as acc3Fld, Vamount, subscrFld and prevbFld are
	  * read and written together with a row number.
	  */
	 final int costcFld=2, smanFld=4, remFld=6, acc1Fld=7, CurrField=9,
	 	   mrefFld=12, subscrTFld=13, subscrFld=15, acc3Fld=16, Vamount=18, 
	 	   prevbFld=19, VremFld=20, Gamount=21;
	 /**
	  * Curr is the last currency accepted, so entering the same currency again keeps a rate the
	  * user edited. PayTime is set once per voucher and written to both the header and every line.
	  */
	 String Curr="", Cust="", PayTime="";
	 /**
	  * A MunT of zero turns off the subscriber column, its lookups and its saved columns.
	  */
	 int MunT=0;
	 /**
	  * Created on first use by calcPrevBal and set back to null after each save.
	  */
	 MyAccountBal AccBal=null;
    public MyMultiPayment(MyMenu mn, int KeyT,int FormType, int Mun) {
      super(mn);
      // Every edit to sData below happens before start receives it.
      MM.MS.getScrData(FormType);
      MunT=Mun;
      if(KeyT==6)
          mn.MS.sData[0][0]=388;
      else if(KeyT==8) {
          mn.MS.sData[0][0]=108;
          mn.MS.sData[8][4]=92;
      } else if(KeyT==9) {
      	  mn.MS.sData[0][0]=109;
      	  mn.MS.sData[8][4]=93;
      } else mn.MS.sData[0][0]=387;
      // Column 3 of definition rows 3–4 is 9/12 when table 0 has a record of kind 9, otherwise 32;
      // rows 5–6 follow the same rule for kind 8.
      if(!Dbase.FindRec(0,"",9,0)) {
     		 MM.MS.sData[3][3]=32;
             MM.MS.sData[4][3]=32;
      } else {
     		 MM.MS.sData[3][3]=9;
             MM.MS.sData[4][3]=12;
      }
      if(!Dbase.FindRec(0,"",8,0)) {
     		 MM.MS.sData[5][3]=32;
             MM.MS.sData[6][3]=32;
      } else {
     		 MM.MS.sData[5][3]=9;
             MM.MS.sData[6][3]=12;
      }
      // The value depends on MunT, so each subscriber type gets its own entry in row 16.
      MM.MS.sData[16][13]=22+MunT;
      if(MunT>0) { 
   	   MM.MS.sData[17][3]=12;
   	   MM.MS.sData[14][3]=12;
   	   mn.MS.sData[22][0]=mn.MS.sData[19][0];
      } else {
      	MM.MS.sData[14][3]=32;
	    MM.MS.sData[16][3]=32;
      }
      VFtot=10;
	  start(mn.MS.sData,FormType);
      KeyType=KeyT;
      serChar=Util.MyProj.serChar;
      showScreen(0);
      // The exchange rate keeps six decimals instead of Util.Decimals.
      getField(CurrField+2).setDecimals(6);
    }
private boolean checkPrinted() {
   // A printed voucher can't be saved over: the key field is reopened and enableDelete(2) relabels
   // the delete button.
   if(MM.checkPrinted(getFieldText(0),KeyType)) {
  	     Util.showError(Util.get_umsg(121)); // cannot duplicate
  	     enableField(0);
  	     selectField(0);
  	     enableDelete(2);
         return false;
  }
  return true;
}
public void codeList(int fi, int ro) {
 // Only the subscriber column uses its own picker, which is filtered by MunT.
 if(fi!=subscrFld) {
    super.codeList(fi,ro);
    return;
 }
 new MyMunList(this,fi,ro,MunT);
}
public boolean handleEnter(int fi, int ro,String Str) {
   boolean Check=true;
   // An index of 1000 or more is reduced by 1000 and turns off the printed-voucher check; for
   // example, 1000 means field 0 without the check.
   if(fi>=1000) {
        fi=fi-1000;
        Check=false;
   }    
   CurrF=(Field)Contents.elementAt(fi);
   // Empty input in a code field opens its list instead of being validated.
   if(Str.equals("") && CurrF.isCodeName()) {
        codeList(fi,ro);
        return true;
   }
   if(!Str.equals("")&& fi==mrefFld)
  	  Str=Util. adjust_code(Str,CurrF.numDigits);
   CurrF=(Field)Contents.elementAt(fi);
   setFieldText(Str,fi,ro);
   // checkPayField may reject or rewrite the text, so the value is read back afterwards.
   if(!checkPayField(fi, ro, Str)) return false;
   Str=getFieldText(fi,ro);
   if(fi==0) { // KeyPayment
       handle_keyfield();
       // For an unknown key, field 13 shows message 614+MunT. For an existing voucher, handling
       // stops after the printed and user-rights checks.
       if(!FindKey(Str)) 
       		setFieldText(Util.get_msg(614+MunT),13); 
        if(Modify) {
           if(Check) checkPrinted();
           if(!Util.checkUserRights(92)) {
    	  		Util.showError(Util.get_msg(806));
            	enableField(0);
            	selectField(0);
           }
           return false;
        }  
        // A new voucher starts in the base currency at rate 1.0. Types 6 and 7 also get
        // Accounts[12] as the header account.
        setFieldText(Util.MyProj.BaseCurr,CurrField);
        loadFieldData(CurrField,true);
        setFieldText("1.0",CurrField+2);
        if(KeyType==6||KeyType==7) {
        	setFieldText(Util.MyProj.Accounts[12],acc1Fld);
        	loadFieldData(acc1Fld,true);
        }
        return false; 
   }
   // An invalid entry date keeps the focus on that field.
   if(fi==1&&!MM.checkEntryDate(Str)) {
                selectField(fi,ro);
                return true;
   } 
   if(fi==subscrFld) {
   	// The subscriber is looked up in table 33 by number and MunT. Column 2 of that record gives
   	// the row account, and the account's name from table 1 goes into the next column. The previous
   	// balance is then computed and the focus moves to the amount.
   	if(!Dbase.FindRec(33,Str,MunT,0)) {
         Util.showError(Util.get_umsg(115)); // No Record
         selectField(subscrFld,ro);
         return true;
	}
	Str=Util.get_col(Dbase.Find_msg,2); // account code
	setFieldText(Str,acc3Fld,ro);
 	if(Dbase.FindRec(1,Str,0,0)) {
 		Str=Util.get_col(Dbase.Find_msg,1);
 		setFieldText(Str,acc3Fld+1,ro);
 	}				
	calcPrevBal(ro);
	selectField(Vamount,ro);
	return true;
   }
   return super.handleEnter(fi,ro,Str);
}
public void handleDelete() {
 boolean Mlist=false;
 // A list-only screen or a printed voucher opens MyVoucherPrint in list mode instead of deleting.
 if(ListOnly) Mlist=true;
 else if(MM.checkPrinted(getFieldText(0),KeyType)) Mlist=true;
 if(Mlist) {
     new MyVoucherPrint(this,MM,true);
     return;
 }
 super.handleDelete();
}
public void enableDelete(int Mode) {
      // Button 1 uses the same rule as handleDelete, so its label matches what pressing it does.
      super.enableDelete(Mode);
      if(!ListOnly) {
      	    if(MM.checkPrinted(getFieldText(0),KeyType))
      	        Buttons[1].setLabel(Util.get_umsg(9)); // list
      	     else Buttons[1].setLabel(Util.get_umsg(6));
               // delete
      } else {
    		Buttons[1].setEnabled(true); 
    		Buttons[1].setLabel(Util.get_umsg(9)); // list
      }
}
public boolean handleFKey(int fi, int Row, int VK) {
    CurrF=(Field)Contents.elementAt(fi);
    // Down arrow: if the first grid column of the next row is empty, the cursor goes there to
    // start a row; otherwise it stays in the same column if that cell is editable. CurrRow still
    // advances and the panel still scrolls when no move happens.
    if(VK==40 && CurrF.Vertical && Row<Vdata.length-1) {
    	   if(getFieldText(VFstart+1,Row+1).equals(""))
    	       gotoField(VFstart+1,Row+1);
    	   else if(Vdata[Row+1][fi-VFstart].isEditable())
                 gotoField(fi,Row+1);
           CurrRow=Row+1;
           scrollVpanel(fi);
           return true;
    }
    // Up arrow does nothing on row 0. F8 (119) deletes the current row.
    if(VK==38 && CurrF.Vertical && Row >0) {
        gotoField(fi,Row-1);
        return true;
    }
    if(VK==119 && CurrF.Vertical) {
        deleteRow(Row);
        return true;
    }
    return super.handleFKey(fi,Row,VK);
}
public boolean checkPayField(int fi, int Row, String VS) {
   if(Dbase==null) return true;
   if(fi==CurrField) {
     // The base currency forces the rate to 1.0 and locks it. For another currency, a rate is
     // looked up using the entry-date text, and it is written only when the currency differs from
     // Curr.
     if(VS.trim().equals(Util.MyProj.BaseCurr)) {
   	 	  setFieldText("1.0",fi+2);
   	 	  getField(fi+2).setEditable(false);
   	 	  Curr=VS;
     } else  {
     	 if(VS.equals("")) return false;
     	 String RefVS=getFieldText(1).trim(),
	           srate=MM.getRate(VS,RefVS);
 	     if(!Curr.equals(VS))
 	          setFieldText(srate,fi+2);
 	     Curr=VS;
     	 getField(fi+2).setEditable(true);
     }
   }
   // Every amount entry recomputes the grand total.
   if(fi==Vamount) {
   	  if(VS.equals("")) return false;
   	  sortTotals();
   }
   if(fi==acc1Fld||fi==acc3Fld) {
   	 // An account needs a non-zero column 7 in its record, and the header account also needs a
   	 // type (column 2) of 1 or less. A rejected account returns false but keeps its text; only an
   	 // unknown code is cleared. An accepted account moves the focus to the next editable field, or
   	 // to Fcount if there is none.
   	 if(Dbase.FindRec(1,VS.trim())) { 
   	     if(Util.Str2Int(Util.get_col(Dbase.Find_msg,7))==0) 
   	         VS="";
   	     int AccT=Util.Str2Int(Util.get_col(Dbase.Find_msg,2));
   	     if(fi==acc1Fld&&AccT>1) 
   	         VS="";
   	     if(!VS.equals("")) { 
     	     loadFieldData(fi,true);
             int NextF=fi+1;
             for(;NextF<Fcount;NextF++) {
     	        CurrF=(Field)Contents.elementAt(NextF);
                if(CurrF.isEditable()) break;
             }
             if(fi==acc3Fld) calcPrevBal(Row);
             selectField(NextF);
             return true;
   	     }
   	     return false;
   	  } else { 
   	     setFieldText("",fi,Row);
   	     return false;
   	  }
   }
   return true;
}
/**
 * A negative row reads the header total Gamount. Rows past the grid and empty text give 0, so
 * getAmount(Vdata.length) is 0, which ends SaveScr's loop.
 */
public double getAmount(int Nrow) {
    double N=0;
    String Ns="";
    if(Nrow<0) 
          Ns=getFieldText(Gamount);
    else if(Nrow<Vdata.length) 
          Ns=getFieldText(Vamount,Nrow);
    if(!Ns.equals(""))
            N=Double.valueOf(Ns).doubleValue();
    return N;
}
/**
 * Sums the row amounts and skips empty ones; for example, 100, empty and 25.5 give 125.5,
 * formatted to Util.Decimals.
 */
private void sortTotals() {
   double GT=0;
   for(int Row=0;Row<Vdata.length;Row++) {
	 String Ns=getFieldText(Vamount,Row);
	 if(!Ns.equals(""))
	         GT=GT+Double.valueOf(Ns).doubleValue();
   }
   // Grand Total
   String Ns=Util.ConvDouble(GT,Util.Decimals);
   setFieldText(Ns,VFend+1);
}
public void addRow(int Row) {
     super.addRow(Row);
     // A new row copies the previous row's VFend column, which SaveScr saves as the line remarks,
     // so remarks carry down the grid.
     if(Row>0) {
         String Ns=getFieldText(VFend,Row-1);
         setFieldText(Ns,VFend,Row);
     }
}
public void checkJListSt(int fi, int Row) {
   // Only the grid account list shows all account types.
   if(fi==acc3Fld) AllTypes=true;
   else 		   AllTypes=false;
}
public void checkJListEn(int fi, int Row) {
   CurrF=(Field)Contents.elementAt(fi);
   MM.filterAccounts(CurrF.Fdef);
}
/**
 * Fails when a row has an account but no amount, when the rows sum to zero (for example 50 and
 * -50), or when the header account is empty or unknown.
 */
public boolean checkFields() {
  boolean Ok=true;
  double Ft=0;
  for(int Row=0;Ok&&Row<Vdata.length;Row++) {
     Ft=Ft+getAmount(Row);
     if(!getFieldText(acc3Fld,Row).equals("")
     	&&getFieldText(Vamount,Row).equals("")) {
     	Ok=false;
     	break;
     }
  }
  if(Util.zeroDouble(Ft)) Ok=false;
  String Ns=getFieldText(acc1Fld);
  if(Ns.equals("")||!Dbase.FindRec(1,Ns.trim()))
   Ok=false;
  if(!Ok) {
 	     Util.showError(Util.get_umsg(112)); // invalid Data
  		return false;
  } 
  return true;
}
public boolean SaveScr(boolean Delete) {
	// The header is written first, so if it fails the lines stay untouched.
	if(!checkFields()) return false;
	if(!saveVoucher(Delete)) return false;
	MM.CurrCode=getFieldText(CurrField); 
	MM.CurrRate=getFieldText(CurrField+2);
	// The voucher's old lines are deleted and rewritten inside one transaction; with Delete set,
	// only the deletion happens.
	Dbase.start_trans();
	Util.wait(this,true);
	Dbase.DeleteRec(12,getFieldText(0),KeyType,0);
	boolean CC=getField(2).isEditable();
	// Nine base columns (0–7 and 10), plus column 9 for the cost center when field 2 is editable,
	// plus columns 11–12 when MunT is positive. The header line fills fewer slots.
	int Nfa=9;
	if(CC) Nfa=Nfa+1;
	if(MunT>0) Nfa=Nfa+2;
    // Fnum 0 is the header account carrying the grand total, stored as line 1; 1 and 2 are never
    // written, and Fnum 3 onward maps to grid row Fnum-3. Saved grid rows are numbered on from
    // line 4 without gaps. With Delete true the body never runs.
    int Ln=3;
    for(int Fnum=0;!Delete&&Fnum<1000;Fnum++) {
        int Colcount=0; 
        String VS[]=new String[Nfa];
        int C_num[]=new int[Nfa];
    	CurrF=(Field)Contents.elementAt(0);
        C_num[Colcount]=0;
        VS[Colcount++]=getFieldText(0);
        C_num[Colcount]=1;
    	VS[Colcount++]=Integer.toString(KeyType).trim();
    	C_num[Colcount]=2;
    	VS[Colcount++]=Integer.toString(Fnum).trim();
        double Nam=0;
        if(Fnum==0) 
            Nam=getAmount(-1);
        else if(Fnum>=3)
            Nam=getAmount(Fnum-3);
        else continue;
    	if(Util.zeroDouble(Nam)) {
          if(Fnum>=3&&Fnum-3>=Vdata.length)
            	break;
          continue;
        } 
        // The slot first filled with Fnum is overwritten with the line number, and Line+1 is what
        // gets stored.
        int Line=Fnum<3?Fnum:Ln++;
        VS[2]=Integer.toString(Line).trim();
        CurrF=(Field)Contents.elementAt(1);
        C_num[Colcount]=3;
        VS[Colcount++]=Util.setSavedDate(CurrF.getText().trim());
        String Accod="";
        if(Fnum==0) 
            Accod=getFieldText(acc1Fld);
        else if(Fnum==1)
            Accod=getFieldText(acc1Fld);
        else Accod=getFieldText(acc3Fld,Fnum-3);
        C_num[Colcount]=4; // Account Code
        VS[Colcount++]=Accod;	
        C_num[Colcount]=5; // Amount
        String Ns=Util.ConvDouble(Nam,Util.Decimals);
        VS[Colcount++]=Ns;
        C_num[Colcount]=6; // Remarks
        if(Fnum<3) 
            VS[Colcount++]=getFieldText(remFld);
        else VS[Colcount++]=getFieldText(VFend,Fnum-3);
        C_num[Colcount]=7; // Debit
        // Types 7 and 8 debit the grid rows and credit the header account; all other types do the
        // reverse. For example, type 6 writes Debit 1 on the header line and 0 on each row.
        int Debit=0;
        if(KeyType==7||KeyType==8) {
            if(Fnum>=3) 
              Debit=1;
        } else if(Fnum>=3)
           Debit=0;
        else Debit=1;
        VS[Colcount++]=Integer.toString(Debit);
        if(CC) {
            C_num[Colcount]=9;
            VS[Colcount++]=getFieldText(2); //CostCenter
        }
        C_num[Colcount]=10;
        VS[Colcount++]=PayTime;
        // Subscriber number and type are written only on grid lines.
        if(MunT>0&&Fnum>=3) {
        	C_num[Colcount]=11;
            VS[Colcount++]=getFieldText(subscrFld,Fnum-3);
            C_num[Colcount]=12;
            VS[Colcount++]=Integer.toString(MunT);
        } 	
        MM.InsertTransact(VS,C_num, KeyType,Line+1);
    }
    Util.wait(this,false);
    Dbase.end_trans();
    AccBal=null;
    MyVoucherPrint MV=null;
    // Printing is offered only after a save outside read mode. The print starts only after nextRec
    // and the PayTime reset.
    if(!Delete&&!Dbase.ReadMode()&&
   	   Util.getyesno(Util.get_msg(153),0))
           MV=new MyVoucherPrint(this,MM,0);
    nextRec();
    PayTime="";
    if(MV!=null) MV.start();   
    return true;
}
/**
 * The array index is the header column number and the value is the field stored there; -1 means
 * the column is not written. For example, column 3 holds remFld and column 4 holds field 1.
 */
int fNums[]={
       0,-1,-1,remFld,1,CurrField,CurrField+2,Gamount,-1,-1,-1,-1,-1,
       mrefFld
};
public boolean saveVoucher(boolean Delete) {
    int Fnum,Colcount;
    boolean IsLocked=false;
    if(!getField(0).Expand) return false;
    // With one client, a new voucher whose key already exists is refused. With several clients,
    // table 4 is locked and such a voucher gets a new serial from genSerial.
    if(!Modify&&FindKey(getFieldText(0))&&
    		Util.Clients<=1) return false;
    if(Util.Clients>1) { 
      if(!Dbase.lockTable(4))
     	  return false;
      if(!Modify&&FindKey(getFieldText(0))) 
     	  genSerial(serChar);
      IsLocked=true;
    }
    if(PayTime.equals(""))
    	  PayTime=Util.getTime();
    String VS[];
    int C_num[];
    Colcount=0;
    // Array size is the 7 mapped fields, plus optional cost center and salesman, plus 3 fixed
    // columns: username, entry date and PayTime.
    for(Fnum=0;Fnum<fNums.length;Fnum++) {
     	if(fNums[Fnum]>=0)
     	   Colcount++;  
    }
    if(getField(2).isEditable()) Colcount++; //cost.Center
    if(getField(4).isEditable()) Colcount++; //salesman
    Colcount=Colcount+3;
    VS=new String[Colcount];
    C_num=new int[Colcount];
    Colcount=0;
    for(Fnum=0;Fnum<fNums.length;Fnum++) {
     	if(fNums[Fnum]<0)  continue;
     	CurrF=(Field)Contents.elementAt(fNums[Fnum]);
    	C_num[Colcount]=Fnum;
    	VS[Colcount++]=new String(getFieldText(fNums[Fnum]));
    	if(CurrF.isDateField())
            VS[Colcount-1]=Util.setSavedDate(VS[Colcount-1]);
    }
    C_num[Colcount]=20; // Username
    VS[Colcount++]=Util.User_code;
    C_num[Colcount]=21; // Entry Date
    VS[Colcount]=new String(getFieldText(1));
    VS[Colcount]=Util.setSavedDate(VS[Colcount]);
    Colcount++;
    if(getField(2).isEditable()) { // costCenter
    	C_num[Colcount]=19;
        VS[Colcount++]=getFieldText(2);
    }
    if(getField(4).isEditable()) { // salesman
    	C_num[Colcount]=22;
        VS[Colcount++]=getFieldText(4);
    }
    VS[Colcount]=PayTime;
    C_num[Colcount]=23;
    CurrF=(Field)Contents.elementAt(0);
    int Tab=CurrF.Table;
    // An existing key is updated, or deleted when Delete is set. A new key is inserted; Delete on
    // a new key unlocks and returns false.
    if(FindKey(VS[0])) { //Update
         if(Delete)
        	 Dbase.DeleteRec(Tab,VS[0],KeyType,0); 
         else Dbase.UpdateRec(Tab,VS,C_num,KeyType,0);
    } else {
       if(Delete) {
           if(IsLocked) Dbase.unLockTables();
           return false;
       }
       Dbase.InsertRec(Tab,VS, C_num,KeyType,0);
    }
    // A failed unlock makes the save return false even though the record was already written.
    if(IsLocked&&!Dbase.unLockTables()) return false;   
    return true;    
}
public boolean LoadScr() {
    boolean Ok=true;
    super.LoadScr();
    // Curr takes the loaded currency so the next currency check doesn't overwrite the stored rate.
    Curr=getFieldText(CurrField);
    CurrRow=0;
    for(int Fnum=0;Fnum<1000;Fnum++) {
        if(!Dbase.FindRec(12,getFieldText(0),KeyType,Fnum+1)) {
       		if(Fnum==0) { 
   		   		setFieldText(Util.MyProj.Accounts[12],acc1Fld);
   		   		loadFieldData(acc1Fld,true);
       		}
       		if(Fnum<3) continue;
       		else break;
        }
    	int RowN=0,field;
        if(Fnum<3) CurrRow=0;
    	else {
    		int NRow=Fnum-3;
    		addRows(NRow);
    		RowN=NRow;
    	}
        String VS=Dbase.Find_msg,VS1;
        if(Fnum==0)field=acc1Fld;
        else if(Fnum<3) continue;
        else field=acc3Fld;
        // Column 4 holds the account. Grid rows also take column 5 as the amount and column 6 as
        // the remarks.
        setFieldText(Util.get_col(VS,4),field,RowN);
        loadFieldData(field,true); 
        if(Fnum<3) continue;
        setFieldText(Util.get_col(VS,5),
           Vamount,RowN);
        setFieldText(Util.get_col(VS,6),
           VFend,RowN);
	    // Column 12 of the first grid line holds the subscriber type. A mismatch with MunT makes
	    // the load return false with the key field selected.
	    if(RowN==0) {
	        int munT=Util.Str2Int(Util.get_col(VS,12));
	        if(munT >0)
	        	setFieldText(Util.get_msg(614+munT),subscrTFld);
	        else setFieldText("",subscrTFld);
	        if(munT!=MunT) Ok=false; // different mun Type 
	    }
	    VS1=Util.get_col(VS,11);
	    // Column 11, the subscriber number, is restored only on subscriber screens.
	    if(MunT>0&&!VS1.equals("")) {
	        setFieldText(VS1,subscrFld,RowN);
	        VS1=Util.get_col(VS,4); // Account code
		 	if(Dbase.FindRec(1,VS1,0,0)) {
	 			VS1=Util.get_col(Dbase.Find_msg,1); // Account name
	 			setFieldText(VS1,acc3Fld+1,RowN);
	 		}	
	    }
    }
    CurrRow=0;
    if(Dbase.FindRec(8,getFieldText(0),KeyType,1))
      Dbase.DeleteRec(12,getFieldText(0),KeyType,1);
    CurrRow=0;
    sortTotals();
    // PayTime comes back from column 23, which saveVoucher writes, so saving again keeps the
    // original time.
    if(Dbase.FindRec(4,getFieldText(0),KeyType,0))
	  PayTime=Util.get_col(Dbase.Find_msg,23).trim();
    if(!Ok) {
        enableDelete(2);
 	    selectField(0);
    }
    return Ok;
}
public boolean sortAlt(char Ckey, int fi, int Row) {
	CurrF=(Field)Contents.elementAt(fi);
	// Alt with either listed character opens MyAltV for the current grid row, or for row 0 from a
	// header field.
	if(Character.toUpperCase(Ckey)=='V'||
		Character.toUpperCase(Ckey)=='\u0631') { // altV
      if(CurrF.Vertical) 
           new MyAltV(this,Row);
      else new MyAltV(this, 0);
	  return true;
	}
    return super.sortAlt(Ckey,fi,Row);
}
/**
 * Elements 4, 5 and 6 follow the order of transaction columns 4–6 that SaveScr writes. addRows
 * grows the grid to reach Row.
 */
public void setPayRow(Vector Rec,int Row) {
    CurrRow=Row;
    addRows(Row);
    setFieldText((String)Rec.elementAt(4),acc3Fld,Row);
    loadFieldData(acc3Fld,true);
    setFieldText((String)Rec.elementAt(5),Vamount,Row);
    setFieldText((String)Rec.elementAt(6),VremFld,Row);
}
private void calcPrevBal(int Row) {
   String AccS=getFieldText(acc3Fld,Row),Rems="";
   double Amnt=0;
   // User parameter 78 set to zero turns off the previous balance.
   if(Util.getUserIntParam(78)==0) return;
   if(!AccS.equals("")&&Dbase.FindRec(1,AccS)) {
      // Accounts of type 111 show a blank balance.
      if(Util.Str2Int(Util.get_col(Dbase.Find_msg,2))==111) {
    	  setFieldText("",prevbFld,Row);
    	  return;
      }
   }
   if(AccBal==null)
       AccBal=new MyAccountBal(MM,"");
   // On subscriber screens the balance is per subscriber number and type, with the currency
   // cleared.
   if(MunT>0) {
   	AccBal.SNum=getFieldText(subscrFld,Row);
   	AccBal.SType=MunT;
   	AccBal.Curr="";
   }
   Rems=AccBal.calcBalance(getFieldText(acc3Fld,Row),getFieldText(CurrField),true);
   // The sign follows CRsign; for example, a balance of 200 with CRsign -1 shows -200.
   Amnt=Util.getDouble(Rems,Util.Decimals)*Util.MyProj.CRsign;
   setFieldText(Util.ConvDouble(Amnt,Util.Decimals),prevbFld,Row);
}
}

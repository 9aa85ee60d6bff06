/*
 * Posts one user's unposted cash-sale rows as invoices, with each invoice line totalling the rows
 * that share an item, sale type and code. Entering the user, then the from date and to date, makes
 * getTrans load the rows and processTrans show the totals. OkButton then starts run on its own
 * thread. run splits the rows into runs of equal date with setPointers. For each run, stepRun
 * saves invoices through postTrans, and updateStat then flags the rows as posted.
 */
import java.util.Vector;

public class MyPostTaxiTrans extends Screen implements MyDefs, Runnable { 
	 
// posts cash sales transactions as invoices

final int Snum = 82;  

/**
 * Screen field indexes: the cash account name sits at cashaccF+1, and the five totals fill totFld
 * to totFld+4.
 */
final int cashaccF = 2, fdateFld = 4, tdateFld = 5,
          countFld = 6, totFld = 7,
                  crFld = 10, cashFld = 11;    
final int MaxCount = 100;
  
String UserCashAcc = "";
/**
 * Item code of each row in TRrows, by the same index; postTrans sets an entry to "" once that row
 * has gone into an invoice line.
 */
String[] Items;
String CostC = "", Store = "", FDate = "", TDate = "",
                    UserCode = "", UserName = ""; 
double Total, Disc, Cash; 
Vector TRrows = null;
int Vattype = 0;

/**
 * Half-open index range [dMark1, dMark2) of TRrows that holds the date group being posted.
 */
int dMark1, dMark2;

Thread thread;
MyTest MT = new MyTest(MM); 

public MyPostTaxiTrans(MyMenu parent, int mode) {
	
 super(parent);
               
 MM.MS.getScrData(Snum);
 
 HHtype = 1;
 
 if (mode == 2) {
	 MM.MS.sData[1][3] = 32;
	 MM.MS.sData[2][3] = 32;
 }
 
 start(MM.MS.sData, Snum);
  
 serChar = Util.MyProj.serChar; 

 showScreen(0);

 clearFields();
 
 // Mode 2 fills in the logged-in user and account without waiting for the user field.
 if (mode == 2) setUserOpt();
 
}


// ******************* private methods *************************

private void setUserOpt() {

 UserCode = Util.User_code;

 // The user's own cash account comes from column 2 of the type-20 record, with project account 12
 // as the fallback when that is blank.
 if (Dbase.FindRec(20, UserCode, 0, 13))
   UserCashAcc = Util.get_col(Dbase.Find_msg, 2).trim();
 if (UserCashAcc.equals(""))
   UserCashAcc = Util.MyProj.Accounts[12];  
 setFieldText(UserCashAcc, cashaccF); 
 if (!UserCashAcc.equals("") &&
     Dbase.FindRec(1, UserCashAcc, 0, 0)) {
	 setFieldText(Util.get_col(Dbase.Find_msg, 1), cashaccF+1);   
     UserName = Util.getUserName(UserCode);
     int Uind = Util.getUserOrder(UserCode);
     Store = Util.getUserParam(Uind, 14);
     CostC = Util.getUserParam(Uind, 15);
     Vattype = Util.getUserIntParam(Uind, 33);
     // A stored VAT type of 0 is treated as type 1.
     if (Vattype == 0) Vattype = 1;
     selectField(fdateFld);
 } else {
     setFieldText("", cashaccF); 
     setFieldText("", cashaccF+1);   
     Util.showError(Util.get_umsg(119));
     // Without an account found in table 1 the screen shows the error and closes.
     this.exitScreen(0);
 } 
   
}

// ******************** Runnable *****************************
   
public void start()
       {
         thread = new Thread(this);
         thread.start();
       }

public void stop()
       {
         // Only drops the reference; a running thread is not interrupted and finishes run.
         thread = null;
       }

public void run()
       { 
        String er_msg = "";

        Util.Waiting = true;

        MT.showT("Posting Cash Sales");   
        MT.addField("Value..", TRrows.size()); 
        // The screen closes at once, while the thread goes on with the rows and user settings
        // already loaded.
        this.exitScreen(0); 
         
        dMark2 = dMark1 = 0;
         
        // Each pass posts one group of equal-date rows; the last group makes setPointers return
        // false and is posted after the loop.
        while (setPointers()) { 
         
         stepRun();
         updateStat(); 
         
         dMark1 = dMark2; 
        }
  
        // The final group runs from the last boundary to the end, or covers every row when all
        // share one date.
        dMark1 = dMark2;
        dMark2 = TRrows.size();
        stepRun();
        updateStat();  
        
        MT.Exit();

        Util.Waiting = false;
        this.stop();

        Util.showError(Util.get_umsg(216));
        
       } // run


   
public boolean setPointers() {
 
 String T2; 

 // Needs a non-empty TRrows; getTrans returns false on no rows, so OkButton never starts the
 // thread then.
 Vector TT = (Vector) TRrows.elementAt(dMark1);

 FDate = (String) TT.elementAt(3);

 // Groups consecutive rows only, so rows with one date split by another date become separate
 // groups; the date at dMark1 is left in FDate for the invoice date.
 for (int i=dMark1; i<TRrows.size(); i++) {
    TT = (Vector) TRrows.elementAt(i);
    T2 = (String) TT.elementAt(3);
    if (!FDate.equals(T2)) {
     dMark2 = i;
     return true;
    }
 }

 return false;
}

private void stepRun() {
 
 // Rows with an empty code (element 15) go first into invoices of their own, then each code still
 // found on an unconsumed row gets its own postTrans call.
 postTrans("");

 for (int i=dMark1; i<dMark2; i++) { 
  Vector Trow = (Vector) TRrows.elementAt(i);
  // Rows already consumed by an earlier postTrans are skipped; rows whose item isn't in table 2
  // stay, so their code may be passed again without effect.
  if (Items[i].equals("")) continue;
  String oCode = (String) Trow.elementAt(15);
  if (!oCode.equals(""))
    postTrans(oCode);
 } 
 
}

public void postTrans(String oCode) {

 Vector Trows = new Vector(), Trow;
 int Tcount, i, vType;
 MySaveInvoice SI=null;

 Vector TT;
  
 Tcount = 0;

 // Walks the group and, for each row with the given code and a known item, builds one invoice line
 // from that row and every later match.
 for (i=dMark1; i<dMark2; i++) { 
  
   TT = (Vector) TRrows.elementAt(i);
   if (Items[i].equals("")) continue;

   String htext = (String) TT.elementAt(1);
   int HType = Util.Str2Int(htext);
   
   String oCode1 = (String) TT.elementAt(15);

   if (!oCode1.equals(oCode)) continue;
   
   double Total = 0, Price = 0, Qty = 0, UPrice;
   double Disc = 0, Disc1 = 0;
   boolean found = false;
  
   String Item = Items[i];

    if (Dbase.FindRec(2,Item, 0,0)) { 
      String IName = Util.get_col(Dbase.Find_msg, 1).trim();

      MT.setVal(i);

      for (int j=dMark1; j<dMark2; j++) { 

      TT = (Vector) TRrows.elementAt(j);

      htext = (String) TT.elementAt(1);
      vType = Util.Str2Int(htext);

      // A match needs the same item, the same type (element 1) and the same code; quantity, amount
      // and discount come from elements 9, 12 and 11.
      if (!Items[j].equals("") && Items[j].equals(Item) && 
          HType == vType && ((String) TT.elementAt(15)).equals(oCode)) {

    	  String CStr = (String) TT.elementAt(9);
    	  Qty += Util.getDouble(CStr, Util.Decimals);
    	  CStr = (String) TT.elementAt(12);
    	  Total += Util.getDouble(CStr, Util.Decimals);
    	  CStr = (String) TT.elementAt(11);
    	  Disc += Util.getDouble(CStr, Util.Decimals);

       // Clearing the entry stops the row being counted again by the outer loop or posted again by
       // stepRun.
       Items[j] = ""; found = true;
      }
      }
 
      // Rows summing to zero quantity give no line, but they stay cleared.
      if (!found || Util.zeroDouble(Qty)) continue; 
           
      Tcount++;

      // Example: rows of qty 2 amount 20 discount 1 and qty 3 amount 30 discount 0 give unit price
      // 50/5 = 10 and a line total of 50 - 1 = 49.
      UPrice = Total / Qty;
      Total -= Disc;
      Disc1 = 0;
      
      if (!Util.zeroDouble(Total))
        Disc1 = 100*Disc / Total;
           
      // Type-12 rows post as negative lines, so the example above becomes qty -5 and total -49.
      if (HType == 12) {
        Qty *= -1;
        Total *= -1;
      } 

      Trow = new Vector();
      Trow.addElement(Item);
      Trow.addElement(IName);
      Trow.addElement(Util.ConvDouble(Qty, Util.Decimals));
      Trow.addElement(Util.ConvDouble(UPrice, Util.Decimals));
      Trow.addElement(Util.ConvDouble(Total, Util.Decimals));
      Trow.addElement(Util.MyProj.BaseCurr);
      Trow.addElement("");
      Trow.addElement("");
      Trows.addElement(Trow);

      // Every 100 lines are saved as a separate invoice and the list starts again; the remainder
      // is saved after the loop.
      if (Tcount >= MaxCount) { 
       SI = new MySaveInvoice(MM, 11, Trows, 0, oCode);
       SI.showProgress = false;
       SI.CostC = this.CostC;
       SI.Store = this.Store;
       SI.VType = this.Vattype;
       SI.InvDate = this.FDate;
       SI.CashAcc = this.UserCashAcc;
       SI.Rem = setRem(oCode);
       SI.UserCode = this.UserCode;
       SI.saveInv();

       Tcount = 0;
       Trows = new Vector(); 
      }    
     }
    } 

    // A code whose rows all produced no line saves nothing.
    if (Tcount == 0) return; 
     
    SI = new MySaveInvoice(MM, 11, Trows, 0, oCode);
    SI.showProgress = false;
    SI.CostC = this.CostC;
    SI.Store = this.Store;
    SI.VType = this.Vattype;
    SI.InvDate = this.FDate;
    SI.CashAcc = this.UserCashAcc;
    SI.Rem = setRem(oCode);
    SI.UserCode = this.UserCode;
    SI.saveInv();
}

@Override
public void OkButton() {

 // Field 0 stays editable until getTrans succeeds, so OK does nothing before rows are loaded.
 if (getField(0).isEditable()) return;
 
 if (!Util.getyesno(Util.get_umsg(189),0)) return;

 start();
 
}

@Override
public void handleSave() {
	OkButton();
}

@Override
public void handle_keyfield() {

}

 
@Override
public boolean handleEnter(int fnum, int keyCode, String keystr) {

int j;

// Codes of 1000 and up carry the field number offset by 1000.
if (fnum >= 1000) fnum -= 1000; 
 
CurrF = (Field) Contents.elementAt(fnum);

// An empty entry opens the lookup list on key fields and holds the cursor on required ones.
if (keystr.equals("")) {
 if (CurrF.isKeyField()) {
  codeList(fnum,keyCode); return true; }
 if (CurrF.Required) return true;
}

switch (fnum) {

 case 0: 
  UserCode = keystr.trim();
  setFieldText(UserCode, fnum);
  // An unknown user leaves the cursor on the field without filling the rest.
  if (!Util.CheckUser(UserCode)) return true;
  
  UserName = Util.getUserName(UserCode);
  setFieldText(UserName, fnum+1);
   
  UserCashAcc = "";
  if (Dbase.FindRec(20, UserCode, 0, 13))
    UserCashAcc = Util.get_col(Dbase.Find_msg, 2).trim();
  if (UserCashAcc.equals(""))
    UserCashAcc = Util.MyProj.Accounts[12];  
      setFieldText(UserCashAcc, fnum+2);
      
  if (!UserCashAcc.equals("") &&
      Dbase.FindRec(1,UserCashAcc, 0,0)) { 
	  setFieldText(Util.get_col(Dbase.Find_msg, 1), fnum+2+1);

      int Uind = Util.getUserOrder(UserCode);
      Store = Util.getUserParam(Uind, 14);
      CostC = Util.getUserParam(Uind, 15);
      Vattype = Util.getUserIntParam(Uind, 33);
      if (Vattype == 0) Vattype = 1;
      selectField(fdateFld);
  } else {
      setFieldText("", fnum+2);
      setFieldText("", fnum+2+1);  
      Util.showError(Util.get_umsg(119));
      return true;
  }
  break;

 case tdateFld:
  setFieldText(keystr.trim(), fnum);

  // Reaching the to date triggers the query; on failure the cursor stays on this field.
  if (!getTrans()) {
	  Util.showError(Util.get_umsg(119)); 
      selectField(fnum);
      return true;
  }
  
  // Locking fields 0 to 5 fixes the user and dates for the posting and unlocks OkButton.
  for (j=0; j<=5; j++) disableField(j);
  Buttons[0].requestFocus();
 break;
       
 default: 
     return super.handleEnter(fnum, keyCode, keystr);
}

return true;  
}


@Override
public void codeList(int fnum, int keyCode) {

 int i;

 if (getField(fnum).isEditable() == false) return;  
 
 JJ.Fdef = 1001;
 
 // Only field 0 gets this user list; other key fields use the inherited list.
 if (fnum > 0) {
   super.codeList(fnum, keyCode); return; 
 }

 JJ.Grid = new int[2];
 JJ.Msgs = new int[2];
 JJ.Grid[0] = 5; JJ.Msgs[0] = 1;
 JJ.Grid[1] = 30; JJ.Msgs[1] = 12; 

 // With Mode above 0 the column widths, headers and the order of the two user parameters are
 // reversed.
 if (Mode > 0) { 
  JJ.Grid = Util.rev_int_arr(JJ.Grid);
  JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
 }

 JJ.Rows = new Vector(); 
 JJ.FRows = new Vector(); 
    
  int RC = Util.NumOfUsers;
  for (i=0; i<RC; i++) {

    Vector row = new Vector();  

    int cm = Mode > 0 ? 1 : 0; 
    String s = Util.getUserParam(i, cm); 

    // The list stops at the first user with no entry, and RowCount takes that count.
    if (s == null || s.equals("")) break;
    
    row.addElement(s);

    cm = Mode > 0 ? 0 : 1;
    s = Util.getUserParam(i, cm); 
    row.addElement(s);

    JJ.FRows.addElement(row);
    JJ.Rows.addElement(row);
  }

  JJ.RowCount = i;

  JJ.drawList();  
}


private boolean getTrans() {
 
 String[] Values;
 int[] types;
 int[] modes;
 int i, ci;
 
 if (UserCashAcc.trim().equals("")) return false;
 
 ci = 0; 
 Values = new String[4]; types = new int[4]; modes = new int[4];
 // Selects table-50 rows whose column 7 is "0", whose column 14 is the user, and whose column 3 is
 // bounded by the from date (mode 3) and to date (mode 4).
 Values[ci] = "0"; types[ci] = 7; modes[ci++] = 0; 
 Values[ci] = UserCode; types[ci] = 14; modes[ci++] = 0; 
 
 Values[ci] = Util.setSavedDate(getFieldText(fdateFld));
 types[ci] = 3; modes[ci++] = 3;
 Values[ci] = Util.setSavedDate(getFieldText(tdateFld));
 types[ci] = 3; modes[ci++] = 4;
 
 if (!Dbase.FindMulti(50, modes, Values, types, true, false, 3)) return false;
 // Takes a copy of the shared result and clears it in Dbase.
 TRrows = (Vector) Dbase.SRows.clone(); Dbase.SRows = null; 
  
 if (TRrows.size() < 1) return false;
  
 setFieldText(Integer.toString(TRrows.size()), countFld);  

 processTrans();
 
 // Items is built again from element 8 after processTrans, so the item list always matches the
 // loaded rows.
 Items = new String[TRrows.size()];
for (i=0; i<TRrows.size(); i++) {
  Vector TT = (Vector) TRrows.elementAt(i);
  Items[i] = (String) TT.elementAt(8);
}  
 
 return true;
}



public void processTrans() {
	
 int i, Tcount;

 Tcount = 0;
 Items = new String[TRrows.size()];
 Cash = Disc = Total = 0;
   
  
 for (i=0; i<TRrows.size(); i++) {

  Vector Trow = (Vector) TRrows.elementAt(i);
  String StrVal = (String) Trow.elementAt(1);
 
  // Type 11 counts as a sale (+1) and every other type as a return (-1).
  double q = Util.Str2Int(StrVal) == 11 ? 1 : -1;
  
  Items[i] = (String) Trow.elementAt(8);
  StrVal = (String) Trow.elementAt(9);
  double Qty = Util.getDouble(StrVal, Util.Decimals);
      
  StrVal = (String) Trow.elementAt(10);
  double Price = Util.getDouble(StrVal, Util.Decimals);

  StrVal = (String) Trow.elementAt(11);
  double Dis = Util.getDouble(StrVal, Util.Decimals);


  // Example: a type-11 row of qty 2, price 10 and discount 1 adds 19; a type-12 row of qty 1 and
  // price 5 takes off 5, so Total is 14 and Disc is 1.
  Total += q*(Qty*Price - Dis); 
  Disc += q*Dis;
  
  // Rows without a code (element 15) form the cash part.
  if (((String)(Trow.elementAt(15))).trim().equals(""))
   Cash += q*(Qty*Price - Dis);
 }

 // Shows gross (net plus discount), discount, net, the part of the net with a code, and cash.
 setFieldText(Util.ConvDouble(Total + Disc, Util.Decimals), totFld);
 setFieldText(Util.ConvDouble(Disc, Util.Decimals), totFld+1);
 setFieldText(Util.ConvDouble(Total, Util.Decimals), totFld+2);
 setFieldText(Util.ConvDouble(Total-Cash, Util.Decimals), totFld+3); 
 setFieldText(Util.ConvDouble(Cash, Util.Decimals), totFld+4);  
}

private String setRem(String oCode) {
 
 String msg = "";
 // Message 173 marks the invoice of rows without a code, and message 395 marks those with one;
 // both end with the user name.
 if (oCode.equals("")) msg = Util.get_msg(173);
 else msg = Util.get_msg(395); 
  
 return msg + " : " + UserName;  
}

public void updateStat() { 
 
 int[] types = new int[2];
 String[] values = new String[2];
 
 String StrVal, oCode;
 int rtype, rcount;
 
for (int i=dMark1; i<dMark2; i++) { 
 Vector Trow = (Vector) TRrows.elementAt(i); 
 
 oCode = (String) Trow.elementAt(0); 

 // Each row is keyed on element 0, and its column 7 is set to "1", so the getTrans query no longer
 // picks it up.
 values[0] = oCode; 
 types[0] = 0;   
   
 StrVal = (String) Trow.elementAt(1);
 rtype = Util.Str2Int(StrVal); 
 StrVal = (String) Trow.elementAt(2);
 rcount = Util.Str2Int(StrVal); 

 values[1] = Integer.toString(1).trim(); types[1] = 7; 
 // The row type and element 2 plus one are passed along with the key.
 Dbase.UpdateRec(50, values, types, rtype, rcount+1); 
} 
  
}

 }

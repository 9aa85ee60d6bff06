/*
 * Shows a currency-rate grid for the date in field 0: one row per currency code from table 10,
 * base currency first, with two rate columns read from table 11 for that date. LoadScr fills the
 * grid and locks the code columns; SaveScr writes each row back to table 11 keyed by code and
 * saved date, updating or deleting existing records and inserting missing ones. handle_keyfield
 * reloads the grid when the date is entered, and getRate is the lookup both paths share.
 */
import java.util.Vector;

//**********************************************************************************
public class MyRates extends Screen implements MyDefs {
 /**
  * Codes shown in the rows, base currency at index 0; sized one past the table-10 row count since
  * the base code may be absent there.
  */
 String[] CCodes;
 public MyRates(MyMenu m,int ScrNo) {
  super(m);
  MM.MS.getScrData(ScrNo);
  start(m.MS.sData, ScrNo); 
  showScreen(0);
  getField(0).clearField();
  LoadScr(); 
  enableField(0);
  selectField(0); 
 }

 public boolean LoadScr() {
   CurrRow = 0;
   if (!Dbase.FindRec(10,"",0,0)) return false;
   int rn = Dbase.SRows.size();
   // Fewer than two currencies leaves nothing to rate, so loading stops.
   if (rn <= 1) return false;
   CCodes = new String[rn+1];
   CCodes[0] = Util.MyProj.BaseCurr;
   int r = 1;
   for(int i=0; i<rn; i++ ) {
    String code = 
     (String)((Vector)Dbase.SRows.elementAt(i)).elementAt(0);
    // The base code is skipped because slot 0 already holds it; rows USD and EUR with base USD
    // give EUR at slot 1 and rn becomes 2.
    if (!code.equals(Util.MyProj.BaseCurr)) CCodes[r++] = code;
   }
   rn = r;

   for(int i=0; i<rn; i++ ) {
    addRows(i);
    setFieldText(CCodes[i],1,i);
    if (Dbase.FindRec(10,CCodes[i],0,0))
     setFieldText(Util.get_col(Dbase.Find_msg,1),2,i);
    // Row 0, the base currency, and any currency without a rate for this date show 1.0 in both
    // rate columns.
    if ( i!= 0 && getRate(CCodes[i],true)) {
     setFieldText(Util.get_col(Dbase.Find_msg,2),3,i);
     setFieldText(Util.get_col(Dbase.Find_msg,4),4,i);
    }
    else {
     setFieldText("1.0",3,i);
     setFieldText("1.0",4,i);
    }
   }
   // Rate columns 3 and 4 are shown with six decimals.
   for(int i=3; i<=4; i++ ) setDecimals(i,6);
   HideCodes();
   CurrRow = 0;
   // The date field is locked after loading and focus moves to the first rate of row 1.
   disableField(0);
   gotoField(3,1);
   return true;
 }
//*************************************************************************************
public boolean SaveScr(boolean Del) {
 Util.wait(this,true);
 for(int i=0; i<Vdata.length; i++ ) {
  String[] cont = new String[4];
  int[] pos = new int[4];
  // Record columns 0, 1, 2 and 4 receive the code, saved date and two rates; pos lists those
  // columns in the same order as cont.
  int k=0; pos[k] = 0; cont[k++] =  getFieldText(1,i);
  pos[k] = 1; cont[k++] =  Util.setSavedDate(getFieldText(0));
  pos[k] = 2; cont[k++] =  getFieldText(3,i);
  pos[k] = 4; cont[k++] =  getFieldText(4,i);

  // An existing record for code and date is updated, or deleted when Del is set; a missing one is
  // inserted only when not deleting.
  if (getRate(cont[0],false)) {
    if (Del)  MM.Dbase.DeleteRec(11,cont[0],1,cont[1]);
    else MM.Dbase.UpdateRec (11, cont, pos, 1, cont[1]);
  }
  else if (!Del) MM.Dbase.InsertRec (11, cont, pos);
 }
 Util.wait(this,false);
 exitScreen(0); 
 return true;
}
//***************************************************************************************
public void handle_keyfield() {
 clearFields();
 LoadScr();
}
//***************************************************************************************
 public boolean handleEnter(int fno, int rno, String text) {

  // Field numbers offset by 1000 are reduced before the checks.
  if (fno >= 1000) fno -= 1000;
  // Enter on a field numbered VFend or higher in the last row reselects that field and returns
  // false instead of the default handling.
  if (fno >= VFend && rno == Vdata.length-1) {
    selectField(fno); return false;
  }
  return super.handleEnter(fno,rno,text);
 }

//*************************************************************************************
public boolean getRate(String code, boolean savdate) {
 String[] findS = new String[2];
 int[]    findI = new int[2];
 int[]    curr  = new int[2];

 findS[0] = code;
 findS[1] = Util.setSavedDate(getFieldText(0));

 // The search keys are the code and the saved form of the date in field 0; curr[1] is 4 when
 // savdate is set and 0 otherwise.
 findI[0] = 0; findI[1] = 1; // search by code and date
 curr[0]  = 0; 
 if (savdate) 
  curr[1]  = 4;
  else curr[1]  = 0;

 return Dbase.FindMulti(11,curr, findS, findI, false);
}
//***************************************************************************************
public void HideCodes() {
   // Row 0 holds the base currency, so its fields from VFstart-1 up to VFend are locked; columns 0
   // and 1 are locked in every row.
   for(int i=VFstart-1; i<VFend; i++) Vdata[0][i].setEditable(false);
   for(int i=0; i<Vdata.length; i++ ) {
     Vdata[i][0].setEditable(false);
     Vdata[i][1].setEditable(false);
    }
}
//*************************************************************************************
}

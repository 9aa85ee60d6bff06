/**
 * Records one transaction against a car. The screen opens with the key field disabled, the time
 * field set to the current time and focus on the car number. Entering a car looks it up in table
 * 49, keeps its column 8 as itemCode and, when that item exists in table 2, copies the item's
 * column 6 into the amount field. SaveScr checks the car and the optional customer again, writes
 * the same-table fields plus four fixed columns in one InsertRec, then nextRec resets the form.
 */
public class MyCarTrans extends Screen implements MyDefs {
    
  final int Snum=95;
    
  final int dateF=1;
  final int timeF=2;
  final int carnumF=3;
  final int driverF=5;
  final int amountF=6;
  final int remF=7;
  final int custF=8;
  
  /**
   * Set only in handleEnter for the car field and not cleared between records, so SaveScr compares
   * it with the car's column 8 at save time.
   */
  String itemCode="";
    
  public MyCarTrans(MyMenu menu) {
      super(menu);
      MM.MS.getScrData(Snum);
      start(menu.MS.sData,Snum);
      KeyType=11;
      showScreen(0);
      setTitle(MM.getTypeMsg(KeyType));
      handle_keyfield();
  }

  public void handleNew() {
      handle_keyfield();
  }
  
  public void handle_keyfield() {
      super.handle_keyfield();
      disableField(0);
      setFieldText(Util.getTime(),timeF);
      selectField(carnumF);
  }

  public void nextRec() {
      super.nextRec();
      disableField(0);
      selectField(carnumF);
      setFieldText(Util.getTime(),timeF);
  }

  public boolean SaveScr(boolean save) {
      String carCode=getFieldText(carnumF);
      String custCode=getFieldText(custF);
      // The car lookup refreshes Dbase.Find_msg, whose column 8 must equal the itemCode captured
      // at Enter time; an empty car, an unknown car or a mismatch gives error 112 and focus
      // returns to the car field.
      if (carCode.equals("") ||  itemCode.equals("") || !Dbase.FindRec(49,carCode,0,0)
              || !itemCode.equals(Util.get_col(Dbase.Find_msg,8))) {
        Util.showError(Util.get_umsg(112));
        selectField(carnumF);
        return false;
      }
      // The customer is optional: an empty code skips the table 3 lookup, but a non-empty one must
      // exist.
      if (!custCode.equals("") && !Dbase.FindRec(3,custCode,0,0)) {
          Util.showError(Util.get_umsg(112));
          selectField(custF);
          return false;
      }            
      int table = getField(0).Table;
      // Starts at 1 for field 0 itself, and the loop counts the other fields on the same table.
      // Example: field 0 plus five matching fields gives 6, and 10 after the four extra columns.
      int rec=1;
      for (int i=1;i<Fcount;i++) {
           if (getField(i).Table==table) {
               rec++;
           }
      }
      // room for the user, item, quantity and amount columns
      rec+=4;
      String[] vals  = new String[rec];
      int[] where    = new int[rec];
      int nc = 0;
      for (int i = 0; i < Fcount; i++) {
          if (getField(i).Table==table) {
              CurrF = (Field) Contents.elementAt(i);
              where[nc] = CurrF.Column;
              String nval = getFieldText(i);
              if (CurrF.isDateField()) {
                  // Date fields are converted to the stored date form before saving.
                  nval = Util.setSavedDate(nval);
              }
              vals[nc++] = nval;
         }
      }
      where[nc] = 14;
      vals[nc++] = Util.User_code;
      where[nc] = 8;
      vals[nc++] = itemCode;
      where[nc] = 9;
      // The quantity column is always written as "1.0".
      vals[nc++] = "1.0";
      where[nc] = 10;
      vals[nc++] = getFieldText(amountF);      
      Dbase.InsertRec(table, vals, where, KeyType, 0);
      nextRec();
      return true;
  }

  public boolean handleEnter(int i,int row,String ntx) {
      // Field indices may arrive offset by 1000, and the offset is removed before Contents is
      // indexed.
      if (i>=1000) i-=1000;
      CurrF = (Field) Contents.elementAt(i);
      ntx = ntx.trim();
      // An empty entry in a code-name field or the key field opens the code list instead of
      // accepting the value.
      if (ntx.equals("") && (CurrF.isCodeName() || i==0)) {
          codeList(i,row);
          return false;
      }
      setFieldText(ntx,i,row);
      // Only the car field triggers the lookup, and an unknown car leaves itemCode and the amount
      // unchanged.
      if (i==carnumF && Dbase.FindRec(49,ntx,0,0)) {
          itemCode=Util.get_col(Dbase.Find_msg,8);
          if (!itemCode.equals("") && Dbase.FindRec(2,itemCode,0,0)) {
              setFieldText(Util.get_col(Dbase.Find_msg,6),amountF);
          }
      }
      return super.handleEnter(i,row,ntx); 
  }
  
}

/*
 * Edits the related sales units of one item: each row holds a unit name, its relation to the main
 * unit, a barcode and a price, up to 30 rows. loadUnits fills the grid from table 9 and marks the
 * rows that already exist as saved, and SaveScr writes the rows back under the item code. Entering
 * a relation or barcode fills a blank price from row 0's price times the relation, and fills a
 * blank barcode from the row above. setPrices rescales every row when the main unit's price
 * changes, and SPrices keeps each row's price as a number for that rescaling.
 */
import java.util.Vector;

public class MyUnits extends Screen implements MyDefs {

  /**
   * Column indexes of the vertical fields; subtracting VFstart gives the index into a Vdata row.
   */
  final int
   Snum  = 26, // Screen number
   unameF   =  2,
   urelF    =  3,
   bcodeF   =  4,
   upriceF    =  5 ;

  String Scode = "";
  /**
   * The first savedR rows stay locked: their name and relation fields are not editable and cannot
   * be deleted.
   */
  int savedR = 0; // Number of saved rows
  
  /**
   * Numeric price per row, kept in step with the price fields; sized to match the 30-row cap.
   */
  double SPrices[] ;

  //=============================
  public MyUnits(MyMenu m ){
  //=============================
  super(m);
  
  MM.MS.getScrData(Snum);
  HHtype = 1;
  VFtot  = 10;
  Dontshow = true;
  start(MM.MS.sData, Snum); // start the system 

  showScreen(0) ; 
  setDecimals(5, Util.PDecimals);
  KeyType = 1 ;
  SPrices = new double[30] ;
  }
  
  //==========================
  public void addRows(int n){
  //==========================
  if ( n >= 30) { selectField(unameF,n-1); return; } 
  // New rows from savedR onward are unlocked; calling addRows on a saved index leaves it locked.
  super.addRows(n);
  if ( n >= savedR){
    Vdata[n][unameF-VFstart].setEditable(true);
    Vdata[n][urelF-VFstart].setEditable(true);
   }
  setDecimals(3,3);
  }

  //================
  public void clearFields(){
  //================
  super.clearFields();
  savedR = 0;
  }

  //=============================
  public void deleteRow(int n){
  //=============================
  if ( !Vdata[n][unameF-VFstart].isEditable()) return;
  // The rows that remain below savedR are locked again after the delete.
  super.deleteRow(n);
  for (int i = 0; i < savedR; i++){
    Vdata[i][unameF-VFstart].setEditable(false);
    Vdata[i][urelF-VFstart].setEditable(false);
   }
  }

  public boolean LoadScr(){ 
              return true ; }

  // Loads the item and its related units
  //===============================
  public void loadUnits( String code){
  //===============================
  String s;
  // A blank code leaves the screen and Scode unchanged.
  if ( code.trim().equals("") ) return;
  Scode = code.trim();
  setFieldText(Scode, 0);
  // Table 2 supplies the item description from column 1 when the item record exists.
  if ( Dbase.FindRec(2, Scode, KeyType, 0)){ // saved record
        s = Dbase.Find_msg;
        setFieldText(Util.get_col(s, 1), 1); // item's description
      }
  addRows(0);     
  int k; 
  // Unit records use keys 1..30; reading stops at the first missing key, so k ends as the number
  // of units loaded.
  for ( k = 0; k < 30; k++){ // Get all related units
     if ( !Dbase.FindRec(9, Scode, KeyType, k+1) )
         break ;
     if ( k > 0) addRows(k);
     s = Dbase.Find_msg;
     setFieldText(Util.get_col(s, 3), unameF,k); // related unit name
     setFieldText(Util.get_col(s, 4), urelF,k); // related unit
     setFieldText(Util.get_col(s, 5), bcodeF,k); // bcode
     String p = Util.get_col(s, 6);
     setFieldText(p, upriceF,k); // price
     SPrices[k] = Util.getDouble(p,Util.PDecimals);
     setBcode(k);
    }

  CurrRow = 0 ;
  // When a table 5 record exists for the item and more than one row is shown, the name field (and
  // the relation field unless DelPrinted is set) is hidden and every current row counts as saved.
  if ( Dbase.FindRec(5, Scode, 0,0,3) && Vdata.length > 1 ){ 
      hideshowField(unameF, false );
      if ( !Util.MyProj.DelPrinted) // No delete if printed
             hideshowField(urelF, false );
      savedR = Vdata.length;
    }
  else selectField(unameF);
  }

  //---------------------------------------------
  public boolean handleEnter(int fn, int row, String text){
  //---------------------------------------------
  if ( fn >= 1000) fn -= 1000;
  // Rows past the 30-row cap only get focus back.
  if ( row >= 30){  selectField(fn); return true; }
  if ( fn == upriceF){  // handle price
     super.handleEnter(fn, row, text);
     // Row 0's price cannot be typed in here; its field is reset from SPrices[0], so the main
     // price changes only through setPrices.
     if ( row > 0) SPrices[row] = Util.getDouble(text,Util.PDecimals);
     else setFieldText(Util.ConvDouble(SPrices[0],Util.PDecimals),upriceF,0);
     }
  else
    if ( fn == urelF ){
      // An empty relation is taken as 1.0, so the unit defaults to the main unit's price.
      if ( text.equals("") ) text = "1.0";
      super.handleEnter(fn, row, text);
      setPrice(row);
      setBcode(row);
      return true;
    }
    else if ( fn == bcodeF ){
          super.handleEnter(fn, row, text);
          setPrice(row);
          // A barcode used by another item that the user declines is cleared and reselected.
          if ( !checkCodeExist(text, row )){
              setFieldText("", fn, row);
              selectField(fn, row);
             }
          return true;
        } 
  return super.handleEnter(fn, row, text);
  }

  //-----------------------------
  private void setPrice(int row){
  //-----------------------------
  double p ;
  // An existing price is never overwritten.
  if ( !getFieldText(upriceF, row).equals("")) return;
  // Example: row 0 price 10.00 and relation 12 give 120.00 for this row, which is also stored in
  // SPrices.
  if ( row > 0 ){
     p = Util.getDouble(getFieldText(upriceF, 0),Util.PDecimals);
     p *= Util.getDouble(getFieldText(urelF, row),Util.PDecimals);
     SPrices[row] = p;
     }
     else p = SPrices[row];
  setFieldText(Util.ConvDouble(p,Util.PDecimals),upriceF,row);
  }

  //-----------------------------------
  private void setBcode(int row){
  //-----------------------------------
  String s = "";
  if ( !getFieldText(bcodeF, row).equals("")) return;
  // Row 0 defaults to the item code; later rows copy the barcode of the row above.
  if ( row > 0 ) s = getFieldText(bcodeF, row-1);
   else s = Scode;
  setFieldText(s, bcodeF,row);
  }

  // new price of the main unit is set by user
  //--------------------------------------
  public void setPrices(String ss){
  //--------------------------------------
  String s;
  double
     Nprice = Util.getDouble(ss,Util.PDecimals),
     Oprice = SPrices[0],
     Mult   = 1.0 ;
  // Example: old main price 10 and new price 12 give Mult 1.2. If the old price is zero, Mult
  // stays 1.0.
  if ( !Util.zeroDouble(Oprice) ) Mult = Nprice/Oprice;
  SPrices[0] = Nprice;
  setFieldText(Util.ConvDouble(Nprice,Util.PDecimals),upriceF,0);
  setMainUnit();
  // A row with a price is scaled (120 becomes 144). A row with a zero price is rebuilt as the new
  // main price times its relation (12 × 12 = 144).
  for (int k = 1; k < Vdata.length; k++){
     s = getFieldText(upriceF,k);
     Oprice = Util.getDouble(s,Util.PDecimals);
     if ( Util.zeroDouble(Oprice))
        Nprice = SPrices[0]*Util.getDouble(getFieldText(urelF,k),Util.PDecimals);
     else Nprice = Oprice*Mult ;
     SPrices[k] = Nprice;
     s = Util.ConvDouble(Nprice,Util.PDecimals);
     setFieldText(s,upriceF,k);
     }
  }

  //----------------------------
  public void handleSave(){
  //---------------------------
  OkButton() ; 
  }
  
   //--------------------------------
  public void OkButton(){
  //---------------------------------
  setVisible(false) ;
  }

   //-------------------------------
  public void checkExit(int row){
  //-------------------------------
  setVisible(false) ;
  }
  
  // Save screen
  //======================================================
  public boolean SaveScr( boolean ToSave){
  //======================================================
  MM.Dbase.DeleteRec( 9, Scode, KeyType, 0);  
  // All unit records of the item are deleted first; the rows are written back only when ToSave is
  // false.
  if ( !ToSave ){
  String ss[];
  int idx[];
  for (int k = 0; k < Vdata.length; k++){  // get lines of text
    // Rows whose field at index Fcount-2 is blank are skipped.
    if ( getFieldText(Fcount-2, k).trim().equals("") ) continue; // skip line
    ss = new String[5];
    idx = new int[5] ;
    ss[0] = Scode;  idx[0] = 0; 
    ss[1] = getFieldText(unameF,k);   idx[1] = 3;
    ss[2] = getFieldText(urelF,k);   idx[2] = 4;
    ss[3] = getFieldText(bcodeF,k);   idx[3] = 5;
    ss[4] = getFieldText(upriceF,k); idx[4]  = 6;
    // Grid row k is stored under key k+1, matching the keys loadUnits reads.
    if (Dbase.FindRec( 9, Scode, KeyType, k+1)) // already exist
      MM.Dbase.UpdateRec( 9, ss, idx, KeyType, k+1);
    else MM.Dbase.InsertRec( 9, ss, idx, KeyType, k+1); 
    }
  }
  exitScreen(0);
  return true;
  }
  
  //--------------------
  private void setMainUnit(){
  //--------------------
  if ( !getFieldText(unameF,0).equals("")) return;
  // Row 0 becomes the main unit: name "<1>", the item code as barcode, relation 1.0.
  setFieldText("<1>", unameF,0);
  setFieldText(Scode, bcodeF,0);
  setFieldText("1.0", urelF,0);
  }

   // Handle keys
  //------------------------------------------------------
  public boolean handleFKey(int Fnum, int row, int keyNum){
  //------------------------------------------------------
  CurrF = (Field)Contents.elementAt(Fnum);
  String sss;
  // Key code 40 is the down arrow. A next row with no name sends focus to its name field;
  // otherwise focus moves down only if the same field there is editable.
  if ( keyNum == 40 && CurrF.Vertical ){ // Move down
   if ( row < (Vdata.length-1) ){
     sss = getFieldText(unameF, row+1);
     if ( sss.equals("")) gotoField(unameF, row+1);
     else{ if ( Vdata[row+1][Fnum-VFstart].isEditable())
               gotoField(Fnum, row+1);
            }
     // CurrRow advances and the panel scrolls even when focus stays put.
     CurrRow = row+1;
     scrollVpanel(Fnum);
     return true;
     }
   }
  else if ( keyNum  == 38 ){ // Move up
    // Key code 38 is the up arrow; a locked row above gets focus on its barcode field instead.
    if ( CurrF.Vertical && row > 0 ){
       if ( Vdata[row-1][unameF-VFstart].isEditable())
             gotoField(Fnum, row-1);
       else gotoField(bcodeF, row-1);
       return true;
       }
    }
  else if ( keyNum  == 119){ //  F8 - delete row 
    // Key code 119 is F8; deleteRow itself ignores locked rows.
    if ( CurrF.Vertical ){
       deleteRow(row);
       return true;
     }
    }
  return super.handleFKey( Fnum, row, keyNum);
  }
  
  //---------------------------------------------------
  private boolean checkCodeExist(String bcode, int ln){
  //---------------------------------------------------
  Vector W1;
  // A blank barcode is accepted without a lookup.
  if ( bcode.trim().equals("") ) return true;
  // Searches table 9 by the barcode column; no match means the barcode is free.
  if ( !Dbase.FindRec(9, bcode, 0, 0, bcodeF+1, unameF, true) )
            return true;
  for (int k1 = 0; k1 < Dbase.SRows.size(); k1++){
      W1 = (Vector)Dbase.SRows.elementAt(k1);
      String tcode = (String)W1.elementAt(0);
      // Only a match on another item's code counts; the item's own units may share the barcode.
      if ((((String)W1.elementAt(bcodeF+1)).trim()).equals(bcode.trim()) &&
            !tcode.equals(Scode) ){
            // The yes/no answer decides whether the duplicate barcode is kept.
            if ( !Util.getyesno(Util.get_msg(150),0) ) return false;
            else return true;
         }
      }
  return true;
  }
  
}

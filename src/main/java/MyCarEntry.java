/*
 * Runs the car entry screen: it loads, edits and saves an entry record keyed by field 0, together
 * with a grid of remark rows kept in events table 39. Typing a car code fills owner, account and
 * vehicle details from the car table, using lookup rows from table 0 and customer rows from table
 * 3 that are cached on this object before each use. An empty entry on the car field opens a pick
 * list built from the same caches. Saving writes the header row, replaces every event row for the
 * key and can then open a print preview. The `Codes` array is kept one slot per grid row alongside
 * the base class's `Vdata`.
 */
import java.util.Vector;

/*************************************************************************************
 * This class is used to handle all user actions regarding Car Entry
 *********************************************************************************** */

@SuppressWarnings(value = "unchecked")
public class MyCarEntry extends Screen implements MyDefs {

    /**
     * Screen field indexes used by this class; fields 2, 4, 8 to 11 and 16 are also addressed by
     * plain number in the code below.
     */
    final int entdtFld = 1;
    final int extdtFld = 3;
    final int carFld = 5;
    final int ownerFld = 6;
    final int LexpdFld = 12;
    final int IexpdFld = 13;
    final int insurcoFld = 14;
    final int accFld = 15;
    final int meterFld = 17;
    final int remFld = 19;
    /**
     * `ToT` counts the slots in `Codes`; `clearFields` resets it to 1 so the next `addRow` creates
     * a one-slot array.
     */
    int scr = 67, ToT = 1, CarTP = 2;
    /**
     * Snapshots of lookup (table 0), car (table 25) and customer (table 3) rows; `getMultiName`,
     * `getCustCode` and `getCustName` expect the matching loader to have filled them first.
     */
    Vector MultiRows = null, carRows = null, CustRows = null;
    String[] Codes = null;

/* ------------------------------------------------------------------------------------
 * Create the object for the screen in scr_no, intialised with data in MS
 * ----------------------------------------------------------------------------------- */

    @SuppressWarnings("unchecked")

    public MyCarEntry( MyMenu M ) {
        // The base constructor must run first so that `MM` is set before screen 67's definition is
        // fetched and applied.
        super(M);
        ScrNum = scr;
        MM.MS.getScrData(scr);
        start(MM.MS.sData,scr);
        showScreen( 0 );
        setTitle(Util.get_msg(642)+" "+Util.get_msg(533));
    }

    // ------------------------------------------------------------------------------------

    @Override
    public boolean handleEnter(int Findex,int row,String value) {
        // Indexes of 1000 and above address the same field in a grid row; the offset is removed
        // before `Contents` is indexed.
        if(Findex >= 1000) Findex -= 1000;
        CurrF = (Field) Contents.elementAt(Findex);
        value = value.trim();
        // An empty value on a code/name field or on the key field opens the pick list instead of
        // being accepted.
        if(value.equals("") && (CurrF.isCodeName() || Findex == 0)) {
            codeList( Findex, row );
            return true;
        }
            // Empty numeric fields are stored as "0.0" or "0" so the base handler sees a parseable
            // number.
            if( value.trim().equals("")) {
               if( CurrF.isFloatField())
                  value = "0.0";
               else if( CurrF.isIntField())
                  value = "0";
            }
        else {
            // A key already in table 31 whose column 12 is above zero is shown, but field 0 stays
            // enabled and selected and message 121 is raised, so editing goes no further.
            if(Findex == 0 && Dbase.FindRec(31, value, 0, 0)) {
               String acCode = Util.get_col(Dbase.Find_msg, 12);
               if(Util.Str2Int(acCode) > 0 ) {
                  super.handleEnter(Findex,row,value);
                  enableField(0);
                  selectField(0);
                  Util.showError(Util.get_umsg(121));
                  return true;
               }
            }
        }
        // The car code is written before `showCarDets` reads it back from the field; a new entry
        // for a car that `checkReg` rejects leaves focus on the car field and clears the account.
        if( Findex == carFld ) {
            setFieldText(value, Findex, row);
            showCarDets();
            if(!Modify && !checkReg(value)) {
               Util.showError(Util.get_msg(644));
               selectField(5);
               setFieldText("",accFld);
               return true;
            }
        } else if( Findex == entdtFld && !Modify ) {
               // On a new entry the entry date is copied to the exit date field, and fields 2 and
               // 4 get the current time.
               boolean R = super.handleEnter(Findex, row, value);
               setFieldText(getFieldText(Findex),extdtFld);
               setFieldText(Util.getTime(),2);
               setFieldText(Util.getTime(),4);
               return R;
        } else if( Findex == remFld ) {
              // A blank remark is accepted without passing it to the base handler.
              if(value.trim().equals("")) return true;
        }
        return super.handleEnter(Findex,row,value);
    }

   // ------------------------------------------------------------------------------------

      public void showCarDets( ) {
        // The account is read before anything is filled, so an account the user already typed is
        // kept and only an empty one defaults to the car's owner.
        String accCode = getFieldText(accFld);
        if(!getAllMulti() || !getCustomers()) return;
        String carCode = getFieldText(carFld);
        if(!Dbase.FindRec(25,carCode,0,0)) {
            return;
        }
        // Column 10 of the car row holds the owner's customer code; its name goes into the field
        // right after each code field.
        String custCode = Util.get_col(Dbase.Find_msg, 10);
        setFieldText(custCode,ownerFld);
        String accName = getCustName(custCode);
        setFieldText(accName,ownerFld+1);
        if( accCode.equals("") ) {
           setFieldText(custCode,accFld);
           setFieldText(accName,accFld+1);
        }

        // display other car details

        setFieldText(getMultiName(Util.get_col(Dbase.Find_msg, 2),15),8);
        setFieldText(Util.get_col(Dbase.Find_msg, 3),9);
        setFieldText(Util.get_col(Dbase.Find_msg, 4),10);
        setFieldText(Util.get_col(Dbase.Find_msg, 6),11);
        String tempdate = Util.get_col(Dbase.Find_msg, 11);
        tempdate = Util.getSavedDate(tempdate);
        setFieldText(tempdate,LexpdFld);
        tempdate = Util.get_col(Dbase.Find_msg, 12);
        tempdate = Util.getSavedDate(tempdate);
        setFieldText(tempdate,IexpdFld);

        String insurCode = Util.get_col(Dbase.Find_msg, 9);
        setFieldText(getMultiName(insurCode,16),insurcoFld);
    }

   // ------------------------------------------------------------------------------------

    @Override
    public boolean LoadScr() {
       // `mm` becomes 0 when the found record's column 12 is exactly "1"; that record is then
       // shown but the load reports failure.
       int mm = 1;
       Modify = false;
       CurrF = (Field) Contents.elementAt(0);
       String key = getFieldText(0);
       if( key.equals("")) return false;
       CurrRow = 0;
	   if( FindKey(key.trim())) {
           // From here `key` holds column 12 of the found record, not the entry key, and that
           // value is what `FindKeyAll` receives below.
           key = Util.get_col(Dbase.Find_msg,12).trim();
           if(key.equals("1")) mm = 0;
           setFieldText(Util.get_col(Dbase.Find_msg,2).trim(),2);
           setFieldText(Util.get_col(Dbase.Find_msg,3).trim(),3);
           setFieldText(Util.get_col(Dbase.Find_msg,4).trim(),4);
           super.LoadScr();
           enableDelete(0);
           Modify = true;
       }
       else
          enableDelete(1);
       // Both branches select field 1; only the second also locks the key field.
       if( !Modify && FindKeyAll( key.trim()))
           selectField(1);
       else {
           selectField(1);
           disableField(0);
       }
// Read All CarEvents
       if(!Dbase.FindRec(39,getFieldText(0),100,0)) return false;
       // The result rows are cloned before grid rows are added, so later database calls cannot
       // change the loop's data; column 2 of each event row is its remark.
       Vector data = (Vector) Dbase.SRows.clone();
       int i = 0;
       for(i=0; i<data.size(); i++) {
           Vector Rdet = (Vector) data.elementAt(i);
           addRows(i);
           setFieldText( (String) Rdet.elementAt(2),remFld,i);
       }
       if(i == 0) return false;
       if( mm == 0) {
           showCarDets();
           enableField(0);
           selectField(0);
           Util.showError(Util.get_umsg(121));
           return false;
       }
       CurrRow = 0;
       showCarDets();
       return true;
      }

   // ------------------------------------------------------------------------------------
   // Save screen data and its events
   // ------------------------------------------------------------------------------------

   @Override
    public boolean SaveScr(boolean del) {
        //読み取って バッファに入れる for DB
        if(checkforSave() == 0) return false;
        // Ten column slots: fields 0 to 5 map to columns 0 to 5 with the exit date and field 4
        // blanked, then account to 6, meter to 7, user code to 10 and entry date to 16; after the
        // first loop `j` is 6, so these four fill slots 6 to 9.
        String data[] = new String[10];
        int num[] = new int[10];
        int j = 0;
        for(j = 0; j < 6; j++) {
            CurrF = (Field) Contents.elementAt(j);
            num[j] = j;
            if( j == extdtFld || j == 4)
               data[j] = "";
            else
               data[j] = getFieldText(j);
            if(CurrF.isDateField())
               data[j] = Util.setSavedDate(data[j]);
        }
        data[j] = getFieldText(accFld);
        num[j] = 6;
		j++;
		data[j] = getFieldText(meterFld);
		num[j] = 7;
		j++;
        data[j] = Util.User_code;
        num[j] = 10;
		j++;
        data[j] = Util.setSavedDate(getFieldText(entdtFld));
        num[j] = 16;
		j++;
        int T1 = 0;
        CurrF = (Field) Contents.elementAt(0);
        T1 = CurrF.Table;
         // An existing key is updated or deleted; deleting a key that is not stored reports
         // failure and writes nothing, including no events.
         if( FindKey( data[0])) {
            if(del == true) Dbase.DeleteRec(T1,data[0],0,0);
            else Dbase.UpdateRec(T1,data,num,0,0);
         }
         else {
             if(del == true) return false;
             Dbase.InsertRec(T1,data,num,0,0);
         }

         // Events are rewritten after the header row; the print prompt comes before `nextRec` and
         // the preview's first button gets focus afterwards.
         saveTrans( del );
         MyStartPrint msp = null;
         if(Util.getyesno(Util.get_msg(153),0)) {
            msp = new MyStartPrint(this,MM);
            msp.Target = new MyCarEntryPrint(msp);
         }
         nextRec();
         if( msp != null) {
            msp.Buttons[0].requestFocus();
         }
         return true;
     }

 // --------------------------------------------------------------------------------
   public boolean saveTrans( boolean del ) {
       int Tlen = 3, Entry = 0;
       String data[] = new String[Tlen];
       int cols[] = new int[Tlen];
       // All events for the key are removed first; unless deleting, one row is then inserted per
       // non-empty remark.
       if( Dbase.FindRec(39,getFieldText(0),100,0))
           Dbase.DeleteRec(39,getFieldText(0),100,0);
       // For deletion, removing the events is all that is needed.
       if( del ) return true;
       for(int i = 0; i < Vdata.length; i++) {
           if(getFieldText(remFld,i).equals("")) continue;
           cols[0] = 0;
           data[0] = getFieldText(0);
           cols[1] = 2;
           data[1] = getFieldText(remFld,i);
           // `Entry` counts only rows that are written, so numbering stays contiguous: remarks "",
           // "A", "B" are stored with entries 1 and 2.
           Entry++;
           cols[2] = 3;
           // Each event is stamped with the header's entry date in stored form.
           data[2] = Util.setSavedDate(getFieldText(entdtFld));
           Dbase.InsertRec(39,data,cols,100,Entry);
       }
       return true;
   }
   // --------------------------------------------------------------------------------
     private boolean getCustomers() {
         CustRows = null;
         if(!Dbase.FindRec(3,"",2,0)) return false;
         CustRows = (Vector) Dbase.SRows.clone();
         // `Dbase.SRows` is cleared once copied so the shared result buffer does not keep the
         // customer list.
         Dbase.SRows = null;
         return true;
     }

   //---------------------------------------------------------------------------------
   private String getCustName(String custCode) {
       // Only rows whose column 2 parses to 2 are matched; the trimmed column 1 is returned, or ""
       // when no code matches.
       for(int i = 0; i < CustRows.size(); i++) {
           Vector Rdet = (Vector) CustRows.elementAt(i);
           int j = Util.Str2Int( (String) Rdet.elementAt(2));
           if( j == 2 && ((String) Rdet.elementAt(0)).trim().equals(custCode)) {
               return ((String) Rdet.elementAt(1)).trim();
           }
       }
       return "";
   }
   //---------------------------------------------------------------------------------
   private String getCustCode(String carCode) {
       // Matches the trimmed column 0 against the car code and returns the trimmed owner code from
       // column 10, or "" when none matches.
       for(int i = 0; i < carRows.size(); i++) {
           Vector Rdet = (Vector) carRows.elementAt(i);
           if( ((String) Rdet.elementAt(0)).trim().equals(carCode)) {
               return ((String) Rdet.elementAt(10)).trim();
           }
       }
       return "";
   }
   //---------------------------------------------------------------------------------
   private boolean getAllMulti() {
      MultiRows = null;
      if(!Dbase.FindRec(0,"",0,0)) {
          return false;
      }
      MultiRows = (Vector) Dbase.SRows.clone();
      return true;
   }
   //---------------------------------------------------------------------------------
   private String getMultiName(String code,int T) {
       // Returns the trimmed name of the row with type `T` in column 2 and code `code` in column
       // 0, or "" when none matches.
       for(int i = 0; i < MultiRows.size(); i++) {
           Vector Rdet = (Vector) MultiRows.elementAt(i);
           int j = Util.Str2Int( (String) Rdet.elementAt(2));
           if( j == T && ((String) Rdet.elementAt(0)).trim().equals(code)) {
               return ((String) Rdet.elementAt(1)).trim();
           }
       }
       return "";
   }
   //---------------------------------------------------------------------------------
   private boolean getAllCars() {
      carRows = null;
      if(!Dbase.FindRec(25,"",0,0)) {
          return false;
      }
      carRows = (Vector) Dbase.SRows.clone();
      return true;
   }
   //---------------------------------------------------------------------------------
  private Vector getRow(Vector D) {
    // When `Mode` > 0 the values are copied in reverse, so [code, name, 15-name, col 4] becomes
    // [col 4, 15-name, name, code], matching the reversed headers in `codeList`.
    Vector R = new Vector();
    for(int i = 0; i < D.size(); i++) {
        int p = i;
        if( Mode > 0) p = D.size() - i - 1;
        R.addElement(D.elementAt(p));
    }
    return R;
   }

    //---------------------------------------------------------------------------------
    @Override
    public void codeList(int Findex,int Mrow) {
        int fdef;
        if(Findex >= 1000) Findex -= 1000;
        // Only the car field gets this custom list; every other field uses the base list.
        if( Findex != carFld) {
            super.codeList(Findex,Mrow);
            return;
        }
        CurrF = (Field) Contents.elementAt(Findex);

        // Exit if the field can't be edited
        fdef = CurrF.Fdef;
        if( !CurrF.isEditable()) return;
        // Skips when the list is already showing or there is no database.
        if( JJ.Shown || Dbase == null ) return;

        // Initialise other dialog box parameters

        int kount = 0;
        JJ.Fdef = fdef;
        JJ.Fnum = Findex;
        JJ.Grid = new int[4];
        JJ.Msgs = new int[4];

        // Four columns with header message ids and widths 12, 25, 15 and 10; both arrays are
        // reversed for `Mode` > 0 so they line up with `getRow`.
        JJ.Msgs[0] = 450;
        JJ.Grid[0] = 12;
        JJ.Msgs[1] = 541;
        JJ.Grid[1] = 25;
        JJ.Msgs[2] = 535;
        JJ.Grid[2] = 15;
        JJ.Msgs[3] = 548;
        JJ.Grid[3] = 10;
        if( Mode > 0) {
           JJ.Grid = Util.rev_int_arr(JJ.Grid);
           JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
        }
        Util.wait(this,true);
        // All three caches are reloaded on each opening; if any lookup finds nothing the wait
        // state is ended and no list is shown.
        if(!getAllMulti() || !getAllCars() || !getCustomers()) {
            Util.wait(this,false);
            return;
        }

        JJ.NewStyle = false;
// Preload all Buffers
        JJ.Rows = new Vector();
        JJ.FRows = new Vector();

        if(Findex == carFld) {
          for(int i = 0; i < carRows.size(); i++) {
              Vector Rdet = (Vector) carRows.elementAt(i);
              Vector R = new Vector();
              String code = (String) Rdet.elementAt(0);
              String Name = getCustName((String) Rdet.elementAt(10));
              String band = getMultiName( (String) Rdet.elementAt(2), 15);
              String type = (String) Rdet.elementAt(4);
              R.addElement(code); R.addElement(Name);
              R.addElement(band);R.addElement(type);
              // `getRow` is called twice so `FRows` and `Rows` hold separate vectors for the same
              // car.
              JJ.FRows.addElement(getRow(R));
              JJ.Rows.addElement(getRow(R));
              kount++;
          }
        }

        JJ.RowCount = kount;
        Dbase.SRows = null;
        Util.wait(this,false);
        JJ.drawList( );
        JJ.text_f.requestFocus();
    }

   //------------------------------------------------------------------------------------
   public void clearFields() {
      ToT = 1;
      Codes = null;
      super.clearFields();
   }
   // --------------------------------------------------------------------------------
   public void addRow(int type) {
       // The first row after `clearFields` creates a one-slot `Codes`; later rows copy the array
       // into one a slot longer with a new empty last slot, e.g. `ToT` 2 becomes 3 and `Codes[2]`
       // is "".
       super.addRow(type);
       if( Codes == null) {
           Codes = new String[ToT];
           Codes[0] = "";
           return;
       }
       String sv[] = new String[ToT];
       int k;
       for(k = 0; k < ToT; k++) {
           sv[k] = Codes[k];
       }
       ToT++;
       Codes = new String[ToT];
       for(k = 0; k < ToT-1; k++)
           Codes[k] = sv[k];
       Codes[k] = "";
   }

   // --------------------------------------------------------------------------------
   public void deleteRow(int type) {
       // `Codes` is copied before the base deletion changes `Vdata`, then entries past the deleted
       // index `type` are shifted down by one.
       String sv[] = new String[ToT];
       for(int i = 0; i < ToT; i++) {
           sv[i] = Codes[i];
       }
       super.deleteRow(type);
       int k;
       ToT = Vdata.length;
       for(k = 0; k < ToT - 1; k++) {
           if( k<type) Codes[k] = sv[k];
           else Codes[k] = sv[k+1];
       }
       int v = Vdata.length;
       if( type == 0) v = 0;
       Codes[v] = "";
       ToT = Vdata.length;
       // Field 19 is the remark column; focus returns to row `type`.
       gotoField(19,type);
   }

   public boolean checkReg(String text) {
       // Searches table 31 for a record with this car code in column 5 and "0" in column 12; the
       // registration is refused when such a record exists.
       int maxcols = 2;
       String data[] = new String[maxcols];
       int cols[] = new int[maxcols];
       int types[] = new int[maxcols];
       cols[0] = carFld;
       data[0] = text;
       cols[1] = 12;
       data[1] = "0";
       types[1] = 0;
       types[0] = 0;
       if(Dbase.FindMulti(31,types,data,cols,true))
          return false;
       return true;
   }
}

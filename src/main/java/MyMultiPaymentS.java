/*
 * Data-entry screen for several payments at once: a header holds the main account, currency, rate
 * and the costcFld and smanFld values, and each row of the vertical grid carries one account,
 * amount, date, reference and remark. The constructor edits screen layout data 97 before start
 * builds the screen, so those edits must come first. handleEnter routes typed values through
 * checkPayField, which validates accounts and currency and keeps the total current through
 * sortTotals. OkButton validates all rows with checkFields, saves each row with an amount as its
 * own MySavePayment, and then clears the screen.
 */
import java.awt.event.KeyEvent;

public class MyMultiPaymentS extends Screen implements MyDefs {

  /**
   * Field indexes on screen 97; those read with a row index address a grid row.
   */
  final int acc1Fld=0;
  final int costcFld=2;
  final int smanFld=4;
  final int CurrField=6;
  final int subscrTFld=9;
  final int subscrFld=11;
  final int acc3Fld=12;
  final int Vamount=14;
  final int VdateFld=15;
  final int prevbFld=16;
  final int VrefFld=17;
  final int VremFld=18;
  final int Gamount=19;

  String Curr="";
  String Cust="";
  String PayTime="";
  /**
   * MunT is passed to MyMunList, to record kind 33 lookups and to MyAccountBal, and it also shifts
   * layout values and message ids.
   */
  int MunT=0;
  MyAccountBal AccBal=null;




  public MyMultiPaymentS(MyMenu menu,int mt) {
    super(menu);
    MM.MS.getScrData(97);
    MunT = mt;
    HHtype=1;
    // Pay mode
    if (Dbase.FindRec(0, "", 9, 0) == false) {
      MM.MS.sData[3][3] = 32;
      MM.MS.sData[4][3] = 32;
    }
    else {
      MM.MS.sData[3][3] = 9;
      MM.MS.sData[4][3] = 12;
    }
    if (Dbase.FindRec(0, "", 8, 0) == false) {
      MM.MS.sData[5][3] = 32;
      MM.MS.sData[6][3] = 32;
    }
    else {
      MM.MS.sData[5][3] = 9;
      MM.MS.sData[6][3] = 12;
    }

    // MunT offsets layout value 22; when positive, it also changes rows 10 and 13 and sets row
    // 20's first value to row 15's minus 4.
    MM.MS.sData[12][13] = 22+MunT;

    if (MunT > 0) {
      MM.MS.sData[13][3] = 12;
      MM.MS.sData[10][3] = 12;
      menu.MS.sData[20][0] = menu.MS.sData[15][0] - 4;
    }
    else {
      MM.MS.sData[10][3] = 32;
      MM.MS.sData[12][3] = 32;
    }

    // Set number of lines
    VFtot = 10;
    start(menu.MS.sData,97);
    KeyType = 2;
    serChar = Util.MyProj.serChar;

    showScreen(0);
    // Field 8, the rate beside CurrField, accepts six decimals.
    getField(8).setDecimals(6);
    setFieldText(Util.get_msg(614+MunT), 9);
    setFieldText(Util.MyProj.Accounts[12], acc1Fld);
    loadFieldData(acc1Fld, true);
  }




  // select from a list
  @Override
  public void codeList(int fld,int row) {
    if (fld == subscrFld) {
      new MyMunList(this, fld, row, MunT);
    }
    else
      super.codeList(fld, row);
  }




  @Override
  public boolean handleEnter(int fno,int row,String st) {
    boolean rval=false;
    // Check for a list
    CurrF = (Field)Contents.elementAt(fno);
    // Enter on an empty code field opens the selection list instead of validating.
    if (st.equals("") && CurrF.isCodeName()) {
       codeList(fno, row);
       return true;
    }

    // Format Voucher
    if (!st.equals("") && (fno == VrefFld))
       st = Util.adjust_code(st, CurrF.numDigits);

    // Check for a Name
    CurrF = (Field)Contents.elementAt(fno);
    setFieldText(st, fno, row);

    rval = checkPayField(fno, row, st);
    if (rval == false)
      return false;

    String Ln = getFieldText(fno, row);
    if (fno == acc1Fld) {
      // account movements
      setFieldText(Util.MyProj.BaseCurr, CurrField);
      loadFieldData(CurrField, true);
      setFieldText("1.0", CurrField+2);
      disableField(acc1Fld);
      // Once the main account is accepted, the currency resets to the base currency at rate 1.0
      // and the account field is locked while rows are entered.
      return false;
    }
    else if (fno == subscrFld) {
      // second account
      if (Dbase.FindRec(33, Ln, MunT, 0) == false) {
        Util.showError(Util.get_umsg(115));
        selectField(subscrFld, row);
        return true;
      }
      String acc = Util.get_col(Dbase.Find_msg, 2);
      setFieldText(acc, acc3Fld, row);
      if (Dbase.FindRec(1, acc, 0, 0) == true)
         setFieldText(Util.get_col(Dbase.Find_msg, 1), acc3Fld+1, row);
      setRem(row);
      calcPrevBal(row);
      selectField(Vamount, row);
      return true;
    }
    else {  // default field handling
      rval=super.handleEnter(fno, row, Ln);
      return rval;
    }
  }





   // arrow keys move between rows, F8 deletes a row
   @Override
   public boolean handleFKey(int ndx, int Arow, int fk) {
     CurrF = (Field)Contents.elementAt(ndx);

     if ((fk == KeyEvent.VK_DOWN) && CurrF.Vertical && (Arow < Vdata.length-1)) {
       // Check if premature to enter a new row
       if (getFieldText(VFstart+1, Arow+1).equals(""))
          gotoField(VFstart+1, Arow+1);
       else {
         if (Vdata[Arow+1][ndx-VFstart].isEditable())
            gotoField(ndx, Arow+1);
       }

       // CurrRow and scrolling follow the row below even when the field move was skipped.
       CurrRow = Arow + 1;
       scrollVpanel(ndx);
       return true;
     }
     else if ((fk == KeyEvent.VK_UP) && CurrF.Vertical && (Arow > 0)) {
       gotoField(ndx, Arow-1);
       return true;
     }
     else if ((fk == KeyEvent.VK_F8) && CurrF.Vertical) {
       deleteRow(Arow);
       return true;
     }
     return super.handleFKey(ndx, Arow, fk);
  }





  public boolean checkPayField(int fno,int row,String st) {
    if (Dbase == null)
        return true;

    // get new values
    if (fno == CurrField) {
      // The base currency forces a read-only rate of 1.0; for another currency, the rate is looked
      // up for today only when the currency changed, so a rate edited by hand survives re-entering
      // the same code.
      if (st.trim().equals(Util.MyProj.BaseCurr)) {
        setFieldText("1.0",fno+2);
        getField(fno+2).setEditable(false);
        Curr=st;
      }
      else {
        if (st.equals("")) {
           return false;
        }
        else {
           // get rate
           String dt = Util.setDateStr(1);
           String Rt = MM.getRate(st,dt);
           if (!Curr.equals(st))
             setFieldText(Rt, fno+2);
           Curr=st;
        }
        getField(fno+2).setEditable(true);
      }
    }
    // amount
    if (fno == Vamount) {
      if (st.equals(""))
        return false;
      else
        sortTotals();
    }

    // Account
    if ((fno == acc1Fld) || (fno == acc3Fld)) {
        // An account is accepted only if record kind 1 exists, its column 7 is not zero and, for
        // the main account, its column 2 is at most 1; a found but rejected account returns false
        // without clearing the field, while an unknown one is cleared.
        if (Dbase.FindRec(1, st.trim()) == true) {
          int tmp = Util.Str2Int(Util.get_col(Dbase.Find_msg, 7));
          if (tmp == 0) st="";
          tmp = Util.Str2Int(Util.get_col(Dbase.Find_msg, 2));
          if ((fno == acc1Fld) && (tmp > 1))
             st = "";
          if (st.equals("") == false) {
            loadFieldData(fno, true);
            int ks=fno+1;
            // Focus moves to the next editable field after this one.
            for (;ks<Fcount;ks++) {
               CurrF = (Field)Contents.elementAt(ks);
               if (CurrF.isEditable())
                  break;
            }

            if (fno == acc3Fld)
                calcPrevBal(row);
            selectField(ks);
            return true;
          }
          return false;
        }
        setFieldText("",fno,row);
        return false;
    }
    return true;
  }




    public double getAmount(int rw) {
       String mc="";
       // A negative rw reads the grand total field, a row inside the grid reads that row's amount,
       // and anything else or an empty value gives 0.
       if (rw < 0) mc = getFieldText(Gamount);
       else if (rw < Vdata.length) mc = getFieldText(Vamount,rw);
       double amt=0;
       if (!mc.equals("")) amt = Double.valueOf(mc);
       return amt;
    }



    private void sortTotals() {
       double tot=0;
       // Adds every non-empty row amount, so rows of 10.5, empty and 4.25 give 14.75, written to
       // the field after the grid with Util.Decimals places.
       for (int i=0;i < Vdata.length; i++) {
         String st = getFieldText(Vamount,i);
         if (!st.equals(""))
            tot += Double.valueOf(st);
       }
       // Set total
       setFieldText(Util.ConvDouble(tot, Util.Decimals), VFend+1);
    }





    @Override
    public void checkJListSt(int fno, int row){
      // Only the row account field lists accounts of all types.
      if (fno == acc3Fld)
         AllTypes = true;
      else
         AllTypes = false;
    }



    @Override
    public void checkJListEn(int fno, int row) {
      CurrF = (Field)Contents.elementAt(fno);
      MM.filterAccounts(CurrF.Fdef);
    }







    public boolean checkFields() {
      int i=0;
      boolean rval=true;

      // Stops at the first failing row: an account without an amount fails, as does any code not
      // found in record kind 1.
      for (; ((rval==true) && (i < Vdata.length)); i++) {
         String vc = getFieldText(acc3Fld, i);
         if ((vc.equals("") == false) && (getFieldText(Vamount, i).equals("")))
            rval=false;
         else if (Dbase.FindRec(1, vc) == false)
            rval=false;
      }

      // main account
      String st = getFieldText(acc1Fld);
      // The main account must be present and exist in record kind 1.
      if (st.equals("") || (Dbase.FindRec(1, st.trim()) == false))
          rval = false;

      if (rval == false)
         Util.showError(Util.get_umsg(112));

      return(rval);
    }





    private void calcPrevBal(int row) {
       double bal=0;
       String ac = getFieldText(acc3Fld,row);

       // check if opted for the calculations
       if (Util.getUserIntParam(78) == 0)
          return;

       // check for a category receipt
       if ((!ac.equals("")) && (Dbase.FindRec(1, ac) == true)) {
          int tmp = Util.Str2Int(Util.get_col(Dbase.Find_msg, 2));
          // Accounts whose column 2 is 111 get no previous balance.
          if (tmp == 111) {
             setFieldText("", prevbFld, row);
             return;
          }
       }

       // One MyAccountBal is created on first use and reused for later rows.
       if (AccBal == null)
          AccBal = new MyAccountBal(MM, "");

       // current debts
       if (MunT > 0) {
         AccBal.SNum = getFieldText(subscrFld, row);
         AccBal.SType = MunT;
         AccBal.Curr = "";
       }

       String tmp = AccBal.calcBalance(getFieldText(acc3Fld, row), getFieldText(CurrField), true);
       // The balance is computed in the header currency and multiplied by CRsign before display.
       bal = Util.getDouble(tmp, Util.Decimals) * Util.MyProj.CRsign;
       setFieldText(Util.ConvDouble(bal, Util.Decimals), prevbFld, row);
    }



    @Override
    public void OkButton() { // overriden
      String vc="";
      String st="";

      if (checkFields() == false)
          return;
      Util.wait(this, true);

      for (int i=0;i < Vdata.length; i++) {
        vc = getFieldText(acc3Fld,i);
        if (vc.equals("") == false) {
          String mustID = getFieldText(subscrFld,i);
          double amt = Util.getDouble(getFieldText(Vamount,i), Util.Decimals);
          // Amounts under 0.00001, including negative ones, are skipped without saving.
          if (amt < 0.00001) continue;

          // Each row becomes its own saved payment, sharing the header currency, rate, costcFld
          // and smanFld values but with its own date, number, remark and reference.
          MySavePayment mp = new MySavePayment(MM, KeyType,amt, vc);
          mp.payDate = Util.setSavedDate(getFieldText(VdateFld,i));
          mp.Curr = getFieldText(CurrField);
          mp.Rate = getFieldText(CurrField+2);
          mp.CostC = getFieldText(costcFld);
          mp.Sman = getFieldText(smanFld);
          mp.Snum = mustID;
          mp.SType = MunT;
          st = getFieldText(VremFld, i);
          mp.Rem = st;
          st = getFieldText(VrefFld, i);
          mp.Mvoucher = st;

          mp.savePayment();
        }
      }
      Util.wait(this, false);
      clearFields();
    }




    private void setRem(int row) {
       String st = getFieldText(VremFld, row);
       // An existing remark is kept; only an empty one is filled.
       if (st.equals("") == false)
           return;

       // Builds message 206 for KeyType 2 (otherwise 207), followed by the account name and cut to
       // 40 characters.
       int motif_id = (KeyType==2)?206: 207;
       String rem = Util.get_msg(motif_id) + " ";

       st = getFieldText(acc3Fld+1, row);
       rem += st;
       if (rem.length() > 40)
          rem = rem.substring(0,40);

       setFieldText(rem, VremFld, row);
    }






};

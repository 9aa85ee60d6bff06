/*
 * Runs a journal voucher entry screen. It has header fields (key, date, currency and rate,
 * salesman) and vertical rows of account, debit, credit, cost centre and remark, with running
 * debit and credit totals. SaveScr checks that the rows balance and that each row is complete. It
 * then writes the header through saveVoucher, and inside one database transaction deletes the
 * voucher's stored rows in table 12 and re-inserts the current ones. LoadScr reads the header and
 * rows back the same way. A non-zero mode passed to the constructor (MunT) switches rows to
 * subscriber codes that supply the account. An optional car amounts window (MCar) is opened, saved
 * and disposed alongside the voucher.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyJournal extends Screen implements MyDefs {
   /**
    * Last currency code accepted, so handleEnter fetches a new rate only when the code actually
    * changes.
    */
   String CurrCode = "";
   /**
    * Currency field index; the exchange rate always sits two fields after it, at CurrField + 2.
    */
   final int CurrField = 2;
   final int mrefFld = 5;
   final int subscrTFld = 6;
   final int smanFld = 7;
   final int subscrFld = 10;
   final int accFld = 11;
   final int drFld = 13;
   final int crFld = 14;
   final int costcFld = 15;
   final int remFld = 17;
   final int totalFld = 18;

   /**
    * Sums of all debit and credit cells, rebuilt by sortTotals; SaveScr refuses a voucher whose
    * difference exceeds MinDouble(13).
    */
   double Debit, Credit;
   /**
    * MunT is the mode the screen was opened in. MunP is the mode read from the first stored row of
    * a loaded voucher, and a mismatch makes LoadScr return false.
    */
   int MunT = 0, MunP = 0;
   /**
    * Created when a loaded voucher has a table 42 record or when F12 is pressed; disposed after
    * saving, on clearFields and on exitScreen.
    */
   MyCarAmounts MCar = null;

   public MyJournal(MyMenu Mn, int s, int munT) {
      super(Mn);

      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      //-------------------------------------------------
      MM.MS.getScrData(s);
      MunP = munT;
      MunT = munT;
      //-------------------------------------------------
      if (!Dbase.FindRec( 0, "", 9, 0)) {
         MM.MS.sData[16][3] = 32;
         MM.MS.sData[17][3] = 32;
         MM.MS.sData[0][1] = 13;
         MM.MS.sData[totalFld][0] = MM.MS.sData[16][0];
      }
      else {
         MM.MS.sData[16][3] = 9;
         MM.MS.sData[17][3] = 12;
         if (dim.width <= 800) MM.MS.sData[0][1] =   11;
         // With both columns in use, the total field begins after columns 16 and 17 plus 2.
         MM.MS.sData[totalFld][0] = MM.MS.sData[16][0] + MM.MS.sData[16][2] + MM.MS.sData[17][2] +  2;
      }
      MM.MS.sData[accFld][13] = 22 + MunT; // start from row 22
      //------------------------------------------------
      if (!Dbase.FindRec( 0, "", 8, 0)) {
         MM.MS.sData[8][3] = 32;
         MM.MS.sData[9][3] = 32;
      }
      else {
         MM.MS.sData[8][3] = 9;
         MM.MS.sData[9][3] = 12;
      }
      // In the normal mode (MunT 0) the salesman and account columns get the same slot 3 value of
      // 32 used above for the unused cases.
      if (MunT == 0) {
         MM.MS.sData[smanFld][3] = 32;
         MM.MS.sData[accFld][3] = 32;
      }
      //-------------------------------------------------
      MM.MS.setFieldLengths();
      //-------------------------------------------------
      MM.MS.sData[19][0] = MM.MS.sData[14][0];
      MM.MS.sData[20][0] = MM.MS.sData[15][0];
      //-------------------------------------------------
      start(MM.MS.sData, s);
      // In subscription mode the account is not typed; handleEnter fills it from the subscriber
      // code.
      if (MunT > 0)
         getField(accFld).setEditable(false);
      //-------------------------------------------------
      KeyType = 3;
      serChar = Util.MyProj.serChar;
      showScreen(0);
      Credit = 0.0; Debit = 0.0;
      // The exchange rate field shows six decimals.
      getField(CurrField + 2).setDecimals(6);
      // Field 6 shows the mode text, the same message handleEnter writes for a new key.
      setFieldText(Util.get_msg(614 + MunT), 6);
      //------------------------------------------------
   }

   /**  Save voucher data **/

   public boolean SaveScr(boolean delScr) {

      MyVoucherPrint Mp = null;
      boolean CostC = false;
      int i, extraf;
      String[] F;
      int[] Fs;
      int VR = 0, NR;
      //-------------------------------------
      sortTotals();
      double Tot = Debit - Credit;
      if (Tot > MinDouble(13) || Tot < -1.0 * MinDouble(13)) {
         Util.showError(Util.get_msg(154));
         return false;
      }
      if (!checkVFields())
         return false;
      //-------------------------------------
      if (Dbase.FindRec( 0, "", 9, 0))
         CostC = true;
      // The header is written first; if it fails, no rows are touched and no transaction has been
      // started.
      if (!saveVoucher(delScr)) return false;
      Dbase.start_trans();
      Util.wait(this, true);
      MM.CurrCode = getFieldText(CurrField);
      MM.CurrRate = getFieldText(CurrField + 2);
      // Nine fixed slots (Fs 0 to 7 and 10), plus one for the cost centre and two for the
      // subscriber code and mode.
      extraf = 9;
      if (CostC) extraf++;
      if (MunT > 0) extraf += 2;
      // NR counts the voucher's stored rows, so the loop knows when every old row has been
      // deleted.
      if (Dbase.FindRec( 12, getFieldText(0), KeyType, 0))
         NR = Dbase.SRows.size();
      else
         NR = 0;
      int j = 0;
      // Each pass deletes stored row VR + 1 if it exists and counts it in j. In delete mode the
      // loop stops once all NR rows are gone. When saving it also runs past the last screen row;
      // for example, with 3 screen rows and 5 stored ones it stops only when VR >= 3 and j >= 5.
      // The loop is capped at 10000.
      for (VR = 0; VR < 10000; VR++) {
         i = 0;
         F = new String[extraf];
         Fs = new int[extraf];
         CurrF = (Field) Contents.elementAt(0);
         Fs[i] = 0; F[i++] = getFieldText(0);
         Fs[i] = 1; F[i++] = Integer.toString(KeyType).trim();
         Fs[i] = 2; F[i++] = Integer.toString(VR).trim();
         if (Dbase.FindRec( 12, F[0], KeyType, VR + 1)) {
            Dbase.DeleteRec( 12, F[0], KeyType, VR + 1);
            j++;
         }
         if (delScr) {
            if (j >= NR) break;
         }
         else {
            if (VR >= Vdata.length && j >= NR) break;
            // Rows without an account are not written, but numbering stays VR + 1, so stored row
            // numbers keep the screen position and may have gaps.
            if (!getFieldText(accFld, VR).equals("")) {
               Fs[i] = 3;
               String s = getFieldText(1);
               // A blank date is replaced by the default from Util.setDateStr(1) before conversion
               // to the stored form.
               if (s.equals("")) s = Util.setDateStr(1);
               F[i++] = Util.setSavedDate(s);
               int Field = accFld;
               CurrF = (Field) Contents.elementAt(Field);
               Fs[i] = 4; F[i++] = getFieldText(Field, VR);
               //-------------------------------------
               if (F[i - 1].equals("")) continue;
               //-------------------------------------
               Field = drFld; int Flag = 0;
               // An empty debit means the amount comes from the credit column. Flag 1 is then
               // stored in slot 7, which LoadScr and setJurRow read to put the amount back in the
               // credit column.
               if (getFieldText(Field, VR).trim().equals("")) {
                  Field++;
                  Flag = 1;
               }
               CurrF = (Field) Contents.elementAt(Field);
               Fs[i] = 5; F[i++] = getFieldText(Field, VR).trim();
               //-------------------------------------
               Field = remFld;
               CurrF = (Field) Contents.elementAt(Field);
               Fs[i] = 6; F[i++] = getFieldText(Field, VR);
               //-------------------------------------
               Fs[i] = 7; if (Flag != 0) F[i++] = Integer.toString(1);
               else F[i++] = Integer.toString(0);
               //-------------------------------------
               if (CostC) {
                  Fs[i] = 9; F[i++] = getFieldText(costcFld, VR);
               }
               //-------------------------------------
               Fs[i] = 10; F[i++] = Util.getTime();
               //-------------------------------------
               if (MunT > 0) {
                  Fs[i] = 11; F[i++] = getFieldText(subscrFld, VR);
                  //-------------------------------------
                  Fs[i] = 12; F[i++] = Integer.toString(MunT);
               }
               // The stored row number is VR + 1, matching the number used for the deletion above.
               MM.InsertTransact(F, Fs, KeyType, VR + 1);
            }
         }
      }
      //--------- save car data ------------------------
      if (MCar != null) MCar.SaveScr(delScr);
      //------------------------------------------------
      Util.wait(this, false);
      // The car amounts are saved before end_trans, so they share the voucher's transaction.
      Dbase.end_trans();
      if (!delScr) {
         // Printing is offered only for a saved voucher and not in read mode.
         if (!Dbase.ReadMode()) {
            if (Util.getyesno(Util.get_msg(153), 0))
               Mp = new MyVoucherPrint(this, MM, 0);
         }
      }
      // nextRec runs before the print view starts, so the print object works from the data
      // captured when it was built.
      nextRec();
      if (Mp != null)
         Mp.start();
      if (MCar != null) {
         MCar.setVisible(false);
         MCar.dispose();
         MCar = null;
      }
      return true;
   }

   /**
    * Maps each stored column (the array position, used as its flag) to a screen field, with -1
    * meaning not stored. For example, position 3 takes field 17 (remark) and position 13 takes
    * field 5.
    */
   int[] fNums = {0, -1, -1, 17, 1, 2, 4, 18, -1, -1, -1, -1, -1, 5};

   public boolean saveVoucher(boolean delScr) {

      boolean Locked = false;
      //-----------------------------
      if (!getField(0).Expand) return false;
      // A new voucher whose key already exists is refused with a single client; with several
      // clients, a new serial is generated under the table lock below instead.
      if (!Modify && FindKey(getFieldText(0)) && Util.Clients <= 1) return false;
      //-----------------------------
      if (Util.Clients > 1) {
         if (!Dbase.lockTable(4)) return false;
         if (!Modify && FindKey(getFieldText(0))) genSerial(serChar);
         Locked = true;
      }
      //-----------------------------
      int ssize = 0;
      // Size is the 7 mapped fields plus 4 fixed values (user, date, VAT rate, time), plus 1 when
      // the salesman field is editable, giving 11 or 12.
      for (int i = 0; i < fNums.length; i++)
         if (fNums[i] >= 0) ssize++;
      ssize += 4;
      if (getField(smanFld).isEditable()) ssize++;
      //-----------------------------
      String[] Fields = new String[ssize];
      int[] Flags = new int[ssize];
      int icount = 0;
      for (int i = 0; i < fNums.length; i++) {
         if (fNums[i] >= 0) {
            CurrF = (Field) Contents.elementAt(fNums[i]);
            Flags[icount] = i;
            Fields[icount] = new String(getFieldText(fNums[i]));
            // Date fields get the default date when blank and are then converted to the stored
            // form.
            if (CurrF.isDateField()) {
               if (Fields[icount].equals(""))
                  Fields[icount] = Util.setDateStr(1);
               Fields[icount] = Util.setSavedDate(Fields[icount]);
            }
            icount++;
         }
      }
      Flags[icount] = 20; Fields[icount++] = Util.User_code;
      //-----------------------------
      Flags[icount] = 21; Fields[icount] = new String(getFieldText(1));
      if (Fields[icount].equals("")) Fields[icount] = Util.setDateStr(1);
      Fields[icount] = Util.setSavedDate(Fields[icount]);
      icount++;
      //-----------------------------
      Flags[icount] = 9;
      // The current VAT rate is stored with the voucher as flag 9, formatted to Util.Decimals.
      String s = Util.ConvDouble(Util.MyProj.VATrate, Util.Decimals);
      Fields[icount++] = s;
      Flags[icount] = 23;
      Fields[icount++] = Util.getTime();
      //-----------------------------
      if (getField(smanFld).isEditable()) {
         Flags[icount] = 22; Fields[icount++] = getFieldText(smanFld);
      }
      //-----------------------------
      CurrF = (Field) Contents.elementAt(0);
      int FileNum = CurrF.Table;
      // Fields[0] is the key, because fNums[0] maps to field 0.
      boolean bFound = FindKey(Fields[0]);
      if (bFound) {
         if (delScr) Dbase.DeleteRec(FileNum, Fields[0], KeyType, 0);
         else
            Dbase.UpdateRec(FileNum, Fields, Flags, KeyType, 0);
      }
      else {
         // Deleting a voucher that has no header record fails, and the lock is released first.
         if (delScr) {
            if (Locked) Dbase.unLockTables();
            return false;
         }
         Dbase.InsertRec(FileNum, Fields, Flags, KeyType, 0);
      }
      //-----------------------------
      if (Locked)
         if (!Dbase.unLockTables()) return false;
      return true;
   }

   public boolean LoadScr() {
      boolean Found = true;
      boolean CostC = false;
      //------ load main info ---------------------------------
      super.LoadScr();
      CurrCode = getFieldText(CurrField);
      //------ load journal rows -----------------------------
      CurrRow = 0;
      if (Dbase.FindRec( 0, "", 9, 0))
         CostC = true;
      int NumRows = 0;
      if (Dbase.FindRec( 12, getFieldText(0), KeyType, 0))
         NumRows = Dbase.SRows.size();
      int i = 0;
      // Tries stored row numbers 1 to 1000 until NumRows rows are found; gaps are skipped, so
      // screen rows are compacted in order.
      for (int j = 0; i < NumRows && j < 1000; j++) {
         if (Dbase.FindRec( 12, getFieldText(0), KeyType, j + 1)) {
            addRows(i);
            String s = Dbase.Find_msg;
            CurrRow = i;
            int Field = accFld;
            setFieldText(Util.get_col(s, 4), Field, i);
            // Account details are loaded only in the normal mode; in subscription mode the name
            // comes from the subscriber lookup below.
            if (MunT == 0)
               loadFieldData(Field, false);
            Field = drFld;
            // Column 7 equal to "1" marks a credit amount.
            if (Util.get_col(s, 7).trim().equals("1")) Field++;
            setFieldText(Util.get_col(s, 5), Field, i);
            // checkAmounts locks the opposite amount column for this row.
            checkAmounts(Field, i);
            if (CostC) {
               setFieldText(Util.get_col(s, 9), costcFld, i);
               loadFieldData(costcFld, false);
            }
            setFieldText(Util.get_col(s, 6), remFld, i);
            // The first row carries the mode in column 12. If it differs from this screen's mode,
            // the voucher is reported as not found and only deletion is enabled.
            if (i == 0) {
               MunP = Util.Str2Int(Util.get_col(s, 12));
               if (MunP > 0) {
                  setFieldText(Util.get_msg(614 + MunP), 6);
               }
               else
                  setFieldText("", 6);
               if (MunP != MunT) Found = false;
            }
            // Column 11 holds the subscriber code. The account name is looked up in table 1 from
            // the account code in column 4 and placed in field 12.
            String scrCode = Util.get_col(s, 11);
            if (MunT > 0 && !scrCode.equals("")) {
               setFieldText(scrCode, subscrFld, i);
               scrCode = Util.get_col(s, 4);
               if (Dbase.FindRec( 1, scrCode, 0, 0)) {
                  setFieldText(Util.get_col(Dbase.Find_msg, 1), 12, i);
               }
            }
            i++;
         }
      }
      //----------------------------------------
      if (Dbase.FindRec( 42, getFieldText(0), KeyType, 0)) {
         MCar = new MyCarAmounts(MM, KeyType, getFieldText(0));
         MCar.LoadScr();
      }
      //----------------------------------------
      CurrRow = 0;
      sortTotals();
      if (!Found) {
         enableDelete(2);
         selectField(0);
      }
      return Found;
   }

   /**
    * Fails when a row has an amount but no account, or an account but neither amount. It stops at
    * the first such row, so i < Vdata.length signals the error.
    */
   public boolean checkVFields() {
      int i;

      for (i = 0; i < Vdata.length; i++) {
         if (getFieldText(accFld, i).equals("")) {
            if (!getFieldText(drFld, i).equals("") || !getFieldText(crFld, i).equals("")) {
               Util.showError(Util.get_umsg(112));
               break;
            }
         }
         else {
            if (getFieldText(drFld, i).equals("") && getFieldText(crFld, i).equals("")) {
               Util.showError(Util.get_umsg(112));
               break;
            }
         }
      }
      if (i < Vdata.length) return false;
      return true;
   }

   //--------------------------------//
   // All jlist class calls here     //
   //--------------------------------//
   public void checkJListSt(int Field, int Row) {
      // Only the account field lists all types.
      if (Field == accFld) AllTypes = true;
      else AllTypes = false;
   }

   public void checkJListEn(int Field, int Row) {
      CurrF = (Field) Contents.elementAt(Field);
      if (Field == accFld) {
         // Account lists are filtered by the field's Fdef.
         MM.filterAccounts(CurrF.Fdef);
      }
   }

   public void codeList(int Field, int Row) {
      // Field 10 (the subscriber field) opens MyMunList for the current mode; every other field
      // uses the default list.
      if (Field != 10) super.codeList(Field, Row);
      else new MyMunList(this, Field, Row, MunT);

   }

   //--------------------------------//
   // Key functions are here         //
   //--------------------------------//
   public boolean handleFKey(int Field, int Row, int Key) {
      // Handles this screen's keys before deferring to Screen.handleFKey; F5 and F11 also fall
      // through to it.
      CurrF = (Field) Contents.elementAt(Field);
      /* Up-Down on vertical fields   */
      if (Key == KeyEvent.VK_DOWN && CurrF.Vertical &&
          Row < Vdata.length - 1) {
         // Moving down onto a row with no account goes to its account field. Otherwise focus stays
         // in the same column if it is editable, or moves to the other amount column.
         if (getFieldText(accFld, Row + 1).equals(""))
            gotoField(accFld, Row + 1);
         else {
            if (Vdata[Row + 1][Field - VFstart].isEditable())
               gotoField(Field, Row + 1);
            else {
               if (Field == drFld)
                  gotoField(Field + 1, Row + 1);
               else if (Field == crFld)
                  gotoField(Field - 1, Row + 1);
            }
         }
         // Only the down move updates CurrRow; the up move leaves it unchanged.
         CurrRow = Row + 1;
         sortTotals();
         scrollVpanel(Field);
         return true;
      }
      // Up applies the same column rule as down, but never jumps to the account field.
      if (Key == KeyEvent.VK_UP && CurrF.Vertical &&
          Row > 0) {
         if (Vdata[Row - 1][Field - VFstart].isEditable())
            gotoField(Field, Row - 1);
         else {
            if (Field == drFld)
               gotoField(Field + 1, Row - 1);
            else if (Field == crFld)
               gotoField(Field - 1, Row - 1);
         }
         sortTotals();
         return true;
      }
      if (Key == KeyEvent.VK_F5) {
         endJournal(Field, Row);
      }
      else if (Key == KeyEvent.VK_F4) {
         // F4 removes VAT from the amount and F6 adds it.
         addsubVAT(Field, Row, false);
         return true;
      }
      else if (Key == KeyEvent.VK_F6) {
         addsubVAT(Field, Row, true);
         return true;
      }
      else if (Key == KeyEvent.VK_F7 && CurrF.Vertical) {
         insertRow(Row);
         return true;
      }
      else if (Key == KeyEvent.VK_F8 && CurrF.Vertical) {
         deleteRow(Row);
         return true;
      }
      else if (Key == KeyEvent.VK_F11 && MunT > 0) {
         // F11 switches the row between typing the account and typing a subscriber code, moving
         // focus to the field that becomes active.
         int Col = accFld - VFstart;
         if (Vdata[Row][Col].isEditable()) {
            Vdata[Row][Col].setEditable(false);
            selectField(subscrFld, Row);
         }
         else {
            Vdata[Row][Col].setEditable(true);
            selectField(accFld, Row);
         }
      }
      else if (Key == KeyEvent.VK_F12 && Field > 0 && Util.ProgNum == 13) {
         if (MCar == null)
            MCar = new MyCarAmounts(MM, KeyType, getFieldText(0));
         MCar.Dontshow = false;
         MCar.setVisible(true);
         MCar.focus();
         return true;
      }
      return super.handleFKey(Field, Row, Key);
   }

   public void clearFields() {
      CurrCode = "";
      // Closes the car amounts window, if any, and drops the reference.
      if (MCar != null) {
         MCar.setVisible(false);
         MCar.dispose();
      }
      MCar = null;
      super.clearFields();
   }

   private void addsubVAT(int Field, int Row, boolean add) {
      String s = getFieldText(Field, Row);
      // Only non-empty debit or credit cells change. With a VAT rate of 17, adding turns 100 into
      // 117, and removing turns 117 into 117 / 1.17 = 100.
      if ((Field == drFld || Field == crFld) && !s.equals("")) {
         double num = Util.getDouble(s, Util.Decimals);
         if (add) num = num + Util.MyProj.VATrate * num / 100.0;
         else num = num / (1.0 + Util.MyProj.VATrate / 100.0);
         setFieldText(Util.ConvDouble(num, Util.Decimals), Field, Row);
      }
   }

   public void handleDelete() {
      // Printed vouchers, or list-only screens, open the print view instead of being deleted.
      if (!ListOnly && !MM.checkPrinted(getFieldText(0), KeyType))
         super.handleDelete();
      else
         new MyVoucherPrint(this, MM, true);
   }

   public void enableDelete(int Val) {
      super.enableDelete(Val);
      if (!ListOnly) {
         // Button 1's label depends on whether the voucher was printed; in list-only mode it is
         // always enabled with the printed label.
         if (MM.checkPrinted(getFieldText(0), KeyType))
            Buttons[1].setLabel(Util.get_umsg(9));
         else Buttons[1].setLabel(Util.get_umsg(6));
      }
      else {
         Buttons[1].setEnabled(true);
         Buttons[1].setLabel(Util.get_umsg(9));
      }
   }

   private boolean checkPrinted() {
      // A printed voucher cannot be edited: an error is shown, the key field is re-enabled and
      // selected, and false is returned.
      if (MM.checkPrinted(getFieldText(0), KeyType)) {
         Util.showError(Util.get_umsg(121));
         enableField(0);
         selectField(0);
         enableDelete(2);
         return false;
      }
      return true;
   }

   public boolean handleEnter(int Field, int Row, String V) {
      boolean onExit = true;
      // A field number of 1000 or more means the same field without the on-exit checks. For
      // example, 1011 is the account field with onExit false.
      if (Field >= 1000) {
         Field -= 1000;
         onExit = false;
      }
      CurrF = (Field) Contents.elementAt(Field);
      // An empty value in a code or name field opens the code list instead of being stored.
      if (V.equals("") && CurrF.isCodeName()) {
         codeList(Field, Row);
         return true;
      }
      // Field 5 codes are padded to the field's digit count by Util.adjust_code.
      if (!V.equals("") && Field == 5)
         V = Util.adjust_code(V, CurrF.numDigits);
      setFieldText(V, Field, Row);
      if (Field == 0) {
         handle_keyfield();
         // A new key gets defaults: the base currency with rate 1.0, the mode text, and MunP set
         // to the screen's mode.
         if (!FindKey(V)) {
            setFieldText(Util.get_msg(614 + MunT), subscrTFld);
            setFieldText(Util.MyProj.BaseCurr, CurrField);
            setFieldText("1.0", CurrField + 2);
            loadFieldData(CurrField, true);
            MunP = MunT;
         }
         // Editing an existing voucher needs a user right. When leaving the field, a printed
         // voucher is also refused; every key field path returns false.
         if (Modify) {
            if (!Util.checkUserRights(0x5c)) {
               Util.showError(Util.get_msg(806));
               enableField(0);
               selectField(0);
            }
            if (onExit && !checkPrinted()) return false;
            return false;
         }
         return false;
      }
      if (Field == 1) {
         if (!MM.checkEntryDate(V)) {
            selectField(Field, Row);
            return true;
         }
      }
      if (Field == CurrField) {
         V = V.trim();
         // The base currency always has rate 1.0 and a read-only rate field. Another currency
         // fetches its rate for the voucher date only when the code differs from CurrCode.
         if (V.equals(Util.MyProj.BaseCurr)) {
            setFieldText("1.0", Field + 2);
            getField(Field + 2).setEditable(false);
            CurrCode = V;
         }
         else {
            if (V.equals("")) return false;
            if (!CurrCode.equals(V)) {
               String date = getFieldText(1).trim();
               setFieldText(MM.getRate(V, date),
                            Field + 2);
            }
            CurrCode = V;
            getField(Field + 2).setEditable(true);
         }
      }
      else if (Field == subscrFld) {
         // The subscriber must exist in table 33 for this mode. Its column 2 gives the account
         // code, the account name goes to field 12, and focus moves to debit.
         if (!Dbase.FindRec( 33, V, MunT, 0)) {
            Util.showError(Util.get_umsg(115));
            selectField(subscrFld, Row);
            return true;
         }
         String code = Util.get_col(Dbase.Find_msg, 2);
         setFieldText(code, accFld, Row);
         if (Dbase.FindRec( 1, code, 0, 0)) {
            setFieldText(Util.get_col(Dbase.Find_msg, 1), 12, Row);
         }
         selectField(drFld, Row);
         return true;
      }
      else if (Field == accFld) {
         // The account must exist in table 1 with a non-zero column 7; otherwise it is cleared and
         // focus stays on it.
         if (Dbase.FindRec(1, V.trim())) {
            if (Util.Str2Int(Util.get_col(Dbase.Find_msg, 7)) == 0)
               V = "";
         }
         else
            V = "";
         setFieldText(V, Field, Row);
         if (V.equals("")) return true;
      }
      if (Field == drFld || Field == crFld) {
         setFieldText(V, Field, Row);
         return checkAmounts(Field, Row);
      }

      return super.handleEnter(Field, Row, V);
   }

   public boolean sortAlt(char Key, int Field, int Row) {
      CurrF = (Field) Contents.elementAt(Field);
      // Alt with V, or the other letter accepted here, opens MyAltV for the current row, or row 0
      // from a non-vertical field.
      if (Character.toUpperCase(Key) == 'V' || Character.toUpperCase(Key) == 'ر') {
         if (CurrF.Vertical) new MyAltV(this, Row);
         else new MyAltV(this, 0);
         return true;
      }
      return super.sortAlt(Key, Field, Row);
   }

   public void addRow(int Row) {
      super.addRow(Row);
      // New rows copy the remark and cost centre from the row above.
      if (Row > 0) {
         setFieldText(getFieldText(remFld, Row - 1), remFld, Row);
         setFieldText(getFieldText(costcFld, Row - 1), costcFld, Row);
      }
   }

   public void deleteRow(int Row) {
      super.deleteRow(Row);
      // After rows shift, every row's amount columns are re-locked to match its values, and the
      // totals are rebuilt.
      for (int i = 0; i < Vdata.length; i++)
         setCrDr(i);
      sortTotals();
   }

   public void insertRow(int Row) {
      super.insertRow(Row);
      for (int i = 0; i < Vdata.length; i++)
         setCrDr(i);
      sortTotals();
   }

   /**
    * Column 3 is unlocked when debit is positive, column 4 when credit is positive; if both are
    * positive, credit wins. Rows with neither keep their current state.
    */
   private void setCrDr(int Row) {
      String s = getFieldText(drFld, Row);
      double dn = Util.getDouble(s, Util.Decimals);
      if (dn > 0.0) {
         Vdata[Row][3].setEditable(true);
         Vdata[Row][4].setEditable(false);
      }
      s = getFieldText(crFld, Row).trim();
      dn = Util.getDouble(s, Util.Decimals);
      if (dn > 0.0) {
         Vdata[Row][3].setEditable(false);
         Vdata[Row][4].setEditable(true);
      }
   }

   private boolean checkAmounts(int Field, int Row) {
      String s = getFieldText(Field, Row).trim();
      double dn = Util.getDouble(s, Util.Decimals);
      // A positive amount locks the opposite column and moves focus to the cost centre. Both drFld
      // + 2 and crFld + 1 equal costcFld.
      if (dn > 0.0) {
         if (Field == drFld) {
            Vdata[Row][crFld - VFstart].setEditable(false);
            gotoField(Field + 2, Row);
         }
         if (Field == crFld) {
            gotoField(Field + 1, Row);
            Vdata[Row][drFld - VFstart].setEditable(false);
         }
         sortTotals();
         return true;
      }
      // A zero or empty amount locks this column, unlocks the other one, moves focus there and
      // clears the text.
      if (Field == drFld) {
         Vdata[Row][Field - VFstart].setEditable(false);
         Vdata[Row][crFld - VFstart].setEditable(true);
         gotoField(Field + 1, Row);
      }
      else if (Field == crFld) {
         Vdata[Row][Field - VFstart].setEditable(false);
         Vdata[Row][Field - VFstart - 1].setEditable(true);
         gotoField(Field - 1, Row);
      }
      setFieldText("", Field, Row);
      return true;
   }

   private void sortTotals() {
      Credit = 0.0; Debit = 0.0;
      for (int i = 0; i < Vdata.length; i++) {
         String s = getFieldText(drFld, i);
         Debit += Util.getDouble(s, Util.Decimals);
         s = getFieldText(crFld, i);
         Credit += Util.getDouble(s, Util.Decimals);
      }
      // Totals are written to the two fields after the last vertical field.
      setFieldText(Util.ConvDouble(Debit, Util.Decimals), VFend + 1);
      setFieldText(Util.ConvDouble(Credit, Util.Decimals), VFend + 2);
   }

   /**
    * F5 fills the current amount cell with the value that balances the voucher. For example, if
    * the other rows hold debit 500 and credit 300, 200 goes into this row's credit. Equal sums put
    * 0 in credit.
    */
   private void endJournal(int Field, int Row) {
      if (Field != drFld && Field != crFld) return;
      Credit = 0.0; Debit = 0.0;
      setFieldText("", Field, Row);
      for (int i = 0; i < Vdata.length; i++) {
         if (i == Row) continue;
         String s = getFieldText(drFld, i);
         Debit += Util.getDouble(s, Util.Decimals);
         s = getFieldText(crFld, i);
         Credit += Util.getDouble(s, Util.Decimals);
      }
      double dn; int Num;
      if (Credit > Debit) {
         dn = Credit - Debit;
         Num = drFld;
         Vdata[Row][Num - VFstart].setEditable(true);
         Vdata[Row][Num - VFstart + 1].setEditable(false);
      }
      else {
         dn = Debit - Credit;
         Num = crFld;
         Vdata[Row][Num - VFstart].setEditable(true);
         Vdata[Row][Num - VFstart - 1].setEditable(false);
      }
      setFieldText(Util.ConvDouble(dn, Util.Decimals), Num, Row);
      gotoField(Num, Row);
      sortTotals();
   }

   /** Fills a journal row from the given record **/
   public void setJurRow(Vector V, int Row) {
      String s;
      int costCentr = 1;
      // The cost centre is filled only when its field is shown.
      if (getField(costcFld).isHidden()) costCentr = 0;
      CurrRow = Row;
      addRows(Row);
      setFieldText((String) V.elementAt(4), accFld, Row);
      loadFieldData(accFld, true);
      s = (String) V.elementAt(7);
      int Field = drFld;
      if (s.trim().equals("1")) Field++;
      setFieldText((String) V.elementAt(5), Field, Row);
      if (costCentr != 0) {
         setFieldText((String) V.elementAt(9), costcFld, Row);
         loadFieldData(costcFld, true);
      }
      setFieldText((String) V.elementAt(6), remFld, Row);
      checkAmounts(Field, Row);
   }

   public void exitScreen(int Val) {
      // Disposes the car amounts window before the screen closes.
      if (MCar != null) {
         MCar.setVisible(false);
         MCar.dispose();
      }
      super.exitScreen(Val);
   }

}

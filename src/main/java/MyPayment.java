/**
* The class MyPayment extends the class Screen, and handles the payment screens.
*
*/
public class MyPayment extends Screen implements MyDefs {

    /**
     * Positions of the screen's fields in Contents, as used by every method below; the currency
     * rate is read and written at CurrField + 2, which is index 4, so the two must stay two apart.
     */
    final int CurrField = 2;
    final int costcFld  = 5;
    final int smanFld = 7;
    final int ammFld   = 9;
    final int cashFld  = 10;
    final int accFld1  = 11;
    final int cheqFld  = 13;
    final int accFld2  = 14;
    final int bnkFld   = 16;
    final int VFcheq = 19;
    final int VFdate = 23;
    final int VFamount = 24;
    /**
     * Choice field whose selected index plus one gives the subscriber type MunTP when Mun is 1, as
     * in SaveScr and handleEnter.
     */
    final int subscrTFld = 26;
    final int subscrFld  = 27;
    final int custFld  = 28;
    final int custNFld = 30;
    final int prevbFld = 33;
    final int refFld = 34;
    final int remFld = 35;

    /**
     * Last currency code seen, so checkPayField fetches a new rate only when the code actually
     * changes.
     */
    String CurrCode = "";
    /**
     * Last customer whose notes were shown, so the notes window is not reopened for the same
     * customer.
     */
    String CustCode = "";
    /**
     * Balance calculator created on first use in calcPrevBal and set back to null after each save.
     */
    MyAccountBal AccBal = null;

    /**
     * Subscriber type stored in column 12 of each transaction row: 4 when Mun is 2, the choice
     * index plus one when Mun is 1, otherwise 0.
     */
    int MunTP = 0;
    /**
     * Subscriber mode from the constructor: 0 hides the subscriber fields, 1 offers three type
     * choices, 2 offers one.
     */
    int Mun = 0;
    /**
     * Car amounts window, created on demand by code 123 or when LoadScr finds car data, saved with
     * the screen and disposed after a save or on exit.
     */
    MyCarAmounts MCar = null;

    /**
     * Layout entries in MM.MS.sData are patched before start builds the fields from
     * Menu3.MS.sData, then the choice list of subscrTFld is filled for the current Mun.
     */
    public MyPayment(MyMenu  Menu3, int  ScrType, int  Mun0, int  Mun1) {
        super(Menu3);
        MM.MS.getScrData(Mun0);
        Mun = Mun1;

        if (Util.MyProj.Xchanger) MM.MS.sData[29][3] = 9;
        // ScrType 1 and every other value select different message ids and sizes; ScrType is also
        // kept as KeyType, the type passed with every record this screen reads or writes.
        if (ScrType == 1) {
            MM.MS.sData[31][4] = 91;  // text3
            MM.MS.sData[0][0] = 97;   // screen description
            MM.MS.sData[17][3] = 32;  // bank account label
            MM.MS.sData[18][3] = 32;  // cheque account label
            MM.MS.sData[0][5] = 240; // value
            MM.MS.sData[0][6] = 180;
            MM.MS.sData[0][7] = 100;
        }
        else {
            MM.MS.sData[31][4] = 90; // text3
            MM.MS.sData[0][0] = 98;   // screen description
            MM.MS.sData[17][3] = 32;  // bank account label
            MM.MS.sData[18][3] = 32;  // cheque account label
            MM.MS.sData[0][5] = 150; // value
            MM.MS.sData[0][6] = 200;
            MM.MS.sData[0][7] = 200;
        }

        // When the lookup with type 9 in table 0 fails, both salesman entries get 32 in column 3,
        // the same value used to drop the reference field below; otherwise they get 9 and 12.
        if (!Dbase.FindRec(0, "", 9, 0)) {
            MM.MS.sData[6][3] = 32;  // sman field
            MM.MS.sData[7][3] = 32;  // sman label
        }
        else {
            MM.MS.sData[6][3] = 9;  // sman dots
            MM.MS.sData[7][3] = 12;  // sman field
        }

        if (!Dbase.FindRec(0, "", 8, 0)) {
            MM.MS.sData[8][3] = 32;  // costc field
            MM.MS.sData[9][3] = 32;  // costc label
        }
        else {
            MM.MS.sData[8][3] = 9;  //  costc dots
            MM.MS.sData[9][3] = 12; //  costc field
        }

        // With Mun 0 the subscriber field and its label get 32; otherwise the customer label at
        // custFld + 1 gets 12.
        if (Mun == 0) {
            MM.MS.sData[subscrFld][3] = 32;  // subscr field
            MM.MS.sData[custFld][3] = 32;    // subscr label
        }
        else {
            MM.MS.sData[custFld + 1][3] = 12;    // customer label
        }

        // Parameter 78 also makes calcPrevBal return at once when it is 0.
        if (Util.getUserIntParam(78) == 0) {
            MM.MS.sData[refFld][3] = 32;  // reference field
        }
        VFtot = 5;
        start(Menu3.MS.sData, Mun0);
        // KeyType must be set here, after start, because the record calls in SaveScr, LoadScr and
        // the rest pass it as the record type.
        KeyType = ScrType;
        serChar = Util.MyProj.serChar;
        showScreen(0);
        ((Field) Contents.elementAt(4)).setDecimals(Util.MaxDecimals);
        CurrF = (Field) Contents.elementAt(subscrTFld);
        // Mun 1 adds messages 615 to 617, so MunTP can be 1 to 3; Mun 2 adds only message 618 and
        // MunTP is fixed at 4.
        if (Mun == 1) {
            for (int  i = 0; i < 3; i++) CurrF.addToChoice(Util.get_msg(615 + i));
        }
        else if (Mun == 2) {
            CurrF.addToChoice(Util.get_msg(618));
        }
    }

    /**
     * Validates the amounts, writes the header through saveVoucher, then inside one database
     * transaction replaces the transaction rows in table 12 and the cheque rows in table 8 and
     * saves car amounts; with del set the old rows are only removed.
     */
    public boolean SaveScr(boolean  del) {
        String s1, Key = "";
        double d1;
        int fld, i, j;
        MyVoucherPrint Pr1 = null;

//      check fields
        if (!checkFields()) return false;

//      check Vouchers
        if (!saveVoucher(del)) return false;

        // For example, with Mun 1 and the second choice selected, getFieldText returns "1" and
        // MunTP becomes 2.
        if (Mun == 2) MunTP = 4;
        else if (Mun > 0) MunTP = Util.Str2Int(getFieldText(subscrTFld)) + 1;
        else MunTP = 0;
        // The currency code and rate are handed to MM for later use.
        MM.CurrCode = getFieldText(CurrField);
        MM.CurrRate = getFieldText(CurrField + 2);

        // start_trans is paired with end_trans further down, and no return sits between them.
        Dbase.start_trans();
        Util.wait(this, true);
//      deleta transactions
        Key = getFieldText(0);
        // Old rows are removed first so that rewriting the same key does not leave stale or
        // duplicate rows.
        if (Dbase.FindRec(12, Key, KeyType, 0)) Dbase.DeleteRec(12, Key, KeyType, 0);

//      create transactions

        if (!del)
            for (i = 0; i < 3; i++) {
                // Row 0 pairs the customer with the total amount, row 1 the cash account with the
                // cash amount, row 2 the cheque account with the cheque amount; each is inserted
                // as number i + 1, the number LoadScr looks up.
                j = 0;
                int[] C3 = new int[12];
                String[] Val = new String[12];
                C3[j] = 0;
                Val[j++] = getFieldText(0);

                C3[j] = 1;
                Val[j++] = Integer.toString(KeyType).trim();

                C3[j] = 2;
                Val[j++] = Integer.toString(i).trim();

                C3[j] = 3;
                Val[j++] = Util.setSavedDate(getFieldText(1));

                if (i == 0) fld = custFld;
                else if (i == 1) fld = accFld1;
                else fld = accFld2;
                C3[j] = 4;
                Val[j++] = getFieldText(fld);

                if (i == 0) fld = ammFld;
                else if (i == 1) fld = cashFld;
                else if (i == 2) fld = cheqFld;
                s1 = getFieldText(fld).trim();
                d1 = Util.getDouble(s1, Util.Decimals);
                // Zero amounts write no row, so an all-cash payment of 500 stores only rows 1 and
                // 2, and LoadScr then leaves the cheque account at its default.
                if (Util.zeroDouble(d1)) continue;

                C3[j] = 5;
                Val[j++] = s1;

                C3[j] = 6;
                Val[j++] = getFieldText(remFld);

                // The customer row and the two money rows always get opposite types, and KeyType 2
                // swaps which side gets 1.
                int type = 0;
                if (KeyType == 2) {
                    if (i == 0) type = 1;
                    else type = 0;
                }
                else {
                    if (i == 0) type = 0;
                    else type = 1;
                }
                C3[j] = 7;  //  transact type
                Val[j++] = Integer.toString(type);

                // smanFld - 2 is index 5, the same index as costcFld.
                C3[j] = 9;
                Val[j++] = getFieldText(smanFld - 2);

                C3[j] = 10;
                Val[j++] = Util.getTime();

                C3[j] = 11;
                Val[j++] = getFieldText(subscrFld);

                // Column 12 carries MunTP so LoadScr can compare it with the current Mun.
                C3[j] = 12;
                Val[j++] = Integer.toString(MunTP);

//              update transaction
                MM.InsertTransact(Val, C3, KeyType, i + 1);
            }

//      deleta Vouchers
        Key = getFieldText(0);
        // Cheque rows are rebuilt the same way: removed first, then recreated only when not
        // deleting.
        if (Dbase.FindRec(8, Key, KeyType, 0)) Dbase.DeleteRec(8, Key, KeyType, 0);

//      create Vouchers

        if (!del)
            for (j = 0, i = 0; i < 1000; i++) {
                int k = 0;
                String[] Val = new String[11];
                int[] C3 = new int[11];
                C3[k] = 0;
                Val[k++] = getFieldText(0);
                C3[k] = 1;
                Val[k++] = Integer.toString(KeyType).trim();
                C3[k] = 2;
                Val[k++] = Integer.toString(i).trim();
                // Rows with a zero amount are skipped before any further column is filled.
                if (Util.zeroDouble(getAmount(i + 1000))) continue;
                C3[k] = 3;
                Val[k++] = getFieldText(VFstart + 1, i);
                C3[k] = 4;
                Val[k++] = getFieldText(VFstart + 2, i);
                C3[k] = 5;
                Val[k++] = getFieldText(VFstart + 4, i);
                C3[k] = 6;
                Val[k++] = Util.setSavedDate(getFieldText(1).trim());
                C3[k] = 7;
                Val[k++] = Util.setSavedDate(getFieldText(VFstart + 5, i).trim());
                C3[k] = 9;
                Val[k++] = getFieldText(VFstart + 6, i);
                C3[k] = 10;
                // Index 14 is accFld2 and index 28 is custFld.
                Val[k++] = getFieldText(14); //  bank
                C3[k] = 13;
                Val[k++] = getFieldText(28);

//              update voucher
                Dbase.InsertRec(8, Val, C3, KeyType, j + 1);
                j++;
            }

        // Car amounts are written inside the same transaction as the payment rows.
        if (MCar != null) MCar.SaveScr(del);

        Util.wait(this, false);
        Dbase.end_trans();

        // Clearing AccBal forces calcPrevBal to rebuild it for the next record.
        AccBal = null;
        // The print object is built while the saved record is still on screen and started only
        // after nextRec, and only when saving in write mode and the user agrees.
        if (!del && !Dbase.ReadMode() && Util.getyesno(Util.get_msg(153), 0)) Pr1 = new MyVoucherPrint(this, MM, 0);

//      get a new Voucher
        nextRec();

//      print voucher
        if (Pr1 != null) Pr1.start();

        // The car window belongs to the saved record, so it is closed and dropped.
        if (MCar != null) {
            MCar.setVisible(false);
            MCar.dispose();
            MCar = null;
        }
        return true;
    }


    /**
     * Maps each header column number, its position in this array, to a field index; -1 positions
     * write nothing. Eight entries are used, e.g. column 2 takes custFld and column 13 takes
     * refFld.
     */
    int[] fNums = {0, -1, custFld, remFld, 1, 2, 4, 9, -1, -1, -1, -1, -1, refFld};

//  *****************************************************************************************************
//              save Voucher
//  *****************************************************************************************************
    public boolean saveVoucher(boolean  del) {
        int i, tbl, locked = 0, k;
        String[] Val;
        int[] C3;
        // Nothing is saved unless the key field's Expand flag is set.
        if (!getField(0).Expand) return false;

        // A new record whose key already exists is refused with a single client; with more clients
        // the table is locked and a fresh serial generated instead.
        if (!Modify && FindKey(getFieldText(0)) && Util.Clients <= 1) return false;
        if (Util.Clients > 1) {
            if (!Dbase.lockTable(4)) return false;
            if (!Modify && FindKey(getFieldText(0))) genSerial(serChar); // generate a new serial
            // locked makes both later exits, the missing-record delete and the normal end, release
            // the lock.
            locked = 1;
        }
        // Array size: used fNums entries (8), plus cost center and salesman when editable, plus 4
        // fixed columns, so 12 to 14.
        for (k = i = 0; i < fNums.length; i++)
            if (fNums[i] >= 0) k++;

        if (getField(costcFld).isEditable()) k++;
        if (getField(smanFld).isEditable()) k++;

        k += 4;
        Val = new String[k];
        C3 = new int[k];

        k = 0;
        for (i = 0; i < fNums.length; i++)
            if (fNums[i] >= 0) {
                CurrF = (Field) Contents.elementAt(fNums[i]);
                // The column number is the position in fNums, not the field index; date fields are
                // stored in saved-date form.
                C3[k] = i;
                Val[k] = new String(getFieldText(fNums[i]));
                if (CurrF.isDateField()) Val[k] = Util.setSavedDate(Val[k]);
                ++k;
            }
        // The fixed columns are 20 user code, 21 entry date, 23 time and 25 the customer name
        // field.
        C3[k] = 20;
        Val[k++] = Util.User_code;
        C3[k] = 21;
        Val[k] = new String(getFieldText(1));
        Val[k] = Util.setSavedDate(Val[k]);
        ++k;
        Val[k] = Util.getTime();
        C3[k++] = 23;

        if (getField(costcFld).isEditable()) {
            C3[k] = 19;
            Val[k++] = getFieldText(costcFld); //  Cost Center
        }

        if (getField(smanFld).isEditable()) {
            C3[k] = 22;
            Val[k++] = getFieldText(smanFld);
        }
        Val[k] = getFieldText(custNFld);
        C3[k++] = 25;

        CurrF = (Field) Contents.elementAt(0);
        tbl = CurrF.Table;

        // Val[0] is the key because the first fNums entry maps field 0.
        String key = Val[0];
        if (FindKey(key)) {
            if (del) Dbase.DeleteRec(tbl, key, KeyType, 0);
            else Dbase.UpdateRec(tbl, Val, C3, KeyType, 0);
        }
        else {
            // Deleting a header that does not exist fails after unlocking.
            if (del) {
                if (locked != 0) Dbase.unLockTables();
                return false;
            }
            Dbase.InsertRec(tbl, Val, C3, KeyType, 0);
        }
        // A failed unlock also makes the save fail.
        if (locked != 0 && !Dbase.unLockTables()) return false;
        return true;
    }

    /**
     * Loads the header through the parent, then fills the customer, cash and cheque parts from up
     * to three rows of table 12, the cheque grid from table 8 and any car amounts; it returns
     * false, with delete mode 2 and focus on the key, when the record must not be edited here.
     */
    public boolean LoadScr() {
        String s1, s2;
        double d1 = 0.0;
        int i, vl, vrow;
        boolean Status = true;
        super.LoadScr();

        // Recording the loaded currency keeps checkPayField from fetching a new rate for an
        // unchanged code.
        CurrCode = getFieldText(CurrField);
        CustCode = getFieldText(custFld);

        CurrRow = 0;
        s2 = getFieldText(0);
        for (i = 0; i <= 2; i++) {

            // Defaults are set before each lookup so a missing row leaves 0.0 and the standard
            // account in place; the cheque account depends on KeyType, as for a new record in
            // handleEnter.
            if (i == 1) {
                setFieldText("0.0", cashFld);
                setFieldText(Util.MyProj.Accounts[12], accFld1);
                loadFieldData(accFld1, true);
            }
            else if (i == 2) {
                setFieldText("0.0", cheqFld);
                if (KeyType == 1) setFieldText(Util.MyProj.Accounts[32], accFld2);
                else setFieldText(Util.MyProj.Accounts[13], accFld2);
                loadFieldData(accFld2, true);
            }
            if (Dbase.FindRec(12, getFieldText(0), KeyType, i + 1)) {
                s1 = Dbase.Find_msg;

                if (i == 0) vl = custFld;
                else if (i == 1) vl = accFld1;
                else vl = accFld2;
                setFieldText(Util.get_col(s1, 4), vl);
                loadFieldData(vl, true);

                // The cheque row's amount is skipped because the cheque total is rebuilt from the
                // grid below.
                if (i == 0) vl = ammFld;
                else if (i == 1) vl = cashFld;
                else continue;

                s2 = Util.get_col(s1, 5);
                d1 = Util.getDouble(s2, Util.Decimals);
                // The stored amount is reformatted to the target field's decimals.
                setFieldText(Util.ConvDouble(d1, getField(vl).getDecimals()), vl);

                if (i == 0) {
                    setFieldText(Util.get_col(s1, 11), subscrFld);
                    MunTP = Util.Str2Int(Util.get_col(s1, 12));
                    // MunTP 3 selects choice index 2; MunTP 4 leaves the choice untouched.
                    if (MunTP != 4 && MunTP > 0) setFieldText(Integer.toString(MunTP - 1), subscrTFld);
                    showCustDets();

                    // A record saved with a subscriber type on a screen without one, or the
                    // reverse, is marked not editable.
                    if (MunTP == 0 && Mun > 0) Status = false;
                    else if (MunTP > 0 && Mun == 0) Status = false;
                }
            }
        }

        CurrRow = 0;
        s2 = getFieldText(0);
        // Reads rows 1, 2, ... until the first missing number, summing the amounts in d1 as it
        // goes.
        for (d1 = 0.0, vrow = 0; Dbase.FindRec(8, s2, KeyType, vrow + 1); vrow++) {
            addRows(vrow);
            s1 = Dbase.Find_msg;
            // Any cheque row with a positive column 11 makes the record not editable.
            if (Util.Str2Int(Util.get_col(s1, 11)) > 0) Status = false;

            setFieldText(Integer.toString(vrow + 1), VFstart, vrow);
            setFieldText(Util.get_col(s1, 3), VFstart + 1, vrow);
            setFieldText(Util.get_col(s1, 4), VFstart + 2, vrow);
            loadFieldData(VFstart + 2, true);
            setFieldText(Util.get_col(s1, 5), VFstart + 4, vrow);
            setFieldText(Util.getSavedDate(Util.get_col(s1, 7)), VFstart + 5, vrow);
            String s3 = Util.get_col(s1, 9);
            setFieldText(s3, VFamount, vrow);
            d1 += Util.getDouble(s3, Util.Decimals);

            CurrRow = vrow;
        }
        // For example, grid rows of 100 and 50 give a cheque amount of 150.
        setFieldText(Util.ConvDouble(d1, Util.Decimals), cheqFld);
        CurrRow = 0;
        sortTotals();

//     get subscriber or company
        showCustDets();

//      load cars and amounts
        if (Dbase.FindRec(42, getFieldText(0), KeyType, 0)) {
            MCar = new MyCarAmounts(MM, KeyType, getFieldText(0));
            MCar.LoadScr();
        }

        if (!Status) {
            enableDelete(2);
            selectField(0);
        }
        return Status;
    }

//  ********************************************************************************************************************
//  checkFields
//  ********************************************************************************************************************
    public boolean checkFields() {
        boolean Status = true;
        double Tam = getAmount(0);
        // A zero total fails without showing the error message.
        if (Util.zeroDouble(Tam)) return false;
        double d1 = getAmount(2);
        double d2 = getAmount(0) - getAmount(1) - d1;
        if (!Util.zeroDouble(d2)) Status = false;
        d2 = 0.0;
        for (int i = 0; Status && i < Vdata.length; i++) d2 += getAmount(i + 1000);
        if (!Util.zeroDouble(d2 - d1)) Status = false;

        String s2;
        // Each code must be non-empty and found; one shared message covers every failure below.
        for (int i = 0; Status && i < 3; i++) {
            int k;
            if (i == 0) k = custFld;
            else if (i == 1) k = accFld1;
            else k = accFld2;
            s2 = getFieldText(k);
            if (s2.equals("") || !Dbase.FindRec(1, s2.trim())) Status = false;
        }
        if (!Status) Util.showError(Util.get_umsg(112));
        return Status;
    }

//  ********************************************************************************************************************
//  Check if the Payment is printed
//  ********************************************************************************************************************
    private boolean checkPrinted() {
        if (MM.checkPrinted(getFieldText(0), KeyType)) {
            Util.showError(Util.get_umsg(121));
            enableField(0);
            selectField(0);
            enableDelete(2);
            return false;
        }
        return true;
    }

    /**
     * Applies an entered value, handles the fields with their own flow and otherwise passes on to
     * the parent; a field number of 1000 or more means the same field but skips the printed check.
     */
    public boolean handleEnter(int  fNum, int  drow, String s1) {
        String s2;
        boolean CheckPrint = true;

        if (fNum >= 1000) {
            fNum -= 1000;
            CheckPrint = false;
        }

        CurrF = (Field) Contents.elementAt(fNum);
        // An empty entry on a code-name field opens its list instead of being stored.
        if (s1.equals("") && CurrF.isCodeName()) {
            codeList(fNum, drow);
            return true;
        }

//  adjust codes with zeros
        if (!s1.equals("") && fNum == refFld) s1 = Util.adjust_code(s1, CurrF.numDigits);
        CurrF = (Field) Contents.elementAt(fNum);
        setFieldText(s1, fNum, drow);

        // A changed customer or currency recalculates the previous balance; a date that MM rejects
        // keeps focus on the date field.
        if (fNum == custFld || fNum == CurrField) calcPrevBal();
        else if (fNum == 1) {
            if (!MM.checkEntryDate(s1)) {
                selectField(fNum, drow);
                return true;
            }
        }
        else if (fNum == 27) {
            if (Mun == 1) MunTP = Util.Str2Int(getFieldText(subscrTFld)) + 1;
            else if (Mun == 2) MunTP = 4;

            if (!Dbase.FindRec(33, s1, MunTP, 0)) {
                Util.showError(Util.get_umsg(115));
                selectField(27);
                return true;
            }
            String CustC = Util.get_col(Dbase.Find_msg, 2);
            setFieldText(CustC, custFld);

//          show customer details
            showCustDets();
            // Notes and a default remark are shown only when the customer actually changed and
            // exists in table 3.
            if (!CustCode.equals(CustC.trim()) && Dbase.FindRec(3, CustC)) {
                CustCode = CustC;
                showCustNotes();
                if (getFieldText(remFld).trim().equals("")) setFieldText(setRem(0), remFld);
            }
            calcPrevBal();
            selectField(refFld);
            return true;
        }

        // checkPayField may already have moved focus or cleared the field, so a false result stops
        // here.
        if (!checkPayField(fNum, drow, s1)) return false;
        s2 = getFieldText(fNum, drow);

        // A new key gets the base currency at rate 1.0, the default accounts and the user's cost
        // center; an existing key is checked for printing and for user right 92. Both paths return
        // false.
        if (fNum == 0) {
            handle_keyfield();
            ShowHideV(false);
            if (!Modify && !FindKey(getFieldText(0))) {
                setFieldText(Util.MyProj.BaseCurr, CurrField);
                loadFieldData(CurrField, true);
                setFieldText("1.0", CurrField + 2);
                setFieldText(Util.MyProj.Accounts[12], accFld1);
                loadFieldData(accFld1, true);
                setFieldText(Util.getUserParam(15), costcFld);   // get default cost center
                if (KeyType == 1) setFieldText(Util.MyProj.Accounts[32], accFld2);
                else setFieldText(Util.MyProj.Accounts[13], accFld2);
                loadFieldData(accFld2, true);
            }
            else {
                if (CheckPrint) checkPrinted();
                if (!Util.checkUserRights(92)) {
                    Util.showError(Util.get_msg(806));
                    enableField(0);
                    selectField(0);
                }
            }
            return false;
        }
        else if (fNum == ammFld) selectField(cashFld);
        else if (fNum == cashFld) selectField(cheqFld);
        else if (fNum == cheqFld) selectField(VFstart, 0);
        else return super.handleEnter(fNum, drow, s2);
        return true;
    }

//  showCustNotes
    public void showCustNotes() {
        // Column 2 of the table 3 record, read as a number, is passed to the notes window with the
        // customer code.
        if (!Dbase.FindRec(3, CustCode)) return;
        String CustC = Util.get_col(Dbase.Find_msg, 2);
        int CustT = Util.Str2Int(CustC);

        new MyCustNShow(this, CustT, CustCode);
    }

    public void codeList(int  fNum, int  drow) {

        // Only field 27 gets the subscriber list; Mun 1 uses the choice index plus one as type,
        // any other mode uses type 4.
        if (fNum != 27) {
            super.codeList(fNum, drow);
            return;
        }

        int Mun3 = Util.Str2Int(getFieldText(subscrTFld)) + 1;
        if (Mun == 1) new MyMunList(this, fNum, drow, Mun3);
        else new MyMunList(this, fNum, drow, 4);
    }

//  handleDelete
    public void handleDelete() {
        // In list-only mode or for a printed payment the print window opens instead of a delete.
        if (ListOnly || MM.checkPrinted(getFieldText(0), KeyType)) new MyVoucherPrint(this, MM, true);
        else super.handleDelete();
    }

//  enableDelete
    public void enableDelete(int  mode) {

        super.enableDelete(mode);
        if (!ListOnly) {
            // Button 1 gets message 9 in list-only mode or when printed, and message 6 otherwise.
            if (MM.checkPrinted(getFieldText(0), KeyType)) Buttons[1].setLabel(Util.get_umsg(9));
            else Buttons[1].setLabel(Util.get_umsg(6));
        }
        else {
            Buttons[1].setEnabled(true);
            Buttons[1].setLabel(Util.get_umsg(9));
        }
    }

    public boolean handleFKey(int  fNum, int  row, int  code) {

        CurrF = (Field) Contents.elementAt(fNum);
        // Down arrow in the grid jumps to the next row's cheque number when it is empty, otherwise
        // to the same column if editable.
        if (code == 40 && CurrF.Vertical && row < Vdata.length - 1) // down arrow go to next row
        {
            if (getFieldText(VFstart + 1, row + 1).equals("")) gotoField(VFstart + 1, row + 1);
            else if (Vdata[row + 1][fNum - VFstart].isEditable()) gotoField(fNum, row + 1);
            CurrRow = row + 1;
            scrollVpanel(fNum);
            return true;
        }
        else if (code == 38 && CurrF.Vertical && row > 0) {// up arrow previous row
            gotoField(fNum, row - 1);
            return true;
        }
        else if (code == 38 && CurrF.Vertical && row == 0) {// up arrow previous row
            selectField(cheqFld);
            return true;
        }
        else if (code == 38 && fNum == cheqFld) {  // up arrow previous cell
            selectField(cashFld);
            return true;
        }
        else if (code == 38 && fNum == custFld) {  // up arrow previous cell
            selectField(cheqFld);
            return true;
        }
        else if (code == 116) // end cheque amount
            endCheques(fNum, row);
        else if (code == 119 && CurrF.Vertical) { // del row
            deleteRow(row);
            return true;
        }
        else if (code == 123 && KeyType == 1) { // key F12 - cars
            if (MCar == null) MCar = new MyCarAmounts(MM, KeyType, getFieldText(0));
            MCar.Dontshow = false;
            MCar.setVisible(true);
            MCar.focus();
            return true;
        }
        return super.handleFKey(fNum, row, code);
    }

    /**
     * Validates an entry and runs its side effects; a false result makes handleEnter stop,
     * sometimes after this method has already moved focus itself.
     */
    public boolean checkPayField(int  fNum, int  drow, String s1) {
        String s2;
        int i, k;

        // Without a database connection every value is accepted.
        if (Dbase == null) return true;

//      total payed amount
        if (!checkAmounts(fNum)) return false;

//      get currency rate
        if (fNum == CurrField) {
            s1 = s1.trim();
            // The base currency fixes the rate at 1.0 and locks it; another code fetches a rate
            // for the entry date only when it differs from CurrCode, and stays editable.
            if (s1.equals(Util.MyProj.BaseCurr)) {
                setFieldText("1.0", CurrField + 2);
                getField(CurrField + 2).setEditable(false);
                CurrCode = s1;
            }
            else {
                if (s1.equals("")) return false;
                if (!CurrCode.equals(s1)) {
                    s2 = getFieldText(1).trim();
                    setFieldText(MM.getRate(s1, s2), CurrField + 2);
                }
                CurrCode = s1;
                getField(CurrField + 2).setEditable(true);
            }
        }
        // Returns true while the grid total differs from the cheque amount and false once they
        // match, after sortTotals has moved focus to the total.
        if (fNum == VFend) {
            if (s1.equals("")) return false;
            return sortTotals();
        }
        else if (fNum == VFstart + 1) {
            // An empty cheque number is refused, and one already used in another row is cleared.
            if (s1.trim().equals("")) return false;
            for (int i1 = 0; i1 < Vdata.length; i1++)
                if (i1 != drow && s1.equals(getFieldText(VFstart + 1, i1).trim())) {
                    setFieldText("", fNum, drow);
                    return false;
                }
        }

        // Only while the first grid row has no cheque number: the cheque amount is copied into it
        // and, when the code is found in table 15, columns 6 and 5 of that record fill two of its
        // columns.
        if (fNum == bnkFld) {   // add ammount field to first Voucher
            if (!getFieldText(VFstart + 1, 0).equals("")) return true;

            setFieldText(getFieldText(cheqFld), VFend, 0);
            if (!Dbase.FindRec(15, getFieldText(fNum), 0, 0)) return true;
            setFieldText(Util.get_col(Dbase.Find_msg, 6), VFstart + 2, 0);
            setFieldText(Util.get_col(Dbase.Find_msg, 5), VFstart + 4, 0);
        }

        if (fNum == custFld || fNum == accFld1 || fNum == accFld2) {
            if (Dbase.FindRec(1, s1.trim())) {
                // A zero column 7 refuses the account; a column 2 above 1 is refused for the cash
                // and cheque accounts, and for the customer too in Xchanger mode.
                if (Util.Str2Int(Util.get_col(Dbase.Find_msg, 7)) == 0) s1 = "";
                i = Util.Str2Int(Util.get_col(Dbase.Find_msg, 2));

                if ((fNum == accFld1 || fNum == accFld2 || Util.MyProj.Xchanger) && i > 1) s1 = "";
                if (!s1.equals("")) {
                    loadFieldData(fNum, true);
                    // k ends on the first editable field after this one, which gets focus.
                    for (k = fNum + 1; k < Fcount; k++) {
                        CurrF = (Field) Contents.elementAt(k);
                        if (CurrF.isEditable()) break;
                    }

//                  add and show reference field
                    if (fNum == custFld && i > 1 && getFieldText(remFld).equals("")) setFieldText(setRem(0), remFld);

//                  add company
                    if (fNum == custFld) {
                        showCustDets();
                        if (!CustCode.equals(s1.trim()) && Dbase.FindRec(3, s1)) {
                            CustCode = s1;
                            setFieldText(Util.get_col(Dbase.Find_msg, 1), custNFld);
                            showCustNotes();
                        }
                    }
                    selectField(k);
                    return false;
                }
                else {
                    setFieldText("", fNum, drow);
                    return false;
                }
            }
            else {
                if (Util.MyProj.Xchanger) ((Field) Contents.elementAt(custFld)).Fdef = 7;
                else if (KeyType == 2) ((Field) Contents.elementAt(custFld)).Fdef = 5;
                else ((Field) Contents.elementAt(custFld)).Fdef = 6;

                boolean b1 = loadFieldData(fNum, false);
                ((Field) Contents.elementAt(custFld)).Fdef = 7;
                return b1;
            }
        }
        return true;
    }

//  **********************************************************************************
//      showCustDets
//  **********************************************************************************
    private void showCustDets() {
        String s1;

        String str = getFieldText(custFld);
        if (str.equals("")) ;
        else if (Dbase.FindRec(3, str, 0, 0)) {
            s1 = Util.get_col(Dbase.Find_msg, 1);
            setFieldText(s1, custFld + 1);

            s1 = Util.get_col(Dbase.Find_msg, 4);
            setFieldText(s1, custFld + 3);

            s1 = Util.get_col(Dbase.Find_msg, 6);
            setFieldText(s1, custNFld + 2);

            // The name field is filled only when empty, so a name typed or loaded earlier is kept.
            if (getFieldText(custNFld).equals("")) {
                s1 = Util.get_col(Dbase.Find_msg, 1);
                setFieldText(s1, custNFld);
            }
            return;
        }

//     not found
        setFieldText("", custFld + 3);
        setFieldText("", custFld + 4);
    }

//  clearFields
    public void clearFields() {
        // Per-record state is reset before the parent clears the fields.
        CurrCode = "";
        CustCode = "";
        MCar = null;
        super.clearFields();
    }

//  ********************************************************************************************************************
//      setRem
//  ********************************************************************************************************************
    private String setRem(int  Mod) {
        String str = "", str0;
        int Mun3 = 0;
        // KeyType 2 uses message 206, others 207, followed by the customer name and cut to 40
        // characters.
        if (KeyType == 2) Mun3 = 206;
        else Mun3 = 207;
        str = Util.get_msg(Mun3) + " " + getFieldText(custFld + 1).trim();
        str0 = str;
        if (str0.length() > 40) str0 = str0.substring(0, 40);
        return str0;
    }

//  ********************************************************************************************************************
//      getamount
//  ********************************************************************************************************************
    public double getAmount(int  fld) {
        // Codes 0, 1 and 2 read total, cash and cheque; 1000 + n reads the amount of grid row n,
        // and codes 3 to 999 leave Row at 0 and read the first grid row.
        String s1 = "";
        int Row = 0;
        if (fld >= 1000) {
            Row = fld - 1000;
        }

        switch (fld) {
            case(0):
                s1 = getFieldText(ammFld);
                break;

            case(1):
                s1 = getFieldText(cashFld);
                break;

            case(2):
                s1 = getFieldText(cheqFld);
                break;

            default:
                if (Row < Vdata.length) s1 = getFieldText(VFamount, Row);
                break;
        }
        return Util.getDouble(s1, Util.Decimals);
    }

//  ********************************************************************************************************************
//      checkAmounts
//  ********************************************************************************************************************
    public boolean checkAmounts(int  fld) {
        String s1;
        double d1, d2, d3;

        boolean Status = true;

        if (fld != ammFld && fld != cashFld && fld != cheqFld) return Status;

        d1 = getAmount(0);
        d2 = getAmount(1);
        d3 = getAmount(2);

        // Editing the total keeps the cheque part: total 500 with cheque 200 gives cash 300; with
        // cheque 600 it gives cash 0 and cheque 500.
        if (fld == ammFld) {
            d2 = d1 - d3;
            if (d2 < 0.0) {
                d2 = 0.0;
                d3 = d1;
            }
        }
        else if (fld == cashFld) {
            if (d2 > d1) d2 = d1;
            d3 = d1 - d2;
        }
        else if (fld == cheqFld) {
            if (d3 > d1) d3 = d1;
            d2 = d1 - d3;

//          set Vvisibility
            if (d3 > 0.0) Status = true;
            else Status = false;

//          hide or show Voucher fields
            ShowHideV(Status);
        }

//      set amounts to fields
        s1 = Util.ConvDouble(d1, Util.Decimals);
        setFieldText(s1, ammFld);
        s1 = Util.ConvDouble(d2, Util.Decimals);
        setFieldText(s1, cashFld);
        s1 = Util.ConvDouble(d3, Util.Decimals);
        setFieldText(s1, cheqFld);

        if (d1 < 0.00001) {
            selectField(fld);
            return false;
        }
        return true;
    }
//  ********************************************************************************************************************
//      ShowHideV
//  ********************************************************************************************************************
    public void ShowHideV(boolean  Hide) {
        int j;
        // Applies the flag to each editable grid column plus accFld2 and bnkFld.
        for (j = VFstart + 1; j <= VFend; j++) if (!getField(j).dispOnly()) hideshowField(j, Hide);

        hideshowField(accFld2, Hide);
        hideshowField(bnkFld, Hide);
    }

//  checkJListSt
    public void checkJListSt(int  fNum, int  drow) {
        // AllTypes is true only for the customer field outside Xchanger mode.
        if (fNum == custFld && !Util.MyProj.Xchanger) AllTypes = true;
        else AllTypes = false;
    }

    public void checkJListEn(int  fNum, int  drow) {
        CurrF = (Field) Contents.elementAt(fNum);
        // Filters the account list by the field's Fdef, which checkPayField may have changed
        // temporarily.
        MM.filterAccounts(CurrF.Fdef);
    }

//  addRow
    public void addRow(int  Row1) {

        super.addRow(Row1);
        // A new row after the first copies the previous row, then sets the next cheque number and
        // a date one month later, converting through saved form for the month step.
        if (Row1 > 0) {
//          copy the previous voucher row
            setFieldText(getFieldText(VFstart + 1, Row1 - 1), VFstart + 1, Row1);
            setFieldText(getFieldText(VFstart + 2, Row1 - 1), VFstart + 2, Row1);
            setFieldText(getFieldText(VFstart + 3, Row1 - 1), VFstart + 3, Row1);
            setFieldText(getFieldText(VFstart + 4, Row1 - 1), VFstart + 4, Row1);
            setFieldText(getFieldText(VFstart + 5, Row1 - 1), VFstart + 5, Row1);
            setFieldText(getFieldText(VFstart + 6, Row1 - 1), VFstart + 6, Row1);

//          set new voucher no
            String s2 = getFieldText(VFstart + 1, Row1 - 1);
            s2 = Util.inc_code(s2);
            setFieldText(s2, VFstart + 1, Row1);

//          set voucher date
            s2 = getFieldText(VFstart + 5, Row1 - 1);
            s2 = Util.setSavedDate(s2);
            s2 = Util.incMonthS(s2);
            s2 = Util.getSavedDate(s2);
            setFieldText(s2, VFstart + 5, Row1);
        }
    }

//  deleteRow
    public void deleteRow(int  Row1) {
        // Totals are recomputed after removing a row.
        super.deleteRow(Row1);
        sortTotals();
    }

    /**
     * Writes the sum of the amount column to VFend + 1; returns true while it differs from the
     * cheque amount, and when equal moves focus to the total and returns false.
     */
    private boolean sortTotals() {
        String s2;
        double d1, d2;
        int j;

//      sort total Voucher amounts
        for (d2 = 0.0, j = 0; j < Vdata.length; j++) {
            s2 = getFieldText(VFend, j);
            d2 += Util.getDouble(s2, Util.Decimals);
        }
        s2 = Util.ConvDouble(d2, Util.Decimals);
        setFieldText(s2, VFend + 1);

//      compare cheque amount with total Vouchers amount
        d1 = Util.getDouble(getFieldText(cheqFld), Util.Decimals);
        if (!Util.equalDoubles(d2, d1)) return true;
        gotoField(VFend + 1, 0);
        return false;
    }

//  ********************************************************************************************************************
//      endCheques
//  ********************************************************************************************************************
    private void endCheques(int  fld, int  drow) {
        String s1;
        double d2;
        // Works only on the amount column: fills this row with the cheque amount minus the other
        // rows, e.g. 300 - 100 = 200, leaving it empty when that is negative.
        if (fld != VFend) return;
        setFieldText("", fld, drow);
        d2 = Util.getDouble(getFieldText(cheqFld), Util.Decimals);
        for (int i = 0; i < Vdata.length; i++)
            if (i != drow) {
                s1 = getFieldText(fld, i);
                d2 -= Util.getDouble(s1, Util.Decimals);
            }

        if (d2 < 0.0) return;

        s1 = Util.ConvDouble(d2, Util.Decimals);
        setFieldText(s1, fld, drow);
        sortTotals();
        gotoField(fld, drow);
    }

//  ********************************************************************************************************************
//      calculate previous balance
//  ********************************************************************************************************************

    private void calcPrevBal() {
        String str1, CustC;
        double d1 = 0.0;

        CustC = getFieldText(custFld);
        if (Util.getUserIntParam(78) == 0) return; // no payment references

        if (!CustC.equals("") && Dbase.FindRec(1, CustC) && Util.Str2Int(Util.get_col(Dbase.Find_msg, 2)) == 1) {
            setFieldText("", prevbFld);
            return;
        }

        if (AccBal == null) AccBal = new MyAccountBal(MM, "");

        // With subscribers the balance is taken for the subscriber number and type, with Curr
        // emptied.
        if (Mun > 0) {
            AccBal.SNum = getFieldText(subscrFld);
            AccBal.SType = MunTP;
            AccBal.Curr  = "";
        }

//           subscriber balance
        str1 = AccBal.calcBalance(getFieldText(custFld), getFieldText(CurrField), true);
        // The balance is multiplied by the project's CRsign before display.
        d1 = Util.getDouble(str1, Util.Decimals) * Util.MyProj.CRsign;
        setFieldText(Util.ConvDouble(d1, Util.Decimals), prevbFld);
    }

//  handleList
    public void handleList(int  fld, int  drow) {
        super.handleList(fld, drow);
    }

    public void exitScreen(int  code) {
        // The car window is closed with the screen.
        if (MCar != null) {
            MCar.setVisible(false);
            MCar.dispose();
        }
        super.exitScreen(code);
    }

    public boolean sortAlt(char  ch0, int  fld, int  drow) {
        int i, missrow = 0;

        CurrF = (Field) Contents.elementAt(fld);
        // A digit in the grid adds rows from drow to drow + digit, where 0 counts as 10; e.g. '3'
        // on row 2 calls addRows for 2 to 5 and sets CurrRow to 5, then totals and moves to
        // VFcheq.
        if (CurrF.Vertical && Character.isDigit(ch0)) {
            int j = ch0 - 48;
            if (j == 0) j = 10;
            for (i = 0; i <= j; i++) {
                addRows(drow + i);
            }
            CurrRow = drow + i - 1;
            sortTotals();
            selectField(VFcheq);

        }
        else return super.sortAlt(ch0, fld, drow);
        return true;
    }

}

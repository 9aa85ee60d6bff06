/*
 * Runs an entry screen for receipts or payments where each row's count is multiplied by its unit
 * value and by its currency's rate. The constructor loads and patches the screen layout, then
 * getRecords adds the rows. Detail rows come first. Next come one subtotal row per distinct
 * currency and then one grand-total row. showLine and sortTotals recompute these after every count
 * or rate edit. OkButton validates the grand total and customer. It then saves one payment per
 * currency through MySavePayment, and finally inserts one detail record per counted row under that
 * currency's voucher. Optional cheque details go through a lazily created MyGasRCheques screen.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

//---------------------
public class MyGasCurrRecPay extends Screen implements MyDefs {

    /**
     * Field indexes into Contents. The grid columns run from itemFld to evalFld, and evalFld - 1
     * is the rate column, which is column 5 in Vdata. scr is the screen number passed to
     * getScrData and start.
     */
    final int dateFld = 1, costcFld = 3, smanFld = 5, custFld = 7,
                remFld = 11, mrefFld = 12, itemFld = 13, countFld = 14,
                valFld = 15, amountFld = 16, currFld = 17, evalFld = 19,
                cheqbtnFld = 20, scr = 79;

    /**
     * Currs holds the distinct currencies of the detail rows in first-seen order. Vouchers and
     * Rates are indexed in parallel with Currs, and CDefCodes is indexed by detail row.
     */
    String Account = "", Sman = "", CostC = "", Currs[] = null,
        Vouchers[], Rates[], CDefCodes[];
    /**
     * Per-currency totals parallel to Currs, rebuilt from scratch on each sortTotals call.
     */
    double Amounts[] = null;
    /**
     * Number of detail rows. Rows FirstSum to FirstSum + Currs.length - 1 are currency subtotals,
     * and row FirstSum + Currs.length is the grand total.
     */
    int FirstSum = 0;
    /**
     * Created on first use by handleCheques and reset to null by handle_keyfield, so a new key
     * starts without cheque details.
     */
    MyGasRCheques GCheqDet = null;

    //-------------
    public MyGasCurrRecPay(MyMenu amenu, int type) {
        super(amenu);
        // The sData entries are patched after getScrData fills them and before start reads
        // amenu.MS.sData, so the patches shape the built screen.
        MM.MS.getScrData(scr);
        if (type == 1) {
            MM.MS.sData[8][4] = 91;
            MM.MS.sData[0][0] = 97;
            MM.MS.sData[0][5] = 210;
            MM.MS.sData[0][6] = 190;
            MM.MS.sData[0][7] = 160;
        } else {
            MM.MS.sData[8][4] = 90;
            MM.MS.sData[0][0] = 98;
            MM.MS.sData[0][5] = 210;
            MM.MS.sData[0][6] = 200;
            MM.MS.sData[0][7] = 230;
        }

        // Whether a record is found in table 9 (and, below, table 8) decides which values go into
        // sData rows 4 to 7.
        if (!Dbase.FindRec(0, "", 9, 0)) {
            MM.MS.sData[4][3] = 32;
            MM.MS.sData[5][3] = 32;
        } else {
            MM.MS.sData[4][3] = 9;
            MM.MS.sData[5][3] = 12;
        }
        if (!Dbase.FindRec(0, "", 8, 0)) {
            MM.MS.sData[6][3] = 32;
            MM.MS.sData[7][3] = 32;
        } else {
            MM.MS.sData[6][3] = 8;
            MM.MS.sData[7][3] = 12;
        }


        HHtype = 1;
        VFtot = 19;
        start(amenu.MS.sData, scr);
        KeyType = type;
        showScreen(0);
        // The label gains "(F6)" to match the VK_F6 case in handleFKey.
        String s = getField(cheqbtnFld).FButton.getLabel() ;
        getField(cheqbtnFld).FButton.setLabel(s + "(F6)");
        getField(cheqbtnFld).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCheques();
            }
        });
        // Runs last because it adds rows and writes fields that start and showScreen must already
        // have built.
        getRecords();
    }

    //------------------
    public void OkButton() {
        if (!checkFields()) {
            Util.showError(Util.get_umsg(112));
            return;
        }
        // These copies are read later by setCheqDets, saveReceipts and saveRecords.
        Account = getFieldText(custFld);
        CostC = getFieldText(costcFld);
        Sman = getFieldText(smanFld);
        // Cheque details are saved only if the cheque screen was opened for this key.
        if (GCheqDet != null) {
            setCheqDets();
            GCheqDet.SaveScr(false);
        }
        // Must precede saveRecords, which reads the Vouchers and Rates this call fills.
        saveReceipts();
        saveRecords();
        exitScreen(0);
    }

    //------------------
    public boolean checkFields() {
        // Reads the grand-total row, which sortTotals fills with the sum of all evaluated
        // subtotals, so a zero overall total is rejected.
        String s = getFieldText(countFld, FirstSum + Currs.length);
        double dd = Util.getDouble(s, Util.Decimals);
        if (Util.zeroDouble(dd))
            return false;
        s = getFieldText(custFld);
        // The customer must be non-empty and found in table 1.
        if (s.equals("") || !Dbase.FindRec(1, s.trim()))
            return false;
        return true;
    }

    //------------------
    public void handleCheques() {
      // Ignored while key field 0 is still editable, because handle_keyfield disables it only once
      // a key is entered.
      if ( getField(0).isEditable() ) return;
      if (!getField(cheqbtnFld).FButton.isEnabled())
        return;
      if ( GCheqDet == null )
        GCheqDet = new MyGasRCheques(MM, this);
      GCheqDet.Dontshow = false;
      GCheqDet.show();
      GCheqDet.disableField(0);
      GCheqDet.focus();
    }

    //------------------
    public boolean handleEnter(int FldNum, int row, String value) {
        // Field numbers offset by 1000 are normalised before use.
        if (FldNum >= 1000)
            FldNum -= 1000;
        CurrF = (Field)Contents.elementAt(FldNum);
        // Enter on an empty field (except mrefFld) opens the code list for code-name fields and
        // consumes the key.
        if (value.equals("") && FldNum != mrefFld) {
            if (CurrF.isCodeName())
                codeList(FldNum, row);
            return true;
        }
        if (FldNum == countFld) {
            setFieldText(value, FldNum, row);
            showLine(row);
            sortTotals();
            // The cursor moves down only within the detail rows. For example, with FirstSum 3,
            // Enter on row 2 stays on row 2.
            if (row < FirstSum - 1)
              selectField(FldNum, row + 1);
            else
              selectField(FldNum, row);
            return true;
        } else if (FldNum == evalFld - 1) {
            boolean ok = super.handleEnter(FldNum, row, value);
            showLine(row);
            sortTotals();
            selectField(countFld, FirstSum - 1);
            return ok;
        }
        if (FldNum == mrefFld) {
            // The reference is padded by adjust_code to the field's digit count, then focus goes
            // to the first item row.
            if (!value.equals(""))
                value = Util.adjust_code(value, CurrF.numDigits);
            setFieldText(value, FldNum, row);
            selectField(itemFld, 0);
            return true;
        }
        if (FldNum == custFld) {
            setFieldText(value, FldNum, row);
            showCustDets();
            String rem = getFieldText(remFld);
            // An empty remark is built from message 206 (when KeyType is 2) or 207, plus the
            // customer name that showCustDets placed in custFld + 1. The result is cut to 40
            // characters.
            if (rem.equals("")) {
                rem = getFieldText(custFld + 1);
                int msg = KeyType == 2 ? 206 : 207;
                rem = Util.get_msg(msg) + " " + rem;
                if (rem.length() > 40)
                    rem = rem.substring(0, 40);
                setFieldText(rem, remFld);
            }
        }
        return super.handleEnter(FldNum, row, value);
    }

    //------------------
    public void handle_keyfield() {

        CurrF = (Field)Contents.elementAt(0);
        String s = getFieldText(0);

        if (s.equals(""))
            return;
        CurrRow = 0;
        // On a found key, column 4 is converted into the date field and column 23 fills field 2.
        if (FindKey(s.trim())) {
            s = Util.get_col(Dbase.Find_msg, 4).trim();
            setFieldText(Util.getSavedDate(s), 1);
            setFieldText(Util.get_col(Dbase.Find_msg, 23).trim(), 2);
        }
        GCheqDet = null;
        selectField(1);
        // Disabling the key field unlocks handleCheques and normal navigation in gotoField.
        disableField(0);
    }

    //------------------
    public void setCheqDets() {
      // The date is converted to the saved format. OkButton sets CostC before calling this.
      GCheqDet.RDate = Util.setSavedDate(getFieldText(1));
      GCheqDet.RTime = getFieldText(2);
      GCheqDet.Mvoucher= getFieldText(0);
      GCheqDet.CostC = CostC;
    }

    //-------------------------------
    public boolean handleFKey(int FldNum, int row, int kcode) {
        boolean done = false;
        CurrF = (Field)Contents.elementAt(FldNum);
        switch (kcode) {
            case KeyEvent.VK_DOWN:
                // Moving down is allowed only on vertical fields and only within detail rows. The
                // current row is recomputed before the move.
                if (CurrF.Vertical && FirstSum - 1 > row) {
                    showLine(row);
                    sortTotals();
                    gotoField(FldNum, row + 1);
                    done = true;
                }
                break;
            case KeyEvent.VK_F3:
                OkButton();
                done = true;
                break;
            case KeyEvent.VK_F6:
                handleCheques();
                done = true;
                break;
            default:
                // Moving up also recomputes the row and totals, then leaves the movement itself to
                // the base handler.
                if (kcode == KeyEvent.VK_UP) {
                    showLine(row);
                    sortTotals();
                }
                return super.handleFKey(FldNum, row, kcode);
        } //switch
        return done;
    }

    //-----------------------------------
    public void gotoField(int FldNum, int row) {
        // While the key field is editable, focus is forced back to it whatever field was
        // requested.
        if ( getField(0).isEditable() ) {
            selectField(0);
            CurrentFnum = 0;
            return;
        }
        super.gotoField(FldNum, row);
    }

    //-----------------------------------------------------
    private void getRecords() {
        // With no rows in table 44, nothing is added and Currs, Amounts, Vouchers and Rates stay
        // null.
        if (!Dbase.FindRec(44, "", 2, 0))
            return;
        Vector temp = (Vector)Dbase.SRows.clone();
        CDefCodes = new String[temp.size()];
        int row = 0;
        // Each table-44 row supplies a code from column 0, an item text from column 2, a currency
        // from column 3 and a unit value from column 5. Count, amount and evaluation start at "0",
        // and the rate comes from MM.getRate for the currency and the date field.
        for (; row < temp.size(); row++) {
            addRows(row);
            Vector inRow = (Vector)temp.elementAt(row);
            CDefCodes[row] = (String)inRow.elementAt(0);
            setFieldText((String)inRow.elementAt(2), itemFld, row);
            setFieldText("0", countFld, row);
            setFieldText((String)inRow.elementAt(5), valFld, row);
            setFieldText("0", amountFld, row);
            String scurr = ((String)inRow.elementAt(3)).trim();
            setFieldText(scurr, currFld, row);
            addToCurrs(scurr);
            setFieldText(MM.getRate(scurr, getFieldText(dateFld)), evalFld - 1, row);
            setFieldText("0", evalFld, row);
        }
        FirstSum = row;


        getField(dateFld).clearField();
        setFieldText(Util.getTime(), 2);
        int i = 0;
        // One subtotal row per currency is labelled with message 69 plus the currency description
        // from table 10 column 1, or nothing if that lookup fails. Its rate is editable only for
        // non-base currencies, and its count column is read-only because sortTotals writes it.
        for (; i < Currs.length; i++) {
            addRows(i + FirstSum);
            String s = "";
            if (!Dbase.FindRec(10, Currs[i], 0, 0))
                s = "";
            else
                s = Util.get_col(Dbase.Find_msg, 1);
            setFieldText(Util.get_msg(69) + " : " + s, itemFld, i + FirstSum);
            if ( !Currs[i].equals(Util.MyProj.BaseCurr ))
               Vdata[i + FirstSum][5].setEditable(true);
            setFieldText(Currs[i], currFld, i + FirstSum);
            setFieldText(MM.getRate(Currs[i], getFieldText(dateFld)), evalFld - 1,
                         i + FirstSum);
            Vdata[i + FirstSum][1].setEditable(false);
            Vdata[i + FirstSum][0].setColor(1);
            Vdata[i + FirstSum][1].setColor(1);
            // A unit value of 1.0 makes showLine copy the subtotal into the amount and multiply it
            // by the rate for the evaluation.
            setFieldText("1.0", valFld, i + FirstSum);
            Vdata[i + FirstSum][5].setDecimals(Util.MaxDecimals);
        }

        // The grand-total row comes after the subtotals. Its count column receives the sum of
        // evaluations.
        addRows(FirstSum + i);
        setFieldText(Util.get_msg(69), itemFld, FirstSum + i);
        Vdata[i + FirstSum][1].setEditable(false);
        Vdata[i + FirstSum][0].setColor(1);
        Vdata[i + FirstSum][1].setColor(1);

        Amounts = new double[Currs.length];
        Vouchers = new String[Currs.length];
        Rates = new String[Currs.length];
    }

    //----------------------------------------------------
    public void showLine(int row) {
        String cc = getFieldText(countFld, row);
        String cv = getFieldText(valFld, row);
        // The amount is count times value. For example, 3 × 2.5 gives 7.5, and a rate of 1.2 then
        // yields 9.0. The unrounded product is multiplied by the rate.
        double d = Util.getDouble(cc, Util.Decimals) *
            Util.getDouble(cv, Util.Decimals);
        setFieldText(Util.ConvDouble(d, Util.Decimals), amountFld, row);
        String re = getFieldText(evalFld - 1, row);
        d *= Util.getDouble(re, Util.MaxDecimals);
        setFieldText(Util.ConvDouble(d, Util.Decimals), evalFld, row);
    }

    //----------------------------------------------------
    private void addToCurrs(String curr) {
        // A null array is created holding curr, and the following loop then finds it and returns.
        // Otherwise duplicates are skipped and new codes are appended. For example, USD, EUR, USD
        // gives [USD, EUR].
        if (Currs == null) {
            Currs = new String[1];
            Currs[0] = curr;
        }
        for (int i = 0; i < Currs.length; i++) {
            if (curr.equals(Currs[i]))
                return;
        }
        String[] temp = new String[Currs.length + 1];
        int i = 0;
        for (; i < Currs.length; i++)
            temp[i] = Currs[i];
        temp[i] = curr;
        Currs = new String[temp.length];
        for (i = 0; i < temp.length; i++)
            Currs[i] = temp[i];
    }

    //----------------------------------------------------
    public void sortTotals() {
        int i = 0;
        for (; i < Currs.length; i++) {
            Amounts[i] = 0.0D;
        }
        double d_out = 0.0D;
        // Each detail amount is added to its currency's slot, and an empty amount counts as 0.
        for (i = 0; i < FirstSum; i++) {
            String curr = getFieldText(currFld, i);
            String num = getFieldText(amountFld, i);
            double d = 0.0D;
            if (!num.equals(""))
                d = Util.getDouble(num, Util.Decimals);
            for (int j = 0; j < Currs.length; j++) {
                if (curr.equals(Currs[j])) {
                    Amounts[j] += d;
                }
            }
        }
        // Each subtotal goes into the count column of its row, and showLine turns it into an
        // evaluated value. For example, EUR amounts of 10 and 5 give 15, which at rate 1.1
        // evaluates to 16.5. All evaluations are summed into the grand total.
        for (i = 0; i < Currs.length; i++) {
            setFieldText(Util.ConvDouble(Amounts[i], Util.Decimals),
                         countFld, FirstSum + i);
            showLine(FirstSum + i);
            String num = getFieldText(evalFld, FirstSum + i);

            if (!num.equals(""))
                d_out += Util.getDouble(num, Util.Decimals);
        }
        setFieldText(Util.ConvDouble(d_out, Util.Decimals), countFld,
                     FirstSum + Currs.length);
    }

    //-------------------------------------------------
    private void saveReceipts() {
        for (int i = 0; i < Amounts.length; i++) {
            // Currencies totalling less than .001 are skipped and get no voucher or rate.
            if (Amounts[i] < .001)
                continue;
            // The rate saved is the one shown on the currency's subtotal row, which may have been
            // edited.
            Rates[i] = getFieldText(evalFld - 1, FirstSum + i); //get rate
            MySavePayment GPpayDets = new MySavePayment(this.MM, this.KeyType, Amounts[i],
                                         Account);

            GPpayDets.Rem = getFieldText(remFld);
            GPpayDets.payDate = Util.setSavedDate(getFieldText(dateFld));
            GPpayDets.payTime = Util.getTime();
            GPpayDets.Mvoucher = getFieldText(mrefFld);
            GPpayDets.Curr = Currs[i];
            GPpayDets.CostC = CostC;
            GPpayDets.Rate = Rates[i];
            GPpayDets.savePayment();
            // The voucher created by savePayment is kept for saveRecords to link the detail rows.
            Vouchers[i] = GPpayDets.Voucher;
        }
    }

    //----------------------------------------------------
    private void saveRecords() {
        String[] insData = new String[9];
        int[] insTypes = new int[9];
        // Rows with an amount under .001 are skipped. The loop on j finds the row's currency index
        // for the voucher and rate lookup.
        for (int row = 0; row < FirstSum; row++) {
           if ( Util.getDouble(getFieldText(amountFld, row), Util.Decimals ) < .001 )
              continue;
            int n = 0;
            String curr = getFieldText(currFld, row);
            int j = 0;
            for (; j < Currs.length && !curr.equals(Currs[j]); j++) ;

            // All nine slots are overwritten on each row, paired with the column type codes 0 and
            // 3 to 10.
            insData[n] = Vouchers[j];
            insTypes[n++] = 0;
            insData[n] = CDefCodes[row];
            insTypes[n++] = 3;
            insData[n] = getFieldText(countFld, row);
            insTypes[n++] = 4;
            insData[n] = getFieldText(currFld, row);
            insTypes[n++] = 5;
            insData[n] = Rates[j];
            insTypes[n++] = 6;
            insData[n] = Util.setSavedDate(getFieldText(1, row));
            insTypes[n++] = 7;
            // KeyType 2 is stored as "1", and any other type as "0".
            if (KeyType == 2)
                insData[n] = "1";
            else
                insData[n] = "0";
            insTypes[n++] = 8;
            insData[n] = getFieldText(mrefFld);
            insTypes[n++] = 9;
            insTypes[n] = 10;
            insData[n++] = Util.User_code;
            // The insert is done only when the currency got a non-empty voucher. The row number
            // plus one is passed as the final argument.
            if (!insData[0].equals(""))
                Dbase.InsertRec(43, insData, insTypes, KeyType, row + 1);
        }
    }

    //----------------------------------------------------
    public void checkJListSt(int FldNum, int row) {
        // Only the customer field's list sets AllTypes.
        if (FldNum == custFld)
            AllTypes = true;
        else
            AllTypes = false;
    }

    //----------------------------------------------------
    public void checkJListEn(int FldNum, int row) {
        CurrF = (Field)Contents.elementAt(FldNum);
        MM.filterAccounts(CurrF.Fdef);

    }

    //----------------------------------------------------
    public void genSerial(char s_type) {
        String s = "";
        CurrF = (Field)Contents.elementAt(0); //keyfield
        int num = CurrF.numDigits;
        if (Dbase == null || Util == null)
            return;
        // The last key for this table, KeyType and s_type is incremented. Without one, a seed of
        // numDigits zeros with s_type as the first character is used; for example, 6 digits and
        // 'R' give "R00000" before inc_code.
        if (Dbase.findLast(CurrF.Table, KeyType, s_type))
            s = Util.get_col(Dbase.Find_msg, 0);
        else {
            char[] ch = Util.fillString('0', num).toCharArray();
            ch[0] = s_type;
            s = new String(ch);
        }
        s = Util.inc_code(s.trim());
        setFieldText(s, 0);
    }

    //----------------------------------------------------
    private void showCustDets() {
        String cc = getFieldText(custFld);
        // Table 3 columns 1, 4 and 6 fill the three fields after custFld. On failure, only the
        // last two are cleared.
        if (!cc.equals("") && Dbase.FindRec(3, cc, 0, 0)) {
            setFieldText(Util.get_col(Dbase.Find_msg, 1), custFld + 1, 0);
            setFieldText(Util.get_col(Dbase.Find_msg, 4), custFld + 2, 0);
            setFieldText(Util.get_col(Dbase.Find_msg, 6), custFld + 3, 0);
        } else {
            setFieldText("", custFld + 2, 0);
            setFieldText("", custFld + 3, 0);
        }
    }

}

//--------------------------------------------

/*
 * Runs the screen for counting the cash of a shift. It then books the counted totals as payments
 * and as a voucher with one row for each counted line. getRecords builds the grid from the rows of
 * table 44. The grid has one line for each definition, then one subtotal line for each currency,
 * then one grand-total line. Each count entered goes through showLine and then sortTotals, which
 * refill the subtotals and the grand total. OkButton saves in a fixed order: the header, then the
 * payments, then any detail screens that were opened, then the rows. saveRecords relies on the
 * Vouchers and Rates arrays that saveReceipts fills in.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Enters the counted totals of a shift and opens the receipt and
 * cheque detail screens.
 */
public class MyGasShiftReceipts extends Screen implements MyDefs {
    /**
     * These are indexes into Contents. Field 0 is the voucher key, 2 is the time, 4 is the shift
     * description and 21 is read from the receipt detail. Fields from itemFld to evalFld are grid
     * columns, so currFld+1 is the rate column.
     */
    final int dateFld = 1, shiftFld = 3, stationFld = 5;
    final int storeFld = 6, costcFld = 7, empFld = 8;
    final int remFld = 9, mrefFld = 10, itemFld = 11;
    final int countFld = 12, valFld = 13;
    final int amountFld = 14, currFld = 15, evalFld = 17, 
    cheqbtnFld = 18, recbtnFld = 20;

    final int scr = 78;
    String Employee = "", Station = "", Store = "", CostC = "";
    /**
     * Currs holds each distinct currency in the order it first appears. Vouchers, Rates and
     * Amounts use the same index and are sized in getRecords once Currs is complete.
     */
    String[] Currs = null, Vouchers, Rates;
    double[] Amounts = null;
    /**
     * FirstSum is the number of definition rows. Rows FirstSum to FirstSum+Currs.length-1 are
     * currency subtotals, and row FirstSum+Currs.length is the grand total.
     */
    int FirstSum = 0;

    /**
     * The detail screens are built on first open and set back to null whenever a new key is
     * loaded.
     */
    MyGasRecDets GRecDet = null;
    MyGasRCheques GCheqDet = null;
    /**
     * Row i of this copy matches grid row i. Column 0 is saved as the row code, 2 is the item
     * text, 3 is the currency and 5 is the value.
     */
    Vector cashdefRows = null;

    public MyGasShiftReceipts(MyMenu parent) {
        super(parent);

        MM.MS.getScrData(scr);
        HHtype = 1;
        VFtot = 20;
        start(parent.MS.sData, scr);
        showScreen(0);
	    KeyType = 2;

        getField(recbtnFld).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleReceipts();
            } });
        getField(cheqbtnFld).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleCheques();
            } });

        String txt = getField(cheqbtnFld).FButton.getLabel();
        getField(cheqbtnFld).FButton.setLabel(txt + "(F6)");
        txt = getField(recbtnFld).FButton.getLabel();
        getField(recbtnFld).FButton.setLabel(txt + "(F7)");

	    // If table 44 returns no definition rows, the screen closes as soon as it is built.
	    if (!getRecords()) 
            exitScreen(0);
    }

    /**
     * Does nothing until a key has been accepted, which leaves field 0 read-only. An already built
     * receipt screen is reused, so its entries survive being hidden.
     */
    public void handleReceipts() {
        if (getField(0).isEditable()) 
           return;

        if (!getField(recbtnFld).FButton.isEnabled())
            return;

        if (GRecDet == null) 
            GRecDet = new MyGasRecDets(MM, this);
        GRecDet.Dontshow = false;
        GRecDet.show();
        GRecDet.disableField(0);
        GRecDet.focus();
    }

    public void handleCheques() {
        if (getField(0).isEditable()) 
           return;

        if (!getField(cheqbtnFld).FButton.isEnabled())
            return;

        if (GCheqDet == null) 
            GCheqDet = new MyGasRCheques(MM, this);
        GCheqDet.Dontshow = false;
        GCheqDet.show();
        GCheqDet.disableField(0);
        GCheqDet.focus();
    }

    /**
     * Copies the header values into the receipt screen just before it is saved. GRecDet must not
     * be null, and OkButton checks this.
     */
    public void setRecDets() {
        GRecDet.RDate = Util.setSavedDate(getFieldText(dateFld));
        GRecDet.RTime = getFieldText(2);
        GRecDet.Cust = Employee;
        GRecDet.Mvoucher = getFieldText(0);
        GRecDet.CostC = CostC;
    }

    public void setCheqDets() {
        GCheqDet.RDate = Util.setSavedDate(getFieldText(dateFld));
        GCheqDet.RTime = getFieldText(2);
        GCheqDet.Mvoucher = getFieldText(0);
        GCheqDet.CostC = CostC;
    }

    public void OkButton() {
        if (!checkTotals()) {
            Util.showError(Util.get_umsg(112));
            return;
        }
        if (!Util.getyesno(Util.get_umsg(189), 0)) {
            selectField(countFld); 
	        return;
        }
        // A failed header save stops everything else and leaves the screen open.
        if (!saveGVoucher()) 
            return; 
        // This must run before saveRecords, because saveRecords writes the Vouchers and Rates
        // entries that saveReceipts fills in.
        saveReceipts();
        if (GRecDet != null) {
            setRecDets();
            GRecDet.SaveScr(false);
        }
        if (GCheqDet != null) {
            setCheqDets();
            GCheqDet.SaveScr(false);
        }
        saveRecords();
	    exitScreen(0);
    }

    /**
     * Rejects a grand total of zero. If the receipt screen exists and field 21 is positive, its
     * text must match the grand-total text character for character. For example, "100.00" against
     * "100.0" fails.
     */
    private boolean checkTotals() {
        String str = getFieldText(countFld, FirstSum+Currs.length);
        double d = Util.getDouble(str, Util.Decimals);
        if (Util.zeroDouble(d)) 
            return false; 

        if (GRecDet != null) {
            String str1 = getFieldText(21);
            if (Util.getDouble(str1, Util.Decimals) > 0 && !str1.equals(str))
                return false;
        }
        return true;
    }

    /**
     * Looks up the entered key. If it is found, the shift code (column 10) is restored and its
     * details are shown, and a match in table 30 also locks the shift field. Either way, both
     * detail screens are reset and field 0 is locked.
     */
    public void handle_keyfield() {
        CurrF = (Field) Contents.elementAt(0);
        String str = getFieldText(0);
        if (str.equals("")) 
            return; 
        CurrRow = 0; 
        if (FindKey(str.trim())) {
            String date = Util.get_col(Dbase.Find_msg, 1).trim();
            String rem = Util.get_col(Dbase.Find_msg, 2).trim();
            String shift = Util.get_col(Dbase.Find_msg, 10).trim();
            setFieldText(shift, shiftFld); 
            showShift(shift); 
            str = getFieldText(0); 

            if (Dbase.FindRec(30, str, 0, 0)) {
                disableField(shiftFld);
                selectField(remFld);
            }
        }
        GRecDet = null;
        GCheqDet = null;
        selectField(dateFld); 
        disableField(0);
    }

    /**
     * Values of 1000 and above are reduced by 1000 before Contents is indexed. An empty entry
     * opens the code list for code fields, except in the reference and remarks fields, where empty
     * is allowed.
     */
    public boolean handleEnter(int fld, int flg, String val) {
        if (fld >= 1000)
            fld -= 1000;
        CurrF = (Field) Contents.elementAt(fld);

        if (val.equals("") && (fld != mrefFld) && (fld != remFld)) {
            if (CurrF.isCodeName())
                codeList(fld, flg); 
            return true;
        }
        // After a count is entered, focus moves down one row but stops at the last definition row
        // (FirstSum-1).
        if (fld == countFld) {
            setFieldText(val, fld, flg); 
            showLine(flg); 
            sortTotals();
            if (flg < FirstSum-1) {
                selectField(countFld, flg+1);
            }
            return true;
        }

	    // This is the rate column. Once the superclass stores the rate, the line and totals are
	    // recomputed and focus returns to the last definition count.
	    if (fld == (currFld+1)) {
            boolean b = super.handleEnter(fld, flg, val);
            showLine(flg); 
            sortTotals();
            selectField(countFld, FirstSum-1);
            return b;
        }

        // An unknown shift code keeps focus on the shift field.
        if (fld == shiftFld) {
            setFieldText(val, fld, flg); 
            if (!Dbase.FindRec(37, val, 0, 0)) {
                selectField(shiftFld);
                return true;
            }
            showShift(val);
            selectField(remFld, 0);
            return true;
        }

        // Non-empty references are passed through Util.adjust_code with the field's digit count.
        if (fld == mrefFld && !val.equals("")) 
            val = Util.adjust_code(val, CurrF.numDigits);
        return super.handleEnter(fld, flg, val);
    }

    public boolean handleFKey(int fld, int flg, int kC) {
        boolean retval = false;

        CurrF = (Field) Contents.elementAt(fld);
        switch (kC) {
        case KeyEvent.VK_F7: handleReceipts(); 
		    retval = true; break;

	    case KeyEvent.VK_F6: handleCheques(); 
		    retval = true; break;

        case KeyEvent.VK_F3: OkButton();
            retval = true; break;

        // Down only moves within definition rows, so the cursor never enters the subtotal or total
        // rows.
        case KeyEvent.VK_DOWN:
            if (CurrF.Vertical && FirstSum-1 > flg) {
                showLine(flg);
                sortTotals();
                gotoField(fld, flg + 1);
                retval = true;
            }
            break;

        // Up has no break, so after recomputing, the superclass still performs the move.
        case KeyEvent.VK_UP:
            showLine(flg); sortTotals();
        default:
            return super.handleFKey(fld, flg, kC);
        }
        return retval;
    }

    public void gotoField(int fld, int row) {
        // While no key has been accepted, every move is sent back to field 0.
        if (getField(0).isEditable()) {
            selectField(0);
            CurrentFnum = 0; 
            return;
        }
        super.gotoField(fld, row);
    }

    private boolean getRecords() {
        if (!Dbase.FindRec(44, "", 2, 0)) 
            return false;
        // The clone is a separate Vector, so the row list stays fixed even if Dbase.SRows changes
        // later.
        cashdefRows = (Vector)Dbase.SRows.clone();
        int j;    
        for (j = 0; j < cashdefRows.size(); j++) {
            addRows(j);
            Vector row = (Vector)cashdefRows.elementAt(j);
            setFieldText((String)row.elementAt(2), itemFld, j);
            setFieldText("0", countFld, j);
            setFieldText((String)row.elementAt(5), valFld, j);
            setFieldText("0", amountFld, j);
            String curr = ((String)row.elementAt(3)).trim();
            setFieldText(curr, currFld, j);
            addToCurrs(curr);
            // The rate is read while the date field still holds its loaded value, before it is
            // cleared below. Example: definitions in currencies A, B, A give Currs [A, B],
            // FirstSum 3, subtotal rows 3 and 4, and total row 5.
            setFieldText(MM.getRate(curr, getFieldText(dateFld)), currFld+1, j);
            setFieldText("0", evalFld, j);
        }
        FirstSum = j;
        getField(dateFld).clearField();
        setFieldText(Util.getTime(), 2);

        // Vdata columns are counted from itemFld: 0 item, 1 count, 5 rate
        for (j = 0; j < Currs.length; j++) {
            addRows(j+FirstSum);
            String curr;
            // The currency name comes from column 1 of table 10, or is blank when the code is not
            // found.
            if (!Dbase.FindRec(10, Currs[j], 0, 0))
                curr = "";
            else
                curr = Util.get_col(Dbase.Find_msg, 1);
            setFieldText(Util.get_msg(69)+" : "+curr, itemFld, FirstSum+j);
            // Only currencies other than the base currency get an editable rate. The count column
            // of a subtotal row stays read-only because sortTotals writes it.
            if (!Currs[j].equals(Util.MyProj.BaseCurr)) 
                Vdata[j+FirstSum][5].setEditable(true);
            setFieldText(Currs[j], currFld, j+FirstSum);
            setFieldText(MM.getRate(Currs[j], getFieldText(dateFld)), currFld+1, j+FirstSum);
            Vdata[j+FirstSum][1].setEditable(false);
            Vdata[j+FirstSum][0].setColor(1);
            Vdata[j+FirstSum][1].setColor(1);
            // A value of 1.0 makes showLine's amount equal to the subtotal itself.
            setFieldText("1.0", valFld, j+FirstSum);
            Vdata[j+FirstSum][5].setDecimals(Util.MaxDecimals);
        }
        // This is the grand-total row. sortTotals fills its count column.
        addRows(j+FirstSum);
        setFieldText(Util.get_msg(69), itemFld, j+FirstSum);
        Vdata[j+FirstSum][1].setEditable(false);
        Vdata[j+FirstSum][0].setColor(1);
        Vdata[j+FirstSum][1].setColor(1);

        Amounts = new double[Currs.length];
        Vouchers = new String[Currs.length];
        Rates = new String[Currs.length];
        return true;
    }
    
    /**
     * Takes the last key with this prefix. If there is none, it builds the prefix followed by
     * zeros up to numDigits (for example, 'R' with 5 digits gives "R0000"). The result goes
     * through Util.inc_code before being written to field 0.
     */
    public void genSerial(char prefix) {
        String s = "";
        int len;

        CurrF = (Field) Contents.elementAt(0);
        len = CurrF.numDigits;
        if (Dbase != null && Util != null) { 
            if (Dbase.findLast(CurrF.Table, KeyType, prefix)) 
                s = Util.get_col(Dbase.Find_msg, 0);
            else {
                char c[] = Util.fillString('0', len).toCharArray();
                c[0] = prefix;
                s = new String(c);
            }
            setFieldText(Util.inc_code(s.trim()), 0);
        }
    }

    /**
     * The amount is count times value, and the evaluated amount is that times the rate read at
     * MaxDecimals. Example: count 3 and value 50 give 150, and a rate of 2 gives 300.
     */
    public void showLine(int irow) {
        String s1 = getFieldText(countFld, irow);
        String s2 = getFieldText(valFld, irow);
        double d = Util.getDouble(s1, Util.Decimals) * Util.getDouble(s2, Util.Decimals);
        setFieldText(Util.ConvDouble(d, Util.Decimals), amountFld, irow);
        String cRate = getFieldText(currFld+1, irow);
        double eVal = d * Util.getDouble(cRate, Util.MaxDecimals);
        setFieldText(Util.ConvDouble(eVal, Util.Decimals), evalFld, irow);
    }

    /**
     * Returns false for a blank or unknown shift. Otherwise it sets Station, Employee, Store and
     * CostC from the shift record's columns. Each name lookup runs only for a non-blank code, and
     * a failed lookup leaves that field unchanged.
     */
    public boolean showShift(String pCode) {
        if (pCode.trim().equals("")) 
            return false;
        if (!Dbase.FindRec(37, pCode, 0, 0)) 
            return false;

        setFieldText(Util.get_col(Dbase.Find_msg, 1), 4);
        Station = Util.get_col(Dbase.Find_msg, 5).trim();
	    Employee = Util.get_col(Dbase.Find_msg, 4).trim();
	    Store = Util.get_col(Dbase.Find_msg, 2).trim();
	    CostC = Util.get_col(Dbase.Find_msg, 3).trim();
        String shiftEmp = Util.get_col(Dbase.Find_msg, 4).trim();

        if (!Store.equals("") && Dbase.FindRec(0, Store, 10, 0)) 
            setFieldText(Util.get_col(Dbase.Find_msg, 1), storeFld);
        if (!CostC.equals("") && Dbase.FindRec(0, CostC, 9, 0)) 
            setFieldText(Util.get_col(Dbase.Find_msg, 1), costcFld);
        if (!Station.equals("") && Dbase.FindRec(0, Station, 22, 0)) 
            setFieldText(Util.get_col(Dbase.Find_msg, 1), stationFld);
        if (!shiftEmp.equals("") && Dbase.FindRec(13, shiftEmp, 0, 0)) 
            setFieldText(Util.get_col(Dbase.Find_msg, 1), empFld);
        return true;
    }

    /**
     * When Currs is null, it creates a one-element array and the loop then finds the match and
     * returns. Otherwise a new code is appended at the end. Example: [A] plus B gives [A, B], and
     * plus A again stays unchanged.
     */
    private void addToCurrs(String cur) {
        int i;

        if (Currs == null) {
            Currs = new String[1];
            Currs[0] = cur;
        }
        for (i = 0; i < Currs.length; i++) {
            if (cur.equals(Currs[i])) 
                return;
        }
        String fCurrs[] = new String[Currs.length+1];

        for (i = 0; i < Currs.length; i++) 
            fCurrs[i] = Currs[i];
        fCurrs[i] = cur;
        Currs = new String[fCurrs.length];
        for (int k = 0; k < fCurrs.length; k++)
            Currs[k] = fCurrs[k];
    }

    /**
     * Sums each currency's definition-row amounts into Amounts, writes them into the subtotal rows
     * and converts them through each row's rate. Example: A amounts 150 and 50 at rate 1 give 200,
     * and B 10 at rate 3 gives 30, so the grand total is 230.
     */
    public void sortTotals() {
        int i, j;

        for (i = 0; i < Currs.length; i++)
            Amounts[i] = 0;

        double final_sum = 0;
        for (i = 0; i < FirstSum; i++) {
            String cur = getFieldText(currFld, i);
            String sAmt = getFieldText(amountFld, i);
            double val;
            if (!sAmt.equals("")) 
                val = Util.getDouble(sAmt, Util.Decimals);
            else
                val = 0;
            for (j = 0; j < Currs.length; j++) {
                if (cur.equals(Currs[j])) 
                    Amounts[j] += val;
            }
        } 

        for (i = 0; i < Currs.length; i++) {
            setFieldText(Util.ConvDouble(Amounts[i], Util.Decimals), countFld, FirstSum+i);
            showLine(FirstSum+i); 
            String str = getFieldText(evalFld, FirstSum+i);
            if (!str.equals("")) 
                final_sum += Util.getDouble(str, Util.Decimals);
        }
	    setFieldText(Util.ConvDouble(final_sum, Util.Decimals), countFld, FirstSum+Currs.length);
    }

    private void saveReceipts() {
        MySavePayment mysave; 

        for (int i = 0; i < Amounts.length; i++) {
            // Currencies below 0.001 are skipped and keep a null voucher, so saveRecords inserts
            // none of their rows.
            if (Amounts[i] < 0.001) 
                continue;

            // The rate is taken from the subtotal row, where it can be edited for currencies other
            // than the base currency.
            Rates[i] = getFieldText(currFld+1, FirstSum+i);
            mysave = new MySavePayment(MM, 2, Amounts[i], Employee);

            String empName;
            if (Dbase.FindRec(1, Employee, 0, 0))
                empName = Util.get_col(Dbase.Find_msg, 1);
            else
                empName = "";    

            String rem = Util.get_msg(206) + " " + empName;
            // The remark is cut to at most 40 characters.
            if (rem.length() > 40)
                rem = rem.substring(0, 40);

            mysave.Rem = rem;
            mysave.payDate = Util.setSavedDate(getFieldText(1));
            mysave.payTime = Util.getTime();
            mysave.Mvoucher = getFieldText(0);
            mysave.Curr = Currs[i];
            mysave.CostC = CostC;
            mysave.Rate = Rates[i];
            mysave.savePayment(); 

            Vouchers[i] = mysave.Voucher;
        }
    }

    private void saveRecords() {
        String[] vals = new String[9];
        int[] types = new int[9];
        int cnt;

        // Rows counted below 0.001 are skipped. All nine slots of vals and types are rewritten on
        // each pass, so reusing them across rows is sound.
        for (int i = 0; i < FirstSum; i++) {
            if (Util.getDouble(getFieldText(countFld, i), Util.Decimals) < 0.001) 
                continue;
            cnt = 0;

            String curr = getFieldText(currFld, i);
            int j;
            // Finds the currency's index j, which gives the payment voucher and rate saved for
            // that currency.
            for (j = 0; j < Currs.length; j++) {
                if (curr.equals(Currs[j])) 
                    break;
            }  
                
            vals[cnt] = Vouchers[j]; types[cnt++] = 0;
            vals[cnt] = (String) (((Vector)cashdefRows.elementAt(i)).elementAt(0)); types[cnt++] = 3;
            vals[cnt] = getFieldText(countFld, i); types[cnt++] = 4;
            vals[cnt] = getFieldText(currFld, i); types[cnt++] = 5;
            vals[cnt] = Rates[j]; types[cnt++] = 6;
            vals[cnt] = Util.setSavedDate(getFieldText(dateFld, i)); types[cnt++] = 7;
            vals[cnt] = "1"; types[cnt++] = 8;
            vals[cnt] = getFieldText(0); types[cnt++] = 9;
            types[cnt] = 10; vals[cnt++] = Util.User_code;

            // Rows are inserted into table 43, numbered from 1 by definition row.
            if (vals[0] != null && !vals[0].equals("")) 
                Dbase.InsertRec(43, vals, types, KeyType, i+1);
        }
    }

    public void exitScreen(int fromKey) {
        // The detail screens are hidden and disposed before the screen itself closes.
        if (GRecDet != null) { GRecDet.hide(); GRecDet.dispose(); }
        if (GCheqDet != null) { GCheqDet.hide(); GCheqDet.dispose(); }
        super.exitScreen(fromKey);
    }

    public boolean saveGVoucher() {
        int gotLock = 0, oldRec = 0;
        int cnt;

        // Returns false unless field 0's Expand flag is set, which makes OkButton stop.
        if (!getField(0).Expand) 
            return false;

        if (FindKey(getFieldText(0))) 
            oldRec = 1;
        // Table 29 is locked only when there is more than one client.
        if (Util.Clients > 1) {
            if (!Dbase.lockTable(29)) 
                return false;
            gotLock = 1; 
        }
        // An existing key is updated with 6 fields. A new key is inserted with 8, which adds date
        // and time, and a blank date defaults to Util.setDateStr(1).
        cnt = 6;
        if (oldRec == 0) 
            cnt += 2;

        String[] fields = new String[cnt];
        int[] types = new int[cnt];

        cnt = 0;
        types[cnt] = 0; fields[cnt++] = getFieldText(0);
        if (oldRec == 0) {
            String sdd = getFieldText(dateFld);
            if (sdd.equals(""))
                sdd = Util.setDateStr(1);
            types[cnt] = 1; fields[cnt++] = Util.setSavedDate(sdd);
            types[cnt] = 2; fields[cnt++] = getFieldText(2);
        }
        types[cnt] = 3; fields[cnt++] = Employee;

	    types[cnt] = 9; fields[cnt++] = Util.User_code;
	    types[cnt] = 10; fields[cnt++] = getFieldText(shiftFld);
        types[cnt] = 11; fields[cnt++] = getFieldText(mrefFld);
        types[cnt] = 12; fields[cnt++] = getFieldText(remFld);

        if (oldRec != 0) 
            Dbase.UpdateRec(29, fields, types, 0, 0);
        else 
            Dbase.InsertRec(29, fields, types, 0, 0);

        // A failed unlock returns false, so OkButton stops before the payments are saved.
        if (gotLock != 0) 
            if (!Dbase.unLockTables()) 
                return false;  
        return true;
        }
    }

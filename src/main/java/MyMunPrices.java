/************************************************************/
/*      Definisanje intervala za vodu i otpad           */
/************************************************************/
public class MyMunPrices extends Screen implements MyDefs {
    // Screen field numbers
    int     fromFld = 2,
            toFld = 3,
            priceFld = 4;
    /**
     * Mtp offsets the title message, the type patched into field 1 (tpr+68), and the table 36 type
     * 30+Mtp.
     */
    int Mtp;
    /**
     * A To value at or above MaxVal marks the last, open-ended interval.
     */
    double MaxVal = 999999.;
    public MyMunPrices(MyMenu m, int scrno, int tpr) {
        super(m);
        MM.MS.getScrData(scrno);                 // Uzima graf deo ekrana
        HHtype = 1;
        Mtp = tpr;
        MM.MS.sData[1][13] = tpr+50+18;          // Prepisuje tip za Prices
        start(m.MS.sData, scrno);
        showScreen(0);
        setTitle(Util.get_msg(624)+" / "+ Util.get_msg(614+Mtp));
    }
    public boolean handleEnter(int fieldnum, int row, String fieldcont) {
        if (fieldnum >= 1000) fieldnum -= 1000;
        CurrF = (Field) Contents.elementAt(fieldnum);
        String fld = fieldcont.trim();
        // An empty code field, or an empty code-name field, opens the code list instead of storing
        // a value.
        if (fld.equals("") && (CurrF.isCodeName() || fieldnum == 0) ) {
            codeList(fieldnum, row);
            return true;
        }
        if (fieldnum == priceFld) {
            if (fld.equals("") ) fld = "0.0";
            setFieldText(fld, fieldnum, row);
            double dp = Util.getDouble(getFieldText(toFld, row), 0);
            // On the open-ended row the cursor stays on the price instead of moving on.
            if (dp >= MaxVal) {
                selectField(priceFld, row);
                return true;
            }
            return super.handleEnter(fieldnum, row, fld);
        }
        if (fieldnum == toFld) {            // Valuefrom2
            if (fld.equals("") ) fld = "0.0";
            setFieldText(fld, fieldnum, row);
            // The new To is copied into the next row's From, so the intervals stay contiguous.
            if (row < Vdata.length-1) setFieldText(fld, fromFld, row+1);
            double dp1 = Util.getDouble(getFieldText(fieldnum, row), 0);
            // fieldnum-1 is fromFld, because toFld is fromFld+1. For example, with From 100,
            // entering 50 gives -50, so To is reset to 999999 and focus stays.
            double dp0 = Util.getDouble(getFieldText(fieldnum-1, row), 0);
            double dp = dp1 - dp0;
            if (dp < 0) {
                setFieldText(Util.ConvDouble(MaxVal,0), fieldnum, row);
                selectField(fieldnum, row);
                return true;
            }
        }
        return super.handleEnter(fieldnum, row, fld);
    }
    /**
     * A new row starts where the previous row ended and runs to MaxVal with price 0.0. For
     * example, a previous To of 500 gives From 500 and To 999999; row 0 starts at 0.
     */
    public void addRows(int idx) {
        super.addRows(idx);
        setDecimals(fromFld, 0);
        setDecimals(toFld, 0);
        if (idx == 0) {
            setFieldText(Integer.toString(0), fromFld, idx);
            setFieldText(Util.ConvDouble(MaxVal,0), toFld, idx);
        } else {
            setFieldText(getFieldText(toFld, idx-1), fromFld, idx);
            setFieldText(Util.ConvDouble(MaxVal,0), toFld, idx);
        }
        setFieldText("0.0", priceFld, idx);
    }
    public void handle_keyfield() {
        String Ostr = "";
        String code = getFieldText(0);                  // Service code
        if (code.equals("") ) return;
        clearFields();
        setFieldText(code, 0);
        if ( ! Dbase.FindRec(0, code, KeyType, 0) ) return;
        setFieldText(Util.get_col(Dbase.Find_msg, 1), 1);   // Name
        // This default row stays when getRecords finds no stored intervals, so the screen always
        // offers one 0 to MaxVal row.
        addRows(0);
        getRecords();
        selectField(toFld);
        // The code field is locked until OkButton saves and re-enables it.
        disableField(0);
    }

    public boolean handleFKey(int fieldnum, int row, int key) {
        boolean done = false;
        CurrF = (Field) Contents.elementAt(fieldnum);
        int pfn;
        switch (key) {
            case 37 :                           // LEFT ARROW
                if (Mode > 0) {
                    pfn = fieldnum-1;
                } else {
                    pfn = fieldnum+1;
                }
                // LEFT and RIGHT in the price field are consumed without moving; in other fields
                // they go to the base handler.
                if (fieldnum != priceFld) return super.handleFKey(fieldnum, row, key);
                done = true;
                break;
            case 39 :                           // RIGHT ARROW
                if (fieldnum != priceFld) return super.handleFKey(fieldnum, row, key);
                if (Mode > 0) {
                    pfn = fieldnum+1;
                } else {
                    pfn = fieldnum-1;
                }
                done = true;
                break;
            case 40 :                           // DOWN ARROW
                if ( ! CurrF.Vertical ) break;
                if (Vdata.length-1 > row) {
                    gotoField(fieldnum, row+1);
                    done = true;
                }
                break;
            case 114:                           // F3
                OkButton();
                done = true;
                break;
            default :
                return super.handleFKey(fieldnum, row, key);
        }
        return done;
    }

    public void OkButton() {
		saveRecords();
		clearFields();
		enableField(0);
		selectField(0);
    }
    private void getRecords() {
        int i;
        String code, value;

        code = getFieldText(0);
        // Reads positions 1, 2, … until FindRec fails. Columns 4, 5 and 6 give From, To (both
        // shown with 0 decimals) and the price (shown with Util.Decimals).
        for (i=0; true; i++) {
            if ( ! Dbase.FindRec(36, code, 30+Mtp, i+1) ) return;
            addRows(i);
            value = Util.get_col(Dbase.Find_msg, 4);
            double dval = Util.getDouble(value, 0);
            setFieldText(Util.ConvDouble(dval, 0), fromFld, i);
            value = Util.get_col(Dbase.Find_msg, 5);
            dval = Util.getDouble(value, 0);
            setFieldText(Util.ConvDouble(dval, 0), toFld, i);
            value = Util.get_col(Dbase.Find_msg, 6);
            dval = Util.getDouble(value, Util.Decimals);
            setFieldText(Util.ConvDouble(dval,Util.Decimals), priceFld, i);
        }
    }
    private void saveRecords() {
        String key;
        int rleng[] = new int[4];
        String row[] = new String[4];
        int i;

        key = getFieldText(0);
        // The first pass finds the first row whose To reaches MaxVal; rows after it are not
        // stored.
        int rindx = -1;                 // Index poslednjeg zapisa (-1 znaci da nije bio max)
        for (i=0; i<Vdata.length; i++) {
            double dtv = Util.getDouble(getFieldText(toFld, i), 0);
            if (dtv >= MaxVal && rindx < 0) {
                rindx = i;              // Index poslednjeg validnog zapisa
            }
        }
        for (i=0; i<Vdata.length; i++) {
            row[0] = key; rleng[0] = 0;
            row[1] = getFieldText(fromFld, i); rleng[1] = 4;
            row[2] = getFieldText(toFld, i); rleng[2] = 5;
            row[3] = getFieldText(priceFld, i); rleng[3] = 6;
            // Rows with an empty From are skipped: they are neither deleted nor inserted.
            if (row[1].equals("") ) continue;
            // Each stored position is deleted, then rewritten only up to rindx. For example, To
            // values 100, 500, 999999, 999999 give rindx 2, so positions 1 to 3 are written and
            // position 4 is removed. If no row reaches MaxVal, rindx stays -1 and nothing is
            // inserted.
            if ( Dbase.FindRec(36, key, 30+Mtp, i+1) )
                Dbase.DeleteRec(36, row[0], 30+Mtp, i+1);
            if (i <= rindx)
                Dbase.InsertRec(36, row, rleng, 30+Mtp, i+1);
        }
    }
 }

/*
 * Runs a stock-count screen: the user sets a count date, page size and page number, optional
 * store, item code range, category, search text and a flag for items without movement, and then
 * Enter on the last active header field calls startSearch. startSearch locks the header, loads the
 * store's transactions up to that date, and fills one row per product with its computed system
 * quantity, a counted quantity and their difference. In barcode-reader mode no data is preloaded,
 * and each scan adds a row or raises a count. OkButton saves all non-zero differences as two
 * invoices inside one database transaction: one for shortages and one for surpluses. The Codes
 * array runs parallel to the grid rows and records the accepted item code of each row.
 */
import java.util.Vector;

public class MyStockCount extends Screen implements MyDefs {
    /**
     * Screen number passed to getScrData and start to load this screen's layout.
     */
    final int Snum = 27;
    /**
     * Field indexes used with getFieldText, setFieldText and gotoField; indexes below VFstart are
     * header fields and the rest are grid columns addressed by row.
     */
    final int pagecntF = 1, storeFld = 3;
    final int fcodeF = 5, tcodeF = 6, classFld = 7;
    final int staticF = 9, searchFld = 10, counterF = 11, barcodeF = 12;
    final int itemFld = 13, priceFld = 15, qntyFld = 16, newQ = 17, expdateF = 19;

    /**
     * ToT is the length Codes is grown to; MAXL and pageN set how many rows are shown and which
     * page of matches is shown; lastFld is the header field whose Enter key calls startSearch.
     */
    int ToT = 1, MAXL = 200, pageN = 1, lastFld = searchFld;
    String Scode = "";
    String Store = "";
    /**
     * Item code accepted for each grid row, or "" for an empty row; handleEnter compares against
     * it to tell an unchanged code from a new one.
     */
    String[] Codes;
    /**
     * Set by calcStoreQnty when at least one counted transaction matched the item; getStocks reads
     * it right after each call.
     */
    boolean Found;
    boolean showStatic;
    /**
     * Invoice lines rebuilt by OkButton on each of its two passes.
     */
    Vector Stocks;
    /**
     * Store transaction rows from getStoreTrans; stays null until a search loads them, and
     * calcStoreQnty then returns "0.0".
     */
    Vector STrows = null;

    public MyStockCount(MyMenu us) {
        super(us);
        
        MM.MS.getScrData(Snum);
        HHtype = 1;
        VFtot = 15;

        // hide the store fields when no store record exists
        if (!Dbase.FindRec(0, "", 10, 0)) {
            MM.MS.sData[4][3] = ' ';
            MM.MS.sData[5][3] = ' ';
        } else {
            MM.MS.sData[4][3] = 9;
            MM.MS.sData[5][3] = 12;
        }
        // Without a barcode reader, row 13 of the screen data is blanked too.
        if (!Util.MyProj.UseBCReader) {
            MM.MS.sData[13][3] = ' ';
        }
        
        start(us.MS.sData, Snum); // call "Screen" functions
        showScreen(0);

        KeyType = 1;
        setFieldText(Util.setDateStr(1), 0);
        // The upper bound of the code range defaults to a run of 'Z' whose length is user
        // parameter 35, so the range covers every code that short by default.
        setFieldText(Util.fillString('Z', Util.getUserIntParam(35)), tcodeF);
        setFieldText(Integer.toString(MAXL), 1);
        setFieldText(Integer.toString(pageN), 2);
        setFieldText("1", staticF);
        selectField(0);

        // In barcode mode only the date and one more header field stay usable; the loop starts at
        // 1, so the date field is never disabled here, and lastFld becomes the store field, or the
        // date when the store field is hidden.
        if (Util.MyProj.UseBCReader) {
            // set which field can be edited and disable all others
            if (getField(storeFld).isHidden()) {
                lastFld = 0;
            } else {
                lastFld = storeFld;
            }
            for (int j = 1; j < VFstart; j++) {
                if (j != lastFld) {
                    disableField(j);
                }
            }
        } else {
            lastFld = searchFld;
        }

    }

    /**
     * Routes Enter by field index: header fields advance focus and call startSearch at lastFld,
     * and grid fields validate codes and compute count differences. Returns false only for an
     * empty or rejected item code.
     */
    public boolean handleEnter(int ifrom, int dfrom, String fpos) {
        String let = fpos.trim();
        // Indexes of 1000 and above are brought back to the plain field index.
        if (ifrom >= 1000) {
            ifrom -= 1000;
        }

        CurrF = (Field) Contents.elementAt(ifrom);

        setFieldText(let, ifrom, dfrom);

        // An empty barcode moves focus to the item field of the same row so the code can be typed.
        if (ifrom == barcodeF && let.equals("")) { // enter on the barcode field
            selectField(ifrom + 1);
        } else if (ifrom == barcodeF) {           // barcode is filled in
            sortBarcodeFld(dfrom);
            return true;
        } else if ((ifrom == itemFld || ifrom == storeFld) && let.equals("")
                && CurrF.isCodeName()) {
            codeList(ifrom, dfrom);
            return true;
        } else if (ifrom == 0) {     // Date 
            if (getField(ifrom + 1).isEditable()) {
                selectField(ifrom + 1);
            } else { // if the next field is not available go to storefld
                gotoField(storeFld, 0);
            }

            if (ifrom == lastFld) {
                startSearch();
            }
            return true;
        } else if (ifrom == 1) {
            // Page size and page number are parsed here, so later edits on these fields take
            // effect at the next startSearch.
            MAXL = Util.Str2Int(let);
            selectField(ifrom + 1);
        } else if (ifrom == 2) {
            pageN = Util.Str2Int(let);
            selectField(ifrom + 1);
        } else if (ifrom == storeFld) { // Store code
            String code = let.trim();
            // Only a store found with FindRec has its name (column 1) shown beside it; focus then
            // skips the name field to the code-range start. An empty or unknown code leaves focus
            // where it is.
            if (!code.equals("")
                    && Dbase.FindRec(0, code.trim(), 10,
                            0)) {
                setFieldText(Util.get_col(Dbase.Find_msg, 1), ifrom + 1);
                gotoField(ifrom + 2, 0);
                if (ifrom == lastFld) {
                    startSearch();
                }
                return true;
            }
            return true;
        } else if (ifrom == itemFld) {     // Stock code
            String code = let.trim();
            if (code.equals("")) {
                return false;
            }
            // If the typed code matches what the row already holds, nothing is looked up again and
            // focus goes straight to the counted quantity.
            if (code.equals(Codes[dfrom])) {
                gotoField(newQ, dfrom);
                return true;
            } else {    // check for a new code 
                if (!handleNewEntry(dfrom)) {
                    return false;
                }
                return true;
            }
        } else if (ifrom == newQ) {         // New Quantity
            // The difference column holds counted minus system quantity, e.g. counted 12 against
            // system 10 gives 2.
            double dd = Util.getDouble(let.trim(), Util.Decimals);
            String svals = getFieldText(qntyFld, dfrom);
            dd -= Util.getDouble(svals, Util.Decimals);
            setFieldText(Util.ConvDouble(dd, Util.Decimals), newQ + 1, dfrom);
            // Only a positive difference on a product whose expiry flag is set asks for an expiry
            // date; otherwise focus moves to the next row, opening a new one if needed.
            if (dd > 0 && expExist(dfrom)) {      // ask for expiration date
                gotoField(expdateF, dfrom);
            } else {
                dfrom++;
                addRows(dfrom);
                if (!Codes[dfrom].equals("")) {
                    gotoField(newQ, dfrom);
                } else {
                    gotoField(barcodeF, dfrom);
                }
            }
        } else if (ifrom == classFld) { // Category change
            // Reloads the category field's data before focus moves on to the flag for items
            // without movement.
            loadFieldData(classFld, true);
            selectField(staticF);
        } else if (ifrom == staticF) {
            selectField(searchFld);
        } else if (ifrom == searchFld) {
            if (ifrom == lastFld) {
                startSearch();
            }
        } else if (ifrom == fcodeF || ifrom == tcodeF) {
            selectField(ifrom + 1);
        } else if (ifrom == expdateF) {
            return super.handleEnter(ifrom, dfrom, let);
        }

        return true;
    } // handleEnter

    /**
     * Handles function and navigation keys; keys not matched here go to the superclass, and the
     * return value tells whether the key was used.
     */
    public boolean handleFKey(int ifrom, int dfrom, int key) {
        boolean done = false;
        CurrF = (Field) Contents.elementAt(ifrom);
        int i;
        switch (key) {
            case 119:
                deleteRow(dfrom);
                done = true;
                break;
            // Key 39 moves forward through the field indexes when Mode is positive and backward
            // otherwise, and key 37 does the opposite. Each step goes to the field and stops at
            // the first editable one, and the loop ends at index 0 or at Fcount.
            case 39:
                if (Mode > 0) {
                    i = ifrom + 1;
                } else {
                    i = ifrom - 1;
                }
                while (i > 0 && i < Fcount) {
                    gotoField(i, dfrom);
                    if (getField(i).isEditable()) {
                        break;
                    }
                    if (Mode > 0) {
                        i++;
                    } else {
                        i--;
                    }
                }

                done = true;
                break;
            case 37:
                if (Mode > 0) {
                    i = ifrom - 1;
                } else {
                    i = ifrom + 1;
                }
                while (i > 0 && i < Fcount) {
                    gotoField(i, dfrom);
                    if (getField(i).isEditable()) {
                        break;
                    }
                    if (Mode > 0) {
                        i--;
                    } else {
                        i++;
                    }
                }
                done = true;
                break;
            case 40:
                if (CurrF.Vertical) {     // DOWN
                    // Down moves only from a row that already has a code and is not the last row;
                    // an empty next row lands on its item field, otherwise on the same column.
                    if (!Codes[dfrom].equals("") && Vdata.length - 1 > dfrom) {
                        if (getFieldText(itemFld, dfrom + 1).equals("")) {
                            gotoField(itemFld, dfrom + 1);
                        } else {
                            gotoField(ifrom, dfrom + 1);
                        }
                        done = true;
                    }
                }
                break;
            case 122: { // Show stocks
                // Opens the stock list for the current row's item when the cursor is in the grid,
                // and for no item otherwise.
                String ccod = "";
                if (CurrF.Vertical) {
                    ccod = getFieldText(itemFld, dfrom);
                }
                MyStockList mv = new MyStockList(MM, ccod, null);
                done = true;
            }
            break;
            default:
                done = super.handleFKey(ifrom, dfrom, key);
                break;
        }
        return done;
    }

    /**
     * Header values are frozen from here on, because every header field is disabled before any
     * data is read.
     */
    private void startSearch() {
        // disable all fields
        for (int j = 0; j < VFstart; j++) {
            disableField(j);
        }
        // Barcode mode returns before getStoreTrans, so STrows stays null and every scanned item
        // shows a system quantity of "0.0".
        if (Util.MyProj.UseBCReader) { // continue on the barcode field
            gotoField(barcodeF, 0);
            return;
        }

        // Only the text "1" turns on showing items with no matching transactions.
        if (getFieldText(staticF).equals("1")) {
            showStatic = true;
        } else {
            showStatic = false;
        }
        // get all stock data
        Util.wait_frame(true);

        // Transactions must be loaded before getStocks, because getStocks asks calcStoreQnty for
        // each item and that method reads STrows.
        getStoreTrans();    // ge store historical data
        getStocks();        // put values in fields

        // enable the first Field
        gotoField(itemFld, 0);
        Util.wait_frame(false);
    }

    /**
     * Looks the row's item up in table 2 and reads column 13 of the record: "0" means no expiry
     * date is asked, any other value means one is. An empty or unknown code gives false.
     */
    public boolean expExist(int curr) {
        String sval = getFieldText(itemFld, curr);
        if (!sval.equals("") && Dbase.FindRec(2, sval, 0, 0)) {
            String sc = Util.get_col(Dbase.Find_msg, 13);
            if (sc.equals("0")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps Codes in step with the grid. Row 0 rebuilds it as ToT blanks without changing ToT; any
     * other row copies it into an array one longer and sets the new last slot to "".
     */
    public void addRow(int dfrom) {
        super.addRow(dfrom);
        if (dfrom == 0) { // add new codes
            Codes = new String[ToT];
            for (int k = 0; k < ToT; k++) {
                Codes[k] = "";
            }
        } else {
            String tmp[] = new String[ToT];
            for (int k = 0; k < ToT; k++) {
                tmp[k] = Codes[k];
            }
            ToT++;
            Codes = new String[ToT];
            int i;
            for (i = 0; i < ToT - 1; i++) {
                Codes[i] = tmp[i];
            }
            Codes[i] = "";
        }

    }

    /**
     * Removes a row from Codes the same way super.deleteRow removes it from the grid: entries
     * before dfrom keep their index and later ones shift down by one.
     */
    public void deleteRow(int dfrom) {
        int j;
        String tmp[] = new String[ToT];
        for (j = 0; j < ToT; j++) {
            tmp[j] = Codes[j];
        }

        super.deleteRow(dfrom);
        // ToT follows the grid's new row count, so the next addRow grows from the right size.
        ToT = Vdata.length;
        for (j = 0; j < tmp.length - 1; j++) {
            if (j < dfrom) {
                Codes[j] = tmp[j];
            } else {
                Codes[j] = tmp[j + 1];
            }
        }
        // Codes keeps its old length, so the slot at the new row count, normally the old last
        // slot, is cleared; if the row count did not drop, slot 0 is cleared.
        int gg = Vdata.length;
        if (gg >= tmp.length) {
            gg = 0;
        }
        Codes[gg] = "";
        ToT = Vdata.length;
        gotoField(itemFld, dfrom);
    }

    public void genSerial(char id) {
    }

    /**
     * Builds search criteria for table 2 and fills the grid with at most MAXL matches starting at
     * the page offset. Returns false when nothing matched or no row was shown.
     */
    private boolean getStocks() {
        // get the parameters
        int i, j = 3, n;
        if (!getFieldText(classFld).equals("")) {
            j++;
        }
        if (!getFieldText(searchFld).equals("")) {
            j++;
        }
        String values[] = new String[j];
        int operat[] = new int[j];
        int fld[] = new int[j];

        int h = 0;
        values[h] = getFieldText(fcodeF);
        operat[h] = 0;
        fld[h++] = 3;
        values[h] = getFieldText(tcodeF);
        operat[h] = 0;
        fld[h++] = 4;
        if (!getFieldText(classFld).equals("")) {
            values[h] = getFieldText(classFld);
            operat[h] = 3;
            fld[h++] = 0;
        }
        if (!getFieldText(searchFld).equals("")) {
            values[h] = getFieldText(searchFld);
            operat[h] = 1;
            fld[h++] = 10;
        }
        // make sure that we get only valid codes
        values[h] = "1";
        operat[h] = 2;
        fld[h++] = 0;

        if (!Dbase.FindMulti(2, fld, values, operat, true, false, 0)) {
            return false;
        }
        // The result rows are copied and Dbase.SRows cleared, so later lookups that fill SRows
        // cannot change this list.
        Vector w = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;
        // The page offset counts raw matches, not shown rows: MAXL 200 and page 2 start at match
        // 200 even if some earlier matches were skipped.
        i = MAXL * (pageN - 1);
        n = 0;
        for (; i < w.size(); i++) {
            Vector v = (Vector) w.elementAt(i);
            String cval = (String) v.elementAt(0);

            String qs = calcStoreQnty(cval);

            // A match is shown only if calcStoreQnty found transactions for it, unless the flag
            // for items without movement is set.
            if (Found || showStatic) {
                addRows(n);
                setFieldText(Integer.toString(n + 1), counterF, n);
                setFieldText(cval, itemFld, n);
                // descriptions needed for displaying
                setFieldText((String) v.elementAt(1), itemFld + 1, n);
                // quantities
                setFieldText(qs, qntyFld, n);
                // The counted quantity starts equal to the system quantity, so the difference
                // starts at 0 and the row is skipped by OkButton unless edited.
                setFieldText(qs, newQ, n);    // This is the default counted quantity         
                setFieldText("0.0", newQ + 1, n); // Init to zero Activated after Q>0

                // values for OK saving
                Codes[n] = (String) v.elementAt(0);
                String cc = (String) v.elementAt(4);
                double dx = Util.getDouble(cc, Util.Decimals);
                // currencies from dates ???
                String ss = (String) v.elementAt(5);
                // A price in another currency is multiplied by the rate MM.getRate returns for
                // that currency and the count date.
                if (!ss.trim().equals(Util.MyProj.BaseCurr)) {
                    String dates = MM.getRate(ss, getFieldText(0));
                    dx *= Util.getDouble(dates, Util.Decimals);
                }
                setFieldText(Util.ConvDouble(dx, Util.Decimals), priceFld, n);

                n++;
                if (n >= MAXL) {
                    break;
                }
            }
        }

        if (n < 1) {
            return false;
        }

        return true;
    } // getStocks

    //***********************************************************************
    public void CancelButton() {
        // Leaves with exit code 0 only after the user confirms; nothing is saved.
        if (Util.getyesno(Util.get_umsg(113), 1)) {
            exitScreen(0);
        }
    }

    public void handleExit() { // for the on-screen menus
        CancelButton();
    }

    //***********************************************************************
    public void OkButton() {
        Store = getFieldText(storeFld);

        Dbase.start_trans();

        // Two passes positive and negative
        for (int k = 0; k < 2; k++) {
            int i = 0;

            Stocks = new Vector();
            for (int j = 0; j < Vdata.length; j++) {
                String qst = getFieldText(newQ + 1, j);
                double dd = Util.getDouble(qst, Util.Decimals);
                if (dd < 0 && k == 1 || dd > 0 && k == 0 || Util.zeroDouble(dd)) {
                    continue;
                }
                // Both invoices carry positive quantities; the sign lives in the invoice type. A
                // difference of -3 at price 2.50 becomes quantity 3 with total 7.50 in pass 0.
                if (dd < 0) {
                    dd *= -1.0;
                }

                Vector x = new Vector();
                x.addElement(getFieldText(itemFld, j));
                x.addElement(getFieldText(itemFld + 1, j));

                x.addElement(Util.ConvDouble(dd, Util.Decimals));
                String pv = getFieldText(priceFld, j);
                x.addElement(pv); // the sell price
                dd *= Util.getDouble(pv, Util.Decimals);
                x.addElement(Util.ConvDouble(dd, Util.Decimals)); // total
                // Lines are saved in the base currency, because prices were already converted when
                // the rows were filled.
                x.addElement(Util.MyProj.BaseCurr);
                x.addElement(Util.setSavedDate(getFieldText(expdateF, j)));
                Stocks.addElement(x);
                i++;
            } // line copy loop

            // A pass with no lines saves no invoice, so a count with only surpluses gives just one
            // invoice.
            if (i == 0) {
                continue; // nothing yet
            }
            // save invoice
            int itype;            
            if (k == 0) { 
                itype = 17;
            } else {
                itype = 26;
            }
         
            MySaveInvoice msv = new MySaveInvoice(MM, itype, Stocks, Store);
            msv.VType = Util.MyProj.VATtype;
            msv.InvDate = Util.setSavedDate(getFieldText(0));
            msv.saveInv(); 
        } // second pass

        // Both invoices are saved between start_trans and end_trans, as one transaction.
        Dbase.end_trans();
               
        exitScreen(1);
    }

    //******************** NEW ENTRY ****************************************
    public boolean handleNewEntry(int dfrom) {
        int ifrom = itemFld;
        int i;
        // Define a new store entry
        String wfields = getFieldText(itemFld, dfrom);
        if (!Dbase.FindRec(2, wfields, 0, 0)) {
            // For an unknown code the user may open the product entry screen with the code;
            // otherwise the row's old code is put back. Either way the entry is rejected.
            if (Util.getyesno(Util.get_umsg(116), 1)) {
                MM.newScreen(wfields, 2);
            } else {
                setFieldText(Codes[dfrom], itemFld, dfrom);
            }
            return false;
        }
        // prevent duplicate entry
        for (i = 0; i < Vdata.length - 1; i++) {
            if (wfields.equals(Codes[i])) {
                break;
            }
        }
        if (i < Vdata.length - 1) { // we have found it an increase its entry
            // With a barcode reader, a code typed on the last row that is already listed adds one
            // to that row's count, recomputes its difference and clears the typed row.
            if (Util.MyProj.UseBCReader && dfrom == Vdata.length - 1) {
                String val = getFieldText(newQ, i);
                double dd = Double.valueOf(val);
                dd += 1.0;
                setFieldText(Util.ConvDouble(dd, 0), newQ, i);

                val = getFieldText(qntyFld, i);
                dd -= Util.getDouble(val, Util.Decimals);

                setFieldText(Util.ConvDouble(dd, Util.Decimals), newQ + 1, i);
                Codes[dfrom] = "";              // reset the code
                setFieldText("", itemFld, dfrom);
                return true;
            }
            Util.showError(Util.get_umsg(183));
            setFieldText(Codes[dfrom], itemFld, dfrom);
            return true;
        }

        // Dbase.Find_msg still holds the product record from the FindRec above, so it is kept in
        // scol before calcStoreQnty or any other lookup can replace it.
        Codes[dfrom] = wfields; // keep for later fill-in

        // fill in the description  
        String scol = Dbase.Find_msg;
        wfields = Util.get_col(scol, 1);
        setFieldText(wfields, ifrom + 1, dfrom);
        // find how many items are in the main/local store
        wfields = calcStoreQnty(getFieldText(itemFld, dfrom));
        setFieldText(wfields, qntyFld, dfrom);        
        // In barcode mode a new item is counted as one, so its difference is 1 minus the system
        // quantity, and its barcode is filled from the first table 9 row found for the code.
        if (Util.MyProj.UseBCReader) {
            setFieldText("1.0", newQ, dfrom);       //  We add one assume we catch 1 
            double dd = 1.0;
            String val = getFieldText(qntyFld, dfrom);
            dd -= Util.getDouble(val, Util.Decimals);
            setFieldText(Util.ConvDouble(dd, Util.Decimals), newQ + 1, dfrom);
            if (Dbase.FindRec(9, Codes[dfrom], 1, 0, 0, 2, true)) {
                Vector vt = (Vector) Dbase.SRows.elementAt(0);
                String rxs = (String) vt.elementAt(5);
                setFieldText(rxs, barcodeF, dfrom);
            }
        } else {
            // Without a reader the counted quantity starts at the system quantity, so the
            // difference is 0 until the user enters a count.
            setFieldText(wfields, newQ, dfrom);
            setFieldText("0", newQ + 1, dfrom);
        }

        wfields = Util.get_col(scol, 4); // sell price
        double bal = Util.getDouble(wfields, Util.Decimals);
        // currencies from dates ???
        scol = Util.get_col(scol, 5);
        if (!scol.trim().equals(Util.MyProj.BaseCurr)) {
            scol = MM.getRate(scol, getFieldText(0));
            bal *= Util.getDouble(scol, Util.Decimals);
        }
        wfields = Util.ConvDouble(bal, Util.Decimals);
        setFieldText(wfields, priceFld, dfrom);

        // Barcode mode opens the next row and waits for the next scan; otherwise the cursor goes
        // to the counted quantity of this row.
        if (Util.MyProj.UseBCReader) {
            dfrom++;
            addRows(dfrom);
            gotoField(barcodeF, dfrom);
        } else {
            gotoField(newQ, dfrom);   // go to quantity
        }

        return true;
    } // handleNewEntry

    /**
     * Loads table 5 rows into STrows, filtered by the count date (operator 12 on field 4) and,
     * when a store is given, by the store (operator 16 on field 0). If nothing matches, STrows
     * keeps its previous value.
     */
    private void getStoreTrans() {
        // get the parameters
        int h = 1;
        
        if (!getFieldText(storeFld).equals("")) {
            h++;
        }
        String values[] = new String[h];
        int operat[] = new int[h];
        int fld[] = new int[h];

        int i = 0;
        values[i] = Util.setSavedDate(getFieldText(0));
        operat[i] = 12;
        fld[i++] = 4;

        if (!getFieldText(storeFld).equals("")) {
            values[i] = getFieldText(storeFld);
            operat[i] = 16;
            fld[i++] = 0;
        }

        if (!Dbase.FindMulti(5, fld, values, operat, true, false, 0)) {
            return;
        }
        STrows = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;

    } // getStoreTrans

    /**
     * Sums the signed quantities of the item's transactions in STrows and returns them formatted
     * with Util.Decimals.
     */
    private String calcStoreQnty(String cval) {
        double dstt = 0, dd;
        int ii;
        if (STrows == null) {
            return "0.0";
        }
        // When STrows is null the method returns before this line, so Found keeps whatever the
        // previous call left.
        Found = false;
        // a loop for the stats of this store 
        for (int j = 0; j < STrows.size(); j++) {
            Vector x = (Vector) STrows.elementAt(j);
            String scol = (String) x.elementAt(3);
            if (!scol.trim().equals(cval)) {
                continue;
            }

            scol = (String) x.elementAt(1); // find the type of the entry
            int trType = Util.Str2Int(scol);

            // find out if this is a customer return
            scol = (String) x.elementAt(15); // find the Customer Return
            ii = Util.Str2Int(scol);
            // Rows whose column 15 is between 1 and 30, or whose type is between 31 and 50, are
            // left out of the total.
            if (ii > 0 && ii <= 30 || trType > 30 && trType < 51) {
                continue;                 // skip this entry since it is returned
            }

            // Quantity is column 6 plus column 13, multiplied by column 22 when that exceeds
            // 0.00001, so a missing or zero multiplier counts as 1.
            scol = (String) x.elementAt(6);
            dd = Double.valueOf(scol);

            scol = (String) x.elementAt(13);
            dd += Double.valueOf(scol);

            scol = (String) x.elementAt(22); // multiplier of the entry
            double er = Util.getDouble(scol, Util.MaxDecimals);
            if (er > 0.00001) {
                dd *= er;
            }

            // calculate the type
            if (trType % 2 == 0) {  // even types add, odd types subtract
                dstt += dd;
            } else {
                dstt -= dd;
            }
            if (!Found) {
                Found = true;
            }

        }

        return Util.ConvDouble(dstt, Util.Decimals);
    } // calcStoreQnty

    /**
     * Handles a scanned barcode: looks it up in table 9, takes the product code from column 0 and
     * checks that it exists in table 2. The scan then either raises the count of a row with the
     * same barcode or fills this row and moves to the next one.
     */
    public void sortBarcodeFld(int dfrom) {
        String bcf = getFieldText(barcodeF, dfrom);
        String wfields;

        boolean sortAlsoId = false;
        if (!bcf.equals("") && Dbase.FindRec(9, bcf, 1, 0, 5, 2, true)) {
            Vector z = (Vector) Dbase.SRows.elementAt(0);
            String ccod = (String) z.elementAt(0);
            // chech the Products table
            if (!Dbase.FindRec(2, ccod, 0, 0)) {
                Util.showError(Util.get_umsg(115) + "\n" + ccod);
                return;
            }
            String scol = Dbase.Find_msg;
            String sdd = Util.get_col(scol, 1); // description
            // Use Extended Products properties 
            String dds = Util.get_col(scol, 2);
            int ddx = Util.Str2Int(dds);
            // Products whose column 2 is above 1 always get a row of their own, because setting i
            // to Vdata.length skips the search for a matching barcode.
            if (ddx> 1) {
                sortAlsoId = true;
            }

            int i=0;
            if ( sortAlsoId ) {
                i = Vdata.length;
            } else { // see if alredy exist on the same barcode
                for (i=0; i < Vdata.length; i++) {
                    if ( i== dfrom) {
                        continue;
                    }
                    String cds = getFieldText(barcodeF,i);
                    if ( cds.equals("")) {
                        continue;
                    }
                    dds = cds;
                    if ( dds.equals(bcf)) {
                        break;
                    }
                }
            }
                                   
            // A repeated barcode adds one to that row's count and sets its difference to count
            // minus system quantity; the scanned row's barcode is then cleared for the next scan.
            if (i < Vdata.length) { // we have found it an increase its entry
                String val = getFieldText(newQ, i);
                double dd = Util.getDouble(val, Util.Decimals);
                dd += 1.0;
                setFieldText(Util.ConvDouble(dd, Util.Decimals), newQ, i);

                val = getFieldText(qntyFld, i);
                dd = Util.getDouble(val, Util.Decimals);
                val = getFieldText(newQ, i);
                dd -= Util.getDouble(val, Util.Decimals);
                dd *=-1.0;
                setFieldText(Util.ConvDouble(dd, Util.Decimals), newQ + 1, i);
                setFieldText("", barcodeF, dfrom);
                selectField(barcodeF, dfrom);
                return;
            }
            
            // Recorded before the fields are filled so that Enter on this row's item field later
            // sees the code as unchanged.
            Codes[dfrom] = ccod;

            // fill in the description             
            setFieldText(ccod, itemFld, dfrom);           
            setFieldText(sdd, itemFld + 1, dfrom);    // description
            // fill in a default sell price (first in the price table)
            sdd = Util.get_col(scol, 4); // sell price
            double bal = Util.getDouble(sdd, Util.Decimals);
            // currencies from dates ???
            sdd = Util.get_col(scol, 5);
            if (!sdd.trim().equals(Util.MyProj.BaseCurr)) {
                // Here the rate date is the current text of the date field.
                sdd = MM.getRate(sdd,getFieldText(0));
                bal *= Util.getDouble(sdd, Util.Decimals);
            }
            wfields = Util.ConvDouble(bal, Util.Decimals);
            setFieldText(wfields, priceFld, dfrom);

            // find how many items are in the main/local store
            wfields = calcStoreQnty(getFieldText(itemFld, dfrom));
            setFieldText(wfields, qntyFld, dfrom);                      
            double dd = Util.getDouble(wfields, Util.Decimals);
            setFieldText("1", newQ, dfrom);       // since we only get on at a time
            // One item is counted per scan, so the difference is 1 minus the system quantity: a
            // system quantity of 4 gives -3.
            setFieldText(Util.ConvDouble( -1.0 * (dd - 1), Util.Decimals), newQ + 1, dfrom);

            // A scan on the last row appends a row; otherwise the current row index moves down,
            // and the view scrolls in the direction selectField returns.
            if (dfrom >= Vdata.length - 1) {
                addRows(dfrom + 1);
            } else {
                CurrRow = dfrom + 1;
            }
            int vdir = selectField(barcodeF, dfrom + 1);
            scrollVpanel(vdir);
            return;
         }

        // An empty barcode moves to the item field of the row; an unknown one shows an error. In
        // both cases the barcode field is cleared.
        if (bcf.equals("")) {
            selectField(itemFld, dfrom);
        } else {
            Util.showError(Util.get_umsg(115));
        }
        setFieldText("", barcodeF, dfrom);
        return;

    } // sortBarcodeFld

}

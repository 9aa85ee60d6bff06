/**
 * Shows one cheque record and, depending on the operation code, moves it between cheque states and
 * posts the matching journal. The constructor takes the cheque row from Dbase.Find_msg into Chstr
 * and adjusts the screen definition before start builds the fields. dispCheque then fills the
 * fields from Chstr and the cheque record, choosing a default transaction date, rate and account.
 * OkButton rechecks the stored status, updates it inside a database transaction, and for most
 * operations calls saveJournal, which writes one header and up to four journal rows using
 * setAccsFld and setRemFld. Afterwards the parent Handler, if one was given, receives
 * handleEnter(1001) so it can refresh.
 */
public class MyCheque extends Screen implements MyDefs {
    /**
     * Field indexes into Contents and sData used by every method; custCol is the exception, a
     * column index into the Chstr row that holds the customer code.
     */
    final int duedtFld = 3;
    final int vchFld = 10;
    final int remFld = 11;
    final int custFld = 12;
    final int custCol = 13;
    final int holderFld = 14;
    final int costcFld = 16;
    final int rateFld = 18;
    final int commFld = 19;
    final int accFld = 20;
    final int tranFld = 22;
    final int firstChtran = 2;
    /**
     * Operation code: 0 only views the cheque, with every field disabled, and 1 to 8 select the
     * branches of the switches in OkButton, dispCheque, setRemFld and setAccsFld.
     */
    int Oper = 0;
    int Tp = 0;
    /**
     * Delimited cheque row read with Util.get_col; columns used here are 0 cheque number, 1 type,
     * 2 sequence, 7 due date, 8 pay date, 9 amount, 10 holder and 11 status.
     */
    String Chstr = null;
    String[] Accounts;
    /**
     * Holder account loaded in dispCheque, compared by operation 7 to decide whether a journal is
     * needed.
     */
    String CurrHolder = "";
    Handler HH = null;
    /**
     * Indexed by Oper, so Oper must stay within 0 to 9; entries 2, 4, 5, 6, 7 and 8 match message
     * numbers setRemFld uses for the same operation, such as 188 for operation 4.
     */
    int[] titles = { 83, 185, 186, 187, 188, 189, 190, 284, 744, 0 };

    public MyCheque(MyMenu M, int type, int oper, Handler HH) {
        super(M);
        HHtype = 1;
        Oper = oper;
        Tp = type;
        this.HH = HH;
        int scr = 17;
        int onf = 1;
        // Chstr is whatever row the last Dbase lookup left in Find_msg, so the caller must have
        // just found this cheque.
        Chstr = Dbase.Find_msg;
        int i;
        MM.MS.getScrData(scr);
        if (Oper == 1)
            M.MS.sData[accFld + 1][3] = 9;
        if (type == 2) {
            M.MS.sData[13 + 1][4] = 90;
            M.MS.sData[11][4] = 98;
        } else {
            M.MS.sData[custFld + 1][4] = 91;
            M.MS.sData[remFld][4] = 97;
        }
        // If this cost-center lookup fails, onf drops to 0 and the two rate rows get attribute 32.
        if (!Dbase.FindRec(0, "", 9, 0)) { // costcenter
            onf = 0;
        }
        if (onf == 0) {
            MM.MS.sData[rateFld - 1][3] = 32;
            MM.MS.sData[rateFld][3] = 32;
        }
        // View mode gives sData rows costcFld+1 through tranFld+1, that is 17 to 23, attribute 32;
        // every other operation instead sets attribute 6 on row tranFld+1.
        if (Oper == 0) {
            for (int fld = costcFld; fld <= tranFld; fld++)
                M.MS.sData[fld + 1][3] = 32;
        } else
            M.MS.sData[tranFld + 1][3] = 6;
        // Only operations 2, 3 and 6 keep the account row's attribute unchanged.
        if (Oper != 2 && Oper != 3 && Oper != 6)
            M.MS.sData[accFld][3] = 32;
        start(M.MS.sData, scr);
        TitleMsg = titles[Oper];
        showScreen(0);
        // Runs after showScreen so the built fields exist; it leaves the cheque read-only in view
        // mode.
        if (Oper == 0) {
            for (i = 0; i < Fcount; i++)
                disableField(i);
        }
        serChar = Util.MyProj.serChar;
    }

    public boolean handleEnter(int fld, int key, String text) {
        boolean bb = super.handleEnter(fld, key, text);
        // The parent notification from OkButton arrives as 1001, which maps back to field 1.
        if (fld >= 1000)
            fld -= 1000;
        int currF = fld;
        CurrF = (Field) Contents.elementAt(currF);
        // An empty entry in a code field opens the code list and ends handling here.
        if (text.equals("") && CurrF.isCodeName()) {
            codeList(fld, key);
            return true;
        }
        if (fld == accFld) {
            // When the account exists but its column 7 reads 0, the entry is cleared and focus
            // stays on the account field with false returned; otherwise focus jumps to the
            // transaction date.
            if (Dbase.FindRec(1, text.trim())) { // account
                if (Util.Str2Int(Util.get_col(Dbase.Find_msg, 7)) == 0)
                    text = "";
                int isTree = Util.Str2Int(Util.get_col(Dbase.Find_msg, 2));
                if (text.equals("")) {
                    selectField(fld);
                    return false;
                }
                selectField(tranFld);
            }
        }
        // Leaving the due-date field, which F7 enabled, saves the new date.
        if (fld == duedtFld)
            updDueDate();
        return bb;
    }

    public void checkJListSt(int fld, int row) {
        // The cost-center list opens with AllTypes false and every other list with it true.
        if (fld == costcFld)
            AllTypes = false;
        else
            AllTypes = true;
    }

    public void checkJListEn(int fld, int row) {
        CurrF = (Field) Contents.elementAt(fld);
        // Narrows the account list using the current field's definition.
        MM.filterAccounts(CurrF.Fdef);
    }

    public void OkButton() {
        String[] vals;
        int[] types;
        String chno = "";
        int seq = 0, status = 0, val = 0;
        vals = new String[3];
        types = new int[3];
        // View mode has nothing to save, so OK just closes.
        if (Oper < 1) {
            exitScreen(1);
            return;
        }
        // Without an account the click is ignored and the screen stays open.
        if (getFieldText(accFld).equals(""))
            return;
        chno = Util.get_col(Chstr, 0);
        seq = Util.Str2Int(Util.get_col(Chstr, 2));
        // Reloads the cheque from table 8 at sequence+1 so the status checked next is the stored
        // one, not the copy in Chstr.
        if (!Dbase.FindRec(8, chno, Tp, seq + 1)) {
            Util.showError(Util.get_umsg(115));
            exitScreen(1);
            return;
        }
        status = Util.Str2Int(Util.get_col(Dbase.Find_msg, 11));
        // Every case runs inside this transaction; when a case's status guard fails it breaks with
        // no update, but the transaction still ends, the screen still closes and the parent is
        // still notified.
        Dbase.start_trans();
        switch (Oper) {
        // Status moves: 1 is 0 to 5, 2 is 4 or above to 0, 3 is 0 to 2, 4 is 2 to 0, 5 is 0 to 3,
        // 6 is 3 to 0, 7 is 5 to 4, 8 is 4 to 5. Field 20 written in these cases is accFld.
        case 1: // cash PDC
            if (status > 0)
                break;
            val = 5;
            String[] vals2 = new String[4];
            int[] types2 = new int[4];
            vals2[0] = Util.get_col(Chstr, 0);
            types2[0] = 0;
            vals2[1] = Integer.toString(val);
            types2[1] = 11;
            vals2[2] = getFieldText(20);
            types2[2] = 10; /* account */
            // Only cashing writes a fourth value, today's date with type 8.
            vals2[3] = Util.setSavedDate(Util.setDateStr(1));
            types2[3] = 8;  /* payed date */
            Dbase.UpdateRec(8, vals2, types2, Tp, seq + 1);
            saveJournal();
            break;
        case 2: // revert cash PDC
            if (status < 4)
                break;
            val = 0;
            vals[0] = Util.get_col(Chstr, 0);
            types[0] = 0;
            vals[1] = Integer.toString(val);
            types[1] = 11;
            vals[2] = getFieldText(20);
            types[2] = 10;  /* account */
            Dbase.UpdateRec(8, vals, types, Tp, seq + 1);
            saveJournal();
            break;
        case 3: // discount
            if (status != 0)
                break;
            val = 2;
            vals[0] = Util.get_col(Chstr, 0);
            types[0] = 0;
            vals[1] = Integer.toString(val);
            types[1] = 11;
            vals[2] = getFieldText(20);
            types[2] = 10;  /* account */
            Dbase.UpdateRec(8, vals, types, Tp, seq + 1);
            saveJournal();
            break;
        case 4: // revert discount
            if (status != 2)
                break;
            val = 0;
            vals[0] = Util.get_col(Chstr, 0);
            types[0] = 0;
            vals[1] = Integer.toString(val);
            types[1] = 11;
            vals[2] = getFieldText(20);
            types[2] = 10;  /* account */
            Dbase.UpdateRec(8, vals, types, Tp, seq + 1);
            saveJournal();
            break;
        case 5: // bounce
            if (status != 0)
                break;
            val = 3;
            vals[0] = Util.get_col(Chstr, 0);
            types[0] = 0;
            vals[1] = Integer.toString(val);
            types[1] = 11;
            vals[2] = getFieldText(20);
            types[2] = 10;  /* account */
            Dbase.UpdateRec(8, vals, types, Tp, seq + 1);
            saveJournal();
            break;
        case 6: // revert bounce
            if (status != 3)
                break;
            val = 0;
            vals[0] = Util.get_col(Chstr, 0);
            types[0] = 0;
            vals[1] = Integer.toString(val);
            types[1] = 11;
            vals[2] = getFieldText(20);
            types[2] = 10;  /* account */
            Dbase.UpdateRec(8, vals, types, Tp, seq + 1);
            saveJournal();
            break;
        case 7:
        case 8: // change PDC
            if ((Oper == 7 && status != 5) || (Oper == 8 && status != 4))
                break;
            if (Oper == 7)
                val = 4;
            else
                val = 5;
            String[] vals3 = new String[2];
            int[] types3 = new int[2];
            vals3[0] = Util.get_col(Chstr, 0);
            types3[0] = 0;
            vals3[1] = Integer.toString(val);
            types3[1] = 11;
            Dbase.UpdateRec(8, vals3, types3, Tp, seq + 1);
            // Operation 7 journals only when the chosen account differs from the holder shown at
            // load; operation 8 never journals.
            String Currholder = getFieldText(accFld);
            if (Oper == 7 && !Currholder.equals(CurrHolder))
                saveJournal();
            break;
        default:
            break;
        }
        Dbase.end_trans();
        exitScreen(1);
        // Tells the parent to refresh after the screen closes.
        if (HH != null)
            HH.handleEnter(1001, 0, "");
    }

    public void dispCheque() {
        int tp = 0;
        String dated = "", msg = Chstr;
        // The type comes from column 1 of Chstr, not from Tp.
        tp = Util.Str2Int(Util.get_col(msg, 1)); // type
        String bn = Util.get_col(msg, 0);
        // If the cheque record is missing, every field stays empty.
        if (!Dbase.FindRec(4, bn, tp, 0)) // cheque
            return;
        String acmsg = Dbase.Find_msg;
        setFieldText(Util.get_col(msg, 3), 0);
        setFieldText(getStatMsg(), 1); //status
        setFieldText(Util.getSavedDate(Util.get_col(msg, 6)), 2);
        setFieldText(Util.getSavedDate(Util.get_col(msg, 7)), duedtFld); // duedate
        dated = Util.get_col(msg, 7);
        String currdated = Util.setSavedDate(Util.setDateStr(1));
        // The transaction date defaults to the due date, but becomes today when Util.CodeAbove
        // reports today above the due date, or for any operation above 1.
        if (Util.CodeAbove(currdated, dated) || Oper > 1)
            dated = currdated;
        setFieldText(Util.getSavedDate(Util.get_col(msg, 8)), 4);
        setFieldText(Util.get_col(msg, 9), 5); // amount
        String CurrCode = Util.get_col(acmsg, 5);
        if (Dbase.FindRec(10, CurrCode, 0, 0)) // currency
            setFieldText(Util.get_col(Dbase.Find_msg, 1), 6);
        // A cheque in the base currency gets a fixed, read-only rate of 1.0; otherwise view mode
        // shows the rate stored in column 6 of the cheque record and the actions fetch today's
        // rate.
        if (CurrCode.equals(Util.MyProj.BaseCurr)) {
            getField(rateFld).setEditable(false);
            setFieldText("1.0", rateFld);
        } else {
            String Currrate = "";
            if (Oper == 0)
                Currrate = Util.get_col(acmsg, 6);
            else
                Currrate = MM.getRate(CurrCode, Util.setDateStr(1));
            getField(rateFld).setEditable(true);
            setFieldText(Currrate, rateFld);
        }
        String payee = Util.get_col(msg, 4);
        setFieldText(payee, 7);
        if (Dbase.FindRec(14, payee, 0, 0))
            setFieldText(Util.get_col(Dbase.Find_msg, 1), 8);
        setFieldText(Util.get_col(msg, 5), 9);
        String ChNo = Util.get_col(msg, 0);
        setFieldText(ChNo, vchFld);
        if (Dbase.FindRec(4, ChNo, tp, 0))
            setFieldText(Util.get_col(Dbase.Find_msg, 3), remFld);
        String Custcode = Util.get_col(msg, custCol);
        setFieldText(Custcode, custFld); // customer
        if (!Custcode.trim().equals("") && Dbase.FindRec(3, Custcode, 0, 0)) // customer
            setFieldText(Util.get_col(Dbase.Find_msg, 1), custFld + 1); // customer name
        CurrHolder = Util.get_col(msg, 10);
        setFieldText(CurrHolder, holderFld); // holder
        if (Dbase.FindRec(1, CurrHolder, 0, 0)) // holdername
            setFieldText(Util.get_col(Dbase.Find_msg, 1), holderFld + 1);
        setFieldText(Util.getSavedDate(dated), tranFld); // transdate
        // Commission restarts at 0.0 for each display while the field is visible.
        if (!getField(commFld).isHidden()) {
            getField(commFld).setEditable(true);
            setFieldText("0.0", commFld); // commission
        }
        String acc = ""; // account
        // Default accounts: operation 1 uses project account 40 for type 2 or 41 otherwise,
        // falling back to 15 when blank; 2, 4 and 6 use 13 or 32; 3 uses the customer; 7 and 8 use
        // 15; 5 leaves it empty.
        if (Oper == 1) {
            if (tp == 2)
                acc = Util.MyProj.Accounts[40];
            else
                acc = Util.MyProj.Accounts[41];
            if (acc.trim().equals(""))
                acc = Util.MyProj.Accounts[15];
        } else if (Oper == 2 || Oper == 4 || Oper == 6) {
            if (tp == 2)
                acc = Util.MyProj.Accounts[13];
            else
                acc = Util.MyProj.Accounts[32];
        } else
        if (Oper == 3)
            acc = Util.get_col(msg, custCol);
        else if (Oper == 7 || Oper == 8)
            acc = Util.MyProj.Accounts[15];
        setFieldText(acc, accFld);
        // Loads the account's dependent data so its description matches the default just set.
        loadFieldData(accFld, true);
        if (Oper == 0)
            selectField(Fcount - 1);
        else
            selectField(costcFld);
    }

    public String getStatMsg() {
        String pp = "", msg = "";
        int msgno = 0, dateint = 0, status = 0;
        int dated = 0;
        // Reads status and pay date from Chstr as loaded, which can lag behind what OkButton
        // writes.
        status = Util.Str2Int(Util.get_col(Chstr, 11));
        dateint = Util.compareDate(Util.get_col(Chstr, 7));
        pp = Util.get_col(Chstr, 8);
        if (Util.Str2Int(pp) > 0)
            dated = 1;
        switch (status) { // status
        // Unpaid gives 197, or 198 when compareDate on the due date is positive; a saved pay
        // date in column 8 overrides both with 203. A status without a case, such
        // as 1, looks up message 0.
        case 0: // unpaid
            msgno = 197;
            if (dateint > 0)
                msgno++;
            if (dated != 0)
                msgno = 203;
            break;
        case 2: // discount
            msgno = 201;
            break;
        case 3: // bounce
            msgno = 202;
            break;
        case 4: // paid
            msgno = 200;
            break;
        case 5: // PDC
            msgno = 199;
            break;
        default:
            break;
        }
        pp = Util.get_msg(msgno);
        return msg + pp;
    }

    public void checkExit(int code) {
        exitScreen(code);
    }

    public boolean saveJournal() {
        Util.wait(this, true);
        int crow = 0, clen = 0;
        String[] vals;
        int[] types;
        // Acid, the id shared by the header and every row below, comes from Dbase.getLastRec using
        // the sequence held in Dbase.Fdef[2][6].
        int seq = Dbase.Fdef[2][6];
        String Acid = Dbase.getLastRec(4, 3, seq, serChar);
        double amt = Util.getDouble(Util.get_col(Chstr, 9), Util.Decimals);
        double amt2 = Util.getDouble(getFieldText(commFld), Util.Decimals); // commission
        // The header amount includes commission: a 1000.00 cheque with 15.00 commission posts
        // 1015.00.
        double total = amt + amt2;
        String Ch = Util.get_col(Chstr, 0);
        // Returns false before anything is written if the cheque record is gone.
        if (!Dbase.FindRec(4, Ch, Tp, 0))
            return false;
        // The currency code and rate are set on the menu before the inserts, so MM.InsertTransact
        // sees this cheque's currency.
        MM.CurrCode = Util.get_col(Dbase.Find_msg, 5);
        MM.CurrRate = getFieldText(rateFld);
        clen = 14;
        vals = new String[clen];
        types = new int[clen];
        crow = 0;
        types[crow] = 0;
        vals[crow++] = Acid;  // Acid
        types[crow] = 1;
        vals[crow++] = Integer.toString(3).trim(); //type
        types[crow] = 23;
        vals[crow++] = Util.getTime(); //time
        types[crow] = 3;
        vals[crow++] = setRemFld(0); //remarks
        types[crow] = 4;
        vals[crow++] = Util.setSavedDate(getField(tranFld).getText().trim()); // transdate
        types[crow] = 5;
        vals[crow++] = MM.CurrCode; //currcode
        types[crow] = 6;
        vals[crow++] = getFieldText(rateFld); //currrate
        types[crow] = 7;
        vals[crow++] = Util.ConvDouble(total, Util.Decimals); //amount
        types[crow] = 8;
        vals[crow++] = "0.0";   //commamount
        types[crow] = 13;
        vals[crow++] = Util.get_col(Chstr, 0);
        types[crow] = 15; 
        vals[crow++] = Util.get_col(Chstr, 1);
        types[crow] = 16; 
        vals[crow++] = Util.get_col(Chstr, 2);
        types[crow] = 20; // user
        vals[crow++] = Util.User_code;
        types[crow] = 9;
        vals[crow++] = getFieldText(costcFld); // costcenter
        // Writes the 14-column header with type 3 before the rows that reference Acid.
        Dbase.InsertRec(4, vals, types, 3, 0);
        clen = 10;
        vals = new String[clen];
        types = new int[clen];
        Accounts = new String[4];
        setAccsFld();
        // Row order fixes the meaning: row 0 carries the amount with op 0, row 1 the commission
        // with op 0, row 2 the amount with op 1, row 3 the commission with op 1. With 1000.00 and
        // 15.00, all four rows post; with zero commission rows 1 and 3 are skipped.
        for (int crn = 0; crn <= 3; crn++) {
            double rowAmt;
            // The vals and types arrays are reused; each pass overwrites all ten slots before
            // inserting.
            if (crn % 2 == 0)
                rowAmt = amt;
            else
                rowAmt = amt2;
            if (Util.zeroDouble(rowAmt))
                continue;
            int op = 0;
            if (crn < 2)
                op = 0;
            else
                op = 1;
            crow = 0;
            types[crow] = 0;
            vals[crow++] = Acid;
            types[crow] = 1;
            vals[crow++] = Integer.toString(3).trim(); // jtype
            types[crow] = 2;
            vals[crow++] = Integer.toString(crn).trim(); // rowno
            types[crow] = 3;
            vals[crow++] = Util.setSavedDate(getField(tranFld).getText().trim()); // transdate
            types[crow] = 4;
            vals[crow++] = Accounts[crn]; // account
            types[crow] = 5;
            vals[crow++] = Util.ConvDouble(rowAmt, Util.Decimals); //amount
            types[crow] = 6;
            vals[crow++] = setRemFld(crn); // remarks
            types[crow] = 7;
            vals[crow++] = Integer.toString(op).trim(); // op
            types[crow] = 10;
            vals[crow++] = Util.getTime();
            types[crow] = 9;
            vals[crow++] = getFieldText(costcFld); // costcenter
            // Row numbers go to InsertTransact one-based, so row crn is stored as crn+1.
            MM.InsertTransact(vals, types, 3, crn + 1);
        }
        Util.wait(this, false);
        return true;
    }

    private String setRemFld(int crn) {
        int msgno = 0, rtyp = Oper;
        String remstr = "";
        // Amount rows and commission rows get different remarks only in operations 2, 3 and 6; an
        // operation with no case uses message 0.
        switch (rtyp) { // Oper
        case 1:
            if (Tp == 2) // customer
                msgno = 310;
            else
                msgno = 309;
            break;
        case 2:
            if (crn % 2 == 0)
                msgno = 186;
            else
                msgno = 461;
            break;
        case 3:
            if (crn % 2 == 0)
                msgno = 192;
            else
                msgno = 461;
            break;
        case 4:
            msgno = 188;
            break;
        case 5:
            msgno = 189;
            break;
        case 6:
            if (crn % 2 == 0)
                msgno = 190;
            else
                msgno = 461;
            break;
        case 7:
            msgno = 284;
            break;
        case 8:
            msgno = 744;
            break;
        default:
            break;
        }
        remstr = Util.get_msg(msgno);
        // The remark joins the message and column 3 of Chstr with a colon, as in message 461, a
        // colon, then that column for a commission row of operation 2.
        return remstr + ":" + Util.get_col(Chstr, 3);
    }

    private void setAccsFld() {
        String hold = "", acc = "";
        hold = Util.get_col(Chstr, 10);
        acc = getFieldText(accFld);
        // Type 2 puts the chosen account on the op 0 rows and the holder on the op 1 rows; other
        // types swap them. Operations 4, 5, 7 and 8 give the same result as 1, and 6 the same as
        // 2.
        switch (Oper) {
        case 1: // cash PDC
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = "";
                Accounts[2] = hold;
                Accounts[3] = "";
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = "";
                Accounts[2] = acc;
                Accounts[3] = "";
            }
            break;
        // Here the commission rows use project account 10 on op 0 and the holder on op 1.
        case 2: // revert cash PDC
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = Util.MyProj.Accounts[10];
                Accounts[2] = hold;
                Accounts[3] = hold;
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = Util.MyProj.Accounts[10];
                Accounts[2] = acc;
                Accounts[3] = hold;
            }
            break;
        // Discount charges the commission between the chosen account and project account 10, with
        // sides set by type.
        case 3: // discount
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = acc;
                Accounts[2] = hold;
                Accounts[3] = Util.MyProj.Accounts[10];
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = Util.MyProj.Accounts[10];
                Accounts[2] = acc;
                Accounts[3] = acc;
            }
            break;
        case 4: // revert discount
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = "";
                Accounts[2] = hold;
                Accounts[3] = "";
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = "";
                Accounts[2] = acc;
                Accounts[3] = "";
            }
            break;
        case 5: // bounce
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = "";
                Accounts[2] = hold;
                Accounts[3] = "";
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = "";
                Accounts[2] = acc;
                Accounts[3] = "";
            }
            break;
        case 6: // revert bounce
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = Util.MyProj.Accounts[10];
                Accounts[2] = hold;
                Accounts[3] = hold;
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = Util.MyProj.Accounts[10];
                Accounts[2] = acc;
                Accounts[3] = hold;
            }
            break;
        case 7:
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = "";
                Accounts[2] = hold;
                Accounts[3] = "";
            } else { // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = "";
                Accounts[2] = acc;
                Accounts[3] = "";
            }
            break;
        case 8:
            if (Tp == 2) { // customer payment PDC
                Accounts[0] = acc;
                Accounts[1] = "";
                Accounts[2] = hold;
                Accounts[3] = "";
            } else {  // supplier payment PDC
                Accounts[0] = hold;
                Accounts[1] = "";
                Accounts[2] = acc;
                Accounts[3] = "";
            }
            break;
        default:
            break;
        }
    }

    /**
     * Looks up the bank account in table 12 at slot 3; when none is found it falls back to project
     * account 32 for type 1 or 13 for any other type.
     */
    private String getIssueBank() {
        String acc = "", bn;
        bn = Util.get_col(Chstr, 0);
        if (Dbase.FindRec(12, bn, Tp, 3))
            acc = Util.get_col(Dbase.Find_msg, 4);
        else {
            if (Tp == 1)
                acc = Util.MyProj.Accounts[32];
            else
                acc = Util.MyProj.Accounts[13];
        }
        return acc;
    }

    public boolean handleFKey(int fld, int mod, int key) {
        int status = 0;
        status = Util.Str2Int(Util.get_col(Chstr, 11));
        CurrF = (Field) Contents.elementAt(fld);
        switch (key) {
        case 118: // F7: edit due date
            // The due date is editable only in view mode while the stored status is 0 or 1;
            // otherwise F7 behaves as the base class defines.
            if (Oper > 0 || status > 1)
                return super.handleFKey(fld, mod, key);
            enableField(duedtFld);
            selectField(duedtFld);
            return true;
        default:
            return super.handleFKey(fld, mod, key);
        }
    }

    private void updDueDate() {
        String[] vals;
        int[] types;
        vals = new String[2];
        types = new int[2];
        // The row is addressed as sequence+1, matching OkButton.
        int seq = Util.Str2Int(Util.get_col(Chstr, 2));
        vals[0] = Util.get_col(Chstr, 0);
        types[0] = 0;
        vals[1] = Util.setSavedDate(getFieldText(duedtFld));
        types[1] = 7;
        // Only view mode saves the date, yet the field is disabled and focus moves to the first
        // button in every mode.
        if (Oper == 0)
            Dbase.UpdateRec(8, vals, types, Tp, seq + 1);
        disableField(duedtFld);
        Buttons[0].requestFocus();
    }
}

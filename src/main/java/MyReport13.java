/*
 * Builds a filtered list of transfer documents and shows it in a JList with a total row. The
 * constructor sets up the field definitions, colours and title, and initFields and initFields2
 * create the input fields and fill their defaults. OkButton reads the filters into shared fields,
 * lays out the JList columns from colvals, hides the screen and starts a thread. That thread's run
 * calls endScreen, which runs TransfersRep while the wait indicator is on. TransfersRep loads the
 * customer, multi, transfer, rate and bank rows, keeps each transfer that passes every filter,
 * sums the converted values into Balance, and then adds the header lines and draws the list.
 */
import java.awt.Color;
import java.util.Vector;

public class MyReport13 extends Screen implements Runnable, MyDefs {

    Thread thread;
    /**
     * Oper indexes titles and colvals; endScreen only produces a report when it is 0.
     */
    int Oper = 0; //0-Transfers
    /**
     * Xtype selects the doc_type filter in getTransfers, the screen colours, which customer
     * message goes at Lcust/Rcust, and the first header line (770 or 771).
     */
    int Xtype = 1;
    /**
     * Field numbers index Contents; field i was built from sdef row i+1, which is why the code
     * reads sdef[fld + 1].
     */
    int fcodeFld = 0;
    int tcodeFld = 2;
    int fdateFld = 4;
    int currFld = 6;
    int byclassF = 8;
    int fvalueFld = 10;
    int alphaFld = 12;
    int bankFld = 12, stateFld = 14;
    /**
     * Lcust and Rcust are row indexes into colvals[Oper], and initFields swaps their message
     * codes.
     */
    int Lcust = 2, Rcust = 4;
    int[] titles = {769, 0, 0, 0, 0, 0};
    /**
     * Row 0 is a header whose element 1 becomes Tsize; rows 1 onward define one field each, and
     * their column 13 (disptype) is rewritten by the constructor and by MM.checkSdef.
     */
    int sdef[][] = {
        {39, 16, 0, 150, 150, 177, 177, 177},
//type,len,frow,fcol,labcode,R/O,change,digit,vrow,vcol,bskip,vlen,rjust,disptype
        {10, 1, 6, 10, 159, 1, 0, 1, 0, 0, 0, 0, 0, 7}, //f1:fcode
        {18, 1, 20, 12, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0}, //f1s:fname
        {10, 2, 6, 10, 160, 1, 0, 1, 0, 0, 0, 0, 0, 7}, //f2:tcode
        {18, 2, 20, 12, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0}, //f2s:tname
        {10, 3, 10, 6, 157, 0, 0, 0, 0, 0, 0, 0, 0, 5}, //f3:dates
        {25, 3, 10, 6, 158, 0, 0, 0, 0, 0, 0, 0, 0, 1}, //f3u:dates
        {10, 4, 3, 9, 8, 0, 0, 1, 0, 0, 0, 0, 0, 9}, //f4:mcurr
        {35, 4, 3, 20, 161, 0, 0, 1, 0, 0, 0, 0, 0, 0}, //f4s:mcurrname
        {10, 5, 5, 9, 3, 0, 0, 0, 0, 0, 0, 0, 0, 1002}, //f5:class
        {17, 5, 13, 12, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, //f5s:classname
        {10, 6, 11, 4, 686, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //f6:min
        {30, 6, 11, 4, 687, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //f6s:max
        {10, 7, 10, 9, 778, 14, 0, 0, 0, 0, 0, 0, 0, 11}, //f7:bankcode
        {22, 7, 20, 12, 0, 14, 1, 0, 0, 0, 0, 0, 0, 0}, //f7s:bankname
        {10, 8, 5, 9, 772, 0, 0, 0, 0, 0, 0, 0, 0, 1025}, //f8:src_stat
        {17, 8, 13, 12, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, //f8s:statename
    };

    /**
     * Per column: grid width, header message code, index into the transfer record, and a
     * conversion code used in TransfersRep (91 customer name, 92 converted value, 93 state name,
     * 94 bank name, 6 saved date); for example {20, 774, 11, 91} shows record element 11 turned
     * into a customer name.
     */
    int[][][] colvals = {
        { //array: data sources for JList, for each type of report
            {10, 74, 2, 6}, //date
            {9, 87, 0, 0}, //type
            {20, 774, 11, 91}, //customer name - 774:Lcust
            {20, 778, 17, 94}, //bankcode - 778:bank ref
            {20, 773, 12, 0}, //773:desc2
            {13, 772, 14, 93}, //772:src_state
            {10, 43, 6, 4}, //43:value
            {5, 8, 4, 0}, //8:currency
            {10, 414, 6, 92}, //base_val - 414:BASE_VALUE
        }};

    Vector BNKrows = null;

    JList JJ = null;
    String FCode, TCode, FDate, TDate, classCode = "", Codes[], RCurr, bankCode = "", stateCode = "";
    /**
     * MINvalue and MAXvalue are the default value range, and the header only shows the range when
     * the user narrows it.
     */
    double Credit, Debit, Balance, Fvalue, Tvalue, MINvalue = 1, MAXvalue = 99999999.;
    boolean AllCurr = true;
    int AccType = 2;

    Vector AccRows, CustRows, multiRows, VCHrows, rateRows;

    public MyReport13(MyMenu MM, int Oper, int Xtype) {
        super(MM);
        this.Xtype = Xtype;
        // For example, Oper 103 gives AccType 3 and a transfers report with Oper 0.
        if (Oper >= 100) { //Oper above 100 carries the account type
            AccType = Oper - 100;
            Oper = 0;
        }
        this.Oper = Oper;
        // Sets the disptype of the from-code and to-code fields (sdef rows 1 and 3) to 5 or 6; any
        // other AccType keeps 7.
        if (AccType == 2) {
            sdef[tcodeFld + 1][13] = sdef[fcodeFld + 1][13] = 5;
        } else if (AccType == 3) {
            sdef[tcodeFld + 1][13] = sdef[fcodeFld + 1][13] = 6;
        }
        if (Xtype == 1) {
            BKcolor = new Color(170, 190, 240); //blue
            FNcolor = new Color(170, 190, 240); //blue
        } else {
            BKcolor = new Color(240, 190, 170);
            FNcolor = new Color(240, 190, 170);
        }

        HHtype = 1;
        Tsize = sdef[0][1];
        // initFields must run before initFields2, which clears and fills the fields it creates.
        initScreen(Util);
        initFields();

        showScreen(0);
        // Fvalue and Tvalue must be set before initFields2 writes them into the value fields.
        Fvalue = MINvalue;
        Tvalue = MAXvalue;

        setTitle(Util.get_msg(titles[Oper]));
        RCurr = Util.MyProj.BaseCurr;
        initFields2();
        Balance = Debit = Credit = 0.;
    }

    public void start() {
        // Each call creates a new worker thread; run interrupts that same thread after endScreen
        // returns.
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        thread.interrupt();
    }

    public void run() {
        endScreen();
        stop();
    }

    public void initFields() {
        if (Oper == 0) {
            if (Xtype == 1) {
                // For Xtype 1 the Lcust column gets header 774 and the Rcust column 773, and
                // otherwise the two are swapped.
                colvals[Oper][Lcust][1] = 774; //Lcust,Rcust: 774:Lcust,773
                colvals[Oper][Rcust][1] = 773;
            } else {
                colvals[Oper][Lcust][1] = 773;
                colvals[Oper][Rcust][1] = 774; //774:Lcust,773
            }
        }

        for (int i = 1; i < sdef.length; i++) {
            // A field is enabled only when its mapped disptype is positive and Dbase.Fdef has a
            // positive element 4 for it.
            sdef[i][13] = MM.checkSdef(sdef[i][13]);
            boolean enable = ((sdef[i][13] > 0) && (Dbase.Fdef[sdef[i][13]][4] > 0));
            Contents.add(new Field(this, Util, i, enable, sdef));
        }
    }

    public void initFields2() {
        for (int i = 0; i < Fcount; i++) {
            getField(i).clearField();
        }
        if (sdef[tcodeFld + 1][3] != 32) //to
        {
            // The to-code field starts as 'Z' repeated sdef[3][2] times, but only when column 3 of
            // its definition is not 32.
            setFieldText(Util.fillString('Z', sdef[tcodeFld + 1][2]), tcodeFld); //to
        }
        if (sdef[currFld + 1][3] != 32) //currency
        {
            setFieldText(Util.MyProj.BaseCurr, currFld);
            // "1" in the second currency field means all currencies, as OkButton reads it.
            setFieldText("1", currFld + 1); //all
        }
        setFieldText(Util.ConvDouble(Fvalue, Util.Decimals), fvalueFld);
        setFieldText(Util.ConvDouble(Tvalue, Util.Decimals), fvalueFld + 1);
    }

    public void endScreen() {
        // Runs on the worker thread; JJ must already exist, since OkButton creates it before
        // start.
        Util.wait(this, true);
        if (Oper == 0) {
            TransfersRep();
        }
        Util.wait(this, false);
        // The list becomes callable back into this screen only when TransfersRep set a positive
        // row count.
        if (JJ.RowCount > 0) {
            JJ.CallerO = this;
        }
        exitScreen(0);
    }

    public void OkButton() {
        FCode = getFieldText(fcodeFld).trim();
        TCode = getFieldText(tcodeFld).trim();
        // When the to-code field is read-only, the range collapses to the single from-code.
        if (!getField(tcodeFld).isEditable()) {
            TCode = FCode; //for class filter
        }
        // Returns without building anything when Util.CodeAbove(FCode, TCode) is true; the date
        // check below works the same way.
        if (Util.CodeAbove(FCode, TCode)) {
            return;
        }
        RCurr = getFieldText(currFld);
        if (getFieldText(currFld + 1).equals("1")) {
            AllCurr = true;
        } else {
            AllCurr = false;
        }

        FDate = Util.setSavedDate(getFieldText(fdateFld).trim());
        TDate = Util.setSavedDate(getFieldText(fdateFld + 1).trim());
        if (Util.CodeAbove(FDate, TDate)) {
            return;
        }

        String ccode = getFieldText(byclassF).trim();
        // Class, bank and state codes are only overwritten by non-empty input, so a value from an
        // earlier OK stays in effect if the field is later cleared.
        if (!ccode.equals("")) {
            classCode = ccode;
        }
        // An empty value field yields 1 through getDouble(..., false), while non-numeric text
        // makes Double.parseDouble throw NumberFormatException.
        Fvalue = getDouble(getFieldText(fvalueFld), false);
        Tvalue = getDouble(getFieldText(fvalueFld + 1), false);

        String dd = getFieldText(bankFld).trim();
        if (!dd.equals("")) {
            bankCode = dd;
        }

        String ss = getFieldText(stateFld).trim();
        if (!ss.equals("")) {
            stateCode = ss;
        }

        JJ = new JList(MM, this, 0, 0);
        JJ.JTitle = Util.get_msg(titles[Oper]);

        JJ.Scol = 0;
        int j = colvals[Oper].length;
        JJ.Grid = new int[j];
        JJ.Msgs = new int[j];
        JJ.ColNums = new int[j];
        for (int i = 0; i < j; i++) {
            JJ.Grid[i] = colvals[Oper][i][0];
            JJ.Msgs[i] = colvals[Oper][i][1];
            JJ.ColNums[i] = colvals[Oper][i][2];
        }
        // Only Grid and Msgs are reversed here, not ColNums; getRow reverses each row's cells to
        // match.
        if (Mode > 0) {
            JJ.Grid = Util.rev_int_arr(JJ.Grid);
            JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
        }

        // The screen is hidden before the worker thread builds and draws the list.
        hide();
        start();
    }

    public boolean handleEnter(int Fno, int rowSt, String pText) {
        // Fno values 1000 and 1001 are accepted with no further action.
        if (Fno == 1000) {
            return true;
        }
        if (Fno == 1001) {
            return true;
        }
        // The code list only opens on an empty from-code when Oper is 1 or 2.
        if (pText.equals("") && (Fno == fcodeFld) && (Oper == 1 || Oper == 2)) {
            codeList(Fno, rowSt);
            return false;
        }

        setFieldText(pText, Fno, rowSt);
        int i;
        // Moves focus to the next editable field; if none is found, i ends at Fcount.
        for (i = Fno + 1; i < Fcount; i++) {
            CurrF = (Field) Contents.elementAt(i);
            if (CurrF.isEditable()) {
                break;
            }
        }
        selectField(i); //goto next field
        // Class, bank and state fields always load their lookup data, while the code fields only
        // do so when table 1 has a record for the text.
        if ((Fno == byclassF) || (Fno == bankFld) || (Fno == stateFld)) {
            loadFieldData(Fno, false);
        } else if (((Fno == fcodeFld) || (Fno == tcodeFld)) && Dbase.FindRec(1, pText, 0, 0)) {
            loadFieldData(Fno, false);
        }
        return true;
    }

    //called from JList at the start of a selection
    public void checkJListSt(int pF, int pR) {
        if (pF == fcodeFld || pF == tcodeFld) //set all types 
        {
            // AllTypes makes the selection list offer every account type for the code fields.
            AllTypes = true;
        }
    }

    //called at the end of selection screen from JList
    public void checkJListEn(int pF, int pR) {
        CurrF = (Field) Contents.elementAt(pF);
        // sdef[pF + 1] is the definition row of field pF, and disptype 7 marks an account field.
        if (sdef[pF + 1][13] == 7) //Accounts
        {
            MM.filterAccounts(CurrF.Fdef);
        }
    }

    /**
     * Copies the cells in order, or in reverse when Mode > 0, to match the reversed Grid and Msgs.
     */
    private Vector getRow(Vector hrows) {
        Vector vrows = new Vector();
        for (int i = 0; i < hrows.size(); i++) {
            int j = i;
            if (Mode > 0) {
                j = hrows.size() - i - 1;
            }
            vrows.addElement(hrows.elementAt(j));
        }
        return vrows;
    }

    /**
     * When ItemNo equals the current length, as TransfersRep always passes it, the array grows by
     * one and value goes at the end; for example [0] with ItemNo 1 becomes [0, 0].
     */
    private void addtoSnumsArr(int ItemNo, int value) {
        if (ItemNo < JJ.Snums.length) {
            JJ.Snums[ItemNo] = value;
        } else {
            int[] ar = new int[ItemNo + 1];
            int i;
            for (i = 0; i < JJ.Snums.length; i++) {
                ar[i] = JJ.Snums[i];
            }
            ar[i] = value;
            JJ.Snums = new int[ItemNo + 1];
            for (int j = 0; j < JJ.Snums.length; j++) {
                JJ.Snums[j] = ar[j];
            }
        }
    }

    /**
     * Same growth rule as addtoSnumsArr; TransfersRep uses colour 0 for data rows and 1 for the
     * total row.
     */
    private void addtoColsArr(int ItemNo, int value) {
        if (ItemNo < JJ.Jcolors.length) {
            JJ.Jcolors[ItemNo] = value;
        } else {
            int[] ar = new int[ItemNo + 1];
            int i;
            for (i = 0; i < JJ.Jcolors.length; i++) {
                ar[i] = JJ.Jcolors[i];
            }
            ar[i] = value;
            JJ.Jcolors = new int[ItemNo + 1];
            for (int j = 0; j < JJ.Jcolors.length; j++) {
                JJ.Jcolors[j] = ar[j];
            }
        }
    }

    /**
     * Loads table-1 rows whose codes lie between FCode and TCode into AccRows and hands Dbase a
     * fresh SRows vector.
     */
    private boolean getAccounts() {
        int j = 2;
        String ftstrs[] = new String[j];
        int ccs[] = new int[j];
        int fds[] = new int[j];

        ftstrs[0] = FCode;
        ccs[0] = 0;
        fds[0] = 3; //from codes
        ftstrs[1] = TCode;
        ccs[1] = 0;
        fds[1] = 4; //to codes

        if (Dbase.FindMulti(1, fds, ftstrs, ccs, true, false, -1)) {
            AccRows = (Vector) Dbase.SRows.clone();
            Dbase.SRows = new Vector();
        } else {
            return false;
        }
        if (AccRows.size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Linear search by trimmed column 0, returning column 1, or "" when the account is not found.
     */
    private String getAccName(String acc) {
        for (int i = 0; i < AccRows.size(); i++) {
            Vector rec = (Vector) AccRows.elementAt(i);
            if (((String) rec.elementAt(0)).trim().equals(acc)) {
                return (String) rec.elementAt(1);
            }
        }
        return "";
    }

    /**
     * With doall false, the two date-range filters fill slots 0 and 1, and the doc_type = Xtype
     * filter takes the last slot, giving 1 or 3 slots.
     */
    private boolean getTransfers(boolean doall) {
        int j = 1;
        if (!doall) {
            j += 2;
        }
        String ftstrs[] = new String[j];
        int ccs[] = new int[j];
        int fds[] = new int[j];
        // Rows come back ordered by document date and then document number.
        int orders[] = new int[2];
        orders[0] = 2; //document date
        orders[1] = 3; //document no

        j = 0;
        if (!doall) {
            ftstrs[j] = FDate; //from date
            fds[j] = 3;
            ccs[j++] = 2;
            ftstrs[j] = TDate; //to date
            fds[j] = 4;
            ccs[j++] = 2;
        }

        ftstrs[j] = Integer.toString(Xtype);
        fds[j] = 0; //doc_type
        ccs[j] = 1;

        if (!Dbase.FindMulti(46, fds, ftstrs, ccs, true, orders)) {
            return false;
        } else {
            VCHrows = (Vector) Dbase.SRows.clone();
            Dbase.SRows = null;
        }
        return true;
    }

    /**
     * Returns the index of the first row whose column 1 parses to docnum and whose trimmed column
     * 0 equals trtype, or -1.
     */
    private int getTransfer(String trtype, int docnum) {
        for (int i = 0; i < VCHrows.size(); i++) {
            Vector rec = (Vector) VCHrows.elementAt(i);
            String ss = (String) rec.elementAt(1);
            int dn = Util.Str2Int(ss);
            ss = (String) rec.elementAt(0);
            if ((dn == docnum) && (ss.trim().equals(trtype))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads every table-0 row into multiRows; getMultiName looks up names there.
     */
    private boolean getMulti() {
        if (!Dbase.FindRec(0, "", 0, 0)) {
            return false;
        } else {
            multiRows = (Vector) Dbase.SRows.clone();
            Dbase.SRows = new Vector();
        }
        return true;
    }

    /**
     * Matches the trimmed code in column 0 and the number in column 2; TransfersRep uses number 25
     * for states.
     */
    public String getMultiName(String multi, int no) {
        for (int i = 0; i < multiRows.size(); i++) {
            Vector rec = (Vector) multiRows.elementAt(i);
            int ii = Util.Str2Int((String) rec.elementAt(2));
            if (((String) rec.elementAt(0)).trim().equals(multi.trim()) && (ii == no)) {
                return ((String) rec.elementAt(1)).trim();
            }
        }
        return "";
    }

    /**
     * A blank value becomes 0 when def0 is set and 1 otherwise.
     */
    private double getDouble(String s, boolean def0) {
        if ((s == null) || (s.trim().equals(""))) {
            if (def0) {
                return 0;
            } else {
                return 1;
            }
        }
        return Double.parseDouble(s);
    }

    public void getRates() {
        // If the lookup fails, rateRows stays as it was, and getRate returns "1.0" while it is
        // null.
        if (!Dbase.FindRec(11, "", 0, 0, 0, 1)) {
            return;
        } else {
            rateRows = (Vector) Dbase.SRows.clone();
            Dbase.SRows = null;
        }
    }

    /**
     * Walks the rows in stored order and keeps the last rate for curr; it stops at the first
     * matching row where CodeAbove(row date, xdate) holds. For example, with rows dated d1, d2, d3
     * and CodeAbove true only for d3, it returns d2's rate.
     */
    public String getRate(String curr, String xdate) {
        String ss, sss;
        String rate = "1.0";
        if (rateRows == null) {
            return rate;
        }
        for (int i = 0; i < rateRows.size(); i++) {
            Vector rec = (Vector) rateRows.elementAt(i);
            sss = ((String) rec.elementAt(0)).trim();
            if (sss.equals(curr)) {
                ss = (String) rec.elementAt(1);
                if (Util.CodeAbove(ss, xdate)) {
                    return rate;
                }
                rate = (String) rec.elementAt(2);
            }
        }
        return rate;
    }

    private boolean getCusts() {
        Codes = null;
        // For example, AccType 2 and class "A" give 4 slots (range, range, type, class), while
        // AccType 0 with a class puts the class in slot 2.
        int j = 2;
        if (AccType > 0) {
            j++;
        }
        if (!classCode.equals("")) {
            j++;
        }
        String ftstrs[] = new String[j];
        int ccs[] = new int[j];
        int fds[] = new int[j];

        ftstrs[0] = FCode;
        ftstrs[1] = TCode;
        ccs[0] = 0;
        ccs[1] = 0;
        fds[0] = 3; //from codes
        fds[1] = 4; //to codes
        // Slot 2 carries the account type filter and the last slot the class code.
        if (AccType > 0) {
            ftstrs[2] = Integer.toString(AccType);
            ccs[2] = 2;
            fds[2] = 0;
        }
        if (!classCode.equals("")) {
            ftstrs[j - 1] = classCode;
            ccs[j - 1] = 3;
            fds[j - 1] = 0; //class 
        }

        if (Dbase.FindMulti(3, fds, ftstrs, ccs, true, false, 0)) {
            CustRows = (Vector) Dbase.SRows.clone();
            Dbase.SRows = null;
        } else {
            return false;
        }
        if (CustRows.size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Customer name is column 1 and class is column 3 (see getCustClass); both return "" for an
     * unknown code.
     */
    private String getCustName(String cust) {
        for (int i = 0; i < CustRows.size(); i++) {
            Vector rec = (Vector) CustRows.elementAt(i);
            if (((String) rec.elementAt(0)).trim().equals(cust)) {
                return (String) rec.elementAt(1);
            }
        }
        return "";
    }

    private String getCustClass(String cust) {
        for (int i = 0; i < CustRows.size(); i++) {
            Vector rec = (Vector) CustRows.elementAt(i);
            if (((String) rec.elementAt(0)).trim().equals(cust)) {
                return (String) rec.elementAt(3);
            }
        }
        return "";
    }

    private String getBankName(String code) {
        // The null check covers a failed bank lookup, which leaves BNKrows null.
        for (int i = 0; BNKrows != null && i < BNKrows.size(); i++) {
            Vector rec = (Vector) BNKrows.elementAt(i);
            if (((String) rec.elementAt(0)).trim().equals(code)) {
                return (String) rec.elementAt(1);
            }
        }
        return "";
    }

    public void TransfersRep() {
        // Customers, multi rows and dated transfers are all required, while rates and banks are
        // optional.
        if (!getCusts() || !getMulti() || !getTransfers(false))
        {
            Util.showError(Util.get_umsg(119));
            return; //no records found! or error!
        }
        getRates();
        if (Dbase.FindRec(14, "", 0, 0)) { //banks
            BNKrows = (Vector) Dbase.SRows.clone();
            Dbase.SRows = null;
        }

        JJ.Fdef = 1000;
        JJ.HH = this;
        JJ.Scol = 1;
        JJ.Rows = new Vector();
        JJ.FRows = new Vector();
        // One-element arrays let the first addto call write index 0 in place.
        JJ.Snums = new int[1];
        JJ.Jcolors = new int[1];
        JJ.Ch_w = 16;
        int irows = 0, jcol;

        for (int vi = 0; vi < VCHrows.size(); vi++) {
            Vector vrec = (Vector) VCHrows.elementAt(vi);
            String thiscurr = (String) vrec.elementAt(4); //curr:4
            // The currency filter only applies when AllCurr is false.
            if (!thiscurr.equals(RCurr) && (!AllCurr)) {
                continue;
            }
            String thisbank = (String) vrec.elementAt(17); //bank_code
            if (!bankCode.equals("") && !thisbank.equals(bankCode)) {
                continue;
            }
            String thisstate = (String) vrec.elementAt(14); //src_state
            if (!stateCode.equals("") && !thisstate.equals(stateCode)) {
                continue;
            }
            // The class comes from the transfer's customer (element 11) looked up in CustRows.
            String thisclass = getCustClass(((String) vrec.elementAt(11))); //customer code:class
            if (!classCode.equals("") && (!thisclass.equals(classCode))) {
                continue;
            }

            String ss = (String) vrec.elementAt(6);
            double thisvalue = Util.getDouble(ss, Util.Decimals); //value
            ss = (String) vrec.elementAt(5);
            double thisrate = Util.getDouble(ss, Util.MaxDecimals); //rate
            // The record rate (element 5) is replaced by 1 when the currency is already RCurr.
            // When RCurr is not the base currency, it is divided by RCurr's rate on the document
            // date; for example, value 100, rate 4 and xrate 2 give 200.
            if (thiscurr.equals(RCurr)) {
                thisrate = 1;
            }
            if (!thiscurr.equals(RCurr) && (!RCurr.equals(Util.MyProj.BaseCurr))) {
                ss = (String) vrec.elementAt(2); //date
                String xrate = getRate(RCurr, ss);
                thisrate = thisrate / Util.getDouble(xrate, Util.MaxDecimals);
            }

            // Bounds are inclusive, and with the default Fvalue of 1, rows converted below 1 are
            // skipped.
            if ((Fvalue > thisvalue * thisrate) || (thisvalue * thisrate > Tvalue)) {
                continue;
            }

            // Balance is zeroed only in the constructor, so it keeps adding across runs on the
            // same screen.
            Balance += thisvalue * thisrate;
            Vector row = new Vector();
            for (jcol = 0; jcol < colvals[Oper].length; jcol++) {
                String S = (String) vrec.elementAt(colvals[Oper][jcol][2]);
                if (colvals[Oper][jcol][3] == 91) //cust
                {
                    S = getCustName(S);
                } else if (colvals[Oper][jcol][3] == 92) {
                    S = Util.ConvDouble(thisvalue * thisrate, Util.Decimals);
                } else if (colvals[Oper][jcol][3] == 93) {
                    S = getMultiName(S, 25);
                } else if (colvals[Oper][jcol][3] == 94) {
                    S = getBankName(S);
                } else if (colvals[Oper][jcol][3] == 6) {
                    S = Util.getSavedDate(S);
                }
                row.addElement(S);
            }//for

            addtoSnumsArr(irows, 0);
            addtoColsArr(irows, 0);
            JJ.FRows.addElement(getRow(row));
            JJ.Rows.addElement(getRow(row));
            irows++;
        }//for vi

        if (irows == 0) {
            Util.showError(Util.get_umsg(119));
            return; //no records found
        }
        transTotal();
        addtoSnumsArr(irows, 0);
        addtoColsArr(irows, 1);
        irows++;

        JJ.RowCount = irows;
        // Four header lines follow: the document type, the date range, the currency name, and the
        // state with the value range.
        JJ.initHeader(4);

        String ss;
        if (Xtype == 1) ss = Util.get_msg(770);
        else         ss = Util.get_msg(771);
        JJ.setHeader(ss,0);

        ss = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
        ss += " - " + (Util.get_msg(158) + " : " + Util.getSavedDate(TDate));
        JJ.setHeader(ss,1);
        
        ss = "";
        if (Dbase.FindRec(10, RCurr, 0, 0)) { //currency
            ss = Util.get_msg(8) + " : ";  //curr
            ss += Util.get_col(Dbase.Find_msg,1); //curr_name
        }      
        JJ.setHeader(ss,2);

        ss = "";
        if (!stateCode.equals("")) {
            ss = Util.get_msg(772) + " : ";//state
            ss += getMultiName(stateCode, 25);
            ss += "   ";
        }
        // The range only appears when it differs from the MINvalue and MAXvalue defaults.
        if ((Fvalue > MINvalue) || (Tvalue < MAXvalue)) {
            ss += Util.get_msg(686) + " : ";
            ss += Util.ConvDouble(Fvalue, Util.Decimals) + "   ";
            ss += Util.get_msg(687) + " : ";
            ss += Util.ConvDouble(Tvalue, Util.Decimals);
        }
        JJ.setHeader(ss,3);

        JJ.drawList();
    }

    private void transTotal() {
        // Nine cells to match colvals: the total label (message 69) sits under the value column
        // and Balance under the base-value column, and getRow reverses them when Mode > 0.
        Vector row = new Vector();
        row.addElement("");
        row.addElement("");
        row.addElement("");
        row.addElement("");
        row.addElement("");
        row.addElement("");
        row.addElement(Util.get_msg(69));
        row.addElement("");
        row.addElement(Util.ConvDouble(Balance, Util.Decimals)); //value

        JJ.FRows.addElement(getRow(row));
        JJ.Rows.addElement(getRow(row));
    }

}

/*
 * Collects report rows from database records, filtered by a date range and optional customer,
 * appliance-type, model and serial codes, and hands them to a JList for display. The constructor
 * lays out the entry screen from sdef. OkButton reads the filters, builds the list's column layout
 * from colvals[Oper] and starts a thread whose run calls endScreen. endScreen runs visitsReport
 * for kinds 0 and 1 or appliancesList for kind 2; each loads lookup rows into multiRows and
 * appRows, filters, formats each cell by its format code and appends rows to JJ. When Mode is
 * above zero, the header arrays and every row's cells are reversed together so they stay aligned.
 */
import java.util.Vector;

public class MyReport15 extends Screen implements Runnable, MyDefs {

    Thread           thread;
    int              Oper = 0; // report kind, selects the title and the column set

    // screen fields
    int fdateF = 1;
    /**
     * Indexes into Contents: field 0 is the date-column choice, fdateF holds the from date and
     * fdateF + 1 the to date.
     */
    int custF = 3;
    int apptpF = 5;
    int modelF = 7;
    int sernumF = 9;

    /**
     * Title message numbers indexed by Oper; colvals has only three column sets, so OkButton needs
     * Oper between 0 and 2.
     */
    int[]   titles = {254, 815, 811, 0, 0, 0, 0, 0, 0};
    // row 0 describes the screen, the other rows describe the fields; index 13 is the field definition number
    int[][]     sdef = {
        {39, 16, 0, 150, 150, 177, 177, 177},
        {10, 1, 12, 21, 829, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {10, 2, 10, 6, 157, 0, 0, 1, 0, 0, 0, 0, 0, 5},
        {10, 3, 10, 6, 158, 0, 0, 1, 0, 0, 0, 0, 0, 4},
        {10, 4, 6, 9, 10, 3, 0, 0, 0, 0, 0, 0, 0, 5},
        {20, 4, 20, 12, 0, 3, 1, 0, 0, 0, 0, 0, 0, 0},
        {10, 5, 5, 9, 3, 0, 0, 0, 0, 0, 0, 0, 0, 1029},
        {17, 5, 18, 12, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0},
        {10, 6, 5, 9, 789, 0, 0, 0, 0, 0, 0, 0, 0, 1026},
        {17, 6, 18, 12, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0},
        {10, 7, 15, 9, 36, 7, 0, 0, 0, 0, 0, 0, 0, 35}
    };

    // one column set per report kind
    // {colwidth, msg, data column, format (6 - date, 91 - row number, 92 - lookup name, 93/94 - multi name)}
    int[][][] colvals = {
        {{6, 62, 0, 91}, {10, 87, 0, 0}, {11, 601, 1, 6}, {14, 36, 21, 0}, {8, 10, 6, 0}, {22, 12, 6, 92}, {15, 3, 21, 93}, {15, 536, 21, 94}, {8, 359, 11, 0}},
        {{6, 62, 0, 91}, {10, 87, 0, 0}, {11, 601, 1, 6}, {14, 36, 21, 0}, {8, 10, 6, 0}, {22, 12, 6, 92}, {15, 3, 21, 93}, {15, 536, 21, 94}, {8, 359, 11, 0}},
        {{5, 62, 0, 91}, {14, 36, 0, 0}, {20, 2, 1, 0}, {10, 3, 2, 93}, {10, 536, 3, 94}, {10, 518, 14, 6}, {10, 4, 8, 6}, {10, 9, 9, 6}, {7, 10, 10, 0}, {20, 12, 10, 92}}
    };

    String          CustCode = "";
    String          FDate, TDate;
    String          sernumCode = "", modelCode = "", apptpCode = "";

    /**
     * Set by OkButton just before the worker thread starts, so a second OK press while it is set
     * does nothing.
     */
    boolean         Processing = false;
    /**
     * Each is a clone of Dbase.SRows taken right after a lookup, so later Dbase searches in the
     * same report don't overwrite it.
     */
    Vector          visitRows = null, multiRows = null, appRows = null;
    double          Balance = 0, Debit = 0;

    public MyReport15(MyMenu MM, int oper)
    {
        super(MM);
        Oper = oper;
        HHtype = 1;
        Tsize = sdef[0][1];
        FNcolor = Util.MyProj.Fcolor1;
        BKcolor = Util.MyProj.Bcolor2;
        initScreen(Util);
        initFields();
        showScreen(0);
        setTitle(Util.get_msg(titles[oper]));
        for(int i = 0; i < Fcount; i++)
            getField(i).clearField();

        // Only the to-date field gets a preset value; the from date stays as cleared by the loop
        // above.
        setFieldText(Util.getSavedDate(Utilities.Maxdate), fdateF + 1);
        CurrF = (Field)Contents.get(0);
        // The choice entries line up with getAllAppls' mapping: for kind 2, entries 0, 1 and 2
        // select data columns 14, 8 and 9, whose headers in colvals[2] use the same messages 518,
        // 4 and 9.
        if (Oper < 2)
            ((Field)CurrF).addToChoice(Util.get_msg(601));
        else {
            ((Field)CurrF).addToChoice(Util.get_msg(518));
            ((Field)CurrF).addToChoice(Util.get_msg(4));
            ((Field)CurrF).addToChoice(Util.get_msg(9));
        }
    }

    public void start()
    {
        // The report runs on this thread, not on the caller's, while Util.wait shows the busy
        // state.
        thread = new Thread(this);
        thread.start();
    }

    public void stop()
    {
        thread = null;
    }

    public void run()
    {
        endScreen();
        stop();
    }

    /**
     * Field k in Contents is built from sdef row k + 1, because row 0 describes the screen.
     * checkSdef may replace the definition number in sdef itself, and a field is single when that
     * definition has a positive Fdef[defnum][4].
     */
    public void initFields()
    {
        boolean single;
        int   defnum;
        for (int    i = 1; i < sdef.length; i++) {
            sdef[i][13] = MM.checkSdef(sdef[i][13]);
            defnum = sdef[i][13];
            single = (defnum > 0 && Dbase.Fdef[defnum][4] > 0);
            Contents.add(new Field(this, Util, i, single, sdef));
        }
    }

    public void endScreen()
    {
        Util.wait(this, true);
        if (Oper <= 1)
            visitsReport();
        else if (Oper == 2)
            appliancesList();
        Util.wait(this, false);
        // CallerO is set only when the report added rows; the error paths return before RowCount
        // is assigned.
        if (JJ.RowCount > 0)
            JJ.CallerO = this;
        exitScreen(0);
    }

    public void OkButton()
    {
        if (Processing)
            return;

        FDate = Util.setSavedDate(getFieldText(fdateF));
        TDate = Util.setSavedDate(getFieldText(fdateF + 1));

        // Returns silently when CodeAbove reports the from date above the to date.
        if (Util.CodeAbove(FDate, TDate))
            return;

        sernumCode = getFieldText(sernumF);
        apptpCode = getFieldText(apptpF);
        modelCode = getFieldText(modelF);
        CustCode = getFieldText(custF);

        JJ = new JList(MM, this, 0, 0);
        JJ.JTitle = Util.get_msg(titles[Oper]);
        JJ.Scol = 1;
        int   count = colvals[Oper].length;
        JJ.Grid = new int[count];
        JJ.Msgs = new int[count];
        JJ.ColNums = new int[count];

        // ColNums keep data-column order, while Grid and Msgs are reversed below for Mode > 0 to
        // match getRow's reversal of each row's cells.
        for (int    i = 0; i < count; i++) {
            JJ.ColNums[i] = colvals[Oper][i][2];
            JJ.Grid[i] = colvals[Oper][i][0];
            JJ.Msgs[i] = colvals[Oper][i][1];
        }

        if (Mode > 0) {
            JJ.Grid = Util.rev_int_arr(JJ.Grid);
            JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
        }

        Processing = true;
        start();
    }

    /**
     * Fields 1000 and 1001 are accepted without storing text. The four lookup fields reload their
     * data; focus then moves to the next editable field, and fieldNum reaches Fcount when none
     * follows.
     */
    public boolean  handleEnter(   int fieldNum, int fieldMode,String str)
    {
        String     fstr = str.trim();

        if(fieldNum == 1001 || fieldNum == 1000)
            return true;

        setFieldText(fstr, fieldNum, fieldMode);
        if(fieldNum == custF || fieldNum == sernumF || fieldNum == apptpF || fieldNum == modelF)
            loadFieldData(fieldNum, false);
        fieldNum++;
        while (fieldNum < Fcount) {
            CurrF = (Field)Contents.get(fieldNum);
            if(CurrF.isEditable())
                break;
            fieldNum++;
        }
        selectField(fieldNum);
        return true;
    }

    /**
     * Copies the row, reversing cell order when Mode > 0. Example: {a, b, c} becomes {c, b, a}.
     */
    private Vector  getRow(   Vector Row)
    {
        int   cnt;
        Vector  nRow = new Vector();

        for(int i = 0; i < Row.size(); i++) {
            if(Mode > 0)
                cnt = Row.size() - i - 1;
            else
                cnt = i;

            nRow.addElement(Row.elementAt(cnt));
        }
        return nRow;
    }

    /**
     * Writes sval at index cnt, growing the array to cnt + 1 when needed. The new slot is the old
     * length, which equals cnt because callers pass rcount in order 0, 1, 2. Example: a length-1
     * array with cnt 1 becomes {old[0], sval}.
     */
    private void addtoSnumsArr(   int cnt, int sval)
    {
        if(cnt < JJ.Snums.length) {
            JJ.Snums[cnt] = sval;
            return;
        }

        int[] templ = new int[cnt + 1];
        int   i;
        for(i = 0; i < JJ.Snums.length; i++)
            templ[i] = JJ.Snums[i];
        templ[i] = sval;
        JJ.Snums = new int[cnt + 1];
        for(i = 0; i < JJ.Snums.length; i++)
            JJ.Snums[i] = templ[i];
    }

    /**
     * Same growth rule as addtoSnumsArr, applied to JJ.Jcolors.
     */
    private void addtoColsArr(   int cnt, int sval)
    {
        if(cnt < JJ.Jcolors.length) {
            JJ.Jcolors[cnt] = sval;
            return;
        }

        int[] templ = new int[cnt + 1];
        int   i;
        for(i = 0; i < JJ.Jcolors.length; i++)
            templ[i] = JJ.Jcolors[i];
        templ[i] = sval;
        JJ.Jcolors = new int[cnt + 1];
        for(i = 0; i < JJ.Jcolors.length; i++)
            JJ.Jcolors[i] = templ[i];
    }

    /**
     * Finds the appRows row whose trimmed column 0 equals serNum and returns its trimmed column
     * fldNum. Returns "" when appRows is null or no row matches; serNum itself is not trimmed.
     */
    private String  getSerField(   String serNum, int fldNum)
    {
        if(appRows == null)
            return "";

        for(int i = 0; i < appRows.size(); i++) {
            Vector      Row = (Vector)appRows.elementAt(i);
            if(((String)Row.elementAt(0)).trim().equals(serNum))
                return ((String)Row.elementAt(fldNum)).trim();
        }
        return "";
    }

    /**
     * The field-0 choice picks which appliance column appliancesList compares against the date
     * range: 0 gives 14, 1 gives 8, 2 gives 9. Other values are passed through unchanged.
     */
    private boolean getAllAppls()
    {
        int     type = Util.Str2Int(getFieldText(0));
        if(type == 0)
            type = 14;
        else if(type == 1)
            type = 8;
        else if(type == 2)
            type = 9;

        if(!Dbase.FindRec(7, "", 0, 0, 0, type))
            return false;

        // Dbase.SRows gets a fresh Vector, so the clone is the only holder of these rows.
        appRows = (Vector)Dbase.SRows.clone();
        Dbase.SRows = new Vector();
        return true;
    }

    private boolean getMulti()
    {
        if(!Dbase.FindRec(0, "", 0, 0))
            return false;

        multiRows = (Vector)Dbase.SRows.clone();
        Dbase.SRows = new Vector();
        return true;
    }

    /**
     * Returns the trimmed column 1 of the first multiRows row whose column 0 matches mcode and
     * whose column 2 equals mtype, or "". It reads multiRows directly, so getMulti must have
     * succeeded first.
     */
    public String   getMultiName(   String mcode, int mtype)
    {
        int       stype;
        for(int i = 0; i < multiRows.size(); i++) {
            Vector      Row = (Vector)multiRows.elementAt(i);
            stype = Util.Str2Int((String)Row.elementAt(2));
            if(((String)Row.elementAt(0)).trim().equals(mcode.trim()) && stype == mtype)
                return ((String)Row.elementAt(1)).trim();
        }
        return "";
    }

    /**
     * Passes the from and to dates as two search criteria, kinds 3 and 4, to Dbase.FindMulti.
     */
    private boolean getAllVisits()
    {
        String[]    Fields;
        int[]       Kinds = new int[2];
        int[]       OKinds = new int[2];
        int[]       Results = new int[2];

        Fields = new String[2];
        Fields[0] = FDate;
        OKinds[0] = 1;
        Kinds[0] = 3;
        Fields[1] = TDate;
        OKinds[1] = 1;
        Kinds[1] = 4;
        if(!Dbase.FindMulti(31, Kinds, Fields, OKinds, true, Results))
            return false;
        visitRows = (Vector)Dbase.SRows.clone();
        Dbase.SRows = null;
        return true;
    }

    /**
     * Runs only if both the date-range search and the multi lookup succeed; otherwise error
     * message 119 is shown.
     */
    private void visitsReport()
    {
        String     ApplCode = "";
        String     UnitNum = "";
        if(getAllVisits() && getMulti()) {
            int     atype = Util.Str2Int(getFieldText(0));
            if(atype == 0)
                atype = 14;
            else if(atype == 1)
                atype = 8;
            else
                atype = 9;
            // Its result is not checked. If appRows stays null, getSerField returns "", so any
            // non-empty type or model filter rejects every row.
            getAllAppls();
            JJ.Rows = new Vector();
            JJ.FRows = new Vector();
            JJ.Snums = new int[1];
            JJ.Jcolors = new int[1];
            JJ.initHeader(1);
            int       rcount = 0;
            for(int i = 0; i < visitRows.size(); i++) {
                Vector      Row = (Vector)visitRows.elementAt(i);
                String      UOper = (String)Row.elementAt(12);
                // Column 12 splits the two kinds: kind 0 keeps values other than 0, kind 1 keeps
                // values at or below 0. Example: -1 appears in both, 2 only in kind 0, 0 only in
                // kind 1.
                if((Oper != 0 || Util.Str2Int(UOper) != 0) && (Oper != 1 || Util.Str2Int(UOper) <= 0)) {
                    String      VCode = (String)Row.elementAt(6);
                    if(CustCode.equals("") || CustCode.equals(VCode)) {
                        String      VSer = (String)Row.elementAt(21);
                        if(sernumCode.equals("") || sernumCode.equals(VSer)) {
                            String      VAT = getSerField(VSer, 2);
                            if(apptpCode.equals("") || apptpCode.equals(VAT)) {
                                String      VM = getSerField(VSer, 3);
                                if(modelCode.equals("") || modelCode.equals(VM)) {
                                    UOper = (String)Row.elementAt(8);
                                    // Column 8 of every row that passes all filters is added to
                                    // Balance.
                                    Balance += Util.getDouble(UOper);
                                    Vector  nRow = new Vector();
                                    for(int j = 0; j < colvals[Oper].length; j++) {
                                        int   fpos = colvals[Oper][j][2];
                                        // Every data column in colvals is below 90, so the
                                        // empty-string branch never applies to the current tables.
                                        if(fpos < 90)
                                            UOper = (String)Row.elementAt(fpos);
                                        else
                                            UOper = "";

                                        if(colvals[Oper][j][3] == 6)
                                            UOper = Util.getSavedDate(UOper);
                                        else if(colvals[Oper][j][3] == 91)
                                            UOper = Integer.toString(rcount + 1);
                                        else if(colvals[Oper][j][3] == 92) {
                                            // A code with no match in lookup 3 is shown as the
                                            // code itself.
                                            if(Dbase.FindRec(3, UOper, 0, 0))
                                                UOper = Util.get_col(Dbase.Find_msg, 1);
                                        } else if(colvals[Oper][j][3] == 93) {
                                            // Here the cell holds a serial number, so its type
                                            // (field 2) or model (field 3) is taken from appRows
                                            // before the name lookup. Types use multi kind 29,
                                            // models use kind 26.
                                            UOper = getMultiName(getSerField(UOper, 2), 29);
                                        } else if(colvals[Oper][j][3] == 94) {
                                            UOper = getMultiName(getSerField(UOper, 3), 26);
                                        }

                                        nRow.addElement(UOper);
                                    }

                                    addtoSnumsArr(rcount, 641);
                                    addtoColsArr(rcount, 0);
                                    // FRows and Rows each get their own copy of the row.
                                    JJ.FRows.addElement(getRow(nRow));
                                    JJ.Rows.addElement(getRow(nRow));
                                    ApplCode = (String)Row.elementAt(2);
                                    rcount++;
                                }
                            }
                        }
                    }
                }
            }
            // Returning here skips RowCount, so endScreen leaves CallerO unset.
            if(rcount == 0) {
                Util.showError(Util.get_umsg(119));
                return;
            }

            JJ.RowCount = rcount;
            String  title = Util.get_msg(titles[Oper]);
            JJ.setHeader(title, 0);
            JJ.drawList();
            JJ.choice_f.select(5);
        } else
            Util.showError(Util.get_umsg(119));
    }

    /**
     * Loads the lookup names first, then lists appliance rows that pass every filter, numbering
     * them in order.
     */
    private void appliancesList()
    {
        int     btnum, atype;
        String  VM, VSer, UOper, SNum;
        if(getMulti() && getAllAppls()) {
            btnum = Util.Str2Int(getFieldText(0));
            if(btnum == 0)
                atype = 14;
            else if(btnum == 1)
                atype = 8;
            else
                atype = 9;
            JJ.Rows = new Vector();
            JJ.FRows = new Vector();
            JJ.Snums = new int[1];
            JJ.Jcolors = new int[1];
            JJ.initHeader(1);
            JJ.Scol = 1;
            int       rcount = 0;
            for(int i = 0; i < appRows.size(); i++) {
                Vector      Row = (Vector)appRows.elementAt(i);
                SNum = (String)Row.elementAt(0);
                // Each filter passes when its code is empty. Serial is column 0, customer column
                // 10, type column 2 and model column 3.
                if(!(sernumCode.equals("") || SNum.equals(sernumCode)))
                    continue;
                VSer = (String)Row.elementAt(10);
                if(!(CustCode.equals("") || VSer.equals(CustCode)))
                    continue;
                VSer = (String)Row.elementAt(2);
                if(!(apptpCode.equals("") || VSer.equals(apptpCode)))
                    continue;
                VM = (String)Row.elementAt(3);
                if(!(modelCode.equals("") || VM.equals(modelCode)))
                    continue;
                UOper = (String)Row.elementAt(atype);
                // Skips rows whose date in the chosen column is above TDate, or below FDate, as
                // judged by CodeAbove. Example: with choice 1, column 8 is tested.
                if(Util.CodeAbove(UOper, TDate) || Util.CodeAbove(FDate, UOper))
                    continue;
                Vector  nRow = new Vector();
                for(int j = 0; j < colvals[Oper].length; j++) {
                    int   fpos = colvals[Oper][j][2];
                    if(fpos < 90)
                        UOper = (String)Row.elementAt(fpos);
                    else
                        UOper = "";

                    if(colvals[Oper][j][3] == 6) {
                        // Blank dates stay blank instead of going through getSavedDate.
                        if(!UOper.trim().equals(""))
                            UOper = Util.getSavedDate(UOper);
                    } else if(colvals[Oper][j][3] == 91)
                        UOper = Integer.toString(rcount + 1);
                    else if(colvals[Oper][j][3] == 92) {
                        // Unlike visitsReport, an empty or unmatched code gives an empty cell.
                        if(!UOper.equals("") && Dbase.FindRec(3, UOper, 0, 0))
                            UOper = Util.get_col(Dbase.Find_msg, 1);
                        else
                            UOper = "";
                    } else if(colvals[Oper][j][3] == 93) {
                        // Appliance rows hold the type and model codes directly, so no serial
                        // lookup is needed.
                        UOper = getMultiName(UOper, 29);
                    } else if(colvals[Oper][j][3] == 94) {
                        UOper = getMultiName(UOper, 26);
                    }

                    nRow.addElement(UOper);
                }

                addtoSnumsArr(rcount, 89);
                addtoColsArr(rcount, 0);
                JJ.FRows.addElement(getRow(nRow));
                JJ.Rows.addElement(getRow(nRow));
                SNum = (String)Row.elementAt(2);
                rcount++;
            }

            if(rcount == 0) {
                Util.showError(Util.get_umsg(119));
                return;
            }
            JJ.RowCount = rcount;
            String  title = Util.get_msg(titles[Oper]);
            JJ.setHeader(title, 0);
            JJ.drawList();
            JJ.choice_f.select(1);
        } else
            Util.showError(Util.get_umsg(119));
    }

}

/*
 * Builds cash sales reports from table 50 records of types 11 and 12, filtered by a date range,
 * car, customer, user and posting state entered on a form. The constructor lays out and fills the
 * form. OkButton reads it into FDate, TDate, carCode, custCode and the user fields, prepares the
 * JList JJ with the column layout chosen by Oper, then hides the form and starts a thread. That
 * thread's run shows a tray icon, lets endScreen call one report builder by Oper, and then calls
 * stop. The builders share the Credit, Debit, TCredit, TDebit, Cash and TCash sums and publish
 * progress through MTval and MTmax, which the tray menu reads from the AWT event thread.
 */
import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;





/**
 * Runs as a Runnable so the report is built on its own thread, started by start after OkButton has
 * hidden the form.
 */
public class MyReport16 extends Screen implements Runnable, MyDefs {
    Thread thread;
    /**
     * Report selector after the constructor has removed any 100 offset: 0 runs CashSales, 1
     * GrossCashSales and 2 custDetailedRep. It indexes titles and colvals, and colvals has entries
     * only for 0 to 2.
     */
    int Oper = 0;
    int fdateF = 0;
    /**
     * Indexes of form fields as used by getFieldText and Contents. The matching definition row in
     * sdef is one higher, because sdef row 0 describes the screen itself. Fields 0 and 1 are read
     * into FDate and TDate, and currF + 1 holds the currency flag.
     */
    int carnumF = 2, custF = 3, userF = 4, currF = 5, postedF = 7;
    /**
     * Title message ids, indexed by Oper for the form title, the tray caption and the JList title.
     */
    int[] titles = {363, 363, 889, 588, 588, 363, 0};

    /**
     * Records counted into the current date by GrossCashSales; addNewLine prints the count and
     * sets it back to 0.
     */
    int Counter = 0;
    /**
     * Form definition handed to each Field: row 0 is the screen and rows 1 on are fields.
     * initFields rewrites column 1 as the row position, treats a column 3 value of 32 as sharing
     * the next field's position, and reads column 13 as an index into Dbase.Fdef. checkJListEn
     * also tests column 13 for 7. Being an instance field, the array is built fresh for each
     * report, so the changes made by initFields stay local.
     */
    int[][] sdef = {{39, 16, 0, 150, 150, 177, 177, 177}
            , {10, 1, 10, 6, 157, 0, 0, 1, 0, 0, 0, 0, 0, 5}
            , {10, 2, 10, 6, 158, 0, 0, 1, 0, 0, 0, 0, 0, 1}
            , {10, 3, 10, 9, 450, 1, 0, 0, 0, 0, 0, 0, 0, 39}
            , {10, 4, 6, 9, 670, 1, 0, 0, 0, 0, 0, 0, 0, 5}
            , {10, 5, 15, 21, 361, 0, 0, 1, 0, 0, 0, 0, 0, 0}
            , {10, 6, 3, 9, 8, 0, 0, 1, 0, 0, 0, 0, 0, 9}
            , {19, 6, 3, 20, 161, 0, 0, 1, 0, 0, 0, 0, 0, 0}
            , {10, 7, 15, 21, 249, 0, 0, 1, 0, 0, 0, 0, 0, 0}
    };

    /**
     * Column layout per Oper, each entry being {kind, record column, grid width, heading message}.
     * OkButton copies the last three into JJ, and the report loops use kind to format the cell: 0
     * copies the record column, 6 formats a date, 90 a time, 91 puts the row number, 92 a user
     * name, 93 to 95 signed credit, debit and their difference, 96 a car name, 97 a signed amount,
     * 98 a posting label, and 99 sets the row colour. Layout 1 only sets headings, because
     * addNewLine builds its six cells itself.
     */
    int colvals[][][] = {{{91, 0, 6, 62}, {6, 3, 10, 74}, {90, 4, 8, 295}, {99, 0, 9, 87}, {0, 5, 11, 450}
            , {0, 6, 30, 2}, {0, 15, 7, 10}, {98, 7, 8, 30}, {93, 10, 10, 43}}

            , {{0, 0, 7, 62}, {0, 0, 12, 74}, {0, 0, 9, 522}, {0, 0, 12, 43}
            , {0, 0, 12, 593}, {0, 0, 12, 88}}

            , {{91, 0, 6, 62}, {6, 3, 10, 74}, {90, 4, 8, 295}, {99, 0, 10, 87}
            , {0, 6, 30, 2}, {93, 12, 10, 43}}
    };
    /**
     * Result list created in OkButton. endScreen and every report builder dereference it, so they
     * must not run before OkButton.
     */
    JList JJ = null;

    /**
     * Filter values set by OkButton and sortInput. An empty carCode or custCode means no filter,
     * and userName stays empty unless a user filter applies.
     */
    String carCode, FDate, TDate, userCode = "", userName = "", custCode = "";
    /**
     * Users holds user codes in choice order, so choice n of the user field maps to Users[n - 1],
     * with choice 0 being the message-362 entry added before them.
     */
    String Codes[], RCurr, Users[];

    /**
     * Running sums of the report builders, reset at the start of each builder. The T-prefixed sums
     * cover all records in GrossCashSales but only records with a customer code in CashSales and
     * custDetailedRep. Cash and TCash sum credit minus debit for records without a customer.
     */
    double Credit, Debit, Balance, CRsign = -1, TCredit, TDebit, Cash, TCash;
    /**
     * byUser and the user fields are set by sortInput. sameUser comes from an op of 100 or more
     * and forces the signed-in user.
     */
    boolean byUser = false, AllCurr = true, sameUser = false;

    Vector multiRows, carRows, custRows;
    /**
     * Tray objects set by reportTray. trayIcon stays null when the image cannot be loaded,
     * although sysTray is already set by then.
     */
    SystemTray sysTray;
    TrayIcon trayIcon;


    /**
     * An op of 100 or more selects the same report limited to the signed-in user: 101 gives Oper 1
     * with sameUser set. The reduced op then indexes titles. The sums are zeroed here and again by
     * each builder.
     */
    public MyReport16(MyMenu m, int op) {
        super(m);
        if (op >= 100) {
            op = op - 100;
            sameUser = true;
        }
        Oper = op;
        HHtype = 1;
        Tsize = sdef[0][1];
        FNcolor = Util.MyProj.Fcolor1;
        BKcolor = Util.MyProj.Bcolor2;

        initScreen(Util);
        initFields();
        showScreen(0);

        setTitle(Util.get_msg(titles[op]));
        CRsign = Util.MyProj.CRsign;
        RCurr = Util.MyProj.BaseCurr;

        initFields2();

        Balance = 0;
        Debit = 0;
        Credit = 0;
        TDebit = 0;
        TCredit = 0;
    }

    /**
     * Progress shared with the tray menu. MTmax is the number of fetched records and MTval is the
     * index of the last record accepted, so the last of 200 records shows 199 * 100 / 200 = 99.5
     * percent before formatting.
     */
    int MTmax = 0, MTval = 0;

    /**
     * Adds a tray icon whose menu shows progress or ends the report. It is called on the report
     * thread by run.
     */
    public void reportTray() {
        // Where the platform has no tray, getSystemTray would throw; the report then runs without the icon.
        if (!SystemTray.isSupported()) return;
        Object Holder = null;
        String caption = Util.get_msg(titles[Oper]);
        int osize = 16;
        Image image = Util.geturlimage("b_report.jpg", new Frame());
        if (image != null) image = image.getScaledInstance(osize, osize, Image.SCALE_DEFAULT);

        sysTray = SystemTray.getSystemTray();
        PopupMenu popup = new PopupMenu();
        // Without the image no TrayIcon is made and the method returns, leaving trayIcon null and
        // the menu unused.
        if (image != null)
            trayIcon = new TrayIcon(image, caption, popup);
        else
            return;
        MenuItem item1 = new MenuItem("Show Progress");
        // Menu actions run on the AWT event thread while the report thread is still computing, so
        // they read MTval and MTmax as last written by the report loops.
        item1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showProgress();
            }
        });
        popup.add(item1);
        MenuItem exitItem = new MenuItem("Exit  Report");
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                endReport();
            }
        });
        popup.add(exitItem);
        // A failure to add the icon is only logged, and the report still runs.
        try {
            sysTray.add(trayIcon);
        } catch (AWTException e) {
            System.err.println("Can't add to tray");
        }
    }

    /**
     * Percentage from the shared progress fields: MTval 45 of MTmax 180 gives 25. With both at 0
     * the double division yields NaN rather than throwing. This is reachable only from the icon's
     * own menu, so trayIcon exists here.
     */
    public void showProgress() {
        double d = MTval * 100d / MTmax;
        String msg = Util.ConvDouble(d, 0);
        trayIcon.displayMessage("", "<<< " + msg + "% >>>", TrayIcon.MessageType.INFO);
    }

    /**
     * Reached from the tray Exit item; removes the icon, then interrupts the report thread through
     * stop.
     */
    public void endReport() {
        sysTray.remove(trayIcon);

        stop();
    }

    /**
     * Starts the report on a new thread. stop relies on the thread field set here.
     */
    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Called at the end of run and from endReport. The icon is removed only when the tray was
     * obtained.
     */
    public void stop() {
        if (sysTray != null) sysTray.remove(trayIcon);
        thread.interrupt();
    }

    /**
     * The tray is shown before endScreen so progress can be asked for while the report is built,
     * and stop afterwards removes the icon.
     */
    public void run() {
        reportTray();
        endScreen();
        stop();
    }


    /**
     * For Oper 2 the user and posted rows get a column 3 value of 32, which stops j advancing, so
     * the next field shares their position. Traced for Oper 2, rows 1 to 8 get positions 1, 2, 3,
     * 4, 5, 5, 6, 7; for the other reports they get 1 to 8.
     */
    public void initFields() {
        if (Oper == 2) {
            sdef[userF + 1][3] = 32;
            sdef[postedF + 1][3] = 32;
        }

        int j = 1;
        for (int i = 1; i < sdef.length; i++) {
            sdef[i][1] = j;
            // hasbb is set only when column 13 names a Dbase.Fdef row whose column 4 is positive.
            int np = sdef[i][13];
            boolean hasbb = false;
            if (np > 0 && Dbase.Fdef[np][4] > 0)
                hasbb = true;
            Contents.add(new Field(this, Util, i, hasbb, sdef));
            if (sdef[i][3] != 32)
                j++;
        }
    }


    /**
     * Clears every field. For reports 0 to 2 it then fills the user and posting choices and
     * defaults the user to choice 0, the currency to the base currency, and the currency flag to
     * 1, which OkButton reads as AllCurr.
     */
    public void initFields2() {
        for (int i = 0; i < Fcount; i++)
            getField(i).clearField();

        switch (Oper) {
            case 0:
            case 1:
            case 2:
                addUsers();
                setFieldText(Integer.toString(0), userF);


                setFieldText(RCurr, currF);
                setFieldText("1", currF + 1);

                // Posting choices in this order. Choice 1 makes the builders search for value 0
                // and choice 2 for value 1 (posted - 1), while choice 0 instead searches with "1"
                // on column 4. The headings use the same messages for the same choices.
                CurrF = (Field) Contents.elementAt(postedF);
                CurrF.addToChoice(Util.get_msg(248));
                CurrF.addToChoice(Util.get_msg(311));
                CurrF.addToChoice(Util.get_msg(742));
                break;


        }
    }

    /**
     * Makes two passes over the users visible at the current level. The first pass sizes Users;
     * the second fills it and adds each display name as a choice after the message-362 entry, so
     * choice n matches Users[n - 1].
     */
    private void addUsers() {
        CurrF = (Field) Contents.elementAt(userF);
        CurrF.addToChoice(Util.get_msg(362));

        int nu = Util.NumOfUsers;
        int count = 0;
        for (int i = 0; i < nu; i++) {
            int global = Util.getUserIntParam(i, 2);
            if (global <= Util.UserLevel)
                count++;
        }
        Users = new String[count];

        int n = 0;

        for (int i = 0; i < nu; i++) {
            int global = Util.getUserIntParam(i, 2);
            if (global <= Util.UserLevel) {
                Users[n++] = Util.getUserParam(i, 0);
                String us = Util.getUserParam(i, 1);
                // An empty display name ends the method, leaving later Users slots null and their
                // names out of the choice.
                if (us == null || us.equals("")) return;
                CurrF.addToChoice(us.trim());
            }
        }
    }


    /**
     * Only reports 0 and 1 set the user filter; for report 2, byUser keeps its earlier value. With
     * sameUser set, the field is ignored.
     */
    private void sortInput() {
        switch (Oper) {
            case 0:
            case 1:
                if (sameUser) {
                    byUser = true;
                    userCode = Util.User_code;
                    userName = Util.getUserName(userCode);
                    break;
                }
                String us = getFieldText(userF);
                byUser = false;
                userCode = "";
                // Empty or "0" is the entry before the users. Choice "3", for example, selects
                // Users[2].
                if (!us.equals("") && !us.equals("0")) {
                    int in = Util.Str2Int(us) - 1;
                    userCode = Users[in];
                    userName = Util.getUserName(userCode);
                    byUser = true;
                }
                break;
        }
    }


    /**
     * Runs on the report thread between the two Util.wait calls. JJ.CallerO is set only when a
     * builder stored rows, because a builder that finds none returns before setting JJ.RowCount.
     */
    public void endScreen() {
        Util.wait(this, true);

        if (Oper == 0) CashSales();
        else
            if (Oper == 1) GrossCashSales();

            else
                if (Oper == 2) custDetailedRep();

        Util.wait(this, false);
        if (JJ.RowCount > 0)
            JJ.CallerO = this;
        exitScreen(0);
    }

    /**
     * Reads the form into the filter fields and returns without reporting when Util.CodeAbove
     * rejects the date pair. Otherwise it builds JJ and starts the thread. A currency flag other
     * than "1" clears AllCurr.
     */
    public void OkButton() {
        RCurr = getFieldText(currF);
        String today = getFieldText(currF + 1);

        if (today.equals("1"))
            AllCurr = true;
        else AllCurr = false;

        String f = getFieldText(0).trim();
        FDate = Util.setSavedDate(f);
        f = getFieldText(1).trim();
        TDate = Util.setSavedDate(f);

        // FDate and TDate hold the stored forms from Util.setSavedDate; DelPostedCash and
        // unPostCash reuse them.
        if (Util.CodeAbove(FDate, TDate)) return;

        String tcust = getFieldText(carnumF);
        if (!tcust.equals(""))
            carCode = tcust;
        else carCode = "";

        tcust = getFieldText(custF);
        if (!tcust.equals(""))
            custCode = tcust;
        else custCode = "";
        sortInput();



        JJ = new JList(MM, this, 0, 0);
        JJ.JTitle = Util.get_msg(titles[Oper]);
        JJ.Scol = 2;
        // Oper 4 starts without a column layout, as colvals has no entry for it.
        if (Oper == 4) {
            hide();
            start();
            return;
        }

        // Grid widths, headings and record columns come from the layout chosen by Oper. For Oper 2
        // that gives six columns read from record columns 0, 3, 4, 0, 6 and 12.
        int ar = colvals[Oper].length;
        JJ.Grid = new int[ar];
        JJ.Msgs = new int[ar];
        JJ.ColNums = new int[ar];
        for (int i = 0; i < ar; i++) {
            JJ.ColNums[i] = colvals[Oper][i][1];
            JJ.Grid[i] = colvals[Oper][i][2];
            JJ.Msgs[i] = colvals[Oper][i][3];
        }

        // When Mode is above 0, widths and headings are reversed to match getRow, which reverses
        // each row's cells; ColNums keep their order.
        if (Mode > 0) {
            JJ.Grid = Util.rev_int_arr(JJ.Grid);
            JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
        }
        hide();
        start();
    }

    /**
     * Codes 1000 and 1001 are accepted without storing text. Otherwise the text is stored and
     * focus moves to the next editable field. When none follows, temp reaches Fcount and that
     * value goes to selectField.
     */
    public boolean handleEnter(int ifi, int iff, String f) {
        if (ifi == 1000) {
            return true;
        }
        if (ifi == 1001) {
            return true;
        }
        setFieldText(f, ifi, iff);
        int temp = ifi;
        for (temp++; temp < Fcount; temp++) {
            CurrF = (Field) Contents.elementAt(temp);
            if (CurrF.isEditable())
                break;
        }
        selectField(temp);
        return true;
    }


    public void checkJListSt(int si, int ei) {
        AllTypes = true;
    }

    /**
     * Field si is described by sdef row si + 1. When that row's column 13 is 7, the opened list is
     * filtered by the field's Fdef.
     */
    public void checkJListEn(int si, int ei) {
        CurrF = (Field) Contents.elementAt(si);
        if (sdef[si + 1][13] == 7)
            MM.filterAccounts(CurrF.Fdef);
    }


    /**
     * Returns a new vector on each call, so FRows and Rows never share a row object. When Mode is
     * above 0 the order is reversed, so [a, b, c] becomes [c, b, a].
     */
    private Vector getRow(Vector SRows) {
        Vector VV = new Vector();
        int size = SRows.size();
        for (int i = 0; i < size; i++) {
            int iv = i;
            if (Mode > 0) iv = size - i - 1;
            VV.addElement(SRows.elementAt(iv));
        }
        return VV;
    }

    /**
     * Stores val at index k, growing Snums when needed. The builders add rows one at a time, so k
     * is at most the current length. On growth the copy loop leaves j at the old length, which
     * then equals k, and the value lands there.
     */
    private void addtoSnumsArr(int k, int val) {
        if (k < JJ.Snums.length) {
            JJ.Snums[k] = val;
            return;
        }

        int newi[] = new int[k + 1];
        int j;
        for (j = 0; j < JJ.Snums.length; j++) newi[j] = JJ.Snums[j];
        newi[j] = val;
        JJ.Snums = new int[k + 1];
        for (j = 0; j < JJ.Snums.length; j++) JJ.Snums[j] = newi[j];
    }

    /**
     * Same growth rule as addtoSnumsArr, applied to the row colour array: length 3 and k 3 give a
     * new array of 4 with val at index 3.
     */
    private void addtoColsArr(int k, int val) {
        if (k < JJ.Jcolors.length) {
            JJ.Jcolors[k] = val;
            return;
        }

        int newi[] = new int[k + 1];
        int j;
        for (j = 0; j < JJ.Jcolors.length; j++) newi[j] = JJ.Jcolors[j];
        newi[j] = val;
        JJ.Jcolors = new int[k + 1];
        for (j = 0; j < JJ.Jcolors.length; j++) JJ.Jcolors[j] = newi[j];
    }

    /**
     * Loads table 0 into multiRows as a copy, and gives Dbase.SRows a new empty vector so the
     * cache is not the vector later searches fill.
     */
    private boolean getMulti() {
        boolean br = Dbase.FindRec(0, "", 0, 0);
        if (!br) return false;

        multiRows = (Vector) Dbase.SRows.clone();
        Dbase.SRows = new Vector();
        return true;
    }

    /**
     * Finds the row whose trimmed column 0 equals the trimmed type and whose column 2 parses to k,
     * and returns its trimmed column 1, or "" when none matches.
     */
    public String getMultiName(String type, int k) {
        for (int i = 0; i < multiRows.size(); i++) {
            Vector VV = (Vector) multiRows.elementAt(i);
            int n = Util.Str2Int((String) VV.elementAt(2));
            if (((String) VV.elementAt(0)).trim().equals(type.trim())
                    && n == k) {
                return ((String) VV.elementAt(1)).trim();
            }
        }
        return "";
    }

    /**
     * Caches table 49 for getCarName and drops Dbase.SRows.
     */
    private boolean getAllCars() {
        boolean br = Dbase.FindRec(49, "", 0, 0);
        if (!br) return false;

        carRows = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;
        return true;
    }

    /**
     * Compares trimmed column 0 with code as given and returns column 2, or "" when no row
     * matches.
     */
    private String getCarName(String code) {
        for (int i = 0; i < carRows.size(); i++) {
            Vector VV = (Vector) carRows.elementAt(i);
            if (((String) VV.elementAt(0)).trim().equals(code)) {
                return (String) VV.elementAt(2);
            }
        }
        return "";
    }


    /**
     * custRows is cleared first, so a failed search leaves null, which getCustName answers with
     * "".
     */
    private boolean getAllCusts() {
        custRows = null;
        boolean br = Dbase.FindRec(3, "", 0, 0);
        if (!br) return false;

        custRows = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;
        return true;
    }

    private String getCustName(String code) {
        if (custRows == null || code.trim().equals("")) return "";

        for (int i = 0; i < custRows.size(); i++) {
            Vector VV = (Vector) custRows.elementAt(i);
            if (((String) VV.elementAt(0)).trim().equals(code)) {
                return (String) VV.elementAt(1);
            }
        }
        return "";
    }

    /**
     * Builds one list row per type 11 or 12 record of table 50 in the date range that passes the
     * car and customer filters, then adds three total rows. The criteria are parallel arrays: two
     * date bounds, one posting criterion and, with byUser, the user code. Results are sorted on
     * columns 3, 4 and 2.
     */
    private void CashSales() {
        Vector VV, XX;
        String hampb = "";
        int c1 = 0;

        int posted = Util.Str2Int(getFieldText(postedF));

        int noOfCrit = 3;
        if (byUser) noOfCrit++;

        String svals[] = new String[noOfCrit];
        int stypes[] = new int[noOfCrit];
        int scols[] = new int[noOfCrit];

        int sort_cols[] = new int[3];

        int ci = 0;
        svals[ci] = FDate;
        stypes[ci] = 3;
        scols[ci++] = 3;

        svals[ci] = TDate;
        stypes[ci] = 3;
        scols[ci++] = 4;

        if (posted > 0) {
            svals[ci] = Integer.toString(posted - 1);
            stypes[ci] = 7;
            scols[ci++] = 0;
        } else {
            svals[ci] = "1";
            stypes[ci] = 7;
            scols[ci++] = 4;
        }

        if (byUser) {
            svals[ci] = userCode;
            stypes[ci] = 14;
            scols[ci++] = 0;
        }

        sort_cols[0] = 3;
        sort_cols[1] = 4;
        sort_cols[2] = 2;

        // br reflects only getAllCars and the search; a failed customer load leaves custRows null.
        boolean br = getAllCusts();
        br = getAllCars();

        br = br && Dbase.FindMulti(50, scols, svals, stypes, true, sort_cols);

        if (!br) {
            Util.showError(Util.get_umsg(119));
            return;
        }

        // The loop works on a copy of the results, and Dbase.SRows is released.
        XX = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;

        JJ.Rows = new Vector();
        JJ.FRows = new Vector();
        // The index arrays start at length 1; addtoColsArr and addtoSnumsArr grow them row by row.
        JJ.Snums = new int[1];
        JJ.Jcolors = new int[1];
        JJ.Scol = 3;

        Debit = 0;
        Credit = 0;
        TDebit = 0;
        TCredit = 0;

        // MTmax counts all fetched rows, including those the loop skips.
        MTmax = XX.size();

        int cus = 0;
        for (int l = 0; l < XX.size(); l++) {
            VV = (Vector) XX.elementAt(l);
            Vector tt = new Vector();

            String f_date = (String) VV.elementAt(0);
            String type = (String) VV.elementAt(1);
            int nt = Util.Str2Int(type);
            String code = (String) VV.elementAt(2);

            // Only types 11 and 12 count. The car filter applies before progress is updated, and
            // the customer filter after.
            if (!(nt == 11 || nt == 12)) continue;
            String carcode = (String) VV.elementAt(5);
            if (!carCode.equals("") && !carCode.equals(carcode))
                continue;

            MTval = l;

            String custcode = (String) VV.elementAt(15);
            if (!custCode.equals("") && !custCode.equals(custcode))
                continue;

            // Column 12 is read as cr and column 11 as db.
            String as_1 = (String) VV.elementAt(12);
            double cr = Util.getDouble(as_1, Util.Decimals);

            as_1 = (String) VV.elementAt(11);
            double db = Util.getDouble(as_1, Util.Decimals);

            // Type 11 adds and type 12 subtracts, and the T sums take only records with a customer
            // code. For example, type 11 with cr 100, db 20 and a customer, then type 12 with cr
            // 30, db 0 and no customer, leaves Credit 70, Debit 20, TCredit 100 and TDebit 20.
            if (nt == 11) {
                Credit += cr;
                Debit += db;
                if (!custcode.trim().equals("")) {
                    TCredit += cr;
                    TDebit += db;
                }
            } else {
                Credit -= cr;
                Debit -= db;
                if (!custcode.trim().equals("")) {
                    TCredit -= cr;
                    TDebit -= db;
                }
            }
            // Formats each cell by its layout kind. Each nested if-else pairs the inner else with
            // its own if, so the else that follows belongs to the outer chain; adding braces in
            // the wrong place would regroup them. Kind 99 keeps the raw text and records the row
            // colour: 1 for type 12 and 0 for type 11.
            for (int s = 0; s < colvals[Oper].length; s++) {
                as_1 = (String) VV.elementAt(colvals[Oper][s][1]);
                if (colvals[Oper][s][0] == 6) as_1 = Util.getSavedDate(as_1);
                else
                    if (colvals[Oper][s][0] == 91) as_1 = Integer.toString(cus + 1);
                    else

                        if (colvals[Oper][s][0] == 92) as_1 = Util.getUserName(as_1);

                        else
                            if (colvals[Oper][s][0] == 93)
                                if (nt == 11)
                                    as_1 = Util.ConvDouble(cr, Util.Decimals);
                                else
                                    as_1 = Util.ConvDouble(-1d * cr, Util.Decimals);

                            else
                                if (colvals[Oper][s][0] == 94)
                                    if (nt == 11)
                                        as_1 = Util.ConvDouble(db, Util.Decimals);
                                    else
                                        as_1 = Util.ConvDouble(-1d * db, Util.Decimals);

                                else
                                    if (colvals[Oper][s][0] == 95)
                                        if (nt == 11)
                                            as_1 = Util.ConvDouble(cr - db, Util.Decimals);
                                        else
                                            as_1 = Util.ConvDouble(-1d * (cr - db), Util.Decimals);

                                    else
                                        if (colvals[Oper][s][0] == 96)
                                            as_1 = getCarName(carcode);

                                        else
                                            if (colvals[Oper][s][0] == 97) {
                                                double d = Util.getDouble(as_1, Util.Decimals);
                                                if (nt == 11)
                                                    as_1 = Util.ConvDouble(d, Util.Decimals);
                                                else
                                                    as_1 = Util.ConvDouble(-1d * d, Util.Decimals);
                                            } else

                                                if (colvals[Oper][s][0] == 98) {
                                                    int in = Util.Str2Int(as_1);
                                                    if (in == 0)
                                                        as_1 = Util.get_msg(311);
                                                    else
                                                        as_1 = Util.get_msg(742);
                                                } else
                                                    if (colvals[Oper][s][0] == 99)
                                                        if (nt == 12) {
                                                            addtoColsArr(cus, 1);
                                                            addtoSnumsArr(cus, 0);
                                                        } else {
                                                            addtoColsArr(cus, 0);
                                                            addtoSnumsArr(cus, 0);
                                                        }

                                                    else if (colvals[Oper][s][0] == 90)
                                                        as_1 = Util.shapeTimeStr(as_1);

                tt.addElement(as_1);
            }

            // cus counts the rows shown and is the index used for colours and row numbers.
            JJ.FRows.addElement(getRow(tt));
            JJ.Rows.addElement(getRow(tt));
            hampb = (String) VV.elementAt(2);
            cus++;
        }
        XX = new Vector();
        // With no qualifying rows the method returns without headers or drawing, leaving RowCount
        // unset.
        if (cus == 0) return;
        JJ.initHeader(2);
        // Three total rows follow the data, hence cus += 3. With the example above, they show 50,
        // 80 and -30.
        CashTotal(cus);
        cus += 3;
        JJ.RowCount = cus;

        // The heading is the title, the user name (empty without a user filter) and the label of
        // the posting choice.
        String head = Util.get_msg(363) + "/" + userName;

        int poi = Util.Str2Int(getFieldText(postedF));
        if (poi == 1) head += "/" + Util.get_msg(311);
        else
        if (poi == 2) head += "/" + Util.get_msg(742);
        else head += "/" + Util.get_msg(248);

        JJ.setHeader(head, 0);

        head = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
        head += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);
        JJ.setHeader(head, 1);
        if (c1 != 0) JJ.setHeader("", 2);
        JJ.drawList();
    }


    /**
     * Each row has nine cells to match layout 0, with the label in cell 5 and the amount in cell
     * 8. Colours 2, 2 and 1 go to indexes cus, cus + 1 and cus + 2.
     */
    private void CashTotal(int cus) {
        Vector tt = new Vector();
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement(Util.get_msg(69));
        tt.addElement("");
        tt.addElement("");
        // All accepted records: credit minus debit.
        double bal = Credit - Debit;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));

        JJ.FRows.addElement(getRow(tt));
        JJ.Rows.addElement(getRow(tt));
        addtoColsArr(cus++, 2);

        tt = new Vector();
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement(Util.get_msg(593));

        tt.addElement("");
        tt.addElement("");
        // Records with a customer code only.
        bal = TCredit - TDebit;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));

        JJ.FRows.addElement(getRow(tt));
        JJ.Rows.addElement(getRow(tt));
        addtoColsArr(cus++, 2);

        tt = new Vector();
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement(Util.get_msg(88));

        tt.addElement("");
        tt.addElement("");
        // Remainder belonging to records without a customer code.
        bal = Credit - Debit - (TCredit - TDebit);
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));
        JJ.FRows.addElement(getRow(tt));
        JJ.Rows.addElement(getRow(tt));
        addtoColsArr(cus, 1);
    }

    /**
     * Builds one row per date in column 3 from the type 11 and 12 records of the range, plus a
     * grand total row. The grouping below relies on the search's sort on columns 3 and 4 to bring
     * records of a date together. No car or customer filter is applied here.
     */
    private void GrossCashSales() {
        Vector VV, XX;
        String record_date = "";
        int c1 = 0;

        int posted = Util.Str2Int(getFieldText(postedF));

        int noOfCrit = 3;
        if (byUser)
            noOfCrit++;

        String svals[] = new String[noOfCrit];
        int stypes[] = new int[noOfCrit];
        int scols[] = new int[noOfCrit];

        int sort_cols[] = new int[2];

        int ci = 0;
        svals[ci] = FDate;
        stypes[ci] = 3;
        scols[ci++] = 3;

        svals[ci] = TDate;
        stypes[ci] = 3;
        scols[ci++] = 4;

        if (posted > 0) {
            svals[ci] = Integer.toString(posted - 1);
            stypes[ci] = 7;
            scols[ci++] = 0;
        } else {
            svals[ci] = "1";
            stypes[ci] = 7;
            scols[ci++] = 4;
        }

        if (byUser) {
            svals[ci] = userCode;
            stypes[ci] = 14;
            scols[ci++] = 0;
        }

        sort_cols[0] = 3;
        sort_cols[1] = 4;

        boolean br = getAllCusts();
        br = getAllCars();
        br = br && Dbase.FindMulti(50, scols, svals, stypes, true, sort_cols);
        if (!br) {
            Util.showError(Util.get_umsg(119));
            return;
        }

        XX = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;

        JJ.Rows = new Vector();
        JJ.FRows = new Vector();
        JJ.Snums = new int[1];
        JJ.Jcolors = new int[1];

        Cash = 0;
        Debit = 0;
        Credit = 0;
        TCash = 0;
        TDebit = 0;
        TCredit = 0;

        MTmax = XX.size();
        int cus = 0;

        for (int l = 0; l < XX.size(); l++) {
            VV = (Vector) XX.elementAt(l);

            String stype = (String) VV.elementAt(1);
            int nt = Util.Str2Int(stype);

            if (!(nt == 11 || nt == 12)) continue;

            MTval = l;

            String as_1 = (String) VV.elementAt(12);
            double cr = Util.getDouble(as_1, Util.Decimals);

            as_1 = (String) VV.elementAt(11);
            double db = Util.getDouble(as_1, Util.Decimals);

            // A change of date flushes the previous date's sums before the current record is
            // added. For example, date A has type 11 cr 100, db 0 with a customer, then type 11 cr
            // 50, db 10 without one. The first date B record writes row 1 with count 2, 150, 110
            // and 40, then resets the day sums.
            String record_date2 = (String) VV.elementAt(3);
            if (record_date.equals(""))
                record_date = record_date2;
            if (!record_date.equals(record_date2)) {
                addNewLine(record_date, cus++);
                record_date = record_date2;
                Cash = 0;
                Debit = 0;
                Credit = 0;
            }
            // The totals count every record; Cash gets credit minus debit only for records without
            // a customer code.
            String custcode = (String) VV.elementAt(15);
            if (nt == 11) {
                Credit += cr;
                Debit += db;
                TCredit += cr;
                TDebit += db;
                if (custcode.trim().equals("")) {
                    TCash += cr - db;
                    Cash += cr - db;
                }
            } else
            {
                Credit -= cr;
                Debit -= db;
                TCredit -= cr;
                TDebit -= db;
                if (custcode.trim().equals("")) {
                    TCash -= cr - db;
                    Cash -= cr - db;
                }
            }

            Counter++;
        }
        // Flushes the last date, which no date change triggered.
        if (Counter > 0)
            addNewLine(record_date, cus++);
        XX = new Vector();

        if (cus == 0) {
            Util.showError(Util.get_umsg(119));
            return;
        }

        if (c1 != 0) JJ.initHeader(3);
        else    JJ.initHeader(2);

        // Adds one grand total row, whose index is cus before the increment.
        GrossCashTotal(cus++);
        JJ.RowCount = cus;
        String head = Util.get_msg(363) + "/" + userName;

        int poi = Util.Str2Int(getFieldText(postedF));
        if (poi == 1) head += "/" + Util.get_msg(311);
        else
        if (poi == 2) head += "/" + Util.get_msg(742);
        else head += "/" + Util.get_msg(248);

        JJ.setHeader(head, 0);

        head = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
        head += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);
        JJ.setHeader(head, 1);
        if (c1 != 0) JJ.setHeader("", 2);

        JJ.drawList();
    }

    /**
     * The cells are row number, formatted date, record count, credit, credit less cash, and cash;
     * the day's Debit is summed but not shown. The caller resets the day sums, and only Counter is
     * reset here.
     */
    private void addNewLine(String record_date, int cus) {
        Vector tt = new Vector();
        tt.addElement(Integer.toString(cus + 1));
        record_date = Util.getSavedDate(record_date);
        tt.addElement(record_date);
        tt.addElement(Integer.toString(Counter));
        double bal = Credit;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));
        bal = Credit - Cash;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));
        bal = Cash;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));

        JJ.FRows.addElement(getRow(tt));
        JJ.Rows.addElement(getRow(tt));
        addtoColsArr(cus, 0);
        Counter = 0;
    }


    /**
     * Six cells matching layout 1, taken from the T sums across all dates and given colour 2.
     */
    private void GrossCashTotal(int cus) {
        Vector tt = new Vector();
        tt.addElement("");

        tt.addElement(Util.get_msg(69));
        tt.addElement("");

        double bal = TCredit;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));
        bal = TCredit - TCash;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));
        bal = TCash;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));
        JJ.FRows.addElement(getRow(tt));
        JJ.Rows.addElement(getRow(tt));
        addtoColsArr(cus, 2);
    }

    /**
     * Builds detailed rows for the customer in the customer field, plus one total row. The search
     * takes that field value as a type 15 criterion on column 0, and the car filter applies in the
     * loop. User and posting criteria are not used.
     */
    private void custDetailedRep() {
        Vector VV, XX;
        String hampb = "";
        int c1 = 0;

        int noOfCrit = 3;

        String svals[] = new String[noOfCrit];
        int stypes[] = new int[noOfCrit];
        int scols[] = new int[noOfCrit];

        int sort_cols[] = new int[3];

        int ci = 0;
        svals[ci] = FDate;
        stypes[ci] = 3;
        scols[ci++] = 3;

        svals[ci] = TDate;
        stypes[ci] = 3;
        scols[ci++] = 4;

        svals[ci] = getFieldText(custF);
        stypes[ci] = 15;
        scols[ci++] = 0;

        sort_cols[0] = 3;
        sort_cols[1] = 4;
        sort_cols[2] = 2;

        boolean br = getAllCusts();
        br = getAllCars();

        br = br && Dbase.FindMulti(50, scols, svals, stypes, true, sort_cols);

        if (!br) {
            Util.showError(Util.get_umsg(119));
            return;
        }

        XX = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;

        JJ.Rows = new Vector();
        JJ.FRows = new Vector();
        JJ.Snums = new int[1];
        JJ.Jcolors = new int[1];

        JJ.Scol = 3;

        Debit = 0;
        Credit = 0;
        TDebit = 0;
        TCredit = 0;

        MTmax = XX.size();
        int cus = 0;

        for (int l = 0; l < XX.size(); l++) {
            VV = (Vector) XX.elementAt(l);
            Vector tt = new Vector();

            String f_date = (String) VV.elementAt(0);
            String type = (String) VV.elementAt(1);
            int nt = Util.Str2Int(type);
            String code = (String) VV.elementAt(2);

            if (!(nt == 11 || nt == 12)) continue;
            String carcode = (String) VV.elementAt(5);
            if (!carCode.equals("") && !carCode.equals(carcode))
                continue;

            MTval = l;

            String custcode = (String) VV.elementAt(15);

            String as_1 = (String) VV.elementAt(12);
            double cr = Util.getDouble(as_1, Util.Decimals);

            as_1 = (String) VV.elementAt(11);
            double db = Util.getDouble(as_1, Util.Decimals);

            if (nt == 11) {
                Credit += cr;
                Debit += db;
                if (!custcode.trim().equals("")) {
                    TCredit += cr;
                    TDebit += db;
                }
            } else {
                Credit -= cr;
                Debit -= db;
                if (!custcode.trim().equals("")) {
                    TCredit -= cr;
                    TDebit -= db;
                }
            }
            // Same cell formatting as CashSales but without kinds 92 and 98, which layout 2 does
            // not use.
            for (int s = 0; s < colvals[Oper].length; s++) {
                as_1 = (String) VV.elementAt(colvals[Oper][s][1]);
                if (colvals[Oper][s][0] == 6) as_1 = Util.getSavedDate(as_1);
                else
                    if (colvals[Oper][s][0] == 91) as_1 = Integer.toString(cus + 1);
                    else
                        if (colvals[Oper][s][0] == 93)
                            if (nt == 11)
                                as_1 = Util.ConvDouble(cr, Util.Decimals);
                            else
                                as_1 = Util.ConvDouble(-1d * cr, Util.Decimals);

                        else
                            if (colvals[Oper][s][0] == 94)
                                if (nt == 11)
                                    as_1 = Util.ConvDouble(db, Util.Decimals);
                                else
                                    as_1 = Util.ConvDouble(-1d * db, Util.Decimals);

                            else
                                if (colvals[Oper][s][0] == 95)
                                    if (nt == 11)
                                        as_1 = Util.ConvDouble(cr - db, Util.Decimals);
                                    else
                                        as_1 = Util.ConvDouble(-1d * (cr - db), Util.Decimals);

                                else
                                    if (colvals[Oper][s][0] == 96)
                                        as_1 = getCarName(carcode);

                                    else
                                        if (colvals[Oper][s][0] == 97) {
                                            double d = Util.getDouble(as_1, Util.Decimals);
                                            if (nt == 11)
                                                as_1 = Util.ConvDouble(d, Util.Decimals);
                                            else
                                                as_1 = Util.ConvDouble(-1d * d, Util.Decimals);
                                        } else
                                            if (colvals[Oper][s][0] == 99)
                                                if (nt == 12) {
                                                    addtoColsArr(cus, 1);
                                                    addtoSnumsArr(cus, 0);
                                                } else {
                                                    addtoColsArr(cus, 0);
                                                    addtoSnumsArr(cus, 0);
                                                }

                                            else if (colvals[Oper][s][0] == 90)
                                                as_1 = Util.shapeTimeStr(as_1);

                tt.addElement(as_1);
            }

            JJ.FRows.addElement(getRow(tt));
            JJ.Rows.addElement(getRow(tt));
            hampb = (String) VV.elementAt(2);
            cus++;
        }
        XX = new Vector();
        // With no rows the method returns without drawing; otherwise one total row is added.
        if (cus == 0) return;
        JJ.initHeader(2);
        CustTotal(cus);
        cus += 1;
        JJ.RowCount = cus;

        String head;
        // When a customer code was entered and found in table 3, its column 1 from Dbase.Find_msg
        // is appended to the title.
        if (!custCode.equals("") && Dbase.FindRec(3, custCode, 0, 0)) {
            head = Util.get_msg(889);
            head += " : " + Util.get_col(Dbase.Find_msg, 1);
        }

        else
            head = Util.get_msg(889);

        JJ.setHeader(head, 0);

        head = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
        head += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);
        JJ.setHeader(head, 1);
        if (c1 != 0) JJ.setHeader("", 2);

        JJ.drawList();
    }

    /**
     * Six cells for layout 2, with the label in cell 4 and Credit minus Debit in cell 5; colour 2
     * goes to index cus.
     */
    private void CustTotal(int cus) {
        Vector tt = new Vector();
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement("");
        tt.addElement(Util.get_msg(69));
        double bal = Credit - Debit;
        tt.addElement(Util.ConvDouble(bal, Util.Decimals));

        JJ.FRows.addElement(getRow(tt));
        JJ.Rows.addElement(getRow(tt));
        addtoColsArr(cus++, 2);


    }

    /**
     * After confirmation, calls Dbase.DeleteFromTo on table 50 with the FDate to TDate range and
     * "1". FDate and TDate must have been set by OkButton.
     */
    public void DelPostedCash() {
        boolean br = Util.getyesno(Util.get_umsg(209), 0);
        if (!br) return;
        Util.wait(this, true);
        Dbase.DeleteFromTo(50, 0, 0, 3, FDate, TDate, 7, "1");

        Util.wait(this, false);
    }

    /**
     * Finds table 50 records in the FDate to TDate range with a type 14 criterion of "1" on column
     * 0, and asks for confirmation. It then writes "0" into column 7 of each record, keyed on the
     * record's column 0, its type and its number plus one.
     */
    public void unPostCash() {
        Vector XX;

        String svals[] = new String[3];
        int stypes[] = new int[3];
        int scols[] = new int[3];
        int ci = 0;

        svals[ci] = FDate;
        stypes[ci] = 3;
        scols[ci++] = 3;

        svals[ci] = TDate;
        stypes[ci] = 3;
        scols[ci++] = 4;

        svals[ci] = "1";
        stypes[ci] = 14;
        scols[ci++] = 0;

        // If nothing is found, XX stays null and the error is shown before any question is asked.
        boolean br = Dbase.FindMulti(50, scols, svals, stypes, true, false);
        XX = null;
        if (br)
            XX = (Vector) Dbase.SRows.clone();
        if (XX == null) {
            Util.showError(Util.get_umsg(119));
            return;
        }

        Dbase.SRows = null;

        br = Util.getyesno(Util.get_umsg(209), 0);
        if (!br) return;
        Util.wait(this, true);

        String value;
        svals = new String[2];
        scols = new int[2];

        // svals and scols are reused for each record, and both slots are rewritten on every pass.
        for (int l = 0; l < XX.size(); l++) {
            Vector VV = (Vector) XX.elementAt(l);
            scols[0] = 0;
            svals[0] = (String) VV.elementAt(0);
            String st = (String) VV.elementAt(1);
            int nt = Util.Str2Int(st);
            String sn = (String) VV.elementAt(2);
            int num = Util.Str2Int(sn);

            value = Integer.toString(0);
            scols[1] = 7;
            svals[1] = value.trim();

            Dbase.UpdateRec(50, svals, scols, nt, num + 1);
        }
        Util.wait(this, false);
    }
}

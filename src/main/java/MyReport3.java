/*
 * Builds a report screen: the user picks dates, a code range, a currency, a salesman, a user, a
 * posting status and a classification, and the chosen report runs in the background. The
 * constructor's oper value picks one of eight jobs. Some build a table in the JList JJ. The others
 * delete or un-post records. The constructor sizes and lays out the fields from sdef in initFields
 * and fills defaults in initFields2. OkButton reads the inputs, sets JJ's columns from colvals,
 * hides the screen and starts a thread. The thread's run adds a tray icon, calls endScreen to run
 * the report, then stops; report methods share running totals and the MTval/MTmax progress values
 * with the tray menu.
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
 * Fields, Contents, Dbase, Util, MM and Mode are not declared here and come from Screen or MyDefs.
 * Runnable lets endScreen run on its own thread while the tray icon stays responsive.
 */
public class MyReport3 extends Screen implements Runnable,MyDefs {

  /**
   * A new Thread is created on each start call, so an older reference is simply replaced.
   */
  Thread thread;


 /**
  * Field indexes as used by getFieldText, setFieldText and Contents; field index n is built from
  * sdef row n+1, because initFields adds sdef[i] at position i-1.
  */
 final int fcodeFld=2;
 final int catsFld=4;
 final int scommFld=6;
 final int rcommFld=7;
 final int smanFld=9;
 final int userFld=10;
 final int currFld=11;
 final int postFld=13;
 final int tabnumF=14;
 final int classF=15;

 /**
  * Title message number for each Oper value, used for the window, the tray tooltip and the JList
  * title.
  */
 final int[] titles = {354,363,452,254,588,588,363,0};

 /**
  * Report selector after the constructor has removed the 100 offset; endScreen dispatches on it.
  */
 int Oper;
 /**
  * Number of rows merged into the current day line by GrossCashSales; addNewLine prints it and
  * resets it to zero.
  */
 int Counter=0;
 /**
  * Category filter taken from the category choice: 0 keeps every customer, k keeps customers whose
  * stored category is k-1.
  */
 int Pcat=0;

 /**
  * Row 0 holds screen-wide values (its [1] becomes Tsize), and each row after it describes one
  * field. initFields rewrites [1] with the screen row, uses [3]==32 to keep a field off the row
  * count, and passes [13] through MM.checkSdef as an index into Dbase.Fdef. [2] sets the length of
  * the 'Z' fill in initFields2.
  */
 int [][] sdef = { {39,16,0,150,150,177,177,177},
                   {10,1,10,6,157,0,0,1,0,0,0,0,0,5},
                   {10,2,10,6,158,0,0,1,0,0,0,0,0,1},
                   {10,3,6,9,159,1,0,1,0,0,0,0,0,5},
                   {10,4,6,9,160,1,0,1,0,0,0,0,0,5},
                   {10,5,15,21,290,0,0,1,0,0,0,0,0,0},
                   {10,6,9,14,419,0,0,0,0,2,0,0,0,0},
                   {12,7,5,4,395,0,0,1,0,0,0,0,0,0},
                   {12,8,5,4,903,0,0,1,0,0,0,0,0,0},
                   {12,9,5,4,904,0,0,1,0,0,0,0,0,0},
                   {10,10,15,21,353,0,0,1,0,0,0,0,0,0},
                   {10,11,15,21,361,0,0,1,0,0,0,0,0,0},
                   {10,12,3,9,8,0,0,1,0,0,0,0,0,9},
                   {19,13,3,20,161,0,0,1,0,0,0,0,0,0},
                   {10,14,15,21,249,0,0,1,0,0,0,0,0,0},
                   {10,15,5,12,831,0,0,0,0,0,0,0,0,0},
                   {10,16,5,32,3,0,0,0,0,0,0,0,0,1004},
                   {17,16,18,32,0,0,1,0,0,0,0,0,0,0}
                 };


 /**
  * One column list per Oper, each entry {kind, source column of the data row, grid width, header
  * message}. Kind 0 copies the value, 6 reformats a date and 90 to 100 trigger per-report
  * handling. The lists for Oper 4, 5 and 7 are empty because those jobs build no table, and Oper 2
  * gets its columns from prepareCrate.
  */
 int [][][] colvals =  {  {   {91,0,6,62},{6,3,11,74}, {0,0,8,87}, {99,1,14,170},
                              {92,4,25,2},{95,5,12,43}, {93,0,12,355},{94,0,12,903},
                              {96,0,12,904}},
                          {    {91,0,6,62},{6,3,10,74}, {90,4,8,295}, {99,0,10,87},
                               {92,15,13,361}, {96,22,20,2}, {0,5,7,10},{98,14,8,30},
                               {97,7,6,29},{93,10,10,43},{100,21,7,864},{94,9,7,68},{95,10,10,420}},
                          {    {6,4,12,74},{0,0,8,87}},
                          {    {96,0,5,62},{0,0,8,87},{6,3,11,74},{0,9,8,295},
                               {93,5,12,434},{94,5,12,435},{0,4,5,8}, {95,6,9,66},
                               {92,8,15,361}  },
                          {},
                          {},
                          {    {0,0,7,62},{0,0,12,74},{0,0,9,522},
                              {0,0,12,43},{100,21,7,864},{0,0,10,68},
                              {0,0,12,420},{0,0,12,593},{0,0,12,88}  },
                          {}
                        };

  /**
   * Created fresh by each OkButton call. endScreen reads its RowCount after the report, so it must
   * not be null when the thread runs.
   */
  JList JJ=null;

  /**
   * The code range and date range read in OkButton. The dates go through Util.setSavedDate so that
   * CodeAbove and the queries compare them in the stored form.
   */
  String FCode,TCode,FDate,TDate;
  String smanCode="",smanName="";
  String userCode="",userName="";
  String[] Codes;     // Currencies in rates report
  String RCurr;       // report currency
  String[] Users;     // Users in combo field of report screen
  String classCode="", className="",custClass="";

  /**
   * Commission percentages read from fields 6, 7 and 8 by sortInput; e.g. 2.5 means 2.5 % of the
   * amount.
   */
  double Pcent1,Pcent2,Pcent3;
  double Credit,Debit,Balance;  // commission or sales,debits,credits
  /**
   * Overwritten with Util.MyProj.CRsign in the constructor.
   */
  double CRsign=-1;
  double TCredit,TDebit; // total commissions or sales, debits, credits in main currency

  /**
   * Per-report or per-day sums; the T forms hold the grand totals, or the posted-only part in
   * CashSales.
   */
  double Cash,TCash;
  double Service,TService;

  double chDebit,chTDebit;  // cheques

  /**
   * Filter switches set by sortInput and OkButton. sameUser is set only by the constructor's 100
   * offset, and it forces byUser on in sortInput.
   */
  boolean bySman = false,byUser = false,AllCurr = true,sameUser = false;
  boolean showDets = true;

  /**
   * Snapshots cloned from Dbase.SRows by the lookup helpers, so that later lookups through Dbase
   * do not change rows still being read.
   */
  Vector TRrows,TRcodes,AccRows,multiRows,VCHrows,stkRows,custRows;
  Vector vnoteRows = null;

  /**
   * Set only when the platform supports a tray; endReport and stop test sysTray for null before
   * removing the icon.
   */
  SystemTray sysTray;
  TrayIcon trayIcon;

  /**
   * An oper of 100 or more means the same report limited to the logged-in user, e.g. 101 gives
   * Oper 1 with sameUser true.
   */
  public MyReport3(MyMenu menu,int oper) {
    super(menu);

    if(oper >= 100) {
      oper -= 100;
      sameUser = true;
    }

    // Oper must be set before initFields and the title lookup, because both index tables by it.
    Oper = oper;

    HHtype=1;
    Tsize = sdef[0][1];

    FNcolor = Util.MyProj.Fcolor1;
    BKcolor = Util.MyProj.Bcolor2;

    // initFields has to add the Field objects to Contents before showScreen and before initFields2
    // fills them.
    initScreen(Util);
    initFields();
    showScreen(0);

    setTitle(Util.get_msg(titles[Oper]));

    CRsign = Util.MyProj.CRsign;
    // RCurr must hold the base currency before initFields2, which writes it into the currency
    // field.
    RCurr = Util.MyProj.BaseCurr;


    initFields2();

    // Zero the shared totals so the running sums start clean for the single report this screen
    // produces.
    Balance = 0;
    Credit = Debit = 0;
    TCredit = TDebit = 0;

    chTDebit = chDebit = 0;

  } // constructor

    /**
     * Progress counters: MTmax is the number of fetched rows, and MTval is the index of the last
     * row a report loop accepted.
     */
    int MTmax = 0;
    int MTval = 0;

    /**
     * Adds a tray icon with a two-item menu so the user can check progress or end the job while
     * the screen is hidden. The listeners run on the AWT event thread, so they read MTval and
     * MTmax while the report thread is still writing them.
     */
    public void reportTray() {
        Object obj = null;
        String title = Util.get_msg(titles[Oper]);
        int scsize = 16;
        // The image is loaded and scaled to 16x16 pixels before the tray-support check; if it
        // cannot be loaded, the icon is built with a null image.
        Image image = Util.geturlimage("b_report.jpg", new Frame() );

        if(image != null) {
            image = image.getScaledInstance(scsize, scsize, Image.SCALE_DEFAULT);
        }
        // Without tray support, sysTray stays null and the report runs with no progress menu.
        if (!SystemTray.isSupported()) return;
        sysTray = SystemTray.getSystemTray();
        PopupMenu menu = new PopupMenu();

        if(image != null) {
          trayIcon = new TrayIcon(image,title,menu);
        } else {
            trayIcon = new TrayIcon(null,title,menu);
        }

        MenuItem item=new MenuItem("Show Progress");
        item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           showProgress();
        }
        });
        menu.add(item);

        item=new MenuItem("Exit  Report");
        item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           endReport();
        }
        });
        menu.add(item);

        // A failure to add the icon is only logged, and the report still runs.
        try {
            sysTray.add(trayIcon);
        } catch (AWTException e) {
            System.err.println("Can't add to tray");
        }

    }

    /**
     * Percent done is MTval*100/MTmax rounded to no decimals; e.g. MTval 50 of MTmax 200 shows
     * "<<< 25% >>>".
     */
    public void showProgress() {
        double perc = MTval*100.0 / MTmax;
        String text = Util.ConvDouble(perc,0);

        trayIcon.displayMessage("","<<< "+text+"% >>>",TrayIcon.MessageType.INFO);
    }

    /**
     * Removes the tray icon, then interrupts the report thread through stop.
     */
    public void endReport() {
        if (sysTray!=null) sysTray.remove(trayIcon);
        stop();
    }


  public void start() { thread = new Thread(this); thread.start(); }
  /**
   * Also called by run when the work is done, so the thread interrupts itself after removing the
   * icon.
   */
  public void stop() { if (sysTray!=null) sysTray.remove(trayIcon); thread.interrupt(); }

  /**
   * The icon goes up first so that progress can be asked for while endScreen runs the report.
   */
  @Override
  public void run() {             // non interactive
     reportTray();
     endScreen();
     stop();
  }

  /**
   * Decides which fields appear for the current Oper and gives every visible field its screen row.
   * Hiding works by setting sdef[i][3] to 32, and the later row loop skips such fields when
   * counting rows. The order matters: a range loop may hide fields that a later line shows again.
   */
  public void initFields() {
    // Each lookup index in column 13 is first passed through MM.checkSdef, before the
    // Oper-specific overrides below.
    for(int i=1;i<sdef.length;i++) {
      sdef[i][13] = MM.checkSdef(sdef[i][13]);
    }

    // The second sdef row gets lookup 1 for Oper 1, 3 and 7 and lookup 5 for the others.
    if(Oper==1 || Oper==3 || Oper==7) sdef[1][13] = 1;
    else sdef[1][13] = 5;

    // Whether the classification field (sdef[15]) is shown depends on both the program number and
    // the report.
    if(Util.ProgNum==15 && (Oper==1 || Oper==6)) sdef[15][3] = 1;
    else sdef[15][3] = 32;

    if(Oper==1 || Oper==6) {
      sdef[16][3] = 9;
      sdef[17][3] = 12;
      if(Util.ProgNum==15) sdef[16][13] = 55;
    }

    if(Oper == 0) { // commissions report
      sdef[11][3] = sdef[14][3] = 32;
      sdef[16][3] = 9;
      sdef[16][4] = 14;
      sdef[17][3] = 12;
      sdef[16][13] = 52;
    } else if(Oper==1 || Oper==6) { // cash sales report or gross cash sales
      // Hides sdef rows 3 to 10. Rows 3 and 4 (the code range) are shown again at 241 with a new
      // lookup and width.
      for(int i=2;i<10;i++) sdef[i+1][3] = 32;
      // The salesman field (sdef[10]) is shown only when the salesman lookup finds rows; the same
      // lookup fills its choices in initFields2.
      if(!Dbase.FindRec(0,"",8,0))
         sdef[10][3] = 32;
      else sdef[10][3] = 21;

      sdef[12][3] = sdef[13][3] = 32;
      sdef[14][3] = 21;

      sdef[3][13] = sdef[4][13] = 3;
      sdef[3][3] = sdef[4][3] = 9;
      // The code fields take their width from Dbase.Fdef[3][6], so they match the stored code
      // length.
      sdef[3][2] = sdef[4][2] = Dbase.Fdef[3][6];
    } else if(Oper == 2) {
      // For the rate-history report every field after the two dates is hidden (rows 3 to 17).
      for(int i=2;i<sdef.length-1;i++) sdef[i+1][3] = 32;
      sdef[12][3] = sdef[13][3] = sdef[14][3] = 32;
    } else if(Oper == 3) {
      // The exchange report keeps the dates, user, currency and the posting field (sdef[14])
      // visible.
      for(int i=2;i<10;i++) sdef[i+1][3] = 32;
      sdef[14][3] = 21;
    } else if(Oper==4 || Oper==5 || Oper==7) {
      for(int i=2;i<sdef.length-1;i++) sdef[i+1][3] = 32;
      sdef[12][3] = sdef[13][3] = sdef[14][3] = 32;
    }

    // With sameUser the user chooser is hidden, because sortInput uses the logged-in user.
    if(sameUser) sdef[11][3] = 32;

    // Row counter for layout; it only advances after a visible field.
    int xcurr = 1;  // current screen row
                               // Put In Fields
    for(int i=1;i<sdef.length;i++) {
       sdef[i][1] = xcurr;

       int FF = sdef[i][13];
       // A field gets a lookup button only when its column 13 names a Dbase.Fdef entry whose [4]
       // is positive; 0 means no lookup.
       boolean LU=((FF>0)?(Dbase.Fdef[FF][4]>0):(false));

       Contents.add(new Field(this,Util,i,LU,sdef));

       // The field for sdef[16] (index classF) does not advance the row, so the field from
       // sdef[17] that shows the class name sits beside the class code.
       if(sdef[i][3] != 32 && (i-1) != classF) xcurr++;
    }

  }

  /**
   * Clears every field, then fills default values and choice lists for the current Oper. Oper 2,
   * 4, 5 and 7 get no defaults beyond the clear.
   */
  public void initFields2() {       // Default Values
    String st,charStr;

    for(int j=0;j<Fcount;j++)  getField(j).clearField();

    switch(Oper) {
      case 0 :   // commissions report

        int FF = 3;

        // Fills the "to code" field with 'Z's as wide as the code (e.g. width 6 gives "ZZZZZZ") so
        // the default range covers all codes.
        charStr = Util.fillString('Z',sdef[FF][2]);
        setFieldText(charStr,FF);

        // The three percentage fields start at zero, which sortInput reads back into
        // Pcent1..Pcent3.
        setFieldText("0.0",6);
        setFieldText("0.0",7);
        setFieldText("0.0",8);

        // The salesman choice starts with a header entry, followed by each salesman name from the
        // lookup. sortInput subtracts 1 from the chosen index to get back to the lookup row; e.g.
        // choice 3 gives SRows[2].
        CurrF = (Field)Contents.elementAt(9);
        CurrF.addToChoice(Util.get_msg(358));
        if(Dbase.FindRec(0,"",8,0)) {
          for(int i=0;i<Dbase.SRows.size();i++){
            st = (String)((Vector)Dbase.SRows.elementAt(i)).elementAt(1);
            CurrF.addToChoice(st.trim());
          }
        }

        setFieldText(RCurr,11);
        // "1" in field 12 makes OkButton set AllCurr to true.
        setFieldText("1",12);

        // The category choice starts with a header entry, followed by the categories found under
        // keys 1 to 5. The loop stops at the first key that is missing, and that return also skips
        // the break below.
        CurrF = (Field)Contents.elementAt(4);
        CurrF.addToChoice(Util.get_msg(753));

        for(int i=0;i<5;i++) {
          st = Integer.toString(i+1);
          if(!Dbase.FindRec(17,st,0,i+1)) return;
          CurrF.addToChoice(Util.get_col(Dbase.Find_msg,3));
        }

        break;

      case 1 :  case 6:  // cash sales report or gross cash sales report

        // Fills the user choice and the Users array, whose positions match the choice entries
        // minus one.
        addUsers();                    // 10 : user field

        st = Integer.toString(0);
        // "0" selects the first entry, which sortInput treats as no user filter.
        setFieldText(st,10);

        CurrF = (Field)Contents.elementAt(9);
        CurrF.addToChoice(Util.get_msg(358));
        if(Dbase.FindRec(0,"",8,0)) {
          for(int i=0;i<Dbase.SRows.size();i++){
            st = (String)((Vector)Dbase.SRows.elementAt(i)).elementAt(1);
            CurrF.addToChoice(st.trim());
          }
        }

        setFieldText(RCurr,11);  // Base Currency

        if(Oper != 3) setFieldText("1",12);

        // The posting choice gets three entries for these reports. CashSales maps a selection
        // POSTT greater than 0 to the query value POSTT-1 and uses a different test for 0.
        CurrF = (Field)Contents.elementAt(13);

        if(Oper==1 || Oper == 6) {
          CurrF.addToChoice(Util.get_msg(248));
        }
        CurrF.addToChoice(Util.get_msg(311));
        CurrF.addToChoice(Util.get_msg(742));

        charStr = Util.fillString('Z',sdef[4][2]);
        setFieldText(charStr,3);

        break;
        // The exchange report gets the same user and currency defaults, but only two posting
        // entries and no salesman choices. Its selected value is later passed unchanged to the
        // query as the record status.
        case 3:
            addUsers();                    // 10 : user field

            st = Integer.toString(0);
            setFieldText(st,10);

            setFieldText(RCurr,11);  // Base Currency

            if(Oper != 3) setFieldText("1",12);

            CurrF = (Field)Contents.elementAt(13);

            if(Oper==1 || Oper == 6) {
              CurrF.addToChoice(Util.get_msg(248));
            }
            CurrF.addToChoice(Util.get_msg(311));
            CurrF.addToChoice(Util.get_msg(742));

        break;
    }
  }

  /**
   * Two passes over the users: the first counts those whose level (parameter 2) is at or below the
   * current user's level, the second fills Users with their codes and adds their names to the
   * choice. E.g. levels 1, 5 and 2 with UserLevel 2 give two entries. Filling stops at the first
   * null or empty name.
   */
  private void addUsers() {
    CurrF = (Field)Contents.elementAt(userFld);

    CurrF.addToChoice(Util.get_msg(362));
    int ucnt = Util.NumOfUsers;
    int vis = 0;

    for(int i=0;i<ucnt;i++) {
      if(Util.getUserIntParam(i,2) <= Util.UserLevel) vis++;
    }

    Users = new String[vis];
    vis = 0;
    for(int i=0;i<ucnt;i++) {
      if(Util.getUserIntParam(i,2) <= Util.UserLevel) {
        Users[vis] = Util.getUserParam(i,0);
        vis++;

        String uname = Util.getUserParam(i,1);
        if(uname == null || uname.equals("")) return;

        CurrF.addToChoice(uname.trim());
      }
    }

  }

  /**
   * Turns the selected choice entries into the filter fields used by the report methods; it must
   * run after the fields are read in OkButton and before the thread starts.
   */
  private void sortInput() {
    int st;
    String fstr;

    switch(Oper) {
      case 0 :           // commissions report

        Pcent1 = Util.getDouble(getFieldText(6),Util.Decimals);
        Pcent2 = Util.getDouble(getFieldText(7),Util.Decimals);
        Pcent3 = Util.getDouble(getFieldText(8),Util.Decimals);

        bySman = false;
        smanCode = "";

        fstr = getFieldText(smanFld);

        if(!fstr.equals("") && !fstr.equals("0")) {
          // The salesman choice index is converted to a zero-based row of the salesman lookup
          // result.
          st = Util.Str2Int(fstr) - 1;
          if(Dbase.FindRec(0,"",8,0)) {
            Vector SS=(Vector)Dbase.SRows.elementAt(st);
            smanCode = (String)SS.elementAt(0);
            smanName = (String)SS.elementAt(1);
            bySman = true;
          }
          smanCode = smanCode.trim();
          smanName = smanName.trim();

        }

        // Category choice index, compared later with the customer's category plus one.
        fstr = getFieldText(catsFld).trim();
        Pcat = Util.Str2Int(fstr);

        // The class code is taken from the field and the class name from the field next to it.
        classCode = getFieldText(classF);     // customer classification
        className = getFieldText(classF+1);

        break;

      case 1:  case 6:// cash sales report or gross cash sales report

        // In the restricted mode the user filter is always the logged-in user, whatever the hidden
        // chooser holds.
        if(sameUser) {
          byUser = true;
          userCode = Util.User_code;
          userName = Util.getUserName(userCode);
        }
         else {
           fstr = getFieldText(userFld);
           byUser = false;
           userCode = "";

           if(!fstr.equals("") && !fstr.equals("0")) {
             st = Util.Str2Int(fstr) - 1;
             // Choice entry k maps to Users[k-1], which addUsers filled in the same order as the
             // names.
             userCode = Users[st];
             userName = Util.getUserName(userCode);
             byUser = true;
           }
        }

        bySman = false;
        smanCode = "";

        fstr = getFieldText(smanFld);

        if(!fstr.equals("") && !fstr.equals("0")) {
          st = Util.Str2Int(fstr) - 1;
          if(Dbase.FindRec(0,"",8,0)) {
            Vector SS=(Vector)Dbase.SRows.elementAt(st);
            smanCode = (String)SS.elementAt(0);
            smanName = (String)SS.elementAt(1);
            bySman = true;
          }
          smanCode = smanCode.trim();
          smanName = smanName.trim();
        }

        classCode = getFieldText(classF);     // item classification
        className = getFieldText(classF+1);

        break;

      case 3 :  //  exchange report

        if(sameUser) {
          byUser = true;
          userCode = Util.User_code;
          userName = Util.getUserName(userCode);
        }
         else {
           fstr = getFieldText(userFld).trim();
           byUser = false;
           userCode = "";

           if(!fstr.equals("") && !fstr.equals("0")) {
             st = Util.Str2Int(fstr) - 1;
             userCode = Users[st];
             userName = Util.getUserName(userCode);
             byUser = true;
           }
        }
    }


  }

  /**
   * Runs on the report thread, between the wait cursor on and off, and dispatches on Oper to the
   * job that builds or changes data.
   */
  public void endScreen() {
    Util.wait(this,true);
    if(Oper==0) CommReport();
    else if(Oper==1) CashSales();
    else if(Oper==2) CurrRatesRep();
    else if(Oper==3) exchangeRep();
    else if(Oper==4) DelPostedXch();
    else if(Oper==5) DelPostedCash();
    else if(Oper==6) GrossCashSales();
    else if(Oper==7) unPostCash();

    Util.wait(this,false);

    // JJ gets this screen as its caller only when rows were produced; JJ was created by OkButton
    // before the thread was started.
    if(JJ.RowCount > 0) JJ.CallerO = this;
    exitScreen(0);
  }

  /**
   * Reads and checks the inputs, prepares JJ and then starts the report thread. If the code or
   * date range is reversed it returns, and the screen stays open.
   */
  @Override
  public void OkButton() {
    String fstr;

    FCode = fstr = getFieldText(fcodeFld).trim();

    TCode = fstr = getFieldText(3).trim();

    if(Util.CodeAbove(FCode,TCode))  return;

    RCurr = getFieldText(currFld);

    // AllCurr is true only when field 12 reads exactly "1".
    fstr = getFieldText(12);
    AllCurr = (fstr.equals("1"));

    fstr = getFieldText(0).trim();
    FDate = Util.setSavedDate(fstr);

    fstr = getFieldText(1).trim();
    TDate = Util.setSavedDate(fstr);

    if(Util.CodeAbove(FDate,TDate)) return;

    sortInput();

    // A new JList is made for every run, and its default sort column is the code field.
    JJ = new JList(MM,this,0,0);
    JJ.JTitle = Util.get_msg(titles[Oper]);
    JJ.Scol = fcodeFld;

    // The rate report's columns depend on how many currencies exist, so prepareCrate builds them
    // and starts the thread itself.
    if(Oper == 2) {  // exchange rates report
      prepareCrate();
      return;
    }
    else if(Oper==4 || Oper==5 || Oper==7) {
        hide();
        start();
        return;
    }


    // Copies the chosen colvals list into JJ: [1] gives the source column, [2] the width and [3]
    // the header message.
    int LL =colvals[Oper].length;

    JJ.Grid = new int[LL];
    JJ.Msgs = new int[LL];
    JJ.ColNums = new int[LL];

    for(int i=0;i<LL;i++) {
      JJ.ColNums[i] = colvals[Oper][i][1];
      JJ.Grid[i] = colvals[Oper][i][2];
      JJ.Msgs[i] = colvals[Oper][i][3];
    }

    // In right-to-left mode only widths and headers are reversed; row values are reversed later by
    // getRow, or by exchangeRep's reversed index.
    if(Mode > 0) {        // right-to-left layout
       JJ.Grid = Util.rev_int_arr(JJ.Grid);
       JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
    }

    hide();
    start();

  }

  @Override
  public boolean handleEnter(int ind,int x,String s) {

    if(ind==1000) {
      return true;
    } else if(ind==1001) {
      return true;
    }

    else if(ind == classF) {   // classification codes
         int curDB;
         // The table for the class lookup depends on the report and the program: 2 for
         // commissions, otherwise 5 when ProgNum is 15 and 4 for the rest.
         if(Oper==0) curDB = 2;
         else {

           if(Util.ProgNum==15) curDB = 5;
           else curDB = 4;
         }

         if(!s.equals("") && Dbase.FindRec(curDB,s,0,0)) {
           setFieldText(Util.get_col(Dbase.Find_msg,1),ind+1);
         } else setFieldText("",ind+1);
    }

    setFieldText(s,ind,x);

    int nextInd;
    // Locked fields are skipped; if none is left, nextInd ends at Fcount.
    for(nextInd=ind+1;nextInd<Fcount;nextInd++) {
      CurrF=(Field)Contents.elementAt(nextInd);
      if(CurrF.isEditable()) break;    // skips locked fields
    }

    selectField(nextInd);

    return true;
  }

  @Override
  public void checkJListSt(int ind,int x) {
    // The list for the classification field is opened with AllTypes false; every other field opens
    // it with AllTypes true.
    if(ind == classF) AllTypes = false;       // select class
    else AllTypes = true;
  }

  @Override
  public void checkJListEn(int ind,int x) {    // filter by "Type of Accounts"
    CurrF=(Field)Contents.elementAt(ind);

    // Fields whose lookup index is 7 have their list filtered by MM.filterAccounts.
    if(sdef[ind+1][13]==7) MM.filterAccounts(CurrF.Fdef);
  }

  /**
   * Returns a copy of the row, reversed when Mode is positive; e.g. [a,b,c] becomes [c,b,a]. A
   * fresh Vector is returned each time, so FRows and Rows never share one.
   */
  private Vector getRow(Vector Row) {        // reverses column order in right-to-left mode
    Vector rr = new Vector();
    for(int i=0;i<Row.size();i++) {
      int l;
      if(Mode > 0) l = Row.size()-i-1;
      else l = i;
      rr.addElement(Row.elementAt(l));
    }
    return rr;
  }

  /**
   * Stores a screen number for row x, growing JJ.Snums by copying when x is past its end. The
   * reports call it with row indexes in increasing order, so the array grows one slot at a time;
   * e.g. length 1 and x 1 gives length 2 with sc at [1].
   */
  private void addtoSnumsArr(int x,int sc) {
    if(x < JJ.Snums.length) {
      JJ.Snums[x] = sc;
      return;
    }

    int[] ds = new int[x+1];

    int i;
    for(i=0;i<JJ.Snums.length;i++) ds[i] = JJ.Snums[i];
    ds[i] = sc;

    JJ.Snums = new int[x+1];
    for(i=0;i<JJ.Snums.length;i++) JJ.Snums[i] = ds[i];
  }

  /**
   * Same growth rule as addtoSnumsArr, applied to the row colours in JJ.Jcolors.
   */
  private void addtoColsArr(int x,int sc) {
    if(x < JJ.Jcolors.length) {
      JJ.Jcolors[x] = sc;
      return;
    }

    int[] ds = new int[x+1];

    int i;
    for(i=0;i<JJ.Jcolors.length;i++) ds[i] = JJ.Jcolors[i];
    ds[i] = sc;

    JJ.Jcolors = new int[x+1];
    for(i=0;i<JJ.Jcolors.length;i++) JJ.Jcolors[i] = ds[i];
  }

//*******************************************   DATA LOOKUPS *************************

    private boolean getAccounts() {
      // Fetches the accounts whose codes lie in the screen's code range from table 1 into AccRows.
      // It reports false when the query fails or returns no rows.
      int LL = 2;
      String[] RecVals = new String[LL];
      int[] RecOps = new int[LL];
      int[] ReFlds = new int[LL];

      RecVals[0] = getFieldText(2);
      RecOps[0] = 0;
      ReFlds[0] = 3;    // start code

      RecVals[1] = getFieldText(3);
      RecOps[1] = 0;
      ReFlds[1] = 4;    // finish code

      if(!Dbase.FindMulti(1,ReFlds,RecVals,RecOps,true,false,-1))
              return false;

      AccRows = (Vector)Dbase.SRows.clone();
      // Dbase.SRows is replaced after cloning so the snapshot stands alone.
      Dbase.SRows = new Vector();

      if(AccRows.size() < 1) return false;
      return true;
    }

    /**
     * Linear search of AccRows by trimmed code; returns the row index or -1.
     */
    private int getAccount(String FCODE) {
        int roff = -1;
        for(int i = 0;i<AccRows.size();i++) {
            Vector Row = (Vector)AccRows.elementAt(i);
            String ACode = ((String)Row.elementAt(0)).trim();
            if(ACode.equals(FCODE)) return i;
        }
        return roff;
    }
//--------------------------------------------------------------------------------

    private boolean XgetAllTrans(boolean Type) {
      // With Type true the query uses only the code range; with Type false it also limits the
      // dates, so the arrays hold 2 or 4 conditions.
      int st;

      if(Type) st = 2;
      else st = 4;

      String[] RecVals = new String[st];
      int[] RecOps = new int[st];
      int[] ReFlds = new int[st];

      // InFields lists the fields the query result is ordered by; getAllTrans uses the same order.
      int[] InFields = new int[5];   // fields order

      RecVals[0] = getFieldText(2);
      RecOps[0] = 4;
      ReFlds[0] = 3;    // start code

      RecVals[1] = getFieldText(3);
      RecOps[1] = 4;
      ReFlds[1] = 4;    // finish code

      if(!Type) {

       RecVals[2] = Util.setSavedDate(getFieldText(0));
       RecOps[2] = 3;
       ReFlds[2] = 3;    // start date

       RecVals[3] = Util.setSavedDate(getFieldText(1));
       RecOps[3] = 3;
       ReFlds[3] = 4;    // finish date
      }
      InFields[0]=3;
      InFields[1]=10;
      InFields[2]=0;
      InFields[3]=1;
      InFields[4]=2;

      if(!Dbase.FindMulti(12,ReFlds,RecVals,RecOps,true,InFields))
              return false;

      TRrows = (Vector)Dbase.SRows.clone();

      Dbase.SRows = null;
      return true;
    }

    private boolean getAllTrans() {  // date diapason only
      // Fetches the transaction rows of table 12 in the date range only. The caller applies the
      // code and customer filters itself, using the code (column 0) and type (column 1) of the
      // document on each row.
      int st = 2;

      String[] RecVals = new String[st];
      int[] RecOps = new int[st];
      int[] ReFlds = new int[st];
      int[] InFields = new int[5];   // fields order

      RecVals[0] = Util.setSavedDate(getFieldText(0));
      RecOps[0] = 3;
      ReFlds[0] = 3;    // start date

      RecVals[1] = Util.setSavedDate(getFieldText(1));
      RecOps[1] = 3;
      ReFlds[1] = 4;    // finish date

      InFields[0]=3;
      InFields[1]=10;
      InFields[2]=0;
      InFields[3]=1;
      InFields[4]=2;

      if(!Dbase.FindMulti(12,ReFlds,RecVals,RecOps,true,InFields))
              return false;

      TRrows = (Vector)Dbase.SRows.clone();

      Dbase.SRows = null;
      return true;
    }

    /**
     * Fetches voucher headers from table 4. It always adds one condition on field 4 with operator
     * 1 and value 30, and with Type false a date range before it, so there are 1 or 3 conditions.
     */
    private boolean getVouchers(boolean Type) {
      int st = 1;

      if(!Type) st += 2;
      String[] RecVals = new String[st];
      int[] RecOps = new int[st];
      int[] ReFlds = new int[st];

      int[] InFields = new int[2];

      InFields[0]=4;     // index field on which we get order
      InFields[1]=23;

      int st2 = 0;
      if(!Type)
      {
        // This uses FDate and TDate, so it needs OkButton to have run first.
        RecVals[st2] = FDate;
        ReFlds[st2] = 3;    // start date
        RecOps[st2++] = 4;

        RecVals[st2] = TDate;
        ReFlds[st2] = 4;    // finish date
        RecOps[st2++] = 4;
      }
      RecVals[st2] = Integer.toString(30);
      ReFlds[st2] = 4;
      RecOps[st2++] = 1;

      if(!Dbase.FindMulti(4,ReFlds,RecVals,RecOps,true,InFields))
              return false;

      VCHrows = (Vector)Dbase.SRows.clone();
      Dbase.SRows = null;

      return true;
    }

    /**
     * Finds the voucher header whose type (column 1) equals TYPE and whose trimmed code (column 0)
     * equals CODE; returns -1 if none.
     */
    private int getVoucher(String CODE,int TYPE) {
        int roff = -1;

        for(int i = 0;i<VCHrows.size();i++) {
            Vector Row = (Vector)VCHrows.elementAt(i);
            String Str = (String)Row.elementAt(1);
            int Type =  Util.Str2Int(Str);

            Str = (String)(Row.elementAt(0));
            if(Type==TYPE && (Str).trim().equals(CODE)) return i;
        }
        return roff;
    }

    private boolean getMulti() {
        // Loads every row of table 0 into multiRows for getMultiName.
        if(!Dbase.FindRec(0,"",0,0)) return false;
        multiRows = (Vector)Dbase.SRows.clone();
        Dbase.SRows = new Vector();
        return true;
    }

    /**
     * Matches both the trimmed code and the number in column 2; returns the trimmed name from
     * column 1, or "" when nothing matches.
     */
    public String getMultiName(String CODE,int PORT) {
        for(int i = 0;i<multiRows.size();i++) {
            Vector Row = (Vector)multiRows.elementAt(i);
            int Port = Util.Str2Int((String)Row.elementAt(2));
            if(((String)Row.elementAt(0)).trim().equals(CODE.trim()) && Port==PORT)
               return ((String)Row.elementAt(1)).trim();
        }
        return "";
    }

    /**
     * Loads every stock row; CashSales and GrossCashSales need it for the class filter and treat a
     * failure as no data.
     */
    private boolean getAllStocks() {
      if(!Dbase.FindRec(2,"",0,0))
              return false;
      stkRows = (Vector)Dbase.SRows.clone();
      Dbase.SRows = null;

      return true;
    }

    private String getStockName(String sCode) {
      Vector row;
      for(int i=0;i<stkRows.size();i++) {
        row = ((Vector)stkRows.elementAt(i));
        if(((String)row.elementAt(0)).trim().equals(sCode))
                                         return (String)row.elementAt(1);
      }
      return "";
    }

    /**
     * Column 3 of a stock row holds the class code compared with classCode; "" when the stock is
     * unknown.
     */
    private String getStockClass(String sCode) {
      Vector row;
      for(int i=0;i<stkRows.size();i++) {
        row = ((Vector)stkRows.elementAt(i));
        if(((String)row.elementAt(0)).trim().equals(sCode))
                                         return (String)row.elementAt(3);
      }
      return "";
    }


    /**
     * Fetches customers in the code range from table 3, with a third condition (operator 2) on
     * field 0 with value 2. custRows stays null when the query fails.
     */
    private boolean getCusts() {
      String[] RecVals = new String[3];
      int[] RecOps = new int[3];
      int[] ReFlds = new int[3];

      custRows = null;

      RecVals[0] = FCode;
      RecOps[0] = 0;
      ReFlds[0] = 3;    // start code

      RecVals[1] = TCode;
      RecOps[1] = 0;
      ReFlds[1] = 4;    // finish code

      RecVals[2] = Integer.toString(2);
      RecOps[2] = 2;    // type
      ReFlds[2] = 0;    // customers

      if(!Dbase.FindMulti(3,ReFlds,RecVals,RecOps,true,false,0))
              return false;
      custRows = (Vector)Dbase.SRows.clone();
      Dbase.SRows = null;

      return true;
    }

    private boolean getAllCusts() {
      custRows = null;

      if(!Dbase.FindRec(3,"",0,0))
              return false;
      custRows = (Vector)Dbase.SRows.clone();
      Dbase.SRows = null;

      return true;
    }

    /**
     * Returns "" when the customers were not loaded or the code is blank, so callers need no null
     * checks.
     */
    private String getCustName(String sCode) {
      if(custRows == null || sCode.trim().equals("")) return "";
      Vector row;
      for(int i=0;i<custRows.size();i++) {
        row = ((Vector)custRows.elementAt(i));
        if(((String)row.elementAt(0)).trim().equals(sCode))
                                         return (String)row.elementAt(1);
      }
      return "";
    }

    /**
     * Returns the customer's category from column 12 and, as a side effect, puts its class (column
     * 3) into custClass. Both stay at 0 and "" for unknown or blank codes, so CommReport's class
     * test always reads values for the current row.
     */
    private int getCustCatag(String sCode) {
      int catag = 0;
      custClass = "";

      if(custRows == null || sCode.trim().equals("")) return catag;
      Vector row;
      for(int i=0;i<custRows.size();i++) {
        row = ((Vector)custRows.elementAt(i));
        if(((String)row.elementAt(0)).trim().equals(sCode)) {
            custClass = (String)row.elementAt(3);
            String st = (String)row.elementAt(12);
            return Util.Str2Int(st);
        }
      }
      return catag;
    }

    /**
     * Looks at most two rows ahead for the line of the same document (same code and type) whose
     * subtype is 2, and returns its amount from column 5. It relies on TRrows keeping a document's
     * lines together. E.g. rows i (subtype 0), i+1 (subtype 1) and i+2 (subtype 2, amount 50) give
     * "50". Any other case gives "0.0".
     */
    private String getCheqAmount(int row,String code,int type) {   // cheque amount from the following rows of the same document
        row++;
        if(row >= TRrows.size()) return "0.0";

        String ncode,str;
        int ntype,subtype;

        Vector TR2=(Vector)TRrows.elementAt(row);
        ncode=(String)TR2.elementAt(0);
        str=(String)TR2.elementAt(1);
        ntype = Util.Str2Int(str);

        if(ncode.equals(code) && ntype==type) {
          str=(String)TR2.elementAt(2);
          subtype=Util.Str2Int(str);
          if(subtype == 2) str=(String)TR2.elementAt(5);
          else {

            row++;
            if(row < TRrows.size()) {
              TR2=(Vector)TRrows.elementAt(row);
              ncode=(String)TR2.elementAt(0);
              str=(String)TR2.elementAt(1);
              ntype = Util.Str2Int(str);

              if(ncode.equals(code) && ntype==type) {
                if(Util.Str2Int((String)TR2.elementAt(2)) == 2) str=(String)TR2.elementAt(5);
                else str = "0.0";
              }
              else    return "0.0";
            }
            else   return "0.0";

          }
        }
        else return "0.0";

        return str.trim();
    }

//----- Commission Report --------------------------------------------------------

  private void CommReport() {

    // Each snapshot is needed later in the loop, so any failed load ends the report with no
    // message and no rows.
    if(!getCusts()) return;
    if(!getAllTrans()) return;
    if(!getMulti()) return;
    if(!getVouchers(false)) return;

    Vector Row,Row2;

    JJ.Rows = new Vector();
    JJ.FRows = new Vector();

    JJ.Snums = new int[1];
    JJ.Jcolors = new int[1];

    JJ.initHeader(2);

    // Progress is measured over all transaction rows, including those skipped below.
    MTmax = TRrows.size();
    int Cnt = 0;

    for(int i=0;i<TRrows.size();i++) {
      Row = (Vector)TRrows.elementAt(i);
      String CODE = (String)Row.elementAt(0);

      String Str  = (String)Row.elementAt(1);

      int TYPE = Util.Str2Int(Str);

      // Only types 2, 7, 11 and 12 take part in the commission report.
      if(!cashVoucher(TYPE)) continue;

      MTval = i;

      double ITAM=0,CHAM=0;

      Str = (String)Row.elementAt(5);
      ITAM = Util.getDouble(Str,Util.Decimals);

      Str = (String)Row.elementAt(2);
      int SUBTYPE = Util.Str2Int(Str);

      // Keeps types 11 and 12 and type 2 only with subtype 0 or less, and type 7 only with a
      // subtype other than 0.
      if(SUBTYPE>0 && (TYPE==11 || TYPE==12) || SUBTYPE==0 && TYPE==7
                                                  || SUBTYPE>0 && TYPE==2) continue;  // exclude

      // For type 2 the cheque part is taken from the document's following lines and counted apart
      // from the rest of the amount.
      if(TYPE==2) {
        Str = getCheqAmount(i,CODE,TYPE);
        CHAM = Util.getDouble(Str,Util.Decimals);
      }

      Str = (String)Row.elementAt(4);
      // Column 4 holds the customer code, which must lie inside FCode..TCode.
      if(Util.CodeAbove(FCode,Str) || Util.CodeAbove(Str,TCode)) continue;

      String CUSTNAME = getCustName(Str);

      int CATAG = getCustCatag(Str);   // from customers table

      // Pcat is one-based while the stored category is zero-based; e.g. Pcat 2 keeps customers
      // whose category is 1.
      if(Pcat > 0 && CATAG+1 != Pcat) continue;
      if(!classCode.equals("") && !classCode.equals(custClass)) continue;

      // Rows without a matching voucher header are dropped, since the salesman and rate come from
      // the header.
      int iloc = getVoucher(CODE,TYPE);           // TYPE is doc type
      if(iloc < 0) continue;

       Row2 = (Vector)VCHrows.elementAt(iloc);       // voucher header
       Str = (String)Row2.elementAt(22);           // salesman
       if(bySman && !Str.equals(smanCode)) continue;

       Str = ((String)Row2.elementAt(6)).trim();   // doc rate
       // With no document rate the amounts are taken as already in the base currency (rate 1).
       double R0 = 1;
       if(!Str.equals(""))  {
         R0 = Util.getDouble(Str,Util.MaxDecimals);
       }

       double Amount = ITAM * R0;
       double TAmount = CHAM * R0;

       if(TYPE==11 || TYPE==12) {
         Util.Str2Int((String)Row.elementAt(7));
       }

       // To show a currency other than the base, the amount is divided by that currency's rate on
       // the transaction date; e.g. 100 at rate 4 gives 25.
       if(!RCurr.equals(Util.MyProj.BaseCurr)) {                  // convert to report currency
         Str  = (String)Row2.elementAt(4);                 // get trans date
         Str = Util.getSavedDate(Str);
         Str = MM.getRate(RCurr, Str);
         Amount /= Util.getDouble(Str,Util.MaxDecimals);
         TAmount /= Util.getDouble(Str,Util.MaxDecimals);
       }

//--------------------------------- Amounts here are in report currency ----------

       Vector Trow = new Vector();

       // The totals are updated inside this column loop, so each of the kinds 93, 94 and 96 must
       // occur once in colvals[0], or they would be counted twice.
       for(int j=0;j<colvals[Oper].length;j++) {
         Str = (String)Row.elementAt(colvals[Oper][j][1]);

         if(colvals[Oper][j][0]==6) { Str = Util.getSavedDate(Str); } // modify date value
         else if(colvals[Oper][j][0]==91) { Str = Integer.toString(Cnt+1); }
         else if(colvals[Oper][j][0]==92) { Str = CUSTNAME; }

         else if(colvals[Oper][j][0]==93) {
           // Kind 93 is the percentage Pcent1 of types 11 and 12; type 12 is subtracted from
           // TCredit and its commission is negative. E.g. amount 200 at 5 % gives 10, or -10 for
           // type 12.
           if(TYPE<=10) Str="";
           else {
             if(TYPE==11) TCredit += Amount;
             else TCredit -= Amount;

             double C = Pcent1/100.0*Amount;
             if(TYPE==12) C *= -1.0;

             Str = Util.ConvDouble(C,Util.Decimals);
             Credit += C;
           }
         }
         else if(colvals[Oper][j][0]==94) {
           // Kind 94 applies Pcent2 to the part that is not cheque; e.g. amount 200, cheque 50 and
           // 2 % give 3.00.
           if(TYPE>=10) Str="";
           else {
             TDebit += Amount-TAmount;
             double C = Pcent2/100.0*(Amount-TAmount);

             Str = Util.ConvDouble(C,Util.Decimals);
             Debit += C;
           }
         }
         else if(colvals[Oper][j][0]==96) {
           // Kind 96 applies Pcent3 to the cheque part only; e.g. cheque 50 at 1 % gives 0.50.
           if(TYPE>=10) Str="";
           else {
             chTDebit += TAmount;
             double C = Pcent3/100.0*TAmount;

             Str = Util.ConvDouble(C,Util.Decimals);
             chDebit += C;
           }
         }
         else if(colvals[Oper][j][0]==95) {
           Str = Util.ConvDouble(Amount,Util.Decimals);
         }

         else if(colvals[Oper][j][0]==99) {
           // Kind 99 shows the type's name, records the screen for that type in Snums, and colours
           // type 12 rows with colour 1.
           int tt = Util.Str2Int(Str);
           Str = MM.getTypeMsg(tt);
           addtoSnumsArr(Cnt,MM.getTypeScr(tt));   // screen number
           if(TYPE==12)  addtoColsArr(Cnt,1);
           else addtoColsArr(Cnt,0);
         }

         Trow.addElement(Str);
       }

       // FRows and Rows get separate copies, since getRow builds a new Vector each call.
       JJ.FRows.addElement(getRow(Trow));
       JJ.Rows.addElement(getRow(Trow));

       Str = (String)Row.elementAt(2);
       Cnt++;
    }

    if(Cnt == 0) {
      Util.showError(Util.get_umsg(119));
      return;
    }

    // Two total rows follow the data, coloured 1 and 2 with no screen, so RowCount is the number
    // of data rows plus 2.
    commRepTotal();

    addtoColsArr(Cnt,1);
    addtoSnumsArr(Cnt++,0);

    addtoColsArr(Cnt,2);
    addtoSnumsArr(Cnt++,0);

    JJ.RowCount = Cnt;
    String Headers = Util.get_msg(354);
    if(!smanName.equals("")) Headers += "/"+smanName;

    // The category name is added to the heading only when a category was chosen and its record is
    // found.
    if(Pcat>0 && (Dbase.FindRec(17,Integer.toString(Pcat),0,Pcat))) {
      Headers += "/" + Util.get_col(Dbase.Find_msg,3);  // category name
    }
    JJ.setHeader(Headers,0);

    String SubHead = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
    SubHead += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);

    JJ.setHeader(SubHead,1);

    JJ.drawList();

  }
//-----------------------------------------------------------------------------

  private void commRepTotal() {
    // Builds the two total rows with 9 cells each, matching colvals[0]. The first row holds the
    // commission totals (grand, Credit, Debit, chDebit); the second holds the matching amounts
    // (TCredit, TDebit, chTDebit) in the same columns.
    Vector Trow = new Vector();
    Trow.addElement("");  Trow.addElement("");  Trow.addElement(""); Trow.addElement("");
    Trow.addElement(Util.get_msg(357));
    Trow.addElement(Util.ConvDouble(Credit+Debit+chDebit,Util.Decimals));
    Trow.addElement(Util.ConvDouble(Credit,Util.Decimals));
    Trow.addElement(Util.ConvDouble(Debit,Util.Decimals));
    Trow.addElement(Util.ConvDouble(chDebit,Util.Decimals));
    JJ.FRows.addElement(getRow(Trow));
    JJ.Rows.addElement(getRow(Trow));
    
    Trow = new Vector();
    Trow.addElement("");  Trow.addElement("");  Trow.addElement(""); Trow.addElement("");
    Trow.addElement(Util.get_msg(69));
    Trow.addElement(Util.ConvDouble(TCredit+TDebit+chTDebit,Util.Decimals));
    Trow.addElement(Util.ConvDouble(TCredit,Util.Decimals));
    Trow.addElement(Util.ConvDouble(TDebit,Util.Decimals));
    Trow.addElement(Util.ConvDouble(chTDebit,Util.Decimals));
    JJ.FRows.addElement(getRow(Trow));
    JJ.Rows.addElement(getRow(Trow));

  }

  /**
   * True for types 2, 7, 11 and 12.
   */
  private boolean cashVoucher(int TYPE) {
    if(TYPE==11 || TYPE==12) return true;

    if(TYPE==2 || TYPE==7) return true;

    return false;
  }
//******************************************************************************
  private void CashSales() {
    // TABB comes from the tabnumF field and POSTT from the posting field; each optional filter
    // adds one query condition to the three fixed ones.
    int TABB  = Util.Str2Int(getFieldText(14));
    int POSTT  = Util.Str2Int(getFieldText(13));

    int LL =3;
    if(TABB > 0) LL++;
    if(byUser) LL++;
    String[] RecVals = new String[LL];
    int[] RecOps = new int[LL];
    int[] ReFlds = new int[LL];

    int st2 = 0;
    RecVals[st2] = FDate;
    ReFlds[st2] = 3;              // start date
    RecOps[st2++] = 3;

    RecVals[st2] = TDate;
    ReFlds[st2] = 4;              // finish date
    RecOps[st2++] = 3;

    // A posting choice above 0 is sent as POSTT-1 on field 0; e.g. POSTT 2 sends "1". With no
    // choice a condition with value "1" on field 4 is used instead.
    if(POSTT>0) {
      RecVals[st2] = Integer.toString(POSTT-1);   // desired parameter for recs
      ReFlds[st2] = 0;
      RecOps[st2++] = 14;
    }
    else {
      RecVals[st2] = "1";
      ReFlds[st2] = 4;
      RecOps[st2++] = 14;
    }

    if(byUser) {
      RecVals[st2] = userCode;
      ReFlds[st2] = 0;
      RecOps[st2++] = 15;          // by user code
    }

    if(TABB > 0) {
      RecVals[st2] = getFieldText(tabnumF);
      ReFlds[st2] = 0;
      RecOps[st2++] = 19;
    }

    // Result ordering fields for the table 45 query.
    int[] ResFields = new int[3];

    ResFields[0] = 3;
    ResFields[1] = 4;
    ResFields[2] = 2;

    getAllCusts();

    // Stocks must load because the class filter reads them; either failure shows the same no-data
    // error.
    if(!getAllStocks() || !Dbase.FindMulti(45,
                           ReFlds,RecVals,RecOps,true,ResFields)) {
      Util.showError(Util.get_umsg(119));
      return;
    }
    Vector TRows = (Vector)Dbase.SRows.clone();
    Dbase.SRows = null;

    Vector Row,NewRow;

    JJ.Rows = new Vector();
    JJ.FRows = new Vector();

    JJ.Snums = new int[1];
    JJ.Jcolors = new int[1];

    // The default sort column is set to 3 for this report.
    JJ.Scol = 3;

    Service=Debit=Credit=0; TService=TDebit=TCredit=0;
    MTmax = TRows.size();
        
    int i,j;
    int Cnt=0;

    for(i=0;i<TRows.size();i++) {
      Row = (Vector)TRows.elementAt(i);
      String CODE = (String)Row.elementAt(0);
      String Str  = (String)Row.elementAt(1);

      int TYPE = Util.Str2Int(Str);
      int SUBTYPE = Util.Str2Int((String)Row.elementAt(2));

      Str = (String)Row.elementAt(10);             // amount
      double ITAM = Util.getDouble(Str,Util.Decimals);

      // Rows with type 100 or above are left out; types 11 and 92 count as additions and every
      // other type below 100 counts as a subtraction.
      if(TYPE >= 100) continue;

      NewRow = new Vector();

// ---------------------------------- Body Items  -------------------------------------

      Str = (String)Row.elementAt(18);
      // Column 18 holds the salesman code, and column 6 below the item code checked against the
      // range and class.
      if(bySman && !Str.equals(smanCode)) continue;

      Str = (String)Row.elementAt(6);

      if(Util.CodeAbove(FCode,Str) || Util.CodeAbove(Str,TCode)) continue;
      if(!classCode.equals("")) {
        String clCode = getStockClass(Str);
        if(!classCode.equals(clCode)) continue;
      }

      // MTval is updated only for rows that pass the filters.
      MTval = i;

      Str = (String)Row.elementAt(23);        // VAT Applied
      int NVateFlag = Util.Str2Int(Str);

      Str = (String)Row.elementAt(9);                           // doc discount
      double Damount = Util.getDouble(Str,Util.Decimals);

     Str = (String)Row.elementAt(21);                           // service
     double Samount = Util.getDouble(Str,Util.Decimals);

     // When the row's VAT flag is 1, amount, discount and service are grossed up; e.g. 100 at a
     // VATrate of 15 becomes 115.
     if(NVateFlag==1) { // VAT calculation
       ITAM = ITAM * (1+Util.MyProj.VATrate/100.0);
       Damount = Damount * (1+Util.MyProj.VATrate/100.0);
       Samount = Samount * (1+Util.MyProj.VATrate/100.0);
     }
//------------------------------------ HEADERS ---------------------------------------

                                     //  POST  STATUS
       Str = (String)Row.elementAt(5);

//------------------------------------ END HEADERS ------------------------------------

       if(TYPE == 11 || TYPE == 92) {

         Credit += ITAM;
         Debit += Damount;
         Service += Samount;
         if(TYPE < 91 && !Str.trim().equals("")) {
         
           TCredit += ITAM;
           TDebit += Damount;
           TService += Samount;
         }
       }
       else {

           Credit -= ITAM;
           Debit -= Damount;
           Service -= Samount;
           if(TYPE < 91 && !Str.trim().equals("")) {

             TCredit -= ITAM;
             TDebit -= Damount;
             TService -= Samount;
           }

       }

       // Each kind in colvals[1] maps to one output cell; kind 0 and unlisted kinds show the
       // source column as it is.
       for(j=0;j<colvals[Oper].length;j++) {

         Str = (String)Row.elementAt(colvals[Oper][j][1]);

         if(colvals[Oper][j][0]==(6)) {
           Str = Util.getSavedDate(Str);
         }
         else if(colvals[Oper][j][0]==91) {
           Str = Integer.toString(Cnt+1);
         }
         else if(colvals[Oper][j][0]==92) {
           Str = Util.getUserName(Str);
         }

         else if(colvals[Oper][j][0]==93) {
           // Amounts of types other than 11 and 92 are shown negated.
           if(TYPE == 11 || TYPE == 92) {
             Str = Util.ConvDouble(ITAM,Util.Decimals);
           }
           else {
             Str = Util.ConvDouble(ITAM*-1,Util.Decimals);
           }
         }

         else if(colvals[Oper][j][0]==94) {   // discount
           // Discount and service stay blank for types 91 and above; for lower types an odd type
           // is shown positive and an even type negative, e.g. 11 positive and 12 negative.
           if(TYPE >= 91) {
             Str  = "";
           } else {
             if((TYPE)%2>0)  Str = Util.ConvDouble(Damount,Util.Decimals);
             else Str = Util.ConvDouble(Damount*-1,Util.Decimals);
           }
         }

         else if(colvals[Oper][j][0]==100) {   // service
           if(TYPE >= 91) {
             Str  = "";
           } else {
             if((TYPE)%2>0)  Str = Util.ConvDouble(Samount,Util.Decimals);
             else Str = Util.ConvDouble(Samount*-1,Util.Decimals);
           }
         }

         else if(colvals[Oper][j][0]==95) {
           // The net cell is amount plus service minus discount; e.g. 100+10-5 shows 105, or -105
           // for a subtracted type.
           if(TYPE == 11 || TYPE == 92) {
             Str = Util.ConvDouble(ITAM + Samount - Damount,Util.Decimals);
           }
           else Str = Util.ConvDouble((ITAM + Samount - Damount) * -1,Util.Decimals);
         }

         else if(colvals[Oper][j][0]==96) {
           // Types 91 and 92 show a fixed message; for other types an empty table cell is filled
           // from table 39 using the document code and subtype+1.
           if(TYPE == 91)   Str = Util.get_msg(97);
           else if(TYPE == 92)   Str = Util.get_msg(98);
           else {          // real table number, find in vnotes table
             if(Str.equals("") && (MM.Dbase.FindRec(39,CODE,411,SUBTYPE+1))) {
               Str = Util.get_col(MM.Dbase.Find_msg,2);
             }
           }
         }

         else if(colvals[Oper][j][0]==97) {
           double val = Util.getDouble(Str,Util.Decimals);

           if(TYPE >= 91) Str = "";
           else if((TYPE)%2 > 0)  Str = Util.ConvDouble(val,Util.Decimals);
           else Str = Util.ConvDouble(val*-1,Util.Decimals);
           }

         else if(colvals[Oper][j][0]==98) {
           // A zero value shows message 311 and any other value message 742, the same two texts as
           // the posting choice.
           int valr = Util.Str2Int(Str);
           if(valr == 0) Str = Util.get_msg(311);
           else Str = Util.get_msg(742);
         }

         else if(colvals[Oper][j][0]==99) {
           // Kind 99 adds no cell text of its own beyond the source value; it sets the row colour
           // and screen number for types 11, 12, 91 and 92.
           if(TYPE==12)  {
             addtoColsArr(Cnt,1);
             addtoSnumsArr(Cnt,643);
           }
           else if(TYPE==11) {
             addtoColsArr(Cnt,0);
             addtoSnumsArr(Cnt,642);
           }
           else if(TYPE==91) {                   // table note added
             addtoColsArr(Cnt,11);
             addtoSnumsArr(Cnt,0);             // nowhere
           }
           else if(TYPE==92) {
             addtoColsArr(Cnt,8);
             addtoSnumsArr(Cnt,0);             // nowhere
           }

         }
         
         else if(colvals[Oper][j][0]==90) {   // insert colons into the six-digit value
           // Needs at least six characters; e.g. "134502" becomes "13:45:02".
           String tempStr = Str.substring(0,2) + ":";
           tempStr += Str.substring(2,4) + ":";
           
           tempStr += Str.substring(4,6);
           Str = tempStr;
         }

         NewRow.addElement(Str);
       }

       JJ.FRows.addElement(getRow(NewRow));
       JJ.Rows.addElement(getRow(NewRow));

       String NSUB =(String)Row.elementAt(2);
       Cnt++;
    }

    new Vector();

    if(Cnt==0) {
      Util.showError(Util.get_umsg(119));
      return;
    }

    // A single code (FCode equal to TCode) gets a third heading line with that code's name.
    boolean CUSTsh = false;
    if(FCode.equals(TCode)) {
      CUSTsh = true;
      JJ.initHeader(3);
    }
    else JJ.initHeader(2);

    // CashTotal adds three rows, so RowCount is the data rows plus 3.
    CashTotal(Cnt);
    int RRcnt = Cnt+3;

    JJ.RowCount = RRcnt;
    String Headers = Util.get_msg(363) + "/" + userName;

    if(!smanName.equals("")) Headers += "/"+smanName;

    // The heading shows the posting choice: message 311 for 1, 742 for 2, and 248 otherwise.
    int pp = Util.Str2Int(getFieldText(postFld));
    if(pp == 1) Headers += "/"+Util.get_msg(311);
    else if(pp == 2) Headers += "/"+Util.get_msg(742);
    else Headers += "/"+Util.get_msg(248);

    if(!classCode.equals("")) {
      Headers += "/" + className;
    }

    JJ.setHeader(Headers,0);


    String SubHead = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
    SubHead += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);

    JJ.setHeader(SubHead,1);

    if(CUSTsh) {
      String CUSTName="";
      // The name comes from table 2; if it is not found the third heading line stays empty.
      if(!FCode.equals("") && Dbase.FindRec(2,FCode,0,0)) {
        CUSTName=Util.get_col(Dbase.Find_msg,1);
        SubHead = Util.get_msg(253)+" : "+CUSTName;
      }
      else SubHead="";

      JJ.setHeader(SubHead,2);
    }

    JJ.drawList();

  }
//-----------------------------------------------------------------------------
  private void CashTotal(int cc) {

    // Adds three total rows of 13 cells, matching colvals[1], with the label in cell 5 and the
    // amount, service, discount and net amounts in cells 9 to 12. The rows hold all rows, the
    // posted-only T sums, and the difference (e.g. Credit 500 and TCredit 300 give 200). Their
    // colours are 2, 2 and 1.
    Vector Row0 = new Vector();
    Row0.addElement("");  Row0.addElement(""); Row0.addElement("");
    Row0.addElement(""); Row0.addElement("");
    Row0.addElement(Util.get_msg(69));
    Row0.addElement(""); Row0.addElement("");
    Row0.addElement("");

    Row0.addElement(Util.ConvDouble(Credit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Service,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Debit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Credit+Service-Debit,Util.Decimals));

    JJ.FRows.addElement(getRow(Row0));
    JJ.Rows.addElement(getRow(Row0));

    addtoColsArr(cc++,2);

    Row0 = new Vector();
    Row0.addElement("");  Row0.addElement(""); Row0.addElement("");
    Row0.addElement(""); Row0.addElement("");
    Row0.addElement(Util.get_msg(593));
    Row0.addElement(""); Row0.addElement(""); Row0.addElement("");

    Row0.addElement(Util.ConvDouble(TCredit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TService,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TDebit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TCredit+TService-TDebit,Util.Decimals));

    JJ.FRows.addElement(getRow(Row0));
    JJ.Rows.addElement(getRow(Row0));

    addtoColsArr(cc++,2);

    Row0 = new Vector();
    Row0.addElement("");  Row0.addElement(""); Row0.addElement("");
    Row0.addElement(""); Row0.addElement("");
    Row0.addElement(Util.get_msg(88));
    Row0.addElement(""); Row0.addElement(""); Row0.addElement("");

    Row0.addElement(Util.ConvDouble(Credit-TCredit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Service-TService,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Debit-TDebit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Credit+Service-Debit-(TCredit+TService-TDebit),Util.Decimals));

    JJ.FRows.addElement(getRow(Row0));
    JJ.Rows.addElement(getRow(Row0));

    addtoColsArr(cc,1);

  }


//***************************** EXCHANGE RATE REPORT **************************

  public void CurrRatesRep() {
    // Fetches table 11 rows in the date range and merges all rows with the same date (column 1)
    // into one table line. The rows must arrive grouped by date. Codes must already be filled by
    // prepareCrate, which starts this thread only after building it.
    Vector Row0;

    int LL =2;
    String[] RecVals = new String[LL];
    int[] RecOps = new int[LL];
    int[] ReFlds = new int[LL];


       RecVals[0]=FDate;
       RecVals[1]=TDate;
       RecOps[1] = 1;
       RecOps[0] = 1;
       ReFlds[0] = 3;
       ReFlds[1] = 4;
    
    if(!Dbase.FindMulti(11,ReFlds,RecVals,RecOps,true,false,1)) { 
      Util.showError(Util.get_umsg(119));
      return;
    }

    JJ.Rows = new Vector();
    JJ.FRows = new Vector();

    JJ.Snums = new int[1];
    JJ.Jcolors = new int[1];

    JJ.initHeader(2);

    int nCurr = Codes.length;
    // Two cells per currency, at positions 2k and 2k+1 for Codes[k]; e.g. with Codes [A,B], B's
    // values go to cells 2 and 3.
    String[] RowM = new String[nCurr*2];    // two columns per currency

    for(int j=0;j<RowM.length;j++) RowM[j]="";

    // The first row sets the starting date, so this assumes the query returned at least one row.
    Row0 = (Vector)Dbase.SRows.elementAt(0);
    String previos_date = (String) Row0.elementAt(1);
    Vector Row = new Vector();  // row for document
    Row.addElement(Util.getSavedDate(previos_date));

    int Cnt = 0;
    for(int i=0;i<Dbase.SRows.size();i++) {
      Row0 = (Vector)Dbase.SRows.elementAt(i);

      String rdate = (String)Row0.elementAt(1);
      // When the date changes, the finished line is written and the cells are cleared so a
      // currency with no rate on the new date shows blank.
      if(!rdate.equals(previos_date)) {            // save, start new

         for(int k=0;k<RowM.length;k++) Row.addElement(RowM[k]);
         JJ.FRows.addElement(getRow(Row));
         JJ.Rows.addElement(getRow(Row));

         for(int k=0;k<RowM.length;k++) RowM[k]="";
         Cnt++;

         Row = new Vector();  // row for document
         Row.addElement(Util.getSavedDate(rdate));

         previos_date = rdate;
      }

      String CCODE = (String)Row0.elementAt(0);

      for(int k=0;k<Codes.length;k++) {
        if(CCODE.trim().equals(Codes[k])) {
          RowM[k*2] = (String)Row0.elementAt(2);
          RowM[k*2+1] = (String)Row0.elementAt(4);
        }
      }

    }

    // The last open line is written after the loop.
    if(Row!=null) {     // last row

       for(int k=0;k<RowM.length;k++) Row.addElement(RowM[k]);
       JJ.FRows.addElement(getRow(Row));
       JJ.Rows.addElement(getRow(Row));

       Cnt++;
    }

    if(Cnt == 0)    return;

    JJ.RowCount = Cnt;

    JJ.setHeader(Util.get_msg(titles[Oper]),0);
    String SubHead = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
    SubHead += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);

    JJ.setHeader(SubHead,1);

    JJ.drawList();

  }

  /**
   * Needs more than one currency row; otherwise it shows the no-data message and closes the
   * screen. With n currencies it builds 2n+1 columns: a date column 12 wide, then two 8-wide
   * columns per currency with their own header names. E.g. 3 currencies give 7 columns.
   */
  private void prepareCrate() {

    if(!Dbase.FindRec(10,"",0,0) || Dbase.SRows.size() <= 1) {
      Util.showError(Util.get_umsg(119));
      exitScreen(0);
      return;
    }

    int cx = Dbase.SRows.size()*2+1;

    JJ.Grid = new int[cx];
    JJ.Msgs = new int[cx];
    JJ.ColNums = new int[cx];
    JJ.VertCols = new int[cx];

    for(int i=0;i<cx;i++) JJ.ColNums[i] = 0;

    JJ.Grid[0] = 12;

    for(int i=1;i<cx;i++) JJ.Grid[i] = 8;
    for(int i=0;i<cx;i++) JJ.Msgs[i] = 0;

    for(int i=0;i<cx;i++) {
      if(i<1) JJ.VertCols[i] = 0;
      else JJ.VertCols[i] = 1;
    }

    JJ.HcolNames = new String[cx];
    JJ.HcolNames[0] = Util.get_msg(74);     // date
    int ix = 1;

    String CurrName;

       // Codes keeps the currency order of this lookup, which CurrRatesRep uses to place each rate
       // in its cells.
       Codes=new String[Dbase.SRows.size()];

       for(int i=0;i<Dbase.SRows.size();i++) {
          Vector row=((Vector)(Dbase.SRows.elementAt(i)));

          Codes[i]=(String)(row.elementAt(0));    // currency code
          CurrName = (String)(row.elementAt(1));

          JJ.HcolNames[ix++] = CurrName + " : " + Util.get_msg(129);
          JJ.HcolNames[ix++] = CurrName + "  :  " + Util.get_msg(130);

       }


    if(Mode > 0) {        // right-to-left layout
       JJ.Grid = Util.rev_int_arr(JJ.Grid);
       JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
    }

    // The screen is not hidden for this report before the thread starts.
    start();

  }

//********************************* EXCHANGE REPORT ****************************

  public void exchangeRep() {

    // Lists exchange rows in the date range with the chosen record status, and optionally for one
    // user. It sums amounts by side in the report currency (Credit/Debit) and in the base currency
    // (TCredit/TDebit).
    String Str,OCODE = "";

    double RCurAmount=0.0,RCurMore=0.0;
    int repCol = 1;


    int LL = 3;

    if(byUser) LL++;
    String[] RecVals = new String[LL];
    int[] RecOps = new int[LL];
    int[] ReFlds = new int[LL];

    RecVals[0] = FDate;
    RecOps[0] = 3;
    ReFlds[0] = 3;    // start date

    RecVals[1] = TDate;
    RecOps[1] = 3;
    ReFlds[1] = 4;    // finish date

    // The posting choice's value is sent unchanged as the record status condition.
    RecVals[2] = getFieldText(postFld);
    RecOps[2] = 2;
    ReFlds[2] = 0;    // Record Status

    if(byUser) {
      ReFlds[3] = 0;
      RecVals[3] = userCode;
      RecOps[3] = 8;
    }

    if(!Dbase.FindMulti(19,ReFlds,RecVals,RecOps,true,false)) {
      Util.showError(Util.get_umsg(119));
      return;
    }
    Vector TRows = (Vector)Dbase.SRows.clone();
    Dbase.SRows = null;

    Vector Row;
    JJ.Scol = 0;

    JJ.Rows = new Vector();
    JJ.FRows = new Vector();

    // Room for every fetched row plus the two total rows.
    JJ.Snums = new int[TRows.size()+2];
    JJ.Jcolors = new int[TRows.size()+2];

    MTmax = TRows.size();
    int RRcnt=0;    // rows in table

    for(int i=0;i<TRows.size();i++) {

      Row = (Vector)TRows.elementAt(i);
      Vector newRow = new Vector();

      MTval = i;

      RCurAmount=0;
      RCurMore=0;

      String RCCODE = (String)Row.elementAt(4);        // result currency code

      // With AllCurr false only rows whose result currency (column 4) equals RCurr are kept.
      if(RCCODE.equals(RCurr) || AllCurr) {

        Str = (String)Row.elementAt(6);
        double R0 = Util.getDouble(Str,Util.MaxDecimals);             // trans rate

        Str = (String)Row.elementAt(7);
        int RSIDE = Util.Str2Int(Str);                 // balance side

        // A positive side value becomes 0 (debit side) and anything else becomes 1 (credit side).
        if(RSIDE>0) RSIDE = 0; else RSIDE=1;

        Str = (String)Row.elementAt(5);
        double amount = Util.getDouble(Str,Util.Decimals);

        // The base amount is amount times the row's rate (column 6), added to TCredit or TDebit
        // before any conversion.
        RCurAmount = amount*R0;
        if(RSIDE != 0) TCredit += RCurAmount;
        else TDebit += RCurAmount;

        if(!RCurr.equals(Util.MyProj.BaseCurr)) {
          Str  = (String)Row.elementAt(3);
          Str = MM.getRate(RCurr, Str);
          double RCan = Util.getDouble(Str,Util.MaxDecimals);
          RCurAmount /= RCan;
        }

        // A row already in the report currency adds its own amount; other rows add the converted
        // base amount.
        if(RCCODE.equals(RCurr)) {
          if(RSIDE != 0) Credit += amount;
          else Debit += amount;
        }
        else {
          if(RSIDE != 0) Credit += RCurAmount;
          else Debit += RCurAmount;
        }

        Str = "";

        // The cells are read through a reversed index in right-to-left mode, so the row is built
        // in display order and needs no getRow.
        for(int j=0;j<JJ.Grid.length;j++) {
           int st;
           if(Mode > 0) st = JJ.Grid.length-j-1;
           else st=j;

           Str = (String)Row.elementAt(JJ.ColNums[st]);

           if(colvals[Oper][st][0]==(6)) { Str = Util.getSavedDate(Str); } // modify date value
           else if(colvals[Oper][st][0]==92) { Str = Util.getUserName(Str); }

           else if(colvals[Oper][st][0]==93) {             // must be separated in columns
             // Kind 93 shows only on credit-side rows and kind 94 only on debit-side rows, so the
             // amount falls into one of two columns.
             if(RSIDE == 0) Str = "";
           }
           else if(colvals[Oper][st][0]==94) {             // must be separated in columns
             if(RSIDE != 0) Str = "";
           }

           else if(colvals[Oper][st][0]==95) {              // PUT RESULT AMOUNT

             double RVAL=Util.getDouble(Str,Util.MaxDecimals);

             Str = Util.ConvDouble(RVAL,Util.MaxDecimals);
           }

           else if(colvals[Oper][st][0]==96) { Str = Integer.toString(RRcnt+1); }

           newRow.addElement(Str);
        }

        JJ.FRows.addElement((newRow));
        JJ.Rows.addElement(newRow);

        String CODE0 = (String)Row.elementAt(0);
        // The colour alternates between 2 and 1 each time the document code changes; e.g. codes A,
        // A, B give 2, 2, 1.
        if(!OCODE.equals(CODE0)) {
          OCODE = CODE0;
          if(repCol==1) repCol=2;
          else repCol=1;
        }

        JJ.Jcolors[RRcnt] = repCol;
        RRcnt++;
      }
    }

    new Vector();
    if(RRcnt == 0) {
      Util.showError(Util.get_umsg(119));
      return;
    }

    // The two total rows are coloured 1 and 2.
    xchRepTot();
    JJ.Jcolors[RRcnt++] = 1;
    JJ.Jcolors[RRcnt++] = 2;

    JJ.RowCount = RRcnt;

    JJ.initHeader(2);
    JJ.setHeader(Util.get_msg(titles[Oper]),0);

    String SubHead = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
    SubHead += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);

    JJ.setHeader(SubHead,1);

    JJ.drawList();

  }

  /**
   * Builds two total rows of 9 cells: the side totals, then average rates computed as base total
   * over report-currency total. E.g. TCredit 400 and Credit 100 give 4; a zero total gives rate 0.
   * The currency cell shows the base currency when AllCurr is set.
   */
  private void xchRepTot() {
    String CURRENCYT;
        
    Vector Trow,Trow2;

    if(AllCurr) CURRENCYT = Util.MyProj.BaseCurr;
    else CURRENCYT = RCurr;

    Trow2 = new Vector();

    Trow2.addElement("");  Trow2.addElement("");
    Trow2.addElement("");

    Trow2.addElement(Util.get_msg(69));
    Trow2.addElement(Util.ConvDouble(Credit,Util.Decimals));
    Trow2.addElement(Util.ConvDouble(Debit,Util.Decimals));

    Trow2.addElement(CURRENCYT);
    Trow2.addElement("");  Trow2.addElement("");

    JJ.FRows.addElement(getRow(Trow2));
    JJ.Rows.addElement(getRow(Trow2));

    Trow  = new Vector();
    Trow.addElement("");  Trow.addElement("");
    Trow.addElement("");

    Trow.addElement(Util.get_msg(66));

    String RV;
    double RR;
    if(Util.zeroDouble(Credit)) RR=0;
    else RR = TCredit/Credit;
    RV = Util.ConvDouble(RR,Util.MaxDecimals);
    Trow.addElement(RV);


    if(Util.zeroDouble(Debit)) RR=0;
    else RR = TDebit/Debit;
    RV = Util.ConvDouble(RR,Util.MaxDecimals);
    Trow.addElement(RV);

    Trow.addElement(CURRENCYT);
    Trow.addElement("");  Trow.addElement("");

    JJ.FRows.addElement(getRow(Trow));
    JJ.Rows.addElement(getRow(Trow));

  }


  /**
   * Deletes each exchange row in the date range whose column 2 is not zero, keyed by the code in
   * column 0 and the number from column 1 plus one.
   */
  public void DelPostedXch() {

    int LL =2;
    String[] RecVals = new String[LL];
    int[] RecOps = new int[LL];
    int[] ReFlds = new int[LL];

    RecVals[0] = FDate;
    RecOps[0] = 3;
    ReFlds[0] = 3;    // start date

    RecVals[1] = TDate;
    RecOps[1] = 3;
    ReFlds[1] = 4;    // finish date

    if(!Dbase.FindMulti(19,ReFlds,RecVals,RecOps,true,false)) return;
    Vector TRows = (Vector)Dbase.SRows.clone();
    Dbase.SRows = null;

    Vector Row;
    int xcode;
    String CODE;

    for(int i=0;i<TRows.size();i++) {              // xchange header rows
      Row = (Vector)TRows.elementAt(i);
      String Str = (String)Row.elementAt(2);
      if(Util.Str2Int(Str) == 0) continue;

      Str = (String)Row.elementAt(1);
      xcode = Util.Str2Int(Str);

      CODE = (String)Row.elementAt(0);

      Dbase.DeleteRec(19,CODE,0,xcode+1);
    }

  }

  /**
   * After the user confirms, it deletes cash rows in the date range whose field 14 is "1". It then
   * clears tables 39 under keys 400 to 449 for the same dates.
   */
  public void DelPostedCash() {
    if(!Util.getyesno(Util.get_umsg(209),0)) return;

    Util.wait(this,true);

    Dbase.DeleteFromTo(45,0,0,3,FDate,TDate,14,"1");        // only posted

        for(int i = 400;i<450;i++) {
            Dbase.DeleteFromTo(39,i,0,3,FDate,TDate,0,"");
        }

    Util.wait(this,false);
    Util.wait(this,false);
  }
  
  
 
//*********************************** GROSS CASH SALES REPORT **********************

  private void GrossCashSales() {
    // Merges the same rows as CashSales into one line per day, with a count, sums and the cash
    // part. Rows must come ordered by date (column 3), because a new line starts whenever the date
    // changes.
    double ITAM;

    int TABB  = Util.Str2Int(getFieldText(14));
    int POSTT  = Util.Str2Int(getFieldText(13));

    int LL =3;
    if(TABB > 0) LL++;
    if(byUser) LL++;
    String[] RecVals = new String[LL];
    int[] RecOps = new int[LL];
    int[] ReFlds = new int[LL];

    int st2 = 0;
    RecVals[st2] = FDate;
    ReFlds[st2] = 3;              // start date
    RecOps[st2++] = 3;

    RecVals[st2] = TDate;
    ReFlds[st2] = 4;              // finish date
    RecOps[st2++] = 3;

    if(POSTT>0) {
      RecVals[st2] = Integer.toString(POSTT-1);   // desired parameter for recs
      ReFlds[st2] = 0;
      RecOps[st2++] = 14;
    }
    else {
      RecVals[st2] = "1";
      ReFlds[st2] = 4;
      RecOps[st2++] = 14;
    }

    if(byUser) {
      RecVals[st2] = userCode;
      ReFlds[st2] = 0;
      RecOps[st2++] = 15;
    }

    if(TABB > 0) {
      RecVals[st2] = getFieldText(tabnumF);
      ReFlds[st2] = 0;
      RecOps[st2++] = 19;
    }

    // Only two ordering fields here, date first, which the day merging relies on.
    int[] ResFields = new int[2];

    ResFields[0] = 3;
    ResFields[1] = 4;

    getAllCusts();

    if(!getAllStocks() || !Dbase.FindMulti(45,
                           ReFlds,RecVals,RecOps,true,ResFields)) {
      Util.showError(Util.get_umsg(119));
      return;
    }
    Vector TRows = (Vector)Dbase.SRows.clone();
    Dbase.SRows = null;

    Vector Row;

    JJ.Rows = new Vector();
    JJ.FRows = new Vector();

    JJ.Snums = new int[1];
    JJ.Jcolors = new int[1];

    Service=Cash=Debit=Credit=0; TService=TCash=TDebit=TCredit=0;

    MTmax = TRows.size();
        
    int i;
    int Cnt=0;

    String VDATE="";

     for(i=0;i<TRows.size();i++) {
      Row = (Vector)TRows.elementAt(i);
      String Str = (String)Row.elementAt(1);
      int TYPE = Util.Str2Int(Str);

      Str = (String)Row.elementAt(10);             // amount
      ITAM = Util.getDouble(Str,Util.Decimals);

      if(TYPE >= 100) continue;

//------------------------------------ BODY -------------------------------------

      Str = (String)Row.elementAt(18);
      if(bySman && !Str.equals(smanCode)) continue;

      Str = (String)Row.elementAt(6);

      if(Util.CodeAbove(FCode,Str) || Util.CodeAbove(Str,TCode)) continue;
      if(!classCode.equals("")) {
        String clCode = getStockClass(Str);
        if(!classCode.equals(clCode)) continue;
      }

      MTval = i;

      Str = (String)Row.elementAt(23);        // VAT Applied
      int NVateFlag = Util.Str2Int(Str);

      Str = (String)Row.elementAt(9);        //doc discount
      double Damount = Util.getDouble(Str,Util.Decimals);

      Str = (String)Row.elementAt(21);                           // service
      double Samount = Util.getDouble(Str,Util.Decimals);

      if(NVateFlag==1) { // VAT calculation
       ITAM = ITAM * (1+Util.MyProj.VATrate/100.0);
       Damount = Damount * (1+Util.MyProj.VATrate/100.0);
       Samount = Samount * (1+Util.MyProj.VATrate/100.0);
      }

       Str = (String)Row.elementAt(3);  // new trans date

       // The first accepted row sets the current day. A change of day writes the finished line
       // through addNewLine, then clears the per-day sums, which addNewLine leaves alone.
       if(VDATE.equals("")) VDATE = Str;
       if(!VDATE.equals(Str)) {
         addNewLine(VDATE,Cnt++);
         VDATE = Str;

         Credit=Debit=Service=Cash=0;
       }

       String POST = (String)Row.elementAt(5);   // post status

       if(TYPE == 11 || TYPE == 92) {
         Credit += ITAM;
         Debit += Damount;
         Service += Samount;

         TCredit += ITAM;
         TDebit += Damount;
         TService += Samount;

         // The cash part counts rows of type 91 and above and rows with a blank column 5. Its
         // amount is amount plus service minus discount; e.g. 100+10-5 adds 105.
         if(TYPE >= 91 || POST.trim().equals("")) {
           TCash += ITAM + Samount - Damount;
           Cash += ITAM + Samount - Damount;
         }
       }
       else {
         Credit -= ITAM;
         Debit -= Damount;
         Service -= Samount;

         TCredit -= ITAM;
         TDebit -= Damount;
         TService -= Samount;

         if(TYPE >= 91 || POST.trim().equals("")) {
           TCash -= ITAM + Samount - Damount;
           Cash -= ITAM + Samount - Damount;
         }
       }
       Counter++;
    }

    // Counter is above zero only if some row was accepted, so the last day is written only in that
    // case.
    if(Counter > 0) {
        addNewLine(VDATE,Cnt++);
    }

    new Vector();
    if(Cnt==0) {
      Util.showError(Util.get_umsg(119));
      return;
    }

    boolean CUSTsh = false;
    if(FCode.equals(TCode)) {
      CUSTsh = true;
      JJ.initHeader(3);
    }
    else JJ.initHeader(2);

    // The grand total row takes index Cnt, so RowCount becomes the day count plus 1.
    GrossCashTotal(Cnt++);

    JJ.RowCount = Cnt;
    String Headers = Util.get_msg(363) + "/" + userName;

    if(!smanName.equals("")) Headers += "/"+smanName;

    int pp = Util.Str2Int(getFieldText(postFld));
    if(pp == 1) Headers += "/"+Util.get_msg(311);
    else if(pp == 2) Headers += "/"+Util.get_msg(742);
    else Headers += "/"+Util.get_msg(248);

    if(!classCode.equals("")) {
      Headers += "/" + className;
    }

    JJ.setHeader(Headers,0);

    String SubHead = Util.get_msg(157) + " : " + Util.getSavedDate(FDate);
    SubHead += " - " + Util.get_msg(158) + " : " + Util.getSavedDate(TDate);

    JJ.setHeader(SubHead,1);

    if(CUSTsh) {
      String CUSTName="";
      if(!FCode.equals("") && Dbase.FindRec(2,FCode,0,0)) {
        CUSTName=Util.get_col(Dbase.Find_msg,1);
        SubHead = Util.get_msg(253)+" : "+CUSTName;
      }
      else SubHead="";

      JJ.setHeader(SubHead,2);
    }

    JJ.drawList();

  }
//-----------------------------------------------------------------------------
  private void addNewLine(String date,int cc) {

    // Writes one day line of 9 cells matching colvals[6]: line number, date, row count, amount,
    // service, discount, net, net minus cash, and cash. E.g. net 300 with cash 200 shows 100 in
    // the eighth cell.
    Vector Row0 = new Vector();
    Row0.addElement(Integer.toString(cc+1)); Row0.addElement(Util.getSavedDate(date));  Row0.addElement(Integer.toString(Counter));

    Row0.addElement(Util.ConvDouble(Credit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Service,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Debit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Credit+Service-Debit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Credit+Service-Debit-Cash,Util.Decimals));
    Row0.addElement(Util.ConvDouble(Cash,Util.Decimals));

    JJ.FRows.addElement(getRow(Row0));
    JJ.Rows.addElement(getRow(Row0));

    addtoColsArr(cc,0);
    // Only Counter is reset here; the caller clears the day's sums.
    Counter=0;

  }

  /**
   * Grand total line in the same 9-cell layout, from the T sums, coloured 2.
   */
  private void GrossCashTotal(int cc) {
    Vector Row0 = new Vector();
    Row0.addElement("");  Row0.addElement(Util.get_msg(69)); Row0.addElement("");

    Row0.addElement(Util.ConvDouble(TCredit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TService,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TDebit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TCredit+TService-TDebit,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TCredit+TService-TDebit-TCash,Util.Decimals));
    Row0.addElement(Util.ConvDouble(TCash,Util.Decimals));

    JJ.FRows.addElement(getRow(Row0));
    JJ.Rows.addElement(getRow(Row0));

    addtoColsArr(cc,2);
  }

  /**
   * Prints the document of the selected row, taking its code from column 3 (mirrored in
   * right-to-left mode). A coloured row is printed as type 12 and any other as type 11; rows at or
   * past RowCount-1 do nothing.
   */
  private void printCash() {
    String PCODE;

    int st = 3;

    int sr = JJ.tableView.getSelectedRow();
    if(sr >= JJ.RowCount-1) return;      // no print for total lines

    if(Mode > 0) st = JJ.Grid.length-1-st;

    PCODE = JJ.tableView.getValueAt(sr,st).toString();
    int TTYPE;
    if(JJ.SJcolors[sr] > 0) TTYPE = 12;
    else TTYPE = 11;

      if(Util.ProgNum==15) {
         new MyRestInvoicePrint(MM,PCODE,2).printInvoice();
      } else new MyCashPrint(MM,PCODE,TTYPE,0.0).printCash();
  }

  /**
   * Finds the posted cash rows in the date range and, after the user confirms, sets field 14 to
   * "0" on each one. Each record is keyed by its code (column 0), type (column 1) and subtype
   * (column 2) plus one.
   */
  public void unPostCash() {

    int LL =3;
    String[] RecVals = new String[LL];
    int[] RecOps = new int[LL];
    int[] ReFlds = new int[LL];

    RecVals[0] = FDate;
    RecOps[0] = 3;
    ReFlds[0] = 3;    // start date

    RecVals[1] = TDate;
    RecOps[1] = 3;
    ReFlds[1] = 4;    // finish date

    RecVals[2] = "1";
    RecOps[2] = 14;    // only posted
    ReFlds[2] = 0;

    Vector TRows = null;
    if(Dbase.FindMulti(45,ReFlds,RecVals,RecOps,true,false))
                                TRows = (Vector)Dbase.SRows.clone();

    if(TRows == null) {
      Util.showError(Util.get_umsg(119));
      return;
    }

    Dbase.SRows = null;

    if(!Util.getyesno(Util.get_umsg(209),0)) return;

    Util.wait(this,true);

    int LL2 = 2; int[] ReFlds2 = new int[LL2];
    String[] RecVals2 = new String[LL2];

    // Slot 0 gets each row's code in the loop, while slot 1 always writes "0" into field 14.
    ReFlds2[0] = 0; RecVals2[0] = "";
    ReFlds2[1] = 14; RecVals2[1] = Integer.toString(0).trim();

    Vector Row;
    int code;
    
    for(int i=0;i<TRows.size();i++) {
      Row = (Vector)TRows.elementAt(i);
      RecVals2[0] = (String)Row.elementAt(0);
      String Str = (String)Row.elementAt(1);
      code = Util.Str2Int(Str);
      Str = (String)Row.elementAt(2);
      int ZZsub = Util.Str2Int(Str)+1;

      Dbase.UpdateRec(45,RecVals2,ReFlds2,code,ZZsub);

    }

    Util.wait(this,false);

  }
}

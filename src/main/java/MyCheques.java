/*
 * Builds a cheque filter screen, then lists the cheques of one type that pass its filters in a
 * JList window. The constructor adapts the sdef layout to the operation and fills default ranges.
 * OkButton copies the fields into the range strings, trims colvals through reShape and sets up the
 * list columns, then endScreen runs getCheques. getCheques queries cheque table 8 and matches each
 * row to its voucher in table 4 through getVoucher. It converts each amount into the chosen
 * currency with the voucher rate and getRate, and ends the list with a totals row. handleEnter
 * routes list events to processCheque, a reload or, for operation 5, row marking that postChanges
 * and showTotal act on.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MyCheques extends Screen implements MyDefs {

  /**
   * Index into titleMsgs, so it must be 0 to 7; it also picks the status rule applied in
   * getCheques.
   */
  int Oper=0;
  /**
   * Cheque type; getCheques and getVoucher keep only rows whose column 1 equals it, and 2 selects
   * the payable header.
   */
  int Otype=0;
  /**
   * Status choice index read in OkButton: 0 or less keeps every status, 1 keeps status 0, and
   * higher values keep that exact status.
   */
  int byStat=0;
  /* Title messages */
  int [] titleMsgs = {83,185,186,187,188,189,190,284};

  /*Operation ids of titleMsgs */
  /* 0: Spl_Rec  1: Spl_Pay    2: Cus_Rec  3: Cus_Pay
     4: Cus_Notes 5: Cus_printed 6: Cus_Matured
     7: Spl_BRec */

  /* Columns 0-1: position, 2: length, 4: label message,
     13: field definition */
  int [][] sdef = {
    { 89       , 16,     0, 150,150 ,198,198,150 }, /* Screen definition and background colour */
    { 10       ,  1,     6,   9,159 ,  1,  0,  1,   0, 0, 0, 0, 0,  7 },  /* From code */
    { 10       ,  2,     6,   9,160 ,  1,  0,  1,   0, 0, 0, 0, 0,  7 },  /* To Code */
    { 10       ,  3,    10,  14,195 ,  0,  0,  0,   0, 0, 0, 0, 0,  0 }, /* Issue date */
    { 20       ,  3,    10,   6,417 ,  0,  0,  1,   0, 0, 0, 0, 0,  3 }, /* Issue from */
    { 40       ,  3,    10,   6,418 ,  0,  0,  1,   0, 0, 0, 0, 0,  1 }, /* Issue to */
    { 10       ,  4,    10,  14,102 ,  0,  0,  0,   0, 0, 0, 0, 0,  0 }, /* Due date */
    { 20       ,  4,    10,   6,417 ,  0,  0,  1,   0, 0, 0, 0, 0,  1 }, /* Due from */
    { 40       ,  4,    10,   6,418 ,  0,  0,  1,   0, 0, 0, 0, 0,  4 }, /* Due to */
    { 10       ,  5,    10,  14,182 ,  0,  0,  0,   0, 0, 0, 0, 0,  0 }, /* Pay date */
    { 20       ,  5,    10,   6,417 ,  0,  0,  1,   0, 0, 0, 0, 0,  0 },     /* Pay from */
    { 40       ,  5,    10,   6,418 ,  0,  0,  1,   0, 0, 0, 0, 0,  4 },     /* Pay to */
    { 10       ,  6,    10,  21,605 ,  0,  0,  0,   0, 0, 0, 0, 0,  0 },     /* Order by */
    { 10       ,  7,     8,   9,101 ,  8,  4,  0,   0, 0, 0, 0, 0, 11 },     /* Bank code */
    { 20       ,  7,    19,  12,  0 , 14,  1,  0,   0, 0, 0, 0, 0,  0 },     /* Bank name */
    { 10       ,  8,    15,  21,196 ,  0,  0,  0,   0, 0, 0, 0, 0,  0 },     /* Cheque status */

    { 10       ,  9,    6,   10,184 ,  1,  0,  0,  0 , 0 , 0,  0,0, 7 },/* Holder code */
    { 18       ,  9,    21,  12,  0 ,  1,  1,  0,  0 , 0 , 0,  0,0 ,0 },           /* Holder name */
    { 10       , 10,     3,  9,8, 0,  0,  1,   0, 0, 0, 0, 0,  9 },    /* Currency code */
    { 19       , 11,     3,   20,161, 0,  0,  1,   0, 0, 0, 0, 0,  0 },       /* All currencies */

    { 10       , 12,     11,   4,686, 0,  0,  0,   0, 0, 0, 0, 0,  0 }, /* From amount */
    { 28       , 12,     11,   4,687, 0,  0,  0,   0, 0, 0, 0, 0,  0 }, /* To amount */

    { 45       ,  6,     10,  14,848, 0,  0,  0,   0, 2, 0, 0, 0,0 },   /* Shown columns */
    { 50       ,  7,      2,  20,164 , 0, 0, 0,   0, 2, 0,0,0, 0 },    /* Voucher no */
    { 50       ,  8,      2,  20,389 , 0, 0, 0,   0, 2, 0,0, 0,0},    /* Payment */
    { 50       ,  9,      2,  20,10,0, 0, 0,   0, 2, 0,0,0, 0 },/* Party */
    { 50       ,  10,     2,  20,167,0, 0, 0,   0, 2, 0,0, 0,0},/* Amount */
    { 50       ,  11,     2,  20,184,0, 0, 0,   0, 2, 0,0, 0,0},/* Holder */
    { 50       ,  12,     2,  20,182,0, 0, 0,   0, 2, 0,0, 0,0}/* Pay date */
    };

  /* List columns: type, record column, width, header message */
  int [][] colvals = {
        {91,0,5,62}, /*slno*/
        {6,6,10,195} , /* issue date */
        {6,7,10,102} , /* due date */
        {6,8,10,182} , /* paydate */
        {0, 0, 8,87},    /* voucher no */
        {0, 2, 5,100},   /* Cheque no  */
        {0, 3,10, 99},/* bank */
        {0, 4,9,101},  /* Currency */
        {96,4,15,389} , /* called when cheque deposited */
        {92, 13, 15,10},       /* party */
        {0,5,10,167} , /* value */
        {97,10,18,184},          /* holder */
        {95, 9, 10,43},            /*BALANCE*/
        {94, 0, 5,8},   /* currency  */
        {93, 11, 10,196}   /* status*/
    };

    /* Cursor Key fields */
    int vchCol = 3; /* Voucher no column */
    int posCol = 4; /* Cheque no column */
    /**
     * Set in OkButton to colvals.length-3. reShape never drops the last three columns, so this is
     * always the balance column.
     */
    int ammCol = 0; /* Amount index */
    int issuemsg = 195; /* Issue date */
    int duemsg = 102;
    int paymsg = 182;
    /**
     * Record column holding the cheque status.
     */
    int statcol = 11;
    int duecol=7;
    int issuecol=6;
    int paycol=8;
    /**
     * Field indexes are one less than their sdef row, so date1Fld=3 is sdef[4]; each range's "to"
     * field is at index+1.
     */
    int date1Fld=3;
    int date2Fld=6;
    int date3Fld=9;

    int orderFld=11; /* Order by */
    int bnkFld = 12; /* Bank code */
    int statFld = 14; /* Status */
    int holderFld = 15; /* holder */
    int currFld = 17;
    int othcurrFld=18;
    int fvalueFld = 19;
    int tvalueFld = 20;
    int showFld=21;
    /**
     * Field for the pay date check box; when it reads "0", reShape drops list column 3.
     */
    int paydateF=27;


    /**
     * Created by each OkButton; handleEnter tests it for null before touching multiList.
     */
    JList JJ = null;
    /**
     * Code and date range bounds set by OkButton and used as query keys in getCheques.
     */
    String FCode ;
    String TCode;
    String RFDate;
    String RTDate;
    String DFDate;
    String DTDate;
    String PFDate;
    String PTDate;
    String FCurr;

    /**
     * Header texts of the voucher and cheque number columns; processCheque finds those table
     * columns by matching them.
     */
    String Scol1;
    String Scol2;

    String  Holder = "";

    boolean AllCurr=true;

    /**
     * Voucher rows of type Otype, scanned by getVoucher for each cheque.
     */
    Vector VCHrows;
    /**
     * Rate table rows kept by getRates; stays null until the first successful load, and getRate
     * then falls back to 1.0.
     */
    Vector rateRows;
    /**
     * Sum of converted amounts of the listed cheques, shown in the totals row.
     */
    double Balance;
    double Fvalue,Tvalue;
    /**
     * Default amount range; OkButton replaces it with the field values.
     */
    double MINvalue = 1;
    double MAXvalue=99999999;


    public MyCheques(MyMenu mm,int oT,int Op) {
       super(mm);
       Oper = Op;
       Otype = oT;
       HHtype = 1;
       Tsize = 15;
       TitleMsg = titleMsgs[Oper];
       BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]); /* From def */
       FNcolor = new Color(0,0,100);

       // Issue from and issue to fields get width 6.
       sdef[date1Fld+1][3] = sdef[date1Fld+2][3] = 6;
       // A width of 32 also makes initFields return before adding the status choices, so
       // operations above 0 get no status list.
       if (Oper > 0) sdef[statFld+1][3]= 32;
       else sdef[statFld+1][3] = 21;

       int type1=1;int type2=4;
       // Operations 1, 2 and 7 swap the field definitions of the due range (5 and 1 instead of 1
       // and 4).
       if (Oper==1||Oper==2||Oper==7) {type1=5;type2=1;}
       sdef[date2Fld+1][13]=type1;sdef[date2Fld+2][13]=type2;

       // Holder field width comes from column 6 of the field definition picked by column 13.
       sdef[holderFld+1][2] = Dbase.Fdef[sdef[holderFld+1][13]][6];

       if (Oper == 5) sdef[othcurrFld+1][3]=32;

       Fvalue = MINvalue; Tvalue = MAXvalue;
       initScreen(Util);
       initFields();
       showScreen(0);
       // Every field is cleared first, so the defaults below are the only preset values.
       for (int i=0;i<Fcount;i++) getField(i).clearField();
       // To code is filled with 'Z' to the width of the From code field, giving an open upper
       // bound.
       setFieldText(Util.fillString('Z',sdef[1][2]),1);  /* To code */
       setFieldText(Util.MyProj.BaseCurr,currFld);  /* currency */
       if (Oper!=1)
       if (Oper==7) {}
       
       // All currencies starts on, so every currency is listed and converted into the base
       // currency.
       setFieldText("1",currFld+1);  /* All currencies */
       
       
       setFieldText("0",statFld);  /* Status */
       setFieldText(Util.ConvDouble(Fvalue,Util.Decimals),fvalueFld);  /* From value */
       setFieldText(Util.ConvDouble(Tvalue,Util.Decimals),fvalueFld+1);  /* To value */
       // Only fields 23 and 24 (the second and third column check boxes) start checked; the other
       // column boxes start cleared.
       for (int i = showFld+2;i<=showFld+3;i++) setFieldText("1",i);
     } /* end of constructor */

    /*==================================================================*/
    public void initFields() {
      int t;
      // Field i-1 is built from sdef row i; row 0 holds the screen settings.
      for (int i = 1;i<sdef.length;i++) {
        // The definition returned by checkSdef is written back into sdef, so later sdef tests see
        // it.
        t = sdef[i][13] = MM.checkSdef(sdef[i][13]);
        boolean ff = (t > 0 && Dbase.Fdef[t][4]> 0);
        Contents.add(new Field(this,Util,i, ff,sdef));
      }
      // Choice order 0 due, 1 issue, 2 pay must match the order mapping in getCheques and reShape.
      CurrF = (Field)(Contents.elementAt(orderFld));
      CurrF.addToChoice(Util.get_msg(duemsg));
      CurrF.addToChoice(Util.get_msg(issuemsg));
      CurrF.addToChoice(Util.get_msg(paymsg));

      if (sdef[statFld+1][3] == 32) return;

      // Choice index is byStat. Index 1 covers status 0 (both messages), and choices 2 to 5 carry
      // the messages that getStatMsg uses for statuses 2, 3, 4 and 5.
      CurrF = (Field)(Contents.elementAt(statFld));
      CurrF.addToChoice(Util.get_msg(248));
      CurrF.addToChoice(Util.get_msg(197)+ "+" + Util.get_msg(198));
      CurrF.addToChoice(Util.get_msg(201));
      CurrF.addToChoice(Util.get_msg(202));
      CurrF.addToChoice(Util.get_msg(200));
      CurrF.addToChoice(Util.get_msg(199));
    } /* end of InitFields */

    /* ******************************************************** */
    public void OkButton() {
        int c;

    // Holder text is kept only for operations 1 and 7.
    if (Oper ==1||Oper ==7) Holder = getFieldText(holderFld);

    FCode = getFieldText(0).trim();
    TCode = getFieldText(1).trim();
    // Each range is checked with Util.CodeAbove; a true result ends OkButton with no list built.
    if (Util.CodeAbove(FCode,TCode))
              return;
    RFDate = Util.setSavedDate(getFieldText(date1Fld));
    RTDate = Util.setSavedDate(getFieldText(date1Fld+1));
    if (Util.CodeAbove(RFDate,RTDate)) return;

    DFDate = Util.setSavedDate(getFieldText(date2Fld));
    DTDate = Util.setSavedDate(getFieldText(date2Fld+1));

    if (Util.CodeAbove(DFDate,DTDate)) return;
    PFDate = Util.setSavedDate(getFieldText(date3Fld));
    PTDate = Util.setSavedDate(getFieldText(date3Fld+1));
    

    if (Util.CodeAbove(PFDate,PTDate)) return;
    // A pay-from that Util.zeroDateS reports as zero becomes an empty key.
    if (Util.zeroDateS(PFDate)) PFDate ="";

    Fvalue = Util.getDouble(getFieldText(fvalueFld),Util.Decimals);
    Tvalue = Util.getDouble(getFieldText(fvalueFld+1),Util.Decimals);
  
    FCurr = getFieldText(currFld);
    if (getFieldText(currFld+1).equals("1")) AllCurr = true;
    else AllCurr = false;

    // Order 0 or 2 puts due date in list column 1 and issue date in column 2; order 1 swaps them,
    // header messages included.
    String order = getFieldText(orderFld);
    if (order.equals("0")||order.equals("2")) {
    colvals[1][1] = duecol;colvals[1][3] = duemsg;
    colvals[2][1] = issuecol;colvals[2][3] = issuemsg;}
    else  {
    colvals[1][1] = issuecol;colvals[1][3] = issuemsg;
    colvals[2][1] = duecol;colvals[2][3] = duemsg;}
    
    
    String stat = getFieldText(statFld).trim();
    
    byStat = Util.Str2Int(stat);

    // The list reports its events to handleEnter as field 1000.
    JJ = new JList(MM,this,1000,0);JJ.JTitle =  Util.get_msg(titleMsgs[Oper]);
    if (Oper==5) JJ.multiList=true;
    // reShape must run before the column count is read, because it rebuilds colvals.
    reShape();int Ncolumns = colvals.length;
    JJ.Grid = new int[Ncolumns]; /*Grid Width of colums  */
    JJ.Msgs = new int[Ncolumns]; /* column msg no */
    JJ.ColNums = new int[Ncolumns];

    int k = 0;
    for (c=0;c<colvals.length;c++) {
      JJ.ColNums[k] = colvals[c][1];  /* Given col no */
      JJ.Grid[k] = colvals[c][2];     /* width */
      JJ.Msgs[k++] = colvals[c][3];   /* Msg no */
    }

    // Voucher and cheque number sit at original indexes 4 and 5, after the pay date column. With
    // pay date dropped they are at 3 and 4 (vchCol, posCol); with it kept, colEx shifts both by
    // one.
    int colEx=0;
    if (getFieldText(paydateF).equals("1")) colEx++;
    Scol1 = Util.get_msg(colvals[vchCol+colEx][3]);
    Scol2 = Util.get_msg(colvals[posCol+colEx][3]);

    // Grid and Msgs are reversed but ColNums is not; getCheques maps each position back with
    // Grid.length-j-1.
    if (Mode > 0) {
        JJ.Grid = Util.rev_int_arr(JJ.Grid);
        JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
    }
      setVisible(false);ammCol = colvals.length-3;
   endScreen();
  } /* end of OK */
    /* ==================================================== */
    private void reShape() {
        // Check boxes showFld+1 to showFld+5 map in order to colvals[7] to colvals[11]; an
        // unchecked box gives width 0.
        int k = 7;
        for (int j = showFld+1;j <showFld+6;j++) {
            if (getFieldText(j).equals("0")) colvals[k][2] = 0;
            k++;
        }
        String order= getFieldText(orderFld);
        // Ordering by pay date forces the pay date column on.
        if (Util.Str2Int(order)==2) setFieldText("1",paydateF);
        if (getFieldText(paydateF).equals("0"))    colvals[3][2] = 0;
        // shape to remove
        int Ncount = 0;
        for (int j = 0; j < colvals.length; j++)
            if (colvals[j][2]!=0)  Ncount++;
        int [][] NewArr = new int[Ncount][4];
        Ncount = 0;
        for (int j = 0; j < colvals.length; j++)
            if (colvals[j][2]!=0) {
            NewArr[Ncount][0] = colvals[j][0];
            NewArr[Ncount][1] = colvals[j][1];
            NewArr[Ncount][2] = colvals[j][2];
            NewArr[Ncount][3] = colvals[j][3];
            Ncount++;
            }
        colvals = new int [NewArr.length][4];
        for (int i = 0; i < colvals.length; i++) {
            colvals[i][0] = NewArr[i][0];
            colvals[i][1] = NewArr[i][1];
            colvals[i][2] = NewArr[i][2];
            colvals[i][3] = NewArr[i][3];
        }
  } /* end of reshape */

    /* ********************************************** */
    public boolean handleEnter(int fld,int msgNo,String Msg) {
        // For operation 5, Enter in the list flips the colour flag at the selected row's position
        // between 0 and 1, marking rows for showTotal.
        if (Oper == 5 && JJ != null && JJ.multiList
        && fld == 1000) {
            int row = JJ.tableView.getSelectedRow();
            int col = JJ.SJcolPos[row];
            int xcolor=1;
            if (JJ.Jcolors[col] != 0) xcolor = 0;
            JJ.Jcolors[col] = xcolor;
            JJ.SJcolors[row] = xcolor;
            JJ.removeSelection();
            return true;
        }

        // A blank message closes the screen; otherwise msgNo is the row to open in processCheque.
        if (fld == 1000) {
            if (Msg.trim().equals("")) exitScreen(0);
            else processCheque(msgNo);
            return true;
        }

        // Field 1001 reloads the rows and refreshes the table, or closes the screen if the query
        // fails.
        if (fld == 1001) {
            if (getCheques())  JJ.fireTableDataChanged();
            else exitScreen(0);
            return true;
        }
   
     setFieldText(Msg,fld,msgNo);
    // Bank and holder codes load their related data after being set.
    if (fld == bnkFld || fld == holderFld) loadFieldData(fld,false);

      int i;
      // Moves to the next editable field. After the to-amount field the cursor goes to the last
      // field.
      for  (i = fld+1;i<Fcount;i++) {
        CurrF = (Field)(Contents.elementAt(i));
        if (CurrF.isEditable()) break;
      }
      selectField(i);if (fld==tvalueFld) selectField(Fcount-1);
     return true;
    }

    /* ******************************************************************/
    public void endScreen() {
      Util.wait(this,true);
      // The totals row is always added, so more than one row means at least one cheque passed.
      if (getCheques() && JJ.RowCount > 1) {
          JJ.drawList();
          JJ.choice_f.select(7);
          // For operation 5, next posts the marked rows and prev shows their total; both buttons
          // are relabelled.
          if (Oper==5&&JJ.multiList) {
              JJ.next_b.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                      postChanges();
                  }
              });
              JJ.prev_b.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                      showTotal();
                  }
              });
              JJ.next_b.setLabel(Util.get_msg(629));
              JJ.prev_b.setLabel(Util.get_msg(69));
          }
      } else
        exitScreen(0);
      Util.wait(this,false);
  } /* end of endScreen */

/* ******************************************************************/
 private boolean getCheques() {
        double value = 0;
        String x;
        int chqtype = 0;
        int order = Util.Str2Int(getFieldText(orderFld));
        // Rates are reloaded on every call, including the 1001 reload.
        getRates();
        // Nine fixed conditions, with one more for a bank code and one more for a holder code.
        int recCount = 9;
        if (!getFieldText(bnkFld).equals("")) recCount++;
        if (!getFieldText(holderFld).equals("")) recCount++;
        String[] Key = new String[recCount];
        int[] Cols = new int[recCount];
        int[] op = new int[recCount];
        int k = 0;

        Key[k] = RFDate;
        Cols[k] = issuecol;
        // Op 3 goes with each "from" key and op 4 with each "to" key; op 0 goes with the
        // exact-match keys.
        op[k++] = 3;

        Key[k] = RTDate;
        Cols[k] = issuecol;
        op[k++] = 4;

        Key[k] = DFDate;
        Cols[k] = duecol;
        op[k++] = 3;
        Key[k] = DTDate;
        Cols[k] = duecol;
        op[k++] = 4;
        Key[k] = FCode;
        // Column 13 is the party code, the same column the party name lookup reads.
        Cols[k] = 13;
        op[k++] = 3;
        Key[k] = TCode;
        Cols[k] = 13;
        op[k++] = 4;

        Key[k] = PFDate;
        Cols[k] = paycol;
        op[k++] = 3;
        Key[k] = PTDate;
        Cols[k] = paycol;
        op[k++] = 4;
        Key[k] = Integer.toString(Otype);
        Cols[k] = 1;
        op[k++] = 0;
        if (!getFieldText(bnkFld).equals("")) {
            Key[k] = getFieldText(bnkFld);
            Cols[k] = 4;
            op[k++] = 0;
        }
        
        if (!getFieldText(holderFld).equals("")) {
            Key[k] = getFieldText(holderFld);
            Cols[k] = 10;
            op[k++] = 0;
        }
        // Rows are sorted by the chosen date, then by columns 0 and 2.
        int[] sorgCols = new int[3];

        if (order==0) sorgCols[0] = duecol;
        else if (order==1) sorgCols[0] = issuecol;
        else sorgCols[0] = paycol;

        sorgCols[1] = 0;
        sorgCols[2] = 2;

        if (!Dbase.FindMulti(8, op, Key, Cols,
                true, sorgCols))
            return false;
        // SRows is cloned because the next FindRec refills it.
        Vector Frows = (Vector) Dbase.SRows.clone();

        if (!Dbase.FindRec(4, "",
                (int) Otype, 0))
            return false;

            VCHrows = (Vector) Dbase.SRows.clone();
        Dbase.SRows = null;
        JJ.Rows = new Vector();
        JJ.FRows = new Vector();

        JJ.initHeader(2);

        JJ.Snums = new int[Frows.size() + 1];
        int bcol = 0;
        Balance = 0;
        int foundRows = 0;
        for (int i = 0; i < Frows.size(); i++) {
            Vector Srow = (Vector) Frows.elementAt(i);
            x = (String) Srow.elementAt(1); /* Cheque type */
            chqtype = Util.Str2Int(x);
            // Type is checked again here, even though the query already keys on it.
            if (chqtype != (int) Otype) continue;
            String Accno = (String) Srow.elementAt(0);
            x = (String) Srow.elementAt(statcol); /* Status at 11 */
            int status = Util.Str2Int(x);

            // Operations 3 and 5 need status 0, 2 needs 4 or more, 4 needs 2, 6 needs 3, 1 needs 0
            // or less and 7 needs 5 or more. byStat then filters again; for example byStat 3 keeps
            // only status 3.
            if (!(Oper == 3 || Oper == 5)|| status == 0) {
                if (Oper != 2 || status >= 4)
                    if (Oper != 4 || status == 2)
                        if (Oper != 6 || status == 3)
                            if (Oper != 1 || status <= 0)
                                if (Oper != 7 || status >= 5)
            if (byStat <= 0 || (byStat == 1 && status == 0)
                                || byStat > 1
                                        && byStat == status) {
                    
                                            
            x = (String) Srow.elementAt(9); /* Money 10 */
            value = Util.getDouble(x,Util.Decimals);
           
            // The amount range is tested on the record amount before any currency conversion.
            if (Fvalue > value || value > Tvalue) continue;
            bcol = getVoucher(Accno);
            // Cheques with no matching voucher are skipped.
            if (bcol >= 0) {
            
                Vector Vrow = (Vector) VCHrows.elementAt(bcol);

                x = (String) Vrow.elementAt(5); /* 6 is currency */

                if (!AllCurr && !(x.trim()).equals(FCurr))
                    continue;

               // Example: 100 at voucher rate 3.5 becomes 350 in base; if FCurr is not base and
               // its rate on the voucher date is 2, the result is 175.
               double converted = value;

                if (!x.equals(FCurr)) {
                    x = (String) Vrow.elementAt(6); /* 7 is Rate */
                    converted *= Util.getDouble(x,Util.MaxDecimals);
                    if (!FCurr.equals(Util.MyProj.BaseCurr)) { /* Base to Fcur*/
                        x = (String) Vrow.elementAt(4); /* 5 is Date */
                        x = getRate(FCurr, x);
                       converted /= Util.getDouble(x,Util.MaxDecimals);
                    }
                }

                    Vector row = new Vector();
                    k = 0;

                    for (int j = 0; j < JJ.Grid.length; j++) {
                        if (Mode > 0)
                            k = JJ.Grid.length - j - 1;
                        else
                            k = j;
                        x = (String) Srow.elementAt(JJ.ColNums[k]);

                        // Column type 6 formats a date, 91 numbers the rows, 92 and 97 look up
                        // names in table 1, and 93 builds the status text. 94 shows the voucher
                        // currency, 95 adds to Balance and keeps the raw amount, and 96 looks up
                        // the bank in table 14.
                        if (colvals[k][0] == 6)  /* 3 is mdefdate */
                            x = Util.getSavedDate(x);
                        else if (colvals[k][0] == 91) x = Integer.toString(foundRows+1);
                        
                        else if (colvals[k][0] == 92) {
                            x = (String) Srow.elementAt(13); /* 14 is prtyno*/
                            if (x.trim().equals("")
                                    || !Dbase.FindRec(1, x, 0, 0)) {
                                x = "";
                            } else
                                x = Util.get_col(Dbase.Find_msg, 1);
                        } else if (colvals[k][0] == 93) { // Stat
                            x = (String) Srow.elementAt(statcol);
                            String ddate = (String) Srow.elementAt(duecol);
                            String pdate = (String) Srow.elementAt(paycol);
                            x = getStatMsg(x, ddate, pdate);
                        } else if (colvals[k][0] == 94) { // Currency
                            x = Vrow.elementAt(5).toString();
                        } else if (colvals[k][0] == 95)
                            Balance += converted;
                        else if (colvals[k][0] == 96) {
                            if (!Dbase.FindRec(14, x.trim(), 0, 0))
                                x = "";
                            else
                                x = Util.get_col(Dbase.Find_msg, 1);
                        } else if (colvals[k][0] == 97) {
                            if (x.trim().equals("")
                                    || !Dbase.FindRec(1, x, 0, 0)) {
                                x = "";
                            } else
                                x = Util.get_col(Dbase.Find_msg, 1);
                        }
                        row.addElement(x);
                    }
                    JJ.FRows.addElement(row);
                    JJ.Rows.addElement(row);
                    foundRows++;
                }
            }
           }
        } /* end of Frows loop */
        /* Totals row */
        Vector row = new Vector();
        // Totals row: only the balance and currency columns are filled.
        for (int j = 0; j < JJ.Grid.length; j++) {
            if (Mode > 0)k = JJ.Grid.length - j - 1;
            else k = j;
            if (colvals[k][0] == 95) row.addElement(Util.ConvDouble(Balance,Util.Decimals));
            else if (colvals[k][0] == 94)
                row.addElement(FCurr); /*Currency*/
             else row.addElement("");
        }
        JJ.FRows.addElement(row);
        JJ.Rows.addElement(row);
        foundRows++;
        
        // RowCount includes the totals row.
        JJ.RowCount = foundRows;

        String header = "";
        if (Otype == 2) header = Util.get_msg(174); /* Payable*/
        else header =Util.get_msg(175);   /* Receivable */
        JJ.setHeader(header,0);
        header = Util.get_msg(157) + " : "
        +Util.getSavedDate(DFDate);
        header += " - " + Util.get_msg(158) + " : " +  /* upto  */
        Util.getSavedDate(DTDate);
        JJ.setHeader(header,1);
        // foundRows is at least 1 here, so reaching this point returns true.
        if (foundRows == 0) return false;
        return true;
   } /* end of getCheques */

  
   /* *********************************************** */
    private String getStatMsg(String x,String due,String pay) {

        // Example: status 0 gives 197, or 198 when Util.compareDate(due) is positive; any positive
        // pay date makes it 203. Unlisted statuses fall back to message 0.
        int msg1=0;
        boolean paid = false;
        int stkStat = Util.Str2Int(x);
        int res = Util.compareDate(due);
        if (Util.Str2Int(pay) > 0) paid=true;
        switch (stkStat) {
            case 2:
                msg1 = 201;break;
            case 3:
                msg1 = 202;break;
           case 0:
                msg1 = 197;
                if (res > 0) msg1++;
               if (paid) {msg1 = 203;}	
                         break;
            case 4:
                msg1 = 200;break;
            case 5:
                msg1 = 199;
                break;
        }
        return Util.get_msg(msg1);
    } /* end of Get stat */
    /* */
	private int getVoucher(String Accno) {
        // Linear scan returning the first voucher of type Otype whose trimmed column 0 equals
        // Accno, or -1.
        Vector row;
        String x;
        for (int i=0;i<VCHrows.size();i++) {
        	
            row = (Vector)VCHrows.elementAt(i);
            x = (String)row.elementAt(1); /* check for type */
            int ot = Util.Str2Int(x);
        
            x = (String)row.elementAt(0);
            if (ot == (int)Otype&&x.trim().equals(Accno)) {
            	
                 return i;
            }
            } /* end of for loop */
        return -1;
        } /* end of check voucher */

    public void checkJListSt(int nF, int mNo) {
      // Lets the list show all account types.
      AllTypes = true;
    }
    public void checkJListEn(int nF, int mNo) {
      CurrF = (Field)(Contents.elementAt(nF));
      // Fields whose definition is 7 get their account list filtered.
      if (sdef[nF+1][13] == 7)
        MM.filterAccounts(CurrF.Fdef);
    }
    
    
    /* ************************************************************** */    
    public void getRates() {
          // On failure the previous rateRows is kept.
          if (!Dbase.FindRec(11,"",0,0,0,1))
                return;
              rateRows = (Vector) Dbase.SRows.clone();
              Dbase.SRows = null;
    } /* end of getRates */

    /* ************************************************************* */  
   public String getRate(String cur,String date) {
        // Walks the rows for cur and returns the rate of the last one met before a row whose date
        // is above date. Example: rows dated d1<d2<d3 and date between d2 and d3 give d2's rate.
        // With no rows the result is "1.0".
        Vector row;
        String msg = "1.0";
        if (rateRows == null)
                return msg;

        for (int i=0;i<rateRows.size();i++) {
                row = (Vector)rateRows.elementAt(i);
                if (!((String)row.elementAt(0)).trim().equals(cur)) continue;
                String fdate = (String)row.elementAt(1);
                if (Util.CodeAbove(fdate,date))
                return msg;
                msg =  (String)row.elementAt(2);
             } /* end of rate check loop */

         return msg;
    } /* end of get rate */
   
   /* ************************************************************* */  
   private boolean processCheque(int row) {
       MyCheque chq;
       String[] Key = new String[3];
       int[] Cols = new int[3];
       int[] op = new int[3];
       int k1 = -1, k2 = -1;
       // Columns are found by header text, so this works whatever the column order or reversal.
       for (int i = 0; i < JJ.Grid.length; i++)
           if (JJ.tableView.getColumnName(i).equals(Scol1))
           k1 = i;
           else if (JJ.tableView.getColumnName(i).equals(Scol2))
           k2 = i;
       if (k1 < 0 || k2 < 0) return false; // Error
       // The voucher number, cheque number and Otype must all match the cheque record.
       Key[0] = (String) JJ.tableView.getValueAt(row, k1);
       Key[1] = (String) JJ.tableView.getValueAt(row, k2);
       Cols[0] = 0;
       Cols[1] = 2;
       op[1] = 0;
       op[0] = 0;
        Key[2] = Integer.toString(Otype);
        Cols[2] = 1;
        op[2] = 0;
       if (!Dbase.FindMulti(8, op, Key, Cols, false))
           return false;
       // MyCheque is built after FindMulti, from the record that lookup found.
       chq = new MyCheque(MM, Otype, Oper, this);
        if (chq == null)
            return false;
       chq.dispCheque();
       return true;
   } /* end of process cheque */
   
   private void postChanges() {
         // Hides next so the marked rows are posted only once per list.
         JJ.next_b.hide();
         new MyChequeSell(this);
   } /* end of post Changes */
   
   private void showTotal() {
        double sumValue = 0,x;
        String Str1;
        // Same balance column as ammCol; only rows with a nonzero colour flag are summed.
        int ammount=colvals.length-3;
      int k = JJ.getRowCount();
       
      for (int row= 0;row<k;row++) {
          if (JJ.Jcolors[row] ==0) continue;
           Str1 = JJ.getColValue(row, ammount);
         x = Util.getDouble(Str1,Util.Decimals);
         sumValue += x;
      } /* end of row loop */
         
      JJ.filterColored();
         Str1 =Util.get_msg(69)+" : "+Util.ConvDouble(sumValue,Util.Decimals)+" ";
       // Appends the currency name from table 10 when FCurr is found.
       if (Dbase.FindRec(10,FCurr,0,0)) 
    	   Str1+=Util.get_col(Dbase.Find_msg,1);
         Util.showError(Str1);
   }
    
} /* end of MyCheques */

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Extends Thread so that OkButton can start the report with start() and return at once; the
 * Handler callbacks at the end of the class act on the same fields after the report is drawn.
 */
public class MyReport1 extends Thread implements Handler,Defs,MyDefs {

    private boolean running=false;
  int Rnum=0;
     /**
      * Indexed by the final Rnum (0 to 17 once RepStart has mapped the number) to pick the message
      * id of each report's title; the same entry also feeds the tray tooltip and the list headers.
      */
     int   titles [] ={115,113,114,116,254,0,267,267,0,0,0,0,33,58,0,0,0,57,0,0};
  
  // per report: {column width, message id, source column, column kind}
  int colvals[][][] ={ {{12,74,4,6},
              {8,87,0,0},
              {15,170,1,99},
              {12,43,7,94},
              {13,361,20,92},
              {11,30,12,93},
              {25,2,3,95},
              {10,100,13,0} },
          { {10,74,3,6},
              {8,87,0,0},
              {13,170,1,99},
              {11,151,5,4},
              {11,152,5,4},
              {12,171,5,4},
              {35,2,6,98},
              {8,249,0,97} },
          { {10,1,0,2},
             {30,12,0,0},
             {12,151,0,4},
             {12,152,0,4}  },
          { {10,1,0,2},
             {30,12,0,0},
             {13,151,0,4},
             {13,152,0,4},
             {13,171,0,4} },
          {{12,74,3,6},
             {9,87,0,0},
             {12,170,1,99},
             {13,151,5,4},
             {13,152,5,4},
             {8,149,4,2},
             {20,12,0,98},
             {20,2,6,0},
             {10,100,0,97} },
          {{11,74,3,6},
             {8,87,0,0},
             {11,170,1,99},
             {12,151,5,4},
             {12,152,5,4},
             {12,171,5,4},
             {12,517,5,4},
             {22,2,6,0},
             {13,10,0,95}  },
          { {10,1,0,2},
             {40,12,0,0},
             {14,172,0,4},
             {14,151,0,4},  
             {14,152,0,4},
             {14,513,0,4}  },
          {{10,1,0,2}, 
              {40,12,0,0},
              {14,172,0,4},
              {18,151,0,4},  
              {18,152,0,4},  
              {14,513,0,4}  },
          { {10,1,0,2},
             {30,12,0,0},
             {12,151,0,4},
             {12,152,0,4}  },
          {{10,1,0,2},
              {30,12,0,0},
             {13,151,0,4},
             {13,152,0,4} },
          {{12,74,4,6},
             {10,87,0,0},
             {18,170,1,99},
             {12,43,7,94},
             {15,361,20,92},
             {13,30,12,93},
             {25,2,3,0} },
          {},
          { {10,1,0,2},
             {25,12,0,0},
             {12,570,15,0},
             {20,16,4,0},
             {11,17,6,0},
             {11,19,8,0},
             {10,20,8,99},
             {20,2,10,0} },
          { {10,1,0,2},
               {30,12,0,0},
               {12,151,0,4},
               {12,152,0,4} },
          { {10,74,3,6},
               {8,87,0,0},
               {13,170,1,99},
               {11,151,5,4},
               {11,152,5,4},
               {12,171,5,4},
               {27,2,6,98},
               {8,249,0,97} },
           { {10,1,0,2},
               {30,12,0,0},
              {12,151,0,4},
              {12,152,0,4},  
              {5,8,5,0}  },
           { {10,1,0,2}, 
               {30,12,0,0},
               {14,172,0,4},
               {12,151,0,4},  
               {12,152,0,4},  
               {12,942,0,4},  
               {14,513,0,4} },
           { {10,1,0,2},
               {30,12,0,0},
              {12,151,0,4},
              {12,152,0,4},
              {5,8,5,0} }
         };

    /**
     * Rebuilt as a new JList in OkButton and OneAccStatement; every report method writes its rows,
     * headers, Jcolors and Snums into it. resetPointers does not clear it, so callbacks that run
     * after the report has finished still use it.
     */
    JList JJ;
    /**
     * Stays true until initAccSt first runs, so the first draw and the next, previous and key
     * listeners are set up only once, even though fillAccSt calls initAccSt for every account
     * shown.
     */
    boolean Ftime=true;
    boolean AllCurr=true;
    boolean byCostC=false;
    boolean Detail=false;
    boolean BnkRep=false;
    boolean VatEx=false;
    boolean bySman=false;
    boolean byUser=false;
    boolean PrintV=false;
    String RCurr;
    String costCode="";
    String smanCode="";
    String []Codes,Fathers;
    String LastTrDt="";
    String userCode="";
    String accStCode="";
    /**
     * Shared running totals. Each report resets them or adds to them, and fillAccSt, addInitBal,
     * AccStTotal and the extra statement rows all read and add to Balance in turn, so the order of
     * those calls matters. SBalance collects the amounts dated before the period in calcBal.
     */
    double Credit,Debit,Balance,SBalance,RBalance;
    /**
     * Overwritten from Util.MyProj.CRsign in every constructor. Displayed balances are multiplied
     * by it, so with -1 a net credit, which is positive internally, is shown as negative.
     */
    double CRsign=-1.0;
    /**
     * AccBalances and StartBalances run parallel to Codes in trialBalance and hold each account's
     * period movement and earlier balance; Amounts holds ten period figures in periodBalances.
     */
    double [] AccBalances,Amounts,StartBalances ;
    /**
     * In multi-account statements Counter is the index of the shown account within TRcodes;
     * trialBalance reuses it as the number of rows added so far.
     */
    int Counter=0;
    int [] Levels;
    /**
     * Each Vector holds rows cloned from Dbase.SRows, and each row is itself a Vector of String
     * columns read by index. The get... helpers fill them and resetPointers drops them.
     */
    Vector TRrows,TRcodes,CustRows,stockRows=null, 
               multiRows,VCHrows,unitRows=null,rateRows;
    MyCodeDate CodeDate;
    Database Dbase=null;
    Utilities Util=null;
    MyMenu MM=null;
    /**
     * Copied from Util.Mode. When it is above 0, column order is mirrored: Grid and Msgs are
     * reversed and row cells are built back to front.
     */
    int Mode=0;
    /**
     * Narrows accounts by the value in their column 2 in getCodes, getCusts and the balance
     * reports, where 0 means no such filter. In CustList, by contrast, the value must match
     * exactly.
     */
    int AccType=0;
    /**
     * SType is set only by the three-argument constructor; it filters vouchers through checkTrans
     * and is passed to getTypeScr. TrType is the type chosen on the MyCodeDate screen, and a value
     * of 0 or less means no type filter.
     */
    int SType=0,TrType=0;

/**
 * Stores SType before RepStart runs so it is in place when the report starts; otherwise this
 * constructor matches the two-argument one.
 */
public MyReport1(MyMenu MY,int RNUM,int STyp){
            SType=STyp;
            RepStart(MY,RNUM);
}
public MyReport1(MyMenu MY,int RNUM){
            RepStart(MY,RNUM);
}

/**
 * Decodes RNUM. Bands of hundreds carry an account type (or, for 700, the print flag) and are
 * folded onto a report index. The bands are tested from the highest down, so each subtraction
 * lands below the next threshold. For example 1005 gives AccType 5 and Rnum 17, 412 gives AccType
 * 12 and Rnum 13, and 711 sets PrintV, becomes 11, then sets VatEx and ends as Rnum 0.
 */
public void RepStart(MyMenu MY,int RNUM){

    if (RNUM>=1000) {AccType=RNUM-1000;RNUM=17;}
    if (RNUM>=900) {AccType=RNUM-900;RNUM=16;}
    if (RNUM>=800) {AccType=RNUM-800;RNUM=15;}
    if (RNUM>=700) {PrintV=true;RNUM=RNUM-700;}
    if (RNUM>=400) {AccType=RNUM-400;RNUM=13;}
    if (RNUM>=300) {AccType=RNUM-300;RNUM=12;}
    if (RNUM>=100) {AccType=RNUM-100;RNUM=2;}
    if (RNUM==11) {VatEx=true;RNUM=0;}
    // BnkRep is set for report 5 only. That report goes through the same statement code as report
    // 1 but adds an extra running-balance column.
    if (RNUM==5) {BnkRep=true;} else BnkRep=false;
    Rnum=RNUM;
    Util=MY.Util;
    Dbase=MY.Dbase;
    MM=MY;
    Mode=Util.Mode;
    // COD selects the code passed to MyCodeDate for each report. Rnum 2, 8 and 9 also force their
    // own AccType here, overriding any value carried in from the RNUM band.
    int COD=7;
    if (RNUM==0) COD=49255;
    else if (RNUM==1) COD=519;
    else if (RNUM==2) {COD=517;AccType=0;}
    else if (RNUM==3) COD=551;
    else if (RNUM==4) COD=615;
    else if (RNUM==5) COD=519;
    else if (RNUM==6) COD=518;
    else if (RNUM==7) COD=518;
    else if (RNUM==8) {COD=517;AccType=1;}
    else if (RNUM==9) {COD=2565;AccType=4;}
    else if (RNUM==10) COD=2;  
    else if (RNUM==12) COD=4353;  
    else if (RNUM==13) COD=6677;  
    else if (RNUM==14) COD=1542;  
    else if (RNUM==15) COD=6673;  
    else if (RNUM==16) COD=16903;  
    else if (RNUM==17) COD=6145;  
 
    Balance=0;Debit=0;Credit=0;
    CodeDate=new MyCodeDate(this,MY,COD);
    CodeDate.setTitle(Util.get_msg(titles[RNUM]));
    // Report 12 on account type 3 takes message 34 as its title instead of the table entry.
    if (Rnum==12&&AccType==3) CodeDate.setTitle(Util.get_msg(34));
    CRsign=Util.MyProj.CRsign;
    // For voucher printing, the first item of field 6's choice list is removed; OkButton raises
    // TrType by one under the same Rnum 0 with PrintV condition.
    if (Rnum==0&&PrintV) CodeDate.getField(6).CH.removeItemAt(0);
    // colvals is an instance field, so changing column 2's message id for country "JO" affects
    // only this report object, as do the later width changes in OkButton and OneAccStatement.
    if (Util.CountryCode.equals("JO")&&Rnum==12) colvals[Rnum][2][1]=922;
}

/**
 * Used for drill-down from balance reports. It builds a statement object whose MyCodeDate gets
 * COD+70000 and, except for Rnum 14, is closed at once; the caller then copies its own filters in
 * and calls makeStat. RepStart is not run, so flags, AccType and title keep their defaults.
 */
public MyReport1(MyMenu MY,int RNUM,String CD){

    Rnum=RNUM;
    Util=MY.Util;
    Dbase=MY.Dbase;
    MM=MY;
    Mode=Util.Mode;
    int COD=7;
    if (RNUM==1) COD=519;
    Balance=0;Debit=0;Credit=0;
    CodeDate=new MyCodeDate(this,MY,COD+70000);
    if (Rnum!=14) CodeDate.exitScreen(0);
    CRsign=Util.MyProj.CRsign;
}

/**
 * Drops the references to the loaded row sets once the list is drawn so the memory can be
 * reclaimed. nextAccount reloads TRcodes when it finds it null, and the other loaders overwrite
 * their fields.
 */
public void resetPointers(){

              rateRows=null;
              unitRows=null;
              VCHrows=null;
              multiRows=null;
              CustRows=null;
              TRcodes=null;
              TRrows=null;
              Fathers=null;Codes=null;         
              StartBalances=null;Amounts=null ;
              AccBalances=null;
}
/**
 * Progress counters. Report loops set MTmax to the item count and MTval to the current index, and
 * showProgress reads both from the tray menu while the report thread is still running.
 */
int MTmax=0;
int MTval=0;
    SystemTray sysTray;
    TrayIcon trayIcon;
/**
 * An icon image that fails to load still gets a tray entry without a picture. If the tray refuses
 * the icon, only a message is printed and the report still runs. Where the platform has no tray
 * the report runs without an icon.
 */
public void reportTray() {
    String TipS="";
     TipS=Util.get_msg(titles[Rnum]);
    int iconsize=16;
    Image Img =Util.geturlimage("b_report.jpg",new Frame());
    if (Img!=null) Img=Img.getScaledInstance(iconsize,iconsize,Image.SCALE_DEFAULT);
        // The tray check comes after the image load, so on a platform without a tray no icon or
        // menu is made and trayIcon stays null.
        if (!SystemTray.isSupported()) return;
        sysTray = SystemTray.getSystemTray();
        PopupMenu trayPopupMenu = new PopupMenu();

        if (Img!=null) {
           trayIcon =
                        new TrayIcon(Img, TipS, trayPopupMenu);
           } else
        trayIcon =
                        new TrayIcon(new BufferedImage(iconsize,iconsize,BufferedImage.TYPE_INT_ARGB), TipS, trayPopupMenu);

        // Menu actions run on the AWT event thread: one pops up the percentage, the other calls
        // endReport, which stops the report thread from outside it.
        MenuItem pr = new MenuItem("Show Progress");
        pr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              showProgress( );
            }
        });
        trayPopupMenu.add(pr);
        pr = new MenuItem("Exit  Report");
        pr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
             endReport();
            }
        });
        trayPopupMenu.add(pr);
        try {
            sysTray.add(trayIcon);
        } catch (AWTException e) {
            System.err.println("Can't add to tray");
        }                    
}
/**
 * Shows MTval as a percentage of MTmax in a tray balloon; for example MTval 25 and MTmax 200 give
 * 12.5, which ConvDouble formats with no decimals. Before any loop sets MTmax it is 0, and the
 * double division then yields NaN instead of throwing.
 */
public void showProgress(){
    double VALS=MTval;
    double MAXI=MTmax;
               VALS*=100;
               VALS/=MAXI;
    String TXT=Util.ConvDouble(VALS,0);
    trayIcon.displayMessage("","<<< "+TXT+"% >>>",
                                TrayIcon.MessageType.INFO);
    }
public void endReport(){
       shutdown();
}
/**
 * Removes the tray icon if one was added, clears the loaded data, then calls Thread.stop on this
 * thread, which ends it with ThreadDeath whether shutdown is reached from run or from the tray's
 * exit item.
 */
public void shutdown(){
        if (sysTray!=null) sysTray.remove(trayIcon);        
        resetPointers();
        running=false;
        stop();
}
/**
 * The tray icon exists before the report begins so progress can be polled; endScreen does all the
 * querying and drawing, and cleanup comes last. The drawn rows survive cleanup because JJ itself
 * is not cleared.
 */
public void run(){
     reportTray();
     running=true;
     endScreen();
     resetPointers();
     shutdown();
}

/**
 * Serves two cases. With an empty CODE it takes the filters from CodeDate, builds the column
 * layout and starts the report thread. With a code from a selected row it either opens a
 * one-account statement (for the balance-style reports 2, 8, 9, 13, 15 and 16) or opens the row's
 * own screen using JJ.SSnums.
 */
public void OkButton(String CODE,int ROW){
if (!CODE.equals("")){
  if (Rnum==2||Rnum==8||Rnum==9||Rnum==13 ||Rnum==15||Rnum==16){
  MyReport1 MR;
  // The drill-down object is built with report number 1, so makeStat below calls OneAccStatement
  // on it.
  MR=new MyReport1(MM,1,CODE);
  MR.AllCurr=CodeDate.AllCurr;
  if (Rnum==15) {MR.AllCurr=true;
      // In report 15 each row carries its own currency, read from column 4 of the selected row.
      // With Mode above 0 the column is mirrored: a grid of 5 columns gives 5-1-4 = 0.
      int ROWX=JJ.tableView.getSelectedRow();
      int COX=4;
      if (Mode>0) COX=JJ.Grid.length-1-COX;
      MR.RCurr=JJ.tableView.getValueAt(ROWX,COX).toString();
  } else MR.RCurr=CodeDate.RCurr;
  MR.byCostC=CodeDate.byCostC;
  MR.costCode=CodeDate.costCode;
  MR.bySman=CodeDate.bySman;
  MR.smanCode=CodeDate.smanCode;
  MR.TrType=CodeDate.TrType;
  MR.byUser=CodeDate.byUser;
  MR.userCode=CodeDate.userCode;
  // The statement starts at the date from setDateStr(3). Reports 13 and 15 are as-of balances, so
  // their statement ends at the same TDate; the others end at setDateStr(4).
  MR.CodeDate.FDate=
    Util.setSavedDate(Util.setDateStr(3));
  if (Rnum==13||Rnum==15)
      MR.CodeDate.TDate=CodeDate.TDate; else 
  MR.CodeDate.TDate=
    Util.setSavedDate(Util.setDateStr(4));
  MR.makeStat(CODE);
  
  }
  else {
  // SSnums holds a number per row for MM.newScreen; a row with 0 or less opens nothing.
  if (JJ.SSnums[ROW]>0){
      Screen  MC;
      MC=MM.newScreen(CODE, JJ.SSnums[ROW]);
      MC.enableDelete(2);
      MC.enableField(0);
      MC.selectField(0);
  }
  }
  return ;
}
      // Reports 15 and 17 show each account in its own currency, so they take every currency
      // regardless of the choice made on the screen.
      if (Rnum==15||Rnum==17){
          AllCurr=true;
      } else
      AllCurr=CodeDate.AllCurr;
      RCurr=CodeDate.RCurr;
      byCostC=CodeDate.byCostC;
      costCode=CodeDate.costCode;
      bySman=CodeDate.bySman;
      smanCode=CodeDate.smanCode;
      byUser=CodeDate.byUser;
      userCode=CodeDate.userCode;
      TrType=CodeDate.TrType;
      if (Rnum==0&&PrintV) TrType++;
      JJ=new JList(MM,this,0,0);
      JJ.JTitle=Util.get_msg(titles[Rnum]);
       int gl=colvals[Rnum].length;
       // Report 1 has eight columns. Unless ProgNum is 12, the last column's width is set to 0 and
       // gl drops to 7; the copy loop then skips zero-width columns so the arrays are filled
       // exactly.
       if (Rnum==1) {JJ.multiList=true;
              if(Util.ProgNum!=12) {
                colvals[Rnum][7][0]=0;gl--;
              }
       } else         
        if (Rnum==5) JJ.multiList=true;
       JJ.Grid=new int[gl];
       JJ.Msgs=new int[gl];
       JJ.ColNums=new int[gl];
       int jk=0;
       for (int l=0;l<colvals[Rnum].length;l++) {
           if (colvals[Rnum][l][0]>0) {
        JJ.Grid[jk]=colvals[Rnum][l][0];
        JJ.Msgs[jk]=colvals[Rnum][l][1];
        JJ.ColNums[jk]=colvals[Rnum][l][2];
              jk++;
          }          
          }
       // Only Grid and Msgs are reversed and ColNums keeps logical order. The row builders
       // therefore map display column l to l1 = length-l-1 before reading ColNums[l1] and
       // colvals[Rnum][l1].
       if (Mode>0) {JJ.Grid=Util.rev_int_arr(JJ.Grid);
                    JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
       }
      
          // start() returns at once, so the MyCodeDate screen is closed while run is still
          // querying and building the report into JJ.
          start();  
 CodeDate.exitScreen(0);
}

/**
 * Dispatches on Rnum. Value 11 never arrives here because RepStart turns it into 0 with VatEx set.
 * CallerO is set only when the report produced rows.
 */
public void endScreen(){

    switch (Rnum){
    case 0: if (PrintV)
            PrintVouchers();
            else vouchersRep();
      break;
    case 1:
    case 5: statementOfAcc();
      break;
    case 2:
    case 8:
    case 9:
    case 13:
    case 15:  AccBalances();
      break;
    case 3: TransTot();
      break;
    case 4: TransDetails();
      break;
    case 6: trialBalance(true);
      break;
    case 7: trialBalance(false);
      break;
    case 10: CheckBals();
      break;
    case 12: CustList();
      break;
    case 14: OneAccStatement(CodeDate.FCode);
      break;
    case 16: periodBalances();
      break;
    case 17: saveAllBalances();
      break;
    }
    if (JJ.RowCount>0) 
     JJ.CallerO=this;
    
}

/**
 * Loads account rows from table 1 whose code (search column 0) lies between CodeDate.FCode and
 * TCode, using conditions 3 and 4 as every from/to pair here does. When AccType is above 0 it also
 * requires column 2 to equal AccType. TRcodes keeps the whole rows and Codes their first column;
 * false means nothing matched and Codes stays null.
 */
private boolean getCodes(){
    
    Codes=null;
    
    int ll=2;
    if (AccType>0) ll++; 
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
    
    VAL[0]=CodeDate.FCode;
    VAL[1]=CodeDate.TCode;
    SRCH[0]=0;SRCH[1]=0;
    COND[0]=3;COND[1]=4;
    if (AccType>0) {
        VAL[2]=Integer.toString(AccType);
        SRCH[2]=2;
        COND[2]=0;
    }
    int useli=0;
    if (CodeDate.ByAlpha) useli=1;
    if (Dbase.FindMulti(1,COND,VAL,SRCH
         ,true,false,useli)){
         // Dbase.SRows is shared by all Dbase queries, so the result is cloned before the next
         // call and the reference cleared afterwards; the loaders below mostly follow this
         // pattern.
         TRcodes=(Vector)Dbase.SRows.clone(); 
         Codes=new String[TRcodes.size()];
         for (int l=0;l<TRcodes.size();l++){
             Vector VV=(Vector) TRcodes.elementAt(l);
             Codes[l]=(String)VV.elementAt(0);
         }
    }  else {
        TRcodes=null;
    }
    Dbase.SRows=null;
    
    if (Codes==null)
        return false   ;
    return true;    
}
/**
 * Scans TRcodes linearly for the first row whose trimmed code equals CODE and returns its name
 * column untrimmed, or "" when nothing matches. TRcodes must already be loaded, as getCodes does
 * for TransDetails.
 */
private String getAccName(String CODE){
    
    for (int l=0;l<TRcodes.size();l++){
        Vector VV=(Vector) TRcodes.elementAt(l);
        String S=(String)VV.elementAt(0); 
        if (S.trim().equals(CODE))
        return (String)VV.elementAt(1);
    }
    return "";
}
/**
 * Same lookup over CustRows, but the name is trimmed. A null or empty CustRows gives "" rather
 * than failing, which covers vouchersRep when getCustomers found nothing.
 */
private String getCustName(String CODE){
   if ( CustRows==null||CustRows.size()<=0) return "";
    for (int l=0;l<CustRows.size();l++){
        Vector VV=(Vector) CustRows.elementAt(l);
        String S=(String)VV.elementAt(0);
        if (S.trim().equals(CODE))
        return ((String)VV.elementAt(1)).trim();
    }
    return "";
}

/**
 * Loads the rows of table 3 into CustRows for name lookups; if the lookup fails, CustRows stays
 * null.
 */
private boolean getCustomers(){
    
    CustRows=null;
    if (!Dbase.FindRec(3,"",0,0))
        return false   ;
    CustRows=(Vector)Dbase.SRows.clone();
            Dbase.SRows=null;
    return true;    
}

/**
 * Builds the same code-range query as getCodes, but on table 3. It adds the AccType criterion and,
 * when byClass is set, column 3 equal to classCode in the last slot. For example AccType 2 with
 * byClass gives four criteria with the class in index 3, while byClass alone gives three with the
 * class in index 2. An empty result also counts as failure.
 */
private boolean getCusts(){
    
    Codes=null;
    
    int ll=2;
    if (AccType>0) ll++; 
    if (CodeDate.byClass) ll++;
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
    
    VAL[0]=CodeDate.FCode;
    VAL[1]=CodeDate.TCode;
    SRCH[0]=0;SRCH[1]=0;
    COND[0]=3;COND[1]=4;
    if (AccType>0) {
        VAL[2]=Integer.toString(AccType);
        SRCH[2]=2;
        COND[2]=0;
    }
    if (CodeDate.byClass) {
        VAL[ll-1]=CodeDate.classCode;
        SRCH[ll-1]=3;
        COND[ll-1]=0; 
    }
    int useli=0;
    if (CodeDate.ByAlpha) useli=1;
    if (!Dbase.FindMulti(3,COND,VAL,SRCH
         ,true,false,useli))
        return false;
         CustRows=(Vector)Dbase.SRows.clone(); 
         Dbase.SRows=null;
         if (CustRows.size()<1) return false;
    return true;    
}

/**
 * DATES true means no date filter; false adds the FDate..TDate range on column 3. The code range
 * applies to column 0 when byVoucher is set, otherwise to column 4. Rows come back ordered by
 * columns 4, 3 and 10, and calcBal and its relatives rely on that order to stop once an account's
 * rows end.
 */
private boolean getAllTrans(boolean DATES){
    int ll=2;
    if (!DATES) ll=4; 
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
    int[] DESC=new int[3];
    
    VAL[0]=CodeDate.FCode;
    VAL[1]=CodeDate.TCode;
    if (CodeDate.byVoucher) {SRCH[0]=0; SRCH[1]=0;}
    else { SRCH[0]=4;SRCH[1]=4;}
    COND[0]=3;COND[1]=4;
    if (!DATES){
        VAL[2]=CodeDate.FDate;
        VAL[3]=CodeDate.TDate;
        SRCH[2]=3;
        SRCH[3]=3;
        COND[2]=3;COND[3]=4;
    }
    DESC[0]=4;
    DESC[1]=3;
    DESC[2]=10;
    if (!Dbase.FindMulti(12,COND,VAL,SRCH
         ,true,DESC)){
        return false;
    }
         TRrows=(Vector)Dbase.SRows.clone(); 
         Dbase.SRows=null;
    return true;    
}
/**
 * Takes the transactions of one account (column 4 equal to ACC) with the same DATES convention and
 * ordering. fillAccSt passes true and tests dates itself, so that earlier rows can build the
 * opening balance.
 */
private boolean getAllTrans(String ACC,boolean DATES){
    int ll=1;
    if (!DATES) ll=3; 
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
    int[] DESC=new int[3];
    
    VAL[0]=ACC;
    SRCH[0]=4;
    COND[0]=0;
    if (!DATES){
        VAL[1]=CodeDate.FDate;
        VAL[2]=CodeDate.TDate;
        SRCH[2]=3;
        SRCH[1]=3;
        COND[1]=3;COND[2]=4;
    }
    DESC[0]=4;
    DESC[1]=3;
    DESC[2]=10;
    if (!Dbase.FindMulti(12,COND,VAL,SRCH
         ,true,DESC)){
        return false;
    }
         TRrows=(Vector)Dbase.SRows.clone(); 
         Dbase.SRows=null;
    return true;    
}
/**
 * Fetches transactions whose column 3 lies between the two fixed bounds, ordered by column 3, then
 * 10, then 0.
 */
private boolean getAllTrans(){
    int ll=2;
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
    int[] DESC=new int[3];
    
    VAL[0]="";
    VAL[1]="99999999";
    SRCH[1]=3;
    SRCH[0]=3;
    COND[0]=3;COND[1]=4;
    DESC[0]=3;
    DESC[1]=10;
    DESC[2]=0;
    if (!Dbase.FindMulti(12,COND,VAL,SRCH
         ,true,DESC)){
        return false;
    }
         TRrows=(Vector)Dbase.SRows.clone(); 
         Dbase.SRows=null;
    return true;    
}
/**
 * Loads vouchers from table 4 whose column 1 meets condition 4 against 30 and, when DATES is
 * false, the FDate..TDate range. The criteria are placed through the index i, so the type test
 * always lands in the last slot. CURR selects column 21 instead of 4 for both the date test and
 * the first sort key; report 4 with byVoucher sorts by columns 0 and 4 instead.
 */
private boolean getVouchers(boolean DATES,boolean CURR){
    int ll=1;
    if (!DATES) ll=3; 
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
    int[] DESC=new int[2];
    int i=0;
    if (!DATES){
        VAL[i]=CodeDate.FDate;
        COND[i]=3;
        if (CURR) SRCH[i]=21; 
        else SRCH[i]=4;
        i++;
        VAL[i]=CodeDate.TDate;
        COND[i]=4;
        if (CURR) SRCH[i]=21; 
        else SRCH[i]=4;
        i++;
    }
    VAL[i]=Integer.toString(30);
    COND[i]=4;
    SRCH[i]=1;

    int D=21;if (!CURR) D=4;
    DESC[0]=D;
    DESC[1]=23;
    if (Rnum==4&&CodeDate.byVoucher) {DESC[0]=0;
    DESC[1]=4;
    }
    if (!Dbase.FindMulti(4,COND,VAL,SRCH
         ,true,DESC)){
        return false;
    }
         VCHrows=(Vector)Dbase.SRows.clone(); 
         Dbase.SRows=null;
    return true;    
}
/**
 * Returns the index in VCHrows of the voucher with this number and type, or -1. The number is
 * trimmed only on the voucher side, and callers treat -1 by skipping the transaction.
 */
private int getVoucher(String CODE,int TRTYPE){
    
    for (int l=0;l<VCHrows.size();l++){
        Vector VV=(Vector) VCHrows.elementAt(l);
        int T=Util.Str2Int((String)VV.elementAt(1));
        String S=(String)VV.elementAt(0); 
        if (T==TRTYPE&&S.trim().equals(CODE))
        return l;
    }
    return -1; 
}
private boolean getMulti(){
    if (!Dbase.FindRec(0,"",0,0))
        return false   ;
    multiRows=(Vector)Dbase.SRows.clone();
            Dbase.SRows=null;
    return true;    
}
/**
 * Finds the name in multiRows for a code and a type in column 2, comparing both codes trimmed;
 * CustList calls it with type 3 on customer column 5.
 */
public String getMultiName(String CODE,int TRTYPE){
    
    for (int l=0;l<multiRows.size();l++){
        Vector VV=(Vector) multiRows.elementAt(l);
        int T=Util.Str2Int((String)VV.elementAt(2));
        if (((String)VV.elementAt(0)).trim().
             equals(CODE.trim())&&T==TRTYPE)
        return ((String)VV.elementAt(1)).trim();
    }
    return "";
}
public void makeStat(String CODE){
    if (Rnum==1) OneAccStatement(CODE);
}
/**
 * Caches the rows of table 11 for getRate. If none are found, rateRows keeps whatever it held; for
 * a new report that is null, which makes getRate return 1.0.
 */
public void getRates(){
    if (!Dbase.FindRec(11,"",0,0,0,1))
        return   ;
    rateRows=(Vector)Dbase.SRows.clone();
            Dbase.SRows=null;
}
public void getStocks(){
    stockRows=null;
    if (!Dbase.FindRec(2,"",0,0))
        return   ;
    stockRows=(Vector)Dbase.SRows.clone();
            Dbase.SRows=null;
}
/**
 * Returns true only when the stock row with this code has 0 in column 12; a null stockRows or a
 * missing code gives false. fillAccSt uses it to decide whether an item line gets the voucher's
 * DISC percentage added.
 */
public boolean taxableStock(String CODE){
    String S;
    Vector VV;
   if (stockRows==null) return false;     
    for (int l=0;l<stockRows.size();l++){
        VV=(Vector) stockRows.elementAt(l);
        S=(String)VV.elementAt(0);
        if (S.trim().equals(CODE)) {
            S=(String)VV.elementAt(12);
            if (Util.Str2Int(S)==0) return true; else return false; 
        }
    }
    return false;
}
/**
 * Returns the rate of CURR on DATE. Among the rows for that currency it keeps the rate of each row
 * whose column 1 is not after DATE and stops at the first later one, so it expects each currency's
 * rows in ascending date order. For example, a row dated on or before DATE with 1.30 followed by a
 * later row with 1.40 gives 1.30. No match, or a zero rate, yields "1.0" so callers can always
 * divide by the result.
 */
public String getRate(String CURR,String DATE){

   if (rateRows==null) return "1.0";     
     String TMP="1.0";
     String S1;
     Vector VV;
    for (int l=0;l<rateRows.size();l++){
        VV=(Vector) rateRows.elementAt(l);
        S1=(String)VV.elementAt(0);
        if (S1.trim().equals(CURR)){
            S1=(String)VV.elementAt(1);
            if (!Util.CodeAbove(S1, DATE)) 
                TMP=(String)VV.elementAt(2);    
            else break;    
        }
    }
    double TV=Util.getDouble(TMP,Util.MaxDecimals);
    if (Util.zeroDouble(TV)) TMP="1.0";
    return TMP;
}
/**
 * Copies a row's cells, reversed when Mode is above 0, so rows built in logical order line up with
 * the mirrored Grid. The total and extra rows go through here, while most data rows are already
 * built back to front.
 */
private Vector getRow(Vector VV1){
    Vector VV=new Vector();
    for (int l=0;l<VV1.size();l++) {
       int l1=l;
         if (Mode>0) l1=VV1.size()-l-1;
        VV.addElement(VV1.elementAt(l1));
       }
    return VV;
}
private void addtoSnumsArr(int I,int D){
   int [] Jcolors1;
   if (I<JJ.Snums.length) {JJ.Snums[I]=D; return;}
   Jcolors1= new int [I+1];
   int I1=0;
   for (I1=0;I1<JJ.Snums.length;I1++) Jcolors1[I1]=JJ.Snums[I1];
   Jcolors1[I1]=D;
   JJ.Snums=new int[I+1];
   for (I1=0;I1<JJ.Snums.length;I1++) JJ.Snums[I1]=Jcolors1[I1];    
}
/**
 * Same growth rule as addtoSnumsArr, applied to JJ.Jcolors.
 */
private void addtoColsArr(int I,int D){
   int [] Jcolors1;
   if (I<JJ.Jcolors.length) {JJ.Jcolors[I]=D; return;}
   Jcolors1= new int [I+1];
   int I1=0;
   for (I1=0;I1<JJ.Jcolors.length;I1++) Jcolors1[I1]=JJ.Jcolors[I1];
   Jcolors1[I1]=D;
   JJ.Jcolors=new int[I+1];
   for (I1=0;I1<JJ.Jcolors.length;I1++) JJ.Jcolors[I1]=Jcolors1[I1];    
}
private String getCustCheques(String CUST,int type){
    int ll=2;
    
    String[] VAL=new String[ll];
    int[] SRCH=new int[ll];
    int[] COND=new int[ll];
   
    VAL[0]=CUST;
    SRCH[0]=13;
    COND[0]=0;

        VAL[1]=Util.setSavedDate(Util.setDateStr(1));
        SRCH[1]=7;
        COND[1]=1;

    
    if (!Dbase.FindMulti(8,COND,VAL,SRCH
         ,true,false,0))
        return "";
    Vector VV;
    for (int i=0;i<Dbase.SRows.size();i++) {
        VV=(Vector)Dbase.SRows.elementAt(i);    
        String S=(String)VV.elementAt(0);    
        
    }
    return ""; 
}
/**
 * Fills unitRows from table 9 when rows are found and always returns true. A failed lookup
 * therefore leaves the earlier list in place, and getUnitName returns "" only when no list was
 * ever loaded.
 */
private boolean getAllUnits(){
    if (Dbase.FindRec(9,"",1,0)){
            unitRows=(Vector)Dbase.SRows.clone();
            Dbase.SRows=null;
    }
    return true;
}
/**
 * A unit number of 1000 or more selects the alternate name column: 1002 looks up unit 2 and
 * returns column 4 instead of column 3. Both the code and the unit must match, otherwise the
 * result is "".
 */
public String getUnitName(String CODE,int UNIT){
    int UT=0;
    if (UNIT>=1000) {UT=1;UNIT=UNIT-1000;}
    if (unitRows==null||unitRows.size()<1) return "";
    String S;
    for (int l=0;l<unitRows.size();l++){
        Vector VV=(Vector)unitRows.elementAt(l);
        int U=Util.Str2Int(((String)VV.elementAt(2)));
        S= ((String)VV.elementAt(0)).trim();
        if (S.equals(CODE.trim())&&UNIT==U){
            if (UT!=0) return ((String)VV.elementAt(4)).trim();
            return ((String)VV.elementAt(3)).trim();
        }
    }
    return "";
}
/**
 * Finds the first transaction row for document C of type STYP whose column 2 equals T, and reports
 * whether its column 12 equals SType. When no such row exists the result is also false, so the
 * voucher is left out.
 */
private boolean checkTrans(String C,int STYP,int T){
    for (int l=0;l<TRrows.size();l++){
        Vector VV=(Vector) TRrows.elementAt(l);
        String S=(String)VV.elementAt(0);
        if (C.equals(S)&&STYP==Util.Str2Int((String)VV.elementAt(1))
           &&T==Util.Str2Int((String)VV.elementAt(2))){
            S=(String)VV.elementAt(12);
            if (Util.Str2Int(S)==SType) return true;
            else return false;
        }
    }
    return false;
}
/**
 * Builds the voucher list, then replaces the print button's first listener with one that prints
 * through MyVoucherPrint. With no rows the button is left unchanged.
 */
private void PrintVouchers(){
          vouchersRep();
          if (JJ.RowCount==0) return   ;
          ActionListener[] AC=JJ.print_b.getActionListeners();
          JJ.print_b.removeActionListener(AC[0]);
          JJ.print_b.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent AE){
                  printSelected();
              }
           }); 
          
}
private void printSelected(){
    MyVoucherPrint MVP=new MyVoucherPrint(this,MM);
    MVP.start();
}
/**
 * Lists vouchers with column 4 in FDate..TDate and with the number (byVoucher) or column 2 in
 * FCode..TCode. It applies the SType, StockOnly, type, VatEx, salesman, currency and user filters
 * in turn. Each kept voucher's amount is converted into RCurr, added to Balance and written as one
 * row whose cells follow the column kinds in colvals, and a total row follows. Rates, customer
 * names and the period's transactions are loaded first because the filters and the kinds need
 * them.
 */
public void vouchersRep(){
    
    String[] VAL=new String[4];
    int[] SRCH=new int[4];
    int[] COND=new int[4];
    int[] DESC=new int[2];
    VAL[0]=CodeDate.FDate;
    VAL[1]=CodeDate.TDate;
    SRCH[1]=4;
    SRCH[0]=4;
    COND[0]=3;COND[1]=4;
    VAL[2]=CodeDate.FCode;
    VAL[3]=CodeDate.TCode;
    COND[2]=3;COND[3]=4;
    if (CodeDate.byVoucher) {SRCH[3]=0; SRCH[2]=0;}
    else { SRCH[3]=2;SRCH[2]=2;}
    if (CodeDate.byVoucher) {if (!Dbase.FindMulti(4,COND,VAL,SRCH
         ,true,false,0)) {
            Util.showError(Util.get_umsg(119));
            return   ;
         }
    } else {
        DESC[0]=4;
        DESC[1]=23;
        if (!Dbase.FindMulti(4,COND,VAL,SRCH
            ,true,DESC)) {
            Util.showError(Util.get_umsg(119));
            return   ;
           }
    }
    Vector VchRows=(Vector)Dbase.SRows.clone(); 
         Dbase.SRows=null;
         getRates();
         getCustomers();
         getAllTrans(false);
         JJ.Scol=1;
         JJ.Rows=new Vector();
         JJ.FRows=new Vector();
        // One Snums slot per voucher plus one for the total row. Kept rows are packed from index 0
        // up to i1, so skipped vouchers leave unused slots at the end.
        JJ.Snums=new int[VchRows.size()+1];
        JJ.Ch_w=16;
        
    int i1=0;
    Vector VV,VV0;
    for (int i=0;i<VchRows.size();i++){
        VV=(Vector) VchRows.elementAt(i); 
        String S=(String)VV.elementAt(1);
        int T=Util.Str2Int(S);
         String DOCNUM=(String)VV.elementAt(0);
         if (SType>0){
             int SS=0;
             if (T==6||T==7||T==8||T==9) SS=4;
             if (!checkTrans(DOCNUM, T, SS))
                 {continue;}
             }
        VV0=new Vector();

        if (!MM.StockOnly(T))
        if (TrType<=0||TrType==T) {
          // With VatEx set, only vouchers of type above 10 whose column 10 is 2 or more are kept.
          if (VatEx&&(T<=10||Util.Str2Int((String)VV.elementAt(10))<2)) {           
            continue;
          }
            String STMAN=(String)VV.elementAt(22);
            if (!bySman||STMAN.equals(smanCode))
              {String RC=(String)VV.elementAt(5);
                if (RC.equals(RCurr)||AllCurr)
                  {String USRS=(String)VV.elementAt(20);
                   if (!byUser||USRS.equals(userCode))
                    {String S0=(String)VV.elementAt(7);
                     // The voucher amount in its own currency times its rate in column 6 gives the
                     // base value. When RCurr isn't the base currency, that value is divided by
                     // RCurr's rate on the voucher date. For example 100 at rate 3.75 gives 375,
                     // and with an RCurr rate of 1.5 that becomes 250.
                     double DB=Util.getDouble(S0,Util.Decimals); 
                     if (!RC.equals(RCurr)){
                            S0=(String)VV.elementAt(6); 
                            DB=DB*Util.getDouble(S0,Util.MaxDecimals);
                            if (!RCurr.equals(Util.MyProj.BaseCurr)) {
                            S0 =(String)VV.elementAt(4); 
                            S0=getRate(RCurr, S0); 
                            DB=DB/Util.getDouble(S0,Util.MaxDecimals); 
                            }
                     }
                     Balance=Balance+DB;
                        for (int l=0;l<JJ.Grid.length;l++){
                            int l1=l;
                             if (Mode>0) l1=JJ.Grid.length-l-1;
                            S=(String)VV.elementAt(JJ.ColNums[l1]);
                        // Column kinds: 6 formats a saved date; 99 replaces the type number with
                        // its message and records the row's Snums; 92 gives a user name; 93 gives
                        // message 311 plus the value; 94 gives the converted amount; 95 fills a
                        // blank cell with the customer name.
                        if (colvals[Rnum][l1][3]==6)
                         S=Util.getSavedDate(S);
                        else if (colvals[Rnum][l1][3]==99){
                            int TY=Util.Str2Int(S);
                            S=MM.getTypeMsg(TY);
                            JJ.Snums[i1]=MM.getTypeScr(TY,SType);
                        } else if (colvals[Rnum][l1][3]==92){
                            S=Util.getUserName(S);
                        } else if (colvals[Rnum][l1][3]==93){
                            int TY=Util.Str2Int(S);
                            S=Util.get_msg(311+TY);
                        } else if (colvals[Rnum][l1][3]==94){
                            S=Util.ConvDouble(DB,Util.Decimals);
                        } else if (colvals[Rnum][l1][3]==95&&S.trim().equals("")){
                            S=getCustName((String)VV.elementAt(2));
                        }
                        VV0.addElement(S);
                        }
                            JJ.FRows.addElement(VV0);
                          JJ.Rows.addElement(VV0);
                     i1++;
         }  }  }  }
    }
    // The total row sits at index i1 and is counted in RowCount; its Jcolors entry is 2 while data
    // rows keep 0.
    VchTotal(i1);
    JJ.Jcolors=new int[i1+1];
     JJ.Jcolors[i1]=2;
    JJ.RowCount=i1+1;
    JJ.initHeader(3);
    if (VatEx)
        JJ.setHeader(Util.get_msg(512),0);
          else JJ.setHeader(Util.get_msg(titles[Rnum]),0);
    String S1=Util.get_msg(157)
                 +" : "+
                       Util.getSavedDate(CodeDate.FDate);
    S1=S1+" - "+Util.get_msg(158)
                 +" : "+
                       Util.getSavedDate(CodeDate.TDate);
    JJ.setHeader(S1,1);           
    // The third header line names the currency when RCurr is found in table 10; otherwise it is
    // blank.
    if (Dbase.FindRec(10,RCurr,0,0)) {
            S1=Util.get_msg(8)+" : ";
            S1=S1+Util.get_col(Dbase.Find_msg,1);
           JJ.setHeader(S1,2);
    } else JJ.setHeader("",2);  
    JJ.drawList();
}
/**
 * Eight cells in logical order for report 0: a label, a blank, the number of vouchers listed, the
 * summed Balance, then blanks. getRow mirrors them when Mode is above 0.
 */
private void VchTotal(int i1){
    Vector VV=new Vector();
          VV.addElement(Util.get_msg(69));
          VV.addElement("");
          VV.addElement(Integer.toString(i1));
          VV.addElement(Util.ConvDouble(Balance,Util.Decimals)); 
          VV.addElement("");
         VV.addElement("");
          VV.addElement("");
          VV.addElement("");
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
}
/**
 * Prepares JJ with this report's columns for a single account and fills it. FCode and TCode are
 * set to the account so that fillAccSt's range check passes. As in OkButton, the eighth column is
 * dropped unless ProgNum is 12, so both Rnum 1 and Rnum 14 need eight columns in colvals.
 */
public void OneAccStatement(String ACC){
    accStCode=ACC;
    JJ=new JList(MM,this,0,0);
    JJ.JTitle=Util.get_msg(titles[Rnum]);
        int gl=colvals[Rnum].length;
        if (Util.ProgNum!=12){
          colvals[Rnum][7][0]=0;gl--;
         }
         JJ.Grid=new int[gl];
     JJ.Msgs=new int[gl];
     JJ.ColNums=new int[gl];
     int jk=0;
     for (int l=0;l<colvals[Rnum].length;l++) {
           if (colvals[Rnum][l][0]>0) {
        JJ.Grid[jk]=colvals[Rnum][l][0];
        JJ.Msgs[jk]=colvals[Rnum][l][1];
        JJ.ColNums[jk]=colvals[Rnum][l][2];
              jk++;
          }          
          }     
    if (Mode>0) {JJ.Grid=Util.rev_int_arr(JJ.Grid);
                    JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
    }
    JJ.Scol=1;
    JJ.Ch_w=16;
    JJ.initHeader(5);
    CodeDate.TCode=accStCode;
    CodeDate.FCode=accStCode;
    fillAccSt(accStCode);
}
/**
 * Multi-account statement for reports 1 and 5: loads the account range, then shows the first
 * account that produces rows. JJ was prepared earlier in OkButton.
 */
public void statementOfAcc(){
    
     if (!getCodes()) return   ;
     JJ.Scol=1;
     JJ.initHeader(5);
    nextAccount(0);
}  
/**
 * Its body runs once per report. It draws the list and, for multi-account lists, connects the next
 * and previous buttons and the + and - keys on the table to nextAccount.
 */
private void initAccSt(){
    if (!Ftime) return   ;
 Ftime=false;
 JJ.Ch_w=17;
 JJ.drawList();
 if (!JJ.multiList) return   ;
	 JJ.next_b.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent AE){
	      nextAccount(1);
	  }
      });  
	 JJ.prev_b.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent AE){
	      nextAccount(2);
	  }
      }); 
        JJ.tableView.addKeyListener(new KeyListener(){
              int code;
              public void keyTyped(KeyEvent e){		
                  code=e.getKeyChar();
                  if (Character.toUpperCase((char)code)=='+') nextAccount(1);
                  if (Character.toUpperCase((char)code)=='-') nextAccount(2);
              }
              public void keyReleased(KeyEvent e){	}
              public void keyPressed(KeyEvent e){	}
        });     
}
/**
 * Moves through TRcodes: op 0 shows the current account, 1 the next and 2 the previous. When
 * fillAccSt rejects an account (no rows, no rights, or outside the range), the loop keeps moving
 * in the same direction. op 0 becomes 1 after a failure, so the first account with rows is shown.
 * At either end of the list it stops and leaves the list as it was. TRcodes is reloaded if
 * resetPointers has cleared it.
 */
private void nextAccount(int op){
    if (TRcodes==null)
       if (!getCodes()) return   ;
    while (true){
        if (op==1&&Counter<TRcodes.size()-1) Counter++;
        else 
        if (op==1) break;
        else
           if (op==2&&Counter>0) Counter--;
           else
           if (op==2) break;  
                Vector VV;
                String S=null;
                VV=(Vector) TRcodes.elementAt(Counter);
                S=(String)VV.elementAt(0);           
                if (fillAccSt(S)) break;
                if (op==0) op++;
    }
}
/**
 * Returns false only when the voucher has a cheque number and that cheque in table 8 (keyed by the
 * number and columns 15 and 16 plus one) has a status above 4 in column 11. fillAccSt then marks
 * the row BOUNCED and keeps it out of RBalance.
 */
private boolean checkChequestat(Vector VV){
    String CHQNUM=(String)VV.elementAt(13);
    if (CHQNUM.trim().equals("")) return true;
    int NUM1=Util.Str2Int((String)VV.elementAt(15));
    int NUM2=Util.Str2Int((String)VV.elementAt(16));
    String S;
                   if (!Dbase.FindRec(8,CHQNUM,NUM1,NUM2+1)) return true;
                   S=Util.get_col(Dbase.Find_msg,11);
                   int T1=Util.Str2Int(S);
                   if (T1>4) return false;
    return true;
}
/**
 * Walks up the parent chain through column 4 of each account row. It returns true on reaching
 * Util.MyProj.Accounts[14], and false on an empty parent or an account missing from table 1.
 */
private boolean checkFather(String ACCCODE){
    String ACCCODE1;
    String FATH=ACCCODE;
    while (true){
      ACCCODE1=FATH.trim();  
      if (ACCCODE1.equals("")) return false;
      if (ACCCODE1.equals(Util.MyProj.Accounts[14])) return true;
      if (!Dbase.FindRec(1,ACCCODE1,0,0)) return false;
      FATH=Util.get_col(Dbase.Find_msg,4);
    }
}
/**
 * Rebuilds one account's statement into JJ and returns false when nothing can be shown;
 * nextAccount uses that to skip the account. Transactions dated before FDate only build the
 * opening Balance, while each in-range row updates the running Balance, Debit and Credit. Detail
 * mode adds voucher lines under the rows. It ends with the total and extra rows, the headers and a
 * MyCustNShow for the account.
 */
private boolean fillAccSt(String ACC){
              int WVAT=0;
              double DISC=0.0,QVALUE=0.0;
              int BOUNCED=0;
              int WORDONLY=0;
              int LL=0; 
              int WORDPER=0;
     // getAllUnits always succeeds, so a failure here means the account is missing from table 1.
     // Otherwise Find_msg holds the account row read below.
     if (!getAllUnits()||!Dbase.FindRec(1,ACC,0,0)) return false;
        String S=Util.get_col(Dbase.Find_msg,2);
        String S1;
        int US=Util.Str2Int(S);
        // The right checked is 69 plus the account's column 2 value; an account with 2 there needs
        // right 71. Without that right the statement beeps and the account is skipped.
        if (!Util.checkUserRights(69+US)) {Util.beep();return false;}
    if (Util.getUserIntParam(18)>0) WORDONLY=1;
    // Report 5 shows only accounts that lie under the configured parent account.
    if (BnkRep&&!checkFather(Util.get_col(Dbase.Find_msg,4))) return false;
         getRates();
         if (Detail) getStocks();
         // Accounts outside FCode..TCode fail here, which makes nextAccount move past them.
         if (Util.CodeAbove(CodeDate.FCode,ACC)||Util.CodeAbove(ACC,CodeDate.TCode))
             return false;
         if (Util.getUserIntParam(61)>0) WORDPER=1;
         RBalance=0;         
         Balance=0;     
         Debit=0;Credit=0;
         // The row arrays restart with one slot each; addtoSnumsArr and addtoColsArr grow them as
         // rows are appended.
         JJ.Rows=new Vector();
         JJ.FRows=new Vector();
        JJ.Snums=new int[1];
    JJ.Jcolors=new int[1];
     // All of the account's transactions and all vouchers are loaded, because dates are tested row
     // by row below.
     if (!getAllTrans(ACC,true)
         ||!getVouchers(true,false)) return false;
     accStCode=ACC;
     int L=0;
     for (int i=0;i<TRrows.size();i++){
       Vector VV=(Vector) TRrows.elementAt(i);
       Vector VCH=null;
       S=(String)VV.elementAt(3);
       // Rows dated after TDate are ignored entirely, in both the opening balance and the period.
       if (Util.CodeAbove(S,CodeDate.TDate)) continue;
           String STMAN=(String)VV.elementAt(9);
           if (byCostC&&!STMAN.trim().equals(costCode)) continue;
           S=(String)VV.elementAt(1);
           int T=Util.Str2Int(S);
           String DOCNUM=(String)VV.elementAt(0);
           String RC=(String)VV.elementAt(14);
           // Column 14 is the row's own currency; a blank value means the voucher's currency,
           // found below, is used instead.
           if (!RC.equals("")&&!RC.equals(RCurr)&&!AllCurr) continue; 
           S=(String)VV.elementAt(15);
           double CV=Util.getDouble(S,Util.MaxDecimals);
           BOUNCED=0;
           // The voucher row is needed when the row's currency is blank, when filtering by
           // salesman, in detail mode for account types above 1, and for type 3 rows in report 5
           // to check the cheque. If the voucher is missing, the row is dropped.
           if (RC.equals("")||bySman||
              (Detail&&US>1)||(BnkRep&&T==3)){
              int r=getVoucher(DOCNUM,T);
              if (r<0) continue;
              VCH=(Vector) VCHrows.elementAt(r);
              STMAN=(String)VCH.elementAt(22);
              if (bySman&&!STMAN.equals(smanCode)) continue;
              S=(String)VCH.elementAt(10);
              WVAT=Util.Str2Int(S);
              S =(String)VCH.elementAt(9);
              DISC=Util.getDouble(S,Util.Decimals);
              if (RC.equals("")) {
                  RC=(String)VCH.elementAt(5);
                  S=(String)VCH.elementAt(6);
                  CV=Util.getDouble(S,Util.MaxDecimals);
              }
              if (!RC.equals(RCurr)&&!AllCurr) continue;
              S=(String)VCH.elementAt(8);
              QVALUE=Util.getDouble(S,Util.Decimals);
              // When the voucher's column 10 is 0, QVALUE is raised by the DISC percentage, so 200
              // with 5 becomes 210.
              if (WVAT==0)
              QVALUE=(1.0+DISC/100.0)*QVALUE;
              BOUNCED=0;
              if (BnkRep&&T==3&&!checkChequestat(VCH))
                  BOUNCED=1;
           }
            // CV is the factor from the row's currency into RCurr. It is 1 when the two match;
            // otherwise it is the rate to base, divided by RCurr's rate on the row date when RCurr
            // isn't the base. For example PV 100 with CV 3.75 and an RCurr rate of 1.25 gives DB
            // 300.
            if (RC.equals(RCurr)) {CV=1.0;}
           S=(String)VV.elementAt(5);
           double PV =Util.getDouble(S,Util.Decimals);
           if (!RC.equals(RCurr)
               &&!RCurr.equals(Util.MyProj.BaseCurr)) {
               S=(String)VV.elementAt(3);
               S=getRate(RCurr, S);
                CV=CV/Util.getDouble(S,Util.MaxDecimals);
           }
           double DB=PV*CV;
           S =(String)VV.elementAt(3);
           // Rows before FDate go only into the opening balance. A column 7 value above 0 adds the
           // amount, which is the credit side; otherwise the amount is subtracted. BOUNCED rows
           // stay out of RBalance.
           if (Util.CodeAbove(CodeDate.FDate,S))  {
             S=(String)VV.elementAt(7);
             if (Util.Str2Int(S)>0) {
                 Balance+=DB; 
                 if (BOUNCED==0) RBalance+=DB;
             } else {
               Balance-=DB; 
               if (BOUNCED==0) RBalance-=DB;
             }
             continue;
            }
                // The opening row is inserted just before the first in-range row, so it carries
                // the balance of all earlier rows. L counts the rows and also serves as the index
                // into Snums and Jcolors.
                if (L==0) {
               addInitBal();
               L++;
                }
                Vector VV0=new Vector();
            S=(String)VV.elementAt(12);
            int T1=Util.Str2Int(S);
                for (int l=0;l<JJ.Grid.length;l++){
                    int l1=l;
                    if (Mode>0) l1=JJ.Grid.length-l-1;
                    S=(String)VV.elementAt(JJ.ColNums[l1]);
                    S1=(String)VV.elementAt(7);
                    int T2=Util.Str2Int(S1);
                  // Per column: column 3 or 4 is blanked on the side the row doesn't belong to;
                  // column 5 carries the running balance and updates Debit or Credit; column 6 in
                  // report 5 carries the running balance without bounced rows. The remaining
                  // columns are formatted by their kind.
                  if (l1==3&&T2>0) S="";
                  else
                  if (l1==4&&T2==0) S="";
                  else
                  if (l1==5) {
                   if (T2>0) {Balance+=DB; Credit+=DB;} else { 
                               Balance-=DB; 
                               Debit+=DB;
                       }
                   S=Util.ConvDouble(Balance*CRsign,Util.Decimals); }
                  else
                    if (l1==6&&BnkRep){
                  if (T2>0) 
                    {if (BOUNCED==0) RBalance+=DB;} else {
                     if (BOUNCED==0) RBalance-=DB;
                    }
                   S=Util.ConvDouble(RBalance*CRsign,Util.Decimals); }else
                   if (colvals[Rnum][l1][3]==6)
                         S=Util.getSavedDate(S); else
                   if (VCH!=null&&colvals[Rnum][l1][3]==95){
                      String CHEQNUM=(String)VCH.elementAt(13);
                      int NUM1=Util.Str2Int((String)VCH.elementAt(15));
                      int NUM2=Util.Str2Int((String)VCH.elementAt(16));
                      if (!CHEQNUM.equals("")&&
                         Dbase.FindRec(8,CHEQNUM,NUM1,NUM2+1)) {
                          S=Util.get_col(Dbase.Find_msg,13);
                          if (S.equals("")||
                              !Dbase.FindRec(1,S,0,0)) S=""; else
                              {
                            S=Util.get_col(Dbase.Find_msg,1);
                          }
                      } else S="";
                   } else
                  if (colvals[Rnum][l1][3]==99){
                             int TY=Util.Str2Int(S);
                             S=MM.getTypeMsg(TY);
                             // Kind 99 records the row's Snums value and gives bounced rows a
                             // Jcolors value of 2.
                             addtoSnumsArr(L,MM.getTypeScr(TY)); 
                   int BN=0;
                   if (BOUNCED!=0) 
                       BN=2;
                   addtoColsArr(L,BN); 
                  } else 
                  if (colvals[Rnum][l1][3]==98){
                      if (S.trim().equals("")&&
                         VCH!=null)
                      S=(String)VCH.elementAt(3);
                  } else
                  if (colvals[Rnum][l1][3]==97){
                             if (T1>0)
                                  S=Util.get_msg(T1+614);
                              else S=Util.get_msg(763);
                  }
                    // Column 3 or 4, when not blanked, shows the converted DB instead of the raw
                    // cell.
                    if ((l1==3||l1==4)&&!S.equals(""))
                         S=Util.ConvDouble(DB,Util.Decimals);
                 VV0.addElement(S);
                }
                 JJ.FRows.addElement(VV0);
                 JJ.Rows.addElement(VV0);
                 L++;
            // Detail mode for account types above 1. Rows of type 10 and up get a heading line,
            // one line per item found in table 5 and then a QVALUE line; types 1 and 2 get a
            // heading line and a split of the amount.
            if (Detail&&US>1) {
            if (T>=10) {
                VV0=new Vector();
                for (int l=0;l<JJ.Grid.length;l++){
                  int l1=0;
                  if (Mode==0) l1=l; else
                      l1=JJ.Grid.length-l-1;
                  switch (l1){
                      // WORDPER (user parameter 61) changes what the heading shows in columns 2
                      // and 3, so the heading matches the item lines below it.
                      case 2: if (WORDPER>0) S=Util.get_msg(29); else S="";break;
                      case 3: if (WORDPER>0) S=Util.get_msg(132); else S=Util.get_msg(29);break;
                      case 4: S=Util.get_msg(67);break;
                      case 5: S=Util.get_msg(69);break;
                      case 6: S=Util.get_msg(2);break;
                      default: S="";break;
                  }
                  VV0.addElement(S);
                }
                JJ.FRows.addElement(VV0);
                 JJ.Rows.addElement(VV0);
                 addtoSnumsArr(L,0);
                 addtoColsArr(L,2);
                 L++;
                 if (Dbase.FindRec(5,DOCNUM,T,0)){
                    for (int j=0;j<Dbase.SRows.size();j++){
                       Vector VVx=(Vector) Dbase.SRows.elementAt(j);
                       String SCODE=(String)VVx.elementAt(3);
                       VV0=new Vector();
                       S1=(String)VVx.elementAt(6);
                       double DUNIT=Util.getDouble(S1,Util.Decimals);
                       S1=(String)VVx.elementAt(24);
                       // For each item, the column 6 value is reduced by the column 24 percentage
                       // (10 with 5 becomes 9.5) and the column 7 value by the column 8
                       // percentage. The line total is their product times CV. It is raised by
                       // DISC when the voucher's column 10 is 0 and either WORDONLY is off or the
                       // stock passes taxableStock.
                       DUNIT=DUNIT-Util.getDouble(S1,Util.Decimals)*DUNIT/100.0;
                       S1=(String)VVx.elementAt(7);
                       double QV=Util.getDouble(S1,Util.Decimals);
                       S1=(String)VVx.elementAt(8);
                       if (!S1.equals("")) QV=QV-Util.getDouble(S1,Util.Decimals)/100.0*QV;
                       double QVAL=QV*CV;
                       if (WVAT==0&&(WORDONLY==0||taxableStock(SCODE)))
                           QVAL=(1.0+DISC/100.0)*QVAL;
                       DB=DB-QVAL*DUNIT;
                                for (int l=0;l<JJ.Grid.length;l++){
                                  int l1=0;
                                  if (Mode==0) l1=l; else
                                      l1=JJ.Grid.length-l-1;
                                  switch (l1){
                                      case 2: if (WORDPER>0) S=Util.ConvDouble(DUNIT,Util.Decimals);else S="";break;
                                      case 3: if (WORDPER>0) {
                                         S=(String)VVx.elementAt(21);
                                          S=getUnitName(SCODE, Util.Str2Int(S.trim()));
                                      } else S=Util.ConvDouble(DUNIT,Util.Decimals);break;
                                      case 4: S=Util.ConvDouble(QVAL,Util.Decimals);break;
                                      case 5: S=Util.ConvDouble(QVAL*DUNIT,Util.Decimals);break;
                                      case 6: S=(String)VVx.elementAt(5);break;
                                      default: S="";break;
                                  }
                                  VV0.addElement(S);
                                }
                                JJ.FRows.addElement(VV0);
                                JJ.Rows.addElement(VV0);
                                addtoSnumsArr(L,0);
                                addtoColsArr(L,2);
                                L++;
                    }
                        // The QVALUE line is built from Grid.length-2 blanks, the negated value
                        // and a label, then mirrored by getRow. It is skipped when QVALUE is
                        // within 0.00001 of zero.
                        if (QVALUE>0.00001||QVALUE<-0.00001) {
                            VV0=new Vector();
                            for (int l=0;l<JJ.Grid.length-2;l++) VV0.addElement("");
                            VV0.addElement(Util.ConvDouble(QVALUE*-1.0,Util.Decimals));
                            VV0.addElement(Util.get_msg(68));  
                            JJ.FRows.addElement(getRow(VV0));
                            JJ.Rows.addElement(getRow(VV0));
                            addtoSnumsArr(L,0);
                            addtoColsArr(L,2);
                            L++;
                        }
                 }
            } else {   
             if (T==1||T==2){
                VV0=new Vector();
                for (int l=0;l<JJ.Grid.length;l++){
                  int l1=0;
                  if (Mode==0) l1=l; else
                      l1=JJ.Grid.length-l-1;
                  switch (l1){
                      case 5: S=Util.get_msg(43);break;
                      case 6: S=Util.get_msg(2);break;
                      default: S="";break;
                  }
                  VV0.addElement(S);
                }
                JJ.FRows.addElement(VV0);
                 JJ.Rows.addElement(VV0);
                 addtoSnumsArr(L,0);
                 addtoColsArr(L,2);
                 L++;
                 // Two split lines. For j 0, the amount of the table 12 row keyed by DOCNUM, T and
                 // 2 is converted by CV, rounded and subtracted from DB. For j 1, whatever remains
                 // of DB is shown if it is at least 0.00001.
                 for (int j=0;j<2;j++){
                     if (j==0) {
                         if (!Dbase.FindRec(12,DOCNUM,T,j+2)) continue;
                     } else {
                        if (DB<0.00001) continue;
                     }
                         VV0=new Vector();
                            for (int l=0;l<JJ.Grid.length;l++){
                              int l1=0;
                              if (Mode==0) l1=l; else
                                  l1=JJ.Grid.length-l-1;
                              switch (l1){
                                  case 5: {
                                          double DD;
                                          if (j==0) {S=Util.get_col(Dbase.Find_msg,5); 
                                               double DX=Util.getDouble(S,Util.Decimals)*CV;
                                               DD=Util.getDouble(DX,Util.Decimals);
                                               DB=DB-DD;
                                          } else {DD=DB;}  
                                          S=Util.ConvDouble(DD,Util.Decimals);break;
                                  }
                                  case 6: if (j==0) S=Util.get_msg(88);
                                       else S=Util.get_msg(89);break;
                                  default: S="";break;
                              }
                              VV0.addElement(S);
                            }
                            JJ.FRows.addElement(VV0);
                            JJ.Rows.addElement(VV0);
                            addtoSnumsArr(L,0);
                            addtoColsArr(L,2);
                            L++;
                    }
            }  
            }  
            } 
      }
    // An account with no rows in the period but a nonzero earlier balance still gets a statement
    // that shows its opening row.
    if (L==0&&!Util.zeroDouble(Balance)) {
      addInitBal(); L++;   
    }
    if (L==0) return false;
    // AccStTotal returns the final row count, including the total and any extra rows, and that
    // count becomes RowCount.
    int k1=AccStTotal(ACC,L);
    int WT=0;
     // Header lines in order: the account code and name; the name of costCode from table 0 when
     // byCostC is set; columns 4 and 6 of the account's table 3 row; the date range; and the
     // currency.
     if (Dbase.FindRec(1,ACC,0,0)) {
        S=Util.get_msg(113)+" : ";
        S1=Util.get_col(Dbase.Find_msg,0);
        S=S+Util.get_col(Dbase.Find_msg,1)+" - "+S1;
        JJ.setHeader(S,0,1,1);
        S=Util.get_col(Dbase.Find_msg,2);
        WT=Util.Str2Int(S);
        if (byCostC&&
             Dbase.FindRec(0,costCode,9,0)) {
              S=Util.get_msg(298)+" : ";
              S=S+Util.get_col(Dbase.Find_msg,1);
              JJ.setHeader(S,1,30,1);
          } else JJ.setHeader("",1,30,1);
     } 
     if (Dbase.FindRec(3,ACC,0,0)){
        JJ.Email=Util.get_col(Dbase.Find_msg,9);
         S=Util.get_col(Dbase.Find_msg,4);
        S1="";
         if (!S.trim().equals("")) S1=" / ";
        S=S+S1+Util.get_col(Dbase.Find_msg,6);
        JJ.setHeader(S,2,5,2);
     } else JJ.setHeader("",2,5,2);
         S1=Util.get_msg(157)
                 +" : "+
                       Util.getSavedDate(CodeDate.FDate);
         S1=S1+" - "+Util.get_msg(158)
                 +" : "+
                       Util.getSavedDate(CodeDate.TDate);
        JJ.setHeader(S1,3,1,3);           
        if (Dbase.FindRec(10,RCurr,0,0)) {
            S1=Util.get_msg(8)+" : ";
            S1=S1+Util.get_col(Dbase.Find_msg,1);
           JJ.setHeader(S1,4,1,4);
        }   
    JJ.RowCount=k1;
    initAccSt();
    JJ.setSSnums();
    JJ.fireTableDataChanged();
    new MyCustNShow(CodeDate,WT,ACC);
    return true;
}
/**
 * Adds the opening row at index 0. Column 5 holds Balance, and column 6 (column 7 in report 5)
 * holds a label with a note chosen by the sign of Balance. In report 5, column 6 holds the balance
 * without bounced rows. Because && binds tighter than ||, the label test reads (j 6 and not
 * BnkRep) or (j 7 and BnkRep). Debit and Credit are reset so the totals cover only the period.
 */
private void addInitBal(){
  Vector VV0=new Vector();
                for (int j=0;j<JJ.Grid.length;j++){
                String S="";
                if (j==5) S=Util.ConvDouble(Balance*CRsign,Util.Decimals);
                 else 
                if (j==6&&!BnkRep||j==7&&BnkRep){ 
                   S=Util.get_msg(172);
                   if (Balance<0) S=S+"("+Util.get_msg(151)+")";
                   else if (Balance>0)
                   S=S+"("+Util.get_msg(152)+")";
                } else if (j==6&&BnkRep) 
                    S=Util.ConvDouble(RBalance*CRsign,Util.Decimals);
                     VV0.addElement(S);
                }
                JJ.FRows.addElement(getRow(VV0));
                JJ.Rows.addElement(getRow(VV0));
                addtoSnumsArr(0,0);
                addtoColsArr(0,0);
            Debit=0;Credit=0;
}
/**
 * Appends the total row at index K. When this is not report 5 and user parameter 99 is above 0, up
 * to four extra rows follow; each helper adds at most one row at the next index, returns how many
 * it added and also adds into Balance. The total row has 9 cells in report 5, otherwise 7, or 8
 * when ProgNum is 12.
 */
private int AccStTotal(String ACC,int K){
       Vector VV=new Vector();
         VV.addElement("");
         VV.addElement("");
          VV.addElement(Util.get_msg(69));
          VV.addElement(Util.ConvDouble(Debit,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Credit,Util.Decimals));
          VV.addElement(Util.ConvDouble(Balance*CRsign,Util.Decimals));
         if (BnkRep)
          VV.addElement(Util.ConvDouble(RBalance*CRsign,Util.Decimals));
          VV.addElement("");
         if (!BnkRep) {
          if (Util.ProgNum==12) VV.addElement("");
         } else VV.addElement("");
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
         addtoSnumsArr(K,0); 
         // The post-increment moves K past the total row, so any extra rows start at the next
         // index.
         addtoColsArr(K++,1);
         if (!BnkRep&&Util.getUserIntParam(99)>0) {
           K=K+getCashBal(K);
         }
         if (!BnkRep&&Util.getUserIntParam(99)>0) {
           K=K+showRetCheques(K);
         }
         if (!BnkRep&&Util.getUserIntParam(99)>0) {
           K=K+showUnpostedDelnotes(K);
         }
         if (!BnkRep&&Util.getUserIntParam(99)>0) {
           K=K+showUndueCheques(K);
         }
     return K;
}

/**
 * Per-account totals over FDate..TDate: each account in the range can get one row from calcTot,
 * and a total row follows. The header adds the type and costCode names when those filters are set.
 */
public void TransTot(){
    
     if (!getCodes()
         ||!getAllTrans(false)
         ||!getVouchers(false,false))
        return   ;
     getRates();
         JJ.Rows=new Vector();
         JJ.FRows=new Vector();
     MTmax=TRcodes.size();
     int L=0;
     for (int i=0;i<TRcodes.size();i++){
         MTval=i;
          Vector VV0=(Vector) TRcodes.elementAt(i);
         if (calcTot(((String)VV0.elementAt(0)),
                     ((String)VV0.elementAt(1)))) L++;    
     } 
     if (L==0) {Util.showError(Util.get_umsg(119));return   ;}
     JJ.Jcolors=new int[L+1];
     TTshowTotal();
     JJ.Jcolors[L]=2;
    JJ.RowCount=L+1;
    JJ.Ch_w=16;
    JJ.initHeader(3);
    String S=Util.get_msg(116);
    if (TrType>0) S=S+"/"+MM.getTypeMsg(TrType);
    if (byCostC&&Dbase.FindRec(0,costCode,9,0)) 
        S=S+"/"+Util.get_col(Dbase.Find_msg,1);
    JJ.setHeader(S,0);
    String S1=Util.get_msg(157)
                 +" : "+
                       Util.getSavedDate(CodeDate.FDate);
    S1=S1+" - "+Util.get_msg(158)
                 +" : "+
                       Util.getSavedDate(CodeDate.TDate);
    JJ.setHeader(S1,1);           
    if (Dbase.FindRec(10,RCurr,0,0)) {
            S1=Util.get_msg(8)+" : ";
            S1=S1+Util.get_col(Dbase.Find_msg,1);
           JJ.setHeader(S1,2);
    }    
    JJ.drawList();
}
/**
 * Sums the account's transactions from qualifying vouchers in RCurr: credits (column 7 above 0)
 * into CR2, debits into DB2, and credits minus debits into DIR2. An account whose net is zero
 * gives no row even if it had movements, as with 100 debit and 100 credit. Otherwise the row is
 * added and the shared totals grow.
 */
private boolean calcTot(String CODE,String NAME){
     double DB2=0,CR2=0,DIR2=0;
     for (int i=0;i<TRrows.size();i++) {
        Vector VV=(Vector) TRrows.elementAt(i);
        String S=(String)VV.elementAt(4);
        if (!S.trim().equals(CODE)) continue;
            S=(String)VV.elementAt(1);
            int T=Util.Str2Int(S);
            if (TrType>0&&TrType!=T) continue;
            S=(String)VV.elementAt(9);
            if (byCostC&&!S.trim().equals(costCode)) continue;
            S=(String)VV.elementAt(0);
            int vvv=getVoucher(S,T);
            if (vvv<0)  continue;
                    Vector VX=(Vector) VCHrows.elementAt(vvv);
                    String RC=(String)VX.elementAt(5);
                    if (RC.equals(RCurr)||AllCurr)   {
                     S=(String)VV.elementAt(7);
                     int DD2=Util.Str2Int(S);
                     S=(String)VV.elementAt(5);
                     double DB=Util.getDouble(S,Util.Decimals); 
                        if (!RC.equals(RCurr)){
                            S=(String)VX.elementAt(6); 
                            DB=DB*Util.getDouble(S,Util.MaxDecimals);
                            if (!RCurr.equals(Util.MyProj.BaseCurr)) {
                             S =(String)VV.elementAt(3); 
                             S=getRate(RCurr, S); 
                             DB=DB/Util.getDouble(S,Util.MaxDecimals); 
                            }
                        }
                        if (DD2>0) {CR2+=DB;DIR2+=DB;}
                        else {DB2+=DB;DIR2-=DB;}
                    }
     }

    if (Util.zeroDouble(DIR2)) return false;
     Vector VV=new Vector();
         VV.addElement(CODE);
         VV.addElement(NAME);
         VV.addElement(Util.ConvDouble(DB2,Util.Decimals));
         VV.addElement(Util.ConvDouble(CR2,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(DIR2*CRsign,Util.Decimals));
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
         Credit+=CR2;Debit+=DB2; Balance+=DIR2; 
         return true;    
}
private void TTshowTotal(){
       Vector VV=new Vector();
         VV.addElement(Util.get_msg(69));
         VV.addElement("");
         VV.addElement(Util.ConvDouble(Debit,Util.Decimals));
         VV.addElement(Util.ConvDouble(Credit,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Balance*CRsign,Util.Decimals));
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
}
/**
 * Lists each transaction line of the period's vouchers whose account lies in FCode..TCode, with
 * its amount converted to RCurr and grouped by voucher. The lines are first collected in VV1 so
 * that RowCount, Snums and Jcolors can be sized before the rows are built.
 */
public void TransDetails(){
    String DOCNUM;
    if (!getCodes()
         ||!getVouchers(false,false))
        return   ; 
     getRates();
     Vector VV0=null,VV1=new Vector();
     MTmax=VCHrows.size();
         for (int i1=0;i1<VCHrows.size();i1++){
         Vector VV=(Vector) VCHrows.elementAt(i1);
         DOCNUM=(String)VV.elementAt(0);
         String S=(String)VV.elementAt(1);
         int T=Util.Str2Int(S);
         if (MM.StockOnly(T)) continue;
         if (TrType>0&&TrType!=T) continue; 
         String RC=(String)VV.elementAt(5);
         if (RC.equals(RCurr)||AllCurr)  {
         MTval=i1;
         String S1=(String)VV.elementAt(6);
         // BASEV is the voucher's rate to base, divided by RCurr's rate on the voucher date when
         // RCurr isn't the base. It is applied only to lines whose voucher currency differs from
         // RCurr.
         double BASEV=Util.getDouble(S1,Util.MaxDecimals);
        if (!RCurr.equals(Util.MyProj.BaseCurr)){ 
            S1=(String)VV.elementAt(4);
            S1=getRate(RCurr, S1);
            BASEV=BASEV/Util.getDouble(S1,Util.MaxDecimals);
        } 
            if (Dbase.FindRec(12,DOCNUM,T,0)) {
                for (int i=0;i<Dbase.SRows.size();i++) {
                   Vector VX=(Vector) Dbase.SRows.elementAt(i);
                   S=(String)VX.elementAt(9);
                    if (byCostC&&!S.trim().equals(costCode)) continue;
                   S=(String)VX.elementAt(4);
                   S=S.trim();
                    if (Util.CodeAbove(CodeDate.FCode,S)||Util.CodeAbove(S,CodeDate.TCode))
                        continue;
                     VV0=new Vector();
                    for (int j=0;j<VX.size();j++) {
                        if (j==5&&!RC.equals(RCurr)) {
                            S1=(String)VX.elementAt(5);
                            double DV=Util.getDouble(S1,Util.Decimals)*BASEV;
                         VV0.addElement(Util.ConvDouble(DV,Util.Decimals));
                        } else
                         VV0.addElement(VX.elementAt(j));
                    }
                VV1.addElement(VV0);
                }
            }
         }
         }
    VV0=null;
    JJ.Fdef=1000;
    JJ.HH=CodeDate;
    JJ.Scol=1;
    JJ.Rows=new Vector();
    JJ.FRows=new Vector();
    JJ.RowCount=VV1.size()+1;
        JJ.Snums=new int[JJ.RowCount];
    JJ.Jcolors=new int[JJ.RowCount];
    // alternates the row colour for each new voucher
    boolean BOLD=false;
    int I;
    int OT=0;
    String OC="";
    for ( I=0;I<VV1.size();I++){
        Vector VV=(Vector)VV1.elementAt(I);
        VV0=new Vector();
        String S=(String)VV.elementAt(0);
        // A change of document number or type starts a new voucher and flips BOLD, so all lines of
        // one voucher share Jcolors 1 or 2.
        if (OT!=Util.Str2Int((String)VV.elementAt(1))||
                !OC.equals(S.trim())) {
            OT=Util.Str2Int((String)VV.elementAt(1));
            OC=S.trim();
            if (BOLD==true) BOLD=false;
            else BOLD=true;        
        }
        int i1=getVoucher(OC,OT); 
        if (i1<0) continue;
        VV0=(Vector) VCHrows.elementAt(i1);
        String NOTES= (String)VV0.elementAt(13); 
        if (BOLD) JJ.Jcolors[I]=1;else JJ.Jcolors[I]=2;
        JJ.Snums[I]=MM.getTypeScr(OT);
        VV0=new Vector();
        int DDX=0;
         for (int j=0;j<JJ.Grid.length;j++){
                int j1=j;
                if (Mode>0) j1=JJ.Grid.length-j-1;
        S=(String)VV.elementAt(JJ.ColNums[j1]);
        // Column 7 decides the side: above 0 blanks debit column 3, otherwise credit column 4 is
        // blanked. The same test sends column 5 of the collected line, which is already converted,
        // to Credit or Debit.
        DDX=Util.Str2Int((String)VV.elementAt(7));
     if (j1==3&&DDX>0) S="";
     else
     if (j1==4&&DDX==0) S="";
     else
     if (colvals[Rnum][j1][3]==6)
         S=Util.getSavedDate(S); else
     if (colvals[Rnum][j1][3]==99){
         S=MM.getTypeMsg(Util.Str2Int(S));
     } else
     if (colvals[Rnum][j1][3]==98){
         S=(String)VV.elementAt(4);
         if (!S.equals(""))
          S=getAccName(S);
         else S="";
     } else
     if (colvals[Rnum][j1][3]==97){
         S=NOTES; 
     }
         VV0.addElement(S);
     }
         S=(String)VV.elementAt(5);
         if (DDX>0) Credit =Credit+Util.getDouble(S,Util.Decimals); else 
             Debit=Debit+Util.getDouble(S,Util.Decimals);
         JJ.FRows.addElement(VV0);
         JJ.Rows.addElement(VV0);
    }
     TDshowTotal();
      // The total row's slot is I, the one after the last line, and it gets Jcolors 0.
      JJ.Jcolors[I]=0;
      VV0=null; VV1=null;
    JJ.initHeader(3);
    String S=Util.get_msg(titles[Rnum]); 
    if (byCostC&&Dbase.FindRec(0,costCode,9,0)) {
     S=S+"/"+Util.get_col(Dbase.Find_msg,1);
    }
    JJ.setHeader(S,0);
    String S1=Util.get_msg(157)
                 +" : "+
                       Util.getSavedDate(CodeDate.FDate);
    S1=S1+" - "+Util.get_msg(158)
                 +" : "+
                       Util.getSavedDate(CodeDate.TDate);
    JJ.setHeader(S1,1);           
    if (Dbase.FindRec(10,RCurr,0,0)) {
            S1=Util.get_msg(8)+" : ";
            S1=S1+Util.get_col(Dbase.Find_msg,1);
           JJ.setHeader(S1,2);
    }    
         JJ.drawList();
}
private void TDshowTotal(){
       Vector VV=new Vector();
         VV.addElement(Util.get_msg(69));
         VV.addElement("");
         VV.addElement("");
         VV.addElement(Util.ConvDouble(Debit,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Credit,Util.Decimals));
         VV.addElement("");
         VV.addElement("");
         VV.addElement("");
         VV.addElement("");
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));    
}
/**
 * Sets the code range to "" through a run of Z's as long as Dbase.Fdef[7][6], computes the period
 * and opening balances, rolls child accounts into their parents and lists the tree from the root
 * accounts. With SUM true only the root accounts are listed.
 */
public void trialBalance(boolean SUM){
    String FCode=CodeDate.FCode;
    String TCode=CodeDate.TCode;
    CodeDate.FCode="";
    CodeDate.TCode=Util.fillString('Z',
                   Dbase.Fdef[7][6]);
         JJ.Fdef=1000;
         JJ.HH=CodeDate;
         JJ.Rows=new Vector();
         JJ.FRows=new Vector();
    JJ.Snums=new int[1];
    JJ.Jcolors=new int[1];
    JJ.Ch_w=16;
    int l=0;
    getRates();
    if (!calcAllBalances()) {
            Util.showError(Util.get_umsg(119));
                return;
    } 
    Balance=0;    Debit=0;Credit=0;
    Counter=0;
    // The roll-up runs once per root, and Debit and Credit are summed from the roots only, so no
    // account is counted twice; a negative period movement counts as debit.
    for (l=0;l<Codes.length;l++){    
        if (Fathers[l].trim().equals("")) {
            AccBalances[l]=recalcBal(l);
           StartBalances[l]=recalcSBal(l);  
           if (AccBalances[l]<0) Debit+=AccBalances[l]*-1; else Credit+=AccBalances[l];
        }
    }
    Counter=0;
    for (l=0;l<Codes.length;l++){    
        if (Fathers[l].trim().equals("")) {
            addToTable(l,SUM);
        }
    }
    if (Counter==0) {Util.showError(Util.get_umsg(119));return   ;}
    trialTotal();
    addtoSnumsArr(Counter,0);
    addtoColsArr(Counter,2);
    Counter++;
    JJ.RowCount=Counter;
    JJ.initHeader(3);
    String S=Util.get_msg(267)+"/";
    if (SUM) S=S+Util.get_msg(251);
    else S=S+Util.get_msg(252);
    if (byCostC&&Dbase.FindRec(0,costCode,9,0)) 
        S=S+"/"+Util.get_col(Dbase.Find_msg,1);
    JJ.setHeader(S,0);
    String S1=Util.get_msg(157)
             +" : "+
             Util.getSavedDate(CodeDate.FDate);
   S1=S1+" - "+Util.get_msg(158)+" : "+
             Util.getSavedDate(CodeDate.TDate);
    JJ.setHeader(S1,1);
    if (Dbase.FindRec(10,RCurr,0,0)) {
            S1=Util.get_msg(8)+" : ";
            S1=S1+Util.get_col(Dbase.Find_msg,1);
        JJ.setHeader(S1,2);
    } else JJ.setHeader("",2);
    JJ.drawList();
}
private void trialTotal(){
       Vector VV=new Vector();
         VV.addElement("");
         VV.addElement(Util.get_msg(69));
         VV.addElement("");
         VV.addElement(Util.ConvDouble(Debit,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Credit,Util.Decimals));
         VV.addElement("");
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
}
/**
 * Adds one account row and, unless SUM is set, its children recursively, with a blank row after
 * each root. Accounts whose two amounts are both zero, or whose column 2 type is above 1, are left
 * out together with their children. Names are indented five spaces per level beyond 1, so level 3
 * gets ten, and amounts of sub-accounts get four trailing spaces. The cells are code, name,
 * opening balance, period debit, period credit and closing balance.
 */
private void addToTable(int l,boolean SUM){
      double DD=AccBalances[l];
      double CR=StartBalances[l];
     if (Util.zeroDouble(DD)&&Util.zeroDouble(CR)) {return;}
        Vector VV=(Vector) TRcodes.elementAt(l);
        String S=(String)VV.elementAt(2);
        int T=Util.Str2Int(S);
        if (T>1) return   ;
        S=(String)VV.elementAt(1);
         Vector VV0=new Vector();
         VV0.addElement(Codes[l]);
         String S1="";
         for (int i=0;i<Levels[l]-1;i++) S1=S1+"     ";
         VV0.addElement(S1+S);
            CR=CR*CRsign;
         S1=Util.ConvDouble(CR,Util.Decimals);
         if (Levels[l]>1) S1+="    ";
         VV0.addElement(S1);
         CR=DD;
         if (DD<0) S1=Util.ConvDouble(CR*-1.0,Util.Decimals);
         else S1=Util.ConvDouble(CR,Util.Decimals);
         if (Levels[l]>1) S1+="    ";
         if (DD<0) VV0.addElement(S1);
         else VV0.addElement("");
         if (DD>0) VV0.addElement(S1);
         else VV0.addElement("");
         DD=AccBalances[l]+StartBalances[l];
         S1=Util.ConvDouble(DD*CRsign,Util.Decimals);
         if (Levels[l]>1) S1+="    ";
         VV0.addElement(S1);
         JJ.FRows.addElement(getRow(VV0));
         JJ.Rows.addElement(getRow(VV0));
        addtoSnumsArr(Counter,111);
        addtoColsArr(Counter,Levels[l]-1);
        Counter++;
if (SUM) return   ;
    for (int i=0;i<Codes.length;i++){
        if (Codes[l].equals(Fathers[i]))
        {
          addToTable(i,SUM);
        }
    }
    if (!Fathers[l].trim().equals("")) return   ;
    VV0=new Vector();
    for (int i=0;i<colvals[Rnum].length;i++) 
        VV0.addElement("");
    JJ.FRows.addElement(VV0);
    JJ.Rows.addElement(VV0);
    addtoSnumsArr(Counter,0);
    addtoColsArr(Counter,0);
    Counter++;
}
/**
 * Nets one account's transactions into RCurr, with credits positive. It relies on TRrows being
 * sorted by account (column 4) first: it skips to the first matching row and breaks at the first
 * non-match after it. With DATES true every row counts. With DATES false, rows inside FDate..TDate
 * go into the result and earlier or undated rows into SBalance. The result is also added to
 * Balance, and to Debit or Credit by its sign.
 */
private String calcBal(String ACC,boolean DATES){
    double DB1=0;
    Vector VV;
    int ddx=1;
    for (int i=0;i<TRrows.size();i++){ 
        VV=(Vector) TRrows.elementAt(i);
        String S=(String)VV.elementAt(4);
        if (!S.equals(ACC)) {
          if (ddx==0) break; else continue;
        }
          if (ddx!=0) ddx=0;
          S=(String)VV.elementAt(9);
          if (byCostC&&!S.trim().equals(costCode)) continue;
              LastTrDt=(String)VV.elementAt(3);
               S=(String)VV.elementAt(1);
               int T=Util.Str2Int(S);
                String DOCNUM=(String)VV.elementAt(0);
                S=(String)VV.elementAt(7);
                int DR=Util.Str2Int(S);
                S=(String)VV.elementAt(5);
                double DB=Util.getDouble(S,Util.Decimals); 
                String RC=(String)VV.elementAt(14);
                String RV;
                // The row's own currency and rate are used unless it has none or salesman
                // filtering needs the voucher. In those cases both come from the voucher, and a
                // missing voucher drops the row.
                if (!RC.equals("")&&!bySman) RV=(String)VV.elementAt(15);
                else {
                 int vvv=getVoucher(DOCNUM,T);
                  if (vvv<0)  continue;
                    Vector VX=(Vector) VCHrows.elementAt(vvv);
                    RC=(String)VX.elementAt(5);
                    RV=(String)VX.elementAt(6);  
                    S=(String)VX.elementAt(22);
                        if (bySman&&!S.equals(smanCode)) continue;
                }
                    if (RC.equals(RCurr)||AllCurr)   {
                        if (!RC.equals(RCurr)){
                          DB=DB*Util.getDouble(RV,Util.MaxDecimals);
                            if (!RCurr.equals(Util.MyProj.BaseCurr)){
                             S=(String)VV.elementAt(3);
                              S=getRate(RCurr, S); 
                             DB=DB/Util.getDouble(S,Util.MaxDecimals); 
                            }
                        }
                     S=(String)VV.elementAt(3);
                     if (DATES) {
                      if (DR>0) DB1+=DB; else DB1-=DB;
                     } else {  
                         if (!S.trim().equals("")&&
                             !Util.CodeAbove(CodeDate.FDate,S)) {
                            if (!Util.CodeAbove(S,CodeDate.TDate)){
                                if (DR>0) DB1+=DB; else DB1-=DB;   
                            }
                         }
                         else {
                             if (DR>0) SBalance+=DB; else SBalance-=DB;
                          }
                     } 
                    }    
    }
      if (DB1<0) {
        Debit+=DB1*-1; 
    }
    else {
        Credit+=DB1;
    }
    Balance+=DB1;
    String S=Util.ConvDouble(DB1,Util.Decimals);
    return S;
}
/**
 * Works like calcBal with DATES true, but converts into the given CURR (the account's own
 * currency) instead of RCurr, and always through the voucher; rows without a voucher are skipped.
 */
private String calcCurrBal(String ACC,String CURR){
    double DB1=0;
    Vector VV;
    int ddx=1;
    for (int i=0;i<TRrows.size();i++){ 
        VV=(Vector) TRrows.elementAt(i);
        String S=(String)VV.elementAt(4);
        if (!S.equals(ACC)) {
          if (ddx==0) break; else continue;
        }
          if (ddx!=0) ddx=0;
          S=(String)VV.elementAt(9);
          if (byCostC&&!S.trim().equals(costCode)) continue;
               S=(String)VV.elementAt(1);
               int T=Util.Str2Int(S);
                String DOCNUM=(String)VV.elementAt(0);
                S=(String)VV.elementAt(7);
                int DR=Util.Str2Int(S);
                S=(String)VV.elementAt(5);
                double DB=Util.getDouble(S,Util.Decimals); 
                int vvv=getVoucher(DOCNUM,T);
                if (vvv>=0){
                    Vector VX=(Vector) VCHrows.elementAt(vvv);
                    String RC=(String)VX.elementAt(5);
                    String RV=(String)VX.elementAt(6);  
                    S=(String)VX.elementAt(22);
                    if ((!bySman||S.equals(smanCode))&&(RC.equals(CURR)||AllCurr))   {
                        if (!RC.equals(CURR)){
                          DB=DB*Util.getDouble(RV,Util.MaxDecimals);
                            if (!CURR.equals(Util.MyProj.BaseCurr)){
                             S=(String)VV.elementAt(3);
                              S=getRate(CURR, S); 
                             DB=DB/Util.getDouble(S,Util.MaxDecimals); 
                            }
                        }
                      if (DR>0) DB1+=DB; else DB1-=DB;
                    }    
                }
    }
      if (DB1<0) {
        Debit+=DB1*-1; 
    }
    else {
        Credit+=DB1;
    }
    Balance+=DB1;
    String S=Util.ConvDouble(DB1,Util.Decimals);
    return S;
}
/**
 * Replaces an account's balance with its subtree total by adding the recursive totals of every
 * account whose father equals its code; the parent match is exact and untrimmed.
 */
private double recalcBal(int l){
    double BAL=AccBalances[l];
    for (int i=0;i<Codes.length;i++){
         if (Codes[l].equals(Fathers[i])) 
                  BAL+=recalcBal(i); 
    }
    AccBalances[l]=BAL;
       return BAL;
}
private double recalcSBal(int l){
    double BAL=StartBalances[l];
    for (int i=0;i<Codes.length;i++){
         if (Codes[l].equals(Fathers[i])) 
                  BAL+=recalcSBal(i); 
    }
    StartBalances[l]=BAL;
       return BAL;
}
/**
 * AccType is forced to 0 so getCodes adds no type criterion, and all transactions are loaded. Each
 * account's period movement and earlier balance then pass through ConvDouble and getDouble, which
 * rounds them to Util.Decimals.
 */
public boolean calcAllBalances(){
        AccType=0;
    if (!getCodes()
         ||!getAllTrans(true)
         ||!getVouchers(true,false)) return false;
    Codes=new String[TRcodes.size()];
    Fathers=new String[TRcodes.size()];
    Levels=new int[TRcodes.size()];
        for (int l1=0;l1<TRcodes.size();l1++){
        Vector VV=(Vector) TRcodes.elementAt(l1);
        Codes[l1]=(String)VV.elementAt(0);
        Fathers[l1]=(String)VV.elementAt(4);
        String S=(String)VV.elementAt(3);
        Levels[l1]=Util.Str2Int(S);
    }
    AccBalances=new double [Codes.length];
    StartBalances=new double [Codes.length];
        MTmax=Codes.length;
    for (int l1=0;l1<Codes.length;l1++){
        MTval=l1;
        SBalance=0;
        String S=calcBal(Codes[l1],false);
        if (!S.trim().equals("")) {
              AccBalances[l1]=Util.getDouble(S, Util.Decimals);
        }   
        else AccBalances[l1]=0;
        S=Util.ConvDouble(SBalance, Util.Decimals);
        if (!S.trim().equals("")) {
              StartBalances[l1]=Util.getDouble(S,Util.Decimals);
        }
        else StartBalances[l1]=0;
    }  
        return true; 
}
/**
 * Balance list for reports 2, 8, 9, 13 and 15. Reports 13 and 15 are as-of reports: their
 * transactions are limited to FDate..TDate, with FDate reset and TDate kept from the screen; the
 * others take all transactions and overwrite both dates. Report 15 computes each account in its
 * own currency (column 5, where blank means base) and has no total row, since its amounts are in
 * different currencies.
 */
public void AccBalances(){
     boolean DATES=true;
        CodeDate.FDate=Util.setSavedDate(Util.setDateStr(3));
        if (Rnum==13||Rnum==15) DATES=false; 
            else CodeDate.TDate=Util.setSavedDate(Util.setDateStr(4));
     if (!getCodes()
         ||!getAllTrans(DATES)
         ||!getVouchers(true,false))
        return   ;
     getRates();
     JJ.Fdef=1000;
     JJ.HH=CodeDate;
     JJ.Rows=new Vector();
     JJ.FRows=new Vector();
     JJ.Snums=new int[Codes.length+1];
     JJ.Jcolors=new int[Codes.length+1];
    JJ.Ch_w=17;
    int DDC=0;
    MTmax=Codes.length;
    String RCuR=Util.MyProj.BaseCurr;
    for (int i1=0;i1<Codes.length;i1++){
        String S;
        Vector VR =(Vector) TRcodes.elementAt(i1);
        S=(String)VR.elementAt(2);
        int T=Util.Str2Int(S);
        if (AccType>0&&T!=AccType) continue;
        String X=((String)VR.elementAt(0)).trim();
        MTval=i1;
        double DB;
        if (Rnum==15) {
            RCuR=(String)VR.elementAt(5);
            if (RCuR.trim().equals("")) RCuR=Util.MyProj.BaseCurr;
            if (RCuR.equals(RCurr)||AllCurr)
            S=calcCurrBal(X,RCuR);
            else continue;
        } else 
        S=calcBal(X,true);
        DB=Util.getDouble(S, Util.Decimals);
        if (CodeDate.showZero||!Util.zeroDouble(DB))
        {
        Vector  VV=new Vector();
         VV.addElement(X);
         VV.addElement(((String)VR.elementAt(1)));
         // Negative balances go in the first amount column and positive ones in the second, with
         // Jcolors 1; zero rows appear only when showZero is set.
         if (DB<0) VV.addElement(Util.ConvDouble(DB*-1.0,Util.Decimals));   
         else VV.addElement(""); 
         if (DB>0) {VV.addElement(Util.ConvDouble(DB,Util.Decimals));
         JJ.Jcolors[DDC]=1;} else VV.addElement(""); 
         if (Rnum==15) 
         VV.addElement(RCuR); 
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
         JJ.Snums[DDC]=111; 
         DDC++;
        } 
    }
    if (DDC==0){Util.showError(Util.get_umsg(119));return   ;}
    if (Rnum!=15) { AccBalTotal();
        JJ.Jcolors[DDC]=2;
       DDC++;
    }
    JJ.RowCount=DDC;
    JJ.initHeader(2);
    String S=null;
    if (Rnum==13||Rnum==15) {
       S=Util.get_msg(58);JJ.initHeader(3);
       } else {
       S=Util.get_msg(114);JJ.initHeader(2);}
       if (AccType==1) S=S+"/"+Util.get_msg(84);
           else if (AccType==2) S=S+"/"+Util.get_msg(33);
               else if (AccType==3) S=S+"/"+Util.get_msg(34); 
                else if (AccType==4) S=S+"/"+Util.get_msg(106); 
    if (byCostC&&Dbase.FindRec(0,costCode,9,0)) 
        S=S+"/"+Util.get_col(Dbase.Find_msg,1);
    JJ.setHeader(S,0);
    S="";
       if (Rnum==15)
           S="";
             else if (Dbase.FindRec(10,RCurr,0,0)) {
            S=Util.get_msg(8)+" : ";
            S=S+Util.get_col(Dbase.Find_msg,1);
    }
    JJ.setHeader(S,1);
    if (Rnum==13||Rnum==15) {
    S=Util.get_msg(74)
             +" : "+
                       Util.getSavedDate(CodeDate.TDate);
    JJ.setHeader(S,2);}
    JJ.drawList();
}
private void AccBalTotal(){
        Vector  VV=new Vector();
         VV.addElement("");
         VV.addElement(Util.get_msg(69));
         VV.addElement(Util.ConvDouble(Debit,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Credit,Util.Decimals));
         if (Rnum==15) VV.addElement(Util.MyProj.BaseCurr); 
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
}
/**
 * Finds vouchers whose transaction lines don't net to zero and rewrites one line of each in table
 * 12. The line with the highest column 2 has its amount shifted by the difference D so that the
 * voucher balances, and each rewritten voucher is listed with D. This report changes stored data.
 */
public void CheckBals(){

    int ROWS=0;
    double BALAMT=0;
    int DRX=0;
     if (!getVouchers(false,false)
         ||!getAllTrans(false))
        return   ;
     getRates();
         JJ.Scol=1;
    JJ.Rows=new Vector();
    JJ.FRows=new Vector();
    JJ.Fdef=1000;
    JJ.HH=CodeDate;
    JJ.Snums=new int[1];
    Vector VV0=null;
    ROWS=0;
    for (int i=0;i<VCHrows.size();i++){
        VV0=(Vector) VCHrows.elementAt(i);
        String S1=(String)VV0.elementAt(0);
        String S2=(String)VV0.elementAt(1);
        int T2=Util.Str2Int(S2);double D=0;
        int I=-1;
        for (int j=0;j<TRrows.size();j++){
            Vector VV=(Vector) TRrows.elementAt(j);
            String  DOCNUM=(String)VV.elementAt(0);
            int  T1=Util.Str2Int((String)VV.elementAt(1));
            if (S1.equals(DOCNUM)&&T2==T1){
                S2=(String)VV.elementAt(5);
                double DB=Util.getDouble(S2,Util.Decimals);
                S2=(String)VV.elementAt(7);
                int DR=Util.Str2Int(S2);
                if (DR>0) D=D+DB; else D=D-DB;
                S2=(String)VV.elementAt(2);
                int D1=Util.Str2Int(S2);
                // the last entry of the voucher absorbs the difference
                if (D1>I){
                    I=D1;
                    BALAMT=DB;
                    DRX=DR;
                }
            }
        }
         if (!Util.zeroDouble(D)){
            double NEWAMT;
            // Both sign branches compute the same result. With D equal to 20 (credits exceed
            // debits), a last credit line of 50 becomes 30 and a last debit line of 50 becomes 70;
            // either change brings D to 0.
            if (D<0) {
                if (DRX>0) NEWAMT=BALAMT-D;
                else NEWAMT=BALAMT+D;
            } else {
                if (DRX>0) NEWAMT=BALAMT-D;
                else NEWAMT=BALAMT+D;
            }
                 String[] VAL={S1,
                               Integer.toString(T2),
                               Util.ConvDouble(NEWAMT,Util.Decimals)
                      };
                 int[] SRCH={0,1,5};
         // Writes the voucher number, type and new amount into columns 0, 1 and 5 of the line
         // found above.
         Dbase.UpdateRec(12,VAL,SRCH,T2,I+1);
        Vector VV1=new Vector();
                for (int l=0;l<JJ.Grid.length;l++){
            int l1=l;
                    if (Mode>0) l1=JJ.Grid.length-l-1;
            S1=(String)VV0.elementAt(JJ.ColNums[l1]);
              if (colvals[Rnum][l1][3]==6)
                 S1=Util.getSavedDate(S1); else
              if (colvals[Rnum][l1][3]==99){
                 S1=MM.getTypeMsg(T2);
                 addtoSnumsArr(ROWS,MM.getTypeScr(T2));
              } else
              if (colvals[Rnum][l1][3]==92){
                   S1=Util.getUserName(S1);
               } else
               if (colvals[Rnum][l1][3]==93){
                    int T1=Util.Str2Int(S1);
                     S1=Util.get_msg(311+T1);
                   } else
                   if (colvals[Rnum][l1][3]==94){
                   S1=Util.ConvDouble(D,Util.Decimals);
                   }
                 VV1.addElement(S1);
                }
                JJ.FRows.addElement(VV1);
                 JJ.Rows.addElement(VV1); 
                  ROWS++;
        }
    }
    if (ROWS==0) { Util.showError(Util.get_umsg(119));return   ;}
    JJ.Jcolors=new int[ROWS+1];
    for (int i=0;i<JJ.Jcolors.length;i++) JJ.Jcolors[i]=0;
    JJ.drawList();
}

/**
 * Lists customer rows whose type equals AccType exactly and, with byClass, whose class matches.
 * The cells come straight from the stored columns plus a name looked up in multiRows, and Snums is
 * 5 for AccType 2, else 6.
 */
public void CustList(){
     if (!getCusts()||
         !getMulti())
        return   ;
         JJ.Fdef=1000;
         JJ.HH=CodeDate;
         JJ.Rows=new Vector();
         JJ.FRows=new Vector();
    JJ.Snums=new int[CustRows.size()+1];
    JJ.Jcolors=new int[CustRows.size()+1];
         if (AccType==3) JJ.JTitle=Util.get_msg(34);
 JJ.Ch_w=16;
    int DDX=0;
    for (int i=0;i<CustRows.size();i++){
        Vector vv=(Vector)CustRows.elementAt(i);
            if (Util.Str2Int((String)vv.elementAt(2))!=AccType)
              continue;
            String S=(String)vv.elementAt(3);
            if  (CodeDate.byClass&&!S.trim().equals(CodeDate.classCode))
                continue;
         String S1=((String)vv.elementAt(0)).trim();
         Vector VV=new Vector();
         VV.addElement(S1);
         VV.addElement(((String)vv.elementAt(1)));
         VV.addElement(((String)vv.elementAt(15)));
         VV.addElement(((String)vv.elementAt(4)));  
         VV.addElement(((String)vv.elementAt(6)));
         VV.addElement(((String)vv.elementAt(8)));
         
         VV.addElement(getMultiName(((String)vv.elementAt(5)),3));
         VV.addElement(((String)vv.elementAt(10)));
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
        if (AccType==2) JJ.Snums[DDX]=5;
        else JJ.Snums[DDX]=6;
        DDX++;
        
    }
    if (DDX==0) {Util.showError(Util.get_umsg(119));return   ;}
    JJ.RowCount=DDX;
    JJ.initHeader(1);
    String S=null;
    if (AccType==2) S=Util.get_msg(33);
        else S=Util.get_msg(34);
    JJ.setHeader(S,0);
    JJ.drawList();   
}

/**
 * For each account: opening balance, period debits, period credits, net and closing balance in
 * RCurr, followed by a total row. An account is shown when its closing balance is nonzero or
 * showZero is set.
 */
public void periodBalances(){
    if (!getCodes()
         ||!getAllTrans(true)
         ||!getVouchers(true,false))
        return   ;
     getRates();
     JJ.Fdef=1000;
     JJ.HH=CodeDate;
     JJ.Rows=new Vector();
     JJ.FRows=new Vector();
     JJ.Snums=new int[Codes.length+1];
     JJ.Jcolors=new int[Codes.length+1];
    JJ.Ch_w=17;
    // 0-4: current account, 5-9: running totals
    Amounts=new double[10];
    int DDC=0;
    MTmax=Codes.length;
    String RCuR=Util.MyProj.BaseCurr;
    for (int i=0;i<10;i++) Amounts[i]=0;
    for (int i1=0;i1<Codes.length;i1++){
    Vector VR =(Vector) TRcodes.elementAt(i1);
        String S=(String)VR.elementAt(2);
        int T=Util.Str2Int(S);
        if (AccType>0&&T!=AccType) continue;
        String X=((String)VR.elementAt(0)).trim();
        MTval=i1;
         // calcPeriodBal fills Amounts[0..4] and adds them into slots 5 to 9 for every account
         // that passes the type filter, so the totals also include accounts hidden for a zero
         // closing balance.
         S =calcPeriodBal(X);
        double DB=Util.getDouble(S,Util.Decimals);
        if (CodeDate.showZero||!Util.zeroDouble(DB))
        {
        Vector  VV=new Vector();
         VV.addElement(X);
         VV.addElement(((String)VR.elementAt(1)));
         VV.addElement(Util.ConvDouble(Amounts[0]*CRsign,Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Amounts[1],Util.Decimals));
         VV.addElement(Util.ConvDouble(Amounts[2],Util.Decimals)); 
         VV.addElement(Util.ConvDouble(Amounts[3]*CRsign,Util.Decimals));
         VV.addElement(Util.ConvDouble(Amounts[4]*CRsign,Util.Decimals)); 
         if (Amounts[4]>0) JJ.Jcolors[DDC]=1; 
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
            JJ.Snums[DDC]=111; 
         DDC++;
       }
         
    }
    if (DDC==0) {Util.showError(Util.get_umsg(119));return   ;}
      periodTotalBal();
      JJ.Jcolors[DDC]=2;
      DDC++;
    JJ.RowCount=DDC;
      JJ.initHeader(2);
      String S=Util.get_msg(872);
      JJ.initHeader(3);
      if (AccType==1) S=S+"/"+Util.get_msg(84);
        else if (AccType==2) S=S+"/"+Util.get_msg(33); 
            else if (AccType==3) S=S+"/"+Util.get_msg(34);
                else if (AccType==4) S=S+"/"+Util.get_msg(106);
    if (byCostC&&Dbase.FindRec(0,costCode,9,0)) 
        S=S+"/"+Util.get_col(Dbase.Find_msg,1);
    JJ.setHeader(S,0);
    S="";
            if (Dbase.FindRec(10,RCurr,0,0)) {
            S=Util.get_msg(8)+" : ";
            S=S+Util.get_col(Dbase.Find_msg,1);
    }
    JJ.setHeader(S,1);
    String S1=Util.get_msg(157)
                 +" : "+
                       Util.getSavedDate(CodeDate.FDate);
    S1=S1+" - "+Util.get_msg(158)
                 +" : "+
                       Util.getSavedDate(CodeDate.TDate);
    JJ.setHeader(S1,2);
    JJ.drawList();
}
/**
 * Same scan as calcBal, but the result is split into Amounts. Rows within FDate..TDate add to
 * credits in slot 2 or debits in slot 1, and earlier or undated rows net into the opening balance
 * in slot 0. Then net = credits - debits and closing = opening + net: an opening of -50 with
 * debits 30 and credits 100 gives net 70 and closing 20.
 */
private String calcPeriodBal(String ACC){
    Vector VV;
    int ddx=1;
    for (int k=0;k<5;k++) Amounts[k]=0;
    for (int i=0;i<TRrows.size();i++){ 
        VV=(Vector) TRrows.elementAt(i);
        String S=(String)VV.elementAt(4);
        if (!S.equals(ACC)) {
          if (ddx==0) break; else continue;
        }
          if (ddx!=0) ddx=0;
          S=(String)VV.elementAt(9);
          if (byCostC&&!S.trim().equals(costCode)) continue;
               S=(String)VV.elementAt(1);
               int T=Util.Str2Int(S);
                String DOCNUM=(String)VV.elementAt(0);
                S=(String)VV.elementAt(7);
                int DR=Util.Str2Int(S);
                S=(String)VV.elementAt(5);
                double DB=Util.getDouble(S,Util.Decimals); 
                     int vvv=getVoucher(DOCNUM,T);
                  if (vvv<0)  continue;
                    Vector VX=(Vector) VCHrows.elementAt(vvv);
                    String RC=(String)VX.elementAt(5);
                    String RV=(String)VX.elementAt(6);  
                    S=(String)VX.elementAt(22);
                        if (bySman&&!S.equals(smanCode)) continue;
                    if (RC.equals(RCurr)||AllCurr)   {
                        if (!RC.equals(RCurr)){
                          DB=DB*Util.getDouble(RV,Util.MaxDecimals);
                            if (!RCurr.equals(Util.MyProj.BaseCurr)){
                             S=(String)VV.elementAt(3);
                              S=getRate(RCurr, S); 
                             DB=DB/Util.getDouble(S,Util.MaxDecimals); 
                            }
                        }
                     S=(String)VV.elementAt(3);
                      if (!S.trim().equals("")&&
                          !Util.CodeAbove(CodeDate.FDate,S)) {
                            if (!Util.CodeAbove(S,CodeDate.TDate)){
                                if (DR>0) Amounts[2]+=DB; else Amounts[1]+=DB;   
                            }
                         }
                         else {
                           if (DR>0) Amounts[0]+=DB; else Amounts[0]-=DB;
                      } 
                     
                 }
      }
      Amounts[3]=Amounts[2]-Amounts[1];
      Amounts[4]=Amounts[0]+Amounts[3];
      for (int k=0;k<5;k++) Amounts[5+k]=Amounts[5+k]+Amounts[k];
      String S=Util.ConvDouble(Amounts[4],Util.Decimals);
    return S;
}
private void periodTotalBal(){
         Vector VV=new Vector();
         VV.addElement(Util.get_msg(69));
         VV.addElement("");
         // Opening, net and closing take CRsign as in the account rows above them.
         for (int k=0;k<5;k++)
          VV.addElement(Util.ConvDouble(Amounts[5+k]*(k==1||k==2?1:CRsign),Util.Decimals)); 
            JJ.FRows.addElement(getRow(VV));
            JJ.Rows.addElement(getRow(VV));
}
/**
 * Lists the current balance of each account in its own currency, then turns the next button into a
 * save action that calls saveBalances. When showZero is set, zero balances appear as 0.0 in both
 * amount columns.
 */
public void saveAllBalances(){
     
     CodeDate.FDate=Util.setSavedDate(Util.setDateStr(3));
     CodeDate.TDate=Util.setSavedDate(Util.setDateStr(4));
     if (!getCodes()
         ||!getAllTrans(true)
         ||!getVouchers(true,false))
        return   ;
     getRates();
     JJ.Fdef=1000;
     JJ.HH=CodeDate;
     JJ.Rows=new Vector();
     JJ.FRows=new Vector();
     JJ.Snums=new int[Codes.length+1];
     JJ.Jcolors=new int[Codes.length+1];
    JJ.Ch_w=17;
    JJ.multiList=true;
    int DDC=0;
    MTmax=Codes.length;
    String RCuR=Util.MyProj.BaseCurr;
    for (int i1=0;i1<Codes.length;i1++){
        Vector VR =(Vector) TRcodes.elementAt(i1);
        String S=(String)VR.elementAt(2);
        int T=Util.Str2Int(S);
        if (AccType>0&&T!=AccType) continue;
        String X=((String)VR.elementAt(0)).trim();
        MTval=i1;
        RCuR=(String)VR.elementAt(5);
        if (RCuR.trim().equals("")) RCuR=Util.MyProj.BaseCurr;
        S=calcCurrBal(X,RCuR);
        double DB=Util.getDouble(S,Util.Decimals);
        if (CodeDate.showZero||!Util.zeroDouble(DB))
        {
        Vector  VV=new Vector();
         VV.addElement(X);
         VV.addElement(((String)VR.elementAt(1)));
         if (DB<0) { VV.addElement(Util.ConvDouble(DB*-1.0,Util.Decimals));   
         VV.addElement(""); }
          else if (DB>0) { VV.addElement(""); 
           VV.addElement(Util.ConvDouble(DB,Util.Decimals));
           JJ.Jcolors[DDC]=1; }
           else { VV.addElement("0.0");VV.addElement("0.0");} 
         VV.addElement(RCuR); 
         JJ.FRows.addElement(getRow(VV));
         JJ.Rows.addElement(getRow(VV));
         JJ.Snums[DDC]=111; 
         DDC++;
       }
         
    }
    if (DDC==0){Util.showError(Util.get_umsg(119));return   ;}
    JJ.RowCount=DDC;
    String S=Util.get_msg(titles[Rnum]);JJ.initHeader(1);
    if (AccType==1) S=S+"/"+Util.get_msg(84);
        else if (AccType==2) S=S+"/"+Util.get_msg(33); 
            else if (AccType==3) S=S+"/"+Util.get_msg(34);
                else if (AccType==4) S=S+"/"+Util.get_msg(106);
    JJ.setHeader(S,0);
    JJ.drawList();
    JJ.next_b.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent A) {
          saveBalances();
      }
    });
    JJ.prev_b.hide();
    JJ.next_b.setLabel(Util.get_umsg(7));
}
/**
 * Writes each listed account to table 53: its code, columns 1 and 2 of the account row, the signed
 * balance, the currency, the date and the time. A value in the credit column is stored as positive
 * and a debit is negated, so a debit of 40 is stored as -40. Existing rows are updated and new
 * ones inserted.
 */
private void saveBalances(){
     Util.wait_frame(true);
     String D1,D2,ACC;
     String [] REC=new String[7];
     int[] SRCH={0,1,2,3,4,5,6};
      // The whole table is cleared only when no type filter is set, so with AccType narrowing the
      // list, saved rows of other types are kept.
      if (AccType==0) Dbase.DeleteAll(53,0,0);
      for (int i=0;i<JJ.getRowCount();i++)
      {
         ACC=JJ.getValue(i,0);
         if (ACC.equals("")) continue;
         if (!Dbase.FindRec(1,ACC,0,0)) continue;
            REC[0]=ACC;
            REC[1]=Util.get_col(Dbase.Find_msg,1);
            REC[2]=Util.get_col(Dbase.Find_msg,2);
            D2=JJ.getValue(i,3);
             double DB0;
            if (D2.equals("")){
                D1=JJ.getValue(i,2);
                DB0=Util.getDouble(D1,Util.Decimals)*-1.0;
            } else 
            DB0=Util.getDouble(D2,Util.Decimals);
            REC[3]=Util.ConvDouble(DB0,Util.Decimals);
            REC[4]=JJ.getValue(i,4);
            REC[5]=Util.setSavedDate(Util.setDateStr(1));
            REC[6]=Util.getTime();
           if (Dbase.FindRec(53,ACC,0,0)){
               Dbase.UpdateRec(53,REC,SRCH,0,0);
           } else Dbase.InsertRec(53,REC,SRCH,0,0);
         }
     Util.wait_frame(false);
     JJ.close_jframe();
}


/**
 * Extra statement row from table 45 rows with column 14 equal to "0" for this account and a type
 * below 100. Each adds column 10 minus column 9 for even types and subtracts it for odd ones, so
 * type 3 with 100 and 20 gives -80. A nonzero sum is added to Balance and shown on the side
 * matching its sign, with the new running balance.
 */
private int getCashBal(int KX){
      double CST=0;
        Vector VX=null;
     String[] VAL=new String[2];
     int[] SRCH=new int[2];
     int[] COND=new int[2];
     VAL[0]="0";
     SRCH[0]=14;
     COND[0]=0;
     VAL[1]=accStCode;
     SRCH[1]=5;
     COND[1]=0;
 
     if (!Dbase.FindMulti(45,COND,VAL,SRCH
             ,true,false,3))
                return 0;
     Vector Pays=(Vector)Dbase.SRows.clone();
     Dbase.SRows=null;
     if (Pays.size()<1) return 0;
     String S; int T2;
     int KZ=0;
     for (int i=0;i<Pays.size();i++){
         VX=(Vector) Pays.elementAt(i);
         S =(String) VX.elementAt(1);
         T2=Util.Str2Int(S);
                if (T2>=100) continue;
                  S =(String) VX.elementAt(10);
                  double DD1=Util.getDouble(S,Util.Decimals);
                  S =(String) VX.elementAt(9);
                  DD1=DD1-Util.getDouble(S,Util.Decimals);
                        if (T2%2>0) CST-=DD1;
                            else CST+=DD1;
     }
    if (Util.zeroDouble(CST)) return 0;
    Vector VV0=new Vector();
    VV0.addElement("");
    VV0.addElement("");
    VV0.addElement("");
         if (CST<0) 
          VV0.addElement(Util.ConvDouble(CST*-1.0,Util.Decimals));   
         else VV0.addElement(""); 
         if (CST>0) 
          VV0.addElement(Util.ConvDouble(CST,Util.Decimals)); 
         else VV0.addElement(""); 
            Balance+=CST;     
         VV0.addElement(Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals)); 
         VV0.addElement(Util.get_msg(747));
          if (Util.ProgNum==12) VV0.addElement("");
         JJ.FRows.addElement(getRow(VV0));
         JJ.Rows.addElement(getRow(VV0));
         addtoSnumsArr(KX,0);
         addtoColsArr(KX,2);
         KZ++;
        return KZ; 
} 
/**
 * Extra row from table 8 rows with column 11 equal to 0 for this account, skipping those where
 * Util.zeroDateS holds for column 8. Amounts are converted through the voucher when one is found
 * in VCHrows, otherwise the raw amount is used. Type 2 subtracts and other types add.
 */
private int showRetCheques(int KX){
      double CST=0;
        Vector VX=null;
     String[] VAL=new String[2];
     int[] SRCH=new int[2];
     int[] COND=new int[2];
     int[] ORDER={7};
     VAL[0]=Integer.toString(0);
     SRCH[0]=11;
     COND[0]=0;
     VAL[1]=accStCode;
     SRCH[1]=13;
     COND[1]=0;
 
     if (!Dbase.FindMulti(8,COND,VAL,SRCH
             ,true,ORDER))
                return 0;
     String S; double DD=0;
     int T;
     int KZ=0;
     for (int i=0;i<Dbase.SRows.size();i++){
         VX=(Vector) Dbase.SRows.elementAt(i);
         S =(String) VX.elementAt(8);
         if (Util.zeroDateS(S)) continue;
         String DOCNUM=(String) VX.elementAt(0);
         S =(String) VX.elementAt(1);
         T=Util.Str2Int(S);
         S =(String) VX.elementAt(9);
         DD=Util.getDouble(S,Util.Decimals);
              int i1=getVoucher(DOCNUM,T);
          if (i1>=0){
                    Vector VCH=(Vector) VCHrows.elementAt(i1);
                    String CURRA=(String)VCH.elementAt(5);  
                    if (!CURRA.equals(RCurr)&&!AllCurr) continue;
                    if (!CURRA.equals(RCurr))   {
                                S =(String) VCH.elementAt(6); 
                                DD=DD*Util.getDouble(S,Util.MaxDecimals);
                                if (!RCurr.equals(Util.MyProj.BaseCurr)){
                                 S=(String) VX.elementAt(3);
                                  S=getRate(RCurr, S); 
                                 DD=DD/Util.getDouble(S,Util.MaxDecimals); 
                                 }
                    }
          }
        if (T==2) CST-=DD;
            else CST+=DD;
     }
    if (Util.zeroDouble(CST)) return 0;
    Vector VV0=new Vector();
    VV0.addElement("");
    VV0.addElement("");
    VV0.addElement("");
         if (CST<0) 
          VV0.addElement(Util.ConvDouble(CST*-1.0,Util.Decimals));   
         else VV0.addElement(""); 
         if (CST>0) 
          VV0.addElement(Util.ConvDouble(CST,Util.Decimals)); 
         else VV0.addElement(""); 
            Balance+=CST;     
         VV0.addElement(Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals)); 
         VV0.addElement(Util.get_msg(850));
          if (Util.ProgNum==12) VV0.addElement("");
         JJ.FRows.addElement(getRow(VV0));
         JJ.Rows.addElement(getRow(VV0));
         addtoSnumsArr(KX,0);
         addtoColsArr(KX,2);
         KZ++;
        return KZ; 
} 
/**
 * Extra row for this account's type 13 vouchers whose column 11 is 0 or less, each subtracting its
 * amount in RCurr. It reads VCHrows as loaded by fillAccSt, so it must run after that.
 */
private int showUnpostedDelnotes(int KX){
        Vector VX=null;
     int T;
     int KZ=0;
           String S;
           double DD1=0;
     double CST=0.0;
     for (int i=0;i<VCHrows.size();i++){
         VX=(Vector) VCHrows.elementAt(i);
         S =(String) VX.elementAt(1);
         T=Util.Str2Int(S);
         S =(String) VX.elementAt(2);
         if (T!=13||!S.trim().equals(accStCode))
                  continue;
         S=(String) VX.elementAt(11);
         if (Util.Str2Int(S)>0) continue;
            S=(String) VX.elementAt(7); 
            DD1=Util.getDouble(S,Util.Decimals);
            S=(String) VX.elementAt(5);
                if (S.equals(RCurr)||AllCurr) {}
                else continue;
                         if (!S.equals(RCurr))
                         {
                          S=(String) VX.elementAt(6); 
                          DD1=DD1*Util.getDouble(S,Util.MaxDecimals);
                            if (!RCurr.equals(Util.MyProj.BaseCurr))
                            {
                              S=(String)VX.elementAt(4);
                              S=getRate(RCurr, S); 
                             DD1=DD1/Util.getDouble(S,Util.MaxDecimals); 
                            }
                        }
                        if (T==13) CST-=DD1;
     }
    if (Util.zeroDouble(CST)) return 0;
    Vector VV0=new Vector();
    VV0.addElement("");
    VV0.addElement("");
    VV0.addElement("");
         if (CST<0) 
          VV0.addElement(Util.ConvDouble(CST*-1.0,Util.Decimals));   
         else VV0.addElement(""); 
         if (CST>0) 
          VV0.addElement(Util.ConvDouble(CST,Util.Decimals)); 
         else VV0.addElement(""); 
            Balance+=CST;     
         VV0.addElement(Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals)); 
         VV0.addElement(Util.get_msg(851));
          if (Util.ProgNum==12) VV0.addElement("");
         JJ.FRows.addElement(getRow(VV0));
         JJ.Rows.addElement(getRow(VV0));
         addtoSnumsArr(KX,0);
         addtoColsArr(KX,2);
         KZ++;
        return KZ; 
} 
/**
 * Extra row from table 8 rows for this account whose column 7 meets condition 1 against today's
 * date, skipping those with status 2 in column 11. Conversion and signs work as in showRetCheques.
 */
private int showUndueCheques(int KX){
      double CST=0;
        Vector VX=null;
     String S1=Util.setDateStr(1);
     String[] VAL=new String[2];
     int[] SRCH=new int[2];
     int[] COND=new int[2];
     int[] ORDER={7};
     S1=Util.setSavedDate(S1);
     VAL[0]=S1;
     SRCH[0]=7;
     COND[0]=1;
     VAL[1]=accStCode;
     SRCH[1]=13;
     COND[1]=0;
 
     if (!Dbase.FindMulti(8,COND,VAL,SRCH
             ,true,ORDER))
                return 0;
     String S; double DD=0;
     int T;
     int KZ=0;
     for (int i=0;i<Dbase.SRows.size();i++){
         VX=(Vector) Dbase.SRows.elementAt(i);
         S =(String) VX.elementAt(11);
         int CHST=Util.Str2Int(S);
         if (CHST==2) continue;
         String DOCNUM=(String) VX.elementAt(0);
         S =(String) VX.elementAt(1);
         T=Util.Str2Int(S);
         S =(String) VX.elementAt(9);
         DD=Util.getDouble(S,Util.Decimals);
              int i1=getVoucher(DOCNUM,T);
          if (i1>=0){
                    Vector VCH=(Vector) VCHrows.elementAt(i1);
                    String CURRA=(String)VCH.elementAt(5);  
                    if (!CURRA.equals(RCurr)&&!AllCurr) continue;
                    if (!CURRA.equals(RCurr))   {
                                S =(String) VCH.elementAt(6); 
                                DD=DD*Util.getDouble(S,Util.MaxDecimals);
                                if (!RCurr.equals(Util.MyProj.BaseCurr)){
                                 S=(String) VX.elementAt(3);
                                  S=getRate(RCurr, S); 
                                 DD=DD/Util.getDouble(S,Util.MaxDecimals); 
                                 }
                    }
          }
        if (T==2) CST-=DD;
            else CST+=DD;
     }
    if (Util.zeroDouble(CST)) return 0;
    Vector VV0=new Vector();
    VV0.addElement("");
    VV0.addElement("");
    VV0.addElement("");
         if (CST<0) 
          VV0.addElement(Util.ConvDouble(CST*-1.0,Util.Decimals));   
         else VV0.addElement(""); 
         if (CST>0) 
          VV0.addElement(Util.ConvDouble(CST,Util.Decimals)); 
         else VV0.addElement(""); 
            Balance+=CST;     
         VV0.addElement(Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals)); 
         VV0.addElement(Util.get_msg(684));
          if (Util.ProgNum==12) VV0.addElement("");
         JJ.FRows.addElement(getRow(VV0));
         JJ.Rows.addElement(getRow(VV0));
         addtoSnumsArr(KX,0);
         addtoColsArr(KX,2);
         KZ++;
        return KZ; 
} 

/**
 * Takes column 1 of the selected row (mirrored for Mode) and acts only on rows whose SSnums is 14.
 * It reads the voucher from table 4, then its cheque from table 8 using the voucher's columns 13,
 * 15 and 16 plus one. MyCheque is opened unless the cheque's status in column 11 fails the test
 * for CS: 2 needs 4 or more, 7 exactly 5, 8 exactly 4, and 0 accepts any status.
 */
private void showCheq(int CS){
         int col=1;
         int showit=1;
         int SRO=JJ.tableView.getSelectedRow();
         if (Mode>0) col=JJ.Grid.length-1-col; 
         String COD=JJ.tableView.getValueAt(SRO,col).toString();
         if (JJ.SSnums[SRO]==14&&!COD.equals("")){
         if (!Dbase.FindRec(4,COD,3,0))
          return   ;
         String S1=Util.get_col(Dbase.Find_msg,13);
         int NS=Util.Str2Int
                (Util.get_col(Dbase.Find_msg,15));
         int NR=Util.Str2Int
                (Util.get_col(Dbase.Find_msg,16));
 if ((!S1.equals(""))){
         if (Dbase.FindRec(8,S1,NS,NR+1)) {
             int CST=Util.Str2Int(Util.get_col(Dbase.Find_msg,11));
              if (CS==2&&CST<4) showit=0;
              else
              if (CS==7&&CST!=5) showit=0;
              else
              if (CS==8&&CST!=4) showit=0;
             if (showit!=0) 
                (new MyCheque(MM,NS,CS,this)).dispCheque() ;
            return   ; }
        }
         }
    }

/**
 * Report 5 refills the current statement for any ROW of 1000 or more and restores the selection,
 * unless the selected row is 0 or there is none. For other reports only ROW 1001 is acted on,
 * which refocuses field 0 in report 14. It returns true in every case.
 */
public boolean handleEnter(int ROW,int COL,String CODE){

      if (Rnum==5&&ROW>=1000){
      int SRO=JJ.tableView.getSelectedRow();
      fillAccSt(accStCode);
      if (SRO>0) 
          JJ.tableView.setRowSelectionInterval(SRO,SRO);
      } else 
      if (ROW==1001) {
          if (Rnum==14) CodeDate.selectField(0); 
        return true;
      }
    return true;
  }
public boolean handleAltKey(int T,int ROW,char Code){return true;}
public boolean handleKey(int T,int ROW){return true;}
/**
 * F11 refreshes the statement in reports 1, 5 and 14, keeping the selection as handleEnter does.
 * F1 in report 5 offers four choices mapped to showCheq 0, 7, 8 and 2. Any other key returns
 * false.
 */
public boolean handleFKey(int T,int ROW,int CODE){
  if ((Rnum==1||Rnum==5||Rnum==14)&&CODE==KeyEvent.VK_F11){
      int SRO=JJ.tableView.getSelectedRow();
      fillAccSt(accStCode);
      if (SRO>0) 
          JJ.tableView.setRowSelectionInterval(SRO,SRO);
      return true;    
  } else
      if (Rnum==5&&CODE==KeyEvent.VK_F1){
      int[] Opts={83,284,744,186};
      getOptions GO=new getOptions(MM,Opts);
      int XM=GO.getOpt();
      if (XM==1){
        showCheq(0);
      } else
      if (XM==2) {
        showCheq(7);
      } else
      if (XM==3) showCheq(8); else
      if (XM==4) showCheq(2);
    return true;
      }    
  return false;
}
public void gotoField(int cur1,int cur2){}
/**
 * Ignores the row and column and passes VK_F12 to MM.sortFkeys on every right-click.
 */
public void handleRightClick(int ROW,int COL,MouseEvent E){
   MM.sortFkeys(KeyEvent.VK_F12);
}
/**
 * Returns black and white whatever the report or row.
 */
public Color getFNColor(){
    return Color.black;
}
public Color getBKColor(){
    return Color.white;
}
}

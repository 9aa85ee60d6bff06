/*
 * Builds three account reports on a worker thread. The first is a balance list over a range of
 * codes, with a claims variant that is printed from the same rows. The second is an account
 * statement whose rows can be reordered and whose order numbers can be written back. The third is
 * a detailed statement that expands some vouchers into their lines. OkButton reads the form into
 * the filter state, lays out the columns of JJ from colvals[Oper] and starts the thread; run shows
 * a tray icon, calls endScreen, which picks the report by Oper, and then stop drops the cached row
 * sets. Each report loads row sets through Dbase into Vector fields, converts amounts to RCurr
 * while summing Balance, Debit and Credit, and appends every display row to both JJ.Rows and
 * JJ.FRows, keeping JJ.Snums and JJ.Jcolors indexed by the same row number.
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
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Runs its reports through Runnable on a thread of its own. The filter fields below are written by
 * OkButton before it calls start, and are then read by the report methods on the new thread.
 */
public class MyReport10 extends Screen implements Runnable,MyDefs {

/**
 * Set by start and cleared by stop. endReport and stop interrupt it, and only the customer loop in
 * Balances checks the interrupt flag.
 */
Thread thread;

/**
 * Indexes of fields in Contents. initFields adds one Field per sdef row starting at row 1, so
 * field n is described by sdef[n+1]; for example currFld 6 is described by sdef[7].
 */
final int fcodeFld = 0;
final int tcodeFld = 2;
final int fdateFld = 4;
final int currFld = 6;
final int byclassF = 8;
final int smanFld = 10;     //salesman
final int smantpFld = 12;
final int costcFld= 13;
final int cityFld= 15;
final int fvalueFld= 17;
final int alphaFld= 19;
final int showzFld= 20;
final int lasttrFld= 21;
final int unduechF = 24;
final int crlimitF = 25;

/**
 * Message ids for the window and list titles, picked by Oper from 0 to 2.
 */
final int[] titles = {
	  114,736,113,0,0,0
     };

int Oper = 0;
/**
 * Row 0 holds screen settings (its column 1 becomes Tsize), and each later row kk describes field
 * kk-1. The constructor and initFields overwrite column 3 with 32, and initFields rewrites column
 * 1 for some rows depending on Oper; initFields2 tests column 3 against 32 before writing
 * defaults. Column 13 passes through MM.checkSdef and decides field locking and list filtering.
 */
int[][] sdef={
	{39,16,0,150,150,177,177,177},
	{12,1,6,10,159,1,0,1,0,0,0,0,0,7},
        {20,1,20,12,0,1,1,0,0,0,0,0,0,0},              
	{12,2,6,10,160,1,0,1,0,0,0,0,0,7},
        {20,2,20,12,0,1,1,0,0,0,0,0,0,0},              
	{12,2,10,6,157,0,0,0,0,0,0,0,0,5},
        {32,2,10,6,158,0,0,0,0,0,0,0,0,1},                         

	{12,3,3,9,8,0,0,1,0,0,0,0,0,9},
        {32,3,3,20,161,0,0,1,0,0,0,0,0,0},                
        {12,4,5,9,3,0,0,0,0,0,0,0,0,1002},                 //8
	{19,4,13,12,0,0,1,0,0,0,0,0,0,0},
        {12,5,5,9,353,0,0,1,0,0,0,0,0,1008},
	{19,5,13,12,0,0,1,0,0,0,0,0,0,0},
        {12,6,10,21,714,0,0,0,0,0,0,0,0,0},
	
        {12,7,5,9,298,0,0,0,0,0,0,0,0,1009},
        {19,7,13,12,0,0,1,0,0,0,0,0,0,0},

        {12,8,5,9,20,0,0,0,0,0,0,0,0,1003},
        {19,8,13,12,0,0,1,0,0,0,0,0,0,0},
            
        {12,9,11,4,686,0,0,0,0,0,0,0,0,0},
        {12,10,11,4,687,0,0,0,0,0,0,0,0,0},
        {17,11,3,20,515,0,0,0,0,0,0,0,0,0},
        {17,12,3,20,453,0,0,0,0,0,0,0,0,0},
        {12,13,13,21,938,0,0,0,0,0,0,0,0,0},
        
        {45,12,1,32,0,0,0,0,0,0,0,0,0,0},
        {40,3,1,14,848,0,0,0,0,2,0,0,0,0},
        {45,4,1,20,684,0,0,0,0,0,0,0,0,0},
        {45,5,1,20,594,0,0,0,0,0,0,0,0,0},
        {45,6,1,20,425,0,0,0,0,0,0,0,0,0},
        {45,7,1,20,3,0,0,0,0,0,0,0,0,0},
        {45,8,1,20,17,0,0,0,0,0,0,0,0,0},  
        {45,9,1,20,18,0,0,0,0,0,0,0,0,0},  
        {45,10,1,20,19,0,0,0,0,0,0,0,0,0},
        {45,11,1,20,20,0,0,0,0,0,0,0,0,0},  
        {45,12,1,20,863,0,0,0,0,0,0,0,0,0},  
        {45,13,1,20,570,0,0,0,0,0,0,0,0,0}      
        };

/**
 * Column layouts per Oper, each entry being {width, message id, row column, kind}. A width of 0
 * drops the column from JJ, and OkButton zeroes widths in colvals[0] from the option fields.
 * AccStatement reads the row column through JJ.ColNums and acts on the kind: 6 formats a date, 95
 * looks up a name, 99 shows the voucher type text. Balances ignores the row column and fills each
 * position in its own switch.
 */
int[][][] colvals = {{  {8,1,0,2},{25,12,0,0},{11,151,0,4},
            {11,152,0,4},{11,684,0,4},{11,685,0,4},{10,594,16,4},
            {11,425,3,97},{12,3,3,0},{14,17,6,0},{14,18,7,0},
            {14,19,8,0},{12,20,8,99},{8,863,13,0},{11,570,15,0}},             
          {{10,74,3,6},{8,87,0,0},{13,170,1,99},{11,151,5,4},
              {11,152,5,4},{12,171,5,4},{30,2,6,98},{17,10,0,95},
              {7,100,13,0}},
          {{10,74,3,6},{8,87,0,0},{13,170,1,99},{11,151,5,4},
              {11,152,5,4},{12,171,5,4},{40,2,6,98}}};

/**
 * Created anew by each OkButton call and filled by the report methods on the worker thread.
 */
JList JJ=null;

String FCode,TCode,FDate,TDate,smanCode="",smanName="",costCode="";
String classCode="";
String[]  Codes;
String RCurr,LastTrDt="",cityCode="";
/**
 * Balance is the signed running balance; Debit and Credit sum the absolute amounts on each side;
 * Bal1 and Bal2 total the two cheque columns of Balances. Fvalue and Tvalue bound the negated
 * balance in Balances and the column 13 value in AccStatement.
 */
double Credit,Debit,Balance,Fvalue,Tvalue,CRsign = -1.0,Bal1,Bal2;
/**
 * AllCurr is set both ways by OkButton. byCostC and the flags on the next two lines are only ever
 * set to true there, from non-empty fields, while claimsRep is set by the constructor.
 */
boolean AllCurr= true,byCostC = false;
boolean ByAlpha= false,byCity = false,bySman = false,sManTR = false,byClass = false;
boolean showZero = false,claimsRep = false;
/**
 * AccType comes from the constructor's oper and must equal column 2 of a customer row in Balances.
 * LastTp is a voucher type from VTypes, or 0 for any type, and calcBal uses it to pick LastTrDt.
 */
int AccType=0,LastTp;

/**
 * Row sets cached by the loaders below; stop sets them all to null.
 */
Vector TRrows,AccRows,CustRows, multiRows, VCHrows, rateRows,CheqRows, unitRows; 

    SystemTray sysTray;
    TrayIcon trayIcon;

public  MyReport10(MyMenu P,int oper) {
         super(P);

        // An oper of 200 or more selects the claims variant, and the rest, if 100 or more, selects
        // AccType with Oper 0. For example 302 gives claimsRep, AccType 2 and Oper 0, and 102
        // gives the same without claims.
        if (oper>=200) {
           oper -= 200;
           claimsRep = true;   
        }
        if (oper>= 100) {    // 100+ selects the account type
          AccType = oper - 100;
          oper = 0;
        }    
        Oper = oper; 
        
        // Account types 2 and 3 change column 13 for fields 0 and 2 (fcodeFld and tcodeFld) before
        // checkSdef runs, so the locking and list filter of both code fields follow the type.
        if (AccType == 2) {
           sdef[3][13] = 5;
           sdef[1][13] = 5;
        }   
        else if (AccType == 3) {
           sdef[3][13] = 6;
           sdef[1][13] = 6;
                
        }    
        // sdef[22] describes lasttrFld, which only Oper 0 reads in OkButton.
        if (Oper != 0) sdef[22][3]=32;              
	HHtype = 1;
        // Starts at 1 because row 0 holds screen settings, not a field.
        for(int i=1; i<sdef.length; i++)
              sdef[i][13] = MM.checkSdef(sdef[i][13]);
        Tsize = sdef[0][1];
        FNcolor = Util.MyProj.Fcolor1;
        BKcolor = Util.MyProj.Bcolor2;       

     	initScreen(Util);
         // The claims list keeps only balances whose negation is at least 1, and the normal list
         // starts from -9999999. initFields may then overwrite Fvalue (Oper 1 sets 0), and
         // initFields2 writes whichever value results into fields 17 and 18.
         if (claimsRep)
            Fvalue = 1.0;
        else        
	   Fvalue = -9999999.;
         Tvalue = 9999999.;
		// Must come before initFields2, which addresses the Field objects added here by index.
		initFields();
	showScreen(0);
        // Uses the local oper, which equals Oper after the adjustments above.
        setTitle(Util.get_msg(titles[oper]));
        RCurr = Util.MyProj.BaseCurr;
        initFields2();
        Bal1 = Bal2 = Balance = Debit = Credit= 0.0;
        CRsign = Util.MyProj.CRsign;
}

   /**
    * Progress counters for showProgress, and the per-row key arrays AccStatement fills for row
    * moves and posting; Counter is the number of filled slots.
    */
   int MTmax = 0,MTval = 0,Tcounts[],Ttps[],Tpos[],Counter;
   String[] Tvch;
   
   /**
    * Adds a tray icon whose menu lets the user ask for progress or end the report while the window
    * is hidden. If the tray is not supported it returns before sysTray and trayIcon are set, which
    * is why endReport and stop test sysTray for null.
    */
   public void reportTray() {
      Object o = null;
      String Title = Util.get_msg(titles[Oper]);
      // This local 16 hides the inherited Tsize, so the value the constructor set is left
      // untouched.
      int Tsize = 16;
      String name = "b_report.jpg";
      Frame ff=new Frame();
      Image image = Util.geturlimage(name,ff);
      
      // Scaled to 16 by 16; when loading fails a blank transparent image of that size is used
      // instead.
      if (image != null)
          image = image.getScaledInstance(Tsize,Tsize,Image.SCALE_DEFAULT);
       //first  get system tray interface
        if (!SystemTray.isSupported()) return;
        sysTray = SystemTray.getSystemTray();

        PopupMenu menu =  new PopupMenu();

	if (image != null)
           trayIcon = new TrayIcon(image,Title,menu);
	else
           trayIcon = new TrayIcon(new BufferedImage(Tsize,Tsize,BufferedImage.TYPE_INT_ARGB),Title,menu);

        // Add components to popup menu
        MenuItem menuItem = new MenuItem("Show Progress");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               showProgress();
            }
        });
        menu.add(menuItem);
        menuItem = new MenuItem("Exit  Report");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               endReport();
            }
        });
        menu.add(menuItem);

        try {
            // On AWTException only a message is printed, and the report runs on without tray
            // control.
            sysTray.add(trayIcon);

        } catch (AWTException e) {
            System.err.println("Can't add to tray");
        }

   }
   
   public void showProgress() {
      // Percent of customers processed, MTval*100/MTmax; for example 45 of 180 gives 25. MTmax and
      // MTval are only set by Balances.
      double val = MTval * 100.;
      val /= MTmax;
      String ss = Util.ConvDouble(val,0);
      trayIcon.displayMessage("","<<< " + ss + "% >>>",TrayIcon.MessageType.INFO);
       
   }
                    
   public void endReport() {
        // Interrupting the worker ends Balances at its next customer; the other reports run to
        // their end.
        if (sysTray!=null) sysTray.remove(trayIcon);
        if (thread != null) thread.interrupt();
   }
   
   public void start(){
          thread = new Thread(this);
          thread.start();
    }
   
     public void stop(){
         // Runs at the end of run on the worker thread, after the list is built, so clearing these
         // vectors drops only the cached query results. makeDetStat reloads its own sets when F11
         // asks for it again.
         if (sysTray!=null) sysTray.remove(trayIcon); 
         unitRows = null;
         CheqRows = null;
         rateRows = null;
         VCHrows = null;
         multiRows = null;
         CustRows = null;
         AccRows = null;
         TRrows = null;
          if (thread != null) thread.interrupt();
          thread = null;
    }
 
   public void run() {
        // Order matters: the tray icon exists before the report starts, and stop removes it only
        // after endScreen returns.
        reportTray();
        endScreen();
        stop();
    }

/**
 * Adjusts sdef for the chosen Oper, then wraps each sdef row after the first in a Field. A field
 * is locked when its column 13 value is positive and Dbase.Fdef for that value has a positive
 * entry 4.
 */
public void initFields() {
      int i,cc;
	
      if	(Oper == 0) {
          sdef[6][3] = 32;
          sdef[5][3] = 32;
      }
      else if	(Oper == 1) {
          sdef[6][3] = 32;
          sdef[5][3] = 32; 
          sdef[4][3] = 32;
          sdef[3][3] = 32;
          // For Oper 1 and 2 every row from 9 on (fields 8 onward) gets column 3 = 32 and column 1
          // = 1. Oper 1 then gives rows 18 and 19, which are fields 17 and 18 read as Fvalue and
          // Tvalue, their own values in columns 1 and 3.
          for(i=9; i<sdef.length; i++) {
             sdef[i][3] = 32;
             sdef[i][1] = 1;
          }
          sdef[19][3] = 3;
          sdef[18][3] = 3;
          sdef[19][1] = 5;
          sdef[18][1] = 4;
          // Zero replaces the constructor's -9999999, so by default AccStatement folds only rows
          // whose column 13 is negative into the opening balance.
          Fvalue = 0;
     }
     else if	(Oper == 2) {
          sdef[4][3] = 32;
          sdef[3][3] = 32;
          for(i=9; i<sdef.length; i++) {
             sdef[i][3] = 32;
             sdef[i][1] = 1;
          }
     }
      i=1;
      for(int kk=1; kk<sdef.length; kk++) {
        cc = sdef[kk][13];
        boolean lock = false;
        if (cc>0 && Dbase.Fdef[cc][4]>0)
           lock = true;
        Contents.add(
                new Field(this, Util, kk, lock,sdef));
      }     
}

/**
 * Clears every field and writes the defaults. Fields are addressed by index, so this depends on
 * the Field order built by initFields.
 */
public void initFields2() {
       int i;
       
       for(i=0; i<Fcount; i++)			
                 getField(i).clearField();
       // Field 2 (tcodeFld) gets 'Z' repeated sdef[3][2] times (6 as declared), unless Oper 1 or 2
       // marked its row with 32.
       if	(sdef[3][3] != 32)
		setFieldText(Util.fillString('Z',sdef[3][2]),2);
       if	(sdef[7][3] != 32) {
		// currFld gets the base currency, and currFld+1 gets '1', which OkButton reads as AllCurr
		// true.
		setFieldText(Util.MyProj.BaseCurr,6);
		setFieldText("1",7);
       }
       // Field 12 (smantpFld) becomes a two-entry choice; OkButton sets sManTR when its text is
       // '1'.
       CurrF = (Field)Contents.elementAt(12);
       CurrF.addToChoice(Util.get_msg(10));
       CurrF.addToChoice(Util.get_msg(713));
       setFieldText(Util.ConvDouble(Fvalue,0),17);
       setFieldText(Util.ConvDouble(Tvalue,0),18);
       
        // The last-transaction choice and the option fields from unduechF on are used only by Oper
        // 0.
        if (Oper != 0) return;
        CurrF = (Field)Contents.elementAt(lasttrFld);
        // Entry 0 stands for any type, and entry i (i >= 1) stands for VTypes[i-1], which OkButton
        // maps back into LastTp.
        CurrF.addToChoice(Util.get_msg(248));
        for(i=0; i<VTypes.length; i++) {
           CurrF.addToChoice(MM.getTypeMsg(VTypes[i]));
        }   
        // '1' keeps columns 4 and 5 and columns 6 and 7 of colvals[0]; OkButton drops a column
        // whose field reads '0'.
        setFieldText("1",unduechF);
        setFieldText("1",crlimitF);              
        setFieldText("1",26);              
}

private void sortInput() {
    int op = Oper;
    

}

/**
 * Runs on the worker thread, picking the report by Oper and claimsRep inside Util.wait. The
 * reports set JJ.RowCount only after adding at least one row, and CallerO is set only when
 * RowCount is positive.
 */
public void endScreen() {
      
      Util.wait(this,true);

      if      (Oper == 0)  {
         if (claimsRep) 
            
            PrintClaims();
         else    
            Balances();
      }    
      else if (Oper == 1)    // account statement
            AccStatement();
      else if (Oper == 2)    // Detaled statement
            DetStatement();
      
       Util.wait(this,false);
       
       if (JJ.RowCount >0)
          JJ.CallerO = this;
       
       // The detailed statement keeps this screen open, since F11 on it rebuilds the list; the
       // other reports close it.
       if (Oper != 2)
           exitScreen(0);

}

/**
 * Reads the form into the report state, lays out the columns of JJ and starts the worker. It
 * returns early, with the state only partly read, on a reversed code or date range, an unknown
 * statement code or missing rights.
 */
public void OkButton()     {
      
      FCode=getFieldText(fcodeFld).trim();           
      TCode=getFieldText(tcodeFld).trim();
	// A non-editable tcodeFld turns the range into the single code FCode.
	if (!getField(tcodeFld).isEditable()) TCode=FCode;
        if (Util.CodeAbove(FCode,TCode)) return;

   //   find account type for user rights check
        if ((Oper == 1 || Oper == 2)  ) {
              if (FCode.equals("") || !Dbase.FindRec(1,FCode,0,0)) {    
                                   Util.showError(Util.get_umsg(115));
                                   return;
              }
              // Column 2 of the found record, added to 69, picks the user right checked; for
              // example a value of 2 needs right 71.
              String ss=Util.get_col(Dbase.Find_msg,2);
              int kk = Util.Str2Int(ss);
              if (!Util.checkUserRights(69 + kk)) { Util.beep(); return; }
        }
     //  
      RCurr = getFieldText(currFld);
        if (getFieldText(currFld+1).equals("1")) 
           AllCurr = true;
        else 
           AllCurr = false;     

      FDate = Util.setSavedDate(getFieldText(fdateFld).trim()); 
      TDate = Util.setSavedDate(getFieldText(fdateFld+1).trim()); 

         if (Oper == 1111) {
           FDate = Util.setDateStr(3); FDate = Util.setSavedDate(FDate);
           TDate = Util.setDateStr(4); TDate = Util.setSavedDate(TDate);
         }
      if (Util.CodeAbove(FDate,TDate)) return;
     
      String s1;
 
      s1 = getFieldText(byclassF).trim();
        if (!s1.equals("")){
             classCode = s1.trim();
             byClass = true;
        }                   
      s1 = getFieldText(costcFld).trim();
        if (!s1.equals("")){
             costCode = s1.trim();
             byCostC = true;
        }               
      s1 = getFieldText(alphaFld).trim();
        // Only the exact text '1' turns these options on.
        if (!s1.equals("") && s1.equals("1")) ByAlpha= true;
     s1 = getFieldText(showzFld).trim();
        if (!s1.equals("") && s1.equals("1")) showZero= true;
        
     // The salesman filter is read only when its field is editable. sManTR moves the salesman test
     // from the customer row to each transaction and cheque, as in calcBal and getCustCheques.
     if (getField(smanFld).isEditable()) {
        s1 = getFieldText(smanFld);
        if (!s1.equals("")) {
              smanCode = s1;
              bySman = true;
              if (getFieldText(smantpFld).equals("1")) sManTR = true;
        }     
     }   
     if (Oper == 0) {
        s1 = getFieldText(lasttrFld);
        LastTp = Util.Str2Int(s1);
        // Choice n > 0 maps to VTypes[n-1], matching the list built in initFields2; for example n
        // = 3 gives VTypes[2].
        if (LastTp > 0) LastTp = VTypes[LastTp-1];
        
        // A '0' in unduechF removes columns 4 and 5 of the balance list.
        if (getFieldText(unduechF).equals("0")) {
            colvals[Oper][5][0] = 0;
            colvals[Oper][4][0] = 0;
        }
        // Fields from crlimitF on map to columns from 6 on: field 25 to column 6, field 26 to
        // column 7, so fields 25 to 33 (sdef rows 26 to 34) cover columns 6 to 14. Widths zeroed
        // here stay zero in this instance's colvals.
        for (int kk=crlimitF,cc=0; kk<Fcount; kk++,cc++) 
           if (getFieldText(kk).equals("0"))
                  colvals[Oper][cc+6][0] = 0;
        
     }              
       
      Fvalue = Util.getDouble(getFieldText(fvalueFld),Util.Decimals);
      Tvalue = Util.getDouble(getFieldText(fvalueFld+1),Util.Decimals);

        s1 = getFieldText(cityFld).trim();
        if (!s1.equals("")) {
              cityCode = s1.trim();
              byCity = true;
        }                   

     
      JJ=new JList(MM,this,0,0);
      JJ.JTitle = Util.get_msg(titles[Oper]);
      JJ.Scol = 0;
      int cnt = 0;
       // Counts the kept columns first so the three arrays can be sized exactly, then copies
       // width, message and row column of each kept column in order. For example colvals[2] keeps
       // all seven.
       for (int kk=0; kk<colvals[Oper].length; kk++)
          if (colvals[Oper][kk][0] > 0) cnt++;
      JJ.Grid =  new int[cnt];
      JJ.Msgs =  new int[cnt];
      JJ.ColNums =  new int[cnt];
      cnt = 0;
       for (int kk=0; kk<colvals[Oper].length; kk++)
          if (colvals[Oper][kk][0] > 0) {
              JJ.Grid[cnt] =  colvals[Oper][kk][0];
              JJ.Msgs[cnt] =  colvals[Oper][kk][1];
              JJ.ColNums[cnt++] =  colvals[Oper][kk][2];
          }  
         // Only Grid and Msgs are mirrored. ColNums stays in natural order, so AccStatement
         // mirrors its own index before reading it.
         if (Mode>0) {
          JJ.Grid =  Util.rev_int_arr(JJ.Grid); 
          JJ.Msgs =  Util.rev_int_arr(JJ.Msgs);
         }     
      // The window hides while Oper 0 and 1 build on the worker thread; handleFKey gives Oper 1
      // its row keys only while the screen is hidden.
      if (Oper != 2)
           hide();

      start();
}

public boolean handleEnter(int fno,int row, String s) {
            
        // fno 1000 matches the JJ.Fdef value every report sets, with s as the chosen code and row
        // as the list row. Other fno values are form fields.
        if (fno == 1000) {
             if (Oper == 0 && !s.equals("")) {
               // Opens a MyReport1 for the chosen code with AllCurr, RCurr, byCostC and costCode
               // copied, and with bySman and smanCode copied only when sManTR. Its period runs
               // from Util.setDateStr(3) to Util.setDateStr(4).
               MyReport1 HH = new MyReport1(MM,1,s);
               HH.AllCurr = AllCurr;
               HH.RCurr = RCurr;
               HH.byCostC = byCostC;
               HH.costCode = costCode;
               if (sManTR) {
                  HH.bySman = bySman;
                  HH.smanCode = smanCode;
               }    
               HH.CodeDate.FDate = Util.setSavedDate(Util.setDateStr(3));
               HH.CodeDate.TDate = Util.setSavedDate(Util.setDateStr(4));
               HH.makeStat(s);
             }
             if ((Oper == 1 || Oper == 2)  && !s.equals("")) {
                // A positive JJ.SSnums entry for the row is passed with the code to MM.newScreen.
                if (JJ.SSnums[row]>0 ) {
                    Screen HH = MM.newScreen(s,JJ.SSnums[row]);
                        if (HH != null) {
                          HH.enableDelete(2);
                          HH.enableField(0);
                          HH.selectField(0);
                    }
                 }   
             }    

            return true;
            }
         if (fno == 1001) {
             if (Oper == 2) selectField(0);

            return true;
         }         
         
      // An empty code in field 0 of either statement opens codeList instead and keeps the focus by
      // returning false.
      if (s.equals("") && fno == 0 &&
               (Oper == 1 || Oper == 2 ) ) {
           codeList(fno,row);
           return false;
      }
      setFieldText(s,fno,row);
      int newfno;
      // Finds the next editable field; if none follows, newfno ends at Fcount.
      for(newfno=fno+1; newfno<Fcount; newfno++)     {
         CurrF=(Field) Contents.elementAt(newfno);
         if (CurrF.isEditable()) {
              break;
         }   
      }          
        selectField(newfno);
        // Lookup fields always reload their data, while code fields reload only when Dbase.FindRec
        // finds the code.
        if (fno == byclassF  || fno == smanFld ||
	      fno == costcFld ||fno == cityFld){
              loadFieldData(fno,false);
	} else if (( fno == fcodeFld || fno == tcodeFld)
                  && Dbase.FindRec(1,s,0,0)) {
              loadFieldData(fno,false);
	}
     // After the last-transaction choice, the focus jumps to the last field.
     if (fno==lasttrFld) selectField(Fcount-1);
      return true;
}

public void checkJListSt(int fno, int row) 	{
      // AllTypes is true only for the two code fields.
      if (fno == fcodeFld || fno == tcodeFld) AllTypes = true;
      else AllTypes = false;
}

public void checkJListEn(int fno, int row) 	{
      CurrF=(Field) Contents.elementAt(fno);
      // Field fno is described by sdef[fno+1], so its column 13 value after the constructor and
      // checkSdef decides whether MM.filterAccounts runs (value 7).
      if (sdef[fno+1][13] == 7)
    	   MM.filterAccounts(CurrF.Fdef);
}

/**
 * Returns a new Vector in display order, holding the same elements reversed when Mode > 0; for
 * example [a,b,c] becomes [c,b,a].
 */
private Vector getRow(Vector M) {
   Vector R = new Vector();
   int cc,kk;
   for (kk=0; kk<M.size(); kk++) {
      if (Mode > 0) 
           cc = M.size()-kk-1;
      else 
           cc = kk;
      R.addElement(M.elementAt(cc));
   }
    return R;
}     

 /**
  * Stores mm at index nn of JJ.Snums, growing the array when nn is past its end. Callers add rows
  * in order, so they reach the growth case with nn equal to the length: a length of 3 with nn 3
  * gives a length-4 array holding the old entries and mm at index 3.
  */
 private void addtoSnumsArr(int nn,int mm) {
      int ll = JJ.Snums.length;
     if (nn<ll)
      JJ.Snums[nn] = mm;
     else {
      int[] SN = new int[nn+1];
      int kk;
      for(kk=0; kk<JJ.Snums.length ; kk++) 
               SN[kk] =  JJ.Snums[kk]; 
      SN[kk] = mm;
      JJ.Snums = new int[nn+1];
      for(kk=0; kk<JJ.Snums.length ; kk++) 
              JJ.Snums[kk] = SN[kk]; 
     }    
  
}
 /**
  * Same as addtoSnumsArr, for JJ.Jcolors.
  */
 private void addtoColsArr(int nn,int mm) {
      int ll = JJ.Jcolors.length;
     if (nn<ll)
      JJ.Jcolors[nn] = mm;
     else {
      int[] JN = new int[nn+1];
      int kk;
      for(kk=0; kk<JJ.Jcolors.length ; kk++) 
               JN[kk] =  JJ.Jcolors[kk]; 
      JN[kk] = mm;
      JJ.Jcolors = new int[nn+1];
      for(kk=0; kk<JJ.Jcolors.length ; kk++) 
              JJ.Jcolors[kk] = JN[kk]; 
     }    
  
}

private boolean getAccounts() {
       String[] SF = new String[2];
        int[] SO= new int[2];
        int[] Grid= new int[2];
        
             SF[0]= FCode;
             SO[0]= 0;
             Grid[0]= 3;
               
             SF[1]= TCode;
             SO[1]= 0;
             Grid[1]= 4;
                 
     if (!Dbase.FindMulti(1,Grid,SF,SO,true,false,-1)) {
             return false;
      } 
       
     AccRows = (Vector)Dbase.SRows.clone();
     Dbase.SRows = new Vector();
     if (AccRows.size() < 1 ) {
          return false;
     }
     return true;
    }

private int getAccount(String code) {
     for (int kk=0; kk<AccRows.size(); kk++) {
        Vector R = (Vector)AccRows.elementAt(kk);
        String s = ((String)R.elementAt(0)).trim();
        if (s.equals(code)) return kk;
     }
     return -1;
    }

/**
 * Loads the transactions of FCode..TCode into TRrows through Dbase.FindMulti on 12. The SO values
 * 4, 3 and 13 are the row columns later read as code, date and the number compared with Tvalue. So
 * val alone gives two conditions; !val adds the date range; over adds column 13 from 0 to Tvalue,
 * taking the slots of the dates.
 */
private boolean getAllTrans(boolean val,boolean over) {
     int cnt = 4;
     if (val) cnt = 2;
     if (over) cnt = 4;
     String[] SF = new String[cnt];
     int[] SO= new int[cnt];
    int[] Grid= new int[cnt];
      
     // Holds {13,3,10} when over is set, else {4,3,10}.
     int MM[] = new int[3];
    
     SF[0]= FCode;
     SO[0]= 4;
     Grid[0]= 3;
      
     SF[1]= TCode;
     SO[1]= 4;
     Grid[1]= 4;
            
     if (!val) {
      SF[2]= FDate;
      SO[2]= 3;
      Grid[2]= 3;
     
      SF[3]= TDate;
      SO[3]= 3;
      Grid[3]= 4;
     }     
     if (over) {
              SF[2]= "0";
              SO[2]= 13;
             Grid[2]= 3;
            
              SF[3]= Util.ConvDouble(Tvalue,0);
              SO[3]= 13;
              Grid[3]= 4;
             MM[0] = 13; MM[1]= 3; MM[2]= 10;
     }  
     else {  MM[0] = 4; MM[1]= 3; MM[2]= 10; }     
      
     if (!Dbase.FindMulti(12,Grid,SF,SO,true,MM)) {
             return false;
      } 
       
     // The clone keeps TRrows apart from Dbase.SRows, which is then set to null.
     TRrows = (Vector)Dbase.SRows.clone();
     Dbase.SRows = null;
     return true;
    }

/**
 * Loads voucher rows into VCHrows, with a date range only when val is false; the last condition
 * holds the text "30" on SO 1. Every call in this class passes true, so only that condition is
 * used.
 */
private boolean getVouchers(boolean val) {
     int cnt = 1,cc;
     if (!val) cnt += 2;
      String[] SF = new String[cnt];
     int[] SO= new int[cnt];
     int[] Grid= new int[cnt];      
      
     int[] MM= new int[2];
        MM[0]= 4;
        MM[1]= 23;
      cc = 0;  
     if (!val) {
            SF[cc]= FDate;
            Grid[cc]= 3;
            SO[cc++]= 4;
                 
             SF[cc]= TDate;
            Grid[cc]= 4;
            SO[cc++]= 4;
     }      
            SF[cc]= Integer.toString(30);
            Grid[cc]= 4;
            SO[cc]= 1;
      
     if (!Dbase.FindMulti(4,Grid,SF,SO,true,MM)) {
             return false;
      } 
       
     VCHrows = (Vector)Dbase.SRows.clone();
     Dbase.SRows = null;
     return true;
    }

/**
 * Linear search of VCHrows for voucher number code (column 0, trimmed) and type (column 1),
 * returning its index or -1. It runs once per transaction, so each report makes about transactions
 * times vouchers comparisons.
 */
private int getVoucher(String code,int type){
     for (int kk=0; kk<VCHrows.size(); kk++) {
        Vector Row= (Vector)VCHrows.elementAt(kk);
        String s= (String)Row.elementAt(1);
        int tp=Util.Str2Int(s);
        s= (String)Row.elementAt(0);
        if (tp == type &&
               s.trim().equals(code)) 
          return kk;
     }
     return -1;
} 

/**
 * Caches every row FindRec returns for 0 with an empty key, for the lookups in getMultiName.
 */
private boolean getMulti() {
   if (!Dbase.FindRec(0,"",0,0)) return false;
     multiRows = (Vector)Dbase.SRows.clone();
     Dbase.SRows = new Vector();
   return true;
}

/**
 * Returns column 1 of the first multiRows row with code in column 0 and type in column 2, or ""
 * when none matches. Balances asks with type 2 for the class and type 3 for the city.
 */
public String getMultiName(String code,int type) {

     for(int kk=0; kk<multiRows.size(); kk++) {
         Vector R = (Vector)multiRows.elementAt(kk);
         int tt = Util.Str2Int((String)R.elementAt(2));
         
         if (((String)R.elementAt(0)).trim().equals(code.trim())
                 &&  tt == type)
                  return ((String)R.elementAt(1)).trim();
     }
     return "";
 }     

/**
 * Blank text counts as 0 for amounts (pr true) and as 1 for rates (pr false), so a missing rate
 * leaves an amount unchanged. Any other text goes to Double.parseDouble, which throws on
 * non-numeric input.
 */
private double getDouble(String s,boolean pr) {
   if (s == null || s.trim().equals(""))
        if (pr) return 0.0;
        else    return 1.0;
   return Double.parseDouble(s);     
}

public void getRates() {
   // Leaves rateRows as it was when nothing is found, so on a fresh screen getRate falls back to
   // "1.0".
   if (!Dbase.FindRec(11,"",0,0,0,1)) return;
     rateRows = (Vector)Dbase.SRows.clone();
     Dbase.SRows = null;
}     
    
/**
 * Scans the rows of curr in stored order, keeping the latest rate seen, and returns it at the
 * first row for which Util.CodeAbove(da,date) holds. It returns "1.0" when that is the first row
 * for curr or when curr has none. The result is the rate dated up to date only if each currency's
 * rows are stored in date order.
 */
public String getRate(String curr,String date) {
     String rate="1.0";
     if (rateRows == null) return rate;
     for(int kk=0; kk<rateRows.size(); kk++) {
         Vector R = (Vector)rateRows.elementAt(kk);
         if (((String)R.elementAt(0)).trim().equals(curr)) {
           String da = (String)R.elementAt(1);
           if (Util.CodeAbove(da,date)) 
              return rate;
           rate = (String)R.elementAt(2);      
         }
     }
     return rate;
 }     

  private boolean getCusts() {
        Codes=null;
        // Builds 2 to 4 conditions: the code range on SO 0, AccType on SO 2 when positive, and
        // classCode on SO 3, always last. For example AccType 2 with byClass gives codes in slots
        // 0 and 1, the type in slot 2 and the class in slot 3. The last FindMulti argument is 1
        // with ByAlpha, else 0.
        int cc=2;
        if (AccType > 0) cc++;
       
        if (byClass) cc++;
	
        String[] SF= new String[cc];
        int[]    SO= new int[cc];
        int[]    Grid= new int[cc];
        
         SF[0]= FCode;
         SF[1]= TCode;
                   
         SO[0]=0;
          SO[1]=0;
         
          Grid[0]= 3;
          Grid[1]= 4;
           
         if (AccType > 0) { 
                SF[2]= Integer.toString(AccType);
                 SO[2]= 2;
                 Grid[2]= 0;
         }      
         if (byClass) { 
                     SF[cc-1]= classCode;
                     SO[cc-1]= 3;
                     Grid[cc-1]= 0;
         }                  
         int nn = 0;
          if (ByAlpha) nn = 1;
                    
         
        if (!Dbase.FindMulti(3,Grid,SF,SO,
                   true,false,nn)) return false;
       CustRows = (Vector)Dbase.SRows.clone();
       Dbase.SRows = null;
       if (CustRows.size() < 1 ) {
            return false;
       }
       return true;
  }        

  private void getCheques()  {
      int[] SO = new int[2];        
      String[] SF= new String[2];        
      int[] Grid = new int[2];
        SF[0]= Util.setSavedDate(Util.setDateStr(1));
        SO[0]= 7;
        Grid[0]= 1;
        SF[1]= "0";
        SO[1]= 11;
        Grid[1]= 3;
        // CheqRows stays null when the query fails, and getCustCheques then returns 0.
        CheqRows = null;
        if (!Dbase.FindMulti(8,Grid,SF,SO,true,false,7))  return ;
        CheqRows = (Vector)Dbase.SRows.clone();
        Dbase.SRows = null;
  }        
 
 /**
  * Sums the cheques in CheqRows for code (column 13). It skips status "2" in column 11 and cheques
  * whose voucher is not in VCHrows; type 1 counts negative and other types positive.
  */
 private double getCustCheques(String code) {
     double ss=0;
     if (CheqRows == null) return ss;
     for(int kk=0; kk<CheqRows.size(); kk++) {
        Vector R = (Vector)CheqRows.elementAt(kk);
        if (!((String)R.elementAt(13)).trim().equals(code)) continue;
        if (((String)R.elementAt(11)).trim().equals("2")) continue;
        String s = (String)R.elementAt(0);
        int type =  Util.Str2Int((String)R.elementAt(1));
        String amount = (String)R.elementAt(9);
        double val = getDouble(amount,true);
        int vv = getVoucher(s,type);
        if (vv < 0) continue;
        Vector RV= (Vector)VCHrows.elementAt(vv);
 	s = (String)RV.elementAt(5);
        String rt = (String)RV.elementAt(6);
        String sm = (String)RV.elementAt(22);
        if (sManTR && bySman && !sm.equals(smanCode)) continue;
        // A foreign cheque is multiplied by its voucher rate and, when RCurr is not the base
        // currency, divided by RCurr's rate at the cheque date in column 3. For example 100 at 3.5
        // gives 350 in base currency, or 175 with an RCurr rate of 2.
        if (s.equals(RCurr) || AllCurr) {
            if (!s.equals(RCurr)) {
                   val *= getDouble(rt,false);
                   if (!RCurr.equals(Util.MyProj.BaseCurr)) {
                         s = (String)R.elementAt(3);
                         val /= getDouble(getRate(RCurr,s),false);
                   }     
            }
            if (type==1)
                ss -= val;
            else
                ss += val;                  
        }        
     }
     return ss;
 }

  private boolean getAllUnits()  {
      // Returns true even when nothing is found; unitRows then stays as it was, and getUnitName
      // returns "" when it is null or empty.
      if (Dbase.FindRec(9,"",1,0)) {
        unitRows = (Vector)Dbase.SRows.clone();
        Dbase.SRows = null;
      }  
      return true;
  }  
  
public String getUnitName(String code,int type) {
  boolean getCode= false;
  // A type of 1000 or more asks for column 4 instead of column 3 of the match; for example 1002
  // looks up type 2 and returns column 4.
  if (type >= 1000) {
    getCode = true;
	type -= 1000;
  }	
  if (unitRows == null || unitRows.size() < 1) return "";
  for(int kk=0; kk<unitRows.size(); kk++) {
      Vector R = (Vector)unitRows.elementAt(kk);
      int tt = Util.Str2Int((String)R.elementAt(2));
      
      if (((String)R.elementAt(0)).trim().equals(code.trim())
              &&  tt == type)
               if (getCode)
                   return ((String)R.elementAt(4)).trim();
               else        
                   return ((String)R.elementAt(3)).trim();
  }
  return "";
}

/**
 * Lists each customer that passes the filters, with its calcBal balance split into debit and
 * credit columns plus the optional cheque, net balance and detail columns, then adds a total row.
 * calcBal is called with val true, so dates do not limit these balances.
 */
public void Balances() {
     String s,S;

     FDate = Util.setSavedDate(Util.setDateStr(3));
     TDate = Util.setSavedDate(Util.setDateStr(4));
     if (!getCusts()) return;
     if (!getAllTrans(true,false)) return;
     if (!getMulti()) return;
     if (!getVouchers(true)) return;
     getRates();
     getCheques();
      JJ.Fdef = 1000;
      JJ.HH = this;
      JJ.Scol = 0;
      JJ.Rows = new Vector();
      JJ.FRows = new Vector();
      // Snums is sized for every customer plus the total row and is written by index, while
      // Jcolors grows one row at a time through addtoColsArr.
      JJ.Snums =  new int[CustRows.size()+1];
      JJ.Jcolors =  new int[1];
      
      JJ.Ch_w = 17;
      int cc = 0;
      MTmax = CustRows.size();
     
      for(int kk=0; kk<CustRows.size(); kk++) {
          if (Thread.currentThread().isInterrupted()) return;
          Vector Row = (Vector)CustRows.elementAt(kk);
          s = (String)Row.elementAt(2);
    	  // Customer filters test account type (column 2), class (column 3), city (column 5), and
    	  // salesman (column 14) unless sManTR has moved that test into calcBal.
    	  if (Util.Str2Int(s) != AccType) continue;   	
          // Reset per customer, so column 7 shows only this customer's last matching transaction
          // date.
          LastTrDt = "";
          s = (String)Row.elementAt(3);
          if (byClass && !s.trim().equals(classCode)) continue;    
          s = (String)Row.elementAt(5);
          if (byCity && !s.trim().equals(cityCode)) continue;    
          s = (String)Row.elementAt(14);
	  if (!sManTR && bySman && !s.equals(smanCode)) continue;
          MTval = kk;
          String code = ((String)Row.elementAt(0)).trim();
          double val = getDouble(calcBal(code,true),true);
          
         // val is the signed balance, and its negation is tested against the range. For example
         // val -500 passes Fvalue 1 and Tvalue 9999999, so the claims list keeps only balances of
         // -1 or lower.
         if (val*-1 < Fvalue || val*-1 > Tvalue ) continue;         
         if (!showZero && Util.zeroDouble(val)) continue;
         // The row gets value 1 or 0 by the sign of val, swapped for AccType 2.
         if (AccType == 2) {
            if (val>0) addtoColsArr(cc,1);
            else addtoColsArr(cc,0);
         }    
         else {
            if (val > 0) addtoColsArr(cc,0);
            else addtoColsArr(cc,1);  
         }     
         Balance += val;
          Vector F=new Vector();
          // The cases follow colvals[0] positions. Dropped columns are skipped before the switch,
          // so their effects on Bal1, Bal2 and val do not happen either.
          for (int jj=0; jj<colvals[Oper].length; jj++) {
             if (colvals[Oper][jj][0] <= 0) continue;
             switch(jj) {
                case 0: s = code; break;
                case 1: s = (String)Row.elementAt(1); break;
                // A negative val is shown positive in column 2 and added to Debit, a positive one
                // goes to column 3 and Credit, and zero shows 0 in both columns and adds nothing.
                case 2: if (val > 0) s = ""; 
                        else if (val < 0) {
                          s = Util.ConvDouble(val*-1,Util.Decimals);
                          Debit += val*-1;
                         }
                        else s = Util.ConvDouble(val,Util.Decimals); 
                        break;
                case 3: if (val < 0) s = ""; 
                        else { s = Util.ConvDouble(val,Util.Decimals);
                               Credit += val;
                        }      
                         break;
                // The cheque sum is taken off val, so column 5 shows the balance net of cheques;
                // unduechF drops columns 4 and 5 together. A zero sum is shown without CRsign.
                case 4: double dd = getCustCheques(code);
                            if (Util.zeroDouble(dd)) s = Util.ConvDouble(dd,Util.Decimals); 
                            else s = Util.ConvDouble(dd*Util.MyProj.CRsign,Util.Decimals); 
                            Bal1 += dd*Util.MyProj.CRsign;
                            val -= dd;
                         break;
                case 5: s = Util.ConvDouble(val*Util.MyProj.CRsign,Util.Decimals); 
                           Bal2 += val*Util.MyProj.CRsign;
                         break;
                case 6: s = (String)Row.elementAt(16);
                    if (s.equals("")) s = Util.get_msg(683);
                    break;
                case 7: s = LastTrDt.trim();
                        if (! s.equals("")) s = Util.getSavedDate(s);
                        break;
                case 8: s = (String)Row.elementAt(3); 
                    s = getMultiName(s,2);
                         break;
                case 9: s = (String)Row.elementAt(6);break;                             
                case 10: s = (String)Row.elementAt(7);break;                             
                case 11: s = (String)Row.elementAt(8);break;                             
                case 12: s = (String)Row.elementAt(5); s = getMultiName(s,3);
                    break;
                case 13: s = (String)Row.elementAt(13);break;                             
                case 14: s = (String)Row.elementAt(15);break;                             
             }
             F.addElement(s);
          }             
          // Each getRow call makes a separate copy for FRows and for Rows.
          JJ.FRows.addElement(getRow(F));
          JJ.Rows.addElement(getRow(F));
          JJ.Snums[cc]=111;
          cc++;
     }
     if (cc == 0) {
                Util.showError(Util.get_umsg(119));
                return;
     }    
     // The total row goes after the customers: Snums already has room for it, and Jcolors gets
     // value 2.
     BalshowTotal();
     addtoColsArr(cc,2);
     cc++;
     
     JJ.RowCount = cc;
     JJ.initHeader(3);
	S = Util.get_msg(114);
        
        if (AccType == 2)
             S += "/"+Util.get_msg(33);
        else        
            S += "/"+Util.get_msg(34);
        if (byCostC && Dbase.FindRec(0,costCode,9,0)) 
          S += "/"+Util.get_col(Dbase.Find_msg,1);
        if (bySman && Dbase.FindRec(0,smanCode,8,0)) 
          S += "/"+Util.get_col(Dbase.Find_msg,1);
        JJ.setHeader(S,0);
           
        if (Dbase.FindRec(10,RCurr,0,0)) {
          S = Util.get_msg(8)+" : ";
          S += Util.get_col(Dbase.Find_msg,1);
          JJ.setHeader(S,1);
        }
        else JJ.setHeader("",1);
        S = Util.get_msg(3)+": ";
        if (byClass && Dbase.FindRec(0,classCode,2,0))
               S += Util.get_col(Dbase.Find_msg,1);
        else S = "";
        JJ.setHeader(S,2);
        JJ.drawList();
}

   /**
    * Sums one customer's transactions into a signed balance, returned as text with Util.Decimals
    * places. It expects each code's rows in TRrows to be next to each other, skipping up to the
    * first row for custCode and stopping at the next other code. For example, with codes A,A,B,B,C
    * it reads rows 2 and 3 for B and stops at row 4.
    */
   private String calcBal(String custCode,boolean val) {
     int jj,mm;
     boolean ff=true;
     double bal=0;
     String s;

    for(mm=0; mm<TRrows.size(); mm++) {
      Vector Row = (Vector)TRrows.elementAt(mm);
      if (!((String)Row.elementAt(4)).equals(custCode)) {
          if (ff) continue;
          else break;
        }        
      // ff turns false at the first row of the code even if a filter below drops that row, so the
      // loop still stops at the end of the block.
      if (ff) ff = false;    
            s = (String)Row.elementAt(9);
            if (byCostC && !s.trim().equals(costCode)) continue;  
            jj = Util.Str2Int((String)Row.elementAt(1));
      String vno = (String)Row.elementAt(0);     
      // LastTrDt takes the date of the last row of the wanted type (any type when LastTp is 0)
      // that passed the cost code test, even if a currency or salesman test drops the row
      // afterwards.
      if (LastTp == 0 || jj==LastTp)
            LastTrDt = (String)Row.elementAt(3);
      int pm=0;
      // A positive column 7 adds the amount to the balance; otherwise it is subtracted.
      if (Util.Str2Int((String)Row.elementAt(7)) > 0)
           pm=1;
      double val1 = getDouble((String)Row.elementAt(5),true);
      
      s = (String)Row.elementAt(14);
      String rate = (String)Row.elementAt(15);
      
      // Rows with a currency in column 14 other than RCurr are dropped unless AllCurr is set. Rows
      // without one, and all rows when the salesman test is per transaction, take currency, rate
      // and salesman from their voucher instead.
      if (! s.equals("") && !s.equals(RCurr) && !AllCurr) continue;
      if ( s.equals("") || sManTR && bySman) {
            jj=getVoucher(vno,jj);
            if (jj < 0) continue;
            Vector RV = (Vector)VCHrows.elementAt(jj);
             s = (String)RV.elementAt(5);
            rate = (String)RV.elementAt(6);
            String sm = (String)RV.elementAt(22);
            if (sManTR && bySman && !sm.equals(smanCode)) continue;
            if (! s.equals(RCurr) && !AllCurr) continue;
      }      
      // Converts to RCurr as in getCustCheques, using the transaction date in column 3.
      if (!s.equals(RCurr)) {
            val1 *= getDouble(rate,false);
            if(!RCurr.equals(Util.MyProj.BaseCurr)) {
             String dd = (String)Row.elementAt(3);
             val1 /= getDouble(getRate(RCurr,dd),false);
            }     
      }      
      String fd = (String)Row.elementAt(3);
      // With val true every row counts; with val false only rows dated from FDate to TDate do.
      if (val )  {
        if (pm != 0) 
            bal += val1;
        else    
            bal -= val1;
      }
      else {
        if (fd.trim().equals("")) continue;
        if (Util.CodeAbove(FDate,fd)) continue;
        if (Util.CodeAbove(fd,TDate)) continue;
        if (pm != 0) 
            bal += val1;
        else    
            bal -= val1;
      }   
     }
     return Util.ConvDouble(bal,Util.Decimals);
    }  

 /**
  * Builds a total row with one entry per kept colvals[0] column. It holds a blank code, the signed
  * balance in the name column, Debit, Credit, the two cheque totals when shown, and blanks for the
  * rest.
  */
 private void  BalshowTotal() {
     String s;
     Vector F=new Vector();
     F.addElement("");
     s = Util.get_msg(69)+" ("; 
     double val = Balance*Util.MyProj.CRsign;
      s +=  Util.ConvDouble(val,Util.Decimals)+")";
      F.addElement(s);
      F.addElement(Util.ConvDouble(Debit,Util.Decimals));
      F.addElement(Util.ConvDouble(Credit,Util.Decimals));
     if (colvals[Oper][4][0] > 0)
        F.addElement(Util.ConvDouble(Bal1,Util.Decimals));
     if (colvals[Oper][5][0] > 0)
        F.addElement(Util.ConvDouble(Bal2,Util.Decimals));
     for (int jj=6; jj<colvals[Oper].length; jj++) {
             if (colvals[Oper][jj][0] > 0)
              F.addElement("");
     }         
     JJ.FRows.addElement(getRow(F));
     JJ.Rows.addElement(getRow(F));
 }
            
/**
 * Lists FCode's transactions whose column 13 value lies between Fvalue and Tvalue, each with a
 * running balance, after an opening row that sums those below Fvalue. It records each shown row's
 * voucher key and column 13 value so the arrow keys can reorder rows and postTrans can write the
 * order back.
 */
public void AccStatement() {
     double amount;
     int cc,jj,mm;
     String s,S;
     
     if (!Dbase.FindRec(1,FCode,0,0)) return;
     int kk = Util.Str2Int(Util.get_col(Dbase.Find_msg,2));
     if (!Util.checkUserRights(69 + kk)) { Util.beep(); return; }
     if (!getAllTrans(true,true)) return;
     if (!getMulti()) return;
     if (!getVouchers(true)) return;
     getRates();

      JJ.Fdef = 1000;
      JJ.HH = this;
      JJ.Scol = 1;
      JJ.Rows = new Vector();
      JJ.FRows = new Vector();
      JJ.Snums =  new int[1];
      JJ.Jcolors =  new int[1];
      JJ.Ch_w = 17;
      
      JJ.EnableMove = true;
      JJ.multiList = true;
      
      cc = 0;
      // One slot per transaction; slot r-1 belongs to table row r, since row 0 is the opening row.
      Tcounts = new int[TRrows.size()];
      Ttps = new int[TRrows.size()];
      Tpos = new int[TRrows.size()];
      Tvch = new String[TRrows.size()];
      Counter = 0;
      
     for(kk=0; kk<TRrows.size(); kk++) {
      Vector Row = (Vector)TRrows.elementAt(kk);
      int vp = Util.Str2Int((String)Row.elementAt(13));
      // (int)Tvalue truncates, so 12.7 keeps values up to 12.
      if (vp > (int)Tvalue) continue;

      s = (String)Row.elementAt(1);
      int ptype = Util.Str2Int(s);
      int PD = getVoucher((String)Row.elementAt(0),ptype);
      if (PD < 0) continue;
      Vector PDR = (Vector)VCHrows.elementAt(PD);
      s = (String)PDR.elementAt(5);
      if (! s.equals(RCurr) && !AllCurr) continue;
      String rate = (String)PDR.elementAt(6);
      // disc is the factor into RCurr: 1 for RCurr itself, else the voucher rate, further divided
      // by RCurr's rate at the transaction date when RCurr is not the base currency.
      double disc = Util.getDouble(rate,Util.MaxDecimals);
      if (s.equals(RCurr)) disc = 1.;
      amount = Util.getDouble((String)Row.elementAt(5),Util.Decimals);
      
      if (!s.equals(RCurr) && !RCurr.equals(Util.MyProj.BaseCurr)) {
        s = (String)Row.elementAt(3);
         rate = getRate(RCurr,s);
       disc /= Util.getDouble(rate,Util.MaxDecimals);      
      }      
       amount *= disc;
       s = (String)Row.elementAt(13);
     // Rows below Fvalue only move the totals. They reach the opening row only when they come
     // before the first shown row; one coming later still changes Balance without a line of its
     // own.
     if (Util.Str2Int(s) < (int)Fvalue) {
         if (Util.Str2Int((String)Row.elementAt(7)) > 0) {
            Balance += amount;
            Credit += amount;
         }
         else {
            Balance -= amount;
            Debit += amount;
         }
         continue;
      }  
      // The opening row is written once; addInitBal then restarts Debit and Credit from 0 so the
      // total row counts only shown rows.
      if (cc == 0) {
            addInitBal();
            cc++;
      }
       Vector F=new Vector();
       // jj is the display position and mm the logical column, mirrored when Mode > 0. F is built
       // in display order, so it is added without getRow.
       for (jj=0; jj<JJ.Grid.length; jj++) {
          if (Mode > 0) mm =  JJ.Grid.length-jj-1;
          else mm = jj;
          s = (String)Row.elementAt(JJ.ColNums[mm]);
          int pm = Util.Str2Int((String)Row.elementAt(7));
          // Logical columns 3 and 4 show the amount on the side chosen by column 7, and column 5
          // shows the running balance. The amount text itself is set after the kind checks.
          if (mm == 3 && pm > 0) s = "";  
          else if (mm == 4 && pm == 0) s = "";  
          else if (mm == 5) {
               if (pm > 0) {
                  Balance += amount;
                  Credit += amount;
               }    
               else {
                  Balance -= amount;
                  Debit += amount;
               }    
               s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
          }    
          else if (colvals[Oper][mm][3] == 6) {
            s = Util.getSavedDate(s);
          }
          else if (colvals[Oper][mm][3] == 95) {
               // Kind 95 chains lookups from the voucher's columns 13, 15 and 16, then from column
               // 13 of the found record, and ends with column 1 of the record found under 1; the
               // text is blank when any step fails.
               s = (String)PDR.elementAt(13);
               int tp = Util.Str2Int((String)PDR.elementAt(15));
               int ll = Util.Str2Int((String)PDR.elementAt(16));
               if (!s.equals("") && Dbase.FindRec(8,s,tp,ll+1)) {
                    s = Util.get_col(Dbase.Find_msg,13);
                    if (!s.equals("") && Dbase.FindRec(1,s,0,0)) s = Util.get_col(Dbase.Find_msg,1);
                    else s = "";
               }
               else s = "";
          }    
          else if (colvals[Oper][mm][3] == 99) {
                int tp = Util.Str2Int(s);
                s = MM.getTypeMsg(tp);
                // Kind 99 also records for this row the value MM.getTypeScr returns in Snums, and
                // a 0 in Jcolors.
                addtoSnumsArr(cc,MM.getTypeScr(tp));
                addtoColsArr(cc,0);
          }    
         if ((mm==3 || mm == 4) && !s.equals(""))
            s = Util.ConvDouble(amount,Util.Decimals);     
          F.addElement(s);
       }
       JJ.FRows.addElement(F);   
       JJ.Rows.addElement(F);
       // Uses cc-1 because table row cc holds this transaction behind the opening row.
       Tvch[cc-1] = (String)Row.elementAt(0);
       Ttps[cc-1] =  Util.Str2Int((String)Row.elementAt(1));
       Tpos[cc-1] =  Util.Str2Int((String)Row.elementAt(2));
       Tcounts[cc-1] =  Util.Str2Int((String)Row.elementAt(13));
       cc++;
      }
      // cc is 0 here only when no transaction reached Fvalue, so not even the opening row was
      // written.
      if (cc == 0) {
         Util.showError(Util.get_umsg(119));
         return;
      }  
       // Counter is the number of transactions shown, which is how many slots postTrans writes
       // back.
       Counter = cc-1;
      AccStTotal();
      addtoSnumsArr(cc,0);
      addtoColsArr(cc,1);
      cc++;
      JJ.RowCount = cc;
      JJ.initHeader(3);
      s = Util.get_msg(113)+" : ";
      if (Dbase.FindRec(1,FCode,0,0)) {
          s +=  Util.get_col(Dbase.Find_msg,1)+
                " - "+Util.get_col(Dbase.Find_msg,0);
          kk = Util.Str2Int(Util.get_col(Dbase.Find_msg,2));
      }
      else kk = 0;
      if (byCostC)  
        if (Dbase.FindRec(0,costCode,9,0))
                      s += "/"+Util.get_col(Dbase.Find_msg,1);
      JJ.setHeader(s,0);
      s = Util.get_msg(157)+" : " + Util.getSavedDate(FDate);
      s += " - "+Util.get_msg(158)+ " : ";
      s += Util.getSavedDate(TDate);
      JJ.setHeader(s,1,3,2);
        if (Dbase.FindRec(10,RCurr,0,0)) {
          S = Util.get_msg(8)+" : ";
          S += Util.get_col(Dbase.Find_msg,1);
        }
        else S = "";
        JJ.setHeader(S,2,3,3);
      JJ.drawList();
     // The next button is turned into the posting button, prev is hidden and the text field is
     // locked.
     JJ.next_b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                     postTrans();
            }
        });
     JJ.prev_b.hide();
     JJ.next_b.setLabel(Util.get_msg(629));
     JJ.text_f.setEditable(false);
     MyCustNShow CNS = new MyCustNShow(this,kk,FCode);

}

/**
 * Writes the opening row with the totals gathered so far in logical columns 3 to 6, mirrored by
 * getRow, and takes row 0 in Snums and Jcolors. Debit and Credit restart at 0 afterwards, while
 * Balance carries on as the running balance.
 */
private void addInitBal() {
     Vector F=new Vector();
     String ss;
      for (int jj=0; jj<JJ.Grid.length; jj++) {
            if (jj == 3) ss = Util.ConvDouble(Debit,Util.Decimals);
            else if (jj == 4) ss = Util.ConvDouble(Credit,Util.Decimals);
            else if (jj == 5) ss = 
                 Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
            else if (jj == 6 )  ss = Util.get_msg(172);
            else ss = "";
            F.addElement(ss);
      }
       JJ.FRows.addElement(getRow(F));
       JJ.Rows.addElement(getRow(F));
       addtoSnumsArr(0,0);
       addtoColsArr(0,0);
       Debit = Credit = 0.;
}

private void AccStTotal() {
     Vector F=new Vector();
      String ss;
     // Nine entries in logical order, matching the nine columns of colvals[1].
     F.addElement(Util.get_msg(69));
     F.addElement("");
     F.addElement("");
     F.addElement(Util.ConvDouble(Debit,Util.Decimals));
     F.addElement(Util.ConvDouble(Credit,Util.Decimals));
     ss = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
     F.addElement(ss);
     F.addElement("");
     F.addElement("");
     F.addElement("");
     JJ.FRows.addElement(getRow(F));
     JJ.Rows.addElement(getRow(F));
}  

  public boolean handleFKey(int fno,int row,int key) {
    // For Oper 2, F11 rebuilds the detailed statement from fresh queries and reselects the
    // previous row when it was past row 0.
    if (Oper == 2 && key == KeyEvent.VK_F11) {
        row = JJ.tableView.getSelectedRow();
        makeDetStat();
        if (row>0) JJ.tableView.setRowSelectionInterval(row,row);
        return true;
    }

    // For Oper 1 the keys act only while this screen is hidden, and unhandled keys return false
    // instead of going to the base handler.
    if (Oper == 1 && !isVisible()) {
       if (key == KeyEvent.VK_F3) postTrans();
        if (key == KeyEvent.VK_UP && moveRowUp()) return true;
       else if (key == KeyEvent.VK_DOWN && moveRowDown()) return true;
    return false;
    }                
    return super.handleFKey(fno,row,key);
}     

  /**
   * Moves the selected transaction one row up, recomputing both balances from the balance shown in
   * the row before the pair. Row 0, row 1 and the total row cannot move. For example with row 4
   * selected, nn becomes 3 and da is read from row 2. Rows 3 and 4 then swap in FRows, Snums and
   * Jcolors, row 3 is selected, and slots 2 and 3 of Tvch, Ttps and Tpos swap.
   */
  private boolean moveRowUp() {
        int ii=5,colCnt;
        int nn = JJ.tableView.getSelectedRow();
        if (JJ.RowCount <= 1) return false;
        if (nn <=1 || nn >= JJ.RowCount -1) return false;
        // ii is the balance column, mirrored when Mode > 0.
        if (Mode > 0) ii = JJ.Grid.length-1-ii;
        nn--;
        String da = JJ.tableView.getValueAt(nn-1,ii).toString();
        Vector L1 = (Vector)JJ.FRows.elementAt(nn);
        Vector L2 = (Vector)JJ.FRows.elementAt(nn+1);
        JJ.FRows.removeElementAt(nn);
        JJ.FRows.removeElementAt(nn);
        // L2, which now comes first, builds on da, and L1 then builds on L2's new balance.
        L2 = getMovedRow(L2,da);
        L1 = getMovedRow(L1,(String)L2.elementAt(ii));
        JJ.FRows.insertElementAt(L2,nn);
        JJ.FRows.insertElementAt(L1,nn+1);

        if (JJ.Snums != null && JJ.Snums.length >0) {
            int cc = JJ.Snums[nn];
            JJ.Snums[nn] = JJ.Snums[nn+1];
            JJ.Snums[nn+1] = cc;
            cc = JJ.Jcolors[nn];
            JJ.Jcolors[nn] = JJ.Jcolors[nn+1];
            JJ.Jcolors[nn+1] = cc;
        }    
        da = "";
        JJ.showFind(da);
        JJ.selectRow(nn);
        
//   swap the stored voucher keys; Tcounts keeps the order numbers
        nn--;
        // After the decrement nn is the slot of the upper row, since table row r uses slot r-1.
        da = Tvch[nn];
        Tvch[nn] = Tvch[nn+1];
        Tvch[nn+1] = da;
        colCnt = Ttps[nn];
        Ttps[nn] = Ttps[nn+1];
        Ttps[nn+1] = colCnt;
        colCnt = Tpos[nn];
        Tpos[nn] = Tpos[nn+1];
        Tpos[nn+1] = colCnt;
        return true;
  }  
 
  /**
   * Moves the selected transaction one row down past the next one, allowed from row 1 to
   * RowCount-3 so the total row stays last. For example with row 3 selected, da is read from row
   * 2, and rows 3 and 4 swap. Row 4 is then selected, and slots 2 and 3 swap.
   */
  private boolean moveRowDown() {
        int ii=5,colCnt;
        int nn = JJ.tableView.getSelectedRow();
        if (nn<=0 || JJ.RowCount <= 2) return false;
        if (nn >= JJ.RowCount -2) return false;
        if (Mode > 0) ii = JJ.Grid.length-1-ii;
        String da = JJ.tableView.getValueAt(nn-1,ii).toString();
        Vector L1 = (Vector)JJ.FRows.elementAt(nn);
        Vector L2 = (Vector)JJ.FRows.elementAt(nn+1);
        JJ.FRows.removeElementAt(nn);
        JJ.FRows.removeElementAt(nn);
        L2 = getMovedRow(L2,da);
        L1 = getMovedRow(L1,(String)L2.elementAt(ii));
        JJ.FRows.insertElementAt(L2,nn);
        JJ.FRows.insertElementAt(L1,nn+1);

         // nn now points at the moved row's new place, so the selection follows it.
         nn++;
         if (JJ.Snums != null && JJ.Snums.length >0) {
            colCnt = JJ.Snums[nn];
            JJ.Snums[nn] = JJ.Snums[nn-1];
            JJ.Snums[nn-1] = colCnt;
            colCnt = JJ.Jcolors[nn];
            JJ.Jcolors[nn] = JJ.Jcolors[nn-1];
            JJ.Jcolors[nn-1] = colCnt;
        }    

        da = "";
        JJ.showFind(da);
        JJ.selectRow(nn);
        
//   swap the stored voucher keys; Tcounts keeps the order numbers
        nn--;
        // Two decrements turn table row nn back into slot nn-1, which belongs to the upper row of
        // the pair.
        nn--;
        da = Tvch[nn];
        Tvch[nn] = Tvch[nn+1];
        Tvch[nn+1] = da;
        colCnt = Ttps[nn];
        Ttps[nn] = Ttps[nn+1];
        Ttps[nn+1] = colCnt;
        colCnt = Tpos[nn];
        Tpos[nn] = Tpos[nn+1];
        Tpos[nn+1] = colCnt;
        return true;
  }  

  /**
   * Returns L1 with column 5 set to da plus (column 4 minus column 3) times CRsign, as the running
   * balance is shown. For example, with CRsign -1, da 100 with 30 in column 3 and nothing in
   * column 4 gives 130. Column indexes are mirrored when Mode > 0.
   */
  private Vector getMovedRow(Vector L1,String da) {
       int col1 = 3,col2 = 4,col3 = 5;
       String s1,s2;
       double amount,amount1,amount2;
       if (Mode > 0)  {
           col1 = JJ.Grid.length-col1-1;
           col2 = JJ.Grid.length-col2-1;
           col3 = JJ.Grid.length-col3-1;
       }
       amount  = Util.getDouble(da,Util.Decimals);
       s1 = (String)L1.elementAt(col1);
       s2 = (String)L1.elementAt(col2);
       amount1  = Util.getDouble(s1,Util.Decimals);
       amount2  = Util.getDouble(s2,Util.Decimals);
       amount += (amount2-amount1)*Util.MyProj.CRsign;
       s1=Util.ConvDouble(amount,Util.Decimals);
       // Removing and inserting at col3 replaces the balance in place and keeps the row's length.
       L1.removeElementAt(col3);
       L1.insertElementAt(s1,col3);
       return L1;
}   

    /**
     * After confirmation, writes Tcounts[k] into column 13 of the voucher now in slot k, through
     * Dbase.UpdateRec on 12 with its type and pos+1. Row moves swap Tvch, Ttps and Tpos but not
     * Tcounts, so the numbers follow the shown order. For example vouchers A and B counted 5 and 6
     * and then swapped are written as B 5 and A 6.
     */
    private void postTrans() {
        if (Oper != 1) return;
        if (!Util.getyesno(Util.get_umsg(189),0)) return;
        
        Util.wait_frame(true);
       int kk,ptype,pos;
       String[] SF = new String[2];
       int[] SO = new int[2];
       
         for(kk=0; kk<Counter; kk++) {
            ptype = Ttps[kk];
            pos =  Tpos[kk];
            SF[0]= Tvch[kk];
            SO[0]=0;
            SF[1]= Integer.toString(Tcounts[kk]);
            SO[1]=13;
            Dbase.UpdateRec(12,SF,SO,ptype,pos+1);
         }
       Util.wait_frame(false);
       
       JJ.close_jframe();
           
           
   }
                    
          

/**
 * Checks the rights as OkButton does, prepares JJ once and builds the rows with makeDetStat, which
 * F11 can repeat.
 */
public void DetStatement() {
     int kk;
     
     if (!Dbase.FindRec(1,FCode,0,0)) return;
     kk = Util.Str2Int(Util.get_col(Dbase.Find_msg,2));
     if (!Util.checkUserRights(69 + kk)) { Util.beep(); return; }
     JJ.Fdef = 1000;
     JJ.HH = this;
     JJ.Scol = 1;
     JJ.Ch_w = 17;
     
     makeDetStat();
     JJ.drawList();
     MyCustNShow CNS = new MyCustNShow(this,kk,FCode);

}   

/**
 * Rebuilds the detailed statement: it resets the totals and JJ rows, reloads every row set, then
 * walks TRrows. Rows dated after TDate are skipped and rows before FDate only fold into the
 * opening totals. Each other row gives one line, or one line per detail row when its type is 10 or
 * more.
 */
private void makeDetStat() {
     double amount;
     int cc,jj,mm;
     String s,S;
 
      // A positive user parameter 61 loads unitRows so that addInvLine can append getUnitName
      // text.
      if (Util.getUserIntParam(61) > 0) {
         if (!getAllUnits()) return;
      }
     if (!getAllTrans(true,false)) return;
     if (!getMulti()) return;
     if (!getVouchers(true)) return;
     getRates();
        Balance = Debit = Credit = 0;
        JJ.Rows = new Vector();
        JJ.FRows = new Vector();
        JJ.Snums = new int[1];
        JJ.Jcolors = new int[1];
        cc = 0;
      for(int kk=0; kk<TRrows.size(); kk++) {
         Vector Row = (Vector)TRrows.elementAt(kk);
         s = (String)Row.elementAt(3);
         if (Util.CodeAbove(s,TDate)) continue;
         jj = Util.Str2Int((String)Row.elementAt(1));
       mm = getVoucher((String)Row.elementAt(0),jj);
       if (mm < 0) continue;
       Vector RV = (Vector)VCHrows.elementAt(mm);
       s = (String)RV.elementAt(5);
       if (! s.equals(RCurr) && !AllCurr) continue;
         String rate =  (String)RV.elementAt(6);
         double disc = Util.getDouble(rate,Util.MaxDecimals);
         if (s.equals(RCurr)) disc = 1.;
         amount = Util.getDouble((String)Row.elementAt(5),Util.Decimals);
         
         if (!s.equals(RCurr) && !RCurr.equals(Util.MyProj.BaseCurr)) {
           s = (String)Row.elementAt(3);
            rate = getRate(RCurr,s);
           disc /= Util.getDouble(rate,Util.MaxDecimals);      
         }    
         amount *= disc;
         s = (String)Row.elementAt(3);
         if (Util.CodeAbove(FDate,s)) {
               if (Util.Str2Int((String)Row.elementAt(7)) > 0) {
                  Balance += amount;
                  Credit += amount;
               }    
               else {
                  Balance -= amount;
                  Debit += amount;
               }    
             continue;
         }      
         if (cc == 0) {
               addInitBal();
               cc++;
         }
         
         // Both helpers return the next row index, so cc stays the number of rows added.
         if (jj >= 10)   //inv
             cc = addInvLine(RV,kk,disc,cc);
         else
             cc = addNormalLine(kk,cc,amount);

      } 
    if (cc == 0) {
         Util.showError(Util.get_umsg(119));
         return;
    }       
    cc = AccStTotal2(cc);
    JJ.RowCount = cc;
    JJ.initHeader(3);
    s = Util.get_msg(113)+"/"+Util.get_msg(252)+" : ";
    if (Dbase.FindRec(1,FCode,0,0)) 
          s += Util.get_col(Dbase.Find_msg,1)+
                " - "+Util.get_col(Dbase.Find_msg,0);
    if (byCostC)  
        if (Dbase.FindRec(0,costCode,9,0))
                      s += "/"+Util.get_col(Dbase.Find_msg,1);
    JJ.setHeader(s,0);
    s = Util.get_msg(157)+" : " + Util.getSavedDate(FDate);
    s += " - "+Util.get_msg(158)+ " : ";
    s += Util.getSavedDate(TDate);
    JJ.setHeader(s,1,3,2);
           if (Dbase.FindRec(10,RCurr,0,0)) {
             S = Util.get_msg(8)+" : ";
             S += Util.get_col(Dbase.Find_msg,1);
           }
           else S = "";
           JJ.setHeader(S,2,3,3);
     JJ.setSSnums();
     JJ.fireTableDataChanged();
}     

/**
 * Builds one line from transaction kk: date, voucher number, type text, the amount on the side
 * chosen by column 7, running balance and column 6. It records the MM.getTypeScr value for the
 * type in Snums.
 */
private int  addNormalLine(int kk,int cc,double amount) {
       String s;
       Vector RV = (Vector)TRrows.elementAt(kk);
       Vector F=new Vector();
       F.addElement(Util.getSavedDate((String)RV.elementAt(3))); 
       F.addElement((String)RV.elementAt(0)); 
       String vvs = (String)RV.elementAt(1);
       int type= Util.Str2Int(vvs);
       F.addElement(MM.getTypeMsg(type));
       addtoSnumsArr(cc,MM.getTypeScr(type));
       addtoColsArr(cc,0);
       int jj = Util.Str2Int((String)RV.elementAt(7));
       s=Util.ConvDouble(amount,Util.Decimals);
       if (jj > 0) F.addElement("");
       else  F.addElement(s);
       if (jj == 0) F.addElement("");
       else  F.addElement(s);
             
       if (jj > 0) {
           Balance += amount;
           Credit += amount;
       }    
       else {
           Balance -= amount;
           Debit += amount;
       }    
       s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
       F.addElement(s);
       s = (String)RV.elementAt(6);
       F.addElement(s);
       JJ.FRows.addElement(getRow(F));
       JJ.Rows.addElement(getRow(F));
       cc++;
    return cc;    
}       

/**
 * Expands transaction kk into one line per detail row found under 5 for its voucher. The line
 * amounts come from those rows, not from the transaction amount, and the voucher adds no line when
 * the lookup fails.
 */
private int  addInvLine(Vector RV,int kk,double disc,int cc) {
      boolean showUnits = false;
      String s;
      if (Util.getUserIntParam(61) > 0) showUnits = true;
      Vector TR = (Vector)TRrows.elementAt(kk);
      String DI = (String)TR.elementAt(0);
         int ptype= Util.Str2Int((String)TR.elementAt(1));
      int pv=Util.Str2Int((String)RV.elementAt(10));
      s = (String)RV.elementAt(9);
      double vat = Util.getDouble(s,Util.MaxDecimals);
      s = (String)RV.elementAt(7);
      double price1 = Util.getDouble(s,Util.Decimals);
      // With pv 0, column 7 is brought to the net figure; for example 1170 with vat 17 gives 1000.
      if (pv == 0) price1 /= (1.+vat/100.);
      s = (String)RV.elementAt(8);
      double price2 = Util.getDouble(s,Util.MaxDecimals);
      // price2 becomes column 8's share of the sum of both; for example 1000 and 100 give about
      // 0.0909, taken off every line.
      if (! Util.zeroDouble(price2))
              price2 = price2/(price1+price2);
      else price2 = 0;
      if (! Dbase.FindRec(5,DI,ptype,0)) return cc;
         for (int mm=0; mm<Dbase.SRows.size(); mm++) {
            Vector R1 = (Vector)Dbase.SRows.elementAt(mm);         
             Vector F=new Vector();
             s = (String)R1.elementAt(9);
             // The line total from column 9, in RCurr, is grossed up by vat when pv is 0, and the
             // price2 share is then taken off.
             double amount = Util.getDouble(s,Util.Decimals)*disc;         
               if (pv == 0) 
                   amount = (1.+vat/100.)*amount;
             amount -= price2*amount;
               s = (String)R1.elementAt(7);
             // Column 7 is handled the same way, after taking off the column 8 percentage; for
             // example 50 with 10 gives 45 before the share.
             double a1 = Util.getDouble(s,Util.Decimals)*disc;         
               if (pv == 0) 
                   a1 = (1.+vat/100.)*a1;
               s = (String)R1.elementAt(8);
             a1 = a1 - a1*Util.getDouble(s,Util.Decimals)/100.;  
             a1 -= price2*a1;
             F.addElement(Util.getSavedDate((String)TR.elementAt(3))); 
             F.addElement((String)TR.elementAt(0)); 
             String vvs = (String)TR.elementAt(1);
             int type= Util.Str2Int(vvs);
             F.addElement(MM.getTypeMsg(type));
             addtoSnumsArr(cc,MM.getTypeScr(type));
             addtoColsArr(cc,0);
             // Odd voucher types go to the debit side and even ones to the credit side, so type 11
             // is debit and type 12 credit.
             int pm = ptype % 2 > 0 ? 0 : 1;
             s=Util.ConvDouble(amount,Util.Decimals);
             if (pm > 0) F.addElement("");
             else  F.addElement(s);
             if (pm == 0) F.addElement("");
             else  F.addElement(s);
             if (pm > 0) {
                Balance += amount;
                Credit += amount;
            }    
             else {
                Balance -= amount;
                Debit += amount;
             }    
             s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
            F.addElement(s);
            String itm = (String)R1.elementAt(6);
            if (showUnits) {
               s = (String)R1.elementAt(3);          
               int ut =  Util.Str2Int((String)R1.elementAt(21));
               itm += " " + getUnitName(s,ut);   
            }
            // The description joins column 6, the optional unit name, the adjusted column 7 value
            // and column 5.
            itm += " * "+Util.ConvDouble(a1,Util.Decimals);
            itm += " : "+(String)R1.elementAt(5);
            F.addElement(itm);
            JJ.FRows.addElement(getRow(F));
            JJ.Rows.addElement(getRow(F));
            cc++;
         }   
    return cc;    
  }       

/**
 * Adds the total row in logical order for the seven columns. Then, when user parameter 99 is
 * positive, it adds up to four summary rows, each only when its total is non-zero. Each summary
 * adds its total to Balance, so the last balance shown includes them; the method returns the next
 * row index.
 */
private int AccStTotal2(int cc) {
     String s;
     Vector F=new Vector();
     F.addElement("");
     F.addElement("");
     F.addElement(Util.get_msg(69));
     F.addElement(Util.ConvDouble(Debit,Util.Decimals));
     F.addElement(Util.ConvDouble(Credit,Util.Decimals));
     s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
     F.addElement(s);
     F.addElement("");
     JJ.FRows.addElement(getRow(F));
     JJ.Rows.addElement(getRow(F));
     addtoSnumsArr(cc,0);
     addtoColsArr(cc,1);
     cc++;
     if (Util.getUserIntParam(99) > 0) cc += getCashBal(cc);
     if (Util.getUserIntParam(99) > 0) cc += showRetCheques(cc);
     if (Util.getUserIntParam(99) > 0) cc += showUnpostedDelnotes(cc);
     if (Util.getUserIntParam(99) > 0) cc += showUndueCheques(cc);
    return cc;
}  


/**
 * Sums column 10 minus column 9 over FCode's rows from FindMulti on 45, skipping types of 100 or
 * more, with odd types counting negative. For example type 3 with 500 and 200 gives -300, shown as
 * 300 on the debit side.
 */
private int getCashBal(int cc) {
     int type,cnt = 0;
     double amount,total = 0,cd;
     String s;
      String[] SF = new String[2];
      int[] SO = new int[2];
      int[] Grid = new int[2];
     SF[0]= "0";
     SO[0]=14;
     Grid[0]= 0;
     SF[1]= FCode;
     SO[1]=5;
     Grid[1]= 0;
     
     if (!Dbase.FindMulti(45,Grid,SF,SO,true,false,3))  return 0;
     Vector Rows = (Vector)Dbase.SRows.clone();
     Dbase.SRows = null;
     if (Rows.size() < 1 ) return 0;
     for (int jj=0; jj<Rows.size(); jj++) {
         Vector Row = (Vector)Rows.elementAt(jj);
         s =(String)Row.elementAt(1); //type
         type=Util.Str2Int(s);
         if (type >= 100)  continue;
         s =(String)Row.elementAt(10);
         amount = Util.getDouble(s,Util.Decimals);
         s =(String)Row.elementAt(9);
         cd = amount - Util.getDouble(s,Util.Decimals);
         if (type % 2 > 0) total -= cd;
         else total += cd;
     }
     if (Util.zeroDouble(total)) return 0;            

// here you print Cash  
         Vector F = new Vector();
         F.addElement("");
         F.addElement("");
         F.addElement("");
         if (total < 0) F.addElement(Util.ConvDouble(total*-1,Util.Decimals));
         else F.addElement("");
         if (total > 0) F.addElement(Util.ConvDouble(total,Util.Decimals));
         else F.addElement("");
         Balance += total;
         s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
         F.addElement(s);
         F.addElement(Util.get_msg(747));
         JJ.FRows.addElement(getRow(F));
         JJ.Rows.addElement(getRow(F));
         addtoSnumsArr(cc,0);
         addtoColsArr(cc,2);
         cnt++;
    return cnt;
}    

/**
 * Totals FCode's cheques whose column 8 is not a zero date, with type 2 counting negative. A
 * cheque whose voucher is missing is taken as it stands, without the currency test or conversion.
 */
private int showRetCheques(int cc) {
      int jj,ptype,type,cnt = 0;
      double amount, total = 0;
      String s,vno;
      int[] Grid = {0,0}; 
      String bcurr = Util.MyProj.BaseCurr;
      String[] VAL = {Integer.toString(0),FCode};
      int[] SO = {11,13};
      int[] Order = {7};
   if (Dbase.FindMulti(8,Grid,VAL,SO,true,Order)){
              for (jj=0; jj<Dbase.SRows.size(); jj++) {
           	  Vector Row = (Vector)Dbase.SRows.elementAt(jj);
                  s = (String)Row.elementAt(8); 
                  if (Util.zeroDateS(s)) continue;
                  vno = (String)Row.elementAt(0);
                  type = Util.Str2Int((String)Row.elementAt(1));
                  s = (String)Row.elementAt(9);
                  amount = Util.getDouble(s,Util.Decimals);
                   ptype = getVoucher(vno,type);
                   if (ptype >= 0) {
                       Vector RV = (Vector)VCHrows.elementAt(ptype);
                       s = (String)RV.elementAt(5);
                       if (!s.equals(RCurr) && !AllCurr) continue;
                       if (!s.equals(RCurr)) {
                          s = (String)RV.elementAt(6);
                           amount *= Util.getDouble(s,Util.MaxDecimals);
                           if (!RCurr.equals(bcurr)) {
                      s = (String)Row.elementAt(3);
                      s = getRate(RCurr,s);
                    amount /= Util.getDouble(s,Util.MaxDecimals);      
                          }
                       }
                 }
                 if (type == 2) total -= amount;
                 else total += amount;
          }   
     } 
     if (Util.zeroDouble(total)) return 0;            

// here you print retrun Cheques 
         Vector F = new Vector();
         F.addElement("");
         F.addElement("");
         F.addElement("");
         if (total < 0) F.addElement(Util.ConvDouble(total*-1,Util.Decimals));
         else F.addElement("");
         if (total > 0) F.addElement(Util.ConvDouble(total,Util.Decimals));
         else F.addElement("");
         Balance += total;
         s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
         F.addElement(s);
         F.addElement(Util.get_msg(850));
         JJ.FRows.addElement(getRow(F));
         JJ.Rows.addElement(getRow(F));
         addtoSnumsArr(cc,0);
         addtoColsArr(cc,2);
         cnt++;
 return cnt;
}    

/**
 * Totals the vouchers of type 13 for FCode whose column 11 is not positive, each counting negative
 * and converted to RCurr at the date in column 4.
 */
private int showUnpostedDelnotes(int cc) {
         int cnt = 0;
         double amount,total = 0;
         String s;
    for (int kk=0; kk<VCHrows.size(); kk++) {
        Vector Row = (Vector)VCHrows.elementAt(kk);
        s = (String)Row.elementAt(1);
        int dtype = Util.Str2Int(s);
         if (dtype != 13) continue;
         s = (String)Row.elementAt(2);
         if (!s.trim().equals(FCode)) continue;  
         s = (String)Row.elementAt(11);
         int pv = Util.Str2Int(s);
         if (pv > 0) continue;
         s = (String)Row.elementAt(7);             
         amount = Util.getDouble(s,Util.Decimals);
         s = (String)Row.elementAt(5);             
         if (! s.equals(RCurr) && !AllCurr) continue;
         if (!s.equals(RCurr)) {
            String rate = (String)Row.elementAt(6);       
              amount *= Util.getDouble(rate,Util.MaxDecimals);
            if (!RCurr.equals(Util.MyProj.BaseCurr)) {
              s = (String)Row.elementAt(4);
              s = getRate(RCurr,s);
              amount /= Util.getDouble(s,Util.MaxDecimals);      
            }
         }
          if (dtype == 13) total -= amount;
     }
    if (Util.zeroDouble(total)) return 0;            
// here you print not posted deliver notes  
         Vector F = new Vector();
         F.addElement("");
         F.addElement("");
         F.addElement("");
         if (total < 0) F.addElement(Util.ConvDouble(total*-1,Util.Decimals));
         else F.addElement("");
         if (total > 0) F.addElement(Util.ConvDouble(total,Util.Decimals));
         else F.addElement("");
         Balance += total;
         s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
         F.addElement(s);
         F.addElement(Util.get_msg(851));
         JJ.FRows.addElement(getRow(F));
         JJ.Rows.addElement(getRow(F));
         addtoSnumsArr(cc,0);
         addtoColsArr(cc,2);
         cnt++;
 return cnt;
}    

/**
 * Works like showRetCheques, but selects by the date from Util.setDateStr(1) and skips status 2 in
 * column 11; blank rates count as 1 through getDouble.
 */
private int showUndueCheques(int cc) {
      int jj,ptype,type,cnt = 0;
      double amount, total = 0;
      String s,vno,bcurr = Util.MyProj.BaseCurr;
         int[] Grid = {1,0}; 
         String[] VAL = new String[2];
         int[] SO = {7,13};
         int[] Order = {7};
         VAL[0] = Util.setDateStr(1);  
         VAL[0] = Util.setSavedDate(VAL[0]);  
         VAL[1] = FCode;
   if (!Dbase.FindMulti(8,Grid,VAL,SO,true,Order)) return 0;
              for (jj=0; jj<Dbase.SRows.size(); jj++) {
           	  Vector Row = (Vector)Dbase.SRows.elementAt(jj);
                  s = (String)Row.elementAt(11); 
                  if (Util.Str2Int(s) == 2) continue;
                  vno = (String)Row.elementAt(0);
                  type = Util.Str2Int((String)Row.elementAt(1));
                  s = (String)Row.elementAt(9);
                  amount = Util.getDouble(s,Util.Decimals);
                   ptype = getVoucher(vno,type);
                   if (ptype >= 0) {
                       Vector RV = (Vector)VCHrows.elementAt(ptype);
                       s = (String)RV.elementAt(5);
                       if (!s.equals(RCurr) && !AllCurr) continue;
                       if (!s.equals(RCurr)) {
                           amount *= getDouble((String)RV.elementAt(6),false);
                           if (!RCurr.equals(bcurr)) {
                             s = (String)Row.elementAt(3);
                               amount /= getDouble(getRate(RCurr,s),false);
                           }    
                       }
                 }
                 if (type == 2) total -= amount;
                 else total += amount;
          }    
          
      if (Util.zeroDouble(total)) return 0;            
// here you print balance of not due cheques   
         Vector F = new Vector();
         F.addElement("");
         F.addElement("");
         F.addElement("");
         if (total < 0) F.addElement(Util.ConvDouble(total*-1,Util.Decimals));
         else F.addElement("");
         if (total > 0) F.addElement(Util.ConvDouble(total,Util.Decimals));
         else F.addElement("");
         Balance += total;
         s = Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
         F.addElement(s);
         F.addElement(Util.get_msg(684));
         JJ.FRows.addElement(getRow(F));
         JJ.Rows.addElement(getRow(F));
         addtoSnumsArr(cc,0);
         addtoColsArr(cc,2);
         cnt++;
    return cnt;
}    

/**
 * Builds the balance list, then swaps the first listener of JJ.print_b for printSelected. At least
 * one listener must be there, since PR[0] is read directly.
 */
private void PrintClaims() {
       Balances();
     if (JJ.RowCount == 0) return;
        ActionListener[] PR = JJ.print_b.getActionListeners();
        JJ.print_b.removeActionListener(PR[0]);
        JJ.print_b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              printSelected();
            }
        });
}

     private void printSelected() {
                MyClaimsPrintStart DCN = new MyClaimsPrintStart(JJ,MM,RCurr);
	}


}

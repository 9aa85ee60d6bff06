/*
 * Builds stock and voucher reports from database rows, shows them in a JList table, and does the
 * heavy work on its own thread. A constructor decodes the report number, sets Rnum and opens a
 * MyCodeDate selection screen. MyCodeDate calls OkButton back, which either opens a one-code
 * drill-down through execSub or copies the choices, builds JJ's columns from colvals and calls
 * start(). run() then adds a tray icon, sets running, lets endScreen dispatch on Rnum to one
 * report method and finally calls shutdown. The report methods copy query results out of
 * Dbase.SRows into STKrows, TRrows and VCHrows, match lines to vouchers with getVoucher, and add
 * rows to JJ.Rows and JJ.FRows, while Credit, Debit, Balance and Amounts gather the sums for the
 * closing total rows.
 */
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
import java.util.Vector;

/**
 * Extends Thread, so the chosen report is built in run() after OkButton calls start(); the Handler
 * methods at the end belong to the handler that new JList(MM,this,0,0) is given.
 */
public class MyReport2 extends Thread implements Handler,Defs,MyDefs
{
 /**
  * Set true by run() and by showExpDates, and cleared by endReport and shutdown. Most report loops
  * test it on each pass, so clearing it from the tray menu stops after the current row, and the
  * rows gathered so far are still drawn.
  */
 public boolean running=false;
 /**
  * Report number after the 200 and 100 offsets are removed; it indexes titles and colvals and
  * selects both the method in endScreen and the special cases in OkButton.
  */
 int Rnum=0;
 /**
  * Title message numbers indexed by Rnum and passed to Util.get_msg for the window and tray
  * titles; there are 27 entries against the 25 layouts in colvals.
  */
 int[] titles={
	       114,181,116,115,58,244,246,
	       247,245,245,60,243,242,
	       367,366,0,116,514,
	       564,565,114,0,737,
	       32,58,0,0		
   };

     /**
      * One layout per report number from 0 to 24, each inner entry being {width, message, column,
      * special}. A width of 0 hides the column, because OkButton counts only widths above 0.
      * Message is the header text number, column is the index read from the source row, and
      * special tells the report method how to turn the raw value into a cell: 6 runs
      * Util.getSavedDate in each method that tests it, and 100 turns a code into unit text. Being
      * an instance field, the edits OkButton makes touch this report only.
      */
     int colvals[][][]={    // width, message, column, special
	      {{13,1,0,2},{30,12,1,0},{12,65,8,4},{12,123,9,4},{12,124,10,4},{12,125,11,4},{7,132,0,100}},//0 - Balance
	      {{11,74,12,6},{8,87,0,0},{15,170,1,99},{9,29,6,92},{7,238,13,93},{9,179,6,94},{9,180,6,95},{7,132,0,100},{11,171,6,97},{9,67,7,96},{18,2,5,98}},//1 - Card
	      {{6,62,0,91},{13,1,0,2},{30,12,0,0},{12,179,0,4},{12,180,0,4},{12,379,0,4},{7,132,0,100},{7,522,0,101}},//2-Tot Trans
	      {{10,74,4,6},{8,87,0,0},{12,170,1,99},{8,1,2,0},{18,12,2,98},{11,43,7,94},{13,361,20,92},{22,2,3,95},{10,30,12,93},{10,100,13,97}},//3 - Vouchers
	      {{6,62,0,91},{13,1,0,2},{30,12,1,0},{10,29,9,4},{7,132,0,100},{7,522,0,101}},//4  Balances on date
	       {{13,1,0,2},{30,12,1,0},{10,67,6,98},{10,121,6,97},{15,8,7,99}},//5 Sale Prices
               {{13,1,0,2},{30,12,1,0},{8,65,8,4},{9,123,9,4},{8,124,10,4},{8,125,11,4},{7,132,0,100}},//6 - Below Order
               {{13,1,0,2},{30,12,1,0},{8,65,8,4},{9,123,9,4},{8,124,10,4},{8,125,11,4},{7,132,0,100}},//7 - Above Order
               {{13,1,0,2},{30,12,1,0},{12,29,9,4},{7,132,0,100}},//8-Out of date stock
	       {{12,74,10,6},{9,87,0,0},{14,170,1,99},{10,29,6,97},{7,132,0,100},{25,2,0,98}},//9-Exp Date
	       {{13,1,0,2},{30,12,1,0},{11,29,9,4},{7,132,0,100},{10,67,0,0},{12,43,0,4}},//10-Stock Values
	       {{13,1,0,2},{30,12,1,0},{11,29,9,4},{7,132,0,100},{10,67,0,0},{12,43,0,4}},//11- Stock Value
	      { {13,1,0,2},{30,12,1,0},{11,29,9,4},{7,132,0,100},{10,67,0,0},{12,43,0,4}},//Fifo value==12
	      { {11,74,12,6},{8,87,0,0},{12,170,1,99},{20,253,3,97},{9,29,6,4},{7,238,13,4},{6,132,0,100},{9,179,6,93},{9,180,6,94},{9,67,7,96},{10,43,0,95},{20,2,5,98}},//13 Trans Details
	       {{6,62,0,91},{15,1,0,2},{25,12,1,0},{10,7,4,4},{5,8,5,2},{10,11,6,4},{5,8,7,2},{8,65,8,4},{8,123,9,4},{7,132,0,100}},//14 - Stock List      
	        {{13,1,0,2}},//15 - Init Stocks
                {{13,1,0,2},{30,12,0,0},{12,395,0,0},{14,81,0,0},{12,396,0,0},{14,96,0,0},{12,379,0,0}},//16 - Stock Amounts
		{{6,62,0,91},{8,1,0,2},{23,12,0,0},{10,172,0,4},{10,179,0,4},{10,180,0,4},{10,513,0,4},{6,132,0,100},{10,303,0,100},{10,304,0,100},{6,522,0,101}},//17 - Totals
		{{13,1,0,2},{25,12,1,0},{10,38,0,4},{9,68,0,4},{10,420,0,4},{12,557,0,4},{12,488,0,4},{10,29,0,101}},//18 - Sales Profit
		{{6,62,0,91},{15,1,0,0},{15,733,5,0},{25,12,0,92},{8,132,3,2},{10,11,6,4}},//19 - Units List
		{{12,1,0,2},{25,12,1,0},{8,123,9,4} },//20 - Units Balance
		{{10,74,4,6},{8,87,0,0},{12,170,1,91},{8,1,2,0},{25,12,25,0},{12,43,7,0}},//21 - Invoices from delivery notes
		{{6,62,0,91},{15,1,0,2},{25,12,1,0},{9,369,17,2},{20,738,17,92},{9,370,18,2},{20,739,18,93}},//22 - Stock List
	        {{6,62,0,91},{15,1,0,2},{25,12,1,0},{10,11,6,4},{5,8,7,2},{7,132,0,100}},//23 - Service List 
		{{6,62,0,91},{13,1,0,2},{30,12,1,0},{10,29,9,4},{7,132,0,100},{7,522,0,101}} //24 - Balances by store
		};
		
         /**
          * Output table: report methods fill its Rows and FRows with the same row vectors, set
          * RowCount and the headers, then call drawList.
          */
         JList JJ;
         /**
          * Lets initStkCards draw the list and attach the paging listeners for the first filled
          * card only; later cards just refresh the table.
          */
         boolean Ftime=true; 
	 /**
	  * byCostC and AllCurr come from CodeDate in OkButton. CountTot is set by a report number of
	  * 100 or more and makes calcTot sum column 20 instead of amounts. isService is set by 200 or
	  * more. detStores is set only by getStores, and adds one column per store in calcTot.
	  */
	 boolean byCostC=false, AllCurr=true, CountTot=false, isService=false,detStores=false;
         /**
          * RCurr is the currency vouchersRep converts amounts to; Codes holds the column 0 codes
          * getCodes found; storeCodes is filled by getStores and runs parallel to storeQntys.
          */
         String RCurr, costCode="",Codes[],storeCodes[],custClass="";
         /**
          * Running totals shared across rows and read by the total-row builders; which report
          * fills which one varies, for example calcTot adds even-type sums to Credit and odd-type
          * sums to Debit.
          */
         double Credit,Debit,Balance, Amounts[],Disc,storeQntys[];
         /**
          * Index into STKrows of the stock card on screen; only nextStock moves it.
          */
         int Counter=0;
	 /**
	  * Private copies of query results, each element a Vector of column strings: STKrows holds
	  * stock rows, TRrows transaction lines, VCHrows vouchers, AccCodes accounts, multiRows and
	  * unitRows lookup rows, and errRows the vouchers postTrans updates.
	  */
	 Vector TRrows, VCHrows, AccCodes, STKrows, multiRows, unitRows, errRows;
         MyCodeDate CodeDate;
	 /**
	  * Created per report; its getDItemQnty(code) is taken off the computed quantity of a stock in
	  * Balances, calcTot and the stock card.
	  */
	 MyCashData CData=null;
	 Database Dbase=null;
	 Utilities Util=null;
	 MyMenu MM=null;
	 /**
	  * Copied from Util.Mode; when it is above 0, rows and header arrays are built in reverse
	  * column order.
	  */
	 int Mode=0;
	 SystemTray sysTray;
	 TrayIcon trayIcon;
	 
	 /**
	  * Entry point from the menu. It strips the offsets from no, records Rnum and the shared
	  * helpers, picks the ftype value MyCodeDate is opened with, and gives the selection screen
	  * its title. Example: no 317 sets isService, then CountTot, and leaves Rnum 17 with ftype
	  * 11147+4096=15243.
	  */
	 public MyReport2(MyMenu PP, int no)
	 {  int ftype=0;
	    boolean addzero=false,ByLine=false;
	   // The 200 test runs first, so one number can carry both offsets; a value from 100 to 199
	   // sets only CountTot.
	   if( no>=200)
	     { isService=true;
	       no=no-200;
	      }
	   if( no>=100)
	     { CountTot=true;
	       no=no-100;
	      }
	    // A number above colvals.length returns with CodeDate still null, so no selection screen
	    // is opened.
	    if( no>colvals.length) return;
	    Rnum=no;
	    Util=PP.Util;
	    Dbase=PP.Dbase;
	    MM=PP;
	    Mode=Util.Mode;
	  // The ftype values are only handed on to MyCodeDate; reports that share a method share a
	  // value, such as 6 and 7, or 10 and 11.
	  if( no==0) ftype=2313;          //Balance   
	  else if( no==1) ftype=139;      //Stock Card
	  else if( no==2) ftype=27563;    //Totals
	  else if( no==3) ftype=16615;     //Vouchers
	  else if( no==4) ftype=2969;     //Open Tot Bal
	  else if( no==5) ftype=8457;     //Sale Prices
	  else if( no==6 || no==7) ftype=265;//Above Below
	  else if( no==8) ftype=281;      //Out of date stock
	  else if( no==9) ftype=25;       //Exp Date
	  else if( no==10 || no==11) ftype=265; //Stock Value
	  else if( no==12) ftype=2457;     //FIFO Value
	  else if( no==13) ftype=8363;     //Trans Details
	  else if( no==14) ftype=2313;     //Stock List
	  else if( no==15) ftype=265;     //Init Stocks
	  else if( no==16) ftype=27019;   //Stock Amounts
	  else if( no==17) ftype=11147;          //Totals
	  else if( no==18) ftype=27531;          //Sales Profit
	  else if( no==19) ftype=265;          //Units List
	  else if( no==20) ftype=2313;          //Units Balance
	  else if( no==21) ftype=2;           //Invoices from delivery notes
	  else if( no==22) ftype=2313;        //Stock List
	  else if( no==23) ftype=265;          //Service List
	  else if( no==24) ftype=2841;        //Balances by store
	  // Every report except 21 gets 4096 added before MyCodeDate sees the value; for example,
	  // report 0 passes 2313+4096=6409, while report 21 passes 2.
	  if( no!=21) ftype=ftype+4096;
	  Disc=0;Balance=0;Debit=0;Credit=0;
	  addzero=false; ByLine=false;
	  // Reports in this list pass addzero=true to MyCodeDate; ByLine stays false here.
	  int listOp[]={1,2,4,10,11,12,13,16,17,18,21,24};
          for( int i=0; i<listOp.length; i++)
	     if( no==listOp[i]) addzero=true;
	 CodeDate=new MyCodeDate(this,PP,ftype,isService,addzero,ByLine);
	 CodeDate.setTitle(Util.get_msg(titles[Rnum]));
	 // Both stock-list layouts preset field 14 of the selection screen to "1".
	 if( no==14 || no==22) CodeDate.setFieldText("1",14);
	 }
	 
	 /**
	  * Drill-down constructor that OkButton uses for one code. It does no offset decoding, adds
	  * 4096 and then 70000 to ftype, and calls exitScreen(0) before the caller copies dates,
	  * currency and cost code onto RB.CodeDate and runs execSub.
	  */
	 public MyReport2(MyMenu PP, int no, String code)
	 {  int ftype=0;
	   Rnum=no;
	    Util=PP.Util;
	    Dbase=PP.Dbase;
	    MM=PP;
	    Mode=Util.Mode;
	  // This chain differs from the first constructor: report 3 uses 16487, 21 and 22 share 2313,
	  // and 23 keeps 0.
	  if( no==0) ftype=2313;
	  else if( no==1) ftype=139;
	  else if( no==2) ftype=27563;
	  else if( no==3) ftype=16487;
	  else if( no==4) ftype=2969;
	  else if( no==5) ftype=8457;
	  else if( no==6 || no==7) ftype=265;
	  else if( no==8) ftype=281;
	  else if( no==9) ftype=25;
	  else if( no==10 || no==11) ftype=265;
	  else if( no==12) ftype=2457;
	  else if( no==13) ftype=8363;
	  else if( no==14) ftype=2313;
	  else if( no==21 || no==22) ftype=2313;
	  else if( no==15) ftype=265;
	  else if( no==16) ftype=27019;
	  else if( no==17) ftype=11147;     
	  else if( no==18) ftype=27531; 
	  else if( no==19) ftype=265; 
	  else if( no==20) ftype=2313; 
	  else if( no==24) ftype=2841;        //Balances by store    
	  ftype=ftype+4096;
	  Disc=0;Balance=0;Debit=0;Credit=0;
	  if( isService) CodeDate=new MyCodeDate(this,PP,ftype+70000,true);
	  else    CodeDate=new MyCodeDate(this,PP,ftype+70000);
	  CodeDate.exitScreen(0);
	 }
     /**
      * Drops the loaded copies, so that after shutdown this object no longer holds the large row
      * vectors.
      */
     public void resetPointers()
     { Codes=null; Amounts=null; unitRows=null; multiRows=null; STKrows=null; AccCodes=null; VCHrows=null; TRrows=null;
     }
	/**
	 * Progress counters for the tray: loops that set MTmax to their row count store the current
	 * index in MTval.
	 */
	int MTmax=0,MTval=0;
	/**
	 * Adds a tray icon titled with the report name, whose popup offers progress and exit. On a
	 * platform without a tray it returns before sysTray or trayIcon is set, and shutdown then
	 * skips the removal.
	 */
	public void reportTray()
         { Object X=null;
		String Title=Util.get_msg(titles[Rnum]),imgstr="b_report.jpg";
                int size=16;
		 Image image=Util.geturlimage(imgstr,new Frame());
		 // Tray icons show small pictures, so the loaded image is scaled to 16 by 16; a null image
		 // is passed on as null further down.
		 if( image!=null) image=image.getScaledInstance(size,size,Image.SCALE_DEFAULT);
		   // The image is loaded before this test, so it is read even when no tray exists.
		   if (!SystemTray.isSupported()) return;
		   sysTray=SystemTray.getSystemTray();
		  PopupMenu popup=new PopupMenu();
		   if( image!=null) trayIcon=new TrayIcon(image,Title,popup);
		   else  trayIcon=new TrayIcon(null,Title,popup);
		  MenuItem item1=new MenuItem("Show Progress");
	      item1.addActionListener(new ActionListener()
	            {  public void actionPerformed(ActionEvent e)
		        { showProgress();
		        }
	           });
		    popup.add(item1);
               MenuItem item2=new MenuItem("Exit  Report");
	        item2.addActionListener(new ActionListener()
	            {  public void actionPerformed(ActionEvent e)
			{ endReport();
                        }
		    });
		    popup.add(item2);
		  // A failure to add the icon is only logged; the report still runs, without a visible
		  // icon.
		  try
		    { sysTray.add(trayIcon); }
		  catch(AWTException E)
		    { System.err.println("Can't add to tray"); }
	   }
	   
	   /**
	    * Percent done is MTval*100/MTmax; for example, row 50 of 200 shows "<<< 25% >>>". A report
	    * that never sets MTmax leaves it at 0, and the double division then gives NaN or Infinity
	    * instead of throwing.
	    */
	   public void showProgress()
	    { double pc=MTval*100.0/MTmax;
               String val=Util.ConvDouble(pc,0);
               trayIcon.displayMessage("","<<< "+val+"% >>>",TrayIcon.MessageType.INFO);	
		}
	   
	   /**
	    * Only clears the flag; the running loop notices it at its next condition test.
	    */
	   public void endReport()
	    { running=false;
	     }
	   /**
	    * Called at the end of run(): removes the tray icon when one was added, releases the row
	    * vectors, and calls Thread.stop() on this thread.
	    */
	   public void shutdown()
	    { if (sysTray!=null) sysTray.remove(trayIcon);
	      resetPointers();
	      running=false; 
	      stop();
	     }
	    /**
	     * Thread body. The tray comes first so progress can be asked for during the report,
	     * running is set before endScreen because the report loops test it, and shutdown follows
	     * once the report method returns.
	     */
	    public void run()
	    {
		reportTray();
		running=true;
		endScreen();
		shutdown();
		}
	 /**
	  * Callback with the selection. A non-empty code opens a drill-down for that code through a
	  * new MyReport2 on the calling thread. An empty code copies the filters, builds JJ's visible
	  * columns from colvals and starts this thread.
	  */
	 public void OkButton( String code)
	 { if( !code.equals(""))
     	     { MyReport2 RB=null;
	       // From the balance reports (0 and 4) the code opens a stock card (layout 1); from any
	       // other report it opens the expiry detail (layout 9). Report 4 passes its own date
	       // range, while report 0 uses the saved dates from Util.setDateStr(3) and (4).
	       if( Rnum==0 || Rnum==4) 
                 { RB=new MyReport2(MM,1,code);
                    if( Rnum==4)
                     { RB.CodeDate.FDate=CodeDate.FDate;
		       RB.CodeDate.TDate=CodeDate.TDate;
                      }
		   else
		       { RB.CodeDate.FDate=Util.setSavedDate(Util.setDateStr(3));
                         RB.CodeDate.TDate=Util.setSavedDate(Util.setDateStr(4));
		        }
                 }
	       else
		 { RB=new MyReport2(MM,9,code);
		   RB.CodeDate.FDate=CodeDate.FDate;
		   RB.CodeDate.TDate=CodeDate.TDate;
		   RB.costCode=CodeDate.costCode;
	         }
	     
	      	 RB.AllCurr=CodeDate.AllCurr;
		 RB.RCurr=CodeDate.RCurr;
	         // execSub runs on this thread and RB is never started, so RB.running stays false;
	         // showExpDates sets running itself before its loop, and fillStkCard does not test it.
	         RB.execSub( code);
	         }
	    else
	     { AllCurr=CodeDate.AllCurr;
	       RCurr=CodeDate.RCurr;
               byCostC=CodeDate.byCostC;
	       costCode=CodeDate.costCode;
	       custClass=CodeDate.custClass;
               // A fresh JList for each run, with this report as its handler.
               JJ=new JList(MM,this,0,0);
	       JJ.JTitle=Util.get_msg(titles[Rnum]);
               // Report 1 is marked as a multi-list here; initStkCards then wires that list's next
               // and previous buttons.
               if( Rnum==1) JJ.multiList=true;
	       // Reports 20 and 24 get a column count that depends on data, so prepColHeads and
	       // prepareStores set up JJ and start the thread themselves.
	       if( Rnum==20) { prepColHeads(); return; }
	       else if( Rnum==24) { prepareStores(); return; }
	       // When user parameter 58 is 0, two entries get width 0: entries 3 and 4 for report 1,
	       // or 4 and 5 for report 13. This drops them from the columns counted below.
	       if( Util.getUserIntParam(58)==0)    
		 { if( Rnum==1) 
		    { int col[]=colvals[Rnum][3]; colvals[Rnum][4][0]=0; col[0]=0; }
		   else if( Rnum==13) 
		    { int col[]=colvals[Rnum][4]; colvals[Rnum][5][0]=0; col[0]=0; }
	         }
	       // For report 3 with transaction type 13, 24, 32 or 42, the tenth entry's header becomes
	       // message 359; vouchersRep fills that column from getInvNum under the same condition.
	       if( CodeDate.TrType>0 && (CodeDate.TrType==13 || CodeDate.TrType==24 || CodeDate.TrType==32 || CodeDate.TrType==42)  && Rnum==3)
                 colvals[Rnum][9][1]=359;
	       // Only entries with a width above 0 reach JJ, copied in order, so report 1 with
	       // parameter 58 at 0 turns its 11 entries into 9 columns.
	       int cols=0;
	       for( int i=0; i<colvals[Rnum].length; i++)
	         if( colvals[Rnum][i][0]>0) cols++;
	       JJ.Grid=new int[cols];
               JJ.Msgs=new int[cols];
               JJ.ColNums=new int[cols];
              int k=0;
	      for( int i=0; i<colvals[Rnum].length; i++)
	          if( colvals[Rnum][i][0]>0)
			{ JJ.Grid[k]=colvals[Rnum][i][0];
                          JJ.Msgs[k]=colvals[Rnum][i][1];
                          JJ.ColNums[k++]=colvals[Rnum][i][2];
                        }
              // Mode above 0 reverses widths and headers but not ColNums; the report methods
              // either read columns back to front or reverse each finished row with getRow.
              if( Mode>0) { JJ.Grid=Util.rev_int_arr(JJ.Grid); JJ.Msgs=Util.rev_int_arr(JJ.Msgs); }
	      // run() now builds the report on the new thread while CodeDate.exitScreen(0) is called
	      // on this one.
	      start();
              CodeDate.exitScreen(0);
	     }
	 }
	 
	  /**
	   * Runs inside run() and picks the report method for Rnum. Numbers 4 and 24 share BalancesOn,
	   * which skips CData for 24; 9 has no case here, and its list comes from SOutOfDate through
	   * execSub.
	   */
	  public void endScreen()
	    {
	      switch( Rnum)
		 { case 0: Balances(); break;
		      case 1: StockCards(); break;
		      case 2: TransTot(1); break;
		      case 3: vouchersRep(); break;
		      case 4: BalancesOn(); break;
		      case 5: salePrices(); break; 
		      case 6: belowAbove(0); break;
		      case 7: belowAbove(1); break;
		      case 8: StockOutOfDate(); break;
		      case 10: StockValue(0); break;
		      case 11: StockValue(1); break;
		      case 12: StockValue(2); break;
		      case 13: TransDetails(); break;
                      case 14: StockList(0); break;
	              case 15: InitStocks(); break;
 		      case 16: StockAmounts(); break;
		      case 17: TransTot(2); break;
		      case 18: SalesProfit(); break;
		      case 19: UnitsList(); break;
		      case 20: UnitsBalance(); break;
		      case 21: RepInvFromDel(); break;
		      case 22: StockList(2); break;
		      case 23: ServiceList(); break;
		      case 24: BalancesOn(); break;
		   }
	      // CallerO is pointed at this report only when rows were produced.
	      if( JJ.RowCount>0) JJ.CallerO=this;
	    }
 
         /**
          * Loads the stock rows in the chosen code range. An exact class match is added as a third
          * condition when byClass is set, and type 1 ordering is used when ByAlpha is set. Codes
          * gets column 0 of each row and STKrows a copy of the rows; the result is false when the
          * query found nothing.
          */
         private boolean getCodes()
         { int ft=2;
	  Codes=null;
	  if( CodeDate.byClass==true) ft=ft+1;
	  String FC[]=new String[ft]; int MT[]=new int[ft]; int FT[]=new int[ft];
	  FC[0]=CodeDate.FCode; FC[1]=CodeDate.TCode; 
	  MT[0]=0; MT[1]=0; FT[0]=3; FT[1]=4;
	  if( CodeDate.byClass==true)
	  { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;}
	  int type=0;
	  if( CodeDate.ByAlpha) type=1;
	  if( Dbase.FindMulti(2,FT,FC,MT,true,false,type))
	   {  Codes=new String[Dbase.SRows.size()];
	      for( int i=0; i<Dbase.SRows.size(); i++)
		 { Vector Q=(Vector) Dbase.SRows.elementAt(i);
		    Codes[i]=(String) Q.elementAt(0);
		  }
	    }
	  // SRows belongs to Dbase and is replaced by the next query, so a clone is kept and the
	  // shared field is cleared.
	  STKrows=(Vector) Dbase.SRows.clone();
          Dbase.SRows=null;
	  if( Codes==null) return false; else return true;
	 }
	 
     /**
      * Loads every row of table 1 into AccCodes for getAccountName; a failed load leaves AccCodes
      * null and returns false.
      */
     private boolean getAccCodes()
	 { AccCodes=null;
          if( !Dbase.FindRec(1,"",0,0)) return false;
	  AccCodes=(Vector) Dbase.SRows.clone();
          Dbase.SRows=null;
          return true;
	  }
	  
      /**
       * Linear search of AccCodes for a row whose trimmed column 0 equals code, which is itself
       * not trimmed; the match's column 1 is returned.
       */
      private String getAccountName( String code)
	   { String AccName="";
	     int i=0;
              for(i=0; i<AccCodes.size(); i++)
	        { Vector A=(Vector) AccCodes.elementAt(i);
                  AccName=(String) A.elementAt(0);
                  if( AccName.trim().equals(code))
		    { AccName=(String) A.elementAt(1); break; }
                  }
	       // When no row matched, AccName still holds the last code read, so it is reset to "".
	       if( i>=AccCodes.size()) AccName="";
	       return AccName;
	  }
/**
 * Drill-down entry: layout 1 builds one stock card, layout 9 lists the expiry lines of one code,
 * and any other Rnum does nothing.
 */
public void execSub( String code)
    { if( Rnum==1) StockCard(code);
      else if( Rnum==9) SOutOfDate(code);
    }
	    /**
	     * Loads the transaction lines of the code range into TRrows, sorted by the date column and
	     * then column 27, and loads vouchers into VCHrows. MT gives the column each bound is
	     * tested on: 3 is the stock code the loops read back, and the date column is 10 when
	     * exptype is set and 12 otherwise. With byDate both loads are limited to FDate..TDate,
	     * vouchers on column 4; without it every line and every voucher is loaded.
	     */
	    public boolean getAllSTrans( boolean byDate, boolean exptype)
	     { String Qs[]=new String[2],FC[]; int MT[]=new int[2], FT[]=new int[2],Sorting[]=new int[3];
	       int Ftype;  
	       // Date bounds need two more slots, so the arrays are replaced before any index is set.
	       if( byDate) { Qs=new String[4]; MT=new int[4]; FT=new int[4]; }
	     Qs[0]=CodeDate.FCode; Qs[1]=CodeDate.TCode;
	     MT[1]=3; MT[0]=3; FT[0]=3; FT[1]=4;
	     if( exptype==true) Ftype=10; else Ftype=12;
	     if( byDate)
	      { Qs[2]=CodeDate.FDate; Qs[3]=CodeDate.TDate;
		 MT[3]=Ftype; MT[2]=Ftype; FT[2]=3; FT[3]=4;
	       }
	      Sorting[0]=Ftype; Sorting[1]=27;
	     if( !Dbase.FindMulti(5,FT,Qs,MT, true,Sorting))
                 return false;
	     // Cloned before the voucher query, which replaces Dbase.SRows.
	     TRrows=(Vector) Dbase.SRows.clone();
	     if(  !byDate)
	       { if( !(Dbase.FindRec(4,"",0,0,0,true))) return false; }
	      else
		{ FC=new String[2]; MT=new int[2]; FT=new int[2];
		    FC[0]=CodeDate.FDate; FC[1]=CodeDate.TDate;
                   MT[1]=4; MT[0]=4; FT[0]=3; FT[1]=4;
                   if( !Dbase.FindMulti(4,FT,FC,MT,true)) return false;
	        }
	     VCHrows=(Vector) Dbase.SRows.clone();
             Dbase.SRows=null;
	     return true;
	   } 
	  
	  /**
	   * Finds the voucher row for a line. Lines of types 52, 28 and 29 belong to vouchers of types
	   * 51, 27 and 30, so the type is mapped first; then column 1 read as a number must equal the
	   * type, and trimmed column 0 must equal the code. Example: a type 28 line with voucher code
	   * "15" matches a type 27 voucher "15". Returns -1 when nothing matches, and most callers
	   * then skip the line.
	   */
	  private int getVoucher( String code, int type)
	   { if( type==52) type=51;
	     else if( type==28) type=27;
	     else if( type==29) type=30;
	     for( int i=0; i<VCHrows.size(); i++)
	      { Vector V=(Vector) VCHrows.elementAt(i);
		 String S=(String) V.elementAt(1);
		 int type2=Util.Str2Int(S);
		 S=(String) V.elementAt(0);
		 if( type2==type && S.trim().equals(code)) return i;
	       }
	      return -1;
	    }
	   
	   /**
	    * Index of the stock row whose trimmed code equals code, or -1; UnitsList uses it to drop
	    * units of stocks that are not in STKrows.
	    */
	   private int getStock( String code) 
	   {  for( int i=0; i<STKrows.size(); i++)
	         {  String S=(String) ((Vector) STKrows.elementAt(i)).elementAt(0);
		    if( S.trim().equals(code)) return i;
		   }
	       return -1;
	    }
	    /**
	     * Trimmed name from column 1 of the stock, or "" when the code is not in STKrows.
	     */
	    private String getStockName( String code) 
	    {  for( int i=0; i<STKrows.size(); i++)
	       {  Vector V=(Vector) STKrows.elementAt(i);
		   String C=(String) V.elementAt(0);
		   if( C.trim().equals(code))
		       return ((String) V.elementAt(1)).trim();
		 }
	       return "";
	    }         
  	 /**
  	  * Loads every row of table 0 into multiRows for getMultiName.
  	  */
  	 private boolean getMulti()
	 { if( !Dbase.FindRec(0,"",0,0)) return false;
	   multiRows=(Vector) Dbase.SRows.clone();
           Dbase.SRows=null; return true;
	  }
	  
	 /**
	  * Name of the lookup row whose code matches once both sides are trimmed and whose type column
	  * 2 equals TypeID; the stock lists ask with type 4.
	  */
	 public String getMultiName( String Code, int TypeID)
       { for( int i=0; i<multiRows.size(); i++)
	  { Vector V=(Vector) multiRows.elementAt(i);
              int type=Util.Str2Int((String) V.elementAt(2));
            if( ((String) V.elementAt(0)).trim().equals(Code.trim()) && type==TypeID)
		  return  ((String) V.elementAt(1)).trim();
		}
	 return "";
	 }
	/**
	 * Loads the unit rows and returns true even when the query finds nothing. In that case
	 * unitRows keeps its earlier value (null on first use), and getUnitName then answers "".
	 */
	private boolean getAllUnits(int stkmode)
	{ if( Dbase.FindRec(9,"",1,0,0,stkmode)) 
	 { unitRows=(Vector) Dbase.SRows.clone();
          Dbase.SRows=null;
	 }
         return true;
	}
	    
       /**
        * Finds the unit row for a stock code and unit id, and returns its trimmed column 3. An id
        * of 1000 or more selects column 4 instead, once 1000 is taken off. Example: id 1002 looks
        * for unit 2 and returns column 4, which UnitsBalance reads as a number.
        */
       public String getUnitName( String Code, int id)
       {  String sign="";  
          int stkm=0;
	  if( id>=1000) { stkm=1; id=id-1000; }
	 if( unitRows==null || unitRows.size()<1) return "";
	 for( int i=0; i<unitRows.size(); i++)
	  { Vector V=(Vector) unitRows.elementAt(i);
              int type=Util.Str2Int((String) V.elementAt(2));
             if( ((String) V.elementAt(0)).trim().equals(Code.trim()) && type==id)
                 { if( stkm==1) sign=(String) V.elementAt(4);
		   else sign=(String) V.elementAt(3);
		   return  sign.trim();
		  }
	   }
	  return "";
	   }
	/**
	 * Filters lines by the chosen transaction type. Anything under 10 is refused, a CodeDate type
	 * of 0 accepts the rest, the choices 27, 30 and 51 also accept their partners 28, 29 and 52,
	 * and any other choice needs an exact match. Example: TrType 30 accepts 29 and 30 and refuses
	 * 31.
	 */
	private boolean checkTRtype( int type)
       {
	if( type<10) return false;
	if( CodeDate.TrType==0) return true;
	if( CodeDate.TrType==27)
	  { if( type!=27 && type!=28) return false; else return true; }
        else if( CodeDate.TrType==30)
	  { if( type!=30 && type!=29) return false; else return true; }
	else if( CodeDate.TrType==51)
	  { if( type!=51 && type!=52) return false; else return true; }
       else if( CodeDate.TrType!=type) return false;
	 return true;
	}
	
	/**
	 * Builds storeCodes and a zeroed storeQntys from the store rows, and sets detStores. On an
	 * empty result detStores stays false, and calcTot adds no store columns.
	 */
	private boolean getStores()
	{ detStores=false;
	  if( !Dbase.FindRec(0,"",10,0)) return false;
	  detStores=true;
	  storeQntys=new double[Dbase.SRows.size()];
          storeCodes=new String[Dbase.SRows.size()];
	  for( int i=0; i<Dbase.SRows.size(); i++)
	   {  String S=(String) ((Vector) Dbase.SRows.elementAt(i)).elementAt(0);
              storeCodes[i]=S.trim();
	      storeQntys[i]=0;
	    }
	  Dbase.SRows=null;
	  return true;
	}
	
	/**
	 * Position of a store in storeCodes, or -1; calcTot then leaves that line out of the per-store
	 * sums.
	 */
	private int getStoreOrder( String code)
	{  for( int i=0; i<storeCodes.length; i++)
	      { if( code.trim().equals(storeCodes[i])) return i; }
	   return -1;
	  }
	  
	  /**
	   * Layout for report 24: the six fixed columns of its colvals entry, plus one width-10 column
	   * per store headed by the store's name, or its code when the lookup fails. Example: with
	   * three stores the grid has 9 columns, and positions 6 to 8 take storeCodes[0] to [2]. The
	   * thread is started here instead of in OkButton.
	   */
	  private void prepareStores()
	  {  int ssize,i,rcols=6,k=rcols;
	     if( getStores()) ssize=storeCodes.length+rcols; else ssize=rcols;
	     JJ.Grid=new int[ssize];
	     JJ.Msgs=new int[ssize];
	     JJ.ColNums=new int[ssize];
	     JJ.HcolNames=new String[ssize];
	     for( i=0; i<rcols; i++)
	      { JJ.Grid[i]=colvals[Rnum][i][0];
		JJ.Msgs[i]=colvals[Rnum][i][1];
		JJ.ColNums[i]=colvals[Rnum][i][2];
		JJ.HcolNames[i]=Util.get_msg(colvals[Rnum][i][1]);
		}
		if( detStores)
		 { while( i<ssize)
		     { JJ.Grid[i]=10;
		       JJ.Msgs[i]=0;
		       JJ.ColNums[i]=0;
		       String code=storeCodes[i-k], name=code;
		       if(  Dbase.FindRec(0,code,10,0)) name=Util.get_col(Dbase.Find_msg,1);
		       JJ.HcolNames[i++]=name;
		       }
		 }
              if( Mode>0)
		 { JJ.Grid=Util.rev_int_arr(JJ.Grid);
                   JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		  }
	      start();
              CodeDate.exitScreen(0);
	   }
	   
	  /**
	   * Copy of a row in display order, reversed when Mode is above 0; for example, [code, name,
	   * qty] becomes [qty, name, code].
	   */
	  private   Vector getRow( Vector X)
	   { Vector V=new Vector(); int k;
	       for( int i=0; i<X.size(); i++)
	         { if( Mode>0) k=X.size()-i-1; else k=i;
		    V.addElement(X.elementAt(k));
		  }
	      return V;
	    }
   /**
    * Sets JJ.Snums[k], growing the array when k is past its end. The callers step k up from 0 by
    * one, so the array grows one slot at a time and the old values are kept.
    */
   private void   addtoSnumsArr(int k, int val)
	{  if( k<JJ.Snums.length)
	    { JJ.Snums[k]=val; return; }
	   int A[]=new int[k+1]; int i;
	   for(  i=0; i<JJ.Snums.length; i++)
	       A[i]=JJ.Snums[i];
	      A[i]=val;
	    JJ.Snums=new int[k+1];
	    for(  i=0; i<JJ.Snums.length; i++)
                     JJ.Snums[i]=A[i];
	    }
   /**
    * Same growth rule, applied to JJ.Jcolors.
    */
   private void   addtoColsArr(int k, int val)
	{  if( k<JJ.Jcolors.length)
	    { JJ.Jcolors[k]=val; return; }
	   int A[]=new int[k+1]; int i;
	   for( i=0; i<JJ.Jcolors.length; i++)
	       A[i]=JJ.Jcolors[i];
	      A[i]=val;
	    JJ.Jcolors=new int[k+1];
	    for( i=0; i<JJ.Jcolors.length; i++)
                    JJ.Jcolors[i]=A[i];
	    }   	
	    
 /**
  * Loads the vouchers dated FDate..TDate on column 4, limited to the chosen type on column 1 when
  * one is set, and sorted by columns 4 and 23.
  */
 private boolean getVouchers()
	{  int FT[],cols=2; String FC[]; int[] MT,Sorting={4,23};
           if( CodeDate.TrType>0) cols++;
           FC=new String[cols]; MT=new int[cols]; FT=new int[cols];
	    FC[0]=CodeDate.FDate; MT[0]=4; FT[0]=3;
            FC[1]=CodeDate.TDate; MT[1]=4; FT[1]=4;
           if( CodeDate.TrType>0) 
              { FC[2]=Integer.toString(CodeDate.TrType); MT[2]=1; FT[2]=0; } 
           if( !Dbase.FindMulti(4,FT,FC,MT, true,Sorting)) return false;
	   VCHrows=(Vector) Dbase.SRows.clone();
           Dbase.SRows=null; return true;
	  }
	  
	  /**
	   * Loads the transaction lines dated FDate..TDate on column 12, sorted by date and then
	   * column 2; vouchersRep needs them only to find linked numbers with getInvNum.
	   */
	  private boolean getStrans()
	{  int FT[],cols=2; String FC[]; int[] MT,Sorting={12,2};
           FC=new String[cols]; MT=new int[cols]; FT=new int[cols];
	    FC[0]=CodeDate.FDate; MT[0]=12; FT[0]=3;
            FC[1]=CodeDate.TDate; MT[1]=12; FT[1]=4;
           if( !Dbase.FindMulti(5,FT,FC,MT, true,Sorting)) return false;
	   TRrows=(Vector) Dbase.SRows.clone();
           Dbase.SRows=null; return true;
	}
    
//-------------------------------------------------- Balances -------------------------------------------
       public void Balances()
	{   Codes=null;
            JJ.Fdef=1000;
            JJ.HH= CodeDate;
	  String FC[]; int MT[],FT[],cols=2;
           if( CodeDate.byClass==true) cols++;
           FC=new String[cols]; MT=new int[cols]; FT=new int[cols];
	  FC[0]=CodeDate.FCode; FC[1]=CodeDate.TCode; 
	  MT[0]=0; MT[1]=0; FT[0]=3; FT[1]=4;
	  if( CodeDate.byClass==true)
	    { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;}
	  int type=0;
	  if( CodeDate.ByAlpha) type=1;
	  if( getAllUnits(0) && Dbase.FindMulti(2,FT,FC,MT, true,false,type))
	   { JJ.Rows=new Vector(); JJ.FRows=new Vector();
	      JJ.Snums=new int[Dbase.SRows.size()];
	      JJ.Jcolors=new int[Dbase.SRows.size()];
	      Vector Vs=(Vector) Dbase.SRows.clone();
              Dbase.SRows=null; int RowCount=0;
	      CData=new MyCashData(MM,"");
	    Amounts=new double[5];
	     for(  int kn=0; kn<5; kn++) Amounts[kn]=0;
           for(int i=0; i<Vs.size() && running; i++)
	      {  Vector A=(Vector) Vs.elementAt(i);
	         int stkm=Util.Str2Int((String) A.elementAt(2));
	         if( stkm>1) continue;
	         String code=(String) A.elementAt(0), Class=(String) A.elementAt(3);
	         if( CodeDate.byClass && !Class.trim().equals(CodeDate.classCode)) continue;
	         double stkval=getDouble((String) A.elementAt(9),true);
		 if( CodeDate.showZero==false && Util.zeroDouble(stkval)) continue;
		 if( stkval<0.0) JJ.Jcolors[RowCount]=1;
		 Vector W=new Vector(); 
                 int cols1=colvals[Rnum].length; 
	          for( int k1=0; k1<cols1; k1++)
			  {  String S=(String) A.elementAt(colvals[Rnum][k1][2]);
                             // The special-4 entries sit at positions 2 to 5, so k1-2 maps them to
                             // Amounts[0] to [3]. The sums use the stored values, taken before the
                             // CData deduction that the displayed cell gets below.
                             if( colvals[Rnum][k1][3]==4) Amounts[k1-2]=Amounts[k1-2]+getDouble(S,true);
                           }
	         if( Mode==0)
	         {           
	           for( int k1=0; k1<cols1; k1++)
			  {  String S=(String) A.elementAt(colvals[Rnum][k1][2]);
                             if( colvals[Rnum][k1][3]==100)
                                { S=getUnitName(S,0); }  
                            // The cell at position 3 has the quantity CData reports for this code
                            // taken off.
                            if( k1==3)
                             { double cVal=Util.getDouble(S,Util.Decimals);
                               if( CData!=null) 
                                cVal=cVal-CData.getDItemQnty(code);
                               S=Util.ConvDouble(cVal,Util.Decimals); }
		            W.addElement(S);
                          }
		 }
	         else
		 {  for( int k1=0; k1<cols1; k1++)
			  {  String S=(String) A.elementAt(colvals[Rnum][cols1-k1-1][2]);
                            if( colvals[Rnum][cols1-k1-1][3]==100)
                               { S=getUnitName(S,0); }
                             // With the seven entries of report 0, reading from the back maps k1
                             // of 3 to entry 3 as well, so the same cell gets the deduction in
                             // both orders.
                             if( k1==3)
                               { double cVal=Util.getDouble(S,Util.Decimals);
                                 if( CData!=null) 
                                   cVal=cVal-CData.getDItemQnty(code);
                                 S=Util.ConvDouble(cVal,Util.Decimals); }
		            W.addElement(S);
              		}
		 }
              JJ.FRows.addElement(W);
              JJ.Rows.addElement(W);
	      // Snums was sized to all queried rows and is filled only for the rows kept.
	      JJ.Snums[RowCount++]=2;
	   }
          if( RowCount==0) 
	    { Util.showError(Util.get_umsg(119)); return; }
          // The total row takes the next index, so RowCount includes it.
          balTotal(RowCount++);
          JJ.RowCount=RowCount;
          JJ.initHeader(2);
          String S=Util.get_msg(114);
          JJ.setHeader(S,0);
	  S=Util.get_msg(3)+": ";
          // The second header names the class only when the class filter is on and the class is
          // found; otherwise it is blank.
          if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,4,0))
            S=S+Util.get_col(Dbase.Find_msg,1);
           else S="";
           JJ.setHeader(S,1);
	  JJ.drawList();
	    }
      else  Util.showError(Util.get_umsg(119));
      }
    
   /**
    * Seven cells to match report 0: a blank, the total label, the four sums and a blank, reversed
    * with getRow like the data rows.
    */
   private void balTotal( int Row)
    {   Vector W=new Vector();
              W.addElement(""); 
              W.addElement(Util.get_msg(69));
            for( int k1=0; k1<4; k1++)
		W.addElement(Util.ConvDouble(Amounts[k1],Util.Decimals));
              W.addElement(""); 
              JJ.FRows.addElement(getRow(W));
              JJ.Rows.addElement(getRow(W));
    }
    
 //----------------------------- Stock Card -------------------------------------------------------   
      public void StockCards()
	{ if( !getCodes()) return;
	  JJ.Scol=1;
	  JJ.initHeader(2);
	  CData=new MyCashData(MM,CodeDate.TDate);
	  nextStock(0);
	  }
 /**
  * Runs once: draws the list and, for a multi-list window, binds the next and previous buttons and
  * the + and - keys to nextStock.
  */
 private  void    initStkCards()
    {   if( !Ftime) return; 
        Ftime=false;
	JJ.drawList();
	if( !JJ.multiList) return;
	JJ.next_b.addActionListener(new ActionListener()
	   {  public void actionPerformed(ActionEvent e)
	      { nextStock(1); 
              }
           }); 
        JJ.prev_b.addActionListener(new ActionListener()
	   {  public void actionPerformed(ActionEvent e)
	      { nextStock(2); 
              }
            });   
	JJ.tableView.addKeyListener( new KeyListener() 
            { int code;
	      public void keyTyped(KeyEvent e)
	            { code=e.getKeyChar();
                      if( Character.toUpperCase((char) code)=='+') 
                                  nextStock(1);
		      if( Character.toUpperCase((char) code)=='-') 
                                  nextStock(2);
	              }
	      public void keyReleased(KeyEvent e) {}
	      public void keyPressed(KeyEvent e) {}
		  });
      }
	 
 /**
  * Moves Counter and refills until a code yields a card: dir 1 steps forward, 2 steps back, and 0
  * tries the current index first and then moves forward. At either end of STKrows it stops,
  * keeping the card already shown. Example: at Counter 0 with no lines for the first code, dir 0
  * becomes 1 and index 1 is tried next.
  */
 private void  nextStock( int dir)
  { if( STKrows==null && !getCodes()) return;
    while( true)
	     { if( dir==1 && Counter<STKrows.size()-1) Counter++;
		 else if( dir==1) break;
		 else if( dir==2 && Counter>0)  Counter--;
                 else if( dir==2) break;
                 Vector V=(Vector) STKrows.elementAt(Counter);
		 String code=(String) V.elementAt(0);
		 if( fillStkCard(code)) break;
		 if( dir==0) dir+=1;
	     } 
   }
/**
 * Builds the card of one code: an opening row, one row per line in FDate..TDate with a running
 * balance, and a row for the CData quantity. Returns false when the code is outside FCode..TCode,
 * blank or unknown, when a load fails, or when no line passes the filters.
 */
private boolean  fillStkCard( String selected)
   { double tot=0;
     String S;
	   if( Util.CodeAbove(CodeDate.FCode,selected) ||
              Util.CodeAbove(selected,CodeDate.TCode))
	       return false;
          if( (selected).trim().equals("") || !Dbase.FindRec(2,selected,1,0)) return false;
	  if( !Dbase.FindRec(0,5,selected,0,0,3, true,null,12)) return false;
	  // The code's lines are copied into M before the account, unit and voucher loads replace
	  // Dbase.SRows.
	  Vector M=(Vector) Dbase.SRows.clone(), W,A;
            if( !(getAccCodes() && getAllUnits(0) && Dbase.FindRec(4,"",0,0,0, true))) return false;
	      VCHrows=(Vector) Dbase.SRows.clone();
              Dbase.SRows=null;
	      if( CData==null) CData=new MyCashData(MM,CodeDate.TDate);
              JJ.Rows=new Vector();
	      JJ.FRows=new Vector();
	      // Snums has room for one opening row plus every line; the CData row at the end writes no
	      // slot.
	      JJ.Snums=new int[M.size()+1];
	      JJ.Jcolors=new int[M.size()+1];
	  int RCount=0; 
          for( int i=0; i<M.size(); i++)
	      {  Vector TR=(Vector) M.elementAt(i);
	         W=new Vector();
	         String vchcode=(String) TR.elementAt(0);
                 S=(String) TR.elementAt(1);
	          int type=Util.Str2Int(S);
		  String store=(String) TR.elementAt(16);
		// Transfer types 51 and 52 count only when a store is chosen and matches. Other lines must
		// match any chosen store, and are then dropped when their type is above 30 or their column
		// 15 holds 1 to 30.
		if( type==51 || type==52)
		  { if( !CodeDate.byStore || !store.trim().equals(CodeDate.storeCode)) continue; }
                else if( CodeDate.byStore && !store.trim().equals(CodeDate.storeCode)) continue;
		else
		{ S=(String) TR.elementAt(15);
		     int sline=Util.Str2Int(S);
		     if( type>30 || (sline>0 && sline<=30)) continue;
		   }
		   S=(String) ((Vector) TR).elementAt(25);
		   if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
		   S=(String) TR.elementAt(26);
		   if( !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		    int vrow=getVoucher(vchcode,type);
                   if( vrow<0) continue;
		  Vector Vch=(Vector) VCHrows.elementAt(vrow);
		  S=(String) ((Vector) TR).elementAt(12);
		  // Lines dated after TDate are skipped.
		  if( Util.CodeAbove(S,CodeDate.TDate)) continue;
                   // Line quantity is column 6 less the column 24 percentage, times the column 22
                   // rate when that rate is above 0.00001, with column 13 scaled the same way.
                   // Example: 10 less 5% is 9.5, which at rate 2 gives 19; adding 1 of column 13,
                   // doubled, gives 21.
                   double tot0,totq=getDouble((String) TR.elementAt(6),true);
                   double disc=getDouble((String) TR.elementAt(24),true); 
		   tot0=totq-(totq*disc/100);
                   double oexp=getDouble((String) TR.elementAt(13),true);
		   String rate=(String) TR.elementAt(22);
		    double trate=Util.getDouble(rate,Util.MaxDecimals);
		    if( trate>0.00001) { tot0=tot0*trate; oexp=oexp*trate; }
		   String unitS=(String) TR.elementAt(21);
		   int unit=Util.Str2Int(unitS);
                  S=(String) TR.elementAt(12);
                    // Lines before FDate only move the opening balance, with odd types subtracting
                    // and even types adding.
                    if( Util.CodeAbove(CodeDate.FDate,S))
		     { if( type%2>0) tot=tot-tot0-oexp;
		       else tot=tot+tot0+oexp;
		      continue;
		     }
                  // Before the first line in the range an opening row is written, with the balance
                  // at layout position 8 and message 172 at position 10.
                  if( RCount==0)
		    { W=new Vector(); 
			for( int k=0; k<colvals[Rnum].length; k++)
			   if( colvals[Rnum][k][0]>0)
			      { if( k==8) S=Util.ConvDouble(tot,Util.Decimals);
                                 else if( k==10) S=Util.get_msg(172);
                                 else S="";
                                 W.addElement(S);
                               }
                     JJ.FRows.addElement(getRow(W));
                     JJ.Rows.addElement(getRow(W));
                     RCount++;
                     S="";
                     W=new Vector();
		    }
	          int n;
		  A=(Vector) TR;
                  for( int k1=0; k1<colvals[Rnum].length; k1++)
		     { if( colvals[Rnum][k1][0]>0)
                         { if( colvals[Rnum][k1][2]<50) S=(String) A.elementAt(colvals[Rnum][k1][2]); else S="";
                           n=type%2;
			   // Special 94 shows even-type quantities and 95 odd ones, divided back by the rate
			   // so they appear as stored before the rate was applied; the other side is left
			   // blank.
			   if( colvals[Rnum][k1][3]==94) { if( n>0) S=""; else
                              { double val;
                                if( trate>0.00001) val=(tot0+oexp)/trate;
				else val=tot0+oexp;
			        S=Util.ConvDouble(val,Util.Decimals); }
                            }
                          else if( colvals[Rnum][k1][3]==95) { if( n==0) S=""; else
                             { double val;
                               if( trate>0.00001) val=(tot0+oexp)/trate;
				else val=tot0+oexp;
			        S=Util.ConvDouble(val,Util.Decimals);
                               }}
                          else if( colvals[Rnum][k1][3]==97) 
			    { if( n>0) tot=tot-tot0-oexp;
			      else tot=tot+tot0+oexp;
			      S=Util.ConvDouble(tot,Util.Decimals);
                              }
                         else if( colvals[Rnum][k1][3]==6) S=Util.getSavedDate(S);
                         else if( colvals[Rnum][k1][3]==99) 
                               { int Ms=Util.Str2Int(S); S=MM.getTypeMsg(Ms);
		                  JJ.Snums[RCount]=MM.getTypeScr(Ms);
                                }
                           else if( colvals[Rnum][k1][3]==100)
                                 S=getUnitName(selected,unit); 
	                   else if( colvals[Rnum][k1][3]==96)
			      { double totv0=Util.getDouble(S,Util.Decimals), rval=totv0*Util.getDouble((String)  Vch.elementAt(6),Util.Decimals);
				disc=Util.getDouble((String) TR.elementAt(8),Util.Decimals);
				rval=rval-(disc/100)*rval;
				S=(String) Vch.elementAt(10);	
				if( Util.Str2Int(S)==1) rval=rval/(1+getDouble((String) Vch.elementAt(9),true)/100);
				S=Util.ConvDouble(rval,Util.Decimals);
				}
			  else if( colvals[Rnum][k1][3]==98) S=getAccountName((String) Vch.elementAt(2));
                         W.addElement(S);
                       }
		      } 
                    JJ.FRows.addElement(getRow(W));
                    JJ.Rows.addElement(getRow(W));
                    RCount++;
	             }
                A=null;
                W=null;
               if( RCount==0) 
                   { M=null; return false; }
                Vector V2=null;
                // When CData holds a quantity for this code, an extra row labelled with message
                // 747 shows it at position 6, with the balance less that quantity at position 8.
                double ssize=CData.getDItemQnty(selected);
		if( !Util.zeroDouble(ssize))
                    { V2=new Vector(); 
			for( int k=0; k<colvals[Rnum].length; k++)
			   if( colvals[Rnum][k][0]>0)
			      { if( k==6) 	S=Util.ConvDouble(ssize,Util.Decimals);
                                else if( k==8) 	S=Util.ConvDouble(tot-ssize,Util.Decimals);
				else if( k==2) S=Util.get_msg(747);
                                else S="";
                                V2.addElement(S);
                               }
                     JJ.FRows.addElement(getRow(V2));
                     JJ.Rows.addElement(getRow(V2));
                     RCount++;
		     }
		 // The first header carries message 218, the stock's name and code, then the names of any
		 // chosen store, model and colour; the second header carries the date range.
		 if( Dbase.FindRec(2,selected,0,0))
	            { S=Util.get_msg(218)+" : ";
                     S=S+Util.get_col(Dbase.Find_msg,1);
                     S=S+"/"+Util.get_col(Dbase.Find_msg,0);
                     if( CodeDate.byStore && Dbase.FindRec(0,CodeDate.storeCode,10,0))
                          S=S+"   /"+Util.get_col(Dbase.Find_msg,1);
                   if( !CodeDate.modelCode.equals("") && Dbase.FindRec(0,CodeDate.modelCode,26,0))
                          S=S+"   /"+Util.get_col(Dbase.Find_msg,1);
                   if( !CodeDate.colorCode.equals("") && Dbase.FindRec(0,CodeDate.colorCode,32,0))
                          S=S+"   /"+Util.get_col(Dbase.Find_msg,1);
		   JJ.setHeader(S,0);
                   S=Util.get_msg(157)+" : "+ Util.getSavedDate(CodeDate.FDate);
                     S=S+" - "+Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
                   JJ.setHeader(S,1);
                   }
                 JJ.RowCount=RCount;
               // Listeners are attached for the first filled card only; fireTableDataChanged then
               // refreshes the table for every card.
               initStkCards();
               JJ.fireTableDataChanged();
	       return true;
	}
    
    /**
     * Drill-down stock card for one code. Unlike OkButton it copies every colvals entry, zero
     * widths included, and it narrows FCode and TCode to the code so the range test in fillStkCard
     * passes.
     */
    public void StockCard( String selected)
	{ JJ=new JList(MM,this,0,0);
	  JJ.JTitle=Util.get_msg(titles[Rnum]);
	 int cols=colvals[Rnum].length;
	 JJ.Grid=new int[cols];
	 JJ.Msgs=new int[cols];
	 JJ.ColNums=new int[cols];
	  for( int i=0; i<cols; i++)
	    {   JJ.Grid[i]=colvals[Rnum][i][0];
	        JJ.Msgs[i]=colvals[Rnum][i][1];
	        JJ.ColNums[i]=colvals[Rnum][i][2];
	      }
	  if( Mode>0)
	      { JJ.Grid=Util.rev_int_arr(JJ.Grid);
                   JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		  }
	 JJ.Scol=1;
	  JJ.initHeader(2);
	  CodeDate.TCode=selected;
	  CodeDate.FCode=selected;
	  fillStkCard( selected);
	 }
  //----------------------------- Transaction Totals -------------------------------------------------------    
     public void TransTot( int ftype)
	{  String W="";
          int RowCount=0;
	  boolean dtim;
	    if( ftype==1) dtim=true; else dtim=false;
	  if( !getCodes()) return;
	  if( !getAllUnits(0) || !getAllSTrans(dtim, false)) return;
	  CData=new MyCashData(MM,CodeDate.TDate);
	  JJ.Rows=new Vector();
	  JJ.FRows=new Vector();
	  MTmax=STKrows.size();
	  for(int  i=0; i<STKrows.size() && running; i++)
	    { MTval=i;
              if( calcTot(i,ftype,RowCount)) RowCount++;
	      }
	  if( RowCount==0) 
	    { Util.showError(Util.get_umsg(119)); return; }
	  JJ.RowCount=RowCount;
	  JJ.initHeader(2);
	  W=Util.get_msg(116);
	  // The header notes counts when CountTot is set, except for report 17, which always shows
	  // message 480.
	  if( ftype!=2 && CountTot) W=W+"/"+Util.get_msg(281);
	  else W=W+"/"+Util.get_msg(480);
	   if( CodeDate.TrType>0)
	     W=W+"/"+MM.getTypeMsg(CodeDate.TrType);
	  if( CodeDate.byStore && Dbase.FindRec(0,CodeDate.storeCode,10,0))
                          W=W+"/"+Util.get_col(Dbase.Find_msg,1);
          if( !CodeDate.modelCode.equals("") && Dbase.FindRec(0,CodeDate.modelCode,26,0))
                          W=W+"   /"+Util.get_col(Dbase.Find_msg,1);
           if( !CodeDate.colorCode.equals("") && Dbase.FindRec(0,CodeDate.colorCode,32,0))
                          W=W+"   /"+Util.get_col(Dbase.Find_msg,1);
        // FillCode in CustCode means no customer filter; an empty code and a real code each add
        // their own header text.
        if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)))
	    { if( CodeDate.CustCode.equals("")) W=W+"/"+Util.get_msg(88);
	       else if( Dbase.FindRec(1,CodeDate.CustCode,0,0))
		     W=W+"/"+Util.get_col(Dbase.Find_msg,1);
	     }
	  JJ.setHeader(W,0);
	  W=Util.get_msg(157)+" : "+ Util.getSavedDate(CodeDate.FDate);
          W=W+" - "+Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
	  JJ.setHeader(W,1);
	  JJ.drawList();
	   }
	    
	/**
	 * Totals of one stock over TRrows. Lines pass the type, store, model and colour filters, plus
	 * the cost-centre, customer and salesman filters when those are set. Before FDate they build
	 * the opening balance; within the range even types add to debit, odd types to closs, type 32
	 * to expr and type 42 to closs2; later lines are ignored. The cells depend on type: 0 is for
	 * the balance reports, 1 adds debit and closs, and 2 also adds opening, expr and closs2.
	 */
	private boolean calcTot( int row, int type, int lastRow)
	  {   int RCount=0;
              double opening=0,closs=0,debit=0;
              double expr=0,closs2=0;
	      Vector V=(Vector) STKrows.elementAt(row);
	      String S=(String) V.elementAt(2);
	      int stkm=Util.Str2Int(S);
	      S=(String) V.elementAt(0);
	      String code=S;
	      S=(String) V.elementAt(1);
	      String desc=S;
	      // Per-store sums restart for each stock.
	      if( detStores)
	       { for( int k=0; k<storeCodes.length; k++) storeQntys[k]=0; }
	      for( int i=0; i<TRrows.size(); i++)
	           {  V=(Vector) TRrows.elementAt(i);
	              S=(String) V.elementAt(3);
	              if( !S.trim().equals(code)) continue;
                      S=(String) V.elementAt(0);
		      String vchcode=S;
                      S=(String) V.elementAt(1);
		      int ttype=Util.Str2Int(S);
		      if( !checkTRtype(ttype)) continue;
		      S=(String) V.elementAt(16);
		      String store=S;
		      if( ttype==51 || ttype==52)
		        { if( !CodeDate.byStore || !S.trim().equals(CodeDate.storeCode)) continue; }
		      else if( CodeDate.byStore && !S.trim().equals(CodeDate.storeCode)) continue;
                      S=(String) ((Vector) V).elementAt(25);
		      if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
		      S=(String) V.elementAt(26);
		      if( !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		      // The voucher is fetched only when one of its fields is filtered on: cost centre in
		      // column 19, customer in column 2, or salesman in column 22.
		      if( byCostC || CodeDate.bySman || !(CodeDate.CustCode.equals(Util.MyProj.FillCode)))
		      { int vrow=getVoucher(vchcode,ttype);
                       if( vrow<0) continue;
		      Vector Vch=(Vector) VCHrows.elementAt(vrow);
		      S=(String) Vch.elementAt(19);
		      if( byCostC && !S.trim().equals(costCode)) continue;
		       S=(String) Vch.elementAt(2);
		      if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)) && !S.equals(CodeDate.CustCode)) continue;
		       S=(String) Vch.elementAt(22);
		      if( CodeDate.bySman && !S.equals(CodeDate.smanCode)) continue;
		    }
		      S=(String) V.elementAt(15);
		      int tline=Util.Str2Int(S);
		      // Lines linked through column 15 to a value from 1 to 30 are left out.
		      if( tline>0 && tline<=30) continue;
		      double tval;
	              // With CountTot, column 20 of the line is summed; otherwise the quantity less
	              // discount, plus column 13, times the rate is summed. Example: 10 less 10% is 9,
	              // plus 1 gives 10, which at rate 3 gives 30.
	              if( CountTot)
		         { S=(String) ((Vector) V).elementAt(20);
		           tval=Util.getDouble(S,Util.MaxDecimals);
		          }
		       else
		       {  tval=getDouble((String) V.elementAt(6),true);
                          double disc=getDouble((String) V.elementAt(24),true);
		          tval=(tval-(disc*tval/100))+getDouble((String) V.elementAt(13),true);
			  S=(String) V.elementAt(22);
		          double trate=Util.getDouble(S,Util.MaxDecimals);
		          if( trate>0.00001) tval=tval*trate;
		          }
		       S=(String) V.elementAt(12);
		       if( Util.CodeAbove(CodeDate.FDate,S))
		          { if( ttype!=51 && ttype!=52 && ttype>30) continue;
			    if( ttype%2==0) opening+=tval;
			    else opening-=tval;
		           }
		       else if( !Util.CodeAbove(S,CodeDate.TDate) )
                         { if( ttype==32) expr+=tval;
			   else if( ttype==42) closs2+=tval;
		          else { if( ttype!=51 && ttype!=52 && ttype>30) continue;
			    if( ttype%2==0) debit+=tval;
			    else closs+=tval;
			   // With store columns, each line also moves its store's sum in the same direction as
			   // the totals.
			   if( detStores)
			      { int store1=getStoreOrder(store);
                                if( store1>=0)
				  { if(ttype%2==0) storeQntys[store1]+=tval;
				     else storeQntys[store1]=storeQntys[store1]-tval;
				    }
				 }
			    }
		        }
		       RCount++;
		       }
		// The showZero test looks only at movement within the range, before the opening and CData
		// are applied, so a stock with an opening balance but no movement is dropped. Example:
		// opening 5, even 8 and odd 3 give 5; adding the opening gives 10; taking off a CData 1
		// gives 9, and closs becomes 4.
		double closs1=debit-closs;
	        if( CodeDate.showZero==false && Util.zeroDouble(closs1)) return false;
	        closs1+=opening; 
                if( CData!=null)
		{ double qcd=CData.getDItemQnty(code);
                  closs1-=qcd; closs+=qcd; }
		S=getUnitName(code,0);
		int prec=Util.Decimals;
		// Counts are shown with no decimals.
		if( CountTot) prec=0;
		V=new Vector();
		V.addElement(Integer.toString(lastRow+1));
		V.addElement(code); V.addElement(desc);
		if( type==2)  V.addElement(Util.ConvDouble(opening,prec));
		if( type>=1) 
		 { V.addElement(Util.ConvDouble(debit,prec));
		    V.addElement(Util.ConvDouble(closs,prec));
		   }
		V.addElement(Util.ConvDouble(closs1,prec));
		V.addElement(S);
	        if( type==2) 
	          { V.addElement(Util.ConvDouble(expr,prec));
		    V.addElement(Util.ConvDouble(closs2,prec));
		  }
	       // The last fixed cell is the number of lines used, or message 140 when none matched.
	       if( RCount==0) V.addElement(Util.get_umsg(140));
	       else V.addElement(Integer.toString(RCount));
               if( detStores)
		{  for( int k=0; k<storeCodes.length; k++)
		      V.addElement(Util.ConvDouble(storeQntys[k],prec));
		}
	      JJ.FRows.addElement(getRow(V));
              JJ.Rows.addElement(getRow(V));
	      // Credit gathers the even-type sums, Debit the odd-type sums, and Balance the final
	      // quantities.
	      Credit+=debit;
	      Debit+=closs;
	      Balance+=closs1;
          return true;    
	  }
//----------------------------- Vouchers -------------------------------------------------------    
      public void vouchersRep()
	{ String FC[]=new String[4]; int MT[]=new int[4]; int FT[]=new int[4],Sorting[]=new int[2];
	  FC[0]=CodeDate.FDate; FC[1]=CodeDate.TDate; 
	  MT[1]=4; MT[0]=4; FT[0]=3; FT[1]=4;
	  FC[2]=CodeDate.FCode; FC[3]=CodeDate.TCode; 
	  FT[2]=3; FT[3]=4;
	  if( CodeDate.byVoucher) {MT[3]=0; MT[2]=0;} else
	   {MT[3]=2; MT[2]=2;}
	 if( CodeDate.byVoucher)
	   { if( !Dbase.FindMulti(4,FT,FC,MT, true,false,0)) 
		 { Util.showError(Util.get_umsg(119)); return; }
	   }
	 else
	   {  Sorting[0]=4; Sorting[1]=23;
	      if( !Dbase.FindMulti(4,FT,FC,MT, true,Sorting)) 
		 { Util.showError(Util.get_umsg(119)); return; }            
	   }
	      VCHrows=(Vector) Dbase.SRows.clone();
              Dbase.SRows=null;
          if( !getAccCodes()) return;
	  // Linked invoice numbers need transaction lines, so these are loaded only when a type is
	  // chosen.
	  if( CodeDate.TrType>0 && !getStrans()) return;
	  JJ.Scol=1;
	  JJ.Rows=new Vector(); JJ.FRows=new Vector();
          JJ.RowCount=VCHrows.size();
	  JJ.Snums=new int[JJ.RowCount];
	  JJ.initHeader(2);
	  int RowCount=0; 
	  MTmax=VCHrows.size();
          for(int i=0; i<VCHrows.size() && running; i++)
	    {  Vector V=(Vector) VCHrows.elementAt(i);
	       String cust=(String) V.elementAt(2);
                Vector W=new Vector();
		cust=cust.trim();
	     	String S=(String) V.elementAt(1);
		int tt=Util.Str2Int(S);
                if( !checkTRtype(tt)) continue;
		 S=(String) V.elementAt(5);
		 // The currency filter applies unless all currencies were chosen.
		 if( !S.equals(RCurr) && !AllCurr) continue;
		 S=(String) V.elementAt(22);
		 if( CodeDate.bySman && !S.equals(CodeDate.smanCode)) continue;
		 S=(String) V.elementAt(17);
		 if( CodeDate.byStore && !S.trim().equals(CodeDate.storeCode)) continue;
		 MTval=i;
                 S=(String) V.elementAt(0);
		 String vchNo=S;
		 S=(String) V.elementAt(7);
		  double tot0=getDouble(S,true);
		  S=(String) V.elementAt(5);
		  // A voucher in another currency is multiplied by its own column 6 rate, with a blank
		  // rate counting as 1; when RCurr is not the base currency, the result is divided by MM's
		  // rate for RCurr on the voucher date. Example: 100 at rate 3.5 gives 350, which for an
		  // RCurr at rate 4 is 87.5.
		  if( !S.equals(RCurr))
		   { tot0=tot0*getDouble((String) V.elementAt(6),false);
		     if( !RCurr.equals(Util.MyProj.BaseCurr))
		       {  S=(String) V.elementAt(4);
                         String date=Util.getSavedDate(S);
			 S=MM.getRate(RCurr,date); 
		         tot0=tot0/getDouble(S,false);
			}
		    }
		   Balance+=tot0;
		 for( int k1=0; k1<JJ.Grid.length; k1++)
		 {   int k; if( Mode>0) k=JJ.Grid.length-k1-1; else k=k1;
		      S=(String) V.elementAt(JJ.ColNums[k]); 
		      if( colvals[Rnum][k][3]==6) S=Util.getSavedDate(S);
		       else if( colvals[Rnum][k][3]==99) 
                              { int Ms=Util.Str2Int(S); S=MM.getTypeMsg(Ms);
		                JJ.Snums[RowCount]=MM.getTypeScr(Ms);
                               }
		       else if( colvals[Rnum][k][3]==98)
			 { int j; S="";
                         for( j=0; j<AccCodes.size(); j++)
	                 {  Vector A=(Vector) AccCodes.elementAt(j);
                            S=(String) A.elementAt(0);
                            if( S.trim().equals(cust))
		               { S=(String) A.elementAt(1);
			          break; }
                           }
	                if( j>=AccCodes.size()) S="";
			}
		     else if( colvals[Rnum][k][3]==92)
			S=Util.getUserName(S);
		     else if( colvals[Rnum][k][3]==93)
			{  int rfid=-1;
			    String S8=(String) V.elementAt(11);
			    int int77=Util.Str2Int(S8);
		           if( int77>0) S=Util.get_msg(313);
			    else
			     { S8=(String) V.elementAt(12);
			       rfid=Util.Str2Int(S8);
			       S=Util.get_msg(311+rfid);
			      }
			   }
			else if( colvals[Rnum][k][3]==94)
			    {  S=Util.ConvDouble(tot0,Util.Decimals);}
			   else if( colvals[Rnum][k][3]==97 && CodeDate.TrType>0 && 
			    (CodeDate.TrType==13 || CodeDate.TrType==24 ||
				CodeDate.TrType==32 || CodeDate.TrType==42))
				 S=getInvNum(vchNo,tt);
	            W.addElement(S);
                    }
		    JJ.FRows.addElement(W);
                    JJ.Rows.addElement(W);
                    RowCount++;
		}    
          if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	  // The total row gets Jcolors 2, and the earlier slots stay 0.
	  VchTotal(RowCount);
	  JJ.Jcolors=new int[RowCount+1];
	  JJ.Jcolors[RowCount]=2; RowCount++;
          JJ.RowCount=RowCount;
	  JJ.setHeader(Util.get_msg(titles[Rnum]),0);
            String S=Util.get_msg(157)+" : "+ Util.getSavedDate(CodeDate.FDate);
                    S=S+" - "+Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
          JJ.setHeader(S,1);
	  JJ.drawList();
	   }
 /**
  * Ten cells for report 3: the label, the voucher count, blanks, and Balance at position 5, which
  * is the amount column.
  */
 private void VchTotal( int Row)
    {   Vector W=new Vector();
              W.addElement(Util.get_msg(69)); 
              W.addElement(Integer.toString(Row));
              W.addElement("");
              W.addElement(""); W.addElement("");
              W.addElement(Util.ConvDouble(Balance,Util.Decimals));
              W.addElement(""); W.addElement(""); W.addElement("");
              W.addElement("");
              JJ.FRows.addElement(getRow(W));
              JJ.Rows.addElement(getRow(W));
    }

 //----------------------------- Balances on Date -------------------------------------------------------     
	 public String getInvNum( String code, int type)
	  { if( TRrows==null) return "";
	    for( int i=0; i<TRrows.size(); i++)
	      { Vector V=(Vector) TRrows.elementAt(i);
		 String S=(String) V.elementAt(15);
		 int type2=Util.Str2Int(S);
		 S=(String) V.elementAt(14);
		 String S0=(String) V.elementAt(0);
		 if( S.equals(code) && type==type2) return S0;
		   S="";
	       }
	      return "";
	    }
	     /**
	      * Joins with "-" the column 14 values of the type 11 lines of voucher code, giving for
	      * example "5-7", or "" when there are none.
	      */
	     public String getDelNums( String code)
	    { String S="",Ret="";
	     if( TRrows==null) return "";
	     for( int i=0; i<TRrows.size(); i++)
	      { Vector V=(Vector) TRrows.elementAt(i);
		 String S0=(String) V.elementAt(0);
		 S=(String) V.elementAt(1);
		 int type=Util.Str2Int(S);
		 S=(String) V.elementAt(14);
		 if( !S.equals("") && S0.equals(code) &&  type==11)
                    { if( !Ret.equals("")) Ret=Ret+"-";
                      Ret=Ret+S;
		    } 
	       }
	      return Ret;
	    }
           /**
            * Reports 4 and 24: one calcTot row of type 0 per stock. Only report 4 subtracts the
            * CData quantities, and report 24 adds the per-store columns set up in prepareStores.
            */
           public void BalancesOn()
       {
	 if( !getCodes() || !getAllUnits(0) || !getAllSTrans(true, false)) return;
         if( Rnum!=24) CData=new MyCashData(MM,CodeDate.TDate);
	 JJ.Rows=new Vector(); JJ.FRows=new Vector();
         JJ.Fdef=1000;
	 JJ.HH=CodeDate;
       	MTmax=STKrows.size();  
	 // Snums starts with one slot and grows by one for each kept row.
	 int RowCont=0; JJ.Snums=new int[1];
          for( int i=0; i<STKrows.size() && running; i++)
	      {  MTval=i;
                 if( calcTot(i,0,RowCont)) 
		  { addtoSnumsArr(RowCont,2); RowCont++; }
	      }
	  if( RowCont==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	  JJ.RowCount=RowCont;
	  JJ.initHeader(2);
	  String Title=Util.get_msg(58), W;
	  // The title notes the store breakdown, or else the chosen store's name.
	  if( detStores) Title=Title+"/"+Util.get_msg(330);
	  else if( CodeDate.byStore && Dbase.FindRec(0,CodeDate.storeCode,10,0))
                          Title=Title+"/"+Util.get_col(Dbase.Find_msg,1);
	  JJ.setHeader(Title,0);
	  W=Util.get_msg(74)+" : "+ Util.getSavedDate(CodeDate.TDate);
          JJ.setHeader(W,1);
	  if( JJ.RowCount>0) JJ.drawList();
	}
      
 //---------------------------------- Prices --------------------------------------	  
	 public void salePrices()
	{ Vector V,W; String S="",custName="";
	  int cust=-1;
          if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)) && !CodeDate.CustCode.equals(""))
            if( Dbase.FindRec(3,CodeDate.CustCode,0,0))
	      { S= Util.get_col(Dbase.Find_msg,12);
                cust=Util.Str2Int(S);
		custName=Util.get_col(Dbase.Find_msg,1);
               }
          Codes=null; JJ.Scrnum=2; int k=2;
	  if( CodeDate.byClass==true) k=k+1;
          String FC[]=new String[k]; int MT[]=new int[k]; int FT[]=new int[k];
	 FC[0]=CodeDate.FCode; FC[1]=CodeDate.TCode; 
	 MT[0]=0; MT[1]=0; FT[0]=3; FT[1]=4;
	if( CodeDate.byClass==true)
	 { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;}
	if( !Dbase.FindMulti(2,FT,FC,MT, true,false,0))
	 { Util.showError(Util.get_umsg(119)); return; }
	  Vector Vs=(Vector) Dbase.SRows.clone();
	  Dbase.SRows=null;
	  JJ.Rows=new Vector(); JJ.FRows=new Vector();
	  JJ.Snums=new int[Vs.size()];
	  int cols1=JJ.Grid.length;
           for(int i=0; i<Vs.size() && running; i++)
	      {  V=(Vector) Vs.elementAt(i);
                 String code=(String) V.elementAt(0);
		 int stkm=Util.Str2Int((String) V.elementAt(2));
	         if( stkm>1) continue;
                  W=new Vector(); 
	          for( int k1=0; k1<cols1; k1++)
		  { if( Mode>0) k=cols1-k1-1; else k=k1;
			  S=(String) V.elementAt(JJ.ColNums[k]);
                             if( colvals[Rnum][k][3]==99)
                                { if( Dbase.FindRec(10,S,0,0))
				    S=Util.get_col(Dbase.Find_msg,1); }
			    else if( colvals[Rnum][k][3]==98 || colvals[Rnum][k][3]==97)
				{  if( cust>=0 && 
				     Dbase.FindRec(17,code,1,cust+1)) 
				     S=Util.get_col(Dbase.Find_msg,4);
		                  String cd=(String) V.elementAt(14);
			          int type=colvals[Rnum][k][3];
                                 // Special 97 shows the price with VATrate added when the flag is
                                 // 0, and special 98 shows it with VATrate removed when the flag
                                 // is above 0. Example at a rate of 10: 100 becomes 110, or 110
                                 // becomes 100.
                                 if( type==97 && Util.Str2Int(cd)==0)
				  { double val=Util.getDouble(S,Util.Decimals)*
			                (1+Util.MyProj.VATrate/100.0);
			            S=Util.ConvDouble(val,Util.Decimals);
			          }
	                       else
			        { if( type==98 && Util.Str2Int(cd)>0)
			            { double val=Util.getDouble(S,Util.Decimals)/
					 (1+Util.MyProj.VATrate/100.0);
		                      S=Util.ConvDouble(val,Util.Decimals);
				     }
			       }    
			     }
                          W.addElement(S);
		 }           
                    JJ.FRows.addElement(W);
                    JJ.Rows.addElement(W);
		    // Snums is indexed by source row, so skipped rows leave zero slots.
		    JJ.Snums[i]=2;
		}
               JJ.RowCount=JJ.FRows.size();
               JJ.initHeader(2);
	       S=Util.get_msg(titles[Rnum]);
               if( !custName.equals("")) S=S+" : "+custName;
	       JJ.setHeader(S,0);
	 S=Util.get_msg(3)+": ";
          if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,4,0))
            S=S+Util.get_col(Dbase.Find_msg,1);
           else S="";
           JJ.setHeader(S,1);
              if( JJ.RowCount>0) JJ.drawList();
	    }
         /**
          * Reports 6 and 7: stocks whose column 9 is below column 10 (type 0) or above column 11
          * (type 1). The empty statements keep the matching rows, and the final else skips the
          * rest.
          */
         public void belowAbove( int type)
	 { Vector V,W; double price,order,rorder; String S="";
          Codes=null; JJ.Scrnum=2;
	  int  k=2;
	  if( CodeDate.byClass==true) k=k+1;
          String FC[]=new String[k]; int MT[]=new int[k]; int FT[]=new int[k];
	 FC[0]=CodeDate.FCode; FC[1]=CodeDate.TCode; 
	 MT[0]=0; MT[1]=0; FT[0]=3; FT[1]=4;
	if( CodeDate.byClass==true)
	 { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;}
	if( !Dbase.FindMulti(2,FT,FC,MT, true,false,0))
	 { Util.showError(Util.get_umsg(119)); return; }
	  Vector Vs=(Vector) Dbase.SRows.clone();
	  Dbase.SRows=null;
	  JJ.Rows=new Vector(); JJ.FRows=new Vector();
	  JJ.Snums=new int[Vs.size()];
           for(int i=0; i<Vs.size() && running; i++)
	      {  V=(Vector) Vs.elementAt(i);
	         String stkm=(String) V.elementAt(2);
		  int stkm1=Util.Str2Int(stkm);
	         if( stkm1>1) continue;
		  S=(String) V.elementAt(9);
		  // Double.valueOf throws on blank or non-numeric text, so these three columns must hold
		  // numbers in every row read.
		  price=Double.valueOf(S);
		  S=(String) V.elementAt(10);
		  order=Double.valueOf(S);
		  S=(String) V.elementAt(11);
		  rorder=Double.valueOf(S);
		  if( type==0 && price<order);
		  else if( type==1 && price>rorder);
		  else continue;
                  W=new Vector(); 
		  for( int k1=0; k1<JJ.Grid.length; k1++)
		 { if( Mode>0) k=JJ.Grid.length-k1-1; else k=k1;
			  S=(String) V.elementAt(JJ.ColNums[k]);
                           if( colvals[Rnum][k][3]==99)
			    { if( !S.trim().equals("") && Dbase.FindRec(10,S,0,0))
			         S=Util.get_col(Dbase.Find_msg,1);
		              else S="";  }
			    else if( colvals[Rnum][k][3]==100)
			    { if(!S.trim().equals("") && Dbase.FindRec(9,S,1,1))
			          S=Util.get_col(Dbase.Find_msg,3);
			       else S="";
			      }
                          W.addElement(S);        
		 }           
                    JJ.FRows.addElement(W);
                    JJ.Rows.addElement(W);
		    JJ.Snums[i]=2;
		}
		JJ.RowCount=JJ.FRows.size();
               JJ.initHeader(1);
	       JJ.setHeader(Util.get_msg(titles[Rnum]),0);
              if( JJ.RowCount>0) JJ.drawList();
	    }
 //------------------------------------- Stocks outofdate ---------------------------------
    public void StockOutOfDate()  
    {   CodeDate.FDate="";
	 if( !getCodes() || !getAllUnits(0) || !getAllSTrans(true, true)) return;
         JJ.Fdef=1000;
	 JJ.HH=CodeDate;
          JJ.Rows=new Vector(); JJ.FRows=new Vector();
	 int RowC=0;
          for( int i=0; i<STKrows.size() && running; i++)
	      { if( getExpDates(i)) RowC++;
	      }
	  if( RowC==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	  JJ.RowCount=RowC;
	  JJ.initHeader(2);
	  String Title=Util.get_msg(245),W;
	   JJ.setHeader(Title,0);
	  W=Util.get_msg(250)+" : "+ Util.getSavedDate(CodeDate.TDate);
          JJ.setHeader(W,1);
	  if( JJ.RowCount>0) JJ.drawList();
	}
	
    /**
     * Balance of one stock over TRrows, taken from all lines of type 30 or less that are not
     * linked through column 15. A row is added only when the balance reaches 0.0001, and that
     * balance is added to Balance.
     */
    private boolean getExpDates(int row)
{ double bal=0,closs=0,tval,disc;
	    Vector V=(Vector) STKrows.elementAt(row);
	  String S=(String) V.elementAt(13);
	  if( S.equals("0")) return false;
	  S=(String) V.elementAt(0); 
	  String code=S.trim();
	  S=(String) V.elementAt(1);
	  String desc=S;
	  S=getUnitName(code,0);
	  String unit=S;
	  for( int i=0; i<TRrows.size(); i++)
	     {  V=(Vector) TRrows.elementAt(i);
	        S=(String) V.elementAt(3);
	        if( !code.equals(S.trim())) continue;
	        S=(String) V.elementAt(1);
		int type=Util.Str2Int(S);
		S=(String) V.elementAt(15);
		int rline=Util.Str2Int(S);
		if(  type>30 || (rline>0 && rline<=30)) continue;
		tval=getDouble((String) V.elementAt(6),true);
		disc=getDouble((String) V.elementAt(24),true);
		tval=(tval-(disc*tval/100))+getDouble((String) V.elementAt(13),true);
		S=(String) V.elementAt(22);
		double trate=Util.getDouble(S,Util.MaxDecimals);
		if( trate>0.00001) tval=tval*trate;
		if( type%2==0) bal+=tval; else bal-=tval;
	     }
	  if( bal<0.0001) return false;
	    V=new Vector();
	     if( Mode==0)
	    { V.addElement(code);
	       V.addElement(desc);
	       V.addElement(Util.ConvDouble(bal,Util.Decimals));
               V.addElement(unit);
	   }
	  else
	   {  V.addElement(unit);
	       V.addElement(Util.ConvDouble(bal,Util.Decimals));
		V.addElement(desc);
		V.addElement(code);
	    }
              JJ.FRows.addElement(V);
              JJ.Rows.addElement(V);
	      Balance+=bal;
            return true;
         }
	/**
	 * Drill-down for one code: header and columns come from layout 9, and rows come from
	 * showExpDates, which returns the row count.
	 */
	public void SOutOfDate( String code)
	{ JJ=new JList(MM,this,0,0);
	  JJ.JTitle=Util.get_msg(titles[Rnum]);
	 int cols=colvals[Rnum].length;
	 JJ.Grid=new int[cols];
	 JJ.Msgs=new int[cols];
	 JJ.ColNums=new int[cols];
	 JJ.Scol=1;
	  for( int i=0; i<cols; i++)
	    {   JJ.Grid[i]=colvals[Rnum][i][0];
	        JJ.Msgs[i]=colvals[Rnum][i][1];
	        JJ.ColNums[i]=colvals[Rnum][i][2];
	      }
	  if( Mode>0)
	      { JJ.Grid=Util.rev_int_arr(JJ.Grid);
                   JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		  }
	  JJ.initHeader(2);
            JJ.Rows=new Vector(); JJ.FRows=new Vector();
            JJ.RowCount=showExpDates( code);
	    JJ.initHeader(3);
	    JJ.setHeader(Util.get_msg(245),0);
            if( Dbase.FindRec(2,code,0,0))
	          { String S=Util.get_msg(253)+" : ";
                         S=S+Util.get_col(Dbase.Find_msg,1);
                         S=S+"/"+Util.get_col(Dbase.Find_msg,0);
		      JJ.setHeader(S,1);
		   }
                 String W=Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
		     JJ.setHeader(W,2);
	  if( JJ.RowCount>0) JJ.drawList();
	 }       	
 /**
  * Lists the incoming lines that make up the current stock of code. First the balance of all lines
  * up to TDate is summed, and at 0 or below nothing is shown. Then lines of types 22, 26, 24 and
  * 10 are taken in query order, each drawing its quantity from the balance until it is used up,
  * with the last one capped. Example: a balance of 7 with lines of 5 and 4 shows 5 and 2.
  */
 private int showExpDates( String code)
	{ String FC[]=new String[2]; int MT[]=new int[2]; int FT[]=new int[2];
	 running=true;
	  FC[0]=code; MT[0]=3; FT[0]=0; 
          FC[1]=CodeDate.TDate; MT[1]=10; FT[1]=4;
	 if( !Dbase.FindMulti(5,FT,FC,MT, true,false,10)) return 0;
	     double bal=0;
	     for( int i=0; i<Dbase.SRows.size() && running; i++)
		{  Vector V8=(Vector) Dbase.SRows.elementAt(i);
		    String S=(String) V8.elementAt(1);
		    int type=Util.Str2Int(S);
                    S=(String) V8 .elementAt(15);
		    int rline=Util.Str2Int(S);
		   if(  type>30 || (rline>0 && rline<=30)) continue;
		   double tval=getDouble((String) V8.elementAt(6),true);
		   double disc=getDouble((String) V8.elementAt(24),true);
		   tval=(tval-(disc*tval/100))+getDouble((String) V8.elementAt(13),true);
		   S=(String) V8.elementAt(22);
		   double trate=Util.getDouble(S,Util.MaxDecimals);
		   if( trate>0.00001) tval=tval*trate;
		   if( type%2==0) bal+=tval;
		      else bal-=tval;
		}
	     if( Util.zeroDouble(bal) || bal<0) return 0;     
	JJ.Snums=new int[Dbase.SRows.size()];
	int kRow=0; 
        // The lines are cloned before the account, unit and voucher loads reuse Dbase.SRows.
        Vector vtrans=(Vector) Dbase.SRows.clone();
         if( getAccCodes() && getAllUnits(0) && Dbase.FindRec(4,"",0,0,0, true))
          {   VCHrows=(Vector) Dbase.SRows.clone();
              Dbase.SRows=null;
              for( int i=0; i<vtrans.size() && bal>0.0000001; i++)
	      {  Vector TR=(Vector) vtrans.elementAt(i);
		   String vchcode=(String) TR.elementAt(0);
                 String  S=(String) TR.elementAt(1);
                 int type=Util.Str2Int(S);
                  S=(String) TR.elementAt(15);
		  int rfid=Util.Str2Int(S);
		        if( type>30 || (rfid>0 && rfid<=30)) continue;
			if( type!=22 && type!=26 && type!=24 && type!=10) continue;
                              double tval=getDouble((String) TR.elementAt(6),true);
		             double disc=getDouble((String) TR.elementAt(24),true);
		              tval=(tval-(disc*tval/100))+getDouble((String) TR.elementAt(13),true);
		             S=(String) TR.elementAt(22);
		             double trate=Util.getDouble(S,Util.MaxDecimals);
		             if( trate>0.00001) tval=tval*trate;
			      if( bal-tval<0) tval=bal;
			      bal-=tval;
	                  Vector W=new Vector(); 
                          for( int k1=0; k1<JJ.Grid.length; k1++)
		      {   int k;  if( Mode>0) k=JJ.Grid.length-k1-1; else k=k1;
			       S=(String) TR.elementAt(JJ.ColNums[k]); 
                               if( colvals[Rnum][k][3]==6) S=Util.getSavedDate(S);
		               else if( colvals[Rnum][k][3]==99) 
                                  { S=MM.getTypeMsg(type); JJ.Snums[kRow]=MM.getTypeScr(type);}
			        else if( colvals[Rnum][k][3]==98)
			              { int vrow=getVoucher(vchcode,type);
                                       if( vrow<0) S="";
                                       else
		                      { Vector Vch=(Vector) VCHrows.elementAt(vrow);
		                      String cust1=(String) Vch.elementAt(2);
                                       S=getAccountName(cust1); }
				      }
			       else if( colvals[Rnum][k][3]==97)
				  S=Util.ConvDouble(tval,Util.Decimals);
			       else if( colvals[Rnum][k][3]==100)  
                                   S=getUnitName(code,0);
	                       W.addElement(S);
                         }
		     JJ.FRows.addElement(W);
                    JJ.Rows.addElement(W);
                    kRow++;
                  }
		}
             return kRow;   
	   }

 //----------------------------------- Stock Value ----------------------------------------------    
    public void StockValue( int type)
	{ if(  !(getAllUnits(0) && getCodes())) return;
	  if( type==2)
		{ if( !getAllSTrans(true, false)) return; }
	  else if( !getAllSTrans(false, false)) return;
        int RowCount=0;
	JJ.Rows=new Vector();
	JJ.FRows=new Vector();
        for( int i=0; i<STKrows.size() && running; i++)
	     { 
                 if( type==2) 
		    { if( calcFIFOval(i)) RowCount++; }
		 else if( calcValue( i,type))
		     RowCount++;
	      }
	  if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
         JJ.Jcolors=new int[RowCount+1];
	  addTotal();
	  JJ.Jcolors[RowCount]=2; RowCount++;
          JJ.RowCount=RowCount;
	  JJ.initHeader(3);
	  JJ.setHeader(Util.get_msg(titles[Rnum]),0);
         String S=Util.get_msg(3)+": ";
          if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,4,0))
            S=S+Util.get_col(Dbase.Find_msg,1);
           else S="";
	  JJ.setHeader(S,1);
	   if( type==2)  S=Util.get_msg(74)+" : "+ Util.getSavedDate(CodeDate.TDate); else  S=""; 
	   JJ.setHeader(S,2);
	 if( JJ.RowCount>0) JJ.drawList();
	}
    
  /**
   * Quantity and value of one stock. Type 0 averages over type 10 lines: the quantity is line
   * quantity with discount, column 13 and rate; the value is the discounted quantity times the
   * column 7 price times the voucher rate, divided by 1 plus the voucher column 9 percentage when
   * voucher column 10 is 1. Type 1 uses the stock's column 9 quantity and column 4 cost, converts
   * a foreign currency at today's rate, and removes VATrate when column 14 is 1. The unit cost is
   * value divided by quantity.
   */
  private boolean calcValue( int row, int type)
	{  String S="";
	      Vector V=(Vector) STKrows.elementAt(row);
	  String code=(String) V.elementAt(0);
	  String desc=(String) V.elementAt(1);
          double qnty=getDouble((String) V.elementAt(9),true);
	 String S8=(String) V.elementAt(2);
	  int stkm=Util.Str2Int(S8);
	 if( stkm>1) return false;
	  double avgCost=0,avgVal=0;
	 if( type==0)
	    { for( int i=0; i<TRrows.size() && running; i++)
	         { V=(Vector) TRrows.elementAt(i);
		       S=(String) V.elementAt(0);
		       String costid=S;
                       S=(String) V.elementAt(1);
	              int type2=Util.Str2Int(S);
	              S=(String) V.elementAt(3);
	              if( !S.trim().equals(code)) continue;
		      if( type2!=10) continue;
		      S=(String) ((Vector) V).elementAt(25);
		      if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
	              S=(String) V.elementAt(26);
	              if(  !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		      double amt=getDouble((String) V.elementAt(6),true);
		      double disc=getDouble((String) V.elementAt(24),true);
		       amt=amt-(disc*amt/100);
		       double lineq=amt+getDouble((String) V.elementAt(13),true);
		       S=(String) V.elementAt(7);
		       double price=getDouble(S,true);
		       double val=amt*price;
                      S=(String) V.elementAt(22);
		     double trate=Util.getDouble(S,Util.MaxDecimals);
		     if( trate>0.00001) lineq=lineq*trate;
		     avgVal=avgVal+lineq;
		     int costrow=getVoucher(costid,10);
		     if( costrow>=0)
		      {  Vector VCH=(Vector) VCHrows.elementAt(costrow);
		               S=(String) VCH.elementAt(6);
		              val=val*getDouble(S,true);  
		              S=(String) VCH.elementAt(10);
		              int tfid=Util.Str2Int(S);
		              if( tfid==1)
			            { S=(String) VCH.elementAt(9);
			              val=val/((double) 1+(getDouble(S,true)/(double) 100)); 
			             }
		          }
		  avgCost+=val;
	          }
		}
	 else if( type==1)
	    { double cost;
		  avgVal=qnty;
		  S=(String) V.elementAt(4);
		  cost=getDouble(S,true);
		  // Example: 10 at a cost of 5 is 50, which at rate 3 is 150, or 136.36 with a VATrate of
		  // 10 flagged, giving a unit cost of 13.64.
		  avgCost=avgVal*cost;
		  S=(String) V.elementAt(5);
		  if( !S.equals(Util.MyProj.BaseCurr))
		   { String date=Util.setDateStr(1);
                        S=MM.getRate(S,date);
		        avgCost=avgCost*getDouble(S,true);
		    }
		  S=(String) V.elementAt(14);
		 if( Util.Str2Int(S)==1) 
		       avgCost=avgCost/(1+(double) Util.MyProj.VATrate/100);
		}
	    if( type==1) avgVal=qnty;
	   // Quantities at or near 0 give no row, which also keeps the division below away from zero.
	   if( avgVal<0.00001) return false;
	   S=getUnitName(code,0);
	   double cost;
	  cost=avgCost/avgVal;
	      V=new Vector();
		 V.addElement(code);
	       V.addElement(desc);
	       V.addElement(Util.ConvDouble(avgVal,Util.Decimals));
               V.addElement(S);
		S=Util.ConvDouble(cost,Util.Decimals);
		V.addElement(S);
		V.addElement(Util.ConvDouble(avgCost,Util.Decimals));
              JJ.FRows.addElement(getRow(V));
              JJ.Rows.addElement(getRow(V));
	      Balance+=avgCost;
            return true;
          }
  /**
   * Six cells, with Balance in the last, which is the value column of the stock-value layouts.
   */
  private void addTotal()
    { Vector W;
          W=new Vector();
              W.addElement(""); 
              W.addElement(Util.get_msg(69));
              W.addElement(""); 
              W.addElement(""); W.addElement("");
              W.addElement(Util.ConvDouble(Balance,Util.Decimals));
              JJ.FRows.addElement(getRow(W));
              JJ.Rows.addElement(getRow(W));
    }
    
     /**
      * FIFO value of one stock. The first loop sums the quantity on hand from the date-sorted
      * lines up to TDate and remembers where it stopped. The second loop walks back from there
      * through purchase lines, costing each until the quantity is covered, with the oldest
      * purchase needed costed only in part. Example: with 8 on hand, a last purchase of 5 costing
      * 50 and an earlier one of 10 costing 120, the value is 50 plus 120*3/10=36, giving 86, or
      * 10.75 each.
      */
     private boolean calcFIFOval( int row)
   {   int pos, pos0=0;
	double val=0,ramm, cost, cost1=0, qnty;
	Vector V=(Vector) STKrows.elementAt(row);
	  String code=(String) V.elementAt(0);
	  String desc=(String) V.elementAt(1);
	 String S8=(String) V.elementAt(2);
	 int stkm=Util.Str2Int(S8);
	 if( stkm>1) return false;
	  // quantity on hand up to the end date
          for( pos=0; pos<TRrows.size(); pos++)
	      { V=(Vector) TRrows.elementAt(pos);
                   if( !((String) V.elementAt(3)).equals(code)) continue;
                   String S=(String) V.elementAt(12);
                   // TRrows is sorted by date, so the first line of this code past TDate ends the
                   // scan, with pos left at that line.
                   if( Util.CodeAbove(S,CodeDate.TDate)) break;
		   String tranID=(String) V.elementAt(0);
                  S=(String) V.elementAt(1);
	           int type=Util.Str2Int(S);
		   S=(String) V.elementAt(16);
		   String store=S;
		if( type==51 || type==52)
		  { if( !CodeDate.byStore || !store.trim().equals(CodeDate.storeCode)) continue; }
                else if( CodeDate.byStore && !store.trim().equals(CodeDate.storeCode)) continue;
		else
		{ S=(String) V.elementAt(15);
		     int sline=Util.Str2Int(S);
		     if( type>30 || (sline>0 && sline<=30)) continue;
		   }
                   S=(String) ((Vector) V).elementAt(25);
		   if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
	           S=(String) V.elementAt(26);
	           if(  !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		   int crow=getVoucher(tranID,type);
		   if( crow<0) continue;
	         S=(String) V.elementAt(6);
		 // Double.valueOf throws on blank text, so column 6 must hold a number here, unlike
		 // the columns read through getDouble.
		 double amm1=Double.valueOf(S);
		  double discount=getDouble((String) V.elementAt(24),true);
		 ramm=amm1-(discount*amm1/100)+getDouble((String) V.elementAt(13),true);
		 String Rs=(String) V.elementAt(22);
		 double trate=Util.getDouble(Rs,Util.MaxDecimals);
		if( trate>0.00001) ramm=ramm*trate;
		if( type%2>0) val-=ramm; else val+=ramm;
	}
	  // With nothing on hand, or pos at 0, the stock is dropped unless showZero is set; with
	  // showZero, pos0 skips the walk and the row shows the quantity at zero cost.
	  if( val<0.00001 || pos==0) 
	       {  if( !CodeDate.showZero) return false;
		    pos0=1;
		}
	  qnty=val;
	 // When the scan ran off the end, pos steps back to the last line.
	 if( pos>=TRrows.size()) pos--;  
	  // walk back through purchases until the quantity on hand is covered
	  if( pos0==0)
	  for( int i=pos; i>=0 && val>0; i--)
	      { V=(Vector) TRrows.elementAt(i);
                    if( !((String) V.elementAt(3)).equals(code)) continue;
	            String S=(String) V.elementAt(1);
		   String tranID=(String) V.elementAt(0);
	           int type=Util.Str2Int(S);
		    S=(String) V.elementAt(16);
		   String store=S;
		if( type==51 || type==52)
		  { if( !CodeDate.byStore || !store.trim().equals(CodeDate.storeCode)) continue; }
                else if( CodeDate.byStore && !store.trim().equals(CodeDate.storeCode)) continue;
		else
		{ S=(String) V.elementAt(15);
		     int sline=Util.Str2Int(S);
		     if( type>30 || (sline>0 && sline<=30)) continue;
		   }
	         // Only types that MM.PurchaseQnty accepts, plus 51 and 52, cost the stock.
	         if( (type!=51 && type!=52) && !MM.PurchaseQnty(type)) continue;
		   int crow=getVoucher(tranID,type);
		   if( crow<0) continue;
		  Vector VCH=(Vector) VCHrows.elementAt(crow);
		  S=(String) VCH.elementAt(5);
		   String curr=S;
		   int tfid=Util.Str2Int((String) VCH.elementAt(10));
	           S=(String) V.elementAt(6);
		 double amm1=Double.valueOf(S);
		  S=(String) V.elementAt(24);
		  amm1=(amm1-(Util.getDouble(S,Util.MaxDecimals)*amm1/100))+
			Util.getDouble((String) V.elementAt(13),Util.MaxDecimals);
		  ramm=amm1;
		 String Rs=(String) V.elementAt(22);
		 double trate=Util.getDouble(Rs,Util.MaxDecimals);
		if( trate>0.00001)
		    ramm=ramm*trate;
		// The cost starts from column 9; type 12 lines use column 23 times the quantity instead.
		S=(String) V.elementAt(9);
                cost=Util.getDouble(S,Util.Decimals);
		if( type==12)
		 { S=(String) V.elementAt(23);
		   cost=ramm*Util.getDouble(S,Util.Decimals); }
                // A line larger than what is left is costed in proportion; for example, 3 taken
                // from 10 costs 3/10 of the line.
                if( ramm>val) 
		  { if( ramm>0) cost=val/ramm*cost;
		    ramm=val; }
		S=(String) VCH.elementAt(6);
		   trate=Util.getDouble(S,Util.Decimals);
		   // Foreign-currency vouchers convert at their column 6 rate, and the cost is divided by
		   // 1 plus voucher column 9 percent when column 10 is 1.
		   if( !curr.equals(Util.MyProj.BaseCurr))
		      cost=cost*trate;
		if( tfid==1)
		   { S=(String) VCH.elementAt(9);
		     cost=cost/((double) 1+(Util.getDouble(S,Util.Decimals)/(double) 100));}
		// Odd types give quantity and cost back, while even types use them up.
		if( type%2>0) { val+=ramm; cost1-=cost; }
		 else { val-=ramm; cost1+=cost; }
	   }
	     double avg;
             // Average cost per unit, or 0 when the quantity is within 1e-6 of zero.
             if( qnty>1.0E-6 || qnty<-1.0E-6)
		{ avg=cost1/qnty; }
	     else avg=0;
               String unit=getUnitName(code,0);
		  V=new Vector();
		 V.addElement(code);
	       V.addElement(desc);
		 V.addElement(Util.ConvDouble(qnty,Util.Decimals));
               V.addElement(unit);
              V.addElement(Util.ConvDouble(avg,Util.Decimals));
              V.addElement(Util.ConvDouble(cost1,Util.Decimals));
              JJ.FRows.addElement(getRow(V));
              JJ.Rows.addElement(getRow(V));
             Balance+=cost1;
            return true;
          }
	//-------------------------------------------- Trans Details -------------------------------------------   
       public void TransDetails()
	{ Vector W;  String S="";
	  if( !getCodes() || !getAccCodes() ||!getAllUnits(0) || !getAllSTrans(true, false)) return;
	  JJ.Rows=new Vector(); JJ.FRows=new Vector();
	  JJ.Snums=new int[TRrows.size()+1]; 
	  JJ.Scol=1;
	  Amounts=new double[2]; Amounts[1]=0; Amounts[0]=0;
	  int i, RowCount=0;
          for( i=0; i<TRrows.size() && running; i++)
	      { Vector V=(Vector) TRrows.elementAt(i);
		 W=new Vector();
	         S=(String) V.elementAt(0);
		 String vchcode=S;
                  S=(String) V.elementAt(1);
		 int tt=Util.Str2Int(S);
		 // Transfers 51 and 52 appear only for a chosen store that matches; other lines go through
		 // checkTRtype.
		 if( tt==51 || tt==52)
		  { String storeid=(String) V.elementAt(16);
		    if( !CodeDate.byStore || !storeid.trim().equals(CodeDate.storeCode)) continue; }
                else if( !checkTRtype(tt)) continue;
		 S=(String) ((Vector) V).elementAt(25);
		 if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
		 S=(String) V.elementAt(26);
		 if( !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		  int vrow=getVoucher(vchcode,tt);
		if( vrow<0) continue;
		Vector VCH=(Vector) VCHrows.elementAt(vrow);
		String cust=(String) VCH.elementAt(2);
		if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)) &&
			!cust.equals(CodeDate.CustCode))
		       continue;   
		  S=(String) V.elementAt(15);
		  int tline=Util.Str2Int(S);
		   if( tline>0 && tline<=30) continue;
		 S=(String) V.elementAt(3);
		  String stkcode=S;
		 int unit=-1;
		  // Apart from transfers, types above 30 are left out.
		  if( tt!=51 && tt!=52 && tt>30) continue;
		 S=(String) V.elementAt(16);
		 if( CodeDate.byStore && !S.trim().equals(CodeDate.storeCode)) continue;
		   S=(String) V.elementAt(21);
		 unit=Util.Str2Int(S);
		  double totq=getDouble((String) V.elementAt(6),true);
		  double disc=getDouble((String) V.elementAt(24),true);
		  totq=(totq-(disc*totq/100));
		  double oexp=getDouble((String) V.elementAt(13),true);
		 double tot0=totq+oexp;
		 String rate=(String) V.elementAt(22);
		 double trate=Util.getDouble(rate,Util.MaxDecimals);
		if( trate>0.00001) tot0=tot0*trate;
		// Even types add to Credit and to the quantity sums, while odd types add to Debit and
		// subtract from the quantity sums.
		int nd=tt%2;
		if( nd==0) { Credit+=tot0; Amounts[0]+=totq; Amounts[1]+=oexp; }
		else { Debit+=tot0; Amounts[0]-=totq; Amounts[1]-=oexp; }
		  // Price is column 7 less the column 8 percentage, times the voucher rate, divided by 1
		  // plus voucher column 9 percent when voucher column 10 is 1.
		  double price=getDouble((String) V.elementAt(7),true);
		  rate=(String) V.elementAt(8);
		 if( !rate.equals( ""))
		   price=price-((getDouble(rate,true)/100)*price);
		  double totp=price*getDouble((String) VCH.elementAt(6),true);
		 S=(String) VCH.elementAt(10);	
		 if( Util.Str2Int(S)==1) totp=totp/(1+getDouble((String) VCH.elementAt(9),true)/100);
		 double totp1=totp;
		 for( int k1=0; k1<colvals[Rnum].length; k1++)
		 { if( colvals[Rnum][k1][0]>0)
                    { S=(String) V.elementAt(colvals[Rnum][k1][2]); 
		       // Specials 93 and 94 show even and odd quantities multiplied by the rate, whereas
		       // the stock card divides by it.
		       if( colvals[Rnum][k1][3]==93)
			{  if( nd>0)  S=""; else
			    { double val;
                                if( trate>0.00001) val=(totq+oexp)*trate; else val=totq+oexp;
			        S=Util.ConvDouble(val,Util.Decimals); }
                            }
                      else if( colvals[Rnum][k1][3]==94) { if( nd==0) S=""; else
                            {double val;
                                if( trate>0.00001) val=(totq+oexp)*trate; else val=totq+oexp;
			        S=Util.ConvDouble(val,Util.Decimals); }
			    }
                       else if( colvals[Rnum][k1][3]==6) S=Util.getSavedDate(S);
			else if( colvals[Rnum][k1][3]==99) 
                              { int Ms=Util.Str2Int(Integer.toString(tt)); S=MM.getTypeMsg(Ms);
		                JJ.Snums[RowCount]=MM.getTypeScr(Ms);
                               }
			else if( colvals[Rnum][k1][3]==98)
			   { S=(String) VCH.elementAt(3);
			     if( S.equals(""))
			      {  S=(String) VCH.elementAt(2);
				if( !S.equals(""))
			            S=getAccountName(S);
				}
			   }
			else if( colvals[Rnum][k1][3]==97)
			    S=(String) V.elementAt(5);
			else if( colvals[Rnum][k1][3]==96)
			      S=Util.ConvDouble(totp1,Util.Decimals);
			else if( colvals[Rnum][k1][3]==95)
			     { double total=(double) totq*totp1;
				if( nd>0) Balance+=total; else Balance-=total; 
		
			       S=Util.ConvDouble(total,Util.Decimals);
			     }
		        else if( colvals[Rnum][k1][3]==100)
                                 S=getUnitName(stkcode,unit);
		   W.addElement(S);
		 }
            }
	           JJ.FRows.addElement(getRow(W));
                   JJ.Rows.addElement(getRow(W));
                   RowCount++;
               W=null; 
	     }
          if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	  TransDetTotal();
	  JJ.Jcolors=new int[RowCount+1];
	  JJ.Jcolors[RowCount]=2; RowCount++;
          JJ.RowCount=RowCount;
	  JJ.initHeader(2);
	  S=Util.get_msg(254)+ "/"+Util.get_msg(252);
	  if( CodeDate.TrType>0) S=S+"/"+MM.getTypeMsg(CodeDate.TrType);
	  if( CodeDate.byStore && Dbase.FindRec(0,CodeDate.storeCode,10,0))
                          S=S+"/"+Util.get_col(Dbase.Find_msg,1);
	  if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)))
	   { if( CodeDate.CustCode.equals("")) S=S+"/"+Util.get_msg(88);
	      else if( Dbase.FindRec(1,CodeDate.CustCode,0,0))
		S=S+"/"+Util.get_col(Dbase.Find_msg,1);
            }
          if( !CodeDate.modelCode.equals("") && Dbase.FindRec(0,CodeDate.modelCode,26,0))
                          S=S+"   /"+Util.get_col(Dbase.Find_msg,1);
           if( !CodeDate.colorCode.equals("") && Dbase.FindRec(0,CodeDate.colorCode,32,0))
                          S=S+"   /"+Util.get_col(Dbase.Find_msg,1);
	  JJ.setHeader(S,0);
	  S=Util.get_msg(157)+" : "+ Util.getSavedDate(CodeDate.FDate);
          S=S+" - "+Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
	  JJ.setHeader(S,1);
	   if( JJ.RowCount>0) JJ.drawList();
	  }
 /**
  * Fills the total cells by layout index: label at 3, quantity sums at 4 and 5, Credit at 7, Debit
  * at 8 and Balance at 10. Zero-width entries are skipped so the row matches the visible columns.
  */
 private void TransDetTotal()
    { Vector W=new Vector();                   
      for( int k1=0; k1<colvals[Rnum].length; k1++)
          { if( colvals[Rnum][k1][0]<=0) continue;
	    String  S="";
 	         if( k1==7) S=Util.ConvDouble(Credit,Util.Decimals);
	    else if( k1==8) S=Util.ConvDouble(Debit,Util.Decimals);
	    else if( k1==10) S=Util.ConvDouble(Balance,Util.Decimals);
	    else if( k1==4) S=Util.ConvDouble(Amounts[0],Util.Decimals);
	     else if( k1==5) S=Util.ConvDouble(Amounts[1],Util.Decimals);
	     else if( k1==3) S=Util.get_msg(69);
	    W.addElement(S);
	}
      JJ.FRows.addElement(getRow(W));
      JJ.Rows.addElement(getRow(W));
    }
    
//----------------------------- Stock List ------------------------------------------         
  public void StockList( int ftype)
	{  JJ.Scol=1;
        String FC[],W; int MT[],FT[],cols=2;
        if( CodeDate.byClass==true) cols++;
         FC=new String[cols]; MT=new int[cols]; FT=new int[cols];
	 FC[0]=CodeDate.FCode; MT[0]=0; FT[0]=3;
	 FC[1]=CodeDate.TCode; MT[1]=0; FT[1]=4;
	if( CodeDate.byClass==true) 
	 { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;  }
	if( ftype==2 && !getAccCodes()) return;
	int type=0;
	if( CodeDate.ByAlpha) type=1;
        if( !(getAllUnits(0) && getMulti() && Dbase.FindMulti(2,FT,FC,MT,true,false,type))) 
            { Util.showError(Util.get_umsg(119)); return;  }
	  Vector Vs=(Vector) Dbase.SRows.clone(), V;
	  Dbase.SRows=null;
	  JJ.Rows=new Vector();
          JJ.FRows=new Vector(); 
	JJ.Snums=new int[1];
	  int RowCount=0;
           for(int i=0; i<Vs.size() && running; i++)
	      {  V=(Vector) Vs.elementAt(i);
		 String S8=(String) V.elementAt(2);
	          int stkm=Util.Str2Int(S8);
	           if( stkm>1) continue;
		S8=(String) V.elementAt(3);
		if( CodeDate.byClass && !S8.trim().equals(CodeDate.classCode)) continue;
                  S8=(String) V.elementAt(9);
		 double qnty=getDouble(S8,true);
		 if( CodeDate.showZero==false && Util.zeroDouble(qnty)) continue;
                  Vector VV=new Vector();
                  for( int k1=0; k1<colvals[Rnum].length; k1++)
		  {  int k;  if( Mode>0) k=JJ.Grid.length-k1-1; else k=k1;
			  String S=(String) V.elementAt(JJ.ColNums[k]);
			  // Special 91 numbers the rows; 92 and 93 turn an account code into its name, 99
			  // turns a lookup code into its type-4 name, and 100 turns a unit code into its unit
			  // text.
			  if( colvals[Rnum][k][3]==91)
                               S=Integer.toString(RowCount+1);
			   else
                          if( colvals[Rnum][k][3]==92)
                             S=getAccountName(S);
			    else if( colvals[Rnum][k][3]==93)
                             S=getAccountName(S);
			    else if( colvals[Rnum][k][3]==99)
                                 S=getMultiName(S,4);
			    else if( colvals[Rnum][k][3]==100)
                                 S=getUnitName(S,0);
			  VV.addElement(S);
                    }
		   JJ.FRows.addElement(VV);
                 JJ.Rows.addElement(VV);
		if( ftype==1) addtoSnumsArr(RowCount,80);
                else addtoSnumsArr(RowCount,2);
 		RowCount++;
	      } 
          if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	JJ.RowCount=RowCount;
          JJ.initHeader(2);
	JJ.setHeader(Util.get_msg(titles[Rnum]),0);
             W=Util.get_msg(3)+": ";
             if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,4,0))
	        W=W+Util.get_col(Dbase.Find_msg,1);
	     else W="";
             JJ.setHeader(W,1);
	    if( JJ.RowCount>0) JJ.drawList();
	    // After drawing, the third entry of the list's choice control is selected.
	    JJ.choice_f.select(2);
	     }
   /**
    * Report 15: writes the current quantities as documents inside one database transaction. The
    * first pass takes negative quantities and the second positive ones, each made positive and
    * costed at column 4 converted by today's rate. They are saved with MySaveInvoice in batches of
    * 40, as type 26 in the first pass and 17 in the second, and MyRepair runs afterwards.
    */
   public void InitStocks()
    {  Vector V,V0;  
       String W,S="";
       double costs[];
	if( !getCodes()) return;
       Dbase.start_trans();
       for( int kk=0; kk<2; kk++)
       { int RowC=0, itype;
         V0=new Vector();
         costs=new double[STKrows.size()];
         for( int i=0; i<STKrows.size(); i++)
          {   V=(Vector) STKrows.elementAt(i);
             if( !running) break;
              S=(String) V.elementAt(9);
	      double qnty=Util.getDouble(S,Util.Decimals);
	     // kk 0 keeps negatives and kk 1 keeps positives; zero quantities are never written.
	     if( (qnty<0 && kk==1) ||(qnty>0 && kk==0) || Util.zeroDouble(qnty)) continue;
             if( qnty<0) qnty=qnty*-1;
	     V=new Vector();
              V.addElement((String) ((Vector) STKrows.elementAt(i)).elementAt(0));
	      V.addElement((String) ((Vector) STKrows.elementAt(i)).elementAt(1));   
	      V.addElement(Util.ConvDouble(qnty,Util.Decimals));
              S=(String) ((Vector) STKrows.elementAt(i)).elementAt(4);
	      costs[RowC]=Util.getDouble(S,Util.Decimals);
              S=(String) ((Vector) STKrows.elementAt(i)).elementAt(5);
              if( !S.trim().equals(Util.MyProj.BaseCurr))
               { W=MM.getRate(S,Util.setDateStr(1));
                  costs[RowC]=costs[RowC]*Util.getDouble(W,Util.Decimals);
		}
              V.addElement(Util.ConvDouble(costs[RowC],Util.Decimals)); 
              qnty=qnty*costs[RowC];
              V.addElement(Util.ConvDouble(qnty,Util.Decimals));
              V.addElement(Util.MyProj.BaseCurr);
              V0.addElement(V);
              RowC++;
              // A batch is saved every 40 rows and the rest after the loop; for example, 95 rows
              // give batches of 40, 40 and 15.
              if( RowC<40) continue;
	      if( kk==1) itype=17; else itype=26;
	      MySaveInvoice SINV=new MySaveInvoice(MM,itype,V0,"");
	      SINV.saveInv();
              RowC=0;
              V0=new Vector(); costs=new double[STKrows.size()];
	      }
           // A stop from the tray breaks the inner loop, but the rows already gathered are still
           // saved here.
           if( RowC==0) continue;
	   if( kk==1) itype=17; else itype=26;
	   MySaveInvoice SINV=new MySaveInvoice(MM,itype,V0,"");
              SINV.saveInv();
	  }
	 new MyRepair(MM,1,0);
         Dbase.end_trans();
	}
	
   /**
    * Report 16: for each stock, the values of types 11, 12, 22 and 21 plus a net column, with zero
    * nets left out unless showZero is set. Jcolors grows by one per stock, and the total row gets
    * 1.
    */
   public void StockAmounts()
	{ if(  !(getCodes() && getAllSTrans(true, false))) return;
       	JJ.Rows=new Vector(); JJ.FRows=new Vector(); JJ.Jcolors=new int[1];
        Amounts=new double[5];
	 int RowC=0;
          for( int i=0; i<STKrows.size() && running; i++)
	      {  addtoColsArr(RowC,0);
                 if( calcAmmTot(i)) RowC++;
	      }
	  if( RowC==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	  stkAmmTot();
	    addtoColsArr(RowC,1); 
	  JJ.RowCount=RowC+1;
	  JJ.initHeader(2);
	  String Title=Util.get_msg(116),W;
	   if( CodeDate.TrType>0)
	     Title=Title+"/"+MM.getTypeMsg(CodeDate.TrType);
	  if( CodeDate.byStore && Dbase.FindRec(0,CodeDate.storeCode,10,0))
                          Title=Title+"/"+Util.get_col(Dbase.Find_msg,1);
          if( !CodeDate.modelCode.equals("") && Dbase.FindRec(0,CodeDate.modelCode,26,0))
                          Title=Title+"   /"+Util.get_col(Dbase.Find_msg,1);
           if( !CodeDate.colorCode.equals("") && Dbase.FindRec(0,CodeDate.colorCode,32,0))
                          Title=Title+"   /"+Util.get_col(Dbase.Find_msg,1);
	  JJ.setHeader(Title,0);
	  W=Util.get_msg(157)+" : "+ Util.getSavedDate(CodeDate.FDate);
          W=W+" - "+Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
          JJ.setHeader(W,1);
	   if( JJ.RowCount>0) JJ.drawList();
	}
    
  private void stkAmmTot()
    {  Vector W=new Vector();
              W.addElement("");
              W.addElement(Util.get_msg(69)); 
              for( int k1=0; k1<5; k1++)
		W.addElement(Util.ConvDouble(Amounts[k1],Util.Decimals));
              JJ.FRows.addElement(getRow(W));
              JJ.Rows.addElement(getRow(W));
    }
    
  /**
   * Sums column 9 of each matching line times the voucher rate, divided by 1 plus voucher column 9
   * percent when column 10 is 1, into one bucket per type; only types up to 30 or from 51 upward
   * reach the filters. The net is 11 less 12 less 22 plus 21, for example 100-20-30+10=60.
   */
  private boolean calcAmmTot( int row)
	{  double amm[]=new double[5];
	      Vector V=(Vector) STKrows.elementAt(row);
	  String S8=(String) V.elementAt(2);
	 int stkm=Util.Str2Int(S8);
	 String code=(String) V.elementAt(0);
	  String desc=(String) V.elementAt(1);
	  for( int i=0; i<5; i++) amm[i]=0;
	  for( int i=0; i<TRrows.size(); i++)
	     {  V=(Vector) TRrows.elementAt(i);
	         String vchcode=(String) V.elementAt(0);
	        if( !((String) V.elementAt(3)).trim().equals(code)) continue;
		 int type=Util.Str2Int((String) V.elementAt(1));
			if( type<=30 || type>=51) ;
			else continue;  
		String S=(String) V.elementAt(16);
		if( type==51 || type==52)
		 { if( !CodeDate.byStore || !S.trim().equals(CodeDate.storeCode)) continue; }
               else if( CodeDate.byStore && !S.trim().equals(CodeDate.storeCode)) continue;
                 S=(String) ((Vector) V).elementAt(25);
		 if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
	         S=(String) V.elementAt(26);
	         if(  !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
	         double tval=getDouble((String) V.elementAt(9),true);
		 int vrow=getVoucher(vchcode,type);
		 if( vrow<0) continue;
		Vector VCH=(Vector) VCHrows.elementAt(vrow);
		String cust=(String) VCH.elementAt(2);
		if( !CodeDate.CustCode.equals(Util.MyProj.FillCode) &&
			!cust.equals( CodeDate.CustCode)) continue;
	        S=(String) VCH.elementAt(22);
		 if( CodeDate.bySman && !S.equals(CodeDate.smanCode)) continue;
		 double tratio=tval*getDouble((String) VCH.elementAt(6),true);
		 S=(String) VCH.elementAt(10);	
		 if( Util.Str2Int(S)==1) 
		 tratio=tratio/(double) (1+(getDouble((String) VCH.elementAt(9),true)/(double) 100));
		 switch( type)
		 {  case 11: amm[0]+=tratio; break;
		     case 12: amm[1]+=tratio; break;
		     case 22: amm[2]+=tratio; break;
		     case 21: amm[3]+=tratio; break;
		  }
	     }
          amm[4]=amm[0]-amm[1]-amm[2]+amm[3];
	   if( CodeDate.showZero==false && Util.zeroDouble(amm[4])) return false;
               V=new Vector();
		 V.addElement(code);
	       V.addElement(desc);
	     for( int i=0; i<5; i++)
	      {  V.addElement(Util.ConvDouble(amm[i],Util.Decimals));
		    Amounts[i]+=amm[i];
		}
              JJ.FRows.addElement(getRow(V));
              JJ.Rows.addElement(getRow(V));
            return true;
          }

  /**
   * Blank or null text gives 0 when zerod is set and 1 otherwise, so a missing rate multiplies as
   * 1; other text goes to Double.parseDouble, which throws on anything that is not a number.
   */
  private double getDouble( String S, boolean zerod)
       { if( S!=null && !S.trim().equals(""))
           return Double.parseDouble(S);
         if( zerod) return 0; else return 1;
	}
       /**
        * Report 18: for each stock, the sales value, discount, net, cost, profit and quantity from
        * calcProfit. running is tested only after a row has been kept.
        */
       public void SalesProfit()
	{ if( !(getCodes() && getAllUnits(0) && getAllSTrans(true, false))) return;
	  JJ.Rows=new Vector(); JJ.FRows=new Vector();
	   JJ.Jcolors=new int[1];
	  int RowCount=0; String S;
          for( int i=0; i<STKrows.size(); i++)
	     { if( !calcProfit(i)) continue;
	        if( !running) break;
		addtoColsArr(RowCount,0);
		 RowCount++;
	       }
	  if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
            addtoColsArr(RowCount,1);
          JJ.RowCount=RowCount+1;
	  ProfTotal();
	  JJ.initHeader(2);
          S=Util.get_msg(564);
	  if( CodeDate.byStore && Dbase.FindRec(0,CodeDate.storeCode,10,0))
                          S=S+"/"+Util.get_col(Dbase.Find_msg,1);
          if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)))
	   { if( CodeDate.CustCode.equals("")) S=S+"/"+Util.get_msg(88);
	      else if( Dbase.FindRec(1,CodeDate.CustCode,0,0))
		S=S+"/"+Util.get_col(Dbase.Find_msg,1);
	    }
	  if( byCostC && Dbase.FindRec(0,costCode,9,0))
		 S=S+"/"+Util.get_col(Dbase.Find_msg,1);
	  JJ.setHeader(S,0);
	  S=Util.get_msg(157)+" : "+ Util.getSavedDate(CodeDate.FDate);
          S=S+" - "+Util.get_msg(158)+" : "+ Util.getSavedDate(CodeDate.TDate);
          JJ.setHeader(S,1);
	   if( JJ.RowCount>0) JJ.drawList();
	   }
    
  /**
   * Only types 11 and 12 count, with 11 adding and 12 taking off. The value is column 6 times
   * column 7 times the voucher rate. The cost is column 23 times the rated quantity and the
   * voucher rate, or 0 for a stock mode above 1. Both are divided by 1 plus voucher column 9
   * percent when voucher column 10 is 1. if0 gathers column 6 times column 7 less column 9 for
   * each line, plus column 9's share of the voucher's column 8.
   */
  private boolean calcProfit( int row)
	{ double if0=0, val0=0, tot21=0, tot22=0;
              boolean ret=false;
	      Vector V=(Vector) STKrows.elementAt(row);
	      String S=(String) V.elementAt(2);
	      int stkm=Util.Str2Int(S);
	 if( stkm>1) ret=true; 
	 S=(String) V.elementAt(0);
	  String code=S;
	 S=(String) V.elementAt(1);
	  String desc=S;
	  for( int i=0; i<TRrows.size(); i++)
	     {  V=(Vector) TRrows.elementAt(i);
	         if( !((String) V.elementAt(3)).trim().equals(code)) continue;
		 String vchcode=(String) V.elementAt(0);
		 S=(String) V.elementAt(1);
		 int type=Util.Str2Int(S);
		 if( type!=11 && type!=12) continue;
		 S=(String) V.elementAt(16);
		 String store=S;
		if( CodeDate.byStore &&  !store.trim().equals(CodeDate.storeCode)) continue;
		int crow=getVoucher(vchcode,type);
                   if( crow<0) continue;
		 Vector Vch=(Vector) VCHrows.elementAt(crow);
		 S=(String) Vch.elementAt(2);
		 String cust=S;
		 if( !(CodeDate.CustCode.equals(Util.MyProj.FillCode)) && !cust.equals(CodeDate.CustCode)) continue;
	          S=(String) Vch.elementAt(22);
		 if( CodeDate.bySman && !S.equals(CodeDate.smanCode)) continue;
		 S=(String) Vch.elementAt(19);
		 if( byCostC && !S.trim().equals(costCode)) continue;
		  S=(String) V.elementAt(25);
		  if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
		  S=(String) V.elementAt(26);
		   if(  !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		 double totamm=getDouble((String) Vch.elementAt(7),true);
		 S=(String) Vch.elementAt(8);
		 totamm+=getDouble(S,true);
		 double dratio;
		 // The share ratio is column 8 over columns 7 and 8 together; for example, 900 and 100
		 // give 0.1, and a voucher total of 0 gives 0.
		 if( totamm>0) dratio=getDouble(S,true)/totamm;
		 else dratio=0;
		 double totamm0=getDouble((String) V.elementAt(6),true);
		  totamm=totamm0*getDouble((String) V.elementAt(7),true);
		  double if22=getDouble((String) V.elementAt(9),true);
		  double if20;
		 if( type==11)
		  { if0=if0+(totamm-if22); if20=if0; }
		 else
		  {  if0=if0-(totamm-if22); if20=if0; }
		 S=(String) V.elementAt(22);
		 double trate=Util.getDouble(S,Util.MaxDecimals);
		 if( trate>0.00001) totamm0=totamm0*trate;
		 double ucost;
		 if( ret) ucost=0;
		 else { S=(String) V.elementAt(23);
		        ucost=getDouble(S,true); }
		 double ttot=ucost*totamm0;
		 if( type==11) val0+=totamm0; else val0-=totamm0;
		 double rcost=getDouble((String) Vch.elementAt(6),true);
		 totamm*=rcost; if22*=rcost; ttot*=rcost;
		 S=(String) Vch.elementAt(10);	
		 if( Util.Str2Int(S)==1) 
		    { String rate=(String)  Vch.elementAt(9);
			totamm/=(double) (1+getDouble(rate,true)/(double) 100);
			if22/=(double) (1+getDouble(rate,true)/(double) 100);
			ttot/=(double) (1+getDouble(rate,true)/(double) 100); }
		// Continuing the example: 10 at 10 is 100 with column 9 at 95, so if0 is 5 plus 9.5, which
		// is 14.5; with a unit cost of 6 the cost is 60, and the profit is 100-14.5-60=25.5.
		if( type==11) if0=if20+(if22*dratio); else if0=if20-(if22*dratio); 
		 if( type%2>0) { tot21+=totamm; tot22+=ttot;  }
		 else { tot21-=totamm; tot22-=ttot; }
	       }
		 // Stocks whose value less cost is zero are dropped unless showZero is set.
		 if( !CodeDate.showZero && Util.zeroDouble(tot21-tot22)) return false;
               V=new Vector();
		 V.addElement(code);
	       V.addElement(desc);
	      V.addElement(Util.ConvDouble(tot21,Util.Decimals));
	      V.addElement(Util.ConvDouble(if0,Util.Decimals));
	      V.addElement(Util.ConvDouble(tot21-if0,Util.Decimals));
	      V.addElement(Util.ConvDouble(tot22,Util.Decimals));
	      V.addElement(Util.ConvDouble(tot21-if0-tot22,Util.Decimals));
	      V.addElement(Util.ConvDouble(val0,Util.Decimals));
              JJ.FRows.addElement(getRow(V));
              JJ.Rows.addElement(getRow(V));
	      Credit+=tot21;
	      Debit+=tot22; Disc+=if0;
	      Balance+=(double) tot21-(double) if0-(double) tot22;
            return true;
          }
	  
   /**
    * Eight cells matching layout 18, with the discount total taken from Disc.
    */
   private void ProfTotal()
    { Vector W=new Vector();
              W.addElement("");
              W.addElement(Util.get_msg(69));
	      W.addElement(Util.ConvDouble(Credit,Util.Decimals));
	      W.addElement(Util.ConvDouble(Disc,Util.Decimals));
	      W.addElement(Util.ConvDouble(Credit-Disc,Util.Decimals));
	      W.addElement(Util.ConvDouble(Debit,Util.Decimals));
	      W.addElement(Util.ConvDouble(Balance,Util.Decimals)); 
	      W.addElement(""); 
              JJ.FRows.addElement(getRow(W));
              JJ.Rows.addElement(getRow(W));
    }
//------------------------------- Units List ---------------------------------------------------
   public void UnitsList()
	{  Vector V;  JJ.Scrnum=2; JJ.Scol=1; String code="",W1="";
          if( !(getCodes() && getAllUnits(0)) || unitRows==null) { Util.showError(Util.get_umsg(119)); return;  }	
	    JJ.Rows=new Vector(); JJ.FRows=new Vector();
	     JJ.Snums=new int[unitRows.size()];
           int RowCount=0;
	  for(int i=0; i<unitRows.size() && running; i++)
	        {  V=(Vector) unitRows.elementAt(i);
                  String S8=(String) V.elementAt(1);
		  int stkm=Util.Str2Int(S8);
		  if( stkm>1) continue;
	          String S3=(String) V.elementAt(0);
		    if( Util.CodeAbove(CodeDate.FCode,S3) ||
                            Util.CodeAbove(S3,CodeDate.TCode)) continue;
		  int row=getStock(S3);
		  if( row<0) continue;
		  Vector A5=(Vector) STKrows.elementAt(row);
		  S8=(String) A5.elementAt(3);
		   if( CodeDate.byClass && !S8.trim().equals(CodeDate.classCode)) continue;
	   	   Vector V1=new Vector();
		  for( int k1=0; k1<JJ.Grid.length; k1++)
		    {  String S=(String)  V.elementAt(JJ.ColNums[k1]);
			if( colvals[Rnum][k1][3]==91)
                            S=Integer.toString(RowCount+1);
			else
                           if( colvals[Rnum][k1][3]==92)
                            S=getStockName(S3);
			 V1.addElement(S);
			 }
                    JJ.FRows.addElement(getRow(V1));
                    JJ.Rows.addElement(getRow(V1));
	            JJ.Snums[RowCount]=2;
	            RowCount++;
		}  
	  if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	  JJ.RowCount=RowCount;
	  JJ.initHeader(2);
	  JJ.setHeader(Util.get_msg(titles[Rnum]),0);
             W1=Util.get_msg(3)+": ";
             if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,4,0))
	        W1=W1+Util.get_col(Dbase.Find_msg,1);
	     else W1="";
             JJ.setHeader(W1,1);
	    if( JJ.RowCount>0) JJ.drawList();
        }
	
          /**
           * Report 20: stock code, name, and the quantity in up to six units. Each unit cell is
           * the column 9 quantity divided by that unit's factor, read from column 4 through
           * id+1000, and a factor under 0.000001 counts as 1. Unit ids from 1 up with no name stay
           * blank. Example: 24 with a factor of 12 shows 2 followed by the unit name.
           */
          public void UnitsBalance()
	{  Vector V ;  JJ.Scrnum=2; String W1="";
            String FC[]; Vector Vs;
            int MT[],FT[];
          Codes=null;
          int cols=2;
          if( CodeDate.byClass==true) cols++;
          FC=new String[cols]; MT=new int[cols]; FT=new int[cols];
	 FC[0]=CodeDate.FCode; FC[1]=CodeDate.TCode; 
	 MT[0]=0; MT[1]=0; FT[0]=3; FT[1]=4;
	 if( CodeDate.byClass==true) 
	   { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;}
       if( !(getAllUnits(0) && getMulti() && Dbase.FindMulti(2,FT,FC,MT,true,false,0)))
            { Util.showError(Util.get_umsg(119)); return; }	
         Vs=(Vector) Dbase.SRows.clone();
          Dbase.SRows=null;
        if( !getAllSTrans(false, false)) return; 
	    JJ.Rows=new Vector(); JJ.FRows=new Vector();
	    JJ.Snums=new int[Vs.size()];
          for( int i=0; i<Vs.size() && running; i++)
	        {  V=(Vector) Vs.elementAt(i);
                  String S8=(String) V.elementAt(2);
		  int stkm=Util.Str2Int(S8);
		  if( stkm>1) continue;
	           S8=(String) V.elementAt(3);
	         if( CodeDate.byClass && !S8.trim().equals(CodeDate.classCode)) continue;
		  S8=(String) V.elementAt(9);
		 double qnty=getDouble(S8,true);
		 if( CodeDate.showZero==false && Util.zeroDouble(qnty)) continue;
                 Vector V1=new Vector(); String unitS;
	         String code=(String) V.elementAt(0);
	         String S="";
		  for( int k1=0; k1<JJ.Grid.length; k1++)
		    {   if( k1==0) S=(String) V.elementAt(0);
			else if( k1==1) S=(String) V.elementAt(1);
			else
		        { String unitC=getUnitName(code,k1-2);
			  if( unitC.trim().equals("") && k1>2) S="";
			else
			{ unitS=getUnitName(code,k1-2+1000);
			  double val=Util.getDouble(unitS,Util.Decimals);
			  if( val<0.000001) val=1;
			  S=Util.ConvDouble((double)1/val*qnty,Util.Decimals);
		      	  if( !unitC.trim().equals("")) S=S+"  "+unitC;
			}
		      }
			V1.addElement(S);
	           }
                   JJ.FRows.addElement(getRow(V1));
                   JJ.Rows.addElement(getRow(V1));
	           JJ.Snums[i]=2;
		 }
          JJ.RowCount=JJ.FRows.size();
	  JJ.initHeader(2);
	  JJ.setHeader(Util.get_msg(titles[Rnum]),0);
             W1=Util.get_msg(3)+": ";
             if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,4,0))
	        W1=W1+Util.get_col(Dbase.Find_msg,1);
	     else W1="";
             JJ.setHeader(W1,1);
	    if( JJ.RowCount>0) JJ.drawList();
        }
    /**
     * Eight columns for report 20: two from colvals and six of width 15, headed with message 132
     * and a number from 1 to 6.
     */
    private void prepColHeads()
	{ int rcols,i;
	     rcols=8;	
	     JJ.Grid=new int[rcols];
	     JJ.Msgs=new int[rcols];
	     JJ.ColNums=new int[rcols];
	     JJ.HcolNames=new String[rcols];
	     for( i=0; i<2; i++)
	      { JJ.Grid[i]=colvals[Rnum][i][0];
		JJ.Msgs[i]=colvals[Rnum][i][1];
		JJ.ColNums[i]=colvals[Rnum][i][2];
		JJ.HcolNames[i]=Util.get_msg(colvals[Rnum][i][1]);
		}
		while( i<rcols)
		 { JJ.Grid[i]=15;
		    JJ.Msgs[i]=0;
		    JJ.ColNums[i]=0;
		    String code=Util.get_msg(132)+" "+Integer.toString(i-1);
		    JJ.HcolNames[i++]=code;
		  }
              if( Mode>0)
		 { JJ.Grid=Util.rev_int_arr(JJ.Grid);
                   JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		  }
	      start();
              CodeDate.exitScreen(0);
	   }

 /**
  * Net quantity of one stock over TRrows as text, using the same filters and line formula as
  * calcTot; a stock mode above 1 gives "0.0".
  */
 private String calcAmount( int row, int type)
 {  double totq=0,q,disc,trate;
	     Vector V=(Vector) STKrows.elementAt(row);
	 String S=(String) V.elementAt(2);
	 int stkm=Util.Str2Int(S), type2;
	     if( stkm>1) return "0.0";
	 String code=(String) V.elementAt(0);
	 String desc=(String) V.elementAt(1);
	 int cnt=0;
	  for( int i=0; i<TRrows.size(); i++)
	     {  V=(Vector) TRrows.elementAt(i);
		  if( !((String) V.elementAt(3)).trim().equals(code)) continue;
                String vchcode=(String) V.elementAt(0);
		S=(String) V.elementAt(1);
	        type2=Util.Str2Int(S);
		S=(String) V.elementAt(16);
		if( type2==51 || type2==52)
		  { if( !CodeDate.byStore || !S.trim().equals(CodeDate.storeCode)) continue; }
                else if( CodeDate.byStore && !S.trim().equals(CodeDate.storeCode)) continue;
		  S=(String) ((Vector) V).elementAt(25);
		  if( !CodeDate.modelCode.equals("") && !CodeDate.modelCode.equals(S)) continue;
	           S=(String) V.elementAt(26);
	           if(  !CodeDate.colorCode.equals("") && !CodeDate.colorCode.equals(S)) continue;
		   int crow=getVoucher(vchcode,type2);
		   if( crow<0) continue;
		  Vector VCH=(Vector) VCHrows.elementAt(crow);
		   S=(String) V.elementAt(15);
		   int tline=Util.Str2Int(S);
		   if( tline>0 && tline<=30) continue;
                   q=getDouble((String) V.elementAt(6),true);
		   disc=getDouble((String) V.elementAt(24),true);
		   q+=-(disc*q/100)+getDouble((String) V.elementAt(13),true);
		   S=(String) V.elementAt(22);
		    trate=Util.getDouble(S,Util.MaxDecimals);
		   if( trate>0.00001) q=q*trate;
		   if( type2%2==0) totq+=q; else totq-=q;
		   cnt++;
		}
        return Util.ConvDouble(totq,Util.Decimals);
       }
    /**
     * Report 21: vouchers of types 13, 24, 32 and 42 that have column 11 set but no linked line.
     * Each one is listed and queued in errRows; the next button is relabelled and runs postTrans
     * on all of them.
     */
    public void RepInvFromDel()
{ Vector V,W;
    if( !getAllSTrans(true, false)) return;
	  JJ.Rows=new Vector(); JJ.FRows=new Vector();
	  errRows=new Vector();
	  JJ.Snums=new int[1];
          JJ.Jcolors=new int[1]; JJ.multiList=true;
	  int RowCount=0; String vchcode,S,delNo;
	  for( int v=0; v<VCHrows.size() && running; v++)
	   { V=(Vector) VCHrows.elementAt(v);
	      vchcode=(String) V.elementAt(0);
	     int type=Util.Str2Int((String) V.elementAt(1));
	     if( type!=13 && type!=24 && type!=32 && type!=42) continue;
	     delNo=(String) V.elementAt(11);
	     // Vouchers with column 11 at 0 are left out, as are those for which getInvNum already
	     // finds a line.
	     if( Util.Str2Int(delNo)==0) continue;
	     String invno=getInvNum(vchcode,type);
	     if( !invno.equals("")) continue;
	     W=new Vector(); W.addElement(vchcode);
	     W.addElement((String) V.elementAt(1));
	     errRows.addElement(W);
	     W=new Vector();
	     for( int k1=0; k1<JJ.Grid.length; k1++)
	      { int k;  if( Mode>0) k=JJ.Grid.length-k1-1; else k=k1;
                     S=(String) V.elementAt(JJ.ColNums[k]);
		     // In this layout special 91 marks the type column, shown as the type's message,
		     // unlike the row number it gives elsewhere.
		     if( colvals[Rnum][k][3]==6) S=Util.getSavedDate(S);
		    else if( colvals[Rnum][k][3]==91) 
                              { int Ms=Util.Str2Int(S); S=MM.getTypeMsg(Ms);
                               }
	             W.addElement(S);
		 }
	    addtoSnumsArr(RowCount,MM.getTypeScr(type));
	    addtoColsArr(RowCount,0);
            JJ.FRows.addElement(W);
            JJ.Rows.addElement(W);
	    RowCount++;
	  }  
	if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	JJ.RowCount=RowCount;
	JJ.drawList();
        JJ.next_b.addActionListener(new ActionListener()
	   {  public void actionPerformed(ActionEvent e)
	      { postTrans();    
              }
          });
         // Only the next button stays, relabelled with message 629.
         JJ.prev_b.hide();
	JJ.next_b.setLabel(Util.get_msg(629));
  }

/**
 * For each queued voucher, calls UpdateRec on table 4 with the code paired with column 0 and "0"
 * paired with column 11, under the wait frame, and then closes the list.
 */
private void postTrans()
{  Vector V;  String S;
    Util.wait_frame(true);
    String FC[]=new String[2];  int MT[]=new int[2];
    for( int i=0; i<errRows.size(); i++)
       {  V=(Vector) errRows.elementAt(i);
	  S=(String) V.elementAt(0);
	  int type=Util.Str2Int((String) V.elementAt(1));
	   FC[0]=S; MT[0]=0; FC[1]="0"; MT[1]=11;
	  Dbase.UpdateRec(4,FC,MT,type,0); 
	}
 Util.wait_frame(false);
 JJ.close_jframe();
}
  /**
   * Report 23: rows whose column 2 is not 1, filtered by class, with no quantity test; the class
   * name comes from table 5 here instead of table 4.
   */
  public void ServiceList()
	{  JJ.Scol=1;
        String FC[],W; int MT[],FT[],cols=2;
        if( CodeDate.byClass==true) cols++;
         FC=new String[cols]; MT=new int[cols]; FT=new int[cols];
	 FC[0]=CodeDate.FCode; MT[0]=0; FT[0]=3;
	 FC[1]=CodeDate.TCode; MT[1]=0; FT[1]=4;
	if( CodeDate.byClass==true) 
	 { FC[2]=CodeDate.classCode; MT[2]=3; FT[2]=0;  }
        if( !(getAllUnits(0) && getMulti() && Dbase.FindMulti(2,FT,FC,MT,true,false,0))) 
            { Util.showError(Util.get_umsg(119)); return;  }
	  Vector Vs=(Vector) Dbase.SRows.clone(), V;
	  Dbase.SRows=null;
	  JJ.Rows=new Vector();
          JJ.FRows=new Vector(); 
	  JJ.Snums=new int[1];
	  int RowCount=0;
           for(int i=0; i<Vs.size() && running; i++)
	      {  V=(Vector) Vs.elementAt(i);
                 if( Util.Str2Int((String) V.elementAt(2))==1) continue;
		if( CodeDate.byClass && !((String) V.elementAt(3)).trim().equals(CodeDate.classCode)) continue;
                  Vector VV=new Vector(); String S;
                  for( int k1=0; k1<colvals[Rnum].length; k1++)
		  {  int k;  if( Mode>0) k=JJ.Grid.length-k1-1; else k=k1;
			  S=(String) V.elementAt(JJ.ColNums[k]);
			   if( colvals[Rnum][k][3]==91) S=Integer.toString(RowCount+1);
			    else if( colvals[Rnum][k][3]==99) S=getMultiName(S,4);
                              else if( colvals[Rnum][k][3]==100) S=getUnitName(S,0);
			  VV.addElement(S);
                    }
		   JJ.FRows.addElement(VV);
                 JJ.Rows.addElement(VV);
		  addtoSnumsArr(RowCount,3);
 		RowCount++;
	      } 
          if( RowCount==0) 
	     { Util.showError(Util.get_umsg(119)); return; }
	JJ.RowCount=RowCount;
          JJ.initHeader(2);
	JJ.setHeader(Util.get_msg(titles[Rnum]),0);
             W=Util.get_msg(3)+": ";
             if( CodeDate.byClass && Dbase.FindRec(0,CodeDate.classCode,5,0))
	        W=W+Util.get_col(Dbase.Find_msg,1);
	     else W="";
             JJ.setHeader(W,1);
	    if( JJ.RowCount>0) JJ.drawList();
	    JJ.choice_f.select(2);
	}
	
  /**
   * The key and enter callbacks do nothing and return true.
   */
  public boolean handleEnter(int row, int col, String issue) {  return true; }
  public boolean handleAltKey(int row, int col, char ch) { return true; }
  public boolean handleKey(int row,int col) { return true; }
  public boolean handleFKey(int row, int col,int fn) {  return true; }
  public void gotoField(int row, int col) { }
  public void handleRightClick( int row, int col, MouseEvent e) {
	  MM.sortFkeys(123);
    }
   public Color getFNColor() { return Color.black; }
   public Color getBKColor() { return Color.white; }	
}

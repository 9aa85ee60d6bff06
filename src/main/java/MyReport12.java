/*
 * Runs a balance report screen: the user enters a code range and options, and a worker thread
 * builds one row per record into the list JJ, adds a totals row and draws it. OkButton reads the
 * fields and sets up JJ's columns from colvals, or from prepareCurrs when Oper is 2, then hides
 * the screen and calls start. run adds a tray icon, lets endScreen dispatch to GrBalances (Oper
 * 0), SubscrBalances (Oper 1) or AllSubscrBalances (Oper 2), then calls stop. Each report first
 * loads transactions, vouchers and rates into the shared row vectors. The calc methods then scan
 * those vectors and fill Amounts, which the report adds into Totals. MTval and MTmax track
 * progress for the tray menu.
 */
import java.util.Vector;

public class MyReport12 extends Screen implements Runnable, MyDefs{
	Thread thread;
	/*---------- Definitions ------------------*/
	int Oper = 0;
	/**
	 * Indexes into Contents. Field n is described by sdef row n+1, because sdef row 0 holds screen
	 * parameters. Each code, date and value field has its partner at index+1; for example, field 5
	 * is the upper date and field 11 the upper value.
	 */
	int fcodeFld = 0;
	int tcodeFld = 2;
	int fdateFld = 4;	
	int currFld = 6;
	int costcFld = 8;	
	int fvalueFld = 10;
	int alphaFld = 12;
	int showzFld = 13;
	/**
	 * Indexed by Oper; the message at that index is used for the screen title, the list title and
	 * the header.
	 */
	int titles[]={114,762,762,0,0};
	/**
	 * Row 0 supplies screen parameters, and column 1 becomes Tsize. Every other row describes one
	 * field. Column 3 set to 32 is the mark that initFields2 tests to skip a default, and column
	 * 13 is passed through MM.checkSdef before each Field is built.
	 */
	int sdef[][]= { {39,16,0,150,150,177,177,177},  //param
			  /*1*/   { 10,  1, 6,  10, 159   ,1,0,1,0,0,0,0,0,7},
		                { 18,  1, 20, 12,  0 ,1,1,0,0,0,0,0,0,0},
			  /*3*/   { 10,  2, 6,  10, 160   ,1,0,1,0,0,0,0,0,7},
    			        { 18,  2,20,  12, 0, 1,1,0,0,0,0,0,0,0} ,
			  /*5*/   { 10,  3, 10, 6,  157 ,0,0,0,0,0,0,0,0,5},
    			        { 25,  3, 10, 6,  158 ,0,0,0,0,0,0,0,0,1},
			  /*7*/   { 10,  4, 3,  9,  8    ,0,0,1,0,0,0,0,0,9},
    			        { 35,  4, 3, 20,  161 ,0,0,1,0,0,0,0,0,0},
			  /*9*/   { 10,  5, 5, 9,   298,0,0,0,0,0,0,0,0,1009},
    			        { 17,  5,13, 12, 0,  0,1,0,0,0,0,0,0,0},
			  /*11*/  { 10,  6, 11, 4,  686 ,0,0,0,0,0,0,0,0,0},
    			        { 30,  6, 11, 4,  687 ,0,0,0,0,0,0,0,0,0},
			  /*13*/  { 15, 7, 3,   20, 515,0,0,0,0,0,0,0,0,0},
			  /*14*/  { 15, 8, 3, 20,  453,0,0,0,0,0,0,0,0,0},
			};
	/**
	 * One column set per Oper. The first three numbers of each entry are copied into JJ.Grid,
	 * JJ.Msgs and JJ.ColNums, and the entry count must equal the number of cells that report adds
	 * per row.
	 */
	int colvals[][][]={
		{ {8,1,0,2},{25,12,0,0},{12,425,0,0},{11,171,0,4},{11,615,0,4},
		        {11,616,0,4},{11,617,0,4},{11,763,0,4}
		},
		{ {8,623,0,0},{8,613,0,0},{35,460,0,0},{11,151,0,0},
			  {11,152,0,0},{11,171,0,0}
	   },
	   { {8,623,0,0},{8,613,0,0},{35,460,0,0},{11,171,0,0}
    }
	};
	JList JJ =null;
	String  FCode,TCode,FDate,TDate,costCode="";
	String RCurr;
	String Currs[]; 
	String LastTrDt="";
	double Credit,Debit,Balance,Fvalue,Tvalue;
	/**
	 * Per-record and running sums. They have four slots for Oper 0 and 1, and CurrCnt slots for
	 * Oper 2, as sized in prepareCurrs.
	 */
	double Amounts[],Totals[];
	boolean AllCurr=true;
	boolean byCostC=false, ByAlpha=false,showZero=false;
	int AccType=0;
	/**
	 * Set in prepareCurrs to the number of currency rows plus one, because slot 0 of Amounts holds
	 * the converted total.
	 */
	int CurrCnt=0;
	/**
	 * Each vector is a clone of Dbase.SRows taken right after a query, so a later query cannot
	 * overwrite it.
	 */
	Vector  TRrows, AccRows, CustRows, multiRows,VCHrows,rateRows;
    java.awt.SystemTray sysTray;
    java.awt.TrayIcon trayIcon;

	/**
	 * An oper of 100 or more selects an account type and forces the Oper 0 report; for example,
	 * 102 gives AccType 2 and Oper 0. The sdef edits must precede initFields, which builds Fields
	 * from sdef.
	 */
	public MyReport12(MyMenu M,int oper)  {
	   super(M);
	   if (oper>=100){
		AccType=oper-100;
		oper=0;
	   }
	   Oper=oper;
	   // Rows 1 and 3 (the two code fields) start with column 13 at 7. AccType 2 or 3 rewrites
	   // them, so checkJListEn's account filter is not applied to those types.
	   if (AccType==2 ){
		   sdef[fcodeFld+1][13]=5;
		   sdef[tcodeFld+1][13]=5;
	   }else if (AccType==3 ){
		   sdef[fcodeFld+1][13]=6;
		   sdef[tcodeFld+1][13]=6;
	   }
	   HHtype=1;
	   Tsize=sdef[0][1];
	   FNcolor=Util.MyProj.Fcolor1;
	   BKcolor=Util.MyProj.Bcolor2;
	   initScreen(Util);
	   initFields();
	   showScreen(0);   
 	   setTitle(Util.get_msg(titles[oper]));
 	   RCurr=Util.MyProj.BaseCurr;
 	   initFields2();
 	   Balance=Debit=Credit=Tvalue=Fvalue=0;
	}
        /**
         * Progress counters read by showProgress. The report sets MTmax to its row count and MTval
         * to the current index.
         */
        int MTmax=0,MTval=0;
        public void reportTray() {
    	   java.awt.Image image = null;
 	   String tip=Util.get_msg(titles[Oper]);
 	   int size=16;
    	   image=Util.geturlimage("b_report.jpg",new java.awt.Frame());    	
    	   if (image!=null)
    		   image=image.getScaledInstance(size, size, java.awt.Image.SCALE_DEFAULT);
    	   // Without tray support, trayIcon stays null and the method returns; stop tests sysTray,
    	   // so it skips removal in that case.
    	   if (!java.awt.SystemTray.isSupported()) return;
    	   sysTray = java.awt.SystemTray.getSystemTray();
    	   java.awt.PopupMenu popup = new java.awt.PopupMenu();
            // If the image is missing, a blank 16×16 ARGB image is used, which starts fully
            // transparent.
            if (image!=null)
               trayIcon = new java.awt.TrayIcon(image, tip, popup);
            else
                trayIcon = new java.awt.TrayIcon(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB), tip, popup);

            java.awt.MenuItem defaultItem = new java.awt.MenuItem("Show Progress");
            defaultItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    showProgress();
                }
            });
            popup.add(defaultItem);
	    java.awt.MenuItem itemExit = new java.awt.MenuItem("Exit  Report");
            // Exit interrupts the worker thread, and each report loop checks for the interrupt
            // before each record and returns before drawing.
            itemExit.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                     endReport();
                }
            });
            popup.add(itemExit);
            // A failure to add the icon is only logged; the report still runs without a progress
            // menu.
            try {
                	sysTray.add(trayIcon);
             } catch (java.awt.AWTException e) {
                     System.err.println("Can't add to tray");
             }
         }
         public void showProgress(){
    	   // Percentage of records processed; for example, MTval 30 of MTmax 120 shows 25.
    	   double pro = (double)MTval*100.0/(double)MTmax;
    	   String PST = Util.ConvDouble(pro,0);    	   
    	   trayIcon.displayMessage("", "<<< "+PST+"% >>>", 
                java.awt.TrayIcon.MessageType.INFO);	    
         }
         public void endReport(){
      	   stop();
         }
         public void start() {
          thread = new Thread(this);
          thread.start();
         }

         /**
          * Called both at the end of run and from the tray menu. The interrupt only affects the
          * report loops, which poll isInterrupted.
          */
         public void stop() {
    	   if (sysTray!=null) sysTray.remove(trayIcon);
           thread.interrupt();
           Runtime.getRuntime().gc();
         }

         public void run() {
    	   // The tray icon is added before the report work so that progress and exit are available
    	   // while endScreen runs.
    	   reportTray();
           endScreen();
    	   stop();
         }

	public void initFields() {
		// Oper 0 marks both date fields (sdef rows 5 and 6) with 32.
		if (Oper==0) {
		   sdef[fdateFld+1][3]=32;
		   sdef[fdateFld+2][3]=32;
		}
		if (Oper==1 ||Oper==2) {
		   // For Oper 1 and 2, every field from the cost field to the next-to-last one (sdef rows
		   // 9 to 14) gets 32, as do the upper code and both date fields.
		   for(int i=costcFld;i<sdef.length-1;i++) 
                      sdef[i+1][3]=32;
		   sdef[fcodeFld+1][4]=1;
		   sdef[tcodeFld+1][3]=32;
		   sdef[tcodeFld+2][3]=32;
		   sdef[fdateFld+1][3]=32;
		   sdef[fdateFld+2][3]=32;
 		}
    		int a=1;
		// Starts at 1 so sdef row 0 is skipped; the Field built from row i becomes Contents
		// element i-1.
		for(int i=a;i<sdef.length;i++) {
                    sdef[i][13]=MM.checkSdef(sdef[i][13]);
		    boolean tt=false;
		    // tt is true only when the row's column 13 is positive and the matching Dbase.Fdef
		    // entry has a positive column 4.
		    if (sdef[i][13]>0 && Dbase.Fdef[sdef[i][13]][4]>0)
		    	tt=true;
                    Field F=new Field(this,Util,i,tt,sdef);
		   Contents.addElement(F);
		}	
   	}
	public void initFields2() {	   
 	   for (int i=0;i<Fcount;i++) 
 		getField(i).clearField();
	   // Defaults the upper code to a run of 'Z' characters as long as sdef row 3 column 2 (20),
	   // unless that field is marked 32.
	   if (sdef[tcodeFld+1][3]!=32)
               setFieldText(Util.fillString('Z',sdef[tcodeFld+1][2]),tcodeFld);
	   if (sdef[currFld+1][3]!=32) {
               setFieldText(Util.MyProj.BaseCurr,currFld);
 		setFieldText("1",currFld+1);
	   }
	   // Wide default bounds that the balance filter in GrBalances compares against.
	   setFieldText("-9999999.0",fvalueFld);
	   setFieldText("9999999.0",fvalueFld+1);
   	}
	/**
	 * Runs on the worker thread. JJ is already built by OkButton or prepareCurrs before start, so
	 * the RowCount test does not see a null list.
	 */
	public void endScreen() {
	   Util.wait(this,true);
           if (Oper==0)
               GrBalances();  
	   else if (Oper==1)
               SubscrBalances();
	   else if (Oper==2)
               AllSubscrBalances();
	   Util.wait(this,false);
	   if (JJ.RowCount>0)
		JJ.CallerO=(Object)this;
           exitScreen(0);
        }
	public void OkButton(){
 	   FCode=getFieldText(fcodeFld).trim();
	   TCode=getFieldText(tcodeFld).trim();
 	   // When the upper code field cannot be edited, as after initFields marks it for Oper 1 and
 	   // 2, the range is a single code.
 	   if (getField(tcodeFld).isEditable()==false) TCode=FCode;
	   // The report does not start when Util.CodeAbove holds for FCode against TCode, or when both
	   // codes are empty.
	   if (Util.CodeAbove(FCode,TCode)) return;
           if (FCode.equals(TCode) && FCode.equals("") )
               return;
           RCurr=getFieldText(currFld);
	   // Field 7 holding "1" sets AllCurr, which lets the calc methods convert other currencies
	   // instead of skipping them.
	   if (getFieldText(currFld+1).equals("1"))
		AllCurr=true;
   	   else
		AllCurr=false;
	   FDate=Util.setSavedDate(getFieldText(fdateFld).trim());
 	   TDate=Util.setSavedDate(getFieldText(fdateFld+1).trim());
	   if (Util.CodeAbove(FDate,TDate)) return;
	   // byCostC, ByAlpha and showZero are only set to true here, never back to false.
	   String costs=getFieldText(costcFld).trim();			 	
  	   if (!costs.equals("")) {
		costCode=costs;
		byCostC=true;
	   }
	   String alf=getFieldText(alphaFld).trim();			 	
  	   if (!alf.equals("")) {
		if(alf.equals("1")) ByAlpha=true;
	   }
	   String showz=getFieldText(showzFld).trim();			 	
  	   if (!showz.equals("")) {
		if(showz.equals("1")) showZero=true;
	   }
	   // getDouble with false turns an empty field into 1, so an empty lower bound becomes 1.
	   Fvalue=getDouble(getFieldText(fvalueFld),false);
	   Tvalue=getDouble(getFieldText(fvalueFld+1),false);
 	   // Oper 2 needs one column per currency, so prepareCurrs builds JJ and starts the thread
 	   // itself.
 	   if (Oper==2) { prepareCurrs();return;}
 	   JJ=new JList(MM,this,0,0);
	   JJ.JTitle=Util.get_msg(titles[Oper]);
	   JJ.Scol=0;int g=colvals[Oper].length;
	   JJ.Grid=new int[g];JJ.Msgs=new int[g];JJ.ColNums=new int[g];
	   for(int i=0;i<g;i++) {
	       JJ.Grid[i]=colvals[Oper][i][0];
	       JJ.Msgs[i]=colvals[Oper][i][1];
	       JJ.ColNums[i]=colvals[Oper][i][2];
	   }
	   // When Mode is positive, Grid and Msgs are reversed to match getRow, which reverses every
	   // row's cells.
	   if (Mode>0) {
	 	JJ.Grid=Util.rev_int_arr(JJ.Grid);
		JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
   		} 
	   hide();
	   start();
       }


    /**
     * Qid 1000 is the JJ.Fdef set by the reports, so it handles a choice in the result list. Any
     * other Qid is a field index whose entered key is stored before focus moves on.
     */
    public boolean handleEnter(int Qid,int act,String key) {
	MyReport1 R1 =null;
	if (Qid ==1000) {
	    // In the Oper 0 report, a chosen key opens MyReport1 for that code with the same currency
	    // and cost-centre options. It uses the Util.setDateStr(3) and (4) dates, as GrBalances
	    // does.
	    if (Oper==0 && !key.equals("")) {
		R1 = new MyReport1(MM,1,key);
	 	R1.AllCurr=AllCurr;
 		R1.RCurr=RCurr;
 		R1.byCostC=byCostC;
 		R1.costCode=costCode;
	   	R1.CodeDate.FDate=Util.setSavedDate(Util.setDateStr(3));
	   	R1.CodeDate.TDate=Util.setSavedDate(Util.setDateStr(4));
		R1.makeStat(key);  
 	    }
	    return true;
	}
	if (Qid ==1001)   return true;
	// For Oper 1 and 2, an empty from-code opens the code list instead of moving on, and false is
	// returned.
	if (key.equals("") && Qid==fcodeFld && (Oper==1 ||Oper==2) ) {
               codeList(Qid,act);
               return false;
 	}
	setFieldText(key,Qid,act);
        int a=Qid+1;
        int i=a;
        // Finds the next editable field after Qid. If none exists, i ends at Fcount and that index
        // is passed to selectField.
        for(;i<Fcount;i++) {
                CurrF=(Field)Contents.elementAt(i);
                if (CurrF.isEditable()) break;
        }
        selectField(i);
	// The cost field always loads its data; a code field loads only when Dbase.FindRec finds the
	// key in table 1.
	if (Qid==costcFld)
  	  loadFieldData(Qid,false);
 	else if ((Qid==fcodeFld || Qid==tcodeFld) && Dbase.FindRec(1,key,0,0))
               loadFieldData(Qid,false);
	return true;
    }

    public void checkJListSt(int index,int primer) {
          if(index==fcodeFld || index==tcodeFld)
                          AllTypes=true;
    }
    public void checkJListEn(int index,int primer) {
          CurrF=(Field)Contents.elementAt(index);
          // Applies MM.filterAccounts only to fields whose sdef row still has column 13 equal to
          // 7.
          if (sdef[index+1][13]==7)
              MM.filterAccounts(CurrF.Fdef);
     }
    /**
     * Copies a row, reversed when Mode is positive; for example, [a,b,c] becomes [c,b,a].
     */
    private Vector getRow(Vector u){
       Vector R=new Vector();
       for (int i=0;i<u.size();i++) {
	     int b;
	     if (Mode>0) b=u.size()-i-1;
	     else		b=i;
             R.addElement(u.elementAt(b));
       }        
       return R;
    }
    /**
     * Stores num at idx, growing the array when idx is past its end. The new value is written just
     * after the old contents, which is slot idx because callers always pass consecutive indices.
     * For example, a length of 1 and idx 1 give [old, num].
     */
    private void addtoSnumsArr(int idx,int num){
	if (idx<JJ.Snums.length) { JJ.Snums[idx]=num; return; }
	int temparr[]=new int[idx+1];int k=0;
	for (k=0;k<JJ.Snums.length;k++) temparr[k]=JJ.Snums[k];
	 temparr[k]=num;
	 JJ.Snums=new int[idx+1];
	 for (k=0;k<JJ.Snums.length;k++) JJ.Snums[k]=temparr[k];
    }
    private void addtoColsArr(int idx,int num){
	if (idx<JJ.Jcolors.length)  { JJ.Jcolors[idx]=num; return; }
	int temparr[]=new int[idx+1];int k=0;
	for (k=0;k<JJ.Jcolors.length;k++) temparr[k]=JJ.Jcolors[k];
	 temparr[k]=num;
	 JJ.Jcolors=new int[idx+1];
	 for (k=0;k<JJ.Jcolors.length;k++) JJ.Jcolors[k]=temparr[k];
    }
    /**
     * Queries table 1 with conditions 3 and 4 on field 0, using FCode and TCode. It returns false
     * if the query fails or yields no rows.
     */
    private boolean getAccounts() {
           String Cdata[]=new String[2]; 
           int []Cfield=new int[2]; 
           int []Cond=new int[2];
           Cdata[0]=FCode;Cfield[0]=0;Cond[0]=3;
           Cdata[1]=TCode;Cfield[1]=0;Cond[1]=4;
           if (!Dbase.FindMulti(1,Cond,Cdata,Cfield,true,false,-1)) 
         	return false;
  	   AccRows=(Vector)Dbase.SRows.clone();
	   Dbase.SRows=null;
	   if (AccRows.size()<1) 
	      return false;
           return true;
    
    }
    /**
     * Linear search over AccRows comparing trimmed column 0; returns -1 when the code is absent.
     */
    private int getAccount(String code) {
           for (int i=0;i<AccRows.size();i++) {
 		Vector r= (Vector)AccRows.elementAt(i);
		String accId=((String)r.elementAt(0)).trim();
 	        if (accId.equals(code)) return i;
 	   }
	   return -1;     
    }
    /**
     * Transactions for the code range, ordered by field 4, then 3, then 10. calcBal depends on the
     * field-4 order to find each code's rows as one contiguous block.
     */
    private boolean getAllTrans(boolean ss) {
           String Cdata[]; 
           int []Cfield; 
           int []Cond;
	   int icr=0;
	   // With ss true, only the two code conditions are used. Every caller here passes true, so
	   // FDate and TDate do not limit this query.
	   if (ss)
	        icr=2;
	   else
	    	icr=4;
           Cdata=new String[icr]; 
           Cfield=new int[icr]; 
           Cond=new int[icr];
	   int jj=0;
           Cdata[jj]=FCode;Cfield[jj]=4;Cond[jj]=3;jj++;
           Cdata[jj]=TCode;Cfield[jj]=4;Cond[jj]=4;jj++;
	   if (!ss) {
              Cdata[jj]=FDate;Cfield[jj]=3;Cond[jj]=3;jj++;
              Cdata[jj]=TDate;Cfield[jj]=3;Cond[jj]=4;jj++;
           }
 	   int []OrCr=new int[3];
	   OrCr[0]=4;OrCr[1]=3;OrCr[2]=10;
           if (!Dbase.FindMulti(12,Cond,Cdata,Cfield,true,OrCr)) 
         	return false;
  	   TRrows=(Vector)Dbase.SRows.clone();
	   Dbase.SRows=null;
           return true;
    
    }
    /**
     * Loads vouchers from table 4 ordered by fields 4 and 23, with condition 4 on field 1 against
     * "30". When ss is false, date conditions on field 4 are added first.
     */
    private boolean getVouchers(boolean ss) {
           String Cdata[]; 
           int []Cfield; 
           int []Cond;
	   int icr=1;
	   if (!ss)
	        icr+=2;
           Cdata=new String[icr]; 
           Cfield=new int[icr]; 
           Cond=new int[icr];
	   int ii=0, jj=0;
           if (!ss) {
              Cdata[jj]=FDate;Cond[jj]=3;Cfield[jj++]=4;
              Cdata[jj]=TDate;Cond[jj]=4;Cfield[jj++]=4;
           }
           Cdata[jj]=Integer.toString(30);Cond[jj]=4;Cfield[jj]=1;jj++;
 	   int []OrCr=new int[2];
	   OrCr[ii++]=4;OrCr[ii++]=23;
           if (!Dbase.FindMulti(4,Cond,Cdata,Cfield,true,OrCr)) 
         	return false;
  	   VCHrows=(Vector)Dbase.SRows.clone();
	   Dbase.SRows=null;
           return true;
    
    }
    /**
     * Finds the voucher for a transaction by number (column 1) and trimmed column 0. Each call
     * scans all of VCHrows.
     */
    private int getVoucher(String cont, int vouchno) {
           for (int i=0;i<VCHrows.size();i++) {
 		Vector r= (Vector)VCHrows.elementAt(i);
		int vch=Util.Str2Int((String)r.elementAt(1));
		String cn=((String)r.elementAt(0));
 	        if (vch==vouchno && cn.trim().equals(cont)) return i;
 	   }
	   return -1;     
    }
    private boolean getMulti() {
        if (!Dbase.FindRec(0,"",0,0))
            return false;
        multiRows=(Vector)Dbase.SRows.clone();
	// Unlike the other loaders, this leaves an empty vector in Dbase.SRows instead of null.
	Dbase.SRows=new Vector();
        return true;
    }
    /**
     * Returns trimmed column 1 of the first multiRows row whose trimmed column 0 equals oper and
     * whose column 2 equals type, or "" if none.
     */
    public String getMultiName(String oper,int  type) {
        for (int i=0;i<multiRows.size();i++)
        {
        	Vector R = (Vector)multiRows.elementAt(i);
		int ty=Util.Str2Int((String)R.elementAt(2));
        	if (((String)R.elementAt(0)).trim().equals(oper.trim()) && ty==type) {
        		return ((String)R.elementAt(1)).trim();
        	}
        }
        return "";
    }    
    /**
     * A null or blank string gives 0 when ty is true (amounts) and 1 when false (rates and
     * bounds), so a missing rate leaves a value unchanged. Non-numeric text makes
     * Double.parseDouble throw NumberFormatException.
     */
    private  double  getDouble(String st,boolean ty) {
	double dd=0;
 	if (st!=null && !st.trim().equals("")) {
	   dd=Double.parseDouble(st);
	}else if (ty)  dd=0;
	else  dd=1;
 	return dd;
    }
    /**
     * If the query fails, rateRows keeps its earlier value, and getRate then returns "1.0" while
     * it is null.
     */
    public void getRates() {
        if(!Dbase.FindRec(11,"",0,0,0,1)) {
            return ;
        }
	rateRows=(Vector)Dbase.SRows.clone();
	Dbase.SRows=null;
    }
    /**
     * Walks the rate rows for curr, keeping the latest rate seen. It returns at the first such row
     * where Util.CodeAbove(row date, date) holds. For example, with rates r1, r2, r3 and the test
     * first true on the third row, it gives r2; if the test holds on the first row, it gives
     * "1.0".
     */
    public String getRate(String curr, String date) {	  
 	  String rate="1.0";
 	  if (rateRows==null) return rate;
           for (int i=0;i<rateRows.size();i++) {
 		Vector r= (Vector)rateRows.elementAt(i);
		String cn=((String)r.elementAt(0));
		String dd=((String)r.elementAt(1));
 	        if (cn.trim().equals(curr)) {
 	        	if (Util.CodeAbove(dd,date)) return rate;
 	        	rate=((String)r.elementAt(2));	
 	        }
 	   }
	   return rate;   
    }
    private boolean getCusts() {
           String Cdata[]; 
           int []Cfield; 
           int []Cond;
	   int jj=2;
	   // A positive AccType adds a third condition (0 on field 2) matching the type number as
	   // text.
	   if (AccType>0) jj++;
           Cdata=new String[jj]; 
           Cfield=new int[jj]; 
           Cond=new int[jj];
	   jj=0;
           Cdata[jj]=FCode;Cfield[jj++]=0;
           Cdata[jj]=TCode;Cfield[jj++]=0;
           Cond[0]=3;Cond[1]=4;
	   if (AccType>0) {
              Cdata[jj]=Integer.toString(AccType);
              Cfield[jj]=2;Cond[jj++]=0;
	   }
	   // ByAlpha passes 1 instead of 0 as the last query argument.
	   int kk=0;if (ByAlpha) kk=1;
           if (!Dbase.FindMulti(3,Cond,Cdata,Cfield,true,false,kk)) 
         	return false;
  	   CustRows=(Vector)Dbase.SRows.clone();
	   Dbase.SRows=null;
	   if (CustRows.size()<1) 
	      return false;
           return true;
    
    }
    /**
     * Builds one row per customer in the code range. The four loaders run in order and stop at the
     * first that returns false; in that case nothing is shown.
     */
    public void GrBalances() {
	   FDate=Util.setSavedDate(Util.setDateStr(3));
	   TDate=Util.setSavedDate(Util.setDateStr(4));
           if ( getCusts() && getAllTrans(true) && getMulti() && getVouchers(true)) {
   	   getRates();
   	   JJ.Fdef=1000;
	   JJ.HH= this;
	   JJ.Scol=0;
	   JJ.Rows=new Vector();
	   JJ.FRows=new Vector();
	   // One Snums slot per customer plus one for the totals row. Jcolors grows through
	   // addtoColsArr.
	   JJ.Snums=new int[CustRows.size()+1];
	   JJ.Jcolors=new int[1];
	   JJ.Ch_w=16;
	   Amounts=new double[4];
	   Totals=new double[4];
	   for (int k=0;k<4;k++) Amounts[k]=Totals[k]=0; 
	   MTmax=CustRows.size();
	   int i=0;
	   for (int kk=0;kk<CustRows.size();kk++) {
	           // Checked before each record so that the tray Exit stops the loop. Returning here
	           // leaves the list undrawn.
	           if (Thread.currentThread().isInterrupted()) return;
	           Vector acc=(Vector)CustRows.elementAt(kk);
		     String pos= (String)acc.elementAt(2);
		      int ipo=Util.Str2Int(pos);
  		    String a1=((String)acc.elementAt(0)).trim();
		    MTval=kk;
  		    // calcBal adds into Amounts and sets LastTrDt, so both are reset for each customer.
  		    for (int k=0;k<4;k++) Amounts[k]=0; 
  		    LastTrDt="";
  		    String val=calcBal(a1);
  		    double bal=getDouble(val,true);
		    double bal1=bal;
		    // The negated balance is used for the range and zero tests. For example, a calcBal
		    // result of "-250.00" gives bal 250, which is skipped when Tvalue is 100.
		    bal=bal*-1;
		    if (bal<Fvalue || bal>Tvalue) continue;
		    if (!showZero) 
	    		if (Util.zeroDouble(bal)) continue; 
  
		    // Totals include only rows that pass the filters.
		    for (int k=0;k<4;k++) Totals[k]+=Amounts[k]; 
	    	    Vector row=new Vector();
	     	    row.addElement(a1);
       		    row.addElement((String)acc.elementAt(1));
		    String bdate="";
		    bdate=LastTrDt.trim();
		    if (!bdate.equals(""))  bdate=Util.getSavedDate(bdate);
		    row.addElement(bdate);
		    String st2=val;
		    // A zero balance is formatted without the CRsign factor; any other balance is
		    // multiplied by it.
		    if (Util.zeroDouble(bal1))
		    	st2=Util.ConvDouble(bal1,Util.Decimals);
	    	    else st2=Util.ConvDouble(bal1*Util.MyProj.CRsign,Util.Decimals);
		    row.addElement(st2);
		    // Colour 1 marks a positive raw balance and 0 anything else. The totals row gets 2.
		    if (bal1>0)
		     	addtoColsArr(i,1);
	    	    else
			addtoColsArr(i,0);
		    Balance=Balance+bal1;
		    // Slots 1 to 3 fill the columns after the balance, and slot 0 goes last, matching the
		    // eight entries of colvals[0].
		    for (int k=1;k<4;k++) {
		       st2=Util.ConvDouble(Amounts[k]*Util.MyProj.CRsign,Util.Decimals);
		    row.addElement(st2);
		    }
		    st2=Util.ConvDouble(Amounts[0]*Util.MyProj.CRsign,Util.Decimals);
		       row.addElement(st2);
		    JJ.FRows.addElement(getRow(row));
		    JJ.Rows.addElement(getRow(row));    
		    JJ.Snums[i]=0;
  		    i++;
	     
    	   }	
	   // With no rows kept, an error is shown and no totals row or header is built.
	   if (i==0) {
	      Util.showError(Util.get_umsg(119));
	      return ;	   
	    }
	   BalshowTotal();
	    
	   // The totals row takes index i, so RowCount counts it.
	   addtoColsArr(i,2);
	   i++;
	   JJ.RowCount=i;
	   JJ.initHeader(2);
	 
	   // When a cost centre is set, its name from a table 9 lookup is appended to the first
	   // header.
	   String sd= Util.get_msg(114);
	   sd+="/"+Util.get_msg(33);
		if (byCostC) {
			if (Dbase.FindRec(0,costCode,9,0)) {
			   sd+="/"+Util.get_col(Dbase.Find_msg,1);
 			}
  		}
 	   JJ.setHeader(sd,0);
  	   // The second header names RCurr when table 10 has it, and is empty otherwise.
  	   if(Dbase.FindRec(10,RCurr,0,0)) {
	      sd=Util.get_msg(8)+" : ";
  	      sd+=Util.get_col(Dbase.Find_msg,1);
  	      JJ.setHeader(sd,1);
  	    }
	    else JJ.setHeader("",1);
  	    JJ.drawList();
  
     	    }
    
     }
    /**
     * Returns the signed, converted sum of one code's transactions, formatted to Util.Decimals,
     * and adds the same values into Amounts by the slot in column 12.
     */
    private String calcBal(String code) {
           double sum=0;
	   boolean found=false;
	   String comp="";
	   for (int i=0;i<TRrows.size();i++) {
 		Vector r= (Vector)TRrows.elementAt(i);
		String codetr=((String)r.elementAt(4));
		// Rows are sorted by code, so once a match has been seen, the first non-matching row ends
		// the scan.
		if (codetr.equals(code)) {found =true; 
			comp=((String)r.elementAt(9));
			if (byCostC) {
		   	      if (!comp.trim().equals(costCode)) continue;
		        }
			// Set before the voucher and currency checks, so it holds the date of the last
			// matching row that passed the cost-centre filter.
			LastTrDt=((String)r.elementAt(3));
			int vouchnum=Util.Str2Int(((String)r.elementAt(1)));
			String cont=((String)r.elementAt(0));
 			int ty=Util.Str2Int(((String)r.elementAt(7)));
			// A positive type in column 7 adds to the sum, and any other type subtracts.
			boolean db=true;if (ty>0) db=true; else db=false;
			double value=getDouble(((String)r.elementAt(5)),true);
			int ekth=getVoucher(cont,vouchnum);
			// Transactions without a voucher in VCHrows are left out of the sum.
			if (ekth<0) continue;
 			Vector ekt=(Vector)VCHrows.elementAt(ekth);
			String curr=((String)ekt.elementAt(5));
			String rate=((String)ekt.elementAt(6));
  
			if (!curr.equals(RCurr) && !AllCurr) continue;
			// A foreign amount is multiplied by the voucher's rate. If RCurr is not the base
			// currency, the result is then divided by RCurr's rate for the transaction date. For
			// example, 100 at voucher rate 3.0 is 300, and at a report rate of 1.5 it becomes 200.
			if (!curr.equals(RCurr)) {
	     		   double rrate=getDouble(rate,false);
			   value=value*rrate;
 			   if (!RCurr.equals(Util.MyProj.BaseCurr)) {
			   	String datet=((String)r.elementAt(3));
	 			   rate=getRate(RCurr,datet);
	        		   rrate=getDouble(rate,false);
			   	value=value/rrate;
			    }
			}
	 		// Column 12 must be 0 to 3, because Amounts has four slots in this report.
	 		int kk=Util.Str2Int((String)r.elementAt(12));
 			if (db) {
			   sum+=value;Amounts[kk]+=value;
			} else  {
			   sum-=value;Amounts[kk]-=value;
			}
 	   	
		  }else {
			if (!found) continue;
			break;
		  }
	   }
	   String st=Util.ConvDouble(sum,Util.Decimals);
	   return st;
  }
    /**
     * Same cell order as the detail rows, with the label in the name column and Balance in the
     * balance column.
     */
    private void BalshowTotal() {
	    Vector row=new Vector();
	    row.addElement("");
 	    row.addElement(Util.get_msg(69));
 	    row.addElement("");
	    String st=Util.ConvDouble(Balance*Util.MyProj.CRsign,Util.Decimals);
	    row.addElement(st);
            st=Util.ConvDouble(Totals[1]*Util.MyProj.CRsign,Util.Decimals);
	    row.addElement(st);
	    st=Util.ConvDouble(Totals[2]*Util.MyProj.CRsign,Util.Decimals);
	    row.addElement(st);
	    st=Util.ConvDouble(Totals[3]*Util.MyProj.CRsign,Util.Decimals);
	    row.addElement(st);
	    st=Util.ConvDouble(Totals[0]*Util.MyProj.CRsign,Util.Decimals);
	    row.addElement(st);
	    JJ.FRows.addElement(getRow(row));
	    JJ.Rows.addElement(getRow(row));    
	}
 
   /**
    * Builds rows for the records FindRec(33, FCode, …) returns, then one cost-centre row per table
    * 9 entry, or a single unfiltered row when table 9 yields nothing, followed by totals.
    */
   public void SubscrBalances() {
	   FDate=Util.setSavedDate(Util.setDateStr(3));
	   TDate=Util.setSavedDate(Util.setDateStr(4));
           if ( getAllTrans(true) && getMulti() && getVouchers(true)) {
   	   getRates();
   	   JJ.Fdef=1000;
	   JJ.HH= this;
	   JJ.Scol=0;
	   JJ.Rows=new Vector();
	   JJ.FRows=new Vector();
	   JJ.Snums=new int[1];
	   JJ.Jcolors=new int[1];
	   JJ.Ch_w=16;
	   Amounts=new double[4];
	   Totals=new double[4];
	   for (int k=0;k<4;k++) Amounts[k]=Totals[k]=0; 
	   int i=0;
    	   // Each result row gives a code (column 0) and a type (column 1). Columns 4 and 5 are
    	   // looked up to build the description.
    	   if (Dbase.FindRec(33,FCode,0,0,2,0)) {
		 Vector a00 = (Vector)Dbase.SRows.clone();
		 Dbase.SRows=null;
	   	 MTmax=a00.size();
	   	 for (int r=0;r<a00.size();r++) {
                    Vector acc = (Vector)a00.elementAt(r);
                    String code=(String)acc.elementAt(0);
		    int tipo=Util.Str2Int((String)acc.elementAt(1));
  		    if (Thread.currentThread().isInterrupted()) return;
  		    // calcSubBal leaves the debit, credit and net for this code in Amounts[0..2], which
  		    // are added into Totals before the row is built.
  		    calcSubBal(tipo,code,"");
   		    for (int k=0;k<4;k++) Totals[k]+=Amounts[k]; 
		    MTval=r;
		      Vector row=new Vector();
		      // The label message index is 614 plus the type, and the lookup table for column 4 is
		      // 18 plus the type.
		      row.addElement(Util.get_msg(614+tipo));
		      row.addElement(code);
		      String st2="";
		      String sd=(String)acc.elementAt(4);
		    if (Dbase.FindRec(0,sd,18+tipo,0)) {
		        sd=Util.get_col(Dbase.Find_msg,1);
  		        st2+=sd;
		    }
		    sd=(String)acc.elementAt(5);
		    if (Dbase.FindRec(0,sd,12,0)) {
		        sd=Util.get_col(Dbase.Find_msg,1);
		        st2+=" / "+sd;
		    }
	 	    row.addElement(st2);
		    // Six cells, matching colvals[1]. Only the net in slot 2 is multiplied by CRsign.
		    st2=Util.ConvDouble(Amounts[0],Util.Decimals);
		    row.addElement(st2);
		    st2=Util.ConvDouble(Amounts[1],Util.Decimals);
		    row.addElement(st2);
		    st2=Util.ConvDouble(Amounts[2]*Util.MyProj.CRsign,Util.Decimals);
		    row.addElement(st2);
		    JJ.FRows.addElement(getRow(row));
		    JJ.Rows.addElement(getRow(row));    
		    addtoSnumsArr(i,0);
   		    // Colour follows the sign of the net in slot 2.
   		    if (Amounts[2]>0)
		     	addtoColsArr(i,1);
	    	    else
			addtoColsArr(i,0);
  		    i++;
	    	  }	
    		}
    		// Each table 9 entry gives a row for transactions with type 0 and empty code, limited
    		// to that entry's column 0 value.
    		if(Dbase.FindRec(0,"",9,0)) {
    		   Vector a00 = (Vector)Dbase.SRows.clone();Dbase.SRows=null;
   		   for (int p=0;p<a00.size();p++) {
	      	     Vector a=(Vector)a00.elementAt(p);
  		     calcSubBal(0,"",(String)a.elementAt(0));
   	 	     for (int k=0;k<4;k++) Totals[k]+=Amounts[k]; 
      		     Vector row=new Vector();
		     row.addElement(Util.get_msg(763));
      		     row.addElement("");
      		     row.addElement((String)a.elementAt(1));
		     String st=Util.ConvDouble(Amounts[0],Util.Decimals);
		     row.addElement(st);
		     st=Util.ConvDouble(Amounts[1],Util.Decimals);
		     row.addElement(st);
		     st=Util.ConvDouble(Amounts[2]*Util.MyProj.CRsign,Util.Decimals);
		     row.addElement(st);
		     JJ.FRows.addElement(getRow(row));
		     JJ.Rows.addElement(getRow(row));    
		     addtoSnumsArr(i,0);
   		     if (Amounts[2]>0)
		     	addtoColsArr(i,1);
	    	     else
			addtoColsArr(i,0);
  		     i++;
     		   }
                } else {
   		   // Runs once: a single row for type 0 with empty code and no cost filter.
   		   for (int p=0;p<1;p++) {
     		     calcSubBal(0,"","");
 	  	     for (int k=0;k<4;k++) Totals[k]+=Amounts[k]; 
      		     Vector row=new Vector();
      		     row.addElement(Util.get_msg(763));
      		     row.addElement("");
      		     row.addElement("");
		     String st=Util.ConvDouble(Amounts[0],Util.Decimals);
		     row.addElement(st);
		     st=Util.ConvDouble(Amounts[1],Util.Decimals);
		     row.addElement(st);
		     st=Util.ConvDouble(Amounts[2]*Util.MyProj.CRsign,Util.Decimals);
		     row.addElement(st);
		     JJ.FRows.addElement(getRow(row));
		     JJ.Rows.addElement(getRow(row));    
		     addtoSnumsArr(i,0);
   		     if (Amounts[2]>0)
		     	addtoColsArr(i,1);
	    	     else
			addtoColsArr(i,0);
  		     i++;
     		   }
    	         	
	        }		
		// The check uses the running count; the totals row is added only when at least one row
		// exists.
		if (i==0) {
	      		Util.showError(Util.get_umsg(119));
	      		return ;	   
	   	}
		// The totals row is added at index i, and the post-increment makes RowCount include it.
		sBalTot(i++);
	   JJ.RowCount=i;
	   JJ.initHeader(2);
	   String sd="";
    	   // Table 1 lookup on FCode; if found, the header shows its column 1 value and column 0
    	   // value after the title.
    	   if (Dbase.FindRec(1,FCode,0,0)) {
	      sd=Util.get_msg(titles[Oper])+" : ";
              String st=Util.get_col(Dbase.Find_msg,0);
  	      sd+=Util.get_col(Dbase.Find_msg,1)+" - "+st;
	   } else sd=Util.get_msg(titles[Oper]);
 
 	   JJ.setHeader(sd,0);
   	   if(Dbase.FindRec(10,RCurr,0,0)) {
	      sd=Util.get_msg(8)+" : ";
  	      sd+=Util.get_col(Dbase.Find_msg,1);
   	      JJ.setHeader(sd,1);
   	   }
	   else JJ.setHeader("",1);
 	   JJ.drawList();
  	   }
 
    }
     /**
      * Sums transactions whose column 12 equals tipo and column 11 equals code, optionally limited
      * to one cost-centre value, using calcBal's currency rules. Debits go to slot 1 and
      * everything else to slot 0, both as positive values.
      */
     private void calcSubBal(int tipo,String code, String compC) {
	   for (int k=0;k<4;k++) Amounts[k]=0; 
	   for (int i=0;i<TRrows.size();i++) {
 		Vector r= (Vector)TRrows.elementAt(i);
		int type=Util.Str2Int(((String)r.elementAt(12)));
		if (type!=tipo) continue;
		String codetr=((String)r.elementAt(11));
		if (!codetr.equals(code)) continue;
 		String comp=((String)r.elementAt(9));
		// An empty compC turns off the cost-centre filter.
		if (!compC.equals("") && !comp.trim().equals(compC)) continue;
  		int vouchnum=Util.Str2Int(((String)r.elementAt(1)));
		String cont=((String)r.elementAt(0));
   		int ty=Util.Str2Int(((String)r.elementAt(7)));
		boolean db=true;if (ty>0) db=true; else db=false;
		double value=getDouble(((String)r.elementAt(5)),true);
		int ekth=getVoucher(cont,vouchnum);
		if (ekth<0) continue;
 		Vector ekt=(Vector)VCHrows.elementAt(ekth);
 		String curr=((String)ekt.elementAt(5));
		String rate=((String)ekt.elementAt(6));
  		if (!curr.equals(RCurr) && !AllCurr) continue;
 	    	if (!curr.equals(RCurr)) {
	     	    double rrate=getDouble(rate,false);
			value=value*rrate;
 			if (!RCurr.equals(Util.MyProj.BaseCurr)) {
			   	String datet=((String)r.elementAt(3));
	 			   rate=getRate(RCurr,datet);
	        		   rrate=getDouble(rate,false);
			   	value=value/rrate;
			}
		}
		if (db) {
		   Amounts[1]+=value;
		} else  {
		   Amounts[0]+=value;
	      }
	  }
	  // Net is debits minus credits; for example, 500 and 200 give 300. Slot 3 stays 0.
	  Amounts[2]=Amounts[1]-Amounts[0];
  }
 /**
  * Totals row for SubscrBalances at index i, with the same six-cell layout and colour 2.
  */
 private void sBalTot(int i) {
	    Vector row=new Vector();
	    row.addElement("");
	    row.addElement("");
 	    row.addElement(Util.get_msg(69));
	    String st=Util.ConvDouble(Totals[0],Util.Decimals);
	    row.addElement(st);
            st=Util.ConvDouble(Totals[1],Util.Decimals);
	    row.addElement(st);
	    st=Util.ConvDouble(Totals[2]*Util.MyProj.CRsign,Util.Decimals);
	    row.addElement(st);
	    JJ.FRows.addElement(getRow(row));
	    JJ.Rows.addElement(getRow(row));    
	    addtoSnumsArr(i,0);
	    addtoColsArr(i,2);
 
 }

     /**
      * Same row sources as SubscrBalances, but each row has three text cells followed by CurrCnt
      * amount cells. This relies on prepareCurrs having sized Amounts, Totals, Currs and JJ.
      */
     public void AllSubscrBalances() {
	   FDate=Util.setSavedDate(Util.setDateStr(3));
	   TDate=Util.setSavedDate(Util.setDateStr(4));
           if ( getAllTrans(true) && getMulti() && getVouchers(true)) {
   	   getRates();
   	   JJ.Fdef=1000;
	   JJ.HH= this;
	   JJ.Scol=0;
	   JJ.Rows=new Vector();
	   JJ.FRows=new Vector();
	   JJ.Snums=new int[1];
	   JJ.Jcolors=new int[1];
	   JJ.Ch_w=16;
	   int i=0;
    	   if (Dbase.FindRec(33,FCode,0,0,2,0)) {
		 Vector a00 = (Vector)Dbase.SRows.clone();
		 Dbase.SRows=null;
	   	 MTmax=a00.size();
	   	 for (int r=0;r<a00.size();r++) {
                    Vector acc = (Vector)a00.elementAt(r);
                    String code=(String)acc.elementAt(0);
   		    int tipo=Util.Str2Int((String)acc.elementAt(1));
  		    if (Thread.currentThread().isInterrupted()) return;
  		    calcASubBal(tipo,code,"");
   		    // Totals was freshly zeroed in prepareCurrs, so it sums only this run's rows.
   		    for (int k=0;k<CurrCnt;k++) Totals[k]+=Amounts[k]; 
		    MTval=r;
		      Vector row=new Vector();
		      row.addElement(Util.get_msg(614+tipo));
		      row.addElement(code);
		      String st2="";
		      String sd=(String)acc.elementAt(4);
		    if (Dbase.FindRec(0,sd,18+tipo,0)) {
		        sd=Util.get_col(Dbase.Find_msg,1);
  		        st2+=sd;
		    }
		    sd=(String)acc.elementAt(5);
		    if (Dbase.FindRec(0,sd,12,0)) {
		        sd=Util.get_col(Dbase.Find_msg,1);
		        st2+=" / "+sd;
		    }
	 	    row.addElement(st2);
		    // Slot 0 is the converted total and slots 1 onward are per-currency amounts. This
		    // gives 3 + CurrCnt cells, matching the columns prepareCurrs made.
		    for (int k=0;k<CurrCnt;k++) {
		        st2=Util.ConvDouble(Amounts[k]*Util.MyProj.CRsign,Util.Decimals);
		    	row.addElement(st2);
 		    }
   		    JJ.FRows.addElement(getRow(row));
		    JJ.Rows.addElement(getRow(row));    
		    addtoSnumsArr(i,0);
   		    // Colour follows the sign of the converted total in slot 0.
   		    if (Amounts[0]>0)
		     	addtoColsArr(i,1);
	    	    else
			addtoColsArr(i,0);
  		    i++;
	    	  }	
    		}
    		// Cost-centre rows, as in SubscrBalances.
    		if(Dbase.FindRec(0,"",9,0)) {
    		   Vector a00 = (Vector)Dbase.SRows.clone();Dbase.SRows=null;
   		   for (int p=0;p<a00.size();p++) {
	      	     Vector a=(Vector)a00.elementAt(p);
  		     calcASubBal(0,"",(String)a.elementAt(0));
   	 	     for (int k=0;k<CurrCnt;k++) Totals[k]+=Amounts[k]; 
      		     Vector row=new Vector();
		     row.addElement(Util.get_msg(763));
      		     row.addElement("");
      		     row.addElement((String)a.elementAt(1));
		      for (int k=0;k<CurrCnt;k++) {
		        String st2=Util.ConvDouble(Amounts[k]*Util.MyProj.CRsign,Util.Decimals);
		    	row.addElement(st2);
 		      }
  		     JJ.FRows.addElement(getRow(row));
		     JJ.Rows.addElement(getRow(row));    
		     addtoSnumsArr(i,0);
   		     if (Amounts[0]>0)
		     	addtoColsArr(i,1);
	    	     else
			addtoColsArr(i,0);
  		     i++;
     		   }
                } else {
   		   // Runs once: a single row with no cost filter.
   		   for (int p=0;p<1;p++) {
     		     calcASubBal(0,"","");
 	  	     for (int k=0;k<CurrCnt;k++) Totals[k]+=Amounts[k]; 
      		     Vector row=new Vector();
      		     row.addElement(Util.get_msg(763));
      		     row.addElement("");
      		     row.addElement("");
 		     for (int k=0;k<CurrCnt;k++) {
		        String st2=Util.ConvDouble(Amounts[k]*Util.MyProj.CRsign,Util.Decimals);
		    	row.addElement(st2);
 		      }
   		     JJ.FRows.addElement(getRow(row));
		     JJ.Rows.addElement(getRow(row));    
		     addtoSnumsArr(i,0);
   		     if (Amounts[0]>0)
		     	addtoColsArr(i,1);
	    	     else
			addtoColsArr(i,0);
  		     i++;
     		   }
    	         	
	        }		
		if (i==0) {
	      		Util.showError(Util.get_umsg(119));
	      		return ;	   
	   	}
		// Adds the totals row at index i; RowCount then counts it.
		sABalTot(i++);
	   JJ.RowCount=i;
	   JJ.initHeader(2);
	   String sd="";
    	   if (Dbase.FindRec(1,FCode,0,0)) {
	      sd=Util.get_msg(titles[Oper])+" : ";
              String st=Util.get_col(Dbase.Find_msg,0);
  	      sd+=Util.get_col(Dbase.Find_msg,1)+" - "+st;
	   } else sd=Util.get_msg(titles[Oper]);
 
 	   JJ.setHeader(sd,0);
   	   if(Dbase.FindRec(10,RCurr,0,0)) {
	      sd=Util.get_msg(8)+" : ";
  	      sd+=Util.get_col(Dbase.Find_msg,1);
   	      JJ.setHeader(sd,1);
   	   }
	   else JJ.setHeader("",1);
 	   JJ.drawList();
  	   }
 
    }
    /**
     * Matches rows the same way as calcSubBal. Each signed value is added unconverted to its
     * currency's slot, then added again, converted to RCurr, into slot 0. AllCurr is not checked
     * here.
     */
    private void calcASubBal(int tipo,String code, String compC) {
	   for (int k=0;k<CurrCnt;k++) Amounts[k]=0; 
	   for (int i=0;i<TRrows.size();i++) {
 		Vector r= (Vector)TRrows.elementAt(i);
		int type=Util.Str2Int(((String)r.elementAt(12)));
		if (type!=tipo) continue;
		String codetr=((String)r.elementAt(11));
		if (!codetr.equals(code)) continue;
 		String comp=((String)r.elementAt(9));
		if (!compC.equals("") && !comp.trim().equals(compC)) continue;
  		int vouchnum=Util.Str2Int(((String)r.elementAt(1)));
		String cont=((String)r.elementAt(0));
   		int ty=Util.Str2Int(((String)r.elementAt(7)));
		boolean db=true;if (ty>0) db=true; else db=false;
		double value=getDouble(((String)r.elementAt(5)),true);
		int ekth=getVoucher(cont,vouchnum);
		if (ekth<0) continue;
 		Vector ekt=(Vector)VCHrows.elementAt(ekth);
 		String curr=((String)ekt.elementAt(5));
		String rate=((String)ekt.elementAt(6));
		// per-currency amounts go to slots 1..n, slot 0 holds the converted total
		int j=0;
		// Finds the voucher currency's index in Currs; an unknown currency only adds to slot 0.
		// For example, with Currs [base, X], a debit of 50 in X at rate 4 adds 50 to slot 2 and
		// 200 to slot 0 when RCurr is the base.
		for (j=0;j<Currs.length;j++) {
	     	   if ( curr.equals(Currs[j]) ) break;
	        }
		if (j<Currs.length) {
			if (db)
		     	   Amounts[j+1]+=value;
			else
		     	   Amounts[j+1]-=value;
		}
 	    	if (!curr.equals(RCurr)) {
	     	    double rrate=getDouble(rate,false);
			value=value*rrate;
 			if (!RCurr.equals(Util.MyProj.BaseCurr)) {
			   	String datet=((String)r.elementAt(3));
	 			rate=getRate(RCurr,datet);
	        		rrate=getDouble(rate,false);
			   	value=value/rrate;
			}
		}
		if (db) {
		   Amounts[0]+=value;
		} else  {
		   Amounts[0]-=value;
	      }
	  }
  }
    /**
     * Totals row with one cell per Totals slot, multiplied by CRsign, and colour 2.
     */
    private void sABalTot(int i) {
	    Vector row=new Vector();
	    row.addElement("");
	    row.addElement("");
 	    row.addElement(Util.get_msg(69));
	    for (int k=0;k<CurrCnt;k++) {
	        String st=Util.ConvDouble(Totals[k]*Util.MyProj.CRsign,Util.Decimals);
 		row.addElement(st);
		}
	    JJ.FRows.addElement(getRow(row));
	    JJ.Rows.addElement(getRow(row));    
	    addtoSnumsArr(i,0);
	    addtoColsArr(i,2);
 
     }
	/**
	 * Builds JJ for Oper 2 with the colvals[2] columns followed by one column per currency row in
	 * table 10, then hides the screen and starts the worker. If table 10 cannot be read, it shows
	 * an error and leaves without starting.
	 */
	private void prepareCurrs() {
           if (!Dbase.FindRec(10,"",0,0)) {
	      Util.showError(Util.get_umsg(119));
              exitScreen(0);
	      return;     
	  }
	  int d=colvals[Oper].length;
	  // One slot per currency plus slot 0 for the converted total.
	  CurrCnt=Dbase.SRows.size()+1;
   	  JJ=new JList(MM,this,0,0);
	  JJ.JTitle=Util.get_msg(titles[Oper]);
	  // Total column count t equals d (4) plus the currency count, which is 3 text columns plus
	  // CurrCnt amount columns.
	  int t=Dbase.SRows.size()+d;
	  JJ.Grid=new int[t];JJ.Msgs=new int[t];JJ.ColNums=new int[t];
	  JJ.HcolNames=new String[t];	
	  Amounts=new double[CurrCnt];
	  Totals=new double[CurrCnt];
  	  for(int i=0;i<t;i++) {
   	     JJ.ColNums[i]=0;
	 }
  	 for(int i=0;i<t;i++) {
   	     JJ.Msgs[i]=0;
	 }
 	 for(int i=0;i<d;i++) {
  	       JJ.Grid[i]=colvals[Oper][i][0];
  	       JJ.Msgs[i]=colvals[Oper][i][1];
   	       JJ.ColNums[i]=colvals[Oper][i][2];
	       JJ.HcolNames[i]=Util.get_msg(colvals[Oper][i][1]);
 	  }
  	  // Currency columns take grid value 10. Their Msgs stay 0, because HcolNames supplies their
  	  // titles.
  	  for(int i=d;i<t;i++) {
  	       JJ.Grid[i]=10;
  	  }
 	  // Slot 0 is reserved for the base currency and the others fill from 1 in query order. This
 	  // requires the base currency to appear in table 10 once, or k would pass the array's end.
 	  Currs=new String[Dbase.SRows.size()];
	  Currs[0]=Util.MyProj.BaseCurr;
	  int k=1;
	  for (int i=0;i<Dbase.SRows.size();i++) {
 		Vector r= (Vector)Dbase.SRows.elementAt(i);
     		String code=(String)r.elementAt(0);  
     		// The base currency's name goes to the first column after the fixed ones. Currs[k]
     		// lands at column d+k, matching Amounts[k+1] in calcASubBal's rows.
     		if (code.trim().equals(Util.MyProj.BaseCurr)) {
	   	   String sk =(String)r.elementAt(1);
	   	   JJ.HcolNames[d]=sk;
     		} else {
     	  	  Currs[k]=code.trim();
	   	  String sk =(String)r.elementAt(1);
	   	  JJ.HcolNames[k+d]=sk;
		   k++;  
     		}
	   }
  	   // Grid and Msgs are reversed to match the rows getRow reverses; HcolNames keeps its order.
  	   if (Mode>0) {
	 	JJ.Grid=Util.rev_int_arr(JJ.Grid);
		JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
  	   } 
	   hide();
	   start();
	  }
 
}

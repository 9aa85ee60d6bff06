/*
 * Builds several tabular reports about visits, leases, reservations, cars and car costs, chosen by
 * the operation number given to the constructor. The constructor edits the shared sdef field table
 * so that only the filters the chosen report uses stay active, then builds the screen. OkButton
 * reads the filters, prepares the JList JJ's columns from colvals[Oper] and starts a thread whose
 * run calls endScreen, which dispatches to one report builder and closes the screen. Each builder
 * loads its tables through Dbase into the Vector fields, filters rows, turns colvals entries into
 * cell values and appends them to JJ, while Balance, Debit and DaysTot collect the totals for the
 * finance-lease total rows. A second, bare constructor plus makeRep opens one car's finance-lease
 * detail from the gross report.
 */
import java.util.Vector;

public class MyReport9 extends Screen implements Runnable,MyDefs {
  /**
   * Worker created by start; its run builds the report so the screen thread is not blocked while
   * tables load.
   */
  Thread				thread;			
  /**
   * Oper selects the report and indexes titles and colvals; CarTP is matched against car-row
   * column 20 by the car lists and the code lookup; DaysTot sums lease days for the total rows.
   */
  int 				Oper=0,
							CarTP=0,
							DaysTot=0;
  
 /**
  * Field numbers as passed to getFieldText; the from and to halves of a range are the number and
  * the number plus one, and the constructor reaches a field's definition row as sdef[field+1].
  */
 int				fdateFld=1,
					  fcarFld=3,
					  custFld=5,
  	          incoFld=7,
  	          carFld=9;
					 
  /**
   * titles gives the title message id per Oper; sdef row 0 feeds Tsize and rows 1 onward define
   * the input fields, with entry 13 the field definition number; each colvals[Oper] entry is {grid
   * width, header message, source column, special code}, and codes 90 and above are filled by the
   * builders.
   */
  int 		     titles[]={254,651,0,0,0,702,703,703,705,705,711,710,717,928,
 		                      0,0,0},
		    sdef[][]={{39,16,0,150,150,177,177,177,
		    	
	                  },
	                  
	                  {1,1,12,14,519,0,0,0,0,0,0,0,0,0
	                  },
	                  {10,2,10,6,157,0,0,1,0,0,0,0,0,5,
	                  },
	                  {10,3,10,6,158,0,0,1,0,0,0,0,0,1,
	                  },
	                  {10,4,10,9,159,25,0,0,0,0,0,0,0,18,
	                  },
	                  {30,4,10,9,160,25,0,0,0,0,0,0,0,18,
	                  },
	                  {10,5,6,9,10,3,0,0,0,0,0,0,0,5,
	                  },
	                  {20,5,20,12,0,3,1,0,0,0,0,0,0,0,
	                  },
	                  {10,6,5,9,531,0,0,0,0,0,0,0,0,1016,
	                  },
	                  {17,6,18,12,0,0,1,0,0,0,0,0,0,0,
	                  },
	                  {10,7,10,9,450,25,0,0,0,0,0,0,0,18,
	                  }
	                  },
	    colvals[][][]={{{6,62,0,91},{10,87,0,0},{11,601,1,6},{11,602,3,6},{11,450,5,0},
	    	              {8,1,5,95},{22,10,0,96},{15,531,0,98},{9,646,11,0},{11,43,8,4}},
	                   {{6,62,0,91},{10,87,0,0},{11,601,1,6},{11,450,5,0},
	                    {8,1,5,95},{22,10,0,96},{15,531,0,98}},
	                   {}, 
	                   {},
	                   {},
	                   {{6,62,0,91},{10,87,0,0},{11,602,3,6},{11,699,1,94},{6,693,18,0},{11,450,5,0},
	                    {13,535,0,92},{13,536,0,93},{8,1,5,95},{22,10,0,96},},
	                   {{6,62,0,91},{10,87,0,0},{11,450,5,0},{22,10,0,96},{11,602,3,6},{11,699,1,94},
		                 {6,693,18,98},{8,692,19,0},{10,69,8,95},{9,68,13,0},{10,420,0,97}},
		               {{6,62,0,91},{11,450,0,0},{13,535,2,92},{13,536,3,93},{6,693,18,94},
	                    {10,69,8,95},{9,68,13,96},{10,420,0,97}},
	                   {{6,62,0,91},{11,450,0,0},{13,535,2,92},{13,536,3,93},{12,540,8,0},{6,548,4,0},
	                    {10,547,11,6},{6,537,6,0},{15,539,17,0},},
	                   {{6,62,0,91},{11,450,0,0},{13,535,2,92},{13,536,3,93},{12,540,8,0},{6,548,4,0},
	                    {10,547,11,6},{6,537,6,0},{15,539,17,0},},
	                   {{6,62,0,91},{11,450,0,0},{13,535,2,92},{13,536,3,93},{12,540,8,0},{6,548,4,0},
	                    {10,547,11,6},{6,537,6,0},{15,539,17,0},},
	                   {{6,62,0,91},{11,450,0,0},{13,535,2,92},{13,536,3,93},{12,540,8,0},{6,548,4,0},
	                    {10,547,11,6},{6,537,6,0},{15,539,17,0},}, 
	                   {{4,62,0,91},{9,450,0,0},{13,535,2,92},{10,536,3,93},{9,540,8,0},{6,548,4,0},
	                    {6,537,6,0},{10,7,0,94},{10,11,0,95},}, 
		               {{6,62,0,91},{10,87,0,0},{11,157,1,6},{11,158,3,6},{6,693,5,0},{11,450,6,0},
	                    {13,535,0,92},{13,536,0,93},{8,1,7,0},{22,10,7,96}},	               
	                   };

  /**
   * Filter values read in OkButton; an empty string means no filter on that value in the builders.
   */
  String  CustCode="",
          FDate, TDate;

  /**
   * CarCode is also the key for the car and car-cost loads; FCode and TCode bound the car code
   * range in the car lists.
   */
  String  incoCode="", CarCode="", FCode="", TCode="";
  
  /**
   * Set by OkButton just before the worker starts, so a second OK press is ignored while a report
   * is being built.
   */
  boolean Processing=false;
  /**
   * Filled by the get... loaders as clones of Dbase.SRows; visitRows holds reservations instead of
   * visits for Oper 13.
   */
  Vector 	 visitRows=null,   //Visits Table
                 multiRows=null,   //Multiple Codes
                 carRows=null,		  //Cars Table
    		     CustRows=null,    //Customers
    		     carCosts=null;    //Car Monthly Costs
  
  /**
   * Running sums used only by the finance-lease reports: Balance gets day cost times days, Debit
   * the paid amounts, and the total rows print Balance minus Debit.
   */
  double 	 Balance=0.0,
                 Debit=0.0;
    
	//-----------------------------  Constructor ---------------------------------		
   public MyReport9(MyMenu Mn, int Op) {
    // The sdef edits below must run before initFields, because each Field is created from the sdef
    // row it is given.
    super(Mn);	
    
    Oper = Op;
	HHtype = 1;		
	Tsize = sdef[0][1];
	FNcolor = Util.MyProj.Fcolor1;
	BKcolor = Util.MyProj.Bcolor2;
	initScreen(Util);
	
    if (Oper>=5){
    	// Lease reports (Oper 5 and up) write 32 into column 3 of the definition rows for row 1
    	// and the insurance-company field pair.
    	sdef[1][3]=25+7;       //Lease Reports - No car
    	sdef[incoFld+1][3]=25+7;   
    	sdef[incoFld+2][3]=25+7;
    }
    if (Op>=8 && Op<=12){   //Cars list  
       // Car lists 8 to 11 filter by car types 1 to 4, and Oper 12 is reset to type 4 just below;
       // dates, customer and the single car field are switched off because only the code range
       // applies.
       CarTP=Op-7;
       
       sdef[fdateFld+1][3]=25+7;    //From Date does not matter
       sdef[fdateFld+2][3]=25+7;    //To   Date does not matter
 
       sdef[custFld+1][3]=25+7;  
       sdef[custFld+2][3]=25+7;  
       sdef[carFld+1][3]=25+7;    
       
       // The car field's definition number becomes 31 for Oper 12 and Op+20 for Oper 9 to 11, e.g.
       // Oper 10 gives 30; Oper 8 keeps 18.
       if (Op==12) sdef[carFld+1][13]=25+6;
       else if (Op>8) sdef[carFld+1][13]=Op+13+7;
      }
   else {
       // Every other report switches off the car code range pair.
       sdef[fcarFld+1][3]=25+7;   
       sdef[fcarFld+2][3]=25+7;   
  	 }   
    if (Op==12) CarTP=4;  //Cars Cost
    
    if (Oper==13){  //reserved cars
    	// Reservations use definition numbers 1 and 2 for the two date fields.
    	sdef[fdateFld+1][13]=1;
    	sdef[fdateFld+2][13]=2;
    }
    
    initFields();
    showScreen(0);	
	// Title and field values are set only after showScreen has built the screen from the fields.
	setTitle(Util.get_msg(titles[Op]));
	initFields2();
   }

   //--------------------------- Constructor-2  ---------------------------------------
   public MyReport9(MyMenu Mn, int Op, String C1) { //-------------------------------------
	   // Builds no screen or fields; handleEnter uses it with makeRep to show one car's detail
	   // list, and the caller must set FDate, TDate and CarCode first.
	   super(Mn);
	   Oper=Op;
   }
   
//-------------------------------------------------
   public void start() {
     // Each call makes a new thread; run finishes by interrupting it.
     thread=new Thread(this);
     thread.start();
   }
          
//----------------------------------- Stop Tread ------------------------------------
   public void stop() {
     thread.interrupt();
   }
   
//--------------------------------------  run Method --------------------------- 
     public void run() {	
	   // Builds the chosen report, then interrupts the worker's own thread.
	   endScreen();
	   stop();
   } 	

//------------------------------------InitFields------------------------------------   
   public void initFields(){
	             
       for (int i=1;i<sdef.length;i++) { 	    
	    // Row i becomes field i in Contents; checkSdef may replace the definition number, and the
	    // stored value is what later decides visibility.
	    sdef[i][13]=MM.checkSdef(sdef[i][13]); 
	    boolean Vis=false;
	    
	    int Fnum=sdef[i][13];
        // A field is shown only when it has a positive definition number whose Dbase.Fdef entry
        // has a positive column 4.
        if (Fnum>0 && Dbase.Fdef[Fnum][4]>0) Vis=true;
          
        Contents.add(new Field(this,Util,i,Vis,sdef)); //false means Not visible
       }  
      
  //----------------------------------------------
   }  
  //------------------InitFields2 - Initial Field Values ---------------------------------
   public void initFields2(){
	          
	 // Empties every field so the filters start blank.
	 for (int i=0;i<Fcount;i++) {
	   Field F=getField(i);
	   F.clearField();
	   }
	 
	 // For the car lists the upper bound of the code range defaults to 'Z' repeated to the width
	 // in that field's definition (10), so an untouched range accepts codes up to ten Z
	 // characters.
	 String HighChar=Util.fillString('Z',sdef[fcarFld+2][2]);
	 if (Oper>=8 && Oper<=12) setFieldText(HighChar,fcarFld+1);
	 
   } 

    //---------------------------------- endScreen ----------------------
	  public void endScreen(){    
		  
		// The wait state wraps the whole build; builders that find no rows show an error and
		// return early, and the wait is still cleared here.
		Util.wait(this,true);
		if (Oper<=1) visitsReport();
		else if (Oper==5) LeaseReport();
		else if (Oper==6) FinLeaseReport();
		else if (Oper==7) GrossFinLeaseReport();
		else if (Oper>=8 && Oper<=11) carsList();
		else if (Oper==12) carsCost();
		else if (Oper==13) reservedReport();
		Util.wait(this,false);     
	
    // Only a report that produced rows hands JJ this screen as its caller.
    if (JJ.RowCount>0){
	   JJ.CallerO=this;	 	   	
  	}

    // The input screen closes whether or not a report was produced.
    exitScreen(0);
    
  }
       
//========================================================  
    public void OkButton(){ 
	  if (Processing) return;
	  
      // Dates are turned into saved form so that CodeAbove can compare them as strings; a
      // from-date above the to-date aborts the OK silently.
      FDate=Util.setSavedDate(getFieldText(fdateFld));
      TDate=Util.setSavedDate(getFieldText(fdateFld+1));
      if (Util.CodeAbove(FDate,TDate)) return;
      
      incoCode=getFieldText(incoFld);
      CustCode=getFieldText(custFld);
      CarCode=getFieldText(carFld);
      
      FCode=getFieldText(fcarFld);
      TCode=getFieldText(fcarFld+1);
      // The same silent check applies to the car code range.
      if (Util.CodeAbove(FCode,TCode)) return;

      JJ =new JList(MM,this,0,0);	 	//JList for the report
      JJ.JTitle=Util.get_msg(titles[Oper]);
	 
  	  JJ.Scol=1;
  	  
  	  // With Fdef 1000 the list reports entries as field 1000, which handleEnter takes as a
  	  // request for one car's finance-lease detail.
  	  if (Oper==7) JJ.Fdef=1000;
      
      // For each colvals entry: column 0 gives the grid width, 1 the header message, 2 the source
      // column; e.g. {11,601,1,6} is width 11, message 601, row column 1.
      int Len=colvals[Oper].length;
      JJ.Grid =new int[Len];
	  JJ.Msgs =new int[Len];
      JJ.ColNums=new int[Len];
	  for (int i=0;i<JJ.Grid.length;i++){
		JJ.ColNums[i]=colvals[Oper][i][2];
		JJ.Grid[i]=colvals[Oper][i][0];
		JJ.Msgs[i]=colvals[Oper][i][1];			
	  }	  	      
	  
	  // Widths and headers are reversed when Mode is above zero; ColNums keeps its order, and
	  // getRow reverses each data row to match.
	  if (Mode>0){
	   JJ.Grid=Util.rev_int_arr(JJ.Grid); 
	   JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
	  }
	  
      // Set before the thread starts so a second OK press during the build returns at once.
      Processing=true;
      start();
	}
//====================================================	
     public boolean handleEnter(int Fnum, int Snum, String Str){  
       // Field 1000 with Oper 7 comes from the gross finance-lease list; a non-blank code opens a
       // separate Oper 6 report for that car on the current thread.
       String FieldStr=Str.trim();
        
    if (Fnum==1000 && Oper==7) {    //Getting Finance Lease Car / Overriding NO OK
      	    if ((!FieldStr.trim().equals(""))){
      	    	
      	       // The detail report keeps this report's dates and has no customer filter, since the
      	       // bare constructor leaves CustCode empty.
      	       MyReport9 Rp=new MyReport9(MM,6,FieldStr); 
      	       Rp.FDate=FDate;
      	       Rp.TDate=TDate;
      	       Rp.CarCode=FieldStr;   
      	       Rp.makeRep(FieldStr);
      	       return true;
      	    } 
     }      
     
     // Any other 1000 or 1001 is consumed with no change to the fields.
     if (Fnum==1001 || Fnum==1000) return true;    //User press CANCEL
      
     setFieldText(FieldStr,Fnum,Snum);
	       
     // Entering a customer or insurance-company code reloads that field's data.
     if (Fnum==custFld || Fnum==incoFld)          // new Code -> new data
         loadFieldData(Fnum,false);   
  	       	   
     
     // Focus moves to the first editable field after this one; when none exists Fn ends at Fcount
     // and that value goes to selectField.
     int Fn=Fnum+1;
     while (Fn<Fcount){   //   Moving to the next Field
          CurrF=(Field) Contents.elementAt(Fn);	         
          if (CurrF.isEditable()) break; //Find first editable field
	      Fn++;
      } 
      
    selectField(Fn);  
    return true; 	    
 }
//============================================================	   
	private Vector getRow(Vector InRow){ //Reversing Row Fields if Mode 
	
	    // Returns a new Vector; with Mode above zero the order is reversed, e.g. [a,b,c] becomes
	    // [c,b,a], matching the reversed Grid and Msgs.
	    Vector NewRow=new Vector();
	    for (int i=0;i<InRow.size();i++){
	    	int Num=i;
	    	if (Mode>0) Num=InRow.size()-i-1;
	    	
	    	NewRow.addElement(InRow.elementAt(Num));
	    	
	      } 	     
	  return NewRow;
   }
//===========================================================================
  private void addtoSnumsArr(int Num, int Val){  //-------------------------
	   
	   // Stores Val for row Num, growing JJ.Snums by one when Num is past the end.
	   if (Num<JJ.Snums.length) {      //no enlarging of the array
		  JJ.Snums[Num]=Val;
		  return;
	   } 
	     
	   // The new value is written at the old length, which equals Num only when callers add rows
	   // in order (0, 1, 2 ...); e.g. length 1 and Num 1 give [old0, Val].
	   int[] Temp=new int[Num+1];
	   int i=0;
	   for ( i=0;i<JJ.Snums.length;i++) 
		   Temp[i]=JJ.Snums[i]; 
	   Temp[i]=Val;
	   
	   JJ.Snums=new int[Num+1];	   
	   for (int j=0;j<JJ.Snums.length;j++) 
		 JJ.Snums[j]=Temp[j]; 	   
   }
 //========================================================================== 
     private void addtoColsArr(int Num, int Val){  //-------------------------
	   
	   // Same growth rule as addtoSnumsArr, applied to the per-row colour codes in JJ.Jcolors: 0
	   // for data rows and 2 for total rows.
	   if (Num<JJ.Jcolors.length) {      //no enlarging of the array
		  JJ.Jcolors[Num]=Val;
		  return;
	   } 
	     
	   int[] Temp=new int[Num+1];
	   int i=0;
	   for ( i=0;i<JJ.Jcolors.length;i++) 
		   Temp[i]=JJ.Jcolors[i]; 
	   Temp[i]=Val;
	   
	   JJ.Jcolors=new int[Num+1];	   
	   for (int j=0;j<JJ.Jcolors.length;j++) 
		 JJ.Jcolors[j]=Temp[j]; 	   
    } 
     
//=========================================================   
     private boolean getCusts(){  //return  false if failed to load the Table
	 
	  	 CustRows=null;
	   	 // Looks up table 3 by CustCode; a failed lookup or zero rows returns false and the report
	   	 // shows an error.
	   	 if (!Dbase.FindRec(3,CustCode,0,0)) return false;
	   	 
	   	 // A clone is kept because Dbase.SRows is reused by the next lookup, and it is cleared
	   	 // right after.
	   	 CustRows=(Vector) Dbase.SRows.clone();
	   	 Dbase.SRows=null;
	   	 if (CustRows.size()<1) return false;	   	 
	   	  	      	  
	   return true;
	   
	   }
//----------------------------------------------------------------
     private String getCustName(String Code){
       String CurrCode=""; 
       // Linear scan; only rows whose column 2 indicator is 2 count, matched on the trimmed code
       // in column 0, and the first match returns trimmed column 1.
       for (int i=0;i<CustRows.size();i++){
	     Vector Row1=(Vector) CustRows.elementAt(i);	     
	     int Ind=Util.Str2Int((String) Row1.elementAt(2));   //Indicator
	      
	     CurrCode=((String)Row1.elementAt(0)).trim();
	       
	     if (Ind!=2) continue;
	     if (CurrCode.equals(Code)) return ((String)Row1.elementAt(1)).trim();
      }	 
	  return "";    //Customer NOT Found
       
    }
//----------------------------------------------------------------
     private String getCarField(String Code, int ColNum){
       String CurrCode=""; 
       // First car row whose trimmed column 0 equals Code gives trimmed column ColNum; no match
       // gives "".
       for (int i=0;i<carRows.size();i++){
	     Vector Row1=(Vector) carRows.elementAt(i);	     
	     CurrCode=((String)Row1.elementAt(0)).trim();	       
	     if (CurrCode.equals(Code)) return ((String)Row1.elementAt(ColNum)).trim();
      }	 
	  return "";    //Car NOT Found       
    }
//----------------------------------------------------------------
     private String getInsurCo(String Code){
       String CurrCode=""; 
       // Same scan as getCarField, fixed to column 9 of the car row.
       for (int i=0;i<carRows.size();i++){
	     Vector Row1=(Vector) carRows.elementAt(i);	     
	     CurrCode=((String)Row1.elementAt(0)).trim();	       
	     if (CurrCode.equals(Code)) return ((String)Row1.elementAt(9)).trim();
      }	 
	  return "";    //Insur co NOT Found       
    }
//----------------------------------------------------------------
     
     private boolean getAllCars(){  //Loading Cars Table
    	 
    	  carRows=null;
    	  // Loads table 25 keyed by CarCode into carRows; the lookups above depend on it.
    	  if (!Dbase.FindRec(25,CarCode,0,0)) return false;
    	  carRows=(Vector) Dbase.SRows.clone();  
    	  return true;
      }
     
//----------------------------------------------------------------  
     private boolean getMulti(){ // Load Multiple Codes
    	 
    	 // Loads table 0 with an empty key; getMultiName later picks entries by indicator, 15 for
    	 // brand names and 16 for insurance-company names in this code.
    	 if (!Dbase.FindRec(0,"",0,0)) return false;
   
    	 multiRows =(Vector) Dbase.SRows.clone();
    	// SRows is reset to an empty Vector so the clone is not shared with the next lookup.
    	Dbase.SRows=new Vector();      
    	return true;
     }
//----------------------------------------------------------------  
      public String getMultiName(String Code, int Indic){    	   

   	     String CurrCode=""; 
     	 for (int i=0;i<multiRows.size();i++){
     	     Vector Row1=(Vector) multiRows.elementAt(i);	         
     	     
  		     int Ind=Util.Str2Int((String) Row1.elementAt(2));  		      
  		      
   		     CurrCode=((String)Row1.elementAt(0)).trim();
  		     // A match needs both the trimmed code and the indicator in column 2; the first match
  		     // wins.
  		     if (CurrCode.equals(Code.trim()) && Ind==Indic) 
  		     	 return ((String)Row1.elementAt(1)).trim();    //return first found Code
          }	 
    	  return "";    //Code NOT Found   
      }
//===========================================================   
   private boolean getAllVisits(){  //Loading Visits Table
	 
	// Two criteria on fields 3 and 4 of table 31, with FDate and TDate as values.
	int Len=2,  Field[]=new int[Len], Typ[]=new int[Len], Opt[]=new int[2];	     
	String Str[]=new String[Len];
	
	boolean All;
	
	Str[0]=FDate;  Field[0]=3; 
    Str[1]=TDate;  Field[1]=4; 
    
    
    // Visit reports (Oper below 5) and lease reports pass different type and option codes for the
    // same two date criteria.
    if (Oper<5){
    	Typ[0]=1;    Typ[1]=1;                    //Visits Table - text-type for DOver= >=
    	Opt[0]=1;    Opt[1]=0;
    }
    else {
        Typ[0]=3;    Typ[1]=3;                    //Visits Table - text-type for DOver= >=
    	Opt[0]=3;    Opt[1]=0;    	
    }
    
    
  	All=true;     //Finding all records above last reading	    	    
	// Any failure of the multi-criteria lookup makes the caller show its error message.
	if (!Dbase.FindMulti(31, Field, Str, Typ, All,Opt)) return false;
	
	visitRows=(Vector) Dbase.SRows.clone();
  	Dbase.SRows=null;	
	return true;
 }
 //====================================   Reservations
  private boolean getAllReserved(){  //Loading Reservations Table
		 
		// Reservations use table 41 with the same two date fields but a different option for the
		// second criterion.
		int Len=2,  Field[]=new int[Len], Typ[]=new int[Len], Opt[]=new int[2];	     
		String Str[]=new String[Len];
		
		boolean All;
			
		Str[0]=FDate;  Typ[0]=1; Field[0]=3; 
		Str[1]=TDate;  Typ[1]=1; Field[1]=4; 
		     	
		Opt[0]=1;    Opt[1]=2;                    //Reserved Table - text-type for DOver= exact reading
		  	
		All=true;     //Finding all records above last reading	    	    
		if (!Dbase.FindMulti(41, Field, Str, Typ, All,Opt)) return false;
		
		visitRows=(Vector) Dbase.SRows.clone();
		Dbase.SRows=null;	
		return true;
   }
 
//=================================================================
   public void makeRep(String CarCode){
	   
      // JJ gets no caller screen here, and no thread is started: the detail is built on the
      // calling thread.
      JJ =new JList(MM,null,0,0);	 	//JList for the report
      JJ.JTitle=Util.get_msg(titles[Oper]);
	  int Len=colvals[Oper].length;
      JJ.Grid =new int[Len];
	  JJ.Msgs =new int[Len];
      JJ.ColNums=new int[Len];
	  for (int i=0;i<JJ.Grid.length;i++){
		JJ.Grid[i]=colvals[Oper][i][0];
		JJ.Msgs[i]=colvals[Oper][i][1];			
		JJ.ColNums[i]=colvals[Oper][i][2];
	  }	  	      
	  if (Mode>0){
	   JJ.Grid=Util.rev_int_arr(JJ.Grid); 
	   JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
	  }
  	  JJ.Scol=1;
   	  // FinLeaseReport calls initHeader(2) again after this one.
   	  JJ.initHeader(4);
   	 
   	 // The CarCode parameter is not read; FinLeaseReport filters by the CarCode field, which
   	 // handleEnter sets before this call.
   	 FinLeaseReport();
   	 
   }
//================================================================ 
     private boolean getCarCosts(){  //Loading Car Cost Table
    	 
    	  carCosts=null;
    	  
    	  // Loads table 42 keyed by CarCode; getCarCost reads from it, so carsCost loads it before
    	  // building rows.
    	  if (!Dbase.FindRec(42,CarCode,0,0)) return false;
    	  
    	  carCosts=(Vector) Dbase.SRows.clone();  
    	  
    	  return true;
      }
//=======================
public String getCarCost(String Code, boolean Recur){
    
   // Adds column 4 times column 6 for every cost row of the car whose column 3 matches. Recur=true
   // takes every indicator but 11 (the costs), and false takes only indicator 11 (sales invoices).
   // For example, rows (100, 3) and (50, 2) give 400.
   String CurrCode=""; 
   double SSum=0.0;
   // A cost row counts only when its trimmed column 3 equals the trimmed code.
   for (int i=0;i<carCosts.size();i++){
        Vector Row1=(Vector) carCosts.elementAt(i);	         
   	    
	     CurrCode=((String)Row1.elementAt(3)).trim();
		     		       
	     if (!CurrCode.trim().equals(Code.trim())) continue;
	     
	     int Ind=Util.Str2Int((String) Row1.elementAt(1));
	    
	     if (Ind==11 && Recur) continue;
	     else if (Ind!=11 && !Recur) continue;
	     
	     double Sum=Util.getDouble((String) Row1.elementAt(4),Util.Decimals);
	     SSum+= Sum *Util.getDouble((String) Row1.elementAt(6),Util.Decimals);
       }	 
   // No matching rows gives a formatted 0.
   return Util.ConvDouble(SSum,Util.Decimals);    //return total sum
}
//===========================================================================
   private void visitsReport(){
      
	  String Name="", BirthDate="", Bonus="";
	 
	  // All four tables must load; any failure shows the error message and builds nothing.
	  if (!getAllVisits()||!getMulti()||!getCusts()||!getAllCars()) {   
	     Util.showError(Util.get_umsg(119));
	     return;
	    }
	  
	  JJ.Rows   =new Vector();
	  JJ.FRows   =new Vector();
      // Snums and Jcolors start with one slot and grow row by row through the addto...Arr helpers.
      JJ.Snums  =new int[1];
	  JJ.Jcolors=new int[1];    // small (1)array
	  JJ.initHeader(1);
	  
	  int Row=0;
	  
	  for (int i=0;i<visitRows.size();i++){
	      Vector CurrRow=(Vector) visitRows.elementAt(i);	
	      
	      String CarCode=(String) CurrRow.elementAt(5);	       	      

          String Done=(String)  CurrRow.elementAt(12);  //Was performed (1) or not (0)              
          // Oper 0 keeps visits whose column 12 flag is 0; Oper 1 keeps those with a flag above 0.
          if (Oper==0 && Util.Str2Int(Done)!=0) continue;
          if (Oper==1 && Util.Str2Int(Done)<=0) continue;
	      
          // The visit's customer comes from column 10 of the car row, not from the visit row.
          String CustCode=getCarField(CarCode,10);  //Getting customer code    	      
          
	      String CustName=getCustName(CustCode);
	      
	      // The local CustCode shadows the field, hence this.CustCode for the filter value.
	      if (!this.CustCode.equals("") && !this.CustCode.equals(CustCode)) continue;
	      	     
	      String InCode=getInsurCo(CarCode);
	      
	      if (!incoCode.equals("") && !incoCode.equals(InCode)) continue;
	      
//==================================================      
	      String ItemCost=(String) CurrRow.elementAt(8);
	      Balance +=Util.getDouble(ItemCost);
	      
	      Vector New=new Vector();
	      int Len=colvals[Oper].length;
		  // Entries with a source column below 90 start with that row value, then the special code
		  // may replace it: 6 reformats a date, 91 numbers rows from 1, 95 and 96 give the
		  // customer code and name, 98 the insurance name; other codes keep the raw value.
		  for (int i1=0;i1<Len;i1++){
			  int ColS= (int) colvals[Oper][i1][2];
			  String Val="";
			  if (ColS<90) Val=(String) CurrRow.elementAt(ColS);
			  
			  if (colvals[Oper][i1][3]==6) 
                 Val=Util.getSavedDate(Val);
			  else if (colvals[Oper][i1][3]==91 )  //Numbering visits
                 Val=Integer.toString(Row+1);
			  else if (colvals[Oper][i1][3]==95 )  //customer code    
                 Val=CustCode;
			  else if (colvals[Oper][i1][3]==96 )  //customer name   
                 Val=CustName;
			  else if (colvals[Oper][i1][3]==98 )  //Insurance Co name
				  Val=getMultiName(getInsurCo(CarCode),16);
			  
			  New.addElement(Val);	 
				
         } //end columns   
		  // The Snums value stored per row is 183 for Oper 0 and 67 for Oper 1.
		  if (Oper==0) addtoSnumsArr(Row,183);  //making bigger array - we need to set all Snum
		  else addtoSnumsArr(Row,67);
			  
		  addtoColsArr(Row,0);
          // FRows and Rows receive separate copies of the same row.
          JJ.FRows.addElement(getRow(New));
          JJ.Rows.addElement(getRow(New));          
		  String ID=(String) CurrRow.elementAt(2);
                    
//=======================================================================
       Row++;	   
//=======================================================================
    }
	 // With no matching rows only the error is shown, so RowCount stays unset and endScreen does
	 // not attach the list.
	 if (Row==0){
	       Util.showError(Util.get_umsg(119));
      	   return;		
       } 
    
    JJ.RowCount=Row;
        
    String Headr=Util.get_msg(titles[Oper]); 
    
    // With an insurance filter, the header adds column 1 of that company's table-0 entry under
    // indicator 16.
    if (!incoCode.equals("") && Dbase.FindRec(0,incoCode,16,0))
        Headr+=" / "+Util.get_col(Dbase.Find_msg, 1);  //adding Insur.Co to first row
    
	JJ.setHeader(Headr,0);
	      
	JJ.drawList();
 	   
    JJ.choice_f.select(5);   
   }
//=============  Leasing cars reports  =================================================
   private void LeaseReport(){
	      
	  String Name="", BirthDate="", Bonus="";
	 
	  if (!getAllVisits()||!getMulti()||!getCusts()||!getAllCars()) {   
	     Util.showError(Util.get_umsg(119));
	     return;
	    }
	  
	  JJ.Rows   =new Vector();
	  JJ.FRows   =new Vector();
      JJ.Snums  =new int[1];
	  JJ.Jcolors=new int[1];    // small (1)array
	  JJ.initHeader(2);         //Saves 2 headers
	  JJ.Scol=1;
	   
	  int Row=0;
	  
	  for (int i=0;i<visitRows.size();i++){
	      Vector CurrRow=(Vector) visitRows.elementAt(i);	
	       
	      String CarCode=(String) CurrRow.elementAt(5);
		  
	      // Lease reports take the car code from visit column 5 and filter on it directly.
	      if (!this.CarCode.equals("") && !this.CarCode.equals(CarCode)) continue;
	      
	      int Done=1;   //Needed for Lease only
          String Done1=((String)  CurrRow.elementAt(12)).trim();  //Was performed (1) or not (0)  
          
          // Only a trimmed flag of exactly "0" counts as not returned, unlike the numeric test in
          // visitsReport.
          if (Done1.equals("0")) Done=0;  				       
	      
          // The customer comes from visit column 6 here, not from the car row.
          String CustCode=(String) CurrRow.elementAt(6);  
          
 	      String CustName=getCustName(CustCode);
	      if (!this.CustCode.equals("") && !this.CustCode.equals(CustCode)) continue;
	     
//==================================================      
	      String ItemCost=(String) CurrRow.elementAt(8);
	      Balance +=Util.getDouble(ItemCost);
	      
	      Vector New=new Vector();
	      int Len=colvals[Oper].length;
		  for (int i1=0;i1<Len;i1++){
			  int ColS= (int) colvals[Oper][i1][2];
			  String Val="";
			  if (ColS<90) Val=(String) CurrRow.elementAt(ColS);
			  
			  // Besides the visit codes, 92 gives the brand name (car column 2, indicator 15), 93
			  // the model (car column 3) and 94 the return date, blanked while the car is not
			  // returned.
			  if (colvals[Oper][i1][3]==6) 
                 Val=Util.getSavedDate(Val);
			  else if (colvals[Oper][i1][3]==91 )  //Numbering
                 Val=Integer.toString(Row+1);
			  else if (colvals[Oper][i1][3]==92 )  //Brand name
                 Val=getMultiName(getCarField(CarCode,2),15);
			  else if (colvals[Oper][i1][3]==93 )  //Car Model
                  Val=getCarField(CarCode,3);
			  else if (colvals[Oper][i1][3]==94){  // Ret Date for Returned
                 Val=Util.getSavedDate(Val);
                 if (Done==0) Val="";  //Not Done
			  }
			  else if (colvals[Oper][i1][3]==95) 
                 Val=CustCode;
			  else if (colvals[Oper][i1][3]==96) 
                 Val=CustName;
			  	 
			  New.addElement(Val);	 
				
         } //end columns   
		  // Each lease row stores the Snums value 74.
		  addtoSnumsArr(Row,74);  //making bigger array - we need to set all Snum
		  addtoColsArr(Row,0);
          JJ.FRows.addElement(getRow(New));
          JJ.Rows.addElement(getRow(New));          
		  String ID=(String) CurrRow.elementAt(2);
                    
//=======================================================================
       Row++;	   
//=======================================================================
    }
	 if (Row==0){
	       Util.showError(Util.get_umsg(119));
      	   return;		
       } 
    
    JJ.RowCount=Row;
        
    String Headr=Util.get_msg(titles[Oper]); 
    
	JJ.setHeader(Headr,0);
	
	// The second header shows the chosen date range.
	Headr=Util.get_msg(157)+" : "+Util.getSavedDate(FDate); 
	Headr+=" - "+Util.get_msg(158)+" : "+Util.getSavedDate(TDate); 
	JJ.setHeader(Headr,1);
	      
	JJ.drawList();
 	   
    JJ.choice_f.select(5);   
   }   
     
//================  Financial Leasing car report  ==========================================
   private void FinLeaseReport(){
	      
	  String Name="", BirthDate="", Bonus="";
	  
	  if (!getAllVisits()||!getMulti()||!getCusts()||!getAllCars()) {   
		     Util.showError(Util.get_umsg(119));
		     return;
	    }
	  
	  JJ.Rows   =new Vector();
	  JJ.FRows   =new Vector();
      JJ.Snums  =new int[1];
	  JJ.Jcolors=new int[1];    // small (1)array
	  JJ.initHeader(2);         //Saves 2 headers
	  JJ.Scol=1;
	  
	  // Today's date in saved form, used when the lease period runs past today.
	  String CurrDate=Util.setSavedDate(Util.setDateStr(1));
	  int Row=0, DateDiff=0;
	  
	  for (int i=0;i<visitRows.size();i++){
	      Vector CurrRow=(Vector) visitRows.elementAt(i);	
	       
          String D2= (String) CurrRow.elementAt(3);    //To
          
          String D1= (String) CurrRow.elementAt(1);        //From
          
          // When CodeAbove(D1, today) holds, today is used in place of column 1 as the second
          // date; otherwise the difference is from column 3 to column 1.
          if (Util.CodeAbove(D1,CurrDate)) {
        	  DateDiff=Util.dateDifference(D2,CurrDate,true);
              D2="";
            }  
          else  DateDiff=Util.dateDifference(D2,D1,true);
          
          // One day is taken off and negatives become 0, e.g. a difference of 5 gives 4 days and a
          // difference of 0 gives 0.
          DateDiff--;
          if (DateDiff<0) DateDiff=0;
          
          String CarCode=(String) CurrRow.elementAt(5);
                
          // Days are worked out before the car and customer filters, but nothing is summed for
          // rows that are skipped.
          if (!this.CarCode.equals("") && !this.CarCode.equals(CarCode)) continue;
	      
          int Done=1;   //Needed for Finance Lease only
          String Done1=((String)  CurrRow.elementAt(12)).trim();  //Was performed (1) or not (0)  
          
          if (Done1.equals("0")) Done=0;  				       
	      
          String CustCode=(String) CurrRow.elementAt(6);  
          
 	      String CustName=getCustName(CustCode);
	      if (!this.CustCode.equals("") && !this.CustCode.equals(CustCode)) continue;
	     
//==================================================      
	      double DayCost=Util.getDouble((String) CurrRow.elementAt(19));
	      // Cost is the daily rate in column 19 times the days, e.g. 120 x 4 = 480; with 300 paid
	      // (column 13) the row total is 180.
	      double Sm1=DayCost*DateDiff;
	       
	      String Deb=(String) CurrRow.elementAt(13);    //Paid Debit
	      double Deb1=Util.getDouble(Deb);
	      
	      Balance +=Sm1;  Debit +=Deb1;
	      
	      Vector New=new Vector();
	      int   Len=colvals[Oper].length;
	      
		  for (int i1=0;i1<Len;i1++){
			  int ColS= (int) colvals[Oper][i1][2];
			  
			  String Val="";
			  if (ColS<90) Val=(String) CurrRow.elementAt(ColS);
			  
			  // Code 95 shows the period cost, 97 cost minus paid, and 98 the days, which are also
			  // added to DaysTot; this is the only place this report adds to DaysTot.
			  if (colvals[Oper][i1][3]==6) 
                 Val=Util.getSavedDate(Val);
			  else if (colvals[Oper][i1][3]==91 )  //Numbering
                         Val=Integer.toString(Row+1);
			  else if (colvals[Oper][i1][3]==94){  // Ret Date for Returned either (Return Date OR Empty)
                   Val=Util.getSavedDate(Val);
                 if (Done==0) Val="";  //Not Returned
			  }
			  else if (colvals[Oper][i1][3]==95)     //Car Cost For this period of time
                  Val=Util.ConvDouble(Sm1,Util.Decimals);
              else if (colvals[Oper][i1][3]==96)     //Customer name
                  Val=CustName;
              else if (colvals[Oper][i1][3]==97)  //Total Sum Sm1-Deb1
                  Val=Util.ConvDouble(Sm1-Deb1,Util.Decimals);    
              else if (colvals[Oper][i1][3]==98)  {    //Duration in Days           
                  Val=Integer.toString(DateDiff);
                  DaysTot +=DateDiff;
              }      
              	 
			  New.addElement(Val);	 
				
         } //end columns   
		  // Detail rows also store the Snums value 74.
		  addtoSnumsArr(Row,74);  //making bigger array - we need to set all Snum
		  addtoColsArr(Row,0);
          JJ.FRows.addElement(getRow(New));
          JJ.Rows.addElement(getRow(New));          
		  String ID=(String) CurrRow.elementAt(2);        
//=======================================================================
       Row++;	   
//=======================================================================
    }
	 if (Row==0){
	       Util.showError(Util.get_umsg(119));
      	   return;		
       } 
	 
	 // The total row is added after the last data row and gets colour 2 but no Snums entry;
	 // RowCount counts it.
	 FinRepTotal();          //Calculating total
	 addtoColsArr(Row,2);    //Total
	 Row++;	   
    JJ.RowCount=Row;        
    String Headr=Util.get_msg(titles[Oper]); 
      
    // The title also gets message 252 and, when a customer filter is set, the customer's name.
    Headr+=" / "+Util.get_msg(252);
    if (!CustCode.equals(""))
        Headr+=" / "+getCustName(CustCode);
    
	JJ.setHeader(Headr,0);
	
	Headr=Util.get_msg(157)+" : "+Util.getSavedDate(FDate); 
	Headr+=" - "+Util.get_msg(158)+" : "+Util.getSavedDate(TDate); 
	JJ.setHeader(Headr,1);
	      
	JJ.drawList();
 	   
    JJ.choice_f.select(5);   
   }  
//================================
   private void FinRepTotal(){

      // Eleven cells lined up with Oper 6's eleven columns: the label sits under the return-date
      // column, DaysTot under days, then blank, cost total, paid total and their difference.
      Vector New=new Vector();
      for (int i=0;i<5;i++) New.addElement("");
      
      New.addElement(Util.get_msg(69));                        //Total label
      New.addElement(Integer.toString(DaysTot));               //Days Total          
      
      New.addElement("");                        
      New.addElement(Util.ConvDouble(Balance,Util.Decimals));  //Balance 
      New.addElement(Util.ConvDouble(Debit,Util.Decimals));    //Debit           
      New.addElement(Util.ConvDouble(Balance-Debit,Util.Decimals)); //Drawing (balance)
      
      JJ.FRows.addElement(getRow(New));
      JJ.Rows.addElement(getRow(New));    		
    
   } 
//================  Gross  Financial Leasing car report  ==========================================
   private void GrossFinLeaseReport(){
	      
      int Row=0;
	  // Same four loads as the other lease reports; the rows here come from cars, not visits.
	  if (!getAllVisits()||!getMulti()||!getCusts()||!getAllCars()) {   
		     Util.showError(Util.get_umsg(119));
		     return;
	    }
	  
	  JJ.Rows        =new Vector();
	  JJ.FRows       =new Vector();
      JJ.Snums       =new int[1];
	  JJ.Jcolors     =new int[1];    // small (1)array
	  JJ.initHeader(2);         //Saves 2 headers
	  JJ.Scol=1;
	  
	  // Each car gets one row only when it has lease days; Row counts only the cars that were
	  // added, so numbering stays continuous.
	  for (int i=0;i<carRows.size();i++){
		  if (getCarTotal(i,Row)) Row++;
	      
  	  }
	  
	 if (Row==0){
	       Util.showError(Util.get_umsg(119));
      	   return;		
      } 
	 
	 // The total row gets colour 2 and is counted in RowCount like the detail total.
	 GFinRepTotal();         //  Total 
	 addtoColsArr(Row,2);    //Total color
 	 Row++;	   
 	 
     JJ.RowCount=Row;        
     String Headr=Util.get_msg(titles[Oper]); 
           
     // Message 251 marks this summary header, followed by the customer name when one is filtered.
     Headr+=" / "+Util.get_msg(251);
     if (!CustCode.equals(""))
         Headr+=" / "+getCustName(CustCode);
    
	 JJ.setHeader(Headr,0);
	
	 Headr=Util.get_msg(157)+" : "+Util.getSavedDate(FDate); 
	 Headr+=" - "+Util.get_msg(158)+" : "+Util.getSavedDate(TDate); 
	 JJ.setHeader(Headr,1);
	      
	 JJ.drawList();
 	   
    }  
//==============  Adds Row with car total for current period =============
   private boolean getCarTotal(int CarIndex,int Row){
	 
	   int Done=1;   //Needed for Finance Lease only
	          
       String  Done1;              //Was performed (1) or not (0)  
       double  Sum =0.0;
	   int DateDiff=0, TDays=0;
	  
	  // Sums every visit of one car: days, cost (days x daily rate) and paid amounts; visitRows is
	  // scanned once per car.
	  Vector CurrCar=(Vector) carRows.elementAt(CarIndex);
	      
	  String CarCode=(String) CurrCar.elementAt(0);
	  String CarBrandCode=(String) CurrCar.elementAt(2);
	  String CarBrand=getMultiName(CarBrandCode,15);
	  String CarMod=(String) CurrCar.elementAt(3);

      String CurrDate=Util.setSavedDate(Util.setDateStr(1));
	  
	  double Amount1=0.0, DebitSum=0.0;
	  
	  for (int i=0;i<visitRows.size();i++){
	      Vector CurrRow=(Vector) visitRows.elementAt(i);	
	       
          String D2= (String) CurrRow.elementAt(3);    //To
          String D1= (String) CurrRow.elementAt(1);        //From
          
          // Same day rule as FinLeaseReport: swap to today when CodeAbove(D1, today), subtract one
          // day, and floor at 0.
          if (Util.CodeAbove(D1,CurrDate)) {
        	  DateDiff=Util.dateDifference(D2,CurrDate,true);
              D2="";
            }  
          else  DateDiff=Util.dateDifference(D2,D1,true);
	          
          DateDiff--;
          if (DateDiff<0) DateDiff=0;
                   	      
	   
          if (!CarCode.equals((String) CurrRow.elementAt(5)))  continue;
	 
  		  String CustCode=(String) CurrRow.elementAt(6);    	    
 	      // The customer filter applies per visit, so a car's totals include only that customer's
 	      // leases.
 	      if (!this.CustCode.equals("") && !this.CustCode.equals(CustCode)) continue;
   	    
  	      Done1=((String)  CurrRow.elementAt(12)).trim();  //Was performed (1) or not when ret
  	      if (Done1.equals("0")) Done=0;  				       
 	 	 	      
  	      double DayCost=Util.getDouble((String) CurrRow.elementAt(19));
  	      Amount1=DayCost*DateDiff;   //Per Row
  	      
  	      String Debit2=(String) CurrRow.elementAt(13);        
	      DebitSum +=Util.getDouble(Debit2);
       
  	      Sum +=Amount1;
  	      TDays +=DateDiff;
	      }//end of i loop
	  
	  // The shared totals are updated before the TDays check, so a car with zero days still adds
	  // its paid amounts to Debit.
	  Balance +=Sum;  
	  Debit +=DebitSum;
	  DaysTot+=TDays;
	   
      // A car with no lease days in range adds no row.
      if (TDays==0) return false;

	   Vector CurrRow1=(Vector) carRows.elementAt(CarIndex);
	   
	   Vector New=new Vector();
	   
	   int  ColS,  Len=colvals[Oper].length;      
	  	      
	   for (int i1=0;i1<Len;i1++){
			 // Here the source column is taken from entry 3, not entry 2: {11,450,0,0} reads car
			 // column 0, the car code, and every other Oper 7 entry is a special code of 90 or
			 // more.
			 ColS= (int) colvals[Oper][i1][3];  			  
			 String Val="";
			 if (ColS<90) Val=(String) CurrRow1.elementAt(ColS);
			  
			 if (colvals[Oper][i1][3]==91 )         //Numbering
                 Val=Integer.toString(Row+1);
			 else if (colvals[Oper][i1][3]==92 )    //Brand name
                 Val=CarBrand;
		  	else if (colvals[Oper][i1][3]==93 )    //Car Model
			     Val=CarMod;
			 else if (colvals[Oper][i1][3]==94){    //Days
				  Val=Integer.toString(TDays);
			 }
			 else if (colvals[Oper][i1][3]==95)     //Car Cost For this period of time
				 Val=Util.ConvDouble(Sum,Util.Decimals);
             else if (colvals[Oper][i1][3]==96) Val=Util.ConvDouble(DebitSum,Util.Decimals);    //Debit
             else if (colvals[Oper][i1][3]==97)     //Total Sum Sm1-Deb1
                Val=Util.ConvDouble(Sum-DebitSum,Util.Decimals);    	 
			 New.addElement(Val);	 			
         } //end columns   
		  // Summary rows store the Snums value 111.
		  addtoSnumsArr(Row,111);  					  			  
		  addtoColsArr(Row,0);
          JJ.FRows.addElement(getRow(New));
          JJ.Rows.addElement(getRow(New));          
          return true;
   }
//================================
   private void GFinRepTotal(){
	   
	      // Eight cells lined up with Oper 7's eight columns: label under the model, then days,
	      // cost total, paid total and their difference.
	      Vector New=new Vector();
	      for (int i=0;i<3;i++) New.addElement("");	      
  	      New.addElement(Util.get_msg(69));                        //Total label
  	      New.addElement(Integer.toString(DaysTot));               //Days Total          
	       	         
          New.addElement(Util.ConvDouble(Balance,Util.Decimals));  //Balance 
          New.addElement(Util.ConvDouble(Debit,Util.Decimals));    //Debit           
          New.addElement(Util.ConvDouble(Balance-Debit,Util.Decimals)); //Drawing (balance)
                 
          JJ.FRows.addElement(getRow(New));
          JJ.Rows.addElement(getRow(New));          	    
   }
//================  Simple carsList - brand & model  ==========================================
   private void carsList(){
  	
	     // Car lists need only the multi-code and car tables.
	     if (!getMulti()||!getAllCars()) {   
		     Util.showError(Util.get_umsg(119));
		     return;
	    }
  	  
  	    JJ.Rows   =new Vector();
  	    JJ.FRows   =new Vector();
        JJ.Snums  =new int[1];
  	    JJ.Jcolors=new int[1];    // small (1)array
  	    JJ.initHeader(1);         //Saves 1 header
  	    JJ.Scol=1;
  	    int Row=0;
  	    
  	    for (int i=0;i<carRows.size();i++){
  	 	      Vector CurrRow=(Vector) carRows.elementAt(i);	
  	 	       
  	 	      String Code=(String)  CurrRow.elementAt(20);  //car type   
  	 	       
  	 	      int Ind=Util.Str2Int(Code);  	  
  			   
  		      // Only cars whose column 20 type equals CarTP are listed.
  		      if (Ind!=CarTP) continue; 

  		      String CarCode=(String) CurrRow.elementAt(0);
  		     
  		     // A car is skipped when the from-code is above it or it is above the to-code, so both
  		     // bounds are inclusive.
  		     if (Util.CodeAbove(this.FCode,CarCode) || Util.CodeAbove(CarCode, this.TCode)) continue; //NOT btw.
 
  		     Vector New=new Vector();
 	      
  		     int  ColS, Len=this.colvals[Oper].length;
		      
  		     for (int i1=0;i1<Len;i1++){
  				  // Codes 92 and 93 look the car up again by code for brand and model; other
  				  // entries below 90 read the car row directly.
  				  ColS= (int) colvals[Oper][i1][2];  			  
  				  String Val="";
  				  if (ColS<90) Val=(String) CurrRow.elementAt(ColS);
  				  
  				  if (this.colvals[Oper][i1][3]==6) 
  	                 Val=Util.getSavedDate(Val);
  				  else if (this.colvals[Oper][i1][3]==91 )  //Numbering
  	                 Val=Integer.toString(Row+1);
  				  else if (this.colvals[Oper][i1][3]==92 )  //Brand name
  	                 Val=getMultiName(getCarField(CarCode,2),15);
  				  else if (this.colvals[Oper][i1][3]==93 )  //Car Model  
  			     	 Val=getCarField(CarCode,3);      	              	 
  				  New.addElement(Val);	 
  			}    //end columns   
  		      // The Snums value is 550 plus the car type, e.g. 553 for type 3.
  		      addtoSnumsArr(Row,550+CarTP);  					  			  
  		      addtoColsArr(Row,0);
  	          JJ.FRows.addElement(getRow(New));
  	          JJ.Rows.addElement(getRow(New));  			        
  	          String ID=(String) CurrRow.elementAt(2);
      
  	  //=======================================================================
  	       Row++;	   
  	  //=======================================================================
  	    }
  		 if (Row==0){
  		       Util.showError(Util.get_umsg(119));
        	   return;		
         } 
  	    
      JJ.RowCount=Row;		      
      String Headr=Util.get_msg(titles[Oper]); 	    
 	  JJ.setHeader(Headr,0); 	    
 	  JJ.drawList(); 	   
      JJ.choice_f.select(1);   	
		      
	}
  //================  Simple carsCosts  ==========================================
  private void carsCost(){
 	
	     // The cost table must load too, as getCarCost reads from it for each car.
	     if (!getMulti()||!getAllCars()||!getCarCosts()) {   
		     Util.showError(Util.get_umsg(119));
		     return;
	    }
 	  
 	    JJ.Rows   =new Vector();
 	    JJ.FRows   =new Vector();
       JJ.Snums  =new int[1];
 	    JJ.Jcolors=new int[1];    // small (1)array
 	    JJ.initHeader(1);         //Saves 1 header
 	    JJ.Scol=1;
 	    int Row=0;
 	    
 	    for (int i=0;i<carRows.size();i++){
 	 	      Vector CurrRow=(Vector) carRows.elementAt(i);	
 	 	       
 	 	      String Code=(String)  CurrRow.elementAt(20);  //car type   
 	 	       
 	 	      int Ind=Util.Str2Int(Code);  	  
 			   
 		      // Same type and code-range filters as carsList; Oper 12 runs with type 4.
 		      if (Ind!=CarTP) continue; 

 		      String CarCode=(String) CurrRow.elementAt(0);
 		     
 		     if (Util.CodeAbove(this.FCode,CarCode) || Util.CodeAbove(CarCode, this.TCode)) continue; //NOT btw.

 		     Vector New=new Vector();
	      
 		     int  ColS, Len=this.colvals[Oper].length;
		      
 		     for (int i1=0;i1<Len;i1++){
 				  ColS= (int) colvals[Oper][i1][2];  			  
 				  String Val="";
 				  if (ColS<90) Val=(String) CurrRow.elementAt(ColS);
 				  
 				  if (this.colvals[Oper][i1][3]==6) 
 	                 Val=Util.getSavedDate(Val);
 				  else if (this.colvals[Oper][i1][3]==91 )  //Numbering
 	                 Val=Integer.toString(Row+1);
 				  else if (this.colvals[Oper][i1][3]==92 )  //Brand name
 	                 Val=getMultiName(getCarField(CarCode,2),15);
 				  else if (this.colvals[Oper][i1][3]==93 )  //Car Model  
 			     	 Val=getCarField(CarCode,3);      
 			      else if (this.colvals[Oper][i1][3]==94 )  //Car Cost - Recurrent 
 			     	 Val=getCarCost(CarCode,true);
 			      else if (this.colvals[Oper][i1][3]==95 )  //Car Cost - Perm
 			     	 Val=getCarCost(CarCode,false);
 			      	              	 
 				  New.addElement(Val);	 
 			}    //end columns   
 		      addtoSnumsArr(Row,550+CarTP);  					  			  
 		      addtoColsArr(Row,0);
 	          JJ.FRows.addElement(getRow(New));
 	          JJ.Rows.addElement(getRow(New));  			        
 	          String ID=(String) CurrRow.elementAt(2);
     
 	  //=======================================================================
 	       Row++;	   
 	  //=======================================================================
 	    }
 		 if (Row==0){
 		       Util.showError(Util.get_umsg(119));
       	   return;		
        } 
 	    
     JJ.RowCount=Row;		      
     String Headr=Util.get_msg(titles[Oper]); 	    
	  JJ.setHeader(Headr,0); 	    
	  JJ.drawList(); 	   
     JJ.choice_f.select(1);   	
		      
	}

//======= Inquiry Local Codes =======================================
   public void codeList(int Fnum, int Snum){	
	  
	// Builds the lookup list for the car code range fields; other fields go to the base class.
	int ColsVal=0;
       
	// Numbers of 1000 and above are mapped back to the plain field number.
	if (Fnum>=1000) Fnum=Fnum-1000;
	     
	if ((Fnum>=fcarFld && Fnum<=fcarFld+1)) { //Car 
	     CurrF=(Field) Contents.elementAt(Fnum);
	     int Fdef=CurrF.Fdef;
	        
	     if (!CurrF.isEditable()) return;
	        
	     // Nothing happens while a list is already shown or when no database is attached.
	     if (JJ.Shown || Dbase==null) return;   //current
         	     
        JJ.Fdef =Fdef;
        JJ.Fnum=Fnum;
           
        // Four fixed columns: car code, customer name, a name from column 2 under indicator 15,
        // and car column 4.
        JJ.Grid=new int[4];
        JJ.Msgs=new int[4];
        
        JJ.Msgs[0]=450;  JJ.Grid[0]=12;
        JJ.Msgs[1]=541;  JJ.Grid[1]=25;
        JJ.Msgs[2]=535;  JJ.Grid[2]=15;
        JJ.Msgs[3]=548;  JJ.Grid[3]=10;
        
        if (Mode>0){
           JJ.Grid=Util.rev_int_arr(JJ.Grid);
           JJ.Msgs=Util.rev_int_arr(JJ.Msgs);           
        }
        
        Util.wait(this, true);
                  
	    // On a failed load the wait state is cleared and no list appears.
	    if (!getMulti()||!getAllCars()||!getCusts()) {   
	        Util.wait(this, false);
	     	return;	                 	
	        }    
	      	 	
     	 JJ.NewStyle=false;
	         	 	 
	     JJ.Rows=new Vector();
	     JJ.FRows=new Vector();
	     
	     int order=0;
	     
	     for(int i1=0;i1<carRows.size();i1++){
		    Vector Row1=(Vector) carRows.elementAt(i1);
		    
		    String Ind=(String) Row1.elementAt(20);   //Car Type 
		  
		    int Ind1= Util.Str2Int(Ind);
		    
		    // Only cars of the current CarTP are offered.
		    if (Ind1!=CarTP) continue;
		    
		    Vector Row=new Vector();   
		     
		    String Code=(String) Row1.elementAt(0);  //Car Code
		    // The customer comes from car column 10, as in visitsReport.
		    String CustName=getCustName((String) Row1.elementAt(10));
		    String InsurName=getMultiName((String) Row1.elementAt(2),15);
		    String CarModel= (String) Row1.elementAt(4);
		    
		    Row.addElement(Code);
		    
		    Row.addElement(CustName);
		    Row.addElement(InsurName);
		    Row.addElement(CarModel);
		    JJ.FRows.addElement(getRow(Row));
		    JJ.Rows.addElement(getRow(Row));   
		    order++;
	      }
	      
	   JJ.RowCount=order;
	   // Dbase.SRows is cleared once the list rows are built.
	   Dbase.SRows=null; //Clearing Dbase data
	   Util.wait(this, false);
	     
	   JJ.drawList();
	   
       if (Fnum==0) JJ.choice_f.select(2);
	   JJ.text_f.requestFocus();  
	          	
	}
	else super.codeList(Fnum,Snum);
  } 	
  
//================================  reservedReport  ============================
  private void reservedReport(){
      
	  String Name="", BirthDate="", Bonus="";
	 
	  // The reservation table replaces visits here; a failure of any of the four loads shows the
	  // error.
	  if (!getAllReserved()||!getMulti()||!getCusts()||!getAllCars()) {   
	     Util.showError(Util.get_umsg(119));
	     return;
	    }
	  
	  JJ.Rows   =new Vector();
	  JJ.FRows   =new Vector();
      JJ.Snums  =new int[1];
	  JJ.Jcolors=new int[1];    // small (1)array
	  JJ.initHeader(2);         //Saves 2 headers
	  JJ.Scol=1;
	   
	  int Row=0;
	  
	  for (int i=0;i<visitRows.size();i++){
	      Vector CurrRow=(Vector) visitRows.elementAt(i);	
	       
	      // Reservation rows hold the car code in column 6 and the customer in column 7, one
	      // column later than the lease rows.
	      String CarCode=(String) CurrRow.elementAt(6); //PlateNum
		  
	      if (!this.CarCode.equals("") && !this.CarCode.equals(CarCode)) continue;
          
	      String CustCode=(String) CurrRow.elementAt(7);   //CustCode	 
	      String CustName=getCustName(CustCode);

	      if (!this.CustCode.equals("") && !this.CustCode.equals(CustCode)) continue;
	     
//==================================================      
	      Vector New=new Vector();
	      int Len=colvals[Oper].length;	      
	      
		  for (int i1=0;i1<Len;i1++){
			  int ColS= (int) colvals[Oper][i1][2];
			  String Val="";
			  // Same column codes as LeaseReport except 94; entries without a special code, like
			  // {8,1,7,0}, show the raw row value.
			  if (ColS<90) Val=(String) CurrRow.elementAt(ColS);
			  
			  if (colvals[Oper][i1][3]==6) 
                 Val=Util.getSavedDate(Val);
			  else if (colvals[Oper][i1][3]==91 )  //Numbering visits
                 Val=Integer.toString(Row+1);
			  else if (colvals[Oper][i1][3]==92 )  //Brand name
                 Val=getMultiName(getCarField(CarCode,2),15);
			  else if (colvals[Oper][i1][3]==93 )  //Car Model
                  Val=getCarField(CarCode,3);
			  else if (colvals[Oper][i1][3]==95) 
                 Val=CustCode;
			  else if (colvals[Oper][i1][3]==96) 
                 Val=CustName;
			  	 
			  New.addElement(Val);	 
				
         } //end columns   
		  // Reservation rows store the Snums value 75.
		  addtoSnumsArr(Row,75);  //making bigger array - we need to set all Snum
		  addtoColsArr(Row,0);
          JJ.FRows.addElement(getRow(New));
          JJ.Rows.addElement(getRow(New));          
		  String ID=(String) CurrRow.elementAt(2);
                    
//=======================================================================
       Row++;	   
//=======================================================================
    }
	 if (Row==0){
	       Util.showError(Util.get_umsg(119));
      	   return;		
       } 
    
    JJ.RowCount=Row;
        
    String Headr=Util.get_msg(titles[Oper]); 
    
	JJ.setHeader(Headr,0);
	
	// The second header shows the chosen date range, as in the lease reports.
	Headr=Util.get_msg(157)+" : "+Util.getSavedDate(FDate); 
	Headr+=" - "+Util.get_msg(158)+" : "+Util.getSavedDate(TDate); 
	JJ.setHeader(Headr,1);
	      
	JJ.drawList();
 	   
    JJ.choice_f.select(5);   
   }
  
}// end of the class

/*
 * Builds an asset valuation report. A filter screen collects an asset code range, a currency, a
 * class and a location. OkButton copies those values and the column layout for Oper into a JList,
 * then starts a thread whose run calls endScreen, which calls AssetsReport. AssetsReport loads
 * assets in the code range through getAssets, skips rows that fail the class, location or currency
 * filters, converts amounts by a rate, and reduces each cost by previous and current depreciation
 * to get current value. Column totals gather in Vals and become a final total row. When Option is
 * positive, previous depreciation is recomputed and written back to the asset table.
 */
import java.util.Vector;

public class MyReport7 extends Screen implements Runnable,MyDefs {
  
  Thread thread;
  
  int Oper=0;
  /**
   * Field indexes are one less than their sdef row, because initFields adds fields starting from
   * sdef row 1. fcodeFld is the From code and fcodeFld+1 is the To code.
   */
  int fcodeFld=0, currFld=2;
  int classFld=3, locFld=5;
  
  int Option=0;
  
  //titles
  int[] titles={276,276,0,0,0};

  //special fields
  int[][] sdef = {{39,16,0,150,150,177,177,177},
    {10,1,7,9,159,1,0,1,0,0,0,0,0,13}, //Asset Filter From no field 0
    {10,2,7,9,160,1,0,1,0,0,0,0,0,13}, //Asset Filter To
    {10,3,3,9,8,0,0,1,0,0,0,0,0,9},   //Currency field 2
    {10,5,5,9,3,16,2,0,0,0,0,0,0,1006}, //Asset Class field 3
    {17,5,18,12,0,0,1,0,0,0,0,0,0,0},
    {10,6,5,9,704,16,16,0,0,0,0,0,0,1023}, // Location field 5
    {17,6,15,12,0,0,1,0,0,0,0,0,0,0}
    };
    
  //per report, list columns of:
  // column width, caption number, table column, format code
  int[][][] colvals={
	    {{10,1,0,0},{28,12,1,0},{12,4,7,6},{12,7,4,96},
	    {10,273,12,4},{12,274,14,6},{12,275,13,97},
	    {12,457,0,98},{12,406,0,99}},
	    {{10,1,0,0},{28,12,1,0},{12,4,7,6},{12,7,4,96},
	     {10,273,12,4},{12,275,13,97},
	     {12,457,0,98},{12,406,0,99}}
	    
	 };
  
  
  /**
   * Created in OkButton. endScreen dereferences it, so endScreen depends on OkButton having run
   * first.
   */
  JList JJ=null;
  String FCode,TCode,Codes[];
  String RCurr;
  String classCode="",locCode="";
  /**
   * Four running totals, in order: original value, previous depreciation, current depreciation and
   * current value. assetsTotal prints them.
   */
  double Vals[];
  /**
   * While true, rows in other currencies are kept and converted to RCurr. When false, those rows
   * are skipped.
   */
  boolean AllCurr=true;
  
  /**
   * Each element is a Vector of one asset record's columns, copied from Dbase.SRows by getAssets.
   */
  Vector AssRows;
  
  public MyReport7(MyMenu _H,int od, int opt) {		
	  
	super(_H);
	
	Oper=od;
	// Oper picks the title and the colvals layout. Option chooses whether and how previous
	// depreciation is reset.
	Option=opt;
	
	
	HHtype=1;
	Tsize=sdef[0][1];
  	FNcolor=Util.MyProj.Fcolor1;
  	BKcolor=Util.MyProj.Bcolor2;
  	RCurr=Util.MyProj.BaseCurr;
  
	initScreen(Util);
	initFields();
	showScreen(0);
	setTitle(Util.get_msg(titles[od]));
	// Must run after the fields exist, because it clears every field before setting the defaults.
	initFields2();		

  }
	
  public void start() {
	thread = new Thread(this);
	thread.start();
  }

  public void stop() {
	thread.interrupt();
  }
  
  public void run() {					
			
	endScreen();
			
	// Interrupts the thread that is running this method. No work follows it.
	stop();
 }	

  public void initFields(){ 
	  
	  int defn;
	  
	  for (int i=1;i<sdef.length;i++) {
	    
			// checkSdef may replace the definition number in column 13. The field is marked with
			// er when that definition's Fdef entry has a positive column 4.
			sdef[i][13]=MM.checkSdef(sdef[i][13]);
		defn=sdef[i][13];
		boolean er;
		if (defn>0  && Dbase.Fdef[defn][4]>0) er=true; else er=false;
						
		Contents.addElement(new Field(this,Util,i,er,sdef));
						
	  }
	  
  }	
  
  public void initFields2(){
	  
	    for (int i=0;i<Fcount;i++) getField(i).clearField();		
	    
	    switch(Oper) {
	    case 0:
	    	// With Oper 0, the To code is prefilled with 'Z' repeated sdef[2][2] times (7), and
	    	// the currency is set to the base currency. Cases 0 and 1 fall through into empty
	    	// branches.
	    	setFieldText(Util.fillString('Z',sdef[2][2]), fcodeFld+1);
	    	setFieldText(RCurr, currFld);  
	    case 1:
				
	    default:
	    }
	    
  }
  
  private void sortInput() {
	 
	  switch(Oper) {
	   
	  case 0:
		  return;
	  default:
		  return;
	  }
	  
  }
 
  public void endScreen() {		
				
	  	 Util.wait(this,true);
	  	
	  	 // Only Oper 0 builds rows. CallerO is linked only when at least one row was produced.
	  	 if (Oper==0) AssetsReport();

	  	 Util.wait(this,false);
				
	  	 if (JJ.RowCount>0) JJ.CallerO=this; 
	  	 
	  	 exitScreen(0);
	  	
}	
  
  public void OkButton() {
	  
	  FCode=getFieldText(fcodeFld).trim();
	  TCode=getFieldText(fcodeFld+1).trim();

	  // When Util.CodeAbove(FCode, TCode) is true, no list is created and the thread is not
	  // started.
	  if (Util.CodeAbove(FCode, TCode)) return;
	  	  	  
	  classCode=getFieldText(classFld);
	  locCode=getFieldText(locFld);
	  RCurr=getFieldText(currFld);
	  
	  sortInput();
	  
	  JJ=new JList(MM,this,0,0);
	  JJ.JTitle=Util.get_msg(titles[Oper]);
		  
	  int cn=colvals[Oper].length;		  
	  JJ.Grid=new int[cn];
	  JJ.Msgs=new int [cn];
	  JJ.ColNums = new int[cn];
		  
	  for (int i=0;i<cn;i++ ) {
	      JJ.ColNums[i] = colvals[Oper][i][2];
		  JJ.Grid[i]=colvals[Oper][i][0];
		  JJ.Msgs[i]=colvals[Oper][i][1];
	  }
	  			
	  // When Mode is positive, widths and captions are reversed to match getRow, which reverses
	  // every row's cells.
	  if (Mode>0) {
				JJ.Grid=Util.rev_int_arr(JJ.Grid);
				JJ.Msgs= Util.rev_int_arr(JJ.Msgs);
	  }
	   
	  this.start();		
}
  
 	  
  public boolean handleEnter(int fnum, int ch, String str) {
	  int k;
	  
	  // Field numbers 1000 and 1001 are consumed without moving focus.
	  if (fnum==1000) return true;
	  
	  if (fnum==1001) return true;
	  
	  setFieldText(str, fnum, ch);
	  
	  if (fnum==classFld) loadFieldData(fnum,false);
	  
	  
	  // Moves focus to the next editable field. If none follows, k ends equal to Fcount.
	  for (k=fnum+1; k<Fcount;k++) {
		   CurrF=(Field) Contents.elementAt(k);
		   if (CurrF.isEditable()) break;
	  } 
	  
	selectField(k);
	return true;
  }
  
  
  /**
   * Returns a new Vector with the same cells, reversed when Mode is positive; for example [a,b,c]
   * becomes [c,b,a].
   */
  private Vector getRow(Vector source) {
	  
		  int k;
		  
		  Vector Ret=new Vector();
		  
		  for (int i=0;i<source.size();i++) {
			  
			  if (Mode>0) k=source.size()-i-1; else k=i;
			  
			  Ret.addElement(source.elementAt(k));
		  }
		  
		  return Ret;
	  
  }
  
  private void addtoSnumsArr(int rc, int num) {
	  
	  
	  // Rows arrive with rc counting up from 0, so the array grows by one slot at a time. For
	  // example, length 1 with rc=1 gives a copy of length 2 holding num at index 1.
	  if (rc<JJ.Snums.length) JJ.Snums[rc]=num;
	  else 	  {
		  
		  int N[]=new int[rc+1];
		  int i;
		  
		  for (i=0;i<JJ.Snums.length;i++) N[i]=JJ.Snums[i];
		  
		  N[i]=num;
		  
		  JJ.Snums=new int[rc+1];
		  
		  for (i=0;i<JJ.Snums.length;i++) JJ.Snums[i]=N[i];
		  
	     }  
	  
   }
  
  private void addtoColsArr(int rc, int num) {
	  
	  
	  // Uses the same growth scheme as addtoSnumsArr, applied to the row colour codes.
	  if (rc<JJ.Jcolors.length) JJ.Jcolors[rc]=num;
	  else 	  {
		  
		  int N[]=new int[rc+1];
		  int i;
		  
		  for (i=0;i<JJ.Jcolors.length;i++) N[i]=JJ.Jcolors[i];
		  
		  N[i]=num;
		  
		  JJ.Jcolors=new int[rc+1];
		  
		  for (i=0;i<JJ.Jcolors.length;i++) JJ.Jcolors[i]=N[i];
		  
	     }  
	  
 }
  
  private boolean getAssets() {
	  
	  String str[]=new String[2];
	  int cds[]=new int[2];
	  int cons[]=new int[2];
	  
	  str[0]=getFieldText(fcodeFld);
	  cds[0]=0;
	  cons[0]=3;
	  str[1]=getFieldText(fcodeFld+1);
	  cds[1]=0;
	  cons[1]=4;
	  
	 
		  // Searches table 16 with the From code under constraint 3 and the To code under
		  // constraint 4. The shared SRows is cloned and then cleared, so a later search cannot
		  // change AssRows.
		  if (!Dbase.FindMulti(16,cons,str,cds, true,false,-1)) return false;
	  
  	      AssRows=(Vector) Dbase.SRows.clone();
	      Dbase.SRows=null;
	  
	  if (AssRows.size()<1) return false;
	  
	  return true;	  
}
  
  /**
   * Column indexes within an asset record Vector.
   */
  private static final int IniVal=4;
  private static final int IniCurr=5;
  private static final int LastDepr=7;
  private static final int PerDepr=12;
  private static final int PrevDepr=13;
  private static final int LastVal=14;
  private static final int LocCol=16;
	
  
  private void AssetsReport() {  
	  
	  

	      if (!getAssets()) return;
	                
	  	  Vals=new double[4];
	  	  for (int j=0;j<4;j++) Vals[j]=0;
	  	  
	  	  JJ.Rows=new Vector();
	  	  JJ.FRows=new Vector();
	  	  JJ.Snums=new int[1];
	  	  JJ.Jcolors=new int[1];
	  	  int sc=2;
	  	  JJ.initHeader(sc);
	  	
	  	  int rc=0;
	  	  for( int i=0; i<AssRows.size();i++) {
	  		  
	  		    Vector Line=(Vector) AssRows.elementAt(i);
	  		    Vector Drow=new Vector();
	  		    
	  		    
	  		    
	            String clx=(String) Line.elementAt(2);      		   
	            // An empty class or location code accepts every asset.
	            if (!classCode.equals("") && !classCode.equals(clx)) continue;
	            
	            String clox=(String) Line.elementAt(LocCol);      		   
	            if (!locCode.equals("") && !locCode.equals(clox)) continue;
	            
	            String curr=(String) Line.elementAt(IniCurr);
	            
	            // convert to report currency
	            if (!curr.equals(RCurr) && !AllCurr) continue;
	           
	            // Column 6 holds the asset's stored rate. An empty value means 1.
	            String rType=(String) Line.elementAt(IniCurr+1);
	            double rate;
	            if (rType==null || rType.trim().equals("")) rate=1;
	            else rate=Util.getDouble(rType);
	            
	            if (!curr.equals(RCurr)) { 
	            	 // The stored rate is divided by today's rate for RCurr. For example, a stored
	            	 // rate of 2.0 and an RCurr rate of 4.0 give 0.5.
	            	 if (!RCurr.equals(Util.MyProj.BaseCurr)) { // convert to base   
	            	    String date=Util.setDateStr(1);
	            	    rType=MM.getRate(RCurr,date);
	            	    double ben=Util.getDouble(rType);
	            	    rate=rate/ben;
	            	 }
	            } else rate=1;	         
	            
	            double cost=0;
	            // cost carries across the columns in layout order. Format 96 sets it, 97 and 98
	            // subtract from it, and 99 prints what remains. For example, 1000 minus 300 minus
	            // 100 gives 600.
	            for(int j=0;j<colvals[Oper].length;j++) {
	            	
	            	int cn=colvals[Oper][j][2]; //column number from table
	            	String col;
	            	
	            	if (cn<90) col=(String) Line.elementAt(cn);
	            	else col="";
	            	            		            	
	            	String S;
	            	double Sum;
	            	
	            	 // Format 6 turns the saved date into display form, and format 91 gives the
	            	 // running row number.
	            	 if (colvals[Oper][j][3] == 6) col=Util.getSavedDate(col);
	            	 
	            	 else if (colvals[Oper][j][3] == 91) col=Integer.toString(rc+1);
	            	 
	            	 else if (colvals[Oper][j][3] == 96) { //original value
	            		 cost = Util.getDouble(col)*rate;
	            		 col = Util.ConvDouble(cost, Util.Decimals); 
	            		 Vals[0]+=cost;
	            	 }
	            	 
	            	 else if (colvals[Oper][j][3] == 97) { //depreciation
	            		 
	            		 if (Option>0) col=resetPrevDepr(Line); //reset before reading
	            		 
	            		 Sum=Util.getDouble(col)*rate;
	            		 // Previous depreciation is kept between 0 and the cost.
	            		 if (Sum > cost) Sum=cost;
	            		 if (Sum<0) Sum=0;
	            		 col=Util.ConvDouble(Sum, Util.Decimals);
	            		 cost-=Sum;
	            		 Vals[1]+=Sum;
	            	}
	            	 
	            	 else if (colvals[Oper][j][3] == 98) { //current depreciation
	            		 S=calcCurrVal(Line); //calculate
	            		 Sum=Util.getDouble(S)*rate;
	            		 // Current depreciation is capped at the cost still remaining after
	            		 // previous depreciation.
	            		 if (cost-Sum<0) Sum=cost;
	            		 if (Sum<0) Sum=0;
	            		 col=Util.ConvDouble(Sum, Util.Decimals);
	            		 cost-=Sum;
	            		 Vals[2]+=Sum;
	            	 }
	            	 
	            	 else if (colvals[Oper][j][3] == 99) { //current value
	            		 
	            		 if (cost<0) cost=0;
	            		 col=Util.ConvDouble(cost, Util.Decimals);
	            		 // The rounded display value is added, so the total matches the printed
	            		 // cells.
	            		 Vals[3]+=Util.getDouble(col);
	            	 }
	            							
                     Drow.addElement(col);
	            }
	            
	                // Each data row gets Snums 21 and colour 0. The total row later gets colour 2.
	                addtoSnumsArr(rc,21);	                
	                addtoColsArr(rc,0);
	                JJ.FRows.addElement(getRow(Drow));
	            	JJ.Rows.addElement(getRow(Drow));
	            	
	                String cd=(String) Line.elementAt(2);
	            	
	            	rc++;
	  	   }
	  	   
	  	   if (rc==0) return;
	  	  	
	  	   assetsTotal();
	  	   addtoColsArr(rc,2);
	  	   
	  	   // rc now also counts the total row.
	  	   rc++;
	  	   	  	
	       JJ.RowCount=rc;

	     
	    // The title gains the class name and the location name when those filters are set.
	    String hd=Util.get_msg(276);
	    if (!classCode.equals("")) if (Dbase.FindRec(0,classCode,6,0)) hd=hd+ " / "+ Util.get_col(Dbase.Find_msg,1);
	    if (!locCode.equals("")) if (Dbase.FindRec(0,locCode,23,0)) hd=hd+ " / "+ Util.get_col(Dbase.Find_msg,1);
	    JJ.setHeader(hd,0);
	   
	    if (Dbase.FindRec(10,RCurr,0,0)) {
	      String cm=Util.get_msg(8)+" : ";
	      cm=cm+Util.get_col(Dbase.Find_msg,1);
	      JJ.setHeader(cm,1);
	    } else JJ.setHeader("",1);
	    
	     JJ.drawList();  
  }
  
  
  
  /**
   * Nine cells laid out for the first colvals layout: a caption in column 1, cost in column 3, and
   * the other three totals in the last three columns.
   */
  private void assetsTotal() {
	  
      Vector Row=new Vector();
      
      Row.addElement("");
      Row.addElement(Util.get_msg(69));
      Row.addElement("");
      Row.addElement(Util.ConvDouble(Vals[0], Util.Decimals));
      Row.addElement(""); 
      Row.addElement(""); 
      Row.addElement(Util.ConvDouble(Vals[1], Util.Decimals));
      Row.addElement(Util.ConvDouble(Vals[2], Util.Decimals));
      Row.addElement(Util.ConvDouble(Vals[3], Util.Decimals));
      
      
      JJ.FRows.addElement(getRow(Row));
      JJ.Rows.addElement(getRow(Row));
	  
  }
  
  private String calcCurrVal(Vector Line) {
	  
	  int rows;
	  
	  // Days from the LastVal date to today become years of straight-line depreciation. For
	  // example, 730 days with IniVal 1000 and PerDepr 10 gives 2*1000*0.10 = 200. An empty date,
	  // or zero or negative days, returns "".
	  String startDate=(String) Line.elementAt(LastVal);
	  if (startDate.equals("")) return "";
	  
	  String endDate=Util.setSavedDate(Util.setDateStr(1));
	  
	  rows=Util.dateDifference(startDate,endDate,true);
	  if (rows <= 0) return "";
	  double yrs=rows/365.0;
	  
	  double res=yrs*(Util.getDouble((String) Line.elementAt(IniVal))* 
	          (Util.getDouble((String) Line.elementAt(PerDepr))/100.0));
	  	  
	  return Util.ConvDouble(res, Util.Decimals);
	  
  }
  
  //SET PREVIOUS DEPR.
  private String resetPrevDepr(Vector Line) {
	  
	  // When the LastDepr date is zero, one year of depreciation is added to the stored value for
	  // Option 1 and subtracted for Option 2. For example, 1000 at 10% with 300 stored gives 400
	  // or 200. Otherwise the value is recomputed from dates. Either result is saved before it is
	  // returned.
	  String res,Depr;
	  
	  String date=(String) Line.elementAt(LastDepr);
	  
	  Depr=Util.getSavedDate(date);
	  
	  String code=(String) Line.elementAt(0);
	  
	  if (Util.zeroDate(Depr)) { //add or subtract one year's depreciation
		  double cost = 0;
		  double Sum = 0;
		  
		  cost=Util.getDouble((String) Line.elementAt(IniVal));
		  double perc=Util.getDouble((String) Line.elementAt(PerDepr))/100.0;
		  Sum=Util.getDouble((String) Line.elementAt(PrevDepr));
		  if (Option==1) Sum+=cost*perc;
		  else if (Option==2) Sum -= cost*perc;
		  res=Util.ConvDouble(Sum, Util.Decimals);
	  }
	      
      else {  // calculate from last depreciation date
		   res=calcPrevDepr(Line);
	  }
	  
	  updateDepr(code,res);
	  return res;
  }
  
  //CALCULATE PREVIOUS DEPR
  private String calcPrevDepr(Vector Line) {

	  int rows;
	  double Sum=Util.getDouble((String) Line.elementAt(PrevDepr));   
	  String startDate=(String) Line.elementAt(LastDepr);
	  String endDate=(String) Line.elementAt(LastVal);
	  
	  // One day is taken off the span from LastDepr to LastVal. For example, 366 days gives 365
	  // days, which is 1 year, so 1000 at 10% gives 100. The result is capped at the cost.
	  rows=Util.dateDifference(startDate,endDate,true)-1;
	  if (rows <= 0) return Util.ConvDouble(0.0, Util.Decimals);
	  double yrs=rows/365.0;	  

	  double cost = Util.getDouble((String) Line.elementAt(IniVal));
	  Sum=yrs*(cost*(Util.getDouble((String) Line.elementAt(PerDepr))/100.0));
	  
	  if (Sum > cost) Sum=cost;
	  
	  return Util.ConvDouble(Sum, Util.Decimals);
  }
  
  
 private void updateDepr(String code, String depr) {
	 
	 String str[]=new String[2];
	 int cons[]=new int[2];
	 
	 str[0]=code;
	 cons[0]=0;
	 str[1]=depr;
	 cons[1]=13; 
	
    // Writes depr into column 13 (PrevDepr) of the table-16 record whose column 0 equals code.
    Dbase.UpdateRec(16,str,cons,0,0);
				
 }
	  
}

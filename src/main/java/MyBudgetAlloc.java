/*
 * Lets the user set a budget per account for one year and KeyType, showing the previous year's
 * amount, the percentage change and the new amount. The year is entered first, and the key field
 * handler then lists the accounts, reads both years' amounts from table 48 and disables the year
 * field. Editing the percentage recomputes the amount, and editing the amount recomputes the
 * percentage. Saving updates the table-48 record for each listed account and year, or inserts one
 * when none exists.
 */
import java.util.Vector;

public class MyBudgetAlloc extends Screen implements MyDefs {
final int accFld=1, nameFld=2, prevBF=3, incrF=4, currBF=5; 	
int Year=0, TotLines=0;
String Bamount="0.0";

public MyBudgetAlloc(MyMenu mym, int Ktype)
{  super(mym);
   HHtype=1;
   VFtot=15;
   MM.MS.getScrData(93);
   start(mym.MS.sData,93);
   showScreen(0); 
   KeyType = Ktype;
   setTitle(Util.get_msg(820)+" : "+Util.get_msg(392+KeyType));
   String d = Util.setDateStr(1);
   Year=Util.getDatefield(d, 3);
   setFieldText(Integer.toString(Year), 0);
   selectField(0);
} 

public boolean LoadScr() {
	getBudgetAccs();
	CurrRow=0;
	disableField(0);
	selectField(currBF, 0);
	return true;
}

public boolean SaveScr(boolean go_save) {
	exitScreen(0);
	return true;
}

public boolean handleEnter(int field, int rec, String dt) {
     	    double currB, perc, prevB;
     	    if(field >= 1000) field -= 1000;
     	    CurrF = (Field)Contents.elementAt(field);
     	    dt = dt.trim();
     	    setFieldText(dt,field,rec); 
     	    // Enter on the last row's amount ends here, without the base handling or the
     	    // percentage refresh.
     	    if(field == currBF && rec == TotLines-1) return true;
     	    if(field==0) {   
     	    	if(dt.equals("")) return true;
     	    	Year=Util.Str2Int(dt);
     	    	// An out-of-range year is still stored in Year; returning true skips the base
     	    	// handling.
     	    	if(Year < 2010 || Year > 2100) return true;
     	    } else if(field==incrF) {
	    	prevB=Util.getDouble(getFieldText(prevBF,rec),Util.Decimals);
     	    	perc=Util.getDouble(dt,Util.Decimals);	    
	    	currB=prevB;
	    	// New amount = previous × (1 + percent/100), so 1000 at 10 gives 1100; the amount cell
	    	// is written directly.
	    	currB += currB * (perc/100);
	    	dt=Util.ConvDouble(currB,Util.Decimals);
	    	setFieldText(dt,currBF,rec);
	    	selectField(currBF, rec);
	    	return true;
     	    }
     	   boolean b= super.handleEnter(field, rec, dt);
     	   if(field==currBF) setPercF(rec);
     	   return b;
}

public void handle_keyfield() {	LoadScr(); } 

public void handleSave() { OkButton(); }

public void OkButton() {
	String vs[]= new String[5];
	int vn[]= new int[5];
	
	for(int i=0; i<Vdata.length; i++) {    
	    	String st = getFieldText(accFld,i);
	    	if(st.trim().equals("")) continue; // if no account
		vs[0]=st; vn[0]=0;                     		// Account
		vs[1]=Integer.toString(KeyType); vn[1]=1; 	// KEY Type
	    	vs[2]=Integer.toString(Year); vn[2]=2; 		// Year
	    	vs[3]=getFieldText(currBF,i); vn[3]=3;   	// Budget Amount
	    	vs[4]=""; vn[4]=4;   				// Description
	    
		String fnd = Integer.toString(Year);
	    	// Only getBudget's found flag is used here, to choose between update and insert for
	    	// this account, KeyType and Year.
	    	if(getBudget(st,true))  // findrec
	    		MM.Dbase.UpdateRec(48, vs, vn, KeyType,0,2,fnd);
	    	else MM.Dbase.InsertRec(48, vs, vn, KeyType,0);  
	}
	
	exitScreen(0);
}

private boolean getBudgetAccs() {
	String vs[]= new String[3];
	int vn[]= new int[3];
	int si[]= new int[3];
	int wi[]= new int[1];  
	vs[0]=Integer.toString(1); vn[0]=9; si[0]=0; 		//NodeType=1
	// The search matches column 10 against KeyType minus 1.
	vs[1]=Integer.toString(KeyType-1); vn[1]=10; si[1]=0; 	//GroupT=0/1
	vs[2]=Integer.toString(1); vn[2]=7; si[2]=0;		//Account   		
	wi[0] = 0;
	if(!Dbase.FindMulti(1,si,vs,vn,true,wi)) return false;
	Vector rows = (Vector) Dbase.SRows.clone();
	Vector rw; int j=0;
	Dbase.SRows = new Vector();
	for(int i=0; i<rows.size(); i++) {
	   rw = (Vector) rows.elementAt(i);
	   // Rows with an empty column 11 are not listed.
	   if(((String)rw.elementAt(11)).equals("")) continue;
	   addRows(j); 
	   String ap = (String)rw.elementAt(0);
	   setFieldText(ap,accFld,j);  // code 
	   setFieldText((String)rw.elementAt(1),nameFld,j);  // desc
	   getBudget(ap,false);  // prev
	   setFieldText(Bamount,prevBF,j);  // prev
	   String t=Bamount;
	   double b=Util.getDouble(t,Util.Decimals);
	   // A zero previous amount makes the percentage cell read-only.
	   if(Util.zeroDouble(b)) { Vdata[j][incrF-VFstart].setEditable(false); } // no % if 0 
	   boolean fnd = getBudget(ap,true);  // current
	   // getBudget resets Bamount to "0.0" on a miss, so the previous amount is restored to
	   // prefill the current cell.
	   if(!fnd) Bamount=t;  // show prev
	   setFieldText(Bamount,currBF,j);  // curr
	   setPercF(j);
	   j++;
	}   
	TotLines = j;
	return true;
} 

private void setPercF(int rec) {
	String t=getFieldText(prevBF,rec);  // prev
	double b=Util.getDouble(t,Util.Decimals);
	t=getFieldText(currBF,rec);  // curr
	double c=Util.getDouble(t,Util.Decimals);
	if(Util.zeroDouble(b) || Util.zeroDouble(c)) t="0.0";
	else {
	 	// Change relative to the previous amount: 1000 to 1200 gives 20. A zero on either side
	 	// shows 0.0 instead of dividing.
	 	b=(c - b) / b * 100;
	 	t=Util.ConvDouble(b,Util.Decimals);
	} 
	setFieldText(t,incrF,rec); // % incr	
}

private boolean getBudget(String key,boolean curr) {
	// Reset first so a failed lookup leaves 0.0; with curr false the lookup reads Year minus 1.
	Bamount="0.0";
	String vs[]= new String[3];
	int vn[]= new int[3];
	int si[]= new int[3];
	int wi[]= new int[1];  
	vs[0]=key; vn[0]=0; si[0]=0; 			//Account
	vs[1]=Integer.toString(KeyType); vn[1]=1; si[1]=0; //KeyType
	if(curr) vs[2]=Integer.toString(Year); 		//Year
	else vs[2]=Integer.toString(Year-1);
	vn[2]=2; si[2]=0;   		
	wi[0] = 0;
	if(!Dbase.FindMulti(48,si,vs,vn,true,wi)) return false;
	Vector rw = (Vector) Dbase.SRows.elementAt(0);
	String t=(String)rw.elementAt(3);
	double b=Util.getDouble(t,Util.Decimals);
	Bamount=Util.ConvDouble(b,Util.Decimals);
	return true;
}

}// end of class  MyBudgetAlloc

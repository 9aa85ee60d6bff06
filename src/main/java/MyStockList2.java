/*
 * Shows a stock item's unit rows and its on-hand quantity, both in total and per unit row, by
 * summing matching document records for the item, optionally limited to one store. The constructor
 * normalizes sdef and adjusts column 3 of rows 3 and 4 when a lookup in table 0 fails. It sizes
 * row 1 from Fdef and chains the column-0 positions of the vertical rows in arrangeVertFields
 * before any fields are built. showList checks right 51 and calls showAll, and handleEnter also
 * calls showAll after any accepted entry. showAll reads the item from table 2, adds one row per
 * unit record from table 9, accumulates signed quantities from table 0 records and subtracts the
 * quantities held in the cash data.
 */
import java.awt.Color;
import java.util.Vector;

/*
*   Screen class
*/

public class MyStockList2 extends Screen implements MyDefs {
    

      String localDbase="diwanw";
      String remoteDbase="diwanw";
      String localServer="localhost";
      String remoteServer="192.168.0.20";
    
	final int storeF=2;
	final int cqntyF=4;
	final int unitnameF=5;	
	final int unitrelF=6;	
	final int barcodeF=7;
	final int priceF=8;
	final int uqntyF=9;
	
    MyCashData CData;
    /**
     * Rows 6 to 10 have column 8 set, so arrangeVertFields chains their column 0 values, and they
     * are filled once per unit row.
     */
    int [][] sdef={ 
	 	{932,16,1,150,150,210,190,110},              
	 	{10,1,8,8,1,2,0,1,0,0,1,0,0,3},
	 	{10,2,40,12,12,2,1,0,0,0,0,0,0,0},
	 	{10,3,5,9,118,0,0,0,0,0,0,0,0,1010},
	 	{17,3,18,12,0,0,1,0,0,0,0,0,0,0},
	 	{10,5,8,12,123,0,0,0,0,2,0,0,0,0},
	 	
	 	{1,6,7,12,132,0,0,0,1,0,0,0,0,0},
	 	{8,6,7,12,371,0,0,0,1,0,0,0,0,0},
		{15,6,13,12,733,0,0,0,1,0,0,0,0,0},
	 	{28,6,8,12,11,0,0,0,1,0,0,0,0,0},
	 	{38,6,10,12,29,0,0,0,1,2,0,0,0,0},

	};
	 	
 /*===============================
	 *
 	 *  Constractor
 	 *
 ================================*/ 
 
    public MyStockList2(MyMenu m, String code) {
        super(m);
 	    HHtype=1;
        int l;
	    for (int i=1;i<sdef.length;i++)	sdef[i][13]=MM.checkSdef(sdef[i][13]);    
	    if (!Dbase.FindRec(0,"",10,0)) { sdef[3][3]=32;sdef[4][3]=32; }
	    l=Dbase.Fdef[3][6];
	    sdef[1][2]=l;
  	    // The layout pass must run before initFields builds Field objects from sdef.
  	    arrangeVertFields();
    	initScreen(Util);
		initFields();
	    showScreen(0);
		setTitle(Util.get_msg(sdef[0][0]));
		// CData is created after the screen is shown, so showAll guards every use of it against
		// null.
		CData=new MyCashData(MM,"");
    	showList(code);
	}
	
 
/**
*  Init fields
**/

	public void initFields() {
	    int Fmode,dind;
	    Field F;
		Tsize=sdef[0][1];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		for (int i=1;i<sdef.length;i++) { //Init fields	
		    dind=sdef[i][13];
		    Fmode=0;
		    if (dind>0 && Dbase.Fdef[dind][4]>0) Fmode=1;
 			F=new Field(this,Util,i,Fmode==1,sdef);
		 	Contents.add(F);
		 }
	}  

 
    public void showList(String cd) {
   	 	HHtype=1;
   	    if (!Util.checkUserRights(51)) { exitScreen(0);return; }
   	    setFieldText(cd,0);   	
    	showAll();
   		selectField(0);
    }
    
    
    private void showAll() {
    	int j,cnt;
    	String S;
     	String cd=getFieldText(0);
     	String store=getFieldText(2);
     	// The store typed in field 2 is passed to the cash data before any quantity is read from
     	// it.
     	if (CData!=null) CData.Store=store;
    	// Clearing removes the vertical panel, so addRows starts again from row 0.
    	clearFields();
    	cnt=0;
    	// openRemote returns true as written, so this early exit is not taken.
    	if (!openRemote()) { openLocal();return; }
    	// cnt is nonzero when the code is empty, is not found in table 2, or the record's column 2
    	// is above 1; for example "2" leaves the form cleared and returns.
    	if (cd.equals("") || Dbase.FindRec(2,cd,0,0)!=true) cnt++;
    	else { 
    		S=Util.get_col(Dbase.Find_msg, 2); j=Util.Str2Int(S); 
    		if (j>1) cnt++;
    	}
    	if (cnt>0) { openLocal();return; }
	    setFieldText(Util.get_col(Dbase.Find_msg, 0),0);
	    setFieldText(Util.get_col(Dbase.Find_msg, 1),1);
	    setFieldText(store,2);
	    String cdesc="";
	    if (!store.equals("") &&  Dbase.FindRec(0,store,10,0)) cdesc=Util.get_col(Dbase.Find_msg, 1);
	    setFieldText(cdesc,3);
    	
    	// One slot is kept when no unit rows are found, and otherwise one slot per unit row,
    	// indexed by column 21 below.
    	double tqnty[]=new double[1];
    	if (Dbase.FindRec(9,cd,1,0,0,2)) { 
	  		tqnty=new double[Dbase.SRows.size()];		
	   		for (j=0;j<Dbase.SRows.size();j++) {
	   			Vector v;
	   			addRows(j);	
	   			v=(Vector)Dbase.SRows.elementAt(j);
	        	setFieldText((String)v.elementAt(3),unitnameF,j); 
	        	setFieldText((String)v.elementAt(4),unitrelF,j); 
	        	setFieldText((String)v.elementAt(5),barcodeF,j); 
	        	setFieldText((String)v.elementAt(6),priceF,j); 
  	        }		
		}
	    double cqn=0,gt;
	    double price;
	    if (!Dbase.FindRec(0,5,cd,0,0,3,true,null,12)) {openLocal();return;}
	    // The loop works on its own copy of the rows, and the shared Dbase.SRows is cleared.
	    Vector v1 = (Vector) Dbase.SRows.clone();
	    Dbase.SRows=null;
	    for (int l=0;l<v1.size();l++) { 
	    	double fact=1;
		    Vector par = (Vector) v1.elementAt(l); 
		   	String paym=(String)par.elementAt(1);
		   	int paymt=Util.Str2Int(paym);
		   	String cat=(String)par.elementAt(15);
		   	int catt=Util.Str2Int(cat);
		   	// Records with column 1 above 30 other than 51 and 52, or with column 15 from 1 to 30, are skipped.
		   	if ((paymt>30 && paymt!=51 && paymt!=52) || (catt>0 && catt<=30)) continue;
      		String BcB=(String)par.elementAt(16);  
	       	// For other types a given store must match column 16 exactly; types 51 and 52 count
	       	// only when a store is given and the trimmed column 16 matches it.
	       	if (!(paymt==51||paymt==52) && !store.equals("") && !BcB.equals(store)) continue;
	       	if (paymt==51||paymt==52) { if (store.equals("") || !BcB.trim().equals(store)) continue; }
	       	// odd document types reduce the quantity
	    	if (paymt%2>0) fact=-1; else fact=1;
		   	// Each record adds column 6 less its column-24 percent, plus column 13, times column
		   	// 22 when that is above 0.00001. For example 10, 20, 2 and 3 give (8+2)*3=30, or -30
		   	// for an odd type.
		   	price=Double.valueOf((String)par.elementAt(6)).doubleValue();    
			String xp=(String)par.elementAt(24);
	    	gt=price-(Util.getDouble(xp,Util.Decimals)*price)/100;
		    String cc=(String)par.elementAt(13);
	    	price=Double.valueOf(cc).doubleValue(); 
	    	gt=gt+price;
			String cx=(String)par.elementAt(22);
			double d=Util.getDouble(cx,Util.MaxDecimals);
	    	if (d>0.00001) gt=gt*d;
	    	String str=(String)par.elementAt(21);
	    	int storen=Util.Str2Int(str);
	    	// A column-21 index outside the slots still counts toward the total but not toward any
	    	// row.
	    	if (storen<tqnty.length) tqnty[storen]+=gt*fact;
			cqn+=gt*fact;
    	}
    	// The cash data quantity is subtracted from the total and, per row index, from each unit
    	// row.
    	if (CData!=null) cqn-=CData.getDItemQnty(cd);
    	setFieldText(Util.ConvDouble(cqn,Util.Decimals),cqntyF);    	    
    	for (int h=0;h<tqnty.length;h++) {
    		if (CData!=null) tqnty[h]-=CData.getDItemQnty(cd,h);    		
    		setFieldText(Util.ConvDouble(tqnty[h],Util.Decimals),uqntyF,h);    	    
     	}
	    openLocal();
    }
        
 //===================================
    
    public boolean handleEnter(int index,int scr_index,String s){
    	if (index>=1000) index-=1000; 
    	CurrF=(Field)Contents.elementAt(index);
     	// An empty entry opens the code list only in field 0; any other entry is stored and the
     	// whole item is reloaded.
     	if (s.equals("") && index==0) { 
      	    if (CurrF.isKeyField()) codeList(index,scr_index);   
     	    return true;
     	}
    	setFieldText(s,index,scr_index);
    	showAll(); 
    	enableField(0);selectField(0);
   	 	return true;
	}

 //=====================================
 	
    public void clearFields(){
 		// Besides removing the vertical rows, this resets CurrRow and returns focus to field 0.
 		removeVPanel();CurrRow=0;setVisible(true); selectField(0);	
	}	

	public void handle_keyfield() {
	}
 //=====================================
 	
    public boolean handleFKey(int index, int scr_index,int code) {
	        return super.handleFKey(index,scr_index,code);
	}
//===============================================================
		
	public void arrangeVertFields(){
	    // Only the first group of consecutive rows with a positive column 8 is arranged, and the
	    // first row of the group keeps its own column 0.
	    boolean ends=false;
	    int l,k,x;
	    for (int i=1;!ends && i<sdef.length;i++) { 
 	        if (sdef[i][8]>0) {
	            x=sdef[i][0]+sdef[i][2];
	            // Rows whose column 3 is 6 to 10 get 2 extra positions, and a width above 25
	            // counts as 25. With the rows above, this gives 1, 8, 15, 28 and 36.
	            if (sdef[i][3]>5 && sdef[i][3]<11) x+=2;  
			    for (k=i+1;k<sdef.length&&sdef[k][8]>0;k++) {
		    		sdef[k][0]=x;
	    	    	x=sdef[k][0]; 
		    		l=(sdef[k][2]>25)?25:sdef[k][2];
		    		if (sdef[k][3]<30) x+=l;
		    		if (sdef[k][3]>5 && sdef[k][3]<11) x+=2;
	   	    	}
	  	        ends=true;
	       }
	    }		
	}

    private boolean openLocal() {
		return true;
    }	
    
    private boolean openRemote() {
		return true;
    }	
}

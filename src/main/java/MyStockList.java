/*
 * Shows one stock item, looked up by code or by the value typed in field 1, in a form built from
 * the sdef table, and opens price and unit dialogs for it. The constructor adjusts sdef from
 * database field definitions and user rights in initFields, builds the fields, creates the cash
 * data and both dialogs, then calls showList. showList checks rights, wires two field buttons to
 * handlePrices and handleUnits, disables fields 2 onward and calls showAll, which fills the form
 * and lowers the shown quantity by the amount held in the cash data. F6 and F7 open the same
 * dialogs as the buttons, and exitScreen disposes both dialogs before leaving.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/*
*   Screen class
*/

public class MyStockList extends Screen implements MyDefs {
    
    final int barcodeF=1;
    final int nameFld=2;
    final int CPrFld=3;
    final int CurrC=4;
    final int SPrFld=6;
    final int CurrS=7;
    final int cqnty=11;
    final int totCFld=14;
    final int pricecatF=15;
    final int unitsF=16;
    
    Object Inv=null;
    MyCashData CData;
    MyStockXtra MPrices;
    MyUnits MUnits;
    
    /**
     * Row 0 holds screen settings: element 0 is the title message id, element 1 becomes Tsize and
     * elements 5 to 7 are the background RGB. Each later row defines one field; initFields
     * rewrites columns 0, 2, 3 and 13 before any Field is built.
     */
    int [][] sdef={ 
	 	{932,16,0,150,150,210,190,110},              
	 	{10,1,8,8,1,2,0,1,0,0,0,0,0,3},
	 	{15,1,13,2,733,0,0,0,0,0,0,0,0,0},
	 	{10,2,40,0,12,2,1,0,0,0,0,0,0,0},
	 	{10,4,10,4,7,2,4,0,0,0,0,0,0,0},
		{30,4,3,9,8,2,5,0,0,0,0,0,0,9},
		{36,4,10,12,0,10,1,0,0,0,0,0,0,0},
		{10,5,10,4,11,2,6,0,0,0,0,0,0,0},
		{30,5,3,9,8,2,7,0,0,0,0,0,0,9},
		{36,5,10,12,0,10,1,0,0,0,0,0,0,0},
		
		{14,6,2,20,121,2,14,0,0,0,0,0,0,0},
		{10,9,8,4,65,2,8,0,0,0,0,0,0,0},
		{30,9,8,4,123,2,9,0,0,2,0,0,0,0},
		{10,10,8,4,124,2,10,0,0,0,0,0,0,0},
		{30,10,8,4,125,2,11,0,0,0,0,0,0,0},
		{10,11,8,4,557,0,0,0,0,1,0,0,0,0},

		{36,6,8,23,289,0,0,0,0,0,0,0,0,0},
		{36,7,8,23,134,0,0,0,0,0,0,0,0,0} 
	};
    
 /*===============================
	 *
 	 *  Constractor
 	 *
 ================================*/ 
 
    public MyStockList(MyMenu m, String code, Object inv) {
        super(m);
	    HHtype=1;
    	Inv=inv;
    	initScreen(Util);
		initFields();
		// The cash data and both dialogs must exist before showList, because showList may call
		// exitScreen, which hides and disposes the dialogs, and showAll reads CData.
		CData=new MyCashData(MM,"");
		MPrices=new MyStockXtra(MM,1);
		MUnits=new MyUnits(MM);
		showScreen(0);
		setTitle(Util.get_msg(sdef[0][0]));
    	showList(code);
	}
	
	
/**
*  Init fields
**/

	public void initFields() {
	    int l,i,Fmode,dind;Field F;
    	// Column 13 of each row is passed through MM.checkSdef and later used as a row index into
    	// Dbase.Fdef.
    	for (i=1;i<sdef.length;i++)
	    	sdef[i][13]=MM.checkSdef(sdef[i][13]);    	
		// Row 2's column 0 is placed after row 1 using l twice plus 2; for example l=13 gives
		// 10+13+13+2=38.
		l=Dbase.Fdef[3][6];
		sdef[1][2]=l;//Barcode
		sdef[2][0]=sdef[1][0]+sdef[1][2]+l+2; //Name
    	// With no Inv, row 15 keeps 32 in column 3 even when right 62 is granted, since the else
    	// branch sets 12 only when Inv is present.
    	if (Inv==null) sdef[15][3]=32; //prices
     	if (!Util.checkUserRights(62)) { sdef[4][3]=32; sdef[5][3]=32; sdef[6][3]=32; sdef[15][3]=32; }
    	else {
    		if (Inv!=null) sdef[15][3]=12; //prices
		}
		Tsize=sdef[0][1];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		for (i=1;i<sdef.length;i++) { //Init fields	
		    dind=sdef[i][13];
		    Fmode=0;
		    // A field gets mode 1 only when its column 13 is positive and that Fdef row has a
		    // positive column 4.
		    if (dind>0 && Dbase.Fdef[dind][4]>0) Fmode=1;
 			F=new Field(this,Util,i,Fmode==1,sdef);
   		    	 Contents.add(F);
		 }
	}  

 /*===============================
	 *
 	 *  show details
 	 *
	 ================================*/
 
    public void showList(String cd) {
    	int i;
   	    // Without right 51 the screen closes before any field is filled or any listener is
   	    // attached.
   	    if (!Util.checkUserRights(51)) { exitScreen(0);return; }
   	    setFieldText(cd,0);   	   
    	((Field)Contents.elementAt(15)).FButton.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
	     	    handlePrices();
	    	}	
    	});
	   ((Field)Contents.elementAt(16)).FButton.addActionListener(new ActionListener(){
	     	public void actionPerformed(ActionEvent e){
	     	    handleUnits();
	    	}	
    	});
    	// Only fields 0 and 1 stay open for input.
    	for (i=2;i<Fcount;i++) disableField(i);
    	showAll();
    }
    
    
    private void showAll() {
    	String cd=getFieldText(0);
    	// When the code is not found, cd is blanked so the else branch clears the form.
    	if (FindKey(cd)) LoadScr(); else cd="";
    	if (!cd.equals("")) { 
	    	String s1=getFieldText(cqnty);
    		// The loaded quantity is lowered by the amount the cash data holds for this code; for
    		// example 10 loaded with 3 held shows 7.
    		double d=Util.getDouble(s1,Util.Decimals)-CData.getDItemQnty(cd);
	    	setFieldText(Util.ConvDouble(d,Util.Decimals),cqnty);
	    	if (Dbase.FindRec(9,cd,0,0)) setFieldText(Util.get_col(Dbase.Find_msg, 5),1);
    	} else clearFields();
   		// The instanceof test is false for a null Inv, so the total is filled only when an invoice
   		// was passed in.
   		if (Inv!=null && Inv instanceof MyInvoice) { setFieldText(((MyInvoice)Inv).calcInvCost(),totCFld); } 
    	enableField(0);selectField(0);
	}
    
    
 //===================================
    
    public boolean handleEnter(int index,int scr_index,String s){
    	// Indexes of 1000 or more are reduced by 1000 before being used with Contents.
    	if (index>=1000) index-=1000; 
    	setFieldText(s,index,scr_index);
    	CurrF=(Field)Contents.elementAt(index);
     	if (s.equals("")) {
      	    // An empty entry opens the code list for key fields and stores nothing else.
      	    if (CurrF.isKeyField()) codeList(index,scr_index);   
     	    return true;
    	}    
    	// The value typed in field 1 is searched in table 9. The first row's column 0 becomes the
    	// code, showAll reloads the form, and the typed value is written back into field 1, which
    	// showAll overwrote.
    	if (index==1 && Dbase.FindRec(9,s,0,0,5,2,true)) {
    		Vector v=(Vector)Dbase.SRows.elementAt(0);
    		 String cd1=(String)v.elementAt(0);
    		 String St1=(String)v.elementAt(5);
    		 setFieldText(cd1,0); showAll(); setFieldText(s,1); 
    	} else if (index==1) { Util.showError(Util.get_umsg(115)); setFieldText("",1);	} 
    	else if (index==0) showAll();
 		selectField(index); 
   	 	return true;
	}

 //=====================================
 	
    private void handlePrices() {
    	// Prices are loaded for the current code before the dialog is shown.
    	MPrices.loadPrices(getFieldText(0));
    	MPrices.hideFields();
		MPrices.Dontshow=false;
	    MPrices.show();
 		MPrices.Buttons[0].requestFocus();
    }
    
    private void handleUnits() {
    	String cd=getFieldText(0);
    	// The units dialog is not opened when no code is shown.
    	if (cd.equals("")) return;
    	MUnits.Dontshow=false;
    	MUnits.show();	
   	    MUnits.loadUnits(cd);
   	    MUnits.Buttons[0].requestFocus();
    }
    
//===================================
    
    public void exitScreen(int index){
     MPrices.hide();
     MPrices.dispose(); 
     MUnits.hide();
     MUnits.dispose();
     // CData is released before the base class closes the screen.
     CData=null;
     super.exitScreen(index);
	}
    
 /*===============================
	 *
 	 *  check keys F1-F12
 	 *
 ================================*/
    public boolean handleFKey(int index, int scr_index,int code) {
	        if (code==KeyEvent.VK_F6) { handleUnits();return true;}
	        else if (code==KeyEvent.VK_F7) { handlePrices(); return true;}
     		return super.handleFKey(index,scr_index,code);
	}
	
}

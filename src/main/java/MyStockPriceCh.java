/*
 * Edits the pricing of the stock item selected in a JList. It loads the item's record from table 2
 * into screen 80's fields and recomputes the value in SPrFld from CPrFld according to the mode
 * held in srelFld. On OK it writes the record back, saves the price and unit dialogs with the new
 * value, closes and updates the list row in place. Fields come from MM.MS.getScrData and start
 * rather than an sdef table. handleEnter stores each entry and calls setPrice, except for SPrFld,
 * which goes through the base handler. F6 and F7 open the units and prices dialogs, and the up
 * arrow moves from SPrFld back to CPrFld.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

/*
*   Screen class
*/

public class MyStockPriceCh extends Screen implements MyDefs {
    
	final int vatFld=2;
	final int srelFld=3;
	final int CPrFld=5;
	final int CurrC=6;
	final int SPrFld=8;
	final int CurrS=9;
	final int snum=80;
    MyStockXtra MPrices;
    MyUnits MUnits;
    JList JJJ=null;
    /**
     * Holds the item code read from column 1 of the selected list row; updateList uses it to find
     * that row again.
     */
    String Scode="";

 /*===============================
	 *
 	 *  Constractor
 	 *
 ================================*/ 
 
    public MyStockPriceCh(MyMenu m,JList j){
        super(m);
     	HHtype=1;
        MM.MS.getScrData(snum);
        start(m.MS.sData,snum);
     	showScreen(0);
     	Buttons[1].setEnabled(true);
		MPrices=new MyStockXtra(MM,1);
		MUnits=new MyUnits(MM);
		JJJ=j;

		// setPrice reads this choice field as an integer mode of 0, 1 or 2.
		CurrF=(Field)Contents.elementAt(srelFld);
		for (int i=0;i<3;i++) 
		    CurrF.addToChoice(Util.get_msg(444+i));
		
		int row=JJJ.tableView.getSelectedRow();
		Scode=JJJ.getColValue(row,1);
    	setFieldsData(Scode);  
    	
        MPrices.loadPrices(Scode);
        MUnits.loadUnits(Scode);
        
    	// Mode 0 leaves the price to be typed, so focus starts on SPrFld; any other mode starts on
    	// the mode field.
    	if (Util.Str2Int(getFieldText(srelFld))==0) selectField(SPrFld);
     	else selectField(srelFld);
  	 }
     	 
	  private void handleUnits() {
  		if (getFieldText(0).equals("")) return;
 	  	MUnits.Dontshow=false;
    	// The dialog gets the current value of SPrFld before it is shown, and the item's code and
    	// name fields are copied in after.
    	MUnits.setPrices(getFieldText(SPrFld));
    	MUnits.show();
    	MUnits.setFieldText(getFieldText(0),0);
    	MUnits.setFieldText(getFieldText(1),1);
   	   	MUnits.selectField(2);
   	 }
  

	  private void handlePrices() {
	    MPrices.Dontshow=false;
    	MPrices.setPrices(getFieldText(SPrFld));
    	MPrices.show();
   	    MPrices.selectField(2);
  	 }
     	 
	  public void enableDelete(int index){
  	     	if (Util.Str2Int(getFieldText(srelFld))==0) selectField(SPrFld);
     		else selectField(srelFld);
    	}
  
  
    private void setFieldsData(String cd) {
    	String S;
    	int i;
        // When the code is empty or not found, the fields stay as they are. Otherwise column 2 is
        // kept in KeyType for the later UpdateRec.
        if (cd.equals("") || Dbase.FindRec(2,cd,0,0)!=true) return;
   		S=Util.get_col(Dbase.Find_msg, 2);
    	KeyType=Util.Str2Int(S);
    	for (i=0;i<Fcount;i++){
	      	CurrF=(Field)Contents.elementAt(i);
    		S=Util.get_col(Dbase.Find_msg, CurrF.Column);		
    		if (S==null) continue;
    		// Each field is filled from its own Column of the found record. Columns that return
    		// null are skipped, dates are converted with getSavedDate and floats are reformatted
    		// to the field's decimals.
    		if (CurrF.isDateField()) S=Util.getSavedDate(S);
    		else if (CurrF.isFloatField()) {
    		    double d=Util.getDouble(S,CurrF.getDecimals());
    		    S=Util.ConvDouble(d,CurrF.getDecimals());
			}	    	
        	setFieldText(S,i);
    	}
  }
    
   public void handleSave() {
   	    OkButton();   
   }
    
   public void OkButton() {
    	int k;
    	String cd=getFieldText(0);
        if (cd.equals("") || Dbase.FindRec(2,cd,0,0)!=true) return;
  	    // Slot 0 carries the code with column 0, and one slot is added per field that is neither
  	    // display-only nor vertical. For example 10 fields with 3 display-only and 1 vertical give
  	    // R=7, and both loops must skip the same fields to stay within R.
  	    int R=1;
   		for (int i=0;i<Fcount;i++){
   		    CurrF=(Field)Contents.elementAt(i);
 		    if (CurrF.dispOnly()) continue;
 		    if (CurrF.Vertical) continue;
 		    R++;
 		}	   
  	   	String fld[]=new String[R];
   	   	int col[]=new int[R];
 	    col[0]=0;
 	    fld[0]=cd;k=1;
 		for (int i=0;i<Fcount;i++){
   		    CurrF=(Field)Contents.elementAt(i);
 		    if (CurrF.dispOnly()) continue;
 		    if (CurrF.Vertical) continue;
 		    col[k]=CurrF.Column;
  		    fld[k]=getFieldText(i);
  		    k++;
 		}	   
  	    Dbase.UpdateRec(2,fld,col,KeyType,0);
   	    // Both dialogs are saved with the value in SPrFld, after the item record has been written.
   	    MPrices.setPrices(getFieldText(SPrFld));
   	    MPrices.SaveScr(false);
   	    MUnits.setPrices(getFieldText(SPrFld));
   	    MUnits.SaveScr(false);
      	// The screen is closed before the list row is updated with the price text, which is still
      	// read from SPrFld.
      	exitScreen(0);		
  		updateList();
  }
  
     public void checkExit(int ind) {
 		exitScreen(ind);
 	}

 // ==========================================
 	
    public void exitScreen(int index){
   	    MPrices.hide();
   	    MPrices.dispose();
   	    MUnits.hide();
   	    MUnits.dispose();
    	super.exitScreen(index);
    }    

  //===================================
    
    public boolean handleEnter(int i,int j,String s) {
        if (i>=1000) i-=1000;
        CurrF=(Field)Contents.elementAt(i);
        // Empty input opens the code list for code-name fields, returns without storing for
        // required fields, and becomes "0.0" for float fields.
        if (s.equals("")) {
           	if (CurrF.isCodeName()) codeList(i,j);
           	else if (CurrF.Required) return true;
           	else if (CurrF.isFloatField()) s="0.0"; 
        }
        if (i==SPrFld) {
	        // Focus moves to the OK button only when the base handler accepts the price.
	        boolean b=super.handleEnter(i,j,s);
	        if (b) Buttons[0].requestFocus();
    		return b;
    	}
    	setFieldText(s,i);
    	setPrice(i);
    	return true;
    }
 
  private void setPrice(int i) {
    int k=Util.Str2Int(getFieldText(srelFld));
    // Mode 0 zeroes the field after srelFld and leaves SPrFld for manual entry.
    if (k==0) {
	    setFieldText("0.0",srelFld+1);
    	if (i<SPrFld) selectField(SPrFld);
	    else Buttons[0].requestFocus();      
    } else if (k==1) {
		// Mode 1 adds that field to CPrFld; for example 10 and 2.5 give 12.5. CurrC is also copied
		// to CurrS.
		double d=Util.getDouble(getFieldText(CPrFld),Util.Decimals)+Util.getDouble(getFieldText(srelFld+1),Util.Decimals);
   	    setFieldText(Util.ConvDouble(d,Util.Decimals),SPrFld);
   	    setFieldText(getFieldText(CurrC),CurrS);
	    if (i<CPrFld) selectField(i+1);
	    else Buttons[0].requestFocus();      
    } else if (k==2) {
		double d=Util.getDouble(getFieldText(CPrFld),Util.Decimals);
		// Mode 2 adds that field as a percent of CPrFld; for example 10 and 20 give
		// 10+20/100*10=12. Any other mode changes nothing.
		d=d+Util.getDouble(getFieldText(srelFld+1),Util.Decimals)/100*d;
   	    setFieldText(Util.ConvDouble(d,Util.Decimals),SPrFld);
   	    setFieldText(getFieldText(CurrC),CurrS);
	    if (i<CPrFld) selectField(i+1);
	    else Buttons[0].requestFocus();      
    }
  }
 
 /*===============================
	 *
 	 *  check keys F1-F12
 	 *
 ================================*/

	public boolean handleFKey(int index,int scr_index,int code) {
    	CurrF=(Field)Contents.elementAt(index);
	        // F6 and F7 are ignored while field 0 is selected.
	        if (code==KeyEvent.VK_F6 && index>0) { handleUnits(); return true; }
   	        else if (code==KeyEvent.VK_F7 && index>0) { handlePrices();return true; }
	 		switch (code) {
	 		    case KeyEvent.VK_UP:
   				    // From SPrFld the up arrow jumps to CPrFld, skipping the fields between them.
   				    // At or above vatFld, focus stays where it is.
   				    if (index==SPrFld) index=CPrFld;
   				    else if (index>vatFld) index=prevField(index);
   				    selectField(index);
  					return true;
 		        default:
	 			    return super.handleFKey(index,scr_index,code);
	 		}
     }

//=====================================
	
  private boolean updateList(){
     	int jcol=4;
  		// When Mode is above 0, the column is counted from the other end; for example 10 grid
  		// columns give 10-1-4=5.
  		if (Mode>0) jcol=JJJ.Grid.length-1-jcol;
		JJJ.showFind("");
		int j=0;
		for (j=0;j<JJJ.RowCount;j++) {
	       String code=JJJ.getColValue(j,1);
           if (code.equals(Scode)) break;
        }
        // The row's jcol value is replaced with the new price text, and the row is marked with
        // color 1 in both color arrays before being selected.
        Vector v =(Vector)JJJ.Rows.elementAt(j);
        JJJ.FRows.removeElementAt(j);
        String S=getFieldText(SPrFld);
        v.removeElementAt(jcol);
        v.insertElementAt(S,jcol);
        JJJ.FRows.insertElementAt(v,j);
		int JC[]=JJJ.Jcolors;
		JJJ.SJcolors[j]=1;JC[j]=1;
   	    JJJ.selectRow(j);
  		return true;
  }
  
        
}

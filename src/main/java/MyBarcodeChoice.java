/*
 * Lets the user list stock items, each with a label count, and turns them into parallel code,
 * name, price and currency arrays for a MyBarcode print screen. Entering an item code checks it
 * against the stock table and fills the name and barcode cells when they are empty. An empty item
 * cell opens a picker that joins unit rows with stock rows by code. On save each row is repeated
 * count times, so the arrays hold one entry per label.
 */
import java.util.Vector;

public class MyBarcodeChoice extends Screen implements MyDefs {
String Codes[]=null, Names[]=null, Prices[]=null, Currs[]=null;	
final int itemF=1, bcodeF=2, nameF=3, countF=4;
Vector unitRows, STKrows;

public MyBarcodeChoice(MyMenu m)
{  super(m);
  HHtype=1;
  MM.MS.getScrData(42);
  start(m.MS.sData,42);
  showScreen(0);
  selectField(1);
} 

public void handle_keyfield() { }

public void addRow(int rn) {
	super.addRow(rn);
	 // Column 0 shows a 1-based row number.
	 setFieldText(Integer.toString(rn+1), 0, rn);
}

public boolean handleEnter(int field, int rec, String dt) {
	        dt = dt.trim();
     	    // Field ids may arrive offset by 1000 and are reduced to the plain column index.
     	    if(field >= 1000) field -= 1000;
     	    if(dt.equals("")) { // empty input
     	    	if(field==itemF) codeList(field,rec);
     	    	return true;
     	    }
     	    if(field==itemF) {
     	    	boolean fnd = Dbase.FindRec(2,dt);
     	    	if(! fnd) {
                           Util.showError(Util.get_umsg(115));
                           return(false);
     	    	}
  	    	setFieldText(dt,field,rec);
     	    	if(getFieldText(field+2,rec).equals(""))
     	    	setFieldText(Util.get_col(Dbase.Find_msg, 1),field+2, rec);
     	    	// The barcode cell is filled from column 5 of the first matching row of table 9,
     	    	// and only while it is still empty.
     	    	if(getFieldText(field+1,rec).equals("") && 
     	    	Dbase.FindRec(9, dt,1,0,0,2,true)) 
     	    	setFieldText((String)((Vector)Dbase.SRows.elementAt(0)).elementAt(5), field+1, rec);
     	    	selectField(field+1); //autonext 
     	    	return true;
     	     } 
	     return super.handleEnter(field, rec, dt);
} 	

public void handleSave() {
	OkButton();
}

public void OkButton() {
	int c, rc=0;
	String t;
	for(int i=0; i<Vdata.length; i++) {
		t=getFieldText(countF,i); 
		c=Util.Str2Int(t);
		// This first pass only sizes the arrays, skipping rows with a blank item or a count below
		// 1; counts of 3 and 2 give 5 labels.
		if(t.equals("") || c < 1 || getFieldText(itemF,i).equals("")) continue;
		rc += c;
	}
	Codes = new String[rc];
	Names = new String[rc];
	Prices = new String[rc];
	Currs = new String[rc];
	int k=0;
	for(int i=0; i<Vdata.length; i++) {
		c=Util.Str2Int(getFieldText(countF,i));
		t=getFieldText(itemF,i);
		String n=getFieldText(nameF,i);
		if(t.equals("") || c < 1) continue;
		String b=getFieldText(bcodeF,i);
		for(int j=0; j<c; j++) { 
	        	Codes[k] = b;
			Names[k] = n;
	        	// The price is looked up for each copy. When the item is not found, price and
	        	// currency are left blank.
	        	boolean fnd = Dbase.FindRec(2,t,0,0);
			if(fnd) {
	        	double pr = Util.getDouble(Util.get_col(Dbase.Find_msg, 6).trim(),2);
	        	Prices[k] = Util.ConvDouble(pr,2);
	        	Currs[k] = Util.get_col(Dbase.Find_msg, 7).trim();
			} else { Prices[k]=""; Currs[k]=""; }
	        	k++;
		}
	}
	// MyBarcode loads its saved settings in its constructor. The arrays and barW are assigned
	// afterwards and are used only when it prints.
	MyBarcode mb = new MyBarcode(MM);
	mb.Codes=Codes;
	mb.Names=Names;
	mb.Prices=Prices;
	mb.Currs=Currs;
	// barW comes from the trimmed length of the first code only.
	if(Codes.length > 0) mb.barW = Codes[0].trim().length();
	exitScreen(0);
}

public void codeList(int id,int row) {
int fdef,k,n;
Vector rw;
   if(id >= 1000) id -= 1000;
   n=0; // RowCount
   if(id!=itemF) return; 
   CurrF = (Field)Contents.elementAt(id);
   fdef=CurrF.Fdef; 
   if(!CurrF.isEditable()) return;
   if( ( !JJ.Shown ) && Dbase != null ) {
      JJ.Fdef = fdef;
      JJ.Fnum = id; 
      JJ.Rec = row; 
      JJ.Grid= new int[6];
      JJ.Msgs= new int[6];
	  JJ.Msgs[0]=35;  //code  
	  JJ.Grid[0]=13;
	  JJ.Msgs[1]=733;  //barcode  
	  JJ.Grid[1]=13;
	  JJ.Msgs[2]=132;  //cost_price  
	  JJ.Grid[2]=7;
	  JJ.Msgs[3]=2;  //name  
	  JJ.Grid[3]=25;
	  JJ.Msgs[4]=11;  //sale_price 
	  JJ.Grid[4]=9;
	  JJ.Msgs[5]=8;  //stock_unit 
	  JJ.Grid[5]=5;
      // In Mode above 0 the headers and widths are reversed, and getRow reverses each data row the
      // same way, so columns stay aligned.
      if(Mode > 0) {
    	  	JJ.Grid=Util.rev_int_arr(JJ.Grid);
    	  	JJ.Msgs= Util.rev_int_arr(JJ.Msgs);
      }
      Util.wait(this,true);
      // Both tables must load; if either fails, the wait indicator closes and no list is shown.
      if(getAllUnits() && getAllStocks()) {
    	  	JJ.Rows = new Vector();  //joint rows
    	  	JJ.FRows = new Vector(); //filter rows
    	  	for( k=0; k<unitRows.size(); k++) {
    	  		rw = (Vector)unitRows.elementAt(k); 
    	  		Vector v = new Vector();
    	  		String cd = (String)rw.elementAt(0);
		  v.addElement(cd);
		  v.addElement((String)rw.elementAt(5));
		  String t = (String)rw.elementAt(6); // sale price
		  v.addElement((String)rw.elementAt(3));
		  Vector cv = getStockRow(cd);
		  // A unit with no stock row of the same code gets "!" in its last three columns.
		  if(cv == null) {
			  v.addElement("!");
			  v.addElement("!");
			  v.addElement("!");
		  } else {
			  v.addElement((String)cv.elementAt(1));
			  v.addElement(t);
			  v.addElement((String)cv.elementAt(7));
		  }
    	  		// Rows and FRows each get their own copy of the row.
    	  		JJ.FRows.addElement(getRow(v));
   	  		JJ.Rows.addElement(getRow(v));
    	  		n++;
    	  	} // end of for
         JJ.RowCount=n; 
  	  Util.wait(this,false);
          JJ.drawList();
          JJ.choice_f.select(3);
          JJ.text_f.requestFocus();
     } else Util.wait(this,false);
   } 
} 

private boolean getAllUnits() {
	if(Dbase.FindRec(9,"",1,0)) {
		// A copy is kept and Dbase.SRows is cleared, so the stock search that follows cannot
		// disturb the unit rows.
		unitRows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		return true;
	} else return false;
}

private boolean getAllStocks() {
	if(Dbase.FindRec(2,"",1,0)) {
		STKrows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		return true;
	} else return false;
}

private Vector getStockRow(String s) {
	// A linear search on the trimmed code, run once per unit row, so the join costs units times
	// stock rows.
	for(int i=0; i < STKrows.size(); i++) {
		Vector v = (Vector)STKrows.elementAt(i);
		String u =  ((String)v.elementAt(0)).trim();
		if(u.equals(s)) return v;
	}
	return null;
}

private Vector getRow(Vector v) {
	Vector rc = new Vector();
	int k;
	for(int i=0; i < v.size(); i++) {
		if(Mode > 0) k = v.size()-i-1;
		else k=i;
		rc.addElement(v.elementAt(k));
	}
	return rc;
}


} // end of class MyBarcodeChoice

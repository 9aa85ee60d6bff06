public class MyStockXtra extends Screen implements MyDefs {
  int Snum=22;
  int Vrec=0;
  String Stcode="";
  boolean listOnly=false;
  MyInvoice Minv=null;

  /**
   * Itype 0 edits unit names, 1000 opens a read-only price list and is then handled as type 1, and
   * any other value edits prices for a product.
   */
  public MyStockXtra(MyMenu M,int Itype) {
super(M);
MM.MS.getScrData(Snum);
HHtype=1;
VFtot=6;
if ( Itype==0 ) {
	MM.MS.sData[2][3]=00;
	MM.MS.sData[3][3]=32;
}
else if ( Itype==1000 ) {
	listOnly=true;
	MM.MS.sData[1][3]=00;
	MM.MS.sData[2][3]=12;
	MM.MS.sData[3][3]=12;
	// KeyType is taken from Itype below, so the list mode keys on type 1 from here on.
	Itype=1;
}
else {
	MM.MS.sData[2][3]=12;
	MM.MS.sData[3][3]=4;
	Dontshow=true;
}
start(M.MS.sData,Snum);
showScreen(0);
setDecimals(2,Util.PDecimals);
KeyType=Itype;
// Six rows are set before start(); from here on only five unit rows are loaded and edited.
VFtot=5;
LoadScr();
  }


  /**
   * Add data in all rows
   *
   */
  public boolean LoadScr() {
// Row 0 always exists and is numbered 1; further rows are added only while unit records 1, 2, ...
// are found, stopping at the first gap.
addRows(0);
setFieldText(Integer.toString(1),0,0);
for ( int i=0;i<VFtot;i++) {
	String Fkey=Integer.toString(i+1);
	if ( !Dbase.FindRec(17,Fkey,0,i+1) ) break;
	if ( i>0 ) addRows(i);
	setFieldText(Fkey,0,i);
	String sval=Util.get_col(Dbase.Find_msg,3);
	setFieldText(sval,1,i);
}
CurrRow=0;
return(true);
  }
  public void setPricesOld(String Price) {
for ( int i=0;i<Vdata.length;i++) setFieldText(Price,2,i);
  }
  public void setPrices(String Price) {
// Shifts every price by the change made to the first row, e.g. first row 10.00 set to 12.00 adds
// 2.00 to every row.
double difN=Util.getDouble(Price,Util.PDecimals);
String fv=getFieldText(2,0);
double difO=Util.getDouble(fv,Util.PDecimals);
double diff=difN-difO;
for ( int i=0;i<Vdata.length;i++) {
	fv=getFieldText(2,i);
	double val=Util.getDouble(fv,Util.PDecimals)+diff;
	String fval=Util.ConvDouble(val,Util.PDecimals);
	setFieldText(fval,2,i);
}
  }

  public void loadPrices(String Code) {
// get price for all units for product
if ( Code.trim().equals("") ) return;  // no code -> ignore
Stcode=Code;  // save for later checking
// Stops at the first unit with no price record; later rows keep their old text.
for ( int i=0;i<Vdata.length;i++) {
	if ( !Dbase.FindRec(17,Stcode,KeyType,i+1) ) break;
	String val=Util.get_col(Dbase.Find_msg,4);
	setFieldText(val,2,i);
}
CurrRow=0;
selectField(0);
  }

  public boolean SaveScr(boolean delOnly) {
  String Fkey;
  for ( int i=0;i<Vdata.length;i++) {
	// Rows with an empty name column are neither saved nor deleted.
	if ( getFieldText(1,i).trim().equals("") ) continue;  // no name, no record
	String[] data=new String[2];
	int[] dtype=new int[2];
	// Type 0 keys unit records by row number; product prices are keyed by the code from
	// loadPrices, with the unit number as the second key.
	if ( KeyType==0 ) {
		Fkey=Integer.toString(i+1);
		data[0]=Fkey;
		dtype[0]=0;
		data[1]=getFieldText(1,i);
		dtype[1]=3;             // Unit
	}
	else {
		Fkey=Stcode;     // set data for products
		data[0]=Fkey;
		dtype[0]=0;
		data[1]=getFieldText(2,i);
		dtype[1]=4;             // Price
	}
// update, delete or insert the unit record
	if ( Dbase.FindRec(17,Fkey,KeyType,i+1) ) {
		// delOnly removes existing records only and never inserts.
		if ( delOnly ) MM.Dbase.DeleteRec(17,data[0],KeyType,i+1);
		else MM.Dbase.UpdateRec(17,data,dtype,KeyType,i+1);
	}
	else {
		if ( !delOnly ) MM.Dbase.InsertRec(17,data,dtype,KeyType,i+1);
	}
}
for ( int i=0;i<Vdata.length;i++) setFieldText("",2,i);  // clear out field
if ( KeyType>0 ) hide();
else exitScreen(0);
return(true);
  }
  public void handle_keyfield() {};

  /**
   * reset numbers after add row
   */
  public void addRow(int row) {
super.addRow(row);
setFieldText(Integer.toString(row+1),0,row);
  }

  /**
   * Handle Enter in field
   * @param FieldNo = field number
   * @param RecNo = row number
   */
  public boolean handleEnter(int FieldNo, int RecNo, String sval) {
if ( FieldNo>=1000 ) FieldNo-=1000;
if ( Minv!=null ) {  // set price into main invoice screen
	// calculate Unit value
	String price=getFieldText(2,RecNo);
	double val=Util.getDouble(price,Util.PDecimals);
	String relU=Minv.getUnitRel(Vrec);
	val*=Util.getDouble(relU,Util.PDecimals);
	price=Util.ConvDouble(val,Util.PDecimals);
	Minv.setFieldText(price,Minv.priceFld,Vrec);
	Minv.showLine(Vrec);
	exitScreen(0);
	return(true);
}
if ( RecNo>=VFtot-1 ) {  // last field in last line
	selectField(FieldNo);
	return(true);
}
// Product price lists cannot grow past their loaded rows.
if ( RecNo>=Vdata.length-1 && KeyType>0 ) {  // last line for product
	selectField(FieldNo);                      // do not allow adding lines
	return(true);
}
return(super.handleEnter(FieldNo,RecNo,sval));
  }

  public void handleSave() {
OkButton();
  }

  public void OkButton() {
// Handle on OK button
if ( KeyType>0 && !listOnly ) hide();                 // for products
else if ( KeyType>0 ) checkExit(0);
else SaveScr(false);
  }

  /**
   * Check if exit required (may be overwritten)
   * @param Retv = return value
   */
  public void checkExit(int Retv) {
if ( KeyType>0 && !listOnly ) hide();
else exitScreen(Retv);
  }

  /**
   * disable the fields before the first column field
   */
  public void hideFields() {
for ( int f=0;f<VFstart;f++) disableField(f);
  }
}

// user stock and cost centre selection

/**
Info for selection of Stock & Cost centre codes
*/

public class MyStoreCost extends Screen implements MyDefs {
  int Snum=72;
  int storeFld=0,costFld=2;

  public MyStoreCost(MyMenu M) {
super(M);
HHtype=1;
MM.MS.getScrData(Snum);   // load screen info
start(MM.MS.sData,Snum);
showScreen(400);
// User parameters 14 and 15 hold the store and cost centre codes; they are read here and written
// back only by OkButton.
setFieldText(Util.getUserParam(14),storeFld);
setFieldText(Util.getUserParam(15),costFld);
loadFieldData(storeFld,true);
loadFieldData(costFld,true);
selectField(0);
  }

/**
* Check on field update
*/
public boolean handleEnter(int fld,int row,String skey) {
setFieldText(skey.trim(),fld,row);    // trim string
if ( fld==storeFld || fld==costFld ) loadFieldData(fld,true);
// Enter moves forward until the cost field, then stays there.
if ( fld<costFld ) selectField(fld+1);   // move to next field
return(true);
}

/**
* Save parameters
*/
public void OkButton() {
Util.writeUserParam(getFieldText(storeFld),14);
Util.writeUserParam(getFieldText(costFld),15);
exitScreen(0);
}

/**
* Save parameters on F3
*/
public boolean handleFKey(int FieldNo,int RecNo,int cnum) {
// 114 is the AWT key code of F3.
if ( cnum==114 ) { // save details by F3
	OkButton();
	return(true);
}
return(super.handleFKey(FieldNo,RecNo,cnum));
}

  /**
   * Check if exit required
   */
  public void checkExit(int val) {
if ( !Util.getyesno(Util.get_umsg(113),1) ) return;  // do not quit
exitScreen(val);
  }
}

/*
 * Picks a customer database by code and switches the shared database connection to it. The
 * constructor opens the default database through restore. A positive hh sets selection mode
 * (HHtype 1), where only the code can be edited and OkButton makes the switch. In normal mode,
 * saving with add false creates the tables for a database that does not yet exist. codeList builds
 * the pick list from FindRec(22) rows and reverses the columns when Mode > 0.
 */
import java.util.Vector;

public class MyAuditCusts extends Screen implements MyDefs {

int snum=44;

//-----------------------------------------------------------------------------
public MyAuditCusts(MyMenu mm,int hh) {
super(mm);
MM.MS.getScrData(snum);
if (hh > 0) HHtype=1;
start(mm.MS.sData,snum);
if (HHtype == 1) {
	int i;
	// Field 0, the code, stays editable.
	for (i=1;i<Fcount;i++) getField(i).setEditable(false);
}
showScreen(0);
restore();
}
//-----------------------------------------------------------------------------
public boolean handleEnter(int fndx, int row, String key) {
if (fndx >= 1000) fndx -= 1000;
CurrF=(Field) Contents.elementAt(fndx);
// An empty code opens the pick list instead of a lookup.
if (key.equals("") && fndx == 0) {
	codeList(fndx,row);
	return true;
}
if (fndx == 0 && HHtype == 1) {
	// In selection mode a found code loads at once and moves focus to the first button.
	if (FindKey(key.trim())) {
		if (!LoadScr()) return false;
		Buttons[0].requestFocus();
		return true;
	}
}
return super.handleEnter(fndx,row,key);
}
//-----------------------------------------------------------------------------
public boolean handleFKey(int fnum, int mode, int type) {
if (type == 114) {
	// Key type 114 saves in normal mode and confirms in selection mode.
	if (HHtype == 0) handleSave();
	else OkButton();
	return true;
}
return super.handleFKey(fnum,mode,type);
}
//-----------------------------------------------------------------------------
public void OkButton() {
String code=getFieldText(0);
// An empty code leaves the screen without changing the database.
if (code.equals("")) {
	MM.OM.showUserImage();
	MM.showShortCuts();
	exitScreen(1);
	return;
}
String DBname=makeDBname(code);
// If the check fails, the current database stays open.
if (!checkCust(DBname)) return;
// The connection must be closed before renaming and reopened before the start and version checks
// run against it.
Dbase.close_dbase();
Dbase.setDBname(DBname);
Dbase.open_dbase();
MM.checkStart();
MM.checkVersion();
MM.OM.CustName=getFieldText(1);
MM.OM.paintTop();
if (MM.Clk != null) MM.Clk.show();
exitScreen(1);
}
//-----------------------------------------------------------------------------
private void restore() {
Dbase.close_dbase();
// Reopens the database named by the user parameter, undoing any earlier switch.
Dbase.setDBname(Util.getUserParam(Util.MyProj.DBaseName));
Dbase.open_dbase();
new MyAccounts(MM,2,0);
MM.OM.CustName="";
MM.OM.paintTop();
if (MM.Clk != null) MM.Clk.show();
}
//-----------------------------------------------------------------------------
public boolean SaveScr(boolean add) {
if (!super.SaveScr(add)) return false;
if (!add) saveDatabase();
return true;
}
//-----------------------------------------------------------------------------
public void CancelButton() {
checkExit(4);
}
//-----------------------------------------------------------------------------
private boolean checkCust(String code) {
return Dbase.checkDbase(code,false);
}
//-----------------------------------------------------------------------------
private String makeDBname(String code) {
// Type 0 uses the code as the name; any other type prefixes "DB", so "123" becomes "DB123".
if (Dbase.getDBtype() == 0) return code;
return "DB"+code;
}
//-----------------------------------------------------------------------------
private void saveDatabase() {
boolean ok=checkCust(makeDBname(getFieldText(0)));
// An existing database is left as it is; only a missing one gets tables.
if (ok) return;
Dbase.close_dbase();
Dbase.setDBname(makeDBname(getFieldText(0)));
ok=Dbase.Create_tables();
if (!ok) {
	// Every path after closing ends in restore, so the default database is open again afterwards.
	restore();
	return;
}
new MyAccounts(MM,1,0);
MM.checkScode();
restore();
}
//-----------------------------------------------------------------------------
private Vector getRow(Vector Row) {
Vector v=new Vector();
int i,k;
for (i=0;i<Row.size();i++) {
	// Reverses the order when Mode > 0, so [a,b,c,d] becomes [d,c,b,a], matching the reversed
	// grid.
	if (Mode > 0) k=Row.size()-i-1;
	else k=i;
	v.addElement(Row.elementAt(k));
}
return v;
}
//-----------------------------------------------------------------------------
public void codeList(int fndx, int mode) {
int i,row;
Vector Row,Vec;
if (fndx >= 1000) fndx-=1000;
if (fndx != 0) {
	super.codeList(fndx,mode);
	return;
}
CurrF=(Field) Contents.elementAt(fndx);
int fnum=CurrF.Fdef;
if (!CurrF.isEditable()) return;
// Does nothing while a list is already shown or there is no database.
if (JJ.Shown || Dbase == null) return;
JJ.Fdef=fnum;
JJ.Fnum=fndx;
JJ.Ch_w=18;
row=0;
JJ.Grid=new int[4];
JJ.Msgs=new int[4];
// Four columns with widths 10, 30, 25 and 11, each titled by a message number.
JJ.Msgs[row]=1; JJ.Grid[row]=10; row++;
JJ.Msgs[row]=12; JJ.Grid[row]=30; row++;
JJ.Msgs[row]=2; JJ.Grid[row]=25; row++;
JJ.Msgs[row]=472; JJ.Grid[row]=11; row++;
// Reversed together so that headers and widths stay aligned with the rows from getRow.
if (Mode > 0) {
	JJ.Grid=Util.rev_int_arr(JJ.Grid);
	JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
}
Util.wait(this,true);
boolean rows=Dbase.FindRec(22,"",0,0);
// With no rows, only the wait state is cleared.
if (!rows) {
	Util.wait(this,false);
	return;
}
// Works on a copy and then drops SRows, so later searches start empty.
Vec=(Vector) Dbase.SRows.clone();
JJ.NewStyle=false;
JJ.Rows=new Vector();
JJ.FRows=new Vector();
for (i=0;i<Vec.size();i++) {
	Vector rvec=(Vector) Vec.elementAt(i);
	Row=new Vector();
	String rvc0=(String) rvec.elementAt(0);
	String rvc1=(String) rvec.elementAt(1);
	String rvc2=(String) rvec.elementAt(2);
	String rvc3=(String) rvec.elementAt(3);
	Row.addElement(rvc0);
	Row.addElement(rvc1);
	Row.addElement(rvc2);
	Row.addElement(rvc3);
	// FRows and Rows get separate copies of each row, built from its first four columns.
	JJ.FRows.addElement(getRow(Row));
	JJ.Rows.addElement(getRow(Row));
}
JJ.RowCount=JJ.Rows.size();
Dbase.SRows=null;
Util.wait(this,false);
JJ.drawList();
JJ.choice_f.select(1);
JJ.text_f.requestFocus();
}
//-----------------------------------------------------------------------------
}

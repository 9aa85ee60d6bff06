/*
 * Builds and runs a parameter-settings screen whose fields map, through Fdef column 5, to numbered
 * user parameters. The mode constructor renumbers rows in startScr1, creates one Field per Fdef
 * row, fills choice lists from CHdef, loads stored values in LoadScr and then adjusts the database
 * fields in startScr2. OkButton checks every field, writes back only editable ones, then endScr
 * reopens the database and reloads settings before the user is restarted. The one-argument
 * constructor instead copies stored parameters into the shared Utilities and project objects. F5
 * on the database-name field unlocks it after a date-derived password.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Date;

//******************************************************************************
public class MyRMSParams extends SmallScreen {
 /**
  * Each row describes one field: column 0 is the label's message number, column 5 the user
  * parameter it edits, column 4 is adjusted at start-up, and a row holding 32 in column 4 gets no
  * number of its own in column 2.
  */
 int [][] Fdef = {
      {  12,10, 1, 40, 0,  5},
      {  12,10, 2, 40, 0, 10},
      {  52,10, 3, 40, 0,  6},
      {   0,10, 4, 40, 0,  7},
      {   0,10, 5, 40, 0,  8},
      { 239,15, 7,  3, 2, 52},
      {  54,15, 8, 10,21, 21},
      {  55,15, 9, 25,12, 20},
      { 176,15,10, 15,12, 19},
      { 214,15,11, 30, 0, 31},
      { 223,15,12, 10, 2, 51},
      { 221,22,13,  2, 3, 35},
      { 222,22,14,  1,20, 36},
      { 217,22,15,  2, 3, 53},
      { 215,22,16,  1, 3, 50},
      { 921,22,17,  1, 3, 54},
      { 213,22,18,  4, 4, 32},
      { 219,22,19, 10,21, 33},
 };

// Fdef[][0] Fmesg, Fdef[][5] parno
 int titlemsg = 64;
 /**
  * Indexes into Fdef rows, so they must follow the table's row order; startScr2 also uses
  * dbtypeF+1 as the row after the database type.
  */
 int currFld = 5;
 int langFld = 6;
 int dbnameF = 7;
 int dbtypeF = 8;
 int svnameF = 9;
 int vatFld  =16;
 int vatdefF =17;
 /**
  * Each row names a field index followed by message numbers whose texts initFields adds to that
  * field's choice list.
  */
 int [][] CHdef = {
                  {langFld, 49, 50},  //  ($Language)
                  {vatdefF, 210, 211, 212},
                 };
 /**
  * Password expected by checkCode, rebuilt from today's date each time startScr2 runs.
  */
 String DDcode="";

 //************************************************************************************
 public void startScr2() {
  String dbt = null;
    // Message 262 is shown under JNLP; otherwise the stored database-type parameter is added to
    // 261 to pick the message.
    if (Util.JNLP) dbt = Util.get_msg(262);
    else dbt = Util.get_msg(261+Util.getUserIntParam(Fdef[dbtypeF][5]));
  setFieldText(dbt,dbtypeF);
  if (getField(0).isEditable()) getField(0).setOrientation(0,0);

  String s = getFieldText(dbnameF);

  // An empty name or the text DATA is replaced with Dbase.DBname.
  if (s.equals("") || s.equals("DATA"))
  setFieldText(Dbase.DBname, dbnameF);
  if (!Util.JNLP) getField(dbtypeF+1).setOrientation(0,0);
  setDDcode();
 }
 //**********************************************************************
 public void startScr1() { 
  // For a positive Mode, rows 2 to 4 edit parameters five numbers higher; this changes the shared
  // Fdef array, so it must run before the Fields are built.
  if (Mode > 0) for(int i=2; i<5; i++) Fdef[i][5] += 5;
  // When Dbase.FindAll(0,false) succeeds, the current and database-name rows get 12 in column 4.
  if (Dbase.FindAll(0, false)) { 
   Fdef[currFld][4] = 12;      
   Fdef[dbnameF][4] = 12;      
  }
  // Rows 0 and 1 get 32 here, which leaves them out of the numbering below.
  if (Util.Installed || Util.JNLP) Fdef[0][4] = Fdef[1][4] = 32;     
  if (Util.JNLP) Fdef[svnameF][4] = 12;

  // Rows whose column 4 is not 32 are numbered from 1; if rows 0 and 1 hold 32, row 2 becomes 1,
  // row 3 becomes 2, and so on.
  int k = 1;
  for(int i=0; i<Fdef.length; i++ ) {
   if (Fdef[i][4] != 32) Fdef[i][2] = k++; 
  }
 }
 //************************************************************************************
 public MyRMSParams(MyMenu m) {
  super(m, m.OM, 1);

  Utilities X = m.Util;
  // Parameter 39 equal to "0" gives a credit sign of 1; any other value gives -1.
  if (X.getUserParam(39).equals("0")) X.MyProj.CRsign = 1;
                             else     X.MyProj.CRsign = -1;

  X.Decimals = X.getUserIntParam(50);
  // Decimals is capped at MaxDecimals; PDecimals is capped the same way and falls back to Decimals
  // when it is 0.
  if (X.Decimals > X.MaxDecimals) X.Decimals = X.MaxDecimals;

  X.PDecimals = X.getUserIntParam(54);
  if (X.PDecimals > X.MaxDecimals) X.PDecimals = X.MaxDecimals;
  if (X.PDecimals == 0) X.PDecimals = X.Decimals;

  X.MyProj.VATreg = X.getUserParam(51); 
  X.MyProj.BaseCurr = X.getUserParam(52); 
  
  int len = X.getUserIntParam(53); 
  // Only lengths 2 to 15 override column 6 of Dbase.Fdef row 8; other values leave it unchanged.
  if (len > 1 && len <= 15) m.Dbase.Fdef[8][6] = len;

  // FillCode is a run of 'Z' characters whose count is parameter 37.
  String fill =  X.fillString('Z', X.Str2Int(X.getUserParam(37)));
  X.MyProj.FillCode = fill;
  String serS = X.getUserParam(67);
  // A null or empty parameter 67 makes serChar '0'; otherwise its first character is used.
  if (serS == null || serS.equals(""))   
      X.MyProj.serChar = '0'; 
    else X.MyProj.serChar = serS.charAt(0);

  if (X.getUserParam(66).equals("1")) X.OneLevel = true;
  else X.OneLevel = false;

  // LogFile becomes 21 when parameter 90 is positive and -1 otherwise.
  if (X.getUserIntParam(90) > 0) m.Dbase.LogFile = 21;
  else m.Dbase.LogFile = -1;
 }
 //************************************************************************************
 public boolean handleFKey(int fno, int rno, int k) {
	 // F5 on the database-name field makes it editable only once checkCode accepts the password;
	 // other keys and rejected passwords go to the default handler.
	 if (fno == dbnameF && k == KeyEvent.VK_F5) {
		 if (checkCode()) {
		   getField(fno).setEditable(true);
		   return true;
		 }
	 }
  return super.handleFKey(fno, rno, k);
 }
 //************************************************************************************
 private void setDDcode() { // "52" followed by the 9-complement digits of DDMMYY
	 int k = 0;
	 Date D = new Date();
	 char[] D8 = new char[8];
	 D8[k++] = '5'; D8[k++] = '2';
	 int d = D.getDate();
	 D8[k++] = (char)((9-d/10) + '0');
	 D8[k++] = (char)((9-d%10) + '0');

	 d = D.getMonth()+1;
	 D8[k++] = (char)((9-d/10) + '0');
	 D8[k++] = (char)((9-d%10) + '0');

	 // The year is reduced to its last two digits before the same digit treatment.
	 d = D.getYear()%100;
	 D8[k++] = (char)((9-d/10) + '0');
	 D8[k++] = (char)((9-d%10) + '0');
	 DDcode = new String(D8);
 }
 //************************************************************************************
 private boolean checkCode() {
	 // The typed text, trimmed, must match DDcode exactly; a mismatch shows error message 102 and
	 // false is returned.
	 findFrame FR = new findFrame(null,"Enter Password", "", 0, 0,8,5); 
	 if (!FR.Text.trim().equals(DDcode)) 
		         Util.showError(Util.get_umsg(102));
	 return FR.Text.trim().equals(DDcode);
 }
 //************************************************************************************
 public void endScr() {
  // The database is closed and reopened before the settings are reloaded.
  if (Dbase != null) { Dbase.close_dbase(); Dbase.open_dbase(); }
  // When not installed, both company names come from row 0 of UsersData, columns 5 and 10, and are
  // also passed to OLib unless running under JNLP.
  if (!Util.Installed) {
    Util.CoName_E = Util.UsersData[0][5]; 
    if (!Util.JNLP) Util.OLib.setName(1, Util.CoName_E); 
    Util.CoName_A = Util.UsersData[0][10]; 
    if (!Util.JNLP) Util.OLib.setName(2, Util.CoName_A); 
  }
  if (Util != null) Util.Reload(false);
 }
 //************************************************************************************
 public MyRMSParams(MyMenu m, int mode) {
  super(m, m.OM, mode);
  FNcolor = new Color(0,0,100);
  BKcolor = new Color(200,220,240);
  setTitle(Util.get_msg(titlemsg));
  startScr1();
  // One Field per Fdef row, labelled from the message in column 0; startScr1 must already have
  // adjusted Fdef.
  for (int i = 0; i < Fdef.length; i++) {
   Contents.addElement
   (new Field(this, Util, i, Fdef[i][1], Fdef[i][2], Fdef[i][3],
                                   Fdef[i][4], 0, 0, mode,
               Util.get_msg(Fdef[i][0])));
  }
  initFields();
  // LoadScr fills the fields first, so startScr2 can then override the database type and name
  // texts.
  showScreen(300); LoadScr(); startScr2();
  show();
  selectField(0);
 }
 //************************************************************************************
 public void initFields() {
  for (int i = 0; i < CHdef.length; i++) {
   // Field positions in Contents match Fdef rows, so CHdef indexes select fields directly.
   CurrF = (Field)Contents.elementAt(CHdef[i][0]);
   for (int j = 1; j < CHdef[i].length; j++) {
    CurrF.addToChoice(Util.get_msg(CHdef[i][j]));
   }
  }
 }
 //************************************************************************************
 public boolean LoadScr() {
  // Field i shows the user parameter named in Fdef[i][5]; the server field is then replaced by the
  // database's server name.
  for (int i = 0; i < Fcount; i++) {
   CurrF = (Field)Contents.elementAt(i);   
   String s = Util.getUserParam(Fdef[i][5]);
   CurrF.setText(s);
  }
  setFieldText(Dbase.getServer(),svnameF);
  return true;
 }
 //****************************************************************************
 public void OkButton() {
  // Every field is checked before anything is written, so one failing field leaves all parameters
  // unchanged and focus returns to the first field.
  for (int i = 0; i < Fcount; i++) {
   if (!checkContent(i)) {
     if (Util != null) 
      Util.showError(Util.get_umsg(112));
    selectField(0);
    return;
   }
  }
  for (int i = 0; i < Fcount; i++) {
   // Only editable fields are written back; locked fields keep their stored value.
   if (getField(i).isEditable()) {
    CurrF = (Field)Contents.elementAt(i);
    Util.writeUserParam(CurrF.getText(), Fdef[i][5]);
   }
  }
  // endScr reloads the settings before the screen closes and the menu restarts the user.
  endScr(); exitScreen(0);
  MM.RestartUser();
 }
 //****************************************************************************
}

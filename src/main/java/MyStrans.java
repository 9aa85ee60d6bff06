import java.util.Vector;

public class MyStrans extends Screen implements MyDefs {
  final int custFld=1;
  final int trcountF=3;
  final int unitFld=9;
  final int priceFld=10;
  int MaxL=10,Vrec=0;
  int Snum=19;
  int TRtype=0;
  String Scode,Cust="",CustName="",Tcust="";
  Vector VCHrows=null,AccRows=null,unitRows=null,STtrans=null;
  MyInvoice Minv;
  boolean showUnits=true;

  public MyStrans(MyInvoice M,int Vrec_) {
super(M.MM);
MM.MS.getScrData(Snum);
HHtype=1;
VFtot=10;
String Pname="";
Scode=M.getFieldText(M.itemFld,Vrec_);           // item code
// With no item code or an unknown item, the screen exits before any field is built.
if ( Scode.equals("") || !Dbase.FindRec(2,Scode) ) {
	exitScreen(0);
	return;
}
Pname=Util.get_col(Dbase.Find_msg,1);
// Invoice option 7 decides whether the unit column is shown and whether unit names are loaded in
// getTrans.
if ( !MM.getInvOption(7) ) showUnits=false;
// set unit and price formats
if ( showUnits ) MM.MS.sData[10][3]=12;
else MM.MS.sData[10][3]=32;
if ( Util.getUserIntParam(60)>0 ) {
      MM.MS.sData[12][3]=12;
      MM.MS.sData[13][3]=12;
}
else {
      MM.MS.sData[12][3]=32;
      MM.MS.sData[13][3]=32;
}
MM.MS.setFieldLengths();  // reset field lengths
start(MM.MS.sData,Snum);
KeyType=M.KeyType;
Vrec=Vrec_;
Minv=M;
showScreen(0);
setTitle(Util.get_msg(258)+": "+Pname);
Cust=M.getFieldText(M.custFld);
setFieldText(Cust,1);
setCustName();
CurrF=(Field)Contents.elementAt(0);           // transaction types for choice
// The first choice entry means all types, so a choice value n maps to SVTypes[n-1] in getTrans.
CurrF.addToChoice(Util.get_msg(248));
int Tslot=0;
for (int i=0;i<SVTypes.length;i++) {
	String tstr=MM.getTypeMsg(SVTypes[i]);
	if ( !tstr.equals("") ) CurrF.addToChoice(tstr);
	// If KeyType is not in SVTypes, the first type is preselected.
	if ( SVTypes[i]==KeyType ) Tslot=i;
}
setFieldText(Integer.toString(Tslot+1),0);
setFieldText(Integer.toString(MaxL),trcountF);
selectField(0);
  }

  private void setCustName() {
// set customer name
Cust=getFieldText(custFld);
if ( !Cust.equals("") ) {
	if ( Dbase.FindRec(1,Cust) ) {
		CustName=Util.get_col(Dbase.Find_msg,1);
		setFieldText(CustName,custFld+1);
	}
	else CustName="";
}
else CustName="";
  }

  /**
   * Check on Field update
   */
  public boolean handleEnter(int FieldNo,int RecNo,String eret) {
if ( FieldNo>=1000 ) FieldNo-=1000;
if ( FieldNo==0 ) { // transaction type field
	selectField(FieldNo+1);
	return(true);
}
if ( FieldNo==custFld && !eret.equals("") ) {     // customer Info
	if ( Dbase.FindRec(1,eret.trim()) ) {
		// Customers with no account flag, or of type 1, are dropped, so the search runs without a
		// customer filter.
		if ( Util.Str2Int(Util.get_col(Dbase.Find_msg,7))==0 ) eret="";  // not having account
		if ( Util.Str2Int(Util.get_col(Dbase.Find_msg,2))==1 ) eret="";  // is type sales
	}
}
if ( FieldNo==custFld || FieldNo==trcountF ) {
	setFieldText(eret,FieldNo);
	if ( FieldNo==custFld ) {        // set customer Name
		if ( eret.equals("") || !Dbase.FindRec(1,eret.trim()) ) setFieldText("",FieldNo+1);
		else setFieldText(Util.get_col(Dbase.Find_msg,1),FieldNo+1);
	}
	// Any change to customer or line count reruns the search; focus moves to the first line only
	// when lines were found.
	MaxL=Util.Str2Int(getFieldText(trcountF));
	if ( getTrans() ) selectField(VFstart+1);	// if OK move to first line
	else selectField(FieldNo);
	return(true);
}
String prStr=getFieldText(priceFld,RecNo);    // try for line selection
String unStr=getFieldText(priceFld+1,RecNo);    // try for line selection
String vatP=getFieldText(priceFld+2,RecNo);    // try for line selection
exitScreen(1);  // exit screen sending value
// Price, unit and VAT are copied together only while the invoice discount field is editable;
// otherwise only the price is copied.
if ( Minv.getField(Minv.discPFld).isEditable() ) {
	Minv.setFieldText(prStr,Minv.priceFld,Vrec);
	Minv.setFieldText(unStr,Minv.priceFld+1,Vrec);
	Minv.setFieldText(vatP,Minv.priceFld+2,Vrec);
}
else  Minv.setFieldText(prStr,Minv.priceFld,Vrec);
Minv.showLine(Vrec);
return(true);
  }

  /**
   * handle special function keys in each screen (may be overwritten)
   * @param tnum = field number
   * @param RecNo = row number
   * @param cnum = command number
   */
  public boolean handleFKey(int tnum,int RecNo,int cnum) {
boolean Retv=false;
CurrF=(Field)Contents.elementAt(tnum);   // for current tab
switch ( cnum ) {
// function key/commands implemented
	case 40:     // down key
		// Down moves only when a next row exists; otherwise the key is not handled.
		if ( CurrF.Vertical && Vdata.length-1>RecNo ) {
			gotoField(tnum,RecNo+1);
			Retv=true;
		}
		break;
	default:
		Retv=super.handleFKey(tnum,RecNo,cnum);
}
return(Retv);
  }

  public void checkJListSt(int ID,int startVal) {
// pre-read data list for Cnum
if ( ID==custFld ) AllTypes=true;
else AllTypes=false;
   }

  /**
   * Handle on end pre-list
   */
  public void checkJListEn(int Cnum, int startVal) {
CurrF=(Field)Contents.elementAt(Cnum);
MM.filterAccounts(CurrF.Fdef);
}

/**
* get all units
*/

private boolean getAllUnits() {
if ( Dbase.FindRec(9,"",1,0) ) {
  unitRows=(Vector)Dbase.SRows.clone();
  Dbase.SRows=null;
}
return(true);
}
public String getUnitName(String itemC,int typeC) {
// get unit name from unit code
int pass=0;
// Types of 1000 or more read the second name column, e.g. 1003 looks up type 3 and returns column
// 4 instead of 3.
if ( typeC>=1000 ) {        // for BUY param
	typeC-=1000;
	pass=1;
}
// Empty until getAllUnits has loaded units.
if ( unitRows==null || unitRows.size()<1 ) return("");
for (int i=0;i<unitRows.size();i++) {
	Vector V=(Vector)unitRows.elementAt(i);
	int ctyp=Util.Str2Int((String)V.elementAt(2));
	if ( !((String)V.elementAt(0)).trim().equals(itemC.trim()) ||
	   (ctyp!=typeC) ) continue;
	String msg;
	if ( pass!=0 ) msg=(String)V.elementAt(4);
	else msg=(String)V.elementAt(3);
	return(msg.trim());
}
return("");
}
private int getVoucher(String vtype,int vchno) {
for (int i=0;i<VCHrows.size();i++) {
	Vector V=(Vector)VCHrows.elementAt(i);
	String jstr=(String)V.elementAt(1);
	int num=Util.Str2Int(jstr);
	String type=(String)V.elementAt(0);
	if ( num==vchno && type.trim().equals(vtype) ) return(i);
}
return(-1);
}
private int getAccount(String accC) {
// find row index of account code
int i;
for (i=0;i<AccRows.size();i++) {
	Vector V=(Vector)AccRows.elementAt(i);
	// Stored codes are trimmed but accC is compared as given.
	if ( ((String)V.elementAt(0)).trim().equals(accC) ) break;
}
if ( i<AccRows.size() ) return(i);
else return(-1);
}

  /**
   * Handle on exit screen
   */
public void OkButton() {
exitScreen(1);
}

private void addLine(Vector V,Vector T,int line) {
// add line for selection
String data="";
addRows(line);
for ( int i=VFstart;i<=VFend;i++) {   // for each column field
	switch ( i-VFstart ) {
		case 0:
			data=Integer.toString(line+1);
			break;
		case 1:
			data=(String)T.elementAt(12);  // date
			data=Util.getSavedDate(data);
			break;
		case 2:
			data=(String)T.elementAt(0);
			break;
		case 3:
			data=(String)T.elementAt(1);   //  type of trans.
			int type=Util.Str2Int(data.trim());
			data=MM.getTypeMsg(type);
			break;
		case 4:
			data=(String)T.elementAt(6);   //  rates
			break;
		case 5:
			data=(String)T.elementAt(21);   //  unit type
			int typeC=Util.Str2Int(data.trim());
			data=getUnitName(Scode,typeC);
			break;
		case 6:
			data=(String)T.elementAt(7);
			break;
		case 7:
			data=(String)T.elementAt(8);
			break;
		case 8:
			data=(String)T.elementAt(9);   //  value
			double val=Util.getDouble(data);
			data=(String)T.elementAt(6);   //  rate
			double rate=Util.getDouble(data);
			// The value is shown per rate unit, e.g. 100 at rate 4 shows 25; a zero rate leaves it
			// undivided.
			if ( !Util.zeroDouble(rate) ) val=val/rate;
			data=Util.ConvDouble(val,Util.Decimals);
			break;
		case 9:
			data=(String)V.elementAt(5);
			break;
		case 10:
			int ind=-1;
			// An empty voucher account shows message 88; with a customer filter its name is used;
			// otherwise the name is looked up.
			if ( Tcust.equals("") ) data=Util.get_msg(88);
			else if ( !Cust.equals("") ) data=CustName;   //  customer name
			else ind=getAccount(Tcust);
			if ( ind>=0 ) {
				Vector A=(Vector)AccRows.elementAt(ind);
				data=(String)A.elementAt(1);   //  account name
			}
			break;
		default:
			data="";
	}
	setFieldText(data,i,line);
}
  }

  private boolean getTrans() {
// Set first line in screen for Code
setCustName();
// Query size counts the date, plus the type when one is chosen, plus the customer when one is set.
int Ntyp=1,Fno=Util.Str2Int(getFieldText(0));
if ( Fno>0 ) {
	Ntyp++;
	TRtype=SVTypes[Fno-1];
}
else TRtype=0;         // for all types
if ( !Cust.equals("") ) Ntyp++;
String qstr[]=new String[Ntyp];
int qint[]=new int[Ntyp];
int qlen[]=new int[Ntyp];
int[] Sorder=new int[3];
int i=0;
qstr[i]=Util.setSavedDate(Util.setDateStr(1));
qint[i]=4;
qlen[i++]=4;         // 4=date
if ( TRtype>0 ) {
	qstr[i]=Integer.toString(TRtype);
	qint[i]=1;
	qlen[i++]=0;         // 1= type
}
if ( !Cust.equals("") ) {
	qstr[i]=Cust;
	qint[i]=2;
	qlen[i++]=0;         // 2= code
}
Sorder[0]=4;         // 4=date
Sorder[1]=0;         // 0=keycode
Sorder[2]=1;         // 1=type
// First get vouchers for searched items
if ( showUnits ) {
	if ( !getAllUnits() ) return(false);
}
// Vouchers are read first so each stock transaction can be matched to its voucher by number and
// type.
if ( !Dbase.FindMulti(4,qlen,qstr,qint,true,Sorder) ) return(false);
VCHrows=(Vector)Dbase.SRows.clone();
if ( Cust.equals("") ) {       // get all account names
	if ( Dbase.FindRec(1,"",0,0) ) AccRows=(Vector)Dbase.SRows.clone();
}
// Then search stock transactions for voucher types
Ntyp=2;
if ( TRtype>0 ) Ntyp++;
qstr=new String[Ntyp];
qint=new int[Ntyp];
qlen=new int[Ntyp];
i=0;qstr[i]=Util.setSavedDate(Util.setDateStr(1));
qint[i]=12;
qlen[i++]=4;         // 12=date
qstr[i]=Scode;
qint[i]=3;
qlen[i++]=0;         // code
if ( TRtype>0 ) {
	qstr[i]=Integer.toString(TRtype);
	qint[i]=1;
	qlen[i++]=0;         // 1= type
}
Sorder[0]=12;         // 12=date
Sorder[1]=0;         // 0=keycode
Sorder[2]=1;         // 1=type
if ( !Dbase.FindMulti(5,qlen,qstr,qint,true,Sorder) ) return(false);
// Now build vectors for selected items
STtrans=(Vector)Dbase.SRows.clone();
// SRows is cleared after copying so later lookups do not see this result.
Dbase.SRows=null;        // reset it back
if ( Vdata.length>1 ) removeVPanel();   // remove all lines
i=STtrans.size()-1;int j;
int mvno=0;
String jstr;
// Walks from the end of the sorted list and stops after MaxL lines; each matching voucher adds its
// own line.
for (;i>=0 && mvno<MaxL;i--) {
	Vector S=(Vector)STtrans.elementAt(i);
	jstr=(String)S.elementAt(1);
	int type=Util.Str2Int(jstr.trim());
	String type_msg=(String)S.elementAt(0);
	for (j=VCHrows.size()-1;j>=0;j--) {
		Vector V=(Vector)VCHrows.elementAt(j);
		jstr=(String)V.elementAt(1);
		int type2=Util.Str2Int(jstr.trim());
		String type2_msg=(String)V.elementAt(0);
		// Tcust is set for every voucher checked, so addLine sees the account of the voucher it is
		// given.
		Tcust=(String)V.elementAt(2);
		if ( type2!=type || !type_msg.equals(type2_msg) ) continue;
		addLine(V,S,mvno++);      // add line to table
	}
}
// No matching lines counts as a failed search.
if ( mvno<1 ) return(false);
CurrRow=0;
return(true);
  }     // end getTrans
}

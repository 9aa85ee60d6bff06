/*
 * Drives a production voucher screen: a header describes one produced item (code, quantity, unit,
 * cost and sell price and totals) and a vertical grid lists the component items used for it.
 * Entries flow through handleEnter, then checkProdField, then showLine and sortTotals, so every
 * accepted change recomputes the row total, the header unit price, both header totals and the
 * profit. Three parallel arrays (Codes, SNCodes, Units) hold each row's item code, serial or
 * expiry text and unit index, and addRow and deleteRow keep them as long as Vdata. SaveScr writes
 * the header, the produced-item record under KType1, one component record per row under KType2 and
 * one transaction line per item, all inside a Dbase transaction. LoadScr rebuilds the same state
 * from those records.
 */
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Field numbers index Contents; vertical (per-row) fields are also reached as
 * Vdata[row][f-VFstart].
 */
public class MyProduction extends Screen implements MyDefs {
/**
 * MAXPOS also acts as a sentinel: handleEnter subtracts it to skip the printed check, and
 * getUnitRel, updateSell and showFind treat row MAXPOS as the header's produced item rather than a
 * grid row.
 */
final int MAXPOS=1000,CurrField=2,storeFld=5,costcFld=7,GitemFld=9,GcostLF=14,GtotLF=15,GcountFld=16,GqntyFld=17,GunitFld=18,GCpriceFld=19,GCtotFld=20,sellprLF=22,remFld=21,GSpriceFld=25,GStotFld=26,profitFld=27,startFld=28,barcodeF=29,itemFld=30,hiteFld=32,countFld=35,qntyFld=36,unitFld=37,priceFld=38,totFld=39,PweightF=40,RweightF=41;
/**
 * Codes and SNCodes stay null until the first addRow. gCode is the last accepted produced-item
 * code, compared in checkProdField so the grid is refilled only when the code changes.
 */
String Codes[]=null,gCode="",gSNCode="",SNCodes[]=null;
/**
 * CurrCode is the last accepted currency; the conversion rate is fetched again only when the
 * entered code differs from it.
 */
String CurrCode="",Curr="";
/**
 * InvTime is set on the first saveVoucher, reused for every transaction line, reloaded by LoadScr
 * and cleared after a save. SNCode holds the produced item's serial, or its expiry date when the
 * item uses expiry.
 */
String InvTime="",SNCode="";
/**
 * ToT is the current length of the parallel arrays. KType1 keys the produced-item record and
 * KType2 keys the component records.
 */
int ToT=1,Units[],KType1,KType2;
/**
 * Gqnty is the produced quantity before the latest edit; checkProdField uses it to scale component
 * quantities.
 */
double Gqnty=0.0;
/**
 * Ftime stays true until the first produced-quantity entry. While true, that entry rescales the
 * grid and handleEnter copies field 10 into the remark field.
 */
boolean Ftime=true;

/**
 * Every sData edit must happen before setFieldLengths and start, because start builds the fields
 * from sData. ap_opt 2 changes two entries of the layout, and ap_opt 1 selects the cost-side key
 * types.
 */
public MyProduction(MyMenu mymenu,int ap_opt) {
 super(mymenu);
int screenNo=38;
MM.MS.getScrData(screenNo);
ScrNum=screenNo;
if(!MM.getInvOption(7)) {							//don't use totals
	MM.MS.sData[38][3]=32; //HIDE_FLD;
	MM.MS.sData[19][3]=32; //HIDE_FLD;
	MM.MS.sData[14][4]=0;
}
MM.MS.sData[17][3]=32; //HIDE_FLD;
MM.MS.sData[12][4]=0;
if(!MM.getInvOption(5))	{
	MM.MS.sData[41][3]=32; //HIDE_FLD;
	MM.MS.sData[42][3]=32; //HIDE_FLD;
}
else {
	MM.MS.sData[41][3]=12; //EXPAND_FLD;
	MM.MS.sData[42][3]=12; //EXPAND_FLD;
}

// The field pairs 6/7 and 8/9 are hidden when the matching FindRec on table 0 returns no record.
if(!Dbase.FindRec(0,"",10,0)) {
	MM.MS.sData[6][3]=32; //HIDE_FLD;
	MM.MS.sData[7][3]=32; //HIDE_FLD;
}
if(!Dbase.FindRec(0,"",9,0)) {
	MM.MS.sData[8][3]=32; //HIDE_FLD;
	MM.MS.sData[9][3]=32; //HIDE_FLD;
}
// The per-row item field is shown only when user parameter 75 is positive.
if(Util.getUserIntParam(75)>0) MM.MS.sData[itemFld][3]=0;
else MM.MS.sData[itemFld][3]=32; //HIDE_FLD;
// Entry 11 is placed after entry 10, offset by the width in Dbase.Fdef[3][6] plus a gap of 2.
MM.MS.sData[11][0]=MM.MS.sData[10][0]+Dbase.Fdef[3][6]+2;
if(ap_opt==2) {
	MM.MS.sData[10][4]=766;
	MM.MS.sData[39][4]=11;
}
int cnt;
// For each inventory option 0 to 3 that is off, the entry at hiteFld+cnt+1 (33 to 36) is hidden.
for(cnt=0;cnt<4;cnt++) if(MM.getInvOption(cnt)==false) MM.MS.sData[hiteFld+cnt+1][3]=32; //HIDE_FLD;
// Without user right 62, the cost, sell, profit, total and weight fields are hidden. Hiding
// PweightF also turns calcWeight into a no-op.
if(!Util.checkUserRights(62)) {
	MM.MS.sData[GCtotFld][3]=32; //HIDE_FLD;
	MM.MS.sData[remFld][3]=32; //HIDE_FLD;
	MM.MS.sData[GStotFld][3]=32; //HIDE_FLD;
	MM.MS.sData[remFld][3]=32; //HIDE_FLD;
	MM.MS.sData[startFld][3]=32; //HIDE_FLD;
	MM.MS.sData[totFld][3]=32; //HIDE_FLD;
	MM.MS.sData[PweightF][3]=32; //HIDE_FLD;
	MM.MS.sData[GtotLF][3]=32; //HIDE_FLD;
	MM.MS.sData[GcountFld][3]=32; //HIDE_FLD;	
	// Hides entries sellprLF+1 through profitFld+1, that is 23 to 28.
	for(cnt=sellprLF;cnt<=profitFld;cnt++) MM.MS.sData[cnt+1][3]=32; //HIDE_FLD;
	}
MM.MS.setFieldLengths();
start(mymenu.MS.sData,screenNo);
	
// KType2 always equals KeyType, so component records share the voucher's key type. KType1 is the
// neighbouring key: 28 with 27, and 29 with 30.
if(ap_opt==1) {
	KeyType=27;KType1=28;KType2=27;
}
else {
	KeyType=30;KType1=29;KType2=30;
}
//Get the serial character for this event type
serChar = Util.MyProj.serChar;
showScreen(0);
setTitle(MM.getTypeMsg(KeyType));
}

/**
 * Returns false to reject the entry. Validation in checkProdField runs before super.handleEnter,
 * so a rejected value never reaches the base class.
 */
public boolean handleEnter(int f,int row,String ss) {
boolean b_ok=true,printf=true;
// An offset of MAXPOS marks a call that must not run the printed-voucher check on field 0.
if(f>=MAXPOS) {f=f-MAXPOS;printf=false;}
CurrF=(Field)Contents.elementAt(f);
// An empty entry in a field that accepts codes opens the code list instead of being validated.
if(ss.equals("") && CurrF.isCodeName()) { //Call codeList if empty and F allows codes as entry
	codeList(f,row);
	return true;
}
// Blank numeric entries become "0.0" or "0" so later parsing and the zero-quantity checks see a
// number.
if(ss.trim().equals("")) {
	if     (CurrF.isFloatField()) ss="0.0";
	else if(CurrF.isIntField()) ss="0";
}
setFieldText(ss.trim(),f,row);
// Runs on every entry, but calcWeight returns at once unless f is a quantity or unit field.
calcWeight(f);
// The barcode path ends here because sortBarcodeFld does its own lookup, fill and focus handling.
if(f==barcodeF)  {	//barcode code
	sortBarcodeFld(row);
	return true;	
}
// Units[row] takes the newly chosen unit index, and the row price is recomputed only when that
// index changed, for example from 0 to 2.
if(f==unitFld) {
	String oldU=getFieldText(unitFld,row);
	int dummy=Units[row];
	Units[row]=Util.Str2Int(oldU);
	if(dummy!=Units[row]) setPriceField(row);
	}
else if(f==1) { //Date
	// Returning true keeps the entry but puts the focus back on the invalid date.
	if(!MM.checkEntryDate(ss)) {
		selectField(f,row);
		return true;
	}
}	
else if(f==countFld) { //Count
	// A count fills the quantity only while the quantity is still empty, so a typed quantity is
	// never overwritten.
	if(getFieldText(qntyFld,row).equals("")) setFieldText(ss,qntyFld,row);
	}
else if(f==GcountFld) { //Gcount
	if(getFieldText(GqntyFld).equals("")) setFieldText(ss,GqntyFld);
	}
if(f>0 && !checkProdField(f,row,ss)) return false;
b_ok=super.handleEnter(f,row,getFieldText(f,row));
// For a new voucher (not Modify), entering the code sets the base currency, rate 1.0 and produced
// count 1.
if(f==0 && !Modify) {
	setFieldText(Util.MyProj.BaseCurr,CurrField);//set default curr
	setFieldText("1.0",CurrField+2);//set conversion rate
	loadFieldData(CurrField,true);
	setFieldText("1",GcountFld);
}
// Fields hiteFld to countFld (32 to 35) feed calcQnty, which derives the quantity from them.
if(f>=hiteFld && f<qntyFld)
	calcQnty(f,row); 
// After an accepted row item, a findFrame asks for an expiry date if the item uses expiry,
// otherwise for a serial if it has one; showFind receives the answer.
if(f==itemFld && b_ok) {							//serial
	if(expExist(row) && f==itemFld) new findFrame(this,Util.get_msg(126),SNCodes[row],f,row,10,6); //Expiration Date
	else if(hasSerial(row)) new findFrame(this,Util.get_msg(36),SNCodes[row],f,row,15,1); //Serial Number
	else SNCodes[row]="";
}
else if(f==GitemFld && b_ok) { //serials for item	
	if(expExist() && f==GitemFld) new findFrame(this,Util.get_msg(126),SNCode,f,MAXPOS,10,6); //Expiration Date
	else if(hasSerial()) new findFrame(this,Util.get_msg(36),SNCode,f,MAXPOS,15,1); //Serial Number
	else SNCode="";
	// While Ftime is true, the remark field is defaulted from field 10.
	if(Ftime) setFieldText(getFieldText(10),remFld);
	}
// Runs last, so the printed check sees the code that was finally accepted.
if(f==0 && printf && !checkPrinted()) return(false);	//check if invoice is printed
return(b_ok);
}
/**
 * Weight is the item's record column 16 times quantity times unit factor; for example 0.5 × 4 × 12
 * gives 24.0.
 */
private void calcWeight(int f) {
double wg=0.0,wt=0.0;int fOut;
String iCode,sUnit;
// PweightF is hidden without user right 62, and then neither weight is maintained.
if(getField(PweightF).isHidden()) return; //weight fields hidden
if(f==GqntyFld || f==GunitFld) fOut=1;	//Production
else if(f==qntyFld || f==unitFld) fOut=2; //store
else return;
if(fOut==1) {							//Production lines
	iCode=getFieldText(GitemFld); //item
	if(!Dbase.FindRec(2,iCode,0,0)) return; //item not found
	wg=Util.getDouble(Util.get_col(Dbase.Find_msg,16),Util.Decimals); //item
	wt=wg*Util.getDouble(getFieldText(GqntyFld),Util.Decimals); //qnty
	//unit conv.
	sUnit=getUnitRel(MAXPOS);
	wt=wt*Util.getDouble(sUnit,Util.Decimals);
	setFieldText(Util.ConvDouble(wt,Util.Decimals),PweightF); //weight			
}
else { //store
	// Store weight is recomputed over all rows, and rows whose item is not found are skipped.
	for(int i=0;i<Vdata.length;i++) {
		iCode=getFieldText(itemFld,i); //item
		if(!Dbase.FindRec(2,iCode,0,0)) continue; //item not found
		wg=Util.getDouble(Util.get_col(Dbase.Find_msg,16),Util.Decimals); //item
		wg=wg*Util.getDouble(getFieldText(qntyFld,i),Util.Decimals); //qnty
		//unit conv.
		sUnit=getUnitRel(i);
		wg=wg*Util.getDouble(sUnit,Util.Decimals);
		wt+=wg;
	}
	setFieldText(Util.ConvDouble(wt,Util.Decimals),RweightF); //weight
}	
}
/**
 * For a printed voucher, the error is shown, the code field is reopened, the voucher is locked
 * with enableDelete(2), and false is returned so handleEnter rejects the entry.
 */
private boolean checkPrinted() {
	if(MM.checkPrinted(getFieldText(0),KeyType)) {
		Util.showError(Util.get_umsg(121));
		enableField(0);
		selectField(0);
		enableDelete(2); //lock invoice
		return(false);
	}
	return(true);
}
/**
 * True when the row's item record exists and its column 15 is not "0". A missing item counts as
 * having no serial.
 */
public boolean hasSerial(int row) {
	if(!Dbase.FindRec(2,getFieldText(itemFld,row),0,0)) return false;
	if(Util.get_col(Dbase.Find_msg,15).equals("0")) return false;
	return true;
}
/**
 * Same test for the header's produced item.
 */
public boolean hasSerial() {
	if(!Dbase.FindRec(2,getFieldText(GitemFld),0,0)) return false;
	if(Util.get_col(Dbase.Find_msg,15).equals("0")) return false;
	return true;
}
/**
 * True when the row's item record exists and its column 13 is not "0"; such items store an expiry
 * date in place of a serial.
 */
public boolean expExist(int row) {
	if(!Dbase.FindRec(2,getFieldText(itemFld,row),0,0)) return false;
	if(Util.get_col(Dbase.Find_msg,13).equals("0")) return false;
	return true;
}
public boolean expExist() {
	if(!Dbase.FindRec(2,getFieldText(GitemFld),0,0)) return false;
	if(Util.get_col(Dbase.Find_msg,13).equals("0")) return false;
	return true;
}

/**
 * Sums the row totals and divides by the produced quantity to get a unit price; for example rows
 * 30 + 20 with quantity 10 give 5.0.
 */
private void sortTotals() {
double dtotal=0.0,diff=0.0,gq=0.0,dq=0.0;
String ss;
for(int i=0;i<Vdata.length;i++) {
	ss=getFieldText(totFld,i);
	if(!ss.equals("")) dtotal+=Util.getDouble(ss,Util.Decimals);
	}
ss=getFieldText(GqntyFld);
dq=Util.getDouble(ss,Util.Decimals);
// A zero produced quantity yields unit price 0.0 instead of dividing by zero.
gq=(Util.zeroDouble(ss))?0.0:dtotal/dq;              
// With KeyType 27 the component sum sets the cost side and the sell total is quantity × sell
// price. Otherwise the sum sets the sell side and the cost total is quantity × cost price.
if(KeyType==27) {
	setFieldText(Util.ConvDouble(gq,Util.Decimals),GCpriceFld);
	setFieldText(Util.ConvDouble(dtotal,Util.Decimals),GCtotFld);
	setFieldText(Util.ConvDouble(dq*Util.getDouble(getFieldText(GSpriceFld),Util.Decimals),Util.Decimals),GStotFld);}
else {
	setFieldText(Util.ConvDouble(gq,Util.Decimals),GSpriceFld);
	setFieldText(Util.ConvDouble(dtotal,Util.Decimals),GStotFld);
	setFieldText(Util.ConvDouble(dq*Util.getDouble(getFieldText(GCpriceFld),Util.Decimals),Util.Decimals),GCtotFld);
}
// Profit is always the sell total minus the cost total, whichever side was derived.
dtotal=Util.getDouble(getFieldText(GStotFld),Util.Decimals);
diff=dtotal-Util.getDouble(getFieldText(GCtotFld),Util.Decimals);
setFieldText(Util.ConvDouble(diff,Util.Decimals),profitFld);
}
public boolean checkProdField(int fNum,int row,String cd) {
String ss;
cd=cd.trim();
// The base currency fixes the rate at 1.0 and makes it read-only. Another currency fetches the
// rate for the voucher date only when the code changes, so a rate typed by the user survives
// re-entering the same code.
if(fNum==CurrField) { //Currency
	if(cd.equals(Util.MyProj.BaseCurr)) { //basis currency
		setFieldText("1.0",CurrField+2);
		getField(CurrField+2).setEditable(false);
		CurrCode=cd;
	}
	else {
		if(cd.equals("")) return(false);
		if(!CurrCode.equals(cd)) {
			ss=getFieldText(1).trim(); //date
		 	ss=MM.getRate(cd,ss);
		 	setFieldText(ss,CurrField+2); //set conversion rate
		 	}
		CurrCode=cd;
		getField(CurrField+2).setEditable(true);
		}
	}
if(fNum==GqntyFld) { //Gqnty
	double qnty=Util.getDouble(cd,Util.Decimals);
	// Components are rescaled only when the quantity differs from Gqnty and Ftime is still true.
	// For example, Gqnty 10 from the normative and an entry of 25 turn a row quantity of 4 into
	// 10. With Gqnty 0 the rows are left as they are.
	if(!(qnty<Gqnty || qnty>Gqnty) || !Ftime) ;
	else {
		for(int i=0;i<Vdata.length;i++) {
			if(Codes[i].equals("")) continue; //no choice
			ss=getFieldText(qntyFld,i);
			double dd=Util.getDouble(ss,Util.Decimals);
			if(Gqnty>0) dd=(qnty/Gqnty)*dd;
			setFieldText(Util.ConvDouble(dd,Util.Decimals),qntyFld,i);	
			showLine(i);
		}
	}
	// After the first produced-quantity entry, later edits no longer rescale the grid.
	Ftime=false;	
	Gqnty=qnty;
	sortTotals();
}
// A new produced item reloads its unit choices from table 9 records 1 to 29, refills the grid from
// the normative, and recalculates both weights.
if(fNum==GitemFld) { //Gcode
	if(cd.equals("")) return(false);
	if(!gCode.equals(cd)) {
		gCode=cd;
		setFieldText(cd,fNum);
		if(getField(GunitFld).isEditable()) {
			getField(GunitFld).CH.removeAllItems();
			for(int i=1;i<30;i++) { //fill unit names for item codes; max 30 variations
				if(Dbase.FindRec(9,gCode,1,i)) getField(GunitFld).addToChoice(Util.get_col(Dbase.Find_msg,3));} //Unit
		}
		fillRowMats();
		calcWeight(GqntyFld);
		calcWeight(qntyFld);
	}
}
CurrF=(Field)Contents.elementAt(fNum);
// Header and display-only fields end here; the remaining checks apply only to grid rows.
if(CurrF.dispOnly() || !CurrF.Vertical) return true; //Horizontal field	
if(fNum==itemFld) { //item code
	if(cd.equals("")) {
        		Codes[row]="";
        		return(false);}
        	// An unknown item offers to open the new-item screen, and the entry is rejected
        	// whatever the answer.
        	if(!checkItem(row)) {
        		if(Util.getyesno(Util.get_umsg(116),1))MM.newScreen(cd,Dbase.Fdef[getField(fNum).Fdef][3]);
        		return false;}
	// The row is reset by handleNewEntry only when the typed code differs from the one stored in
	// Codes[row].
	if(!getFieldText(fNum,row).equals(Codes[row])) {
		if(!handleNewEntry(row)) return false;
	}
}	
else if(fNum>=qntyFld && fNum<=unitFld) {
	if(fNum==qntyFld) {
		double ds=Util.getDouble(cd,Util.Decimals);
		// A zero quantity is rejected before the stock check runs.
		if(Util.zeroDouble(ds))  return false;
	}
	if(!checkQnty(row)) return(false); //check available Qnty
	setFieldText(cd,fNum,row);
}
showLine(row);
return true;
}
/**
 * The row total is quantity × price when both are filled. The header totals are then refreshed, so
 * every row change reaches the profit.
 */
public void showLine(int row) {
double dt;
String s1=getFieldText(qntyFld,row),s2=getFieldText(priceFld,row);
if(!s1.equals("") && !s2.equals("")) {
	dt=Util.getDouble(s2,Util.Decimals)*Util.getDouble(s1,Util.Decimals);
	setFieldText(Util.ConvDouble(dt,Util.Decimals),totFld,row);
	}
sortTotals();
}

/**
 * The item price is read from column 4 (KeyType 27) or column 6, converted by its currency's rate
 * (column 5 or 7) at the voucher date, and divided by the voucher rate when that rate is above
 * 0.00001. VAT is removed when column 14 is "1", and the result is multiplied by the unit factor.
 * For example, 118 with VAT 18 and rates of 1 gives 100, and with unit factor 6 gives 600.
 */
public void setPriceField(int row) {
int col=6;
String ss;
if(!Dbase.FindRec(2,Codes[row],0,0)) return;
if(KeyType==27) col=4;
double dd=Util.getDouble(Util.get_col(Dbase.Find_msg,col),Util.Decimals);
// check currency
col=7;
if(KeyType==27) col=5;
ss=Util.get_col(Dbase.Find_msg,col);
ss=MM.getRate(ss,getFieldText(1)); //conversion rate
dd=dd*Util.getDouble(ss,Util.Decimals);
double cmis=Util.getDouble(getFieldText(CurrField+2),Util.Decimals);
if(cmis>0.00001) dd/=cmis;	
if(Util.get_col(Dbase.Find_msg,14).equals("1")) //VAT included in price
				dd/=(1.0+Util.MyProj.VATrate/100.0);
ss=getUnitRel(row);
dd=dd*Util.getDouble(ss,Util.Decimals);				
setFieldText(Util.ConvDouble(dd,Util.Decimals),priceFld,row);
}
/**
 * Resets the row for a newly entered item: unit index 0, name in field 31, then price and unit
 * list.
 */
public boolean handleNewEntry(int row) {
Codes[row]=getFieldText(itemFld,row);
Units[row]=0;
if(!Dbase.FindRec(2,Codes[row],0,0)) return false;
setFieldText(Util.get_col(Dbase.Find_msg,1),31,row); //name
// When the first dimension field is editable the quantity starts at 0.0, which lets calcQnty fill
// it; otherwise it starts at 1.0.
if(Vdata[row][hiteFld-VFstart].isEditable()) setFieldText("0.0",qntyFld,row);
else setFieldText("1.0",qntyFld,row);
setPriceField(row);
setUnit(row);
return true;
}
/**
 * Returns the unit factor as a string. It is "1.0" when the unit field is not editable or no unit
 * record is found.
 */
public String getUnitRel(int row) {
String sunit="",item="",ss;
if(row==MAXPOS) {
	if(!getField(GunitFld).isEditable()) return("1.0"); //no unit relatives
	sunit=getFieldText(GunitFld);
	item=getFieldText(GitemFld);
	}
else {
	if(!getField(unitFld).isEditable()) return("1.0"); //no unit relatives
	sunit=getFieldText(unitFld,row);
	item=Codes[row];
}
ss="1.0";
int u;
// Choice index u maps to table 9 record u+1, matching the choice lists, which are filled starting
// from record 1.
if((u=Util.Str2Int(sunit))>=0 && Dbase.FindRec(9,item,1,u+1)) ss=Util.get_col(Dbase.Find_msg,4);			
return(ss);					
}

public boolean checkQnty(int row) {
	String sub="",ss="";
	double qnm=0.0;
	
	ss=getFieldText(itemFld,row);
	// A row without an item, or with an item missing from the general definitions, fails the
	// check.
	if(ss.equals("")) return(false);
	if(!Dbase.FindRec(2,ss,0,0)) return(false); //not in general def.
	sub=Util.get_col(Dbase.Find_msg,2);
	int type=Util.Str2Int(sub);
	// Items of type 2 skip the stock check.
	if(type==2) return true;
	// Column 9 gives the starting stock and column 10 the minimum level used for the warning
	// below.
	sub=Util.get_col(Dbase.Find_msg,9);
	double dd=Util.getDouble(sub,Util.Decimals);
	sub=Util.get_col(Dbase.Find_msg,10);
	qnm=Util.getDouble(sub,Util.Decimals);
	sub=getFieldText(0);
	// Components go out of stock under an odd KType2 (27) and come in under an even one (30).
	double sg=(KType2%2>0)?-1.0:1.0;
	// Saved components of this voucher (KType2) are scanned from record 1 until FindRec fails; saving
	// reverses them first. Sold (col 6) plus exported (col 13) is weighted by the unit factor in col 22.
	for(int i=0;Dbase.FindRec(5,sub,KType2,i+1);i++) { //sums
		if(Util.get_col(Dbase.Find_msg,3).equals(getFieldText(itemFld,row))) {
			ss=Util.get_col(Dbase.Find_msg,6); //get quantity sold and exported
			double sold=Util.getDouble(ss,Util.Decimals)+Util.getDouble(Util.get_col(Dbase.Find_msg,13),Util.Decimals);
			dd=dd-sg*sold*				//produce/used quantity			
				Util.getDouble(Util.get_col(Dbase.Find_msg,22),Util.Decimals);	//relative unit
			}
		}
	// Every grid row holding the same item is added with the same sign. For example, with KType2
	// 27: stock 10, saved usage 4 reversed to 14, grid quantity 6, leaving 8.
	for(int i=0;i<Vdata.length;i++) { //sums
		if(Codes[i].equals("")) continue; //no choice
		if(Codes[i].equals(Codes[row])) {
			ss=getFieldText(qntyFld,i);
			double dd1=Util.getDouble(ss,Util.Decimals);
			ss=getUnitRel(i);
			dd=dd+sg*dd1*Util.getDouble(ss,Util.Decimals);
		}
	}
	// Negative stock is refused unless Nstock is set, and even then needs a confirmation. Stock
	// below the minimum only asks for confirmation.
	if(dd<0.0) {
		if(!Util.MyProj.Nstock) { //don't accept negative stock
			Util.showError(Util.get_msg(288));
			return false;
			} 
		else  if(Util.MyProj.Nstock && !Util.getyesno(Util.get_msg(127),1)) return false; //negative warning			
		}
	else if(dd<qnm) { //warning
		if(!Util.getyesno(Util.get_msg(128),1)) return false;	//warning					
	}
	return(true);
}
/**
 * Fails for a row past the grid end or an empty code, and shows an error for an unknown item.
 */
public boolean checkItem(int row) {
if(row>=Vdata.length) return(false) ;
String ss=getFieldText(itemFld,row);
if(ss.equals("")) return(false) ;
if(!Dbase.FindRec(2,ss,0,0)) {
	Util.showError(Util.get_umsg(115)+"\n"+ss);
	return(false) ;
}
else return(true);
}
/**
 * The parallel arrays always grow at their end by one empty slot; row is only passed on to
 * super.addRow. The first call creates them with a single slot.
 */
public void addRow(int row) {
super.addRow(row);

if(Codes==null) {
	Codes=new String[ToT];
	SNCodes=new String[ToT];
	Units=new int[ToT];
	Codes[0]="";
	SNCodes[0]="";
	Units[0]=0;
	return;
}
//container for existing data
String dcodes[]=new String[ToT];
String dSNCodes[]=new String[ToT];
int dUnits[]=new int[ToT];
int i;
for(i=0;i<ToT;i++) {
	dcodes[i]=Codes[i];
	dSNCodes[i]=SNCodes[i];
	dUnits[i]=Units[i];
}	
ToT++;
Codes=new String[ToT];
SNCodes=new String[ToT];
Units=new int[ToT];
for(i=0;i<ToT-1;i++) {
	Codes[i]=dcodes[i];
	SNCodes[i]=dSNCodes[i];
	Units[i]=dUnits[i];
}
Codes[i]="";
SNCodes[i]="";
Units[i]=0;
}

/**
 * The arrays are copied before super.deleteRow so the entries after row can be shifted down by one
 * afterwards.
 */
public void deleteRow(int row) {
String dSNCodes[]=new String[ToT];
String dcodes[]=new String[ToT];
int dUnits[]=new int[ToT];

for(int cnt=0;cnt<ToT;cnt++) {
	dcodes[cnt]=Codes[cnt];
	dSNCodes[cnt]=SNCodes[cnt];
	dUnits[cnt]=Units[cnt];
}
super.deleteRow(row);
ToT=Vdata.length;
// resize arrays
for(int cnt=0;cnt<dcodes.length-1;cnt++) {
	Codes[cnt]=(cnt<row)?dcodes[cnt]:dcodes[cnt+1];	
	SNCodes[cnt]=(cnt<row)?dSNCodes[cnt]:dSNCodes[cnt+1];	
	Units[cnt]=(cnt<row)?dUnits[cnt]:dUnits[cnt+1];	
}
// change lists
if(Vdata[0][unitFld-VFstart].isEditable()) {
	for(int cnt=0;cnt<ToT;cnt++) { //fill unit names for item codes; max 30 variations
		Vdata[cnt][unitFld-VFstart].CH.removeAllItems();
		for(int cnt1=1;cnt1<30;cnt1++) {
			if(!getFieldText(itemFld,cnt).equals("")&& 
			Dbase.FindRec(9,getFieldText(itemFld,cnt),1,cnt1))
				Vdata[cnt][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));} //Unit
		setFieldText(Integer.toString(Units[cnt]),unitFld,cnt);
		}
}
// The arrays keep their old length, so the slot at dcodes.length-1 held the last row before deletion.
int ff=dcodes.length-1;
Codes[ff]="";
SNCodes[ff]="";
Units[ff]=0;
ToT=Vdata.length;
sortTotals();
gotoField(itemFld,row);
}

/**
 * Own state is reset before super.clearFields; Codes set to null makes the next addRow recreate
 * the arrays. The currency defaults are applied after the base class has cleared the fields.
 */
public void clearFields() {
	ToT=1;
	Codes=null;
	CurrCode="";
	SNCodes=null;
	Curr="";
	gCode="";
	gSNCode="";
	Ftime=true;
	super.clearFields();
	setFieldText(Util.MyProj.BaseCurr,CurrField);//set default curr
	setFieldText("1.0",CurrField+2);//set conversion rate
	loadFieldData(CurrField,true);
}

/**
 * For list-only or printed vouchers, the delete action prints a duplicate instead of deleting.
 */
public void handleDelete() {
if(ListOnly || MM.checkPrinted(getFieldText(0),KeyType)) { //Duplicate; Print voucher
	new MyVoucherPrint(this,MM,true); //Duplicate
	return;
	}	
super.handleDelete();
}
/**
 * Buttons[1] shows the duplicate label for list-only or printed vouchers and the normal label
 * otherwise.
 */
public void enableDelete(int mode) {
super.enableDelete(mode);
if(ListOnly) { //Duplicate; Print voucher
	Buttons[1].setEnabled(true);
	Buttons[1].setLabel(Util.get_umsg(9));
	} 
else if(MM.checkPrinted(getFieldText(0),KeyType)) Buttons[1].setLabel(Util.get_umsg(9)); //Duplicate
else Buttons[1].setLabel(Util.get_umsg(6));	
}
public boolean handleFKey(int f,int row,int KeyFn) { 
	boolean b_fKey=false;
	String ss;
	CurrF=(Field)Contents.elementAt(f);
	switch(KeyFn) {		
	case KeyEvent.VK_RIGHT:
		// The step direction reverses when Mode is not positive. The walk stops at the first
		// editable field and never lands on field 0 or Fcount.
		int ju=(Mode>0)?f+1:f-1;
		while(ju>0 && ju<Fcount) {
			gotoField(ju,row);
			if(getField(ju).isEditable()) break; //then go!
			ju=(Mode>0)?ju+1:ju-1;
			}
		b_fKey=true;
	break;
	case KeyEvent.VK_LEFT:
		ju=(Mode>0)?f-1:f+1;
		while(ju>0 && ju<Fcount) {
			gotoField(ju,row);
			if(getField(ju).isEditable()) break; //then go!
			ju=(Mode>0)?ju-1:ju+1;
			}
		b_fKey=true;
	break;
	case KeyEvent.VK_DOWN: //move 1 item in Vpanel
	// Moving down is allowed only from a row with a valid item. It goes to the next row's item
	// field when that row is empty, otherwise to the same field.
	if(CurrF.Vertical && !Codes[row].equals("")) {
		if(checkItem(row)) {
			if(Vdata.length-1>row) {
				ss=getFieldText(itemFld,row+1); //next line
				if(ss.equals("")) gotoField(itemFld,row+1); //first empty line or last
				else gotoField(f,row+1);
				b_fKey=true;
				}
			}
		}
	break;		
	case KeyEvent.VK_F11: //Stock list
		if(CurrF.Vertical) ss=getFieldText(itemFld,row);
		else ss="";
		new MyStockList(MM,ss,null);
		b_fKey=true;
	break;
	case KeyEvent.VK_F8:
		deleteRow(row);
		b_fKey=true;
	break;
	default:
		b_fKey=super.handleFKey(f,row,KeyFn);
	}
return(b_fKey);
}
/**
 * mode true deletes the voucher: every old record is removed and nothing is inserted again. Any
 * failure before the row writes ends the transaction and returns false.
 */
public boolean SaveScr(boolean mode) { //true:delete\ false:save
	boolean bs=false;
	int fnum,fn,sellPrice;
	String ss,code;
	if(!checkVFields()) {
		return false;
	}
	else {
		Dbase.start_trans();
		Util.wait(this,true);
		if(!saveVoucher(mode)) { //general defs
			Util.wait(this,false);
			Dbase.end_trans();
			return false;	
		}
		else if(!saveMain(mode)) {
			Util.wait(this,false);
			Dbase.end_trans();
			return false;	
		}
		sellPrice=(Util.getUserIntParam(76)>0)?1:0;
		code=getFieldText(0);
		// Old component quantities are reversed while their records still exist, and only then
		// deleted.
		new MyQntyAdjust(MM,code,KType2,false);
		Dbase.DeleteRec(5,code,KType2,0);
		double qty;
		// Each record has 3 keys, the editable vertical fields and 5 extra columns (total, serial
		// or expiry, date, store, unit factor); that is countVertFlds()+8 slots.
		fnum=countVertFlds()+8;		
		String[] sdata=new String[fnum];
		int[] cols=new int[fnum];
		int idx;
		if(!mode) {
		for(int cnt=0;cnt<Vdata.length;cnt++) {
			if(!getFieldText(itemFld,cnt).equals("")) {
				idx=0;
				cols[idx]=0;
				sdata[idx++]=getFieldText(0);
				cols[idx]=1;
				sdata[idx++]=Integer.toString(KType2).trim();
				cols[idx]=2;
				sdata[idx++]=Integer.toString(cnt).trim();
				for(int i=1;i<Fcount;i++) {
					CurrF=(Field)Contents.elementAt(i);
					if(!CurrF.dispOnly() && CurrF.Vertical) {
						cols[idx]=CurrF.Column;
						sdata[idx++]=new String(getFieldText(i,cnt));
					}
				}
				cols[idx]=9;
				sdata[idx++]=getFieldText(totFld,cnt);
				// Expiry items store a saved-format date in column 10, other items their serial in
				// column 4.
				if(expExist(cnt)) {
					cols[idx]=10; //expiration date
					sdata[idx++]=Util.setSavedDate(SNCodes[cnt]);
					}
				else {
					cols[idx]=4; //serial number
					sdata[idx++]=SNCodes[cnt];
					}
				cols[idx]=12; //date
				sdata[idx++]=Util.setSavedDate(getFieldText(1));
				cols[idx]=16; //store code
				sdata[idx++]=getFieldText(storeFld);
				cols[idx]=22; //units
				ss=getUnitRel(cnt);
				sdata[idx++]=ss;
				qty=Util.getDouble(ss,Util.Decimals);
				Dbase.InsertRec(5,sdata,cols,KType2,cnt+1);
				// Sell prices are updated from component rows only when user parameter 76 is
				// positive and KeyType is 30.
				if(sellPrice>0 && KeyType==30) updateSell(cnt,qty);
				} //expanded line
			} //for file
		} //mode	
		if(!mode) new MyQntyAdjust(MM,code,KType2,true); //produced
		fn=10;
		cols=new int[fn];sdata=new String[fn];
		MM.CurrCode=getFieldText(CurrField); //currRec
		MM.CurrRate=getFieldText(CurrField+2);
		//save to books
		if(Dbase.FindRec(12,code,KeyType,0)) {
			//delete
			Dbase.DeleteRec(12,code,KeyType,0);
			}
		if(!mode) for(int i=0;i<=Vdata.length;i++) {
		 idx=0;
		 CurrF=(Field)Contents.elementAt(0); //point at screen Code field
		 cols[idx]=0;
		 sdata[idx++]= getFieldText(0); 
		 cols[idx]=1;//docSource
		 sdata[idx++]= Integer.toString(KeyType).trim(); 
		 cols[idx]=2;//docNum
		 sdata[idx++]= Integer.toString(i).trim();  //relative							   
		 cols[idx]=3;
		 sdata[idx++]= Util.setSavedDate(getFieldText(1)); //date
		 cols[idx]=4;
		 sdata[idx++]= setAccFld(i); //acc
		 if(!sdata[idx-1].equals("")) { //has account
			 cols[idx]=6;
			 sdata[idx++]=getFieldText(remFld).trim();
			 if(KType1%2>0) bs=(i==0)?false:true;
			 else bs=(i==0)?true:false;
			 cols[idx]=7;
			 sdata[idx++]=Integer.toString((bs)?1:0); //0/1
			 cols[idx]=5;
			 if(i==0) {
			 	if(KeyType==27) sdata[idx++]=getFieldText(GCtotFld); //costTot
			 	else sdata[idx++]=getFieldText(GStotFld); //sellTot
			 	}
			else sdata[idx++]= getFieldText(totFld,i-1);
			cols[idx]=9;
			sdata[idx++]= getFieldText(costcFld); //cost center
			cols[idx]=10;
			sdata[idx++]= InvTime;
			MM.InsertTransact(sdata,cols,KeyType,i+1);
		    } 
		} //for i... <= Vdata.length
		ToT=1; //reset text row count
		Util.wait(this,false);
		Dbase.end_trans();
		// The print prompt comes after the transaction ends. The print object is created before
		// nextRec and started only after it.
		MyVoucherPrint mvp=(!mode && !Dbase.ReadMode() && Util.getyesno(Util.get_msg(153),0))?new MyVoucherPrint(this,MM,0):null; //Print voucher
		nextRec();
		if(mvp!=null) mvp.start();	
		InvTime=""; //reset
		return(true);
	}
}
/**
 * Reverses the produced item's old quantity and deletes its record under KType1; in delete mode it
 * stops there.
 */
private boolean saveMain(boolean mode) {
double qty=0.0;
int cols[],fn=0,idx;
String sdata[];
String ss;
ss=getFieldText(0); //reference
new MyQntyAdjust(MM,ss,KType1,false);
Dbase.DeleteRec(5,ss,KType1,0);
//save from fields
if(mode) return true;
fn=15;
idx=0;
sdata=new String[fn];
cols=new int[fn];
cols[idx]=0;
sdata[idx++]=getFieldText(0);
cols[idx]=1;
sdata[idx++]=Integer.toString(KType1).trim();
cols[idx]=2;
sdata[idx++]=Integer.toString(0).trim();
cols[idx]=3;
sdata[idx++]=getFieldText(GitemFld);
cols[idx]=4;
// Expiry items leave column 4 empty and store the date in column 10; other items store the serial
// in column 4 and leave column 10 empty.
if(expExist()) sdata[idx++]="";
else sdata[idx++]=SNCode;
cols[idx]=5;
sdata[idx++]=getFieldText(remFld);
cols[idx]=6;
sdata[idx++]=getFieldText(GqntyFld);
cols[idx]=7;
sdata[idx++]=getFieldText(GCpriceFld);
cols[idx]=9;
sdata[idx++]=getFieldText(GCtotFld);
cols[idx]=10;
if(expExist()) sdata[idx++]=Util.setSavedDate(SNCode);
else sdata[idx++]="";
cols[idx]=12; //date
sdata[idx++]=Util.setSavedDate(getFieldText(1));
cols[idx]=20;
sdata[idx++]=getFieldText(GcountFld); //count
cols[idx]=21;
sdata[idx++]=getFieldText(GunitFld);
cols[idx]=16;
sdata[idx++]=getFieldText(storeFld);
cols[idx]=22; //units
ss=getUnitRel(MAXPOS);
sdata[idx++]=ss;
qty=Util.getDouble(ss,Util.Decimals); //unit conv
Dbase.InsertRec(5,sdata,cols,KType1,1);
new MyQntyAdjust(MM,getFieldText(0),KType1,true); //qnty adjust
// Prices change only when user parameter 76 is nonzero: the cost price for KeyType 27, otherwise
// the sell price.
if(Util.getUserIntParam(76)==0)	return(true); //no price update allowed
if(KeyType==27) updateCost(qty);
else updateSell(MAXPOS,qty);
return(true);
}
/**
 * Converts the header cost price into the item's cost currency. For example, 10 at voucher rate 4
 * is 40, and at an item currency rate of 2 becomes 20. VAT is added back when column 14 is 1, and
 * the result is divided by the unit factor.
 */
private void updateCost(double qty) {
	double cmis=0.0,cost=0.0;
	String costc="",slatest="",ss="";
	int cmiCol=0,vatInc=0,fn,idx;
	String[] dataStrings;
	int[] cols;
	
	slatest=getFieldText(GitemFld);
	cmis=Util.getDouble(getFieldText(CurrField+2),Util.Decimals); //conversion rate
	if(slatest.equals("")) return;
	ss=getFieldText(GCpriceFld);
	cost=Util.getDouble(ss,Util.Decimals); //price
	if(!Dbase.FindRec(2,slatest,0,0)) return;
	costc=Util.get_col(Dbase.Find_msg,5).trim();
	ss=Util.get_col(Dbase.Find_msg,14);
	vatInc=Util.Str2Int(ss);
	ss=Util.get_col(Dbase.Find_msg,20);
	cmiCol=Util.Str2Int(ss);
	ss=Util.get_col(Dbase.Find_msg,21);
	double costPercent=Util.getDouble(ss,Util.Decimals);
	if(!getFieldText(CurrField).equals(costc)) { //different currency
		cost=cost*cmis; 
		ss=getFieldText(1).trim(); //date
		ss=MM.getRate(costc,ss); 
		cmis=Util.getDouble(ss,Util.Decimals);
		if(cmis>0.0) cost=cost/cmis; //to new currency
		}
	if(vatInc==1) cost*=(1.0+Util.MyProj.VATrate/100.0); //add VAT
	if(qty>0.0) cost=cost/qty; //relative price to basis units				
	fn=2;
	if(cmiCol>0) fn++;
	dataStrings=new String[fn];
	cols=new int[fn];
	idx=0;
	cols[idx]=0;
	dataStrings[idx++]=slatest;
	cols[idx]=4;
	dataStrings[idx++]=Util.ConvDouble(cost,Util.Decimals);
	// Column 20 decides a derived value for column 6. With 1, column 21 is added as an amount;
	// with 2 it is added as a percent, for example 100 with 25 gives 125.
	if(cmiCol>0) {
		cols[idx]=6;
		if(cmiCol==1) cost+=costPercent;
		else if(cmiCol==2) cost=cost+costPercent/100.0*cost;
		dataStrings[idx++]=Util.ConvDouble(cost,Util.Decimals);
	}
	Dbase.UpdateRec(2,dataStrings,cols,0,0);
}
/**
 * gtype MAXPOS takes the header's item and sell price; any other value is a grid row. The
 * conversion follows updateCost, using currency column 7 and writing column 6.
 */
private void updateSell(int gtype,double qty) {
	double cmis=0.0,price=0.0;
	String costc="",slatest="",ss="";
	int vatInc=0,fn,idx;
	String[] dataStrings;
	int[] cols;
	
	cmis=Util.getDouble(getFieldText(CurrField+2),Util.Decimals); //conversion rate
	if(gtype==MAXPOS) {
		slatest=getFieldText(GitemFld);
		ss=getFieldText(GSpriceFld); //price
		price=Util.getDouble(ss,Util.Decimals);
	}
	else {
		slatest=getFieldText(itemFld,gtype);
		ss=getFieldText(priceFld,gtype); //price
		price=Util.getDouble(ss,Util.Decimals);				
	}
	if(slatest.equals("")) return;
	if(!Dbase.FindRec(2,slatest,0,0)) return;
	costc=Util.get_col(Dbase.Find_msg,7).trim();
	ss=Util.get_col(Dbase.Find_msg,14);
	vatInc=Util.Str2Int(ss);
	if(!getFieldText(CurrField).equals(costc)) { //different currency
		price=price*cmis; 
		ss=getFieldText(1).trim(); //date
		ss=MM.getRate(costc,ss); 
		cmis=Util.getDouble(ss,Util.Decimals);
		if(cmis>0.0) price=price/cmis; //to new currency
		}
	if(vatInc==1) price*=(1.0+Util.MyProj.VATrate/100.0); //add VAT
	if(qty>0.0) price=price/qty; //relative price to basis units				
	fn=2;
	dataStrings=new String[fn];
	cols=new int[fn];
	idx=0;
	cols[idx]=0;
	dataStrings[idx++]=slatest;
	cols[idx]=6;
	dataStrings[idx++]=Util.ConvDouble(price,Util.Decimals);
	Dbase.UpdateRec(2,dataStrings,cols,0,0);
}
/**
 * The first row must hold an item, and it fails without a message if it does not. A later empty
 * row fails with an error when any of its fields from qntyFld on with Type below 12 holds text.
 * Each row total up to the first failure is recomputed.
 */
public boolean checkVFields() {
int i=0;
boolean bs=true;
for(int cnt=0;bs && cnt<Vdata.length;cnt++) {
	if(getFieldText(itemFld,cnt).equals("")) { //empty item
		if(cnt==0) bs=false;
		for(i=qntyFld;bs && i<VFend;i++) { //is rest empty
			if((CurrF=(Field)Contents.elementAt(i)).Type<12) {
				if(!getFieldText(i,cnt).equals("")) {
					Util.showError(Util.get_umsg(112)); //empty row
					bs=false;
				}
			}	
		}
	}
	showLine(cnt);
}
sortTotals();
return(bs);
}
/**
 * Counts the vertical, not display-only fields; it also leaves CurrF pointing at the last field
 * checked.
 */
public int countVertFlds() {
int c=0;
for(int i=0;i<Fcount;i++)
	if(!(CurrF=(Field)Contents.elementAt(i)).dispOnly() && CurrF.Vertical) c++;
return(c);
}
/**
 * The array position is the header column written: code to 0, remark to 3, date to 4, currency to
 * 5, rate to 6, cost total to 7. Entries of -1 leave columns 1 and 2 unwritten.
 */
int fNums[]={0,-1,-1,remFld,1,2,4,GCtotFld};
/**
 * Writes the voucher header under KeyType. For a new voucher whose code already exists, a single
 * client fails; with several clients the table is locked and a new serial is generated.
 */
public boolean saveVoucher(boolean mode) {
int cnt,fn,idx,mNum;
String code;
String[] dataStrings;
int[] columnNums;
boolean locked = false;
if(!getField(0).Expand) return(false);
//check if writes are to be only added to the db
if(!Modify && FindKey(getFieldText(0))) {
	if(Util.Clients<=1) return(false);
}
if(Util.Clients>1) {
	if(!Dbase.lockTable(4)) return(false);
	locked=true;
	if(!Modify && FindKey(getFieldText(0))) genSerial(serChar);
}

// Six mapped fields plus four extras give ten columns.
fn=0;
for(int i=0;i<fNums.length;i++) 
	if(fNums[i]>=0) fn++;
fn=fn+4; //adds user code, date, time, cost center
columnNums=new int[fn];
dataStrings=new String[fn];

for(idx=0,cnt=0;cnt<fNums.length;cnt++) {
	if(fNums[cnt]>=0) {
		CurrF=(Field)Contents.elementAt(fNums[cnt]);
		columnNums[idx]=cnt; //retrieval index
		dataStrings[idx]=new String(getFieldText(fNums[cnt]));
		if(CurrF.isDateField()) {	//date field
			// An empty date is replaced by Util.setDateStr(1) before conversion to the saved
			// format.
			if(dataStrings[idx].equals("")) 
				dataStrings[idx]=Util.setDateStr(1);
			dataStrings[idx]=Util.setSavedDate(dataStrings[idx]);
			}
		idx++;
		}
	}
dataStrings[idx]=Util.User_code;
columnNums[idx++]=20;			//user code
columnNums[idx]=21;
dataStrings[idx]=new String(getFieldText(1));	//date
dataStrings[idx]=Util.setSavedDate(dataStrings[idx]);
idx++;
if(InvTime.equals("")) InvTime=Util.getTime();
columnNums[idx]=23;
dataStrings[idx++]=InvTime;					//time
dataStrings[idx]=getFieldText(costcFld);
columnNums[idx++]=19;					//cost center
CurrF=(Field)Contents.elementAt(0);
mNum=CurrF.Table;
code=dataStrings[0];
// An existing header is updated, or deleted in delete mode. Deleting a header that does not exist
// unlocks the table and fails.
if(FindKey(code)) {
	if(mode) Dbase.DeleteRec(mNum,code,KeyType,0);
	else Dbase.UpdateRec(mNum,dataStrings,columnNums,KeyType,0);
	}
else {
	if(mode) { //aborting
		if(locked) Dbase.unLockTables();
		return(false);
	}
	else Dbase.InsertRec(mNum,dataStrings,columnNums,KeyType,0);
}			
if(locked && !Dbase.unLockTables()) return(false);
return(true);
}
/**
 * Loads the produced-item record (KType1, number 1) into the header and sets Gqnty from it, so a
 * later quantity edit scales against the saved value.
 */
public boolean LoadScr() {
	String ss="",sub="",code;
	int sn=0;
	super.LoadScr(); //loadFields
	code=getFieldText(0);
	CurrCode=getFieldText(CurrField);
	if(Dbase.FindRec(5,code,KType1,1)) { //produced item
		ss=Dbase.Find_msg;
		sub=Util.get_col(ss,3);
		gCode=sub;
		setFieldText(sub,GitemFld);
		sub=Util.get_col(ss,6); //quantity
		setFieldText(sub,GqntyFld); //quantity
		Gqnty=Util.getDouble(sub,Util.Decimals);
		setFieldText(Util.get_col(ss,16),storeFld); //store code
		loadFieldData(storeFld,true);
		sub=getFieldText(GitemFld);
		if(getField(GunitFld).isEditable()) {
			getField(GunitFld).CH.removeAllItems();
			for(int i=1;i<30;i++) { //fill unit names for item codes; max 30 variations
				if(Dbase.FindRec(9,sub,1,i)) getField(GunitFld).addToChoice(Util.get_col(Dbase.Find_msg,3));} //Unit
		}
		setFieldText(Util.get_col(ss,21),GunitFld); //unit Relative
		loadFieldData(GitemFld,true);
		sn=expExist()?10:4; //expire or serial
		SNCode=Util.get_col(ss,sn);
		if(expExist()) SNCode=Util.getSavedDate(SNCode);
		}
	if(Dbase.FindRec(2,gCode,0,0)) { //item
		setFieldText(Util.get_col(Dbase.Find_msg,4),GCpriceFld);	//costc
		setFieldText(Util.get_col(Dbase.Find_msg,6),GSpriceFld);	//price
		}
	// load cost components
	ToT=1;
	CurrRow=0;
	if(!Dbase.FindRec(5,code,KType2,0)) return(false);
	// The result rows are copied before the loop, because the loop makes further FindRec calls.
	Vector results=(Vector)Dbase.SRows.clone();
	for(int cnt=0;cnt<results.size();cnt++) {
		Vector strVector=(Vector)results.elementAt(cnt);
		addRows(cnt); //make a new row
		//item
		ss=(String)strVector.elementAt(3);
		Codes[cnt]=ss.trim();
		if(Vdata[cnt][unitFld-VFstart].isEditable()) { //units Used
			for(int cnt1=1;cnt1<30;cnt1++) { //fill unit names for item codes; max 30 variations
				if(Dbase.FindRec(9,ss,1,cnt1))
					Vdata[cnt][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));} //Unit
			}
		
		for(int i=0;i<Fcount;i++) {
			CurrF=(Field)Contents.elementAt(i);
			if(!CurrF.Vertical || CurrF.dispOnly()) continue;
			setFieldText((String)strVector.elementAt(CurrF.Column),i,cnt);
		}
		//serial
		sn=expExist(cnt)?10:4; //expire or serial
		// Element 10 holds the expiry date for expiry items, otherwise element 4 holds the serial;
		// element 21 gives the unit index.
		SNCodes[cnt]=(String)strVector.elementAt(sn);
		sn=21;
		ss=(String)strVector.elementAt(sn);
		Units[cnt]=Util.Str2Int(ss);
		if(expExist(cnt)) SNCodes[cnt]=Util.getSavedDate(SNCodes[cnt]);
		setFieldText((String)strVector.elementAt(7),priceFld,cnt);
		setFieldText("",barcodeF,cnt); //barcode	
		CurrRow=cnt;
		showLine(cnt);
		}
	CurrRow=0;		
	sortTotals(); //cost of comps; calc for correct line for cost/sell price

// Restoring InvTime from the header keeps the original time on a re-save, because saveVoucher sets
// it only when empty.
if(!Dbase.FindRec(4,getFieldText(0),KeyType,0)) return(true);
InvTime=Util.get_col(Dbase.Find_msg,23).trim();		//time
setFieldText(Util.get_col(Dbase.Find_msg,19),costcFld);
loadFieldData(costcFld,true);
return(true);
}
/**
 * AllTypes is true only while the list for the row item field is open.
 */
public void checkJListSt(int fn,int row) {
if(fn==itemFld) AllTypes=true; //for unit handling
else AllTypes=false;
}
public void checkJListEn(int fn,int row) {
if(fn==GitemFld) filterPMats(); //filter prod. materials
}


/**
 * Fills the header prices from the item and then loads its normative from table 17. The first
 * result row gives the produced quantity and unit, and each later row gives a component's item,
 * quantity, unit and price.
 */
public void fillRowMats() { //fill production line comps
int cnt=0;
String sub="",ss="",rec;

if(Dbase.FindRec(2,gCode,0,0)) { //item
	ss=Dbase.Find_msg;
	sub=Util.get_col(ss,4);	//costc
	setFieldText(sub,GCpriceFld);
	sub=Util.get_col(ss,6);		//price
	setFieldText(sub,GSpriceFld);
	} 
	
//Find comps in normative for this item
if(!Dbase.FindRec(17,gCode,3,0)) return;
// get info qnty; Unit	
Vector results=(Vector)Dbase.SRows.clone();
// Dbase.SRows is copied and then cleared before the loop, which makes further FindRec calls.
Dbase.SRows=null;
Vector strVector=(Vector)results.elementAt(0);
sub=(String)strVector.elementAt(4);
setFieldText(sub,GqntyFld);
Gqnty=Util.getDouble(sub,Util.Decimals);
setFieldText((String)strVector.elementAt(5),GunitFld);
ToT=1;
CurrRow=0;
cnt=0; //line #
for(int i1=1;i1<results.size();i1++) {
	strVector=(Vector)results.elementAt(i1);
	//item
	sub=(String)strVector.elementAt(3);
	// Blank or unknown items are skipped, so the grid line counter cnt can fall behind i1.
	if(sub.trim().equals("") || !Dbase.FindRec(2,sub,0,0)) continue;
	sub=Util.get_col(Dbase.Find_msg,2);
	int qn=Util.Str2Int(sub);
	rec=Dbase.Find_msg;
	addRows(cnt);
	setFieldText(Util.get_col(rec,1),31,cnt); //name
	Codes[cnt]=Util.get_col(rec,0).trim();
	setFieldText(Codes[cnt],itemFld,cnt);
	ss=(String)strVector.elementAt(4); //normative qnty
	setFieldText(ss,qntyFld,cnt);
	if(Vdata[cnt][unitFld-VFstart].isEditable()) {
		for(int cnt1=1;cnt1<30;cnt1++) { //fill unit names for item codes; max 30 variations
			if(Dbase.FindRec(9,Codes[cnt],1,cnt1))
				Vdata[cnt][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));} //Unit
		ss=(String)strVector.elementAt(5); //Unit
		setFieldText(ss,unitFld,cnt);
		Units[cnt]=Util.Str2Int(ss);
	}
	ss=(String)strVector.elementAt(6); //price
	setFieldText(ss,priceFld,cnt);
	// The price is recomputed from the item when the normative price is zero or the item's type
	// column is 1.
	if(Util.zeroDouble(ss) || qn==1) setPriceField(cnt);
	CurrRow=cnt;
	showLine(cnt);
	cnt++;
	}
// Once the grid is filled from the normative, the voucher code is locked.
disableField(0);
CurrRow=0;
sortTotals(); //cost of comps; calc for correct line for cost/selPr
}
/**
 * Replaces Dbase.ResSets with only the rows whose element 22 parses above 0.
 */
public void filterPMats() {
/*keeps only records with a type above 0 in the result sets*/
ArrayList al=new ArrayList();
int fnum=0;String[] ss;
for(int i=0;i<Dbase.ResSets.size();i++) {
	ss=((String[])Dbase.ResSets.get(i));
	fnum=Util.Str2Int(ss[22]); //type
	if(fnum>0) al.add(ss);
}
Dbase.ResSets=new ArrayList();
for(int i=0;i<al.size();i++) Dbase.ResSets.add((String[])al.get(i));
}
/**
 * Refills a row's unit choices from table 9 records 1 to 29, then selects Units[row].
 */
public void setUnit(int row) {
String s1=getFieldText(itemFld,row);
if(!Vdata[row][unitFld-VFstart].isEditable()) return;
Vdata[row][unitFld-VFstart].CH.removeAllItems();
for(int i=1;i<30;i++) { //fill unit names for item codes; max 30 variations
	if(Dbase.FindRec(9,s1,1,i)) 
		Vdata[row][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));} //Unit
setFieldText(Integer.toString(Units[row]),unitFld,row);										
}
/**
 * A 12-character code carries a quantity: "123456012345" gives code "123456" and quantity
 * "01.234", that is 1.234. The last character is not used.
 */
public void sortBarcodeFld(int fcount) {
String sub="",ss="",sb="";
double qty=1.0;
	ss=getFieldText(barcodeF,fcount);
	if(ss.length()==12) { //long
		String qn=ss.substring(6,8)+"."+ss.substring(8,11); //qnty
		qty=Util.getDouble(qn,Util.Decimals);
		ss=ss.substring(0,6);
		setFieldText(ss,barcodeF,fcount);
		}
	// A code not found in table 9 clears the barcode and sends the focus to the item field.
	if(ss.equals("") || !Dbase.FindRec(9,ss,1,0,5,false)) { //error
		setFieldText("",barcodeF,fcount);
		selectField(itemFld,fcount);
		return;
	}
	String barcode=ss;
	sub=Util.get_col(Dbase.Find_msg,0); //item code
	ss=Util.get_col(Dbase.Find_msg,2); //units
	Units[fcount]=Util.Str2Int(ss);										
	int i;
	// Another row with the same barcode text gets its quantity and count increased, and the
	// current barcode field is cleared for the next scan.
	for(i=0;i<Vdata.length;i++) {
		if(i==fcount) continue; //no choice
		if((sb=getFieldText(barcodeF,i)).equals("")) continue;
		if(sb.equals(barcode)) break;
	}
	if(i<Vdata.length) { //increase count
		ss=getFieldText(qntyFld,i);
		double dd=qty+Util.getDouble(ss,Util.Decimals);
		setFieldText(Util.ConvDouble(dd,Util.Decimals),qntyFld,i);
		showLine(i);		
		sortTotals();
		ss=getFieldText(countFld,i);
		setFieldText(Integer.toString(Util.Str2Int(ss)+1),countFld,i);
		setFieldText("",barcodeF,fcount);
		selectField(barcodeF,fcount);
		return;
		}
	if(!Dbase.FindRec(2,sub,0,0)) { //error
			Util.showError(Util.get_umsg(115)+"\n"+sub);
			return;
	}
	// put qnty
	Codes[fcount]=sub;
	setFieldText(sub,itemFld,fcount);
	setFieldText(Util.get_col(Dbase.Find_msg,1),31,fcount); //name
	setFieldText(Util.ConvDouble(qty,Util.Decimals),qntyFld,fcount);
	setUnit(fcount);
	setPriceField(fcount);
// open serial screen	
	if(expExist(fcount) || hasSerial(fcount)) {
		if(expExist(fcount)) new findFrame(this,Util.get_msg(126),SNCodes[fcount],itemFld,fcount,10,6); //Expiration Date
		else if(hasSerial(fcount)) new findFrame(this,Util.get_msg(36),SNCodes[fcount],itemFld,fcount,15,1); //Serial Number
		else SNCodes[fcount]="";
	}
	else SNCodes[fcount]="";
// calc qnt
	ss=getFieldText(countFld,fcount);
	setFieldText(Integer.toString(Util.Str2Int(ss)+1),countFld,fcount);
	showLine(fcount);		
	sortTotals();
// dummy addRow or focus to next line
	if(fcount>=Vdata.length-1) addRows(fcount+1);
	else CurrRow=fcount+1;
	scrollVpanel(selectField(barcodeF-1));

}
/**
 * rnum 0 is the produced item and rnum n is grid row n-1. An empty item account falls back to
 * Accounts[39] or Accounts[38]. An empty code or unknown item returns "", so SaveScr skips that
 * line.
 */
public String setAccFld(int rnum) {
	String acc="",altCode="";
	if(rnum==0) altCode=getFieldText(GitemFld);
	else altCode=getFieldText(itemFld,rnum-1);
	if(!altCode.equals("") && Dbase.FindRec(2,altCode,0,0)) {//item
		acc=Util.get_col(Dbase.Find_msg,25); //Acc
		if(acc.equals("")) { //use the general default
			if(rnum==0) acc=Util.MyProj.Accounts[39]; //prod
			else acc=Util.MyProj.Accounts[38]; //store
			}
		return(acc);
		}
	return("");
	}

/**
 * Runs only while the row quantity is zero and every editable dimension field is filled.
 */
private void calcQnty(int f,int row) {
	double defa=-1.0,tm=0.0;
	int cnt;
	String ss;
	tm=Util.getDouble(getFieldText(qntyFld,row),Util.Decimals);
	if(!Util.zeroDouble(tm))	return;
	for(cnt=0;cnt<4;cnt++) {
		ss=getFieldText(hiteFld+cnt,row);
		if(Vdata[row][hiteFld-VFstart+cnt].isEditable()) 
			if(ss.equals("")) return;
	}
	// The first three values count as percentages and the fourth as a factor. For example 200, 50
	// and 3 give 2.0 × 0.5 × 3 = 3.0.
	for(cnt=0;cnt<4;cnt++) {
		CurrF=(Field)Contents.elementAt(hiteFld+cnt);
		if(CurrF.isEditable()) {
			ss=getFieldText(hiteFld+cnt,row);
			if(defa<0.0) {
				if(cnt<3) defa=Util.getDouble(ss,Util.Decimals)/100.0;
				else defa=Util.getDouble(ss,Util.Decimals);
			}
			else {
				if(cnt<3) defa=defa*(Util.getDouble(ss,Util.Decimals)/100.0);
				else defa=defa*Util.getDouble(ss,Util.Decimals);
			}
		}
	}
	// Results below 0.4 are raised to 0.4; for example 2.0 × 0.5 × 0.1 = 0.1 becomes 0.4.
	if(defa<0.4) defa=0.4;
	if(!Util.zeroDouble(defa))	setFieldText(Util.ConvDouble(defa,Util.Decimals),qntyFld,row);
}

/**
 * Receives the value entered in a findFrame. fcount MAXPOS means the produced item; an empty
 * expiry sends the focus back to its item field.
 */
public void showFind(String ss,int fnum,int fcount) {
String sn=ss.trim();
if(fcount==MAXPOS) { //produced item
	SNCode=sn;
	if(expExist() && SNCode.equals("")) selectField(GitemFld);
}
else { //item
	SNCodes[fcount]=sn;
	if(expExist(fcount)) {
		if(SNCodes[fcount].equals("")) gotoField(itemFld,fcount);
		return;
	}
	// For serial items, an empty value is kept as is. A serial already used on another row is
	// cleared and the focus returns to the row's item field.
	if(SNCodes[fcount].equals("")) return;
	int i;
	for(i=0;i<Vdata.length;i++) {
		if(SNCodes[i].equals("")||i==fcount) continue;
		if(SNCodes[i].equals(ss)) break;
	}	
	if(i<Vdata.length) { //serial already used
		gotoField(itemFld,fcount);
		SNCodes[fcount]="";
		return;
	}
}
}

}

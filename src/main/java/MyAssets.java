/**
 * Keeps one fixed-asset record and fills its derived dates and values from what the user types.
 * LoadScr and handleEnter fill the evaluation date and the currency rate. Changes to cost or to
 * the depreciation percent go through calcPrevDepr, which can fill the earlier depreciation, and
 * then calcCurrVal, which fills the current depreciation and the remaining value. The fields
 * buyDate and CostC carry state between these calls.
 */
public class MyAssets extends Screen implements MyDefs {

/**
 * Indexes into Contents. CurrC+2 (field 11) is the currency rate that handleEnter writes.
 */
final int PurDFld=6;	
final int EvalDFld=7;
final int costFld=8;
final int CurrC=9;
final int deprPFld=12;
final int prevDFld=13;
final int currDFld=14;
final int currVFld=15;
final int CurrS=17;
String buyDate;
/**
 * Last accepted currency, compared in handleEnter so a typed rate is not overwritten when the same
 * currency is entered again.
 */
String CostC="";

//-----------------------------------------------------------------------------
public MyAssets(MyMenu mm,String name,int mod) {
super(mm);
MM.MS.getScrData(mod);
start(mm.MS.sData,mod);
showScreen(0);
buyDate=Util.setSavedDate(Util.setZeroDate());
// The evaluation date is only derived, never typed.
disableField(EvalDFld);
getField(11).setDecimals(Util.MaxDecimals);
}
//-----------------------------------------------------------------------------
public boolean LoadScr() {
if (!super.LoadScr()) return false;
String code=getFieldText(0);
// A code with no stored record still counts as loaded.
if (!FindKey(code)) return true;
buyDate=Util.get_col(Dbase.Find_msg,EvalDFld);
if (buyDate.trim().equals("")) buyDate=Util.setSavedDate(Util.setZeroDate());
String temp=getFieldText(EvalDFld);
// A blank or all-zero evaluation date falls back to date code 5.
if (temp.trim().equals("") || Util.zeroDate(temp)) setFieldText(Util.setDateStr(5),EvalDFld);
calcCurrVal();
// Syncing CostC here stops the first currency entry from fetching a new rate.
CostC=getFieldText(CurrC);
return true;
}
//-----------------------------------------------------------------------------
public boolean handleEnter(int fnum, int mode, String key) {
if (fnum >= 1000) fnum -= 1000;
CurrF=(Field) Contents.elementAt(fnum);
key=key.trim();
// Empty input opens the code list for code fields; numeric fields fall back to zero.
if (key.equals("")) {
	if (CurrF.isCodeName() || fnum == 0) {
		codeList(fnum,mode);
		return false;
	} else {
		if (key.trim().equals("")) {
			if (CurrF.isFloatField()) key="0.0";
			else if (CurrF.isIntField()) key="0";
		}
	}
}
if (fnum == 0) {
	if (FindKey(key)) {
		// Opening an existing record needs user right 94; returning true stops before the record
		// is loaded.
		if (!Util.checkUserRights(94)) {
			Util.showError(Util.get_msg(806));
			return true;
		}
 	}
}
if (fnum == 0) {
	setFieldText(key,fnum,mode);
	handle_keyfield();
	selectField(1);
	// Only new records get the base currency as their default.
	if (Modify) return false;
	setFieldText(Util.MyProj.BaseCurr,CurrC);
	loadFieldData(CurrC,true);
	return false;
} else if (fnum==PurDFld) {
	setFieldText(key,fnum,mode);
	// The evaluation date is the purchase date if that lies after 1 January of this year (date
	// code 5). Otherwise it is that 1 January, including when no purchase date is set.
	if (!Util.zeroDate(key.trim())) {
		String big=Util.setSavedDate(key);
		String small=Util.setSavedDate(Util.setDateStr(5));
		if (Util.CodeAbove(big,small)) setFieldText(Util.getSavedDate(big),EvalDFld);
		else setFieldText(Util.setDateStr(5),EvalDFld);
	} else setFieldText(Util.setDateStr(5),EvalDFld);
} else if (fnum == CurrC) {
	key=key.trim();
	if (key.equals(Util.MyProj.BaseCurr)) {
		// The base currency always has a fixed, read-only rate of 1.0.
		setFieldText("1.0",fnum+2);
		getField(fnum+2).setEditable(false);
		CostC=key;
	} else {
		if (key.equals("")) return false;
		if (!CostC.equals(key)) {
			String date=Util.setDateStr(1);
			String rate=MM.getRate(key,date);
			setFieldText(rate,fnum+2);
		}
		CostC=key;
		getField(fnum+2).setEditable(true);
	}
}
// Recalculation runs only after the base class has accepted the value.
boolean ok=super.handleEnter(fnum,mode,key);
if (!ok) return false;
if (fnum==deprPFld || fnum==costFld) calcPrevDepr();
if (fnum==prevDFld) calcCurrVal();
return ok;
}
//-----------------------------------------------------------------------------
private boolean isZeroDate(String date) {
int i;
// True when every character is '0', and also for an empty string.
for (i=0;i<date.length();i++) if (date.charAt(i) != '0') return false;
return true;
}
//-----------------------------------------------------------------------------
private void calcPrevDepr() {
String prevD=getFieldText(prevDFld);
double prev=Util.getDouble(prevD);
String purD=Util.setSavedDate(getFieldText(PurDFld));
// Earlier depreciation is filled only while it is zero and a purchase date is set; otherwise only
// the current value is recomputed.
if (!Util.zeroDouble(prev) || isZeroDate(purD)) {
	calcCurrVal();
	return;
}
String dateS=Util.setSavedDate(getFieldText(EvalDFld));
int days=Util.dateDifference(purD,dateS,true)-1;
if (days <= 0) {
	calcCurrVal();
	return;
}
buyDate=purD;
double dpr=Util.getDouble(getFieldText(deprPFld))/100.0;
double cost=Util.getDouble(getFieldText(costFld));
// Straight-line pro rata, for example cost 1000 at 20% over 182 days gives 182/365*200 = 99.73,
// capped at cost.
prev=(double) days/365.0*(cost*dpr);
if (prev > cost) prev=cost;
if (prev < 0) prev=0;
setFieldText(Util.ConvDouble(prev,Util.Decimals),prevDFld);
calcCurrVal();
}
//-----------------------------------------------------------------------------
private void calcCurrVal() {
String dateP=Util.setSavedDate(getFieldText(EvalDFld));
if (dateP.equals("")) return;
String dateS=Util.setSavedDate(Util.setDateStr(1));
// Days from the evaluation date to date code 1; zero or negative leaves both fields unchanged.
int days=Util.dateDifference(dateP,dateS,true);
if (days <= 0) return;
double cost=Util.getDouble(getFieldText(costFld));
if (cost < 0) cost=0;
double dpr=Util.getDouble(getFieldText(deprPFld))/100.0;	//p.a.
double prev=(double) days/365.0*(cost*dpr);
double pdebr=Util.getDouble(getFieldText(prevDFld));
// Caps the current depreciation so the value cannot go negative, for example cost 1000, earlier
// 900, computed 200 becomes 100 with value 0.
if (cost-prev-pdebr < 0) prev=cost-pdebr;
if (prev < 0) prev=0;
setFieldText(Util.ConvDouble(prev,Util.Decimals),currDFld);
double curr=cost-prev-pdebr;
if (curr < 0) curr=0;
setFieldText(Util.ConvDouble(curr,Util.Decimals),currVFld);
}
//-----------------------------------------------------------------------------
}

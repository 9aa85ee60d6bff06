import java.util.Vector;

/**
 * MySaveJournal saves a list of journal lines as vouchers, one per currency and step.
 */
public class MySaveJournal implements MyDefs
{
/**
 * Maxlines caps the item lines per voucher; when a currency has more, saveTrans balances the
 * voucher and opens another.
 */
Utilities Util=null; Database Dbase=null; int KType=0,Rcount,Counter=0,Maxlines=39,Step=0,LLcount=0;
String Voucher="",Mvoucher="",Currs[],BalCode="",JurDate="",JurTime="",CostC="",Rem="",Rate="";
Vector Items;
double Balance,Credit,Debit; char serChar='0';
MyMenu MM;

public MySaveJournal(MyMenu MMx,Vector vecx)
{
 Util=MMx.Util; Dbase=MMx.Dbase; MM=MMx;
 // Vector.clone is a shallow copy, so adding or removing items in the caller's vector has no
 // effect here, but the item vectors themselves are shared.
 KType=3; Items=(Vector)vecx.clone();
 // Currs is only set when at least one currency row is found.
 if (!Dbase.FindRec(10,"",0,0)) return;
 int len=Dbase.SRows.size();
 if (len<1) return;
 Currs=new String[len];
 for (int i=0;i<len;i++) // generate a string array with currency codes.
 {Vector vx=(Vector)Dbase.SRows.elementAt(i); Currs[i]=(String)vx.elementAt(0); Currs[i]=Currs[i].trim();}
 JurDate=Util.setSavedDate(Util.setDateStr(1)); 
 JurTime=Util.getTime();
 serChar=Util.MyProj.serChar; // used in genSerial.
}

/**
 * Process the value vector and save with a journal balance code.
 */
public void saveJournals(String str,char schar)
{
BalCode=str; serChar=schar; int counter=1;
// Program 12 saves in four steps (0 to 3); all other programs use step 0 only.
if (Util.ProgNum==12) counter=4;
for (Step=0;Step<counter;Step++)
  {Counter=0; while (Counter<Currs.length) 
    {Rcount=0;
    // voucher and transactions are saved in one transaction.
    Dbase.start_trans();
    // saveTrans runs only when saveVoucher found at least one non-zero line for this currency and
    // step, so no empty voucher is written.
    if (saveVoucher()) {saveTrans(); Rate="";}
    Dbase.end_trans();
    Counter++;}
  }
}

/**
 * Check if the item i should be saved in the current step.
 */
public boolean checkStep(int i)
{
Vector q=(Vector)Items.elementAt(i);
// Items with fewer than 7 elements belong to step 0; element 6 holds the step number.
if (q.size()<7) {if (Step==0) return(true); else return(false);} // record has no step.
String ss=(String)q.elementAt(6); i=Util.Str2Int(ss);
if (i!=Step) return(false);
return(true);
}

public void setJDate(String str) {JurDate=str; Rate="";}

public boolean saveVoucher()
{
int cnt;
Debit=0; Credit=0; Balance=0; cnt=0;
// The scan starts at Rcount, so a follow-on voucher totals only the lines saveTrans has not
// written yet.
for(int i=0;!(i+Rcount>=Items.size());i++)
  {
    Vector v=(Vector)Items.elementAt(Rcount+i);
    if (!checkStep(Rcount+i)) continue; // not saved in this step.
    String cd=(String)v.elementAt(3); cd=cd.trim();
    if (!cd.equals(Currs[Counter])) continue;
    String num=(String)v.elementAt(2);
    if (Util.zeroDouble(num)) continue;
    double dm=getDouble(num.trim());
    // Positive values are credits and negative values are debits, kept as positive sums.
    if (dm>0) Credit+=dm; else Debit+=(dm*-1);
    cnt++; if (cnt>=Maxlines) break;
  }
if (cnt==0) return(false);
// do not calculate rate for base currency !!
if (Currs[Counter].equals(Util.MyProj.BaseCurr)) {Rate="1.0";}
else if (Rate.equals("")) Rate=MM.getRate(Currs[Counter],Util.getSavedDate(JurDate));
// Balance is the larger side, e.g. credit 100 and debit 60 give 100.
if (Credit>Debit) Balance=Credit; else Balance=Debit;

// genSerial !!      very important to get the correct serial of the voucher.
genSerial(serChar);

String ss[]=new String[11]; int ii[]=new int[11];
ss[0]=Voucher; ii[0]=0;
ss[1]=JurDate; ii[1]=4;
ss[2]=Currs[Counter]; ii[2]=5;
ss[3]=Rate; ii[3]=6;
ss[4]=Util.ConvDouble(Balance,Util.Decimals); ii[4]=7;
ss[5]=Util.User_code; ii[5]=20; // user code.
ss[6]=ss[1]; ii[6]=21; // opening date.
ss[7]=JurTime; ii[7]=23; // opening time.
ss[8]=Mvoucher; ii[8]=13; // master voucher if exist
ss[9]=CostC; ii[9]=19;
ss[10]=Rem; ii[10]=3;
Dbase.InsertRec(4,ss,ii,KType,0);
// saveTrans accumulates Debit and Credit again from zero, and savelast balances the voucher
// against those sums.
Debit=0; Credit=0; // to reset the Balance values.

return(true);
}

public void saveTrans()
{
int cnt=0,x;
MM.CurrCode=Currs[Counter]; MM.CurrRate=Rate;
MyTest mtest=new MyTest(MM,"Save Journals"); mtest.addField("Value..",Items.size());
while (Rcount<Items.size())
  {
    Vector v=(Vector)Items.elementAt(Rcount);
    String cd=(String)v.elementAt(3);
    cd=cd.trim(); if (!cd.equals(Currs[Counter])) {Rcount++; continue;}
    if (!checkStep(Rcount)) {Rcount++; continue;} // not saved in this step.
    Rcount++; mtest.setVal(Rcount);
    String str[]=new String[10]; int in[]=new int[10],nn=0;
    in[nn]=0; str[nn++]=Voucher; // master link
    // Any transaction already stored under this voucher and line number is removed first.
    if (Dbase.FindRec(12,str[0],KType,cnt+1)) Dbase.DeleteRec(12,str[0],KType,cnt+1);
    in[nn]=3; str[nn++]=JurDate; // date
    cd=(String)v.elementAt(0); // alias
    int ntot=Util.getUserIntParam(37);
    // Only the last ntot characters are kept, e.g. ntot 6 turns "12345678" into "345678".
    if (cd.length()>ntot) cd=cd.substring(cd.length()-ntot,cd.length());
    if (Util.getUserIntParam(38)>0) {int pp=Util.getUserIntParam(37); cd=Util.adjust_code(cd,pp);}  // adjust the account code.
    in[nn]=4; str[nn++]=cd; // account code.
    double num=getDouble((String)v.elementAt(2));
    // Sign 0 means debit and 1 means credit.
    if (num<0) {x=0; num*=-1; Debit+=num;} else {x=1; Credit+=num;} // x is the sign
    in[nn]=7; str[nn++]=Integer.toString(x); // + or -
    in[nn]=5; str[nn++]=Util.ConvDouble(num,Util.Decimals); // transact value
    if (Util.zeroDouble(str[nn-1])) continue; // do not save records with zero value.
    // The remark comes from the item, then Rem, then message 172.
    if (v.size()>4) str[nn]=(String)v.elementAt(4);
    else if (!Rem.equals("")) str[nn]=Rem;
    else str[nn]=Util.get_msg(172);
    in[nn++]=6; in[nn]=10; str[nn++]=JurTime;
    // Serial and stype are copied only in steps above 0 from items with 7 or more elements;
    // otherwise they are blank.
    if (Step>0&&v.size()>6) {in[nn]=11; str[nn++]=(String)v.elementAt(5); in[nn]=12; // serial(5),stype (6)
                        str[nn++]=(String)v.elementAt(6);} // serial if exist or blank.
    else {in[nn]=11; str[nn++]=""; in[nn]=12; str[nn++]="";} // serial(5),stype (6)   
    in[nn]=9; str[nn++]=CostC; // cost centre.
    MM.InsertTransact(str,in,KType,++cnt);  
    if (cnt<Maxlines) continue;
    // After Maxlines lines, the balancing line is written and the next voucher is opened; the loop
    // stops when no lines remain for this currency and step.
    savelast(cnt);
    cnt=0;
    if (!saveVoucher()) break;  // save the next voucher.
  }
// This balances the last, partly filled voucher.
if (cnt>0) savelast(cnt);
mtest.Exit();
}

private void savelast(int cnt)
{
double dm; int x=0,nn=0;
String str[]=new String[8]; int in[]=new int[8];
in[nn]=0; str[nn++]=Voucher; // master link
if (Dbase.FindRec(12,str[0],KType,cnt+1)) Dbase.DeleteRec(12,str[0],KType,cnt+1);
in[nn]=3; str[nn++]=JurDate; // date
in[nn]=4; str[nn++]=BalCode; // balancing account
// Debit 150 and credit 100 give 50 with sign 1, a credit that evens the voucher.
dm=Debit-Credit;
if (dm<0) {x=0; dm*=-1;} else x=1; // x is the sign
in[nn]=7; str[nn++]=Integer.toString(x); // + or -
in[nn]=5; str[nn++]=Util.ConvDouble(dm,Util.Decimals);
// A voucher that already balances gets no balancing line.
if (Util.zeroDouble(str[nn-1])) return; // do not save record with zero.
// Here Rem comes before the first item's remark, the reverse of saveTrans.
Vector v=(Vector)Items.elementAt(0);
if (!Rem.equals("")) str[nn]=Rem;
else if (v.size()>4) str[nn]=(String)v.elementAt(4);
else str[nn]=Util.get_msg(172);
in[nn++]=6;
in[nn]=10; str[nn++]=JurTime;
in[nn]=9; str[nn++]=CostC; // cost centre.
MM.InsertTransact(str,in,KType,++cnt);
}

private double getDouble(String num)
{
if (num==null||num.trim().equals("")) return(0.0d);
return(Util.getDouble(num,Util.Decimals));
}

// Call this when you need a serial of serChar for the current KType.
public void genSerial(char serChar)
{
// With no Dbase or Util, Voucher keeps its previous value.
if (Dbase==null||Util==null) return; // ok
int ii=Dbase.Fdef[2][6]; // key length of the voucher.
Voucher=Dbase.getLastRec(4,KType,ii,serChar);
}

/*end of MySaveJournal */}

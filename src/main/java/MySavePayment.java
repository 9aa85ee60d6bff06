import java.util.Vector;

/**
 * MySavePayment saves a payment voucher with its transactions.
 */
public class MySavePayment implements MyDefs
{
Utilities Util=null; Database Dbase=null; MyMenu MM=null;
int KeyType=0,SType=0; String Voucher="",Mvoucher="",payDate="",payTime="",Snum="",Rem="", Cust="",Curr="",Rate="", CostC="", CashAcc="",ChequeAcc="",Sman="";
double Balance; char serChar='0'; Vector Cheques=null;

public MySavePayment(MyMenu MMx,int keyx, double bal, String cust)
 {
 Util=MMx.Util; Dbase=MMx.Dbase; MM=MMx;
 KeyType=keyx; Balance=bal; Cust=cust;
 payDate=Util.setSavedDate(Util.setDateStr(1)); payTime=Util.getTime();
 Curr=Util.MyProj.BaseCurr; Rate=MM.getRate(Curr,payDate);
 CashAcc=Util.MyProj.Accounts[12];
 // Key type 2 posts cheques to account 13; all other key types use account 32.
 if (KeyType==2) {ChequeAcc=Util.MyProj.Accounts[13];}
 else ChequeAcc=Util.MyProj.Accounts[32];
 serChar=Util.MyProj.serChar; // to use on voucher's binding serial.
 }

// save the voucher and its transactions in one transaction.
public void savePayment() {
	Dbase.start_trans();
	// saveVoucher always returns true, so the transactions are always written.
	if (saveVoucher()) saveTrans();
	Dbase.end_trans();
}

public boolean saveVoucher()
{
genSerial(serChar); // important to be called.
String ss[]=new String[13]; int ii[]=new int[13];
ss[0]=Voucher; ii[0]=0;
ss[1]=payDate; ii[1]=4;
ss[2]=Curr; ii[2]=5; // Currency code.
ss[3]=Rate; ii[3]=6;
ss[4]=Util.ConvDouble(Balance,Util.Decimals); // balance
ii[4]=7;
ss[5]=Util.User_code; ii[5]=20; // user code.
ss[6]=ss[1]; ii[6]=21; // opening date.
ss[7]=payTime; ii[7]=23; // opening time.
ss[8]=Mvoucher; ii[8]=13; // master voucher if exist
ss[9]=Cust; ii[9]=2;
ss[10]=Rem; ii[10]=3;
ss[11]=CostC; ii[11]=19;
ss[12]=Sman; ii[12]=22;
Dbase.InsertRec(4,ss,ii,KeyType,0);
return(true);
}

/**
 * Save the customer, cash and cheque transactions, and the cheque record if there is one.
 */
public void saveTrans()
{
MM.CurrCode=Curr; MM.CurrRate=Rate;
// the cash part is the balance less the cheque value.
double cashmt=Balance,chequemt=0;
if (Cheques!=null)
  {
  // Element 5 of Cheques must hold the cheque value.
  String mstr=(String)Cheques.elementAt(5); // cheque value.
  chequemt=Util.getDouble(mstr,Util.Decimals);
  cashmt=Balance-chequemt;
  }
String str[]; int in[],ii=0,aa;
 
for (int i=0;i<3;i++) // create 3 transactions.
  {
  // The customer line takes one sign and the cash and cheque lines the opposite, so customer =
  // cash + cheque balances the voucher.
  if (i==0) aa=(KeyType==2)?1:0;
  else aa=(KeyType==2)?0:1;
  str=new String[10]; in=new int[10];
  ii=0; str[ii]=Voucher; in[ii++]=0; // master link
  str[ii]=payDate; in[ii++]=3; // date
  double bal=0;
  if (i==0) {str[ii]=Cust; in[ii++]=4; bal=Balance;} // customer account
  else if (i==1) {str[ii]=CashAcc; in[ii++]=4;bal=cashmt;}
  else {str[ii]=ChequeAcc; in[ii++]=4;bal=chequemt;}
  // A skipped line still uses up its number, so line numbers can have gaps.
  if (Util.zeroDouble(bal)) continue; // do not save zero balances !!
  str[ii]=Integer.toString(aa); in[ii++]=7; // add the sign ! 
  str[ii]=Util.ConvDouble(bal,Util.Decimals); in[ii++]=5; // value
  str[ii]=Rem; in[ii++]=6; // remark
  str[ii]=payTime; in[ii++]=10; // time
  str[ii]=Snum; in[ii++]=11; // serial
  str[ii]=Integer.toString(SType); in[ii++]=12; // stype
  str[ii]=CostC; in[ii++]=9; // cost centre
  // Line numbers are 1 for customer, 2 for cash and 3 for cheque.
  MM.InsertTransact(str,in,KeyType,i+1);
  }
if (Cheques==null) return;
int x=0;
// save the cheque data.
ii=11; str=new String[ii]; in=new int[ii];
in[0]=0;str[0]=Voucher; // link to the voucher.
in[1]=1;str[1]=Integer.toString(KeyType).trim(); // key
in[2]=2;str[2]=Integer.toString(x).trim();
in[3]=3; str[3]=(String)Cheques.elementAt(0);
in[4]=4; str[4]=(String)Cheques.elementAt(1);
in[5]=5; str[5]=(String)Cheques.elementAt(2);
in[6]=6; str[6]=(String)Cheques.elementAt(3);
in[7]=7; str[7]=(String)Cheques.elementAt(4);
// Field 8 is not written.
in[8]=9; str[8]=(String)Cheques.elementAt(5); // value
in[9]=10; str[9]=(String)Cheques.elementAt(6);
in[10]=13; str[10]=(String)Cheques.elementAt(7);
// The cheque record always has x = 0 and record number 1.
Dbase.InsertRec(8,str,in,KeyType,x+1);
}

private double getDouble(String num)
{
if (num==null||num.trim().equals("")) return(0.0d);
return(Util.getDouble(num,Util.Decimals));
}

// Call this when you need a serial of serChar for the current KeyType.
public void genSerial(char serChar)
{
if (Dbase==null||Util==null) return; // ok
int ii=Dbase.Fdef[2][6]; // key length of the voucher.
Voucher=Dbase.getLastRec(4,KeyType,ii,serChar);
}

/*end of MySavePayment*/ }

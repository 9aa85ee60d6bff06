/*
 * Applies a voucher's rows to item records. The constructor loads the voucher's rows from table 5
 * by voucher and KeyType, and stops early unless KeyType is in 10..30 and the voucher is
 * non-empty. save then looks up each row's item in table 2 by the code in row column 3 and adds or
 * subtracts the row's net amount to item column 9. When KeyType is 10 it also applies the amount
 * to column 8, then writes both columns back with UpdateRec.
 */
import java.util.Vector;

public class MyQntyAdjust implements Defs,MyDefs {
	 Vector sRows=null;
	 Utilities Util=null;
	 Database Dbase=null;
	 String Voucher="";
	 int KeyType=0;
	 boolean Add;
 public MyQntyAdjust(MyMenu MM, String vr, int KT, boolean add) {
   Util=MM.Util;
   Dbase=MM.Dbase;
   Voucher=vr;
   KeyType=KT;
   Add=add;
   if(KeyType<10||KeyType>30)return;
   if(Voucher.equals("")) return;
   if(!getRecords()) return;
   save();
  }

 public boolean getRecords() {
   if(!Dbase.FindRec(5,Voucher,KeyType,0)) return false;
   // save reads Dbase.SRows after each item lookup, so the voucher rows are kept in their own
   // copy.
   sRows=(Vector)Dbase.SRows.clone();
   Dbase.SRows=null;
   return true;
 }
 private void save() {
  int KL[]=new int[3];
  String Dt[]=new String[3];
  double Sign=-1,U_fctr;
  // Even KeyType adds when Add is true and subtracts otherwise; odd KeyType does the reverse, e.g.
  // KeyType 11 with Add false gives +1.
  if(Add) {
   if(KeyType%2==0) Sign=1;
   else Sign=-1;
  }
  else {
   if(KeyType%2>0) Sign=1;
   else Sign=-1;
  }
  for(int i=0;i<sRows.size();i++) {
   Vector Row=(Vector)sRows.elementAt(i);
   String ITC=(String)Row.elementAt(3);
   if(!Dbase.FindRec(2,ITC,0,0)) continue;
   Vector tRow=(Vector)Dbase.SRows.elementAt(0);
   String TmpS=(String)tRow.elementAt(8);
   double Qty=Util.getDouble(TmpS,Util.Decimals);
   TmpS=(String)tRow.elementAt(9);
   double Cost=Util.getDouble(TmpS,Util.Decimals);
   TmpS=(String)Row.elementAt(6);
   double Amt=Util.getDouble(TmpS,Util.Decimals);
   TmpS=(String)Row.elementAt(24);
		 double DscP=Util.getDouble(TmpS,Util.Decimals);
	  // Net amount is column 6 less the percent in column 24, plus column 13, times the factor in
	  // column 22 (1 when blank): 100 with 10 and 5 gives 95, and factor 2 makes it 190.
	  Amt=Amt-DscP*Amt/100;
   TmpS=(String)Row.elementAt(13);
		 Amt+=Util.getDouble(TmpS,Util.Decimals);
   TmpS=(String)Row.elementAt(22);
   if(!TmpS.equals("")) U_fctr=Util.getDouble(TmpS,Util.Decimals);
   else U_fctr=1;
   if(U_fctr>1e-06) Amt=Amt*U_fctr;
   Cost=Cost+Sign*Amt;
   if(KeyType==10) Qty=Qty+Sign*Amt;
   TmpS=Util.ConvDouble(Qty,Util.Decimals);
   String TmpC=Util.ConvDouble(Cost,Util.Decimals);
   Dt[0]=ITC; KL[0]=0;
   Dt[1]=TmpS; KL[1]=8;
   Dt[2]=TmpC; KL[2]=9;
   Dbase.UpdateRec(2,Dt,KL,0,0);
  }
 }
}

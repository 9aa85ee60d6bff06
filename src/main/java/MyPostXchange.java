/*
 * Builds a per-currency cash position for one user and can post it as exchange vouchers. When a
 * user code is entered, loadTrans fills one row per currency, with the base currency first.
 * getArray supplies the two cash accounts and the user's unposted records from table 19. Each
 * row's balance is the negated cash-account balance plus the net of those records. OkButton runs
 * checkPost and postTrans, and postTrans calls saveVoucher per row inside one database
 * transaction. Oper selects the mode: 1 only views, 2 lets the balance be edited and posts two
 * lines without marking records, and 0 does the full post.
 */
import java.util.Vector;

public class MyPostXchange extends Screen implements MyDefs
{
 /**
  * Column indexes of the per-currency grid; the column at currFld+1 receives column 1 of the
  * currency's table-10 record.
  */
 final int currFld=4;
 final int balFld=6;
 final int bal1Fld=7;
 final int bal2Fld=8;
 final int rateFld=9;
 final int eqFld=10;
 final int netFld=11;
 String [] CCodes;
 String Voucher="";
 String CashAcc="";
 String MainCashAcc="";
 Vector TRrows=null;
 Vector CTrans=null;
 MyAccountBal AccBal=null;
 int Oper=0;
 
  public MyPostXchange(MyMenu mm,int scr,int oper)
  {
    super(mm);
    MM.MS.getScrData(scr);
    HHtype=1;
    Oper=oper;
    // The value is written into the screen data before start() reads it, so it must stay ahead of
    // that call.
    if (Oper==0)  
      mm.MS.sData[0][0]=431;
    else
      mm.MS.sData[0][0]=430;
 
    start(mm.MS.sData,scr);  
    serChar=Util.MyProj.serChar;
    VFtot=15;
    showScreen(0);
  }

  public boolean loadTrans()
  {
   boolean bPost=false;
   CurrRow=0;
   // Table 10 must return more than one row, because a lone currency leaves nothing to exchange.
   if (!Dbase.FindRec(10,"",0,0,0,4)) return false;
   int n=Dbase.SRows.size();
   if (n<=1) return false;
   // One extra slot keeps room for the base currency when it is absent from the rows; when present
   // it is skipped, so k ends at n.
   CCodes=new String[n+1];
   int k=0;
   CCodes[0]=Util.MyProj.BaseCurr;
   k++;
   for (int i=0;i<n;i++)
   {
    String s=(String)((Vector)Dbase.SRows.elementAt(i)).elementAt(0);
    if (s.equals(Util.MyProj.BaseCurr)) continue;
    CCodes[k++]=s;
   }
   n=k;
   // Only the first k slots are filled, so n is reset to k before the rows are built.
   for (int i=0;i<n;i++)
   {
    addRows(i);
    hideFields(i);
    setDecimals(9,6);
    setFieldText(CCodes[i],currFld,i);
    if (Dbase.FindRec(10,CCodes[i],0,0))
       setFieldText(Util.get_col(Dbase.Find_msg,1),currFld+1,i); 
   setFieldText(getRate(CCodes[i],true),rateFld,i); 
   }
   CurrRow=0;
   Util.wait(this,true);
   // getArray needs both cash accounts; if either is blank, loading stops with no balances shown.
   if (!getArray()) { Util.wait(this,false); return false; }
   double iaccs=0;
   for (int i=0;i<n;i++)
   {
    // Worked example: calcBalance returns -500, so d=500. Records of 200 with column 7 "0" and 50
    // with "1" give deps=150. The shown balance is 650, and at rate 3.5 the equivalent is 525,
    // which is taken from deps only.
    double d=getDouble(AccBal.calcBalance(CashAcc,CCodes[i],false))*-1;
    double deps=0;
    if (TRrows!=null)
    {
     for (int j=0;j<TRrows.size();j++) 
     {
      Vector v=(Vector) TRrows.elementAt(j); 
      String s=(String)v.elementAt(4);
      if (CCodes[i].equals(s.trim()))
      {
       s=(String)v.elementAt(7);   
       int k1=Util.Str2Int(s);
       s=(String)v.elementAt(5);   
       if (k1==0)
        deps+=getDouble(s);
       else 
        deps-=getDouble(s);
      }
	 }
	}
    setFieldText(Util.ConvDouble(d,Util.Decimals),bal1Fld,i);   
    setFieldText(Util.ConvDouble(deps,Util.Decimals),bal2Fld,i);   
    d+=deps;
    setFieldText(Util.ConvDouble(d,Util.Decimals),balFld,i);   
    // Any balance beyond ±0.1 makes the screen postable; smaller amounts are treated as zero, as
    // in saveVoucher.
    if (d>0.1||d<-0.1) bPost=true;
    double b=deps*getDouble(getRate(CCodes[i],true));
    iaccs+=b; 
    setFieldText(Util.ConvDouble(b,Util.Decimals),eqFld,i);   
   }
   setFieldText(Util.ConvDouble(iaccs,Util.Decimals),netFld);   
   Util.wait(this,false);
   if (!bPost&&Oper==0) Util.showError(Util.get_umsg(119));
   return bPost; 
  }
  
  public void  postTrans()
  {
   Util.wait(this,true);
   Dbase.start_trans();
   int i;
   for (i=0;i<Vdata.length;i++) saveVoucher(i);
   // mark the loaded transactions as posted
   String []vals=new String[2];
   int [] types=new int[2];
   // Value "1" goes into a type-2 field, the same type getArray filters with "0", so marked
   // records drop out of later loads. Oper 2 leaves them unmarked.
   if (TRrows!=null&&Oper!=2)
   {
    for (i=0;i<TRrows.size();i++) 
    {
     Vector v=(Vector) TRrows.elementAt(i); 
	 vals[0]=(String)v.elementAt(0);
	 types[0]=0;
	 String s=(String)v.elementAt(1);
	 int n=Util.Str2Int(s);
	 n++;
	 vals[1]=Integer.toString(1).trim();
	 types[1]=2;
     Dbase.UpdateRec(19,vals,types,0,n);
	}
   }
   Dbase.end_trans();
   Util.wait(this,false);
   exitScreen(0);
  }
  public boolean checkPost()
  {
   for (int i=0;i<Vdata.length;i++)
   {
    // A negative balance on any row blocks the whole post.
    if (getDouble(getFieldText(balFld,i))<0) 
    {
     Util.showError(Util.get_msg(560));
     return false;
    }
   } 	  
    return true;
  }
  public void OkButton()
  {
   if (Oper==1) 
    exitScreen(0);
   else if (checkPost()&&Util.getyesno(Util.get_umsg(189),0))
    postTrans();    // Post
  }

  public void handle_keyfield()
  {
  }

  public boolean handleEnter(int fld,int row,String s)
   {
    // Codes of 1000 and above map to the same field numbers as below.
    if (fld>=1000) fld-=1000;
    if (fld==0) /* user code entered */
    {
     s=s.trim();
     setFieldText(s,fld);
     if (!Util.CheckUser(s)) return true;
     setFieldText(Util.getUserName(s),fld+1);
     // A failed load closes the screen except in Oper 1, which stays open to view.
     if (!loadTrans()&&Oper!=1) 
      exitScreen(0);
     disableField(0); 
     if (Oper!=2)
       Buttons[0].requestFocus();
     else
       selectField(balFld,0); 
     return true;
    }
    else if (fld==balFld)
    {
      setFieldText(s,fld,row);
      // Enter on a balance moves down one row and stays on the last row.
      if (row<Vdata.length-1)
        selectField(fld,row+1);
      else
        selectField(fld,row);  
      return true;
    }
    else
    if (fld>=VFend&&row==Vdata.length-1)
    {
     selectField(fld);
     return false;
    }
    else
    return super.handleEnter(fld,row,s);
   }

public String getRate(String cd,boolean bBuy)
{
 String ret="";
 String dt=Util.setDateStr(1);
 if (bBuy)
  ret=MM.getRate(cd,dt);
 else
  ret=MM.getSRate(cd,dt);
 return ret;
}

private void hideFields(int i)
{
 int n=VFstart;
 while (n<=VFend)
 {
  // Field 6 (balFld) stays editable only when Oper is 2.
  if (Oper!=2||n!=6)

  Vdata[i][n-VFstart].setEditable(false);
  n++;
 }
}

 private boolean getArray()
 {
  boolean bRet=false;
  MainCashAcc=Util.MyProj.Accounts[12]; // Cash Account Code 
  String s=getFieldText(0);  
  if (Dbase.FindRec(20,s,0,13))
   CashAcc=Util.get_col(Dbase.Find_msg,2).trim();
  if (CashAcc.trim().equals("")||MainCashAcc.trim().equals("")) return bRet;
  AccBal=new MyAccountBal(MM,""); 
  setFieldText(CashAcc,2);
  if (Dbase.FindRec(1,CashAcc,0,0))
   setFieldText(Util.get_col(Dbase.Find_msg,1),3);
  int n=2;
  String [] vals=new String[n];
  int [] tps=new int[n];
  int[] sg=new int[n];
  vals[0]="0";tps[0]=2;sg[0]=0;
  vals[1]=getFieldText(0);tps[1]=8;sg[1]=0;
  // Selects table-19 rows whose type-2 field is "0" and whose type-8 field matches the entered
  // user code.
  if (Dbase.FindMulti(19,sg,vals,tps,true,false,0))
  {
   // SRows is cloned because the next line clears the shared result.
   TRrows=(Vector) Dbase.SRows.clone();
  }
  Dbase.SRows=null; 
  bRet=true;
  return bRet;
 }
 
 private double getDouble(String s)
 {
  // Blank or null text counts as zero.
  if (s==null||s.trim().equals("")) return 0;
    return Double.parseDouble(s);
 }
 


 public void saveVoucher(int row)
 {
  double acc=0;
  double amnt=getDouble(getFieldText(balFld,row));
  // Rows within ±0.1 produce no voucher and no lines.
  if (amnt<0.1&&amnt>-0.1) return;
  acc=getDouble(getFieldText(balFld,row));
  genSerial(serChar);                  
  int i=0;  
  String[] vals=new String[8];
  int[] types=new int[8];
  vals[i]=Voucher;
  types[i++]=0;          // voucher number
  String s=Util.setDateStr(1);
  s=Util.setSavedDate(s);
  vals[i]=s;
  types[i++]=4;           // value date
  vals[i]=getFieldText(currFld,row);
  types[i++]=5;  // currency code
  vals[i]=getFieldText(rateFld,row);
  types[i++]=6;  // rate
  vals[i]=Util.ConvDouble(acc,Util.Decimals);  
  types[i++]=7;   //vAmount   
  types[i]=20;
  vals[i++]=Util.User_code;          //UserCode
  types[i]=21;
  vals[i++]=s;                             // Date
  types[i]=23;
  vals[i]=Util.getTime();                         // Time
 // The voucher record uses the number from genSerial and stamps today's date twice, as value date
 // and entry date.
 Dbase.InsertRec(4,vals,types,3,0);
  vals=null;
  types=null;

// post the balance to the main cash account, take the first balance out of
// the user's cash account and the second one to exchange gain/loss;
// with Oper=2 only the balance is posted to both cash accounts
 MM.CurrCode=getFieldText(currFld,row);
 MM.CurrRate=getFieldText(rateFld,row); 
 for (int n=0;n<3;n++)
 {
  // With Oper 2 both lines carry the edited balance, so the exchange line is never written.
  if (Oper==2&&n>=2) break; 
  int fld;
  if (Oper==2)
    fld=balFld;
  else
  if (n==0)
   fld=balFld;
  else if (n==1)
   fld=bal1Fld;
  else 
   fld=bal2Fld;
  double bal1=getDouble(getFieldText(fld,row));
  if (bal1<0.1&&bal1>-0.1) continue;
  int j=0;
  String [] tmp=new String[7];
  int[] tps=new int[7];
  tps[j]=0;
  tmp[j++]=Voucher; 

 // Any line already stored under this voucher and sequence n+1 is deleted first, so a repeated
 // post replaces it rather than duplicating it.
 if (Dbase.FindRec(12,tmp[0],3,n+1))
  Dbase.DeleteRec(12,tmp[0],3,n+1);
   s=Util.setDateStr(1);
  s=Util.setSavedDate(s);
  tps[j]=3;
  tmp[j++]=s;  //vdate
  tps[j]=4;
 if (n==0) tmp[j++]=MainCashAcc; // account code
 else
 if (n==1) tmp[j++]=CashAcc;
 else tmp[j++]=Util.MyProj.Accounts[7]; //exchange gain/loss
  int dir=0;
  // The first two lines keep their sign. For the exchange line a negative amount is flipped
  // positive with direction 0; for example, -12.5 is posted as 12.5 with direction 0.
  if (n==0) { dir=0;}
  else if (n==1) {dir=1; } 
  else if (bal1<0.) {dir=0;bal1*=-1.;}
  else dir=1;
  tps[j]=7;  // dir
  tmp[j++]=Integer.toString(dir); 
  tps[j]=5; // amount 
  tmp[j++]=Util.ConvDouble(bal1,Util.Decimals);
  tps[j]=6;
  tmp[j++]=Util.get_msg(431); // description
  tps[j]=10;  // Time
  tmp[j++]=Util.getTime();  	  

  MM.InsertTransact(tmp,tps,3,n+1);
 }
  return;
 }
  public void handleSave()
{
 OkButton();  
}
 public void genSerial(char c)
 {
  // If either is null, Voucher keeps its previous value.
  if (Dbase==null||Util==null) return;
  int i=Dbase.Fdef[2][6];
  Voucher=Dbase.getLastRec(4,3,i,c); 
 }
  public void codeList(int tp,int typ)
  {
   JJ.Fdef=1001;
   // Positive tp defers to the base list; otherwise the list shows users.
   if (tp>0) 
   {
    super.codeList(tp,typ); 
     return;
   }
   JJ.Grid=new int[2];
   JJ.Msgs=new int[2];
   JJ.Grid[0]=5;JJ.Msgs[0]=1;  
   JJ.Grid[1]=30;JJ.Msgs[1]=12; 
   // Mode>0 reverses the widths and labels, and the loop below swaps the two user values to match.
   if (Mode>0)
   {
    JJ.Grid=Util.rev_int_arr(JJ.Grid);
    JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
   }
   JJ.Rows=new Vector();
   JJ.FRows=new Vector();
   Util.wait(this,true);
   int i=0,n=0;
   n=Util.NumOfUsers;
   for (i=0;i<n;i++)
   {
    String s="";
    Vector row=new Vector();
    if (Mode>0) s=Util.getUserParam(i,1);
    else s=Util.getUserParam(i,0);
    // The list stops at the first empty user entry, and RowCount records how many rows were added.
    if (s==null||s.equals("")) break;  
    row.addElement(s);
    if (Mode>0) s=Util.getUserParam(i,0);
    else s=Util.getUserParam(i,1);
    row.addElement(s);
    JJ.FRows.addElement(row);
    JJ.Rows.addElement(row);
   }
   JJ.RowCount=i;
  Util.wait(this,false);
  JJ.drawList();
 } 
} // End of MyPostXchange

/*
 * Exports cash sales rows from table 45 to a tab-separated file (Oper 1), or reads such a file and
 * posts its rows as invoices (Oper 2). Entering the to-date, or in import mode the file name,
 * loads rows into CTrans, and processTrans shows their totals. OkButton then starts a thread whose
 * run either exports and calls updateStat, or imports. Import walks the rows date by date, calling
 * postTrans first for cash rows and then once per account; each call groups rows by item into
 * invoices saved through MySaveInvoice.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Vector;

public class MyCashSalesExp extends Screen implements MyDefs,Runnable
{
boolean
  EOF=false,
  ExpFail=false;

Date Bdate=new Date();

/**
 * MaxCount caps the lines per saved invoice; totFld to totFld+2 hold the gross, discount and net
 * totals.
 */
int
 snum=84,
 Oper=1,
 pathF=1,
 fdateF=2,
 tdateF=3,
 cashaccF=4,
 countFld=6,
 totFld=7,
 crFld=10,
 cashFld=11,
 MaxCount=100;


String
 Fname,
 Line,
 FDate="",
 TDate="",
 Items[],
 UserCode="",
 UserName="",
 UserCashAcc="",
 CostC="",
 Store="";

char
 Seperator='\t',CR='\n';

double
 Total,Disc,Cash;

Vector CTrans;

FileOutputStream FOS=null;
FileInputStream FIS=null;

int Vattype=0;

int Count1=0,Count2=0;

Thread thread;
MyTest MT=new MyTest(MM);

//-------------------------------------
public MyCashSalesExp(MyMenu mm,int Op)
{
super(mm);
HHtype=1;
Oper=Op;
MM.MS.getScrData(snum);
if(Oper==1)MM.MS.sData[cashaccF+1][3]=32;
if(Oper==2)MM.MS.sData[fdateF+1][3]=MM.MS.sData[tdateF+1][3]=32;
start(mm.MS.sData,snum);
getField(0).setOrientation(0,0);
getField(1).setOrientation(0,0);
showScreen(0);
if(Oper==1)setTitle(Util.get_msg(754));
 else setTitle(Util.get_msg(755));
clearFields();setFields();
if(Oper==2)setUserOpt();
}
//----------------------------
private void setUserOpt()
{
UserCode=Util.User_code;
// Import takes the cash account from the user's row in table 20, falling back to Accounts[12]; the
// account must also exist in table 1, or the screen closes with an error.
if(Dbase.FindRec(20,UserCode,0,13))
   UserCashAcc=Util.get_col(Dbase.Find_msg,2).trim();
if(UserCashAcc.equals(""))
  UserCashAcc=Util.MyProj.Accounts[12];
setFieldText(UserCashAcc,cashaccF);
if(UserCashAcc.equals("") || !Dbase.FindRec(1,UserCashAcc,0,0))
  {setFieldText("",cashaccF);setFieldText("",cashaccF+1);
   Util.showError(Util.get_umsg(119));
   exitScreen(0);return;}
setFieldText(Util.get_col(Dbase.Find_msg,1),cashaccF+1);
UserName=Util.getUserName(UserCode);
Store=Util.getUserParam(14);
CostC=Util.getUserParam(15);
Vattype=Util.getUserIntParam(33);
if(Vattype==0)Vattype=1;
}
//------------------------------
public boolean handleEnter(int fid,int data_type,String data)
{
if(fid>=1000)fid-=1000;
CurrF=(Field)Contents.elementAt(fid);
if(data.equals("") && CurrF.Required) return true;

if(fid==tdateF)
 {setFieldText(data.trim(),fid);
  // Reaching the to-date runs the query; on success fields 0 to tdateF are locked and focus moves
  // to the first button.
  if(getCashTrans())
     {processTrans();
      for(int i=0;i<=tdateF;i++)disableField(i);
      Buttons[0].requestFocus();
      return true;
     }
  Util.showError(Util.get_umsg(119));selectField(tdateF);
  return true;
 }
if(fid==pathF && Oper==2)
 {setFieldText(data.trim(),fid);
  if(getSavedTrans())
     {processTrans();
      for(int i=0;i<=tdateF;i++)disableField(i);
      Buttons[0].requestFocus();
      return true;
     }
  Util.showError(Util.get_umsg(119));selectField(0);
  return true;
 }
 return super.handleEnter(fid,data_type,data);
}

//----------------------
public void setFields()
{
// The default name is "CS", the database name, a dot, then a two-digit day and month, so on 5
// March it ends in ".0503"; getMonth is zero-based, which is why the month is tested against 9.
String Path="CS"+Dbase.DBname+".";
if(Bdate.getDate()<10)Path+="0";
Path+=Bdate.getDate();
if(Bdate.getMonth()<9)Path+="0";
Path+=(Bdate.getMonth() + 1);
setFieldText(Path,0);
setFieldText(Util.getUserParam(27).trim(),1);
}
//----------------------
public void handle_keyfield()
{
String Str="";
if(getFieldText(0).equals(""))return;
selectField(1);
}
//---------------------------
private boolean getCashTrans()
{
// Filters table 45 on field 0, on fields 3 and 4 against the two dates, and on fields 3 and 4
// against 11 and 12, each with its own comparison code; rows are ordered by field 3, then field 0.
int nf=5,Fld[]=new int[nf],Comp[]=new int[nf],OrdFld[]=new int[2];

String Values[]=new String[nf];
 Values[0]="0";Fld[0]=0;Comp[0]=14;
 FDate=Util.setSavedDate(getFieldText(fdateF));
 Values[1]=FDate;Fld[1]=3;Comp[1]=3;
 TDate=Util.setSavedDate(getFieldText(tdateF));
 Values[2]=TDate;Fld[2]=4;Comp[2]=3;
 Values[3]=Integer.toString(11);Fld[3]=3;Comp[3]=1;
 Values[4]=Integer.toString(12);
 Fld[4]=4;Comp[4]=1;
 OrdFld[0]=3;OrdFld[1]=0;
 if(!Dbase.FindMulti(45,Fld,Values,Comp,true,OrdFld))return false;
 CTrans=(Vector)Dbase.SRows.clone();Dbase.SRows=null;
 if(CTrans.size()<1)return false;
return true;
}
//--------------------------------
private boolean getSavedTrans()
{
if(!open()) return false;
int flds=Dbase.Col_names[45].length;
CTrans=new Vector();

// A line is kept only if it has at least as many tabs as table 45 has columns; rows written by
// exportTrans meet this because every field there is followed by a tab.
while(readLine())
  {if(checkLine()>=flds)
    {Vector V1=new Vector();
     for(int i=0;i<flds;i++)
      V1.addElement(Util.Ar_con.conv_WU(Util.get_stoken(Line,i,Seperator)));
     CTrans.addElement(V1);
    }
   if(EOF)break;
  }
 // Items holds each row's column 6 item code; postTrans blanks each entry as it consumes the row.
 Items=new String[CTrans.size()];
 for(int i=0;i<CTrans.size();i++)
  {Vector V1=(Vector)CTrans.elementAt(i);
   Items[i]=(String)V1.elementAt(6);
  }
close();
if(CTrans.size()<1)return false;
return true;
}
//--------------------------------
public void updateStat()
{
int TIdx,SIdx;
String Keys[]=new String[2];
int Kflds[]=new int[2];

for(int i=0;i<CTrans.size();i++)
  {Vector VT=(Vector)CTrans.elementAt(i);
   // Each exported row updates its table 45 record, keyed by column 0 and by field 14 equal to
   // "1", with column 1 and with column 2 plus one.
   TIdx=0;SIdx=1;
   Keys[TIdx]=(String)VT.elementAt(0);Kflds[TIdx]=0;
   String Str=(String)VT.elementAt(1);
   int Val1=Util.Str2Int(Str);
   Str=(String)VT.elementAt(2);
   int Val2=Util.Str2Int(Str);
   Keys[SIdx]=Integer.toString(1).trim();Kflds[SIdx]=14;
   Dbase.UpdateRec(45,Keys,Kflds,Val1,Val2+1);
  }
}
//--------------------------------
public void processTrans()
{
int Type;
String Str;
double Qnt,Val,Dis,Sign;

// Type 11 rows add and any other type subtracts; a blank column 5 marks a cash row. Example: a
// type 11 row of 2 at 10 less 1 with no account, plus a type 12 row of 1 at 5 with an account,
// gives Total 14, Disc 1 and Cash 19, so gross 15 and credit -5.
Cash=Disc=Total=0;
for(int i=0;i<CTrans.size();i++)
 {Vector VT=(Vector)CTrans.elementAt(i);
  Str=(String)VT.elementAt(1);
  Type=Util.Str2Int(Str);
  Str=(String)VT.elementAt(7);
  Qnt=Util.getDouble(Str,Util.Decimals);
  Str=(String)VT.elementAt(8);
  Val=Util.getDouble(Str,Util.Decimals);
  Str=(String)VT.elementAt(9);
  Dis=Util.getDouble(Str,Util.Decimals);
  if(Type==11)Sign=1;
  else Sign=-1;
  Total+=(Qnt*Val-Dis)*Sign;
  Disc+=(Dis)*Sign;
  if(((String)VT.elementAt(5)).trim().equals(""))
    Cash+=(Qnt*Val-Dis)*Sign;
 }
setFieldText(Util.ConvDouble(Total+Disc,Util.Decimals),totFld);
setFieldText(Util.ConvDouble(Disc,Util.Decimals),totFld+1);
setFieldText(Util.ConvDouble(Total,Util.Decimals),totFld+2);
setFieldText(Util.ConvDouble(Total-Cash,Util.Decimals),crFld);
setFieldText(Util.ConvDouble(Cash,Util.Decimals),cashFld);
setFieldText(Integer.toString(CTrans.size()),countFld);
}
//--------------------------
public boolean open()
{
// Field 1 is the folder and field 0 the file name; export truncates the file and writes to it,
// import reads from it.
Fname=getFieldText(1);
// The folder is created when missing; a separator is then added before the file name.
if(!new File(Fname).exists())new File(Fname).mkdir();
if(!Fname.equals(""))
 if(Fname.charAt(Fname.length()-1)!=File.separatorChar)Fname+=File.separator;
Fname+=(getFieldText(0));
File fc=new File(Fname);
try
 {
 if(Oper==1)FOS=new FileOutputStream(fc);
 else FIS=new FileInputStream(fc);
 return true;
 }
catch(Exception e)
 {Util.showError(Util.get_umsg(103)+":"+Fname);return false;}
}

//--------------------------
public boolean readLine()
{
Line="";
char c,tmpc;
int ND=1000;
char[]Data=new char[ND],DD;
int i=0;
String Str;
while(i<ND)
 {tmpc=readChar();
  if(EOF)
   {if(i==0)return false;
    else break;
   }
  // Quotes, backslashes and tildes become spaces. A last line without a newline is still returned,
  // and false comes back only when end of file is reached before any character.
  if(tmpc=='\'' || tmpc=='\\' || tmpc=='\"' || tmpc=='~')tmpc=' ';
  if(tmpc==CR)break; else c=tmpc;
  Data[i++]=c;
 }
char[]Dat=new char[i];
for(int j=0;j<i;j++)Dat[j]=Data[j];
Str=Line;
Line=String.copyValueOf(Dat);
return true;
}
//-----------------------
public char readChar()
{
int c;
try{c=FIS.read();}
catch(IOException e)
  {EOF=true;return (char)0;}
if(c<0){EOF=true;return (char)0;}
return (char)c;
}
//-----------------------------
public void write(String Str)
{
byte[] bArray=new byte[Str.length()];
bArray=Util.Ar_con.conv_UW(Str).getBytes(StandardCharsets.ISO_8859_1);
try{
 FOS.write(bArray,0,Str.length());
   }
catch(IOException e){ExpFail=true;}
}
//--------------------------------
public void close()
{
try{
    if(Oper==1)FOS.close();else FIS.close();
   }
catch(IOException e){}
}
//-----------------------------
private int checkLine()
{
int num=0;
for(int i=0;i<Line.length();i++)
  if(Line.charAt(i)==Seperator ||
     Line.charAt(i)==CR)num++;
  return num;
}
//------------------------------
private void stepRun()
{
// Cash rows are posted first, then each unposted row with an account posts that account; postTrans
// blanks the Items entries it uses, so rows already posted are skipped.
postTrans("");
for(int i=0;i<CTrans.size();i++)
  {Vector V1=(Vector)CTrans.elementAt(i);
   if(Items[i].equals("")) continue;
   String str=(String)V1.elementAt(5);
   if(!str.equals(""))
    postTrans(str);
  }
}
//----------------------------
public void postTrans(String Acc)
{
int ncount=0,type,type1;
double val,sum,sum1,total=0;
String str;
MySaveInvoice SI;

Vector Rows=new Vector();Vector V1=null;

// Uses only rows dated FDate, with column 5 equal to Acc and a code found in table 2, and merges
// later rows with the same code and type into one line. Example: quantities 2 and 3 with column 10
// values 20 and 30 give quantity 5, value 50 and price 10.
for(int i=0;i<CTrans.size();i++)
  {V1=(Vector)CTrans.elementAt(i);
   if(Items[i].equals("")) continue;
   str=(String)V1.elementAt(1);
   type=Util.Str2Int(str);
   if(!((String)V1.elementAt(5)).equals(Acc))continue;
   if(!((String)V1.elementAt(3)).trim().equals(FDate))continue;
   String Code=Items[i];
   sum1=sum=val=0;
   String Cname="";
   if(!Dbase.FindRec(2,Code,0,0))continue;
   Cname=Util.get_col(Dbase.Find_msg,1).trim();
   boolean found=false;
   for(int j=i;j<CTrans.size();j++){
     Vector V2=(Vector)CTrans.elementAt(j);
     str=(String)V2.elementAt(1);
     type1=Util.Str2Int(str);
     if(Items[j].equals("") || !Items[j].equals(Code) || type!=type1) continue;
     if(!((String)V2.elementAt(3)).trim().equals(FDate))continue;
     if(!((String)V2.elementAt(5)).equals(Acc))continue;
     str=(String)(V2.elementAt(7));
     sum+=Util.getDouble(str,Util.Decimals);
     str=(String)(V2.elementAt(10));
     val=Util.getDouble(str,Util.Decimals);
     str=(String)(V2.elementAt(9));
     double disc=Util.getDouble(str,Util.Decimals);
     // Discounts add up across the whole invoice, positive for type 11 and negative otherwise, and
     // become the total passed to MySaveInvoice.
     if(type==11)total+=disc;
     else total -=disc;
     sum1+=val;
     Items[j]="";found=true;
    }
   if(!found)continue;
   ncount++;
   double Price=0;
   if(!Util.zeroDouble(sum))Price=sum1/sum;
   // Type 12 lines get a negative quantity and value; a zero quantity leaves the price at 0.
   if(type==12){sum*=-1;sum1*=-1;}
   Vector V=new Vector();
   V.addElement(Code);
   V.addElement(Cname);
   V.addElement(Util.ConvDouble(sum,Util.Decimals));
   V.addElement(Util.ConvDouble(Price,Util.Decimals));
   V.addElement(Util.ConvDouble(sum1,Util.Decimals));
   V.addElement(Util.MyProj.BaseCurr);
   V.addElement("");
   Rows.addElement(V);

   MT.setVal(Count1++);

   // Each time MaxCount lines build up, an invoice is saved and the buffers restart; any leftover
   // lines are saved after the loop unless there are none.
   if(ncount>=MaxCount)
    {SI=new MySaveInvoice(MM,11,Rows,total,Acc);
     SI.showProgress=false;
     SI.CostC=CostC;SI.Store=Store;SI.VType=Vattype;SI.InvDate=FDate;
     SI.CashAcc=UserCashAcc;SI.Rem=setRem(Acc);SI.saveInv();
     ncount=0;total=0;Rows=new Vector();
    }
 }
if(ncount==0)return;
SI=new MySaveInvoice(MM,11,Rows,total,Acc);
SI.showProgress=false;
SI.CostC=CostC;SI.Store=Store;SI.VType=Vattype;SI.InvDate=FDate;
SI.CashAcc=UserCashAcc;SI.Rem=setRem(Acc);SI.saveInv();
}
//------------------------
private String setRem(String Acc)
{
String Rem;
if(Acc.equals(""))Rem=Util.get_msg(173);else Rem=Util.get_msg(395);
Rem+=(" : "+UserName);
return Rem;
}

//-------------------
public void exportTrans()
{
// Starting as true means a failed open skips both updateStat and the success message in run.
ExpFail=true;
if(!open()) return;
ExpFail=false;
for(int i=0;i<CTrans.size();i++)
  {Line="";
   Vector VT=(Vector)CTrans.elementAt(i);
   for(int j=0;j<VT.size();j++)
     {String Str=(String)VT.elementAt(j);
      Line+=(Str+Seperator);
     }
   Line+=(CR);
   write(Line);
   MT.setVal(Count1++);
  }
close();
if(ExpFail)Util.showError(Util.get_umsg(103)+":"+Fname);
}
//---------------------
public void importTrans()
{
// Assumes the rows are in date order, as the export query sorts by field 3; each change of date
// triggers another stepRun, stopping once FDate passes TDate.
FDate=(String)((Vector)CTrans.elementAt(0)).elementAt(3);
TDate=(String)((Vector)CTrans.elementAt(CTrans.size()-1)).elementAt(3);
stepRun();
for(int i=0;i<CTrans.size();i++)
  {Vector V1=(Vector)CTrans.elementAt(i);
   String str=(String)V1.elementAt(3);
   if(!str.equals(FDate))
    {FDate=str;
     stepRun();
     if(Util.CodeAbove(FDate,TDate)) return;
    }
  }
}
//--------------------
public void start(){
thread=new Thread(this);
thread.start();
}
//----------------------------
public void stop(){
 thread=null;
}
//--------------------
public void run()
{
 Util.Waiting=true;
 MT.showT("Processing cash sales");
 MT.addField("Value..",Count2);
 exitScreen(0);
 if(Oper==1) {exportTrans();if(!ExpFail)updateStat();}
 if(Oper==2) importTrans();
 MT.Exit();
 Util.Waiting=false;
 stop();
 if(!ExpFail)Util.showError(Util.get_umsg(216));
}
//------------------
public void OkButton()
{
// Needs loaded rows and the user's confirmation before the thread starts.
if(CTrans==null || CTrans.size()<1){
  Util.showError(Util.get_umsg(119));selectField(0);return;}
if(!Util.getyesno(Util.get_umsg(189),0)){
  selectField(0);return;}
Count1=0;Count2=CTrans.size();
start();
}
//--------------------
}

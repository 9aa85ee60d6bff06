/*
 * Replaces a code stored in table 25 with a new one. Field 0 takes an existing code and shows its
 * customer's name, field 2 takes a code not yet used, and OkButton passes both to
 * MM.changeCarCode. A blank field 0 opens a picklist built from table 25 rows, with names looked
 * up in customer rows and table 0 rows loaded just for that list.
 */
import java.util.Vector;

public class MyChangeCarnum extends Screen implements MyDefs
{
int Snum=69;

Vector MultiRows=null;
Vector carRows=null;
Vector CustRows=null;

//-----------------------------------
public MyChangeCarnum(MyMenu mm)
{
super(mm);
MM.MS.getScrData(Snum);
FNcolor=Util.MyProj.Fcolor1;
BKcolor=Util.MyProj.Bcolor1;
// Screen-definition entries are patched before start builds the screen from them.
MM.MS.sData[0][0]=919;
MM.MS.sData[2][4]=886;
MM.MS.sData[1][13]=18;
HHtype=1;
start(mm.MS.sData,Snum);
showScreen(0);show();
selectField(0);
}
//----------------------------------
public boolean handleEnter(int fid,int data_type,String data)
{
if(fid>=1000)fid-=1000;
String Str=data.trim();
// A blank field 0 opens the picklist, a blank field 2 is refused, and blanks in other fields are
// accepted.
if(Str.equals(""))
  {if(fid==0)codeList(fid,data_type);
   else 
   if(fid==2) return false;
   return true;
  }
if(fid==0)
  {if(!Dbase.FindRec(25,Str,0,0))
    {Util.showError(Util.get_umsg(115));
     return false;
    }
   setFieldText(Str,fid);
   // Column 10 of the found record is the customer code whose name is shown beside it.
   String code=Util.get_col(Dbase.Find_msg,10);
   if(Dbase.FindRec(3,code,0,0))
     setFieldText(Util.get_col(Dbase.Find_msg,1),fid+1);
   selectField(2);return true;
  }
if(fid==2)
  {if(Dbase.FindRec(25,Str,0,0))
    {Util.showError(Util.get_umsg(183));return false;
    }
   setFieldText(Str,fid,data_type);
   Buttons[0].requestFocus();
  }
return true;
}
//-------------------------
public void OkButton()
{
if(!checkExist(0) || !checkExist(2)) return;
String Old=getFieldText(0);
String New=getFieldText(2);
Util.wait_frame(true);
MM.changeCarCode(Old,New);
Util.wait_frame(false);
clearFields();
}
//-------------------------------
public boolean checkExist(int fn)
{
String Code=getFieldText(fn);
if(Code.trim().equals("")) return false;
// Field 0 passes only if the 1025 lookup finds its code, any other field only if it does not; a
// blank code always fails.
if(!Dbase.FindRec(1025,Code,0,0))
{if(fn==0)return false; else return true;}
         else
{if(fn>0)return false;else return true;}
}
//-------------------------------------
private boolean getCustomers()
{
CustRows=null;
if(!Dbase.FindRec(3,"",2,0)) return false;
CustRows=(Vector)Dbase.SRows.clone();
return true;
}
//-------------------------------------
private String getCustName(String Acc)
{
int i,Grp;
String Str;
// Linear search over customer rows in group 2; an unknown account gives "".
for(i=0;i<CustRows.size();i++)
 {Vector V=(Vector)CustRows.elementAt(i);
  Str=(String)V.elementAt(2);
  Grp=Util.Str2Int(Str);
  if(Grp!=2) continue;
  Str=(String)V.elementAt(0);
  if(Str.trim().equals(Acc))return ((String)V.elementAt(1)).trim();
 }
return "";
}
//-------------------------------------
private boolean getAllMulti()
{
MultiRows=null;
if(!Dbase.FindRec(0,"",0,0)) return false;
MultiRows=(Vector)Dbase.SRows.clone();
return true;
}
//-------------------------------------
private String getMultiName(String Acc,int typ)
{
int i,T;
String Str;
// Same search, limited to rows whose column 2 equals typ.
for(i=0;i<MultiRows.size();i++)
 {Vector V=(Vector)MultiRows.elementAt(i);
  Str=(String)V.elementAt(2);
  T=Util.Str2Int(Str);
  if(T!=typ)continue;
  Str=(String)V.elementAt(0);
  if(Str.trim().equals(Acc))return ((String)V.elementAt(1)).trim();
 }
return "";
}
//-------------------------------------
private boolean getAllCars()
{
carRows=null;
if(!Dbase.FindRec(25,"",0,0)) return false;
carRows=(Vector)Dbase.SRows.clone();return true;
}
//---------------------------
private Vector getRow(Vector V)
{
Vector V1=new Vector();
for(int i=0;i<V.size();i++)
  {int j=i;
   // When Mode is above 0 the columns are reversed, matching the reversed grid widths and
   // headings.
   if(Mode>0)j=V.size()-i-1;
   V1.addElement(V.elementAt(j));
  }
return V1;
}
/*----------------------------------
 Codes For List
-----------------------------------*/
public void codeList(int fid,int data_type)
{
if(fid>=1000)fid-=1000;
if(fid!=0)
 {super.codeList(fid,data_type);return;}
CurrF=(Field)Contents.elementAt(fid);
int FnumType=CurrF.Fdef;
if(!CurrF.isEditable())return;
if(JJ.Shown || Dbase==null)return;
JJ.Fdef=FnumType;
JJ.Fnum=fid;
JJ.Grid=new int[4];
JJ.Msgs=new int[4];
JJ.Msgs[0]=450;JJ.Grid[0]=12;
JJ.Msgs[1]=541;JJ.Grid[1]=25;
JJ.Msgs[2]=535;JJ.Grid[2]=15;
JJ.Msgs[3]=548;JJ.Grid[3]=10;

if(Mode>0)
 {JJ.Grid=Util.rev_int_arr(JJ.Grid);
  JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
 }
Util.wait(this,true);
// All three tables must load or no list is shown; Util.wait is switched off on either path.
if(!getAllMulti() || !getAllCars() || !getCustomers()){Util.wait(this,false);return;}
String Str;
int cnt=0;
JJ.NewStyle=false;
JJ.Rows=new Vector();JJ.FRows=new Vector();

// Each row shows the code, the customer name, the type 15 name for column 2, and column 4; FRows
// and Rows each get their own copy.
for(int i=0;i<carRows.size();i++)
 {Vector V=(Vector)carRows.elementAt(i);
  Str=(String)V.elementAt(20);
  Util.Str2Int(Str);
  Vector V1=new Vector();
  String a1=(String)V.elementAt(0);
  String a2=getCustName((String)V.elementAt(10));
  String a3=getMultiName((String)V.elementAt(2),15);
  String a4=(String)V.elementAt(4);
  V1.addElement(a1);
  V1.addElement(a2);
  V1.addElement(a3);
  V1.addElement(a4);
  JJ.FRows.addElement(getRow(V1));
  JJ.Rows.addElement(getRow(V1));
  cnt++;
 }
JJ.RowCount=cnt;
// Clears the shared result after the three loads.
Dbase.SRows=null;

Util.wait(this,false);
JJ.drawList();
if(fid==0)JJ.choice_f.select(2);
JJ.text_f.requestFocus();
}
//-------------------------------------
}

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Shows one voucher's car amounts as a grid of car code, card name, car name, registration number
 * and amount, with a grand total below. The constructor sizes the font to the screen and prepares
 * layout 76. LoadScr then fills the rows from table 42 for the voucher and key type. Entering a
 * car code checks it against table 25, fills the details and recomputes the total. SaveScr
 * replaces the voucher's table 42 rows, adding header values read from table 4. codeList builds a
 * car picker from snapshots of table 0 and table 25.
 */
public class MyCarAmounts extends Screen

implements MyDefs
{

/**
 * A car record is accepted only when its column 20 parses to this value.
 */
final int CarTP=4;
final int carFld=1;
final int amountFld=5;
final int GtotFld=6;

double Total=0;

String Voucher="";

/**
 * Snapshots made by getAllMulti and getAllCars. codeList fills both before building the list, and
 * each is null when its lookup finds nothing.
 */
Vector MultiRows=null;
Vector carRows=null;

public MyCarAmounts(MyMenu menu,int type,String voucher)  

{
super(menu);

HHtype=1;
ScrNum=76;

MM.MS.getScrData(ScrNum);

adjustWidth();

MM.MS.sData[7][1]=MM.MS.sData[6][1]+VFtot+1;


start(menu.MS.sData,ScrNum);

KeyType=type;

Voucher=voucher;

Dontshow=true;

showScreen(0);

setTitle(Util.get_msg(705));

}

/**
 * Adds up column 2 of every layout entry except those whose column 8 is zero or whose column 3 is
 * 32. It then lowers size from 16 until (size-3)*Width is below the screen width, and stores size
 * while the font is set to size-1. For example, with Width 100 and a 1366-pixel screen,
 * 13*100=1300 fits at once, so 16 is stored and the font is 15. At size 3 the product is 0, so the
 * loop ends there at the latest.
 */
private void adjustWidth()

{

int OrigSize=MM.MS.sData[0][1];


int TargetWidth=Toolkit.getDefaultToolkit().getScreenSize().width;

int Width=0;

for(int XX=1;XX<MM.MS.sData.length;XX++)
 {
 if(MM.MS.sData[XX][8]==0 || MM.MS.sData[XX][3]==32) continue;

 Width+=MM.MS.sData[XX][2];
 }

int size=16;
	
// shrink the font until the visible columns fit the screen width
while(true)
 {

 SFont=new Font(SFont.getName(),Font.PLAIN,size-1);
 setFont(SFont);

 Toolkit.getDefaultToolkit().getFontMetrics(getFont());

 if((size-3)*Width < TargetWidth)
   {
   MM.MS.sData[0][1]=size;
   break;
   }

 size--;
 }

}

/**
 * Rebuilds the total from zero on every call and skips blank amounts; for example, 10.50 and 4.25
 * give 14.75 in the grand-total field.
 */
public void sortTotals()
{
Total=0;

for(int XX=0;XX<Vdata.length;XX++)
 {
 String S=getFieldText(amountFld,XX);

 if(!S.equals(""))
  {
  Total+=Util.getDouble(S,Util.Decimals);
  }
 }

setFieldText(Util.ConvDouble(Total,Util.Decimals),GtotFld);

}

/**
 * The code is trimmed, must exist in table 25, and that record's column 20 must equal CarTP.
 */
boolean checkCar(String car)
   
{
 
car=car.trim();

if(car.equals("")) return(false);
 
if(!Dbase.FindRec(25,car,0,0))
 return(false);

String type=Util.get_col(Dbase.Find_msg,20).trim();

if(Util.Str2Int(type)!=CarTP) return(false);

return(true);
}


public boolean handleEnter(int fld,int row,String previous)
{

if(fld >= 1000)
 fld-=1000;

CurrF=(Field) Contents.elementAt(fld);
previous=previous.trim();

// Empty input never advances; for a code-name field it opens the picker instead.
if(previous.equals(""))
 {
 if(CurrF.isCodeName())
 {
 codeList(fld,row);
 return(false);
 }
 return(false);
 }


// A car code that fails checkCar is refused before the base handling stores it.
if(fld==carFld && !previous.equals(""))
 {

 if(!checkCar(previous)) return(false);

 boolean frtn= super.handleEnter(fld,row,previous);

 showCarDets(row);

 sortTotals();


 return(frtn);
 }

sortTotals();
return(super.handleEnter(fld,row,previous));
}

/**
 * Key code 40 (down arrow) jumps to the first vertical field of the next row if that row is empty,
 * or else stays in the same column when that cell is editable. Code 38 (up arrow) moves up one
 * row. Code 119 (F8) deletes the row and recomputes the total.
 */
public boolean handleFKey(int fld,int row,int id)
{


CurrF=(Field) Contents.elementAt(fld);


if(id == 40 && CurrF.Vertical && row < Vdata.length-1) 
 {

 if(getFieldText(VFstart+1,row+1).equals(""))
   gotoField(VFstart+1,row+1);
 else  
   {
   if(Vdata[row+1][fld-VFstart].isEditable())
   gotoField(fld,row+1);
   }   

   CurrRow=row+1;
   scrollVpanel(fld);
   return(true);
 }


if(id == 38 && CurrF.Vertical && row >0) 
 {
 gotoField(fld,row-1);
 return(true);
 }


if(id == 119 && CurrF.Vertical)
 {
 deleteRow(row);
 sortTotals();
 return(true);
 }

return(super.handleFKey(fld,row,id));

}


public void handleSave()
{
OkButton();
}


public void OkButton()
{

Dontshow=true;

setVisible(false);

}

/**
 * Like OkButton, this only hides the screen; neither method calls SaveScr.
 */
public void checkExit(int opt)
{

Dontshow=true;

 setVisible(false);
}

public boolean LoadScr()
{


if(!Dbase.FindRec(42,Voucher,KeyType,0)) return(false);

// The result is copied because the FindRec calls in showCarDets replace Dbase.SRows. Positions 3
// and 4 match the car code and amount that SaveScr writes.
Vector rs=(Vector) Dbase.SRows.clone();
Dbase.SRows=null;


for(int XX=0;XX<rs.size();XX++)
 {

 addRows(XX);
 Vector row=(Vector) rs.elementAt(XX);

 setFieldText((String) row.elementAt(3),1,XX);
 setFieldText((String) row.elementAt(4),amountFld,XX);

 showCarDets(XX);
 }

sortTotals();

return(true);

}

/**
 * Returns false for an empty voucher, or when table 4 has no header for it. With save true it
 * stops after deleting the old rows.
 */
public boolean SaveScr(boolean save)
{


String CarCode="";
String PostCode="";
String Name="";


if(Voucher.equals("")) return(false);

if(Dbase.FindRec(42,Voucher,KeyType,0))
 Dbase.DeleteRec(42,Voucher,KeyType,0);

if(save) return(true);

if(!Dbase.FindRec(4,Voucher,KeyType,0)) return(false);


String Type=Util.get_col(Dbase.Find_msg,5).trim();

String SubDate=Util.get_col(Dbase.Find_msg,6).trim();

String MultiCode=Util.get_col(Dbase.Find_msg,4).trim();



String V[]=new String[9];
int T[]=new int[9];

for(int XX=0;XX<Vdata.length;XX++)
 {

 int I=0;

 CarCode=getFieldText(carFld,XX);

 if(CarCode.equals("")) continue;

 String Amount=getFieldText(amountFld,XX);


 T[I]=0;  V[I++]=Voucher;

 T[I]=1;  V[I++]=Integer.toString(KeyType).trim();

 T[I]=2;  V[I++]=Integer.toString(XX).trim();

 T[I]=3;  V[I++]=CarCode;

 T[I]=4;  V[I++]=Amount;


 T[I]=5;  V[I++]=Type;

 T[I]=6;  V[I++]=SubDate;

 T[I]=7;  V[I++]=MultiCode;


 int Codes=KeyType;

 int AmtType=0;

 // Key types 11 and 4 store amount type 1, and every other key type stores 0.
 if(Codes== 11 || Codes== 4)
   AmtType=1;

 T[I]=8;   V[I++]=Integer.toString(AmtType);


 Dbase.InsertRec(42,V,T,KeyType,XX+1);

 }
 
return(true);
}


public void focus()
{
selectField(0);
}

public void showCarDets(int R)

{

String S;

S=getFieldText(carFld,R);


if(S.trim().equals("") || !Dbase.FindRec(25,S,0,0)) return;

String CarCard=Util.get_col(Dbase.Find_msg,2);

String CarName=Util.get_col(Dbase.Find_msg,3);
String CarRegno=Util.get_col(Dbase.Find_msg,4);

// The card name comes from table 0 with key type 15. The car name and registration number are
// filled even when that lookup fails.
if(!CarCard.trim().equals("") && Dbase.FindRec(0,CarCard,15,0))
 setFieldText(Util.get_col(Dbase.Find_msg,1),2,R);

setFieldText(CarName,3,R);
setFieldText(CarRegno,4,R);

}


private boolean getAllMulti()

{


MultiRows=null;

if(!Dbase.FindRec(0,"",0,0)) return(false);


MultiRows=(Vector) Dbase.SRows.clone();


return(true);
}


/**
 * Scans the whole snapshot and returns column 1 of the first row whose column 2 equals type and
 * whose column 0 equals name, or "" if there is none.
 */
private String getMultiName(String name,int type)

{


for(int XX=0;XX<MultiRows.size();XX++)
 {
 
 Vector V=(Vector) MultiRows.elementAt(XX);

 if(Util.Str2Int((String) V.elementAt(2))==type)
   {
   
   String col0=((String) V.elementAt(0)).trim();
   String col1=((String) V.elementAt(1)).trim();
 

   if(col0.equals(name)) return(col1);
   }
 }

return("");

}


private boolean getAllCars()

{

carRows=null;

if(!Dbase.FindRec(25,"",0,0)) return(false);


carRows=(Vector) Dbase.SRows.clone();


return(true);
}



/**
 * Reverses the column order when Mode is above zero, matching the reversed Grid and Msgs arrays.
 */
private Vector getRow(Vector row)
{

Vector R=new Vector();

for(int YY=0;YY<row.size();YY++)
 {


 int id=YY;

 if(Mode>0)
   id=row.size()-YY-1;

 R.addElement(row.elementAt(id));
 }


return(R);
}


public void codeList(int fnm,int row)
{


int Count=0;

if(fnm>=1000) fnm-=1000;

if(fnm!=carFld)
 {
 super.codeList(fnm,row);
 return;
 }

CurrF=(Field) Contents.elementAt(fnm);

int fdef=CurrF.Fdef;

if(!CurrF.isEditable()) return;


// The list is built only when the picker is not already showing, with four columns of widths 12,
// 20, 20 and 10.
if(!JJ.Shown && Dbase!=null)
 {

 JJ.Fdef=fdef;
 JJ.Fnum=fnm;
 JJ.Rec=row;

 JJ.Grid=new int[4];
 JJ.Msgs=new int[4];

 JJ.Msgs[0]=450; JJ.Grid[0]=12;

 JJ.Msgs[1]=535; JJ.Grid[1]=20;
 JJ.Msgs[2]=536; JJ.Grid[2]=20;

 JJ.Msgs[3]=548; JJ.Grid[3]=10;

if(Mode > 0)
 {
 JJ.Grid=Util.rev_int_arr(JJ.Grid);
 JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
 }
 
Util.wait(this,true);



if(!getAllMulti() || !getAllCars())  
  {
  // The wait state is cleared before the early return, so the screen is not left waiting.
  Util.wait(this,false);  
  return;
  }  


JJ.NewStyle=false;

JJ.Rows=new Vector();
JJ.FRows=new Vector();


for(int XX=0;XX<carRows.size();XX++)
 {

 Vector V= (Vector) carRows.elementAt(XX);

 String type=(String) V.elementAt(20);

 if(Util.Str2Int(type)!=CarTP)
	continue;
 
 Vector newRow=new Vector();

 String col0=(String) V.elementAt(0);
 String col1=getMultiName((String) V.elementAt(2),15);
 String col3=(String) V.elementAt(3);
 String col4=(String) V.elementAt(4);
 
 
 newRow.addElement(col0); 
 newRow.addElement(col1); 
 newRow.addElement(col3);  
 newRow.addElement(col4); 
 
 // FRows and Rows each receive their own copy of the row.
 JJ.FRows.addElement(getRow(newRow));
 JJ.Rows.addElement(getRow(newRow));

 Count++;
 }
 
  JJ.RowCount=Count;
  Dbase.SRows=null;
  
  Util.wait(this,false);  
  JJ.drawList();

 if(fnm==0) JJ.choice_f.select(2);

 JJ.text_f.requestFocus();

	 
}

}
}

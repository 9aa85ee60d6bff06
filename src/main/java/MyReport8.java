/*
 * Builds a policy report for a date range. The constructor lays out the input screen from sdef.
 * OkButton reads the dates, the customer and two code filters, prepares a JList with columns from
 * colvals, then starts a thread whose run calls endScreen. PolicyReport loads policies, the code
 * table, customers and cars, and joins each policy to its customer through its car. It drops rows
 * that fail the filters and fills JJ with one row per policy plus a total row. Processing is set
 * before the thread starts, so later OkButton calls return at once.
 */
import java.util.Vector;

public class MyReport8 extends Screen implements Runnable,MyDefs {
Thread thread;
int Oper=0;
int fdateFld=1,custFld=3,intpFld=4,incoFld=6;
/**
 * Title message ids indexed by Oper; only indexes 0 to 2 hold a nonzero id.
 */
int[] titles={534,534,534,0,0,0,0};

/**
 * Row 0 holds screen-wide sizes, and Tsize is read from its index 1. Each later row describes one
 * field, and its index 13 holds a field number that initFields passes through MM.checkSdef.
 */
int sdef[][]={
        // xtxt,ytxt,maxsize,xdefval,lblid,isGrid,egrid,sense,structindx,fnum
        {39,16,0,150,150,177,177,177},
        //screen title:
        {1,1,12,14,519,0,0,0,0,0,0,0,0,0},
        {10,2,10,6,157,0,0,1,0,0,0,0,0,3},
        {10,3,10,6,158,0,0,1,0,0,0,0,0,1},
        {10,5,6,9,10,3,0,0,0,0,0,0,0,5},
        {10,7,5,9,530,0,0,0,0,0,0,0,0,1017},
        {17,7,18,12,0,0,1,0,0,0,0,0,0,0},
        {10,8,5,9,531,0,0,0,0,0,0,0,0,1016},
        {17,8,18,12,0,0,1,0,0,0,0,0,0,0},
};

/**
 * One entry per column: width, header message, record element, and a code that PolicyReport uses
 * to pick the cell value. Code 6 formats a date, 91 to 99 put in computed values, and 0 uses the
 * element as is. The 11 entries line up with the 11 cells built by policyTotal.
 */
int[][][] colvals={ // colsize, msgindx, fieldnum
{{5,62,0,91},{12,528,0,0},
 {10,529,3,6},{10,518,4,6},{7,1,1,95},
 {22,10,0,96},{12,17,0,93},{12,18,0,94},
 {13,530,6,97},{13,531,5,98},
 {11,532,7,99},
 },};
JList  JJ=null;
String CCode,FDate,TDate,intpCode="",incoCode="",Phone1="",Phone2="";
boolean Processing=false;
Vector multiRows=null,carRows=null,PolicyRows=null,CustRows=null;
double  Balance=0;

public MyReport8(MyMenu m,int oper){
super(m);
Oper=oper;
HHtype=1;
Tsize=sdef[0][1];
FNcolor=Util.MyProj.Fcolor1;
BKcolor=Util.MyProj.Bcolor2;
initScreen(Util);
initFields();
showScreen(0);
setTitle(Util.get_msg(titles[oper]));
initFields2();
}//MyReport8
/**
 * Sets only Oper; none of the screen setup of the other constructor runs.
 */
public MyReport8(MyMenu m,int oper,String clicD){
super(m);
Oper=oper;
  }//MyReport8

public void start() {
  thread=new Thread(this);
  thread.start();
}//start

public void stop() {
  thread.interrupt();
}//stop

/**
 * Runs on the thread from start: endScreen builds the report and closes the screen, then stop
 * interrupts this same thread.
 */
public void run() {
  endScreen();
  stop();
  }//run

public void initFields(){
  // Picks the title field's label message by Oper before the fields are built from sdef.
  if(Oper==0)sdef[1][4]=519;
  else if(Oper==1)sdef[1][4]=542;
  else sdef[1][4]=520;
  for(int n=1;n<sdef.length;n++){
    sdef[n][13]=MM.checkSdef(sdef[n][13]);
    int vnum=sdef[n][13];
    boolean cbox=(vnum>0 && Dbase.Fdef[vnum][4]>0);
    Contents.add(new Field(this,Util,n,cbox,sdef));
    }//for n
  }//initFields

public void initFields2(){
for(int n=0;n<Fcount;n++){
  Field F=(Field)getField(n);
  F.clearField();
  }//for n
}//initFields2

public void endScreen(){
Util.wait(this,true);
PolicyReport();
Util.wait(this,false);
if(JJ.RowCount>0)JJ.CallerO=this;
exitScreen(0);
}//endScreen


/**
 * Returns without starting when CodeAbove is true for the two saved dates; Processing is still
 * false then, so OK can be pressed again.
 */
public void OkButton(){
if(Processing)return;
FDate=Util.setSavedDate(getFieldText(fdateFld));
TDate=Util.setSavedDate(getFieldText(fdateFld+1));
if(Util.CodeAbove(FDate,TDate))return;
intpCode=getFieldText(intpFld);
incoCode=getFieldText(incoFld);

CCode=getFieldText(custFld);
JJ=new JList(MM,this,0,0);
JJ.JTitle=Util.get_msg(titles[Oper]);
JJ.Scol=1;
int colsnum=colvals[0].length;
JJ.Grid=new int[colsnum];
JJ.Msgs=new int[colsnum];
JJ.ColNums=new int[colsnum];
// Copies each colvals entry into the parallel JList arrays; entry 2, for example, gives width 10,
// header 529 and element 3.
for(int n=0;n<colsnum;n++){
  JJ.ColNums[n]=colvals[0][n][2];
  JJ.Grid[n]=colvals[0][n][0];
  JJ.Msgs[n]=colvals[0][n][1];
  }//for n
// A positive Mode reverses widths and headers, matching getRow, which reverses every data row.
if(Mode>0){
  JJ.Grid=Util.rev_int_arr(JJ.Grid);
  JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
  }//if
Processing=true;
start();
}//OkButton


public boolean handleEnter(int vnum,int incval,String txt){
  // Codes 1000 and 1001 are consumed without touching any field.
  if(vnum==1000)return true;
  else if(vnum==1001){
    return true;
    }//if
  setFieldText(txt,vnum,incval);
  if(vnum==intpFld || vnum==incoFld)loadFieldData(vnum,false);
  // Moves to the next editable field; if none follows, vnum ends at Fcount and selectField gets
  // that value.
  vnum=vnum+1;
  while(vnum<Fcount){
    CurrF=(Field)Contents.elementAt(vnum);
    if(CurrF.isEditable())break;
    else vnum++;
    }//while
  selectField(vnum);
  return true;
  }//handleEnter

/**
 * Returns a copy of the row, reversed when Mode is positive, so [a,b,c] becomes [c,b,a].
 */
private Vector getRow(Vector vrow){
Vector rval=new Vector();
for(int n=0;n<vrow.size();n++){
  int r=n;
  if(Mode>0)r=vrow.size()-n-1;
  rval.addElement(vrow.elementAt(r));
  }//for n
return rval;
}//getRow

/**
 * Stores a row's style and grows Snums to row+1 when needed. PolicyReport passes rows 0, 1, 2 in
 * order, so each growth adds one slot: length 1 with row 1 gives two slots and keeps the old
 * value.
 */
private void addtoSnumsArr(int row,int styleval){
if(row<JJ.Snums.length){
  JJ.Snums[row]=styleval;
  return;
  }//if row
int [] zarr=new int[row+1];
int n;
for(n=0;n<JJ.Snums.length;n++)zarr[n]=JJ.Snums[n];
zarr[n]=styleval;
JJ.Snums=new int[row+1];
for(n=0;n<JJ.Snums.length;n++)JJ.Snums[n]=zarr[n];
}//addtoSnumsArr

private void addtoColsArr(int row,int styleval){
if(row<JJ.Jcolors.length){
  JJ.Jcolors[row]=styleval;
  return;
  }//if row
int [] zarr=new int[row+1];
int n;
for(n=0;n<JJ.Jcolors.length;n++)zarr[n]=JJ.Jcolors[n];
zarr[n]=styleval;
JJ.Jcolors=new int[row+1];
for(n=0;n<JJ.Jcolors.length;n++)JJ.Jcolors[n]=zarr[n];
}//addtoColsArr



/**
 * Loads all of table 3 into CustRows; an empty result counts as failure.
 */
private boolean getCusts(){
boolean fres=Dbase.FindRec(3,"",0,0);
if(!fres)return false;
CustRows=(Vector)Dbase.SRows.clone();
Dbase.SRows=null;
if(CustRows.size()<1)return false;
return true;
}//getCusts

/**
 * Finds a customer record whose element 2 is 2 and whose trimmed code matches. A hit also sets
 * Phone1 and Phone2 from elements 6 and 7, which PolicyReport reads right after. With no match,
 * the name and both phones stay empty.
 */
private String getCustName(String cCode){
Phone1="";Phone2="";
for(int n=0;n<CustRows.size();n++){
  Vector vF=(Vector)CustRows.elementAt(n);
  if(Util.Str2Int((String)vF.elementAt(2))!=2)continue;
  String custC=((String)vF.elementAt(0)).trim();
  if(custC.equals(cCode)){
    String rval=(String)vF.elementAt(1);
    Phone1=(String)vF.elementAt(6);
    Phone2=(String)vF.elementAt(7);
    return rval.trim();
    }//if
 }//for n
return "";
}//getCustName


/**
 * Maps a car code to the customer code at element 10 of the matching car record; returns empty
 * when no car matches.
 */
private String getCustCode(String carCode){
for(int n=0;n<carRows.size();n++){
  Vector vF=(Vector)carRows.elementAt(n);
  String carC=((String)vF.elementAt(0)).trim();
  if(carC.equals(carCode))return ((String)vF.elementAt(10)).trim();
 }//for n
return "";
}//getCustCode

private boolean getAllCars(){
carRows=null;
boolean fres=Dbase.FindRec(25,"",0,0);
if(!fres)return false;
carRows=(Vector)Dbase.SRows.clone();
return true;
}//getAllCars

/**
 * Fetches policies by field numbers 3 and 4 against FDate and TDate. The compare type depends on
 * Oper: 1 for Oper 0, 3 for Oper 1, 4 otherwise.
 */
private boolean getPolicies(){
int fmode=26;
String[] fvalues=new String[2];
int[]  ftypes=new int[2];
int[]  fnums=new int[2];
int ftype=1;
if(Oper==0)ftype=1;
else if(Oper==1)ftype=3;
else ftype=4;
fvalues[0]=FDate; fvalues[1]=TDate;
ftypes[0]=ftype; ftypes[1]=ftype;
fnums[0]=3; fnums[1]=4;
boolean fres=Dbase.FindMulti(fmode,fnums,fvalues,ftypes,true,false,ftype);

if(!fres)return false;
PolicyRows=(Vector)Dbase.SRows.clone();
Dbase.SRows=null;
if(PolicyRows.size()<1)return false;
return true;
}//getPolicies

private boolean getMulti(){
boolean fres=Dbase.FindRec(0,"",0,0);
if(!fres)return false;
multiRows=(Vector)Dbase.SRows.clone();
Dbase.SRows=new Vector();
return true;
}//getMulti

/**
 * Returns the trimmed element 1 of the first row whose code and type (element 2) both match, or
 * empty.
 */
public String getMultiName(String mcode,int mtype){
for(int n=0;n<multiRows.size();n++){
  Vector vrow=(Vector)multiRows.elementAt(n);
  int tval=Util.Str2Int((String)vrow.elementAt(2));
  boolean sameC=
   ((String)vrow.elementAt(0)).trim().equals(mcode.trim());
  if(sameC && tval==mtype){
    return ((String)vrow.elementAt(1)).trim();
    }//if
 }//for n
return "";
}//getMultiName


private void PolicyReport(){
// The four loads run in order and stop at the first failure, which shows message 119.
boolean fres=getPolicies();
if(fres)fres=getMulti();
if(fres)fres=getCusts();
if(fres)fres=getAllCars();
if(!fres){
 Util.showError(Util.get_umsg(119));
 return;
 }//if fres
JJ.Rows=new Vector();
JJ.FRows=new Vector();
JJ.Snums=new int[1];
JJ.Jcolors=new int[1];
JJ.initHeader(1);
int rcount=0;
String custCode;
for(int n=0;n<PolicyRows.size();n++){
  Vector vF=(Vector)PolicyRows.elementAt(n);
  //get customer first.
  custCode=getCustCode((String)vF.elementAt(2));
  String custName=getCustName(custCode);
  // A customer typed in the customer field keeps only the policies of that customer's cars.
  if(!CCode.equals("") && !CCode.equals(custCode))continue;

  //check income code:
  String FF=(String)vF.elementAt(5);
  if(!incoCode.equals("")){
    if(!incoCode.equals(FF))continue;
    }//if

  //check interp code:
  FF=(String)vF.elementAt(6);
  if(!intpCode.equals("")){
    if(!intpCode.equals(FF))continue;
    }//if

  //calculate amount and add to JJ:
  FF=(String)vF.elementAt(7);
  // The amount is element 7 minus element 9; 500 and 120 give 380, which is added to Balance and
  // shown in the column coded 99.
  double amount=Util.getDouble(FF);
  String xxx=(String)vF.elementAt(9);
  amount=amount-Util.getDouble(xxx);
  Balance+=amount;
  Vector JRow=new Vector();
  for(int s=0;s<colvals[0].length;s++){
    int vnum=colvals[0][s][2];
    String vt="";
    // Field numbers of 90 and above are not read; the code then fills the cell, and code 91
    // numbers the kept rows from 1.
    if(vnum<90)vt=(String)vF.elementAt(vnum);
    if(colvals[0][s][3]==6)vt=Util.getSavedDate(vt);
    else if(colvals[0][s][3]==91){
      vt=Integer.toString(rcount+1);
      }//if
    else if(colvals[0][s][3]==93)vt=Phone1;
    else if(colvals[0][s][3]==94)vt=Phone2;
    else if(colvals[0][s][3]==95){
      vt=custCode;
      }//if
    else if(colvals[0][s][3]==96)vt=custName;
    else if(colvals[0][s][3]==97){
      vt=getMultiName(vt,17);
      }//if
    else if(colvals[0][s][3]==98){
      vt=getMultiName(vt,16);
      }//if
    else if(colvals[0][s][3]==99){
      vt=Util.ConvDouble(amount,Util.Decimals);
      }//if
    JRow.addElement(vt);
    }//for s
  //Check for style :
  addtoSnumsArr(rcount,51);
  addtoColsArr(rcount,0);
  JJ.FRows.addElement(getRow(JRow));
  JJ.Rows.addElement(getRow(JRow));
  String carCode=(String)vF.elementAt(2);
  rcount++;
}//for n
// When every policy was filtered out, the same error shows and JJ is not drawn.
if(rcount==0){
 Util.showError(Util.get_umsg(119));
 return;
 }//if
policyTotal();
//set totals:
JJ.RowCount=rcount+1;
String Htitle=Util.get_msg(titles[Oper]);
// The names of any chosen codes are appended to the header, type 17 for intpCode and type 16 for
// incoCode.
if(!intpCode.equals("")){
 fres=Dbase.FindRec(0,intpCode,17,0);
 if(fres)Htitle=Htitle+" / "+Util.get_col(Dbase.Find_msg,1);
 }//if
if(!incoCode.equals("")){
 fres=Dbase.FindRec(0,incoCode,16,0);
 if(fres)Htitle=Htitle+" / "+Util.get_col(Dbase.Find_msg,1);
 }//if
JJ.setHeader(Htitle,0);
JJ.drawList();
JJ.choice_f.select(5);
}//PolicyReport

/**
 * Builds the total row: an empty cell, label message 69, eight empty cells, then Balance
 * formatted, 11 cells in all. Balance thus lands in the last column, the amount column, and getRow
 * reverses this row like the data rows.
 */
private void policyTotal(){
Vector tset=new Vector();
tset.addElement("");
tset.addElement(Util.get_msg(69));
for(int n=0;n<8;n++)tset.addElement("");
String ss=Util.ConvDouble(Balance,Util.Decimals);
tset.addElement(ss);
JJ.FRows.addElement(getRow(tset));
JJ.Rows.addElement(getRow(tset));
}//policyTotal

}

/*
 * Runs a screen for entering a customer cash receipt or payment. The sdef table lays out the
 * screen: row 0 holds the title message, size and RGB colour, and each later row becomes one
 * field. The constructor picks the title and colour from the type, builds the fields, and fills in
 * the cash account and the print flag from the project. OkButton checks the customer and amount.
 * It then either inserts a table-45 record under a generated voucher serial (KeyType 91 and up) or
 * hands the data to MySavePayment. Finally it may print the voucher and closes the screen.
 */
import java.awt.Color;

//============================================================================= MyCashRecPay==
public class MyCashRecPay extends Screen implements MyDefs{

/**
 * These are Contents indexes; sdef row i becomes field i-1, so row 1 (print flag) is field 0 and
 * row 7 (remark) is field 6.
 */
final int remFld=6,custFld=2,printFld=0,amountFld=1,cashaccF=4;

boolean Pstat=false;

String Voucher="",Cust="",TTime="",TDate="";
double Amount=0.0;

/**
 * In row 0, entry 0 is the title message, entry 1 is Tsize and entries 5 to 7 are RGB. In each
 * field row, entry 13 passes through checkSdef and decides whether the field is a dummy.
 */
int sdef[][]={ 
       { 715,20,0,150, 150, 240, 200,140 },    // 0                          
       { 10,1,1,20,293,0,0,0,0,0,0,0,0,0 }  ,   // 1 Print flag
       { 10,2,9,4,43,0,0,0,0,1,0,0,0,0 }  ,     // 2 Amount
       { 10,3,6,10,240,0,0,0,0,0,0,0,0,7 }  ,   // 3 Customer
       { 18,3,25,12,0,0,0,0,0,0,0,0,0,0 } ,     // 4 customer name field
       { 10,4,6,12,163,0,0,0,0,0,0,0,0,0 } ,    // 5 Account
       { 18,4,25,12,0,0,0,0,0,0,0,0,0,0 } ,     // 6 account name field
       { 10,5,40,0,2,0,0,0,0,0,0,0,0,0 } };     // 7 Remark

//---------------------------------------------------------------------------

 public MyCashRecPay(MyMenu mm,int type){
  super(mm);
  
  HHtype=1;
  Tsize=sdef[0][1];
  
  // sdef is an instance field, so these per-type changes affect only this screen.
  if(type==1 || type==91){
    sdef[0][0]=97;
    sdef[0][5]=240;
    sdef[0][6]=180;
    sdef[0][7]=100;
  } else {
     sdef[0][0]=98;
     sdef[0][5]=150;
     sdef[0][6]=200;
     sdef[0][7]=200;
    }    
  
    initScreen(Util);    
    initFields();
    showScreen(0); 
    KeyType=type;
    selectField(1);

    // Entry 12 of the project accounts is the default cash account; when table 1 holds it, its
    // name fills field 5.
    String wS=Util.MyProj.Accounts[12];
    setFieldText(wS,cashaccF);
    setFieldText(wS,cashaccF);

    if(!wS.equals("")){
      if(Dbase.FindRec(1,wS.trim()))setFieldText(Util.get_col(Dbase.Find_msg,1),5);
    }

    Pstat=Util.MyProj.POSprint;
    if(Pstat)setFieldText("1",printFld);
}

//------------------------------------------------------------------------------
public void initFields() {    
  int main;
  
  BKcolor = new Color(sdef[0][5], sdef[0][6], sdef[0][7]);
  FNcolor = new Color(sdef[0][5], sdef[0][6], sdef[0][7]);
  TitleMsg = sdef[0][0];
  
  for (int i = 1; i < sdef.length; i++) {
    sdef[i][13]=MM.checkSdef( sdef[i][13] );    
    main = sdef[i][13];
    boolean dummy = false;
    if (main > 0) {
      if (Dbase.Fdef[main][4] > 0) dummy = true;
    }
    Contents.add(new Field(this, Util, i, dummy,sdef));
  }
}

public void handleSave(){ OkButton(); }

//------------------------------------------------------------------------------

 public boolean handleEnter(int fno ,int sub,String S){
  boolean FoundStat=false;
   
  if(fno >= 1000) fno = fno - 1000;     
  setFieldText(S,fno);
   
  CurrF=(Field)Contents.elementAt(fno);
  if(S.equals("") && CurrF.isCodeName()){ codeList(fno,sub);return true;}
   
  if(fno==0){ selectField(1);return true; }
  else if(fno==1){
    // A negative or zero amount is cleared and the field is reselected.
    if(Util.getDouble(S,Util.Decimals)<0 || Util.zeroDouble(S)){ setFieldText("",fno);selectField(fno);return true; }
  } else if(fno==2){
    if(S.equals("")) return true;
    
    FoundStat=super.handleEnter(fno,sub,S);
    
    // The customer must exist in table 1 with a non-zero column 7. A valid customer's name fills
    // field 3. When column 2 exceeds 1 and no remark exists, a default remark is generated.
    if(!Dbase.FindRec(1,S.trim()))S="";
    if(Util.Str2Int(Util.get_col(Dbase.Find_msg,7))==0)S="";
    
    if(S.equals("")){ setFieldText("",fno);selectField(fno);return true;}
    
    setFieldText(Util.get_col(Dbase.Find_msg,1),fno+1);
    if(Util.Str2Int(Util.get_col(Dbase.Find_msg,2))>1 && (getFieldText(remFld).equals("")) )setFieldText(setRem(0),remFld);
    return FoundStat;       
  }
 
  return super.handleEnter(fno,sub,S);
 }
 
  public boolean handleFKey(int fno, int i,int kcode) {
    if(kcode ==114 ){ OkButton(); return true; }   // F3
    return super.handleFKey(fno,i,kcode);
  }
//------------------------------------------------------------------------------
  
 private String setRem(int V){
  // Even KeyType uses message 206 and odd uses 207, so type 91 gets 207. The text is cut to 40
  // characters, the remark field's width.
  int Key=KeyType%2==0?206:207;
  String wS  = Util.get_msg(Key)+" ";
        wS+=getFieldText(3).trim();
   if(wS.length()>40)wS=wS.substring(0,40);
   return wS;   
 }
 
 
public void checkJListSt(int fno,int sub){ 
  // Lookup lists show all account types only for the customer field.
  if(fno==2)AllTypes=true;
  else AllTypes=false;
  return;
}
public void checkJListEn(int fno,int sub){
   CurrF=(Field)Contents.elementAt(fno);
   MM.filterAccounts(CurrF.Fdef);
   return;
}

//------------------------------------------------------------------------------
public void OkButton(){
 int errF=0;

 String wS="0";
 
  wS=getFieldText(printFld);
  // The flag alone sets Pstat, and the result is written back to
  // the project.
  Pstat=wS.equals("1");
  Util.MyProj.POSprint=Pstat;
  
  Cust=getFieldText(custFld);
  // Each failed check adds to errF, and one message reports them all.
  if(Cust.equals("") || !Dbase.FindRec(1,Cust) )errF++;
  
  wS=getFieldText(amountFld);
  Amount=Util.getDouble(wS,Util.Decimals);
  if(Amount<0 || Util.zeroDouble(wS) )errF++;
  
  if(errF>0){ Util.showError(Util.get_umsg(112)); return;}
  TTime=Util.getTime();
  TDate=Util.setSavedDate(Util.setDateStr(1));

  // Types 91 and above are stored directly. Other types go through MySavePayment in base currency
  // at rate 1.0, with user parameter 15 as the cost centre only when table 0 holds it.
  if(KeyType>=91) saveRecPay();
  else {
   
    String Acc=null;
    
    Acc=Util.getUserParam(15);
    if(Acc.equals("") || !Dbase.FindRec(0,Acc,9,0))Acc="";
    
    
    MySavePayment MSP=new MySavePayment(MM,KeyType,Amount,Cust);
    MSP.Rem=getFieldText(remFld);
    MSP.CostC=Acc;
    MSP.payDate=TDate;
    MSP.payTime=TTime;                                       
    MSP.Curr=Util.MyProj.BaseCurr;
    MSP.Rate="1.0";
    MSP.savePayment();
    Voucher=MSP.Voucher;
  } 
  
  // Voucher comes from genSerial or MySavePayment; printing also needs a configured printer.
  if(Pstat && Util.MyProj.Printer1 !=null){ MyCashRecPayPrint MCP=new MyCashRecPayPrint(MM,Voucher,KeyType); MCP.printCash();}
  exitScreen(0); 
  return ;   
}

 public void saveRecPay() {
   int i=0;
   String[] values=new String[8]; 
   int[] fields= new int[8];
  
     // Voucher must be generated before it is placed in the first value.
     genSerial();
   
   values[i]=Voucher    ; fields[i++]=0;       // Serial number
   values[i]=TDate   ; fields[i++]=3; // date
   values[i]=TTime   ; fields[i++]=4;                // time
   values[i]=Cust ; fields[i++]=5;                 // customer Code
   values[i]=getFieldText(amountFld)   ; fields[i++]=10;   // Amount
   values[i]="0"     ; fields[i++]=14;
   values[i]=Util.User_code     ; fields[i++]=15;                // user
   values[i]=getFieldText(remFld)      ; fields[i++]=22; 
   
   MM.Dbase.InsertRec(45,values,fields,KeyType,0);
   return;
 }

public void genSerial(){
 String wS="";
 int R=8;
 char[] line= new char[R];
 
  // The serial continues from the last table-45 voucher for this type and serChar. With none, it
  // starts from serChar followed by seven zeros, and inc_code advances it.
  if(Dbase.findLast(45,KeyType,serChar))wS=Util.get_col(Dbase.Find_msg,0);
  else {
    line=Util.fillString('0',R).toCharArray();
    line[0]=serChar;
    wS=new String(line);
  }
  
  Voucher=Util.inc_code(wS.trim());
  setFieldText(Voucher,0);    
}
 
}

/*
 * Takes the cheques marked in an incoming cheque list (rows whose Jcolors entry is nonzero) and
 * shows their total amount and count. The user picks an account, date, cost centre and rate. On
 * OK, each cheque record in table 8 is rewritten with operation code 3 and the chosen account, and
 * journal entries are saved through MySaveJournal, either one per cheque or one for the whole
 * batch. The constructor must read the incoming list, first to total it and then to copy the
 * cheque numbers and positions, before closing it and replacing JJ with a new list.
 */
import java.awt.Color;
import java.util.Vector;

public class MyChequeSell extends Screen implements MyDefs {
  /**
   * Row 0 holds screen settings, whose indexes 5 to 7 give the background RGB; each later row
   * defines one field, and its index 13 is normalised by MM.checkSdef and then used in initFields
   * to set the field flag.
   */
  int[][] sdef = {
      {89, 16, 0, 150, 150, 198, 198, 150},        
      {14, 1, 3, 20, 516, 0, 0, 0, 0, 1, 0, 0, 0, 0},    
      {14, 2, 5, 9, 298, 0, 0, 0, 0, 0, 0, 0, 0, 1009},   
      {21, 2, 15, 12, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0},    
      {14, 3, 6, 10, 149, 1, 0, 0, 0, 0, 0, 0, 0, 7}, 
      {22, 3, 20, 12, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0},    
      {14, 4, 10, 6, 205, 0, 0, 0, 0, 0, 0, 0, 0, 1},     
      {14, 5, 10, 12, 43, 0, 0, 0, 0, 1, 0, 0, 0, 0},      
      {24, 5, 15, 12, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0},      
      {14, 6, 10, 4, 66, 0, 0, 0, 0, 0, 0, 0, 0, 0},     
      {14, 7, 5, 12, 135, 0, 0, 0, 0, 1, 0, 0, 0, 0},  
  };
  /**
   * Field indexes used with getField, getFieldText and setFieldText throughout the screen.
   */
  final int costcF=1;
  final int accntF=3;
  final int transdtF=5;
  final int amountF=6;
  final int currnameF=7;
  final int rateF=8;
  final int chcountF=9;
  int vchCol;
  int posCol;
  int ammCol;
  String Chstr="";
  String[] chequeNums;
  String[] chequePos;
  String FCurr="";
  Vector AccItems=null;
  
  public MyChequeSell(MyCheques gl) {
    super(gl.MM);
    HHtype=1;
    BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
    FNcolor = new Color(0, 0, 100);
    for (int i = 1; i < sdef.length; i++) 
      sdef[i][13]=MM.checkSdef(sdef[i][13]);
    vchCol=gl.vchCol;
    posCol=gl.posCol;
    ammCol=gl.ammCol;
    FCurr=gl.FCurr;
    // When table 9 has no record, index 3 of sdef rows 2 and 3 is set to 32; this must happen
    // before initScreen reads sdef.
    if(!Dbase.FindRec(0,"",9,0)){
      sdef[2][3]=32;
      sdef[3][3]=32;
    }
    initScreen(Util);
    initFields();
    showScreen(0);
    setTitle(Util.get_msg(384));
    getField(rateF).setDecimals(Util.MaxDecimals);
    JJ=gl.JJ;
    initFields2();
    serChar = Util.MyProj.serChar;
    KeyType=2;
    // calcTotal reads JJ, so it must run while the incoming list is still open; zero marked rows
    // closes the list and leaves the screen without showing it.
    int recs=calcTotal();
    if(recs==0){
      JJ.close_jframe();
      exitScreen(0);
      return;
    }
    // Both arrays are sized by the marked-row count, and the loop below uses the same Jcolors
    // test, so kk never passes recs.
    chequeNums=new String[recs];
    chequePos=new String[recs];
    int kk=0;
    // keep only the marked rows of the cheque list
    for(int i=0;i<JJ.getRowCount2();i++){
      if(JJ.Jcolors[i]==0)
        continue;
      chequeNums[kk]=JJ.getValue(i,vchCol);
      chequePos[kk]=JJ.getValue(i,posCol);
      kk++;
    }
    JJ.close_jframe();
    // The new list uses code 1000, which handleEnter maps back to a field index by subtracting
    // 1000.
    JJ=new JList(MM,this,1000,0);
    show();
    selectField(1);
  }
  public void initFields() {
    for (int i = 1; i < sdef.length; i++) {
      int m = sdef[i][13];
      boolean mflag = (m > 0 && Dbase.Fdef[m][4] > 0);
      Contents.addElement(new Field(this, Util, i, mflag, sdef));
    }
  }
  /**
   * The cost centre defaults to user parameter 15, falling back to the first column of the first
   * table-9 row. The currency name comes from column 1 of FCurr's table-10 record. The rate is
   * fixed at 1.0 and made read-only for the base currency; otherwise it is today's rate from
   * MM.getRate.
   */
  public void initFields2() {
    String Crate, Svalue;
    Vector row;
    if(!getField(costcF).isHidden()){
      if (Dbase.FindRec(0,"",9,0)) {
        row = (Vector) Dbase.SRows.elementAt(0);
        Svalue=Util.getUserParam(15);
        if(Svalue.trim().equals("")) 
          Svalue=(String) row.elementAt(0);
        setFieldText(Svalue,costcF);
        loadFieldData(costcF,true);
      }
    }
    if(Dbase.FindRec(10,FCurr,0,0)){
      Crate = Util.get_col(Dbase.Find_msg, 1);
    }
    else
      Crate="";
    setFieldText(Crate,currnameF);
    getField(transdtF).clearField();
    if(FCurr.equals(Util.MyProj.BaseCurr)){
      setFieldText("1.0",rateF);
      getField(rateF).setEditable(false);
    }
    else{
      String Today=Util.setDateStr(1);
      Crate =MM.getRate(FCurr,Today);
      setFieldText(Crate,rateF);
    }
  }

  /**
   * Empty input on a code/name field opens the code list instead. After the account field, a
   * table-1 match with column 7 equal to 0 clears the input, keeps focus on the account and
   * returns false. Any other match moves focus to the date field.
   */
  public boolean handleEnter(int n, int row, String left) {
    if(n>=1000)n-=1000;
    int m;
    boolean retval=true;
    CurrF = (Field) Contents.elementAt(n);
    if (left.equals("") && CurrF.isCodeName()) {
      codeList(n, row);
      return true;
    }
    retval=super.handleEnter(n,row,left);
    if (n == accntF) {
      if(Dbase.FindRec(1,left.trim())){
        m=Util.Str2Int(Util.get_col(Dbase.Find_msg,7));
        if(m==0)left="";
        m=Util.Str2Int(Util.get_col(Dbase.Find_msg,2));
        if(left.equals("")){
          selectField(n);
          return false;
        }
        selectField(transdtF);
      }
    }
    return retval;
  }

  /**
   * AllTypes is false only for code 1; any other code sets it true.
   */
  public void checkJListSt(int code, int aux){
    if (code==1)AllTypes=false;
    else AllTypes=true;
  }
  /**
   * When the list closes, accounts are filtered by the Fdef of the field at that code.
   */
  public void checkJListEn(int code, int aux) {
    CurrF = (Field) Contents.elementAt(code);
    MM.filterAccounts(CurrF.Fdef);
  }
  /**
   * Nothing happens without an account and a yes answer. Each cheque is looked up at its stored
   * position plus one; cheques not found are skipped. Column 11 becomes "3" and column 10 becomes
   * the selected account, while column 0 serves as the key value. If field 0 is "1", all rows go
   * into one journal; otherwise a journal is saved after each cheque.
   */
  public void OkButton(){
    String []tr=new String[3];
    String left=getFieldText(accntF);
    int m;
    boolean all;
    int[]fl=new int[3];
    if(left.equals(""))return;
    if(!Util.getyesno(Util.get_umsg(189),0)){
      selectField(1);
      return;
    }
    all=(getFieldText(0).equals("1"))?true:false;
    AccItems = new Vector();
    String tDate=Util.setSavedDate(getFieldText(transdtF));
    Util.wait_frame(true);
    for(int i=0;i<chequeNums.length;i++){
      m=Util.Str2Int(chequePos[i]);
      if(!Dbase.FindRec(8,chequeNums[i],KeyType,m+1)){
        continue;
      }
      Chstr=Dbase.Find_msg;
      // The debit account is read from Chstr, captured before UpdateRec overwrites column 10.
      String debacc=Util.get_col(Chstr,10);
      tr[0]=Util.get_col(Chstr,0);
      fl[0]=0;
      String oper="3";
      tr[1]=oper;
      fl[1]=11;
      tr[2]=getFieldText(accntF);
      fl[2]=10;
      Dbase.UpdateRec(8,tr,fl,KeyType,m+1);
      String counter=Util.get_col(Chstr,9);
      Vector rw=new Vector();
      rw.addElement(debacc);
      rw.addElement("");
      rw.addElement(counter);
      rw.addElement(FCurr);
      rw.addElement(setRem(true));
      AccItems.addElement(rw);
      if(!all){
        MySaveJournal jj=new MySaveJournal(MM,AccItems);
        jj.setJDate(tDate);
        jj.Rate=getFieldText(rateF);
        jj.Rem=setRem(true);
        jj.CostC=getFieldText(costcF);
        jj.saveJournals(left,serChar);
        // The buffer is reset so the next per-cheque journal holds only the next cheque's row.
        AccItems=new Vector();
      }
    }
    if(all){
      MySaveJournal jj=new MySaveJournal(MM,AccItems);
      jj.Rem=setRem(false);
      jj.setJDate(tDate);
        jj.Rate=getFieldText(rateF);
        jj.CostC=getFieldText(costcF);
      jj.saveJournals(left,serChar);
      AccItems=new Vector();
    }
    Util.wait_frame(false);
    exitScreen(1);
  }
  /**
   * With one set, the remark is message 189, a colon, cheque column 3, then " * " and the due date
   * from column 7. Otherwise it is messages 384 and 281 with the number of selected cheques,
   * including any that were not found.
   */
  private String setRem(boolean one){
    String Rm;
    if(one){
      Rm=Util.get_msg(189)+":"+Util.get_col(Chstr,3);
      String Due=Util.getSavedDate(Util.get_col(Chstr,7));
      Rm+=" "+"*"+" "+Due;
    }
    else
      Rm=Util.get_msg(384)+" "+Util.get_msg(281)+ ":"+Integer.toString(chequeNums.length);
    return Rm;
  }
  /**
   * Sums the amount column of marked rows only; for example, marked amounts 100.50 and 49.50 give
   * an amount of 150.00 and a count of 2, and the count is returned.
   */
  private int calcTotal(){
    int xColumn=ammCol;
    double tot=0;
    int co=0;
    for(int i=0;i<JJ.getRowCount2();i++){
      if(JJ.Jcolors[i]==0)
        continue;
      String jamm=JJ.getValue(i,xColumn);
      double jr=Util.getDouble(jamm,Util.Decimals);
      tot+=jr;
      co++;
    }
    setFieldText(Util.ConvDouble(tot,Util.Decimals),amountF);
    setFieldText(Integer.toString(co),chcountF);
    return co;
  }
}

/*
 * Builds a cheque forecast between two due dates. Cheques in range come from table 8 and are
 * matched to voucher rows in table 4 by number and type. Each amount is converted into the chosen
 * currency and cheques are grouped by due date. Every group becomes one list row showing credits
 * (type 2), debits, their counts, the net, and a running balance that starts from the entered
 * initial value. OkButton configures the JList columns, endScreen fills the rows through
 * getCheques, and choosing a row in the list opens the matching cheque through processCheque.
 */
import java.util.Vector;

public class MyChequesForecast extends Screen implements MyDefs {
  { TitleMsg=89; }
  int[][] sdef = {  
      {89, 16, 0, 150, 150, 177, 177, 177},  
      {10, 1, 10, 6, 157, 0, 0, 1, 0, 0, 0, 0, 0, 1}, 
      {10, 2, 10, 6, 158, 0, 0, 1, 0, 0, 0, 0, 0, 4},  
      {10, 3, 3, 9, 8, 0, 0, 1, 0, 0, 0, 0, 0, 9},  
      {19, 4, 3, 20, 161, 0, 0, 1, 0, 0, 0, 0, 0, 0},                 
      {10, 5, 10, 4, 172, 0, 0, 0, 0, 0, 0, 0, 0, 0},                
  };

 
  /**
   * One row per list column: index 1 is the column number, index 2 the grid width and index 3 the
   * header message. The seven rows match the seven values that addToTable and addInitVal put in
   * each row.
   */
  int[][] colvals={    
    {0,0,12,74},
    {4,0,12,174}, 
    {3,0,9,483},
    {4,0,12,175},
    {3,0,9,482},  
    {4,0,10,379},  
    {4,0,12,171},  
  };
  /**
   * These select the colvals rows whose header texts become Scol1 and Scol2, which processCheque
   * uses to locate table columns by name.
   */
  int fld1=3;  
  int fld2=4;  
  int date1Fld=0;
  int date2Fld=1;
  int currFld=2;
  int valueFld=4;

  /**
   * Column indexes into table-8 cheque rows.
   */
  int statcol=11;
  int duecol=7;
  int issuecol=6;
  int paycol=8;

  JList JJ=null;
  String FDate,TDate,FCurr,Scol1,Scol2;
  boolean AllCurr=true;
  Vector VCHrows,rateRows;
  double initVal,Debit,Credit,Balance;

  public MyChequesForecast(MyMenu menu) {
    super(menu);
    setTitle(Util.get_msg(TitleMsg));
    HHtype=1;
    int i;
    Tsize=15;
    FNcolor =  Util.MyProj.Fcolor1;
    BKcolor = Util.MyProj.Bcolor2;
    initScreen(Util);
    initFields();
    showScreen(0);
    // All fields are cleared, the currency is set to the base currency, the all-currencies flag to
    // "1" and the end date to Util.Maxdate.
    for(i=0;i<Fcount;i++)(getField(i)).clearField();
    setFieldText(Util.MyProj.BaseCurr, currFld);
    setFieldText("1", currFld+1);
    setFieldText(Util.getSavedDate(Util.Maxdate), date2Fld);

  }
  public void initFields() {
    for (int i = 1; i < sdef.length; i++) {
      int m = sdef[i][13];
      boolean mflag = (m > 0 && Dbase.Fdef[m][4] > 0);

      Contents.addElement(new Field(this, Util, i, mflag,sdef));
    }
  }

  public void OkButton(){
    String sval;
    FDate=Util.setSavedDate(getFieldText(date1Fld).trim());
    TDate=Util.setSavedDate(getFieldText(date2Fld).trim());
    FCurr=getFieldText(currFld);
    String allc=getFieldText(currFld+1);
    if(allc.equals("1"))AllCurr=true;
    else AllCurr=false;
    sval=getFieldText(valueFld);
    initVal=Util.getDouble(sval,Util.Decimals);
    Scol1=Util.get_msg(colvals[fld1][3]);
    Scol2=Util.get_msg(colvals[fld2][3]);
    // When Mode>0, the widths and headers are reversed to match the reversed values that getRow
    // produces.
    JJ=new JList(MM,this,1000,0);
    JJ.JTitle=Util.get_msg(TitleMsg);  
    int m=colvals.length;
    JJ.Grid=new int[m];JJ.Msgs=new int[m];JJ.ColNums=new int[m];
    for(int i=0;i<m;i++){
      JJ.ColNums[i]=colvals[i][1];
      JJ.Grid[i]=colvals[i][2];
      JJ.Msgs[i]=colvals[i][3];
    }
    if(Mode>0){
      JJ.Grid=Util.rev_int_arr(JJ.Grid);
      JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
    }
    hide();
    endScreen();
  }

  /**
   * Code 1000 is a selection from the list: an empty value exits, otherwise the cheque at row
   * fcode opens. Code 1001 rebuilds the rows and refreshes the table. Any other code stores the
   * value and moves focus to the next editable field.
   */
  public boolean handleEnter(int code, int fcode, String value) {
    int n;
    if (code == 1000) {
      if (value.trim().equals("")){
        exitScreen(0);
        return true;
      }
      processCheque(fcode);
      return true;
    }
    if (code == 1001) {
      if(getCheques())JJ.fireTableDataChanged();
      else exitScreen(0);
      return true;
    }
    setFieldText(value, code, fcode);
    for(n=code+1;n<Fcount;n++){
      CurrF=(Field) Contents.elementAt(n);
      if(CurrF.isEditable())break;
    }
    selectField(n);
    return true;
  }
  public void endScreen(){
    Util.wait(this,true);
    if(getCheques())
      JJ.drawList();
    else
      exitScreen(0);
    Util.wait(this,false);
  }
  private boolean getCheques(){
    String colval1,colval2;
    // Rates are loaded first so getRate can convert amounts during the loop.
    getRates();  
    int i,m=0;
    int[]scol=new int[2];
    int[]tbcol=new int[2];
    String[]svals=new String[2];
    svals[m]=FDate;
    scol[m]=duecol;
    tbcol[m++]=3;
    svals[m]=TDate;
    scol[m]=duecol;
    tbcol[m++]=4;
    // Both search values are compared against the due-date column, with FDate and TDate as the
    // range limits.
    if(!Dbase.FindMulti(8,tbcol,svals,scol,true,false,7))return false;
    Vector matchrows=(Vector)Dbase.SRows.clone();
    if(!Dbase.FindRec(4,"",0,0))return false;
    VCHrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=new Vector();
    Credit=0;Debit=0;Balance=initVal;
    int typ;
    JJ.Rows = new Vector();
    JJ.FRows = new Vector();
    JJ.initHeader(2);
    JJ.Snums=new int[1];
    JJ.Jcolors=new int[1];
    m=0;
    // The first row shows only the initial balance; m counts list rows, and each gets a Jcolors
    // entry of 0.
    addInitVal();
    addtoColsArr(m++,0);
    String curDate="";
    int cc=0,dc=0;
    // one table row per due date, skipping cheques with status 2 or 3
    for(i=0;i<matchrows.size();i++){
      Vector rw=(Vector)matchrows.elementAt(i);
      colval1=(String)rw.elementAt(1);  
      typ=Util.Str2Int(colval1);  
      String vch=(String)rw.elementAt(0);  
      colval1=(String)rw.elementAt(statcol);
      int stat=Util.Str2Int(colval1);
      if(stat==2||stat==3)
        continue;
      int row=getVoucher(vch,typ);
      if(row<0)continue;
      Vector vrw=(Vector)VCHrows.elementAt(row);
      String scur=(String)vrw.elementAt(5);
      if(!AllCurr)
        if(!scur.trim().equals(FCurr))continue;
      String sdamm=(String)rw.elementAt(9);
      double dblamm=Util.getDouble(sdamm,Util.Decimals);
      // A foreign amount is first multiplied by the voucher rate (column 6) to reach the base
      // currency, then divided by FCurr's rate at the voucher date (column 4) unless FCurr is the
      // base currency; for example, 100 at rate 3.0 gives 300, and a FCurr rate of 1.5 gives 200.
      if(!scur.equals(FCurr)){
        sdamm=(String)vrw.elementAt(6);
        dblamm*=Util.getDouble(sdamm,Util.MaxDecimals);
        if(!FCurr.equals(Util.MyProj.BaseCurr)){
          sdamm=(String)vrw.elementAt(4);
          sdamm=getRate(FCurr,sdamm);
          dblamm=dblamm/Util.getDouble(sdamm,Util.MaxDecimals);
        }
      }

      colval2=(String)rw.elementAt(duecol);
      if(curDate.equals(""))
        curDate=colval2;
      // A group is written whenever the due date differs from the previous kept cheque, so equal
      // dates merge only when adjacent. Credit, Debit and the counts reset, but Balance carries
      // over.
      if(!curDate.equals(colval2)){
        addToTable(curDate,cc,dc);
        curDate=colval2;
        Credit=0;Debit=0;dc=0;cc=0;
        addtoColsArr(m,0);
        m++;
      }
      // Type 2 adds to the balance, and any other type subtracts; for example, an initial 1000
      // with credits of 500 and debits of 200 on one date gives a net of 300 and a balance of
      // 1300.
      if(typ==2){
        Credit+=dblamm;
        cc++;
        Balance+=dblamm;
      }
      else{
        Debit+=dblamm;
        dc++;
        Balance-=dblamm;
      }
    }
    // Writes the last open group, which the loop never closes.
    if(!curDate.equals("")){
      addToTable(curDate,cc,dc);
      addtoColsArr(m,0);
      m++;
    }
    JJ.RowCount=m;
    String sval1=Util.get_msg(484);
    colval1=Util.get_msg(157)+" : ";
    colval1+=Util.getSavedDate(FDate);
    colval1+=" - "+Util.get_msg(158)+" : ";
    colval1+=Util.getSavedDate(TDate);
    JJ.setHeader(sval1,0);  
    JJ.setHeader(colval1,1); 
    if(m==0)return false;
    else return true;
  }
  /**
   * cc is the date and cr and db are the credit and debit counts. The same row goes into both
   * FRows and Rows.
   */
  private void addToTable(String cc,int cr,int db){
    Vector rw=new Vector();
    rw.addElement(Util.getSavedDate(cc));
    rw.addElement(Util.ConvDouble(Credit,Util.Decimals));
    rw.addElement(Integer.toString(cr));
    rw.addElement(Util.ConvDouble(Debit,Util.Decimals));
    rw.addElement(Integer.toString(db));
    rw.addElement(Util.ConvDouble(Credit-Debit,Util.Decimals));
    rw.addElement(Util.ConvDouble(Balance,Util.Decimals));
    JJ.FRows.addElement(getRow(rw));
    JJ.Rows.addElement(getRow(rw));
  }
  /**
   * Six empty cells followed by the balance, giving the seven columns of colvals.
   */
  private void addInitVal() {
    Vector rw=new Vector();
    for(int i=1;i<colvals.length;i++)
      rw.addElement("");
    rw.addElement(Util.ConvDouble(Balance, Util.Decimals));
    JJ.FRows.addElement(getRow(rw));
    JJ.Rows.addElement(getRow(rw));
  }

  /**
   * Finds the list columns by their header text, then searches table 8 with FindMulti using the
   * two cell values from the selected row. Returns false when a column is missing or no record
   * matches; otherwise it shows the cheque.
   */
  private boolean processCheque(int row){
    String[]svals=new String[2];
    int[]tvals=new int[2];
    int[]scols=new int[2];
    int col2=-1,col1=-1;
    for (int col=0; col < JJ.Grid.length; col++) {
      if(JJ.tableView.getColumnName(col).equals(Scol1))
        col1=col;
      else if(JJ.tableView.getColumnName(col).equals(Scol2))
        col2=col;
    }
    if(col1<0||col2<0)return false;
    svals[0]= (String) JJ.tableView.getValueAt(row,col1);
    svals[1]= (String) JJ.tableView.getValueAt(row,col2);
    tvals[0]=0;  
    tvals[1]=3;  
    scols[0]=0;
    scols[1]=0;
    if(!Dbase.FindMulti(8,scols,svals,tvals,false))return false;
    MyCheque imp;
    imp=new MyCheque(MM,0,0, this);
    if(imp==null)return false;
    imp.dispCheque();
    return true;
  }
  private String getStatMsg(String stat,String due,String pay){
   // Status 0 gives message 197, or 198 when compareDate(due) is positive, and 203 overrides both
   // when field 3 of the pay date is positive. Statuses 2 to 5 give fixed messages; 1 and any
   // other value give message 0.
   int msg,typ=0,dif=0,payd=0;
   typ=Util.Str2Int(stat);
   dif=Util.compareDate(due);
   if(Util.getDatefield(pay,3)>0)
     payd=1;
   switch(typ){
    case 0:
      msg= 197;
      if(dif>0)msg++;
      if(payd>0)msg=203;
      break;
    case 1: 
      msg=0;
      break;
    case 2: 
      msg=201;
      break;
    case 3: 
      msg=202;
      break;
    case 4: 
      msg=200;
      break;
    case 5: 
      msg=199;
      break;
    default:
      msg=0;
   }
   return Util.get_msg(msg);
  }
  /**
   * Linear search for a voucher row with the same type (column 1) and trimmed number (column 0);
   * returns -1 when none matches.
   */
  private int getVoucher(String vnum,int typ){
    String val=vnum;
    int i,type;
    for(i=0;i<VCHrows.size();i++){
      Vector rw=(Vector)VCHrows.elementAt(i);
      String col1=(String)rw.elementAt(1);  
      type=Util.Str2Int(col1);  
      col1=(String)rw.elementAt(0);
      if(type==typ)
        if(col1.trim().equals(val))
          return i;
    }
    return -1;
  }
  // column order is reversed when Mode>0
  private Vector getRow(Vector row){
    // Builds a new Vector and leaves the input untouched; for example, [a,b,c] becomes [c,b,a]
    // when Mode>0.
    int idx;
    Vector svec;
    svec=new Vector();
    for(int i=0;i<row.size();i++){
      if(Mode>0)idx=row.size()-i-1;
      else idx=i;
      svec.addElement(row.elementAt(idx));
    }
    return svec;
  }
  /**
   * An index inside the array is overwritten in place. Otherwise a new array of length ind+1 keeps
   * the old values, puts val at the old length and leaves any later slots 0.
   */
  private void addtoColsArr(int ind, int val) {
    if (ind < JJ.Jcolors.length) {
      JJ.Jcolors[ind] = val;
      return;
    }
    int[] vals = new int[ind + 1];
    int i;
    for (i = 0; i < JJ.Jcolors.length; i++)
      vals[i] = JJ.Jcolors[i];
    vals[i] = val;
    JJ.Jcolors = new int[ind + 1];
    for (i = 0; i < JJ.Jcolors.length; i++)
      JJ.Jcolors[i] = vals[i];
  }
  /**
   * If the lookup fails, rateRows keeps its previous value; while it is null, getRate returns
   * "1.0".
   */
  public void getRates() {
    int m = 0;
    if(!Dbase.FindRec(11,"",m,0,0,1))return;
    rateRows = (Vector) Dbase.SRows.clone();
    Dbase.SRows = null;
  }
  /**
   * Scans the rows for curr, keeping each rate until the first row where CodeAbove(daf, dat)
   * holds. With rows dated d1<d2<d3 and dat between d2 and d3, the result is d2's rate, and "1.0"
   * is returned when no row qualifies.
   */
  public String getRate(String curr, String dat) {
    String rat = "1.0", daf;
    int i;
    if(rateRows==null)
      return rat;
    for (i = 0; i < rateRows.size(); i++) {
      Vector rw = (Vector) rateRows.elementAt(i);
      String scurr = (String) rw.elementAt(0);
      if (!scurr.trim().equals(curr))
        continue;
      daf = (String) rw.elementAt(1);
      if (Util.CodeAbove(daf, dat))
        break;
      rat = (String) rw.elementAt(2);
    }
    return rat;
  }

}

/*
 * Runs a data-entry screen that ties a policy record to a car record and to an invoice voucher.
 * Entering a car code fills the car's details into the fields that follow it. Choosing an
 * insurance type loads an amount, and the net is recomputed as amount minus discount. Saving
 * rebuilds the invoice first, writes insurer and expiry back to the car record, runs the base
 * save, then stores the voucher number on the policy record. The lookup lists for the
 * policy-number and car fields are built from cached full-table reads.
 */
import java.util.Vector;

public class MyPolicy extends Screen implements MyDefs {
  /**
   * Indices into Contents. showCarDets fills the nine fields after carFld, indices 3 to 11, so
   * those fields must stay in that order.
   */
  final int carFld=2;
  final int ownerFld=8;
  final int insurcoFld=12;
  final int insuretpF=14;
  final int amountF=16;
  final int discF=17;
  final int nettF=18;
  final int expdFld=20;
  final int remFld=21;
  final int invnumF=22;
  final int smanF=23;

  int scr=51;
  /**
   * These caches are filled by cloning Dbase.SRows and are null after a failed fetch. The name
   * lookups scan them without a null check, so each lookup must follow a successful fetch. carRows
   * is filled only in codeList.
   */
  Vector MultiRows=null;
  Vector carRows=null;
  Vector policyRows=null;
  Vector CustRows=null;

  /**
   * The invoice number linked to the loaded policy, or empty when there is none. LoadScr and
   * saveInvoice set it.
   */
  String Voucher="";

  public MyPolicy(MyMenu MM) {
    super(MM);
    MM.MS.getScrData(scr);
    this.start(MM.MS.sData,scr);  //scr nummer
    this.showScreen(0);
  }

  public boolean handleEnter (int index,int row,String s2) {
    if (index>=1000) index-=1000;
    CurrF = (Field)Contents.elementAt(index);
    s2=s2.trim();
    // An empty entry in field 0 or in a code-name field opens the lookup list instead of the
    // normal Enter handling.
    if ((s2.equals(""))&&((CurrF.isCodeName())||(index==0))) {
      codeList(index,row);
      return true;
    }
    if (index==carFld) {
      setFieldText(s2,index,row);
      showCarDets();
      // When checkCar rejects the car, the base handling is skipped.
      if (!checkCar(s2)) return true;
    } else if (index==insuretpF) {
      setPolicyVal();
    } else if (index==discF) {
      setNettVal();
    }
    return super.handleEnter(index,row,s2);
  }

  private boolean checkCar(String carCod) {
    // The car is accepted when it has no record or column 12 is blank. Otherwise today's date is
    // put into saved format and compared with Util.CodeAbove. If that check holds, message 511 is
    // shown and the car is rejected.
    if (!Dbase.FindRec(25,carCod,0,0)) return true;
    String exp=Util.get_col(Dbase.Find_msg,12);
    if (exp.trim().equals("")) return true;
    String now=Util.setDateStr(1);
    now=Util.setSavedDate(now);
    if (Util.CodeAbove(exp,now)) {
      Util.showError(Util.get_msg(511));
      return false;
    } else return true;
  }

  public void showCarDets() {
    // Both caches are reloaded on every call. If either load fails, no field changes.
    if ((!getAllMulti())||(!getCustomers())) return;
    String carCod=getFieldText(carFld);
    if (!Dbase.FindRec(25,carCod,0,0)) return;
    // Record columns go into consecutive fields: column 2 and its name from multi list 15, columns
    // 3, 4 and 21, column 10 and its customer name, then columns 11 and 12 converted from saved
    // dates.
    String val=Util.get_col(Dbase.Find_msg,2);
    setFieldText(val,carFld+1);
    val=getMultiName(val,15);
    setFieldText(val,carFld+2);
    val=Util.get_col(Dbase.Find_msg,3);
    setFieldText(val,carFld+3);
    val=Util.get_col(Dbase.Find_msg,4);
    setFieldText(val,carFld+4);
    val=Util.get_col(Dbase.Find_msg,21);
    setFieldText(val,carFld+5);
    val=Util.get_col(Dbase.Find_msg,10);
    setFieldText(val,carFld+6);
    val=getCustName(val);
    setFieldText(val,carFld+7);
    val=Util.get_col(Dbase.Find_msg,11);
    val=Util.getSavedDate(val);
    setFieldText(val,carFld+8);
    val=Util.get_col(Dbase.Find_msg,12);
    val=Util.getSavedDate(val);
    setFieldText(val,carFld+9);
  }

  public boolean LoadScr() {
    boolean ok=super.LoadScr();
    showCarDets();
    Voucher="";
    String polNum=getFieldText(0);
    if (polNum.equals("")) return ok;
    if (!Dbase.FindRec(26,polNum,0,0)) return ok;
    String inv=Util.get_col(Dbase.Find_msg,10);
    // The voucher is linked only if the invoice number from policy column 10 exists in table 4
    // with type 11.
    if ((!inv.equals(""))&&(Dbase.FindRec(4,inv,11,0))) {
      Voucher=inv;
      setFieldText(Voucher,invnumF);
    }
    setNettVal();
    return ok;
  }

  public boolean SaveScr(boolean empty) {
    // A zero from checkforSave stops the save before anything is written.
    if (checkforSave()==0) return false;
    // The invoice goes first so that Voucher already holds the saved number when the policy link
    // is written at the end.
    saveInvoice(empty);
    String[] vals = new String[3];
    int[] codes = new int[3];
    int f=0;
    // The vals and codes arrays pair each value with its column: 0 is the key, 9 the insurer, 12
    // the expiry. Each codes[f++] follows its if/else, so f advances in both branches. An empty
    // save clears both columns.
    vals[f]=getFieldText(carFld);codes[f++]=0;
    if (empty) vals[f]=""; else vals[f]=getFieldText(insurcoFld);codes[f++]=9;
    if (empty) vals[f]=""; else vals[f]=Util.setSavedDate(getFieldText(expdFld));codes[f++]=12;
    if (Dbase.FindRec(25,vals[0],0,0))
      Dbase.UpdateRec(25,vals,codes,0,0);
    String polNum=getFieldText(0);
    // The link is written with the voucher as saveInvoice left it, captured before the base save
    // runs.
    String prevVoucher=Voucher;
    super.SaveScr(empty);
    //now save polNum/Voucher link
    if (empty) return true;
    // Policy column 10 gets the voucher, but only if the policy record exists.
    vals = new String[2];codes = new int[2];
    f=0;
    vals[f]=polNum;codes[f++]=0;
    vals[f]=prevVoucher;codes[f++]=10;
    if (Dbase.FindRec(26,vals[0],0,0))
      Dbase.UpdateRec(26,vals,codes,0,0);
    return true;
  }

  public boolean checkContent(int i) {
    CurrF = (Field)Contents.elementAt(i);
    String val=getFieldText(i);
    // A field fails only when it is empty, required and not display-only.
    if ((val.equals(""))&&(CurrF.Required)&&(!CurrF.dispOnly())) return false;
    return true;
  }

  private boolean getCustomers() {
    CustRows=null;
    if (!Dbase.FindRec(3,"",2,0)) return false;
    CustRows = (Vector)Dbase.SRows.clone();
    return true;
  }

  private String getCustName(String customer) {
    // Only rows whose column 2 parses to 2 are matched. The first row whose trimmed column 0
    // equals the code gives its column 1, otherwise the result is "".
    for (int i=0;i<CustRows.size();i++) {
      Vector line = (Vector)CustRows.elementAt(i);
      if ((Util.Str2Int((String)line.elementAt(2))==2)&&
        ((((String)line.elementAt(0)).trim()).equals(customer))) {
          return ((String)line.elementAt(1)).trim();
      }
    }
    return "";
  }

  private String getCustCode(String carCod) {
    for (int i=0;i<carRows.size();i++) {
      Vector line = (Vector)carRows.elementAt(i);
      // A car code maps to column 10 of its car row, which getCustName then resolves.
      if ((((String)line.elementAt(0)).trim()).equals(carCod)) {
          return ((String)line.elementAt(10)).trim();
      }
    }
    return "";
  }

  private boolean getAllMulti() {
    MultiRows=null;
    if (!Dbase.FindRec(0,"",0,0)) return false;
    MultiRows = (Vector)Dbase.SRows.clone();
    return true;
  }

  private String getMultiName(String code,int multi) {
    for (int i=0;i<MultiRows.size();i++) {
      Vector line = (Vector)MultiRows.elementAt(i);
      // A row counts only if its column 2 equals multi. For example, 15 selects the list
      // showCarDets and codeList use for column 2 of a car.
      if ((Util.Str2Int((String)line.elementAt(2))==multi)&&
        ((((String)line.elementAt(0)).trim()).equals(code))) {
          return ((String)line.elementAt(1)).trim();
      }
    }
    return "";
  }

  private boolean getAllCars() {
    carRows=null;
    if (!Dbase.FindRec(25,"",0,0)) return false;
    carRows = (Vector)Dbase.SRows.clone();
    return true;
  }

  private boolean getAllPolicies() {
    policyRows=null;
    if (!Dbase.FindRec(26,"",0,0)) return false;
    policyRows = (Vector)Dbase.SRows.clone();
    return true;
  }

  // reverses the column order when Mode>0
  private Vector getRow(Vector tmp) {
    // Always a new Vector, so FRows and Rows get separate copies. With Mode>0, [a,b,c,d] becomes
    // [d,c,b,a].
    Vector ret = new Vector();
    for (int i=0;i<tmp.size();i++) {
      int j=i;
      if (Mode>0) j=tmp.size()-i-1;
      ret.addElement(tmp.elementAt(j));
    }
    return ret;
  }

  public void codeList(int index,int row) {
    int add=0;
    if (index>=1000) index-=1000;
    // Only field 0 and the car field get custom lists. Other fields are passed to the base class.
    if ((index!=0)&&(index!=carFld)) {super.codeList(index,row);return;}
    CurrF = (Field)Contents.elementAt(index);
    int Fdef=CurrF.Fdef;
    if (!CurrF.isEditable()) return;
    if (JJ.Shown||(Dbase==null))return;
    JJ.Fdef=Fdef;
    JJ.Fnum=index;
    JJ.Grid=new int[4];
    JJ.Msgs=new int[4];
    // Each list has four columns, and each column has a header message ID and a width. They are
    // reversed under Mode>0 so they line up with rows reversed by getRow.
    if (index==0) {
      JJ.Msgs[0]=528;
      JJ.Grid[0]=12;
      JJ.Msgs[1]=450;
      JJ.Grid[1]=12;
      JJ.Msgs[2]=541;
      JJ.Grid[2]=25;
      JJ.Msgs[3]=518;
      JJ.Grid[3]=12;
    } else {
      JJ.Msgs[0]=450;
      JJ.Grid[0]=12;
      JJ.Msgs[1]=541;
      JJ.Grid[1]=25;
      JJ.Msgs[2]=535;
      JJ.Grid[2]=15;
      JJ.Msgs[3]=548;
      JJ.Grid[3]=10;
    }
    if (Mode>0) {
      JJ.Grid=Util.rev_int_arr(JJ.Grid);
      JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
    }
    // Every early return below turns the wait indicator off again.
    Util.wait(this,true);
    // Both lists need the multi, car and customer caches. Policies are loaded only for field 0.
    if ((!getAllMulti())||(!getAllCars())||(!getCustomers())) {
      Util.wait(this,false);
      return;
    }
    if (index==0) {
      if (!getAllPolicies()) {
        Util.wait(this,false);
        return;
      }
    }
    JJ.NewStyle=false;
    JJ.Rows = new Vector();
    JJ.FRows = new Vector();
    if (index==carFld) {
      for (int i=0;i<carRows.size();i++) {
        Vector car = (Vector)carRows.elementAt(i);
        Vector tmp = new Vector();
        String carCode=(String)car.elementAt(0);
        // Each car row shows column 0, the customer name from column 10, the multi-15 name of
        // column 2, and column 4.
        String customer=getCustName((String)car.elementAt(10));
        String carType=getMultiName((String)car.elementAt(2),15);
        String carReg=(String)car.elementAt(4);
        tmp.addElement(carCode);
        tmp.addElement(customer);
        tmp.addElement(carType);
        tmp.addElement(carReg);
        JJ.FRows.addElement(getRow(tmp));
        JJ.Rows.addElement(getRow(tmp));
        add++;
      }
    } else {
      //get policies
      for (int i=0;i<policyRows.size();i++) {
        Vector policy = (Vector)policyRows.elementAt(i);
        Vector tmp = new Vector();
        String polNumber = (String)policy.elementAt(0);
        String car = (String)policy.elementAt(2);
        // A policy's customer name needs two steps: the car code goes to a customer code through
        // carRows, then to a name through CustRows.
        String customer = getCustName(getCustCode(car));
        String Exp = (String)policy.elementAt(4);
        Exp=Util.getSavedDate(Exp);
        tmp.addElement(polNumber);tmp.addElement(car);tmp.addElement(customer);
        tmp.addElement(Exp);
        JJ.FRows.addElement(getRow(tmp));
        JJ.Rows.addElement(getRow(tmp));
        add++;
      }
    }
    // RowCount equals the number of rows added. SRows is cleared once the rows are copied.
    JJ.RowCount=add;
    Dbase.SRows=null;
    Util.wait(this,false);
    JJ.drawList();
    if (index==0) JJ.choice_f.select(2);
    JJ.text_f.requestFocus();
  }

  private void saveInvoice(boolean empty) {
    String Who="";
    String CodeName="";
    Voucher=getFieldText(invnumF);
    // An existing voucher is removed from tables 4, 5 and 12 under type 11 before the invoice is
    // rebuilt. An empty save stops after this removal.
    if ((!Voucher.equals(""))&&(Dbase.FindRec(4,Voucher,11,0))) {
      Dbase.DeleteRec(4,Voucher,11,0);
      Dbase.DeleteRec(5,Voucher,11,0);
      Dbase.DeleteRec(12,Voucher,11,0);
    }
    if (empty) return;
    String InsurType=getFieldText(insuretpF);
    String vcust=getFieldText(ownerFld);
    Vector Items = new Vector();
    // Without an insurance-type record or a non-empty account in its column 3, no invoice is
    // built.
    if (!Dbase.FindRec(36,InsurType,40,1)) return;
    String InsAcct=Util.get_col(Dbase.Find_msg,3);
    if (InsAcct.equals("")) return;
    if (Dbase.FindRec(2,InsAcct,0,0))
      CodeName=Util.get_col(Dbase.Find_msg,1);
    String tmpVal=getFieldText(amountF);
    double DiscValu=Util.getDouble(tmpVal,Util.Decimals);
    double InvValue=DiscValu;
    // The single invoice line holds the account, its name, quantity 1.0, the amount field as both
    // price and total, base currency, and an empty last column.
    Vector line = new Vector();
    line.addElement(InsAcct);
    line.addElement(CodeName);
    line.addElement("1.0");
    tmpVal=Util.ConvDouble(DiscValu,Util.Decimals);
    line.addElement(tmpVal);
    line.addElement(tmpVal);
    line.addElement(Util.MyProj.BaseCurr);
    line.addElement("");
    Items.addElement(line);
    MySaveInvoice Inv = new MySaveInvoice(MM,11,Items,0.0,vcust);
    Inv.VType=11;
    Inv.showProgress=false;
    // Reusing the deleted voucher's number keeps the policy link stable across saves.
    if (!Voucher.equals("")) {
      Inv.Voucher=Voucher;
      Inv.keepVoucher=true;
    }
    Inv.InvDate=Util.setSavedDate(getFieldText(1));
    Inv.InvTime=Util.getTime();
    String carCode=getFieldText(0);
    Inv.Rem=Util.get_msg(908) + " " + carCode;
    // The remark is message 908 plus the field-0 text, cut to 40 characters.
    if (Inv.Rem.length()>40) Inv.Rem=Inv.Rem.substring(0,40);
    Inv.Salesman=getFieldText(smanF);
    String Defcost="";
    // The cost centre comes from user parameter 15. If that is blank, column 0 of the first
    // table-0 row under type 9 is used.
    if (Dbase.FindRec(0,"",9,0)) {
      Vector line2 = (Vector)Dbase.SRows.elementAt(0);
      Defcost=Util.getUserParam(15);
      if (Defcost.trim().equals("")) Defcost=(String)line2.elementAt(0);
    }
    Inv.CostC=Defcost;
    Inv.saveInv();
    // The number assigned by saveInv is written back so that SaveScr links it to the policy.
    Voucher=Inv.Voucher;
    setFieldText(Voucher,invnumF);
  }

  private void setPolicyVal() {
    // The price of the insurance type's first invoice item (table 36, type 40) is the policy value.
    if (!Dbase.FindRec(36,getFieldText(insuretpF),40,1)) return;
    // Example: if column 4 holds 150, the amount field shows 150 formatted to Util.Decimals, and
    // the net is then refreshed.
    double Value=Util.getDouble(Util.get_col(Dbase.Find_msg,4),Util.Decimals);
    setFieldText(Util.ConvDouble(Value,Util.Decimals),amountF);
    setNettVal();
  }

  private void setNettVal() {
    //get disc val and amount
    String tmpVal= getFieldText(amountF);
    double Amount= Util.getDouble(tmpVal,Util.Decimals);
    tmpVal= getFieldText(discF);
    // Example: an amount of 150 and a discount of 20 give a net of 130, formatted to
    // Util.Decimals.
    double dVal=Amount-Util.getDouble(tmpVal,Util.Decimals);
    String Netto= Util.ConvDouble(dVal,Util.Decimals);
    setFieldText(Netto,nettF);
  }
}

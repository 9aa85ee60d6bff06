/*
 * Computes an account's balance in a chosen currency over a date range, optionally limited to a
 * cost center and a voucher type and number. calcBalance() returns a cached value while its inputs
 * are unchanged. Otherwise getTrans() loads the account's transaction rows and the voucher rows
 * for the range, and getVoucher() matches each transaction to its voucher to find the currency and
 * rate. Account, Curr and cKey hold the inputs of the last computation.
 */
import java.util.ArrayList;

public class MyAccountBal implements Defs,MyDefs
{

 Database Dbase = null;
 Utilities Util = null;
 MyMenu MM = null;
 String Account = "";
 String Curr = "";
 String CostCen = "";
 String cBal = "0.0";
 String cKey = "";
 String SNum = "";
 String FDate = "";
 String TDate = "";
 ArrayList<String[]>Vrows = new ArrayList();
 ArrayList<String[]>Trows = new ArrayList();
 int SType = 0;

 /**
  * Constructor
  * @param InitMM MyMenu
  * @param InitCost String
  */
 public MyAccountBal(MyMenu InitMM, String InitCost)
 {
  MM = InitMM;
  Dbase = InitMM.Dbase;
  Util = InitMM.Util;
  CostCen = InitCost;
 }

 /**
  * Sets Cost Center
  * @param cost String
  */
 public void setCostCen(String cost)
 {
  CostCen = cost;
 }

 /**
  * Gets Transactions
  */
 public void getTrans()
 {
  if (Account.equals(""))
   return;
  // The default dates from setDateStr(3) and setDateStr(4) are used whenever TDate is empty, even
  // if FDate is set; otherwise the range is FDate to TDate.
  String TFrom = (TDate.equals(""))
   ? Util.setSavedDate(Util.setDateStr(3))
   : FDate;
  String TTo = (TDate.equals(""))
   ? Util.setSavedDate(Util.setDateStr(4))
   : TDate;
  String[] Fvalues = null;
  int[] Ftypes = null;
  int[] Fgrps = null;
  // The voucher type and number become two extra conditions only when SType is positive, so the
  // query has 5 conditions instead of 3.
  int count = (SType > 0)
          ? 5
          : 3;
  Fvalues = new String[count];
  Ftypes = new int[count];
  Fgrps = new int[count];
  Fvalues[0] = Account;
  Ftypes[0] = 4;
  Fgrps[0] = 0;

  Fvalues[1] = TFrom;
  Ftypes[1] = 3;
  Fgrps[1] = 3;

  Fvalues[2] = TTo;
  Ftypes[2] = 3;
  Fgrps[2] = 4;
  if (SType > 0)
  {
   Fvalues[3] = Integer.toString(SType).trim();
   Ftypes[3] = 12;
   Fgrps[3] = 0;
   Fvalues[4] = SNum;
   Ftypes[4] = 11;
   Fgrps[4] = 0;
  }
  Dbase.FindMulti(1012, Fgrps, Fvalues, Ftypes, true, false);
  Trows = new ArrayList();
  int x = 0;
  for (; x < Dbase.ResSets.size(); x++)
   Trows.add( (String[]) Dbase.ResSets.get(x));
  count = 2;
  Fvalues = new String[count];
  Ftypes = new int[count];
  Fgrps = new int[count];
  Fvalues[0] = TFrom;
  Ftypes[0] = 4;
  Fgrps[0] = 3;

  Fvalues[1] = TTo;
  Ftypes[1] = 4;
  Fgrps[1] = 4;

  // Vouchers are loaded for the same range with no account condition, so getVoucher can find the
  // voucher of each transaction row.
  Dbase.FindMulti(1004, Fgrps, Fvalues, Ftypes, true, false, 0);
  Vrows = new ArrayList();
  for (x = 0; x < Dbase.ResSets.size(); x++)
  {
   Vrows.add( (String[]) Dbase.ResSets.get(x));
  }
 }

 /**
  * Gets Voucher In Vrows
  * @param Vnum String
  * @param Vtype int
  * @return int index in Vrows, or -1 if not found
  */
 private int getVoucher(String Vnum, int Vtype)
 {
  // The first row whose type matches and whose trimmed number equals Vnum is used.
  for (int x = 0; x < Vrows.size(); x++)
  {
   String[] val = (String[]) Vrows.get(x);
   int Vtyp = Util.Str2Int(val[1]);
   String Vnumb = val[0];
   if (Vtyp == Vtype && Vnumb.trim().equals(Vnum))
    return x;
  }
  return -1;
 }

 /**
  * Calculates Balance
  * @param Acc String
  * @param Curr String
  * @param OpValue boolean
  * @return String
  */
 public String calcBalance(String Acc, String Curr, boolean OpValue)
 {
  double Bal = 0.0;
  if (Acc.equals(""))
   return "0.0";
  // The cache is keyed on account, currency, CostCen, the dates, SType and SNum.
  String key = CostCen + "/" + FDate + "/" + TDate + "/" + SType + "/" + SNum;
  // These fields are set before loading, so a later call with the same inputs returns cBal without
  // a query.
  if (Acc.equals(Account) && Curr.equals(this.Curr) && key.equals(cKey))
   return cBal;
  Account = Acc;
  this.Curr = Curr;
  cKey = key;
  getTrans();
  // With no transaction rows the balance is cached as "0.0".
  if (Trows.size() < 1)
  {
   cBal = "0.0";
   return cBal;
  }
  String[] vals = null;

  int Vtype;
  String Vnum, Vcur, Vamt, Vbc;
  boolean DrOrCr;
  double value;
  for (int x = 0; x < Trows.size(); x++)
  {
   vals = (String[]) Trows.get(x);
   // When a cost center is set, rows whose column 9 holds a different one are left out.
   if (!CostCen.trim().equals("") && !vals[9].trim().equals(CostCen))
    continue;
   Vtype = Util.Str2Int(vals[1]);
   Vnum = vals[0];
   DrOrCr = Util.Str2Int(vals[7]) > 0;
   Vamt = vals[5];
   value = Util.getDouble(Vamt, Util.Decimals);
   int pos = getVoucher(Vnum, Vtype);
   if (pos < 0)
    continue;
   String[] val = (String[]) Vrows.get(pos);
   Vcur = val[5];
   Vbc = val[6];
   // Rows in another currency count only when OpValue is true.
   if (!Vcur.equals(Curr) && ! (OpValue))
    continue;
   // other currencies are converted through the base currency
   if (!Vcur.equals(Curr))
   {
    // The amount is multiplied by the voucher's rate. For a target other than the base currency it
    // is then divided by that currency's rate on the transaction date: 100 at rate 3.75 gives 375
    // in the base currency, or 187.5 for a target whose rate is 2.
    value = value * Util.getDouble(Vbc, Util.Decimals);
    if (!Curr.equals(Util.MyProj.BaseCurr))
    {
     Vamt = vals[3];
     Vamt = Util.getSavedDate(Vamt);
     Vbc = MM.getRate(Curr, Vamt);
     value = value / Util.getDouble(Vbc, Util.Decimals);
    }
   }
   // A column 7 value above zero adds the amount; any other value subtracts it.
   if (DrOrCr)
    Bal += value;
   else
    Bal -= value;
  }
  cBal = Util.ConvDouble(Bal, Util.Decimals);
  return cBal;
 }

}

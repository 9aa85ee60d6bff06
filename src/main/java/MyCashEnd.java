/*
 * Shows the payment step that closes a cash invoice and hands the result back to the invoice
 * screen `CashInv`. It builds its fields from the `sdef` table, then `fillFields` copies the gross
 * total, discount and due from `CashInv`, derives the discount percent and sums offer amounts.
 * While the user edits, `handleEnter` keeps discount, discount percent, due, paid and cash back in
 * step, and writes the discount and paid amounts back into `CashInv` fields 2 and 3. `OkButton`
 * checks the customer and their credit limit, copies the payment values onto `CashInv`, updates
 * the promo code threshold, then calls `saveInvoice` and exits. F3 confirms, F5 on the due field
 * rounds, and F7 jumps to the promo code.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;

public class MyCashEnd extends Screen implements MyDefs {
  /**
   * Field indexes used with `getFieldText`, `setFieldText`, `selectField` and
   * `Contents.elementAt`.
   */
  final int printFld = 0;
  final int custFld = 1;
  final int offersFld = 3;
  final int gtotFld = 4;
  final int discFld = 5;
  final int discPFld = 6;
  final int dueFld = 8;
  final int smanFld = 9;
  final int paidFld = 11;
  final int cashbFld = 12;
  final int printprF = 13;
  final int promcodeF = 14;
  final int currcrF = 18;
  final int currdrF = 19;
  final int netbalF = 20;

  /**
   * Any discount whose absolute value exceeds this asks for a yes/no confirmation in the due,
   * discount and discount percent handlers.
   */
  final double MaxDisc = 1000;

  /**
   * Row 0 is the header: index 0 is the title message, index 1 goes to `Tsize`, and indexes 5-7
   * give the background colour; later rows define one field each, and column 13 is normalised by
   * `checkSdef` in `initFields`.
   */
  int sdef[][] = {
    // Contents of this screen
                   // Title
 {715,22,0,                           // Title msgNo, size; BKcolor (RGB) in positions 5-7
// field defs:  Type,(5=String Field, 10=Display (No action), 16=YesNo)
// (6=Double Field, 7=Integer Field)
// DataType, Datalen(of DataType),(dec.< length-2) (DataType 101=Combo(list name in src))
//  Y, X (pixels), max Length, msgNo (from 0 for default texts),
//  noEdit (0 / 1 / 2=No Clear/3=Maintain Counter),
//  old fld,(fromFile: tab/recId/fldPos - if same as current field, to,)(maintList for addfile 1=No Maint./2=DefMaint/3/4= add/show Update fields if JTA)
//  prim.inx, hipos1 (ex.:recKey position in list), length1,
//  hipos2 (ex.:mess.unit position in list same as key position), length2
 150,150,240,200,140},
 {10,1, 1,20,293,0,0,0,0,0,0,0,0,0},
 {10,2, 6,10,10,4,2,0,0,0,0,0,0,5},
 {10,3,20,12,0,3,1,0,0,0,0,0,0,0},
 {10,4,10,12,606,0,0,0,0,0,0,0,0,0},  //;TotalAmount 606 Gross Total
 {10,5,7,13,69,0,0,0,0,2,0,0,0,0},    //;Discount
 {10,6,7, 4,68,0,0,0,0,2,0,0,0,0},    //;Disc%
 {17,6,5, 4, 0,0,0,0,0,2,0,0,0,0},
 {21,6,1,14,856,0,0,0,0,2,0,0,0,0},
 {10,7,7, 4,331,0,0,0,0,1,0,0,0,0},
 {10,8,5, 9,353,0,0,0,0,0,0,0,0,1008},
 {17,8,13,12, 0,0,1,0,0,0,0,0,0,0},
 {10,9,7, 4,291,0,0,0,0,2,0,0,0,0},
 {10,10,7,13,292,0,0,0,0,2,0,0,0,0},
 {25,1,1,20,868,0,0,0,0,0,0,0,0,0},
 {40,2, 6, 9,825,47,0,1,0,0,0,14,0,36},
 {40,3,40,12,12,47,1,1,0,2,0,14,0,0},
 {40,4,40,12,16,47,2,0,0,2,0,14,0,0},
 {40,5,15,12,44,47,3,0,0,2,0,14,0,0},
 {40,6,10,12,901,47,8,0,0,2,0,14,0,0},
 {40,7,10,12,902,47,9,0,0,2,0,14,0,0},
 {40,8,10,12,171,0,0,0,0,1,0,14,0,0}
 };

 /**
  * Invoice screen that this screen reads totals from and writes payment results into.
  */
 MyCashInv CashInv;
 // ----- CONSTRUCTOR -----------------------
 public MyCashEnd(MyMenu Menu, MyCashInv CashInvA) {
    super(Menu);
    HHtype = 1;
    CashInv = CashInvA;
    Dontshow = true;
    Tsize = sdef[0][1];
    // `initScreen` runs before `initFields`, so the fields are added to a screen that is already
    // set up.
    initScreen(Util);
    initFields();
    showScreen(0);
    // The print-price flag defaults to "1", which `OkButton` turns into `CashInv.printPr = true`
    // unless the user changes it.
    setFieldText("1", printprF);
 }

 public void initFields() {
   TitleMsg = sdef[0][0];
   BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
   // These sdef entries (the salesman rows) are changed before the loop below builds the fields, so the Field
   // constructors see the new values.
   if (! Dbase.FindRec(0,"",8,0)) {
     sdef[10][3] = 32;
     sdef[11][3] = 32;
   }
   for (int i=1; i < sdef.length; i++) {
     // `maint` is true only when the normalised column 13 is positive and that `Dbase.Fdef` entry
     // has a positive value at position 4.
     sdef[i][13] = MM.checkSdef(sdef[i][13]);
     int fdef = sdef[i][13];
     boolean maint=false;
     if (fdef > 0 &&
            Dbase.Fdef[fdef][4] > 0)
       maint=true;
     Contents.add(new Field(this,Util,i ,maint,sdef));
   }
 }

 public void fillFields() {
   setFieldText(CashInv.getFieldText(1),gtotFld);
   setFieldText(CashInv.getFieldText(2),discFld);
   // Paid starts equal to due, so cash back stays empty until the paid amount is entered.
   setFieldText(CashInv.getFieldText(3),dueFld);
   setFieldText(CashInv.getFieldText(3),paidFld);
   // The print field mirrors the project-wide `POSprint` flag, which `OkButton` writes back.
   if (Util.MyProj.POSprint) setFieldText("1",printFld);
   else setFieldText("0",printFld);
   double DueA = getDouble(getFieldText(gtotFld));
   double DiscA = getDouble(getFieldText(discFld));
   // A zero gross total stops here, skipping the percent and the offers sum; e.g. gross 200 with
   // discount 10 gives percent 5.
   if (Util.zeroDouble(DueA)) return;
   setFieldText(Util.ConvDouble(DiscA/DueA*100,Util.Decimals),discPFld);
   double OffersA = 0.0;
   // For each invoice row, a promo code in column 8 that is found in table 17 adds that row's
   // column 15 amount to the offers total.
   for (int C=0; C < CashInv.Vdata.length; C++) {
     String PromCode = CashInv.getFieldText(8,C);
     if (PromCode.equals("")) continue;
     if (Dbase.FindRec(17,PromCode,4,0)) {
       OffersA += getDouble(CashInv.getFieldText(15,C));
     }
   }
   writeDouble(OffersA,offersFld);
 }
 public void roundAmount() {
   // Works from the gross total, not the current due, so any discount typed earlier is replaced by
   // the rounding difference; e.g. 123.45 formatted as "123" gives due and paid 123 and discount
   // 0.45.
   double DueA = getDouble(getFieldText(gtotFld));
   String roundD = Util.ConvDouble(DueA,0);
   double DiscA = DueA-getDouble(roundD);
   setFieldText(roundD,dueFld);
   setFieldText(roundD,paidFld);
   setFieldText(Util.ConvDouble(DiscA,Util.Decimals),discFld);
   selectField(paidFld);
   if (Util.zeroDouble(DueA)) return;
   setFieldText(Util.ConvDouble(DiscA/DueA*100,Util.Decimals),discPFld);
 }

 private double getDouble(String Val) {
   // Blank or null gives 0; other text goes to `Double.parseDouble`, which throws on non-numeric
   // input.
   if (Val==null || Val.trim().equals("")) return 0;
   return Double.parseDouble(Val);
 }

 public void handleSave() {
   OkButton();     // Normally Save
 }
 public void OkButton() {
   String Cname = getFieldText(custFld);
   // An unknown customer is only cleared and the save continues, but a failed credit check shows
   // an error, clears the customer and the field after it, and returns without saving.
   if (!Cname.equals("") && !Dbase.FindRec(1,Cname))
     setFieldText("",custFld); // Not filled in Real time -- Check here
   else if (!Cname.equals("") && !checkCRLimit()) {
     Util.showError(Util.get_msg(952));
     setFieldText("",custFld);
     setFieldText("",custFld+1);
     selectField(custFld);
     return;
   }

   if (Util.Str2Int(getFieldText(printFld)) > 0) Util.MyProj.POSprint = true;
   else                             Util.MyProj.POSprint = false;

   CashInv.Paid = getDouble(getFieldText(paidFld));
   CashInv.CashBack = getDouble(getFieldText(cashbFld));
   CashInv.Cust = getFieldText(custFld);
   CashInv.PromCode = getFieldText(promcodeF);
   CashInv.salesMan = getFieldText(smanFld);
   // Due is rounded to the invoice's `RoundDec` and stored in invoice field 17 before saving.
   double dueA = Util.getDouble(getFieldText(dueFld),CashInv.RoundDec);
   String dueS = Util.ConvDouble(dueA,CashInv.RoundDec);
   CashInv.setFieldText(dueS,17);
   if (getFieldText(printprF).equals("1")) CashInv.printPr = true;
   else CashInv.printPr = false;
   // Update the threshold value of the promo code
   updPromCust();

   CashInv.saveInvoice();
   exitScreen(0);
 }

 public void checkExit(int X) { setVisible(false); }
 public boolean handleEnter(int F, int C, String S) {
   String Text11;
   double DueA=0, Discount, Calc;
   double TotalA = Util.getDouble(getFieldText(gtotFld),Util.Decimals);
   // Indexes of 1000 and above are brought back to the plain field index.
   if (F >= 1000) F -= 1000;
   CurrF = (Field) Contents.elementAt(F);   // Set always
   if (S.equals("")) {
     // Clear dependant fields
     if (F==custFld || F==smanFld || F==promcodeF) {setFieldText("",F+1);selectField(paidFld);}
     if (F==discFld || F==discPFld) S = "0.0";
     else return true;
   }
   setFieldText(S,F);   // on JLE to show text before leaving

   // ----- Now the control part ---------------------------------
   if (F == custFld) {
     // A customer must exist in table 1 and pass `checkCRLimit`.
     if (!S.equals("") && !Dbase.FindRec(1,S)) {
       Util.showError(Util.get_umsg(115));
       setFieldText("",custFld);
       return true;
     } else if (!S.equals("") && !checkCRLimit()) {
       Util.showError(Util.get_msg(952));
       setFieldText("",custFld);
       return true;
     }
   } else if (F == dueFld) {
     // Not Mandatory Due - add direct to Paid
     Calc = Util.getDouble(S,Util.Decimals);
     if (Calc < 0) {
       Util.showError(Util.get_msg(791));
       fillFields(); selectField(F); return true;
     }
     // Discount is gross minus the entered due; e.g. gross 500 and due 450 give discount 50, paid
     // 450 and percent 10.
     Discount = TotalA-Calc;
     if (Discount > MaxDisc || Discount < -MaxDisc)
       if (!Util.getyesno(Util.get_msg(790),0)) {
         fillFields(); selectField(F); return true;
       }
     String discA = Util.ConvDouble(Discount,Util.Decimals);
     setFieldText(discA, discFld);  // set down
     CashInv.setFieldText(discA,2);
     setFieldText(S,paidFld);
     CashInv.setFieldText(S,3);
     selectField(paidFld);   // Should work as F requested down
     if (Util.zeroDouble(TotalA)) return true;
     Calc = Discount/TotalA*100;
     setFieldText(Util.ConvDouble(Calc,Util.Decimals),discPFld);
     return true;
   } else if (F == discFld) {
     String nuDisc=S.trim();
     Discount = Util.getDouble(nuDisc,Util.Decimals);
     if (Discount < -MaxDisc || Discount > MaxDisc)
       if (!Util.getyesno(Util.get_msg(790),0)) {
         fillFields(); selectField(F); return true;
       }
     // Due and paid become gross minus discount; invoice field 2 gets the trimmed input as typed,
     // and field 3 gets the formatted due.
     Calc = TotalA-Discount;
     String CalcStr = Util.ConvDouble(Calc,Util.Decimals);
     setFieldText(CalcStr,dueFld);
     CashInv.setFieldText(nuDisc,2);
     setFieldText(CalcStr,paidFld);
     CashInv.setFieldText(CalcStr,3);
     selectField(paidFld);
     if (Util.zeroDouble(TotalA)) return true;
     Discount = Util.getDouble(nuDisc,Util.Decimals);
     Calc = Discount/TotalA*100;
     setFieldText(Util.ConvDouble(Calc,Util.Decimals),discPFld);
     return true;
   } else if (F == discPFld) {
     double DiscP = Util.getDouble(S,Util.Decimals);
     // E.g. 10 percent of 500 gives discount 50 and due 450; paid is not updated here, and this
     // branch falls through to `super.handleEnter`.
     Calc = DiscP * TotalA / 100;
     if (Calc > MaxDisc || Calc < -MaxDisc)
       if (!Util.getyesno(Util.get_msg(790),0)) {
         fillFields(); selectField(F); return true;
       }
     String CalcStr = Util.ConvDouble(Calc,Util.Decimals);
     setFieldText(CalcStr,discFld);
     CashInv.setFieldText(CalcStr,2);
     setFieldText(Util.ConvDouble(TotalA-Calc,Util.Decimals),dueFld);
     selectField(dueFld);
   } else if (F == paidFld) {
     // Calculate Paid - Due
     Text11 = S.trim();
     if (!Text11.equals(""))
       DueA = Util.getDouble(Text11,Util.Decimals);
     String dueStr = getFieldText(dueFld);
     if (!dueStr.equals(""))
       DueA -= Util.getDouble(dueStr,Util.Decimals);
     // Cash back is paid minus due; e.g. paid 500 against due 450 writes 50, then focus moves to
     // the first button.
     writeDouble(DueA,cashbFld);
     Buttons[0].requestFocus();
     return true;
   } else if (F == printFld) {
     selectField(dueFld); return true;
   } else if (F == promcodeF) {
     setFieldText(S,F);
     // The base handler's result decides whether focus moves on; the net balance is the `currcrF`
     // field minus the `currdrF` field.
     boolean found = super.handleEnter(F,C,S);
     String nwval = getFieldText(currcrF);
     double val = Util.getDouble(nwval,Util.Decimals);
     nwval = getFieldText(currdrF);
     val -= Util.getDouble(nwval,Util.Decimals);
     writeDouble(val,netbalF); // Net Balance
     if (found) selectField(paidFld);
     return true;
   } else if (F==smanFld) {
     if (S.equals("")) {
       selectField(paidFld);
       return true;
     }
     setFieldText(S,F,C);
     // A salesman must exist in table 0, searched at position 8, before `loadFieldData` fills the
     // dependent fields.
     if (!Dbase.FindRec(0,S,8,0)) {// Not filled in Real time -- Check
       Util.showError(Util.get_umsg(115));
       setFieldText("",F,C);
       return true;
     }
     loadFieldData(F,true);
     selectField(paidFld);    // Show discounts and addons
     return true;
   }
   return super.handleEnter(F,C,S);
 }

 public boolean handleFKey(int F, int C, int K) {
   if (K == KeyEvent.VK_F3) {  // F3 = OK
     OkButton();
     return true;
   }
   if (K == KeyEvent.VK_F5 && F == dueFld) {  // F5 = Round Due
     roundAmount();
     return true;
   }
   if (K == KeyEvent.VK_F7 && F > 0) {  // F7 = Promo
     selectField(promcodeF);
     return true;
   }
   return super.handleFKey(F,C,K);
 }
 public void checkJListSt(int F, int C) {
   if (F == custFld) {
     // Only the customer list is opened with `AllTypes` set.
     AllTypes = true;  // may show both Cust and Supl accounts
   } else AllTypes = false;
 }
 public void checkJListEn(int X, int C) {
   CurrF = (Field) Contents.elementAt(X);
   if (X == custFld) {
     // After the customer list closes, `MM.filterOutAccs` is applied to that field's `Fdef`.
     MM.filterOutAccs(CurrF.Fdef);
   }
 }
 public void updPromCust() {
   String promCode = getFieldText(promcodeF);
   if (promCode.equals("")) return;
   if (! Dbase.FindRec(47,promCode,0,0))  {
     return;
   }
   double OldThres = Util.getDouble(getFieldText(currcrF),Util.Decimals);
   // The due is cut to an integer, then integer-divided by user parameter (0,59); e.g. due 457.80
   // and parameter 10 give 45.
   int discAmt = (int) Util.getDouble(getFieldText(dueFld),Util.Decimals);
   discAmt /= Util.getUserIntParam(0,59);
   String discAmtStr = Util.ConvDouble(discAmt,Util.Decimals);
   double disc = Util.getDouble(discAmtStr,Util.Decimals);
   // Invoice key type 11 raises the stored threshold, and every other key type lowers it; the
   // result goes to column 8 of the promo record in table 47.
   if (CashInv.KeyType == 11) OldThres += disc;
   else OldThres -= disc;
   String newThres = Util.ConvDouble(OldThres,Util.Decimals);
   MM.Dbase.UpdateRec(47,new String[] {getFieldText(promcodeF),newThres},
         new int[] {0,8},0,0);
 }

 public boolean checkCRLimit() {
   String account = getFieldText(custFld);
   // The check passes when there is no customer, no table 3 record, a blank limit in column 16, or
   // a limit below 1.
   if (account.equals("")) return true;
   if (!Dbase.FindRec(3,account)) return true;
   Util.get_col(Dbase.Find_msg,2);
   String credLimit = Util.get_col(Dbase.Find_msg,16);
   if (credLimit.trim().equals("")) return true;
   double limit = Util.getDouble(credLimit,Util.Decimals);
   if (limit < 1) return true;
   MyAccountBal accBal = new MyAccountBal(MM,"");
   String balance = accBal.calcBalance(account,Util.MyProj.BaseCurr,true);
   double bal = Util.getDouble(balance,Util.Decimals);
   // The negated balance plus the due must stay strictly below the limit; e.g. limit 1000 and
   // balance -600 pass with due 300 (900) but fail with due 400 (1000).
   if ((bal * -1) + Util.getDouble(getFieldText(dueFld),Util.Decimals) < limit) return true;
   return false;
 }
}

/*
 * Collects one user's cash-sale rows from table 45 over a date range, shows their totals, and then
 * posts them on a background thread as sales invoices, a tips journal and payments. Entering the
 * user, or presetting the logged-in one, fixes the cash account, store, cost centre and VAT type.
 * Entering the to-date runs getTrans, which loads the sale, tip and cash-movement rows and fills
 * the total fields. OkButton starts run(), which takes the sale rows in runs of equal date and
 * posts cash lines, then each customer's lines, through postTrans. Items is shared state:
 * postTrans blanks an entry once its row is in an invoice, and later passes skip blank entries.
 */
import java.util.Vector;

public class MyPostCashSales extends Screen implements MyDefs,Runnable {
    /**
     * Field index of the cash account code; the field at cashaccF+1 shows that account's name.
     */
    final int cashaccF = 2;
    final int fdateFld = 4;
    final int tdateFld = 5;
    final int countFld = 6;
    final int totFld = 7; // Total before Disc
    final int crFld = 10; // Credit After Disc
    final int cashFld = 11; // Cash Total
    final int payFld = 12; // Payment
    final int recFld = 13; // Receipt
    final int dueFld  = 14; // Cash due
    final int tipFld = 15; // Tips
    final int tipaccFld = 16; // Tips Acc
    /**
     * Number of lines collected into one invoice before postTrans saves it and starts a new one.
     */
    final int MaxCount = 100;
    String UserCashAcc = "";
    /**
     * Item code of each TRrows row, by the same index; an entry set to "" means the row is already
     * in an invoice or is not to be posted.
     */
    String[] Items;
    String CostC = "", Store = "", FDate = "", TDate = "";
    String UserCode = "", UserName = "";
    String[] prStrs;
    double   Total,Disc,Cash,TipVal,PCashVal,RCashVal;
    /**
     * Rows read by getTrans, getTips and getCashRows; the update methods run only on lists that
     * are not null.
     */
    Vector TRrows = null,TIProws = null,RECrows = null;
	int Snum = 82,Vattype = 0;
    /**
     * Half-open range [dMark1, dMark2) of TRrows that belongs to the date now being posted.
     */
    int dMark1,dMark2;
    Thread thread;
    /**
     * Progress display used by run and postTrans; its counter is set to the TRrows index being
     * processed.
     */
    MyTest MT = new MyTest(MM);
	/**
	 * A num above 4 selects screen 15 instead of 82. An even num writes 32 into entry 3 of screen
	 * rows 1 and 2 and presets the logged-in user, and a num below 3 does the same for rows 16 to
	 * 18; these writes come before start(sData,Snum) so they are part of the definition it
	 * receives.
	 */
	public MyPostCashSales(MyMenu M, int num) {
		super(M);
		if (num > 4) Snum = 15;
  	    MM.MS.getScrData(Snum);
		HHtype = 1;
		if (num % 2 == 0) {
		    MM.MS.sData[1][3] = 32;
   	        MM.MS.sData[2][3] = 32;
   	    }
   	    if (num < 3) {
   	        MM.MS.sData[16][3] = 32;
   	        MM.MS.sData[17][3] = 32;
   	        MM.MS.sData[18][3] = 32;
   	    }
   	    start(M.MS.sData,Snum);
		serChar   = Util.MyProj.serChar;
		showScreen(0);
		clearFields();
		if (num % 2 == 0) setUserOpt();
	 }

	/**
	 * Same lookup as entering field 0 in handleEnter, but for the logged-in user; without a usable
	 * cash account the screen closes instead of letting the user retry.
	 */
	private void setUserOpt() {
		UserCode = Util.User_code;
		// The user's own cash account comes from column 2 of table 20, and Accounts[12] is the
		// fallback when that is empty.
		if (Dbase.FindRec(20,UserCode,0,13))
		    UserCashAcc = Util.get_col(Dbase.Find_msg,2).trim();
	    if (UserCashAcc.equals(""))
	        UserCashAcc = Util.MyProj.Accounts[12];
	    setFieldText(UserCashAcc,cashaccF);
		// The account must exist in table 1; its name, column 1 of the record found, fills the
		// field after the code.
		if (UserCashAcc.equals("") || !Dbase.FindRec(1,UserCashAcc,0,0)) {
		    setFieldText("",cashaccF);
		    setFieldText("",cashaccF+1);
		    Util.showError(Util.get_umsg(119));
		    exitScreen(0);
		    return;
		}
		setFieldText(Util.get_col(Dbase.Find_msg,1),cashaccF+1);
		UserName = Util.getUserName(UserCode);
	    int Uorder = Util.getUserOrder(UserCode);
	    Store = Util.getUserParam(Uorder,14);
	    CostC = Util.getUserParam(Uorder,15);
	    Vattype = Util.getUserIntParam(Uorder,33);
	    selectField(fdateFld);
	}

	/**
	 * The no-argument start only launches run() on a new thread. It differs from the
	 * start(sData,Snum) call in the constructor.
	 */
	public void start() {
	    thread = new Thread(this);
	    thread.start();
	}

	public void stop() { thread = null; }

	/**
	 * Posting thread. The field texts are copied before exitScreen, because the print report built
	 * at the end reads prStrs rather than the screen.
	 */
	public void run() {
	    String str = "";
	    setRepStr();
        Util.Waiting = true;
        MT.showT("Posting Cash Sales");
        MT.addField("Value..",TRrows.size());
		exitScreen(0);
	    dMark1 = dMark2 = 0;
	    // setPointers returns false once no later date exists, so the loop posts every date run
	    // but the last, and the two lines after it post the final run up to TRrows.size().
	    // Example: dates A,A,B give the run [0,2) in the loop and [2,3) after it.
	    while (setPointers()) {
	        stepRun();
	        dMark1 = dMark2;
	    }
	    dMark1 = dMark2;
	    dMark2 = TRrows.size();
	    stepRun();
	    updateTipRecs();
		updatePayRecs();
	    MT.Exit();
        Util.Waiting = false;
	    if (Util.MyProj.Printer1 != null) {
		    if (Util.getyesno(Util.get_umsg(227),1)) {
		        MyCashPrintRep PR = new MyCashPrintRep(MM,prStrs);
	            PR.printRep();
	        }
		}
 	    stop();
	    Util.showError(Util.get_umsg(216));
	}

    /**
     * Sets dMark2 to the first index after dMark1 whose column 3 differs from the date at dMark1,
     * and loads that date into FDate for the invoices. This groups correctly only when rows of one
     * date are next to each other in TRrows.
     */
    public boolean setPointers() {
        Vector R = (Vector)TRrows.elementAt(dMark1);
        FDate = (String)R.elementAt(3);
        for (int k = dMark1; k < TRrows.size(); k++) {
            R = (Vector)TRrows.elementAt(k);
            String curr = (String)R.elementAt(3);
	        if (!FDate.equals(curr)) {
	            dMark2 = k;
	            return true;
	        }
	    }
	    return false;
	}

    /**
     * Cash sales, those with an empty customer, are posted first as their own invoices. Then each
     * remaining customer is posted once: postTrans blanks all of that customer's rows, so a later
     * row of the same customer fails the Items check.
     */
    private void stepRun() {
        String Cust = "";
	    postTrans(Cust);
 	    for (int k = dMark1; k < dMark2; k++) {
            Vector R = (Vector)TRrows.elementAt(k);
            if (Items[k].equals("")) continue;
            Cust = (String)R.elementAt(5);
            if (Cust.equals("")) continue;
            postTrans(Cust);
	 	}
         // Marks the whole date range as posted, including rows that postTrans skipped.
         updateStat();
	}

	/**
	 * Builds invoice lines for one customer within [dMark1, dMark2), one line per distinct item
	 * code and record type. Items that table 2 doesn't hold, and groups whose quantity sums to
	 * zero, add no line.
	 */
	public void postTrans(String Cust) {
	    Vector InvRows = new Vector();
	    Object Data = null;
	    // Multiplier applied to amounts of rows whose column 23 is 1; for example a VATrate of 17
	    // gives 1.17.
	    double VATvalue = 1.0+Util.MyProj.VATrate/100.0;
        int seqNo = 0,Pk = 0;
	    for (int k = dMark1; k < dMark2; k++) {
            Vector R = (Vector)TRrows.elementAt(k);
            if (Items[k].equals("")) continue;
            String tstr = (String)R.elementAt(1);
	        int rectp = Util.Str2Int(tstr);
            String TCust = (String)R.elementAt(5);
            if (!TCust.equals(Cust)) continue;
            // This local Total hides the field of the same name, so the totals that processTrans
            // shows are not changed here.
            double TotVal = 0,AmtVal = 0,DisVal = 0,Qnti = 0,Total = 0;
            String Code = Items[k];
            if (!Dbase.FindRec(2,Code,0,0)) continue;
	        String Name = Util.get_col(Dbase.Find_msg,1).trim();
            boolean gotItem = false;
            seqNo = 0;
            MT.setVal(k);
	        // Merges every row in the range with the same item, record type and customer, row k
	        // included. The quantity is column 7 times column 13, or times 1 when column 13 is
	        // zero; amounts come from column 10, and discount is column 9 less column 21.
	        for (int i = dMark1; i < dMark2; i++) {
                Vector tR = (Vector)TRrows.elementAt(i);
                tstr = (String)tR.elementAt(1);
                int rectp2 = Util.Str2Int(tstr);
                String Cust2 = (String)tR.elementAt(5);
	            if (Items[i].equals("") || !Items[i].equals(Code) ||
	                rectp != rectp2 ||
	                !Cust2.equals(Cust)) continue;
	            int vattp = Util.Str2Int((String)tR.elementAt(23));
	            tstr = (String)tR.elementAt(13);
	            double Vali = Util.getDouble(tstr,Util.Decimals);
	            if (Util.zeroDouble(Vali)) Vali = 1;
	            tstr = (String)tR.elementAt(7);
	            if (!Util.zeroDouble(Vali)) Vali *= Util.getDouble(tstr,Util.Decimals);
	            Total += Vali;
                tstr = (String)tR.elementAt(10);
	            Vali = Util.getDouble(tstr,Util.Decimals);
	            if (vattp == 1) Vali *= VATvalue;
                TotVal +=  Vali;
                tstr = (String)tR.elementAt(9);
	            Vali = Util.getDouble(tstr,Util.Decimals);
	            if (vattp == 1) Vali *= VATvalue;
                DisVal +=  Vali;
                tstr = (String)tR.elementAt(21);
	            Vali = Util.getDouble(tstr,Util.Decimals);
	            if (vattp == 1) Vali *= VATvalue;
                DisVal -=  Vali;
	            tstr = (String)tR.elementAt(17);
	            seqNo += Util.Str2Int(tstr);
	            // Blanking the entry stops both this outer loop and later calls from using the row
	            // again.
	            Items[i] = "";
	            gotItem = true;
	        }
	        if (!gotItem) continue;
	        if (Util.zeroDouble(Total)) continue;
	        Pk++;
            // The unit price is taken before the discount is removed. Example: quantities 2 and 3
            // with amounts 10 and 15 give Price 25/5 = 5; a discount of 2 then leaves a line total
            // of 23.
            double Price = TotVal/Total;
	        TotVal -= DisVal;
	        double DPerc = 0;
	        if (!Util.zeroDouble(TotVal))
	            DPerc = DisVal/TotVal*100;
	        double PriceN = Price,TotN = TotVal,TotalN = Total;
	        // Type 12 rows go on the invoice with negative quantity and total, while the price
	        // stays positive.
	        if (rectp == 12) {
  	            TotalN *= -1;
 		        TotN *= -1;
 		    }

            Vector Itemz = new Vector();
            Itemz.addElement(Code);
	        Itemz.addElement(Name);
	        Itemz.addElement(Util.ConvDouble(TotalN,Util.Decimals));
	        Itemz.addElement(Util.ConvDouble(PriceN,Util.Decimals));
	        Itemz.addElement(Util.ConvDouble(TotN,Util.Decimals));
	        Itemz.addElement(Util.MyProj.BaseCurr);
	        Itemz.addElement("");
	        // Column 17 values of the merged rows are summed into this last element.
	        Itemz.addElement(Integer.toString(seqNo));
	        InvRows.addElement(Itemz);
	        // save an invoice once MaxCount lines have been collected
	        if (Pk < MaxCount) continue;
		    MySaveInvoice Inv = new MySaveInvoice(MM,11,InvRows,0.0,Cust);
	        Inv.showProgress = false;
	        Inv.CostC = CostC;
	        Inv.Store = Store;
	        if (Vattype == 0) Inv.VType = 1;
	        else Inv.VType = Vattype;
	        Inv.InvDate = FDate;
		    Inv.CashAcc = UserCashAcc;
		    Inv.Rem = setRem(Cust);
		    Inv.UserCode = UserCode;
		    Inv.saveInv();
	 	    Pk = 0;
	 	    InvRows = new Vector();
	 	}
	    // Saves the lines left over after the last full batch; if there are none, no empty invoice
	    // is saved.
	    if (Pk == 0) return;
	    MySaveInvoice Inv = new MySaveInvoice(MM,11,InvRows,0.0,Cust);
        Inv.showProgress = false;
        Inv.CostC = CostC;
        Inv.Store = Store;
        if (Vattype == 0) Inv.VType = 1;
        else Inv.VType = Vattype;
        Inv.InvDate = FDate;
	    Inv.CashAcc = UserCashAcc;
	    Inv.Rem = setRem(Cust);
	    Inv.UserCode = UserCode;
	    Inv.saveInv();
	}

	/**
	 * Field 0 is read-only only after handleEnter has loaded transactions and disabled the entry
	 * fields, so this guard blocks posting before a successful load. A row count below 1 also
	 * blocks it.
	 */
	public void OkButton() {
		if (getField(0).isEditable()) return;
		int can = Util.Str2Int(getFieldText(countFld));
		if (can < 1) return;
		if (!Util.getyesno(Util.get_umsg(189),0)) return;
		start();
	}

	public void handleSave() {	OkButton();	}

    public void handle_keyfield() { }

	public boolean handleEnter(int T, int Tm, String str ) {
	    // Indexes of 1000 and above map back to field T - 1000; codeList sets Fdef to 1001.
	    if (T >= 1000) T -= 1000;
        CurrF = (Field)Contents.elementAt(T);
        // An empty key field opens the pick list; an empty required field keeps focus; other empty
        // fields go on to the checks below.
        if (str.equals("")) {
            if (CurrF.isKeyField()) {
	            codeList(T,Tm);
	            return true;
	        }
	        else if (CurrF.Required) return true;
	    }
        // User entry: checks the user, shows the name, then finds and checks the cash account as
        // setUserOpt does. On failure the field stays open for another entry.
        if (T == 0) {
	       str = str.trim();
	       setFieldText(str,T);
	       UserCode = str;
	       if (!Util.CheckUser(str)) return true;
  	       UserName = Util.getUserName(str);
	       setFieldText(UserName,T+1);
	       UserCashAcc = "";
	       if (Dbase.FindRec(20,str,0,13))
		        UserCashAcc = Util.get_col(Dbase.Find_msg,2).trim();
	       if (UserCashAcc.equals("")) UserCashAcc = Util.MyProj.Accounts[12];
	       setFieldText(UserCashAcc,cashaccF);
		   if (UserCashAcc.equals("") || !Dbase.FindRec(1,UserCashAcc,0,0)) {
			    setFieldText("",cashaccF);
			    setFieldText("",cashaccF+1);
				Util.showError(Util.get_umsg(119));
			    return true;
			}
			setFieldText(Util.get_col(Dbase.Find_msg,1),cashaccF+1);
		    // Store, cost centre and VAT type come from user parameters 14, 15 and 33; postTrans
		    // puts them on every invoice, with a VAT type of 0 posted as 1.
		    int Uorder = Util.getUserOrder(str);
		    Store = Util.getUserParam(Uorder,14);
		    CostC = Util.getUserParam(Uorder,15);
		    Vattype = Util.getUserIntParam(Uorder,33);
		    selectField(fdateFld);
			return true;
		}
	    // Entering the to-date loads and totals the transactions. Disabling fields 0 to tdateFld
	    // makes the range final and is what OkButton checks for.
	    if (T == tdateFld) {
            str = str.trim();
	        setFieldText(str,T);
	        if (!getTrans()) {
                Util.showError(Util.get_umsg(119));
	            selectField(tdateFld);
	            return true;
	        }
	        for (int k = 0; k <= tdateFld; k++)	disableField(k);
	        // The tips account field is needed only when tips were found, since updateTipRecs
	        // posts TipVal against it.
	        if (!Util.zeroDouble(TipVal))  {
                enableField(tipaccFld);
                selectField(tipaccFld);
            }
            else
	            Buttons[0].requestFocus();
	        return true;
		}
		return super.handleEnter(T,Tm,str);
	}

    /**
     * For field 0, builds a two-column list of users from user parameters 0 and 1; other fields
     * use the inherited list.
     */
    public void codeList(int T, int Tm) {
	    if (!getField(T).isEditable()) return;
	    JJ.Fdef  = 1001;
	    if (T > 0) {
	        super.codeList(T,Tm);
	        return;
	    }
	    JJ.Grid = new int[2];
	    JJ.Msgs = new int[2];
	    JJ.Grid[0] = 5;
	    JJ.Msgs[0] = 1;
	    JJ.Grid[1] = 30;
	    JJ.Msgs[1] = 12;
	    // When Mode is above 0, the column widths and message ids are reversed and parameter 1 is
	    // read first, so the list's column order flips.
	    if  (Mode > 0) {
	        JJ.Grid =  Util.rev_int_arr(JJ.Grid);
	        JJ.Msgs =  Util.rev_int_arr(JJ.Msgs);
	    }
	    JJ.Rows  = new Vector();
	    JJ.FRows = new Vector();
	    int x = Util.NumOfUsers;
	    int k;
	    for (k = 0; k < x; k++) {
	        Vector Q = new Vector();
	        int gg = 0;
	        if (Mode > 0) gg = 1;
	        String C = Util.getUserParam(k,gg);
	        // The list ends at the first user with an empty first parameter, and RowCount is the
	        // number added before it.
	        if (C == null || C.equals("")) break;
				Q.addElement(C);
	        if (Mode > 0) gg = 0;
	        else          gg = 1;
            C = Util.getUserParam(k,gg);
	        Q.addElement(C);
	        JJ.FRows.addElement(Q);
            JJ.Rows.addElement(Q);
	    }
	    JJ.RowCount = k;
	    JJ.drawList();
	 }

    /**
     * Queries table 45 for this user's rows dated between the two date fields with record type 11
     * to 12 and a "0" under code 14, the same value updateStat later sets to "1". Returns false
     * when there is no cash account, no match or no rows.
     */
    private boolean getTrans() {
        if (UserCashAcc.trim().equals("")) return false;
	    int numf = 6;
	    String[] strs = new String[numf];
	    int[] tps  = new int[numf];
	    int[] cnds = new int[numf];
	    int k = 0;
	    strs[k] = "0";
	    tps[k]  = 14;
	    cnds[k++]  = 0;
	    strs[k] = UserCode;
	    tps[k]  = 15;
	    cnds[k++]  = 0;
	    strs[k] = Util.setSavedDate(getFieldText(fdateFld));
	    tps[k]  = 3;
	    cnds[k++]  = 3;
	    strs[k] = Util.setSavedDate(getFieldText(tdateFld));
	    tps[k]  = 3;
	    cnds[k++]  = 4;
	    strs[k] = Integer.toString(11);
	    tps[k]  = 1;
	    cnds[k++]  = 3;
	    strs[k] = Integer.toString(12);
	    tps[k]  = 1;
	    cnds[k]  = 4;
		if (!Dbase.FindMulti(45,cnds,strs,tps,true,false,3)) return false;
	    TRrows = (Vector)Dbase.SRows.clone();
	    Dbase.SRows = null;
	    if (TRrows.size() < 1) return false;
	    setFieldText(Integer.toString(TRrows.size()),countFld);
	    // The tip and cash-movement totals are loaded with the sales, so the due figure on screen
	    // is complete before posting.
	    getTips();
	    processTrans();
	    getCashRows();
	    // Items is filled again here even though processTrans also fills it, so run starts with
	    // every item code present.
	    Items = new String[TRrows.size()];
	    for (int i = 0; i < TRrows.size(); i++) {
            Vector R = (Vector)TRrows.elementAt(i);
            Items[i] = (String)R.elementAt(6);
		}
		return true;
	}

    /**
     * Sums column 10 of this user's type-100 rows in the date range into TipVal. On no match,
     * TipVal stays 0 and the tips field shows "0.0".
     */
    private void getTips() {
        TipVal = 0;
        int numf = 5;
	    String[] strs = new String[numf];
	    int[] tps  = new int[numf];
	    int[] cnds = new int[numf];
	    int k = 0;
	    strs[k] = "0";
	    tps[k]  = 14;
	    cnds[k++]  = 0;
	    strs[k] = UserCode;
	    tps[k]  = 15;
	    cnds[k++]  = 0;
	    strs[k] = Util.setSavedDate(getFieldText(fdateFld));
	    tps[k]  = 3;
	    cnds[k++]  = 3;
	    strs[k] = Util.setSavedDate(getFieldText(tdateFld));
	    tps[k]  = 3;
	    cnds[k++]  = 4;
	    strs[k] = Integer.toString(100);
	    tps[k]  = 1;
	    cnds[k]  = 0;
		if (!Dbase.FindMulti(45,cnds,strs,tps,true,false,3)) {
		    setFieldText("0.0",tipFld);
		    return;
		}
	    TIProws = (Vector)Dbase.SRows.clone();
	    Dbase.SRows = null;
        for (int i = 0; i < TIProws.size(); i++) {
            Vector R = (Vector)TIProws.elementAt(i);
            String str = (String)R.elementAt(10);
	        TipVal += Util.getDouble(str,Util.Decimals);
		}
		setFieldText(Util.ConvDouble(TipVal,Util.Decimals),tipFld);
	}

	/**
	 * Totals every loaded row. Type 11 counts as positive and any other type as negative; amounts
	 * of rows with VAT type 1 are scaled by VATvalue.
	 */
	public void processTrans() {
	    int numcont = 0;
        Items = new String[TRrows.size()];
	    Cash = Disc = Total = 0;
	    double VATvalue = 1.0+Util.MyProj.VATrate/100.0;
	    for (int i = 0; i < TRrows.size(); i++) {
            Vector R = (Vector)TRrows.elementAt(i);
            String str = (String)R.elementAt(1);
	        int RECtp = Util.Str2Int(str);
	        int Sign = 1;
	        if (RECtp != 11) Sign = -1;
            Items[i] = (String)R.elementAt(6);
            str = (String)R.elementAt(23);
            int vatTp = Util.Str2Int(str);
            str = (String)R.elementAt(7);
	        double qnt = Util.getDouble(str,Util.Decimals);
            str = (String)R.elementAt(8);
	        double price = Util.getDouble(str,Util.Decimals);
	        if (vatTp == 1) price *= VATvalue;
            str = (String)R.elementAt(9);
	        double Disc1 = Util.getDouble(str,Util.Decimals);
	        if (vatTp == 1) Disc1 *= VATvalue;
            str = (String)R.elementAt(21);
	        double vatDisc = Util.getDouble(str,Util.Decimals);
	        if (vatTp == 1) vatDisc *= VATvalue;
	        // Line value is quantity times price, plus column 21, less the discount. Example: 2 at
	        // 10 with discount 1 adds 19 to Total and 1 to Disc.
	        Total += Sign*((qnt*price)+vatDisc-Disc1);
	        Disc += (Sign*Disc1);
            str = (String)R.elementAt(5);
            // Only rows with a blank customer count as cash; Total less Cash is shown as credit.
            if (str.trim().equals(""))
                Cash += Sign*((qnt*price)+vatDisc-Disc1);
        }
	    // The first field adds the discount back; in the example above it shows 20, then 1 and 19.
	    setFieldText(Util.ConvDouble(Total+Disc,Util.Decimals),totFld);
	    setFieldText(Util.ConvDouble(Disc,Util.Decimals),totFld+1);
	    setFieldText(Util.ConvDouble(Total,Util.Decimals),totFld+2);
	    setFieldText(Util.ConvDouble(Total-Cash,Util.Decimals),crFld);
	    setFieldText(Util.ConvDouble(Cash,Util.Decimals),cashFld);
	}

	/**
	 * The remark reads message 173 for cash invoices and message 395 for customer invoices, each
	 * followed by the user's name.
	 */
	private String setRem(String Cust) {
	    String Rem;
		if (Cust.equals(""))
	        Rem = Util.get_msg(173)+" : "+UserName;
	    else
	        Rem = Util.get_msg(395)+" : "+UserName;
	    return Rem;
	}

    /**
     * Sets code 14 to "1" on each row of the current date range, found by its column 0 key. Column
     * 2 plus one is passed with the record type.
     */
    public void updateStat() {
	    String[] strs = new String[2];
	    int[] tps = new int[2];
	    for (int i = dMark1; i < dMark2; i++) {
            Vector R = (Vector)TRrows.elementAt(i);
            strs[0] = (String)R.elementAt(0);
            tps[0] = 0;
            String str = (String)R.elementAt(1);
            int R1 = Util.Str2Int(str);
            str = (String)R.elementAt(2);
	        int R2 = Util.Str2Int(str);
	        strs[1] = Integer.toString(1).trim();
	        tps[1] = 14;
	        Dbase.UpdateRec(45,strs,tps,R1,R2+1);
	    }
	 }

	/**
	 * Marks the tip rows the same way, then saves one journal for the whole TipVal. Accounts[7] is
	 * on the line, the tips account field is the other side, and the journal is dated with the
	 * to-date.
	 */
	public void updateTipRecs() {
	    String str = "";
        if (TIProws == null) return;
	    String[] strs = new String[2];
	    int[] tps = new int[2];
        for (int i = 0; i < TIProws.size(); i++) {
            Vector R = (Vector)TIProws.elementAt(i);
            strs[0] = (String)R.elementAt(0);
            tps[0] = 0;
            str = (String)R.elementAt(1);
	        int R1 = Util.Str2Int(str);
            str = (String)R.elementAt(2);
	        int R2 = Util.Str2Int(str);
	        strs[1] = Integer.toString(1).trim();
	        tps[1] = 14;
	        Dbase.UpdateRec(45,strs,tps,R1,R2+1);
	    }
		Vector JRows = new Vector();
		Vector tRow = new Vector();
		String Acc = Util.MyProj.Accounts[7];
        String Name = "";
        if (!Acc.equals("") && Dbase.FindRec(1,Acc,0,0))
  	        Name = Util.get_col(Dbase.Find_msg,1);
		tRow.addElement(Acc);
		tRow.addElement(Name);
		tRow.addElement(Util.ConvDouble(TipVal,Util.Decimals));
		tRow.addElement(Util.MyProj.BaseCurr);
		JRows.addElement(tRow);
		MySaveJournal Jn = new MySaveJournal(MM,JRows);
		Jn.setJDate(Util.setSavedDate(getFieldText(tdateFld)));
		Jn.CostC = CostC;
		Jn.Rem = Util.get_msg(927);
		Jn.saveJournals(getFieldText(tipaccFld),serChar);
	}

    /**
     * Holds Fcount field texts, then the current date string and the time, for MyCashPrintRep.
     */
    private void setRepStr() {
        prStrs = new String[Fcount+2];
        int i;
        for (i = 0; i < Fcount; i++)
            prStrs[i] = getFieldText(i);
        String str = Util.setDateStr(1);
        prStrs[i++] = str;
        str = Util.getTime();
        prStrs[i++] = str;
    }

    public void checkJListSt(int T, int Tm) { AllTypes = true; }

    /**
     * Only the tips account list is filtered by the field's definition.
     */
    public void checkJListEn(int T, int Tm) {
        CurrF = (Field)Contents.elementAt(T);
        if (T == tipaccFld) MM.filterAccounts(CurrF.Fdef);
    }

    /**
     * Sums column 10 of type 91 rows into PCashVal and of type 92 rows into RCashVal, shows both
     * totals, and then recomputes the due field. When nothing matches, both fields are set to
     * "0.0" first.
     */
    private void getCashRows() {
        RCashVal = PCashVal = 0;
        int numf = 6;
	    String[] strs = new String[numf];
	    int[] tps  = new int[numf];
	    int[] cnds = new int[numf];
	    int k = 0;
	    strs[k] = "0";
	    tps[k]  = 14;
	    cnds[k++]  = 0;
	    strs[k] = UserCode;
	    tps[k]  = 15;
	    cnds[k++]  = 0;
	    strs[k] = Util.setSavedDate(getFieldText(fdateFld));
	    tps[k]  = 3;
	    cnds[k++]  = 3;
	    strs[k] = Util.setSavedDate(getFieldText(tdateFld));
	    tps[k]  = 3;
	    cnds[k++]  = 4;
	    strs[k] = Integer.toString(91);
	    tps[k]  = 1;
	    cnds[k++]  = 3;
	    strs[k] = Integer.toString(92);
	    tps[k]  = 1;
	    cnds[k]  = 4;
		if (!Dbase.FindMulti(45,cnds,strs,tps,true,false,3)) {
		    setFieldText("0.0",payFld);
		    setFieldText("0.0",recFld);
		    setDueFld();
		    return;
		}
	    RECrows = (Vector)Dbase.SRows.clone();
	    Dbase.SRows = null;
        for (int i = 0; i < RECrows.size(); i++) {
            Vector R = (Vector)RECrows.elementAt(i);
            String str = (String)R.elementAt(10);
	        double Af = Util.getDouble(str,Util.Decimals);
            str = (String)R.elementAt(1);
            int RECtp = Util.Str2Int(str);
            if (RECtp == 91) PCashVal += Af;
            else              RCashVal += Af;
		}
		setFieldText(Util.ConvDouble(PCashVal,Util.Decimals),payFld);
		setFieldText(Util.ConvDouble(RCashVal,Util.Decimals),recFld);
		setDueFld();
	}

    /**
     * Due is cash, less payments, plus receipts, all read back from the fields. Example: 100 - 30
     * + 10 = 80.
     */
    private void setDueFld() {
        String tStr = getFieldText(cashFld);
        double Af = Util.getDouble(tStr,Util.Decimals);
		tStr = getFieldText(payFld);
        Af -= Util.getDouble(tStr,Util.Decimals);
		tStr = getFieldText(recFld);
        Af += Util.getDouble(tStr,Util.Decimals);
		setFieldText(Util.ConvDouble(Af,Util.Decimals),dueFld);
	}

	/**
	 * Marks each cash-movement row as posted and saves it as a payment. Type 91 rows use payment
	 * type 1 and all others type 2; the amount, customer, remark, date and time are taken from the
	 * row, in base currency at rate 1.0.
	 */
	private void updatePayRecs() {
	    String str = "";
        if (RECrows == null) return;
	    String[] strs = new String[2];
	    int[] tps = new int[2];
        for (int i = 0; i < RECrows.size(); i++) {
            Vector R = (Vector)RECrows.elementAt(i);
            strs[0] = (String)R.elementAt(0);
            tps[0] = 0;
            str = (String)R.elementAt(1);
	        int R1 = Util.Str2Int(str);
            str = (String)R.elementAt(2);
	        int R2 = Util.Str2Int(str);
	        strs[1] = Integer.toString(1).trim();
	        tps[1] = 14;
	        Dbase.UpdateRec(45,strs,tps,R1,R2+1);
		    int tpp = 1;
		    if (R1 != 91) tpp = 2;
		    str = (String)R.elementAt(10);
	        double Af = Util.getDouble(str,Util.Decimals);
		    String Cust = (String)R.elementAt(5);
		    MySavePayment Pay = new MySavePayment(MM,tpp,Af,Cust);
		    Pay.CostC = CostC;
		    Pay.Rem 	 = (String)R.elementAt(22);
		    Pay.payDate =  (String)R.elementAt(3);
		    Pay.payTime =  (String)R.elementAt(4);
		    Pay.Curr 	 = Util.MyProj.BaseCurr;
		    Pay.Rate 	 = "1.0";
		    Pay.savePayment();
	 	}
	 }

}

/*
 * Sub-screen of `MyGasTrans` that takes rows of account, amount and remark for one of three
 * operations (1, 2 or 3, titled by messages 592, 591 and 662). The constructor writes
 * operation-specific values into the shared layout header before `start` builds the screen. Amount
 * entry re-totals the rows and asks `GTrans` to refresh its totals. Account entry loads the
 * account and may fill a default remark. `SaveScr` generates a voucher serial and writes a table 4
 * header. It then either writes one transaction per filled row plus a balancing line, or, when
 * `view` is true, deletes the header and its table 12 lines. OK and exit only hide the screen.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyGasPayRecDebits extends Screen implements MyDefs
{
    /**
     * Serial from `genSerial`, used as the key of the header and of every transaction line.
     */
    String Voucher = "";
    String STitle = "";
    final int accountFld = 1;
    final int amountFld = 3;
    final int remFld = 4;
    final int GtotFld = 5;
    MyGasTrans GTrans = null;
    Vector Items;
    /**
     * Sum of the amount column, saved as the voucher total and as the balancing line's amount.
     */
    double Total = 0;
    /**
     * Operation 1–3; it selects the title, remark message, account filter and debit flags.
     */
    int Oper;

    public MyGasPayRecDebits(MyMenu mm,MyGasTrans gt,int op)
    {
	super(mm);
	HHtype = 1;
	ScrNum = (int) 58;
	GTrans = gt;

	MM.MS.getScrData(ScrNum);
	// An `op` outside 1–3 leaves all three layout values at 100.
	int start0=100,start1=100,start2=100;

	switch(op) {
	case 1: start0 = 234; start1 = 208; start2 = 244; break;
	case 2: start0 = 202; start1 = 238; start2 = 234; break;
	case 3: start0 = 202; start1 = 157; start2 = 250; break;
	}

	// Written into the shared layout data before `start` reads it.
	MM.MS.sData[0][5] = start0;
	MM.MS.sData[0][6] = start1;
	MM.MS.sData[0][7] = start2;

	start(mm.MS.sData,ScrNum);
	Dontshow = true;
	showScreen(0);

	if (op == 1)
	    STitle = Util.get_msg(592);	//Debit Vendors
	else if (op == 2)
	    STitle = Util.get_msg(591);	//Credit Debtors
	else if (op == 3)
	    STitle = Util.get_msg(662);	//Debtors Receipts

	setTitle(STitle);
	Oper = op;

	// Key type 3 is passed to every `Dbase` call on this screen.
	KeyType = 3;
	serChar = Util.MyProj.serChar;
    }

    public void sortTotals()
    {
        int i;
	Total = 0;
	String amntS;

        // Blank amounts are skipped; e.g. rows 10.5 and 4 give 14.5 in the total field.
        for (i = 0; i < Vdata.length; i++) {
            amntS = getFieldText(amountFld,i);
            if (!amntS.equals("")) 
                Total += Util.getDouble(amntS,Util.Decimals);
        }

	setFieldText(Util.ConvDouble(Total,Util.Decimals),GtotFld);
	GTrans.showTotals(); 
    }

    public boolean handleEnter(int fno,int row,String text)
    {
	if (fno >= 1000)
	    fno -= 1000;
	CurrF = (Field) Contents.elementAt(fno);

	text = text.trim();
	if (text.equals("")) {
	    // A blank code-name field or blank field 0 opens the list; a blank remark returns false
	    // without a default.
	    if (CurrF.isCodeName() || fno == 0) {
		codeList(fno,row);
		return(false);
	    }
	    if (fno == remFld)		// remark field
		return(false);
	} else {
	    if (fno == amountFld) {
		// The parent stores the amount first so `sortTotals` reads the new value.
		boolean stat = super.handleEnter(fno,row,text);
		sortTotals();
		return(stat);
	    }

	    if (fno == accountFld) { 	//Account
		// The account is stored and loaded before `setRem`, which reads field 2 of the same row;
		// an existing remark is never overwritten.
		setFieldText(text,fno,row);
		loadFieldData(fno,true);
		if (getFieldText(remFld,row).trim().equals(""))
		    setFieldText(setRem(row),remFld,row);
	    }
	}

	return(super.handleEnter(fno,row,text));
    }

    public void handleSave()
    {
	OkButton();
    }

    public void OkButton()
    {
	Dontshow = true;
        hide();
    }

    public void checkExit(int last) 
    {
	Dontshow = true;
        hide();
    }

    public boolean SaveScr(boolean view)
    {
	// Nothing is saved, and false is returned, when the first row has no account.
	if (getFieldText(accountFld,0).equals(""))
	    return(false);

	if (saveVoucher(view)) {
	    // When the header was deleted (`view` true), the voucher's transaction lines in table 12
	    // are deleted too.
	    if (!view)
		saveTrans();
	    else if (Dbase.FindRec(12,Voucher,KeyType,0))
		Dbase.DeleteRec(12,Voucher,KeyType,0);
	}

	return(true);
    }

    public void checkJListSt(int fno,int row)
    {
	if (fno == accountFld)
		AllTypes = true;
	else
	    AllTypes = false;
    }

    public void checkJListEn(int fno,int row)
    {
	CurrF = (Field) Contents.elementAt(fno);
	if (fno == accountFld) {
	    // Operation 3 uses `filterOutAccs`; the others use `filterAccounts`.
	    if (Oper == 3)
		MM.filterOutAccs(CurrF.Fdef);
	    else
		MM.filterAccounts(CurrF.Fdef);
	}
    }

    public void focus()
    {
	selectField(0);
    }

    public void genSerial(char serChar) 
    {
	if (Dbase == null || Util == null)
	    return;

	int Serials_f = Dbase.Fdef[1][6];
	Voucher = Dbase.getLastRec(4,KeyType,
				   Serials_f,serChar);
    }

    public boolean saveVoucher(boolean delete)
    {
	int numf = 11;
        String[] data = new String[numf];
        int[] len = new int[numf];
	int i = 0;
        boolean relTab = false;

	genSerial(serChar);
	
	// Each value in `data` is paired with the number in `len` at the same index.
	len[i] = 0;  data[i++] = Voucher;
	len[i] = 4;  data[i++] = Util.setSavedDate(GTrans.getFieldText(1)); //Date
	len[i] = 5;  data[i++] = Util.MyProj.BaseCurr;
	len[i] = 6;  data[i++] = "1.0";	//Currency Rate
	len[i] = 7;  data[i++] = Util.ConvDouble(Total,Util.Decimals);	
	len[i] = 9;  data[i++] = Util.ConvDouble(Util.MyProj.VATrate,1);
	len[i] = 10; data[i++] = Integer.toString(0);		//PrintCount
	len[i] = 13; data[i++] = GTrans.Voucher;		//MVoucher
	len[i] = 20; data[i++] = Util.User_code;		//Loginname
	len[i] = 23; data[i++] = Util.getTime();		//Time
	len[i] = 19; data[i++] = GTrans.CostC;

	// An existing voucher is updated or deleted. A missing one is inserted, or, when deleting,
	// false is returned so `SaveScr` leaves table 12 alone.
	if (FindKey(data[0])) {
	    if (delete)
		Dbase.DeleteRec(4,data[0],KeyType,0);
	    else
		Dbase.UpdateRec(4,data,len,KeyType,0);
	} else {
	    if (delete)
		return(false);
	    else
	Dbase.InsertRec(4,data,len,KeyType,0);
	}

	if (relTab)
	    if (!Dbase.unLockTables())
		return(false);

	return(true);
    }

    public void saveTrans()
    {
	int i, k; 

	int numf = 8;
        String[] data = new String[numf];
        int[] len = new int[numf];

	MM.CurrCode = Util.MyProj.BaseCurr;
	MM.CurrRate = "1.0";

	// Old lines are removed first so re-saving does not duplicate them.
	if (Dbase.FindRec(12,Voucher,KeyType,0))
	    Dbase.DeleteRec(12,Voucher,KeyType,0);

	for (i = 0; i < Vdata.length; i++) {
	    String code = getFieldText(1,i);
	    // Rows without an account are skipped, but line numbers still follow row positions
	    // (`i+1`).
	    if (code.equals(""))
		continue;

	    k = 0;
	    len[k] = 0;	data[k++] = Voucher;
	    len[k] = 3;	data[k++] = Util.setSavedDate(GTrans.getFieldText(1)); //Date
	    len[k] = 4;	data[k++] = code;
	    len[k] = 5;	data[k++] = getFieldText(amountFld,i);		
	    len[k] = 6;	data[k++] = getFieldText(remFld,i);		

	    int Debit;

	    // The row lines and the balancing line get opposite flags so the voucher balances, e.g.
	    // operation 1 with rows 30 and 20 writes two lines flagged 0 and one line of 50 flagged 1.
	    if (Oper == 1 || Oper == 3) 
		Debit = 0;
	    else
		Debit = 1;
	    	    
	    len[k] = 7;	data[k++] = Integer.toString(Debit);	//IsDepit

	    len[k] = 10; data[k++] = Util.getTime();		//Time
	    
	    len[k] = 9;	data[k++] = GTrans.CostC;

	    MM.InsertTransact(data,len,KeyType,i+1);
	}

	k = 0;
	// After the loop `i` equals `Vdata.length`, so the balancing line for `GTrans.Employee` is
	// numbered after every row.
	String Vendor = GTrans.Employee;

	len[k] = 0;  data[k++] = Voucher;

	len[k] = 3;  data[k++] = Util.setSavedDate(GTrans.getFieldText(1)); //Date
	len[k] = 4;  data[k++] = Vendor;	//Vendor code
	len[k] = 5;  data[k++] = Util.ConvDouble(Total,Util.Decimals);	
	len[k] = 6;  data[k++] = STitle;
	int Debit;

	if (Oper == 1 || Oper == 3)
	    Debit = 1;
	else
	    Debit = 0;

	len[k] = 7;  data[k++] = Integer.toString(Debit);

	len[k] = 10; data[k++] = Util.getTime();	//time
	    
	len[k] = 9;	data[k++] = GTrans.CostC;

	MM.InsertTransact(data,len,KeyType,i+1);
    }

    /**
     * Builds a default remark: none for operation 3 or when column 2 of the table 1 account is 1;
     * otherwise a message followed by field 2's text, cut to 40 characters.
     */
    private String setRem(int row)
    {
	String code,bnksumm;
	int msg = 0;

	if (Oper == 3) 
	    return("");

	if (Oper == 1)
	    msg = 207;
	else if (Oper == 2)
	    msg = 206;

	code = getFieldText(accountFld,row);
	if (!Dbase.FindRec(1,code))
	    return("");

	bnksumm = Util.get_col(Dbase.Find_msg,2);
	if (Util.Str2Int(bnksumm) == 1) 
	    return("");

	bnksumm = Util.get_msg(msg) + " ";
	bnksumm += getFieldText(2,row);

	if (bnksumm.length() > 40) 
		bnksumm = bnksumm.substring(0,40);
		    
	return(bnksumm);
    }

    public boolean handleFKey(int fno,int row,int kc)
    {
	CurrF = (Field) Contents.elementAt(fno);
	// Down moves to the next row's account field if that row is empty, or else to the same field
	// if it is editable, then updates `CurrRow` and scrolls.
	if (kc == KeyEvent.VK_DOWN && CurrF.Vertical && (row < Vdata.length-1)) {
	    String code = getFieldText(VFstart+1,row+1);
	    if (code.equals(""))
		gotoField(VFstart+1,row+1); 
	    else
		if (Vdata[row+1][fno-VFstart].isEditable())
		    gotoField(fno,row+1); 
	    CurrRow = row+1;
	    scrollVpanel(fno);
	    return(true);
	} else if (kc == KeyEvent.VK_UP && CurrF.Vertical && (row > 0)) {
	    gotoField(fno,row-1); 
	    return(true);
	} else if (kc == KeyEvent.VK_F8 && CurrF.Vertical) {
	    deleteRow(row);
	    sortTotals();
	    return(true);
	}

	return(super.handleFKey(fno,row,kc));
    }

    public boolean sortAlt(char c,int field,int row)
    {
	// In the remark field a typed character is looked up as a table 2 code and, when found,
	// replaces the remark with column 1.
	if (field != remFld)
	    return(super.sortAlt(c,field,row));

	char[] carr = { c };
	String codes = new String(carr);
	int codelen = Util.Str2Int(Util.getUserParam(35));
	int curr_cust = Util.Str2Int(Util.getUserParam(36));
	// When user parameter 36 is positive, the code is adjusted to the length in parameter 35
	// before lookup.
	if (curr_cust > 0)
	    codes = Util.adjust_code(codes,codelen);
	if (!Dbase.FindRec(2,codes,0,0)) {
	    return(super.sortAlt(c,field,row));
	}
	codes = Util.get_col(Dbase.Find_msg,1);
	setFieldText(codes.trim(),remFld,row);
	return(true);
    }

}

/*
 * Cheque-entry sub-screen whose owner can be a `MyGasTrans`, `MyGasShiftReceipts` or
 * `MyGasCurrRecPay`, held as `Object`. The constructor shrinks the font until the active columns
 * fit the screen and fixes one receipt date and time for all rows. Amount entry re-totals and
 * pushes the total into the owner's own display. `SaveScr` turns each row with a customer and a
 * positive amount into a type 2 `MySavePayment` that carries the cheque details.
 */
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Vector;

public class MyGasRCheques extends Screen implements MyDefs
{
    /**
     * `Mvoucher` and `CostC` are copied into each saved payment.
     */
    String Mvoucher = "";
    String RDate = "";
    String RTime = "";
    String CostC = "";
    final int custFld = 1;
    final int cheqFld = 3;
    final int bnkFld = 4;
    final int dueFld = 6;
    final int amountFld = 7;
    final int GtotFld = 8;
    Object GTrans = null;
    Vector Items;
    double Total = 0;

    public MyGasRCheques(MyMenu mm, Object gt)
    {
	super(mm);
	HHtype = 1;
	ScrNum = (int) 68;
	GTrans = gt;

	MM.MS.getScrData(ScrNum);
	adjustWidth();

	start(mm.MS.sData,ScrNum);
	Dontshow = true;
	showScreen(0);

	KeyType = 2;
	serChar = Util.MyProj.serChar;
	// Captured once so every payment saved from this screen shares the same date and time.
	RDate = Util.setSavedDate(Util.setDateStr(1));
	RTime = Util.getTime();

    }

    private void adjustWidth() 
    {
        int i, width = MM.MS.sData[0][1];
        int HMax = Toolkit.getDefaultToolkit().getScreenSize().width;
        int total_w = 0;
        int start = 1; 
        for (i=start; i < MM.MS.sData.length; i++) {
            // Columns with `sData[i][8] == 0` or `sData[i][3] == 32` count as inactive and are
            // left out of the width.
            boolean inactive = 
                ((MM.MS.sData[i][8] == 0) || (MM.MS.sData[i][3] == 32));
            if ( !inactive)
                total_w += MM.MS.sData[i][2];
        }       
        // shrink the font until the active columns fit the screen width
        for (i = 16; ; i--) {
            SFont = new Font(SFont.getName(), Font.PLAIN, i-1);
            setFont(SFont);
            Toolkit t = Toolkit.getDefaultToolkit();
            t.getFontMetrics(getFont());  
            // Estimated width is the column total times (`i`−3). E.g. with `total_w` 100 on a
            // 1366-pixel screen, `i` = 16 gives 1300, so the loop stops with font size 15.
            int fw = total_w*(i-3);
            if (fw < HMax) {
                // Stores `i`, which is one more than the font size just applied.
                MM.MS.sData[0][1] = i;
                break;
            }
        }
    }
    
    public void sortTotals()
    {
        int i;
	Total = 0;
	String amntS;

        for (i = 0; i < Vdata.length; i++) {
            amntS = getFieldText(amountFld,i);
            if (!amntS.equals("")) 
                Total += Util.getDouble(amntS,Util.Decimals);
        }

	setFieldText(Util.ConvDouble(Total,Util.Decimals),GtotFld);
	// The total goes to the owner by its type: `showTotals` on `MyGasTrans`, field 19 on
	// `MyGasShiftReceipts`, field 21 on `MyGasCurrRecPay`.
	if (GTrans != null) {
	    if (GTrans instanceof MyGasTrans)
		((MyGasTrans)GTrans).showTotals();
	    else if (GTrans instanceof MyGasShiftReceipts) {
		String tot = Util.ConvDouble(Total,Util.Decimals);
		((MyGasShiftReceipts)GTrans).setFieldText(tot,
				      18+1);
	    } else if (GTrans instanceof MyGasCurrRecPay) {
		String tot = Util.ConvDouble(Total,Util.Decimals);
		((MyGasCurrRecPay)GTrans).setFieldText(tot,
				      20+1);
	    }
	}
    }

    public boolean handleEnter(int fno,int row,String text)
    {
	if (fno >= 1000)
	    fno -= 1000;
	CurrF = (Field) Contents.elementAt(fno);

	text = text.trim();
	if (text.equals("")) {
	    if (CurrF.isCodeName() || fno == 0) {
		codeList(fno,row);
		return(false);
	    }
	} else {
	    if (fno == amountFld) {
		boolean stat = super.handleEnter(fno,row,text);
		sortTotals();
		return(stat);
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

    public void checkJListSt(int fno,int row)
    {
	if (fno == custFld)
	    AllTypes = true;
	else
	    AllTypes = false;
    }

    public void checkJListEn(int fno,int row)
    {
	CurrF = (Field) Contents.elementAt(fno);
	if (fno == custFld) 
	    MM.filterOutAccs(CurrF.Fdef);
    }

    public void focus()
    {
	selectField(0);
    }

    public boolean SaveScr(boolean view)
    {
	for (int i = 0; i < Vdata.length; i++) {
	    String amntS = getFieldText(amountFld,i);
	    double amnt = Util.getDouble(amntS,Util.Decimals);
	    String cust = getFieldText(custFld,i);

	    // Rows with an amount below 0.00001 or no customer are skipped.
	    if (amnt < 0.00001 || cust.equals(""))
		continue;

	    MySavePayment sp = new MySavePayment(MM,2,amnt,cust);
	    sp.payDate = RDate;
	    sp.payTime = RTime;

	    String text = amntS;
	    // The remark uses the customer name from table 3 if found, otherwise the amount text, and
	    // is cut to 40 characters.
	    if (Dbase.FindRec(3,cust,0,0)) 
		text = Util.get_col(Dbase.Find_msg,1); //customer name
	    
	    String rem = Util.get_msg(206) + " "; // Credit Customers
	    rem += text;

	    if (rem.length() > 40) 
		rem = rem.substring(0,40);

	    sp.Rem = rem;
	    sp.Mvoucher = Mvoucher;
	    sp.CostC = CostC;

	    // Cheque details in order: number, bank, empty branch, receipt date, due date, amount,
	    // `Accounts[13]` and customer.
	    Vector sh_ch = new Vector();
	    sh_ch.addElement(getFieldText(cheqFld,i));
	    sh_ch.addElement(getFieldText(bnkFld,i));
	    sh_ch.addElement("");	//branch
	    sh_ch.addElement(RDate);
	    sh_ch.addElement(Util.setSavedDate(getFieldText(dueFld,i)));
	    sh_ch.addElement(getFieldText(amountFld,i));
	    sh_ch.addElement(Util.MyProj.Accounts[13]);
	    sh_ch.addElement(cust);

	    sp.Cheques = sh_ch;
	    sp.savePayment();
	}
	
	return(true);
    }

}

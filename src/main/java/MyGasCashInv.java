/*
 * Cash invoice entry screen: each row takes an item code, which is looked up in the database for
 * its description and price. The user then enters a quantity or a line total, and the other is
 * derived from it, after which the grand total, discount and amount due are recomputed. OkButton
 * opens a MyGasCashEnd screen that shares this object. saveCashInvoice then stores one record per
 * filled row plus optional car and driver records, may print, and clears the screen.
 */
import java.awt.Color;

public class MyGasCashInv extends Screen implements MyDefs{
	final int bignumFld = 2;
	final int itemFld = 4;
	final int qntyFld = 6;
	final int priceFld = 7;
	final int totFld = 8;
	final int gtotFld = 9;
	final int discFld = 10;
	final int dueFld = 11;

	String Voucher = "000000";
	String Cust = "";
	String CarNum = "";
	String Driver = "";
  double Paid = 0;
  double CashBack = 0;
	int RoundDec = 1;
    /**
     * Row 0 holds the title, text size and background colour in columns 5 to 7, and each later row
     * defines one field. The constructor overwrites column 0 of rows 6 to 12 before the fields are
     * built.
     */
    int[][] sdef = {
        {173, 16    , 0, 150, 150, 177, 177, 177},
        {1,   1, 1,  32,   0,   0,   0,   0,   0,  0,  0,  0,  0,  0},
        {3,   1, 10,  14,  331,  0,   0,   0,   0,  1,  0, 40,  0,  0},
        {8,   1,  8,  12,   0,   0,   0,   0,   0,  1,  0, 40,  0,  0},
        {1,   3,  5,  19,  62,   0,   0,   0,   1,  0,  0,  0,  0,  0} ,
        {6,   3,  8,   9,  35,   2,   0,   1,   1,  0,  0,  0,  0,  3},
        {14,  3, 25,   0,  12,   2,   1,   0,   1,  1,  0,  0,  0,  0},
        {39,  3,  7,   4,  29,   0,   0,   1,   1,  0,  0,  0,  0,  0},
        {46,  3,  8,  12,  67,   0,   0,   1,   1,  1,  0,  0,  0,  0},
        {54,  3,  9,   4,  43,   0,   0,   1,   1,  0,  0,  0,  0,  0},
        {1,  19,  9,  12,  69,   0,   0,   0,   0,  2,  0,  0,  0,  0},
        {1,  19,  9,  12,  68,   0,   0,   0,   0,  2,  0,  0,  0,  0},
        {1,  19,  9,  12, 420,   0,   0,   0,   0,  2,  0,  0,  0,  0},
  };
	MyGasCashEnd CEnd;
  boolean StandAlone = false;
    
    public MyGasCashInv(MyMenu gm, int kt){
	super(gm);
	HHtype = 1;
	sdef[5][2] = Util.getUserIntParam(35);
	// A key type of 1000 or more marks a standalone run, which ends the JVM on exit; the offset is
	// removed before it is stored in KeyType.
	if(kt >= 1000){
	    kt -= 1000;
	    StandAlone = true;
	}
	// Each flagged row starts where the previous one ends, with two extra columns before row 6. If
	// parameter 35 sets row 5's width to 8, rows 6 to 9 start at 16, 41, 48 and 56.
	for(int i = 6; i < sdef.length; i++){
	    if(sdef[i][8] > 0){
		if(i == 6){
		    sdef[i][0] = sdef[i-1][0] + sdef[i-1][2]+2;
		}
		else{
		    sdef[i][0] = sdef[i-1][0] + sdef[i-1][2];
		}
	    }
	}
	// Rows 10 to 12 go on the three lines below the vertical area, three columns right of row 9,
	// so row 9's position must already be final.
	int bx = sdef[9][0]+3;
	int by = sdef[9][1]+VFtot;
	sdef[10][0] = bx;
	sdef[10][1] = by+1;
	sdef[11][0] = bx;
	sdef[11][1] = by+2;
	sdef[12][0] = bx;
	sdef[12][1] = by+3;
	initScreen(Util);
	initFields();
	KeyType = kt;
    if(StandAlone)
      showScreen(-1);
    else
	    showScreen(0);
	RoundDec = Util.getUserIntParam(89);
    selectField(itemFld, 0);
	CEnd = new MyGasCashEnd(MM,this);
    }
    //-- Init Fields --
    public void initFields(){
        Tsize = (int)sdef[0][1];
        BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
        TitleMsg = sdef[0][0];
        for(int i=1;i<sdef.length;i++){
	    int fno = sdef[i][13];
	    boolean link = false;
	    if(fno > 0 && Dbase.Fdef[fno][4] > 0){
		link = true;
	    }
            Contents.add(new Field(this,Util,i,link,sdef));
        }
    }
    //-- Ok --
    public void handleSave(){
        OkButton();
    }       
    /**
     * Needs an item in the first row; the closing screen is then shown, filled from this invoice
     * and focused on its field 6.
     */
    public void OkButton() {
	if(getFieldText(itemFld, 0).equals(""))
	  return;
	CEnd.Dontshow = false;
	CEnd.show();
	CEnd.fillFields();
	CEnd.selectField(6);
    }
    //-- Enter --
    public boolean handleEnter(int fx, int vx, String ftext){
	if(fx >= 1000)
	  fx -= 1000;
	CurrF = (Field)Contents.elementAt(fx);
	if(fx == itemFld && ftext.equals("")){
	    if(CurrF.isCodeName())
	      codeList(fx,vx);
	    return true;
	}
	setFieldText(ftext,fx,vx);
	if(fx == itemFld){//Item
	    if(!Dbase.FindRec(2,ftext,0,0)){
		setFieldText("",itemFld,vx);
		return false;
	    }
	    // A row that already has a quantity keeps its data, and only focus moves to the total.
	    if(!getFieldText(qntyFld,vx).equals("")){//not new entry
		selectField(totFld,vx);
		return true;
	    }
	    setFieldText(Util.get_col(Dbase.Find_msg,1),5,vx);
	    setFieldText(Util.get_col(Dbase.Find_msg,6),priceFld,vx);
	    setFieldText("",qntyFld,vx);
	    selectField(totFld,vx);
	    return true;
	}
	if(fx == qntyFld){//Qnty
	    double qnt = Util.getDouble(ftext,Util.Decimals);
	    if(Util.zeroDouble(qnt)){
		selectField(totFld,vx);
		return true;
	    }
	    double price = Util.getDouble(getFieldText(priceFld,vx),Util.Decimals);
	    // Quantity 2.5 at price 4 gives a total of 10; a zero quantity sends focus to the total
	    // instead.
	    double tot = qnt * price;
	    setFieldText(Util.ConvDouble(tot,Util.Decimals),totFld,vx);
	    addRows(vx+1);
	    sortTotals();
	    selectField(itemFld,vx+1);
	    return true;
	}
	if(fx == totFld){
	  double tot = Util.getDouble(ftext,Util.Decimals);
	  double price = Util.getDouble(getFieldText(priceFld,vx),Util.Decimals);
	  if(Util.zeroDouble(tot)){
	    selectField(qntyFld,vx);
	    return true;
	  }
	  // A total of 20 at price 4 gives quantity 5; with a zero price the quantity is left as it
	  // was.
	  if(price > 0)
	    setFieldText(Util.ConvDouble(tot/price,Util.Decimals),qntyFld,vx);
	  addRows(vx+1);
	  sortTotals();
	  selectField(itemFld,vx+1);
	  return true;
	}
	return super.handleEnter(fx,vx,ftext);
    }
    /**
     * Sums every row's total into the grand total, then subtracts the discount to get the amount
     * due. That amount is shown in the big-number field, rounded to RoundDec places. For example,
     * totals 10 and 5 with a discount of 1.5 give 15 and 13.5.
     */
    private void sortTotals(){
	double gt = 0;
	for(int i = 0; i < Vdata.length; i++){
	    gt += Util.getDouble(getFieldText(totFld,i),Util.Decimals);
	}
	writeDouble(gt,gtotFld);
	gt -= Util.getDouble(getFieldText(discFld),Util.Decimals);
  writeDouble(gt,dueFld);
	setFieldText(Util.ConvDouble(gt,RoundDec),bignumFld);
	return;
    }
    //-- save --
    public boolean saveCashInvoice(){
    String st = Util.getTime();
    double discRatio = 0;
	    //Check validity
	    for(int i = 0; i < Vdata.length-1; i++){
		// The last row is neither checked nor saved. An empty item with a filled field 5 or
		// quantity fails with no message; an unknown item code shows an error naming it.
		String ncode = getFieldText(itemFld,i);
		if(ncode.equals("")){
		    if(!getFieldText(5,i).equals("")) return false;
		    if(!getFieldText(qntyFld,i).equals("")) return false;
		}
		else
		  if(!Dbase.FindRec(2,ncode,0,0)) {
		    Util.showError(Util.get_umsg(115)+"\n"+ncode);
		    return false;
		  }
	    }
	    // The discount is spread in proportion to row totals: 3 off 60 gives a ratio of 0.05, so a
	    // row of 20 carries 1.0. A zero grand total gives every row 0.0.
	    double gt = Util.getDouble(getFieldText(gtotFld),Util.Decimals);
	    if(!Util.zeroDouble(gt)){
		discRatio = Util.getDouble(getFieldText(discFld),Util.Decimals);
		discRatio = discRatio / gt;
	    }
	    genSerial();
	    int rcount = 0;
	    for(int i = 0; i < Vdata.length-1; i++){
		if(getFieldText(itemFld,i).equals(""))
		  continue;
		String[] Sval = new String[12];
		int[] Itype = new int[12];
		int col = 0;
		Sval[col] = Voucher;
		Itype[col++] = 0;
		Sval[col] = Util.setSavedDate(Util.setDateStr(1));
		Itype[col++] = 3;
		Sval[col] = st;
		Itype[col++] = 4;
		Sval[col] = Cust;
		Itype[col++] = 5;
		Sval[col] = getFieldText(itemFld,i);
		Itype[col++] = 6;
		Sval[col] = getFieldText(qntyFld,i);
		Itype[col++] = 7;
		Sval[col] = getFieldText(priceFld,i);
		Itype[col++] = 8;
		Sval[col] = getFieldText(totFld,i);
		Itype[col++] = 10;
		Sval[col] = "0";
		Itype[col++] = 14;
		Sval[col] = Util.User_code;
		Itype[col++] = 15;
		Sval[col] = "";
		Itype[col++] = 16;
		if(!Util.zeroDouble(discRatio)){
		    double dsc = discRatio * Util.getDouble(getFieldText(totFld,i),Util.Decimals);
		    Sval[col] = Util.ConvDouble(dsc,Util.Decimals);
		}
		else
		  Sval[col] = "0.0";
		Itype[col++] = 9;
		// rcount numbers the stored rows from 1, skipping rows without an item.
		MM.Dbase.InsertRec(45,Sval,Itype,KeyType,++rcount);
	    }
	    // The car number and driver are stored only when present, under key 400 plus KeyType, with
	    // sequence 1 and 2 respectively.
	    if(!CarNum.equals("")){
		String[] Sval = new String[3];
		int[] Itype = new int[3];
		Sval[0] = Voucher;
		Itype[0] = 0;
		Sval[1] = CarNum;
		Itype[1] = 2;
		Sval[2] = Util.setSavedDate(Util.setDateStr(1));
		Itype[2] = 3;
		MM.Dbase.InsertRec(39, Sval, Itype, 400+KeyType, 1);
	    }
	    if(!Driver.equals("")){
		String[] Sval = new String[3];
		int[] Itype = new int[3];
		Sval[0] = Voucher;
		Itype[0] = 0;
		Sval[1] = Driver;
		Itype[1] = 2;
		Sval[2] = Util.setSavedDate(Util.setDateStr(1));
		Itype[2] = 3;
		MM.Dbase.InsertRec(39, Sval, Itype, 400+KeyType, 2);
	    }

	    if(Util.MyProj.POSprint && Util.MyProj.Printer1 != null){
		MyGasInvoicePrint MPr = new MyGasInvoicePrint(MM,Voucher,KeyType,Paid);
		MPr.printInvoice();
	    }
	    clearFields();
	    return true;
    }

    /**
     * Takes the column 0 code of the last table 45 record for this key type and serChar. When no
     * such record exists, it uses an eight-character zero string starting with serChar instead.
     * Voucher becomes the value Util.inc_code derives from that code, and is left unchanged if
     * Dbase or Util is null.
     */
    public void genSerial(){
	String Ser = "";
	int slen = 8;
	if(Dbase == null ||Util == null)
	    return;
	if(Dbase.findLast(45,KeyType, serChar)){
	    Ser = Util.get_col(Dbase.Find_msg, 0);
	}
	else{
	    char[] car = Util.fillString('0',slen).toCharArray();
	    car[0] = serChar;
	    Ser = new String(car);
	}
	Voucher = Util.inc_code(Ser.trim());
    }
    
    //-- Exit --
    public void checkExit(int xtype){
              // Exit is refused while Util.Waiting is set, and otherwise needs a yes answer.
              if(Util.Waiting){
	    Util.showError(Util.get_umsg(215));
	    return;
	}
        if(!Util.getyesno(Util.get_umsg(113),1)) return;
        exitScreen(xtype);
        if(StandAlone)
	  System.exit(0);
    }
    //-- clear --
    public void clearFields(){
	// The big-number text survives the clear, so the last due amount stays visible; a new
	// MyGasCashEnd serves the next invoice.
	String bs = getFieldText(bignumFld);
   	super.clearFields();
    setFieldText(bs,bignumFld);
	CEnd = new MyGasCashEnd(MM,this);
	Cust = "";
	CarNum = "";
	Driver = "";
	selectField(itemFld,0);
    }

}

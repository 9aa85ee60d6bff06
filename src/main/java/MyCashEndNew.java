/*
 * Closes a cash sale begun in the linked MyCashInvNew screen. fillFields copies the invoice's
 * grand total, discount and due into this form. The user then adjusts discount, due, paid amount,
 * customer, salesman and promo code, and OkButton writes the results back and calls saveInvoice.
 * Edits to due, discount or discount percent recompute the others from the grand total, and push
 * discount and due into the invoice's fields 9 and 10. Customers are checked against a credit
 * limit on entry and again at save, and updPromCust posts points derived from the due to the promo
 * code's record before saving.
 */
import java.awt.Color;

public class MyCashEndNew extends Screen implements MyDefs {

	/**
	 * Each constant is a Contents index, one less than its sdef row, because initFields adds one
	 * field per row starting at row 1; dueFld 8 is row 9, the one marked due.
	 */
	final int printFld=0;
	final int custFld=1;
	final int offersFld=3;
	final int gtotFld=4;
	final int discFld=5;
	final int discPFld=6;
	final int dueFld=8;
	final int smanFld=9;
	final int paidFld=11;
	final int cashbFld=12;
	final int printprF=13;
	final int promcodeF=14;
	final int currcrF=18;
	final int currdrF=19;
	final int netbalF=20;

	/**
	 * Absolute discount limit: a discount above it, or below its negative, is kept only after a
	 * yes answer.
	 */
	final double MaxDisc=1000;
	/**
	 * Row 0 holds screen settings: column 0 the title message, column 1 the size, and columns 5 to
	 * 7 the background RGB. Every later row defines one field, and initFields edits rows of this
	 * per-instance array.
	 */
	int[][] sdef = {
			{715,22,0,150,150,240,200,140}, // Screen data
			{10,  1, 1, 20,293, 0, 0, 0,0,0,0,0,0,0}, // Print
			{10,  2, 6, 10, 10, 4, 2, 0,0,0,0,0,0,5}, // Customer
			{10,  3, 20,12,  0, 3, 1, 0,0,0,0,0,0,0},
			{10,  4, 10,12, 606,0, 0, 0,0,0,0,0,0,0}, // offers
			{10,  5, 7, 13, 69, 0, 0, 0,0,2,0,0,0,0}, // GTOTAL
			{10,  6, 7, 4,  68, 0, 0, 0,0,2,0,0,0,0}, // dis
			{17,  6, 5, 4,  0,  0, 0, 0,0,2,0,0,0,0}, // dis%
			{21,  6, 1, 14,856, 0, 0, 0,0,2,0,0,0,0},
			{10,  7, 7, 4, 331, 0, 0, 0,0,1,0,0,0,0}, // due
			{10,  8, 5, 9, 353, 0, 0, 0,0,0,0,0,0,1008}, // salesM
			{17,  8,13, 12,  0, 0, 1, 0,0,0,0,0,0,0}, // salesMname
			{10,  9, 7, 4, 291, 0, 0, 0,0,2,0,0,0,0}, // paid
			{10, 10, 7, 13,292, 0, 0, 0,0,2,0,0,0,0}, // cashback
			{25, 1, 1, 20,868,  0, 0, 0,0,0,0,0,0,0}, // printPr

			{40, 2,  6,  9,825,47,0,1,0,0,0,14,0,36}, // promo code
			{40, 3, 40, 12, 12,47,1,1,0,2,0,14,0,0}, // name
			{40, 4, 40, 12, 16,47,2,0,0,2,0,14,0,0}, // street
			{40, 5, 15, 12, 44,47,3,0,0,2,0,14,0,0}, // city
			{40, 6, 10, 12,901,47,8,0,0,2,0,14,0,0}, // currCR
			{40, 7, 10, 12,902,47,9,0,0,2,0,14,0,0}, // currDR
			{40, 8, 10, 12,171,0,0,0,0,1,0,14,0,0}, // net balance

	};
	/**
	 * Invoice screen that totals are read from and that payment details are written back to.
	 */
	MyCashInvNew CashInv;      

	public MyCashEndNew(MyMenu menu,MyCashInvNew lmcin) {
		super(menu);
		HHtype=1;
		CashInv=lmcin;
		Dontshow=true;
		Tsize=sdef[0][1];
		initScreen(Util);                 
		
		initFields();                  
		showScreen(0);
		// The default of 1 turns printPr on, which OkButton copies into CashInv.printPr.
		setFieldText("1",printprF);             
	}


	public void initFields() {
		TitleMsg=sdef[0][0];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		// no salesman records: adjust the salesman rows
		if (!Dbase.FindRec(0,"",8,0)) {
			sdef[10][3]=' ';
			sdef[11][3]=' ';
		}
		for (int i=1;i<sdef.length;i++) {
			// Column 13 is passed through checkSdef first; the field is marked isv only if the
			// result is nonzero and its Fdef entry has a positive column 4.
			sdef[i][13]=MM.checkSdef(sdef[i][13]);
			boolean isv= sdef[i][13]>0 && Dbase.Fdef[sdef[i][13]][4]>0;
			Contents.add(new Field(this,Util,i,isv,sdef));
		}
	}

	/**
	 * Due goes into both due and paid, so the default payment is the exact amount. A zero total
	 * returns before the percentage, leaving discount percent and offers unchanged; total 200 with
	 * discount 10 gives 5 percent.
	 */
	public void fillFields() {
		setFieldText(CashInv.getFieldText(8),gtotFld);
		setFieldText(CashInv.getFieldText(9),discFld);
		setFieldText(CashInv.getFieldText(10),dueFld);
		setFieldText(CashInv.getFieldText(10),paidFld);
		if (Util.MyProj.POSprint) setFieldText("1",printFld)       ;
		else setFieldText("0",printFld)       ;
		double tot=getDouble(getFieldText(gtotFld));
		double disc=getDouble(getFieldText(discFld));
		if (Util.zeroDouble(tot)) return;
		setFieldText(Util.ConvDouble((disc/tot)*100,Util.Decimals),discPFld);
		double pc=0;   
		String cod="";
		// Offers sums column 10 of every invoice row whose nonblank column-2 code has a record in
		// table 17.
		for (int i=0;i<CashInv.Vdata.length;i++) {
			cod=CashInv.getFieldText(2,i);
			if (cod.equals("")) continue;
			if (Dbase.FindRec(17,cod,4,0))
				pc+=getDouble(CashInv.getFieldText(10,i));       
		}    
		writeDouble(pc,offersFld);   
	}
	
	/**
	 * Reached with F5 on the due field. It formats the total with no decimals, sets due and paid
	 * to that text, and books the difference from the total as discount.
	 */
	public void roundAmount() {
		double tot=getDouble(getFieldText(gtotFld));
		String stot=Util.ConvDouble(tot,0);
		double disc=tot-getDouble(stot);
		setFieldText(stot,dueFld);
		setFieldText(stot,paidFld);
		setFieldText(Util.ConvDouble(disc,Util.Decimals),discFld);
		selectField(paidFld);
		if (Util.zeroDouble(tot)) return;
		setFieldText(Util.ConvDouble((disc/tot)*100,Util.Decimals),discPFld);
	}
	
	/**
	 * Blank or null reads as 0; other text goes to Double.parseDouble, so non-numeric input throws
	 * NumberFormatException.
	 */
	private double getDouble(String str) {
		if (str==null||str.trim().equals("")) return 0;
		return Double.parseDouble(str);
	}

	public void handleSave() {
		OkButton();
	}

	/**
	 * Reached from the OK button, from F3, and from handleSave.
	 */
	public void OkButton() {
		String cu=getFieldText(custFld);
		// A known customer over its credit limit aborts the save and clears the customer and name
		// fields. An unknown code is only cleared, and the save goes on without a customer.
		if (cu.equals("") || Dbase.FindRec(1,cu) ) {
				if (!cu.equals("") && !checkCRLimit()) {
					Util.showError(Util.get_msg(952));
					setFieldText("",custFld);
					setFieldText("",custFld+1);
					selectField(custFld);
					return;
				}
			}
			else {
				setFieldText("",custFld);
			}

		if (Util.Str2Int(getFieldText(printFld))>0) Util.MyProj.POSprint=true;
		else Util.MyProj.POSprint=false;
		CashInv.Paid=getDouble(getFieldText(paidFld));
		CashInv.CashBack=getDouble(getFieldText(cashbFld));
		CashInv.Cust=getFieldText(custFld);
		CashInv.PromCode=getFieldText(promcodeF);
		CashInv.salesMan=getFieldText(smanFld);
		// The due is re-rounded to the invoice's RoundDec before it is written to the invoice's
		// field 11.
		double dd=Util.getDouble(getFieldText(dueFld),CashInv.RoundDec);
		CashInv.setFieldText(Util.ConvDouble(dd,CashInv.RoundDec),11);
		if (getFieldText(printprF).equals("1"))
					CashInv.printPr=true;
		else
					CashInv.printPr=false;
		// updPromCust reads this form's promo code and due fields, so it runs before the invoice
		// is saved and the screen is left.
		updPromCust();
		CashInv.saveInvoice();
		exitScreen(0);
	}               

	/**
	 * Leaving without OK hides the screen without asking and skips saveInvoice; values already
	 * pushed into the invoice by handleEnter stay there.
	 */
	public void checkExit(int ret) {
		setVisible(false);
	}

	public boolean handleEnter(int fieldId, int r, String s) {
		String cur="",desc="";
		double tot=Util.getDouble(getFieldText(gtotFld),Util.Decimals);
		double discount=0;
		
		// Ids of 1000 and up are reduced by 1000 to the plain field index.
		if (fieldId>=1000) fieldId-=1000;
		CurrF=(Field)Contents.elementAt(fieldId);
		// An empty entry in customer, salesman or promo code clears the next field and jumps to
		// paid. Empty entries in other fields stop here, except discount and discount percent,
		// which read empty as zero.
		if (s.equals("")) {
			if (fieldId==custFld||fieldId==smanFld||fieldId==promcodeF) {
			  setFieldText("",fieldId+1);
			  selectField(paidFld);
			}
			if (fieldId!=discFld&&fieldId!=discPFld) return true;
			s="0.0";
		}
		setFieldText(s,fieldId);

		// A valid customer falls out of this chain to super.handleEnter at the end.
		if (fieldId==custFld) {
			if (!s.equals("") && !Dbase.FindRec(1,s)) {
				Util.showError(Util.get_umsg(115));
				setFieldText("",custFld);
				return true;
			}
			else {
				if (!s.equals("") && !checkCRLimit()) {
					Util.showError(Util.get_msg(952));
					setFieldText("",custFld);
					return true;
				}
			}
		} // customer
		else if (fieldId==dueFld) {
			double due=Util.getDouble(s,Util.Decimals);
			if (due<0) {
				Util.showError(Util.get_msg(791));
				fillFields();
				selectField(fieldId);
				return true;
			}
			discount=tot-due;
			// Declining the confirmation restores every amount from the invoice through
			// fillFields.
			if ((discount>MaxDisc||discount<-MaxDisc)&&!Util.getyesno(Util.get_msg(790),0)) {
				fillFields();
				selectField(fieldId);
				return true;
			}
			String dis=Util.ConvDouble(discount,Util.Decimals);
			setFieldText(dis,discFld);
			CashInv.setFieldText(dis,9);
			setFieldText(s,paidFld);
			CashInv.setFieldText(s,10);
			selectField(paidFld);
			if (Util.zeroDouble(tot)) return true;
			setFieldText(Util.ConvDouble((discount/tot)*100,Util.Decimals),discPFld);
			return true;
		} // due
		else if (fieldId==discFld) {
			s=s.trim();
			discount=Util.getDouble(s,Util.Decimals);
			if ((discount<-MaxDisc||discount>MaxDisc)&&!Util.getyesno(Util.get_msg(790),0)) {
				fillFields();
				selectField(fieldId);
				return true;
			}
			String due=Util.ConvDouble(tot-discount,Util.Decimals);
			setFieldText(due,dueFld);
			CashInv.setFieldText(s,9);
			setFieldText(due,paidFld);
			CashInv.setFieldText(due,10);
			selectField(paidFld);
			if (Util.zeroDouble(tot)) return true;
			setFieldText(Util.ConvDouble((discount/tot)*100,Util.Decimals),discPFld);
			return true;
		} // disc
		else if (fieldId==discPFld) {
			discount=Util.getDouble(s,Util.Decimals)*tot/100;
			if ((discount>MaxDisc||discount<-MaxDisc)&&!Util.getyesno(Util.get_msg(790),0)) {
				fillFields();
				selectField(fieldId);
				return true;
			}
			String dis=Util.ConvDouble(discount,Util.Decimals);
			setFieldText(dis,discFld);
			CashInv.setFieldText(dis,9);
			setFieldText(Util.ConvDouble(tot-discount,Util.Decimals),dueFld);
			selectField(dueFld);
		} // disc%
		else if (fieldId==paidFld) {
			double paid=0;
			s=s.trim();
			if (!s.equals("")) paid=Util.getDouble(s,Util.Decimals);
			s=getFieldText(dueFld);
			if (!s.equals("")) paid-=Util.getDouble(s,Util.Decimals);
			writeDouble(paid,cashbFld);
			Buttons[0].requestFocus();return true;  
		}
		else if (fieldId==printFld) {
			selectField(dueFld);
			return true;
		}
		
		else if (fieldId==promcodeF) {
			setFieldText(s,fieldId);
			boolean yy=super.handleEnter(fieldId,r,s);
			cur=getFieldText(currcrF);
			double ccr=Util.getDouble(cur,Util.Decimals);
			cur=getFieldText(currdrF);
			double cdr=Util.getDouble(cur,Util.Decimals);
			writeDouble(ccr-cdr,netbalF);
			if (yy) selectField(paidFld);
			return true;   
		}
		
		else if (fieldId==smanFld) {
			if (s.equals("")) {
				selectField(paidFld);
				return true;
			}   
			setFieldText(s,fieldId,r);
			if (!Dbase.FindRec(0,s,8,0)) {
				Util.showError(Util.get_umsg(115));
				setFieldText("",fieldId,r);
				return true;
			}
			loadFieldData(fieldId,true);
			selectField(paidFld); 
			return true;
		}
		
		return super.handleEnter(fieldId,r,s);
	}

	/**
	 * Key codes are AWT virtual keys. 114 (F3) saves, 116 (F5) on the due field rounds, and 118
	 * (F7) from any field except print jumps to the promo code.
	 */
	public boolean handleFKey(int fieldId, int r, int keyCode) {
		if (keyCode==114) {
			OkButton();
			return true;   
		}    
		else if (keyCode==116&&fieldId==dueFld) {
			roundAmount();
			return true;
		} else if (keyCode==118&&fieldId>0) {
			selectField(promcodeF);
			return true;
		}
		return super.handleFKey(fieldId,r,keyCode);
	}

	/**
	 * AllTypes is set only for the customer list.
	 */
	public void checkJListSt(int rec,int buttonId) {
		if (rec==1) AllTypes=true;
		else AllTypes=false;
	}
	
	/**
	 * Entries in the customer picker are filtered through filterOutAccs.
	 */
	public void checkJListEn(int rec,int buttonId) {
		CurrF=(Field)Contents.elementAt(rec);
		if (rec==custFld) MM.filterOutAccs(CurrF.Fdef);
	}   


	/**
	 * Does nothing unless the promo code is nonblank and has a record in table 47. Points are the
	 * whole part of the due, integer-divided by user parameter 59: a due of 275.80 with scale 50
	 * gives 275/50 = 5. A zero scale throws ArithmeticException.
	 */
	public void updPromCust() {
		String pcode=getFieldText(promcodeF);
		if (pcode.equals(""))
					return ;
		if (!Dbase.FindRec(47,pcode,0,0))   {
					return ;
		}
		String cur="";
		cur=getFieldText(currcrF);
		double ccr=Util.getDouble(cur,Util.Decimals);
		double nn=Util.getDouble(getFieldText(dueFld),Util.Decimals);
		int scale=Util.getUserIntParam(0,59);
		int points=(int) nn/scale;
		String spoints=Util.ConvDouble(points,Util.Decimals);
		double pdb=Util.getDouble(spoints,Util.Decimals);
		double es=0;
		// KeyType 11 adds the points to the current credit and any other type subtracts them. The
		// result goes to column 8 of the record keyed by the code in column 0.
		if (CashInv.KeyType==11) es=ccr+pdb;
		else {
			es=ccr-pdb;
		}   
		String su=Util.ConvDouble(es,Util.Decimals);
		String[] sv=new String[2];
		int[] si=new int[2];
		sv[0]=getFieldText(promcodeF);
		si[0]=0;
		sv[1]=su;
		si[1]=8;
		MM.Dbase.UpdateRec(47,sv,si,0,0);
		
	}

 /**
  * Returns true, allowing the customer, when the code is blank, has no table 3 record, or has a
  * column 16 limit that is blank or below 1. Otherwise the negated base-currency balance plus this
  * due must stay strictly below the limit: balance -800 with due 150 gives 950 and passes a limit
  * of 1000, while due 250 gives 1050 and fails.
  */
 public boolean checkCRLimit() {
	String ac=getFieldText(custFld);
	if (ac.equals("")) return true;
	if (!Dbase.FindRec(3,ac)) return true;
	String cline=Dbase.Find_msg;
	String name=Util.get_col(cline,2);
	String crlim=Util.get_col(cline,16);
	double mcr;
	if (crlim.trim().equals("")) return true;
	else mcr= Util.getDouble(crlim,Util.Decimals);
	if (mcr<1) return true;
	MyAccountBal cb=new MyAccountBal(MM,"");
	String cc=cb.calcBalance(ac,Util.MyProj.BaseCurr,true);
	double curcr=Util.getDouble(cc,Util.Decimals);
	double cinv=curcr*(-1)+Util.getDouble(getFieldText(dueFld),Util.Decimals);
	if (cinv<mcr) return true;
	else return false;
  }
	
}

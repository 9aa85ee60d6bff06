/*
 * Moves cash in each currency between the main cash account and another user's cash account,
 * either paying out (Oper 0) or receiving (any other Oper). Entering a user code in header field 0
 * runs loadTrans, which builds one row per currency showing its code, its name and a balance. The
 * operator then types amounts in the balance column. OK or F3 checks those amounts and asks for
 * confirmation. postTrans then writes, inside one database transaction, a voucher and two
 * transaction entries for each non-zero row, and closes the screen.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyXchangePay extends Screen implements MyDefs {
	/**
	 * Columns of a currency row: currFld holds the code, 5 the name, balFld the editable amount
	 * and 7 the computed balance.
	 */
	final int currFld=4,balFld=6;
	String [] CCodes;  //list of curr. codes
	String Voucher="",CashAcc="",MainCashAcc="";
	MyAccountBal AccBal=null;
	int Oper=0; //0 -pay/1 -recv
	Vector TRrows=null;
	
	/**
	 * op chooses payment (0) or receipt, and also sets the first screen-data value before start
	 * lays out the screen.
	 */
	public MyXchangePay(MyMenu mm,int sid,int op) {
		super(mm);
		MM.MS.getScrData(sid);
		HHtype=1;
		Oper=op;
		if (Oper==0) mm.MS.sData[0][0]=416;
		else mm.MS.sData[0][0]=584;
		start(mm.MS.sData,sid);
		JJ.Fdef=1001;
		serChar = Util.MyProj.serChar;
		VFtot=15;
		showScreen(0);
	}

	public boolean loadTrans() { //load all currency records in single screen
		int ccnt,cnt,j;
		String code,sg,scode;
		
		CurrRow=0;
		AccBal = new MyAccountBal(MM,"");

		if (!Dbase.FindRec(10,"",0,0,0,4)) return false; //error

		ccnt=Dbase.SRows.size();
		if (ccnt<=1) return false; //no foreign currencies

		// The base currency goes at index 0 and the others follow in table order, skipping the base
		// code. The one spare slot covers a table that lacks the base currency.
		CCodes= new String[ccnt+1];
		CCodes[0]=Util.MyProj.BaseCurr;
		j=1;
		for (int i=0;i<ccnt;i++) { //move foreign curr. codes
			code=(String)(((Vector)Dbase.SRows.elementAt(i)).elementAt(0));
			if (code.equals(Util.MyProj.BaseCurr)) continue;
			CCodes[j++]=code;
		}
		// From here ccnt counts only the filled codes, so the spare slot never becomes a row. For
		// example, three table rows that include the base give four slots but three rows.
		ccnt=j;

		MainCashAcc = Util.MyProj.Accounts[12]; //main cash account
		
		code = getFieldText(0); //user code
		if (Dbase.FindRec(20,code,0,13)) //main account for user
			 CashAcc=Util.get_col(Dbase.Find_msg,2).trim();

		if (CashAcc.trim().equals("") || MainCashAcc.trim().equals("")) { //error
			return false;
		}
		
		setFieldText(CashAcc,2);
		if (Dbase.FindRec(1,CashAcc,0,0))
			setFieldText(Util.get_col(Dbase.Find_msg,1),3);
		
		String[] cds=new String[2];
		int[]   dds=new int[2];
		int[] rels=new int[2];
		cds[0]="0";  dds[0]=2; rels[0]=0; //check no archive 
		cds[1]=getFieldText(0); dds[1]=8; rels[1]=0; //current user only
		
		// The current user's unarchived transactions from table 19 are added on top of the account
		// balance below.
		if (Dbase.FindMulti(19,rels,cds,dds,true,false,0)) 
			 TRrows=(Vector)(Dbase.SRows.clone()); //loaded rows
		Dbase.SRows=null; //free results

		for (int i=0;i<ccnt;i++) { //for all currencies
			addRows(i);
			hideFields(i); //hide all fields in row, for display
			
			setFieldText(CCodes[i],currFld,i);
			if (Dbase.FindRec(10, CCodes[i],0,0))
				setFieldText(Util.get_col(Dbase.Find_msg,1),5,i);

			// The account balance is negated, then each matching transaction adds its amount when
			// its operation is 0 and subtracts it otherwise. For example, a balance of -100 with
			// transactions of 20 (operation 0) and 5 (operation 1) shows 100+20-5=115.
			double BB=getDouble(AccBal.calcBalance(CashAcc,CCodes[i],false))*-1.0; //reverse balance
			
			//set balance from trans records
			double BT=0.0;
			if (TRrows !=null) {
				for (j=0;j<TRrows.size();j++) {
					Vector vr=(Vector)TRrows.elementAt(j);
					scode=(String)(vr.elementAt(4));
					if (CCodes[i].equals(scode.trim())) {
						sg=(String)(vr.elementAt(7)); //operation
						cnt=Util.Str2Int(sg);
						sg=(String)(vr.elementAt(5));
						if (cnt==0) 
							 BT += getDouble(sg); //calc in balance
						else
							 BT -= getDouble(sg);
					}
				}
			}
			setFieldText(Util.ConvDouble(BB+BT,Util.Decimals),7,i);
		}

		CurrRow=0;
		disableField(0);
		gotoField(6,0);
		
		return true;
	}
	
	public void postTrans() { //make transactions, Do all DB 
		Util.wait(this,true);
		Dbase.start_trans();
		for (int i=0;i<Vdata.length;i++) { //all lines
			saveVoucher(i);
		}
		Dbase.end_trans();
		Util.wait(this,false);
		exitScreen(0);
	}
	
	@Override
	public void OkButton() {
		if (!checkAmounts()) return;
		
		if (Util.getyesno(Util.get_umsg(189),0)) postTrans(); //save !
	}
	
	@Override
	public void handle_keyfield() { } //dummy
	
	@Override
	public boolean handleEnter(int fid,int row,String s) {

		// Ids of 1000 and above are reduced by 1000, so both forms reach the same branch.
		if (fid>=1000) fid -= 1000;
		if (fid==0 ) { //user code in header field
			s=s.trim();
			setFieldText(s,fid);
			// An unknown user or the operator's own code leaves the screen as it is and waits for
			// another code.
			if (!Util.CheckUser(s) || s.equals(Util.User_code)) return true; //not allow self!!
			
			setFieldText(Util.getUserName(s),1); //show user name

			if (!loadTrans()) exitScreen(0);
		}
		else
		if (fid>=balFld) {
			// On the last row, Enter stays in the amount field instead of moving on.
			if (row==Vdata.length-1) {
				selectField(fid);
				return false;
			}
			else return super.handleEnter(fid,row,s);
		}
		else {
			return super.handleEnter(fid,row,s);
		}
		return true;
	}
	
	@Override
	public boolean handleFKey(int fid,int row,int k) {
		boolean b=false;
		
		CurrF=(Field) Contents.elementAt(fid);
		
		switch(k) {
			case KeyEvent.VK_DOWN:
				// Down moves only within vertical fields and never past the last row; otherwise b
				// stays false.
				if (CurrF.Vertical) {
					if (row < Vdata.length-1) {
						gotoField(fid,row+1);
						b=true;
					}
				}
				break;
			case KeyEvent.VK_F3:
				OkButton();
				b=true;
				break;
			default:
				b=super.handleFKey(fid,row,k);
				break;
		}
		
		return b;
	}
	
	public String getRate(String code) {
		String s=Util.setDateStr(1);
	
		return MM.getRate(code,s);
	}
	
	private void hideFields(int i) {
		for (int j=VFstart;j<=VFend;j++) {
			if (j!=balFld) Vdata[i][j-VFstart].setEditable(false);
		}
	}
	
	private double getDouble(String s) {
		// Null or blank text counts as zero; any other non-numeric text makes parseDouble throw.
		if (s==null || s.trim().equals("")) return 0.0D;
		else
			return Double.parseDouble(s);
	}
	
	private boolean checkAmounts() {
		double rmt;
		// A receipt fails if any row's amount exceeds the balance shown in column 7.
		if (Oper==0) return true; //don't check for payment
		for (int i=0;i<Vdata.length;i++) {
			rmt=getDouble(getFieldText(balFld,i));
			if (rmt>getDouble(getFieldText(7,i))) {
				Util.showError(Util.get_msg(560));
				return false;
			}
		}
		return true;
	}
	
	public void saveVoucher(int lnum) {
		double amount;
		String currenc;
		int[] flds;
		String[] vals;
		int oper=0; //0 - sub,1-plus

		amount=getDouble(getFieldText(balFld,lnum)); //amount
		double mm=MinDouble(balFld);
		// Amounts strictly between -min and +min are treated as zero and write nothing.
		if (amount<mm && amount>mm*-1.0) return; //don't save zero
		
		currenc=getFieldText(VFstart,lnum);
		genSerial(serChar);

		int k=0;
		vals=new String[8]; flds=new int[8];
		vals[k++]=Voucher;     flds[k-1]=0;
		String od=Util.setSavedDate(Util.setDateStr(1));
		vals[k++]=od; flds[k-1]=4;
		vals[k++]=currenc; flds[k-1]=5;

		vals[k++]=getRate(currenc); flds[k-1]=6;
		vals[k++]=Util.ConvDouble(amount,Util.Decimals);  flds[k-1]=7;

		vals[k++]=Util.User_code; flds[k-1]=20;
		vals[k++]=od;             flds[k-1]=21;
		vals[k++]=Util.getTime(); flds[k-1]=23;

		Dbase.InsertRec(4,vals,flds,3,0);

		MM.CurrCode=currenc;
		MM.CurrRate=getRate(currenc);
		// Entry 1 goes to the main cash account and entry 2 to the user's account, with opposite
		// operation flags: for a payment the main account gets 1, for a receipt the user's account
		// does. Any entry already stored under this voucher and number is deleted first.
		for (int i=0;i<2;i++) { //make 2 entries in DB !
			flds=new int[7]; k=0;
			vals=new String[7];
			flds[k]=0;  vals[k++]=Voucher;
			if (Dbase.FindRec(12,vals[0],3,i+1))
				Dbase.DeleteRec(12,vals[0],3,i+1);
			
			String s=Util.setSavedDate(Util.setDateStr(1));
			flds[k]=3;   vals[k++]=s;
			flds[k]=4;
			oper=0;
			if (i==0) {
				vals[k++]=MainCashAcc;
				if (Oper==0) oper=1;
			}
			else {
				vals[k++]=CashAcc;
				if (Oper!=0) oper=1;
			}
			flds[k]=7;    vals[k++]=Integer.toString(oper);
			flds[k]=5;    vals[k++]=Util.ConvDouble(amount,Util.Decimals);
			flds[k]=6;
			if (Oper==0) vals[k++]=Util.get_msg(416);
			else vals[k++]=Util.get_msg(431);
			flds[k]=10; vals[k++]=Util.getTime();
			
			MM.InsertTransact(vals,flds,3,i+1);
		}
	}

	@Override
	public void genSerial(char c) {
		int fdef=Dbase.Fdef[2][6];
		
		if (Dbase==null || Util==null) return;

		// Voucher receives the next serial from table 4, and the records saveVoucher writes next
		// carry it.
		Voucher=Dbase.getLastRec(4,3,fdef,c);
	}

	@Override
	public void codeList(int sl,int mode) {
		
		// List 0 is a user list built here with two parameters per user; when Mode is positive the
		// column order and the grid and message arrays are reversed.
		if (sl>0) {
			super.codeList(sl,mode);
			return;
		}
		
		JJ.Grid=new int[2];
		JJ.Msgs=new int[2];
		JJ.Grid[0]=5; JJ.Msgs[0]=1;
		JJ.Grid[1]=30;JJ.Msgs[1]=12;
		
		if (Mode>0) //reverse
		{
			JJ.Grid=Util.rev_int_arr(JJ.Grid); //just reverse
			JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
		}
		
		JJ.Rows=new Vector();
		JJ.FRows=new Vector();
		
		Util.wait(this,true);
		
		Vector rr;
		int nu=Util.NumOfUsers;
		int xx;
		int i;
		for (i=0;i<nu;i++) {
			rr=new Vector();
			if (Mode>0) xx=1; else xx=0;
			String s=Util.getUserParam(i,xx);
			// The list stops at the first user with an empty parameter, so RowCount holds the
			// number of users added.
			if (s==null || s.equals("")) break;

			rr.addElement(s);
			if (Mode>0) xx=0; else xx=1;
			rr.addElement(Util.getUserParam(i,xx));

			JJ.FRows.addElement(rr);
			JJ.Rows.addElement(rr);
		}
		JJ.RowCount=i;
		Util.wait(this,false);
		JJ.drawList();
	}
	
}

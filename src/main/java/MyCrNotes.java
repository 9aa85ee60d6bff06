/**
 * Edits a voucher that moves an amount between two accounts: it saves a header record through the
 * table of field 0 and three detail rows in table 12 holding the net amount, the VAT and the
 * total. LoadScr fills the screen from those rows. handleEnter and checkPayField check the
 * accounts, currency, subscription and date, and sortAmmounts keeps net, VAT and total consistent.
 * SaveScr writes the header first through saveVoucher, then replaces the detail rows inside one
 * transaction. The Mun flag, fixed at construction, decides whether the subscription choices are
 * offered, and it must match how a loaded voucher was saved.
 */
public class MyCrNotes extends Screen implements MyDefs {
	
	/**
	 * CurrField+2 is the exchange-rate field (field 4), which is why the constructor gives field 4
	 * Util.MaxDecimals.
	 */
	final int CurrField = 2;
	final int costcFld = 5;
	final int vatrateFld = 7;
	/**
	 * ammFld, vatFld and totFld are consecutive, so ammFld+Acc picks the net, VAT or total text
	 * for detail row Acc 0, 1 or 2.
	 */
	final int ammFld = 8;
	final int vatFld = 9;
	final int totFld = 10;
	final int smanFld = 11;
	final int subscrTFld = 13;
	final int subscrFld = 14;
	final int acc1Fld = 15;
	final int prevbFld = 17;
	final int acc2Fld = 18;
	final int remFld = 20;
	
	String Curr = "";
	/**
	 * Keeps the balance calculator between calcPrevBal calls; it is replaced whenever the
	 * subscription field is empty.
	 */
	MyAccountBal AccBal = null;

	boolean Mun = false;
	/**
	 * Saved subscription type is the subscrTFld choice index plus one, so 0 means no subscription;
	 * choice index 1 is saved as 2.
	 */
	int MunP = 0;
	
	public MyCrNotes(MyMenu mm,int keytype,int scr,boolean mun) {
		super(mm);
		int i;
		
		MM.MS.getScrData(scr);
		Mun = mun;

		// keytype 4 selects one pair of screen-definition values and any other keytype the other;
		// the same test later picks the project account and the print flags in SaveScr.
		if (keytype == 4) {
			mm.MS.sData[19][4] = 92;
			mm.MS.sData[0][0] = 108;
		}
		else {
			mm.MS.sData[19][4] = 93;
			mm.MS.sData[0][0] = 109;
		}
		
		if (!Mun) {
			MM.MS.sData[14][3] = 32;
			MM.MS.sData[15][3] = 32;
		}
		else
			MM.MS.sData[16][3] = 12;
			
		// Screen-definition cells must be changed before start(), which builds the fields from
		// sData; whether tables 8 and 9 hold records decides these cells.
		if (!Dbase.FindRec(0,"",8,0)) {
			MM.MS.sData[12][3] = 32;
			MM.MS.sData[13][3] = 32;
		}
		else {
			MM.MS.sData[12][3] = 9;
			MM.MS.sData[13][3] = 12;
		}
		
		if (!Dbase.FindRec(0,"",9,0)) {
			MM.MS.sData[6][3] = 32;
			MM.MS.sData[7][3] = 32;
		}
		
		if (Util.getUserIntParam(78) == 0)
			MM.MS.sData[18][3] = 32;

		start(mm.MS.sData,scr);		
		KeyType = keytype;
		serChar = Util.MyProj.serChar;
		showScreen(0);
		getField(7).setDecimals(1);
		getField(4).setDecimals(Util.MaxDecimals);
		
		// Element 13 is subscrTFld; in Mun mode it gets the three subscription-type choices,
		// messages 615 to 617.
		CurrF = (Field)Contents.elementAt(13);
		if (Mun) {
			for (i = 0;i < 3;i++)
				CurrF.addToChoice(Util.get_msg(615+i));
		}
		
	}
	
	public boolean SaveScr(boolean check) {
		boolean Costp;
		String Data,Ammount;
		int i,j,nf,Acc,Print;
		MyVoucherPrint VPrint = null;
		String[] sd;
		int[] si;
		
		if (!checkFields())
			return false;
		
		// In check mode saveVoucher deletes the header; if the header does not exist it returns
		// false, so the detail rows below are left as they are.
		if (!saveVoucher(check))
			return false;

		MM.CurrCode = getFieldText(CurrField);
		MM.CurrRate = getFieldText(CurrField+2);

		Dbase.start_trans();
		Util.wait(this,true);
		
		Costp = false;
		if (getField(costcFld).isEditable())
			Costp = true;
		
		// nf is the column count per detail row: nine fixed columns (0 to 7 and 10), one more for
		// an editable cost centre, and two (11, 12) when a subscription is entered, so at most
		// 9+1+2 = 12.
		nf = 9;
		if (Costp)
			nf++;
		
		if (!getFieldText(subscrFld).equals(""))
			nf += 2;

		// Acc 0 books the acc2Fld account, Acc 1 the project account chosen by KeyType, and Acc 2
		// the acc1Fld account; each row is keyed with record number Acc+1.
		for (Acc = 0;Acc < 3;Acc++) {
			
			j = 0;
			i = 0;
			sd = new String[nf];
			si = new int[nf];

			CurrF = (Field)Contents.elementAt(0);
			si[j] = 0;
			sd[j++] = getFieldText(0);

			si[j] = 1;
			sd[j++] = Integer.toString(KeyType).trim();;

			si[j] = 2;
			sd[j++] = Integer.toString(Acc).trim();;
			
			// Any existing row is deleted first, so a save replaces rows instead of adding them;
			// in check mode the loop does nothing more for that row.
			if (Dbase.FindRec(12,sd[i],KeyType,Acc+1))
				Dbase.DeleteRec(12,sd[i],KeyType,Acc+1);
			if (check)
				continue;

			si[j] = 3;
			sd[j++] = Util.setSavedDate(getFieldText(1));

			si[j] = 4;			
			if (Acc == 0)
				Data = getFieldText(acc2Fld);
			else if (Acc == 1) {
				if (KeyType == 4)
					Data = Util.MyProj.Accounts[25];
				else
					Data = Util.MyProj.Accounts[26];
			}
			else  
				Data = getFieldText(acc1Fld);				
			sd[j++] = Data;
			
			si[j] = 5;
			sd[j++] = getFieldText(ammFld+Acc);
			
			si[j] = 6;
			sd[j++] = getFieldText(remFld);
			
			si[j] = 7;
			// Print flag: with KeyType 4 only Acc 2 is flagged, otherwise Acc 0 and Acc 1 are
			// flagged and Acc 2 is not.
			if (KeyType == 4)
				Print = (Acc == 2)?1:0;
			else
				Print = (Acc == 2)?0:1;
			sd[j++] = Integer.toString(Print);
			
			if (Costp) {
				si[j] = 9;
				sd[j++] = getFieldText(costcFld);		
			}

			si[j] = 10;
			sd[j++] = Util.getTime();		

			Data = getFieldText(subscrFld);
			if (!Data.equals("")) {
				si[j] = 11;
				sd[j++] = Data;
				
				// The type is stored plus one so 0 stays free for "no subscription"; LoadScr
				// subtracts the one again.
				MunP = Util.Str2Int(getFieldText(subscrTFld))+1;
				si[j] = 12;
				sd[j++] = Integer.toString(MunP);
			}
			else
				MunP = 0;

			Ammount = getFieldText(ammFld+Acc);
			// A zero amount, such as VAT at a 0.0 rate, writes no row, and LoadScr then shows 0.0
			// for it.
			if (!Util.zeroDouble(Ammount))
				MM.InsertTransact(sd,si,KeyType,Acc+1);		
		}
	
		Util.wait(this,false);
		Dbase.end_trans();
		
		// The print prompt appears only for a real save while Dbase.ReadMode() is false; the print
		// object is built while this voucher is still on screen and started only after nextRec.
		if (!check && !Dbase.ReadMode()) {
			if (Util.getyesno(Util.get_msg(153),0))
				VPrint = new MyVoucherPrint(this, MM,0);
		}
		
		nextRec();
		if (VPrint != null)
			VPrint.start();

		return true;
	}
	
	/**
	 * Maps header columns to screen fields: entry j is saved as column j from field fNums[j], and
	 * -1 leaves that column out, so eight columns come from this table.
	 */
	int [] fNums = {0,-1,15,20,1,2,4,8,-1,7}; 

	public boolean saveVoucher(boolean check) {
		int i,j,Aa;	
		String[] sd;
		int[] si;
		boolean lock = false;

		if (!getField(0).Expand)
			return false;

		// A new voucher whose key already exists is refused with a single client; with several
		// clients table 4 is locked and a fresh serial is generated instead.
		if (!Modify)
			if (FindKey(getFieldText(0)) && Util.Clients <= 1)		
				return false;
		
		if (Util.Clients > 1) {
			if (!Dbase.lockTable(4))
				return false;				
			if (!Modify)
				if (FindKey(getFieldText(0)))
					genSerial(serChar);
			lock=true;
		}
		
		// Array size is the eight mapped columns, plus columns 19 and 22 when fields 5 and 11 are
		// editable, plus three columns always written (20 user, 21 date, 23 time).
		j = 0;
		for (i = 0; i < fNums.length;i++)
			if (fNums[i] >= 0) 
				j++;
		
		if (getField(5).isEditable())
			j++;
		
		if (getField(11).isEditable())		
			j++;

		j += 3;
		
		sd = new String[j];
		si = new int[j];
		
		Aa = 0;
		for (j = 0; j < fNums.length;j++) {
			i = fNums[j];
			if (i >= 0) {
				CurrF = (Field)Contents.elementAt(i);
				si[Aa] = j;
				sd[Aa] = new String(getFieldText(i));
				if (CurrF.isDateField())
					sd[Aa] = Util.setSavedDate(sd[Aa]);
				Aa++;
			}
		}

		si[Aa] = 20;
		sd[Aa++] = Util.User_code;
		
		si[Aa] = 21;
		// Column 21 stores the date of field 1 again, which fNums also saves as column 4.
		sd[Aa] = new String(getFieldText(1));
		sd[Aa] = Util.setSavedDate(sd[Aa]);
		Aa++;

		sd[Aa] = Util.getTime();
		si[Aa++] = 23;
		
		
		if (getField(5).isEditable()) {
			si[Aa] = 19;
			sd[Aa++] = getFieldText(5);
		}
				
		if (getField(11).isEditable()) {
			si[Aa] = 22;
			sd[Aa++] = getFieldText(11);
		}
				
		CurrF = (Field)Contents.elementAt(0);
		int TableId = CurrF.Table;
			
		// Existing key: check mode deletes the header, a save updates it. Missing key: check mode
		// releases the lock and fails, a save inserts it.
		if (FindKey(sd[0])) {
			if (check)
				Dbase.DeleteRec(TableId,sd[0],KeyType,0);
			else
				Dbase.UpdateRec(TableId,sd, si,KeyType,0);
		}
		else {
			if (check) {
				if (lock)
					Dbase.unLockTables();
				return false;
			}
			Dbase.InsertRec(TableId, sd, si,KeyType,0);
		}

		if (lock && !Dbase.unLockTables())
			return false;
		
		return true;
	}

	public boolean LoadScr() {
		int acc,fields;
		double Amm;
		String msg;
		boolean ret = true;
		
		super.LoadScr();
		// Remembers the loaded currency so checkPayField fetches a new rate only when the currency
		// really changes.
		Curr = getFieldText(CurrField);
		CurrRow = 0;
		
		getFieldText(0);

		// Reads the three detail rows written by SaveScr: a missing row means a zero amount, rows
		// 1 and 3 restore acc2Fld and acc1Fld, and row 1 carries the subscription.
		for (acc = 0;acc < 3;acc++)
			if (!Dbase.FindRec(12,getFieldText(0),KeyType,acc + 1))
				setFieldText("0.0",ammFld+acc);
			else {
				msg = Dbase.Find_msg;
				if (acc == 0 || acc == 2) {
					if (acc == 0)
						fields = acc2Fld;
					else
						fields = acc1Fld;
					setFieldText(Util.get_col(msg,4),fields);
					loadFieldData(fields,true);	
				}
				
				// All three amounts are formatted with ammFld's decimals.
				Amm = Double.valueOf(Util.get_col(msg,5)).doubleValue();
				setFieldText(Util.ConvDouble(Amm,getField(ammFld).getDecimals()),ammFld+acc);

				if (acc == 0) {
					setFieldText(Util.get_col(msg,11),subscrFld);
					
					MunP = Util.Str2Int(Util.get_col(msg,12));
					if (MunP > 0)
						setFieldText(Integer.toString(MunP - 1),subscrTFld);
						
					// A voucher saved with a subscription opened on a screen without Mun, or the
					// reverse, makes ret false; the screen then offers only delete level 2 and
					// returns to the key field.
					if (MunP == 0 && Mun)
						ret = false;
					else if (MunP > 0 && !Mun)
						ret = false;
				}
			}
		
		// Field 16 shows column 1 of the acc1Fld account record.
		if (Dbase.FindRec(1,getFieldText(acc1Fld),0,0)) {
			msg = Dbase.Find_msg;
			setFieldText(Util.get_col(msg,1),16);
		}

		if (!ret) {
				enableDelete(2);
				selectField(0);
		}

		return ret;
	}
	
	/**
	 * Requires a non-zero total and both account codes present in table 1; any failure shows one
	 * shared error.
	 */
	public boolean checkFields() {
		boolean ok = true;	
		String amm = getFieldText(totFld);
		
		if (Util.zeroDouble(amm))
			ok = false;
			
		amm = getFieldText(acc1Fld);
		if (amm.equals("") || !Dbase.FindRec(1,amm.trim()))
			ok = false;

		amm = getFieldText(acc2Fld);
		if (amm.equals("") || !Dbase.FindRec(1,amm.trim()))
			ok = false;
	
		if (!ok)
			Util.showError(Util.get_umsg(112));
		
		return ok;
	}

	/**
	 * A printed voucher is not edited: the key field is enabled again and the delete button is set
	 * up for level 2.
	 */
	private boolean checkPrinted() {

		if (MM.checkPrinted(getFieldText(0),KeyType)) {
			Util.showError(Util.get_umsg(121));			
			enableField(0);
			selectField(0);
			enableDelete(2);
			return false;
		}			
		return true;
	}

	public boolean handleEnter(int field,int line,String Data) {
		boolean edt = true;
		
		// field numbers offset by 1000 skip the printed check
		if (field >= 1000) {
			field -= 1000;
			edt = false;
		}
		int f = field;
		
		CurrF = (Field)Contents.elementAt(field);
		// Enter on an empty code-name field opens its lookup list and stores nothing.
		if (Data.equals("") && CurrF.isCodeName()) {
			codeList(field,line);
			return true;
		}

		CurrF = (Field)Contents.elementAt(field);
		setFieldText(Data,field,line);
	
		// Account or currency changes recompute the previous balance; a rejected entry date keeps
		// the cursor on field 1.
		if (field == acc1Fld || field == CurrField)
			calcPrevBal();
		else if (field == 1) {
			if (!MM.checkEntryDate(Data)) {
				selectField(field,line);
				return true;
			}
		}
		else if (field == subscrFld) {
			// The subscription must exist in table 33 for the chosen type (index plus one); its
			// column 2 becomes acc1Fld and the cursor jumps to acc2Fld.
			int tn = Util.Str2Int(getFieldText(subscrTFld))+1;
			if (!Dbase.FindRec(33,Data,tn,0)) {
				Util.showError(Util.get_umsg(115));
				selectField(subscrFld);
				return true;
			}
			Data = Util.get_col(Dbase.Find_msg,2);
			setFieldText(Data,acc1Fld);
			if (Dbase.FindRec(1,Data,0,0))
				setFieldText(Util.get_col(Dbase.Find_msg,1),16);
			selectField(acc2Fld);
			return true;
		}

		// checkPayField may rewrite or clear the text, so Data is read back after it.
		if (!checkPayField(field,line,Data))
			return false;
		
		Data = getFieldText(field,line);
		
		// For an existing voucher the key field runs the printed check (skipped for offset calls)
		// and rights check 92; for a new voucher it sets default values.
		if (f == 0) {
			handle_keyfield();
			if (Modify) {
				if (edt)
					checkPrinted();
				if (!Util.checkUserRights(92)) {
					Util.showError(Util.get_msg(806));
					enableField(0);
					selectField(0);
				}
				return false;
			}
			setFieldText(Util.MyProj.BaseCurr,CurrField);
			loadFieldData(CurrField,true);
			setFieldText("1.0",CurrField+2);
			// With VATtype 2 the rate starts at 0.0, otherwise at the project rate with one
			// decimal.
			if (Util.MyProj.VATtype == 2)
				setFieldText("0.0",vatrateFld);
			else			
				setFieldText(Util.ConvDouble(Util.MyProj.VATrate,1),vatrateFld);
			setFieldText(Util.getUserParam(15),costcFld);
			return false;
		}
		
		return super.handleEnter(field,line,Data);
	}
	
	public void codeList(int field,int line) {
	
		if (field != subscrFld) {
				super.codeList(field,line);
		}
		else {
			// The subscription list uses the type index plus one, as SaveScr does.
			int nP = Util.Str2Int(getFieldText(subscrTFld))+1;	
			new MyMunList(this, field, line, nP);
		}
	}
	
	public void handleDelete() {		
		// On a list-only screen or for a printed voucher, Delete opens the voucher print instead
		// of deleting.
		if (ListOnly || MM.checkPrinted(getFieldText(0),KeyType)) 
			new MyVoucherPrint(this, MM,true);
		else 
			super.handleDelete();
		return;		
	}

	/**
	 * Button 1 shows message 9 for list-only screens or printed vouchers and message 6 otherwise.
	 */
	public void enableDelete(int level) {
		super.enableDelete(level);		
		if (!ListOnly) {
			if (MM.checkPrinted(getFieldText(0), KeyType))
				Buttons[1].setLabel(Util.get_umsg(9));
			else
				Buttons[1].setLabel(Util.get_umsg(6));;
		}	
		else {
			Buttons[1].setEnabled(true);
			Buttons[1].setLabel(Util.get_umsg(9));
		}			
	}	

	public boolean checkPayField(int field,int line,String Data) {
		String msg,Amm;
		double di;

		// Without a database every entry is accepted.
		if (Dbase == null)
			return true;

		if (field == CurrField) {
			// The base currency fixes the rate at 1.0 and locks it. Another currency looks up the
			// rate for the entry date but writes it only when the currency differs from Curr, so a
			// typed rate stays when the same currency is entered again.
			if (Data.trim().equals(Util.MyProj.BaseCurr)) {
				setFieldText("1.0",field+2);
				getField(field+2).setEditable(false);
				Curr = Data;
			}
			else {
				if (Data.equals(""))
					return false;
				String dt = getFieldText(1).trim();
				String rt = MM.getRate(Data,dt);
				if (!Curr.equals(Data))
					setFieldText(rt,field+2);
				Curr = Data;
				getField(field+2).setEditable(true);
			}	
		}	
		if (field == ammFld || field == totFld) {
			sortAmmounts(field);
			Amm = getFieldText(totFld);
			if (field == totFld && Util.zeroDouble(Amm)) {
				selectField(field);
				return false;
			}
		}
		
		// An account is accepted only if found with a non-zero column 7, and for acc2Fld with
		// column 2 at most 1; it then loads its data and moves to the next editable field, else it
		// is cleared. Both paths return false, so super.handleEnter is skipped.
		if (field == acc1Fld || field == acc2Fld) {
			if (Dbase.FindRec(1,Data.trim())) {
				msg = Dbase.Find_msg;			
				if (Util.Str2Int(Util.get_col(msg,7)) == 0)
					Data = "";
				di = Util.Str2Int(Util.get_col(msg,2));
				if (field == acc2Fld && di > 1)
					Data = "";
				if (!Data.equals("")) {
					loadFieldData(field,true);
					setEdit:	
					for (field++;field < Fcount;field++) {
						CurrF = (Field)Contents.elementAt(field);
						if (CurrF.isEditable())
							break setEdit;
					}
					selectField(field);
					return false;
				}
			}
			setFieldText("",field,line);
			return false;
		}
		
		return true;
	}
	
	public void checkJListSt(int field,int line) {
		
		// Only acc1Fld lists accounts of all types.
		if (field == acc1Fld)
			AllTypes = true;
		else
			AllTypes = false;
	}

	public void checkJListEn(int field,int line) {
	
		CurrF = (Field)Contents.elementAt(field);
		MM.filterAccounts(CurrF.Fdef);
	}
		
	private void calcPrevBal() {
		double amm = 0.0;
		String strd;

		strd = getFieldText(acc1Fld);
		if (!strd.equals("") && Dbase.FindRec(1,strd)) {
			// An acc1Fld account whose column 2 is 1 gets no previous balance.
			if (Util.Str2Int(Util.get_col(Dbase.Find_msg,2)) == 1) {
				setFieldText("",prevbFld);
				return;
			}
		}

		// With no subscription a fresh calculator is made; with one, the existing calculator is
		// reused and given the subscription number and the type index plus one.
		if (AccBal == null || getFieldText(subscrFld).equals(""))
			AccBal = new MyAccountBal(MM,"");
		
		if (!getFieldText(subscrFld).equals("")) {
			AccBal.SNum = getFieldText(subscrFld);
			AccBal.SType = Util.Str2Int(getFieldText(subscrTFld))+1;
		}

		strd = getFieldText(acc1Fld);
		strd = AccBal.calcBalance(strd, getFieldText(CurrField),true);
		amm = Util.getDouble(strd,Util.Decimals) * Util.MyProj.CRsign;

		strd = Util.ConvDouble(amm,Util.Decimals);
		setFieldText(strd,prevbFld);
	}
	
	public void handleList(int listNum,int line) {
		
		if (listNum > 0 && getField(0).isEditable())
			handle_keyfield();
		super.handleList(listNum,line);
	}

	/**
	 * Recomputes two of net, VAT and total from the edited one. From net 100 at rate 24: VAT 24,
	 * total 124. From total 124: VAT = 124 - 124/1.24 = 24, net 100.
	 */
	private void sortAmmounts(int field) {
		double base = 0.0,amm = 0.0, vat = 0.0,vatr = 0.0;
		String str;
		
		str = getFieldText(ammFld);
		if (!str.equals(""))
			base = Util.getDouble(str,Util.Decimals);
		str = getFieldText(totFld);
		if (!str.equals(""))
			amm = Util.getDouble(str,Util.Decimals);
		str = getFieldText(vatrateFld);
		if (!str.equals(""))
			vatr = Util.getDouble(str,Util.Decimals);
		if (field == ammFld) {
			vat = Util.getDouble(base*(vatr/100),Util.Decimals);
			amm = base+vat;
		}
		else {
			vat = Util.getDouble(amm - amm/(1+(vatr/100)),Util.Decimals);
			base = amm - vat;
		}

		setFieldText(Util.ConvDouble(base,Util.Decimals),ammFld);
		setFieldText(Util.ConvDouble(vat,Util.Decimals),vatFld);
		setFieldText(Util.ConvDouble(amm,Util.Decimals),totFld);
	}

}

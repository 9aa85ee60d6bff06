/*
 * Records workshop jobs: a job number, entry and exit dates and times, a registration that fills
 * in car and owner details, and a grid of stock-item lines whose prices, discounts and totals are
 * calculated as they are typed. handleEnter routes each field, checkVertField, showLine and
 * recalcPrice keep a line consistent, and sortTotals rebuilds the footer totals after every
 * change. Oper selects the mode: 0 opens a job for a registration with no open job, 1 and 2 load
 * the open job for a registration, 2 also stamps the exit time, and 3 works from the job number
 * and can delete. SaveScr calls saveInv for modes 0 and 2, then writes the job record to table 31
 * and the lines to table 32. Codes and ToT track the stock code accepted on each row, Voucher
 * carries the open job number from checkReg, and InvNum carries the invoice number from saveInv.
 */
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyCarMaint extends Screen implements MyDefs {
	/**
	 * Positions in Contents. Some code uses raw numbers instead of these names: 0 is the job
	 * number, 2 and 4 are times and 5 is the registration. Renumbering the screen means changing
	 * both.
	 */
	final int		entdtFld = 1;		// Entry date
	final int		extdtFld = 3;		// Exit date
	final int		carFld = 5;			// REG
	final int		ownerFld = 6;		// Customer account
	final int		LexpdFld = 12;		// Lic exp.
	final int		IexpdFld = 13;		// Insurance exp.
	final int		insurcoFld = 14;	// Insurance co.
	final int		accFld = 15;		// Account
	final int		meterFld = 17;		// Meter Reading
	final int		invoiceFld = 18;	// Invoice (GJ)
	final int		itemFld = 20;		// Stock item
	final int		qntyFld = 22;
	final int		unitFld = 23;
	final int		priceFld = 24;
	final int		discPFld = 25;
	final int		netprFld = 26;
	final int		totFld = 27;		// Total
	final int		gtotFld = 28;		// Total of all lines
	final int		discFld = 29;		// Discount
	final int		vattotFld = 30;		// VAT total
	final int		ggtotFld = 31;		// Total after discount

	/**
	 * Screen number passed to getScrData and start in the constructor.
	 */
	int				scr = 59;
	/**
	 * Logical length of Codes. clearFields resets it to 1, addRow increases it, and deleteRow sets
	 * it to the row count.
	 */
	int				ToT = 1;
	int 			Oper;
	Vector			MultiRows = null;
	Vector			carRows = null;
	Vector 			CustRows = null;
	/**
	 * Stock code last accepted on each row. checkVertField compares against it so the price is
	 * reloaded only when the code actually changes.
	 */
	String			Codes[] = null;
	/**
	 * Voucher returned by the invoice that saveInv creates. SaveScr writes it to column 11 of the
	 * job record.
	 */
	String			InvNum = "";
	/**
	 * Job number of the open job that checkReg found. It is copied into field 0 when a
	 * registration is entered with Oper above 0.
	 */
	String			Voucher = "";

	/**
	 * Oper is stored before anything else because handleEnter, SaveScr and clearFields all branch
	 * on it.
	 */
	public MyCarMaint(MyMenu M, int oper) {
		super(M);
		ScrNum = scr;
		Oper = oper;
        MM.MS.getScrData(scr);
		adjustWidth();		// Set correct font size for screen
		start(MM.MS.sData,scr);
		showScreen(0);
		// Modes 0 and 3 keep the screen title and skip clearFields here. Modes 1 and 2 get a title
		// built from two messages.
		if (oper == 0)
			return;
		if (oper == 3)
		{
			return;
		}
		int msg = 0;
		if (oper==1)
			msg = 368;
		else if (oper == 2)
			msg = 643;
		setTitle(Util.get_msg(msg)+" "+Util.get_msg(533));
		clearFields();
	}

	/**
	 * Sums the widths (column 2) of every field row that is shown (column 8 non-zero) and is not a
	 * button (column 3 equal to 32). It then lowers the font until the width fits the screen.
	 */
	private void adjustWidth() {
		int	maxwidth = MM.MS.sData[0][1];
		int	t = Toolkit.getDefaultToolkit().getScreenSize().width;
		int totw = 0;
		for (int r=1;r<MM.MS.sData.length;r++) {
			if (MM.MS.sData[r][8] == 0)
				continue;	// non screen
			if (MM.MS.sData[r][3] == 32)
				continue;	// button
			totw += MM.MS.sData[r][2];
		}
		// Tries fn from 16 downward and sets the font to fn-1. It stops at the first fn where
		// (fn-3)*totw is below the screen width and stores fn in sData[0][1]. Example: totw 100 on
		// a 1280 screen gives 1300 at fn 16, then 1200 at fn 15, so the font becomes 14 and 15 is
		// stored. The loop always ends by fn 3, where the product is zero.
		for (int fn=16;true;fn--) {
			SFont = new Font(SFont.getName(), Font.PLAIN, fn-1);
			setFont(SFont);
			Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			if ((fn-3) * totw < t) {
				MM.MS.sData[0][1] = fn;
				break;
			}
		}
	}

	@Override
	public boolean handleEnter(int field, int ln,String tx)
	{
		// Field numbers of 1000 or more are offset copies of the same field. codeList strips the
		// offset in the same way.
		if (field >= 1000)
			field -= 1000;
		CurrF = (Field) Contents.elementAt(field);
		tx = tx.trim();
		// An empty code/name field, or an empty job number, opens the pick list instead of being
		// validated.
		if (tx.equals("") && (CurrF.isCodeName() || field == 0)) {
			codeList(field, ln);
			return true;
		}
		// In mode 3 the job number is passed to the base handler without the completed-job check
		// below.
		if (field == 0 && Oper == 3)
		{
			super.handleEnter(field,ln,tx);
			enableField(0);
			selectField(0);
			return true;
		}
		if (tx.trim().equals("")) {
			if (CurrF.isFloatField())
				tx="0.0";
			else if (CurrF.isIntField())
				tx="0";
		} else if (field == 0) {	// New job number
			// An existing job (table 31) with column 12 above 0 is one that SaveScr marked
			// completed. It is still loaded by the base handler, but field 0 is reselected and an
			// error is shown.
			if (Dbase.FindRec(31, tx, 0, 0)) {
				String t = Util.get_col(Dbase.Find_msg, 12);
				int	itmp = Util.Str2Int(t);
				if (itmp > 0) {
					super.handleEnter(field,ln,tx);
					enableField(0);
					selectField(0);
					Util.showError(Util.get_umsg(121));
					return true;
				}
			}
		}
		// Fields after gtotFld are the footer totals. Editing the grand total makes sortTotals
		// derive the discount from it. Editing any other footer field derives the grand total from
		// the discount. Focus then returns to the item column.
		if (field > gtotFld) {
			setFieldText(tx, field, ln);
			if (field == ggtotFld)
				sortTotals(true);
			else
				sortTotals(false);
			selectField(itemFld,CurrRow);
			return true;
		}

		// Vertical field validation
		if (field > 0)
			if (!checkVertField(field, ln, tx))
				return false;

		// showCarDets runs before the open-job check so the car details show either way. On error
		// the account is cleared, because showCarDets fills the account only when it is empty, so
		// the next registration sets it again.
		if (field == carFld) {	// Registration
			setFieldText(tx, field, ln);
			showCarDets();
			if (Oper == 0	&& checkReg(tx))
			{
				Util.showError(Util.get_msg(644));	// Registration already has an open job
				selectField(5);
				setFieldText("", accFld);
				return true;
			}
			if (Oper > 0 && !checkReg(tx))
			{
				Util.showError(Util.get_msg(645));	// No open job for this registration
				selectField(5);
				setFieldText("", accFld);
				return true;
			}
			if (Oper > 0)
			{
				// Voucher was set by the checkReg call just made. The entry date is locked and the
				// exit date opened before LoadScr reads the job.
				setFieldText(Voucher, 0);
				getField(1).setEditable(false);
				getField(3).setEditable(true);
				LoadScr();
				if (Oper == 2)
				{
					// Mode 2 stamps today's date as the exit date and the current time into field
					// 4.
					setFieldText(Util.setDateStr(1), extdtFld);
					setFieldText(Util.getTime(), 4);
				}
			}
		}
		else if (field == 1 && !Modify) {// Only when creating new
			boolean ret = super.handleEnter(field,ln,tx);
			setFieldText(getFieldText(1), 3);
			setFieldText(Util.getTime(), 2);
			setFieldText(Util.getTime(), 4);
			return ret;
		}
		return super.handleEnter(field,ln,tx);
	}

	/**
	 * Check Validity of a Vertical field
	 * @param f - int field number
	 * @param r - int line number
	 * @param s - string to validate
	 * @return - true is OK, false if not
	 */
	public boolean checkVertField(int f, int r, String s)
	{
		double p=0,rt=0;
		CurrF = (Field) Contents.elementAt(f);
		// Only editable grid columns are checked. Display-only fields and header fields return
		// true unchanged.
		if (!CurrF.dispOnly() && CurrF.Vertical)
		{
			if (f == itemFld) {	// Item
				// An empty item code clears the row's Codes entry and fails validation.
				if (s.equals(""))
				{
					Codes[r] = "";
					return false;
				}
				// For an unknown stock code, the user is offered the screen named in the field
				// definition so the item can be created. Validation fails either way.
				if (!Dbase.FindRec(2, s, 0, 0))	// Error
				{
					if (Util.getyesno(Util.get_umsg(116),1))
						MM.newScreen(s,Dbase.Fdef[getField(f).Fdef][3]);
					return false;
				}
				if (!s.equals(Codes[r]))
					if (!handleNewEntry(r,s))
						return false;
			} else if ((f >= qntyFld) && (f <= unitFld)) {	//qni, un
				// Nothing extra, line is recalculated below
			} else if (f == totFld || f == netprFld) {
				// The typed value is stored first because recalcPrice reads it back from the
				// field.
				setFieldText(s, f, r);
				recalcPrice(f,r);
			}
			showLine(r);
		}
		return true;
	}

	/**
	 * Recalculates the net price and total of a line
	 */
	public void showLine(int r)
	{
		String q = getFieldText(qntyFld,r);
		String p = getFieldText(priceFld,r);
		String d = getFieldText(discPFld,r);
		if (!q.equals("") && !p.equals(""))
		{
			double price = getDouble(p);
			if (!d.equals(""))
			{
				double disc = getDouble(d);
				disc = disc/100.0 * price;
				price = price - disc;
				setFieldText(Util.ConvDouble(price,Util.Decimals),netprFld,r);
			}
			double tot = price * getDouble(q);
			setFieldText(Util.ConvDouble(tot,Util.Decimals),totFld,r);
		}
		sortTotals(false);
	}

	/**
	 * Recalculate Price for Line.
	 */
	private void recalcPrice(int f, int r)
	{
		double q = getDouble(getFieldText(qntyFld,r));
		double p = getDouble(getFieldText(priceFld,r));
		double d = getDouble(getFieldText(discPFld,r));
		double tot = getDouble(getFieldText(totFld,r));
		double price=0;
		if (getField(discPFld).isEditable())
		{
			double ptot = q * p;
			double disc = 0.0;
			// From a net price: discount = (price - net)/price*100, so price 50 and net 45 give
			// 10%.
			if (f == netprFld) {
				double net = getDouble(getFieldText(netprFld,r));
				if (p > 0)
					disc = (p - net)/p * 100.0;
				else
					disc = 0.0;
			} else if (ptot > 0) {
				// From a total: discount = (q*p - total)*100/(q*p), so quantity 2, price 50 and
				// total 90 give 10%.
				disc = (ptot - tot)*100.0/ptot;
			} else
				disc = 0.0;

			setFieldText(Util.ConvDouble(disc, Util.Decimals),discPFld,r);
			setFieldText(Util.ConvDouble(p-p*(disc/100.0), Util.Decimals),netprFld,r);
		} else {
			price = 0;
			if (q > 0 || q < 0)
				price = tot/q;
			setFieldText(Util.ConvDouble(price, Util.Decimals),priceFld,r);
		}
	}

	/**
	 * This method handles a new stock item number being entered.
	 * @param r - row
	 * @param s - stock code
	 * @return true if item valid
	 */
	public boolean handleNewEntry(int r,String s)
	{
		// Codes is updated before the lookup, so a failed lookup still records the code.
		Codes[r] = s;
		if (!Dbase.FindRec(2, s, 0, 0))
			return false;
		// Stock record columns: 1 is the description, 6 is the price and 7 is the currency.
		// setPriceField reads column 7 from Dbase.Find_msg, so it must run while that still holds
		// this stock record.
		setFieldText(Util.get_col(Dbase.Find_msg,1),itemFld+1,r);
		setFieldText("1",qntyFld,r);	// quantity default
		setFieldText(Util.get_col(Dbase.Find_msg,6),priceFld,r);	// Price
		setFieldText(Util.get_col(Dbase.Find_msg,6),netprFld,r);	// Price
		setFieldText("0.0",discPFld,r);	// Disc %
		setPriceField(r);
		return true;
	}

	/**
	 * Converts the row's price into the rate for the stock item's currency on the entry date.
	 * Example: price 10 at rate 3.5 gives 35 in both price and net price. An empty rate turns the
	 * price into 0.
	 */
	public void setPriceField(int r)
	{
		double p = getDouble(getFieldText(priceFld, r));
		String cu = Util.get_col(Dbase.Find_msg,7);
		String rate = MM.getRate(cu,getFieldText(1));
		double rt = getDouble(rate);
		p = p * rt;
		rate = Util.ConvDouble(p, Util.Decimals);
		setFieldText(rate,priceFld,r);
		setFieldText(rate,netprFld,r);
	}

	/**
	 * Sort Totals etc.
	 */
	private void sortTotals(boolean gtot)
	{
		// Sums the last grid column (VFend) over all rows. The VAT total is always written as 0.
		double tot=0.0,ggt=0,vatt=0.0,disc=0;
		String s;
		for (int r=0;r<Vdata.length;r++)
		{
			s = getFieldText(VFend,r);
			if (!s.equals(""))
				tot += getDouble(s);
		}
		// User can change total manually (net + VAT)
		if (gtot)
		{
			s = getFieldText(ggtotFld);
			if(!s.equals(""))
				ggt = getDouble(s);
			disc = tot - ggt;
		} else {
			s = getFieldText(discFld);
			if(!s.equals(""))
				disc = getDouble(s);
			ggt = tot - disc;
		}
		vatt = 0.0;
		setFieldText(Util.ConvDouble(tot, Util.Decimals), gtotFld);
		setFieldText(Util.ConvDouble(disc, getField(discFld).getDecimals()), discFld);
		setFieldText(Util.ConvDouble(vatt, Util.Decimals), vattotFld);
		setFieldText(Util.ConvDouble(ggt, getField(ggtotFld).getDecimals()), ggtotFld);
	}

	/**
	 * Show Car Details
	 *
	 */
	public void showCarDets()
	{
		// The account is read before the lookups so that an account already chosen is not
		// overwritten.
		String man = getFieldText(accFld);
		String custcode,s;
		// The lookups for multis and customers come before the car lookup, so Dbase.Find_msg holds
		// the car record when its columns are read below. getCustName and getMultiName only search
		// the copied vectors.
		if (!getAllMulti())
			return;
		if (!getCustomers())
			return;
		String reg = getFieldText(carFld);
		if (!Dbase.FindRec(25,reg, 0, 0))
			return;
		// Car record columns: 10 is the owner code, 2 is a multi in table 15, 3, 4 and 6 are shown
		// as they are, 11 and 12 are saved dates, and 9 is a multi in table 16.
		custcode = Util.get_col(Dbase.Find_msg,10);
		setFieldText(custcode, ownerFld);
		s = getCustName(custcode);
		setFieldText(s, ownerFld+1);
		if (man.equals(""))
		{
			setFieldText(custcode, accFld);
			setFieldText(s, accFld+1);
		}
		s = Util.get_col(Dbase.Find_msg,2);
		s = getMultiName(s,15);
		setFieldText(s, ownerFld+2);
		s = Util.get_col(Dbase.Find_msg,3);
		setFieldText(s, ownerFld+3);
		s = Util.get_col(Dbase.Find_msg,4);
		setFieldText(s, ownerFld+4);
		s = Util.get_col(Dbase.Find_msg,6);
		setFieldText(s, ownerFld+5);
		s = Util.get_col(Dbase.Find_msg,11);
		setFieldText(Util.getSavedDate(s), LexpdFld);
		s = Util.get_col(Dbase.Find_msg,12);
		s = Util.getSavedDate(s);
		setFieldText(s, IexpdFld);
		s = Util.get_col(Dbase.Find_msg,9);
		s = getMultiName(s,16);
		setFieldText(s, insurcoFld);
	}

	@Override
	public boolean LoadScr()
	{
		// Modify stays false unless the job record is found. handleEnter relies on this to treat
		// an entry-date change as part of a new job.
		Modify = false;
		Vector savedRow;
		String idx = getFieldText(0);
		if (idx.equals(""))
			return false;
		CurrRow = 0;
		// First find job
		if (FindKey(idx.trim()))
		{
			// Job record columns 2 to 4 fill the fields after the entry date, and column 11 fills
			// the invoice number.
			setFieldText(Util.get_col(Dbase.Find_msg, 2).trim(), entdtFld+1);
			setFieldText(Util.get_col(Dbase.Find_msg, 3).trim(), entdtFld+2);
			setFieldText(Util.get_col(Dbase.Find_msg, 4).trim(), entdtFld+3);
			setFieldText(Util.get_col(Dbase.Find_msg, 11).trim(), invoiceFld);
			super.LoadScr();
			enableDelete(0);
			Modify = true;
		} else {
			enableDelete(1);	// Allow delete of new
		}
		if(!Modify && FindKeyAll(idx.trim()))
		{
			// Job is finished
			selectField(entdtFld);
		} else {
			selectField(entdtFld);
			disableField(0);
		}
		// Lines come from table 32 and are read from a copy of Dbase.SRows. Columns 3 to 8 follow
		// the order that saveTrans writes them in.
		if (!Dbase.FindRec(32,getFieldText(0), 0, 0))	// Invoice lines
			return false;
		Vector myRows = (Vector) Dbase.SRows.clone();
		int i;
		for (i=0;i<myRows.size();i++)
		{
			savedRow = (Vector) myRows.elementAt(i);
			addRows(i);
			String temp = (String) savedRow.elementAt(3);
			setFieldText(temp,itemFld,i);
			// Seeding Codes means re-entering the same code on a loaded line keeps its saved
			// price.
			Codes[i] = temp;
			temp = (String) savedRow.elementAt(4);
			setFieldText(temp,itemFld+1,i);
			temp = (String) savedRow.elementAt(5);
			setFieldText(temp,qntyFld,i);
			temp = (String) savedRow.elementAt(6);
			setFieldText(temp,priceFld,i);
			temp = (String) savedRow.elementAt(7);
			setFieldText(temp,discPFld,i);
			temp = (String) savedRow.elementAt(8);
			setFieldText(temp,totFld,i);
			showLine(i);
		}
		// With no saved lines it returns false, and totals and car details are not refreshed.
		if (i == 0)
			return false;
		CurrRow = 0;
		sortTotals(false);
		showCarDets();
		return true;
	}

	@Override
	public void handleDelete()
	{
		// In mode 3, when the project allows it, deletion goes through SaveScr(true) after
		// confirmation, so job and lines are removed together.
		if (Oper == 3 && Util.MyProj.DelPrinted)
		{
			if (Util.getyesno(Util.get_umsg(128), 0))
			{
				SaveScr(true);
			}
		} else
			super.handleDelete();
	}

	@Override
	public boolean SaveScr(boolean del)
	{
		if (checkforSave()==0)
			return false;
		// Mode 2 closes the job, so it asks for confirmation first and returns to the registration
		// if refused.
		if(Oper == 2 && !Util.getyesno(Util.get_umsg(189), 0)) {
			selectField(carFld);
			return false;
		}
		// The invoice is created before the record is built, so InvNum is filled for column 11.
		if (Oper == 0 || Oper == 2)
			saveInv(del);
		String [] outData = new String[16];
		int	[] zFnums = new int[16];
		int i;
		// Fields 0 to 5 go to the columns with the same numbers, with date fields converted to
		// saved form.
		for (i=0;i<ownerFld;i++)
		{
			CurrF = (Field) Contents.elementAt(i);
			zFnums[i] = i;
			outData[i] = getFieldText(i);
			if (CurrF.isDateField())
			{
				outData[i] = Util.setSavedDate(outData[i]);
			}
		}
		// Ten more columns follow, so the 16-slot arrays end up exactly full. Adding a column
		// means enlarging both arrays.
		i = ownerFld;
		zFnums[i] = 6;
		outData[i++] = getFieldText(accFld);
		zFnums[i] = 7;
		outData[i++] = getFieldText(meterFld);
		zFnums[i] = 8;
		outData[i++] = getFieldText(ggtotFld);
		zFnums[i] = 10;
		outData[i++] = Util.User_code; // Modifier
		zFnums[i] = 11;
		outData[i++] = InvNum; // Invoice Number
		zFnums[i] = 12;

		// Column 12 is the completed flag that checkReg searches for "0" and handleEnter checks
		// for a value above 0.
		if (Oper == 0 || Oper == 2)
			outData[i++] = "1"; //Completed
		else
			outData[i++] = "0";
		zFnums[i] = 13;
		outData[i++] = getFieldText(discFld);
		zFnums[i] = 14;
		outData[i++] = Util.ConvDouble(Util.MyProj.VATrate, 1);
		zFnums[i] = 15;
		outData[i++] = Integer.toString(Util.MyProj.VATtype);
        zFnums[i] = 16;
        outData[i++] = Util.setSavedDate(getFieldText(entdtFld));

		// Now check for delete
		CurrF = (Field) Contents.elementAt(0);
		int 		t = CurrF.Table;
		// An existing job is updated or deleted. A new one is inserted only when not deleting.
		if (FindKey(outData[0])){
			if (del)
				Dbase.DeleteRec(t,outData[0], 0, 0);
			else
				Dbase.UpdateRec(t,outData,zFnums, 0, 0);
		} else {
			if (!del)
				Dbase.InsertRec(t,outData,zFnums, 0, 0);
		}
		saveTrans(del);
		// Mode 0 moves on to a fresh record, while the other modes clear back to their starting
		// field.
		if(Oper == 0)
			nextRec();
		else
			clearFields();
		return true;
	}

	/**
	 * Save Transactions
	 * @param del - true to only delete the saved lines
	 * @return always true
	 */
	public boolean saveTrans(boolean del)
	{
		// All saved lines for the job are removed first and then rewritten from the grid.
		if (Dbase.FindRec(32,getFieldText(0), 0, 0))
			Dbase.DeleteRec(32,getFieldText(0), 0, 0);
		if (del)
			return true;
		int i;
		String [] Data = new String [8];
		int [] numbers = new int [8];
		for (int r=0;r<Vdata.length;r++) {
			String t = getFieldText(itemFld,r);
			if (!t.equals("")) {
				i = 0;
				numbers[i] = 0;
	            Data[i++] = getFieldText(0);
	            numbers[i] = 2;
	            Data[i++] = Util.setSavedDate(getFieldText(entdtFld));
				numbers[i] = 3;
				Data[i++] = getFieldText(itemFld,r);
				numbers[i] = 4;
				Data[i++] = getFieldText(itemFld+1,r);
				numbers[i] = 5;
				Data[i++] = getFieldText(qntyFld,r);
				numbers[i] = 6;
				Data[i++] = getFieldText(priceFld,r);
				numbers[i] = 7;
				Data[i++] = getFieldText(discPFld,r);
				numbers[i] = 8;
				Data[i++] = getFieldText(totFld,r);
				if (Dbase.FindRec(32,Data[0], 0, r+1))
					Dbase.UpdateRec(32,Data,numbers, 0, r+1);
				else
					Dbase.InsertRec(32,Data,numbers, 0, r+1);
			}
		}
		return true;
	}

	/**
	 * Loads every row of table 3 into CustRows, then clears Dbase.SRows.
	 */
	private boolean getCustomers() {
		CustRows = null;
		if(!Dbase.FindRec(3, "", 2, 0))
			return false;
		CustRows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		return true;
	}

	/**
	 * Considers only rows whose column 2 equals 2. It returns the trimmed column 1 for a trimmed
	 * code match, or "" when none matches.
	 */
	private String getCustName(String code) {
		for (int i=0;i<CustRows.size();i++) {
			Vector savedRow = (Vector) CustRows.elementAt(i);
			if (Util.Str2Int((String)savedRow.elementAt(2)) != 2)
				continue;
			String code1 = (String) savedRow.elementAt(0);
			if (code1.trim().equals(code)) {
				code1 = (String) savedRow.elementAt(1);
				return code1.trim();
			}
		}
		return "";
	}

	@SuppressWarnings("unused")
	private String getCustCode(String reg) {
		for (int i=0;i<carRows.size();i++) {
			Vector savedRow = (Vector) carRows.elementAt(i);
			String code1 = (String) savedRow.elementAt(0);
			if (code1.trim().equals(reg)) {
				code1 = (String) savedRow.elementAt(10);
				return code1.trim();
			}
		}
		return "";
	}

	/**
	 * fills MultiRows with all multis.
	 * @return - true if success
	 */
	private boolean getAllMulti()
	{
		// Loads every multi (table 0) into MultiRows for getMultiName.
		MultiRows = null;
		if(!Dbase.FindRec(0, "", 0, 0))
			return false;
		MultiRows = (Vector) Dbase.SRows.clone();
		return true;
	}

	/**
	 * Get Multi value from table
	 * @param t type
	 * @param tab - int table number
	 * @return String - value or ""
	 */
	private String getMultiName(String t,int tab)
	{
		String res = "";
		for (int i=0;i<MultiRows.size();i++)
		{
			Vector savedRow = (Vector) MultiRows.elementAt(i);
			if (Util.Str2Int((String)savedRow.elementAt(2)) != tab)
				continue;
			String code1 = (String) savedRow.elementAt(0);
			if (code1.trim().equals(t))
			{
				res = (String) savedRow.elementAt(1);
				res = res.trim();
				return res;
			}
		}
		return res;
	}

	/**
	 * Loads every car (table 25) into carRows for the registration pick list.
	 */
	private boolean getAllCars() {
		carRows = null;
		if(!Dbase.FindRec(25, "", 0, 0))
			return false;
		carRows = (Vector) Dbase.SRows.clone();
		return true;
	}

	/**
	 * Reverses or not dependant on mode
	 * @param v - row values
	 * @return the row, reversed when Mode > 0
	 */
	private Vector getRow(Vector v)
	{
		Vector Res = new Vector();
		for (int i=0;i<v.size();i++)
		{
			int id = i;
			if (Mode > 0)
				id = v.size()-i-1;
			Res.addElement(v.elementAt(id));
		}
		return Res;
	}

	@Override
	public void checkJListSt(int f, int r)
	{
		// AllTypes is set only for the stock item column.
		if (f == itemFld)
			AllTypes = true;
		else
			AllTypes = false;
	}

	@Override
	public void codeList(int f, int ln) {
		int fn,i,sn=0;
		Vector row;
		Vector rname;
		String tmp = "";
		if (f>=1000)
			f-=1000;
		// Only the registration field (5) gets this custom list. Every other field uses the base
		// pick list.
		if (f != 5) {
			super.codeList(f,ln);
			return;
		}
		CurrF = (Field) Contents.elementAt(f);
		fn = CurrF.Fdef;
		if (!CurrF.isEditable())
			return;

    	// The list is built only when it is not already shown. Its four columns are registration,
    	// owner name, the table-15 multi name and car column 4.
    	if (!JJ.Shown && Dbase!=null) {
    		JJ.Fdef = fn;
    		JJ.Fnum = f;
        	JJ.Grid = new int[4];
			JJ.Msgs = new int[4];
			sn = 0;
			JJ.Msgs[0] = 450;
			JJ.Grid[0] = 12;
			JJ.Msgs[1] = 541;
			JJ.Grid[1] = 25;
			JJ.Msgs[2] = 535;
			JJ.Grid[2] = 15;
			JJ.Msgs[3] = 548;
			JJ.Grid[3] = 10;
			if (Mode > 0) {
				JJ.Grid = Util.rev_int_arr(JJ.Grid);
				JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
			}
			Util.wait(this,true);
			// Each load failure clears the wait state before returning, so the screen does not
			// stay busy.
			if(!getAllMulti()) {
				Util.wait(this,false);
				return;
			}
			if(!getAllCars()) {
				Util.wait(this,false);
				return;
			}
			if(!getCustomers()) {
				Util.wait(this,false);
				return;
			}
    		JJ.NewStyle = false;
    		JJ.Rows = new Vector();
    		JJ.FRows = new Vector();
			if (f == 5)
			{
				for (i=0;i<carRows.size();i++)
				{
					row = (Vector) carRows.elementAt(i);
					rname = new Vector();
					String tmp1 = (String) row.elementAt(0);
					tmp = (String) row.elementAt(10);
					tmp = getCustName(tmp);
					rname.addElement(tmp1);
					tmp1 = (String) row.elementAt(2);
					tmp1 = getMultiName(tmp1,15);
					rname.addElement(tmp);
					rname.addElement(tmp1);
					tmp1 = (String) row.elementAt(4);
					rname.addElement(tmp1);
					// FRows and Rows each get their own getRow copy of the row.
					JJ.FRows.addElement(getRow(rname));
					JJ.Rows.addElement(getRow(rname));
					sn++;
				}
			}

			JJ.RowCount = sn;
			Dbase.SRows=null;
			Util.wait(this,false);
    		JJ.drawList();
    		JJ.text_f.requestFocus();
    	}

	}

	/**
	 * Convert String to Double
	 */
	private double getDouble(String t) {
		// Null or blank text counts as 0. Other non-numeric text makes Double.parseDouble throw
		// NumberFormatException.
		if (t==null)
			return 0.0;
		if (t.trim().equals(""))
			return 0.0;
		return Double.parseDouble(t);
	}

	@Override
	public void clearFields()
	{
		ToT = 1;
		// With Codes set to null, the first addRow after a clear creates a one-element array.
		Codes = null;
		super.clearFields();
		// Modes 1 and 2 find the job through its registration, so the job number is locked and
		// focus starts at field 5.
		if (Oper > 0 && Oper != 3)
		{
			disableField(0);
			selectField(5);
		} else
			selectField(0);			// First field
	}

	@Override
	public void addRow(int r)
	{
		int i;
		super.addRow(r);
		// Grows Codes by one slot per row, keeping the existing codes. After a clear, the first
		// call makes length 1 with ToT 1, and the next makes length 2 with ToT 2.
		if (Codes == null)
		{
			Codes = new String[ToT];
			Codes[0] = "";
		} else {
			String [] old = new String[ToT];
			for (i=0;i<ToT;i++)
			{
				old[i] = Codes[i];
			}
			ToT++;
			Codes = new String[ToT];
			for (i=0;i<ToT-1;i++)
			{
				Codes[i] = old[i];
			}
			Codes[i] = "";
		}
	}

	@Override
	public void deleteRow(int rn){
		// Codes is copied before super.deleteRow changes Vdata.
		String [] old = new String[ToT];
		int i;
		for (i=0;i<ToT;i++)
		{
			old[i] = Codes[i];
		}
		super.deleteRow(rn);
		ToT = Vdata.length;
		// Entries after the deleted row move up one place. Example: [A, B, C] with row 1 deleted
		// becomes [A, C, ""]. The array keeps its length, and ToT becomes 2.
		for (i=0;i<ToT;i++)
		{
			if (i < rn)
				Codes[i] = old[i]; 	// copy
			else
				Codes[i] = (i+1 < old.length) ? old[i+1] : "";
		}
		i = Vdata.length;
		if (i >= Codes.length)		// No slot past the last row
			i = 0;
		Codes[i] = "";
		ToT = Vdata.length;
		sortTotals(false);
		gotoField(itemFld, rn);
	}

	/**
	 * Create an invoice and SAVE it using method of MySaveInvoice
	 *
	 */
	public void saveInv(boolean del)
	{
		String t="",itcode="";
		String r = getFieldText(accFld);
		Vector mylines = new Vector();
		// Each line passes code, description, quantity, price, line total after its own discount,
		// base currency and an empty value.
		for (int i=0; i<Vdata.length; i++)
		{
			t = getFieldText(itemFld, i);
			if (t.equals(""))
				continue;
			String tu = getFieldText(itemFld+1, i);
			Vector al = new Vector();
			al.addElement(t);
			al.addElement(tu);
			t = getFieldText(qntyFld, i);
			double q = Util.getDouble(t, Util.Decimals);
			al.addElement(t);
			t = getFieldText(priceFld, i);
			double pr = Util.getDouble(t, Util.Decimals);
			// Uses the line total after its discount; the total discount is passed to the invoice separately.
			double nett = Util.getDouble(getFieldText(totFld, i), Util.Decimals);
			al.addElement(t);
			al.addElement(Util.ConvDouble(nett, Util.Decimals));
			al.addElement(Util.MyProj.BaseCurr);
			al.addElement("");
			mylines.addElement(al);
		}
		t = getFieldText(discFld);
		double disc = Util.getDouble(t, Util.Decimals);
		// Passes the footer discount and the account as the customer.
		MySaveInvoice SI = new MySaveInvoice(MM, 11, mylines, disc, r);
		SI.VType = Util.MyProj.VATtype;
		SI.InvDate = Util.setSavedDate(getFieldText(extdtFld));
		SI.InvTime = getFieldText(4);
		// The remark joins registration, the field after the owner name and meter reading with
		// "*".
		SI.Rem = getFieldText(carFld)+"*"+getFieldText(ownerFld+2)+"*"+getFieldText(meterFld);

		SI.Mvoucher = getFieldText(0);
		SI.saveInv();
		// The invoice's voucher is kept so SaveScr can write it into the job record.
		InvNum = SI.Voucher;
	}

	/**
	 * Return true if car already has an open job, and keeps its number in Voucher
	 *
	 * @param r - registration
	 * @return true if an open job was found
	 */
	public boolean checkReg(String r)
	{
		// Searches table 31 for column 5 equal to the registration and column 12 (completed flag)
		// equal to "0".
		int Count = 2;
		String [] Data = new String[Count];
		int [] NonSeqNos = new int [Count];
		int [] Sign=new int[Count];
		NonSeqNos[0] = 5;
		Data[0] = r;
		NonSeqNos[1] = 12;
		Data[1] = "0";
		Sign[1] = 0;
		Sign[0] = 0;
		if (!Dbase.FindMulti(31,Sign,Data,NonSeqNos, false))
			return false;
		Voucher = Util.get_col(Dbase.Find_msg,0);
		return true;
	}

    @Override
    public boolean handleFKey(int field, int r, int keyCode) {
    	boolean ret = false;
    	CurrF = (Field) Contents.elementAt(field);
        // First handle key strokes
        switch (keyCode)
        {
        // Moves down only when a row exists below. If that row's first data column is empty it
        // goes there, otherwise it stays in the same column.
        case KeyEvent.VK_DOWN:	// Down arrow - add line or go to current p and last line
			if (CurrF.Vertical)
			{
				if (Vdata.length - 1 > r)
				{
					if(getFieldText(VFstart+1, r+1).equals(""))
						gotoField(VFstart+1,r+1);
					else
						gotoField(field,r+1);
					ret = true;
				}
			}
			break;
        // Direction flips when Mode > 0. Non-editable fields are skipped, and the walk stops at
        // field 0 or Fcount.
        case KeyEvent.VK_RIGHT:	// Right arrow
	        if(Mode > 0)
	        	field++;
	        else
	        	field--;
	        while(field > 0 && field < Fcount) {
	    		gotoField(field, r);
	    		if (getField(field).isEditable())
	    			break;
				if(Mode > 0)
					field++;
				else
					field--;
	        }
			ret = true;
			break;
        case KeyEvent.VK_LEFT:	// Left arrow
	        if(Mode > 0)
	        	field--;
	        else
	        	field++;
	        while(field > 0 && field < Fcount) {
	    		gotoField(field, r);
	    		if (getField(field).isEditable())
	    			break;
				if(Mode > 0)
					field--;
				else
					field++;
	        }
			ret = true;
			break;
        case KeyEvent.VK_F8:	// delete line
			deleteRow(r);
			ret = true;
        	break;
        case KeyEvent.VK_F5:
        	// On the grand total it is reformatted with no decimals and the discount is derived
        	// from it. Elsewhere the key jumps to the grand total.
        	if (field == ggtotFld)
        	{
        		double tot = getDouble(getFieldText(field));
        		setFieldText(Util.ConvDouble(tot, 0), field);
        		sortTotals(true);
        	} else
        		selectField(ggtotFld);
        	ret = true;
            break;
		// On a grid field, the stock list opens with the current row's item code.
		case KeyEvent.VK_F11:	// Stock
			String stock = "";
			if (CurrF.Vertical)
				stock = getFieldText(itemFld, r);
			MyStockList SL = new MyStockList(MM,stock,this);
			ret = true;
        	break;
	    default:
	        return super.handleFKey(field,r,keyCode);
        }
        return ret;
	}

}

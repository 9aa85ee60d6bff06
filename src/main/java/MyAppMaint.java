/*
 * Runs an edit screen whose record is keyed by field 0 and tied to a serial number, with header
 * fields, a grid of item lines and totals fields; Oper chooses the mode. In mode 0 a serial that
 * is already registered is refused, while other modes require a registered serial and load its
 * record through checkReg and LoadScr. Entered values go through handleEnter, which calls
 * checkVertField, then handleNewEntry or recalcPrice, then showLine and finally sortTotals. Codes
 * and Units are per-row arrays that addRow and deleteRow keep the same length as the grid. SaveScr
 * writes the optional invoice first, then the header, the remark and the lines.
 */
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyAppMaint extends Screen implements MyDefs {
	/**
	 * Indexes into the screen's field list. Many leave a gap because the code writes a looked-up
	 * name into the following field (index + 1), as with sernumF, typeF, modelF, custF, suppF,
	 * accFld, storeFld, costcFld and itemFld.
	 */
	final int entdtFld = 1;
	final int extdtFld = 3;
	final int sernumF = 5;
	final int typeF = 7;
	final int modelF = 9;
	final int warrperF = 11;
	final int warrtpF = 12;
	final int warrstF = 13;
	final int warrenF = 14;
	final int custF = 15;
	final int suppF = 17;
	final int accFld = 19;

	final int paidF = 21;
	final int empF = 22;

	final int storeFld = 24;
	final int costcFld = 26;
	final int remFld = 28;

	final int itemFld = 30;
	final int qntyFld = 32;
	final int unitFld = 33;
	final int priceFld = 34;
	final int discPFld = 35;
	final int netprFld = 36;
	final int totFld = 37;

	final int gtotFld = 38;
	final int discFld = 39;
	final int vattotFld = 40;
	final int ggtotFld = 41;

	/**
	 * Screen number passed to getScrData and start; ToT is the current length of the Codes and
	 * Units arrays and starts at 1.
	 */
	int scr = 88;
	int ToT = 1;

	int Oper;

	/**
	 * Units holds each row's selected unit position and Codes holds the item code last accepted
	 * for each row; checkVertField compares against Codes to detect a changed item.
	 */
	int[] Units = null;
	java.util.Vector MultiRows = null;
	java.util.Vector appRows = null;
	java.util.Vector CustRows = null;
	java.util.Vector tranRows = null;
	String[] Codes = null;
	/**
	 * InvNum receives the voucher returned by saveInv and is saved as header column type 11;
	 * Voucher is the key found by checkReg; InvRem is the remark handed to the invoice.
	 */
	String InvNum = "";
	String Voucher = "";
	String InvRem = "";

	public MyAppMaint(MyMenu mm, int oper) {
		super(mm);

		ScrNum = scr;
		Oper = oper;
		MM.MS.getScrData(scr);
		// adjustWidth runs before the Oper-dependent edits below, so its width sum counts fields
		// as they were loaded.
		adjustWidth();

		// These sData edits must come before start, which is given the same array. Column 3 is set
		// to 32, the same value adjustWidth tests to leave a field out of its width sum.
		if (Oper == 1) {
			MM.MS.sData[paidF][3] = 12;
			MM.MS.sData[paidF - 1][3] = 12;
			MM.MS.sData[sernumF][3] = 32;
			MM.MS.sData[sernumF - 1][3] = 32;
		}
		if (Oper == 0)
			MM.MS.sData[empF][3] = 32;
		if (Oper != 0 && Oper != 2) {
			MM.MS.sData[costcFld][3] = 32;
			MM.MS.sData[storeFld + 1][3] = 32;
			MM.MS.sData[remFld][3] = 32;
			MM.MS.sData[costcFld + 1][3] = 32;
			// if no lists exist
		} else {
			// When the lookup that clearFields uses to fill the store field finds nothing, the
			// store name and cost code fields get the 32 marker; the second lookup does the same
			// for the cost centre name and the remark.
			if (!Dbase.FindRec(0, "", 10, 0)) {
				MM.MS.sData[storeFld + 1][3] = 32;
				MM.MS.sData[costcFld][3] = 32;
			}
			if (!Dbase.FindRec(0, "", 9, 0)) {
				MM.MS.sData[costcFld + 1][3] = 32;
				MM.MS.sData[remFld][3] = 32;
			}
		}
		// A user parameter 61 of zero gives the price column the 32 marker.
		if (Util.getUserIntParam(61) == 0)
			MM.MS.sData[priceFld][3] = 32;

		start(MM.MS.sData, scr);

		showScreen(0);
		int err = 0;
		String title;
		// Mode 0 uses its own title message; modes 1 to 3 join a mode message with message 811.
		// Any other Oper leaves err at 0, so message 0 is used.
		if (oper == 0)
			title = Util.get_msg(603);
		else {
			if (oper == 1)
				err = 804;
			else if (oper == 2)
				err = 805;
			else if (oper == 3)
				err = 83;
			title = Util.get_msg(err) + ' ' + Util.get_msg(811);
		}
		setTitle(title);
		clearFields();
	}

	/**
	 * Sums column 2 of every sData row after row 0 whose column 8 is non-zero and whose column 3
	 * is not 32. It then lowers the font size from 16 until (fs - 3) * len fits the screen width.
	 * Example: len 100 on a 1280-wide screen gives 1300, which is too wide, so fs becomes 15 and
	 * 1200 fits; the font is then set to 14. The loop ends at fs 3 at the latest, because the
	 * product is then 0.
	 */
	private void adjustWidth() {
		int width = (Toolkit.getDefaultToolkit().getScreenSize()).width;
		int len = 0;
		int r = 1;
		int fs = 16;

		while (r < MM.MS.sData.length) {
			if (MM.MS.sData[r][8] != 0
					&& MM.MS.sData[r][3] != 32)
				len += MM.MS.sData[r][2];
			r++;
		}
		// Sys Font Calc
		while ((fs - 3) * len >= width) {
			fs--;
		}
		SFont = new Font(SFont.getName(), Font.PLAIN, fs - 1);
		setFont(SFont);
		Toolkit.getDefaultToolkit().getFontMetrics(getFont());

		// The final fs, not the fs - 1 used for the font, is stored in row 0 of sData.
		MM.MS.sData[0][1] = fs;
	}

	@Override
	public boolean handleEnter(int f, int r, String data) {
		// Indexes of 1000 and above are reduced by 1000, as codeList also does, so both forms
		// reach the same field.
		if (f >= 1000)
			f -= 1000;
		CurrF = (Field) Contents.elementAt(f);
		data = data.trim();
		// An empty entry in a code-name field or in the key field opens the pick list instead of
		// being stored.
		if (data.equals("") && (CurrF.isCodeName() || f == 0)) {
			codeList(f, r);
			return true;
		} else if (f == 0 && Oper == 3) {
			super.handleEnter(f, r, data);
			enableField(f);
			selectField(f);
			return true;
		}

		// Blank numeric fields are stored as zero, so the later getDouble and Str2Int calls see a
		// number.
		if (data.trim().equals("")) { // replace with zero
			if (CurrF.isFloatField())
				data = "0.0";
			else if (CurrF.isIntField())
				data = "0";
		} else if (f == 0
				&& Dbase.FindRec(31, data,
						0, 0)) {
			String posted = Util.get_col(Dbase.Find_msg, 12);
			super.handleEnter(f, r, data);
			showAppDets();
			if (Util.Str2Int(posted) > 0)
				Util.showError(Util.get_umsg(121));
			else
				Util.showError(Util.get_msg(813)); // cannot add twice
			enableField(f);
			selectField(f);
			return true;
		}
		setFieldText(data, f, r);
		// The price is looked up again only when the unit position really changed; the totals are
		// recomputed either way.
		if (f == unitFld) { // unit changed
			String data1 = getFieldText(unitFld, r);
			int sunit = Units[r]; // previous unit
			Units[r] = Util.Str2Int(data1);
			if (sunit != Units[r])
				setPriceField(r);
			sortTotals(false);
		}
		// Fields after gtotFld are the discount, VAT and grand total. Editing the grand total
		// derives the discount from it, editing the others derives the grand total from the
		// discount, and focus then returns to the item column.
		if (f > gtotFld) {
			if (f == ggtotFld)
				sortTotals(true);
			else
				sortTotals(false);
			selectField(itemFld, CurrRow);
			return true;
		}

		if (f > 0 && !checkVertField(f, r, data))
			return false;
		if (f == sernumF) {
			showAppDets(); // check if exists - message - quit
			// checkReg also fills Voucher, which the load branch below writes into field 0.
			if (Oper == 0 && checkReg(data)) {
				Util.showError(Util.get_msg(813)); // exist cannot add second
				// time
				selectField(sernumF);
				setFieldText("", accFld);
				return true;
			} else if (Oper > 0 && !checkReg(data)) {
				Util.showError(Util.get_msg(814));
				selectField(sernumF);
				setFieldText("", accFld);
				return true;
			} else if (Oper > 0) { // load data
				// The key must be in field 0 before LoadScr, because LoadScr reads the key from
				// there.
				setFieldText(Voucher, 0);
				getField(entdtFld).setEditable(false);
				getField(extdtFld).setEditable(true);
				LoadScr();
				// Mode 2 stamps today's exit date and the current time, and prepares the invoice
				// remark and the store and cost defaults before focus moves on.
				if (Oper == 2) {
					setFieldText(Util.setDateStr(1), extdtFld);
					setFieldText(Util.getTime(), 4);
					setInvRem();
					setStoreCost();
				}
				disableField(f); // serial Number

				if (Oper == 1)
					selectField(empF); // employee
				else
					selectField(accFld);
				return true;
			} else
			// Add
			if (Oper == 0) {
				setStoreCost();
				if (!data.equals("") && !Dbase.FindRec(7, data, 0, 0)) {
					selectField(accFld);
					return true;
				}
			}

		} else if (f == entdtFld && !Modify) {
			boolean res = super.handleEnter(f, r, data);
			setFieldText(getFieldText(entdtFld), extdtFld); // copy entry date to exit date
			setFieldText(Util.getTime(), 2);
			setFieldText(Util.getTime(), 4);
			return res;
		}
		return super.handleEnter(f, r, data);
	}

	/**
	 * Only editable vertical fields are checked; every other field passes. It returns false to
	 * keep the value from being accepted.
	 */
	public boolean checkVertField(int f, int r, String data) {
		double val1 = 0;
		double val2 = 0;
		CurrF = (Field) Contents.elementAt(f);
		if (CurrF.dispOnly() || !CurrF.Vertical)
			return true;

		// An empty item clears the row's code and is refused. An unknown item offers to open a
		// creation screen and is still refused.
		if (f == itemFld) { // line code changed
			if (data.equals("")) {
				Codes[r] = "";
				return false;
			}
			if (!Dbase.FindRec(
					2, data, 0, 0)) {
				if (Util.getyesno(Util.get_umsg(116), 1)) {
					MM.newScreen(data,
							Dbase.Fdef[getField(f).Fdef][3]);
				}
				return false; // Code does not exist
			} else
			// if a different code than the original
			if (!data.equals(Codes[r]))
				if (!handleNewEntry(r, data)) // new code something wrong
					return false;
		} else if (f < qntyFld || f > unitFld) {
			if (f == netprFld || f == totFld) {
				recalcPrice(f, r);
			}
		}
		showLine(r);
		return true;
	}

	/**
	 * Needs both quantity and price text. Example: price 200 with discount 10 gives a net price of
	 * 180, and quantity 3 then gives a total of 540. When the discount is blank the net price
	 * field is left unchanged and the total uses the gross price.
	 */
	public void showLine(int r) {
		double quan;
		double price;
		double disc;
		double val;
		String str;

		str = getFieldText(qntyFld, r);
		String str1 = getFieldText(priceFld, r);
		String str2 = getFieldText(discPFld, r);
		if (!str.equals("") && !str1.equals("")) {

			price = getDouble(str1);
			if (!str2.equals("")) {
				disc = getDouble(str2);
				price = price - (disc / 100.0) * price;
				str1 = Util.ConvDouble(price, Util.Decimals);
				setFieldText(str1, netprFld, r);
			}
			quan = getDouble(str);
			val = quan * price;
			str2 = Util.ConvDouble(val, Util.Decimals);
			setFieldText(str2, totFld, r);
		}
		sortTotals(false);
	}

	/**
	 * When the discount column is editable, the discount is worked out from the edited field and
	 * the net price is rebuilt from that discount. When it is not, the unit price is derived as
	 * total divided by quantity.
	 */
	private void recalcPrice(int f, int r) {
		String str;
		String str1;
		double quan;
		double price;
		double disc;
		double val;
		double tot;
		double netpr;

		str = getFieldText(qntyFld, r);
		quan = getDouble(str);
		str = getFieldText(priceFld, r);
		price = getDouble(str);
		str = getFieldText(discPFld, r);
		disc = getDouble(str);
		str = getFieldText(totFld, r);
		tot = getDouble(str);
		if (getField(discPFld).isEditable()) {
			val = quan * price;
			if (f == netprFld) { // NetPrice Changed - calc Disc
				str1 = getFieldText(netprFld, r);
				netpr = getDouble(str1);

				// Example: price 200 and net price 150 give a discount of (200 - 150) / 200 * 100
				// = 25. A price of zero gives a discount of 0, which avoids dividing by zero.
				if (price > 0.0)
					disc = ((price - netpr) / price) * 100.0;
				else
					disc = 0.0;
			} else if (val > 0.0) // Tot Changed
				disc = (((val - tot) * 100) / val);
			else
				disc = 0.0;
			str = Util.ConvDouble(disc, Util.Decimals);
			setFieldText(str, discPFld, r);

			netpr = price - (price * (disc / 100.0));
			str = Util.ConvDouble(netpr, Util.Decimals);
			setFieldText(str, netprFld, r);
		} else {
			// first calculate price
			if (quan > 0.0 || quan < 0.0)
				price = tot / quan;
			else
				price = 0.0;
			str = Util.ConvDouble(price, Util.Decimals);
			setFieldText(str, priceFld, r);
		}

	}

	public boolean handleNewEntry(int r, String code) // gen code change
	{
		// The code is stored and the unit reset before the lookup, so even a failed lookup records
		// the code for the row.
		Codes[r] = code;
		Units[r] = 0;
		if (!Dbase.FindRec(
				2, code, 0, 0))
			return false;

		// Defaults come from the item record: column 1 is the description and column 6 is both the
		// price and the net price, with quantity 1 and discount 0. setUnit must run before
		// setPriceField, because the price is read from the unit field.
		setFieldText(Util.get_col(Dbase.Find_msg, 1), itemFld + 1, r);
		setFieldText("1", qntyFld, r);
		setFieldText(Util.get_col(Dbase.Find_msg, 6), priceFld, r);
		setFieldText(Util.get_col(Dbase.Find_msg, 6), netprFld, r);
		setFieldText("0.0", discPFld, r);
		setUnit(r);
		setPriceField(r);
		return true;
	}

	/**
	 * Starts from the item's column 6. When the unit column is shown, the unit record at position
	 * ru + 1 replaces it, because setUnit fills choice position 0 from record 1. The result is
	 * then multiplied by the getRate value for the entry date.
	 */
	public void setPriceField(int r) {
		String code = getFieldText(itemFld, r);
		if (code.equals("")
				|| !Dbase.FindRec(
						2, code, 0, 0))
			return;
		String found = Dbase.Find_msg;
		String data = Util.get_col(found, 6);
		double price;
		if (!getField(unitFld).isHidden()) {
			String data1 = getFieldText(unitFld, r);
			int ru = Util.Str2Int(data1);
			if (ru >= 0 && Dbase.FindRec(9, code, 0, ru + 1))
				data = Util.get_col(Dbase.Find_msg, 6);
		}
		price = Util.getDouble(data, Util.Decimals);
		price *= getDouble(MM.getRate(data, getFieldText(entdtFld)));
		data = Util.ConvDouble(price, Util.Decimals);
		setFieldText(data, priceFld, r);
	}

	/**
	 * Sums field VFend over every grid row, skipping blank rows. From the grand total: lines of
	 * 540 and 460 with a grand total of 950 give a discount of 50. Otherwise the grand total is
	 * the sum minus the discount.
	 */
	private void sortTotals(boolean fromGrand) {
		double gtotal;
		double grand;
		double vatval;
		double discount;
		String data;
		int r;

		r = 0;
		gtotal = 0.0;
		grand = 0.0;
		vatval = 0.0;
		discount = 0.0;
		while (r < Vdata.length) {
			data = this.getFieldText(VFend, r);
			if (!data.equals(""))
				gtotal += getDouble(data);
			r++;
		}
		if (fromGrand) {
			data = getFieldText(ggtotFld);
			if (!data.equals(""))
				grand = getDouble(data);
			discount = gtotal - grand;
		} else {
			data = getFieldText(discFld);
			if (!data.equals(""))
				discount = getDouble(data);
			grand = gtotal - discount;
		}
		data = Util.ConvDouble(gtotal, Util.Decimals);
		setFieldText(data, gtotFld);
		// The discount and the grand total use their own fields' decimals, while the sum uses
		// Util.Decimals.
		data = Util.ConvDouble(discount, getField(discFld).getDecimals());
		setFieldText(data, discFld);
		data = Util.ConvDouble(vatval, Util.Decimals);
		setFieldText(data, vattotFld);
		data = Util.ConvDouble(grand, getField(ggtotFld).getDecimals());
		setFieldText(data, ggtotFld);
	}

	@Override
	public boolean LoadScr() {
		String data;
		String sel;
		int r;
		Vector row;

		// Modify is cleared first and set again only when the header key is found; handleEnter
		// uses it to decide whether the dates are filled automatically.
		Modify = false;
		data = getFieldText(0);
		if (data.equals(""))
			return false;
		CurrRow = 0;
		if (FindKey(data.trim())) {
			// Header record columns 2, 3, 4, 24 and 6 go to the time, exit date, field 4, paidF
			// and account fields.
			setFieldText(Util.get_col(Dbase.Find_msg, 2).trim(), 2);
			setFieldText(Util.get_col(Dbase.Find_msg, 3).trim(), extdtFld);
			setFieldText(Util.get_col(Dbase.Find_msg, 4).trim(), 4);
			setFieldText(Util.get_col(Dbase.Find_msg, 24).trim(), paidF);
			setFieldText(Util.get_col(Dbase.Find_msg, 6).trim(), accFld);
			Util.get_col(Dbase.Find_msg, 11);
			super.LoadScr();
			enableDelete(0);
			Modify = true;
		} else
			enableDelete(1);

		// Both branches select the entry date. The key field stays editable only for a new key
		// that FindKeyAll also finds.
		if (!Modify && FindKeyAll(data.trim()))
			selectField(entdtFld);
		else {
			selectField(entdtFld);
			disableField(0);
		}
		if (Dbase.FindRec(1,
				getFieldText(accFld), 0, 0))
			setFieldText(Util.get_col(Dbase.Find_msg, 1), accFld + 1);

		showAppDets();
		// The store, cost centre and remark fields are cleared; only the remark is refilled, from
		// the table 39 record with kind 201 for this key.
		setFieldText("", storeFld);
		setFieldText("", storeFld + 1);

		setFieldText("", costcFld);
		setFieldText("", costcFld + 1);

		setFieldText("", remFld);

		if (Dbase.FindRec(39,
				getFieldText(0), 201, 0))
			setFieldText(Util.get_col(Dbase.Find_msg, 2), remFld);

		if (!Dbase.FindRec(32,
				getFieldText(0), 0, 0))
			return false;

		// The line rows are cloned so the loop works on its own copy while setUnit makes further
		// lookups.
		Vector rows = (Vector) Dbase.SRows.clone();
		for (r = 0; r < rows.size(); r++) {
			row = (Vector) rows.elementAt(r);
			addRows(r);
			// Line columns 3, 4, 5, 10, 6, 7 and 8 hold the item, description, quantity, unit,
			// price, discount and total, the same type numbers saveTrans writes.
			sel = (String) row.elementAt(3);
			setFieldText(sel, itemFld, r);
			Codes[r] = sel;
			setFieldText((String) row.elementAt(4), itemFld + 1,
					r);
			setFieldText((String) row.elementAt(5), qntyFld,
					r);
			String data1 = (String) row.elementAt(10);
			// Units[r] is set before setUnit because setUnit selects Units[r] in the rebuilt
			// choice list.
			Units[r] = Util.Str2Int(data1);
			setUnit(r);
			setFieldText((String) row.elementAt(6), priceFld,
					r);
			setFieldText((String) row.elementAt(7), discPFld,
					r);
			setFieldText((String) row.elementAt(8), totFld,
					r);
			showLine(r);
		}
		// A key with no line rows reports false even though the header was loaded.
		if (r == 0)
			return false;
		CurrRow = 0;
		sortTotals(false);
		return true;
	}

	public void showAppDets() {
		String data = getFieldText(sernumF);
		// The detail fields are cleared first, so a blank or unknown serial leaves them empty.
		for (int i = sernumF + 1; i < accFld; i++) // clear appliance detail fields
			setFieldText("", i);
		if (data.equals("")
				|| !Dbase.FindRec(
						7, data, 0, 0))
			return;
		String found = Dbase.Find_msg;
		setFieldText(Util.get_col(found, 1), sernumF + 1);
		setFieldText(Util.get_col(found, 2), typeF);
		setFieldText(Util.get_col(found, 3), modelF);
		setFieldText(Util.get_col(found, 12), warrperF);
		data = Util.get_col(found, 17);
		int wtype = Util.Str2Int(data);
		// Column 17 picks the warranty type text as message 228 plus the type.
		setFieldText(Util.get_umsg(228 + wtype), warrtpF);
		data = Util.get_col(found, 13);
		setFieldText(Util.getSavedDate(data), warrstF);
		data = Util.get_col(found, 14);
		setFieldText(Util.getSavedDate(data), warrenF);
		setFieldText(Util.get_col(found, 10), custF);
		setFieldText(Util.get_col(found, 11), suppF);
		data = getFieldText(typeF);
		if (!data.equals("")
				&& Dbase.FindRec(
						0, data,
						29, 0)) {
			setFieldText(Util.get_col(Dbase.Find_msg, 1), typeF + 1);
		}
		data = getFieldText(modelF);
		if (!data.equals("")
				&& Dbase.FindRec(
						0, data, 26,
						0)) {
			setFieldText(Util.get_col(Dbase.Find_msg, 1), modelF + 1);
		}
		data = getFieldText(custF);
		if (!data.equals("") && Dbase.FindRec(
				3, data, 0, 0)) {
			setFieldText(Util.get_col(Dbase.Find_msg, 1), custF + 1);
		}
		data = getFieldText(suppF);
		if (!data.equals("") && Dbase.FindRec(
				3, data, 0, 0)) {
			setFieldText(Util.get_col(Dbase.Find_msg, 1), suppF + 1);
		}
		// The end date is recomputed: the start date is stepped forward warrperF times, by a year
		// when the type is 0 and by a month otherwise, and then passed through decDateS. Example:
		// a period of 2 with type 0 takes two yearly steps.
		data = Util.setSavedDate(getFieldText(warrstF)); // warrstF
		int wearr = Util.Str2Int(getFieldText(warrperF)); // warrperF
		for (int i = 0; i < wearr; i++) {
			if (wtype == 0)
				data = Util.incYearS(data);
			else
				data = Util.incMonthS(data);
		}
		String data1 = Util.decDateS(data);
		setFieldText(Util.getSavedDate(data1), warrenF); // minus
		// 1
		String ac = getFieldText(accFld);
		// An empty account defaults to the appliance's customer code.
		if (ac.equals(""))
			setFieldText(getFieldText(custF), accFld);
		loadFieldData(accFld, true);
	}

	@Override
	public boolean SaveScr(boolean delete) {
		String[] data;
		String[] fdata = new String[13];
		int[] ftype = new int[13];
		String str;
		int r, p, pcs;
		int table;

		// Nothing is saved unless checkforSave is non-zero and every line passes checkVFields.
		if (checkforSave() == 0)
			return false;
		if (!checkVFields())
			return false;
		// The invoice is saved before the header is built, because header case 10 writes the
		// InvNum that saveInv returns. The yes/no answer selects transaction type 11 or 32.
		if (Oper == 0 || Oper == 2) {
			if (Util.getyesno(Util.get_msg(816), 0))
				saveInv(delete, 11);
			else
				saveInv(delete, 32);
		}

		p = 0;
		// Builds 13 header values, each paired with its column type. The entry date is written
		// twice, under types 1 and 16.
		for (r = 0; r < 13; r++) {
			switch (r) {
			case 0:
				fdata[p] = getFieldText(0);
				ftype[p++] = 0;
				break;
			case 1:
				str = getFieldText(entdtFld);
				fdata[p] = Util.setSavedDate(str);
				ftype[p++] = 1;
				break;
			case 2:
				fdata[p] = getFieldText(2);
				ftype[p++] = 2;
				break;
			case 3:
				str = getFieldText(sernumF);
				fdata[p] = str;
				ftype[p++] = 21;
				break;
			case 4:
				str = getFieldText(accFld);
				fdata[p] = str;
				ftype[p++] = 6;
				break;
			case 5:
				str = getFieldText(extdtFld);
				fdata[p] = Util.setSavedDate(str);
				ftype[p++] = 3;
				break;
			case 6:
				fdata[p] = getFieldText(paidF);
				ftype[p++] = 24;
				break;
			case 7:
				// Type 12 is "1" in modes 0 and 2, the modes that produce an invoice, and "0"
				// otherwise.
				if (Oper == 0 || Oper == 2)
					fdata[p] = "1";
				else
					fdata[p] = "0";
				ftype[p++] = 12;
				break;
			case 8:
				str = getFieldText(entdtFld);
				fdata[p] = Util.setSavedDate(str);
				ftype[p++] = 16;
				break;
			case 9:
				fdata[p] = Util.User_code;
				ftype[p++] = 10;
				break;
			case 10:
				fdata[p] = InvNum;
				ftype[p++] = 11;
				break;
			case 11:
				str = getFieldText(4);
				fdata[p] = str;
				ftype[p++] = 4;
				break;
			case 12:
				str = getFieldText(empF);
				fdata[p] = str;
				ftype[p++] = 25;
				break;
			}
		}

		CurrF = (Field) Contents.elementAt(0);
		// The table comes from the key field's definition. An existing key is updated or deleted,
		// and a missing key is inserted unless deleting.
		table = CurrF.Table; // original tables
		if (FindKey(fdata[0])) {
			if (delete)
				Dbase.DeleteRec(table, fdata[0], 0, 0);
			else {
				Dbase.UpdateRec(table, fdata, ftype, 0, 0);

			}
		} else if (!delete)
			Dbase.InsertRec(table, fdata, ftype, 0, 0);

		// The remark record is always removed and, unless deleting, inserted again with the
		// current remark and entry date.
		if (Dbase.FindRec(
				39, getFieldText(0),
				201, 0))
			Dbase.DeleteRec(
					39,
					getFieldText(0),
					201, 0);

		if (!delete) {
			pcs = 3;
			data = new String[pcs];
			ftype = new int[pcs];

			ftype[0] = 0;
			data[0] = getFieldText(0);
			ftype[1] = 2;
			data[1] = getFieldText(remFld);
			ftype[2] = 3;
			data[2] = Util.setSavedDate(getFieldText(entdtFld));

			Dbase.InsertRec(39, data,
					ftype, 201, 0);
		}
		saveTrans(delete);
		// Mode 0 moves on to the next record; the other modes clear the screen for the next
		// serial.
		if (Oper == 0)
			nextRec();
		else
			clearFields();
		return true;
	}

	public boolean saveTrans(boolean delete) {
		int pcs, r, p;
		String[] data;
		int[] ftype;

		// All stored lines for the key are removed first, so a save rewrites the full set and a
		// delete stops here.
		if (Dbase.FindRec(32,
				getFieldText(0), 0, 0))
			Dbase.DeleteRec(32,
					getFieldText(0), 0, 0);
		if (delete)
			return true;
		pcs = 9;
		data = new String[pcs];
		ftype = new int[pcs];
		for (r = 0; r < Vdata.length; r++) {
			// Rows with a blank item are skipped. Each saved line passes its grid row plus 1 as
			// its number, so skipped rows leave gaps.
			if (!this.getFieldText(itemFld, r).equals("")) {
				p = 0;
				ftype[p] = 0;
				data[p++] = getFieldText(0);
				ftype[p] = 2;
				data[p++] = Util.setSavedDate(getFieldText(entdtFld));

				ftype[p] = 3;
				data[p++] = this.getFieldText(itemFld, r);
				ftype[p] = 4;
				data[p++] = this.getFieldText(itemFld + 1, r);
				ftype[p] = 5;
				data[p++] = this.getFieldText(qntyFld, r);
				ftype[p] = 6;
				data[p++] = this.getFieldText(priceFld, r);
				ftype[p] = 7;
				data[p++] = this.getFieldText(discPFld, r);
				ftype[p] = 8;
				data[p++] = this.getFieldText(totFld, r);
				ftype[p] = 10;
				data[p++] = this.getFieldText(unitFld, r);
				Dbase.InsertRec(32,
						data, ftype, 0, r + 1);
			}
		}

		return true;
	}

	/**
	 * Loads every row of table 3 into CustRows and clears SRows. getCustName depends on it, so
	 * codeList calls this first.
	 */
	private boolean getCustomers() {
		CustRows = null;
		if (!Dbase.FindRec(3, "", 0,
				0))
			return false;
		CustRows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		return true;
	}

	/**
	 * Linear search on the trimmed column 0. Returns the trimmed column 1, or an empty string when
	 * the code is not found.
	 */
	private String getCustName(String code) {
		Vector row;
		int k;

		for (int i = 0; i < CustRows.size(); i++) {
			row = (Vector) CustRows.elementAt(i);
			k = Util.Str2Int((String) row.elementAt(2));
			if (((String) row.elementAt(0)).trim().equals(code))
				return ((String) row.elementAt(1)).trim();
		}

		return "";
	}

	/**
	 * Caches every row of table 0 for getMultiName. It must run before getMultiName, which reads
	 * MultiRows without a null check.
	 */
	private boolean getAllMulti() {
		MultiRows = null;
		if (!Dbase.FindRec(0, "", 0, 0))
			return false;
		MultiRows = (Vector) Dbase.SRows.clone();
		return true;
	}

	/**
	 * A row matches only when its column 2, read as a number, equals table and its trimmed column
	 * 0 equals the code. Example: 29 and 26 are the same values showAppDets uses for the type and
	 * model names.
	 */
	private String getMultiName(String code, int table) {
		Vector row;
		int k;

		for (int i = 0; i < MultiRows.size(); i++) {
			row = (Vector) MultiRows.elementAt(i);
			k = Util.Str2Int((String) row.elementAt(2));
			if (k == table && ((String) row.elementAt(0)).trim().equals(code))
				return ((String) row.elementAt(1)).trim();
		}

		return "";
	}

	private boolean getAllApps() {
		appRows = null;
		if (!Dbase.FindRec(7, "", 0,
				0))
			return false;
		appRows = (Vector) Dbase.SRows.clone();

		return true;
	}

	/**
	 * In Mode > 0 each list row is reversed so its columns follow the Grid and Msgs arrays that
	 * codeList reverses.
	 */
	private Vector getRow(Vector oldrow) // reverses the row when Mode > 0
	{
		Vector newrow = new Vector();
		int limit = oldrow.size();
		int r, r1;
		for (r = 0; r < limit; r++) {
			if (Mode > 0)
				r1 = limit - r - 1;
			else
				r1 = r;
			newrow.addElement(oldrow.elementAt(r1));
		}
		return newrow;
	}

	@Override
	public void checkJListSt(int f, int r) {
		// AllTypes is set only for the item column.
		if (f == itemFld)
			AllTypes = true;
		else
			AllTypes = false;
	}

	/**
	 * Blank or null text counts as 0; any other non-numeric text makes parseDouble throw
	 * NumberFormatException.
	 */
	private double getDouble(String D) {
		if (D == null || D.trim().equals(""))
			return 0.0;
		return Double.parseDouble(D);
	}

	@Override
	public void clearFields() {
		// Codes and Units are dropped, so the first addRow after clearing creates them again with
		// one slot.
		ToT = 1;
		Codes = null;
		Units = null;

		super.clearFields();
		// Modes 1 and 2 start from the serial field with the key field disabled, because those
		// modes reach the record through the serial.
		if (Oper > 0 && Oper != 3) {

			disableField(0);
			enableField(sernumF);
			selectField(sernumF);
		} else
			selectField(0);
		if (!getField(storeFld).isHidden()
				&& Dbase.FindRec(0, "",
						10, 0)) {
			Vector row = (Vector) Dbase.SRows.elementAt(0);
			// The default store is user parameter 14, or the first listed row when that parameter
			// is blank; the cost centre uses parameter 15 in the same way.
			String data = (String) Util.getUserParam(14);
			if (data.trim().equals("")) {
				data = (String) row.elementAt(0);
			}
			setFieldText(data, storeFld);
			loadFieldData(storeFld, true);
		}
		if (!getField(costcFld).isHidden()
				&& Dbase.FindRec(0, "",
						9, 0)) {
			Vector row = (Vector) Dbase.SRows.elementAt(0);
			String data = (String) Util.getUserParam(15);
			if (data.trim().equals("")) {
				data = (String) row.elementAt(0);
			}
			setFieldText(data, costcFld);
			loadFieldData(costcFld, true);
		}
	}

	private void setStoreCost() {
		String data;
		Vector row;

		// Applies the same store and cost defaults as clearFields, but only in mode 2.
		if (Oper != 2)
			return;

		if (!getField(storeFld).isHidden()
				&& Dbase.FindRec(0, "",
						10, 0)) {
			row = (Vector) Dbase.SRows.elementAt(0);
			data = (String) Util.getUserParam(14);
			if (data.trim().equals("")) {
				data = (String) row.elementAt(0);
			}
			setFieldText(data, storeFld);
			loadFieldData(storeFld, true);
		}
		if (!getField(costcFld).isHidden()
				&& Dbase.FindRec(0, "",
						9, 0)) {
			row = (Vector) Dbase.SRows.elementAt(0);
			data = (String) Util.getUserParam(15);
			if (data.trim().equals("")) {
				data = (String) row.elementAt(0);
			}
			setFieldText(data, costcFld);
			loadFieldData(costcFld, true);
		}
	}

	@Override
	public void addRow(int r) {
		super.addRow(r);
		// The first call only creates one-slot arrays. Later calls copy the arrays, grow them by
		// one and blank the new last slot, whatever r is. Example: with ToT at 2 the arrays grow
		// to 3 and slot 2 becomes "" and 0.
		if (Codes == null) {
			Codes = new String[ToT];
			Codes[0] = "";
			Units = new int[ToT];
			Units[0] = 0;
			return;
		}
		String[] cls = new String[ToT];
		int[] clr = new int[ToT];
		int r1;
		for (r1 = 0; r1 < ToT; r1++) {
			cls[r1] = Codes[r1];
			clr[r1] = Units[r1];
		}
		ToT++;
		Codes = new String[ToT];
		Units = new int[ToT];

		for (r1 = 0; r1 < ToT - 1; r1++) {
			Codes[r1] = cls[r1];
			Units[r1] = clr[r1];
		}

		Codes[r1] = "";
		Units[r1] = 0;
	}

	@Override
	public void deleteRow(int r) {
		int r1 = 0;
		// The old values are copied before super.deleteRow, because ToT is then reset to the new
		// grid length.
		String[] cls = new String[ToT];
		int[] clr = new int[ToT];
		for (r1 = 0; r1 < ToT; r1++) {
			cls[r1] = Codes[r1];
			clr[r1] = Units[r1];
		}
		super.deleteRow(r);
		ToT = Vdata.length;
		// Entries after the deleted row move up by one. Example: codes A, B, C with row 1 deleted
		// become A, C.
		for (r1 = 0; r1 < ToT; r1++) {
			if (r1 < r)
				Codes[r1] = cls[r1];
			else
				Codes[r1] = (r1 + 1 < cls.length) ? cls[r1 + 1] : "";
			if (r1 < r)
				Units[r1] = clr[r1];
			else
				Units[r1] = (r1 + 1 < clr.length) ? clr[r1 + 1] : 0;
		}

		// When units are editable, every row's unit choice list is rebuilt from unit records 1 to
		// 29, and the row's stored unit is selected again.
		if (Vdata[0][unitFld - VFstart].isEditable()) {
			for (r1 = 0; r1 < ToT; r1++) {
				Vdata[r1][unitFld - VFstart].CH.removeAllItems();

				for (int ru = 1; ru < 30; ru++) {
					String code = getFieldText(itemFld, r1);
					if (!code.equals("")
							&& Dbase.FindRec(
									9,
									code, 1, ru))
						Vdata[r1][unitFld - VFstart].addToChoice(
								Util.get_col(Dbase.Find_msg,
										3));
				}
				setFieldText(Integer.toString(Units[r1]), unitFld, r1);
			}
		}

		r1 = Vdata.length;
		Codes[r1] = "";
		Units[r1] = 0;
		ToT = Vdata.length;
		// Totals are recomputed without the removed line, and focus goes to the item column at the
		// same row.
		sortTotals(false);
		gotoField(itemFld, r);
	}

	public void saveInv(boolean delete, int transtype)
	{
		String item, desc, qunit;
		double tprice;
		int i;
		Vector vrow;
		String data;
		double disc;
		String code;
		Vector det;

		// The account field gives the invoice's account code.
		code = getFieldText(accFld);

		det = new Vector();
		// The remark is built only when none is pending; it is cleared after the save, so the next
		// save builds it again.
		if (InvRem.equals(""))
			setInvRem();
		i = 0;
		// Each detail row holds item, description, quantity text, price text, the line total
		// after its discount, base currency, and an empty string. The overall discount field is
		// passed along separately.
		while (i < Vdata.length) {
			item = this.getFieldText(itemFld, i);
			if (!item.equals("")) {
				vrow = new Vector();
				vrow.addElement(item);
				desc = this.getFieldText(itemFld + 1, i);
				vrow.addElement(desc);

				qunit = this.getFieldText(qntyFld, i);
				vrow.addElement(qunit);
				qunit = this.getFieldText(priceFld, i);
				// The price goes in as typed, while the line total is reformatted to
				// Util.Decimals.
				tprice = Util.getDouble(this.getFieldText(totFld, i), Util.Decimals);
				vrow.addElement(qunit);
				qunit = Util.ConvDouble(tprice, Util.Decimals);
				vrow.addElement(qunit);
				vrow.addElement(Util.MyProj.BaseCurr);
				vrow.addElement("");
				det.addElement(vrow);
			}
			i++;
		}
		data = this.getFieldText(discFld);
		disc = Util.getDouble(data, Util.Decimals);
		MySaveInvoice saveInv = new MySaveInvoice(MM, transtype, det, disc,
				code);
		saveInv.VType = Util.MyProj.VATtype;
		// The invoice takes the exit date, the time in field 4, the record key as Mvoucher, and
		// the store and cost codes.
		saveInv.InvDate = Util.setSavedDate(getFieldText(extdtFld));
		saveInv.InvTime = getFieldText(4);
		saveInv.Rem = InvRem;
		saveInv.Mvoucher = getFieldText(0);
		saveInv.Store = getFieldText(storeFld);
		saveInv.CostC = getFieldText(costcFld);

		saveInv.saveInv();
		// The voucher returned by the invoice is kept for the header's type 11 column.
		InvNum = saveInv.Voucher;
		InvRem = "";

	}

	private void setInvRem() {
		String rem;

		// Joins the serial and "*" with either the remark, when the model is blank, or the serial
		// name, "*" and the model name. The result is cut to its first 40 characters.
		rem = getFieldText(sernumF) + "*";
		if (getFieldText(modelF).equals(""))
			rem += getFieldText(remFld);
		else
			rem += getFieldText(sernumF + 1) + '*' + getFieldText(modelF + 1);
		if (rem.length() > 40)
			rem = rem.substring(0, 40);
		InvRem = rem;
	}

	/**
	 * Searches table 31 on two columns: the serial with width 21 and "0" with width 12. On a
	 * match, column 0 of the found record goes into Voucher.
	 */
	public boolean checkReg(String regnum)
	{

		String[] Cols;
		int[] Widths;
		int[] mode;
		Cols = new String[2];
		Widths = new int[2];

		int p = 0;
		Cols[p] = regnum;
		Widths[p++] = 21;
		Cols[p] = "0";
		Widths[p++] = 12;

		mode = new int[p];
		mode[0] = 0;
		mode[1] = 0;
		if (!Dbase.FindMulti(31, mode, Cols, Widths, false))
			return false;
		String found = Dbase.Find_msg;
		Voucher = Util.get_col(found, 0);
		return true;
	}

	/**
	 * True only when the table 31 record for the key exists and its column 12 is a positive
	 * number.
	 */
	public boolean isPosted() {
		if (!Dbase.FindRec(
				31, getFieldText(0), 0, 0))
			return false;
		String posted = Util.get_col(Dbase.Find_msg, 12);
		if (Util.Str2Int(posted) > 0)
			return true;
		return false;
	}

	@Override
	public boolean handleFKey(int f, int r, int pos) {
		int i;
		boolean consume = false;
		CurrF = (Field) Contents.elementAt(f);
		switch (pos) {
		case KeyEvent.VK_LEFT:
			// The arrow direction flips with Mode. The walk stops at the first editable field and
			// never reaches field 0 or Fcount.
			if (Mode > 0)
				i = f - 1;
			else
				i = f + 1;
			while (i > 0 && i < Fcount) {
				gotoField(i, r);
				if (getField(i).isEditable())
					break;
				if (Mode > 0)
					i--;
				else
					i++;
			}
			consume = true;
			break;
		case KeyEvent.VK_DOWN:
			// Down within the grid goes to the next row's first vertical field when that row is
			// empty, and otherwise stays in the same column.
			if (CurrF.Vertical && Vdata.length - 1 > r) {
				if (getFieldText(VFstart + 1, r + 1).equals(""))
					gotoField(VFstart + 1, r + 1);
				else
					gotoField(f, r + 1);
				consume = true;
			}
			break;
		case KeyEvent.VK_RIGHT:
			if (Mode > 0)
				i = f + 1;
			else
				i = f - 1;
			while (i > 0 && i < Fcount) {
				gotoField(i, r);
				if (getField(i).isEditable())
					break;
				if (Mode > 0)
					i++;
				else
					i--;
			}
			consume = true;
			break;
		case KeyEvent.VK_F5:
			// F5 on the grand total reformats it with zero decimals and derives the discount from
			// it; elsewhere F5 only jumps to the grand total.
			if (f == ggtotFld) {

				double grand = getDouble(getFieldText(f));
				String data = Util.ConvDouble(grand, 0);
				setFieldText(data, ggtotFld);
				sortTotals(true);
			} else
				selectField(ggtotFld);
			consume = true;
			break;
		case KeyEvent.VK_F8:
			deleteRow(r);
			consume = true;
			break;
		case KeyEvent.VK_F11:
			String code;
			// The stock list opens with the current line's item code from a grid field and with a
			// blank code elsewhere.
			if (CurrF.Vertical)
				code = getFieldText(itemFld, r);
			else
				code = "";

			new MyStockList(MM, code, this);
			consume = true;
			break;

		default:
			consume = super.handleFKey(f, r, pos);
			break;
		}
		return consume;
	}

	@Override
	public void codeList(int f, int r) {
		String[] vals;
		int p, fd;
		int rowC = 0;
		Vector row, srow;
		int k;

		if (f >= 1000)
			f -= 1000;

		// Only the key field and the serial field use this list; every other field uses the base
		// list.
		if (f != 0 && f != sernumF) {
			super.codeList(f, r);
			return;
		}
		CurrF = (Field) Contents.elementAt(f);
		fd = CurrF.Fdef;
		if (!CurrF.isEditable())
			return;
		if (JJ.Shown || Dbase == null) {
			return;
		}
		JJ.Fdef = fd;
		JJ.Fnum = f;
		p = 4;
		vals = new String[p];
		JJ.Grid = new int[p];
		JJ.Msgs = new int[p];

		p = 0;
		// The key list shows four columns with their own messages and widths; the serial list uses
		// another set. Both sets are reversed in Mode > 0.
		if (f == 0) {
			JJ.Msgs[p] = 87;
			JJ.Grid[p++] = 10;

			JJ.Msgs[p] = 36;
			JJ.Grid[p++] = 15;
			JJ.Msgs[p] = 74;
			JJ.Grid[p++] = 10;
			JJ.Msgs[p] = 2;
			JJ.Grid[p++] = 25;
		} else {
			JJ.Msgs[p] = 36;
			JJ.Grid[p++] = 15;
			JJ.Msgs[p] = 2;
			JJ.Grid[p++] = 25;
			JJ.Msgs[p] = 3;
			JJ.Grid[p++] = 15;
			JJ.Msgs[p] = 536;
			JJ.Grid[p++] = 15;
		}
		if (Mode > 0) {
			JJ.Grid = Util.rev_int_arr(JJ.Grid);
			JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
		}

		// The item and customer name caches must load before either list is built, because both
		// lists resolve names from them.
		if (!getAllMulti() || !getCustomers())
			return;

		if (f == 0 && !getAllTrans())
			return;
		if (f == sernumF && !getAllApps())
			return;

		JJ.NewStyle = false;
		JJ.Rows = new Vector();
		JJ.FRows = new Vector();
		if (f == sernumF) {
			for (k = 0; k < appRows.size(); k++) {
				srow = (Vector) appRows.elementAt(k);
				row = new Vector();

				// Serial rows show code and name, and turn the product and make codes into names
				// using the 29 and 26 lookups.
				vals[0] = (String) srow.elementAt(0); // CODE
				vals[1] = (String) srow.elementAt(1); // NAME
				vals[2] = (String) srow.elementAt(2); // PROD
				vals[2] = getMultiName(vals[2], 29);
				vals[3] = (String) srow.elementAt(3); // MAKE
				vals[3] = getMultiName(vals[3], 26);
				row.addElement(vals[0]);
				row.addElement(vals[1]);
				row.addElement(vals[2]);
				row.addElement(vals[3]);
				JJ.FRows.addElement(getRow(row));
				JJ.Rows.addElement(getRow(row));
				rowC++;
			}
		} else {

			for (k = 0; k < tranRows.size(); k++) {
				srow = (Vector) tranRows.elementAt(k);
				row = new Vector();

				// Key rows show columns 0, 21 and 1 plus the customer name resolved from column 6.
				vals[0] = (String) srow.elementAt(0);
				vals[1] = (String) srow.elementAt(21);

				vals[2] = (String) srow.elementAt(1);
				vals[3] = (String) srow.elementAt(6);

				vals[3] = getCustName(vals[3]);

				row.addElement(vals[0]);
				row.addElement(vals[1]);
				row.addElement(vals[2]);
				row.addElement(vals[3]);
				JJ.FRows.addElement(getRow(row));
				JJ.Rows.addElement(getRow(row));
				rowC++;
			}
		}
		JJ.RowCount = rowC;
		Dbase.SRows = null;
		JJ.drawList();
		JJ.text_f.requestFocus();
	}

	@Override
	public void handleDelete() {
		// Deleting happens only in mode 3, only for a record isPosted reports as posted, and only
		// after confirmation. SaveScr(true) still runs checkforSave and the line checks first.
		if (Oper == 3 && isPosted()) {
			if (Util.getyesno(Util.get_umsg(128), 0)) {
				SaveScr(true);
			}
		}
	}

	@Override
	public void enableDelete(int enable) {

		super.enableDelete(enable);

		// Button 1 is relabelled, and in list-only mode it is also enabled.
		if (!ListOnly) {
			Buttons[1].setLabel(Util.get_umsg(6));
		} else {
			Buttons[1].setEnabled(true);
			Buttons[1].setLabel(Util.get_umsg(9));
		}
	}

	public boolean checkVFields()
	{
		boolean pass;
		int j;
		String product;

		pass = true;
		j = 0;
		// Stops at the first failure. A blank first row fails, blank later rows pass, and unknown
		// items fail. Valid rows are recomputed by showLine, and the totals are refreshed even
		// after a failure.
		while (pass && j < Vdata.length) {
			product = getFieldText(itemFld, j);
			if (product.equals("")) {
				if (j == 0)
					pass = false;
			} else if (!Dbase.FindRec(2,
					product, 0, 0))
				pass = false;
			else
				showLine(j);
			j++;
		}
		sortTotals(false);
		return pass;
	}

	/**
	 * Caches every row of table 31 for the key field's list; codeList reads tranRows only after
	 * this returns true.
	 */
	private boolean getAllTrans() {
		tranRows = null;
		if (!Dbase.FindRec(31, "", 0,
				0))
			return false;
		tranRows = (Vector) Dbase.SRows.clone();
		return true;
	}

	public void setUnit(int r)
	{
		String code = getFieldText(itemFld, r);

		// Unit cells that are not editable are left untouched.
		if (!Vdata[r][unitFld - VFstart].isEditable())
			return;

		Vdata[r][unitFld - VFstart].CH.removeAllItems();

		// Choice position 0 comes from unit record 1, which is why setPriceField and getUnitRel
		// look up ru + 1.
		for (int ru = 1; ru < 30; ru++) {
			if (Dbase.FindRec(9, code,
					0, ru))
				Vdata[r][unitFld - VFstart].addToChoice(Util.get_col(Dbase.Find_msg,
						3));
		}
		// Units[r] must already hold the wanted position, because it is selected again after the
		// refill.
		setFieldText(Integer.toString(Units[r]), unitFld, r);
	}

	public String getUnitRel(int r)
	{
		String relative;
		int ru;
		String code, data;
		// Returns "1.0" when the unit column is hidden, the position is negative or no unit record
		// is found; otherwise it returns column 4 of unit record ru + 1.
		if (getField(unitFld).isHidden())
			return "1.0";
		data = getFieldText(unitFld, r);
		ru = Util.Str2Int(data);
		code = getFieldText(itemFld, r);
		if (ru < 0 || !Dbase.FindRec(9,
				code, 1, ru + 1))
			relative = "1.0";
		else
			relative = Util.get_col(Dbase.Find_msg, 4);
		return relative;
	}
}

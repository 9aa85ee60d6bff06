/*
 * Runs a voucher entry screen for item-based vouchers. Its behaviour depends on the type number
 * KeyType: startInv reshapes the screen definition in MM.MS.sData through setFieldTypes before the
 * base Screen builds the fields. Entries flow through handleEnter into checkInvField, ShowLine and
 * sortTotals, which keep line totals, discount, VAT and the footer in step, reading item, customer
 * and currency records through Dbase. The arrays SNCodes, Codes, Weights and Units run parallel to
 * the grid rows, and addRow, deleteRow and insertRow resize them. Saving runs SaveScr,
 * checkVFields, checkCRLimit, newSave and doSave: saveVoucher writes the header, then rows, stock
 * adjustments and account postings go in one transaction, and LoadScr rebuilds the screen from
 * those records.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyInvoice extends Screen implements MyDefs {

	/**
	 * Row count that sizes the per-row arrays SNCodes, Codes, Weights and Units. addRow raises it
	 * for each row after the first, deleteRow and insertRow reset it from Vdata.length, and
	 * clearFields and doSave put it back to 1 so the next addRow allocates from scratch.
	 */
	int ToT = 1;

	/**
	 * Indexes into Contents for header fields. setFieldTypes addresses field k as row k+1 of
	 * MM.MS.sData, because row 0 holds screen-wide settings such as the font size in [0][1] and
	 * the colour in [0][5..7].
	 */
	int custFld = 2;
	int custNFld = 3;
	int timeFld = 6;
	int vattypeFld = 7;
	int vatrateFld = 8;
	int storeFld = 9;
	int store2Fld = 11;
	int costcFld = 13;
	int currencyF = 15;
	int remFld = 18;
	int smanFld = 19;
	int mrefFld = 21;
	int vatDateF = 22;

	/**
	 * Row fields run from here to totFld. startFld shares index 24 with barcodeF, so a new line
	 * starts at the barcode column. countF equals hghtFld+3, which calcQnty relies on when it
	 * multiplies the four size fields.
	 */
	int startFld = 24;
	int barcodeF = 24;
	int itemFld = 25;
	int modelFld = 27;
	int colorFld = 29;
	int hghtFld = 31;
	int widthFld = 32;
	int countF = 34;
	int qntyFld = 35;
	int bonusFld = 36;
	int evapFld = 37;
	int unitFld = 38;
	int priceFld = 39;
	int discPFld = 40;
	int netprFld = 41;
	int taxF = 42;
	int totFld = 43;

	/**
	 * Footer fields: gtotFld is the sum of line totals, discFld the voucher discount, vattotFld
	 * the VAT and ggtotFld the grand total; sortTotals keeps them consistent.
	 */
	int gtotFld = 44;
	int discFld = 45;
	int vattotFld = 46;
	int ggtotFld = 47;
	int wghtFld = 48;
	int prevbFld = 49;

	/**
	 * Codes holds the item code each row was last accepted with, so checkInvField can tell a
	 * changed item from a re-entered one. SNCodes holds each row's serial or expiry text, which
	 * doSave writes to column 4 or, as a saved date, to column 10.
	 */
	String[] Codes;
	String[] SNCodes = null;
	String CustCode = "";
	String InvTime = "";
	/**
	 * One computed cost price per row, filled by checkItem(row, true) during checkVFields. SaveScr
	 * reallocates it to the current row count on every save, and doSave stores it in column 23 of
	 * the row record.
	 */
	String[] CPrices;
	String Snum = "";
	String CurrCode = "";
	/**
	 * Stkout is set for odd voucher types and selects the direction of stock movement in the stock
	 * checks. StkOnly marks types for which doSave skips the account postings.
	 */
	boolean Stkout = false;
	boolean StkOnly = false;
	boolean showTax = true;
	/**
	 * Per-row weight: the item's column 16 weight times the unit relation. sortTotals multiplies
	 * it by quantity plus bonus and sums the results into wghtFld.
	 */
	double[] Weights = null;
	/**
	 * Set by sortTotals. Tot1 starts as the taxable line total and Tot2 as the exempt one; each
	 * loses its share of the discount (Disc1, Disc2), and Tot1 then includes VAT for type 0.
	 * saveVoucher writes Tot2 and setAmmFld posts Disc1 + Disc2, so sortTotals must have run after
	 * the last edit.
	 */
	double Tot1, Tot2, Disc1, Disc2;
	/**
	 * Unit number per row, parsed from the unit field. getUnitRel reads unit record number+1, so 0
	 * selects the first unit record.
	 */
	int[] Units = null;
	/**
	 * Value from the five-argument constructor, written as column 12 of every account posting.
	 * Under ProgNum 12, LoadScr refuses a voucher whose postings carry a different value.
	 */
	int MunTP = 0;

	/**
	 * Child frames are created on demand. doSave saves and then disposes ShipTo and MCar,
	 * exitScreen disposes them, and clearFields only drops the references.
	 */
	MyShiptoAdd ShipTo = null;
	MyAccountBal AccBal = null;
	MyCarAmounts MCar = null;
	MyInvSerials InvSer = null;
	/**
	 * Set by LoadScr when the rows came from delivery notes of types 1 to 30. While it is true,
	 * addRows, deleteRow and insertRow return at once, so the set of lines cannot change.
	 */
	boolean NoAdd = false;
	/**
	 * Delnotes holds the delivery-note number of each row; doSave stores it in column 14 and
	 * markDelNotes flags the notes. ProdMats collects [item code, quantity] pairs from checkStock.
	 */
	Vector Delnotes = null;
	Vector ProdMats = null;
	/**
	 * Voucher type of the source delivery notes, 0 when the rows were entered directly. A nonzero
	 * value adds two columns to each saved row, and values 1 to 30 suppress the MyQntyAdjust
	 * calls.
	 */
	int DelType = 0;

	/**
	 * Keeps the delivery-note type before startInv builds the screen.
	 */
	public MyInvoice(MyMenu mn, int Invtype, int Num, int dType) {
		super(mn);
		DelType = dType;
		startInv(mn, Invtype, Num);
	}

	public MyInvoice(MyMenu mn, int Invtype, int Num) {
		super(mn);
		startInv(mn, Invtype, Num);
	}

	/**
	 * The boolean is not read; this signature exists to pass mtype into MunTP.
	 */
	public MyInvoice(MyMenu mn, int Invtype, int Num, boolean dummy, int mtype) {
		super(mn);
		MunTP = mtype;
		startInv(mn, Invtype, Num);
	}

	/**
	 * Edits the screen definition for voucher type typ before start() builds the fields from it.
	 * In each row, column [3] is the field kind and 32 takes the field out of the layout
	 * (adjustWidth skips it), while column [2] is the width. The choices depend on the type
	 * number, user parameters 16, 18, 75 and 78, user rights 63 and 81, and whether store,
	 * cost-centre and salesman records exist.
	 */
	private void setFieldTypes(int typ) {
		int fno = modelFld;
		int sn = ScrNum;
		// The item code column is at least 6 wide, or wider when Dbase.Fdef[3][6] asks for more.
		int i0 = Dbase.Fdef[3][6];
		if (i0 > 6) MM.MS.sData[itemFld + 1][2] = i0;
		else MM.MS.sData[itemFld + 1][2] = 6;

		if (!showTax) MM.MS.sData[taxF + 1][3] = 32;

		// Types 10, 26, 17 and 51 have no customer, so the four customer fields from custFld+1 and
		// the previous-balance field are hidden. Other types get a [4] setting on the customer
		// field that depends on the type range: 6 for types 21 to 30 and above 40, 10 otherwise.
		if (typ == 10 || typ == 26 || typ == 17 || typ == 51) {
			MM.MS.sData[custFld + 1][3] = 32;
			MM.MS.sData[custFld + 2][3] = 32;
			MM.MS.sData[custFld + 3][3] = 32;
			MM.MS.sData[custFld + 4][3] = 32;
			MM.MS.sData[prevbFld + 1][3] = 32;
		} else {
			if (typ > 30) {
				if (typ > 40) MM.MS.sData[custFld + 1][4] = 6;
				else MM.MS.sData[custFld + 1][4] = 10;
			} else if (typ > 20) MM.MS.sData[custFld + 1][4] = 6;
			else MM.MS.sData[custFld + 1][4] = 10;

			MM.MS.sData[vattypeFld + 1][3] = 21;
			MM.MS.sData[vatrateFld + 1][3] = 4;
			MM.MS.sData[gtotFld + 1][3] = 12;
			MM.MS.sData[discFld + 1][3] = 4;
			MM.MS.sData[vattotFld + 1][3] = 12;
			MM.MS.sData[ggtotFld + 1][3] = 4;
			MM.MS.sData[prevbFld + 1][3] = 12;
		}
		// User parameter 78 set to zero hides the previous balance; calcPrevBal tests the same
		// parameter.
		if (Util.getUserIntParam(78) == 0) MM.MS.sData[prevbFld + 1][3] = 32;

		// User parameter 18 set to zero hides the per-line tax flag and clears showTax. sortTotals
		// then treats every line as taxable, setAmmFld strips VAT from every line, and
		// setPriceField ignores the item's rounded flag.
		if (Util.getUserIntParam(18) == 0) {
			MM.MS.sData[taxF + 1][3] = 32;
			showTax = false;
		}
		// With no store records (lookup 10), both store pairs are hidden. Otherwise the first
		// store is shown, and type 51 also shows the second store, which doSave writes into a
		// type-52 copy of every row.
		if (!Dbase.FindRec(0, "", 10, 0)) {
			MM.MS.sData[storeFld + 1][3] = 32;
			MM.MS.sData[storeFld + 2][3] = 32;
			MM.MS.sData[store2Fld + 1][3] = 32;
			MM.MS.sData[store2Fld + 2][3] = 32;
		} else {
			MM.MS.sData[storeFld + 1][3] = 9;
			MM.MS.sData[storeFld + 2][3] = 12;
			if (typ == 51) {
				MM.MS.sData[store2Fld + 1][3] = 9;
				MM.MS.sData[store2Fld + 2][3] = 12;
				MM.MS.sData[storeFld + 1][4] = 346;
			} else {
				MM.MS.sData[store2Fld + 1][3] = 32;
				MM.MS.sData[store2Fld + 2][3] = 32;
				MM.MS.sData[storeFld + 1][4] = 118;
			}
		}
		// The cost centre appears only when cost-centre records exist and the type is 30 or lower;
		// doSave then adds it to each posting.
		if (!Dbase.FindRec(0, "", 9, 0) || typ > 30) {
			MM.MS.sData[costcFld + 1][3] = 32;
			MM.MS.sData[costcFld + 2][3] = 32;
		} else {
			MM.MS.sData[costcFld + 1][3] = 9;
			MM.MS.sData[costcFld + 2][3] = 12;
		}
		// The salesman appears only when salesman records exist and the type is 11 to 13 or 22 to
		// 24.
		if (!Dbase.FindRec(0, "", 8, 0)) {
			MM.MS.sData[smanFld + 1][3] = 32;
			MM.MS.sData[smanFld + 2][3] = 32;
		} else {
			if ((typ >= 11 && typ <= 13) || (typ >= 22 && typ <= 24)) {
				MM.MS.sData[smanFld + 1][3] = 9;
				MM.MS.sData[smanFld + 2][3] = 12;
			} else {
				MM.MS.sData[smanFld + 1][3] = 32;
				MM.MS.sData[smanFld + 2][3] = 32;
			}
		}
		if (Util.getUserIntParam(75) > 0) {
			MM.MS.sData[barcodeF + 1][3] = 2;
		} else MM.MS.sData[barcodeF + 1][3] = 32;

		// The VAT date is kept only for type 22, where saveVoucher stores it as column 21 in place
		// of the voucher date.
		if (typ != 22) MM.MS.sData[vatDateF + 1][3] = 32;

		// User parameter 16 is a string of '0'/'1' flags and must hold at least ten characters.
		// The loop sets the kind of the fields modelFld to modelFld+14: flag 8 shows the model (i
		// 0, 1), flag 9 the colour (2, 3), flags 0 to 3 the four size fields (4 to 7), flag 4 the
		// bonus (9), flag 7 the unit (11), and flag 6 the discount% and net price (13, 14).
		// Evaporation (10) shows only for gas-station types 22 and 24. Example: flags "1000…" show
		// the height alone among the sizes.
		String slots = Util.getUserParam(16);
		for (int i = 0; i < 15; i++) {
			int val = 32;
			switch (i) {
				case 0:
					if (slots.charAt(2+6) == '1') val = 9;
					break;
				case 1:
					if (slots.charAt(2+6) == '1') val = 12;
					break;
				case 2:
					if (slots.charAt(3+6) == '1') val = 9;
					break;
				case 3:
					if (slots.charAt(3+6) == '1') val = 12;
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					// Types 10, 26 and 17 hide the size, bonus and discount columns whatever the
					// flags say.
					if (typ == 10 || typ == 26 || typ == 17) val = 32;
					else if (slots.charAt(i-4) == '1') val = 4;
					break;
				case 9:
					if (typ == 10 || typ == 26 || typ == 17) val = 32;
					else if (slots.charAt(0+4) == '1') val = 4;
					break;
				case 10:
					if (Util.MyProj.GasStation && (typ == 22 || typ == 24)) val = 4;
					break;
				case 11:
					if (slots.charAt(1+6) == '1') val = 21;
					break;
				case 13:
				case 14:
					if (typ == 10 || typ == 26 || typ == 17) val = 32;
					else if (slots.charAt(2+4) == '1') val = 4;
					break;
				default:
					val = MM.MS.sData[fno + i + 1][3];
			}
			MM.MS.sData[fno + i + 1][3] = val;
		}
		// Without right 63, a visible discount% and net price switch to kind 12. Without right 81,
		// a visible price does the same.
		if (!Util.checkUserRights(63) && MM.MS.sData[discPFld + 1][3] != 32) {
			MM.MS.sData[discPFld + 1][3] = 12;
			MM.MS.sData[netprFld + 1][3] = 12;
		}
		if (!Util.checkUserRights(81) && MM.MS.sData[priceFld + 1][3] != 32) {
			MM.MS.sData[priceFld + 1][3] = 12;
		}
		// Lengths are recomputed after the kind changes. The four footer fields then take the
		// line-total field's [0] value plus 2.
		MM.MS.setFieldLengths();
		int val = MM.MS.sData[totFld + 1][0];
		for (int i = gtotFld; i <= ggtotFld; i++) {
			MM.MS.sData[i + 1][0] = val + 2;
		}
		// The weight total needs flag 5 to be something other than '0' and a type other than 10,
		// 26 or 17.
		if ((typ != 10 && typ != 26 && typ != 17) && slots.charAt(5) != '0') {
			MM.MS.sData[wghtFld + 1][3] = 12;
		} else MM.MS.sData[wghtFld + 1][3] = 32;

		adjustWidth();
	}

	/**
	 * Picks the font size, counting down from 16, at which the visible fields fit across the
	 * screen. cw sums the widths ([2]) of fields with a nonzero [8] that are not kind 32, and the
	 * loop stops once (sz - 3) * cw is below the screen width. The font applied is one point below
	 * the size stored in sData[0][1]. Example: cw 100 on a 1280-pixel screen fails at 16 (1300)
	 * and stops at 15 (1200), so a 14-point font is set and 15 stored. The loop always ends,
	 * because at sz 3 the product is zero.
	 */
	private void adjustWidth() {

		int origsz = MM.MS.sData[0][1];
		int mw = Toolkit.getDefaultToolkit().getScreenSize().width;
		int cw = 0;
		int sz;

		for (int i = 1; i < MM.MS.sData.length; i++) {
			if (MM.MS.sData[i][8] != 0 && MM.MS.sData[i][3] != 32)
				cw += MM.MS.sData[i][2] ;
		}
		sz = 16;
		while (true) {
			SFont = new Font(SFont.getName(), Font.PLAIN, sz - 1);
			setFont(SFont);
			FontMetrics fmetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			if ((sz - 3) * cw < mw) break;
			sz--;
		}
		MM.MS.sData[0][1] = sz;
	}

	/**
	 * Builds the screen for voucher type Invtype and screen number Num. The order matters:
	 * getScrData loads the definition, setFieldTypes and setVchColor edit it, and only then does
	 * start() create the field objects that the following lines configure. Type 51 needs at least
	 * one store and closes the screen otherwise.
	 */
	public void startInv(MyMenu mn, int Invtype, int Num) {
		if (Invtype == 51 && !Dbase.FindRec(0, "", 10, 0)) {
			Util.showError(Util.get_umsg(119));
			exitScreen(0);
			return;
		}
		MM.MS.getScrData(Num);
		ScrNum = Num;
		setFieldTypes(Invtype);
		setVchColor(Invtype);
		start(mn.MS.sData, Num);
		// The VAT type field gets three choices from messages 210 to 212. sortTotals reads its
		// value as 0 (VAT added on top), 1 (VAT included) or anything else (no VAT).
		CurrF = (Field) Contents.elementAt(vattypeFld);
		for (int i = 0; i < 3; i++) CurrF.addToChoice(Util.get_msg(210 + i));

		KeyType = Invtype;
		serChar = Util.MyProj.serChar;
		showScreen(0);
		setTitle(MM.getTypeMsg(Invtype));
		getField(vatrateFld).setDecimals(1);
		getField(currencyF + 2).setDecimals(Util.MaxDecimals);
		getField(priceFld).setDecimals(Util.PDecimals);

		// Odd types move stock out. StkOnly covers type 10, types 13 to 19 and types 23 upward,
		// and doSave posts no accounts for them. Example: type 11 gives Stkout true and StkOnly
		// false; type 22 gives both false.
		if ((KeyType % 2) > 0) Stkout = true;
		if (KeyType == 10) StkOnly = true;
		else if (KeyType >= 13 && KeyType < 20) StkOnly = true;
		else if (KeyType >= 23) StkOnly = true;

		// Types without a customer also lock the VAT fields and the derived footer fields.
		if (Invtype == 10 || Invtype == 26 || Invtype == 17 || Invtype == 51) {
			getField(vattypeFld).setEditable(false);
			getField(vatrateFld).setEditable(false);
			getField(discFld).setEditable(false);
			getField(vattotFld).setEditable(false);
			getField(ggtotFld).setEditable(false);
		}
	}

	/**
	 * Saves only when button 2 is enabled and the number field is no longer editable.
	 */
	public void handleSave() {
		if (Buttons[2] != null && Buttons[2].isEnabled()) {
			if (!getField(0).isEditable()) SaveScr(false);
		}
	}

	/**
	 * CPrices is sized before checkVFields fills it row by row. The credit limit is checked for
	 * saves only, not deletes, and any failed check returns false before anything is written.
	 */
	public boolean SaveScr(boolean del) {
		CPrices = new String[Vdata.length];
		if (!checkVFields()) return false;

		if (!del && !checkCRLimit()) return false;
		return newSave(del);
	}

	/**
	 * Deletions go straight to doSave. For a save, MyInvSerials is built once per record: if it
	 * reports Empty the save goes ahead; otherwise its frame is shown and true is returned without
	 * saving here.
	 */
	public boolean newSave(boolean del) {
		if (del) return doSave(del);

		if (InvSer == null) InvSer = new MyInvSerials(this, del);

		if (InvSer.Empty) return doSave(del);

		InvSer.Dontshow = false;
		InvSer.show();
		InvSer.selectField(0, 0);
		return true;
	}

	/**
	 * After saveVoucher has written or deleted the header, the rest runs inside one database
	 * transaction. The item rows of table 5 are deleted and rewritten, costs are optionally
	 * updated, the postings of table 12 are rewritten and balanced, and then the delivery notes,
	 * ship-to and car frames are saved. Afterwards it offers printing, advances with nextRec and
	 * drops per-record state. With del set, only the deletions run.
	 */
	public boolean doSave(boolean del) {
		String earray[], flds[];
		int colarray[], ii, iar[];
		int pcb = 0, i0 = 0, scb = 0;
		double ttl = 0;
		String ddir = "";
		boolean Stkserials = false;

		// User parameter 76 turns on updateCost for purchase vouchers. updateCost reads back the
		// rows written below, so it must follow the row loop.
		if (Util.getUserIntParam(76) > 0) Stkserials = true;

		if (!saveVoucher(del)) return false;

		Dbase.start_trans();
		Util.wait(this, true);
		String invn = getFieldText(0);

		// Each row record holds the visible row fields plus eight more slots: number, type, row
		// index, serial or expiry, date, unit relation, cost price and time. It gets one more for
		// evaporation when that is shown, one for the store and two for delivery notes. Example:
		// 12 visible row fields with a store and no delivery notes give 21.
		int nf = countVertFlds();
		nf += 8;
		if (!getField(evapFld).isHidden()) nf += 1;
		if (getField(storeFld).isEditable()) nf += 1;
		if (DelType > 0) nf += 2;

		earray = new String[nf];
		colarray = new int[nf];
		ToT = Vdata.length;

		// MyQntyAdjust runs with false before the old rows are deleted and with true after the new
		// ones are written, bracketing the rewrite. Vouchers built from delivery notes of types 1
		// to 30 skip both calls.
		if (DelType == 0 || DelType > 30) {
			new MyQntyAdjust(MM, invn, KeyType, false);
		}
		// All stored rows of this voucher are removed first, and type 51 also removes its type-52
		// copies, so every save rewrites the complete set of lines.
		Dbase.DeleteRec(5, invn, KeyType, 0);
		if (KeyType == 51) Dbase.DeleteRec(5, invn, KeyType + 1, 0);

		if (!del) {
			//insert to Invoice table
			for (ii = 0; ii < Vdata.length; ii++) {

				// Rows without an item are not stored, but ii stays the grid index, so saved row
				// indexes in column 2 can have gaps.
				if (getFieldText(itemFld, ii).equals("")) continue;
				i0 = 0;
				colarray[i0] = 0;
				earray[i0++] = getFieldText(0);
				colarray[i0] = 1;
				earray[i0++] = Integer.toString(KeyType);
				colarray[i0] = 2;
				earray[i0++] = Integer.toString(ii);

				for (int i = 1; i < Fcount; i++) {
					CurrF = (Field) Contents.elementAt(i);
					if (CurrF.isHidden()) continue;
					if (!CurrF.Vertical) continue;

					colarray[i0] = CurrF.Column;
					earray[i0++] = new String(getFieldText(i, ii));
				}

				// checkStock chooses the slot: items that track expiry store SNCodes as a saved
				// date in column 10, and others store it as the serial in column 4. checkStock may
				// also add the row to ProdMats.
				if (checkStock(ii)) {
					colarray[i0] = 10;
					earray[i0++] = Util.setSavedDate(SNCodes[ii]);
				} else {
					colarray[i0] = 4; //serial
					earray[i0++] = SNCodes[ii];
				}
				colarray[i0] = 12;
				earray[i0++] = Util.setSavedDate(getFieldText(1));

				// scb remembers the store slot so that the type-52 copy can replace it with the
				// second store.
				if (getField(storeFld).isEditable()) {
					colarray[i0] = 16;
					scb = i0;
					earray[i0++] = getFieldText(storeFld);
				}
				// A row beyond the end of the delivery-note list gets an empty note number.
				if (DelType > 0) {
					if (ii < Delnotes.size()) ddir = (String) Delnotes.elementAt(ii);
					else ddir = "";

					colarray[i0] = 14;
					earray[i0++] = ddir;
					colarray[i0] = 15;
					earray[i0++] = Integer.toString(DelType);
				}
				colarray[i0] = 22;
				String un = getUnitRel(ii);
				earray[i0++] = un;

				int unum = (int) Util.getDouble(un, Util.Decimals);
				colarray[i0] = 23;
				earray[i0++] = CPrices[ii];
				if (!getField(evapFld).isHidden()) {
					colarray[i0] = 24;
					earray[i0++] = getFieldText(evapFld, ii);
				}
				colarray[i0] = 27;
				earray[i0++] = InvTime;

				// The record number passed is ii + 1. For type 51 the same array is reused with
				// the second store and type 52, giving the matching row of the paired voucher.
				Dbase.InsertRec(5, earray, colarray, KeyType, ii + 1);
				if (KeyType == 51) {
					earray[scb] = getFieldText(store2Fld);
					earray[1] = Integer.toString(KeyType + 1).trim();
					Dbase.InsertRec(5, earray, colarray, KeyType + 1, ii + 1);
				}
			}
		}
		if ((DelType == 0 || DelType > 30) && !del) {
			new MyQntyAdjust(MM, invn, KeyType, true);
		}

		if (Stkserials && !del && MM.PurchaseVouch(KeyType)) updateCost();

		// Account Mirroring
		pcb = 0;
		// A posting carries the cost centre only when that field is editable. That adds one slot
		// to the 11 that every posting has.
		if (getField(costcFld).isEditable()) pcb = 1;

		i0 = 11;
		if (pcb != 0) i0++;

		flds = new String[i0];
		iar = new int[i0];

		ttl = 0.0;
		// The posting currency and rate are set on MM before any InsertTransact call.
		MM.CurrCode = getFieldText(currencyF);
		MM.CurrRate = getFieldText(currencyF + 2);

		// Existing postings of this voucher are removed, so both a delete and a re-save start with
		// none.
		if (Dbase.FindRec(12, invn, KeyType, 0)) { //delete if exist
			Dbase.DeleteRec(12, invn, KeyType, 0);
		}

		if (!del && !StkOnly) {

			// There are Vdata.length + 3 posting rows. Row 0 is the main account with the grand
			// total, row 1 the VAT, row 2 the discount, and rows 3 onward one per grid line;
			// setAccFld and setAmmFld supply the account and amount for each.
			for (ii = 0; ii < Vdata.length + 3; ii++) {

				i0 = 0;
				CurrF = (Field) Contents.elementAt(0);

				iar[i0] = 0;
				flds[i0++] = getFieldText(0);

				iar[i0] = 1;
				flds[i0++] = Integer.toString(KeyType).trim();
				iar[i0] = 2;
				flds[i0++] = Integer.toString(ii).trim();
				iar[i0] = 3;
				flds[i0++] = Util.setSavedDate(getFieldText(1));

				iar[i0] = 4;
				flds[i0++] = setAccFld(ii);

				iar[i0] = 6;
				flds[i0++] = getFieldText(remFld);

				int pa = 0;
				// pa is the side of the posting. For odd types, rows 0 and 2 take side 0 and the
				// rest take side 1; even types are the reverse. A negative amount flips the side
				// and is stored positive, and ttl adds side-1 amounts and subtracts side-0 ones.
				// Example for an odd type with VAT type 0 at 15%: a grand total of 115 gives -115,
				// VAT 15 gives +15, a zero discount is skipped and a line of 100 gives +100, so
				// ttl ends at 0.
				if ((KeyType % 2) > 0) {
					if (ii == 0 || ii == 2) pa = 0;
					else pa = 1;
				} else {
					if (ii == 0 || ii == 2) pa = 1;
					else pa = 0;
				}
				String aa = setAmmFld(ii);
				double am = Util.getDouble(aa, Util.Decimals);
				if (am < 0) {
					if (pa > 0) pa = 0; else pa = 1;
					am *= -1;
				}
				iar[i0] = 7;
				flds[i0++] = Integer.toString(pa);
				iar[i0] = 5;
				flds[i0++] = Util.ConvDouble(am, Util.Decimals);

				// Zero amounts are skipped, except on the main-account row 0, which is always
				// posted.
				if (ii > 0 && Util.zeroDouble(flds[i0 - 1])) {
					continue;
				}
				if (pa > 0) {
					ttl += am;
				} else {
					ttl -= am;
				}

				if (pcb != 0) {
					iar[i0] = 9;
					flds[i0++] = getFieldText(costcFld);
				}
				iar[i0] = 10;
				flds[i0++] = InvTime;

				iar[i0] = 11;
				flds[i0++] = Snum;
				iar[i0] = 12;
				flds[i0++] = Integer.toString(MunTP);

				MM.InsertTransact(flds, iar, KeyType, ii + 1);
			}
		}
		// A nonzero ttl means the postings do not balance. The stored posting found with key 4 has
		// its column 5 amount moved by ttl (subtracted for odd types, added for even ones), and
		// only that one record is updated.
		if (!del && !StkOnly && !Util.zeroDouble(ttl)) { //update the main account
			String inr = getFieldText(0);
			if (Dbase.FindRec(12, inr, KeyType, 4)) {
				String bbl = Util.get_col(Dbase.Find_msg, 5);
				double bl = Util.getDouble(bbl, Util.Decimals);
				if ((KeyType % 2) > 0) bl = bl - ttl;
				else bl = bl + ttl;
				String[] bflds = new String[2];
				int[] biar = new int[2];
				i0 = 0;
				biar[i0] = 0;
				bflds[i0++] = getFieldText(0);
				biar[i0] = 5;
				bflds[i0++] = Util.ConvDouble(bl, Util.Decimals);

				Dbase.UpdateRec(12, bflds, biar, KeyType, 4);
			}
		}
		// These saves run inside the same transaction as the rows and postings.
		markDelNotes(del);
		if (ShipTo != null) {
			ShipTo.TDate = Util.setSavedDate(getFieldText(1));
			ShipTo.SaveScr(del);
		}
		if (MCar != null) {
			MCar.SaveScr(del);
		}
		ToT = 1;
		Util.wait(this, false);

		Dbase.end_trans();
		AccBal = null;
		// Printing is offered only after a save, and never in read mode.
		if (!del && !Dbase.ReadMode()) {
			if (Util.getyesno(Util.get_msg(153), 0)) {
				new MyVoucherPrint(this, MM, DelType).start();
			}
		}
		// nextRec runs before the frames are disposed. InvSer is dropped, so the next save builds
		// a fresh MyInvSerials.
		nextRec();
		InvTime = "";
		if (ShipTo != null) {
			ShipTo.setVisible(false);
			ShipTo.dispose();
			ShipTo = null;
		}
		if (MCar != null) {
			MCar.setVisible(false);
			MCar.dispose();
			MCar = null;
		}
		InvSer = null;
		return true;
	}

	/**
	 * Passes every stored row of this voucher to MM.PriceUpdate together with the header record
	 * text. It needs both the table 4 header and the table 5 rows, returns quietly when either is
	 * missing, and loops over a clone of SRows.
	 */
	private void updateCost() {
		Vector AA1;
		String Inum;
		
		if (!Dbase.FindRec(4, getFieldText(0), KeyType, 0)) return;
		Inum = Dbase.Find_msg;

		if (!Dbase.FindRec(5, getFieldText(0), KeyType, 0, 0)) return;
		AA1 = (Vector) Dbase.SRows.clone();
		
		for (int i = 0; i < AA1.size(); i++) {
			Vector AA2 = (Vector) AA1.elementAt(i);
			MM.PriceUpdate(Inum, AA2, 1);
		}
	}

	/**
	 * Derives a unit cost for grid row c1 from the line total divided by quantity plus bonus, and
	 * converts it from the voucher currency into the item's cost currency. It removes VAT for VAT
	 * type 1 on unrounded items, adds the project VAT when item column 14 is 1, divides by c2 when
	 * that is positive, and writes the result to column 4 of the item record. Example: total 230,
	 * quantity 10, type 1 at 15% in the same currency gives 23, then 20.00.
	 */
	private void XXupdateCost(int c1, double c2) {
		double total, avg, qnty, CRate;
		int i0, i2, nf;
		String vars[], rr, nn, curcd, sg;
		int[] cols;
		boolean rounded = false;

		CRate = Util.getDouble(getFieldText(currencyF + 2), Util.MaxDecimals);
		qnty = Util.getDouble(getFieldText(qntyFld, c1), Util.Decimals);
		if (getField(bonusFld).isEditable())
			qnty += Util.getDouble(getFieldText(bonusFld, c1), Util.Decimals);

		total = Util.getDouble(getFieldText(totFld, c1), Util.Decimals);
		avg = total / qnty; //Unit cost
		nn = getFieldText(itemFld, c1);

		if (nn.equals("") || !Dbase.FindRec(2, nn, 0,0)) return;

		curcd = Util.get_col(Dbase.Find_msg, 5).trim(); //Cost currency code
		sg = Util.get_col(Dbase.Find_msg, 6).trim();
		rr = Util.get_col(Dbase.Find_msg, 12);

		rounded = (Util.Str2Int(rr) > 0);

		rr = Util.get_col(Dbase.Find_msg, 14); //price include VAT
		i2 = Util.Str2Int(rr);

		rr = Util.get_col(Dbase.Find_msg, 20); //discount code
		i0 = Util.Str2Int(rr);

		rr = Util.get_col(Dbase.Find_msg, 21); //discount ammount
		double da = Util.getDouble(rr, Util.Decimals);

		int vtype = Util.Str2Int(getFieldText(vattypeFld));

		if (!getFieldText(currencyF).equals(curcd)) {
			avg *= CRate;
			rr = getFieldText(1).trim();
			rr = MM.getRate(curcd, rr);
			double rd = Util.getDouble(rr, Util.MaxDecimals);
			if (rd > 0) avg /= rd;
		}
		rr = getFieldText(vatrateFld);
		double vatr = Util.getDouble(rr, Util.MaxDecimals);

		if (vtype == 1 && !rounded) {
			avg /= (1 + vatr / 100); //if price include VAT
		}
		if (i2 == 1) {
			avg *= (1 + (Util.MyProj.VATrate / 100));
		}
		if (c2 > 0) {
			avg = avg / c2;
		}
		nf = 2;
		// With a line-discount code in column 20, column 6 is also written: code 1 adds the column
		// 21 amount, and code 2 adds that value as a percentage. Up to ten table-17 price rows are
		// then shifted by the new value minus the item's column 6.
		if (i0 > 0) {
			nf++;
		}
		vars = new String[nf];
		cols = new int[nf];
		int i1 = 0;
		cols[i1] = 0;
		vars[i1++] = nn;
		cols[i1] = 4;
		vars[i1++] = Util.ConvDouble(avg, Util.PDecimals);

		if (i0 > 0) { //if line disc
			cols[i1] = 6;
			if (i0 == 1) {
				avg += da;
			} else if (i0 == 2) {
				avg += (da / 100) * avg;
			}
			vars[i1++] = Util.ConvDouble(avg, Util.PDecimals);
			Dbase.UpdateRec(2, vars, cols, 0, 0);

			double newcost = avg - Util.getDouble(sg, Util.Decimals);

			if (!nn.equals("")) {
				for (i0 = 0; i0 < 10 && Dbase.FindRec(17, nn, 1, i0+1); i0++) {
					rr = Util.get_col(Dbase.Find_msg, 4);
					double cost = Util.getDouble(rr, Util.PDecimals) + newcost;
					String[] pvars = new String[2];
					int[] pcols = new int[2];
					pvars[0] = nn;
					pcols[0] = 0;
					pvars[1] = Util.ConvDouble(cost, Util.PDecimals);
					pcols[1] = 4;
					Dbase.UpdateRec(17, pvars, pcols, 1, i0+1);
				}
			}
		} else {
			Dbase.UpdateRec(2, vars, cols, 0, 0);
		}
	}

	/**
	 * Returns the row's unit conversion factor as text, taken from column 4 of unit record
	 * number+1 in table 9. It falls back to "1.0" when the unit column is hidden, the number is
	 * negative or the record is missing. Example: unit 2 reads record 3, and a factor of 12 there
	 * makes stock checks and weights count 12 base units per unit entered.
	 */
	public String getUnitRel(int ln) {
		String un, itm, rr;
		int unum;

		if (getField(unitFld).isHidden()) return "1.0";

		un = getFieldText(unitFld, ln);
		unum = Util.Str2Int(un);

		itm = getFieldText(itemFld, ln);

		if (unum < 0 || !Dbase.FindRec(9, itm, 1, unum+1)) rr = "1.0";
		else rr = Util.get_col(Dbase.Find_msg, 4);

		return rr;
	}

	/**
	 * Maps each header record column (the array position) to a screen field, with -1 leaving the
	 * column out. saveVoucher writes the 16 mapped columns plus user (20), invoice date (21), time
	 * (23) and Tot2 (24), so positions must follow the table layout.
	 */
	int[] fNums = { 0, -1, custFld, remFld, 1, currencyF, currencyF + 2, ggtotFld,
			discFld, vatrateFld, vattypeFld, -1,
			-1, mrefFld, -1,
			-1, -1, storeFld, store2Fld, costcFld, -1,
			-1, smanFld, -1,
			-1, custNFld };

	/**
	 * Writes, updates or deletes the header record for the current number, in the table named by
	 * field 0, under KeyType. With one client, a new number already in use is refused. With
	 * several clients, a used number makes genSerial pick another, and table 4 stays locked until
	 * the write ends. Returns false when nothing was written.
	 */
	public boolean saveVoucher(boolean del) {
		String earray[];
		boolean locked = false;
		boolean exists;
		int vei, i, iar[];

		if (!getField(0).Expand) return false; // If "Expand" is set to false cancel this operation

		if (!Modify && FindKey(getFieldText(0)) && Util.Clients <= 1) return false; // Single user check for duplicate

		if (Util.Clients > 1) {
			if (!Modify && FindKey(getFieldText(0))) genSerial(serChar);
			if (!Dbase.lockTable(4)) return false;
			locked = true;
		}

		if (getFieldText(0).equals("")) return false;
		int n = 0;
		for (int k=0; k<fNums.length; k++) if (fNums[k] >= 0) n++;

		n += 4;
		earray = new String[n];
		iar = new int[n];

		vei = 0;
		for (i = 0; i < fNums.length; i++) {
			int k = fNums[i];
			if (k < 0) continue;
			CurrF = (Field) Contents.elementAt(k);
			iar[vei] = i;
			earray[vei] = new String(getFieldText(k));
			// Date fields left empty take the default from Util.setDateStr(1) before conversion to
			// the stored format.
			if (CurrF.isDateField()) {
				if (earray[vei].equals("")) {
					earray[vei] = Util.setDateStr(1);
				}
				earray[vei] = Util.setSavedDate(earray[vei]);
			}
			vei++;
		}
		iar[vei] = 20; //index of user in invoice table
		earray[vei++] = Util.User_code;
		iar[vei] = 21; //index of invdate in invoice table
		// Type 22 stores its separate VAT date as the invoice date; other types reuse the voucher
		// date.
		if (KeyType == 22) {
			earray[vei] = getFieldText(vatDateF);
		} else {
			earray[vei] = getFieldText(1);
		}
		earray[vei] = Util.setSavedDate(earray[vei]);
		vei++;

		// The time is taken on the first save and kept on later ones. doSave copies the same value
		// into every row and posting.
		if (InvTime.equals("")) InvTime = Util.getTime();

		iar[vei] = 23; //index of time in invoice table
		earray[vei++] = InvTime;
		iar[vei] = 24; //index of gtotal in invoice table
		earray[vei++] = Util.ConvDouble(Tot2, Util.Decimals);

		CurrF = (Field) Contents.elementAt(0);
		int dtype = CurrF.Table;

		exists = FindKey(earray[0]);
		if (exists) {
			if (del) {
				Dbase.DeleteRec(dtype, earray[0], KeyType, 0);
			} else Dbase.UpdateRec(dtype, earray, iar, KeyType, 0);
		} else {
			// Deleting a number that has no header is refused, and the lock is released first.
			if (del) {
				if (locked) Dbase.unLockTables();
				return false;
			} else Dbase.InsertRec(dtype, earray, iar, KeyType, 0);
		}

		if (locked) {
			if (!Dbase.unLockTables()) return false;
		}
		return true;
	}

	/**
	 * Refills the screen after the base class has read the header. It resets per-record state and
	 * builds one grid row per stored table-5 row, restoring each row's serial or expiry, item code
	 * and unit. It then recomputes tax flags and weights from the item records and reloads the
	 * time, ship-to and car data. Under ProgNum 12 it returns false when the postings carry a
	 * different MunTP.
	 */
	public boolean LoadScr() {
		int ic, nm = 0;
		Vector AA1, AA2;
		String nn;
		int i0;

		super.LoadScr();
		String nn1 = getFieldText(custFld);
		CustCode = nn1;
		// An account of type 1 (column 2) is blanked on screen as customer, while CustCode keeps
		// the stored code.
		if (!nn1.equals("")) {
			if (Dbase.FindRec(1, nn1, 0, 0)) {
				nn = Util.get_col(Dbase.Find_msg, 2);
				ic = Util.Str2Int(nn);
				if (ic == 1) setFieldText("", custFld);
			}
		}
		CurrF = (Field) Contents.elementAt(0);
		String invs = getFieldText(0);
		CurrCode = getFieldText(currencyF);
		ToT = 1;
		CurrRow = 0;
		DelType = 0;
		NoAdd = false;
		Delnotes = new Vector();
		ProdMats = new Vector();

		if (Dbase.FindRec(5, invs, KeyType, 0, 0, 2)) {
			AA1 = (Vector) Dbase.SRows.clone();
			nm = AA1.size();
		} else {
			AA1 = null;
		}

		// Each stored row gets a grid row. Its unit choices come from table 9 before the field
		// values are copied in.
		if (AA1 != null) for (int ii = 0; ii < nm; ii++) {
			AA2 = (Vector) AA1.elementAt(ii);
			nn = (String) AA2.elementAt(3);
			addRows(ii);

			if (Vdata[ii][unitFld - VFstart].isEditable() && Dbase.FindRec(9, nn, 1, 0, 0, 2)) {
				for (int i = 0; i < Dbase.SRows.size(); i++) {
					Vector AA3 = (Vector) Dbase.SRows.elementAt(i);
					nn = (String) AA3.elementAt(3);
					Vdata[ii][unitFld - VFstart].addToChoice(nn);
				}
			}
			// Visible row fields that are not counters are copied from the record column each
			// field names; the barcode is left empty.
			for (int i = 0; i < Fcount; i++) {
				CurrF = (Field) Contents.elementAt(i);
				if (CurrF.Vertical && !CurrF.isHidden() && !CurrF.isCounter()) {
					nn = (String) AA2.elementAt(CurrF.Column);
					if (i != barcodeF) setFieldText(nn, i, ii);
				}
			}
			// The delivery-note type is read from column 15 of the first row only; each row then
			// appends its note number from column 14.
			nn = (String) AA2.elementAt(15);
			if (ii == 0 && Util.Str2Int(nn) > 0) {
				DelType = Util.Str2Int(nn);
				Delnotes = new Vector();
			}
			if (DelType > 0) {
				nn = (String) AA2.elementAt(14);
				Delnotes.addElement(nn);
			}
			CurrRow = ii;
			setFieldText((String) AA2.elementAt(24), evapFld, ii);
			showLine(ii);

			// hasSerial returns false in this class, so the text always comes from column 10.
			// Expiry items then convert it back from the saved date format.
			ic = (hasSerial(ii)) ? 4 : 10;

			SNCodes[ii] = (String) AA2.elementAt(ic);
			Codes[ii] = (String) AA2.elementAt(3);
			nn = (String) AA2.elementAt(21);
			Units[ii] = Util.Str2Int(nn);
			if (expExist(ii)) {
				SNCodes[ii] = Util.getSavedDate(SNCodes[ii]);
			}
		}

		// Tax flags and weights are not read from the stored rows but recomputed from the current
		// item records. Item column 12 above 0 marks the line exempt ("0"), and the weight is
		// column 16 times the unit relation.
		if (!getField(wghtFld).isHidden() || !getField(taxF).isHidden()) for (int ii = 0; ii < Vdata.length; ii++) {
			nn = getFieldText(itemFld, ii);
			if (!nn.equals("") && Dbase.FindRec(2, nn, 0,0)) {
				nn = Util.get_col(Dbase.Find_msg, 12);
				if (Util.Str2Int(nn) > 0) setFieldText("0", taxF, ii);
				else setFieldText("1", taxF, ii);

				if (!getField(wghtFld).isHidden()) {
					Weights[ii] = Util.getDouble(Util.get_col(Dbase.Find_msg, 16), Util.Decimals);
					nn = getUnitRel(ii);
					Weights[ii] *= Util.getDouble(nn, Util.Decimals);
				}
			}
		}

		// Lines taken from delivery notes of types 1 to 30 are locked: item, quantity, unit and
		// bonus are disabled, and NoAdd blocks row changes.
		if (DelType > 0 && DelType <= 30) {
			NoAdd = true;
			disableField(itemFld);
			disableField(qntyFld);
			disableField(unitFld);
			disableField(bonusFld);
		} else {
			enableField(itemFld);
			enableField(qntyFld);
			enableField(unitFld);
			enableField(bonusFld);
		}
		CurrRow = 0;
		sortTotals(false);
		showCustDets();
		if (Dbase.FindRec(4, invs, KeyType, 0)) InvTime = Util.get_col(Dbase.Find_msg, 23).trim();

		if (Dbase.FindRec(18, invs, KeyType, 0)) {
			ShipTo = new MyShiptoAdd(MM, KeyType);
			ShipTo.LoadScr();
		}
		if (Util.ProgNum == 13 && Dbase.FindRec(42, invs, KeyType, 0)) {
			MCar = new MyCarAmounts(MM, KeyType, invs);
			MCar.LoadScr();
		}

		// Only ProgNum 12 checks the MunTP in column 12 of the first posting. A mismatch leaves
		// the cursor on the number field and fails the load; a positive value also restores Snum
		// from column 11.
		if (Util.ProgNum != 12) return true;

		boolean exists_vou = Dbase.FindRec(12, invs, KeyType, 1); //find acc
		if (!exists_vou) return true;

		Vector vv1 = (Vector) Dbase.SRows.elementAt(0);

		ic = 12;
		nn = (String) vv1.elementAt(ic);

		i0 = Util.Str2Int(nn);
		if (i0 != MunTP) {
			selectField(0);

			return false;
		}

		if (i0 > 0) {
			Snum = (String) vv1.elementAt(11);
		}
		return true;
	}

	/**
	 * Counts the visible row fields; doSave sizes each row record from this count.
	 */
	public int countVertFlds() {
		int n = 0;
		for (int i = 0; i < Fcount; i++) {
			CurrF = (Field) Contents.elementAt(i);
			if (CurrF.isHidden()) continue;
			if (!CurrF.Vertical) continue;
			n++;
		}
		return n;
	}

	/**
	 * Validates every grid row before a save and fills CPrices through checkItem. An empty first
	 * row fails at once. A later row without an item fails with message 112 if any entry field
	 * (Type below 12) from hghtFld to VFend still holds text. Rows are redrawn without totals, and
	 * the totals are recomputed once at the end. Example: row 2 with no item but a height value
	 * blocks the save.
	 */
	public boolean checkVFields() {
		boolean done = true;
		int row = 0;

		while (done && row < Vdata.length) {
			if (getFieldText(itemFld, row).equals("")) {
				if (row == 0) done = false;
				for (int fnum = hghtFld; done && fnum < VFend; fnum++) {
					CurrF = (Field) Contents.elementAt(fnum);
					if (CurrF.Type >= 12) continue;

					if (getFieldText(fnum, row).equals("")) continue;

					Util.showError(Util.get_umsg(112));
					done = false;
				}
			} else if (!checkItem(row, true)) done = false;

			ShowLine(row, false);
			row++;
		}
		sortTotals(false);
		return done;
	}

	/**
	 * Grows SNCodes, Codes, Weights and Units along with the grid, so index i always belongs to
	 * grid row i and the new last slot is blank. The first call after clearFields (Codes null)
	 * allocates ToT slots without raising ToT. The tax column is disabled because its flag comes
	 * from the item record.
	 */
	public void addRow(int row) {
		super.addRow(row);
		disableField(taxF);

		if (Codes == null) {
			SNCodes = new String[ToT];
			Codes = new String[ToT];
			Weights = new double[ToT];
			Units = new int[ToT];
			SNCodes[0] = "";
			Codes[0] = "";
			Weights[0] = 0;
			Units[0] = 0;
		} else {
			String[] scodes = new String[ToT];
			String[] codes = new String[ToT];
			double[] weights = new double[ToT];
			int[] units = new int[ToT];
			for (int h = 0; h < ToT; h++) {
				scodes[h] = SNCodes[h];
				codes[h] = Codes[h];
				weights[h] = Weights[h];
				units[h] = Units[h];
			}
			ToT++;
			SNCodes = new String[ToT];
			Codes = new String[ToT];
			Weights = new double[ToT];
			Units = new int[ToT];
			int h;
			for (h = 0; h < ToT-1; h++) {
				SNCodes[h] = scodes[h];
				Codes[h] = codes[h];
				Weights[h] = weights[h];
				Units[h] = units[h];
			}
			SNCodes[h] = "";
			Codes[h] = "";
			Weights[h] = 0;
			Units[h] = 0;
		}
	}

	public void addRows(int startNum) {
		if (NoAdd) return;

		super.addRows(startNum);
	}

	/**
	 * Removes grid row row and shifts the per-row arrays to stay aligned. Entries before row stay
	 * put, later ones move down one, and the freed last slot is blanked. Example: with rows A, B,
	 * C, deleting row 1 leaves A, C and a blank third slot. Unit choices (records 1 to 29) are
	 * then reloaded for every row, and each row's unit is set again from Units.
	 */
	public void deleteRow(int row) {

		if (NoAdd) return;

		ToT = Vdata.length;
		String[] scodes = new String[ToT];
		String[] codes = new String[ToT];
		double[] weights = new double[ToT];
		int[] units = new int[ToT];
		for (int h = 0; h < ToT; h++) {
			scodes[h] = SNCodes[h];
			codes[h] = Codes[h];
			weights[h] = Weights[h];
			units[h] = Units[h];
		}

		super.deleteRow(row);
		ToT = Vdata.length;

		int h;
		if (codes.length > 1) {
			for (h = 0; h < ToT; h++) {
				if (h < row) SNCodes[h] = scodes[h];
				else SNCodes[h] = scodes[h + 1];
				if (h < row) Codes[h] = codes[h];
				else Codes[h] = codes[h + 1];
				if (h < row) Weights[h] = weights[h];
				else Weights[h] = weights[h + 1];
				if (h < row) Units[h] = units[h];
				else Units[h] = units[h + 1];
			}
		} else {
			h = 0;
		}
		SNCodes[h] = "";
		Codes[h] = "";
		Weights[h] = 0;
		Units[h] = 0;

		if (Vdata[0][unitFld - VFstart].isEditable())
		for (int i = 0; i < ToT; i++) {
			for (int j = 1; j < 30; j++) {
				String nn = getFieldText(itemFld, i);
				if (!nn.equals("") && Dbase.FindRec(9, nn, 1, j)) {
					Vdata[i][unitFld - VFstart].addToChoice(Util.get_col(Dbase.Find_msg, 3));
				}
			}
			setFieldText(Integer.toString(Units[i]), unitFld, i);
		}
		ToT = Vdata.length;

		sortTotals(false);
		if (row >= Vdata.length) row = Vdata.length - 1;

		selectField(startFld, row);
	}

	/**
	 * Inserts a blank grid row at row and rebuilds the per-row arrays at the new length. Earlier
	 * entries stay, later ones move up one, and the new slot has empty codes with weight and unit
	 * 0. As in deleteRow, unit choices and units are then applied again to every row.
	 */
	public void insertRow(int row) {
		String[] scodes, codes;
		int[] units;
		double[] weights;

		if (NoAdd) return;

		scodes = new String[ToT];
		codes = new String[ToT];
		weights = new double[ToT];
		units = new int[ToT];
		for (int h = 0; h < ToT; h++) {
			scodes[h] = SNCodes[h];
			codes[h] = Codes[h];
			weights[h] = Weights[h];
			units[h] = Units[h];
		}

		super.insertRow(row);
		ToT = Vdata.length;
		SNCodes = new String[ToT];
		Codes = new String[ToT];
		Weights = new double[ToT];
		Units = new int[ToT];

		for (int i = 0; i < ToT; i++) {
			if (i == row) SNCodes[i] = Codes[i] = "";
			else if (i < row) {
				SNCodes[i] = scodes[i];
				Codes[i] = codes[i];
				Weights[i] = weights[i];
				Units[i] = units[i];
			} else {
				SNCodes[i] = scodes[i - 1];
				Codes[i] = codes[i - 1];
				Weights[i] = weights[i - 1];
				Units[i] = units[i - 1];
			}
		}
		if (Vdata[0][unitFld - VFstart].isEditable()) for (int i = 0; i < ToT; i++) {
			for (int j = 1; j < 30; j++) {
				String nn = getFieldText(itemFld, i);
				if (!nn.equals("") && Dbase.FindRec(9, nn, 1, j)) {
					Vdata[i][unitFld - VFstart].addToChoice(Util.get_col(Dbase.Find_msg, 3));
				}
			}
			setFieldText(Integer.toString(Units[i]), unitFld, i);
		}
		sortTotals(false);
		selectField(startFld, row);
	}

	/**
	 * Resets per-record state before the base clear. Setting Codes to null makes the next addRow
	 * reallocate the per-row arrays, and initFields then restores the default currency, VAT,
	 * store, cost centre and salesman.
	 */
	public void clearFields() {
		ToT = 1;
		ShipTo = null;
		MCar = null;
		Codes = null;
		InvSer = null;
		CurrCode = "";
		CustCode = "";
		super.clearFields();
		initFields();

		Delnotes = new Vector();
		ProdMats = new Vector();
	}

	/**
	 * A printed voucher, or any voucher on a list-only screen, is not deleted; MyVoucherPrint
	 * opens instead, matching the label enableDelete puts on button 1.
	 */
	public void handleDelete() {
		if (!ListOnly && !MM.checkPrinted(getFieldText(0), KeyType)) {
			super.handleDelete();
		} else {
			new MyVoucherPrint(this, MM, true);
		}
	}

	public void enableDelete(int bt) {
		super.enableDelete(bt);
		if (!ListOnly) {
			if (MM.checkPrinted(getFieldText(0), KeyType))
				Buttons[1].setLabel(Util.get_umsg(9));
			else
				Buttons[1].setLabel(Util.get_umsg(6));
		} else {
			Buttons[1].setEnabled(true);
			Buttons[1].setLabel(Util.get_umsg(9)); //Print Btn
		}
	}

	/**
	 * Blocks editing of a printed voucher: it shows message 121, reopens and selects the number
	 * field, and relabels the buttons. handleEnter calls it after the number is entered.
	 */
	private boolean checkPrinted() {
		if (MM.checkPrinted(getFieldText(0), KeyType)) {
			Util.showError(Util.get_umsg(121));
			enableField(0);
			selectField(0);

			enableDelete(2);
			return false;
		}
		return true;
	}

	/**
	 * Handles the value entered in field fnum of grid row RowNum. It normalises and stores the
	 * value, then applies the field's own rules (barcode, totals, date, customer, currency,
	 * validation, size to quantity, unit) and the base handling. Last come the defaults for a new
	 * voucher, the item follow-ups and the cursor moves. Returns false when the entry is rejected.
	 */
	public boolean handleEnter(int fnum, int RowNum, String svalue) {
		boolean pcme = true;
		boolean ok = false;

		// A field number of 1000 or more means the same field without the printed-voucher check at
		// the end.
		if (fnum >= 1000) {
			pcme = false;
			fnum -= 1000;
		}

		CurrF = (Field) Contents.elementAt(fnum);
		// An empty value in a code-name field opens the list instead of being stored.
		if (svalue.equals("") && CurrF.isCodeName()) {
			codeList(fnum, RowNum);
			return true;
		}
		if (!svalue.equals("") && fnum == mrefFld) {
			svalue = Util.adjust_code(svalue, CurrF.numDigits);
		}
		if (svalue.trim().equals("")) {
			if (CurrF.isFloatField()) svalue = "0.0";
			else if (CurrF.isIntField()) svalue = "0";
		}
		setFieldText(svalue.trim(), fnum, RowNum);

		if (fnum == timeFld) {
			InvTime = getFieldText(fnum, RowNum);
		} else if (fnum == barcodeF) {
			sortBarcodeFld(RowNum);
			return true;
		}

		// Editing the grand total derives the discount from it (sortTotals(true)); a change to the
		// VAT or the discount recomputes forward.
		if (fnum == ggtotFld) {
			sortTotals(true);
		} else if (fnum == vatrateFld || fnum == vattypeFld) {
			sortTotals(false);
		} else if (fnum == discFld) {
			sortTotals(false);
		} else if (fnum == 1) {
			if (!MM.checkEntryDate(svalue)) {
				selectField(fnum, RowNum);
				return true;
			}
		}

		// When a customer passes checkAccount and differs from CustCode, its name and the next two
		// fields load from columns 1, 4 and 6, plus its salesman from column 14 if that field is
		// shown. The previous balance is refreshed even when the code is unchanged.
		if (fnum == custFld) {
			if (!checkAccount()) return false;
			if (!CustCode.equals(svalue.trim())) { //load data if new account
				CustCode = svalue;
				if (!svalue.trim().equals("") && Dbase.FindRec(3, svalue)) {
					setFieldText(Util.get_col(Dbase.Find_msg, 1), custNFld);
					setFieldText(Util.get_col(Dbase.Find_msg, 4), custNFld + 1);
					setFieldText(Util.get_col(Dbase.Find_msg, 6), custNFld + 2);
					String ssman = Util.get_col(Dbase.Find_msg, 14);
					if (!ssman.trim().equals("") && !getField(smanFld).isHidden()) {
						setFieldText(ssman, smanFld);
						loadFieldData(smanFld, true);
					}
					showCustNotes();
				}
			}
			calcPrevBal();
			return true;
		} else if (fnum == custNFld && !svalue.trim().equals("")) {
			selectField(storeFld, 0);
			return true;
		} else if (fnum == currencyF) {
			calcPrevBal();

		}
		if (fnum > 0 && !checkInvField(fnum, RowNum, svalue)) {
			return false;
		}

		if (fnum >= hghtFld && fnum < qntyFld) calcQnty(RowNum);

		// A changed unit reprices the line, and the weight is recomputed from column 16 times the
		// new unit relation.
		if (fnum == unitFld) {
			String un = getFieldText(unitFld, RowNum); //unit code
			int unum = Units[RowNum];
			Units[RowNum] = Util.Str2Int(un);
			if (unum != Units[RowNum]) setPriceField(RowNum, false);

			un = getFieldText(itemFld, RowNum);
			if (!un.equals("") && !getField(wghtFld).isHidden() && Dbase.FindRec(2, un, 0,0)) {
				Weights[RowNum] = Util.getDouble(Util.get_col(Dbase.Find_msg, 16), Util.Decimals);
				un = getUnitRel(RowNum);
				Weights[RowNum] *= Util.getDouble(un, Util.Decimals);
			}
			sortTotals(false);
		}
		String s1 = getFieldText(fnum, RowNum);
		// With a barcode reader, an item entry passes VFend and the line total to the base
		// handler, and ok triggers the expiry or serial prompt below even without a change.
		if (fnum == itemFld && Util.MyProj.UseBCReader) {
			fnum = VFend; //Jump out of when reader is used
			ok = true;
			s1 = getFieldText(totFld, RowNum);
		}
		boolean hasChanged = super.handleEnter(fnum, RowNum, s1);

		// A new invoice number fills the defaults: base currency at rate 1.0, the current time,
		// and the project VAT rate and type; types 10, 26 and 17 keep VAT type 2 from initFields.
		if (fnum == 0 && !Modify) {
			setFieldText(Util.MyProj.BaseCurr, currencyF); //default curr
			setFieldText("1.0", currencyF + 2); //default curr CR
			if (InvTime.equals("")) InvTime = Util.getTime();
			setFieldText(InvTime, timeFld);

			loadFieldData(currencyF, true);
			setFieldText(Util.ConvDouble(Util.MyProj.VATrate, 1), vatrateFld);
			if (KeyType != 10 && KeyType != 26 && KeyType != 17)
			setFieldText(Integer.toString(Util.MyProj.VATtype), vattypeFld);
		}
		// Opening an existing voucher needs right 93; without it, message 806 is shown and the
		// number field is reopened.
		if (fnum == 0 && Modify && !Util.checkUserRights(93)) {
			Util.showError(Util.get_msg(806));
			enableField(0);
			selectField(0);
			return true;
		}
		// After an item change, expiry items on incoming types up to 30 prompt for a date (message
		// 126), serial items prompt for a serial, and all others clear SNCodes.
		if (ok || (fnum == itemFld && hasChanged)) {
			if (expExist(RowNum) && !Stkout && KeyType <= 30)
			new findFrame(this, Util.get_msg(126), SNCodes[RowNum], fnum, RowNum, 10, 6);
			else if (hasSerial(RowNum))
			new findFrame(this, Util.get_msg(36), SNCodes[RowNum], fnum, RowNum, 15, 1);
			else SNCodes[RowNum] = "";
		}

		if (fnum == 0 && pcme && !checkPrinted()) return false;

		// Cursor flow: the grand total returns to the first row field, the discount goes to the
		// grand total, and the customer name goes to the VAT type.
		if (fnum == ggtotFld) {
			selectField(startFld);
		} else if (fnum == discFld) {
			selectField(ggtotFld);
		} else if (fnum == custNFld) {
			selectField(vattypeFld);
		}
		return hasChanged;
	}

	/**
	 * Opens the customer notes frame, passing the account type from column 2.
	 */
	public void showCustNotes() {
		if (!Dbase.FindRec(3, CustCode)) return;

		String nn = Util.get_col(Dbase.Find_msg, 2);
		int typ = Util.Str2Int(nn);

		new MyCustNShow(this, typ, CustCode);
	}

	/**
	 * Validates the customer code. An unknown code opens a lookup with definition 6 for types 20
	 * and up (except 31 and 32) or 5 otherwise, and Fdef goes back to 7 on both paths. A known
	 * account of type 1 or lower is cleared and rejected. Otherwise the details load and the
	 * cursor moves to the next editable field after the customer.
	 */
	private boolean checkAccount() {
		String invn, nn;
		int ic, fnum;

		invn = getFieldText(custFld);
		if (invn.equals("")) return false;

		if (!Dbase.FindRec(1, invn)) {
			if (KeyType >= 20 && KeyType != 31 && KeyType != 32)
			getField(custFld).Fdef = 6;
			else getField(custFld).Fdef = 5;

			if (!loadFieldData(custFld, false) ) {
				getField(custFld).Fdef = 7;
				return false;
			}
			getField(custFld).Fdef = 7;
			return true;
		}

		nn = Util.get_col(Dbase.Find_msg, 2);
		ic = Util.Str2Int(nn);
		if (ic <= 1) {
			setFieldText("", custFld);
			return false;
		}
		loadFieldData(custFld, true);
		fnum = custFld + 1;
		while (fnum < Fcount) {
			CurrF = (Field) Contents.elementAt(fnum);
			if (CurrF.isEditable()) break;

			fnum++;
		}
		showCustDets();
		selectField(fnum);
		return true;
	}

	/**
	 * Fills the two detail fields after the name from columns 4 and 6 of the customer record, and
	 * the name from column 1 only when it is blank. A code found only in table 13 overwrites the
	 * name too, and an empty code clears the two details.
	 */
	private void showCustDets() {
		String invn = getFieldText(custFld);
		if (invn.equals("")) {
			setFieldText("", custFld + 2, 0);
			setFieldText("", custFld + 3, 0);
			return;
		}

		if (Dbase.FindRec(3, invn, 0, 0)) {
			setFieldText(Util.get_col(Dbase.Find_msg, 4), custFld + 2, 0);
			setFieldText(Util.get_col(Dbase.Find_msg, 6), custFld + 3, 0);
		
			if (getFieldText(custFld + 1).equals(""))
			setFieldText(Util.get_col(Dbase.Find_msg, 1), custFld + 1, 0);

		} else if (Dbase.FindRec(13, invn, 0, 0)) { 

			setFieldText(Util.get_col(Dbase.Find_msg, 1), custFld + 1, 0);
			setFieldText(Util.get_col(Dbase.Find_msg, 4), custFld + 2, 0);
			setFieldText(Util.get_col(Dbase.Find_msg, 6), custFld + 3, 0);
		}
	}

	/**
	 * Multiplies the editable size fields into the quantity. The first three fields from hghtFld
	 * count in hundredths, and the fourth (countF) counts as a plain number. Example: height 200
	 * and width 150, with the others not editable, give 2.0 × 1.5 = 3.00. Nothing is written when
	 * no size field is editable or the product is not positive.
	 */
	private void calcQnty(int row) {
		String s0 = getFieldText(qntyFld, row);
		double dd = Util.getDouble(s0, Util.Decimals);
		double amm = -1;

		if (dd < 1 || dd > 1) {
			return; //quantity is derived from the dimensions only while it is still 1
		}
		for (int i = 0; i < 4; i++) {
			CurrF = (Field) Contents.elementAt(hghtFld + i);
			if (!CurrF.isEditable()) continue;

			s0 = getFieldText(hghtFld + i, row);
			if (amm < 0) {
				if (i < 3) amm = Util.getDouble(s0, Util.Decimals) / 100;
				else amm = Util.getDouble(s0, Util.Decimals);
			} else {
				if (i < 3) amm *= Util.getDouble(s0, Util.Decimals) / 100;
				else amm *= Util.getDouble(s0, Util.Decimals);
			}
		}
		if (amm > 0.000001) setFieldText(Util.ConvDouble(amm, Util.Decimals), qntyFld, row);
	}

	public void exitScreen(int retval) {
		if (ShipTo != null) {
			ShipTo.setVisible(false);
			ShipTo.dispose();
		}
		if (MCar != null) {
			MCar.setVisible(false);
			MCar.dispose();
		}
		super.exitScreen(retval);
	}

	/**
	 * Handles navigation and function keys for field fnum in row RowNum. Returns true when the key
	 * was used; keys not listed go to the base class.
	 */
	public boolean handleFKey(int fnum, int RowNum, int key) {
		String cde;

		int ck = fnum;
		boolean ok = false;
		CurrF = (Field) Contents.elementAt(ck);
		switch (key) {
			// Mode > 0 reverses the arrow direction. The loop moves field by field until it
			// reaches an editable one, stopping at field 0 or at Fcount.
			case KeyEvent.VK_LEFT:
				if (Mode > 0) ck -= 1;
				else ck += 1;

				while (ck > 0 && ck < Fcount) {
					gotoField(ck, RowNum);
					if (getField(ck).isEditable()) break;

					if (Mode > 0) ck--;
					else ck++;
				}
				ok = true;
				break;

			case KeyEvent.VK_RIGHT:
				if (Mode > 0) ck += 1;
				else ck -= 1;

				while (ck > 0 && ck < Fcount) {
					gotoField(ck, RowNum);
					if (getField(ck).isEditable()) break;

					if (Mode > 0) ck++;
					else ck--;
				}
				ok = true;
				break;

			// Down works only in row fields, only when the current row's item is valid (checkItem
			// without pricing), and only if a next row exists. It goes to that row's start field
			// when the row is empty, otherwise to the same column.
			case KeyEvent.VK_DOWN:
				if (CurrF.Vertical) {
					if (checkItem(RowNum, false)) {
						ck = RowNum;
						if (Vdata.length - 1 > RowNum) {
							if (getFieldText(itemFld, RowNum + 1).equals("")) {
								gotoField(startFld, ck+1);
							} else gotoField(fnum, ck+1);
							ok = true;
						}
					}
				}
				break;

			// F4 removes project VAT from a price or line total and F6 adds it, both through
			// addsubVAT.
			case KeyEvent.VK_F4:
				addsubVAT(fnum, RowNum, false);
				ok = true;
				break;

			// F5 rounds the grand total to a whole number and derives the discount from it, or
			// turns a discount typed as a percentage into an amount (10 on a total of 200 becomes
			// 20.00). In any other field it jumps to the grand total.
			case KeyEvent.VK_F5:
				if (fnum == ggtotFld) {
					double dd = Util.getDouble(getFieldText(fnum), Util.Decimals);
					setFieldText(Util.ConvDouble(dd, 0), fnum);
					sortTotals(true);
				} else if (fnum == discFld) {
					double gtotal = Util.getDouble(getFieldText(gtotFld), Util.Decimals);
					double disc = Util.getDouble(getFieldText(fnum), Util.Decimals);
					disc = gtotal * (disc / 100);
					setFieldText(Util.ConvDouble(disc, Util.Decimals), fnum);
					sortTotals(false);
					selectField(ggtotFld);
				} else {
					selectField(ggtotFld);
				}
				ok = true;
				break;

			case KeyEvent.VK_F6:
				addsubVAT(fnum, RowNum, true);
				ok = true;
				break;

			case KeyEvent.VK_F7:
				insertRow(RowNum);
				ok = true;
				break;

			case KeyEvent.VK_F8:
				deleteRow(RowNum);
				ok = true;
				break;

			// F9 opens the ship-to frame for types 11 and 13, filled from this screen when its
			// number is empty.
			case KeyEvent.VK_F9:
				if (KeyType != 11 && KeyType != 13) break;

				if (ShipTo == null) { //show Shipto address frame
					ShipTo = new MyShiptoAdd(MM, KeyType);
				}
				ShipTo.Dontshow = false;
				ShipTo.setVisible(true);
				if (ShipTo.getFieldText(0).trim().equals("")) {
					ShipTo.setFields(this);
				}
				ShipTo.disableField(0);
				ShipTo.focus();
				ok = true;
				break;

			// F10 and F11 open stock lists for the row's item; outside the grid they open with no
			// item.
			case KeyEvent.VK_F10:
				if (CurrF.Vertical) cde = getFieldText(itemFld, RowNum);
				else cde = "";
				new MyStockList(MM, cde, this);
				ok = true;
				break;

			case KeyEvent.VK_F11:
				if (CurrF.Vertical) cde = getFieldText(itemFld, RowNum);
				else cde = "";
				new MyStockList2(MM, cde);
				ok = true;
				break;

			// F12 opens the car amounts frame only under ProgNum 13, for types 11 and 22, and not
			// from the number field.
			case KeyEvent.VK_F12:
				if ((KeyType == 11 || KeyType == 22) && fnum != 0 && Util.ProgNum == 13 ) {
					if (MCar == null) {
						MCar = new MyCarAmounts(MM, KeyType, getFieldText(0));
					}
					MCar.Dontshow = false;
					MCar.setVisible(true);
					MCar.focus();
					ok = true;
				}
				break;

			default:
				return super.handleFKey(fnum, RowNum, key);
		}
		return ok;
	}

	/**
	 * Returns false in this class, so rows take the expiry or no-serial branches and LoadScr reads
	 * column 10.
	 */
	public boolean hasSerial(int row) {
		return false;
	}

	/**
	 * True when the item exists and its column 13 holds anything other than "0"; a missing item
	 * counts as no expiry.
	 */
	public boolean expExist(int rownum) {
		if (!Dbase.FindRec(2, getFieldText(itemFld, rownum), 0,0)) return false;
		String nn = Util.get_col(Dbase.Find_msg, 13);
		if (nn.equals("0")) return false;
		return true;
	}

	/**
	 * Takes the value chosen for row RowNum. For expiry items, an empty value sends the cursor
	 * back to the row start. For other items, a value already used by another row is rejected: it
	 * is cleared and the cursor returns.
	 */
	public void showFind(String vlr, int num1, int RowNum) {
		SNCodes[RowNum] = vlr.trim();
		if (expExist(RowNum)) {
			if (SNCodes[RowNum].equals("")) gotoField(startFld, RowNum);
			return;
		} else if (SNCodes[RowNum].equals("")) return;

		int i;
		for (i = 0; i < Vdata.length; i++) {
			if (SNCodes[i].equals("") || i == RowNum) continue;
			if (SNCodes[i].equals(vlr)) break;
		}
		if (i < Vdata.length) {
			gotoField(startFld, RowNum);
			SNCodes[RowNum] = "";
		}
	}

	/**
	 * Checks that row ln holds a known item, showing message 115 otherwise. With pcm it also
	 * stores the row's cost price in CPrices. The cost is column 4 times the rate of the column 5
	 * currency on the voucher date, divided by the voucher exchange rate when positive. VAT is
	 * removed when column 14 is 1, and voucher VAT is added for VAT type 1 on unrounded items.
	 * Example: cost 10 at rates of 1, VAT type 1 at 15% gives 11.50.
	 */
	public boolean checkItem(int ln, boolean pcm) {
		String ss, next, cde;
		double p0, p32, dd;

		if (ln >= Vdata.length) return false;
		cde = getFieldText(itemFld, ln);

		if (cde.equals("")) return false;
		if (!Dbase.FindRec(2, cde, 0,0)) {
			Util.showError(Util.get_umsg(115) + "\n" + cde);
			return false;
		}

		if (pcm) {
			ss = Util.get_col(Dbase.Find_msg, 4);
			next = Util.get_col(Dbase.Find_msg, 5);
			p0 = Util.getDouble(ss, Util.PDecimals);
			ss = MM.getRate(next, getFieldText(1));
			p32 = p0 * Util.getDouble(ss, Util.PDecimals);

			p0 = Util.getDouble(getFieldText(currencyF + 2), Util.MaxDecimals);
			//Converting units to base cur
			if (p0 > 0.00001) p32 /= p0;

			ss = Util.get_col(Dbase.Find_msg, 12); //Rounded
			int rnd = Util.Str2Int(ss);

			if (Util.get_col(Dbase.Find_msg, 14).equals("1")) { //price includes vat
				p32 /= (1+(Util.MyProj.VATrate/100));
			}
			if (Util.Str2Int(getFieldText(vattypeFld)) == 1 && rnd == 0) { //rounded / fix
				dd = Util.getDouble(getFieldText(vattypeFld+1), Util.PDecimals);
				p32 = p32 * (1+(dd/100));
			}
			CPrices[ln] = Util.ConvDouble(p32, Util.PDecimals);
		}
		return true;
	}

	/**
	 * Applies the rules for one entered field and returns false to reject it. The currency field
	 * also sets the exchange rate, while other header fields and hidden fields pass. For row
	 * fields it handles item changes and stock checks on quantity, bonus, evaporation and unit for
	 * stock-out types. Edits to the total or net price rework the price or discount.
	 */
	public boolean checkInvField(int fnum, int RowNum, String setto) {
		String ss = "";

		if (fnum == currencyF) {
			setto = setto.trim();

			// The base currency forces rate 1.0 and locks it. Another currency fetches the rate
			// for the voucher date only when the code changed, so a rate typed by hand survives
			// re-entry of the same code; an empty code fails.
			if (setto.equals(Util.MyProj.BaseCurr)) { //default curr
				setFieldText("1.0", fnum + 2);
				getField(fnum + 2).setEditable(false); //Disable Exchange field
				CurrCode = setto;
			} else {
				if (setto.equals("")) return false;
				if (!CurrCode.equals(setto)) {
					ss = getFieldText(1).trim();
					ss = MM.getRate(setto, ss);
					setFieldText(ss, fnum + 2);
				}
				CurrCode = setto;
				getField(fnum + 2).setEditable(true); //Enable Exchange field
			}
		}

		CurrF = (Field) Contents.elementAt(fnum);
		if (CurrF.isHidden() || !CurrF.Vertical) return true;

		// An unknown item code offers to open a new item screen. A code that differs from
		// Codes[RowNum] runs handleNewEntry, with special set for items whose type (column 2) is
		// above 1.
		if (fnum == itemFld) { //handle changes in item code, price etc..
			if (setto.equals("")) {
				Codes[RowNum] = "";
				return false;
			}
			if (!Dbase.FindRec(2, setto, 0,0)) {
				if (Util.getyesno(Util.get_umsg(116), 1))
				MM.newScreen(setto, Dbase.Fdef[getField(fnum).Fdef][3]);
				return false;

			} else {
				boolean special = false;
				ss = Util.get_col(Dbase.Find_msg, 2);
				if (Util.Str2Int(ss) > 1) {
					special = true;
				}
				if (!getFieldText(fnum, RowNum).equals(Codes[RowNum])) {
					if (!handleNewEntry(RowNum, special)) return false;
				}
			}

		} else if (fnum >= qntyFld && fnum <= unitFld && Stkout &&
		(KeyType<=30 || KeyType>=51)) {

			// With stores shown, the check is per store (calcStoreQnty); otherwise it is against
			// the item's total stock (checkQnty).
			if (getField(storeFld).isEditable()) { //if store
				if (!calcStoreQnty(RowNum)) return false;
			} else {
				if (!checkQnty(RowNum)) return false;
			}

		} else if (fnum == totFld || fnum == netprFld) {
			setFieldText(setto, fnum, RowNum);
			recalcPrice(fnum, RowNum);
		}

		showLine(RowNum);
		return true;
	}

	public void showLine(int RowNum) {
		ShowLine(RowNum, true);
	}

	/**
	 * Recomputes the net price and line total from quantity, price, discount% and evaporation%.
	 * The net price is the price less the discount%, and the total is net × (quantity less
	 * evaporation%). Example: quantity 10, price 5, discount 10 and evaporation 2 give a net of
	 * 4.50 and a total of 4.5 × 9.8 = 44.10. With shwsort, the footer totals are recomputed too.
	 */
	public void ShowLine(int RowNum, boolean shwsort) {
		String s0, s1, s2;
		double p0, dd, q0;

		s0 = getFieldText(qntyFld, RowNum);
		s1 = getFieldText(priceFld, RowNum);
		s2 = getFieldText(discPFld, RowNum);

		if (!s0.equals("") && !s1.equals("")) {
			p0 = Util.getDouble(s1, Util.Decimals);
			if (!s2.equals("")) {
				dd = Util.getDouble(s2, Util.Decimals);
				p0 = p0 - ((dd / 100) * p0);
				setFieldText(Util.ConvDouble(p0, Util.Decimals), netprFld, RowNum);
			}
			s1 = getFieldText(evapFld, RowNum);
			dd = Util.getDouble(s1, Util.Decimals);
			dd = (dd * Util.getDouble(s0, Util.Decimals)) / 100;
			q0 = p0 * (Util.getDouble(s0, Util.Decimals) - dd);
			setFieldText(Util.ConvDouble(q0, Util.Decimals), totFld, RowNum);
		}

		if (getField(modelFld).isEditable())
			loadFieldData(modelFld, true);
		if (getField(colorFld).isEditable())
			loadFieldData(colorFld, true);

		if (shwsort) sortTotals(false);
	}

	/**
	 * Works backwards from an edited line total or net price, where q0 is the quantity less
	 * evaporation%. With the discount column shown, a net-price edit sets discount% = (price −
	 * net) / price × 100, a total edit sets it to (price × q0 − total) × 100 / (price × q0), and
	 * the net price is then refreshed. Example: price 5, q0 10 and total 45 give 10% and a net of
	 * 4.50. With the discount hidden, price becomes total / q0, or 0 for a zero quantity.
	 */
	private void recalcPrice(int fnum, int RowNum) {
		String s0, s1, s2, s3, s4;
		double q0, p0, p32, dd, prc;
		dd = 0;

		s0 = getFieldText(qntyFld, RowNum);
		q0 = Util.getDouble(s0, Util.Decimals);
		s1 = getFieldText(evapFld, RowNum);
		q0 = q0 - (Util.getDouble(s1, Util.Decimals) * q0) / 100;
		s1 = getFieldText(priceFld, RowNum);
		prc = Util.getDouble(s1, Util.PDecimals);

		s2 = getFieldText(discPFld, RowNum);
		dd = Util.getDouble(s2, Util.Decimals);
		s3 = getFieldText(totFld, RowNum);
		p0 = Util.getDouble(s3, Util.Decimals);

		if (!getField(discPFld).isHidden()) {

			p32 = prc * q0;

			if (fnum == netprFld) {
				s4 = getFieldText(netprFld, RowNum);
				p32 = Util.getDouble(s4, Util.PDecimals);
				if (prc > 0) dd = ((prc - p32) / prc) * 100;
				else dd = 0;
			} else {
				if (!Util.zeroDouble(p32)) dd = ((p32 - p0) * 100 / p32);
				else dd = 0;
			}
			setFieldText(Util.ConvDouble(dd, Util.Decimals), discPFld, RowNum);
			prc = prc - prc * (dd / 100);
			setFieldText(Util.ConvDouble(prc, Util.PDecimals), netprFld, RowNum);

		} else { //if disc hidden
			if (!(q0 < 0) && !(q0 > 0)) prc = 0;
			else prc = p0 / q0;
			setFieldText(Util.ConvDouble(prc, Util.PDecimals), priceFld, RowNum);
		}

	}

	/**
	 * Fills a row for a newly entered item. With user parameter 88 set, a regular item typed in
	 * the last row that already appears above adds 1 to that row's quantity, clears this row and
	 * returns false. Otherwise it resets the unit and records the code. It loads the description
	 * (column 28 in Mode 0 when set, else column 1), quantity 1, evaporation (23), weight (16) and
	 * tax flag (12), then the barcode, unit choices and price, and finally locks the barcode.
	 */
	public boolean handleNewEntry(int row, boolean special) {
		String nn1, rr1;

		nn1 = getFieldText(itemFld, row);
		if (!special && Util.getUserIntParam(88) > 0 && row == Vdata.length - 1) {
			int i;
			for (i = 0; i < Vdata.length - 1; i++) {
				if (nn1.equals(getFieldText(itemFld, i))) {
					break;
				}
			}
			if (i < Vdata.length - 1) {
				double dq = Double.valueOf(getFieldText(qntyFld, i)) + 1;
				setFieldText(Util.ConvDouble(dq, 0), qntyFld, i);
				showLine(i);
				setFieldText("", itemFld, row);
				return false;
			}
		}
		Units[row] = 0;

		Codes[row] = nn1;
		if (!Dbase.FindRec(2, nn1, 0,0)) return false;

		if (Util.Mode == 0) {
			rr1 = Util.get_col(Dbase.Find_msg, 28);
			if (rr1.trim().equals("")) rr1 = Util.get_col(Dbase.Find_msg, 1);
		} else rr1 = Util.get_col(Dbase.Find_msg, 1);
		setFieldText(rr1, itemFld+1, row);
		setFieldText("1", qntyFld, row);
		rr1 = Util.get_col(Dbase.Find_msg, 23);
		setFieldText(rr1, evapFld, row);
		if (!getField(wghtFld).isHidden()) {
			Weights[row] = Util.getDouble(Util.get_col(Dbase.Find_msg, 16), Util.Decimals);
		}

		rr1 = Util.get_col(Dbase.Find_msg, 12);
		if (Util.Str2Int(rr1) > 0) setFieldText("0", taxF, row);
		else setFieldText("1", taxF, row);

		if (Util.MyProj.UseBCReader
		&& Dbase.FindRec(9, Codes[row], 1, 1)) {
			setFieldText(Util.get_col(Dbase.Find_msg, 5), barcodeF, row);
		}
		setUnit(row);
		setPriceField(row, true);

		Vdata[row][barcodeF - VFstart].setEditable(false);
		return true;
	}

	/**
	 * Reloads an editable row's unit choices from the item's unit records 1 to 29 and selects
	 * Units[row] again.
	 */
	public void setUnit(int row) {
		String nn, nam;
		int i;

		nn = getFieldText(itemFld, row);
		if (!Vdata[row][unitFld - VFstart].isEditable()) return;

		Vdata[row][unitFld - VFstart].CH.removeAllItems();
		for (i = 1; i < 30; i++) {
			if (Dbase.FindRec(9, nn, 1, i)) {
				nam = Util.get_col(Dbase.Find_msg, 3);
				Vdata[row][unitFld - VFstart].addToChoice(nam);
			}
		}
		setFieldText(Integer.toString(Units[row]), unitFld, row);
	}

	/**
	 * Sets the row price. Purchase types, or a row number offset by 10000, take column 4 times the
	 * unit relation and apply the supplier discount. Sales take column 6, or column 6 of the
	 * chosen unit record, and apply customer pricing. The result is converted at the rate of the
	 * item's price currency (column 5 or 7) on the voucher date and divided by the voucher rate.
	 * VAT is then handled as in checkItem, except that the rounded flag is ignored while the tax
	 * column is hidden. Example: 20 at rate 2 with voucher rate 4 gives 10.00.
	 */
	public void setPriceField(int row, boolean force) {
		String sv, sss, next, cde;
		int i, pu = 0;
		double p0, dd;

		cde = getFieldText(itemFld, row);

		if (MM.PurchasePrice(KeyType)) {
			pu = 1;
		}
		if (row >= 10000) {
			row -= 10000;
			pu = 1;
		}

		if (cde.equals("") || !Dbase.FindRec(2, cde, 0,0)) return;
		sss = Dbase.Find_msg;

		if (pu != 0) { //on purchase, price from item record
			next = Util.get_col(sss, 4);
			dd = Util.getDouble(next, Util.PDecimals);
			next = getUnitRel(row);
			dd *= Util.getDouble(next, Util.PDecimals);
			sv = Util.ConvDouble(dd, Util.PDecimals);
		} else {
			sv = Util.get_col(sss, 6);

			if (!getField(unitFld).isHidden()) {
				next = getFieldText(unitFld, row);
				i = Util.Str2Int(next);
				if (i >= 0 && Dbase.FindRec(9, cde, 0, i+1)) {
					sv = Util.get_col(Dbase.Find_msg, 6);
				}
			}
		}
		setFieldText(sv, priceFld, row);

		if (pu != 0) getSuppPrice(row);
		else getCustPrice(row);

		sv = getFieldText(priceFld, row);
		dd = Util.getDouble(sv, Util.PDecimals);
		if (pu != 0) {
			next = Util.get_col(sss, 5);
		} else {
			next = Util.get_col(sss, 7);
		}
		sv = MM.getRate(next, getFieldText(1));
		p0 = dd * Util.getDouble(sv, Util.MaxDecimals);

		dd = Util.getDouble(getFieldText(currencyF + 2), Util.MaxDecimals);
		//Converting units to base cur
		if (dd > 0.00001) p0 /= dd;

		next = Util.get_col(sss, 12); //Rounded
		int rnd = Util.Str2Int(next);
		if (!showTax) rnd = 0;

		if (Util.get_col(sss, 14).equals("1")) { //price includes vat
			p0 /= (1+(Util.MyProj.VATrate/100));
		}
		if (Util.Str2Int(getFieldText(vattypeFld)) == 1 && rnd == 0) { //rounded / fix
			dd = Util.getDouble(getFieldText(vattypeFld+1), Util.PDecimals);
			p0 = p0 * (1+(dd/100));
		}
		sv = Util.ConvDouble(p0, Util.PDecimals);

		setFieldText(sv, priceFld, row);
	}

	/**
	 * Before a list opens, field 0 searches list column 2 and other fields search column 1;
	 * customer and item lists show all types.
	 */
	public void checkJListSt(int FNum, int Row) {

		if (FNum == 0) {
			JJ.searchCol = 2;
		} else {
			JJ.searchCol = 1;
		}
		if (FNum == custFld || FNum == itemFld) {
			AllTypes = true;
		} else AllTypes = false;
	}

	/**
	 * After the customer list opens, MM filters it by the field's Fdef.
	 */
	public void checkJListEn(int FNum, int Row) {

		CurrF = (Field) Contents.elementAt(FNum);
		if (FNum == custFld) {
			MM.filterOutAccs(CurrF.Fdef);
		}
	}

	/**
	 * Alternative totals pass that writes the same footer fields as sortTotals, but computes VAT
	 * on the whole discounted line sum. Type 0 adds the VAT, type 1 takes it out of the grand
	 * total, and other types have none. With ch set, the discount is derived from the typed grand
	 * total. It also fills the weight total.
	 */
	private void sortTotalsXX(boolean ch) { // Changed values
		String s0;
		double vv1 = 0, gto = 0, disc = 0, vv2 = 0, dd = 0, balance = 0, p32;

		for (int i = 0; i < Vdata.length; i++) {
			s0 = getFieldText(totFld, i);
			if (!s0.equals("")) {
				vv1 += Util.getDouble(s0, Util.Decimals);

				String tx = getFieldText(taxF, i);
				if (tx.equals("") || tx.equals("1")) {
					vv2 += Util.getDouble(s0, Util.Decimals);
				}
			}
			if (!getField(wghtFld).isHidden()) {
				balance += Weights[i] * (Util.getDouble(getFieldText(qntyFld, i), Util.Decimals)
						+ Util.getDouble(getFieldText(bonusFld, i), Util.Decimals));
			}
		}
		if (ch) {
			s0 = getFieldText(ggtotFld);
			if (!s0.equals("")) {
				gto = Util.getDouble(s0, Util.Decimals);
			}
		} else {
			s0 = getFieldText(discFld);
			if (!s0.equals("")) {
				disc = Util.getDouble(s0, Util.Decimals);
			}
		}
		s0 = getFieldText(vatrateFld);
		if (!s0.equals("")) { //VAT
			dd = Util.getDouble(s0, Util.Decimals);
		}

		s0 = getFieldText(vattypeFld);

		if (s0.equals("0")) {
			if (ch) disc = vv1 - gto / (1 + dd / 100);
			p32 = (vv1 - disc) * (dd / 100);
			gto = vv1 - disc + p32;
		} else if (s0.equals("1")) {
			if (ch) disc = vv1 - gto;
			else gto = vv1 - disc;
			p32 = gto - Util.getDouble(gto / (1 + dd / 100), Util.Decimals);
			vv1 = gto + disc;
		} else {
			p32 = 0;
			if (ch) disc = vv1 - gto;
			else gto = vv1 - disc;
		}
		setFieldText(Util.ConvDouble(vv1, Util.Decimals), gtotFld);
		setFieldText(Util.ConvDouble(disc, getField(discFld).getDecimals()), discFld);
		setFieldText(Util.ConvDouble(p32, Util.Decimals), vattotFld);
		setFieldText(Util.ConvDouble(gto, getField(ggtotFld).getDecimals()), ggtotFld);

		if (!getField(wghtFld).isHidden()) setFieldText(Util.ConvDouble(balance, Util.Decimals), wghtFld);

	}

	/**
	 * Returns the account for posting row ii. Row 0 uses the customer, or project account 12 when
	 * there is none. Row 1 uses sales VAT (25) for types up to 12 and purchase VAT (26) otherwise.
	 * Row 2 uses sales (35, falling back to 1) below type 20 and cost of sales (36, falling back
	 * to 4) otherwise. Rows from 3 post grid line ii − 3: type 12 uses account 33 and type 21
	 * account 34. Other types use the item's column 17 (sales) or 18 (stock), falling back to
	 * account 7 for items of type 2, else 1 or 4.
	 */
	private String setAccFld(int ii) {
		String aa = "";
		String nn;
		int ln = 0;
		switch (ii) {
			case 0: //Main account, Sale or Puchase
				aa = getFieldText(custFld).trim();
				if (aa.trim().equals("")) aa = Util.MyProj.Accounts[12];
				break;
			case 1: //VAT account
				if (KeyType <= 12) aa = Util.MyProj.Accounts[25]; //sales vat
				else aa = Util.MyProj.Accounts[26]; //Purchase vat
				break;
			case 2: //Sales or COGS
				if (KeyType < 20) {
					aa = Util.MyProj.Accounts[35]; //sales
					if (aa.trim().equals("")) aa = Util.MyProj.Accounts[1];
				} else {
					aa = Util.MyProj.Accounts[36]; //COGS
					if (aa.trim().equals("")) aa = Util.MyProj.Accounts[4];
				}
				break;
			default: //Stock or Commissions
				if (KeyType == 12) {
					aa = Util.MyProj.Accounts[33];
					break;
				}
				if (KeyType == 21) {
					aa = Util.MyProj.Accounts[34];
					break;
				}
				ii -= 3;
				if (Dbase.FindRec(2, getFieldText(itemFld, ii), 0,0)) {
					nn = Util.get_col(Dbase.Find_msg, 2);
					ln = Util.Str2Int(nn);
					if (KeyType < 20) {
						aa = Util.get_col(Dbase.Find_msg, 17); //Sales account
						if (ln == 2) ln = 7;
						else ln = 1;
						if (aa.trim().equals("")) aa = Util.MyProj.Accounts[ln];
					} else {
						aa = Util.get_col(Dbase.Find_msg, 18); //Stock account
						if (ln == 2) ln = 7;
						else ln = 4;
						if (aa.trim().equals("")) aa = Util.MyProj.Accounts[ln];
					}
				}
				break;
		}
		return aa;
	}

	/**
	 * Returns the amount for posting row ii as text: row 0 the grand total, row 1 the VAT total,
	 * row 2 Disc1 + Disc2, and from row 3 the total of grid line ii − 3. For VAT type 1, a taxable
	 * line (flag "1", or any line while the tax column is hidden) has its included VAT removed, so
	 * 115 at 15% posts 100.00.
	 */
	private String setAmmFld(int ii) {
		String aa;
		double dd, vve = 0;
		int i, tp = 0;
		String nn = "", vat;

		aa = "";

		i = vattypeFld;
		tp = Util.Str2Int(getFieldText(i));

		dd = Util.getDouble(getFieldText(discFld), Util.Decimals);
		vat = getFieldText(vatrateFld);

		double VV1 = Util.getDouble(vat, Util.Decimals);
		if (tp == 1) vve = dd / (1 + (VV1 / 100));
		//getting values
		if (ii == 0) {
			aa = getFieldText(ggtotFld).trim();
		} else if (ii == 1) {
			aa = getFieldText(vattotFld).trim();
		} else if (ii == 2) {
			aa = Util.ConvDouble(Disc1 + Disc2, Util.Decimals);
		} else {
			nn = getFieldText(totFld, ii-3).trim();
			dd = Util.getDouble(nn, Util.Decimals);
			if ((!showTax || getFieldText(taxF, ii-3).equals("1")) && tp == 1) {
				dd = dd / (1 + (VV1 / 100));
			}
			aa = Util.ConvDouble(dd, Util.Decimals);
		}
		return aa;
	}

	/**
	 * Alt-letter shortcuts in row fields, each Latin letter paired with a second character that is
	 * accepted the same way. L opens MyStrans, Z takes the item's last price, X takes the last
	 * price for this customer, V opens MyAltV, M shows alternatives, A runs setDiscount, S loads
	 * MyStockXtra prices, and 1 and 2 open invoice calculations. Header fields and other keys go
	 * to the base class.
	 */
	public boolean sortAlt(char ch, int num, int row) {

		CurrF = (Field) Contents.elementAt(num);
		if (!CurrF.Vertical) return super.sortAlt(ch, num, row);

		if (Character.toUpperCase(ch) == 'L' || Character.toUpperCase(ch) == 'م') {
			new MyStrans(this, row);
			return true;

		} else if (Character.toUpperCase(ch) == 'Z' || Character.toUpperCase(ch) == 'ئ') {
			getLastPrice(row, false);
			selectField(num);
			return true;

		} else if (Character.toUpperCase(ch) == 'X' || Character.toUpperCase(ch) == 'ء') { //Last price for this customer
			getLastPrice(row, true);
			selectField(num);
			return true;

		} else if (Character.toUpperCase(ch) == 'V' || Character.toUpperCase(ch) == 'ر') {
			new MyAltV(this, row);
			return true;

		} else if (Character.toUpperCase(ch) == 'M' || Character.toUpperCase(ch) == 'ة') {
			if (getField(num).Vertical) {
				new MyStkAlternatives(MM, getFieldText(itemFld, row));
				return true;
			} else return super.sortAlt(ch, num, row);

		} else if (Character.toUpperCase(ch) == 'A' || Character.toUpperCase(ch) == 'ش') {
			setDiscount(num, row);
			return true;
		} else if (Character.toUpperCase(ch) == 'S' || Character.toUpperCase(ch) == 'س') {
			MyStockXtra mdd = new MyStockXtra(MM, 1000);
			mdd.Minv = this;
			mdd.Vrec = row;
			mdd.loadPrices(getFieldText(itemFld, row));
			return true;

		} else if (Character.toUpperCase(ch) == '1') {
			new MyInvCalcs(this, row, 1); //Invoice Calculations
			return true;

		} else if (Character.toUpperCase(ch) == '2') {
			new MyInvCalcs(this, row, 2);
			return true;

		}
		return super.sortAlt(ch, num, row);
	}

	/**
	 * Copies an earlier price of the row's item into the price field. Types 11 and 12 search
	 * type-11 rows and types 21 and 22 search type-22 rows; other types do nothing. It queries
	 * table 5 rows up to the voucher date and the table 4 headers of that type, scans both from
	 * the end, and stops at the first row with a matching header (with last set, the header's
	 * column 2 must be this customer). The price is row column 7 times header column 6, divided by
	 * the current rate when the voucher is not in the base currency.
	 */
	private void getLastPrice(int row, boolean last) {
		int accno, i3, ln;
		String vars[], nn, pp, InvN;
		double p0, dd, p32 = 0;
		Vector AA1, AA2;

		if (KeyType == 11 || KeyType == 12) {
			ln = 11;
		} else if (KeyType == 22 || KeyType == 21) {
			ln = 22;
		} else return;

		vars = new String[3];
		int[] cols, qtype;
		qtype = new int[3];
		cols = new int[3];

		nn = Util.setSavedDate(getFieldText(1));
		vars[0] = nn;
		cols[0] = 12; //Setdate
		qtype[0] = 4; //<=

		nn = getFieldText(itemFld, row);
		vars[1] = nn;
		cols[1] = 3;
		qtype[1] = 0;

		nn = Integer.toString(ln).trim();
		vars[2] = nn;
		cols[2] = 1;
		qtype[2] = 0;

		int[] fNums = { 12, 0, 1 };

		if (!Dbase.FindMulti(5, qtype, vars, cols, true, fNums)) return;

		AA1 = (Vector) Dbase.SRows.clone();

		if (!Dbase.FindRec(4, "", ln, 0, 4)) return;
		AA2 = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		InvN = getFieldText(custFld);

		accno = 0;
		for (i3 = AA1.size()-1; accno == 0 && i3 >=0; i3--) {
			Vector AA3 = (Vector) AA1.elementAt(i3);
			nn = (String) AA3.elementAt(0);

			for (int i4 = AA2.size()-1; accno == 0 && i4 >=0; i4--) {
				Vector AA4 = (Vector) AA2.elementAt(i4);
				if (nn.equals((String) AA4.elementAt(0))) {
					pp = (String) AA4.elementAt(2);
					if (last && !pp.equals(InvN)) {
						continue;
					}
					nn = (String) AA3.elementAt(7);
					p0 = Util.getDouble(nn, Util.Decimals);
					nn = (String) AA4.elementAt(6);
					p32 = p0 * Util.getDouble(nn, Util.Decimals); //---- converting values per units

					nn = getFieldText(currencyF);
					if (!nn.trim().equals(Util.MyProj.BaseCurr)) {
						nn = getFieldText(1).trim();
						nn = MM.getRate(getFieldText(currencyF), nn);
						dd = Util.getDouble(nn, Util.Decimals);
						if (dd > 0) p32 /= dd;
					}
					nn = Util.ConvDouble(p32, Util.PDecimals);

					setFieldText(nn, priceFld, row);
					showLine(row);
					accno = 1;
				}
			}
		}
	}

	/**
	 * Adjusts the row price for the customer. Customer column 13 sets the line discount%, and
	 * column 12 picks price row level+1 of table 17. A table-38 entry for this customer and item
	 * subtracts its column 2, and the result is floored at 0. It is then scaled by the current
	 * price over the item's base price (column 6), carrying over the unit and currency already
	 * applied. Example: base 20, level price 18 and reduction 2 give 16, and a current price of 40
	 * makes it 32.
	 */
	private void getCustPrice(int row) {
		String cde, sss, next;
		double p0, p2, dd;
		int i;

		cde = getFieldText(custFld);
		sss = getFieldText(itemFld, row);
		if (cde.trim().equals("") || !Dbase.FindRec(3, cde,0,0)) return;

		next = Util.get_col(Dbase.Find_msg, 12);
		i = Util.Str2Int(next);

		next = Util.get_col(Dbase.Find_msg, 13);

		if (!getField(discPFld).isHidden()) {
			setFieldText(next, discPFld, row);
		}
		if (!Dbase.FindRec(2, sss, 0,0)) return;

		next = Util.get_col(Dbase.Find_msg, 6);
		p2 = p0 = Util.getDouble(next, Util.PDecimals);

		if (Dbase.FindRec(17, sss, 1, i+1)) {
			next = Util.get_col(Dbase.Find_msg, 4);
			p0 = Util.getDouble(next, Util.PDecimals);
		}

		String[] vvs = new String[2];
		int[] cols = new int[2];
		vvs[0] = cde;
		cols[0] = 0;
		vvs[1] = sss;
		cols[1] = 1;
		int[] qtp = new int[2];
		qtp[0] = 0;
		qtp[1] = 0;

		if (Dbase.FindMulti(38, qtp, vvs, cols, true)) {
			Vector AA1 = (Vector) Dbase.SRows.elementAt(0);
			next = (String) AA1.elementAt(2);
			p0 -= Util.getDouble(next, Util.MaxDecimals);
		}
		if (p0 < 0) p0 = 0;

		next = getFieldText(priceFld, row);
		dd = Util.getDouble(next, Util.PDecimals);
		if (!Util.zeroDouble(p2)) {
			p0 = p0 / p2 * dd;
		}

		next = Util.ConvDouble(p0, Util.PDecimals);
		setFieldText(next, priceFld, row);
	}

	/**
	 * Purchases take only the supplier's discount% from column 13.
	 */
	private void getSuppPrice(int row) {
		String cde;

		cde = getFieldText(custFld);
		if (cde.trim().equals("") || !Dbase.FindRec(3, cde, 0,0)) return;

		cde = Util.get_col(Dbase.Find_msg, 13); //Discount %
		if (!getField(discPFld).isHidden()) {
			setFieldText(cde, discPFld, row);
		}
	}

	/**
	 * Adds the stored row AA2 to the grid at row modeI. With combLines set and a non-empty grid,
	 * an item already present is merged: quantities and bonuses are added, and the price becomes
	 * the combined total over the new quantity. Example: 2 worth 20 plus 3 worth 36 give quantity
	 * 5 at 11.20. An item not present is appended at Vdata.length. Fields come from columns 5, 6,
	 * 24, 13, 7 and 8, plus the serial (4) and unit (21).
	 */
	public void setInvFD(Vector AA2, int modeI, boolean combLines) {
		String sss, nn;
		double p0, qq;
		int ic;

		sss = (String) AA2.elementAt(3); //Item field

		if (sss.equals("")) return;
		if (!getFieldText(itemFld, 0).equals("") && combLines) {
			for (ic = 0; ic < Vdata.length && !sss.equals(getFieldText(itemFld, ic)); ic++) {}
			if (ic < Vdata.length) { //add to the existing line
				nn = getFieldText(qntyFld, ic);
				qq = Util.getDouble(nn, Util.Decimals);
				nn = (String) AA2.elementAt(6); //Qnty
				qq += Util.getDouble(nn, Util.Decimals);
				setFieldText(Util.ConvDouble(qq, Util.Decimals), qntyFld, ic);

				nn = getFieldText(totFld, ic);
				p0 = Util.getDouble(nn, Util.Decimals);
				nn = (String) AA2.elementAt(9);
				p0 += Util.getDouble(nn, Util.Decimals);
				if (qq > 0) p0 /= qq;
				setFieldText(Util.ConvDouble(p0, Util.PDecimals), priceFld, ic);

				nn = getFieldText(bonusFld, ic);
				p0 = Util.getDouble(nn, Util.Decimals);
				nn = (String) AA2.elementAt(13); //Bonus
				p0 += Util.getDouble(nn, Util.Decimals);
				setFieldText(Util.ConvDouble(p0, Util.Decimals), bonusFld, ic);
				showLine(ic);
				return;
			}
			modeI = ic;
		}
		addRows(modeI);
		setFieldText(sss, itemFld, modeI);
		nn = (String) AA2.elementAt(5); //Desc
		setFieldText(nn, itemFld+1, modeI);
		nn = (String) AA2.elementAt(6); //Qnty
		setFieldText(nn, qntyFld, modeI);
		nn = (String) AA2.elementAt(24); //Evap %
		setFieldText(nn, evapFld, modeI);
		nn = (String) AA2.elementAt(13); //Bonus
		setFieldText(nn, bonusFld, modeI);
		nn = (String) AA2.elementAt(7);
		setFieldText(nn, priceFld, modeI);
		nn = (String) AA2.elementAt(8);
		setFieldText(nn, discPFld, modeI);

		nn = (String) AA2.elementAt(4);
		SNCodes[modeI] = nn;
		Codes[modeI] = sss;

		if (!getField(wghtFld).isHidden() && Dbase.FindRec(2, sss, 0,0))
		Weights[modeI] = Util.getDouble(Util.get_col(Dbase.Find_msg, 16), Util.Decimals);

		if (getField(unitFld).isEditable()) {
			for (int pp = 1; pp < 30; pp++) {
				if (Dbase.FindRec(9, sss, 1, pp)) {
					Vdata[modeI][unitFld - VFstart].addToChoice(Util.get_col(Dbase.Find_msg, 3));
				}
			}
			setFieldText((String) AA2.elementAt(21), unitFld, modeI);
		}

		if (!getField(wghtFld).isHidden()) {
			nn = getUnitRel(modeI);
			Weights[modeI] *= Util.getDouble(nn, Util.Decimals);
		}
		showLine(modeI);
	}

	/**
	 * Flags each delivery note named in Delnotes: column 11 of its table-4 header under DelType
	 * becomes 1 on save and 0 on delete. Blanks, missing headers and repeats of the immediately
	 * preceding number are skipped, so A, A, B updates A and B once each.
	 */
	public void markDelNotes(boolean dd) {
		String nn, sn = "";
		String[] vars = new String[2];
		int[] cols = new int[2];
		if (Delnotes == null || Delnotes.size() < 1) return;

		for (int i = 0; i < Delnotes.size(); i++) {
			nn = (String) Delnotes.elementAt(i);
			if (nn.trim().equals("") || nn.trim().equals(sn)) {
				continue;
			}
			sn = nn;
			if (!Dbase.FindRec(4, nn, DelType, 0)) continue;

			vars[0] = nn;
			cols[0] = 0;
			if (dd) vars[1] = Integer.toString(0).trim();
			else vars[1] = Integer.toString(1).trim();
			cols[1] = 11;

			Dbase.UpdateRec(4, vars, cols, DelType, 0);
		}
	}

	/**
	 * Sets the defaults for a new voucher: base currency at rate 1.0 and the project VAT rate. VAT
	 * type is 2 for types 10, 26 and 17 and the project type otherwise. When shown, it also sets
	 * the store (user parameter 14, else the first store), the cost centre (parameter 15, else the
	 * first) and the first salesman.
	 */
	public void initFields() {
		String res = "";
		Vector AA1;

		setFieldText(Util.MyProj.BaseCurr, currencyF);
		setFieldText("1.0", currencyF + 2);
		loadFieldData(currencyF, true);
		
		if (KeyType == 10 || KeyType == 26 || KeyType == 17) {
			setFieldText(Util.ConvDouble(Util.MyProj.VATrate, 1), vatrateFld);
			setFieldText("2", vattypeFld);
		} else {
			setFieldText(Util.ConvDouble(Util.MyProj.VATrate, 1), vatrateFld);
			setFieldText(Integer.toString(Util.MyProj.VATtype), vattypeFld);
		}
		if (!getField(storeFld).isHidden()) {
			if (Dbase.FindRec(0, "", 10, 0)) {
				AA1 = (Vector) Dbase.SRows.elementAt(0);
				res = Util.getUserParam(14);
				if (res.trim().equals("")) res = (String) AA1.elementAt(0);
				setFieldText(res, storeFld);
				loadFieldData(storeFld, true);
			}
		}
		if (!getField(costcFld).isHidden()) {
			if (Dbase.FindRec(0, "", 9, 0)) {
				AA1 = (Vector) Dbase.SRows.elementAt(0);
				res = Util.getUserParam(15);
				if (res.trim().equals("")) res = (String) AA1.elementAt(0);
				setFieldText(res, costcFld);
				loadFieldData(costcFld, true);
			}
		}
		if (!getField(smanFld).isHidden()) {
			if (Dbase.FindRec(0, "", 8, 0)) {
				AA1 = (Vector) Dbase.SRows.elementAt(0);
				setFieldText((String) AA1.elementAt(0), smanFld);
				loadFieldData(smanFld, true);
			}
		}
	}

	/**
	 * When parameter 78 is set and the field is shown, puts the customer's balance in the voucher
	 * currency, times the project CRsign, in the previous-balance field. Returns that text, or an
	 * empty string otherwise. MyAccountBal is created once and reused until doSave drops it.
	 */
	public String calcPrevBal() {
		String ss, sss = "";
		double bal = 0;

		if (Util.getUserIntParam(78) != 0 && !getField(prevbFld).isHidden()) {
			if (AccBal == null)
				AccBal = new MyAccountBal(MM, "");
			ss = AccBal.calcBalance(getFieldText(custFld), getFieldText(currencyF), true);
			bal = Util.getDouble(ss, Util.Decimals);

			bal *= Util.MyProj.CRsign;
			sss = Util.ConvDouble(bal, Util.Decimals);

			setFieldText(sss, prevbFld);
			return sss;
		}
		return sss;
	}

	public void handleList(int paramInt, int lRow) {
		super.handleList(paramInt, lRow);
	}

	/**
	 * Adds or removes project VAT on a price or line total: at 15%, 100 becomes 115 and 115
	 * becomes 100. Prices keep PDecimals and totals keep Decimals. A changed total reworks the
	 * price or discount through recalcPrice before the line is redrawn.
	 */
	private void addsubVAT(int fld, int row, boolean addvat) {
		int i1 = Util.Decimals;
		String vv = getFieldText(fld, row);

		if (fld == priceFld) i1 = Util.PDecimals;
		if (fld != priceFld && fld != totFld) return;

		if (vv.equals("")) return;

		double dd = Util.getDouble(vv, i1);
		if (addvat) dd = dd + (Util.MyProj.VATrate * dd) / 100;
		else dd = dd / (1 + Util.MyProj.VATrate / 100);

		setFieldText(Util.ConvDouble(dd, i1), fld, row) ;

		if (fld == totFld) recalcPrice(fld, row);
		showLine(row);
	}

	/**
	 * Stores the screen colour for the voucher type in sData[0][5..7]. startInv calls this before
	 * start(), so the screen is built with the colour. Types not listed get 100, 100, 100.
	 */
	public void setVchColor(int Typ) {
		int red = 100, green = 100, blue = 100;

		switch (Typ) {
			case 10:
				red = 200;
				green = 220;
				blue = 220;
				break;
			case 11:
				red = 230;
				green = 220;
				blue = 230;
				break;
			case 12:
				red = 200;
				green = 200;
				blue = 230;
				break;
			case 13:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 14:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 17:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 21:
				red = 210;
				green = 190;
				blue = 210;
				break;
			case 22:
				red = 210;
				green = 190;
				blue = 160;
				break;
			case 23:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 24:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 26:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 31:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 32:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 41:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 42:
				red = 200;
				green = 235;
				blue = 250;
				break;
			case 51:
				red = 200;
				green = 235;
				blue = 250;
				break;
			default:
				break;
		}
		MM.MS.sData[0][5] = red;
		MM.MS.sData[0][6] = green;
		MM.MS.sData[0][7] = blue;
	}

	/**
	 * Returns the cost of all grid lines: the column 4 price, less VAT when column 14 is 1, times
	 * the quantity. When the item's currency (column 5) differs from the voucher's, the price is
	 * multiplied by the voucher rate, then by the item currency's rate on the voucher date, then
	 * divided by the voucher rate. Example: cost 10, rate 2 and voucher rate 4 give 40, 80 and
	 * then 20.
	 */
	public String calcInvCost() {
		String cde, sss, next;
		double p0, p2;
		double finl = 0;
		int i;
		double CRC;
		String vattype;

		CRC = Util.getDouble(getFieldText(currencyF + 2), Util.MaxDecimals);

		for (i = 0; i < Vdata.length; i++) {
			cde = getFieldText(itemFld, i);
			p2 = 0;
			if (!cde.equals("") && Dbase.FindRec(2, cde, 0,0)) {

				sss = Util.get_col(Dbase.Find_msg, 4).trim();	//price
				p2 = p0 = Util.getDouble(sss, Util.PDecimals);

				sss = Util.get_col(Dbase.Find_msg, 5).trim();  //price curr

				vattype = Util.get_col(Dbase.Find_msg, 14);
				if (Util.Str2Int(vattype) == 1) p2 = p0 = p0 / (1 + (Util.MyProj.VATrate / 100));

				if (!getFieldText(currencyF).equals(sss)) { //convert to inv curr
					p0 *= CRC;

					next = getFieldText(1).trim();
					next = MM.getRate(sss, next);
					p2 = p0 * Util.getDouble(next, Util.PDecimals);
					if (CRC > 0) p2 /= CRC;
				}
				sss = getFieldText(qntyFld, i);	//quant
				finl += p2 * Util.getDouble(sss, Util.PDecimals);
			}
		}
		return Util.ConvDouble(finl, Util.Decimals);
	}

	/**
	 * Credit check for type 11 only, applied to customers of account type 2 with a credit limit
	 * (column 16) of at least 1. The balance in the voucher currency is negated and, for a new
	 * voucher, the grand total is added. At or above the limit the user must confirm (message
	 * 681). Example: limit 1000, balance −700 and a new total of 400 give 1100, so confirmation is
	 * asked.
	 */
	public boolean checkCRLimit() {
		String bal, qtt;
		double dbl = 0, cst = 0, q0;

		bal = getFieldText(custFld);
		if (KeyType != 11) return true; //If the voucher is not sale then return true
		if (bal.equals("") || !Dbase.FindRec(3, bal)) return true; // If no customer is entered return true

		qtt = Util.get_col(Dbase.Find_msg, 2); //If supplier return true
		q0 = Util.Str2Int(qtt);
		if (2 != q0) return true;

		qtt = Util.get_col(Dbase.Find_msg, 16); //Credit limit field
		if (qtt.trim().equals("")) return true; //If field is empty return true

		cst = Util.getDouble(qtt, Util.Decimals); //Convert to double
		if (cst < 1) return true; //If credit limit is less than one retrn true

		if (AccBal == null) AccBal = new MyAccountBal(MM, ""); 
		
		bal = AccBal.calcBalance(getFieldText(custFld), getFieldText(currencyF), true);
		dbl = Util.getDouble(bal, Util.Decimals) * -1 ;

		if (!Modify) dbl += Util.getDouble(getFieldText(ggtotFld), Util.Decimals);
		
		if (dbl < cst) return true; //Current sales(ammount + invoice) is undercredit limit ok!

		if (Util.getyesno(Util.get_msg(681), 0)) return true;
		
		return false;
	}

	/**
	 * Recomputes the footer from the line totals and sets Tot1, Tot2, Disc1 and Disc2. Lines
	 * flagged "0" while showTax is set are exempt (Tot2); all others are taxable (Tot1). The
	 * discount splits in proportion to the two totals. VAT type 0 adds rate% on the discounted
	 * Tot1, type 1 counts the VAT inside Tot1, and other types have none. Example: taxable 100,
	 * exempt 50, discount 15, type 0 at 10% give Disc1 10, Disc2 5, VAT 9 and a grand total of 99
	 * + 45 = 144.
	 */
	private void sortTotals(boolean ch) { // Changed values
		String s0;
		double dd = 0, q0, gro = 0, per = 0, balance = 0;
		int ic1;
		Disc2 = Disc1 = Tot2 = Tot1 = 0;

		ic1 = Util.Str2Int(getFieldText(vattypeFld));
		s0 = getFieldText(vatrateFld);

		if (!s0.equals("")) { //VAT
			per = Util.getDouble(s0, Util.Decimals);
		}

		for (int i = 0; i < Vdata.length; i++) {
			s0 = getFieldText(totFld, i);
			double p0 = 0;
			if (!s0.equals("")) {
				p0 = Util.getDouble(s0, Util.Decimals);
			}

			if (showTax && getFieldText(taxF, i).equals("0")) {
				Tot2 += p0;
			} else {
				Tot1 += p0;
			}
			if (!getField(wghtFld).isHidden()) {
				q0 = Util.getDouble(getFieldText(qntyFld, i), Util.Decimals);
				q0 += Util.getDouble(getFieldText(bonusFld, i), Util.Decimals);
				balance += Weights[i]*q0;
			}
		}

		// With ch set, the typed grand total drives the discount; for VAT type 0 it is first taken
		// back to a net amount. Example: 115 at 15% over lines of 100 gives 100 and a discount of
		// 0.
		if (ch) {
			gro = Util.getDouble(getFieldText(ggtotFld), Util.Decimals);
			if (ic1 == 0) gro = gro / (1 + per / 100); //total without VAT
			double disc = (Tot1 + Tot2) - gro;
			setFieldText(Util.ConvDouble(disc, Util.Decimals), discFld);
		}

		setFieldText(Util.ConvDouble(Tot1 + Tot2, Util.Decimals), gtotFld);

		dd = Util.getDouble(getFieldText(discFld), Util.Decimals); //discount

		if (!Util.zeroDouble(dd)) {
			Disc1 = dd * (Tot1 / (Tot1 + Tot2));
			Disc2 = dd * (Tot2 / (Tot1 + Tot2));
		}
		Tot1 = Tot1 - Disc1;
		Tot2 = Tot2 - Disc2;

		if (ic1 == 0) {
			dd = Tot1 * (per / 100); // calc vat
			Tot1 += dd;
		} else if (ic1 == 1) {
			dd = Tot1 / (1 + per / 100);
			dd = Tot1 - dd ; // calc vat
		} else dd = 0;

		gro = Tot1 + Tot2; // total

		setFieldText(Util.ConvDouble(dd, Util.Decimals), vattotFld);
		setFieldText(Util.ConvDouble(gro, getField(ggtotFld).getDecimals()), ggtotFld);

		if (getField(wghtFld).isHidden()) return;

		setFieldText(Util.ConvDouble(balance, Util.Decimals), wghtFld);
	}

	/**
	 * Turns a scanned barcode into a grid line. A 12-character code not known as a whole is read
	 * as a 6-character code followed by a quantity, where characters 6–7 are the whole part and
	 * 8–10 the decimals: "123456012500" becomes code 123456 with quantity 1.25. The code is looked
	 * up in the unit table to find its item and unit.
	 */
	public void sortBarcodeFld(int row) { //barcode check
		double qq = 1;
		int ic, ln;
		String nn = "", cde = "", itm;
		boolean oc = false;

		cde = getFieldText(barcodeF, row);

		if (cde.length() == 12
		&& !Dbase.FindRec(9, cde, 1, 0, 5, 2, true)) { //6-digit code followed by the quantity
			nn = cde.substring(6, 8) + "." + cde.substring(8,11);
			qq = Util.getDouble(nn, Util.Decimals);
			cde = cde.substring(0, 6);
			setFieldText(cde, barcodeF, row);
		}

		if (!cde.equals("") && Dbase.FindRec(9, cde, 1, 0, 5, 2, true)) {
			Vector AA1 = (Vector) Dbase.SRows.elementAt(0);
			itm = (String) AA1.elementAt(0);
			nn = (String) AA1.elementAt(2);
			Units[row] = Util.Str2Int(nn);

			if (!Dbase.FindRec(2, itm, 0,0)) {
				Util.showError(Util.get_umsg(115) + "\n" + itm);
				return;
			}
			nn = Util.get_col(Dbase.Find_msg, 2);

			// Items of type above 1 always get their own line. For other items with user parameter
			// 88 set, another row with the same barcode takes the quantity and its count rises by
			// one, and this row is cleared for the next scan.
			if (Util.Str2Int(nn) > 1) oc = true;
			if (oc) {
				ln = Vdata.length;
			} else {
				for (ln = 0; ln < Vdata.length; ln++) {
					if (ln == row) continue;
					nn = getFieldText(barcodeF, ln);
					if (!nn.equals("") && nn.equals(cde)) break;
				}
			}
			if (ln < Vdata.length && Util.getUserIntParam(88) > 0) {
				nn = getFieldText(qntyFld, ln);
				double dq1 = qq + Util.getDouble(nn, Util.Decimals);
				setFieldText(Util.ConvDouble(dq1, Util.Decimals), qntyFld, ln);
				showLine(ln);

				nn = getFieldText(countF, ln);
				ic = Util.Str2Int(nn);
				setFieldText(Integer.toString(ic+1), countF, ln);
				sortTotals(false);
				setFieldText("", barcodeF, row);
				selectField(barcodeF, row);
				return;
			}
			// A new line gets the item, description, quantity, unit and price, the expiry or
			// serial prompt, a count raised by one and a locked barcode. The cursor then moves to
			// the next row, and a row is added first when this is the last one.
			Codes[row] = itm;
			setFieldText(itm, itemFld, row);
			nn = Util.get_col(Dbase.Find_msg, 1);
			setFieldText(nn, itemFld+1, row);
			setFieldText(Util.ConvDouble(qq, Util.Decimals), qntyFld, row);
			setUnit(row);
			setPriceField(row, true);

			if (expExist(row) && !Stkout && KeyType <= 30)
				new findFrame(this, Util.get_msg(126), SNCodes[row], itemFld, row, 10, 6);
			else if (hasSerial(row))
				new findFrame(this, Util.get_msg(36), SNCodes[row], itemFld, row, 15, 1);
			else SNCodes[row] = "";

			nn = getFieldText(countF, row);
			ic = Util.Str2Int(nn);
			setFieldText(Integer.toString(ic+1), countF, row);

			showLine(row);
			sortTotals(false);

			Vdata[row][barcodeF - VFstart].setEditable(false);
			if (row >= Vdata.length-1) addRows(row+1);
			else {
				CurrRow = row+1;
			}
			scrollVpanel(selectField(startFld));
		} else {
			// An unknown code is cleared and message 115 is shown; an empty scan moves to the item
			// field instead.
			setFieldText("", barcodeF, row);

			if (cde.equals("")) selectField(itemFld, row);
			else Util.showError(Util.get_umsg(115));
		}
	}

	/**
	 * Stock check for setups without stores; items of type above 1 pass. The item's stock (column
	 * 9) first gets back this voucher's stored rows. It then loses every grid line of the item,
	 * counted as quantity less evaporation, plus bonus, times unit relation, with the signs
	 * reversed for incoming types. Example: stock 10, stored 4 and grid 6 give 8. Negative stock
	 * is refused unless Nstock allows it and the user confirms, and stock below the minimum
	 * (column 10) needs confirmation.
	 */
	public boolean checkQnty(int row) {
		double qnt1 = 0;
		String nn = "", qty, ln, itm;
		double dd, minlevel = 0, stock = 0;

		itm = getFieldText(itemFld, row);
		if (itm.equals("")) return false;

		if (!Dbase.FindRec(2, itm, 0,0)) return false;

		nn = Util.get_col(Dbase.Find_msg, 2);
		if (Util.Str2Int(nn) > 1) return true;

		nn = Util.get_col(Dbase.Find_msg, 9);
		stock = Util.getDouble(nn, Util.Decimals);
		nn = Util.get_col(Dbase.Find_msg, 10);
		minlevel = Util.getDouble(nn, Util.Decimals);

		nn = getFieldText(0);
		if (Dbase.FindRec(5, nn, KeyType, 0)) {
			Vector AA1 = (Vector) Dbase.SRows.clone();

			for (int ii = 0; ii < AA1.size(); ii++) {
				Vector AA2 = (Vector) AA1.elementAt(ii);
				nn = (String) AA2.elementAt(3); //Item
				if (nn.equals(itm)) {
					qty = (String) AA2.elementAt(6);
					qnt1 = Util.getDouble(qty, Util.Decimals);
					qty = (String) AA2.elementAt(13);
					qnt1 += Util.getDouble(qty, Util.Decimals);
					//Units conversion
					qty = (String) AA2.elementAt(22);
					dd = Util.getDouble(qty, Util.Decimals);
					qnt1 = qnt1 * dd;

					if (Stkout) stock += qnt1;
					else stock -= qnt1;
				}
			}
		}
		for (int ii = 0; ii < Vdata.length; ii++) {
			ln = getFieldText(itemFld, ii);
			if (ln.equals("")) continue;
			if (!itm.equals(ln)) continue;

			qty = getFieldText(qntyFld, ii);
			qnt1 = Util.getDouble(qty, Util.Decimals);

			qty = getFieldText(evapFld, ii);
			qnt1 = qnt1 - (Util.getDouble(qty, Util.Decimals) * qnt1) / 100;

			qty = getFieldText(bonusFld, ii);
			qnt1 += Util.getDouble(qty, Util.Decimals);

			qty = getUnitRel(ii);
			qnt1 *= Util.getDouble(qty, Util.Decimals);

			if (Stkout) stock -= qnt1;
			else stock += qnt1;
		}
		boolean exit = true;
		if (stock < 0) {
			if (!Util.MyProj.Nstock) {
				Util.showError(Util.get_msg(288));
				exit = false;
			} else if (Util.MyProj.Nstock
			&& !Util.getyesno(Util.get_msg(127), 1)) {
				exit = false;
			}
		} else if (stock < minlevel && !Util.getyesno(Util.get_msg(128), 1)) {
			exit = false;
		}
		return exit;
	}

	/**
	 * Per-store version of checkQnty. Stock is rebuilt from every table-5 row of the item for the
	 * selected store (column 16), skipping types 31 to 50 and rows of types up to 30 that are tied
	 * to delivery notes (column 15). Each line counts as quantity less evaporation, plus bonus,
	 * times unit relation; odd types subtract and even types add, and rows of this same voucher
	 * number and type take the opposite sign. Example: purchases 20, other sales 5 and grid 3
	 * leave 12. An item with no stored rows counts as having no stock.
	 */
	private boolean calcStoreQnty(int row) {
		double qnt = 0, qnt1 = 0;
		String nn = "", qty, ln, itm, store;
		double dd, minlevel = 0, stock = 0;
		Vector AA2;
		int kk;

		itm = getFieldText(itemFld, row);
		if (itm.equals("")) return false;
		if (!Dbase.FindRec(2, itm, 0,0)) return false;

		nn = Util.get_col(Dbase.Find_msg, 2);
		if (Util.Str2Int(nn) > 1) return true;

		store = getFieldText(storeFld);
		nn = getFieldText(0);

		nn = Util.get_col(Dbase.Find_msg, 10);
		minlevel = Util.getDouble(nn, Util.Decimals);

		if (!Dbase.FindRec(0, 5, itm, 0, 0, 3, true, null, -1)) {
			if (!Util.MyProj.Nstock) {
				Util.showError(Util.get_msg(288));
				return false;
			} else if (Util.MyProj.Nstock && !Util.getyesno(Util.get_msg(127), 1))
				return false;
			return true;
		}
		Vector AA1 = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;

		for (int ii = 0; ii < AA1.size(); ii++) {
			AA2 = (Vector) AA1.elementAt(ii);

			nn = (String) AA2.elementAt(1); //type

			kk = Util.Str2Int(nn);
			nn = (String) AA2.elementAt(15); //if set transact
			if (Util.Str2Int(nn) > 0 && kk <= 30) continue;
			if (kk > 30 && kk < 51) continue;

			nn = (String) AA2.elementAt(16); //store
			if (!nn.equals(store)) continue;

			if (((String) AA2.elementAt(0)).equals(getFieldText(0))
			 && kk == KeyType) dd = -1; else dd = 1;

			qnt = Double.valueOf((String) AA2.elementAt(6));
			qty = (String) AA2.elementAt(24);
			qnt1 = qnt - ((Util.getDouble(qty, Util.Decimals) * qnt) / 100) + Double.valueOf((String) AA2.elementAt(13));

			qty = (String) AA2.elementAt(22);
			double rel = Util.getDouble(qty, Util.MaxDecimals);
			if (rel > 0.00001) qnt1 *= rel;

			if (kk % 2 > 0) stock -= qnt1 * dd;
			else stock += qnt1 * dd;
		}
		for (int ii = 0; ii < Vdata.length; ii++) {
			ln = getFieldText(itemFld, ii);
			if (ln.equals("")) continue;
			if (!itm.equals(ln)) continue;

			qty = getFieldText(qntyFld, ii);
			qnt1 = Util.getDouble(qty, Util.Decimals);

			qty = getFieldText(evapFld, ii);
			qnt1 = qnt1 - (Util.getDouble(qty, Util.Decimals) * qnt1) / 100;

			qty = getFieldText(bonusFld, ii);
			qnt1 += Util.getDouble(qty, Util.Decimals);

			qty = getUnitRel(ii);
			qnt1 *= Util.getDouble(qty, Util.Decimals);
			if (Stkout) stock -= qnt1;
			else stock += qnt1;
		}
		boolean aa = true;

		if (stock < 0) {
			if (!Util.MyProj.Nstock) {
				aa = false;
				Util.showError(Util.get_msg(288));
			} else if (Util.MyProj.Nstock && !Util.getyesno(Util.get_msg(127), 1)) aa = false;

		} else if (stock < minlevel && !Util.getyesno(Util.get_msg(128), 1)) {
			aa = false;
		}
		return aa;
	}

	/**
	 * Alt-A on a sales price or net price. It writes the item's column 4 price (the one
	 * setPriceField uses for purchases), converted to the voucher currency, adjusted for VAT as in
	 * checkItem and multiplied by the unit relation. It then reruns handleEnter so the line and
	 * totals follow. Purchase types do nothing.
	 */
	public void setDiscount(int fnum, int row) {
		String itm, sss, per, ref;
		double dd, rnd, dss;
		int i4 = Util.Decimals;

		if (MM.PurchasePrice(KeyType)) {
			return;
		}
		if (fnum != priceFld && fnum != netprFld) return;
		if (fnum == priceFld) i4 = Util.PDecimals;
		itm = getFieldText(itemFld, row);

		if (itm.equals("") || !Dbase.FindRec(2, itm, 0,0)) return;
		sss = Util.get_col(Dbase.Find_msg, 4); // from stock record
		dss = Util.getDouble(sss, i4);
		per = Util.get_col(Dbase.Find_msg, 5);
		per = MM.getRate(per, getFieldText(1));
		dss = dss * Util.getDouble(per, Util.MaxDecimals); // price convetion

		dd = Util.getDouble(getFieldText(currencyF + 2), Util.MaxDecimals);
		//Converting units to base cur
		if (dd > 0.00001) dss /= dd;
		
		per = Util.get_col(Dbase.Find_msg, 12);
		rnd = Util.Str2Int(per); // if round

		per = Util.get_col(Dbase.Find_msg, 14);  //Vat included

		if (per.equals("1")) {
			dss /= (1 + (Util.MyProj.VATrate / 100));
		}
		if (Util.Str2Int(getFieldText(vattypeFld)) == 1 && rnd == 0) { //rounded / fix
			dd = Util.getDouble(getFieldText(vattypeFld + 1), i4);
			dss = dss * (1 + (dd / 100));
		}
		ref = getUnitRel(row);
		dss *= Util.getDouble(ref, i4);
		sss = Util.ConvDouble(dss, i4);

		setFieldText(sss, fnum, row);
		handleEnter(fnum, row, sss);
	}

	/**
	 * Reads the buy and free quantities from the item's offer record (table 17, type 4), sets the
	 * line total to price × quantity, and lets recalcPrice derive the discount or price from it:
	 * quantity 10 at 3 gives 30.00.
	 */
	private void checkSpecOffers(int row) {
		String s0;
		double total, cst, q0, p0;
		int cnt;
		String cde = getFieldText(itemFld, row);
		if (cde.equals("") || !Dbase.FindRec(17, cde, 4,0)) return;

		s0 = Util.get_col(Dbase.Find_msg, 6);  //Buy
		q0 = Util.getDouble(s0, Util.Decimals);

		s0 = Util.get_col(Dbase.Find_msg, 4);  //Free
		cst = Util.getDouble(s0, Util.Decimals);

		s0 = getFieldText(qntyFld, row);  //Qnty
		total = Util.getDouble(s0, Util.Decimals);
		if (q0 > 0) cnt = (int) (total/q0);
		else cnt = 0;
		cst *= cnt;
		s0 = getFieldText(priceFld, row);
		p0 = Util.getDouble(s0, Util.PDecimals);
		total = p0 * total;
		setFieldText(Util.ConvDouble(total, Util.Decimals), totFld, row);

		recalcPrice(totFld, row);
	}

	/**
	 * Returns whether the row's item tracks expiry (column 13 above 0), which tells doSave to
	 * store the row's date in column 10. Under ProgNum 9, a production item (column 22 nonzero) on
	 * a type-11 voucher also adds its code and net quantity to ProdMats, where the net quantity is
	 * quantity less evaporation, plus bonus, times unit relation.
	 */
	public boolean checkStock(int ii) {
		String nn;
		Vector fff;
		boolean sok;
		int ic;
		double qc = 0;
		sok = false;

		nn = getFieldText(itemFld, ii);
		if (!Dbase.FindRec(2, nn, 0,0)) return false;

		nn = Util.get_col(Dbase.Find_msg, 13);

		if (Util.Str2Int(nn) > 0) sok = true;

		nn = Util.get_col(Dbase.Find_msg, 22); //Prod
		ic = Util.Str2Int(nn);
		if (Util.ProgNum == 9 && ic != 0) {
			if (KeyType != 11) return sok;

			fff = new Vector();
			nn = Util.get_col(Dbase.Find_msg, 0);
			fff.addElement(nn);

			nn = getFieldText(qntyFld, ii);
			qc = Util.getDouble(nn, Util.Decimals);
			nn = getFieldText(evapFld, ii);
			qc = qc - ((Util.getDouble(nn, Util.Decimals) * qc) / 100);
			nn = getFieldText(bonusFld, ii);
			qc += Util.getDouble(nn, Util.Decimals);
			nn = getUnitRel(ii);
			qc *= Util.getDouble(nn, Util.Decimals);

			nn = Util.ConvDouble(qc, Util.Decimals);
			fff.addElement(nn);

			ProdMats.addElement(fff);
		}
		return sok;
	}
}

/*
 * Lists stored register rows that match a date range, a status and the key type, lets the user
 * tick them, and posts journal entries for the ticked ones. The constructor adjusts the screen
 * definition for the mode in `oper` (0, 1 or 2) and fills in default dates, currency, accounts and
 * cost centre. Enter on the bank field checks the account, then getCheques fills the rows and the
 * parallel Vouchers/Pss arrays. Ticks in the okFld column drive sortTotals. OkButton runs inside
 * one database transaction: it posts per row through saveJournal or saveJournalW, rewrites each
 * register record, and then calls saveJournalOneJ for the optional combined journal.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Oper picks the mode for the whole screen: 0 uses the received date column, 1 uses a holder
 * account, and 2 uses a transaction date. KeyType is compared with 2 in many places to swap
 * accounts, texts and memo flags.
 */
public class MyChequePay extends Screen
		implements MyDefs {
	/**
	 * These are indexes into the screen's field list. The ones from VFstart up are per-row columns
	 * and are read and written with a row argument, such as okFld for the tick and ammFld for the
	 * amount.
	 */
	final int currFld = 2, holderF = 5, transFld = 7, bnkFld = 8, serialFld = 10, OneJFld = 11, costcFld = 12, selectallF = 14,
			cheqFld = 16, chbnkFld = 17, recDFld = 18, dueDFld = 19, ammFld = 20, okFld = 22, totFld = 23, numsFld = 24;
	final int firstChtran = 2;
	/**
	 * Upper limit on the number of rows getCheques loads.
	 */
	final int MAXcheques = 200;

	/**
	 * Ftime stays true until the bank field has been accepted and rows loaded; after that, Enter
	 * on the bank field only moves focus. AllStat holds the select-all state that handleSelectAll
	 * flips before it applies it.
	 */
	boolean Ftime = true, AllStat = false;
	/**
	 * Vouchers and Pss run parallel to the screen rows and hold each row's voucher key and stored
	 * position. OkButton and saveJournal use Pss[i] + 1 as the register record's occurrence.
	 */
	String[] Vouchers;
	/**
	 * Last currency accepted on the currency field; the rate is only refilled when a different
	 * currency is entered.
	 */
	String Curr = "";
	int[] Pss;
	/**
	 * ToT is the current length of Vouchers and Pss.
	 */
	int ToT = 1, Oper = 0, Snum = 18; // screen number

	public MyChequePay(MyMenu parent, int kt, int oper) {
		super(parent);
		MM.MS.getScrData(Snum);
		HHtype = 1;
		// Column 4 of the due-date field definition gets a different value for each of the three
		// modes.
		if (oper == 0) {
			parent.MS.sData[dueDFld][4] = 205;
		} else if (oper == 1) {
			parent.MS.sData[dueDFld][4] = 182;
		} else if (oper == 2) { // renew
			parent.MS.sData[dueDFld][4] = 385;
		}
		// Mode 2 gets different settings for definition row 9. The cost-centre entry is set to 20
		// in both branches.
		if (oper == 2) {
			parent.MS.sData[9][4] = 386;
			parent.MS.sData[9][13] = 5;
			parent.MS.sData[9][5] = 3;
			parent.MS.sData[costcFld][3] = 20;
		}else {
			parent.MS.sData[9][4] = 167;
			parent.MS.sData[9][13] = 7;
			parent.MS.sData[9][5] = 1;
			parent.MS.sData[costcFld][3] = 20;

		}
		if (oper == 1) { // od warrant, no bank required
			parent.MS.sData[bnkFld][3] = 32;
		} else if (oper == 2) {
			parent.MS.sData[bnkFld][3] = 6;
		} else {
			parent.MS.sData[bnkFld][3] = 21;
		}
		if (oper==1 || !Dbase.FindRec(0, "", 9, 0)) {
			MM.MS.sData[13][3] = 32;
			MM.MS.sData[selectallF][3] = 32;
		}
		if (oper != 1) {// hide holder and warrant fields if not od warrant
			parent.MS.sData[transFld][3] = 32;
			parent.MS.sData[6][3] = 32;
		}

		VFtot = 15;
		start(parent.MS.sData, Snum);
		KeyType = kt;
		Oper = oper;
		showScreen(0);
		serChar = Util.MyProj.serChar;
		// Puts the project's serial character into the serial field as a one-character string;
		// OkButton reads it back.
		char[] chrs = new char[1];
		chrs[0] = serChar;
		String ss = "";
		ss = String.copyValueOf(chrs);
		setFieldText(ss, serialFld);

		if (oper == 1) {
			setTitle(Util.get_msg(284));
		} else if (oper == 2) {
			setTitle(Util.get_msg(384));
		}

		// Disables the fields from VFstart up to okFld so the loaded columns are read-only. Only
		// the received date is enabled again.
		for (int i = VFstart; i < okFld; i++) {
			disableField(i);
		}
		enableField(recDFld);
		// Fields 0 and 1 are the from/to dates that getCheques matches against register fields 3
		// and 4.
		setFieldText(Util.setDateStr(5), 0); // rec date and reg
		setFieldText(Util.setDateStr(1), 1);
		if (Oper == 2) {// renew with today's date
			// In mode 2, transFld holds the posting date that saveJournal and saveJournalOneJ
			// read.
			setFieldText(Util.setDateStr(1), transFld);
		}
		setFieldText(Util.MyProj.BaseCurr, currFld);
		loadFieldData(currFld, true);
		// currFld + 2 is the rate field; the base currency always has rate 1.0.
		setFieldText("1.0", currFld + 2);
		String ac = "";
		// The default account is Accounts[40] when kt is 2 and Accounts[41] otherwise, falling
		// back to Accounts[15] if blank. Mode 0 puts it in the bank field; mode 1 puts it in the
		// holder field and puts Accounts[15] in the bank field.
		if (Oper == 0) { // rec cheq
			if (kt == 2) {
				ac = Util.MyProj.Accounts[40];
			} else {
				ac = Util.MyProj.Accounts[41];
			}
			if (ac.trim().equals("")) {
				ac = Util.MyProj.Accounts[15];
			}
			setFieldText(ac, bnkFld);
			loadFieldData(bnkFld, true);
		} else if (Oper == 1) {// undue warrant
			if (kt == 2) {
				ac = Util.MyProj.Accounts[40];
			} else {
				ac = Util.MyProj.Accounts[41];
			}
			if (ac.trim().equals("")) {
				ac = Util.MyProj.Accounts[15];
			}
			setFieldText(ac, holderF);
			loadFieldData(holderF, true);
			ac = Util.MyProj.Accounts[15];
			setFieldText(ac, bnkFld);
			loadFieldData(bnkFld, true);
		}
		if (Oper == 0) {
			// Element 7 is transFld. In mode 0, getCheques replaces each row's date with today's
			// date when this field parses to a number above 0.
			CurrF = (Field) Contents.elementAt(7);
			CurrF.addToChoice(Util.get_msg(102));
			CurrF.addToChoice(Util.get_msg(838));
		}

		// This first call sets AllStat to true. After rows load, handleEnter calls it again, which
		// sets AllStat to false and writes "0" into every row, so loaded rows start unticked.
		handleSelectAll();
		getField(selectallF).FButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleSelectAll();

			}
		});
		//check for cost centre
		if (!getField(costcFld).isHidden()&& Dbase.FindRec(0, "", 9, 0)) {
			// The default cost centre is user parameter 15, or the first column of the first row
			// found by the table 0 lookup when that parameter is blank.
			Vector SRow = (Vector) Dbase.SRows.elementAt(0);
			String cc = Util.getUserParam(15);
			if (cc.trim().equals(""))cc=(String)SRow.elementAt(0);//default cc
			setFieldText(cc, costcFld);
			loadFieldData(costcFld, true);
		}
		selectField(0);
	}

	/**
	 * Writes the same tick into okFld for every row but does not recompute totals. Totals refresh
	 * the next time focus lands on okFld or transFld.
	 */
	public void handleSelectAll() { // select all button pressed, toggle selection of all rows
		String s = "";
		if (AllStat) {
			AllStat = false;
			s = "0";
		} else {
			AllStat = true;
			s = "1";
		}
		for (int i = 0; i < Vdata.length; i++) {
			setFieldText(s, okFld, i);
		}
	

	}

	public void genSerial(char chr) {

	}

	/**
	 * Returns true without writing anything; posting is done by OkButton.
	 */
	public boolean SaveScr(boolean noCheck) {

		String[] S = new String[5];
		int[] Tp = new int[5];

		Util.wait(this, true);

		Util.wait(this, false);
		return true;

	}

	public boolean handleEnter(int iSour, int Row, String Str) { // handle enter

		// Function-key actions arrive offset by 1000 and are reduced so they are handled the same
		// way as Enter on that field.
		if (iSour >= 1000) { // fkey actions return
			iSour -= 1000;
		}
		// The first date field must not be blank; otherwise focus moves on to field 1.
		if (iSour == 0) {// data field
			if (getFieldText(iSour).trim().equals(""))
			{
				return false;
			}
			selectField(iSour + 1);
			return true;
		}
		if (iSour == bnkFld) {
			// Once rows are loaded, Enter on the bank field only jumps to the first editable
			// column for the mode: received date in mode 0, the reference column in mode 1, and
			// the tick column in mode 2.
			if (!Ftime) {// move to amount
				if (Oper == 0) {
					selectField(recDFld);
				} else if (Oper == 1) {
					selectField(cheqFld);
				} else {
					selectField(okFld);
				}
				return true;
			}
			String s = Str.trim();
			if (s.equals("")) {
				codeList(iSour, Row);
				return true;
			}
			// The account must exist in table 1 and have a nonzero column 7. Its column 2 type
			// must equal 1 in modes 0 and 1 and must differ from 1 in mode 2. For example, a
			// type-1 account entered in mode 2 is rejected and focus stays on the bank field.
			boolean f = true; // validate
			if (Dbase.FindRec(1, s)) {
				setFieldText(s, iSour);
				if (Util.Str2Int(Util.get_col(Dbase.Find_msg, 7)) == 0) {
					f = false; // not leaf
				}
				int tp = Util.Str2Int(Util.get_col(Dbase.Find_msg, 2));
				if (Oper < 2) { // recpay
					if (tp != 1) {
						f = false;
					}
				} else if (Oper == 2) {
					if (tp == 1) {
						f = false;
					}
				}
				setFieldText(Util.get_col(Dbase.Find_msg, 1), iSour + 1);// store name

			} else {
				f = false;
			}
			if (!f) {// not valid
				selectField(iSour);
				return false;
			} else { // goto next field
				// If no register rows match, the account is not accepted and Ftime stays true, so
				// the user can try another account.
				if (!getCheques()) {
					selectField(iSour);
					return false;
				}
				Ftime = false;
				HideV();
				if (Oper == 0) {
					selectField(recDFld);
				} else {
					selectField(cheqFld);
				}
				handleSelectAll();
				return true;

			}
		}
		if (iSour == currFld) { // currency
			String s = Str.trim();
			// The base currency fixes the rate at 1.0 and locks it. For another currency, today's
			// rate is fetched, but it is written only when the currency differs from Curr, so
			// entering the same currency again keeps a manually edited rate.
			if (s.trim().equals(Util.MyProj.BaseCurr)) {
				setFieldText("1.0", iSour + 2);
				getField(iSour + 2).setEditable(false);
				Curr = Str;
			} else {
				if (Str.equals("")) {
					return false;
				}

				String d = Util.setSavedDate(Util.setDateStr(1));
				String rate = MM.getRate(Str, d);
				if (!Curr.equals(Str))
				{
					setFieldText(rate, iSour + 2);// rate
				}
				Curr = Str;
				getField(iSour + 2).setEditable(true);
			}
		} else if (iSour == transFld) {
			// Resets to the first row. The intermediate selectField calls can trigger totals, but
			// focus ends on the bank field.
			CurrRow = 0; // to select first row
			if (Oper == 0) {
				selectField(recDFld);
			} else if (Oper == 1) {
				selectField(cheqFld);
			} else {
				selectField(okFld);
			}
			selectField(bnkFld);
			return true;
		} else if (iSour == okFld) {
			sortTotals("", -1);// totalize
		}

		// Header fields go on to Screen's handler. Per-row fields keep focus in the same row and
		// return false.
		if (iSour < VFstart) {
			return super.handleEnter(iSour, Row, Str);
		} else {
			selectField(iSour); // stay in same row
			return false;
		}

	}

	/**
	 * Recomputes the total and count each time focus reaches the tick column or transFld.
	 */
	public int selectField(int iSour) { // totalize when selecting the select or warrant field
		int rt = super.selectField(iSour);
		if (iSour == okFld || iSour == transFld) {
			sortTotals("", -1);// totalize
		}

		return rt;

	}

	public boolean handleFKey(int iSour, int Row, int Nofld) { // handle fkey action
		boolean tb = false;
		// CurrF is set first because the VK_DOWN branch reads its Vertical flag.
		CurrF = (Field) Contents.elementAt(iSour); // to be used
		switch (Nofld) {
		// Actions 0 and 1 recompute totals as if this row were unticked or ticked, without writing
		// okFld.
		case 0: // unselect row
			sortTotals("0", Row);
			return true;

		case 1: // select row
			sortTotals("1", Row);
			return true;

		case KeyEvent.VK_PAGE_UP:
			// Steps the account code down (PAGE_UP) or up (PAGE_DOWN) and reloads its data. It
			// does nothing on an empty field.
			if ((iSour == bnkFld) || (iSour == holderF)) {
				String s = getFieldText(iSour);
				if (s.equals("")) {
					break;
				}
				s = Util.dec_code(s);
				setFieldText(s, iSour, Row);
				loadFieldData(iSour, true);
				selectField(iSour);
				return true;
			}
			break;

		case KeyEvent.VK_PAGE_DOWN:
			if ((iSour == bnkFld) || (iSour == holderF)) {
				String s = getFieldText(iSour);
				if (s.equals("")) {
					break;
				}
				s = Util.inc_code(s);
				setFieldText(s, iSour, Row);
				loadFieldData(iSour, true);
				selectField(iSour);
				return true;
			}
			break;

		case KeyEvent.VK_DOWN:
			// Moves down only inside vertical fields and not past the last row; it returns true
			// only when it moved.
			if (CurrF.Vertical)
				if (Vdata.length - 1 > Row) {
					gotoField(iSour, Row + 1);
					tb = true;
				}
			break;

		case KeyEvent.VK_F3:// ok pressed
			OkButton();
			return true;

		case KeyEvent.VK_F7: // select current row
			// The tick is written only when the source field is strictly above VFstart, but totals
			// are recomputed in every case.
			if (iSour > VFstart) {
				setFieldText("1", okFld, Row);
			}
			sortTotals("", -1);
			return true;

		case KeyEvent.VK_F8: // unselect current row
			if (iSour > VFstart) {
				setFieldText("0", okFld, Row);
			}
			sortTotals("", -1);
			return true;

		default:
			return super.handleFKey(iSour, Row, Nofld);
		}

		return tb;
	}

	/**
	 * Keeps Vouchers and Pss one slot per row. Row 0 starts fresh one-slot arrays; any other row
	 * copies the arrays into new ones one longer with an empty last slot. For example, ToT 1
	 * becomes 2 with slot 1 set to "" and 0. getCheques writes Vouchers[Count] right after
	 * addRows(Count), so the arrays must already have Count + 1 slots by then.
	 */
	public void addRow(int row) {// override addrow to add pss
		super.addRow(row);
		if (row == 0) { // first key
			Vouchers = new String[1];
			Pss = new int[1];
			Vouchers[0] = "";
			Pss[0] = 0;
			return;
		}
		// copy data to new arrays and then to actual
		String Strt[] = new String[ToT];
		int pst[] = new int[ToT];
		for (int i = 0; i < ToT; i++) {
			Strt[i] = Vouchers[i];
			pst[i] = Pss[i];
		}
		ToT++;
		Vouchers = new String[ToT];
		Pss = new int[ToT];
		int j = 0;
		for (j = 0; j < ToT - 1; j++) {
			Vouchers[j] = Strt[j];
			Pss[j] = pst[j];
		}
		Vouchers[j] = "";
		Pss[j] = 0;

	}

	private boolean getCheques() { // load the matching cheques into the rows
		// Four search criteria on table 8: field 3 against the from date and field 4 against the
		// to date (match type 7), field 0 against "0" in modes 0 and 2 or "5" in mode 1 (type 11),
		// and field 0 against KeyType (type 1).
		String Vertions[] = new String[4] ;
		int MatchTypes[]= new int[4] ;
		int FieldOcc[] = new int [4] ;
		Vertions[0] = Util.setSavedDate(getFieldText(0));
		MatchTypes[0] = 7;
		FieldOcc[0] = 3;
		Vertions[1] = Util.setSavedDate(getFieldText(1));

		MatchTypes[1] = 7;
		FieldOcc[1] = 4;
		if (Oper == 0 || Oper == 2) {
			Vertions[2] ="0";
			
		} else {
			Vertions[2] = "5";
			
		}
		MatchTypes[2] = 11;
		FieldOcc[2] = 0;
		Vertions[3] = Integer.toString(KeyType);
		MatchTypes[3] = 1;
		FieldOcc[3] = 0;

		if (!Dbase.FindMulti(8, FieldOcc, Vertions, MatchTypes, true, false,
				7)) {
			return false;
		}
		// Iterates over a copy of the results and leaves Dbase.SRows as a new empty vector.
		Vector Wrows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = new Vector();
		int Count = 0;
		for (int i = 0; i < Wrows.size(); i++) {
			Vector SRow = (Vector) Wrows.elementAt(i);
			String sss = (String) SRow.elementAt(1);
			int tc = Util.Str2Int(sss.trim());
			String bac = (String) SRow.elementAt(0); // voucher
			String cCode = "";
			// Looks up the voucher's currency in table 4 (column 5), using column 1 as the type.
			// Rows whose currency differs from currFld are skipped; an empty voucher yields "" and
			// is skipped unless currFld is also empty.
			if (!bac.equals("") && Dbase.FindRec(4, bac.trim(), tc, 0)) {
				cCode = Util.get_col(Dbase.Find_msg, 5);
			}
			if (getFieldText(currFld).equals(cCode) == false) {
				continue; // not of same currency
			}
			sss = (String) SRow.elementAt(10); // holder
			// Mode 1 keeps only rows whose column 10 equals the holder field.
			if (Oper == 1) {
				if (getFieldText(holderF).equals(sss) != true) {
					continue; // not of same holder for returns
				}
			}else if (Oper == 2) {
			}
			addRows(Count); // add rows and copy data
			// Maps columns by offset from VFstart: serial number, reference (col 3), pay class
			// name (col 4 via table 14), date, due date (col 7), amount (col 9), and bank name
			// (col 13 via table 1). Columns with no case get an empty string.
			for (int i1 = VFstart; i1 <= okFld; i1++) {
				String SST = "";
				switch (i1 - VFstart) {
				case 0:// serial
					SST = Integer.toString(Count + 1);
					break;
				case 1:// ref
					SST = (String) SRow.elementAt(3);
					break;
				case 2: // payc
					SST = (String) SRow.elementAt(4);
					if (Dbase.FindRec(14, SST.trim(), 0, 0)) {
						SST = Util.get_col(Dbase.Find_msg, 1); // payclass
					} else {
						SST = "";
					}
					break;
				case 3: // date
					// The date comes from column 7 in mode 0, column 8 in mode 1 and column 6 in
					// mode 2. In mode 0 it becomes today when transFld is above 0.
					if (Oper == 0) {// rec cheq
						SST = (String) SRow.elementAt(7);
						Util.setSavedDate(Util.setDateStr(1));
					} else if (Oper == 1) {// od warrant
						SST = (String) SRow.elementAt(8);
					} else {
						SST = (String) SRow.elementAt(6);
					}

					if (Oper == 0) {
						if (Util.Str2Int(getFieldText(transFld)) > 0) {
							SST = Util
									.setSavedDate(Util
											.setDateStr(1));
						}
					}
					SST = Util.getSavedDate(SST);
					break;

				case 4: // due
					SST = (String) SRow.elementAt(7); // due date
					SST = Util.getSavedDate(SST);
					break;

				case 5: // amm
					SST = (String) SRow.elementAt(9); // amm
					break;

				case 6: // bac
					SST = (String) SRow.elementAt(13); // bac
					if (Dbase.FindRec(1, SST.trim(), 0, 0)) {
						SST = Util.get_col(Dbase.Find_msg, 1); // chbnk
					} else {
						SST = "";
					}
					break;
				}

				setFieldText(SST, i1, Count);
			} // next field
			// Column 2 (the stored position) and column 0 (the voucher) go into the parallel
			// arrays at the same index as the screen row.
			String SS = (String) SRow.elementAt(2); // pss
			int ps = Util.Str2Int(SS.trim());

			String ttt = (String) SRow.elementAt(0);
			Vouchers[Count] = ttt;
			Pss[Count] = ps;

			Count++; // next row
			if (Count >= MAXcheques) {
				break;
			}

		} // next cheque

		Vector Sfrow = new Vector();
		// Returning false here keeps handleEnter on the bank field.
		if (Count < 1) {
			return false;
		}
		sortTotals("", -1); // totalize and show

		CurrRow = 0;
		return true;
	}

	/**
	 * Disables every field, then always enables the tick, combined-journal and cost-centre fields.
	 * It also enables the serial field except in mode 1, the received date in mode 0, and transFld
	 * in mode 2.
	 */
	public void HideV() { // disable all fields, then enable the editable ones
		for (int i = 0; i < Fcount; i++) {
			disableField(i);
		}
		// and enable ok
		enableField(okFld);
		if (Oper != 1) {
			enableField(serialFld);
		}
		if (Oper == 0) {
			enableField(recDFld);
		}
		if (Oper == 2) {// ren
			enableField(transFld);
		}
		enableField(OneJFld);
		enableField(costcFld);

	}

	public void OkButton() {// ok button, save the matters

		String[] Strt = new String[4];
		int[] pst = new int[4];
		int state;
		
		// This is the status written into register field 11 for each posted row: 5, 4 or 3 for
		// modes 0, 1 and 2.
		if (Oper == 0) {
			state = 5;
		} else if (Oper == 1) {
			state = 4;
		} else if (Oper == 2) {
			state = 3;
		} else {
			state = 0;
		}

		// The serial character is the first character of the serial field if it is a letter,
		// otherwise '0'. For example, "A12" gives 'A' and "7" gives '0'.
		String s = getFieldText(serialFld);
		if (s.equals("")) {
			serChar = '0';
		} else {
			char c = s.charAt(0);
			if (Character.isLetter(c) == false) {
				c = '0';
			}
			serChar = c;
		}
		MM.CurrCode = getFieldText(currFld);
		MM.CurrRate = getFieldText(currFld + 2);

		Util.wait(this, true);
		// Every journal and register write below happens between start_trans and end_trans.
		Dbase.start_trans();
		// for rec save variables and transactions
		for (int i = 0; i < Vdata.length; i++) {
			// Any tick value other than the exact string "0" counts as selected here.
			String s1 = getFieldText(okFld, i);
			if (s1.equals("0")) { // to be left
				continue;
			}
			if (Oper == 0 || Oper == 2) {
				saveJournal(i);
			} else {// update master
				saveJournalW(i);
			}
			// update reg received or payment
			Strt[0] = Vouchers[i];
			pst[0] = 0;
			Strt[1] = getFieldText(bnkFld).trim();
			pst[1] = 10;
			Strt[2] = Integer.toString(state).trim();
			pst[2] = 11;
			Strt[3] = Util.setSavedDate(Util.setDateStr(1));
			pst[3] = 8;
			int p0 = Pss[i];
			Dbase.UpdateRec(8, Strt, pst, KeyType, p0 + 1);
		}

		saveJournalOneJ(); // save ONE journal if selected

		Dbase.end_trans();
		Util.wait(this, false);
		exitScreen(1);

	}

	public boolean saveJournalOneJ() {
		// Mode 1 never posts a combined journal. When OneJFld is nonzero, saveJournal posts
		// nothing per row, so per-row and combined posting exclude each other in modes 0 and 2.
		if (Oper == 1 || Util.Str2Int(getFieldText(OneJFld)) == 0) {
			return false;
		}

		int Jid = 3; // journal type
		// count selected rows
		int cR = 0;
		double Totam = 0;
		for (int i = 0; i < Vdata.length; i++) {
			String s1 = getFieldText(okFld, i);
			if (s1.equals("0")) { // to be left
				continue;
			}
			s1 = getFieldText(ammFld, i); // amm
			Totam += Util.getDouble(s1, Util.Decimals);
			cR++;

		}
		if (cR == 0) {
			return false;
		}

		// Takes the next journal number for type Jid from the last record in table 4.
		int DD = Dbase.Fdef[2][6];
		String Cs1 = Dbase.getLastRec(4, Jid, DD, serChar);

		String ac = "";
		// The counter account is Accounts[32] unless the mode is 2 or KeyType is 2, in which case
		// it is Accounts[13].
		if (Oper != 2 && KeyType != 2) {
			ac = Util.MyProj.Accounts[32];
		} else {
			ac = Util.MyProj.Accounts[13];
		}

		String Desc = "";
		if (Oper == 2) {
			Desc = Util.get_msg(384);
		} else if (KeyType == 2) {
			Desc = Util.get_msg(185);
		} else {
			Desc = Util.get_msg(191);
		}
		String RecDate;
		// Mode 2 posts on the date in transFld; the other modes post on today's date.
		if (Oper == 2) {
			RecDate = Util.setSavedDate(getFieldText(transFld));
		} else {
			RecDate = Util.setSavedDate(Util.setDateStr(1));
		}
		String[] Strt = new String[11];
		int[] pst = new int[11];

		int p = 0;
		pst[p] = 0;
		Strt[p++] = Cs1;
		pst[p] = 1;
		Strt[p++] = Integer.toString(Jid).trim(); // journal=3
		pst[p] = 23;
		Strt[p++] = Util.getTime();

		Desc = Desc + " " + Util.get_msg(281) + Integer.toString(cR);
		pst[p] = 3;
		Strt[p++] = Desc;
		pst[p] = 4;
		Strt[p++] = RecDate;
		pst[p] = 5;
		Strt[p++] = getFieldText(currFld);
		pst[p] = 6;
		Strt[p++] = getFieldText(currFld + 2);
		pst[p] = 7;
		Strt[p++] = Util.ConvDouble(Totam, Util.Decimals);
		pst[p] = 8;
		Strt[p++] = "0.0";
		pst[p] = 20;
		Strt[p++] = Util.User_code;
		pst[p] = 19;
		Strt[p++] = getFieldText(costcFld);

		// Writes the journal header with the total of the ticked amounts.
		Dbase.InsertRec(4, Strt, pst, Jid, 0);

		int i1 = 0;
		int[] FieldOcc;

		// row 0 is the bank entry, the others one per selected cheque
		while (i1 <= Vdata.length) {
			boolean FSel = true;
			if (i1 > 0) {
				String s1 = getFieldText(okFld, i1 - 1);
				if (s1.equals("0")) {
					FSel = false;// not selected
				}
			}
			if (FSel) {
				p = 0;
				FieldOcc = new int[10];
				Strt = new String[10];
				CurrF = (Field) Contents.elementAt(0);

				FieldOcc[p] = 0;
				Strt[p++] = Cs1;

				FieldOcc[p] = 1;
				Strt[p++] = Integer.toString(Jid).trim();
				FieldOcc[p] = 2;
				Strt[p++] = Integer.toString(i1).trim();
				FieldOcc[p] = 3;
				Strt[p++] = RecDate;

				if (i1 == 0) {
					String bac = getFieldText(bnkFld);// account
					FieldOcc[p] = 4;
					Strt[p++] = bac;
					FieldOcc[p] = 5;
					Strt[p++] = Util.ConvDouble(Totam, Util.Decimals);

					if (Oper == 2) {
						Desc = Util.get_msg(384);
					} else if (KeyType == 2) {
						Desc = Util.get_msg(185);
					} else {
						Desc = Util.get_msg(191);
					}
					FieldOcc[p] = 6;
					Strt[p++] = Desc + " " + Util.get_msg(281)
							+ Integer.toString(cR);
					FieldOcc[p] = 7; // memo

					// The memo flag on the bank line is "0" when KeyType is 2 and "1" otherwise;
					// the row lines get the opposite value.
					if (KeyType == 2) {
						Strt[p++] = "0";
					} else {
						Strt[p++] = "1";
					}
				} else { // normal charges
					FieldOcc[p] = 4;
					Strt[p++] = ac;

					// amm
					String am = getFieldText(ammFld, i1 - 1);
					double dd = Util.getDouble(am, Util.Decimals);

					FieldOcc[p] = 5;
					Strt[p++] = Util.ConvDouble(dd, Util.Decimals);

					// description
					if (Oper == 2) {
						Desc = Util.get_msg(189);
					} else if (KeyType == 2) {
						Desc = Util.get_msg(310);
					} else {
						Desc = Util.get_msg(309);
					}
					Desc = Desc + " : " + getFieldText(cheqFld, i1 - 1) + " * "
							+ getFieldText(dueDFld, i1 - 1);
					FieldOcc[p] = 6;
					Strt[p++] = Desc;

					FieldOcc[p] = 7; // memo
					if (KeyType == 2) {
						Strt[p++] = "1";
					} else {
						Strt[p++] = "0";
					}

				}
				FieldOcc[p] = 10;
				Strt[p++] = Util.getTime();
				FieldOcc[p] = 9;
				Strt[p++] = getFieldText(costcFld);
				// save transactions
				MM.InsertTransact(Strt, FieldOcc, Jid, i1 + 1);
			} // fselected
			i1++;
		} // previous rows

		return true;
	}

	/**
	 * Posts one two-line journal for row i, unless combined posting is on.
	 */
	public boolean saveJournal(int i) {

		if (Util.Str2Int(getFieldText(OneJFld)) > 0) {
			return false;
		}

		String s1 = "";
		if (Oper <= 2) {
			s1 = getFieldText(ammFld, i);
		}

		int Jid = 3; // journal type
		int DD = Dbase.Fdef[2][6];
		String Cs1 = Dbase.getLastRec(4, Jid, DD, serChar);

		String Acc = "";
		// With KeyType 2 the second account is field 10 of the row's register record. Otherwise it
		// is field 4 of table 12's record at occurrence 3. If the lookup fails, no journal is
		// written.
		if (KeyType == 2) {
			if (!Dbase.FindRec(8, Vouchers[i], KeyType, Pss[i] + 1)) {
				return false;
			}
			Acc = Util.get_col(Dbase.Find_msg, 10);
			
		} else {
			if (!Dbase.FindRec(12, Vouchers[i], KeyType, 3)) {
				return false;
			}
			Acc = Util.get_col(Dbase.Find_msg, 4);

		}

		int po = 0;
		String[] Strt = new String[14];
		int[] pst = new int[14];
		pst[po] = 0;
		Strt[po++] = Cs1;// #
		pst[po] = 1;
		Strt[po++] = Integer.toString(Jid).trim();
		pst[po] = 23;
		Strt[po++] = Util.getTime();

		String AA = "";
		pst[po] = 3;
		if (Oper == 0) {
			AA = Util.get_msg(185);
		} else {
			AA = Util.get_msg(189);
		}
		AA = AA + " : " + getFieldText(cheqFld, i).trim();
		Strt[po++] = AA;

		pst[po] = 4;
		if (Oper == 0) {
			Strt[po++] = Util.setSavedDate(getFieldText(recDFld, i));
		} else {
			Strt[po++] = Util.setSavedDate(getFieldText(transFld));
		}

		String ac = getField(currFld).getText().trim();
		pst[po] = 5;
		Strt[po++] = ac;

		ac = getField(currFld + 2).getText().trim();
		pst[po] = 6;
		Strt[po++] = ac;

		pst[po] = 7;
		Strt[po++] = s1;// amm

		pst[po] = 8;
		Strt[po++] = "0.0";

		//document and RECTYPE
		pst[po] = 13;
		Strt[po++] = Vouchers[i];
		pst[po] = 15;
		Strt[po++] = Integer.toString(KeyType).trim();
		pst[po] = 16; // Document transno
		Strt[po++] = Integer.toString(Pss[i]).trim();

		pst[po] = 20;
		Strt[po++] = Util.User_code;
		//cost center
		ac = getFieldText(costcFld);
		pst[po] = 19;
		Strt[po++] = ac;

		Dbase.InsertRec(4, Strt, pst, Jid, 0);

		for (int i1 = 0; i1 < 2; i1++) {
			int p = 0;
			int[] FieldOcc = new int[10];
			Strt = new String[10];
			CurrF = (Field) Contents.elementAt(0);

			FieldOcc[p] = 0;
			Strt[p++] = Cs1;

			FieldOcc[p] = 1;
			Strt[p++] = Integer.toString(Jid).trim();
			FieldOcc[p] = 2;
			Strt[p++] = Integer.toString(i1).trim();
			FieldOcc[p] = 3;
			if (Oper == 0) {
				Strt[p++] = Util.setSavedDate(getFieldText(recDFld, i)); 
			} else {
				Strt[p++] = Util.setSavedDate(getFieldText(transFld));
			}

			FieldOcc[p] = 4;
			if (i1 == 0) { // debits transit
				Strt[p++] = getFieldText(bnkFld).trim();
			} else {
				Strt[p++] = Acc;
			}

			FieldOcc[p] = 5;
			Strt[p++] = s1;

			FieldOcc[p] = 6;
			if (KeyType == 2) {
				if (Oper == 0) {
					Strt[p++] = Util.get_msg(310) + " : "
							+ getFieldText(cheqFld, i);
				} else {
					Strt[p++] = Util.get_msg(189) + " : "
							+ getFieldText(cheqFld, i);
				}
			} else {
				Strt[p++] = Util.get_msg(309) + " : "
						+ getFieldText(cheqFld, i);
			}
			// The due date is appended to the description after "**".
			Strt[p - 1] = Strt[p - 1] + "**" + getFieldText(dueDFld, i);// duedate
			FieldOcc[p] = 7; // memo

			if (KeyType == 2) {
				Strt[p++] = Integer.toString(i1).trim();
			} else {
				if (i1 == 0) {
					Strt[p++] = "1";
				} else {
					Strt[p++] = "0";
				}

			}

			FieldOcc[p] = 10;
			Strt[p++] = Util.getTime();

			FieldOcc[p] = 9;
			Strt[p++] = getFieldText(costcFld);

			MM.InsertTransact(Strt, FieldOcc, Jid, i1 + 1);

		}

		return true;

	} // save journal

	/**
	 * Mode 1 only. Posts nothing when the bank and holder accounts are the same.
	 */
	public boolean saveJournalW(int i) {
		if (Oper != 1) {
			return false;
		}
		String Acc = getFieldText(holderF);
		if (getFieldText(bnkFld).equals(Acc)) {
			return false;
		}
		String s1 = getFieldText(ammFld, i);

		int Jid = 3; // journal type
		int DD = Dbase.Fdef[2][6];
		String Cs1 = Dbase.getLastRec(4, Jid, DD, serChar);

		int po = 0;
		String[] Strt = new String[14];
		int[] pst = new int[14];
		pst[po] = 0;
		Strt[po++] = Cs1;// #
		pst[po] = 1;
		Strt[po++] = Integer.toString(Jid).trim();
		pst[po] = 23;
		Strt[po++] = Util.getTime();

		String ac = "", AA = "";
		pst[po] = 3;
		if (KeyType == 2) {
			AA = Util.get_msg(310);
		} else {
			AA = Util.get_msg(309);
		}
		AA = AA + " : " + getFieldText(cheqFld, i).trim();
		Strt[po++] = AA;

		pst[po] = 4;
		Strt[po++] = Util.setSavedDate(getFieldText(recDFld, i));

		ac = getField(currFld).getText().trim();
		pst[po] = 5;
		Strt[po++] = ac;

		ac = getField(currFld + 2).getText().trim();
		pst[po] = 6;
		Strt[po++] = ac;

		pst[po] = 7;
		Strt[po++] = s1;// amm

		pst[po] = 8;
		Strt[po++] = "0.0";

		//document name
		pst[po] = 13;
		Strt[po++] = Vouchers[i];
		pst[po] = 15;
		Strt[po++] = Integer.toString(KeyType).trim();
		pst[po] = 16; // Document transno
		Strt[po++] = Integer.toString(Pss[i]).trim();

		pst[po] = 20;
		Strt[po++] = Util.User_code;

		//cost center
		ac = getFieldText(costcFld);
		pst[po] = 19;
		Strt[po++] = ac;

		Dbase.InsertRec(4, Strt, pst, Jid, 0);

		for (int i1 = 0; i1 < 2; i1++) {
			int p = 0;
			int[] FieldOcc = new int[10];
			Strt = new String[10];
			CurrF = (Field) Contents.elementAt(0);

			FieldOcc[p] = 0;
			Strt[p++] = Cs1;

			FieldOcc[p] = 1;
			Strt[p++] = Integer.toString(Jid).trim();
			FieldOcc[p] = 2;
			Strt[p++] = Integer.toString(i1).trim();
			FieldOcc[p] = 3;
			Strt[p++] = Util.setSavedDate(getFieldText(recDFld, i));

			FieldOcc[p] = 4;
			if (i1 == 0) { //cr od overdraft
				Strt[p++] = getFieldText(bnkFld).trim();
			} else {
				Strt[p++] = Acc;
			}

			FieldOcc[p] = 5;
			Strt[p++] = s1;

			FieldOcc[p] = 6;
			if (KeyType == 2) {
				Strt[p++] = Util.get_msg(310) + " : "
						+ getFieldText(cheqFld, i);
			} else {
				Strt[p++] = Util.get_msg(309) + " : "
						+ getFieldText(cheqFld, i);
			}
			Strt[p - 1] = Strt[p - 1]
					+ "*" + getFieldText(dueDFld, i);// duedate
			FieldOcc[p] = 7; // memo

			if (KeyType == 2) {
				Strt[p++] = Integer.toString(i1).trim();
			} else {
				if (i1 == 0) {
					Strt[p++] = "1";
				} else {
					Strt[p++] = "0";
				}

			}
			FieldOcc[p] = 10;
			Strt[p++] = Util.getTime();

			FieldOcc[p] = 9;
			Strt[p++] = getFieldText(costcFld);

			// save transactions
			MM.InsertTransact(Strt, FieldOcc, Jid, i1 + 1);

		}
		
		return true;

	}

	/**
	 * When `row` matches a row, `pp` is used as that row's tick in place of the stored one, so a
	 * change not yet written is counted; -1 uses only stored ticks. For example, amounts 10, 20.5
	 * and 5 with ticks 1, 0, 1 and a call of ("1", 1) give a total of 35.5 and a count of 3.
	 */
	private void sortTotals(String pp, int row) { // already selected are used
		double Totam = 0;
		int cR = 0;
		for (int i = 0; i < Vdata.length; i++) {
			String s1;
			if (row == i) {
				s1 = pp;
			} // from caller function
			else {
				s1 = getFieldText(okFld, i); // selected	
				}
			int is = Util.Str2Int(s1.trim());
			s1 = getFieldText(ammFld, i); // amm
			// Rows with a blank amount or a zero tick are skipped.
			if (s1.equals("") || is == 0) {
				continue;
			}

			Double dd = Double.valueOf(s1);
			Totam += dd.doubleValue();
			cR++;
		}
		setFieldText(Util.ConvDouble(Totam, Util.Decimals), totFld);
		setFieldText(Integer.toString(cR), numsFld);

	}

	/**
	 * Code lists offer all types only for the bank field in mode 2.
	 */
	public void checkJListSt(int row, int fromRow) { //checking if list type

		if (row == bnkFld && Oper == 2) {
			AllTypes = true;
		} else {
			AllTypes = false; // only presented list of same type
		}

	}

}

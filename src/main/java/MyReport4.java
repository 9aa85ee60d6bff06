import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MyReport4 extends Thread implements Defs, MyDefs {

	private boolean running = false;
	int Rnum = 0;
	/**
	 * Message number of each report title, indexed by report number; Rn must stay below 13.
	 */
	int titles[] = { 270, 271, 254, 269, 114, 113, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * One entry per column of each report: width, message number, source field and a format code.
	 * In the statement, 6 formats a date and 99 turns a type into its message and screen. The
	 * General Ledger entry holds one empty array.
	 */
	int[][][] colvals = {
			{{8,62,0,3},{30,393,0,0},{13,151,0,4},{30,394,0,0},{13,152,0,4}}, /* profit and loss account (0) */
			{{30,391,0,0},{15,151,0,4},{30,392,0,0},{15,152,0,4}}, /* balance sheet (1) */
			{new int[0]},  /* general ledger (2) */
			{{10,149,0,3},{40,2,0,0},{15,43,0,4}}, /* Trade Account (3)  */
			{{10,1,0,0},{25,12,1,12},{12,171,0,4}}, /* All balances (4)  */
			{{12,74,3,6},{10,87,0,0},{13,170,1,99},{12,151,5,91},{12,152,5,92},{12,8,0,93},{20,2,6,0}},	/* Multi Account Statement (5) */
			};

	JList JJ;

	boolean Ftime = true;
	boolean AllCurr = true;
	boolean Detail = false;
	boolean BnkRep = false;
	String RCurr;
	String Codes[];
	String Fathers[];
	String Currs[];
	String CurrNames[];
	double Credit, Debit, Balance, CRsign = -1;
	double AccBalances[];
	int Counter = 0, Levels[];
	Vector TRrows, STRrows, TRcodes, CustRows, multiRows, VCHrows, rateRows;

	MyCodeDate CodeDate;
	Database Dbase = null;
	Utilities Util = null;
	MyMenu MM = null;

	int Mode = 0;
	int AccType = 0;

	SystemTray sysTray; // holds system tray
	TrayIcon trayIcon; // holds new icon

	public MyReport4(MyMenu M, int Rn) { // reports called from the main screen
		Util = M.Util;
		Dbase = M.Dbase;
		MM = M;
		Mode = Util.Mode;
		// Numbers from 100 up select All balances for one account type, e.g. 102 runs report 4
		// with AccType 2.
		if (Rn >= 100) { // balances of one account type
			AccType = Rn-100;
			Rn = 4;
		}
		int newFlags = 0;
		if (Rn == 0) // profit & Loss
			newFlags = 518;
		else if (Rn == 1) // Balance Sheet
			newFlags = 532;
		else if (Rn == 2) // General Ledger - cache
			newFlags = 6;
		else if (Rn == 3) // Trade Account
			newFlags = 518;
		else if (Rn == 4) // All Bals
			newFlags = 4101;
		else if (Rn == 5) // Multi Account Statement
			newFlags = 1030;
		else // Exit report
			newFlags = 1;
		// Reports 0, 1, 3 and 4 get the extra 2048 bit; General Ledger and the statement do not.
		if (Rn < 5 && Rn != 2) newFlags+=2048;
		Rnum = Rn;
		Balance = 0;
		Debit = 0;
		Credit = 0;
		CodeDate = new MyCodeDate(this, M, newFlags);
		CodeDate.setTitle(Util.get_msg(titles[Rn]));
		CRsign = Util.MyProj.CRsign;
	}

	public MyReport4(MyMenu M, int Rn, String code) { // show a specific code and dates
		Rnum = Rn;
		Util = M.Util;
		Dbase = M.Dbase;
		MM = M;
		Mode = Util.Mode;
		int newFlags = 0;
		if (Rn == 0) // profit & Loss
			newFlags = 518;
		else if (Rn == 1) // Balance Sheet
			newFlags = 532;
		else if (Rn == 2) // General Ledger - cache
			newFlags = 6;
		else if (Rn == 3) // Trade Account
			newFlags = 518;
		else if (Rn == 4) // All Bals
			newFlags = 6149;
		else if (Rn == 5) // Multi Account Statement
			newFlags = 1030;
		else // Exit report
			newFlags = 1;
		Balance = 0;
		Debit = 0;
		Credit = 0;
		CodeDate = new MyCodeDate(this, M, newFlags+70000); // no show on getCode, we know the code!
		// The parameter screen is closed at once. OkButton then fills dates and currency on this
		// instance and calls prepareCurrs.
		CodeDate.exitScreen(0);
		CRsign = Util.MyProj.CRsign;
		CodeDate.TCode = CodeDate.FCode = code;
	}

	/**
	 * Drops cached rows and arrays, colvals included. After this OkButton, prepareCurrs and the
	 * report builders cannot run, so call it only when the instance is done.
	 */
	public void resetPointers() {
		rateRows = null;
		VCHrows = null;
		multiRows = null;
		CustRows = null;
		TRcodes = null;
		STRrows = null;
		TRrows = null;
		colvals = null;
		CurrNames = null;
		Currs = null;
		Fathers = null;
		Codes = null;
		AccBalances = null;
	}

	/*********************************************************/

	/* reporter service */

	int MTmax = 0, MTval = 0; // max counter and current values for showing progress

	/**
	 * The tray menu offers progress and exit while the report runs. Where no tray exists the
	 * report runs without an icon. If adding fails, only a message is printed.
	 */
	public void reportTray() {// Add Icon to Tray
		Image image = null;
		String tooltip = Util.get_msg(titles[Rnum]);
		int IconSize = 16;
		Image imgold = Util.geturlimage("b_report.jpg", new Frame());
		if (imgold!=null) image = imgold.getScaledInstance(IconSize, IconSize, java.awt.Image.SCALE_DEFAULT);
		if (!SystemTray.isSupported()) return;
		sysTray = SystemTray.getSystemTray();
		PopupMenu popup = new PopupMenu();
		if (image!=null) trayIcon = new TrayIcon(image, tooltip, popup);
		else trayIcon = new TrayIcon(null, tooltip, popup);
		MenuItem MI = new MenuItem("Show Progress");
		MI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {	showProgress(); }
		});
		popup.add(MI);
		MenuItem Exit = new MenuItem("Exit  Report"); // add exit to menu
		Exit.addActionListener(new ActionListener() {	public void actionPerformed(ActionEvent arg0) { endReport(); } });
		popup.add(Exit); // with listener
		try { sysTray.add(trayIcon);}
		catch (AWTException e) { System.err.println("Can't add to tray");}
	}

	public void showProgress() { // show dialog (from tray icon)
		// Current loop index over its size, e.g. 50 of 200 gives 25%. While MTmax is still 0 the
		// double division yields NaN or Infinity instead of throwing.
		double prog = (MTval*100.00)/MTmax; String prog_s = Util.ConvDouble(prog, 0);
		trayIcon.displayMessage("", "<<< " + prog_s + "% >>>", TrayIcon.MessageType.INFO);
	}

	public void endReport() { shutdown(); }

	/**
	 * The icon is removed before stopping so it does not outlive the report, and stop() comes
	 * last. This runs both at the end of run and from the tray menu while run is still working.
	 */
	public void shutdown() { // exit gracefully
		if (sysTray!=null) sysTray.remove(trayIcon);
		running = false;
		stop();
	}

	public void run() { // the report work is done in this thread
		// The tray comes first so progress and exit are available while the report is built.
		reportTray(); // set up tray service
		running = true;
		endScreen(); // creates the report
		shutdown(); // exit gracefully, remove tray icon etc.
	}

	/* triggers */


	public void OkButton(String Sstr, int i) {
		// A non-empty Sstr is a row chosen in a finished list; an empty one means the parameters
		// were confirmed.
		if (!Sstr.equals("")) {
			// From All balances, a chosen code opens a multi-currency statement over the
			// setDateStr(3)..(4) range with this report's currency settings.
			if (Rnum == 4) { // call statement from balances
				MyReport4 RP4 = new MyReport4(MM, 5, Sstr);
				RP4.AllCurr = CodeDate.AllCurr;
				RP4.RCurr = CodeDate.RCurr;
				RP4.CodeDate.TCode = RP4.CodeDate.FCode = Sstr;
				RP4.CodeDate.FDate = Util.setSavedDate(Util.setDateStr(3));
				RP4.CodeDate.TDate = Util.setSavedDate(Util.setDateStr(4));
				RP4.prepareCurrs();
			}
			else if (JJ.SSnums[i]>0) // call next screen
				{ Screen S = MM.newScreen(Sstr, JJ.SSnums[i]); S.enableDelete(2); S.enableField(0); S.selectField(0);}
			return;
		}
		AllCurr = CodeDate.AllCurr;
		RCurr = CodeDate.RCurr;
		// Reports 4 and 5 go through prepareCurrs, which adds one column per currency before
		// starting.
		if (Rnum != 4 && Rnum != 5) {
		JJ = new JList(MM, CodeDate, 1000, 0);
		JJ.JTitle = Util.get_msg(titles[Rnum]);
		int len = colvals[Rnum].length;
		JJ.Grid = new int[len];
		JJ.Msgs = new int[len];
		JJ.ColNums = new int[len];
		for(int j=0;j<len;j++) JJ.Grid[j] = colvals[Rnum][j][0];
		for(int j=0;j<len;j++) JJ.Msgs[j] = colvals[Rnum][j][1];
		for(int j=0;j<len;j++) JJ.ColNums[j] = colvals[Rnum][j][2];
		if (Mode>0) { JJ.Grid = Util.rev_int_arr(JJ.Grid); JJ.Msgs = Util.rev_int_arr(JJ.Msgs); }
		// A Thread starts only once, so each instance runs a single report.
		start(); // start a new thread
		CodeDate.exitScreen(0);
		}
		else prepareCurrs();
	}

	public void makeStat(String Sstr) {
		if (Rnum == 5) { // create detail statement
			MultiCurrAccSt();
		}
	}

	/* Report listeners and calculators */

	public void endScreen() {
		// Report 2 has no builder here, so nothing is drawn for it.
		switch (Rnum) {
		case 0: ProfitNLoss(); break;
		case 1: BalanceSheet(); break;
		case 3: TradeAcc(); break;
		case 4: AllBalances(); break;
		case 5: MultiCurrAccSt(); break;
		}
		if (JJ.RowCount>0) JJ.CallerO = this;
	}

	private boolean getCodes() { // read all codes between Fcode and Tcode
		Codes = null;
		// Two range conditions cover FCode..TCode, and a third filters by account type when
		// AccType is set. ByAlpha switches the sort order. Returns false with Codes null when
		// nothing matches.
		int FNUM = 2;
		if (AccType>0) FNUM++;
		String Strs[] = new String[FNUM];
		int Types[] = new int[FNUM];
		int Fields[] = new int[FNUM];
		Strs[0] = CodeDate.FCode; Strs[1] = CodeDate.TCode;
		Types[0] = 0; Types[1] = 0;
		Fields[0] = 3; Fields[1] = 4;
		if (AccType>0) // filter by account type
			{	Strs[2] = Integer.toString(AccType); Types[2] = 2; Fields[2] = 0; }
		int sorder = 0; if (CodeDate.ByAlpha) sorder = 1;
		if (Dbase.FindMulti(1, Fields, Strs, Types, true, false, sorder)) {
			Codes = new String[Dbase.SRows.size()];
			for (int i = 0; i < Dbase.SRows.size(); i++) {
				Vector V = (Vector) Dbase.SRows.elementAt(i);
				Codes[i] = (String) V.elementAt(0);
			}
		}
		// Vector.clone is shallow: TRcodes shares the row vectors but stays valid once SRows is
		// dropped.
		TRcodes = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		if (Codes==null) return false;
		return true;
	}

	/* read transactions of vouchers between dates */

	private boolean getAllTrans(boolean dates) { // true = no date filter
		int FNUM = 2;
		if (!dates) FNUM = 4;
		String Strs[] = new String[FNUM];
		int Types[] = new int[FNUM];
		int Fields[] = new int[FNUM];
		int param[] = new int[2];
		Strs[0] = CodeDate.FCode; Strs[1] = CodeDate.TCode;  Types[1] = 4; Types[0] = 4;
		Fields[0] = 3; Fields[1] = 4;
		// Two more conditions limit rows to FDate..TDate.
		if (!dates) {
			Strs[2] = CodeDate.FDate; Strs[3] = CodeDate.TDate; Types[2] = 3; Types[3] = 3;
			Fields[2] = 3; Fields[3] = 4;
		}
		param[0] = 3; param[1] = 0;
		if (!Dbase.FindMulti(12, Fields, Strs, Types, true, param)) return false;
		TRrows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = new Vector();
		return true;
	}

	/* read store cards for purchases */
	
	public boolean getAllSTrans(boolean dates) {
		int FNUM = 4; if (dates) FNUM = 2;
		String Strs[] = new String[FNUM];
		int Types[] = new int[FNUM];
		int Fields[] = new int[FNUM];
		Strs[0] = CodeDate.FCode; Strs[1] = CodeDate.TCode;  Types[1] = 3; Types[0] = 3;
		Fields[0] = 3; Fields[1] = 4;
		if (!dates) {
			// The lower date is setDateStr(3), not FDate.
			Strs[2] = Util.setSavedDate(Util.setDateStr(3)); Types[2] = 12; Fields[2] = 3;
			Strs[3] = CodeDate.TDate; Types[3] = 12; Fields[3] = 4;
		}
		if (!Dbase.FindMulti(5, Fields, Strs, Types, true,false, 12)) return false;
		STRrows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		return true;
	}

	private boolean getCusts() {
		Codes = null;
		int FNUM = 2;
		if (AccType>0) FNUM++; if (CodeDate.byClass) FNUM++; 
		String Strs[] = new String[FNUM];
		int Types[] = new int[FNUM];
		int Fields[] = new int[FNUM];
		Strs[0] = CodeDate.FCode; Strs[1] = CodeDate.TCode;
		Types[0] = 0; Types[1] = 0;
		Fields[0] = 3; Fields[1] = 4;
		if (AccType>0) // filter by account type
			{ Strs[2] = Integer.toString(AccType); Types[2] = 2; Fields[2] = 0; }
		// The class condition always takes the last slot: index 2 without an account type, 3 with
		// one.
		if (CodeDate.byClass) { Strs[FNUM-1] = CodeDate.classCode; Types[FNUM-1] = 3; Fields[FNUM-1] = 0; } // by class
		int sorder = -1; if (CodeDate.ByAlpha) sorder = 1;
		if (!Dbase.FindMulti(3, Fields, Strs, Types, true, false, sorder)) return false;
		CustRows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		if (CustRows.size()<1) return false;
		return true;
	}

	private boolean getVouchers(boolean dates) { // true = all vouchers, false = between dates
		// Rates are reloaded before the voucher query on every call. If the rate query fails, the
		// previous rateRows stays in place.
		getRates(); // get rates
		if (dates) { if (!Dbase.FindRec(4, "", 0, 0)) return false; }
		else {
			String Strs[] = new String[2];
			int Types[] = new int[2];
			int Fields[] = new int[2];
			Strs[0] = CodeDate.FDate; Strs[1] = CodeDate.TDate;  Types[1] = 4; Types[0] = 4;
			Fields[0] = 3; Fields[1] = 4;
			if (!Dbase.FindMulti(4, Fields, Strs, Types, true)) return false;
		}
		VCHrows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = new Vector();
		return true;
	}

	/**
	 * Transaction types 52, 28 and 29 are looked up under voucher types 51, 27 and 30, so each
	 * pair resolves to the same cached voucher. The scan is linear and returns the first match, or
	 * -1, which every caller treats as "skip this line". Only the cached code is trimmed, so code
	 * must be passed without padding.
	 */
	private int getVoucher(String code, int vtype) { // index of a voucher in the cache
		if (vtype == 52) vtype = 51;
		else if (vtype == 28) vtype = 27;
		else if (vtype == 29) vtype = 30;
		for (int i=0; i<VCHrows.size(); i++) {
			Vector V = (Vector) VCHrows.elementAt(i);
			String typeStr = (String) V.elementAt(1);
			int vt = Util.Str2Int(typeStr);
			String COD = (String) V.elementAt(0);
			if (vt == vtype && COD.trim().equals(code)) return i;
		}
		return -1;
	}

	private boolean getMulti() { // get all multi accounts
		if (!Dbase.FindRec(0, "", 0, 0)) return false;
		multiRows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = new Vector();
		return true;
	}

	public String getMultiName(String code, int atype) { // get a multi name from cache
		for (int i=0; i<multiRows.size(); i++) {
			Vector V = (Vector) multiRows.elementAt(i);
			int at = Util.Str2Int((String) V.elementAt(2));
			// Both the trimmed code and the type in column 2 must match; "" when none does.
			if (((String) V.elementAt(0)).trim().equals(code.trim())) if (at==atype) return ((String) V.elementAt(1)).trim();
		}
		return "";
	}

	/**
	 * Returns a copy of the row, reversed when Mode>0 so cells line up with Grid and Msgs, which
	 * are reversed in that mode. ColNums is not reversed.
	 */
	private Vector getRow(Vector V) {
		Vector nrow = new Vector();
		for (int j=0; j<V.size(); j++) {
			int k = j;
			if (Mode>0) k = V.size()-j-1;
			nrow.addElement(V.elementAt(k));
		}
		return nrow;
	}

	/**
	 * Stores s at index i, growing Snums by exactly one slot when i is past the end. Callers pass
	 * consecutive indices, so i equals the old length whenever it grows.
	 */
	private void addtoSnumsArr(int i, int s) {
		if (i<JJ.Snums.length) { JJ.Snums[i] = s; return; }
		int T[] = new int[i+1];
		int j;
		for(j=0;j<JJ.Snums.length;j++) T[j] = JJ.Snums[j];
		T[j] = s;
		JJ.Snums = new int[i+1];
		for(j=0;j<JJ.Snums.length;j++) JJ.Snums[j] = T[j];
	}

	/**
	 * Same rule as addtoSnumsArr, for the row colors.
	 */
	private void addtoColsArr(int i, int c) {
		if (i<JJ.Jcolors.length) { JJ.Jcolors[i] = c; return; }
		int T[] = new int[i+1];
		int j;
		for(j=0;j<JJ.Jcolors.length;j++) T[j] = JJ.Jcolors[j];
		T[j] = c;
		JJ.Jcolors = new int[i+1];
		for(j=0;j<JJ.Jcolors.length;j++) JJ.Jcolors[j] = T[j];
	}

	/**
	 * Net balance of account F in the report currency. Debit lines add and credit lines subtract,
	 * e.g. +500 and -200 give 300. Lines whose voucher is not in VCHrows are skipped, as are lines
	 * of another cost center when byCostC is on. With AllCurr false only vouchers already in RCurr
	 * count. The result is also added to the field Balance, so every call moves the totals that
	 * later rows print.
	 */
	private String calcBal(String F) {
		String BalS = "";
		double Bal = 0;
		for (int i=0; i<TRrows.size(); i++) {
			Vector V = (Vector) TRrows.elementAt(i);
			if (((String) V.elementAt(4)).equals(F)) {
				String costCode = (String) V.elementAt(9);
				if (CodeDate.byCostC && !costCode.trim().equals(CodeDate.costCode)) continue;
				/* skip if wrong cost center */
				String Ttype = (String) V.elementAt(1);
				int type = Util.Str2Int(Ttype);
				String CODE = (String) V.elementAt(0);
				boolean debit = false;
				if (Util.Str2Int((String) V.elementAt(7))>0) debit = true;
				String amnt = (String) V.elementAt(5);
				double val = Util.getDouble(amnt, Util.Decimals);
				int DT = getVoucher(CODE, type);
				if (DT<0) continue; // no such code
				Vector W = (Vector) VCHrows.elementAt(DT);
				String curcode = (String) W.elementAt(5); // voucher currency
				String Rate = (String) W.elementAt(6);
				if (curcode.equals(RCurr) || AllCurr) {
					// Two-step conversion. The voucher rate takes the amount to the base currency,
					// then the report-currency rate on the transaction date takes it out again.
					// For example, 100 at voucher rate 3.5 is 350 in base, and a report rate of
					// 4.0 makes it 87.5. A blank voucher rate counts as 1.
					if (!curcode.equals(RCurr)) { // convert to report currency
						if (Rate.equals("")) Rate = "1.0";
						val *= Util.getDouble(Rate, Util.MaxDecimals);
						if (!RCurr.equals(Util.MyProj.BaseCurr)) {
							String sdate = (String) V.elementAt(3);
							String vdate = Util.getSavedDate(sdate);
							Rate = getRate(RCurr, vdate); // rate for this particular date
							val /= Util.getDouble(Rate, Util.MaxDecimals); // from base to report currency
						}
					}
					if (debit) Bal += val;
					else Bal -= val;
				}
			}
		}
		Balance += Bal;
		BalS = Util.ConvDouble(Bal, Util.Decimals);
		return BalS;
	}

	/* currency exchanges */
	public void getRates() { // get rates
		if (!Dbase.FindRec(11, "", 0, 0, 0, 1)) return;
		rateRows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
	}

	public String getRate(String code, String date) { // get a rate from cache (old date not later)
		String rval = "1.0";
		if (rateRows==null) return rval;
		// Walking from the end returns the last cached row for the code whose date is not after
		// the given one. That is the newest such rate only if rateRows is in ascending date order.
		// Dates compare as strings, so both sides must use the same sortable format. "1.0" comes
		// back when the cache was never loaded or no row qualifies.
		for (int i=rateRows.size()-1; i>=0; i--) {
			Vector V = (Vector) rateRows.elementAt(i);
			if (((String) V.elementAt(0)).trim().equals(code)) {
				String rdate = (String) V.elementAt(1);
				if (rdate.compareToIgnoreCase(date)<=0) return (String) V.elementAt(2);
			}
		}
		return rval; // no earlier rate found
	}

	/* detailed reports */
	
	public void ProfitNLoss() { // profit and loss report
		// The code range is widened to every account ("" up to Z's at the code field width),
		// whatever was entered.
		CodeDate.FCode ="";
		CodeDate.TCode = Util.fillString('Z', Dbase.Fdef[7][6]); // max code
		if (!getCodes()) return;
		if (!getAllTrans(false)) return;
		if (!getVouchers(false)) return;
		JJ.Fdef = 1000;
		JJ.HH = CodeDate;
		JJ.Rows = new Vector();
		JJ.FRows = new Vector();
		JJ.Snums = new int[1];
		JJ.Jcolors = new int[1];
		Vector Crows = new Vector();
		Vector Drows = new Vector();
		JJ.Ch_w = 16;
		MTmax = TRcodes.size(); // for tray progress
		int Crc =0, Drc =0, rc = 0;
		for (int i=0; i<TRcodes.size(); i++) { // profit and loss accounts
			Vector V = (Vector) TRcodes.elementAt(i);
			String Netstr = (String) V.elementAt(7);
			int net = Util.Str2Int(Netstr);
			// Only accounts with a non-zero column 7 and a column 9 of 1 are taken as profit and
			// loss accounts.
			if (net==0) continue;
			MTval = i; // for tray
			String f = (String) V.elementAt(9);
			int net2 = Util.Str2Int(f);
			if (net2!=1) continue;
			String Ttype = (String) V.elementAt(10);
			int type = Util.Str2Int(Ttype);
			String CODE = ((String) V.elementAt(0)).trim();
			String BAL = calcBal(CODE); // get unique balance for code
			double val = Util.getDouble(BAL, Util.Decimals);
			if (!CodeDate.showZero && Util.zeroDouble(val)) continue;
			// Type 0 accounts go to the debit side with the sign flipped, e.g. a balance of -700
			// shows as 700.
			if (type==0) {
				Debit += val*-1;
			}
			else Credit += val;
			Vector one = new Vector();
			one.addElement((String) V.elementAt(1));
			if (type==0) {
				one.addElement(Util.ConvDouble(val*-1, Util.Decimals));
				Drows.addElement(one); Drc++;
			}
			else {
				one.addElement(Util.ConvDouble(val, Util.Decimals));
				Crows.addElement(one); Crc++;
			}
			rc++;
		}
		if (rc==0) { Util.showError(Util.get_umsg(119)); return; }
		Vector one, dummy;
		int Z=0,col=0;
		// The two sides are paired row by row, and the shorter one is padded with blanks. That
		// gives max(Drc, Crc) rows, numbered from 1.
		for (int i=0; i<Drc || i<Crc; i++) { // debit and credit side by side
			one = null;
			if (i<Drc) one = (Vector) Drows.elementAt(i);
			dummy = null;
			if (i<Crc) dummy = (Vector) Crows.elementAt(i);
			Vector F = new Vector();
			F.addElement(Integer.toString(Z+1));
			if (one!=null) {
				F.addElement((String) one.elementAt(0));
				F.addElement((String) one.elementAt(1));
			}
			else {
				F.addElement("");
				F.addElement("");
			}
			if (dummy!=null) {
				F.addElement((String) dummy.elementAt(0));
				F.addElement((String) dummy.elementAt(1));
			}
			else {
				F.addElement("");
				F.addElement("");
			}
			JJ.FRows.addElement(getRow(F));
			JJ.Rows.addElement(getRow(F));
			addtoColsArr(col++, 0);
			Z++;
		}
		MyCodeDate HH = CodeDate;
		Vector F = new Vector(); // blank line
		for (int i=0; i<colvals[Rnum].length; i++) F.addElement("");
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(col++, 0);
		F = new Vector();
		String Str = Util.get_msg(407); // load totals
		F.addElement("");
		F.addElement(Str);
		Str = Util.ConvDouble(Debit, Util.Decimals);
		F.addElement(Str);
		Str = Util.get_msg(408);
		F.addElement(Str);
		Str = Util.ConvDouble(Credit, Util.Decimals);
		F.addElement(Str);
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(col++, 2); // total line
		F = new Vector(); // Balance line
		F.addElement("");
		// Balance is the sum of all calcBal results, i.e. credit total minus debit total. Credit
		// 1000 and debit 700 leave 300, shown with msg 409 under the debit columns. A negative one
		// goes under credit with its sign removed.
		if (Balance<0) { F.addElement(""); F.addElement(""); F.addElement(Util.get_msg(410)); F.addElement(Util.ConvDouble(Balance*-1, Util.Decimals)); }
		else { F.addElement(Util.get_msg(409)); F.addElement(Util.ConvDouble(Balance, Util.Decimals)); F.addElement(""); F.addElement(""); }
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(col++, 1);
		JJ.RowCount = col;
		JJ.initHeader(3);
		String Hstr = Util.get_msg(titles[Rnum]);
		if (CodeDate.byCostC) {
			if (Dbase.FindRec(0, CodeDate.costCode, 9, 0))
				Hstr+= "/" + Util.get_col(Dbase.Find_msg,1);
		}
		JJ.setHeader(Hstr,0);
		Hstr = Util.get_msg(411) + " : " + Util.getSavedDate(HH.FDate);
		Hstr += " - " + Util.get_msg(235) + " : " + Util.getSavedDate(HH.TDate);
		JJ.setHeader(Hstr,1);
		if (Dbase.FindRec(10, RCurr, 0, 0)) {
			Hstr = Util.get_msg(8) + " : ";
			Hstr += Util.get_col(Dbase.Find_msg, 1);
			JJ.setHeader(Hstr,2);
		}
		JJ.drawList(); // display it
		JJ.tableView.setShowVerticalLines(false);
	}

	public void BalanceSheet() { // rep 1
		CodeDate.FCode ="";
		CodeDate.TCode = Util.fillString('Z', Dbase.Fdef[7][6]); // max code
		if (!getCodes()) return;
		if (!getAllTrans(false)) return;
		if (!getVouchers(false)) return;
		JJ.Fdef = 1000;
		JJ.HH = CodeDate;
		JJ.Rows = new Vector();
		JJ.FRows = new Vector();
		JJ.Snums = new int[1];
		JJ.Jcolors = new int[1];
		JJ.Ch_w = 16;
		Vector Crows = new Vector();
		Vector Drows = new Vector();
		int Crc, Drc, rc = 0;
		String Ttype, Fcode;
		Crc = 0; Drc = 0;
		// Slots 0..2 collect accounts of levels 2, 3 and 4. Each slot is printed through the extra
		// account with the same index. Accounts at level 5 or more appear nowhere.
		AccBalances = new double[3]; // maximum levels of detail
		String[] extAccounts = new String[3];
		extAccounts[0] = Util.MyProj.Accounts[16];
		extAccounts[1] = Util.MyProj.Accounts[30];
		extAccounts[2] = Util.MyProj.Accounts[17];
		MTmax = TRcodes.size(); // for tray progress
		for (int i=0; i<TRcodes.size(); i++) { // balance sheet accounts
			Vector V = (Vector) TRcodes.elementAt(i);
			String f = (String) V.elementAt(9);
			int net2 = Util.Str2Int(f);
			if (net2!=0) continue; //  confirm it is balance sheet account
			MTval = i; // for tray
			Ttype = (String) V.elementAt(10);
			int type = Util.Str2Int(Ttype);
			int lev = Util.Str2Int((String) V.elementAt(2));
			Fcode = ((String) V.elementAt(0)).trim();
			String BAL = calcBal(Fcode); // get unique balance for code
			double val = Util.getDouble(BAL, Util.Decimals);
			if (!CodeDate.showZero && Util.zeroDouble(val)) continue;
			if (lev>1) { if (3>lev-2) AccBalances[lev-2] += val; }
			else {
				if (type==0) {
					val = val*-1; Debit += val;
				}
				else Credit += val;
				Vector one = new Vector();
				String n1 = (String) V.elementAt(13); // get pos father
				one.addElement(n1);
				String n2 = (String) V.elementAt(1);
				one.addElement(n2);
				String n3 = Util.ConvDouble(val, Util.Decimals);
				one.addElement(n3);
				if (type==0) {
					Drows.addElement(one); Drc++;
				}
				else {
					Crows.addElement(one); Crc++;
				}
				rc++;
			}
		}
		if (rc==0) { Util.showError(Util.get_umsg(119)); return; }
		// group the accounts of each side under their father headers
		Vector one, dummy, header;
		String Str;
		Vector DR = new Vector(); // Detailed debit array
		int Dcount = 0;
		Fcode = Integer.toString(0) + Integer.toString(0); // dr
		int Level = 0;
		// Groups are walked by father level from 0 while a father record exists for Level+1. The
		// first missing level stops the walk, and accounts whose father level was not reached are
		// not printed.
		while (Dbase.FindRec(17, Fcode, 2, Level+1)==true) { // next level account father
			int first = 1;
			// The group name is read before checkExtAcc runs, because checkExtAcc replaces
			// Dbase.Find_msg. The extra-account name read below relies on that replacement.
			Str = Util.get_col(Dbase.Find_msg,3); // get list name
			for (int j=0; j<Drc; j++) {
				one = (Vector) Drows.elementAt(j);
				int fatherLevel = Util.Str2Int((String) one.elementAt(0));
				if (fatherLevel==Level) {
					if (first!=0) {
						if (Dcount>0) { dummy = new Vector(); dummy.addElement(""); dummy.addElement(""); DR.addElement(dummy); Dcount = Dcount + 1; } // blank line between groups
						header = new Vector(); header.addElement(Str); header.addElement("");
						DR.addElement(header); Dcount = Dcount + 1; // insert father header
						first = 0;
					}
					Vector child = new Vector();
					String ns = (String) one.elementAt(1); ns = "     " + ns;
					child.addElement(ns);
					child.addElement((String) one.elementAt(2));
					DR.addElement(child); Dcount = Dcount + 1;
				}
			}
			for (int k=0;k<3;k++) { // check if the extra account belongs to this side
				if (checkExtAcc(extAccounts[k], 0, Level)) {
					if (first!=0) {
						if (Dcount>0) { dummy = new Vector(); dummy.addElement(""); dummy.addElement(""); DR.addElement(dummy); Dcount = Dcount + 1; } // blank line between groups
						header = new Vector(); header.addElement(Str); header.addElement("");
						DR.addElement(header); Dcount = Dcount + 1; // insert father header
						first = 0;
					}
					Vector child = new Vector();
					String ns = Util.get_col(Dbase.Find_msg, 1); ns = "     " + ns;
					child.addElement(ns);
					// On the debit side the collected balance is negated, like the debit accounts
					// above, and added to Debit.
					child.addElement(Util.ConvDouble(AccBalances[k]*-1, Util.Decimals));
					DR.addElement(child); Dcount = Dcount + 1;
					Debit = Debit + AccBalances[k]*-1;
				}
			}
			Level++;
		}
		Vector CR = new Vector(); // Detailed credit array
		int Ccount = 0;
		Fcode = Integer.toString(0) + Integer.toString(1); // cr
		Level = 0;
		while (Dbase.FindRec(17, Fcode, 2, Level+1)==true) { // next level account father
			int first = 1;
			Str = Util.get_col(Dbase.Find_msg,3);
			for (int j=0; j<Crc; j++) {
				one = (Vector) Crows.elementAt(j);
				int fatherLevel = Util.Str2Int((String) one.elementAt(0));
				if (fatherLevel==Level) {
					if (first!=0) {
						if (Ccount>0) { dummy = new Vector(); dummy.addElement(""); dummy.addElement(""); CR.addElement(dummy); Ccount = Ccount + 1; } // blank line between groups
						header = new Vector(); header.addElement(Str); header.addElement("");
						CR.addElement(header); Ccount = Ccount + 1; // insert father header
						first = 0;
					}
					Vector child = new Vector();
					String ns = (String) one.elementAt(1); ns = "     " + ns;
					child.addElement(ns);
					child.addElement((String) one.elementAt(2));
					CR.addElement(child); Ccount = Ccount + 1;
				}
			}
			for (int k=0;k<3;k++) { // check if the extra account belongs to this side
				if (checkExtAcc(extAccounts[k], 1, Level)) {
					if (first!=0) {
						if (Ccount>0) { dummy = new Vector(); dummy.addElement(""); dummy.addElement(""); CR.addElement(dummy); Ccount = Ccount + 1; } // blank line between groups
						header = new Vector(); header.addElement(Str); header.addElement("");
						CR.addElement(header); Ccount = Ccount + 1; // insert father header
						first = 0;
					}
					Vector child = new Vector();
					String ns = Util.get_col(Dbase.Find_msg, 1); ns = "     " + ns;
					child.addElement(ns);
					child.addElement(Util.ConvDouble(AccBalances[k], Util.Decimals));
					CR.addElement(child); Ccount = Ccount + 1;
					Credit = Credit + AccBalances[k];
				}
			}
			Level++;
		}
		Vector Frows; int col=0;
		for (int j=0; j<Dcount || j<Ccount; j++) { // debit and credit side by side
			Frows = new Vector();
			if (j<Dcount) one = (Vector) DR.elementAt(j);
			else one = null;
			if (j<Ccount) dummy = (Vector) CR.elementAt(j);
			else dummy = null;
			if (one!=null) {
				Frows.addElement((String) one.elementAt(0));
				Frows.addElement((String) one.elementAt(1));
			}
			else {
				Frows.addElement("");
				Frows.addElement("");
			}
			if (dummy!=null) {
				Frows.addElement((String) dummy.elementAt(0));
				Frows.addElement((String) dummy.elementAt(1));
			}
			else {
				Frows.addElement("");
				Frows.addElement("");
			}
			JJ.FRows.addElement(getRow(Frows));
			JJ.Rows.addElement(getRow(Frows));
			addtoColsArr(col, 0);
			col++;
		}

		Vector F;
		// The smaller side receives the difference so both totals come out equal. Debit 1200 and
		// credit 1000 give a 200 line with msg 409 on the credit side, and both totals become
		// 1200. Balance is overwritten here, dropping what calcBal accumulated.
		if (Credit<Debit) {
			Balance = Debit - Credit; F = new Vector(); // Balance line
			F.addElement("");
			F.addElement(""); F.addElement(Util.get_msg(409)); F.addElement(Util.ConvDouble(Balance, Util.Decimals));
			Credit += Balance;
		}
		else {
			Balance = Credit - Debit; F = new Vector(); // Balance line
			F.addElement(Util.get_msg(410));
			F.addElement(Util.ConvDouble(Balance, Util.Decimals)); F.addElement(""); F.addElement("");
			Debit += Balance;
		}
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(col++, 1);
		F = new Vector();
		for (int j=0; j<colvals[Rnum].length; j++) F.addElement("");
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(col++, 0);
		F = new Vector(); // Totals
		F.addElement(Util.get_msg(69));
		F.addElement(Util.ConvDouble(Debit, Util.Decimals));
		F.addElement(Util.get_msg(69));
		F.addElement(Util.ConvDouble(Credit, Util.Decimals));
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(col++, 2); // total line
		JJ.RowCount = col;
		JJ.initHeader(3);
		String Hstr = Util.get_msg(titles[Rnum]);
		if (CodeDate.byCostC) {
			if (Dbase.FindRec(0, CodeDate.costCode, 9, 0))
				Hstr+= "/" + Util.get_col(Dbase.Find_msg,1);
		}
		JJ.setHeader(Hstr,0);
		Hstr = Util.get_msg(250) + " : " + Util.getSavedDate(CodeDate.TDate);
		JJ.setHeader(Hstr,1);
		if (Dbase.FindRec(10, RCurr, 0, 0)) {
			Hstr = Util.get_msg(8) + " : ";
			Hstr += Util.get_col(Dbase.Find_msg, 1);
			JJ.setHeader(Hstr,2);
		}
		JJ.drawList();
		JJ.tableView.setShowVerticalLines(false);
	}

	/**
	 * True only for a non-empty code whose account record matches side in column 10 and uplevel in
	 * column 13. On success Dbase.Find_msg holds that record.
	 */
	private boolean checkExtAcc(String code, int side, int uplevel) { // returns if an extra account is shown in this side and level
		if (code.equals("")) return false; // no such 
		if (!Dbase.FindRec(1, code, 0, 0)) return false;
		int lside = Util.Str2Int(Util.get_col(Dbase.Find_msg, 10));
		if (lside!=side) return false;
		int llev = Util.Str2Int(Util.get_col(Dbase.Find_msg, 13));
		if (llev!=uplevel) return false; // not same upper level
		return true;
	}
	
	public void TradeAcc() {
		CodeDate.FCode ="";
		CodeDate.TCode = Util.fillString('Z', Dbase.Fdef[7][6]); // max code
		if (!getCodes()) return;
		if (!getAllTrans(false)) return;
		// Store cards are read with no date filter; calcSVal applies its own cut-off dates.
		if (!getAllSTrans(true)) return;
		// All vouchers are loaded because store cards dated before FDate must find their vouchers
		// too.
		if (!getVouchers(true)) return;
		JJ.Fdef = 1000;
		JJ.HH = CodeDate;
		JJ.Rows = new Vector();
		JJ.FRows = new Vector();
		JJ.Snums = new int[1];
		JJ.Jcolors = new int[1];
		JJ.Ch_w = 16;
		// build the sections of the trade account
		getTradeBal(2,0,0); addTradeBalDet(2); addTradeBalDet(99);
		// Order matters. addTradeBalDet(2) and (5) overwrite Credit with stock values and move
		// Balance. Case 6 prints Balance as built by every calcBal call so far, minus the opening
		// stock and plus the end stock. The later sections keep adding to Balance until case 11
		// prints the final net.
		getTradeBal(2,1,3); addTradeBalDet(5); addTradeBalDet(99); addTradeBalDet(6); addTradeBalDet(99);
		getTradeBal(1,1,7);
		getTradeBal(1,0,9);
		addTradeBalDet(11);
		if (Counter==0) { Util.showError(Util.get_umsg(119)); return; }
		JJ.RowCount = JJ.Rows.size();
		JJ.initHeader(3);
		String Hstr = Util.get_msg(titles[Rnum]);
		if (CodeDate.byCostC) {
			if (Dbase.FindRec(0, CodeDate.costCode, 9, 0))
				Hstr+= "/" +Util.get_col(Dbase.Find_msg,1);
		}
		JJ.setHeader(Hstr,0);
		Hstr = Util.get_msg(411) + " : " + Util.getSavedDate(CodeDate.FDate);
		Hstr += " - " + Util.get_msg(235) + " : " + Util.getSavedDate(CodeDate.TDate);
		JJ.setHeader(Hstr,1);
		if (Dbase.FindRec(10, RCurr, 0, 0)) {
			Hstr = Util.get_msg(8) + " : ";
			Hstr += Util.get_col(Dbase.Find_msg, 1);
			JJ.setHeader(Hstr,2);
		}
		JJ.drawList(); // display it
		JJ.tableView.setShowVerticalLines(false);
	}

	/**
	 * Each stock item is valued in two passes. The first sums line values up to the cut-off date
	 * into Balance2, with even store types adding and odd ones subtracting. The second walks back
	 * from the last card before the cut-off and prices that remaining amount from the newest
	 * purchase lines first. The result replaces Credit, which is reset to 0 just before the loop.
	 * If the stock lookup fails, Credit keeps its previous value.
	 */
	private void calcSVal(int pos) { // stock value into Credit (1 = before start date, 2 = up to end date)
		Vector V, W;
		String Scode, CODE, curcode, Str;
		int netcon, stype;
		double val = 0; int DT;
		// pos 1 compares against the day before FDate, so cards dated on the start date count as
		// inside the period.
		String vdate = Util.decDateS(CodeDate.FDate); // get one day before
		if (!Dbase.FindRec(2, "", 1, 0)) return;
		Credit = 0;
		Vector srows = (Vector) Dbase.SRows.clone();
		Dbase.SRows = null;
		for (int j=0; j<srows.size(); j++) {
		V = (Vector) srows.elementAt(j);
		Scode = (String) V.elementAt(0); // get stock code
		double Balance2 = 0;
		int net=Util.Str2Int((String) V.elementAt(2));
		if (net>1) continue;
		int i;
		for (i=0; i<STRrows.size(); i++) {
			V = (Vector) STRrows.elementAt(i); // V refers to the store card
			if (!((String) V.elementAt(3)).equals(Scode)) continue;
			String stkeydate = (String)  V.elementAt(12);
			// The break leaves i at the first card past the cut-off, or at STRrows.size() when
			// there is none. The second pass starts just below that point, so this only works when
			// cards come in ascending key-date order.
			if (pos==1 && Util.CodeAbove(stkeydate, vdate)) break;
			if (pos==2 && Util.CodeAbove(stkeydate, CodeDate.TDate)) break;
			CODE = (String) V.elementAt(0); // get voucher key
			stype = Util.Str2Int((String) V.elementAt(1));
			netcon = Util.Str2Int((String) V.elementAt(15));
			// Lines with a netcon value in 1..30 are skipped here, and types above 30 are never
			// counted. The second pass takes exactly the complement among types up to 30.
			if (stype<=30 && (netcon>0 && netcon<=30)) continue;
			if (stype>30) continue;
			DT = getVoucher(CODE, stype);
			if (DT<0) { continue; } // no such code continue;
			W = (Vector) VCHrows.elementAt(DT);
			curcode = (String) W.elementAt(5); // currency
			if (curcode.equals(RCurr) || AllCurr) {
				String costCode = (String) W.elementAt(19);
				if (CodeDate.byCostC && !costCode.trim().equals(CodeDate.costCode)) continue;
				/* skip if wrong cost center */
				String amnt = (String) V.elementAt(6); // qnty price
				val = Util.getDouble(amnt, Util.Decimals); // value
				amnt = (String) V.elementAt(24); // get discount %
				double disc = Util.getDouble(amnt, Util.Decimals); // get discount from item level
				amnt = (String) V.elementAt(13); // total taxes
				double taxes = Util.getDouble(amnt, Util.Decimals);
				val = (val - val*disc/100)+taxes; // total for this voucher line
				amnt = (String) V.elementAt(22); // rate for converting to base
				double rate = Util.getDouble(amnt, Util.MaxDecimals); // adjust if in other
				if (rate>0.00001) val *= rate; // get converted value
				if (stype%2>0) Balance2 -= val;
				else Balance2 += val;
			}
		}
		// Nothing left on hand, up to a rounding margin, means no value for this item.
		if (Balance2<0.00001) continue;
		// i is 0 only when the very first card is already past the cut-off, so there is nothing to
		// price backwards.
		if (i==0) continue; // nothing found, continue
		if (i>0) i--;
		while (i>=0 && Balance2>0.0) { // value the remaining quantity from the latest purchases
			V = (Vector) STRrows.elementAt(i);
			if (((String) V.elementAt(3)).equals(Scode)) { // same stock code
				CODE = (String) V.elementAt(0); // get voucher key
				stype = Util.Str2Int((String) V.elementAt(1));
				netcon = Util.Str2Int((String) V.elementAt(15));
				if (stype<=30 && (netcon<=0 || netcon>30)) {
					if (!MM.PurchaseQnty(stype)) { i--; continue; }
					DT = getVoucher(CODE, stype);
					if (DT<0) { i--; continue; } // no such code continue;
					W = (Vector) VCHrows.elementAt(DT);
					curcode = (String) W.elementAt(5); // currency
					if (!curcode.equals(RCurr) && !AllCurr) {
						i--; continue; };

					int vtype = Util.Str2Int((String) W.elementAt(10));
					String amnt = (String) V.elementAt(6); // qnty price
					val = Util.getDouble(amnt, Util.Decimals); // value
					amnt = (String) V.elementAt(24); // get discount %
					double disc = Util.getDouble(amnt, Util.Decimals); // get discount from item level
					amnt = (String) V.elementAt(13); // total taxes
					double taxes = Util.getDouble(amnt, Util.Decimals);
					val = (val - val*disc/100)+taxes; // total for this voucher line
					amnt = (String) V.elementAt(22); // rate for converting to base
					double rate = Util.getDouble(amnt, Util.MaxDecimals); // adjust if in other
					if (rate>0.00001) val *= rate; // get converted value
					amnt = (String) V.elementAt(9); // cost
					double mcost = Util.getDouble(amnt, Util.Decimals);
					// For type 12 the cost is column 23 used as a factor on the line value, e.g.
					// 0.6 × 250 = 150.
					if (stype==12) {
						amnt = (String) V.elementAt(23);
						mcost = Util.getDouble(amnt, Util.Decimals)*val; // get total cost
					}

					// Only the part still needed is priced. With 40 left, a line worth 100 at cost
					// 250 contributes 40 of value and 250 × 40/100 = 100 of cost.
					if (val>Balance2) {
						if (val>0) mcost = Balance2/val*mcost;
						val = Balance2; // convert cost to that of the unused part
					}
					amnt = (String) W.elementAt(6); // convert
					double rate2 = Util.getDouble(amnt, Util.MaxDecimals); //
					// Converted as in calcBal: the voucher rate takes the cost to base, then it is
					// divided by the report-currency rate on the voucher date when the report
					// currency is not the base.
					if (!curcode.equals(RCurr)) {
						mcost *= rate2; // get base currency value
						if (!RCurr.equals(Util.MyProj.BaseCurr)) {
							String sdate = (String) W.elementAt(4);
							String rdate = Util.getSavedDate(sdate);
							Str = getRate(RCurr, rdate); // rate for this particular date
							mcost /= Util.getDouble(Str, Util.Decimals); // from base to report currency
						}
					}
					// Strips the voucher's tax percentage from the cost, e.g. 117 with 17 gives
					// 100.
					if (vtype==1) { // remove taxes from the value
						Str = (String) W.elementAt(9);
						taxes = Util.getDouble(Str, Util.Decimals);
						mcost = mcost/(1+taxes/100);
					}

					// Odd types add back to the amount still to price and lower the stock value,
					// mirroring the sign used in the first pass.
					if (stype%2>0) {
						Balance2 += val;
						Credit -= mcost;
					}
					else {
						Balance2 -= val;
						Credit += mcost;
					}
				}
			}
			i--;
		}
		}
	}

	/**
	 * Lists accounts whose column 9 equals type and column 10 equals sub. A section header (count)
	 * goes before the first shown account and a section total (count+1) after the last, and a
	 * blank row always follows. Debit and Credit are reset first, so each total covers only its
	 * own section.
	 */
	private void getTradeBal(int type, int sub, int count) {
		Vector V;
		String Fcode;
		int type2;
		String Ftype; double val;
		int found = 0;
		Credit = 0; Debit = 0;
		for (int i=0; i<TRcodes.size(); i++) {
			V = (Vector) TRcodes.elementAt(i);
			Ftype = (String) V.elementAt(9);
			type2 = Util.Str2Int(Ftype);
			if (type2!=type) continue;
			Ftype = (String) V.elementAt(10);
			type2 = Util.Str2Int(Ftype);
			if (type2!=sub) continue;
			Fcode = (String) V.elementAt(0);
			String BAL = calcBal(Fcode); // get unique balance for code
			val = Util.getDouble(BAL, Util.Decimals);
			if (!CodeDate.showZero && Util.zeroDouble(val)) continue;
			// An odd type+sub flips the sign and goes to Debit. So (2,1) and (1,0) are debit
			// sections and (2,0) and (1,1) credit ones; a balance of -400 in (2,1) shows as 400.
			if ((type+sub)%2>0) {
				val = val*-1;
				Debit += val;
			}
			else Credit += val;
			if (found==0) addTradeBalDet(count); // section header
			found++;
			Vector F = new Vector();
			String col1 = Fcode;
			F.addElement(col1);
			String Str = (String) V.elementAt(1);
			col1 = "    " + Str;
			F.addElement(col1);
			String sval = Util.ConvDouble(val, Util.Decimals);
			F.addElement(sval);
			JJ.FRows.addElement(getRow(F));
			JJ.Rows.addElement(getRow(F));
			addtoColsArr(Counter++, 0);
		}
		if (found>0) 	addTradeBalDet(count+1); // section total
		addTradeBalDet(99); // blank 	
	}

	/**
	 * Adds one three-column row for an item code. Codes 0..10 are headers, totals or stock values
	 * as marked, 6 and 11 print the net Balance, and any other code (99 here) gives a blank row.
	 * align becomes the row color: 0 for stock lines, 1 for net lines, 2 otherwise.
	 */
	private void addTradeBalDet(int type) {
		String col1 = ""; String col2 = ""; int align = 2;
		switch (type) {
		case 0: col1 = Util.get_msg(395); col2 = ""; break; // header
		case 1: col1 = Util.get_msg(38); col2 = Util.ConvDouble(Credit, Util.Decimals); break; // total
		case 2: calcSVal(1); col1 = Util.get_msg(60); col2 = Util.ConvDouble(Credit, Util.Decimals); align = 0;
		Balance -= Credit; break; // stock value before start date
		case 3: col1 = Util.get_msg(396); col2 = ""; break; // header
		case 4: col1 = Util.get_msg(37); col2 = Util.ConvDouble(Debit, Util.Decimals); break; // total
		case 5: calcSVal(2); col1 = Util.get_msg(243); col2 = Util.ConvDouble(Credit, Util.Decimals); align = 0;
		Balance += Credit; break; // stock value at end date
		case 6: if (Balance<0) {
			col1 = Util.get_msg(491); col2 = Util.ConvDouble(Balance*-1, Util.Decimals); }
		else {
			col1 = Util.get_msg(490); col2 = Util.ConvDouble(Balance, Util.Decimals); }
		align = 1;
		break; // Net Balance
		case 7: col1 = Util.get_msg(394); col2 = ""; break; // header
		case 8: col1 = Util.get_msg(408); col2 = Util.ConvDouble(Credit, Util.Decimals); break; // total
		case 9: col1 = Util.get_msg(393); col2 = ""; break; // header
		case 10: col1 = Util.get_msg(407); col2 = Util.ConvDouble(Debit, Util.Decimals); break; // total
		case 11: if (Balance<0) { col1 = Util.get_msg(489); col2 = Util.ConvDouble(Balance*-1, Util.Decimals); }
		else { col1 = Util.get_msg(488); col2 = Util.ConvDouble(Balance, Util.Decimals); }
		align = 1;
		break; // Net Balance
		} // end of switch
		Vector F = new Vector(); String col0 = "";
		F.addElement(col0); // code is empty
			F.addElement(col1);
			F.addElement(col2);
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
		addtoColsArr(Counter++, align);
	} // end of addTradeBalDet

	public void AllBalances() { // all balances to date
		// Transactions are read with no date filter, so the balances cover every date.
		CodeDate.FDate = Util.setSavedDate(Util.setDateStr(3));
		CodeDate.TDate = Util.setSavedDate(Util.setDateStr(4));
		if (!getCodes()) return;
		if (!getAllTrans(true)) return;
		if (!getMulti()) return;
		if (!getVouchers(true)) return;
		JJ.Fdef = 1000;
		JJ.HH = CodeDate;
		JJ.Rows = new Vector();
		JJ.FRows = new Vector();
		// One slot per candidate account plus one for the totals row, so these fixed-size arrays
		// never need to grow.
		JJ.Snums = new int[TRcodes.size()+1];
		JJ.Jcolors = new int[TRcodes.size()+1];
		JJ.Scol = 0; // select col 0
		JJ.Ch_w = 16;
		int rc = 0;
		int lcheck = AccType;
		MTmax = TRcodes.size(); // for tray progress
		for (int i=0; i<TRcodes.size(); i++) { // accounts of the selected type
			Vector V = (Vector) TRcodes.elementAt(i);
			String f = (String) V.elementAt(2);
			int lev = Util.Str2Int(f);
			// Only accounts whose column 2 equals AccType are listed; with AccType 0 that means
			// column 2 of 0.
			if (lev!=lcheck) continue;
			MTval = i; // for tray progress
			String CODE = ((String) V.elementAt(0)).trim();
			String BAL = calcBal(CODE); // get unique balance for code
			double val = Util.getDouble(BAL, Util.Decimals);
			if (!CodeDate.showZero && Util.zeroDouble(val)) continue;
			Vector one = new Vector();
			one.addElement(CODE);
			one.addElement((String) V.elementAt(1));
			one.addElement(Util.ConvDouble(val, Util.Decimals));
			if (val>0) JJ.Jcolors[rc] = 1; // bad balance check
			AccBalances[0] += val;
			// Columns from 3 on are currencies in Currs order. AccBalances[0] holds the
			// report-currency total, and slot j-2 the total for column j; column 3 maps to
			// Currs[0] and slot 1.
			for (int j=3; j<JJ.Grid.length; j++) { // skip 3 first columns
				String cval = calcCurrBal(CODE, Currs[j-3]);
				double valC = Util.getDouble(cval, Util.Decimals);
				AccBalances[j-2] += valC;
				one.addElement(cval);
			}
			JJ.FRows.addElement(getRow(one));
			JJ.Rows.addElement(getRow(one));
			JJ.Snums[rc] = 111; // show account statistics for account
			rc++;
		}
		if (rc==0) { Util.showError(Util.get_umsg(119)); return; }
		AllBalsTotal();
		// The totals row from AllBalsTotal takes index rc, so its color goes there.
		JJ.Jcolors[rc] = 2; // line
		rc++;
		JJ.RowCount = rc;
		JJ.initHeader(3);
		String Hstr = Util.get_msg(114);
			if (AccType==2) Hstr = Hstr + "/" + Util.get_msg(33);
			else if (AccType==3) Hstr = Hstr + "/" +Util.get_msg(34);
			else if (AccType==4) Hstr = Hstr + "/" + Util.get_msg(106);
			else Hstr = Hstr + "/" + Util.get_msg(84);
		if (CodeDate.byCostC) {
			if (Dbase.FindRec(0, CodeDate.costCode, 9, 0))
				Hstr+= "/" +Util.get_col(Dbase.Find_msg,1);
		}
		JJ.setHeader(Hstr,0);
		if (Dbase.FindRec(10, RCurr, 0, 0)) {
			Hstr = Util.get_msg(8) + " : ";
			Hstr += Util.get_col(Dbase.Find_msg, 1);
			JJ.setHeader(Hstr,1);
		}
		Hstr = Util.get_msg(3)+": ";
		if (CodeDate.byClass) {
			if (Dbase.FindRec(0, CodeDate.classCode, 2, 0))
				Hstr+= Util.get_col(Dbase.Find_msg,1);
			else Hstr = "";
		}
		else Hstr = "";
		JJ.setHeader(Hstr,2);
		JJ.drawList(); // display it
	}

	private void AllBalsTotal() {
		Vector F = new Vector(); F.addElement(Util.get_msg(69)); F.addElement("");
		F.addElement(Util.ConvDouble(AccBalances[0], Util.Decimals));
		for (int i=0; i<Currs.length;i++) F.addElement(Util.ConvDouble(AccBalances[i+1], Util.Decimals));
		JJ.FRows.addElement(getRow(F));
		JJ.Rows.addElement(getRow(F));
	}

	/**
	 * Balance of account F counting only vouchers whose currency is exactly CurCode, in that
	 * currency's own amounts. Like calcBal it adds the result to Balance. It also adds a negative
	 * result to Debit, sign removed, and a positive one to Credit.
	 */
	private String calcCurrBal(String F, String CurCode) {
		String BalS = "";
		double Bal = 0;
		for (int i=0; i<TRrows.size(); i++) {
			Vector V = (Vector) TRrows.elementAt(i);
			if (((String) V.elementAt(4)).equals(F)) {
				String costCode = (String) V.elementAt(9);
				if (CodeDate.byCostC && !costCode.trim().equals(CodeDate.costCode)) continue;
				/* skip if wrong cost center */
				String Ttype = (String) V.elementAt(1);
				int type = Util.Str2Int(Ttype);
				String CODE = (String) V.elementAt(0);
				boolean debit = false;
				if (Util.Str2Int((String) V.elementAt(7))>0) debit = true;
				String amnt = (String) V.elementAt(5);
				double val = Util.getDouble(amnt, Util.Decimals);
				int DT = getVoucher(CODE, type);
				if (DT<0) continue; // no such code
				Vector W = (Vector) VCHrows.elementAt(DT);
				String curcode = (String) W.elementAt(5);
				if (curcode.equals(CurCode)) {
					String Rate = (String) W.elementAt(6);
					if (!curcode.equals(CurCode)) { // convert to report currency
						if (Rate.equals("")) Rate = "1.0";
						val *= Util.getDouble(Rate, Util.MaxDecimals);
						if (!CurCode.equals(Util.MyProj.BaseCurr)) {
							String sdate = (String) V.elementAt(3);
							String vdate = Util.getSavedDate(sdate);
							Rate = getRate(CurCode, vdate); // rate for this particular date
							val /= Util.getDouble(Rate, Util.Decimals); // from base to report currency
						}
					}
					String sDate = (String) V.elementAt(3);
					if (debit) Bal += val;
					else Bal -= val;
				}
			}
		}
		if (Bal<0) Debit += Bal*-1;
		else  Credit += Bal;
		Balance += Bal;
		BalS = Util.ConvDouble(Bal, Util.Decimals);
		return BalS;
	}

	private String getCurrName(String F) {
		for (int i=0; i<Currs.length; i++)
			if (F.equals(Currs[i])) return CurrNames[i];
		return "";
	}

	/**
	 * An unknown currency returns 0, so its amounts fall into the base-currency column.
	 */
	public int getCurrOrder(String F) {
		for (int i=0; i<Currs.length; i++)
			if (F.equals(Currs[i])) return i;
		return 0;
	}

	private void prepareCurrs() { // prepare currency columns and start the report
		if (!Dbase.FindRec(10, "", 0, 0)) { Util.showError(Util.get_umsg(119)); CodeDate.exitScreen(0); return; }
		JJ = new JList(MM, CodeDate, 1000, 0);
		JJ.JTitle = Util.get_msg(titles[Rnum]);
		int len = colvals[Rnum].length;
		// One extra column per currency row, 12 wide and headed with the currency name. Currs[0]
		// and the first extra column are always the base currency; the others follow in table
		// order from index 1. The table must hold the base currency exactly once for the slots to
		// line up.
		int T = len + Dbase.SRows.size(); // for each currency add one
		JJ.Grid = new int[T];
		JJ.Msgs = new int[T];
		JJ.ColNums = new int[T];
		JJ.VertCols = new int[T];
		JJ.HcolNames = new String[T];
		// One slot per currency plus one more. The loop zeroes the per-currency slots and the line
		// after it the last one.
		AccBalances = new double[Dbase.SRows.size()+1]; // for total (+1 for base currency)
		for(int j=0;j<T;j++) JJ.ColNums[j] = 0;
		for(int j=0;j<T;j++) JJ.Msgs[j] = 0;
		for(int j=0;j<len;j++) JJ.Grid[j] = colvals[Rnum][j][0];
		for(int j=0;j<len;j++) JJ.Msgs[j] = colvals[Rnum][j][1];
		for(int j=0;j<len;j++) JJ.ColNums[j] = colvals[Rnum][j][2];
		for(int j=0;j<len;j++) JJ.HcolNames[j] = Util.get_msg(colvals[Rnum][j][1]);
		for(int j=len;j<T;j++) JJ.Grid[j] = 12; // width of currency columns
		Currs = new String[Dbase.SRows.size()];
		CurrNames = new String[Dbase.SRows.size()];
		Currs[0] = Util.MyProj.BaseCurr;
		int rc = 1;
		Vector V = null;
		String Scur = "";
		int i=0;
		for (;i<Dbase.SRows.size(); i++) {
			AccBalances[i] = 0;
			V = (Vector) Dbase.SRows.elementAt(i);
			Scur = (String) V.elementAt(0);
			if (Scur.trim().equals(Util.MyProj.BaseCurr)) {
					Scur = (String) V.elementAt(1);
					JJ.HcolNames[len] = Scur;
					CurrNames[0] = Scur;
			}
			else {
				Currs[rc] = Scur.trim();
				Scur = (String) V.elementAt(1);
				JJ.HcolNames[rc+len] = Scur; // hdr names
				CurrNames[rc] = Scur;
				rc++;
			}
		}
		AccBalances[i] = 0; // total currency
		if (Mode>0) { JJ.Grid = Util.rev_int_arr(JJ.Grid); JJ.Msgs = Util.rev_int_arr(JJ.Msgs); }
		start(); // start a new thread
		CodeDate.exitScreen(0);
	}

	public void MultiCurrAccSt() { // display a multi currency statement of account
		JJ.Fdef = 1000;
		JJ.HH = CodeDate;
		Vector V, W;
		String Str, CODE, Ttype;
		Vector one;
		// Only FCode is read here. getAllTrans still applies the FCode..TCode range, which the
		// code-taking constructor sets to the same code.
		String Fcode = CodeDate.FCode;
		if (!Dbase.FindRec(1, Fcode, 0, 0)) { Util.showError(Util.get_umsg(119)); return; }
		if (!getAllTrans(true)) { Util.showError(Util.get_umsg(119)); return; }
		if (!getVouchers(true)) { Util.showError(Util.get_umsg(119)); return; }
		JJ.Rows = new Vector();
		JJ.FRows = new Vector();
		JJ.Snums = new int[1];
		JJ.Jcolors = new int[1];
		JJ.Scol = 1;
		MTmax = TRrows.size(); // for tray progress
		int rc = 0;
		String duedate, curcode;
		int type;
		int len = colvals[Rnum].length;
		for (int j=0; j<TRrows.size(); j++) {
			V = (Vector) TRrows.elementAt(j);
			duedate = (String) V.elementAt(3);
			// Lines after TDate are dropped. Lines before FDate only feed the per-currency opening
			// balances (debit adds) and are not listed.
			if (Util.CodeAbove(duedate, CodeDate.TDate)) continue; // above upper date
			MTval = j; // for tray progress
			String costCode = (String) V.elementAt(9);
			if (CodeDate.byCostC && !costCode.trim().equals(CodeDate.costCode)) continue;
			/* skip if wrong cost center */
			Ttype = (String) V.elementAt(1);
			type = Util.Str2Int(Ttype);
			CODE = (String) V.elementAt(0);
			int DT = getVoucher(CODE, type);
			if (DT<0) continue;
			W = (Vector) VCHrows.elementAt(DT);
			curcode = (String) W.elementAt(5); // voucher currency
			String amnt = (String) V.elementAt(5);
			double val = Util.getDouble(amnt, Util.Decimals);
			String drcr = (String) V.elementAt(7);
			duedate = (String) V.elementAt(3);
			if (Util.CodeAbove(CodeDate.FDate, duedate)) { // before start date, add to the opening balances
				int col1 = getCurrOrder(curcode);
				int bal = Util.Str2Int(drcr);
				if (bal > 0) AccBalances[col1] += val;
				else AccBalances[col1] -= val;
				continue;
			}
			one = new Vector();
			int col;
			// The opening-balances row is added just before the first listed line. If every line
			// falls before FDate, rc stays 0 and the no-data error shows even when opening
			// balances exist.
			if (rc==0) { // first time, add the opening balances row
				for (col=0; col<len; col++) {
					String Hstr = "";
					if (col==len-1) Hstr = Util.get_msg(172);
					one.addElement(Hstr);
				}
				// Each currency column shows the running balance times CRsign.
				for (;col<JJ.Grid.length; col++)
					one.addElement(Util.ConvDouble(AccBalances[col-len]*CRsign, Util.Decimals));
				JJ.FRows.addElement(getRow(one));
				JJ.Rows.addElement(getRow(one));
				addtoSnumsArr(rc, 0);
				addtoColsArr(rc, 0);
				rc++;
				one = new Vector();
			}
			for (col=0; col<len; col++) {
				int Fnum = colvals[Rnum][col][2];
				Str = (String) V.elementAt(Fnum);
				int O = Util.Str2Int((String) V.elementAt(7));
				// Each amount lands in one of columns 3 and 4, chosen by column 7 of the
				// transaction. The kept one is then replaced by the formatted amount.
				if (col==3 && O>0) Str = "";
				else if (col==4 && O==0) Str = "";
				else if (col==5) { // get currency name
					// The running balance for the line's currency is updated while column 5 is
					// built, so the balance columns appended after the loop already include this
					// line.
					int col1 = getCurrOrder(curcode);
					if (O>0) AccBalances[col1] += val;
					else AccBalances[col1] -= val;
					Str = getCurrName(curcode); }
				else if (colvals[Rnum][col][3]==6) Str = Util.getSavedDate(Str); // adjust date
				else if (colvals[Rnum][col][3]==99) {
					type = Util.Str2Int(Str);
					Str = MM.getTypeMsg(type);
					// The type column also records which screen opens for this row, at index rc.
					addtoSnumsArr(rc, MM.getTypeScr(type));
					addtoColsArr(rc, 0); }
				if ((col==3 || col==4) && !Str.equals("")) Str = Util.ConvDouble(val, Util.Decimals);
				one.addElement(Str);
			}
			for (;col<JJ.Grid.length; col++)
				one.addElement(Util.ConvDouble(AccBalances[col-len]*CRsign, Util.Decimals));
			JJ.FRows.addElement(getRow(one));
			JJ.Rows.addElement(getRow(one));
			rc++;
		} // for j
		if (rc==0) { Util.showError(Util.get_umsg(119)); return; }
		JJ.RowCount = rc;
		JJ.initHeader(3);
		if (Dbase.FindRec(1, Fcode, 0, 0)) {
			Str = Util.get_msg(113) + " : "; // account
			Str += Util.get_col(Dbase.Find_msg, 1) + "[" + Fcode + "]";
			JJ.setHeader(Str,0);
			Str = "";
			if (CodeDate.byCostC) {
				if (Dbase.FindRec(0, CodeDate.costCode, 9, 0))
					Str+= Util.get_col(Dbase.Find_msg,1);
			}
			JJ.setHeader(Str,1);
			Str = Util.get_msg(157) + " : " + Util.getSavedDate(CodeDate.FDate);
			Str +=	" - " + Util.get_msg(158) + " : " + Util.getSavedDate(CodeDate.TDate);
			JJ.setHeader(Str,2);
		}
		JJ.drawList(); // display it
	}

}

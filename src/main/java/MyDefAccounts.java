/*
 * Shows one row per default account slot listed in a language-specific messages file and lets the
 * user pick an account code for each slot. getdefaccs fills the rows and the parallel Codes and
 * ACLevels arrays from that file and MyProj.Accounts. handleEnter checks each typed code against
 * table 1 and either keeps it in Codes or restores the previous code. OkButton writes every
 * non-blank slot to table 20, keyed by user code and slot number, inside one transaction, copies
 * it into MyProj.Accounts and closes the screen.
 */
import java.awt.event.KeyEvent;

public class MyDefAccounts
	extends Screen
	implements MyDefs {
	
	final int MaxL = 15; // Last level
	
	final int cashPos = 12; // Cash Position
	
	/**
	 * Row level: 2 when the message line has a third '!' token, otherwise 1; handleEnter uses it
	 * to decide which account kinds a row accepts.
	 */
	int[] ACLevels = new int[100];
	
	String[] Codes = new String[100];
	
	public MyDefAccounts(MyMenu MM) {
		super(MM);
		
		HHtype = 1;
		VFtot = 10;
		String buf = "";
		
		MM.MS.getScrData(20);
		start(MM.MS.sData, 20);
		showScreen(0);
		setTitle(Util.get_msg(266));
		getdefaccs();
		selectField(0);
	}
	
	@Override
	public boolean handleEnter(int fnum, int Row, String prevstr) {
		if (fnum >= 1000)
			fnum -= 1000;
		
		// A typed code is kept only if table 1 finds it and it passes three checks: a level-1 row
		// rejects accounts with a non-empty column 4; a higher-level row rejects accounts whose
		// column 7 is zero; any row rejects accounts whose column 2 exceeds 1.
		if (!prevstr.equals("") && Dbase.FindRec(1, prevstr.trim())) {
			// check group
			String str = Util.get_col(Dbase.Find_msg, 4);
			if (ACLevels[Row] == 1 && !str.trim().equals(""))
				prevstr = "";
			str = Util.get_col(Dbase.Find_msg, 7); // last level
			int lvl = Util.Str2Int(str);
			if (ACLevels[Row] > 1 && lvl == 0)
				prevstr = ""; // allow only last level
			int LastLevel = Util.Str2Int(Util.get_col(Dbase.Find_msg, 2));
			if(LastLevel > 1) prevstr = "";
			if (!prevstr.equals("")) {
				setFieldText(prevstr, fnum, Row);	
				setFieldText(Util.get_col(Dbase.Find_msg, 1),fnum+1,Row);		
			}
			
		} else
			prevstr = "";
		// On rejection the field is reset to the row's previous code from Codes, so Codes always
		// holds the last accepted value.
		if (prevstr.equals(""))
			setFieldText(Codes[Row], fnum, Row);
		else
			Codes[Row] = prevstr.trim();
		selectField(VFstart + 2); // next Row
		return true;
	}
	
	@Override
	public boolean handleFKey(int fnum, int Row, int ch) {
		boolean skip = false;
		// CurrF must be set before the switch because the down-arrow case reads its Vertical flag.
		CurrF = (Field) Contents.elementAt(fnum);
		switch (ch) {
			case KeyEvent.VK_PAGE_UP :
			case KeyEvent.VK_PAGE_DOWN :
				skip = true;
				break;
			case KeyEvent.VK_DOWN :
				// On the last row the down arrow is not consumed and the method returns false.
				if (CurrF.Vertical && Vdata.length - 1 > Row) {
					gotoField(fnum, Row + 1);
					skip = true;
				}
				break;
			default :
				return super.handleFKey(fnum, Row, ch);
		}
		return skip;
	}
	
	@Override
	public void checkJListSt(int row, int ci) {
		AllTypes = false;
	}	
	
	@Override
	public void OkButton() {
		String[] FVals = new String[2];
		int[] FTypes = new int[2];
		
		Dbase.start_trans();
		Util.wait(this,true);
		// Rows are visited by slot, and each record is keyed by the user code plus slot number i +
		// 1, so slot 12 is stored as key 13.
		for (int i = 0; i < 100; i++) {
			if (Codes[i].trim().equals(""))
				continue;
			int Pnum = 0;
			FTypes[Pnum] = 0;
			FVals[Pnum++] = Util.User_code.trim();
			FTypes[Pnum] = 2;
			FVals[Pnum++] = Codes[i];
			if (!Dbase.FindRec(20, FVals[0], 0, i + 1)) {
				Dbase.InsertRec(20, FVals, FTypes, 0, i + 1);
			} else {
				// only the main user may change the cash account
				if (i == cashPos && !Util.User_code.equals(Util.MainUserCode))
					continue;
				Dbase.UpdateRec(20, FVals, FTypes, 0, i + 1);
			}
			// MyProj.Accounts is updated for inserted and updated rows alike; a cash row skipped
			// by the check above keeps its old value there.
			Util.MyProj.Accounts[i] = Codes[i];
		}
		Util.wait(this, false);
		Dbase.end_trans();
		exitScreen(1);
	}


	private boolean getdefaccs() { // get defaults for def Accounts
		// get base Accounts
		String fname = "messages/accounts";
		// Mode 0 reads the .en file and mode 1 the .ar file; any other mode opens the name without
		// a suffix.
		if (Mode == 0)
			fname += ".en";
		else if (Mode == 1)
			fname += ".ar";

		MsgFile MFile = new MsgFile(fname, 100, Mode + 1000);
		String str, str1, str2;	
		int i, max = 0;	

		String Dcode = Util.User_code.trim();
		for (i = 0; i < 99; i++) {
			str1 = Util.MyProj.Accounts[i]; // Def Code
			str2 = MFile.get_msg(i + 1);
			// In non-zero modes the line is reversed before the '!' tokens are split and the name
			// is reversed back afterwards.
			if (Mode > 0)
				str2 = Util.rev_str(str2);
			if (str2.equals(""))
				continue;
			str = Util.get_stoken(str2, 2, '!').trim();
			if (Mode > 0)
				str = Util.rev_str(str);
			addRows(max);
			setFieldText(Integer.toString(max + 1), 0, max);
			setFieldText(str, 1, max);
			setFieldText(str1, 2, max);
			Codes[max] = "";
			// Codes is set only when the stored default exists in table 1, so an unknown default
			// is shown but treated as blank when saving.
			if (!str1.equals("") && Dbase.FindRec(1, str1, 0, 0)) {
				setFieldText(Util.get_col(Dbase.Find_msg, 1), 3, max);
				Codes[max] = str1;
			}
			if (!Util.get_stoken(str2, 3, '!').trim().equals(""))
				ACLevels[max] = 2;
			else
				ACLevels[max] = 1;
			max++;
		}
		// Filling the unused slots with empty strings lets OkButton call trim on all 100 entries.
		for(i=max;i<100;i++)	Codes[i] = "";
		
		if (max < 1)
			return false;
		CurrRow = 0;
		return true;
	}
	
}

/*
 * Edits one account record of table 1 and keeps the tree fields consistent: level, class and type
 * follow the father, and column 7 of the account and both its old and new father is recomputed on
 * save. The second constructor has no screen; it builds accounts and per-user defaults from a
 * message file. saveTree inserts accounts from that file. getDefaults loads the user's table-20
 * defaults into Util.MyProj.Accounts and, if fewer than 41 are set and the user agrees,
 * saveDefaults fills them from the same file.
 */
import java.util.Vector;

public class MyAccounts extends Screen implements MyDefs {

	/**
	 * Field indexes on the screen; field 0 is the account key and field 8 the account type.
	 */
	final int acccurrF = 2;
	final int FATHfld = 4;
	final int LVfld = 6;
	final int classFld = 7;
	final int budgetF = 9;
	/**
	 * Father as loaded, so SaveScr can recompute the old father's column 7 after a move; cleared
	 * after each save.
	 */
	String OldFather = "";

	public MyAccounts(MyMenu M, String key, int rnum) {
		super(M);
		MM.MS.getScrData(rnum);
		start(M.MS.sData, rnum);
		showScreen(0);
		// Class offers three choices (messages 402 to 404) unless NoStock holds, then two.
		int usf = MM.NoStock() ? 2 : 3;
		CurrF = (Field) Contents.elementAt(classFld);
		for (int i = 0; i < usf ; i++) {
			String msg = Util.get_msg(402 + i);
			CurrF.addToChoice(msg);
		}
		CurrF = (Field) Contents.elementAt(8);
		int msgnum = 391;
		int type_count = 2;
		for (int i = 0; i < type_count; i++) {
			String msg = Util.get_msg(msgnum + i);
			CurrF.addToChoice(msg);
		}
	}

	public MyAccounts(MyMenu M, int curr, int mode) {
		super(M);
		// Only curr 1 inserts the account tree before defaults are checked.
		if (curr == 1)
			saveTree(mode);
		getDefaults();
		exitScreen(0);
	}

	public boolean handleEnter(int field, int row, String s) {
		if (field >= 1000)
			field -= 1000;
		if (field == 0 && checkExist(s) )
			return false;
		setFieldText(s, field);
		CurrF = (Field) Contents.elementAt(field);
		// An existing key can be opened by anyone, but without right 94 the entry is accepted with
		// an error and nothing below runs.
		if (field == 0 && FindKey(s) ) { // found and not allowed to change
			if (!Util.checkUserRights(94) ) {
				Util.showError(Util.get_msg(806));
				return true;
			}
		}
		if (field == 0) {
			handle_keyfield();
			setLevel();
			// set default currency 
			if ( getFieldText(acccurrF).equals(""))  {
				setFieldText(Util.MyProj.BaseCurr,acccurrF);
				loadFieldData(acccurrF, false);
			}
			return false;
		}
		if (s.equals("") && CurrF.Required)
			return false;
		if ( CurrF.isCodeName() )
		{
			// Changing a code field clears the fields after it, so values that depended on the old
			// code are not kept.
			clearToEnd(field);
			setLevel();
			if ( !s.equals("") ) {
				if ( !loadFieldData(field, false) )
					return false;
			}
		}
		setLevel();
		if ( field == 8 ) {
			String line = getFieldText(classFld);
			int mode = Util.Str2Int(line);
			if ( mode == 1 ) {
				line = getFieldText(field);
				int status = Util.Str2Int(line);
				// For class 1 the budget field uses definition 80 when the type is 0 and 81
				// otherwise.
				if ( status == 0 )
					getField(budgetF).Fdef = 80;
				else 
					getField(budgetF).Fdef = 81;
				selectField(field+1);
			}
		}
		else  if (field == FATHfld ) {
			int accclass = Util.Str2Int(getFieldText(classFld));
			// A blank father makes the account top level, so both budget fields are cleared.
			if (s.trim().equals("")) {
				selectField(field + 1);
				setFieldText("",budgetF);
				setFieldText("",budgetF+1);					
			} else if (s.trim().equals(getFieldText(0))) {
				setFieldText("", field);
			}
			else if ( accclass == 1 )  {
				selectField(budgetF);
				if (Util.Str2Int(getFieldText(8)) == 0)
					getField(budgetF).Fdef = 80;
				else
					getField(budgetF).Fdef = 81;
			}
		} else
			selectField(field + 1);
		return true;
	}

	public void setLevel() {
		int LV = 1;
		// With a known father the level is the father's plus one, e.g. father level 2 gives 3, and
		// class and type are copied from the father's record in Dbase.Find_msg; without one the
		// level is 1.
		if (FindKey(getFieldText(FATHfld))) {
			String s = Util.get_col(Dbase.Find_msg, getField(LVfld).Column);
			LV = Util.Str2Int(s) + 1;
			setFieldText(Util.get_col(Dbase.Find_msg, getField(classFld).Column), classFld);
			s = Util.get_col(Dbase.Find_msg, getField(8).Column);
			int kind = Util.Str2Int(s);
			setFieldText(s, 8);
			if (kind == 0)
				getField(budgetF).Fdef = 80;
			else
				getField(budgetF).Fdef = 81;
		}
		setFieldText(Integer.toString(LV), LVfld);
	}

	public int selectField(int field) {
		if ( field != 8 ) //accounttype
			return super.selectField(field);
		int type = Util.Str2Int(getFieldText(8));
		// Each class has two type labels starting at 391 + class * 2, e.g. class 1 uses messages
		// 393 and 394; the stored type value is put back after the list is rebuilt.
		int msgnum = 391 + Util.Str2Int(getFieldText(classFld)) * 2;
		CurrF = (Field) Contents.elementAt(8);
		CurrF.CH.removeAllItems();
		for (int i = 0; i < 2; i++) {
			String msg = Util.get_msg(msgnum + i);
			CurrF.addToChoice(msg);
		}
		setFieldText("" + type, 8);
		return super.selectField(field);
	}

	public boolean SaveScr(boolean delete) {
		int i, j;
		String[] Scodes;
		int[] Ccodes;
		if (delete) {
			// Deletion is refused while the key appears in column 4 of table 12, in column 4 of
			// table 1 as another account's father, or in column 2 of table 20.
			if (Dbase.FindRec(12,getFieldText(0) , 0, 0, 4)) {
				Util.showError(Util.get_umsg(118));
				return false;
			}
			if (Dbase.FindRec(1, getFieldText(0), 0, 0, 4)) {
				Util.showError(Util.get_msg(156));
				return false;
			}
			if (Dbase.FindRec(20, getFieldText(0), 0, 0, 2)) {
				Util.showError(Util.get_msg(178));
				return false;
			}
		}
		int K = checkforSave();
		// One extra slot holds the level, written to column 3 after the screen fields.
		K++;
		Scodes = new String[K];
		Ccodes = new int[K];
		j = 0;
		for (i = 0; i < Fcount; i++) {
			CurrF = (Field) Contents.elementAt(i);
			if (CurrF.Vertical || CurrF.dispOnly())
				continue;
			Ccodes[j] = CurrF.Column;
			Scodes[j++] = getFieldText(i);
		}
		Ccodes[j] = 3;
		Scodes[j++] = getFieldText(LVfld);
		String newfather = getFieldText(FATHfld);
		// Saving replaces the record: any existing row is deleted first, and a new one is inserted
		// only when not deleting.
		if (FindKey(Scodes[0]))
			Dbase.DeleteRec(1, Scodes[0], 1, 0);
		if (!delete)
			Dbase.InsertRec(1, Scodes, Ccodes, 1, 0);
		nextRec();
		String[] scodes = new String[2];
		int[] ccodes = new int[2];
		int M;
		String[] codes = { Scodes[0], OldFather, newfather };
		ccodes[0] = 0;
		// Column 7 of the account, of its father when loaded and of its father now is set to 0 when
		// some account names it in column 4, else 1.
		for (i = 0; i < codes.length; i++) {
			if (codes[i].equals(""))
				continue;
			scodes[0] = codes[i];
			if (Dbase.FindRec(1, scodes[0], 1, 0, 4))
				M = 0;
			else
				M = 1;
			ccodes[1] = 7;
			scodes[1] = Integer.toString(M);
			Dbase.UpdateRec(1, scodes, ccodes, 1, 0);
		}
		OldFather = "";
		return true;
	}

	public boolean LoadScr() {
		String s;
		int i;
		for (i = 0; i < Fcount; i++) {
			CurrF = (Field) Contents.elementAt(i);
			s = Util.get_col(Dbase.Find_msg, CurrF.Column);
			if (s != null)
				CurrF.setText(s);
		}
		// Code fields are loaded in a second pass, after every field has its text from the record.
		for (i = 0; i < Fcount; i++) {
			CurrF = (Field) Contents.elementAt(i);
			if (!CurrF.Vertical && CurrF.isCodeName() ) {
				loadFieldData(i, true);
			}
		}
		setLevel();
		OldFather = getFieldText(FATHfld);
		// Selecting the type field rebuilds its choices for the loaded class.
		selectField(8);
		return true;
	}

	public void getDefaults() {
		int j, k;
		String s, code;
		int Gcode = 0;
		int count = 0;
		// Every run starts from 100 empty slots, filled by position from column 1 of the user's
		// table-20 rows.
		Util.MyProj.Accounts = new String[100];  //max account numbers
		for (int i = 0; i < 100; i++)
			Util.MyProj.Accounts[i] = "";
		code = Util.User_code.trim();
		if ( Dbase.FindRec(20, code, 0, 0)) {   // retrieve from the user's defaults table
			for (j = 0; j < 100 && j < Dbase.SRows.size(); j++) {
				Vector V = (Vector) Dbase.SRows.elementAt(j);
				s = (String) V.elementAt(1);
				k = Util.Str2Int(s);
				s = (String) V.elementAt(2);
				s = s.trim();
				Util.MyProj.Accounts[k] = s;
				if ( !( s.equals("") ) )
					count++;
			}
		}
		else
			// user wasn't found
			j = 1;

		// Fewer than 41 filled slots prompt the user (message 857) to fill the missing defaults.
		if (count < 41) // not enough accounts
		{
			if (Util.getyesno(Util.get_msg(857),0)) { // save defaults
				saveDefaults();
				return;
			}
		}
	}

	public void saveDefaults() {
		int M = 1;
		String s, tmp, code;
		String Filename = "messages/accounts";
 		int Defcode_len = 6;

	    // Mode 0 reads the .en file and Mode 1 the .ar file; for Mode above 0 each line is
	    // reversed before tokenizing.
	    if (Mode == 0)
			Filename = Filename + ".en";
	    else if ( Mode == 1 )
			Filename = Filename + ".ar";
		int Codelength = Util.getUserIntParam(37);
		MsgFile file = new MsgFile(Filename, 100, Mode + 1000);
		for (int i = 0; i < 99 ; i++) {
			tmp = file.get_msg(i + 1);
			if (Mode > 0)
				tmp = Util.rev_str(tmp);
			if (tmp.equals(""))
				continue;
			int j = 0;
			String[] Scodes = new String[2];
			int[] Ccodes = new int[2];
			Ccodes[j] = 0;
			Scodes[j++] = Util.User_code.trim();
			s = Util.get_stoken(tmp, 1, '!');
			// The first token of a line is the account code, adjusted to the length in user
			// parameter 37; line i + 1 becomes default number i + 1.
			code = Util.adjust_code(s, Codelength);
			Ccodes[j] = 2;
			Scodes[j++] = code;
			// An existing default is kept, and Accounts is only set for newly inserted ones.
			if ( Dbase.FindRec(20, Scodes[0], 0, i + 1))
				continue;
			Dbase.InsertRec(20, Scodes, Ccodes, 0, i + 1);
			Util.MyProj.Accounts[i] = Scodes[1];
		}
	}

	public void saveTree(int mode) {
		int M = 1;
		String s, tmp, code;
		String Filename = "messages/accounts";
	    if (Mode == 0)
			Filename = Filename + ".en";
	    else if ( Mode == 1 )
			Filename = Filename + ".ar";
		int Codelength = Util.getUserIntParam(37);
		MsgFile file = new MsgFile(Filename, 100, Mode + 1000);
		for (int i = 0; i < 99; i++) {
			tmp = file.get_msg(i + 1);
			if (Mode > 0)
				tmp = Util.rev_str(tmp);
			if (tmp.equals(""))
				continue;

			int j = 0;
			String[] Scodes = new String[7];
			int[] Ccodes = new int[7];
			// Each line has the form code!name!father, e.g. 1100!Cash!1000 gives code 1100, name
			// Cash, level 2 and father 1000, after codes are adjusted to the user's length.
			s = Util.get_stoken(tmp, 1, '!');
			code = Util.adjust_code(s, Codelength);
			Ccodes[j] = 0;
			Scodes[j++] = code;
			s = Util.get_stoken(tmp, 2, '!').trim();
			if (Mode > 0)
				s = Util.rev_str(s);
			Ccodes[j] = 1;
			Scodes[j++] = s;
			Ccodes[j] = 2;
			Scodes[j++] = Integer.toString(M);
			int M2;
			s = Util.get_stoken(tmp, 3, '!').trim();
			if (!s.equals("")) {
				Ccodes[j] = 3;
				Scodes[j++] = Integer.toString(2);
				s = Util.get_stoken(tmp, 3, '!');
				s = Util.adjust_code(s, Codelength);
				Ccodes[j] = 4;
				Scodes[j++] = s;
				M2 = 1;
			} else {
				Ccodes[j] = 3;
				Scodes[j++] = Integer.toString(1);
				Ccodes[j] = 4;
				Scodes[j++] = "";
				M2 = 0;
			}
			Ccodes[j] = 8;
			Scodes[j++] = Integer.toString(i + 1);
			// Accounts already present are skipped, so running this again does not duplicate them.
			if (Dbase.FindRec(1, Scodes[0], 0, 0)) 
				continue;
			// Column 7 is 1 for an account with a father and 0 for a top-level one.
			Ccodes[j] = 7;
			Scodes[j++] = Integer.toString(M2);
			Dbase.InsertRec(1, Scodes, Ccodes, 0, 0);
		}
	}

	public boolean checkExist(String value) {
		int field_index = 0;
		CurrF = (Field) Contents.elementAt(field_index);
		int table = CurrF.Table;
		// Only tables with Fixedvals set are checked.
		if (!Dbase.Fixedvals[table])
			return false;
		if ((!(value.trim().equals(""))) && Dbase.FindRec(table + 1000, value, 0, 0)) {
			int code = Dbase.Fixedcols[table];
			String cur = Util.get_col(Dbase.Find_msg, 0);
			int cmp = Util.Str2Int(Util.get_col(Dbase.Find_msg, code));
			// A key is refused when its row in table + 1000 matches the value and its Fixedcols
			// column differs from KeyType.
			if (KeyType != cmp && cur.equals(value)) {
				Util.showError(Util.get_msg(150));
				return true;
			}
		}
		return false;
	}

}

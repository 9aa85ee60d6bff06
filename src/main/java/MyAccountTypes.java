public class MyAccountTypes extends Screen implements MyDefs {

	String TPcode = "";

	public MyAccountTypes(MyMenu M, int Tp, int Fi) {
		super(M);
		HHtype = 1;
		setTPcode(Tp, Fi);
		MM.MS.getScrData(35);
		start(M.MS.sData, 35);
		showScreen(0);
		KeyType = 2;
		LoadScr();
		selectField(0);
	}

	private void setTPcode(int p, int field) {
		// The two numbers are joined with no separator, e.g. 3 and 12 give 312.
		TPcode = Integer.toString(p) + Integer.toString(field);
	}

	/** method->LoadScreen */
	public boolean LoadScr() {
		addRows(0);
		for (int i = 0; i < VFtot; i++) {
			// Reading stops at the first missing line, so lines after a gap are never shown.
			if (!Dbase.FindRec(17, TPcode, KeyType, i + 1))
				break;
			if (i > 0)
				addRows(i);
			String s = Util.get_col(Dbase.Find_msg, 3);
			setFieldText(s, 1, i);
		}
		CurrRow = 0;
		return true;
	}

	public boolean SaveScr(boolean delete) {
		for (int i = 0; i < Vdata.length; i++) {
			String ac = getFieldText(1, i);
			// A row left empty is skipped, so any record stored for its line stays as it was.
			if (ac.equals(""))
				continue;
			String[] Scodes = new String[2];
			int[] Ccodes = new int[2];
			Scodes[0] = TPcode;
			Ccodes[0] = 0;
			Scodes[1] = getFieldText(1, i);
			Ccodes[1] = 3;
			if (Dbase.FindRec(17, TPcode, KeyType, i + 1)) {
				if (delete)
					MM.Dbase.DeleteRec(17, Scodes[0], KeyType, i + 1);
				else
					MM.Dbase.UpdateRec(17, Scodes, Ccodes, KeyType, i + 1);
			} else {
				if (!delete)
					MM.Dbase.InsertRec(17, Scodes, Ccodes, KeyType, i + 1);
			}
		}
		exitScreen(0);
		return true;
	}

	public void handle_keyfield() {
	}

	public void addRow(int r) {
		super.addRow(r);
		String s = Integer.toString(r + 1);
		setFieldText(s, 0, r);
	}

	public boolean handleEnter(int c, int r, String s) {
		if (c >= 1000)
			c = c - 1000;
		// On the last row, Enter stays in the same column instead of moving on.
		if (r >= VFtot - 1) {
			selectField(c);
			return true;
		}
		return super.handleEnter(c, r, s);
	}

	public void handleSave() {
		OkButton();
	}

	public void OkButton() {
		SaveScr(false);
	}
}

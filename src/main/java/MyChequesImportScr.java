/*
 * Screen for importing cheque lines into one voucher chosen by the user. Its fields hold the key
 * type choice, the currency, a status filter, the account and a serial letter. OkButton reads
 * these fields, imports the lines and inserts the matching ones as voucher lines. It then writes
 * the header through saveVoucher and two balancing movements, and resets the form with init.
 * genSerial must run before any line is inserted, because every line carries the Voucher it
 * produces; handleEnter, checkJListSt and checkJListEn drive field entry and code lists for the
 * Screen base class.
 */
import java.util.Vector;

@SuppressWarnings({ "serial", "unused" })
public class MyChequesImportScr extends Screen implements MyDefs {
	// Row 0 holds the title message and screen settings; each later row describes one field, and
	// column 13 names the database field definition it uses (7 for the account field, 9 for the
	// currency field, 0 for none).
	int sdef[][] = {
		{307, 16,     0, 150, 150, 177, 177, 177 },
		{ 10, 1, 10, 21,  89, 0, 0,0,0,0,0,0,0,0 },
		{ 10, 2,  3,  9,   8,10, 0,0,0,0,0,0,0,9 },
		{ 16, 2, 15, 12,   0,10, 1,0,0,0,0,0,0,0 },
		{ 10, 3, 10, 21, 196, 0, 0,0,0,0,0,0,0,0 },
		{ 10, 4,  6, 10,   1, 1, 0,0,0,0,0,0,0,7 },
		{ 18, 4, 20, 12,   0, 1, 1,0,0,0,0,0,0,0 },
		{ 10, 5,  1,  2, 260, 0, 0,0,0,0,1,0,0,0 },
	};
	// Field indexes are positions in Contents, which starts from sdef row 1, so accFld 4 is
	// described by sdef[5].
	final int currFld=1, statFld=3, accFld=4, serialFld=6;
	Vector Items;
	String Voucher = "", accCode, currCode;
	double Balance;
	
	public MyChequesImportScr (MyMenu m) {
		super(m);
		this.HHtype = 1;
		this.Tsize = 15;
		this.FNcolor = Util.MyProj.Fcolor1;
		this.BKcolor = Util.MyProj.Bcolor2;
		
		// When the account row is bound to definition 7, its width is taken from that definition.
		if (sdef[5][13] == 7) {
			sdef[5][2] = Dbase.Fdef[7][6];
		}
		
	    // intialize screen
	    initScreen (Util);
	    // initialize List of fields
	    initFields ();
	    // display the first screen
	    this.showScreen (0);
	    // Field 0 is the key type choice and field 3 the status filter, both read back by
	    // OkButton.
	    CurrF = (Field) Contents.elementAt (0); 
	    CurrF.addToChoice(Util.get_msg(175));
	    CurrF.addToChoice(Util.get_msg(174));
	    
	    CurrF = (Field) Contents.elementAt (3); 
	    CurrF.addToChoice(Util.get_msg(248));
	    CurrF.addToChoice(Util.get_msg(198));
	    CurrF.addToChoice(Util.get_msg(199));
	    CurrF.addToChoice(Util.get_msg(202));
	    init ();
	}
	
	//--------------------------------------------------
	public void initFields () {
	    int i, fl;
	    Field F;
	    
		setTitle (Util.get_msg (sdef[0][0]));
	    
	    // intialize Fields
	    for (fl = 1; fl < sdef.length; fl++) {
	    	i = sdef[fl][13];
	    	// create Field Object
	    	F = new Field (this, Util, fl, (i > 0 && Dbase.Fdef[i][4] > 0), sdef);
	    	Contents.add (F);		    
	    }
	    Fcount = Contents.size();
	}
	
	private void init () {
		// Status 0 means no type filter and the serial letter defaults to S; currency, account and
		// field 5 are cleared for the next entry.
		setFieldText ("0", 3);
		setFieldText ("S", 6);
		setFieldText ("", 1);
		setFieldText ("", 4);
		setFieldText ("", 5);
		selectField (0);
	}
	
	//--------------------------------------------------
	public boolean handleEnter (int fIndex,int keyCode,String s) {
		int nextF;
		setFieldText (s, fIndex, keyCode);
		CurrF = (Field) Contents.elementAt (fIndex);
		// check if enter was pressed on a codename field
		if (s.equals("") && CurrF.isCodeName()) {
			codeList (fIndex, keyCode);
			return true;
	    }
		if (CurrF.isCodeName()) {
			loadFieldData (fIndex, true);
		}
	    nextF = fIndex + 1; // intialize index for next field
	    for (; nextF < Fcount; nextF++) {
	    	CurrF = (Field) Contents.elementAt (nextF);
	    	if (CurrF.isEditable())
	    		break;
	    }
	    // When no editable field follows, focus moves to the first button.
	    if (nextF >= Fcount) {
	    	Buttons [0].requestFocus();
	    }
	    else {
	    	selectField (nextF);
	    }
		return true; // is Enter handled from this
	}
	//--------------------------------------------------
	public void checkJListSt (int indx, int key) {
		AllTypes = true;
	}
	//--------------------------------------------------
	public void checkJListEn (int indx, int key) {
		CurrF = (Field) Contents.elementAt (indx);
		// indx counts Contents, so the matching sdef row is one further on; the account list is
		// filtered when that row is bound to definition 7.
		if (sdef [indx + 1][13] == 7) {
			MM.filterAccounts(CurrF.Fdef);
		}
	}
	
	//--------------------------------------------------
	public void OkButton () {
		int i, lines;
		String key, obj[], bankCode;
		int idarr[];
		int v_lines = 0, tp, j, m, kof;
		Vector line;

		Balance = 0;
		this.accCode = getFieldText (accFld);
		currCode = getFieldText (currFld);
		bankCode = getFieldText (0);
		key = getFieldText (statFld);
		kof = Util.Str2Int (key);
		
		// Items are matched on the raw choice value while KeyType is one more: choice 0 selects
		// lines whose column 0 is 0 and stores them under key type 1.
		KeyType = Util.Str2Int (bankCode);;
		KeyType++;
		
		MyFileImport FR = new MyFileImport (MM, 102);
		FR.importCheques();
		Items = (Vector) FR.Items.clone();
		FR = null; // clear memory
		
		genSerial ();
		for (lines = i = 0; i < Items.size(); i ++) {
			line = (Vector) Items.elementAt (i);
			key = (String) (line.elementAt (0));
			if (Util.Str2Int (key) != Util.Str2Int (bankCode))
				continue;

			key = (String) (line.elementAt(1));
			tp = Util.Str2Int (key);
			// Type 3 lines are never imported. A status kof above 0 keeps only lines of type kof -
			// 1, so status 2 keeps type 1.
			if (kof > 0) {
				if (tp == 3) continue;
				if (tp + 1 != kof)
					continue; // filter by type
			} else {
				if (tp == 3) continue;
			}
			// Stored type codes differ from the file's: 1 becomes 5 and 2 becomes 3, while 0 is
			// kept.
			if (tp == 1)
				tp = 5;
			else if (tp == 2)
				tp = 3;
			key = (String) (line.elementAt (8)); // currency
			if (!currCode.equals(key))
				continue;			
			obj = new String[12];
	        idarr = new int[12];
	        m=0;
			obj[m] = Voucher; idarr[m++] = 0;
			obj[m] = Integer.toString(KeyType); idarr[m++] = 1;
			obj[m] = Integer.toString(lines); idarr[m++] = 2; // start from 0
			obj[m] = (String) (line.elementAt (4)); idarr[m++] = 3;
			obj[m] = (String) (line.elementAt (5)); idarr[m++] = 4;
			obj[m] = (String) (line.elementAt (6)); idarr[m++] = 5;
			obj[m] = (String) (line.elementAt (3)); idarr[m++] = 6;
			obj[m] = (String) (line.elementAt (2)); idarr[m++] = 7;
			obj[m] = (String) (line.elementAt (7)); idarr[m++] = 9;

			obj[m] = (String) (line.elementAt (10)); idarr[m++] = 10;
			obj[m] = Integer.toString(tp); idarr[m++] = 11;
			obj[m] = (String) (line.elementAt (9)); idarr[m++] = 13;
			Dbase.InsertRec(8, obj, idarr, KeyType, lines + 1);

			key = (String)(line.elementAt (7));
			Balance += Double.valueOf(key);
			lines ++;
		}

		// Without matching lines an error is shown and nothing is written, and the form keeps its
		// entries.
		if (lines == 0) {
		    Util.showError (Util.get_umsg (119));
		    return;
		}
		   
		if (saveVoucher () == false) {
			return;
		}
		i = 9; 
		for (m = 0; m <= 2; m ++) {
			if (m == 1) {
				continue;
			}
			
			obj = new String[i];
	       	idarr = new int[i];
			j = 0;
			// Main movement
			obj[j] = Voucher; idarr[j++] = 0;
			obj[j] = Integer.toString(KeyType); idarr[j++] = 1;
			obj[j] = Integer.toString(m).trim(); idarr[j++] = 2;
			// Date and time are read anew for each movement rather than once.
			obj[j] = Util.setSavedDate(Util.setDateStr(1)); idarr[j++] = 3;
			if (m == 0)
				obj[j] = this.accCode;
			else if (KeyType == 1)
				obj[j] = Util.MyProj.Accounts[32];
			else
				obj[j] = Util.MyProj.Accounts[13];
			idarr[j++] = 4;
			obj[j] = Util.ConvDouble(Balance, Util.Decimals); idarr[j++] = 5;
			obj[j] = ""; idarr[j++] = 6;
			
			// v_lines is reused as the movement tag: the account row gets 0 for key type 1 and 1
			// for key type 2, and the other row gets the opposite value.
			if (KeyType == 2) {
				v_lines = m == 0 ? 1 : 0; 
			}
			else {
				v_lines = m == 0 ? 0 : 1; 
			}
			obj[j] = v_lines + ""; idarr[j++] = 7;
	
			obj[j] = Util.getTime(); idarr[j++] = 10;

			MM.InsertTransact (obj, idarr, KeyType, m + 1);
		}	
		init (); // initialize GUI screen
	}

	//--------------------------------------------------
	public boolean saveVoucher () {
	    String jurDate, obj[], tt, rate;
	    int idarr[];
	    int j=0;
	    
	    j=0;
	    obj = new String[9];
	    idarr = new int[9];
	    obj[j] = Voucher; idarr[j++] = 0;
	    obj[j] = accCode; idarr[j++] = 2;
	    jurDate = Util.setSavedDate(Util.setDateStr(1));
	    obj[j] = jurDate; idarr[j++] = 4;
	    
	    obj[j] = this.currCode; idarr[j++] = 5;
	    // The rate is looked up with the display form of today's date, while the saved form is
	    // stored in fields 4 and 21.
	    tt = Util.setDateStr(1);
	    rate = MM.getRate (this.currCode, tt);
	    obj[j] = rate; idarr[j++] = 6;
	    obj[j] = Util.ConvDouble (Balance, Util.Decimals); idarr[j++] = 7;
	    obj[j] = Util.User_code; idarr[j++] = 20;
	    obj[j] = jurDate; idarr[j++] = 21;
	    obj[j] = Util.getTime(); idarr[j++] = 23;
	    
	    Dbase.InsertRec(4, obj, idarr, KeyType, 0);
	    return true;
	}
	
	// generate voucher serial
	public void genSerial () {
	    char serChar = '0';
		String s;
		
		// The serial letter comes from field 6; an empty entry, or a first character that is not a
		// letter, gives '0'.
		s = getFieldText (serialFld);
		if (s.equals(""))
			serChar = '0';
		else {
			serChar = s.charAt(0);
			if (!Character.isLetter (serChar))
				serChar = '0';
		}
	    int i;
	    i = Dbase.Fdef[2][6];
		// If a voucher with this key type and letter exists, the last one's first column is the
		// base. Otherwise a base of Fdef[2][6] zeros is built with the letter in front, so width 6
		// and S give S00000. The width must be at least 1 for that first character to be set.
		if (Dbase.findLast(4, KeyType, serChar)) {
			Voucher = Util.get_col (Dbase.Find_msg, 0);
		}
		else {
			Voucher = Util.fillString ('0', i);
			char tChar[] = Voucher.toCharArray();
			tChar[0] = serChar;
			Voucher = new String(tChar);
		}
		
		// The base is then advanced by inc_code, so the new voucher follows the last one found.
		Voucher = Util.inc_code (Voucher.trim());
	}
	
}

/*
 * Imports cheque lines and posts them as vouchers without a screen. saveCheques loads the currency
 * codes and the imported lines, then calls saveAll for key types 1 and 2 and for each currency.
 * saveAll picks the lines of the current key type and currency and inserts them as voucher lines.
 * Only when at least one line was kept does it write the header through saveVoucher and then two
 * balancing movements. saveAll, saveVoucher and genSerial read KeyType, CurrCount, currCode,
 * Voucher and Balance from fields rather than parameters, so they rely on saveCheques having set
 * them; accCode must be set before saveCheques runs.
 */
import java.util.Vector;

public class MyChequesImport implements MyDefs {
	Vector Items;
	String Voucher = "", Currs[], JurDate="", JurTime="";
	String accCode="", currCode="";
	double Balance;
	char serChar = '0';
	int KeyType, CurrCount;
	
	MyMenu MM;
	Utilities Util = null;
    Database Dbase = null;
    
	public MyChequesImport(MyMenu m) {
		MM = m;
		Util = m.Util;
		Dbase = m.Dbase;
		// Date and time are fixed at construction, so every voucher and movement written by this
		// object carries the same stamp.
		JurDate = Util.setSavedDate(Util.setDateStr(1));
		JurTime = Util.getTime();
		serChar = Util.MyProj.serChar;
	}
	
	public void saveCheques() {
		int cnt = 0;
		int i;
		String cod;
		
		// Nothing is posted without an account code, or when the lookup in table 10 fails; that
		// table supplies the currency codes read below from SRows.
		if (accCode.equals("") || !Dbase.FindRec(10, "", 0, 0))
			return;
		
		cnt = Dbase.SRows.size();
		if (cnt < 1)
			return;
		Currs = new String[cnt];
		for (i = 0; i < Currs.length; i ++) {
			cod = (String) (((Vector)Dbase.SRows.elementAt(i)).elementAt(0));
			Currs[i] = cod.trim();
		}
		MyFileImport FR = new MyFileImport(MM, 102);
		FR.importCheques();
		// The lines are cloned so they stay available after the importer is released on the next
		// line.
		Items = (Vector) FR.Items.clone();
		FR = null; // clear memory
		
		// one voucher per key type and currency
		for (KeyType = 1; KeyType <= 2; KeyType ++) {
			for (CurrCount = 0; CurrCount < Currs.length; CurrCount ++) {
				saveAll ();
			}
		}
	}
	
	public void saveAll () {
		int v_lines, i, tp, tag;
		String key;
		int m, k;
		double amount;
		Vector line;
		String obj[];
		int idarr[];
		// Balance restarts at zero for each key type and currency pair, because each pair gets its
		// own voucher and serial.
		Balance = 0;
		currCode = Currs[CurrCount];
		genSerial ();
		
		for (v_lines = i = 0; i < Items.size(); i ++) {
			line = (Vector) Items.elementAt(i);
			key = (String) (line.elementAt (0));
			if (Util.Str2Int(key) != KeyType)
				continue;
			
			key = (String) (line.elementAt(1));
			tp = Util.Str2Int(key);
			
			key = (String) (line.elementAt(8)); // currency
			if (currCode.equals(key)) {
				try {
					amount = Double.valueOf((String) (line.elementAt(7)));
				} catch (NumberFormatException e) {
					continue;
				}
				obj = new String[12];
		        idarr = new int[12];
		        obj[m=k=0] = Voucher; idarr[m++] = 0;
				obj[m] = Integer.toString(KeyType); idarr[m++] = 1;
				// v_lines counts only kept lines, so stored line numbers run from 0 without gaps
				// while InsertRec gets them from 1: the third kept line is stored as 2 with
				// sequence 3.
				obj[m] = Integer.toString(v_lines); idarr[m++] = 2; // start from 0
				obj[m] = (String) (line.elementAt (4)); idarr[m++] = 3;
				obj[m] = (String) (line.elementAt (5)); idarr[m++] = 4;
				obj[m] = (String) (line.elementAt (6)); idarr[m++] = 5;
				obj[m] = (String) (line.elementAt(3)); idarr[m++] = 6;
				obj[m] = (String) (line.elementAt(2)); idarr[m++] = 7;
				obj[m] = (String) (line.elementAt(7)); idarr[m++] = 9;
				obj[m] = (String) (line.elementAt(10)); idarr[m++] = 10;
				obj[m] = Integer.toString(tp); idarr[m++] = 11;
				obj[m] = (String) (line.elementAt(9)); idarr[m++] = 13;
				Dbase.InsertRec(8, obj, idarr, KeyType, v_lines + 1);
				key = (String) (line.elementAt(7));
				// Balance sums column 7 of the kept lines, e.g. "100.50" and "20" give 120.5. Lines
				// whose amount is not a number are skipped before insertion.
				Balance += amount;
				v_lines ++;
			}
		}
		// A pair with no matching lines produces no header and no movements, and the serial
		// generated above goes unused.
		if (v_lines == 0) {
			return;
		}
		if (saveVoucher () == false) {
			return;
		}

		// m takes only the values 0 and 2, so two movements are written, with sequence numbers 1
		// and 3.
		for (m = 0; m <= 2; m ++) {
			if (m == 1) {
				continue;
			}
			
			obj = new String[9]; k = 0;
			idarr = new int[9];
	
			// Main movement
			obj[k] = Voucher; idarr[k++] = 0;
			obj[k] = Integer.toString(KeyType); idarr[k++] = 1;
			obj[k] = Integer.toString(m).trim(); idarr[k++] = 2;
			obj[k] = JurDate; idarr[k++] = 3; 
			if (m == 0)
				obj[k] = accCode;
			else if (KeyType == 1)
				obj[k] = Util.MyProj.Accounts[32];
			else
				obj[k] = Util.MyProj.Accounts[13];
			idarr[k++] = 4;
			obj[k] = Util.ConvDouble(Balance, Util.Decimals); idarr[k++] = 5;
			obj[k] = ""; idarr[k++] = 6;
			
			// The two movements take opposite tags, and key type 2 swaps them: for key type 1 the
			// account row gets 0 and the other row 1, for key type 2 the account row gets 1.
			if (KeyType == 2) {
				tag = m == 0 ? 1 : 0; 
			} else {
				tag = m == 0 ? 0 : 1; 
			}
			obj[k] = Integer.toString(tag); idarr[k++] = 7;
			
			obj[k] = JurTime; idarr[k++] = 10;
	
			MM.InsertTransact (obj, idarr, KeyType, m + 1);
		}
	
	}
	
	/**
	 * Saves the voucher header for the current key type and currency.
	 * 
	 * @return saved true or false
	 */
	public boolean saveVoucher(){
	    String obj[];
	    int idarr[];
	    int j;

	    j=0;
	    obj = new String[9];
	    idarr = new int[9];
	    obj[j] = Voucher; idarr[j++] = 0;
	    obj[j] = accCode; idarr[j++] = 2;
	    obj[j] = JurDate; idarr[j++] = 4;
	    
        obj[j] = Currs[CurrCount]; idarr[j++] = 5;
	    // The rate is looked up for the journal date after getSavedDate converts it back from its
	    // saved form.
	    String tt = Util.getSavedDate(JurDate);
	    String rate = MM.getRate (currCode, tt);
	    obj[j] = rate; idarr[j++] = 6;
	    obj[j] = Util.ConvDouble (Balance, Util.Decimals); idarr[j++] = 7;
	    obj[j] = Util.User_code; idarr[j++] = 20;
	    obj[j] = JurDate; idarr[j++] = 21;
	    obj[j] = JurTime; idarr[j++] = 23;
	    
	    Dbase.InsertRec(4, obj, idarr, KeyType, 0);
	    
	    return true;
	}
	
	public void genSerial () {
		int j = 0;
		if (Dbase == null || Util == null)
			return;
		// The width in Fdef[2][6] goes to getLastRec together with the project's serial character.
		j = Dbase.Fdef[2][6];
		
		Voucher = Dbase.getLastRec (4, KeyType, j, serChar);
	}	
	
}

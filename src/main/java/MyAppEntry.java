/*
 * Records appliance transactions. A header row goes to table 31, keyed by field 0, and its remark
 * lines go to table 39 with type 200. Entering the serial looks the appliance up in table 7, and
 * showAppDets fills its brand, model, warranty and account fields, which LoadScr also does after
 * loading a record. SaveScr writes the header and then calls saveTrans, which replaces the remark
 * lines. codeList builds custom pick lists for the transaction number and the serial from row
 * caches filled by the get* helpers.
 */
import java.util.Vector;

/**
 * Screen to for adding transactions
 */
public class MyAppEntry extends Screen
    implements MyDefs {

   /**
    * Screen field indexes; SaveScr copies several of them into fixed table columns.
    */
   final int dateF = 1;
   final int sernumF = 3;
   final int typeF = 5;
   final int modelF = 7;
   final int warrperF = 9;
   final int warrtpF = 10;
   final int warrstF = 11;
   final int warrenF = 12;
   final int custF = 13;
   final int suppF = 15;
   final int accntF = 17;
   final int expddtF = 19;
   final int paidF = 20;
   final int empF = 21;
   /**
    * The vertical remark column, with one row per remark line.
    */
   final int remFld = 24;

   // For choice list
   Vector MultiRows = null;
   /**
    * Row caches cloned from Dbase.SRows and read only by codeList and its name lookups.
    */
   Vector appRows = null;
   Vector CustRows = null;
   Vector tranRows = null;

   /**
    * Constructor ie entry point
    */
   public MyAppEntry(MyMenu master) {
      super(master);
      VFtot = 7;

      //set screen number
      MM.MS.getScrData(87);
      start(MM.MS.sData, 87);
      showScreen(0);
      setTitle(Util.get_msg(803)+" "+Util.get_msg(811));
   }

	public boolean handleEnter(int fnum, int row, String txt) {
		if (fnum >= 1000) fnum = fnum - 1000;
		CurrF = (Field)Contents.elementAt(fnum);

		txt = txt.trim();
		// An empty transaction number or code field opens the pick list.
		if (txt.equals("") && ( CurrF.isCodeName() || fnum == 0)) {
			codeList(fnum, row);
			return true;
		}

		// Empty numeric fields become zero, an empty remark is accepted without going to super,
		// and any other empty text falls through to super.
		if (txt.trim().equals("")) {
			if (CurrF.isFloatField()) txt = "0.0";
			else if (CurrF.isIntField()) txt = "0";
			else if (fnum == remFld) return true;
		}
		else if (fnum == 0) { // Existing transaction already used?
			// A transaction whose column 12 is above zero is refused; SaveScr always writes that
			// column as 0. The text is still stored through super, and then the field is reopened.
			if (Dbase.FindRec(31, txt, 0, 0)) {
				String key = Util.get_col(Dbase.Find_msg,12);
				int s = Util.Str2Int(key);
				if (s > 0) {
					super.handleEnter(fnum, row, txt);
					enableField(0);
					selectField(0);
					Util.showError(Util.get_umsg(121));
					return true;
				}
			}
		}
		else if (fnum == dateF && !Modify) {
			// Only new records get the current time in field 2, so an edited record keeps its
			// loaded time.
			boolean rc = super.handleEnter(fnum, row, txt);
			// Set time
			setFieldText(Util.getTime(), 2);
			return rc;
		}
		else if (fnum == sernumF) {
			// The serial is stored before showAppDets, which reads it back from the field.
			setFieldText(txt, fnum);
			showAppDets();
			if (checkReg(txt)) {
				Util.showError(Util.get_msg(813));
				selectField(sernumF);
				return true;
			}
			// A serial missing from table 7 skips the appliance fields and jumps to the account
			// field.
			if (!txt.equals("") && !Dbase.FindRec(7, txt, 0, 0)) {
				selectField(accntF);
				return true;
			}
		}

		return super.handleEnter(fnum, row, txt);
	}

	// Load the transaction with its remark lines and appliance details
	public boolean LoadScr() {
		// The base load runs first, and its failure ends the method before any extra lookups.
		boolean rc = super.LoadScr();

		if (!rc) return rc;
		if (Dbase.FindRec(31, getFieldText(0), 0, 0)) {
			setFieldText(Util.get_col(Dbase.Find_msg,2), 2); // Time
		}
		// One screen row per stored remark line, taking its text from column 2.
		if (Dbase.FindRec(39, getFieldText(0), 200, 0)) {
			Vector v = (Vector)Dbase.SRows.clone();
			for (int i = 0; i < v.size(); i++) {
				Vector Vi = (Vector)v.elementAt(i);
				addRows(i);
				setFieldText((String)Vi.elementAt(2), remFld,i);
			}
		}
		showAppDets();
		return rc;
	}

	public void showAppDets() {
		String reg = getFieldText(sernumF);
		// Every column read from the appliance record must come before the lookups further down,
		// because each FindRec replaces Find_msg.
		if (!reg.equals("") && Dbase.FindRec(7, reg, 0, 0)) {
				setFieldText(Util.get_col(Dbase.Find_msg,1), sernumF + 1); // description
				setFieldText(Util.get_col(Dbase.Find_msg,2), typeF); // brand
				setFieldText(Util.get_col(Dbase.Find_msg,3), modelF); // model

				// Warranty period
				setFieldText(Util.get_col(Dbase.Find_msg,12), warrperF);

				// Warranty type
				String key  = Util.get_col(Dbase.Find_msg,17);
				int p = Util.Str2Int(key);
				// The stored type number picks a message: type 1 shows message 229.
				setFieldText(Util.get_umsg(228+p),warrtpF);

				// Warranty start date
				key = Util.get_col(Dbase.Find_msg,13);
				key = Util.getSavedDate(key);
				setFieldText(key, warrstF);

				// Warranty end date
				key = Util.get_col(Dbase.Find_msg,14);
				key = Util.getSavedDate(key);
				setFieldText(key, warrenF);

				setFieldText(Util.get_col(Dbase.Find_msg,10), custF); // Customer
				setFieldText(Util.get_col(Dbase.Find_msg,11), suppF); // Supplier
				// Brand and model codes are looked up in table 0 under categories 29 and 26, and
				// accounts in table 3, with each name placed in the field after its code.
				String code = getFieldText(typeF);
				if (!code.equals("") && Dbase.FindRec(0, code, 29, 0))
					setFieldText(Util.get_col(Dbase.Find_msg,1), typeF + 1); // type
				code = getFieldText(modelF);
				if (!code.equals("") && Dbase.FindRec(0, code, 26, 0))
					setFieldText(Util.get_col(Dbase.Find_msg,1), modelF + 1); // model
				code = getFieldText(custF);
				if (!code.equals("") && Dbase.FindRec(3, code, 0, 0))
					setFieldText(Util.get_col(Dbase.Find_msg,1), custF + 1);
				code = getFieldText(suppF);
				if (!code.equals("") && Dbase.FindRec(3, code, 0, 0))
					setFieldText(Util.get_col(Dbase.Find_msg,1), suppF + 1);
				// A blank account defaults to the customer code before its data is loaded.
				if (getFieldText(accntF).equals(""))
					setFieldText(getFieldText(custF), accntF); // default to customer
				loadFieldData(accntF, true);
		}
	}

   /**
    * Set the list of customers into global Vector
    */
   private boolean getCustomers() {
      // Reset first, so a failed lookup leaves no old list behind and codeList stops.
      CustRows = null;
      if (!Dbase.FindRec(3, "", 0, 0))
         return false;
       CustRows = (Vector)Dbase.SRows.clone();
       Dbase.SRows = null;
       return true;
   }

   /**
    * Linear search on trimmed column 0; returns the trimmed name from column 1, or an empty string
    * when nothing matches.
    */
   private String getCustName(String code) {
	   for(int i = 0; i < CustRows.size(); i++) {
           Vector vi = (Vector)CustRows.elementAt(i);
           Util.Str2Int((String)vi.elementAt(2));
           if (((String)vi.elementAt(0)).trim().equals(code))
              return ((String)vi.elementAt(1)).trim();
        }
	   return "";
   }

   /**
    * Set the list of cats into global Vector
    */
   private boolean getAllMulti() {
      MultiRows = null;
      if (!Dbase.FindRec(0, "", 0, 0))
         return false;
       MultiRows = (Vector)Dbase.SRows.clone();
       return true;
   }

   /**
    * Get the name of a code in the given category
    */
   private String getMultiName(String code, int cat) {
      for(int i = 0; i < MultiRows.size(); i++) {
           Vector vi = (Vector)MultiRows.elementAt(i);
           int nval = Util.Str2Int((String)vi.elementAt(2));
           // A match needs both the category in column 2 and the code.
           if (nval == cat && ((String)vi.elementAt(0)).trim().equals(code))
              return ((String)vi.elementAt(1)).trim();
        }
      return "";
   }


   private boolean getAllApps() {
      appRows = null;
      if (!Dbase.FindRec(7, "", 0, 0))
         return false;
       appRows = (Vector)Dbase.SRows.clone();
       return true;
   }

   /**
    * Get a row vector and return in reverse if Mode > 0
    */
   private Vector getRow(Vector src) {
      // Copies the row, reversed when Mode > 0, so [a,b,c,d] becomes [d,c,b,a] to match the
      // reversed grid in codeList.
      Vector row = new Vector();
      int k = 0;
      // Put into reverse order
      for (int j = 0; j < src.size(); j++) {
         if (Mode > 0)
            k = src.size() - j - 1;
         else
            k = j;
         row.addElement(src.elementAt(k));
      }
      return row;
   }

   /**
    * Save the remark lines of the transaction
    */
   public boolean saveTrans(boolean delentry) {
	   // Existing lines are deleted first, so saving replaces them; a delete stops after clearing
	   // them.
	   if (Dbase.FindRec(39,getFieldText(0),200, 0)) // Clear current trans
		   Dbase.DeleteRec(39,getFieldText(0),200, 0);
      if (delentry) return true;
      String[] sdata  = new String[3];
      int[] selectors  = new int[3];

      // Save all lines
      int last = 0;
		// Blank rows are skipped and last numbers only the saved lines, so rows "a", "", "b" are
		// saved as 1 and 2.
		for (int j = 0; j <Vdata.length; j++) {
         // Insert record
			if (getFieldText(remFld,j).equals("")) continue;
         selectors[0] = 0;  // transaction no
         sdata[0] = getFieldText(0);
         selectors[1] = 2;
         sdata[1] = getFieldText(remFld,j);
         last++;
		   selectors[2] = 3;
         sdata[2] = getFieldText(dateF);
         sdata[2] = Util.setSavedDate(sdata[2]);
         Dbase.InsertRec(39, sdata, selectors,  200, last);
      }
      return true;
   }

   /**
    * Save the transaction header and its remark lines
    */
   public boolean SaveScr(boolean delentry) {
      if (checkforSave() == 0)
         return false;
      int[] selectors  = new int[11];
      String[] sdata  = new String[11];
      int fset = 0;

      // Save all top line fields
      for (int j = 0; j < 11; j++) {
         switch (j) {
            case 0:
               sdata[fset] = getFieldText(j);
               selectors[fset++] = 0;
               break;
            case dateF:
               String date = getFieldText(j);
               sdata[fset] = Util.setSavedDate(date);
               selectors[fset++] = 1;
               break;
            case 2:
               sdata[fset] = getFieldText(j);
               selectors[fset++] = 2;
               break;
            case sernumF:
               sdata[fset] = getFieldText(sernumF);
               selectors[fset++] = 21;
               break;
            case 4:
               sdata[fset] = getFieldText(accntF);
               selectors[fset++] = 6;
               break;
            case 6:
               sdata[fset] = getFieldText(paidF);
               selectors[fset++] = 24;
               break;
            case 5:
               sdata[fset] = getFieldText(expddtF);
               sdata[fset] = Util.setSavedDate(sdata[fset]);
               selectors[fset++] = 3;
               break;
            case 7:
               sdata[fset] = "0";
               // Column 12 is the flag that handleEnter and checkReg test, so every saved
               // transaction is written with it at 0.
               selectors[fset++] = 12; // Warranty used
               break;
            case 8:
               String ddate = Util.setDateStr(1);
               sdata[fset] = Util.setSavedDate(ddate);
               selectors[fset++] = 16;
               break;
            case 9:
               sdata[fset] = Util.User_code;
               selectors[fset++] = 10;
               break;
            case 10:
               sdata[fset] = getFieldText(empF);
               selectors[fset++] = 25;
               break;
         }
      }

      CurrF = (Field)Contents.elementAt(0);
      String key = getFieldText(0);
      int keytyp = CurrF.Table;
      // An existing key is deleted or updated, a missing key on delete returns false, and
      // otherwise a new row is inserted.
      if (FindKey(key)) {
         if (delentry)
            Dbase.DeleteRec(keytyp, key, 0, 0);
         else
            Dbase.UpdateRec(keytyp, sdata,selectors, 0, 0);
      }
      else if (delentry)
         return false;
      else
         Dbase.InsertRec(keytyp, sdata,selectors, 0, 0);
      // Runs after the header, and on delete this removes the remark lines as well.
      saveTrans(delentry);
      nextRec();
      return true;
   }

   /**
    *  Check if item scanned has already been registered
    */
   public boolean checkReg(String dept) {
	   String[] sdata = new String[2];
	   int[] selectors = new int[2], where = new int[2];
	   selectors[0] = 21;
	   sdata[0] = dept;
	   selectors[1] = 12;
	   sdata[1] = "0";
	   where[1] = 0;
	   where[0] = 0;

	   // Looks for a transaction with this serial in column 21 and column 12 at 0.
	   if (!Dbase.FindMulti(31,where,sdata,selectors,false))
		   return false;
	   String key = Util.get_col(Dbase.Find_msg,0).trim();
	   // A match on the transaction being edited does not count as a clash.
	   if (key.equals(getFieldText(0))) return false;
	   return true;
   }

  /**
   * Override to list transactions and appliances
   */
	public void codeList(int fnum, int row) {
	   int rcnt = 0;

		if (fnum >= 1000) fnum = fnum - 1000;
		// Fields other than the transaction number and the serial use the standard list.
		if (fnum !=0 && fnum != sernumF) {
			super.codeList(fnum,row);
			return;
		}
		CurrF = (Field)Contents.elementAt(fnum);
		int fdef = CurrF.Fdef;
		if (!CurrF.isEditable())
			return;

		// Nothing is done while a list is already shown or when there is no database.
		if (JJ.Shown || Dbase == null)
			return;

		JJ.Fdef = fdef; //Field definition
		JJ.Fnum = fnum; // Field numebr

		String[] rows = new String[4];
		JJ.Grid  = new int[4];
		JJ.Msgs  = new int[4];
		int j = 0;

		// Transactions
		if (fnum == 0) {
			JJ.Msgs[j] = 87;
			JJ.Grid[j++]= 10;
			JJ.Msgs[j] = 36;
			JJ.Grid[j++]= 15;
			JJ.Msgs[j] = 74;
			JJ.Grid[j++]= 10;
			JJ.Msgs[j] = 2;
			JJ.Grid[j++]= 25;
		}
		else {  // Dets
			JJ.Msgs[j] = 36;
			JJ.Grid[j++]= 15;
			JJ.Msgs[j] = 2;
			JJ.Grid[j++]= 25;
			JJ.Msgs[j] = 3;
			JJ.Grid[j++]= 15;
			JJ.Msgs[j] = 536;
			JJ.Grid[j++]= 15;
		}

		// Reversed together with the row vectors in getRow.
		if (Mode > 0) {
			JJ.Grid = Util.rev_int_arr(JJ.Grid);
			JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
		}
		// Put in arrays
		if (!getAllMulti()) return;
      if(!getCustomers()) return;
      if (fnum == 0 && !getAllTrans()) return;
		if (fnum == sernumF && !getAllApps()) return;

		JJ.NewStyle = false;
		JJ.Rows  = new Vector();
		JJ.FRows  = new Vector();
		// Appliance rows show the code, column 1, and the names of columns 2 and 3 under
		// categories 29 and 26. Transaction rows show the number, the serial from column 21, the
		// date from column 1 and the customer name for column 6.
		if (fnum == sernumF) {
			for (int i = 0; i < appRows.size(); i++) {
				Vector vi = (Vector)appRows.elementAt(i);
				Vector vx = new Vector();
				rows[0] = (String)vi.elementAt(0);
				rows[1] = (String)vi.elementAt(1);
				rows[2] = (String)vi.elementAt(2);
				rows[2] = getMultiName(rows[2], 29);
				rows[3] = (String)vi.elementAt(3);
				rows[3] = getMultiName(rows[3], 26);
				vx.addElement(rows[0]);
				vx.addElement(rows[1]);
				vx.addElement(rows[2]);
				vx.addElement(rows[3]);
				JJ.FRows.addElement(getRow(vx));
				JJ.Rows.addElement(getRow(vx));
				rcnt++;
			}
		} else {
			// Transactions
			for (int i = 0; i < tranRows.size(); i++) {
				Vector vi = (Vector)tranRows.elementAt(i);
				Vector vx = new Vector();
				rows[0] = (String)vi.elementAt(0);
				rows[1] = (String)vi.elementAt(21);
				rows[2] = (String)vi.elementAt(1);
				rows[3] = (String)vi.elementAt(6);
				rows[3] = getCustName(rows[3]);
				vx.addElement(rows[0]);
				vx.addElement(rows[1]);
				vx.addElement(rows[2]);
				vx.addElement(rows[3]);
				JJ.FRows.addElement(getRow(vx));
				JJ.Rows.addElement(getRow(vx));
				rcnt++;
			}
		}

		// The shared result rows are cleared before the list is drawn, and the list's text field
		// takes focus.
		JJ.RowCount = rcnt;
		Dbase.SRows = null;
		JJ.drawList();
		JJ.text_f.requestFocus();
	}

   /**
    * Set the list of transactions into global Vector
    */
   private boolean getAllTrans() {
      tranRows = null;
      if (!Dbase.FindRec(31, "", 0, 0))
         return false;
       tranRows = (Vector)Dbase.SRows.clone();
       return true;
   }

};

/**
 * Screen for appliance entry which is like stock but with added warranty fields
 */
public class MyAppliance extends Screen
    implements MyDefs {

	final int pdateF = 6;
	final int pvouchF = 7;
	final int sdateF = 9;
	final int svouchF = 10;
	final int warrperF = 12;
	final int warrtpF = 13;
	final int warrstF = 14;
	final int warrenF = 15;
	final int custF = 16;
	final int suppF = 18;

   /**
    * Constructor ie entry point
    */
   public MyAppliance(MyMenu master) {
      super(master);

      //set screen number
      MM.MS.getScrData(89);
      start(master.MS.sData, 89);
      // Field 13 is the warranty type, with two choices. showAppDets maps stored values 0 and 1 to
      // these same messages.
      CurrF = (Field)Contents.elementAt(13);
	  CurrF.addToChoice(Util.get_umsg(228));
	  CurrF.addToChoice(Util.get_umsg(229));
      showScreen(0);
   }

   /**
    *  Save or delete the appliance; it can't be deleted once used in a transaction
    */
   public boolean SaveScr(boolean delentry) {

      // Refuse deletion if used in a transaction
      if (delentry) {
         // Column 21 of table 31 is searched, so an appliance used in any transaction cannot be
         // deleted.
         if (Dbase.FindRec(31,getFieldText(0), 0, 0, 21)) {
            Util.showError(Util.get_umsg(118));
            return false;
         }
      }

      // First check for valid fields
      int flds = checkforSave();
      if (flds == 0)
         return false;
      // The arrays are one slot larger than checkforSave's count, to hold the warranty end date
      // added after the loop.
      String[] sdata  = new String[flds+1];
      int[] selectors  = new int[flds+1];
      flds = 0;
      for (int j = 0;j < Fcount; j++) {
         CurrF = (Field)Contents.elementAt(j);
         // Display-only and vertical fields are not saved.
         if (CurrF.dispOnly() || CurrF.Vertical)
            continue;
         selectors[flds] = CurrF.Column; // Column to save
         if (CurrF.isDateField()) {
            sdata[flds] = new String(getFieldText(j));
            sdata[flds] = Util.setSavedDate(sdata[flds]);
            flds++;
         }
         else
            sdata[flds++] = new String(getFieldText(j)); // hold data
      }

      // Add warranty end date
      selectors[flds] = 14;
      // The warranty end date is always written to column 14, after the screen fields.
      sdata[flds++] = Util.setSavedDate(getFieldText(warrenF));

      CurrF = (Field)Contents.elementAt(0);
      String key = sdata[0];
      int keytyp = CurrF.Table;
      if (FindKey(key)) {
         if (delentry)
            Dbase.DeleteRec(keytyp, key, KeyType, 0);
         else
            Dbase.UpdateRec(keytyp, sdata, selectors, KeyType, 0);
      }
      else if (delentry)
         return false;
      else
         Dbase.InsertRec(keytyp, sdata, selectors, KeyType, 0);

      nextRec();
      return true;
   }

   /**
    * Fill defaults for blank fields and keep the warranty end date up to date
    */
	public boolean handleEnter(int fnum, int row, String txt) {

		if (fnum >= 1000) fnum = fnum - 1000;
		CurrF = (Field)Contents.elementAt(fnum);

      txt = txt.trim();
      if (txt.equals("")) {
    	  if (CurrF.isCodeName() || fnum == 0) {
    		  codeList(fnum, row);
    		  // Returns false after opening the list, so the blank entry is not stored.
    		  return false;
    	  }
    	  else if (fnum == warrperF) txt = "1";
    	  else if (CurrF.isFloatField()) txt = "0.0";
    	  else if (CurrF.isIntField()) txt = "0";
      }
		boolean rc = super.handleEnter(fnum, row, txt);
		// The end date is recalculated even when the base handler rejects the entry.
		if (fnum == warrstF || fnum ==warrperF || fnum == warrtpF) setWarEndDate();
		if (!rc) return false;
		return rc;
	}

	private void setWarEndDate() {
		String date = Util.setSavedDate(getFieldText(warrstF));
		int mths = Util.Str2Int(getFieldText(warrperF));
		String type = getFieldText(warrtpF);
		int months = Util.Str2Int(type);
		// Type 0 adds the period in years, and any other type adds it in months. A period of 2
		// with type 0 adds two years.
		for (int i = 0; i < mths; i++) {
			if (months == 0) date = Util.incYearS(date);
			else date = Util.incMonthS(date);	
		}

		// Minus one day
		String ndate = Util.decDateS(date);
		setFieldText(Util.getSavedDate(ndate), warrenF);	
	}

   /**
    * Load the appliance record into the screen
    */
   public boolean LoadScr() {

      // Returns false when no appliance has this code.
      if (!Dbase.FindRec(7, getFieldText(0), 0, 0))
         return false;

      String msg = Dbase.Find_msg;
      setFieldText(Util.get_col(msg,1), 1); // Description
      setFieldText(Util.get_col(msg,2), 2); //Brand
	  loadFieldData(2, true);
      setFieldText(Util.get_col(msg,3), 4); // Model
	  loadFieldData(4, true);
      setFieldText(Util.get_col(msg,4), 7); // Purchase voucher

      setFieldText(Util.get_col(msg,6), 10); // Sale voucher
      // Purchase date
      String date = Util.get_col(msg,8);
      // Zero dates leave the field empty.
      if (!Util.zeroDateS(date))
		setFieldText(Util.getSavedDate(date), 6); // Date of purchase
      // sale date
	    date = Util.get_col(msg,9);
	    if (!Util.zeroDateS(date))
			setFieldText(Util.getSavedDate(date), 9); // Date of sale	      	      

      setFieldText(Util.get_col(msg,10), 16); // Customer acnt code
	  loadFieldData(16, true);
      setFieldText(Util.get_col(msg,11), 18); // Supplier acnt code
	  loadFieldData(18, true);

      // Warranty
      setFieldText(Util.get_col(msg,12), warrperF); // Warranty periods
      setFieldText(Util.get_col(msg,17), warrtpF); // Warranty type
      date = Util.get_col(msg,13);
      // Set start dates of warranty now
      date = Util.getSavedDate(date);
      setFieldText(date, warrstF); // Warranty start date
      date = Util.get_col(msg,14);
      // Update warr end date
      date = Util.getSavedDate(date);
      setFieldText(date, warrenF); // Warranty end date
      return true;
   }

};

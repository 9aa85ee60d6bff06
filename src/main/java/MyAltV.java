/*
 * Lets the user pick an existing voucher by type and number and copies its rows into the calling
 * invoice, journal or multi-payment screen. Each constructor builds screen 37, records the caller
 * and the first caller record to fill, and decides how KeyType is chosen. handleEnter moves focus
 * from the type field to the number field and then to the first button. OkButton runs getTrans,
 * which looks the voucher up, feeds each found row to the caller's row setter and moves the
 * caller's focus, and the screen closes only when that succeeds.
 */
import java.util.Vector;

/**
 * Screen to copy the entries of an existing voucher into the calling screen
 */
public class MyAltV extends Screen
    implements MyDefs {

	/**
	 * First caller record to receive a copied row; getTrans counts upward from it.
	 */
	int Vrec   = 0;
	int Snum = 37;
	/**
	 * Kept as Object so getTrans can use instanceof to pick the caller's row setter.
	 */
	Object Caller = null;

   public MyAltV(MyInvoice caller, int vrec) {
      super(caller.MM);
      HHtype = 1;

      //set screen number
      MM.MS.getScrData(Snum);
      // Changed after getScrData and before start, so start builds the screen with it; the other
      // two constructors use 32.
      MM.MS.sData[1][3] = 21; // Voucher type
      start(MM.MS.sData, Snum);

      Vrec = vrec;
      Caller = caller;

      showScreen(400);
      CurrF = (Field)Contents.elementAt(0);
      // Fills the field 0 choice with one message per SVTypes entry, leaving out entries whose
      // message is empty.
      for (int i = 0;i < SVTypes.length; i++) {
         String msg = MM.getTypeMsg(SVTypes[i]);
         if (!msg.equals(""))
            CurrF.addToChoice(msg);
      }

      // getTrans and checkJListSt read field 0 back as an index into SVTypes, so "1" starts on
      // SVTypes[1].
      setFieldText("1", 0); // Voucher type

      selectField(0);
   }

   public MyAltV(MyJournal caller, int vrec) {
      super(caller.MM);
      HHtype = 1;

      //set screen number
      MM.MS.getScrData(Snum);
      MM.MS.sData[1][3] = 32; // Voucher type as entered

      start(MM.MS.sData, Snum);

      Vrec = vrec;
      Caller = caller;

      showScreen(400);

      // Used as is when field 0 is hidden, because only a visible field 0 overrides KeyType.
      KeyType = 3;
      selectField(0);
   }

   public MyAltV(MyMultiPayment caller, int vrec) {
      super(caller.MM);
      HHtype = 1;

      //set screen number
      MM.MS.getScrData(Snum);
      MM.MS.sData[1][3] = 32; // Voucher type as entered

      start(MM.MS.sData, Snum);

      Vrec = vrec;
      Caller = caller;

      showScreen(400);

      // Starts from the caller's own voucher type.
      KeyType = caller.KeyType;
      selectField(0);
   }

	public boolean handleEnter(int fnum, int row, String txt) {
		// Field numbers at or above 1000 carry an offset of 1000, so 1001 becomes field 1.
		if (fnum >= 1000) fnum = fnum - 1000;
		CurrF = (Field)Contents.elementAt(fnum);
      // Enter on an empty code field opens the code list instead of storing anything.
      if (txt.equals("") && CurrF.isCodeName()) {
    	  codeList(fnum, row);
    	  return true;
      }

		txt = txt.trim();
      setFieldText(txt, fnum, row);
      // After the type, focus moves to the number; a non-empty number sends focus to the first
      // button.
      if (fnum == 0) {
         selectField(fnum + 1);
      }
      else if (fnum == 1 && !txt.trim().equals(""))
         Buttons[0].requestFocus();

		return true;
	}

   /**
    * Sets the voucher type used when listing codes
    */
   public void checkJListSt(int Fdef, int Row) {
      int type = Util.Str2Int(getFieldText(0));

      if (!getField(0).isHidden())
         KeyType = SVTypes[type];
      // Limits the code list to the chosen voucher type.
      AllTypes = false;
      JLtype = KeyType;
   }

   private boolean getTrans() {
		String Vstr   = getFieldText(0);
      int tt = Util.Str2Int(Vstr.trim());
      if (!getField(0).isHidden())
         KeyType = SVTypes[tt];
      Vstr = getFieldText(1);

      if (Vstr.equals(""))
         return false;

      // Types below 10 are searched in table 12 and the rest in table 5; a miss returns false and
      // the screen stays open.
      if ((KeyType < 10) && !Dbase.FindRec(12, Vstr, KeyType, 0)) {
         return false;
      }
      if ((KeyType >= 10) && !Dbase.FindRec(5, Vstr, KeyType, 0)) {
         return false;
      }

      Vector v = (Vector)Dbase.SRows.clone();
      int rec = Vrec;
      for (int i = 0; i < v.size(); i++) {
         // The multi-payment caller skips the first found row; with 3 rows and Vrec 5 it gets rows
         // 1 and 2 at 5 and 6, while the others get records 5, 6 and 7.
         if ((i == 0 && Caller instanceof MyMultiPayment))
            continue;
         Vector vi = (Vector)v.elementAt(i);
         if (Caller instanceof MyInvoice)
            ((MyInvoice)Caller).setInvFD(vi, rec, false);
         else if (Caller instanceof MyJournal)
            ((MyJournal)Caller).setJurRow(vi, rec);
         else if (Caller instanceof MyMultiPayment)
            ((MyMultiPayment)Caller).setPayRow(vi, rec);
         rec++;
      }

      // rec - 1 is the last record filled, 6 in that example, and it becomes the caller's current
      // row.
      if (Caller instanceof MyInvoice)
         ((MyInvoice)Caller).selectField(((MyInvoice)Caller).VFstart + 1);
      else if (Caller instanceof MyJournal) {
         ((MyJournal)Caller).CurrRow = rec - 1;
         ((MyJournal)Caller).selectField(((MyJournal)Caller).VFstart + 1);
      } else if (Caller instanceof MyMultiPayment) {
         ((MyMultiPayment)Caller).CurrRow = rec - 1;
         ((MyMultiPayment)Caller).selectField(((MyMultiPayment)Caller).VFstart + 1);
      }
      return true;
   }

   public void OkButton() {
      getFieldText(1);
      
      // Returns 1 from the screen only after a successful copy.
      if (getTrans())
         exitScreen(1);
   }
};

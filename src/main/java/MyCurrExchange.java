/*
 * A currency-exchange journal screen. The constructor loads the screen layout, proposes the next
 * serial code and fills a grid with one row per currency, base currency first, each with its
 * current rate. The user enters amounts and debit/credit flags per row, and F5 can balance the
 * current row against the others. OK (or F3) checks that debits equal credits, then writes each
 * row that has an amount as one journal record plus two transaction lines, and resets the screen
 * for the next entry.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyCurrExchange extends Screen implements MyDefs {
  /**
   * Indices into Contents; grid fields are reached in Vdata at the index minus VFstart, as
   * loadCurrs does for crdrF.
   */
  final int costF = 2, midaccF = 4, remF = 6, currF = 7,
    accountF = 9, amountF = 11, rateF = 12, crdrF = 13;
  String[] CCodes;
  String Voucher;
  public MyCurrExchange(MyMenu PG, int Scr) {//initializations
    super(PG);
    MM.MS.getScrData(Scr);
    HHtype = 1;
    // The lookup result picks between two settings for screen-data entries 3 and 4; they must be
    // set before start() consumes the data.
    if (!Dbase.FindRec(0, "", 9, 0)) {
      MM.MS.sData[3][3] = 32;
      MM.MS.sData[4][3] = 32;
    }
    else {
      MM.MS.sData[3][3] = 9;
      MM.MS.sData[4][3] = 12;
    }
    start(PG.MS.sData, Scr);
    KeyType = 3;
    serChar = Util.MyProj.serChar;
    showScreen(0);
    genSerial(serChar);
    // Runs the generated serial through normal Enter handling, as if it had been typed.
    handleEnter(0, 0, getFieldText(0));
    getField(1).clearField();
    // Fewer than two currencies leaves nothing to exchange, so the screen closes.
    if (!loadCurrs())
      exitScreen(0);
  }

  public void genSerial(char initchar) {//provlepsi proteinomenou kodikou
    String find_code = "";
    CurrF = (Field) Contents.elementAt(0);
    int noDigits = CurrF.numDigits;
    // The last code with this prefix is the base; with none, a zero-filled code of numDigits
    // carries the prefix, e.g. 'A' and 5 digits give "A0000", before Util.inc_code is applied.
    if (Dbase.findLast(CurrF.Table, KeyType, initchar))
      find_code = Util.get_col(Dbase.Find_msg, 0);
    else {
      char[] temp_code = Util.fillString('0', noDigits).toCharArray();
      temp_code[0] = initchar;
      find_code = new String(temp_code);
    }
    setFieldText(Util.inc_code(find_code.trim()), 0);
  }

  public boolean handleEnter(int fno, int tno, String text) {
    // Field numbers at or above 1000 are folded back to the plain index.
    if (fno >= 1000) fno -= 1000;
    CurrF = (Field) Contents.elementAt(fno);
    if (text.equals("") && CurrF.isCodeName()) {
      codeList(fno, tno);
      return true;
    }
    // Enter on the debit/credit flag of the last row wraps back to the account field of that same
    // row.
    if (fno == crdrF && tno >= Vdata.length - 1) {
      gotoField(accountF, tno);
      return true;
    }
    return super.handleEnter(fno, tno, text);
  }

  public boolean handleFKey(int fno, int tno, int keycode) {
    boolean done = false;
    CurrF = (Field) Contents.elementAt(fno);
    int step;
    switch (keycode) {
      // Column moves only apply inside the grid and swap direction when Mode > 0. Non-editable
      // cells are skipped, and the walk stops at index 0 or Fcount.
      case(KeyEvent.VK_LEFT)://kiniseis sto pinaka
        if (Mode > 0) step = fno - 1;
        else step = fno + 1;
        if (fno >= VFstart)
          while (true) {
            if (step <= 0 || step >= Fcount) break;
            gotoField(step, tno);
            if (getField(step).isEditable())
              break;
            if (Mode > 0) step--;
            else step++;
          }
        done = true;
        break;
      case(KeyEvent.VK_RIGHT):
        if (Mode > 0) step = fno + 1;
        else step = fno - 1;
        if (fno >= VFstart)
          while (true) {
            if (step <= 0 || step >= Fcount) break;
            gotoField(step, tno);
            if (getField(step).isEditable())
              break;
            if (Mode > 0) step++;
            else step--;
          }
        done = true;
        break;
      case(KeyEvent.VK_DOWN):
        // Down only acts on vertical fields above the last row; otherwise done stays false.
        if (CurrF.Vertical)
          if (tno < Vdata.length - 1) {
            gotoField(fno, tno + 1);
            done = true;
          }
        break;
      case(KeyEvent.VK_F3):
        OkButton();
        done = true;
        break;
      case(KeyEvent.VK_F5):
        endTrans(fno, tno);
        done = true;
        break;
      case(KeyEvent.VK_F6):
        // F6 flips the flag between "0" (debit) and "1" (credit).
        if (getFieldText(crdrF, tno).equals("0"))
          setFieldText("1", crdrF, tno);
        else setFieldText("0", crdrF, tno);
        done = true;
        break;
      default:
        return super.handleFKey(fno, tno, keycode);
    }
    return done;
  }

  private void endTrans(int fno, int tno) {
    double drTotal = 0, crTotal = 0, amount, rate;
    if (fno < VFstart) return;
    // Sums amount times rate over every other row, split by the flag, so the current row can close
    // the gap.
    for (int row = 0; row < Vdata.length; row++) {
      if (row == tno) continue;
      if (getFieldText(crdrF, row).equals("0"))
        drTotal = drTotal + Util.getDouble(getFieldText(amountF, row), Util.Decimals) *
          Util.getDouble(getFieldText(rateF, row), Util.MaxDecimals);
      else
        crTotal = crTotal + Util.getDouble(getFieldText(amountF, row), Util.Decimals) *
          Util.getDouble(getFieldText(rateF, row), Util.MaxDecimals);
    }
    // The current row goes to the side with the smaller total. E.g. debits 100, credits 40: the
    // row becomes credit with a difference of 60.
    if (crTotal > drTotal) {
      amount = crTotal - drTotal;
      setFieldText("0", crdrF, tno);
    }
    else {
      amount = drTotal - crTotal;
      setFieldText("1", crdrF, tno);
    }
    // From the rate field, the rate is derived as difference divided by amount. Otherwise the
    // amount is the difference divided by the rate, so 60 at rate 1.5 gives 40. A zero divisor
    // yields 0.
    if (fno == rateF) {
      String val = getFieldText(amountF, tno);
      if (!Util.zeroDouble(val)) rate = amount / Util.getDouble(val, Util.Decimals);
      else rate = 0;
      setFieldText(Util.ConvDouble(rate, Util.MaxDecimals), rateF, tno);
    }
    else {
      String val = getFieldText(rateF, tno);
      if (!Util.zeroDouble(val)) amount = amount / Util.getDouble(val, Util.MaxDecimals);
      else amount = 0;
      setFieldText(Util.ConvDouble(amount, Util.Decimals), amountF, tno);
    }
    gotoField(fno, tno);
  }

  private boolean checkTotals() {//elegxos isotitas kai aderone poson sta accounts
    double drTotal = 0, crTotal = 0, total = 0;
    for (int row = 0; row < Vdata.length; row++) {
      // Only rows with an account count toward the totals.
      if (!getFieldText(accountF, row).equals(""))
        if (getFieldText(crdrF, row).equals("0"))
          drTotal = drTotal + Util.getDouble(getFieldText(amountF, row), Util.Decimals) *
            Util.getDouble(getFieldText(rateF, row), Util.MaxDecimals);
        else
          crTotal = crTotal + Util.getDouble(getFieldText(amountF, row), Util.Decimals) *
            Util.getDouble(getFieldText(rateF, row), Util.MaxDecimals);
    }
    total = drTotal - crTotal;
    double min = MinDouble(amountF);
    // The imbalance may not exceed the smallest amount the amount field can hold, in either
    // direction.
    if (total > min || total < min * -1) {
      Util.showError(Util.get_msg(154));
      return false;
    }
    // A row with a usable amount but no account is rejected, even when the totals balance.
    for (int row = 0; row < Vdata.length; row++) {
      if (!getAmount(row).equals("") &&
          getFieldText(accountF, row).equals("")) {
        Util.showError(Util.get_umsg(112));
        return false;
      }
    }
    return true;
  }

  public boolean loadCurrs() {
    CurrRow = 0;
    // Requires at least two currency records; the base currency is then forced into slot 0 and
    // skipped where it appears in the results.
    if (!Dbase.FindRec(10, "", 0, 0)) return false;
    int count = Dbase.SRows.size();
    if (count <= 1) return false;
    CCodes = new String[count + 1];
    CCodes[0] = Util.MyProj.BaseCurr;
    int no = 1;
    for (int row = 0; row < count; row++) {
      String curcode = (String) ((Vector) Dbase.SRows.elementAt(row)).
        elementAt(0);
      if (curcode.equals(Util.MyProj.BaseCurr)) continue;
      CCodes[no++] = curcode;
    }
    // no is the number of slots filled: count when the base was among the results, count+1 when it
    // was not.
    count = no;
    for (int row = 0; row < count; row++) {
      addRows(row);
      setDecimals(rateF, 6);
      setFieldText(CCodes[row], currF, row);
      setFieldText("0.0", amountF, row);
      Vdata[row][crdrF - VFstart].addToChoice(Util.get_msg(152));
      Vdata[row][crdrF - VFstart].addToChoice(Util.get_msg(151));
      // Column 1 of the currency record goes to field 8 of the row.
      if (Dbase.FindRec(10, CCodes[row], 0, 0))
        setFieldText(Util.get_col(Dbase.Find_msg, 1), 8, row);
      setFieldText(MM.getRate(CCodes[row], Util.setDateStr(1)), rateF, row);
    }
    CurrRow = 0;
    // Row 0 holds the base currency, whose rate is not editable.
    Vdata[0][rateF - VFstart].setEditable(false);
    disableField(0);
    selectField(1);
    return true;
  }

  public String getAmount(int row) {
    double min = MinDouble(amountF);
    double amount = Util.getDouble(getFieldText(amountF, row), Util.Decimals);
    // Amounts below the minimum, including negatives, count as empty and are neither saved nor
    // accepted without an account.
    if (amount < min) return "";
    else return Util.ConvDouble(amount, Util.Decimals);
  }

  public void checkJListSt(int fno, int tno) {
    if (fno == midaccF || fno == accountF)
      AllTypes = true;
  }

  public void checkJListEn(int fno, int tno) {
    CurrF = (Field) Contents.elementAt(fno);
    MM.filterAccounts(CurrF.Fdef);
  }

  public void OkButton() {
    String midAccount = getFieldText(midaccF);
    if (!checkTotals()) return;
    // The intermediate account must be filled and found in table 1 before anything is saved.
    if (midAccount.equals("") || !Dbase.FindRec(1, midAccount)) {
      Util.showError(Util.get_umsg(112));
      return;
    }
    for (int row = 0; row < Vdata.length; row++)
      if (!getAmount(row).equals(""))
        saveJournal(row);
    handleNew();
    genSerial(serChar);
    handleEnter(0, 0, getFieldText(0));
    getField(1).clearField();
    if (!loadCurrs())
      exitScreen(0);
  }

  public boolean saveJournal(int row) {
    Util.wait(this, true);
    int index = Dbase.Fdef[2][6];
    // Each saved row gets its own voucher number from the last record in table 4.
    Voucher = Dbase.getLastRec(4, 3, index, serChar);
    // The row's currency and rate are stored on MM before the inserts.
    MM.CurrCode = getFieldText(currF, row);
    MM.CurrRate = getFieldText(rateF, row);
    String[] values = new String[10];
    int[] fields = new int[10];
    int i = 0;
    fields[i] = 0;
    values[i++] = Voucher;
    fields[i] = 1;
    values[i++] = Integer.toString(3).trim();
    fields[i] = 3;
    values[i++] = getFieldText(remF);
    fields[i] = 4;
    values[i++] = Util.setSavedDate(getFieldText(1));
    fields[i] = 5;
    values[i++] = getFieldText(currF, row);
    fields[i] = 6;
    values[i++] = getFieldText(rateF, row);
    fields[i] = 7;
    values[i++] = getFieldText(amountF, row);
    fields[i] = 19;
    values[i++] = getFieldText(costF);
    fields[i] = 20;
    values[i++] = Util.User_code;
    fields[i] = 23;
    values[i++] = Util.getTime();
    // The header record takes ten field/value pairs in the order the two arrays were filled.
    Dbase.InsertRec(4, values, fields, 3, 0);
    /*Trans*/
    String[] items = new String[10];
    int[] field_ids = new int[10];
    for (int j = 0; j < 2; j++) {
      i = 0;
      field_ids[i] = 0;
      items[i++] = Voucher;
      field_ids[i] = 1;
      items[i++] = Integer.toString(3).trim();
      field_ids[i] = 2;
      items[i++] = Integer.toString(j).trim();
      field_ids[i] = 3;
      items[i++] = Util.setSavedDate(getFieldText(1));
      field_ids[i] = 4;
      if (getFieldText(crdrF, row).equals("0"))
        if (j == 0) items[i++] = getFieldText(midaccF).trim();
        else items[i++] = getFieldText(accountF, row).trim();
      else if (j == 1) items[i++] = getFieldText(midaccF).trim();
      else items[i++] = getFieldText(accountF, row).trim();
      field_ids[i] = 5;
      items[i++] = getFieldText(amountF, row);
      field_ids[i] = 6;
      items[i++] = getFieldText(remF);
      field_ids[i] = 7;
      if (j == 0) items[i++] = "0";
      else items[i++] = "1";
      field_ids[i] = 9;
      items[i++] = getFieldText(2);
      field_ids[i] = 10;
      items[i++] = Util.getTime();
      // Lines are numbered 1 and 2 by j + 1.
      MM.InsertTransact(items, field_ids, 3, j + 1);
    }
    Util.wait(this, false);
    return true;
  }
}

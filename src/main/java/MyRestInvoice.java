import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Build the restaurant invoice form.
 * This form shows a summary of the restaurant data of a voucher
   and prints an invoice.
 */
public class MyRestInvoice
    extends Screen
    implements MyDefs {
  // Def parameters
  // Standard location for certain fields - Def[Serial] [typeCol] [lenCol]
  final int printF = 3; // form print button
  final int tabnumF = 4; // table number
  final int custF = 5; // cust no
  final int numF = 7; // form row number
  final int itemF = 8; // item number
  final int remF = 9; // item description
  final int qntyF = 10; // item quantity
  final int priceF = 11; // item price
  final int amountF = 12; // quantity*price (won't save)
  final int itemdiscF = 13; // discount column
  final int totalF = 14; // total (sum of amount in all rows)
  final int servF = 15; // service
  final int discF = 16; // sum of discount in the 13 column for all rows
  final int vatF = 17; // applicable vat
  final int nettF = 18; // total+service-disc+vat
  // ---
  String Voucher = "";
  double Service, Disc, Vat, Total;
  // The main defs - first row holds the screen size and background color, the rest one field each
  int[][] sdef = {
      {873, 16, 0, 150, 150, 250, 210, 210},
      {10, 1, 8, 2, 359, 0, 0, 1, 0, 0, 0, 0, 0, 0}, //0 serial
      {52, 1, 10, 12, 74, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //1 Date
      {52, 2, 6, 12, 295, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //2 Time
      {20, 1, 8, 23, 293, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //3 Print
      {10, 2, 5, 12, 831, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //4 tabnum
      // 0    1  2  3    4    5  6  7  8  9  10 11 12 13
      {10, 3, 6, 9, 10, 3, 0, 0, 0, 0, 0, 0, 0, 5}, //5 cust
      {18, 3, 25, 12, 0, 3, 1, 0, 0, 0, 0, 0, 0, 0}, //6 custname
      {1, 4, 4, 19, 62, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //7 Row-head
      {5, 4, 8, 12, 35, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //8 Item
      {13, 4, 28, 12, 460, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //9 Remark
      {38, 4, 5, 12, 29, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //10 Quantity
      {45, 4, 7, 12, 67, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //11 Price
      {63, 4, 9, 12, 43, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //12 amount
      {54, 4, 7, 12, 68, 0, 0, 0, 1, 0, 0, 0, 0, 0}, //13 item disc
      {7, 15, 8, 12, 69, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //14 total
      {20, 15, 8, 12, 864, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //15 service
      {33, 15, 8, 12, 68, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //16 total disc
      {46, 15, 8, 12, 441, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //17 total vat
      {58, 15, 8, 12, 420, 0, 0, 0, 0, 1, 0, 0, 0, 0},
  }; //18 Nett tot
  public MyRestInvoice(MyMenu mymenu, int type) {
    super(mymenu);
    HHtype = 1;
    KeyType = type;
    // Row 0 holds screen size and colour, so field rows start at 1.
    for (int index = 1; index < sdef.length; index++) {
      sdef[index][13] = MM.checkSdef(sdef[index][13]);
    }
    // ---
    arrangeVertFields(); // margin between row fields
    // display a single screen
    initScreen(Util);
    initFields(); // screen caption and fields
    showScreen(0);
    serChar = Util.MyProj.serChar;
    disableField(5); // cust, enabled by F7
    getField(printF).FButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handlePrint();
      }
    });
    String myString = getField(printF).FButton.getLabel();
    getField(printF).FButton.setLabel(myString + "  (F11)");
    genSerial(); // set form serial number and list vouchers
  } // MyRestInvoice
  // ---
  private void handlePrint() {
    String myStr = getFieldText(0);
    // Nothing is printed without a serial.
    if (myStr.equals(""))return;
    // Program 15 prints the restaurant invoice; any other program prints the cash form.
    if (Util.ProgNum == 15)new MyRestInvoicePrint(MM, myStr, 2).printInvoice();
    else
    new MyCashPrint(MM, myStr, KeyType, 0, true).printCash();
  } // handlePrint
  // ---
  public void initFields() {
    TitleMsg = (KeyType == 11) ? 173 : 81;
    Tsize = sdef[0][1];
    // KeyType 12 lowers the blue component by 50, from 210 to 160.
    if (KeyType == 12)sdef[0][7] -= 50;
    BKcolor = new Color(sdef[0][5], sdef[0][6], sdef[0][7]);
    if (Util.ProgNum != 15) {
      sdef[5][3] = 32; // cust
    }
    // interpret sdef array into fields
    for (int index = 1; index < sdef.length; index++) {
      int colindex = sdef[index][13];
      // A font is used only when the field names a column whose Fdef entry has a positive column
      // 4.
      boolean hasfont = (colindex > 0 && Dbase.Fdef[colindex][4] > 0);
      Contents.add(new Field(this, Util, index, hasfont, sdef));
    }
  } // initFields
  // ---
  public void handle_keyfield() {
    listInvoice();
    selectField(0);
  } // handle_keyfield
  // ---
  public void addRow(int rownum) {
    super.addRow(rownum);
    // Row numbers are shown 1-based.
    setFieldText(Integer.toString(rownum + 1), numF, rownum); // row No
  } // addRow
  // ---
  public boolean handleEnter(int colnum, int rownum, String content) {
    // Column numbers may arrive offset by 1000; strip it so both forms match the field indexes.
    if (colnum >= 1000)colnum -= 1000;
    if (colnum == 0 && content.equals(""))return true;
    if (colnum == 5) { // cust
      if (!content.trim().equals(""))
        if (!Dbase.FindRec(3, content, 0, 0))content = ""; // invalid cust returns empty
      super.handleEnter(colnum, rownum, content);
      // save cust in all rows
      updateCust();
      disableField(5); // diable cust
      selectField(0); // move to editkey
      return true;
    }
    return super.handleEnter(colnum, rownum, content);
  } // handleEnter
  // ---
  public void handleSave() {
    OkButton();
  } // handleSave
  // ---
  public void OkButton() {
    // after listing there's no need to save
    exitScreen(0);
  } // OkButton
  // ---
  public void genSerial() {
    String myStr = "";
    int serialLen = 8;
    if (Dbase == null || Util == null)return;
    if (Dbase.findLast(45, KeyType, serChar))
      myStr = Util.get_col(Dbase.Find_msg, 0);
    else {
      // With no previous voucher the serial is serChar followed by zeros, 8 characters in all.
      char[] wstr = Util.fillString('0', serialLen).toCharArray();
      wstr[0] = serChar;
      myStr = new String(wstr);
    }
    setFieldText(myStr, 0);
    // Read and list form
    listInvoice();
  } // genSerial
  // ---
  // Read and display the invoice
  private void listInvoice() {
    Vector rowVector;
    double itemAmount; // only for calculation, not stored in DB
    String wstr;
    int statType = 0;
    Voucher = getFieldText(0);
    clearFields();
    // Pad the voucher to the key length before lookup, so typed and stored serials match.
    Voucher = Util.adjust_code(Voucher, Dbase.Fdef[32][6]);
    setFieldText(Voucher, 0);
    if (!Dbase.FindRec(45, Voucher, KeyType, 0))return; // Empty
    // The loop walks a copy, so the rows stay intact through the FindRec lookups made inside it.
    Vector myVector = (Vector) Dbase.SRows.clone();
    Vat = 0.00;
    Disc = 0.00;
    Service = 0.00;
    Total = 0.00;
    for (int index = 0; index < myVector.size(); index++) {
      addRows(index);
      rowVector = (Vector) myVector.elementAt(index);
      if (index == 0) { // input common data from first row
        wstr = (String) rowVector.elementAt(3);
        setFieldText(Util.getSavedDate(wstr), 1);
        setFieldText((String) rowVector.elementAt(4), 2);
        wstr = (String) rowVector.elementAt(19); // tab
        // Table numbers of 9999 or more are left blank.
        if (Util.Str2Int(wstr) < 9999)setFieldText(wstr, 4);
        wstr = (String) rowVector.elementAt(23);
        statType = Util.Str2Int(wstr);
        wstr = (String) rowVector.elementAt(5);
        setFieldText(wstr, 5); // cust
        if (!wstr.trim().equals(""))
          if (Dbase.FindRec(1, wstr, 0, 0))
            setFieldText(Util.get_col(MM.Dbase.Find_msg, 1), 6); // name
      } // item row-data
      String item = (String) rowVector.elementAt(6);
      setFieldText(item, itemF, index);
      // check remark and show appropriate key
      wstr = (String) rowVector.elementAt(22);
      if (wstr.equals("")) {
        // An empty remark falls back first to a remark record keyed by 400+KeyType and the 1-based
        // row number, then to the item's description.
        if (Dbase.FindRec(39, Voucher, 400 + KeyType, index + 1))
          wstr = Util.get_col(MM.Dbase.Find_msg, 2);
        else if (MM.Dbase.FindRec(2, item, 0, 0)) {
          wstr = Util.get_col(MM.Dbase.Find_msg, 1);
        }
      }
      setFieldText(wstr, remF, index);
      // quantity
      wstr = (String) rowVector.elementAt(7);
      setFieldText(wstr, qntyF, index);
      double qnty = Util.getDouble(wstr, Util.Decimals);
      // price
      wstr = (String) rowVector.elementAt(8);
      setFieldText(wstr, priceF, index);
      double price = Util.getDouble(wstr, Util.Decimals);
      // Not stored; for example, 3 * 12.50 gives 37.50.
      itemAmount = qnty * price;
      setFieldText(Util.ConvDouble(itemAmount, Util.Decimals), amountF, index); // total
      wstr = (String) rowVector.elementAt(9);
      setFieldText(wstr, itemdiscF, index); // disc
      double disc = Util.getDouble(wstr, Util.MaxDecimals);
      Total += itemAmount;
      wstr = (String) rowVector.elementAt(9); // disc total
      Disc += Util.getDouble(wstr, Util.MaxDecimals);
      wstr = (String) rowVector.elementAt(21); // service total
      Service += Util.getDouble(wstr, Util.MaxDecimals);
    } // for index
    if (statType == 1) { // vat calculation
      // VAT applies only when statType is 1 and is charged on total+service-disc. For example,
      // (100+10-5)*17/100 = 17.85.
      Vat = (Total + Service - Disc) * (Util.MyProj.VATrate / 100.0);
    }
    setFieldText(Util.ConvDouble(Total, Util.Decimals), totalF); // total
    setFieldText(Util.ConvDouble(Service, Util.Decimals), servF); // serv ch
    setFieldText(Util.ConvDouble(Disc, Util.Decimals), discF); // total disc
    // Types 2 and 3 show a message instead of an amount; Vat stays 0, so the nett excludes it.
    if (statType == 2)wstr = Util.get_msg(211);
    else if (statType == 3)wstr = Util.get_msg(212);
    else if (statType == 1)wstr = Util.ConvDouble(Vat, Util.Decimals);
    else wstr = "";
    setFieldText(wstr, vatF);
    // From here Total holds the nett amount, no longer the item sum.
    Total = Total + Service - Disc + Vat;
    setFieldText(Util.ConvDouble(Total, Util.Decimals), nettF); // nett total
  } // listInvoice
  // ---
  public boolean handleFKey(int colnum, int rownum, int keycode) {
    // 122 is F11, 33 and 34 are Page Up and Page Down on the key field, and 118 is F7.
    if (keycode == 122) {
      handlePrint();
      return true;
    } // printForm
    if (keycode == 33 && colnum == 0) {
      next_prev(false);
      return true;
    } // Prev
    if (keycode == 34 && colnum == 0) {
      next_prev(true);
      return true;
    } // Next
    if (keycode == 118) {
      // F7 on a posted voucher falls through to the default handling.
      if (!isPosted()) {
        enableField(5); // cust
        selectField(5);
        return true;
      }
    } // able cust, enabled for voucher that aren't posted yet
    return super.handleFKey(colnum, rownum, keycode);
  } // handleFKey
  // ---
  public void next_prev(boolean borb) {
    String tempstr; // next/prev button was clicked - borb is true if next
    // Make the key field current before changing its text.
    CurrF = (Field) Contents.elementAt(0);
    tempstr = getFieldText(0);
    if (borb)tempstr = Util.inc_code(tempstr);
    else tempstr = Util.dec_code(tempstr);
    setFieldText(Util.adjust_code(tempstr, Dbase.Fdef[32][6]), 0);
    handle_keyfield(); // show next invoice
    enableField(0);
    selectField(0);
  } // next_prev
  // ---
  // Write to DB - update the cust in all rows
  private void updateCust() {
    Vector myVector = null;
    Voucher = getFieldText(0);
    if (!Dbase.FindRec(45, Voucher, KeyType, 0))return; // Empty
    myVector = (Vector) Dbase.SRows.clone();
    int dindex = 0;
    String[] conts = new String[2];
    int[] cols = new int[2];
    for (int index = 0; index < myVector.size(); index++) {
      // Each row gets two columns, the voucher in 0 and the customer in 5; rows are numbered from
      // 1.
      cols[dindex] = 0;
      conts[dindex++] = Voucher;
      cols[dindex] = 5; // cust
      conts[dindex++] = getFieldText(5);
      Dbase.UpdateRec(45, conts, cols, KeyType, index + 1);
      dindex = 0;
    }
  } // updateCust
  // ---
  private boolean isPosted() {
    // A voucher that cannot be found counts as posted, so its customer cannot be edited.
    if (!Dbase.FindRec(45, Voucher, KeyType, 0))return true;
    String wst = (String) ((Vector) Dbase.SRows.elementAt(0)).elementAt(14);
    // Column 14 of the first row equal to 1 marks the voucher as posted.
    if (Util.Str2Int(wst) == 1)return true; // posted field
    return false;
  } // isPosted
  // ---
  public void arrangeVertFields() {
    boolean param = false;
    // place the row fields one after another, starting after the first row field
    for (int index = 1; !param && index < sdef.length; index++) {
      // column 8 marks the row fields
      if (sdef[index][8] > 0) {
        // Row fields are laid out left to right from the row-head, overwriting their column 0.
        // Widths are capped at 25, and types 6 to 10 get a 2-unit gap. For example, row-head 1+4=5
        // puts Item at 5, Remark at 13 and Quantity at 13+25=38.
        int wx = (sdef[index][0] + sdef[index][2]);
        if (sdef[index][3] > 5 && sdef[index][3] < 11)wx += 2;
        int indbase = index; // display base of row-head
        // go over row-head members and modify
        for (index++; index < sdef.length && sdef[index][8] > 0; index++) {
          sdef[index][0] = wx;
          wx = sdef[index][0]; // new start
          int wl = (sdef[index][2] > 25 ? 25 : sdef[index][2]);
          // A field whose column 3 is 30 or more does not advance the next start position.
          if (sdef[index][3] < 30)wx += wl;
          if (sdef[index][3] > 5 && sdef[index][3] < 11)wx += 2;
        } // for index
        param = true;
        // Restore the row-head index; param then stops the outer loop, so only the first run of
        // row fields is arranged.
        index = indbase; // back from reset above
      } // if sdef
    } // outercol
  } // arrangeVertFields
} // MyRestInvoice

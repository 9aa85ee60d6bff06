/*
 * A currency exchange voucher screen. loadCurrs builds CCodes (base currency first) from table 10,
 * and loadSavedRates fills rate rows (buy code, sell code, Brate, Srate) from table 27. The user
 * types 1-based currency numbers and amounts into two buy lines (fields 9–14) and two sell lines
 * (fields 15–20); handleEnter and handleFKey move focus between them. F5/F7 compute a balancing
 * amount from the rates, and OkButton validates before saveTrans writes one table-19 record per
 * amount and newTrans starts a fresh voucher. The constructor must patch MM.MS.sData before
 * start() builds the screen.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/* currencies      cash goes in here */

public class MyXchange2 extends Screen implements MyDefs {
  final int printFld = 2;
  /**
   * Columns of the rate table. Row j of Bcurr/Scurr/Brate/Srate shows saved rate pair j, and row j
   * of CName shows the description of CCodes[j].
   */
  final int Bcurr = 3, Scurr = 4, Brate = 5, Srate = 6, CName = 8; // aFObj 0
  /**
   * Each currency-number field is followed by its name field (+1) and its amount field (+2).
   * handleEnter writes the name to aFObj+1 and jumps to aFObj+2, and clearA2(int) relies on the
   * same layout.
   */
  final int Bcurr1 = 9, Bamount1 = 11, Bcurr2 = 12, Bamount2 = 14; // aFObj 1
  final int Scurr1 = 15, Samount1 = 17, Scurr2 = 18, Samount2 = 20;

  /**
   * First of six consecutive button fields; in standalone mode they are wired to sortButtons(1)
   * through sortButtons(6) in order.
   */
  final int newbFld = 21;

  /**
   * BCodes/SCodes run parallel to Brates/Srates, one entry per table-27 row. CCodes index 0 is
   * always the base currency after loadCurrs succeeds, and field values are 1-based indexes into
   * it.
   */
  String[] BCodes = new String[0], SCodes = new String[0], CCodes;
  String Voucher;

  String Xchcurr = "";
  String Cust = "";

  boolean StandAlone = false;
  /**
   * The parsed rates are kept here, but the calculations read the Brate/Srate columns back from
   * the screen, so on-screen edits to rates take effect.
   */
  double[] Brates, Srates;

  public MyXchange2(MyMenu MM, int VF) {
    // standing alone denoted by code of VF>999
    super(MM);
    HHtype = 1;
    // The layout is loaded with VF % 1000 before VF is reduced, so both modes use the same screen
    // data.
    MM.MS.getScrData(VF % 1000);

    // sData row f+1 describes field f, and row 0 holds screen-level values such as the title
    // message. Column 1 of the button rows and of both line groups is placed relative to field 5's
    // entry plus VFtot. With sData[5][1] = 3 the buy fields land at 17 and the sell fields at 18
    // in both modes; the buttons land at 20 here and at 19 otherwise.
    if (VF >= 1000) {
      VFtot = 13;
      VF -= 1000;
      StandAlone = true;
      MM.MS.sData[0][1] = 20;
      for (int i = 0; i < 6; i++) {
        MM.MS.sData[newbFld + i + 1][1] = MM.MS.sData[5][1] + VFtot + 4;
      }
      for (int i = 9; i < 15; i++) {
        MM.MS.sData[i + 1][1] = MM.MS.sData[5][1] + VFtot + 1;
      }
      for (int i = 15; i < 21; i++) {
        MM.MS.sData[i + 1][1] = MM.MS.sData[5][1] + VFtot + 2;
      }
    } else {
      VFtot = 12;
      MM.MS.sData[0][1] = 18;
      for (int i = 0; i < 6; i++) {
        MM.MS.sData[newbFld + i + 1][3] = 32;
        MM.MS.sData[newbFld + i + 1][1] = MM.MS.sData[5][1] + VFtot + 4;
      }
      for (int i = 9; i < 15; i++) {
        MM.MS.sData[i + 1][1] = MM.MS.sData[5][1] + VFtot + 2;
      }
      for (int i = 15; i < 21; i++) {
        MM.MS.sData[i + 1][1] = MM.MS.sData[5][1] + VFtot + 3;
      }

    }
    // Must follow the sData changes above, since start consumes the patched table.
    start(MM.MS.sData, VF);

    serChar = Util.MyProj.serChar;
    if (StandAlone) {
      showScreen( -1);
    }
    else {
      showScreen(0);
    }

    Buttons[0].setLabel(Util.get_umsg(7));
    Buttons[1].setLabel(Util.get_umsg(8));
    String s = Util.get_msg(MM.MS.sData[0][0]);
    setTitle(s + "/" + Util.getUserParam(1));

    // The print flag field mirrors the global POSprint setting; OkButton and checkExit copy it
    // back.
    if (Util.MyProj.POSprint)
      setFieldText("1", printFld);
    else
    setFieldText("0", printFld);

    if (! StandAlone) {
      loadCurrs(); // currs and rates
      newTrans(); // generate serial and clear screen
    }
    else {
      String s1 = Util.getUserParam(0);
      if (IncImage)
        putImage(s1);

      // Each button drives one sortButtons case; the button at offset n calls case n+1.
      getField(newbFld).FButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(1);
        }
      });

      getField(newbFld + 1).FButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(2);
        }
      });

      getField(newbFld + 2).FButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(3);
        }
      });

      getField(newbFld + 3).FButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(4);
        }
      });

      getField(newbFld + 4).FButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(5);
        }
      });

      getField(newbFld + 5).FButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(6);
        }
      });

      loadCurrs(); // currs and rates
      newTrans(); // generate serial and clear screen
    }

  }

  public void putImage(String s) {

    // The label is added at Img_x on Panel1 and shows the image named by the trimmed user
    // parameter.
    ImgLabel = new ImageLabel(Util, "users", "jpg", Img_w, Img_h, this);
    Panel1.add(ImgLabel, new XYConstraints(Img_x, 0, Img_w, Img_h)); // position
    if (ImgLabel != null) {
      ImgLabel.showImage(s.trim());
    }

  }

  /**
   * Case 1 starts a new voucher and case 2 opens screen 33. Cases 3 and 4 run only with user right
   * 104, or right 3 on an unlocked menu. Cases 5 and 6 open MyUserID screens, and case 6 resets
   * the voucher first.
   */
  private void sortButtons(int r) {
    switch (r) {
      case 1:
        newTrans();
        break;
      case 2:
        MM.newScreen("", 33);
        break;
      case 3:
        if (Util.checkUserRights(104))
          new MyXbuyCheques(MM, "", 32);
        break;
      case 4:
        if (!MM.Locked && Util.checkUserRights(3))
          MM.MJ.generate(2);
        break;
      case 5:
        new MyUserID(MM, 1, 16);
        break;
      case 6:
        newTrans();
        new MyUserID(MM, 0, 17);
        break;
      default:
        break;

    }
  }

  public boolean handleEnter(int aFObj, int row, String S) {
    getField(5).getDecimals();
    // Field numbers of 1000 or more are folded back to the plain field index.
    if (aFObj >= 1000)
      aFObj -= 1000;
    CurrF = (Field) Contents.elementAt(aFObj);

    setFieldText(S, aFObj, row);

    // Clearing B2 (12) or S2 (18) also blanks its name and amount through clearA2. An empty B1 or
    // B2 sends focus to S1 (15); any other empty field keeps focus.
    if (S.trim().equals("")) {
      if (aFObj == 12)
        clearA2(11);
      else if (aFObj == 18)
        clearA2(17);

      if (aFObj == 9 || aFObj == 12)
        aFObj = 15;
      gotoField(aFObj, row);
      return true;
    }

    // Currency-number fields. The typed number is 1-based, so "3" in field 9 selects CCodes[2],
    // writes "3" back, puts its description in field 10 and moves to amount field 11. B2 and S2
    // are forced to the base currency (j = 0).
    if (aFObj == 9 || aFObj == 15 || aFObj == 12 || aFObj == 18) {
      int j = Util.Str2Int(S) - 1;
      if (aFObj == 12 || aFObj == 18)
        j = 0; // additional rates are for country's currency
      // A number outside 1..CCodes.length blanks the field and leaves focus there.
      if (j < 0 || j >= CCodes.length) {
        setFieldText("", aFObj);
        return true;
      }

      setFieldText(Integer.toString(j + 1).trim(), aFObj);
      if (Dbase.FindRec(10, CCodes[j], 0, 0))
        setFieldText(Util.get_col(Dbase.Find_msg, 1), aFObj + 1); // [0] is key

      selectField(aFObj + 2);
      return true;
    }
    else if (aFObj == 11 || aFObj == 14) {
      if (getDouble(S) > 0) {
        if (aFObj == 11)
          aFObj = 12;
        else
          aFObj = 15;
      }
    }
    else if (aFObj == 17 || aFObj == 20) {
      if (getDouble(S) > 0) {
        if (aFObj == 17)
          aFObj = 18;
        else
          aFObj = 15;
      }
    }
    else if (aFObj == 5) {
      aFObj = 6;
    }
    else if (aFObj == 6) {
      aFObj = 9;
    }

    gotoField(aFObj, row);
    return true;

  }

  public boolean handleFKey(int aFObj, int row, int key) {
    boolean ret = false;
    CurrF = (Field) Contents.elementAt(aFObj);
    switch (key) {
      case KeyEvent.VK_UP:
        // Vertical fields step between rows. Other fields jump from the sell line up to the
        // matching buy field, and ret stays false in that case.
        if (CurrF.Vertical && row > 0) {
          gotoField(aFObj, row - 1);
          ret = true;
        }
        else if (! CurrF.Vertical){
          if (aFObj == 17)
            selectField(11);
          else if (aFObj == 20)
            selectField(14);
          else if (aFObj == 15)
            selectField(9);
          else if (aFObj == 18)
            selectField(12);
          else
          selectField(9);
        }
        break;

      // Down on a non-vertical field goes to S2 (18) only from B2; every other field goes to S1
      // (15).
      case KeyEvent.VK_DOWN:
        if (CurrF.Vertical && row < Vdata.length - 1) {
          gotoField(aFObj, row + 1);
          ret = true;
        }
        else if (! CurrF.Vertical) {
          if (aFObj == 9)
            selectField(15);
          else if (aFObj == 12)
            selectField(18);
          else if (aFObj == 11)
            selectField(15);
          else
            selectField(15);
        }
        break;

      case KeyEvent.VK_F3:
        OkButton();
        ret = true;
        break;

      // F5 fills the field's own amount from the other side, while F7 fills a second-line
      // base-currency amount that balances the two sides.
      case KeyEvent.VK_F5:
        endTrans(aFObj);
        ret = true;
        break;

      case KeyEvent.VK_F7:
        endTrans2(aFObj);
        ret = true;
        break;

      case KeyEvent.VK_F9:
        loadCurrs();
        ret = true;
        break;

      case KeyEvent.VK_F11:
        newTrans();
        ret = true;
        break;

      default:
        return super.handleFKey(aFObj, row, key);
    }

    return ret;
  }

  public void endTrans2(int fld) {
    // set fld2 from fld1 (== balance) - fld1 and (== received) - fld3
    double d1 = 0, d2 = 0;
    int tfld;

    // F7 on a second-line amount works on its first line.
    if (fld == 14)
      fld = 11;
    else if (fld == 20)
      fld = 17;

    if (fld != 11 && fld != 17) {
      return;

    }

    d1 = getDouble(getFieldText(11)) * getDouble(getRate(17));
    d2 = getDouble(getFieldText(17)) * getDouble(getRate(11));

    if (fld == 11)
      d1 = d2 - getDouble(getFieldText(11));
    else // 17
      d1 -= getDouble(getFieldText(17));

    // getBasicRate picks Brate or Srate from the sign of d1, before multiplying.
    d1 *= getBasicRate(fld, d1);

    // Both second lines are cleared, so only the newly computed line remains.
    clearA2();
    if (fld == 11)
      tfld = 14;
    else // 17
      tfld = 20;
    if (d1 < 0) {
      d1 *= -1;
      if (tfld == 14)
        tfld = 20;
      else
        tfld = 14;

    }
    setFieldText(Util.ConvDouble(d1, Util.Decimals), tfld);
    // "1" is the 1-based number of CCodes[0], the base currency.
    setFieldText("1", tfld - 2); // set to local (first)
    if (Dbase.FindRec(10, CCodes[0], 0, 0))
      setFieldText(Util.get_col(Dbase.Find_msg, 1), tfld - 1); // [0] is key
    selectField(fld);

  }

  private void endTrans(int fld) {
    // set fld from fld1 and fld2
    double d1 = 0, d2 = 0, d3;

    // F5 works only on the first-line amounts 11 and 17.
    if (fld != 11 && fld != 17) {
      return;

    }

    // Clears the three fields after fld, which is its own second line; the other side's second
    // line is kept and added below.
    clearA2(fld);

    d1 = getDouble(getFieldText(11));
    d2 = getDouble(getFieldText(17));

    // The amount comes from the opposite first-line amount times the pair rate, plus the opposite
    // second-line amount divided by this line's basic rate. Example: amount 17 = 200, rate 0.5,
    // field 20 = 40 and basic rate 4 give 100 + 10 = 110 in field 11.
    if (fld == 11)
      d3 = getDouble(getRate(fld)) * d2;
    else if (fld == 17)
      d3 = getDouble(getRate(fld)) * d1;
    else
      d3 = 0;

    d1 = getBasicRate(fld);
    if (fld == 11)
      d3 += getDouble(getFieldText(20)) / d1;
    else if (fld == 17)
      d3 += getDouble(getFieldText(14)) / d1;
    setFieldText(Util.ConvDouble(d3, Util.Decimals), fld);

    selectField(fld);

  }

  /**
   * Only B1/S1 currencies (9, 15) and amounts (11, 17) are required; the second lines are
   * optional.
   */
  private boolean checkTotals() {
    for (int j = 0; j < 4; j++) {
      int fld;
      if (j == 0)
        fld = 9;
      else if (j == 1)
        fld = 15;
      else if (j == 2)
        fld = 11;
      else
        fld = 17;
      if (getFieldText(fld).equals(""))
        return false;
    }
    return true;

  }

  /**
   * Sums rate × amount for buy rows 0–1 and sell rows 2–3, and accepts a difference within ±0.1.
   */
  private boolean checkTotals2() {
    String amt, rate;
    double prcd = 0, rcvd = 0, diff;

    for (int j = 0; j < 4; j++) {
      amt = getAmount(j);
      if (amt.equals(""))
        continue;
      rate = getConvertRate(j);
      if (j < 2)
        prcd += getDouble(rate) * getDouble(amt);
      else
        rcvd += getDouble(rate) * getDouble(amt);
    }
    diff = prcd - rcvd;
    double max = 0.1;
    if (diff > max || diff < max * -1)
      return false;

    return true;

  }

  /**
   * Blank or null gives 0; other non-numeric text makes Double.parseDouble throw
   * NumberFormatException.
   */
  private double getDouble(String S) {
    if (S == null || S.trim().equals(""))
      return 0;
    return Double.parseDouble(S);
  }

  public void genSerial(char ch) {
    // next voucher serial from the last record
    short recnum;
    int last;
    String s;

    if (Dbase == null || Util == null)
      return;

    // Writes into field 0 whatever Dbase.getLastRec returns for table 19, using column Fdef[1][6]
    // and the serial character.
    recnum = 19;
    last = Dbase.Fdef[1][6]; // serial from x (voucher)
    s = Dbase.getLastRec(recnum, 0, last, ch);

    setFieldText(s, 0);
  }

  public boolean loadCurrs() {
    CurrRow = 0;
    // Requires more than one currency row.
    if (!Dbase.FindRec(10, "", 0, 0, 0, 4)) // finding all (""), and getting
                                            // data
      return false;
    int ss = Dbase.SRows.size();
    if (ss <= 1)
      return false;
    // Sized ss + 1 so the base currency fits in slot 0 even if absent from the rows. A base that
    // is present is skipped and the array trimmed. Rows [EUR, USD, GBP] with base USD give [USD,
    // EUR, GBP].
    CCodes = new String[ss + 1];
    CCodes[0] = Util.MyProj.BaseCurr;
    int h = 1;
    for (int j = 0; j < ss; j++) {
      String jk = (String) ( (Vector) Dbase.SRows.elementAt(j)).elementAt(0);
      if (jk.equals(Util.MyProj.BaseCurr))
        continue;
      CCodes[h++] = jk;
    }
    CCodes = java.util.Arrays.copyOf(CCodes, h);

    // The CName row order matches CCodes, so the number a user types is the name's row plus one.
    for (int j = 0; j < CCodes.length; j++) {
      addRows(j);
      if (Dbase.FindRec(10, CCodes[j], 0, 0)) { // assuming found - only
                                                // description is needed
        setFieldText(Util.get_col(Dbase.Find_msg, 1), 8, j);
      }
    }
    loadSavedRates();
    CurrRow = 0; // select first line
    disableField(0);
    // Field 0 (voucher) is locked, and focus goes to the first amount.
    gotoField(11, 0);

    return true;
  }

  private void loadSavedRates() {
    Vector v;

    // If table 27 has no rows, the previous rate arrays stay as they were (initially empty).
    if (!Dbase.FindRec(27, "", 0, 0)) // finding all (""), and getting data
      return;
    int ss = Dbase.SRows.size();
    Brates = new double[ss];
    Srates = new double[ss];
    BCodes = new String[ss];
    SCodes = new String[ss];
    for (int j = 0; j < ss; j++) {
      addRows(j);
      v = (Vector) Dbase.SRows.elementAt(j);
      BCodes[j] = (String) v.elementAt(1);
      SCodes[j] = (String) v.elementAt(2);
      // Column 0 of each table-27 row is not read; columns 1–4 are buy code, sell code, buy rate
      // and sell rate.
      Brates[j] = Util.getDouble( (String) v.elementAt(3), Util.MaxDecimals);
      Srates[j] = Util.getDouble( (String) v.elementAt(4), Util.MaxDecimals);
    }

    setDecimals(5, 6);
    setDecimals(6, 6);

    for (int j = 0; j < ss; j++) {
      if (Dbase.FindRec(10, BCodes[j], 0, 0)) { // assuming found - only
                                                // description is needed
        setFieldText(Util.get_col(Dbase.Find_msg, 1), Bcurr, j);
      }
      if (Dbase.FindRec(10, SCodes[j], 0, 0)) { // assuming found - only
                                                // description is needed
        setFieldText(Util.get_col(Dbase.Find_msg, 1), Scurr, j);
      }
      setFieldText(Util.ConvDouble(Brates[j], Util.MaxDecimals), Brate, j);
      setFieldText(Util.ConvDouble(Srates[j], Util.MaxDecimals), Srate, j);
      // Rows beyond the number of currencies get their CName cell blanked, so the name column
      // lists only currencies.
      if (j >= CCodes.length) {
        setFieldText("", CName, j);
      }
    }

  }

  /**
   * Rows 0..3 map to amounts 11, 14, 17 and 20. Anything below MinDouble(11) returns "", which
   * saveTrans and checkTotals2 treat as no amount.
   */
  public String getAmount(int row) {
    double min = MinDouble(11);
    int fld;

    if (row == 0)
      fld = 11;
    else if (row == 1)
      fld = 14;
    else if (row == 2)
      fld = 17;
    else
      fld = 20;
    double dbl = getDouble(getFieldText(fld));

    if (dbl < min)
      return "";
    return Util.ConvDouble(dbl, Util.Decimals);
  }

  /**
   * row is a field number, 11 or 17. The rate is read from the pair row that links B1 and S1,
   * using Brate when that row's buy code is B1. Example: a pair row (USD, EUR) with Brate 0.9, B1
   * = USD and S1 = EUR gives 1/0.9 for row 11 and 0.9 for row 17.
   */
  public String getRate(int row) {
    // find bcode and scode by row, then compare with getBcurr/Scurr
    String R;
    String Bc, Sc;
    double rate;
    int rw;

    // With no pair row linking the two currencies, the rate is taken as 1.
    if ( (rw = getRateRow()) < 0)
      return "1.0";
    Bc = getBcurr();
    Sc = getScurr();

    if (BCodes[rw].equals(Bc))
      R = getFieldText(Brate, rw);
    else
      R = getFieldText(Srate, rw);
    rate = getDouble(R);

    if (row == 11 && Bc.equals(BCodes[rw]))
      rate = 1.0 / rate;
    else if (row == 17 && Sc.equals(BCodes[rw]))
      rate = 1.0 / rate;

    return Util.ConvDouble(rate, Util.MaxDecimals);
  }

  /**
   * Buy-side fields (≤11) use B1's currency with Brate (column 5), and sell-side fields use S1's
   * with Srate (column 6). The base currency, or a currency with no rate row, yields 1.
   */
  public double getBasicRate(int row) {
    // basic "rate" for purchase columns is B, and for sale is S

    String code;
    int fld;
    int ff;

    if (row <= 11)
      fld = 9;
    else
      fld = 15;
    int hh = Util.Str2Int(getFieldText(fld));
    if (hh > 0)
      hh--;
    if (hh == 0)
      return 1.0;
    code = CCodes[hh];

    if (row <= 11)
      ff = 5;
    else
      ff = 6;

    for (int off = 0; off < BCodes.length; off++) {
      if (code.equals(BCodes[off])) {
        return getDouble(getFieldText(ff, off));
      }
    }

    return 1;
  }
  
  /**
   * Same lookup, but the column depends on the sign. On the buy side a negative amount uses Brate
   * and any other uses Srate; on the sell side the choice is reversed.
   */
  public double getBasicRate(int row, double amount) {
    // basic "rate" for purchase columns is B, and for sale is S

    String code;
    int fld;
    int ff;

    if (row <= 11)
      fld = 9;
    else
      fld = 15;
    int hh = Util.Str2Int(getFieldText(fld));
    if (hh > 0)
      hh--;
    if (hh == 0)
      return 1.0;
    code = CCodes[hh];

    if (row <= 11) {
      if (amount < 0)
        ff = 5;  // purchase: Brate- if (-)
      else
        ff = 6; // sale: Srate- if (+)
    } else {  // 17 (sale)
      if (amount < 0)
        ff = 6;
      else
        ff = 5;
    }


    for (int off = 0; off < BCodes.length; off++) {
      if (code.equals(BCodes[off]))
        return getDouble(getFieldText(ff, off));
    }

    return 1;
  }

  /**
   * Row numbering follows saveTrans (0 = B1, 1 = B2, 2 = S1, 3 = S2). Second lines are base
   * currency and are saved with rate "1.0", and the first lines save the raw on-screen text.
   */
  public String getSavingRate(int row) {
    String code, S = "1.0";
    int fld;

    if (row % 2 > 0)
      return S;

    if (row == 0)
      fld = 9;
    else
      fld = 15;
    int hh = Util.Str2Int(getFieldText(fld));
    if (hh < 1)
      hh = 1;
    code = CCodes[hh - 1];

    if (row == 0)
      fld = Brate; // purchase rate
    else
      fld = Srate; // selling rate
    for (int off = 0; off < BCodes.length; off++) {
      if (code.equals(BCodes[off])) {
        return getFieldText(fld, off);
      }
    }

    return S;
  }

  /**
   * Takes the pair-row rate and multiplies or divides it by the other side currency's own rate. It
   * reads rate row off-1 for CCodes[off], so it treats rate row k as belonging to CCodes[k+1]. A
   * base-currency other side is not searched (the loop starts at 1), so it gives rate2 = 1.
   */
  public String getConvertRate(int row) {
    // convert basic to local rate
    // must have rate, other wise "1.0" in return
    int rw;
    String code, bcode, scode;
    double rate;
    String S;
    int fld;

    if (row % 2 > 0)
      return "1.0";

    if ( (rw = getRateRow()) < 0)
      return "1.0";
    bcode = BCodes[rw];
    if (row == 0)
      S = getFieldText(Brate, rw);
    else
      S = getFieldText(Srate, rw);
    rate = getDouble(S);

    if (row == 0)
      fld = 9;
    else
      fld = 15;
    int hh = Util.Str2Int(getFieldText(fld));
    if (hh > 0)
      hh--;

    code = CCodes[hh];

    if (row == 0)
      fld = 15;
    else
      fld = 9;
    hh = Util.Str2Int(getFieldText(fld));
    if (hh > 0)
      hh--;
    scode = CCodes[hh];

    int off;
    for (off = 1; off < CCodes.length; off++) {
      if (scode.equals(CCodes[off]))
        break;
    }
    if (off < CCodes.length) {
      if (row == 0)
        S = getFieldText(Brate, off - 1);
      else
        S = getFieldText(Srate, off - 1);
    }
    else
      S = "1.0";

    double rate2 = getDouble(S);
    if (code.equals(bcode))
      rate = rate2 * rate;
    else
      rate = rate2 / rate;
    return Util.ConvDouble(rate, Util.MaxDecimals);
  }

  /**
   * Returns the first rate row in which both the B1 and S1 currencies appear, in either column. A
   * row (EUR, USD) matches B1 = USD and S1 = EUR, so direction is ignored.
   */
  public int getRateRow() {
    // finds row number with SB-rate in it (converted rate)
    String Bc = getBcurr();
    String Sc = getScurr();
    int j, hh;

    j = 0;
    while (true) {
      if (j >= BCodes.length) {
        return -1;
      }
      hh = 0;
      if (Bc.equals(BCodes[j]) || Bc.equals(SCodes[j])) {
        hh++;
      }
      if (Sc.equals(BCodes[j]) || Sc.equals(SCodes[j])) {
        hh++;
      }
      if (hh == 2) {
        return j;
      }
      j++;
    }

  }

  /**
   * Field values 0 and 1 both map to the base currency.
   */
  public String getBcurr() {
    int h = Util.Str2Int(getFieldText(9));
    if (h > 0)
      h--;
    return CCodes[h];
  }

  public String getScurr() {
    int h = Util.Str2Int(getFieldText(15));
    if (h > 0)
      h--;
    return CCodes[h];
  }

  /**
   * Order here is B1, B2, S1, S2, unlike getCurrName below.
   */
  public String getCurrCode(int row) {
    // 0 for B1, 1 for B2, 2 for S1, 3 for S2
    int fld;
    if (row == 0)
      fld = 9;
    else if (row == 1)
      fld = 12;
    else if (row == 2)
      fld = 15;
    else
      fld = 18;

    int h = Util.Str2Int(getFieldText(fld));
    if (h > 0)
      h--;
    return CCodes[h];
  }

  public String getCurrName(int row) {
    // 0 for B1, 1 for S1, 2 for B2, 3 for S2
    int fld;
    if (row == 0)
      fld = 9;
    else if (row == 1)
      fld = 15;
    else if (row == 2)
      fld = 12;
    else
      fld = 18;

    // Returns the description stored in the field after the currency number.
    return getFieldText(fld + 1);
  }

  private void clearA2() {
    setFieldText("", Bcurr2);
    setFieldText("", Bcurr2 + 1);
    setFieldText("", Bamount2);

    setFieldText("", Scurr2);
    setFieldText("", Scurr2 + 1);
    setFieldText("", Samount2);
  }

  /**
   * Clears the currency number, name and amount that follow aFObj; for 11 that is fields 12–14.
   */
  private void clearA2(int aFObj) {
    aFObj++;
    for (int J = 0; J < 3; J++) {
      setFieldText("", aFObj);
      aFObj++;
    }
  }

  /**
   * Row order matches getCurrCode. First lines show a rate only when their currency is the pair
   * row's buy code, and second lines show the base rate of that buy code. An empty string means no
   * rate is printed.
   */
  public String getPrintRate(int row) {
    int rw, k;
    int fld;
    String R = ""; // return empty string if no visible rate
    String Bc, Sc;

    if ( (rw = getRateRow()) < 0)
      return R;
    Bc = BCodes[rw]; // expected base

    if (row == 0)
      fld = 9;
    else if (row == 1)
      fld = 12;
    else if (row == 2)
      fld = 15;
    else
      fld = 18;
    k = Util.Str2Int(getFieldText(fld));
    if (k > 0)
      k--;
    Sc = CCodes[k];

    if (row % 2 == 0 && ! Sc.equals(Bc)) {
      return R;
    }

    // As in getConvertRate, rate row k-1 is read for CCodes[k], and a code not found from index 1
    // on gives "1.0".
    if (row % 2 > 0) {
      for (k = 1; k < CCodes.length; k++) {
        if (Bc.equals(CCodes[k]))
          break;
      }
      if (k < CCodes.length) {
        if (row < 2)
          R = getFieldText(Srate, k - 1);
        else
          R = getFieldText(Brate, k - 1);
      }
      else
        R = "1.0";
    }
    else if (row == 0) {
      R = getFieldText(Brate, rw);

    }
    else {
      R = getFieldText(Srate, rw);

    }

    return R;

  }

  public void checkExit(int aFObj) {
    int hh = Util.Str2Int(getFieldText(printFld));
    if (hh > 0)
      Util.MyProj.POSprint = true;
    else
      Util.MyProj.POSprint = false;

    // Leaving needs a yes answer to message 113, and a standalone screen then ends the JVM.
    if (! Util.getyesno(Util.get_umsg(113), 1))
      return;

    exitScreen(aFObj);
    if (StandAlone) {
      System.exit(0);
    }
  }

  public void OkButton() {
    // Buying and selling the same currency is rejected before any other check.
    if (getCurrCode(0).equals(getCurrCode(2))) {
      Util.showError(Util.get_msg(589));
      return;
    }

    if (!checkTotals()) {
      Util.showError(Util.get_umsg(112));
      return;
    }

    int hh = Util.Str2Int(getFieldText(printFld));
    if (hh > 0)
      Util.MyProj.POSprint = true;
    else
      Util.MyProj.POSprint = false;

    saveTrans();

  }

  public void saveTrans() {
    // one record per non-empty amount: voucher, line, date, currency,
    // amount, rate, side, user, time
    String d1, rate, amount;
    String[] cols;
    int[] typ;

    // The serial is regenerated just before saving so the voucher number follows the latest stored
    // record.
    genSerial(serChar);
    Voucher = getFieldText(0);

    int read_row = 0;

    for (int ii = 0; ii < 4; ii++) {
      amount = getAmount(ii);
      if (amount.equals(""))
        continue;
      rate = getSavingRate(ii);

      read_row = 0;

      cols = new String[10];
      typ = new int[10];

      cols[read_row] = Voucher;
      typ[read_row++] = 0;

      cols[read_row] = Integer.toString(ii).trim();
      typ[read_row++] = 1;

      cols[read_row] = "0";
      typ[read_row++] = 2;

      d1 = Util.setSavedDate(getFieldText(1));
      cols[read_row] = d1;
      typ[read_row++] = 3;

      cols[read_row] = getCurrCode(ii);
      typ[read_row++] = 4;

      cols[read_row] = amount;
      typ[read_row++] = 5;

      cols[read_row] = rate;
      typ[read_row++] = 6;

      cols[read_row] = Integer.toString(ii / 2);
      typ[read_row++] = 7;

      cols[read_row] = Util.User_code;
      typ[read_row++] = 8;

      cols[read_row] = Util.getTime();
      typ[read_row++] = 9;

      // typ holds the column index of each value, 0–9 in the order built above.
      MM.Dbase.InsertRec(19, cols, typ, 0, ii);
    }

    // Printing runs before newTrans clears the entry fields.
    if (Util.MyProj.POSprint)
      new MyXchPrint2(this).printCash();

    newTrans();
  }

  private void newTrans() {
    genSerial(serChar);
    // Passes the new serial through handleEnter so field 0 is stored and focus handled like typed
    // input.
    handleEnter(0, 0, getFieldText(0));

    setFieldText(Util.setDateStr(1), 1);
    // Clears every currency, name and amount field on both lines (9–20).
    setFieldText("", 9);
    setFieldText("", 10);
    setFieldText("", 12);
    setFieldText("", 13);
    setFieldText("", 11);
    setFieldText("", 14);
    setFieldText("", 15);
    setFieldText("", 16);
    setFieldText("", 18);
    setFieldText("", 19);
    setFieldText("", 17);
    setFieldText("", 20);

    selectField(9);

    Cust = "";
  }

}

/*
 * Imports stock items from a tab-separated text file into table 2, adding rows to table 9 when
 * unit or barcode columns are mapped. Lines with a positive quantity become invoice lines. The
 * form holds the path in field 0, item column numbers in fields 3 to 10, and quantity, unit and
 * barcode columns in fields 11 to 13. importStocks reads the file through open, readLine, readChar
 * and close, which share fis, EOF and Line. When any invoice line was collected, it saves them
 * with MySaveInvoice and then runs MyRepair.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;

public class MyImportStocks extends Screen implements MyDefs {
  /**
   * Stream shared by open, readChar and close; each open replaces it.
   */
  FileInputStream                   fis = null;
  /**
   * Set by readChar at end of stream or on a read error; readLine and the import loop stop on it.
   */
  boolean                           EOF = false;
  String                            Line;
  /**
   * Invoice date, set only when invoice lines exist, from Util.setDateStr(5).
   */
  String                            FDate;
  /**
   * Taken from user parameters 14 and 15 just before the invoice is saved.
   */
  String                            Store,CostC;
  
  // set separator here ...
  char                              Seperator = '\t';
  char                              CR = 13;
  /**
   * Highest mapped file column; lines with fewer fields are skipped.
   */
  int                               MaxCols = 0;
  final int                         MxLines = 40;
  /**
   * Invoice lines, each a Vector of item number, description, quantity, cost, line total and cost
   * currency.
   */
  Vector                            Items;

  /**
   * Colnums position c is read from screen field firstF + c, so its eight entries fill fields 3 to
   * lastF (10).
   */
  final int                         firstF = 3;  // first field
  final int                         lastF  = 10;
  final int                         qntyF  = 11;
  final int                         unitF  = 12;
  final int                         bcodeF = 13;



  /**
   * Row 0 is the screen header: title message, size and background RGB in entries 5 to 7; each
   * later row defines one screen field, and its column 13 is 0 throughout, so no field is made
   * editable.
   */
  int                               sdef[][] = { {881,16,0,150,150,77,177,222},
                            // field selections
                            {10,1,20,0,622,0,0,1,0,0,0,0,0,0},
                            {2,2,12,14,882,0,0,0,0,2,0,0,0,0},
                            {2,3,20,14,883,0,0,0,0,1,0,0,0,0},
                            // Input
                            {14,4,2,3,1,0,0,0,0,0,0,0,0,0},
                            {14,5,2,3,12,0,0,0,0,0,0,0,0,0},
                            {14,6,2,3,3,0,0,0,0,0,0,0,0,0},
                            {14,7,2,3,561,0,0,0,0,0,0,0,0,0},
                            {14,8,2,3,562,0,0,0,0,0,0,0,0,0},
                            {14,9,2,3,11,0,0,0,0,0,0,0,0,0},
                            {14,10,2,3,563,0,0,0,0,0,0,0,0,0},
                            {14,11,2,3,120,0,0,0,0,0,0,0,0,0},
                            {12,13,2,3,29,0,0,0,0,0,0,0,0,0},
                            {12,14,2,3,132,0,0,0,0,0,0,0,0,0},
                            {12,15,2,3,733,0,0,0,0,0,0,0,0,0},
  };
                            // Column field numbers on table

  int                               Colnums[] = {0,1,3,4,5,6,7,13};

  /**
   * File columns from the form, parallel to Colnums, whose entries are table 2 columns; values 0,
   * 1 and 3 to 7 are taken as item number, description, category, cost, cost currency, price and
   * price currency.
   */
  int                               Colvals[]; // Column in import file



  public MyImportStocks(MyMenu mm) {
    super(mm);
    HHtype = 1 ;
    Tsize = sdef[0][1];
    BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
    FNcolor = new Color(0,0,100);
    initScreen(Util);
    initFields();
    showScreen(0);
    clearFields();
    setTitle(Util.get_msg(sdef[0][0]));
    selectField(0) ;
  }

  @Override
  public void OkButton() {
    importStocks();
  }
  //------------------------------------------------------------------------
  // add fields to Contents Vector
  
  public void initFields() {
    Field F;
    int dataField;
    boolean editOn;
    
    for (int i=1;i < sdef.length;i++) {
      // Row i becomes screen field i - 1, since row 0 is the header.
      dataField = sdef[i][13];
      editOn = dataField > 0 && Dbase.Fdef[dataField][4] > 0 ? true : false;
      F = new Field(this,Util,i,editOn,sdef);
      Contents.add(F);
    }
    Fcount = Contents.size();
  }
  //---------------------------------------------------------------------------
  @Override
  public void handle_keyfield() {
    // Checks that the path opens; on failure focus stays on the path, on success the stream is
    // closed and focus moves on.
    if (!open()) {
      selectField(0);
      return;
    }
    close();
    selectField(1);
  }
  
  //------------------------------------------------------------------------
  // Handle all kinds of save options. 
  
  @Override
  public void handleSave() {
    OkButton();
  }
  //------------------------------------------------------------------------
  public void importStocks() {
    int             qtyCol,colVal;
    int             i,j = 0;
    
    Colvals = new int[Colnums.length];
    String          ss[];
    
    for (i=0;i<Colnums.length;i++) {
      colVal = Util.Str2Int(getFieldText(i+firstF));
      Colvals[i] = colVal;
      if (colVal > 0) j++;
      MaxCols = colVal > MaxCols ? colVal : MaxCols;
    }
    ss = new String[Colnums.length];
    exitScreen(0);
    if (!open()) return;
    Util.wait_frame(true);
    Items = new Vector();
    while (readLine()) {
      // Lines with fewer fields (tabs plus one) than the highest mapped column are skipped.
      // With MaxCols 4, a line of four fields passes with either line ending.
      if (checkLine() < MaxCols) continue;

      // Defaults reset on every line and used when a column is unmapped.
      String  desc  = "";
      String  itemno  = "";
      String  category = "00001";
      String  cost = "0.0";
      String  CostCurrency = Util.MyProj.BaseCurr;
      String  Price = "0.0";
      String  PriceCurrency = Util.MyProj.BaseCurr;
        
      for (int c=0; c<Colvals.length; c++) {
        colVal = Colvals[c];
        // Form columns start at 1, so colVal - 1 is the token index.
        if (colVal > 0) {
          // get data from file
          ss[c] = Util.Ar_con.conv_WU(Util.get_stoken(Line,colVal-1,Seperator));
        } else {
          // non mapped columns here
          if (c == 0) { 
            // With no item column, itemno stays empty and the line is skipped after this loop.
            continue;
          }
          else if (c == 1) {
            ss[c] = desc;
          }
          else if (c == 2) {
            ss[c] = category;
          }
          else if (c == 3) {
            ss[c] = cost;
          }
          else if (c == 4) {
            ss[c] = CostCurrency;
          }
          else if (c == 5) {
            ss[c] = Price;
          }
          else if (c == 6) {
            ss[c] = PriceCurrency;
          }
          else if (c == 7) {
            ss[c] = "0";
          }
        }
        // Types come from table 2 at this position's table column.
        int colType =  Dbase.Col_types[2][Colnums[c]];

        // numeric columns keep digits, sign and decimal point only
        if (colType == 3 || colType == 4) {
          ss[c] = checkNumber(ss[c]);
        }
         
        // remeber code description and type
        if (Colnums[c] == 0) {
          // Values are picked up by table column, not by position, so reordering Colnums keeps
          // them right.
          itemno = ss[c];
        }
        else if (Colnums[c] == 1) {
          desc = ss[c];
        }
        else if (Colnums[c] == 3) {
          category = ss[c];
        }
        else if (Colnums[c] == 4) {
          cost = ss[c];
        }
        else if (Colnums[c] == 5) {
          CostCurrency = ss[c];
        }
        else if (Colnums[c] == 6) {
          Price = ss[c];
        }
        else if (Colnums[c] == 7) {
          PriceCurrency = ss[c];
        }
        
      }

      // now process ss
      if (itemno.trim().equals("") || itemno.length() >  15) continue;
      
      // A description over 40 characters is cut to 40. A category over 5 is shrunk, cut to 5 and
      // adjusted to 5, and both are written back into ss before insertion.
      String CurCategory = category.trim();
      String SavDesc = desc.trim();
      int type = 1;
      if (SavDesc.length() > 40) {
        SavDesc = SavDesc.substring(0,40);
        ss[1] = SavDesc;
      }
      if (CurCategory.length() > 5) {
        CurCategory = Util.shrinkStr(CurCategory.trim());
        if (CurCategory.length() > 5) CurCategory = CurCategory.substring(0,5);
        ss[2] = Util.adjust_code(CurCategory.trim(),5);
      }
      // Existing items are not updated; only new item numbers are inserted.
      if (!Dbase.FindRec(2,itemno,type,0)) {
        Dbase.InsertRec(2,ss,Colnums,type,0);
      }
      // items with UNIT or BARCODE columns non-0 - > save in itemunits db
      String SColno;
      int    unitCol,barCol;

      // Unit and barcode columns are read from the form on every line.
      SColno = getFieldText(unitF);
      unitCol = Util.Str2Int(SColno);
      SColno = getFieldText(bcodeF);
      barCol  = Util.Str2Int(SColno);
      
      // The unit defaults to "<1>" and is cut to 7 characters; the barcode defaults to the item
      // number and is cut to 13, so a 16-digit barcode keeps its first 13.
      if (unitCol > 0 || barCol > 0) {
        String unit = "<1>";
        String barC = "";
        String qnty = "1.0";

        if (unitCol > 0) {
          unit = Util.Ar_con.conv_WU(Util.get_stoken(Line,unitCol -1,Seperator));
        }
        unit = unit.trim();
        if (unit.length() > 7) unit = unit.substring(0,7);
        if (barCol > 0) {
          barC = Util.Ar_con.conv_WU(Util.get_stoken(Line,barCol -1,Seperator));
        } else {
          barC = itemno;
        }
        barC = barC.trim();
        if (barC.length() > 13) barC = barC.substring(0,13);
        String[] sub = new String[5];
        int[]    subCols = new int[5];
        
        sub[0] = itemno;
        subCols[0] = 0;
        sub[1] = unit;
        subCols[1] = 3;
        sub[2] = qnty;
        subCols[2] = 4;
        sub[3] = barC;
        subCols[3] = 5;
        sub[4] = Price;
        subCols[4] = 6;
        
        // update itemsUnits db
        if (Dbase.FindRec(9,itemno,type,1)) {
          // A row already in table 9 for the item is updated, otherwise one is inserted, always
          // with quantity "1.0" and the line's price.
          MM.Dbase.UpdateRec(9,sub,subCols,type,1);
        } else {
          MM.Dbase.InsertRec(9,sub,subCols,type,1);
        }
      }


      SColno = getFieldText(qntyF);
      qtyCol = Util.Str2Int(SColno);

      // The quantity is cleaned with checkNumber and an empty result counts as 0. Only a quantity
      // above 0 adds a line whose total is quantity times cost, so "3" at cost "2.50" gives 7.50.
      if (qtyCol != 0) {
        String fv = checkNumber(Util.Ar_con.conv_WU(Util.get_stoken(Line,qtyCol-1,Seperator)));

        double db;
        if (fv != null && !fv.trim().equals("")) {
          db = Util.getDouble(fv,Util.Decimals);
        } else {
          db = 0.0;
        }
        if (db > 0) {
          Vector ov = new Vector();
          ov.addElement(itemno);
          ov.addElement(SavDesc);
          ov.addElement(fv);
          ov.addElement(cost);
          double dv = db * Util.getDouble(cost,Util.Decimals);
          ov.addElement(Util.ConvDouble(dv,Util.Decimals));
          ov.addElement(CostCurrency);
          Items.addElement(ov);
        }
      }

      if (EOF) break;
      
    }
    close();

    // With no invoice lines, the import ends without an invoice and without MyRepair.
    if (Items.size() < 1) {
      Util.wait_frame(false);
      return;
    }
    else {
      // The collected lines go to MySaveInvoice with 10, the store parameter, VType 2, the date
      // and CostC, and MyRepair runs after saving.
      FDate = Util.setSavedDate(Util.setDateStr(5));
      Store = Util.getUserParam(14);
      CostC = Util.getUserParam(15);
      MySaveInvoice Inv = new MySaveInvoice(MM,10,Items,Store);
      Inv.VType = 2;
      Inv.InvDate = Util.decDateS(FDate);
      Inv.CostC = CostC;
      Inv.saveInv();
    }
    Util.wait_frame(false);
    new MyRepair(MM,1,0);
  }
  //------------------------------------------------------------------------

  public String checkNumber(String S) {
    char            chars[] = new char[S.length()];
    char            c;
    int             i,j=0;
    
    for (i=0; i < S.length(); i++) {
      c = S.charAt(i);
      if ((c >= '0' && c <= '9') ||
          c == '-' || c == '.'){
        chars[j++] = c;
      }
    }
    char[] chars2 = new char[j];
    for (i=0; i < j; i++) chars2[i] = chars[i];
    return new String(chars2);
  }
  //------------------------------------------------------------------------
  // counts number of fields in a line
  private int checkLine() {
    int Cnt;
    
    // A line without separators counts as one field.
    Cnt = 0;
    for (int i=0; i<Line.length(); i++) {
      if (Line.charAt(i) == Seperator) Cnt++;
    }
    return Cnt + 1;
  }
  //------------------------------------------------------------------------

  public boolean open() {
    // Opens the path in field 0; any exception shows user message 114 and returns false.
    File inFile;
    String S = getFieldText(0);
    inFile = new File(S);
    try {
      fis = new FileInputStream(inFile);
      return true;
    }
    catch (Exception e) {
      Util.showError(Util.get_umsg(114));
      return false;
    }
  }
  //---------------------------------------------------------------------
  public boolean readLine() {
    // Reads single bytes as chars, up to 1000 per line. The newline is dropped while a carriage
    // return stays in Line. Quotes, backslashes and tildes become spaces. False is returned only
    // when the stream ends before any character.
    char[] chars = new char[1000];
    char c;
    Line = "";
    int i = 0;

    while (i < 1000) {
      c = readChar();
      if (EOF) {
        if (i == 0) return false;
        else break;
      } else {
        // quotes, backslashes and tildes become spaces
        if (c=='\'' || c=='\\' || c=='"' || c == '~') c = 32;
        if (c=='\n') break;
        chars[i] = c;
        i++;
      }
    }
    // Beyond 1000 characters, the rest of the line up to the newline is discarded.
    if (i == 1000) {
      do { c = readChar(); } while (!EOF && c != '\n');
    }
    char chars2[] = new char[i];
    for (int j=0;j<i;j++) chars2[j] = chars[j];
    Line = String.copyValueOf(chars2);
    return true;
  }
  //---------------------------------------------------------------------
  public char readChar() {
    // Returns the next byte as a char; on -1 or an IOException it sets EOF and returns 0.
    int i;

    try {
      i = fis.read();
    }
    catch (IOException e) {
      EOF = true;
      return (char)0;
    }
    if(i < 0) {
      EOF = true;
      return (char)0;
    }
    else return (char)i;
  }
  //---------------------------------------------------------------------
  public void close() {
    // A failure while closing is ignored.
    try {
      fis.close();
    }
    catch (IOException e) {
    }
  }
  //---------------------------------------------------------------------
  // file chooser
  public void chooseFile(int fno) {
    JFileChooser fileChooser;
    String home = System.getProperty("user.dir");
    // Only the path field (0) gets a dialog; other fields return at once.
    if (fno > 0) return;

    fileChooser = new JFileChooser();
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setCurrentDirectory(new File(home));
    fileChooser.resetChoosableFileFilters();
    fileChooser.setDialogTitle("Choose file (TAB delimted)");
   
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String K = fileChooser.getSelectedFile().getPath();
      setFieldText(K,0);
    }
  }
  //--------------------------------------------------------------------
  // handle field function keys
  
  @Override
  public boolean handleFKey(int Fno,int type,int keyCode) {
     // F2 and F10 are consumed on every field, so on fields other than 0 they do nothing.
     if (keyCode == KeyEvent.VK_F2 || keyCode == KeyEvent.VK_F10) {
       chooseFile(Fno);
       return true;
     }
    return super.handleFKey(Fno,type,keyCode);
  }
  //--------------------------------------------------------------------
}

/*
 * Imports account records from a tab-separated text file chosen on a form screen. The form holds
 * the file path in field 0 and, in the fields from firstF on, the 1-based file column for each
 * table column, where 0 means unmapped. importCusts reads the file through open, readLine,
 * readChar and close, which share the fis stream, the EOF flag and the Line buffer. Each usable
 * line inserts records into tables 3 and 1, the latter via saveAcc. It may also add an
 * opening-balance row, and the collected rows are handed to MyReadCode.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;

public class MyImportCusts extends Screen implements MyDefs {
  /**
   * Stream shared by open, readChar and close; each open replaces it, and the caller closes it.
   */
  FileInputStream                   fis = null;
  /**
   * Set by readChar at end of stream or on a read error; readLine and the import loop stop on it.
   */
  boolean                           EOF = false;
  /**
   * True when user parameter 38 is above 0; customer codes are then padded to codeLen with
   * adjust_code.
   */
  boolean                           expandCode = false;

  /**
   * Current line filled by readLine and read by checkLine and by every token lookup in
   * importCusts.
   */
  String                            Line;
   // set separator here ...
  char                              Seperator = '\t';
  char                              CR = 13;
  /**
   * Highest file column mapped on the form, computed at the start of importCusts.
   */
  int                               MaxCols = 0;
  /**
   * Default 6, replaced in the constructor by user parameter 37; longer codes are cut to it or the
   * line is skipped.
   */
  int                               codeLen = 6;
  /**
   * Opening lines, each a Vector of code, description, negated amount and base currency.
   */
  Vector                            Items;

  /**
   * Input c of Colnums is read from screen field firstF + c, so the 13 entries use fields 3 to 15.
   */
  final int                         firstF = 3;  // first field
  /**
   * Screen field holding the file column of the opening balance amount; it follows the Colnums
   * inputs.
   */
  final int                         balF = 16 ; // balancef
  // column to field definitions
  // NB fields index in sdef grid
  int                               sdef[][] = { {898,16,0,150,150,77,177,222},
                            // field selections
                            {10,1,20,0,622,0,0,1,0,0,0,0,0,0},
                            {2,2,12,14,882,0,0,0,0,2,0,0,0,0},
                            {2,3,20,14,883,0,0,0,0,1,0,0,0,0},
                            // Input
                            {10,4,2,0,1,0,0,0,0,0,0,0,0,0},
                            {10,5,2,0,12,0,0,0,0,0,0,0,0,0},
                            {10,6,2,0,909,0,0,0,0,0,0,0,0,0},
                            {10,7,2,0,14,0,0,0,0,0,0,0,0,0},
                            {14,8,2,0,16,0,0,0,0,0,0,0,0,0},
                            {14,9,2,0,20,0,0,0,0,0,0,0,0,0},
                            {14,10,2,0,17,0,0,0,0,0,0,0,0,0},
                            {14,11,2,0,18,0,0,0,0,0,0,0,0,0},
                            {14,12,2,0,19,0,0,0,0,0,0,0,0,0},
                            {14,13,2,0,75,0,0,0,0,0,0,0,0,0},
                            {14,14,2,0,570,0,0,0,0,0,0,0,0,0},
                            {14,15,2,0,353,0,0,0,0,0,0,0,0,0},
                            {14,16,2,0,2,0,0,0,0,0,0,0,0,0},
                            {10,17,2,0,171,0,0,0,0,0,0,0,0,0},
  };
  
  int                               Colnums[] = {0,1,2,3,4,5,6,7,8,9,15,14,10};

  /**
   * Filled per import from the form, parallel to Colnums; Colvals[c] 0 means position c takes a
   * default.
   */
  int                               Colvals[]; // Column in import file



  public MyImportCusts(MyMenu mm) {
    super(mm);
    HHtype = 1 ;
    // Row 0 of sdef is the screen header: entry 0 is the title message, entry 1 the size and
    // entries 5 to 7 the background RGB.
    Tsize = sdef[0][1];
    BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
    FNcolor = new Color(0,0,100);
    initScreen(Util);
    initFields();
    showScreen(0);
    clearFields();
    setTitle(Util.get_msg(sdef[0][0]));
    selectField(0) ;

    // get parameters
    codeLen = MM.Util.Str2Int(MM.Util.getUserParam(37));          // standard code length
    if (MM.Util.Str2Int(MM.Util.getUserParam(38)) > 0) {
      expandCode = true;
    }
  }

  @Override
  public void OkButton() {
    importCusts();
  }
  //------------------------------------------------------------------------
  // add fields to Contents Vector
  public void initFields() {
    Field F;
    int fieldIndex;
    boolean editOn;
    
    for (int i=1;i < sdef.length;i++) {
      // Every field row in sdef has 0 in column 13, so editOn is false for all fields here.
      fieldIndex = sdef[i][13];
      editOn = fieldIndex > 0 && Dbase.Fdef[fieldIndex][4] > 0 ? true : false;
      F = new Field(this,Util,i,editOn,sdef);
      Contents.add(F);
    }
    Fcount = Contents.size();
  }
  //---------------------------------------------------------------------------
  @Override
  public void handle_keyfield() {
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
  public void importCusts() {
    int             amtCol = 0;
    int             colVal;
    int             i,j;
    String          code,desc;
    
    Colvals = new int[Colnums.length];
    String          ss[];
    
    j = 0;
    for (i=0;i<Colnums.length;i++) {
      // With fields 3, 4 and 5 holding "1", "2" and "0", Colvals starts {1, 2, 0} and MaxCols
      // becomes 2.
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
      // Lines whose field count (tabs plus one) is below the highest mapped column are
      // skipped. With MaxCols 5, a line of five fields counts 4 tabs plus one, which is 5,
      // and passes, whatever its line ending.
      if (checkLine() >= MaxCols) {
        desc = "";
        code = "";
        // Defaults used when the type or reference column is not mapped.
        String  ref = "00001";
        int     type = 2;
        
        for (int c=0; c<Colvals.length; c++) {
          colVal = Colvals[c];
          // Form columns start at 1, so colVal - 1 is the token index in Line.
          if (colVal > 0) {
            // get data from file
            ss[c] = Util.Ar_con.conv_WU(Util.get_stoken(Line,colVal-1,Seperator));
          } else {
            // non mapped columns here
            if (c == 0) { 
              // With no code column, ss[0] is left unset and code stays empty, so the line is
              // skipped after this loop.
              continue;
            }
            else if (c == 1) {
              ss[c] = "";
            }
            else if (c == 2) {
              ss[c] = Integer.toString(type);
            }
            else if (c == 3) {
              ss[c] = ref;
            }
            else {
              ss[c] = "";
            }
          }
          ss[c] = ss[c].trim();
          
          // check length
          if (colVal > 0 && ss[c].length() > Dbase.Col_len[3][Colnums[c]]) {
            if (c == 0) {
              // cust code
              ss[c] = Util.shrinkStr(ss[c]);
              // A too-long code is shrunk and then cut to codeLen characters.
              ss[c] = ss[c].substring(0, codeLen);
            }
            else if (c == 3) {
              // ref
              ss[c] = Util.shrinkStr(ss[c]);
              // A too-long reference is shrunk, cut to 5 characters and passed through adjust_code
              // with length 5.
              ss[c] = ss[c].substring(0, 5);
              ss[c] = Util.adjust_code(ss[c], 5);
            }
            else {
              ss[c] = ss[c].substring(0, Dbase.Col_len[3][Colnums[c]]);
            }
          }
          // With automatic codes every customer code is filled to the set length, as the opening
          // lines are (MySaveJournal), not only a code that was cut.
          if (c == 0 && colVal > 0 && expandCode) ss[c] = Util.adjust_code(ss[c], codeLen);

          // remeber code description and type
          if (c == 0) {
            code = ss[c];
          }
          else if (c == 1) {
            desc = ss[c];
          }
          else if (c == 2) {
            // From here type is at least 2; the raised value is also written back into ss so the
            // inserted record agrees.
            type = Util.Str2Int(ss[c]);
            if (type < 2) {
              type = 2;
              ss[c] = Integer.toString(type);
            }
          }
          else if (c == 3) {
            ref = ss[c];
          }
        }

        // now process ss
        // cust code must be no longer than length set on user parameters
        if (code.trim().equals("") || code.length() > codeLen) continue;

        if (type == 1) {
          if (!Dbase.FindRec(1,code,type,0)) {
            saveAcc(code,desc,type);
          }
        }
        else if (type == 2 || type == 3) {
          // Records already found are left as they are, so a code repeated in the file is inserted
          // once and never updated.
          if (!Dbase.FindRec(3,code,type,0)) {
            Dbase.InsertRec(3,ss,Colnums,type,0);
          }
          if (!Dbase.FindRec(1,code,type,0)) {
            saveAcc(code,desc,type);
          }
        }
        else if (type == 4) {
          // no opening line for this type
          continue;
        }

        // build opening line
        amtCol = Util.Str2Int(getFieldText(balF));
        // Column 0 on the balance field means no opening lines are built; the column is read from
        // the form on every line.
        if (amtCol != 0) {
          String acno = Util.Ar_con.conv_WU(Util.get_stoken(Line,amtCol-1,Seperator));
          Vector ov = new Vector();
          ov.addElement(code);
          ov.addElement(desc);
          // The file amount is negated, so 150.00 becomes -150.00, formatted with Util.Decimals.
          double dv = Util.getDouble(acno,Util.Decimals) * -1.0;
          ov.addElement(Util.ConvDouble(dv,Util.Decimals));
          ov.addElement(Util.MyProj.BaseCurr);
          Items.addElement(ov);
        }
      } // Maxcols > .. 
      // A last line without a newline is still returned by readLine with EOF set, and this ends
      // the loop after it.
      if (EOF) break;
    }
    close();

    // MyReadCode runs only when at least one opening line was collected.
    if (Items.size() >= 1) {
      new MyReadCode(MM,Items);
    }
    Util.wait_frame(false);
  }
  //------------------------------------------------------------------------
  // make cust,sup account
  public void saveAcc(String Ac, String Desc, int type) {
    String[] ss;
    int[]    cols;

    ss = new String[5];
    cols = new int[5];
    ss[0] = Ac;
    cols[0] = 0;
    ss[1] = Desc;
    cols[1] = 1;
    ss[2] = "2";
    cols[2] = 3;
    ss[3] = "1";
    cols[3] = 7;
    if (type == 2) {
      ss[4] = Util.MyProj.Accounts[16];
    }
    else if (type == 3) {
      ss[4] = Util.MyProj.Accounts[30];
    }
    else if (type == 4) {
      ss[4] = Util.MyProj.Accounts[17];
    }
    else {
      ss[4] = "";
    }
    cols[4] = 4;
    Dbase.InsertRec(1,ss,cols,type,0);
  }
  //------------------------------------------------------------------------

  public String checkNumber(String S) {
    char            chars[] = new char[S.length()];
    char            c;
    int             i,j=0;
    
    for (i=0; i < S.length(); i++) {
      c = S.charAt(i);
      if ((c >= '0' && c <= '9') || 
           c == '-' || c == '.') {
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
    
    // A line without separators counts as one field, so an empty line counts 1.
    Cnt = 0;
    for (int i=0; i<Line.length(); i++) {
      if (Line.charAt(i) == Seperator) Cnt++;
    }
    return Cnt + 1;
  }
  //------------------------------------------------------------------------

  public boolean open() {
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
    // A line longer than 1000 characters keeps its first 1000, and the rest up to the next newline
    // is read and discarded.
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
    int i;

    try {
      i = fis.read();
    }
    catch (java.io.IOException e) {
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
    try {
      fis.close();
    }
    catch (java.io.IOException e) {
    }
  }
  //---------------------------------------------------------------------
  // file chooser
  public void chooseFile() {
    String Home = System.getProperty("user.dir");

    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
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
  public boolean handleFKey(int Fno, int type, int keyCode) {
    // F2 and F10 are handled only on the path field; every other key or field goes to the
    // superclass.
    if ((keyCode == KeyEvent.VK_F2 || keyCode == KeyEvent.VK_F10) && Fno == 0) {
      chooseFile();
      return true;
    }
    return super.handleFKey(Fno,type,keyCode);
  }
  //--------------------------------------------------------------------


}

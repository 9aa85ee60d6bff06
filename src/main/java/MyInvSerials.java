/*
 * Gives each serialized unit on an invoice its own row for a serial number and records those
 * serials in table 7. LoadScr makes one row per unit of every invoice line whose table-2 item
 * record has a non-zero column 15. When the invoice is being modified, getVchApps also fills in
 * serials already tied to this voucher. Each entered serial must pass checkExist, which rejects
 * duplicates and records whose state does not suit KeyType. OkButton then inserts or updates one
 * table-7 record per row and passes control to Minv.doSave.
 */
import java.awt.Color;
import java.util.Vector;

public class MyInvSerials extends Screen implements MyDefs {
  final int itemF=1,nameF=2,sernumF=3;

  boolean Del;
  boolean Empty=false;

  int sdef[][] = {
    { 705,16,0,150,150,177,177,177},// title & settings
    { 1,1,3,19,62  ,0,0,0,1,0,0,0,0,0 },
    { 4,1,8,12,1   ,0,0,0,1,0,0,0,0,0 },
    { 13,1,25,12,2 ,0,0,0,1,0,0,0,0,0 },
    { 36,1,15,2,36 ,0,0,0,1,0,0,0,0,0 },
  };

  MyInvoice Minv;

  String Voucher="";
  String[] sSerials=null;
  
  public MyInvSerials(MyInvoice invoice,boolean del) {
    super(invoice.MM);

    Minv = invoice;
    Del = del;
    HHtype = 1;
    
    // The width of sdef row 2 comes from user parameter 35, and rows 3 and 4 shift so each starts
    // where the one before ends. A width of 20 puts row 3 at 4+20=24 and row 4 at 24+25=49.
    sdef[nameF][2] = Util.getUserIntParam(35);
    sdef[sernumF][0] = sdef[nameF][0] + sdef[nameF][2];
    sdef[sernumF+1][0] = sdef[sernumF][0] + sdef[sernumF][2];
    
    initScreen(Util);
    initFields();
    Dontshow = true;
    showScreen(0);

    // KeyType and Voucher are set before LoadScr because getVchApps and checkExist read both.
    KeyType=invoice.KeyType;
    Voucher=Minv.getFieldText(0);
    // With del set, LoadScr is skipped by short-circuit and deleteEntries closes the screen and
    // calls Minv.doSave(true). If ProgNum is not 14, or LoadScr finds no units, the screen closes
    // with Empty set.
    if (Utilities.ProgNum==14 && (del || LoadScr())) {
      if (del) deleteEntries();
    } else { exitScreen(0);Empty = true; }
  }

  public void reEnter() { show(); }

  public void initFields() {
    Tsize = sdef[0][1];
    BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);

    for (int i=1;i<sdef.length;i++) {
      boolean mp=false;
      int fld=sdef[i][13];
      if (fld > 0 && Dbase.Fdef[fld][4] > 0) mp=true;
      Contents.add(new Field(this, Util, i,mp,sdef));
    }
  }

  @Override public boolean LoadScr() {
    // ci counts rows over all invoice lines, so each unit takes the next free row.
    int ci=0;
    for (int i=0;i<Minv.Vdata.length;i++) {
      String item = Minv.getFieldText(Minv.itemFld,i);
      if (item.equals("")) continue;
      if (Dbase.FindRec(2,item,0,0)) {
        String flg=Util.get_col(Dbase.Find_msg,15).trim();
        if (Util.Str2Int(flg)!=0) {
          String id = Util.get_col(Dbase.Find_msg,0);
          String nm = Util.get_col(Dbase.Find_msg,1);
          String x = Minv.getFieldText(Minv.qntyFld,i);
          // The quantity is truncated to an int, so 2.7 gives two rows and a zero or negative
          // quantity gives none.
          int qnty = (int)Util.getDouble(x,0);
          for (int k=0;k<qnty;k++) {
            addRows(ci);
            setFieldText(id,itemF,ci);
            setFieldText(nm,nameF,ci);
            ++ci;
          }
        }
      }
    }
    // getVchApps runs after the rows exist because it fills empty serial cells.
    if (Minv.Modify) {
      getVchApps();
    }
    // Returning false makes the constructor close the screen.
    if (ci==0) return false;
    CurrRow=0;
    selectField(sernumF);
    return true;
  }

  @Override public void handle_keyfield() {}

  public void addRow(int row) {
    super.addRow(row);
    // Column 0 holds a 1-based row number.
    setFieldText(Integer.toString(row+1),0,row);
  }

  @Override public boolean handleEnter(int newEntryLevel, int row, String entry) {
    // Levels offset by 1000 are folded back to the plain field index.
    if (newEntryLevel >= 1000) newEntryLevel-=1000;
    // A blank serial is accepted here without checks; OkButton refuses blanks later.
    if (newEntryLevel==sernumF && entry.equals("")) return true;
    // A serial that fails the check is cleared and focus stays on the row.
    if (!checkExist(row)) { setFieldText("",newEntryLevel,row); return true; }
    
    // On the last row with a KeyType set, focus stays on the same field instead of moving past the
    // end.
    if (row >= Vdata.length-1 && KeyType > 0) { selectField(newEntryLevel); return true; }
    return super.handleEnter(newEntryLevel,row,entry);
  }

  @Override public void handleSave() { OkButton(); }  

  @Override public void OkButton() {
    String[] cols=new String[17];
    int[] lens = new int[17];
    // lens holds 0 to 16, one entry for each column in cols.
    for (int k=0;k<cols.length;k++) lens[k]=k;
    
    // A blank serial on any row stops the save before any row is written.
    for (int i=0;i<Vdata.length;i++) {
      if (getFieldText(sernumF,i).trim().equals("")) { Util.showError(Util.get_umsg(112));return; }
    }
    for (int i=0;i<Vdata.length;i++) {
      String key = getFieldText(sernumF,i);
      
      // cols is shared by every row, and both branches assign all 17 entries, so nothing carries
      // over from the previous row.
      boolean update = false;
      if (Dbase.FindRec(7,key,0,0)) {
        update=true;
        for (int k=0; k<cols.length; k++) { cols[k]=Util.get_col(Dbase.Find_msg,k).trim(); }
      } else {
        cols[0]=getFieldText(sernumF,i);
        // wh and agent are the first column of the first result of lookups 29 and 26, or blank
        // when nothing is found.
        String wh=(Dbase.FindRec(0,"",29,0))?(String)((Vector)Dbase.SRows.elementAt(0)).elementAt(0):"";
        cols[2]=wh;
        String agent=(Dbase.FindRec(0,"",26,0))?(String)((Vector)Dbase.SRows.elementAt(0)).elementAt(0):"";
        cols[3]=agent;
        for (int l=4;l<=11;l++) cols[l]="";
        cols[12]="1";
        cols[16]="0";
        cols[13]=Util.setSavedDate(Minv.getFieldText(1));
        String mdate=Util.setSavedDate(Minv.getFieldText(1));
        // Column 14 is set to one year after the invoice date by incYearS.
        cols[14]=Util.incYearS(mdate);
      }
      
      String name = getFieldText(nameF,i);
      if (name.length() > 30) name = name.substring(0,30);
      cols[1]=name;
      cols[15] = getFieldText(itemF,i);

      // Only the listed KeyType values touch columns 4 to 11 and 16. With any other KeyType, a
      // found record keeps its stored values and a new one keeps them blank, with 16 at 0.
      if (KeyType==10||KeyType==22||KeyType==24 || KeyType==26) { //Out
        cols[4] = Voucher;
        cols[5] = Integer.toString(KeyType);
        cols[8] = Util.setSavedDate(Minv.getFieldText(1));
        cols[11] = Minv.getFieldText(Minv.custFld);
        cols[16] = "0";
      } else if (KeyType==11||KeyType==13||KeyType==17) { //In
        cols[6] = Voucher;
        cols[7] = Integer.toString(KeyType);
        cols[9] = Util.setSavedDate(Minv.getFieldText(1));
        cols[10] = Minv.getFieldText(Minv.custFld);
        cols[16] = "1";
      } else if (KeyType==12||KeyType==14) { // clear the incoming voucher
        cols[10] = "";
        cols[9] = "";
        cols[7] = "";
        cols[6] = "";
        cols[16] = "0";
      } else if (KeyType==21||KeyType==23) { // clear the outgoing voucher
        cols[11] = "";
        cols[8] = "";
        cols[5] = "";
        cols[4] = "";
        cols[16] = "0";
      }
      if (update) Dbase.UpdateRec(7,cols,lens,0,0);
      else Dbase.InsertRec(7,cols,lens,0,0);
    }
    // The screen exits and the invoice is saved only after every row is written.
    exitScreen(0);
    Minv.doSave(Del);
  }
  
  @Override public void checkExit(int wh) {
    hide();
  }
  
  public boolean checkExist(int row) {
    String key = getFieldText(sernumF,row);
    // Duplicates are compared against every other row; blank cells never count as a match.
    for (int i=0;i<Vdata.length;i++) {
      if (i==row) continue;
      String entry=getFieldText(sernumF,i);
      if (!entry.trim().equals("") && entry.equals(key)) {
        Util.showError(Util.get_umsg(183));
        return false;
      }
    }

    // A serial not in table 7 is refused for KeyType 11 to 19 and accepted as new for every other
    // KeyType.
    if (!Dbase.FindRec(7,key,0,0)) {
      if (KeyType < 20 && KeyType > 10) {Util.showError(Util.get_umsg(115));return false;}
      return true;
    }
    String item = Util.get_col(Dbase.Find_msg,15);
    // The stored item in column 15 must equal this row's item.
    if (!getFieldText(itemF,row).equals(item)) { Util.showError(Util.get_umsg(115));return false; }
    
    // coln picks a voucher and type column pair: 4 and 5 when KeyType is 20 or more, 6 and 7 below
    // that. KeyType 13 therefore reads columns 6 and 7.
    int coln = 4;
    if (KeyType < 20) coln+=2;
    
    String voucher = Util.get_col(Dbase.Find_msg,coln);
    String keyt = Util.get_col(Dbase.Find_msg,coln+1);
    // A serial already recorded under this voucher and KeyType is accepted, so a saved invoice can
    // be edited again.
    if (Util.Str2Int(keyt)==KeyType && voucher.equals(Voucher)) return true;

    // 12 and 14 need the voucher column filled. 21, 23, 11, 13 and 17 need it empty. 10, 22, 24
    // and 26 reject any serial not already on this voucher. Any other KeyType accepts.
    if (KeyType==12||KeyType==14) { //In
      if (voucher.trim().equals("")) { Util.showError(Util.get_umsg(115));return false; }
    } else if (KeyType==21||KeyType==23) { //In
      if (!voucher.trim().equals("")) { Util.showError(Util.get_umsg(121));return false; }
    } else if (KeyType==10||KeyType==22||KeyType==24 || KeyType==26) { //Out or Sale
      Util.showError(Util.get_umsg(183));return false;
    } else if (KeyType==11||KeyType==13||KeyType==17) { //In
      if (!voucher.trim().equals("")) { Util.showError(Util.get_umsg(121));return false; }
    }
    return true;
  }

  /**
   * Applies the same checks as checkExist, but the last rules test the column-16 flag instead of
   * the voucher column. An item mismatch returns false with no message.
   */
  public boolean OLDcheckExist(int row) {
    String key = getFieldText(sernumF,row);
    for (int i=0;i<Vdata.length;i++) {
      if (i==row) continue;
      String entry=getFieldText(sernumF,i);
      if (!entry.trim().equals("") && entry.equals(key)) {
        Util.showError(Util.get_umsg(183));
        return false;
      }
    }

    if (!Dbase.FindRec(7,key,0,0)) {
      if (KeyType < 20 && KeyType > 10) {Util.showError(Util.get_umsg(115));return false;}
      return true;
    }
    String item = Util.get_col(Dbase.Find_msg,15);
    if (!getFieldText(itemF,row).equals(item)) return false;
    
    int coln = 4;
    if (KeyType < 20) coln+=2;
    
    String voucher = Util.get_col(Dbase.Find_msg,coln);
    String keyt = Util.get_col(Dbase.Find_msg,coln+1);
    if (Util.Str2Int(keyt)==KeyType && voucher.equals(Voucher)) return true;
    
    String flag = Util.get_col(Dbase.Find_msg,16);
    if (KeyType==12||KeyType==14) { //In
      if (flag.trim().equals("0")) { Util.showError(Util.get_umsg(115));return false; }
    } else if (KeyType==21||KeyType==23) { //In
      if (flag.trim().equals("1")) { Util.showError(Util.get_umsg(121));return false; }
    } else if (KeyType==10||KeyType==22||KeyType==24 || KeyType==26) { //Out or Sale
      Util.showError(Util.get_umsg(183));return false;
    } else if (KeyType==11||KeyType==13||KeyType==17) { //In
      if (flag.trim().equals("1")) { Util.showError(Util.get_umsg(115));return false; }
    }
    return true;
  }
  
  public boolean checkReg(int row) {
    String key = getFieldText(sernumF,row);
    String[] fl = new String[2];
    int[] ln = new int[2];
    int[] ids = new int[2];
    // Following the argument order used in getVchApps, field 21 is matched to the serial and field
    // 12 to "0", both with type 0. The result is whether such a table-7 record exists.
    ln[0]=21; fl[0]=key;
    ln[1]=12; fl[1]="0"; ids[1]=0;
    ids[0]=ids[1]=0;
    if (!Dbase.FindMulti(7,ids,fl,ln,false)) {
      return false;
    }
    return true;
  }
  
  public void deleteEntries() {
    exitScreen(0);
    Minv.doSave(Del);
  }
  
  private void addtoArr(String sern) {
    // Grows sSerials by one and appends sern; a null array starts with this one element.
    if (sSerials==null) { sSerials = new String[1]; sSerials[0] = sern; return;}
    String[] tm = new String[sSerials.length+1];
    int k=0;
    for (;k<sSerials.length;k++) {
      tm[k] = sSerials[k];
    }
    tm[k]=sern;
    sSerials = new String[k+1];
    for (k=0;k<sSerials.length;k++) {
      sSerials[k] = tm[k];
    }
    
  }
  
  public void getVchApps() {
    // sSerials is reset so it holds only the leftovers of this pass.
    sSerials=null;
    String[] freetxt = new String[2];
    int[] fields = new int[2];
    int[] types = new int[2];
    int vchfld = 4;
    int typfld = 5;
    // Uses the same column pair as checkExist: 4 and 5 from KeyType 20 up, 6 and 7 below.
    if (KeyType < 20) { vchfld+=2; typfld+=2; }
    freetxt[0] = Voucher;
    fields[0] = vchfld;
    freetxt[1] = Integer.toString(KeyType);
    fields[1] = typfld;
    types[0] = types[1] = 0;
    
    if (!Dbase.FindMulti(7,types,freetxt,fields,false)) return;
    for (int i=0;i<Dbase.SRows.size();i++) {
      Vector row = (Vector)Dbase.SRows.elementAt(i);
      String sern=(String)row.elementAt(0);
      String item = (String)row.elementAt(15);
      if (Vdata!=null && Vdata.length>=1) {
        int h=0;
        // A serial goes into the first row with its item and an empty serial cell. The break
        // leaves h below Vdata.length, so h at the end means no free cell and the serial is kept
        // in sSerials. Example: two rows for an item and three stored serials fill both rows and
        // keep the third.
        for (;h<Vdata.length;h++) {
          if (item.equals(getFieldText(itemF,h))) {
            if (getFieldText(sernumF,h).equals("")) { setFieldText(sern,sernumF,h); break; }
          }
        }
        if (h >= Vdata.length) addtoArr(sern);
      } else addtoArr(sern);
    }
  }
  
  @Override public boolean handleFKey(int row,int fCol,int currFn) {
    // Function 120 clears all rows and rebuilds them from the invoice.
    if (currFn==120) { clearFields();LoadScr();return true; }
    return super.handleFKey(row,fCol,currFn);
  }
  
  @Override public boolean sortAlt(char chr,int colm,int row) {
    CurrF = (Field)Contents.elementAt(colm);
    // A digit typed in the serial column fills the rows below with consecutive serials, each made
    // by inc_code from the one above. '0' means 10 rows, so '3' on row 4 fills rows 5 to 7.
    if (colm==sernumF && Character.isDigit(chr)) {
      // Row 0 with an empty serial has no value to count from.
      if (row==0 && getFieldText(sernumF,row).equals("")) return false;
      int nn = chr-48;
      if (nn==0) nn=10;
      int k=1;
      for (;k<=nn;k++) {
        // The run stops at a row with no item.
        if (getFieldText(itemF,row+k).equals("")) break;
        addRows(row+k);
        String ori = getFieldText(sernumF,row+k-1);
        setFieldText(Util.inc_code(ori),colm,row+k);
        // A generated serial that fails checkExist is cleared and ends the run.
        if (!checkExist(row+k)) { setFieldText("",colm,row+k); break; }
      }
      // CurrRow ends on the last row that kept a serial.
      CurrRow = row+k-1;
      return true;
    }
    return super.sortAlt(chr,colm,row);
  }
}

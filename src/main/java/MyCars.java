/*
 * Maintains car records for one car type, CarTP, on a generic Screen. The constructor patches the
 * screen definition for the type before building it. The key field refuses a car of another type,
 * and saving with save false writes CarTP into column 20 of the table 25 record. A custom lookup
 * list for the key field joins cars with customer and type-15 names, using cloned snapshots of
 * Dbase.SRows loaded by three helpers. The two account fields get user defaults on clear and an
 * account filter after the list.
 */
import java.util.Vector;

public class MyCars extends Screen implements MyDefs {
    
  final int ownerFld=13;
  final int expdLFld=15;
  final int expdIFld=16;
  final int insurecoFld=17;
  final int dailychFld=19;
  final int craccFld=20;
  final int draccFld=22;
    
  Vector MultiRows=null;
  Vector carRows=null;
  Vector CustRows=null;  
  
  /**
   * Defaults to 1 and takes the constructor's ct only after start and showScreen have run.
   */
  int CarTP=1;
  
  public MyCars(MyMenu menu,String MTitle,int scr_number,int ct) {
      super(menu);
      MM.MS.getScrData(scr_number);
      // Each patch changes entry 3 of a definition row before start builds the fields. Type 1 sets
      // row 17 to 12, types 3 and above set rows 14 and 15 to 32, and every type except 3 sets
      // rows 20 to 24 to 32.
      if (ct==1) {
          MM.MS.sData[17][3]=12;
      } else if (ct>=3) {
          MM.MS.sData[14][3]=32;
          MM.MS.sData[15][3]=32;          
      }
      if (ct!=3) {
          MM.MS.sData[22][3]=32;
          MM.MS.sData[21][3]=32;
          MM.MS.sData[24][3]=32;
          MM.MS.sData[23][3]=32;
          MM.MS.sData[20][3]=32;
      }
      start(menu.MS.sData,scr_number);
      showScreen(0);
      CarTP=ct;
  }    
    
  public void clearFields() {
      super.clearFields();
      // The two account fields are filled from user parameters 82 and 83 and then loaded through
      // loadFieldData.
      setFieldText(Util.getUserParam(82),craccFld);
      setFieldText(Util.getUserParam(83),draccFld);
      loadFieldData(craccFld,true);
      loadFieldData(draccFld,true);
  }
  
  /**
   * Returns false only when the code is non-empty, exists in table 25 and its column 20 parses to
   * a type other than CarTP, so empty or unknown codes pass. Example: with CarTP 2, a car whose
   * column 20 is " 1 " parses to 1 and is refused.
   */
  boolean checkCar(String nt) {
      nt=nt.trim();
      if (!nt.equals("") && Dbase.FindRec(25,nt,0,0)) {
          nt=Util.get_col(Dbase.Find_msg,20).trim();
          int tp=Util.Str2Int(nt);
          if (tp!=CarTP) {
              return false;
          }
      }
      return true;
  }
  
  /**
   * Writes CarTP into column 20 of the table 25 record keyed by field 0, so checkCar and codeList
   * then treat the car as this type.
   */
  private void updateCar() {
      String[] vals= new String[2];
      int[] where = new int[2];
      vals[0]=getFieldText(0);
      where[0]=0;
      vals[1]=Integer.toString(CarTP);
      where[1]=20;
      Dbase.UpdateRec(25,vals,where,0,0);
  }
  
  public boolean SaveScr(boolean save) {      
      // With save true, a match for the key in table 26 (with the extra argument 2) blocks the
      // save with error 118.
      if (save && Dbase.FindRec(26,getFieldText(0),0,0,2)) {
          Util.showError(Util.get_umsg(118));
          return false;
      }
      getFieldText(0);
      boolean ret=super.SaveScr(save);
      // Only the save false path tags the car with this screen's type, and it runs after the base
      // save.
      if (!save) {
          updateCar();
      }
      return ret;
  }

 public boolean LoadScr() {
      boolean ret=super.LoadScr();
      String ntx="";
      // Find_msg is read right after FindKey succeeds. Column 12 goes to expdIFld as a display
      // date and column 9 to insurecoFld, whose data is then loaded.
      if (ret && FindKey(getFieldText(0))) {
          String nd=Util.get_col(Dbase.Find_msg,12);          
          nd=Util.getSavedDate(nd);
          setFieldText(nd,expdIFld);
          ntx=Util.get_col(Dbase.Find_msg,9);
          setFieldText(ntx,insurecoFld);
          loadFieldData(insurecoFld,true);
      }
      return ret;
  }
  
  public boolean handleEnter(int i,int row,String ntx) {
      if (i>=1000) i-=1000;
      CurrF = (Field) Contents.elementAt(i);
      ntx = ntx.trim();
      if (ntx.equals("") && (CurrF.isCodeName()|| i==0)) {
              codeList(i,row);
              return false;
      } else if (i==0 && !checkCar(ntx)) {
          return false;
      }
      return super.handleEnter(i,row,ntx); 
  }
  
  private boolean getCustomers() {
     // Cleared first so a failed lookup leaves null rather than an older list; the clone keeps the
     // rows after codeList sets Dbase.SRows to null.
     CustRows=null;            
     if (!Dbase.FindRec(3,"",2,0)) return false;
     CustRows=(Vector) Dbase.SRows.clone();
     return true;
  }
  
  /**
   * Scans CustRows for a row whose column 2 is 2 and whose column 0 equals code, returning its
   * column 1, or "" when none matches. It needs getCustomers to have succeeded, which codeList
   * checks first.
   */
  private String getCustName(String code) {
      Vector vals=null;
      for (int i=0;i<CustRows.size();i++) {
          vals=(Vector) CustRows.elementAt(i);
          int stat=Util.Str2Int((String) vals.elementAt(2)); 
          String ccode=((String) vals.elementAt(0)).trim();
          if (stat==2 && ccode.equals(code)) {
              return ((String) vals.elementAt(1)).trim();
          }
      }
      return "";
  }
  
  
  private boolean getAllMulti() {
     MultiRows=null;            
     if (!Dbase.FindRec(0,"",0,0)) return false;
     MultiRows=(Vector) Dbase.SRows.clone();
     return true;
  }
  
  /**
   * Same scan over MultiRows, but matching column 2 against mnum; codeList asks for type 15.
   */
  private String getMultiName(String mcode, int mnum) {
      Vector vals=null;
      for (int i=0;i<MultiRows.size();i++) {
          vals=(Vector) MultiRows.elementAt(i);
          int tip=Util.Str2Int((String) vals.elementAt(2)); 
          String code=((String) vals.elementAt(0)).trim();
          if (tip==mnum && code.equals(mcode)) {
              return ((String) vals.elementAt(1)).trim();
          }
      }
      return "";
  }
  
  private boolean getAllCars() {
     carRows=null;            
     if (!Dbase.FindRec(25,"",0,0)) return false;
     carRows=(Vector) Dbase.SRows.clone();
     return true;
  }
  
  /**
   * Copies vals, reversed when Mode is above 0 so the cells line up with the reversed Grid and
   * Msgs. Example: [a,b,c,d] becomes [d,c,b,a].
   */
  private Vector getRow(Vector vals) {
      Vector nval = new Vector();
      int j=0;
      for (int i=0;i<vals.size();i++) {
          if (Mode>0) {
              j=vals.size()-i-1;
          } else {
              j=i;
          }
          nval.addElement(vals.elementAt(j));
      }      
      return nval;
  }
  
  public void codeList(int i,int row) {
      if (i>=1000) i-=1000;      
      // Only the key field gets the custom car list; every other field uses the base list.
      if (i!=0) {
          super.codeList(i,row);
          return;
      }
      CurrF = (Field) Contents.elementAt(i);
      int fdef=CurrF.Fdef;
      // No list opens for a read-only field, while a list is already shown, or without a database.
      if (!CurrF.isEditable()) return;
      if (JJ.Shown || Dbase==null) return;
      JJ.Fdef=fdef;
      JJ.Fnum=i;
      // Four columns with message ids 450, 541, 535, 548 and widths 12, 25, 15, 10, matching the
      // four cells built for each car below.
      JJ.Grid=new int[4];
      JJ.Msgs=new int[4];
      JJ.Msgs[0]=450;
      JJ.Grid[0]=12;
      JJ.Msgs[1]=541;
      JJ.Grid[1]=25;
      JJ.Msgs[2]=535;
      JJ.Grid[2]=15;
      JJ.Msgs[3]=548;
      JJ.Grid[3]=10;      
      if (Mode>0) {
          JJ.Grid=Util.rev_int_arr(JJ.Grid);
          JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
      }
      Util.wait(this,true);
      // All three snapshots are needed; if any load fails, the wait state is cleared and no list
      // appears.
      if (!getAllMulti() || !getAllCars() || !getCustomers()) {
          Util.wait(this,false);
          return;
      }
      JJ.NewStyle=false;     
      JJ.Rows=new Vector();
      JJ.FRows = new Vector();
      String ntx="";
      int cnt=0;
      for (int k=0;k<carRows.size();k++) {
          Vector vals=(Vector) carRows.elementAt(k);
          ntx=(String) vals.elementAt(20);
          int car_tp=Util.Str2Int(ntx);
          // Lists only cars whose column 20 equals CarTP. Each row shows the code, the customer
          // name for column 10, the type 15 name for column 2, and column 4.
          if (car_tp==CarTP) {
              Vector nval=new Vector();
              ntx=(String) vals.elementAt(0);
              nval.addElement(ntx);
              ntx=(String) vals.elementAt(10);
              ntx=getCustName(ntx);
              nval.addElement(ntx);
              ntx=(String) vals.elementAt(2);
              ntx=getMultiName(ntx,15);
              nval.addElement(ntx);
              ntx=(String) vals.elementAt(4);              
              nval.addElement(ntx);
              // getRow is called twice so FRows and Rows hold separate vectors.
              JJ.FRows.addElement(getRow(nval));
              JJ.Rows.addElement(getRow(nval));
              cnt++;
          }
      }
      JJ.RowCount=cnt;
      Dbase.SRows=null;
      Util.wait(this,false);
      JJ.drawList();
      if (i==0) {
          JJ.choice_f.select(2);
      }
      JJ.text_f.requestFocus();      
  }  
  
  public void checkJListSt(int i, int row) {
     // AllTypes is true only while the list belongs to one of the two account fields.
     if (i==craccFld || i==draccFld) {
         AllTypes=true;
     } else {
         AllTypes=false;
     }
  }
  
  
  public void checkJListEn(int i,int row) { 
      CurrF = (Field) Contents.elementAt(i);
      if (i==craccFld || i==draccFld) {
          // After the list closes, the account fields are filtered by their field definition.
          MM.filterAccounts(CurrF.Fdef);
      }
  }
}

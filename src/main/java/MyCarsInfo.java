/*
 * Builds a summary screen from the inline sdef table. It counts rent records from table 31 and
 * reservations from table 41, grouped by date relative to today. Both counts are taken in the
 * constructor while the screen is still hidden, and if both totals are zero the screen exits
 * without being shown. Otherwise the four buckets of each count go into two columns of fields, and
 * setDateLabels fills the label fields with today, tomorrow and today plus three days.
 */
import java.awt.Color;
import java.util.Vector;

public class MyCarsInfo extends Screen implements MyDefs {
  
   final int RentCF=1;
   final int ReserveCF=7;
   final int PlabelF=13;
   final int RlabelF=16;

   /**
    * Row 0 holds the rent counts and row 1 the reservation counts; indices 0 to 3 are date buckets
    * and index 4 is their total.
    */
   int[][] CHcounts=null;
   
   /**
    * Row 0 is the header: title message, Tsize and the background RGB in its last three entries.
    * Each later row defines one field, and its entry 13 is checked in initFields.
    */
   int[][] sdef = {
   {801,14,0,150,150,222,235,250},  // 0
   {15,1,1,14,929,0,0,0,0,2,0,0,0,0},
   {13,2,5,12,796,0,0,0,0,1,0,0,0,0},
   {13,3,5,12,797,0,0,0,0,1,0,0,0,0},
   {13,4,5,12,798,0,0,0,0,1,0,0,0,0},  
   {13,5,5,12,799,0,0,0,0,1,0,0,0,0},
   {13,5,1,32,0,0,0,0,0,0,0,0,0,0},
   {15,6,1,14,930,0,0,0,0,2,0,0,0,0},
   {13,7,5,12,796,0,0,0,0,1,0,0,0,0},
   {13,8,5,12,797,0,0,0,0,1,0,0,0,0},
   {13,9,5,12,798,0,0,0,0,1,0,0,0,0},  
   {13,10,5,12,799,0,0,0,0,1,0,0,0,0},
   {13,10,1,32,0,0,0,0,0,0,0,0,0,0},   
   {13,10,1,32,0,0,0,0,0,0,0,0,0,0},
   {18,3,9,12,0,0,0,0,0,0,0,0,0,0}, // 13
   {18,4,20,12,0,0,0,0,0,0,0,0,0,0},
   {18,5,11,12,0,0,0,0,0,0,0,0,0,0}, 
   {18,8,10,12,0,0,0,0,0,0,0,0,0,0},
   {18,9,20,12,0,0,0,0,0,0,0,0,0,0},
   {18,10,11,12,0,0,0,0,0,0,0,0,0,0}
    };        
  
  public MyCarsInfo(MyMenu menu) {
      super(menu);
      HHtype=1;
      Tsize=sdef[0][1];
      initScreen(Util);
      initFields();
      // Dontshow stays set during counting so nothing is displayed if the screen exits empty.
      Dontshow=true;
      showScreen(0);
      Buttons[1].hide();
      CHcounts=new int[2][5];
      getRentedCars();
      getReservedCars();
      if (CHcounts[0][4]==0 && CHcounts[1][4]==0) {
          exitScreen(0);
          return;
      }
      Dontshow=false;
      show();
      for (int i=0;i<4;i++) {
          setFieldText(Integer.toString(CHcounts[0][i]),RentCF+i);
      }
      for (int i=0;i<4;i++) {
          setFieldText(Integer.toString(CHcounts[1][i]),ReserveCF+i);
      }
      setDateLabels();
  }
  
  public void initFields() {
    TitleMsg = sdef[0][0];
    BKcolor = new Color (sdef[0][5],sdef[0][6],sdef[0][7]);
    // Row 0 is skipped because it has only eight entries, so index 13 exists only in field rows.
    // The result of checkSdef is written back into sdef.
    for (int i = 1; i < sdef.length; i++) {
        sdef[i][13]=MM.checkSdef(sdef[i][13]);
        int df = sdef[i][13];
        boolean df_exists=false;
        // df_exists is true only for a positive definition whose Dbase.Fdef entry 4 is positive.
        if (df>0 && Dbase.Fdef[df][4]>0) df_exists=true;
        Contents.add(new Field(this, Util, i,df_exists,sdef));
    }
  }   
  
  private void setDateLabels() {
    String cd=Util.setDateStr(1);
    String ccd=Util.setSavedDate(cd);
    int incrd=3;
    setFieldText(cd,RlabelF);
    setFieldText(cd,PlabelF);
    // nd is tomorrow, and nd2 gets three increments, the same bound as rday in the counting
    // methods.
    String nd = Util.incDateS(ccd);
    String nd2 = ccd;
    for (int i=0;i<incrd;i++) {
        nd2=Util.incDateS(nd2);
    }
    ccd=Util.get_msg(417)+":"+Util.getSavedDate(nd)+"  ";
    ccd+=Util.get_msg(418)+":"+Util.getSavedDate(nd2);
    setFieldText(ccd,14);
    setFieldText(ccd,17);
    nd=Util.get_msg(800)+":"+Util.getSavedDate(nd2);
    setFieldText(nd,15);
    setFieldText(nd,18);
  }  

  /**
   * Any key closes the screen.
   */
  public void checkExit(int keyn) {
      exitScreen(keyn);
  }
  
  private void getRentedCars() {
      String today=Util.setDateStr(1);
      today=Util.setSavedDate(today);
      String rday=today;
      // rday is today after three incDateS calls and marks the boundary between buckets 2 and 3.
      for (int i=0;i<3;i++) {
          rday=Util.incDateS(rday);
      }
      if (!Dbase.FindRec(31,"",0,0)) return;
      Vector vals=null;
      String nt,realr;
      int rtime=0;
      for (int i=0;i<Dbase.SRows.size();i++) {
          vals=(Vector) Dbase.SRows.elementAt(i);
          realr=(String) vals.elementAt(12);
          rtime=Util.Str2Int(realr);
          // Rows whose column 12 parses above zero are skipped and not counted.
          if (rtime>0) continue;
          nt=(String) vals.elementAt(1);
          nt=nt.trim();
          // Column 1 equal to today goes to bucket 1, CodeAbove(today, nt) to bucket 0 and
          // CodeAbove(nt, rday) to bucket 3; every other date falls in bucket 2.
          if (nt.equals(today)) {
              CHcounts[0][1]++;
          } else if (Util.CodeAbove(today,nt)) {
              CHcounts[0][0]++;
          } else if (Util.CodeAbove(nt,rday)) {
              CHcounts[0][3]++;
          } else {
              CHcounts[0][2]++;
          }
      }
      for (int i=0;i<4;i++) {
          CHcounts[0][4]+=CHcounts[0][i];
      }
  }
  
  private void getReservedCars() {
      String today=Util.setDateStr(1);
      today=Util.setSavedDate(today);
      String rday=today;
      for (int i=0;i<3;i++) {
          rday=Util.incDateS(rday);
      }      
      // Same bucketing as getRentedCars but without the column 12 filter; a failed lookup leaves
      // all counts at zero.
      if (!Dbase.FindRec(41,"",0,0)) return;
      Vector vals=null;
      String nt;
      for (int i=0;i<Dbase.SRows.size();i++) {
          vals=(Vector) Dbase.SRows.elementAt(i);
          nt=(String) vals.elementAt(1);
          nt=nt.trim();
          if (nt.equals(today)) {
              CHcounts[1][1]++;
          } else if (Util.CodeAbove(today,nt)) {
              CHcounts[1][0]++;
          } else if (Util.CodeAbove(nt,rday)) {
              CHcounts[1][3]++;
          } else {
              CHcounts[1][2]++;
          }
      }
      for (int i=0;i<4;i++) {
          CHcounts[1][4]+=CHcounts[1][i];
      }      
  }  
  
}

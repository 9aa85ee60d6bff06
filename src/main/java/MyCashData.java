/*
 * Loads one day's rows from table 45 into cashRows with a single FindMulti query and answers
 * signed totals from that snapshot. The constructor fixes TDate and runs getRecords, and
 * getItemRecords can replace the snapshot with one item's rows. Each total adds rows whose column
 * 1 is 11 and subtracts every other row, so a null snapshot gives zero.
 */
import java.util.Vector;

public class MyCashData implements Defs, MyDefs {
    
  /**
   * Null when the last query found nothing; each query replaces it.
   */
  Vector cashRows=null;
  
  Utilities Util=null;
  Database Dbase=null;
  
  String TDate="";
  /**
   * Empty means no store filter; only getSItemQnty compares it with column 24.
   */
  String Store="";
  
  public MyCashData(MyMenu menu,String date) {
      Util=menu.Util;
      Dbase=menu.Dbase;      
      // An empty date falls back to the stored form of Util.setDateStr(4).
      if (!date.equals("")) {
          TDate=date;
      } else {
          TDate=Util.setDateStr(4);
          TDate=Util.setSavedDate(TDate);
      }
      getRecords();
  }
  
  public void getRecords() {
      String[] vals = new String[4];
      int[] where=new int[4];
      int[] op=new int[4];
      // Conditions are parallel arrays: condition k compares column where[k] with vals[k] using
      // operator op[k]. Here they test column 14 against "0", column 3 against TDate, and column 1
      // against 11 and 12 under different operators.
      vals[0]="0";
      where[0]=14;
      op[0]=0;
      vals[1]=TDate;
      where[1]=3; 
      op[1]=4;
      vals[2]=Integer.toString(11);
      where[2]=1;
      op[2]=3;
      vals[3]=Integer.toString(12);
      where[3]=1;
      op[3]=4;
      if (Dbase.FindMulti(45,  op,vals,where,true,false,0)) {
          // The rows are cloned before Dbase.SRows is cleared, so the snapshot stays available.
          cashRows=(Vector) Dbase.SRows.clone();          
          Dbase.SRows=null;
      } else {
          cashRows=null;
      }
  }
  
  public void getItemRecords(String code) {
      String[] vals = new String[5];
      int[] where=new int[5];
      int[] op=new int[5];
      vals[0]="0";
      where[0]=14;
      op[0]=0;
      vals[1]=TDate;
      where[1]=3; 
      op[1]=4;
      // Adds column 6 equal to code to the same four conditions.
      vals[2]=code;
      where[2]=6;
      op[2]=0;
      vals[3]=Integer.toString(11);
      where[3]=1;
      op[3]=3;
      vals[4]=Integer.toString(12);
      where[4]=1;
      op[4]=4;
      if (Dbase.FindMulti(45,  op,vals,where,true,false,0)) {
          cashRows=(Vector) Dbase.SRows.clone();          
          Dbase.SRows=null;
      } else {
          cashRows=null;
      }
  }  
  
  /**
   * Sums price (column 7) times quantity (column 13) for rows whose column 6 equals code, signed
   * by column 1, and formats the sum with Util.Decimals. Example: a type 11 row at price 5 and
   * quantity 2 plus a type 12 row at price 5 and quantity 1 give 10 − 5 = 5.
   */
  public String getSItemQnty(String code) {
     String ret="0.0";
     // Without rows the answer is the fixed string "0.0" rather than a formatted zero.
     if (cashRows==null) return ret;
     double ntx=0.0;          
     Vector vals=null;
     String icode,price,ttp;
     for (int i=0;i<cashRows.size();i++) {
         vals=(Vector) cashRows.elementAt(i);
         icode=(String) vals.elementAt(6);
         icode=icode.trim();
         if (!icode.equals(code)) continue;
         ttp=(String) vals.elementAt(24);
         if (!Store.equals("") && !ttp.trim().equals(Store)) continue; 
         ttp=(String) vals.elementAt(1);
         int tt=Util.Str2Int(ttp);
         ttp=(String) vals.elementAt(13);
         double ncnt=Util.getDouble(ttp, Util.Decimals);
         price=(String) vals.elementAt(7);
         if (tt==11) {
             ntx+=Util.getDouble(price,Util.Decimals)*ncnt;
         } else {
             ntx-=Util.getDouble(price,Util.Decimals)*ncnt;
         }
     }
     ret=Util.ConvDouble(ntx, Util.Decimals);
     return ret;
  }
  
  /**
   * Same total as getSItemQnty but returned as a double and without the Store filter.
   */
  public double getDItemQnty(String code) {
     double ntx=0.0;
     if (cashRows==null) return ntx;                
     Vector vals=null;
     String icode,price,ttp;
     for (int i=0;i<cashRows.size();i++) {
         vals=(Vector) cashRows.elementAt(i);
         icode=(String) vals.elementAt(6);
         icode=icode.trim();
         if (!icode.equals(code)) continue;
         ttp=(String) vals.elementAt(1);
         int tt=Util.Str2Int(ttp);
         ttp=(String) vals.elementAt(13);
         double ncnt=Util.getDouble(ttp, Util.Decimals);         
         price=(String) vals.elementAt(7);
         if (tt==11) {
             ntx+=Util.getDouble(price,Util.Decimals)*ncnt;
         } else {
             ntx-=Util.getDouble(price,Util.Decimals)*ncnt;
         }
     }     
     return ntx;
  } 
  
  /**
   * Totals column 10 for rows whose column 5 equals code, signed by column 1.
   */
  public double getCustAmount(String code) {
     double ntx=0.0;          
     Vector vals=null;
     String icode,amount,ttp;
     if (cashRows==null) return ntx;
     for (int i=0;i<cashRows.size();i++) {
         vals=(Vector) cashRows.elementAt(i);
         icode=(String) vals.elementAt(5);
         icode=icode.trim();         
         if (!icode.equals(code)) continue;
         ttp=(String) vals.elementAt(1);
         int tt=Util.Str2Int(ttp);         
         amount=(String) vals.elementAt(10);
         if (tt==11) {
             ntx+=Util.getDouble(amount, Util.Decimals);
         } else {
             ntx-=Util.getDouble(amount, Util.Decimals);
         }
     }     
     return ntx;
  }
  
  /**
   * A row matches only when column 12 also parses to linkCode, and only column 7 is summed,
   * without multiplying by column 13.
   */
  public double getDItemQnty(String code,int linkCode) {
     double ntx=0.0;          
     Vector vals=null;
     String icode,price,ttp,qnt;
     if (cashRows==null) return ntx;
     for (int i=0;i<cashRows.size();i++) {
         vals=(Vector) cashRows.elementAt(i);
         qnt=(String) vals.elementAt(12);
         int linkC=Util.Str2Int(qnt);
         icode=(String) vals.elementAt(6);
         icode=icode.trim();
         if (!icode.equals(code) || linkC!=linkCode) continue;
         ttp=(String) vals.elementAt(1);
         int tt=Util.Str2Int(ttp);         
         price=(String) vals.elementAt(7);
         if (tt==11) {
             ntx+=Util.getDouble(price, Util.Decimals);
         } else {
             ntx-=Util.getDouble(price, Util.Decimals);
         }
     }     
     return ntx;
  }
  
}

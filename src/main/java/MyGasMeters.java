/*
 * Data-entry screen for gas meter records, built on the shared Screen framework. Loading a record
 * fills a status text and a hidden copy of the previous reading, and locks the previous reading
 * when a related record exists in table 30. doSave writes the visible fields plus that copy as
 * column 5. With show set, a save deletes the record, and SaveScr refuses the delete when the
 * table-30 record exists. The key field's code list is a six-column grid of meters with station
 * names looked up in the full code table.
 */
import java.util.Vector;

public class MyGasMeters extends Screen implements MyDefs
{
 final int stationFld=5;
 final int prevreadFld=9;
 final int statFld=11;
 Vector MultiRows=null;
 public MyGasMeters(MyMenu PM,int Row) {
  super(PM);
  MM.MS.getScrData(Row);
  if (!Dbase.FindRec(0, "", 22, 0)) {
     // Applied only when no type-22 codes exist, before the screen layout is built from sData.
     MM.MS.sData[6][3]=32; MM.MS.sData[7][3]=32; }
  start(PM.MS.sData,Row);
  showScreen(0); 
  getField(prevreadFld).setDecimals(1);	 
  getField(prevreadFld+1).setDecimals(1);	 
  setFieldText(Util.get_msg(577),statFld);	  
 }
@Override
public boolean SaveScr(boolean show) {
   // Here show means delete, so a meter with a matching table-30 record cannot be removed.
   if (show && Dbase.FindRec(30, getFieldText(0), 0, 0,2)) {
	  Util.showError(Util.get_umsg(118));
	  return false;
  }
  return doSave(show);
 } 
@Override
public boolean LoadScr() {
    	int sta;
	    boolean flag = super.LoadScr();
	    if (flag && FindKey( getFieldText(0))) {
	        String stat = Util.get_col(Dbase.Find_msg,6);
                sta=Util.Str2Int(stat);
                // The stored status number is shown as message 577+status.
                setFieldText(Util.get_msg(577+sta),11);
                setFieldText(Util.get_col(Dbase.Find_msg,5),prevreadFld+1);
	    String tr=Util.get_col(Dbase.Find_msg,0);	  
            if (Dbase.FindRec(30, tr, 0,0,2)) {
              getField(prevreadFld).setEditable(false);}
            else {
      	      getField(prevreadFld).setEditable(true);
		    }
	     return flag; } return flag; }
@Override
public boolean handleEnter(int tq,int sq,String qq) {
   if (tq>=1000) tq-=1000;
   CurrF = (Field)Contents.elementAt(tq);
   qq=qq.trim();
   if ((qq.equals("")) && (CurrF.isCodeName() || tq==0) ) {
      codeList(tq,sq); return false;
      }
   // A typed previous reading is mirrored into the next field, which doSave stores as column 5.
   if (tq==prevreadFld) 
      setFieldText(qq,prevreadFld+1);
   return  super.handleEnter(tq,sq,qq);
    }
@Override
public void handle_keyfield() {
    super.handle_keyfield();
    String qq=getFieldText(0);
    if (Dbase.FindRec(30, qq, 0,0,2)) {
        getField(prevreadFld).setEditable(false);}
      else {
        getField(prevreadFld).setEditable(true);
	}
 }
public boolean doSave(boolean show) {
  int x,y,i;
  x = checkforSave();
  if (x==0)
      return false;
  // One extra slot holds column 5 after the loop; checkforSave's count is taken as the number of
  // saved fields.
  String[] data = new String[x+1];
  int[] 	colNo = new int[x+1];
  y = 0;
  for (i=0; i<Fcount; i++) {
      CurrF = (Field) Contents.elementAt(i);
      if (CurrF.dispOnly() || CurrF.Vertical)
	continue;
      colNo[y]  = CurrF.Column;
      data[y] = new String(getFieldText(i));
      if (CurrF.isDateField()) data[y] = Util.setSavedDate(data[y]);
      y++;
  }
  colNo[y]  = 5;
  data[y] = new String(getFieldText(prevreadFld+1));
  CurrF = (Field)Contents.elementAt(0);
  int Dfile = CurrF.Table;
  // With show set, an existing record is deleted and a missing one fails; without it, the record
  // is updated or inserted.
  if (FindKey(data[0])) {
      if (show)
	  Dbase.DeleteRec(Dfile, data[0], KeyType, 0); 
      else 
      Dbase.UpdateRec(Dfile, data, colNo, KeyType, 0); }
  else { 
   if (show)
     return false; 
   else 
      Dbase.InsertRec(Dfile, data, colNo, KeyType, 0);
  } nextRec(); return true; 
}
/**
 * Returns the row unchanged, or reversed when Mode is above zero, so the grid columns read right
 * to left.
 */
private Vector getRow(Vector x) {
 int z;
 Vector y = new Vector();
 for (int i=0; i<x.size();i++) {
   if (Mode>0) z=x.size()-i-1;
   else z=i; 
   y.addElement(x.elementAt(z)); }
 return y;
 }
private boolean getAllMulti() {
MultiRows=null;
if (!Dbase.FindRec(0, "", 0, 0)) return false;
MultiRows=(Vector) Dbase.SRows.clone();
return true;
}
/**
 * Linear search for the code whose type (column 2) and trimmed key (column 0) match; returns its
 * name (column 1) or "" if none matches.
 */
private String getMultiName(String key,int type) {
Vector t;
for (int i=0 ; i<MultiRows.size(); i++) { t=(Vector) MultiRows.elementAt(i);
    String str=(String)t.elementAt(2);
    int ty=Util.Str2Int(str);
    str=(String)t.elementAt(0); str=str.trim();
    if ((ty==type) && (str.equals(key))) {
        str=(String)t.elementAt(1); str=str.trim();
	return str;
    } } return "";
}
@Override
public void codeList( int fieldNumber,int row) { 
  if (fieldNumber >= 1000)
      fieldNumber -= 1000;
   // Only the key field gets this custom list; other fields use the default one.
   if (fieldNumber!=0) { 
	  super.codeList( fieldNumber, row); return; } 
  Vector t;Vector tt;
  int sm=0;   
  CurrF = (Field) Contents.elementAt(fieldNumber);
   int Tf = CurrF.Fdef;
   if (!CurrF.isEditable()) return;
   if ((JJ.Shown) || (Dbase == null))
       return;
   JJ.Fdef=Tf;
   JJ.Fnum=fieldNumber;
   JJ.Ch_w=17;
   JJ.Grid = new int[6];
   JJ.Msgs = new int[6];
   JJ.Msgs[0] = 1;
   JJ.Grid[0] = 8;
   JJ.Msgs[1] = 12;
   JJ.Grid[1] = 20;
   JJ.Msgs[2] = 575;
   JJ.Grid[2] = 12;
   JJ.Msgs[3] = 576;
   JJ.Grid[3] = 12;
   JJ.Msgs[4] = 605;
   JJ.Grid[4] = 5;
   JJ.Msgs[5] = 641;
   JJ.Grid[5] = 15;
   // Widths and headings are reversed together so they stay paired in right-to-left mode.
   if (Mode>0) {
	   JJ.Grid = Util.rev_int_arr(JJ.Grid);
	   JJ.Msgs = Util.rev_int_arr(JJ.Msgs);   
   }
   Util.wait(this , true);
    if (getAllMulti() && Dbase.FindRec(28, "",0, 0)) {
	  JJ.NewStyle = false;
	  JJ.Rows = new Vector();
	  JJ.FRows = new Vector();
	  Vector xx=(Vector)Dbase.SRows.clone();
	 for (int i=0; i<xx.size();i++) { t = (Vector)xx.elementAt(i);
        tt=new Vector();   
          String KEY=(String) t.elementAt(0);
          String Met=(String) t.elementAt(1);
          String std=(String) t.elementAt(4);
	  String cnt = (String) t.elementAt(5);
          String stat = (String) t.elementAt(7);
	  String sta = (String) t.elementAt(8);
          // The station code is replaced by its type-22 name, or by "" when it is unknown.
          sta=getMultiName(sta,22);
          tt.addElement(KEY);  
          tt.addElement(Met);
          tt.addElement(std);  
          tt.addElement(cnt);  
          tt.addElement(stat);  
          tt.addElement(sta);  
          JJ.FRows.addElement(getRow(tt));  
          JJ.Rows.addElement(getRow(tt)); sm++;
         }
         JJ.RowCount = sm;
         Dbase.SRows=null;
         Util.wait(this , false);
         JJ.drawList();
         // Preselects search column 5, the last grid column.
         JJ.choice_f.select(5);	  
         JJ.text_f.requestFocus();
     } else { Util.wait(this , false); }
}
}

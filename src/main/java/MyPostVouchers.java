/*
 * Marks vouchers of one chosen type within a date range by setting column 12 of their table-4
 * records to "1". The screen builds its fields from the sdef table and fills the type choice from
 * VTypes. OkButton reads the type and dates, loads the matching vouchers through getVouchers, asks
 * for confirmation, and then updates each voucher in turn.
 */
import java.util.Vector;

public class MyPostVouchers extends Screen implements MyDefs { 
 
/**
 * The first row gives the title message and text size; each later row defines one field, and its
 * column 13 names the lookup definition used by initFields.
 */
int[][] sdef = 
{
{629, 16, 0, 150, 150, 177,177,177},  

{10, 1, 15,21,249, 0, 0, 1,0,0,0,0,0,0},
{10, 2,  8, 6,157, 0, 0, 1,0,0,0,0,0,1},
{10, 3,  8, 6,158, 0, 0, 1,0,0,0,0,0,1}
};

String FDate, TDate;
int TrType = 0; 
int transFld = 0, fdateFld = 1;

Vector VCHrows;

public MyPostVouchers(MyMenu parent) {

       super(parent); 
              
       HHtype = 1;

       Tsize = sdef[0][1];
       FNcolor = Util.MyProj.Fcolor1;
       BKcolor = Util.MyProj.Bcolor2;

       initScreen(Util);
       initFields();

       showScreen(0);
       
       setTitle(Util.get_msg(sdef[0][0]));
       
       clearFields();
   
       CurrF = (Field) Contents.elementAt(transFld);
       for (int i=0; i<VTypes.length; i++)
        CurrF.addToChoice(MM.getTypeMsg(VTypes[i]));
       setFieldText(Integer.toString(TrType), transFld);
 }


public void initFields() { 


 for (int i=1; i < sdef.length; i++) {
   int lf = sdef[i][13];
   // A field gets lookup support only when its definition index is positive and Dbase.Fdef enables
   // it.
   boolean ok_fld = (lf > 0 && Dbase.Fdef[lf][4] > 0);
   Contents.add(new Field(this, Util, i, ok_fld, sdef));  
 }

}

public boolean handleEnter(int fnum, int keyCode, String keyValue) {
 int j;
 
 // Lookup requests (codes of 1000 and up) are ignored.
 if (fnum >= 1000) return true;

 setFieldText(keyValue, fnum, keyCode);
   
 // Moves to the next editable field; past the last one, j equals Fcount.
 for (j=fnum+1; j < Fcount; j++) { 
    CurrF = (Field) Contents.elementAt(j);
    if (CurrF.isEditable()) break; 
  }

 selectField(j);

 return true;
} 

@Override
public void OkButton() {

 String StrVal; 
 int i;

 StrVal = getFieldText(transFld);
 // The choice field holds an index into VTypes, not the voucher type itself.
 TrType = VTypes[Util.Str2Int(StrVal)];
 
 FDate = Util.setSavedDate(getFieldText(fdateFld));
 TDate = Util.setSavedDate(getFieldText(fdateFld+1));
 
 // When Util.CodeAbove holds for the two dates, nothing is posted.
 if (Util.CodeAbove(FDate, TDate)) {
  this.selectField(0); return; }
 
 if (!getVouchers()) {
   Util.showError(Util.get_umsg(119)); return; }

  if (!Util.getyesno(Util.get_umsg(189), 0)) {
    this.selectField(0); return; } 

 Util.wait_frame(true);
 
 String[] TKeys = new String[2]; int[] cols = new int[2];
   
 for (i=0; i<VCHrows.size(); i++) {
   Vector Trow = (Vector) VCHrows.elementAt(i);
   
   String cc = (String) Trow.elementAt(0);
   StrVal = (String) Trow.elementAt(1);
   int Type = Util.Str2Int(StrVal);
   TKeys[0] = cc; cols[0] = 0;
   // Column 12 of each voucher record is set to "1", keyed on its code in column 0 and its type.
   TKeys[1] = Integer.toString(1); cols[1] = 12; 
   Dbase.UpdateRec(4, TKeys, cols, Type, 0);
 } 
 
 Util.wait_frame(false); 
 this.selectField(0);  
}


private boolean getVouchers() { 

 String[] TKeys = new String[3];
 int[] types = new int[3];
 int[] cols = new int[3];
 int[] t2 = new int[1];

 // Column 4 is bounded by both dates with modes 3 and 4, and column 1 must match the type.
 TKeys[0] = FDate; types[0] = 3; cols[0] = 4;
 TKeys[1] = TDate; types[1] = 4; cols[1] = 4;
 TKeys[2] = Integer.toString(TrType); types[2] = 0; cols[2] = 1;
 t2[0] = 4;
           
 if (!Dbase.FindMulti(4, types, TKeys, cols, true, t2))
   return false;

 VCHrows = (Vector) Dbase.SRows.clone();
 Dbase.SRows = null;

 return true;
}


  }

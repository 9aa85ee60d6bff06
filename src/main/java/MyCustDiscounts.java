/*
 * Maintains a grid of customer item discounts, each row holding a customer, an item and a
 * discount, with a row number in field 0. The constructor loads every saved record through
 * LoadScr. Saving rewrites everything: SaveScr first calls deleteSaved to remove each record that
 * FindRec(38, ...) returns, then inserts one record per grid row that has a customer code. Because
 * of this, edited or cleared rows need no separate tracking. OK and Save both end in
 * SaveScr(false), which also closes the screen.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

/** Class for maintaining customer item discounts
*/
public class MyCustDiscounts extends Screen implements MyDefs
{

final int Snum = 66;
final int custFld = 1;
final int itemFld = 3;
final int discFld = 5;



//----------------------------------------------------------
 public MyCustDiscounts(MyMenu MM)

 {super(MM);
  MM.MS.getScrData(Snum);
  HHtype = 1; // with codelist button
  start(MM.MS.sData,Snum);

  showScreen(0);
  LoadScr();

 }

//-----------------------------------------------------

public boolean handleEnter(int fld,int row,String st)
/* Handle Enter key
*/
  {

  // Field numbers of 1000 and above are mapped back to their base index, e.g. 1003 becomes the
  // item field 3.
  if (fld >= 1000) fld -= 1000;
   CurrF = (Field)Contents.elementAt(fld);
  st = st.trim();
  // An empty entry on a code-name field or on field 0 opens the code list and returns false; any
  // other empty entry goes on to the inherited handler.
  if (st.equals(""))
     if (CurrF.isCodeName() || fld == 0)
       {codeList(fld,row); return false;}

  return super.handleEnter(fld,row,st);
  }


//----------------------------------------------------------------
public boolean LoadScr()

/** Load screen data from Dbase
*/
{
 addRows(0);

// With an empty key the lookup returns all saved rows; when there are none, the single blank row
// from addRows(0) is left. The rows are copied because Dbase.SRows is set to null before the loop,
// and loadFieldData is run after each code is set.
if (!Dbase.FindRec(38,"",0,0)) return true;
 Vector Srow0 = (Vector)Dbase.SRows.clone();
 Dbase.SRows = null; // clear saved rows
 for (int i = 0; i < Srow0.size(); i++)
   {
     // Row 0 already exists, so a row is added only from the second record on; saved elements 0, 1
     // and 2 go to the customer, item and discount fields.
     if (i > 0)  addRows(i);
     Vector data = (Vector)Srow0.elementAt(i);
     setFieldText(Integer.toString(i + 1),0,i);
     setFieldText((String)data.elementAt(0),custFld,i);
     loadFieldData(custFld,false);
     setFieldText((String)data.elementAt(1),itemFld,i);
     loadFieldData(itemFld,false);
     setFieldText((String)data.elementAt(2),discFld,i);
     }

 CurrRow = 0;

return true;
}

//---------------------------------------------------------------------
public void deleteSaved()
/**
Delete all saved records from database
*/
{

 if (!Dbase.FindRec(38,"",0,0)) return;
 Vector Srow0 = (Vector)Dbase.SRows.clone();
 Dbase.SRows = null; // clear saved rows
 for (int i = 0; i < Srow0.size(); i++)
   {Vector data = (Vector)Srow0.elementAt(i);
   String custF = (String)data.elementAt(0);
   String itemF = (String)data.elementAt(1);
   // Each record is removed by its customer code, with its item code passed as well, so only that
   // customer and item pair goes.
   MM.Dbase.DeleteRec(38,custF,1,itemF);
  }


}

//---------------------------------------------------------------------
public boolean SaveScr(boolean remove)
/**
Save Screen
*/
{

 deleteSaved();
 if (remove)
   {exitScreen(0); return true;}

 // Rows without a customer code are skipped; e.g. with three grid rows where row 2 is blank, two
 // records are written, each with customer, item and discount in columns 0, 1 and 2.
 for (int i = 0; i < Vdata.length; i++)
   {if (getFieldText(custFld,i).equals("")) continue;
    String[] pdata = new String[3]; int[] cols = new int[3];
    pdata[0] = getFieldText(custFld,i);cols[0] = 0;
    pdata[1] = getFieldText(itemFld,i);cols[1] = 1;
    pdata[2] = getFieldText(discFld,i);cols[2] = 2;
    MM.Dbase.InsertRec(38,pdata,cols,0,0);
   }

 exitScreen(0);
 return true;
}

//-------------------------------------------------------------------------

public boolean handleFKey(int field,int row,int fkey)

  {
   CurrF = (Field)Contents.elementAt(field);
   // Down arrow moves to the same field on the next row; on the last row it falls through to the
   // inherited handler. F8 deletes the current row.
   if (fkey == KeyEvent.VK_DOWN)
     {if (row < Vdata.length -1)
        {selectField(field,row + 1); return true;}
     }
   if (fkey == KeyEvent.VK_F8)
     {deleteRow(row); return true;}

 return super.handleFKey(field,row,fkey);
 }
//---------------------------------------------------------------------------

public void handle_keyfield()
/** No key field data to load on this screen
*/

   {return;//Just Do nothing..
   }

//---------------------------------------------------------------------
public void OkButton()
/** OK button pressed - save screen
*/

  {

  SaveScr(false);
  }

//-----------------------------------------------------------------------

 public void handleSave()
/** Handle Save = Ok button pressed
*/

  {

  SaveScr(false);
  }
//--------------------------------------------------------------------------
public void addRow(int row)
/** Add a new row of screen fields and add row number
*/
{

 // Row indexes start at 0, so row 2 is labelled "3".
 super.addRow(row);
 // add row number
 setFieldText(Integer.toString(row + 1),0,row);
}
//--------------------------------------------------------------------------

public boolean findCustDisc(String cust, String prod)
{
  String[] pdata = new String[2]; int[] cols = new int[2];
  int[] irow = new int[2];
  pdata[0] = cust;cols[0] = 0;
  pdata[1] = prod;cols[1] = 1;
  irow[0] = 0; irow[1] = 0;
  // Matches on both customer (column 0) and product (column 1) and returns whether FindMulti found
  // such a record.
  if (!Dbase.FindMulti(38,irow,pdata,cols,true)) return(false);

  return(true);
}

//--------------------------------------------------------------------------

}

/*
 * Edits a list of note lines for one key of type KeyType, one line per grid row. MyCustomer keeps
 * a hidden instance (Dontshow), calls loadNotes when a key is entered and calls SaveScr inside its
 * own save. The three-argument constructor instead loads and shows the notes at once, and disposes
 * the window when there are none. While field 0 is editable, OK and checkExit only hide the
 * window, so the edited lines stay in memory until SaveScr writes them.
 */
import java.awt.Color;
import java.util.Vector;

/** Class for maintaining Customer, supplier or user notes
*/
public class MyCustNotes extends Screen implements MyDefs
{
String Cust = "";
//------------------------------------------------------------------
int[][] sdef = {{89,16,0,150,150,170,225,170} ,
 /*title row*/   {1,1,50,0,0,0,0,0,1,0,1,0,0,0}};

public MyCustNotes(MyMenu MM,int keyType)

{
      super(MM);
      HHtype = 1;
      BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
      FNcolor = new Color(0,0,100);
      Dontshow = true;
      initScreen(Util);
      initFields();
      showScreen(0);
      KeyType = keyType;
}

//--------------------------------------------------------------------
 public MyCustNotes(MyMenu MM,int keyType,String custCode)

 {super(MM);
 HHtype = 1;
 BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
 FNcolor = new Color(0,0,100);
 initScreen(Util);
 initFields();
  Dontshow = true;
  showScreen(0);
  KeyType = keyType;
  if (loadNotes(custCode))
    {Dontshow = false;
    super.show();
    }
  else checkExit(0);
 }

//--------------------------------------------------------------------
public void initFields()

{int i;
 // Each sdef row after the header becomes a field. A field is linked when its column 13 names a
 // field whose Fdef entry 4 is positive; here sdef[1][13] is 0, so the single field is unlinked.
 for (i = 1; i < sdef.length; i++)
   {
   int fn = sdef[i][13];
   boolean link = false;
   if (fn > 0 && Dbase.Fdef[fn][4] > 0) link = true;
   Contents.add(new Field(this,Util,i,link,sdef));
   }
}
//-----------------------------------------------------------

public void handleSave()
{
  OkButton();
}

//-----------------------------------------------------------

public void OkButton()
{
 if (getField(0).dispOnly()) checkExit(0);
 else setVisible(false);
}
//--------------------------------------------------------------------
public void checkExit(int exitCode)
/**
Overriden because screen has no save/cancel button
*/
{
 if (getField(0).dispOnly())
   {hide();
   dispose();
   }
 else setVisible(false);
}
//--------------------------------------------------------------------


public boolean SaveScr(boolean remove)
/**
Save Screen
*/
{
 if (Cust.equals("")) return true;


 // All stored notes for the key are deleted first, and the non-empty rows are rewritten with
 // sequence numbers 1, 2, 3 and so on, so blank lines in between are dropped. With remove, only
 // the delete happens.
 Dbase.DeleteRec(40,Cust,KeyType,0);
 String[] pdata = new String[2]; int[] cols = new int[2];
 if (!remove)
  {int j = 0;

   for (int i = 0; i < Vdata.length; i++)
    {if (getFieldText(0,i).equals("")) continue;
     pdata[0] = Cust;cols[0] = 0;
     pdata[1] = getFieldText(0,i);cols[1] = 3;
     Dbase.InsertRec(40,pdata,cols,KeyType,j+1);
     j += 1;
    }
 }

exitScreen(0);
return true;
}

//--------------------------------------------------------------------
public boolean loadNotes(String custCode)

{
 custCode = custCode.trim();
 if (custCode.equals("")) return false;
 Cust = custCode;
 addRows(0);
 // Row 0 is added before the lookup, so the grid has one line even when no notes exist and false
 // is returned.
 if (!Dbase.FindRec(40,Cust,KeyType,0)) return false;

 for (int i = 0; i < Dbase.SRows.size(); i++)
  {if (i > 0) addRows(i);
   setFieldText((String)((Vector)Dbase.SRows.elementAt(i)).elementAt(3),0,i);
   }

return true;
}

//--------------------------------------------------------------------
public boolean handleEnter(int fld,int row,String st)
{
if (fld >= 1000) fld -= 1000;
// From row VFtot - 1 on, focus just stays on the field. Otherwise Enter moves to the next row,
// adding one when the cursor is on the last data row.
if (row >= VFtot -1)
 {selectField(fld); return true;}
if (row >= Vdata.length -1)
  addRows(row + 1);
 else CurrRow = row + 1;
selectField(fld);
return true;
}


}

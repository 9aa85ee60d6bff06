/*
 * Maintains one customer, supplier or user record, with KeyType selecting which. Before start, the
 * constructor edits the shared screen definition MM.MS.sData, hiding optional fields on screen 5.
 * It also keeps a hidden MyCustNotes window that follows the current key. Saving runs in one
 * transaction: the record under 1 is deleted and rewritten, the notes are rewritten through
 * MNotes.SaveScr, and saveCust writes the key table's own fields. handleEnter guards the code and
 * name fields against clashes, and NewgenSerial builds the next free code from an entered prefix.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/** Class for maintaining Customer, supplier or user
*/
public class MyCustomer extends Screen implements MyDefs
{

 final int idnumF = 2;
 final int acccurrF = 5;
 final int prcatFld = 13;
 final int crlimFld = 15;
 final int smanFld = 16;
 final int imageFld = 20;

//------------------------------------------------------------------
MyCustNotes MNotes = null;

public MyCustomer(MyMenu MM,String resM,int scrNo)

 {super(MM);

 MM.MS.getScrData(scrNo);

 // For country code JO, two entries of sData row 3 are changed before the screen is built.
 if (Util.CountryCode.equals("JO"))
   {
   MM.MS.sData[3][4] = 922;
   MM.MS.sData[3][2] = 10;
   }

 //------user screen may not have manager or prices categories fields
  if (scrNo == 5)
    {if (!Dbase.FindRec(0,"",8,0))
       {MM.MS.sData[17][3] = 32;
       MM.MS.sData[18][3] = 32;
       }
     else
       {MM.MS.sData[17][3] = 9;
       MM.MS.sData[18][3] = 12;
      }
    // Setting entry 3 to 32 hides a field, as the image rows below note. Row 14 stays visible only
    // when price category 1 exists, and rows 17 and 18 only when FindRec(0,"",8,0) finds a record.
    String catSup = Integer.toString(1);
    if (!Dbase.FindRec(17,catSup,0,1))
	       MM.MS.sData[14][3] = 32;
	     else
	       MM.MS.sData[14][3] = 21;
	 //-----Image fields are only used in exchanger projects
    if (!Util.MyProj.Xchanger)
      {
       MM.MS.sData[21][3] = 32;  //hide
       MM.MS.sData[22][3] = 32;  //hide
      }
    }
  start(MM.MS.sData,scrNo);
  showScreen(0);
  // The notes window starts hidden here; clearFields replaces it for each new record.
  MNotes = new MyCustNotes(MM,KeyType);

  CurrF = (Field)Contents.elementAt(prcatFld);
   if (scrNo == 5)
   {
	// load price categories into field
        for (int i = 0; i < 5; i++)
         {String catNo = Integer.toString(i + 1);
          // Up to five price categories, numbered 1 to 5, are added to the choice list of the
          // price category field, stopping at the first number with no record. For example, if
          // only 1 and 2 exist, the list has two entries.
          if (!Dbase.FindRec(17,catNo,0,i+1)) break;
          CurrF.addToChoice(Util.get_col(Dbase.Find_msg,3));
           }
   if (Util.MyProj.Xchanger)
   {
    getField(imageFld).FButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
         {handleImages(1);}
         });

    getField(imageFld + 1).FButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
         {handleImages(2);}
         });

    // The F6 and F7 suffixes match the keys that handleFKey maps to the same two actions.
    String bName = getField(imageFld).FButton.getLabel();
    getField(imageFld).FButton.setLabel(bName +  "(F6)");
    bName = getField(imageFld + 1).FButton.getLabel();
    getField(imageFld + 1).FButton.setLabel(bName +  "(F7)");
   }
   }

}
//-----------------------------------------------------------------
private void handleImages(int choice)
/**
Handle image button
*/
{
 String cCode = getFieldText(0);
 // Without a code there is no image name to build, so nothing opens.
 if (cCode.equals("")) return;
 new MyCustPhoto(MM,cCode,choice);

}
//-----------------------------------------------------
public void handle_keyfield()

   {super.handle_keyfield();
   if (!Modify)
     if (ScrNum == 5)
     {
     // New customer gets a default credit limit of 999999.99
       setFieldText("999999.99",crlimFld);
       }
    // Notes are reloaded for every key entered, new or existing, so MNotes follows the current
    // code.
    MNotes.loadNotes(getFieldText(0));
   }
//---------------------------------------------------------------------------
public boolean handleFKey(int field,int row,int fkey)

  {
   if (fkey == KeyEvent.VK_F5 && field > 0)
     {handleNotes(); return true;}

   // F6 and F7 act only on screen 5 while the image field is visible. F5, F6 and F7 are ignored on
   // field 0.
   if ((ScrNum == 5) && (!getField(imageFld).isHidden()))
     {if (fkey == KeyEvent.VK_F6 && field > 0)
        {handleImages(1); return true;}
      if (fkey == KeyEvent.VK_F7 && field > 0)
        {handleImages(2); return true;}
   }
  return super.handleFKey(field,row,fkey);
  }
//---------------------------------------------------------------------------

public boolean SaveScr(boolean remove)
/**
Save Screen
*/
{
 String[] pdata = new String[6]; int[] cols = new int[6];
 // A code still found by either of the two five-argument lookups cannot be removed; both cases
 // show message 118.
 if (remove)
  if (Dbase.FindRec(12,getFieldText(0),0,0,4))
    {Util.showError(Util.get_umsg(118)); return false;}

  if (remove)
     if (Dbase.FindRec(4,getFieldText(0),0,0,2))
	    {Util.showError(Util.get_umsg(118)); return false;}



 pdata[0] = getFieldText(0);cols[0] = 0;
 pdata[1] = getFieldText(1);cols[1] = 1;
 // The record written under 1 holds the code, the name, the fixed values 2 and 1 in columns 3 and
 // 7, and the currency from field 5. Column 4 gets an account chosen by KeyType: Accounts[16] for
 // type 2, else Accounts[30].
 pdata[2] = "2";cols[2] = 3;
 pdata[3] = "1";cols[3] = 7;
 if (KeyType == 2)pdata[4] = Util.MyProj.Accounts[16];
 else pdata[4] = Util.MyProj.Accounts[30];
 cols[4] = 4;
 pdata[5] = getFieldText(5);
 cols[5] = 5;
 //--- delete old record
 if (checkforSave() == 0) return false;
 Util.wait(this,true);
 Dbase.start_trans();
 // The old record is always deleted and is reinserted only when not removing. The notes and the
 // key-table fields are then saved inside the same transaction.
 MM.Dbase.DeleteRec(1,pdata[0],KeyType,0);
 if (!remove)
   {
   MM.Dbase.InsertRec(1,pdata,cols,KeyType,0);
   }
 MNotes.SaveScr(remove);
 saveCust(remove);
 Dbase.end_trans();
 Util.wait(this,false);
return true;
}
//----------------------------------------------------------------
public boolean LoadScr()
/** Load screen data from Dbase
*/
{ if (!super.LoadScr()) return false;
  // The currency code lives in column 5 of the record under 1, so it is loaded here and
  // loadFieldData is run for field 5. False is returned when that record is missing.
  if (Dbase.FindRec(1,getFieldText(0),KeyType,0) )
    {
     setFieldText(Util.get_col(Dbase.Find_msg,5),5);
     loadFieldData(5,true);
     return true;
    }

 return false;
}
//----------------------------------------------------------------

public boolean handleEnter(int fld,int row,String st)
/* Handle Enetr key
*/
{
  if (fld >= 1000) fld -= 1000;

  // A code already used under another KeyType is rejected first, with message 150.
  if (fld == 0 && checkExist(st))
    {Util.showError(Util.get_msg(150)); return false;}

  CurrF = (Field)Contents.elementAt(fld);
  if (st.equals("") && CurrF.isCodeName()) // 'codeList' button
    {
     codeList(fld,row); return true;
     }
 // Opening an existing code needs user right 94; without it, message 806 is shown.
 if (fld == 0 && FindKey(st) && (!Util.checkUserRights(94)))
   {Util.showError(Util.get_msg(806)); return true;}
 // Only after the inherited handler accepts the code is an empty currency set to the base
 // currency.
 if (fld == 0)
  {if(super.handleEnter(fld,row,st))
   {
    // Load the account's exchange currency with the base currency by default.
    if (getFieldText(5).equals(""))
      {setFieldText(Util.MyProj.BaseCurr, 5);
       loadFieldData(5,false);
       }

    return true;
   }
   else return false;
   }
  else if (fld == 1)
     {if (!checkNameExist(st))
       {setFieldText(st,fld);
        selectField(fld);
        return true;
       }
  }
   return super.handleEnter(fld,row,st);
}
//----------------------------------------------------------------------

public boolean checkExist(String s)

/* Check if customer's code already exists in another module
*/
{int t;
if (s.trim().equals("")) return false;
if (!Dbase.FindRec(1001,s,0,0)) return false;
// Fixedcols[1] gives the column holding the stored type. For example, with KeyType 2 and a stored
// type 3, the code belongs to another module and true is returned.
t = Dbase.Fixedcols[1];
int t2 = Util.Str2Int(Util.get_col(Dbase.Find_msg,t));
if (KeyType != t2) return true;
else return false;
}
 //----------------------------------------------------------------------

public boolean checkNameExist(String s)

/* Check if customer's name already exists in in the current module
*/
{

// No match means the name is free. A row with the same trimmed name but a different code asks the
// user, and the answer is returned. Rows with the current code are skipped, so re-saving a record
// does not ask.
if (!Dbase.FindRec(1,s,0,0,1)) return true;

for (int i = 0; i < Dbase.SRows.size(); i++)
  {Vector vs = (Vector)Dbase.SRows.elementAt(i);
    String s1 = (String)vs.elementAt(0);
   s = s.trim();
   if (((String)vs.elementAt(1)).trim().equals(s))
      if (!s1.equals(getFieldText(0)))
       {if (Util.getyesno(Util.get_msg(858),0)) return true;
       else return false;}
   }
return true;
}

//----------------------------------------------------------------------
public void NewgenSerial(char nser)
/**
Create new key
 Get - from last saved
 */
{

final int KindofDoc = 3;
  // Get max number from last saved number in customer table
  String nser2 = "";
  int carry = 0;
  // get last number from last saved
  CurrF = (Field)Contents.elementAt(0);
  int nS = CurrF.numDigits;
  String lastser = getFieldText(0);
  // The search value is the entered prefix padded with zeros to numDigits, with a Z placed right
  // after the prefix when it is shorter. For example, with six digits and prefix 12, the search
  // value is 12Z000.
  char[] prm2 = Util.fillString('0',nS).toCharArray();
  int j = 0;
  for (j = 0; j < lastser.length(); j++) prm2[j] = lastser.charAt(j);
  if (j < nS) //non numeric field
     {prm2[j] = 'Z'; }
  nser2 = new String(prm2);
  if (Dbase.FindRec(2,KindofDoc,nser2,KeyType,0,0,false,null,-1))
    {nser2 = Util.get_col(Dbase.Find_msg,0);
    // The found key is kept only if it starts with the prefix; otherwise the base falls back to
    // the zero-padded prefix, e.g. 120000. In both cases, Util.inc_code on the base gives the new
    // key.
    carry = 1;
    // the found key must start with the entered prefix
    for ( j = 0; j < lastser.length(); j++)
      if (nser2.charAt(j) != lastser.charAt(j)) {carry = 0;}
    if (carry == 0)
     {prm2 = Util.fillString('0',nS).toCharArray();
      for ( j = 0; j < lastser.length(); j++) prm2[j] = lastser.charAt(j);
      nser2 = new String(prm2);}
   }

  nser2 = Util.inc_code(nser2.trim());

  setFieldText(nser2,0);
  // When present, the image label is pointed at the new code.
  if (ImgLabel != null)
    ImgLabel.showImage(nser2);

}
//------------------------------------------------------------------

public void clearFields()

  {if (MNotes != null) MNotes.dispose();
  // Disposing and recreating the notes window drops any note lines left from the previous record.
  MNotes = new MyCustNotes(MM,KeyType);
  super.clearFields();
  }

//----------------------------------------------------------------
private void handleNotes()

{if (getFieldText(0).equals("")) return;
 // Dontshow is cleared before show, and the notes window takes the name field as its title.
 MNotes.Dontshow = false;
 MNotes.setTitle(getFieldText(1));
 MNotes.show();
 MNotes.selectField(0);
}

//----------------------------------------------------------------
public void exitScreen(int scrNo)

{MNotes.hide();
 // The notes window is disposed before the screen exits, so it does not outlive it.
 MNotes.dispose();
 super.exitScreen(scrNo);
 }
//------------------------------------------------------------------------
public int checkforSave()
/**
Check which fields contain new data and should be saved
*/
{
int count = 0;

// Every field must pass checkContent; otherwise message 112 is shown and 0 is returned. The count
// is the key plus each editable field in table 3, e.g. the key plus four such fields gives 5.
for (int i = 0; i < Fcount; i++)
  {if (!checkContent(i))
    {if (Util !=null) Util.showError(Util.get_umsg(112));
    selectField(0);
    return 0;
    }

   CurrF = (Field)Contents.elementAt(i);
   if (CurrF.dispOnly()) continue;
   if (i == 0)
     count += 1; // the key is always saved
   else
     if (CurrF.Table == 3) count += 1;
 }

return count;
}

//-------------------------------------------------------------------
public boolean saveCust(boolean remove)
/**
Should be executed from table where key is defined
Save only fields from this table
*/

{
// The arrays are sized by checkforSave and filled with editable table-3 fields in screen order,
// with dates converted to their stored form. pdata[0] is then used as the key.
int count = checkforSave();
if (count == 0) return false;

String[] pdata = new String[count]; int[] cols = new int[count];

int j = 0;
for (int i = 0; i < Fcount; i++)
 {CurrF = (Field)Contents.elementAt(i);
  if (CurrF.dispOnly()) continue;
  if (CurrF.Table != 3) continue;
  int colF = CurrF.Column;
  cols[j] = colF;
  pdata[j] = new String(getFieldText(i));
  if (CurrF.isDateField())
    pdata[j] = Util.setSavedDate(pdata[j]); // change date for savinging to database
  j += 1;
}

CurrF = (Field)Contents.elementAt(0);
int Tname = CurrF.Table; // key table

// An existing key is updated or deleted, and a new one is inserted. Removing a key that does not
// exist returns false without calling nextRec.
if (FindKey(pdata[0]))
  if (remove)
   Dbase.DeleteRec(Tname,pdata[0],KeyType,0);
  else
   Dbase.UpdateRec(Tname,pdata,cols,KeyType,0);
else
 {
  if (!remove)
   Dbase.InsertRec(Tname,pdata,cols,KeyType,0);
  else return false;}

nextRec();
return true;
}

//-----------------------------------------------------------------------
//--------------------------------------------------------------------------

}

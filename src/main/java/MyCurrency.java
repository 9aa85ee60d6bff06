/** Screen for maintaining Currencies
 */
 public class MyCurrency extends Screen implements MyDefs
{

/** Constructor
*/
public MyCurrency(MyMenu MM,int scrNo)

  {super(MM);

  // Screen definition must be loaded before start() builds the fields from MM.MS.sData.
  MM.MS.getScrData(scrNo);
  start(MM.MS.sData,scrNo);
  showScreen(0);
  }

//----------------------------------------------

/** Save screen; a currency still referenced elsewhere cannot be removed
*/
public boolean SaveScr(boolean remove)
 {
 if (remove)
   {
   // Removal is refused while table 4 still holds a record matching this code; plain saves skip
   // the check.
   if (Dbase.FindRec(4,getFieldText(0),0,0,5))
     {Util.showError(Util.get_umsg(118)); return false;}
   }

 return super.SaveScr(remove);
 }
//----------------------------------------------

/* Handle ENTER on fields
*/
public boolean handleEnter(int fld,int r,String st)
  {

  if (fld >= 1000) fld -= 1000;


   CurrF = (Field)Contents.elementAt(fld);
  st = st.trim();

  if (st.equals("")) // empty field
    {
     // Empty entry on the key or a code-name field opens the code list instead of moving on.
     if (CurrF.isCodeName() || fld == 0)
       {codeList(fld,r); return false;}
     else return true;
     }


 if (fld == 0) // code field
   {if (FindKey(st) && (!Util.checkUserRights(94)))
      {Util.showError(Util.get_msg(806)); return true;}
   }

 return super.handleEnter(fld,r,st);
 }

}

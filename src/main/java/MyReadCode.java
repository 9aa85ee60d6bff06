/*
 * Asks for one account code and hands it to one of two savers: cheque import when built with a
 * MyChequesImport, or journal saving for a copied item vector otherwise. Both constructors share
 * startRC, which sizes the code field from the database definition, builds the fields from sdef
 * and selects the first field. Enter on a code field loads its data and moves focus to the first
 * button; OkButton passes the trimmed code on and closes.
 */
import java.util.Vector;

//************************************************************************************************
public class MyReadCode extends Screen implements MyDefs {

 /**
  * Row 0 holds the title message and screen sizes; each later row defines one field, and column 13
  * names the Dbase.Fdef row that decides editability and, for 7 or 3, sets the length in column 2.
  */
 int[][] sdef = {{307,16,0,150,150,177,177,177},
                 {    10,1,6,9,1,  1, 0, 0,0,  0, 0,  0, 0,  7},  // code
                 {    19,1,20,12,  0, 1, 1, 0,0,  0,  0, 0,  0,  0},
                };
 String FCode, TCode;

 Vector Items = null;
 MyChequesImport MyCH=null;
//************************************************************************************************
 public MyReadCode(MyMenu m, Vector V) {
  super(m);
  HHtype = 1; Tsize = 15;
  // The vector is cloned so the screen keeps its own list of items.
  if (V != null) Items = (Vector)V.clone();
  startRC();
 }
 public MyReadCode(MyMenu m, MyChequesImport ch) {
  super(m);
  HHtype = 1; Tsize = 15;
  MyCH = ch;
  startRC();
 }
//*********************************************************
 private void startRC() {
  FNcolor = Util.MyProj.Fcolor1;
  BKcolor = Util.MyProj.Bcolor2;
  if (sdef[1][13] == 7) sdef[1][2] = Dbase.Fdef[7][6];
  else
  if (sdef[1][13] == 3) sdef[1][2] = Dbase.Fdef[3][6];

  initScreen(Util);
  initFields(); 
  showScreen(0);
  selectField(0); 
}
//***********************************************************************************************
 public void initFields() {
  setTitle(Util.get_msg(sdef[0][0]));
  
  for (int i = 1; i < sdef.length; i++) {
    boolean E = 
    (sdef[i][13] > 0 && Dbase.Fdef[sdef[i][13]][4] > 0)?
    true: false; 
    Contents.addElement(new Field(this, Util, i, E, sdef));
  }
  Fcount = Contents.size();
  CurrF = (Field)Contents.elementAt(0);
  // KeyType follows the database type of the first field, or is 0 when that field has no Fdef row
  // or is a date field.
  if (CurrF.Fdef > 0 && !CurrF.isDateField()) 
      KeyType = Dbase.Fdef[CurrF.Fdef][2];
   else KeyType = 0;
 }

//**********************************************************************
 public boolean handleEnter(int fno, int rno, String text) {
   setFieldText(text,fno,rno);
   CurrF = (Field)Contents.elementAt(fno);  
   if ( CurrF.isCodeName()) {
	 // A code that fails to load returns false and leaves focus on the field.
	 if (!loadFieldData(fno,false)) return false;
     if (Buttons[0] != null) Buttons[0].requestFocus();
   } 
  return true;
 }
//****************************************************************************
 public void checkJListSt(int rno, int col) { 
		AllTypes = true;
 }

//****************************************************************************
 public void checkJListEn(int fno, int col) { 
     CurrF = (Field)Contents.elementAt(fno);  
     // sdef is offset by one for its header row; fields tied to Fdef row 7 have their list
     // filtered through MM.filterAccounts.
     if (sdef[fno+1][13] == 7) MM.filterAccounts(CurrF.Fdef);
   }
//***********************************************************************************************
 public void OkButton()  { 
   FCode = getFieldText(0).trim();  
   if (MyCH != null) {
	   MyCH.accCode=FCode;
	   MyCH.saveCheques();
   }
   else new MySaveJournal(MM,Items).saveJournals(FCode, 'S');
   exitScreen(0); 
  }
//**********************************************************************
}

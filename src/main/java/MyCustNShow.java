/*
 * Shows a modal window with up to ten lines of notes for one customer, titled from the customer
 * record. The constructor builds ten fields and hides the cancel button. It shows the window only
 * when loadNotes finds something; otherwise checkExit disposes it at once.
 */
import java.awt.Color;
import java.util.Vector;

/** Small screen for displaying customer notes
*/
public class MyCustNShow extends SmallScreen implements MyDefs
{

 int KeyType = 2;

int Sz = 16;
/**
 * Row 0 gives the size 16 and, in its last three entries, the background colour 170, 225, 170.
 */
int[][] sdef = {{89,Sz,0,150,150,170,225,170},
 /*title row*/   {1,3,50,0,0,0,0,0,1,0,1,0,0,0}};

public MyCustNShow(Screen Scr,int keyType,String custCode)

{
      super(Scr.MM,Scr,16);
      BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
      FNcolor = new Color(0,0,100);
      initFields();
      showScreen(0);
      Buttons[1].hide();// cancel
      setModal(true);
      KeyType = keyType;
      if (loadNotes(custCode)) show();
      else checkExit(0);
}
//--------------------------------------------------------------------
public void initFields()
{
  for (int i = 0; i < 10; i++)
    Contents.add(new Field(this,Util,i,1,i+1,50,12,0,0,Sz+100,""));

}

//--------------------------------------------------------------------

public void OkButton()
{
  checkExit(0);
}

//--------------------------------------------------------------------
public void checkExit(int exitCode)
/**
Overriden because screen has no save/cancel button
*/
{
 hide();
 dispose();
}
//-----------------------------------------------------------------------

public boolean loadNotes(String custCode)
{
   String cName = "";
   custCode = custCode.trim();
   if (custCode.equals("")) return false;

 if (Dbase.FindRec(3,custCode))
   {
    String title = Util.get_col(Dbase.Find_msg,1);
    cName = Util.get_col(Dbase.Find_msg,10).trim();
    setTitle(title);

    }
 // Up to ten note lines are taken from element 3 of each found row. With no notes, the customer's
 // column-10 value fills the first line instead. With neither, false is returned and the window is
 // never shown.
 if (Dbase.FindRec(40,custCode,KeyType,0))
    for(int i = 0; i < 10 && i < Dbase.SRows.size(); i++)
      setFieldText((String)((Vector)Dbase.SRows.elementAt(i)).elementAt(3),i);
  else
   if (cName.equals("")) return false;
    else setFieldText(cName,0);

 return true;
}

}

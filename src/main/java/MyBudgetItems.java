/**
 * Edits a numbered list of text items kept in table 0 under key type 30+type-1, so type 1 uses key
 * type 30. LoadScr reads records with IDs 1, 2, 3 and so on into column 1, and stops at the first
 * missing ID or after 1000 rows. SaveScr deletes the stored IDs 1 up to the count found. When
 * called with false, as OkButton does, it reinserts the non-blank rows with new consecutive IDs.
 * addRow writes each row's 1-based number into column 0.
 */
public class MyBudgetItems extends Screen

implements MyDefs 
{
public MyBudgetItems(MyMenu menu,int type)
{
super(menu);

HHtype=1;
MM.MS.getScrData(35);
start(menu.MS.sData,35);
showScreen(0);

KeyType=30+type-1;
LoadScr();

setTitle(Util.get_msg(818) + " : " + Util.get_msg(392+type));

selectField(0);


}

public boolean LoadScr()
{

addRows(0);

for(int XX=0;XX<1000;XX++)
 {
 String ID=Integer.toString(XX+1);

 if(!Dbase.FindRec(0,ID,KeyType,0))
  break;

 // Row 0 was added before the loop, so only later rows are added here.
 if(XX>0) addRows(XX);

 setFieldText(Util.get_col(Dbase.Find_msg,1),1,XX);
 }


CurrRow=0;

return(true);

}

public boolean SaveScr(boolean save)
{



if(Dbase.FindRec(0,"",KeyType,0))
 {
 int Rows=Dbase.SRows.size();

 for(int XX=0;XX<Rows;XX++)
  {
  String ID=Integer.toString(XX+1);
  Dbase.DeleteRec(0,ID,KeyType,0);
  }   
 }


if(!save)
 {
 int N=0;
 for(int R=0;R<Vdata.length;R++)
  {
  // Blank rows are skipped, and the rest get consecutive IDs starting at one.
  if(!getFieldText(1,R).equals(""))
    {  
    String ID=Integer.toString(++N);
   
    String S[] = {ID,getFieldText(1,R)};
    int I[] = {0,1};

    MM.Dbase.InsertRec(0,S,I,KeyType,0);
    }
   }
 }

exitScreen(0);

return(true);
}


public void handle_keyfield()

{
}

public void addRow(int R)
{
super.addRow(R);


setFieldText(Integer.toString(R+1),0,R);

}

public boolean handleEnter(int fld,int row,String previous)
{

if(fld >= 1000)
 fld-=1000;

return(super.handleEnter(fld,row,previous));
}

public void handleSave()
{
OkButton();
}

public void OkButton()
{

SaveScr(false);
}

}

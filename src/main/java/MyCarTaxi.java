/**
 * Screen editor whose car type CarTP is 1 when Util.ProgNum is 8 and 2 otherwise; it adjusts rows
 * 6 to 9 of the loaded screen data before start builds the screen. SaveScr requires the item field
 * to exist in set 2. When its flag is true, SaveScr also refuses if FindRec on set 50 finds field
 * 0's value. Empty entries on code-name fields or on field 0 open the code list.
 */
public class MyCarTaxi extends Screen implements MyDefs
{

final int Snum = 94;

final int classF=1;
final int detailF=3;
final int driverF=4;
final int ownerF=5;
final int itemF=7;

int CarTP =1;


public MyCarTaxi(MyMenu mn)
{
super(mn);

if (Util.ProgNum==8) CarTP=1;
else CarTP=2;

MM.MS.getScrData(Snum);

if (CarTP==1)
	{
	int[] row = MM.MS.sData[6];
	MM.MS.sData[7][3]=32;
	row[3]=32;
	MM.MS.sData[8][13]=4;
	MM.MS.sData[8][4]=619;
	}
	else
	{
	MM.MS.sData[8][13]=3;
	MM.MS.sData[8][4]=887;
	}

MM.MS.sData[8][2]=MM.Dbase.Fdef[3][6];

MM.MS.sData[9][0]=MM.MS.sData[8][0]+MM.MS.sData[8][2]+2;

start(mn.MS.sData,Snum);
showScreen(0);

}

public boolean SaveScr(boolean del)
{
String s=getFieldText(itemF);
if ((s.equals("")) || (Dbase.FindRec(2,s,0,0) == false))
	{
	Util.showError(Util.get_umsg(112));
	selectField(itemF);
return(false);
	}

if (del)
	{
	s = getFieldText(0);
	if ((Dbase.FindRec(50,s,0,0,5) == false )) return(super.SaveScr(del));

	Util.showError(Util.get_umsg(118));
	return(false);
	}

return(super.SaveScr(del));
	}

    public boolean handleEnter(int fieldNum, int r, String text)
    {
	if (fieldNum >= 1000) fieldNum -= 1000;

	CurrF = (Field) Contents.elementAt(fieldNum);

	String tx=text.trim();

		if ( (tx.equals("")) && ((CurrF.isCodeName()) || (fieldNum==0)) )
		{
			codeList(fieldNum,r);
			return(false);
		}

	return(super.handleEnter(fieldNum,r,tx));
    }

}

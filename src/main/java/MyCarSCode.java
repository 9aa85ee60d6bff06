/*
 * Dialog that edits three user defaults (a car code, a unit and a dept code) laid out from the
 * sdef table. The constructor fills them from user params 82, 83 and 81, and OkButton checks each
 * against Dbase before writing them back and closing.
 */
import java.awt.Color;

public class MyCarSCode extends Screen implements MyDefs
{

int sdef[][] = 
{
// star len fix chx flds bot min max
{705,16,0,150,150,177,177,177},
{ 13,1,6,9,707,1,0,1,0,0,0,0,0,7} , // Car code
{ 21,1,25,12,0,1,1,0,0,0,0,0,0,0} ,

{ 13,2,6,9,708,1,0,1,0,0,0,0,0,7}, // Unit
{ 21,2,25,12,0,1,1,0,0,0,0,0,0,0} ,

{ 13,3,7,9,712,2,0,1,0,0,0,0,0,4},// Dept code
{ 21,3,25,12,0,2,1,0,0,0,0,0,0,0} // Dept Name

};

public MyCarSCode(MyMenu mn)
{
super(mn);
HHtype=1;

// Takes the dept code width from user param 35 and places the name column after it: with width 7,
// 13 + 7 + 2 gives column 22.
sdef[5][2] = Util.getUserIntParam(35);

sdef[6][0]=sdef[5][0]+sdef[5][2]+2;

initScreen(Util);
initFields();
showScreen(0);

String p;
p=Util.getUserParam(82);
setFieldText(p,0);loadFieldData(0,true);

p=Util.getUserParam(83);
setFieldText(p,2);loadFieldData(2,true);

p=Util.getUserParam(81);
setFieldText(p,4);loadFieldData(4,true);

selectField(0);

}

public void initFields()
{
Tsize = sdef[0][1];
BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);

for (int i=1;i<sdef.length;i++)
{
boolean hasDef=false;
// A field gets a default only when its sdef column 13 names an Fdef row whose column 4 is
// positive.
if ( (sdef[i][13] > 0) && (Dbase.Fdef[sdef[i][13]][4] > 0) ) hasDef=true;
Contents.add(new Field(this,Util,i,hasDef,sdef));
}

}

public void handleSave()
{
	OkButton();
}

public void OkButton()
{

	String car= getFieldText(0);
	String unit = getFieldText(2);
	String dept = getFieldText(4);


	if (	
		(car.equals("")) ||
		(Dbase.FindRec(1,car,0,0) == false) ||
		(unit.equals("")) ||
		(Dbase.FindRec(1,unit,0,0) == false) ||
		(dept.equals("")) ||
		(Dbase.FindRec(2,dept,0,0) == false) 
		)
		{
			Util.showError(Util.get_umsg(115));
			return;
		}

	Util.writeUserParam(car,82);
	Util.writeUserParam(unit,83);
	Util.writeUserParam(dept,81);

	exitScreen(0);

}

public boolean handleEnter(int fieldNum, int r, String text)
{
	if (fieldNum >= 1000) fieldNum -= 1000;
	
	CurrF = (Field) Contents.elementAt(fieldNum);

	if (text.equals("") )
		{
	if (CurrF.isCodeName())
		codeList(fieldNum,r); // do a code list on most strings/short ints
		return(true);
		}

	return(super.handleEnter(fieldNum,r,text));

}

public void handle_keyfield(){
  selectField(2);
}

}

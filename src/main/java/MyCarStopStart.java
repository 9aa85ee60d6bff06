/*
 * Writes "1" or "0" into column 14 of a car's set 25 record, with the value chosen by the oper
 * argument. The car field accepts only cars of type CarTP for which getTrans finds no set 31
 * record with field 5 equal to the car and field 12 equal to "0", and then loads the screen. The
 * pick list shows only cars whose column 14 equals Oper, so operation 0 lists cars holding 0 and
 * saves them as 1. OkButton asks for confirmation first.
 */
import java.util.Vector;

public class MyCarStopStart extends Screen implements MyDefs
{
/**
 * Either 0 or another value from the caller; it decides the title, the column 14 value written and
 * which cars the list shows.
 */
int Oper=0;

int CarTP=3;

int scr = 50;

int ownerFld=12;

Vector MultiRows=null;
Vector carRows=null;


public MyCarStopStart(MyMenu mn, int oper)
{
super(mn);
HHtype=1;

MM.MS.getScrData(scr);

// Column 3 of the two rows after ownerFld is set to 32 in the loaded data, and this must happen
// before start builds the screen from sData.
int[] row = MM.MS.sData[ownerFld+1];
MM.MS.sData[ownerFld+2][3]=32;
row[3]=32;

start(mn.MS.sData,scr);
showScreen(0);

Oper=oper;

if (oper == 0) setTitle(Util.get_msg(697));
else setTitle(Util.get_msg(698));

}


boolean checkCar (String code)
{
	String rec;

code=(code.trim());

	if (code.equals("")) return(false);

		if (Dbase.FindRec(25,code,0,0) == false) return(false);

			rec = Dbase.Find_msg;
			String s = Util.get_col(rec, 20).trim();
			int i=Util.Str2Int(s);
			if (i != CarTP) return(false);

	return(true);
}

public boolean handleEnter(int fieldNum, int r, String text)
{

	if (fieldNum >= 1000) fieldNum -= 1000;

	// An empty car field opens the list; any field other than 0 is rejected by returning false.
	if (	(text.equals("")) &&	(fieldNum == 0))
		{
			codeList(fieldNum, r);
			return(true);
		}

	if (fieldNum == 0)
		{
		// Stored before the checks so LoadScr reads the entered car; on failure the text stays and
		// focus returns to the field.
		setFieldText(text, fieldNum, r);

		if (checkCar(text) == false)
			{
			Util.showError(Util.get_umsg(115));
			selectField(fieldNum);
			return(false);
			}

		if (getTrans())
		{
			Util.showError(Util.get_msg(701));
			selectField(fieldNum);
			return(false);
		}

		LoadScr();
		selectField(999);

		return(true);
		}

	return(false);
}

public void handleSave()
{
	OkButton();
}

public void OkButton()
{
			if  (Util.getyesno(Util.get_umsg(209),0)==false) return;

			String[] data=new String[2];
			int[] fields=new int[2];

			data[0]=getFieldText(0);
			fields[0]=0;
			// A blank car returns with the screen still open, while an unknown car closes the
			// screen without any update.
			if (data[0].equals("")) return;

			if (Oper == 0)
				{
				data[1]="1";
				}
			else
				{
				data[1]="0";
				}

			fields[1]=14;

			if (Dbase.FindRec(25,data[0],0,0))
				Dbase.UpdateRec(25,data,fields,0,0);

			exitScreen(0);
}

public boolean LoadScr()
{
	// The base load runs only when the car exists in set 25.
	if (Dbase.FindRec(25,getFieldText(0),0,0) == false) return(false);

	return(super.LoadScr());
}

private boolean getTrans()
{

	String[] data=new String[2];
	int[] fields=new int[2];
	int[] operators=new int[2];

	data[0]=getFieldText(0);
	fields[0]=5;
	operators[0]=0;

	data[1]="0";
	fields[1]=12;
	operators[1]=0;

	// Returns the FindMulti result for the two field-equality conditions built above.
	return(Dbase.FindMulti(31,operators,data,fields,false));
}


private boolean getAllMulti()
{
	MultiRows = null;
	
	if (Dbase.FindRec(0,"",0,0) == false) return(false);
	
		MultiRows = (Vector) Dbase.SRows.clone();
	
	return(true);
}

private String getMultiName(String code, int type)
{
	Vector row;
	String s;
	int i; 
	
	// Needs MultiRows loaded by getAllMulti; returns trimmed column 1 of the first row whose
	// column 2 equals type and whose trimmed column 0 equals code, otherwise "".
	for ( int l= 0 ;l<MultiRows.size();l++)
			{
			row = (Vector) MultiRows.elementAt(l);
			{
			s = (String) row.elementAt(2);
			i=Util.Str2Int(s);
			if (i == type)
			{
			if (((String)row.elementAt(0)).trim().equals(code))
				{
				s = (String) row.elementAt(1);
				return(s.trim());
				}
			}
			}
			}
			
	return("");
}


private boolean getAllCars()
{
	carRows = null;
	
	if (Dbase.FindRec(25,"",0,0) == false) return(false);
	
	carRows = (Vector) Dbase.SRows.clone();

	return(true);
}

private Vector getRow(Vector row)
{
	Vector ret;
	int j;
	ret=new Vector();


			// Reverses the column order when Mode is above zero, to match the reversed Grid and
			// Msgs.
			for (int k=0;k<row.size();k++)
				{
				if (Mode > 0)
					j=row.size()-k-1;
				else
					j=k;
				ret.addElement(row.elementAt(j));
				}
	return(ret);
}

public void codeList(int fieldNum,int r)
{

    Vector car,row2;
	int i;
	String s;
	String carno;

	int rowCount=0;
	String carInfo,carState;

if (fieldNum >= 1000) fieldNum -= 1000;
	
	if( fieldNum != 0)
	{
		super.codeList(fieldNum,r);
		return;
	}
	
	CurrF = (Field) Contents.elementAt(fieldNum);

	int fdef = CurrF.Fdef;

	if ( ! CurrF.isEditable()) return;

	if (JJ.Shown == true) return;

	if (Dbase == null) return;

	JJ.Fdef=fdef;

	JJ.Fnum=fieldNum;

	JJ.Grid=new int[4];
	JJ.Msgs=new int[4];

	JJ.Msgs[0]=450; JJ.Grid[0]=12;
	JJ.Msgs[1]=535; JJ.Grid[1]=20;
	JJ.Msgs[2]=536; JJ.Grid[2]=20;
	JJ.Msgs[3]=548; JJ.Grid[3]=10;

	if (Mode > 0)
	{
	JJ.Grid=Util.rev_int_arr(JJ.Grid);
	JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
	}


	Util.wait(this,true);

 	if ( ! getAllMulti())
	{
		Util.wait(this,false);
		return;
	}

 	if ( ! getAllCars())
	{
		Util.wait(this,false);
		return;
	}

	JJ.NewStyle=false;
	JJ.Rows=new Vector();
	JJ.FRows=new Vector();

	// Both snapshots are clones because getAllCars refills Dbase.SRows after getAllMulti has read
	// it.
	for (int y=0;y<carRows.size();y++)
	{
		car = (Vector) carRows.elementAt(y);

		s = (String) car.elementAt(20);
		i=Util.Str2Int(s);
		if (i != CarTP) continue;

		// list only cars whose stop state matches this operation
		carState = (String) car.elementAt(14);
		i=Util.Str2Int(carState);
		if (Oper != i) continue;

		row2=new Vector();

		carno = (String) car.elementAt(0);
		s = getMultiName( (String) car.elementAt(2), 15);
		carInfo = (String) car.elementAt(3);


		row2.addElement(carno);row2.addElement(s);row2.addElement(carInfo);row2.addElement((String) car.elementAt(4));

		JJ.FRows.addElement(getRow(row2));
		JJ.Rows.addElement(getRow(row2));
		rowCount++;
	}

	JJ.RowCount=rowCount;
	Dbase.SRows=null;
	
	Util.wait(this,false);

	JJ.drawList();

	if (fieldNum==0) JJ.choice_f.select(2);

	JJ.text_f.requestFocus();
}


}

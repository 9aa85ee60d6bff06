/*
 * Edits a booking of one car for a from/to date range, with a day count and a customer, stored
 * through Dbase calls on set 41 keyed by field 0. Entering the car field checks its type column
 * and shows its details. The car is rejected when its column 14 is "1" or when other records for
 * it overlap the dates on screen. The days field recalculates the to date from the from date, and
 * SaveScr repeats the overlap test before inserting, updating or deleting. codeList replaces the
 * base pick list for the car field with cars that pass the same filters, built from cloned
 * snapshots because each Dbase query refills Dbase.SRows.
 */
import java.util.Vector;

public class MyCarReserve extends Screen implements MyDefs
{


/**
 * Field indices on the screen; checkDateRange and SaveScr read the dates through fdateF and
 * tdateF, so these must match the layout loaded for Snum.
 */
public final int fdateF =1;
public final int daysFld =2;
public final int tdateF =3;
public final int carFld =4;
public final int custFld =13;

/**
 * Snapshots taken by codeList; each is a clone of Dbase.SRows, so later queries that refill SRows
 * leave them unchanged.
 */
Vector MultiRows=null;
Vector carRows=null;

/**
 * CarTP is the value that column 20 of a car record must parse to for checkCar and codeList to
 * accept the car.
 */
int Snum=75;
int CarTP =3;


public MyCarReserve(MyMenu mn)
{
super(mn);
MM.MS.getScrData(Snum);
start(mn.MS.sData,Snum);
showScreen(0);

}

public void handle_keyfield()
{
super.handle_keyfield();
}

public boolean SaveScr(boolean newrec)
{
	// Stops before any write when the base check returns 0, then runs the overlap test again
	// because the dates may have been edited after the car was accepted.
	if (checkforSave() == 0) return(false);

	if ( ! checkDateRange(getFieldText(carFld)))
	{
		Util.showError(Util.get_msg(716));
		return(false);
	}

	// Pairs each value with its column: dates go through setSavedDate into stored form and the
	// last column gets the current user code; f_t ends at 7, filling both arrays.
	int f_t =0;
	String data[]=new String[7];
	int fields[]=new int[7];

	fields[f_t] = 0;   data[f_t++]=getFieldText(0);
	fields[f_t] = 1;   data[f_t++]=Util.setSavedDate(getFieldText(fdateF));
	fields[f_t] = 3;   data[f_t++]=Util.setSavedDate(getFieldText(tdateF));
	fields[f_t] = 5;   data[f_t++]=getFieldText(daysFld);
	fields[f_t] = 6;   data[f_t++]=getFieldText(carFld);
	fields[f_t] = 7;   data[f_t++]=getFieldText(custFld);

	fields[f_t] = 8; data[f_t]=Util.User_code;f_t++;

	// With the key found, a true flag deletes the record and a false one updates it; with no
	// record, a true flag returns false and a false one inserts.
	if (FindKey(data[0]))
		{
		if (newrec) 
			{
			Dbase.DeleteRec(41,data[0],0,0);
			}
		else
			Dbase.UpdateRec(41,data,fields,0,0);
		}
	else
		{
		if (newrec) return(false);
		Dbase.InsertRec(41,data,fields,0,0);
		}

	nextRec();

	return(true);
}

public boolean LoadScr(){
	if (! FindKey(getFieldText(0))) return(false);

	// Reads columns from the record FindKey left in Find_msg, converting dates back to display
	// form as the reverse of SaveScr.
	String f=Util.get_col(Dbase.Find_msg, 1);
	setFieldText(Util.getSavedDate(f), 1);

	f=Util.get_col(Dbase.Find_msg, 3);
	setFieldText(Util.getSavedDate(f), 3);

	f=Util.get_col(Dbase.Find_msg, 5);
	setFieldText(f, daysFld);

	f=Util.get_col(Dbase.Find_msg, 6);
	setFieldText(f, carFld);

	f=Util.get_col(Dbase.Find_msg, 7);	
	setFieldText(f, custFld);

	loadFieldData(13, true);

	showCarDets();

	return(true);
}

boolean checkCar (String code)
{
	String rec;

	// Accepts only a code that is non-blank after trimming, exists in set 25, and has column 20
	// parsing to CarTP; for example, column 20 holding "2" fails while CarTP is 3.
	code=(code.trim());

	if (code.equals("")) return(false);
	if (Dbase.FindRec(25,code,0,0) == false) return(false);
			rec = (Dbase.Find_msg);
			String s = Util.get_col(rec, 20).trim();
			int i=Util.Str2Int(s);
			if (i != CarTP) return(false);
	return(true);
}

public boolean handleEnter(int fieldNum, int r, String text)
{

	// Field numbers of 1000 or more are mapped back by subtracting 1000 before indexing Contents.
	if (fieldNum >= 1000) fieldNum -= 1000;
	
	CurrF = (Field) Contents.elementAt(fieldNum);

	if (text.equals("") && CurrF.isCodeName())
		{
		codeList(fieldNum,r); // do a code list on most strings/short ints
		return(true);
		}
	
	if (fieldNum==1)
	{
		// When CodeAbove ranks today over the entered from date, the field is reset to today and
		// focus stays here instead of passing to the base handler.
		String datestrFrom = Util.setSavedDate(text);
		String today=Util.setSavedDate(Util.setDateStr(1) );

		if ( Util.CodeAbove(today, datestrFrom))
		{
			setFieldText(Util.getSavedDate(today), fieldNum, r);
			selectField(fieldNum);
			return(true);
		}
	}
	else if (fieldNum==daysFld)
	{
		// The text is stored first because calcRetDate reads the day count from the field, not
		// from text.
		setFieldText(text, fieldNum, r);

		calcRetDate();
	}
	else if (fieldNum==carFld)
	{
		if (checkCar(text) == false)
			{
			return(false);
			}
		// Stored before showCarDets and checkDateRange, which both read the car from the field.
		setFieldText(text, fieldNum, r);

		showCarDets();
		
		// A car whose column 14 is "1" is refused here, and codeList leaves the same cars out.
		if (
			(Dbase.FindRec(25, text, 0,0) ) && 
		    (Util.get_col(Dbase.Find_msg, 14).trim().equals("1"))
		   )
			{
			Util.showError(Util.get_umsg(180));
			selectField(fieldNum);
			return(false);
			}
			
		if (checkDateRange(text) == false)
			{
			Util.showError(Util.get_msg(716));

			selectField(fieldNum);
			return(false);
			}

	}

	return(super.handleEnter(fieldNum, r, text));
}

public boolean checkDateRange(String searchText)
{
	String[] data=new String[1];
	int[] fields=new int[1];
	int[] operators=new int[1];
	
	fields[0]=6;
	data[0]=searchText;
	operators[0]=0;

	// Finds the records whose column 6 equals the car; with none, any range is free.
	if ( ! Dbase.FindMulti(41,operators,data,fields,true,false,0)) return(true);

	String f = Util.setSavedDate(getFieldText(fdateF));	
	String t= Util.setSavedDate(getFieldText(tdateF));	

	Vector trans;

	String df,dt;

	// For each other record (df, dt), reading CodeAbove(a, b) as a after b, an overlap is a new
	// from in [df, dt), a new to in (df, dt), or a new range covering the old one. With an
	// existing 10 to 15, a new 12 to 20 fails the first test and 5 to 20 fails the third. A new 15
	// to 20 passes all three, so a booking may start on the day another ends.
	for (int j=0;j<Dbase.SRows.size();j++)
	{
		trans=(Vector)Dbase.SRows.elementAt(j);

		// skip the reservation currently being edited
		if (((String)trans.elementAt(0)).trim().equals(getFieldText(0)))
			{
			continue;
			}
		df=(String)trans.elementAt(1);	
		dt=(String)trans.elementAt(3);

		if (Util.CodeAboveEqual(f,df) && Util.CodeAbove(dt,f))
		{
			return(false);
		}
		if (Util.CodeAbove(t,df) && Util.CodeAbove(dt,t))
		{
			return(false);
		}
		if (Util.CodeAbove(df,f) && Util.CodeAboveEqual(t,dt))
		{
			return(false);
		}
	}

	return(true);
}


public void calcRetDate()
{
	String dt=getFieldText(fdateF);
	String n = getFieldText(daysFld);

	// Advances the from date by one incDate step per day, so 3 days gives three steps; a count of
	// zero or less leaves the to date equal to the from date.
	int i=Util.Str2Int(n);

	for (int j=0;j<i;j++)
	{
		dt=Util.incDate(dt);
	}
	setFieldText(dt, tdateF);
}

public void showCarDets()
{
	String rec;
	String s, modCode;

	String carno = getFieldText(carFld);
			
		// A blank or unknown car returns at once, leaving earlier detail values on screen.
		if ((carno.trim().equals(""))|| (Dbase.FindRec(25, carno,0,0) == false))
		{
		return;
		}

     rec = Dbase.Find_msg;

	s = Util.get_col(rec, 4);
	setFieldText(s, 5);

	// Column 2 is looked up in set 0 with 15 as the extra key, and its column 1 is shown only when
	// that record is found.
	modCode = Util.get_col(rec, 2);

	if (!((modCode.trim().equals(""))|| (Dbase.FindRec(0, modCode,15,0) == false)))
		{
		s = Util.get_col(Dbase.Find_msg, 1);
		setFieldText(s, 6);
		}
		
	s = Util.get_col(rec, 11);
 	s = Util.getSavedDate(s);
	setFieldText(s, 7);

	s = Util.get_col(rec, 6);
	setFieldText(s, 8);
		
	s = Util.get_col(rec, 3);
	setFieldText(s, 9);

	s = Util.get_col(rec, 12);
 	s = Util.getSavedDate(s);
	setFieldText(s, 10);
	
	s = Util.get_col(rec, 5);
	setFieldText(s, 11);
	
	s = Util.get_col(rec, 7);
	setFieldText(s, 12);
	
}

private boolean getAllMulti()
{
	// Cleared first so that a failed load leaves it null.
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
	
	// Linear scan that needs getAllMulti to have succeeded; it returns trimmed column 1 of the
	// first row whose column 2 equals type and whose trimmed column 0 equals code, or "" when no
	// row matches.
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


			// Copies columns in reverse when Mode is above zero, to match the reversed Grid and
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
	String carInfo;
	
if (fieldNum >= 1000) fieldNum -= 1000;
	
	// Only the car field gets this list; other fields use the base list.
	if( fieldNum != carFld)
	{
		super.codeList(fieldNum,r);
		return;
	}
	
CurrF = (Field) Contents.elementAt(fieldNum);

	int fdef = CurrF.Fdef;

	// No list is built for a read-only field, while a list is already shown, or without Dbase.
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

	// Every early exit after this point turns the wait state off again.
	Util.wait(this,true);

 	if (! getAllMulti()) 
	{
		Util.wait(this,false);
		return;
	}

 	if (! getAllCars()) 
	{
		Util.wait(this,false);
		return;
	}

	JJ.NewStyle=false;
	JJ.Rows=new Vector();
	JJ.FRows=new Vector();

	// Keeps cars of type CarTP without the column 14 flag and with no overlap for the dates now on
	// screen; checkDateRange refills Dbase.SRows, which is why the loop walks the carRows clone.
	for (int y=0;y<carRows.size();y++)
	{
		car = (Vector) carRows.elementAt(y);

		s = (String) car.elementAt(20);
		i=Util.Str2Int(s);
		if (i != CarTP) continue;

		s = (String) car.elementAt(14);
		i=Util.Str2Int(s);
		if (i == 1) continue;

		row2=new Vector();

		carno = (String) car.elementAt(0);

		if (checkDateRange(carno) == false)
		{
			continue;
		}

		s = getMultiName( (String) car.elementAt(2), 15);
		carInfo = (String) car.elementAt(3);


		row2.addElement(carno);row2.addElement(s);row2.addElement(carInfo);row2.addElement((String) car.elementAt(4));

		// Separate getRow copies go into FRows and Rows, so the two lists do not share row
		// vectors.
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

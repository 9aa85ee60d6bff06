/*
 * Lets the user look up a gas meter, see its current status and previous reading total, and then
 * write a new status value into the meter's record. The constructor builds screen layout 55 and
 * stores `opt` in `KeyType`, which sets both the title and the value that `OkButton` saves.
 * Entering a code in field 0 checks it in table 28 and then calls `LoadScr`, which fills the
 * status and previous-total fields from the found record. A blank field 0 opens a pick list of all
 * table 28 meters, with each manufacturer code replaced by its name from the table 0 rows cached
 * by `getAllMulti`.
 */
import java.util.Vector;

public class MyGasMetersStop extends Screen implements MyDefs
{
    int scr = 55;			//meter stop
    final int prevreadFld = 9;
    final int statFld = 11;
    /**
     * Copy of the table 0 rows made by `getAllMulti`. `getMultiName` searches it, so it must be
     * loaded first.
     */
    Vector MultiRows = null;

    public MyGasMetersStop(MyMenu mm,int opt)
    {
	super(mm);
	HHtype = 1;
	MM.MS.getScrData(scr);
	start(mm.MS.sData,scr);
	showScreen(0);
	// When `KeyType` is 0, `OkButton` saves "1"; any other value saves "0".
	KeyType = opt;
	getField(prevreadFld).setDecimals(1);
	getField(prevreadFld+1).setDecimals(1);
	if (opt == 0)
	    setTitle(Util.get_msg(582));
	else
	    setTitle(Util.get_msg(583));
    }

    public boolean handleEnter(int fno,int row,String text)
    {
	// Numbers from 1000 up refer to the same field plus 1000, so the offset is removed before
	// indexing `Contents`.
	if (fno >= 1000)
	    fno -= 1000;

	CurrF = (Field) Contents.elementAt(fno);
	text = text.trim();
	// A blank code opens the pick list instead of a lookup.
	if (text.equals("") && fno == 0) {
	    codeList(fno,row);
	    return(true);
	}

	if (fno == 0) {
	    // An unknown code shows an error and returns false, so the entry is not accepted.
	    if (!Dbase.FindRec(28,text)) {
		Util.showError(Util.get_umsg(115));
		return(false);
	    }
	setFieldText(text,fno,row);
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
	if (!Util.getyesno(Util.get_umsg(209),0))	    //want to save?
	    return;
	
        String[] data = new String[2];
        int[] len = new int[2];
	
	data[0] = getFieldText(0);
	len[0] = 0;
	
	// With no meter code, nothing is saved and the screen stays open.
	if (data[0].equals(""))
	    return;
	
	if (KeyType == 0)
	    data[1] = "1";
	else
	    data[1] = "0";
	// 6 is the same column index that `LoadScr` reads the status code from.
	len[1] = 6;	
	// Only an existing meter record is updated; the screen exits either way.
	if (Dbase.FindRec(28,data[0],0,0)) {
	    Dbase.UpdateRec(28,data,len,0,0);
	}
	
	exitScreen(0);
    }
    
    public boolean LoadScr()
    {
	boolean stat;

	stat = super.LoadScr();

	if (!stat)
	    return(stat);

	if (FindKey(getFieldText(0))) {
	    // Column 6 holds a status code that picks a message, e.g. code 1 shows message 578.
	    String code = Util.get_col(Dbase.Find_msg,6);
	    int stop = Util.Str2Int(code);
	    setFieldText(Util.get_msg(577+stop),statFld);
	    setFieldText(Util.get_col(Dbase.Find_msg,5),prevreadFld+1); //Prev readtot
	}

	return(stat);
    }

    private boolean getAllMulti()
    {
	Vector all;

	MultiRows = null;

	if (!Dbase.FindRec(0,"",0,0))
	    return(false);

	all = Dbase.SRows;
	// A copy is kept because `codeList` next runs another `FindRec` and reads its own rows from
	// `Dbase.SRows`.
	MultiRows = (Vector) all.clone();

	return(true);
    }

    /**
     * Returns the trimmed column 1 of the first row whose column 2 equals `type` and whose trimmed
     * column 0 equals `code`, or "" when none matches.
     */
    private String getMultiName(String code,int type)
    {
	int i;
	String id,name;

	for (i = 0; i < MultiRows.size(); i++) {
	    Vector row = (Vector) MultiRows.elementAt(i);
	    if (Util.Str2Int((String)row.elementAt(2)) != type) 
		continue;

	    id = ((String)row.elementAt(0)).trim();
	    if (!id.equals(code))
		continue;
	    name = ((String)row.elementAt(1)).trim();
	    return(name);
	}
	
	return("");
    }

    private Vector getRow(Vector row)
    {
	int i,k;
	Vector RRow = new Vector();

	for (i = 0; i < row.size(); i++) {
	    // When `Mode > 0` the row is reversed, e.g. [a,b,c] becomes [c,b,a], to match the reversed
	    // headings and widths in `codeList`.
	    if (Mode > 0) 
		k = row.size() - i - 1;
	    else 
		k = i;
	    RRow.addElement(row.elementAt(k));
	}

	return(RRow);
    }

    public void codeList(int fno,int row)
    {
	int d,rc = 0;

	if (fno >= 1000)
	    fno -= 1000;
	if (fno != 0) {
	    super.codeList(fno,row);
	    return;
	}

	CurrF = (Field) Contents.elementAt(fno);
	d = CurrF.Fdef;

	if (!CurrF.isEditable())
	    return;

	if (JJ.Shown || Dbase == null)
	    return;

	JJ.Fdef = d;
	JJ.Fnum = fno;
	JJ.Ch_w = 17;

	// Six list columns; `Msgs` holds heading message numbers and `Grid` holds the matching widths.
	JJ.Grid = new int[6];
	JJ.Msgs = new int[6];
	JJ.Msgs[0] = 1;
	JJ.Grid[0] = 8;
	JJ.Msgs[1] = 12;
	JJ.Grid[1] = 20;
	JJ.Msgs[2] = 575;
	JJ.Grid[2] = 12;
	JJ.Msgs[3] = 576;
	JJ.Grid[3] = 12;
	JJ.Msgs[4] = 605;
	JJ.Grid[4] = 5;
	JJ.Msgs[5] = 641;
	JJ.Grid[5] = 15;

	if (Mode > 0) {
	    JJ.Grid = Util.rev_int_arr(JJ.Grid);
	    JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
	}

	Util.wait(this,true);
	// On either failed lookup the wait state is cleared before returning.
	if (!getAllMulti() || !Dbase.FindRec(28,"",0,0)) {
	    Util.wait(this,false);
	    return;
	}

	Vector all = (Vector) Dbase.SRows.clone();
	JJ.NewStyle = false;
	JJ.Rows = new Vector();
	JJ.FRows = new Vector();

	for (int i = 0; i < all.size(); i++) {
	    Vector arow = (Vector) all.elementAt(i);
	    Vector RRow = new Vector();

	    String code = (String) arow.elementAt(0);
	    String name = (String) arow.elementAt(1);
	    String open = (String) arow.elementAt(4);
	    String alarm = (String) arow.elementAt(5);
	    String stat = (String) arow.elementAt(7);
	    String manuf = (String) arow.elementAt(8);
	    // The manufacturer code in column 8 is shown as its name from the type 22 rows.
	    String mname = getMultiName(manuf,22);
	
	    RRow.addElement(code);
	    RRow.addElement(name);
	    RRow.addElement(open);
	    RRow.addElement(alarm);
	    RRow.addElement(stat);
	    RRow.addElement(mname);

	    // `FRows` and `Rows` each get their own row copy.
	    JJ.FRows.addElement(getRow(RRow));
	    JJ.Rows.addElement(getRow(RRow));

	    rc++;
	}
	
	JJ.RowCount = rc;
	Dbase.SRows = null;
	Util.wait(this,false);
	JJ.drawList();

	JJ.choice_f.select(5);
	JJ.text_f.requestFocus();
    }

}

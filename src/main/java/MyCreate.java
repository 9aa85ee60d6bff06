/**
 * Collects the confirmation and settings for creating a new database. On OK it creates the tables
 * and saves the chosen database type as parameter 19 and the field 3 currency as parameter 52.
 * sdef row 0 defines the screen and rows 1 to 5 the five fields. The screen closes at once if
 * Dbase.FindAll(0,false) succeeds. A positive field 4 opens the accounts screen afterwards.
 */
public class MyCreate extends Screen implements MyDefs {

	int [][] sdef = {
	{39,16,0,150,150,177,177,177}, //HmenuOpt,2*Xdim,Ydim,FnColor,BkColor,AFnColor,ABkColor,Options 	
	{10,1,6,13,   1,	   0,0,1,	0, 0,0,0,0,0}, //Type,Nsize,Len,Row,Col,Expand,options
	{10,2,6,2,    1,      0,0,1,	0, 0,0,0,0,0},
	{15,3,15,21,  176,       0,0,0, 0, 0,0,0,0,0},
	{15,4, 3,2, 239, 0, 0, 1, 			0, 0,0,0,0,0},
	{14,5,1,20,  177,0,0,0,  0, 0,0,0,0,0}
	};
	
	public MyCreate(MyMenu mm) {

		super(mm);

		if (Dbase.FindAll(0,false)) {
			exitScreen(0);
			return;
		}
		
		if (Util.JNLP)
			sdef[3][3] = 32;		

		setTitle(Util.get_msg(24));
		HHtype = 1;

		Tsize = 15;
		FNcolor = Util.MyProj.Fcolor1;
		BKcolor = Util.MyProj.Bcolor2;

		initScreen(Util);
		initFields();		
		showScreen(400);
	}

	public void initFields() {

		for (int i = 1;i < sdef.length;i++)
			Contents.add(new Field(this,Util,i,false,sdef));			
		
		Field scField = getField(0);
		scField.setText(Util.Scode);

		if (!Util.JNLP) {
			getField(2).addToChoice(Util.get_msg(261));
			getField(2).addToChoice(Util.get_msg(262));
		}
		setFieldText(Util.MyProj.BaseCurr,3);
		setFieldText("1",4);
	}
	
	public boolean handleEnter(int field,int line,String Data) {
		
		// Field 1 must repeat the code shown in field 0; otherwise the entry is rejected and the
		// cursor stays.
		if (field == 1
			&& !Data.trim().equals(getFieldText(0).trim()))
				return false;
				
		setFieldText(Data,field,line);
		
		for (field++;field < Fcount;field++) {
			CurrF = (Field)Contents.elementAt(field);
			if (CurrF.isEditable())
				break;
		}

		selectField(field);
		return true;
	}
	
	public void OkButton() {

		int i,tp;
		String Data;
		String Scode = getFieldText(0).trim();
		
		Data = getFieldText(1).trim();
		if (!Scode.equals(Data))
			return;

		Data = getFieldText(2);
		// Under JNLP the type choice is never filled, so type 1 is used.
		if (!Util.JNLP)
			tp = Util.Str2Int(Data);
		else
			tp = 1;
		
		Dbase.setDBtype(tp);

		// Parameters are saved only after the tables are created.
		if (!Dbase.Create_tables())
			return;
		
		Util.saveParam(19,Integer.toString(tp));
		
		Data = getFieldText(3);

		Util.saveParam(52,Data);
		
		Data = getFieldText(4);
		i = Util.Str2Int(Data);
		if (i > 0)
			new MyAccounts(MM, 1, 0);

		MM.checkScode();

		exitScreen(0);			
	}
}

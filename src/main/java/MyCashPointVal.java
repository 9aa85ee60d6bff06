/*
 * Edits the points scale stored as user parameter 59, the divisor that MyCashEndNew.updPromCust
 * uses to turn a due amount into points. Column 1 of the base currency's record in table 10 is
 * shown beside it.
 */
import java.awt.Color;

public class MyCashPointVal extends Screen implements MyDefs {
    int[][] sdef = {
        {0,22, 0,150,150,240,200,140}, // Screen data
		{10, 1, 3, 3,939, 0, 0, 0, 0, 0, 0, 0, 0, 0}, // points
		{15, 1, 20,12,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0},// basecurr
		{10, 2, 3, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        };

	public MyCashPointVal(MyMenu menu)  {
		super(menu);
		HHtype=1;
		Tsize=sdef[0][1];
		initScreen(Util);
		initFields();
		showScreen(400);                 
		setFieldText(Util.getUserParam(0,59),0);
		if (Dbase.FindRec(10,Util.MyProj.BaseCurr,0,0))
		setFieldText(Util.get_col(Dbase.Find_msg,
									1),1);
		selectField(0);
	}

	public void initFields() {
	  TitleMsg=sdef[0][0];
	  BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);

	  for (int i=1;i<sdef.length;i++) { 
		  boolean isv= sdef[i][13]>0 && Dbase.Fdef[sdef[i][13]][4]>0;
			   Contents.add(new Field(this,Util,i,isv,sdef));
}
	}

	/**
	 * Saves the field text as entered, with no numeric check, then exits.
	 */
	public void OkButton() {
        Util.writeUserParam(getFieldText(0),0,59);       
		exitScreen(0);
	}

	public boolean handleFKey(int fieldId, int r, int keyCode) {
		if (keyCode==114) {
			OkButton();
			return true;   
		}    
		return super.handleFKey(fieldId,r,keyCode);
	}


	/**
	 * Leaving without OK asks for confirmation and writes nothing.
	 */
	public void checkExit(int ret) {
		if (Util.getyesno(Util.get_umsg(113),
				1)) exitScreen(ret);
	}

}

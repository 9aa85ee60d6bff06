/*
 * Edits rows of a code, a second column, a value and a currency, stored in table 44 under code 2,
 * with the layout taken from screen definition 77. getRecords loads the stored rows at start.
 * OkButton replaces the whole stored set with the rows that have a code, then exits.
 */
import java.util.Vector;

public class MyGasCurrDefs extends Screen implements MyDefs{
    int valFld = 2;//value
    int currFld = 3;//currency
    int scr = 77;
    public MyGasCurrDefs(MyMenu gm){
	    super(gm);
	    MM.MS.getScrData(scr);
	    HHtype = 1;
	    VFtot = 20;
	    start(MM.MS.sData,scr);
	    showScreen(0);
	    getRecords();
	    selectField(0,0);
    }
    public void OkButton(){
	    saveRecords();
	    exitScreen(0);
    }
    public boolean handleEnter(int fx, int vx, String ftext){
	if(fx >= 1000)
	  fx -= 1000;
	CurrF = (Field)Contents.elementAt(fx);
	// Empty input in any field opens the code list when the field supports it, and keeps focus
	// there.
	if(ftext.equals("")){
	    if(CurrF.isCodeName())
	      codeList(fx,vx);
	    return true;
	}
	if(fx == 0){//code
	    setFieldText(ftext,fx,vx);
	    // A code already used in another row is cleared; for example, typing A1 in row 2 while row
	    // 0 holds A1.
	    if(!checkCode(vx)){
		setFieldText("",fx,vx);
	    }
	    else
	      selectField(fx+1,vx);
	    return true;
	}
	
	return super.handleEnter(fx,vx,ftext);
    }
    public boolean checkCode(int vx){
	String nc = getFieldText(0,vx);
	for(int i = 0; i < Vdata.length; i++){
	    if(i == vx)
	      continue;
	    if(getFieldText(0,i).equals(nc))
	      return false;
	}
	return true;
    }
    public boolean handleFKey(int fx, int vx, int kcode) {
	    boolean act = false;
	    CurrF = (Field)Contents.elementAt(fx);
	    int f;
	    switch(kcode) {
	    case  40 : //Down
		  if(CurrF.Vertical){
		    if(Vdata.length-1>vx){
			gotoField(fx, vx+1);
			act = true;
		    }
		  }
		  break;
	    case 37: //Key_Left:
		// With Mode above zero this walks to lower field indexes, otherwise to higher ones,
		// passing over non-editable fields. It stops on the first editable field or on the last
		// field reached.
		f = fx;
		if(Mode > 0)
		    f--;
		else
		    f++;
		while(f >= 0 && f < Fcount) {
		    gotoField(f,vx);
		    if(getField(f).isEditable()) break;
		    if(Mode > 0) f--; else f++;
		}
		act = true;
		break;
	    case 39: //Key_Right:
		f = fx;
		if(Mode > 0)
		    f++;
		else
		    f--;
		while(f >= 0 && f < Fcount) {
		    gotoField(f,vx);
		    if(getField(f).isEditable()) break;
		    if(Mode > 0) f++; else f--;
		}
		act = true;
		break;
	    // Key 114 saves and exits; key 119 deletes the current row.
	    case 114:
	      OkButton();
	      act = true;
	      break;
	    case 119:
	      deleteRow(vx);
	      act = true;
	      break;
	    default:
		return super.handleFKey(fx,vx,kcode);
	    }
	    return act;
    }
    private void getRecords(){
	int scode = 2;
	int skey = 44;
	if(!Dbase.FindRec(skey, "", scode, 0))
	  return;
	for(int i = 0; i < Dbase.SRows.size(); i++){
	    addRows(i);
	    Vector sres = (Vector)Dbase.SRows.elementAt(i);
	    setFieldText((String)sres.elementAt(0),0,i);
	    // Stored columns 0, 2, 5 and 3 map to fields 0 to 3.
	    setFieldText((String)sres.elementAt(2),1,i);
	    setFieldText((String)sres.elementAt(5),2,i);//value
	    setFieldText((String)sres.elementAt(3),3,i);//currency
	}
    }
    private void saveRecords(){
        int ckey = 44;
        // Every stored record is deleted before reinserting, so rows removed on screen disappear.
        // Rows with an empty code are skipped, leaving gaps in the j+1 sequence.
        Dbase.DeleteAll(ckey, 2, 0);
        String[] Sval = new String[4];
        int[] Itype = new int[4];
        for(int j = 0; j < Vdata.length; j++){
            Sval[0] = getFieldText(0,j);
	    Itype[0] = 0;
            Sval[1] = getFieldText(1,j);
	    Itype[1] = 2;
            Sval[2] = getFieldText(2,j);
	    Itype[2] = 5;
            Sval[3] = getFieldText(3,j);
	    Itype[3] = 3;
            if(!Sval[0].equals("")){
                Dbase.InsertRec(ckey, Sval, Itype, 2, j+1);
            }
        }
    return;
    }
}

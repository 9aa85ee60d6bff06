/*
 * Lists 17 fixed message names from a message file, each with an editable remark kept in table 40
 * under key "GGGGG", code 202 and sequence row+1. LoadScr fills the rows from both sources.
 * OkButton writes every row's remark back, updating existing records and inserting missing ones,
 * then exits.
 */
import java.awt.Color;

public class MyGasCashMsgs extends Screen implements MyDefs{
    final int nameFld = 2;
    final int remFld = 3;
    final int MaxM = 17;
    int[][] sdef = {
        {111, 16   ,0, 150, 150, 177, 177, 177},
        {1,   1    ,1,  32,    0,   0,   0,   0,   0,  0,  0,  0,  0,  0},
        {1,   2,  3, 19, 62,   0,   0,   0,   1,  0,  0,  0,  0,  0} ,
        {4,   2, 20,  12,  12,   0,   0,   0,   1,  0,  0,  0,  0,  0} ,
        {29,   2, 20,   0,  2,   0,   0,   0,   1,  0,  0,  0,  0,  0} ,
    };
    public MyGasCashMsgs(MyMenu gm){
	super(gm);
	HHtype = 1;
	VFtot = 15;
	// Fields 3 and 4 start where the previous field ends: 1+3 gives 4, then 4+20 gives 24.
	sdef[3][0] = sdef[2][0] + sdef[2][2];
	sdef[4][0] = sdef[3][0] + sdef[3][2];
	initScreen(Util);
	initFields();
	showScreen(0);
	LoadScr();
	selectField(1,0);
    }
  //-- Init Fields --
    public void initFields(){
        Tsize = (int)sdef[0][1];
        BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
        TitleMsg = sdef[0][0];
        for(int i=1;i<sdef.length;i++){
	    int fno = sdef[i][13];
	    boolean link = false;
	    if(fno > 0 && Dbase.Fdef[fno][4] > 0){
		link = true;
	    }
            Contents.add(new Field(this,Util,i,link,sdef));
        }
    }
    //-- Ok --
    public void handleSave(){
        OkButton();
    }
    public void OkButton(){
	for(int i = 0; i < Vdata.length; i++){
	    String[] Sval = new String[2];
	    int[] Itype = new int[2];
	    Sval[0] = "GGGGG";
	    Itype[0] = 0;
	    Sval[1] = getFieldText(remFld,i);
	    Itype[1] = 3;
	    if(Dbase.FindRec(40,"GGGGG",202, i+1))
	      Dbase.UpdateRec(40,Sval,Itype,202, i+1);
	    else
	      Dbase.InsertRec(40,Sval,Itype,202, i+1);
	}
	exitScreen(0);
    }
    //-- Enter --
    public boolean handleEnter(int fx, int vx, String ftext){
	if(fx >= 1000)
	  fx -= 1000;
	// Enter on the last row only reselects the field instead of taking the default handling.
	if(vx >= Vdata.length-1){
	    selectField(fx);
	    return true;
	}
	return super.handleEnter(fx,vx,ftext);
    }

    public boolean LoadScr(){
	MsgFile MF = new MsgFile("messages/diwanwgas.arb",MaxM,3001);
	for(int i = 0; i < MaxM; i++){
	    addRows(i);
	    setFieldText(MF.get_msg(i),nameFld,i);
	    if(Dbase.FindRec(40,"GGGGG", 202, i+1)){
		// Column 3 of the found record holds the remark.
		setFieldText(Util.get_col(Dbase.Find_msg, 3), remFld, i);
	    }
	}
        CurrRow = 0;
	return true;
    }
    public boolean handleFKey(int fx, int vx, int iType) {
	CurrF = (Field)Contents.elementAt(fx); 
	// Key 40 on a vertical field above the last row jumps to field VFstart+1 of the next row and
	// scrolls. Key 38 above the first row moves up within the same field. Other keys use the
	// default handling.
	if(iType==40 && CurrF.Vertical && vx<Vdata.length-1) {
	    gotoField(VFstart+1, vx+1); CurrRow = vx+1; scrollVpanel(fx);
	} 
	else
	    if(iType==38 && CurrF.Vertical && vx>0) {
		gotoField(fx,vx-1);
	    }
	    else
	      return super.handleFKey(fx, vx, iType);
	return true;
    }
}

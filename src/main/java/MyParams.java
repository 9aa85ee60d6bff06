/*
 * Settings screen for general user parameters. The one-argument constructor builds no form: it
 * only reads stored parameters into shared state on Util, Util.MyProj and the database field
 * tables. The two-argument constructor builds the form in a fixed order. First startScr1 reshapes
 * Fdef, then one Field is created per row and choices are added. LoadScr then fills values and
 * startScr2 adjusts the loaded display. OkButton validates every field, writes editable ones to
 * their parameter slots, reopens the database in endScr and calls MM.RestartUser. The
 * database-name field unlocks only after a code derived from today's date is entered.
 */
import java.awt.Color;
import java.util.Date;

public class MyParams extends SmallScreen
{
	 /**
	  * Each row holds a label message id, the four values passed to the Field constructor, and the
	  * user-parameter slot the field loads from and saves to.
	  */
	 int[][] Fdef= {{12,10,1,40,0,5},{12,10,2,40,0,10},{52,10,3,40,0,6},{0,10,4,40,0,7},{0,10,5,40,0,8},
			        {239,15,7,3,2,52},
			        {54,15,8,10,21,21},{55,15,9,25,12,20},{176,15,10,15,12,19},
			        {214,15,11,30,0,31},{223,15,12,10,2,51},
			        {216,22,12,1,20,39},{217,22,13,2,3,53},
			        {215,22,14,1,3,50},{921,22,14,1,3,54},
                    {308,22,15,1,20,38},
                    {494,22,16,1,20,78},{587,22,17,1,20,80},{761,22,18,1,20,18},
                    {880,25,19,1,20,84},
                    {213,42,18,4,4,32},
                    {219,42,19,10,21,33},
                    {893,25,20,1,20,99},};
     int titlemsg=64;
     /**
      * These are indexes into Fdef and into the field list, which match because fields are created
      * in Fdef order.
      */
     int currFld=5,langFld=6,dbnameF=7,dbtypeF=8,svnameF=9,vatregF=10,errordtF=19,vatFld=20,vatdefF=21,accstdefF=22;
     /**
      * Each entry is a field index followed by message ids whose texts form that field's choice
      * list.
      */
     int [][] CHdef={{langFld,49,50},{vatdefF,210,211,212},};
     /**
      * Today's unlock code, rebuilt by setDDcode each time startScr2 runs.
      */
     String DDcode="";
     
     public void startScr2(){
    	 	// The type field shows message 261 plus the stored type value, so a stored 1 shows
    	 	// message 262, the same text forced under JNLP.
    	 	if (Util.JNLP) setFieldText(Util.get_msg(262),dbtypeF);
    	 	else setFieldText(Util.get_msg(261+Util.getUserIntParam(Fdef[8][5])),dbtypeF);
    	 	if(getField(0).isEditable())getField(0).setOrientation(0, 0); 
			String dbname=getFieldText(dbnameF);
			// An empty name or the literal DATA is replaced with the open database's name.
			if(dbname.equals("") || dbname.equals("DATA")) setFieldText(Dbase.DBname,dbnameF);
			if(! Util.JNLP) getField(dbtypeF+1).setOrientation(0, 0);
			setDDcode();
	}
     public void startScr1(){  
    	 // When Mode is positive, rows 2 to 4 read slots shifted by five, e.g. row 2 reads slot 11
    	 // instead of 6.
    	 if(Mode > 0) for(int jj=2;jj < 5;jj++) Fdef[jj][5]+=5;
 		if(Util.CountryCode.equals("JO")) Fdef[vatregF][0]=945;
 		boolean Multi=Dbase.FindAll(0, false);
 		// When FindAll returns true, the currency and database-name rows get type value 12.
 		if(Multi){Fdef[currFld][4]=12;Fdef[dbnameF][4]=12;}
 		if(Util.Installed || Util.JNLP){Fdef[0][4]=32;Fdef[1][4]=32;}
 		if(Util.JNLP){Fdef[svnameF][4]=12;}
		// Rows with type value 32 get no number; the others are numbered 1, 2, 3 in table order.
		int nn=1;
    	 for(int jj=0;jj < Fdef.length;jj++) if(Fdef[jj][4] != 32) Fdef[jj][2]=nn++;  // set order
		// This runs after numbering, so the VAT rows keep their numbers but get type 32.
		if(!MM.NoStock()){Fdef[vatFld][4]=32;Fdef[vatdefF][4]=32;}
		// The VAT rows then share the rows of entries 18 and 19, with the accstdefF row one below,
		// overriding the loop's numbers.
		Fdef[vatFld][2]=Fdef[errordtF-1][2];
		Fdef[vatdefF][2]=Fdef[errordtF][2];
		Fdef[accstdefF][2]=Fdef[errordtF][2]+1;
    }
    
	public MyParams(MyMenu mm){ 
	    super(mm,mm.OM,1);
	    Utilities Util=mm.Util;
	    // Parameter 39 equal to "0" sets CRsign to 1; any other value sets it to -1.
	    boolean reversed=Util.getUserParam(39).equals("0");
	    if(reversed)Util.MyProj.CRsign=1;else Util.MyProj.CRsign=-1.0;
	    Util.Decimals=Util.getUserIntParam(50);
	    // Both decimal counts are capped at MaxDecimals, and a zero PDecimals falls back to
	    // Decimals, e.g. 0 with Decimals 2 gives 2.
	    if (Util.Decimals > Util.MaxDecimals) Util.Decimals=Util.MaxDecimals;
	    Util.PDecimals=Util.getUserIntParam(54);
	    if (Util.PDecimals > Util.MaxDecimals) Util.PDecimals=Util.MaxDecimals;
	    if (Util.PDecimals == 0) Util.PDecimals=Util.Decimals;
	    Util.MyProj.VATreg=Util.getUserParam(51);
	    Util.MyProj.BaseCurr=Util.getUserParam(52);
	    int tmp=Util.getUserIntParam(53);
	    // Only values 2 to 15 are applied; others leave the entry unchanged.
	    if (tmp > 1 && tmp <= 15) mm.Dbase.Fdef[8][6]=tmp;
	    if(Util.Str2Int(Util.getUserParam(38)) > 0) {mm.Dbase.Fdef[5][4]=1;mm.Dbase.Fdef[6][4]=1;mm.Dbase.Fdef[7][4]=1;}
	    else {mm.Dbase.Fdef[5][4]=0;mm.Dbase.Fdef[6][4]=0;mm.Dbase.Fdef[7][4]=0;}
	    String Fillz;
	    // The fill code is Flen letters Z, e.g. 4 gives ZZZZ, and the same length goes to
	    // database-table rows 5, 6, 7 and 10.
	    int Flen=Util.Str2Int(Util.getUserParam(37));
	    Fillz=Util.fillString('Z', Flen);
	    Util.MyProj.FillCode=Fillz;
	    Dbase.Fdef[5][6]=Flen; Dbase.Fdef[6][6]=Flen; Dbase.Fdef[7][6]=Flen; Dbase.Fdef[10][6]=Flen;
	    String Serl=Util.getUserParam(67);
	    // A null or empty value makes the serial character '0'.
	    if(Serl == null || Serl.equals("")) Util.MyProj.serChar='0'; else Util.MyProj.serChar=Serl.charAt(0);
	    if(Util.getUserParam(66).equals("1")) Util.OneLevel=true; else Util.OneLevel=false;
	    // These flags are only set here, never cleared.
	    if (Util.ProgNum == 10) Util.MyProj.GasStation=true;
	    if (Util.ProgNum == 5) Util.MyProj.Xchanger=true;
	    if(Util.Str2Int(Util.getUserParam(80)) > 0) mm.Dbase.Fdef[11][4]=1; else mm.Dbase.Fdef[11][4]=0;

	    if(Util.getUserIntParam(90) > 0) mm.Dbase.LogFile=21; else mm.Dbase.LogFile=-1;
	}
	
	@Override
	public boolean handleFKey(int field,int row,int keycode)
	{boolean good=false;
		// Key code 116 on the database-name field makes it editable only if checkCode accepts the
		// entry; other keys go to the base handler.
		if(field==dbnameF && keycode ==116 && checkCode()) {
				getField(field).setEditable(true);
				good=true;
		} 
		else good=super.handleFKey(field,row,keycode);
		return good;
	}
	// daily code: "52" followed by the 9-complement digits of day, month and year
	private void setDDcode(){
		int ii=0;char[] aa=new char[8];
		Date today=new Date();
		aa[ii++]='5';aa[ii++]='2';
		// Each digit d becomes 9-d, so day 15 yields 8 and 4; two fixed characters plus three
		// two-digit parts fill all eight slots.
		int dd=today.getDate();aa[ii++]=(char)((int)'0'+9-dd/10);aa[ii++]=(char)((int)'0'+9-dd%10);
		dd=today.getMonth()+1;aa[ii++]=(char)((int)'0'+9-dd/10);aa[ii++]=(char)((int)'0'+9-dd%10);
		dd=today.getYear()%100;aa[ii++]=(char)((int)'0'+9-dd/10);aa[ii++]=(char)((int)'0'+9-dd%10);
		DDcode=new String(aa);
	}
	private boolean checkCode(){
    	// Prompts for the code in a findFrame dialog, compares its trimmed text with DDcode and
    	// shows an error on mismatch.
    	findFrame scj=new findFrame(null,"Enter Password","", 0,0 ,8,5);
    	if(!scj.Text.trim().equals(DDcode)) Util.showError(Util.get_umsg(102));
    	
    	return scj.Text.trim().equals(DDcode);
	}
	public void endScr() {
		// Closing and reopening lets the database pick up the parameters just written.
		if (Dbase != null) {Dbase.close_dbase();Dbase.open_dbase();}
		if (!Util.Installed) {
		       // When not installed, company names come from columns 5 and 10 of the first
		       // user-data row and go to OLib except under JNLP.
		       Util.CoName_E=Util.UsersData[0][5];if (!Util.JNLP) Util.OLib.setName(1,Util.CoName_E);
		       Util.CoName_A=Util.UsersData[0][10];if (!Util.JNLP) Util.OLib.setName(2,Util.CoName_A);
		}
		if (Util != null) Util.Reload(false);
	}
	public MyParams(MyMenu mm,int Md){
		super(mm,mm.OM,Md);
		FNcolor=new Color(0,0,100);
		BKcolor=new Color(187,190,201);
		setTitle(Util.get_msg(titlemsg));
		startScr1();
		for(int i=0;i<Fdef.length;i++) {
			Contents.add(new Field(this,Util,i,Fdef[i][1],Fdef[i][2],Fdef[i][3],Fdef[i][4],0,0,Md,Util.get_msg(Fdef[i][0])));
		}
		initFields();
		showScreen(300);
	    // LoadScr follows initFields so choice lists exist before values are set; startScr2
	    // follows it because it overrides loaded texts.
	    LoadScr();  
	    startScr2();
	    show();     
	    selectField(0);
	}
	public void initFields(){
		for (int i=0;i<CHdef.length;i++){CurrF=(Field)Contents.elementAt(CHdef[i][0]);
			for (int j=1;j<CHdef[i].length;j++) CurrF.addToChoice(Util.get_msg(CHdef[i][j]));
		}
	}
   	public boolean LoadScr() {
   		for(int i=0;i < Fcount;i++){
   			CurrF=(Field)Contents.elementAt(i);
   			String Data="";
   			Data=Util.getUserParam(Fdef[i][5]);
   			CurrF.setText(Data);
   		}
   		// The server-name field is overwritten with the live server rather than a stored value.
   		setFieldText(Dbase.getServer(),svnameF);
   		return true;
   	}
   	
 	@Override
 	public void OkButton(){
 		for(int i=0;i<Fcount;i++) {
 			// The first failing field aborts the save: nothing is written and focus returns to
 			// field 0.
 			if(!checkContent(i)) {
 				if(Util != null) Util.showError(Util.get_umsg(112));
 				selectField(0);
 				return;
 			}
 		}
 		for(int i=0;i<Fcount;i++) {
 				// Only editable fields are written, so read-only entries keep their stored values.
 				boolean good=getField(i).isEditable();
 				if(good){
 				   CurrF=(Field)Contents.elementAt(i);
 				   Util.writeUserParam(CurrF.getText(),Fdef[i][5]);
 				}
 		}
 		endScr();
 		exitScreen(0);
 		MM.RestartUser();
 	}
 		 
}

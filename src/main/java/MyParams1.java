/*
 * Settings screen for VAT, stock, printer, invoice notes and invoice options. The one-argument
 * constructor applies stored parameters to Util.MyProj and the database field table and picks the
 * configured printer. The two-argument constructor builds the form. Fdef rows with a nonzero slot
 * are loaded and saved generically. The printer choice, three note lines kept as database records
 * and ten option flags packed into one parameter go through loadSpecialData and saveSpecialData.
 * OkButton validates, writes generic slots, then special data, closes the screen and runs the
 * one-argument constructor so new values take effect.
 */
import java.awt.Color;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class MyParams1 extends SmallScreen implements MyDefs
{
	 final int printerF=8;
     final int invnoteF=9;
	 final int invdataSt=18;
	 final int invoptPar=16;
	 /**
	  * Rows follow the same layout as MyParams; a zero slot marks fields handled only by the
	  * special load and save methods.
	  */
	 int[][] Fdef= {{213,15,1,4,4,32},{219,15,2,10,21,33},{221,17,3,2,3,35},{222,17,4,1,20,36},{220,45,3,1,20,34},{439,45,4,1,20,75},
			        {299,17,5,3,3,55},{892,45,5,1,20,88},{834,17,6,40,21,17},{300,17,7,50,0,0},{0,17,8,50,0,0},{0,17,9,50,0,0},
			        {442,25,10,1,20,76},{672,48,10,1,20,98},{451,25,11,1,20,77},{680,48,11,1,3,89},{875,48,12,2,3,25},
			        {283,1,12,30,14,0},{278,6,13,1,20,0},{279,14,13,1,20,0},{280,22,13,1,20,0},{281,30,13,1,20,0},{238,38,13,1,20,0},
			        {277,6,14,1,20,0},{282,14,14,1,20,0},{132,22,14,1,20,0},{789,30,14,1,20,0},{877,38,14,1,20,0}};
     int titlemsg=64;
     int [][] CHdef={{1,210,211,212}};
     PrintService[] Pss=null;
     
     public void startScr2(){
      	for(int ii=0;ii < Fcount;ii++){
      	     CurrF=(Field)Contents.elementAt(ii);
      	     // Fields 0 to 16 get colour 2; the rest, including the ten option boxes from field
      	     // 18, get colour 1.
      	     if(ii < 17) CurrF.ColorNum=2; else CurrF.ColorNum=1;
      	}
      }
     public void startScr1(){
     }
     
	public MyParams1(MyMenu mm){ 
	    super(mm,mm.OM,1);
	    Utilities Util=mm.Util;
	    String Data=Util.getUserParam(32);                       //VATrate
	    // An empty value keeps the current rate; non-numeric text makes Double.valueOf throw.
	    if (! Data.equals("")){ Util.MyProj.VATrate=Double.valueOf(Data);}
	    Util.MyProj.VATtype=Util.getUserIntParam(33);
	    if(Util.getUserParam(34).equals("1")) Util.MyProj.Nstock=true; else Util.MyProj.Nstock=false;
	    int Slen=Util.Str2Int(Util.getUserParam(35));
	    // Lengths outside 3 to 15 are ignored.
	    if(Slen >= 3 && Slen <= 15) {Dbase.Fdef[3][6]=Slen;Dbase.Fdef[4][6]=Slen;}
	    if(Util.Str2Int(Util.getUserParam(36)) > 0) {Dbase.Fdef[3][4]=1;Dbase.Fdef[4][4]=1;} else {Dbase.Fdef[3][4]=0;Dbase.Fdef[4][4]=0;}
	    if (Util.getUserParam(75).equals("1")) Util.MyProj.UseBCReader=true;else Util.MyProj.UseBCReader=false;      //barcode reader
	    Pss=PrintServiceLookup.lookupPrintServices(null,null);          //printer
	    Util.MyProj.Printer1=null;
	    if (Pss != null && Pss.length > 0){
	    	String Pname=Util.getUserParam(Fdef[printerF][5]);
	    	// Names are compared trimmed; if several match the last wins, and with no match
	    	// Printer1 stays null.
	    	for (int ii=0;ii < Pss.length;ii++) if (Pss[ii].getName().trim().equals(Pname)) Util.MyProj.Printer1=Pss[ii];
	    }
	    MM.checkInvOptions();
	}
	@Override
	public boolean handleEnter(int fnum,int fld,String keycode){
		// Field numbers of 1000 or more are reduced by 1000, e.g. 1005 becomes 5, before the base
		// handler runs.
		if (fnum >= 1000) fnum=fnum-1000;
		return super.handleEnter(fnum,fld,keycode);
	}
	private void loadSpecialData(){
		String Pname=Util.getUserParam(Fdef[printerF][5]);
		if (Pss != null){
			for (int ii=0;ii < Pss.length;ii++) if (Pss[ii].getName().equals(Pname)){
				// The choice list starts with a placeholder, so printer ii is shown as choice
				// ii+1.
				setFieldText(Integer.toString(ii+1),printerF);
			}
		}
		
		for(int ii=0;ii < 3;ii++){ if(MM.getRNote(73,ii)) setFieldText(MM.MMNote,invnoteF+ii);}
		String Onum=Util.getUserParam(invoptPar);
		// Character ii of the option string ticks field 18+ii; a shorter string leaves the
		// remaining boxes untouched.
		for(int ii=0;ii < 10 && ii < Onum.length();ii++) if(Onum.charAt(ii)=='1') setFieldText("1",invdataSt+ii);
	}
	private void saveSpecialData(){
		String Data=getFieldText(printerF);
		int prno=Util.Str2Int(Data);
		if(Pss != null && Pss.length > 0) {
			// Choice 0 saves an empty name and choice 2 saves the name of Pss[1]; with no printers
			// the index written by OkButton stays.
			if(prno > 0) Data=Pss[prno-1].getName();else Data="";
			Util.writeUserParam(Data,Fdef[printerF][5]);
		}
		String[] FNames={"RNOTE","NOTE"};
		int[] Fieldlen={0,3};
		for(int ii=0;ii < 3;ii++) {
			FNames[1]=getFieldText(invnoteF+ii);
			// Each note updates its record in store 40 under keys 73 and ii+1 if one exists;
			// otherwise a record is inserted.
			if(Dbase.FindRec(40,FNames[0],73,ii+1)) Dbase.UpdateRec(40,FNames,Fieldlen,73,ii+1);
			else Dbase.InsertRec(40,FNames,Fieldlen,73,ii+1);
		}
		// Ticked boxes become '1', so ticking boxes 18 and 20 gives 1010000000.
		char[] aa={'0','0','0','0','0','0','0','0','0','0'};
		for(int ii=0;ii < 10;ii++){
			Data=getFieldText(invdataSt+ii);
			if(Data.equals("1")) aa[ii]='1'; else aa[ii]='0';
		}
		Data=String.copyValueOf(aa);
		Util.writeUserParam(Data,invoptPar);
	}
	public MyParams1(MyMenu mm,int Md){
		super(mm,mm.OM,Md);
		FNcolor=new Color(0,0,150);
		BKcolor=new Color(187,190,201);
		setTitle(Util.get_msg(titlemsg));
		startScr1();
		for(int i=0;i<Fdef.length;i++) {
			Contents.add(new Field(this,Util,i,Fdef[i][1],Fdef[i][2],Fdef[i][3],Fdef[i][4],0,0,Md,Util.get_msg(Fdef[i][0])));
		}
	    // Set before startScr2 and LoadScr, which both loop over Fcount.
	    Fcount=Contents.size();
		initFields();
		startScr2();
		getField(0).setDecimals(1);
		showScreen(300);
	    LoadScr();  
	    show();     
	    selectField(0);
	}
	public void initFields(){
		for (int i=0;i<CHdef.length;i++){CurrF=(Field)Contents.elementAt(CHdef[i][0]);
			for (int j=1;j<CHdef[i].length;j++) CurrF.addToChoice(Util.get_msg(CHdef[i][j]));
		}
		// The placeholder is the first choice and text 0 selects it; printer names follow in
		// lookup order.
		CurrF=(Field)Contents.elementAt(printerF);CurrF.addToChoice(Util.get_msg(836));CurrF.setText(Integer.toString(0));
		Pss=PrintServiceLookup.lookupPrintServices(null,null);
		if (Pss != null){
			for (int ii=0;ii < Pss.length;ii++) CurrF.addToChoice(Pss[ii].getName());
		}
	}
   	public boolean LoadScr() {
   		for(int i=0;i < Fcount;i++){
   			CurrF=(Field)Contents.elementAt(i);
   			String Data="";
   			// Zero-slot fields start blank and are filled by loadSpecialData.
   			if(Fdef[i][5] > 0) Data=Util.getUserParam(Fdef[i][5]);
   			CurrF.setText(Data);
   		}
   		loadSpecialData();
   		return true;
   	}
   	
 	@Override
 	public void OkButton(){
 		for(int i=0;i<Fcount;i++) {
 			if(!checkContent(i)) {
 				if(Util != null) Util.showError(Util.get_umsg(112));
 				selectField(0);
 				return;
 			}
 		}
 		for(int i=0;i<Fcount;i++) {
 			// The printer field first stores its choice index here; saveSpecialData then replaces
 			// it with the printer name.
 			if(Fdef[i][5] > 0) Util.writeUserParam(getFieldText(i),Fdef[i][5]);
 		}
 		saveSpecialData();
 		exitScreen(0);
 		// A fresh one-argument instance re-applies the saved parameters.
 		new MyParams1(MM);
 	}
 		 
}

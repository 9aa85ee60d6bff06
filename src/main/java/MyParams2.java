/*
 * Reduced settings screen holding the VAT fields, a printer choice and three invoice note lines.
 * The one-argument constructor only applies the stored VAT rate and type. The two-argument
 * constructor builds the form and loads parameter slots. It then maps the stored printer name to
 * its choice index and fills the notes. OkButton validates and writes nonzero slots. endScr then
 * saves the printer name and notes, reopens the database and reloads, and a new one-argument
 * instance applies the values.
 */
import java.awt.Color;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class MyParams2 extends SmallScreen implements MyDefs
{
	 int printerF=2;
     int invnoteF=3;
	 /**
	  * Field 2 is the printer choice; fields 3 to 5 are note lines with no parameter slot.
	  */
	 int[][] Fdef= {{213,20,1,4,4,32},{219,20,2,10,21,33},
			        {834,17,3,40,21,17},{300,17,4,50,0,0},{0,17,5,50,0,0},{0,17,6,50,0,0},
			        };
     int titlemsg=64;
     int [][] CHdef={{1,210,211,212}};
     PrintService[] Pss=null;
     
     public void startScr2(){
      	for(int ii=0;ii < Fcount;ii++){
      		// Only fields without a slot, the note lines, get colour 1.
      		if(Fdef[ii][5]==0) {
      			CurrF=(Field)Contents.elementAt(ii);
      			CurrF.ColorNum=1;
      		}
      	}
      }
     public void startScr1(){
     }
     
	public MyParams2(MyMenu mm){ 
	    super(mm,mm.OM,1);
	    Utilities Util=mm.Util;
	    String Data=Util.getUserParam(32);                       //VATrate
	    if (! Data.equals("")){ Util.MyProj.VATrate=Double.valueOf(Data);}
	    Util.MyProj.VATtype=Util.getUserIntParam(33);
	}
	@Override
	public boolean handleEnter(int fnum,int fld,String keycode){
		if (fnum >= 1000) fnum=fnum-1000;
		return super.handleEnter(fnum,fld,keycode);
	}
	private void saveSpecialData(){
		String Data=getFieldText(printerF);
		int prno=Util.Str2Int(Data);
		if(Pss != null && Pss.length > 0) {
			// Choice 0 stores an empty name and choice n stores the name of Pss[n-1], overwriting
			// the index OkButton wrote just before.
			if(prno > 0) Data=Pss[prno-1].getName();else Data="";
			Util.writeUserParam(Data,Fdef[printerF][5]);
		}
	    String[] FNames={"RNOTE","NOTE"};
		int[] Fieldlen={0,3};
		for(int ii=0;ii < 3;ii++) {
			FNames[1]=getFieldText(invnoteF+ii);
			// Each note updates its record under keys 73 and ii+1 in store 40 if found; otherwise
			// a record is inserted.
			if(Dbase.FindRec(40,FNames[0],73,ii+1)) Dbase.UpdateRec(40,FNames,Fieldlen,73,ii+1);
			else Dbase.InsertRec(40,FNames,Fieldlen,73,ii+1);
		}
 
 	}

	public void endScr() {
		// Printer and notes are saved before the database is closed and reopened.
		saveSpecialData();
		if (Dbase != null) {Dbase.close_dbase();Dbase.open_dbase();}
		if (Util != null) Util.Reload(false);
	}   
	public MyParams2(MyMenu mm,int Md){
		super(mm,mm.OM,Md);
		FNcolor=new Color(0,0,100);
		BKcolor=new Color(187,190,201);
		setTitle(Util.get_msg(titlemsg));
		startScr1();
		for(int i=0;i<Fdef.length;i++) {
			Contents.add(new Field(this,Util,i,Fdef[i][1],Fdef[i][2],Fdef[i][3],Fdef[i][4],0,0,Md,Util.get_msg(Fdef[i][0])));
		}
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
		// The placeholder is choice 0 and selected by text 0; printer names follow, so printer ii
		// is choice ii+1.
		CurrF=(Field)Contents.elementAt(printerF);CurrF.addToChoice(Util.get_msg(836));CurrF.setText(Integer.toString(0));
		Pss=PrintServiceLookup.lookupPrintServices(null,null);
		for (int ii=0;ii < Pss.length;ii++) CurrF.addToChoice(Pss[ii].getName());
	}
   	public boolean LoadScr() {
   		for(int i=0;i < Fcount;i++){
   			CurrF=(Field)Contents.elementAt(i);
   			String Data="";
   			if(Fdef[i][5] > 0) Data=Util.getUserParam(Fdef[i][5]);
   			CurrF.setText(Data);
   		}
   		// The loaded name text is replaced by its choice index; with no matching printer the field
   		// keeps the stored text.
   		String Data=Util.getUserParam(Fdef[printerF][5]);
		if (Pss != null){
			for (int ii=0;ii < Pss.length;ii++) if (Pss[ii].getName().equals(Data)){
				setFieldText(Integer.toString(ii+1),printerF);
			}
		}
		for(int ii=0;ii < 3;ii++){ if(MM.getRNote(73,ii)) setFieldText(MM.MMNote,invnoteF+ii);}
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
 			CurrF=(Field)Contents.elementAt(i);
 			if(Fdef[i][5] > 0) Util.writeUserParam(CurrF.getText(),Fdef[i][5]);
 		}
 		// The generic loop writes the printer index first; endScr then overwrites it with the
 		// name.
 		endScr();
 		exitScreen(0);
 		// A fresh one-argument instance re-applies the VAT settings.
 		new MyParams2(MM);
 	}
 		 
}

/*
 * Moves the open order of one occupied table to another table, then swaps the tables' status
 * records. The user keys the From and To table numbers on the keypad. handleEnter checks each
 * number through checkTableStat before moving focus on. OkButton checks both numbers again and
 * rejects the same table twice, then runs saveData. saveData finds each table's open voucher in
 * set 45 and moves the source rows to the target: it appends them to the target's voucher when one
 * exists, and otherwise rewrites them in place. Finally it frees the source record in set 51 and
 * copies its columns to the target.
 */
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

// Move table to another table

public class MyRestTabMove extends Screen implements MyDefs {
	
	MyRestTable Mtab=null;
	String Voucher1="", Voucher2="";
	int Chw = 15, Cw=50, Ch=40;

	int sdef[][]={
		{841,16,0,150,150,215,169,241},
		{8,1,3,3,417,0,0,1,0,0,0,0,0,0},	// From Table
		{8,2,3,3,418,0,0,1,0,0,0,0,0,0},	// To Table
		{30,6,1,14,0,0,0,0,0,0,0,0,0,0}};	// OK,Cancel

	public MyRestTabMove(MyMenu Mm,MyRestTable tab) {
		super(Mm);
		HHtype=1;
		Tsize=sdef[0][1];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		FNcolor=new Color(0,0,100);
		initScreen(Util);
		initFields();
		Mtab=tab;
		showScreen(0);
		// Later FindRec, InsertRec, UpdateRec and DeleteRec calls on set 45 pass this key type to
		// look up by voucher.
		KeyType=11;		// Vouchers
		clearFields();
		setFieldText("",0);
		selectField(0);
		setTitle(Util.get_msg(sdef[0][0]));		
		drawNumPad();
		setVisible(true);
	}	

	public void initFields() {
		int fseq=0;
		for(int j=1; j < sdef.length; j++) {
			fseq=sdef[j][13];
			boolean enabled = (fseq>0) ? true : false;
			if (fseq>0 && Dbase.Fdef[fseq][4]<=0)
				enabled = false;
			Field F = new Field(this,Util,j,enabled,sdef);
			Contents.add(F);
		}
		Fcount = Contents.size();
	}
	
	private void drawNumPad(){
		int x=0, y=0;
		x=(Mode>0) ? 0 : (ScrW/2);
		int X0=x;
		for(int i=1; i<=12; i++){
			String s=Integer.toString(i%10);
			JButton b;
			if(i==11){
				b=new JButton("Del");
			}
			else if(i==12){
				b=new JButton("Enter");
			}
			else{
				b=new JButton(s);
			}
			b.setMargin(new Insets(0,0,0,0));
			Panel1.add(b, new XYConstraints(x,y+Ch*((i-1)/3),Cw,Ch));
			x+=Cw;
			if(i%3==0){
				x=X0;
			}
			String acmd=(i>=11) ? Integer.toString(i,10)
								: Integer.toString(i%10,10);
			b.setActionCommand(acmd);
			b.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent f){sortNumPad(f);}});
		}
	}
	private void sortNumPad(ActionEvent ev){
		int keyn=Integer.parseInt(ev.getActionCommand());
		String s = getFieldText(CurrentFnum,CurrRow);
		if(keyn==12){
			handleEnter(CurrentFnum,CurrRow, s);
			return;
		}
		else if(keyn==11 && s.length()==0){
				return;
		}
		if(isFtime()){
			s="";
			setFtime(false);
		}
		char c[]=s.toCharArray();
		char cx[]=new char[s.length()+1];
		int i=0;
		for(i=0; i<s.length(); i++){
			cx[i]=c[i];
		}
		if(keyn==11){
			if(i>0) cx[i-1]=' ';
		}
		else{
			cx[i]=(char)(keyn+48);
		}
		setFieldText(new String(cx).trim(), CurrentFnum,CurrRow);
	}
	// Check availability of Table
	public int checkTable(int Tno){
		String s = Integer.toString(Tno);
		if(Dbase.FindRec(51,s,0,0)){
			String status=Util.get_col(Dbase.Find_msg,2);
			return Util.Str2Int(status);	// 0 : free
		}
		// A table with no record also returns 0, so checkTableStat treats it like a free table.
		return 0;		
	}	
	public int OLDcheckTable(int Tno){
		String s = Integer.toString(Tno);
		// Scans the table's rows in order and stops at the first decisive one. A row with status
		// 10 returns 10 and a row with status above 1 returns 1; if neither is found the result is
		// 0.
		if(Dbase.FindRec(45,s,0,0,19)){
			Vector rows=(Vector)Dbase.SRows.clone();
			Dbase.SRows=null;
			for(int i=0; i<rows.size(); i++){
				String stat=(String)((Vector)rows.elementAt(i)).elementAt(14);	// Status
				int stst = Util.Str2Int(stat);
				if (stst==10) return 10;
				if (stst>1) return 1;
			}
		}
		return 0;
	}
	// Enter/Ok
	public void OkButton() {
		if (!checkTableStat(0)) return;
		if (!checkTableStat(1)) return;
		// Fields are compared as numbers, so "07" and "7" count as the same table and the To field
		// is cleared.
		if (Util.Str2Int(getFieldText(0))==Util.Str2Int(getFieldText(1))) {	// same table
			Util.beep();
			setFieldText("",1);
			return;
		}
		saveData();
		Mtab.showTableColors();
		exitScreen(0);
	}
	// Cancel	
	public void CancelButton() {
		exitScreen(2);
	}
	public boolean handleEnter(int fnum, int row, String text) {
		// Field numbers at or above 1000 are reduced by 1000 before use.
		if (fnum>=1000) fnum-=1000;
		setFieldText(text,fnum,row);
		CurrF = (Field)Contents.elementAt(fnum);	// Current Field
		if (text.equals("")) {
			selectField(fnum);
			return true;
		}
		// checkTableStat clears the field itself on failure, and focus stays on it; only a valid
		// number moves focus to the next field.
		if (!checkTableStat(fnum)) return true;
		selectField(fnum+1);
		return true;
	}				
	private boolean checkTableStat(int fnum){
		int tno = Util.Str2Int(getFieldText(fnum));
		// The table that opened this screen (Mtab.CurrTabNum) is refused for either field.
		if (tno==Mtab.CurrTabNum){
			Util.beep();
			setFieldText("",fnum);
			return false;
		}
		int rc=checkTable(tno);	
		if(rc==10){		// reserved table
			Util.beep();
			Util.showError(Util.get_msg(845));
			setFieldText("",fnum);
			return false;
		}
		// The From table must have status 1. The To table passes with any status except 10 and the
		// current table number.
		if (fnum==0 && rc!=1) {	// only occupied Tables
			Util.beep();
			Util.showError(Util.get_msg(844));
			setFieldText("",fnum);
			return false;
		}
		return true;
	}
	private boolean saveData(){
		int i=0;

//	T_ORDERS		
		// set T_ORDERS table no to new table no
		String[] values = new String[2];
		int[] fields = new int[2];
		int[] op = new int[2];
		values[0]=getFieldText(1);
		fields[0]=19;
		op[0]=0;
		values[1]="1";		// Status: 1=occupied
		fields[1]=14;
		op[1]=1;
		
		if (Dbase.FindMulti(45, op, values, fields,true)){
			Voucher2=(String)((Vector)Dbase.SRows.elementAt(0)).elementAt(0);	// Voucher
		}
		else Voucher2="";		// target table has no open order
		
		values[0]=getFieldText(0);
		if (Dbase.FindMulti(45, op, values, fields,true)){
			Voucher1=(String)((Vector)Dbase.SRows.elementAt(0)).elementAt(0);	// Voucher
		}
		else return false;
		
		int mrows=0;
		// mrows counts the rows already on the target voucher, so appended rows continue its
		// numbering.
		if(!Voucher2.equals("") && Dbase.FindRec(45, Voucher2, KeyType, 0)){
			mrows=Dbase.SRows.size();	// orders exist
		}
		if(Dbase.FindRec(45, Voucher1, KeyType, 0)){
			// Iterates over a copy, because SRows is a shared Dbase field that the calls below may
			// replace.
			Vector rows=(Vector)Dbase.SRows.clone();
			// set new tableno to current orders	
			for(int k=0; k<rows.size(); k++){
				Vector rec=(Vector)rows.elementAt(k);
				String[] values1 = new String[rec.size()];		// update table no in orders
				int[] fields1 = new int[rec.size()];
				for (int j = 0; j < rec.size(); j++) {		
					values1[j] = (String)rec.elementAt(j);
					fields1[j] = j;
				}
				if(!Voucher2.equals("")) values1[0]=Voucher2;		// merge into target voucher
				// Example: if the target has 3 rows and the source 2, the moved rows get row
				// values 3 and 4 and row arguments 4 and 5. Without a target voucher, mrows is 0
				// and rows keep their source voucher.
				values1[2]=Integer.toString(mrows+k);	// row #
				values1[19]=getFieldText(1);		// new table no
				if(!Voucher2.equals(""))
					Dbase.InsertRec(45, values1, fields1, KeyType, mrows+k+1);	// row number
				else
					Dbase.UpdateRec(45, values1, fields1, KeyType, mrows+k+1);	// row number
			}
			if(!Voucher2.equals(""))		// delete old data
				Dbase.DeleteRec(45, Voucher1, KeyType, 0);	// delete old voucher		
//	T_RESTABLES
		// move values from old Table to new Table
			String[] ss = new String[5];
			int[] ix = new int[5];							// update resttables
			String Tno=getFieldText(0);
			// The source's columns 3 to 5 are read before the source is cleared, so they can be
			// copied onto the target afterwards; the source is freed with status 0 and the target
			// set to status 1.
			if (!Tno.equals("") && Dbase.FindRec(51,Tno,0,0)){
				String tab = Util.get_col(Dbase.Find_msg,5);
				String stat = Util.get_col(Dbase.Find_msg,4);
				String user = Util.get_col(Dbase.Find_msg,3);
				i=0;
				ss[i]=getFieldText(0);		// old table
				ix[i++]=0;
				ss[i]=Integer.toString(0);	// new status
				ix[i++]=2;
				ss[i]="";	// set new userN
				ix[i++]=3;
				ss[i]="";	// set new stat
				ix[i++]=4;
				ss[i]="";	// new customer name
				ix[i++]=5;
				Dbase.UpdateRec(51,ss,ix,0,0);		// free old table
//		Set New table
				i=0;
				ss[i]=getFieldText(1);	// new Table
				ix[i++]=0;
				ss[i]=Integer.toString(1);	// new status
				ix[i++]=2;
				ss[i]=user;	// set new user
				ix[i++]=3;
				ss[i]=stat;	// set new stat
				ix[i++]=4;
				ss[i]=tab;	// new cust name
				ix[i++]=5;
				Dbase.UpdateRec(51,ss,ix,0,0);		// occupy new table
			}
		}
		else return false;
		return true;
	}
}

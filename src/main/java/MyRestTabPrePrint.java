/*
 * Prints an interim bill for a table and marks the table as printed. The user keys a table number.
 * checkTable then searches set 45 for an order row with that table number whose status field is
 * compared against "5" and "6". It keeps the first match's voucher in Voucher. OkButton prints
 * that voucher through MyRestInvoicePrint, lets changeStat move the table record in set 51 from
 * status 1 to 2, then redraws the table colours and closes the screen.
 */
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

// PrePrint Order

public class MyRestTabPrePrint extends Screen implements MyDefs {
	
	int Chw = 15, Cw=50, Ch=40;
	String Voucher="";
	/**
	 * Row 0 carries the title message number and the screen colours; the other two rows are the
	 * Table No field and the button row.
	 */
	int sdef[][]={
		{874,16,0,150,150,215,169,141},	
		{8,1,3,3,831,0,0,1,0,0,0,0,0,0},	// Table No
		{30,6,1,14,0,0,0,0,0,0,0,0,0,0}};	// OK,Cancel
	MyRestTable Mtab;
	
	public MyRestTabPrePrint(MyRestTable tab) {
		super(tab.MM);
		HHtype=1;
		Mtab=tab;
		Tsize=sdef[0][1];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		FNcolor=new Color(0,0,100);
		initScreen(Util);
		initFields();
		showScreen(0);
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
		// On the first key after a field is selected the old text is dropped, so the digit
		// replaces it instead of being appended.
		if(isFtime()){
			s="";
			setFtime(false);
		}
		// The buffer has one more slot than the text. A digit fills that slot with its character
		// ('0' is 48). Del blanks the last character and trim removes it, along with the unused
		// trailing slot. Example: "12" plus 3 gives "123", and "12" plus Del gives "1".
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
	public boolean checkTable(String tableno){
		String[] values = new String[3];
		int[] fields = new int[3];
		int[] op = new int[3];
		// Cleared first so a failed search leaves no voucher from an earlier table.
		Voucher="";
		values[0]=tableno;
		fields[0]=19;
		op[0]=0;
		values[1]="5";		// Status
		fields[1]=14;
		op[1]=3;
		values[2]="6";		// Status
		fields[2]=14;
		op[2]=4;
		if (Dbase.FindMulti(45, op, values, fields,true)){
			// Only the first matching row's voucher (column 0) is used.
			Voucher=(String)((Vector)Dbase.SRows.elementAt(0)).elementAt(0);	// Voucher
		}
		else {
			Util.beep();
			Util.showError(Util.get_msg(844));
			setFieldText("",0);
			return false;
		}
		return true;
	}	
	// Enter/Ok
	public void OkButton() {
		if (!checkTable(getFieldText(0))) return;
		// The voucher comes from the checkTable call just above, since OK checks the field again
		// before printing.
		MyRestInvoicePrint pr = new MyRestInvoicePrint(MM,Voucher,3);
		pr.printInvoice();
		changeStat();		// status -> printed
		Mtab.showTableColors();
		exitScreen(0);
	}
	private void changeStat(){
//	set rec status 1 -> 2 (printed)
		String Tno=getFieldText(0);
		if(!Tno.equals("")){
			if(Dbase.FindRec(51,Tno,0,0)){
				String stat=Util.get_col(Dbase.Find_msg,2);
				// Only a table with status 1 becomes 2; any other status is left unchanged, as is
				// a table with no record.
				if (Util.Str2Int(stat)!=1) return;
				int status = 2;
				String[] ss=new String[2];
				int[] ix=new int[2];
				ss[0]=Tno; ix[0]=0;
				ss[1]=Integer.toString(status); ix[1]=2;
				Dbase.UpdateRec(51,ss,ix,0,0);		// status=printed
			}
		}		
	}
	
	// Cancel	
	public void CancelButton() {
		exitScreen(2);
	}
	// Enter	
	public boolean handleEnter(int fnum, int row, String text) {
		if (fnum>=1000) fnum-=1000;
		setFieldText(text,fnum,row);
		CurrF = (Field)Contents.elementAt(fnum);	// Current Field
		if (text.equals("")) {
			selectField(fnum);
			return true;
		}
		// A failed check returns false and focus stays on the now-cleared field.
		if (!checkTable(text.trim())) {
			return false;
		}
		selectField(fnum+1);
		return true;
	}				
	public boolean XXcheckTable(String tableno){
		// Takes the voucher of the first row whose status is neither 1 nor 10. If no row
		// qualifies, the field is cleared and the error is shown, as in checkTable.
		if(Dbase.FindRec(45,tableno,0,0,19)){
			Vector rows=(Vector)Dbase.SRows.clone();
			for(int i=0; i<rows.size(); i++){
				Vector rec = (Vector)rows.elementAt(i);
				String stat=(String)rec.elementAt(14);	// Status
				int stst = Util.Str2Int(stat);
				if(stst!=1 && stst!=10){
					Voucher=(String)rec.elementAt(0);
					return true;	// ok
				}				
			}
		}
		Util.beep();
		Util.showError(Util.get_msg(844));
		setFieldText("",0);
		return false;		
	}	
}

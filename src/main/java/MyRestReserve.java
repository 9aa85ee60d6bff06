/*
 * Runs a keypad dialog that reserves a table or releases a reservation in the table records (set
 * 51). The constructor builds one Field per sdef row and a numeric keypad, whose keys edit the
 * selected field or pass its text to handleEnter. checkTableStat reads the table's status and sets
 * Oper: status 0 starts a new reservation (Oper 0) and status 10 starts a change (Oper 1).
 * OkButton checks the status again, has saveData write the record, asks the table view to redraw
 * its colours, and closes the screen.
 */
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// Customer Reservation

public class MyRestReserve extends Screen implements MyDefs {

	/**
	 * Indexes into Contents: sdef row j becomes field j-1, so 1 is the Customer field and 5 the
	 * Remarks field.
	 */
	final int custF = 1;
	final int remF = 5;
	int Chw = 15, Cw=50, Ch=40;
	MyRestTable Mtab=null;
	String TDate, TTime;
	String Voucher="";
	
	/**
	 * Row 0 holds screen settings: column 1 is the text size and columns 5 to 7 the background
	 * RGB. Each later row defines one field, and its column 13 is the sequence checked against
	 * Dbase.Fdef in initFields.
	 */
	int sdef[][]={
		{931,16,0,150,150,154,169,241},
		{8,1,3,3,831,0,0,1,0,0,0,0,0,0},	// Table No
		{8,2,6,9,10,3,0,0,0,2,0,0,0,5},	// Customer
		{16,2,20,12,0,3,1,0,0,2,1,0,0,0},	// Reservation Date, Time
		{8,3,23,12,0,3,4,0,0,2,0,0,0,0},	// From Date, Time
		{8,4,11,12,0,3,6,0,0,2,0,0,0,0},	// To Date, Time
		{8,5,40,0,2,0,0,0,0,0,0,0,0,0},	// Remarks
		{45,6,1,14,0,0,0,0,0,0,0,0,0,0}};	// OK, Cancel buttons
	/**
	 * Set only by checkTableStat; saveData reads it to choose between reserving and releasing.
	 */
	int Oper=0;
	
/*
 * Oper:
 * 		0 (new entry), 1 (change)
 */	
	public MyRestReserve(MyRestTable tab) {
		super(tab.MM);
		HHtype=1;
		Tsize=sdef[0][1];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
		FNcolor=new Color(0,0,100);
		initScreen(Util);
		initFields();
		Mtab=tab;
		showScreen(0);
		setFieldText("",0);
		selectField(0);
		drawNumPad();
		setVisible(true);
	}	

	public void initFields() {
		int fseq=0;
		for(int j=1; j < sdef.length; j++) {
			fseq=sdef[j][13];
			// Enabled only for a positive sequence whose Fdef column 4 is also positive; the Table
			// No row has sequence 0, so it is built with enabled false.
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
		// The keypad fills a 3-wide, 4-high grid of 50x40 cells, starting at x 0 when Mode is
		// positive and at half the screen width otherwise; for example key 5 sits in row
		// (5-1)/3=1, at y 40 and x X0+50.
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
	// Keyboard
	public void handle_keyfield() {

		if (!checkTableStat())
			return;
		
		if (Oper==0){
			selectField(custF);
		}
		else{
			selectField(99);
		}
	}
	private boolean checkTableStat(){
//	table numbers above 100 are not handled here
		int tv=Util.Str2Int(getFieldText(0));
		// Table numbers above 100 stop here with no message, so neither key handling nor OK goes
		// further.
		if (tv>100) return false;
		int i=checkTable();
		// A result of -1 (empty field or no table record) is rejected here too, with the same
		// error.
		if(i!=0 && i!=10) {
			Util.beep();
			Util.showError(Util.get_msg(73));	// not available
			setFieldText("",0);
			return false;
		}
		Oper=(i==0) ? 0 : 1;
		return true;
	}
	public int checkTable(){
		String tableno=getFieldText(0);
		if(!tableno.equals("") && Dbase.FindRec(51,tableno,0,0)){
			String status=Util.get_col(Dbase.Find_msg,2);
			return Util.Str2Int(status);
		}
		return -1;		
	}	
	// Enter/Ok
	public void OkButton() {
		if (!checkTableStat()) return;
		saveData();
		Mtab.showTableColors();
		exitScreen(0);
	}
	// Cancel	
	public void CancelButton() {
		exitScreen(2);
	}
	// Save data to Database
	private boolean saveData(){
		// A new entry writes status 10 together with the customer name and remarks; a change
		// writes status 0 and blanks both columns, which releases the reservation.
		int stat = (Oper==0) ? 10 : 0;
		String Stat=Integer.toString(stat);
		String Tno=getFieldText(0);
		String cname = (Oper==0) ? getFieldText(custF) : "";
		String rem = (Oper==0) ? getFieldText(remF) : "";
		// Update Table Rec
		int i=0;
		String[] ss=new String[4];
		int[] ix=new int[4];
		ss[i]=Tno; ix[i++]=0;
		ss[i]=Stat; ix[i++]=2;
		ss[i]=cname; ix[i++]=5;
		ss[i]=rem; ix[i++]=6;
		
		Dbase.UpdateRec(51,ss,ix,0,0);		
		return true;
	}
}

/*
 * Counts pending cheques for operations 1 and 2 together with cash sales, shows those counts, and
 * closes without ever showing if all of them are zero. The constructor builds hidden fields from
 * sdef and fills CHcounts through getCheques, first for operation 1 and then for 2. It calls
 * getCashSales unless MM.NoStock() holds, then writes the counts and the date labels.
 */
import java.awt.Color;
import java.util.Vector;

public class MydueCheques extends Screen implements MyDefs {
	final int PcheqF=1,RcheqF=7,cashF=12,PlabelF=13,RlabelF=16;
	int [][] sdef = { 
			{801, 14, 0, 150, 150, 200,235,250 },
			{1,1,1,   14,492,0,0,0,0,2, 0,0,0,0 },
			{13,2,5,  12,796,0,0,0,0,1, 0,0,0,0 },
			{13,3,5,  12,797,0,0,0,0,1, 0,0,0,0 },
			{13,4,5,  12,798,0,0,0,0,1, 0,0,0,0 },
			{13,5,5,  12,799,0,0,0,0,1, 0,0,0,0 },
			{13,6,5,  12,69,0,0,0,0,1, 0,0,0,0 },
			{1,7,1,   14,493,0,0,0,0,2, 0,0,0,0 },
			{13,8,5,  12,796,0,0,0,0,1, 0,0,0,0 },
			{13,9,5,  12,797,0,0,0,0,1, 0,0,0,0 },
			{13,10,5, 12,798,0,0,0,0,1, 0,0,0,0 },
			{13,11,5, 12,799,0,0,0,0,1, 0,0,0,0 },
			{13,12,5, 12,69,0,0,0,0,1, 0,0,0,0 },
			{13,14,5, 12,747,0,0,0,0,2, 0,0,0,0 },
			{ 18,3,9,12,0,0,0,0,0,0,0,0,0,0 },
			{ 18,4,20,12,0,0,0,0,0,0,0,0,0,0 },
			{ 18,5,11,12,0,0,0,0,0,0,0,0,0,0 },
			{ 18,9,10,12,0,0,0,0,0,0,0,0,0,0 },
			{ 18,10,20,12,0,0,0,0,0,0,0,0,0,0 },
			{ 18,11,11,12,0,0,0,0,0,0,0,0,0,0 },
		};
	/**
	 * Row 0 is operation 1 and row 1 is operation 2. Slots 0 to 3 are the overdue, today,
	 * next-three-days and later buckets, and slot 4 is their sum.
	 */
	int [][] CHcounts; //num of customers,vendors X cheque counts
	int Cashcnt=0;
	
	public MydueCheques(MyMenu mm) {
		super(mm);
		
		HHtype=1;
		
		Tsize=sdef[0][1];
		// This change must come before initScreen and initFields read sdef.
		if (MM.NoStock()) sdef[13][3]=32; //no cash sales
		initScreen(Util);
		initFields();
		Dontshow=true;
		showScreen(0);
		Buttons[1].hide();
		
		CHcounts=new int[2][5];
		getCheques(1); //customers first
		getCheques(2);
			
		if (!MM.NoStock()) Cashcnt=getCashSales();
			
		// Dontshow keeps the screen hidden until it is known there is something to show.
		if (CHcounts[0][4]==0 && CHcounts[1][4]==0 && Cashcnt==0) {
			exitScreen(0);
			return;
		}
		Dontshow=false;
		show();
		for (int i=0;i<5;i++) 
			setFieldText(Integer.toString(CHcounts[0][i]),PcheqF+i);
		for (int i=0;i<5;i++) 
			setFieldText(Integer.toString(CHcounts[1][i]),RcheqF+i);
		setFieldText(Integer.toString(Cashcnt), cashF);
		
		setDateLabels();
	}
	
	public void initFields() {
		TitleMsg=sdef[0][0];
		BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);

		// Row 0 of sdef holds the title message and background colour; every other row defines one
		// field, whose last entry, when positive, names a table whose Fdef entry sets the field's
		// flag.
		for (int i=1;i<sdef.length;i++) {
			int rc=sdef[i][13];
			boolean uu=(rc>0 && Dbase.Fdef[rc][4]>0) ? true:false;
			Contents.add(new Field(this,Util,i,uu,sdef));
		}
	}

	private void getCheques(int oper) { //for both payment and received cheques
		String nxt;
		int i,k;
		String chqdate,today;

		today=Util.setSavedDate(Util.setDateStr(1));
		nxt=today;
		for (i=0;i<3;i++) nxt=Util.incDateS(nxt); //inc 3 days
		
		k=1; if (oper==2) k=2;
		String[] cds=new String[k]; int[] dds=new int[k]; int[] rels=new int[k];
		cds[0]=Integer.toString(oper); dds[0]=1; rels[0]=0;
		if (oper==2) {
			cds[1]="0"; dds[1]=11; rels[1]=0; //only not returned !
		}
		if (!Dbase.FindMulti(8,rels,cds,dds,true,false,7)) return;

		Vector v;
		for (i=0;i<Dbase.SRows.size();i++) {
			v=(Vector) Dbase.SRows.elementAt(i);
			String st=(String)(v.elementAt(11));
			k=Util.Str2Int(st);
			// A status from 1 to 3 is skipped here, and a status of 4 or more is skipped below
			// when its date is before today, so overdue counts only statuses below 1.
			if (k>0 && k<4) { //already audited
				continue;
			}

			chqdate=(String)(v.elementAt(7)); 
			chqdate=chqdate.trim();
			
			if (Util.CodeAbove(today,chqdate) && k>=4) { //before today, skipped for operation 4 and above
				continue;
			}
			// With today the 10th and nxt the 13th, a cheque dated the 9th counts as overdue, one
			// on the 12th lands in slot 2, and one after the 13th in slot 3.
			if (chqdate.equals(today)) { //today
				CHcounts[oper-1][1]++;
			}
			else
			if (Util.CodeAbove(today,chqdate)) { //before today
				CHcounts[oper-1][0]++;
			}
			else
			if (Util.CodeAbove(chqdate,nxt)) //more than nxt
				CHcounts[oper-1][3]++;
			else {
				CHcounts[oper-1][2]++; //less than nxt
			}
		}
		for (k=0;k<4;k++)
		 CHcounts[oper-1][4] += CHcounts[oper-1][k];
	}

	
	private int getCashSales() {
		String key="0";
		
		String[] cds=new String[1]; int[] dds=new int[1]; int[] rel=new int[1];
		cds[0]=key; dds[0]=14; rel[0]=0; //cash sales
		if (!Dbase.FindMulti(45,rel,cds,dds,true,false,3)) return 0;

		return Dbase.SRows.size();
	}
	
	private void setDateLabels() {
		// Fields 13 and 16 show today's date, fields 14 and 17 the next day and the third day, and
		// fields 15 and 18 the third day alone.
		String s=Util.setDateStr(1);
		String s1=Util.setSavedDate(s);
		setFieldText(s,RlabelF);
		setFieldText(s,PlabelF);
		String st=Util.get_msg(417)+":";
		String nxt=Util.incDateS(s1);
		
		String ltr=s1;
		for (int i=0;i<3;i++) ltr=Util.incDateS(ltr);
		
		st += Util.getSavedDate(nxt);
		st +="  "+Util.get_msg(418)+":";

		st += Util.getSavedDate(ltr);
		setFieldText(st,14);
		setFieldText(st,17);
		st=Util.get_msg(800)+":";

		st += Util.getSavedDate(ltr);
		setFieldText(st,15);
		setFieldText(st,18);
	}
	
	@Override
	public void checkExit(int k) {
		
		exitScreen(k);
	}
}

/*
 * Shows a fixed-size window with a date and six rows of label and time pairs for that date, taken
 * from a table loaded from a binary file. The constructor builds two panels and calls drawPray,
 * which loads the table through readBuff and only then creates the twelve labels. It then calls
 * showTimes to fill them for CurrDate. Each of the four buttons moves CurrDate by a day or a month
 * through Util and calls showTimes again.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;

public class PrayCal extends JFrame
{
	/**
	 * Index 0 is the window title; indexes 1 to 6 name the six rows.
	 */
	int[] msgs={52,53,54,55,56,57,58}; //positions for prayer messages

	private final int FSEEK=10496; //start of prayer-times data in file
	private final int FSIZE=12*31*12; //size of prayer-times data
	String Fname="fonts.bin"; //file containing prayer-times data

	int[] Buff; //for prayer-times data
	Date CurrDate=new Date();

	JButton prev_d, next_d, prev_m, next_m;
	Layout LO;
	GridBagLayout gridbag;
	Panel Panel1=new Panel();
	Panel Panel2=new Panel();
	Label Lbl;
	Label[] Lbl1;
	Utilities Util=null;

	public PrayCal(Utilities U)
	{
		super("");

		setTitle(U.get_umsg(msgs[0]));
		Util=U;

		gridbag=new GridBagLayout();
		LO=new Layout(0);
		Panel1.setLayout(gridbag);
		Panel2.setLayout(gridbag);

		getContentPane().setLayout(gridbag);

		// Same size as FSIZE: one int per file byte, 12 per day and 31 day slots per month, so
		// short months leave unused slots.
		Buff=new int[12*31*12]; //month * day * time(pairs)

		next_d=new JButton(Util.geturlimageicon("next1g.gif", this, 30, 30));
		prev_d=new JButton(Util.geturlimageicon("prev1g.gif", this, 30, 30));
		next_m=new JButton(Util.geturlimageicon("next2g.gif", this, 30, 30));
		prev_m=new JButton(Util.geturlimageicon("prev2g.gif", this, 30, 30));

		next_d.setMargin(new Insets(0, 0, 0, 0));
		next_m.setMargin(new Insets(0, 0, 0, 0));
		prev_d.setMargin(new Insets(0, 0, 0, 0));
		prev_m.setMargin(new Insets(0, 0, 0, 0));

		Lbl=new Label("", Label.CENTER);
		Lbl1=new Label[12];

		drawPray();

		showTimes();

		LO.constrain(getContentPane(), Panel1, 0, 0, true, 2, 2);
		LO.constrain(getContentPane(), Panel2, 0, 1, true, 2, 2);

   	pack();

	  //locate in the center of screen
		Dimension windowSize = getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point windowLocation = getLocation();
		setLocation((screenSize.width-windowSize.width)/2+windowLocation.x,
	    (screenSize.height-windowSize.height)/2+windowLocation.y);

	  resize(getPreferredSize());
	  setResizable(false);
	  show();

		next_d.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				incDate();
			}
		});

		prev_d.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				decDate();
			}
		});

		next_m.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				incMonth();
			}
		});

		prev_m.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				decMonth();
			}
		});

	}

	public void incDate()
	{
		CurrDate=Util.incDate(CurrDate);
		showTimes();
	}

	public void decDate()
	{
		CurrDate=Util.decDate(CurrDate);
		showTimes();
	}

	public void incMonth()
	{
		CurrDate=Util.incMonth(CurrDate);
		showTimes();
	}

	public void decMonth()
	{
		CurrDate=Util.decMonth(CurrDate);
		showTimes();
	}

	private void drawPray()
	{
		if(!readBuff()) return;

		for(int i=0; i<12; i++)
		{
			// Labels 0-5 carry the row names; labels 6-11 start empty and later receive the times.
			String Line=(i>=6)?"":Util.get_umsg(msgs[i+1]);
			Lbl1[i]=new Label(Line, Label.LEFT);
			Lbl1[i].setFont(new Font("LucidaSansRegular", Font.BOLD, 20));
		}

		for(int i=0; i<12; i++)
		{
			if(i>=6) Lbl1[i].setAlignment(Label.RIGHT);

			// Names go to column 0 and times to column 1; when Util.Mode is above zero the two
			// columns swap sides. The row is i%6, so labels 2 and 8 share row 2.
			int p=i/6;
			if(Util.Mode>0)
			{
			  if(p>0) p=0;
			  else	p=1;
			}

			LO.constrain(Panel2, Lbl1[i], p, (i%6), true, 0, 2);
		}

		LO.constrain(Panel1, prev_m, 0, 0, true, 0, 0);
		LO.constrain(Panel1, prev_d, 1, 0, true, 0, 0);
		LO.constrain(Panel1, Lbl, 2, 0, true, 0, 2);
		LO.constrain(Panel1, next_d, 3, 0, true, 0, 0);
		LO.constrain(Panel1, next_m, 4, 0, true, 0, 0);
	}

	private void showTimes()
	{
		// Both are zero-based (day of month minus one, and Date's month) and are used as indexes
		// into Buff.
		int C=CurrDate.getDate()-1;
		int R=CurrDate.getMonth();

		//show date
		String Ds=(C+1<10)?"0"+Integer.toString(C+1):Integer.toString(C+1);
		String Ms=(R+1<10)?"0"+Integer.toString(R+1):Integer.toString(R+1);
		Lbl.setText(Ds+"/"+Ms+"/"+Integer.toString(CurrDate.getYear()+1900));

		//show time
		if(Lbl1[6]==null) return;
		// Each day occupies 12 ints in month-major order; for 5 March, R=2 and C=4 give
		// (2*31+4)*12=792, so the pairs come from Buff[792..803].
		int Cl=(R*31 + C)*12;
		for(int i=0; i<6; i++)
		{
			String S1=Integer.toString(Buff[Cl+2*i]);
			String S2=Integer.toString(Buff[Cl+2*i+1]);

			// Pads each value to two digits, so 7 and 5 become " 07 05 ".
			if(S1.length()==1) S1="0"+S1;
			if(S2.length()==1) S2="0"+S2;

			Lbl1[i+6].setText(" "+S1+" "+S2+" ");
		}
	}

	/**
	 * Skips the first FSEEK bytes one read at a time, then copies the next FSIZE bytes into Buff
	 * as ints. Any open or read error returns false, and the stream is closed in the finally
	 * block.
	 */
	public boolean readBuff()
	{
		FileInputStream FIS=null;
		File FL=new File(Fname);
		int B=0;

		try
		{
			FIS=new FileInputStream(FL);
		}
		catch(Exception E) {return false;}

		try
		{
		//find start position
		while(B<FSEEK)
		{
			try { FIS.read(); }
			catch(IOException E) {return false;}

			B++;
		}

		//read buffer
		for(int i=0; i<FSIZE; i++)
		{
			try { B=FIS.read(); }
			catch(IOException E) {return false;}

			Buff[i]=B;
		}

		return true;
		}
		finally
		{
			try { FIS.close(); }
			catch(IOException E) {}
		}
	}
}

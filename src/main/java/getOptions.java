/*
 * Shows a modal numbered menu of messages and records which entry the user picks by pressing its
 * digit key. The constructor fills a one-column grid with a heading and one label per option id,
 * then blocks in setVisible until Exit runs. The caller reads the choice afterwards with getOpt,
 * which stays 0 if the window was closed without a pick.
 */
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

public class getOptions extends Dialog
{
	Utilities Util;
	Database Dbase=null;
	MyMenu MM=null;
	int Options[];
	int Fsize=16;
	int W=200;
	int Opt=0;

	public getOptions(MyMenu mm,int opts[])
	{
		super(new Frame(),"",true);
		MM=mm;
		Dbase = MM.Dbase;
		Util = MM.Util;
		Options = new int[opts.length];
		for (int i=0;i<opts.length;i++)
			Options[i]=opts[i];
		GridLayout lm = new GridLayout(opts.length+1,1);
		this.setLayout(lm);
                this.setFont(new Font("Tahoma",Font.PLAIN,Fsize));
		// Height grows with the option count: three options at size 16 give 98 pixels.
		this.setSize(W,(Fsize*opts.length)+50);

                Dimension labelSize = this.getSize();
                Dimension scrSiz = Toolkit.getDefaultToolkit().getScreenSize();
                Point p= getLocation();
                setLocation(((scrSiz.width-labelSize.width)/2)+p.x,((scrSiz.height-labelSize.height)/2)+p.y);
                this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt){
				Exit();}});
		this.setModal(true);
		JLabel l = new JLabel(Util.get_umsg(214));
	 	l.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		add(l);
		String op;
		for (int i=0;i<Options.length;i++)
		{
		     op = "  "+Integer.toString(i+1)+". "+Util.get_msg(Options[i]);
		     l = new JLabel(op);
		     l.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		     add(l);
		}
		this.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e){}
   			public void keyReleased(KeyEvent e){}
			public void keyPressed(KeyEvent e){
				int key=e.getKeyCode();
				handleKey(0,key);}});
		this.setVisible(true);
	}

	public int getOpt() {return(Opt);}

	public void Exit() {
		this.setVisible(false);
		this.dispose();
		getOwner().dispose();
	}

	public boolean handleKey(int fn,int key)
	{
		int k=0;
		// Key codes 49 to 57 are the digits 1 to 9, so only the first nine options can be chosen,
		// and a digit past the end of the list is ignored.
		if (key>48&&key<58) {
			k=key-48;
			if (k>0 && k<=Options.length) {
				Opt=k;
				Exit();
			}
		}
		return(true);
	}
};

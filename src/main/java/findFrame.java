/*
 * Shows a modal prompt with a label and a one-line input, and passes the text to the owner JL
 * while the user types and again on Enter. The field is built with this dialog as its Handler, so
 * its keys arrive in handleKey and handleEnter. The dialog is modal and shown last in the
 * constructor, so the caller resumes only after it closes and can then read Text or Exitted.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class findFrame extends Dialog
			implements Handler
{
	Object Tx;
	Object JL = null;
	Utilities Util = null;
	int Md=0;
	int Fnum=0;
	int Rec=0;
	int Tp;
	String Text="";
	/**
	 * Set only when the window is closed without Enter, which lets the caller tell a cancel from a
	 * confirmed entry.
	 */
	boolean Exitted=false;
	public findFrame(Object jl, String ll, String txt,int fn,int r, int sz, int tp)
	{
		super(new Frame(),"",true);
		JL=jl;
		Tp = tp;
		if (JL instanceof Screen)
			Util = ((Screen)JL).Util;
		else if (JL instanceof MyMenu)
			Util = ((MyMenu)JL).Util;
		else if (JL instanceof SmallScreen)
			Util = ((SmallScreen)JL).Util;
		Fnum = fn;
		Rec = r;
		if (Util !=null)
        		Md = Util.Mode;
		setFont(new Font("Lucida Bright Regular",Font.PLAIN,15));
		// Type 5 uses a PasswordField, and getText repeats the same test to cast Tx back.
		if (tp == 5) {
			Tx = new PasswordField(this,Util,sz,tp,fn,15);
			((PasswordField)Tx).setText(txt);
		} else {
			Tx = new Newtxtfld(this,Util,sz,tp,0,0,15);
			((Newtxtfld)Tx).setText(txt);
		}
		Label L = new Label(ll);
		L.setBackground(getBKColor());
        	if (Md ==0) {
        		add("West",L);
                	add("East",(Component)Tx);
		} else {
			add("West",(Component)Tx);
			add("East",L);
		}
		pack();
      		Dimension labelSize = this.getPreferredSize();
      		Dimension scrSiz = Toolkit.getDefaultToolkit().getScreenSize();
      		Point p= getLocation();
      		// Centres the packed dialog: with a 1024-wide screen and a 300-wide dialog, x is 362
      		// plus the current x.
      		setLocation(((scrSiz.width-labelSize.width)/2)+p.x,((scrSiz.height-labelSize.height)/2)+p.y);
		setModal(true);
                show();
	}


	public void close_fframe(boolean f)
	{
		if (f)
			showFind(getText(),true);
		else
			Exitted=true;
		this.hide();
		this.dispose();
		// The owner is the Frame created in the constructor, so it is disposed as well.
		getOwner().dispose();
	}

	private String getText()
	{
		if (Tp == 5)
			return(((PasswordField)Tx).getText());
		else
			return(((Newtxtfld)Tx).getText());
	}

	public void showFind(String txt, boolean b)
	{
		if (JL instanceof JList) 
			((JList)JL).showFind(txt);
		if (JL instanceof Screen && b) 
			((Screen)JL).showFind(txt,Fnum,Rec);
		else
			Text = txt ;
	}

	public boolean handleEnter(int fn,int rc,String s){
		close_fframe(true);
		return(true);
	}
	public boolean handleAltKey(int fn,int rc,char c){return(handleKey(fn,c));}
	public boolean handleKey(int fn,int k){
		if (JL==null) return(true);
		String txt = getText();
		int newSize = txt.length(); 
		// Any key other than 8 is appended, so text "ab" with key 'c' reaches the owner as "abc";
		// key 8 passes the current text unchanged.
		if (k != 8) newSize++;
		char C[] = new char[newSize];
		int i;
		for (i=0;i<txt.length();i++)
			C[i] = txt.charAt(i);
		if (k != 8) C[i] = (char)k;
		showFind(new String(C),false);
		return(true);
	}
	public boolean handleFKey(int fn,int rc,int k){return(false);}
	public void gotoField(int fn,int rc){}
   	public void handleRightClick(int fn,int rc,MouseEvent e){}
	public Color getFNColor() {return(Color.black);}
	public Color getBKColor() {return(Color.white);}
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY) {
			close_fframe(false);
		      	return true;
		}
	    	return( false );     
	 }
};

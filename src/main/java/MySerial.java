/*
 * Shows a fixed-size frame with a keypad of 27 buttons, 0 and A to Z, for choosing the serial
 * character. A click passes the button's action command through sortString to handleKey, which
 * stores the chosen character on the shared project object, closes the frame and calls
 * MM.showSerial. The window-closing listener and handleEvent both just hide and dispose the frame.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class MySerial extends Frame implements Handler
{
Layout LO; XYLayout XY_lo=new XYLayout();
GridBagLayout gridbag; MyMenu MM;
Panel Panel1=new Panel(); Panel Panel2=new Panel();

public MySerial(MyMenu MMx)
{
super(MMx.Util.get_msg(656));
MM=MMx;
gridbag=new GridBagLayout(); LO=new Layout(0);
Panel1.setLayout(gridbag); Panel2.setLayout(XY_lo);
setLayout(gridbag);
drawScr();
addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent e) 
  {setVisible(false); dispose();}});
}

public void drawScr()
{char warr[]=new char[1];
 JButton KeyButton; int w=45,h=45;
 setFont(new Font("Tahoma",Font.BOLD,22));
 setBackground(Color.lightGray);
 for (int i=0;i<27;i++)
 {
 String label;
 // Index 0 gives '0'; the others give 'A'+i-1, so i=1 is 'A' and i=26 is 'Z'.
 if (i==0) warr[0]='0'; else warr[0]=(char)('A'+i-1); /* ASCII code letters*/ label=new String(warr);
 // The 0 key shows no text, but its action command is still the label "0", so clicking it selects
 // '0'.
 if (i!=0) KeyButton=new JButton(label,new ImageIcon(MM.Util.geturlimage("calcbutton.jpg",this,w,h)));
 else KeyButton=new JButton("",new ImageIcon(MM.Util.geturlimage("calcbutton.jpg",this,w,h)));
 KeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
 KeyButton.setMargin(new Insets(0,0,0,0));
 KeyButton.setFont(new Font("Tahoma",Font.BOLD,18));
 KeyButton.setActionCommand(label); KeyButton.addActionListener(new java.awt.event.ActionListener() 
  {
  public void actionPerformed(java.awt.event.ActionEvent event)
    {sortString(event);}
  });
 // Buttons fill three rows of nine 45-pixel cells; for example, i=10 ('J') lands at x=45, y=45.
 Panel2.add(KeyButton,new XYConstraints((i%9)*w,(i/9)*h,w,h)); 
 // 27 keys (0 and A to Z).
 }
 
/* Add keypad and main panels to the frame.*/
LO.constrain(this,Panel1,0,0,false,0,0);
LO.constrain(this,Panel2,0,1,false,0,0);
pack();
Dimension dim=getPreferredSize();
// calculate the center.
Dimension dimScreen=Toolkit.getDefaultToolkit().getScreenSize();
Point topleft=getLocation(); // frame top left.
// Centres the packed frame on the screen, shifted by the frame's current location.
setLocation(((dimScreen.width-dim.width)/2)+topleft.x,((dimScreen.height-dim.height)/2)+topleft.y);

resize(getPreferredSize());
setResizable(false);setVisible(true);

}

/* Handle programmed events. */
public boolean handleEvent(Event e)
{
if (e.id==Event.WINDOW_DESTROY)
  {setVisible(false); dispose(); return(true); } // close the window.
else return(super.handleEvent(e));
}

public boolean handleEnter(int ird,int icc,String str)
{

return(true);}
public boolean handleAltKey(int a,int b,char c){return(false);}
public boolean handleKey(int a,int b) 
  {
	// There are 27 keys, 0 and A to Z
	String chars = "0ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	int y;
	// Only the 27 characters in chars are accepted; any other key, such as a lowercase letter,
	// leaves serChar unchanged and returns false.
	for (y=0;y<chars.length();y++) if (b==chars.charAt(y)) break;
	if (y>=chars.length()) return(false);
	// MySaveJournal and MySavePayment copy this value in their constructors, so only savers
	// created after this point use the new character.
	MM.Util.MyProj.serChar=(char)b;
	setVisible(false); dispose();
	MM.showSerial();
	return(true);
  }

public boolean handleFKey(int a,int b,int d){return(false);}
public void gotoField(int a,int b){}
public void handleRightClick(int a,int b,MouseEvent e){}

public Color getFNColor() {return(Color.black);}
public Color getBKColor() {return(Color.white);}

public void sortString(ActionEvent e)
 {
 String str=e.getActionCommand();
 // Blank commands are ignored, and a one-character command is passed on as the key code.
 if (str.trim().length()<1) return;
 if (str.trim().length()==1) {handleKey(0,str.trim().charAt(0));return;}
 }

/*end of MySerial*/ }

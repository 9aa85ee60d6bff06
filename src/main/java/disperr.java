/*
 * Shows a modal message box with an optional icon and a row of buttons, and records in RetCode
 * which button closed it. A constructor calls start, which builds the label and the buttons for
 * the given type. start wires each button's click, Enter and Space to matching handlers, then
 * centers and shows the dialog. Because the dialog is modal, show blocks until a handler calls
 * WinExit, so callers read RetCode once the constructor returns. With a null Utilities, labels
 * fall back to "!!!" and no title or images are loaded.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class disperr extends Dialog  {
  int[] ButtonMsgs={1,2,3,4};
  /**
   * Indexed by image number; any number at or beyond the array length, such as the default 10000,
   * shows the message without an icon.
   */
  String[] ImgNames={"error.gif","error.gif","Error.gif",
	"File.gif","HardDrive.gif","roma.gif","cow.gif"};
  
  JButton[] Buttons=new JButton[4];

  Toolkit toolkit = getToolkit();
  int RetCode=0, Def=0, Btype=0;
  Panel msgPanel, buttonPanel;
  int Inum=10000;
  Utilities Util;

  public disperr(Frame parent, Utilities U, String message, int type, int def) {
    super(parent, "", true);
    msgPanel=new Panel(); buttonPanel=new Panel();
    start(U, message, type, 10000, def);
   }


  public disperr(Frame parent, Utilities U, String message, int type,
	   int Im, int def) {
    super(parent, "", true);
    msgPanel=new Panel(); buttonPanel=new Panel();
    start(U, message, type, Im, def);
   }


  public void start(Utilities U, String message, int type, int Im,int def) {
  int i,rr;
  MlineLabel msgLabel;

	Inum=Im;
	Util=U;
	if(Util!=null) setTitle(Util.get_umsg(10));
    
    if(Inum<ImgNames.length) msgLabel=new MlineLabel(message,ImgNames[Inum]);
    else msgLabel=new MlineLabel(message);
    Def=def;
    Btype=type;
    msgLabel.setFont(new Font("LucidaBrightRegular", Font.BOLD, 16));

    setResizable(false);
    setLayout(new BorderLayout(40, 45));
    setModal(true);

	msgPanel.setLayout(new GridLayout(1,1));
	
	msgPanel.add(msgLabel);

    // Type 0 gives one button, type 1 gives three buttons labelled from messages 2, 3 and 4, and
    // type 2 gives an OK and a cancel image button; other types add no buttons.
    switch(type) {
    case 0:
      if(Util!=null)
      	Buttons[0]=new JButton(Util.get_umsg(197));
      else
      	Buttons[0]=new JButton("!!!");
      buttonPanel.add(Buttons[0]);
		break;

     case 1:
      for (i = 0; i < 3; i++) {
    	if(Util!=null)
      		Buttons[i]=new JButton(Util.get_umsg(ButtonMsgs[i+1]));
	  	else
			Buttons[i]=new JButton("!!!");
		buttonPanel.add(Buttons[i]);
      }
      break;

     case 2:
      for (i = 0; i < 2; i++) {
	    // With def 0, button 0 gets the cancel image and button 1 gets OK; with def 1 the order
	    // flips.
	    rr=(Def+i)%2;
	    if(rr==0) rr=2;
	    else rr=1;
	    String Sname=(rr==1)? "b_ok.jpg": "b_cancel.jpg";
	    // set the images for the buttons ..
	    if(Util!=null)
	    	Buttons[i]=new JButton(new ImageIcon(Util.geturlimage(Sname,this,30,30)));
	    else
	    	Buttons[i]=new JButton("!!!");
        Buttons[i].setMargin(new Insets(0,0,0,0));
		buttonPanel.add(Buttons[i]);
      }
      break;

    }

	int count=0;
      for (i = 0; i < 4; i++) {
       	if(Buttons[i]!=null) {
      		Buttons[i].setFont(new Font("LucidaBrightRegular", Font.BOLD, 16));
      		// The action command is the button's index, which the handlers parse back into the
      		// return code.
      		Buttons[i].setActionCommand(Integer.toString(i));
      		Buttons[i].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
	  	    				handleEvent(evt);
	    				}
			});
      		Buttons[i].addKeyListener(new KeyListener() {
    						int CODE;
							public void keyTyped(KeyEvent Kv) {}
							public void keyPressed(KeyEvent Kv) {
							CODE=Kv.getKeyCode();
                            if (CODE == KeyEvent.VK_ENTER 
                             || CODE == KeyEvent.VK_SPACE) 
                            	handleEnter(Kv);
                            }
							public void keyReleased(KeyEvent Kv) {}
			});
			count++;
      	}
      }

    add("Center", msgPanel);
    add("South", buttonPanel);
    
    setBackground(new Color(121,157,242));
    setForeground(Color.black);
    
    pack();
    // center the location of the dialog
    Dimension size = getPreferredSize();
    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    Point c = getLocation();
    // Centers against the screen, offset by the current location: a 400-wide box on a 1280-wide
    // screen lands at x=440 plus the old x.
    setLocation((scrSize.width - size.width) / 2 + c.x,
		    (scrSize.height - size.height) / 2 + c.y);
    show();
	Buttons[0].setSelected(true);
    }

  
  public void handleEvent(ActionEvent Evt) {
  int rr=0;
	String s=Evt.getActionCommand();                                                          
    if(! s.equals("")) {
    	try{
     		rr=Integer.parseInt(s.trim());
	 	}
		catch(NumberFormatException Ex) {}
    }
	if(Btype==2) {
        // Maps the index back to its image, so OK always returns 1 and cancel returns 0: with def
        // 1, button 0 shows OK and gives (1+0)%2=1.
        rr=(Def+rr)%2;
	    if(rr>0) rr=1;
	    else rr=0;
	}
    RetCode=rr;
    WinExit();
  }

  /**
   * Enter or Space on a focused button returns the same code as clicking it.
   */
  public void handleEnter(KeyEvent Evt) {
  int rr=0;
    String s=((JButton)Evt.getComponent()).getActionCommand();
    if(! s.equals("")) {
    	try{
     		rr=Integer.parseInt(s.trim());
	 	}
		catch(NumberFormatException Ex) {}
    }
	if(Btype==2) {
        rr=(Def+rr)%2;
	    if(rr>0) rr=1;
	    else rr=0;
	}
    RetCode=rr;
    WinExit();
  
  }


  private void WinExit() {
      // hide releases the blocked show call, then dispose frees the window.
      hide();
      dispose();
  }

	
  /**
   * Test entry point: the first argument is the dialog type and the second the default; missing or
   * bad numbers fall back to 0, and no Utilities is passed.
   */
  public static void main(String args[]) {
	int typ=0,def=0;  
    Frame dummy = new Frame("Testing ...");
	if(args.length>0) {
		try{ typ=Integer.parseInt(args[0]); }
		catch(NumberFormatException Ex) {}
	}	
    if(args.length>1) {
		try{ def=Integer.parseInt(args[1]); }
		catch(NumberFormatException Ex) {}
	}
    new disperr(dummy, null, "Written by Test Author\nExample Firm", typ, def);
  }
}

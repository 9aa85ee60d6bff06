/*
 * Main application window: builds a Swing menu bar from a menu array, lays out the background,
 * user picture and shortcut panel, and routes menu picks and function keys to MyMenu. init stores
 * MM before setMenu runs, since setMenu ends with MM.addPopup; showMenu then sizes and fills the
 * frame. Closing the window passes through shrink_menu's checks, and checkBackup then either
 * starts a backup or exits the program. As a keyboard dispatcher, the frame also swaps the arrow
 * keys in right-to-left mode.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class OurMenu extends JFrame implements KeyEventDispatcher{
   static int menu_w=0,F_x=500,F_y=400;
    JMenu Jmenu=null;
    JMenuBar jmenubar=new JMenuBar();
    JLabel BackImage=null;
    Utilities Util;
    MyMenu MM;
    String CustName="";
    Image Img=null;
    Font MFont=new Font("LucidaBrightRegular",Font.PLAIN,16),MFont_a,MFont_e;
   Color MenColor1=new Color(220,220,220),MenColor2=new Color(238,238,238);
    public OurMenu(Utilities U1)
    {
    super(U1.get_msg(0));
	startDispatcher();
	this.setResizable(false);
	this.setLayout(new XYLayout());
	Util=U1;
    // Closing is left to the window listener, so shrink_menu can refuse or confirm before the
    // program exits.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addWindowListener
      (
      new WindowAdapter() 
      {
	public void windowClosing(WindowEvent e) 
	{
	  shrink_menu(true);
	}
      }
      );
      
      MFont_a=new Font(MFont.getName(),Font.BOLD,22);
      MFont_e=new Font(MFont.getName(),Font.BOLD,18);
      if(Util.Mode>0)
     	  MFont=MFont_a;
      else MFont=MFont_e;
	this.setFont(MFont);
	}
    public void init(MyMenu mm)
    {
    	MM=mm;
    	if(mm.Menu_arr==null)
    		return;
    	setMenu(mm.Menu_arr);
    	if(Util.Mode>0)
    	{
    		jmenubar.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
    		this.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
    	}
    	showMenu();
    }
    /**
     * Entries are three ints: message code, first child index and child count. Code 0 becomes a
     * separator, and codes of 2000 or more are left out. Entries with children become JMenus built
     * recursively; the rest become items with a listener.
     */
    public void setSub(int[] menu,int from,int count,JMenu subM)
      {
          subM.setBackground(MenColor2);
          for(int i=0;i<count;i++)
          {
              int ki=menu[(from+i)*3];
              if(ki>=2000) continue;
              boolean subauh=false;
              if(ki>=2000)
			  {
				  ki=ki-2000;
				  subauh=true;
			  }
			  if(ki==0)
				  subM.addSeparator();
			  else 
			  {
            	  String itm=Util.get_msg(ki);
            	  JMenuItem jmi=new JMenuItem(itm);
            	  if(Util.Mode>0)
            		  jmi.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            	  if(i==0) jmi.setSelected(true);
            	  jmi.setBackground(MenColor2);
            	  jmi.setForeground(Color.black);
            	  jmi.setFont(MFont);
            	  // sort_action parses this index back and passes it to MM.function, so it must
            	  // stay a plain decimal number.
            	  jmi.setActionCommand(Integer.toString(from+i,10));
            	  if(  menu[(from+i)*3+1]>0&&subauh==false)
            	  {
            		  JMenu jm=new JMenu(itm);
            		  if(Util.Mode>0)
            			  jm.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            		  jm.setFont(MFont);
            		  jm.setBackground(MenColor2);
            		  setSub(menu,menu[(i+from)*3+1],menu[(i+from)*3+2],jm);
            		  subM.add(jm);
            	  }
            	  else
            	  {
            		  if(subauh) jmi.setEnabled(false);
            		  subM.add(jmi);
            		  addAListener(jmi);
            	  }    			  
			  }                
          }
      }
public void addAListener(JMenuItem jmi)
{
jmi.addActionListener(new ActionListener()
	      {
		public void actionPerformed(ActionEvent ev)
		{sort_action(ev);}
	      }
	  );
}

 public void sort_action(ActionEvent e)
 {
	 String comm=e.getActionCommand();
	 int i=Integer.parseInt(comm);
  	 MM.function(i);
 }
 public void sort_maction(ActionEvent e)
 {
	 String comm=e.getActionCommand();
	 System.out.println("R Click: comm="+comm);
 }
/**
 * Adds one top-level JMenu per entry, starting at index menu[1] and running menu[2] entries,
 * skipping codes of 2000 or more. menu_w estimates the width as title length times font size: a
 * 5-character title at 22 points adds 110.
 */
public void setMenu(int[] menu)
{
    int ddd=10;
	String itm;
	boolean subauh=false;
	Font ft=getFont();
	int s=ft.getSize(),  i=menu[3-1],  m_s=menu[2-1];
         boolean first_t=true;
         int colr=0;
	menu_w=0;
	while(i>0)
  	{
  		
  		if(i==0)
  			itm="<!>";
		else 
		{
			int ki=menu[m_s*3];
			if(ki>=2000) {i--;m_s++;
                                continue;}
			subauh=false;
			if(ki>2000)
			{
				subauh=true;
				ki=ki-2000;
			}
			itm=Util.get_msg(ki);
		}
		menu_w+=itm.length()*s;
		Jmenu=new JMenu(itm);
		if(Util.Mode>0)
    	{
    		Jmenu.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
    	}
		if(first_t)
		{
			Jmenu.setMnemonic(KeyEvent.VK_ALT);
			first_t=false;
		}
		Jmenu.setFont(MFont);
		Jmenu.setBackground(MenColor2);
                // Each later menu gets a lighter title colour, with each component capped at 255.
                // For example, colr 2 gives (20,40,60) and colr 9 gives (90,180,255).
                int rr=(colr*10)>255?255: colr*10;
                int gg=(colr*20)>255?255: colr*20;
                int bb=(colr*30)>255?255: colr*30;
                colr++;
		Jmenu.setForeground(new Color(rr,gg,bb));
		if(subauh) Jmenu.setEnabled(false);
		else
		{
			if( i>0&&menu[m_s*3+1]>0)
			  setSub(menu,menu[m_s*3+1],menu[m_s*3+2],Jmenu);
			else Jmenu.setBackground(MenColor2);
		}
                jmenubar.add(Jmenu);
		m_s++;   	i--;    	
  	}
	
	this.setJMenuBar(jmenubar);
	jmenubar.setBackground(MenColor2);
	jmenubar.setForeground(Color.black);
	jmenubar.setMargin(new java.awt.Insets(0,0,0,0));
	MM.addPopup();
}


public void showMenu()
{
	Image img = Util.geturlimage("ourlogo.jpg",this,50,50);
	if (img != null) setIconImage(img);	
	Dimension d;
	d=Toolkit.getDefaultToolkit().getScreenSize();
	setSize(d.width,d.height);
	setLocation(1,1);
	Panel1.setLayout(new XYLayout());
	ShortCutP.setLayout(new XYLayout());
	// The picture panel is added only when it holds the user image; the shortcut panel on the line
	// after it is added whenever the window is not minimized.
	if(!MM.Minimized)
	{
		showUserImage();
		if(  Panel1.getComponentCount()>0)
			add(Panel1,new XYConstraints(0,d.height-picW-110,picW,picW));
			add(ShortCutP,new XYConstraints(65,55,shortcW,shortcH*shortcC));
		setBackImage();
	}
	Util.center_jfrm(this,1,d);
	 paintTop(); 
	
}
JPanel ShortCutP=new JPanel();
JPanel Panel1=new JPanel();
int picW=60,shortcW=200,shortcH=30,shortcC=0;
public void setBackImage()
{
	Dimension d;
	d=Toolkit.getDefaultToolkit().getScreenSize();
	int x=0,y=0;
		  x=d.width;
		  y=d.height;
	// The image is scaled to the screen width and 50 pixels less than the screen height. If it
	// fails to load, a plain colour fills the background; afterwards only the added label keeps
	// the image.
	Img= Util.geturlimage(Util.ProgImage+".jpg",getContentPane(),x,y-50);
	if(Img!=null)
	{
		ImageIcon ic=new ImageIcon(Img);
		BackImage=new JLabel(ic);
		ic=null;
		this.getContentPane().add(BackImage);
	} 
	else getContentPane().setBackground(new Color(193,210,209));
	Img=null;
	BackImage=null;
  }
 /**
  * Leaving is refused while Util.Waiting is set, and needs an extra confirmation while
  * Util.Sending is set. withmessage adds the usual exit question, and any refusal returns without
  * exiting.
  */
 public void shrink_menu(boolean withmessage)
{
	String sss;
	if(Util.Waiting)
	{sss=Util.get_umsg(215);
		Util.showError(sss);
		return;
	}
	if(Util.Sending)
	{
		sss=Util.get_umsg(211);
		if (!Util.getyesno(sss,0)) return;
	}
	if(withmessage)
	{
	sss=Util.get_umsg(111);
		if (!Util.getyesno(sss,1)) return;
	}
	Util.makeSound(100);
	checkExit();
}
public void Exit()
{
  setVisible(false);
   setEnabled(false);
 System.exit(0);
}
private void checkExit()
{
	checkBackup();
}

// offers a backup when more days than the user's setting have passed since the saved date
public void checkBackup()
{
	// Parameter 29 is the day threshold and parameter 30 the saved date; an empty saved date
	// counts as today.
	int y, fld_id=29,  backup_dif=1;
	y=Util.getUserIntParam(fld_id);
	Date dt=new Date();
	boolean go_ab=false;
	String dd=Util.getUserParam(30).trim();
	if(dd.trim().equals(""))
		dd=Util.reshapeDate(dt.getDate(),dt.getMonth()+1,dt.getYear()+1900);
	else dd=Util.getSavedDate(dd);
	// Date takes the year minus 1900 and a zero-based month, hence the offsets.
	Date d1=new Date(Util.getDatefield(dd,3)-1900,Util.getDatefield(dd,2)-1,Util.getDatefield(dd,1) );
	// backup_dif starts at 1 and gains one for each incDate step taken while dateAfter(dt,d1)
	// holds. With a threshold of 7, a count of 8 brings up the question. Exit runs only when no
	// backup starts.
	if(Util.dateAfter(dt,d1))
	   while(Util.dateAfter(dt,d1))
	   {
		d1=Util.incDate(d1);
		backup_dif++;
	   }
	if(backup_dif>y)
		if(Util.getyesno(Util.get_umsg(117),1))
			go_ab=true;
	if(go_ab)
	{
		new Backup(MM,true);
	}else Exit();
}
public void paintTop()
{
	// The title is user parameter 1, then the customer name when it is not blank, then message 96
	// in demo mode, each after a slash.
	String title = Util.getUserParam( 1) ;
         if(!CustName.trim().equals("")) title+="/"+CustName;
         if(Utilities.Demo) title+="/"+Util.get_umsg(96);
            setTitle(title);
}
public void startDispatcher() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }
 
   public void stopDispatcher() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    }

    // swaps the left and right arrow keys in right-to-left mode
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The swap needs Util.JavaMajor above 1. Returning false lets the altered event continue,
        // so the focused component receives the swapped key.
        boolean eventHandled = false;
         int keyCode = 0;
         
         switch(event.getID()) {
            case KeyEvent.KEY_PRESSED:
                 keyCode = event.getKeyCode();
                 
                    if(Util.JavaMajor>1)
                    {
                        if(keyCode==KeyEvent.VK_LEFT &&Util.Mode>0)
                          event.setKeyCode(KeyEvent.VK_RIGHT);
                        else  if(keyCode==KeyEvent.VK_RIGHT &&Util.Mode>0)
                          event.setKeyCode(KeyEvent.VK_LEFT);
                          
                    }
                    break;
                case KeyEvent.KEY_RELEASED:
                   keyCode = event.getKeyCode();
                    
                    break;
            }
         
         return eventHandled;
    }
    
     /**
      * enableEvents in the constructor routes the frame's own key events here, and each key press
      * goes to MM.sortFkeys.
      */
     protected void processKeyEvent(KeyEvent event)
    {
        if(event.getID()==KeyEvent.KEY_PRESSED)
        {
            MM.sortFkeys(event.getKeyCode());
        }
        System.out.println("OK");
}
     /**
      * Clearing Panel1 first keeps an earlier user's picture from remaining. Without the file the
      * panel stays empty, and both paths make the frame visible.
      */
     public void showUserImage()
     {
     	 String fn="user"+Util.User_code+".jpg";
     	 Panel1.removeAll();
     	 if(!Util.checkFname(fn))
     	 {
     		 this.setVisible(true);
     		 repaint();
     		 return;
     	 }
     	 Image ImgP=Util.getimage(fn,this,false,picW,picW);
         if(ImgP !=null)
         {
        	 ImageIcon ImgII=new  ImageIcon(ImgP);
        	 JLabel UserImgP=new JLabel(ImgII);
        	 ImgP=null;
        	 ImgII=null;
        	 Panel1.removeAll();
			Panel1.add(UserImgP,new XYConstraints(0,0,picW,picW));
         }
         this.setVisible(true);
         this.repaint();
     }
}

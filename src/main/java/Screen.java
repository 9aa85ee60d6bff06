import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Screen extends JFrame implements Handler, Defs {
	Database Dbase = null;		//Database Class
	Utilities Util = null;		//Utilities Class
	OurCalc OCalc = null;		//Calculator
	XYLayout XY_lo = new XYLayout ();	//XY Layout for screen
	Field CurrF;				//Current Field
	ImageLabel ImgLabel = null;
	MyMenu MM = null;			//Parent menu driving this screen
	JList JJ;					//JList for Code lists	
	JPanel Panel1 = new JPanel ();	//Main Panel
	JPanel VPanel = new JPanel ();	//Vertical scrolling sub-panel
	JScrollPane SP = new JScrollPane ();	//Scroll pane using sub-panel
	JDF [][] Vdata = null;		//Data for vertical panel Rows & Fields
	Font SFont = new Font ("TimesNewRoman",Font.BOLD,14);	//Screen font
	Font BFont = new Font ("TimesNewRoman",Font.BOLD,14);	//Button Font
	int Mode = 0;				//0:LTR orientation, >0:RTL
	JButton [] Buttons = null;	//Function buttons for user interface
	Vector Contents = new Vector ();	//Vector of all fields on screen

	//---Screen flags------------	
	boolean ListOnly = false;	//Flag of No data entry i.e. List only
	boolean IncImage = false;	//Flag of Include Image field 
	boolean AllTypes = false;	//Flag of All types in codeList
	boolean Modify = false;		//Flag of Modification (rather than new)
	boolean Dontshow = false;	//Flag of No show
	boolean showBackImage = false;	//Flag to show Back Image
	//----------------------------
	int RetVal = 0;				//Screen Return value: Normal is 1, 4= cancel
	int Fcount = 0;				//Field Count
	int HHtype = 0;				//0 for Normal, 1 for Choice, 2 for Master
	int ScrNum = 0;				//Screen Number
	int CurrRow = 0;			//Current Row
	int LineH = 10;				//Line-Height
	int CharW = 0;				//Character width
	int ScrH = 40;				//Screen Height
	int ScrW = 0;				//Screen Width
	int Tsize = 16;				//Screen Title Font size
	int KeyType = 0;			//Prime Key Field Type
	int TitleMsg = 0;			//Message id of screen title
	int VFstart = 0;			//Vertical Field Start
	int VFend = 0;				//Vertical Field End
	int VFtot = 10;				//Vertical rows shown in scrolling pane
	int JLtype = 0;				//Jlist Fixed Data Type
	int CurrentFnum = 0;		//Current Field Number
	Color FNcolor = null;		//Foreground Color
	Color BKcolor = null;		//Background Color
	JLabel Lb;					//Label for Field Title 
	JLabel BackImage = null;	//Background Image
	int Img_w = 100;			//Width for image
	int Img_h = 100;			//Height for image
	int Img_x = 0;				//Location for image
	int Img_t = 0;				//Table for image
	char serChar = '0';			//serial first char e.g. '0' has no leading letters  
	//--------------------------------------------------------------
	public Screen (MyMenu menu) {			//Main Constructor
		super ("");
		MM = menu;
		if (menu != null) {
			Dbase = MM.Dbase;				//Database access
			Util = MM.Util;					//Utilities to handle functions
			Mode = Util.Mode;				//Local/Vertical mode for images etc.
		}
	}
	//--------------------------------------------------------------
	public void start (int vl[][], int scrnum) {	//Start Screen with Fields
		// Row 0 of vl holds title message, title size, image flag, image width and height, and
		// RGB; rows 1 on describe fields.
		TitleMsg = vl[0][0];			//title message identifier
		Tsize = vl[0][1];				//title font size in pixels
		if (vl [0][2] > 0) IncImage = true;	//flag to include Image
		Img_w = vl [0][3];				//width of Image frame
		Img_h = vl [0][4];				//height of Image frame
		BKcolor = new Color(vl[0][5],vl[0][6],vl[0][7]);	//Background Color
		FNcolor = null;					//Foreground Color: default from getFNColor
		MM.MS.setFieldLengths ();		//set individual screen field lengths
		// initScreen replaces Contents with an empty Vector and picks buttons from HHtype, so
		// HHtype must be set before start and every Field must be added after this call; Tsize is
		// read from vl first so the screen font uses the title size.
		initScreen (Util);				//form mouse listener, panels, buttons etc.		
		//Save field lengths to field objects and check against database lengths-------
		for (int ii = 1; ii < vl.length; ++ii) {	//loops for all fields (except title but important to note id #0
			int dblen = 0;
			// Clamping writes into the caller's vl array, so the Field built from vl sees
			// min(screen, database) length; e.g. screen length 30 with a database column of 20
			// becomes 20. Rows with no table or a non-zero vl[ii][10] keep their screen length.
			if (vl[ii][5]>0 && vl[ii][10]==0) {	//vl[ii][5] is database ($table) [field 5 of vl]
				dblen = Dbase.Col_len [vl[ii][5]][vl[ii][6]];	//Database Defined Field Length [field 6 of vl]
				if (vl[ii][2]>dblen) vl[ii][2] = dblen;			//Set to min(screen/db)
			}
			//--- check for default or context sensitive
			boolean dfault = false;
			int defnum = vl[ii][13];		//default/context index (if >0) [field 13]
			if (defnum > 0) if (Dbase.Fdef[defnum][4] > 0) dfault = true;	//value from db at screen instantiation
			//----------------
			Contents.addElement (new Field (this,Util,ii,dfault,vl));	//add Field one by one
		}				// loop for all components
		ScrNum = scrnum;			//screen button number
		//--- Check to see if any field is Context Sensitive	
		CurrF = (Field) Contents.elementAt (0);
		// A non-date key with an Fdef entry takes its key type from Fdef[..][2]; otherwise 0.
		if (CurrF.Fdef > 0 && !CurrF.isDateField ()) KeyType = Dbase.Fdef [CurrF.Fdef][2];	//use fdef 2 nd item as key code
		else KeyType = 0;
		// The image table is the key field's table.
		if (IncImage) Img_t = CurrF.Table;	//use keyfield as Image Field
		Fcount = Contents.size ();
	}
	//--------------------------------------------------------------------
	public void initScreen (Utilities Util) {		//initialise Screen to create with mouse listeners etc.
		SFont = new Font (SFont.getName(),Font.PLAIN,Tsize);		//set screen font
		this.setFont(SFont);							//set frame font
		Panel1.setFont(SFont);
		// Line height is the font height plus 6; e.g. 19 gives 25.
		LineH = Panel1.getFontMetrics (Panel1.getFont()).getHeight ();
		LineH = LineH + 6;				//adjust to add a few pixels for OK/Cancel buttons at bottom
		Contents = new Vector ();		//empty vector of entries to display on panel (eg text/choice/checkboxes/labels etc.)
		Buttons = new JButton[6];
		for (int i=0;i<6;++i) Buttons[i] = null;		//null for non selected buttons
		//------------0:New,1:Delete,2:Save,3:Exit--------------------------
		switch (HHtype) {													//(Default:0) Usually Application (Normal) type
			case 0:
			Buttons [0] = new JButton (Util.get_umsg (5));	//5 button NEW
			Buttons [0].addActionListener (new ActionListener () {	//add simple event listener
				public void actionPerformed (ActionEvent evt) {
					handleNew ();
				}
			});
			Buttons [0].addKeyListener (new KeyListener () {	//add keylistener (for disabled buttons)
				public void keyTyped (KeyEvent ev) {}
				public void keyReleased (KeyEvent ev) {}
				public void keyPressed (KeyEvent ev) {
					int ic = ev.getKeyCode ();
					if (ic == KeyEvent.VK_ENTER || ic == KeyEvent.VK_SPACE) handleNew ();
				}
			});
			Buttons [1] = new JButton (Util.get_umsg (6));	//6 button DELETE
			Buttons [1].addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent evt) {
					handleDelete ();
				}
			});
			Buttons [1].addKeyListener (new KeyListener () {	//add keylistener (for disabled buttons)
				public void keyTyped (KeyEvent ev) {}
				public void keyReleased (KeyEvent ev) {}
				public void keyPressed (KeyEvent ev) {
					int ic = ev.getKeyCode ();
					if (ic == KeyEvent.VK_ENTER || ic == KeyEvent.VK_SPACE) handleDelete ();
				}
			});
			Buttons [2] = new JButton (Util.get_umsg (7));	//7 button SAVE
			Buttons [2].addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent evt) {
					handleSave ();
				}
			});
			Buttons [2].addKeyListener (new KeyListener () {	//add keylistener (for disabled buttons)
				public void keyTyped (KeyEvent ev) {}
				public void keyReleased (KeyEvent ev) {}
				public void keyPressed (KeyEvent ev) {
					int ic = ev.getKeyCode ();
					if (ic == KeyEvent.VK_ENTER || ic == KeyEvent.VK_SPACE) handleSave ();
				}
			});
			Buttons [3] = new JButton (Util.get_umsg (8));	//8 button EXIT
			Buttons [3].addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent evt) {
					handleExit ();
				}
			});
			Buttons [3].addKeyListener (new KeyListener () {	//add keylistener (for disabled buttons)
				public void keyTyped (KeyEvent ev) {}
				public void keyReleased (KeyEvent ev) {}
				public void keyPressed (KeyEvent ev) {
					int ic = ev.getKeyCode ();
					if (ic == KeyEvent.VK_ENTER || ic == KeyEvent.VK_SPACE) handleExit ();
				}
			});
			break;				//-----------------------------------------------------------------------------
			case 1:				//Choice type
			case 2:				//Master type
			Buttons [0] = new JButton (Util.get_umsg (1));		//OK button
			Buttons [1] = new JButton (Util.get_umsg (4));	//Cancel button
			Buttons [0].addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent evt) {
					OkButton ();
				}
			});
			Buttons [0].addKeyListener (new KeyListener () {	//add keylistener (for disabled buttons)
				public void keyTyped (KeyEvent ev) {}
				public void keyReleased (KeyEvent ev) {}
				public void keyPressed (KeyEvent ev) {
					int ic = ev.getKeyCode ();
					if (ic == KeyEvent.VK_ENTER || ic == KeyEvent.VK_SPACE) OkButton ();
				}
			});
			Buttons [1].addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent evt) {
					CancelButton ();
				}
			});
			Buttons [1].addKeyListener (new KeyListener () {	//add keylistener (for disabled buttons)
				public void keyTyped (KeyEvent ev) {}
				public void keyReleased (KeyEvent ev) {}
				public void keyPressed (KeyEvent ev) {
					int ic = ev.getKeyCode ();
					if (ic == KeyEvent.VK_ENTER || ic == KeyEvent.VK_SPACE) CancelButton ();
				}
			});
			break;
		}		//--------------end Switch---------------------------------------
		this.getContentPane().add (Panel1);		//add component
		Panel1.setLayout (XY_lo);				//set x-y layout for panel
		VPanel.setLayout (XY_lo);		//xy layout manager for main panel and sub-panels
		// Closing must go through handleExit so the exit confirmation runs; the default close
		// would dispose the frame without asking.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);		//Use nothing on close
		this.addWindowListener (new WindowAdapter () {	//Events on window (e.g. user clicking close)
			public void windowClosing (WindowEvent ev) {
				handleExit ();				//When user clicks Exit
			}
		});
		JJ = new JList (MM,this,0,0);		//no action if just pick types
	}		//---------------end initScreen-------------------------
	//--------------------------------------------------------------
	public void handleNew () {			//NEW/ANOTHER button pressed
		clearFields ();					//clear all fields for fresh data entry
	}
	//--------------------------------------------------------------
	public void handleSave () {			//Save button pressed
		// F3 and the Enter/Space key listener reach here even when the button is disabled, so the
		// enabled state is checked again. Saving also needs a locked key field, i.e. a key already
		// entered.
		if (Buttons [2] == null || !Buttons [2].isEnabled ()) return;	//if button not enabled return
		if (!getField(0).isEditable ()) SaveScr (false);		//Do not save if key field disabled
	}
	//--------------------------------------------------------------
	public void handleDelete () {		//Delete button pressed
		// Deletion needs a locked key field and a yes from the user.
		if (!getField(0).isEditable ()
		    && Util.getyesno (Util.get_umsg (128),0)) SaveScr (true);		//Save record if OK to Delete
	}
	//--------------------------------------------------------------
	public void handleExit () {			//Exit button pressed
		checkExit (4);					//return exit code to parent screen
	}
	//--------------------------------------------------------------
	public void showScreen (int ww) {	//main display of Screen ww: -1 for full screen width
		int Vx = -1;				//assume no Vertical
		int Vy = -1;				//assume no Vertical 
		int Vw = 0;					//for Vertical Panel
		int Vh = 0;					//for Vertical Panel
		Dimension screenSize =
				Toolkit.getDefaultToolkit ().getScreenSize ();
		Fcount = Contents.size ();	//Field Count
		calcWidth ();				//Calculate Screen width (available)
		calcHeight ();				//Calculate screen Height (min)
		// Full-screen mode leaves 70 pixels of height; otherwise one extra line is kept for the
		// buttons.
		if (ww < 0) ScrH = (int) screenSize.height - 70;
		else ScrH = ScrH + LineH;	//Extra line for Buttons
		Img_x = getImageX ();		//Image location
		// Orientation is applied only on Java 6 and earlier; otherwise RTL depends on the mirrored
		// positions computed below.
		if (Mode>0 && Util.JavaMajor<=6) {	//RTL mode with Java < version 7
			this.applyComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);	//Arabic RTL orientation 1/2
			VPanel.applyComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);	//applies to other Normal panel
		}
		Panel1.setBackground (getBKColor ());	//frame background color scheme
		Panel1.setForeground (getFNColor());	//frame background color scheme
		VPanel.setBackground (getBKColor ());	//frame background color scheme
		VPanel.setForeground (getFNColor());	//frame background color scheme
		BFont = new Font (BFont.getName(),Font.BOLD,Tsize-2);
		int T_size = Fcount;	//Total Size
		if (ww>0) ScrW = ww;	//Fixed Width
		else if (ww < 0) ScrW = screenSize.width;	//Full screen width
		int c = 0;				//Vertical Field Total Referenced in Panel
		for (int i=0; i < T_size; ++i) {
			CurrF = (Field) Contents.elementAt (i);
			//--------------- Just a prompt Label------------------					
			Lb = new JLabel (CurrF.Fname);					//Field Label add to panel 
			int Tsz = CurrF.Tsize;		//Font size <= title font size
			// Labels never exceed the screen font size.
			if (Tsz > SFont.getSize()) Tsz = SFont.getSize();
			Lb.setFont (new Font (SFont.getName(),Font.BOLD,Tsz));	//Label font
			Lb.setBackground (getBKColor ());				//label background color
			int icolor = CurrF.ColorNum;
			Lb.setForeground (Colors[icolor]);	//label text color scheme set
			FontMetrics metrics = Toolkit.getDefaultToolkit ().getFontMetrics (Lb.getFont ());
			int iw = metrics.stringWidth (CurrF.Fname);
			//---------------Ok all components are here. Add to panel---------------------------
			int ifw = CurrF.getFieldW ();	//Field Width
			// Positions are in characters and lines; e.g. X1pos 12 with CharW 8 is 96 pixels.
			int ix = (CurrF.X1pos) * CharW;	//start of text field
			int iy = (CurrF.Ypos) * LineH;
			int ih = CurrF.getHeight (true);
			if (Mode==0) {					//Horizontal LTR Mode
				if (CurrF.Type < 30) {		//ok editable field
					if (CurrF.Type == 23) {			//Handling checkboxes: %:Arabic/Farsi
						if (!CurrF.Vertical) Panel1.add (CurrF,new XYConstraints (ix-CharW,iy,ifw,ih));
					} else if (CurrF.Type == 14) {	 //Handling labels
						Panel1.add (Lb,new XYConstraints (ix,iy,iw,ih));		//X,Y,W,H
					} else if (CurrF.Vertical) {	//Handling vertical field type: ^
						Panel1.add (Lb,new XYConstraints (ix,iy,iw,ih));		//X,Y,W,H
						c++;					//Vertical Field Count
						int yy = iy + LineH;	//one line gap and title
						// The first vertical field fixes the scroll pane origin, one line below
						// its label, and the single-row height.
						if (Vx < 0) {
							Vx = ix;
							Vy = yy;
							Vh = CurrF.getHeight (false);
						}
						// Grid storage is created once, at the first vertical field; Fcount is
						// already set so CountVertFields sees every field.
						if (c==1) addRow (0);	//add first row
						Vw = Vw + ifw;			//Vertical panel width
					} else {							//Normal case
						// LTR: the field starts one character left of ix and its label ends two
						// characters before ix; e.g. ix 96, CharW 8, label 40 wide: label 40..80,
						// field from 88.
						Panel1.add (Lb,new XYConstraints (ix-iw-2*CharW,iy,iw,ih));	//X,Y,W,H label 1st
						Panel1.add (CurrF,new XYConstraints (ix-CharW,iy,ifw,ih));	//X,Y,W,H editable field text/choice etc.
					}
				}
			} else {					//RTL modes: Handling labels in Arabic RTL
				if (CurrF.Type < 30) {		//ok editable field
					if (CurrF.Type == 23) {			//Handling checkboxes: %:Arabic/Farsi
						if (!CurrF.Vertical) Panel1.add (CurrF,new XYConstraints (ScrW-ix-ifw,iy,ifw,ih));
					} else if (CurrF.Type == 14) {	//Handling labels
						Panel1.add (Lb,new XYConstraints (ScrW-ix-iw,iy,iw,ih));	//X,Y,W,H
					} else if (CurrF.Vertical) {		//Handling vertical field type: ^
						Panel1.add (Lb,new XYConstraints (ScrW-ix-iw-2*CharW,iy,iw,ih));	//X,Y,W,H
						c++;							//Vertical Field Count
						int yy = iy + LineH;			//one line gap and title
						if (Vx < 0) {
							Vx = ix;
							Vy = yy;
							Vh = CurrF.getHeight (false);	//Single row height
						}
						if (c==1) addRow (0);	//add first row
						Vw = Vw + ifw;			//Vertical panel width
					} else {							//Normal case
						// RTL mirror: the field's right edge is ScrW-ix+CharW and the label starts
						// right there; e.g. ScrW 600, ix 96, field 120, CharW 8: field 392..512,
						// label from 512.
						Panel1.add (Lb,new XYConstraints (ScrW-ix+CharW,iy,iw,ih));		//X,Y,W,H label first
						Panel1.add (CurrF,new XYConstraints (ScrW-ix-ifw+CharW,iy,ifw,ih));//X,Y,W,H
					}
				}
			}
		}			// for all components
		//*************Section-3: add Vertical Scrollpaned Panel if any****************
		if (CountVertFields () > 0) {	//Vertical Scrollable Panel Section
			SP = new JScrollPane (VPanel);	//Pane with Panel
			Vw = getVPanelW () + 2*CharW;	//=0 if none + label width
			// Pane height is one row times VFtot rows; e.g. 25 x 10 = 250.
			Vh = Vh * VFtot;				//total pane height
			int vlabw = 0;					//label width if one or more vertical fields
			// vlabw is 0 here, so the pane sits at the right edge in RTL and at x 1 in LTR.
			if (Mode>0) Vx = ScrW - Vw - vlabw;	//right justified
			else Vx = 1  + vlabw;			//left justified + extra for y-label
			Panel1.add (SP,new XYConstraints (Vx,Vy,Vw,Vh));//X,Y,W,H (label) NA for Horizontal/LTR mode
		}
		//******Section 2: add Buttons for a choice panel with OK and Cancel
		int btw = 8;	//Button start position
		for (int i=0; i<6; ++i) {
			if (Buttons [i] != null) {
				Buttons [i].setActionCommand (Integer.toString (i));
				Buttons [i].setFont (new Font (BFont.getName(),Font.BOLD,BFont.getSize()));	//set button font
				// Button width is font size times label length plus 2; e.g. size 12 with a
				// 4-letter label gives 72.
				int bw = BFont.getSize() * (Buttons [i].getLabel ().length ()+2);	//Width of button with text label
				if (Mode == 0) {
					// Buttons sit on the last line, ScrH-LineH, with 8-pixel gaps between them.
					Panel1.add (Buttons [i],new XYConstraints (btw,ScrH-LineH,bw,LineH));	//X,Y,W,H
				} else {
					Panel1.add (Buttons [i],new XYConstraints (ScrW-btw-bw,ScrH-LineH,bw,LineH));	//X,Y,W,H
				}
				btw = btw + bw + 8;		//next button start position (+8 for spacer)
			}
		}		//------------end Buttons-----------------------------------------------------
		if (IncImage) putImage ("");
		this.setResizable (false);			//Set frame not resizable
		// ww 0 packs, ww < 0 fills the screen, ww > 0 fixes the width and adds two lines of
		// height.
		if (ww == 0)  this.pack ();			//Show for Screen Number based
		else if (ww<0) this.setSize (screenSize.width, screenSize.height);	//Full screen
		else this.setSize (ScrW,ScrH+LineH*2);
		Dimension prefsize = this.getPreferredSize ();
		setBackImage ();					//Set background image if any
		if (Util != null) Util.RTL_frame (this);		//Adjust frame layout
		Point winLoc = this.getLocation ();
		if (ww<0) this.setLocation (1,1);
		else this.setLocation ((screenSize.width - prefsize.width)/2+winLoc.x,
		                       (screenSize.height - prefsize.height)/2+winLoc.y);
		if (TitleMsg > 0) this.setTitle (Util.get_msg (TitleMsg));	//Screen title; with none, the title the class set stays
		Image iicon = Util.geturlimage ("ourlogo.jpg", this, 50,50);	//Our Icon File
		if (iicon != null) this.setIconImage (iicon);
		if (!Dontshow) this.setVisible (true);	//initially
		CurrF = (Field) Contents.elementAt (0);
		// An integer key starts at the last record's number plus one; an Expand key gets a
		// generated serial.
		if (CurrF.isIntField ()) getLastNum (CurrF.Table);
		else if (CurrF.Expand) genSerial (serChar);			//for key field.
		selectField (0);				//select first field
	}		//---------------------------------------------------------------------
	//--For Horizontal mode get Width of Vertical Panel-----------------
	public int getVPanelW () {
		int width = 0;
		for (int i=0; i < Fcount; ++i) {
			CurrF = (Field) Contents.elementAt (i);
			if (CurrF.Vertical) {					//Handling vertical field type: ^
				width += CurrF.getFieldW ();		//Vertical panel width
				if (CurrF.Type == 20) width+=CharW;	
			}
		}
		return width;
	}
	//--------------------Get Next Serial Number---------------------------------
	public void getLastNum (int Table) {	//find last record for a Table
		if (Dbase.FindRec (2,Table,Integer.toString (9999999), 0,0)) {
			String spn = Util.get_col (Dbase.Find_msg,0);
			spn = Util.inc_code (spn.trim());			//spn = serial number
			setFieldText (spn, 0);
		}
	}		//------------------------
	//-------------------------------------------------------------------------
	//--Display image if exists------------------------------------
	public void putImage (String key) {
		ImgLabel = new ImageLabel (Util,Dbase.Tab_names[Img_t],"jpg",Img_w,Img_h,this);
		Panel1.add (ImgLabel,new XYConstraints (Img_x,0,Img_w,Img_h));
		if (ImgLabel != null) ImgLabel.showImage (key.trim());
	}
	//--Calculate Width of Screen from Field contents-------------------------
	public void calcWidth () {										//overall screen width
		int Vx = 0;													//Vertical: label width
		int T_size = Contents.size ();
		ScrW = 0;
		for (int i=0; i < T_size; ++i) {
			CurrF = (Field) Contents.elementAt (i);
			// CharW is taken from the first field that has one and kept for the rest of the
			// screen's life.
			if (CharW == 0 && CurrF.CharW > 0) CharW = CurrF.CharW;	//first character width
			int fx = 0;												//Maximum Field start
			int fw = 0;												//Maximum Field Width
			if (CurrF.Type < 30) {								//editable field: (~:30 for label)
				fx = CurrF.X1pos * CharW - CurrF.Fname.length ();	//allow for label width
				fw = CurrF.getFieldW ();
			}
			if (CurrF.Vertical && CurrF.Type < 30) {			//Handling vertical field type: ^
				Vx = Vx + fw;										//Vertical panel width
				fx = 0;
			}
			int ix = fx + fw;										//maximum end
			ScrW = (ix > ScrW) ? ix : ScrW;
		}
		// Width covers at least all vertical field widths side by side.
		ScrW = (Vx > ScrW) ? Vx : ScrW;
		//---Ensure sufficient width for buttons-------------------
		int btw = 0;			//Button Initial Position
		for (int i=0; i<6; ++i) {
			if (Buttons [i] != null) {
				Buttons [i].setFont (BFont);	//Set Button Font 
				int bw = BFont.getSize() * (Buttons [i].getLabel ().length ()+2);	//Width of button with text label
				btw = btw + bw;
				if (btw>0) btw = btw + 8;	//next button start position (+8 for spacer)
			}
		}		//---------------------------------------------------------------------
		ScrW = (btw > ScrW) ? btw : ScrW;
		if (HHtype >0) ScrW += 2*CharW;	//Add another 2 characters
	}	//---------------------end calcWidth-----------------------------------------
	//--Calculate minimum Height required-----
	public void calcHeight () {
		int maxY = 0;
		int maxYi = 0;
		int T_size = Contents.size ();		//size of vector of input text/choice etc.
		// With no fields ScrH keeps its previous value.
		if (T_size < 1) return;
		for (int i=0; i < T_size; ++i) {	//find last field (yf)
			CurrF = (Field) Contents.elementAt (i);
			int yf = CurrF.Ypos;			//actual start Y position
			if (yf > maxY)  {
				maxY = yf;
				maxYi = i;
			}
		}
		CurrF = (Field) Contents.elementAt (maxYi);	//last field
		// Ypos is 0-based; e.g. last line 5 with LineH 25 gives 150.
		ScrH = (maxY + 1) * LineH;
		// The grid reserve of VFtot+1 lines is added only when the lowest field is vertical.
		if (CurrF.Vertical) ScrH += LineH * (VFtot+1);	//add Vertical Field reserve
	}
	//--Count of Active Vertical Fields---------------------
	public int CountVertFields () {
		// 1000 starts the minimum search; both bounds fall back to 0 when there are no vertical
		// fields.
		VFstart = 1000;
		VFend = 0;
		int c = 0;
		for (int i=0; i < Fcount; ++i) {
			CurrF = (Field) Contents.elementAt (i);
			if (CurrF.Vertical) {
				if (VFstart > i) VFstart = i;
				if (i > VFend) VFend = i;
				c++;
			}
		}
		if (c == 0) {
			VFstart = 0;
			VFend = 0;
		}
		return c;
	}	//--------------end Count Vertical Fields-----
	//-----------Get Image Start X position. ScrW also adjusted-----
	public int getImageX () {
		int x = 0;
		if (!IncImage) return x;
		int T_size = Contents.size ();
		int yf;							//maximum Field upto 2/3 of image height
		// Only fields whose top is within two thirds of the image height push it right; e.g. Img_h
		// 150 gives a 100-pixel limit.
		int limitY = Img_h * 2/3;		//field below this will be ignored
		int xw = 0;
		for (int i=0; i < T_size; ++i) {
			CurrF = (Field) Contents.elementAt (i);			//each field
			yf = CurrF.Ypos * LineH;	//Field Y position
			if (yf <= limitY) {
				int fx = 0;					//Field Start
				int fw = 0;					//Field Width
				if (CurrF.Type < 30) {	//editable field
					fx = CurrF.X1pos * CharW - CurrF.Fname.length ();	//allow for label width
					fw = CurrF.getFieldW ();
				}
				if (CurrF.Vertical && CurrF.Type < 30) {	//Handling vertical field type: ^
					fx = 0;
				}
				int ix = fx + fw;			//maximum end
				xw = (ix > xw) ? ix : xw;
			}
		}
		// Either the screen widens to fit the image, or the image moves to the right edge of a
		// wider screen.
		if (xw + Img_w > ScrW) ScrW = xw + Img_w;					//Increase Screen Width if needed
		else if (xw + Img_w < ScrW) xw = ScrW - Img_w;				//Screen is wider
		// RTL mirror; e.g. ScrW 600, xw 480, Img_w 120 gives 0.
		if (Mode>0) xw = ScrW - xw - Img_w;							//Reverse in RTL mode
		Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
		if (ScrW >= screenSize.width) ScrW = screenSize.width - 2*CharW;	//Limit to screen width
		return xw;
	}		//-------------end get Image X position----------------------------
	//------------Set Background image if any-------
	public void setBackImage () {
		//Background image filename e.g. img<number>.jpg
		ImageIcon backIcon = null;
		if (!showBackImage) return;
		int imag = getImageNum ();
		if (imag < 0) return;
		String sfif = "img" + Integer.toString (imag) + ".jpg";
		Dimension vpx = this.getSize ();
		int vpw = ScrW;		//Available width of panel
		int vph = ScrH;		//Available height of panel
		int imw = vpx.width;
		int imh = vpx.height;
		Image im1 = Util.geturlimage (sfif,this,imw,imh);
		if (im1 != null) {
			ImageIcon icon = new ImageIcon (im1);
			BackImage = new JLabel (icon);
			Panel1.add (BackImage,new XYConstraints (0,0,imw,imh));
		}
		return;
	}		//-----------End setBackImage--------------------------------
	public int getImageNum () {
		// E.g. ScrNum 7 in Mode 1 gives 1007, read as img1007.jpg.
		return ScrNum + 1000*Mode;
	}
	//--------------------------------------------------------------
	public void checkExit (int ret) {		//handle exit from Form
		//Confirm exit when a record is loaded (key field disabled)
		if (!ListOnly && Util != null && !getField (0).isEditable ()) {
			int fchange = 0;
			for (int i = 0; i < Fcount; ++i) {
				if (getField (i).Changed) fchange++;
			}
			if (Util.getyesno (Util.get_umsg (113),1)) {
				exitScreen (ret);
			}
		} else exitScreen (ret);
	}	//--------------------------------------------------------------
	public void exitScreen (int ret) {
		Dimension wh = this.getSize ();
		int W = wh.width;
		int H = wh.height;
		this.setVisible (false);
		this.dispose ();
		if (OCalc != null) {
			OCalc.setVisible (false);
			OCalc.dispose ();
		}
		// RetVal is set after disposal; the caller reads it once the frame is gone.
		RetVal = ret;
		return;
	}
	//--------------------------------------------------------------
	public boolean FindKey (String key) {							//find given key for Database
		if (Dbase == null) return true;
		// An empty key is never found; without a database every key counts as found.
		if (key.equals ("")) return false;
		CurrF = (Field) Contents.elementAt (0);
		return Dbase.FindRec (CurrF.Table,key,KeyType,0);
	}		//-------------end Find Key------------------
	//--------------------------------------------------------------
	public boolean FindKeyAll (String key) {		//find given key for Database
		if (Dbase == null) return true;
		if (key.equals ("")) return false;
		CurrF = (Field) Contents.elementAt (0);
		// Same lookup with the table number offset by 1000.
		return Dbase.FindRec (CurrF.Table + 1000,key,KeyType,0);
	}		//-------------end Find Key------------------
	//--------------------------------------------------------------
	public void saveScr (boolean delete) {							//SAVE entered/edited screen data
		for (int i=0; i < 2000; ++i) {
			SaveScr (delete);
			//--------------Service data entry: pre-re-fill if necessary
			CurrF = (Field) Contents.elementAt (0);
			CurrF.setText (Util.inc_code (getFieldText (0)));
			//-------------------------------------------------------
		}
	}
	//--------------------------------------------------------------
	public int checkforSave () {			//return number of fields to save or 0 if error (0 implied)
		int vf = 0;
		int c = 0;
		for (int i = 0; i < Fcount; ++i) {	//checkField index (mark field)
			if (!checkContent (i)) {
				if (Util != null) Util.showError (Util.get_umsg (112));
				selectField (0);			//highlights text area
				return 0;
			}
			CurrF = (Field) Contents.elementAt (i);
			if (CurrF.Vertical) vf = 1;
			// The key field is always counted; other fields count unless display-only or vertical.
			// With a grid, 1000 is added as a flag; e.g. key plus 3 editable fields plus a grid
			// gives 1004, and SaveScr splits it back into 4 and the flag.
			if (i==0 || (!CurrF.dispOnly () && !CurrF.Vertical)) c++;	//count the fields to save except vertical
		}
		if (vf != 0) c = c + 1000;		//return Vertical flag
		return c;	//OK return count
	}		//---------------------------------------------
	//-- Insert/save into database keyed on KeyField
	public boolean SaveScr (boolean delete) {
		int vf = 0;
		int c = checkforSave ();	//check the fields to save using column in structure
		// 0 means a required field was empty; checkforSave has already shown the error.
		if (c == 0) return false;
		if (c>=1000) {
			vf = 1;
			c = c - 1000;
		}
		String [] fields = new String [c];
		int [] Col = new int [c];
		int m = 0;
		for (int i = 0; i < Fcount; ++i) {		//Get the fields to save
			CurrF = (Field) Contents.elementAt (i);
			if (!CurrF.dispOnly () && !CurrF.Vertical) {
				Col [m] = CurrF.Column;
				fields [m] = new String (getFieldText (i));	//make copy of string
				if (CurrF.isDateField ()) {
					fields [m] = Util.setSavedDate (fields [m]);
				}
				++m;
			}
		}
		CurrF = (Field) Contents.elementAt (0);					//get current field info
		int table = CurrF.Table;
		// fields[0] holds the key because field 0 is collected first. An existing key is updated
		// or deleted, a new key is inserted, and deleting a key that is not found returns false
		// without touching the database.
		if (FindKey (fields [0])) {			//fields array index 0 is the key field
			if (delete) Dbase.DeleteRec (table, fields [0],KeyType,0);	//use KeyType instead of Case type
			else Dbase.UpdateRec (table, fields, Col, KeyType,0);
		} else {
			if (delete) return false;
			Dbase.InsertRec (table, fields, Col, KeyType,0);
		}
		// Without a grid the screen moves on to the next key; with a grid it stays on the saved
		// record.
		if (vf == 0) nextRec ();		//All OK Save
		return true;
	}
	//--next record in a short range and Set first Key field string
	public void nextRec () {
		CurrF = (Field) Contents.elementAt (0);		//get the Key field only
		String spn = getFieldText (0);	//key field text
		// Only Expand keys are incremented; other keys are reloaded unchanged through
		// handle_keyfield.
		if (CurrF.Expand) spn = Util.inc_code (spn);
		setFieldText (spn, 0);	//set key field to show next record
		handle_keyfield ();
		enableField (0);
		selectField (0);
	}
	//--------------------------------------------------------------
	public boolean LoadScr () {						//LOAD data for entered key value
		for (int i = 0; i < Fcount; ++i) {					// 0 for key field...
			CurrF = (Field) Contents.elementAt (i);
			if (!CurrF.Vertical && !CurrF.dispOnly ()) {	//except Vertical or dispOnly() [e.g. Image Panel]
				// Values come from Dbase.Find_msg of the most recent FindRec, so LoadScr is only
				// valid right after a successful FindKey.
				String fval = Util.get_col (Dbase.Find_msg, CurrF.Column);
				if (fval != null) {
					if (CurrF.isDateField ()) fval = Util.getSavedDate (fval);
					else if (CurrF.isFloatField ()) {
						double dval = Util.getDouble (fval,CurrF.getDecimals());
						fval = Util.ConvDouble (dval,CurrF.getDecimals());
					}
					setFieldText (fval, i);
				}
			}
		}
		// Code/name lookups run in a second pass, after every code is filled in; quiet mode means
		// a missing code never opens a prompt.
		for (int i = 0; i < Fcount; ++i) {					// 0 for key field...
			CurrF = (Field) Contents.elementAt (i);
			if (!CurrF.Vertical && CurrF.isCodeName ()) {	//except Vertical. for now code/name
				loadFieldData (i,true);						//Fill-in name for just code: No enqury
			}
		}
		return true;
	}
	//--------------------------------------------------------------
	public Field getField (int findex) {
		CurrF = (Field) Contents.elementAt (findex);
		return CurrF;
	}
	//--------------------------------------------------------------
	public String getFieldText (int findex) {				//get entry field text corresponding to value of column
		CurrF = (Field) Contents.elementAt (findex);
		return getFieldText (findex,CurrF.Rec);
	}
	//--------------------------------------------------------------
	public String getFieldText (int findex, int row) {		//get entry field text corresponding to value of column
		CurrF = (Field) Contents.elementAt (findex);
		if (!CurrF.Vertical) return CurrF.getText ().trim ();
		else if (row >= Vdata.length) return "";
		else return Vdata [row] [findex - VFstart].getText ().trim ();
	}
	//--------------------------------------------------------------
	public void setFieldText (String text, int findex) {	//set entry field text corresponding to value of column'i'
		CurrF = (Field) Contents.elementAt (findex);
		setFieldText (text, findex, CurrF.Rec);
	}
	//--------------------------------------------------------------
	public void setFieldText (String text, int findex, int row) {	//set entry field text corresponding to value of column'i'
		CurrF = (Field) Contents.elementAt (findex);
		if (!CurrF.Vertical) CurrF.setText (text);
		else if (row<Vdata.length) Vdata [row] [findex - VFstart].setText (text);
	}
	//--------------------------------------------------------------
	public void setDecimals (int i, int n) {
		CurrF = (Field) Contents.elementAt (i);
		CurrF.setDecimals (n);
		if (CurrF.Vertical && Vdata != null) {
			for (int r = 0; r < Vdata.length; ++r) {	//set all rows
				Vdata [r] [i - VFstart].setDecimals (n);
			}
		}
	}
	//--------------------------------------------------------------
	public double MinDouble (int i) {
		double dval = 1;
		CurrF = (Field) Contents.elementAt (i);
		if (CurrF.Type != 4) return dval;
		int nn = 0;		//number of decimal places
		if (!CurrF.Vertical) nn = CurrF.getDecimals();
		else if (Vdata != null && Vdata.length>0) nn = Vdata [0] [i - VFstart].getDecimals();
		if (nn<1) return dval;
		dval = 1;
		// The smallest step for the field's decimals; e.g. 2 decimals give 0.01. Non-Type 4 fields
		// and 0 decimals give 1.
		dval = dval/Math.pow(10.0,nn);
		return dval;
	}
	//--------------------------------------------------------------
	public void clearFields () {								//clear all fields ready for next user data entry
		//-----First, Clear Editable Fields except Key Field (#0)-----------
		for (int ii = 0; ii < Fcount; ++ii) {
			CurrF = (Field) Contents.elementAt (ii);
			// The key field, grid fields and counters keep their contents.
			if (!CurrF.Vertical && !CurrF.isCounter () && ii > 0) CurrF.clearField ();	//clear all entry fields except key field [!vertical and !counter witout selected or ii>0]
		}
		//---Second, Check Vertical panel for removal of additional rows (if needed)--------
		if (VFend>0) removeVPanel ();
		CurrRow = 0;			//set current row to 0
		if (!Dontshow) this.setVisible (true);	//Ensure visible
		enableField (0);		//Key Field Enabled (user data entry)
		selectField (0);		//Set focus on Key Field
	}					//------------------------------------------------------------
	/**
	 * Remove additional rows from Vertical Panel for Multi-row Panel as necessary
	 */
	public void removeVPanel () {			//Vertical Panel: removeAll so that addRows can set ypos starting with 0
		// removeAll lets rebuilt rows start again at y 0; addRow(0) then replaces Vdata with one
		// empty row.
		VPanel.removeAll ();				//start Vertical Panel from Origin (0,0)
		if (!Dontshow) {
			this.setVisible (true);				//Ensure visible for VPanel repaint
			VPanel.repaint ();
		}
		addRow (0);
	}						//------------------------------------------------------------
	/**
	 * Allow buttons to be active or greyed out - Delete and Save in particular.
	 * @param mode 0:Allow Both Delete and Save,  1: disable Delete button only, 2: disable both buttons 
	 */
	public void enableDelete (int mode) {
		boolean on = true;
		boolean save = true;
		if (mode == 1) on = false;
		else if (mode == 2) {	//Save+Delete disabled
			save = false;
			on = false;
		}
		if (Buttons [1] != null) Buttons [1].setEnabled (on);
		if (Buttons [2] != null) Buttons [2].setEnabled (save);
		// Mode 2 also sets ListOnly, which skips the exit confirmation; handle_keyfield clears it
		// on the next key.
		if (mode == 2) ListOnly = true;	//--Flag for cann't edit data
	}		//-----------------------------------------------------------
	/**
	 * Activated from key field. Use input in the text entry area to load data from database.
	 */
	public void handle_keyfield () {	//Handle Key entered
		String key = "";
		Modify = false;
		CurrF = (Field) Contents.elementAt (0);
		key = getFieldText (0);
		if (key.equals ("")) return;
		if (ImgLabel != null) ImgLabel.showImage (key.trim());
		if (HHtype <= 0 && Dbase != null) {
			clearFields ();					//clear data of any previous record
			setFieldText (key, 0);
			CurrF = (Field) Contents.elementAt (0);
			Dbase.choose_table (CurrF.Table);
			ListOnly = false;
			// Found: Save and Delete allowed and the record is loaded. Not found: only Save
			// allowed, for a new record.
			if (FindKey (key.trim())) {
				enableDelete (0);			//Allow Save + Delete
				if (!LoadScr ()) return;	//Load data and Save the mode
				Modify = true;
			} else enableDelete (1);		//disable Delete 
			// A key missing from the main lookup but found with the table offset by 1000 stays on
			// the key field. Otherwise the key field is locked, which handleSave, handleDelete and
			// checkExit read as a record being edited.
			if (!Modify && (FindKeyAll (key.trim()))) selectField (0);	//Display (read-only)
			else {
				selectField (1);			//Select first editable field and disable key field
				disableField (0);
			}
		}
	}		//---------End handle Key Field-------------------------------------------
	/*
	 * Load Field data item from Database and other fields related to this field
	 */
	public boolean loadFieldData (int find, boolean quiet) {	//From Code, load fields related corresponding to given column
		int fval,keyval;			//fval: field type
		int rowof = -1;				//no. of AFN related fields
		CurrF = (Field) Contents.elementAt (find);		//current data field basic description
		if (Dbase != null && CurrF.Fdef != 0) {
			int row = 0;			//current Row for vertical fields
			if (CurrF.Vertical) row = CurrRow;
			if (CurrF.IgnoreType) fval = 0;
			else fval = Dbase.getFixedVal (CurrF);
			int Currt = Dbase.getTable (CurrF);
			String spn = getFieldText (find,row);
			int nextt = -1;			//next table root
			// Related fields are the consecutive Type 12 fields after this one that share the
			// table of the next field; the first field that differs ends the group.
			if (find<Fcount-1) nextt = getField (find+1).Table;
			if (!spn.equals ("") && Dbase.FindRec (Currt, spn, fval,0)) {
				for (int i = find + 1; i < Fcount; ++i) {	//loop for 0R1F
					CurrF = (Field) Contents.elementAt (i);
					if (CurrF.Type != 12 || CurrF.Table != nextt) break;
					if (CurrF.Table != 0 || CurrF.Column != 0) {
						// Each related field is looked up with the same code in its own table; a
						// miss clears that field for the current row.
						if (Dbase.FindRec (CurrF.Table, spn,fval,0)) {
							String data = Util.get_col (Dbase.Find_msg, CurrF.Column);
							setFieldText (data, i, row);	//set text of next field if any
						} else setFieldText ("", i, row);
					}						//end writing related fields
				}	// end for any more fields
				return true;
			} else {
				clearToEnd (find);
				CurrF = (Field) Contents.elementAt (find);
				String txt1 = getFieldText (find, row);
				// Unknown non-empty code outside quiet mode: offer to open the screen given in
				// Fdef[..][3], and return false so focus stays on the field. An empty code or
				// quiet mode returns true.
				if (!txt1.equals ("") && !quiet) {
					if (Util.getyesno (Util.get_umsg (116),1)) {
						CurrF = (Field) Contents.elementAt (find);
						int scn = Dbase.Fdef [CurrF.Fdef] [3];	//some screen selected from code
						MM.newScreen (txt1,scn);		//by enquiry
					}
					return false;
				}
				return true;
			}		//end if key=NULL
		}
		return false;
	}		//-----------end Load Field data-----------------------------------
	/*
	 * Called from loadFieldData() to clear all linked fields to indicate update is in progress
	 */
	public void clearToEnd (int find) {	//From Code, clear fields related corresponding to given column
		int nextt = -1;					//next table root
		if (find<Fcount-1) nextt = getField (find+1).Table;
		for (int i = find + 1; i < Fcount; ++i) {	//loop for 0R1F
			CurrF = (Field) Contents.elementAt (i);
			if (CurrF.Type != 12 || CurrF.Table != nextt) break;
			if (CurrF.Vertical) setFieldText ("", i, CurrRow);
			else setFieldText ("", i);
		}					//end for
	}	//-----------end Clear Fields-----------------------------------
	/*
	 * Generate Serial number for Key Field
	 */
	public void genSerial (char digit1) {	//Generate new serial number
		String spn = "";
		CurrF = (Field) Contents.elementAt (0);
		int numd = CurrF.numDigits;			//available for text field
		// Serials are generated only on normal screens (HHtype 0) for a key field with an Fdef
		// entry.
		if (Dbase != null && Util != null && HHtype <1 && CurrF.Fdef != 0) {
			if (Dbase.findLast (CurrF.Table,KeyType,digit1)) {
				spn = Util.get_col (Dbase.Find_msg,0);
			} else {
				// With no earlier record, the start is numd zeros with the first character
				// replaced by digit1; e.g. numd 5 and '1' give "10000" before inc_code.
				char [] chb = Util.fillString ('0',numd).toCharArray ();
				chb [0] = digit1;
				spn = new String (chb);
			}
			spn = Util.inc_code (spn.trim());		//generate the next serial number
			setFieldText (spn, 0);
			if (ImgLabel != null) ImgLabel.showImage (spn);
		}
	}
	//--------------------------------------------------------------
	//Unselect Highlighted Field thisf from Current Field
	public void UnselectField (int thisf) {
		if (thisf < Fcount) getField (thisf).deselect ();
	}
	//Select a Vertical Field
	public int selectField (int findex, int row) {		//select field (highlight: using default color)
		CurrRow = row;
		return selectField (findex);
	}
	//--------------------------------------------------------------
	/*
	 * Select field highlight the field and set Current field
	 * @param findex - column (0 for key field)
	 */
	public int selectField (int findex) {				//select field (highlight: using default color)
		//First go to the next editable field
		int fx = findex;
		while (fx < Fcount) {							//go to non disabled one in standard style
			CurrF = (Field) Contents.elementAt (fx);
			if (CurrF.Vertical && Vdata [CurrRow] [fx - VFstart].isEditable ()
			    || (!CurrF.Vertical && CurrF.isEditable ())) break;		// non vertical loop
			else ++fx;
		}
		// With nothing editable from findex on, choice and master screens put focus on the first
		// button and report the last field; normal screens search backwards and return 0 without
		// selecting if nothing qualifies.
		if (fx >= Fcount) {		//Go to last editable field if none editable though no button in choice mode
			if (HHtype > 0) {
				if (Buttons [0] != null) Buttons [0].requestFocus ();
				CurrentFnum = Fcount-1;
				return CurrentFnum;
			}
			while (fx > 0) {	// for !HHtype
				--fx;
				CurrF = (Field) Contents.elementAt (fx);
				if (CurrF.Vertical && Vdata [CurrRow] [fx - VFstart].isEditable ()
				    || (!CurrF.Vertical && CurrF.isEditable ())) break;		// non vertical loop
			}
			CurrentFnum = fx;
			return fx;
		}
		CurrF = (Field) Contents.elementAt (fx);
		if (!CurrF.Vertical) {		//for vertical do after setting row
			CurrF.select ();		//Highlight Control
			CurrentFnum = fx;
			return fx;				//done
		}
		if (fx < VFstart) fx = VFstart;			//go to start done above at the start
		// Clamps the row so a row index past the grid selects the last row.
		if (Vdata.length-1<CurrRow) CurrRow = Vdata.length-1;		//go to last row
		Vdata [CurrRow] [fx - VFstart].select ();
		CurrentFnum = fx;		//global index
		scrollVpanel (fx);
		return fx;
	}		//-----------end select field-----------------------------------
	/**
	 * To hide or activate a field control depending on flag
	 * @param i Field column ( 0: for key field)
	 * @param flag true: editable field, false: un-editable field
	 */
	public void hideshowField (int i, boolean flag){	//disable the the selected field
		CurrF = (Field) Contents.elementAt (i);
		if (CurrF.Type > 30) return;	//Do not disable if label or counter
		CurrF.setEditable (flag);
		if (CurrF.Vertical && Vdata != null) {
			for (int r = 0; r < Vdata.length; ++r) {	//disable all rows
				Vdata [r] [i - VFstart].setEditable (flag);
			}
		}
	}				//-------------end enable/disable field-----------------------
	/**
	 * To disable a field control: (could be Key field) 
	 * @param i Field column ( 0: for key field)
	 */
	public void disableField (int i) {	//disable the the selected field
		hideshowField (i,false);
	}				//-------------end disable field-----------------------
	/**
	 * To enable a field control: Could be Key field i.e. 0th field in a form
	 * @param i Field column ( 0: for key field)
	 */
	public void enableField (int i) {	//enable the selected field: can be key field: index = 0
		hideshowField (i,true);
	}				//-------------end enable field-----------------------
	
	/**
	 * Add new row to Vertical Multi-row panel for new data entry 
	 *
	 */
	public void addRows (int rrow) {	//Add one or more rows to Vertical Panel
		//--Save existing data Rows---
		int Vrows = Vdata.length;		//Vertical rows and columns
		// The column count assumes the vertical fields sit together from VFstart to VFend; cells
		// are always addressed as field index minus VFstart.
		int Vfcs = VFend - VFstart + 1;
		CurrRow = rrow;					//Row to add (could be added more than 1) assume 0 based
		//--------------------------------------------
		if (rrow < Vrows) return;
		Vrows++;
		JDF [][] Rvdata = new JDF [Vrows][Vfcs];
		for (int r = 0; r < Vrows-1; ++r) for (int c = 0; c < Vfcs; ++c) {
				Rvdata [r] [c] = Vdata [r] [c];		//Assign current object
			}
		Vdata = new JDF [Vrows][Vfcs];
		for (int r = 0; r < Vrows-1; ++r) for (int c = 0; c < Vfcs; ++c) {
				Vdata [r] [c] = Rvdata [r] [c];		//Assign restored object (with correct Row ref.)
			}
		addRow (Vrows-1);				//Add new row for new data
		Rvdata = null;					//Discarded for GC
		if (!Dontshow) this.setVisible (true);	//refresh
	}		//----------------
	/**
	 * Add row number 'row' to vertical Panel (used in both types 1:new panel & 2:master-child)  
	 * @param row
	 */
	public void addRow (int row) {				//Width: Multi-row Vertical Panel (Copy) [Field Objects as well]
		int vpanw = getVPanelW ();		//No determined from other fields
		// Row 0 always reallocates Vdata as a single row and drops any existing rows; only
		// removeVPanel and the first vertical field in showScreen call it with 0.
		if (row == 0) Vdata = new JDF [1] [CountVertFields ()];	//Vertical field count for first panel
		int Fcvt = VFend - VFstart + 1;	//cf CountVertFields: using counter
		for (int c=0;c<Fcvt;++c) {
			CurrF = (Field) Contents.elementAt (c + VFstart);	//check field type here!!
			Vdata [row] [c] = new JDF (this,Util,CurrF,CurrF.Fnum,row);
			if (CurrF.Type < 19) Vdata [row] [c].setDecimals (CurrF.getDecimals ());
			//Multiple Row Vertical Panel------
			int x = (CurrF.X1pos) * CharW;		//x start pixel
			int w = CurrF.getFieldW ();			//field width in pixels
			int h = CurrF.getHeight (true);		//field height in pixels
			// Rows stack by the field height; e.g. row 3 with height 25 starts at y 75.
			int y = row * h;					//for each row in vertical panel (e.g. Child/Slave table)
			// RTL mirrors inside the grid width; e.g. width 400, x 80, w 100 gives x 220.
			if (Mode>0) x = vpanw - x - w;			//reverse for RTL for vertical panel
			// Fields of Type 30 and above get a JDF cell but it is not added to the panel.
			if (CurrF.Type < 30) VPanel.add (Vdata [row] [c],new XYConstraints (x,y,w,h));	//Panels/Listbox
		}	// for Field Count in Vertical Panel per Row
	}	// add Vertical Data Row
	/**
	 * Delete row number 'row' from Multi-row Vertical Panel
	 * @param row
	 */
	public void deleteRow (int row) {	//De-reference a Row (but not all fields for
		//--Save existing data Rows---
		int Vrows = Vdata.length;		//Vertical rows and columns
		if (Vrows<=1) {	//no point
			removeVPanel ();			//remove all rows (even the one)
			CurrRow = 0;
			if (!Dontshow) {
				this.setVisible (true);
				VPanel.repaint ();
			}
			selectField (VFstart);
			return;
		}
		int Vfcs = VFend - VFstart + 1;
		//-----Decreased Row panel----------
		JDF [][] Rvdata = new JDF [Vrows] [Vfcs];
		for (int r = 0; r < Vrows; ++r) for (int c = 0; c < Vfcs; ++c) {
				Rvdata [r] [c] = Vdata [r] [c];		//Assign current object
			}
		Vdata = null;		//for GC
		removeVPanel ();	//Delete Vertical multi row Data Panel
		int newrow = 0;
		for (int i = 0; i < Vrows; ++i) {
			if (i==row) continue;					//skip current DELETE row
			// Row 0 already exists after removeVPanel, so a row is appended only from the second
			// kept row onward.
			if (newrow > 0) addRows (newrow);		//add required rows if necessary
			for (int c = 0; c < Vfcs; ++c) {			//replace data
				// Type 19 counters are renumbered 1-based from their new position instead of
				// copying the old value, so numbering stays continuous after a delete.
				if (Vdata [newrow] [c].Type == 19) Vdata [newrow] [c].setText (Integer.toString (newrow+1));	//set counter
				else Vdata [newrow] [c].setText (Rvdata [i] [c].getText());	//Assign value 
				Vdata [newrow] [c].setRow (newrow);
			}
			++newrow;	//actual row in final vpanel
		}
		CurrRow = row;	//Row to delete (0 based)
		if (CurrRow>=Vdata.length) CurrRow = Vdata.length-1;
		if (!Dontshow) {
			this.setVisible (true);
			VPanel.repaint ();
		}
		Rvdata = null;
		selectField (VFstart);
	}		//----------------
	/**
	 * Insert row number 'row' into Multi-row Vertical Panel
	 * @param row
	 */
	public void insertRow (int row) {	//Insert one rows to Vertical Panel
		//--Save existing data Rows---
		int Vrows = Vdata.length;		//Vertical rows and columns
		int Vfcs = VFend - VFstart + 1;   
		JDF [][] Rvdata = new JDF [Vrows] [Vfcs];
		for (int r = 0; r < Vrows; ++r) for (int c = 0; c < Vfcs; ++c) {
				Rvdata [r] [c] = Vdata [r] [c];		//Assign current object
			}
		Vdata = null;		//for GC
		removeVPanel ();	//Remove and add again
		Vrows++;
		//-----Add New row Panel--------
		for (int r = 0; r < Vrows; ++r) {
			addRows (r);
		}
		//----First copy Data before row-----------------------------------------------------------------		
		for (int r = 0; r < row; ++r) for (int c = 0; c < Vfcs; ++c) {
				if (Vdata [r] [c].Type == 19) Vdata [r] [c].setText (Integer.toString (r+1));	//set counter
				else Vdata [r] [c].setText (Rvdata [r] [c].getText());	//Assign value 
				Vdata [r] [c].setRow (r);
			}
		//-----copy Data after row----------------------------------------------------------------------
		for (int r = row+1; r < Vrows; ++r) for (int c = 0; c < Vfcs; ++c) {
				if (Vdata [r] [c].Type == 19) Vdata [r] [c].setText (Integer.toString (r+1));	//set counter
				else Vdata [r] [c].setText (Rvdata [r-1] [c].getText());	//Assign value 
				Vdata [r] [c].setRow (r);
			}
		//-------Done--------------------------------------------------------------------------
		CurrRow = row;	//Row to add (could be added more than 1) assume 0 based
		if (!Dontshow) {
			this.setVisible (true);
			VPanel.repaint ();
		}
		Rvdata = null;
		selectField (VFstart);
	}		//----------------
	/*
	 * Scroll vertical panel to make current row visible
	 */
	public void scrollVpanel (int ifield) {	//Scroll and Make visible
		if (ifield >= Fcount) {
			if (Buttons [0] != null) Buttons [0].requestFocus ();	//OK focus
			return;
		}
		CurrF = (Field) Contents.elementAt (ifield);
		if (!CurrF.Vertical || CurrF.isCounter ()) return;
		int x = (CurrF.X1pos) * CharW;		//x start pixel
		// Scroll target is the row height times the current row.
		int y = CurrF.getHeight (true) * CurrRow;
		Rectangle Rx = new Rectangle (x,y,ScrW,LineH);
		VPanel.scrollRectToVisible (Rx);
	}	//--End Scroll Pane and Make visible--------
	/**
	 * Check validity of required contents of field index
	 * @param findex field column
	 * @return true: if valid content
	 */
	public boolean checkContent (int findex) {	//check valid contents of a field index 
		CurrF = (Field) Contents.elementAt (findex);
		// Rec is reset to 0, so grid fields are checked on row 0 only.
		CurrF.Rec = 0;
		if (getFieldText (findex).equals ("") && CurrF.Required) return false;
		else return true;
	}		//-----------end check contents-------------------------
	/**
	 * Set the Key field and fill other data fields from database in a new form or update
	 * @param keystr
	 */
	public void setKeyField (String keystr) {
		setFieldText (keystr, 0);
		handle_keyfield ();
	}
	//--To go to previous (editable) Field
	public int prevField (int fi) {
		int orgf = fi;
		if (fi <= 0) return 0;
		int ix = fi-1;		//previous index
		// Stops at index 0, so the key field is returned even when it cannot be edited.
		while (ix > 0) {
			CurrF = (Field) Contents.elementAt (ix);
			if (CurrF.Vertical || CurrF.dispOnly () || !CurrF.isEditable ()) ix--;
			else break;
		}
		return ix;
	}		//----------------end Handle Field Before moving----------------
	/**
	 * Handle Enter pressed and go to next field
	 */
	@Override
	public boolean handleEnter (int ix,int row, String fdata) {	//Enter and go to next if any
		// Indexes of 1000 and above mark expanded fields; the offset is removed before use.
		if (ix >= 1000) ix = ix - 1000;		//Expanded field index (rows>1)
		setFieldText (fdata, ix, row);
		CurrF = (Field) Contents.elementAt (ix);
		// Changed is cleared on Enter; handleKey sets it again on the next printable key.
		CurrF.Changed = false;	//Numeric key assumed and Changed will be made in handleKey()
		if (ix == 0) {
			handle_keyfield ();		//Load data from database
			return true;			//treat as OK go to next field
		}
		if (fdata.equals ("")) {
			// Empty input is accepted unless the field is required or a date.
			if (CurrF.Required || CurrF.isDateField ()) return false;	//cann't leave null if required
		}
		if (CurrF.isCodeName ()) {	//Load Related field or a new screen
			if (!loadFieldData (ix,false)) return false;	//Do not skip the field until data is OK
		}
		CurrF = (Field) Contents.elementAt (ix);
		//------------Multi-line case--------------------------------------------------------
		if (CurrF.Vertical) {
			int iz = ix + 1;
			while (iz < Fcount) {		//next Enabled Vertical field
				CurrF = (Field) Contents.elementAt (iz);
				if (!CurrF.Vertical || Vdata [CurrRow] [iz - VFstart].isEditable ()) break;
				else ++iz;
			}
			// Past the last vertical column, move to the next row, appending one when on the last
			// row, and restart at the first vertical column.
			if (iz > VFend) {
				if (row >= Vdata.length-1) addRows (row+1);	//add row and goto selectField
				else CurrRow = row+1;		//could be added more than 1
				iz = VFstart;				//go to enabled entry field
			}
			scrollVpanel (selectField (iz));
			return true;
		}		//end if vertical
		//-----------Single row case
		ix++;			//From list, go to the next underlying field
		while (ix < Fcount) {
			CurrF = (Field) Contents.elementAt (ix);
			if (CurrF.Vertical && Vdata [CurrRow] [ix - VFstart].isEditable ()
			    || (!CurrF.Vertical && CurrF.isEditable ())) break;		// Vloop
			++ix;
		}
		selectField (ix);
		return true;
	}
	//--------------------------------------------------------------
	@Override
	public boolean handleAltKey (int ix,int row, char jch) {	//Key handler
		return sortAlt (jch,ix,row);
	}
	//--------------------------------------------------------------
	@Override
	public boolean handleKey (int ix, int irow) {		//  key down
		boolean OK = true;
		CurrF = (Field) Contents.elementAt (ix);
		// Values of irow below 0x20 do not mark the field changed.
		if (irow >= 0x20 && !CurrF.Changed) CurrF.Changed = true;
		return OK;
	}		//------------end Handle Key-----------------------------
	@Override
	public boolean handleFKey (int ix, int irow, int fkeycode) {	//Function key handler
		boolean consumed = false;
		CurrF = (Field) Contents.elementAt (ix);		//get field
		switch (fkeycode) {
			case KeyEvent.VK_F1:
			consumed = true;
			break;
			case KeyEvent.VK_F2:
			handleList (ix,irow);
			consumed = true;
			break;
			case KeyEvent.VK_F3:			//Save Record
			handleSave ();
			consumed = true;
			break;
			case KeyEvent.VK_F10:
			handleList (ix,irow);
			consumed = true;
			break;
			case KeyEvent.VK_PAGE_UP:
			if (!CurrF.Vertical) CurrF.prev_rec ();
			// Paging on the key field also clears the highlight on field 1.
			if (ix == 0) UnselectField (1);
			selectField (ix);
			consumed = true;
			break;
			case KeyEvent.VK_PAGE_DOWN:
			if (!CurrF.Vertical) CurrF.next_rec ();
			if (ix == 0) UnselectField (1);
			selectField (ix);
			consumed = true;
			break;
			case KeyEvent.VK_UP:
			if (CurrF.Vertical && irow > 0) selectField (ix,irow-1);
			else if (CurrF.Fnum>0) {		//Go to previous field
				ix = prevField (ix);
			}
			selectField (ix);
			consumed = true;
			break;
			case KeyEvent.VK_DOWN:
			// Down is consumed only when another grid row exists below; otherwise the event is
			// left to the caller.
			if (CurrF.Vertical && irow < Vdata.length-1) {	//Vertical with more available rows
				selectField (ix,irow+1);
				selectField (ix);
				consumed = true;
			}
			break;
		}		//end switch
		return consumed;
	}		//-------end ctrl key handling-----------------------------	
	@Override
	public void gotoField (int ix, int irow){		//handle mouse click on label (menu call default)
		// On a normal screen with an editable key field, every click goes to the key field, so a
		// key must be entered first.
		if (HHtype == 0 && getField (0).isEditable ()) {
			selectField (0);
			CurrentFnum = 0;
			return;
		}		//auto 0
		if (ix<0 || ix >= Fcount) {
			CurrentFnum = ix;
			selectField (ix);
			return;
		}
		CurrRow = irow;
		int i = ix;
		while (i < Fcount) {
			CurrF = (Field) Contents.elementAt (i);
			if ((Vdata!=null && Vdata.length>0 && CurrF.Vertical && Vdata [irow] [i - VFstart].isEditable ())
			    | (!CurrF.Vertical && CurrF.isEditable ())) break;		// loop
			else ++i;
		}
		CurrentFnum = i;
		selectField (i);
		if (i >= Fcount) return;	//go to last field
		CurrF = (Field) Contents.elementAt (i);
	}		//---------end gotofield----------------------
	/**
	 * Handle right mouse click event: maybe bring up a context menu
	 * @param ix active field
	 * @param irow active row (0 based)
	 * @param ev mouse event
	 */
	@Override
	public void handleRightClick (int ix,int irow,MouseEvent ev) {
		MM.sortFkeys (KeyEvent.VK_F12);	//Default
	}		//---------end handleRightClick------------------
	@Override
	public Color getFNColor () {
		if (FNcolor != null) return FNcolor;
		else return Color.black;
	}
	@Override
	public Color getBKColor () {
		if (BKcolor != null) return BKcolor;
		else return Color.white;	//default: black on white
	}
	//-Public method to change the color of frame and all its contents-----
	public void changeColor (int r, int g, int b) {
		//First change frame color set
		BKcolor = new Color (r,g,b);
		Panel1.setBackground (getBKColor ());	//frame background color scheme
		VPanel.setBackground (getBKColor ());	//frame background color scheme
		//--Now change colors for each contents
		for (int ii = 0; ii < Fcount; ++ii) {
			CurrF = (Field) Contents.elementAt (ii);
			CurrF.setColor ();
			if (CurrF.Vertical) {
				for (int r1 = 0; r1 < Vdata.length; ++r1) Vdata [r1] [ii - VFstart].setBKColor ();
			}
		}
		if (!Dontshow) this.setVisible (true);	//refresh
	}			//--------end change color scheme-------------------------
	public boolean sortAlt (char jch, int ix, int irow){		//Sort Alt key (using ascii)
		boolean OK = false;
		CurrF = (Field) Contents.elementAt (ix);		//get field
		switch (Character.toUpperCase (jch)){
			case 'F':						//Text Find in Field: Code
			case '\u0628':
			handleList (ix,irow);			//List
			OK  = true;
			break;
			case 'C':						//Use Calculator
			case '\u0624':
			if (OCalc != null) {			//closed previous
				OCalc.setVisible (false);
				OCalc.dispose ();
			}
			OCalc = new OurCalc (Util);
			OK  = true;			//consumed
			break;
			case 'S':						//Use Serial Number generator
			case '\u0633':					//Use Serial Number generator
			// Serials apply only to the key field; the prefix is the first character of the
			// current key, or '0' when it is empty.
			if (ix > 0) break;
			String keyval = getFieldText (ix,irow).trim ();
			char d1 = '0';
			if (!keyval.equals ("")) d1 = keyval.charAt (0);
			genSerial (d1);
			break;
		}
		return OK;
	}		//------------end Sort Alt-----------------------------
	//--List Selected Field Data---------
	public void handleList (int ix, int irow) {
		// On a normal screen with an editable key, a list request from any other field goes back
		// to the key field.
		if (ix > 0 && HHtype==0 && getField (0).isEditable ()) {
			selectField (0);
			return;
		}		//In user entry mode
		CurrF = (Field) Contents.elementAt (ix);		//get field
		if (CurrF.isDateField ()) {	//select date
			if (CurrF.Vertical) new OurCal (Util,Vdata [irow] [ix - VFstart]);
			else new OurCal (Util,CurrF);
		} else codeList (ix,irow);	//get codes if any
	}		//---------end handleList-----------------------
	//--------------------------------------------------------------
	public void OkButton () {		//OK button pressed: Choice type only
		// OK leaves with 1 without confirmation; Cancel goes through checkExit with 4.
		exitScreen (1);
	}
	//--------------------------------------------------------------
	public void CancelButton () {	//Cancel Button pressed: Choice type only
		checkExit (4);
	}
	//--Set Find criteria----------------------------------------------------
	public void showFind (String find, int ccode, int crow) {
	}
	//--Additional checks before JlistSt
	public void checkJListSt (int ix, int irow) {
		AllTypes = false;
	}
	//--Additional checks after JlistSt
	public void checkJListEn (int ix, int irow) {
	}
	//--To Post Process JList rows: Not used
	public boolean checkJListRow (Vector rdata) {
		return true;		//No check
	}
	//-- Call-back method after choice of status and before display of data
	public void codeList (int ix,int irow) {
		int ifdef = Dbase.Fdefcount;
		if (ix >= 1000) {
			ix = ix - 1000;
		}
		CurrF = (Field) Contents.elementAt (ix);
		int fdefnum = CurrF.Fdef;			//Code Related to Field
		if ((!CurrF.Vertical && !CurrF.isEditable ())
		    | (CurrF.Vertical && !Vdata [irow] [ix - VFstart].isEditable ())) return;
		if (!JJ.Shown && Dbase!= null && fdefnum!=0) {
			JJ.Fdef = fdefnum;
			JJ.Fnum = ix;
			JJ.Scrnum = Dbase.Fdef [fdefnum] [3];	//for display one option to open another screen
			// The first Fdefcount entries of an Fdef row are structure; the rest are column
			// numbers. E.g. a row of length 9 with Fdefcount 5 lists 4 columns.
			int vl = Dbase.Fdef [fdefnum].length - ifdef;	//No. of fields=Length - #Structure entries
			JJ.Grid = new int [vl];			//grid is the table
			JJ.Msgs = new int [vl];			//multiple msgs for 8
			JJ.ColNums = new int [vl];		//related column numbers
			for (int i = 0; i < vl; ++i) {
				//---Column headings are char[20] so no need to check length in calling method------
				JJ.Msgs [i] = Dbase.Col_mnum [Dbase.Fdef [fdefnum] [0]] [Dbase.Fdef [fdefnum] [ifdef + i]];
				JJ.Grid [i]= Dbase.Col_len [Dbase.Fdef [fdefnum] [0]] [Dbase.Fdef [fdefnum] [ifdef + i]];
				String msgx = Util.get_msg (JJ.Msgs [i]);
				// Grid columns are at least 8 wide, and the code column at least MM.MaxCodeLen.
				if (JJ.Grid [i]<8) JJ.Grid [i] = 8;			//min grid width
				JJ.ColNums [i] = Dbase.Fdef [fdefnum] [ifdef + i];
			}		//Default: but could set to custom if no. of columns is greter than standard for code
			if (JJ.Grid [0]<MM.MaxCodeLen) JJ.Grid [0] = MM.MaxCodeLen;	//Raise to Personalisable limit
			//----wait for external process------------------------------------------
			Util.wait (this,true);
			// The type filter is KeyType for the key field and Fdef[..][2] otherwise; checkJListSt
			// resets AllTypes, and setting it true there removes the filter.
			if (ix > 0) JLtype = Dbase.Fdef [fdefnum] [2];			//Use 2 nd type
			else JLtype = KeyType;					//Use Fixed Key type if any
			checkJListSt (ix,irow);
			if (AllTypes) JLtype = 0;				//No auto
			JJ.NewStyle = true;		//new starting with column starting from 0
			if (Dbase.FindRec (1000,Dbase.Fdef [fdefnum] [0],"",JLtype,0,0,0)) {
				checkJListEn (ix,irow);
				JJ.startJlist (irow);
			}
			Util.wait (this,false);		//continue
		}
	}		//--------------------------------------------------------------
	//--Write/Read double to a Field--------------------------------------
	public void writeDouble (double dval, int ii) {
		setFieldText (Util.ConvDouble (dval,getField (ii).getDecimals()), ii);
	}
	public void writeDouble (double dval, int ii, int irow) {
		setFieldText (Util.ConvDouble (dval,getField (ii).getDecimals()), ii, irow);
	}
	public boolean isFtime () {
		CurrF = (Field) Contents.elementAt (CurrentFnum);	//current field
		// Types 19 and above carry no Ftime flag; Type 5 keeps it in PField, other types in the
		// Text_ff entry of the current Rec.
		if (CurrF.Type >= 19) return false;
		boolean Ftimef = false;
		if (!CurrF.Vertical) {			//non-vertical field
			if (CurrF.Type == 5) Ftimef = CurrF.PField.Ftime;
			else Ftimef = CurrF.Text_ff [CurrF.Rec].Ftime;
		} else Ftimef = Vdata [CurrRow] [CurrentFnum - VFstart].txt_f.Ftime;
		return Ftimef;
	}
	public void setFtime (boolean flag) {
		CurrF = (Field) Contents.elementAt (CurrentFnum);	//current field
		if (CurrF.Type >= 19) return;
		if (!CurrF.Vertical) {			//non-vertical field
			if (CurrF.Type == 5) CurrF.PField.Ftime = flag;
			else CurrF.Text_ff [CurrF.Rec].Ftime = flag;
		} else Vdata [CurrRow] [CurrentFnum - VFstart].txt_f.Ftime = flag;
	}
	
}		//-------------------end Screen-------------------------------------

/*
 * Main screen that lists service types as a column of buttons and, beside it, a grid of the
 * services of the selected type. Type rows come from FindRec on table 0 with key 35 and service
 * rows from table 2; a service row matches a type when its trimmed column 30 equals the type's
 * column 0. Clicking a type redraws the grid, and clicking a service opens MyStock or MyService
 * for it. The screen's field buttons go through sortButtons to admin, report and stock screens,
 * most of them gated by user rights. Util.Mode decides whether the type column sits at the left or
 * the right edge.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyRMSMain extends Screen implements MyDefs {
     /**
      * itemW is the width of one button, itemsPL the buttons per grid row, and Bh the row height
      * shared by the type column and the grid.
      */
     final int MAXTABS=100,sTABS=25,newbFld=1;int Bw=70,Bh=40;
     int Y0=54,MaxH,MaxW;
    int tPointer=0,Tw=50,Th=50,itemW=150,itemsPL=3;
	int Cw=60,Ch=40,sNum=15,currTP=0;
	 /**
	  * SRVrows holds all service rows and CLrows the type rows; Selected collects the rows shown
	  * in the current grid, in display order.
	  */
	 Vector SRVrows,CLrows,Selected;
     JPanel sPanel=new JPanel();
     JPanel tPanel=new JPanel();
     JButton sButtons[];
     FontMetrics FM;
	 Color itemsCol=new Color(166,155,222);
	 Color notesCol=new Color(170,230,120);
	 Color typesCol=new Color(250,240,220);
	public MyRMSMain(MyMenu MM) {
	  super(MM);
	  HHtype=1;
	  MM.MS.getScrData(16);
	  Dimension DD=Toolkit.getDefaultToolkit().getScreenSize();
	  MaxW=DD.width;
	  MaxH=DD.height;
	  checkScreen();
	  start(MM.MS.sData,16);
	  showScreen(-1);
      Buttons[0].hide();Buttons[1].hide();
	  setOptions();
	  Bw=Tw*3;
	  sPanel.setLayout(XY_lo);
	  sPanel.setOpaque(true);
	  sPanel.setBackground(getBKColor());
	  // With Mode above 0 the grid starts right after the left-hand type column; otherwise it is
	  // right-aligned, e.g. a width of 1920 and itemW 288 give 1920-864-2=1054.
	  int X1=(Mode>0)?itemW+3:MaxW-itemW*itemsPL-2;
	  Panel1.add(sPanel,new XYConstraints(X1,1,itemW*itemsPL,Bh*sNum));
      // If the type or service rows cannot be loaded, message 119 is shown and the screen stays
      // without buttons.
      if(!Dbase.FindRec(0,"",35,0)) {
       Util.showError(Util.get_umsg(119));
       return;
      }
	  CLrows=(Vector)Dbase.SRows.clone();
      sButtons=new JButton[CLrows.size()];
      if(!Dbase.FindRec(2,"",0,0)) {
       Util.showError(Util.get_umsg(119));
       return;
      }
      SRVrows=(Vector)Dbase.SRows.clone();
	  int xx=(Mode>0)?ScrW/2-100:ScrW/2;
      sNum=Util.getUserIntParam(25);
      if(sNum<5) sNum=5;
	  // The panel above was sized with the initial Bh and sNum and is resized below. Here at least
	  // five rows share the height minus 50; 1080 pixels and 15 rows give 68.
	  Bh=(MaxH-50)/sNum;
	  Panel1.add(sPanel,new XYConstraints(X1,1,itemW*itemsPL,Bh*sNum));
      showServiceTypes();
      setTTitle();
    }
	public void setTTitle() {
	  String S=Util.getUserName(Util.User_code);
	  if(Util.Demo) S+="/"+Util.get_umsg(96);
	  setTitle(S);
	 }
	/**
	 * Each field button from 1 to Fcount-1 carries its index as action command, which sortOption
	 * parses and passes to sortButtons.
	 */
	private void setOptions() {
	  for(int i=1;i<Fcount;i++) {
	   String acm=Integer.toString(i,10);
	   JButton ThisB=getField(i).FButton;
	   ThisB.setActionCommand(acm);
	   ThisB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent E) {
         sortOption(E);
        }
       });
	  }
  	 }
 	private void sortOption(ActionEvent E) {
 	  sortButtons(Integer.parseInt(E.getActionCommand()));
	 }

     /**
      * Cases 1 to 3 need the main user code, and case 8 also needs the password check. Case 4
      * opens Options when FindAll succeeds and MyCreate otherwise. Cases 28 and 30 close and
      * rebuild the screen, with 30 first toggling Util.Mode so the layout flips sides. Unknown
      * indexes do nothing.
      */
     private void sortButtons(int J) {
      switch(J) {
       case 1:
        if(Util.User_code.equals(Util.MainUserCode))
          new MyUserID(MM,2,16);
        break;
       case 2:
        if(Util.User_code.equals(Util.MainUserCode))
	      new UserRights(MM);
	    break;
       case 3:
        if(Util.User_code.equals(Util.MainUserCode))
         new MyUserVars(MM);
        break;
	   case 4:
    	if(!Util.MainUser) break;
        if(Dbase.FindAll(0,false)) new Options(MM);
        else new MyCreate(MM);
        break;
       case 5:
        if(Util.MainUser) new MyNewYear(MM);
        break;
       case 6:
 		if(Util.checkUserRights(2))
    	 new MyPhone(MM,3);
        break;
       case 7:
        if(Util.checkUserRights(12))
		 new MyPostCashSales(MM,5);
        break;
       case 8:
        if(Util.MainUser&&checkCode()) new MyReport3(MM,5);
        break;
       case 9:
        if(Util.checkUserRights(13))
		 new Restore(MM);
        break;
       case 10:
        new MyRMSParams(MM,16);
        break;
       case 11:
        new MyUserID(MM,1,16);
        break;
       case 12:
        if(Util.checkUserRights(1))
		 new Backup(MM,false);
        break;
       case 13:
        if(Util.checkUserRights(6))
		 new MyReport3(MM,1);
        break;
       case 14:
        if(Util.checkUserRights(7))
		 new MyReport3(MM,6);
        break;
       case 15:
        if(Util.checkUserRights(14))
		 new MyRestInvoice(MM,11);
        break;
	   case 16:
    	if(Util.checkUserRights(15))
         MM.MS.generate(1054);
    	break;
	   case 17:
    	if(Util.checkUserRights(15))
         MM.MS.generate(1055);
    	break;
	   case 18:
    	if(Util.checkUserRights(15))
         MM.MS.generate(1085);
    	break;
       case 19:
        if(Util.checkUserRights(8))
		 new MyStock(MM,"",17);
        break;
       case 20:
        if(Util.checkUserRights(9))
		 new MyService(MM,"",10);
        break;
       case 21:
        if(Util.checkUserRights(4))
		 new MyCurrency(MM,7);
        break;
       case 22:
        if(Util.checkUserRights(5))
		 new MyRates(MM,6);
        break;
       case 23:
        if(Util.checkUserRights(16))
		 new MyChangeStock(MM,true,1);
        break;
       case 24:
        if(Util.checkUserRights(16))
		 new MyChangeStock(MM,true,2);
        break;
       case 25:
        if(Util.checkUserRights(18))
		 new MyRestNotes(MM);
        break;
       case 26:
        new MyRestPrintDef(MM);
        break;
	   case 27:
    	if(Util.checkUserRights(17))
    	 MM.MS.generate(1058);
    	break;
	   case 28:
	    exitScreen(0);
    	new MyRMSMain(MM);
    	break;
		case 29:
            new MyUserID(MM,0,17);
			break;
		case 30:
    	exitScreen(0);
        if(MM.Util.Mode>0) MM.Util.Mode=0;
        else MM.Util.Mode=1;
	    new MyRMSMain(MM);
    	break;
	   case 31:
	   	checkExit(0);
		break;
        default:
         break;
       }
		}
     /**
      * Prompts for a password and accepts it only if its trimmed text equals Util.Scode; a
      * mismatch shows message 102.
      */
     private boolean checkCode() {
	  findFrame FF=new findFrame(null,"Enter Password"
      ,"",0,0,8,5);
	  if(!FF.Text.trim().equals(Util.Scode)) 
	   Util.showError(Util.get_umsg(102));
	  return (FF.Text.trim().equals(Util.Scode));
	 }

	/**
	 * Loads rms.jpg scaled to the full screen size and places it at 1,1 on Panel1.
	 */
	public void showCustImageNew() {
	  String imgname="rms.jpg";
	  Dimension DD=Toolkit.getDefaultToolkit().getScreenSize();
	  int x=DD.width,y=DD.height;
	  Image IM=Util.geturlimage(imgname,this,x,y);
	  if(IM!=null) {
	   ImageIcon D=new ImageIcon(IM);
 	   JLabel JL=new JLabel(D);
	   Panel1.add(JL,new XYConstraints(1,1,x,y));
      }
	  setVisible(true);
	}
	/**
	 * Shows home.jpg, if present, at 300 by 300 inside the grid panel, 500 pixels above the screen
	 * bottom (y 580 on a 1080 screen).
	 */
	public void showCustImage() {
	  int ww=300,hh=300;
	  String imgname="home.jpg";
      int x0=itemW,y0=MaxH-hh-200;
	  if(!Util.checkFile(imgname)) return;
	  Image IM=Util.getimage(imgname,this,false,ww,hh);
	  if(IM!=null) {
	   ImageIcon D=new ImageIcon(IM);
 	   JLabel JL=new JLabel(D);
	   sPanel.add(JL,new XYConstraints(1,y0,ww,hh));
      }
	  setVisible(true);
	}
	/**
	 * Makes one button per type row, labelled with column 1 and stacked Bh apart. Each action
	 * command is the row index, so sortClassOption can map it back. The column sits at x 1 in Mode
	 * above 0, or else one button width left of the grid. The first type is then shown and
	 * highlighted.
	 */
	private void showServiceTypes() {
		Font SSF=sPanel.getFont();
      if(!Dbase.FindRec(0,"",35,0)) return;
	  CLrows=(Vector)Dbase.SRows.clone();
      sButtons=new JButton[CLrows.size()];
      Font A=new Font(SSF.getName(),Font.BOLD,16);
      int x1=(Mode>0)?1:MaxW-itemW*(itemsPL+1);
      for(int i=0;i<CLrows.size();i++) {
       String of=((String)((Vector)CLrows.elementAt(i)).elementAt(1))
 	    .trim();
       sButtons[i]=new JButton(of);
       sButtons[i].setFont(A);
       sButtons[i].setBackground(typesCol);
       sButtons[i].setMargin(new Insets(0,0,0,0));
	   Panel1.add(sButtons[i],new XYConstraints(x1,Bh*i+1,itemW,Bh));
       String acm=Integer.toString(i,10);
	   sButtons[i].setActionCommand(acm);
	   sButtons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent E) {
         sortClassOption(E);
        }
       });
      }
      showServices(0);
      sButtons[0].setBackground(itemsCol);
	}
	/**
	 * Rebuilds the grid for type J. Labels use column 28 in Mode 0, falling back to column 1 when
	 * blank, and column 1 otherwise. The yy-th match goes to column yy%itemsPL and row yy/itemsPL,
	 * so with 3 per row the fifth sits at x 1+itemW, y Bh.
	 */
	public void showServices(int J) {
	  Font SSF=sPanel.getFont();
      sPanel.removeAll();
      Selected=new Vector();
      String TTCP=(String)((Vector)CLrows.elementAt(J)).elementAt(0);
      int yy=0,x0=1;
	  for(int i=0;i<SRVrows.size();i++) {
	   Vector CRow=(Vector)SRVrows.elementAt(i);
	   String TT1=((String)CRow.elementAt(30)).trim();
	   if(!TT1.equals(TTCP)) continue;
	   String acm=(String)CRow.elementAt(0);
	   String of;
       if(Util.Mode==0) {
       	of=(String)CRow.elementAt(28);
        if(of.trim().equals("")) of=(String)CRow.elementAt(1);
       }
       else of=(String)CRow.elementAt(1);
	   JButton JB=new JButton(of);
	   JB.setMargin(new Insets(0,0,0,0));
	   JB.setBackground(itemsCol);
       FM=getFontMetrics(getFont());
	   int xx=FM.stringWidth(of);
	   // font size scaled to the text width, kept within 10..18
	   int ii=10;
	   // For example, itemW 150 and a text width of 120 give 150/(120/12)=15; text 1 to 11 pixels
	   // wide gets 18.
	   if(xx>=12) ii=itemW/(xx/12);
	   else if(xx>0) ii=18;
	   if(ii<10) ii=10;
	   if(ii>18) ii=18;
	   SSF=new Font(SSF.getName(),0,ii);
	   JB.setFont(SSF);
       sPanel.add(JB,new XYConstraints(x0+itemW*(yy%itemsPL),Bh*(yy/itemsPL),itemW,Bh-5));
	   // The action command is the index into SRVrows, not the grid position, so sortServiceOption
	   // reads the row straight from SRVrows.
	   String acm1=Integer.toString(i,10);
	   JB.setActionCommand(acm1);
	   JB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent E) {
         sortServiceOption(E);
        }
       });
	   Selected.addElement(CRow);
	   yy++;
	  }
	  showCustImage();
      sPanel.repaint();
	  setVisible(true);
	}
	/**
	 * Restores the old type's colour before highlighting the new one, so only one type button is
	 * highlighted at a time.
	 */
	private void sortClassOption(ActionEvent E) {
	  int newTP=Integer.parseInt(E.getActionCommand());
      sButtons[currTP].setBackground(typesCol);
      currTP=newTP;
      sButtons[currTP].setBackground(itemsCol);
      showServices(newTP);
     }
	/**
	 * A service whose column 2 is 1 opens MyStock and any other value opens MyService, both given
	 * the code from column 0.
	 */
	private void sortServiceOption(ActionEvent E) {
	  int kn=Integer.parseInt(E.getActionCommand());
	  Vector CRow=(Vector)SRVrows.elementAt(kn);
	  String acm=(String)CRow.elementAt(0);
	  String Tp=(String)CRow.elementAt(2);
	  kn=Util.Str2Int(Tp);
	  if(kn==1) 
	   new MyStock(MM,acm,17);
	  else new MyService(MM,acm,10);
	 }
	/**
	 * Refuses to exit while Util.Waiting is set (message 215), asks for confirmation with message
	 * 113, and then closes the screen and ends the JVM.
	 */
	public void checkExit(int M) {
	  if(Util.Waiting) {
  	   Util.showError(Util.get_umsg(215));
       return;
      }
      if(!Util.getyesno(Util.get_umsg(113),1)) return;
	  exitScreen(M);
	  System.exit(0);
	 }
     /**
      * Ids of 1000 and above are mapped back by subtracting 1000. Blank text on a code-name field
      * opens the code list instead of the normal entry handling.
      */
     public boolean handleEnter(int Id,int Md,String OldT) {
 	  if(Id>=1000) Id=Id-1000;
      CurrF=(Field)Contents.elementAt(Id);
	  if(OldT.equals("")&&CurrF.isCodeName()) {
	   codeList(Id,Md);
	   return true;
      }
	  setFieldText(OldT,Id,Md);
   	  return super.handleEnter(Id,Md,OldT);
     }
	 /**
	  * Stores a row size of 45% of the screen height over 26 in sData[0][1] (1080 gives 18). itemW
	  * becomes 60% of the width split into itemsPL+1 parts, so 1920 gives 1152/4=288.
	  */
	 private void checkScreen() {
 	  int Th1=MM.MS.sData[0][1];
      int Mr=MaxH*45/100/26;
      MM.MS.sData[0][1]=Mr;
      int iY=Th*4/Mr-1;
      int Mwid=MaxW*40/100;
	  itemW=(MaxW-Mwid)/(itemsPL+1);
	 }
}

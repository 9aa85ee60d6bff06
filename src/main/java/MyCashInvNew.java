/*
 * A point-of-sale cash invoice screen. A side column of category buttons and a grid of item
 * buttons sit next to an invoice table, and rows can be filled from typed item codes, scanned
 * barcodes or button clicks. Each accepted row goes through sortItemFld or sortBarcodeFld, and
 * sortTotals then recomputes the line and invoice totals. OkButton opens the end-of-sale dialog.
 * saveCashInvoice writes one table-45 record per line, spreading the invoice discount across the
 * lines, and may print. Codes and SNCodes run parallel to the rows, and the Locked flag gates
 * almost every action.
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
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyCashInvNew extends Screen implements MyDefs {
    /**
     * Indices into the screen's field list, used with getField, getFieldText and setFieldText; the
     * constructor wires newbFld and the eleven fields after it as function buttons.
     */
    final int numFld = 0;
	final int barcodeF = 1;
	final int itemFld = 2;
	final int nameFld = 3;
	final int qntyFld = 4;
	final int priceFld = 5;
	final int itemdiscF = 6;
    final int totalF = 7;
	final int gtotFld=8;
    final int  discFld=9;
    final int dueFld=10;
	final int bignumF=11;
	final int newbFld=12;
	/**
	 * Number of function buttons that the constructor gives a font size.
	 */
	final int ButtCount=12;
	int Bw=70;
	int Bh=40;
	int Y0=54;
    int MaxH, MaxW;
    int TabPLine=5;
    int tPointer=0;
    int Tksz=35;
    int Tw=50;
    int Th=50;
    int itemW=150;
    int itemsPL=3;
    int Cw=60;
    int Ch=40;
    int CurrTabNum=0;
    /**
     * Length of Codes and SNCodes; addRow and deleteRow keep it equal to the row count.
     */
    int ToT=1;
    int sNum=15;
    int scrNum;
    /**
     * Index in sButtons of the highlighted category.
     */
    int currTP=0;
    int decimalC=0;
	int RoundDec=1;
	int startFld=0;
    Color Color1 = new Color(252,204,188);
    Color Color2 = new Color(252,104,88);
    Color itemsCol = new Color(252,204,188);
    Color typesCol=new Color(250,240,220);
    String TDate, TTime;
    String Cust="", Voucher="";
    /**
     * Per row, the text given to the serial prompt (findFrame) when KeyType is 12; it is blank
     * otherwise.
     */
    String[] SNCodes;
    /**
     * Per row, the item code last accepted; it restores the item field after bad input and finds
     * repeat items.
     */
    String[] Codes;
	String salesMan="";
	String Store="";
	String PromCode="";
    boolean Pstat=true;
	boolean StandAlone=false;
	/**
	 * While true, keys, Enter, function keys and all function buttons but the lock button do
	 * nothing.
	 */
	boolean Locked=false;
	boolean CloseOnExit=false;
    boolean printPr=true;
	/**
	 * Rows of table 2 (items) and table 35 (categories), cloned because every FindRec overwrites
	 * Dbase.SRows; Selected holds the items shown for the current category, indexed by button
	 * action command.
	 */
	Vector SRVrows;
    Vector CLrows;
    Vector Selected;
    JPanel sPanel = new JPanel();
    JPanel tPanel = new JPanel();
    JButton[] sButtons;
    JButton notesBt;
	double Balance, Service, Discount, TipVal=0.0;
	double Paid=0.0, CashBack=0.0;
    FontMetrics FM;
    MyCashEndNew CEnd;

    /**
     * The order matters: checkScreen resizes the screen data before start builds the fields,
     * decimals are set only once the fields exist, and both tables must load before the button
     * panels are built.
     */
    public MyCashInvNew(MyMenu PM, int keyT) {
        super(PM);
        scrNum=96;
        MM.MS.getScrData(scrNum);
        MM.MS.setFieldLengths();
        HHtype=1;
        startFld=itemFld;
        if(keyT==11) itemsCol=Color1;
        else itemsCol=Color2;
        Dimension dim1=Toolkit.getDefaultToolkit().getScreenSize();
        MaxW=dim1.width; MaxH=dim1.height;
        checkScreen();
        // The function buttons take the discount field's font size plus 4, 5 or 6: i/4 is 0 for
        // i=0..3, 1 for 4..7 and 2 for 8..11.
        int fsize=MM.MS.sData[discFld][1];
        MM.MS.sData[newbFld][1]=fsize;
        for(int i=0; i<ButtCount; i++) MM.MS.sData[newbFld+1+i][1]=fsize+i/4+4;
        VFtot=10;
        start(PM.MS.sData,scrNum);
        CEnd=new MyCashEndNew(MM, this);
        decimalC=Util.getUserIntParam(89);
        showScreen(-1);
        this.KeyType=keyT;
 		TTime=Util.getTime();
    	TDate=Util.setSavedDate(Util.setDateStr(1));
        getField(qntyFld).setDecimals(1);
        getField(priceFld).setDecimals(decimalC);
        getField(totalF).setDecimals(decimalC);
		Bw=3*Tw;
        // With no category rows the screen shows an error and closes before any panel is built.
        if(!Dbase.FindRec(0,"", 35,0)) {Util.showError(Util.get_umsg(119)); exitScreen(0); return;}
        CLrows=(Vector)Dbase.SRows.clone();
        sButtons=new JButton[CLrows.size()];
//    Services
        if(!Dbase.FindRec(2,"",0,0)) {Util.showError(Util.get_umsg(119)); exitScreen(0); return;}
        SRVrows=(Vector)Dbase.SRows.clone();
        int xPos=(Mode>0)? ScrW/2-100:ScrW/2;
        // At least five button rows; Bh is the category button height, e.g. MaxH 1080 and sNum 15
        // give 1030/15 = 68 pixels.
        sNum=Util.getUserIntParam(25);
        if(sNum<5) sNum=5;
        Bh=(MaxH-50)/sNum;
        showServiceTypes();
        handleNew();
        Util.UseSound=true;
		RoundDec=Util.getUserIntParam(89);
		Buttons[0].setLabel(Util.get_umsg(7));
		Buttons[1].setLabel(Util.get_umsg(8));
        // Each of the twelve function buttons passes its 1-based position to sortButtons.
        getField(newbFld).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(1); }
        });
        getField(newbFld+1).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(2); }
        });
        getField(newbFld+2).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(3); }
        });
        getField(newbFld+3).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(4); }
        });
        getField(newbFld+4).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(5); }
        });
        getField(newbFld+5).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(6); }
        });
        getField(newbFld+6).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(7); }
        });
        getField(newbFld+7).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(8); }
        });
        getField(newbFld+8).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(9); }
        });
        getField(newbFld+9).FButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { sortButtons(10); }
        });
 		getField(newbFld+10).FButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { sortButtons(11); }
		});
		getField(newbFld+11).FButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { sortButtons(12); }
		});
		setTTitle();
        selectField(startFld,0);
    }

	public void setTTitle() {
    	String dName=Util.getUserName(Util.User_code);
		if(Util.Demo) dName+="/"+Util.get_umsg(96);
		setTitle(dName);
	}

	/**
	 * Dispatches a function button by its position m. Every case but 12 does nothing while Locked,
	 * and several also need a user right before they open their screen.
	 */
	private void sortButtons(int m) {
    	switch(m) {
			case 1:
				if(Locked) break;
				new MyParams1(MM,16); break;
			case 2: 
				if(Locked) break;
				new MyUserID(MM,1,16); break;
			case 3:
				// Only allowed when the first row has no item, i.e. no sale is in progress.
				if(!Locked && getFieldText(itemFld,0).equals("")) new MyRestLogIn(MM,false,null);
				break;
			case 4:
				// Closes this screen, flips Util.Mode between 0 and 1 and opens a fresh screen.
				// Mode picks the side the panels sit on and which column gives item labels.
				if(Locked || !getFieldText(itemFld,0).equals("")) break;
				exitScreen(0);
				if(MM.Util.Mode>0)MM.Util.Mode=0; else MM.Util.Mode=1;
				new MyCashInvNew(MM, 11);
				break;
			case 5: 
				if(Locked) break;
				new MyCashInv(MM, 11).CloseOnExit=true; break;
			case 6: 
				if(Locked || !Util.checkUserRights(91)) break;
				new MyPostCashSales(MM, 2); break;
			case 7: 
				if(Locked || !Util.checkUserRights(43)) break;
				new MyReport3(MM,1); break;
			case 8: 
				if(Locked) break;
				new MyRestInvoice(MM, 11); break;
			case 9: 
				if(Locked || !Util.checkUserRights(23)) break;
				new MyCashRecPay(MM, 91); break;
			case 10: 
				if(Locked || !Util.checkUserRights(22)) break;
				new MyCashRecPay(MM, 92); break;
			case 11:
				if(Locked || !Util.checkUserRights(69)) break;
				new MyReport10(MM, 2);
				break;
			case 12: 
				// Button 12 toggles the lock: locking is free, but unlocking needs the user
				// password. newbFld+m-1 is this button's own field.
				if(!Locked) {
        			Locked=true;
					getField(newbFld+m-1).FButton.setForeground(Color.red);
					getField(newbFld+m-1).FButton.setLabel(Util.get_msg(746));
				}
				else 
				if(checkPassword()) {
					Locked=false;
					getField(newbFld+m-1).FButton.setForeground(Color.black);
					getField(newbFld+m-1).FButton.setLabel(Util.get_msg(487));
				}
				break;
		}
    }

    /**
     * Puts a 300x300 image at the panel's left edge, half-way down the screen, only if the file
     * exists. showServices calls it after each removeAll so the image is re-added.
     */
    public void showCustImage() {
        int w=300, h=300; String imgF="home.jpg";
        int x1=itemW, y1=MaxH/2;
        if (!Util.checkFile(imgF)) return;
        Image image=Util.getimage(imgF,this,false, w, h);
        if(image!=null) {
            ImageIcon icon = new ImageIcon(image);
            JLabel imgLabel = new JLabel(icon);
            sPanel.add(imgLabel, new XYConstraints(1, y1, w, h));
        }
        setVisible(true);
    }

    public void handleNew() {
    	handle_keyfield();
		Buttons[1].setEnabled(true);
        Discount=0; Service=0; Balance=0; Cust="";
    }

    /**
     * Builds one category button per CLrows entry, stacked down one column. Its action command is
     * the row index, read back by sortClassOption. With MaxW 1920, checkScreen gives itemW 192, so
     * in Mode 0 the column sits at x = 1920-192*4 = 1152 and the item grid at 1920-576-2 = 1342.
     */
    private void showServiceTypes() {
        Font font=sPanel.getFont();
        Font font1=new Font(font.getName(), Font.BOLD, 16);
        int xPos=(Mode>0)? 1:MaxW-itemW*(itemsPL+1);
        for(int i=0; i<CLrows.size(); i++) {
            String sLabel=((String)((Vector)CLrows.elementAt(i)).elementAt(1)).trim();
            sButtons[i]=new JButton(sLabel);
            sButtons[i].setFont(font1);
            sButtons[i].setBackground(typesCol);
            sButtons[i].setMargin(new Insets(0, 0, 0, 0));
            Panel1.add(sButtons[i], new XYConstraints(xPos,Bh*i+1,itemW,Bh));
            String num=Integer.toString(i, 10);
            sButtons[i].setActionCommand(num);
            sButtons[i].addActionListener(new ActionListener() {
			       	public void actionPerformed(ActionEvent e) { sortClassOption(e); }
            });
        }
        sPanel.setLayout(XY_lo);
        sPanel.setOpaque(true);
        sPanel.setBackground(getBKColor());
        int xPos2=(Mode>0)? itemW+3:MaxW-itemW*itemsPL-2;
        Panel1.add(sPanel, new XYConstraints(xPos2,1,itemW*itemsPL,Bh*sNum));
        // Shows the first category's items and highlights its button, so CLrows needs at least one
        // row.
        showServices(0);
        sButtons[0].setBackground(itemsCol);
    }

	/**
	 * Rebuilds the item grid for category cn, matching each item's column 30 against the
	 * category's column 0. k counts only matched items, so a button's action command indexes
	 * Selected, not SRVrows. Buttons fill three per row, e.g. k=4 lands in column 1, row 1, at
	 * x=1+itemW and y=Bh.
	 */
	public void showServices(int cn) {
        int x0=1;
        Font font=sPanel.getFont();
		sPanel.removeAll();
        Selected=new Vector();
        String classS=(String)((Vector)CLrows.elementAt(cn)).elementAt(0);
        int k=0;
        for(int i=0; i<SRVrows.size(); i++) {
            Vector Vr=(Vector)SRVrows.elementAt(i);
            String classS1=((String)Vr.elementAt(30)).trim();
            if(!classS1.equals(classS)) continue;
            String label;
            if(Util.Mode==0) {
                label=(String)Vr.elementAt(28);
                if(label.trim().equals("")) label=(String)Vr.elementAt(1);
            }
            else label=(String)Vr.elementAt(1);
            JButton button = new JButton(label);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBackground(itemsCol);
            FM=this.getGraphics().getFontMetrics();
            // font size chosen so the label fits the button width, kept between 10 and 18
            int wf=FM.stringWidth(label)/12;
            if(wf>0) wf=itemW/wf;
            if(wf<10) wf=10;
            else
            if(wf>18) wf=18;
            font=new Font(font.getName(), Font.PLAIN, wf);
            button.setFont(font);
            sPanel.add(button,new XYConstraints(x0+itemW*(k%3),Bh*(k/itemsPL),itemW,(Bh-5)));
            button.setActionCommand(Integer.toString(k,10));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { sortServiceOption(e); }
            });
            Selected.addElement(Vr);
  			k++;
        }
		showCustImage();
        sPanel.repaint();
		setVisible(true);
    }

    /**
     * Returns the old category button to its plain colour, highlights the clicked one and rebuilds
     * the grid.
     */
    private void sortClassOption(ActionEvent e) {
        int i=Integer.parseInt(e.getActionCommand());
        sButtons[currTP].setBackground(typesCol);
        currTP=i;
        sButtons[currTP].setBackground(itemsCol);
        showServices(currTP);
    }

    /**
     * Enters the clicked item into the last row as if its code were typed into the item field.
     */
    private void sortServiceOption(ActionEvent e) {
        int i=Integer.parseInt(e.getActionCommand());
        Vector Vr=(Vector)Selected.elementAt(i);
        if(Vdata!=null) CurrRow=Vdata.length-1;
        String item=(String)Vr.elementAt(0);
        handleEnter(itemFld,CurrRow,item);
    }

    /**
     * Keeps Codes and SNCodes in step with the rows. With fromwhere 0 both arrays are recreated
     * blank with ToT slots. Otherwise they grow by one, copying the old entries and leaving the
     * new last slot blank, e.g. ToT 3 becomes 4 with Codes[3]="".
     */
    public void addRow(int fromwhere){
        super.addRow(fromwhere);
        if(fromwhere==0) {
          Codes = new String[ToT];
          SNCodes = new String[ToT];
          for (int i=0; i<ToT; i++) {Codes[i]=""; SNCodes[i]="";}
        }
        else {
            String[] tempCodes=new String[ToT];
            String[] tempSNCodes=new String[ToT];
            for (int i=0; i<ToT; i++) {tempCodes[i]=Codes[i]; tempSNCodes[i]=SNCodes[i];}
            ToT++;
            Codes=new String[ToT]; SNCodes=new String[ToT];
            int i;
            for (i=0; i<ToT-1; i++) {Codes[i]=tempCodes[i]; SNCodes[i]=tempSNCodes[i];}
            Codes[i]=""; SNCodes[i]="";
        }
    }

    /**
     * Line total = (price - item discount) * quantity, e.g. 10.00, 1.00 and 3 give 27.00. The sum
     * goes to the gross field, the invoice discount is taken off for the due field, and the large
     * display shows it rounded to RoundDec places.
     */
    public void sortTotals() {
        if(Vdata==null) return;
        String num;
        double tot=0, amnt2, amnt, qnt;
        for(int i=0; i<Vdata.length; i++) {
            num=getFieldText(priceFld,i);
            amnt=Util.getDouble(num,decimalC);
            num=getFieldText(itemdiscF,i);
            amnt2=Util.getDouble(num,decimalC);
            num=getFieldText(qntyFld,i);
	        qnt=Util.getDouble(num,Util.MaxDecimals);
            amnt=(amnt-amnt2)*qnt;
            tot+=amnt;
            setFieldText(Util.ConvDouble(amnt,decimalC),totalF,i);
        }
        setFieldText(Util.ConvDouble(tot,decimalC),gtotFld);
        amnt=Util.getDouble(getFieldText(discFld),decimalC);
        tot-=amnt;
        writeDouble(tot, dueFld);
        setFieldText(Util.ConvDouble(tot,RoundDec), bignumF);
    }

    public boolean handleKey(int keyCode, int type) {
	    // Codes of 10000 and up only refresh the title, and they work even while Locked.
	    if(keyCode>=10000) {showTitle(); return true;}
	    if(Locked) return false;
		return super.handleKey(keyCode, type);
	}

    public boolean handleEnter(int FieldID, int rowNo, String Text)
    {
	    // While Locked, Enter is consumed and nothing changes.
	    if(Locked) return true;
		// Field ids of 1000 and up are mapped back to the plain field index.
		if(FieldID>=1000) FieldID-=1000;
		CurrF=(Field)Contents.elementAt(FieldID);
		// An empty entry in a code/name field opens the code list instead of a lookup.
		if(Text.equals("")&&CurrF.isCodeName()) {codeList(FieldID, rowNo); return true;}
		setFieldText(Text,FieldID,rowNo);
        Util.UseSound=true;
        // Barcode and item-code entries are handed to their own handlers, which fill the row and
        // advance.
        if(FieldID==barcodeF) {setFieldText(Text,FieldID,rowNo); sortBarcodeFld(rowNo); return true;}
        else
		if(FieldID==itemFld) {setFieldText(Text,FieldID,rowNo); sortItemFld(rowNo); return true;}
		else
		if(FieldID==itemFld) {
			int tx=0;
	        while(tx<Vdata.length && (tx==rowNo || !Vdata[tx][itemFld-VFstart].isEditable() || !Text.trim().equals(Codes[tx]))) tx++;
			if(tx<Vdata.length && Util.getUserIntParam(88)>0) {
				String num1=getFieldText(qntyFld, tx);
				double qnty=Util.getDouble(num1,0);
				qnty+=1;
				setFieldText(Util.ConvDouble(qnty,0),qntyFld, tx);
				setFieldText("", itemFld, rowNo);
				selectField(itemFld,rowNo);
				sortTotals();
				Util.makeSound(3);
				return true;
			}
            if(!Dbase.FindRec(2, Text.trim(), 0,0)) {
                Util.beep();
                Util.showError(Util.get_umsg(115));
				setFieldText(Codes[rowNo],itemFld,rowNo);
				return false;
            }
			if(Text.equals(Codes[rowNo])) {
				if(rowNo>=Vdata.length-1) addRows(rowNo+1);
				else CurrRow=rowNo+1;
				scrollVpanel(selectField(itemFld,rowNo));
				return true;
			}
			Codes[rowNo]=Text;
            String item;
            if(Util.Mode==0) {
                item=Util.get_col(Dbase.Find_msg,28);
                if(item.trim().equals("")) item=Util.get_col(Dbase.Find_msg,1);
            }
            else item=Util.get_col(Dbase.Find_msg,1);
			setFieldText(item,nameFld,rowNo);
            setFieldText(Util.get_col(Dbase.Find_msg,6),priceFld, rowNo);
            setFieldText("1",qntyFld,rowNo);
			setFieldText("0",itemdiscF,rowNo);
			Util.makeSound(3);
            super.handleEnter(VFend, rowNo, "1");
            sortTotals();
			return true;
		}
		else
		if(FieldID==priceFld||FieldID==itemdiscF||FieldID==qntyFld) { //price, discount, qnty fields
			// After the base class stores a price, discount or quantity, totals are recomputed and
			// focus returns to the start field of the last row.
			boolean a=super.handleEnter(FieldID,rowNo,Text);
			sortTotals();
			int i=(Vdata.length -1);
			selectField(startFld,i);
			return a;
		}
		return super.handleEnter(FieldID, rowNo, Text);
	}

    /**
     * Adjusts the screen data before start() builds the fields. Field 3 gets at least 4 as entry
     * [2], and fields 9 to 11 copy field 8's entry [0]. Field 0's size is 80% of the screen width
     * divided by field 8's entries [0]+[2]. itemW splits the remaining 40% of the width into the
     * category column plus itemsPL item columns: MaxW 1920 gives (1920-1152)/4 = 192.
     */
    private void checkScreen() {
		int fsize=MM.MS.sData[0][1];
        int ncon=Dbase.Fdef[3][6];
 		if(ncon>4) MM.MS.sData[3][2]=ncon; else MM.MS.sData[3][2]=4;
		// User parameter 75 above zero makes the cursor start on the barcode field instead of the
		// item field.
		if(Util.getUserIntParam(75)>0) startFld=barcodeF;
		else MM.MS.sData[2][3]=32;
        MM.MS.setFieldLengths();
		int fsize1=MM.MS.sData[8][0];
		MM.MS.sData[9][0]=fsize1;
		MM.MS.sData[10][0]=fsize1;
		MM.MS.sData[11][0]=fsize1;
		fsize=MaxW*80/100/(MM.MS.sData[8][0]+MM.MS.sData[8][2]);
        MM.MS.sData[0][1]=fsize;
        System.out.println("Mh="+MaxH+" Mw="+MaxW+" fsize="+fsize);
		int mw=MaxW*60/100;
		int smw=MaxW-mw;
		itemW=smw/(itemsPL+1);
    }

	public boolean handleFKey(int FieldID, int rowNo, int control) {
		CurrF=(Field)Contents.elementAt(FieldID);
		// While Locked, every function key is consumed with no effect.
		if(Locked) return true;
		// 114 is the value of KeyEvent.VK_F3; it opens the end-of-sale dialog.
		if(control==114) {OkButton(); return true;}
		// Up on the item field restores the accepted code and then falls through to the base
		// handler.
		if(control==KeyEvent.VK_UP&&(FieldID==itemFld)) setFieldText(Codes[rowNo],FieldID,rowNo);
		else
		if(control==KeyEvent.VK_DOWN && FieldID==itemFld && rowNo<Vdata.length-1) {
			setFieldText(Codes[rowNo],FieldID,rowNo);
			selectField(FieldID, rowNo+1);
			return true;
		}
		else
		if(control==KeyEvent.VK_F8 && CurrF.Vertical) {
			deleteRow(rowNo);
			return true;
		}
		else
		if(control==KeyEvent.VK_F11 && getFieldText(itemFld,0).equals("")) {
			if (KeyType==11) KeyType=12;
			else KeyType=11;
			if(KeyType==11) itemsCol=Color1;
			else itemsCol=Color2;
			showTitle();
			showServices(currTP);
			sButtons[currTP].setBackground(itemsCol);
			return true;
		}
		else
		if(control==KeyEvent.VK_F10) {
			String barcod = "";
			if (CurrF.Vertical) barcod = getFieldText(itemFld, rowNo);
			new MyStockList(MM, barcod, null);
			return true;
		}
		else
		if(control==KeyEvent.VK_F11) {
			String barcod="";
			if (CurrF.Vertical) barcod=getFieldText(itemFld, rowNo);
			new MyStockList2(MM, barcod);
			return true;
		}
		else
		if(control==KeyEvent.VK_F12 && Util.MyProj.Printer1!=null) {
			if(checkPassword())	new MyNullCashPrint(MM).printNull();
			return true;
		}
		return super.handleFKey(FieldID, rowNo, control);
	}

    /**
     * Title is a prefix chosen by KeyType, a slash and user parameter 1.
     */
    public void showTitle() {
    	String pre, s;
				if(KeyType==11) pre=Util.get_msg(173); else
				if(KeyType==12) pre=Util.get_msg(485); else pre="";
				s=pre+"/"+Util.getUserParam(1);
		setTitle(s);
	}

    /**
     * Compares the trimmed input with the trimmed user parameter 3. A cancelled prompt returns
     * false silently, and a mismatch shows an error first.
     */
    private boolean checkPassword() {
        findFrame FF=new findFrame(MM, Util.get_umsg(13), "",0, 0, 8, 5);
        String passw=Util.getUserParam(3).trim();

        if(FF.Exitted) return false;
        if(!FF.Text.trim().equals(passw)) {
            Util.showError(Util.get_umsg(102));
            return false;
        }
        return FF.Text.trim().equals(passw);
    }

    /**
     * Shifts Codes and SNCodes up from rowNo and blanks the last slot. Each row's barcode-editable
     * flag is also saved, read from the row that will sit at that index after the shift. Deleting
     * row 1 of rows 0..3 takes flags from rows 0, 2, 3 and 3.
     */
    public void deleteRow(int rowNo){
        for(int i=rowNo; i<Vdata.length; i++)
            if(i==Vdata.length-1) {Codes[i]=""; SNCodes[i]="";}
            else {Codes[i]=Codes[i+1]; SNCodes[i]=SNCodes[i+1];}
        String[] tCode=new String[ToT];
        String[] tCode1=new String[ToT];
        boolean[] tEd=new boolean[ToT];
        for(int i=0; i<ToT; i++) {
            tCode[i]=Codes[i]; tCode1[i]=SNCodes[i];
            if(Vdata[(i>=rowNo && i<Vdata.length-1)? i+1 : i][barcodeF-VFstart].isEditable()) tEd[i]=true;
            else tEd[i]=false;
        }
        // After the base deletion, ToT becomes the new row count and the arrays are rebuilt from
        // the first ToT saved entries.
        super.deleteRow(rowNo);
        ToT=Vdata.length;
        // Removing the last item clears the invoice discount as well.
        if(ToT==1 && getFieldText(itemFld,0).equals("")) setFieldText(Util.ConvDouble(0,RoundDec),discFld);
        Codes=new String[ToT];
        SNCodes=new String[ToT];
        for(int i=0; i<ToT; i++) {
            Codes[i]=tCode[i]; SNCodes[i]=tCode1[i];
            Vdata[i][barcodeF-VFstart].setEditable(tEd[i]);
        }
	    sortTotals();
		// rowNo is clamped in case the deleted row was the last one. An empty row gets its barcode
		// field editable again.
		if(rowNo>=Vdata.length) rowNo=Vdata.length-1;
		if(getFieldText(itemFld,rowNo).equals("")) Vdata[rowNo][barcodeF-VFstart].setEditable(true);
		selectField(startFld,rowNo);
    }

    /**
     * Does nothing while Locked or when the first row has no item; otherwise it shows and fills
     * the end-of-sale dialog.
     */
    public void OkButton() {
		if(Locked) return;
		if(getFieldText(itemFld,0).equals("")) return;
		CEnd.Dontshow=false;
		CEnd.show();
        CEnd.fillFields();
		CEnd.selectField(11);
    }

	public void clearFields(){
		// Set before the base clear, since addRow(0) sizes Codes and SNCodes from ToT.
		ToT=1;
		super.clearFields();
	    selectField(startFld, 0);
		Store=Util.getUserParam(14);
		// The default store from user parameter 14 is kept only if table 0 finds it under key 10.
		if(!Store.equals("")) {
		    if(!Dbase.FindRec(0,Store,10,0)) Store="";
		}
		// A new end-of-sale dialog is made for each invoice.
		CEnd=new MyCashEndNew(MM, this);
        Cust="";
        PromCode="";
        salesMan="";
    }

    /**
     * Takes the last voucher number in table 45 for this KeyType and serChar. With none, it builds
     * an 8-character string of zeros whose first character is serChar. Util.inc_code then steps it
     * to the next number, which becomes Voucher and is shown in the number field.
     */
    public void genSerial() {
        int serLen=8;
        String str, V2="";
        if(Dbase.findLast(45,KeyType,serChar))
            str=Util.get_col(Dbase.Find_msg, 0);
        else {
            String str2= Util.fillString('0',serLen);
            char chs[]=str2.toCharArray();
            chs[0]=serChar;
            str=new String(chs);
        }
        V2=Util.inc_code(str.trim());
        Voucher=V2;
        setFieldText(V2,numFld);
    }

    /**
     * Refuses while Util.Waiting is set. After a yes answer it ends the whole program, not just
     * this screen.
     */
    public void checkExit(int i) {
		if (Util.Waiting) {
			Util.showError(Util.get_umsg(215));
			return;
        }
        if(!Util.getyesno(Util.get_umsg(113),1)) return;
        System.exit(0);
    }

    public void saveInvoice() {
        Pstat=Util.MyProj.POSprint;
        if(!saveCashInvoice())
            selectField(startFld,0);
    }

    /**
     * A first pass checks every row before anything is written. A row with no item but a name or
     * quantity aborts without a message, and an unknown item code aborts with an error. Stored
     * names come from the name field or column 1, cut to 40 characters.
     */
    public boolean saveCashInvoice() {
        String f, bitmp;
        String[] V;
        int[] K;
		int ln=0;
        String Cust1b=getFieldText(bignumF);
        double corrCoef=0; int i;
        TTime=Util.getTime();
        TDate=Util.setSavedDate(Util.setDateStr(1));
        String[] items=new String[Vdata.length];
        for(i=0; i<Vdata.length; i++) {
      		f=getFieldText(itemFld,i);
            if(f.equals("")) {
               	if(!getFieldText(nameFld,i).equals("")) return false;
               	if(!getFieldText(qntyFld,i).equals("")) return false;
            }
            else {
                if(!Dbase.FindRec(2,f,0,0)) {
                    Util.showError(Util.get_umsg(115)+"\n"+f);
                    return false;
                }
                items[i]=getFieldText(nameFld,i);
                if(items[i].equals("")) items[i]=Util.get_col(Dbase.Find_msg,1);
				if(items[i].length()>40) items[i]=items[i].substring(0, 40);
            }
        }
        // corrCoef is the invoice discount as a share of the gross total, e.g. 10 on 200 gives
        // 0.05, so a 60.00 line carries 3.00. It stays 0 when the gross total is zero.
        double AmTot=Util.getDouble(getFieldText(gtotFld),Util.Decimals);
        if(!Util.zeroDouble(AmTot))
            corrCoef=Util.getDouble(getFieldText(discFld),Util.Decimals)/AmTot;
        int discountType=0;
        if(Util.getUserIntParam(98)>0) discountType=1;

        genSerial();
        double AmDiscTot=0;
		int dec=Util.getUserIntParam(33);
		ln=0;
        // Writes one record per filled row, numbered 1, 2, … by ln. Each K entry is the column
        // that the matching V value goes into.
        for(i=0; i<Vdata.length; i++) {
      		f=getFieldText(itemFld,i);
            if(f.equals("")) continue;
            else {
                // share of the invoice discount for this line
                double AmDisc=0;
                if(!Util.zeroDouble(corrCoef)) {
                    AmDisc=corrCoef*Util.getDouble(getFieldText(totalF,i),Util.Decimals);
                    String f1=Util.ConvDouble(AmDisc,Util.Decimals);
					AmDisc=Util.getDouble(f1,Util.Decimals);
                    AmDiscTot+=AmDisc;
                }
                V=new String[18];
                K=new int[18];
                int n=0;
                V[n]=Voucher; K[n++]=0;
                V[n]=TDate; K[n++]=3;
                V[n]=TTime; K[n++]=4;
                V[n]=Cust; K[n++]=5;
                V[n]=getFieldText(itemFld,i); K[n++]=6;
                V[n]=getFieldText(qntyFld,i); K[n++]=7;
                V[n]=getFieldText(priceFld,i); K[n++]=8;
                // Column 9 holds the line's share of the invoice discount plus its own item
                // discount.
                V[n]=Util.ConvDouble(AmDisc+Util.getDouble(getFieldText(itemdiscF,i),Util.Decimals),Util.Decimals); K[n++]=9;
                V[n]=getFieldText(totalF,i); K[n++]=10;
                V[n]="0"; K[n++]=14;
                V[n]=Util.User_code; K[n++]=15;
                V[n]=PromCode; K[n++]=16;
				String barc=getFieldText(barcodeF,i);
				// When the barcode is known in table 9, its columns 2 and 4 go into columns 12 and
				// 13; otherwise they get "0" and "1".
				if(!barc.equals("") && Dbase.FindRec(9, barc,1,0, 5,2,true)) {
					Vector Vr=(Vector)Dbase.SRows.elementAt(0);
					V[n]=(String)Vr.elementAt(2);
					V[n+1]=(String)Vr.elementAt(4);
				} else {V[n]="0"; V[n+1]="1";}
				K[n++]=12; K[n++]=13;
                V[n]=salesMan; K[n++]=18;
                V[n]=items[i]; K[n++]=22;
                V[n]=Integer.toString(dec+1); K[n++]=23;
                V[n]=Store; K[n++]=24;
                MM.Dbase.InsertRec(45,V,K,KeyType, ++ln);
            }
        }
        // Each share is rounded on its own, so their sum can miss the discount. Lines of 10, 10
        // and 10 with a 1.00 discount give shares of 0.33 each, totalling 0.99. The record
        // numbered ln is reread and its column 9 rewritten as its share plus the gap (0.34 here)
        // plus its item discount.
        double saxis=Util.getDouble(getFieldText(discFld),Util.Decimals);
        // put the rounding difference of the discount on the last saved line
        if(!Util.zeroDouble(AmDiscTot-saxis)) {
	        if(Dbase.FindRec(45, Voucher, KeyType, ln)) {
    	        bitmp=Util.get_col(MM.Dbase.Find_msg, 9).trim();
                double saxis1=Util.getDouble(bitmp,Util.Decimals);
                saxis=saxis-(AmDiscTot-(saxis1-Util.getDouble(getFieldText(itemdiscF,ln),Util.Decimals)));
				saxis+=Util.getDouble(getFieldText(itemdiscF,ln),Util.Decimals);
                bitmp=Util.ConvDouble(saxis,Util.Decimals);
                V=new String[2]; K=new int[2];
                V[0]=Voucher;  K[0]=0;
                V[1]=bitmp;  K[1]=9;
                Dbase.UpdateRec(45,V,K,KeyType,ln);
            }
        }
        if(Pstat && Util.MyProj.Printer1!=null) {
		    new MyCashPrint(MM, Voucher, KeyType, Paid, printPr).printCash();
        }
        // The screen is cleared for the next sale, but the big display keeps the amount due of the
        // sale just saved.
        clearFields();
        selectField(startFld,0);
        setFieldText(Cust1b, bignumF);
		return true;
    }

    /**
     * Recomputes one row's total as (price - item discount) * quantity, written with Util.Decimals
     * places.
     */
    private void showline(int currRow) {
        String f;
        double AmTot , qnty;
        f=getFieldText(priceFld,currRow);
        AmTot=Util.getDouble(f,decimalC);
        f=getFieldText(itemdiscF,currRow);
        AmTot-=Util.getDouble(f,decimalC);
        f=getFieldText(qntyFld,currRow);
        qnty=Util.getDouble(f,decimalC);
        AmTot*=qnty;
        String num=Util.ConvDouble(AmTot,Util.Decimals);
        setFieldText(num,totalF,currRow);
    }

    /**
     * True only when the item exists in table 2 and its column 13 is not "0". With KeyType 12,
     * this makes the row ask for serial text.
     */
    public boolean expExist(int rowNo) {
        boolean sn=true;
        if(!Dbase.FindRec(2,getFieldText(itemFld,rowNo),0,0)) sn=false;
        else if(Util.get_col(Dbase.Find_msg,13).equals("0")) sn=false;
        return sn;
    }

    /**
     * Looks up the item code. An unknown code beeps, shows an error and puts the previous accepted
     * code back.
     */
    public void sortItemFld(int rowNo) {
        String vl=""; String f="";
        f = getFieldText(itemFld, rowNo);
        String label="";
        boolean found = false;
        if(!Dbase.FindRec(2, f,0,0)) {
            Util.beep();
            Util.showError(Util.get_umsg(115));
            setFieldText(Codes[rowNo], itemFld, rowNo);
            return;
        }
        String saxis0=Util.get_col(Dbase.Find_msg,2); String bitmp=Dbase.Find_msg;
        if(ImgLabel!=null) {
            ImgLabel.showImage(f.trim());
        }
        // item already on an earlier row: increase its quantity instead
        if(!found && rowNo==Vdata.length-1) {
            int i=0;
            while(i<Vdata.length-1 && !f.equals(Codes[i])) i++;
            if(i<Vdata.length-1) {
                double qntad = Util.getDouble(getFieldText(qntyFld, i), Util.Decimals);
                qntad += 1;
                writeDouble(qntad, qntyFld, i);
                showline(i);
                sortTotals();
                setFieldText("", itemFld, rowNo);
                Util.makeSound(3);
                selectField(startFld, CurrRow);
                return;
            }
        }
        // A re-entered unchanged code skips the refill and only advances.
        if(!f.equals(Codes[rowNo])){
            Codes[rowNo]=f;
            setFieldText(f,itemFld,rowNo);
            setFieldText(Util.get_col(bitmp,1),nameFld,rowNo);
            setFieldText("1", qntyFld, rowNo);
            saxis0=Util.get_col(bitmp,9);
            double prc=Util.getDouble(saxis0,Util.Decimals);
            saxis0=Util.get_col(bitmp,6);
            prc=Util.getDouble(saxis0,Util.Decimals);
            saxis0=Util.get_col(bitmp,14);
            // Price from column 6 is adjusted by the VAT flag in column 14. With VATtype below 2,
            // a "0" flag adds VAT: 100 at 20% becomes 120. Otherwise a "1" flag removes it: 120
            // becomes 100.
            if(Util.MyProj.VATtype<2) {
                if(saxis0.equals("0")) prc*=1+Util.MyProj.VATrate/100.0;
            }
            else if(saxis0.equals("1")) prc/=1+Util.MyProj.VATrate/100.0;
            saxis0=Util.get_col(bitmp,7);
            // A price in another currency (column 7) is converted with today's rate.
            if(!saxis0.equals(Util.MyProj.BaseCurr)) {
                String rate=MM.getRate(saxis0,Util.setDateStr(1));
                prc*=Util.getDouble(rate,Util.MaxDecimals);
            }
            writeDouble(prc, priceFld, rowNo);
            writeDouble(prc, totalF, rowNo);
            setFieldText("0.0", itemdiscF, rowNo);
			// When table 9 has a barcode for the item, its column 5 fills field 1 and its column 3
			// is added to the name unless it is "<1>".
			if(Dbase.FindRec(9, Codes[rowNo],1,0, 0,2,true)) {
				Vector Vr=(Vector)Dbase.SRows.elementAt(0);
                setFieldText((String)Vr.elementAt(5), 1, rowNo);
				String items=getFieldText(nameFld,rowNo);
				String form=(String)Vr.elementAt(3);
				if(form.equals("<1>")) form="";
				if(!form.equals("")) items+="/"+form;
				setFieldText(items, nameFld, rowNo);
			}
            // For KeyType 12 items that need it, the serial prompt opens and the method returns
            // before moving to the next row.
            if(KeyType==12 && expExist(rowNo)) {
                new findFrame(this, Util.get_msg(126), SNCodes[rowNo], 2, rowNo, 10, 6);
                sortTotals();
                return;
            }
            SNCodes[rowNo]="";
            Util.makeSound(3);
        }
        sortTotals();
        // A filled row's barcode can no longer be edited. The cursor moves to the next row, which
        // is added first when this is the last one.
        Vdata[rowNo][barcodeF-VFstart].setEditable(false);
        if(rowNo>=Vdata.length-1) addRows(rowNo+1);
        else CurrRow=rowNo+1;
        scrollVpanel(selectField(startFld));
		selectField(startFld,CurrRow);
    }

    /**
     * Fills a row from a scanned barcode via table 9. Its item number, form (column 3) and price
     * (column 6) come from the barcode row, and the item's name, VAT flag and currency come from
     * table 2.
     */
    public void sortBarcodeFld(int rowNo){
        String vl; String f="";
        double qntad=1;
        f=getFieldText(barcodeF, rowNo);
        String label="";
        boolean found = false;
        // unknown 12-digit barcode: first 6 digits are the code, the next 5 the quantity
        if(f.length()==12 && !Dbase.FindRec(9,f,1,0, 5,2,true)) {
    		String frf=f.substring(6, 9)+"."+f.substring(9, 11);
            qntad=Util.getDouble(frf,Util.Decimals);
			f=f.substring(0, 6);
			setFieldText(f, barcodeF, rowNo);
        }
        // An empty barcode moves focus to the item field, and an unknown one shows an error.
        // Either way the barcode field is cleared.
        if(f.equals("") || !Dbase.FindRec(9,f,1,0, 5,2,true)) {
            if(f.equals("")) selectField(itemFld,rowNo);
            else Util.showError(Util.get_umsg(115));
            setFieldText("", barcodeF, rowNo);
            return;
        }
        Vector Vr=(Vector)Dbase.SRows.elementAt(0);
		String num, items, itno=(String)Vr.elementAt(0);
		String form=(String)Vr.elementAt(3);
		if(form.equals("<1>")) form="";
        if(!Dbase.FindRec(2,itno,0,0)) {
            Util.showError(Util.get_umsg(115)+"\n"+itno);
            return;
        }
        String saxis0=Util.get_col(Dbase.Find_msg,2); String bitmp=Dbase.Find_msg;
        vl="";
        int i;
        if(found) i=Vdata.length; else
        for(i=0; i<Vdata.length; i++){
            if(i==rowNo) continue;
            vl=getFieldText(barcodeF,i);
            if(vl.equals("")) continue;
            if(vl.equals(f)) break;
        }
        // If another row already holds the same barcode, this scan's quantity (1, or the weight
        // read from the code) is added there and the current barcode field is cleared.
        if(i<Vdata.length) {
            vl=getFieldText(qntyFld,i);
            qntad+=Util.getDouble(vl,Util.Decimals);
            vl=Util.ConvDouble(qntad,Util.Decimals);
            setFieldText(vl, qntyFld, i);
            Util.makeSound(3);
            showline(i);
            sortTotals();
            setFieldText("", barcodeF, rowNo);
            selectField(barcodeF, rowNo);
            return;
        }
        Codes[rowNo]=itno;
        num=(String)Vr.elementAt(6);
		double prc=Util.getDouble(num,Util.Decimals);
		setFieldText(itno, itemFld, rowNo);
        if(ImgLabel!=null) {
            ImgLabel.showImage(itno.trim());
        }
        items=Util.get_col(bitmp,1);
		if(!form.equals("")) items+="/"+form;
        setFieldText(items, nameFld, rowNo);
        setFieldText(Util.ConvDouble(qntad,Util.Decimals),qntyFld,rowNo);
        if(Util.MyProj.VATtype<2) {
            if(Util.get_col(bitmp,14).equals("0")) prc*=1+Util.MyProj.VATrate/100.0;
        }
        else if(Util.get_col(bitmp,14).equals("1")) prc/=1+Util.MyProj.VATrate/100.0;
        saxis0=Util.get_col(bitmp,7);
        if(!saxis0.equals(Util.MyProj.BaseCurr)) {
            String rate=MM.getRate(saxis0,Util.setDateStr(1));
            prc*=Util.getDouble(rate,Util.MaxDecimals);
        }
        vl=getFieldText(qntyFld,rowNo);
        writeDouble(prc, priceFld, rowNo);
        writeDouble(prc, totalF, rowNo);
        setFieldText("0.0", itemdiscF, rowNo);
        // Unlike sortItemFld, the serial prompt here does not stop the row from advancing.
        if(KeyType==12 && expExist(rowNo)) {
            new findFrame(this, Util.get_msg(126), SNCodes[rowNo], 2, rowNo, 10, 6);
        }
        else SNCodes[rowNo]="";
        Util.makeSound(3);
        showline(rowNo);
        sortTotals();
        Vdata[rowNo][barcodeF-VFstart].setEditable(false);
        if(rowNo>=Vdata.length-1) addRows(rowNo+1);
        else CurrRow=rowNo+1;
        scrollVpanel(selectField(startFld));
    }

}

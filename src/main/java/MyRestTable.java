/*
 * A touch-screen restaurant order screen. It shows a paged grid of 100 table buttons coloured by
 * each table's status, a column of category buttons, a panel of item or note buttons and an order
 * grid. Choosing a table loads that table's open order rows from database file 45. Item buttons or
 * typed codes fill the grid, and the Codes array records the accepted code for each row. Saving
 * rewrites the voucher's rows in file 45 and updates the table's status record in file 51. The
 * constructor must clone each query result before the next query, because every Dbase lookup
 * refills the shared Dbase.SRows.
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

public class MyRestTable extends Screen implements MyDefs {

  /**
   * 100 tables shown 25 at a time, which gives four pages; i/sTABS therefore runs 0..3 and picks
   * the matching entry of freeCol.
   */
  final int MAXTABS=100, sTABS=25; // maximum tables, tables shown per page.
  int Bw=70,Bh=40,Y0=54; // button width , height , y0 of main table panel
  /**
   * Field numbers used with getField, getFieldText and setFieldText; dueFld is the total field
   * that sortTotals writes as field 10.
   */
  final int minutes=1,tabFld=1,timeFld=3,dateFld=2,numFld=4,itemFld=5,qntyFld=7,priceFld=8,checkF=9;
  final int dueFld=10,newbFld=11;
  /**
   * tPointer is the index of the first table on the current page. CurrTabNum 0 means no table is
   * selected. ToT is the length of Codes, grown by addRow and reset by clearFields and deleteRow.
   */
  int tPointer=0,MaxW,MaxH,itemW=150,itemsPL=3,Cw=60,Ch=40,CurrTabNum=0,ToT=1;
  int sNum=15,Tw=50,Th=50,Tksz=35,TabPLine=5,scrNum=91,currTP=0;
  int decimalC=0;
  /**
   * Background per status value returned by checkTable: 1 taken, 2 takenColx, 8 joined, 10
   * reserved, 20 halted; the current table always gets currCol.
   */
  Color currCol=new Color(250,130,210),takenColx=new Color(150,170,250),takenCol=new Color(100,150,250),
                joinedCol=new Color(140,200,250),
                reservedCol=new Color(255,255,200),haltedCol=new Color(117,117,117);
  /**
   * One free colour per page of 25 tables, so each page can be told apart.
   */
  Color [] freeCol;
  Color itemsCol=new Color(252,204,188),notesCol=new Color(170,230,120),
                typesCol=new Color(250,240,220);  // color of service type buttons
  /**
   * Codes holds the last accepted item code of each grid row; handleEnter compares typed input
   * against it to spot a repeated code.
   */
  String TDate,TTime,Cust="",Voucher="",Codes[],salesMan="",Store="";
  Clock CLK=null;
  /**
   * CLrows holds category rows and SRVrows item rows, both cloned at start. Selected holds the
   * records behind the buttons now in sPanel, indexed by each button's action command.
   */
  Vector SRVrows,CLrows,Selected;
  JPanel sPanel=new JPanel(),tPanel=new JPanel();
  JButton[] Tables,sButtons; // table buttons , service type buttons
  JButton takeAwayBt,notesBt;
  /**
   * takeAway switches the screen to orders without a table; standAlone makes checkExit end the
   * JVM.
   */
  boolean takeAway=false,standAlone=false,Ftime=true;
  /**
   * Discount, Service and Balance are zeroed by handleNew; saveTableData turns Discount and
   * Service into ratios of the due total.
   */
  double Balance,Service,Discount,TipVal=0;
  FontMetrics FM;

   public MyRestTable(MyMenu om,boolean PA,int scNo)
   {
     super(om);
     scrNum = scNo;
     MM.MS.getScrData(scrNum);
     freeCol= new Color[4];
     freeCol[0]=new Color(180,200,200);
     freeCol[1]=new Color(190,200,210);
     freeCol[2]=new Color(200,200,220);
     freeCol[3]=new Color(210,200,230);
     if(!PA) {
       MM.MS.sData[15][3]=32;
     }
     // checkScreen rescales MM.MS.sData from the screen size, so it has to run before start reads
     // that data.
     Dimension scrGtb=Toolkit.getDefaultToolkit().getScreenSize();
     MaxW = scrGtb.width;
     MaxH=scrGtb.height;
     checkScreen();
     start(om.MS.sData,scrNum);
     decimalC = Util.getUserIntParam(89);
     VFtot=10;
     showScreen(-1);
     serChar = Util.MyProj.serChar;
     KeyType=11;
     if(PA) standAlone=true;
     TTime=Util.getTime();
     TDate=Util.setSavedDate(Util.setDateStr(1));
     getField(qntyFld).setDecimals(1);
     getField(priceFld).setDecimals(decimalC);
     getField(dueFld).setDecimals(decimalC);
     Bw=Tw*3;
     // The category query must succeed or the screen closes; its rows are cloned because the item
     // query below overwrites Dbase.SRows.
     if(!Dbase.FindRec(0,"",35,0)) {
       Util.showError( Util.get_umsg(119));
       exitScreen( 0);
       return;
     }
     CLrows = (Vector) Dbase.SRows.clone();
     sButtons=new JButton[CLrows.size()];
     if(!Dbase.FindRec(2,"",0,0)) {
       Util.showError( Util.get_umsg(119));
       exitScreen( 0);
       return;
     }
     SRVrows = (Vector) Dbase.SRows.clone();
     int BX0 =(Mode>0 ? ScrW/2-100 : ScrW/2);
     // Rows of category buttons, at least 5. For example, with MaxH 1080 and sNum 15, each button
     // is (1080-50)/15 = 68 pixels high.
     sNum=Util.getUserIntParam(25);
     if(sNum<5) sNum=5;
     Bh=(MaxH-50)/sNum;
     // initTables creates the buttons before drawTables places them, and showServiceTypes needs
     // CLrows and SRVrows from the queries above; handleNew then issues the first voucher number.
     initTables();
     drawTables();
     showServiceTypes();
     handleNew();
     Util.UseSound=true;
// replace the default actions of the save buttons.
     ActionListener[] ACT=Buttons[1].getActionListeners();
     Buttons[1].removeActionListener(ACT[0]);
     Buttons[1].addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          checkOut();
        }
     });
     ActionListener[] ACT2=Buttons[2].getActionListeners();
     Buttons[2].removeActionListener(ACT2[0]);
     Buttons[2].addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saveOrder();
        }
     });
     Buttons[1].setMargin(new Insets(0,0,0,0));
     Buttons[2].setMargin(new Insets(0,0,0,0));
     Buttons[1].setText( Util.get_msg(715));
     Buttons[2].setText( Util.get_msg(833));
     // Buttons of fields 11 to 18 map in order to sortButtons cases 1 to 8; field 14 is wired only
     // when the screen runs standalone.
     getField(11).FButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(1);
        }
     });
     getField(12).FButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(2);
        }
     });
     getField(13).FButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortButtons(3);
        }
     });
     if(PA)
       getField(14).FButton.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           sortButtons(4);
         }
       });
    getField(15).FButton.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         sortButtons(5);
       }
    });
    getField(16).FButton.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         sortButtons(6);
       }
    });
    getField(17).FButton.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         sortButtons(7);
       }
    });
    getField(18).FButton.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         sortButtons(8);
       }
    });
    setTTitle();
    selectField(itemFld, 0);

   }

   public void setTTitle() {
     String userName = Util.getUserName(Util.User_code);
     if(Util.Demo) userName += "/" + Util.get_umsg(96);
     setTitle(userName);
   }

   /**
    * Each case opens its own screen or dialog. Cases 3 and 4 act only when the first item row is
    * empty, that is, when no order is being built.
    */
   private void sortButtons(int ind) {

    switch(ind) {
    case 1: // display parameters screen
      MyParams4 MP=new MyParams4(MM,16);
      break;
    case 2: // display user screen
      MyUserID MU=new MyUserID(MM,1,16);
      break;
    case 3: // display log in screen
      if(!getFieldText(itemFld,0).equals("")) break;
      MyRestLogIn MC=new MyRestLogIn(MM,false,this);
      break;
    case 4: // display standalone version
      if(!standAlone || !getFieldText(itemFld,0).equals(""))break;
      exitScreen( 0);

      // Case 4 closes this screen, flips Util.Mode between 0 and 1 and builds a fresh screen with
      // the same screen number.
      if(MM.Util.Mode>0) MM.Util.Mode=0;
      else MM.Util.Mode=1;
      MyRestTable MDD=new MyRestTable(MM,true,scrNum);
      break;
    case 5: // display reservations
      if(Util.checkUserRights(19))
        new MyRestReserve(this);
      break;
    case 6: // display cash sales screen
      if(!Util.checkUserRights(91)) break;
      if(Util.ProgNum == 15) new MyPostCashSales(MM,4);
      else new MyPostCashSales(MM,6);
      break;
    case 7: // display move table screen
      MyRestTabMove MRT3=new MyRestTabMove(MM,this);
      break;
    case 8: // display table pre-print screen
      MyRestTabPrePrint MRT4=new MyRestTabPrePrint(this);
      break;

     }
   }

    /**
     * Shows home.jpg at 300 by 300 in the lower half of the item panel, and does nothing when the
     * file is absent.
     */
    public void showCustImage() {
      int W=300,H=300;
      String FName = "home.jpg";
      int sx=itemW,sy=MaxH/2;
      if(!Util.checkFile(FName)) return;
      Image imm = Util.getimage(FName, this, false,W,H);
      if(imm!=null) {
        ImageIcon IMC=new ImageIcon(imm);
        JLabel plImage = new JLabel(IMC);
        sPanel.add(plImage, new XYConstraints(1, sy,W,H));
      }
      this.setVisible(true);
    }

   /**
    * Starts a new order: fresh voucher serial, no table selected, cleared amounts and customer,
    * and the table colours redrawn so no table is marked current.
    */
   public void handleNew() {
     genSerial(serChar);
     handle_keyfield();
     CurrTabNum=0;
     showTableColors();
     Buttons[1].setEnabled(true);
     Discount=0;
     Service=0;
     Balance=0;
     Cust="";
     setFieldText(Util.getSavedDate(TDate), dateFld);
     selectField(itemFld, 0);
   }

// create table buttons, takeaway, notes and paging buttons.

   private void initTables() {
     // Each button's label and action command are its table number 1..100; sortTabOption parses
     // the command back into a number.
     Tables=new JButton[MAXTABS];
     for(int i=0;i<MAXTABS;i++) {
       String st=Integer.toString(i+1);
       Tables[i] = new JButton(st);
       Tables[i].setMargin(new Insets(0,0,0,0));
       String sob = Integer.toString(i+1,10);
       Tables[i].setActionCommand(sob);
       Tables[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortTabOption(e);
        }
       });
       Tables[i].setBackground(freeCol[i/sTABS]);
     }
     takeAwayBt = new JButton(new ImageIcon(Util.geturlimage("takeaway.jpg", this, Bw,Tksz*3)));
     takeAwayBt.setMargin(new Insets(0,0,0,0));
     takeAwayBt.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sortTakeaway();
        }
     });
     // With Mode 0 the table grid sits at the left and this column starts at Tw*TabPLine = 250.
     // Otherwise the grid is at the right edge and the column sits just left of it. Bw was set to
     // Tw*3 in the constructor.
     int X=(Mode>0 ?MaxW-Tw*TabPLine-Bw:Tw*TabPLine);
     Panel1.add(takeAwayBt, new XYConstraints(X, Y0,Bw,Tksz*3));
     notesBt=new JButton(Util.get_msg( 655));
     notesBt.setMargin(new Insets(0,0,0,0));
     notesBt.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showNotes();
        }
     });
     X=(Mode>0 ? MaxW-Tw*TabPLine-Bw:Tw*TabPLine);
     Panel1.add(notesBt, new XYConstraints(X,(Y0+Tksz*3),Bw,Tksz));
     int Z=(Mode>0 ? (MaxW-Tw*TabPLine-Tw):(Tw*TabPLine));
     JButton nextB = new JButton(new ImageIcon(Util.geturlimage("next1g.gif", this, Tw,Tw)));
     nextB.setMargin(new Insets(0,0,0,0));
     nextB.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         sortNextPrev(1);
       }
     });
     // The grid is Th*(25/5) = 250 high, so next sits at Y0+150 and prev at Y0+200, stacked
     // against its bottom edge.
     Panel1.add(nextB,new XYConstraints(Z,
                (Y0+Th*(sTABS/TabPLine)-Tw*2),Tw,Tw));
     JButton prevB = new JButton(new ImageIcon(Util.geturlimage("prev1g.gif", this, Tw,Tw)));
     prevB.setMargin(new Insets(0,0,0,0));
     prevB.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         sortNextPrev(2);
       }
     });
     Panel1.add(prevB, new XYConstraints(Z,(Y0+Th*(sTABS/TabPLine)-Tw),Tw,Tw));
     tPanel.setLayout(XY_lo);
     tPanel.setBackground(getBKColor());
     int x= (Mode>0 ? (MaxW-Tw*TabPLine):1);
     Panel1.add(tPanel, new XYConstraints(x, Y0,Tw*TabPLine,Th*(sTABS/TabPLine)));
  }

//show only the MAXTABS/4 at a time.

  private void drawTables() {
    // Lays out Tables[tPointer..tPointer+24] five per row. yy steps by Tw and returns to 1 after
    // every fifth button. For example, j=7 lands in row 7/5 = 1 at y 50, column x 1+2*50 = 101.
    tPanel.removeAll();
    int Xstart=(Mode>0 ? Tw*TabPLine:1),xx=1,yy=1;
    int count=tPointer;
    for(int j=0;j<sTABS;j++) {
      tPanel.add(Tables[count], new XYConstraints(yy,Th*(j/TabPLine), Tw,Th));
      yy += Tw;
      if(((j+1)%TabPLine)==0) yy = xx;
      count++;
    }
    showTableColors();
    tPanel.repaint();
    this.setVisible(true);
  }

// color the table buttons by their status.

  public void showTableColors() {
    // When file 51 returns nothing for an empty key, saveTables seeds one status record per table
    // from the order records. While takeaway is on, every visible table shows its free colour.
    if(!Dbase.FindRec(51,"",0,0)) saveTables();
    if(takeAway) {
       for(int i=tPointer;i<tPointer+sTABS;i++) {
         Tables[i].setBackground(freeCol[i/sTABS]);
       }
       return;
    }
    // Each visible table costs one checkTable lookup in file 51.
    for(int i=tPointer;i<tPointer+sTABS;i++) {
      int st=checkTable(i+1);
      if(i+1==CurrTabNum) Tables[i].setBackground(currCol);
      else {
        if(st==1)   Tables[i].setBackground(takenCol);
        else if(st==2)   Tables[i].setBackground(takenColx);
        else if(st==8)   Tables[i].setBackground(joinedCol);
        else if(st==10)   Tables[i].setBackground(reservedCol);
        else if(st==20)   Tables[i].setBackground(haltedCol);
        else Tables[i].setBackground(freeCol[i/sTABS]);
      }
    }
    Ftime=false;
  }

  /**
   * Builds one bold button per category, labelled from column 1 and stacked Bh apart. The action
   * command is the category's index in CLrows. In Mode 0 the column starts at
   * MaxW-itemW*(itemsPL+1).
   */
  private void showServiceTypes() { // types buttons vertical
    Font currFont=sPanel.getFont();
    currFont=new Font(currFont.getName(),Font.BOLD, 16);
    int BX0=1;
    if(Mode==0) BX0=MaxW-itemW*(itemsPL+1);
    for(int i=0;i<CLrows.size();i++) {
      String sn=(String)((Vector)CLrows.elementAt(i)).elementAt(1);
      sn=sn.trim();
      sButtons[i]=new JButton(sn);
      sButtons[i].setFont(currFont);
      sButtons[i].setBackground(typesCol);
      sButtons[i].setMargin(new Insets(0,0,0,0));
      Panel1.add(sButtons[i], new XYConstraints(BX0, (Bh*i)+1,itemW,Bh));
      String sOB=Integer.toString(i,10);
      sButtons[i].setActionCommand(sOB);
      sButtons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            sortClassOption(e);
        }
      });
    }
    sPanel.setLayout(XY_lo);
    sPanel.setOpaque(true);
    sPanel.setBackground(getBKColor());
    int Xstart=(Mode>0 ? itemW+3:MaxW-itemW*itemsPL-2);
    // The first category is shown and highlighted, matching currTP's initial value of 0.
    Panel1.add(sPanel, new XYConstraints(Xstart,1,itemW*itemsPL,Bh*sNum));
    showServices(0);
    sButtons[0].setBackground(itemsCol);
  }

// sPanel items panel.


  public void showServices(int currPos) {
    int count=0;
    Font currFont=sPanel.getFont();
    sPanel.removeAll();
    Selected=new Vector();
    // With Util.Mode 0 an item is labelled from column 28, falling back to column 1 when that is
    // blank.
    String clascode = (String)((Vector)CLrows.elementAt(currPos)).elementAt(0);
    int Xstart=1,rown=0;
    for(int j=0;j<SRVrows.size();j++) {
      Vector rec = (Vector)SRVrows.elementAt(j);
      if( ((String)rec.elementAt(30)).trim().equals(clascode)) {
        String s1="";
        if(Util.Mode==0) {
          s1 = (String)rec.elementAt(28);
          if(s1.trim().equals("")) s1 = (String)rec.elementAt(1);
        }else s1 = (String)rec.elementAt(1);
        JButton BJ = new JButton(s1);
        BJ.setMargin(new Insets(0,0,0,0));
        BJ.setBackground(itemsCol);
        // Font size is itemW divided by (text width/12), clamped to 10..18. For example, a
        // 120-pixel label with itemW 150 gives 150/10 = 15. A label narrower than 12 pixels gives
        // 0 and is raised to 10.
        FM = getGraphics().getFontMetrics();
        int Size=FM.stringWidth(s1);
        int Fsize=Size/12;
        if(Fsize>0) Fsize=itemW/Fsize;
        if(Fsize<10) Fsize=10;
        if(Fsize>18) Fsize=18;
        currFont=new Font(currFont.getName(),Font.PLAIN, Fsize);
        BJ.setFont(currFont);
        sPanel.add(BJ, new XYConstraints(Xstart+itemW*(count%3),
              Bh*(count/itemsPL),itemW,Bh-5));
        String SC=Integer.toString(count,10);
        BJ.setActionCommand(SC);
        BJ.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            sortServiceOption(e);
          }
        });
        // Selected must be filled in the same order as count so that the action command indexes
        // the right record.
        Selected.addElement(rec);
        count++;
      }
    }
    showCustImage();
    sPanel.repaint();
    setVisible(true);
  }

  /**
   * Replaces the item panel with note buttons from file 40 under key RESTNOTE, labelled from
   * column 3. If that lookup fails, the panel is left empty.
   */
  public void showNotes() {
    Font currFont=sPanel.getFont();
    sPanel.removeAll();
    Selected=new Vector();
    if(!Dbase.FindRec(40,"RESTNOTE",71,0)) return;
    int Xstart=1,count=0;
    for(int j=0;j<Dbase.SRows.size();j++) {
         Vector R= (Vector)Dbase.SRows.elementAt(j);
         String s1 = (String)R.elementAt(3);
         JButton BJ = new JButton(s1);
         BJ.setMargin(new Insets(0,0,0,0));
         BJ.setBackground(notesCol);
         // Note font size is itemW/length+2, clamped to 12..22. For itemW 150 and a 10-character
         // note that is 17. An empty note is sized as if it had one character.
         int Fsize=itemW/Math.max(1,s1.length())+2;
         if(Fsize<12) Fsize=12;
         if(Fsize>22) Fsize=22;
         currFont=new Font(currFont.getName(),Font.PLAIN, Fsize);
         BJ.setFont(currFont);
         sPanel.add(BJ, new XYConstraints(Xstart+itemW*(count%3), Bh*(count/itemsPL),
                     itemW,Bh-5));
         String SC=Integer.toString(count,10);
         BJ.setActionCommand(SC);
         BJ.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             sortNotes(e);
           }
         });
         Selected.addElement(R);
         count++;
    }
    showCustImage();
    sPanel.repaint();
    setVisible(true);
  }

// page through the table buttons.

  private void sortNextPrev(int status) {
    if(takeAway) return;
    if(status==1 && tPointer+sTABS<MAXTABS) {
      tPointer+=sTABS;
      drawTables();
    }else if(status==2 && tPointer>=sTABS) {
      tPointer-=sTABS;
      drawTables();
    }
  }

  /**
   * With no table selected and a status of at most 2, the click is handled like typing the number
   * into the table field; any other case opens the table information dialog.
   */
  private void sortTabOption(ActionEvent e) {
    String AC = e.getActionCommand();
    int TB=checkTable(Util.Str2Int(AC));
    if(CurrTabNum==0 && TB<=2)
        handleEnter( tabFld, 0, AC);
    else {
      MyRestTableInfo MRT=new MyRestTableInfo(this,AC);
    }
  }

  /**
   * Moves the highlight from the previous category button to the chosen one, then lists its items.
   */
  private void sortClassOption(ActionEvent e) {
    int ob = Integer.parseInt(e.getActionCommand());
    sButtons[currTP].setBackground(typesCol);
    currTP=ob;
    sButtons[currTP].setBackground(itemsCol);
    showServices(ob);
  }

  /**
   * Points CurrRow at the last grid row, the blank entry row, so a chosen item is always entered
   * at the bottom of the order.
   */
  private void sortServiceOption(ActionEvent e) {
    int ob = Integer.parseInt(e.getActionCommand());
    Vector R =(Vector)Selected.elementAt(ob);
    if(Vdata!=null) {
      CurrRow=Vdata.length-1;
    }
    String ncode=(String)R.elementAt(0);
    handleEnter(itemFld,CurrRow,ncode);
  }

  /**
   * Toggles takeaway. All table buttons are disabled while it is on, a new serial is issued and
   * the colours are redrawn.
   */
  private void sortTakeaway() {
    takeAway=!takeAway;
    for(int i=0;i<MAXTABS;i++) {
      Tables[i].setEnabled(!takeAway);
    }
    genSerial(serChar);
    showTableColors();
  }

  /**
   * Appends "/" and the note text to the name of the current row. If that row has no item, the
   * previous row is used, but never a row below 0; for example "Pizza" becomes "Pizza/No onion".
   * Afterwards the items of the current category are shown again.
   */
  private void sortNotes(ActionEvent e) {
    int ob = Integer.parseInt(e.getActionCommand());
    Vector R =(Vector)Selected.elementAt(ob);
  // add note buttons name to item name.

    int Row=CurrRow;
    if(getFieldText(itemFld,Row).equals("")) Row--;
    if(Row<0) Row=0;
    String nm = getFieldText(itemFld+1,Row);
    nm += "/"+(String)R.elementAt(3);
    setFieldText(nm,itemFld+1,Row);
    showServices(currTP);
  }

// add a row , put its number and check flag, grow the codes array.

  public void addRow(int Row) {
    super.addRow(Row);
    setFieldText(Integer.toString(Row+1), numFld, Row);
    setFieldText("1", checkF, Row);
    if(Row==0) {
       Codes=new String[ToT];
       Codes[0]="";
    }else {
      String [] cds= new String[ToT];
      for(int i=0;i<ToT;i++)
        cds[i]=Codes[i];
      ToT++;
      Codes=new String[ToT];
      int i=0;
      for(i=0;i<ToT-1;i++) Codes[i]=cds[i];
      Codes[i]="";
    }
  }

  /**
   * Sums price times quantity over the rows whose check field is not "0" and writes the total into
   * field 10. For example, 2 x 3.50 checked plus 1 x 5 unchecked gives 7.00.
   */
  public void sortTotals() {
    if(Vdata==null) return;
    double tot=0, price=0 , qnty=0;
    for(int i=0;i<Vdata.length;i++) {
      String st="";
      st = getFieldText(priceFld, i);
      price=Util.getDouble(st, decimalC);
      st = getFieldText(qntyFld, i);
      qnty=Util.getDouble(st, decimalC);
      String OK = getFieldText(checkF, i);
      if(!OK.equals("0")) tot += price * qnty;
    }
    setFieldText(Util.ConvDouble(tot,decimalC), 10);
  }

  /**
   * Refuses to exit while Util.Waiting is set and asks for confirmation otherwise; a standalone
   * run also ends the JVM.
   */
  public void checkExit(int ty) {
    if(Util.Waiting) {
       Util.showError( Util.get_umsg(215));
       return;
    }
    if(!Util.getyesno( Util.get_umsg(113),1)) return;
    exitScreen( ty);
    Util.UseSound=false;
    if(standAlone) System.exit(0);
  }

// handle table number, item code and price fields.

  public boolean handleEnter(int fnum,int Row, String st) {
    // A field number of 1000 or more is reduced by 1000 before use.
    if(fnum>=1000) fnum-=1000;
    CurrF=(Field)Contents.elementAt(fnum);
    // An empty value in a code field opens the lookup list instead of being stored.
    if(st.equals("") && CurrF.isCodeName()) {
      codeList(fnum,Row);
      return true;
    }
    setFieldText(st,fnum,Row);
    Util.UseSound=true;
    // Once a table is selected, its number is written back, so the table cannot be changed by
    // typing.
    if(fnum==tabFld) {
      if(CurrTabNum>0) {
         setFieldText(Integer.toString(CurrTabNum),fnum,Row);
         return true;
      }
      // Numbers outside 1..100, or blank input, clear the field. A reserved table (status 10) is
      // refused. Any other table becomes current: its open order is loaded and the field is
      // locked.
      int Num = Util.Str2Int(st);
      if(st.trim().equals("") || Num==0 || Num > 100) setFieldText("",tabFld);
      else {
        int st2=checkTable(Util.Str2Int(st));
        if(st2==10) { // reservation
           setFieldText("", tabFld);
           return true;
        }
        CurrTabNum = Num;
        showTableColors();
        loadTableData();
        disableField(tabFld);
        selectField(itemFld,Row);
      }
      return true;
    }else if(fnum==itemFld) {
      // Parameter 88 merges repeats: the search finds the first other row that is still editable
      // and whose stored code equals the input.
      int isJoined=Util.getUserIntParam(88);
      int Rw=0;
      while(Rw<Vdata.length &&(Rw==Row || (!Vdata[Rw][itemFld-VFstart].isEditable()
                || !st.trim().equals(Codes[Rw]))))
         Rw++;
      // On a match the quantity of that row is raised by one and the entry row is cleared. For
      // example, typing 105 again bumps the existing 105 row from 1 to 2.
      if(Rw<Vdata.length && isJoined>0) {
        String st2=getFieldText(qntyFld,Rw);
        double Qnty=Util.getDouble(st2,0);
        Qnty++;
        st2=Util.ConvDouble( Qnty,0);
        setFieldText(st2,qntyFld,Rw);
        setFieldText("",itemFld,Row);
        selectField(itemFld,Row);
        sortTotals();
        Util.makeSound(3);
        return true;
      }
      // An unknown code beeps, shows an error and restores the row's previous code.
      if(!Dbase.FindRec(2,st.trim(),0,0)) {
         Util.beep();
         Util.showError( Util.get_umsg(115));
         setFieldText(Codes[Row], itemFld, Row);
         return false;
      }
      // Re-entering the same code moves to the next row, adding one when this is the last row.
      if(st.equals(Codes[Row])) {
        if(Row>=Vdata.length-1) addRows(Row+1);
        else CurrRow = Row+1;
        scrollVpanel(selectField(itemFld,Row+1));
      }else {
        // A new code stores the item name (column 28 in Mode 0 if not blank, else column 1), the
        // price from column 6 and quantity 1. The base handler then receives "1" for the last grid
        // field.
        Codes[Row]=st;
        String nam,ncode;
        if(Util.Mode==0) {
          nam=Util.get_col(Dbase.Find_msg, 28);
          if(nam.trim().equals("")) nam=Util.get_col( Dbase.Find_msg, 1);
        }else nam = Util.get_col(Dbase.Find_msg, 1);
        setFieldText(nam, itemFld+1,Row);
        ncode = Util.get_col(Dbase.Find_msg, 6);
        setFieldText(ncode, priceFld,Row);
        setFieldText("1", qntyFld,Row);
        Util.makeSound(3);
        super.handleEnter(VFend, Row, "1");
        sortTotals();
      }
      return true;
    }else if(fnum==priceFld) {
      boolean OK=super.handleEnter(fnum,Row,st);
      sortTotals();
      return OK;
    }
    return super.handleEnter(fnum,Row,st);
  }

  /**
   * Takes the last voucher of this key type from file 45. If there is none, it starts from eight
   * zeros with the prefix character first. The result is passed to Util.inc_code and shown in
   * field 0.
   */
  public void genSerial(char Num) {
    final int Dig=8;
    String S = "";
    boolean F1 = Dbase.findLast(45,KeyType,Num);
    if(F1) S = Util.get_col(Dbase.Find_msg, 0);
    else {
      S = Util.fillString('0', Dig);
      char[] ABC=S.toCharArray();
      ABC[0]=Num;
      S=new String(ABC);
    }
    Voucher=Util.inc_code(S.trim());
    setFieldText(Voucher, 0);
  }

// load table order.

  public void loadTableData() {
     Modify=false;
     String []Code=new String[2];
     int []Type=new int[2],Flag=new int[2];
     Code[0] = Integer.toString(CurrTabNum);
     Type[0]=19; // table number
     Flag[0]=0;
     Code[1] = "1";
     Type[1]=14; // status
     Flag[1]=1;
     // Queries file 45 on table number (field 19) and status "1" (field 14); the voucher of the
     // first match is loaded.
     if(!Dbase.FindMulti(45,Flag,Code, Type, true)) return;
// get voucher number.
     Vector rec = (Vector)Dbase.SRows.elementAt(0);
     showTableData( (String)rec.elementAt(0));
  }


  /**
   * Fills the grid with every row of the voucher and returns false if none is found.
   */
  public boolean showTableData(String serial) {
    double qnty;
    Voucher=serial;
    boolean F1=Dbase.FindRec(45,Voucher,KeyType,0);
    if(!F1) return false;
// copy all records to use them.
    Vector R= (Vector)Dbase.SRows.clone();
    Vector Rec=(Vector)R.elementAt(0);
    setFieldText(Voucher,0);
    TTime=(String)Rec.elementAt(4);
    int i;
    for(i=0;i<R.size();i++) {
      Vector rec=(Vector)R.elementAt(i);
      addRows(i);
      String itCode=(String)rec.elementAt(6);
      itCode=itCode.trim();
      setFieldText(itCode,itemFld,i);
      Codes[i]=itCode;
      String price1 = (String)rec.elementAt(8);
      setFieldText(price1,priceFld,i);
      String qnty1 = (String)rec.elementAt(7);
      qnty=Util.getDouble(qnty1,0);
      qnty1=Util.ConvDouble(qnty,0);
      setFieldText(qnty1,qntyFld,i);
// check str comment to use it instead item name.
      String comen = (String)rec.elementAt(22);
      if(comen.equals("")) {
         if(Dbase.FindRec(39,Voucher,400+KeyType,i+1)) // Rest comments
           comen = Util.get_col(Dbase.Find_msg, 2);
         else if(Dbase.FindRec(2,itCode,0,0))
           comen = Util.get_col(Dbase.Find_msg, 1);
         else comen="";
      }
      setFieldText(comen,itemFld+1,i);
      String cook=(String)rec.elementAt(14);
      int pr=Util.Str2Int(cook.trim());
      Vdata[i][itemFld-VFstart].setEditable(false);
      int color;
      // Loaded rows never allow the item code to change. Status 1 or below locks the row entirely:
      // check set to "0", colour 9, and quantity not editable. Other rows keep quantity editable
      // with colour 2.
      if(pr<=1) {
        setFieldText( "0", checkF, i);
        Vdata[i][checkF-VFstart].setEditable(false);
        color=9;
        Vdata[i][qntyFld-VFstart].setEditable(false);
      }else {
        color=2;
        Vdata[i][qntyFld-VFstart].setEditable(true);
      }
      for(int j=VFstart;j<=VFend;j++) Vdata[i][j-VFstart].setColor(color);
    }
    // Adds the trailing blank entry row after the loaded rows.
    addRows(i);
    Modify=true;
     showTimes();
     sortTotals();
     return true;
  }

  /**
   * TTime holds hours in its first two characters and minutes in the next two, so "0930" is shown
   * as "09:30"; it needs at least four characters.
   */
  public void showTimes() {
    String myTime="";
    int h=Util.Str2Int(TTime.substring(0,2));
    int m=Util.Str2Int(TTime.substring(2,4));
    if(h<10) myTime += "0";
    myTime += Integer.toString(h)+":";
    if(m<10) myTime += "0";
    myTime += Integer.toString(m);
    setFieldText(myTime,timeFld);
  }

  /**
   * Saves as an invoice and, only when a printer is configured, prints Code copies before starting
   * a new order.
   */
  public void saveInvoice(int Code,int dd) {
     if(!checkData()) return;
     TTime=Util.getTime();
     TDate=Util.setSavedDate(getFieldText(dateFld));
     boolean OK = saveTableData(true);
     if(!OK) return;
     if(Util.MyProj.Printer1!=null) {
        MyRestInvoicePrint MRP=new MyRestInvoicePrint(MM,Voucher,1,dd+1);
        for(int i=0;i<Code;i++) MRP.printInvoice();
     }
     handleNew();
  }

  /**
   * Saves as an order and always constructs the start ticket; takeaway orders are also printed in
   * full when a printer is set.
   */
  public void saveOrder() {
    if(!checkData()) return;
    TTime=Util.getTime();
    TDate=Util.setSavedDate(getFieldText(dateFld));
    boolean OK = saveTableData(false);
    if(!OK) return;
// always print starting ticket.
    MyRestPrintOrdStart MO = new MyRestPrintOrdStart(MM,Voucher);
    if(takeAway && Util.MyProj.Printer1!=null) {
       MyRestOrderPrint MRP=new MyRestOrderPrint(MM,Voucher,KeyType);
       MRP.printOrder();
    }
    handleNew();
  }

  /**
   * Checkout kind 2 is used for a takeaway with no items and kind 1 for everything else.
   */
  public void checkOut() {
    if(!checkData()) return;
    if(getFieldText(itemFld,0).equals("") && takeAway) {
      MyRestCheckOut MC=new MyRestCheckOut(this,2);
      return;
   }
   MyRestCheckOut MC=new MyRestCheckOut(this,1);
  }

  /**
   * Counts rows whose code exists in the item file. With none, it fails unless the order is a
   * takeaway. Takeaway clears the table field; otherwise the table must be 1..100.
   */
  public boolean checkData() {
    int i;
    int Q=0;
    for(i=0;i<Vdata.length;i++) {
      String st =(String) getFieldText(itemFld,i);
      if(!st.equals("")) if(Dbase.FindRec(2,st,0,0)) Q++;
    }
    if(Q==0 && !takeAway) {
      Util.showError( Util.get_umsg(112));
      return false;
    }
    sortTotals();
    if(takeAway) {
      setFieldText("", tabFld);
      return true;
    }
    String st=(String)getFieldText(tabFld);
    Q=Util.Str2Int(st);
    if(st.equals("") || Q==0 || Util.Str2Int(st) > 100) {
      Util.showError( Util.get_umsg(112));
      return false;
    }
    return true;
  }

  /**
   * Field height becomes (MaxH*45/100)/26, so MaxH 1080 gives 486/26 = 18. Then yinc = 200/18-1 =
   * 10, which shifts every row from 5 on by yinc-14 = -4. itemW splits the remaining 60% of the
   * width by 4, so 1920 gives 288.
   */
  private void checkScreen() {
    int Fsize = MM.MS.sData[0][1];
    Fsize=((MaxH*45/100)/26);
    MM.MS.sData[0][1]=Fsize;
    int yinc=(Th*4/Fsize)-1;
    for(int l=5;l<MM.MS.sData.length;l++)
      MM.MS.sData[l][1]=MM.MS.sData[l][1]-14+yinc;
    int sx=MaxW*40/100;
    itemW=(MaxW-sx)/(itemsPL+1);
  }

  /**
   * Up or Down in the item column restores the row's stored code, discarding typed text; Down also
   * moves to the next row. F8 deletes the row in vertical fields, and F12 prints a null cash
   * ticket when a printer is set.
   */
  public boolean handleFKey(int case1, int Row, int keycode) {
    CurrF = (Field) Contents.elementAt(case1);
    if(keycode==KeyEvent.VK_UP && case1==itemFld)
       setFieldText(Codes[Row],case1,Row);

    else if(keycode==KeyEvent.VK_DOWN && case1==itemFld) {
      if(Row<Vdata.length-1) {
        setFieldText(Codes[Row],case1,Row);
        selectField(case1, Row+1);
        return true;
      }
    }
    else if(keycode==KeyEvent.VK_F8 && CurrF.Vertical){
        deleteRow(Row);
        return true;
    }
    else if(keycode==KeyEvent.VK_F12 && Util.MyProj.Printer1!=null){
        MyNullCashPrint MP=new MyNullCashPrint(MM);
        MP.printNull();
        return true;
    }

   return super.handleFKey(case1,Row,keycode);
  }

  /**
   * Locked rows are left alone. Codes is shifted up over the deleted row, with the last slot
   * emptied.
   */
  public void deleteRow(int Row) {
// don't delete locked rows.
    if(!Vdata[Row][itemFld-VFstart].isEditable()) return;
    for(int i=Row;i<Vdata.length;i++) {
        if(i==Vdata.length-1) Codes[i]="";
        else Codes[i]=Codes[i+1];
    }
    // Editable flags and colours are captured per index before the base deletion and then
    // reapplied to the shorter grid; quantity and check both take the check field's flag.
    boolean[] E = new boolean[ToT];
    boolean[] Q = new boolean[ToT];
    String [] cds= new String[ToT];
    int[] colrs =new int[ToT];

    for(int i=0;i<ToT;i++) {
       cds[i]=Codes[i];
       E[i]=Vdata[i][itemFld-VFstart].isEditable();
       Q[i]=Vdata[i][checkF-VFstart].isEditable();
       colrs[i]=Vdata[i][itemFld-VFstart].getColor();
    }
    super.deleteRow(Row);
    ToT=Vdata.length;
    Codes=new String[ToT];
    for(int i=0;i<ToT;i++) {
       Codes[i]=cds[i];
       Vdata[i][itemFld-VFstart].setEditable(E[i]);
       Vdata[i][qntyFld-VFstart].setEditable(Q[i]);
       Vdata[i][checkF-VFstart].setEditable(Q[i]);
       for(int j=VFstart;j<=VFend;j++) Vdata[i][j-VFstart].setColor(colrs[i]);
    }
    sortTotals();
    if(Row>=Vdata.length) Row=Vdata.length-1;
    scrollVpanel(selectField(itemFld, Row));
    Row=Vdata.length-1;
    // If the last row is now a locked one, a blank entry row is added so items can still be
    // entered.
    if(!Vdata[Row][itemFld-VFstart].isEditable()) {
      addRows(Row+1);
      selectField(itemFld, Row+1);
    }
  }

  /**
   * ToT returns to 1 before the base clear, so a later addRow(0) rebuilds Codes at one slot. Store
   * keeps parameter 14 only when a matching record is found in file 0.
   */
  public void clearFields() {
    ToT=1;
    super.clearFields();
    selectField(itemFld, 0);
    Cust="";
    salesMan="";
    Store=Util.getUserParam(14);
    if(!Store.equals("") && !Dbase.FindRec(0,Store,10,0))
          Store="";

  }

// write the table order records. bSAVE true when saving an invoice.

  public boolean saveTableData(boolean bSAVE) {
    String str,str1;
    int i=0,Cook=6;
    double diss,sup;
    if(takeAway) setFieldText("", tabFld);
    String []Notes=new String[Vdata.length];
// check service or notes empty cells before save.

    for(i=0;i<Vdata.length-1;i++) {
        if(getFieldText(itemFld,i).equals("")) {
          if(!getFieldText(itemFld+1,i).equals("")) return false;
          if(!getFieldText(qntyFld,i).equals("")) return false;
        }else {
          Notes[i] = getFieldText(itemFld+1,i);
          if(Notes[i].length()>40) Notes[i]=Notes[i].substring(0,40);
        }
    }

    // Discount and service become ratios of the due total. For example, a 5 discount on 50 gives
    // 0.1, so a row total of 20 records a 2 discount. A zero total gives ratios of 0.
    Balance=Util.getDouble(getFieldText(dueFld),Util.Decimals);
    if(Util.zeroDouble(Balance)) diss=sup=0;
    else {
      diss=Discount/Balance;
      sup=Service/Balance;
    }
    diss=Util.getDouble(diss,Util.Decimals);
    sup=Util.getDouble(sup,Util.Decimals);
    // A loaded voucher has its records deleted and rewritten in full; a new order takes a fresh
    // serial.
    if(!Modify) genSerial(serChar);
    else Dbase.DeleteRec(45,Voucher,KeyType,0);
    Voucher=(String)getFieldText(0);
    int Seq = Util.getUserIntParam(33);
    // The last grid row, the entry row, is never saved, and rows with quantity below 0.001 are
    // skipped.
    for(i=0;i<Vdata.length-1;i++) {
      if(!getFieldText(itemFld,i).equals("")) {
        str1= getFieldText(qntyFld,i);
        if(Util.getDouble(str1,2)<0.001) continue;
        String [] Fields = new String[21];
        int [] FLDS = new int[21];
        int k=0;
        Fields[k]=Voucher; FLDS[k++]=0;
        Fields[k]=TDate; FLDS[k++]=3;
        Fields[k]=TTime; FLDS[k++]=4;
        Fields[k]=Cust; FLDS[k++]=5;
        Fields[k]=salesMan; FLDS[k++]=18;
        Fields[k]=getFieldText(itemFld,i); FLDS[k++]=6;
        str = getFieldText(qntyFld,i);
        Fields[k]=str; FLDS[k++]=7;
        str=getFieldText(priceFld,i);
        Fields[k]=str; FLDS[k++]=8;  // price
        double P=Util.getDouble(getFieldText(qntyFld,i),Util.Decimals)*
                   Util.getDouble(getFieldText(priceFld,i),Util.Decimals);
        str = Util.ConvDouble(P,Util.Decimals);
        Fields[k]=str; FLDS[k++]=10; // total
        str = Util.ConvDouble( P*diss, Util.MaxDecimals);
        Fields[k]=str; FLDS[k++]=9; // discount
        str = Util.ConvDouble( P*sup, Util.MaxDecimals);
        Fields[k]=str; FLDS[k++]=21; // supplements
        // Status column 14: an invoice writes 0 for locked or checked rows and 6 otherwise. An
        // order writes 0 for locked rows, 6 for loaded rows and 5 for newly entered rows.
        if(bSAVE) {
          if(!Vdata[i][checkF-VFstart].isEditable()) Cook=0;
          else if(getFieldText(checkF,i).equals("1")) Cook=0;
          else Cook=6;
        }else {
          if(!Vdata[i][checkF-VFstart].isEditable()) Cook=0;
          else if(!Vdata[i][itemFld-VFstart].isEditable()) Cook=6;
          else Cook=5;
        }
        Fields[k]=Integer.toString(Cook); FLDS[k++]=14;
        Fields[k]=Util.User_code; FLDS[k++]=15;
        Fields[k]=""; FLDS[k++]=16;
        Fields[k]="0"; FLDS[k++]=12;
        Fields[k]="1"; FLDS[k++]=13;
        // An order without a table is stored under table 9999.
        str = getFieldText(tabFld);
        if(str.equals("")) str=Integer.toString(9999);
        Fields[k]=str; FLDS[k++]=19;
        int isS=0;
        if(bSAVE && (!Vdata[i][checkF-VFstart].isEditable())) isS=1;
        Fields[k]=Integer.toString(isS); FLDS[k++]=20;
        Fields[k]=Notes[i]; FLDS[k++]=22;
        Fields[k]=Integer.toString(Seq+1); FLDS[k++]=23;
        Fields[k]=Store; FLDS[k++]=24;
        Dbase.InsertRec(45,Fields,FLDS,KeyType,i+1);
      }
    }
  // A tip is written only for invoices, and takeaway orders leave table status untouched.
  if(bSAVE) saveTip();
  if(takeAway) return true;
  // Fl sums column 14 over the voucher's saved records.
  int Fl=0;
  boolean F1 = Dbase.FindRec(45,Voucher,KeyType,0);
  if(F1) {
    for(i=0;i<Dbase.SRows.size();i++) {
      Vector Rec=(Vector)Dbase.SRows.elementAt(i);
      String Flag=(String)Rec.elementAt(14);
      Fl +=Util.Str2Int(Flag.trim());
    }
  }
  // An order marks the table status as 1 when any row has a non-zero status, and 0 otherwise. An
  // invoice with any non-zero row returns early, leaving the status unchanged; otherwise it writes
  // 0.
  if(!bSAVE) { // order
     if(Fl>0) Fl=1;
  }else if(Fl>0) return true; // invoice
  int num=5;
  String [] Fields = new String[num];
  int [] FLDS = new int[num];
  int k=0;
  Fields[k]=getFieldText(tabFld); FLDS[k++]=0;
  Fields[k]=Integer.toString(Fl); FLDS[k++]=2;
  Fields[k]=""; FLDS[k++]=5;
  Fields[k]=""; FLDS[k++]=4;
  Fields[k]=""; FLDS[k++]=3;
  // Updates the table's file 51 record with the status and empties fields 3, 4 and 5.
  Dbase.UpdateRec(51,Fields,FLDS,0,0);
  return true;
  }

  /**
   * Stores a non-zero tip as its own record in file 45 under key type 100, row 1, with the
   * voucher, date, time, user and table.
   */
  public void saveTip() {
    if(Util.zeroDouble(TipVal)) return;
    String [] Fields = new String[8];
    int [] FLDS = new int[8];
    int k=0;
    Fields[k]=Voucher; FLDS[k++]=0;
    Fields[k]=TDate; FLDS[k++]=3;
    Fields[k]=TTime; FLDS[k++]=4;
    Fields[k]="0"; FLDS[k++]=14;
    Fields[k]=Util.User_code; FLDS[k++]=15;
    Fields[k]=salesMan; FLDS[k++]=18;
    Fields[k]=Util.ConvDouble(TipVal,Util.Decimals);
    FLDS[k++]=10; // total
    String str = getFieldText(tabFld);
    if(str.equals("")) str=Integer.toString(9999);
    Fields[k]=str; FLDS[k++]=19;
    Dbase.InsertRec(45,Fields,FLDS,100,1);
  }

  /**
   * Reads column 2 of the table's file 51 record as its status and returns 0 when there is no
   * record.
   */
  public int checkTable(int TAB) {
    String S= Integer.toString(TAB);
    if(Dbase.FindRec(51,S,0,0)) {
      String A2=Util.get_col( Dbase.Find_msg,2);
      return Util.Str2Int(A2);
    }
    return 0;
  }

  /**
   * Derives a status from the order rows of the table in file 45: the first row with status 10
   * gives 10, the first row above 1 gives 1, and anything else gives 0.
   */
  public int OLDcheckTable(int TAB) {
    int i=0,ST=0;
    String S= Integer.toString(TAB);
    boolean F = Dbase.FindRec(45,S,0,0,19);
    if(F) {
      Vector R=(Vector)Dbase.SRows.clone();
      for(i=0;i<R.size();i++) {
        Vector rec=(Vector)R.elementAt(i);
        String AC =(String)rec.elementAt(14);
        ST=Util.Str2Int(AC);
        if(ST==10) return 10;
        else if(ST>1) return 1;
      }
    }
    return 0;
  }

  /**
   * Inserts one file 51 record per table 1..100 with the status from OLDcheckTable; the field
   * arrays are reused for each insert.
   */
  private void saveTables() {
    int i=0;
    int SIZ=3;
    String [] Fields=new String[SIZ];
    int [] FLDS=new int[SIZ];
    for(i=0;i<MAXTABS;i++) {
      int ST=OLDcheckTable(i+1);
      int k=0;
      Fields[k]=Integer.toString(i+1); FLDS[k++]=0;
      Fields[k]=Integer.toString(ST); FLDS[k++]=2;
      Fields[k]="0"; FLDS[k++]=3;
      Dbase.InsertRec(51,Fields,FLDS,0,0);
    }
  }

}

/*
 * Runs a point-of-sale cash sale screen built on Screen, with a grid of sale lines and total
 * fields below it. A scanned barcode or a typed item code fills a row from the stock tables.
 * sortBarcodeFld and sortItemFld look an entry up and then either add to an earlier row's quantity
 * or fill the row. Every edit path then calls showline and sortTotals to keep line totals, grand
 * total, due and item count in step. Codes and SNCodes hold per-row codes, and addRow and
 * deleteRow grow and shrink them with the grid. OkButton opens the MyCashEnd dialog, and
 * saveInvoice calls saveCashInvoice, which writes one table-45 record per filled row under a
 * voucher from genSerial, optionally prints, and clears the screen.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Field numbers below index both the screen's field list (Contents, getField) and the MM.MS.sData
 * layout rows; grid columns are addressed by field number plus row.
 */
public class MyCashInv extends Screen implements MyDefs
{
// Fields nums

   final int gtotFld=1;
   /**
    * Invoice-level discount; sortTotals subtracts it from the grand total, and OkButton rewrites
    * it from the rounded due.
    */
   final int discFld=2;
   final int dueFld=3;
   final int itemcountFld=4;
   /**
    * startFld and barcodeF are both 7, so returning focus to the start field lands on the barcode
    * column.
    */
   final int startFld=7;
   final int barcodeF=7;
   final int itemFld=8;
   final int nameFld=9;
   final int qntyFld=10;
   final int countFld=11;
   final int priceFld=12;
   final int totFld=13;
   final int itemdiscFld=14;
   final int nettFld=15;
   /**
    * Filled only when showQnty is on, with the stock from movement records minus CData's quantity
    * for the item.
    */
   final int currqntyF=16;
   final int bignumFld=17;
   /**
    * First of the stand-alone button fields; the constructor attaches sortButtons 1 to 6 to
    * newbFld through newbFld+5.
    */
   final int newbFld=19;
   /**
    * Price-level choice filled from table 17; choice index n selects price record n+1 when rows
    * are priced.
    */
   final int priceCF=25;
   final int ButtCount=6;
   final int bigprFld=26;

   /**
    * Item code per grid row, used to spot repeated items and to restore the item cell; kept ToT
    * long.
    */
   String Codes[];

   /**
    * Replaced by genSerial just before the rows of a sale are saved.
    */
   String Voucher="000000";
   /**
    * Per-row code typed into the expiry findFrame; an empty string means none.
    */
   String SNCodes[];
   String Cust="";
   String Store="";
   String PromCode="";
   String salesMan="";

   boolean showDisc=false;
   boolean showPrice=false;
   boolean showQnty=false;
   boolean printPr=true;

   /**
    * Length of Codes and SNCodes: addRow adds one, deleteRow sets it to the grid row count,
    * clearFields resets it to 1.
    */
   int ToT=1;
   /**
    * Row just below the grid, VFtot rows past the name field; the totals fields go one to three
    * rows under it.
    */
   int Bline;
   /**
    * Decimals for the due amount and big number, read from user parameter 89.
    */
   int RoundDec=1;
   /**
    * Background RGB for KeyType 11; Colors2 is used for any other type, and F11 switches between
    * them.
    */
   int Colors1[]={254,253,233};
   int Colors2[]={200,200,230};

Vector Items;
Vector unitRows=null;
Vector stockRows=null;

   /**
    * Decides printing after a save; saveInvoice copies it from the project setting each time.
    */
   boolean Pstat=true;
   boolean StandAlone=false;
   /**
    * While true, keys, Enter, function keys and every button except the lock button (3) are
    * ignored.
    */
   boolean Locked=false;
/**
 * Set on windows opened for an extra sale so they close after a successful save.
 */
boolean CloseOnExit=false;

/**
 * Passed to MyCashPrint when the receipt is printed.
 */
double Paid=0.0;
double CashBack=0.0;

MyCashData CData;
MyCashEnd CEnd;

   /**
    * Adjusts the screen-16 layout data in MM.MS.sData before start builds the fields, so every
    * layout change must come before that call. A KeyType of 1000 or more marks a stand-alone
    * window and is reduced by 1000.
    */
   public MyCashInv(MyMenu MM,int KeyType) {
      super(MM);
      int ScrNum=16;
      MM.MS.getScrData(ScrNum);
      HHtype=1;

    Dimension Screen=Toolkit.getDefaultToolkit().getScreenSize();

      // User rights pick the column-3 layout value of the discount, price and stock columns: 4
      // when allowed, 12 otherwise.
      if (Util.checkUserRights(63))
         showDisc=true;
      if (Util.checkUserRights(81))
         showPrice=true;
      if (Util.checkUserRights(83))
         showQnty=true;

      if (showDisc) {
        MM.MS.sData[dueFld][3]=4;
        MM.MS.sData[itemcountFld][3]=4;
        MM.MS.sData[nettFld][3]=4;
        MM.MS.sData[currqntyF][3]=4;
        } else {
        MM.MS.sData[dueFld][3]=12;
        MM.MS.sData[itemcountFld][3]=12;
        MM.MS.sData[nettFld][3]=12;
        MM.MS.sData[currqntyF][3]=12;
        }

      if (showPrice)
         MM.MS.sData[totFld][3]=4;
      else
         MM.MS.sData[totFld][3]=12;

      String Code=Integer.toString(1);
      if (!Dbase.FindRec(17,Code,0,1))
         MM.MS.sData[bigprFld][3]=32;

      if (!showQnty)
         MM.MS.sData[bignumFld][3]=32;

      // A stand-alone window shows the six command buttons and shifts the totals fields; embedded
      // windows give the button fields layout value 32.
      if (KeyType>=1000) { 
         KeyType-=1000; // stand alone!
         StandAlone=true;
         MM.MS.sData[0][4]=180;
         MM.MS.sData[0][3]=180;

         for (int i=0;i<ButtCount;i++)
            MM.MS.sData[newbFld+i+1][3]=23;
       
         if (Screen.height>600) // full screen setting ok
            VFtot=15;

         MM.MS.sData[discFld][0]++;
         MM.MS.sData[dueFld][0]++;
         MM.MS.sData[itemcountFld][0]++;
      } else {
         for (int i=0;i<ButtCount;i++) 
            MM.MS.sData[newbFld+i+1][3]=32;
      }
      // Buttons sit on the row after the grid, so their row follows VFtot, which the stand-alone
      // branch may raise to 15 on tall screens.
      int Top=MM.MS.sData[nameFld][1]+VFtot+1;
      for (int i=0;i<ButtCount;i++) 
         MM.MS.sData[newbFld+i+1][1]=Top; 

      // User parameter 75 decides whether the item code column gets layout value 2; when it does,
      // the totals fields shift 13 along column 0.
      if (Util.getUserIntParam(75)>0) {
         MM.MS.sData[itemFld][3]=2;
         MM.MS.sData[discFld][0]+=13;
         MM.MS.sData[dueFld][0]+=13;
         MM.MS.sData[itemcountFld][0]+=13;
      } else
         MM.MS.sData[itemFld][3]=32;

      if (Util.getUserIntParam(57)>0) {
         MM.MS.sData[priceFld][3]=12;
       } else
         MM.MS.sData[priceFld][3]=32;

      // Totals go on the three rows after the grid; item count, field 5 and the big price share
      // the third.
      Bline=MM.MS.sData[nameFld][1]+VFtot;
      MM.MS.sData[discFld][1]=Bline+1;
      MM.MS.sData[dueFld][1]=Bline+2;
      MM.MS.sData[itemcountFld][1]=Bline+3;
      MM.MS.sData[5][1]=Bline+3;
      MM.MS.sData[bigprFld][1]=Bline+3;

      int R,G,B;
      // Same colour choice as the F11 toggle in handleFKey.
      if (KeyType==11) { 
         R=Colors1[0];
         G=Colors1[1];
         B=Colors1[2];
      } else {
         R=Colors2[0];
         G=Colors2[1];
         B=Colors2[2];
      }
      MM.MS.sData[0][5]=R;
      MM.MS.sData[0][6]=G;
      MM.MS.sData[0][7]=B;

// Must run before start, since it writes the chosen font size into sData row 0.
adjustWidth();
      start(MM.MS.sData,ScrNum);

      // Stored only after start; showTitle, saving and the F11 toggle read it.
      this.KeyType=KeyType;
      this.ScrNum=910;
      
      if (StandAlone)
            showBackImage=true;
      Img_t=2;

      // CData supplies the quantity subtracted from stock when showQnty is on.
      CData=new MyCashData(MM,"");

      CEnd=new MyCashEnd(MM,this);

      serChar=Util.MyProj.serChar;
      if (StandAlone)
         showScreen(-1);
      else
         showScreen(0);


      showTitle();

      // Fills the price-level choice from table 17 records 1 to 5 and stops at the first missing
      // one, so the choice index plus one matches the record used for pricing.
      CurrF=(Field)Contents.elementAt(priceCF);
      if (!getField(priceCF).isHidden())
      for (int i=0;i<5;i++) {
           Code=Integer.toString(i+1);
            if (!Dbase.FindRec(17,Code,0,i+1))
               break;
          CurrF.addToChoice(Util.get_col(Dbase.Find_msg,3));
      }

  Buttons[0].setLabel(Util. get_umsg(7));
  Buttons[1].setLabel(Util. get_umsg(8));

      RoundDec=Util.getUserIntParam(89);

      // Resets ToT, totals and CEnd and puts focus on the barcode column.
      clearFields();

      // Embedded windows stop here; button listeners and the customer label exist only
      // stand-alone.
      if (!StandAlone)
         return;

      getField(newbFld).FButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  sortButtons(1);}  });
      getField(newbFld+1).FButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  sortButtons(2);}  });
      getField(newbFld+2).FButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  sortButtons(3);}  });
      getField(newbFld+3).FButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  sortButtons(4);}  });
      getField(newbFld+4).FButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  sortButtons(5);}  });
      getField(newbFld+5).FButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {  sortButtons(6);}  });

showCustName();

   }

/**
 * Handles the six stand-alone buttons by number; all but the lock toggle (3) do nothing while
 * Locked.
 */
private void sortButtons(int ButNum) {
   switch (ButNum) {
      case 1:
         if (Locked)
            return;
         // Opens a second sale window of the same type; CloseOnExit makes it close after its own
         // save.
         MyCashInv NewSale=new MyCashInv(MM,KeyType);
         NewSale.CloseOnExit=true;
break;

      case 2: // Reports
         if (Locked)
            return;
         if (Util.checkUserRights(43))
            new MyReport3(MM,101);
      break;

      case 3:
         // Locking needs no password, but unlocking needs checkPassword to succeed; label and
         // colour show the state.
         if (!Locked) {
            Locked=true;
            getField(newbFld+2).FButton.setForeground(Color.red);
            getField(newbFld+2).FButton.setLabel(Util.get_msg(746));
         } else {
            if (checkPassword()) {
               Locked=false;
               getField(newbFld+2).FButton.setForeground(Color.black);
               getField(newbFld+2).FButton.setLabel(Util.get_msg(487));
            }
         }
      break;

      case 4:
         if (Locked)
            return;
         MyUserID UID=new MyUserID(MM,1,16);
      break;

      case 5:
         if (Locked)
            return;
         // Allowed only while the first row has no item, that is, before a sale starts.
         if (!getFieldText(itemFld,0).equals(""))
            return;
         UID=new MyUserID(MM,0,17);
         UID.MSC=this;
      break;

      case 6: // Print tickets
         if (Locked)
            return;
         if (Util.checkUserRights(91))
            new MyPostCashSales(MM,2);
      break;
   }
}

/**
 * Compares the typed text, trimmed, with trimmed user parameter 3. Cancelling returns false with
 * no message; a mismatch shows an error and returns false.
 */
private boolean checkPassword() {
   String RqPassword="";
   findFrame FR=new findFrame(MM,Util.get_umsg(13),RqPassword,0,0,8,5);

   RqPassword=Util.getUserParam(3).trim();
   if (FR.Exitted)
      return false;
   if (!FR.Text.trim().equals(RqPassword))
      Util.showError(Util.get_umsg(102));

   return FR.Text.trim().equals(RqPassword);
}


   /**
    * Title is the message for type 11 or 12 (empty for other types), then "/" and user parameter
    * 1.
    */
   public void showTitle() {
      String T="";
      int StkType=11;
      if (KeyType==StkType)
         T=Util.get_msg(173);
      else
         if (KeyType==StkType+1)
            T=Util.get_msg(485);

      setTitle(T+"/"+Util.getUserParam(1));
   }


   /**
    * Key codes from 10000 up only refresh the title; while Locked every other key is consumed by
    * returning true before Screen sees it.
    */
   public boolean handleKey(int keyCode,int Mode){
      if (keyCode>=10000) {
         showTitle();
         return true;
      }

      if (Locked)
         return true;

      return super.handleKey(keyCode,Mode);
   }

   /**
    * Adds column 2 of each layout row with non-zero column 8 and column 3 other than 32, then
    * lowers the font from sData[0][1] until that many 'O' widths fit the screen, e.g. 100 columns
    * on a 1366-pixel screen need an 'O' under 13.66 pixels.
    */
   private void adjustWidth() {
      int SaveLen=MM.MS.sData[0][1];
int MaxLen=0;
int Scrwidth=Toolkit.getDefaultToolkit().getScreenSize().width;

      for (int i=1;i<MM.MS.sData.length;i++) {
       if (MM.MS.sData[i][8] != 0) 
         if (MM.MS.sData[i][3]!=32)
            MaxLen+=MM.MS.sData[i][2];
      }

      int first=MM.MS.sData[0][1];
   // See what font fits the width

      for (int i=first;true;i--) {
       SFont=new Font(SFont.getName(),Font.PLAIN,i-1);
       setFont(SFont);
          FontMetrics  FM=Toolkit.getDefaultToolkit().getFontMetrics(getFont());

         if (FM.charWidth('O')*MaxLen<Scrwidth) {
            MM.MS.sData[0][1]=i;
            return;
         }
      }
   }

/**
 * Adds a label with message 196 and general parameter 1 at fixed position 500,20 of Panel1.
 */
public void showCustName() {
    String Ts;
    Color CC=new Color(78,123,209);
    int h;

    Dimension Screen=Toolkit.getDefaultToolkit().getScreenSize();

    int Title_x=Screen.width;
    String Msg=Util.get_umsg(196)+" : "; 
   Ts=Msg+Util.GetParam(1);
  JLabel msg_f=new JLabel(Ts);

    msg_f.setForeground(CC);
    FontMetrics FM=Toolkit.getDefaultToolkit().getFontMetrics(msg_f.getFont()); 

    h=FM.stringWidth(Ts)+50;
    Panel1.add(msg_f,new XYConstraints(500,20,msg_f.getWidth(),msg_f.getHeight() ));
}


/**
 * Loads logo3.jpg from the working directory when the file exists, else through Util.geturlimage,
 * and places it at x 150 with the image's own size.
 */
public void showCustImage() {
    int W,H;
      JLabel ImgL;
    Image Pic;
      String ImgName="logo3.jpg";

               ImgL=new JLabel();
    if ((new File(ImgName)).exists())
       Pic=Util.getimage(ImgName,this);
     else
       Pic=Util.geturlimage(ImgName,this);

     ImgL.setIcon(new ImageIcon(Pic));

     W=Pic.getWidth(Panel1);
     H=Pic.getHeight(Panel1);

         Panel1.add(ImgL,new XYConstraints(150,0,W,H));
}

   public boolean handleEnter(int fNum,int FocusRow,String Str) {
      String supCode="",invoice="";
      double Disc=0.0;

      if (Locked)
         return true;

      // Field numbers from 1000 up come from the barcode picker; the row is taken from JJ.Rec, set
      // in codeList, not from FocusRow.
      if (fNum>=1000) {
         FocusRow=JJ.Rec;
         setFieldText(Str,barcodeF,FocusRow);
         sortBarcodeFld(FocusRow);
         return true;
      }
      CurrF=(Field)Contents.elementAt(fNum);

      // An empty item code opens the code list instead of a lookup.
      if (fNum==itemFld && Str.equals("")) {
         codeList(fNum,FocusRow);
         return false;
      }
      if (fNum==barcodeF) {
         setFieldText(Str,fNum,FocusRow);
         sortBarcodeFld(FocusRow);
         return true;
      } else
      if (fNum==itemFld) {
         setFieldText(Str,fNum,FocusRow);
         sortItemFld(FocusRow);
         return true;
      } else
      if (fNum>=qntyFld && fNum<=itemdiscFld) {
         Str=Str.trim();
         if (Str.equals(""))
            Str="0.0";
         setFieldText(Str,fNum,FocusRow);

         // Quantity entry re-runs the special offer and sets the count to the whole part, e.g. 2.5
         // gives count 2.
         if (fNum==qntyFld) {
            checkSpecOffers(FocusRow);
            setFieldText(Integer.toString((int)Util.getDouble(Str,0)),countFld,FocusRow);
         }

         // Focus returns to the start field on the last row, ready for the next scan.
         showline(FocusRow);
          sortTotals();
          selectField(startFld,Vdata.length-1);
         return true;
      } else
      if (fNum==nettFld) {
         // The line discount is derived as total minus the typed net, e.g. total 50 and net 45
         // give 5; showline is not called, so the typed net stays.
         setFieldText(Str,fNum,FocusRow);
writeDouble(getDouble(getFieldText(totFld,FocusRow))-getDouble(Str),itemdiscFld,FocusRow); // Item Disc

         sortTotals();
          selectField(startFld,Vdata.length-1);
         return true;
      } else
      if (fNum==nameFld) {
         setFieldText(Str,fNum,FocusRow);
         selectField(startFld,Vdata.length-1);
         return true;
      } else
      if (fNum==priceCF) {
          selectField(startFld,CurrRow);
         return true;
      } else {
         sortTotals();
         return super.handleEnter(fNum,FocusRow,getFieldText(fNum,FocusRow));
      }
   }

   /**
    * True when the row's item is in table 2 and its column 13 is not "0"; a missing item gives
    * false. Overwrites Dbase.Find_msg.
    */
   public boolean expExist(int FocusRow) {
      if (!Dbase.FindRec(2,getFieldText(itemFld,FocusRow),0,0))
                  return false;
      if (Util.get_col(Dbase.Find_msg,13).equals("0")) // Has exp date?
         return false;
      return true;
   }

   /**
    * Looks up the row's offer in table 17 with key type 4: column 6 is the lot size and column 4
    * the cash off per whole lot. E.g. quantity 7, lot 3 and cash 2.0 give 2 lots and discount 4.0,
    * which replaces the item discount before showline and sortTotals run. Without an offer record
    * the row stays as is.
    */
   private void checkSpecOffers(int FocusRow) {
      String Scode=getFieldText(itemFld,FocusRow);

      if (!Dbase.FindRec(17,Scode,4,0))
         return;
      String S=Util.get_col(Dbase.Find_msg,6);
      int MQ=(int)Util.getDouble(S,Util.Decimals);

S=Util.get_col(Dbase.Find_msg,4);
double Cash=Util.getDouble(S,Util.Decimals);
double TotDisc;

      S=getFieldText(qntyFld,FocusRow);
      double Qnty=Util.getDouble(S,Util.Decimals);

      int Sum=(int)Qnty;
      int lt=Sum/MQ;
      TotDisc=Cash*lt;

      S=Util.ConvDouble(TotDisc,Util.Decimals);

      setFieldText(S,itemdiscFld,FocusRow);
      showline(FocusRow);
       sortTotals();
   }

   /**
    * Receives the code typed in the expiry findFrame. For items with an expiry flag, a non-empty
    * code adds the next row and an empty one returns focus to the row; for other items, a code
    * already stored on another row is cleared.
    */
   public void showFind(String FCode,int FFieldNum,int FocusRow) {
      int i;
	String Scode=FCode;

	    SNCodes[FocusRow]=Scode.trim();

         if (expExist(FocusRow)) {

	      if (!SNCodes[FocusRow].equals("")) 
            addRows(FocusRow+1);
         else
	         selectField(startFld,FocusRow);
         return;

      } else {

      if (SNCodes[FocusRow].equals(""))
         return;

      for (i=0; (i<Vdata.length);i++) {
         if (SNCodes[i].equals("") || i==FocusRow)
            continue;
          if (SNCodes[i].equals(Scode)){
	   	   selectField(startFld,FocusRow);
 	         SNCodes[FocusRow]="";
             return;
		}
      }
      }
   }

   /**
    * Recomputes one row: total = price × quantity and net = total − item discount, e.g. 2.5 × 4 =
    * 10 and 10 − 1 = 9. Callers run sortTotals afterwards.
    */
   private void showline(int FocusRow){
      double R,R1;
      String S;

R=getDouble(getFieldText(priceFld,FocusRow));
R1=getDouble(getFieldText(qntyFld,FocusRow));
      R=R*R1;
      S=Util.ConvDouble(R,Util.Decimals);
      setFieldText(S,totFld,FocusRow);

      R1=getDouble(getFieldText(itemdiscFld,FocusRow));
      R=R-R1;
      S=Util.ConvDouble(R,Util.Decimals);
      setFieldText(S,nettFld,FocusRow);
   }

   /**
    * Keeps one Codes and SNCodes slot per grid row. Row 0 starts fresh arrays ToT long (1 after
    * clearFields); any other row copies them into arrays one slot longer with an empty last slot,
    * e.g. ToT 3 becomes 4.
    */
   public void addRow(int FocusRow) {
      super.addRow(FocusRow);

      if (FocusRow==0) {
         Codes =new String[ToT];
         SNCodes=new String[ToT];
         for (int i=0;i<ToT;i++) {
           Codes[i]="";
           SNCodes[i]="";
           }
         return;
      }

      String TCodes[]=new String[ToT];
      String TSNCodes[]=new String[ToT];
      int i;

      for (i=0;i<ToT;i++) {
           TCodes[i]=Codes[i];
           TSNCodes[i]=SNCodes[i];
         }

      ToT++;

      Codes =new String[ToT];
      SNCodes=new String[ToT];

      for (i=0;i<ToT-1;i++) {
         Codes[i]=TCodes[i];
         SNCodes[i]=TSNCodes[i];
      }

      Codes[i]="";
      SNCodes[i]="";
   }

private boolean checkCode() {
   findFrame FR=new findFrame(null,"Enter Password","",0,0,8,5);
   if (!FR.Text.trim().equals(Util.Scode))
      Util.showError(Util.get_umsg(102));

   return FR.Text.trim().equals(Util.Scode);
}

   /**
    * Shifts the row's codes out, lets Screen delete the grid row, then rebuilds the arrays at the
    * new grid length so each barcode cell keeps the editability of the row that moves into its
    * place.
    */
   public void deleteRow(int FocusRow) {
      int i;

      for (i=FocusRow;i<Vdata.length;i++) {
           if (i==Vdata.length-1) {
            Codes[i]="";
            SNCodes[i]="";
          }
          else {
               Codes[i]=Codes[i+1];
                 SNCodes[i]=SNCodes[i+1];
          }
      }
      String C1[]=new String[ToT];
      String C2[]=new String[ToT];
      boolean C3[]=new boolean[ToT];
      int j;

      for (j=0;j<ToT;j++) {
         C1[j]=Codes[j];
         C2[j]=SNCodes[j];
         // Rows from FocusRow up read the flag of the row below, matching the shift already made
         // on Codes.
         if (Vdata[(j>=FocusRow && j<Vdata.length-1) ? j+1 : j][barcodeF-VFstart].isEditable())
            C3[j]=true;
         else
            C3[j]=false;

      }

      super.deleteRow(FocusRow);

       ToT=Vdata.length;

       // With only an empty row left, the invoice discount is reset to zero.
       if (ToT==1 && getFieldText(itemFld,0).equals(""))
                     setFieldText(Util.ConvDouble(0.0,RoundDec),discFld);

      Codes =new String[ToT];
      SNCodes=new String[ToT];

      for (j=0;j<ToT;j++) {
         Codes[j]=C1[j];
         SNCodes[j]=C2[j];
         Vdata[j][barcodeF-VFstart].setEditable(C3[j]);
      }

      sortTotals();

      if (FocusRow>=Vdata.length)
         FocusRow=Vdata.length-1;
      // An emptied row becomes scannable again.
      if (getFieldText(itemFld,FocusRow).equals(""))
         Vdata[FocusRow][barcodeF-VFstart].setEditable(true);
      selectField(startFld,FocusRow);
   }

/**
 * Sums net amounts and counts of all rows into the grand total and item count. Due = grand total −
 * invoice discount goes to field 3 and, rounded to RoundDec, to the big number; e.g. nets 9 and 11
 * with discount 2 give 20 and 18.
 */
private void sortTotals() {
double D1;
int i,ItCnt=0;

D1=0.0;
for (i=0;i<Vdata.length;i++) {
   D1+=getDouble(getFieldText(nettFld,i));
   ItCnt+=Util.Str2Int(getFieldText(countFld,i));
   }

writeDouble(D1,gtotFld);

D1=getDouble(getFieldText(gtotFld))-getDouble(getFieldText(discFld));
writeDouble(D1,3);

setFieldText(Util.ConvDouble(D1,RoundDec),bignumFld);

setFieldText(Integer.toString(ItCnt),itemcountFld);
}

   /**
    * F3 finishes the sale from any field. The column jumps F4 to F9 act only at or before the item
    * column and target the previous row, because after an item is filled focus sits on the new
    * empty row. F4 and F5 also need showDisc, and F6 needs showPrice.
    */
   public boolean handleFKey(int FieldNum,int FocusRow,int fKeyCode) {

      if (Locked)
         return true;

      if (fKeyCode==KeyEvent.VK_F3) {
         OkButton();
         return true;
      } else
      if (fKeyCode==KeyEvent.VK_F4 && FieldNum<=itemFld && showDisc) {
         if (FocusRow>0)
            selectField(nettFld,FocusRow-1);
         else
            selectField(nettFld,FocusRow);
         return true;
      } else
      if (fKeyCode==KeyEvent.VK_F5 && FieldNum<=itemFld && showDisc) {
         if (FocusRow>0)
            selectField(itemdiscFld,FocusRow-1);
         else
            selectField(itemdiscFld,FocusRow);
         return true;
      } else
      if (fKeyCode==KeyEvent.VK_F6 && FieldNum<=itemFld && showPrice) {
         if (FocusRow>0)
            selectField(priceFld,FocusRow-1);
         else
            selectField(priceFld,FocusRow);
         return true;
      } else
      if (fKeyCode==KeyEvent.VK_F7 && FieldNum<=itemFld) {
         if (FocusRow>0)
            selectField(qntyFld,FocusRow-1);
         else
            selectField(qntyFld,FocusRow);
         return true;
      } else
      if (fKeyCode==KeyEvent.VK_F9 && FieldNum<=itemFld) {
         if (FocusRow>0)  {
            selectField(nameFld,FocusRow-1);
         } else
            selectField(nameFld,FocusRow);
         return true;
      }

      CurrF=(Field)Contents.elementAt(FieldNum);

      // Up on the item column restores the stored code, dropping an unconfirmed edit; on row 0 the
      // key stops here, elsewhere Screen moves focus.
      if (fKeyCode==KeyEvent.VK_UP && FieldNum==itemFld) {
               setFieldText(Codes[FocusRow],FieldNum,FocusRow);
            if (FocusRow==0)
               return true;

      } else
      if (fKeyCode==KeyEvent.VK_DOWN && FieldNum==itemFld) {
         // Down restores the code and moves down itself, except on the last row.
         if (FocusRow<Vdata.length-1) {
               setFieldText(Codes[FocusRow],FieldNum,FocusRow);
               selectField(FieldNum,FocusRow+1);
               return true;
         }
      } else
      if (fKeyCode==KeyEvent.VK_F8) {
            deleteRow(FocusRow);
          return true;
      } else
      if (fKeyCode==KeyEvent.VK_F2) {
         codeList(FieldNum,FocusRow);
          return true;
      } else
      if (fKeyCode==KeyEvent.VK_F11 && getFieldText(itemFld,0).equals("")) {
                    if (KeyType==11)
                      KeyType=12;
                    else
                      KeyType=11;
                     if (KeyType==11)
                       changeColor(Colors1[0],Colors1[1],Colors1[2]);
                    else
                       changeColor(Colors2[0],Colors2[1],Colors2[2]);
                   showTitle();

          return true;
      } else if (fKeyCode==KeyEvent.VK_F10) {
         // The stock list starts at the row's item only when the current field is a grid column.
         String Tcode=(CurrF.Vertical) ? getFieldText(itemFld,FocusRow):"";
             MyStockList ML=new MyStockList(MM,Tcode,null);

          return true;
      } else if (fKeyCode==KeyEvent.VK_F11) {
         String Tcode=(CurrF.Vertical) ? getFieldText(itemFld,FocusRow):"";
          MyStockList2 ML=new MyStockList2(MM,Tcode);
  
          return true;
      } else if (fKeyCode==KeyEvent.VK_F12 && Util.MyProj.Printer1!=null) {
          if (checkPassword()) {
             MyNullCashPrint  NP=new MyNullCashPrint(MM);
             NP.printNull();
          }
          return true;
      }

      return super.handleFKey(FieldNum,FocusRow,fKeyCode);
   }


   /**
    * Shows the image of the current row's item whenever the item column is selected.
    */
   public int selectField(int FieldNum) {
     int Selected=super.selectField(FieldNum);

     if (FieldNum==itemFld && ImgLabel!=null)
        ImgLabel.showImage(getFieldText(itemFld,CurrRow));

      return Selected;
   }

   /**
    * Alt+N, or its alternative layout character, opens a new sale window that closes after saving;
    * Alt+M shows alternatives for the row's item.
    */
   public boolean sortAlt(char keyChar,int FieldNum,int FocusRow) {
      CurrF=(Field)Contents.elementAt(FieldNum);
   
      if (Character.toUpperCase(keyChar)=='N' || Character.toUpperCase(keyChar)=='ى') 
         {
         MyCashInv NewSale=new MyCashInv(MM,KeyType);
         NewSale.CloseOnExit=true;
          return true;
      } else
      if (Character.toUpperCase(keyChar)=='M' || Character.toUpperCase(keyChar)=='ة') {
         MyStkAlternatives MSA=new MyStkAlternatives(MM,getFieldText(itemFld,FocusRow));
          return true;
      } else
return super.sortAlt(keyChar,FieldNum,FocusRow);
   }

   /**
    * Re-reads the due in field 3 with RoundDec decimals and writes grand total minus that due into
    * the discount field, so rounding is booked as discount. With no item on the first row it stops
    * there; otherwise it shows the filled CEnd dialog with focus on its field 11.
    */
   public void OkButton() {
String S;
double R;

      S=getFieldText(3);
      R=Util.getDouble(S,RoundDec);
      S=Util.ConvDouble(R,RoundDec);
      setFieldText(S,3);

      double Due=getDouble(getFieldText(gtotFld))-R;
      setFieldText(Util.ConvDouble(Due,Util.Decimals),discFld);

      S=getFieldText(itemFld,0);
      if (S.equals(""))
         return;

      CEnd.Dontshow=false;
      CEnd.show();
      CEnd.fillFields();

      CEnd.selectField(11);

   }

   /**
    * Resets the sale: ToT to 1, zero totals, store from user parameter 14 if table 0 has it, a new
    * CEnd, and empty customer, promotion and salesman. The big number is saved before
    * Screen.clearFields and written back, so the last sale's amount stays visible.
    */
   public void clearFields() {

      ToT=1;
      Items=new Vector();
      String S=getFieldText(bignumFld);
      super.clearFields();

      setFieldText(S,bignumFld);
      setFieldText("0.0",1); // gtot
      setFieldText("0.0",2);

      Store=Util.getUserParam(14);
      if (!Store.equals("") && !Dbase.FindRec(0,Store,10,0))
         Store="";

      CEnd=new MyCashEnd(MM,this);


      Cust="";
      PromCode="";
      salesMan="";

      selectField(startFld);
   }

   /**
    * Null or blank gives 0.0; other text goes to Double.parseDouble, which throws
    * NumberFormatException for non-numeric input.
    */
   private double getDouble(String S) {
      if (S==null || S.trim().equals(""))
         return 0.0;
      else
         return Double.parseDouble(S);
   }

   /**
    * Refuses to exit while Util.Waiting is set, asks for confirmation, and ends the JVM after
    * exiting when stand-alone.
    */
   public void checkExit(int Mode) {
      if (Util.Waiting) {
          Util.showError(Util.get_umsg(215));
          return;
      }
      if (!Util.getyesno(Util.get_umsg(113),1))
         return;

      exitScreen(Mode);

      if (StandAlone)
         System.exit(0);
   }

   public String getCustCode()
   {
      return Cust;
   }

   /**
    * Name from column 1 of the customer's table 1 record; empty with no customer or no record.
    */
   public String getCustName()
   {
      String R="";

      if (!Cust.equals("") && Dbase.FindRec(1,Cust))
         R=Util.get_col(Dbase.Find_msg,1);

      return R;
   }

   /**
    * A failed save puts focus on the item column; a successful one closes windows opened with
    * CloseOnExit.
    */
   public void saveInvoice() {

      Pstat=Util.MyProj.POSprint;

      if (!saveCashInvoice())
         selectField(itemFld);
      else
         if (CloseOnExit)
            exitScreen(0);
   }
   
   /**
    * The first pass validates every row, and nothing is saved when it fails. The second pass
    * inserts one table-45 record per row with an item and spreads the invoice discount over rows
    * by their net share. It then corrects the last record for rounding, prints when enabled, and
    * clears the screen.
    */
   public boolean saveCashInvoice() {
String S;
int i,j;
String Hoje=Util.getTime();
        String name_arr[];
boolean AutoUpd=false;
double Rt=0.0;

         name_arr=new String[Vdata.length];

      for (i=0;i<Vdata.length; i++) {
         S=getFieldText(itemFld,i);
         // A row with no item but a name or quantity blocks the save without a message.
         if (S.equals("")) {
            if (!getFieldText(nameFld,i).equals(""))
               return false;
            if (!getFieldText(qntyFld,i).equals(""))
               return false;
            continue;
         }

         if (!Dbase.FindRec(2,S,0,0)) {
         Util.showError(Util.get_umsg(115)+"\n"+S);
            return false;
         }

         // The line name is the typed name, else the stock name, cut to 40 characters.
         name_arr[i]=getFieldText(nameFld,i);
         if (name_arr[i].equals(""))
            name_arr[i]=Util.get_col(Dbase.Find_msg,1); // name
         if (name_arr[i].length()>40)
            name_arr[i]=name_arr[i].substring(0,40);
      }
       
      // Rt is discount over grand total, e.g. 10 on 100 gives 0.1; it stays 0 when the grand total
      // is zero.
      double GToT=Util.getDouble(getFieldText(gtotFld),Util.Decimals);
      if (!Util.zeroDouble(GToT))
         Rt=Util.getDouble(getFieldText(discFld),Util.Decimals)/GToT;

      if (Util.getUserIntParam(98)>0)
         AutoUpd=true;

        // Sets Voucher before any record uses it.
        genSerial();
  
double Check=0.0;
int REF=Util.getUserIntParam(33);
int Iref=0;

      for (i=0;i<Vdata.length;i++) {
         if (getFieldText(itemFld,i).equals(""))
          continue;

         // Tmov holds 18 values and Ttyp the column code for each; the statements below fill all
         // 18 slots in order.
         String Tmov[]=new String[18];
         int Ttyp[]=new int[Tmov.length];

         j=0;
         Tmov[j]=Voucher;Ttyp[j++]=0;
         Tmov[j]=Util.setSavedDate(Util.setDateStr(1));Ttyp[j++]=3;
         Tmov[j]=Hoje;Ttyp[j++]=4;
         Tmov[j]=Cust;Ttyp[j++]=5;
         Tmov[j]=getFieldText(itemFld,i);Ttyp[j++]=6;
         Tmov[j]=getFieldText(qntyFld,i);Ttyp[j++]=7;
         Tmov[j]=getFieldText(priceFld,i);Ttyp[j++]=8;

         double Dum=0.0;
// Each row's share is ratio × net, rounded, e.g. 0.1 × 40 = 4.0; Check totals the shares for the
// rounding test.
if (!Util.zeroDouble(Rt)) {
   String Rtt=Util.ConvDouble(Rt*Util.getDouble(getFieldText(nettFld,i),Util.Decimals),Util.Decimals);
         Dum=Util.getDouble(Rtt,Util.Decimals);
         Check+=Dum;
}
         // The saved discount is the share plus the row's own item discount.
         S=Util.ConvDouble(Dum+Util.getDouble(getFieldText(itemdiscFld,i),Util.Decimals),Util.Decimals);
         Tmov[j]=S;Ttyp[j++]=9;
         Tmov[j]=getFieldText(totFld,i);Ttyp[j++]=10;
         Tmov[j]="0";Ttyp[j++]=14;
         Tmov[j]=Util.User_code;Ttyp[j++]=15;
         Tmov[j]=PromCode;Ttyp[j++]=16;

String BarC=getFieldText(barcodeF,i);
// A barcode record supplies the package quantity and unit flag; without one the row is saved with
// 0 and 1.
if (!BarC.equals("") && Dbase.FindRec(9,BarC,1,0,5,2,true)) {
Vector VRows=(Vector)Dbase.SRows.elementAt(0);
String STR;
                 STR=(String)VRows.elementAt(2);
         Tmov[j]=STR;Ttyp[j++]=12; // PackageQnty
                 STR=(String)VRows.elementAt(4);
         Tmov[j]=STR;Ttyp[j++]=13;  // 1 for Pack 0 for Units
} else {
         Tmov[j]="0";Ttyp[j++]=12; // PackageQnty

         Tmov[j]="1";Ttyp[j++]=13; // 1 for Pack 0 for Units
}
         Tmov[j]=salesMan;Ttyp[j++]=18;
         Tmov[j]=name_arr[i];Ttyp[j++]=22;
         Tmov[j]=Integer.toString(REF+1);Ttyp[j++]=23;
         Tmov[j]=Store;Ttyp[j++]=24;
            
         // Iref numbers the records 1, 2, … within this voucher.
         MM.Dbase.InsertRec(45,Tmov,Ttyp,KeyType,++Iref);
         if (AutoUpd)
            updSellPrice(i);
    }

double GlibasCh=Util.getDouble(getFieldText(2),Util.Decimals);

   // When the shares do not add up to the invoice discount, the record with sequence Iref (the
   // last inserted) gets column 9 rewritten as invoice discount minus the other shares, plus the
   // item discount read from grid row Iref.
   if (!Util.zeroDouble(Check-GlibasCh)) {
      if (Dbase.FindRec(45,Voucher,KeyType,Iref)) {
         String Diff=(Util.get_col(MM.Dbase.Find_msg,9)).trim();
              Check=GlibasCh-(Check-(Util.getDouble(Diff,Util.Decimals)-Util.getDouble(getFieldText(itemdiscFld,Iref),Util.Decimals)))+Util.getDouble(getFieldText(itemdiscFld,Iref),Util.Decimals);
String Ntot=Util.ConvDouble(Check,Util.Decimals);

                        String Tmov[]=new String[2];
                           int Ttyp[]=new int[Tmov.length];

                        Ttyp[0]=0;
                        Tmov[0]=Voucher;Ttyp[1]=9;
                        Tmov[1]=Ntot;
                        Dbase.UpdateRec(45,Tmov,Ttyp,KeyType,Iref);
      }
   }
   // Printing needs both Pstat and a configured printer.
   if (Pstat && Util.MyProj.Printer1!=null) {
      MyCashPrint MCP=new MyCashPrint(MM,Voucher,KeyType,Paid,printPr);
      MCP.printCash();
   }

     clearFields();
     selectField(barcodeF);

return true;
   }

/**
 * Takes the last voucher in table 45 for this type and serChar or, when none exists, serChar
 * followed by seven zeros, and passes it to Util.inc_code for the next voucher.
 */
public void genSerial(){
String Ts="",Serial=Ts;
int Len=8;

   if (Dbase==null ||  Util==null)  
      return;

   if (Dbase.findLast(45,KeyType,serChar))
         Serial=Util.get_col(Dbase.Find_msg,0);
   else {
      char R[]=Util.fillString('0',Len).toCharArray();
      R[0]=serChar;
       Serial=new String(R);
   }

   Voucher=Util.inc_code(Serial.trim());
}

/**
 * Stores the price sold on the row as the item's selling price. The barcode record gives the
 * package number, and the price is turned back to the stored tax basis and base currency. It is
 * then written to the unit record in table 9, and to table 2 and the table 17 price levels when
 * the base unit was sold.
 */
private void updSellPrice(int FocusRow) {
String Hoje,Scode,S;
String STR;
Vector VRows;
double Rt=1.0,Rt1;
int Ltype,PackToSell_i=0;

      if (!getField(barcodeF).isHidden()) {
            Scode=getFieldText(barcodeF,FocusRow);

            if (!Scode.equals("") && Dbase.FindRec(9,Scode,0,0,5,2,true)) {
               VRows=(Vector)Dbase.SRows.elementAt(0);

                 STR=(String)VRows.elementAt(2);
               PackToSell_i=Util.Str2Int(STR);
                  STR=(String)VRows.elementAt(4);
               Rt=Util.getDouble(STR,Util.Decimals);
            }
      }
      if (Util.zeroDouble(Rt))
         Rt=1.0;

      Scode=getFieldText(itemFld,FocusRow);
      if (Scode.equals("") || !Dbase.FindRec(2,Scode,0,0))
         return;

      String Ts,Col="";

S=Util.get_col(Dbase.Find_msg,2).trim();
Ltype=Util.Str2Int(S);

S=getFieldText(priceFld,FocusRow);
double Price_f=Util.getDouble(S,Util.Decimals);
Col=Util.get_col(Dbase.Find_msg,7).trim();
String Cost=(Util.get_col(Dbase.Find_msg,6)).trim();
double Cost_f=Util.getDouble(Cost,Util.Decimals);
String Tax=Util.get_col(Dbase.Find_msg,14);

int ItemTaxType=Util.Str2Int(Tax);

int RatesType=Util.MyProj.VATtype;

// For tax types 0 and 1, VAT changes only when type and mode disagree: mode below 2 with type 0
// divides by 1+rate (115 at 15% becomes 100), mode 2 or more with type 1 multiplies. This reverses
// the adjustment made when the row was priced.
if (ItemTaxType==1 && RatesType<2) // Both priceas Tax
   ;
else
if (ItemTaxType==0 && RatesType>=2) // Both priceas NO Tax
   ;
else {
   if (RatesType<2) // Show price as NO TAx 
      Price_f=Price_f/(1+(Util.MyProj.VATrate/100));

   if (ItemTaxType>0)
      Price_f=Price_f*(1+(Util.MyProj.VATrate/100));
}

         // Prices in another currency are divided by the day's rate, the inverse of the pricing
         // step; a non-positive rate leaves the price.
         if (!Util.MyProj.BaseCurr.equals(Col)) {
               Hoje=Util.setDateStr(1);
            STR=MM.getRate(Col,Hoje);
            Rt1=Util.getDouble(STR,Util.MaxDecimals);
            if (Rt1>0.0)
               Price_f=Price_f/Rt1; // Convert to Gen Curr
         }

         String Temp[]=new String[2];
         int Typ[]=new int[Temp.length];
         int i=0;

         Typ[i]=0;
         Temp[i]=""+Scode;
         i++;
         
         Typ[i]=6;
            Ts=Util.ConvDouble(Price_f,Util.Decimals);
         Temp[i]=Ts;
         i++;

         // Table 2 is updated only when no package was sold; table 9 record PackToSell_i+1 always
         // is.
         if (PackToSell_i==0)
            Dbase.UpdateRec(2,Temp,Typ,0,0);

         Dbase.UpdateRec(9,Temp,Typ,Ltype,PackToSell_i+1);

      if (PackToSell_i>0)
         return;

// For base units, each of up to 10 price levels is raised by new price minus cost, e.g. cost 8 and
// price 10 turn a level of 12 into 14; the loop stops at the first missing level.
double PriceChange=Price_f-Cost_f;

     double[] P=new double[10];

      for (i=0;i<10;i++) {
         if (!Dbase.FindRec(17,Scode,1,i+1))
            break;

         S=Util.get_col(Dbase.Find_msg,4);
         P[i]=Util.getDouble(S,Util.Decimals);
         P[i]=P[i]+PriceChange;
          S=Util.ConvDouble(P[i],Util.Decimals);
         Temp[0]=""+Scode;Typ[0]=0;
         Temp[1]=S;Typ[1]=4;

         Dbase.UpdateRec(17,Temp,Typ,1,i+1);
      }
}

/**
 * Sums the item's table 5 movement records into a stock figure, returning 0.0 when none exist.
 * Each record's amount less its discount percentage plus tax is multiplied by the package quantity
 * when that is above 1e-6. It is then subtracted for odd movement types and added for even ones.
 */
private double getStkQnty(int FocusRow) {
Vector VRows;
Vector rows=null;
String[] Chaves=null;
int keyType[]=null;
double Ttot=0.0;

   int ctot=1;

   Chaves=new String[ctot];
   keyType=new int[ctot];
   int FieldNums[]=new int[ctot];

      Chaves[0]=getFieldText(itemFld,FocusRow);
      keyType[0]=3;
      FieldNums[0]=0;

   if (!Dbase.FindMulti(5,FieldNums,Chaves,keyType,true,false,0))
      return Ttot;

   // Works on its own copy of the rows and leaves Dbase.SRows null.
   rows=(Vector)Dbase.SRows.clone();
   Dbase.SRows=null;

   for (int j=0;j<rows.size();j++) {
      VRows=(Vector)rows.elementAt(j);

      String S=(String)VRows.elementAt(1);
      int Utype=Util.Str2Int(S);

      String StoreMov=(String)VRows.elementAt(16); // Store name

      // Types 51 and 52 count only when a store is set and matches. Other types are skipped for a
      // different store, and otherwise also when the type is above 30 or the backorder value is 1
      // to 30.
      if (Utype==51 || Utype==52) {
         if (Store.equals("") || !StoreMov.trim().equals(Store))
            continue;
      } else
      if (!Store.equals("") && !StoreMov.trim().equals(Store))
            continue;
      else {
            S=(String)VRows.elementAt(15); // BackOrdered
            int Backed=Util.Str2Int(S);
            if (Utype>30 || (Backed>0 && Backed<=30))
               continue;
            }
      S=(String)VRows.elementAt(6);
      double Ntot=Util.getDouble(S,Util.Decimals);

         S=(String)VRows.elementAt(24); // Disc_perc
      // E.g. amount 10 with 20 percent off and no tax gives 8; with package quantity 6 it counts
      // 48.
      double TotDisc=Ntot-Util.getDouble(S,Util.Decimals)*Ntot/100.0;
         S=(String)VRows.elementAt(13); // Tax
         TotDisc=TotDisc+Util.getDouble(S,Util.Decimals);
         S=(String)VRows.elementAt(22); // PackageQnty

      double  Rt;
      if (!S.equals(""))
         Rt=Util.getDouble(S,Util.Decimals);
      else
          Rt=1.0;
      if (Rt>1e-6)
         TotDisc=TotDisc*Rt;

      if (Utype%2>0)
         Ttot-=TotDisc;
      else
         Ttot+=TotDisc;
    }
   return Ttot;
}

   /**
    * AllTypes is true only when the list is opened from the item column.
    */
   public void checkJListSt(int fieldnum,int Row) {

      if (fieldnum==itemFld)
         AllTypes=true;
      else
         AllTypes=false;
   }

/**
 * Fills or updates a row from a typed item code. An unknown code is rejected and the previous code
 * restored, and a repeat of an earlier row adds one there. A new code is priced from the stock
 * record, price level, VAT and currency; the barcode cell is then locked and focus moves to the
 * next row.
 */
public void sortItemFld(int FocusRow) {
	String STR,Code_Num,TempCode;
	String Hoje,S;
	double Price,conv;
	int p,i;
      double Rt=0.0;
      Vector VRows;
      boolean SERI=false;

      Code_Num=getFieldText(itemFld,FocusRow);

      TempCode="";
      p=0;

      if (!(Dbase.FindRec(2,Code_Num,0,0))) {
          Util.beep();
         Util.showError(Util.get_umsg(115));
         setFieldText(Codes[FocusRow],itemFld,FocusRow);
        return;
      }

      S=Util.get_col(Dbase.Find_msg,2);
      int Ltype=Util.Str2Int(S);

      // Items with Ltype above 1 skip the repeat check and always get their own row.
      if (Ltype>1)
         SERI=true;
      // Stock record, kept since later lookups overwrite Find_msg
      String StkRec=Dbase.Find_msg;

       if (ImgLabel!=null)
         ImgLabel.showImage(Code_Num.trim());

  // Only entries on the last row merge into an earlier row with the same code, adding one to its
  // quantity and count and emptying the entry cell.
  if (!SERI && (FocusRow==Vdata.length-1)) {
      for (i=0;i<Vdata.length-1;i++)
         if (Code_Num.equals(Codes[i]))
            break;
      if (i<Vdata.length-1) {
          TempCode=getFieldText(qntyFld,i);
          conv=Util.getDouble(TempCode,Util.Decimals);
          conv++;

          writeDouble(conv,qntyFld,i);
          checkSpecOffers(i);

          TempCode=getFieldText(countFld,i);
                     p=Util.Str2Int(TempCode)+1;
        setFieldText(Integer.toString(p),countFld,i);
      
          setFieldText(getFieldText(priceFld,i),bigprFld,i);
          showline(i);
         sortTotals();
          setFieldText("",itemFld,FocusRow);
          Util.makeSound(3);
             selectField(barcodeF,CurrRow);
        return;
         }
   }

      // Re-entering the row's current code skips refilling, keeping typed changes, and only
      // refreshes totals and moves on.
      if (!Code_Num.equals(Codes[FocusRow])) {
         Codes[FocusRow]=Code_Num;
         setFieldText(Code_Num,itemFld,FocusRow);

         S=Util.get_col(StkRec,1); // name
         setFieldText(S,nameFld,FocusRow);
         setFieldText("1",qntyFld,FocusRow);
         setFieldText("1",countFld,FocusRow);
         S=Util.get_col(StkRec,9);
         double RemStock=Util.getDouble(S,Util.Decimals);
         S=Util.get_col(StkRec,6);

         // With the price-level choice shown, choice index CVI replaces the stock price with
         // column 4 of table 17 record CVI+1.
         String CV=getFieldText(priceCF);
         int CVI=Util.Str2Int(CV);
         if (!getField(priceCF).isHidden() && Dbase.FindRec(17,Codes[FocusRow],1,CVI+1))
            S=Util.get_col(Dbase.Find_msg,4);
         Price=Util.getDouble(S,Util.Decimals);

         TempCode=Util.get_col(StkRec,14);
         // Below VAT mode 2, items with tax type 0 get VAT added, e.g. 100 at 15% becomes 115;
         // from mode 2 up, type 1 items have it removed.
         if (Util.MyProj.VATtype<2) {
            if (TempCode.equals("0"))
               Price=Price*(1+(Util.MyProj.VATrate/100));
         } else {
            if (TempCode.equals("1"))
               Price=Price/(1+(Util.MyProj.VATrate/100));
         }

            S=Util.get_col(StkRec,7);
         // Items priced in another currency are multiplied by the day's rate from MM.getRate.
         if (!S.equals(Util.MyProj.BaseCurr)) { 
            Hoje=Util.setDateStr(1);
            STR=MM.getRate(S,Hoje);
            Rt=Util.getDouble(STR,Util.MaxDecimals);
            Price=Price*Rt;
         }

// To get Real Stock
            if (showQnty) {
                // The shown stock is the movement total less CData's quantity for the item.
                Rt=getStkQnty(FocusRow);
                CData.getItemRecords(Codes[FocusRow]);

                RemStock=Rt-CData.getDItemQnty(Codes[FocusRow]);

                S=Util.ConvDouble(RemStock,Util.Decimals);
                setFieldText(S,currqntyF,FocusRow);
            }
      writeDouble(Price,priceFld,FocusRow);
      writeDouble(Price,bigprFld,FocusRow);
      writeDouble(Price,totFld,FocusRow); 
      writeDouble(Price,nettFld,FocusRow);

      setFieldText("0.0",itemdiscFld,FocusRow); 

      // When the item has a barcode, it is shown and its unit name is added to the line name
      // unless it is <1>.
      if (Dbase.FindRec(9,Codes[FocusRow],1,0,0,2,true)) {
         VRows=(Vector)Dbase.SRows.elementAt(0);
         S=(String)VRows.elementAt(5);     // Barcode
         setFieldText(S,barcodeF,FocusRow); 
          S=getFieldText(nameFld,FocusRow);
          String STemp=(String)VRows.elementAt(3); 
         if (STemp.equals("<1>"))
            STemp="";
         if (!STemp.equals(""))
            S=S+"/"+STemp;

         setFieldText(S,nameFld,FocusRow); 
      }

         checkSpecOffers(FocusRow);


      // For type 12 sales of items with an expiry flag, a findFrame asks for the code, and this
      // returns before the barcode cell is locked and focus moves.
      if (KeyType==12 && expExist(FocusRow)) {
         findFrame FR=new findFrame(this,Util.get_msg(126),SNCodes[FocusRow],itemFld,FocusRow,10,6);

          sortTotals();
         return;
      }
      SNCodes[FocusRow]="";

      Util.makeSound(3);

      }

      sortTotals();

      // A locked barcode cell marks the row as filled; deleteRow unlocks it when the row is
      // emptied.
      Vdata[FocusRow][barcodeF-VFstart].setEditable(false);
      // Filling the last row adds a new empty row; otherwise focus moves to the next existing one.
      if (FocusRow>=Vdata.length-1)
            addRows(FocusRow+1);
      else
         CurrRow=FocusRow+1;
        
      scrollVpanel(selectField(barcodeF));
    selectField(barcodeF,CurrRow);
}

/**
 * Fills or updates a row from a scanned barcode, whose table 9 record gives the item code, unit
 * name and price; the item must also be in table 2. A barcode already on another row adds the
 * scanned quantity there. Otherwise the row is filled, priced and locked as in sortItemFld.
 */
public void sortBarcodeFld(int FocusRow) {
String Hoje,S,STR,Code_Num="";
        double Rt=1.0,Price;
        int p;
        double conv;
        Vector VRows;
        String TempCode;
        
      Code_Num=getFieldText(barcodeF,FocusRow);
        
      boolean SERI=false;
        
      // 12 digit unknown code: 6 digit code followed by the quantity
      if (Code_Num.length()==12 && !Dbase.FindRec(9,Code_Num,1,0,5,2,true)) {
            // E.g. 123456001250 gives quantity 001.25, that is 1.25, and code 123456, which must
            // then be found as a barcode.
            S=Code_Num.substring(6,9)+"."+Code_Num.substring(9,11);
            Rt=Util.getDouble(S,Util.Decimals);
            Code_Num=Code_Num.substring(0,6);
            setFieldText(Code_Num,barcodeF,FocusRow);
      } else
         Rt=1.0;

      // An empty barcode moves focus to the item column and an unknown one shows an error; both
      // clear the cell.
      if (Code_Num.equals("") || !Dbase.FindRec(9,Code_Num,1,0,5,2,true)) {
        setFieldText("",barcodeF,FocusRow);
            if (Code_Num.equals(""))
                selectField(itemFld,FocusRow);
        else
          Util.showError(Util.get_umsg(115));
            return;
        }
        
        VRows=(Vector)Dbase.SRows.elementAt(0);

         TempCode=(String)VRows.elementAt(0);
      S=(String)VRows.elementAt(3);
       String name=S;
       if (name.equals("<1>"))
            name="";
         if (!Dbase.FindRec(2,TempCode,0,0)) {
            Util.showError(Util.get_umsg(115)+"\n"+TempCode);
             return;
      }

      S=Util.get_col(Dbase.Find_msg,2);
      int Ltype=Util.Str2Int(S);

      if (Ltype>1)
         SERI=true;
      // Stock record, kept since later lookups overwrite Find_msg
      String StkRec=Dbase.Find_msg;

      int FrogCode=0;

      // Items with Ltype above 1 set FrogCode past the last row, so they always get a new row.
      if (SERI)
         FrogCode=Vdata.length;
      else
      for (FrogCode=0; (FrogCode<Vdata.length);FrogCode++) {
         if (FrogCode==FocusRow)
            continue;
          String BarC=getFieldText(barcodeF,FrogCode);
        if (BarC.equals(""))
            continue;
          if (BarC.equals(Code_Num)){
               break;
         }
         }
      // Adds Rt (1, or the quantity from a 12-digit code) to the matching row and one to its
      // count, then clears the scanned cell.
      if (FrogCode<Vdata.length) { // Item exists, update qnty
           TempCode=getFieldText(qntyFld,FrogCode);
           conv=Util.getDouble(TempCode,Util.Decimals);
           conv=conv+Rt;
           S=Util.ConvDouble(conv,Util.Decimals);
           setFieldText(S,qntyFld,FrogCode);

           Util.makeSound(3);
           setFieldText(getFieldText(priceFld,FrogCode),bigprFld,FrogCode);

            showline(FrogCode);
            TempCode=getFieldText(countFld,FrogCode);
            p=Util.Str2Int(TempCode);
         p++;
        setFieldText(Integer.toString(p),countFld,FrogCode);
        sortTotals();
            checkSpecOffers(FrogCode);
            setFieldText("",barcodeF,FocusRow);
            selectField(barcodeF,FocusRow);
           return;
        }
        
             Codes[FocusRow]=TempCode;
        
         S=(String)VRows.elementAt(6);
         Price=Util.getDouble(S,Util.Decimals);

         // Scales the barcode price by level CVI+1 over level 1: with CVI 2, level 1 at 20 and
         // record 3 at 18, price 10 becomes 9. With CVI 0 or a zero level 1 the price stays.
         if (!getField(priceCF).isHidden()) {
         S=getFieldText(priceCF);
         int CVI=Util.Str2Int(S);

          double DD=0.0;
            if (Dbase.FindRec(17,Codes[FocusRow],1,1)) {
        S=Util.get_col(Dbase.Find_msg,4);
        DD=Util.getDouble(S,Util.Decimals);
            }
        if (CVI>0 && DD>0.0 && Dbase.FindRec(17,Codes[FocusRow],1,CVI+1)) {
            S=Util.get_col(Dbase.Find_msg,4);
            double DD1=Util.getDouble(S,Util.Decimals);
            Price=Price*(DD1/DD);
        }
      }
         setFieldText(TempCode,itemFld,FocusRow); // item code
         
         if (ImgLabel!=null)
            ImgLabel.showImage(TempCode.trim());
         
         
         S=Util.get_col(StkRec,1); // name
         if (!name.equals(""))
             S=S+"/"+name;
         setFieldText(S,nameFld,FocusRow); 

         // Quantity is taken from Rt here, before Rt is reused for the currency rate and stock
         // figure.
         S=Util.ConvDouble(Rt,Util.Decimals);
         setFieldText(S,qntyFld,FocusRow);

        setFieldText("1",countFld,FocusRow);

      // Same VAT rule as sortItemFld.
      if (Util.MyProj.VATtype<2) {
           if (Util.get_col(StkRec,14).equals("0"))
              Price=Price*(1+(Util.MyProj.VATrate/100));
      } else 
              if (Util.get_col(StkRec,14).equals("1"))
              Price=Price/(1+(Util.MyProj.VATrate/100));

            S=Util.get_col(StkRec,7);
         if (!S.equals(Util.MyProj.BaseCurr)) { 
            Hoje=Util.setDateStr(1);
            STR=MM.getRate(S,Hoje);
            Rt=Util.getDouble(STR,Util.MaxDecimals);
            Price=Price*Rt;
         }

// To get Real Stock
            if (showQnty) {
                Rt=getStkQnty(FocusRow);
                CData.getItemRecords(Codes[FocusRow]);

                Rt=Rt-CData.getDItemQnty(Codes[FocusRow]);

                S=Util.ConvDouble(Rt,Util.Decimals);
                setFieldText(S,currqntyF,FocusRow);
            }

            getFieldText(qntyFld,FocusRow);
      writeDouble(Price,priceFld,FocusRow); 
      writeDouble(Price,bigprFld,FocusRow);
      writeDouble(Price,totFld,FocusRow);
      writeDouble(Price,nettFld,FocusRow);
      setFieldText("0.0",itemdiscFld,FocusRow);

         checkSpecOffers(FocusRow);

      // Unlike sortItemFld, the expiry prompt does not stop the row from being locked and focus
      // from moving.
      if (KeyType==12 && expExist(FocusRow)) {
         findFrame FR=new findFrame(this,Util.get_msg(126),SNCodes[FocusRow],itemFld,FocusRow,10,6);
      } else 
      SNCodes[FocusRow]="";

          Util.makeSound(3);

    showline(FocusRow);
     sortTotals();

      Vdata[FocusRow][barcodeF-VFstart].setEditable(false);

      if (FocusRow>=Vdata.length-1)
            addRows(FocusRow+1);
       else
         CurrRow=FocusRow+1;
        
    scrollVpanel(selectField(barcodeF));
}

   /**
    * For the barcode column, opens a picker with one row per barcode record: barcode, item code,
    * stock name, unit name and price. Other columns use Screen's list. Column order is reversed
    * when Mode is above 0.
    */
   public void codeList(int fNum,int FocusRow) {
      String select[]=new String[5];
      int p=0;
      int num=0;
      Field F;

      if (fNum>=1000)
         fNum-=1000;

      if (fNum!=barcodeF) {
         super.codeList(fNum,FocusRow);
         return;
      }

      F=(Field)Contents.elementAt(fNum);
      int fDef=F.Fdef;

      JJ=new JList(MM,this,0,0);
      if (!F.isEditable())
         return;
      if (JJ.Shown || Dbase==null)
         return;

   // JJ.Rec keeps the row, so handleEnter, reached with a field number of 1000 or more, fills that
   // row's barcode.
   JJ.Fdef=1001;
   JJ.Fnum=fNum;
   JJ.Rec=FocusRow;
   JJ.Grid=new int[select.length];
   JJ.Msgs=new int[select.length];
   // Msgs holds heading message numbers and Grid column widths, in the same order as select.
   JJ.Msgs[num]=733;JJ.Grid[num++]=15;
   JJ.Msgs[num]=35;JJ.Grid[num++]=10;
      JJ.Msgs[num]=12;JJ.Grid[num++]=25;
      JJ.Msgs[num]=132;JJ.Grid[num++]=8;
      JJ.Msgs[num]=11;JJ.Grid[num++]=10;

   if (Mode>0) {
      JJ.Grid=Util.rev_int_arr(JJ.Grid);
      JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
   }

   // getAllUnits always reports success, and leaves the list empty when none are found.
   if (getAllUnits() && getAllStocks()) {
      JJ.NewStyle=false;

      JJ.Rows=new Vector();
      JJ.FRows=new Vector();
   
      for (int j=0;j<unitRows.size();j++) {
         Vector VRow=(Vector)unitRows.elementAt(j);
      Vector ritem=new Vector();
      
      select[0]=(String)VRow.elementAt(5);
      select[1]=(String)VRow.elementAt(0);
      // Each barcode row's stock name comes from a linear search of stockRows.
      select[2]=getStockName(select[1]);
      select[3]=(String)VRow.elementAt(3);
      select[4]=(String)VRow.elementAt(6);

         for (int k=0;k<select.length;k++)
               ritem.addElement(select[k]);
            JJ.FRows.addElement(getRow(ritem));
         JJ.Rows.addElement(getRow(ritem));
        p++;
      }

   JJ.RowCount=p;
      Dbase.SRows=null;
   JJ.drawList();
      JJ.choice_f.select(0);

      JJ.text_f.requestFocus();
   }
}

/**
 * Copies all table 9 rows into unitRows and clears Dbase.SRows.
 */
private boolean getAllUnits() {

   if (Dbase.FindRec(9,"",1,0)) {
      unitRows=(Vector)Dbase.SRows.clone();
      Dbase.SRows=null;
   } else
      unitRows=new Vector();

   return true;
}
/**
 * Loads every stock record into stockRows; with none in table 2 it returns false and leaves it
 * null, so codeList shows no list.
 */
private boolean getAllStocks() {

         stockRows=null;

         if (!Dbase.FindRec(2,"",0,0))
            return false;

         stockRows=(Vector)Dbase.SRows.clone();
   Dbase.SRows=null;

   return true;
}

/**
 * Returns the trimmed name (element 1) of the first stock row whose trimmed code matches, or an
 * empty string.
 */
private String getStockName(String Code) {
      Vector v;

   for (int i=0;i<stockRows.size();i++) {
          v=(Vector)stockRows.elementAt(i);
     if (((String)v.elementAt(0)).trim().equals(Code))
        return ((String)v.elementAt(1)).trim();
   }

   return "";
}

/**
 * Copies values in order, or reversed when Mode is above 0, e.g. [a, b, c] becomes [c, b, a].
 */
private Vector  getRow(Vector v) {
   Vector ritem=new Vector();

   for (int k=0;k<v.size();k++) {
       int d=(Mode>0) ? v.size()-k-1:k;
         ritem.addElement(v.elementAt(d));
   }

   return ritem;
}
}

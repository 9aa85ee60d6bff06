/*
 * Runs maintenance, import, export and repair utilities chosen by a numeric option code, and shows
 * help windows that list those codes. The constructor does all the work: it switches on the code,
 * checks whether the current user is the main user, and in some cases also asks for a password
 * through checkCode. It then creates the handler object for that code or calls one of the private
 * helpers. The show methods build AWT frames held in showF, and showVersion reads a text resource
 * line by line through readLine, which hands each line back through the shared Line field. The
 * other helpers toggle per-user parameters or alter database tables through Utilities and the
 * menu's Dbase.
 */
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MyOptions implements MyDefs {
  /**
   * Shared by showAll, showBarqOpts and showVersion; each call assigns a new frame here, and the
   * close listeners dispose whatever frame this field refers to when the event fires.
   */
  Frame showF;
  Utilities Util;
  MyNewYear MNY;
  MyMenu MM;
  /**
   * Filled by readLine and read by showVersion straight after each successful call, so the two
   * must run in that order.
   */
  String Line;
  
  /**
   * NumOpt selects one action, and codes not listed fall to default and do nothing. The guards use
   * &&, so checkCode's password prompt appears only once MainUser is true, and a wrong password
   * skips the action.
   */
  public MyOptions(MyMenu MM,int NumOpt) {
    this.MM=MM; Util=MM.Util;
    switch (NumOpt) {
      case 1852:
        // Codes 1850-1852 change the log flag for every user or clear the log table, each only
        // after the password check.
        if (Util.MainUser && checkCode()) clearLogFile(); break;
      case 1851:
        if (Util.MainUser && checkCode()) switchLogOpt(1); break;
      case 1850:
        if (Util.MainUser && checkCode()) switchLogOpt(0); break;
      case 1604:if (Util.MainUser)new MyFileImport(MM,106);break;
      case 306:
        if (Util.MainUser)new MyRepair(MM,1,0);break; //Repair Stocks quantity
      case 307:if (Util.MainUser)new MyRepair(MM,3,0);break; //Update stk last purchase prices
      case 316:if (Util.MainUser)new MyRepair(MM,25,0);break;
      case 317:if (Util.MainUser)new MyRepair(MM,10,0);break; //Update sell prices from last invoice
      case 318:if (Util.MainUser && checkCode()) new MyRepair(MM,30,0);break; //Update promotions balance

      // Unlike most cases, 320 runs for any user, as do 301, 851, 1411, 117, 118 and the display
      // codes 999, 111, 900 and 987.
      case 320:new MyReport2(MM,21);break; //Repair del-notes if posted
      case 333:if (Util.MainUser) new MyPostVouchers(MM);break; //post vouchers from to date
      
      // Code 398 only sets DelPrinted on the project object; nothing else happens here.
      case 398:if (Util.MainUser && checkCode())Util.MyProj.DelPrinted=true;break;
      case 600:if (Util.MainUser)new MyFileImport(MM,0);break;
      // The three imports run first, in this order, and the customer and supplier account checks
      // (17, 18) run last, after all three imports have been constructed.
      case 601:if (!Util.MainUser) break;
               new MyFileImport(MM,1); //Import diwan (DOS) accounts file
               new MyFileImport(MM,3); //Import diwan (DOS) cust,supp file
               new MyFileImport(MM,13); //Import diwan (DOS) employees file
               new MyRepair(MM,17,0); //check accounts of custs
               new MyRepair(MM,18,0); //check accounts of suppliers
               break;
      case 609:if (Util.MainUser)new MyFileImport(MM,2);break; //Import diwan (DOS) stocks file
      case 139:if (Util.MainUser && checkCode()) new MyRepair(MM,26,0); break;
      case 140:if (Util.MainUser && checkCode()) new MyRepair(MM,27,0); break;
      case 199:if (Util.MainUser)new MyRepair(MM,29,0); break;
      case 604:if (Util.MainUser)new MyFileImport(MM,4);break; //Import diwan (DOS) balances
      case 606:if (Util.MainUser)new MyChequesImportScr(MM);break; //Import diwan (DOS) cheques
      case 610:if (Util.MainUser)new MyFileImport(MM,103);break; //Import diwan (DOS) UNITS file
      case 611:if (Util.MainUser)new MyFileImport(MM,11);break; //Import diwan (DOS) canteen transactons
      case 614:if (Util.MainUser)new MyFileImport(MM,14);break; //Import diwan (DOS) bank acc transactons
      case 621:if (Util.MainUser)new MyFileImport(MM,6);break; //Import diwan (DOS) phones,cards,.... entries
      case 633:if (Util.MainUser)new MyFileImport(MM,108);break; //Import diwan (DOS) MUN subscribers
      case 659:if (Util.MainUser)new MyFileImport(MM,100);break; //Import diwan (DOS) fixed Assets file
      case 660:if (Util.MainUser)new MyFileImport(MM,104);break; //Import promotions customers
      // Runs the whole import chain in sequence; cheques (606) are not part of it, as the help
      // text for 699 also states.
      case 699: if (!Util.MainUser) break;
        new MyFileImport(MM,0);
        new MyFileImport(MM,1); //Import diwan (DOS) accounts file
        new MyFileImport(MM,3); //Import diwan (DOS) cust,supp file
        new MyFileImport(MM,11);//Import diwan (DOS) canteen file
        new MyFileImport(MM,13); //Import diwan (DOS) employees file
        new MyFileImport(MM,14);//Import diwan (DOS) bank acc file
        new MyFileImport(MM,2); //Import diwan (DOS) stocks file
        new MyFileImport(MM,4); //Import diwan (DOS) balances file
        new MyFileImport(MM,100); //Import diwan (DOS) fixed assets file
        new MyFileImport(MM,103); //Import diwan (DOS) UNITS file
        new MyFileImport(MM,6);   //Import diwan (DOS) phones,cards entries
        new MyFileImport(MM,108);   //Import diwan (DOS) MUN subscribers
        break;
      case 1380:
                if (Util.MainUser) new MyCashSalesExp(MM,1); //Save (un-posted) cash sales transactons to txt file
                break;
      case 1381:
                if (Util.MainUser) new MyCashSalesExp(MM,2);
                break; //retrieve saved cash sales from txt file
      case 1382:
                if (Util.MainUser) new MyRepair(MM,31,0);break; //Update classes of cash sales from old data
      case 1411: setEmpIDlen();break; //set length of employee IDs
      case 851: new MyAccounts(MM,1,0);break;
      case 888:if(Util.MainUser)new MyVchUserLevel(MM,23,3);break;
      case 860:if (Util.MainUser)new MyVchUserLevel(MM,23,0);break;
      case 861:if (Util.MainUser)new MyVchUserLevel(MM,23,1);break;
      case 862:if (Util.MainUser)new MyVchUserLevel(MM,23,2);break;
      case 999:showVersion(); break;
      case 111:test(); break;
      case 117:new MyReport14(MM,1); break;
      case 118:new MyReport14(MM,2); break;
      case 900:showAll(); break;
      case 987:showBarqOpts(); break;
      case 5678:
        if (Util.MainUser) new MyDBchange(MM);break;
      case 850:
          if (Util.MainUser && checkCode()) switchDBtype();
          break;
      case 1350:
          if (!Util.MainUser) break;
          // The exporter is created with mode 1 and then told explicitly to write cheques.
          MyFileExport MFX=new MyFileExport(MM,1);
          MFX.exportCheques();
          break;
      case 1351:
          if (!Util.MainUser) break;
          // The importer is not run directly but is handed to MyReadCode.
          MyChequesImport MCI=new MyChequesImport(MM);
          new MyReadCode(MM,MCI);
          break;
      case 1360: //Export stocks & stk classes to import dir
          if (Util.MainUser) new MyFileExport(MM,2).exportStocks();
          break;
      case 1361: //Import stocks & stk classes from import dir
          if (!Util.MainUser) break;
          // After the stock import, MyRepair mode 1 (the same repair as option 306) runs on the
          // imported data.
          new MyFileImport(MM,105);
          new MyRepair(MM,1,0); //repair stocks
          break;
      case 1370:
                if (Util.MainUser)new MyFileImport(MM,107);
                break; //import stocks from "special" format
      case 1400:if (Util.MainUser)new MyRepair(MM,1400,0); // Set Sell Prices=Cost prices
       break;
      case 1306:
          if (Util.MainUser && checkCode())
              new MyDeleteInv(MM,1);
          break;
      case 1309:
          if (Util.MainUser && checkCode())
              new MyDeleteInv(MM,2);
          break;
      case 1303: if (!Util.MainUser) break;
          new MyRepair(MM,6,0);//Remove leadings zeros from stock codes
          break;
      case 1305: if (!Util.MainUser) break;
             new MyRepair(MM,7,0);//Remove price catalogs
          break;

      case 1307: if (!Util.MainUser) break;
        new MyRepair(MM,15,0); //Update PrevTransCntr
          break;
      case 1310: if (!Util.MainUser) break;
        new MyRepair(MM,14,0); //Update Units file
          break;
      case 1313: if (!Util.MainUser) break;
          new MyRepair(MM,19,0); //Expand stock codes to current digit count
          break;
      case 1317: if (!Util.MainUser) break;
          new MyRepair(MM,17,0); //check accounts of custs
          break;
      case 1318: if (!Util.MainUser) break;
          new MyRepair(MM,18,0); //check accounts of suppliers
          break;
      case 1320: if (!Util.MainUser) break;
          new MyRepair(MM,20,0); //Repair Stocktrans for INT_DEL
          break;
      case 1322: if (!Util.MainUser) break;
          new MyRepair(MM,16,0); //Repair bug in trans file (MUN)
          break;
      case 1321: if (!Util.MainUser) break;
          new MyRepair(MM,21,0); //Repair CostCen Empty
          break;
      case 1324: if (!Util.MainUser) break;
          new MyRepair(MM,24,0); //Repair store if empty
          break;
      case 1402:
          if (Util.MainUser)new MyRepair(MM,1402,0);break; //Set ALL prices EXCLUDE vat
      case 1401:
           if (Util.MainUser)new MyRepair(MM,1401,0);break; //Set ALL prices include vat
      case 1410: if (Util.MainUser && checkCode()) new MyReport3(MM,7); break; //Unpost cash sales
      case 1501: if (Util.MainUser && checkCode()) new MyRepair(MM,11,0); break;
      case 1502: if (Util.MainUser && checkCode()) new MyRepair(MM,12,0); break;
      case 1503: if (Util.MainUser && checkCode()) new MyRepair(MM,13,0); break;
      case 1609: if (Util.MainUser)new MyFileImport(MM,101); break;
      case 1993: if (Util.MainUser)new MyRepair(MM,28,0);break;
      case 301:
          new MyReport1(MM,10); break;
      case 112244:
          if (Util.MainUser && checkCode())
              new MyRepair(MM,23,0);break;
      case 112233:
          if (Util.MainUser && checkCode())
              new MyRepair(MM,22,0);break;
      case 777: if (Util.MainUser && checkCode()) new MyReport2(MM,15);break; //Initialize stock quantities
      case 151:
      case 152:
      case 153:
      case 154:
      case 155:
      // Codes 151-156 share one branch, and Option is set to NumOpt-150 only after the MyNewYear
      // constructor returns; for example 153 gives step 3.
      case 156: if (!Util.MainUser) break;
          MNY=new MyNewYear(MM); MNY.Option=NumOpt-150;break;
      case 123: if (Util.MainUser && checkCode()) //Delete ALL transactions
          new MyRepair(MM,2,0);break;
      default: break;
    }
  }
  /**
   * Prompts for a password in a findFrame and compares the trimmed text with Util.Scode. A
   * mismatch shows message 102. The return value comes from a second read and comparison of
   * F1.Text.
   */
  private boolean checkCode() {
      findFrame F1=new findFrame(null, "Enter Password","",0,0,8,5);
      String s=F1.Text.trim();
      if (!s.equals(Util.Scode))
          Util.showError(Util.get_umsg(102));
      s=F1.Text.trim();
      return (s.equals(Util.Scode));
  }
  /**
   * Toggles user parameter 19: a stored 0 becomes "1", and any other value, such as 1 or 5,
   * becomes "0".
   */
  private void switchDBtype() {
      int i=0;
      if (Util.getUserIntParam(19)==0)i=1;
      String s=Integer.toString(i).trim();
      Util.writeUserParam(s,19);
  }
  /**
   * Table 21 is recreated only when LogFile is positive and the drop reports success; if the drop
   * fails, nothing is recreated.
   */
  private void clearLogFile() {
      if (MM.Dbase.LogFile>0 && MM.Dbase.dropTable(21))
          MM.Dbase.Create_table(21);
  }
  /**
   * Writes the same flag to parameter 90 for user indexes 0 to NumOfUsers-1. An opt of 1 stores
   * "1" and any other opt stores "0"; with NumOfUsers at 0 nothing is written.
   */
  private void switchLogOpt(int opt) {
      for (int i=0;i<Util.NumOfUsers;i++)
          if (opt==1)
              Util.writeUserParam("1",i,90);
          else
              Util.writeUserParam("0", i,90);
  }
  /**
   * Lists option codes and their meanings as fixed text, kept separately from the constructor's
   * switch, so a new case that should be shown needs its own line here as well.
   */
  private void showAll() {
    showF=new Frame("Options");
    TextArea TA=new TextArea(20,1);
    TA.append("Station #:"+Util.Station+"\n\n");
    TA.append("301: Show UNbalanced vouchers\n");
    
    TA.append("306: Repair stock quantity\n");
    TA.append("307: Update cost prices from last purchase (or offers)\n");
    TA.append("317: Update sell prices from last invoice\n");
    TA.append("320: Repair del-notes if posted\n");
    TA.append("333: Post vouchers from to date\n");
    TA.append("601: Import diwan (DOS) accounts,cust,supps,employees\n");
    TA.append("604: save diwan(DOS) balnces to journals\n");
    TA.append("606: Import diwan(DOS) cheques\n");
    TA.append("609: Import diwan (DOS) stock records\n");
    TA.append("610: Import diwan (DOS) UNITS records\n");
    TA.append("614: Import diwan (DOS) BANK records\n");
    TA.append("621: Import diwan (DOS) phone entries\n");
    TA.append("633: Import diwan (DOS) MUN subscribers\n");
    TA.append("659: Import diwan (DOS) assets\n");
    TA.append("660: Import PROMOTION customers\n");
    
    TA.append("699: Import ALL diwan (DOS) data files (except cheques)\n");
    
    TA.append("777: Initialize stock qntys. (stock-in, stock-out vouchers)\n");    
    TA.append("850: Change DB type\n");
    TA.append("851: Save default accounts\n");
    TA.append("860: Change voucher curr rates\n");
    TA.append("861: Change voucher user levels\n");
    TA.append("862: Change purchase VAT due dates\n");
    TA.append("888: Copy vouchers to another db\n");
    TA.append("\n");
    TA.append("1303: Remove leading zeros from stock codes\n");
    TA.append("1305: Remove price catalogs\n");
      
    TA.append("1306: Delete Vouchers from..to\n");
    TA.append("1307: Update prev tranasctions counter\n");
    TA.append("1309: Change Voucher Nums from..to\n");
    TA.append("1310: Update units file\n");
    TA.append("1313: Expand stock codes to current digits count\n");
    TA.append("1317: Check and insert accounts for custs\n");
    TA.append("1318: Check and insert accounts for suppls\n");
    TA.append("1320: Repair stock-trans bug:INT DEL\n");
    TA.append("1321: Repair cost cen if EMPTY\n");
    TA.append("1322: Repair bug in trans file (MUN)\n");
    TA.append("1324: Repair store if empty\n");
    
    TA.append("1350: Save cheques to import\\file06\n");
    TA.append("1351: Retrieve cheques from import\\file06\n");
    
    TA.append("1360: Export stocks & stk classes to import dir\n");
    TA.append("1361: Import stocks & stk classes from import dir\n");
    TA.append("1370: Import stocks from file09 (special format)\n");
    TA.append(".....File09 columns: 0:code 1+2+3:name 4:unit-name 5:unit-barcode\n");
    TA.append("1380: Save (unposted) cash sales trans to file\n");
    TA.append("1381: Retrieve saved cash sales trans from file\n");
    TA.append("1382: Update cash sales classes from old data\n");
    TA.append("\n");
    TA.append("1400: Set ALL sell prices equals cost prices\n");
    TA.append("1401: Set ALL prices INCLUDE vat\n");
    TA.append("1402: Set ALL prices EXCLUDE vat\n\n");
    TA.append("1501: Delete CUSTOMERS with no trans\n");
    TA.append("1502: Delete SUPPLIERS with no trans\n");
    TA.append("1503: Delete STOCK with no trans\n");
    TA.append("1604: Import account/cust balances\n");
    TA.append("1609: Import (windows) stock records from (testfile)\n");
    TA.append("999: Show version history\n\n");
    // Scode, Clients, ProgNum and Maxdate are shown only to the main user; Scode is the same value
    // checkCode compares the typed password against.
    if (Util.MainUser) {
        TA.append("\nSC="+Util.Scode+"\n");
        TA.append( "CL="+Util.Clients+" PN="+Util.ProgNum+" MD"+Util.Maxdate+"\n");
    }
    showF.add(TA);
    showF.setSize(400,550);
    showF.show();
    // The listener is added after show(); closing hides and then disposes the frame showF refers
    // to at that time.
    showF.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        showF.setVisible(false);
        showF.dispose();
      }
    });
  }
  /**
   * Same layout as showAll but lists the year-split steps, the deletions, the log options and most
   * of the password-guarded codes.
   */
  private void showBarqOpts() {
      showF=new Frame("Options");
      TextArea TA=new TextArea(20,1);
      TA.append("Station #:"+Util.Station+"\n\n");
      TA.append("123: DELETE ALL trans\n");
      TA.append("139: Delete TRANS before 1st day of this year\n");
      TA.append("140: Delete TRANS on & after 1st day of this year\n");
      TA.append("-----------------\n");
      TA.append("151-156: Seperate new-year (new period) data in STEPS\n");
      TA.append("151: Create tables and copy RECORDS\n");
      TA.append("152: Copy VOUCHERS and del data that belong to new period\n");
      TA.append("153: Calc & save ACC balances\n");
      TA.append("154: Calc & save STOCK balances\n");
      TA.append("155: Copy CHEQUES than belong to new period\n");
      TA.append("156: Finalize :Stock balances, assets and DB names\n");
      TA.append("\n");
      TA.append("318: Update promotions balance (ONE TIME ONLY)\n");
      TA.append("\n");
      
      TA.append("398: Enabe DELETE\n");
      TA.append("777: Initialize stock qntys. (stock-in, stock-out vouchers)\n");    
      TA.append("850: Change DB type\n");
      TA.append("860: Change voucher curr rates\n");
      TA.append("861: Change voucher user levels\n");
      TA.append("862: Change purchase VAT due dates\n");
      TA.append("1306: Delete Vouchers from..to\n");
      TA.append("1309: Change Voucher Nums from..to\n");
      TA.append("1410: Unpost cash sales\n");
      TA.append("1850: Disable wite-to-LOG-file opt\n");
      TA.append("1851: Enable wite-to-LOG-file opt\n");
      TA.append("1852: CLEAR LOG-file data\n\n");
      
      TA.append("999: Show version history\n\n");
      if (Util.MainUser) {
          TA.append("\nSC="+Util.Scode+"\n");
          TA.append( "CL="+Util.Clients+" PN="+Util.ProgNum+" MD"+Util.Maxdate+"\n");
      }
      showF.add(TA);
      showF.setSize(400,550);
      showF.show();
      showF.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          showF.setVisible(false);
          showF.dispose();
        }
      });
    }
  /**
   * Loads messages/<ProgName>.txt from the classpath through the system class loader, and the
   * frame opens empty if the resource is absent. Each line passes through Ar_con.conv_WU before it
   * is shown, and the text area is laid out right-to-left.
   */
  private void showVersion() {
    JTextArea TA=null;
    showF=new Frame(Util.get_msg(305));
    TA=new JTextArea(20,1);
    TA.setFont(new Font("Lucida Bright Regular", Font.PLAIN,12));
    TA.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    String fname="messages/"+Util.ProgName+".txt";
    InputStream IS=ClassLoader.getSystemResourceAsStream(fname);
    if (IS!=null) {
      try {
        BufferedInputStream BIS=new BufferedInputStream(IS);
        // readLine fills Line and returns false at end of stream or on a read error, which ends
        // the loop.
        while(readLine(BIS)) {
          String s=Util.Ar_con.conv_WU(Line);
          TA.append(s+"\n");
        }    BIS.close();
      }
      catch(IOException e) {}
    }
    showF.add(new JScrollPane(TA));
    Dimension D=(Toolkit.getDefaultToolkit()).getScreenSize();
    // Fills the screen width and the screen height less 100 pixels, placed 60 pixels down from the
    // top.
    showF.setSize(D.width,D.height-100);showF.setLocation(1,60);
    showF.show();
    showF.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        showF.setVisible(false);
        showF.dispose();
      }
   });
  }
  /**
   * Reads one byte at a time and casts each to a char with no charset decoding. It stops at '\n'
   * (which is dropped), at end of stream, or after 256 bytes, so a longer line is split and the
   * next call carries on from byte 257. A '\r' before the '\n' stays in the line, and a last line
   * with no '\n' is still returned. It returns false on any IOException, even mid-line, or when
   * the stream ends before any byte is read.
   */
  private boolean readLine(BufferedInputStream BIS) {
    Line="";
    int c=0;
    char[] cbuf=new char[256];
    int i;
    for (i=0;i<256;i++) {
      try{ c=BIS.read(); }
      catch(IOException e){return false;}
      if (c<0) { if (i==0) return false; break; }
      if ((char)c=='\n') break;
      cbuf[i]=(char)c;
    }
    // At this point i is the count of bytes stored: the index where the loop broke, or 256 if the
    // buffer filled.
    char[]cbuf2=new char[i];
    for(int j=0;j<i;j++)cbuf2[j]=cbuf[j];
    Line=String.copyValueOf(cbuf2);
    return true;
  }
/**
 * Accepts only a 13-character string of digits whose last digit matches the EAN-13 check digit.
 * Digits at even 0-based positions 0..10 weigh 1 and those at odd positions 1..11 weigh 3, and the
 * check digit is (10 - sum mod 10) mod 10. Example 4006381333931: evens 4+0+3+1+3+9=20, odds
 * (0+6+8+3+3+3)*3=69, sum 89, and 10-9=1 matches the last digit.
 */
private boolean checkEAN13Str(String Ean13Str) {
    int WholeLen=13;
    int LWS=3,SWS=1;
    if (Ean13Str.length()!=WholeLen) return false;
    for (int i=0;i<Ean13Str.length();i++) {
        char C=Ean13Str.charAt(i);
        if (C<'0' || C>'9') return false;
    }
    // This first value is overwritten in the loop before it is used.
    char ChksC=Ean13Str.charAt(WholeLen-1);
    int i,Len,LsumWs,SsumWs,iS;
    Len=Ean13Str.length();
    SsumWs=0;LsumWs=0;
    for (i=Len-2;i>=0;i--) {
        ChksC=Ean13Str.charAt(i);
        iS=ChksC-'0';
        if (i%2==0) //Even
            SsumWs+=iS;
        else
            LsumWs+=iS;
    }
    int SumAll=SsumWs*SWS+LsumWs*LWS;
    // A sum ending in 0 gives 10 here, which the next line folds to 0.
    int Chks=10-(SumAll%10);
    if (Chks==10) Chks=0;
    char sc=Ean13Str.charAt(Len-1);
    
    // Prints the given and the computed check digit to standard output on every call that passes
    // the format tests.
    System.out.println("Str=<"+Ean13Str+"> in str chks="+sc+"  calc chks="+Chks);
    if (Chks!=sc-'0') return false; else return true;
}
  /**
   * Blank input returns false without a check; otherwise the trimmed text goes to checkEAN13Str.
   */
  private boolean checkStr() {
      findFrame F1=new findFrame(null, "Enter String","",0,0,15,2);
      String s=F1.Text.trim();
      if (s.equals("")) return false;
      return checkEAN13Str(F1.Text.trim());
      
  }
  /**
   * Re-applies table 13, column 2 using the name, type and length already held in Dbase's
   * Col_names, Col_types and Col_len arrays, so the resulting length is whatever Col_len[13][2]
   * holds.
   */
  private void setEmpIDlen() {
      int tabno=13; //employees tab
      int colno=2; //employee ID column
      MM.Dbase.alterTable(tabno, MM.Dbase.Col_names[tabno][colno], MM.Dbase.Col_types[tabno][colno], MM.Dbase.Col_len[tabno][colno], true);
  }
 /**
  * Prints a 9-character sample and its shortened form from checkMunCode to standard output.
  */
 private void test() {
     String s1="200000123";
     System.out.println(" s1="+s1+"  s2="+checkMunCode(s1));
 }
 /**
  * Strings longer than 8 characters keep their first 2 and last 6 characters, giving exactly 8,
  * and shorter ones come back unchanged. Example: 200000123 (9 characters) gives 20 + 000123 =
  * 20000123.
  */
 private String checkMunCode(String temS) {
     String tempS2=temS;
      if (tempS2.length()>8)
        tempS2=tempS2.substring(0, 2)+tempS2.substring(tempS2.length()-6, tempS2.length());
     return tempS2;
 }
}

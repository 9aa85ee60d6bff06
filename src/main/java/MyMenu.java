/*
 * Runs the main menu session. It ties the menu window OM, the database Dbase and the helper Util
 * together: it starts and ends sessions, reopens the database for a user, and applies one-time
 * upgrades keyed by the stored version. It also builds the right-click popup and the shortcut
 * buttons, and supplies voucher-type tables, currency rates, printed flags, code renames and price
 * updates to the screens. Most lookups leave their result in Dbase.Find_msg or Dbase.SRows, so
 * several methods save Find_msg first and restore it afterwards. Start must run before anything
 * that touches OM, because End sets OM to null.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class MyMenu implements Defs,MyDefs {

Database Dbase;
Utilities Util;
OurMenu OM;
MyScreens MS=null;
MyJlist MJ=null;
/**
 * Replaced by the constructor. checkVersion stores it as "V" followed by the number, for example
 * "V251", as a table 0 record.
 */
int Version=100;
String VerDetail="", MMNote="";
/**
 * InsertTransact appends these two values to every transaction it inserts, as columns 14 and 15.
 */
String CurrCode="",CurrRate="1.0";
Runtime RT=Runtime.getRuntime();
int MaxCodeLen=8;
/**
 * While true, exec_pm ignores every popup selection.
 */
boolean Locked=false;
/**
 * When true, RestartUser reopens the database but does not repaint the menu or rebuild the
 * shortcuts.
 */
boolean Minimized=false;
/**
 * Non-null means the clock is running. Popup item 0 toggles it, and Start shows it again on the
 * new menu.
 */
Clock Clk=null;
int [] Menu_arr=null;
JButton [] Icons=null;
/**
 * Created by addPopup, so show_pm can only be used after addPopup has run.
 */
PopupMenu PM;

/**
 * Keeps the shared collaborators and sets the version number and detail text that checkVersion
 * records.
 */
public MyMenu(Database db,OurMenu om,Utilities u){
   Dbase=db;
   OM=om;
   Util=u;
   VerDetail="Starting on 22/01/2014";
   Version=251;
}

/**
 * Rebuilds the whole menu in the other mode. End discards OM and Start makes a new OurMenu, so the
 * customer name is read first and put back on the new window.
 */
public void switchLang(){
   String name=OM.CustName;
   
   End();

   // Any mode other than 0 becomes 0, so repeated calls alternate between 0 and 1.
   if(Util.Mode == 0)  Util.Mode=1;
   else Util.Mode=0;
   
   Start(false);

   OM.CustName=name;
   OM.paintTop();
}

/**
 * The order matters. The new OurMenu must exist and be initialised before showShortCuts adds
 * buttons to its panel, and the database must be open before the shortcut records can be read.
 */
public void Start(boolean restart){
   OM = new OurMenu(Util);
   OM.init(this);
 
   Dbase.open_dbase();
   Util.Reload(restart);
    if(Clk != null) Clk.show();
    showShortCuts();
}

/**
 * Closes the database, stops the menu's dispatcher and hides it, then drops the reference. Until
 * Start runs again, any call that uses OM will fail.
 */
public void End(){
  Dbase.close_dbase();
  OM.stopDispatcher();
  OM.setVisible(false);
  OM.setEnabled(false);
  OM=null;
  RT.gc();
}

/**
 * Reconnects to the current user's database. The type and server are changed only outside JNLP
 * mode, while the database name is always reset. The parameter objects are constructed while the
 * database is closed, and the version upgrades run after it reopens.
 */
public void RestartUser(){
   
   Dbase.close_dbase();

   if(Util.JNLP == false){
       Dbase.setDBtype(Util.getUserIntParam(19));
       Dbase.setServer(Util.getUserParam(Util.MyProj.DServerName));
   }
   
   Dbase.setDBname(Util.getUserParam(Util.MyProj.DBaseName));
   
   MyParams MP=new MyParams(this);
   MyParams1 MP1=new MyParams1(this);
   MyParams2 MP2=new MyParams2(this);
   MyParams3 MP3=new MyParams3(this);
   MyParams4 MP4=new MyParams4(this);
   
   Dbase.open_dbase();
   
   if(Minimized == false){
       OM.CustName="";
       OM.paintTop();
       OM.showUserImage();
       showShortCuts();
   }
   
   checkVersion();
   checkStart();
}

/**
 * Does nothing unless the database is open and table 0 has records. Otherwise it reads the
 * previous version, records the current one, and runs every upgrade step whose threshold the
 * previous version falls below.
 */
public void checkVersion(){  
   
   int SRec=0;
   String [] msgs=null;

   if(Dbase.Opened == false || Dbase.FindAll(0,false) == false) return;

   int[] types={0,1};
   String Temp= "V"+Integer.toString(Version);
   String [] ParVals={Temp,VerDetail};
   
   // the last stored version record gives the previous version number
   if(Dbase.FindRec(0,"",1000,0)){
	  msgs=new String[Dbase.SRows.size()];
	  for(SRec=0;SRec < Dbase.SRows.size();SRec++)
		msgs[SRec]=(String) ((Vector)Dbase.SRows.elementAt(SRec)).elementAt(0);
       	  // After the loop SRec equals the row count, so msgs[SRec-1] is the last version row.
       	  // substring(1) drops the leading "V", so "V237" gives 237.
       	  SRec=Util.Str2Int(msgs[SRec-1].substring(1));
   }else SRec=0;

   // If the current version is already recorded, nothing is done. Otherwise it is inserted before
   // the steps run, so each version upgrades only once.
   if(Dbase.FindRec(0,ParVals[0],1000,0)){
      return;
   }else Dbase.InsertRec(0,ParVals,types,1000,0);
       
   Util.wait_frame(true);

   Dbase.checkTables();
   
   // SRec is 0 when no version row exists, so a new database runs every step. For example, a
   // previous version of 230 runs only the step for 237 and below.
   if(SRec < 193){    //V193
       MyRepair MR=new MyRepair(this,14,SRec);
   }
    
    if(SRec < 193){  //V193
	MyAccounts MA=new MyAccounts(this,1,0);
    }
    
    if(SRec < 225){
	// User parameter 16 holds ten option flags, which getInvOption reads by position. A missing
	// value or one of the wrong length is replaced by ten '0' characters.
	String data=Util.getUserParam(16);
	if(data == null || data.equals("") || data.length() != 10){
	   
	   char[] cc=new char[10];

	   for(int i=0;i < 10;i++)
		cc[i]='0';

	   data=String.copyValueOf(cc);
	   
	   Util.writeUserParam(data,16);
	}
    }

     if(SRec <= 237){  //V237
         Dbase.alterTable(3,Dbase.Col_names[3][15],Dbase.Col_types[3][15],Dbase.Col_len[3][15],true);
     }

    Util.wait_frame(false);
}

/**
 * Always returns null.
 */
public Screen newScreen(String table,int scrn){
   return null;
}

/**
 * Prompts for the password with message 13 and compares the trimmed entry with trimmed user
 * parameter 3. On a mismatch it shows error 102 and returns false.
 */
private boolean checkPassword(){
   findFrame FF;
   String Text;

   FF=new findFrame(this,Util.get_umsg(13),"",0,0,8,5);
   Text=Util.getUserParam(3).trim();
   
   if(FF.Text.trim().equals(Text) == false) Util.showError(Util.get_umsg(102));

   return FF.Text.trim().equals(Text);
}

Font MFont=new Font("LucidaBrightRegular", Font.PLAIN, 15);
/**
 * Captions of the popup items, given as message numbers. An item's position becomes its action
 * command, so this order decides which case of exec_pm runs. A 0 entry would give a "-" separator.
 */
int [] msgs={220,221,222,223,224,225,8};
/**
 * Start and end times kept by showTime.
 */
long TM1,TM2;

/**
 * Builds the popup from msgs and attaches it to OM, with a mouse listener that opens it. It needs
 * a live OM, so it must run after Start.
 */
public void addPopup(){
  
  PM=new PopupMenu("Options");
  MenuItem MI;
  
  for(int i=0;i < msgs.length;i++){
      if(msgs[i] == 0)
	MI=new MenuItem("-");
      else MI=new MenuItem(Util.get_umsg(msgs[i]));
      
      // The command is the item's index, not its message number.
      MI.setActionCommand(Integer.toString(i));
      MI.setFont(MFont);
      
      MI.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
		exec_pm(e);
	    }
        }
      );
      
      PM.add(MI);
  }
  
  OM.add(PM);
  
  OM.addMouseListener(new MouseListener(){
      public void mouseClicked(MouseEvent e){
	      int x=e.getX();
	      int y=e.getY();
	      // The popup opens on a right-click.
	      if(e.getButton()==MouseEvent.BUTTON3){
		  show_pm(x,y);
	      }
      }
      public void mousePressed(MouseEvent e){}
      public void mouseReleased(MouseEvent e){}
      public void mouseEntered(MouseEvent e){}
      public void mouseExited(MouseEvent e){}
    });
 }
 
public void show_pm(int x,int y){

    PM.show(OM,x,y);
}

/**
 * Runs the popup item whose index is in the action command. Items 1 to 3 only open their own
 * windows, item 4 needs user right 3, and item 6 shrinks the menu.
 */
private void exec_pm(ActionEvent e){
    int mn=Integer.parseInt(e.getActionCommand());
    
    if(Locked == true) return;
    
    switch(mn){
        // Toggles the clock: a running clock is stopped and dropped, otherwise a new one is
        // created on OM.
        case 0: if(Clk != null){
                    Clk.stop();
                    Clk=null;
                }else Clk=new Clock(OM);
		break;
        case 1: OurCal C=new OurCal(Util,null);
                break;
        case 2: OurCalc CAL=new OurCalc(Util);
                break;
        case 3: PrayCal PC=new PrayCal(Util);
                break;
        case 4: if(Util.checkUserRights(3) == true)
                    MJ.generate(2);
                break;
        case 5: switchLang();
                break;   
        case 6: OM.shrink_menu(true);
                break;
	}
}

/**
 * Binds the database to Util.Scode through a "SCODE" record in table 0. The first call stores the
 * current code and returns true. Later calls return true only if the stored column 1 matches. It
 * returns false when the database is closed or table 0 is empty.
 */
public boolean checkScode(){
  
  String [] ColVals;
  
  if(Dbase.Opened == false) return false;
  
  if(Dbase.FindAll(0,false) == false) return false;
	
  int [] types={0,1};
  ColVals=new String[2];
  ColVals[0]="SCODE";
  ColVals[1]=Util.Scode;
  
  if(Dbase.FindRec(0,ColVals[0],1001,0)){  
        ColVals[0]=Util.get_col(Dbase.Find_msg,1).trim();

        if(ColVals[0].equals(Util.Scode))
            return true;
	 else return false;
  }else Dbase.InsertRec(0,ColVals,types,1001,0);
  return true;
}

/**
 * Looks up table 11 by code in column 0 and by date, converted with setSavedDate, in column 4, and
 * returns column 2. A missing record gives "1.0", and a zero rate becomes 1.0 before formatting.
 * Find_msg is restored, so the caller's last record survives the lookup.
 */
public String getRate(String code,String date){
    String [] ColVals;
    int [] ColNum;
    int [] types;
    String SavedMsg;
    String Temp;
    double Value=0.0;
    
    SavedMsg=Dbase.Find_msg;

    ColVals=new String[2];
    types=new int[2];
    ColNum=new int[2];
	
    ColVals[0]=code;
    types[0]=0;
    ColNum[0]=0;
    ColVals[1]=Util.setSavedDate(date);
    types[1]=1;
    ColNum[1]=4;
					
    if(Dbase.FindMulti(11,ColNum,ColVals,types,false) == false){
        Dbase.Find_msg=SavedMsg;
	return "1.0";
    }
		
    Temp=Util.get_col(Dbase.Find_msg,2).trim();
		
    Dbase.Find_msg=SavedMsg;

    Value=Util.getDouble(Temp,Util.MaxDecimals);
    
    if(Util.zeroDouble(Value)) Value=1.0;
    
    Temp=Util.ConvDouble(Value,Util.MaxDecimals);
    
    return Temp;
}

/**
 * Uses the same lookup as getRate, but returns column 4 of the matched record instead of column 2.
 * PriceUpdate divides by this value to convert into the stock currency.
 */
public String getSRate(String code,String date){ 
    String [] ColVals;
    int [] ColNum;
    int [] types;
    String SavedMsg;
    String Temp;
    double Value=0.0;
    
    
    SavedMsg=Dbase.Find_msg;

    ColVals=new String[2];
    types=new int[2];
    ColNum=new int[2];
	
    ColVals[0]=code;
    types[0]=0;
    ColNum[0]=0;
    ColVals[1]=Util.setSavedDate(date);
    types[1]=1;
    ColNum[1]=4;
					
    if(Dbase.FindMulti(11,ColNum,ColVals,types,false) == false){
        Dbase.Find_msg=SavedMsg;
	return "1.0";
    }
		
    Temp=Util.get_col(Dbase.Find_msg,4).trim();
		
    Dbase.Find_msg=SavedMsg;
    Value=Util.getDouble(Temp,Util.MaxDecimals);

    if(Util.zeroDouble(Value)) Value=1.0;
    
    Temp=Util.ConvDouble(Value,Util.MaxDecimals);
    
    return Temp;
}

/**
 * For screen 7 only, it replaces Dbase.ResSets with the rows whose element 7 is not "0". Any other
 * screen leaves ResSets unchanged.
 */
public void filterAccounts(int scrn){
  String [] vals;
  
  switch(scrn){
      case 7:  ArrayList Arr = new ArrayList();
			for(int i=0;i < Dbase.ResSets.size();i++){
                            vals=Dbase.ResSets.get(i);
			    if(vals[7].trim().equals("0") == false)
				    Arr.add(vals);
			}

			Dbase.ResSets=new ArrayList();
			
                        for(int i=0;i < Arr.size();i++)
                            ((ArrayList) Dbase.ResSets).add(Arr.get(i));
                        
			break;
      default:
		  return;
    }
}

/**
 * For screen 7 only, it keeps the rows whose element 2 parses to a number above 1. For example,
 * "1" is dropped and "2" is kept.
 */
public void filterOutAccs(int scrn){
  String vals;
  
  switch(scrn){
      case 7: ArrayList Arr = new ArrayList();
			for(int i=0;i < Dbase.ResSets.size();i++){
			    vals=Dbase.ResSets.get(i)[2];
			    if(Util.Str2Int(vals.trim()) > 1)
				    Arr.add(Dbase.ResSets.get(i));
			}

			Dbase.ResSets=new ArrayList();

			for(int i=0;i < Arr.size();i++)
                            ((ArrayList) Dbase.ResSets).add(Arr.get(i));
                        
			break;
      default:
		  return;
    }
}

/**
 * For screen 3 only, it filters Dbase.SRows. Rows whose column 2 is 3 or more are dropped. The
 * rest are all kept when Nstock is set; otherwise only rows with a positive column 9 are kept.
 */
public void filterStocks(int scrn)
{ 
	Vector Vect,Rows;
	String Temp;
	double Value=0;
	int MaxLines;

	switch(scrn){
	  case 3:  break;
	  default:  return;
	}

	Vect=new Vector();
	MaxLines=Dbase.SRows.size();
		  
	for(int i=0;i < MaxLines;i++)
	{
	  Rows=(Vector) Dbase.SRows.elementAt(i);
	  Temp=(String) Rows.elementAt(2);
	  
           if(Util.Str2Int(Temp) >= 3) continue;

	   if(Util.MyProj.Nstock) Vect.addElement(Rows);
	   else
	   {	
		Temp=(String) Rows.elementAt(9);
					
		// An empty or null column 9 counts as 0, so the row is dropped. Any other text must parse
		// as a double.
		if(Temp == null || Temp.trim().equals("")) Value=0;
		else Value=Double.parseDouble(Temp);
					  
		  if(Value > 0.0) Vect.addElement(Rows);
	   }
	 }
	
	 Dbase.SRows=(Vector) Vect.clone();	
	 Vect=new Vector();
	 Vect=null;

}


/**
 * Marks a bill as handled by setting column 12 of its table 4 record to "1". A blank bill number
 * is ignored.
 */
public void setPrinted(String bill_num,int voucher)   
{
  String[] Datas={bill_num,Integer.toString(voucher),"1"};
  int[] Cols={0,1,12};

  if(bill_num.trim().equals("")) return;
	
  Dbase.UpdateRec(4,Datas,Cols,voucher,0);
}

/**
 * Column 11 above zero always counts as printed. Column 12 above zero counts as well, unless
 * DelPrinted is set, in which case a record marked only in column 12 reports false. A blank bill
 * number or a missing record reports false.
 */
public boolean checkPrinted(String bill_num,int voucher)
{
  String Temp;
  boolean Done=false,Printed=false;
  
  String SavedMsg=Dbase.Find_msg;
  
  if(bill_num.trim().equals("")) return Done;
	  
  if(Dbase.FindRec(4,bill_num,voucher,0)== true){
	  
     Temp=Util.get_col(Dbase.Find_msg,11);
	  
      if(Util.Str2Int(Temp) > 0) Printed=true;

     Temp=Util.get_col(Dbase.Find_msg,12);
     
     if(Util.Str2Int(Temp) > 0) Done=true;
  }
  
  Dbase.Find_msg=SavedMsg;

  if(Printed == true) Done=true;
  else
     if(Util.MyProj.DelPrinted == true && Done == true) Done=false;

  return Done; 
}

/**
 * True for types 10, 13 to 19, 24 to 26 and anything above 30. For example, 20 is false and 31 is
 * true.
 */
public boolean StockOnly(int scrn){
   
    if(scrn == 10) return true;
    if(scrn >= 13 && scrn < 20) return true;
    if(scrn >= 24 && scrn < 27) return true;
    if(scrn > 30) return true;
    return false;
}

/**
 * Types 3, 4, 5, 11, 12, 21 and 22 are VAT vouchers. All others are not.
 */
public boolean VATvoucher(int scrn){

    switch(scrn){
        case 11:
        case 12:
        case 21:
        case 22: return true;
        case 3:
        case 4:
        case 5: return true;
        default: return false; 
    }
}

public boolean PurchaseVouch(int scrn){
    
    switch(scrn){
        case 10:
        case 22: 
        case 24:
        case 26:
        case 41: return true;
        default: return false;
    }
}

/**
 * True for 10, for 21 to 30 inclusive, and for 17, 41, 42, 51 and 52.
 */
public boolean PurchasePrice(int scrn){

    if(scrn == 10 || (scrn > 20 && scrn <= 30)) return true;
    
    switch(scrn){
        case 17: 
        case 41:
        case 42:
        case 51:
        case 52: return true;
        default: return false;
    }
}

/**
 * True for 10 and for every even type up to 30. For example, 12 is true, 11 is false, and 32 is
 * false.
 */
public boolean PurchaseQnty(int scrn){
    if(scrn == 10) return true;
    if(scrn % 2 == 0 && scrn <= 30) return true;
    return false;
}

/**
 * Program numbers 2, 5, 7 and 8 run without stock.
 */
public boolean NoStock(){
  if(Util.ProgNum == 2 || Util.ProgNum == 5 || Util.ProgNum == 7 || Util.ProgNum == 8) return true;
  return false;
}

/**
 * Maps a voucher type to the message number of its title. Program 8 uses other titles for types 4
 * and 5. An unlisted type leaves msg at 0, and message 0 is fetched.
 */
public String getTypeMsg(int stype){
    
    int msg=0;
    
    switch(stype){
        case 1: msg=97; break;
        case 2: msg=98; break;
        case 3: msg=110; break;
        case 4: if(Util.ProgNum == 8) msg=550;
                else msg=108;
                break;
        case 5: if(Util.ProgNum == 8) msg=549;
                else msg=109;
                break;
        case 6: msg=388; break;
        case 7: msg=387; break;
        case 8: msg=917; break;
        case 9: msg=918; break;
        case 10: msg=155; break;
        case 11: msg=79; break;
        case 12: msg=81; break;
        case 13: msg=80; break;
        case 14: msg=257; break;
        case 17: msg=230; break;
        case 21: msg=96; break;
        case 22: msg=94; break;
        case 23: msg=256; break;
        case 24: msg=95; break;
        case 26: msg=231; break;
        case 27: msg=526; break;
        case 28: msg=526; break;
        case 29: msg=764; break;
        case 30: msg=764; break;
        case 31: msg=301; break;
        case 32: msg=303; break;
        case 41: msg=302; break;
        case 42: msg=304; break;
        case 51: msg=348; break;
        case 52: msg=348; break;
    }

    return Util.get_msg(msg);
}

/**
 * Passes operation 0, so types 1, 2 and 11 resolve to their default screens.
 */
public int getTypeScr(int scrn){
    return getTypeScr(scrn,0);
}

/**
 * Maps a voucher type and operation to a screen number. For type 11, a nonzero oper gives 600 plus
 * oper, so oper 3 gives screen 603. An unlisted type returns 0.
 */
public int getTypeScr(int stype,int oper){
    
    int scr=0;
    
    switch(stype){
        case 1: scr=(oper == 0) ? 9 : 138; break;
        case 2: scr=(oper == 0) ? 109 : 137; break;
        case 3: scr=14; break;
        case 4: if(Util.ProgNum == 8) scr=131;
                else scr=36;
                break;
        case 5: if(Util.ProgNum == 8) scr=52;
                else scr=130;
                break;
        case 6: scr=120; break;
        case 7: scr=119; break;
        case 10: scr=108; break;
        case 11: scr=(oper == 0) ? 4 : 600+oper; break;
        case 12: scr=101; break;
        case 13: scr=102; break;
        case 17: scr=112; break;
        case 21: scr=106; break;
        case 22: scr=105; break;
        case 24: scr=107; break;
        case 26: scr=113; break;
        case 27: scr=38; break;
        case 28: scr=38; break;
        case 29: scr=238; break;
        case 30: scr=238; break;
        case 31: scr=114; break;
        case 32: scr=116; break;
        case 41: scr=115; break;
        case 42: scr=117; break;
        case 51: scr=118; break;
        case 52: scr=118; break;
    }
    
    return scr;
}

/**
 * Every type from 31 to 50 omits the VAT number.
 */
public boolean printVATnum(int stype){
    if(stype > 30 && stype < 51) return false;
    return true;
}

public String amountInLetters(String total,String cur_code,int Decimals){
      
      double Inte,Szx,Power;
      
      // An empty total returns an empty string. A non-empty total must parse as a double.
      if(total.equals("")) return "";

      String symbol,fradon,Text;
      
      symbol="";
      fradon="";
      double rate=0.0;
      
      // Table 10 supplies the currency symbol from column 1, the subunit name from column 3 and
      // the subunits per unit from column 2. An empty or unknown code leaves the rate at 0, so the
      // fraction is written as "n/Power".
      if(cur_code.equals("") == false && Dbase.FindRec(10,cur_code,0,0)){
	  symbol=Util.get_col(Dbase.Find_msg,1).trim();
	  fradon=Util.get_col(Dbase.Find_msg,3).trim();
	  rate=Double.valueOf(Util.get_col(Dbase.Find_msg,2).trim());
      }
      
      // The text is message 226, a colon, the amount in words, the symbol, the fraction and then
      // message 467.
      Text=Util.get_msg(226)+" : ";

      Inte=Double.valueOf(total);

      Text=Text+Util.conv2Letters(Inte);

      Text=Text+" "+symbol;

      // For total "125.50" with 2 decimals, the fraction is 0.5, Power is 100 and Szx is 50. With
      // a rate of 100 this adds 50 subunits; without a rate it appends "50/100".
      Szx=Inte-Math.floor(Inte);    // fractional part
      
      Power=Math.pow(10,Decimals);

      Szx=Szx*Power;
      
      if(Power > 0 && rate > 0){
         Inte=Szx/Power*rate;
         // Subunit text is added only when the fraction is nonzero. The "n/Power" branch always
         // appends, so a whole amount gets "0/100" when Decimals is 2.
         if(Inte > 0.0) Text=Text+Util.get_umsg(178)+Util.ConvDouble(Inte,0)+" "+fradon;
      }else Text=Text+Util.ConvDouble(Szx,0)+"/"+Util.ConvDouble(Power,0);
      
      Text=Text+" "+Util.get_msg(467);
      return Text;
}

/**
 * Does nothing here, like checkStart and showSerial.
 */
public void sortFkeys(int stype){ 
}

/**
 * Every shortcut button ends here. This only asks the runtime for garbage collection.
 */
public void function(int num)
{
 RT.gc();
}

public void checkStart(){
}

public void showSerial()
{
}

public void SS(String str){
    System.out.println(str);
}

/**
 * Inserts a table 12 record with three extra values: the next counter from updateCounter in column
 * 13, then CurrCode and CurrRate in columns 14 and 15. types must have at least as many entries as
 * vals. Each call advances the counter.
 */
public void InsertTransact(String [] vals,int [] types,int Option,int x){  
    
    String [] vLS=new String[vals.length+3];
    int [] tLS=new int[vals.length+3];
    
    int i;
    
    for(i=0;i < vals.length;i++){
      vLS[i]=vals[i];
      tLS[i]=types[i];
    }
    
    vLS[i]=updateCounter();
    tLS[i]=13;      
    i++;
    
    vLS[i]=CurrCode;
    tLS[i]=14;      
    i++;

    vLS[i]=CurrRate;
    tLS[i]=15;      
    i++;
    
    Dbase.InsertRec(12,vLS,tLS,Option,x);
}

/**
 * Keeps a running count in the "COUNT" record of table 0, read and written in column 3. Without
 * the record, it starts from the number of table 12 rows, or "1.0" when there are none, and stores
 * and returns that value. Otherwise it adds one and stores it, so 41 becomes 42.
 */
public String updateCounter(){
    String SavedMsg,Value="1.0";
    
    String [] vals;
    int [] types;
    
    vals=new String[2];
    
    vals[0]="COUNT";
    types=new int[2];
	
    types[0]=0;
    
    vals[1]=Value;
    types[1]=3;
    
    if(Dbase.FindRec(0,vals[0],1002,0) == false){
	   if( Dbase.FindRec(12,"",0,0)){
		int x=Dbase.SRows.size();
		vals[1]=Util.ConvDouble(x,0);
		Value=vals[1];
	   }
	  Dbase.InsertRec(0,vals,types,1002,0);
          return Value;
      }else{
	  SavedMsg=Util.get_col(Dbase.Find_msg,3).trim();
	  int x=Util.Str2Int(SavedMsg);
	  x++;
	  SavedMsg=Util.ConvDouble(x,0);
	  vals[1]=SavedMsg;
	  Dbase.UpdateRec(0,vals,types,1002,0);
      }
    
   return SavedMsg;
}

/**
 * Renames a stock code across the tables that refer to it. Nothing happens if the two codes are
 * equal, either one is empty, or the new code already exists in table 2. Tables 2, 9 and 17 change
 * their key directly. Other tables are either searched on the column holding the code or loaded
 * whole and filtered by that column here.
 */
public void changeSCode(String old,String newSc){
 
  if(old.equals(newSc) || old.equals("") || newSc.equals("")) return;
  
  if(Dbase.FindRec(2,newSc,0,0)) return;
  
  String [] vals; 
  Vector Vect,Row;
  int [] types,Cols;
  
  Dbase.UpdateKey(2,old,newSc,0,0);

  Dbase.UpdateKey(9,old,newSc,0,0);

  Dbase.UpdateKey(17,old,newSc,1,0);

   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(0,5,old,0,0,3,true,null,-1)){
        // Iterates a copy, because Dbase lookups overwrite SRows.
        Vect=(Vector) Dbase.SRows.clone();

	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);

             vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=3;

             Cols=new int[2];
             int x=Util.Str2Int((String) Row.elementAt(1));
             // The record is addressed by element 1 and by element 2 plus one. A row holding "4"
             // and "2" updates with 4 and 3.
             Cols[0]=x;
		   
             x=Util.Str2Int((String) Row.elementAt(2));
             Cols[1]=x+1;					
	     Dbase.UpdateRec(5,vals,types,Cols[0],Cols[1]);
         }
      }

      vals=new String[2];
      types=new int[2];

      if(Dbase.FindRec(0,28,old,0,0,2,true,null,-1)){
        Vect=(Vector) Dbase.SRows.clone();

	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);

             vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=2;

             Dbase.UpdateRec(28,vals,types,0,0);
         }
      }

      vals=new String[2];
      types=new int[2];

      if(Dbase.FindRec(0,32,old,0,0,3,true,null,-1)){
        Vect=(Vector) Dbase.SRows.clone();

	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);

             vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=3;

             int x=Util.Str2Int((String) Row.elementAt(1));
	     Dbase.UpdateRec(32,vals,types,0,x+1);
         }
      }

   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(36,"",0,0)){
        Vect=(Vector) Dbase.SRows.clone();

	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);

            // Table 36 is loaded whole, and only rows whose column 3 holds the old code are
            // rewritten.
            if(((String) Row.elementAt(3)).trim().equals(old)  == false) continue;
	
             vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=3;

             Cols=new int[2];
             int x=Util.Str2Int((String) Row.elementAt(1));
             Cols[0]=x;
		   
             x=Util.Str2Int((String) Row.elementAt(2));
             Cols[1]=x+1;					
	     Dbase.UpdateRec(36,vals,types,Cols[0],Cols[1]);
         }
      }

   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(38,"",0,0)){
        Vect=(Vector) Dbase.SRows.clone();
	Dbase.SRows=null;
	String Value;
	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);
	     Value=((String) Row.elementAt(1)).trim();
	     if(Value.equals(old)  == false) continue;

	     vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=1;
							
	     // Table 38 is updated by key 1 and the old code, not by row numbers.
	     Dbase.UpdateRec(38,vals,types,1,old);
         }
      }      

   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(45,"",0,0)){
        Vect=(Vector) Dbase.SRows.clone();
	Dbase.SRows=null;
	String Value;
	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);
	     Value=((String) Row.elementAt(6)).trim();
	     if(Value.equals(old)  == false) continue;

	     Cols=new int[2];
             int x=Util.Str2Int((String) Row.elementAt(1));
             Cols[0]=x;
		   
	     x=Util.Str2Int((String) Row.elementAt(2));
             Cols[1]=x+1;

	     vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=6;
							
	     Dbase.UpdateRec(45,vals,types,Cols[0],Cols[1]);
         }
      }      

   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(7,"",0,0)){
        Vect=(Vector) Dbase.SRows.clone();
	Dbase.SRows=null;
	String Value;
	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);
	     Value=((String) Row.elementAt(15)).trim();
	     if(Value.equals(old)  == false) continue;

	     vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=15;
							
	     Dbase.UpdateRec(7,vals,types,0,0);
         }
      }      
   
   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(49,"",0,0)){
        Vect=(Vector) Dbase.SRows.clone();
	Dbase.SRows=null;
	String Value;
	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);

             Value=((String) Row.elementAt(8)).trim();
	     if(Value.equals(old)  == false) continue;
	
             vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=8;

            Dbase.UpdateRec(49,vals,types,0,0);
         }
      }
      
   vals=new String[2];
   types=new int[2];

   if(Dbase.FindRec(50,"",0,0)){
        Vect=(Vector) Dbase.SRows.clone();
	Dbase.SRows=null;
	String Value;
	for(int i=0;i < Vect.size();i++){

             Row=(Vector) Vect.elementAt(i);

	     Value=((String) Row.elementAt(8)).trim();
	     if(Value.equals(old) == false) continue;
	
	     Cols=new int[2];
             int x=Util.Str2Int((String) Row.elementAt(1));
             Cols[0]=x;
		   
	     x=Util.Str2Int((String) Row.elementAt(2));
             Cols[1]=x+1;

             vals[0]=(String) Row.elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=8;
							
	     Dbase.UpdateRec(50,vals,types,Cols[0],Cols[1]);
	     
         }
      }   
}

/**
 * Renames a code whose master table is 25, following the same guards as changeSCode. It then
 * rewrites the code column in tables 26, 31, 41 and 42, at columns 2, 5, 6 and 3.
 */
public void changeCarCode(String old,String newSc){
 
  if(old.equals(newSc) || old.equals("") || newSc.equals("")) return;
  
  if(Dbase.FindRec(25,newSc,0,0)) return;
  
  String [] vals; 
  Vector Vect;
  int [] types;

  Dbase.UpdateKey(25,old,newSc,0,0);
  
  if(Dbase.FindRec(0,26,old,0,0,2,true,null,-1)){
        Vect=(Vector) Dbase.SRows.clone();
    
        vals=new String[2];
	types=new int[2];

	for(int i=0;i < Vect.size();i++){

             vals[0]=(String) ((Vector) Vect.elementAt(i)).elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=2;

             Dbase.UpdateRec(26,vals,types,0,0);
         }
      }

      if(Dbase.FindRec(0,31,old,0,0,5,true,null,-1)){
        Vect=(Vector) Dbase.SRows.clone();
    
        vals=new String[2];
	types=new int[2];

	for(int i=0;i < Vect.size();i++){

             vals[0]=(String) ((Vector) Vect.elementAt(i)).elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=5;

             Dbase.UpdateRec(31,vals,types,0,0);
         }
      }

      if(Dbase.FindRec(0,41,old,0,0,6,true,null,-1)){
        Vect=(Vector) Dbase.SRows.clone();
    
        vals=new String[2];
	types=new int[2];

	for(int i=0;i < Vect.size();i++){

             vals[0]=(String) ((Vector) Vect.elementAt(i)).elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=6;

             Dbase.UpdateRec(41,vals,types,0,0);
         }
      }

     if(Dbase.FindRec(0,42,old,0,0,3,true,null,-1)){
        Vect=(Vector) Dbase.SRows.clone();
    
        vals=new String[2];
	types=new int[2];

	for(int i=0;i < Vect.size();i++){

             vals[0]=(String) ((Vector) Vect.elementAt(i)).elementAt(0);
             types[0]=0;

             vals[1]=newSc;
             types[1]=3;

             Dbase.UpdateRec(42,vals,types,0,0);
         }
      }
}

/**
 * Works out a unit price from a transaction line and writes it to the stock record in table 2,
 * then shifts its price levels in table 17. Type 1 writes the purchase price to column 4, and can
 * also set the selling price. Any other Type writes the price as the selling price in column 6.
 */
public void PriceUpdate(String log,Vector transact,int Type){	
	
      String StockCode,value,StkCurr,SellPrice;
      int DiscFlag=0,VatInc,AddType,InclDisc;
      double Price,Qnty,Factor,Rate,Disc,Margin;
      
      StockCode=(String) transact.elementAt(3);
      
      if(StockCode.equals("") == false && Dbase.FindRec(2,StockCode,0,0))
      {
	if(Type == 1) StkCurr=Util.get_col(Dbase.Find_msg,5).trim();
	else StkCurr=Util.get_col(Dbase.Find_msg,7).trim();

	  value = Util.get_col(Dbase.Find_msg,12);
	  if(Util.Str2Int(value) > 0) DiscFlag=1;

	  value = Util.get_col(Dbase.Find_msg,14);
	  VatInc=Util.Str2Int(value);

	  value = Util.get_col(Dbase.Find_msg,20);
	  AddType=Util.Str2Int(value);

	  value = Util.get_col(Dbase.Find_msg,21);
	  Margin = Util.getDouble(value,Util.Decimals);

	  SellPrice = Util.get_col(Dbase.Find_msg,6).trim();

          value = Util.get_col(log,9).trim();
          Disc = Util.getDouble(value,Util.Decimals);

	  value = Util.get_col(log,10).trim();
	  InclDisc=Util.Str2Int(value);

	  // This local hides the CurrCode field. The comparison below uses the log's own currency.
	  String CurrCode = Util.get_col(log,5).trim();

	  Qnty=Util.getDouble((String) transact.elementAt(6),Util.Decimals);
	  value=(String) transact.elementAt(13);
	  // For Type 1, the extra quantity in element 13 is added. For example, 10 plus 2 gives 12
	  // units.
	  if(Type == 1) Qnty=Qnty+Util.getDouble(value,Util.Decimals);

	  value=(String) transact.elementAt(22);
	  // An empty factor means 1.0. A zero or negative factor leaves the price undivided.
	  if(value.equals("") == false) Factor=Util.getDouble(value,Util.Decimals);
	  else Factor=1.0;

	  value=(String) transact.elementAt(9);
	  // Unit price is the line total over the quantity, then over the factor. For example, a total
	  // of 120 with quantity 10 and factor 2 gives 6. A zero quantity gives price 0.
	  if(Qnty > 0.0) Price=Util.getDouble(value,Util.Decimals)/Qnty;
	  else Price=0.0;

	  if(Factor > 0.0) Price=Price/Factor;
	 
	 // convert from the transaction currency to the stock currency
	 if(CurrCode.equals(StkCurr) == false)
	 {
	    value = Util.get_col(log,6).trim();
	    // First multiplies by the transaction rate in log column 6, then divides by the stock
	    // currency's rate on the log date. A zero rate skips the division.
	    Price = Price*Util.getDouble(value,Util.Decimals);

	    value = getSRate(StkCurr,Util.get_col(log,4).trim());
            Rate = Util.getDouble(value,Util.MaxDecimals);
	    if(Rate > 0.0) Price=Price/Rate;
	}
		
	 // A discount included in the price is removed only when the stock item has no discount flag.
	 // For example, 110 with a 10 percent discount gives 100. A VAT-inclusive item then has
	 // VATrate added.
	 if(InclDisc == 1 && DiscFlag == 0)
	     Price=Price/(1.0+Disc/100.0); 
	 if(VatInc == 1)
	     Price=Price*(1.0+Util.MyProj.VATrate/100.0);
                    
          String [] vals; 
	  int [] types;
	  int NumCols=2;

	  if(Type == 1)
	  {
	      if(AddType > 0) NumCols++;

	      vals = new String[NumCols];
	      types = new int[NumCols];
	      int k=0;
	      types[k]=0;
	      vals[k++]=StockCode;
	      types[k]=4;
	      vals[k++]=Util.ConvDouble(Price,Util.Decimals);

	      // AddType 1 adds Margin as an amount, and AddType 2 adds it as a percent: 8 with a
	      // margin of 25 gives 10. Margin then becomes the new selling price minus the old one, so
	      // with an old price of 9 each level rises by 1.
	      if(AddType > 0){
		  types[k]=6;
		  if(AddType == 1) Price=Price+Margin;
		  else if(AddType == 2) Price=Price+Margin/100.0*Price;
		  vals[k++]=Util.ConvDouble(Price,Util.Decimals);
		  Margin=Price-Util.getDouble(SellPrice,Util.Decimals);
	      }
	      Dbase.UpdateRec(2,vals,types,0,0);
	  }
	  else
	  {
	      vals = new String[NumCols];
	      types = new int[NumCols];
	      int k=0;
	      types[k]=0;
	      vals[k++]=StockCode;
	      types[k]=6;
	      vals[k++]=Util.ConvDouble(Price,Util.Decimals);
	      Dbase.UpdateRec(2,vals,types,0,0);

	      if(AddType > 0){
		  if(AddType == 1) Price=Price+Margin;
		  else if(AddType == 2) Price=Price+Margin/100.0*Price;
	      }
	      // The levels move by the change of the stored selling price.
	      Margin=Util.getDouble(vals[1],Util.Decimals)-Util.getDouble(SellPrice,Util.Decimals);
	  }

	  // A purchase update with no selling price rule leaves the selling price, and so the levels,
	  // unchanged.
	  if(Type == 1 && AddType == 0) return;

	  // shift the price levels by the same difference
	  if(StockCode.equals("") == false){
		// Levels are numbered from 1 and read until the first missing one, at most 10. Every level
		// moves by Margin, the new selling price minus the old one.
		for(int j=0;j < 10 && Dbase.FindRec(17,StockCode,1,j+1);j++){
		  value=Util.get_col(Dbase.Find_msg,4);
		  double Level=Util.getDouble(value,Util.Decimals)+Margin;

		  vals = new String[2];
		  types = new int[2];
			
		  vals[0]=StockCode; 
		  types[0]=0;

		  vals[1]=Util.ConvDouble(Level,Util.Decimals);
		  types[1]=4;
     
		  Dbase.UpdateRec(17,vals,types,1,j+1); 
		}
	  }
      }
}
	

public boolean getRNote(int itemNum,int line){
   
   if(Dbase.FindRec(40,"RNOTE",itemNum,line+1)){
      MMNote=Util.get_col(Dbase.Find_msg,3);
   }else MMNote="";
	
   if(MMNote.equals("")) return false;
   return true;
}

/**
 * Call with 1 to start timing. Any other value prints both times and the difference in
 * milliseconds, cast to int.
 */
public void showTime(int x){

    if(x == 1) TM1=System.currentTimeMillis();
    else{
        TM2=System.currentTimeMillis();
        System.out.println("Time1="+TM1+"  Time2="+TM2+" Diff="+(int)(TM2-TM1));
    }
}

/**
 * User parameter 84 set to 0 turns the check off. compareDate results of 1 and -1 each ask the
 * user to confirm, with messages 559 and 878. A refusal, or any other result, returns false.
 */
public boolean checkEntryDate(String date){

    if(Util.getUserIntParam(84) == 0) return true;

    date=Util.setSavedDate(date);
   
    int Ret=Util.compareDate(date);
    
    if(Ret == 0 ) return true;
    
    if(Ret == 1 ){
        if(Util.getyesno(Util.get_msg(559),0)) return true;
    }else if(Ret == -1){
             if(Util.getyesno(Util.get_msg(878),0)) return true;
             }
	
    return false;
}
 
/**
 * Reads flag x from the ten-character user parameter 16, so x must be 0 to 9. checkInvOptions
 * keeps that length.
 */
public boolean getInvOption(int x){
    String Data= Util.getUserParam(16);
    
    if(Data.charAt(x) == '1') return true;
    return false;
}

/**
 * Resets parameter 16 to ten zeros when its length is not 10 or any character is not '0' or '1'.
 * For example, "0102000000" is reset at index 3.
 */
public void checkInvOptions(){
   String Data= Util.getUserParam(16);
   int i;
   
   if(Data.length() != 10){
	Util.writeUserParam("0000000000",16);
        return;
   }
	
	for(i=0;i < Data.length();i++){
	   if(Data.charAt(i) != '0' && Data.charAt(i) != '1') break;
	}
	
	if(i < Data.length()) Util.writeUserParam("0000000000",16);
}

/**
 * Rebuilds the shortcut column. It reads table 0 records keyed "1", "2" and so on, under option
 * 1003, until the first missing key. Each record gives a button caption from column 1 and a
 * function number from column 3, and the buttons are stacked down the panel at x 0.
 */
public void showShortCuts(){
 String Text;
 JButton BN;
 int CurY=0;
 int CurX=0;
 int red,green,blue;

 int [] shortCuts={38,46,110,119,519};

 red=230;green=235;blue=240;
 // Clearing the panel and the count first lets repeated calls rebuild the buttons without
 // duplicates.
 OM.ShortCutP.removeAll();
 OM.shortcC=0;
 int i=0;
	 
 while(true){
     Text=Integer.toString(i+1);
     
     if(Dbase.FindRec(0,Text,1003,0) == false) break;
     
     Text=Util.get_col(Dbase.Find_msg,3);       // function number of the shortcut
     int I=Util.Str2Int(Text);
     
     Text=Util.get_col(Dbase.Find_msg,1);       // button caption
     
     BN=new JButton(Text);

     BN.setOpaque(true);
     BN.setBackground(new Color(red,green,blue));     
     BN.setMargin(new Insets(0,0,0,0));
     BN.setHorizontalTextPosition(SwingConstants.CENTER);
     
     // The command carries the function number, which shortcutOption parses back.
     BN.setActionCommand(Integer.toString(I,10));
     
     BN.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              shortcutOption(e);
          }
      }
      );

      OM.ShortCutP.add(BN,new XYConstraints(CurX,CurY,OM.shortcW,OM.shortcH));
	
      CurY=CurY+OM.shortcH;
      OM.shortcC++;
      // Each button is 10 darker than the one before. Red reaches 0 on the 24th button, and later
      // buttons stay at 0.
      red=Math.max(red-10,0); green=Math.max(green-10,0); blue=Math.max(blue-10,0);     
      i++;
  }
  
  OM.setVisible(true);
  OM.repaint();
}

private void shortcutOption(ActionEvent evt){
      String SavedMsg=evt.getActionCommand();
      int i=Integer.parseInt(SavedMsg);
      function(i);
}

/**
 * Codes of 1000 and above are moved down to start at 50, so 1000 gives 50 and 1005 gives 55. Lower
 * codes are returned unchanged.
 */
public int checkSdef(int iSdef){
   if(iSdef >= 1000) iSdef=iSdef-1000+50;
   return iSdef;
}

}

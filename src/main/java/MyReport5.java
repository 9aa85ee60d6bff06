/*
 * Builds one of five list reports, chosen by the report number given to the constructor: a
 * per-account aging report (Rnum 0), a VAT summary (1), a detailed VAT voucher list (2), a budget
 * account list (3) and a budget-against-balance comparison (4). The constructor opens a MyCodeDate
 * dialog. OkButton with an empty class name copies the dialog's filters, builds the JList columns
 * from colvals, closes the dialog and starts this thread. run shows a tray icon, lets endScreen
 * call the report method, and always removes the icon through shutdown. Each report loads Dbase
 * rows into the Vector fields, computes amounts, fills JJ.Rows and JJ.FRows with matching colour
 * and screen-number arrays, then calls drawList.
 */
import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class MyReport5 extends Thread implements Defs, MyDefs
{
private boolean running = false;
/**
 * Report number. colvals has five entries, so OkButton can build the grid only when Rnum is 0 to
 * 4; it also picks the endScreen branch, the title and the dialog mode.
 */
int Rnum=0;
/**
 * Message ids indexed by Rnum, used for the dialog title, the list title and the tray tooltip.
 */
int titles[] = { 456, 322, 322, 819, 821, 0, 0, 0 };
/**
 * Budget year matched by getBudget. Only OkButton sets it, and only for report 4, from field 3 of
 * the saved from-date.
 */
int Year;
/**
 * One block per report and one entry per list column: {grid width, header message id, source
 * column in the voucher row, value type}. Only calcVATd reads the value type. For report 0 the
 * last five headers are replaced by prepAgingHeads with day ranges.
 */
int colvals[][][] =
	{
		{
		//grid,Msgs,ColNums,val type grid2
		{ 5, 62, 0, 0 }, { 8, 1, 0, 0 }, { 25, 12, 0, 0 }, { 12, 171, 0, 0 }, { 11, 684, 0, 4 }, { 11, 685, 0, 4},//for aging
		{12, 0, 0, 0}, {12, 0, 0, 0},
		{12, 0, 0, 0}, {12, 0, 0, 0},{12, 0, 0, 0}
		},
		
		{
		//grid,Msgs,ColNums,val grid2
		{ 50, 2, 0, 0 },
		{ 13, 43, 0, 4 },
		},

		{
		//,Msgs,ColNums, val grid2
		{ 10, 74, 21, 6 },
		{ 8, 87, 0, 0 }, {12, 170, 1, 99}, {25, 2, 2, 95}, {12, 43, 0, 91 }, { 8, 213, 0, 94 }, {10, 328, 0, 92 }, { 10, 329, 0, 93 },
		},

		{
		//,Msgs,ColNums
		{ 10, 1, 0, 0 }, { 40, 2, 0, 0}
		},

		{
		//,Msgs,ColNums
		{ 10, 1, 0, 0 }, { 30, 2, 0, 0}, {12, 823, 0, 0}, {12, 517, 0, 0}, {12, 379, 0, 0}, {12, 824, 0, 0}
		}
		
	};

/**
 * The list being built. It is created only in OkButton, so every report method depends on OkButton
 * having run first.
 */
JList JJ;

boolean Ftime = true;
/**
 * AllCurr, RCurr, bySman and smanCode are copied from the dialog in OkButton. When AllCurr is
 * false, only vouchers whose currency column equals RCurr are counted.
 */
boolean AllCurr = true;
boolean Detail = false;
boolean bySman = false;
String RCurr;
String Codes[], Fathers[];
String smanCode="", smanName="";
/**
 * Rows of three strings produced by sortCodes: code, name and a spare slot, all starting as "". A
 * row with "!!!!!!!" in both code and name marks a section separator.
 */
String bCodes[][];
/**
 * Running totals across all rows. Balance collects every aging balance, or every VAT line total,
 * and is printed in the total row.
 */
double Credit, Debit, Balance;
/**
 * Replaced by Util.MyProj.CRsign in the constructor. Amounts are multiplied by it so that credit
 * or debit direction sets the sign.
 */
double CRsign=-1;
/**
 * Holds 2*MAXCOLS slots. The first MAXCOLS are the current account's buckets and are reset on each
 * calcAgingBal call; the second MAXCOLS add up over all accounts for the total row.
 */
double AccBalances[];
/**
 * Amounts holds the six VAT summary lines. VatTotals and JurTotals hold the VAT amount and the
 * derived net for each of Accounts 25, 26 and 27.
 */
double Amounts[], VatTotals[], JurTotals[];
/**
 * Bal1 sums the cheque amounts shown and Bal2 sums balance minus cheques, both for the aging total
 * row.
 */
double Bal1, Bal2;

int Counter = 0;
int Levels[];

/**
 * Each Vector holds Dbase rows, and each row is itself a Vector of String fields read by index.
 */
Vector TRrows, TRcodes, CustRows, multiRows, VCHrows, CheqRows;
MyCodeDate CodeDate;

Database Dbase = null;
Utilities Util = null;
MyMenu MM = null;

/**
 * Mode is copied from Util.Mode; when it is positive, row columns are reversed. AccType adds an
 * account-type criterion to getCodes and getCusts and is non-zero only for report 0.
 */
int Mode=0, AccType=0;

/**
 * Sets up the dialog for the report type. Report 3 calls OkButton at once, so its thread starts
 * without waiting for the dialog to be confirmed.
 */
public MyReport5(MyMenu m, int rn)
{
Rnum = rn;
Util = m.Util;
Dbase = m.Dbase;
MM = m;
Mode=Util.Mode;
int gmode;
// Each report number passes its own mode value to MyCodeDate; report 0 also sets AccType to 2,
// which getCusts adds as a filter.
if (rn == 0)
	{
	gmode = 19205;
	AccType=2;
	}
else if (rn == 1)
	gmode = 6;
else if (rn == 2)
	gmode = 38;
	else if (rn == 3)
	gmode = 514;
	else if (rn == 4)
	gmode = 518;
else
	gmode = 7;
Bal1 = Bal2 = Balance = Debit = Credit=0;
CodeDate = new MyCodeDate( this, m, gmode );
CodeDate.setTitle( Util.get_msg( titles[ rn ] ) );
CRsign=Util.MyProj.CRsign;
if ( Rnum == 3)
	OkButton( "", 0 );
}

int MTmax = 0, MTval = 0;
SystemTray sysTray;
TrayIcon trayIcon;

/**
 * Puts a 16x16 icon in the system tray with two menu items, one showing progress and one ending
 * the report. When the tray is not supported it returns before sysTray is set, and shutdown then
 * skips the removal.
 */
public void reportTray()
{
final TrayIcon trayicon = null;
String title= Util.get_msg(titles[Rnum]);
final int iconh=16 , iconw = 16; 

// If the image cannot be loaded, a blank transparent image of the same size is used for the icon.
Image iconImage = Util.geturlimage("b_report.jpg", new Frame() );

if ( iconImage != null )
    iconImage= iconImage.getScaledInstance(iconw,iconh,Image.SCALE_DEFAULT);  

    if (!SystemTray.isSupported()) return;
    sysTray = SystemTray.getSystemTray();

    final PopupMenu popUP = new PopupMenu();

    if ( iconImage != null )
	    trayIcon = new TrayIcon(iconImage, title, popUP);
    else
    	trayIcon = new TrayIcon(new BufferedImage(iconw, iconh, BufferedImage.TYPE_INT_ARGB), title, popUP);
    
    MenuItem progress = new MenuItem("Show Progress");
    
        // The listeners run on the AWT event thread while this thread computes, and they read
        // MTval and MTmax as the report loop updates them.
        progress.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                showProgress();
                }
            } );
            
            popUP.add(progress);
            
    MenuItem exitApp = new MenuItem("Exit  Report");
    
    
        exitApp.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                endReport();
                }
            } );
            
            popUP.add(exitApp);

                 //
                 // add the tray image
                 //
     try
     {
         sysTray.add(trayIcon);
     }
        catch (AWTException e)
        {
         System.err.println("Can't add to tray");
        }
}    

/**
 * Shows progress as MTval*100/MTmax, formatted with 0 decimals. For example, row 25 of 200 gives
 * 12.5 before formatting. Returning when MTmax is 0 avoids dividing by zero before a loop sets it,
 * and in the VAT reports, which never set it.
 */
public void showProgress()
{
if ( MTmax == 0 ) return;
double nn = ( MTval * 100.0 / MTmax);
String nx = Util.ConvDouble( nn,0);
trayIcon.displayMessage("", "<<< " + nx + "% >>>" , TrayIcon.MessageType.INFO);
}

public void endReport()
{
shutdown();
}

/**
 * Removes the icon and calls Thread.stop on this thread. From the tray menu this ends the running
 * report from the event thread; from run's finally block the thread ends itself.
 */
public void shutdown()
{
if (sysTray!=null) sysTray.remove(trayIcon);
running = false;
stop();
}  

/**
 * The tray comes first so progress is available while the report runs. The finally block removes
 * the icon even when the report throws.
 */
public void run()
{
reportTray();
running = true;
try
	{
	endScreen();
	}
finally
	{
	shutdown();
	}
}    

//----------------------
public void OkButton( String myClass, int Snum)
{
//----------------------
if ( myClass.equals("") == false )
	{
	if ( JJ.SSnums[Snum] > 0)
		{
		Screen SS = MM.newScreen( myClass, JJ.SSnums[Snum]);
		SS.enableDelete( 2 );
		SS.enableField( 0);
		SS.selectField( 0);
		}
	return;
	}

AllCurr = CodeDate.AllCurr;
RCurr = CodeDate.RCurr;
bySman = CodeDate.bySman;
smanCode = CodeDate.smanCode;

if ( Rnum == 4 )
	Year = Util.getDatefield( Util.getSavedDate( CodeDate.FDate ), 3);
JJ = new JList( MM, CodeDate, 1000, 0);
JJ.JTitle = Util.get_msg( titles[ Rnum]);
int cnum = colvals[Rnum].length;
JJ.Grid = new int[cnum];
JJ.Msgs = new int[cnum];
JJ.ColNums = new int[cnum];
for ( int i = 0; i < cnum; i++)
    {
    JJ.Grid[i]=colvals[Rnum][i][0];
    JJ.Msgs[i]=colvals[Rnum][i][1];
    JJ.ColNums[i]=colvals[Rnum][i][2];
    }
// Only Grid and Msgs are reversed. ColNums stays in colvals order, because calcVATd maps each
// display position back to its colvals index itself.
if ( Mode > 0 )
	{
	JJ.Grid= Util.rev_int_arr(JJ.Grid);
	JJ.Msgs= Util.rev_int_arr(JJ.Msgs);
	}
// The dialog is closed before the thread starts, so the report works on values already copied out
// of CodeDate.
CodeDate.exitScreen(0);
start();
}

//----------------------
public void endScreen()
{
switch ( Rnum )
	{
	case 0:
		AgingRep();
		break;
	case 1:
		VATreport( true );
		break;
	case 2:
		VATreport( false );
		break;
		
	case 3:
		BudgetAccounts();
		break;
		
	case 4:
		CurrentBudget();
		break;
	}
// CallerO is set only when the report produced rows.
if ( JJ.RowCount > 0 )
	JJ.CallerO=this;
}

//=============================================
private boolean getCodes()
	{
	Codes=null;
	int ArrCount = 2;
	if ( AccType > 0 ) ArrCount++;
	String FVal[] = new String[ ArrCount];
	int Typs[] = new int[ ArrCount];
	int FNums[] = new int[ ArrCount ];
	FVal[0] = CodeDate.FCode; FVal[1] = CodeDate.TCode;
	Typs[0] = 0; Typs[1] = 0;
	FNums[0] = 3; FNums[1] = 4;
	if ( AccType > 0 )  { FVal[2] = Integer.toString( AccType ); Typs[2] = 2; FNums[2] = 0; }
	if ( Dbase.FindMulti( 1, FNums, FVal, Typs, true, false, 0) == true)
		{
		TRcodes = (Vector)Dbase.SRows.clone();
		Codes = new String[TRcodes.size()];
		for ( int i = 0; i < TRcodes.size(); i++)
			{
			Vector v = (Vector)TRcodes.elementAt( i);
			Codes[i]=(String)v.elementAt(0);
			}
		}
	else
		TRcodes = null;
	Dbase.SRows=null;
	if ( Codes == null )
		return false;
	return true;
	}

/**
 * Linear search of TRcodes for a trimmed first column equal to t. It returns the untrimmed second
 * column, or "" when nothing matches.
 */
private String getAccName( String t)
	{
	for ( int i=0; i < TRcodes.size(); i++)
		{
		Vector v = (Vector)TRcodes.elementAt(i);
		if ( ((String)v.elementAt(0)).trim().equals(t) )
			return (String)v.elementAt(1);
		}
	return "";
	}

/**
 * Loads the accounts in the dialog's code range into CustRows, optionally filtered by AccType and
 * by class code. It returns false when the lookup fails or finds no rows, which stops the aging
 * report.
 */
private boolean getCusts()
	{
	Codes=null;
	int ArrCount = 2;
	if ( AccType > 0 ) ArrCount++;
	if ( CodeDate.byClass )
		ArrCount++;
	String FVal[] = new String[ ArrCount];
	int Typs[] = new int[ ArrCount];
	int FNums[] = new int[ ArrCount ];
	FVal[0] = CodeDate.FCode; FVal[1] = CodeDate.TCode;
	Typs[0] = 0; Typs[1] = 0;
	FNums[0] = 3; FNums[1] = 4;
	if ( AccType > 0 )
		{
		FVal[2] = Integer.toString( AccType );
		Typs[2] = 2;
		FNums[2] = 0;
		}
	if ( CodeDate.byClass )
		{
		FVal[3] = CodeDate.classCode;
		Typs[3] = 3;
		FNums[3] = 0;
		}
	if ( Dbase.FindMulti( 3, FNums, FVal, Typs, true, false, -1) == true)
		{
		CustRows = (Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		if ( CustRows.size() < 1 )
			{
			return false;
			}
		}
	else
		return false;
	return true;
	}

/**
 * Linear search for a trimmed code. It returns the trimmed second column, or "" when CustRows is
 * null, empty or has no match.
 */
private String getCustName( String cc )
	{
	if ( CustRows == null ) return "";
	if ( CustRows.size() == 0 ) return "";
	for ( int i =0; i < CustRows.size(); i++ )
		{
		Vector v = (Vector)CustRows.elementAt(i);
		if ( ( ((String)v.elementAt(0)).trim()).equals( cc ) )
			return ((String)v.elementAt(1)).trim();
		}
	return "";
	}

/**
 * Loads transactions in the FCode to TCode range into TRrows. When First is false it also adds the
 * FDate to TDate pair, giving four criteria instead of two.
 */
private boolean getAllTrans( boolean First)
	{
	int St = 2;
	if ( First == false )
		St += 2;
	String FVal[] = new String[ St];
	int Typs[] = new int[ St];
	int FNums[] = new int[ St ];
	int Ss[] = new int[2];
	FVal[0] = CodeDate.FCode; FVal[1] = CodeDate.TCode;
	Typs[1]=Typs[0] = 4;
	FNums[0]=3;	FNums[1]=4;
	if ( First == false )
		{
		FVal[2] = CodeDate.FDate;
		FVal[3] = CodeDate.TDate;
		Typs[3]=Typs[2] = 3;
		FNums[2] = 3;
		FNums[3] = 4;
		}
	Ss[0] = 3;
	Ss[1] = 10;
 
	if ( Dbase.FindMulti( 12, FNums, FVal, Typs, true, Ss) == true)
		{
		TRrows = (Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
		}
	return false;
	}

/**
 * Loads vouchers into VCHrows. When First is false the criteria are FDate, TDate and the fixed
 * "30" criterion (three entries); otherwise only the "30" criterion. PostedOnly switches the date
 * criteria and the sort field to type 21 instead of 4.
 */
private boolean getVouchers( boolean First, boolean PostedOnly )
	{	
	int St = 1;
	if ( First == false )
		St += 2;
	String FVal[] = new String[ St];
	int Typs[] = new int[ St];
	int FNums[] = new int[ St ];
	int Ss[] = new int[2];
	St=0;
	if ( First == false )
		{
		FVal[St] = CodeDate.FDate;
		FNums[St] = 3;
		if ( PostedOnly == true )
			Typs[St] = 21;
		else
			Typs[St] = 4;
		St++;
		FVal[St] = CodeDate.TDate;
		FNums[St] = 4;
		if ( PostedOnly == true )
			Typs[St] = 21;
		else
			Typs[St] = 4;
		St++;
		}
	FVal[St] = Integer.toString( 30 );
	FNums[St]=4;
	Typs[St] = 1;
	int sm = 4;
	if ( PostedOnly == true )
		sm = 21;
	Ss[0] = sm;
	Ss[1] = 0;
 
	if ( Dbase.FindMulti( 4, FNums, FVal, Typs, true, Ss) == true)
		{
		VCHrows = (Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
		}
	return false;
	}

/**
 * Finds the voucher whose type (column 1) equals tt and whose trimmed number (column 0) equals
 * DNo, returning its VCHrows index or -1. It is a linear scan, so callers pay one pass over
 * VCHrows for each transaction or cheque.
 */
private int getVoucher( String DNo, int tt)
	{	
	for ( int i =0; i < VCHrows.size(); i++ )	
		{
		Vector v = (Vector)VCHrows.elementAt(i);
		String Line = (String)v.elementAt(1);
		int LT= Util.Str2Int( Line );
		Line = (String)v.elementAt(0);
		if ( ( LT  == tt ) && ( Line.trim().equals( DNo ) ) )
			return i;
		}
	return -1; 
	}
//-------
private boolean getMulti()
	{
	if ( Dbase.FindRec( 0, "", 0, 0) == true)
		{
		multiRows = (Vector)Dbase.SRows.clone();
		Dbase.SRows=null;
		return true;
		}
	return false;
	}

/**
 * Returns the trimmed name from the multiRows entry whose code matches M and whose column 2 equals
 * typ, or "" when none does.
 */
public String getMultiName(String M, int typ)
	{
	for ( int i =0; i< multiRows.size(); i++)
		{
		Vector v = (Vector)multiRows.elementAt(i);
		int MT= Util.Str2Int( (String)v.elementAt(2) );
		if ( ( ((String)v.elementAt(0)).trim()).equals( M.trim()) == true 
			&& ( MT == typ ) )
			return ((String)v.elementAt(1)).trim();
		}
	return "";
	}

/**
 * Loads cheques into CheqRows, using the date from Util.setDateStr(1) and a "0" criterion.
 * CheqRows stays null when nothing is found, and getCustCheques then returns 0.
 */
private void getCheques()
	{
	String FVal[] = new String[ 2];
	int Typs[] = new int[ 2];
	int FNums[] = new int[ 2 ];
	FVal[0] = Util.setSavedDate( Util.setDateStr( 1 ) );
	Typs[0] = 7;
	FNums[0] = 1;
	FVal[1] = "0";
	Typs[1] = 11;
	FNums[1] = 3;
	CheqRows=null;
	if ( Dbase.FindMulti( 8, FNums, FVal, Typs, true, false, 7) == false)
	   return;

	CheqRows = (Vector)Dbase.SRows.clone();
	Dbase.SRows=null;
	}

/**
 * Sums the cheques of account cc (column 13) whose column 11 is not "2". Cheques without a
 * matching voucher, or outside the salesman or currency filter, are skipped. A foreign amount is
 * multiplied by the voucher rate (column 6) and, when the report currency is not the base
 * currency, divided by that currency's rate on the cheque date. For example, 100 at rate 3.5 with
 * a report rate of 1.4 gives 250. Type 1 cheques count negative.
 */
private double getCustCheques( String cc)
	{
	double dp=0;
	if ( CheqRows == null ) return dp;

	for ( int c = 0; c < CheqRows.size(); c++ )
		{
		Vector v = (Vector)CheqRows.elementAt(c);
		if ( ( ((String)v.elementAt(13)).trim() ).equals( cc ) == true )
			if ( ((String)v.elementAt(11)).trim().equals("2") == false )
				{
				String DNo = (String)v.elementAt(0);
				int atype = Util.Str2Int( (String)v.elementAt(1) );
				// getDouble returns 0 for a blank amount but 1 for a blank rate, so a missing rate
				// leaves the amount unchanged.
				double Amt = getDouble( (String)v.elementAt(9), true);
				int vi = getVoucher( DNo, atype);
				if ( vi >= 0 )
					{
					Vector v1 = (Vector)VCHrows.elementAt(vi);
					String VCcurr = (String)v1.elementAt(5);
					String BRate = (String)v1.elementAt(6);
					String vsm = (String)v1.elementAt(22);
					if ( (bySman == false ) || ( vsm.equals(smanCode) == true ))
					   if ( (VCcurr.equals( RCurr ) ) || (AllCurr == true ) )
						{
						if ( VCcurr.equals( RCurr ) == false )
							{
							Amt *= getDouble( BRate, false );
							if ( RCurr.equals( Util.MyProj.BaseCurr ) == false )
								{
								String pdate = (String)v.elementAt(6);
								pdate = Util.getSavedDate( pdate);
								BRate = MM.getRate( RCurr, pdate );
								Amt /= getDouble( BRate, false );
								}
							
							}
						if ( atype == 1) Amt*=-1;
						dp += Amt;
						}
					}
				}
		}
	return dp;
	}

//=============================================
private Vector getRow( Vector v)
	{
	Vector vv = new Vector();
	for ( int i = 0; i < v.size(); i++)
		{
		int k;
		if ( Mode > 0 )
			k = v.size()-i-1;
		else
			k = i;
		vv.addElement( v.elementAt( k ) );
		}
	return vv;
	}

/**
 * Stores sc at index i. When i is past the end, the array grows by one and sc goes into the old
 * last-plus-one slot, which is index i only when i equals the current length. Callers therefore
 * add rows strictly in order.
 */
private void addtoSnumsArr( int i, int sc )
	{
	if ( i < JJ.Snums.length )
		JJ.Snums[i]=sc;
	else
		{
		int si[] = new int[ i+1];
		int c = 0;
		for ( c = 0; c <  JJ.Snums.length; c++)
			si[c]=JJ.Snums[c];
		si[c]=sc;
		JJ.Snums = new int[ i+1];
		for ( c = 0; c < JJ.Snums.length; c++)
			JJ.Snums[c]=si[c];
		}
	}

/**
 * Same growth rule as addtoSnumsArr, applied to the row colour array.
 */
private void addtoColsArr( int i, int sc )
	{
	if ( i < JJ.Jcolors.length )
		JJ.Jcolors[i]=sc;
	else
		{
		int si[] = new int[ i+1];
		int c = 0;
		for ( c = 0; c <  JJ.Jcolors.length; c++)
			si[c]=JJ.Jcolors[c];
		si[c]=sc;
		JJ.Jcolors = new int[ i+1];
		for ( c = 0; c < JJ.Jcolors.length; c++)
			JJ.Jcolors[c]=si[c];
		}
	}

/**
 * Parses a numeric field. A null or blank value gives 0 when StrM is true (amounts) and 1
 * otherwise (rates), so a missing rate is neutral in a multiplication or division. Non-numeric
 * text makes parseDouble throw.
 */
private double getDouble( String S, boolean StrM)
	{
	if ( S != null )
		if ( S.trim().equals( "" ) == false )
			return Double.parseDouble( S );
	if ( StrM )
		return 0.0;
	return 1.0;
	}

/**
 * Number of aging buckets. Report 0's colvals block has 6 fixed columns plus these 5.
 */
final int MAXCOLS=5;

//=====================================================
//Aging report
public void AgingRep()
{
if ( !getCusts() ) return;
if ( !getAllTrans( true ) ) return;
if ( !getMulti() ) return;
if ( !getVouchers( true, false ) ) return;
getCheques();		//before aging
JJ.Fdef = 1000;
JJ.HH = CodeDate;
prepAgingHeads();
JJ.Rows = new Vector();
JJ.FRows = new Vector();
// Sized one past the number of accounts, so the total row at index nn fits even when every account
// is shown.
JJ.Snums = new int[ CustRows.size()+1 ];
JJ.Jcolors = new int[ CustRows.size()+1 ];
MTmax = CustRows.size();
int nn=0;
for ( int i = 0; i < CustRows.size(); i++ )
	{
	Vector v = (Vector)CustRows.elementAt(i);
	int CT = Util.Str2Int( (String)v.elementAt(2) );
	if ( CT == 2 )
		{
    String ccode = ( (String)v.elementAt(0) ).trim();
	String sm = (String)v.elementAt(14);
	if ( ( bySman == false ) || ( sm.equals( smanCode) ) )
		{
		// Updated before each balance so the tray item can report progress.
		MTval = i;
        String sb = calcAgingBal( ccode );
        double db = Util.getDouble( sb, Util.Decimals );
		if ( ((CodeDate.showZero == true) ) || (Util.zeroDouble( db ) == false) )
			{
			// Row layout: running number, code, name, balance, cheques, balance minus cheques,
			// then the five buckets. That is 11 columns, matching the colvals block.
			Vector tx = new Vector();
			tx.addElement( Integer.toString( nn ) );
			tx.addElement( ccode );
			tx.addElement( (String)v.elementAt(1) );
			tx.addElement( Util.ConvDouble( db, Util.Decimals ) );
			double dp = getCustCheques( ccode);
			dp *= Util.MyProj.CRsign;
			String s = ""; 
			if ( Util.zeroDouble(dp))
				s = Util.ConvDouble( dp, Util.Decimals );
			else
				s=Util.ConvDouble( dp, Util.Decimals);
			Bal1+=dp;
			tx.addElement(s);
			double dq=db-dp;
			tx.addElement( Util.ConvDouble( dq, Util.Decimals ) );
			Bal2+=dq;
			for ( int c =0; c < MAXCOLS; c++ ) 
				tx.addElement( Util.ConvDouble( AccBalances[c], Util.Decimals ) );
			JJ.FRows.addElement( getRow(tx) );
			JJ.Rows.addElement( getRow(tx) );
			// Colour 1 marks balances whose sign, after CRsign, is positive.
			if ( (db*CRsign) > 0)
				JJ.Jcolors[nn]=1;
			nn++;
			}
		}
		}
	}
// With no rows it reports an error and leaves RowCount unset, so endScreen does not set CallerO.
if ( nn == 0 )
	{
	Util.showError( Util.get_umsg( 119 ) );
	return;
	}

AgingTotal ();
JJ.Jcolors[nn]=2;
nn++;
JJ.RowCount = nn;
JJ.initHeader(2);

String T = Util.get_msg( 456 );
// The salesman's name, column 1 of the found record, is added to the title only when the lookup
// succeeds.
if ( ( bySman ) && ( Dbase.FindRec(0, smanCode, 8, 0)))
	T+="/" + Util.get_col( Dbase.Find_msg, 1);

JJ.setHeader( T, 0);
if ( Dbase.FindRec(10, RCurr, 0, 0)) 
	{
	T = Util.get_msg( 8) + " : ";
	T += Util.get_col( Dbase.Find_msg, 1);
	JJ.setHeader( T, 1);
	}
else
	JJ.setHeader( "", 1);

JJ.drawList();
}

/**
 * Sets headers for the first six columns from message ids, then builds day ranges from
 * CodeDate.Period. With Period 30 they read 1 - 30, 31 - 60, 61 - 90 and 91 - 120, and the last
 * column is message 454 followed by 120. It also allocates AccBalances, whose zeroed second half
 * starts the running totals.
 */
private void prepAgingHeads()
	{
	int cnum = colvals[Rnum].length;
	JJ.HcolNames=new String[cnum];
	int k=0;
	for ( k=0; k<MAXCOLS+1; k++)
		JJ.HcolNames[k] = Util.get_msg( colvals[Rnum][k][1]);
	while ( k < colvals[Rnum].length )
		{
		int c = (k-MAXCOLS)*CodeDate.Period-CodeDate.Period+1;
		if ( k < colvals[Rnum].length-1 )
			JJ.HcolNames[k] =Integer.toString( c) + " - " + Integer.toString(c + CodeDate.Period-1);
		else
			JJ.HcolNames[k] =Util.get_msg( 454) + " " + Integer.toString(c-1);
		k++;
		}
	AccBalances = new double[ MAXCOLS*2];
	}

/**
 * Sums the transactions posted to ccode (column 4), filtered by cost centre (column 9) and
 * currency, with the same conversion as the cheques. A positive column 7 adds the amount and any
 * other value subtracts it, both times CRsign. Each amount also goes into the bucket chosen by its
 * age in days divided by Period, so the buckets add up to the balance.
 */
private String calcAgingBal( String ccode )
	{
	double dp = 0;
	String toDate = Util.setSavedDate( Util.setDateStr( 1 ) );
	for ( int ic = 0; ic < MAXCOLS; ic ++ )
		AccBalances[ic] = 0;
	for ( int i = 0; i < TRrows.size(); i++ )
		{
		Vector v = (Vector)TRrows.elementAt(i);
		if ( ( (String)v.elementAt(4) ).equals( ccode ) )
			{
			String CC = (String)v.elementAt(9);
			if ( ( CodeDate.byCostC == false ) || (CC.trim().equals( CodeDate.costCode ) ) )
				{
				int tt = Util.Str2Int( (String)v.elementAt(1) );
				String DNo = (String)v.elementAt(0);
				boolean incr = ( Util.Str2Int( (String)v.elementAt(7) ) > 0 );
				String Camount = (String)v.elementAt(5);
				double Amount = Util.getDouble( Camount, Util.Decimals );
				int vi = getVoucher( DNo, tt);
				if ( vi >= 0 )
					{	
					Vector v1 = (Vector)VCHrows.elementAt(vi);

					String VCcurr = (String)v1.elementAt(5);
					String BRate = (String)v1.elementAt(6);
					if ( (VCcurr.equals( RCurr ) ) || (AllCurr == true ) )
						{
						if ( VCcurr.equals( RCurr ) == false )
							{
							Amount *= Util.getDouble( BRate, Util.Decimals );
							if ( RCurr.equals( Util.MyProj.BaseCurr ) == false )
								{
								String pdate = (String)v.elementAt(3);
								pdate = Util.getSavedDate( pdate);
								BRate = MM.getRate( RCurr, pdate );
								Amount /= Util.getDouble( BRate, Util.Decimals );
								}
							}
						if ( incr == true )
							dp += Amount*CRsign;
						else
							dp -= Amount*CRsign;
						String str = (String)v.elementAt(3);
						// Bucket index is the age in whole periods. With Period 30, 75 days gives
						// 2, and 200 days gives 6, which is clamped to the last bucket, 4.
						int diff = Util.dateDifference( str, toDate, true ) / CodeDate.Period;
						if ( diff >= MAXCOLS )
							diff = MAXCOLS-1;
						if ( incr == true )
							{
							AccBalances[diff] += Amount*CRsign;
							AccBalances[MAXCOLS+diff] += Amount*CRsign;
							}
						else
							{
							AccBalances[diff] -= Amount*CRsign;
							AccBalances[MAXCOLS+diff] -= Amount*CRsign;
							}
						}
					}
				}
			}
		}
	// The balance is also added to Balance for the total row and returned as a formatted string,
	// which AgingRep parses again.
	Balance+=dp;
	return Util.ConvDouble( dp, Util.Decimals);
	}

/**
 * Total row in the same 11-column layout: two blanks, label, balance, cheque and net totals, then
 * the running bucket totals from the second half of AccBalances.
 */
private void AgingTotal()
	{
	Vector tx = new Vector();
	tx.addElement( "" ); tx.addElement( "" );
	tx.addElement( Util.get_msg( 69 ) );
	tx.addElement( Util.ConvDouble( Balance, Util.Decimals ) );
	tx.addElement( Util.ConvDouble( Bal1, Util.Decimals ) );
	tx.addElement( Util.ConvDouble( Bal2, Util.Decimals ) );
	for ( int c =0; c < MAXCOLS; c ++ )
		tx.addElement( Util.ConvDouble( AccBalances[c+MAXCOLS], Util.Decimals ) );
	JJ.FRows.addElement( getRow(tx) );
	JJ.Rows.addElement( getRow(tx) );
	}
//=====================================================
//VAT report
int[] vtitles = { 325, 323, 324, 326, 327, 328, 329 };
double allocB;

/**
 * Loads posted vouchers in the date range, then accounts for the name lookups. It then replaces
 * the dialog's code range with Accounts 25 to 27, so getAllTrans loads only transactions in that
 * range. Mainone chooses the six-line summary or the detailed voucher list.
 */
public void VATreport( boolean Mainone )
	{
	if ( !getVouchers( false, true ) ) return;
	getCusts( );
	CodeDate.FCode = Util.MyProj.Accounts[ 25 ];
	CodeDate.TCode = Util.MyProj.Accounts[ 27 ];
	if ( !getAllTrans( true ) ) return;
	JJ.Fdef = 1000;
	JJ.HH = CodeDate;
	JJ.Rows = new Vector();
	JJ.FRows = new Vector();
	JJ.Scol=1;
	if ( Mainone == true )
		{
		calcVATg( );
		}
	else
		{
		calcVATd( );
		}
	JJ.initHeader(2);

	String TT = Util.get_msg( 322);
	JJ.setHeader( TT, 0);
	TT = Util.get_msg( 157) + " : " + Util.getSavedDate( CodeDate.FDate );
	TT += " - " + Util.get_msg( 158) + " : " + Util.getSavedDate( CodeDate.TDate) ;
	JJ.setHeader( TT, 1);
	
	JJ.drawList();
	}

/**
 * Adds transactions of type below 10 that were posted to Accounts 25, 26 or 27 to the summary.
 * TRrows were loaded without dates, so requiring a voucher in the date-filtered VCHrows is what
 * limits them to the period.
 */
private	void calcNonStockVtrans()
	{
	VatTotals = new double[3];
	JurTotals = new double[3];
	int c=0;
	for ( c = 0 ; c < 3; c++)
		{
		VatTotals[c]=0;
		JurTotals[c]=0;
		}

	for ( int i = 0; i < TRrows.size(); i++)
		{
		Vector v = (Vector)TRrows.elementAt( i );
		String SL = (String)v.elementAt(1);
		int TT = Util.Str2Int( SL );
		if ( TT >= 10 )	continue;
		String accode = (String)v.elementAt(4);
		for ( c = 0; c < 3; c++ )
			if ( accode.equals( Util.MyProj.Accounts[ 25+c] ) )
				break;
		if ( c >= 3 )	continue;
		String DNo = (String)v.elementAt(0);
		String Camount = (String)v.elementAt(5);
		double Amount = Util.getDouble( Camount, Util.Decimals );
		int vi = getVoucher( DNo, TT);
		if ( vi < 0 ) continue;
		Vector v1 = (Vector)VCHrows.elementAt(vi);
		String VCcurr = (String)v1.elementAt(5);
		if ( (VCcurr.equals( RCurr ) ) || (AllCurr == true ) )
			{
			String CC = (String)v1.elementAt(9);
			double VAT = Util.getDouble( CC, Util.Decimals );
			// A zero voucher rate falls back to the project rate. The VAT > 0 checks below guard
			// the division if that is also zero.
			if ( Util.zeroDouble( VAT ) ) VAT = Util.MyProj.VATrate;
			String CT = (String)v.elementAt(7);
			boolean incr = ( Util.Str2Int( CT ) > 0 );
			if ( VCcurr.equals( RCurr ) == false )
				{
				if ( VCcurr.trim().equals( Util.MyProj.BaseCurr ) == false )
					{
					String BRate = (String)v1.elementAt(6);
					Amount *= Util.getDouble( BRate, Util.Decimals );
					}
				if ( RCurr.equals( Util.MyProj.BaseCurr ) == false )
					{
					String pdate = (String)v.elementAt(3);
					pdate = Util.getSavedDate( pdate);
					String BRate= MM.getRate( RCurr, pdate );
					Amount /= Util.getDouble( BRate, Util.Decimals );
					}
				}
			if ( incr == true ) Amount *= 1; else Amount *= -1;
			if ( accode.equals( Util.MyProj.Accounts[ 25 ]) )	//Vat on Sales
				{

				Amounts[2] += Amount;
				VatTotals[0] += Amount;
				if ( VAT > 0 )
					{
					// The net is derived from the VAT amount: 17 of VAT at a rate of 17 gives 100.
					Amounts[1] += ( Amount / VAT * 100 );
					JurTotals[0] += ( Amount / VAT * 100 );
					}
				}
			else if ( accode.equals( Util.MyProj.Accounts[ 26 ]) )
				{
				Amounts[4] -= Amount;
				VatTotals[1] += Amount;
				if ( VAT > 0 )
					JurTotals[1] += ( Amount / VAT * 100 );
				}
			else if ( accode.equals( Util.MyProj.Accounts[ 27 ]) )
				{
				Amounts[3] -= Amount;
				VatTotals[2] += Amount;
				if ( VAT > 0 )
					JurTotals[2] += ( Amount / VAT * 100 );
				}
			}
		}
	}

/**
 * Fills Amounts from vouchers of type above 10 that are not stock-only and whose date (column 21)
 * lies between FDate and TDate. Para true also sizes the colour arrays for the six summary rows.
 * Amounts[5] ends as Amounts[2] minus Amounts[3] minus Amounts[4].
 */
private void calcVATgTrans( boolean Para)
	{
	Amounts = new double[6];
	int i = 0;
	if (Para)
		{
		JJ.Snums = new int[6];
		JJ.Jcolors = new int[6];
		JJ.RowCount=6;
		}
	for ( i = 0; i < 6; i++ ) Amounts[i] = 0;
	i = 0;
	while ( i < VCHrows.size() )
		{
		Vector v = (Vector)VCHrows.elementAt(i);
		//add vouchers
		int TT = Util.Str2Int( (String)v.elementAt(1) );
		if ( (TT > 10 ) && ( MM.StockOnly( TT ) == false ) )
			{
			String St = (String)v.elementAt(21);
			if ( !Util.CodeAbove( St, CodeDate.TDate ) && !Util.CodeAbove( CodeDate.FDate, St ) )
				{
				St = (String)v.elementAt(5);
				if ( (St.equals( RCurr ) ) || (AllCurr == true ) )
					{
					St = (String)v.elementAt(7);
					// The net is column 7 minus column 24, converted to the report currency as in
					// the other reports.
					double NetBal = Util.getDouble( St, Util.Decimals );
					St = (String)v.elementAt(24);
					NetBal -= Util.getDouble( St, Util.Decimals );
					St = (String)v.elementAt(5);
					if ( ( St.equals( RCurr ) ) == false )
						{
						if ( ( St.trim().equals( Util.MyProj.BaseCurr ) ) == false )
							{
							St = (String)v.elementAt(6);
							NetBal *= Util.getDouble( St, Util.Decimals );
							}
						if ( RCurr.equals( Util.MyProj.BaseCurr ) == false )
							{
							String pdate = (String)v.elementAt(4);
							pdate = Util.getSavedDate( pdate);
							St = MM.getRate( RCurr, pdate );
							NetBal /= Util.getDouble( St, Util.Decimals );
							}
						}
					
					St = (String)v.elementAt(9);
					double VAT = Util.getDouble( St, Util.Decimals );
					St = (String)v.elementAt(10);
					int TVT = Util.Str2Int( St );
					double T1 = NetBal;
					// A type below 2 means the amount includes VAT, which is split off. For
					// example, 117 at 17 gives a net of 100 and VAT of 17. Types 11 and 12 move
					// both parts, with 12 reversed; types 21 and 22 move only the VAT, into
					// Amounts[4]. Type 2 sends the whole amount to Amounts[0].
					if ( TVT < 2 )
						{
						T1 /= ( 1 + VAT/100 );
						double T2 = (NetBal-T1);
						
						switch ( TT)
							{
							case 11:		//Sales
							Amounts[1] += T1;
							Amounts[2] += T2;
							break;
								
							case 12:		//Sales returns
							Amounts[1] -= T1;
							Amounts[2] -= T2;
							break;
							
							case 21:		//Purch returns
							Amounts[4] -= T2;
							break;
							
							case 22:		//Purchase
							Amounts[4] += T2;
							break;
							}
						}
					else if ( TVT == 2 )
						{
						if ( TT == 11 )
							Amounts[0] += NetBal;
						else if ( TT == 12 )
							Amounts[0] -= NetBal;
						}
					}
			}
		}
		i++;
		}
	calcNonStockVtrans();
	// The first five lines pass through Util.getDouble with 0 decimals before the difference line
	// is computed.
	for ( i = 0 ; i < 5; i++ ) Amounts[i] = Util.getDouble( Amounts[i], 0 );
	Amounts[5] = Amounts[2]-Amounts[3]-Amounts[ 4];
	}

/**
 * Writes the six summary rows. A negative difference line is shown as a positive value under the
 * seventh title, which is why vtitles has one more entry than Amounts.
 */
private void calcVATg( )
	{
	int i;
	calcVATgTrans(true);
	for (  i = 0; i < 6; i++ )
		{
		Vector tx = new Vector();
		if ( ( i == 5 ) && ( Amounts[i] < 0 ) )
			{
			tx.addElement( Util.get_msg( vtitles[ i+1 ] ) );
			Amounts[i]*=-1;
			}
		else
			tx.addElement( Util.get_msg( vtitles[ i ] ) );
		tx.addElement( Util.ConvDouble( Amounts[i], 0 ) );
		JJ.Rows.addElement( getRow(tx) );
		JJ.FRows.addElement( getRow(tx) );
		if ( i==5 ) JJ.Jcolors[i]=1;
		}
	}

/**
 * Total row in the 8-column detail layout: the label sits under the name column, Balance under the
 * total, and Credit and Debit, rounded and stored back, under the two VAT columns. It is coloured
 * 1 at index c.
 */
private void VatTotal( int c)
	{
	Vector tx = new Vector();
	tx.addElement( "" ); tx.addElement( "" ); tx.addElement( "" );
	tx.addElement( Util.get_msg( 69 ) );
	tx.addElement( Util.ConvDouble( Balance, Util.Decimals ) );
	tx.addElement( "" );
	Credit=Util.getDouble( Credit, Util.Decimals);
	Debit=Util.getDouble( Debit, Util.Decimals);
	tx.addElement( Util.ConvDouble( Credit, Util.Decimals) );
	tx.addElement( Util.ConvDouble( Debit, Util.Decimals) );
	JJ.FRows.addElement( getRow(tx) );
	JJ.Rows.addElement( getRow(tx) );
	addtoColsArr( c,1);
	}

/**
 * Builds a row for VAT account i (0 to 2) with its derived net and VAT totals, each left blank
 * when zero.
 */
private void addJurLine( int i, int c)
	{
	double d = JurTotals[i];
	double d1 = VatTotals[i];
	Vector tx = new Vector();
	int[] vt = new int[]{ 395,396,391};
	
	String T = Util.get_msg( 110)+" " + Util.get_msg( vt[i] );
	tx.addElement( "" ); tx.addElement( "" );
	tx.addElement( T );
	String Cc = "";
	if ( Util.zeroDouble( d ) == false )
		Cc = Util.ConvDouble( d, 0 );
	tx.addElement( Cc );
	Cc = "";
	tx.addElement( Cc );
	Cc = "";
	if ( Util.zeroDouble( d1 ) == false )	
		Cc = Util.ConvDouble( d1, 0 );	
	tx.addElement( Cc );
	Cc = "";
	tx.addElement( Cc );
	JJ.FRows.addElement( getRow(tx) );
	JJ.Rows.addElement( getRow(tx) );
	addtoColsArr( c, 0 );
	}

/**
 * Lists each VAT voucher in the period, filtered by the dialog's transaction type and by currency.
 * Then it appends the total row and the six summary lines, sets RowCount to the number of rows,
 * and returns false when no voucher qualified.
 */
private boolean calcVATd( )
	{
	int i, j;
	double sign=1;
	
	JJ.Snums = new int[1];
	JJ.Jcolors = new int[1];
	int c = 0;
	
	for ( i = 0; i < VCHrows.size(); i++)
		{
		Vector v = (Vector)VCHrows.elementAt( i );
		String DNo = (String)v.elementAt(0);
		String Sl = (String)v.elementAt(1);
		int TT = Util.Str2Int( Sl );
		if ( MM.VATvoucher( TT ) == false ) continue;
		if ( ( CodeDate.TrType > 0 ) && ( CodeDate.TrType != TT ) ) continue;
		String VCcurr = (String)v.elementAt(5);
		if ( (VCcurr.equals( RCurr ) ) || (AllCurr == true ) )
		   {
			String St = (String)v.elementAt(21);

			if ( !Util.CodeAbove( St, CodeDate.TDate ) && !Util.CodeAbove( CodeDate.FDate, St ) )
				{
				String VATCode = (String)v.elementAt(9);
				double VAT = Util.getDouble( VATCode, Util.Decimals );
				if ( Util.zeroDouble( VAT ) ) VAT = Util.MyProj.VATrate;

				double T1 = 0, NetBal, VATBal;
				int TVT = 0;
				// For types above 10, VAT is taken out of the net when it is included. Otherwise
				// the voucher's transactions are searched, and the first row posted to Accounts 25
				// to 27 supplies the VAT amount and the sign; the net is then amount/VAT*100.
				if ( TT > 10 )
					{
					String S1 = (String)v.elementAt(10);
					TVT = Util.Str2Int( S1 );
					S1 = (String)v.elementAt(7);
					NetBal = Util.getDouble( S1, Util.Decimals );
					S1 = (String)v.elementAt(24);
					NetBal -= Util.getDouble( S1, Util.Decimals );
					if ( TVT < 2 )
						NetBal /= ( 1 + (VAT/100) );
					T1 = NetBal;
					}
				else
					{
					if ( Dbase.FindRec( 12, DNo, TT, 0 ) == false )
						continue;
					Vector v1 = null;
					boolean stop = false;
					j=0;
					// stop ends both loops at the first matching row, so v1 is that row when stop
					// is true.
					while ( ( stop == false ) && ( j < Dbase.SRows.size() ) )
						{
						v1 = (Vector)Dbase.SRows.elementAt(j);
						String Acc = (String)v1.elementAt(4);
						int ac=0;
						while ( ( stop == false ) && ( ac < 3) )
							{
							if ( Acc.equals( Util.MyProj.Accounts[ 25+ac ] ) )
								stop = true;
							ac++;
							}
						j++;
						}
					if ( stop == false ) continue;
					String S = (String)v1.elementAt(5);
					NetBal = Util.getDouble( S, Util.Decimals );
					S = (String)v1.elementAt(7);
					if ( Util.Str2Int( S ) > 0 )
						sign = 1;
					else
						sign=-1;
					if ( Util.zeroDouble( VAT ) == false )
						T1 = NetBal / VAT * 100;
					}
				//convert
				if ( VCcurr.equals( RCurr ) == false )
					{
					String S;
					if ( VCcurr.trim().equals( Util.MyProj.BaseCurr ) == false )
						{
						Sl = (String)v.elementAt(6);
						T1 *= Util.getDouble( Sl, Util.Decimals );
						}
					if ( RCurr.equals( Util.MyProj.BaseCurr ) == false )
						{
						String pdate = (String)v.elementAt(4);
						pdate = Util.getSavedDate( pdate);
						S = MM.getRate( RCurr, pdate );
						T1 /= Util.getDouble( S, Util.Decimals );
						}
					}

				// Type 2 has no VAT part; the others get net times rate over 100.
				if ( TVT == 2 )
					VATBal=0;
				else
					VATBal = T1*(VAT/100);
				// Type 3 keeps the sign taken from its transaction row. Below 20, odd types are
				// positive and even types negative; from 20 up it is the reverse. So 11 gives +1,
				// 12 gives -1, 21 gives -1 and 22 gives +1.
				if ( TT==3 )
					;
				else if ( TT < 20 )
					if ( TT%2 > 0 )
						sign=1;
					else
						sign=-1;
				else
					{
					if ( TT%2 > 0 )
						sign=-1;
					else
						sign=1;
					}
				T1*=sign;
				VATBal*=sign;
				Vector tx = new Vector();
                // The row is built directly in display order: Vt maps each position back to its
                // colvals entry. Value type 6 formats a date and 99 prints the type name while
                // registering the row's screen and colour. 91 adds net plus VAT to Balance, 92 and
                // 93 put VAT into Credit (types below 20) or Debit (above 20), 94 is the rate and
                // 95 is the account name, or column 3 as a fallback.
                for ( int V =0; V < JJ.Grid.length; V ++ )
					{
					int Vt;
					if ( Mode > 0 )
						Vt = JJ.Grid.length-V-1;
					else
						Vt = V;
					String TTO = (String)v.elementAt( JJ.ColNums[ Vt ] );
					if ( colvals[Rnum][Vt][3] == 6 )
						TTO = Util.getSavedDate( TTO );
					else if ( colvals[Rnum][Vt][3] == 99 )
						{
						TTO = MM.getTypeMsg( TT );
						addtoSnumsArr( c, MM.getTypeScr( TT ) );
						addtoColsArr( c, 0);
						}
					else if ( colvals[Rnum][Vt][3] == 91 )
						{
						TTO = Util.ConvDouble( T1+VATBal, Util.Decimals );
						Balance+=T1+VATBal;
						}
					else if ( colvals[Rnum][Vt][3] == 92 )
						{
						if ( TT < 20 )
							{
							TTO = Util.ConvDouble( VATBal, Util.Decimals );
							Credit+=VATBal;
							}
						else
							TTO = "";
						}
					else if ( colvals[Rnum][Vt][3] == 93 )
						{
						if ( TT > 20 )
							{
							TTO = Util.ConvDouble( VATBal, Util.Decimals );
							Debit+=VATBal;
							}
						else
							TTO = "";
						}
					else if ( colvals[Rnum][Vt][3] == 94 )
						{
						TTO = Util.ConvDouble( VAT, Util.Decimals );
						}
					else if ( colvals[Rnum][Vt][3] == 95 )
						{
						TTO = getCustName( TTO );
						if ( TTO.equals("") )
							TTO = (String)v.elementAt(3);//AcTitle
						}
					tx.addElement( TTO );
					}
				// The same row Vector is added to both lists here, unlike the getRow copies used
				// elsewhere.
				JJ.FRows.addElement( tx );
				JJ.Rows.addElement( tx );
				c++;
				}
			}
		}
		if ( c == 0 )
			return false;
		// Recomputes the summary without resizing the arrays, because the detail rows already
		// occupy the first c slots.
		calcVATgTrans( false );
		VatTotal( c );
		c++;
    for ( int k = 0; k < 6; k++)
		{
		Vector tx = new Vector();
		for ( int V =0; V < 3; V ++ )
			tx.addElement( "" );
		String pp = "";
		if ( ( k == 5 ) && ( Amounts[k] < 0 ) )
			{
			pp = Util.get_msg( vtitles[ k+1 ] );
			Amounts[k]*=-1;
			}
		else
			pp = Util.get_msg( vtitles[ k ] );
		tx.addElement( pp );
		tx.addElement( Util.ConvDouble( Amounts[k], 0 ) );
		tx.addElement( "" );
		tx.addElement( "" );
		tx.addElement( "" );
		JJ.Rows.addElement( getRow(tx) );
		JJ.FRows.addElement( getRow(tx) );
		addtoColsArr( c, 2);
		c++;
		}
	JJ.RowCount = c;
	return true;
	}

//Budget accounts report
//=====================================================
public void BudgetAccounts()
{
if ( getBudgetAccs() && sortCodes() )
	{
	JJ.Fdef = 1000;
	JJ.Rows = new Vector();
	JJ.FRows = new Vector();
	JJ.Snums = new int[ 1 ];
	JJ.Jcolors = new int[ 1 ];
	JJ.Ch_w = 18;
	MTmax = bCodes.length;
	int nn=0;
	String s= "";
	for ( int i = 0; i < bCodes.length; i++ )
		{
      if ( bCodes[i][1].equals("") == false )
	      {
	      MTval=i;
          Vector tx = new Vector();
		  if ( ( bCodes[i][0].equals( "!!!!!!!") ) && ( bCodes[i][1].equals( "!!!!!!!") ) )
		      {
			  tx.addElement("");
		      if ( i == 0 )
				  s = "<<" + Util.get_msg(393) + ">>";
		      else
		    	  {
					  tx.addElement("");
					  JJ.FRows.addElement( getRow(tx) );
					  JJ.Rows.addElement( getRow(tx) );
					  addtoColsArr( nn, 0 );
					  addtoSnumsArr( nn, 0 );
					  nn++;
			          tx = new Vector();
			  		  tx.addElement("");
					  s = "<<" + Util.get_msg(394) + ">>";
		    	  }

	          tx.addElement( s );
	          addtoColsArr( nn, 1);
		      }
		  else
		      {
	          tx.addElement( bCodes[i][0] );
	          tx.addElement( bCodes[i][1] );
	          if ( bCodes[i][0].equals("") )
		          addtoColsArr( nn, 2 );	//Titles
	          else
		          addtoColsArr( nn, 0);
		      }
		  addtoSnumsArr( nn,0);
          JJ.FRows.addElement( getRow(tx) );
          JJ.Rows.addElement( getRow(tx) );
          nn++;
	      }
		}
	if ( nn == 0 )
		{
		Util.showError( Util.get_umsg( 119 ) );
		return;
		}
	JJ.RowCount = nn;
	JJ.initHeader(1);

	String T = Util.get_msg( 819 );
	JJ.setHeader( T, 0, 0);
	JJ.drawList();
	}
else
	Util.showError( Util.get_umsg( 119 ) );
}

/**
 * Loads into TRcodes the accounts matching the two "1" criteria, and resets Dbase.SRows to an
 * empty Vector. It returns false when none are found.
 */
private boolean getBudgetAccs()
	{
	String FVal[] = new String[2];
	int Typs[] = new int[2];
	int FNums[] = new int[2];
	int Ss[] = new int[1];
	FVal[0] = Integer.toString( 1 );
	FVal[1] = Integer.toString( 1 );
	Typs[0] = 7;
	Typs[1] = 9;
	FNums[0] = 0;
	FNums[1] = 0;
	Ss[0] = 0;

	if ( Dbase.FindMulti( 1, FNums, FVal, Typs, true, Ss) == true)
		{
		TRcodes = (Vector)Dbase.SRows.clone();
		}
	else
		TRcodes=null;
	Dbase.SRows = new Vector();
	if ( TRcodes == null ) return false;
	return true;
	}

/**
 * Fills bCodes with a separator, then the group-30 accounts whose column 10 is 0, then a second
 * separator and the group-31 accounts whose column 10 is 1. Each group's name is emitted once,
 * just before its first matching account, and groups without matches and accounts in no group are
 * left out. The size is an upper bound: accounts + groups + 2, so 10, 3 and 2 give 17.
 */
private boolean sortCodes()
	{
	int grp1=0, grp2=0;
	if ( Dbase.FindRec( 0, "", 30, 0 ) == true)
		grp1 = Dbase.SRows.size();
	if ( Dbase.FindRec( 0, "", 31, 0 ) == true)
		grp2 = Dbase.SRows.size();
	int lngth = TRcodes.size()+grp1+grp2+2;
	int i=0;
	bCodes = new String[ lngth ][3];
	for ( i = 0; i < lngth; i++)
		for ( int j = 0; j < 3; j++ ) bCodes[i][j] = "";
	i=0;
    String[] b1 = bCodes[i]; bCodes[i][1] = "!!!!!!!"; b1[0] = "!!!!!!!"; i++;
	// The group lookups are repeated because the second counting lookup replaced SRows.
	if ( Dbase.FindRec( 0, "", 30, 0 ) == true)
		for ( int j = 0; j < Dbase.SRows.size(); j++ )
			{
			Vector v = (Vector)Dbase.SRows.elementAt(j);
			String S3 = (String)v.elementAt(0);
			boolean fstHead = true;
			for ( int k = 0; k < TRcodes.size(); k++ )
				{
				Vector v1 = (Vector)TRcodes.elementAt( k );
				if ( ( (String)v1.elementAt(11) ).equals( S3 ) == true )
					{
					String S4 = (String)v1.elementAt(10);
					if ( Util.Str2Int( S4 ) == 0 )
						{
						if ( fstHead == true )
							{
							String S2 = (String)v.elementAt(1);
							bCodes[i++][1]=S2; 
							fstHead = false;
							}
						bCodes[i][0] = (String)v1.elementAt(0);
						bCodes[i][1] = (String)v1.elementAt(1);
						i++;
						}
					}
				}
			}
    String[] b2 = bCodes[i]; bCodes[i][1] = "!!!!!!!"; b2[0] = "!!!!!!!"; i++;
    if ( Dbase.FindRec( 0, "", 31, 0 ) == true)
		for ( int j = 0; j < Dbase.SRows.size(); j++ )
			{
			Vector v = (Vector)Dbase.SRows.elementAt(j);
			String S3 = (String)v.elementAt(0);
			boolean fstHead = true;
			for ( int k = 0; k < TRcodes.size(); k++ )
				{
				Vector v1 = (Vector)TRcodes.elementAt( k );
				if ( ( (String)v1.elementAt(11) ).equals( S3 ) == true )
					{
					String S4 = (String)v1.elementAt(10);
					if ( Util.Str2Int( S4 ) == 1)
						{
						if ( fstHead == true )
							{
							String S2 = (String)v.elementAt(1);
							bCodes[i++][1]=S2; 
							fstHead = false;
							}
						bCodes[i][0] = (String)v1.elementAt(0);
						bCodes[i][1] = (String)v1.elementAt(1);
						i++;
						}
					}
				}
			}
	if ( i == 0 ) return false;
	return true;
	}

//----------------------------------------------------------------
public void CurrentBudget()
{
boolean Para = false;
if ( getBudgetAccs() && sortCodes() )
	{
	JJ.Fdef = 1000;
	JJ.Rows = new Vector();
	JJ.FRows = new Vector();
	JJ.Snums = new int[ 1 ];
	JJ.Jcolors = new int[ 1 ];
	JJ.Ch_w = 18;
	MyAccountBal aba = new MyAccountBal( MM,  CodeDate.costCode);
	aba.FDate=CodeDate.FDate;
	aba.TDate=CodeDate.TDate;
	int days = Util.dateDifference( CodeDate.FDate, CodeDate.TDate, true );
	// Clamped to one day so the yearly rate never divides by zero. For example, 500 over 73 days
	// gives 2500 per year.
	if ( days < 1) days = 1;
	int nn=0;
	String s= "";
	for ( int i = 0; i < bCodes.length; i++ )
		{
	    if ( bCodes[i][1].equals("") == false )
	      {
          Vector tx = new Vector();
		  if ( ( bCodes[i][0].equals( "!!!!!!!") ) && ( bCodes[i][1].equals( "!!!!!!!") ) )
		      {
		      if ( i == 0 )
		    	 {
		    	  tx.addElement("");
				  s = "<<" + Util.get_msg(393) + ">>";
		    	  }
		      else
		    	  {
		    	  Para=true;
		    	  tx.addElement( "" );
		    	  tx.addElement( "" );
		    	  tx.addElement( "" );
		    	  tx.addElement( "" );
		    	  tx.addElement( "" );
		    	  tx.addElement( "" );
		          JJ.FRows.addElement( getRow(tx) );
		          JJ.Rows.addElement( getRow(tx) );
		          addtoColsArr( nn, 0 );
		          addtoSnumsArr( nn, 0 );
		          nn++;
		          tx = new Vector();
		          tx.addElement("");
		    	  s = "<<" + Util.get_msg(394) + ">>";
		    	  }
		      tx.addElement( s );
	    	  tx.addElement( "" );
	    	  tx.addElement( "" );
	    	  tx.addElement( "" );
	    	  tx.addElement( "" );
			  
	          addtoColsArr( nn, 1 );
		      }
		  else
		      {
	          tx.addElement( bCodes[i][0] );
	          tx.addElement( bCodes[i][1] );
	          if ( bCodes[i][0].equals("") )
	        	  {
	        	  tx.addElement( "" );
	        	  tx.addElement( "" );
	        	  tx.addElement( "" );
	        	  tx.addElement( "" );

		          addtoColsArr( nn, 2 );	//Titles
	        	  }
	          else
	        	  {
	        	  // allocB is reset by getBudget, so an account with no budget record shows 0.
	        	  if ( Para == true )					//Budget
		        	  getBudget( bCodes[i][0], 2);
	        	  else
		        	  getBudget( bCodes[i][0], 1);
		          tx.addElement( Util.ConvDouble( allocB, Util.Decimals ) );
	        	  String ss = aba.calcBalance( bCodes[i][0], RCurr, true );
	        	  double dp = Util.getDouble( ss, Util.MaxDecimals );
	        	  if ( Para == false )		//Expenses
	        		  {
		        	  dp *=-1;
		        	  ss= Util.ConvDouble( dp, Util.Decimals);
	        		  }
	        	  tx.addElement(ss);
	        	  allocB=allocB-dp;	//Gaining
	        	  tx.addElement( Util.ConvDouble( allocB, Util.Decimals ) );
	    		  tx.addElement( Util.ConvDouble( ( dp/days*365), Util.Decimals ) );	//average per Year
		          addtoColsArr( nn, 0 );
	        	  }
		      }
		  addtoSnumsArr( nn,0);
          JJ.FRows.addElement( getRow(tx) );
          JJ.Rows.addElement( getRow(tx) );
          nn++;
	      }
		}
	if ( nn == 0 )
		{
		Util.showError( Util.get_umsg( 119 ) );
		return;
		}
	JJ.RowCount = nn;
	JJ.initHeader(2);

	String T = Util.get_msg( 821);
	T += " " + Util.get_msg( 250 ) + " : "+Util.getSavedDate( CodeDate.TDate );
	JJ.setHeader( T, 0);
	if ( (CodeDate.byCostC ) && ( Dbase.FindRec(0, CodeDate.costCode, 9, 0)))
		{
		T = Util.get_msg( 298) + " : ";
		T += Util.get_col( Dbase.Find_msg, 1);
		JJ.setHeader( T, 1);
		}
	else
		JJ.setHeader( "", 1);
	JJ.drawList();
	}
else
	Util.showError( Util.get_umsg( 119 ) );
}

/**
 * Reads the allocation (column 3 of the first match) for account cc, budget kind bb and Year into
 * allocB, leaving 0 and returning false when nothing matches. CurrentBudget reads allocB directly.
 */
private boolean getBudget( String cc, int bb)
	{
	allocB = 0;
	String FVal[] = new String[3];
	int Typs[] = new int[3];
	int FNums[] = new int[3];
	int Ss[] = new int[1];
	FVal[0] = cc;
	FVal[1] = Integer.toString( bb);
	FVal[2] = Integer.toString( Year );
	Typs[0] = 0;
	Typs[1] = 1;
	Typs[2] = 2;
	FNums[0] = 0;
	FNums[1] = 0;
	FNums[2] = 0;
	Ss[0] = 0;

	if ( Dbase.FindMulti( 48, FNums, FVal, Typs, true, Ss) == true)
		{
		Vector v = (Vector)Dbase.SRows.elementAt(0);
		String b1 = (String)v.elementAt(3);
		allocB = Util.getDouble( b1, Util.Decimals);
		}
	else
		return false;
	return true;
	}
}

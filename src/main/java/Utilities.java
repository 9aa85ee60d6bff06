/*
 * Holds the shared state and helpers of a desktop program that runs in English or Arabic: session
 * settings (language Mode, decimal counts, the current user and an in-memory users table), message
 * lookup, number, string and date conversion, image loading, small dialogs and file copying. The
 * constructor loads four message files, chosen by the program name and an offset, and sets the
 * default Locale. Reload then reads the sound and language settings from the current user's row;
 * with no users table loaded, both read as 0. Mode drives most helpers: 0 picks English messages
 * and day-first dates, and any value above 0 picks Arabic messages, year-first dates and
 * right-to-left orientation. Dates are stored as yyyymmdd strings, which setSavedDate and
 * getSavedDate convert to and from the display form, while user rows are changed in UsersData and
 * written out through UDbase.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/*
****  Utilities :-
****         Define for the program , many class utilities , and provide many important functions
****         for main classes.
*/

public class
Utilities
{
/**
 * Supplies the program number, the user-column count, the default user parameters and the rights
 * column; the constructor substitutes new MyProject(0) when none is passed.
 */
MyProject       MyProj = null;
/**
 * Mode starts at 1, so the constructor always sets the Arabic default locale; GetParam also
 * accepts 2 for the third company name. JavaMajor is replaced in the constructor by the running
 * Java major version.
 */
int             Mode = 1,          //  Language mode English/Arabic/Hebrew
		Station = 1 ,      //  Computer number
		Weekend = 0 ,      //  The weekend day number
		Decimals = 2 , PDecimals = 2 ,  //  Numbers of decimal digits for the float numbers
		MaxDecimals = 6, JavaMajor = 6;  //  Max number of decimal digits
/**
 * Text converter used by con_arr_t_uni, conv_win2uni, conv_uni2win and GetParam.
 */
Arabic          Ar_con;
MsgFile         Ar_msg , En_msg; //  Two language messages objects , for arabic/english
MsgFile         Ar_umsg, En_umsg;//  Messages array for arabic/english , for utilities class
/**
 * wait_frame and wait_frame2 replace this with a new JFrame when turned on and dispose of it when
 * turned off.
 */
JFrame          MainF;           //  Our main frame - initial frame
Window          Wframe;          //  Waiting frame
/**
 * Waiting is true while a wait frame is shown; both wait_frame methods return at once when asked
 * for the state already in force.
 */
boolean         Waiting = false, DEBUG = false, UseSound = false,
		MainUser  = true, Dontshow = false, JNLP = false, OneLevel = false;
boolean         Sending = false; // Set when a sending or receiving transaction is ongoing
boolean         Testing = false; // For testing
/**
 * Static, so every Utilities instance in the process sees the same value.
 */
static boolean  Demo = true;     //  Set when running in demo mode
/**
 * When set, CheckMainUser reports an error instead of creating a missing main user.
 */
static boolean  Installed = false;
static int      Clients = 0,     // The number of client computers currently registered.
		ProgNum = 1;     // The program number

/**
 * The constructor replaces this with the program name plus ".img"; getimage puts it in front of
 * resource names when loading from the class path.
 */
String          Image_Dir = "images",
		CountryCode = "PS";      // Palastine
/**
 * makeSound queues sound files here.
 */
PlayMain        Player = new PlayMain(10);
FileDialog      FD = null;

//////    Fonts
Font            Font1    = new Font( "LucidaBrightRegular"    , Font.PLAIN, 14 ),
		Font2    = new Font( "LucidaSansRegular"      , Font.PLAIN, 14 ),
		Font3    = new Font( "LucidaTypewriterRegular", Font.PLAIN, 14 );

//////    The company params

static String   CoName_E = "" , CoName_A = "" , CoName_H = "", Scode = "";
/**
 * Maxdate is a yyyymmdd string; checkDate rejects dates that CodeAbove ranks after it, and
 * setDateStr(4) returns it in display form.
 */
static String   DBcode ="", Maxdate = "";


//////    Messages
public final int ZEROMSG   = 140;       // Zero message # inside utilities messages ( words table )

/////     User Rights Control
int             UserLevel = 9 ,         // The current user rights Level   0 - 9 ( maximum rights )
		UsrMsgCount,            // The number of user's messages
		UserNum = 0,            // The current user order in the users database data
		NumOfUsers = 0;         // The number of users in the user's database data

/**
 * MainUserCode comes from MyProj.Params[0]; CheckMainUser makes sure a user row with this code
 * exists.
 */
String          User_code = "", MainUserCode, ProgName = "", ProgImage = "";
/**
 * One row per user and UsrMsgCount columns per row; createUser fills column 0 with the user code,
 * 1 with the name and 2 with the password, and column MyProj.RightsMsg holds the rights characters
 * read by checkUserRights.
 */
String[][]      UsersData = null;
Ourlib          OLib = null;

/////    For loading resource images and files :
ClassLoader             classLoader;


/**
 * Must be assigned before writeUserParam or createUser runs, since both call it directly.
 */
UsersDbase      UDbase;          // For the users database : to read , inquire , and write users data
/**
 * Runs the three-argument constructor first, then stores the dontshow flag.
 */
public
Utilities( String prog_name, int msgsOfs, MyProject prog, boolean dontshow )
{
	this( prog_name, msgsOfs, prog );
	Dontshow = dontshow;
}
/**
 * An offset of 2000 or more picks a second message set: 2000 is taken off the offset and 2000 is
 * added to the program files' last argument. For example, 2050 gives offset 50 with 3001 and 3000,
 * while the utility message files always get 1001 and 1000.
 */
public
Utilities( String image_dir, int msgsOffs, MyProject prog )
{
	int pass = 0;

	if( msgsOffs >= 2000 )
	{
		msgsOffs -= 2000;
		pass = 1;
	}
	if( prog == null ) MyProj = new MyProject( 0 ); else MyProj = prog;
	Ar_msg  = new MsgFile( "messages/" + image_dir + ".arb" , msgsOffs, 1001 + pass*2000 );
	En_msg  = new MsgFile( "messages/" + image_dir + ".eng" , msgsOffs, 1000 + pass*2000 );
	Ar_umsg = new MsgFile( "messages/messages.arb" , msgsOffs, 1001 );
	En_umsg = new MsgFile( "messages/messages.eng" , msgsOffs, 1000 );
	Image_Dir = image_dir + ".img";
	Ar_con = new Arabic();
	ProgNum  = MyProj.Num;    // program id
	ProgImage = image_dir;
	ProgName  = image_dir;
	UsrMsgCount = MyProj.Count;
	MainUserCode = MyProj.Params[0];
	// GetParam(6) returns this code.
	Scode = new genSerial( 6 ).getCode();       // Station code
	// Mode still holds its initial value here, so a later Reload that changes Mode does not reset
	// the locale.
	if( Mode > 0 ) Locale.setDefault( new Locale( "ar" ) );
	else           Locale.setDefault( new Locale( "en" ) );
	classLoader = getClass().getClassLoader();
	OLib = new Ourlib( this );
	// The major version from java.version; for example, "1.8.0" gives 8 and "11.0.2" gives 11.
	JavaMajor = Str2Int( get_stoken( System.getProperty( "java.version" ) , 0 , '.' ) );
	if( JavaMajor == 1 )
	JavaMajor = Str2Int( get_stoken( System.getProperty( "java.version" ) , 1 , '.' ) );
}
/**
 * getUserIntParam gives 0 for a missing or non-numeric value, which turns sound off and, when
 * with_mode is true, selects English. With with_mode false, Mode keeps its current value.
 */
public void
Reload( boolean with_mode )
{
	if( getUserIntParam( 22 ) > 0 ) UseSound = true;   // user's sound setting
	else                            UseSound = false;
	if( with_mode )
	Mode    = getUserIntParam( 21 );                   // user's language setting
}
         //**********************************************************\
          //************  Easy Operations Members ****************\
public String
imageDir()
{
	return( Image_Dir );
}
public void
beep()
{
Toolkit.getDefaultToolkit().beep();
}
/**
 * Blocks until one byte arrives on standard input, then skips whatever is already buffered so the
 * next call waits again.
 */
public void
prompt()
		throws IOException
{
	InputStream     in = System.in;
	in.read();
	in.skip( in.available() );
}
/**
 * Plays sound 2, which happens only when UseSound is set, then hands the message to disperr with
 * kind 0 on a new untitled Frame.
 */
public void
showError( String msg )
{
	makeSound( 2 );
	Frame frm = new Frame( "" );
	disperr p = new disperr( frm, this , msg , 0, 0, 0 );
}
/**
 * Uses disperr kind 2 and forwards def_choice; the answer is true only when RetCode is 1.
 */
public boolean
getyesno( String msg, int def_choice )
{
	Frame frm = new Frame( "" );
	disperr p = new disperr( frm, this , msg , 2, 0, def_choice );
	if( p.RetCode == 1 ) return( true );
	return( false );
}
/**
 * Uses disperr kind 1 and returns its RetCode unchanged.
 */
public int
getyesnocancel( String msg, int def_choice )
{
	Frame frm = new Frame( "" );
	disperr p = new disperr( frm, this , msg , 1, 0, def_choice );
	return p.RetCode;
}
/**
 * Does nothing in English mode; any Mode above 0 sets right-to-left orientation.
 */
public void
RTL_frame( Frame frm )
{
	if( Mode == 0 ) return;
	frm.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
}
public void
RTL_textf( Newtxtfld txt )
{
	if( Mode == 0 ) return;
	txt.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );

}
/**
 * Reads from the program's own message file for the current Mode; the two-argument form uses lang
 * in place of Mode, with any value above 0 meaning Arabic.
 */
public String
get_msg( int num )
{
	if( Mode > 0 ) { return( Ar_msg.get_msg(num) ); }
	else           { return( En_msg.get_msg(num) ); }
}
public String
get_msg( int num, int lang )
{
	if( lang > 0 ) { return( Ar_msg.get_msg(num) ); }
	else           { return( En_msg.get_msg(num) ); }
}
/**
 * Same choice over the shared utility messages, which conv2Letters and the copy methods read.
 */
public String
get_umsg( int num )
{
	if( Mode > 0 ) return( Ar_umsg.get_msg(num) );
	else           return( En_umsg.get_msg(num) );
}
public String
get_umsg( int num, int lang )
{
	if( lang > 0 ) return( Ar_umsg.get_msg(num) );
	else           return( En_umsg.get_msg(num) );
}

        //**********************************************************\
          //********   Convert Arabic Text From Window/Unicode   ******\
         //********       ( So we can print and save )       **********\
        //**********************************************************\
public void
con_arr_t_win( String[] txt )
{
	con_arr_t_uni( txt );
}
public void
con_arr_t_uni( String[] txt )
{
	for( int i = 0 ; i < txt.length ; i++ )
	txt[i] = new String( Ar_con.conv_WU( txt[i] ) );
}
public
String
conv_win2uni( String txt )
{
	return( Ar_con.conv_WU( txt ));
}
public
String
conv_uni2win( String txt )
{
	return( Ar_con.conv_UW( txt ));
}
/**
 * Swaps characters from both ends toward the middle, so "abc" becomes "cba"; strings of length 0
 * or 1 are returned as given.
 */
public String
rev_str( String txt )
{
	int length = txt.length();

	if( length <= 1 ) return( txt );
	String secret;
	char[]  word = new char[length];
	word = txt.toCharArray();
	if( length > 1 )
	    for ( int c = 0 ; c < length/2 ; c++ )
	    {
		char tmp;

		tmp = word[c];
		word[c] = word[length-c-1];
		word[length-c-1] = tmp;
	    }
	secret = String.copyValueOf( word );
	return( secret );
}
/**
 * Cuts str down to at most length characters; shorter strings are returned unchanged.
 */
String
checkString( String str, int length )
{
	if( str.length() > length ) str = str.substring( 0 , length );
	return( str );

}
/**
 * Turns every '~' into a space and every backslash into '/', then trims, so "a~b\c " becomes "a
 * b/c".
 */
public String
checkString( String str )
{
	char[]  wrk_s = new char[4];
	char[]  string = new char[str.length()];
	String  code = "";

	wrk_s = str.toCharArray();
	for( int i = 0 ; i < str.length() ; i++ )
	{
	    if( wrk_s[i] == '~' ) wrk_s[i] = ' ';
	    if( wrk_s[i] == '\\') wrk_s[i] = '/';
	}
	code = String.copyValueOf( wrk_s );
	return( code.trim() );
}
/**
 * Blanks the zeros that come before the first nonzero digit, then drops every space, including
 * spaces that were in the input. The nonzero flag stays set once any nonzero digit is seen, so
 * "A007 5" gives "A75" and "10 05" gives "1005". A result with nothing left, as from "000",
 * returns the input unchanged.
 */
public String
shrinkStr( String str )
{
	int     i = 0, j = 0;
	boolean nonzeroed = false;
	char[]  wrk_s = new char[str.length()];
	char[]  one_s = new char[1];
	char    ch;
	String  code = "", res = "", add = "";

	wrk_s = str.toCharArray();

	for( i = 0 ; i < str.length() ; i++ )
	{
	    ch = str.charAt( i );
	    if( Character.isDigit(ch) )
	    {
		if( ch == '0' && nonzeroed == false )
		  wrk_s[i] = ' ';
		else
		{
		    wrk_s[i] = ch;
		    nonzeroed = true;
		}
	    }
	    else  wrk_s[i] = ch;
	}
	for( i = 0 ; i < str.length() ; i++ )
	{
	    one_s[0] = wrk_s[i];
	    if( one_s[0] != ' ' )
	    {
		add = String.copyValueOf( one_s );
		res += add;
	    }
	}
	if( res.equals("") ) return( str );
	return( res );
}

        //**********************************************************\
       //****  Provide Important Conversions Tools ***********************\
      //**********************************************************\
public String
ConvDouble( double pr , int decimals )
{
double  tot = pr;
int     digs = decimals;
String  string = "0";

	if( zeroDouble( pr ) ) pr = 0;
	if( digs > 0 ) string += ".";
	for( int i = 0 ; i < digs ; i++ )
	{
	   string += "0";
	}
	return( ((new DecimalFormat(string)).format(pr)) );
}

/**
 * Rounds by formatting with ConvDouble and parsing that text back, so 1.23456 with 2 decimals
 * gives 1.23.
 */
public double
getDouble( double pr , int decimals )
{
	return( Double.valueOf(ConvDouble( pr, decimals )).doubleValue() );
}
/**
 * Null or blank text gives 0; other non-numeric text makes Double.valueOf throw
 * NumberFormatException.
 */
public double
getDouble( String pr , int decimals )
{
	if( pr == null || pr.trim().equals("") ) return( 0 );
	return( getDouble( Double.valueOf(pr).doubleValue(), decimals ) );
}
public double
getDouble( String pr )
{
	if( pr == null || pr.trim().equals("") ) return( 0 );
	return( Double.parseDouble( pr ) );
}
/**
 * Null or empty text counts as zero; the tolerance here is 0.000001, while the double form below
 * uses 0.00001.
 */
public boolean
zeroDouble( String oval )
{
	double val ;

	if( oval == null || oval.equals("") ) return( true );
	val  = Double.valueOf( oval ).doubleValue();
	if( val < 0.000001 && val > -.000001 ) return( true );
	else                                   return( false );
}
public boolean
zeroDouble( double oval )
{
	double val ;

	val  = oval ;
	if( val < 0.00001 && val > -.00001 ) return( true );
	else                                   return( false );
}
/**
 * Equal when the difference lies strictly between -0.000001 and 0.000001.
 */
public boolean
equalDoubles( double  val1, double val2 )
{
	if( (val1-val2) < 0.000001 && (val1-val2) > -.000001 ) return( true );
	else                                              return( false );
}

/**
 * Spells out the integer part of pr using utility messages, splitting it into three groups of
 * three digits: nums[0] units, nums[1] thousands, nums[2] millions. Anything above 999,999,999 is
 * dropped, and 0 gives an empty string. In English, numbers up to 20 use message 140+n, tens from
 * 20 up use 158+n/10, and "hundred", "thousand" and "million" are literal. For 1234567 the result
 * is built from messages 141 and "million", then 142, "hundred", 161, 144 and "thousand", then
 * 145, "hundred", 164 and 147.
 */
public String
conv2Letters( double pr )
{
	int[] nums;

	nums = new int[3];
	double tot = pr;
	int i;
	for( i = 0 ; i < 3 ; i++ )
	{
	    // The cast binds to pr before the %, so any fraction is dropped and the group lies between
	    // 0 and 999.
	    nums[i] = (int)pr%1000;
	    pr = ( pr-nums[i])/(double)1000;
	}
	String tthou = "" , hundreds = "" ,    thou = "" ,
	    one = "" , two = "" , twenty = "" ,
	    tot_let = "";
	int num;

	if( Mode == 0 )
	{
	    i = 2;
	    for( i = 2 ; i >= 0 ; i-- )
	    {
		if( nums[i] > 0 )
		{
		    // The units group is joined with " and " only when a higher group is nonzero; a
		    // thousands group after a million gets a plain space.
		    if( i == 0 && (nums[1] > 0 || nums[2] > 0) ) tot_let += " and ";
		    else if( i == 1 && nums[2] > 0 ) tot_let += " ";
		    if( nums[i] <= 20 ) tot_let += get_umsg( 140 + nums[i] );
		    else
		    {
			if( nums[i] > 99 )
			{
				tot_let += get_umsg(140+nums[i]/100);
				tot_let += " hundred";
				if( nums[i]%100 > 0 ) tot_let += " and ";
			}
			num = nums[i]%100;
			if( num > 0 )
			{
			    if( num<=20 ) tot_let += get_umsg(140+num);
			    else
			    {
				tot_let += get_umsg(158+num/10);
				num = num%10;
				if( num > 0 ) tot_let += " " + get_umsg(140+num);
			    }
			}
		    }
		}
		if( i==2 && nums[i] > 0 )  tot_let += " million";
		else
		if( i==1 && nums[i] > 0 )  tot_let += " thousand";
	    }
	    return( tot_let );
	}
	else
	{
	   // After reversal, k=0 is the millions group, k=1 the thousands group and k=2 the units
	   // group. Hundreds of 1 or 2 use messages 162 and 163, and 3 to 9 use 167+n followed by 162.
	   nums = rev_int_arr( nums );
	   for( int k = 0 ; k < 3 ; k++ )
	   {
		if( nums[k] > 0 )
		{
		    if(!(tot_let.equals("")) )  tot_let += get_umsg(178); // Arabic/Israel "AND"
		    i = nums[k]/100;
		    if( i== 1 || i==2 )  tot_let += get_umsg(161+i);
		    else
		    if( i > 0 )      tot_let += get_umsg(167+i)+" "+get_umsg(162);
		    num = i; //number of hundreds
		    i = nums[k]%100;
		    if( i > 0 )
		    {
			if( num > 0 )           tot_let += get_umsg(178); // Arabic/Israel "AND"
			// For exactly one thousand or one million, no number word is written and only the
			// group word added below remains.
			if( nums[k] == 1 && k < 2 ) {}
			else
			{
			    // 1 to 10 use 140+n; 11 and 12 use 150+n%10 with 153; 13 to 19 use 140+n%10 with
			    // 153; from 20, any unit word comes first, then message 178, then the tens word
			    // 152+n/10.
			    if( i <= 10 )            tot_let += get_umsg(140+i);
			    else
			    if( i == 11 || i ==12 ) tot_let += get_umsg(150+i%10)+" "+get_umsg(153);
			    else
			    if( i >= 13 && i <= 19)  tot_let += get_umsg(140+i%10)+" "+get_umsg(153); // language dependant !!!
			    else
			    {
				if( i%10 > 0 ) tot_let += get_umsg(140+i%10)+" "+get_umsg(178); // Arabic/Israel "AND"
				tot_let += get_umsg(152+i/10);
			    }
			}
		    }
		    num = num+i;
		    // Millions take message 167; a thousands group of 3 to 10 takes 166 and any other
		    // count takes 164.
		    if( k == 0 && nums[k] > 0 )        tot_let += " "+get_umsg(167);
		    if( k == 1 && nums[k] > 0 )
		    {
			tot_let += " ";
			num = nums[k]%1000;
			if( num >= 3 && num <= 10) tot_let += get_umsg(166);// thousands
			else                       tot_let += get_umsg(164);// thousand
		    }
	       }
	    }
	    return( tot_let );
	}
}
/**
 * Returns length copies of ch; length 0 gives an empty string.
 */
public String
fillString( char ch, int length )
{
	char[]  array;
	String res = "";

	array = new char[length];
	for( int i = 0 ; i < length ; i++)
	    array[i] = ch;

	return String.copyValueOf(array);
}
/**
 * Returns a new array in reverse order and leaves the input untouched, so {567,234,1} becomes
 * {1,234,567}, as conv2Letters uses.
 */
public int[]
rev_int_arr( int[] txt )
{
	int length = txt.length;

	int[] sec;
	sec = new int[length];
	if( length <= 1 ){ sec[0]=txt[0];  return( sec ); }
	for ( int c = 0 ; c < length ; c++ )  sec[length-1-c]=txt[c];

	return( sec );
}
/**
 * Same reversal into a new array for strings.
 */
public String[]
rev_str_arr( String[] txt )
{
	int length = txt.length;

	String[] sec;
	sec = new String[length];
	if( length <= 1 ){ sec[0]=txt[0];  return( sec );  }
	for ( int c = 0 ; c < length ; c++ )  sec[length-1-c] =txt[c];

	return( sec );
}
/**
 * True when every character is at or below a space, so control characters count as blank; an empty
 * string is blank.
 */
public boolean
blankst( String str )
{
	char[] ch;
	int i, len = str.length();

	ch = new char[len];
	ch = str.toCharArray();
	for( i = 0 ; i < len ; i++ )
	    if( ch[i] > ' ' ) return( false );
	return( true );
}
/**
 * Derives its value from the clock, not from a random generator, so calls within the same
 * millisecond can repeat. A negative max is made positive and 0 becomes 1; above 99, a digit pair
 * from a nested call is appended before the final % max.
 */
public int
random( int max )
{
	int rand = 100;
	if( max < 0 ) max *= -1;
	else     if( max == 0 )  ++max;
	rand = ((int)System.currentTimeMillis())%max;
	if( rand < 0 ) rand *= -1;
	if( max > 99 ) rand = rand*10 + random( 99 );
	return( rand % max );
}
/**
 * Starts from the last two decimal digits of the clock and, when max is above 99, appends a third
 * digit; max must be positive, since the final % divides by it.
 */
public int
random00( int max )
{
	int rand = (int)System.currentTimeMillis();
	rand = rand % 100;
	if( rand < 0 ) rand *= -1;
	if( max > 99 ) rand = rand*10 + (int) random( 10 )%10;
	return( rand % max );
}


///////////////   Easy Window Proc.................................
public void
center_Wfrm( Window frm)
{
	// Packs the window, fixes its size at 200 by 100, but centres it by its preferred size, added
	// to its current location.
	frm.pack();
	frm.setSize( 200, 100 );
	Dimension dsize = ((Window)frm).getPreferredSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Point p = frm.getLocation();
	frm.setLocation( p.x + (screenSize.width - dsize.width) / 2,
			 p.y + (screenSize.height - dsize.height) / 2);
	frm.show() ;
}


/**
 * Centring offsets are added to the frame's current location, so a frame not at the origin shifts
 * by the same amount; the frame is then sized to its preferred size and shown.
 */
public void
center_frm( Frame frm )
{
	frm.pack() ;
	Dimension dsize = frm.getPreferredSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Point p = frm.getLocation();
	frm.setLocation( p.x + (screenSize.width - dsize.width) / 2,
			 p.y + (screenSize.height - dsize.height) / 2);
	frm.resize( frm.getPreferredSize() );
	frm.show() ;
}
/**
 * A positive top fixes the vertical position at that pixel row and centres only horizontally;
 * otherwise the frame is centred both ways by its preferred size.
 */
public void
center_jfrm( JFrame frm, int top )
{
	frm.pack() ;
	Dimension dsize = frm.getPreferredSize();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Point p = frm.getLocation();
	if( top > 0 )
	frm.setLocation(  p.x + (screenSize.width - dsize.width) / 2, top);
	else
	frm.setLocation( p.x + (screenSize.width - dsize.width) / 2,
			 p.y + (screenSize.height - dsize.height) / 2);
	frm.resize( frm.getPreferredSize() );
	frm.setVisible( true ) ;
}
/**
 * Centres by the given dsize instead of the preferred size and ignores the current x; without a
 * positive top, the current y is added as an offset, and the frame ends at size dsize.
 */
public void
center_jfrm( JFrame frm, int top, Dimension dsize )
{
	frm.pack() ;
	Dimension dsize2 = dsize;
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Point p = frm.getLocation();
	if( top > 0 )
	frm.setLocation(  (screenSize.width - dsize2.width) / 2, top);
	else
	frm.setLocation( (screenSize.width - dsize2.width) / 2,
			 (screenSize.height - dsize2.height) / 2 + (int) p.y );
	frm.resize( dsize );
	frm.setVisible( true ) ;
}
/**
 * Counts '~' characters, so "a~b~c" gives 2.
 */
public int
get_col_count( String line )
{

	char[] l = new char[1];
	int    c = 0;

	for( int i = 0 ; i < line.length() ; i++ )
	{
	    l = line.toCharArray();
	    if( l[i] == '~' ) ++c;
	}
	return( c );
}
public String
get_col( String line, int num )
{
	char[] l = new char[190];
	char[] cols = new char[line.length()];
	int    c = 0 , i = 0;
	char   one_ch;

	l = line.toCharArray();
	int  bel = 0;
	if( num > 0 ) do{ if( l[i++] == '~' ) ++c; } while( i < line.length() && c < num );
	if( i >= line.length() || c > num )   return( "" );
	c = 0;
	do
	{
	    one_ch = l[i++];
	    if( one_ch == '~' )  break;
	    cols[c++] = one_ch;
	}while( i < line.length() );
	return( String.copyValueOf( cols ).trim() );
}
/**
 * A run of delimiters counts as one separator, since a field starts only where a non-delimiter
 * follows a delimiter. So field 1 of "a,,b,c" is "b" here but "" from get_stoken. A num of 0 or
 * less returns the text before the first delimiter, and a null or blank line gives "".
 */
public String
DBget_stoken( String line, int num, char delim )
{
	char[] l = new char[190];
	char[] cols;
	int    i = 0, j = 0 , c = 0 , i_ch = 0;
	char   one_ch, last_ch = 0;

	if( line == null || line.trim().equals("") ) return( "" );
	cols = new char[line.length()];
	l = line.toCharArray();
	if( num <= 0 )
	{
	    do{
		 one_ch = l[i++];
		 if( one_ch == delim ) break;
		 cols[c++] = one_ch;
	    } while( i < line.length() );
	    return( String.copyValueOf( cols ).trim() );
	}
	do
	{
	   one_ch = l[i];
	   // last_ch starts at 0, so a leading delimiter does not make an empty field 0 count toward
	   // num.
	   if( one_ch != delim && last_ch == delim ) ++c;
	   last_ch =  one_ch ;
	   if( c >= num ) break;
	   ++i;
	}while( i < line.length() );

	if( i >= line.length() )   return( "" );
	do
	{
	    one_ch = l[i++];
	    if( one_ch == delim )  break;
	    cols[j++] = one_ch;
	}while( i < line.length() );
	return( String.copyValueOf( cols ).trim() );
}
/**
 * Every delimiter ends a field, so empty fields count: field 1 of "a,,b" is "" and field 2 is "b".
 * Fields are counted from 0, and a null or blank line, or a line with fewer fields, gives "".
 */
public String
get_stoken( String line, int num, char delim )
{
	char[] l = new char[190];
	char[] cols;
	int    i = 0, j = 0 , c = 0 , i_ch = 0;
	char   one_ch, last_ch = 1;

	if( line == null || line.trim().equals("") ) return( "" );
	cols = new char[line.length()];
	l = line.toCharArray();
	if( num == 0 )
	{
	    do{
		 one_ch = l[i++];
		 if( one_ch == delim ) break;
		 cols[c++] = one_ch;
	    } while( i < line.length() );
	    return( String.copyValueOf( cols ).trim() );
	}
	else
	  do
	  { if( l[i++] == delim ) ++c; } while( i < line.length() && c < num );
	if( i >= line.length() )   return( "" );
	do
	{
	    one_ch = l[i++];
	    if( one_ch == delim )  break;
	    cols[j++] = one_ch;
	}while( i < line.length() );
	return( String.copyValueOf( cols ).trim() );


}
/**
 * A null, non-numeric or out-of-range string gives 0, the same as a real "0".
 */
public int
Str2Int( String str )
{
	int it = 0;

	if( str == null ) return( it );
	try
	{
	    it = Integer.parseInt( str.trim() );
	}
	catch( NumberFormatException numException )
	{
	   return( 0 );
	}
	return( it );
}
/**
 * Case-insensitive text order, not numeric order, so "10" ranks below "9"; the yyyymmdd dates
 * passed here have equal length, where text order is date order.
 */
public boolean
CodeAbove( String str1, String str2 )
{
	int lenS1 = 0 , lenS2 = 0;

	if( str1.compareToIgnoreCase(str2) > 0 ) return( true );

	return( false );
}
/**
 * Same text comparison, also true when the strings are equal apart from case.
 */
public boolean
CodeAboveEqual( String str1, String str2 )
{
	int lenS1 = 0 , lenS2 = 0;

	if( str1.compareToIgnoreCase(str2) >= 0 ) return( true );

	return( false );
}

/**
 * With inurl set, the image is loaded from the class path under Image_Dir, and a
 * NullPointerException from createImage is caught, leaving null. Otherwise imname is a file path
 * and a missing file gives null; an empty name also gives null. A width or height of 0 or less
 * takes the image's own size, which getWidth and getHeight report as -1 until it is known;
 * getScaledInstance then keeps the aspect ratio or the original size.
 */
public Image
getimage( String imname, Container ap, boolean inurl, int  w, int h )
{
	Image img = null;
	String urlstr = null;

	if( inurl )
	urlstr = Image_Dir + "/" + imname;
	else
	urlstr = imname;
	if( imname.equals("") ) return( img );
	Toolkit tk = Toolkit.getDefaultToolkit();
	if( inurl )
	{
	    URL url = classLoader.getResource( urlstr  );
	    try{
		img = tk.createImage( url );
	       }catch( NullPointerException e ){}
	}
	else
	{
	    File f = new File( urlstr );
	    if( ! f.exists() )
	    return( null );
	    try{
		img = tk.getImage( f.toURI().toURL() );
	       }catch( MalformedURLException e ){}
	}
	if( img != null )
	{
	    int    W = img.getWidth(ap), H = img.getHeight(ap);
	    if( w <= 0 ) w = W; if( h <= 0 ) h = H;
	    img = img.getScaledInstance( w , h, Image.SCALE_DEFAULT );
	}
	return( img );
}
/**
 * Wraps getimage, catching a NullPointerException from it; no image gives a null icon instead of
 * an empty ImageIcon.
 */
public ImageIcon
getimageicon( String imname, Container ap, boolean inurl, int  w, int h )
{
	Image img = null;

	try{
	img = getimage( imname, ap, inurl, w, h );
	}catch( java.lang.NullPointerException e ){}
	if( img == null ) return( null );
	return( new ImageIcon( img ) );
}
/**
 * The getimage and getimageicon overloads read file paths; the geturl forms read class-path
 * resources under Image_Dir. Omitted sizes pass 0, which keeps the natural size.
 */
public Image
getimage( String imname, Container ap )
{
	return( getimage( imname, ap, false, 0, 0 ) );
}
public Image
getimage( String imname, Container ap, int w, int h )
{
	return( getimage( imname, ap, false, w, h ) );
}
public Image
geturlimage( String imname, Container ap, int w, int h )
{
	return( getimage( imname, ap, true, w, h ) );
}
public Image
geturlimage( String imname, Container ap )
{
	return( getimage( imname, ap, true, 0, 0 ) );
}
public ImageIcon
getimageicon( String imname, Container ap )
{
	return( getimageicon( imname, ap, false, 0, 0 ) );
}
public ImageIcon
getimageicon( String imname, Container ap, int w, int h )
{
	return( getimageicon( imname, ap, false, w, h ) );
}
public ImageIcon
geturlimageicon( String imname, Container ap )
{
	return( getimageicon( imname, ap, true, 0, 0 ) );
}
public ImageIcon
geturlimageicon( String imname, Container ap, int w, int h )
{
	return( getimageicon( imname, ap, true, w, h ) );
}
/**
 * Builds a new "Please Wait" JFrame in MainF, centres and shows it, then busy-waits about 300 ms
 * through wait(30). Turning it off hides and disposes of MainF.
 */
public void
wait_frame( boolean on)
{
	if( on == Waiting )  return;
	if( on == false )
	{
	    MainF.setVisible( false );
	    MainF.dispose();
	    Waiting = false;
	    return;
	}
	else
	{
	    MainF = new JFrame();
	    Label label = new Label( " Please Wait....!" );
	    label.setFont( new Font( "",  Font.PLAIN , 18 ) );
	    MainF.add( "South", label );
	    MainF.setBackground(Color.lightGray);
	    MainF.setForeground(Color.red);
	    center_frm( MainF );
	    MainF.setVisible( true );
	    Waiting = true;
	    wait(30);
	}
}
/**
 * A JFrame is shown and hidden at once only to serve as owner of the borderless Window that shows
 * the image, and wait(100) then holds for about one second. Turning off disposes of both MainF and
 * Wframe, so it must follow wait_frame2(true) and not wait_frame(true).
 */
public void
wait_frame2( boolean on)
{
	if( on == Waiting )  return;
	if( on == false )
	{
	    MainF.setVisible( false );
	    MainF.dispose();
	    Wframe.setVisible( false );
	    Wframe.dispose();
	    Waiting = false;
	    return;
	}
	else
	{
	    MainF = new JFrame();
	    MainF.setVisible( true );
	    MainF.setVisible( false );
	    Wframe = new Window( MainF );
	    Label label = new Label( "    Please Wait....!" );
	    label.setFont( new Font( "",  Font.PLAIN , 20 ) );
	    Wframe.add( "Center", new Imagecanvas( this, "images\\lightbar.jpg" , 0,0,Wframe ) );
	    center_Wfrm(  Wframe );
	    Wframe.show();
	    Waiting = true;
	    wait(100);
	}
}
/////////////    Change Cursor to Wait to end ,
public void  wait( Component cmp, boolean on)
{
	// Restores the default cursor when turned off, not whatever cursor cmp had before.
	if( on )
	     cmp.setCursor( new Cursor(Cursor.WAIT_CURSOR));
	else
	     cmp.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
}
/**
 * Spins for wait*10 milliseconds, keeping the calling thread busy the whole time. The int
 * parameter makes wait(30) bind here rather than to Object.wait(long).
 */
public void
wait( int wait )
{
	long first = System.currentTimeMillis();
	long now = first;
	   while( now - first < wait*10 )
	   now = System.currentTimeMillis();
}
/**
 * Only checks that a file: URL can be built from the absolute path; whether the file exists is
 * checked by checkFname. An empty name gives false.
 */
public boolean
checkFile( String fname )
{
	URL url = null;

	if( fname.equals("") ) return( false );
	try{
	url = new URL( "file:/" + new File( fname ).getAbsolutePath() );
	   }catch( MalformedURLException e ){}

	if( url== null )
	{
		System.out.println("url is null:"+fname);
		return( false );
	}
	return( true );
}
public boolean
checkFname( String fname )
{
	if( new File(fname).exists() )
		return( true );
	else
		return( false );
}
/**
 * dirname becomes the dialog title. FileDialog is modal, so show returns after the user closes it,
 * and the choice is then read from FD.
 */
public void
load_file( Frame frm , String dirname)
{
	FD = new FileDialog( frm, dirname, FileDialog.LOAD );
	FD.show();
}

public void
Exit()
{
	// Ends the whole JVM with status 1.
	System.exit( 1 );
}
/**
 * Changes the cell in memory, then asks UDbase to write that single cell; the two-argument form
 * targets the current user's row, UserNum.
 */
public void
writeUserParam( String param , int ord, int ind )
{
	UsersData[ord][ind] = param;
	UDbase.writeUserParam( ord, ind , true );
}
public void
writeUserParam( String param , int ind )
{
	UsersData[UserNum][ind] = param;
	UDbase.writeUserParam( UserNum, ind , true );
}
/**
 * Rights are packed three to a character of the rights column, using bit values 4, 2 and 1. For
 * number 5, the character index is 1 and the mask is 4>>1 = 2, so '7' (0x37) grants it and '4'
 * (0x34) does not. A number of 0 or less, or no users table, always grants.
 */
public boolean
checkUserRights( int number )
{
	String str;
	int index = 0, i = 0;
	int rights;
	boolean RC = true;

	if( number > 0  && UsersData != null)
	{
	    str = UsersData[UserNum][MyProj.RightsMsg];
	    index = (number-1)/3;                     // three rights bits per character
	    rights = (4 >> (number-1)%3) & (int) str.charAt(index);
	    if( rights > 0 ) RC = true;
	    else             RC = false;
	}
	return( RC );
}
/**
 * Builds a table one row larger, copies the old rows, and fills the new row with code, name and
 * password. Columns 3 and 4 come from MyProj.Params; later columns come from MyProj.Params for the
 * first user and from user 0's row after that. Only the new row is written through UDbase, and the
 * result is always true.
 */
public boolean
createUser( String numstr, String name, String pw )
{
String[][] temdata = new String[NumOfUsers+1][UsrMsgCount];
int oitem;
      for( int i = 0 ; i < NumOfUsers ; i++ )
	for( int j = 0 ; j < UsrMsgCount ; j++ )
	     temdata[i][j] = UsersData[i][j];
      for( int i = 0 ; i < UsrMsgCount ; i++ )
      {
	if( i == 0 )         temdata[NumOfUsers][i] = numstr;
	else
	if( i == 1 )         temdata[NumOfUsers][i] = name;
	else
	if( i == 2 )         temdata[NumOfUsers][i] = pw;
	else
	if( i < 5 )          temdata[NumOfUsers][i] = MyProj.Params[i];
	else
	if( NumOfUsers ==0 ) temdata[NumOfUsers][i] = MyProj.Params[i];
	else                 temdata[NumOfUsers][i] = UsersData[0][i];
      }
      ++NumOfUsers;

      UsersData = new String[NumOfUsers][UsrMsgCount];
      for( int i = 0 ; i < NumOfUsers ; i++ )
	for( int j = 0 ; j < UsrMsgCount ; j++ )
	     UsersData[i][j] = temdata[i][j];
      UDbase.writeUserData( NumOfUsers-1 , true );
      return( true );
}
/**
 * Compares the trimmed code, case-sensitively, with column 0 as stored.
 */
public boolean
CheckUser( String cod )
{
	for( int i = 0 ; i < NumOfUsers ; i++ )
	     if( cod.trim().equals( UsersData[i][0] ) ) return( true );
	return( false );
}
/**
 * Gives "" when no users table is loaded; the one-argument form reads the current user's row.
 */
public String
getUserParam( int usr, int ind )
{
	if( UsersData == null ) return( "" );
	return( UsersData[usr][ind] );

}
public String
getUserParam( int ind )
{
	return( getUserParam(UserNum, ind) );
}
public String
getUserCode( int usr )
{
	return( getUserParam( usr, 0 ) );
}
/**
 * Gives "" when no user has that code.
 */
public String
getUserName( String usr )
{
	for( int i = 0 ; i < NumOfUsers ; i++ )
	     if( usr.trim().equals( UsersData[i][0] ) )
	     return( UsersData[i][1] );
	return( "" );
}
/**
 * Null, blank or non-numeric values give 0.
 */
public int
getUserIntParam( int usr, int ind )
{
	int  it = 0;
	String str = getUserParam( usr, ind);

	if( str == null ) return( it );
	try
	{
	    it = Integer.parseInt( str.trim() );
	}
	catch( NumberFormatException numException )
	{
	   it = 0;
	}
	return( it );
}
public int
getUserIntParam( int ind )
{
	return( getUserIntParam( UserNum, ind ) );
}
/**
 * Gives NumOfUsers, one past the last row, when the code is not found, so callers must check it
 * before indexing UsersData.
 */
public int
getUserOrder( String cod )
{
	int i = 0;
	for( ; i < NumOfUsers ; i++ )
	     if( cod.trim().equals( UsersData[i][0] ) ) break;
	return( i );
}
/**
 * When the main user is missing, an installed copy only shows message 98; otherwise the user is
 * created with the name and password from MyProj.Params[1] and [2].
 */
public void
CheckMainUser()
{
   if( CheckUser( MainUserCode ) ) return;
   else
   {
       if( Installed )
       {
	   showError( get_umsg( 98 ) );
	   return;
       }
       if( !createUser( MainUserCode , MyProj.Params[1], MyProj.Params[2] ) )
       showError( get_umsg( 100 ) );
   }
}
/**
 * Parses GetParam's result, with text that is not a number giving 0.
 */
public int
getIntParam( int ind )
{
	int  it = 0;
	String str = GetParam( ind);

	if( str == null ) return( it );
	try
	{
	    it = Integer.parseInt( str.trim() );
	}
	catch( NumberFormatException numException )
	{
	   it = 0;
	}
	return( it );
}
/**
 * Index 1 gives the company name for the current Mode after conv_WU; an index of 1000+m gives the
 * name for language m, so 1002 returns CoName_H. Index 6 gives the station code, and any other
 * index gives "".
 */
public String
GetParam( int ind )
{
	String str = "";
	int    mode = Mode;
	if( ind >= 1000 ){ ind = ind - 1000;       mode = ind; ind = 1; }
	switch( ind )
	{
	case 1:
		if( mode == 0 )      str = CoName_E;
		else
		if( mode == 1 )      str = CoName_A;
		else
		if( mode == 2 )      str = CoName_H;
		str = Ar_con.conv_WU( str );
		break;
	case 6: // Our station
		str = Scode;
		break;
	default:
		break;
	}
	return( str );
}
/**
 * Writes to the current user's row, not to the company values that GetParam returns.
 */
public void
saveParam( int ind, String res )
{
	writeUserParam( res , ind );
}
/**
 * Adds one to the last non-space character, carrying through trailing '9's, so "A019" gives
 * "A020"; the length never changes, and a last character that is not a digit is bumped too, so
 * "AB" gives "AC".
 */
public String
inc_code( String str )
{
	int i = str.length()-1;
	String res = "", zero="0";
	char[] wstr = null;
	if( str.equals("") ) return( res );
	wstr = str.toCharArray();

	for( ; i > 0 && wstr[i] == ' ' ;)--i;
	if( i < 0 )         return( res );
	if( wstr[i] == '9'  )
	{
	     for(  ; wstr[i] == '9' && i > 0 ; --i){ wstr[i] = '0';}
	     ++wstr[i];
	}
	else                ++wstr[i];
	res = String.copyValueOf( wstr );
	return( res );
}
/**
 * The reverse of inc_code, borrowing through trailing '0's, so "A020" gives "A019".
 */
public String
dec_code( String str )
{
	int i = str.length()-1;
	String res = "", zero="0";
	char[] wstr = null;
	if( str.equals("") ) return( res );
	wstr = str.toCharArray();

	for( ; i > 0 && wstr[i] == ' ' ;)--i;
	if( i < 0 )         return( res );
	if( wstr[i] == '0'  )
	{
	     for(  ; wstr[i] == '0' && i > 0 ; --i){ wstr[i] = '9'; }
	     --wstr[i];
	}
	else                --wstr[i];
	res = String.copyValueOf( wstr );
	return( res );
}
/**
 * Pads the code with spaces to cdlen, shifts everything from the first digit right until no
 * trailing space is left, then turns every space into '0'. For example, "AB12" with 6 passes
 * through "AB12  " and "AB  12" to "AB0012". A code with no digit only has its spaces turned into
 * zeros.
 */
public  String
adjust_code( String code, int cdlen )
{
	int len = code.length();
	String  zeros = "", res = "";
	char[]  wcode = null;

	for( ; len < cdlen ; ++len ) code += " ";
	wcode = code.toCharArray();
	int i = 0, k = -1;
	for( ; i < len && k == -1 ; ++i )
	    if( wcode[i]>='0' && wcode[i]<='9' ) k = i;

	if( k >= 0 )
	while( wcode[len-1] == ' ' )
	for( i = len-1 ; i > k ; --i )
	{
	    if( i == 0 ) wcode[i] = ' ';
	    else
	    {
		wcode[i] = wcode[i-1];
		wcode[i-1] = ' ';
	    }
	}
	for( i = 0 ; i < len ; ++i )
	    if( wcode[i] == ' ' )  wcode[i] = '0';
	return( String.copyValueOf(wcode) );

}

/**
 * February is 28 here; callers add the leap day themselves.
 */
int[] Maxmon = { 31,28,31,30,31,30,31,31,30,31,30,31 };

/**
 * True when day is past the month's last day; every year divisible by 4 counts as a leap year, and
 * mon must be 1 to 12 because it indexes Maxmon.
 */
public boolean
MaxMon( int day, int mon, int year )
{
	if( mon != 2 && day > Maxmon[mon-1] ) return( true );
	if( mon == 2 && (day > 29 || (day == 29 && year%4 > 0 )) ) return( true );
	return( false );
}
/**
 * Reads the year from the first four characters of a yyyymmdd string and gives 366 or 365.
 */
public int
maxYear( String date )
{
	int mx = 0;
	int yr = Str2Int( date.substring( 0,4 ) );
	for( int i = 0 ; i < 12 ; i++ )
	if( i == 1 && yr%4 <= 0 ) mx += 29;
	else                      mx += Maxmon[i];
	return( mx );
}
/**
 * Index 0 gives the zero date, 1 today, 2 the same day next year, 3 day 1 of month 1 in 2000, 4
 * Maxdate, and 5 day 1 of month 1 this year. Maxdate is turned into display form first so
 * getDatefield, which follows the same Mode rule, picks the right fields.
 */
public String
setDateStr( int dateInd )
{
	int     mon, day, year;
	String  rstr = "";
	Date    CurrentDate = new Date();

	if( dateInd == 0 ) return( setZeroDate() );
	day   = CurrentDate.getDate();
	mon   = CurrentDate.getMonth()+1;
	year  = CurrentDate.getYear() + 1900;
	switch( dateInd )
	{
	    case 1 : break;
	    case 2 : year += 1; break;
	    case 3 : mon = 1; day = 1; year = 2000; break;
	    case 4 : int maxday = 31, maxmon = 12, maxyear = 2100;
		rstr = getSavedDate( Maxdate );
		day  = getDatefield( rstr, 1 );
		mon  = getDatefield( rstr, 2 );
		year = getDatefield( rstr, 3 );
		break;
	    case 5 : mon = 1; day = 1; break;
	}
	return( reshapeDate( day, mon, year ) );
}
/**
 * Mode above 0 gives "yyyy/mm/dd", and 0 gives "dd/mm/yyyy", so day 5, month 3, year 2030 becomes
 * "05/03/2030" in English.
 */
public String
reshapeDate( int day, int mon, int year )
{
	String s = "", s1 = "", s2= "" ;
	String  rstr = "";
	s  = (day < 10 ? "0" : "") + Integer.toString(day);
	s1 = (mon < 10 ? "0" : "") + Integer.toString(mon);
	s2 = (year < 10 ? "0" : "") + Integer.toString(year);
	if( Mode > 0 ) rstr = s2 + "/" + s1 + "/" + s;
	else           rstr = s  + "/" + s1 + "/" + s2;
	return( rstr  );
}
/**
 * Turns a display date into yyyymmdd, reading fields year, month and day through the Mode-aware
 * getDatefield; blank input means today. A year below 1900 gets "00" in front, so all-zero fields
 * give "00000000".
 */
public String
setSavedDate( String date )
{
	if( date.trim().equals("") ) date = setDateStr( 1 );
	int val = 0;
	String rstr =  "";
	for ( int i = 3 ; i > 0 ; --i )
	{
	    val = getDatefield( date, i );
	    if( i == 3 && val < 1900 ) rstr += "00";
	    if( val < 10 ) rstr += "0";
	    rstr += Integer.toString(val);
	}
	return( rstr  );
}
/**
 * Input shorter than 8 characters gives the zero date for the current Mode.
 */
public String
getSavedDate( String date )
{
	String  rstr = "";
	String  s1 = "", s2 = "", s = "";

	if( date.trim().length() < 8 ) return( setZeroDate() );
	s  = date.substring( 0, 4 );
	s1 = date.substring( 4, 6 );
	s2 = date.substring( 6, 8 );
	if( Mode > 0 ) rstr = s + "/" + s1 + "/" + s2;
	else           rstr = s2 + "/" + s1 + "/" + s;
	return( rstr );
}
/**
 * Always gives "dd/mm/yyyy", whatever the Mode.
 */
public String
setPrintedDate( String date )
{
	String  rstr = "";
	String  s = "",s1 = "", s2 = "";
	if( date.trim().length() < 8 ) return( setZeroDate() );
	s   = date.substring( 0, 4 );
	s1  = date.substring( 4, 6 );
	s2  = date.substring( 6, 8 );
	rstr =  s2 + "/" + s1 + "/" + s;
	return( rstr  );
}
public String
setZeroDate()
{
	if( Mode > 0 ) return( "0000/00/00" );
	else           return( "00/00/0000" );
}
/**
 * Compares a yyyymmdd string with today: 1 when later, -1 when earlier, 0 when the same.
 */
public int
compareDate( String sdate )
{
String ssdate = setSavedDate( setDateStr(1) );

	if( CodeAbove( sdate, ssdate ) )       return( 1 );
	else
	if( CodeAbove( ssdate, sdate ) )       return( -1 );
	return( 0 );
}
/**
 * Exactly one separator means the year was left out, so this year is added as a third group, and
 * "5/3" reads as day 5, month 3 of this year. With longdate, fields are read day first; a first
 * field above 1000 is a year, so the fields are read again in Mode order. Day, month, year range
 * and month length are checked, an all-zero date passes, and any date after Maxdate fails with a
 * beep.
 */
public boolean
checkDate( String sdate, boolean longdate  )
{
	char[]  val = new char[sdate.length()];
	int     i = 0 , j = 0;
	char[] year = new char[4];
	String  ysdate = "";

	val = sdate.toCharArray();
	for ( i = 0 ; i < val.length ; ++i )
	{
	    if( date_seper( val[i] ) )    ++j;
	}
	if( j == 1 )
	{
	   char[] today = setSavedDate( setDateStr( 1 ) ).toCharArray();
	   for( i =0 ; i < 4; ++i ) year[i] = today[i];
	   String  sysdate = String.copyValueOf( year );
	   sdate += "-"+sysdate;
	}
	else
	if( j < 2 )
	{
	    beep();return( false );
	}
	j = 0;

	int day, mon, year2;
	int inc = 0;

	if( longdate ) inc = 100;
	day   = getDatefield( sdate, 1+inc );
	if( day > 1000 )
	{
		inc = 0;
		day   = getDatefield( sdate, 1+inc );
	}
	mon   = getDatefield( sdate, 2+inc );
	year2 = getDatefield( sdate, 3+inc );
	if( !(day >= 1 && day <= 31 ) ) ++j;
	else
	if( !(mon >= 1 && mon <= 12 ) ) ++j;
	else
	if( !(year2 >= 1900 && year2 <= 3000 ) ) ++j;
	else
	if( MaxMon( day, mon, year2 ) ) ++j;
	if( day+mon+year2 == 0 ) return( true );
	if( CodeAbove(  setSavedDate( reshapeDate(day,mon,year2) ), Maxdate ) ) ++j; // not above maximum date
	if( j > 0 ) { beep(); return( false ); }
	return( true );

}
/**
 * Splits on '-', '.' or '/'; the arrays day, mon and year hold the first, second and third groups
 * as typed. Field 1 and field 3 take the first and third groups in English mode or with longdate,
 * and the other way round otherwise. A two-digit year becomes 19xx above 90 and 20xx otherwise, so
 * "5/3/95" gives 1995 and "5/3/07" gives 2007.
 */
public int
getDatefield( String sdate, int  fld  )
{
	int  val = 0, val2 = 0, j = 0, i =0, k =0, m = 0, n = 0;
	char[] word = new char[21] ;
	char[] day = new char[21] ;
	char[] mon = new char[21];
	char[] year = new char[21];

	boolean longdate = false;

	if( fld >= 100 ){ longdate = true; fld -= 100; }     // day first, whatever the Mode

	word = sdate.toCharArray();

	for( i = 0 ; i < word.length ; ++i )
	{
	    if( date_seper( word[i] ) ) ++j;
	    else
	    {
		if(  j==0 )  { day[k++] =  word[i]; }
		else
		if( j==1) {  mon[m++] = word[i]; }
		else
		if( j==2) {  year[n++] =  word[i]; }
	    }
	}
	String sday   = String.copyValueOf( day );
	String smon  = String.copyValueOf( mon );
	switch( fld )
	{
	    case 1 : if( Mode == 0 || longdate ) sdate = String.copyValueOf( day  );
		     else   sdate = String.copyValueOf( year );
		     break;
	    case 2 : sdate = String.copyValueOf( mon ); break;
	    case 3 : if( Mode == 0 || longdate ) sdate = String.copyValueOf( year );
		     else   sdate = String.copyValueOf( day  );
		     break;
	    default: sdate = ""; break;
	}
	try
	{
	    val    = Integer.parseInt( sdate.trim() );
	}
	catch(  NumberFormatException numException )
	{ val = 0; }
	smon  = String.copyValueOf( mon );
	try
	{
	    val2    = Integer.parseInt( smon.trim() );
	}
	catch( NumberFormatException numException )
	{ val2 = 0; }

	if( fld == 3 && val < 100 && val2 > 0  )
	{
	    if( val > 90 ) val +=  1900;
	    else           val += 2000;
	}

	return( val );

}
private boolean
date_seper( char ch )
{
	if( ch == '-' || ch == '.' || ch == '/' ) return( true );
	return( false );
}
/**
 * Reads a typed date day-first, unless its first group is above 1000, and rebuilds it in the
 * display form of the current Mode; one separator adds this year. In English mode, "5.3.30" gives
 * "05/03/2030".
 */
public String
reshapeKBDate( String date )
{
  int  val = 0, j = 0, i =0, k =0, inc = 100;

	boolean longdate = false;
	String rday = "";

	for ( i = 0 ; i < date.length() ; ++i )
	{
	    if( date_seper( date.charAt(i) ) )    ++j;
	}
	if( j == 1 )
	{
	   char[] today = setSavedDate( setDateStr( 1 ) ).toCharArray();
	   char[] year = new char[4];
	   for( i =0 ; i < 4; ++i ) year[i] = today[i];
	   String  sysdate = String.copyValueOf( year );
	   date += "-"+sysdate;
	}
	int day, mon, year;

	day   = getDatefield( date, 1+inc );
	if( day > 1000 )
	{
		inc = 0;
		day   = getDatefield( date, 1+inc );
	}
	mon   = getDatefield( date, 2+inc );
	year  = getDatefield( date, 3+inc );

	return( reshapeDate( day, mon, year ) );
}
/**
 * Moves to the next day, rolling the month and year over. getYear counts from 1900, which is
 * divisible by 4, so the year%4 leap test in MaxMon still holds.
 */
public Date
incDate( Date date )
{
	Date nd = new Date();
	int   mon, day, year;
	day   = date.getDate();
	mon   = date.getMonth()+1;
	year  = date.getYear();
	++day;
	if( mon >= 1 && mon <= 12 && MaxMon( day, mon, year ) )
	{
	    ++mon; day = 1;
	    if( mon > 12 ){ mon = 1; ++year; }
	}
	// The day is set to 1 before the month changes, so a current day such as 31 cannot push the
	// new month past its end.
	nd.setDate( 1 ); nd.setYear( year ); nd.setMonth( mon-1 ); nd.setDate( day );
	return( nd );
}
/**
 * Same step on a display date, read and written in the current Mode's field order.
 */
public String
incDate( String date )
{
	String sday = "", smon  = "", syear = "", nd = "";
	int day, mon, year;
	day   = getDatefield( date, 1 );
	mon   = getDatefield( date, 2 );
	year  = getDatefield( date, 3 );
	++day;
	if( mon >= 1 && mon <= 12 && MaxMon( day, mon, year ) )
	{
	    ++mon; day = 1;
	    if( mon > 12 ){ ++year; mon = 1; }
	}
	nd = reshapeDate( day, mon, year );
	return( nd );
}
/**
 * Same step on a yyyymmdd string, giving yyyymmdd back.
 */
public String
incDateS( String date )
{
	String sday = "", smon  = "", syear = "", nd = "";
	int day, mon, year;
	day   = getSavedDatePar( date, 1 );
	mon   = getSavedDatePar( date, 2 );
	year  = getSavedDatePar( date, 3 );
	++day;
	if( mon >= 1 && mon <= 12 && MaxMon( day, mon, year ) )
	{
	    ++mon; day = 1;
	    if( mon > 12 ){ ++year; mon = 1; }
	}
	nd = setSavedDate( reshapeDate( day, mon, year ) );
	return( nd );
}
public Date
incMonth( Date date )
{
	return( incMonth( date, 1)  );
}
/**
 * Adds inc months and clamps the day to the new month's end. A month total of 14 becomes the next
 * year and month 2, so day 31 becomes 28, or 29 in a leap year.
 */
public Date
incMonth( Date date, int inc )
{
	Date nd = new Date();
	int mon, day, year;
	day   = date.getDate();
	mon   = date.getMonth() + 1;
	year  = date.getYear();
	mon += inc;
	if( mon > 12 ){ year += (mon-1)/12 ; mon = (mon-1)%12 + 1; }
	if( MaxMon( day, mon, year ) )
	{
	    if( mon != 2 || year%4 > 0 )    day = Maxmon[mon-1];
	    else                            day = 29;
	}
	nd.setDate( 1 ); nd.setYear( year ); nd.setMonth( mon - 1 ); nd.setDate( day );
	return( nd );
}
public String
incMonthS( String  date )
{
	return( incMonthS( date, 1)  );
}
/**
 * Same month step on a yyyymmdd string.
 */
public String
incMonthS( String  date, int inc )
{
	String nd, s1;
	int mon, day, year;
	day   = getSavedDatePar( date, 1 );
	mon   = getSavedDatePar( date, 2 );
	year  = getSavedDatePar( date, 3 );
	mon += inc;
	if( mon > 12 ){ year += (mon-1)/12 ; mon = (mon-1)%12 + 1; }
	if( MaxMon( day, mon, year ) )
	{
	    if( mon != 2 || year%4 > 0 )    day = Maxmon[mon-1];
	    else                            day = 29;
	}
	nd = setSavedDate( reshapeDate( day, mon, year ) );
	return(  nd );
}
/**
 * Adds one to the year and keeps day and month unchanged.
 */
public String
incYearS( String  date )
{
	String nd, s1;
	int mon, day, year;
	day   = getSavedDatePar( date, 1 );
	mon   = getSavedDatePar( date, 2 );
	year  = getSavedDatePar( date, 3 );
	++year;
	nd = setSavedDate( reshapeDate( day, mon, year ) );
	return(  nd );
}
/**
 * Steps back one day; from day 1 it moves to the previous month's last day, which is 29 for
 * February in a leap year.
 */
public Date
decDate( Date date )
{
	Date nd = new Date();
	int   mon, day, year;
	day   = date.getDate();
	mon   = date.getMonth()+1;
	year  = date.getYear();
	--day;
	if( day < 1 )
	{
	    --mon;
	    if( mon  < 1 ){ --year; mon = 12; }
	    day = Maxmon[mon-1]; if( mon == 2 && year%4 ==0 ) ++day;
	}
	nd.setDate( 1 ); nd.setYear( year ); nd.setMonth( mon-1 ); nd.setDate( day );
	return( nd );
}
/**
 * Same step back on a display date in the current Mode's order.
 */
public String
decDate( String  date )
{
	String nd, sday = "", smon  = "", syear = "";
	int day, mon, year;
	day   = getDatefield( date, 1 );
	mon   = getDatefield( date, 2 );
	year  = getDatefield( date, 3 );
	--day;
	if( day < 1 )
	{
	    --mon;
	    if( mon  < 1 ){ mon = 12;  --year; }
	    day = Maxmon[mon-1] ;
	    if( mon == 2 && year%4 ==0 ) day++;
	}
	nd = reshapeDate( day, mon, year );
	return(  nd );
}
/**
 * Same step back on a yyyymmdd string.
 */
public String
decDateS( String  date )
{
	String nd, s1;
	int mon, day, year;
	day   = getSavedDatePar( date, 1 );
	mon   = getSavedDatePar( date, 2 );
	year  = getSavedDatePar( date, 3 );
	--day;
	if( day < 1 )
	{
	    --mon;
	    if( mon  < 1 ){ mon = 12; --year; }
	    day = Maxmon[mon-1] ;
	    if( mon == 2 && year%4 ==0 ) day++;
	}
	nd = setSavedDate( reshapeDate( day, mon, year ) );
	return(  nd );
}
public Date
decMonth( Date date )
{
	return( decMonth( date, 1)  );
}
/**
 * Goes back inc months across years. From month 2 with inc 3, inc-mon is 1, so the year drops by 1
 * and the month becomes 12-1 = 11. From month 1 with inc 13, the year drops by 2 and the month
 * becomes 24-12 = 12. The day is then clamped to the month's end.
 */
public Date
decMonth( Date date, int inc )
{
	Date nd = new Date();
	int mon, day, year;
	day   = date.getDate();
	mon   = date.getMonth() + 1;
	year  = date.getYear();
	if( mon - inc  < 1 ){ year -= (int) (inc-mon)/12 + 1 ; mon = (int)((inc-mon)/12 + 1)*12 - (inc-mon); }
	else                 mon -= inc;
	if( day > Maxmon[mon-1] ){ day = Maxmon[mon-1]; if( mon == 2 && year%4 ==0 ) ++day; }
	nd.setDate( 1 ); nd.setYear( year ); nd.setMonth( mon-1 ); nd.setDate( day );
	return( nd );
}
public String
decMonthS( String  date )
{
	return( decMonthS( date, 1)  );
}
/**
 * Same month step back on a yyyymmdd string.
 */
public String
decMonthS( String  date , int inc)
{
	String nd, s1;
	int mon, day, year;
	day   = getSavedDatePar( date, 1 );
	mon   = getSavedDatePar( date, 2 );
	year  = getSavedDatePar( date, 3 );
	if( mon - inc  < 1 ){ year -= (int) (inc-mon)/12 + 1 ; mon = (int)((inc-mon)/12 + 1)*12 - (inc-mon); }
	else                 mon -= inc;
	if( mon >= 1 && mon <= 12 && MaxMon( day, mon, year ) )
	{
	    if( mon != 2 || year%4 > 0 )    day = Maxmon[mon-1];
	    else                            day = 29;
	}
	nd = setSavedDate( reshapeDate( day, mon, year ) );
	return(  nd );
}
/**
 * Takes one from the year and keeps day and month unchanged.
 */
public String
decYearS( String  date )
{
	String nd, s1;
	int mon, day, year;
	day   = getSavedDatePar( date, 1 );
	mon   = getSavedDatePar( date, 2 );
	year  = getSavedDatePar( date, 3 );
	--year;
	nd = setSavedDate( reshapeDate( day, mon, year ) );
	return(  nd );
}
/**
 * True only when date falls on a later calendar day than date2; the time of day is ignored.
 */
public boolean
dateAfter( Date date, Date date2 )
{
	int day, mon, year, day2, mon2, year2;
	day   = date.getDate();
	mon   = date.getMonth() + 1;
	year  = 1900 + date.getYear();
	day2   = date2.getDate();
	mon2   = date2.getMonth() + 1;
	year2  = 1900 + date2.getYear();
	if( year > year2 ) return( true ); else if( year < year2 ) return( false );
	if( mon > mon2 ) return( true );  else if( mon < mon2 ) return( false );
	if( day > day2 ) return( true );
	else return( false );
}
/**
 * Builds a Date from "yyyymmdd"; it starts from new Date(), so the time of day is the current one.
 */
public Date
makeDate( String date )// yyyymmdd
{
	Date nd = new Date();
	int year = Str2Int( date.substring( 0,4 ) );
	int mon  = Str2Int( date.substring( 4,6 ) ) ;
	int day  = Str2Int( date.substring( 6,8 ) );
	nd.setDate( 1 ); nd.setYear( year - 1900); nd.setMonth( mon-1 ); nd.setDate( day );
	return( nd );
}
/**
 * Turns a Date into yyyymmdd through reshapeDate and setSavedDate, whose Mode handling cancels
 * out.
 */
public String
makeDate( Date date )// yyyymmdd
{
	String d1, d2;
	int year = date.getYear() + 1900;
	int mon  = date.getMonth() + 1;
	int day  = date.getDate();
	d1 = reshapeDate( day, mon, year );
	d2 = setSavedDate( d1 );
	return( d2 );// yyyymmdd
}
/**
 * Steps day by day from the first date until it passes the second, so equal dates give 1 and a
 * first date after the second gives 0; the run time grows with the gap. With saved false, both
 * dates are first converted from display form.
 */
public int
dateDifference( String firstd, String  secondd, boolean saved )
{
	Date  fd, sd, td = null;
	fd = new Date();
	sd = new Date();
	String sfd, ssd;
	int count = 0;
	if( saved )
	{
	    sfd = firstd;
	    ssd = secondd;
	}
	else
	{
	    sfd = setSavedDate( firstd );
	    ssd = setSavedDate( secondd );
	}
	do
	{
	    td = incDate( makeDate( sfd ) );
	    if( CodeAbove( sfd, ssd ) ) break;
	    sfd = makeDate( td );
	    ++count;
	}while( true );
	return( count );
}
/**
 * True when any field of a display date is 0 or cannot be read.
 */
public boolean
zeroDate( String date )
{
	int day   = getDatefield( date, 1 );
	int mon   = getDatefield( date, 2 );
	int year  = getDatefield( date, 3 );
	if( day == 0 || mon == 0 || year == 0 ) return( true );
	else                                    return( false );
}
/**
 * Blank text or text shorter than 8 counts as zero before any field is read.
 */
public boolean
zeroDateS( String date )
{
	int day;

	if( date.trim().equals("") || date.length() < 8 )
	return( true );
	day   = getSavedDatePar( date, 1 );
	int mon   = getSavedDatePar( date, 2 );
	int year  = getSavedDatePar( date, 3 );
	if( day == 0 || mon == 0 || year == 0 ) return( true );
	else                                    return( false );
}
/**
 * Gives the current time as "hhmmss" in 24-hour form.
 */
public String
getTime()
{
	Date  td = new Date();
	String tm = "";
	int hour, mon, sec;
	hour   = td.getHours();
	mon   = td.getMinutes();
	sec   = td.getSeconds();
	if( hour < 10 ) tm +=  "0";
	tm += Integer.toString(hour);

	if( mon < 10 ) tm +=  "0";
	tm  += Integer.toString(mon);

	if( sec < 10 ) tm +=  "0";
	tm  += Integer.toString(sec);
	return( tm );
}
/**
 * Short input gives a partial result, so "0930" becomes "09:30:".
 */
public String
shapeTimeStr( String time )
{
	String tm = "";
	if( time.length() >= 2 ) tm += time.substring( 0,2 ) + ":";
	if( time.length() >= 4 ) tm += time.substring( 2,4 ) + ":";
	if( time.length() >= 6 ) tm += time.substring( 4,6 );
	return( tm );
}
/**
 * Reads fixed positions from "yyyymmdd": fld 1 gives the day, 2 the month and any other value the
 * year; the string needs at least 8 characters.
 */
public int
getSavedDatePar( String sdate, int fld )
{
	int  val = 0;

	char[] day = new char[2];
	char[] mon = new char[2];
	char[] year = new char[4];

	char[] word = sdate.toCharArray() ;

	int i = 0 ;
	do
	{
	    if( i < 4){ year[i] = word[i]; ++i; }
	}while( i < 4 );
	mon[0] = word[i] ;++i;
	mon[1] = word[i] ;++i;
	day[0] = word[i] ;++i;
	day[1] = word[i] ;++i;
	String sday   = String.copyValueOf( day );
	String smon  = String.copyValueOf( mon );
	String syear = String.copyValueOf( year );
	int dayi  = Str2Int( sday );
	int moni  = Str2Int( smon );
	int yeari  = Str2Int( syear );
	if( fld == 1 ) return( dayi );
	else
	if( fld == 2 ) return( moni );
	else
	return( yeari );
}
/**
 * Counts the years divisible by 4 from date1's year through date2's year, inclusive; it gives 0
 * when date1's year is the later one.
 */
public int
leapYearDiff( String date1, String date2 )
{
	int year1 = getSavedDatePar( date1, 3 ),
	    year2 = getSavedDatePar( date2, 3 ),
	    lp = 0;
	for( int year = year1 ; year <= year2 ; year++ )
	     if( year%4 == 0 ) ++lp;
	return( lp );
}
public int
getYearTotDays( String date )
{
	int year = getSavedDatePar( date, 3 );
	if( year%4 == 0 ) return( 366 );
	else              return( 365 );
}
/**
 * Does nothing when UseSound is off, and unknown codes queue nothing.
 */
public void
makeSound( int sound )
{
	if( !UseSound ) return;

	switch( sound )
	{
	    case 0: Player.addfile( "sounds/start.wav" );
		    break;
	    case 1: Player.addfile( "sounds/click.wav" );
		    break;
	    case 2: Player.addfile( "sounds/warn.wav" );
		    break;
	    case 3: Player.addfile( "sounds/cash.wav" );
		    break;
	    case 100: Player.addfile( "sounds/logoff.wav" );
		      break;
	}
	// For codes of 100 and above, the caller spins until Player.th becomes null.
	if( sound >= 100 )while( Player.th != null ){}
}
/**
 * Checks that the source exists, is a file and can be read, and creates the target folder when
 * missing (one level only). It refuses when dirname/fname2 exists and is writable. Each failure
 * shows an utility message and returns false.
 */
public boolean
copyFile( String fname1, String dirname, String fname2 )
{
   File inf  = null, infd;
   File outf = null;
   FileInputStream in    = null;
   FileOutputStream out   = null;
   int length;

   inf = new File( fname1 );
   if (!inf.exists())
   {
       showError( get_umsg(114) + "/" + fname1 );
       return( false );
   }
   if (!inf.isFile() ) {
          showError( get_umsg(100) );
          return( false );
   }
   if (!inf.canRead() ) {
          showError( get_umsg(100) );
          return( false );
   }
   infd = new File( dirname );
   if( !infd.exists() ) (new File( dirname )).mkdir();
   else
   if  ( !infd.isDirectory() )
   {
          showError( get_umsg(100) );
          return( false );
   }
   outf = new File( dirname + '/' + fname2 );
   if( outf.exists() && outf.canWrite() )
   {
       showError(  get_umsg(183) );
       return( false );
   }
   length= (int)inf.length();
   try{
	in = new FileInputStream (inf);
	out   = new FileOutputStream(outf);
	// The whole file goes into one buffer of its length, so it is read in a single call.
	byte[] buffer  =  new byte[length];

	if (in.read(buffer) >= 0)
	   out.write(buffer, 0, length);

	}catch (IOException e) { showError( get_umsg(100) ); return( false ); }
	finally
	{
	    try{ if (in != null)   in .close(); }catch( IOException e ) {}
	    try{ if (out != null ) out.close(); }catch( IOException e ) {}
	}
	try{ out.flush(); }catch( IOException e ) {}
	return( true );
}
/**
 * Copies a class-path resource to dirname/inf, reading one byte at a time and writing in 1000-byte
 * blocks. An existing writable target is overwritten only when write is true, and a missing
 * resource shows message 114 and returns false.
 */
public boolean
copyURLFile( String inf, String dirname, boolean write )
{
   File infd;
   InputStream in = null  ;
   FileOutputStream out   = null;
   byte[] buffer  =  new byte[1];
   int    ptr;

   if( classLoader.getResource( inf  ) == null )
   {
       showError( get_umsg(114) );
       return( false );
   }

   infd = new File( dirname );
   if( !infd.exists() ) (new File( dirname )).mkdir();
   else
   if  ( !infd.isDirectory() )
   {
	  showError( get_umsg(1) );
	  return( false );
   }
   File outf = new File( dirname + '/' + inf );
   if( outf.exists() && outf.canWrite() && !write )
   {
       showError(  get_umsg(1) );
       return( false );
   }

   in = classLoader.getResourceAsStream( inf );
   try{
	out   = new FileOutputStream(outf);
	int tot = 0;
	while( true )
	{
	   // A new block is allocated each time the count returns to 0 after a write.
	   if( tot == 0 ) buffer  = new byte[1000];
	   try{ptr = in.read();}catch (IOException e) { break;}
	   if( ptr < 0 ) break;
	   buffer[ tot++ ] = (byte) ptr;
	   if( tot >= 1000 )
	   {
	      try{ out.write(buffer, 0, tot); }catch (IOException e) { showError( get_umsg(1) ); return( false ); }
	      tot = 0;
	   }
	}
       if (tot > 0)   try{ out.write(buffer, 0, tot); }catch (IOException e) { showError( get_umsg(1) ); return( false ); }
	}catch (IOException e) { showError( get_umsg(1) ); return( false ); }
	finally
	{
	    try{ if (in != null)   in .close(); }catch( IOException e ) {}
	    try{ if (out != null ) out.close(); }catch( IOException e ) {}
	}
	try{ out.flush(); }catch( IOException e ) {}
	return( true );
}
}

/**
 * Program entry point: main builds one instance, whose constructor runs startProg on the
 * command-line arguments. startProg turns the leading option string into the packed Rmode value,
 * creates Utilities and the users database, connects the Database and builds the menus and
 * user-login object. The login object receives this instance through UI.MD. startMydbase finishes
 * startup by loading parameters, opening tables, checking start mode and version, and possibly
 * opening a single minimized screen chosen by program number. Rmode packs the language choice in
 * its low two bits, a network flag in bit 2 and the station number from bit 3 upward; the default
 * 8 means station 1 and no language change.
 */
public class MyDbase implements MyDefs, diwanw {

	String CountryCode = "PS";

	String ProgName = "diwanw";

	String DBname = "diwanw";

	String imageName = "diwanw";

	boolean Restaurant = false;

	int Maxmsg = 999;

	int Maxrows = 250;

	int TransFile = 4;

	int Dbtp = 0;
	
	int MaxCodeLen = 8;

	private int usr_dbtp = 19;

	private int start_mode = 21;

	boolean changemd = false;

	boolean Started = false;

	OurMenu OM;

	Database Dbase;

	MyMenu MM;
	MyUserID UI;
	
	Utilities Util;

	int Rmode = 8; 

	String Servername = "localhost";

	String[] Args;
	
	/* 	args[0]: /A for arabic, /E for english
	 	args[1]: computer name
	 	args[2]: Server name
	 	args[3]: User code
	 	args[4]: user password
	 	args[5]: program number
	 	args[6]: DB code
	 */
	public MyDbase(String[] args) {
		Args = args;
		// The constructor performs the whole startup only when an argument array is given; main
		// always receives a non-null array from the JVM.
		if(args!=null) startProg();
	}
	
	public void startProg() {
		String[] args = Args;
		MyProject MyProj = new MyProject(1000);
		if (CountryCode.equals("JO")) {
			imageName = "dwjordan";
			MyProj.Params[52] = "JDI";
		}
		Util = new Utilities(ProgName, Maxmsg+2000, MyProj); 
		Util.CountryCode = CountryCode;        
	
		if (args.length > 0)
			sortOptions(args[0]); 
		// For example /A sets Rmode to (8 & 0xffc) + 2 = 10, so rm = 2 and Util.Mode becomes 1; rm
		// = 0 leaves the stored mode alone and changemd false.
		int rm = Rmode & 3;
		if (rm > 0) { 
			Util.Mode = rm - 1;
			changemd = true;
		}
		// The station is taken from bits 3 to 14; the default Rmode 8 yields station 1, and /S5
		// yields 5.
		int station = Rmode >> 3 & 0xFFF;
		Util.Station = station;
		if (args.length > 2) {  
			Servername = args[2];
			Util.OLib.JCheck(args[1]);
		}
		if (args.length > 6)
			Util.DBcode = args[6];    
		Util.UDbase = new UsersDbase(Util, Servername, DBname, Dbtp);
		Util.CheckMainUser();
		// Unless /D set JNLP, the database type and the server name come from stored user
		// parameters, replacing any server given in args[2].
		if (!Util.JNLP) {
			Dbtp = Util.getUserIntParam(usr_dbtp);
			Servername = Util.getUserParam(Util.MyProj.DServerName);
		}
		Util.Reload(true);
		if (args.length > 4) {
			Util.UsersData[0][5] = args[3];
			Util.UsersData[0][10] = args[4];
			// Program number comes from args[5], defaults to 1 when absent and is raised to 1 if
			// zero or negative.
			int PNum = args.length > 5 ? Util.Str2Int(args[5]) : 1;
			if (PNum < 1)
				PNum = 1;
			Util.ProgNum = PNum;
		}
		// Bit 2 is the /O flag; station 1 with /O gives OLstart(1 + 1000 * 1) = 1001.
		int Netmode = Rmode >> 2 & 1;
		Util.OLib.OLstart(Util.Station + 1000 * Netmode);
		if (args.length < 6)
			Util.OLib.OLJstart(3);
		if (Restaurant)
			Util.ProgNum = 15;
		Util.UDbase.setNames();
		if (Util.ProgNum > 100)
			Util.Exit();
		// Connect to Dbase
		Dbase = new Database(DBname, Util, TAB_dif, Dbtp);
		Dbase.MainDB = ProgName;
		Dbase.setFdef(Fdef, 13, 7);
		Dbase.setServer(Servername);
		// Menus selection
		OM = new OurMenu(Util);
		MM = new MyMenu1(Dbase, OM, Util);
		Util.ProgImage = imageName;
		MM.MaxCodeLen = MaxCodeLen;

		// Start the Program
		UI = new MyUserID(MM, 0, 17);
		UI.MD = this;
	}
	
	public void startMydbase() {
		Started = true;
		int Qmgr = Util.getUserIntParam(79);
		// Parameter 79 above zero minimizes the menu when the program number is 5 or when NoStock
		// returns false; a minimized menu skips OM.init and later opens one screen directly.
		if (Qmgr > 0 && (Util.ProgNum == 5 || !MM.NoStock()))
			MM.Minimized = true;
		if (!MM.Minimized)
			OM.init(MM);
		if (!Util.JNLP) {
			Dbase.setDBtype(Util.getUserIntParam(usr_dbtp));
			Dbase.setServer(Util.getUserParam(Util.MyProj.DServerName));
		}
		Dbase.setDBname(Util.getUserParam(Util.MyProj.DBaseName));
		new MyParams(MM);
		new MyParams1(MM);
		new MyParams2(MM);
		new MyParams3(MM);
		new MyParams4(MM);
		Dbase.open_dbase(TransFile, Maxrows);
		// check start mode
		if (changemd && Util.getUserIntParam(start_mode) != Util.Mode) {
			MM.End();
			MM.Start(false);
		}
		// check logfile
		if (Dbase.LogFile >= 0)
			Dbase.checkTable(Dbase.LogFile);
		// A failed checkScode closes the database and reopens it with the no-argument open_dbase.
		if (!MM.checkScode()) {
			Dbase.close_dbase();
			Dbase.open_dbase();
		}
		MM.checkVersion();
		OM.paintTop();
		MM.checkStart();
		Util.makeSound(0);
		// The first matching case wins: program numbers 5, 15 and 10 get their own screens before
		// Qmgr is tested, and any other value than Qmgr 1 falls through to MyCashInvNew.
		if (MM.Minimized) {
			if (Util.ProgNum == 5)
				new MyXchange2(MM, 10 * 100 + 53);
			else if (Util.ProgNum == 15)
				new MyRestTable(MM, true, 91);
			else if (Util.ProgNum == 10)
				new MyGasCashInv(MM, 10 * 100 + 11);
			else if (Qmgr == 1)
				new MyCashInv(MM, 10 * 100 + 11);
			else
				new MyCashInvNew(MM, 11);
		}
	}

	/**
	 * Scans for a slash followed by an option letter, matched case-insensitively; an option's
	 * value runs up to the next slash or the string's end, and a trailing slash is ignored.
	 */
	public void sortOptions(String options) {// Args
		if (options == null)
			return;
		int len = options.length();
		int ch;
		char ch1, Ustr[];

		for (int i = 0; i < len; i++) {
			if (options.charAt(i) != '/')
				continue;
			if (++i >= len)
				break;
			ch1 = Character.toUpperCase(options.charAt(i));
			switch (ch1) {

			case 'A':
				// Masking with 0xffc clears only the two language bits, leaving the network flag
				// and station intact.
				Rmode = (Rmode & 0xffc) + 2;
				break;
			case 'E':
				Rmode = (Rmode & 0xffc) + 1;
				break;
			case 'D':
				i++;
				Ustr = new char[len];
				for (ch = 0; i + ch < len && options.charAt(i + ch) > 0
						&& options.charAt(i + ch) != '/'; ch++)
					Ustr[ch] = options.charAt(i + ch);
				Ustr[ch] = '\0';
				if (ch < 1)
					break;
				DBname = new String(Ustr);
				DBname = DBname.trim();
				// A non-empty /D value sets the database name and switches Dbtp to 1 and JNLP on;
				// an empty value changes nothing.
				Dbtp = 1;
				Util.JNLP = true;
				break;

			case 'O':
				// Masking with 0xffb clears bit 2 before setting it, so repeated /O options leave
				// it set once.
				Rmode = (Rmode & 0xffb) + 4;
				break;
			case 'S':
				i++;
				Ustr = new char[10];
				for (ch = 0; i + ch < len && options.charAt(i + ch) > 0
						&& options.charAt(i + ch) != '/'; ch++)
					Ustr[ch] = options.charAt(i + ch);
				Ustr[ch] = '\0';
				if (ch < 1)
					break;
				String Str = new String(Ustr);
				try{
					ch = Integer.parseInt(Str.trim());					
				}catch(NumberFormatException e){}
				// A value that does not parse leaves ch holding the count of characters read; zero
				// or below becomes station 1.
				if (ch < 1)
					ch = 1;
				// Keeps the low three bits (language and network) and replaces the station, so /S3
				// after /A gives 2 + (3 << 3) = 26.
				Rmode = (Rmode & 7) + (ch << 3);
				break;
			case 'T':
				Util.Testing = true;
				break;
			case '@':
				i++;
				ch = 0;
				Ustr = new char[10];
				// /@ reads at most two characters and clamps the parsed number to 0 or 1.
				for (ch = 0; i + ch < len && options.charAt(i + ch) > 0
						&& options.charAt(i + ch) != '/' && ch < 2; ch++)
					Ustr[ch] = options.charAt(i + ch);
				Ustr[ch] = '\0';
				if (ch < 1)
					break;
				Str = new String(Ustr);
				try {
					ch = Integer.parseInt(Str.trim());
				} catch (NumberFormatException e) {
				}
				if (ch > 1)
					ch = 1;
				if (ch < 0)
					ch = 0;
				break;

			}
		}
	}


	public static void main(String[] args) {
		new MyDbase(args);
	}
}

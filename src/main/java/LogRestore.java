import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Password-checked dialog that unzips a backup into the temporary file and inserts every line as a
 * log row. After a restore it calls MM.OM.Exit.
 */
public class LogRestore extends SmallScreen {
	boolean           EOF    = false;
	boolean           Finished = false;
	boolean           Saved  = false;
	FileOutputStream  FOS    = null;
	FileInputStream   FIS    = null;
	ZipEntry          ZEnt   = null;
	/**
	 * Same temporary name as LogBackup. checkExit deletes it.
	 */
	String            Fname  = "logdata.$$$";
	String            Line   = "";
	Date              Bdate  = new Date();

	int TitleMsg   = 193;

	public LogRestore(MyMenu MM) {
		super(MM,MM.OM,14);

		this.MM = MM;
		// With no log table the screen closes before any field exists.
		if(Dbase.LogFile < 0) {
			exitScreen(0);
			return;
		}
		FNcolor  = Util.MyProj.Fcolor1;
		BKcolor  = Util.MyProj.Bcolor1;

/* Add the file name and path fields */

		Contents.add(new Field(this,Util,0,13,1,20,0,0,0,14,Util.get_umsg(39)));
		Contents.add(new Field(this,Util,1,13,2,40,0,0,0,14,Util.get_umsg(40)));
		getField(0).setOrientation(0,0);
		getField(1).setOrientation(0,0);

/* Complete the dialog */

		showScreen(0);
		setTitle(Util.get_umsg(TitleMsg));

		setFields();

		show();

/* Check the user code */
		if(!checkCode())
			checkExit(0);
		else selectField(0);
	}
	//****************************************************************************************

	/*--------------------------------------------------------------------------------------
		ASK FOR THE PASSWORD AND CHECK IT  
	--------------------------------------------------------------------------------------*/
		private boolean checkCode() {
			// The restore only proceeds when the trimmed entry equals Util.Scode. A mismatch shows
			// the error and closes through checkExit.
			findFrame F = new findFrame(null,"Enter Password","",0,0,8,5);

			if(!F.Text.trim().equals(Util.Scode))  {
				Util.showError(Util.get_umsg(102));
			}

			if(F.Text.trim().equals(Util.Scode)) {
				return true;
			}
			else return false;
		}

	//****************************************************************************************
	/*--------------------------------------------------------------------------------------
		SET THE DEFAULT DISPLAY SETTINGS FOR THE DISPLAY FIELDS 
	--------------------------------------------------------------------------------------*/
		public void setFields() {
			String Fstr = "LOGBACKUP.";

			// Builds the same day-then-month name as LogBackup, so by default it looks for an
			// archive made on the same date.
			if(Bdate.getDate() < 10) Fstr += "0";
			Fstr += Bdate.getDate();
			if(Bdate.getMonth() < 9) Fstr += "0";
			Fstr += (Bdate.getMonth() + 1);

			getField(0).setText(Fstr);

			// Uses the same param 25/26 folder choice as LogBackup.
			if(Util.getUserIntParam( 26 ) == 0) {
				getField(1).setText("c:\\");
			} 
			else {
				String St = Util.getUserParam(25).trim();
				getField(1).setText(St);
			}

		}
/*-------------------------------------------------------------------------------------------------------
		OK BUTTON PUSHED - RESTORE THE LOG FROM THE BACKUP FILE 
--------------------------------------------------------------------------------------------------------*/
		public void OkButton() {
			makeRestore();
			checkExit(0);
		}
		/*-------------------------------------------------------------------------
			EXIT THE SCREEN 
		-------------------------------------------------------------------------*/	
		public void checkExit(int ExitCode) {
			// Runs on every close through this method, including a wrong password. It deletes the
			// temporary file, and the archive named by the two fields once it has been restored.
			new File(Fname).delete();

			String Fname_y = getField(1).getText().trim()+File.separator+getField(0).getText().trim();
			if(Finished) new File(Fname_y).delete();

			exitScreen(ExitCode);
			// Finished is set only at the end of makeRestore, so the application exits only after
			// a restore got past opening the archive.
			if(Finished) {
				MM.OM.Exit();
			}
		}
	/*---------------------------------------------------------------------------------------------
		RESTORE THE DATA 
	---------------------------------------------------------------------------------------------*/	
		public void makeRestore() {
			FileInputStream FIS = null;
			ZipInputStream ZIS = null;
			// Same folder-and-name join as LogBackup.
			String Fname_x = getField(1).getText().trim()+File.separator+getField(0).getText().trim();
			File F = new File(Fname_x);
			if(F == null) {
				Util.showError(Util.get_umsg(127));
				return;
			}
			try {
				FIS = new FileInputStream(F);
			}
			catch(IOException e) {
				Util.showError(Util.get_umsg(127));
				return;
			}
			ZIS = new ZipInputStream(FIS);
			int buf_size = 1000;
			byte []f_buffer = null;
			int f_count = -1;
			boolean WriteOk = true;
/* Open the Backup File */
			try {
				// Only the first entry is read. LogBackup writes exactly one.
				ZEnt = ZIS.getNextEntry();
			}
			catch(IOException e) {
			}

			File FLO = new File(Fname);
			try {
				FOS = new FileOutputStream(FLO);
			}
			catch(IOException e) {
				Util.showError(Util.get_umsg(103));
				try {
					ZIS.close();
				}
				catch(IOException e1) {
				}
				return;
			}
/* Decompress the file writing it out to the file output Stream*/
			Util.wait_frame(true);
			while(true) {
				// Copies in 1000-byte chunks. A read error is treated like the end of the entry
				// (-1).
				f_buffer = new byte[buf_size];
				try {
					f_count = ZIS.read(f_buffer,0,buf_size);
				}
				catch(IOException e) {
					f_count = -1;
				}
				if(f_count < 0) break;

				try {
					FOS.write(f_buffer,0,f_count);
				}
				catch(IOException e) {
					Util.showError(Util.get_umsg(103));
					WriteOk = false;
					break;
				}
			}
/* Re-format dates and numbers and copy the data in to the log file */
			try {
				// Must be closed before saveData reopens the same file for reading.
				FOS.close();
			}
			catch(IOException e) {
			}

			if(WriteOk) saveData();
			Util.wait_frame(false);
			try {
				FIS.close();
			}
			catch(IOException e) {
			}

			try {
				ZIS.close();
			}
			catch(IOException e) {
			}
			Finished  = Saved;
		}

	//****************************************************************************************

/*----------------------------------------------------------------------------
		READ THE DATA FILE IN AND INSERT IT IN TO THE LOG DATABASE, CONVERTING
		FROM WINDOWS FORMAT AS THE FILE IS PROCESSED
----------------------------------------------------------------------------*/	

	private void saveData() {
		// This FIS is the field that readChar reads, not the local FIS in makeRestore.
		File LF = new File(Fname);
		String S;
		try {
			FIS = new FileInputStream(LF);
		}
		catch(IOException e) {
			return;
		}
		Dbase.Release();
		// Each line goes through conv_WU and becomes one row of the log table again, as it was stored.
		try (PreparedStatement PS = Dbase.Con.prepareStatement("INSERT INTO "+Dbase.Tab_names[Dbase.LogFile]
				+" ("+Dbase.Col_names[Dbase.LogFile][1]+") VALUES(?)")) {
			while(readLine() == true) {
				S = Util.Ar_con.conv_WU(Line);
				PS.setString(1,S.trim());
				PS.executeUpdate();
			}
			Saved = true;
		}
		catch(SQLException e) {
			Util.showError(Util.get_umsg(107));
		}
		finally {
			try {
				FIS.close();
			}
			catch(IOException e) {
			}
		}
	}
	//**********************************************************************
/*------------------------------------------------------------------------------
		READ A LINE OF ASCII DATA 
------------------------------------------------------------------------------*/	
		public boolean readLine() {
			char []Buffer = null;
			int c_count = 0;
			// A line longer than 1000 chars is split, e.g. 2500 chars come back as 1000, 1000 and
			// 500. Only LF ends a line, so a CR before it stays in Line.
			int Lim = 1000;
			char C;
			Buffer = new char[Lim];
			Line = "";
			for(int x=0;x<Lim;x++) {
				C = readChar();
				// End of file before any char gives false. A last line without LF is still
				// returned, and the next call gives false.
				if(EOF) {
					if(x == 0) {
						return false;
					}
					break;
				}
				if(C == '\n')
					break;
				Buffer[x] = C;
				c_count++;
			}
			char []Buffer_1 = new char[c_count];

			for(int y=0;y<c_count;y++) {
				Buffer_1[y] = Buffer[y];
			}
			Line = String.copyValueOf(Buffer_1);
			return true;
		}
/*------------------------------------------------------------------------------
		READ ONE BYTE AND RETURN IT TO THE LINE READER 
------------------------------------------------------------------------------*/	
		public char readChar() {
			int C1;
			try {
				C1 = FIS.read();
			}
			catch(IOException I1) {
				EOF = true;
				return '\0';
			}
			// EOF is set on -1 or a read error and is never reset, so later calls keep ending at
			// once.
			if(C1 < 0) {
				EOF = true;
				return '\0';
			}
			return (char)C1;
		}
		//********************************************************************************************
	}

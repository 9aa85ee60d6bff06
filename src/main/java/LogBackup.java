/*
 * Backs up the log table to a zip archive from a small dialog and can then empty the table. The
 * constructor builds four fields and fills them through setFields: the archive name, the folder, a
 * flag that keeps the folder for next time, and a flag that deletes the log. OkButton calls
 * makeDataBk, which writes each row that FindAll returns as a CRLF-terminated line to the
 * temporary file named by Fname. It then calls compressFiles, which packs that file into the
 * archive at folder plus separator plus name. Both steps share the FOS stream field and the
 * BkFailed flag, so they run in that order, and the log is deleted only when neither step set
 * BkFailed.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogBackup extends SmallScreen implements MyDefs{
	/**
	 * Taken once at construction; setFields uses its day and month for the default archive name.
	 */
	Date    Bdate = new Date();
	/**
	 * Shared by makeDataBk and compressFiles; each opens a new stream into it before writing.
	 */
	FileOutputStream  FOS   = null;
	FileInputStream   FIS   = null;
	ZipEntry          ZEnt  = null;
	/**
	 * Temporary dump file, relative to the working directory; written by makeDataBk, then read and
	 * deleted by compressFiles.
	 */
	String            Fname = "logdata.$$$";

	/**
	 * Message number passed to get_umsg for the dialog title.
	 */
	int TitleMsg = 192;
	// Set when the dump or the archive could not be written, so the log is kept.
	private boolean BkFailed = false;

	public LogBackup(MyMenu MM) {
		super(MM,MM.OM,14);

		this.MM = MM;
		// A negative LogFile closes the screen before any field is built.
		if(Dbase.LogFile < 0) {
			exitScreen(0);
			return;
		}
		FNcolor  = Util.MyProj.Fcolor1;
		BKcolor  = Util.MyProj.Bcolor2;

		// Field 0 holds the archive name and field 1 the folder; fields 2 and 3 hold the "0"/"1"
		// flags that OkButton reads.
		Contents.add(new Field(this,Util,0,13,1,20,0,0,0,14,Util.get_umsg(39)));
		Contents.add(new Field(this,Util,1,13,2,40,0,0,0,14,Util.get_umsg(40)));
		Contents.add(new Field(this,Util,2,13,3,2,20,0,0,14,Util.get_umsg(190)));
		Contents.add(new Field(this,Util,3,13,4,2,20,0,0,14,Util.get_umsg(191)));
		getField(0).setOrientation(0,0);
		getField(1).setOrientation(0,0);

/* Complete the dialog */
		showScreen(0);
		setTitle(Util.get_umsg(TitleMsg));

		setFields();
		show();
		selectField(0);
	}

/*--------------------------------------------------------------------------------------
	SET THE DEFAULT DISPLAY SETTINGS FOR THE DISPLAY FIELDS 
--------------------------------------------------------------------------------------*/
	public void setFields() {
		// Builds LOGBACKUP. followed by a two-digit day and a two-digit month; 5 March gives
		// LOGBACKUP.0503.
		String Fstr = "LOGBACKUP.";

		if(Bdate.getDate() < 10) Fstr += "0";
		Fstr += Bdate.getDate();
		// getMonth counts from zero, so the test is against 9 and one is added: October (9) prints
		// as 10 with no padding.
		if(Bdate.getMonth() < 9) Fstr += "0";
		Fstr += (Bdate.getMonth() + 1);

		getField(0).setText(Fstr);

		// When user parameter 26 is 0 the folder defaults to c:\ and field 2 starts at 0;
		// otherwise the folder comes from parameter 25 and field 2 starts at 1.
		if(Util.getUserIntParam( 26 ) == 0) {
			getField(1).setText("c:\\");
			getField(2).setText("0");
		} 
		else {
			String St = Util.getUserParam(25).trim();

			getField(1).setText(St);
			getField(2).setText("1");
		}
		// The delete-log flag always starts at 1.
		setFieldText("1",3);

	}
/*	--------------------------------------------------------------------------------------
	OK BUTTON PUSHED - BACK UP THE LOG AND SAVE THE SETTINGS 
	--------------------------------------------------------------------------------------*/
	public void OkButton() {
		Util.wait_frame(true);
		// Cleared before each backup so only this run's failures keep the log.
		BkFailed = false;
		makeDataBk();
		compressFiles();
		Util.wait_frame(false);
		// Log rows are deleted only when both steps succeeded and field 3 is "1".
		if(!BkFailed && "1".equals(getFieldText(3))) {
			MM.Dbase.DeleteAll(Dbase.LogFile,0,0);
		}
		// The folder is saved to parameter 25 only when field 2 is "1", but field 2 itself always
		// goes to parameter 26, which setFields reads next time.
		if("1".equals(getField(2).getText())) {
			Util.writeUserParam(getField(1).getText().trim(),25);
		}
		Util.writeUserParam(getField(2).getText().trim(),26);

		exitScreen(0);
	}
/*---------------------------------------------------------------------
		COMPRESS THE TEMPORARY BACKUP FILE AND WRITE IT OFF 
-------------------------------------------------------------------------*/	
	public void compressFiles(){
		byte    []F_buffer = null;

		int     FSize = 0;
		// 9 is the highest Deflater compression level.
		int     Level = 9;
/*---------------------------------------------------------------------
		OPEN THE ZIP OUTPUT FILE 
/*-------------------------------------------------------------------*/	
		String Fname_y = getField(1).getText().trim()+File.separator+getField(0).getText().trim();
		File UC = new File(Fname_y);
		if(UC == null) {
			Util.showError(Util.get_umsg(103));
			return;
		}
		try {
			FOS = new FileOutputStream(UC);
		}
		catch(IOException IOE) {
			Util.showError(Util.get_umsg(103));
			BkFailed = true;
			return;
		}
		ZipOutputStream ZOS = new  ZipOutputStream(FOS);
		ZOS.setLevel(Level);
/*---------------------------------------------------------------------
	OPEN THE FILE TO BE ZIPPED
/*-------------------------------------------------------------------*/	

		File LO = new File(Fname);

		// The whole temporary file is held in one buffer sized from its length.
		FSize = (int)LO.length();
		F_buffer = new byte[FSize];

		try {
			FIS = new FileInputStream(LO);
		}
		catch(IOException IOE) {
			Util.showError(Util.get_umsg(103));
			BkFailed = true;
			// Both streams are closed before returning so the archive file is not left open.
			try { ZOS.close(); } catch(IOException E) { }
			try { FOS.close(); } catch(IOException E) { }
			return;
		}
/*---------------------------------------------------------------------
		READ THE FILE IN TO THE BUFFER 
/*-------------------------------------------------------------------*/	

		for(int f_c=0;f_c<FSize;f_c++) {
			try {
				F_buffer[f_c] = (byte)(FIS.read()&0xff);
			}
			catch(IOException IOE) {
			}
		}
/*---------------------------------------------------------------------
					COMPRESS THE FILE 
/*-------------------------------------------------------------------*/	
		try {
			// The entry is named after the temporary file, and its comment holds the byte count as
			// decimal text.
			ZEnt = new ZipEntry(Fname);
			ZEnt.setComment(Integer.toString(FSize));

			ZOS.putNextEntry(ZEnt);
			ZOS.write(F_buffer, 0, FSize);
			ZOS.closeEntry();
		}
		catch(IOException IOE) {
			Util.showError(Util.get_umsg(103));
			BkFailed = true;
		}
		try {
			FIS.close();
		}
		catch(IOException IOE) {
		}
		
		try {
			ZOS.close();
		}
		catch(IOException IOE) {
			// Closing the ZipOutputStream finishes writing the archive, so a failure here counts
			// as a failed backup.
			BkFailed = true;
		}
		try {
			FOS.close();
		}
		catch(IOException IOE) {
		}
		// The temporary file is removed only on success, so a failed run leaves it in place.
		if(!BkFailed) new File(Fname).delete();
	}
	
	/*-------------------------------------------------------------------------
		EXIT THE SCREEN 
	-------------------------------------------------------------------------*/	
	public void checkExit(int ExitCode) {
		exitScreen(ExitCode);

	}
/*---------------------------------------------------------------------------
		CREATE A TEMPORARY DATABASE BACKUP FILE - READ IN THE DATA AND
		WRITE IT OUT.
---------------------------------------------------------------------------*/	
	public void makeDataBk() {
		String S;
		File LF = new File(Fname);
		if(LF == null) {
			Util.showError(Util.get_umsg(103));
			return;
		}
		try {
			FOS = new FileOutputStream(LF);
		}
		catch(IOException IOE) {
			Util.showError(Util.get_umsg(103));
			BkFailed = true;
			return;
		}
/* Read in the database and write it out to the file */

		Dbase.Processing = true;

		// FindAll fills Dbase.Rs; the second column of each row becomes one line, and a column
		// read that throws writes an empty line.
		if(Dbase.FindAll(Dbase.LogFile,true)) {
			while (true) {
				try {
					if(!Dbase.Rs.next())
						break;
				} 
				catch(SQLException SE) {
					// An SQLException from next ends the walk and keeps the lines already written.
					break;
				}
				try {
					S = Dbase.Rs.getString(2);
				}
				catch(SQLException SE) {
					S = "";
				}
				writeLine(S);
			}
		}
		Dbase.Processing = false;
		try {
			FOS.close();
		}
		catch(IOException e) {

		}
	}
//***************************************************************************
// Name:      ASCII WRITER 
// Purpose : Write a given line of ASCII to the output buffer
//***************************************************************************

	public void writeLine(String Str) {
		int a_ct = 0;

		byte []LB = null;
		LB = new byte[Str.length() + 2];

		String Str1 = Util.Ar_con.conv_UW(Str);
		for(int x =0;x<Str1.length(); x++) {
			// Only the low 8 bits of each converted character are kept, then CR (13) and LF (10)
			// are added; "AB" gives bytes 65 66 13 10.
			LB[a_ct++] = (byte)(0xff&(Str1.charAt(x)));	
		}
		LB[a_ct++] = 13;
		LB[a_ct++] = 10;
		try {
			FOS.write(LB,0,Str1.length() + 2);
		}
		catch(IOException e) {
			// A write failure marks the backup failed so OkButton keeps the log.
			BkFailed = true;
		}
	}
	//********************************************************************************************
}

/*
 * Restores a database from a zip backup chosen by file name and directory, with three flags
 * choosing which parts to restore. The constructor asks for a code through checkCode and leaves if
 * it does not match. OkButton runs makeRestore, which extracts up to three zip entries to local
 * files and passes the data file to saveData and the users file to saveUsers. Those parsers share
 * FIS, Line and EOF with readLine and readChar. checkExit deletes both extracted files before
 * leaving.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;

public class Restore extends SmallScreen
{
	Date Bdate=new Date();
	boolean EOF=false;
	boolean Finished=false;
	FileOutputStream FOS=null;
	FileInputStream FIS=null;
	ZipEntry ZEnt=null;
	/**
	 * A line whose first column equals checkStr starts the next table's rows; one whose first
	 * column equals EOFstr ends parsing.
	 */
	String checkStr="##!!";
	String EOFstr="##EOF";
  String Line;
	Frame outputF=new Frame("Output");
	TextArea outputTA=new TextArea(20,1);

	public Restore(MyMenu MM)
	{
		super(MM, MM.OM, 14);
	
		FNcolor=Util.MyProj.Fcolor1;
		BKcolor=Util.MyProj.Bcolor1;

		Contents.add(new Field(this, Util, 0, 13, 1, 20,0,0,0,14, Util.get_umsg(39))); //backup name
		Contents.add(new Field(this, Util, 1, 13, 2, 50,0,0,0,14, Util.get_umsg(40))); //backup path
		// Fields 2 to 4 are the flags for data, log and users; "0" means skip that part.
		Contents.add(new Field(this, Util, 2, 23, 3, 2,20,0,0,14, Util.get_umsg(97))); //items check box
		Contents.add(new Field(this, Util, 3, 23, 4, 2,20,0,0,14, Util.get_umsg(134))); //items check box
		Contents.add(new Field(this, Util, 4, 23, 5, 2,20,0,0,14, Util.get_umsg(133))); //items check box

		getField(0).setOrientation(0, 0);
		getField(1).setOrientation(0, 0);

		showScreen(0);

		setFields();

		setTitle(Util.get_umsg(97));

		show();

		// A wrong code leaves without restoring but still deletes the extracted files.
		if(!checkCode()) checkExit(0);
		else selectField(0);
	}

	private boolean checkCode()
	{
		findFrame FF=new findFrame(this, Util.get_umsg(13), "", 0, 0, 8, 5);

		if(!FF.Text.trim().equals(Util.Scode)) Util.showError(Util.get_umsg(102));
		if(FF.Text.trim().equals(Util.Scode)) return true;
		else return false;
	}

	public void setFields()
	{
		// The default name is the database name, a dot, then two-digit day and month; 5 March
		// gives DBname.0503. The month test is <9 because getMonth is zero-based and 1 is added.
		String Dstr=Dbase.DBname+".";
		if(Bdate.getDate()<10) Dstr+="0";
		Dstr+=Bdate.getDate();

		if(Bdate.getMonth()<9) Dstr+="0";
		Dstr+=(Bdate.getMonth()+1);

		getField(0).setText(Dstr);
		String S=Util.getUserParam(27).trim(); //restore path
		getField(1).setText(S);

		getField(2).setText("0");
		getField(3).setText("0");
		getField(4).setText("0");
	}

	public void OkButton()
	{
		makeRestore();
		checkExit(0);
	}

	public void checkExit(int I)
	{
		File file=null;

		file=new File("data.$$$");
		file.delete();

		file=new File("users.$$$");
		file.delete();

		exitScreen(I);
	}

	public void makeRestore()
	{
		int count, bsize;
		String Path, FName;
    Dimension size;
    Dimension screenSize;
    Point windowLocation;
		File file=null;
		ZipInputStream ZIS=null;
		FileInputStream FI=null;
		byte[] bbuff;

		//output Frame
		outputF.add(outputTA);
		outputF.setSize(500, 450);

	  size=outputF.getSize();
	  screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	  windowLocation=outputF.getLocation();
	  outputF.setLocation((screenSize.width-size.width)/2+windowLocation.x,
      (screenSize.height-size.height)/2+windowLocation.y);

		outputF.show();

		outputTA.append("Total tables to restore : "+Dbase.Tab_names.length+"\n...........\n");

		//close outputFrame if finished
		outputF.addWindowListener(new WindowAdapter() {
		// Closing the output window only works once makeRestore has set Finished, and then also
		// exits through MM.OM.
		public void windowClosing(WindowEvent e)
    {
    	if(Finished)
    	{
    		outputF.setVisible(false);
    		outputF.dispose();
				MM.OM.Exit();
    	}
    }
    });

    //check backup file
		Path=getField(1).getText().trim()+File.separator+getField(0).getText().trim();
		file=new File(Path);

		if(file==null)
		{
			Util.showError(Util.get_umsg(127)); //Invalid File name
			return;
		}

		try { FI=new FileInputStream(file); }
		catch(IOException E)
		{
			Util.showError(Util.get_umsg(127)); //Invalid File name
			return;
		}

    ZIS=new ZipInputStream(FI);

		//read 3 files from zip
		for(int i=0; i<3; i++)
		{
			try
			{
				ZEnt=ZIS.getNextEntry();
			}
			catch(IOException E) { break; }
			// A second entry named users.$$$ means the backup has no log entry, so i jumps to 2
			// and the loop ends after it.
			if(i==1 && ZEnt!=null && ZEnt.getName().equals("users.$$$")) i=2; //backup without the .dat entry

			if(i==0 && getField(2).getText().trim().equals("0")) continue; //skip data
			if(i==1 && getField(3).getText().trim().equals("0")) continue; //skip log
			if(i==2 && getField(4).getText().trim().equals("0")) continue; //skip users

			if(i==0) FName="data.$$$";
			else if(i==1) FName=Dbase.MainDB+".dat";
			else FName="users.$$$";

			file=new File(FName);

			try { FOS=new FileOutputStream(file); }
			catch(IOException E) { break; }

			bsize=1000;
			while(true)
			{
				bbuff=new byte[bsize];

				try { count=ZIS.read(bbuff, 0, bsize); }
				catch(IOException E) { count=-1; }

				if(count<0)
				{
					try { FOS.close(); }
		  		catch(IOException E) {}
				
		  		if(i==0) saveData(FName);
		  		else if(i==2) saveUsers(FName);
					break;
				}

				try { FOS.write(bbuff, 0, count); }
	  		catch(IOException E)
				{
					try { FOS.close(); }
					catch(IOException E2) {}
					outputTA.append("Error writing "+FName+"\n");
					break;
				}
			}
		}

		try { FI.close(); }
		catch(IOException E) { }

		try { ZIS.close(); }
		catch(IOException E) { }

		outputTA.append("...............\nFINISHED !!!\n");
		Finished=true;
	}

	private void saveData(String FName)
	{
		int Ct=-1;
		File file=null;
		String SQL="";

		file=new File(FName);

		try { FIS=new FileInputStream(file); }
		catch(IOException E) { return; }

		Dbase.Release();

		while(readLine())
		{
			int count=Util.get_col_count(Line);

			//Table
			String D=Util.get_col(Line, 0);
			if(D.equals(EOFstr)) break; //if EOF-string

			// Table marker: Ct advances to the next table in Dbase order, the table is dropped and
			// recreated, and the INSERT prefix is built from the name in column 1 and Dbase's
			// column names. Tables with no columns are listed but not recreated.
			if(D.equals(checkStr))
			{
				Ct++;
				outputTA.append("Processing file: ("+Ct+")"+Dbase.Tab_names[Ct]+"\n");

				if(Dbase.Col_names[Ct].length<1) continue;

				//re-create table
				Dbase.dropTable(Ct);
				if(!Dbase.Create_table(Ct))
				{
					outputTA.append(Util.get_umsg(127)+"\nTerminated !!!\n");
					closeFIS();
					return;
				}

				//re-make table query
				SQL="INSERT INTO "+Util.get_col(Line, 1)+" (";
				for(int i=0; i<Dbase.Col_types[Ct].length; i++)
				{
					if(i>0) SQL+=",";
					SQL+=Dbase.Col_names[Ct][i];
				}
				SQL+=") "+"VALUES (";

				continue;
			}

			// A row with more columns than the current table has is reported and skipped.
			if(count>Dbase.Col_types[Ct].length)
			{
				outputTA.append("Error in line:"+Line+"\n");
				continue;
			}

			//insert data
			String Qstr=SQL;

			for(int i=0; i<Dbase.Col_types[Ct].length; i++)
			{
				if(i>0) Qstr+=",";

				// Types below 3 are quoted. Missing trailing columns become 0 for type 3, 0.0 for
				// type 4 and '' for quoted types. With types {1,3} and the line abc, the values
				// part becomes ('abc',0), with abc first passed through conv_WU.
				if(Dbase.Col_types[Ct][i]<3) Qstr+="'";

				if(i<count) Qstr+=Util.Ar_con.conv_WU(Util.get_col(Line, i));
				else if(Dbase.Col_types[Ct][i]==3) Qstr+="0";
				else if(Dbase.Col_types[Ct][i]==4) Qstr+="0.0";

				if(Dbase.Col_types[Ct][i]<3) Qstr+="'";
			}

			Qstr+=")";

			//insert - if table is not LogFile
			if(Ct!=Dbase.LogFile) Dbase.insertRow(Qstr);
		}
		closeFIS();
	}

	private void saveUsers(String FName)
	{
		File file=null;

		file=new File(FName);

		try { FIS=new FileInputStream(file); }
		catch(IOException E) { return; }

		// The first line holds the user count; the user table is reallocated when it differs from
		// NumOfUsers.
		if(!readLine()) { closeFIS(); return; } //first line
		String S=Util.get_col(Line, 0);
		int uc=Util.Str2Int(S);
		if(uc!=Util.NumOfUsers) //enlarge TBL
		{
			Util.UsersData=new String[uc][Util.UsrMsgCount];
			Util.NumOfUsers=uc;
		}

		while(readLine())
		{
			int count=Util.get_col_count(Line);
			String D=Util.get_col(Line, 0);

			if(D.equals(EOFstr)) break; //if EOF-string
			// Each later line holds a user index, a field index and a value; lines with fewer than
			// three columns are skipped. After the loop every user is written back through UDbase.
			if(count<3) continue;

			int I=Util.Str2Int(D);
			String J=Util.get_col(Line, 1);
			int j=Util.Str2Int(J);

			Util.UsersData[I][j]=Util.get_col(Line, 2).trim();
		}

		closeFIS();
		for(int i=0; i<Util.NumOfUsers; i++) Util.UDbase.writeUserData(i, true);
	}

	private void closeFIS()
	{
		try { FIS.close(); }
		catch(IOException E) {}
	}

	public boolean readLine()
	{
		int I=0;
		Line="";
		char[] Lchar=new char[1000];

		// Stops at '\n', which is consumed and dropped; a line longer than 1000 chars is cut
		// there, and its rest is returned by the next call. Returns false only when end of file
		// comes before any char.
		for(I=0; I<1000; I++)
		{
			char C=readChar();
			if(!EOF)
			{
				if(C=='\n') break;
				else Lchar[I]=C;
			}
			else
			{
				if(I==0) return false;
				else break;
			}
		}

		char[] D=new char[I];
		for(int i=0; i<I; i++) D[i]=Lchar[i];

		Line=Line.copyValueOf(D);

		return true;
	}

	public char readChar()
	{
		int C=0;

		// Each byte becomes one char with no charset decoding; a read error counts as end of file.
		try { C=FIS.read(); }
		catch(IOException E) { EOF=true; return (char)0; }
	
		if(C<0)
		{
			EOF=true;
			return (char)0;
		}

		return (char)C;
	}

	public void chooseFile(int I)
	{
		// Only the name field (0) and the path field (1) have a chooser. Picking a file for field
		// 0 fills both the name and its directory; field 1 accepts directories only.
		if(I>=2) return;

	  JFileChooser chooser;

    //get current path
   	String CurrPath=getFieldText(I);

		chooser=new JFileChooser();

    if(I==0) chooser.setAcceptAllFileFilterUsed(true); //backup file
    else chooser.setAcceptAllFileFilterUsed(false);

    if(I>0) chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); //paths
	  chooser.setCurrentDirectory(new File(CurrPath));
		chooser.setDialogTitle("Choose restore path");

		if(chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
		{
			File FX=chooser.getSelectedFile();

			if(I==0)
			{
				setFieldText(FX.getName(), 0);	//file name
				setFieldText(FX.getParent(), 1);	//path
			}
			else setFieldText(FX.getPath(), I);	//path
		}
	}

	//F2, F10
  public boolean handleFKey(int N, int M, int C)
  {
		if(C==113 || C==121) { chooseFile(N); return true; }
		else return super.handleFKey(N, M, C);
	}
}

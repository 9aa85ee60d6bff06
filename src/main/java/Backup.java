/*
 * Backs up the database and user settings into one zip archive from a settings screen. OkButton
 * drives the order: makeDataBk and makeUsersBk each write a temporary text file through writeLine,
 * then compressFiles packs those two files and the main database file into an archive named from
 * the database and today's date, and the temporary files are deleted. After that, saveVars stores
 * the chosen folder, options and backup date. The shared FOS field is the stream that writeLine
 * writes to, so each writer must open it before writing. The shared bkError flag collects write
 * and zip failures and decides whether settings are saved.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;

/**
 * The screen's field 0 holds the archive name and field 1 the destination folder. Field 2 is a 0/1
 * flag for remembering that folder, field 3 holds user parameter 29, and read-only field 5 shows
 * the stored backup date.
 */
public class Backup extends SmallScreen
{
    /**
     * Captured once at construction; it supplies the day and month for the archive name and the
     * date that saveVars stores.
     */
    Date Bdate=new Date();
    
    /**
     * When true, finishing or cancelling exits the whole program through MM.OM.Exit instead of
     * closing this screen.
     */
    boolean autobk = false;
    /**
     * Set by failed write, zip or close steps; OkButton clears it before a run and checks it
     * afterwards.
     */
    boolean bkError = false;
    //Don't Change the following
    boolean EOF = false;
    
    /**
     * The stream that writeLine writes to; makeDataBk, makeUsersBk and compressFiles each reassign
     * it to their own file.
     */
    FileOutputStream FOS=null;
    FileInputStream FIS=null;
    File Fi=null;
    ZipEntry ZEnt=null;
    
    /**
     * Prefix of each table header line in the data file, followed by the table and column names,
     * each separated by '~'.
     */
    String checkStr = "##!!";
    /**
     * Written as the last line of both temporary files.
     */
    String EOFstr = "##EOF";
    String Line;
    
    public Backup(MyMenu  MyM , boolean bk)
    {
        super(MyM,MyM.OM,14);
        autobk = bk;
        FNcolor = Util.MyProj.Fcolor1;
        BKcolor = Util.MyProj.Bcolor2;
        int leng = 14;
        Contents.add(new Field(this,Util , 0 ,13, 1, 20, 0 , 0 , 0 , leng ,Util.get_umsg(39)));//0
        Contents.add(new Field(this,Util , 1 ,13, 2, 50, 0 , 0, 0, leng,Util.get_umsg(40)));//1
        Contents.add(new Field(this,Util , 2 ,13, 3,  2, 20, 0 , 0 , leng ,Util.get_umsg(190)));//2

        Contents.add(new Field(this,Util , 3 ,21, 4,  2,  3, 0 , 0, leng ,Util.get_umsg(91)));//3
        Contents.add(new Field(this,Util , 4 ,26, 4,  0, 14, 0 , 0 , leng ,Util.get_umsg(60)));//4
        
        Contents.add(new Field(this,Util , 5 ,21, 5, 10, 3, 0 , 0 , leng ,Util.get_umsg(92)));//5
        
        getField(0).setOrientation(0,0);
        getField(1).setOrientation(0,0);
        

      showScreen(0);
      setFields();
      this.show();
      // In automatic mode, focus goes to the first button instead of field 0.
      if (autobk)
      {
          UnselectField(0);
          Buttons[0].requestFocus();
      }
      else
        selectField(0);
  }
    
    public void setFields()
    {
        // The default archive name is the database name, a dot, then a two-digit day and month;
        // database acct on 5 March gives acct.0503.
        String s =String.valueOf(Dbase.DBname);
        s +=".";
        if (Bdate.getDate()<10)
            s +="0";
        s +=Bdate.getDate();
        // getMonth is zero-based, so months 0 to 8 (January to September) need the leading zero.
        if (Bdate.getMonth()<9)
            s +="0";
        s +=(Bdate.getMonth()+1);
        getField(0).setText(s);
        // User parameter 28 is the remember-folder flag: 0 shows the default folder c:\, while any
        // other value shows the folder saved in parameter 27.
        if (Util.getUserIntParam(28)==0)
        {
            getField(1).setText("c:\\");
            getField(2).setText("0");
        }
        else
        {
            s=Util.getUserParam(27).trim();
            getField(1).setText(s);
            getField(2).setText("1");
        }
        
        s=Util.getUserParam(29).trim();
        if (s.equals(""))
            getField(3).setText("1");
        else
            getField(3).setText(s);
        
        // Parameter 30 holds the last backup date in saved form, and today's date is shown when it
        // is empty; getYear counts from 1900, hence the added 1900.
        s=Util.getUserParam(30).trim();
        if (s.equals(""))
        {
            s=Util.reshapeDate(Bdate.getDate() , Bdate.getMonth()+1 , Bdate.getYear()+1900);
        }
        else
            s=Util.getSavedDate(s);
        getField(5).setText(s);
        getField(5).setEditable(false);
    }
    
    /**
     * Both temporary files are written first, and any failure there skips the archive and removes
     * them. Settings are saved only when the archive step also ran without error, so a failed
     * backup leaves the previous date and folder in place.
     */
    public void OkButton()
    {
        Util.wait_frame(true);
        bkError=false;
        makeDataBk();
        makeUsersBk();
        if (bkError)
        {
            Util.showError(Util.get_umsg(103));
            deleteFiles();
        }
        else
            compressFiles();
        if (!bkError)
            saveVars();
        Util.wait_frame(false);
    }
    
    public void saveVars()
    {
        // The folder is remembered only when field 2 reads exactly "1"; parameters 28 and 29 are
        // always written, and parameter 30 gets today's date.
        if ("1".equals(getField(2).getText()))
        {
            Util.writeUserParam(getField(1).getText().trim() , 27);
        }
            Util.writeUserParam(getField(2).getText().trim() , 28);
            Util.writeUserParam(getField(3).getText().trim() , 29);
            String s=  Util.reshapeDate(Bdate.getDate() , Bdate.getMonth()+1 , Bdate.getYear()+1900);
            s=Util.setSavedDate(s);
            Util.writeUserParam(s,30);

            // This follows the same exit rule as checkExit.
            if (autobk)
                MM.OM.Exit();
            else
                exitScreen(0);
    }
    
    /**
     * Writes the archive into the folder in field 1 under the name in field 0, at deflate level 9,
     * the highest compression.
     */
    public void compressFiles()
    {
        String DestFile=null;
        int len=0;
        int Level=9;
        DestFile="Backup";
        String s;
        
        s=getField(1).getText().trim();
        s=s+File.separator+getField(0).getText().trim();
        Fi=new File(s);
        
        if (Fi==null)
        {
            Util.showError(Util.get_umsg(103));
            deleteFiles();
            return ;
        }
        
        try
        {
            FOS=new FileOutputStream(Fi);
        } catch(IOException e) {Util.showError(Util.get_umsg(103));
        bkError=true;
        deleteFiles();
        return ;
        }
        
        ZipOutputStream   ZOS  = new ZipOutputStream(FOS);
        ZOS.setLevel(Level);
        byte b[];
        
        // Three entries are written in fixed order: data.$$$, the main database file Dbase.MainDB
        // plus .dat, and users.$$$. All three are looked up relative to the working directory.
        for (int j=0;j<3;j++)
        {
            if (j==0)
                s="data.$$$";
            else if (j==1)
                s=Dbase.MainDB+".dat";
            else s="users.$$$";
            
            Fi=new File(s);
            // The whole file is read into memory, with its length cast to int.
            len=(int)(Fi.length());
            b=new byte[len];
            int z=0;
            
            // A file that cannot be opened is skipped, producing no entry and not setting bkError.
            try
            {
                FIS=new FileInputStream(Fi);
            } catch(IOException e) {continue;}
            
            // Reads one byte per call; a failed read leaves that byte as zero and moves on.
            while (z<len)
            {
                try
                {
                    b[z]=(byte)(FIS.read() & 255);
                } catch(IOException e){}
                z++;
            }
            
            try
            {
                ZEnt=new ZipEntry(s);
                // Each entry's comment records its byte count as decimal text.
                ZEnt.setComment(Integer.toString(len));
                ZOS.putNextEntry(ZEnt);
                ZOS.write(b,0,len);
                ZOS.closeEntry();
            } catch(IOException e){bkError=true;}
            
            try
            {
                FIS.close();
            } catch(IOException e){}
        }
        
        try
        {ZOS.close();} catch(IOException e){bkError=true;}
        try
        {FOS.close();} catch(IOException e){bkError=true;}
        if (bkError)
            Util.showError(Util.get_umsg(103));
        // Temporary files are removed whether or not the archive succeeded.
        deleteFiles();
    }
    
    /**
     * The results of File.delete are ignored, so a missing file is not reported.
     */
    private void deleteFiles()
    {
        
        Fi=new File("data.$$$");
        Fi.delete();
        Fi=new File("users.$$$");
        Fi.delete();
    }
    
    /**
     * Exits the program in automatic mode; otherwise closes the screen with code b.
     */
    public void checkExit(int b)
    {
        if (autobk)
            MM.OM.Exit();
        else
            exitScreen(b);
    }
    
    /**
     * Writes every table in Dbase.Tab_names to data.$$$: a header line ##!!~table~col1~col2~ and
     * then one line per row, with each value followed by '~'. A table with no column names gets
     * only ##!!~table~ and no rows. If the file cannot be opened, an error is shown and the method
     * returns without setting bkError.
     */
    public void makeDataBk()
    {
        String s1=null,s2;
        File Fi=null;
        Fi=new File("data.$$$");
        if (Fi==null)
        {
            Util.showError(Util.get_umsg(103));
            return ;
        }
        
        try
        {
            FOS=new FileOutputStream(Fi);
        } catch(IOException e) {Util.showError(Util.get_umsg(103));
        return ;
        }
        
        
        for (int j=0;j<Dbase.Tab_names.length;j++)
        {
            s2=checkStr+"~"+Dbase.Tab_names[j]+"~";
            if (Dbase.Col_names[j].length < 1)
                writeLine(s2);
            else
            {
                for (int k=0 ; k<Dbase.Col_names[j].length ; k++)
                    s2+=Dbase.Col_names[j][k]+"~";
                
                writeLine(s2);
                // Processing is raised before the row scan and lowered after it.
                Dbase.Processing=true;
                
                if (Dbase.FindAll(j , true))
                {
                    while (true)
                    {
                        try
                        {
                            // A SQLException while advancing ends this table's rows without a
                            // report.
                            if (!Dbase.Rs.next())
                                break;
                        } catch (SQLException e) {break;}
                        
                        s2="";
                        
                        // JDBC columns start at 1, so Col_types is read at i-1; the row width
                        // comes from Dbase.NumColumns.
                        for (int i=1;i<=Dbase.NumColumns;i++)
                        {
                            try
                            {
                                s1=Dbase.Rs.getString(i);
                            }
                            catch (SQLException e) {s1="";}
                            
                            // Nulls become "0" for type 3 and "0.0" for type 4; any other type
                            // becomes a blank, which the trim then empties.
                            if (s1==null)
                            {
                                
                                if (Dbase.Col_types[j][i-1]==3)
                                    s1="0";
                                else if (Dbase.Col_types[j][i-1]==4)
                                    s1="0.0";
                                else s1=" ";
                            }
                            
                            s1 = s1.trim();
                            
                            // a trailing backslash is replaced by a space
                            if (!s1.equals("") && s1.charAt(s1.length()-1)=='\\')
                            {	
                                // Replacing only the last character keeps the length, so a value a
                                // followed by a backslash becomes a followed by a space.
                                char []tmp_s = new char[s1.length()];
                                
                                for(int x=0 ; x<s1.length() ; x++)
                                    tmp_s[x] = s1.charAt(x);
                                
                                tmp_s[s1.length()-1] = ' ';
                                s1 = String.copyValueOf(tmp_s);
                            }
                            
                            s2=s2+s1+"~";
                        }
                        
                        writeLine(s2);
                    }
                }
                
                
                Dbase.Processing=false;
            }
            
        }
        // EOFstr closes the file after all tables.
        writeLine(EOFstr);
        try
        {FOS.close();} catch(IOException e){}
    }
    
    /**
     * The first line is Util.NumOfUsers. Then, for each user j and each entry k below
     * Util.UsrMsgCount, it writes a line j~k~value~; for example, user 0 entry 2 holding x gives
     * 0~2~x~.
     */
    public void makeUsersBk()
    {
        String s1=null;
        File Fi=null;
        Fi=new File("users.$$$");
        if (Fi==null)
        {
            Util.showError(Util.get_umsg(103));
            return ;
        }
        
        try
        {
            FOS=new FileOutputStream(Fi);
        } catch(IOException e) {Util.showError(Util.get_umsg(103));
        return ;
        }
        
        writeLine(Integer.toString(Util.NumOfUsers));
        
        for (int j=0 ; j < Util.NumOfUsers ; j++)
        {
            for (int k=0 ; k <Util.UsrMsgCount ; k++)
            {
                s1 = Integer.toString(j)+ "~" + Integer.toString(k) + "~";
                writeLine(s1 + Util.UsersData[j][k]+"~" );
            }
        }
        
        writeLine(EOFstr);
        try
        {FOS.close();} catch(IOException e){}
    }
    
    /**
     * Converts the line with conv_UW, keeps the low byte of each character and appends CR LF.
     * conv_UW keeps the length, so the buffer sized before conversion still fits. A write failure
     * sets bkError.
     */
    public void writeLine(String tt)
    {
        byte[] bol=new byte[tt.length() + 2];
        tt=Util.Ar_con.conv_UW(tt);
        int j=0;
        for (j=0;j<tt.length();j++)
            bol[j]=(byte)(tt.charAt(j) & 255);
        
        bol[j++]=13;bol[j++]=10;
        
        try
        {
            FOS.write(bol,0,tt.length()+2);
        } catch(IOException e){bkError=true;}
    }
    
    /**
     * Opens a directory-only chooser starting at the folder in field 1; an approved choice
     * replaces that field, and a cancel leaves it as it was.
     */
    public void chooseFile()
    {
        String s1=getFieldText(1);
        
        JFileChooser Jfc = new JFileChooser ();
        Jfc.setAcceptAllFileFilterUsed(false);
        Jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        Jfc.setCurrentDirectory(new File(s1));
        Jfc.setDialogTitle("Choose backup path");
        int returnVal = Jfc.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION)
            setFieldText(Jfc.getSelectedFile().getPath() , 1);
        
    }
    
    /**
     * Codes 113 and 121 on field 1 open the folder chooser and count as handled; every other key
     * goes to SmallScreen.
     */
    public boolean handleFKey (int FieldIndex, int keycode,int ch)
    {
        int fidx=FieldIndex;
        if (ch==113||ch==121)
      {
            switch (fidx)
            {
               case 1:
               {
                   chooseFile();
                   return true;
               }
            }
      }
      
        return (super.handleFKey(FieldIndex,keycode,ch));
    }

    
}

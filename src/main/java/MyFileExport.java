/*
 * Writes tab-separated text files into an import directory. exportCheques writes file06 from the
 * cheques found for Fdate, and exportStocks writes file09, file00 and file10 from three record
 * lookups. Each file follows the same sequence: set Fname, open, write each line, close. fos,
 * Fname, Line and WriteErr are shared across those calls, so one export must finish before another
 * starts. Lookups leave their rows in Dbase.SRows, which is copied and cleared before any line is
 * written.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

//*****************************************************************************************
// Export Files
//
//*****************************************************************************************

public class MyFileExport implements MyDefs, Defs
{
/**
 * Stream for the file named by Fname. It is replaced on each open and is not reset by close.
 */
FileOutputStream fos=null;
Utilities Util=null;
Database Dbase=null;
MyMenu MM=null;

String Fname;
String Line;
boolean WriteErr=false;
String Seperator="\t";  // 09
String CR="\n";

/**
 * Computed once in the constructor, so one instance exports the same date on every call.
 */
String Fdate="";
Vector CHQrows;
Vector Stkrows;

    
    public MyFileExport(MyMenu MM,int etype)
    {
    this.MM=MM;
    Util=MM.Util;
    Dbase=MM.Dbase;
    Fdate=Util.setSavedDate(Util.setDateStr(1)); 
    }
/******************************************************************************************/

public void exportCheques()
{
//example 000004,06,   30.25,29/03/05,              ,07-99031-79,000021     ,0       ,       ,       ,29/03/05,  ,NIS
String Currencyname="NIS";

Fname="import/file06"; // Cheques

//get bank code, acc code, acc name, date body, date  - all cheques with this date
    if(!open()) return;
    // With no matching cheques the file is closed empty, because opening has already truncated it.
    if (!getCheques())
         {
         close();
         return;
         }
    for (int i=0;i<CHQrows.size();i++)
        {
        Line="";
        Vector cr=(Vector)CHQrows.elementAt(i);
        String ccode=(String)cr.elementAt(0);
        String tp=(String)cr.elementAt(1);
        int type=Util.Str2Int(tp);
        // The cheque's table-4 record supplies the account from column 5; cheques without such a
        // record are left out.
        if (Dbase.FindRec(4,ccode,type,0))
            {
            String acode="";
            
            acode=Util.get_col(Dbase.Find_msg,5);  // account
            String cclearnum=(String)cr.elementAt(11);
            
            int clearnum= Util.Str2Int(cclearnum);
            
            if (clearnum==2) continue; // cancelled checques

            // The output order differs from the row order. It writes the type, the clear number,
            // row columns 7, 6, 3, 4, 5 and 9, the account, then columns 13 and 10, each followed
            // by a tab, the last one included.
            String ctype=Integer.toString(type);
            Line+=ctype+Seperator; // tranco no 
            
            String cclear=Integer.toString(clearnum);
            Line+=cclear+Seperator; // clear number - 0; 1, none
            
            String dbt=(String)cr.elementAt(7);
            Line+=dbt+Seperator; //Bank code - 07,09 - 2
            
            String crd=(String)cr.elementAt(6);
            Line+=crd+Seperator; // acc code - 3

            String rcode=(String)cr.elementAt(3);
            Line+=rcode+Seperator; // ref code - 4
            
            String scode=(String)cr.elementAt(4);
            Line+=scode+Seperator; // serial code - 5
            
            
            String check=(String)cr.elementAt(5);
            Line+=check+Seperator; // check number - 6
            
            String date=(String)cr.elementAt(9);
            Line+=date+Seperator; // date - 7

            Line+=acode+Seperator; // account - 8
            
            String camount=(String)cr.elementAt(13);
            Line+=camount+Seperator; // amount - 9
                        
            String currencyname=(String)cr.elementAt(10);
            Line+=currencyname+Seperator; // currency name - 10
            
            
            Line+=CR;
            write(Line);
            }
        }
    close();
}
/******************************************************************************************/
    
    public boolean open()
     {
     File outfile;
        
     // Fname is a relative path, so the directory is made in the working directory, and
     // FileOutputStream replaces any existing file.
     if(!(new File("import")).exists()) new File("import").mkdir(); 
     outfile=new File(Fname);
     // Opening resets WriteErr, so each file can report its own write error.
     try{fos=new FileOutputStream(outfile);WriteErr=false;}
     catch(Exception ex){return false;}
     return true;
     }

    public void write(String str)
    {
    byte[] chbr=new byte [str.length()];
    // Written in the Windows code page that MyFileImport reads back (conv_WU), one byte a char.
    byte[] barr=Util.Ar_con.conv_UW(str).getBytes(StandardCharsets.ISO_8859_1);
    // A write error is reported once per file.
    try{fos.write(barr, 0,barr.length);}
    catch(IOException ioe){if(!WriteErr)Util.showError(Util.get_umsg(103)+":"+Fname); WriteErr=true;}
    }
    
    public void close()
    {
    // Errors on close are ignored.
    try{fos.close();}
    catch(IOException ioe){}
    }


/******************************************************************************************/

private boolean getCheques()
{
String[] flds=new String[2];
int[] columns=new int[2];
int[] types=new int[2];

    // Both criteria use Fdate: column 6 with type 2, and column 7 with type 3.
    flds[0]=Fdate;
    columns[0]=6;  // for printing checques
    types[0]=2; // pdate ;
    flds[1]=Fdate;
    columns[1]=7; // clear date
    types[1]=3;    
    if (!Dbase.FindMulti(8,types,flds,columns,true,false,7))
        return false;

    // The rows are copied before SRows is cleared, because the FindRec calls in exportCheques also
    // fill Dbase.SRows.
    CHQrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
    return true;
}
/******************************************************************************************/
/******************************************************************************************/
/******************************************************************************************/
/******************************************************************************************/
public void exportStocks()
{
//example 00151 ,03                  ,חוטמית מברג D      ,בינוני          ,100.00,4.57  ,4.57  ,
Fname="import/file09"; // items data
if(!open()) return;
    // A failed lookup closes an empty file09 and returns, so file00 and file10 are not written
    // either.
    if (!Dbase.FindRec(2,"",0,0))
         {
         close();
         return;
         }

    Stkrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
    // Every column of every row is written as it stands, each followed by a tab, then a newline.
    for (int i=0;i<Stkrows.size();i++)
        {
        Line="";
        Vector ir=(Vector)Stkrows.elementAt(i);
        for(int u=0;u<ir.size();u++)
            {
            String el=(String)ir.elementAt(u);
            Line=Line+el+Seperator;
            }
        Line+=CR;
        write(Line);
       }
    close();

Fname="import/file00"; // items data - account
    if(!open()) return;
    // The same pattern for table 0 with type 4.
    if (!Dbase.FindRec(0,"",4,0))
         {
         close();
         return;
         }

    Stkrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
    for (int i=0;i<Stkrows.size();i++)
        {
        Line="";
        Vector ir=(Vector)Stkrows.elementAt(i);
        for(int u=0;u<ir.size();u++)
            {
            String el=(String)ir.elementAt(u);
            Line=Line+el+Seperator;
            }
        Line+=CR;
        write(Line);
       }
    close();

Fname="import/file10"; // items data - groups
    if(!open()) return;
    // The same again for table 9 with type 1. Each lookup's rows are copied before the next lookup
    // replaces SRows.
    if (!Dbase.FindRec(9,"",1,0))
         {
         close();
         return;
         }

    Stkrows=(Vector)Dbase.SRows.clone();
    Dbase.SRows=null;
    for (int i=0;i<Stkrows.size();i++)
        {
        Line="";
        Vector ir=(Vector)Stkrows.elementAt(i);
        for(int u=0;u<ir.size();u++)
            {
            String el=(String)ir.elementAt(u);
            Line=Line+el+Seperator;
            }
        Line+=CR;
        write(Line);
       }
    close();

}



}

/*
 * Wraps one JDBC connection to either a Microsoft Access file reached through the ODBC bridge or a
 * MySQL server, chosen by DrvNum. The main constructor parses table descriptor strings into
 * parallel schema arrays (Tab_names, Col_names, Col_types, Col_len) that every later method
 * indexes by table number and column number. The connection must be opened through open_dbase or
 * openDbase before any query, because most methods return early while Opened is false. Searches
 * build SELECT text, run it on the shared Statement Stm, keep the cursor in Rs and copy rows into
 * SRows or ResSets, with the first row joined into Find_msg. Inserts, updates and deletes are
 * built as SQL strings and mostly go through updateWithLog, while showerr clears the shared D_ok
 * flag that callers and end_trans read to detect failure.
 */
import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

//-----------------------------------------------------------------------
public class Database implements Defs {

    /**
     * Directory that holds Access .mdb files; getDataPath replaces an empty or blank value with
     * "DATA", which is resolved against the working directory.
     */
    String DBpath = "";
    /**
     * Name of the active database; checkDbase swaps it temporarily, while MainDB keeps the
     * constructor's name as the source file that Create_tables copies for Access.
     */
    String DBname;
    String MainDB;
    /**
     * Indexed by table number; the same index selects the row in Col_names, Col_types, Col_len,
     * Fixedvals and Fixedcols.
     */
    String Tab_names[];
    String Col_names[][];
    /**
     * openDbase, checkDbase and Create_database load the driver class Drivers[DrvNum], so DrvNum
     * must stay 0 or 1 for those calls to work.
     */
    String Drivers[] = {"sun.jdbc.odbc.JdbcOdbcDriver",
        "com.mysql.jdbc.Driver"};
    String MyServer = "localhost";
    /**
     * When non-empty, getPathUrl appends it to the Access URL as PWD, and the debug print in
     * openDbase masks it.
     */
    String AccessPw = "";
    int DrvNum = 0; //0=Access,1=MySQL
    int Curr_tab = 0;
    /**
     * Every builder treats a code below 3 as quoted text, 3 as an integer, 4 as floating point, 7
     * as an autoincrement key and 8 as a long text column.
     */
    int Col_types[][];
    //0-2=textfield,3=integer number,4=floating point number,7=autoincrement,8=text
    int Col_len[][];
    /**
     * Filled from the fourth number on each column line of the descriptors.
     */
    int Col_mnum[][];
    /**
     * Filled by setFdef; a row is chosen by a field's Fdef number, element 0 holds a table number
     * and element 2 a fixed value.
     */
    int Fdef [][];
    /**
     * Column index compared with the ofset or fx value in searches, updates and deletes of tables
     * whose Fixedvals entry is true.
     */
    int Fixedcols []; //column with fixed values
    /**
     * Table whose rows are counted in demo mode and which refuses inserts, updates and deletes
     * while OMode is 1; 1000 means no table is checked.
     */
    int TrChkFile =1000; //1000 = not using
    int MaxDem = 1;
    /**
     * openDbase and checkDbase refuse to run when OMode is above 1, and showerr displays messages
     * only when OMode is 0.
     */
    int OMode =0; //open mode: 0=FULL,1=READ ONLY
    int Fdefcount=7; //No of columns in Fdef
    /**
     * Table number of the log table; updateWithLog writes log rows only when this is 0 or more.
     */
    int LogFile = -1; //LOG File

    /**
     * Set from the second number of a table's header line; true makes fx and ofset arguments add a
     * condition on Fixedcols for that table.
     */
    boolean Fixedvals[]; //true= fixed values for 1 in this table
    String Ex_val_s = "";
    /**
     * Type codes compared against Col_types; INTF and FLOATF also pick the SQL type in alterTable
     * and compareType.
     */
    private final int INTF = 3;
    private final int FLOATF = 4;
    private final int AUTOINC =7;
    private final int AUTOINCT =8;

    Utilities Util;
    /**
     * Success flag shared by all operations: reset to true at the start of opens, transactions and
     * table creation, and set false by showerr or by a silent open failure.
     */
    boolean D_ok = true;
    boolean Opened = false; // TRUE IF DB OPEN
    /**
     * Busy flag claimed by FindRec and FindMulti while they build and read a result; each of them
     * clears it in a finally block.
     */
    boolean Processing = false;
    /**
     * Result text of the last search: the first or best row with each value followed by "~", or a
     * single key from findLast and getLastRec.
     */
    String Find_msg="";
    /**
     * Name handed to FileRW; settempfile replaces both the name and the FileRW object.
     */
    String Tmp_file ="$$$";
    FileRW File_io = new FileRW(Tmp_file);
    Connection Con = null;
    Statement Stm = null;
    ResultSet Rs = null;
    /**
     * Comma-separated lists built by choose_table and select_col; Find_cols holds "Table.Column"
     * or bare column names, Find_tabs table names.
     */
    String Find_cols = "";
    String Find_tabs = "";
    /**
     * Holds the SQL text of the most recent search so it can be inspected after the call.
     */
    String TxtSearch = ""; // Find text
    /**
     * Column count of the last result, read from Rmeta; saveToArray and saveToVector size each row
     * from it, so it must belong to the current Rs.
     */
    int NumColumns = 0; // No of columns returned
    int Ex_val_i = 0;
    ResultSetMetaData Rmeta = null;
    DatabaseMetaData Dmeta = null;
    /**
     * Each element is a Vector of String values for one row, filled by saveToVector and reordered
     * by sortDbaseVector.
     */
    Vector SRows = null;   //Vector of row Vectors
    /**
     * Each element is one row as a String array of NumColumns values, filled by saveToArray.
     */
    public ArrayList<String[]> ResSets = new ArrayList<String[]>(); //rows as String arrays

//------------------------------------------------------------------------
       public Database(String dbname, Utilities utl, String ccodes[][],int dbtype) {

        // DBname and MainDB start equal; only DBname changes later through setDBname or
        // checkDbase.
        DBname = dbname;
        MainDB = dbname;
        Util = utl;
        setDBtype(dbtype);
        // tmax is the longest descriptor, but the inner arrays are replaced below with exact
        // sizes, so only the outer length (one entry per table) matters.
        int x, y, tmax;
        tmax = 0;
        for (x = 0; x < ccodes.length; x++) {
            if (ccodes[x].length > tmax) {
                tmax = ccodes[x].length;
            }
        }
        Col_names = new String[ccodes.length][tmax]; //tab ,column
        Col_types = new int[ccodes.length][tmax];
        Col_len = new int[ccodes.length][tmax];
        Col_mnum = new int[ccodes.length][tmax];
        Tab_names = new String[ccodes.length]; //table names
        Fixedvals = new boolean[ccodes.length];
        // Each ccodes[x] starts with a header "name fixedflag fixedcolumn" followed by one "name
        // type length number" line per column.
        Fixedcols = new int[ccodes.length];
        //get Number of columns in each table
      for (x = 0; x < ccodes.length; x++) {
            // Length minus one skips the header, so column y of the table comes from
            // ccodes[x][y+1]; a table given only a header line gets zero columns.
            Col_names[x] = new String[ccodes[x].length-1];  //skip table line
            Col_types[x] = new int[ccodes[x].length-1];
            Col_len[x] = new int[ccodes[x].length-1];
            Col_mnum[x] = new int[ccodes[x].length-1];
    }

        for (x = 0; x < ccodes.length; x++) {
           //2nd col=1 for fixed value
            Tab_names[x] = Util.DBget_stoken(ccodes[x][0],0,' ');
            int itmp=0;
            try {
            // A missing or non-numeric flag leaves itmp at 0, so the table gets no fixed-value
            // condition.
            itmp=Integer.parseInt(Util.DBget_stoken(ccodes[x][0],1,' '));
            } catch (NumberFormatException e) {}
            if (itmp > 0) {
              Fixedvals[x]=true;
            } else {
              Fixedvals[x]=false;
            }
            //3rd col=column for fixed value
            try {
              // A missing or non-numeric value leaves the default 0, pointing fixed-value
              // conditions at the key column.
              Fixedcols[x]=Integer.parseInt(Util.DBget_stoken(ccodes[x][0],2,' '));
            } catch (NumberFormatException e) {}
           //do each column
            for (y=1; y < ccodes[x].length; y++) {
                // Example: line "Qty 3 0" gives name Qty, type 3 (integer) and length 0; any token
                // that fails to parse stays 0, which the rest of the code treats as text.
                Col_names[x][y-1] = Util.DBget_stoken(ccodes[x][y], 0, ' ');
            try {
                Col_types[x][y-1] =
                  Integer.parseInt(Util.DBget_stoken(ccodes[x][y], 1, ' '));
            } catch (NumberFormatException e) {}
            try {
                Col_len[x][y-1] =
                    Integer.parseInt(Util.DBget_stoken(ccodes[x][y], 2, ' '));
            } catch (NumberFormatException e) {}
            try {
                Col_mnum[x][y-1] =
                    Integer.parseInt(Util.DBget_stoken(ccodes[x][y], 3, ' '));
            } catch (NumberFormatException e) {}
}
        }
            
    }
//------------------------------------------------------------------------
//used by EASY table
    public Database(String dbname, Utilities utl,int dbtype) {

        // Leaves Tab_names, Col_names and the other schema arrays null, so only members that do
        // not index them can be used on an object built this way.
        DBname = dbname;
        MainDB = dbname;
        Util = utl;
        setDBtype(dbtype);
    }
   public void setDBtype(int dbtype) {
     DrvNum = dbtype;
   }
   public int getDBtype() {
     return(DrvNum);
   }
  public void setServer(String svr) {
      MyServer = svr;
  }
  public String getServer() {
    return(MyServer);
  }
  public void setDBname(String s) {
      DBname=s;
  }
  public String getDBname() {
    return(DBname);
  }
  public void setTableName(String tn,int ntable) {
    Tab_names[ntable]=tn;
  }
   //------------------------------------------------------------------------
 //Set "F-Def" arrays, etc
 public void setFdef(int fdefs[][] , int fs1 , int fs2) {
     // Rows are deep-copied so later changes to the caller's fdefs do not reach Fdef; fs1 only
     // sizes the first allocation, which is replaced row by row with the source row lengths.
     Fdefcount=fs2; //columns in Fdef
     Fdef = new int[fdefs.length][fs1];
     for (int x=0; x< fdefs.length; x++) {
       Fdef[x] = new int[fdefs[x].length];
       for (int y=0; y< fdefs[x].length; y++) {
         Fdef[x][y]=fdefs[x][y];
       }
     }
 }
 //--------------------------------------------------------------------------
 //getFixedVal
 public int getFixedVal(Field fld) {
  // Fdef number 0 is reserved for "not defined", so row 0 of Fdef is never read here; any other
  // number must be a valid row with at least three entries.
  if (fld.Fdef==0) {return(0);} //not defined
  return(Fdef[fld.Fdef][2]);
 }
  //--------------------------------------------------------------------------
 //getTable
 public int getTable(Field fld) {
  // Same rule as getFixedVal, but returns element 0, the table number.
  if (fld.Fdef==0) {return(0);} //not defined
  return(Fdef[fld.Fdef][0]);
 }

  //-------------------------------------------------------------------------
  //setFixedVal
  public void setFixedVal(int val) {
    Ex_val_i=val;
  }
//------------------------------------------------------------------------
//get DATA Path
public boolean getDataPath() {
    // Returns true only when the path exists and is a directory; a plain file with that name also
    // gives false.
    if (DBpath.trim().equals("")) {
        DBpath = "DATA";
    }
    File fp = new File(DBpath);
    if (!fp.exists()) {
        return (false);
    }
    if (!fp.isDirectory()) {
        return (false);
    }
    return (true);

}
 //------------------------------------------------------------------------
 //check if DBNAME exists
 public boolean checkDbaseName() {
     // Builds DBpath/DBname.mdb and accepts it only when it exists as a file, not a directory.
     if ((DBpath == null)||(DBpath=="")) {return(false);}
     File fp = new File(DBpath+"/"+DBname+".mdb");
     if (!fp.exists()) {
         return (false);
     }
     if (fp.isDirectory()) {
         return (false);
     }
     return (true);

 }

    //------------------------------------------------------------------------
    //getPathUrl()
    public String getPathUrl(boolean ferr) {
        // Example for Access: DBpath DATA, DBname shop, no password gives "jdbc:odbc:MS Access
        // Database;DBQ=DATA/shop.mdb;READONLY=false;". A missing file returns "" and, with ferr,
        // shows a message through showerr.
        String url = "";
        switch (DrvNum) {
        case 0: //MS ACCESS
            if (getDataPath()&&checkDbaseName()) {
                url = "jdbc:odbc:MS Access Database;DBQ="+DBpath+"/"+DBname;
                url += ".mdb;" ;
                if (!AccessPw.equals("")) {
                    url += "PWD=" + AccessPw + ";";
                }
                url += "READONLY=false;";
            } else
              if (ferr) {showerr(Util.get_umsg(105));} //not found;
            break;
        case 1: //MYSQL
                // The MySQL URL is built without any existence check and carries the user and
                // Util.DBcode in its query string; any DrvNum other than 0 or 1 returns "".
                url = "jdbc:mysql://" + MyServer + "/" + DBname
                      + "?user=root&password=" + Util.DBcode;
            break;
        default:
            break;
        }
        return (url);
    }
//------------------------------------------------------------------------
//ReadMode
public boolean ReadMode() {
// Any OMode of 1 or more counts as read-only here, although openDbase only sets the read-only
// connection flag when OMode is exactly 1.
if (OMode < 1) {
    return(false);
  } else {
    return(true);
  }
}
   //------------------------------------------------------------------------
 //open database normal mode
    public boolean open_dbase() {
        // Opens with error messages shown; openDbase with false is the silent form.
        return(openDbase(true));
    }
    //---------------------------------------------------------
 //open database demo mode
 public boolean open_dbase(int trf,int mdem) {
     // Example: TrChkFile 5 and MaxDem 50 with Util.Demo set; if table 5 already holds 50 rows the
     // connection is closed and reopened silently with OMode 1, which stays until Release.
     int rws;
     TrChkFile=trf;
     MaxDem=mdem;
     // Demo limits are checked only after a normal open succeeds, because countRows needs an open
     // connection.
     if (!open_dbase()) {return(false);} //normal open dbase
    if (Util.Demo && (TrChkFile <1000)) {
      rws=countRows(TrChkFile);
      if (rws >= MaxDem) {
        //close and open readonly
        close_dbase();
        OMode=1; //read only
        return(openDbase(false)); //no error message
      };
    }
      return(true);
 }
 //------------------------------------------------------------------------
 //open database;
 //returns true if sucessful;
public boolean openDbase(boolean ferr) {
     // An empty URL means the Access file was not found (message already shown when ferr) or the
     // driver number has no URL form.
     if (OMode>1) {return(false);}
     String path=getPathUrl(ferr);
     if (path.equals("")) {return(false);}
     // Printed URL hides the Access password and the MySQL password value by replacing them with
     // asterisks.
     if (Util.DEBUG) {
       //hide passwords in the printed url
       String shown=path;
       if (!AccessPw.equals("")) {shown=shown.replace(AccessPw,"****");}
       if (DrvNum==1) {shown=shown.replace("password="+Util.DBcode,"password=****");}
       System.out.println("path=<"+shown+">");
     }
     // Reset so a failure from an earlier call does not block this open; each catch below leaves
     // D_ok false either through showerr or directly.
     D_ok = true;
     try {
           // Loads and instantiates the driver class named by Drivers[DrvNum] so DriverManager can
           // find it.
           Class.forName(Drivers[DrvNum]).newInstance();
          Con = DriverManager.getConnection(path);
          // Read-only is requested only for OMode 1; a failure to set it is ignored and the
          // connection stays writable.
          if (OMode==1) {
              try {
                  Con.setReadOnly(true);} catch (SQLException ex) {};
          }
          // One scrollable, updatable statement is shared by every query and update; running a new
          // query on it replaces the ResultSet held in Rs.
          Stm = Con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                    ResultSet.CONCUR_UPDATABLE);

     } catch (InstantiationException e) {
         if (ferr) {
             showerr("<<Cannot Instantiate dbase >>");
         } else {D_ok=false;}
     } catch (IllegalAccessException e) {
         if (ferr) {
             showerr("<<Illegal Access Ex>>");
         } else {D_ok=false;}
     } catch (ClassNotFoundException e) {
         if (ferr) {
             showerr(Util.get_umsg(104)+"\n" + e);
         } else {D_ok=false;}
     } catch (SQLException e) {
         if (ferr) {
             showerr(Util.get_umsg(105));
         } else {D_ok=false;}
     }
     // Opened becomes true only after the connection and statement were created without error.
     if (!D_ok) {return(false);}
     Opened = true;
     try {
         // Metadata is kept for alterTable's capability check; if it cannot be read, Dmeta stays
         // as it was.
         Dmeta = Con.getMetaData();
     } catch (SQLException e) {}
     return(true);

 }
//------------------------------------------------------------------------
//close database
boolean close_dbase() {
  // Returns false when nothing is open, or when D_ok was false either before the call or after a
  // close failure.
  if (!Opened) {return(false);}
  try {
  Con.isReadOnly();
  }catch (SQLException ex) {}
  try{Con.close();}
  catch (Exception se) {
   showerr(Util.get_umsg(106)); }
   Opened=false;
   if (!D_ok) {return(false);}
   return(true);
}

//------------------------------------------------------------------------
//check if a database name is valid
public boolean checkDbase(String dbnm,boolean show_error) {
     // Makes a trial connection to dbnm and then reopens the previous database; the current
     // connection is closed first, so any Rs or Stm obtained earlier is no longer usable
     // afterwards.
     String oldname=DBname;
     if (OMode>1) {return(false);}
     close_dbase();
     DBname=dbnm;
     String path=getPathUrl(show_error);
     // The Access file for dbnm was not found, so the old name is restored and reopened before
     // reporting false.
     if (path.equals("")) {
         DBname=oldname;
         openDbase(show_error);
         return(false);}
     D_ok = true;
     try {
           Class.forName(Drivers[DrvNum]).newInstance();
          Con = DriverManager.getConnection(path);
          Opened = true;
          if (OMode==1) {
              try {
                  Con.setReadOnly(true);} catch (SQLException ex) {};
          }
          Stm = Con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                    ResultSet.CONCUR_UPDATABLE);

     } catch (InstantiationException e) {
         if (show_error) {
             showerr("<<Cannot Instantiate dbase >>");
         } else {D_ok=false;}
     } catch (IllegalAccessException e) {
         if (show_error) {
             showerr("<<Illegal Access Ex>>");
         } else {D_ok=false;}
     } catch (ClassNotFoundException e) {
         if (show_error) {
             showerr(Util.get_umsg(104)+"\n" + e);
         } else {D_ok=false;}
     } catch (SQLException e) {
         if (show_error) {
             showerr(Util.get_umsg(105)+":"+DBname);
         } else {D_ok=false;}
     }
     // D_ok is saved before close_dbase and openDbase can change it, so the result reflects only
     // the trial connection.
     boolean Bok=D_ok;
     close_dbase();
     DBname=oldname;
     openDbase(show_error);
     return(Bok);

}
//------------------------------------------------------------------------
//release R/O mode
public void Release() {
  // Clears read-only mode both in OMode and on the live connection; Con must already exist.
  OMode=0;
  try {
      Con.setReadOnly(false);} catch (SQLException ex) {}
}
 //------------------------------------------------------------------------
 //start transaction
 public void start_trans() {
     // D_ok is reset so that only failures reported through showerr between start_trans and
     // end_trans cause a rollback.
     D_ok = true;
     try {
         Con.setAutoCommit(false);
     } catch (SQLException e) {}
 }
 //------------------------------------------------------------------------
 //end transaction
 public void end_trans() {
     try {
         // Rolls back when any operation since start_trans cleared D_ok, otherwise commits; the
         // rollback message is shown through showerr, which leaves D_ok false.
         if (!D_ok) {
             Con.rollback();
             showerr(Util.get_umsg(98));
         } else {
             Con.commit();
         }
     } catch (SQLException e) {}
     try {
         // Autocommit is restored even when commit or rollback threw, so later statements commit
         // individually again.
         Con.setAutoCommit(true);
     } catch (SQLException e) {}

 }

  //------------------------------------------------------------------------
    //set Password
    public void setpwd(String pwd) {
        // pwd is inserted verbatim after "SET PASSWORD=", so the caller supplies whatever quoting
        // or function form the server expects.
        String sql = "SET PASSWORD=" + pwd;
        try {
            Stm.executeUpdate(sql);
        } catch (SQLException e) {
            showerr(Util.get_umsg(102));
        }
    }
//------------------------------------------------------------------------
//check if tables exist
public void checkTables() {
  int x;
  // Checks every table in order; a table that cannot be read is created, and an existing one gets
  // changed or added columns.
  for (x=0; x< Tab_names.length;x++) {
      checkTable(x);
  }
}
//------------------------------------------------------------------------
//check if table exists
public void checkTable(int t) {
    int x, y, at;
    // Skips work when closed, when the table name is one character or less, or when the table has
    // no descriptor columns.
    if (!Opened) {return;} //if not open;
    if (Tab_names[t].length() <=1) {return;}
    if (Col_len[t].length <1) {return;}
    // FindAll with columns true runs SELECT * ordered by the key; failure is taken to mean the
    // table does not exist.
    if (!FindAll(t,true)) {
        Create_table(t); //non-existent
    } else {
        at=NumColumns;
        for (x=0; x<at;x++) {
            try{
                // Compares the driver's column type against the descriptor type at the same
                // position, so database columns are assumed to be in descriptor order.
                y=Rmeta.getColumnType(x+1);

            } catch(SQLException ex) {continue;} //skip
            // A mismatch alters the column to the descriptor type, for example an integer column
            // described as text becomes varchar of its Col_len.
            if (!compareType(Col_types[t][x],y)) {
                alterTable(t, Col_names[t][x], Col_types[t][x],Col_len[t][x],true);
            }
        }
        // Columns beyond those the query returned are treated as new descriptor columns and added;
        // an add that reports failure stops the loop.
        if (at>=Col_names[t].length) {return;}
        //check for new columns
        for (x=at;x<Col_names[t].length;x++) {
            if (!alterTable(t, Col_names[t][x], Col_types[t][x], Col_len[t][x], false)) {
                return; //Error adding tables!
            }
        }

    }
}
//------------------------------------------------------------------------
//compare a column code with the SQL type reported by the driver
public boolean compareType(int code,int dbtype) {
    // The numbers are java.sql.Types values: 4 INTEGER, 8 DOUBLE, 7 REAL and 12 VARCHAR, so Access
    // floats are expected as DOUBLE and MySQL floats as REAL.
    int INT=0,FLOAT=0,TEXT=0;
    if (DrvNum==0) {
        INT = 4;
        FLOAT = 8;
        TEXT = 12;
    } else if (DrvNum==1) {
        INT = 4;
        FLOAT = 7;
        TEXT = 12;
    }
    // Only codes 3, 4 and below 3 are checked; codes 5 to 8 always count as matching. Example:
    // code 3 with reported type 12 returns false.
    if ((code==INTF)&&(dbtype!=INT)) {return(false);}
    if ((code==FLOATF)&&(dbtype!=FLOAT)) {return(false);}
    if ((code<INTF)&&(dbtype!=TEXT)) {return(false);}
    return(true);
}
//------------------------------------------------------------------------
//add/change fields to  an existing dbase table
public boolean alterTable(int t,String col, int code, int len,boolean change) {
   //add a column
   String sql="ALTER TABLE "+Tab_names[t];
   if (change) {
       if (DrvNum==0) {sql += " ALTER COLUMN ";} //MS ACCESS
       else {
           sql +=" MODIFY "; //MYSQL
       }
   } else {
     sql +=" ADD ";
   }
   sql +=col+" ";
   // Codes other than text, 3 and 4 add no type after the column name.
   if (code<INTF) {
       sql+="varchar(";
       sql += len;
       sql += ")";
       if (DrvNum==1) {
           sql += " DEFAULT "+"\"\""; //FOR MYsql strings
       }
   } else if (code==INTF) {
       sql+="int";
       if (DrvNum==1) {
           sql += " DEFAULT "+"0"; //FOR MYsql int values
       }
   } else if (code ==FLOATF) {
       int ndec=0;
       // Columns whose name contains RATE in any case use Util.MaxDecimals; example: TaxRate with
       // MaxDecimals 4 on MySQL gives double(12,4) DEFAULT 0.0.
       if (col.toUpperCase().indexOf("RATE")>=0) {
         ndec=Util.MaxDecimals;
       } else {
         ndec=Util.Decimals;
       }
       //MYSQL has different defaults for double
       if (DrvNum==1) {
         sql += "double(12,"+ndec+") DEFAULT 0.0";
       } else {
           sql += "double";
       }
   }
   try{
     // The driver's support for ADD COLUMN is checked for both adding and changing; if it is not
     // supported a message is shown and false is returned.
     if (!Dmeta.supportsAlterTableWithAddColumn()) {
         showerr("Alter table NOT supported");
         return(false); //Alter table not supported!
     }
   } catch (SQLException es) {
       return(false);}
   // An execution error is only printed and the method still returns true, so checkTable carries
   // on with the next column.
   try {
    Stm.executeUpdate(sql);
  } catch (SQLException e) {
    System.out.println(e.toString());
  }
 return(true);
}
//------------------------------------------------------------------------
//save all query data to Array
public void saveToArray() {
    // Reads forward from the current cursor of Rs to the end, so call it directly after a query;
    // rows already consumed are not included.
    int y2=0;
    String tmp;
    ResSets = new ArrayList<String[]>();
    while (true) {
        // Each row array has NumColumns entries and is allocated fresh, so rows in ResSets never
        // share storage.
        String kw[]=new String[NumColumns]; //no of records
        try {
            if (!Rs.next()) {
                break;
            };
        } catch (SQLException e) {
            break;
        };
        y2=0;
        for (int y=1;y<=NumColumns;y++) {
           try {
              tmp =Rs.getString(y);
           } catch (SQLException j2) {tmp="";}
           // NULL becomes "" and other values are trimmed, so callers never see null or padded
           // text.
           if (tmp== null) {
             tmp ="";
           } else {
               if (!tmp.equals("")) {
               tmp = tmp.trim();
               }
           }
                kw[y2] =tmp;
                y2++;
        }
        ResSets.add(kw);
    }
}
    //------------------------------------------------------------------------
    //save all query data to vector

public void saveToVector() {
    // Same row reading as saveToArray, but each row is a Vector of Strings appended to a new
    // SRows.
    String tmp;
    Vector kw=null;
    SRows = new Vector();
    while (true) {
        try {
            if (!Rs.next()) {
                break;
            };
        } catch (SQLException e) {
            break;
        };
        kw=new Vector();
        for (int y=1;y<=NumColumns;y++) {
           try {
              tmp =Rs.getString(y);
           } catch (SQLException j2) {tmp="";}
           if (tmp== null) {
             tmp ="";
           } else {
               if (!tmp.equals("")) {
               tmp = tmp.trim();
               }
           }
           kw.addElement((String) tmp);
        }
       SRows.addElement(kw);
    }
}

//------------------------------------------------------------------------
//Sort set of datarecords
public void sortDbaseVector(int x, boolean Up) {
  // Sorts SRows in place on column x, comparing values case-insensitively; Up true gives ascending
  // order.
  boolean changed;
  int i,j,len1;
  Vector srt1, srt2;
  len1=SRows.size();
 // Zero or one row is already ordered.
 if (len1 <=1) return;
  for (i=0;i<len1; i++) {
      for (j=i+1; j<len1;j++) {
          changed=false;
          srt1=(Vector)SRows.elementAt(i);
          srt2=(Vector)SRows.elementAt(j);
          String s1=(String) srt1.elementAt(x);
          // ic compares the later row's value with the earlier one's. Example: rows "b" then "A"
          // with Up true: "A" compared with "b" is negative, so the rows trade places.
          int ic=((String) srt2.elementAt(x)).compareToIgnoreCase(s1);
          if (Up) {
              if (ic <0) {changed = true;}
          } else {
              if (ic >0) {changed =true;}
          }
          if (changed) {
            // Remove and insert at the same positions swap rows i and j without moving any other
            // row.
            SRows.removeElementAt(i); //swap rows
            SRows.insertElementAt(srt2,i);
            SRows.removeElementAt(j);
            SRows.insertElementAt(srt1,j);
          }
      }
  }
}
//------------------------------------------------------------------------
//find last record, given 1st character
public boolean findLast(int tab, int ofset, char uc) {
    // Keeps the key of the last row, in key order, whose first character equals uc, or whose first
    // character is any digit when uc is a digit. Example: keys A001, A002, B001 with uc 'A' set
    // Find_msg to "A002".
    String tmp="";
    boolean isnum;
    char new_char=uc;
    String lastid="";
    Find_msg="";
    if (!Opened) {return(false);}
        tmp="SELECT ";
        tmp+=Col_names[tab][0];
        tmp+=" FROM "+Tab_names[tab];
        // A positive ofset restricts the scan to rows whose fixed-value column equals it.
        if (ofset > 0) {
           tmp+=" WHERE ";
           tmp+=Col_names[tab][Fixedcols[tab]]+"="+ofset;
        }
        tmp += " ORDER BY ";
        tmp += Col_names[tab][0];
        TxtSearch=tmp;
        if (Util.DEBUG) {
          System.out.println("<" + TxtSearch + ">");
        };
        try {
            Rs = Stm.executeQuery(tmp);
            Rmeta =Rs.getMetaData();
            NumColumns = Rmeta.getColumnCount();
        } catch (SQLException e) {
            // An error whose vendor code is 0 is not treated as failure, and Rs then keeps the
            // value it held before this query.
            if (e.getErrorCode() != 0) {
                // The message names the table Curr_tab, not tab.
                showerr(Util.get_umsg(110)+
                    ":"+Tab_names[Curr_tab]);
                return (false);
            }
        }
        if (Rs == null) {
               return(false);
           }
           //get data
        isnum=Character.isDigit(new_char);
        while (true) {
            try {
                if (!Rs.next()) {
                    break;
                };
            } catch (SQLException e) {
                break;
            };
            try {
                tmp =Rs.getString(1);
            } catch (SQLException j2) {continue;}
            if (isnum && Character.isDigit(tmp.charAt(0))) {
                lastid=tmp;
            } else {
                if ((!isnum) && (tmp.charAt(0)==new_char)) {
                lastid=tmp;
                }
            }
        }
        Find_msg=lastid;
        // No matching key leaves Find_msg empty and returns false.
        if (lastid.equals("")) {return(false);}
    return(true);
}
//------------------------------------------------------------------------
//get lastrecord alfa prefix
public boolean getLastRec(int tab, int ofset, char uc) {
    // Asks the database for the highest text key strictly between a prefix and the next character
    // after uc, so only keys that start with uc can qualify.
    String tmp="";
    char new_char=uc;
    String lastid="";
    int flen=Col_len[tab][0];
    // The lower bound is Util.fillString('0',6) with its first character replaced by uc.
    char nf[]=Util.fillString('0',6).toCharArray();
    nf[0]=uc; //initial char in string
    String fquot = new String(nf);
    // Example: uc 'A' gives upper bound "B", passed through sqlText like other text values.
    String fnext = sqlText(String.valueOf((char)(uc+1))); //first key after the prefix
    Find_msg="";
    // Only text key columns are searched, because the bounds are compared as quoted strings.
    if ((!Opened) || (Col_types[tab][0]>=3)) {return(false);}
        tmp="SELECT ";
        tmp +="MAX("+Col_names[tab][0]+")";
        tmp+=" FROM "+Tab_names[tab];
        // With a positive ofset the range is also limited to rows whose fixed-value column equals
        // ofset.
        if (ofset > 0) {
           tmp+=" WHERE ";
           tmp+=Col_names[tab][0]+" >'"+fquot;
           tmp += "' AND "+Col_names[tab][0]+" <'"+fnext+"' AND ";
           tmp+=Col_names[tab][Fixedcols[tab]]+"="+ofset;
        } else {
           tmp+=" WHERE ";
           tmp+=Col_names[tab][0]+" > '"+fquot+"' AND "+Col_names[tab][0]+" < '"+fnext+"'";
        }
        TxtSearch=tmp;
        if (Util.DEBUG) {
          System.out.println("<" + TxtSearch + ">");
        };
        try {
            Rs = Stm.executeQuery(tmp);
            Rmeta =Rs.getMetaData();
            NumColumns = Rmeta.getColumnCount();
        } catch (SQLException e) {
            if (e.getErrorCode() != 0) {
                showerr(Util.get_umsg(110)+
                    ":"+Tab_names[Curr_tab]);
                return (false);
            }
        }
        if (Rs == null) {
               return(false);
           }
           //get data
        while (true) {
            try {
                if (!Rs.next()) {
                    break;
                };
            } catch (SQLException e) {
                break;
            };
            try {
                tmp =Rs.getString(1);
            } catch (SQLException j2) {continue;}
            // MAX returns one row whose value is NULL when nothing is in range; that row is
            // skipped by the null check, leaving lastid empty.
            if ((tmp!=null) && (tmp.charAt(0)==new_char)) {
                lastid=tmp;
            }
        }
        Find_msg=lastid;
        if (lastid.equals("")) {return(false);}

    return(true);
}
//------------------------------------------------------------------------
//find All Data
public boolean FindAll(int t,boolean columns) {
  // Runs an unfiltered query ordered by the key column and leaves the cursor before the first row
  // in Rs for the caller, such as countRows or checkTable.
  String tmp;
  if (!Opened) {return(false);}
     if (columns) {
     tmp = "SELECT *";
     } else {
     tmp="SELECT "+Col_names[t][0];
     }
     tmp+=" FROM "+Tab_names[t];
     tmp+= " ORDER BY "+Col_names[t][0];
    TxtSearch=tmp;
    try {
      Rs = Stm.executeQuery(tmp);
      Rmeta = Rs.getMetaData();
     NumColumns = Rmeta.getColumnCount();
     } catch(SQLException e) {
      // An error with vendor code 0 is not treated as failure, so the method goes on to the null
      // check.
      if (e.getErrorCode()!=0) {
       return(false);
       }
     }
        if (Rs==null) {
                return(false);
              }
  return(true);
}
//------------------------------------------------------------------------
//Find Data NO fixed value as offset
public boolean FindRec(int tab,String key) {
  // Each overload below forwards to the nine-argument FindRec with defaults: operator 0 (=),
  // condition column 0 (the key), no column list, flines false and sort column -1 (no ORDER BY).
  return(FindRec(0,tab,key,0,0,0,false,null,-1));
}
//------------------------------------------------------------------------
//Find Pos using its condition and offset, with all fields in Vector
public boolean FindRec(int tab, String key, int ofset, int vpos) {
  return(FindRec(0, tab, key, ofset, vpos,0,false,null,-1));
}
//------------------------------------------------------------------------
//Find Pos using its condition and offset, with only required fields in Vector
public boolean FindRec(int tab,String key,int ofset,int vpos,int fld[]) {
      return(FindRec(0,tab,key,ofset,vpos,0,false,fld,-1));
}
//------------------------------------------------------------------------
//find data with a condition operator
public boolean FindRec(int ops,int tab,String key, int ofset, int vpos) {
      return(FindRec(ops,tab,key,ofset,vpos,0,false,null,-1));
}
//------------------------------------------------------------------------
//find record, option to give condition field and sort column
public boolean FindRec(int ops,int tab,String key, int ofset, int vpos, int fx, int ox) {
      return(FindRec(ops,tab,key,ofset,vpos,fx,false,null,ox));
}
//------------------------------------------------------------------------
//Find Data - condition on column fx
public boolean FindRec(int tab, String key, int ofset, int vpos, int fx) {
    return(FindRec(0,tab, key,ofset,vpos,fx,false,null,-1));
}
//------------------------------------------------------------------------
//Find Data - condition on column fx, return lines
public boolean FindRec(int tab,String key,int ofset,int vpos,int fx,boolean flines) {
      return(FindRec(0,tab,key,ofset,vpos,fx,flines,null,-1));
}
//------------------------------------------------------------------------
//Find data - sort on column
public boolean FindRec(int tab,String key,int ofset,int vpos,int fx,int sx) {
      return(FindRec(0,tab,key,ofset,vpos,fx,false,null,sx));
}
//------------------------------------------------------------------------
//find_func for records - condition on column, sorted
public boolean FindRec(int tab,String key,int ofset,int vpos, int fx,
      int sx,boolean flines) {
      return(FindRec(0,tab,key,ofset,vpos,fx,flines,null,sx));
}
//------------------------------------------------------------------------
//find_func for records - condition on column fx;
//ops+1000 returns arrays, vcodes+2000 only checks for a match,
//vcodes+1000 skips the user level condition
public synchronized boolean FindRec(int ops,int vcodes,String key,int ofset,int vpos,
      int fx,boolean flines,int colx[],int sx) {
    // Builds and runs one SELECT on table vcodes. Example: ops 0, vcodes 2, key "A01", fx 0 on a
    // text key, ofset and vpos 0, a ULevel column, Util.OneLevel false and UserLevel 3 give
    // "SELECT * FROM T WHERE Code='A01' AND ULevel <=3". Flags are added onto arguments: ops+1000
    // returns rows in ResSets instead of SRows, vcodes+2000 only tests for a match and vcodes+1000
    // drops the ULevel condition.
    String tmp;
    int x;
    boolean hasoffs=false;
    boolean exists=false; //only check if a record matches
    boolean nolev=false; //no user level condition
    // Waits while another search holds the flag, then claims it; the finally block clears it on
    // every exit path.
    while (this.Processing) {}
    this.Processing=true;
    try {
    int tarr=0;
    if (ops>=1000) {ops -= 1000;tarr=1;} //return array
    // 2000 is removed before 1000 is tested, so vcodes+3000 sets both the match-only and the
    // no-level flags.
    if (vcodes>=2000) {vcodes -= 2000;exists=true;}
    if (vcodes>=1000) {vcodes -= 1000;nolev=true;}
    if (!Opened) {this.Processing=false;return(false);}
    if (colx!=null) {
     tmp="SELECT ";
     for (x=0;x<colx.length;x++) {
      if (x > 0) {tmp +=",";}
      // colx entries are column numbers of table vcodes and set the order of values in each
      // returned row.
      tmp +=Col_names[vcodes][colx[x]];
     }
     tmp += " FROM ";
    } else {
     tmp="SELECT * FROM ";
    }
     tmp+=Tab_names[vcodes];
     Find_msg ="";
     // An empty key adds no key condition; hasoffs records whether WHERE has been written so later
     // conditions join with AND.
     if (!key.equals("")) {
       tmp+=" WHERE "+Col_names[vcodes][fx];
       //check condition
       switch (ops) {
       case 0:
         tmp += "=";
         break;
       case 5:
         tmp += "!=";
         break;
       case 1:
         tmp += ">";
         break;
       case 2:
         tmp += "<";
         break;
       case 3:
         tmp += ">=";
         break;
       case 4:
         tmp += "<=";
         break;
       case 10:
           tmp += " LIKE ";
           break;
       default:
       }
       // LIKE patterns come from setLike; other values are quoted and escaped for text columns
       // (type below 3) and inserted bare for numeric ones.
       if (ops==10) {
           tmp += setLike(key);
        } else {
           if (Col_types[vcodes][fx] < 3) {
               tmp += "'";
           }
           if (Col_types[vcodes][fx] < 3) {
               tmp += sqlText(key);
           } else {
               tmp += key;
           }
           if (Col_types[vcodes][fx] < 3) {
               tmp += "'";
           }
        }
       hasoffs=true;
     }
     // The fixed-value condition is added only when the table has fixed values and ofset is
     // positive.
     if (Fixedvals[vcodes]&&(ofset>0)) {
       //look for match in table data values 0,1,...
       if (hasoffs) {
         tmp += " AND ";
         tmp += Col_names[vcodes][Fixedcols[vcodes]]+"="+ofset;
       } else {
         tmp += " WHERE ";
         tmp += Col_names[vcodes][Fixedcols[vcodes]]+"="+ofset;
         hasoffs=true;
       }
     }
 //both conditions
     if (vpos > 0) {
       //also FORCE condition for pos=1...
       if (hasoffs) {
         // Pos uses the same operator as the key and stores positions from 0, so callers pass vpos
         // starting at 1; example: vpos 3 with ops 0 adds "Pos=2".
         tmp += " AND ";
         tmp += "Pos";
         switch (ops) {
         case 0:
           tmp += "=";
           break;
         case 5:
           tmp += "!=";
           break;
         case 1:
           tmp += ">";
           break;
         case 2:
           tmp += "<";
           break;
         case 3:
           tmp += ">=";
           break;
         case 4:
           tmp += "<=";
           break;
         default:
         }
         tmp +=(vpos-1);
       } else {
         tmp += " WHERE ";
         tmp += "Pos";
         switch (ops) {
         case 0:
           tmp += "=";
           break;
         case 5:
           tmp += "!=";
           break;
         case 1:
           tmp += ">";
           break;
         case 2:
           tmp += "<";
           break;
         case 3:
           tmp += ">=";
           break;
         case 4:
           tmp += "<=";
           break;
         default:
         }
         tmp +=(vpos-1);
       }
       hasoffs=true;
     }
     //Check if any fields have ULevel
     if (!nolev) {
       // Any table with a column named exactly ULevel is limited to the user's level: equal to
       // Util.UserLevel when Util.OneLevel is set, otherwise that level or lower.
       for (x=0; x <Col_names[vcodes].length;x++) {
            if (Col_names[vcodes][x].equals("ULevel")) {
           if (hasoffs) {tmp += " AND ";} else {
           tmp += " WHERE ";
         }
            if (Util.OneLevel) {
              tmp += "ULevel ="+Util.UserLevel; //ensure only current Level
            } else {
              tmp += "ULevel <="+Util.UserLevel;
            }
           hasoffs=true;
       }
     }
     }
     // A negative sx leaves the rows in whatever order the database returns.
     if (sx>=0) {
       tmp +=" ORDER BY "+Col_names[vcodes][sx];
     }
 TxtSearch=tmp;
 if (Util.DEBUG) {System.out.println("Tab:"+vcodes+" TSearch<"+tmp+">");};
  try {
    // Any SQL error returns false here, unlike findLast and FindAll, which let errors with code 0
    // through.
    Rs = Stm.executeQuery(tmp);
    Rmeta = Rs.getMetaData();
    NumColumns = Rmeta.getColumnCount();
    } catch(SQLException e) {
      this.Processing=false;
       return(false);
    }
  if (Rs==null) {
    this.Processing=false;
         return(false);
         }
   // In match-only mode the result is whether at least one row exists; Find_msg stays empty and no
   // rows are copied.
   if (exists) {
     boolean isok=false;
     try {
       if (Rs.next()) {
         isok=true;
       }
     } catch(SQLException e) {isok=false;}
     this.Processing=false;
       return(isok);
   }
  //get vectors
  if (tarr >0) { //Array data
    saveToArray();
    if (ResSets.size()<1) {
      this.Processing=false;
      return(false);
    }
    if (flines) {
      this.Processing=false;
    return(true);
    } else {
      String kw2[]=ResSets.get(0); //first record
     for (x=0;x<kw2.length;x++) {
      Find_msg += kw2[x]+"~";
     }
  }
  } else {    
   saveToVector();
   if (SRows.size() <1) {
     //no values
     this.Processing=false;
       return(false);
   }
   if (flines) {
     this.Processing=false;
       return(true);
   } else {
    Vector kwv=(Vector)SRows.elementAt(0);
    for (x=0;x<kwv.size();x++) {
      Find_msg += (String)kwv.elementAt(x)+"~";
    }
   }
  }
     this.Processing=false;
  return(true);
    } finally {this.Processing=false;}
}

//------------------------------------------------------------------------
//find multi conditions, partial fields returned
public boolean FindMulti(int tab,int ops[],String key[],int colx[],boolean flines){
  // Forwards with no sort order.
  return(FindMulti(tab,ops,key,colx,flines,null));
}

//------------------------------------------------------------------------
//find multi conditions, all fields returned
public boolean FindMulti(int tab,int ops[],String key[],int colx[],boolean flines,
    boolean dopl) {
  // Forwards with no sort order.
  return(FindMulti(tab,ops,key,colx,flines,null));
}
//------------------------------------------------------------------------
//find multi conditions, all fields returned,output sorted
public boolean FindMulti(int tab,int ops[],String key[],int colx[],boolean flines,
    boolean dopl,int sx) {
  // A sort column of 0 or more becomes a one-element sort list; a negative one means no ORDER BY.
  int sxa[]=new int[1];
  sxa[0]=sx;
  if (sx >= 0) {
      return(FindMulti(tab,ops,key,colx,flines,sxa));
  } else {
     return(FindMulti(tab,ops,key,colx,flines,null));
 }  
}
//------------------------------------------------------------------------
//find multi conditions, all fields returned
public synchronized boolean FindMulti(int tab,int ops[],String key[],int colx[],boolean flines,
          int sxa[]) {
  // Builds one SELECT * with an AND of conditions, condition i testing column colx[i] with
  // operator ops[i] against key[i], so the three arrays are used as parallel lists of length
  // colx.length. tab+1000 switches results to ResSets.
  String tmp,r8;
  int x;
  int arr=0;
  Vector kw = null;
  String kw2[];
  // The array flag is decoded before the table number is used, so tab must be a real table index
  // after the subtraction.
  if (tab>=1000) {tab-=1000;arr=1;}
  while (this.Processing) {}
  this.Processing=true;
  try {
  if (!Opened) {this.Processing=false;return(false);}
  int rcount=0;  
     tmp="SELECT * FROM "+Tab_names[tab];
    tmp+=" WHERE ";
        for (rcount=0;rcount < colx.length; rcount++) {
          if (rcount > 0) {tmp += " AND ";}
   tmp+=Col_names[tab][colx[rcount]];
       switch (ops[rcount]) {
       case 0:
         tmp += "=";
         break;
       case 5:
         tmp += "!=";
         break;
       case 1:
         tmp += ">";
         break;
       case 2:
         tmp += "<";
         break;
       case 3:
         tmp += ">=";
         break;
       case 4:
         tmp += "<=";
         break;
       case 10:
           tmp += " LIKE ";
           break;
       default:
       }
           // Same value rules as FindRec: setLike for LIKE, quoted and escaped text for types
           // below 3, bare numbers otherwise.
           if (ops[rcount]==10) {
               tmp += setLike(key[rcount]);
           } else {
           if (Col_types[tab][colx[rcount]] < 3) {
           tmp += "'";
           } 
           if (Col_types[tab][colx[rcount]] < 3) {
           tmp += sqlText(key[rcount]);
           } else {
           tmp += key[rcount];
           }
           if (Col_types[tab][colx[rcount]] < 3) {
           tmp += "'";
           } 
           }
        }
     //add ULevel
       for (x=0; x <Col_names[tab].length;x++) {
            if (Col_names[tab][x].equals("ULevel")) { 

            if (rcount>0) {tmp += " AND ";} else {
           tmp += " WHERE ";
         }
            if (Util.OneLevel) {
            tmp += "ULevel ="+Util.UserLevel; //ensure only current Level
        } else {
           tmp += "ULevel <="+Util.UserLevel;
         }
     }
     }


        // Every column in sxa becomes an ORDER BY key in the given order.
        if ((sxa!=null)) {
       tmp +=" ORDER BY ";
       for (x=0;x<sxa.length;x++) {
       if (x > 0) {tmp +=",";}
       tmp +=Col_names[tab][sxa[x]];
       }
        }
        Find_msg = "";
   TxtSearch=tmp;
 if (Util.DEBUG) {System.out.println("FMulti text<"+tmp+">");};
  try {
    Rs = Stm.executeQuery(tmp);
    Rmeta = Rs.getMetaData();
    NumColumns = Rmeta.getColumnCount();
    } catch(SQLException e) {
      this.Processing=false;
       return(false);
    }
  if (Rs==null) {
    this.Processing=false; 
         return(false);
      }
  if (arr >0) {
     saveToArray();
     if (ResSets.size() <1) {
         this.Processing=false;
       return(false); //no matches
     }
  if (flines) {
    this.Processing=false;
        return(true);
  } else {
    // A single match is returned directly in Find_msg with values joined by "~".
    if (ResSets.size()==1) {
    kw2=(String[])ResSets.get(0);
    for (int y2=0;y2<kw2.length;y2++) {
    Find_msg +=kw2[y2]+"~";
    }
   } else { //look for closest
   // With several matches, each row is compared with the current best on every condition column,
   // case-insensitively; it replaces the best when it is no worse on all of them. Example: ops {4}
   // with key "20" and rows 12, 15, 18 moves the best to 15 and then 18, the value closest below
   // the key.
   int rbest = 0 ;
    int j;
    for (j=0;j<ResSets.size();j++) {
         int numz=0;
         for (int f=0; f < ops.length;f++) {
          kw2=(String[])ResSets.get(rbest);
          r8 =kw2[colx[f]];
          kw2 = (String[])ResSets.get(j);
          // For > and >= a row counts only when its value is not above the best's, so the smallest
          // matching value is kept; for < and <= the largest is kept. Comparison is on text, so
          // "10" sorts before "9".
          int ic=((String) kw2[colx[f]]).compareToIgnoreCase(r8);
          if ((ops[f]==0)&&(ic==0)) {
           numz +=1;
           continue;
          }
          if ((ops[f]==5)&&(ic!=0)) {
           numz +=1;
           continue;
          }
          if (((ops[f]==1)||(ops[f]==3))&&(ic<=0)) {
           numz +=1;
           continue;
          }
          if (((ops[f]==2)||(ops[f]==4))&&(ic>=0)) {
           numz+=1;
           continue;
          }
         }
         if (numz==ops.length) {rbest = j; }
    }
    //get last record
     kw2=(String[])ResSets.get(rbest);
    for (int y2=0;y2<kw2.length;y2++) {
    Find_msg +=kw2[y2]+"~";
       }
      }
     }
   } else {
     // In vector mode Rs is closed and set to null after copying; in array mode it stays open.
     this.saveToVector();
     //close
      try {Rs.close();Rs=null;    
        } catch(SQLException
      lock) {
      showerr(Util.get_umsg(105));
    }

     if (SRows.size() <1) {
        this.Processing=false;
       return(false);
     }
     if (flines) {
         this.Processing=false;
        return(true);
     } else {
      if (SRows.size()==1) { //send first string
     kw=(Vector)SRows.elementAt(0);
   for (int y2=0;y2<kw.size();y2++) {
     Find_msg += kw.elementAt(y2)+"~";
    }


      } else {
   //send highest value
   int rbest = 0 ;
    int j;
    for (j=0;j<SRows.size();j++) {
         int numz=0;
         for (int f=0; f < ops.length;f++) {
          kw=(Vector)SRows.elementAt(rbest);
          r8=(String) kw.elementAt(colx[f]);
          kw=(Vector)SRows.elementAt(j);
          int ic=((String) kw.elementAt(colx[f])).compareToIgnoreCase(r8);
          if ((ops[f]==0)&&(ic==0)) {
           numz +=1;
           continue;
          }
          if ((ops[f]==5)&&(ic!=0)) {
           numz +=1;
           continue;
          }
          if (((ops[f]==1)||(ops[f]==3))&&(ic<=0)) {
           numz +=1;
           continue;
          }
          if (((ops[f]==2)||(ops[f]==4))&&(ic>=0)) {
           numz+=1;
           continue;
          }
         }
         if (numz==ops.length) {rbest = j; }
    }
    //get last record
    kw=(Vector)SRows.elementAt(rbest);
   for (int y2=0;y2<kw.size();y2++) {
    Find_msg += kw.elementAt(y2)+"~";
    }      }
     }
   }
    this.Processing=false;
  return(true);
  } finally {this.Processing=false;}
}
//------------------------------------------------------------------------
//set LIKE string according to DB
public String setLike(String key) {
    // Each token Util.DBget_stoken returns for n = 0, 1, ... with a space separator is escaped and
    // wrapped in %; the loop stops at the first empty or null token. Example: tokens red and bolt
    // give '%red%%bolt%', matching text that contains red and later bolt.
    String lstr="'";
    int n=0;
    while (true) {
        String ktoken=Util.DBget_stoken(key,n,' ');
        if ((ktoken!=null) && !ktoken.equals("")) {
            lstr+="%"+sqlText(ktoken)+"%";
            n++;
            continue;
        } else {
            lstr+="'";
            break;
        }
    }
    return(lstr);
}
//------------------------------------------------------------------------
//quote a text value for use inside '...' in an SQL statement
private String sqlText(String s) {
    // Doubles each single quote so the value stays inside its quotes. Example: O'Brien becomes
    // O''Brien, and null becomes "".
    if (s == null) {return("");}
    String r = s;
    // MySQL also treats backslash as an escape in string literals, so backslashes are doubled
    // before the quotes are handled.
    if (DrvNum==1) {r = r.replace("\\", "\\\\");} //MYSQL
    return(r.replace("'", "''"));
}
//------------------------------------------------------------------------
//LockTable and log file if used
public boolean lockTable(int t) {
  String tmp="LOCK TABLE ";
  tmp += Tab_names[t];
  tmp += " WRITE";
  // For any DrvNum of 0 or more the method returns true without sending anything; only a negative
  // DrvNum reaches the LOCK statements.
  if (DrvNum >=0) {return(true);} //locking is skipped for all drivers
  try {
    Stm.executeUpdate(tmp);
    if (LogFile > 0) {
      String tmp1="LOCK TABLE ";
      tmp1 += Tab_names[LogFile];
      tmp1 += " WRITE";
      Stm.executeUpdate(tmp1);
    }
    return(true);
  } catch(SQLException e) {
    return(false);
  }
}
//------------------------------------------------------------------------
//unlock tables
public boolean unLockTables() {
  String tmp="UNLOCK TABLES";
  // Access has no UNLOCK TABLES, so it reports success at once.
  if (DrvNum==0) { return(true);}; //Just return for Access
  try {
    Stm.executeUpdate(tmp);
  } catch(SQLException e) {
      if (e.getErrorCode()!=0) {
        showerr(Util.get_umsg(136));
      }return(false);
    }
  return(true);
}
//------------------------------------------------------------------------
//updateWithLog; writes the update command to the LOG file if it exists
//only commands with lvl>=2 are logged
public boolean updateWithLog(String tmp,int lvl) {
    // Runs the statement and returns false on failure without logging; on success, and only when
    // lvl is 2 or more and LogFile is set, also inserts a log row. Inserts pass 0, updates 1 and
    // deletes 2, so only deletes are logged.
    String tmp1="";
    try {
            Stm.executeUpdate(tmp);
          } catch (SQLException e) {
            return(false);
          }
    if (LogFile>=0) {
    if (lvl>=2) {
          // The log row fills only column 1 of the log table with the statement text plus the user
          // code and a date.
          tmp1 = "INSERT INTO "+Tab_names[LogFile]+" (";
          tmp1 +=Col_names[LogFile][1];
          tmp1 += ") VALUES('";
          // convLogStr first turns apostrophes into 0x7f characters so the stored text has no
          // quotes; sqlText then escapes what remains.
          tmp1+= sqlText(this.convLogStr(tmp,false)
              + " <user:"+Util.User_code+" date:"+Util.setSavedDate(Util.setDateStr(1))+">");
          tmp1 += "')";
          try {
            Stm.executeUpdate(tmp1);
            if (Util.DEBUG) {
                System.out.println(tmp1);
            }
            } catch (SQLException e1) {
                System.out.println(e1.toString());
                System.out.println(tmp1.length()+":<"+tmp1+">");
            }
          }
    }
    return(true);
}
//---------------------------------------------------------------------
//convLogStr: converts quotes in strings for LOG file
//undo = true => from LOG record back to the original string
public String convLogStr(String str,boolean undo) {
    // Swaps character by character, so the output has the same length as the input: 0x27 becomes
    // 0x7f, and with undo 0x7f becomes 0x27 again.
    String nstr="";
    int len=str.length();
    char obuf[] =new char[len];
    int x;
    if (undo) { //convert from log record
        for (x=0; x<len; x++) {
            if (str.charAt(x)==0x7f) {
                obuf[x]=0x27;
            } else {
              obuf[x]=str.charAt(x);
            }
    }
    } else {
        for (x=0; x<len; x++) {
            if (str.charAt(x)==0x27) {
                obuf[x]=(char)0x7f;
            } else {
              obuf[x]=str.charAt(x);
            }
    }
    }
    nstr=String.copyValueOf(obuf);
    return(nstr);
}
//------------------------------------------------------------------------
//insertRec: insert all data from Data_code in Main_screen
  void InsertRec(int tab, String Arr[],int x[]) {
   // Forwards with no fixed value and no position.
   InsertRec(tab,Arr,x,0,0);
  }
//------------------------------------------------------------------------
//insertRec: insert all data from Data_code in Main_screen
// - with FIXED VAL
  void InsertRec(int tab,String Arr[],int x[],int fx,int vpos) {   
    // Builds an INSERT naming every column of the table; Arr[p] is the value for column x[p].
    // Example: columns Code, Name (text), Qty, ULevel (integer), x {0,2}, Arr {"A01","5"},
    // UserLevel 2 give VALUES('A01','',5,2).
    int y;
    String tmp;
    int p;
    tmp = "INSERT INTO ";
    if (!Opened) {return;}
    // A blank Arr[0] or a write to TrChkFile while OMode is 1 is refused with a message and
    // nothing is sent.
    if (((OMode==1)&&(tab==TrChkFile))||Arr[0].trim().equals("")) {
           //cannot add to file with read only mode!
          Util.showError(Util.get_umsg(107));
          return;
      }
    tmp +=Tab_names[tab]+" (";
     for (y=0;y<Col_names[tab].length;y++) {
     if (y > 0) {tmp +=",";}
     tmp+=Col_names[tab][y];
    }
    tmp +=") VALUES(";

    // Arr is passed to Util.con_arr_t_win before any value is read.
    Util.con_arr_t_win(Arr);
    for (y=0;y<Col_names[tab].length;y++) {
      if (y > 0) {tmp +=",";}
           //find the column we want
         for (p=0;p<x.length;p++) {
         if (y==x[p]) {break;}; //found column
         }
           if (p<x.length) {
            // An empty value becomes '' for text columns and 0 for numeric ones, so the VALUES
            // list never has a gap.
            if (!Arr[p].equals("")) {
              if (Col_types[tab][y]<3) {tmp+="'";};
              if (Col_types[tab][y]<3) {tmp+=sqlText(Arr[p]);} else {tmp+=Arr[p];}
              if (Col_types[tab][y]<3) {tmp+="'";};
            } else {
              if (Col_types[tab][y]<3) {tmp+="''";} else {
                tmp+="0";
             }
            }
           } else {
             // Unlisted columns get defaults: a column named Type gets fx on fixed-value tables,
             // Pos gets vpos-1, ULevel gets the current user level, and the rest '' or 0.
             if (Fixedvals[tab]&& (fx>0) && (Col_names[tab][y].equals("Type"))) {
                tmp += fx;
             } else if ((vpos>0) && Col_names[tab][y].equals("Pos")) {
                tmp += (vpos-1); //return to official value
            } else {
              //search for other foreign keys
             if (Col_names[tab][y].equals("ULevel")) {
                 tmp +=Util.UserLevel;
             } else if (Col_types[tab][y]<3) {tmp+="''";} else {
               tmp+="0";
           }
            }
          }
    }
    tmp+=")";
    if (Util.DEBUG) {System.out.println("Insert:<"+tmp+">");}
    // Inserts use log level 0, so they are never written to the log table; a failure shows the
    // table and key.
    if  (updateWithLog(tmp,0)) {return;}
    String rname = Tab_names[tab]+"("+Arr[0]+")";
        showerr(Util.get_umsg(107)+":"+rname);
        }
//------------------------------------------------------------------------
// void insertRow(String rec)
//insert data row, created from SQL statement
void insertRow(String rec) {
    // Runs caller-built SQL as is; a failure shows a message through showerr, which clears D_ok.
    if (Util.DEBUG) {System.out.println("Insert:<"+rec+">");}
    try {
        Stm.executeUpdate(rec);
         } catch (SQLException se) {
         showerr(Util.get_umsg(107));
     }
}
//------------------------------------------------------------------------
//insert data row, created from Vector - to be split to SQL statement
void InsertVectorRow(int tab,Vector VRow) {
    // Builds an INSERT from VRow, whose elements must be Strings in the table's column order with
    // at least one per column.
    int y;
    String tmp = "INSERT INTO ";
    String val = "";
    if (!Opened) {return;}
    // Unlike InsertRec, a blank key is accepted, and an execution error is ignored without a
    // message.
    if ((OMode==1)&&(tab==TrChkFile)) {
           //cannot add to file with read only mode!
          Util.showError(Util.get_umsg(107));
          return;
      }
    tmp +=Tab_names[tab]+" (";
     for (y=0;y<Col_names[tab].length;y++) {
     if (y > 0) {tmp +=",";}
     tmp+=Col_names[tab][y];
    }
    tmp +=") VALUES(";
    for (y=0;y<Col_names[tab].length;y++) {
      if (y > 0) {tmp +=",";}
          val =(String)VRow.elementAt(y);
          if (!val.equals("")) {
              if (Col_types[tab][y]<3) {tmp+="'";};
              if (Col_types[tab][y]<3) {tmp+=sqlText(val);} else {tmp+=val;}
              if (Col_types[tab][y]<3) {tmp+="'";};
          } else {
            if (Col_types[tab][y]<3) {tmp+="''";} else {
              tmp+="0";
      }
         }
          }
    tmp+=")";
    if (Util.DEBUG) {System.out.println("Insert:<"+tmp+">");}
    try {
        Stm.executeUpdate(tmp);
         } catch (SQLException se) {}
}
//------------------------------------------------------------------------
//updateRow: from a update statement
void updateRow(String tmp) {
   // Runs caller-built UPDATE text at log level 1; a failure shows the message with the whole
   // statement.
   if (Util.DEBUG) {System.out.println("Update:<"+tmp+">");};
   if (updateWithLog(tmp,1)) {return;}
     showerr(Util.get_umsg(108)+":"+tmp);
   }
//------------------------------------------------------------------------
//UpdateRec: update all data from all fields in Data_code in Main_screen
// x[] is array of columns we want
  void UpdateRec(int tab,String Arr[],int x[],int omode,String uname) {
    // Forwards with no fixed value and no position.
    UpdateRec(tab,Arr,x,0,0,omode,uname);
    }
//------------------------------------------------------------------------
//with fixed val, no user field
  void UpdateRec(int tab,String Arr[],int x[],int fx,int vpos) {
    // Forwards with no owner-column condition.
    UpdateRec(tab,Arr,x,fx,vpos,0,"");
    }
//------------------------------------------------------------------------
//with fixed val
void UpdateRec(int tab,String Arr[],int x[],int fx,int vpos,int omode,
    String uname) {
      // Sets column x[y] to Arr[y] and matches the row by key column = Arr[0], so Arr[0] must hold
      // the key value. Example: x {0,1}, Arr {"A01","Bolt"}, a ULevel column and UserLevel 2 give
      // "UPDATE T SET Code='A01',Name='Bolt',ULevel=2 WHERE Code='A01'".
      int y;
    String tmp;
    boolean ulevx=false;
    tmp = "UPDATE ";
    if (!Opened) {return;}
    if (((OMode==1)&&(tab==TrChkFile))|| (Arr[0].trim().equals(""))) {
           //cannot add record!
          Util.showError(Util.get_umsg(108));
          return;
      }
    Util.con_arr_t_win(Arr);
    tmp +=Tab_names[tab];
    tmp += " SET ";
     for (y=0;y<x.length;y++) {
     if (y > 0) {tmp +=",";}
     tmp+=Col_names[tab][x[y]];
     tmp+="=";
         if (!Arr[y].equals("")) {
          if (Col_types[tab][x[y]] < 3) {tmp+="'";};
          if (Col_types[tab][x[y]] < 3) {tmp+=sqlText(Arr[y]);} else {tmp+=Arr[y];}
          if (Col_types[tab][x[y]] <3) {tmp+="'";};
       // A non-empty ULevel value supplied by the caller is kept; otherwise the row is stamped
       // with the current user level below.
       if (Col_names[tab][x[y]].equals("ULevel")) {ulevx=true;}
          } else {
            if (Col_types[tab][x[y]]<3) {tmp+="''";} else {
             tmp+="0";
           }
          }
          }
   if (!ulevx) {
       for (y=0;y<Col_names[tab].length;y++) {
       if (Col_names[tab][y].equals("ULevel")) {
         tmp+=",";
         tmp+=Col_names[tab][y]+"=";
         tmp += Util.UserLevel;
       }
       }
       }
    tmp+=" WHERE ";
    tmp +=Col_names[tab][0]+"=";
    if (Col_types[tab][0] < 3) {tmp+="'";};
    if (Col_types[tab][0] < 3) {tmp+=sqlText(Arr[0]);} else {tmp+=Arr[0];}
    if (Col_types[tab][0] < 3) {tmp+="'";};
    // Further conditions narrow the match: fixed-value column = fx, Pos = vpos-1, and, when omode
    // is positive, column omode = uname.
    if (Fixedvals[tab]&&(fx>0)) {
      tmp += " AND "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    }
    if (vpos > 0){
      tmp +=" AND Pos="+(vpos-1);
    }
    if (omode>0) {
      //user field
      tmp+= " AND "+Col_names[tab][omode]+"=";
      if (Col_types[tab][omode] < 3) {tmp+="'";};
      if (Col_types[tab][omode] < 3) {tmp+=sqlText(uname);} else {tmp+=uname;}
      if (Col_types[tab][omode] < 3) {tmp+="'";};
    }
    if (Util.DEBUG) {System.out.println("Update:<"+tmp+">");};
    // Updates use log level 1, so they are not written to the log table.
    if (updateWithLog(tmp,1)) {return;}
         String rname = Tab_names[tab]+"("+Arr[0]+")";
        showerr(Util.get_umsg(108)+":"+rname);
}
//------------------------------------------------------------------------
//UpdateKey: update Key only; any number of fields are in Data_code in Data_screen
  void UpdateKey(int tab,String okey,String nkey,int fx,int vpos) {
    // Forwards with no owner-column condition.
    updateKey(tab,okey,nkey,fx,vpos,0,"");
    }

//------------------------------------------------------------------------
//UpdateKey: update Key only; any number of fields are in Data_code in Data_screen
//with ULEV
  void updateKey(int tab,String okey,String nkey,int fx,int vpos,int omode,
      String uname) {    
      // Changes only the key column from okey to nkey, matched with the same optional fixed value,
      // position and owner conditions as UpdateRec; a blank key is not refused here.
      String tmp;
      tmp = "UPDATE ";
      if (!Opened) {return;}
      if (((OMode==1)&&(tab==TrChkFile))) {
            //cannot add record!
        Util.showError(Util.get_umsg(108));
        return;
        }
    tmp +=Tab_names[tab]+" SET ";
    tmp += Col_names[tab][0]+"="; //only key
    if (Col_types[tab][0]<3) {tmp+="'";}
    if (Col_types[tab][0]<3) {tmp+=sqlText(nkey);} else {tmp+=nkey;}
    if (Col_types[tab][0]<3) {tmp+="'";}
    tmp +=" WHERE ";
    tmp +=Col_names[tab][0]+"=";
    if (Col_types[tab][0] < 3) {tmp+="'";};
    if (Col_types[tab][0] < 3) {tmp+=sqlText(okey);} else {tmp+=okey;}
    if (Col_types[tab][0] < 3) {tmp+="'";};
        if (Fixedvals[tab]&&(fx>0)) {
          tmp += " AND "+Col_names[tab][Fixedcols[tab]]+"="+fx;
        }
        if (vpos > 0){
          tmp +=" AND Pos="+(vpos-1);
        }
    if (omode>0) {
      //user field
      tmp+= " AND "+Col_names[tab][omode]+"=";
      if (Col_types[tab][omode] < 3) {tmp+="'";};
      if (Col_types[tab][omode] < 3) {tmp+=sqlText(uname);} else {tmp+=uname;}
      if (Col_types[tab][omode] < 3) {tmp+="'";};
    }
    if (Util.DEBUG) {System.out.println("Update Key:<"+tmp+">");};
    if  (updateWithLog(tmp,1)) {return;}
         String rname = Tab_names[tab]+"("+okey+")";
        showerr(Util.get_umsg(108)+":"+rname);
    }
//------------------------------------------------------------------------
//Delete data in current file in "theKey" positon
public void DeleteRec(int tab, String key,int fx,int vpos) {
    // Forwards with the key column (0), operator =, and no owner condition.
    DeleteRec(tab,key,fx,vpos,0,"",0,0);
}

//------------------------------------------------------------------------
//Delete data with a condition on column ix
public void DeleteRec(int tab, String key,int fx,int vpos,int ix,int cond) {
    // Forwards with condition column ix and operator cond, and no owner condition.
    DeleteRec(tab,key,fx,vpos,0,"",ix,cond);
}

//------------------------------------------------------------------------
//Delete data in current file in "theKey" positon
public void DeleteRec(int tab, String key, int omode,String uname) {
    // Forwards with no fixed value or position, matching only key and owner column.
    DeleteRec(tab,key,0,0,omode,uname,0,0);
}

//------------------------------------------------------------------------
//Delete data in current file in "theKey" positon with USER LEVEL
//fixed value and position are not applied
public void DeleteRec(int tab, String key,int fx,int vpos,int omode,
    String uname){
    // Passes 0 for fx and vpos whatever the caller gave.
    DeleteRec(tab,key,0,0,omode,uname,0,0);
}

//------------------------------------------------------------------------
//DeleteRec: ONE condition
public void DeleteRec(int tab,String key,int fx,int vpos,int omode,String uname,
    int ix,int cond) {
    // Builds one DELETE with a condition column ix and operator cond (codes as in FindRec).
    // Example: key "A01" on a text key with cond 0 and nothing else gives "DELETE FROM T WHERE
    // Code='A01'".
    int x;
    String tmp;
    if (!Opened) {return;}
    tmp = "DELETE FROM ";
    tmp +=Tab_names[tab];
    // A blank key, or a delete on TrChkFile while OMode is 1, is refused, so this method never
    // removes every row.
    if ((OMode==1)&&(tab==TrChkFile) || key.trim().equals("")) {
        Util.showError(Util.get_umsg(109));
        return;}    

    tmp+=" WHERE "+Col_names[tab][ix];
    switch (cond) {
        case 0:
         tmp += "=";
         break;
       case 5:
         tmp += "!=";
         break;
       case 1:
         tmp += ">";
         break;
       case 2:
         tmp += "<";
         break;
       case 3:
         tmp += ">=";
         break;
       case 4:
         tmp += "<=";
         break;
       case 10:
           tmp += " LIKE ";
           break;
       default:
   }
    // For LIKE the key is quoted as given, without setLike, so the caller supplies any %
    // wildcards.
    if (Col_types[tab][ix]<3) {tmp+="'";}

    if (Col_types[tab][ix]<3) {tmp+=sqlText(key);} else {tmp+=key;}
    if (Col_types[tab][ix]<3) {tmp+="'";};

    // WHERE is always written by this point, so x starts at 1 and every later condition joins with
    // AND.
    x=1;
    if (Fixedvals[tab]&&(fx>0)) {
       if (x>0) {
       tmp += " AND "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    } else {
       tmp += " WHERE "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    }
      x=1;
    }
    if (vpos > 0){
    if (x>0) {
       tmp +=" AND ";
    } else {
       tmp +=" WHERE ";
    }
      tmp +="Pos="+(vpos-1);
      x=1;
    }
    if (omode>0) {
      //user field
      tmp+= " AND "+Col_names[tab][omode]+"=";
      if (Col_types[tab][omode] < 3) {tmp+="'";};
      if (Col_types[tab][omode] < 3) {tmp+=sqlText(uname);} else {tmp+=uname;}
      if (Col_types[tab][omode] < 3) {tmp+="'";};
    }
 
    if (Util.DEBUG) {System.out.println("Del:<"+tmp+">");}
   // Deletes use log level 2 and are written to the log table when LogFile is set.
   if (updateWithLog(tmp,2)) {return;}
          String rname = Tab_names[tab]+"("+key+")";
        showerr(Util.get_umsg(109)+":"+rname);
  }

 //------------------------------------------------------------------------
//Delete data in current file in positon marked by fix value
public void DeleteAll(int tab,int fx,int vpos) {
    // With fx 0 or a table without fixed values, and vpos 0, no WHERE is added and every row of
    // the table is deleted.
    int x;
    String tmp;
    if (!Opened) {return;}
    tmp = "DELETE FROM ";
    tmp +=Tab_names[tab];
    if ((OMode==1)&&(tab==TrChkFile)) {
        Util.showError(Util.get_umsg(109));
        return;
    }
    // x records whether WHERE has been written. Example: fixed column Type, fx 2, vpos 1 give
    // "DELETE FROM T WHERE Type=2 AND Pos=0".
    x=0;
    if (Fixedvals[tab]&&(fx>0)) {
    if (x>0) {
       tmp += " AND "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    } else {
       tmp += " WHERE "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    }
      x=1;
    }
    if (vpos > 0){
    if (x>0) {
       tmp +=" AND ";
    } else {
       tmp +=" WHERE ";
    }
            tmp +="Pos="+(vpos-1);
            x=1;
    }
    if (Util.DEBUG) {System.out.println("Del:<"+tmp+">");};
  // Runs directly rather than through updateWithLog, so these deletes are not logged.
  try {
      Stm.executeUpdate(tmp);
      } catch (SQLException e) {
          String rname = Tab_names[tab];
        showerr(Util.get_umsg(109)+":\n"+rname);
    }
  }
 //------------------------------------------------------------------------
//Delete data in current file in positon marked by fix value
//in range <from> to  <to>, with condition :condit=CondVal
public void DeleteFromTo(int tab,int fx,int vpos,int idx,
   String from,String till,int condit,String CondVal) {
    // Deletes rows whose idx column lies between from and till inclusive. Text columns compare as
    // strings, so with from "A" and till "B" a key "B01" is above the range.
    int x;
    String tmp;
    if (!Opened) {return;}
    tmp = "DELETE FROM ";
    tmp +=Tab_names[tab];
    tmp += " WHERE "+Col_names[tab][idx]+">=";
    if (Col_types[tab][idx] <3) {tmp+="'";};
    if (Col_types[tab][idx] <3) {tmp+=sqlText(from);} else {tmp+=from;}
    if (Col_types[tab][idx] <3) {tmp+="'";};
    tmp+= " AND "+Col_names[tab][idx]+"<=";
    if (Col_types[tab][idx] <3) {tmp+="'";};
    if (Col_types[tab][idx] <3) {tmp+=sqlText(till);} else {tmp+=till;}
    if (Col_types[tab][idx] <3) {tmp+="'";};
    x=1;
    if (Fixedvals[tab]&&(fx>0)) {
    if (x>0) {
       tmp += " AND "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    } else {
       tmp += " WHERE "+Col_names[tab][Fixedcols[tab]]+"="+fx;
    }
      x=1;
    }
    if (vpos > 0){
    if (x>0) {
       tmp +=" AND ";
    } else {
       tmp +=" WHERE ";
    }
            tmp +="Pos="+(vpos-1);
            x=1;
    }
    // A positive condit adds column condit = CondVal; 0 means no extra condition.
    if (condit >0) { //not equal to 0
            tmp+= " AND "+Col_names[tab][condit]+"=";
            if (Col_types[tab][condit] <3) {tmp+="'";};
            if (Col_types[tab][condit] <3) {tmp+=sqlText(CondVal);} else {tmp+=CondVal;}
            if (Col_types[tab][condit] <3) {tmp+="'";};
    }
    if (Util.DEBUG) {System.out.println("Del:<"+tmp+">");};
   if  (updateWithLog(tmp,2)) {return;}
          String rname = Tab_names[tab];
        showerr(Util.get_umsg(109)+":"+rname);
  }
//------------------------------------------------------------------------
//get last record, ofset and prefix
public String getLastRec(int tab,int ofset,int len,char pre) {
    // Takes the last key with prefix pre from findLast, whose Find_msg holds that single key, read
    // through Util.get_col.
    String kw="";
    if (findLast(tab,ofset,pre)) {
     kw=Util.get_col(Find_msg,0);
    }
    // With no existing key, a seed is built from Util.fillString('0',len) with pre as its first
    // character.
    if (kw.trim().equals("")) {
       char nf[]=Util.fillString('0',len).toCharArray();
        nf[0]=pre;
        kw=new String(nf);
    }
    // Returns Util.inc_code applied to the trimmed key or seed.
    return(Util.inc_code(kw.trim()));
}
 //------------------------------------------------------------------------
//count number of records in file
public int countRows(int tab) {
       // Counts by stepping through a key-only FindAll result; returns 0 when closed or when the
       // query fails, and moves Rs to its end.
       int x;
       x=0;
    if (Opened) {
      if (FindAll(tab,false)) {
     while (true) {
       try {
         if (!Rs.next()) {break;}
         x++;
       } catch (SQLException j3) {break;}
    }
      }
     }
   return(x);
}
//------------------------------------------------------------------------
public boolean Create_tables() { //create tables
    // A readable table 0 means the database already exists, so nothing is created and false is
    // returned.
    int x;
    if (FindAll(0,false)) {return(false);}
    close_dbase();
    //create dbase
    if (DrvNum==0) { 
      //MS ACCESS
      //copy file from original file
         if (openDbase(false)) {
         //error:dbase already exists
        showerr(Util.get_umsg(100));
        return(false);
    }
    if (!Util.copyFile(MainDB+".mdb", DBpath,DBname+".mdb")) {return(false);};
    open_dbase();
    } else if (DrvNum==1) { //MYSQL
      // For MySQL the database itself is created on the server before the tables.
      if (!Create_database()) {return(false);};
    }
    if (Opened) {
        // Tables are created in order and the loop stops at the first failure; the result is D_ok
        // after the last attempt.
        for (x=0; x<Tab_names.length;x++) {
         if (!(Create_table(x))) {break;};
        }
  }
  if (!D_ok) {return(false);}
  return(true);
}
//------------------------------------------------------------------------
public boolean Create_table(int tab) { //create a table
    // A table without columns counts as created, so Create_tables carries on.
    if (Col_names[tab].length <1) { //check: BLANK FIELDS FOR TABLES!
        return(true);
    }
     D_ok = true;
   try {
       Stm.executeUpdate(set_create_str(tab));
   } catch (SQLException e) {
     String rname = Tab_names[tab];
     // Only errors with a non-zero vendor code show a message and clear D_ok.
     if (e.getErrorCode()!=0) {
         showerr(Util.get_umsg(100)+":"+rname);
     }
   }
   if (!D_ok) {return(false);}
  return(true);
}
//------------------------------------------------------------------------
//drop Table
public boolean dropTable(int tab) {
    String tmp="DROP TABLE "+Tab_names[tab];
   try {
       Stm.executeUpdate(tmp);
   } catch (SQLException e) {
     String rname = Tab_names[tab];
     if (e.getErrorCode()!=0) {
         showerr(Util.get_umsg(100)+":"+rname);
     }
   }
   // The result reflects D_ok, which this method does not reset first, so a failure from an
   // earlier operation also gives false.
   if (!D_ok) {return(false);}
  return(true);
}

//------------------------------------------------------------------------
//Create_database
public boolean Create_database() { 
    // Other drivers need no database creation; for MySQL a database that already opens is reported
    // as success.
    String tmp="CREATE DATABASE "+DBname;
    if (DrvNum!=1) {return(true);} //check MYSQL
    //MYSQL
    //first check if database exists
    if (openDbase(false)) {return(true);} //no error
    D_ok = true;
    //must open the MYSQL server catalog
    String path="jdbc:mysql://"+MyServer+"/mysql";
    if (path.equals("")) {return(false);}
    try {
           Class.forName(Drivers[DrvNum]).newInstance();
          Con =DriverManager.getConnection(path,"root",Util.DBcode);
          Stm= Con.createStatement();
        Stm.executeUpdate(tmp);//creates database
   } catch (InstantiationException e) {
       showerr(Util.get_umsg(103)+"\n" + e);
   } catch (IllegalAccessException e) {
           System.out.println( "<<Illegal Access Ex>>");
   } catch (ClassNotFoundException e) {
        showerr(Util.get_umsg(104)+"\n" + e);
   } catch (SQLException e) {
     String rname = DBname;
     if (e.getErrorCode()!=0) {
       showerr(Util.get_umsg(103)+":"+rname);
     }
     System.out.println(e.toString());
    }
    // The catalog connection is closed before the new database is opened, so openDbase then sets
    // up Con and Stm for it.
    try {if (Con!=null) {Con.close();}} catch (SQLException ce) {}
    if (D_ok) {
      if(openDbase(true)) { //open user dbase
      //need to grant rights to user now
      tmp ="GRANT ALL ON "+DBname+".* TO 'root'@'";
      tmp +=MyServer+"' IDENTIFIED BY '"+Util.DBcode+"';";
      try {
        Stm.executeUpdate(tmp);
      } catch(SQLException be) {}
        return(true);
      }
    }
  return(false);
}

//------------------------------------------------------------------------
//getMYSQLcatalogs
public String[] getCatalogs() {
    // Lists catalog names from the connection's metadata, skipping names that contain mysql, test
    // or schema; returns null when none remain. Rs is replaced by the catalog result.
    int x;
    Vector Catalogs=new Vector();
    try {
      Rs=Con.getMetaData().getCatalogs();
      //get all Catalogs
      while (Rs.next()) {
        String tempstr=Rs.getString("TABLE_CAT");
        if ((tempstr!=null)&& !(tempstr.equals(""))) {
        if ((tempstr.indexOf("mysql")<0) &&
              (tempstr.indexOf("test")<0) && (tempstr.indexOf("schema")<0)) {
          Catalogs.addElement(tempstr);
          } 
       }
      }
      } catch (SQLException ex) {}
  //convert to array
    x=Catalogs.size();
    if (x<1) {
      return(null);
    }
    String out[]=new String[x];
    for (int i=0;i<x;i++) {
       out[i]=(String)Catalogs.elementAt(i);
    }
 return(out);
}

//------------------------------------------------------------------------
//set_create_str(int tab)
String set_create_str(int tab) {
    // Example on MySQL with Decimals 2: Id type 7, Name type 0 length 30, Qty type 3 and Price
    // type 4 give "CREATE TABLE T (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,Name varchar(30),Qty
    // integer,Price double(12,2) DEFAULT 0.0)".
    int x;
    String tmp = "CREATE TABLE "+Tab_names[tab]+" (";
    for (x=0;x<Col_names[tab].length;x++) {
    if (x > 0) {tmp +=",";}
    tmp+= Col_names[tab][x]+" ";
     if (Col_types[tab][x] < 3) {
        tmp+="varchar(";
        tmp+=Col_len[tab][x];
        tmp+=")";
    } else if (Col_types[tab][x] ==3) {
        tmp+="integer";
    } else if (Col_types[tab][x] ==AUTOINC) {
        // An autoincrement column is also made the primary key, with each driver's own syntax.
        if (DrvNum==0) {
            tmp += "AUTOINCREMENT CONSTRAINT PKEY Primary Key";
        } else if (DrvNum==1) {
            tmp += "INT NOT NULL AUTO_INCREMENT PRIMARY KEY"; //MYSQL
        }
    } else if (Col_types[tab][x] ==AUTOINCT) {
        tmp+="text";
    } else { //other
        // Every code not handled above, 4 included, becomes a double, with MaxDecimals for names
        // containing RATE.
        int ndec=0;
        if (Col_names[tab][x].toUpperCase().indexOf("RATE")>=0) {
          ndec=Util.MaxDecimals;
        } else {
          ndec=Util.Decimals;
}
            //MYSQL has different defaults for double
        if (DrvNum==1) {
          tmp +="double(12,"+ndec+") DEFAULT 0.0";
        } else {
        tmp+="double";
        }
    }
    }
    tmp += ")";
    return(tmp);
}
//------------------------------------------------------------------------
 //show an error message
    private void showerr(String s) {
        // Messages are shown only while OMode is 0, but D_ok is cleared in every mode, so failures
        // still reach callers that check D_ok.
        if (OMode==0) { //no error messages in read only mode
          Util.showError(s);
        }
        D_ok = false;
    }
//------------------------------------------------------------------------
//  FIND REVIEW - Creates a temporary file with code $$$
//------------------------------------------------------------------------
public void settempfile(String s) {
 //set name of temp file
 Tmp_file=s;
 // A new FileRW is created for the new name, so the object made for the previous name is no longer
 // held here.
 File_io =new FileRW(Tmp_file);
}
//------------------------------------------------------------------------
public void choose_table(int x) {
    // Starts a new selection: both Find lists are emptied and D_ok is reset.
    Curr_tab = x;
    Find_cols = "";
    Find_tabs = "";
    D_ok = true;
    }
//------------------------------------------------------------------------
public void choose_table(int x, int y, boolean b1, boolean b2) {
    // Appends "Table.Column" to Find_cols; b1 empties both lists first and b2 also appends the
    // table to Find_tabs. Example: (1,0,true,true) then (2,3,false,true) give
    // "Items.Code,Stock.Qty" and "Items,Stock".
    Curr_tab = x;
    if (b1) {
        Find_tabs = "";
        Find_cols = "";
    }
    if (Find_cols.length() > 0) {
        Find_cols += ",";
    }
    if (b2) {
        if (Find_tabs.length() > 0) {
            Find_tabs += ",";
        }
    }
    Find_cols += Tab_names[Curr_tab];
    Find_cols += ".";
    Find_cols += Col_names[Curr_tab][y];
    if (b2) {
        Find_tabs += Tab_names[Curr_tab];
    }
}
//------------------------------------------------------------------------
public void choose_table(String s) {
    int x;
    // Every table whose name contains s is tested, so the last match wins; with no match Curr_tab
    // is left unchanged.
    for (x = 0; x < Tab_names.length; x++) {
        if (Tab_names[x].indexOf(s) >= 0) {
            Curr_tab = x;
        }
    }
    Find_cols = "";
}
//------------------------------------------------------------------------
public void select_col(int x) {
    // Appends the bare column name of Curr_tab, without the table prefix that choose_table adds.
    if (Find_cols.length() > 0) {
        Find_cols += ",";
    }
    Find_cols += Col_names[Curr_tab][x];
}
//-----------------------------------------------------------------------
}

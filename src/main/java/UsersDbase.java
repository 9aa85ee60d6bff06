/*
 * Loads every user's message strings from a users table into Util.UsersData, one table row per
 * user and message position. Single entries or whole users can be written back later. The
 * constructor opens or creates the database, counts users, fills the array, sets the main user
 * code and gives blank users default rights. Later writes either reuse an open connection or open
 * and close their own.
 */
import java.util.Vector;

public class UsersDbase {
  int ServerType=0;
  final int MAXREM=40;
  String[][] TAB_def={ 
   {"users   1   2",
    "Unum    3   4   0",
    "Pos     3   4   0",
	"Value1  1  40   2",
	} };
    
  Database Dbase;
  Utilities Util;
  boolean OK=false;

  public UsersDbase(Utilities Uu, String Server, String DBpath, int typ) {
    Util=Uu;
	String dbpath=DBpath;
	if(typ==0) dbpath+="usr";
	ServerType=typ;
    Dbase=new Database(dbpath, Util, TAB_def, ServerType);
    Dbase.setServer(Server);
    if(ServerType==0) Dbase.AccessPw="PLACEHOLDER_PASSWORD";
	if(!checkDbase()) return;
    OK=true;
    // With no rows it closes and reports zero users, while OK stays true so later writes can
    // insert.
    if(! Dbase.FindRec(0,"")) { Dbase.close_dbase(); Util.NumOfUsers=0; return; }
    int i,row,k;
    String str;
    Vector vec;
    for(i=0,row=0; row<Dbase.SRows.size(); row++) {
      str=(String)( ((Vector)Dbase.SRows.elementAt(row)).elementAt(1));
      // Only rows at position 0 are counted, taken as one per user.
      if(Util.Str2Int(str)==0) i++;
    }
    Util.NumOfUsers=i;
	Util.UsersData= new String[i][Util.UsrMsgCount];
	for(i=0,row=0; row<Dbase.SRows.size(); row++) {
      vec=(Vector)Dbase.SRows.elementAt(row);
      str=(String)vec.elementAt(0);
      k=Util.Str2Int(str);
      // column 0 is the user number, column 1 the position of the message
      str=(String)vec.elementAt(1);
      i=Util.Str2Int(str);
      str=(String)vec.elementAt(2);
      // User numbers must run from 0 up to the user count, and positions must stay below
      // UsrMsgCount, to fit the array.
      Util.UsersData[k][i]=str.trim();
    }
    // The user in slot 0 supplies the main user code that UserRights handles specially.
    Util.MainUserCode=Util.UsersData[0][0];
    for(i=0;i<Util.NumOfUsers;i++) setUserRights(i);
  	Dbase.close_dbase();
  }


  public boolean checkDbase() {
  	if( !Dbase.openDbase(false))
  		if(!Dbase.Create_tables()) return false;
	Dbase.checkTable(0);
    return true;
  }
  
  
  public void setNames() {
      // Blank company names are filled from user 0's messages 5 and 10, and passed to OLib unless
      // running under JNLP.
      if(Utilities.CoName_E.trim().equals("")) { Utilities.CoName_E=Util.UsersData[0][5];
        if(! Util.JNLP) Util.OLib.setName(1, Util.CoName_E); }
      if(Utilities.CoName_A.trim().equals("")) { Utilities.CoName_A=Util.UsersData[0][10];
        if(! Util.JNLP) Util.OLib.setName(2, Util.CoName_A); }
  }

  private void setUserRights(int k) {
  char[] carr= new char[MAXREM];
  int i;
  String rights="";
    // 55 is '7' (binary 111), so 40 digits grant all 3x40=120 rights, matching the 120 rights
    // UserRights can edit; only a blank rights entry is replaced.
    for(i=0;i<MAXREM;i++) carr[i]=55;
    rights=String.copyValueOf(carr);
    if(Util.UsersData[k][Util.MyProj.RightsMsg].trim().equals(""))
      Util.UsersData[k][Util.MyProj.RightsMsg]=rights;
  
   }

  public void writeUserData(int k, boolean open) {   
  String[] Str= new String[2];
  int[] Cols= new int[2];
  int i;
  String str;
    Cols[0]=0;
    // Selects table columns 0 and 2, the user number and the value.
    Cols[1]=2; 
    // With open false the caller must already hold the database open; a failed open writes
    // nothing.
    if(open) if(!Dbase.openDbase(false)) return; 
    setUserRights(k);
    for(i=0;i<Util.UsrMsgCount;i++) {
      str=Integer.toString(k);
      Str[0]=str;
      Str[1]=Util.UsersData[k][i];
      if(Dbase.FindRec(0, str, 0, i+1))
        Dbase.UpdateRec(0, Str, Cols, 0, i+1);
      else if(OK) Dbase.InsertRec(0, Str, Cols, 0, i+1);
    }
    if(open) Dbase.close_dbase();
  }

  public void writeUserParam(int k, int p, boolean open) {
  String[] Str= new String[2];
  int[] Cols= new int[2];
  String str;
    Cols[0]=0;
    Cols[1]=2; 
    if(open) if(!Dbase.openDbase(false)) return; 
    str=Integer.toString(k);
    Str[0]=str;
    Str[1]=Util.UsersData[k][p];
    if(Dbase.FindRec(0, str, 0, p+1))
        Dbase.UpdateRec(0, Str, Cols, 0, p+1);
    else if(OK) Dbase.InsertRec(0, Str, Cols, 0, p+1);
    if(open) Dbase.close_dbase();
  }

  public void insertItem(String arg, int user, int order) {
  String[] Str= new String[3];
  int[] Cols= new int[3];
  String str;
    str=Integer.toString(user);
    Cols[0]=0;
    Str[0]=str;
    str=Integer.toString(order);
    Cols[1]=1; 
    Str[1]=str;
    Cols[2]=2; 
    // Unlike the other writers, this sets the position column too, never opens or closes the
    // database, and ignores OK.
    Str[2]=arg;
    if(Dbase.FindRec(0, Str[0], 0, order+1))
        Dbase.UpdateRec(0, Str, Cols, 0, order+1);
    else Dbase.InsertRec(0, Str, Cols, 0, order+1);
  }

  

}

/**
 * Program entry point: main passes the arguments to the constructor, whose startProg parses the
 * option string in args[0] into Rmode and other fields. startProg then sets up Utilities, the user
 * database, the Database, the menus and a MyUserID screen whose MD points back to this object.
 * startMydbase must follow on that object: it opens the database, runs the parameter screens and
 * the code, version and start checks, and then opens MyRestTable or MyRMSMain depending on user
 * parameter 79.
 */
public class MyRMS implements MyDefs,diwanw {
    String CountryCode="PS";
	String ProgName="rms";
	String DBname="diwanw";
	String imageName="rms";
	int Maxmsg=999,Maxrows=250;
	int TransFile=4;
	int Dbtp=0,MaxCodeLen=8;
	private int usr_dbtp=19,start_mode=21;
	boolean changemd=false;
	boolean Started=false;
	OurMenu OM;
	Database Dbase;
	MyMenu MM;
	MyUserID UI;
	Utilities Util;
	// bits 0-1: mode, bit 2: offline flag, bits 3 and up: station number
	int Rmode=8;
    String Servername="localhost";
    String[] Args;
	public MyRMS(String[] args) {
	  Args=args;
	  // startProg reads its arguments from Args, so it runs only when an array is given.
	  if(args!=null) startProg();
	 }
	public void startProg() {
	  String[] args=Args;
	  MyProject MyProj=new MyProject(1000);
	  if(CountryCode.equals("JO")) {
	   imageName="dwjordan";
	   MyProj.Params[52]="JDI";
	  }
	  Util=new Utilities(ProgName,Maxmsg+2000,MyProj);
      Util.CountryCode=CountryCode;
	  if(args.length>0) sortOptions(args[0]);
	  // Mode bits 1 and 2 become Util.Mode 0 and 1, and 0 leaves Util.Mode as it is; changemd lets
	  // startMydbase compare the forced mode with the stored start mode.
	  int xx=Rmode&3;
	  if(xx>0) {
	   Util.Mode=xx-1;
	   changemd=true;
	  }
	  // Station comes from bits 3 to 14, so the default Rmode 8 gives station 1.
	  xx=Rmode>>3;xx=xx&0xFFF;
	  Util.Station=xx;
	  // Positional arguments: [1] goes to JCheck and [2] is the server, [3] and [4] fill user row
	  // 0, [5] is the program number (at least 1), and [6] is the database code.
	  if(args.length>2) {
	   Servername=args[2];
	   Util.OLib.JCheck(args[1]);
	  }
	  if(args.length>6) Util.DBcode=args[6];
	  Util.UDbase=new UsersDbase(Util,Servername,ProgName,Dbtp);
	  Util.CheckMainUser();
	  // Unless /D set JNLP, the database type and server name come from the stored user parameters
	  // instead of the defaults.
	  if(!Util.JNLP) {
		Dbtp=Util.getUserIntParam(usr_dbtp);
		Servername=Util.getUserParam(Util.MyProj.DServerName);
	  }
	  Util.Reload(true);
	  if(args.length>4) {
	   Util.UsersData[0][5]=args[3];
	   Util.UsersData[0][10]=args[4];
	   if(args.length>5) {
	   xx=Util.Str2Int(args[5]);
	   if(xx<1) xx=1;
	   Util.ProgNum=xx;
	   }
	  }
	  // With the offline bit set, OLstart gets the station plus 1000, e.g. 1001 for station 1.
	  int yy=Rmode>>2;yy=yy&1;
	  Util.OLib.OLstart(Util.Station+1000*yy);
	  if(args.length<6) Util.OLib.OLJstart(3);
	  Util.UDbase.setNames();
	  if(Util.ProgNum>100) Util.Exit();
	  Dbase=new Database(DBname,Util,TAB_dif,Dbtp);
	  Dbase.MainDB=DBname;
	  Dbase.setFdef(Fdef,13,7);
	  Dbase.setServer(Servername);
	  OM=new OurMenu(Util);
	  MM=new MyMenu1(Dbase,OM,Util);
	  Util.ProgImage=imageName;
	  MM.MaxCodeLen=MaxCodeLen;
	  UI=new MyUserID(MM,0,17);
	  UI.MD=this;
	 }

	public void startMydbase() {
	  Started=true;
	  MM.Minimized=true;
	  if(!Util.JNLP) {
		Dbase.setDBtype(Util.getUserIntParam(usr_dbtp));
		Dbase.setServer(Util.getUserParam(Util.MyProj.DServerName));
	  }
      Dbase.setDBname(Util.getUserParam(Util.MyProj.DBaseName));
      new MyParams(MM);
      new MyParams1(MM);
      new MyParams4(MM);
	  Dbase.open_dbase(TransFile,Maxrows);
	  // Only a mode forced on the command line that differs from the stored start mode restarts
	  // the menu.
	  if(changemd)
		if(Util.getUserIntParam(start_mode)!=Util.Mode) {
      MM.End();
      MM.Start(false);
     }
	  if(Dbase.LogFile>=0) Dbase.checkTable(Dbase.LogFile);
	  // When the code check fails, the database is closed and reopened through the parameterless
	  // open_dbase.
	  if(!MM.checkScode()) {
	   Dbase.close_dbase();
	   Dbase.open_dbase();
      }
	  MM.checkVersion();
	  MM.checkStart();
	  Util.makeSound(0);
	  if(Util.getUserIntParam(79)>0) new MyRestTable(MM,true,9);
	  else new MyRMSMain(MM);
	 }

      /**
       * Scans for '/' followed by an option letter, case-insensitive, and skips every other
       * character. For example, "/E/S3" turns Rmode 8 into (8&0xFFC)+1=9 and then into
       * (9&7)+(3<<3)=25, which is mode bits 1 and station 3.
       */
      public void sortOptions(String S) {
 	  if(S==null) return;
	  int len=S.length();
	  int i=0;
	  while(i<len) {
	   if(S.charAt(i)=='/') {
        i++;
        // A trailing '/' with nothing after it yields '\0' and falls to the default case.
        switch(i<len?Character.toUpperCase(S.charAt(i)):'\0') {
         case '@':
          i++;
          char[] DD=new char[10];
          int j=0;
          while((i+j)<len&&S.charAt(i+j)>'\0'&&S.charAt(i+j)!='/'
		   &&j<2) {
           DD[j]=S.charAt(i+j);
           j++;
          }
          DD[j]='\0';
          if(j<1) break;
          String IS1=new String(DD);
          try{j=Integer.parseInt(IS1.trim());}
          catch(NumberFormatException E){}
          if(j>1) j=1;
          if(j<0) j=0;
          break;
         case 'A':
          // /A and /E set the two mode bits to 2 and 1 while keeping bits 2 to 11.
          Rmode=(Rmode&0xFFC)+2;
          break;
		 case 'D':
          i++;
          // /D takes the rest up to the next '/' as the database name and switches to database
          // type 1 with JNLP set, so stored user parameters no longer replace the server and type.
          DD=new char[len+1];
          j=0;
          while((i+j)<len&&S.charAt(i+j)>'\0'&&S.charAt(i+j)!='/'
		   ) {
           DD[j]=S.charAt(i+j);
           j++;
          }
          DD[j]='\0';
          if(j<1) break;
          DBname=new String(DD);
          DBname=DBname.trim();
          Dbtp=1;
		  Util.JNLP=true;
          break;
         case 'E':
          Rmode=(Rmode&0xFFC)+1;
          break;
         case 'O':
          Rmode=(Rmode&0xFFB)+4;
          break;
         case 'S':
          i++;
          DD=new char[len+1];
          j=0;
          while((i+j)<len&&S.charAt(i+j)>'\0'&&S.charAt(i+j)!='/'
		   ) {
           DD[j]=S.charAt(i+j);
           j++;
          }
          DD[j]='\0';
          if(j<1) break;
          IS1=new String(DD);
          try{j=Integer.parseInt(IS1.trim());}
          catch(NumberFormatException E){}
          // A station number that is missing, unparsable or below 1 becomes 1; the low three bits
          // of Rmode are kept.
          if(j<1) j=1;
          Rmode=(Rmode&7)+(j<<3);
          break;
         case 'T':
          Util.Testing=true;
          break;
         default:
		 ;
         }
        }
        else i++;
       }
      }
	public static void main(String[] args)
	 {
	  new MyRMS(args);
	 }

}

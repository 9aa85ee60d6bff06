/**
 * Holds a program name and a Utilities reference and returns a fixed server address string; main
 * builds a Utilities for a test run and requests that address.
 */
public class CheckFtp {
    boolean Opened=false;
    String ProgName;
    String DBname="mysql";
    Utilities Util=null;


    public CheckFtp(String progName,Utilities Util) {
	ProgName=progName;
	this.Util=Util;
    }

    public String getServerIP() {
	String ip="203.0.113.10";
	return ip;
    }



    public static void main(String arg[]) throws Exception {
	MyProject sd = new MyProject(1);
	Utilities Util = new Utilities("diwanw",500,sd,true);
	Util.DBcode="11111";

	CheckFtp check = new CheckFtp("diwanw",Util);
	String ip = check.getServerIP();
       }

}

/**
 * Exposes a native library, loaded once when the class initialises, through wrappers that pass the
 * shared Utilities. OLstart gets a list of strings from MacAdd, calls the native Start with the
 * program name, and returns 1 as soon as CheckP is positive for any string. It returns 0 when none
 * is positive or when getting the list throws. OLJstart and JCheck forward to JStart and OLcheck.
 */
class Ourlib{
  Utilities Util=null;
  public Ourlib(Utilities U){
    Util=U;
  }

  public int OLstart(int param){
    MacAdd MA=new MacAdd();
    String[] macs=null;
    try{
      macs = MA.getMacAddresses();
    }
    catch(Throwable e){
      e.printStackTrace();
      return 0;
    }

    this.Start(Util,Util.ProgName,param);
    for(int i=0;i<macs.length;i++) 
      if(this.CheckP(Util,macs[i])>0)return 1;
    return 0;
  }
  public void OLJstart(int dd){
     JStart(Util,dd); 
  }

  public void JCheck(String str){
    OLcheck(Util,str);
  }

  public native int setMax(String user);
  public native int setName(int i,String name);
  public native int Start(Utilities Util,String user,int dd);
  public native void OLcheck(Utilities Util,String dd);
  public native void JStart(Utilities Util,int dd);
  public native int Modify(String name,String prog,String mac,String decl);
  public native int CheckP(Utilities Util,String user);
  public native String getStr();

  static {
    System.loadLibrary("Ourlib");
  } 


  public static void main(String args[]){
  }
}

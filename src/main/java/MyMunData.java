/*
 * Loads pricing definitions for one meter type and answers price and consumption questions about
 * an account. The constructor fetches three sets of table 36 rows (types 10, 20 and 30 plus the
 * type) before any lookup. getMinCons and the invoice-item methods match rows against the
 * account's class from column 4 of its table 33 record. getServicePrice fills SPrice and STotal
 * from tier rows, and the slot methods walk slots 10+type to 100+type.
 */
import java.util.Vector;

public class MyMunData implements Defs, MyDefs
{
  Vector def1Rows=null;
  Vector def2Rows=null;
  Vector def3Rows=null;

  int Mtp=1;
  Utilities Util=null;
  Database Dbase=null;
  String Reading="";
  String FDate="";
  String TDate="";
  String RegDate="";
  String PayDate="";
  boolean Multipr=false;
  double SPrice=0.0;
  double STotal=0.0;

  public MyMunData(MyMenu m, int mtp)
  {
    Util=m.Util;
    Dbase=m.Dbase;
    Mtp=mtp;
    // A positive user parameter 95 makes getServicePrice price each tier separately.
    if(Util.getUserIntParam(95)>0)
      Multipr=true;
    getRecords();
  }
  public double getMinCons(String ctc)
  {
    double minc=0.0;
    if(!Dbase.FindRec(33,ctc,Mtp,0) || def2Rows==null)
      return minc;
    String at=Util.get_col(Dbase.Find_msg,4);
    for(int i=0;i<def2Rows.size();i++)
    {
      Vector ar=(Vector)def2Rows.elementAt(i);
      String rt=(String)ar.elementAt(0);
      if(rt.trim().equals(at))
      {
        String cv=(String)ar.elementAt(4);
        return Util.getDouble(cv,Util.Decimals);
      }
    }
    return minc;
  }
  public String getInvItem(String ctc, int it)
  {
    String ns="";
    double minc=0.0;

    // Returns "" when the account or the rows are missing, or when no row matches both the class
    // and item number it.
    if(!Dbase.FindRec(33,ctc,Mtp,0) || def1Rows==null)
      return ns;
    String at=Util.get_col(Dbase.Find_msg,4);
    for(int i=0;i<def1Rows.size();i++)
    {
      Vector ar=(Vector)def1Rows.elementAt(i);
      String rt=(String)ar.elementAt(0);
      if(rt.trim().equals(at))
      {
        String cv=(String)ar.elementAt(2);
        int nt=Util.Str2Int(cv);
        if(it==nt)
          return (String)ar.elementAt(3);
      }
    }
    return ns;
  }
  public double getInvItemPrice(String ctc,int it)
  {
    double pv=0.0;
    if(!Dbase.FindRec(33,ctc,Mtp,0) || def1Rows==null)
      return pv;
    String at=Util.get_col(Dbase.Find_msg,4);
    for(int i=0;i<def1Rows.size();i++)
    {
      Vector ar=(Vector)def1Rows.elementAt(i);
      String rt=(String)ar.elementAt(0);
      if(rt.trim().equals(at))
      {
        String cv=(String)ar.elementAt(2);
        int nt=Util.Str2Int(cv);
        if(it==nt)
        {
          cv=(String)ar.elementAt(4);
          return Util.getDouble(cv,Util.Decimals);
        }
      }
    }
    return pv;
  }
  /**
   * Column 5 of each tier row is its upper limit and column 6 its price, taken in the order
   * FindRec returns them. For example, with limits 10, 20, 50, prices 1, 2, 3 and cn 25,
   * multiprice sums 10×1+10×2+5×3 to give STotal 45 and SPrice 1.8. Otherwise the first limit
   * reaching 25 gives SPrice 3 and STotal 75.
   */
  public void getServicePrice(String ctc, double cn)
  {
    double tc=cn;
    double sl,mc;
    mc=0.0;
    SPrice=0.0;
    STotal=0.0;
    if(!Dbase.FindRec(33,ctc,Mtp,0))
      return;
    String at=Util.get_col(Dbase.Find_msg,4);
    if(at.trim().equals("") || !Dbase.FindRec(36, at,30+Mtp,0,0,2))
      return;
    for(int i=0;i<Dbase.SRows.size();i++)
    {
      Vector ar=(Vector)Dbase.SRows.elementAt(i);
      String ls=(String)ar.elementAt(5);
      sl=Util.getDouble(ls,Util.Decimals);

      String pr=(String)ar.elementAt(6);
      if(Multipr)//multiprice
      {
        if(cn>sl)
          tc=sl-mc;
        else
          tc=cn-mc;
        STotal=STotal+(tc*Util.getDouble(pr,Util.Decimals));
        mc=sl;
      }
      // If cn exceeds every limit the loop ends without setting SPrice, leaving 0.0 in
      // single-price mode.
      if(cn>sl)
        continue;
      SPrice=Util.getDouble(pr,Util.Decimals);
      break;
    }
    if(Multipr)//multiprice
    {
      // Zero or negative consumption gives an average of 0.0 instead of dividing by cn.
      if(cn>0)
        SPrice=STotal/cn;
      else
        SPrice=0.0;
    }
    else
      STotal=SPrice*cn;
    return;
  }

  private void getRecords()
  {
    if(Dbase.FindRec(36, "", 10+Mtp,0,0,2))
      def1Rows=(Vector)Dbase.SRows.clone();
    if(Dbase.FindRec(36, "", 20+Mtp,0,0,2))
      def2Rows=(Vector)Dbase.SRows.clone();
    if(Dbase.FindRec(36, "", 30+Mtp,0,0,2))
      def3Rows=(Vector)Dbase.SRows.clone();
    // Cleared after the three copies are taken, so SRows keeps none of these rows.
    Dbase.SRows=null;
  }

  /**
   * Sums column 9 of each table 34 slot record for the account, which is where the reading screen
   * stores consumption. It stops at the first missing slot.
   */
  public double getXtraQnty(String ckey)
  {
    double totcons=0.0;
    int nch=0;
    for(int i=1;i<=10;i++)
    {
      nch=(10*i)+Mtp;
      if(!findCMReading(ckey,nch))
        break;
      String cons=Util.get_col(Dbase.Find_msg, 9);
      totcons=totcons+Util.getDouble(cons,Util.Decimals);
    }
    return totcons;
  }
  public boolean findCMReading(String ckey, int ck)
  {
    String[] vl=new String[3];
    int[] ck2=new int[3];
    int[] md=new int[3];
    vl[0]="ABCDEFGH";
    ck2[0]=0;
    md[0]=0;
    vl[1]= Integer.toString(ck).trim();
    ck2[1]=1;
    md[1]=0;
    vl[2]=ckey;
    ck2[2]=2;
    md[2]=0;
    return(Dbase.FindMulti(34,md,vl,ck2,false));
  }
  /**
   * For each existing slot in order, replaces the "ABCDEFGH" value in column 0 with the current
   * Reading.
   */
  public void updateMeterCh(String ckey)
  {
    int nch=0;
    for(int i=1;i<=10;i++)
    {
      nch=(10*i)+Mtp;
      if(!findCMReading(ckey,nch))
        break;
      Dbase.updateKey(34, "ABCDEFGH", Reading, nch, 0, 2, ckey);
    }
  }
}

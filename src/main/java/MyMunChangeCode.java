/*
 * Renames an account code of one meter type: field 0 takes an existing code and field 2 a code not
 * yet in use. OkButton rechecks both entries. It then changes the key in table 33 and rewrites the
 * code in the table 34 rows found under the old code. It also rewrites column 11 of the table 12
 * rows found by old code and type, showing a wait frame throughout.
 */
import java.util.Vector;

public class MyMunChangeCode extends Screen implements MyDefs
{
  int Snum=69;

  public MyMunChangeCode(MyMenu m, int mtp)
  {
    super(m);
    MM.MS.getScrData(Snum);
    FNcolor=Util.MyProj.Fcolor1;
    BKcolor=Util.MyProj.Bcolor1;
    MM.MS.sData[1][13]=mtp+22;
    HHtype=1;
    start(m.MS.sData,Snum);
    KeyType=mtp;
    showScreen(0);
    show();
    selectField(0);
  }
  public boolean handleEnter(int fld,int r, String str)
  {
    if(fld>=1000)
      fld=fld-1000;
    str=str.trim();
    // Empty input: field 0 opens the code list, field 2 refuses to advance, and any other field
    // passes.
    if(str.equals(""))
    {
      if(fld==0)
      {
        codeList(fld,r);
      }
      else if(fld==2)
        return false;
      return true;
    }
    if(fld==0)
    {
      // The old code must exist for KeyType, and column 1 of the table 3 record named in its
      // column 2 is shown in field 1.
      if(!Dbase.FindRec(33,str,KeyType,0))
      {
        Util.showError(Util.get_umsg(115));
        return false;
      }
      setFieldText(str,fld);
      str=Util.get_col(Dbase.Find_msg,2);
      if(Dbase.FindRec(3,str,0,0))
        setFieldText(Util.get_col(Dbase.Find_msg,1), fld+1);
      selectField(2);
      return true;
    }
    if(fld==2)
    {
      if(Dbase.FindRec(33,str,KeyType,0))
      {
        Util.showError(Util.get_umsg(183));
        return false;
      }
      setFieldText(str, fld, r);
      Buttons[0].requestFocus();
    }
    return true;
  }
  public void OkButton()
  {
    if(checkExist(0) && checkExist(2))
    {
      String[] vl=new String[2];
      int[] ck=new int[2];
      int[] md=new int[2];
      String oc=getFieldText(0);
      String nc=getFieldText(2);
      Util.wait_frame(true);

      Dbase.UpdateKey(33, oc, nc, KeyType, 0);

      if(Dbase.FindRec(0, 34, oc, KeyType, 0, 2, true, null, -1))
      {
        // The rows are cloned so the loop keeps its own list while UpdateRec runs.
        Vector rws=(Vector)Dbase.SRows.clone();
        for(int i=0;i<rws.size();i++)
        {
          vl[0]=(String) (((Vector)rws.elementAt(i)).elementAt(0));
          ck[0]=0;
          vl[1]=nc;
          ck[1]=2;
          Dbase.UpdateRec(34, vl, ck, KeyType, 0, 2, oc);
        }
      }

      vl[0]=oc;
      ck[0]=11;
      md[0]=0;
      vl[1]= Integer.toString(KeyType);
      ck[1]=12;
      md[1]=0;
      if(Dbase.FindMulti(12,md,vl,ck,true))
      {
        Vector rws=(Vector)Dbase.SRows.clone();
        for(int i=0;i<rws.size();i++)
        {
          // Columns 1 and 2 are parsed as integers and passed as UpdateRec's last two arguments,
          // the second raised by one; for example, 3 and 4 become 3 and 5.
          Vector rw=(Vector)rws.elementAt(i);
          String vs=(String) rw.elementAt(1);
          int ms=Util.Str2Int(vs);
          vs=(String) rw.elementAt(2);
          int ks=Util.Str2Int(vs);
          vl[0]=(String) rw.elementAt(0);
          ck[0]=0;
          vl[1]=nc;
          ck[1]=11;
          Dbase.UpdateRec(12, vl, ck, ms, ks+1);
        }
      }
      Util.wait_frame(false);
      clearFields();
    }
  }
  /**
   * An empty entry fails. Otherwise field 0 passes only if table 1033 has the code, and any other
   * field only if it does not.
   */
  public boolean checkExist(int f)
  {
    String str=getFieldText(f);
    if(str.trim().equals(""))
      return false;
    if(!Dbase.FindRec(1033, str, KeyType, 0))
    {
      if(f==0)
        return false;
    }
    else if(f>0)
      return false;
    return true;
  }
  public void codeList(int fld,int r)
  {
    new MyMunList(this,fld,r,KeyType);
  }
}

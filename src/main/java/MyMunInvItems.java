/**
 * Edits the invoice items stored in table 36 for a code chosen in field 0, under type 10+mtp, or
 * under 40 when mtp is 0 or less. handle_keyfield looks up the code, loads its numbered item rows
 * into the grid and locks the key field. OkButton (or F3) replaces the stored list with the grid
 * rows and resets the screen for the next code.
 */
public class MyMunInvItems extends Screen implements MyDefs
{
  int scr=62;
  int codeFld=2;
  int priceFld=4;
  int Mtp;

  public MyMunInvItems(MyMenu m, int mtp)
  {
    super(m);
    MM.MS.getScrData(scr);
    HHtype=1;
    if(mtp>0)
    {
      // For example, mtp 2 gives type 12, the type MyMunData loads as its first row set.
      Mtp=10+mtp;
      MM.MS.sData[1][13]=mtp+50+18;
    }
    else
    {
      Mtp=40;
      MM.MS.sData[1][13]=67;
    }
    start(m.MS.sData,scr);
    showScreen(0);
    String tl=Util.get_msg(625);
    if(mtp>0)
      tl=tl+" / "+Util.get_msg(614+mtp);
    setTitle(tl);
  }
  public boolean handleEnter(int fld,int r, String str)
  {
    if(fld>=1000)
      fld=fld-1000;
    CurrF=(Field)Contents.elementAt(fld);
    str=str.trim();
    if(str.equals(""))
    {
      if(CurrF.isCodeName() || fld==0)
      {
        codeList(fld,r);
        return true;
      }
    }
    if(fld==priceFld)
    {
      // An empty price is stored as 0.0 before the base handling runs.
      if(str.equals(""))
        str="0.0";
      setFieldText(str,fld,r);
      return super.handleEnter(fld,r,str);
    }
    return super.handleEnter(fld,r,str);
  }
  public void handle_keyfield()
  {
    String key="";
    key=getFieldText(0);
    if(key.equals(""))
      return;
    clearFields();
    setFieldText(key,0);
    // If the code is not in table 0 for KeyType, only the key remains and the key field stays
    // enabled.
    if(!Dbase.FindRec(0, key, KeyType, 0))
      return;
    setFieldText(Util.get_col(Dbase.Find_msg, 1), 1);
    getRecords();
    selectField(codeFld);
    disableField(0);
  }
  public boolean handleFKey(int fld, int r, int key)
  {
    boolean res=false;
    CurrF=(Field)Contents.elementAt(fld);
    int nf;
    switch(key)
    {
      // On the price field, left and right are consumed without moving; elsewhere they go to the
      // base handler.
      case 37://left
        if(Mode>0)
          nf=fld-1;
        else
          nf=fld+1;
        if(fld!=priceFld)
          return super.handleFKey(fld,r,key);
        res=true;
     break;
      case 39://right
        if(fld!=priceFld)
          return super.handleFKey(fld,r,key);
        if(Mode>0)
          nf=fld+1;
        else
          nf=fld-1;
        res=true;
      break;
      case 40://down
        // Moves down only on a vertical field that is not on the last row; otherwise the key is
        // reported unhandled.
        if(CurrF.Vertical && Vdata.length-1>r)
        {
          gotoField(fld,r+1);
          res=true;
        }
      break;
      case 114://F3
        OkButton();
        res=true;
      break;
      case 119://F8
        deleteRow(r);
        res=true;
      break;
      default:
        res=super.handleFKey(fld,r,key);
      break;
    }
    return res;
  }
  public void OkButton()
  {
    saveRecords();
    clearFields();
    enableField(0);
    selectField(0);
  }
  /**
   * Reads sequences 1, 2, 3 and so on until the first missing one, putting sequence n into grid
   * row n-1 with its code, its price and its table 2 name when found.
   */
  private void getRecords()
  {
    String key=getFieldText(0);
    String pi;
    int si=0;
    while(Dbase.FindRec(36, key, Mtp, ++si))
    {
      addRows(si-1);
      pi=Util.get_col(Dbase.Find_msg, 3);
      setFieldText(pi, codeFld, si-1);
      setFieldText(Util.get_col(Dbase.Find_msg, 4), priceFld, si-1);
      if(Dbase.FindRec(2,pi,0,0))
        setFieldText(Util.get_col(Dbase.Find_msg, 1), codeFld+1, si-1);
    }
  }
  private void saveRecords()
  {
    String ckey=getFieldText(0);
    String[] vl=new String[3];
    int[] ck=new int[3];
    int seq=0;
    // Stored rows for this code and type are removed first, so rows deleted from the grid are not
    // kept.
    Dbase.DeleteRec(36, ckey, Mtp, 0);
    for(int i=0;i<Vdata.length;i++)
    {
      vl[0]=ckey;
      ck[0]=0;
      vl[1]=getFieldText(codeFld,i);
      ck[1]=3;
      vl[2]=getFieldText(priceFld,i);
      ck[2]=4;
      // Blank codes are skipped, and numbering counts only the rows that are stored, so the
      // sequence has no gap for getRecords to stop at.
      if(vl[1].equals(""))
        continue;
      seq++;
      if(Dbase.FindRec(36, ckey, Mtp, seq))
        Dbase.UpdateRec(36, vl, ck, Mtp, seq);
      else
        Dbase.InsertRec(36, vl, ck, Mtp, seq);
    }
  }
}

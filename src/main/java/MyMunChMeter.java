/**
 * Records a new meter reading for one account of the meter type given by mtp. Entering the account
 * key runs handle_keyfield, which fills the customer, class, area and previous-reading fields from
 * the account record. It refuses to continue if a reading with "0" in column 4 already exists.
 * checkCons derives consumption as current minus previous into field 12. After confirmation,
 * OkButton saves the reading into table 34 under the first free slot from getCHnum, then copies
 * the new reading back into the account record.
 */
public class MyMunChMeter extends Screen implements MyDefs
{
  /**
   * Field indexes on screen 71. showCustDet also fills the fields right after custFld, classFld
   * and areaFld, and field 12 (newRFld-1) holds the computed consumption.
   */
  final int custFld=1;
  final int classFld=5;
  final int areaFld=7;
  final int remFld=9;
  final int prevRFld=10;
  final int currRFld=11;
  final int newRFld=13;
  MyMunData Mdata;

  String RegDate="";
  String SCode="";

  public MyMunChMeter(MyMenu m, int mtp)
  {
    super(m);
    int SNum=71;
    HHtype=1;
    MM.MS.getScrData(SNum);
    MM.MS.sData[1][13]=mtp+22;
    start(m.MS.sData,SNum);
    ScrNum=910+mtp;
    showBackImage=true;
    KeyType=mtp;
    showScreen(0);

    getField(prevRFld).setDecimals(1);
    getField(currRFld).setDecimals(1);
    getField(newRFld).setDecimals(1);
    setTitle(Util.get_msg(673)+" : "+Util.get_msg(614+mtp));
  }
  public void OkButton()
  {
    if(!Util.getyesno(Util.get_umsg(189),0))
    {
      selectField(newRFld);
      return;
    }
    Mdata=new MyMunData(MM,KeyType);
    if(doSave())
      exitScreen(0);
    else
      selectField(newRFld);
  }
  /**
   * Probes slot numbers 10+KeyType, 20+KeyType, and so on up to 100+KeyType, and returns the first
   * one with no table 34 record for this account. For example, with KeyType 2 and slots 12 and 22
   * taken, it returns 32. If all ten exist, the loop ends on 100+KeyType and returns that value.
   */
  public int getCHnum()
  {
    int nch=0;
    for(int i=1;i<=10;i++)
    {
      nch=(10*i)+KeyType;
      if(!findCMReading(nch))
        break;
    }
    return nch;
  }
  /**
   * True when table 34 has a record whose columns 0, 1 and 2 match the literal "ABCDEFGH", the
   * slot ck and the key in field 0.
   */
  public boolean findCMReading(int ck)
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
    vl[2]=getFieldText(0);
    ck2[2]=2;
    md[2]=0;
    return(Dbase.FindMulti(34,md,vl,ck2,false));
  }
  public boolean doSave()
  {
    if(!checkCons())
      return false;
    int cnum=getCHnum();
    saveReading(cnum);
    return true;
  }
  /**
   * An empty key does nothing. Fields are cleared and the key restored, so no value from the
   * previous account remains; current and new readings restart at 0.0.
   */
  public void handle_keyfield()
  {
    String key="";
    key=getFieldText(0);
    if(key.equals(""))
      return;
    if(ImgLabel!=null)
      ImgLabel.showImage(key.trim());
    if(Dbase==null)
      return;
    clearFields();
    setFieldText(key,0);
    showCustDet();
    setFieldText("0.0",currRFld);
    setFieldText("0.0",newRFld);
    // A matching reading blocks entry and the key field stays selected; otherwise the key field is
    // locked and input moves to field 1.
    if(checkReading())
    {
      Util.showError(Util.get_msg(675));
      selectField(0);
    }
    else
    {
      disableField(0);
      selectField(1);
    }
  }
  public boolean handleEnter(int ix, int iy, String key)
  {
    if(ix>=1000)
      ix=ix-1000;
    CurrF=(Field)Contents.elementAt(ix);
    key=key.trim();
    if(key.equals(""))
    {
      if(CurrF.isCodeName() || ix==0)
      {
        codeList(ix, iy);
        return false;
      }
    }
    else if(ix==currRFld)
    {
      // A current reading below the previous one keeps the cursor here, since the base handling is
      // skipped.
      if(!checkCons())
        return true;
    }
    return super.handleEnter(ix,iy,key);
  }
  /**
   * For example, previous 120.5 and current 130.0 give 9.5 in field 12. A current reading of 100.0
   * gives -20.5, which is still shown but makes the method return false.
   */
  private boolean checkCons()
  {
    double cv1=Util.getDouble(getFieldText(currRFld),Util.Decimals);
    double cv2=Util.getDouble(getFieldText(prevRFld),Util.Decimals);
    double cv=cv1-cv2;
    setFieldText(Util.ConvDouble(cv,Util.Decimals),newRFld-1);
    if(cv<0)
    {
      selectField(currRFld);
      return false;
    }
    return true;
  }
  /**
   * If the account is missing from table 33, the fields keep their values. Otherwise the customer
   * code pulls three more columns from table 3 into fields 2 to 4. The class code resolves through
   * table 0 type 18+KeyType into field 6, and the area code through table 0 type 12 into field 8.
   */
  public void showCustDet()
  {
    if(!Dbase.FindRec(33, getFieldText(0), KeyType, 0))
      return;
    setFieldText(Util.get_col(Dbase.Find_msg,2), custFld);
    setFieldText(Util.get_col(Dbase.Find_msg,11), prevRFld);
    setFieldText(Util.get_col(Dbase.Find_msg,3), remFld);
    setFieldText(Util.get_col(Dbase.Find_msg,4), classFld);
    setFieldText(Util.get_col(Dbase.Find_msg,5), areaFld);
    String ckey=getFieldText(custFld);
    if(Dbase.FindRec(3,ckey,0,0))
    {
      setFieldText(Util.get_col(Dbase.Find_msg,1),custFld+1);
      setFieldText(Util.get_col(Dbase.Find_msg,4),custFld+2);
      setFieldText(Util.get_col(Dbase.Find_msg,6),custFld+3);
    }
    ckey=getFieldText(classFld);
    if(Dbase.FindRec(0,ckey,18+KeyType,0))
      setFieldText(Util.get_col(Dbase.Find_msg,1),classFld+1);
    ckey=getFieldText(areaFld);
    if(Dbase.FindRec(0,ckey,12,0))
      setFieldText(Util.get_col(Dbase.Find_msg,1),areaFld+1);
  }
  public void codeList(int ix, int iy)
  {
    if(ix!=0)
    {
      super.codeList(ix,iy);
      return;
    }
    new MyMunList(this,ix, iy, KeyType);
  }
  /**
   * Builds nine value/column pairs: the literal in column 0, the key, the saved date, "1" in
   * column 4, both readings, consumption in column 9 and "0.0" in columns 7 and 10. The record is
   * stored under slot cnum.
   */
  public void saveReading(int cnum)
  {
    RegDate=Util.setSavedDate(Util.setDateStr(1));
    SCode=getFieldText(0);
    int fnum=9;
    String vl[]=new String[fnum];
    int ck[]=new int[fnum];
    vl[0]="ABCDEFGH";
    ck[0]=0;
    vl[1]=SCode;
    ck[1]=2;
    vl[2]=RegDate;
    ck[2]=3;
    vl[3]="1";
    ck[3]=4;
    vl[4]=getFieldText(prevRFld);
    ck[4]=5;
    vl[5]=getFieldText(currRFld);
    ck[5]=6;
    double ncons=Util.getDouble(getFieldText(newRFld-1),Util.Decimals);
    if(ncons<0)
      return;
    vl[6]="0.0";
    ck[6]=7;
    vl[7]=Util.ConvDouble(ncons,Util.Decimals);
    ck[7]=9;
    vl[8]="0.0";
    ck[8]=10;
    Dbase.InsertRec(34, vl, ck, cnum, 0);
    // Field 13 goes into both columns 10 and 11 of the account record, and showCustDet reads
    // column 11 as the next previous reading.
    String lastR=getFieldText(currRFld+2);
    updateReadings(lastR,lastR);
  }
  public void updateReadings(String prevc, String crc)
  {
    String[] vl=new String[3];
    int[] ck=new int[3];
    vl[0]=SCode;
    ck[0]=0;
    vl[1]=prevc;
    ck[1]=10;
    vl[2]=crc;
    ck[2]=11;
    if(!Dbase.FindRec(33,SCode,KeyType,0))
      return;
    Dbase.UpdateRec(33,vl, ck, KeyType, 0);
  }
  public boolean checkReading()
  {
    String[] vl=new String[3];
    int[] ck=new int[3];
    int[] md=new int[3];
    vl[0]=getFieldText(0);
    ck[0]=2;
    md[0]=0;
    vl[1]= Integer.toString(KeyType).trim();
    ck[1]=1;
    md[1]=0;
    vl[2]="0";
    ck[2]=4;
    md[2]=0;
    return(Dbase.FindMulti(34,md,vl,ck,false));
  }
}

/**
 * Builds a record-entry screen from the screen data of the given format, first blanking some
 * entries of that data depending on a user parameter and the program number. Entering a key in
 * field 0 checks it against fixed values, loads the key's units into MUnits, fills the SaccF and
 * PaccF fields with a project default when they are empty, and sets the base currency for new
 * records. MUnits is a companion screen: it is rebuilt by clearFields, opened with F6, given field
 * 11's prices and saved before the base save, and disposed on exit.
 */
public class MyService extends Screen implements MyDefs
  {
  final int
  SaccF=5,PaccF=7,MaccF=9,SPrFld=11,CurrS=12,vatincF=14,NovatF=15;
  MyStockXtra MPrices;
  MyUnits MUnits;
  
  public MyService(MyMenu mymain,String skey,int sformat)
    {
    super(mymain);
    MM.MS.getScrData(sformat);
    // The screen data is edited before start() builds the fields from it, so these changes must
    // come first.
    if(Util.getUserIntParam(18)==0) 
      MM.MS.sData[16][3]=' ';
    if(Util.ProgNum != 9)
      {
      MM.MS.sData[10][3]=' ';
      MM.MS.sData[11][3]=' ';
      }    
    start(MM.MS.sData,sformat);
    MUnits = new MyUnits(MM);
    showScreen(0);
    // A non-empty key preloads its record as if it had been typed.
    if(!skey.equals(""))
      {
      setFieldText(skey,0);
      handle_keyfield();
      enableField(0);
      selectField(0);
      }
    }

  public boolean handleEnter(int Fno,int row,String s)
    {
    // Field numbers of 1000 and above map back to their base field, so 1003 is handled as field 3.
    if(Fno >= 1000) Fno -= 1000;
    if(Fno==0)
      if(checkExist(s)) return(false);
    CurrF=(Field)Contents.elementAt(Fno);
    if(s.equals(""))
      {
      if(CurrF.isCodeName()) 
        codeList(Fno,row);
      else
        {
        if(Fno == (0)) return(true);
        if(CurrF.Required) return(true);
        }
      }
    // An existing key without user right 94 shows message 806 and goes no further.
    if(Fno==0 && FindKey(s) && !Util.checkUserRights(94)) {Util.showError(Util.get_msg(806));return(true);}
    if(Fno==0)
      {
      setFieldText(s,Fno,row);
      handle_keyfield();
      MUnits.loadUnits(s.trim());
      if(getFieldText(SaccF).equals(""))
        {
        setFieldText(Util.MyProj.Accounts[7],SaccF);
        loadFieldData(SaccF,true);
        }
      if(getFieldText(PaccF).equals(""))
        {
        setFieldText(Util.MyProj.Accounts[7],PaccF);
        loadFieldData(PaccF,true);
        }
      selectField(1);
      // Only new records get the base currency; a modified record keeps its stored one.
      if(Modify) return(false);
      setFieldText(Util.MyProj.BaseCurr,CurrS);
      loadFieldData(CurrS,true); 
      return(false);
      }
    return(super.handleEnter(Fno,row,s));
    }

  public boolean checkExist(String scode)
      {
      int i,l;
      CurrF = (Field)Contents.elementAt(0); 
      i=CurrF.Table;
      // Only tables flagged in Fixedvals are checked; the code column is Fixedcols[i]. A clash
      // needs an exact match on column 0 with a code other than KeyType.
      if(!Dbase.Fixedvals[i]) return(false);
      if(scode.trim().equals("")) return(false);
      if(!Dbase.FindRec(i+1000,scode,0,0)) return(false);
      l =Dbase.Fixedcols[i];
      String fc = Util.get_col(Dbase.Find_msg,0);
      int code= Util.Str2Int(Util.get_col(Dbase.Find_msg,l));
      if(KeyType!=code && fc.equals(scode))
        {
        Util.showError(Util.get_msg(150));
        return(true);
        }
      return(false);
      }
  
  public void clearFields()
    {
    if(MUnits!=null) MUnits.dispose();
    MUnits=new MyUnits(MM);
    super.clearFields();
    }

  public boolean SaveScr(boolean del)
    {
    // When NovatF holds "1", vatincF is forced to "0" before anything is saved.
    if(getFieldText(NovatF).equals("1")) setFieldText("0",vatincF);
    MUnits.setPrices(getFieldText(11));
    MUnits.SaveScr(del);
    return(super.SaveScr(del));
    }
  
  private void handleUnits()
    {
    if(getFieldText(0).equals("")) return;
    MUnits.Dontshow=false;
    MUnits.show();
    MUnits.setFieldText(getFieldText(0),0); 
    MUnits.setFieldText(getFieldText(1),1);
    MUnits.selectField(2);
    }
  
  public void exitScreen(int s)
    {
    MUnits.hide();
    MUnits.dispose();
    super.exitScreen(s);
    }
 
  public boolean handleFKey(int Fno,int row,int ks)
    {
    if(ks==117 && Fno > 0) // F6 opens the units screen
      {
      handleUnits();
      return(true);
      }
    return(super.handleFKey(Fno,row,ks));
    }
  
  public void checkJListEn(int Fno,int row)
    {
    CurrF = (Field)Contents.elementAt(Fno);
    MM.filterAccounts(CurrF.Fdef);			
    }
  
}

/**
 * Holds ship-to details for an invoice on hidden screen 25. setFields copies the invoice key,
 * looks up the invoice's customer in table 3 and copies several of its columns into the fields.
 * OK, save and exit only hide the screen. SaveScr writes every field that is neither display-only
 * nor vertical, plus TDate in column 7, under KeyType: it updates or deletes an existing key, and
 * inserts a new one.
 */
public class MyShiptoAdd extends Screen implements MyDefs
  {
  String Voucher="",TDate="";
  final int lastFld=6;
  
  public MyShiptoAdd(MyMenu m,int Kt)
    {
    super(m);
    HHtype=1;
    ScrNum=25;
    MM.MS.getScrData(ScrNum);
    start(MM.MS.sData,ScrNum);
    Dontshow=true;
    showScreen(0);
    KeyType=Kt;
    }

  public void setFields(MyInvoice Inv)
    {
    setFieldText(Inv.getFieldText(0),0);
    String s = Inv.getFieldText(Inv.custFld);
    // With an empty or unknown customer, only the key is copied and the other fields keep their
    // values.
    if(s.trim().equals("")) return;
    if(!Dbase.FindRec(3,s.trim(),0,0)) return;
    setFieldText(Util.get_col(Dbase.Find_msg,1),1);
    setFieldText(Util.get_col(Dbase.Find_msg,4),2);
    setFieldText(Util.get_col(Dbase.Find_msg,5),3);
    setFieldText(Util.get_col(Dbase.Find_msg,6),5);
    loadFieldData(3,true);
    }
  
  public void handleSave()
    {
    OkButton();
    }
  
  public void OkButton()
    {
    Dontshow=true;
    setVisible(false);
    }
  
  public void checkExit(int k)
    {
    Dontshow=true;
    setVisible(false);
    }
  
  public boolean SaveScr(boolean del)
    {
    int sz=checkforSave();      
    if(sz==0) return(false);
    // One slot beyond sz is kept for TDate.
    String s_data[] = new String[sz+1];
    int s_cols[] = new int[sz+1];
    int u,i;
    u=0;
    for(i = 0; i < Fcount; i++)
      {
      CurrF = (Field)Contents.elementAt(i);
      if(CurrF.dispOnly()) continue;
      if(CurrF.Vertical) continue;
      s_cols[u] = CurrF.Column;
      s_data[u] = new String(getFieldText(i));
      if(CurrF.isDateField()) s_data[u] = Util.setSavedDate(s_data[u]);
      u++;
      }
    s_data[u] =TDate;
    s_cols[u++]=7;
    CurrF = (Field)Contents.elementAt(0); 
    i=CurrF.Table;
    if(FindKey(s_data[0]))
      {
      if(del)
        Dbase.DeleteRec(i,s_data[0],KeyType,0);
      else
        Dbase.UpdateRec(i,s_data,s_cols,KeyType,0);
      }
    else
      {
      // Deleting a key that does not exist returns false and writes nothing.
      if(del) return(false);
      Dbase.InsertRec(i,s_data,s_cols,KeyType,0);
      }
    return(true);
    }
  
  public void focus()
    {
    selectField(lastFld);
    }
  
  }

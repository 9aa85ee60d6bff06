/*
 * Lets the user pick a date range, a currency and a customer code, lists the matching
 * invoice-table vouchers in a grid, and opens a MyInvoice screen pre-filled with the lines of the
 * rows marked "1". Entering the field at lastFld runs getVouchers, which fills the grid and the
 * Vouchers array row by row, then locks the header and clears Ftime. OkButton does nothing until
 * that has happened. Afterwards it hands the data to MyInvoice and resets this screen. The 11/22
 * record type chosen from KeyType is shared by the serial generator, the voucher check and the
 * invoice.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyInvoiceDOE extends Screen implements MyDefs
{
  /**
   * Header field indexes used throughout: lastFld triggers the search, vchFld shows the voucher
   * serial, and field 9 is read as a flag in OkButton.
   */
  final int lastFld=6, vchFld=8;
  final int currFld=3, date1Fld=1;
  final int accumFld=9;
  /**
   * Stays true until a search has filled the grid; while true, OkButton returns at once.
   */
  boolean Ftime=true;
  /**
   * Parallel to the grid rows: entry i holds the voucher key (record column 0) shown in row i.
   */
  String Vouchers[];
  String Curr="", Voucher;
  /**
   * Current length of Vouchers, grown by addRow and reset to 1 in initFields.
   */
  int ToT=1;
  MyInvoice Minv=null;

  public MyInvoiceDOE (MyMenu MM,int scrnum,int type)
  {
    super(MM);
    MM.MS.getScrData(scrnum);
    HHtype=1;
    if (type==13 || type==24) MM.MS.sData[1][4]=317;
    else MM.MS.sData[1][4]=335;
    start(MM.MS.sData,scrnum);
    KeyType=type;
    serChar=Util.MyProj.serChar;
    showScreen(0);
    setDecimals(5,6);
    if (KeyType==13 || KeyType==24) setTitle(Util.get_msg(316));
    else setTitle(Util.get_msg(332));
    initFields();}

 
  private void initFields()
  {
    getField(date1Fld+1).clearField();
    String today=getField(date1Fld+1).getText().trim();
    // Applies Util.decDate thirty times to field 2's initial text to give the start date in field
    // 1.
    for (int j=0;j<30;j++) today=Util.decDate(today);
    setFieldText(today,date1Fld);
    setFieldText(Util.MyProj.BaseCurr,currFld);
    setFieldText("1.0",currFld+2);
    loadFieldData(currFld,true);
    Voucher="";
    Curr="";
    setFieldText(Voucher,vchFld);
    Ftime=true;
    ToT=1;
    selectField(date1Fld);
  }

  public boolean SaveScr(boolean add){return true;}

  public boolean handleEnter(int fld,int row,String newval)//customer data entry
  {
    if (fld>=1000) fld=fld-1000;
    if (fld==vchFld)
    {
      // An odd tens digit of KeyType gives 11, otherwise 22; e.g. 13 gives 1%2=1, so 11, and 24
      // gives 2%2=0, so 22.
      int type=(KeyType/10)%2>0?11:22;
      // An empty entry, or one already found in table 1004, is replaced by a freshly generated
      // serial.
      if (newval.trim().equals("") ||
      Dbase.FindRec(1004,newval.trim(),type,0)) {genSerial(serChar); newval=Voucher;}
      else Voucher=newval.trim();
      return super.handleEnter(fld,row,newval);
    }
    else if (fld==lastFld)
    {
      if (Voucher.trim().equals("")) {genSerial(serChar); setFieldText(Voucher,vchFld);}
      // Once the grid is loaded, Enter here just jumps to the grid's last column.
      if (!Ftime) {selectField(VFend); return true;}
      newval=newval.trim();
      setFieldText(newval,fld);
      if (newval.equals("")) {codeList(fld,row); return true;}
      if (!getVouchers()) {selectField(fld); return false;}
      loadFieldData(fld,true);
      // Locks header fields 0 to 7 so the search criteria can't change under the loaded rows;
      // OkButton unlocks them.
      for (int i=0;i<=7;i++) disableField(i);
      gotoField(VFend,0); Ftime=false;
      return true;
    }
    else if (fld<VFstart)
    {
      if (fld==currFld)
      {
        // Base currency fixes the rate at 1.0, read-only, and clears Curr so a later foreign
        // currency refetches its rate.
        if (newval.trim().equals(Util.MyProj.BaseCurr))
        {
          setFieldText("1.0",fld+2);
          Curr="";
          getField(fld+2).setEditable(false);
          return super.handleEnter(fld,row,newval);
        }
        else if (newval.equals("")) return false;
        else
        {
          String ddate=Util.setDateStr(1);
          String rate=MM.getRate(newval,ddate);
          // Only a change of currency overwrites the rate, so a rate the user edited is kept.
          if (!Curr.equals(newval)) setFieldText(rate,fld+2);
          Curr=newval;
          getField(fld+2).setEditable(true);
          return super.handleEnter(fld,row,newval);
        }
      }
      else return super.handleEnter(fld,row,newval);
    }
    else if (fld==VFend)
    {
      // Enter on the last grid row stays there instead of moving past the grid's end.
      if (row>=Vdata.length-1)
      {
        selectField(fld);
        return false;
      }
      else return super.handleEnter(fld,row,newval);
    }
    else {selectField(fld); return false;}
  }

  public boolean handleFKey(int fld,int row,int fkey)
  {
    boolean retval=false;
    CurrF=(Field) Contents.elementAt(fld);
    switch (fkey)
    {
      case KeyEvent.VK_F3: OkButton(); retval=true;
        break;
      case KeyEvent.VK_UP:
       if (CurrF.Vertical && row>0) {gotoField(fld,row-1); retval=true;}
       else {retval=super.handleFKey(fld,row,fkey); break;}
        break;
      case KeyEvent.VK_DOWN:
        // Outside a vertical field or on the last row, DOWN is swallowed and returns false.
        if (CurrF.Vertical && Vdata.length-1>row)
        {
          gotoField(fld,row+1); retval=true;
        }
        break;
      default: retval=super.handleFKey(fld,row,fkey);
    }
    return retval;
  }

  public void addRow(int vfld)
  {
    super.addRow(vfld);
    // Row 0 resets Vouchers to one empty entry; later rows copy it into an array one longer, e.g.
    // ToT 1 becomes 2 with "" at index 1.
    if (vfld==0) {Vouchers=new String[1]; Vouchers[0]="";}
    else
    {
      String vs[]=new String[ToT];
      for (int j=0;j<ToT;j++) vs[j]=Vouchers[j];
      ToT++;
      Vouchers=new String[ToT];
      int i=0;
      for (i=0;i<ToT-1;i++) Vouchers[i]=vs[i];
      Vouchers[i]="";
    }
  }

  private boolean getVouchers()//from inv table
  {
    getFieldText(lastFld);
    int firstkey=KeyType;
    String vals[]=new String[3];
    vals[0]=Util.setSavedDate(getField(date1Fld).getText().trim());
    vals[1]=Util.setSavedDate(getField(date1Fld+1).getText().trim());
    vals[2]=Integer.toString(firstkey);
    int itype[]=new int[3]; itype[0]=4; itype[1]=4; itype[2]=1;
    int root[]=new int[3]; root[0]=3; root[1]=4; root[2]=0;
    // Matches table 4 records on the two dates and KeyType; the rows are cloned and SRows cleared
    // before the FindRec calls below.
    if (!Dbase.FindMulti(4,root,vals,itype,true)) return false;
    Vector<?> temp=(Vector<?>) Dbase.SRows.clone();
    Dbase.SRows=null;
    int j=0;
    for (int i=0;i<temp.size();i++)
    {
      Vector<?> fd=(Vector<?>) temp.elementAt(i);
      // Keeps only records whose column 2 equals the lastFld text, column 5 equals the currency,
      // and column 11 is zero or less.
      if (((String) fd.elementAt(2)).trim().equals(getFieldText(lastFld)) &&
      ((String) fd.elementAt(5)).trim().equals(getFieldText(currFld)))
      {
        String accum=(String) fd.elementAt(11);
        if (Util.Str2Int(accum)<=0)
        {
          addRows(j); String val=(String) fd.elementAt(0);
          Vouchers[j]=val;
          String val1="";
          for (int k=VFstart;k<=VFend;k++)
          {
            // Offsets from VFstart: 1 voucher, 2 date, 3 record column 7, 4 remark, 5 preset to
            // "1" so the row starts marked.
            switch (k-VFstart)
            {
              case 1: val1=(String) fd.elementAt(0); break;
              case 2: val1=(String) fd.elementAt(4); //trans date
                val1=Util.getSavedDate(val1);
                break;
              case 3: val1=(String) fd.elementAt(7);
                break;
              case 4: val1=(String) fd.elementAt(3); //remark
                if (val1.trim().equals(""))//get remark from first line if empty
                {
                  // An empty remark falls back to column 5 of the voucher's first line in table 5.
                  if (Dbase.FindRec(5,Vouchers[j],firstkey,1))
                    val1=Util.get_col(Dbase.Find_msg,5);
                }
                break;
              case 5: val1="1"; break;
              default: val1=""; break;
            }
            setFieldText(val1,k,j);
          }
          j++;
        }
      }
    }
    // No matching record leaves the grid empty and keeps focus on lastFld.
    if (j<1) return false;
    return true;
  }

  public void checkJListSt(int row,int bal){if (row==lastFld) AllTypes=true;
    else AllTypes=false;
  }

  public void OkButton()
  {
    int type=KeyType;
    int okrows=0;
    for(int i=0;i<Vdata.length;i++)
    if (getFieldText(VFend,i).equals("1")) okrows++;
    // Requires a completed search and at least one row marked "1".
    if (Ftime || okrows==0) return;
    boolean visaTrans=getFieldText(9).equals("1");
    int rtype=(KeyType/10)%2>0?11:22;
    Minv=new MyInvoice(MM,rtype,4, type);
    Minv.setKeyField(Voucher);
    Minv.enableDelete(1);
    Minv.disableField(0);
    Minv.Delnotes=new Vector<String>();
    Minv.setFieldText(getFieldText(currFld),Minv.currencyF);
    Minv.setFieldText(getFieldText(currFld+1),Minv.currencyF+1);
    Minv.setFieldText(getFieldText(currFld+2),Minv.currencyF+2);
    Minv.setFieldText(getFieldText(lastFld),Minv.custFld);
    Minv.setFieldText(getFieldText(7),Minv.custFld+1);
    Minv.setFieldText(Util.ConvDouble(Util.MyProj.VATrate,1),Minv.vatrateFld);
    Minv.setFieldText(Integer.toString(Util.MyProj.VATtype),Minv.vattypeFld);
    Minv.disableField(Minv.currencyF);
    Minv.disableField(Minv.currencyF+2);
    Minv.disableField(Minv.custFld);
    Minv.NoAdd=false;
    int k=0;
    for (int i=0;i<Vdata.length;i++)
    {
      // Loads each marked voucher's lines from table 5; SRows is cloned and replaced before the
      // table 4 lookup can overwrite it.
      if (getFieldText(VFend,i).equals("1") &&
        Dbase.FindRec(5,Vouchers[i],type,0,0,2))
      {
        Vector<?> temp=(Vector<?>) Dbase.SRows.clone();
        Dbase.SRows=new Vector<Object>();
        // The remark comes only from the first marked voucher whose lines were found.
        if (k==0 && Dbase.FindRec(4,Vouchers[i],type,0))
        {
          String rem=Util.get_col(Dbase.Find_msg,3);
          Minv.setFieldText(rem,Minv.remFld);
        }
        for (int j=0;j<temp.size();j++)
        {
          Vector<?> temp1=(Vector<?>) temp.elementAt(j);
          Minv.setInvFD(temp1,k,visaTrans);
          k++;
          // Delnotes gets the voucher once per copied line, so a three-line voucher appears three
          // times.
          Minv.Delnotes.addElement(Vouchers[i]);
        }
      }
    }
    // For types up to 30 the invoice is limited to the copied lines: no adding, and item,
    // quantity, unit and bonus are locked.
    if (type<=30)
    {
      Minv.NoAdd=true;
      Minv.disableField(Minv.itemFld);
      Minv.disableField(Minv.qntyFld);
      Minv.disableField(Minv.unitFld);
      Minv.disableField(Minv.bonusFld);
    }
    Minv.CurrRow=0;
    for (int j=0;j<=7;j++) enableField(j);
    clearFields();
    initFields();
    Minv.requestFocus();
    Minv.selectField(date1Fld);
  }

  public void genSerial(char prfx)
  {
    if (Dbase==null || Util==null) return;
    int rtype=(KeyType/10)%2>0?11:22;
    int lennum=Dbase.Fdef[1][6];
    // Serial length comes from Fdef[1][6]; getLastRec on table 4 uses it with the type and prefix.
    Voucher=Dbase.getLastRec(4,rtype,lennum,prfx);
  }
}

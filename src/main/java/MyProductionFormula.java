/*
 * Runs a data-entry screen for a production formula: a header with the produced item, quantity,
 * unit, price and total, plus a vertical table of ingredient rows, each with item, name, quantity,
 * unit, price and line total. handleEnter normalises the typed value and passes it to
 * checkInvField, which rescales rows, loads a row's item defaults through handleNewEntry and
 * setPriceField, and calls showLine. showLine and sortTotals then recompute the line totals and
 * the header total. The parallel arrays Codes and Units hold each row's accepted item code and
 * unit index, and addRow, deleteRow and clearFields keep them the same length as the rows. SaveScr
 * replaces the formula's records in table 17 inside a transaction, and LoadScr rebuilds the screen
 * from them.
 */
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

public class MyProductionFormula extends Screen implements MyDefs {

  /**
   * Indices into Contents: the G fields belong to the header, and from itemFld on they are per-row
   * vertical fields; the item name sits at itemFld+1.
   */
  final int GitemFld=0, GqntyFld=2, GunitFld=3, GpriceFld=4, GtotFld=5,
            fvertFld=6, itemFld=7, qntyFld=13, unitFld=14, priceFld=15,
            totFld=16;

  /**
   * Codes[row] is the item code last accepted for that row and gCode the produced item; ToT is the
   * length of Codes and Units and is kept equal to the row count.
   */
  String Codes[]=null, gCode="";
  int ToT=1, Units[];
  /**
   * Last accepted header quantity, used as the divisor when rows are rescaled.
   */
  double Gqnty=0;

  public MyProductionFormula(MyMenu menu,int scr_id) {
    super(menu); // call Screen handler
    MM.MS.getScrData(scr_id);

    ScrNum=scr_id;

    // Sets entry 3 of screen-data rows 15 and 4 to 21 or 32 depending on inventory option 7; this
    // must happen before setFieldLengths and start read the data.
    if (MM.getInvOption(7))
    { MM.MS.sData[15][3]=21; MM.MS.sData[4][3]=21; }
    else { MM.MS.sData[15][3]=32; MM.MS.sData[4][3]=32; }

    // Derives row 2's first value from row 1's plus Fdef[3][6] plus 2, before field lengths are
    // computed.
    MM.MS.sData[2][0] = MM.MS.sData[1][0]+Dbase.Fdef[3][6]+2;
    MM.MS.setFieldLengths();

    start(menu.MS.sData,scr_id); // draws the screen
    showScreen(0);
  }

  @Override
  public boolean handleEnter(int fld,int row,String Code)
  {
    String str; int i;
    
    // Field numbers may arrive offset by 1000, so for example 1007 is treated as itemFld.
    if (fld>=1000) fld-=1000;
    CurrF=(Field)Contents.elementAt(fld);
    // An empty entry in a code/name field or the key field opens the code list and counts as
    // handled, without validation.
    if (Code.equals("") && (CurrF.isCodeName() || fld==0))
    { codeList(fld,row);
      return true;
    }

    // Blank numeric entries become zero, so later parsing always sees a number.
    if (Code.trim().equals(""))
    { if (CurrF.isFloatField()) Code="0.0";
      else
        if (CurrF.isIntField()) Code="0";
    }
    setFieldText(Code.trim(),fld,row);
    // The price is recomputed only when the unit index really changes, for example from 0 to 2,
    // because setPriceField multiplies by the relation of the new unit.
    if (fld==unitFld)
    { str=getFieldText(unitFld,row); i=Units[row];
      Units[row]=Util.Str2Int(str);
      if (i!=Units[row]) setPriceField(row);
    }

    if (!checkInvField(fld,row,Code)) return false;
    return super.handleEnter(fld,row,getFieldText(fld,row));
  }

  @Override
  public void handle_keyfield()
  { clearFields(); LoadScr(); 
  }

  /**
   * Sums every non-empty line total into the header total, then divides by the header quantity
   * unless it is zero. For example, rows of 30.00 and 20.00 with quantity 2 give a total of 50.00
   * and a price of 25.00; with quantity 0 the price field shows the whole total.
   */
  private void sortTotals() // finds total and price per produced unit
  { double amount=0,qnty=0,price=0;
    for (int i=0; i < Vdata.length; i++)
    { String str=getFieldText(totFld,i);
      if (!str.equals(""))
      { amount=amount+Util.getDouble(str,Util.Decimals);
      }
    }
    setFieldText(Util.ConvDouble(amount, Util.Decimals), GtotFld);

    String str1=getFieldText(GqntyFld); // update price (per Gqnty)
    if (!Util.zeroDouble(str1))
    { amount=amount/Util.getDouble(str1,Util.Decimals); }
    setFieldText(Util.ConvDouble(amount, Util.Decimals), GpriceFld);
  }

  public boolean checkInvField(int fld,int row,String Code) // validate entry and update totals
  {
    double price=0,qnty=0;
    String str;
    // When the header quantity changes, each row that has a code is scaled by nqnty/Gqnty. For
    // example, going from 2 to 5 turns a row quantity of 4 into 10; while Gqnty is 0, rows keep
    // their entered quantities.
    if (fld==GqntyFld) // total quantity produced
    { double nqnty=Util.getDouble(Code,Util.Decimals);
      if (nqnty<Gqnty || nqnty>Gqnty)
      { for (int i=0; i <Vdata.length; i++)
        { if (!Codes[i].equals(""))
          { str=getFieldText(qntyFld,i);
            qnty=Util.getDouble(str,Util.Decimals);
            if (Gqnty>0) qnty=nqnty/Gqnty*qnty; // scale to the new quantity
            setFieldText(Util.ConvDouble(qnty, Util.Decimals), qntyFld,i);
            showLine(i); // update totals
          }
        }
      }
      // Stored after rescaling so that the next change scales from this value.
      Gqnty=nqnty;
      sortTotals();
    }

    // An empty produced-item code is rejected; a new code rebuilds the header unit choices from
    // table 9 records 1 to 29, while re-entering the same code leaves them unchanged.
    if (fld==GitemFld) // produced item
    { if (Code.equals("")) return false;
      if (!gCode.equals(Code))
      { gCode=Code;
        setFieldText(gCode, fld);
        if (getField(GunitFld).isEditable())
        { getField(GunitFld).CH.removeAllItems();
          for (int i=1;i < 30;i++)
          { if(Dbase.FindRec(9,gCode,1,i))
            { getField(GunitFld).addToChoice(Util.get_col(Dbase.Find_msg,3)); }
          }
        }
      }
    }

    CurrF=(Field)Contents.elementAt(fld);
    // Only editable vertical fields affect a row, and any accepted one ends with showLine updating
    // the totals.
    if (!CurrF.dispOnly())
    { if (CurrF.Vertical)
      { if (fld==itemFld)
        { if(Code.equals("")) { Codes[row]=""; return false; }
        
          // For an unknown item, checkItem has already shown an error; the user may then open the
          // item-entry screen named by the field's Fdef, and the entry is still rejected.
          if (!checkItem(row))
          { if(Util.getyesno(Util.get_umsg(116),1))
              MM.newScreen(Code,Dbase.Fdef[getField(fld).Fdef][3]);
            return false;
          }
          else 
          if (!getFieldText(fld,row).equals(Codes[row]))
            if (!handleNewEntry(row)) return false;
        }
        showLine(row); // update line totals
      }
    } 
    return true;
  }

  /**
   * The line total is written only when both quantity and price are present, for example 3 × 2.50
   * = 7.50; the header totals are recomputed either way.
   */
  public void showLine(int row) // update line total and totals
  { String str1=getFieldText(qntyFld,row);
    String str2=getFieldText(priceFld,row);

    if (!str1.equals("") && !str2.equals(""))
    { 
      double totals=0;
      totals=Util.getDouble(str2,Util.Decimals)*
             Util.getDouble(str1,Util.Decimals);
      setFieldText(Util.ConvDouble(totals,Util.Decimals),totFld,row);
    }
    sortTotals();
  }

  /**
   * Price of the row's item from table 2, only for type values up to 1: column 4 times the current
   * rate of the column-5 currency, divided by 1+VATrate/100 when column 14 is "1", times the unit
   * relation. At two decimals, 10 at rate 3.5 gives 35, which becomes 30.43 after 15% VAT and
   * 365.22 with relation 12.
   */
  public void setPriceField(int row)
  { // item price in base currency per selected unit
    if (Dbase.FindRec(2,Codes[row],0,0) == false) return;
    String typ=Util.get_col(Dbase.Find_msg,2);
    if (Util.Str2Int(typ)>1) return; // not stock

    String str1=Util.get_col(Dbase.Find_msg,4); // price currency
    double price=Util.getDouble(str1,Util.Decimals); // u=currency unit
    // get exchange rate
    String Curr=Util.get_col(Dbase.Find_msg,5);
    String CurrRate=MM.getRate(Curr,Util.setDateStr(1)); // current date
    // The rate is parsed with MaxDecimals so its precision is kept before the final rounding.
    price=price*Util.getDouble(CurrRate,Util.MaxDecimals); // u=BaseCurr unit
     // if price includes VAT, exclude it from price...
    double vat=1;
      if (Util.get_col(Dbase.Find_msg,14).equals("1"))
      { vat=1+Util.MyProj.VATrate/100;
         price=price/vat; // remove the VAT
    }
     // get UOM rel, u=quantity unit
    String UOMrel=getUnitRel(row);
    price=price*Util.getDouble(UOMrel,Util.Decimals);
    
    setFieldText(Util.ConvDouble(price, Util.Decimals), priceFld,row);
  }

  /**
   * Fills a row for a newly entered item: stores the code, resets the unit to base 0, shows the
   * name from column 1, sets quantity 1, computes the price and rebuilds the unit choices. It
   * returns false when table 2 has no such item, with Codes[row] already overwritten.
   */
  public boolean handleNewEntry(int row) // new v.item entered
  { 
    String str2=getFieldText(itemFld,row);
    Codes[row]=getFieldText(itemFld,row);
    Units[row]=0; // they all start from zero (base unit=0,1..)
    if (Dbase.FindRec(2,Codes[row],0,0)==false) return false;
    setFieldText(Util.get_col(Dbase.Find_msg,1),itemFld+1,row);
    setFieldText("1",qntyFld,row);

    setPriceField(row);

    if (Vdata[row][unitFld-VFstart].isEditable())
    { Vdata[row][unitFld-VFstart].CH.removeAllItems();
      for (int i=1;i < 30;i++)
      { if (Dbase.FindRec(9,Codes[row],1,i))
        { Vdata[row][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));
        }
      }
    }
    return true;
  }

  /**
   * Returns "1.0" when units are not editable, when the index is negative, or when table 9 has no
   * record n+1; unit index 0 reads record 1.
   */
  public String getUnitRel(int row) // in base unit !! =1 for base u
  { String rel, unit; int n;
    if (!getField(unitFld).isEditable()) return "1.0";
    unit=getFieldText(unitFld,row); // unit index (0=base, 1,2..)
    n=Util.Str2Int(unit);
    if(n >=0 && Dbase.FindRec(9,Codes[row],1,n+1)==true)
      rel=Util.get_col(Dbase.Find_msg,4); // par4 = relation
    else rel="1.0"; // return 1 if rel.not exist
    return rel;
  }

  public boolean checkItem(int row)
  {
    // A row past the end or an empty code fails silently; only a code missing from table 2 shows
    // message 115.
    if (row>=Vdata.length) return false;
    String str1=getFieldText(itemFld,row);
    if (str1.equals("")) return false;

    if (Dbase.FindRec(2,str1,0,0)==false)
    { Util.showError(Util.get_umsg(115)+"\n"+str1);
      return false;
    }
    else return true;
  }

  @Override
  public void addRow(int row)
  {
    super.addRow(row);

    // After clearFields, Codes is null, so the first row recreates both arrays at length ToT (1)
    // with one empty entry.
    if (Codes==null)
    { Codes=new String[ToT]; Units=new int[ToT];
      Codes[0]=""; Units[0]=0; return;
    }

    // Otherwise both arrays are copied into arrays one longer; for example, ToT 3 becomes 4 and
    // the new last entry is "" with unit 0.
    String temp[]=new String[ToT]; int temp1[]=new int[ToT];
    for (int i=0;i < ToT;i++) { temp[i]=Codes[i]; temp1[i]=Units[i]; }
    ToT++;
    Codes=new String[ToT]; Units=new int[ToT];
    int i;
    for (i=0;i < ToT-1;i++) { Codes[i]=temp[i]; Units[i]=temp1[i]; }
    Codes[i]=""; Units[i]=0; // new empty row
  }

  @Override
  public void deleteRow(int row)
  {
    // The arrays are snapshotted before super.deleteRow, then entries after the deleted row move
    // down one place and the last entry is emptied.
    String temp[]=new String[ToT]; int temp2[]=new int[ToT];
    for (int i=0; i < ToT; i++) { temp[i]=Codes[i]; temp2[i]=Units[i]; }
    super.deleteRow(row);
    ToT=Vdata.length;
    for (int i=0; i <temp.length-1; i++) // copy rows, skipping the deleted one
    { if(i < row) Codes[i]=temp[i]; else Codes[i]=temp[i+1];
      if(i < row) Units[i]=temp2[i]; else Units[i]=temp2[i+1];
    }

    // Each row's unit choice list is rebuilt from the item code in field VFstart+1, and its
    // selected unit is restored from Units, so the lists follow the shifted rows.
    if (Vdata[0][unitFld-VFstart].isEditable())
    {
      for (int i=0;i < ToT;i++)
      { Vdata[i][unitFld-VFstart].CH.removeAllItems();
        for (int j=1;j < 30;j++)
        { String Code=getFieldText(VFstart+1,i);
          if(!Code.equals("") && Dbase.FindRec(9,Code,1,j))
            Vdata[i][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));
        }
        setFieldText(Integer.toString(Units[i]),unitFld,i); // selected unit
      }
    }
    int j=temp.length-1;
    Codes[j]=""; Units[j]=0; // empty row
    ToT=Vdata.length;
    sortTotals();
    gotoField(itemFld,row);
  }

  @Override
  public void clearFields()
  { ToT=1; Codes=null; super.clearFields(); }

  @Override
  public boolean handleFKey(int fld,int row,int key)
  { String str;
    boolean ret=false;

    // Down moves on only from a row with a valid item that is not the last row, landing on the
    // next row's item field when that row is empty. Left and Right step in a direction set by the
    // sign of Mode until an editable field, stopping before field 0 or Fcount. F8 deletes the row
    // and F11 opens the stock list for the row's item.
    CurrF=(Field)Contents.elementAt(fld);
    switch(key)
    {
      case KeyEvent.VK_DOWN:
        if (CurrF.Vertical && !Codes[row].equals("") && checkItem(row))
        { if (Vdata.length-1 > row)
          { str=getFieldText(itemFld,row+1);
            if (str.equals("")) gotoField(itemFld,row+1);
            else gotoField(fld,row+1);
            ret=true;
          }
        }
        break;

      case KeyEvent.VK_LEFT:
        int i;
        if (Mode>0) i=fld-1;
        else i=fld+1;
        while (i>0 && i<Fcount)
        { gotoField(i,row);
          if (getField(i).isEditable()) break;
          if (Mode>0) i--;
          else i++;
        }
        ret=true;
        break;

      case KeyEvent.VK_RIGHT:
        if (Mode>0) i=fld+1;
        else i=fld-1;
        while (i>0 && i<Fcount)
        { gotoField(i,row);
          if(getField(i).isEditable()) break;
          if (Mode>0) i++;
          else i--;
        }
        ret=true;
        break;

      case KeyEvent.VK_F8: // delete row
        deleteRow(row);
        ret=true;
        break;

      case KeyEvent.VK_F11:
        if (CurrF.Vertical) str=getFieldText(itemFld,row);
        else str="";
        MyStockList sl=new MyStockList(MM,str,null);
        ret=true;
        break;

      default:
        return super.handleFKey(fld,row,key);
    }
    return ret;
  }

  /**
   * A row with an empty item fails with message 112 if any field from VFstart+3 below VFend with
   * Type under 12 holds text; an empty first row fails without a message. Every row visited is
   * passed through showLine.
   */
  public boolean checkVFields() // check for empty fields
  {
    boolean flag=true; int i,j,k;
  
    i=0;
    while (flag && i < Vdata.length)
    { if (getFieldText(VFstart+1,i).equals(""))
      { if (i==0) flag=false;
        j=VFstart+3;
        while (flag && j<VFend)
        { CurrF =(Field)Contents.elementAt(j);
          if (CurrF.Type<12 && !getFieldText(j,i).equals(""))
          { Util.showError(Util.get_umsg(112));
            flag=false;
          }
          j++;
        }
      }
      showLine(i);
      i++;
    }
    sortTotals();
    return flag;
  }

  /**
   * Counts the editable vertical fields.
   */
  public int countVertFlds() // count the vertical dynamic fields, no info flds
  {
    int i,j;
    for (i=0,j=0;i<Fcount;i++)
    { CurrF =(Field)Contents.elementAt(i);
      if (!CurrF.dispOnly() && CurrF.Vertical) j++;
    }
    return j;
  }

  @Override
  public boolean SaveScr(boolean skip_rows) // save header and all rows
  { int i,j,k; String str; int Twidth=5;

    String str_array[];
    if (!checkVFields()) return false;

    // The formula's table-17 records are deleted and rewritten inside one transaction, so a save
    // replaces the formula; with skip_rows only the delete happens.
    Dbase.start_trans();
    Util.wait(this,true);

    str=getFieldText(0);
    Dbase.DeleteRec(17,str,3,0);

    str_array=new String[Twidth]; i=0;
    int tmp_array[]=new int[Twidth];
    ToT=Vdata.length;
    if (skip_rows)
      ;
    else
    for (j=0;j<=Vdata.length;j++) // row 0=header, then one row per item
    { i=0;
      tmp_array[i]=0; str_array[i]=getFieldText(0); i++;
      if (j==0) // write header row
      { tmp_array[i]=3; str_array[i]=getFieldText(GitemFld); i++;
        tmp_array[i]=4; str_array[i]=getFieldText(GqntyFld); i++;
        tmp_array[i]=5; str_array[i]=getFieldText(GunitFld); i++;
        tmp_array[i]=6; str_array[i]=getFieldText(GpriceFld); i++;
      }
      else  // write subtables
      { tmp_array[i]=3; str_array[i]=getFieldText(itemFld,j-1); i++;
        tmp_array[i]=4; str_array[i]=getFieldText(qntyFld,j-1); i++;
        tmp_array[i]=5; str_array[i]=getFieldText(unitFld,j-1); i++;
        tmp_array[i]=6; str_array[i]=getFieldText(priceFld,j-1); i++;
      }
      Dbase.InsertRec(17,str_array,tmp_array,3,j+1);
    }

    ToT=1;
    Util.wait(this,false);
    Dbase.end_trans();

    // After a save, the screen is cleared and the key field is enabled for the next formula.
    clearFields(); // clear and disable keyfield...
    enableField(0); selectField(0);
    return true;
  }

  @Override
  public boolean LoadScr()
  { int i,j,m,flg; String str; Vector resp=null; 

    str=getFieldText(0);
    // An unknown key starts a new formula with a default header quantity of 1.0.
    if (Dbase.FindRec(17,str,3,0,0,2)==false) // formula not found
    { disableField(0); loadFieldData(0,true); // keyfield
      CurrRow=0;
      setFieldText("1.0",GqntyFld); // default quantity
      selectField(GqntyFld);
      return true;
    }
    // The result rows are cloned and SRows is cleared, so the loop works on its own copy. Row 0 is
    // the header, with quantity at index 4 and the unit at index 5, the unit read only when the
    // unit field is editable.
    resp=(Vector)Dbase.SRows.clone(); Dbase.SRows=null;
    Vector sf=(Vector)resp.elementAt(0); i=0;
    gCode=(String)sf.elementAt(i); setFieldText(gCode,0);
    i=4; loadFieldData(0,true); // load and disable keyfield
    // load g items (first row in array)
    str=(String)sf.elementAt(i); i++;
    setFieldText(str,GqntyFld);
    Gqnty=Util.getDouble(str,Util.Decimals);
    if (getField(GunitFld).isEditable())
    { for (int k=1;k < 30;k++)
      { if(Dbase.FindRec(9,gCode,1,k))
          getField(GunitFld).addToChoice(Util.get_col(Dbase.Find_msg,3) );
      }
      str=(String)sf.elementAt(i); i++;
      setFieldText(str,GunitFld); // g unit selection
    }
    
    ToT=1; CurrRow=0;
    flg=0; // counts valid subtable rows
    for (i=1;i<resp.size();i++)
    { sf=(Vector)resp.elementAt(i);
      j=3; str=(String)sf.elementAt(j);  // find item
      // Rows whose item is blank or missing from table 2 are skipped, and flg counts only kept
      // rows so screen rows stay contiguous.
      if(!str.trim().equals("") && Dbase.FindRec(2,str,0,0))
      { String msg=Dbase.Find_msg;
        addRows(flg);
        setFieldText(Util.get_col(msg,1),8,flg); // show item name
        Codes[flg]=str.trim();
        setFieldText(Codes[flg],itemFld,flg); // show item code
        j++; str=(String)sf.elementAt(j); // quantity
        setFieldText(str,qntyFld,flg);
        str=(String)sf.elementAt(j+2); // price per qnty
        setFieldText(str,priceFld,flg);

        if (Vdata[flg][unitFld-VFstart].isEditable())
        { for (int k=1;k<30;k++)
          {
            if(Dbase.FindRec(9,Codes[flg],1,k))
             Vdata[flg][unitFld-VFstart].addToChoice(Util.get_col(Dbase.Find_msg,3));
          }
          j++; str=(String)sf.elementAt(j); // unit selection
          setFieldText(str,unitFld,flg);
          Units[flg]=Util.Str2Int(str);
        }
        // For stock items (type up to 1) the stored price is replaced by one computed from the
        // current item record and rate.
        setPriceField(flg); // set price
        CurrRow =flg;
        showLine(flg);
        flg++; // next row
      }
    }

    disableField(0);
    CurrRow=0; sortTotals();
    selectField(GqntyFld); // select g quantity
    return true;
  }

  // virtual methods for getting filtered result sets
  @Override
  public void checkJListSt(int fld,int row)
  { if (fld==itemFld) AllTypes=true; // no filter
    else AllTypes=false; // filter by item type
    return;
  }

  @Override
  public void checkJListEn(int fld,int row)
  { if (fld==GitemFld) filterPMats();
    return;
  }

  /**
   * Keeps, in order, only the result rows whose column 22 parses above zero, replacing ResSets
   * with a new list.
   */
  public void filterPMats() // keep only items whose column 22 is positive
  {
    ArrayList f_res=new ArrayList();
    
    for (int i=0;i<Dbase.ResSets.size();i++)
    { String str[]=(String[])Dbase.ResSets.get(i); // current result set row
      String str1=str[22];
      if (Util.Str2Int(str1)>0) f_res.add(str);
    }
    Dbase.ResSets = new ArrayList(); // filtered jList
    for (int i=0;i<f_res.size();i++)
    {
      Dbase.ResSets.add((String[])f_res.get(i));
    }
  }
}

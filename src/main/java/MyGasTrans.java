/*
 * Records a shift's meter readings and settles the money taken against them. Choosing a shift
 * fills station, store, cost centre and employee and lists that station's meters with their last
 * readings. Each current reading typed gives a quantity and an amount, and sortTotals and
 * showTotals combine these with the totals held by the lazily created sales, payment, debit,
 * cheque and receipt windows into a net figure. Saving runs in a fixed order: meters, header
 * record, line records, a grouped invoice, each open window, then a journal entry for any gap
 * between the net and the manually entered total. The header values that showShift and SaveScr
 * store in fields are later copied into those savers.
 */
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MyGasTrans extends Screen implements MyDefs {

    /**
     * Positions of fields in the screen's field list. Several are used with offsets:
     * debbtnFld+0..+6 are the seven window buttons, totFld+1..+4, othersaleF+1..+2 and
     * recFld+1..+2 are the totals that showTotals fills.
     */
    final int         dateFld    = 1 ;
    final int         shiftFld   = 3 ;
    final int         stationFld = 5 ;
    final int         storeFld   = 6 ;
    final int         costcFld   = 7 ;
    final int         empFld     = 8 ;
    final int         debbtnFld  = 9 ;

    final int         meterFld   = 16 ;
    final int         preadFld   = 18 ;
    final int         creadFld   = 19 ;
    final int         qntyFld    = 20 ;
    final int         priceFld   = 21 ;
    final int         amountFld  = 22 ;
    final int         totFld     = 23 ;

    final int         othersaleF = 28 ;

    final int         recFld     = 31 ;

    final int         nettotFld  = 34 ;
    final int         mantotFld  = 35 ;
    final int         diffFld    = 36 ;

    final int         accFld     = 37 ;
    final int         cheqtotFld = 39 ;
    final int         recdetFld  = 40 ;


    /**
     * Set from the key field only at the start of SaveScr, so the invoice, journal, cheque and
     * receipt savers all get the same key; cleared again by handle_keyfield.
     */
    String            Voucher    = "" ;
    /**
     * Per product code quantity totals rebuilt by buildItemsArray on each save attempt.
     */
    String[]          totCodes ;
    String            Employee   = "" ;
    /**
     * Station, Employee, Store and CostC are filled by showShift from the shift record; Station
     * limits which meters LoadScr lists, and an empty Station lets every meter through.
     */
    String            Station    = "" ;
    String            Store      = "" ;
    String            CostC      = "" ;
    /**
     * Child windows, created on first use and kept until exit so their totals stay readable by
     * showTotals; GDebits and GSales are the same class built with types 0 and 1.
     */
    MyGasSales        GDebits    = null ;
    MyGasSales        GSales     = null ;
    /**
     * GPay, GRec and GDeb are one class built with types 1, 2 and 3 by handlePayments.
     */
    MyGasPayRecDebits GPay       = null ;
    MyGasPayRecDebits GRec       = null ;
    MyGasPayRecDebits GDeb       = null ;
    MyGasRCheques     GCheq      = null ;
    MyGasRecDets      GRecDet    = null ;
    /**
     * Sum of the last row column across all rows, written by sortTotals and used as the starting
     * point of the net total in showTotals.
     */
    double            Total      = 0.0d ;
    double[]          totQntys ;
    /**
     * Invoice lines built by buildItemsArray: one entry per product code holding code, name,
     * quantity, price, amount, currency and an empty value.
     */
    Vector            Items ;


    /**
     * VFtot is set before the screen data is read and before start() builds the fields; the three
     * lookups below must also run before start() because they change the screen data it uses.
     */
    public MyGasTrans(MyMenu menu, int ScrNo)  {

        super(menu) ;
        VFtot = 10 ;

        // sData row n describes field n-1, since row 0 carries the font size: rows 7, 8 and 6 are
        // the store, cost centre and station fields that showShift fills from tables 10, 9 and 22.
        MM.MS.getScrData(ScrNo) ;
        ScrNum = ScrNo ;
// hide lookup fields that have no records to choose from
        if ( !Dbase.FindRec(0,"",10,0))
            MM.MS.sData[7][3] = 32 ;
        if ( !Dbase.FindRec(0,"",9,0))
            MM.MS.sData[8][3] = 32 ;
        if ( !Dbase.FindRec(0,"",22,0))
            MM.MS.sData[6][3] = 32 ;

// proper font size and width
        adjustWidth() ;

        // start() must follow adjustWidth so the fields are built with the reduced font size
        // written into sData[0][1].
        start(menu.MS.sData , ScrNo) ;

        showScreen(0) ;

        // The seven buttons open the same windows as the digit keys 1 to 7 handled in sortAlt; the
        // label loop below appends those digits.
        getField(debbtnFld).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handleDebits(false) ; }
             }) ;

        getField(debbtnFld+1).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handlePayments(3) ; }
             }) ;

        getField(debbtnFld+2).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handleDebits(true) ; }
             }) ;

        getField(debbtnFld+3).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handlePayments(2) ; }
             }) ;

        getField(debbtnFld+4).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handlePayments(1) ; }
             }) ;

        getField(debbtnFld+5).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handleCheques() ; }
             }) ;

        getField(debbtnFld+6).FButton.addActionListener(
             new ActionListener () {
                 public void actionPerformed(ActionEvent event)  {
                     handleReceipts() ; }
             }) ;

        // Meter readings are shown with one decimal place; LoadScr sets this again on each row it
        // adds.
        getField(preadFld).setDecimals(1) ;
        getField(creadFld).setDecimals(1) ;

        for (int i = 0 ; i < 7 ; i++)
        {
            getField(debbtnFld+i).FButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT) ;
            String label = getField(debbtnFld+i).FButton.getLabel() ;
            getField(debbtnFld+i).FButton.setLabel(label +"  ("+Integer.toString(i+1)+")") ;
        }

        // Without right 22 the cheque and receipt buttons stay disabled; handleCheques and
        // handleReceipts then return early, and showTotals takes the receipt total from stored
        // records through calcPayTot.
        if ( !Util.checkUserRights(22))
        {
            getField(debbtnFld+5).FButton.setEnabled(false) ;
            getField(debbtnFld+6).FButton.setEnabled(false) ;
        }

    }

    /**
     * Picks the largest font, from 15 down, at which the summed width of the counted fields times
     * (size - 3) is below the screen width. With a summed width of 100 and a 1280 wide screen,
     * size 16 gives 1300 and fails, size 15 gives 1200 and passes, so a 14 point font is applied
     * while 15 is stored in sData[0][1].
     */
    private void adjustWidth()
    {
        int Fsize  = MM.MS.sData[0][1] ;
        int WidthScr = Toolkit.getDefaultToolkit().getScreenSize().width ;

        int SumWidth = 0 ;
        // Rows whose column 3 is 32, as set by the constructor, are not counted; neither are rows
        // whose column 8 is zero.
        for (int i = 1 ; i < MM.MS.sData.length ; i++)
            if (MM.MS.sData[i][8] != 0 && MM.MS.sData[i][3] != 32)
                SumWidth += MM.MS.sData[i][2] ;

// shrink the font until all visible fields fit the screen width
        for (int i = 16 ; i > 0 ; i--)
        {
            SFont = new Font(SFont.getName(), Font.PLAIN, i-1) ;
            setFont(SFont) ;
            Toolkit.getDefaultToolkit().
                       getFontMetrics(getFont()) ;

            // At i = 3 the product is zero, so with a positive screen width the loop stops there
            // at the latest; with a summed width of zero it stops at once.
            if (SumWidth*(i-3) < WidthScr)
            {
                MM.MS.sData[0][1] = i ;
                break ;
            }
        }

    }

    /**
     * Runs when a key is entered: all child window references are dropped so the new voucher
     * starts with no sales, payments or cheques.
     */
    public void handle_keyfield()
    {
        clearFields() ;
        GSales = null ;
        GDebits = null ;
        GDeb  = null ;
        GRec  = null ;
        GPay  = null ;
        GCheq = null ;
        GRecDet = null ;

        Voucher    = "" ;
        Employee   = "" ;
        Station    = "" ;
        Store      = "" ;
        CostC      = "" ;

        String FKey = getFieldText(0) ;

        if (FindKey(FKey))
        {
           LoadScr() ;
           // A voucher that already has line records in table 30 is refused after loading, and the
           // key field is opened again for another entry.
           if (Dbase.FindRec(30,getFieldText(0),0,0))
           {
              Util.showError(Util.get_umsg(121)) ;
              enableField(0) ; selectField(0) ; return ;
           }

           // Fields before VFstart lock for a loaded voucher, leaving only the rows and totals
           // editable.
           for (int i = 0 ; i < VFstart ; i++)
                disableField(i) ;

           sortTotals() ;
           selectField(creadFld,0) ;
        }

        else
        {
           enableField(shiftFld) ;
           disableField(0) ;
           selectField(dateFld) ;
        }
    }

    /**
     * Child windows are hidden and disposed before the screen itself closes.
     */
    public void exitScreen(int fromKey)  {
      if (GDebits != null ) { GDebits.hide() ; GDebits.dispose() ; }
      if (GSales  != null ) { GSales.hide()  ; GSales.dispose()  ; }
      if (GPay    != null ) { GPay.hide()    ; GPay.dispose()    ; }
      if (GRec    != null ) { GRec.hide()    ; GRec.dispose()    ; }
      if (GDeb    != null ) { GDeb.hide()    ; GDeb.dispose()    ; }
      if (GCheq   != null ) { GCheq.hide()   ; GCheq.dispose()   ; }
      if (GRecDet != null ) { GRecDet.hide() ; GRecDet.dispose() ; }
      super.exitScreen(fromKey) ;
    }

    /**
     * Returns true only when the header was written; quits early with no shift, with no priced
     * rows, with a reading below its previous one, or when the user declines.
     */
    public boolean SaveScr(boolean delete) {

      if (getFieldText(shiftFld).equals("")) return false ;

      if (!buildItemsArray() )
      {
          Util.showError(Util.get_umsg(112)) ;
          selectField(creadFld) ;
          return false ;
      }

//    every line needs a current reading not below the previous one
      for (int i = 0 ; i < Vdata.length ; i++)
           if ( !checkLine(i))
           {
                Util.showError(Util.get_umsg(112)) ;
                selectField(creadFld) ;
                return false ;
           }

      if ( !Util.getyesno(Util.get_umsg(189),0))
      {
         selectField(creadFld)  ;
         return false ;
      }

      Voucher = getFieldText(0)  ;
      // Only saveGVoucher can return false in this chain, as updateMeters and saveGTrans always
      // return true, so a refused lock or an unknown key on delete stops everything after the
      // meter update.
      if (updateMeters(delete))
      if (saveGVoucher(delete))
      if (saveGTrans(delete))
      {

          if (GSales   != null) GSales.SaveScr(delete) ;
          if (GDebits  != null) GDebits.SaveScr(delete) ;
                                // saveInv runs even when no debit window was opened; it uses Items
                                // built at the start of this method, with debit quantities taken
                                // off.
                                saveInv(delete) ;
          if (GPay     != null) GPay.SaveScr(delete) ;
          if (GRec     != null) GRec.SaveScr(delete) ;
          if (GDeb     != null) GDeb.SaveScr(delete) ;
          // The cheque and receipt windows get the voucher, date, time and cost centre copied just
          // before they save, so Voucher must already be set.
          if (GCheq    != null) { setCheqDets() ; GCheq.SaveScr(delete) ; }
          if (GRecDet  != null) { setRecDets() ; GRecDet.SaveScr(delete) ; }
          saveJournal(delete)  ;

          clearFields() ;
          nextRec() ;
          return true ;
      }

      return false ;
  }

  /**
   * Writes an invoice of type 11 from Items for the shift's employee as customer; a delete writes
   * nothing and still reports success.
   */
  private boolean saveInv(boolean delete)
  {
      if (delete) return true ;

      MySaveInvoice Inv = new MySaveInvoice(MM,11,Items) ;

      Inv.VType = Util.MyProj.VATtype  ;
      Inv.VatRate = Util.MyProj.VATrate ;
      Inv.Mvoucher = Voucher ;
      Inv.InvDate = Util.setSavedDate(getFieldText(1)) ;
      Inv.CostC = CostC ;
      Inv.Store = Store ;
      Inv.Cust = Employee ;
      Inv.saveInv() ;

      return true ;
  }

  /**
   * Posts a one line journal against the employee for the settlement gap. Nothing is posted when
   * the net total is zero or on delete.
   */
  private boolean saveJournal(boolean delete)
  {
      if (delete) return true ;

      String nettot = getFieldText(nettotFld) ;
      if (Util.zeroDouble(nettot)) return true ;

      double Tot = Util.getDouble(nettot, Util.Decimals) ;

      Vector RJrn = new Vector() ;
      Vector account = new Vector() ;

      String nett = getFieldText(diffFld) ;
      // The posted amount is the difference field negated, so a net total of 500 with a manual
      // total of 480 gives a difference of -20 and posts 20 against the employee, with the account
      // field as the other side.
      Tot = Util.getDouble(nett, Util.Decimals)*-1 ;

      account.addElement(Employee) ;
      account.addElement("") ;
      account.addElement(Util.ConvDouble(Tot, Util.Decimals)) ;
      account.addElement(Util.MyProj.BaseCurr) ;
      account.addElement(Util.get_msg(597)) ;
      RJrn.addElement(account) ;

      String Acc = getFieldText(accFld) ;
      MySaveJournal Jrn = new MySaveJournal(MM, RJrn) ;
      Jrn.Mvoucher = Voucher ; Jrn.CostC = CostC;
      Jrn.setJDate(Util.setSavedDate(getFieldText(1))) ;
      Jrn.Rem = Util.get_msg(597) ;
      Jrn.saveJournals(Acc, '0') ;
      return true ;
  }


  /**
   * For every row whose meter exists in table 28, column 4 takes the previous reading and column 5
   * the current one. On delete, column 5 gets back the stored column 4 value and column 4 becomes
   * 0.0: a meter saved as 100 to 150 returns to 0.0 and 100, so LoadScr offers 100 again.
   */
  private boolean updateMeters(boolean delete)
  {
      String[] Data = new String[3] ;
      int[] codes   = new int[3] ;

      for (int i = 0 ; i < Vdata.length ; i++)
      {
           String meter = getFieldText(meterFld, i) ;
           if (meter.equals("")) continue ;

           if (Dbase.FindRec(28,meter,0,0))
           {
              Data[0] = meter ;    codes[0] = 0 ;
              Data[1] = getFieldText(preadFld, i) ; codes[1] = 4 ;
              Data[2] = getFieldText(creadFld, i) ; codes[2] = 5 ;

              if (delete)
              {
                  Data[1] = "0.0" ;
                  // Find_msg still holds the meter record found just above, so this reads the
                  // stored previous reading, not the screen's.
                  Data[2] = Util.get_col(Dbase.Find_msg, 4).trim() ;
              }

              Dbase.UpdateRec(28,Data,codes,0,0) ;
           }
      }

      return true ;
  }

  /**
   * Writes or deletes the header record in table 29 from the key, date, time, employee, manual
   * total, user, VAT rate and type, and shift.
   */
  public boolean saveGVoucher(boolean delete)
  {
      boolean Locked = false ;
      if ( !getField(0).Expand) return false ;

      // With more than one client the table is locked and, if the key is now taken, a new serial
      // is generated so this voucher does not overwrite another.
      if (Util.Clients > 1)
      {
          if ( !Dbase.lockTable(29)) return false ;

          if (FindKey(getFieldText(0)))
              genSerial(serChar) ;

          Locked = true ;
      }

      String[] Data = new String[9]  ; int[] codes = new int[9] ;
      int q=0 ;
      codes[q] = 0 ; Data[q++] = getFieldText(0) ;

      String today = getFieldText(1) ;
      // An empty date falls back to Util.setDateStr(1) before conversion to the stored form.
      if (today.equals("")) today = Util.setDateStr(1);
      codes[q] = 1 ; Data[q++] = Util.setSavedDate(today) ;

      codes[q] = 2 ; Data[q++] = getFieldText(2) ;
      codes[q] = 3 ; Data[q++] = Employee;
      codes[q] = 4 ; Data[q++] = getFieldText(mantotFld) ;
      codes[q] = 9 ; Data[q++] = Util.User_code ;
      codes[q] = 5 ; Data[q++] = Util.ConvDouble(Util.MyProj.VATrate,1) ;
      codes[q] = 6 ; Data[q++] = Integer.toString(Util.MyProj.VATtype) ;
      codes[q] = 10; Data[q++] = getFieldText(shiftFld) ;

      if (FindKey(Data[0]) )
      {
          if (delete)
            Dbase.DeleteRec(29,Data[0],0,0) ;

          else
            Dbase.UpdateRec(29,Data,codes,0,0) ;
      }

      else
      {
          // Deleting a voucher with no header is refused, after the lock is released.
          if ( delete)
          {
             if(Locked) Dbase.unLockTables() ;
             return false ;
          }

          Dbase.InsertRec(29,Data,codes,0,0) ;
      }

      // A failed unlock is reported as a failed save even though the record was already written.
      if (Locked)
      if ( !Dbase.unLockTables())
          return false ;

      return true ;
  }

  /**
   * One record per screen row in table 30, keyed by voucher and row number starting at 1; each row
   * is updated, inserted or deleted independently, rows with an empty meter included.
   */
  public boolean saveGTrans(boolean delete)
  {
      String[] Data = new String[7]  ; int[] codes = new int[7] ;
      for (int i = 0 ; i < Vdata.length ; i++)
      {
          int q=0 ;
          codes[q] = 0 ; Data[q++] = getFieldText(0) ;
          codes[q] = 2 ; Data[q++] = getFieldText(meterFld, i) ;
          codes[q] = 3 ; Data[q++] = getFieldText(priceFld, i) ;
          codes[q] = 4 ; Data[q++] = getFieldText(qntyFld, i) ;
          codes[q] = 5 ; Data[q++] = getFieldText(preadFld, i) ;
          codes[q] = 6 ; Data[q++] = getFieldText(creadFld, i) ;
          codes[q] = 8 ; Data[q++] = Util.setSavedDate(getFieldText(1)) ;

          if (Dbase.FindRec(30,Data[0],0,i+1))
          {
            if (delete)
                Dbase.DeleteRec(30,Data[0],0,i+1) ;

            else
                Dbase.UpdateRec(30,Data,codes,0,i+1) ;
          }

          else if ( !delete)
              Dbase.InsertRec(30,Data,codes,0,i+1) ;
      }

      return true ;
  }

  /**
   * Fills the screen for the key: header fields from table 29, shift details, one row per active
   * meter at the shift's station, then any saved readings from table 30. Returns false with no key
   * or no usable meter row.
   */
  public boolean LoadScr() {

       Field current = (Field) Contents.elementAt(0) ; CurrF = current ;
       String FKey = getFieldText(0) ; if (FKey.equals("")) return false ;
       CurrRow = 0 ;

       if (FindKey(FKey.trim()) )
       {
           String toDay = Util.get_col(Dbase.Find_msg, 1).trim() ;
           setFieldText(Util.getSavedDate(toDay), 1) ;
           setFieldText(Util.get_col(Dbase.Find_msg, 2).trim(), 2) ;
           setFieldText(Util.get_col(Dbase.Find_msg, 10).trim(), 3) ;
           enableDelete(0) ;
       }
       else enableDelete(1) ;

       showShift(getFieldText(shiftFld)) ;

       // The meter list is cloned because the FindRec calls inside the loop go through the same
       // Dbase object; the loop works on its own copy.
       if (!Dbase.FindRec(28,"",0,0,0,7))
           return false ;

       Vector Data = (Vector) Dbase.SRows.clone() ;

       int inrow = 0 ;
       for (int i = 0 ; i < Data.size() ; i++)
       {
           Vector Line = (Vector) Data.elementAt(i) ;

           String locked = (String) Line.elementAt(6) ;
           // Only meters whose column 6 is "0" are listed.
           if ( !locked.trim().equals("0")) continue ;

// at proper station
           String station = (String) Line.elementAt(8) ;
           if (Station.equals("") || station.trim().equals(Station))
           {
               addRows(inrow) ;
               setDecimals(preadFld, 1) ;
               setDecimals(creadFld, 1) ;

               setFieldText((String) Line.elementAt(0), meterFld, inrow) ;
               String read = (String) Line.elementAt(5) ;
               // The last current reading in column 5 is the new previous reading; below 1 it
               // falls back to column 4, so a meter with 0.0 and 1234.5 shows 1234.5.
               if (Util.getDouble(read, Util.Decimals) < 1)
                   read = (String) Line.elementAt(4) ;

               setFieldText(read, preadFld, inrow) ;
               setFieldText("", creadFld, inrow) ;
               loadFieldData(meterFld,true) ;
               String code = ((String) Line.elementAt(2)).trim() ;

               // inrow advances only for a meter with a product code, so a row filled for a meter
               // without one is overwritten by the next meter listed.
               if ( !code.equals(""))
               {
                  if (Dbase.FindRec(2,code,0,0))
                      setFieldText(Util.get_col(Dbase.Find_msg, 6).trim(), priceFld,inrow) ;
                  inrow++ ;
                  CurrRow = inrow ;
               }
           }
       }

       // CurrRow is reset to the first row once the rows are built.
       if (inrow == 0) return false ;
       CurrRow = 0 ;

       setFieldText(Util.MyProj.Accounts[35], accFld) ;
       loadFieldData(accFld,true) ;

// second load
       String FKeyTRAN = getFieldText(0) ;
       if ( !Dbase.FindRec(30,FKeyTRAN,0,0))
           return true ;


           Data = (Vector) Dbase.SRows.clone() ;
           for (int i = 0 ; i < Data.size() ; i++)
           {
               Vector Line = (Vector) Data.elementAt(i) ;
               String code = (String) Line.elementAt(2) ;

               for (inrow = 0 ; inrow  < Vdata.length ; inrow++)
                   if (code.equals(getFieldText(meterFld,inrow)))
                   {
                  setFieldText((String) Line.elementAt(5), preadFld,inrow) ;
                  setFieldText((String) Line.elementAt(6), creadFld,inrow) ;
                  setFieldText((String) Line.elementAt(3), priceFld,inrow);
                  code = (String) Line.elementAt(4) ;
                  setFieldText(code, qntyFld,inrow) ;
                  showLine(inrow) ;
                   }
           }

           CurrRow = 0 ;

           sortTotals() ;

           // The stored manual total replaces the one sortTotals just derived.
           if (FindKey(getFieldText(0) ) )
              setFieldText(Util.get_col(Dbase.Find_msg, 4).trim(), mantotFld) ;

           return true ;
  }

  /**
   * Groups rows by the product code of their meter, sums their quantities, uses the price of the
   * first row in each group, and subtracts the quantity sold on debit. Rows A 10 at 2, B 5 at 3
   * and A 4 at 2 give A 14, amount 28, and B 5, amount 15. Returns false when no row gives an
   * item.
   */
  public boolean buildItemsArray()
  {
      String[] codes   = new String[Vdata.length] ;
      String[] qntys   = new String[Vdata.length] ;
      String[] prices  = new String[Vdata.length] ;
      int[]    locks   = new int[Vdata.length] ;

      for (int i = 0 ; i < Vdata.length ; i++)  { locks[i] = 0 ; codes[i] = "" ; }

      for (int j = 0 ; j < codes.length ; j++)
      {
          String meter = getFieldText(meterFld,j) ;
          if (meter.equals("") ) continue ;

          if (Dbase.FindRec(28,meter,0,0))
          {
             codes[j]  = Util.get_col(Dbase.Find_msg, 2).trim() ;
             qntys[j]  = getFieldText(qntyFld,j) ;
             prices[j] = getFieldText(priceFld,j) ;
          }
      }

      Items = new Vector() ;
      for (int i = 0 ; i < codes.length ; i++)
      {
          // locks marks rows already summed into an earlier group, so each row counts once.
          if (locks[i] > 0 || codes[i].equals("")) continue ;

          Vector data = new Vector() ;
          double  qnty   = 0 ;

          if ( !Dbase.FindRec(2,codes[i],0,0))
                 continue ;

          data.addElement(codes[i]) ;
          data.addElement(Util.get_col(Dbase.Find_msg, 1).trim()) ;

          for (int j = i ; j < codes.length ; j++)
          {
              if (locks[j] > 0) continue ;
              if ( !codes[i].equals(codes[j])) continue ;
              qnty += Util.getDouble(qntys[j],Util.Decimals) ;
              locks[j] = 1 ;
          }

          if (GDebits != null)
          qnty -= GDebits.calcDebitQnty(codes[i]) ;

          data.addElement(Util.ConvDouble(qnty,Util.Decimals)) ;
          data.addElement(prices[i]) ;
          double amount = qnty * Util.getDouble(prices[i],Util.Decimals) ;
          data.addElement(Util.ConvDouble(amount,Util.Decimals)) ;

          data.addElement(Util.MyProj.BaseCurr); data.addElement("") ;
          Items.addElement(data) ;
      }

      if (Items.size() < 1) return false ;

      totCodes = new String[Items.size()] ;
      totQntys = new double[Items.size()] ;

      // Locks are cleared so a second grouping pass can sum raw quantities, with no debit
      // deduction, into totCodes and totQntys.
      for (int i = 0 ; i < Vdata.length ; i++)  locks[i] = 0 ;

      for (int i = 0 ; i < Items.size() ; i++)
      {
          if (locks[i] > 0 || codes[i].equals("")) continue ;

          double  total   = 0 ;
          for (int j = i ; j < codes.length ; j++)
          {
              if (locks[j] > 0) continue ;
              if ( !codes[i].equals(codes[j])) continue ;
              total += Util.getDouble(qntys[j],Util.Decimals) ;
              locks[j] = 1 ;
          }

          totCodes[i]  = codes[i] ;
          totQntys[i]  = total ;
      }

      return true ;
  }

  /**
   * Enter on a code field or the key field with no text opens the lookup list instead of moving
   * on.
   */
  public boolean handleEnter(int colm, int inrow, String prevcol)
  {
    if (colm >= 1000) colm -= 1000 ;

    Field current = (Field) Contents.elementAt(colm) ;  CurrF = current ;
    prevcol = prevcol.trim() ;

    if ( prevcol.equals("") && (current.isCodeName() || colm == 0))
    {
        codeList(colm,inrow) ;
        return false ;
    }

    // A negative quantity keeps the cursor on the reading; otherwise Enter walks down the reading
    // column one row at a time.
    if (colm == creadFld && ! showLine(inrow)) return true ;

    if (colm == creadFld && inrow < Vdata.length-1)
    {
        selectField(creadFld,inrow+1) ;
        return true ;
    }

    if (colm == dateFld)
    {
        String  hour = Util.getTime() ;
        setFieldText(hour, dateFld+1) ;
    }
    else
    if (colm == mantotFld)
    {
       double net   = Util.getDouble(prevcol,Util.Decimals) ;
       double total = Util.getDouble(getFieldText(nettotFld),Util.Decimals) ;
       net = net-total ;
       setFieldText(Util.ConvDouble(net, Util.Decimals), diffFld) ;
       if (net < 0.01 && net > -0.01) startSave() ;
       else selectField(accFld) ;
       return true ;
    }

    else
    if (colm == accFld)
    {
        if (super.handleEnter(colm, inrow, prevcol))
           startSave() ;
        else selectField(colm) ;
        return true ;
    }

    else
    if (colm == shiftFld)
    {
       boolean ok = (super.handleEnter(colm,inrow,prevcol)) ;
       if ( !ok || !LoadScr()) selectField(colm) ;
       else
       {
           disableField(colm) ;
           selectField(creadFld,0) ;
       }

       if ( !Dbase.FindRec(37,prevcol,0,0))
       {
           selectField(shiftFld) ;
           return true ;
       }

       sortTotals() ;

       return ok ;
    }

    return super.handleEnter(colm, inrow, prevcol) ;

  }

  /**
   * Reads the shift record in table 37 and fills the shift name and the Station, Employee, Store
   * and CostC values, then shows the name of each non-empty one from its own lookup table. Returns
   * false for an unknown shift.
   */
  public boolean showShift(String Code)
  {
       if ( !Dbase.FindRec(37,Code,0,0))
        return false ;

       setFieldText(Util.get_col(Dbase.Find_msg, 1), 4) ;
       Station = Util.get_col(Dbase.Find_msg, 5).trim() ;
       Employee = Util.get_col(Dbase.Find_msg, 4).trim() ;
       Store    = Util.get_col(Dbase.Find_msg, 2).trim() ;
       CostC    = Util.get_col(Dbase.Find_msg, 3).trim() ;
       String code = Util.get_col(Dbase.Find_msg, 4).trim() ;

       if ( !Store.equals("") && Dbase.FindRec(0,Store,10,0))
           setFieldText(Util.get_col(Dbase.Find_msg, 1), storeFld) ;

       if ( !CostC.equals("") && Dbase.FindRec(0,CostC,9,0))
           setFieldText(Util.get_col(Dbase.Find_msg, 1), costcFld) ;

       if ( !Station.equals("") && Dbase.FindRec(0,Station,22,0))
           setFieldText(Util.get_col(Dbase.Find_msg, 1), stationFld) ;

       if ( !code.equals("") && Dbase.FindRec(13,code,0,0))
           setFieldText(Util.get_col(Dbase.Find_msg, 1), empFld) ;

       return true ;
  }

  /**
   * Ignored while the button is disabled by the rights check in the constructor; the window is
   * created once and shown again with its earlier entries.
   */
  public void handleCheques()
  {
      if ( !this.getField(debbtnFld+5).FButton.isEnabled()) return ;

      if (GCheq == null)
          GCheq = new MyGasRCheques(MM, this) ;
      GCheq.Dontshow = false ;
      GCheq.show() ;  GCheq.disableField(0) ; GCheq.focus() ;
  }

  /**
   * Ret true opens the type 1 sales window kept in GSales, false the type 0 window kept in
   * GDebits.
   */
  public void handleDebits(boolean Ret)
  {
      if (Ret)
      {
          if (GSales == null)
              GSales = new MyGasSales(MM, this, 1) ;
          GSales.Dontshow = false ;
          GSales.show() ;  GSales.disableField(0) ; GSales.focus() ;
      }
      else
      {
          if (GDebits == null)
              GDebits = new MyGasSales(MM, this, 0) ;
          GDebits.Dontshow = false ;
          GDebits.show() ;  GDebits.disableField(0) ; GDebits.focus() ;
      }
  }

  /**
   * Types 1, 2 and 3 map to GPay, GRec and GDeb; any other value does nothing.
   */
  public void handlePayments(int type)
  {
      if (type == 1)
      {
          if (GPay == null)
              GPay = new MyGasPayRecDebits(MM, this, type) ;
          GPay.Dontshow = false ;
          GPay.show() ;  GPay.disableField(0) ; GPay.focus() ;
      }
      else if (type == 2)
      {
          if (GRec == null)
              GRec = new MyGasPayRecDebits(MM, this, type) ;
          GRec.Dontshow = false ;
          GRec.show() ;  GRec.disableField(0) ; GRec.focus() ;
      }
      else if (type == 3)
      {
          if (GDeb == null )
              GDeb = new MyGasPayRecDebits(MM, this, type) ;
          GDeb.Dontshow = false ;
          GDeb.show() ;  GDeb.disableField(0) ; GDeb.focus() ;
      }
  }

  public void handleReceipts()
  {
      if ( !this.getField(debbtnFld+6).FButton.isEnabled()) return ;

      if (GRecDet == null)
          GRecDet = new MyGasRecDets(MM, this) ;
      GRecDet.Dontshow = false ;
      GRecDet.show() ;  GRecDet.disableField(0) ; GRecDet.focus() ;
  }

  /**
   * Code 40 on a vertical field moves to the next row and scrolls; code 119 deletes the current
   * row if more than one row exists.
   */
  public boolean handleFKey(int colm, int inrow, int code)
  {
    Field current = (Field) Contents.elementAt(colm) ;  CurrF = current ;

    if ((code == 40) && (current.Vertical) && (inrow < Vdata.length-1))
     {
        gotoField(colm, inrow+1) ; CurrRow = inrow+1 ;
        scrollVpanel(colm) ;  return true ;
     }

     else if (code == 119 && (current.Vertical) && (Vdata.length > 1))
     { deleteRow(inrow) ; return true ; }

     else return super.handleFKey(colm, inrow, code);
  }

  /**
   * Totals are recomputed because the deleted row's amount no longer counts.
   */
  public void deleteRow(int inrow)
  {
       super.deleteRow(inrow) ;
       sortTotals() ;
  }

  /**
   * Quantity is current minus previous reading and amount is quantity times price: 1200.5 to
   * 1250.0 at 2.0 gives 49.5 and 99. A negative quantity clears the reading and returns false; on
   * the last row the cursor also stays and false is returned.
   */
  public boolean showLine(int inrow)
  {
      String prea = getFieldText(preadFld, inrow) ;
      String crea = getFieldText(creadFld, inrow) ;

      double qnty = Util.getDouble(crea,Util.Decimals) - Util.getDouble(prea,Util.Decimals) ;
      if (qnty < 0)
      {
          setFieldText("", creadFld, inrow) ;
          selectField(creadFld,inrow) ;
          return false ;
      }

      crea = Util.ConvDouble(qnty,Util.Decimals) ;
      setFieldText(crea, qntyFld, inrow) ;

      String price = getFieldText(priceFld, inrow) ;

      if ( !crea.equals("") && !price.equals(""))
      {
         qnty = Util.getDouble(crea,Util.Decimals) * Util.getDouble(price,Util.Decimals) ;
         setFieldText(Util.ConvDouble(qnty,Util.Decimals), amountFld, inrow) ;
      }

      sortTotals() ;

      if (inrow < Vdata.length -1)  return true ;
      else selectField(creadFld,inrow) ;

      return false ;
  }

  /**
   * Sums the last vertical column of every row, skipping empty cells, then refreshes the
   * settlement totals.
   */
  public void sortTotals()
  {
      Total  = 0.0d ;

      for (int inrow = 0 ; inrow < Vdata.length ; inrow++)
      {
          String totrow = getFieldText(VFend, inrow) ;

          if ( !totrow.equals(""))
             Total += Util.getDouble(totrow,Util.Decimals) ;
      }

      setFieldText(Util.ConvDouble(Total,Util.Decimals), totFld) ;

      showTotals() ;
  }

  /**
   * Net total = row total - debit sales - discount - debits + cash from other sales + receipts -
   * payments. Row total 1000, debit sales 200, discount 10, debits 50, cash 30, receipts 40 and
   * payments 20 give 790. The manual total is reset to the same value, so any total typed earlier
   * is lost on recompute.
   */
  public void showTotals()
  {
      double total = 0.0d ;
      double disc  = 0.0d ;

      if (GDebits != null)
      {
          total  = GDebits.Total ;
          disc   = GDebits.Disc ;
      }

      setFieldText(Util.ConvDouble(total,Util.Decimals), totFld+1) ;
      setFieldText(Util.ConvDouble(disc,Util.Decimals), totFld+2) ;

      double dbtot = 0.0d ;
      if (GDeb != null)
          dbtot = GDeb.Total ;
      setFieldText(Util.ConvDouble(dbtot,Util.Decimals), totFld+3) ;

      double infirst = Total - total - disc - dbtot ;
      setFieldText(Util.ConvDouble(infirst,Util.Decimals), totFld+4) ;

//Sales
      total = 0.0d ;
      if (GSales != null)
          total = GSales.Total ;

      setFieldText(Util.ConvDouble(total,Util.Decimals), othersaleF) ;

      String cash = "0.0" ;
      if (GSales != null)
          cash = Util.ConvDouble(GSales.Cash,Util.Decimals) ;

      setFieldText(cash, othersaleF+2) ;

      if (GSales != null)
      {
         infirst += GSales.Cash ;
         total   -= GSales.Cash ;
      }

      setFieldText(Util.ConvDouble(total,Util.Decimals), othersaleF+1) ;
//Receipts
      double received = 0.0d ;
      if (GRec != null)
          received = GRec.Total ;

      total = received ;
      setFieldText(Util.ConvDouble(received,Util.Decimals), recFld) ;
      double paid = 0.0d ;
      if (GPay != null)
          paid = GPay.Total ;

      total -= paid ;
      infirst += received ;
      setFieldText(Util.ConvDouble(paid,Util.Decimals), recFld+1) ;
      infirst -= paid ;
      setFieldText(Util.ConvDouble(total,Util.Decimals), recFld+2) ;
      String totstr = Util.ConvDouble(infirst,Util.Decimals) ;
      setFieldText(totstr, nettotFld) ;
      setFieldText(totstr, mantotFld) ;
      setFieldText("0.0", diffFld) ;

      double cheqtot = 0.0d ;
      if (GCheq != null) cheqtot = GCheq.Total ;
      setFieldText(Util.ConvDouble(cheqtot,Util.Decimals), cheqtotFld) ;

      // With the receipt button disabled the receipt detail total comes from stored records, not
      // from a window.
      double Rtot ;
      if (!getField(debbtnFld+6).FButton.isEnabled())
          Rtot = Util.getDouble(calcPayTot(),Util.Decimals) ;
      else if (GRecDet != null) Rtot = GRecDet.Total ;
      else Rtot = 0d ;

      setFieldText(Util.ConvDouble(Rtot,Util.Decimals), recdetFld) ;
  }

  /**
   * Sums column 6 times column 7 over the table 4 rows for this voucher; returns an empty string
   * when none are found, and clears SRows after cloning it.
   */
  private String calcPayTot()
  {
    double total = 0.0d ;
    if ( !Dbase.FindRec(4,getFieldText(0),2,0,13))
        return "" ;

    Vector data = (Vector) Dbase.SRows.clone() ;
    Dbase.SRows = null ;

    for (int i = 0 ; i < data.size() ; i++)
    {
         Vector line = (Vector) data.elementAt(i) ;

         String qnty = (String) line.elementAt(6) ;
         String amo  = (String) line.elementAt(7) ;
         total += Util.getDouble(qnty,Util.Decimals)*Util.getDouble(amo,Util.Decimals) ;
    }

    return Util.ConvDouble(total,Util.Decimals) ;
  }

  /**
   * The same reading rule as showLine without touching the screen, used by SaveScr on every row.
   */
  public boolean checkLine(int inrow)
  {
      String prea = getFieldText(preadFld, inrow) ;
      String crea = getFieldText(creadFld, inrow) ;
      double qnty = Util.getDouble(crea,Util.Decimals) - Util.getDouble(prea,Util.Decimals) ;
      if (qnty < 0) return false ;
      else return true ;
  }

  /**
   * Lookups from the account field list every type; all other fields list only their own.
   */
  public void checkJListSt(int colm, int inrow)
  {
     if (colm == accFld)
         AllTypes = true ;
     else AllTypes = false ;
  }

  /**
   * Save from a loaded voucher goes to the manual total field, so saving runs through the
   * difference check in handleEnter.
   */
  public void handleSave()
  {
        if ( !getField(0).isEditable())
                     selectField(mantotFld) ;
  }

  /**
   * Saves only when button 2 is enabled and the key field is locked, which handle_keyfield does
   * once a voucher or shift is set.
   */
  public void startSave()
  {
      if (Buttons[2] != null && Buttons[2].isEnabled())
      if ( !getField(0).isEditable())
      SaveScr(false) ;
  }

  /**
   * Digits 1 to 7 open the same windows as the numbered buttons; any other character goes to the
   * base screen.
   */
  public boolean sortAlt(char ch, int colm, int inrow)
  {
     int altid = 0 ;
     Field current = (Field) Contents.elementAt(colm) ; CurrF = current ;

     switch (Character.toUpperCase(ch))
     {
             case '1' : handleDebits(false) ; break ;
             case '2' : handlePayments(3) ;   break ;
             case '3' : handleDebits(true) ;   break ;
             case '4' : handlePayments(2) ;   break ;
             case '5' : handlePayments(1) ;   break ;
             case '6' : handleCheques() ;    break ;
             case '7' : handleReceipts() ;   break ;
             default : return super.sortAlt(ch, colm, inrow) ;
     }
     return true ;
  }

  /**
   * GRecDet must already exist; SaveScr calls this only after a null check, and the customer is
   * the shift's employee.
   */
  public void setRecDets()
  {
    GRecDet.RDate = Util.setSavedDate(getFieldText(1)) ;
    GRecDet.RTime = getFieldText(2) ;
    GRecDet.Cust  = Employee ;
    GRecDet.Mvoucher = Voucher ;
    GRecDet.CostC    = CostC ;
  }


  /**
   * GCheq must already exist; SaveScr calls this just before the cheque window saves.
   */
  public void setCheqDets()
  {
    GCheq.RDate = Util.setSavedDate(getFieldText(1)) ;
    GCheq.RTime = getFieldText(2) ;
    GCheq.Mvoucher = Voucher ;
    GCheq.CostC    = CostC ;
  }


}

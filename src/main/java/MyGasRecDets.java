/*
 * Collects gas-station receipt rows and keeps a rate-converted grand total that it pushes to
 * whichever owner screen opened it. Each row holds a looked-up code, an account, an amount, a
 * currency and an exchange rate. Entering a code fills the row's name, account and currency from
 * table 44 and sets the rate, and every accepted entry or row deletion re-runs sortTotals. Saving
 * branches on the owner's type: under a MyGasShiftReceipts owner the rows become one journal
 * against Accounts[12], otherwise each row becomes its own payment. Mvoucher, Cust and CostC are
 * not assigned in this class, and their values at save time go into every payment or journal.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyGasRecDets extends Screen implements MyDefs
{
    String Mvoucher = "";
    /**
     * Receipt date, stamped once in the constructor; it is both the lookup date for
     * foreign-currency rates and the payment or journal date.
     */
    String RDate = "";
    String RTime = "";
    String Cust = "";
    String CostC = "";
    
    final int startFld = 1;
    final int accountFld = 3;
    final int amountFld = 5;
    final int currFld  = 6;
    final int currRFld = 7;
    final int GtotFld  = 8;
    
    
    /**
     * Owner screen, held as Object because it may be a MyGasTrans or a MyGasShiftReceipts;
     * sortTotals and SaveScr branch on its runtime type, and null skips the owner update and
     * selects receipt saving.
     */
    Object GTrans = null;
    Vector Items;
    double Total = 0;
 //-----------------------------------------------------------------------------
     public MyGasRecDets(MyMenu Mn,Object TR)
     {
        super(Mn);
        HHtype=1;
        ScrNum=70;     
        GTrans = TR;

        MM.MS.getScrData(ScrNum);
        start(Mn.MS.sData,ScrNum); 
        this.Dontshow=true;
        this.showScreen(0);
        this.KeyType = 2;
        this.serChar = Util.MyProj.serChar;
        // Gives field 7, the rate column, full MaxDecimals precision so exchange rates are not
        // rounded to money precision.
        setDecimals(7,Util.MaxDecimals);
        
        // Date and time are fixed when the screen is built, so a screen left open past midnight
        // still saves and looks up rates under its creation date.
        RDate = Util.setSavedDate(Util.setDateStr(1));
        RTime = Util.getTime();
        
     }
//-----------------------------------------------------------------------------   
     public void sortTotals()
     {
        Total =0;
        
        // Each row with an amount adds amount times its rate, so the total is in the base
        // currency; e.g. 100 at rate 3.5 adds 350, and rows with an empty amount are skipped.
        for (int i=0;i<this.Vdata.length;i++)
        {
            String sA = this.getFieldText(amountFld,i);
            if (!sA.equals(""))
            {
                double a = Util.getDouble(sA,Util.Decimals); 
                String sR = this.getFieldText(currRFld,i);
                a *= Util.getDouble(sR,Util.MaxDecimals);
                Total += a;
            }
        }
        this.setFieldText(Util.ConvDouble(Total,Util.Decimals),GtotFld);           
        // A MyGasTrans owner recomputes its own totals, a MyGasShiftReceipts owner gets the
        // formatted total in its field 21, and any other owner type is left untouched.
        if (GTrans != null)
        {
            if (GTrans instanceof MyGasTrans)
               ((MyGasTrans)GTrans).showTotals(); 
            else
            if (GTrans instanceof MyGasShiftReceipts)
                ((MyGasShiftReceipts)GTrans).setFieldText(Util.ConvDouble(Total,Util.Decimals),20+1);
        }        
     }         
//-----------------------------------------------------------------------------            
    public boolean handleEnter(int fld,int row, String str)
    {
         // Indexes of 1000 or more are reduced by 1000 so Contents and the field constants are
         // matched on the base index.
         if (fld>=1000) fld -=1000;
         CurrF =  (Field) (Contents.elementAt(fld)  );
         str = str.trim();             
         // An empty entry never reaches the base handler: code fields and the start field open the
         // pick list, and false is returned.
         if (str.equals(""))
         {  
             if (CurrF.isCodeName() || fld==startFld)
                codeList(fld,row);     
             return false; 
         }
         // Only entries the base handler accepts go on to lookups and totals.
         boolean retval = super.handleEnter(fld,row,str);
         if (!retval) return retval;
         
         if (fld==amountFld)
         {
             sortTotals();
         }
         else
         if (fld==startFld)
         {
             String cur = this.getFieldText(currFld,row);
             // The lookup runs only while the row's currency is empty, so re-entering a different
             // code on a filled row leaves its name, account, currency and rate unchanged.
             if (cur.equals(""))
             {
                 // The FindRec result is not checked, so columns 2, 4 and 3 come from Find_msg as
                 // it stands after the call.
                 Dbase.FindRec(44,str,1,0);         //look up the entered code
                 this.setFieldText(Util.get_col(Dbase.Find_msg,2),startFld+1,row);
                 this.setFieldText(Util.get_col(Dbase.Find_msg,4),accountFld,row);
                 
                 cur = Util.get_col(Dbase.Find_msg,3);        
                 this.setFieldText(cur,currFld,row);  
                 this.loadFieldData(accountFld,true);
                 
                 // A base-currency row is locked at rate 1.0; a foreign one stays editable and is
                 // pre-filled by MM.getRate for the receipt date so the user can override it.
                 if (cur.equals(Util.MyProj.BaseCurr))
                 {
                     this.setFieldText("1.0",currRFld,row);  
                     this.Vdata[row][currRFld-VFstart].setEditable(false);
                     this.setDecimals(currRFld,Util.MaxDecimals);
                 }
                 else
                 {
                     this.Vdata[row][currRFld-VFstart].setEditable(true);
                     this.setDecimals(currRFld,Util.MaxDecimals);
                     String dt = RDate;   //get rate for the date
                     String rat = MM.getRate(cur,dt);
                     this.setFieldText(rat,currRFld,row);
                 }
             }
         }
         // Runs for every accepted entry, so an amount entry recomputes the total twice.
         sortTotals();
         return retval;
         
    }
 //-----------------------------------------------------------------------------
  public void handleSave() 
  { 
      OkButton();
  }
//-----------------------------------------------------------------------------
   public void OkButton()
   {  
       Dontshow = true;
       this.hide(); 
   }
//-----------------------------------------------------------------------------
    public void checkExit(int ext)
   {
       Dontshow = true;
       this.hide(); 
       sortTotals();
       
   }
//-----------------------------------------------------------------------------
  public boolean SaveScr(boolean nextAcc) 
  {  
      // Any owner other than MyGasShiftReceipts, including null, gets payments; true is returned
      // either way.
      if (this.GTrans != null && this.GTrans instanceof MyGasShiftReceipts)
          SaveJournals();
      else
          SaveReceipts();

      return true;
  }
//-----------------------------------------------------------------------------
   public void SaveReceipts()
  {  //get next filled row
      
      // A row is skipped when its account is blank or its amount is below 0.00001, which also
      // drops zero and negative amounts; each remaining row becomes a separate type-2 payment for
      // Cust.
      for (int i=0; i<this.Vdata.length;i++)
      {
         String Acc = this.getFieldText(accountFld,i);
         if (Acc.equals("")) continue;         //blanks
         double amount = Util.getDouble(this.getFieldText(amountFld,i),Util.Decimals); //amount in this currency
         
         if (amount < 0.00001) continue;       //blank amount
         
         MySavePayment SP = new MySavePayment(MM,2,amount,Cust);
         SP.payDate = RDate;     
         SP.Curr   = this.getFieldText(currFld,i);
         SP.Rate   = this.getFieldText(currRFld,i);
         SP.Mvoucher = this.Mvoucher;
         SP.CashAcc  = Acc;
         SP.CostC    = this.CostC;
         
         // The customer name is looked up again for every row, falling back to "?" when Cust is
         // not in table 1.
         String cName="?";
         if (Dbase.FindRec(1,Cust,0,0))  //get customer name
            cName = Util.get_col(Dbase.Find_msg,1);
         
         String Remark = Util.get_msg(206)+" "+cName;
         // Remark is message 206 plus the name, cut to its first 40 characters.
         if (Remark.length()>40) Remark = Remark.substring(0,40);
         SP.Rem = Remark;
         SP.savePayment();
      }
  }
//-----------------------------------------------------------------------------
  public void SaveJournals()
  {
      // Each qualifying line becomes a row of account, an empty second column, the negated amount
      // formatted to Util.Decimals, the row currency and message 591.
      Vector Jrows = new Vector();

      for (int i=0; i<this.Vdata.length;i++)
      {
         String Acc = this.getFieldText(accountFld,i);
         if (Acc.equals("")) continue;         //blanks
         
         // Lines on Accounts[12] are left out because that account is passed to saveJournals as
         // the counter side.
         if (Acc.equals(Util.MyProj.Accounts[12])) continue;         //skip the counter account
         
         
         double amount = Util.getDouble(this.getFieldText(amountFld,i),Util.Decimals); //amount in this currency
         
         if (amount < 0.00001) continue;       //blank amount
         
         // A 250.00 receipt line becomes -250.00 against its account; the amount stays in the row
         // currency and the rate is not applied.
         amount *= -1;         //change sign for journal
         Vector Jrow = new Vector();
         Jrow.addElement(Acc);
         Jrow.addElement("");
         Jrow.addElement(Util.ConvDouble(amount,Util.Decimals));
         Jrow.addElement(this.getFieldText(currFld,i));
         Jrow.addElement(Util.get_msg(591));
         Jrows.addElement(Jrow);
         
      }
      MySaveJournal SM = new MySaveJournal(MM,Jrows);
      SM.setJDate(RDate);
      SM.JurTime = RTime;
      SM.CostC = CostC;
      SM.Mvoucher = Mvoucher;
      // All lines go into one journal with the screen's creation date and time, posted against
      // Accounts[12] with the project serChar.
      SM.saveJournals(Util.MyProj.Accounts[12],serChar);
  }
 //-----------------------------------------------------------------------------
     
 public void checkJListSt(int fld,int row) 
  { 
       // AllTypes is cleared before every pick list, whatever the field.
       AllTypes = false;
  }
//-----------------------------------------------------------------------------
     public void checkJListEn(int fld,int row)
     {
         // Only the account list is filtered, using that field's definition.
         if (fld != accountFld) return;
         CurrF =  (Field) (Contents.elementAt(fld)  );      
         MM.filterAccounts(CurrF.Fdef);
     }
//-----------------------------------------------------------------------------
   public void focus()
   {
        selectField(0);
   }
 //-----------------------------------------------------------------------------
   public boolean handleFKey(int fld, int row,int key)
   {   
       CurrF =  (Field) (Contents.elementAt(fld)  );
       // With a next row present, down arrow jumps to that row's first column if it is still
       // empty, else to the same column if editable; CurrRow advances and the panel scrolls even
       // if neither jump happens.
       if (key==KeyEvent.VK_DOWN && CurrF.Vertical && row < Vdata.length-1) 
       {                                    //down arrow and there are more Rows
          if (this.getFieldText(VFstart+1,row+1).equals("")) 
          {
             this.gotoField(VFstart+1,row+1);
          } 
          else if( Vdata[row+1][fld-VFstart].isEditable())
          {
             this.gotoField(fld,row+1);
          }
          this.CurrRow = row+1;
          this.scrollVpanel(fld);
          return(true);
       }  
       // Up arrow keeps the same column on the previous row, with no editability check.
       if (key==KeyEvent.VK_UP && CurrF.Vertical && row >0)   //up arrow
       {    
          this.gotoField(fld,row-1);
          return(true);
       }
       // F8 deletes the current row and recomputes totals so the owner also sees the removal.
       if (key==KeyEvent.VK_F8 && CurrF.Vertical)  //delete row
       {
            deleteRow(row);
            sortTotals();
            return(true);
       }
       return(super.handleFKey(fld,row,key));
    }
  //-----------------------------------------------------------------------------
}

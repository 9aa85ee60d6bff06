/*
 * Holds the sales lines of a gas transaction and keeps three grand totals that it pushes to the
 * owning MyGasTrans. Each line has an optional customer account, an item, quantity, gross price,
 * discount percent, net price and amount. The constructor rewrites the loaded screen layout for
 * the operation mode, shrinks the font until the columns fit the screen width, and then starts the
 * screen hidden. Entering an item fills price and a per-customer discount from tables 2 and 38;
 * editing quantity, price, discount, net price or amount recalculates the rest of the row, and
 * changes re-run sortTotals. Saving groups the lines by account and writes one invoice per
 * account.
 */
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyGasSales extends Screen implements MyDefs
{
    final int accountFld = 1;
    final int itemFld = 3;
    final int qntyFld = 5;
    final int priceFld =6;
    final int discFld  = 7;
    final int netprFld = 8;
    final int amountFld = 9;
    /**
     * Fields 10 to 12 hold the screen-wide gross, discount and net totals rather than row values.
     */
    final int GtotFld   = 10;
    final int GdiscFld  = 11;
    final int GnetFld  = 12;
    
    /**
     * Owner transaction; sortTotals and SaveInvs dereference it with no null check, so a null
     * owner throws NullPointerException there.
     */
    MyGasTrans GTrans = null;
    Vector Items;
    double Total = 0;
    /**
     * Sum of the amounts on blank-account rows, rebuilt in sortTotals; no field is written from it
     * here.
     */
    double Cash = 0;
    double Disc = 0;
    /**
     * Mode: 0 requires an account on every saved line, while 1 allows blank-account cash lines;
     * the mode also picks the title and the amount-entry arithmetic.
     */
    int Oper = 0;
    
 //-----------------------------------------------------------------------------
     public MyGasSales(MyMenu Mn,MyGasTrans GT,int Op)
     {
        super(Mn);
        HHtype=1;
        ScrNum=57;     
         MM.MS.getScrData(ScrNum);
         GTrans = GT;
         Oper   = Op;
         // Copies the first value of sData[10] into the first slot of rows 11, 12 and 13; Mvdata
         // and Mrowdata are the same arrays as sData[11] and sData[12], so these writes change the
         // shared layout.
         int firstVal = MM.MS.sData[10][0];
         int[] Mvdata  = MM.MS.sData[11];
         int[] Mrowdata  = MM.MS.sData[12];
         MM.MS.sData[13][0] = firstVal;
         Mrowdata[0] = firstVal;
         Mvdata[0]=firstVal;
         int pos1=100;
         int pos2=100;
         int pos3=100;
//--------------------------  
         switch (Oper)
         {   
             case 0:
                pos1 = 192;
                pos2 = 201;               
                pos3 = 233;
                break;
             case 1:
                pos1 = 224;
                pos2 = 208;
                pos3 = 244;
                break;
         }
         MM.MS.sData[0][5] = pos1;
         MM.MS.sData[0][6] = pos2;
         MM.MS.sData[0][7] = pos3;
//--------------------------  

        adjustWidth();       
        this.start(Mn.MS.sData,ScrNum);      
        this.Dontshow=true;
        this.showScreen(0);
        // Title is message 581 for mode 0 and message 590 for any other mode.
        if (Op == 0)
            this.setTitle(Util.get_msg(581));
        else
            this.setTitle(Util.get_msg(590));
     }
//-----------------------------------------------------------------------------  
     private void adjustWidth()
     {
          int fSz = MM.MS.sData[0][1];
          int sW = Toolkit.getDefaultToolkit().getScreenSize().width;
          int sumw = 0;
          // Sums column 2, the widths, of layout rows whose column 8 is non-zero and whose column
          // 3 is not 32.
          for (int i=1;i<MM.MS.sData.length;i++)  //adjust font size
          {
            if (MM.MS.sData[i][8] == 0) continue;
            if (MM.MS.sData[i][3] == 32 ) continue;
            sumw += MM.MS.sData[i][2];
          }
          // Tries f from 16 down, applying a font of size f-1 each time, and keeps the first f
          // where (f-3) times the summed width is below the screen width; e.g. a width sum of 100
          // on a 1280-pixel screen fails at 16 (1300) and stops at 15 (1200). The loop ends by
          // f=3, where the product is 0.
          for (int f=16;true;f--)
          {
              SFont = new Font(SFont.getName(),0,f-1);     
              setFont(SFont);
              Toolkit.getDefaultToolkit().getFontMetrics(getFont());
              int fSz3=f-3;
              if (fSz3*sumw < sW)
              {
                  MM.MS.sData[0][1]=f;
                  break;
              }
          }
     }
 //-----------------------------------------------------------------------------       
     public void sortTotals()
     {
        // All three sums restart from zero and are rebuilt over every row.
        Total =0;
        Cash = 0;
        Disc = 0;
        
        for (int i=0;i<this.Vdata.length;i++)
        {
            String sA = this.getFieldText(amountFld,i);
            double a = Util.getDouble(sA,Util.Decimals);
            if (!sA.equals(""))
                Total += a;   
            if (this.getFieldText(accountFld,i).equals(""))  //cash sales
                Cash += a;
            double Q = Util.getDouble(this.getFieldText(qntyFld,i),Util.Decimals);
            double P = Util.getDouble(this.getFieldText(priceFld,i),Util.Decimals);
            // Row discount is quantity times gross price minus amount; e.g. 2 at 10.00 sold for
            // 18.00 adds 2.00, and since gross is net plus discount that row contributes 20.00 to
            // the gross total.
            double Disc2 = Q*P-a;
            Disc +=Disc2;
        }
        this.setFieldText(Util.ConvDouble(Total,Util.Decimals),GnetFld);           
        this.setFieldText(Util.ConvDouble(Disc,Util.Decimals),GdiscFld);           
        double Tot = Total+Disc;
        this.setFieldText(Util.ConvDouble(Tot,Util.Decimals),GtotFld);           
        // The owner refresh runs last, after the three total fields are written.
        GTrans.showTotals();  
     
     }  
//-----------------------------------------------------------------------------
     public double calcDebitQnty(String Item)         //total quantity for this item
     {
         double qnty = 0;
         // Rows with a blank account are cash sales and are excluded, so the result counts only
         // quantities charged to accounts.
         for (int i=0;i<this.Vdata.length;i++)
         {  
            String FN = this.getFieldText(accountFld,i);
            if (FN.equals("")) continue;                //cash sales
            String IT = this.getFieldText(itemFld,i);  //item
            if (IT.equals(Item))
            {
                String Q = this.getFieldText(qntyFld,i);
                qnty += Util.getDouble(Q,Util.Decimals);
            }
         }
         return qnty;
     }
//-----------------------------------------------------------------------------            
    public boolean handleEnter(int fld,int row, String str)
    { 
         // Indexes of 1000 or more are reduced by 1000 before Contents is read.
         if (fld>=1000) fld -=1000;
         CurrF =  (Field) (Contents.elementAt(fld)  );
         str = str.trim();            
         // In mode 1 an empty account is accepted and moves focus to the item; otherwise an empty
         // code field opens the pick list and is rejected, and any other empty field falls through
         // to the generic handling at the end.
         if (str.equals(""))
         {  //empty account - go to item
             if (fld==accountFld && Oper == 1)
             {
                 this.selectField(itemFld,row);
                 return true;
             }
             if (CurrF.isCodeName())
             {  
                codeList(fld,row);     
                return false;
             }
         }
         else
         if (fld ==itemFld && this.getFieldText(amountFld,row).equals(""))
         {
             boolean retval = super.handleEnter(fld,row,str);
             // For an item found in table 2 the quantity becomes 1, the price comes from column 6,
             // and the customer discount amount is subtracted to give net price and amount; e.g.
             // price 50.00 with discount 5.00 gives 45.00 and 10 percent. A rejected or unknown
             // item returns false.
             if (retval && Dbase.FindRec(2,str.trim(),0,0))
             {
                 this.setFieldText(Util.ConvDouble(1,Util.Decimals),qntyFld,row);
                 str = Util.get_col(Dbase.Find_msg,6).trim();   //get Price
                 this.setFieldText(str,priceFld,row);
                 double Pr = Util.getDouble(str,Util.Decimals);
                 str = getCustDisc(row);               //GET customer discount
                 double disc = Util.getDouble(str,Util.Decimals);
                 str = Util.ConvDouble(Pr-disc,Util.Decimals) ;
                 this.setFieldText(str,netprFld,row);
                 this.setFieldText(str,amountFld,row);
                 
                 double D = 0;
                 if (Pr>0) 
                    D = disc/Pr*100; //calculate disc %
                 this.setFieldText(Util.ConvDouble(D,Util.Decimals),discFld,row);
                 sortTotals();     
                 this.selectField(qntyFld,row);
                 sortTotals();     
                 return retval;
             }
             return false;
         }
         else
         if (fld ==amountFld)
         {
             // Amount entry works backwards: mode 0 divides by net price to get the quantity,
             // other modes divide by quantity to get the net price, and a zero or negative divisor
             // leaves the amount itself as the result.
             boolean retval = super.handleEnter(fld,row,str);
             double Tot = Util.getDouble(str,Util.Decimals);
             int Fld = netprFld;
             if (Oper!=0)
                 Fld=qntyFld;
             double AQ = Util.getDouble(this.getFieldText(Fld,row),Util.Decimals);
             if (AQ>0) 
                Tot /=AQ;
             str = Util.ConvDouble(Tot,Util.Decimals);
             Fld = qntyFld;
             if (Oper!=0)
                 Fld = netprFld;
             this.setFieldText(str,Fld,row);    //change quantity or net price
             // Positive modes also rebuild the gross price from net price and discount percent:
             // net 45.00 at 10 percent gives 45*100/90 = 50.00.
             if (Oper >0)
             {
                 str = this.getFieldText(netprFld,row);
                 double Np = 100*Util.getDouble(str,Util.Decimals);
                 double Nd = 100 - Util.getDouble(this.getFieldText(discFld,row),Util.Decimals);
                 Np /= Nd;
                 str = Util.ConvDouble(Np,Util.Decimals);
                 this.setFieldText(str,priceFld,row);    //change gross price             
             }
             
             sortTotals(); 
             return retval;
         }
         else
         if (fld >= qntyFld && fld<amountFld )
         {
             boolean retval = super.handleEnter(fld,row,str);
             double qq = Util.getDouble(this.getFieldText(qntyFld,row),Util.Decimals);     //quantity
             double pr = Util.getDouble(this.getFieldText(priceFld,row),Util.Decimals) ;    //price
             double di = Util.getDouble(this.getFieldText(discFld,row),Util.Decimals);      //get discount
             double disc = di/100.0*pr;
             if (fld==discFld || fld==priceFld)
             {  
                this.setFieldText(Util.ConvDouble(pr-disc,Util.Decimals),netprFld,row);    //change net price                 
             }
             else
             if (fld==netprFld)
             {    
                 // Uses the entered text rather than the stored field; the percent stays 0 when
                 // the price is not positive.
                 double dd = pr - Util.getDouble(str,Util.Decimals);  //new discount
                 double DDD = 0;
                 if (pr>0) 
                    DDD = dd/pr*100;
                 str = Util.ConvDouble(DDD,Util.Decimals) ;
                 this.setFieldText(str,discFld,row);
             }
             pr = Util.getDouble(this.getFieldText(netprFld,row),Util.Decimals);
             pr = qq*pr;
             str = Util.ConvDouble(pr,Util.Decimals) ;
             
             this.setFieldText(str,amountFld,row);
             sortTotals(); 
             // Focus moves from quantity to discount, from discount to net price, and from price
             // or net price to amount.
             if (fld==qntyFld)
                selectField(discFld,row);     //set focus to discount
             else
             if (fld==discFld)
                selectField(netprFld,row);     //set focus to net price
             else
                selectField(amountFld,row);     //set focus to amount
             return retval;   
         }
          // Fallback for every other field and for empty entries not handled above.
          sortTotals();   
          return super.handleEnter(fld,row,str);
    }
//-----------------------------------------------------------------------------
  public boolean handleFKey(int fld, int row,int key)
  {   
       CurrF =  (Field) (Contents.elementAt(fld)  );
       // Down arrow jumps to the next row's first column if that row is empty, else to the same
       // column when editable; CurrRow advances and the panel scrolls in either case.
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
       if (key==KeyEvent.VK_UP && CurrF.Vertical && row >0)   //up arrow
       {    
          this.gotoField(fld,row-1);
          return(true);
       }
       // F8 deletes the current row and recomputes totals so the owner sees the change.
       if (key==KeyEvent.VK_F8 && CurrF.Vertical)  //delete row
       {
            deleteRow(row);
            sortTotals();
            return(true);
       }
       return(super.handleFKey(fld,row,key));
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
       
   }
//-----------------------------------------------------------------------------
    public boolean SaveScr(boolean nextAcc) 
  {  
      // When nextAcc is true nothing is saved and true is returned; otherwise invoices are
      // written.
      if (nextAcc) return true;
      return( SaveInvs() );
  }
//-----------------------------------------------------------------------------
   public boolean SaveInvs()
  {  //get next filled row
      
      // done marks rows already placed in an invoice so later passes skip them.
      int[] done = new int[Vdata.length];
        
      for (int i=0; i<this.Vdata.length;i++)
        done[i] = 0;

      for (int i=0; i<this.Vdata.length;i++)
      {
         // Items is recreated on each pass, so after the loop it holds only the last pass's group.
         Items = new Vector();        //items per rec
         if (done[i]>0 ) continue;            //used
         String Acc = this.getFieldText(accountFld,i);
         // Mode 0 never invoices blank-account rows; in other modes all blank-account rows form
         // one cash group.
         if (Oper == 0)
         {
            if (Acc.equals("")) continue;         //blanks
         }
         // Collects, from this row on, every unused row with the same account whose item exists in
         // table 2; e.g. rows A/x, B/y, A/z give one invoice for A with x and z, then one for B
         // with y. Rows with an unknown item stay unmarked and are never invoiced.
         for (int j=i;j<this.Vdata.length;j++)
         {  
             if (done[j]>0 ) continue;            //used
             if (!this.getFieldText(accountFld,j).equals(Acc)) continue;   //other account
             
             String Item = this.getFieldText(itemFld,j);  //item
             if (Item.equals("")) continue;              //blank
             if (!Dbase.FindRec(2,Item,0,0)) continue;
             
             done[j]=1;
             // Each item record holds code, name from column 1, quantity, gross price, amount,
             // base currency and an empty last column.
             Vector Irec = new Vector();
             Irec.addElement(Item);
             Irec.addElement(Util.get_col(Dbase.Find_msg,1).trim());
             Item = this.getFieldText(qntyFld,j);
             Irec.addElement(Item);               //quantity
             Item = this.getFieldText(priceFld,j);
             Irec.addElement(Item);               //price
             Item = this.getFieldText(amountFld,j);
             Irec.addElement(Item);               //Amount
             Irec.addElement(Util.MyProj.BaseCurr);   //currency
             Irec.addElement("");
             Items.addElement(Irec);
         }
         if (Items != null && Items.size()>0)       //new invoice
         {
             
            // A cash group is invoiced to the transaction's Employee; voucher, date from its field
            // 1, cost centre and store also come from GTrans.
            if (Acc.equals("")) Acc =GTrans.Employee;
            MySaveInvoice SI = new MySaveInvoice(MM,11,Items,0,Acc);
            SI.VType = Util.MyProj.VATtype;      
            SI.Mvoucher = GTrans.Voucher;
            SI.InvDate = Util.setSavedDate(GTrans.getFieldText(1));  
            SI.CostC    = GTrans.CostC;
            SI.Store    = GTrans.Store;
            SI.saveInv();
         }           
      }
    if (Items == null)
    {
    }
       // True is returned even when no invoice was written.
       return true;
  }  
 //-----------------------------------------------------------------------------
  public void checkJListSt(int fld,int row) 
  { 
      // Account and item pick lists show all types; every other list does not.
      if (fld == accountFld || fld == itemFld)
        AllTypes = true;
      else
        AllTypes = false;
  }
//-----------------------------------------------------------------------------
     public void checkJListEn(int fld,int row)
     {
          CurrF =  (Field) (Contents.elementAt(fld)  );      
         // Only the account list is narrowed, through filterOutAccs with the field definition.
         if (fld == accountFld)
            MM.filterOutAccs(CurrF.Fdef);
     }
//-----------------------------------------------------------------------------
   public void focus()
   {
        selectField(0);
   }
   
//-----------------------------------------------------------------------------
    public String getCustDisc(int row)
    {  
        // Looks up table 38 by the row's account and item and returns the third column of the
        // first match, or "0.0" when there is none; handleEnter subtracts this value from the
        // gross unit price as an amount.
        String Cust = this.getFieldText(accountFld,row);
        String Item = this.getFieldText(itemFld,row);
        
        String[] keys = new String[2];
        int[] keyslength = new int[2];
        int[] subs = new int[2];
        keys[0] = Cust;
        keyslength[0] = 0;
        keys[1] = Item;
        keyslength[1] = 1;
        subs[0] = 0;
        subs[1] = 0;
        if (!Dbase.FindMulti(38,subs, keys, keyslength,true))
        {
            return "0.0";
        }
        Vector found = (Vector)Dbase.SRows.elementAt(0);
        String rat = (String)found.elementAt(2);
        return rat;      
    }            
  //-----------------------------------------------------------------------------
}

/*
 * Records a currency exchange as a two-sided grid, with one row per currency and the base currency
 * in row 0. Each row has a "from" amount and rate and a "to" amount and rate. Each side's value is
 * the sum of amount times rate over all rows. F5 (endTrans) fills in an amount and F7 (changeRate)
 * a rate so that the two sides balance, and OkButton saves only when checkTotals finds them equal.
 * Saving writes one table 19 line per non-zero amount under a fresh voucher number, may print
 * through MyXchPrint, and then resets the grid through newTrans. In stand-alone mode, five extra
 * buttons call sortButtons, and a confirmed exit ends the program.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyXchange extends Screen implements MyDefs {
   /**
    * Fcurr..Frate are the "from" columns and Tcurr..Trate the "to" columns; each code column is
    * followed by its name column. newbFld is the first of five buttons.
    */
   final int printFld = 2;
   final int Fcurr = 5;
   final int Famount = 7;
   final int Frate = 8;
   final int Tcurr = 9;
   final int Tamount = 11;
   final int Trate = 12;
   final int newbFld = 13;
   String[] CCodes;
   String Voucher;
   /**
    * The print choice is carried between transactions: OkButton stores it here and loadCurrs
    * writes it back to the print field.
    */
   int Pstat=1;
   boolean StandAlone=false;
  //------------------------------------
    public MyXchange(MyMenu parent,int opt) {
        super(parent);
        HHtype=1;
        MM.MS.getScrData(opt%1000);
        VFtot = 15;
        // Column 1 of the five rows after newbFld is set to row 6's value plus VFtot+1, here 16,
        // before start() reads the data.
        for (int i=0; i<5; i++) MM.MS.sData[newbFld+i+1][1]=MM.MS.sData[6][1]+VFtot+1;
        // An option of 1000 or more selects stand-alone mode, and the remainder is the screen
        // number.
        if (opt >= 1000) {
           opt -= 1000; StandAlone=true;
           MM.MS.sData[0][1]=20; 
        } else {
        	MM.MS.sData[0][1]=18;
           for (int i=0; i<5; i++) MM.MS.sData[newbFld+i+1][3]=32;
        }
        start(parent.MS.sData, opt);
        serChar = Util.MyProj.serChar;
        if (StandAlone) showScreen(-1);
        else showScreen(0); 
        Buttons[0].setLabel(Util.get_umsg(7));
        Buttons[1].setLabel(Util.get_umsg(8));
        String msg=Util.get_msg(MM.MS.sData[0][0]);
        setTitle(msg+"/"+Util.getUserParam(1));
        if (!StandAlone) {
           newTrans();
           // Some additional restrictions
           Vdata[0][Frate-VFstart].setEditable(false);
           Vdata[0][Trate-VFstart].setEditable(false);
           return;
        } 
        
        // The buttons are wired only in stand-alone mode; the other path has already returned.
        getField(newbFld).FButton.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                         sortButtons(1);
                     }
                  });
         getField(newbFld+1).FButton.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                         sortButtons(2);
                     }
                  });
         getField(newbFld+2).FButton.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                         sortButtons(3);
                     }
                  });
         getField(newbFld+3).FButton.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                         sortButtons(4);
                     }
                  });                               
         getField(newbFld+4).FButton.addActionListener(new ActionListener() {
                     public void actionPerformed(ActionEvent ae) {
                         sortButtons(5);
                     }
                 }); 
         newTrans();
         // Some additional restrictions
           Vdata[0][Frate-VFstart].setEditable(false);
           Vdata[0][Trate-VFstart].setEditable(false);      
    }
    //-------------------------
    private void sortButtons(int k) {
    	  // Buttons 2 and 3 need user rights 104, or 3 plus an unlocked state. Button 5 resets the
    	  // transaction before opening MyUserID.
    	  switch (k) {
    	  	case 1: newTrans(); break;
    	  	case 2: if (Util.checkUserRights(104)) new MyXbuyCheques(MM,"",32); break;
    	  	case 3: if (!MM.Locked && Util.checkUserRights(3)) MM.MJ.generate(2); break;
    	  	case 4: new MyUserID(MM,1,16); break;
    	  	case 5: newTrans(); new MyUserID(MM,0,17); break;
    	  }
   }
    //-------------------------------
   public boolean handleEnter(int field_id,int row_num,String txt) {
   	  if (field_id>=1000) field_id-=1000;
        CurrF = (Field)Contents.elementAt(field_id);
        if (!CurrF.Vertical) return super.handleEnter(field_id,row_num,txt);
        // From the last row, the cursor wraps to row 0 of the other side's amount. A positive
        // "from" amount jumps straight to the first "to" amount; any other Enter moves down one
        // row.
        if (row_num>=Vdata.length-1) {
            if (field_id<Tcurr) field_id = Tamount;
            else field_id = Famount;
            row_num=0;
        } else if (field_id==Famount) {
             if (getDouble(txt)>0) { field_id = Tamount; row_num=0; }
             else row_num++;
        } else row_num++; 
        gotoField(field_id,row_num);
        return true;
    }
    //-------------------------------------------
    public boolean handleFKey(int id,int row,int k) {
    	  boolean retval=false;
    	  CurrF = (Field)Contents.elementAt(id);
        switch (k) {
             case KeyEvent.VK_LEFT:
             // Left and right both switch to the amount on the other side of the same row.
             case KeyEvent.VK_RIGHT: if (id < Tcurr) gotoField(Tamount,row); 
                                  else gotoField(Famount,row); retval=true; break;
             case KeyEvent.VK_DOWN: 
                   if (CurrF.Vertical && (row<Vdata.length-1))  { 
                       gotoField(id,row+1); retval=true;
                   } break;
             case KeyEvent.VK_F5: endTrans(id,row); retval=true; break; 
             case KeyEvent.VK_F7: //// ChangeRate
                   changeRate(id,row); retval=true; 
		          break;         
             case KeyEvent.VK_F3: OkButton();retval=true; break;
               default: return super.handleFKey(id,row,k);
        }
        return retval;
    }   
    //-----------------------
    public void changeRate(int id,int row) {
    	 int cnt=-1; double sum_f=0; double sum_t=0;
        // dd is the decimal count of field 8, the "from" rate, and is used to format the computed
        // rate.
        int dd=(getField(8)).getDecimals();
        if ((id != Famount) && (id != Tamount)) return;
        String fcurr=getFieldText(Fcurr,row);
    	  if (fcurr.equals("")) return;
    	  double amnt=getDouble(getFieldText(id,row));
    	  if (amnt < MinDouble(Famount)) return;
    	  // The edited amount is zeroed while summing, so the sums hold only the other rows, and
    	  // it is restored afterwards.
    	  setFieldText("0.0",id,row);
    	  for (int i=0; i<Vdata.length; i++) { 
    	  	 double f=getDouble(getFieldText(Famount,i));
    	  	 sum_f += f*getDouble(getFieldText(Frate,i));
             // cnt is the first row with a positive amount on the opposite side. Nothing is
             // computed without one, or when the edited base-currency row is that row itself.
             if ((id==Tamount) && (cnt<0) && (f > 0)) cnt=i;
             double t=getDouble(getFieldText(Tamount,i)); 
    	  	 sum_t += t*getDouble(getFieldText(Trate,i));
    	  	 if ((id==Famount) && (cnt<0) && (t > 0)) cnt=i;
    	  }
    	  setFieldText(Util.ConvDouble(amnt,Util.Decimals),id,row);
    	  if (cnt<0 || (fcurr.equals(Util.MyProj.BaseCurr) && (row == cnt))) return;
    	  double rate;
    	  // rate holds the value still missing on the edited side. Example: with the "to" side
    	  // worth 350 and nothing else on the "from" side, entering 100 in a "from" row sets that
    	  // row's rate to 350/100 = 3.5.
    	  if (id==Famount) rate = sum_t-sum_f;
    	  else rate = sum_f-sum_t;
          if (row > 0) {
          	  double dValue = rate/amnt;
          	  String dstr=Util.ConvDouble(dValue,dd);
              if (id==Famount) setFieldText(dstr,Frate,row);
              else setFieldText(dstr,Trate,row);
          } else {
        	  	  // Row 0's rate stays fixed, so the counterpart row's rate is set instead. It
        	  	  // becomes the edited amount divided by the counterpart amount, or 0 if that
        	  	  // amount is not positive; for example, 350 against 100 gives 3.5.
        	  	  if (id==Famount) rate=getDouble(getFieldText(Tamount,cnt));
        	  	  else rate=getDouble(getFieldText(Famount,cnt));
                  double value = 0;
        	  	  if (rate > 0) value = amnt/rate;
        	  	  String dstr=Util.ConvDouble(value,dd);
        	  	  if (id==Famount) setFieldText(dstr,Trate,cnt);
        	  	  else setFieldText(dstr,Frate,cnt);	
          }    	
    }
    //------------------------------------------------
    private void endTrans(int id,int row) {
    	  double rate;
    	  double sum_f=0, sum_t=0;
       if ((id < VFstart) || ((id != Famount) && (id != Tamount))) return;
       // The current amount is zeroed so the sums cover only the other rows. The balancing amount
       // is the other side's surplus divided by this row's rate in column id+1. Example: a "to"
       // side worth 350 at rate 3.5 gives 100.
       setFieldText("0.0",id,row);
       for (int i=0; i<Vdata.length; i++) { 
    	  	 double f=getDouble(getFieldText(Famount,i));
    	  	 sum_f += f*getDouble(getFieldText(Frate,i));
    	  	 double t=getDouble(getFieldText(Tamount,i)); 
    	  	 sum_t += t*getDouble(getFieldText(Trate,i));
       }
       if (id==Famount) 
          rate = (sum_t-sum_f)/getDouble(getFieldText(id+1,row));
       else rate = (sum_f-sum_t)/getDouble(getFieldText(id+1,row));
       setFieldText(Util.ConvDouble(rate,Util.Decimals),id,row);
       gotoField(id,row);
    }
    //---------------------------------
    private boolean checkTotals() {
    	  double amnt_from=0, amnt_to=0;
       for (int row=0; row<Vdata.length; row++) { 
    	  	 amnt_from += getDouble(getFieldText(Famount,row))*getDouble(getFieldText(Frate,row));
    	  	 amnt_to +=   getDouble(getFieldText(Tamount,row))*getDouble(getFieldText(Trate,row));
       }
       // The sides must match within the "from" amount's minimum in either direction; otherwise
       // message 154 is shown.
       double diff =  amnt_from - amnt_to;
       double mval=MinDouble(Famount);
       if ((diff > mval) || (diff < (-1.0*mval))) { 
       	   Util.showError(Util.get_msg(154));
       	   return false;
       } return true;
    }
    //--------------------------------------
    private double getDouble(String value) {
    	  if (value==null || value.trim().equals("")) return 0.0;
    	  return Double.parseDouble(value);    	 
    }
    //--------------------------------------
    private void hideFields(int row) {
    	  for (int i=VFstart; i<=VFend; i++) {
    	  	 // Every grid column of the row except the two amounts is made read-only.
    	  	 if ((i != Famount) && (i != Tamount)) Vdata[row][i-VFstart].setEditable(false);
    	  }
    }
    //--------------------------------------
    public void genSerial(char c) {
       String fno = "";
       if (Dbase == null || Util == null) return;
       int f=Dbase.Fdef[1][6];
       // The voucher number comes from table 19 via getLastRec, using the field from Fdef[1][6]
       // and series character c, and is written into field 0.
       String sVal = Dbase.getLastRec(19,0,f,c);
       setFieldText(sVal,0);
    }
    //--------------------------------------
    public boolean loadCurrs() {
       int  n=1;
       String msg;  
       CurrRow=0;
       if (!Dbase.FindRec(10,"",0,0,0,4)) return false;
       int xlen=Dbase.SRows.size();
       if (xlen <= 1) return false;
       CCodes = new String[xlen+1];
       CCodes[0]=Util.MyProj.BaseCurr;
       // The base code is skipped so it appears only at row 0; only the first n entries are used.
       for (int i=0; i<xlen; i++) {
           msg=(String)(((Vector)Dbase.SRows.elementAt(i)).elementAt(0));
           if (!msg.equals(CCodes[0])) CCodes[n++]=msg;
       }
       xlen=n;
       for (int i=0; i<xlen;i++) {
         addRows(i);
         setDecimals(Frate,6);
         setDecimals(Trate,6); 
         // Each row shows the same currency on both sides with zero amounts. The "from" rate comes
         // from MM.getRate and the "to" rate from MM.getSRate.
         setFieldText(CCodes[i],Fcurr,i);
         setFieldText(CCodes[i],Tcurr,i);
         setFieldText("0.0",Famount,i);
          setFieldText("0.0",Tamount,i);
         if (Dbase.FindRec(10,CCodes[i],0,0)) {
             setFieldText(Util.get_col(Dbase.Find_msg,1),Fcurr+1,i);
             setFieldText(Util.get_col(Dbase.Find_msg,1),Tcurr+1,i);
         } 
         setFieldText(MM.getRate(CCodes[i],Util.setDateStr(1)),Frate,i);
         setFieldText(MM.getSRate(CCodes[i],Util.setDateStr(1)),Trate,i);
       }
       CurrRow=0;
       // Field 0, the voucher number, is disabled.
       disableField(0);
       if (Pstat == 0) setFieldText("0",printFld);
   	   else setFieldText("1",printFld);
       gotoField(Famount,0);
       return true;
    }
    //-------------------------------------------
    public void OkButton() {
       String amount,rate;
       if (!checkTotals()) return;  // Check totals
       // The serial is regenerated here, so the voucher number is taken at save time.
       genSerial(serChar);
       Voucher = getFieldText(0); 
       for (int i=0; i<2; i++) {
           for (int j=0; j<Vdata.length; j++) {
              amount = getAmount(i,j); if (amount.equals("")) continue; 
              rate = getRate(i,j);
              String[] fields = new String[10];
              int[] num = new int[10];
              fields[0]=Voucher; num[0]=0;
              fields[1]=Integer.toString(j+i*100).trim(); num[1]=1;
              fields[2]="0"; num[2]=2;
              fields[3]=Util.setSavedDate(getFieldText(1)); num[3]=3;
              // Fcurr serves both passes because each row has the same currency on both sides.
              fields[4]=getFieldText(Fcurr,j); num[4]=4;
              fields[5]=amount; num[5]=5; 
              fields[6]=rate; num[6]=6;
              fields[7]=Integer.toString(i); num[7]=7;
              fields[8]=Util.User_code; num[8]=8;
              fields[9]=Util.getTime(); num[9]=9;
	           MM.Dbase.InsertRec(19,fields,num,0,j+1+i*100);
           }
       }
       Pstat=Util.Str2Int(getFieldText(printFld));
       // Only a print value of 1 prints the voucher.
       if (Util.Str2Int(getFieldText(printFld)) == 1) {
	   	       MyXchPrint lPr = new MyXchPrint(this);
	   	       lPr.printCash();
       }
       newTrans();
    }
    //---------------------------------------
    private void newTrans() {
       genSerial(serChar);
       handleEnter(0,0,getFieldText(0));
       setFieldText(Util.setDateStr(1),1);
       // The screen closes when there are fewer than two currencies or the lookup fails.
       if (!loadCurrs()) exitScreen(0);
    }
    //--------------------------------------
    public String getAmount(int from_to,int row) {
        double min_val = MinDouble(Famount);
        int fld = Famount;
    	  if (from_to == 0) fld=Famount;  // Convert from 
    	  else fld=Tamount;               // Convert to
    	  double amount = getDouble(getFieldText(fld,row));
        // Amounts below the minimum return an empty string, which OkButton skips.
        if (amount < min_val) return ""; 
        else return Util.ConvDouble(amount,Util.Decimals);
    }
    //-------------------------------
    public String getRate(int from_to,int row) {
    	  int fld;
    	  if (from_to==0)  // From curr 
    	      fld=Frate; 
    	  else fld=Trate;  // To curr
    	  return getFieldText(fld,row);
    }  
    //------------------------------
    public String getCurrName(int _cc) {
    	  // Field 6 is the name column next to the "from" currency code.
    	  return getFieldText(6,_cc);
    }
    //----------------------------------
    public void checkExit(int n) {
        // The project's POS printing flag follows the print field before the exit question, so it
        // is set even if the exit is declined.
        if (Util.Str2Int(getFieldText(printFld)) > 0) 
        	 Util.MyProj.POSprint = true;
        else Util.MyProj.POSprint = false;
        if (Util.getyesno(Util.get_umsg(113),1)) {
           	 exitScreen(n);
           	 // In stand-alone mode, a confirmed exit also ends the JVM.
           	 if (StandAlone) System.exit(0);
        }      
    }

    
}

 /*
 * Cash Receipt & Journal generation
  * Open Cheques screen
  *
  * Process: - get cheques info
  * - create receipt
  * - create journal
  */
public class MyXbuyCheques extends Screen implements MyDefs
{

 /**
  * Header field indexes passed to getFieldText and setFieldText; the exchange rate sits at
  * currFld+2, which handleEnter fills and saveVoucher and saveReceipt read.
  */
 final int    currFld   = 2 ; 	//curr
 final int    custFld   = 5 ; 	//cust_code
 final int    remFld    = 7 ; 	//remark
 final int    costcFld= 8     ;   //costcent

 /**
  * Per-row cheque columns; ChequeExists matches these three against columns 3, 4 and 5 of cheque
  * table 8.
  */
 final int   VFcheq     = 11    ; //cheque
 final int   VFbank     = 12    ; //bank
 final int   VFacc	    = 14    ; //account

 /**
  * Per-row due date, amount, commission percent and net, then the screen-wide gross and net totals
  * that sortTotals writes.
  */
 final int   duedateFld = 15    ;
 final int   ammFld     = 16 ;
 final int   commFld    = 17 ;
 final int   netFld     = 18 ;
 final int   GammFld    = 19 ;
 final int   GnetFld    = 20 ;

 /**
  * Curr keeps the last accepted currency so the rate is reloaded only when the currency changes;
  * RVoucher and JVoucher hold the numbers used to link receipt, journal and cheque records.
  */
 String    Curr    = "" ;
 String    RVoucher = "" ;
 String    JVoucher = "" ;
 String    CashAcc   = "" ;


 /**
  * Cash Receipts & Journals
  */
 public MyXbuyCheques(MyMenu M, String R, int t)
 {
  super(M) ;

  MM.MS.getScrData(t) ;
  // The outcome of FindRec sets entry [3] of screen-data rows 9 and 10 to 32 or to 9 and 12; this
  // must happen before start builds the screen from sData.
  if ( !Dbase.FindRec(0,"",9,0))
  {
   M.MS.sData[9][3] = 32 ;
   MM.MS.sData[10][3] = 32 ;
  }
  else
  {
   MM.MS.sData[9][3] = 9 ;
   MM.MS.sData[10][3] = 12 ;
  }
  start(M.MS.sData,t) ;

  serChar = Util.MyProj.serChar ;
  KeyType = 2 ;

  showScreen(0) ;         //key
  selectField(0) ;

 }

 public boolean handleEnter(int t, int r, String InS)
 {
  String w = "" , q = "" ;
  double  r1 = 0.0, r2 = 0.0 ;

  // Indexes of 1000 and above refer to the same field, so 1005 is handled as custFld.
  if(t >= 1000 ) {t=t-1000 ; }

  CurrF = (Field)Contents.elementAt(t) ;
  String TrString = InS.trim() ;

  // An empty code-name field opens its lookup list and an empty key field is ignored; other empty
  // fields go on to normal handling.
  if (TrString.equals("")) {
        if (CurrF.isCodeName()) {
            codeList(t,r) ;
            return true; }
        else if(t == 0)
            return true;
       }
  // Key entry does not reach super.handleEnter; it loads the record, prefills the base currency
  // and keeps the typed text as RVoucher.
  if(t == 0)
  {
   setFieldText( TrString , t,r) ;
   handle_keyfield() ;
   setFieldText(Util.MyProj.BaseCurr ,2 );
   loadFieldData(currFld, true);
   RVoucher = TrString ;
   return false ;

  } // keyfield

  else if(t == currFld)
  {
          // The base currency fixes the rate at 1.0 and locks it; another currency gets a rate
          // from MM.getRate for the date in field 1, but an already entered rate is kept when the
          // same currency is entered again.
          if(TrString.trim().equals(Util.MyProj.BaseCurr))
            {
             setFieldText( "1.0" ,t+2 ) ;
             getField(t+2).setEditable(false) ;
             Curr = TrString ;
            }
          else
          {
           if(TrString.equals("")) return false ;
           w = getFieldText(1).trim() ;
           String rate = MM.getRate( TrString , w ) ;
           if(!Curr.equals(TrString))
               setFieldText( rate , t+2) ;
           Curr = TrString ;
           getField(t+2).setEditable(true) ;
         }
 } // curr

 else if ( t == commFld)
 {
  setFieldText(  TrString ,  t,r) ;
  q = getFieldText(ammFld,r).trim() ;
  // Net is amount less the commission percent of it; amount 200 with commission 5 gives 200 - 10 =
  // 190.
  r1 = Util.getDouble(q,Util.Decimals) -
	   (Util.getDouble(TrString,Util.Decimals)/100)  * Util.getDouble(q,Util.Decimals) ;
  setFieldText( Util.ConvDouble(r1,Util.Decimals) , netFld,r) ;
 }

 else if ( t == netFld) // net
 {
  setFieldText(  TrString ,  t,r) ;
  q = getFieldText(ammFld,r).trim() ;
  r1 = Util.getDouble(q , Util.Decimals) ;
  r2 = Util.getDouble(TrString , Util.Decimals) ;
  // A net above the amount, or a zero amount, resets net to the amount and commission to 0; this
  // also keeps the division below from using a zero amount.
  if(r2 > r1 || Util.zeroDouble(r1))
  {
   TrString =  Util.ConvDouble(r1 , Util.Decimals) + "" ;
   setFieldText( TrString ,  t,r) ;
   setFieldText( "0.0",  commFld,r) ;
   sortTotals() ;
   return true ;

  }
  // The commission percent is derived back from net; amount 200 and net 190 give (10/200)*100 = 5.
  r1 = ((r1-r2)/r1)*100 ;
  setFieldText(  Util.ConvDouble(r1, Util.Decimals) ,  commFld,r) ;
 }

 else if(t == VFacc)
 {
  // Entering the account completes the cheque, bank and account triple, so a cheque already in
  // table 8 is refused here.
  if(ChequeExists(r))
  {
   Util.showError(Util.get_umsg(183)) ;
   return true ;
  }
 }
 // Amount, commission, net and total fields all refresh the totals; the due date field (15) does
 // not.
 if(t >=  ammFld)  sortTotals() ;

 return  super.handleEnter((t), r,TrString) ;
 }

 public void handle_keyfield()
 {
  boolean t ;
  String w="" ;

  CurrF = (Field)Contents.elementAt(0) ;
  w = getFieldText(0)  ;
  if (w.equals(""))
   return ;

  // The form is cleared and the key restored before lookup; a key FindKey finds is rejected, and
  // when FindKeyAll finds nothing the key field is locked and entry moves to field 1.
  clearFields() ;
  setFieldText( w, 0) ;
  CurrF = (Field)Contents.elementAt(0) ;
  ListOnly = false ;

  t = FindKey(w.trim()) ;
  if (t) {
    Util.showError(Util.get_umsg(183));
    return;
  }
  if ( !FindKeyAll( w.trim() ) ) {
   selectField(1) ;
   disableField(0) ;
  }
  else
   selectField(0) ;

 } // handlekf

 public void checkJListEn(int f,int r)
 {
    CurrF = (Field)Contents.elementAt(f) ;
    // Limits the account lookup for field f to what MM.filterAccounts allows for that field's
    // definition.
    MM.filterAccounts( CurrF.Fdef ) ;
 }

 private void sortTotals()
 {
  String y = "" ;
  double xr = 0.0, r1 =0.0 ;

  for( int r=0; r < Vdata.length ; r++)
  {
   // Rows without text in column VFstart+1 are left out, so the totals match the rows that
   // saveReceipt writes.
   if(getFieldText(VFstart+1,r).equals("")) continue ;
   y = getFieldText(ammFld,r) ;
   xr += Util.getDouble( y , Util.Decimals) ;
   y = getFieldText(netFld,r) ;
   r1 += Util.getDouble( y , Util.Decimals) ;
  }

  y = Util.ConvDouble(xr, Util.Decimals) ;
  setFieldText( y ,GammFld) ;
  y = Util.ConvDouble( r1, Util.Decimals) ;
  setFieldText( y ,GnetFld) ;
 }

 public void addRow(int j)
 {
  super.addRow(j) ;
  // Cell 17-VFstart of the new row is given Util.Decimals; commFld is field 17.
  Vdata[j][17-VFstart].setDecimals(Util.Decimals) ;
 }

 public boolean SaveScr( boolean savedRec )
 {
  // Journal lines are written only when saveReceipt returns true, and both run inside one
  // transaction; a receipt that stops part way is rolled back.
  Dbase.start_trans() ;
  Util.wait(this,true) ;

  if(saveReceipt())
   saveJournal() ;
  else Dbase.D_ok = false ;

  Util.wait(this,false) ;
  Dbase.end_trans() ;

  // Printing is offered only for a new record outside read mode; nextRec runs in every case.
  if (!savedRec && !Dbase.ReadMode())
   if( Util.getyesno(Util.get_msg(153),0))
   {
    new MyXchChequePrintS( this).printVch()  ;
    MM.setPrinted( RVoucher , 2) ;
   }
  nextRec() ;
  return true ;
 }

 public boolean saveReceipt()
 {
  int r = 0, n = 9 ;
  boolean xref = false ;
  // saveVoucher(2) replaces RVoucher with the next number from getLastRec, so every line below
  // carries that number.
  saveVoucher( 2) ;

  if(getField(costcFld).isEditable()) xref = true ;

  MM.CurrCode =  getFieldText(currFld) ;
  MM.CurrRate =  getFieldText(currFld+2) ;

  if(xref) n =10 ;
  for(int i=0; i < 1000 && i < Vdata.length + 2; i++ )
  {
   if(i==1) continue;
   if(i!=0 && i != 1 && getFieldText(VFstart+1,i-2).equals("")) continue ;
   int j = 0 ;
   String[] val = new String[n];
   int[] fl = new int[n];
   val[j] = RVoucher ;
   fl[j] = 0 ; j++ ;
   val[j] = Integer.toString(KeyType).trim() ;
   fl[j] = 1;  j++ ;
   val[j] = Integer.toString(i).trim() ;
   fl[j] = 2;  j++ ;
   // If a line with this sequence number already exists, the save stops here, no journal is
   // made and SaveScr rolls the receipt back.
   if(Dbase.FindRec(12,val[0],KeyType,i+1))
      return false ;
   val[j] = Util.setSavedDate(getFieldText(1)) ;
   fl[j] = 3 ;  j++ ;
   if(i >= 2 )
    val[j] = Util.MyProj.Accounts[13] ;//cheque a/c
   else
    val[j] = getFieldText(custFld).trim() ;
   fl[j] = 4 ;  j++ ;
   if(i < 2 ) val[j] = getFieldText(GammFld) ;
   else val[j] = getFieldText(ammFld,i-2) ;
   fl[j] = 5 ;  j++ ;
   val[j] = Util.get_msg(421)+":" ;
   if(i >= 2) val[j] += getFieldText(VFstart+1,i-2) ;
   else val[j] += getFieldText(VFstart+1,0) ;
   fl[j] = 6 ;  j++ ;
   r = 0 ;
   // Only the customer line gets flag 1; the cheque-account lines get 0.
   if(i==0) r= 1 ;
   val[j] = Integer.toString(r) ;  		fl[j] = 7 ;  j++ ;
   // With a cost centre the arrays hold one more column, field 9, so n is 10 instead of 9.
   if(xref)
   {
    fl[j] = 9;
    val[j] = getFieldText(costcFld) ;  j++ ;
   }
   val[j] = Util.getTime() ;
   fl[j] = 10 ;  j++ ;
   MM.InsertTransact( val,fl,KeyType,i+1) ;
  }

  // cheque records
  n = 11 ;
  int c = 0 ;
  // c counts only the cheques written, so table 8 keys run 1, 2, 3 with no gaps when rows are
  // empty.
  for(int i=0; i < 1000 && i < Vdata.length ; i++ )
  {
   int j = 0 ;
   String[] vl = new String[n];
   int[] fl = new int[n];
   vl[j] = RVoucher ;
   fl[j] = 0 ; j++ ;
   vl[j] = Integer.toString(2).trim() ;
   fl[j] = 1;  j++ ;
   // c is read before it is incremented, so the first cheque stores "0" here and is inserted with
   // key 1.
   vl[j] = Integer.toString(c).trim() ;
   fl[j] = 2;  j++ ;
   // Rows whose VFstart+1 column is empty get no cheque record.
   if(getFieldText(VFstart+1,i).equals("")) continue ;

   vl[j] = getFieldText(VFstart+1,i).trim() ;
   fl[j] = 3 ;  j++ ;
   vl[j] = getFieldText(VFstart+2,i).trim() ;		// bank
   fl[j] = 4 ;  j++ ;
   vl[j] = getFieldText(VFacc,i).trim() ;		// account
   fl[j] = 5 ;  j++ ;

   vl[j] = Util.setSavedDate(getFieldText(1).trim()) ;
   fl[j] = 6 ;  j++ ;
   vl[j] = Util.setSavedDate(getFieldText(duedateFld,i).trim()) ;
   fl[j] = 7 ;  j++ ;
   vl[j] = getFieldText(ammFld,i).trim() ;
   fl[j] = 9 ;  j++ ;
   vl[j] = Util.MyProj.Accounts[13] ;  //dc
   fl[j] = 10 ;  j++ ;
   vl[j] = getFieldText(custFld).trim() ;
   fl[j] = 13 ;  j++ ;

   Dbase.InsertRec(8,vl,fl,2,++c) ;
  }
  return true ;
 }


 public  void saveVoucher(int t)
 {
  int r = 0, n = 11 ;

  // Type 2 writes a receipt header and type 3 a journal header; the next number comes from
  // getLastRec using document setting Fdef[2][6] and serChar.
  int Docu = Dbase.Fdef[2][6] ;
  if(t==2)
     RVoucher = Dbase.getLastRec( 4,2,Docu,serChar) ;
  else
   JVoucher = Dbase.getLastRec( 4,3,Docu,serChar) ;

  // An editable cost centre adds column 19, raising the array size from 11 to 12.
  if( getField(costcFld).isEditable()) r = 1 ;
  int j = 0;
  if(r!= 0) n ++ ;
  String[] vl = new String[n];
  int[] fl = new int[n];

  fl[j] = 0 ;
  if(t==2)
   vl[j] = RVoucher ;
  else
   vl[j] = JVoucher ;
  j++ ;
  fl[j] = 1 ;
  vl[j] = Integer.toString(t).trim() ;
  j++ ;
  fl[j] = 2 ;
  if(t==2)
   vl[j] = getFieldText(custFld) ;
  else
   vl[j] = "" ;
  j++;
  fl[j] = 3;
  vl[j] = getFieldText(remFld);
  j++;
  fl[j] = 4 ;
  vl[j] = Util.setSavedDate(getFieldText(1).trim());
  j++;
  fl[j] = 5 ;
  vl[j] = getFieldText(currFld) ;
  j++;
  fl[j] = 6 ;
  vl[j] = getFieldText(currFld+2);
  j++;
  // total
  fl[j] = 7 ;
  vl[j] = getFieldText(GammFld);
  j++;
  fl[j] = 20 ;
  vl[j] = Util.User_code ;
  j++;
  if(r!= 0 ){ fl[j] = 19 ;  vl[j] = getFieldText(costcFld) ; j++ ; }

  fl[j] = 21 ;
  vl[j] = Util.setSavedDate(getFieldText(1).trim())  ; j++ ;
  vl[j] = Util.getTime() ;
  fl[j] = 23 ;
  j++;   //time
  Dbase.InsertRec( 4,vl,fl,t,0) ;
 }

 public boolean saveJournal()
 {
  int j = 0 ;
  double y = 0.0 , r1 = 0.0, x1 = 0.0 ;
  String w ="" ;

  // The journal gets its own number from saveVoucher(3); the line texts cite RVoucher to tie it to
  // the receipt.
  saveVoucher(3) ;

  w = getFieldText(GammFld) ;
  y = Util.getDouble( w , Util.Decimals) ;
  w = getFieldText(GnetFld) ;
  x1 = Util.getDouble( w , Util.Decimals) ;
  // r1 is gross less net, the total commission; gross 200 and net 190 give 10.
  r1 = y - Util.getDouble( w , Util.Decimals) ;

  CashAcc = Util.MyProj.Accounts[12];

  MM.CurrCode =  getFieldText(currFld) ;
  MM.CurrRate =  getFieldText(currFld+2) ;
  int n = 9 ;

  // Four lines are written: 0 and 1 on the customer with flag 0, 2 on CashAcc and 3 on Accounts[7]
  // with flag 1. Even lines take net and odd lines take commission, so the example posts 190, 10,
  // 190 and 10.
  for( int i=0; i < 4; i++)
  {
   j = 0 ;
   String[] vl = new String[n];
   int[] fl = new int[n];

   vl[j] = JVoucher ;
   fl[j] = 0 ; j++ ;
   vl[j] = Integer.toString(3).trim() ;
   fl[j] = 1; j++ ;
   vl[j] = Integer.toString(i).trim() ;
   fl[j] = 2 ; j++ ;
   vl[j] = Util.setSavedDate(getFieldText(1)) ;
   fl[j] = 3 ; j++ ;
   if(i < 2) vl[j] = getFieldText(custFld) ;  // Customer code
   else if(i==2 ) vl[j] = CashAcc ;
   else vl[j] = Util.MyProj.Accounts[7] ;
   fl[j] = 4 ; j++ ;
   if(i%2 > 0) vl[j] = Util.ConvDouble(r1, Util.Decimals) ;
   else vl[j] = Util.ConvDouble(x1,Util.Decimals) ;
   fl[j] = 5 ; j++ ;

   if( i%2 >0) vl[j] = Util.get_msg(357) + " " ;
   else  vl[j] = Util.get_msg(422) + " " ;
   vl[j] = vl[j] + Util.get_msg(423) + ":" + RVoucher ;
   fl[j] = 6 ; j++ ;
   if(i<2) vl[j] = "0" ;
   else  vl[j] = "1" ;
   fl[j] = 7 ; j++ ;
   vl[j] = Util.getTime() ;
   fl[j] = 10 ; j++ ;
   MM.InsertTransact( vl,fl,3,i+1) ;
  }
  return true ;
 }

 private boolean ChequeExists(int r)
 {
  String[] w = new String[3] ;
  int[] f = new int[3] ;
  int[] c = new int[3] ;

  w[0] = getFieldText(VFcheq,r) ;  f[0] = 3 ;  c[0] = 0 ;
  w[1] = getFieldText(VFbank,r) ;  f[1] = 4 ;  c[1] = 0 ;
  w[2] = getFieldText(VFacc ,r) ;  f[2] = 5 ;  c[2] = 0 ;
  // Returns true when table 8 already holds a record matching cheque, bank and account in columns
  // 3, 4 and 5.
  if( !Dbase.FindMulti( 8,c,w,f,true))
     return false ;
  else return true ;
 }

}  //end of   receipts..

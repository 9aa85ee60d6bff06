/*
 * Maintains subscriber records for one key type. The constructor patches screen 61 by key type
 * before building it. LoadScr adds customer details, status text and the current reading, and
 * locks fields once transactions or readings exist; clearFields unlocks them again. doSave writes
 * the editable fields plus the reading columns, and SaveScr refuses to delete a subscriber that
 * has readings.
 */
import java.util.Vector;

public class MyMunSubscr extends Screen implements MyDefs
{

// field numbers
  final int custFld = 1 ;
  final int classFld = 5 ;
  final int statFld = 11 ;
  final int meterFld = 12 ;
  final int prevRFld = 13 ;
  final int currRFld = 14 ;

  Vector MultiRows = null ,
		 subsRows = null ,
		 CustRows = null ;

//-----------------------------------------------------------------------
  public MyMunSubscr(MyMenu MD,String cd,int tp)
  {
	  super(MD) ;

	  int Snum = 61 ;

	  MM.MS.getScrData(Snum) ;

	  MM.MS.sData[1][13] = 22 + tp ;
	  MM.MS.sData[6][13] = 50 + 18 + tp ;
	  
	  if(tp == 3)
	  {
		  MM.MS.sData[13][3] =  32 ;
		  MM.MS.sData[14][3] =  32 ;
		  MM.MS.sData[15][3] =  32 ;
	  }
	  start(MM.MS.sData,Snum) ;
	  ScrNum = 910  + tp ;
	  showBackImage = true ;
	  KeyType = tp ;
	  
	  showScreen(0) ;
	  
	  // Both reading fields show one decimal.
	  getField(prevRFld).setDecimals(1) ;
	  getField(currRFld).setDecimals(1) ;
	  setTitle(Util.get_msg(608) + " : " + Util.get_msg(614 + tp)) ;
  }
//-----------------------------------------------------------------------
  public boolean SaveScr(boolean wrt)
  {
	  // Deleting (wrt true) is refused with an error when table 34 holds a reading for this
	  // subscriber, matched on column 2.
	  if(wrt && Dbase.FindRec(34,getFieldText(0),KeyType,0,2))
	  {
		  Util.showError(Util.get_umsg(118)) ;
		  return false ;
	  }
	  return doSave(wrt) ;
  }
//-------------------------------------------------------------------------
  public boolean doSave(boolean wrt)		// wrt = delete
  {
    int i , j ;
    int table ;
    int no_rec = 0 ;

    int fcount =  Fcount ;
    // checkforSave gives the number of values to save, 0 meaning the record is not ready; the loop
    // below must not produce more values than that.
    j = checkforSave() ;
    if (j == 0) return false ;
    fcount = j ;
    // With no readings yet one extra slot is added for column 17; the arrays always get one more
    // slot for column 11.
    if(!Dbase.FindRec(34,getFieldText(0),KeyType,0,2))
    {
    	no_rec = 1 ;			// no readings yet
    	fcount++ ;			// for previous reading
    }

    String [] Value = new String[fcount+1] ;
    int [] Lfield = new int[fcount+1] ;

    j = 0 ;
    for(i = 0 ; i < Fcount ; i++)
    {
      CurrF = (Field) Contents.elementAt(i) ;
      if ( CurrF.dispOnly() ||
           CurrF.Vertical) continue ;
      Lfield[j] = CurrF.Column ;
      Value[j] = new String(getFieldText(i)) ;
      if(CurrF.isDateField())
           Value[j] = Util.setSavedDate(Value[j]) ;
      j++ ;
    }

    Lfield[j] = 11 ;				// current reading
    
    // Column 11 holds the current reading; before any reading exists the entered previous reading
    // goes both there and into column 17, so previous 100.0 writes 100.0 to both, and the first
    // reading page starts from it.
    if(no_rec != 0)
       Value[j++] = new String(getFieldText(prevRFld)) ;
    else
       Value[j++] = new String(getFieldText(currRFld)) ;

    if(no_rec != 0)
    {
      Lfield[j] = 17 ;			// previous reading
      Value[j++] = new String(getFieldText(prevRFld)) ;
    }

    CurrF = (Field) Contents.elementAt(0) ;
    table = CurrF.Table ;
    // An existing key is deleted or updated; deleting a missing key returns false; otherwise a new
    // record is inserted.
    if (FindKey(Value[0]))
         if(wrt)
              Dbase.DeleteRec(table,Value[0],KeyType,0) ;
         else
              Dbase.UpdateRec(table,Value,Lfield,KeyType,0) ;
    else if( wrt ) 
         return false ;
    else
         Dbase.InsertRec(table,Value,Lfield,KeyType,0) ;

    nextRec() ;      // show next  record if any
    return true ;
  }	  
//------------------------------------------------------------------------
  public boolean LoadScr()
  {
	  boolean res = super.LoadScr() ;
	  if(!res)
		  return res ;
	  
	  showCustDet(getFieldText(custFld)) ;
	  if(!Dbase.FindRec(33,getFieldText(0),KeyType,0))
		  return res ;
	  
	  // Status text is message 577 plus the value in column 9; column 11 is shown as the current
	  // reading.
	  String s = Util.get_col(Dbase.Find_msg,9) ;
	  int rr = Util.Str2Int(s) ;
	  setFieldText(Util.get_msg(577+rr),statFld) ;
	  setFieldText(Util.get_col(Dbase.Find_msg,11),14) ;
	  // The customer is locked once table 12 holds transactions for this subscriber, and the
	  // customer and previous reading are locked once readings exist; DelPrinted unlocks both
	  // reading fields.
	  if(checkTrans())
		  disableField(custFld) ;

	  if(Dbase.FindRec(34,getFieldText(0),KeyType,0,2))
	  {
		  disableField(custFld) ;
		  disableField(prevRFld) ;
	  }
	  if(Util.MyProj.DelPrinted)
	  {
	      enableField(prevRFld) ;
	      enableField(currRFld) ;
	  }
	  
	  return res ;
  }  
//------------------------------------------------------------------------
  public void clearFields()
  {
	  // Unlocks the fields LoadScr may have locked, so a blank record starts editable.
	  enableField(custFld);
	  enableField(prevRFld) ;
	  super.clearFields() ;
  }
//-------------------------------------------------------------------------
  public boolean checkTrans()
  {
	  String v = getFieldText(0) ;

	  int tot = 2 ;

	  String [] mval = new String[tot] ;
	  int [] lfield = new int[tot] ;
	  int [] modes = new int[tot] ;

	  // Looks for rows in table 12 with this subscriber code in column 11 and the key type in
	  // column 12.
	  mval[0] = v ;
	  lfield[0] = 11 ;
	  modes[0] = 0 ;

	  mval[1] = Integer.toString(KeyType).trim() ;
	  lfield[1] = 12 ;
	  modes[1] = 0 ;

	  if(Dbase.FindMulti(12,modes,mval,lfield,true,false,-1))
		  return true ;
	  else
		  return false ;
  }
//-------------------------------------------------------------------------
  public boolean handleEnter(int f,int row,String s)
  {
    if(f >= 1000)
    	  f -= 1000 ;

	CurrF = (Field) Contents.elementAt(f) ;
    s = s.trim() ;
    // An empty entry in field 0 or a code/name field opens the lookup list instead of moving on.
    if (s.equals("") && (CurrF.isCodeName() 
    		|| f == 0 ))
    {
	    codeList(f,row) ;
	    return false ;
    }                             

    else if(f == custFld)
    {
    	boolean tt = super.handleEnter(f,row,s) ;
    	showCustDet(s) ;

    	return tt ;
    }

    else if(f == prevRFld)
    {
    	// Unless DelPrinted is set, a previous reading typed before any reading exists is copied
    	// into the current reading.
    	if(!Util.MyProj.DelPrinted &&
    			!Dbase.FindRec(34,getFieldText(0),0,0,2))
    		setFieldText(s,f+1) ;
    	selectField(f) ;
    }
    
    else if(f == currRFld)
    	selectField(f) ;
    
    return super.handleEnter(f,row,s) ;
  }
//------------------------------------------------------------------------
  public void showCustDet(String s)
  {
	  // Customer columns 4 and 6 fill fields 3 and 4; nothing changes when the customer is not
	  // found.
	  if(!Dbase.FindRec(3,s,0,0))
		  return ;
	  
	  setFieldText(Util.get_col(Dbase.Find_msg,4),3) ;
	  setFieldText(Util.get_col(Dbase.Find_msg,6),4) ;
	  loadFieldData(custFld,true) ;
  }
//-------------------------------------------------------------------------
  public void codeList(int f,int flag)
  {
	  if(f != 0)
	  {
	       super.codeList(f,flag) ;
	       return ;
	  }
	  new MyMunList(this,f,flag,KeyType) ;
  }  
}

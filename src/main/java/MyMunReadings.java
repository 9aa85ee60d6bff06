/*
 * Builds, edits or deletes one page of meter readings for a single key type. The constructor fills
 * the header with the last page code and that page's dates. Entering the last header field calls
 * getData, which loads subscribers and this page's reading records and lists only rows whose
 * reading state fits Oper. F8 marks rows. OkButton saves every row through saveReading and then
 * the page header through saveReadingPage, all in one transaction. Reading, PReading, SCode, ReadR
 * and the date strings are fields these methods set for each other, so the call order matters.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyMunReadings extends Screen implements MyDefs
{
//---------------------------------------
  final int Snum = 65 ;     // screen number

// field numbers
  final int fcodeFld = 0 ;
  final int tcodeFld = 1 ;
  final int classFld = 2 ;
  final int areaFld  = 4 ;
  final int readFld  = 6 ;
  final int fdateFld = 8 ;
  final int readdtFld= 10 ;
  final int maxlFld  = 12 ;
  final int prevRFld = 13 ;
  final int subsFld  = 15 ;
  final int preadFld = 17 ;
  final int creadFld = 18 ;
  final int qntyFld  = 19 ;

  /**
   * ReadRows holds this page's reading records, SubsRows the subscribers in the chosen range and
   * CustRows the customer list; ReadR is the row last examined by checkReading and is read by
   * getData right after that call.
   */
  Vector ReadRows = null ,
		 CustRows = null ,
		 ReadR , SubsRows = null ;

  int Oper ;       // 1 = add , 2 = edit
                   // 3 = delete
  int MAXL ;
  /**
   * The header field whose Enter fills the table: the row limit field 12 normally, or the previous
   * page field 13 when deleting, as set in the constructor.
   */
  int lastF = 12 ;
  
  /**
   * Reading is the current page code; PReading is the earlier page code given when deleting,
   * cleared when that page is missing and the user goes on anyway.
   */
  String Reading = "" , PReading = "" ;
  String SCode = "" , Voucher = "" ;
  String FDate = "" , TDate = "" ,
		 RegDate = "" , PayDate = "" ;
  
  MyMunData Mdata ;

//-----------------------------------------------------------------------
  public MyMunReadings(MyMenu MD,int tp,int oper)
  {
	  super(MD) ;

	  MM.MS.getScrData(Snum) ;
	  
	  HHtype = 1 ;
	  Oper = oper ;
	  
	  VFtot = 13 ;
	  MAXL = 50 ;
	  MM.MS.sData[1][VFtot] = MM.MS.sData[2][VFtot] = 
  	                           22 + tp ;
	  MM.MS.sData[3][VFtot] = 68 + tp ;
	  // The title message is chosen by Oper here and read back from sData for setTitle after
	  // start.
	  if(Oper == 1)
		  MM.MS.sData[0][0] = 634 ;
	  else if (Oper == 2)
		  MM.MS.sData[0][0] = 635 ;
	  else if (Oper == 3)
		  MM.MS.sData[0][0] = 654 ;

	  if(Oper != 3)
		  MM.MS.sData[14][3] = 32 ;

	  start(MM.MS.sData,Snum) ;
	  showScreen(0) ;
	  
	  KeyType = tp ;
	  selectField(0);
	  if(Oper == 3)
		  lastF = 13 ;

	  setTitle(Util.get_msg(MM.MS.sData[0][0]) + " / " 
			                + Util.get_msg(614 + KeyType)) ;
	  
	  // The row limit defaults to 50; when entered it must lie between 1 and 1000.
	  setFieldText(Integer.toString(MAXL).trim(),maxlFld) ;
	  // getLastReading must run first because it sets Reading, which showReadingData looks up.
	  getLastReading() ;
	  showReadingData() ;
	  // Customers are loaded once so getCustName can fill names without a query per row.
	  getAllCusts() ;
	  
	  // Deleting needs the code asked for by checkCode; a wrong code closes the screen without
	  // saving.
	  if(Oper == 3 && !checkCode())
		  checkExit(0) ;
	  else
		  selectField(0) ;
  }
//------------------------------------------------------------------------
  private boolean checkCode()
  {
	  // Asks for a code in a findFrame dialog and compares its trimmed text with Util.Scode,
	  // showing an error on mismatch; the result is true only on an exact match.
	  findFrame Gscr = new findFrame(this,
		                 Util.get_umsg(13),
		                 "",0,0,8,5) ;
	  
	  if(!Gscr.Text.trim().equals(Util.Scode))
		  Util.showError(Util.get_umsg(102)) ;
	  
	  return (Gscr.Text.trim().equals(Util.Scode)) ;
  }
//------------------------------------------------------------------------
  public boolean handleEnter( int f, int tflag , String s) 
  {
    int i ;
    
    // Field numbers of 1000 and above are folded back to the plain field number before the lookup.
    if(f >= 1000)
    	f -= 1000 ;
	
    CurrF = (Field) Contents.elementAt(f) ;
    // The entered text is stored first so every branch below reads the new value.
    setFieldText(s,f,tflag) ;
    
    if (f == readFld)
    {
      // The page code is padded to the field's digit count; if that page exists its dates are
      // shown and the cursor jumps to the row limit, otherwise it moves on so the dates can be
      // typed.
      s = Util.adjust_code(s,CurrF.numDigits) ;
	  setFieldText(s,f,tflag) ;
      
	  Reading = s.trim() ;
      if (showReadingData())
          selectField(maxlFld);
      else
          selectField(f+1);
      return true ;
    }

    if( f == readFld+1 )
    {
        selectField(maxlFld) ;
        return true ;
    }
    
    else if (f == 0 || f == 1)
    {
        selectField(f+1) ;
        return true ;
    }
    
    else if (f == creadFld)
    {
        // Quantity is current minus previous reading of the same row: previous 120.0 and current
        // 135.5 give 15.5 in qntyFld. A current reading below the previous resets the field to
        // 0.0, beeps and keeps the cursor there.
        double CRead = Util.getDouble(s.trim(),Util.Decimals) ;
        
        String PRead = getFieldText(f-1,tflag) ;
        double np  = Util.getDouble(PRead,Util.Decimals) ;
        
        double qnt = CRead -np ;
        if(qnt < 0.0)
        {
            setFieldText("0.0",f,tflag) ;
            Util.beep() ;
            gotoField(f,tflag) ;
            return true ;
        }
        
        setFieldText(Util.ConvDouble(qnt,Util.Decimals), f+1,tflag) ;
        // After a valid entry the cursor goes to the current reading of the next row, or stays put
        // on the last row.
        if(tflag < Vdata.length-1)
        {
        	tflag++ ;
        	gotoField(f,tflag) ;
        }
        else
        	gotoField(f,tflag) ;
        
        return true ;
    }
    
    else if (f == 2 || f == 4)
    {
    	// For class and area codes loadFieldData fills the related data, and the cursor skips two
    	// fields to the next input.
    	setFieldText(s,f) ;

    	loadFieldData(f,true) ;
    	selectField(f+2) ;
        return true ;
    }
    
    
    else if( f == lastF )
    {
    	// The row limit is checked here only while it is lastF, so not when deleting; 0 or 1001
    	// beeps and keeps the cursor.
    	if(f == 12)
    	{
  	      i = Util.Str2Int(s) ;
  	      if(i < 1 || i > 1000)
  	      {
  	    	Util.beep() ;
  	    	selectField(f) ;
  	    	return true ;
  	      }
    	}
    	else if( f == 13)
    	{
    		// When deleting, the previous page code is padded and looked up; if it is missing the
    		// user either retypes it or goes on with PReading cleared.
    		s = Util.adjust_code(s,CurrF.numDigits) ;
    		setFieldText(s,f,tflag) ;

    		PReading = s.trim() ;

    		if(!Dbase.FindRec(35,PReading,KeyType,0))
    		{
    			if(! Util.getyesno(Util.get_umsg(219),0))
    			{
    				selectField(f) ;
    				return true ;
    			}
    			PReading = "" ;
    		}
    	}

    	// The header fields before VFstart are locked once rows are listed, so the range cannot
    	// change under them; if no row qualifies the cursor stays on this field.
    	if(getData())
    	{
    		for(int k = 0 ; k < VFstart ; k++)
    			disableField(k) ;

    		gotoField(creadFld,0) ;
    	}
    	else
    	{
    		Util.beep() ;
    		selectField(f) ;
    	}
    	
    	return true ;
    }

    else
      return super.handleEnter(f,tflag,s) ;
    
  }  
//---------------------------------------------------------------------------
  public void handle_keyfield() {} ;
//---------------------------------------------------------------------------
  public boolean handleFKey( int f, int tflag , int keyCode) 
  {
	  boolean keyDone = false ; 

	  CurrF = (Field) Contents.elementAt(f) ;
	  switch(keyCode)
	  {
		  // Down moves only if a next row exists; it lands on column VFstart+1 when that cell is
		  // empty, else it keeps the current column.
		  case KeyEvent.VK_DOWN:				// next row
			  if(CurrF.Vertical)
			  {
				  if(Vdata.length-1 > tflag)
				  {
					  if(getFieldText(VFstart+1,tflag+1).equals(""))
						  gotoField(VFstart+1,tflag+1) ;
					  else
						  gotoField(f,tflag+1) ;
					  keyDone = true ;
				  }
			  }

			  break ;
		  // F8 toggles every cell of the row between colour 0 and 1, judged by the first cell;
		  // saveReading reads a non-zero first cell as a marked row.
		  case KeyEvent.VK_F8:			// refuse/show
			  int clr = 1 ;
			  if(Vdata[tflag][0].getColor() > 0)
				  clr = 0 ;								  			   

			  for (int i=VFstart ; i <= VFend ; i++)
				  Vdata[tflag][i-VFstart].setColor(clr) ;

			  keyDone = true ;

			  break ;
		  
		  // F3 saves the page just as the OK button does.
		  case KeyEvent.VK_F3:
			  OkButton() ; 
			  keyDone = true ;
			  break ;
		  	  
		  default:
			  return super.handleFKey(f,tflag,keyCode) ;
	  }  
	  
	  return keyDone ;
  }
//------------------------------------------------------------------------
  public void genSerial(char t) {}
//-------------------------------------------------------------------------
  public void CancelButton()
  {
    if(Util.getyesno(Util.get_umsg(113),1))	  
      exitScreen(0) ;		// 0 = no save
  }
//--------------------------------------------------------------------------
  public void handleExit()
  {
	CancelButton() ;
  }
//------------------------------------------------------------------------
  public void getLastReading()
  {
	String s ;
	
	  // Takes column 0 of this key type's last page record; with no pages yet it builds a
	  // zero-filled code as wide as Dbase.Fdef[27][6] and passes it through Util.inc_code.
	  if(Dbase.findLast(35,KeyType,'0'))
		  s = Util.get_col(Dbase.Find_msg,0) ;
	  
	  else
	  {
		  s = Util.fillString('0',Dbase.Fdef[27][6]) ;
		  s = Util.inc_code(s.trim()) ;
	  }
	  
	  setFieldText(s,readFld) ;
	  Reading = s ;
  }  
//------------------------------------------------------------------------
  public boolean showReadingData()
  {
	  // True only for a non-empty Reading with an existing page record; columns 2–5 hold two
	  // period dates and two reading dates, converted for display, and column 6 fills the field
	  // after the page code, the same columns saveReadingPage writes.
	  if(!Reading.equals("") &&
			  Dbase.FindRec(35,Reading,KeyType,0))
	  {
		 String s = Util.get_col(Dbase.Find_msg,2) ;
		 s = Util.getSavedDate(s) ;
		 setFieldText(s,fdateFld) ;
		 
		 s = Util.get_col(Dbase.Find_msg,3) ;
		 s = Util.getSavedDate(s) ;
		 setFieldText(s,fdateFld+1) ;
		 
		 s = Util.get_col(Dbase.Find_msg,4) ;
		 s = Util.getSavedDate(s) ;
		 setFieldText(s,readdtFld) ;
		 
		 s = Util.get_col(Dbase.Find_msg,5) ;
		 s = Util.getSavedDate(s) ;
		 setFieldText(s,readdtFld+1) ;

		 setFieldText(Util.get_col(Dbase.Find_msg,6),readFld+1) ;
		 return true ;
	  }
	  else
		  return false ;
  }
//----------------------------------------------------------------------- 
  public void codeList( int f, int flag)
  {
	  // Fields 0 and 1, the subscriber range, open the subscriber list for this key type; other
	  // fields use the default lookup.
	  if(f != 0 && f != 1)
	  {
	       super.codeList(f,flag) ; 	
	       return ;
	  }
	  
	  new MyMunList(this,f,flag,KeyType) ;
  }
//-----------------------------------------------------------------------
  public void addRows(int row)
  {
    super.addRows(row) ;
    
    // The previous, current and quantity columns show one decimal in every added row.
    setDecimals(17,1) ;	
    setDecimals(18,1) ;
    setDecimals(19,1) ;
  }  
//------------------------------------------------------------------------
  private boolean getData()
  {
	  // MAXL is re-read from the screen, so the entered limit caps the rows listed.
	  MAXL = Util.Str2Int(getFieldText(maxlFld)) ;
	  if(!getSubscrs())
		  return false ;
	  
	  getReadings() ;
	  
	  // read all subscribers within given range && check
	  // their reading state then fill table
	  Vector s ;
	  int acnt = 0 , stat ;
	  String id , txt ;
	  // Subscribers are taken in the order returned until MAXL rows are filled; one whose column 9
	  // is "1" is never listed.
	  for(int i = 0 ; i < SubsRows.size() && acnt < MAXL ; i++)
	  {
		  s = (Vector) SubsRows.elementAt(i) ;
		  
		  if(((String) s.elementAt(9)).trim().equals("1"))
			  continue ;
		  
		  id = (String) s.elementAt(0) ;
		  // checkReading gives -1 when this page has no reading for the subscriber, else the
		  // reading's state, which saveReading writes as 0. So add lists subscribers without a
		  // reading, edit those with state 0, and delete those with state 1 or more.
		  stat = checkReading(id) ;
		  if(Oper == 3 && stat < 1)
			  continue ;
		  if(Oper == 2 && stat != 0)
			  continue ;
		  if(Oper == 1 && stat >= 0)
			  continue ;
		  
		  addRows(acnt) ;
		  setFieldText(id,subsFld,acnt) ;
		  setFieldText(getCustName((String) s.elementAt(2)),subsFld+1,acnt) ;	  
		  // Without a reading, the subscriber's column 11, its last current reading, becomes the
		  // previous reading; with one, ReadR from the checkReading call above supplies the saved
		  // previous and current readings.
		  if(stat < 0)
		      setFieldText((String) s.elementAt(11),preadFld,acnt) ;		  
		  else
		  {
			  setFieldText((String) ReadR.elementAt(5) , preadFld , acnt) ;
			  setFieldText((String) ReadR.elementAt(6) , creadFld , acnt) ;
		  }

		  // An empty current reading is shown as 0.0, and the quantity is recomputed as current
		  // minus previous.
		  txt = getFieldText(creadFld,acnt) ;
		  if(txt.equals(""))
			  setFieldText("0.0",creadFld,acnt) ;
		  
		  double d , p , d2 ;
		  d = Util.getDouble(txt,Util.Decimals) ;
		  txt = getFieldText(preadFld,acnt) ;
		  p = Util.getDouble(txt,Util.Decimals) ;

		  d2 = d - p ;
		  setFieldText(Util.ConvDouble(d2,Util.Decimals),qntyFld,acnt) ;
		  
		  acnt++ ;
	  }
	  
	  if(acnt == 0)
		  return false ;
	  else
		  return true ;
	  
  }
//------------------------------------------------------------------------
  private boolean getReadings()
  {
	  String [] mval = new String[2] ;
	  int [] lfield = new int[2] ;
	  int [] modes = new int[2] ;
	  
	  mval[0] = Reading ;
	  lfield[0] = 0 ;
	  modes[0] = 0 ;
	  
	  mval[1] = Integer.toString(KeyType).trim() ;
	  lfield[1] = 1 ;
	  modes[1] = 0 ;
	  
	  // Reading records of this page and key type; on failure ReadRows is left empty.
	  ReadRows = null ;
	  // On failure ReadRows stays null, which checkReading treats like an empty list, so every
	  // subscriber then counts as unread.
	  if(!Dbase.FindMulti(34,modes,mval,lfield,true,false,3))
		  return false ;
	  
	  ReadRows = (Vector) Dbase.SRows.clone() ;
	  Dbase.SRows = null ;

	  if(ReadRows.size() < 1)
		  return false ;
	  
	  return true ;
  }  
//------------------------------------------------------------------------
  private boolean getSubscrs()
  {
	  // Three criteria are always used, the from code, the to code and the key type, plus one for
	  // each non-empty class or area filter; with class filled and area empty n is 4, and j ends
	  // equal to n, so no slot stays null.
	  int n = 3 ;		  
	  String s1 = getFieldText(classFld) ;
	  String s2 = getFieldText(areaFld) ;
	  
	  if(!s1.equals(""))
		  n++ ;
	  if(!s2.equals(""))
		  n++ ;
	  
	  String [] mval = new String[n] ;
	  int [] lfield = new int[n] ;
	  int [] modes = new int[n] ;
	  
	  int j = 0 ;
	  // Column 0 is bounded by the from and to codes using modes 3 and 4; the key type is matched
	  // in column 1, class in column 4 and area in column 5.
	  mval[j] = getFieldText(fcodeFld) ;
	  lfield[j] = 0 ;
	  modes[j++] = 3 ;
	  
	  mval[j] = getFieldText(tcodeFld) ;
	  lfield[j] = 0 ;
	  modes[j++] = 4 ;
	  
	  mval[j] = Integer.toString(KeyType).trim() ;
	  lfield[j] = 1 ;
	  modes[j++] = 0 ;
	  
	  if(!s1.equals(""))
      {
		  mval[j] = s1 ;
		  lfield[j] = 4 ;
		  modes[j++] = 0 ;
      }
	  
      if(!s2.equals(""))
      {
		  mval[j] = s2 ;
		  lfield[j] = 5 ;
		  modes[j++] = 0 ;
      }
      
	  if(!Dbase.FindMulti(33,modes,mval,lfield,true,false,0))
		  return false ;
	  
	  SubsRows = (Vector) Dbase.SRows.clone() ;
	  Dbase.SRows = null ;

	  if(SubsRows.size() < 1)
		  return false ;
	  else
		  return true ;

  }
//------------------------------------------------------------------------
  public int checkReading(String code)
  {
	  int i ;
	  int res = -1 ;
	  
	  // Matches the subscriber code in column 2 and the numeric key type in column 1 and returns
	  // column 4 as an integer, or -1 when no row matches; ReadR is left on the matched row, or on
	  // the last row scanned.
	  if(ReadRows == null || ReadRows.size() < 1)
		  return res ;
	  
	  String subs ;
	  
	  for(i = 0 ; i < ReadRows.size() ; i++)
	  {
		  ReadR = (Vector) ReadRows.elementAt(i) ;
		  
		  subs = (String) ReadR.elementAt(2) ;
		  if(!subs.equals(code))
			  continue ;
		  subs = (String) ReadR.elementAt(1) ;
		  if(Util.Str2Int(subs) != KeyType)
			  continue ;
		  
		  subs = (String) ReadR.elementAt(4) ;
		  res = Util.Str2Int(subs) ;
		  break ;
	  }	  
	  return res ;
  }
//------------------------------------------------------------------------
  private boolean getAllCusts()
  {
	  // CustRows stays null when the query on table 3 fails.
	  CustRows = null ;
	  
	  if(!Dbase.FindRec(3,"",2,0))
		  return false ;
	  
	  CustRows = (Vector) Dbase.SRows.clone() ;
	  return true ;
  }
//------------------------------------------------------------------------
  private String getCustName(String ccd)
  {
	  Vector substr ;
	  String s ;
	  // Scans customers whose column 2 is 2, comparing trimmed column 0 with ccd; returns the
	  // trimmed name in column 1, or "" when none matches.
	  for(int i = 0 ; i < CustRows.size() ; i++)
	  {
		  substr = (Vector) CustRows.elementAt(i) ;
		  if(Util.Str2Int((String) substr.elementAt(2)) != 2)
			  continue ;
		  s = (String) substr.elementAt(0) ;
		  s = s.trim() ;
		  
		  if(!s.equals(ccd))
			  continue ;
		  
		  return ((String) substr.elementAt(1)).trim() ;
	  }
	  return "" ;
  }
//------------------------------------------------------------------------
  public void OkButton()
  {
	  // Dates are converted to stored form first; when Util.CodeAbove reports FDate above TDate
	  // nothing is saved and the screen stays open.
	  FDate = Util.setSavedDate(getFieldText(fdateFld)) ;
	  TDate = Util.setSavedDate(getFieldText(fdateFld+1)) ;
	  if(Util.CodeAbove(FDate,TDate))
		  return ;
	  
	  RegDate = Util.setSavedDate(getFieldText(readdtFld)) ;
	  PayDate = Util.setSavedDate(getFieldText(readdtFld+1)) ;
	  
      Mdata = new MyMunData(MM,KeyType) ;
	  
      Dbase.start_trans() ;
	  
	  for(int i = 0 ; i < Vdata.length ; i++)
	  {
		 // SCode is set for each row before saveReading, which also relies on it in
		 // updateReadings.
		 SCode = getFieldText(subsFld,i) ;
		 saveReading(i) ;
	  }
	  
	  saveReadingPage() ;
	  
      Dbase.end_trans() ;	  
      exitScreen(1) ;	  
  }
//-------------------------------------------------------------------------
  public void saveReading(int flag)
  {
	  String [] mval ;
	  int [] lfield ;
	  
	  int fcnt = 9 ;
	  int qnr = 0 ;
	  String idl = "" ;
	  
	  // Dstat is the colour F8 gives the row's first cell; non-zero marks the row.
	  int Dstat = Vdata[flag][0].getColor() ;
	  if(Oper == 1 && Dstat > 0)		// refused row
		  return ;
	  
	  mval = new String[fcnt] ;
	  lfield = new int[fcnt] ;
	  
	  // Columns written: 0 page code, 2 subscriber, 3 reading date, 4 state 0, 5 previous, 6
	  // current, 7 and 10 zero, 9 quantity.
	  mval[0] = Reading ;
	  lfield[0] = 0 ;
	  
	  mval[1] = SCode ;
	  lfield[1] = 2 ;
	  
	  mval[2] = RegDate ;
	  lfield[2] = 3 ;
	  
	  mval[3] = Integer.toString(qnr).trim() ;
	  lfield[3] = 4 ;
	  
	  mval[4] = getFieldText(preadFld,flag) ;
	  lfield[4] = 5 ;
	  mval[5] = getFieldText(creadFld,flag) ;
	  lfield[5] = 6 ;
	  
      double sumAmts = Util.getDouble(getFieldText(qntyFld,flag) 
                           ,Util.Decimals) ;
      // A row with a negative quantity is skipped for every operation.
      if (sumAmts < 0)
    	  return ;
      
	  mval[6] = "0.0" ;
	  lfield[6] = 7 ;
      
	  mval[7] = Util.ConvDouble(sumAmts,Util.Decimals) ;
	  lfield[7] = 9 ;

	  mval[8] = "0.0" ;
	  lfield[8] = 10 ;
	  
	  if(Oper == 1)
	  {
		  if(sumAmts < 0)		// invalid data
			  return ;  
		  Dbase.InsertRec(34,mval,lfield,KeyType,0) ;
	  }
	  else if(Oper == 2)
	  {
		  if(sumAmts < 0)
			  return ;
		  // On edit a marked row is deleted, matched by page code and by subscriber in column 2;
		  // other rows are updated in place.
		  if(Dstat > 0)
			  Dbase.DeleteRec(34,mval[0],KeyType,0,2,SCode) ;
		  else
			  Dbase.UpdateRec(34,mval,lfield,KeyType,0,2,SCode) ;
	  }
	  else if(Oper == 3)
	  {
		  // On delete only marked rows are removed. The voucher in column 8 is read before the
		  // reading is deleted, and delInvoice then removes its records.
		  if(Dstat == 0)
			  return ;
		  
		  if(!findReading(Reading,SCode,0))
			  return ;
		  
		  String v = Util.get_col(Dbase.Find_msg,8) ;
		  Dbase.DeleteRec(34,mval[0],KeyType,0,2,SCode) ;
		  delInvoice(v) ;
		  
		  // The subscriber's columns 10 and 11 are rolled back from the previous page's reading
		  // (its columns 5 and 6) when PReading names one; otherwise both take the subscriber's
		  // own column 17.
		  if(!PReading.equals("") 
				 && findReading(PReading,SCode,0))
		  {
			  v = Util.get_col(Dbase.Find_msg,6) ;
			  updateReadings(Util.get_col(Dbase.Find_msg,5) , v) ;
			  return ;
		  }
		  
		  if(!Dbase.FindRec(33,SCode,KeyType,0))
			  return ;
		  
		  v = Util.get_col(Dbase.Find_msg,17) ;

		  updateReadings(v,v) ;
	  }
  }
//------------------------------------------------------------------------
  private void delInvoice(String v)
  {
	  // An empty voucher deletes nothing; otherwise v is deleted from tables 4, 5 and 12, each
	  // with key argument 11.
	  if(v.trim().equals(""))
		  return ;

	  Dbase.DeleteRec(4,v,11,0) ;
	  Dbase.DeleteRec(5,v,11,0) ;
	  Dbase.DeleteRec(12,v,11,0) ;
  }
//-------------------------------------------------------------------------
  public void saveReadingPage()
  {
	  String [] mval ;
	  int [] lfield ;
	  int fcnt = 6 ;
	  
	  mval = new String[fcnt] ;
	  lfield = new int[fcnt] ;

	  mval[0] = Reading ;
	  lfield[0] = 0 ;

	  mval[1] = FDate ;
	  lfield[1] = 2 ;
	  mval[2] = TDate ;
	  lfield[2] = 3 ;

	  
	  mval[3] = RegDate ;
	  lfield[3] = 4 ;
	  mval[4] = PayDate ;
	  lfield[4] = 5 ;

	  mval[5] = getFieldText(readFld+1) ;
	  lfield[5] = 6 ;

	  // An existing page header is updated, otherwise a new one is inserted, with the same columns
	  // showReadingData reads.
	  if(Dbase.FindRec(35,Reading,KeyType,0))
		  Dbase.UpdateRec(35,mval,lfield,KeyType,0) ;
	  else
		  Dbase.InsertRec(35,mval,lfield,KeyType,0) ;
  }
//-------------------------------------------------------------------------
  public boolean findReading(String r,String pc,int mm)
  {
	  String [] mval ;
	  int [] lfield ;
	  int [] modes ;
	  int n = 3 ;
	  
	  mval = new String[n] ;
	  lfield = new int[n] ;
	  modes = new int[n] ;

	  // Matches the page code with the given mode, the key type and the subscriber code; after a
	  // true result saveReading reads the found record from Dbase.Find_msg.
	  mval[0] = r ;
	  lfield[0] = 0 ;
	  modes[0] = mm ;
	  
	  mval[1] = Integer.toString(KeyType).trim() ;
	  lfield[1] = 1 ;
	  modes[1] = 0 ;
	  
	  mval[2] = pc ;
	  lfield[2] = 2 ;
	  modes[2] = 0 ;

	  return Dbase.FindMulti(34,modes,mval,lfield,false) ;
  }
//------------------------------------------------------------------------
  public void updateReadings(String f10,String f11)
  {
	  String [] mval ;
	  int [] lfield ;
	  int fcnt = 3 ;
	  
	  mval = new String[fcnt] ;
	  lfield = new int[fcnt] ;
	  
	  // Writes f10 into column 10 and f11 into column 11 of subscriber SCode, only when that
	  // subscriber record exists.
	  mval[0] = SCode ;
	  lfield[0] = 0 ;
	  mval[1] = f10 ;
	  lfield[1] = 10 ;
	  mval[2] = f11 ;
	  lfield[2] = 11 ;
	  
	  if(!Dbase.FindRec(33,SCode,KeyType,0))
		  return ;
	  
	  Dbase.UpdateRec(33,mval,lfield,KeyType,0) ;
  }
//------------------------------------------------------------------------
}

/*
 * Imports prepaid meter readings from a delimited text file and saves each matching reading as an
 * invoice, with an optional payment. The form takes a file name, a user code, a source code and a
 * save-records flag, and KeyType picks which user parameters supply their defaults. Pressing Enter
 * in the file field, and pressing OK, both check and count the file, so only a file with at least
 * one matching record goes through. OK stores the form values, reopens the file for processFile
 * and then renames the file to readings.old. countFile and processFile share the FIS stream, the
 * EOF flag and Line, which readLine and readChar fill.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
  * Imports prepaid readings from a text file and saves them as invoices and payments.
  */public class MyPrePaidSave extends Screen implements MyDefs,Defs{
   /**
    * Stream that readChar reads from; countFile or OkButton must open it before readLine is
    * called.
    */
   FileInputStream FIS=null;
   /**
    * Set by readChar when the stream ends or a read fails; each pass resets it to false before
    * reading.
    */
   boolean EOF=false;
   /**
    * Taken from the save-records field at the start of processFile; when true, a payment follows
    * each invoice.
    */
   boolean saveRec=true;
   /** Current text line from File. */
   String Line;
   /** Current Date */
   String SDate = "";
   /**
    * Raw time from column 5 of the current line; it is replaced by the current time if checkTime
    * rejects it.
    */
   String STime = "";

   /** Column Seperator*/
   char Seperator = 0x20;
   /** Invoice items */
   Vector Items;

   /**
    * Screen layout: row 0 holds screen settings, and its index 1 becomes Tsize. Each later row
    * defines one field, and index 13 holds the table type that initFields reads.
    */
   int[][] sdef = {{ 0,20, 0,150,150,177,177, 177},
                    {10,1 ,20,  0,622, 0, 0,    0,0,0,0,0,0,   0},/*Filename*/
                    {10,2 , 5, 12,621, 0, 0,    0,0,0,0,0,0,   0},/*Count of records*/
                    {10,3 , 7,  9,619, 2, 0,    1,0,0,0,0,0,   4},/*User code*/
                    {20,3 ,20, 12,   0, 2, 1,0,0,0,0,0,0,  0},/*Display*/
                    {10,4 , 7,  9,620, 2, 0,    1,0,0,0,0,0,   4},/*Source code*/
                    {20,4 ,20, 12,   0, 2, 1,0,0,0,0,0,0,  0},/*Display*/
                    {10,5 , 3,  20,666,0,0,0,0,0,0,0,0,0}/*Save records */};
    /**
     * Positions of fields in Contents; field 0 is the file name, and fields 3 and 5 are the
     * displays after the two code fields.
     */
    final int countFld=1;
    final int ucodeFld=2;
    final int scodeFld=4;
    final int saverecFld=6;

  /****************************************************************************/
  /**
    * Constructor
    * @param p Parent
    */
  public MyPrePaidSave(MyMenu p,int kt){
   super(p);
     HHtype=1;
     FNcolor=Util.MyProj.Fcolor1;
     BKcolor=Util.MyProj.Bcolor2;
   Tsize=sdef[0][1];
   // Fields must exist before showScreen and initFields2 use them.
   initScreen(Util);
   initFields();
   showScreen(0);
   // KeyType is set before initFields2 because it selects the user parameters that give the
   // defaults.
   KeyType=kt;
   initFields2();
   setTitle(Util.get_msg(612)+" "+Util.get_msg(614+KeyType));
  }
  /****************************************************************************/
  /** Handle Enters
    * @param field Index  
    * @param selRow Selected Row
    * @param tag Event tag . 
    * Should return false if tag was ignored
    */
  public boolean handleEnter(int field,int selRow,String tag){
   // A field index offset by 1000 is reduced so that both forms address the same field.
   if (field>=1000) field-=1000;
   CurrF=(Field)Contents.elementAt(field);
   // An empty tag opens a lookup for code fields, and the event is always reported as handled.
   if (tag.equals("")){
    //check lookups
    if(CurrF.isCodeName()){
     codeList(field,selRow);
    }
    else
      if (field==0){ //Filename
        return true;
      }
    return true;
   }
   // The file field only accepts an existing file with at least one matching record; otherwise
   // focus stays on it and false is returned.
   if (field==0){ //filename.. validate it
     if (checkFile(tag)==false) return false;
     countFile(); //show count
     String text=getFieldText(countFld);
     if (Util.Str2Int(text)==0){
      selectField(field);
      return false;
     }
     selectField(field+1); /*count > 0 , ok */
      return true;
    }
   return super.handleEnter(field,selRow,tag);
  }
  /****************************************************************************/
  /** Check if file exists.
    * @param fName File name
    * @return true if file exists
    */  
  public boolean checkFile(String fName){
   File   f=new File(fName);
   if (f.exists()==false){
    Util.showError(Util.get_umsg(114));
    selectField(0);
    return false;
   }
   return true;
  }
  /**
	 Create Input fields.*/
  public void initFields(){
   for (int i=1;i<sdef.length;i++){
     int ft=sdef[i][13];
     /* size the field from the table definition and place the display after it */
     if (ft==4){
       sdef[i][2]=Dbase.Fdef[ft][6];
       sdef[i+1][0]=sdef[i][0]+Dbase.Fdef[ft][6]+2;
     }
     boolean isBook= (ft>0 && Dbase.Fdef[ft][4]>0);
     Field ft1=new Field(this,Util,i,isBook,sdef);
	    Contents.add(ft1);		
    }
  }
  /****************************************************************************/
  /**
    * Fill Fields
    */
  public void initFields2(){
   // Defaults come from user parameters 81-83, or 85-87 when KeyType is 1; a blank file name falls
   // back to test.txt. loadFieldData fills the display beside each code.
   for (int i=0;i<Fcount;i++) getField(i).clearField();
   //set defaults  
   int ui=81;
   if (KeyType==1) ui=85;
   String tx=Util.getUserParam(ui);
   if (tx.trim().equals("")) tx="test.txt"; 
   setFieldText(tx,0);
   ui=82;
   if (KeyType==1) ui=86;
   setFieldText(Util.getUserParam(ui),ucodeFld);
   loadFieldData(ucodeFld,true);
   ui=83;
   if (KeyType==1) ui=87;
   setFieldText(Util.getUserParam(ui),scodeFld);
   loadFieldData(scodeFld,true);
   setFieldText(Util.getUserParam(26),saverecFld);
   selectField(0);
  }
  /****************************************************************************/
  /** OK Button
    */
  public void OkButton(){
    // Validation is repeated because the file may have changed since Enter was handled.
    if (checkFile(getFieldText(0))==false){
      selectField(0);
      return;
    }
   countFile(); //show count
   String sx=getFieldText(countFld);
   if (Util.Str2Int(sx)==0){
     selectField(0);
     return;
   }
   // The values are written back to the same parameter numbers initFields2 reads, so the next
   // opening shows them.
   int ui=81;
   sx=getFieldText(0);/*filename*/
   if (KeyType==1) ui=85;
   Util.writeUserParam(sx,ui);
   sx=getFieldText(ucodeFld);/*user code*/
   ui=82;
   if (KeyType==1) ui=86;
   Util.writeUserParam(sx,ui);
   sx=getFieldText(scodeFld);/* source code*/
   ui=83;
   if (KeyType==1) ui=87;
   Util.writeUserParam(sx,ui);
   sx=getFieldText(saverecFld);/* save records*/
   Util.writeUserParam(sx,26);
   String fx=getFieldText(0);
   File f1=new File(fx);
   if (f1==null){
      Util.showError(Util.get_umsg(136));  
      return;
    }
   try{FIS=new FileInputStream(f1);}
   catch(IOException e){
   Util.showError(Util.get_umsg(136));   
   return;
  }
  // The stream is closed even if processing throws; the rename and exit run only after normal
  // completion.
  try{processFile();}
  finally{try{FIS.close();}catch(IOException e){}}
  deleteFile();
  exitScreen(0);
 }
/****************************************************************************/
/**
  * Get current Line Columm count
  */  
 public int getColCount(){
  // With a space separator the count is separators plus one, so "a b c" gives 3; other separators
  // are counted as they are, so "a;b;c" gives 2.
  int n=0;
  for (int i=0;i<Line.length();i++){
   if(Line.charAt(i)==Seperator)n++;
  }
  if (Seperator==32)n++;
   return n;
 }

/****************************************************************************/
/** read one line from file
  * @return false on EOF
  */    
 public boolean readLine(){
  // Collects up to 1000 characters up to a newline, which is dropped. A last line without a
  // newline is still returned, and false comes only when the stream ends before any character.
  // Longer lines continue on the next call.
  Line="";
  char[] buf=new char[1000];
  int n=0;
  for (n=0;n<buf.length;n++){
   char c=readChar();
   if (EOF){
	    if (n==0)
	  	 return false; 
 	  else
		   break;  	
  	}
	  if(c=='\n')break;
			buf[n]=c;
  }
  char[] buf2=new char[n];
  for(int i=0;i<n;i++) buf2[i]=buf[i];
  String old=Line;
  Line=String.copyValueOf(buf2);
  return true;
 }
 /****************************************************************************/
 /** read one char
   * @return char
   */
 public char readChar(){
  // Both a read failure and the end of the stream return char 0 with EOF set, so callers test EOF
  // rather than the character.
  int x=0;
  try {x=FIS.read();}catch(IOException e){
   EOF=true;
   return 0;
  }
  if(x<0){
   EOF=true;
   return 0;
  }
  return (char)x;
 }
 /****************************************************************************/
 /** process the file
   */
 public void processFile(){
  String supName="",cdName="",cDate="";
  EOF=false;
  String scodetxt=getFieldText(ucodeFld);/*user code*/
  String Ccode=getFieldText(scodeFld);/*source code*/
  // Names for both codes come from column 1 of table 2 and stay empty if no record is found.
  if (Dbase.FindRec(2,scodetxt,0,0))
   supName=Util.get_col(Dbase.Find_msg,1);
  if (Dbase.FindRec(2,Ccode,0,0))
   cdName=Util.get_col(Dbase.Find_msg,1);
  if ("1".equals(getFieldText(saverecFld))) saveRec=true;
  else saveRec=false;
  // Uses the same line filter as countFile, so the shown count matches the invoices saved.
  while (readLine()){
   if (Line.length()<1) continue;
   if (Line.charAt(0)=='/' && Line.charAt(1)=='/') continue; /* comment */
   int colCount=getColCount();
   if (colCount<12) continue;
   String[] sa=new String[colCount];
   Items=new Vector();
   for (int i=0;i<colCount;i++){
    // get_stoken counts columns from 1, so sa[i] holds column i+1.
    sa[i]=Util.get_stoken(Line,i+1, Seperator);
   }

   sa[1] = checkMunCode(sa[1]);
   if (sa[1].trim().equals("")) continue;
   if (Dbase.FindRec(33,sa[1],KeyType,0)){
     String mCustomer = Util.get_col(Dbase.Find_msg,2);
     // checkDate rewrites SDate from the column's day-month-year order to year-month-day; an
     // invalid value is replaced by the current date.
     SDate = sa[3];
     STime = sa[4];
     boolean dateOK=checkDate();
     if (dateOK==false){
      SDate=Util.setSavedDate(Util.setDateStr(1));
     }
     boolean timeOK = checkTime();
     if (timeOK==false){
      STime=Util.getTime();
     }
     double newRead = Util.getDouble(sa[11],Util.Decimals);
     double oldRead = Util.getDouble(sa[8],Util.Decimals);
     double usage=0.0;
     // Ratio of the new reading (column 12) to the old one (column 9), for example 150 and 100
     // give 1.5; it stays 0 when the old reading is not positive.
     if (oldRead>0)
      usage=newRead/oldRead;
     // The first item row carries the user code, the old reading, the ratio and the new reading;
     // the second carries the source code, rate 1.0 and column 11 twice.
     Vector v1= new Vector();
     v1.addElement(scodetxt);
     v1.addElement(supName);
     v1.addElement(sa[8]);
     v1.addElement(Util.ConvDouble(usage,Util.Decimals));/*kW price*/
     v1.addElement(sa[11]); /*kW*/
     v1.addElement(Util.MyProj.BaseCurr);/*currency*/
     v1.addElement("");
     Items.addElement(v1);
     v1= new Vector();
     v1.addElement(Ccode);
     v1.addElement(cdName);
     v1.addElement("1.0");/*rate*/
     String payText=Util.ConvDouble(usage,Util.Decimals);/*kWh amount*/
    v1.addElement(sa[10]);
    v1.addElement(sa[10]);
     v1.addElement(Util.MyProj.BaseCurr);/*currency*/
     v1.addElement("");
     Items.addElement(v1);
     // Keeps the last 8 characters of the reference, so "ABC123456789" becomes "23456789".
     if (sa[0].length()>8){ /* truncate reference*/
      sa[0]=  sa[0].substring(sa[0].length()-8,sa[0].length());
     }
     MySaveInvoice sinv=new MySaveInvoice(MM,11,Items,0.0,mCustomer);
       sinv.VType=Util.MyProj.VATtype;
       sinv.InvDate=SDate;
       sinv.InvTime=STime;
       sinv.Snum=sa[1];
       sinv.SType=KeyType;
       sinv.Rem=Util.get_msg(79)+" "+Util.get_msg(614+KeyType)+" : "+sa[0];
       sinv.saveInv();
       String voucher=sinv.Voucher;

       /* save payment*/
       if (saveRec){
         // The payment amount is column 6; below 0.00001 the line ends with no payment.
         double pay=Util.getDouble(sa[5],Util.Decimals);
         if (pay<0.00001) continue; /*No Payment made*/
         MySavePayment mysp=new MySavePayment(MM,2,pay,mCustomer);
         mysp.payDate=SDate;
         mysp.payTime=STime;
         mysp.Snum=sa[1];
         mysp.SType=KeyType;
         // Without a table-3 record for the customer, the description uses the ratio text; it is
         // cut to 40 characters.
         if (Dbase.FindRec(3,mCustomer,0,0))
            payText=Util.get_col(Dbase.Find_msg,1);
         String Pdesc=Util.get_msg(206)+" "+payText;
         if (Pdesc.length()>40) Pdesc= Pdesc.substring(0,40);
         mysp.Rem=Pdesc;
        /*mvoucher is in Card column!! */
        mysp.Mvoucher=sa[0];
        mysp.savePayment();
       }
   }
  }
 }
 /****************************************************************************/
 /** Count the file
   */
 public void countFile(){
  // Opens its own stream, counts lines that pass the same filter as processFile, writes the count
  // to field 1 and closes the stream.
  int n=0;
  EOF=false;
  String fx=getFieldText(0);
  File f1=new File(fx);
  if (f1==null){
			 Util.showError(Util.get_umsg(136));	
     return;
		 }
  try{FIS=new FileInputStream(f1);}
		catch(IOException e){
			 Util.showError(Util.get_umsg(136));	
     return;
  }
  while (readLine()){
   if (Line.length()<1) continue;
   if (Line.charAt(0)=='/' && Line.charAt(1)=='/') continue; /* comment */
   int colCount=getColCount();
   if (colCount<12) continue;
   String cellText=Util.get_stoken(Line,2,Seperator);/*Munic code, customer */
   cellText = checkMunCode(cellText);
   if (cellText.trim().equals("")) continue;
   if (Dbase.FindRec(33,cellText,KeyType,0)) n++;
  }
  setFieldText(Integer.toString(n),1);
  try{FIS.close();}catch(IOException e){}
 }
 /****************************************************************************/
 /** Delete Orig file
   */
 public void deleteFile(){
  // Any older readings.old is deleted so the rename target is free.
  File f1=new File("readings.old");
   if (f1!=null) f1.delete();
  f1=new File(getFieldText(0));
   if (f1!=null) f1.renameTo(new File("readings.old"));
 }
 /****************************************************************************/
 /**
   * Check if Date is OK 
   */
 public boolean checkDate(){
  // Expects eight digits as day, month, year. The order is rewritten before the range checks, so
  // even a rejected value leaves SDate reordered.
  if (SDate.length()!=8) return false;
  String sx=SDate.substring(0,2);
  int i=Util.Str2Int(sx);
  String sm=SDate.substring(2,4);
  int im=Util.Str2Int(sm);
  String sy=SDate.substring(4,8);
  int iy=Util.Str2Int(sy);
  SDate=sy+sm+sx; /* save date*/
  if (i<1||i>31) return false;
  if (im<1||im>12) return false;
  if (iy<1900||iy>2100) return false;
  return true;
 }
 /****************************************************************************/
 /**
   * Check if Time OK 
   */
 public boolean checkTime(){
  // Expects HHMMSS and checks only upper bounds; "235960" fails because the seconds exceed 59.
  if (STime.length()!=6) return false;
  String sx=STime.substring(0,2);
  int i=Util.Str2Int(sx);
  String sm=STime.substring(2,4);
  int im=Util.Str2Int(sm);
  String sy=STime.substring(4,6);
  int iy=Util.Str2Int(sy);
  if (i>23||im>59||iy>59) return false;
  return true;
 }
 /**
	 *  MunCode
  **/
 private String checkMunCode(String cellText) {
	   // Keeps the last N characters, where N is user parameter 96; for example, with N=6,
	   // "00123456789" becomes "456789". When parameter 97 is positive, adjust_code is then
	   // applied with the same length.
	   int mLen = Util.getUserIntParam(96);
	   if (cellText.length()>mLen)
		    cellText=cellText.substring(cellText.length()-mLen,cellText.length());
	   if (Util.getUserIntParam(97)>0){
		   mLen = Util.getUserIntParam(96);
		   cellText = Util.adjust_code(cellText,mLen);
	   } 
	 return cellText;
}
 
 
//end of the class
}

/*
 * Runs a screen that records a vehicle going out on rent and, when the constructor's mode is
 * nonzero, closes that rental by billing it. The constructor sets up the screen, and handleEnter
 * reacts to each entered field. Car details come from table 25 and rental records live in table
 * 31. Dates, days, meter readings and charges are recomputed into each other as fields change.
 * SaveScr either writes the rental or, in closing mode, saves an invoice through MySaveInvoice and
 * then marks the rental as closed.
 */
import java.util.Vector;

public class MyCarRent extends Screen implements MyDefs { 

/**
 * Field indexes on this screen; entrydF+1 and exitdF+1 are the time fields that follow each date
 * field.
 */
public final int carFld=1;
public final int custFld=10;
public final int daysFld=12;
public final int exitdF=13;
public final int meterOF=15;
public final int entrydF=16;
public final int meterIF=18;
public final int dailychF=19;
public final int klmsFld=20;
public final int totalFld=21;
public final int discFld=22;
public final int netFld=23;
public final int costCF=24;
 
/**
 * Car whose details were last shown; when the car changes, showCarDets uses it to reset the dates
 * and meters only once.
 */
String CarCode="";
/**
 * Voucher number returned by the last saveInvoice call, written to column 11 of the rental record.
 */
String Voucher="";
Vector MultiRows=null;
Vector carRows=null;
/**
 * Screen definition number loaded from MM.MS and passed to start.
 */
int Snum=74;
/**
 * Only cars whose column 20 equals this value are accepted or listed.
 */
int CarTP=3;
/**
 * Mode given to the constructor; it is still 0 while start and showScreen run, because it is
 * assigned afterwards.
 */
int Oper=0;
   public MyCarRent(MyMenu menu,String str, int mode) {
		 super(menu);
         // The screen definition rows are loaded first so that column 3 of chosen rows can be
         // patched per mode before start builds the fields from them.
         MM.MS.getScrData(Snum);
         if (mode==0) {
         	 MM.MS.sData[18][3]=12;
        	 MM.MS.sData[19][3]=12;
        	 MM.MS.sData[25][3]=32;
        	 MM.MS.sData[26][3]=32;
         }
         else {
        	 MM.MS.sData[11][3]=12;
          	 MM.MS.sData[13][3]=12;
         	 MM.MS.sData[14][3]=12;
         	 MM.MS.sData[15][3]=12;
         	 MM.MS.sData[16][3]=12;
         	
         	 // Rows 25 and 26 get the value 32 in mode 0, and in closing mode only when the lookup
         	 // in table 0 finds no record.
         	 if (!Dbase.FindRec(0,"",9,0)) {
         		MM.MS.sData[25][3]=32; 
         	    MM.MS.sData[26][3]=32;
         	 } 
         	
         }

		 start(menu.MS.sData,Snum);
		 showScreen(0);
		 Oper=mode;
		 // In closing mode the key field is locked, so a rental is reached only by entering its
		 // car in field 1.
		 if (Oper>0) {
		     disableField(0); 
		     selectField(1);
		     setTitle(Util.get_msg(696));
		     setFieldText(Util.getUserParam(15),costCF);
		 }
		 else setTitle(Util.get_msg(695));
		  
   }

 public void handle_keyfield()
 {
   super.handle_keyfield();
    
 }


/**
 * Refills the screen from table 31 for the key in field 0. Definition rows with table 31 in column
 * 5 map to field j-1, and dates are converted when column 3 is 6.
 */
public boolean LoadScr() {
 super.LoadScr();
 CarCode=getFieldText(carFld);
 showCarDets();
 String key=getFieldText(0);
 if (!key.equals("")) {
 	if (Dbase.FindRec(31,key,0,0)) {
 	    MM.MS.getScrData(ScrNum);
 	    for(int j=2;j<MM.MS.sData.length;j++) {
 		if (MM.MS.sData[j][5]==31) {
 		String s=Util.get_col(Dbase.Find_msg,MM.MS.sData[j][6]);
 			if (MM.MS.sData[j][3]==6)
 		  	   s=Util.getSavedDate(s);
 		   setFieldText(s,j-1); 
 		}
 	     }
 	     loadFieldData(10,true);
         calcCharges();
         // The record is looked up again so Dbase.Find_msg holds the rental before column 12 is
         // read.
         Dbase.FindRec(31,getFieldText(0),0,0);
    String cm=Util.get_col(Dbase.Find_msg,12); 
     // Column 12 is "1" on rentals closed by SaveScr, so a closed rental is refused here.
     if (cm.trim().equals("1")) {
     	        Util.showError(Util.get_umsg(121));
     	        return false;
     }
     setFieldText(Util.getUserParam(15),costCF);
	 return true;
 	}
 }
 return false;
}
 
public boolean SaveScr(boolean mdel) {
 // In both modes the entry date must give a valid day count before anything is written.
 if (!calcNumofDays()) {
    Util.showError(Util.get_umsg(112));
    selectField(Fcount); 
    return false;
 }
 // Closing path: after confirmation, ten columns of the existing rental are rewritten. Column 12
 // is set to "1" to mark it closed, and the entry date, time, meter, totals, discount, days and
 // daily charge are stored.
 if (Oper==1) {
  if (!Util.getyesno(Util.get_umsg(189),0)) {
   selectField(discFld); 
   return false;
  }
  String [] vals=new String [10];
  int [] cols=new int [10];
  int i=0;
  cols[i]=0;
  vals[i++]=getFieldText(0);
  cols[i]=12;
  vals[i++]="1";
  cols[i]=11;
  vals[i++]=Voucher;
  cols[i]=1;
  vals[i++]=Util.setSavedDate(getFieldText(entrydF));
  cols[i]=2;
  vals[i++]=getFieldText(entrydF+1);
  cols[i]=17;
  vals[i++]=getFieldText(meterIF);
  cols[i]=8;
  vals[i++]=getFieldText(totalFld);
  cols[i]=13;
  vals[i++]=getFieldText(discFld);
  cols[i]=18;
  vals[i++]=getFieldText(daysFld);
  cols[i]=19;
  vals[i++]=getFieldText(dailychF);
  // The rental must already exist; the invoice is only saved after this check passes.
  if (!FindKey(vals[0])) {
    Util.showError(Util.get_umsg(98));
    selectField(discFld); 
    return false;
  }
  if (saveInvoice()) {
   vals[2]=Voucher;  // column 11 takes the number of the invoice just saved
   Dbase.UpdateRec(31, vals, cols, 0, 0);
   // Runs only after the invoice and rental update, so the car's stored meter advances only on a
   // completed close.
   updateCar();
   clearFields();
   return true;
  }
  Util.showError(Util.get_umsg(98));
  return false;
     
 }
 // checkforSave gives the number of columns to save; six extra slots are added for the fixed
 // columns appended after the field loop.
 int n=checkforSave(); 
 if (n==0) return false;
 n+=6;
 String [] vals=new String [n];
 int [] cols=new int [n];
 int i=0,j;
 // Collects every field that is neither display-only nor vertical, in field order, so vals[0] is
 // the first such field and serves as the key below.
 for (j=0;j<Fcount;j++) {
     CurrF=(Field)Contents.elementAt(j);
       if (!CurrF.dispOnly() && !CurrF.Vertical) {
         cols[i]=CurrF.Column;
         vals[i]=new String(getFieldText(j));
           if (CurrF.isDateField())
         vals[i]=Util.setSavedDate(vals[i]);
         i++;
      } 
 }

  cols[i]=19;
  vals[i++]=getFieldText(dailychF);
  cols[i]=8;
  vals[i++]=getFieldText(totalFld);
  cols[i]=17;
  vals[i++]=getFieldText(meterIF);
  cols[i]=10;
  vals[i++]=Util.User_code;
  cols[i]=16;
  vals[i++]=Util.setSavedDate(getFieldText(exitdF));
  cols[i]=2;
  vals[i++]=getFieldText(entrydF+1);
 CurrF=(Field)Contents.elementAt(0);
 int tb=CurrF.Table;
 // An existing key is updated, or deleted when mdel is set. A missing key is inserted, except that
 // deleting one returns false.
 if (FindKey(vals[0]))
 {
     if (mdel)
          Dbase.DeleteRec(tb, vals[0],0,0);
          else
     Dbase.UpdateRec(tb, vals, cols,0,0);     
 }
 else
 {
  if (!mdel)
    Dbase.InsertRec(tb,vals,cols,0,0);
    else return false;     
 }
 nextRec();
 return true;

 
}

/**
 * Stores the returned meter reading in column 13 of the car, the column showCarDets copies into
 * both meter fields for the next rental.
 */
private void updateCar() {
 String [] vals=new String [2];
 int [] cols=new int [2];
 cols[0]=0;
 vals[0]=getFieldText(1);
 cols[1]=13;
 vals[1]=getFieldText(meterIF);
 Dbase.UpdateRec(25, vals, cols,0,0);     
 
}
public void clearFields()
{
 super.clearFields();
 // In closing mode the screen returns to its starting state, with the key locked and focus on the
 // car field.
 if (Oper==0) return;
 CarCode="";
 disableField(0); 
 enableField(1);
 selectField(1);
}


/**
 * Defaults for a new rental: both dates are set from Util.setDateStr(1) and both times to the
 * current time, with one day and no discount.
 */
private void initFields() {
 setFieldText(Util.setDateStr(1),entrydF);
 setFieldText(Util.getTime(),entrydF+1);
 setFieldText(Util.setDateStr(1),exitdF);
 setFieldText(Util.getTime(),exitdF+1);
 setFieldText("1",daysFld);
 setFieldText("0.0",discFld);
}

/**
 * Rejects a blank code, a car missing from table 25, or a car whose type in column 20 differs from
 * CarTP.
 */
boolean checkCar(String car) {
 ///// Check Car is valid
 car=car.trim();
 if (car.equals("")) return false;
 if (!Dbase.FindRec(25,car,0,0)) return false;
  	 String ctype=Util.get_col(Dbase.Find_msg,20).trim();
     if (Util.Str2Int(ctype)!=CarTP) return false;

 return true;
}

   public boolean handleEnter(int fnum,int row,String st){
   // Field numbers of 1000 or more are reduced by 1000 before use.
   if (fnum>=1000) fnum-=1000;
        CurrF=(Field)Contents.elementAt(fnum);
   if (st.equals("") && CurrF.isCodeName()) {
       codeList(fnum,row);
       return true;
   }
   
   if (fnum==carFld) {
    if (!checkCar(st))  return false;
       setFieldText(st,fnum,row); 
       showCarDets(); 
       // A car whose column 14 is anything but "0" is refused; codeList hides the same cars in
       // mode 0.
       if (Dbase.FindRec(25,st,0,0)) {
           if (!Util.get_col(Dbase.Find_msg,14).trim().equals("0")) {
        	   Util.showError(Util.get_umsg(180));
        	   selectField(fnum);
        	   return false;
           }
       }
    	   // Closing needs an open rental for the car, and its key is loaded into field 0. A new
    	   // rental, when not modifying, is refused if an open one already exists.
    	   if (Oper==1) {
        	 if (!getTrans()) {
   		      Util.showError(Util.get_umsg(181));
   		      selectField(fnum);
   	 	      return false;
          	 }
           	 setFieldText(Util.get_col(Dbase.Find_msg,0),0);
		     handle_keyfield();
		     disableField(1);
           }
           else if (!Modify) {
        	    if (getTrans()) {
		          Util.showError(Util.get_msg(701));
		          selectField(fnum);
		          return false;
        	    }
		  }
   }
  

   else if (fnum==daysFld) {
     setFieldText(st,fnum,row); 
     // Changing the days or the exit date moves the return date forward, then checks it against
     // the car's other bookings.
     calcRetDate();
     if (!checkDateRange()) {
    	 Util.showError(Util.get_msg(716));
 		 selectField(fnum);
		 return false;
     }
   }
   else if (fnum==exitdF) {
    setFieldText(st,fnum,row);
     
     calcRetDate();
     if (!checkDateRange()) {
    	 Util.showError(Util.get_msg(716));
 		 selectField(fnum);
		 return false;
     }
   }
   else if (fnum==entrydF) {
	setFieldText(st,fnum,row);
	
    // On a bad entry date the error is shown but true is still returned.
    if (!calcNumofDays()) {
       Util.showError(Util.get_umsg(112));
       selectField(fnum); 
       return true;
    }
  }
   else if (fnum==discFld) {
	setFieldText(st,fnum,row);
	 calcCharges();
	 // After the discount, focus moves to the cost centre field if it is editable.
	 if (getField(costCF).isEditable())
	     selectField(costCF);
	 else selectField(fnum);
     return true;
  }   
   
   else if (fnum==meterOF) {setFieldText(st,meterIF); calcDistance();}

   else if (fnum==meterIF){
    setFieldText(st,fnum);
   if (!calcDistance()) {selectField(fnum); return true;}
   }

   else if (fnum==exitdF+1) setFieldText(st,entrydF+1,row);


  return super.handleEnter(fnum,row,st);
  }

 /**
  * Returns false when the exit and entry dates overlap any row that table 41 finds for this car in
  * column 6. The row's columns 1 and 3 act as that booking's range. With no rows it returns true.
  */
 public boolean checkDateRange() {
 String car=getFieldText(carFld);
 Vector v = null;
 String strarr []={car};
 int colarr[]={6};
 int tbarr[]={0};
 if (!Dbase.FindMulti(41, tbarr, strarr, colarr, true, false, 0))  {
        return true;
 }
 else {// compare dates 
   String ed=Util.setSavedDate(getFieldText(exitdF));
   String ex=Util.setSavedDate(getFieldText(entrydF));
    for (int i=0;i<Dbase.SRows.size();i++) {
     v=(Vector) Dbase.SRows.elementAt(i);
     String ed1=(String) v.elementAt(0);
     String ex1=(String) v.elementAt(1);
     String ex2=(String) v.elementAt(3);
     if ( (Util.CodeAboveEqual(ed, ex1)) && (Util.CodeAbove(ex2,ed)) )
         return false;
     if ( (Util.CodeAbove(ex, ex1)) && (Util.CodeAbove(ex2,ex)) )
      return false;
     if ( (Util.CodeAbove(ex1, ed)) && (Util.CodeAboveEqual(ex, ex2)) )
      return false;
   }
  }
 return true;
}

/**
 * True when table 31 has a rental for the car in field 1 whose column 12 is "0", meaning it is not
 * yet closed.
 */
private boolean getTrans() {
 String [] strarr={getFieldText(1),"0"};
 int [] colarr={5,12};
 int [] tbarr={0, 0};
 return Dbase.FindMulti(31, tbarr, strarr, colarr, false);
}

/**
 * Advances the exit date once per day with Util.incDate and writes the result as the entry date. A
 * count of 0, or one that is not a number, leaves the date unchanged.
 */
public void calcRetDate() {
  String dt=getFieldText(exitdF);
  int n=Util.Str2Int(getFieldText(daysFld));
  for (int i=0;i<n;i++)
     dt=Util.incDate(dt); 
  setFieldText(dt,entrydF);
  calcCharges();
}


/**
 * Distance is the incoming reading minus the outgoing one, shown without decimals; for example
 * 12500 and 12000 give 500. A negative result is refused and the distance field is left unchanged.
 */
private boolean calcDistance() {
   double d1=Util.getDouble(getFieldText(meterIF),0);
   double d2=Util.getDouble(getFieldText(meterOF),0);
   double d=d1-d2;
   if (d<0.0) return false;
   setFieldText(Util.ConvDouble(d,0),klmsFld);  
   return true;
}
 
/**
 * Fails if Util.CodeAboveEqual(exit, entry) holds. Otherwise the entry date is stepped back one
 * day at a time until CodeAbove(exit, date) holds, and the days field gets the number of steps
 * minus one.
 */
public boolean calcNumofDays() {
   int nu=0;
   String lc=getFieldText(exitdF);
   String ld=Util.setSavedDate(lc);
   String sc=getFieldText(entrydF);
   String sd=Util.setSavedDate(sc);
   if (Util.CodeAboveEqual(ld, sd))
         return false; 
   do {
     sd=Util.decDateS(sd);
       if (Util.CodeAbove(ld, sd)) {
         setFieldText(Integer.toString(nu),daysFld); 
         calcCharges();
         return true; 
       }
   nu++;          
   } while (true); 
   
}
/**
 * Total is the daily charge times days, and net is the total minus the discount; for example 50
 * times 3 gives 150, and a discount of 20 gives 130.
 */
public void calcCharges() {
 double cr=Util.getDouble(getFieldText(dailychF),Util.Decimals); 
 cr*=Util.getDouble(getFieldText(daysFld),Util.Decimals);
 setFieldText(Util.ConvDouble(cr, Util.Decimals),totalFld); 
 double d=cr-Util.getDouble(getFieldText(discFld),Util.Decimals);
 setFieldText(Util.ConvDouble(d, Util.Decimals),netFld);
}


   /**
    * Copies car columns into fields 2 to 9 and the daily charge, with field 3 taking a name looked
    * up in table 0. Dates and meters are reset only for a new car in mode 0 when not modifying.
    */
   public void showCarDets() {
   String key=getFieldText(carFld);
   if (key.trim().equals("")) return; 
   if (Dbase.FindRec(25,key,0,0)) {
    String s=Dbase.Find_msg;
    setFieldText(Util.get_col(s,4),2); 
    key=Util.get_col(s,2);
    if (!key.trim().equals("") && Dbase.FindRec(0,key,15,0))  
     setFieldText(Util.get_col(Dbase.Find_msg,1),3);
    key=Util.get_col(s,11);
    setFieldText(Util.getSavedDate(key),4);
    setFieldText(Util.get_col(s,6),5);
    setFieldText(Util.get_col(s,3),6);
    key=Util.get_col(s,12);
    setFieldText(Util.getSavedDate(key),7);
    setFieldText(Util.get_col(s,5),8);
    setFieldText(Util.get_col(s,7),9);
    setFieldText(Util.get_col(s,15),dailychF);
    key=Util.get_col(s,0);
    if (!CarCode.equals(key) && Oper==0 && !Modify) {
     CarCode=key;
     initFields();
     key=Util.get_col(s,13);
     setFieldText(key,meterOF);
     setFieldText(key,meterIF);
    }
   }
} 

/**
 * Caches a copy of all table 0 rows for getMultiName; the cache is left null when the lookup
 * fails.
 */
private boolean getAllMulti() {
 MultiRows=null;
 if (Dbase.FindRec(0,"",0,0)) {
  MultiRows=(Vector) Dbase.SRows.clone();
  return true;
 } 
 return false;
}


/**
 * Returns the trimmed column 1 of the first cached row whose column 2 equals tp and whose trimmed
 * column 0 equals s, or "" if none matches.
 */
private String getMultiName(String s,int tp) {
 for (int i=0;i<MultiRows.size();i++) {
     Vector v=(Vector) MultiRows.elementAt(i);
     int tp1=Util.Str2Int((String)v.elementAt(2));
     if (tp1!=tp) continue;
     String s1=(String) v.elementAt(0);
     if (s1.trim().equals(s)) return 
      ((String) v.elementAt(1)).trim();
 }
 return "";
} 
 
private boolean getAllCars() {
 carRows=null;
 if (Dbase.FindRec(25,"",0,0)) {
  carRows=(Vector) Dbase.SRows.clone();
  return true;
 } 
 return false;
}

/**
 * Reverses the row order when Mode is above 0, matching the reversed grid and message arrays in
 * codeList.
 */
private Vector getRow(Vector v){
 Vector v1=new Vector();
 int i1;
 for (int i=0;i<v.size();i++) {
   if (Mode>0) i1=v.size()-i-1;
   else i1=i;
   v1.addElement(v.elementAt(i1));
 }
 return v1;
}
		/** Show Code List screen for field
		
		@param fnum field-number
		@param rnum row-number
		*/
 		public void codeList(int fnum,int rnum)
		{
		 if (fnum>=1000) fnum-=1000;
		 if (fnum!=carFld) {
		 	super.codeList(fnum,rnum);
		 	return ;
		 }
		 // handle Car Field
		
         CurrF=(Field)Contents.elementAt(fnum);
         int fid=CurrF.Fdef;
         // Nothing is shown if the field is not editable, the list is already open, or there is no
         // database.
         if (!CurrF.isEditable())  return;
	     if (JJ.Shown) return;
			if (Dbase==null) return;
           	JJ.Fdef=fid; 
           	JJ.Fnum=fnum;
           	JJ.Grid=new int[4];
           	JJ.Msgs=new int[4];
          	int i=0;
            JJ.Msgs[i]=450; 
            JJ.Grid[i++]=12;
            JJ.Msgs[i]=535; 
            JJ.Grid[i++]=20;
            JJ.Msgs[i]=536; 
            JJ.Grid[i++]=20;
            JJ.Msgs[i]=548; 
            JJ.Grid[i++]=10;
            if (Mode>0) {
              JJ.Grid=Util.rev_int_arr(JJ.Grid);
              JJ.Msgs=Util.rev_int_arr(JJ.Msgs);
            }
           	Util.wait(this,true);
            // The car list needs both tables; if either lookup fails, the wait state ends and no
            // list is drawn.
            if (!getAllMulti() || !getAllCars()) {
            	Util.wait(this,false);
              	return;
            }
            JJ.NewStyle=false;
            JJ. Rows = new Vector();
            JJ.FRows = new Vector();
            int cnt=0;
            for (i=0;i<carRows.size();i++) {
                 Vector v=(Vector) carRows.elementAt(i);
                 String  s1=(String)v.elementAt(20);
                 if (Util.Str2Int(s1)!=CarTP) continue;
                 s1=(String)v.elementAt(14);
                 int n1=Util.Str2Int(s1);
                 // In mode 0, cars with a positive column 14 are left out of the list.
                 if (Oper==0 && n1>0 ) continue;
                 Vector vr=new Vector();
                 String s=(String)v.elementAt(0);
                 s1=(String)v.elementAt(2);
                 s1=getMultiName(s1,15);
                 String s2=(String)v.elementAt(3);
                 String s3=(String)v.elementAt(4);
                 vr.addElement(s);
                 vr.addElement(s1);
                 vr.addElement(s2);
                 vr.addElement(s3);
				 JJ.FRows.addElement(getRow(vr));
				 JJ. Rows.addElement(getRow(vr));
                 cnt++;
            }
            JJ. RowCount=cnt;
            Dbase. SRows=null;
            Util.wait(this,false);
			JJ.drawList();
		 	if (fnum ==0) JJ.choice_f.select(2);
		 	JJ.text_f.requestFocus();
		}

/**
 * Builds a one-line invoice for the product whose code is in user parameter 81: quantity is the
 * days, price is the daily charge, and the discount is passed separately. Returns false when the
 * parameter is empty or the product is not found in table 2.
 */
public boolean saveInvoice() {
 String ln;
 Vector v=new Vector();
 Vector lrow;
 double orig=0.0;
 double disc=1.0;
 double vat=0.0;
 double sp=0.0;
 String tp="";
 double qty=0.0;
        String ln1="";
        String acct=getFieldText(custFld);
 ///// Fill Item Fields from Product Table
     ln=Util.getUserParam(81);
     if (!ln.equals("") && Dbase.FindRec(2,ln,0,0)){
		  ln1=Util.get_col(Dbase.Find_msg,1);
		  orig=Util.getDouble(getFieldText(dailychF),Util.Decimals);
		  disc=Util.getDouble(getFieldText(discFld),Util.Decimals);
          qty=Util.getDouble(getFieldText(daysFld),0);
		  sp=orig*qty;
          vat=0.0;
          tp="";

          lrow=new Vector();    
          lrow.addElement(ln);
          lrow.addElement(ln1);
	      lrow.addElement(Util.ConvDouble(qty, Util.Decimals));   
		  lrow.addElement(Util.ConvDouble(orig, Util.Decimals));
		  lrow.addElement(Util.ConvDouble(sp, Util.Decimals));
		  lrow.addElement(Util.MyProj.BaseCurr);
		  lrow.addElement(tp);
		  v.addElement(lrow);

		  MySaveInvoice MS=new MySaveInvoice(MM,11,v,disc,acct);
    	  MS.VType=Util.MyProj.VATtype;
		  MS.InvDate=Util.setSavedDate(Util.setDateStr(1));
		  MS.InvTime=Util.getTime();
		  MS.Rem=getFieldText(1);
		  MS.Mvoucher=getFieldText(0);
		  MS.Store=Util.getUserParam(14);
		  MS.CostC=getFieldText(costCF);
		  MS.saveInv();
		  // Kept so SaveScr can write the new invoice number into the rental.
		  Voucher=MS.Voucher;
          return true;
     } // item code 
 return false;           
} //// save Invoice    

}

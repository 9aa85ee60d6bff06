/*
 * Keeps a table of exchange rates between every pair of currencies in table 10, with the base
 * currency first. loadCurrs builds one row per pair in the parallel BCodes and SCodes arrays and
 * fills both rate columns through updateRates. When asked, loadSavedRates then lays the last saved
 * set from table 27 over those rates. A typed currency code is kept only if table 10 has it.
 * OkButton replaces the saved set in table 27, writes the base-currency rows as dated rates into
 * table 11, and closes the screen.
 */
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyXchRates extends Screen implements MyDefs {
   /**
    * BCodes and SCodes hold the two codes of each row; CCodes holds the distinct codes, with the
    * base currency at index 0.
    */
   String[] BCodes,SCodes,CCodes;
   String Voucher;
   /**
    * Column indexes; the column after each code column (Bcurr+1, Scurr+1) shows that currency's
    * name from column 1 of its table 10 record.
    */
   final int Bcurr = 0;
   final int Scurr = 2;
   final int Brate = 4;
   final int Srate = 5;
   //------------------------------------
    public MyXchRates(MyMenu parent) {
        super(parent);
        MM.MS.getScrData(54);
        HHtype=1;
        start(parent.MS.sData,54);
        showScreen(0); 
        loadCurrs(true);
    }
    //-------------------------------
    public boolean handleEnter(int field_id,int row_num,String txt) {
    	   // Ids of 1000 or more are mapped back to the plain field index.
    	   if (field_id>=1000) field_id-=1000;
        CurrF = (Field)Contents.elementAt(field_id);
        if ((txt.equals("")) && (CurrF.isCodeName())) {
             codeList(field_id,row_num);
           return true;
        }  
        setFieldText(txt,field_id,row_num); 
        if (field_id >= VFend && row_num == Vdata.length-1)
        {
            selectField(field_id);
            return false;
        }   
        // A code that table 10 lacks is replaced by the row's previous code, and the cursor stays
        // put.
        if ((field_id < 4) && (Dbase.FindRec(10,txt,0,0))) {
            if (field_id==Bcurr) BCodes[row_num]=txt;
            else if (field_id==Scurr) SCodes[row_num]=txt;
        } else if (field_id < 4) { String n="";
            if (field_id==Bcurr) setFieldText(BCodes[row_num],field_id,row_num);
            else if (field_id==Scurr) setFieldText(SCodes[row_num],field_id,row_num);
            return false; }
        if (field_id == Bcurr)  {  // Source curr
            // After a valid first currency, focus jumps two columns over to the second currency of
            // the same row.
            if (!loadFieldData(field_id, true)) return false;
            gotoField(field_id+2,row_num); return true;
        }
        return super.handleEnter(field_id,row_num,txt);
    }
    //-------------------------------------------
    public boolean handleFKey(int id,int row,int k) {
    	  CurrF = (Field)Contents.elementAt(id);
        switch (k) {
             // F12 rebuilds the rows from current rates without the saved set, while F9 only
             // recomputes the rates.
             case KeyEvent.VK_F12: loadCurrs(false); break;
             case KeyEvent.VK_F9: updateRates(); break;
             case KeyEvent.VK_F3: OkButton(); break;
             case KeyEvent.VK_DOWN: 
                  if (row<Vdata.length-1) {
                      gotoField(id,row+1); CurrRow=row+1; scrollVpanel(id);
                  }
                  break;
               default: return super.handleFKey(id,row,k);
        }
        return true;
    }   
    //-------------------------------------
    private double getDouble(String value) {
    	  if (value==null || value.trim().equals("")) return 0.0;
    	  else return Double.parseDouble(value);    	 
    }
    //--------------------------------------
    public boolean loadCurrs(boolean load_saved) {
        int  n=0,j=1;
        String msg;  
        CurrRow=0;
        // With fewer than two currency records there is no pair, so the method returns false.
        if (!Dbase.FindRec(10,"",0,0,0,4)) return false;
        int xlen=Dbase.SRows.size();
        if (xlen <= 1) return false;
        CCodes = new String[xlen+1];
        CCodes[0]=Util.MyProj.BaseCurr;
        for (int i=0; i<xlen;i++) {
            msg=(String)(((Vector)Dbase.SRows.elementAt(i)).elementAt(0));
            if (!msg.equals(CCodes[0])) CCodes[j++]=msg;
        }
        // copyOf trims the spare slot that is left when the base code is among the records.
        xlen=j; CCodes=java.util.Arrays.copyOf(CCodes,j);
           
        n=xlen-1; VFtot=0;
        // VFtot = 1+2+...+(xlen-1), one row per unordered pair; four currencies give 3+2+1 = 6.
        for ( ; n>0; n--) VFtot += n;
        BCodes = new String[VFtot];
        SCodes = new String[VFtot];
       
      // With codes C0..C3, rows 0-2 are C1/C0, C2/C0 and C3/C0. The inner loop then fills C1/C2
      // and C1/C3 for n=1, and C2/C3 for n=2. The j-- undoes the extra increment before the outer
      // j++.
      for (n=1,j=0; j<VFtot; j++) {
     	  if (j<xlen-1) {
     		   BCodes[j]=CCodes[j+1]; SCodes[j]=CCodes[0];
     		   
     	  } else {
                 for (int m=n; m<xlen-1; m++) {
                     BCodes[j]=CCodes[n]; SCodes[j++]=CCodes[m+1]; 
                 }
                 j--; n++;
              }
      }
      for (int i=0; i<BCodes.length; i++) {
      	 addRows(i);
      	 setDecimals(Brate,6);
      	 setDecimals(Srate,6);
      	 // Currency codes on base-pair rows are fixed; only cross-pair codes can be edited.
      	 if (i<xlen-1) { Vdata[i][Bcurr].setEditable(false); 
      	                Vdata[i][Scurr].setEditable(false); }
      	 setFieldText(BCodes[i],0,i);
      	 if (Dbase.FindRec(10,BCodes[i],0,0))
      		   setFieldText(Util.get_col(Dbase.Find_msg,1),Bcurr+1,i);
      	 setFieldText(SCodes[i],Scurr,i);
      	 if (Dbase.FindRec(10,SCodes[i],0,0))
      		   setFieldText(Util.get_col(Dbase.Find_msg,1),Scurr+1,i);
      }
         // Saved values are applied after the computed rates, so they overwrite them row by row.
         updateRates();
         if (load_saved) loadSavedRates(); 
         // Focus starts on the first cross pair, at row xlen-1, or on the last row if there is none.
         gotoField(Bcurr,Math.min(xlen-1,VFtot-1));
        return true;
    }
    //-----------------------------------
    private void loadSavedRates() {
    	  if(!Dbase.FindRec(27,"",0,0,0,0)) return;
    	  int n = Dbase.SRows.size();
    	  // A saved set of a different size belongs to another currency list and is not applied.
    	  if (n != BCodes.length) return;
    	  String msg;
    	  Vector v;
   	   for (int i=0; i<n; i++) {
   	   	 v=(Vector)Dbase.SRows.elementAt(i);
   	   	 // Saved rows carry the two codes in columns 1-2 and the two rates in columns 3-4; the
   	   	 // codes also replace BCodes and SCodes for later updates.
   	   	 msg=(String)v.elementAt(1);
   	   	 setFieldText(msg,0,i);
   	   	 BCodes[i]=msg;
   	   	 msg=(String)v.elementAt(2);
   	   	 setFieldText(msg,2,i);
   	   	 SCodes[i]=msg;
   	   	 msg=(String)v.elementAt(3);
   	   	 double _val=Util.getDouble(msg,Util.MaxDecimals);
          setFieldText(Util.ConvDouble(_val,Util.MaxDecimals),4, i);
          msg=(String)v.elementAt(4);
           _val=Util.getDouble(msg,Util.MaxDecimals);
           setFieldText(Util.ConvDouble(_val,Util.MaxDecimals),5, i);
   	   }
   	   for (int i=0; i<n;i++) {
   	   	 if (Dbase.FindRec(10,getFieldText(Bcurr,i),0,0))
   	   	 	 setFieldText(Util.get_col(Dbase.Find_msg,1),Bcurr+1,i);
   	   	 if (Dbase.FindRec(10,getFieldText(Scurr,i),0,0))
   	   	 	 setFieldText(Util.get_col(Dbase.Find_msg,1),Scurr+1,i);
   	   }
    }
    //-------------------------------
    public void updateRates() {
         for (int i=0; i<BCodes.length; i++) {
         	  // A rate below 0.00001, including a missing one, counts as 1, so the ratio never
         	  // divides by zero. Example: 3.5 against a missing rate gives 3.5/1 = 3.5.
         	  double _a=getDouble(MM.getRate(BCodes[i],Util.setDateStr(1)));
         	  double _b=getDouble(MM.getRate(SCodes[i],Util.setDateStr(1)));
              if (_a < 0.00001) _a=1; if (_b < 0.00001) _b=1;
              setFieldText(Util.ConvDouble(_a/_b,Util.MaxDecimals),Brate, i);
              _a=getDouble(MM.getSRate(BCodes[i],Util.setDateStr(1)));
              _b=getDouble(MM.getSRate(SCodes[i],Util.setDateStr(1)));
              if (_a < 0.00001) _a=1; if (_b < 0.00001) _b=1;
              setFieldText(Util.ConvDouble(_a/_b,Util.MaxDecimals),Srate, i);
         }
    }   
    //-------------------------------------------
    public void OkButton() {
    	  Vector pairs;
    	  Util.wait(this,true);
    	  // All saved rows are deleted by their column-0 key before the rows now on screen are
    	  // written.
    	  if (Dbase.FindRec(27,"",0,0)) {
    	  	 pairs = (Vector)Dbase.SRows.clone();
    	  	 Dbase.SRows=null;
    	  	 int cnt = pairs.size();
    	  	 for (int i=0; i<cnt; i++) {
    	  	 	  String ppp=(String)((Vector)pairs.elementAt(i)).elementAt(0); 
    	  	 	  Dbase.DeleteRec(27,ppp,0,0);
    	  	 }
    	  }	    	 
    	  for (int i=0; i<Vdata.length; i++) {
    	  	 	String[] fields = new String[5];
    	  	 	int[] fids = new int[5];
    	  	 	int n=0;
    	  	 	fids[n]=0; fields[n++]=Integer.toString(i);
    	  	 	fids[n]=1; fields[n++]=getFieldText(Bcurr,i);
    	  	 	fids[n]=2; fields[n++]=getFieldText(Scurr,i);
    	  	 	fids[n]=3; fields[n++]=getFieldText(Brate,i);   
    	  	 	fids[n]=4; fields[n++]=getFieldText(Srate,i); 
    	  	 	if (fields[0].equals("")) continue; 
    	  	 	MM.Dbase.InsertRec(27,fields,fids); 
    	  	 	// Update the exchange rates table
    	  	 	if (i < CCodes.length-1) {
    	  	 		// Only the first CCodes.length-1 rows, the pairs against the base currency,
    	  	 		// become table 11 records. Field id 3 is skipped, so the second rate goes to
    	  	 		// field 4.
    	  	 		fields = new String[4]; 
    	  	 		fids = new int[4]; n=0;
    	  	 		fids[n]=0; fields[n++]=getFieldText(Bcurr,i);
    	  	 		fids[n]=1; fields[n++]=Util.setSavedDate(Util.setDateStr(1));
    	  	 		fids[n]=2; fields[n++]=getFieldText(Brate,i);
    	  	 		fids[n]=4; fields[n++]=getFieldText(Srate,i);
    	  	 		// An existing record for the same code and date is deleted first, so one
    	  	 		// record per currency and date remains.
    	  	 		if (getRate(fields[0],fields[1])) 
    	  	 			MM.Dbase.DeleteRec(11,fields[0],1,fields[1]);
    	  	 		MM.Dbase.InsertRec(11,fields,fids);		      
    	       }
    	  }
    	  Util.wait(this,false);
    	  exitScreen(0);
    }
   //-------------------------------------
   public boolean getRate(String cc,String dd) {
   	// check if the record exists
     String[] criteria = new String[2];
     int[] fids = new int[2];
     int[] ops = new int[2];
     criteria[0]=cc; fids[0]=0; ops[0]=0;
     criteria[1]=dd; fids[1]=1; ops[1]=0;
     return Dbase.FindMulti(11,ops,criteria,fids,false);
    } 	
   //----------------------------------
    public void checkExit(int n) {        
          // Exiting asks for confirmation with user message 113.
          if (Util.getyesno(Util.get_umsg(113),1)) exitScreen(n);
    }
    
}

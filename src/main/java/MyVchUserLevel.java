/*
 * Loads vouchers from table 4 into a grid and applies one bulk action chosen by keyType. The
 * vouchers come from a date range and, except in mode 2, a chosen voucher type. Mode 0 rewrites
 * rates, 1 rewrites user levels, 2 rewrites VAT dates, and 3 copies the ticked vouchers, with
 * their detail rows and their stock and account records, into another database. handleEnter runs
 * getVouchers when the header's last field is confirmed and then moves into the grid; F3 calls
 * OkButton, which runs the action and resets the screen through startOver. Vouchers and Pss hold
 * each grid row's voucher number and type as read from the database, and every update uses them as
 * keys, so they must stay aligned with the grid rows.
 */
import java.util.Vector;

/////////////////////////////////////////////
//   VOUCHERS USER LEVEL SETTINGS SCREEN
/////////////////////////////////////////////

public class MyVchUserLevel extends Screen implements MyDefs{


      //CONSTANTS
      final int frdateF=1;
      final int todateF=2;
      final int copyNstkF=3;
      final int vtypeFld=4;
      final int chvchnumF=5;
      final int dbFld=6;
      final int ask1Fld=14;

      /**
       * Upper bound on rows loaded by getVouchers; matches beyond 300 are not shown, so they are
       * never updated or copied.
       */
      final int MAXlines=300;

      //VARIABLES & OBJECTS
      boolean Ftime=true;

      /**
       * Number given to each copied header and its lines: set by genSerial(int) or to the source
       * number in copyVouchers, then read by insertRows.
       */
      String Voucher="";
      String Curr="";
      /**
       * Header field whose Enter triggers the load: 4 (type choice) in modes 0 to 2, 6 (target
       * database) in mode 3, as set in the constructor.
       */
      int lastFld=5;


      //VARIABLES & OBJECTS
      String [] Vouchers;
      int Pss[];

      /**
       * User level each row had when loaded, so changeUlevels writes only rows whose level was
       * edited.
       */
      int [] OldLv;
     
      /**
       * Current length of Vouchers and Pss as grown by addRow; OkButton resets it to 1.
       */
      int ToT=1;

      /**
       * Distinct stock and account codes met in the copied vouchers' lines and account rows; both
       * are null until the first code is added.
       */
      String [] Scodes;
      String [] Acodes;

      /**
       * Type of the header currently being copied, so insertRows takes only detail rows of that
       * type.
       */
      int copyPs=0;
      
      /**
       * Patches the loaded screen data per mode before start() builds the fields, so the edits
       * must sit between getScrData and start. Modes 0 to 2 change entry 3 of rows 4, 6, 15, 16
       * and 17. Mode 3 changes entries 2 to 4 of row 17 and zeroes entry 3 of row 7 instead.
       */
      public MyVchUserLevel(MyMenu mn,int scrNo,int keyType)
      {
            super(mn);

              //INITIALIZE screen data
      MM.MS.getScrData(scrNo);

      HHtype=1;
                         
      VFtot=20;         
      if (keyType==0){
        mn.MS.sData[15][3]=4;   
        mn.MS.sData[16][3]=12;      
        mn.MS.sData[17][3]=12;
        mn.MS.sData[6][3]=32; 
        mn.MS.sData[4][3]=32;
      } else if (keyType==1){
        mn.MS.sData[15][3]=12;
        mn.MS.sData[16][3]=3;     
        mn.MS.sData[17][3]=12; 
        mn.MS.sData[6][3]=32;
        mn.MS.sData[4][3]=32;            
      } else if (keyType==2){
        mn.MS.sData[15][3]=12; 
        mn.MS.sData[16][3]=12;      
        mn.MS.sData[17][3]=6;
        mn.MS.sData[6][3]=32; 
        mn.MS.sData[4][3]=32;
      } else if (keyType==3){
          mn.MS.sData[15][3]=12; 
          mn.MS.sData[16][3]=12;      
          mn.MS.sData[17][2]=2;
          mn.MS.sData[17][3]=20; 
          mn.MS.sData[17][4]=208;  //format
          mn.MS.sData[7][3]=0;
      }        
                          
      start(mn.MS.sData,scrNo);

      KeyType=keyType;

      showScreen(0);       //DEFAULT FIELDS
 
      setDecimals(14,6);        

      // Field 3 starts at "1", so copied lines skip checkQnty unless the user enters 0.
      setFieldText("1",3);
      
     // Field 4 is the type choice. In mode 2 it holds only type 22; otherwise it holds one entry
     // per VTypes element in order, so getVouchers can turn the chosen index straight into
     // VTypes[index].
     CurrF = (Field)Contents.elementAt(4); 
        //VOUCHER TYPES
     if (KeyType==2){
            CurrF.addToChoice(MM.getTypeMsg(22)); 
     } else {
        for (int vt=0;vt<VTypes.length;vt++){
               CurrF.addToChoice(MM.getTypeMsg(VTypes[vt]));  
            } 
     }   

      if (KeyType<3){
            lastFld=4;
      } else {
            lastFld=6;
      }  
      
      startOver();

      // startOver has just made lastFld (field 4 here) editable, so mode 2 must lock it
      // afterwards; with a single choice there is nothing to pick.
      if (KeyType==2){
        getField(4).setEditable(false);
      }

      if (KeyType==0){
        setTitle(Util.get_msg(321));         
      } else if (KeyType==1){
        setTitle(Util.get_msg(306));         
      } else if (KeyType==2){
        setTitle(Util.get_msg(319));         
      } else if (KeyType==3){
        setTitle(Util.get_msg(475));         
      } 

      } //end of constructor





      /**
       * No-op; the copy numbers vouchers through genSerial(int).
       */
      public void genSerial(char dum)
      {}


      /**
       * Returns true without writing anything; data is written only by the OkButton actions.
       */
      public boolean SaveScr(boolean dm)
      {             
            return true;
      }


      
      //Field handling--------------------------------------------
       public void handle_keyfield()
       {
   
       }



       /**
        * Resets the header. It clears both dates, then steps the text of field 2 back 30 days with
        * Util.decDate; in mode 3 only, the result goes into field 1 as the start date. It
        * re-enables lastFld, which handleEnter locks after a load, and puts the cursor on field 1.
        */
       private void startOver()
       {  
        getField(1).clearField(); 
        getField(2).clearField(); 
        String S1=getFieldText(2);  //System date
 
            //30 DAYS before
        for (int z=0;z<30;z++){
                S1=Util.decDate(S1);
        }
        if (KeyType==3){
          setFieldText(S1,1);        
        }
             getField(lastFld).setEditable(true);       
             selectField(1);
       }




        /**
         * During the first step, Enter on the header's last field validates the entry and loads
         * the grid. Other header fields defer to Screen. In the grid, the edited cell is checked
         * before it is passed on. Returns false whenever the cursor is kept on the field.
         */
        public boolean handleEnter(int r,int c,String S)
        {
              //SYSTEM ENTER
              if (r>=1000) r-=1000;
              
                //first screen
              if (Ftime && r==lastFld){
                  
              if (!Ftime){
                    if (KeyType==3){
                      selectField(16);
                    } else {
                  
                    selectField(14+KeyType);
                    }
                    return true;           
              }

              S=S.trim();

              // Mode 3 needs a database name that Dbase.checkDbase accepts; an empty or rejected
              // entry keeps the cursor on the field.
              if ((KeyType==3)&&((S.equals("")) || (!Dbase.checkDbase(S,true)))){                                
                selectField(r);
                return false;
              }    
              
              // An empty entry is refused, and the load must return at least one voucher before
              // the grid step starts.
              if (!S.equals("")){
                  if (!getVouchers()) {
                      selectField(r);                 
                      return false;
                  }
              } else {
                    selectField(r);                 
                    return false;
              }   
                  // Locking lastFld keeps the filter fixed while the grid holds rows loaded for
                  // it. The cursor then goes to the column the mode edits: 14 for rate, 15 for
                  // user level, and 16 for VAT date in mode 2 and for mode 3 as well.
                  getField(lastFld).setEditable(false);

                  if (KeyType==3){
                  gotoField(16,0);
                } else {
                  gotoField(14+KeyType,0);
                }
                 Ftime=false;
                 return true;
              }  else  if (r<VFstart){
                        // Header fields before the grid use the default handling.
                        return super.handleEnter(r,c,S);        
              } else {

                  //---------------------------------------
                CurrF=(Field)Contents.elementAt(r);
                if (CurrF.isEditable()){
                        // User level is capped at 9: entering 12 stores 9.
                        if (r==15){
                          S=S.trim();
                          if (Util.Str2Int(S.trim())>9){
                            S="9";
                          }
                        } else
                        if (r==14){
                          S=S.trim();
                          // A row whose field 13 holds Util.MyProj.BaseCurr is forced to rate 1.0
                          // whatever was typed.
                          if (getFieldText(r-1,c).trim().equals(Util.MyProj.BaseCurr)){
                            S="1.0";
                          }
                        }  

                        // On the last grid row the value is stored directly and the cursor stays
                        // on that cell; earlier rows go to the default handler.
                        if (c>=(Vdata.length-1)){
                              
                              setFieldText(S.trim(),r,c);
                              selectField(r);
                              return false;
                        } else
                       return super.handleEnter(r,c,S);        
                } else {
                      selectField(r);
                      return false;
                  }    
              }
        }


        /**
         * Arrow keys move row by row inside vertical fields; F3 runs the mode's action; other keys
         * go to Screen. Returns whether the key was consumed here.
         */
        public boolean handleFKey(int r,int c,int k)
        {    boolean Fdone=false;


             CurrF=(Field)Contents.elementAt(r);

              switch (k)
                   {
                case 40:  //down arrow
                          if (CurrF.Vertical){
                                // Down stops at the last row: with 5 rows, c=4 stays put and
                                // returns false.
                                if (Vdata.length-1>c){
                                      c++;
                                      gotoField(r,c);
                                      Fdone=true;
                                  }                          
                            }
                     break; 
                case 38:  //up arrow
                        if (CurrF.Vertical){
                                if (c>0){
                                      c--;
                                      gotoField(r,c);
                                      Fdone=true;
                                  }                          
                            }
                        
                        // Up from row 0, or in a non-vertical field, moves to the previous field
                        // at the same row.
                        if (!Fdone && r>0){
                              gotoField(r-1,c);
                        }
                        break;
                      
                case 114: //F3
                        OkButton();
                        Fdone=true;
                        break;
                        
                        
                default:
                        return super.handleFKey(r,c,k);      
                    
                    }

                return Fdone;
        }



        /**
         * Keeps Vouchers and Pss in step with the grid. Row 0 starts fresh one-element arrays; any
         * other row copies the ToT existing entries and appends an empty voucher of type 0.
         * Example: ToT=2 gives arrays of 3 with index 2 blank. getVouchers writes index c right
         * after adding row c.
         */
        public void addRow(int c)
        {
              super.addRow(c);

              if (c==0){
                  Vouchers=new String[1];
                  Pss=new int [1];
                  Vouchers[0]="";
                  Pss[0]=0;
              }else {
                  String [] S1=new String [ToT];
                  int [] Pss1=new  int[ToT];
                  for (int z=0;z<ToT;z++){
                        S1[z]=Vouchers[z];
                        Pss1[z]=Pss[z];        
                  }
                  ToT++;
                  Vouchers=new String[ToT];
                  Pss=new int[ToT];
            
                  int z;
                  for (z=0;z<ToT-1;z++){
                        Vouchers[z]=S1[z];
                        Pss[z]=Pss1[z];        
                  }
                        Vouchers[z]="";
                        Pss[z]=0;                  
              }     
        }



        
        /**
         * Loads matching headers from table 4 into the grid. The dates in fields 1 and 2 are
         * always keys; the type is a key only when it is positive. Returns false when the search
         * fails or finds nothing, which keeps the user in the header.
         */
        private boolean getVouchers()
        {
              int vtype;
              if (KeyType==2){
                vtype=22;
              } else {
              String S2;
              // In mode 3, lastFld is the database field, so the type index is read from field 4
              // explicitly; in the other modes lastFld already is field 4.
              if (KeyType==3){
                S2=getFieldText(4);
              } else{
                S2=getFieldText(lastFld);
              }
              int indx=Util.Str2Int(S2.trim());
              vtype=VTypes[indx];
              }  
              
              // A type of zero or less means no type filter, so only the two date keys are sent.
              int lays;
              if (vtype>0){
                lays=3;
              } else {
                lays=2;
              } 
              
                  String [] keys=new String [lays];
                  int [] keyFlags=new int [lays];
                  int [] keyFields=new int [lays];

                  // The dates use flag 4 on key fields 3 and 4, and the type, when present, uses
                  // flag 1 on key field 0.
                  keys[0]=Util.setSavedDate(getFieldText(1));
                  keyFlags[0]=4;       //edikos
                  keyFields[0]=3;
              
                  keys[1]=Util.setSavedDate(getFieldText(2));
                  keyFlags[1]=4;     
                  keyFields[1]=4;
                  
                  if (vtype>0){
                   keys[2]=Integer.toString(vtype);
                   keyFlags[2]=1;     
                   keyFields[2]=0;
                  }    
 
               if ( !Dbase.FindMulti(4,keyFields,keys,keyFlags,true)){
                 return false;
               } 
               // The results are cloned and Dbase.SRows is replaced, because the FindRec on table
               // 1 inside the loop reuses Dbase's search results.
               Vector myV=(Vector )Dbase.SRows.clone();
               Dbase.SRows=new Vector();      //keep RAM memory low
               String s1;       
               
               // Sized to all matches, which is at least the number of grid rows, since at most
               // MAXlines are shown.
               OldLv=new int[myV.size()];

               int c=0;
               // c advances with i, so grid row c holds match i.
               for (int i=0;i<MAXlines && (i<myV.size());++i,++c){
 
                   Vector VV=(Vector )myV.elementAt(i);
                   addRows(c);
                    //GET VOUCHERS AND PS
                    s1=(String )VV.elementAt(0);
                    Vouchers[c]=s1;
                    s1=(String )VV.elementAt(1);
                    Pss[c]=Util.Str2Int(s1.trim());
                   
                   // Columns are filled by offset from VFstart. Offset 1 gets the number, 2 the
                   // type text, and 3 the column-4 date. Offset 4 gets the table 1 name for the
                   // code in column 2, blank when absent. Offsets 5 to 7 get columns 7, 5 and 6,
                   // and offset 8 the user level. Offset 9 gets the column-21 date, or "0" in mode
                   // 3.
                   for (int k=VFstart;k<=VFend;k++){
                        
                         switch (k-VFstart){
                           
                           
                      case 1: s1=(String )VV.elementAt(0);
                              break;
                      case 2: s1=(String )VV.elementAt(1);
                              s1=MM.getTypeMsg(Util.Str2Int(s1));
                              break;   
                      case 3: s1=(String )VV.elementAt(4);
                              s1=Util.getSavedDate(s1);
                              break; 
                      case 4: s1=(String )VV.elementAt(2);
                              if (!s1.equals("")){
                                if (Dbase.FindRec(1,s1,0,0)){
                                    s1=Util.get_col(Dbase.Find_msg,1);
                                } else {
                                  s1="";
                                }  
                              } else {
                                s1="";
                              }                              
                              break;    
                      case 5: s1=(String )VV.elementAt(7);
                              break;   
                      case 6: s1=(String )VV.elementAt(5);
                              break; 
                      case 7: s1=(String )VV.elementAt(6);
                              break;        
                      case 8: s1=(String )VV.elementAt(14);  //USER LEVEL
                              OldLv[c]=Util.Str2Int(s1); 
                              break;       
                      case 9:                              
                              if (KeyType==3){
                                  s1="0";  
                              } else {                      
                                s1=(String )VV.elementAt(21);
                                s1=Util.getSavedDate(s1);
                              }  
                              break;                                
                     default: s1="";
                          }
                          setFieldText(s1,k,c);
                    }
              } 

              // c<1 means no row was loaded.
              if (c<1){
                  return false;
              }  
              return true;
        }




        /**
         * Runs the mode's bulk action, then returns to the header step. Ftime is set back on, ToT
         * returns to 1 so addRow's arrays restart, and the fields are cleared with startOver
         * restoring the defaults.
         */
        public void OkButton()
        {
              //levels
            if (KeyType==0){
                changeRates();
            }  else 
            if (KeyType==1){
                changeUlevels();
            } else
            if (KeyType==2){
                changeVATdates();
            }  else
            if (KeyType==3){
                copyVouchers();
            } 

              Ftime=true;
              ToT=1;
              clearFields();
              startOver(); 
        }        




        /**
         * Writes each row's field 14 rate into its table 4 header, all in one transaction; rows
         * with a blank voucher column are skipped.
         */
        private void changeRates()
        { 
              
              String [] keys=new String [2];
              int [] keyFlags=new int [2];

             Dbase.start_trans();
                  
              for (int i=0;i<Vdata.length;++i){
                      if (!getFieldText(VFstart+1,i).equals("")){                              //EKDOSH
                              keys[0]=Vouchers[i];
                              keyFlags[0]=0;     //voucher                           
                              keys[1]=getFieldText(14,i);   //rate
                              keyFlags[1]=6;
                              // The header is addressed by voucher number under flag 0 and by type
                              // Pss[i]; flag 6 selects the column receiving the rate.
                              Dbase.UpdateRec(4,keys,keyFlags,Pss[i],0);
                      }  
               }

               Dbase.end_trans();
        }  
                         
        
        /**
         * Propagates edited user levels in one transaction. The table 4 header and, depending on
         * the type, its rows in tables 12, 5 and 8 receive the new level. Rows whose level is
         * unchanged cause no writes.
         */
        private void changeUlevels()
        { 
              
              String [] keys=new String [2];
              int [] keyFlags=new int [2];

             Dbase.start_trans();
                  
              for (int i=0;i<Vdata.length;++i){
                      if (!getFieldText(VFstart+1,i).equals("")){                              //EKDOSH
                              keys[0]=Vouchers[i];
                              keyFlags[0]=0;     //voucher                           
                              keys[1]=getFieldText(15,i).trim();   //user level
                              if (OldLv[i]!=Util.Str2Int(keys[1])){
                                // The same keys array goes to each table with a different target
                                // flag: 14 in table 4, 8 in 12, 11 in 5 and 12 in 8.
                                keyFlags[1]=14;
                                Dbase.UpdateRec(4,keys,keyFlags,Pss[i],0);
                                
                                if (!MM.StockOnly(Pss[i])){
                                  int k=0;
                                  //missing rows are skipped up to the fifth one
                                  while(true){
                                    // Example: if rows 1, 2 and 4 exist, rows 1, 2 and 4 are
                                    // updated, 3 is passed over, and the miss at 5 ends the scan.
                                    if (Dbase.FindRec(12,Vouchers[i],Pss[i],(k+1))){
                                      keyFlags[1]=8;
                                      Dbase.UpdateRec(12,keys,keyFlags,Pss[i],(k+1));
                                    } else if (k>3){
                                      break;
                                    }
                                    k++;
                                  }  
                                }
                                
                                // Table 5 rows only for types 10 and above, stopping at the first
                                // missing sequence number.
                                if (Pss[i]>=10){
                                  int k=0;
                                  while(Dbase.FindRec(5,Vouchers[i],Pss[i],(k+1))){
                                         keyFlags[1]=11;
                                         Dbase.UpdateRec(5,keys,keyFlags,Pss[i],(k+1));
                                         k++;
                                  }  
                                }
                                
                                // Table 8 rows only for types below 3, also stopping at the first
                                // gap.
                                if (Pss[i]<3){
                                  int k=0;
                                  while(Dbase.FindRec(8,Vouchers[i],Pss[i],(k+1))){
                                        keyFlags[1]=12;
                                        Dbase.UpdateRec(8,keys,keyFlags,Pss[i],(k+1));
                                        k++;
                                  }
                                }
                                
                              }
                      }  
               }

               Dbase.end_trans();
        }  
                         
       
        /**
         * Writes each row's field 16 date, converted by Util.setSavedDate, into its table 4 header
         * under flag 21, all in one transaction.
         */
        private void changeVATdates()
        { 
              String [] keys=new String [2];
              int [] keyFlags=new int [2];

             Dbase.start_trans();
                  
              for (int i=0;i<Vdata.length;++i){
                      if (!getFieldText(VFstart+1,i).equals("")){                              //EKDOSH
                              keys[0]=Vouchers[i];
                              keyFlags[0]=0;     //voucher                           
                              keys[1]=Util.setSavedDate(getFieldText(16,i));
                              keyFlags[1]=21;   //VAT date
                              Dbase.UpdateRec(4,keys,keyFlags,Pss[i],0);
                      }   
               }

               Dbase.end_trans();
        }
        


       /**
        * Sets Voucher from Dbase.getLastRec for table 4, type posi, the number field taken from
        * Dbase.Fdef[2][6], and serChar. copyVouchers calls it while the target database is open,
        * so the number comes from the target.
        */
       public void genSerial(int posi)
       {
           if (Dbase==null || Util==null) return;
               int NumbF;
               
              //voucher number @ posi
                NumbF=Dbase.Fdef[2][6];
                
                Voucher=Dbase.getLastRec(4,posi,NumbF,serChar);  
                return;
        }
        




//COPY VOUCHERS 
        private void copyVouchers() 
        {  
          // Copies the ticked vouchers into the database named in field 6. Everything is read from
          // the current database first; then the target is opened. Stock, price, barcode and
          // account records are inserted before headers and their detail rows. Finally the
          // original database is reopened and MyRepair is built.
          String oldDb=Dbase.getDBname();

            // Cleared so only this copy's codes are collected.
            Scodes=null;
            Acodes=null;
        
          
            Vector VV1=new Vector();   //stocks
            Vector VV2=new Vector();   //prices
            Vector VV7=new Vector();   //bar code

            Vector VV3=new Vector();   //accounts
            Vector VV4=new Vector();   //acc records
            Vector VV5=new Vector();

            Vector VV11=new Vector();   //headers
            Vector VV8=new Vector();    //lines
            Vector VV13=new Vector();   //payments
            Vector VV6=new Vector();
            Vector VV9=new Vector();   //vch duplicates
      
      
      
      int z,i,k;
      String dbName="";
      
      
      dbName=getFieldText(6);


        for (i=0;i<Vdata.length;i++){ 
        
        // A row is copied only if it holds a voucher and its field 16 parses to a nonzero number.
        if ((!getFieldText(VFstart+1,i).equals(""))&&(Util.Str2Int(getFieldText(16,i))!=0))
        {
              String Vouch=Vouchers[i];
              int ps=Pss[i];

              // Table 4 yields the header, and table 5 the lines, from which stock codes are taken
              // out of column 3. Table 12 yields account rows, with account codes from column 4,
              // and tables 8 and 18 yield further rows. Rows of all selected vouchers are pooled
              // here and sorted out later by insertRows.
              if (Dbase.FindRec(4,Vouch,ps,0)) {
                  VV11.addElement(Dbase.SRows.elementAt(0));
                  
              }
              
              if (Dbase.FindRec(5,Vouch,ps,0)) {
                for (k=0;k<Dbase.SRows.size();k++){
                  Vector VX=(Vector) Dbase.SRows.elementAt(k);
                  VV8.addElement(VX);
                  
                  addToScodes((String) VX.elementAt( 3));
                  
                 }
              }

              if (Dbase.FindRec(12,Vouch,ps,0)) {
               for (k=0;k<Dbase.SRows.size();k++){
                  Vector VX=(Vector) Dbase.SRows.elementAt(k);
                  VV4.addElement(VX);
                 
                  addToAcodes((String) VX.elementAt(4));
                 }
              }
              
              if (Dbase.FindRec(8,Vouch,ps,0)) {
               for (k=0;k<Dbase.SRows.size();k++){
                  Vector VX=(Vector) Dbase.SRows.elementAt(k);
                  VV13.addElement(VX);
                 }
              }
              
              if (Dbase.FindRec(18,Vouch,ps,0)) {
               for (k=0;k<Dbase.SRows.size();k++){
                  Vector VX=(Vector) Dbase.SRows.elementAt(k);
                  VV9.addElement(VX);
                 }
              }
   
        }
        }
        
          // For each distinct stock code: its first table 2 row and all its table 9 and 17 rows.
          if (Scodes!=null) {   //stock codes saved 
    
              for (z=0;z<Scodes.length;z++){

                    if (Dbase.FindRec(2,Scodes[z],0,0)) {
                      Vector VX=(Vector) Dbase.SRows.elementAt(0);
                      VV1.addElement(VX);
                    }
                    
                    
                    if (Dbase.FindRec(9,Scodes[z],0,0)){
                    for (k=0;k<Dbase.SRows.size();k++){
                      Vector VX=(Vector) Dbase.SRows.elementAt(k);
                      VV2.addElement(VX);
                    }
                 }
                    
                  if (Dbase.FindRec(17,Scodes[z],0,0)){
                  for (k=0;k<Dbase.SRows.size();k++){
                      Vector VX=(Vector) Dbase.SRows.elementAt(k);
                      VV7.addElement(VX);
                  }
               }
              }
         }
              
         
          // For each distinct account code: its first row in tables 1, 3 and 13.
          if (Acodes!=null) {     //accounts codes saved 
    
                for (z=0;z<Acodes.length;z++){
          
                      if (Dbase.FindRec(1,Acodes[z],0,0)) {
                        Vector VX=(Vector)Dbase.SRows.elementAt(0);
                        VV3.addElement(VX);
                      }
                      
                      if (Dbase.FindRec(3,Acodes[z],0,0)) {
                        Vector VX=(Vector)Dbase.SRows.elementAt(0);
                        VV5.addElement(VX);
                      }
                      
                      if (Dbase.FindRec(13,Acodes[z],0,0)) {
                        Vector VX=(Vector)Dbase.SRows.elementAt(0);
                        VV6.addElement(VX);
                      }


                    }
          }
              
//close, open
      Dbase.close_dbase();
      // The source is closed before the target opens; if opening fails, the old database is
      // reopened and nothing is written.
      Dbase.setDBname(dbName);

      if (!Dbase.open_dbase()){
        Dbase.setDBname(oldDb);
        Dbase.open_dbase();
        return;
      }

//stocks.........
    Vector VX;
     String [] vals;
     int [] flags;
     

     for (z=0;z<VV1.size();z++){ 
           VX=(Vector)VV1.elementAt(z);
           String code=(String)VX.elementAt(0);
           // Stock records are inserted only when the code is missing in the target, each value
           // going to the column of its own index.
           if (!Dbase.FindRec(2,code,0,0)) {
             vals=new String [VX.size()];
             flags=new int [VX.size()];
                for (k=0;k<VX.size();k++){
                  flags[k]=k;
                  vals[k]=(String)VX.elementAt(k);
                }
                Dbase.InsertRec(2,vals,flags,0,0);
           }
     }


     //prices
     for (z=0;z<VV2.size();z++){ 
           VX=(Vector)VV2.elementAt(z);
           String code=(String)VX.elementAt(0);
           // Prices and barcodes go in only when the stock exists in the target, which the stock
           // loop above provides for newly copied codes, so that loop must run first.
           if (Dbase.FindRec(2,code,0,0)) {
             vals=new String [VX.size()];
             flags=new int [VX.size()];

                for (k=0;k<VX.size();k++){
                  flags[k]=k;
                  vals[k]=(String)VX.elementAt(k);
                }
                Dbase.InsertRec(9,vals,flags,0,0);
           }
     }


     //bar codes
     for (z=0;z<VV7.size();z++){ 
           VX=(Vector)VV7.elementAt(z);
           String code=(String)VX.elementAt(0);
           if (Dbase.FindRec(2,code,0,0)) {
             vals=new String [VX.size()];
             flags=new int [VX.size()];
                for (k=0;k<VX.size();k++){
                  flags[k]=k;
                  vals[k]=(String)VX.elementAt(k);
                }
                Dbase.InsertRec(17,vals,flags,0,0);
           }
     }


//accounts.........
   //accounts
   for (z=0;z<VV3.size();z++){ 
           VX=(Vector)VV3.elementAt(z);
           String code=(String)VX.elementAt(0);

           // Account records are inserted only when absent, as are those of tables 3 and 13 below.
           if (!Dbase.FindRec(1,code,0,0)) {
                 vals=new String [VX.size()];
                 flags=new int [VX.size()];
                    for (k=0;k<VX.size();k++){
                      flags[k]=k;
                      vals[k]=(String)VX.elementAt(k);
                    }
                   Dbase.InsertRec(1,vals,flags,0,0);
           }
         }

      //accounts - excl expences
         for (z=0;z<VV5.size();z++){ 
           VX=(Vector)VV5.elementAt(z);
           String code=(String)VX.elementAt(0);

           if (!Dbase.FindRec(3,code,0,0)) {
                 vals=new String [VX.size()];
                 flags=new int [VX.size()];
                    for (k=0;k<VX.size();k++){
                      flags[k]=k;
                      vals[k]=(String)VX.elementAt(k);
                    }
                   Dbase.InsertRec(3,vals,flags,0,0);
           }
         }
         
         //accounts - incomes
         for (z=0;z<VV6.size();z++){ 
           VX=(Vector)VV6.elementAt(z);
           String code=(String)VX.elementAt(0);

           if (!Dbase.FindRec(13,code,0,0)) {
                 vals=new String [VX.size()];
                 flags=new int [VX.size()];
                    for (k=0;k<VX.size();k++){
                      flags[k]=k;
                      vals[k]=(String)VX.elementAt(k);
                    }
                   Dbase.InsertRec(13,vals,flags,0,0);
           }
         }
         
         
   
         
//headers
    for (z=0;z<VV11.size();z++){ 
           VX=(Vector)VV11.elementAt(z);
           String code=(String)VX.elementAt(0);
           
           String S8=(String)VX.elementAt(1);
           int ps=Util.Str2Int(S8);
           
           // When field 5 is "0", each header gets a fresh number from the target through
           // genSerial. Otherwise the source number is kept, and a header already present with
           // that number and type is skipped together with its details.
           if (getFieldText(5).equals("0")){
                genSerial(ps);
           } else 
           {     //same voucher number, skip if it already exists
             if (Dbase.FindRec(4,code,ps,0)) {
                continue;
              } 
              Voucher=code;
           }  
           
                 vals=new String [VX.size()];
                 flags=new int [VX.size()];
                    for (k=0;k<VX.size();k++){
                      flags[k]=k;
                      vals[k]=(String)VX.elementAt(k);
                    }
                    // The header goes in under Voucher. copyPs is then set so insertRows brings
                    // this source voucher's detail rows of the same type under the same number.
                    vals[0]=Voucher;
                   Dbase.InsertRec(4,vals,flags,0,0);
            
                   copyPs=ps;
                   insertRows(VV8,5,code) ; //lines
                   insertRows(VV4,12,code) ;
                   insertRows(VV13,8,code) ;
                   insertRows(VV9,18,code) ;
                   
    }    

      // Reopens the original database before MyRepair is built.
      Dbase.close_dbase();
      Dbase.setDBname(oldDb);
      Dbase.open_dbase();
      
      new MyRepair(MM,1,0);  
  }
        
        
        
  /**
   * Appends a non-blank account code unless already present, growing Acodes by one through a
   * temporary copy; the new code is trimmed before the duplicate test.
   */
  private void addToAcodes(String codX)
  {
    if (codX.trim().equals("")) return;

    String [] S5;

        if (Acodes==null) {
          Acodes=new String[1];
          Acodes[0]=codX;
          return;
        } else {
           for (int i=0;i<Acodes.length;i++){
              if (codX.trim().equals(Acodes[i])) return;
           }
        }
        
          S5=new String[Acodes.length+1];
                
                int i;
                for (i=0;i<Acodes.length;i++){
                     S5[i]=Acodes[i];
                }
                
                S5[i]=codX;
                Acodes=new String[S5.length];
                
                for (i=0;i<S5.length;i++){
                     Acodes[i]=S5[i];
                }
  } 
        
  
        
  /**
   * Same as addToAcodes, for stock codes.
   */
  private void addToScodes(String codX)
 {
    if (codX.trim().equals("")) return;

    String [] S5;

        if (Scodes==null) {
          Scodes=new String[1];
          Scodes[0]=codX;
          return;
        } else {
           for (int i=0;i<Scodes.length;i++){
              if (codX.trim().equals(Scodes[i])) return;
           }
        }
        
          S5=new String[Scodes.length+1];
                
                int i;
                for (i=0;i<Scodes.length;i++){
                     S5[i]=Scodes[i];
                }
                
                S5[i]=codX;
                Scodes=new String[S5.length];
                
                for (i=0;i<S5.length;i++){
                     Scodes[i]=S5[i];
                }
  } 
  
        
        
  /**
   * Inserts the rows of VV whose first column equals vchNo and whose type is copyPs into table tNo, renumbered to the
   * current Voucher.
   */
  private void insertRows(Vector VV,int tNo,String vchNo) 
  {
    String [] vals;
    int [] flags;

    for (int z=0;z<VV.size();z++){ 

           Vector VX=(Vector)VV.elementAt(z);
           String code=((String)VX.elementAt(0)).trim();

           // The pooled vectors hold rows of every selected voucher, so rows must match both the
           // trimmed source number and copyPs.
           if (code.trim().equals(vchNo) && Util.Str2Int(((String)VX.elementAt(1)).trim())==copyPs){
             vals=new String [VX.size()];
             flags=new int [VX.size()];
             for (int k=0;k<VX.size();k++){
                  flags[k]=k;
                  vals[k]=(String)VX.elementAt(k);
             }
                 
             // Lines are copied when field 3 is not "0" or checkQnty accepts them. Columns 14 and
             // 15 are reset to "" and "0", and repairStock then rebuilds the stock's totals. The
             // "0" in column 15 keeps the line inside repairStock's sums.
             if (tNo==5){
              if (!(getFieldText(3).equals("0")) || checkQnty(VX)) {
                vals[0]=Voucher;
                vals[14]="";
                vals[15]="0";
                Dbase.InsertRec(tNo,vals,flags,0,0);
              
                repairStock((((String )VX.elementAt(3)).trim()));      
                } 
             } else {
                 // Other tables get only the new voucher number.
                 vals[0]=Voucher;
                 Dbase.InsertRec(tNo,vals,flags,0,0);
              }       
       }
    }
  }
        
     
  
  /**
   * Decides whether a line may be copied. Even types pass. Odd types need a stock code found in
   * table 2, and then pass if the stock's column 2 is above 1, or if column 9 covers the line's
   * quantity (columns 6 + 13) times the column-22 factor, or if Util.MyProj.Nstock is set.
   * Example: column 9 = 5, quantities 2 + 1, factor 2 give 5 - 6 < 0, so the line is refused
   * unless Nstock is set.
   */
  private boolean checkQnty(Vector VX)
  {
    String s1=(String )VX.elementAt(1);
    int ixx=Util.Str2Int(s1);

    if (ixx%2==0) {
        return true;
    }

    s1=(String )VX.elementAt(3);
    if (s1.equals("") || (!Dbase.FindRec(2,s1,0,0))) return false;
    
    s1=Util.get_col(Dbase.Find_msg,2);
    ixx=Util.Str2Int(s1);
    if (ixx>1) return true;      
    
    s1=Util.get_col(Dbase.Find_msg,9);
    double dm=Util.getDouble(s1,Util.Decimals);
    
    s1=(String )VX.elementAt(6);
    double S2=Util.getDouble(s1,Util.Decimals);
    
    s1=(String )VX.elementAt(13);
    S2+=Util.getDouble(s1,Util.Decimals);
   
    //pricings 
    s1=(String )VX.elementAt(22);
    double R1=Util.getDouble(s1,Util.Decimals);
    
    if ((dm-(S2*R1))<0 && !Util.MyProj.Nstock)return false;

    return true;          //OK, GO ON
  }
  
 
  
 /**
  * Rebuilds two totals of a stock record from its table 5 lines and writes them to table 2 under
  * flags 8 and 9. Blank or unknown codes, and stocks whose column 2 is above 1, are left
  * unchanged.
  */
 private void repairStock(String code) 
 {
    if (code.trim().equals("")|| (!Dbase.FindRec(2,code,0,0))) return;
   
    String s1,s2;
    int ixx;
    double R1,R2;

    Vector VR;
    
    s2=(String )((Vector)Dbase.SRows.elementAt(0)).elementAt(2);
    ixx=Util.Str2Int(s2);
    if (ixx>1) return;   //NON AVAILABLE ITEM
    
    // Cloned because the FindRec on table 9 inside the loop replaces Dbase's results.
    if (Dbase.FindRec(0,5,code,0,0,3,true,null,-1)){
      VR=(Vector )Dbase.SRows.clone();
      Dbase.SRows=new Vector();      //keep RAM memory low
    } else VR=new Vector(); 
    
   R1=0; R2=0;
            
  for (ixx=0;ixx<VR.size();++ixx){
  
         Vector VX=(Vector )VR.elementAt(ixx); 

         //repair statement...................
         s2=(String )VX.elementAt(1);
         int Tno=Util.Str2Int(s2);

         s2=(String )VX.elementAt(15);
         int lev=Util.Str2Int(s2);

         // Only types 10 to 30 count; lines whose column 15 level is 1 to 30 are left out.
         if (Tno<10 || Tno>30 || (lev>0 && lev<=30)){
            continue;
         }
          
         //stock lines: odd types out-, even types in+, creation 10
        
         s1=(String )VX.elementAt(6);
         s2=(String )VX.elementAt(13);
         double Qn=Double.valueOf(s1)+Double.valueOf(s2);

         //analysis modification
         
           s1=(String )VX.elementAt(21);
           int debS=Util.Str2Int(s1);
           
           double anals=1;
           // The table 9 row at sequence debS+1 supplies a factor from its column 4. No row, or a
           // factor of about zero, leaves the quantity unscaled. Example: quantity 3 with factor
           // 12 counts as 36.
           if(Dbase.FindRec(9,code,1,(debS+1))){
                  s1=Util.get_col(Dbase.Find_msg,4);
                  anals=Util.getDouble(s1,4);
           } else anals=1;      //single

          if (anals>0.000001){ 
            Qn*=anals;
          }
         
                    //PRODUCTION....rows
               if (Tno==10){
                    R1+=Qn;
                    R2+=Qn;
               } else
              if (Tno%2>0){ 
                    R2-=Qn;   
              } else {
                    R2+=Qn;
              }
  }              
   
    // The record is addressed by code under flag 0; both totals are formatted with Util.Decimals.
    String [] vals=new String[3];
    int [] flags=new int[3];
    
    
    vals[0]=code;
    flags[0]=0;

             vals[1]=Util.ConvDouble(R1,Util.Decimals);
             flags[1]=8;
             
             vals[2]=Util.ConvDouble(R2,Util.Decimals);
             flags[2]=9;
             
             Dbase.UpdateRec(2,vals,flags,0,0);
 
  }                      

}            //-----------------END OF SCREEN CLASS--------------------------------------

/*
 * Builds a printer-parameter screen from the rows of Fdef and reads and writes each field's value
 * in one of two places. Rows with a user-parameter number in column 5 go through Util.getUserParam
 * and Util.writeUserParam. Rows without one are kept as "MUN" records in database table 40. The
 * constructor that takes a mode builds the fields, adds choices, loads values and shows the
 * screen. OkButton validates and saves every field, reopens the database, leaves the screen and
 * runs the one-argument constructor, which copies parameters 96 and 97 into the database's field
 * table.
 */
import java.awt.Color;

/**
 * Parameters for  printers
 */
public class MyParams3 extends SmallScreen implements MyDefs
  {
   /**
    * Column 0 is the label message, columns 1 to 4 go to the Field constructor, and column 5 is a
    * user-parameter number, where 0 means the value lives in table 40; rows 10 and 11 store
    * parameters 96 and 97.
    */
   int Fdef[][]=
     {
       {655,20,1,50,0,0},         //fee
       {655,20,2,50,0,0},         //fee2
       {655,20,3,50,0,0},         //msg1
       {655,20,4,50,0,0},         //msg2
       {655,20,5,50,0,0},         //msg3
       {655,20,6,50,0,0},         //msg4
       {656,20,7,1,2,0},          //save
       {656,20,8,1,2,0},          //sign
       {656,20,9,1,2,0},          //print xx
       {657,20,10,10,21,95},      //Pcode
       {668,20,11,1,3,96},        //Columns x 
       {669,20,12,1,20,97},       //Alt font name
      };

     int titlemsg=64;
     /**
      * Each row gives a field index and then messages to add as choices, so field 9 gets messages
      * 658 and 659.
      */
     int CHdef[][]=
     {
       {9,658,659}        //date fmt
     };

   public void startScr1()
   {
   }  

   public void startScr2()
   { 
   }  

   /**
    * Prepare data and call superclass to create the screen
    **/
   public MyParams3(MyMenu MM)
   {
      super(MM,MM.OM,1); 
      int xx;
      Utilities Util=MM.Util;

      // Get current params
      xx = Util.Str2Int(Util.getUserParam(96));
      // Only 3 to 8 is copied into column 6 of rows 23 to 25; for example, 0 or 9 leaves those
      // rows unchanged.
      if(xx >= 3 && xx <= 8)
      {
         MM.Dbase.Fdef[23][6]=xx;
         MM.Dbase.Fdef[24][6]=xx;
         MM.Dbase.Fdef[25][6]=xx;
      }
      // Column 4 of the same rows is rewritten on every construction: 1 when parameter 97 is
      // positive, else 0.
      if(Util.Str2Int(Util.getUserParam(97)) > 0)
      {
         MM.Dbase.Fdef[23][4]=1;
         MM.Dbase.Fdef[24][4]=1;
         MM.Dbase.Fdef[25][4]=1;
      }
      else
      {
         MM.Dbase.Fdef[23][4]=0;
         MM.Dbase.Fdef[24][4]=0;
         MM.Dbase.Fdef[25][4]=0;
      }
     }

  public boolean handleEnter(int iii, int key,String s) 
  {
    // Field numbers of 1000 and above are shifted down, so 1004 is passed on as 4.
    if(iii >= 1000) iii -= 1000;
    return(super.handleEnter(iii,key,s));
  }

   public void endScr()
   {
     // Runs after OkButton has written every field.
     if(Dbase != null) {Dbase.close_dbase(); Dbase.open_dbase();}
     if(Util != null) Util.Reload(false); 
   }

   public MyParams3(MyMenu MM,int mode)
   {
      super(MM,MM.OM,mode); 
      int ii;
      FNcolor=new Color(0,0,100);
      BKcolor=new Color(187,190,201);
      setTitle(Util.get_msg(titlemsg));
      startScr1();
      for(ii=0;ii<Fdef.length;ii++)
      {
        String text;
        // Rows 0 to 5 combine three messages; for example, ii=3 with Mode>0 gives 655, 646, 616
        // and then "(2)". Odd rows end in "(2)", and Mode 0 reverses the word order.
        if(ii < 6)       //combine msg / header fields into one
        {
          if(Mode > 0)
          {
            if(ii % 2 > 0) text=Util.get_msg(655)+" "+Util.get_msg(646)+" "+Util.get_msg(615+ii/2)+"(2)";
            else text=Util.get_msg(655)+" "+Util.get_msg(646)+" "+Util.get_msg(615+ii/2)+"(1)";
          }  
          else
          {
            if(ii % 2 > 0) text=Util.get_msg(615+ii/2)+" "+Util.get_msg(646)+" "+Util.get_msg(655)+"(2)";
            else text=Util.get_msg(615+ii/2)+" "+Util.get_msg(646)+" "+Util.get_msg(655)+"(1)";
          }  
        }
        else
        if(ii < 9)
        {
          // Rows 6 to 8 use message 615+(ii-6), so ii=8 uses 617.
          if(Mode > 0) text=Util.get_msg(656)+" "+Util.get_msg(646)+" "+Util.get_msg(615+(ii-6));
          else text=Util.get_msg(615+(ii-6))+" "+Util.get_msg(646)+" "+Util.get_msg(656);
        }  
        else text=Util.get_msg(Fdef[ii][0]);
        Contents.addElement(new Field(this,Util,ii,Fdef[ii][1],Fdef[ii][2],
                    Fdef[ii][3],Fdef[ii][4],0,0,mode,text));
       }
       // Must follow the loop, because initFields looks fields up by index in Contents.
       initFields();
       startScr2();
       showScreen(300); 
       LoadScr();  
       show();
       selectField(0);
   }

  public void initFields()
  {
     for(int ii=0;ii<CHdef.length;ii++)
     {
       CurrF=(Field)Contents.elementAt(CHdef[ii][0]);
       for(int jj=1;jj<CHdef[ii].length;jj++) CurrF.addToChoice(Util.get_msg(CHdef[ii][jj]));
     }
  }

  public boolean LoadScr()      //load screen with data
  {
     String SS;
     for(int ii=0;ii<Fcount; ii++)
     {
       // A positive column 5 reads the user parameter; otherwise the value comes from the table-40
       // record.
       if(Fdef[ii][5] > 0) SS=Util.getUserParam(Fdef[ii][5]);
       else SS = getParam(ii);
       setFieldText(SS,ii);
     }
     return true;
  }
  
  public void OkButton()
  {
   for(int ii=0; ii<Fcount; ii++)
   {
      // The first invalid field stops the save, but fields before it have already been written.
      if(!checkContent(ii))
      {
       if(Util != null) Util.showError(Util.get_umsg(112));
       selectField(0);
       return;
      }
      else
      if(Fdef[ii][5] > 0) Util.writeUserParam(getFieldText(ii),Fdef[ii][5]);
      else saveParam(ii);
   }
   endScr();
   exitScreen(0);
   // The new instance reapplies parameters 96 and 97 to the database field table.
   new MyParams3(MM);
  }

   /* - Save data in database */
   private void saveParam(int num)
   {
     int max=0;
     String str[]={"MUN",""};
     int ftype[]={0,3};

     str[1]=getFieldText(num);
     // For num=6 the keys are 65 and 0.
     int firstkey=64+num-5;    //printer 0 fees
     int secondkey=0;
     if(num < 6)               //protocol notes
     {
       // For num=3, firstkey is 60+1+1=62 and secondkey is 2.
       firstkey=60+num/2+1;    //Protocol fees
       secondkey=num%2+1;
     }
     // Updating an existing record keeps a single record for each key pair.
     if(Dbase.FindRec(40,str[0],firstkey,secondkey)) 
        Dbase.UpdateRec(40,str,ftype,firstkey,secondkey); 
     else Dbase.InsertRec(40,str,ftype,firstkey,secondkey);
   }

  /* Read a data record */
  private String getParam(int num)
  {
     String str="";
     int fsize=0;

     int firstkey=64+num-5;    //printer 0 fees
     int secondkey=0;
     if(num < 6)               //protocol notes
     {
       firstkey=60+num/2+1;    //Protocol fees
       secondkey=num%2+1;
     }
    // Returns "" when no record matches; otherwise it returns column 3 of Find_msg.
    if(Dbase.FindRec(40,"MUN",firstkey,secondkey))
     {
         str=Util.get_col(Dbase.Find_msg,3);
     }
     return(str);
  }
}

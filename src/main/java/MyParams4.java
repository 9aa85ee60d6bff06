/*
 * Lets the user pick a printer and enter three note lines. The one-argument constructor matches
 * the stored printer name against the system's print services and sets Util.MyProj.Printer1. The
 * constructor with a mode builds the fields, and initFields fills the printer choice list with a
 * message-836 entry followed by each service name. LoadScr and saveSpecialData translate between a
 * stored printer name and its 1-based choice number. The notes are kept as "RNOTE" records in
 * table 40. OkButton writes the user parameters and then endScr, which saves the printer and
 * notes, reopens the database and reloads.
 */
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Select Printer
 */
public class MyParams4 extends SmallScreen implements MyDefs
  {
   /**
    * These are the index of the printer row and of the first of the three note rows.
    */
   int printerF=0,invnoteF=1;
   /**
    * Rows 1 to 3 have no user parameter and are saved as notes instead.
    */
   int Fdef[][]=
     {
       {834,17,1,40,21,17},         //Printer name
       {300,17,2,50,0,0},           //invoice note
       {0,17,3,50,0,0},             //invoice note
       {0,17,4,50,0,0},             //invoice note
       {680,17,5,1,3,89},           //Orientation 
       {792,15,6,2,20,88},          //Font size i
       {299,35,6,3,3,55},           //Font size b
       {855,15,7,5,4,83},           //inv note i
       {863,35,7,5,4,82},           //inv note b
       {875,15,8,2,3,25},           //Fill colors
      };

     int titlemsg=862;
     PrintService [] Pss=null;

   public void startScr1()
   {
   }  

   public void startScr2()
   { 
     for(int ii=0;ii<Fcount;ii++)
     {
       // Marks the note rows, the only rows with column 5 equal to 0.
       if(Fdef[ii][5] == 0)    //no user param instruction
       {
         CurrF=(Field)Contents.elementAt(ii);
         CurrF.ColorNum=1;
       }
     }

   }  

   /**
    * Prepare data and call superclass to create the screen
    **/
   public MyParams4(MyMenu MM)
   {
      super(MM,MM.OM,1); 
      Utilities Util=MM.Util;

      // Get current params
        GraphicsEnvironment Grenv=GraphicsEnvironment.getLocalGraphicsEnvironment();
        Grenv.getAvailableFontFamilyNames(Locale.getDefault());
        Pss=PrintServiceLookup.lookupPrintServices(null, null);
          // Reset first, so Printer1 stays null when no name matches; if several names match, the
          // last one wins.
          Util.MyProj.Printer1=null;
          if(Pss !=null && Pss.length > 0)
          {
            String pname=Util.getUserParam(Fdef[printerF][5]);
            for(int ii=0; ii< Pss.length; ii++)
            {
              if(Pss[ii].getName().trim().equals(pname)) Util.MyProj.Printer1=Pss[ii];
            }
          }
     }

  public boolean handleEnter(int iii, int key,String s) 
  {
    if(iii >= 1000) iii -= 1000;
    return(super.handleEnter(iii,key,s));
  }

   private void saveSpecialData()
   {
      int num=0;

      String SS=getFieldText(printerF);
      num=Util.Str2Int(SS);
 //printer name
      if(Pss != null && Pss.length > 0) 
      {
        // Choice 0 stores ""; choice n stores Pss[n-1], so 2 selects the second service.
        if(num > 0) SS=Pss[num-1].getName();
        else SS="";
        Util.writeUserParam(SS,Fdef[printerF][5]);
      }
 //Invoice notes
      String str[]={"RNOTE",""};
      int ftype[]={0,3};
      for(int ii=0;ii<3;ii++)
      {
        str[1]=getFieldText(invnoteF+ii);
        // Note ii is keyed 73 and ii+1, and the record is updated if found, otherwise inserted.
        if(Dbase.FindRec(40,str[0],73,ii+1)) Dbase.UpdateRec(40,str,ftype,73,ii+1); 
        else Dbase.InsertRec(40,str,ftype,73,ii+1);
      }
   }

   public void endScr()
   {
     // Saves before the database is reopened.
     saveSpecialData();
     if(Dbase != null) {Dbase.close_dbase(); Dbase.open_dbase();}
     if(Util != null) Util.Reload(false); 
   }

   public MyParams4(MyMenu MM,int Mode)
   {
      super(MM,MM.OM,Mode); 
      int ii;
      FNcolor=new Color(0,0,100);
      BKcolor=new Color(154,169,241);
      setTitle(Util.get_msg(titlemsg));
      startScr1();
      for(ii=0;ii<Fdef.length;ii++)
      {
       Contents.addElement(new Field(this,Util,ii,Fdef[ii][1],Fdef[ii][2],Fdef[ii][3],Fdef[ii][4],0,0,Mode,Util.get_msg(Fdef[ii][0])));
      }
      initFields();
      startScr2();
      showScreen(300); 
      LoadScr();  
      show();
      selectField(0);
   }

  public void initFields()
  {
     int pnum=0;
     int pssnum=0;
     // Refreshes Pss so that choice numbers match the array saveSpecialData indexes.
     Pss=PrintServiceLookup.lookupPrintServices(null, null);
     PrintServiceLookup.lookupDefaultPrintService();
     CurrF=(Field)Contents.elementAt(printerF);    // Printer name
     // The message-836 entry takes slot 0, so services start at 1.
     CurrF.addToChoice(Util.get_msg(836));
     for(int ii=0;ii<Pss.length;ii++) CurrF.addToChoice(Pss[ii].getName());
     // pnum is 0, so the choice starts on the message-836 entry.
     CurrF.setText(Integer.toString(pnum));

     CurrF=(Field)Contents.elementAt(invnoteF);    // note printer name
     CurrF.addToChoice(Util.get_msg(836));
     for(int ii=0;ii<Pss.length;ii++) CurrF.addToChoice(Pss[ii].getName());
     CurrF.setText(Integer.toString(pssnum));

  }

  public boolean LoadScr()      //load screen with data
  {
     // Note rows have no parameter and are filled below from the stored notes.
     for(int ii=0;ii<Fcount; ii++)
     {
       CurrF=(Field)Contents.elementAt(ii);
       String SS="";
       // Note rows get "" here and are filled below.
       if(Fdef[ii][5] > 0) SS=Util.getUserParam(Fdef[ii][5]);
       CurrF.setText(SS);
     }
     String SS=Util.getUserParam(Fdef[printerF][5]);
     if(Pss != null) 
     {
       // Replaces the raw name with the matching 1-based choice; with no match the stored name
       // stays.
       for(int ii=0; ii< Pss.length; ii++) if(Pss[ii].getName().equals(SS)) setFieldText(Integer.toString(ii+1),printerF);
     }
 //Invoice notes
     for(int ii=0;ii<3;ii++)
     {
       // Fills note rows only when MM.getRNote succeeds, taking the text from MM.MMNote.
       if(MM.getRNote(73,ii)) setFieldText(MM.MMNote,invnoteF+ii);
     }
    return true;
  }
  
  public void OkButton()
  {
   for(int ii=0; ii<Fcount; ii++)
   {
      if(!checkContent(ii))
      {
       if(Util != null) Util.showError(Util.get_umsg(112));
       selectField(0);
       return;
      }
      else
      {
       CurrF=(Field)Contents.elementAt(ii);
       // The printer row writes its choice number to parameter 17 here; endScr runs afterwards and
       // saveSpecialData overwrites that parameter with the name.
       if(Fdef[ii][5] > 0)
       {
         Util.writeUserParam(CurrF.getText(),Fdef[ii][5]);
       }
      }
   }
   endScr();
   exitScreen(0);
   // The new instance sets Printer1 again from the saved name.
   new MyParams4(MM);
  }
}

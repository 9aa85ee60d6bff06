/*
 * Edits a vertical list of free-text note lines kept in table 40 under the key "RESTNOTE" with
 * mode 71. The constructor builds the screen from sdef, and loadNotes then adds one row for each
 * stored record. OkButton, which F3 also reaches, rewrites all stored lines through saveData
 * before leaving the screen. CancelButton leaves without saving, but only after a yes/no prompt.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Vector;

//----------------- Declaration part ----------------------------
public class MyRestNotes extends Screen implements MyDefs{

     // scrn code,type,len,dec,caption,colr,colg,colb,type,numeric/-/only,min,max,null?,source
     int sdef[][]={
     {853,16,0,150,150,215,169,241},// screen info
     {1,1, 3,19, 62,0,0,0, 1,0,0,0,0,0},
     {4,1,20,0, 2,0,0,1 , 1,0,0,0,0,0} };
     //----------------- Program Part --------------------------------
     /// Process on Creation
     public MyRestNotes(MyMenu menu)  {
          super(menu);
          
          HHtype=1;

          // Row 0 of sdef holds screen settings: index 0 is the title message (853), index 1 the
          // title size (16), and indexes 5 to 7 the background red, green and blue (215, 169,
          // 241).
          Tsize=sdef[0][1]; BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
          FNcolor=new Color(0,0,100);

          initScreen(Util);
          initFields();
          showScreen(0);
          clearFields();
                    
          loadNotes();
          setTitle(Util.get_msg(sdef[0][0]));

     }// End of constructor

     /* ==================================================== */
     //  Field classes are created centrally here

     public void initFields(){

          boolean keys;
          int ii;
          // Row 0 is screen info, so fields start at row 1. A field gets keys only when its source
          // (index 13) names a Dbase definition whose entry 4 is positive; both rows here have
          // source 0, so keys stays false.
          for(int i=1;i<sdef.length;i++){
               keys=false;
               ii=sdef[i][13];
               if(ii>0 && Dbase.Fdef[ii][4]>0)keys=true;
               Contents.add(new Field(this,Util,i,keys,sdef));
          }
          Fcount=Contents.size();
     }// End of initFields

     //----------------- Standard BUTTONS ---------------------------
     public void OkButton(){

          saveData();
          exitScreen(0);

     }

     public void CancelButton(){

          if(!Util.getyesno(Util.get_umsg(113),1))return;
          exitScreen(2);

     }


     //--------------------------------------------------------------
     private boolean saveData(){

          String values[]=new String[2];
          int types[]=new int[2];
         
          // Saving deletes all stored lines first and then inserts each non-blank row with its
          // screen position plus one as line number, so removed rows disappear and blank rows
          // leave gaps in the numbering.
          Dbase.DeleteRec(40, "RESTNOTE",71,0);
          for(int i=0 ;i<Vdata.length;i++){
               values[0]="RESTNOTE"; types[1]=0;
               values[1]=getFieldText(1,i);
               types[1]=3;
               if(values[1].equals(""))continue;
               Dbase.InsertRec(40, values, types, 71, (i+1));
          }
          return true;
     }

     //----------------- Local Functions ----------------------------------
     private void loadNotes(){

          // With no stored note the grid stays empty; otherwise each result row adds a screen row,
          // and element 3 of that row becomes the note text.
          if(!Dbase.FindRec(40,"RESTNOTE",71,0))return;
          for(int i=0;i<Dbase.SRows.size();i++){
               addRows(i);
               setFieldText((String)((Vector)Dbase.SRows.elementAt(i)).elementAt(3),1,i);
          }
          selectField(1);
     }

     //--------------------------------------------------
     public boolean handleFKey(int fi,int vi,int keyCode){

          CurrF=( Field)Contents.elementAt(fi);
 
          // Up and Down stay within rows 0 to Vdata.length-1; at either end the key falls through
          // to the base handler.
          if(keyCode==KeyEvent.VK_UP && vi>0){selectField(fi,vi-1);return true;}
          if(keyCode==KeyEvent.VK_DOWN && vi<Vdata.length-1){selectField(fi,vi+1);return true;}
          // F8 for delete row
          if(keyCode==KeyEvent.VK_F8 && CurrF.Vertical){ deleteRow(vi); return true;}
          // F3 saves and exits
          if(keyCode==KeyEvent.VK_F3){OkButton(); return true;}
          return super.handleFKey(fi,vi,keyCode);
     }

}// End

/*
 * Assigns a printer to each menu group returned by the menu query (table 0, mode 5). loadNotes
 * shows the code and name on each row and fills the printer choice with a placeholder followed by
 * every installed print service. It then preselects the printers saved in table 40 under mode 72.
 * saveData writes each row's choice back to table 40, and MyRestPrintOrdStart reads those same
 * records to send order lines to printers.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

//----------------- Declaration part ---------------------------------------
public class MyRestPrintDef extends Screen implements MyDefs{

     final int scodeF=1,       // RESTPRNMENU CODE 
     snameF=2,                 // RESTPRNMENU name
     prnnameF=3;               // Printer name
       
     // scrn code,type,len,dec,caption,colr,colg,colb,type,numeric/-/only,min,max,null?,source
     int sdef[][]={
     {866,16,0,150,150,215,219,241},// screen info
     {1,1, 3, 19, 62,0,0,0, 1,0,0,0,0,0},
     {4,1,5,12,3,0,0,0 , 1,0,0,0,0,0},
     {9,1,15,12,2,0,0,0 , 1,0,0,0,0,0},
     {24,1,50,21, 835,0,0,0, 1,0,0,0,0,0}};
  
     /**
      * These are the installed print services. A choice value of p+1 on screen stands for Pss[p],
      * and 0 stands for no printer.
      */
     PrintService Pss[]=null;
          
     //----------------- Program Part ------------------------------------------
     /// Process on Creation
     public MyRestPrintDef(MyMenu menu)  {
          super(menu);

          HHtype=1; Tsize=sdef[0][1];
          BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
          FNcolor=new Color(0,0,100);
          VFtot=17;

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

     //----------------- Local Functions & Methods ------------------------
     private void loadNotes(){                 // load Prmenu list and get Prdef from DB

          if(!Dbase.FindRec(0,"",5,0))return;   // Menu browser query
          Pss=PrintServiceLookup.lookupPrintServices(null,null);
          if(Pss==null)exitScreen(0);
          
          for(int i=0;i<Dbase.SRows.size();i++){
               addRows(i);
               Vector V=(Vector)Dbase.SRows.elementAt(i);
               setFieldText((String)V.elementAt(0),1,i);         // MenuID
               setFieldText((String)V.elementAt(1),2,i);         // Menu description

               // Entry 0 of each choice is the placeholder message, so service p lands at index
               // p+1.
               Vdata[i][3-VFstart].addToChoice(Util.get_msg(836));   // Select printer
               for(int p=0;p<Pss.length;p++){
                    Vdata[i][3-VFstart].addToChoice(Pss[p].getName());
               }
           }
          
          // Saved assignments are applied by position: the i-th stored record sets the choice of
          // screen row i when its name equals a service name after checkStr.
          if(!Dbase.FindRec(40,"",72,0))return;
          for(int i=0;i<Dbase.SRows.size();i++){
               addRows(i);
               String name=(String)(((Vector)Dbase.SRows.elementAt(i)).elementAt(3));
               for(int p=0;p<Pss.length;p++){
                    if(name.equals(checkStr(Pss[p].getName()))){
                         setFieldText(Integer.toString(p+1),3,i);   // Select printer
                    }
               }
          }
          selectField(3,0);       // Select printer
     }
     
     //----------------- Save printer assignments ----------------------------
     private boolean saveData(){

          String values[]=new String[2];
          int types[]=new int[2];
          String str;
          int ord;
          
          for(int i=0 ;i<Vdata.length;i++){
               values[0]=getFieldText(1,i); types[0]=0;    // Menu ID
               ord=Util.Str2Int(getFieldText(3,i));
               // For example, ord 2 stores the name of Pss[1], and 0 stores an empty name.
               if(ord>0)str=Pss[ord-1].getName();
               else str="";
               values[1]=checkStr(str);
               types[1]=3;
               // The record at line i+1 for this menu code is updated when it exists and inserted
               // otherwise.
               if(Dbase.FindRec(40, values[0],72,(i+1)))
                    Dbase.UpdateRec(40, values, types, 72, (i+1));
               else Dbase.InsertRec(40, values, types, 72, (i+1));
          }
          return true;
     }
     
     /**
      * Turns every backslash into a forward slash, so \\srv\p becomes //srv/p, and stored and
      * compared names share one form. Null or empty input gives an empty string.
      */
     private String checkStr(String str){
          
          if(str==null || str.equals(""))return("");
          char c[]=str.toCharArray();
          for(int i=0;i<str.length();i++){
               c[i]=str.charAt(i);
               if(c[i]=='\\')c[i]='/';
          }
          return(new String(c));
     }
     
    //---------------------------------------------------------
     public boolean handleFKey(int fi,int vi,int keyCode){

          CurrF=( Field)Contents.elementAt(fi);
 
          if(keyCode==KeyEvent.VK_UP && vi>0){selectField(fi,vi-1);return true;}
          if(keyCode==KeyEvent.VK_DOWN && vi<Vdata.length-1){selectField(fi,vi+1);return true;}
          // F8 for delete row
          if(keyCode==KeyEvent.VK_F8 && CurrF.Vertical){ deleteRow(vi); return true;}
          // F3 saves and exits
          if(keyCode==KeyEvent.VK_F3){OkButton(); return true;}
          return super.handleFKey(fi,vi,keyCode);
     }
     
     public boolean handleEnter(int Fi, int Vi, String Stri){

          // On the last row Enter is consumed here and the base handling is skipped.
          if(Vi>=Vdata.length-1)return true;
          return super.handleEnter(Fi, Vi, Stri);
     }

}// End

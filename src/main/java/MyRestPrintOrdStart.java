import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

// Prints the pending order lines of a voucher on the printers assigned to their menu groups

public class MyRestPrintOrdStart implements Defs,MyDefs{

  String Voucher="";
  Vector Orders, Selected, PrnDefs;
  MyMenu MM;
  PrintService  Pss[]=null;
  
  public MyRestPrintOrdStart(MyMenu menu,String invNo){
   
   MM=menu; Voucher=invNo;
   Pss=PrintServiceLookup.lookupPrintServices(null,null);
   // Nothing is printed when no print services can be listed.
   if(Pss==null)return;

   // Nothing is printed when the voucher has no pending lines.
   if(!getOrders())return;

   if(!MM.Dbase.FindRec(40, "", 72,0))return;   // Printer definitions query
   PrnDefs=(Vector)MM.Dbase.SRows.clone();
   String name,defPrinter,defCode,menuCode;
   // For each installed printer, this collects the order lines whose menu item carries the code of
   // a definition naming that printer. Each printer gets one slip.
   for(int p=0;p<Pss.length;p++){               // Scan printers from prn definitions
    name=Pss[p].getName();
    Selected=new Vector();
    for(int d=0;d<PrnDefs.size();d++){
     Vector def=(Vector)PrnDefs.elementAt(d);
     defPrinter=(String)def.elementAt(3);   // Printer name
     defCode=(String)def.elementAt(0);      // Printer code
     // Names are compared in the slash form that MyRestPrintDef stores.
     if(!defPrinter.trim().equals(checkStr(name.trim())))continue;
     // MyRestOrderPrint built from a Vector prints on Printer2. Printer2 keeps the last matched
     // printer afterwards.
     MM.Util.MyProj.Printer2=Pss[p];                         // Select the current printer
     
     for(int o=0;o<Orders.size();o++){
      Vector order=(Vector)Orders.elementAt(o);
      menuCode=(String)order.elementAt(6);                 // Menu code
      if(menuCode.trim().equals(""))continue;              // Skip lines without menu code
      if(MM.Dbase.FindRec(2,menuCode.trim(),2,0)){
       if(MM.Util.get_col(MM.Dbase.Find_msg,3).equals(defCode)) // Printer code of the menu item
        Selected.addElement(order);                                      
      }
     }
    }
    if(Selected.size()>0)                         
     new MyRestOrderPrint(MM,Selected).printOrder();
   }
  }

   private String checkStr(String str){
          
          if(str==null || str.equals(""))return("");
          char c[]=str.toCharArray();
          for(int i=0;i<str.length();i++){
               c[i]=str.charAt(i);
               if(c[i]=='\\')c[i]='/';
          }
          return(new String(c));
     }
     
  // Get the pending order lines of the voucher
  public boolean getOrders(){
   
   String [] values=new String[3]; 
   int [] types=new int[3], ops=new int[3];
   values[0]=Voucher; types[0]=0; ops[0]=0;
   values[1]=Integer.toString(11); types[1]=1; ops[1]=0;
   // Only lines with status "5" are fetched. MyRestOrderPrint sets printed lines to "6".
   values[2]="5"; types[2]=14; ops[2]=0;   
   if(!MM.Dbase.FindMulti(45, ops, values,types, true))return false;   // Order lines query
   Orders=(Vector)MM.Dbase.SRows.clone();
   return true;
  }
  
}

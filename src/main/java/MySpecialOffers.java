/*
 * Edits a grid of special-offer rows on screen 60, stored in table 17 under KeyType 4. LoadScr
 * reads all saved rows, sets item, quantity, discount and remark, loads item data for the price,
 * and derives total as quantity times price and net as total minus discount. handleEnter keeps
 * total, discount and net in step as they are edited, and rejects an item already used on another
 * row. SaveScr deletes all saved rows, then inserts one row for each grid row with an item, and
 * exits.
 */
import java.util.Vector;

public class MySpecialOffers extends Screen implements MyDefs
  {
 final int
 Snum=60,itemF=1,priceF=3,currF=4,qntyF=5,totalF=6,discF=7,netF=8,remF=9;

 public MySpecialOffers(MyMenu mymain)
   {
   super(mymain);
   MM.MS.getScrData(Snum);
   HHtype=1;
   VFtot=20;
   start(MM.MS.sData,Snum);
   showScreen(0);
   KeyType=4;
   LoadScr();
   selectField(itemF,0);
   }

 public boolean handleEnter(int Fno,int row,String s)
   {
   int i;
   if(Fno >= 1000) Fno -= 1000;
   CurrF=(Field)Contents.elementAt(Fno);
   s=s.trim();
   // An empty code field, or the row-number field 0, opens the code list instead of being
   // accepted.
   if(s.equals("") && (CurrF.isCodeName() || (Fno == 0))) {codeList(Fno,row);return(false);}
   if(Fno==itemF)
     {
     // The loop stops at the first other row holding the same item. If item "A" is on row 0 and
     // "A" is entered on row 2, it stops at i=0, shows message 183 and clears the entry.
     for(i=0;i<Vdata.length;i++)
       {
       String st = getFieldText(itemF,i);
       if(i!=row && st.equals(s)) break;
       }
     if(i<Vdata.length)
       {
       Util.showError(Util.get_umsg(183));
       setFieldText("",Fno,row);
       return(true);
       }
     }
   else 
     if(Fno==qntyF)
       {
       // Total goes into the field after quantity: quantity 3 at price 2.50 gives 7.50.
       super.handleEnter(Fno,row,s);
       String st = getFieldText(qntyF,row);
       double q = Util.getDouble(st,Util.Decimals);
       st = getFieldText(priceF,row);
       double p= Util.getDouble(st,Util.Decimals);
       double tot = q*p;
       setFieldText(Util.ConvDouble(tot,Util.Decimals),Fno+1,row);
       return(true);
       } 
     else 
       if(Fno==discF)
         {
         // Net is the total before it minus this discount: total 7.50 less discount 1.00 gives net
         // 6.50.
         super.handleEnter(Fno,row,s);
         String st = getFieldText(Fno-1,row);
         double p  =  Util.getDouble(st,Util.Decimals);
         st = getFieldText(Fno,row);
         double d = Util.getDouble(st,Util.Decimals);
         p = p - d;
         setFieldText(Util.ConvDouble(p,Util.Decimals),Fno+1,row);
         selectField(Fno+1,row);
         return(true);
         } 
       else 
         if(Fno==netF)
           {
           // Entering net works backwards, so the discount becomes total minus net: total 7.50 and
           // net 6.00 give discount 1.50.
           super.handleEnter(Fno,row,s);
           String st = getFieldText(totalF,row);
           double p  =  Util.getDouble(st,Util.Decimals);
           st = s;
           double d = Util.getDouble(st,Util.Decimals);
           p = p-d;
           setFieldText(Util.ConvDouble(p,Util.Decimals),Fno-1,row);
           return(true);
           }
         else 
           if(Fno==remF)
             if(getFieldText(itemF,row).equals("") || getFieldText(qntyF,row).equals("")  || getFieldText(discF,row).equals("")) 
               {selectField(itemF,row);return(true);}
   return(super.handleEnter(Fno,row,s));
   }

 public boolean LoadScr()
   {
   int i;
   // Row 0 always exists; each further record adds its own row.
   addRows(0);
   if(!Dbase.FindRec(17,"",KeyType,0)) return(true);
   // The rows are copied and the shared SRows cleared before the loop, which calls loadFieldData
   // for each row.
   Vector W0 = (Vector)Dbase.SRows.clone();
   Dbase.SRows=null;
   Vector W;
   for(i=0;i<W0.size();i++)
     {
     if(i>0) addRows(i);
     W = (Vector) W0.elementAt(i);
     setFieldText(Integer.toString(i+1),0,i);
     // Record columns 0, 6, 4 and 3 are the same columns SaveScr writes.
     setFieldText((String) W.elementAt(0),itemF,i);
     setFieldText((String) W.elementAt(6),qntyF,i);
     setFieldText((String) W.elementAt(4),discF,i);
     setFieldText((String) W.elementAt(3),remF,i);
     loadFieldData(itemF,false);
     String s = getFieldText(qntyF,i);
     double qnt = Util.getDouble(s,Util.Decimals);
     s = getFieldText(priceF,i);
     double pr= Util.getDouble(s,Util.Decimals);
     double tot = qnt*pr;
     setFieldText(Util.ConvDouble(tot,Util.Decimals),totalF,i);
     s = getFieldText(totalF,i);
     double tot2 = Util.getDouble(s,Util.Decimals);
     s = getFieldText(discF,i);
     double disc= Util.getDouble(s,Util.Decimals);
     double net = tot2 - disc;
     setFieldText(Util.ConvDouble(net,Util.Decimals),netF,i);
     }
   CurrRow=0;
   return(true);
   }
 
 public void deleteSaved()
   {
   if(!Dbase.FindRec(17,"",KeyType,0)) return;
   Vector W0 = (Vector)Dbase.SRows.clone();
   Vector W;
   Dbase.SRows=null;
   for(int i=0;i<W0.size();i++)
     {
     W = (Vector) W0.elementAt(i);
     String sc = (String)W.elementAt(0);
     MM.Dbase.DeleteRec(17,sc,KeyType,0);
     }
   }
 
 public boolean SaveScr(boolean del)
   {
   // Saving rewrites the whole set, so rows removed from the grid disappear from the table.
   deleteSaved();
   if(del) {exitScreen(0);return(true);}
   for(int i=0;i<Vdata.length;i++)
     {
     if(!getFieldText(itemF,i).equals(""))
       {
       String s_data[] = new String[4];
       int s_cols[] = new int[4];
       s_data[0]=getFieldText(itemF,i);s_cols[0]=0;
       s_data[1]=getFieldText(qntyF,i);s_cols[1]=6;
       s_data[2]=getFieldText(discF,i);s_cols[2]=4;
       s_data[3]=getFieldText(remF,i); s_cols[3]=3;
       MM.Dbase.InsertRec(17,s_data,s_cols,KeyType,0);
       }
     }
   exitScreen(0);
   return(true);
   }

 public boolean handleFKey(int Fno,int row,int ks)
   {
   CurrF=(Field)Contents.elementAt(Fno);
   if(ks==40 && row < Vdata.length-1) // down arrow moves to the next row
     { selectField(Fno,row+1);return(true);}
   if(ks==119) {deleteRow(row);return(true);} // F8 deletes the row
   return(super.handleFKey(Fno,row,ks));
   }

 public void handle_keyfield()
   {
   }
 
 public void OkButton()
   {
   SaveScr(false);
   }

 public void handleSave()
   {
   SaveScr(false);
   }

 /**
  * Each added row is numbered from 1, so row m shows m+1.
  */
 public void addRow(int m)
   {
   super.addRow(m);
   setFieldText(Integer.toString(m+1),0,m);
   }
}

//======================================================================== MyCashProm==
 
public class MyCashProm extends Screen implements MyDefs{
/**
 * Snum selects the screen definition loaded by getScrData. The other constants are field indexes.
 * Oper is 0 for a plain view or edit, 1 to subtract the entered amount and any other positive
 * value to add it.
 */
final int Snum=90,pointsF=7,paidF=8,amountF=9,currcrFld=10,Oper;

/**
 * Amount1 and Amount2 hold columns 8 and 9 of the table-47 record found by key; setAmount and
 * saveIt both work from them.
 */
double Amount1=0.0,Amount2=0.0;

//---------------------------------------------------------------------------
 public MyCashProm(MyMenu mm,int oper){
   super(mm);
   Oper=oper;
   
   if(oper>0)HHtype=1;
   MM.MS.getScrData(Snum);
   // Only when oper is 0, the fourth entry of the balance field's definition is changed before
   // start builds the screen.
   if(oper==0)MM.MS.sData[currcrFld][3]=32;
   start(mm.MS.sData,Snum);
   showScreen(0);
   
   // In amount mode, only the key field and the amount field stay editable.
   if(oper >0){
    
    setFieldText("",0);
    setFieldText(Util.ConvDouble(0.0,Util.Decimals),amountF);
    setTitle(Util.get_msg(827));
    
    for(int i=1;i<Fcount;i++)disableField(i);    
    enableField(amountF);
  } 
 }

//------------------------------------------------------------------------------

 public boolean handleEnter(int fno ,int sub,String S){
   String wS;
   
   // Indexes of 1000 and above are reduced to the plain field index.
   if(fno >= 1000) fno = fno - 1000;     
   CurrF=(Field)Contents.elementAt(fno);
   S=S.trim();
   if(S.equals("")){
        // An empty key or code field opens the lookup list instead. Empty numeric fields become
        // zero.
        if(CurrF.isCodeName()||fno==0){ codeList(fno,sub);return false;}
        else if (S.trim().equals("")) {
          if (CurrF.isFloatField()) S = "0.0";
          else if (CurrF.isIntField()) S = "0";
        }    
    }

   setFieldText(S,fno,sub);
   
   if(fno==0){
     handle_keyfield();
     if(Dbase.FindRec(47,S,0,0)){
       wS=Util.get_col(Dbase.Find_msg,8);
       Amount1=Util.getDouble(wS,Util.Decimals);
       
       wS=Util.get_col(Dbase.Find_msg,9);
       Amount2=Util.getDouble(wS,Util.Decimals);

       if(HHtype>0)LoadScr();
       setFieldText(Util.ConvDouble(0.0,Util.Decimals),amountF);
       setAmount();
     } else {
       // In amount mode the key must match an existing record; otherwise the screen is cleared and
       // keeps focus.
       if(HHtype>0){
         Util.showError(Util.get_umsg(115));
         clearFields();
         return true;       
       }
         }

    if(HHtype==0){ selectField(1); if(Modify)	return false;} 
    else {selectField(amountF); return true; }
   } else if(fno==amountF){
     if(setAmount())Buttons[0].requestFocus();
     else selectField(amountF);   
     return true;
  } else  return super.handleEnter(fno,sub,S);
     
   
   return false;
 }

/**
 * Shows the stored values and the balance Amount1-Amount2, then applies the entered amount. With
 * 100 and 30 the balance is 70; under Oper 1, entering 20 shows 50. Entering 80 would give -10, so
 * the amount is reset to 0, 70 is shown again and false is returned, which keeps focus on the
 * amount field.
 */
public boolean setAmount(){
 double Amount;
 boolean addStat=true;
 
  setFieldText(Util.ConvDouble(Amount1,Util.Decimals),pointsF);
  setFieldText(Util.ConvDouble(Amount2,Util.Decimals),paidF);

  Amount=Amount1-Amount2;
  setFieldText(Util.ConvDouble(Amount,Util.Decimals),currcrFld);
  
  if(Oper==1) Amount-=Util.getDouble(getFieldText(amountF),Util.Decimals);
  else Amount+=Util.getDouble(getFieldText(amountF),Util.Decimals);
  
  
  if(Amount < 0){
   Amount=0.0;
   setFieldText(Util.ConvDouble(Amount,Util.Decimals),amountF);
   setFieldText(Util.ConvDouble(Amount1-Amount2,Util.Decimals),currcrFld);
   addStat=false;
  } else setFieldText(Util.ConvDouble(Amount,Util.Decimals),currcrFld);
  
  return addStat;
 }

 public void OkButton(){ 
    saveIt();
  }
 
  public void saveIt(){
  String[] V=new String[2];
  int[] F=new int[2]; 
  String wS="0";
  double Amount;
    
    wS=getFieldText(0);
    
    // The record is updated only when the key is non-empty and found, but the screen exits either
    // way.
    if(!wS.equals("") &&  Dbase.FindRec(47,wS,0,0)  ){
      V[0]=getFieldText(0);F[0]=0;

        if(Oper==1){
        // Subtracting adds the entry to column 9, using the amountF index, while adding adds it to
        // column 8. For example, 30 plus 20 writes 50.
        Amount=Amount2+Util.getDouble(getFieldText(amountF),Util.Decimals);
        V[1]=Util.ConvDouble(Amount,Util.Decimals);F[1]=amountF;
      } else {
        Amount=Amount1+Util.getDouble(getFieldText(amountF),Util.Decimals);
        V[1]=Util.ConvDouble(Amount,Util.Decimals);F[1]=8;
      }
    
      MM.Dbase.UpdateRec(47,V,F,0,0);    
    }
   
   exitScreen(0);    
   return;
 }
 
  
 public void clearFields(){
   super.clearFields();
   // Cached amounts are reset so that a later setAmount cannot reuse the previous record's values.
   Amount2=0.0;
   Amount1=0.0;
   return;
} 
}

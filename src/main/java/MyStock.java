/*
 * A stock item entry screen that sets up its screen definition by program and project options,
 * then builds the fields. It keeps two companion windows, one for the price list and one for
 * units. Entering the key loads the record and both companion windows, and fills in default
 * accounts, currencies and VAT mode for a new item. A cost-to-sell relation recomputes the sell
 * price from the cost price and a margin. Saving checks the accounts and the key, saves both
 * companion windows, and then saves the item itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class MyStock
	extends Screen implements MyDefs{

/**
 * Field indexes used both as row indexes into the screen definition and as positions in getField
 * and Contents.
 */
final int SaccF    =  6;	final int PaccF    =  8;	final int MaccF    =  10;
final int oemFld   =  12;   final int prodnumF =  13;
final int hasserF  =  15;
final int NovatF   =  16;	final int ProdMF   =  17;   final int evapFld  =  18;
final int srelFld  =  20;
final int CPrFld   =  22;   final int CurrC    =  23;
final int SPrFld   =  25;   final int CurrS    =  26;
final int vatincF  =  28;
final int cashClassF= 29;
final int pricecatFld= 31;
final int WghtF    =  32;	final int QF1      =  33;
final int QF2      =  34;	final int unitsFld =  37;
/**
 * Companion windows; clearFields recreates them and exitScreen disposes them.
 */
MyStockXtra MPrices;
MyUnits     MUnits;

public MyStock(MyMenu mym, String acc, int mode){
 super(mym);String s; 
 // The screen definition must be changed before start() builds the fields from it, so these column
 // 3 edits come first.
 MM.MS.getScrData(mode);
 if (!(Util.MyProj.GasStation))
	mym.MS.sData[19][3] = 32;
  if (MM.getInvOption(5)) mym.MS.sData[QF1][3] = 4;
   else                   mym.MS.sData[QF1][3] = 32;
 if (Util.ProgNum != 14)
	    mym.MS.sData[NovatF][3] = 32;
 if (Util.ProgNum == 9){ mym.MS.sData[evapFld][3] = 20; }
  else{ mym.MS.sData[evapFld][3] = 32;
	    mym.MS.sData[11][3]  = 32;
	    mym.MS.sData[oemFld][3]= 32; }
 if (Util.getUserIntParam(18) == 0) MM.MS.sData[ProdMF][3] = 32;
 start( mym.MS.sData,mode);
 // QF1 and QF2 can only be made read-only after start() has created them.
 getField(QF1).setEditable( false );
 getField(QF2).setEditable( false );
 showScreen(0);
 CurrF = (Field)Contents.elementAt(srelFld);
 // The relation choice gets three entries from messages 444 to 446; setSellPrice reads this field
 // as 0, 1 or 2.
 for (int i = 0; i < 3; i++) {
	 s = Util.get_msg(444+i);
	 CurrF.addToChoice(s); }
	 	
 getField(CPrFld).setDecimals(Util.PDecimals);
 getField(SPrFld).setDecimals(Util.PDecimals);
 MPrices= new MyStockXtra(MM,1);
 MUnits= new MyUnits(MM);

 // A non-empty account code preloads that record as if the key had been entered.
 if (!acc.equals("")) { setFieldText(acc,0);
					   handle_keyfield();
					   enableField(0); }
 selectField(0);
 getField(unitsFld).FButton.addActionListener(
	  new ActionListener() { public void actionPerformed(ActionEvent ae)
							 { handleUnits(); } } );
 
 getField(pricecatFld).FButton.addActionListener(
		  new ActionListener() { public void actionPerformed(ActionEvent ae)
								 { handlePrices(); } } );
 // The key hints added to the labels match the F6 and F7 handling in handleFKey.
 s = getField(pricecatFld).FButton.getLabel()+"(F7)";
 getField(pricecatFld).FButton.setLabel( s );
 s = getField(unitsFld).FButton.getLabel()+"  (F6)";
 getField(unitsFld).FButton.setLabel( s );
}
/*****************************************************************************/
public boolean SaveScr( boolean acname ) {
 // rc counts the accounts that were found; outside program 9 the MaccF account is counted without
 // a lookup, so all three checks must pass to reach 3.
 int rc=0;
 if (Dbase.FindRec(1,getFieldText(SaccF),0,0))  rc++;
 if (Dbase.FindRec(1,getFieldText(PaccF),0,0))  rc++;
 if (Util.ProgNum == 9)
  { if (Dbase.FindRec(1,getFieldText(MaccF),0,0)) rc++; }
  else rc++;
 if (rc<3)  { Util.showError(Util.get_umsg(112));
			  return false; }
 // With acname set, a key that is already found in table 5 (column 3) is rejected.
 if (acname)
  if (Dbase.FindRec(5, getFieldText(0), 0, 0, 3) )
   { Util.showError( Util.get_umsg( 118 ) );
	 return false; }
 // When NovatF is "1", the VAT-included flag is forced to "0" before saving.
 if ( getFieldText(NovatF).equals("1"))
	 setFieldText("0",vatincF); 	 	 
 // Both companion windows take the current sell price and are saved before the item itself.
 MPrices.setPrices(getFieldText(SPrFld));
 MPrices.SaveScr(acname);
 MUnits.setPrices(getFieldText(SPrFld));
 MUnits.SaveScr(acname);
 return super.SaveScr( acname ); }
/*****************************************************************************/
public void clearFields()
{ if (MPrices != null) { MPrices.hide(); MPrices.dispose(); }
  MPrices = new MyStockXtra(MM,1);
  if (MUnits != null) { MUnits.hide(); MUnits.dispose(); }
  MUnits= new MyUnits(MM);
  super.clearFields(); }
/*****************************************************************************/
/*****************************************************************************/
public boolean handleEnter( int F, int row, String S ) {
 // Indexes of 1000 or more are shifted back down to the plain field index.
 if( F >=1000 ) F -=1000;
 if ( F == 0  && checkExist(S) ) return false;
 CurrF = (Field)Contents.elementAt(F);
 // Empty input on the key field or on a code-name field opens a code list; a required field keeps
 // focus; a float field becomes "0.0". The cash class field is allowed to stay empty.
 if (S.equals("") && (F != cashClassF)) 
     {   if (( F == 0 )||(CurrF.isCodeName()) )
			{ codeList( F, row );
			  return true;}
	  if (CurrF.Required) return true;
	  if (CurrF.isFloatField()) {S="0.0";}
		 } //if (equals("") ...
 setFieldText(S,F,row);
 // For a new or existing key, the prices and units are loaded, and any empty account field is
 // filled from project accounts 1, 4 and 38.
 if ( F == 0 )   {      
				  handle_keyfield();						       
  				  MPrices.loadPrices(S.trim());
  				  MUnits.loadUnits(S.trim()); 
  				  if ( getFieldText(SaccF).equals(""))
 				  { setFieldText(Util.MyProj.Accounts[1],SaccF);
 					loadFieldData(SaccF,true);}
 				  if ( getFieldText(PaccF).equals("") )
 				  { setFieldText(Util.MyProj.Accounts[4],PaccF);
 					loadFieldData(PaccF,true);}
 				  if ( getFieldText(MaccF).equals("") )
 				  { setFieldText(Util.MyProj.Accounts[38],MaccF);
 					loadFieldData(MaccF,true);}
 					/* select name field */
 				  selectField(1);				    
 				  // Only new records get past this point: both currencies are set to the base
 				  // currency, and VAT included is "1" only when VATtype is 1.
 				  if (Modify) return false;		 
 				  setFieldText(Util.MyProj.BaseCurr,CurrC);
	 			  loadFieldData(CurrC,true);
	 			  setFieldText(Util.MyProj.BaseCurr,CurrS);
	 			  loadFieldData(CurrS,true);
	 			  if (Util.MyProj.VATtype == 1) setFieldText("1",vatincF); 
	 			   else setFieldText("0",vatincF);
 			      return false; }
 // Relation 0 clears the margin field to "0.0" and skips ahead to the cost price.
 if ( F == srelFld )		  
	 			 if (Util.Str2Int(S) == 0){ setFieldText("0.0",srelFld+1); 
	 			 							selectField(CPrFld); return true; } 
 // With a relation above 0, a changed margin or cost recomputes the price, the sell currency
 // follows the cost currency, and an edited sell price is overwritten by the computed one.
 if (( F == srelFld+1 )||( F == CPrFld )) setSellPrice();
   else{if (( F == CurrC )&&(Util.Str2Int(getFieldText(srelFld)) > 0 ))
	 	  { setFieldText(S,CurrS);selectField( vatincF); return true; }
 		else if (( F == CurrS )&&(Util.Str2Int(getFieldText(srelFld)) > 0 ))
 			 { setFieldText(getFieldText(CurrC),CurrS);selectField( vatincF); return true; }
 			   else{if (( F == oemFld )&&(!checkOEM()))
 			   			{ setFieldText("",F); return true; }
 				 else{if (( F == SPrFld )&&(Util.Str2Int(getFieldText(srelFld)) > 0 ))
 						  { setSellPrice();selectField( vatincF); return true; }
 				      else { if (( F == 1 )&&(!checkNameExist(S))) 
 				      				{ setFieldText(S,F); selectField(F); return true; }
 				      		}
 					}
 			 }
     }
 return super.handleEnter(F,row, S);   }


/**
 * Example: cost 100, margin 15. Relation 1 gives 100+15=115, and relation 2 gives
 * 100+15/100*100=115.
 */
private void setSellPrice()
{ int rel = Util.Str2Int(getFieldText(srelFld));
  if (rel == 0) return;
  double r1, r2, d;
  String S =  getFieldText(srelFld+1);
  if( rel == 1 ) 
  { r1 = Util.getDouble( getFieldText(CPrFld), Util.PDecimals ); 
	r2 = Util.getDouble( S, Util.PDecimals );
	d = r1 + r2;
	setFieldText( Util.ConvDouble( d,Util.PDecimals ), SPrFld );
	setFieldText( getFieldText(CurrC), CurrS ); }
  else if( rel == 2 )
  { d = Util.getDouble( getFieldText(CPrFld), Util.PDecimals ); 
	  	r1 = Util.getDouble( S, Util.PDecimals );
	 	r1 = r1/100.0*d;
	 	r2 = d + r1;
	 	setFieldText( Util.ConvDouble( r2, Util.PDecimals ), SPrFld );
	 	setFieldText( getFieldText(CurrC), CurrS ); } }
/*****************************************************************************/
private void handleUnits()
{ if (getFieldText(0).equals("")) return;
 MUnits.Dontshow = false;
  MUnits.setPrices(getFieldText(SPrFld));
  MUnits.show();
  MUnits.setFieldText( getFieldText(0),0);
  MUnits.setFieldText( getFieldText(1),1);
  MUnits.selectField( 2);    }
/*****************************************************************************/
private void handlePrices()
{ MPrices.Dontshow = false;
  MPrices.setPrices(getFieldText(SPrFld));
  MPrices.show();
  MPrices.selectField( 2); }
/*****************************************************************************/
public boolean handleFKey(int F, int currentrow, int KeyCode) {
 // F6 and F7 act only when focus is past the key field (F > 0).
 if (KeyCode == KeyEvent.VK_F6)
  if (F > 0)
   { handleUnits();
	return true; }
 if (KeyCode == KeyEvent.VK_F7)
  if (F > 0)
   { handlePrices();
	return true; }
 // With a relation set, Up from VAT included jumps to the cost price, skipping the computed sell
 // fields.
 if ((KeyCode == KeyEvent.VK_UP)&&(F == vatincF))
 if (Util.Str2Int(getFieldText(srelFld))>0)
  {  selectField(CPrFld);
	 return true; }
 return super.handleFKey(F,currentrow,KeyCode); }
/*****************************************************************************/
/*****************************************************************************/
public void exitScreen(int mode){
 // Both companion windows are closed before the screen exits.
 MPrices.hide();
 MPrices.dispose();
 MUnits.hide();
 MUnits.dispose();
 super.exitScreen(mode); }
/*****************************************************************************/
public boolean checkExist(String S){
 // This check applies only to tables that have fixed values. The key is searched in table+1000,
 // and Fixedcols gives the column holding the record type. A matching code with a type other than
 // KeyType is reported as an error.
 String S1;int j,i;
 CurrF = (Field)Contents.elementAt(0);
 i=CurrF.Table;
 if (!Dbase.Fixedvals[i]) return false;
  if ( !S.trim().equals( "" ) )
  if ( Dbase.FindRec( (i+1000), S, 0, 0 ) ) {
	 j = Dbase.Fixedcols[i];
	 S1 = Util.get_col( Dbase.Find_msg, 0 );
	 i=Util.Str2Int(Util.get_col( Dbase.Find_msg, j ));
	 if( (KeyType != i) && (S1.equals( S )) ){
	  Util.showError( Util.get_msg( 150 ) ); 
	  return true; }
  }//find
 return false; }
/*****************************************************************************/
public void checkJListEn(int F, int row)
{ CurrF=(Field)Contents.elementAt(F);
  // The account list is filtered by the field's definition before it is shown.
  MM.filterAccounts(CurrF.Fdef);}
/*****************************************************************************/
private boolean checkOEM()
{ String S = getFieldText(0);
  String oem = getFieldText(prodnumF);
  if( oem.equals( "" ) ) return true;
  if (Dbase.FindRec( 2, oem, 0, 0, 29 ))
	   if (!Util.get_col( Dbase.Find_msg,0).trim().equals(S))
    { Util.showError(Util.get_umsg( 230 ) );
      return false; }
  return true; }
/*****************************************************************************/
private boolean checkNameExist(String desc)
{ if (!Dbase.FindRec( 2, desc, 0, 0, 1 )) return true;
  Vector s;
  for (int i=0; i< Dbase.SRows.size();i++)
	{ s = (Vector)Dbase.SRows.elementAt(i);
	  String code = (String) s.elementAt(0);
	  String desc1 = (String) s.elementAt(1);
	  if (desc1.trim().equals(desc.trim()))
	   { if (!code.equals(getFieldText(0)))
		    { if (Util.getyesno(Util.get_msg(858),0)) return true;
			  else return false; }
	    }			 
	}	
	return true;}
/*****************************************************************************/
}

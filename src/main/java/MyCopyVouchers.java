/*
 * Copies selected vouchers between databases through a plain text file, working in one of two
 * modes fixed by the constructor's oper value. In save mode (1), pressing Enter on the path field
 * loads the vouchers of one type in a date range into the grid, and OK gathers each ticked voucher
 * with its detail rows and the stock, account, customer and employee records they use, then writes
 * them as eleven table sections. In load mode (2), Enter on the path field parses such a file into
 * the same row lists and shows the vouchers, and OK inserts missing master records, inserts the
 * vouchers with renumbered or kept keys, recomputes stock totals and renames the file. The row
 * Vectors, Voucher, KeyType and the open stream are fields shared between these steps, so each
 * phase relies on the one before it having filled them.
 */
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFileChooser;

/**********************************
 *	copy vouchers through a file.
 *	Operation: 1   -- save to file
 *	           2   -- load from file
 */
public class MyCopyVouchers extends Screen implements MyDefs
   {
   /**
    * Set by readChar when the input stream ends or fails; getRows stops after processing the line
    * on which it was raised.
    */
   boolean EOF=false;
   /**
    * Raised by write or close when an IOException occurs; saveToFile checks it after closing to
    * report the failure and skip marking the vouchers.
    */
   boolean WriteErr= false;
   /**
    * Written after every field of a row, including the last, so a row of three fields looks like
    * "a~b~c~" followed by CR.
    */
   final char Seperator= '~';
   final char CR      = '\n';
   
   /**
    * Marker line that opens each table section in the file; the next line holds the table name.
    */
   final String StartStr= "@@##";
   Date Bdate= new Date();

   /**
    * Screen field indexes: from-date, voucher type choice, file name, directory, keep-numbers
    * option, grid voucher number column and grid tick column.
    */
   final int fdateF= 0,
             vtypeFld= 2,
   		  fnameF= 3, pathF= 4,
   		  keepvF= 5,
   		  vchFld= 7,
   		  okFld = 13;
         
   String Fname,
          Line;
   /**
    * Voucher number currently being processed; in load mode insertRows also uses it as the new key
    * for detail rows.
    */
   String Voucher= "";
   /**
    * While true, addRows is suppressed so the grid cannot grow after the voucher list is fixed.
    */
   boolean NoAdd= false;
   
   /**
    * Guards OkButton against running a second time while an operation is still in progress.
    */
   boolean Working= false;                         
   int Oper= 1;
   
   FileOutputStream FOS= null;
   FileInputStream  FIS= null;
   
   /**
    * Distinct stock codes and account codes referenced by the vouchers being saved, grown one
    * entry at a time by addToScodes and addToAcodes.
    */
   String[] Scodes,
   		    Acodes;
   
   /**
    * One list per table section; each element is a Vector of String columns. saveToFile fills them
    * from the database, getRows fills them from the file.
    */
   Vector stockR, unitsR, xtraR,
   		  accR, custR, empR,
   		  Vchrows, Strrows, Trrows, Chrows, Shiprows;
   
   /**
    * Loads screen record 85, adjusts its screen data for the chosen mode, builds the fields, fills
    * the type choice with one entry per VTypes element and resets the form.
    */
   public MyCopyVouchers(MyMenu S1,int oper)
      {
      super(S1);
      int rcdNo= 85;
      
      // The sData changes below must come before start, which builds the fields from this data.
      MM.MS.getScrData(rcdNo);
      HHtype= 1;
      VFtot= 20;
      Oper= oper;

      if (Oper == 2)
      	{
      	MM.MS.sData[1][3]= 32;
      	MM.MS.sData[2][3]= 32;
      	MM.MS.sData[3][3]= 32;
      	}
      else
      	MM.MS.sData[pathF+2][3]= 32;
      
      start(S1.MS.sData,rcdNo);
                  
      // Choice list entries are added in VTypes order, so getVouchers can map the selected index
      // straight back to VTypes.
      getField(3).setOrientation(0,0);
      getField(4).setOrientation(0,0);
      showScreen(0);
      CurrF= (Field)Contents.elementAt(2);
      for (int pp= 0; pp < VTypes.length; pp++)
         CurrF.addToChoice(MM.getTypeMsg(VTypes[pp]));
      
      startOver();
      setTitle(Util.get_msg(753+oper));
      serChar= Util.MyProj.serChar;
      }
      
//***********************      
   public void genSerial(char kind) {};

//***********************
   public boolean SaveScr(boolean end)
      {
      return true;
      }

//***********************
   public void handle_keyfield()
       {
       // Enter on the key field just moves the cursor to field 1.
       selectField(1);
       }
       
//***********************
   public void addRows(int dd)
      {
      // Once a voucher list has been loaded (NoAdd set in handleEnter) no further grid rows are
      // added.
      if (NoAdd) return;
      super.addRows(dd);
      }
//***********************      
   public void setFields()
   	{
   	// Builds the default file name from today's day and month, zero padded: on 5 March getDate is
   	// 5 and getMonth is 2, giving "vouchers.0503".
   	String xx= "vouchers.";

   	if (Bdate.getDate() < 10)
   		xx += "0";
   	xx += Bdate.getDate();
   	// getMonth is zero based, so a value below 9 means the displayed month (value plus 1) has one
   	// digit.
   	if (Bdate.getMonth() < 9)
   		xx += "0";
   	
   	setFieldText(xx+(Bdate.getMonth()+1),3);   	
   	// The default directory is taken from user parameter 27.
   	xx= Util.getUserParam(27).trim();
   	
   	setFieldText(xx,4);
   	}
//***********************
   private void startOver()
      {
      getField(0).clearField();
      getField(1).clearField();
      // Field 0 becomes field 1's date stepped back seven times through Util.decDate, giving a
      // default range ending on field 1.
      String xx= getField(1).getText().trim();
      for (int ii= 0; ii < 7; ii++)
         xx= Util.decDate(xx);
      
      setFieldText(xx,0);
      // Header fields from the from-date through the path are unlocked again so a new run can be
      // set up.
      for (int ii= 0; ii <= pathF; ii++)
         getField(ii).setEditable(true);
      
      NoAdd= false;
      
      setFields();
      
      if (Oper == 1)
      	selectField(vtypeFld);
      else selectField(fnameF);
      }

//**********************
   public boolean handleEnter(int ff,int rr,String tt)
      {
      // Field numbers of 1000 or more are brought back to the plain index before comparing.
      if (ff >= 1000)
         ff -= 1000;
      // fnameF+1 is the path field, so Enter there starts loading: from the database in save mode,
      // from the file in load mode.
      if (ff == fnameF+1)
      	{
      	tt= tt.trim();
      	setFieldText(tt,ff,rr);
      	// An empty path keeps the cursor in the field and loads nothing.
      	if (tt.equals(""))
      		{
      		selectField(ff);
      		return false;
      		}
      	if (Oper == 1)
      		{
      		if (!getVouchers())
      			{
      			selectField(ff);
      			return false;
      			}
      		}
      	else if (!getRows())
      		{
      		selectField(ff);
      		return false;
      		}

      	// After a successful load the header is locked so the loaded list cannot go out of step
      	// with the settings it came from.
      	for (int ii= 0; ii <= pathF; ii++)
         	getField(ii).setEditable(false);
      	NoAdd= true;
      	
      	if (Oper == 1)
      		selectField(okFld,0);
      	else
      		{
      		// In load mode the tick column is disabled, since every voucher in the file is
      		// restored, and focus goes to the first button.
      		disableField(okFld);
      		Buttons[0].requestFocus();
      		}
      	return true;
      	}

      return super.handleEnter(ff,rr,tt); 
      }

//***********************
   public boolean handleFKey(int ff, int rr,int key)
      {
      boolean ext= false;
      CurrF= (Field)Contents.elementAt(ff);
      
      switch (key)
         {
         case KeyEvent.VK_UP:
            // Moving up inside a vertical grid column stays in the column until row 0, then falls
            // back to the previous field.
            if (CurrF.Vertical && rr > 0)
               {
               gotoField(ff,rr-1);
               ext= true; 
               }
            else if (ff > 0) 
               gotoField(ff-1,rr);
            break;
         case KeyEvent.VK_F10:
         // F2 and F10 both open the file chooser, which only acts on the file name and path
         // fields.
         case KeyEvent.VK_F2:
         	chooseFile(ff); 
         	ext= true;
         	break;   
         case KeyEvent.VK_F3:
            OkButton();
            ext= true;
            break; 
            
         case KeyEvent.VK_DOWN:
            // Moving down only happens while a row exists below, so the cursor never leaves the
            // last row of Vdata.
            if (CurrF.Vertical && Vdata.length-1 > rr) 
               {
               gotoField(ff,rr+1);
               ext= true; 
               }           
            break;
            
         default: return super.handleFKey(ff,rr,key);
         }
         
      return ext;
      }
      
//*****************************
   private boolean getVouchers()
   	{
   	// Builds three parallel criteria arrays for FindMulti on table 4: values in xx, with dd and ff
   	// giving each criterion's settings.
   	int ll, rr;
   	String[] xx;
   	int[] dd, ff;
   	
   	ll= 3;
   	xx= new String[ll];
   	dd= new int[ll];
   	ff= new int[ll];

   	// Both date fields are converted with Util.setSavedDate into the stored date form before
   	// searching.
   	xx[0]= Util.setSavedDate(getField(0).getText().trim());
   	dd[0]= 4;
   	ff[0]= 3;
   	xx[1]= Util.setSavedDate(getField(1).getText().trim());
   	dd[1]= 4;
   	ff[1]= 4;
   	
   	String tt= getFieldText(2);
   	// The type choice text is read as an index into VTypes; the result is kept in KeyType, which
   	// saveToFile later uses for every voucher lookup.
   	rr= Util.Str2Int(tt.trim());
   	KeyType= VTypes[rr];
   	xx[2]= Integer.toString(KeyType);
   	dd[2]= 1;
   	ff[2]= 0;
   	
   	if (!Dbase.FindMulti(4,ff,xx,dd,true))
   		return false;
   	
   	// SRows is copied and replaced because dispRow runs FindRec for each row, which would
   	// overwrite the result list being walked.
   	Vector vv= (Vector)Dbase.SRows.clone();
   	Dbase.SRows= new Vector();
   	rr= 0;
   	
   	for (int ii= 0; ii < vv.size(); ii++)
   		{
   		dispRow((Vector)vv.elementAt(ii),rr);
   		rr++;
   		}
   	
   	// A search that yields no rows counts as failure, so handleEnter keeps the cursor on the path
   	// field.
   	if (rr < 1) // no rows
   		return false;
      return true;
   	}
//*****************************
	private void dispRow(Vector vv, int rr)
		{
		String ss;
		addRows(rr);
		
      for (int ff= VFstart; ff <= VFend; ff++)
         {
         switch (ff-VFstart)
            {
            case 1: ss= (String)vv.elementAt(0);
            		break;
            case 2:
               ss= (String)vv.elementAt(1);
               // Column 1 holds the numeric type, shown as its message text.
               ss= MM.getTypeMsg(Util.Str2Int(ss));
               break;
            case 3:
               ss= Util.getSavedDate((String)vv.elementAt(4));
               break;
            case 4: 
            	ss= (String)vv.elementAt(2);
            	// An empty column 2 or one not found in table 1 leaves the cell blank; otherwise
            	// the second column of the found record is shown.
            	if (ss.equals("") || !Dbase.FindRec(1,ss,0,0))
            		ss= "";
            	else ss= Util.get_col(Dbase.Find_msg,1);
            	break;
				case 5: 
					ss= (String)vv.elementAt(7);
               break;
            case 6: 
	            ss= (String)vv.elementAt(5);
               break;   
            case 7:
            	// Every displayed voucher starts ticked, so by default all of them are saved.
            	ss= "1";
            	break;
            default: ss= "";   
            }       
         setFieldText(ss,ff,rr);
         }
         
		}
//***********************
   public void OkButton()
      {
      if (Working)
         return;
      
      // Nothing happens unless the user confirms; on refusal focus returns to the first button.
      if (!Util.getyesno(Util.get_umsg(189),0))
         {
         Buttons[0].requestFocus();
         return;
         }
      
      Working= true;      
      Util.wait_frame(true);
      
      if (Oper == 1)
      	   saveToFile();
      else
      	if (Oper == 2)
      		saveFromFile();

      Util.wait_frame(false);
      Working= false;
      // The form is reset after either mode; in load mode the screen then closes, since the file
      // has been consumed.
      clearFields();
      startOver();
      if (Oper == 2)
      	exitScreen(0);
      }

//*************************
	public void genSerial(int vtype)
   	{
   	// When either helper object is null, Voucher keeps its previous value.
   	if (Dbase == null || Util == null)
   		return;
   		
		int fdef= Dbase.Fdef[2][6];

		Voucher= Dbase.getLastRec(4,vtype,fdef,serChar);
   	}

//*************************
   private void saveToFile()
   {
   int ii;
   
   // All lists and code sets are reset so a second save in the same session starts empty.
   Scodes = null;
   Acodes= null;
   stockR= new Vector();
   unitsR= new Vector();
   xtraR= new Vector();
   accR= new Vector();
   custR= new Vector();
   empR= new Vector();
   Vchrows= new Vector();
   Strrows= new Vector();
   Trrows= new Vector();
   Chrows= new Vector();
   Shiprows= new Vector();
   
   for (ii= 0; ii < Vdata.length; ii++)
   {
   Voucher= getFieldText(vchFld,ii);
   if (Voucher.equals(""))
      continue;
   // Rows whose tick column reads as 0 are left out of the file.
   if (Util.Str2Int(getFieldText(okFld,ii)) == 0)
      continue;
      
   // Every voucher is looked up with the type chosen when the list was loaded.
   int vt= KeyType;
   
   if (Dbase.FindRec(4,Voucher,vt,0))
      {
      Vector rec= (Vector)Dbase.SRows.elementAt(0);
      Vchrows.addElement(rec);
      }

   if (Dbase.FindRec(5,Voucher,vt,0))
   	{
   	Vector rec;
   	for (int ff= 0; ff < Dbase.SRows.size(); ff++)
   		{
   		rec= (Vector)Dbase.SRows.elementAt(ff);
   		Strrows.addElement(rec);
   		// Column 3 of each table 5 row is a stock code, collected once per distinct value for the
   		// master record pass below.
   		addToScodes( (String)rec.elementAt(3) );
   		}
   	}
   // Type 51 vouchers also carry table 5 rows stored under type 52, and these are copied with
   // them; their stock codes are not added to Scodes.
   if (vt == 51 && Dbase.FindRec(5,Voucher,vt+1,0))
   	{
   	Vector rec;
   	for (int ff= 0; ff < Dbase.SRows.size(); ff++)
   		{
   		rec= (Vector)Dbase.SRows.elementAt(ff);
   		Strrows.addElement(rec);
   		}
   	}
   
   if (Dbase.FindRec(12,Voucher,vt,0))
   	{
   	Vector rec;
   	for (int ff= 0; ff < Dbase.SRows.size(); ff++)
   		{
   		rec= (Vector)Dbase.SRows.elementAt(ff);
   		Trrows.addElement(rec);
   		// Column 4 of each table 12 row is an account code, collected for the account, customer
   		// and employee lookups.
   		addToAcodes( (String)rec.elementAt(4) );
   		}
   	}

   if (Dbase.FindRec(8,Voucher,vt,0))
   	{
   	for (int ff= 0; ff < Dbase.SRows.size(); ff++)
   		Chrows.addElement((Vector)Dbase.SRows.elementAt(ff));
   	}

   if (Dbase.FindRec(18,Voucher,vt,0))
   	{
   	for (int ff= 0; ff < Dbase.SRows.size(); ff++)
   		Shiprows.addElement((Vector)Dbase.SRows.elementAt(ff));
   	}
   	
   } // end loop for vouchers

   // Master records are fetched once per distinct code; a code may match in several of tables 1, 3
   // and 13 and is saved from each.
   if (Scodes != null)
   	for (ii= 0; ii < Scodes.length; ii++)
   		{
   		if (Dbase.FindRec(2,Scodes[ii],0,0))
   			stockR.addElement(Dbase.SRows.elementAt(0));
   		if (Dbase.FindRec(9,Scodes[ii],0,0))
   			for (int rr= 0; rr < Dbase.SRows.size(); rr++)
   				unitsR.addElement(Dbase.SRows.elementAt(rr));
         if (Dbase.FindRec(17,Scodes[ii],0,0))
            for (int rr= 0; rr < Dbase.SRows.size(); rr++)
               xtraR.addElement(Dbase.SRows.elementAt(rr));
   		}
   if (Acodes != null)
   	for (ii= 0; ii < Acodes.length; ii++)
   		{
   		if (Dbase.FindRec(1,Acodes[ii],0,0))
   			accR.addElement(Dbase.SRows.elementAt(0));
   		if (Dbase.FindRec(3,Acodes[ii],0,0))
   			custR.addElement(Dbase.SRows.elementAt(0));
   		if (Dbase.FindRec(13,Acodes[ii],0,0))
   			empR.addElement(Dbase.SRows.elementAt(0));
   		}
   
   if (!open())
   	return;
   WriteErr= false;

   // The order of these sections must match the section numbering in getRows, which assigns rows
   // by position and not by table name.
   saveRows(4,Vchrows);  	
   saveRows(5,Strrows);
   saveRows(12,Trrows);
   saveRows(8,Chrows);
   saveRows(18,Shiprows);
   
   saveRows(2,stockR);   
   saveRows(9,unitsR);
   saveRows(17,xtraR);
   saveRows(1,accR);
   saveRows(3,custR);
   saveRows(13,empR);
   
   close();
   // On a write error the vouchers are not marked, so the same selection can be saved again.
   if (WriteErr)
   	{
   	Util.showError(Util.get_umsg(103)+":"+Fname);
   	return;
   	}

//#### set field 12 to "1" on the copied vouchers where it is not set yet
   String sval[]= new String[2];
   int    sfeld[]= new int[2];
	
	for (ii= 0; ii < Vdata.length; ii++)
   	{
	   Voucher= getFieldText(vchFld,ii);
   	if (Voucher.equals(""))
	      continue;
   	if (Util.Str2Int(getFieldText(okFld,ii)) == 0)
	      continue;

	   int vt= KeyType;
      if (Dbase.FindRec(4,Voucher,vt,0))
	      {
	      Vector rec= (Vector)Dbase.SRows.elementAt(0);
	      // A voucher whose column 12 is already above zero is left unchanged.
	      if (Util.Str2Int((String)rec.elementAt(12)) > 0)
	      	continue;
	      	
	      sval[0]= Voucher;
	      sfeld[0]= 0;
	      sval[1]= "1";
	      sfeld[1]= 12;
	      Dbase.UpdateRec(4,sval,sfeld,vt,0);
	      }
	   
   	}
   }

//***************************
   private void saveFromFile()
   	{
   	int ii, jj;
   	String cc, oldNum;
   	Vector v1;
   	String vrec[];
      int vfld[];
   
      for (ii= 0; ii < unitsR.size(); ii++)
      	{
      	v1= (Vector)unitsR.elementAt(ii);
      	cc= (String)v1.elementAt(0);
	// Each master row is inserted only when no record with its code is found by the check just
	// before.
	if (Dbase.FindRec(2,cc,0,0))
      		continue;
      	vrec= new String[v1.size()];
      	vfld= new int[v1.size()];
      	
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		Dbase.InsertRec(9,vrec,vfld,0,0);
   		}
   	
      for (ii= 0; ii < xtraR.size(); ii++)
         {
         v1= (Vector)xtraR.elementAt(ii);
         cc= (String)v1.elementAt(0);
         if (Dbase.FindRec(2,cc,0,0))
               continue;
               
         vrec= new String[v1.size()];
         vfld= new int[v1.size()];
         
         for (jj= 0; jj < v1.size(); jj++) 
            {
            vfld[jj]= jj;
            vrec[jj]= (String)v1.elementAt(jj);
            }
         Dbase.InsertRec(17,vrec,vfld,0,0);
         }
         
   	for (ii= 0; ii < stockR.size(); ii++)
   		{
   		v1= (Vector)stockR.elementAt(ii);
   		cc= (String)v1.elementAt(0);
   		if (Dbase.FindRec(2,cc,0,0))
   			continue;
   		vrec= new String[v1.size()];
   		vfld= new int[v1.size()];
   		
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		Dbase.InsertRec(2,vrec,vfld,0,0);
   		}
   		
   	for (ii= 0; ii < accR.size(); ii++)
   		{
   		v1= (Vector)accR.elementAt(ii);
   		cc= (String)v1.elementAt(0);
   		if (Dbase.FindRec(1,cc,0,0))
   			continue;
   			
   		vrec= new String[v1.size()];
   		vfld= new int[v1.size()];
   		
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		Dbase.InsertRec(1,vrec,vfld,0,0);
   		}
   		
   	for (ii= 0; ii < custR.size(); ii++)
   		{
   		v1= (Vector)custR.elementAt(ii);
   		cc= (String)v1.elementAt(0);
   		if (Dbase.FindRec(3,cc,0,0))
   			continue;
   			
   		vrec= new String[v1.size()];
   		vfld= new int[v1.size()];
   		
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		Dbase.InsertRec(3,vrec,vfld,0,0);
   		}
   		
   	for (ii= 0; ii < empR.size(); ii++)
   		{
   		v1= (Vector)empR.elementAt(ii);
   		cc= (String)v1.elementAt(0);
   		if (Dbase.FindRec(13,cc,0,0))
   			continue;
   			
   		vrec= new String[v1.size()];
   		vfld= new int[v1.size()];
   		
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		Dbase.InsertRec(13,vrec,vfld,0,0);
   		}
   		
   	// When the keep-numbers option reads "1" the file's voucher numbers are kept and vouchers that
   	// already exist are skipped; otherwise each voucher gets a fresh number from genSerial.
   	int optf= 0;
   	if (getFieldText(keepvF).equals("1"))
   		optf= 1;
   	for (ii= 0; ii < Vchrows.size(); ii++)
   		{
   		v1= (Vector)Vchrows.elementAt(ii);
   		Voucher= oldNum= (String)v1.elementAt(0);
   		cc= (String)v1.elementAt(1);
   		int vt= Util.Str2Int(cc);

   		if (optf != 0) // no serial update
   			{
   			if (Dbase.FindRec(4,Voucher,vt,0))
   				continue;
   			}
   		else genSerial(vt);

   		vrec= new String[v1.size()];
         vfld= new int[v1.size()];
         
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		// Column 0 gets the number to use, and column 13 keeps the number the voucher had in the
   		// file.
   		vrec[0]= Voucher;
   		vrec[13]= oldNum;
   		Dbase.InsertRec(4,vrec,vfld,0,0);
   		
   		// Detail rows are matched on the old number but inserted under Voucher, so genSerial must
   		// run before these calls.
   		insertRows(Strrows,5,oldNum,vt);
   		if (vt == 51)
   			insertRows(Strrows,5,oldNum,vt+1);
   		insertRows(Trrows,12,oldNum,vt);
   		insertRows(Chrows,8,oldNum,vt);
   		insertRows(Shiprows,18,oldNum,vt);
   		}

   	// After all inserts the input file is renamed so it is not loaded twice.
   	deleteFile();
   	} 

//*****************************   	
   private void addToAcodes(String xx)
   	{
   	if (xx.trim().equals(""))
   		return;
   	if (Acodes == null)
   		{
   		Acodes= new String[1];
   		Acodes[0]= xx;
   		return;
   		}
   	for (int ii= 0; ii < Acodes.length; ii++)
   		if (xx.trim().equals(Acodes[ii]))
   			return;
   			
   	// The array grows by one: with Acodes ["A"] and xx "B", aa becomes ["A","B"] and is copied
   	// back.
   	String aa[]= new String[Acodes.length+1];
   	int ii;
   	
   	for (ii= 0; ii < Acodes.length; ii++)
   		aa[ii]= Acodes[ii];
   		
   	aa[ii]= xx;
   	Acodes= new String[aa.length];
   	for (ii= 0; ii < aa.length; ii++)
   		Acodes[ii]= aa[ii];
   	} 	

//*****************************   	
   private void addToScodes(String xx)
   	{
   	if (xx.trim().equals(""))
   		return;
   	if (Scodes == null)
   		{
   		Scodes= new String[1];
   		Scodes[0]= xx;
   		return;
   		}
   	for (int ii= 0; ii < Scodes.length; ii++)
   		if (xx.trim().equals(Scodes[ii]))
   			return;
   			
   	String aa[]= new String[Scodes.length+1];
   	int ii;
   	
   	for (ii= 0; ii < Scodes.length; ii++)
   		aa[ii]= Scodes[ii];
   		
   	aa[ii]= xx;
   	Scodes= new String[aa.length];
   	for (ii= 0; ii < aa.length; ii++)
   		Scodes[ii]= aa[ii];
   	} 	
   	
//***************************
   private void insertRows(Vector xx, int table, String key, int type)
   	{
   	String vrec[], aa;
   	int vfld[], jj, ii;
   	Vector v1;
   	
   	for (ii= 0; ii < xx.size(); ii++)
   		{
   		v1= (Vector)xx.elementAt(ii);
   		aa= (String)v1.elementAt(1);
   		jj= Util.Str2Int(aa);
      	aa= (String)v1.elementAt(0);
   		if (!aa.trim().equals(key) || type != jj)
   			continue;
   		vrec= new String[v1.size()];
   		vfld= new int[v1.size()];
   		
   		for (jj= 0; jj < v1.size(); jj++)	
   			{
   			vfld[jj]= jj;
   			vrec[jj]= (String)v1.elementAt(jj);
   			}
   		vrec[0]= Voucher;
   		Dbase.InsertRec(table,vrec,vfld,0,0);
   		// Each inserted table 5 row triggers a recomputation of its stock item's totals.
   		if (table == 5)
   			{
   			aa= (String)v1.elementAt(3);
   			aa= aa.trim();
   			repairStock(aa);   		
   			}
   			
   		}
   	}

//**************************	
   private void repairStock(String code)
   	{
   	int ii, ff, kk;
   	double cndQty= 0.0, qty, stk= 0.0, dd;
   	String aa;
   	
   	if (code.trim().equals(""))
   		return;
   		
   	if (!Dbase.FindRec(2,code,0,0))
   		return;
   	Vector v1= (Vector)Dbase.SRows.elementAt(0);
   	String vrec[];
      int vfld[];
         		
   	kk= Util.Str2Int((String)v1.elementAt(2));
   	// Items whose column 2 value is above 1 are left untouched.
   	if (kk > 1)
   		return;
   		
   	if (Dbase.FindRec(0,5,code,0,0,3,true,null,-1))
   		{
   		// SRows is copied and replaced because the unit lookup inside the loop runs FindRec and
   		// overwrites it.
   		Vector vv= (Vector)Dbase.SRows.clone();
      		Dbase.SRows= new Vector();
   		for (ii= 0; ii < vv.size(); ii++)
   			{
   			Vector rec= (Vector)vv.elementAt(ii);
   			ff= Util.Str2Int((String)rec.elementAt(1));  // type
   			kk= Util.Str2Int((String)rec.elementAt(15));
   			// Only rows of type 10 to 30 count, and rows whose column 15 lies between 1 and 30 are
   			// skipped.
   			if (ff < 10 || ff > 30)
   				continue;
   			if (kk > 0 && kk <= 30)
   				continue;
   				
   			// The quantity is column 6 plus column 13, scaled by the unit factor found in table 9
   			// through the unit index in column 21, plus one; a factor of zero or missing leaves
   			// the quantity unscaled.
   			qty= Double.valueOf((String)rec.elementAt(6)).doubleValue();
   			dd= Double.valueOf((String)rec.elementAt(13)).doubleValue();
   			qty += dd;
   			
   			aa= (String)rec.elementAt(21);
   			kk= Util.Str2Int(aa);
   			dd= 1.0;
   			
            if (Dbase.FindRec(9,code,1,kk+1))
               {
               aa= Util.get_col(Dbase.Find_msg,4);
               dd= Util.getDouble(aa,4);
               }
            if (dd > 1e-6)
               qty *= dd;

   			// Type 10 adds to both totals; other odd types subtract and even types add: for rows
   			// of type 10 qty 3 and type 11 qty 5 with factor 12, cndQty is 3 and stk is 3-60 =
   			// -57.
   			if (ff == 10)
   				{
   				cndQty += qty;
   				stk += qty;
   				}
   			else
   				if (ff % 2 > 0)
   					stk -= qty;
   				else
   				   stk += qty;
   			}
   		}
   		
   	// The update names the item by column 0 and sets only columns 8 and 9.
   	vrec= new String[3];
   	vfld= new int[3];
   	
   	int cc= 0;
   	vrec[cc]= code;
   	vfld[cc]= 0;
   	cc++;
   	vrec[cc]= Util.ConvDouble(cndQty,Util.Decimals);
   	vfld[cc]= 8;
   	cc++;
   	vrec[cc]= Util.ConvDouble(stk,Util.Decimals);
   	vfld[cc]= 9;
   	
   	
   	Dbase.UpdateRec(2,vrec,vfld,0,0);   	
   	}

//***************************
   public void saveRows(int table, Vector xx)
   	{
   	write(StartStr+CR);
   	write(Dbase.Tab_names[table]+CR);
   	for (int ii= 0; ii < xx.size(); ii++)
   		{
   		Line= "";
   		Vector v1= (Vector)xx.elementAt(ii);
   		for (int jj= 0; jj < v1.size(); jj++)
   			{
   			String aa= (String)v1.elementAt(jj);
            Line += aa+Seperator;
   			}
   		Line += CR;
   		write(Line);
   		}
   	}

//***************************
   public boolean getRows()
   	{
   	int tt= 0, ii, min;
   	String aa;
   	Vector vRow;
   	
   	stockR= new Vector();
      unitsR= new Vector();
      xtraR= new Vector();
   	accR= new Vector();
   	custR= new Vector();
   	empR= new Vector();
   	Vchrows= new Vector();
   	Strrows= new Vector();
   	Trrows= new Vector();
   	Chrows= new Vector();
   	Shiprows= new Vector();
   	
   	if (!open())
   		return false;
      while (readLine())
   		{
   		// A marker line advances the section counter; the table name line after it is consumed and
   		// not checked.
   		if (Line.equals(StartStr))
   			{
   			if (!readLine())
   				break;
   			tt++;
   			aa= Line;
   			continue;
   			}

   		// The field count equals the number of separators, so "a~b~c~" yields three columns.
   		min= checkLine();
   		vRow= new Vector();
   		for (ii= 0; ii < min; ii++)
   			{
   			aa= Util.get_stoken(Line,ii,Seperator);
   			aa= Util.Ar_con.conv_WU(aa);
   			vRow.addElement(aa);
   			}

			// Section 1 is vouchers, then detail tables, then master tables, in the exact order
			// saveToFile writes them; rows before the first marker or after section 11 are
			// dropped.
			switch (tt)
   			{
   			case 1: Vchrows.addElement(vRow);
   				break;
   			case 2: Strrows.addElement(vRow);
   				break;
   			case 3: Trrows.addElement(vRow);
   				break;
   			case 4: Chrows.addElement(vRow);
   				break;
   			case 5: Shiprows.addElement(vRow);
   				break;
   			case 6: stockR.addElement(vRow);
   				break;
            case 7: unitsR.addElement(vRow);
               break;
            case 8: xtraR.addElement(vRow);
               break;
   			case 9: accR.addElement(vRow);
   				break;
   			case 10: custR.addElement(vRow);
   				break;
   			case 11: empR.addElement(vRow);
   				break;
   			}
   		if (EOF)
   			break;
   		}
   	
   	close();
   	
   	for (ii= 0; ii < Vchrows.size(); ii++)
   		dispRow((Vector)Vchrows.elementAt(ii),ii);
   	return true;
   	}

//***************************   
   public boolean open()
      {
      Fname= getFieldText(pathF);

      if (!(new File(Fname)).exists())
      	(new File(Fname)).mkdir();

      // A separator is added only when the path does not already end with one: "/data" and
      // "vouchers.0503" give "/data/vouchers.0503".
      if (!Fname.equals("") && 
          Fname.charAt(Fname.length()-1) != File.separatorChar)
         Fname += File.separator;

      Fname += getFieldText(fnameF);
      File theFile= new File(Fname);
      
      try
         {
         if (Oper == 1)
         	FOS= new FileOutputStream(theFile);
         else
         	FIS= new FileInputStream(theFile);
         }
      catch (Exception e1)
         {
         Util.showError(Util.get_umsg(103)+":"+Fname);
         return false;
         }
      return true;
      }

//***************************
   public boolean readLine()
      {
      char[] rec= new char[1000];
      char   cc;
      char[] crec;
      String tmp;
      int    ii= 0;
      
      Line= "";
      while (true)
         {
         cc= readChar();
         if (EOF)
	         {
   	      if (ii == 0)
      	      return false;
         	break;
         	}
         // Single quotes, double quotes and backslashes are read as spaces.
         if (cc == '\'' || cc == '\\' || cc == '"')
            cc= ' ';

         if (cc == CR)
            break;
            
         // The buffer starts at 1000 characters and doubles whenever it fills, so line length is
         // not capped.
         if (ii == rec.length)
            rec= Arrays.copyOf(rec,ii*2);
         rec[ii]= cc;
         ii++;
         }
         
      crec= new char[ii];
      for (int mm= 0; mm < ii; mm++)
         crec[mm]= rec[mm];
         
      tmp= Line;
      Line= String.copyValueOf(crec);
      return true;
      }

//*************************
   public char readChar()
      {
      int cc;
      try
         {
         cc= FIS.read();
         }
      catch (IOException e)
         {
         EOF= true;
         return (char)0;
         }
         
      if (cc < 0)    // EOF
         {
         EOF= true;
         return (char)0;
         }

      return (char)cc;
      }

//**************************
   public void write(String aa)
      {
      byte[] bb= new byte[aa.length()];
      
      // The text goes through Util.Ar_con.conv_UW and is encoded as ISO-8859-1, one byte per
      // character, matching the byte-per-char reading in readChar.
      bb= Util.Ar_con.conv_UW(aa).getBytes(StandardCharsets.ISO_8859_1);
      try
         {
         FOS.write(bb,0,bb.length);
         }
      catch (IOException e1) { WriteErr= true; }
      }

//********************   
   private int checkLine()
      {
      int ii, pp= 0;
      
      for (ii= 0; ii < Line.length(); ii++)
         if (Line.charAt(ii) == Seperator
         	 || Line.charAt(ii) == '\n')
            pp++;
      return pp;
      }   

//*************************
   public void close()
      {
      try { 
      if (Oper == 1)
	      FOS.close();
		else FIS.close();
		}
      catch (IOException e1) { WriteErr= true; }
      }

//***********************
   public void deleteFile()
      {
      String path= getFieldText(pathF);

      if (!path.equals("") && 
          path.charAt(path.length()-1) != File.separatorChar)
         path += File.separator;
      File theFile= new File(path+"vouchers.old");
      
      if (theFile != null) 
         theFile.delete(); 
      
      theFile= new File(Fname);
      if (theFile != null)
         theFile.renameTo(new File(path+"vouchers.old")); 
      }
      
//***********************      
   public void chooseFile(int fld)
      {

      // Only the file name field (3) and the path field (4) open a chooser; other fields are
      // ignored.
      String fname= "";
      if (fld != 3 && fld != 4)
         return;

      if (fld == 4)
         fname= getFieldText(fld);
      
      JFileChooser fc = new JFileChooser();
      if (fld == 3)
      	fc.setAcceptAllFileFilterUsed(true);
      else
      	fc.setAcceptAllFileFilterUsed(false);
      // For the path field only directories can be picked, starting from the current path; the
      // file chooser starts from an empty path.
      if (fld == 4)
         fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      fc.setCurrentDirectory(new File(fname));
      if (fld == 4)
      	fc.setDialogTitle("Choose path");
      else fc.setDialogTitle("Choose file");
      int  val= fc.showOpenDialog(this);
      
      if (val == JFileChooser.APPROVE_OPTION)
         {
         File file= fc.getSelectedFile();
         // Picking a file fills both the file name field and, from its parent, the path field.
         if (fld == 3)
            {
            setFieldText(file.getName(),fld);
            setFieldText(file.getParent(),fld+1);
            }
         else setFieldText(file.getPath(),fld);
         }
      }
   
   }

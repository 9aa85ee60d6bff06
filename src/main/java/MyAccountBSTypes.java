/*
 * Shows the accounts that are in no group on screen 41 and lets the user pick a type for each from
 * a list that depends on the account's side, then stores the picks. The constructor loads the
 * layout and fills the rows through LoadScr(). OkButton or handleSave store them through
 * SaveScr(), which then runs MyCheckAccounts and closes the screen.
 */
import java.util.Vector;

public class MyAccountBSTypes extends Screen implements MyDefs {
	Vector Drows = null ;
	Vector Crows = null ;
	
	public MyAccountBSTypes(MyMenu MM) 
	{
		super(MM);
		HHtype = 1 ;
		MM.MS.getScrData(41);
		start(MM.MS.sData, 41);

		KeyType = 2 ;

		showScreen(0);
		LoadScr();
		selectField(0);
	}
	
	public boolean LoadScr()
	{
		int i,j ;
		
		// Every field but the last is disabled before rows are filled.
		for (i = 0 ; i < Fcount-1 ; i++)
			disableField(i) ;
		    // The choice lists come from table 17 under keys "00" and "01". They are cloned so
		    // they outlive the account lookup below, which fills Dbase.SRows again. If either
		    // lookup finds nothing, loading stops with false.
		    if (!Dbase.FindRec(17,"00",KeyType,0,0,2))
		      return false;
		    Drows = (Vector)Dbase.SRows.clone() ;
		    if (!Dbase.FindRec(17,"01",KeyType,0,0,2))
		      return false;
		    Crows = (Vector)Dbase.SRows.clone() ;
	    if (Dbase != null)
	    {
	      if (Dbase.FindRec(1,"",1,0,0,0))
	      {
	    	  addRows(0);
				  Vector val  ;
				  int CurrentRow = 0; 
			      for (i=0; i < Dbase.SRows.size(); i++)
			      {
					val = (Vector) Dbase.SRows.elementAt(i);
					// Only records whose column 4 is blank and column 9 is zero are shown.
					// CurrentRow counts shown rows, so screen rows stay packed when records are
					// skipped; row 0 comes from addRows(0), and each later row is added first.
					if(((String) val.elementAt(4)).trim().equals("") && Util.Str2Int((String) val.elementAt(9)) == 0) // not in group
					{
						if(CurrentRow > 0)
							addRows(CurrentRow) ;
							setFieldText((String) val.elementAt(0), 1, CurrentRow);
							setFieldText((String) val.elementAt(1), 2, CurrentRow);
							String tmp = (String) val.elementAt(10) ;
							int CurrBS =  Util.Str2Int(tmp) ; 
							// Column 10 picks both the side label (message 391 plus its value) and
							// the choice list: 0 takes the "00" list, any other value the "01"
							// list.
							setFieldText(Util.get_msg(391+CurrBS), 3, CurrentRow);

							String typetmp = (String) val.elementAt(13) ;
							int type =  Util.Str2Int(typetmp) ;

							// the type choices depend on the account side
							if (CurrBS == 0)
							{
								for (j  = 0  ;  j  < Drows.size() ; j++)
								{
									String tmpD = (String) (((Vector)Drows.elementAt(j )).elementAt(3)) ;
									Vdata[CurrentRow][4].addToChoice(tmpD);
								}
								setFieldText(Integer.toString(type), 4, CurrentRow);
							}
							else
							{
								for (j  = 0  ;  j  < Crows.size() ; j++)
								{
									String tmpD = (String) (((Vector)Crows.elementAt(j )).elementAt(3)) ;
									Vdata[CurrentRow][4].addToChoice(tmpD);
								}
								setFieldText(Integer.toString(type), 4, CurrentRow);
							}
						CurrentRow++;
					}
			      }
	          	  CurrRow = 0 ;
		 	  	  return(true);
	      }
	    }
	    return(false);
	}
	
	public boolean SaveScr(boolean New)
	{
		int i ;
		// Rows with an empty account number are skipped. For the others, field 4's text is written
		// to column 13 of the record found by the account number.
		for (  i = 0 ; i < Vdata.length ; i++)
		{
			String AccNum = getFieldText(1, i) ;
			if (AccNum.equals(""))
				continue ;

			String Fnames[] = new String[2] ;
			int Ftypes[] = new int[2] ;
			Fnames[0] = getFieldText(1, i) ;
			Ftypes[0] = 0 ;
			Fnames[1] = getFieldText(4, i)  ;
			Ftypes[1] = 13 ;
			Dbase.UpdateRec(1, Fnames, Ftypes, 1, 0);	
		}
		new MyCheckAccounts(MM) ;
		exitScreen(0);
 		return(true);
		
	}
	public void handle_keyfield(){}
	
	public void addRow(int row)
	{
		super.addRow(row) ;
		setFieldText(Integer.toString(row+1), 0, row);
	}
	
	public boolean handleEnter(int Row, int FNum, String Cmd)
	{

		// Row numbers of 1000 and above are brought back into range by taking 1000 off before
		// moving to the next field.
		if (Row >= 1000)
			Row -= 1000 ;
		if (FNum < Vdata.length -1)
			selectField(Row, FNum+1) ;
		return (true);
	}
	
	public void handleSave(){OkButton();}
	public void OkButton()
	{
		SaveScr(false);
		return ;
	}

}

/*
 * Shows every account record in a JList, one row per account, with a serial number and six columns
 * chosen by colvals. The constructor first runs MyCheckAccounts and loads the accounts. initJJ()
 * then sets up the list layout from colvals, and fillAccounts() turns each record into a display
 * row, resolving some columns to names or messages.
 */
import java.util.Vector;

public class MyAccountRep implements MyDefs {
	JList JJ = null;
	/**
	 * Each row gives a column kind, the record column read, the grid width and the header message.
	 * Kind 91 is the serial number, kinds 92, 93 and 94 are resolved in fillAccounts, and kind 0
	 * shows the text as is.
	 */
	int [][] colvals = { 
				{ 91,      0,	5,		62},
				{ 0,       0,	8,		1},
				{ 0,       1,	23,		12},
				{ 0,       3,	7,		77},
				{ 92,      4,	23,		86},
				{ 93,      9,	15,		390},
				{ 94,      11,	15,		822},
	} ;
	int Mode = 0 ;
	Database	Dbase = null;
	Utilities   Util   = null ;
	Vector      DBrows;
	
   public MyAccountRep(MyMenu MM) 
   {
	  Util = MM.Util ;
	  Dbase = MM.Dbase ;
	  Mode = Util.Mode ;
	  new MyCheckAccounts(MM) ;
       if ( !Dbase.FindRec(1, "", 1, 0, 0, 0))
           return;
       // The rows are kept as a copy before fillAccounts makes its own FindRec lookups.
       DBrows = (Vector) Dbase.SRows.clone() ;
       Dbase.SRows = new Vector();
       initJJ(MM) ;
       fillAccounts() ;
       return ;
   }

	   private void fillAccounts() 
	   { 
		Vector val,Row ;
		int i, j ;
		String tmp ;
		int num ;
		for (i=0; i < DBrows.size(); i++) 
		{
		    val   = (Vector) DBrows.elementAt(i);
		    Row   = new Vector() ;
			JJ.Snums[i] = 8 ;
			Row.addElement(Integer.toString(i+1));
			for (j  = 1 ; j  < colvals.length ; j++)
			{
				tmp = ((String)val.elementAt(colvals[j][1])).trim() ;
				switch (colvals[j][0])
				{	
				case 92 :
					// Kind 92 replaces an account number with column 1 of that account's record;
					// if the lookup fails the number stays.
					if (! tmp.equals("") && Dbase.FindRec(1, tmp, 0, 0))
						tmp = Util.get_col(Dbase.Find_msg, 1) ; // to get its name				
				break ;
				case 93 :
					num  = Util.Str2Int(tmp) ;
					tmp = Util.get_msg(402 + num) ;
				break ;
				case 94 :
					if (! tmp.equals("") )
					{	
						// Kind 94 looks the value up under type 30 plus column 10 of the record,
						// keeping the raw value if nothing is found.
						num  = Util.Str2Int((String)val.elementAt(10)) ;
						if (Dbase.FindRec(0, tmp, num + 30, 0))
							tmp = Util.get_col(Dbase.Find_msg, 1) ; // to get its name				
					}
				break ;
				}
				Row.addElement(tmp) ;
			}
            JJ.FRows.addElement(getRow(Row));
            JJ.Rows.addElement(getRow(Row));
        }
        JJ.drawList() ;
        return ;
    }

	  private void initJJ(MyMenu MM)
	  {
		int len  ;
		int i ;
	    JJ = new JList(MM, null,0, 0);
		len = colvals.length ;
		JJ.Grid = new int[len] ;
		JJ.Msgs = new int[len] ;
		JJ.ColNums = new int[len] ;
		for (i = 0 ; i  <len ; i++)
		{
			JJ.ColNums[i] = colvals[i][1] ;
			JJ.Grid[i] = colvals[i][2] ;
			JJ.Msgs[i] = colvals[i][3] ;
		}
		// In mode above zero, widths and headers are reversed here and each row is reversed by
		// getRow, so columns run right to left; ColNums keeps its order.
		if (Mode > 0)
		{
			JJ.Grid = Util.rev_int_arr(JJ.Grid)	 ;
			JJ.Msgs = Util.rev_int_arr(JJ.Msgs)	 ;
		}
		JJ.Rows = new Vector() ;
		JJ.FRows = new Vector() ;
		JJ.Snums = new int[DBrows.size()];
		JJ.Jcolors = new int[DBrows.size()];
		JJ.initHeader(2);
	    JJ.JTitle = Util.get_msg(400);
	    JJ.setHeader(Util.get_msg(400), 0);
	    JJ.RowCount = DBrows.size();
		JJ.Scol = 1 ;
		return ;
	  }

	private Vector getRow(Vector old)
	{
		int i ;
		int len = old.size() ;
		Vector Row = new Vector() ;
		
		for (i = 0; i < len ; i++)
		Row.addElement(old.elementAt((Mode > 0) ? (len - i - 1) : (i)));
		return(Row) ;
		
	}
}

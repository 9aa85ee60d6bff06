/*
 * Loads a table of up to Max_ message strings, indexed by slot, from a text file or a classpath
 * resource, and can write the table back in the same line form. The constructor decodes flags from
 * the mode argument, then read() fills Mess through readCH(), which picks the stream by Useurl and
 * sets the shared Eoffile flag. get_msg() serves the slots and writeFile() emits them. For mode
 * above zero, text goes through Arabic conversions on read and on write, and main() uses the pair
 * to rewrite one resource as a plain file.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class MsgFile 
{
	String[]			Mess     ;
	int                 Max_str  = 0 ;
	int					Mode = 0 ;
	private boolean		Eoffile  ;
	private boolean	    Useurl   = false  ;
	private boolean	    BarqChars   = true  ;
	private RandomAccessFile filein  = null  ;
	private InputStream 	 ip 	 = null  ;
	Arabic Ar = new Arabic();
	
	public MsgFile(String filename, int Max_, int Mode) 
	{
		// Flags are stacked on the mode and checked largest first: 2000 clears BarqChars and 1000
		// sets Useurl, so 3001 sets both and leaves Mode 1, while 1001 (used by main) sets only
		// Useurl.
		if (Mode >= 2000)
		{
			Mode = Mode - 2000;	
			BarqChars = false;
		}
		if (Mode >= 1000)
		{
			Mode = Mode - 1000;	
			Useurl = true ;
		}
		Max_str = Max_ ;
		Mess = new String[Max_str];
		Eoffile = false ; 
		this.Mode =  Mode ; 
		read(filename, Mode );
	}
	
		private boolean read(String NameStr, int Mode )
	{

		int Index = 0 ;
		String Msg_Title ;
		int j ;
		
		// Every slot starts as an empty string, so slots that no line fills still give "" from
		// get_msg.
		for (j = 0; j < Max_str; j++) 
		{
			Mess[j] = "" ;
		}
		
		if (Useurl)
		{

			ip = getClass().getClassLoader().getResourceAsStream(NameStr);
			if (ip == null)
			{
				System.out.println ("Can't open URL \"" + NameStr  + "\"");
				while(Index < Max_str)
				{
					Mess[Index++] = new String ("") ;
				}
				return false ;
			}
		}
		else
		{
			try
			{
				File rawfilein = new File(NameStr) ;
				filein = new RandomAccessFile(rawfilein, "r");
			}
			catch (Throwable err)
			{
				System.out.println ("Can't open \"" + NameStr  + "\"");
				while(Index < Max_str)
				{
					Mess[Index++] = new String ("") ;
				}
				return false ;
			}	
		}


		// Each pass handles one line: a line starting with '!' is skipped without using a slot, a
		// line starting with a quoted number goes to that slot, and any other line goes to slot
		// Index. Once input ends, the remaining passes store empty strings until Index reaches
		// Max_str.
		while (Index < Max_str)
		{
			Msg_Title  = new String ("");
			if (Eoffile)
			{
				Mess[Index++] = Msg_Title  ;
				continue ;
			}
			int tmpIndex = Index ;
			int ch;
			int Count = 0 ;
			ch = readCH();
			if (!Eoffile && ch == '!') // a comment
			{
				do
				{
					ch = readCH();
				} 
				while (!Eoffile && ch >= 0 && ch != 13 && ch != 10          );
				continue ;
			}
			if (!Eoffile && ch == '\"') // title
			{
				char[] Titlechars = new char[400] ;
				int Ti_count = 0 ;
				ch = readCH();
				while (!Eoffile &&  ch >= 0 && ch != 10 && ch != '\"'          )
				{
					if (ch >= 32)
					{
						Titlechars[Ti_count++] = (char)ch ;
					}
					ch = readCH();
					if (Ti_count >= 399)
						break;
				} 
			
				// The whole 400-char buffer is copied, and trim() drops its unused zero chars
				// along with blanks, since it strips every char at or below a space.
				Msg_Title  = String.copyValueOf(Titlechars) ;
				Msg_Title  = Msg_Title .trim(); 
				try
				{
					// A title that is not a number leaves the line in slot Index, and a number
					// past the end is clamped into the last slot.
					tmpIndex = Integer.parseInt(Msg_Title );
				}
				catch ( NumberFormatException e )
				{
					tmpIndex = Index ;
				}
				if (tmpIndex >= Max_str)
					tmpIndex = Max_str - 1 ;
				
				// Reads the first character after the closing quote, so the text begins right
				// after it.
				ch = readCH();
			}
			char[] Msgchars = new char[400] ;
			while (!Eoffile &&  ch >= 0 && ch != 13 && ch != 10          )
			{
				if (ch >= 32)
				{
					Msgchars[Count++] = (char)ch ;
				}

				ch = readCH();
				if (Count >= 399)
					break;
			}
			Msgchars[Count] = 0;

			String MS  = "" ; 
			// An empty line still uses up a slot and clears it.
			if (Count == 0)
			{
				Mess[tmpIndex] = "" ;
				Index++;
				continue ;
			}
			if (Mode > 0 && ! BarqChars)
			{
				MS  = Ar.conv_WU(String.copyValueOf(Msgchars));
			}
			else if (Mode > 0)
			{
				MS  = Ar.conv_BU(Msgchars, Count);
			}
			else
				MS  = String.copyValueOf(Msgchars) ;
			// In mode zero the text is the raw 400-char buffer, so this trim also removes its
			// trailing zero chars.
			MS  = MS.trim();
			int len = MS.length() ;
			char[] tmpc = MS.toCharArray();
			// a backquote stands for a space
			for (int i = 0 ; i < len ; i++)
				if (tmpc[i] == 0x60)
				{
					tmpc[i] = 32;
				}
			MS = String.copyValueOf(tmpc);
			Mess[tmpIndex] = new String(MS) ;
			// Numbering continues after a numbered line: "5"text read at Index 2 fills slot 5, and
			// the next plain line goes to slot 6. A lower number does not move Index back.
			if (tmpIndex > Index)
				Index = tmpIndex ;
			Index++;
		}
		if (Useurl)
		{
			try
			{  
				ip.close(); 
			}
			catch (IOException  err) 
			{ 
			}
		}
		else
		{
			try
			{  
				filein.close(); 
			}
			catch (IOException  err) 
			{ 
			}
		}
		return (true) ;
	}
	
	private int readCH()
	{
		if (Useurl)
			return(readone_ch(ip));
		return(readone_ch(filein));
}

private int readone_ch(RandomAccessFile filein)
{
	int Ch = 0 ;

	try
	{  
		Ch = filein.read(); 
	}
	catch (IOException  err) 
	{ 
		Eoffile = true ;
		return 0 ;
	}

	// skip the character following a carriage return
	if (Ch == 13)
		try{ filein.read();}catch (IOException  err) { };
		
	return Ch ;
	}

private int readone_ch(InputStream filein)
{
	int Ch = 0 ;
	try
	{  
		Ch = filein.read(); 
		if (Ch < 0)
		Eoffile = true ;
	}
	catch (IOException  err) 
	{ 
		Eoffile = true ;
		return 0 ;
	}

	// skip the character following a carriage return
	if (Ch == 13)
		try{ filein.read();}catch (IOException  err) { };
		
	return Ch ;
	}
	
	
	/**
	 * An index at or past the table size gives an empty string.
	 */
	String get_msg(int Index)
	{
		if (Index >= Mess.length)
			return "" ;
		return Mess[Index] ;
	}

/**
 * Reverses the text by swapping chars from both ends toward the middle in len/2 steps; a string of
 * zero or one char is returned as is.
 */
private String rev_str(String message)
{
	int i ;
	int len ;
	char[] cs ;

	len = message.length() ;
	if (len <= 1)
		return(message) ;
	cs = (message).toCharArray() ;
	if (len > 1)
	for (i = 0; i < len/2; i++)
	{
		char c = cs[i] ;
		cs[i] = cs[len-i-1] ;
		cs[len-i-1] = c ;
	}
	return(String.copyValueOf(cs)) ;
}
/**
 * Writes each slot as "i"text plus CR LF, the form read() parses back. writeBytes keeps only the
 * low byte of each char, and an existing file is truncated before writing.
 */
public void writeFile(String filename, int Count)
	{
		int i ;
		File rawfileout = new File(filename) ;
		RandomAccessFile fileout = null ;

		try
		{
		fileout = new RandomAccessFile(rawfileout, "rw");
		fileout.setLength(0);
		}
		catch ( IOException e )
		{
			System.out.println ("Can't open \"" + filename  + "\"");
			return ;
		}

		String Msg ;
	
		for (i  = 0; i < Count; i++ )
		{    
			try
			{
				Msg = get_msg(i) ;
				// For mode above zero each message goes through Ar.conv_UW before its low bytes
				// are written.
				if (Mode > 0)
					Msg = Ar.conv_UW(Msg) ;

				fileout.writeBytes("\"" + Integer.toString(i) + "\"" + Msg + "\r\n");
			}
			catch ( IOException e ) { } ;

		}
		try{ fileout.close() ;}
		catch (IOException  e) {};

		return ;
	}



	public static void main(String[] args) 
	{
	    // With no argument, or one that is not a number, 500 slots are used. Mode 1001 reads the
	    // input as a classpath resource with conversion, while the output name is opened as a
	    // plain file.
	    int Count = 500 ;

	    String fname = "messages/diwanw.arb" ;
	    if (args.length > 0)
	    	try{ Count = Integer.parseInt(args[0]);}
	    	catch (NumberFormatException e) { };
	    MsgFile TheMessages = new MsgFile(fname, Count, 1001);
	    TheMessages.writeFile(fname + ".new", Count) ;
		return ;
	}

}

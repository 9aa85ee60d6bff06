/*
 * Sends a blank one-page print job: the constructor binds this Printable to a job, printNull
 * points it at Printer1 and gives up quietly on any failure, and print draws nothing.
 */
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

// prints an empty page on the configured printer
public class MyNullCashPrint implements Printable
{
  PrinterJob Pj ;
  MyMenu MM ;

//--------------------------------------------------------------------------
  public MyNullCashPrint(MyMenu mns)
  {
	MM = mns ;
	Pj = PrinterJob.getPrinterJob();
    Pj.setPrintable(this) ;
  }
//----------------------------------------------------------------------
	public void printNull()
	{
	      // No configured printer means no job is sent.
	      if(MM.Util.MyProj.Printer1 == null)
	         return ;
               try{
	            Pj.setPrintService(MM.Util.MyProj.Printer1) ;
	       }catch(Exception le) { return ; }
	       
            try{
               Pj.print();
            } catch(Exception e){};
	}
//----------------------------------------------------------------------
	public int print(Graphics g, PageFormat pf, int pi)  
	{
	  // Only page 0 exists and nothing is drawn on it, so exactly one blank page prints.
	  if (pi != 0)
		  return Printable.NO_SUCH_PAGE;

	  return Printable.PAGE_EXISTS;
	}
}
//-----------------------------------------------------------------------

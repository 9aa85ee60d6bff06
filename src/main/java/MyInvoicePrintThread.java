/*
 * Prints a voucher on its own thread, starting itself from the constructor with settings copied
 * from a MyVoucherPrint. run prints each copy and, unless forAudit is set, marks the voucher
 * printed after the first.
 */
import java.awt.print.PrinterJob;

public class MyInvoicePrintThread extends Thread implements Defs,MyDefs
{
  PrinterJob Pj;
  int Copies;
  int Tp=0;
  boolean running=false;
  boolean forAudit=false;
  MyVoucherPrint Mvp;
  String Voucher="";

  public MyInvoicePrintThread(MyVoucherPrint mvp)
  {
    Mvp=mvp;
    Copies=Mvp.Copies;
    Pj=Mvp.Pj;
    forAudit=Mvp.forAudit;
    Voucher=Mvp.Voucher;
    Tp=Mvp.Tp;
    this.start();
  }

  public void shutdown() {running=false; this.stop();}

  public void run()
  {
    running=true;
    try
    {
      for (int i=0;i<Copies;i++)
      {
        Pj.print();
        if (i==0 && !forAudit) Mvp.MM.setPrinted(Voucher,Tp);
      }
    }
    catch (Exception ex){ex.printStackTrace();}
    shutdown();
  }
}

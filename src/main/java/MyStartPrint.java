/*
 * Print setup dialog whose ten fields come from Fdef: four margins in mm, paper size, orientation,
 * logo option, copies and printer. Margins come from user parameters 68 to 71, defaulting to 10.
 * startScr fills the choices and restores orientation, logo, copies and the default printer.
 * setPrinter turns the millimetre settings into a Paper and PageFormat and chooses the print
 * service. The preview button runs setPrinter and opens a PrintPreview. OK prints, then writes the
 * settings back to user parameters 68 to 74.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;

public class MyStartPrint extends SmallScreen implements MyDefs
  {
  String Forms[]={"A4","A5","80mm Roll"};
  /**
   * Paper widths and heights in millimetres, indexed like Forms.
   */
  double WSizes[]={210,210,80};
  double HSizes[]={295,147.5,160};
  final int PsizeF=5,orientF=6,plogoF=7,cpysF=8, pnameF=9;
  int titlemsg=61,Plogo=1,Copies=1,paperSize=0;
  int Fdef[][] = { 
    {62, 1, 1, 0, 14, 0}, {66, 15, 1, 3, 3, 0}, {65, 25, 1, 3, 3, 0}, 
    {63, 15, 2, 3, 3, 0}, {64, 25, 2, 3, 3, 0}, {67, 20, 4, 10, 21, 0}, 
    {68, 20, 5, 10, 21, 0}, {122, 20, 6, 20, 21, 0},
    {78, 20, 7, 1, 3, 0},{75,15,8,30,21,0}
                 },Fsize=15,MinP=1,MaxP=999,RowC,RowH,FixedHT=72,FixedHB=20,PSnum=0; 
  Printable Target;
  PageFormat Pf;
  PrinterJob Pj;
  Paper Pp;
  PrintService[] Pss;
  Object VchObj=null; //whatever object sent this print request
  JList JJ=null;

  public MyStartPrint(Object Target, MyMenu mymain)
    {
    super(mymain,(Frame)Target,15);
    VchObj = Target;
    Util =  mymain.Util;
    FNcolor = new Color(0,0,100);
    BKcolor = new Color(187,190,201);
    Pj = PrinterJob.getPrinterJob();
    Pf = new PageFormat();
    setTitle(Util.get_umsg(titlemsg));
    for(int i=0;i<Fdef.length;i++)
      Contents.add(new Field(this,Util,i,Fdef[i][1],Fdef[i][2],Fdef[i][3],Fdef[i][4],0,Fdef[i][5],Fsize,Util.get_umsg(Fdef[i][0])));     
    startScr();
    Buttons[2]=new JButton(Util.get_umsg(74));
    Buttons[2].addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e){preparePrv();}});
    showScreen(300);
    LoadScr();
    show();
    Buttons[0].requestFocus();
    }

  public void startScr()
    {
    CurrF=(Field)Contents.elementAt(5);
    for(int i=0;i<Forms.length;i++)
      CurrF.addToChoice(Forms[i]);
    CurrF=(Field)Contents.elementAt(6);
    CurrF.addToChoice(Util.get_umsg(72));
    CurrF.addToChoice(Util.get_umsg(73));
    String s=Integer.toString(Util.getUserIntParam(74));
    CurrF.setText(s);
    Plogo = Util.getUserIntParam(72);
    CurrF=(Field)Contents.elementAt(7);
    CurrF.addToChoice(Util.get_umsg(125));
    CurrF.addToChoice(Util.get_umsg(123));
    CurrF.addToChoice(Util.get_umsg(124));
    CurrF.setText(Integer.toString(Plogo));
    setFieldText(Integer.toString(Util.getUserIntParam(73)),cpysF);
    Pss = PrintServiceLookup.lookupPrintServices(null, null);
    PrintService DP=PrintServiceLookup.lookupDefaultPrintService();
    CurrF=(Field)Contents.elementAt(pnameF); 
    // b ends as the index of the printer whose name matches the default service, or 0 when none
    // matches or there is no default.
    int b=0;
    for(int i=0;i<Pss.length;i++)
      {
      if(DP!=null && Pss[i].getName().equals(DP.getName())) b=i;
      CurrF.addToChoice(Pss[i].getName());
      }
    CurrF.setText(Integer.toString(b));  
    }
  
  private void preparePrv()
    {
    setPrinter();
    new PrintPreview(Target,Util,Pf,MinP,"Print Preview");
    }
  
  public boolean LoadScr()
    {
    for(int i=1;i<5;i++)
      {
      CurrF =(Field)Contents.elementAt(i);
      String s = Util.getUserParam(67+i);
      if(s.equals("")) s = "10";
      CurrF.setText(s);
      }
    return(true);    
    }
  
  
  public void setPrinter()
    {
    double rw,rh;
    double fchar=72.0,fmm=25.4;
    try
      {
      // A printer choice that is not numeric selects printer 0.
      PSnum = Integer.parseInt(getField(pnameF).getText().trim()); 
      }
    catch(NumberFormatException e)
      {PSnum=0;}
    Pp = Pf.getPaper();
    // Orientation "0" gives PageFormat value 1, which is PORTRAIT; any other value gives
    // LANDSCAPE.
    if(getField(orientF).getText().trim().equals("0"))
      Pf.setOrientation(1);
    else
      Pf.setOrientation(0);
    CurrF=(Field)Contents.elementAt(PsizeF);
    paperSize=CurrF.CH.getSelectedIndex();
    // Millimetres become 1/72-inch points: A4 is 210/25.4*72 = 595.3 wide and 295/25.4*72 = 836.2
    // high.
    rw = WSizes[paperSize]/fmm;
    rw = rw*fchar; //printer units
    rh= HSizes[paperSize]/fmm;
    rh = rh*fchar; //printer units
    // Margin fields 1 to 4 are read as t, b, l and r; 10 mm becomes about 28.35 points.
    int t = Util.Str2Int(getFieldText(1));
    int b  =Util.Str2Int(getFieldText(2));
    int l =Util.Str2Int(getFieldText(3));
    int r = Util.Str2Int(getFieldText(4));
    double ds= t*fchar/fmm;
    double dt= b*fchar/fmm;
    double dr= l*fchar/fmm;
    double db= r*fchar/fmm; 
    Plogo = Util.Str2Int(getFieldText(plogoF));
    Copies = Util.Str2Int(getFieldText(cpysF));
    // In portrait, x comes from t and y from l; the width takes off t and b, and the height takes
    // off l and r.
    if(Pf.getOrientation()==1)
      Pp.setImageableArea(ds,dr,rw-ds-dt,rh-dr-db);
    else 
      Pp.setImageableArea(dr,dt,rw-dr-db,rh-ds-dt);
    Pf.setPaper(Pp);
    try
      {
      // Any exception, including an index past the printer list, is ignored, and the job keeps its
      // current service.
      Pj.setPrintService(Pss[PSnum]);
      }
    catch(Exception e){}
    Pj.setPrintable(Target);
    }
  
  public void OkButton()
    {
    setPrinter();
    try
      {
      Pj.print();
      // The first print() is followed by Copies-1 more, so Copies of 0 or 1 still prints once.
      // Print errors are ignored and the settings are still saved.
      for(int c=1;c<Copies;c++)
         Pj.print();
      } 
    catch(Exception e){
      }
    exitScreen(1);
    for(int i=1;i<5;i++)
      Util.writeUserParam(getFieldText(i),67+i);
    Util.writeUserParam(getFieldText(plogoF),72);
    Util.writeUserParam(getFieldText(cpysF),73);
    Util.writeUserParam(getFieldText(orientF),74);
    return;    
 }

  }

/*
 * Shows a modal dialog that collects page, margin, printer and output settings, then prints the
 * Printable or writes the table out as tab-separated text, a JPEG, or a PDF (saved, or mailed).
 * start builds one Field per Fdef row, startScr fills the choice lists, LoadScr fills margins and
 * the page range, and each field visit calls getMaxP. getMaxP calls setPrinter, which copies the
 * fields into the shared PageFormat Pf and PrinterJob Pj. It then recomputes the page count from
 * Pf's imageable area. OkButton dispatches on the report-type choice and saves margins and logo to
 * user parameters only when the output succeeds.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JButton;

public class OurPrinter extends SmallScreen {

  String[] Forms = {"A4","A5"};  //--paper size selection
  /**
   * Paper widths and heights in millimetres, indexed by the paper-size choice's selected index;
   * setPrinter converts them to points.
   */
  double[] WSizes = {210,210,80};
  double[] HSizes = {295,147.5,999.9};

  String Email = ""; 
  int PsizeF=5;      //--field 5 -- paper size selection
  int OrientF=6;     //--field 6 -- orientation
  int LogoF=7;       //--field 7 -- use logo
  int PageRangeF=8;  //--field 8 -- page range
  int PnameF=12;     //--field 12 -- printer name
  int repoutF=11;    //--field 11 -- report type
  int fnameF=13;     //--field 13 -- output file name
  int emailF=14;     //--field 14 -- email address
  int titlemsg=61;   //--printer
  /**
   * Each row's index is its field number (PsizeF, PnameF and so on). The first value is a message
   * number looked up with Util.get_umsg for the label; the rest go to the Field constructor in
   * order. PageRangeF+1 and PageRangeF+2 are the from and to page fields.
   */
  int Fdef[][] = {{62,1,1,0,14,0},  //--margins label
                  {66,15,1,3,3,0},  //--left margin  %%%%%%%%      left col
                  {65,25,1,3,3,0},  //--right margin %%%%%%%%      right col
                  {63,15,2,3,3,0},  //--top margin %%%%%%%%%
                  {64,25,2,3,3,0},  //--bottom margin %%%%%%%%%
                  {67,20,4,10,21,0},    //--paper size selection=%%%%%%%%%
                  {68,20,5,10,21,0},    //--orientation %%%%%
                  {122,20,6,20,21,0},    //--logo %%%%%
                  {69,12,8,10,14,2},    //--page range   %%%%%
                  {49,28,8,3,3,0},    //--% from   %%%%%
                  {50,38,8,3,3,0},    //--% to    %%%%%
                  {129,15,9,20,21,0},    //--report type   %%%%%
                  {75,15,10,30,21,0},   //--printer name   %%%%%
                  {39,15,11,30,0,0},   //--output file name  %%%%%  (use results)
                  {139,15,12,30,0,0}};   //--email address   %%%%%
  int Fsize = 15;
  /**
   * MinP..MaxP is the page range sent to the printer; PropP holds the page count from the last
   * getMaxP call, so a "to" value still equal to it follows later recounts.
   */
  int MinP=1,MaxP=999,PropP;
  int RowC,RowH,FixedH;
  int PSnum=0;
  int Plogo=1;
  Printable Target;
  PageFormat Pf;
  PrinterJob Pj;
  PrintService[] Pss;
  JList JL;
  FileOutputStream FOS = null;
  boolean ImgErr=false;


  /**
   * Table-backed dialog: JP supplies the menu, frame and Util, and the table used for the
   * page-width ratio, text export and image export.
   */
  public OurPrinter(Printable PP,JList JP,int rc,int rh,int fh,String em){
    super(JP.MM,JP.JF,15);
    Target=PP; //--Printable
    JL=JP;
    RowC=rc;
    RowH=rh;
    FixedH=fh;
    Email=em;
    Util=JL.Util;
    start();
  }



  /**
   * Without a table JL is null, so printToFile and saveTableAsImage return at once and getMaxP
   * keeps a width ratio of 1.
   */
  public OurPrinter(Printable PP,MyMenu MM,Frame JF,int rc,int rh,int fh){
    super(MM,JF,15);
    Target=PP; //--Printable
    JL=null;
    RowC=rc;
    RowH=rh;
    FixedH=fh;
    Util=MM.Util;

    start();
  }

  public void start(){
    FNcolor = new Color(0,0,100);                  //--set field frame color
    BKcolor = new Color(187,190,201);

    Pj = PrinterJob.getPrinterJob();
    Pf = new PageFormat();

      // Fields must exist in Contents before startScr, because startScr fetches them by index to
      // fill their choices.
      setTitle(Util.get_umsg(titlemsg));
      int i=0;
      for(i=0;i<Fdef.length;i++){
        Contents.add(new Field(this,Util,i,Fdef[i][1],Fdef[i][2],Fdef[i][3],Fdef[i][4],0,Fdef[i][5],Fsize,Util.get_umsg(Fdef[i][0]))); //--call constructor
      }

      startScr();

      Buttons[2]=new JButton(Util.get_umsg(74)); //-preview %%%%%%%%
      Buttons[2].addActionListener
          (new ActionListener () {
          public void actionPerformed(ActionEvent evt) {
            preparePrv();
          }
        });


      showScreen(300);

      LoadScr();
      show();


      getField(fnameF).setOrientation(0,0);
      getField(emailF).setOrientation(0,0);
      Buttons[0].requestFocus();
      setModal(true);
  }

  public void startScr(){
    int i =0;
    CurrF=(Field)Contents.elementAt(PsizeF);
    for(i=0;i<Forms.length;i++) CurrF.addToChoice(Forms[i]);

    CurrF=(Field)Contents.elementAt(OrientF);
    CurrF.addToChoice(Util.get_umsg(72));
    CurrF.addToChoice(Util.get_umsg(73));

    // Logo choice starts from user parameter 72, which OkButton writes back after a successful
    // run.
    Plogo=Util.getUserIntParam(72);
    CurrF=(Field)Contents.elementAt(LogoF);
    CurrF.addToChoice(Util.get_umsg(125));
    CurrF.addToChoice(Util.get_umsg(123));
    CurrF.addToChoice(Util.get_umsg(124));
    CurrF.setText(Integer.toString(Plogo));


    // The printer choice's text is the index of the default service in Pss, or 0 when none
    // matches; setPrinter parses it back to pick Pss[PSnum].
    Pss=PrintServiceLookup.lookupPrintServices(null,null);
    PrintService Pser=PrintServiceLookup.lookupDefaultPrintService();
    CurrF=(Field)Contents.elementAt(PnameF);
    int defprt=0;
    for(i=0;i<Pss.length;i++){
      if(Pser!=null && Pss[i].getName().equals(Pser.getName())) defprt=i;
      CurrF.addToChoice(Pss[i].getName());
    }
    CurrF.setText(Integer.toString(defprt));

    CurrF=(Field)Contents.elementAt(repoutF);
    CurrF.addToChoice(Util.get_umsg(130));
    CurrF.addToChoice(Util.get_umsg(131));
    CurrF.addToChoice(Util.get_umsg(132));
    CurrF.addToChoice(Util.get_umsg(138));
    CurrF.addToChoice(Util.get_umsg(208));  //-- from template
    // Output file name starts as "testfile"; saveTableAsImage appends ".jpg" to it.
    setFieldText("testfile",fnameF);
    setFieldText(Email,emailF);
    getMaxP();

  }


  /**
   * Rows per page = (usable height - FixedH) / scaled row height - 1. Example: height 648, FixedH
   * 100, RowH 16, ratio 1 gives 548/16 = 34, minus 1 = 33 rows; RowC 100 then gives 3 full pages
   * plus a remainder, so 4 pages.
   */
  private void getMaxP(){
    int pgFY,pgFX;
    int pgy,tbx,tby;
    double ratio=1;
    setPrinter();
    pgy=(int)Pf.getImageableHeight();
    tbx=(int)Pf.getImageableWidth(); 

    pgFY=pgy-FixedH;
    tby=RowH;
    if(JL!=null){
      int wdt=JL.tableView.getColumnModel().getTotalColumnWidth();
      // A table wider than the page is scaled down, which shrinks the row height. Example: tbx 500
      // and a total column width of 1000 give ratio 0.5, so a 16-point row counts as 8 and about
      // twice as many rows fit per page.
      if(wdt>=tbx)ratio=(double)tbx/wdt;
    }

    pgy=(int)(pgFY/(tby*ratio))-1;

    int pages=(int)(RowC/pgy);
    if((RowC%pgy)>0)pages++;
    // A typed "to" page within the page count stays; the proposed one (PropP), or one beyond the
    // count, becomes the count.
    if(MaxP>pages || MaxP==PropP)MaxP=pages;
    PropP=pages;
    setFieldText(Integer.toString(MaxP),PageRangeF+2);

  }

  private void preparePrv(){
    // Recount first so the preview uses the current margins, paper and orientation in Pf.
    getMaxP();
    new PrintPreview(Target,Util,Pf,MinP,"Print Preview");
  }

  public boolean LoadScr(){

    int i;
    for(i=1;i<PsizeF;i++){ //--margin fields 1-4
      CurrF=(Field)Contents.elementAt(i);
      // Margin fields 1-4 map to user parameters 68-71, the same numbers OkButton writes to.
      String S=Util.getUserParam(67+i);//--if empty use 10
      if(S.equals(""))S="10";
      CurrF.setText(S);
    }
    getField(PageRangeF+1).setText(Integer.toString(MinP));
    getField(PageRangeF+2).setText(Integer.toString(MaxP));

    return true;
  }


  public void setPrinter(){
    // Millimetres to points at 72 per inch: A4's 210 mm becomes about 595.3 points.
    double mm2p=72.0/25.4;
    try{
      PSnum=Integer.parseInt(getField(PnameF).getText().trim());
    }
    catch(NumberFormatException e){
      PSnum=0;
    }
    if( ( getField(OrientF).getText().trim()).equals("0")){ //-- portrait
      Pf.setOrientation(PageFormat.PORTRAIT);
    }
    else Pf.setOrientation(PageFormat.LANDSCAPE);

    CurrF=(Field)Contents.elementAt(PsizeF);
    // The selected index picks the paper width and height from WSizes and HSizes.
    int NN=CurrF.CH.getSelectedIndex();
    double Pwdt=WSizes[NN]*mm2p;
    double Pheg=HSizes[NN]*mm2p;
    Paper P=Pf.getPaper();
    P.setSize(Pwdt,Pheg);

    double PX1,PX2,PX3,PX4;

    try{
      // A margin that does not parse as an integer becomes 1 mm.
      PX1=Integer.parseInt(getField(1).getText().trim());
    }
    catch(NumberFormatException e){
      PX1=1;
    }
    try{
      PX2=Integer.parseInt(getField(2).getText().trim());
    }
    catch(NumberFormatException e){
      PX2=1;
    }
    try{
      PX3=Integer.parseInt(getField(3).getText().trim());
    }
    catch(NumberFormatException e){
      PX3=1;
    }
    try{
      PX4=Integer.parseInt(getField(4).getText().trim());
    }
    catch(NumberFormatException e){
      PX4=1;
    }
    PX1*=mm2p;
    PX2*=mm2p;
    PX3*=mm2p;
    PX4*=mm2p;
    // Paper coordinates stay portrait, so in landscape the bottom margin (field 4) becomes x and
    // the left margin (field 1) becomes y. Portrait example: A4 with 10 mm margins gives x = y =
    // 28.35 and width 595.3 - 56.7 = 538.6 points.
    if(Pf.getOrientation()==PageFormat.PORTRAIT)
    P.setImageableArea(PX1,PX3,Pwdt-PX1-PX2,Pheg-PX3-PX4);
    else P.setImageableArea(PX4,PX1,Pwdt-PX4-PX3,Pheg-PX1-PX2);
    Pf.setPaper(P);
    Plogo=Util.Str2Int(getFieldText(LogoF));
    int pp=0;
    try{
      pp=Integer.parseInt(getField(PageRangeF+1).getText().trim());
    }
    catch(NumberFormatException e){
      pp=0;
    }
    // A missing, invalid or below-1 "from" page becomes 1.
    if(pp>=1) MinP=pp;
    else MinP=1;
    pp=0;
    try{
      pp=Integer.parseInt(getField(PageRangeF+2).getText().trim());
    }
    catch(NumberFormatException e){
      pp=0;
    }
    // A "to" page below MinP or unparseable leaves MaxP unchanged.
    if(pp>=MinP) MaxP=pp;

    try{
      // An index outside Pss throws, and the exception is ignored, so the job keeps its earlier
      // print service.
      Pj.setPrintService(Pss[PSnum]);
    }
    catch(Exception e){}
    // The Printable is bound to Pf here, so the print call in OkButton uses the settings just
    // read.
    Pj.setPrintable(Target,Pf);

  }

  public void OkButton(){
    getMaxP();
    // Report type by choice index: 1 writes tab-separated text, 2 a JPEG, 3 a PDF that is mailed,
    // 4 a PDF saved under the file name; any other value prints.
    if (getFieldText(repoutF).equals("1")){
      printToFile();
    }
    else if (getFieldText(repoutF).equals("2")){ //--save as image
      saveTableAsImage(getFieldText(fnameF));
      if(ImgErr){ImgErr=false;return;}

    }
    else if (getFieldText(repoutF).equals("3")){ //--save as PDF and send to email
      if (!checkEmail()){ 
        Util.showError(Util.get_umsg(93));
        return;}
      saveAsPdf PD=new saveAsPdf(JL,"tempmail",false,Plogo);
      if(!PD.save()) return;
      new sendEmail(Util,getFieldText(emailF),PD.Fname);
    }
    else if (getFieldText(repoutF).equals("4")){ //--save as PDF
      if(!new saveAsPdf(JL,getFieldText(fnameF),true,Plogo).save()) return;
    }

    else try{
      // The job starts at the "from" page, so a range after page 1 is printed too.
      Pj.print(new HashPrintRequestAttributeSet(new PageRanges(MinP,MaxP)));
    }
    catch(Exception e){
      Util.showError(e.toString());
      return;
    }
    // Margins and logo are saved only when no branch above returned early.
    for(int i=1;i<PsizeF;i++)
      Util.writeUserParam(getFieldText(i),67+i);
    Util.writeUserParam(getFieldText(LogoF),72);
    exitScreen(1); //--save variables
  }

  public void exitScreen(int rr){
    setVisible(false);
    dispose();
    RetVal=rr;
  }

  public void gotoField(int num,int wh){
    getMaxP();
    // Page-range choice 0 locks the from and to fields to the computed range; choice 1 unlocks
    // them for typing.
    if(num==PageRangeF){
      if(getField(PageRangeF).getText().equals("0")){
        getField(PageRangeF+1).setEditable(false);
        getField(PageRangeF+1).setText(Integer.toString(MinP));
        getField(PageRangeF+2).setEditable(false);
        getField(PageRangeF+2).setText(Integer.toString(MaxP));
      }
      else{
        if(getField(PageRangeF).getText().equals("1")){
          getField(PageRangeF+1).setEditable(true);
          getField(PageRangeF+2).setEditable(true);
        }
      }
    }
  }

  public void printToFile(){
    if(JL==null) return;
    int ncp;
    Vector CC; 
    char cc[]=new char[1];
    // Tab character used as the column delimiter.
    cc[0]=0x09;
    String del=new String(cc);
    String fn=getFieldText(fnameF);
    File FF=new File(fn);
    if(FF==null){
      Util.showError(Util.get_umsg(103));
      return;
    }
    try{
      FOS = new FileOutputStream(FF);
    }
    catch(IOException e){
      Util.showError(Util.get_umsg(103));
      return;
    }
    String XX="";
    // The heading line and one tab-separated line per row. When Util.Mode > 0 the headings and
    // cells are written in reverse column order.
    for(ncp=0;ncp<JL.Grid.length;ncp++) XX+=JL.getColumnName(Util.Mode>0?JL.Grid.length-ncp-1:ncp)+del;
    writeLine(XX);
    // Each row is a Vector of String cells indexed like the grid columns.
    for(int cnt=0;cnt<JL.Rows.size();cnt++){
      String XX1="";
      CC=(Vector)JL.Rows.elementAt(cnt);
      int rr;
      for(ncp=0;ncp<JL.Grid.length;ncp++){
        if(Util.Mode>0)
          rr=JL.Grid.length-ncp-1;
        else
          rr=ncp;
        if(ncp>0)XX1+=del;
        String SS=(String)CC.elementAt(rr);
        XX1+=SS;
      }
      writeLine(XX1);
    }
    try {
    FOS.close();
    }
    catch (IOException e){};
  }

  public void writeLine(String S){
    // Appends CR LF. Each character of the converted string is cut to its low 8 bits, one byte
    // each.
    byte buff[]=new byte[S.length()+2];
    S=Util.Ar_con.conv_UW(S);
    int i=0;
    for(i=0;i<S.length();i++) buff[i]=(byte)(S.charAt(i)&255);
    buff[i++]=13;
    buff[i++]=10;
    try {
      FOS.write(buff,0,S.length()+2);
      }
      catch(IOException e){}
  }


  //--save as IMAGE
  private void saveTableAsImage(String fn){
    if(JL==null) return;
    fn+=".jpg";
    // The image stacks a 72-pixel page header, the label lines, the table header and the table
    // body. Its width is Pf's imageable width, in points, used as pixels.
    int fdheight=72;
    int wdt=(int)(Pf.getImageableWidth());
    int hg0=JL.tableView.getTableHeader().getHeight();  //--column heigth
    int hg1=0;  //--labels heigth
    // Label band height is one header height per label plus one more, so the labels drawn at
    // (i+1)*hg0 keep a gap before the table header.
    if(JL.HLabels!=null)hg1=hg0*(JL.HLabels.length+1);
    int hg2=JL.tableView.getHeight();
    int hg=fdheight+hg0+hg1+hg2;

    // Type 1 is BufferedImage.TYPE_INT_RGB, which has no alpha and suits JPEG output.
    BufferedImage BI=new BufferedImage(wdt,hg, 1); 
    Graphics2D GG = BI.createGraphics();
    FontMetrics fm=GG.getFontMetrics();
    GG.setColor(Color.white);
    GG.fillRect(0,0,wdt,hg);
    GG.setBackground(Color.white);
    GG.setColor(Color.black);
    Header H=new Header(Util,Pf,fdheight);
    H.prepareH(JL.tableView,Plogo);
    H.paint(GG);

    int i,fwd;
    String ss;
    GG.translate(0,fdheight);
    if(JL.HLabels!=null)for(i=0;i<JL.HLabels.length;i++){
      ss=JL.HLabels[i].getText();
      fwd=fm.stringWidth(ss);
      GG.drawString(ss,(int)(wdt/2.)-(int)(fwd/2.),(i+1)*hg0);
    }

    double ratio=1.0;
    // Only a table wider than the image is shrunk; narrower tables are drawn at full size.
    if((JL.tableView.getWidth())>wdt)
      ratio=((double)wdt)/JL.tableView.getWidth();
    GG.scale(ratio,ratio);

    // After scale, translations are in scaled units, so hg1/ratio moves exactly hg1 pixels.
    // Example: ratio 0.5 and hg1 60 translate 120 units, which is 60 pixels.
    GG.translate(0.0,hg1/ratio); 
    JL.tableView.getTableHeader().paint(GG);

    GG.translate(0.0,hg0); 
    JL.tableView.paint(GG);

      try {
      ImageIO.write(BI,"jpg",new File(fn));
      }
      catch(IOException ee){System.out.println(ee.getMessage());Util.showError(ee.toString());ImgErr=true;}
  }

  public boolean  checkEmail(){
    String em=getFieldText(emailF);
    int m1=0,m2=0;
    // Only counts '@' and '.' anywhere in the text: "a.b@" passes, and "a@b" fails for lack of a
    // dot.
    for(int i=0;i<em.length();i++){
      if(em.charAt(i)=='@') m1++;
      else if(em.charAt(i)=='.') m2++;
    }
    if(m1>0 && m2>0) return true;
    else return false;
  }
      


}

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class MyClaimsPrintStart extends SmallScreen implements MyDefs {
		
  String[] Forms = { "A4", "A5", "80mm Roll" };
  /**
   * Indexed by the paper size choice, so Forms, WSizes and HSizes must stay in the same order and
   * length.
   */
  double[] WSizes = { 210.0, 210.0, 80.0 }; // widths of paper size in mm
  double[] HSizes = { 295.0, 147.5, 160.0 }; // heights of paper size in mm
  /**
   * These indexes must match the row order of Fdef, since fields are added to Contents in that
   * order.
   */
  final int PsizeF = 5;
  final int orientF = 6;
  final int plogoF = 7;
  final int pnameF = 8;

  int titlemsg = 61;
  int Plogo = 1;
  int paperSize = 0; // Current Paper Size
  int[][] Fdef = { // Definition of Input Fields
      { 62, 1, 1, 0, 14, 0 },
      { 66, 15, 1, 3, 3, 0 }, // Marginal Left
      { 65, 25, 1, 3, 3, 0 }, // Marginal Right
      { 63, 15, 2, 3, 3, 0 }, // Marginal Top
      { 64, 25, 2, 3, 3, 0 }, // Marginal Bottom
      { 67, 20, 4, 10, 21, 0 }, // Paper Size
      { 68, 20, 5, 10, 21, 0 }, // 68 Orientation
      { 122, 20, 6, 20, 21, 0 }, // 122=Invoice with Logo
      { 75, 15, 8, 30, 21, 0 } // 75 Printer
  };

  int Fsize = 15;
  int MinP = 1; // min.page to print
  int MaxP = 999; 
  int RowC;
  int RowH;
  int FixedHT = 72;
  int FixedHB = 20;

  int PSnum = 0; // Current number of Printer
  Printable Target;
  PageFormat Pf;
  PrinterJob Pj;
  Paper Pp; // Paper default
  PrintService[] Pss; // available print services
  JList JJ = null; // JJ reference to table
  String RCurr = ""; // Current reference
  
  public MyClaimsPrintStart(JList Jl, MyMenu Mm, String Grp) {
    super(Mm, Jl.JF, 15); // initialize dialog
    JJ = Jl; // reference to invoices table
    RCurr = Grp; // reference to Current Group
    start();
  }
  
  public void setTarget() {
	setPrinter(); 
	Target = new MyClaimsPrint(this); 
	// Needed because setPrinter attached the previous Target, not this one.
	Pj.setPrintable(Target, Pf); // attach the freshly created printable
  }
  
  public void start() {
    FNcolor = new Color(0, 0, 100);
    BKcolor = new Color(187, 190, 201);
    Pj = PrinterJob.getPrinterJob();
    Pf = new PageFormat(); // default page format
    setTitle(Util.get_umsg(titlemsg));
    for (int i = 0; i < Fdef.length; i++)
      Contents.add(new Field(this, Util, i, Fdef[i][1], Fdef[i][2],
          Fdef[i][3], Fdef[i][4], 0, Fdef[i][5], Fsize, Util.get_umsg(Fdef[i][0])));
    startScr(); // Fill Lists
    Buttons[2] = new JButton(Util.get_umsg(74));
    Buttons[2].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        preparePrv();
      }
    });
    showScreen(300);
    LoadScr(); // Load saved margins
    show(); // show form  
    Buttons[0].requestFocus();
  }

  //--------------------------------------
  public void startScr() {
    CurrF = (Field) Contents.elementAt(PsizeF);
    for (int i = 0; i < Forms.length; i++)
        CurrF.addToChoice(Forms[i]);
    CurrF = (Field) Contents.elementAt(orientF); // orientation
    // Portrait is added first, so choice "0" means portrait in setPrinter.
    CurrF.addToChoice(Util.get_umsg(72)); // Portrait
    CurrF.addToChoice(Util.get_umsg(73)); // Landscape
    int S1 = Util.getUserIntParam(74); // saved orientation
    CurrF.setText(Integer.toString(S1));
    //    ------------- Invoice with logo ! ---------------------------------
    Plogo = Util.getUserIntParam(72);
    CurrF = (Field) Contents.elementAt(plogoF);
    CurrF.addToChoice(Util.get_umsg(125));
    CurrF.addToChoice(Util.get_umsg(123));
    CurrF.addToChoice(Util.get_umsg(124));
    CurrF.setText(Integer.toString(Plogo));
    //    ------------------ fill Printer  -------------------------
    Pss = PrintServiceLookup.lookupPrintServices(null, null);
    PrintService Ps = PrintServiceLookup.lookupDefaultPrintService();
    CurrF = (Field) Contents.elementAt(pnameF);
    int cont = 0;
    for (int i = 0; i < Pss.length; i++) {
      // The default printer is matched by name; with no default or no match, the first printer is
      // preselected.
      if (Ps != null && Pss[i].getName().equals(Ps.getName()))
        cont = i;
      CurrF.addToChoice(Pss[i].getName());
    }
    CurrF.setText(Integer.toString(cont));
  } // startScr

  /* --------- preparePrv ---------------- */
  private void preparePrv() {
    setTarget(); 
    new PrintPreview(Target, Util, Pf, MinP, "Print Preview");
  }

  //--------------------------------------
  public boolean LoadScr() {
    for (int i = 1; i < 5; i++) {
      CurrF = (Field) Contents.elementAt(i);
      String P1 = Util.getUserParam(67 + i);
      // Fields 1 to 4 are the margins, stored under user params 68 to 71.
      if (P1.equals(""))
        P1 = "10"; // default margin
      CurrF.setText(P1);
    }
    return true;
  } // LoadScr

  public void setPrinter() { // prepare Printer Format
    final double DPI = 72; // Dots Per Inch "Points"
    final double MMPERINCH = 25.4; // milimeters in 1 Inch
    //--------------------- fill Printer No. ----------------------
    try {
      // Non-numeric text falls back to the first printer.
      PSnum = Integer.parseInt(getField(pnameF).getText().trim());
    } catch (NumberFormatException e) {
      PSnum = 0;
    }
    Pp = Pf.getPaper(); // Paper default
    //--------------------- fill orientation ------------------------------
    if (getField(orientF).getText().trim().equals("0"))
      Pf.setOrientation(PageFormat.PORTRAIT);
    else
      Pf.setOrientation(PageFormat.LANDSCAPE);
    //-------- fill PaperSize --------------------------------------------
    CurrF = (Field) Contents.elementAt(PsizeF);
    paperSize = CurrF.CH.getSelectedIndex();
    // translate mm to points: X(in points) = 72 * X(in mm) / 25.4
    double PE = DPI * (WSizes[paperSize] / MMPERINCH);
    double PA = DPI * (HSizes[paperSize] / MMPERINCH);
    double pL = Util.Str2Int(getFieldText(1));
    double pR = Util.Str2Int(getFieldText(2));
    double pT = Util.Str2Int(getFieldText(3));
    double pD = Util.Str2Int(getFieldText(4));
    // Margins are whole millimetres, e.g. 10 mm becomes 10 * 72 / 25.4 ≈ 28.35 points.
    pL = pL * DPI / MMPERINCH;
    pR = pR * DPI / MMPERINCH;
    pT = pT * DPI / MMPERINCH;
    pD = pD * DPI / MMPERINCH;
    Plogo = Util.Str2Int(getFieldText(plogoF)); // logo yes-no
    // Width and height are always computed from the portrait sides; in landscape the page's top and
    // right margins lie on the paper's left and top edges.
    if (Pf.getOrientation() == PageFormat.PORTRAIT) {
      // fill Paper Margins
      Pp.setImageableArea(pL, pT, PE - pL - pR, PA - pT - pD);
    } else {
      // cast margins for LANDSCAPE
      Pp.setImageableArea(pT, pR, PE - pT - pD, PA - pR - pL);
    }
    Pf.setPaper(Pp); // Paper Format (Pf) - of Orientation + Paper + Margins
    try {
      // An index outside Pss, including when no printers exist, throws here and is ignored, so the
      // job keeps its current service.
      Pj.setPrintService(Pss[PSnum]);
    } catch (Exception e2) {
    }
    // Attaches whatever Target exists now, which is null before the first setTarget; setTarget
    // attaches the new one afterwards.
    Pj.setPrintable(Target, Pf);
  } // setPrinter

  public void OkButton() { // override
    setTarget();
    for (int i = 1; i < 5; i++) // save Page Format
      Util.writeUserParam(getFieldText(i), 67 + i);
    Util.writeUserParam(getFieldText(plogoF), 72); // Logo Yes/No
    Util.writeUserParam(getFieldText(orientF), 74); // save orientation
    // The dialog is closed before printing, and print errors are shown in a message box.
    exitScreen(1);
    try {
      Pj.print(); // print
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, e.toString());
    }
  } //OkButton 

  public void exitScreen(int A) {
    hide(); 
    dispose(); 
  }
} // end of class MyClaimsPrintStart

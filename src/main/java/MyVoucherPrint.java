/*
 * Shows a print-settings dialog for a voucher or report and sends it to a printer. build reads the
 * voucher number and type from the calling screen and picks a Printable target; for reports,
 * setTarget picks the target later from the type. start builds the fields from Fdef, fills them
 * from user parameters and the installed print services, and shows the dialog. setPrinter turns
 * the chosen paper, orientation and millimetre margins into the PageFormat and PrinterJob used by
 * both preview and OkButton.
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

public class MyVoucherPrint extends SmallScreen implements MyDefs {

    /**
     * Paper names with widths and heights in millimetres, in matching order; the paper size choice
     * index picks one entry from each.
     */
    String[] Forms = {
            "A4", "A5", "80mm Roll"
    };
    double[] WSizes = {
            210, 210, 80
    };
    double[] HSizes = {
            295, 147.5, 160
    };
    /**
     * Indexes into both Fdef and Contents, since start adds one field per Fdef row in order;
     * fields 1 to 4 hold the margins in millimetres.
     */
    final int PsizeF = 5;
    final int orientF = 6;
    final int plogoF = 7;
    final int cpysF = 8;
    final int pnameF = 9;
    final int auditF = 10;
    int titlemsg = 61;
    int Plogo = 1;
    int Copies = 1;
    int paperSize = 0;
    int textLines = 7;
    /**
     * Column 0 is the label's message number; columns 1 to 5 go to the Field constructor in order.
     * build may change column 4 of the audit row, so it must run before start creates the fields.
     */
    int[][] Fdef = {
            {
                    62, 1, 1, 0, 14, 0
            },
            {
                    66, 15, 1, 3, 3, 0
            },
            {
                    65, 25, 1, 3, 3, 0
            },
            {
                    63, 15, 2, 3, 3, 0
            },
            {
                    64, 25, 2, 3, 3, 0
            },
            {
                    67, 20, 4, 10, 21, 0
            },
            {
                    68, 20, 5, 10, 21, 0
            },
            {
                    122, 20, 6, 20, 21, 0
            },
            {
                    78, 20, 7, 1, 3, 0
            },
            {
                    75, 15, 8, 30, 21, 0
            },
            {
                    137, 20, 9, 2, 20, 0
            }
    };
    int Fsize = 15;
    int MinP = 1;
    int MaxP = 999;
    int RowC;
    int RowH;
    int FixedHT = 72;
    int FixedHB = 20;
    int PSnum = 0;
    Printable Target;
    PageFormat Pf;
    PrinterJob Pj;
    Paper Pp;
    PrintService[] Pss;
    /**
     * Set by build; false when the source gives no voucher number or the voucher is not in table
     * 4, and start then closes the dialog with result 1 at once.
     */
    boolean Started = false;
    boolean forAudit = false;
    String Voucher = "";
    int Tp = 0;
    /**
     * Set only by the first constructor; when above zero, exitScreen calls handleExit on an
     * invoice source.
     */
    int ExMain = 0;
    Object VchObj = null;
    JList JJ = null;

    public MyVoucherPrint(Object VchObj1, MyMenu Ms, int EM) {
        super(Ms, (Frame) VchObj1, 15);
        ExMain = EM;
        VchObj = VchObj1;
        build(Ms);
    }

    public MyVoucherPrint(Object V, MyMenu Ms, boolean Strt) {
        super(Ms, (Frame) V, 15);
        VchObj = V;
        build(Ms);
        if (Strt) start();
    }

    public MyVoucherPrint(MyReport1 RPT, MyMenu Ms) {
        super(Ms, RPT.JJ.JF, 15);
        VchObj = RPT;
        build(Ms);
    }

    public void build(MyMenu Ms) {
        Util = Ms.Util;
        if (VchObj instanceof MyInvoice) {
            Voucher = ((MyInvoice) VchObj).getFieldText(0);
            Tp = ((MyInvoice) VchObj).KeyType;
            Started = true;
        } else if (VchObj instanceof MyPayment) {
            Voucher = ((MyPayment) VchObj).getFieldText(0);
            Tp = ((MyPayment) VchObj).KeyType;
            Started = true;
        } else if (VchObj instanceof MyJournal) {
            Voucher = ((MyJournal) VchObj).getFieldText(0);
            Tp = ((MyJournal) VchObj).KeyType;
            Started = true;
        } else if (VchObj instanceof MyCrNotes) {
            Voucher = ((MyCrNotes) VchObj).getFieldText(0);
            Tp = ((MyCrNotes) VchObj).KeyType;
            Started = true;
        } else if (VchObj instanceof MyMultiPayment) {
            Voucher = ((MyMultiPayment) VchObj).getFieldText(0);
            Tp = ((MyMultiPayment) VchObj).KeyType;
            Started = true;
        } else if (VchObj instanceof MyXbuyCheques) {
            Voucher = ((MyXbuyCheques) VchObj).RVoucher;
            Tp = 2;
            Started = true;
        } else if (VchObj instanceof MyProduction) {
            Voucher = ((MyProduction) VchObj).getFieldText(0);
            Tp = ((MyProduction) VchObj).KeyType;
            Started = true;
        } else if (VchObj instanceof MyMunOpers) {
            Voucher = ((MyMunOpers) VchObj).Reading;
            Tp = ((MyMunOpers) VchObj).KeyType;
            JJ = ((MyMunOpers) VchObj).JJ;
            Started = true;
            Target = new MyMunInvPrint(this);
            return;
        } else if (VchObj instanceof MyReport1) {
            JJ = ((MyReport1) VchObj).JJ;
            Tp = ((MyReport1) VchObj).TrType;
            Voucher = "";
            Started = true;
            return;
        }
        if (Voucher.equals("") || !Dbase.FindRec(4, Voucher, Tp, 0))
            Started = false;
        if (!Started) return;
        // An already printed voucher gets column 4 of the audit row set to 32 before the fields
        // are built.
        if (MM.checkPrinted(Voucher, Tp)) Fdef[auditF][4] = 32;
        if (VchObj instanceof MyInvoice)
            Target = new MyInvoicePrint(this);
        else if (VchObj instanceof MyPayment)
            Target = new MyPayRecPrint(this);
        else if (VchObj instanceof MyJournal)
            Target = new MyJournalPrint(this);
        else if (VchObj instanceof MyProduction)
            Target = new MyProdPrint(this);
        else if (VchObj instanceof MyCrNotes)
            Target = new MyCrNotePrint(this);
        else if (VchObj instanceof MyMultiPayment)
            Target = new MyMultiPaymentPrint(this);
        else if (VchObj instanceof MyXbuyCheques)
            Target = new MyXchChequePrintL(this);
    }

    public void setTarget(int i) {
        // Takes the voucher number from column 1 of list row i. Types 11, 12, 21 and 22 use
        // MyInvoicePrint, 1 and 2 MyPayRecPrint, and 3 MyJournalPrint; any other type keeps the
        // current Target.
        Voucher = JJ.getColValue(i, 1);
        switch (Tp) {
            case 11:
            case 12:
            case 21:
            case 22:
                Target = new MyInvoicePrint(this);
                break;
            case 1:
            case 2:
                Target = new MyPayRecPrint(this);
                break;
            case 3:
                Target = new MyJournalPrint(this);
                break;
        }
        setPrinter();
    }

    public void start() {
        if (!Started) {
            exitScreen(1);
            return;
        }
        FNcolor = new Color(0, 0, 100);
        BKcolor = new Color(187, 190, 201);
        // The job and page format are created here, so setPrinter, preview and printing work only
        // after start has run.
        Pj = PrinterJob.getPrinterJob();
        Pf = new PageFormat();
        setTitle(Util.get_umsg(titlemsg));
        for (int i = 0; i < Fdef.length; i++) {
            Contents.add(new Field(this, Util, i, Fdef[i][1], Fdef[i][2], Fdef[i][3], Fdef[i][4], 0, Fdef[i][5], Fsize, Util.get_umsg(Fdef[i][0])));
        }
        startScr();
        Buttons[2] = new JButton(Util.get_umsg(74));
        Buttons[2].addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        preparePrv();
                    }
                }
        );
        showScreen(300);
        LoadScr();
        show();
        Buttons[0].requestFocus();
    }

    public void startScr() {
        CurrF = (Field) Contents.elementAt(PsizeF);
        for (int i = 0; i < Forms.length; i++) {
            CurrF.addToChoice(Forms[i]);
        }
        CurrF = (Field) Contents.elementAt(orientF);
        CurrF.addToChoice(Util.get_umsg(72));
        CurrF.addToChoice(Util.get_umsg(73));
        // Choice fields hold the selected index as text; orientation, logo and copies are restored
        // from user parameters 74, 72 and 73, the same ones OkButton writes.
        int ori = Util.getUserIntParam(74);
        CurrF.setText(Integer.toString(ori));
        Plogo = Util.getUserIntParam(72);
        CurrF = (Field) Contents.elementAt(plogoF);
        CurrF.addToChoice(Util.get_umsg(125));
        CurrF.addToChoice(Util.get_umsg(123));
        CurrF.addToChoice(Util.get_umsg(124));
        CurrF.setText(Integer.toString(Plogo));
        setFieldText(Integer.toString(Util.getUserIntParam(73)), cpysF);
        // Lists every installed service and preselects the default by name; with no default or no
        // match the first entry is chosen.
        Pss = PrintServiceLookup.lookupPrintServices(null, null);
        PrintService ds = PrintServiceLookup.lookupDefaultPrintService();
        CurrF = (Field) Contents.elementAt(pnameF);
        int DefP = 0;
        for (int i = 0; i < Pss.length; i++) {
            if (ds != null && Pss[i].getName().equals(ds.getName())) DefP = i;
            CurrF.addToChoice(Pss[i].getName());
        }
        CurrF.setText(Integer.toString(DefP));
    }

    private void preparePrv() {
        // Reports preview the voucher in the list's first row; other sources use the settings as
        // they stand.
        if (VchObj instanceof MyReport1) {
            setTarget(0);
            new PrintPreview(Target, Util, Pf, MinP, "Print Preview");
        } else {
            setPrinter();
            new PrintPreview(Target, Util, Pf, MinP, "Print Preview");
        }
    }

    public boolean LoadScr() {
        for (int i = 1; i < 5; i++) {
            CurrF = (Field) Contents.elementAt(i);
            String T = Util.getUserParam(67 + i);
            // Fields 1 to 4 read user parameters 68 to 71, and a missing value defaults to 10 mm.
            if (T.equals("")) T = "10";
            CurrF.setText(T);
        }
        return true;
    }

    public void setPrinter() {
        final double inch_mm = 25.4;
        final double Ptstoin = 72.0;
        try {
            // Printer text that does not parse as a number selects the first service.
            PSnum = Integer.parseInt(getField(pnameF).getText().trim());
        } catch (NumberFormatException n) {
            PSnum = 0;
        }
        Pp = Pf.getPaper();
        if (getField(orientF).getText().trim().equals("0")) {
            Pf.setOrientation(PageFormat.PORTRAIT);
        } else {
            Pf.setOrientation(PageFormat.LANDSCAPE);
        }
        CurrF = (Field) Contents.elementAt(PsizeF);
        paperSize = CurrF.CH.getSelectedIndex();
        // Sizes convert from millimetres to points as mm / 25.4 * 72; the A4 width of 210 mm
        // becomes about 595.3 points.
        double Ta = (WSizes[paperSize] / inch_mm);
        double Tb = (HSizes[paperSize] / inch_mm);
        double Tmi = Util.Str2Int(getFieldText(1));
        double Tmx = Util.Str2Int(getFieldText(2));
        double Lmi = Util.Str2Int(getFieldText(3));
        double Lmx = Util.Str2Int(getFieldText(4));
        double PTW = Ta * Ptstoin;
        double PTH = Tb * Ptstoin;
        double PLI = Lmi * Ptstoin / inch_mm;
        double PLX = Lmx * Ptstoin / inch_mm;
        double PTI = Tmi * Ptstoin / inch_mm;
        double PTX = Tmx * Ptstoin / inch_mm;
        Plogo = Util.Str2Int(getFieldText(plogoF));
        Copies = Util.Str2Int(getFieldText(cpysF));
        // Any audit value above zero makes this an audit print, which OkButton does not record as
        // printed.
        if (Util.Str2Int(getFieldText(auditF)) > 0) forAudit = true;
        else forAudit = false;
        // Both margin pairs are subtracted from the size. For A4 with all margins at 10 mm, the
        // area is about 538.6 by 779.5 points. In landscape the page's top and right margins lie on
        // the paper's left and top edges.
        if (Pf.getOrientation() == PageFormat.PORTRAIT)
            Pp.setImageableArea(PTI, PLI, PTW - PTI - PTX, PTH - PLI - PLX);
        else Pp.setImageableArea(PLI, PTX, PTW - PLI - PLX, PTH - PTI - PTX);
        Pf.setPaper(Pp);
        // An out-of-range index or a service the job rejects is caught, and the job keeps the
        // service it had.
        try {
            Pj.setPrintService(Pss[PSnum]);
        } catch (Exception e) {
        }
        Pj.setPrintable(Target);
    }

    /**
     * For reports, setTarget also applies the printer settings through setPrinter.
     */
    public void OkButton() {
        if (VchObj instanceof MyReport1) {
            setTarget(0);
        } else setPrinter();
        for (int i = 1; i < 5; i++) {
            Util.writeUserParam(getFieldText(i), 67 + i);
        }
        Util.writeUserParam(getFieldText(plogoF), 72);
        Util.writeUserParam(getFieldText(cpysF), 73);
        Util.writeUserParam(getFieldText(orientF), 74);
        // The dialog closes before printing; invoices are printed by MyInvoicePrintThread.
        exitScreen(1);
        if (VchObj instanceof MyInvoice) new MyInvoicePrintThread(this);
        else if (VchObj instanceof MyMunOpers) {
            try {
                // Prints once, marks the voucher printed with type 11 unless auditing or blank,
                // then prints Copies - 1 more times: Copies 3 gives three prints, 0 or 1 gives
                // one. An exception ends printing silently, so a failed first print leaves the
                // voucher unmarked.
                Pj.print();
                if (!forAudit && !Voucher.trim().equals("")) MM.setPrinted(Voucher, 11);
                for (int i = 1; i < Copies; i++) {
                    Pj.print();
                }
            } catch (Exception e) {
            }
        } else if (VchObj instanceof MyReport1) {
            // Reports print once whatever the copies setting and are never marked printed.
            try {
                Pj.print();
            } catch (Exception e) {
            }
        } else {
            try {
                Pj.print();
                // Other vouchers are marked with their own type Tp, again only when not auditing.
                if (!forAudit) MM.setPrinted(Voucher, Tp);
                for (int i = 1; i < Copies; i++) {
                    Pj.print();
                }
            } catch (Exception e) {
            }
        }
    }

    public void exitScreen(int r) {
        hide();
        dispose();
        RetVal = r;
        // Only an invoice source opened through the first constructor with EM above zero gets
        // handleExit called.
        if (ExMain > 0)
            if (VchObj instanceof MyInvoice) ((MyInvoice) VchObj).handleExit();
    }

}

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * PRINTS RECEIPT / PAYMENT VOUCHERS WITH THEIR CHEQUE TABLE
 *
 */
public class MyPayRecPrint implements Printable, MyDefs {

    final int MAXLINES = 7;
    int FixedHT = 0;                   //Calc height of header for text printing 
    int FixedHB = 0;                   //Calc height of footer for text printing
    int pageW = 70;                    //Calc width in chars size 
    int Fsize = 15;                   //Font Size
    int Fw = 0;                        //Font Width
    int frameW = 0;                    //Cheque table width in chars
    int MaxLines = MAXLINES;
    int Cpy = 0;
    int totalPages;
    int Tp;                          //Selected DocType
    boolean printSeper = false;
    Graphics2D GG = null;          //For direct access to graphics during print
    PageFormat PF = null;          //Use it Paper params
    String PBal = "";
    String Voucher;             //Voucher selected for printing
    String VchRec = "";
    String currCode = "";
    String currName = "";
    String munSnum = "";        //Municipality serial of selected voucher
    String accCode = "";
    String accName = "";
    String payName = "";
    String accAddr = "";
    Vector cheqRows = null;
    FontMetrics FM;
    MyMenu MM = null;
    Utilities Util = null;
    JList JJ = null;
    MyVoucherPrint Mvp;
    Font Font1 = new Font("TimesNewRoman", Font.PLAIN, 15);
    int MunTP = 0;
    int[] colWidth = {3, 8, 8, 20, 10, 10, 10};       //Default columns width
    int[] colNames = {62, 99, 101, 0, 149, 102, 43};  //Columns msg ids

    
    public MyPayRecPrint(MyVoucherPrint printSelector) {
        Mvp = printSelector;
        MM = Mvp.MM;
        Tp = Mvp.Tp;
        Util = MM.Util;
        JJ = Mvp.JJ;
        if(Util.Mode > 0) {
            // Widths are reversed for right-to-left layout. colNames keeps its order.
            colWidth = Util.rev_int_arr(colWidth);
        } 
        Voucher = Mvp.Voucher;
    } //end constructor()

    /**
     * Get voucher data
     *
     * @return false if the voucher or its account is not found
     */
    public boolean getVoucherData() {
        // read record
        if (Voucher.equals("")) {
            // Empty voucher, missing record or empty account code all mean no page for this
            // voucher.
            return false;
        }
        if (!MM.Dbase.FindRec(4, Voucher, Tp, 0)) {
            return false;  // Voucher data not found
        }
        VchRec = MM.Dbase.Find_msg;
        if (MM.Dbase.FindRec(12, Voucher, Tp, 1)) //Find if has munTp
        {
            String s = Util.get_col(MM.Dbase.Find_msg, 12);
            MunTP = Util.Str2Int(s);
            if (MunTP > 0) {
                munSnum = Util.get_col(MM.Dbase.Find_msg, 11);
            } else {
                munSnum = "";
            }
        } else {
            MunTP = 0;
            munSnum = "";
        }
        currCode = Util.get_col(VchRec, 5);// CURR_CODE
        if (currCode.trim().equals("") || !MM.Dbase.FindRec(10, currCode, 0, 0)) {
            currName = "";
        } else {
            currName = Util.get_col(MM.Dbase.Find_msg, 1);
        }
        accCode = Util.get_col(VchRec, 2);// ACC_CODE
        if (accCode.equals("")) {
            return false;
        }
        payName = Util.get_col(VchRec, 25);// PAY_NAME
        // An account found in tables 3 or 13 gives name and address, table 1 gives the name only.
        if (MM.Dbase.FindRec(3, accCode, 0, 0) || MM.Dbase.FindRec(13, accCode, 0, 0)) {
            accName = Util.get_col(MM.Dbase.Find_msg, 1);
            accAddr = Util.get_col(MM.Dbase.Find_msg, 4);
        } else if (MM.Dbase.FindRec(1, accCode, 0, 0)) {
            accName = Util.get_col(MM.Dbase.Find_msg, 1);
            accAddr = "";
        } else {
            accName = "";
            accAddr = "";
        }
        // SRows is cloned because it is cleared below. Vector.clone copies the list but not the
        // row vectors.
        if (MM.Dbase.FindRec(8, Voucher, Tp, 0) && MM.Dbase.SRows.size() >= 1) {
            cheqRows = (Vector) MM.Dbase.SRows.clone();
        } else {
            cheqRows = null;
        }

        MM.Dbase.SRows = null;
        return true;
    } //end getVoucherData()

    /**
     * Paint method for return pages
     *
     * @param g
     * @param pf
     * @param pageNum
     * @return
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pageNum) {
        GG = (Graphics2D) g;
        calcW();
        PageFormat PF = Mvp.Pf;
        Fsize = 16;
        double wf = PF.getImageableWidth();// width of the imageable area
        double hf = PF.getImageableHeight();// height of the imageable area
        //if setPrintRange is set
        if (JJ != null) {
            // With a list, each page is one voucher from a list row, and a negative page number
            // asks for the page count.
            if (pageNum < 0) {
                return JJ.getRowCount();
            }             // return JList rows count
            if (pageNum >= JJ.getRowCount()) {
                return Printable.NO_SUCH_PAGE;
            }
            Voucher = JJ.getColValue(pageNum, 1);           // voucher selected for print
        } //if JList
        if (!getVoucherData()) {
            return Printable.NO_SUCH_PAGE;
        }
        // MaxLines is a field, so it is reset before each page is sized.
        MaxLines = MAXLINES;
        int cSize = 0;
        if (cheqRows != null) {
            cSize = cheqRows.size(); // Rows Size
        } else {
            // With no cheques the default lines are still counted, so the page count stays 1.
            cSize = MAXLINES;
        }                  // If no cheqs reserve default lines for cheq table
        // Taller cheque tables are allowed only on paperSize 0 when there are more cheques than
        // the default. The rows left after the header, footer and 15 rows of body text go to
        // cheques. This uses the 16-point size set above, before the shrink loop. Example: hf 800,
        // header 100, footer 60, so (800-100-60-240)/16 = 25 rows.
        if (cSize > MAXLINES && Mvp.paperSize == 0) {
            MaxLines = ((int) hf - Mvp.FixedHT - Mvp.FixedHB - Fsize * 15) / Fsize;
        }
        // A table is never made taller than the number of cheques it holds. A voucher list prints
        // each voucher on its one page, so there the table grows to hold every cheque.
        if (MaxLines > MAXLINES && MaxLines > cSize) {
            MaxLines = cSize;
        }
        if (JJ != null && cSize > MaxLines) MaxLines = cSize;

        if (cSize <= MaxLines) {
            totalPages = 1;
        } else {
            // Ceiling division, e.g. 30 cheques at 25 per page gives 29/25+1 = 2 pages.
            totalPages = ((cSize - 1) / (MaxLines)) + 1;   // TtlPages
        }
        if (pageNum < 0) {
            return totalPages;
        }
        // With a list, the page number is a list row, so totalPages does not end printing.
        if (JJ == null && pageNum >= totalPages) {
            return Printable.NO_SUCH_PAGE;
        }
        GG.setColor(Color.black);                       // set(graph)Color to black
        PBal = calcPrevBal();

        // Later translations are relative to the imageable origin.
        GG.translate(PF.getImageableX(), PF.getImageableY());
        // shrink font until the page width in chars fits
        boolean fontOK = false;
        while (!fontOK) {
            GG.setFont(new Font(Font1.getName(), Font.PLAIN, Fsize));
            FM = GG.getFontMetrics();
            Fw = FM.charWidth('C'); // Font Width use it for Text printing
            // Stops once pageW characters of 'C' fit the imageable width plus one character.
            // Example: width 540 and 70 chars allows Fw 7 (490), not 8 (560).
            if ((Fw * pageW) < wf + Fw) {
                fontOK = true;
            } else {
                Fsize--;
            }
        }
        Font1 = new Font(Font1.getName(), Font.PLAIN, Fsize); //re initialize Font1
        //Header
        int plogo = Mvp.Plogo;                // LogoPosition
        FixedHT = Mvp.FixedHT;                  // Header Height
        FixedHB = Mvp.FixedHB;                  // Footer Height
        if (Mvp.paperSize == 2) {
            // Paper size 2 gets half the header height, and the body offset below uses this value.
            FixedHT = Mvp.FixedHT / 2;
        }
        g.setClip(0, 0, (int) Math.ceil(wf), (int) Math.ceil(FixedHT)); //Header Height
        Header hp = new Header(Util, PF, FixedHT);
        hp.prepareH(null, plogo);                     // Null Project DataVector
        hp.paint(g);
        //Footer
        GG.translate(0.0, (int) hf - FixedHB);         //Footer Translate to end FixedHB
        GG.setClip(0, 0, (int) Math.ceil(wf), (int) Math.ceil(FixedHB));
        FooterFormat PF1 = new FooterFormat(PF, Util);
        if (totalPages > 1) {
            PF1.setPages(pageNum, totalPages);
        }                  // Only PgXofY
        PF1.setText("");                              // No other text
        PF1.paint(g);
        int pageId = (int) hf - FixedHT - FixedHB;
        // Moves back up by the body height, so the origin lands at the bottom of the header.
        // Example: hf 800, header 100, footer 60: 740-640 = 100.
        GG.translate(0.0, -pageId);
        GG.setClip(0, 0, (int) Math.ceil(wf), (int) Math.ceil(hf - FixedHT - FixedHB));
        this.PF = PF;
        printRecPay(pageNum);
        return Printable.PAGE_EXISTS;
    } //end print()

    /**
     * Calc cheque table and page width in chars
     */
    public void calcW() {
        // Only columns with a positive width count. The defaults give 3+8+8+20+10+10+10 = 69, so
        // pageW stays 70.
        frameW = 0;
        int i = 0;
        for (i = 0; i < colWidth.length; i++) {
            if (colWidth[i] > 0) {
                frameW += colWidth[i];
            }
        }
        if (frameW > pageW) {
            pageW = frameW;
        }
        if (Mvp.paperSize == 2) {
            int vi0 = 3;
            if (Util.Mode > 0)
                vi0 = colWidth.length - vi0 - 1;
            frameW -= colWidth[vi0];
            // colWidth is changed for good, so later calls still skip this column. frameW and
            // pageW become 49.
            colWidth[vi0] = 0;                //Skip column on this paper size
            frameW += colWidth[vi0];
            pageW = frameW;
        }
    }  //end calcW()

    /**
     * draw vertical line form x1y1 to x2y2
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    private void vline(int x1, int y1, int x2, int y2) {
        int wf = (int) PF.getImageableWidth();// width of the imageable area
        if(Util.Mode > 0) {
            // Mirrors x across the imageable width, e.g. width 500 and x 10 gives 489.
            x1 = wf - x1 - 1;
            x2 = wf - x2 - 1;
        }
        GG.drawLine(x1, y1, x2, y2);
    }

    /**
     * draw horizontal line form x1y1 to x2y2
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    private void hline(int x1, int y1, int x2, int y2) {
        int WF = (int) PF.getImageableWidth();// width of the imageable area
        if(Util.Mode > 0) {
            x1 = WF - x1 - 1;
            x2 = WF - x2 - 1;
        }
        GG.drawLine(x1, y1, x2, y2);
    }

    /**
     * draw String from col,row
     *
     * @param s
     * @param col
     * @param row
     */
    private void draw(String s, int col, int row) {
        int x = 0;
        int WF = (int) PF.getImageableWidth();// width of the imageable area
        if (s == null || s.equals("")) {
            return;
        }
        int ii = row * Fsize;
        FM = GG.getFontMetrics();
        int sw = FM.stringWidth(s);
        // Column 0 centres the text, and other columns count from 1 in units of Fw. The row is the
        // baseline in steps of Fsize.
        if (col == 0) {
            x = WF / 2 - sw / 2;
        } else {
            x = (col - 1) * Fw;
        }
        if (x < 0) {
            x = 0;
        }
        if(Util.Mode > 0) {
            // Mirrors by the string width so the text ends where it would start left to right.
            // Example: width 500, x 14, string 50 wide gives 436.
            x = WF - x - sw;
        }
        GG.drawString(s, x, ii);
        return;
    }

    /**
     * Fill boundary box from startX startY to startX+EndX startY+endY
     */
    private void drawRR(int startX, int startY, int endX, int endY, int op) {
        int wf = (int) PF.getImageableWidth();//Drawing area width
        Color oldCol = GG.getColor();
        int ww = endX * Fw;
        // startY is 1-based, so the box top sits one line above that row's baseline.
        int yy = (startY - 1) * Fsize;
        int hh = endY * Fsize;
        int xx = 0;
        if (startX == 0) {
            xx = wf / 2 - ww / 2;
        } else {
            xx = (startX - 1) * Fw;
        }

        if (ww > wf) {
            ww = wf;
        }
        if(Util.Mode > 0) {
            xx = wf - xx - ww;
        }      // right to left mode
        if (xx < 0) {
            xx = 0;
        }
        yy = yy + 1;
        hh = hh - 1;
        // op 0 draws the outline only, op 1 draws the outline then fills over it, and op 2 fills
        // only.
        if (op < 2) {
            GG.drawRoundRect(xx, yy, ww, hh, 5, 5);
        }
        if (op >= 1) {
            GG.setColor(new Color(240, 240, 240));
            GG.fillRoundRect(xx, yy, ww, hh, 5, 5);
        }
        GG.setColor(oldCol);
    } //end drawRR()

    /**
     * draw audit string with background box
     *
     */
    private void printFAudit(int row) {
        String mess = Util.get_msg(376);
        GG.setFont(new Font(Font1.getName(), Font.PLAIN, Fsize + 1));
        FM = GG.getFontMetrics();
        drawRR(0, row + 1, mess.length() + 2, 1, 1);
        draw(mess, 0, row + 1);
        // Font and metrics are restored because later widths are read from FM.
        GG.setFont(Font1);
        FM = GG.getFontMetrics();
    }

    /**
     * Print receipt / payment voucher body
     */
    private void printRecPay(int pageNum) {
        int ii;
        int row = 1;
        int WFw = (int) (PF.getImageableWidth());
        int M00 = (Tp == 2) ? 98 : 97;
        int M0 = 0;
        String mess0 = "";
        // In mode 0 the type message comes first, and in other modes it comes second.
        if (MunTP > 0) {
            int p0 = M00;
            if(Util.Mode > 0) p0 = M00;
            else
               p0 = 614 + MunTP;

            mess0 = Util.get_msg(p0);      //MESS BASED MUNTYP
            int p1 = M00;
            if(Util.Mode == 0) p1 = M00;
            else 
                p1 = 614 + MunTP;
            mess0 = mess0 + " " + Util.get_msg(p1) + " # " + Voucher;
        } else {
            M0 = M00;
            mess0 = Util.get_msg(M0) + " # " + Voucher;
        }
        draw(mess0, 0, row++);

        if(MM.checkPrinted(Voucher, Tp)) {
            Cpy = 1;
        } else Cpy = 0;

        if (Mvp.forAudit) {
            printFAudit(row++);
        } else {
            // Message 224 or 225, depending on whether the voucher was already printed.
            String mess1 = Util.get_msg(224 + Cpy);
            Color col1 = GG.getColor();
            GG.setColor(Color.lightGray);
            int sw = FM.stringWidth(mess1);
            // A grey oval is drawn behind the centred message before the text.
            GG.fillOval(WFw / 2 - sw / 2 - Fw, (row - 1) * Fsize + 2, mess1.length() * Fw, Fsize);
            GG.setColor(col1);
            draw(mess1, 0, row);
        }
        row++;
        if (!Util.MyProj.VATreg.trim().equals("")) {
            draw(Util.get_msg(223) + ":" + Util.MyProj.VATreg, 1, row);
        }

        String BDate = Util.get_col(VchRec, 4); //VoucherDate
        BDate = Util.getSavedDate(BDate);
        draw(Util.get_msg(74) + ":" + BDate, pageW - 12, row++);
        String m = Util.get_col(VchRec, 19); // VchRef
        if (!m.equals("")) {
            draw(Util.get_msg(298) + " : " + m, 1, row++);
        } 
        row++;
        int rowsave = row;
        int accMsg;
        if (Tp == 2) {
            accMsg = 90;
        } else accMsg = 91;
        m = Util.get_msg(accMsg) + ":";
        draw(m, 1, row);
        // Start column of the name is the label width in characters plus 3. Example: 84 px at Fw 7
        // gives 15.
        int x = FM.stringWidth(m) / Fw + 3;
        draw(accName, x, row);
        draw("[" + accCode + "]", x + FM.stringWidth(accName) / Fw + 1, row++);
        if (!accAddr.trim().equals("")) {
            draw(accAddr, x, row++);
        }
        if (!accName.equals(payName)) {
            draw(Util.get_msg(944) + " : " + payName, 1, row++);
        }
        if (MunTP > 0) {
            draw(Util.get_msg(613) + ":" + munSnum, 1, row++);
        }
        row++;

        //AMOUNT IN LETTERS AREA
        int localW = pageW - 13;
        // Shaded band three rows tall behind the amount in words and the line two rows below it.
        drawRR(1, row, pageW, 3, 2);
        String letters = MM.amountInLetters(Util.get_col(VchRec, 7),
                                currCode, Util.Decimals);

        draw(letters, 1, row);
        draw(Util.get_msg(2) + " : " + Util.get_col(VchRec, 3), 1, row + 2);
        row = row + 4;

        int x0 = 1;
        // Thirds of the page, e.g. pageW 70 gives columns 23 and 46.
        int x01 = pageW / 3;
        int x02 = x01 * 2;

        drawRR(1, row, pageW, 1, 2);                   
        GG.setFont(new Font(Font1.getName(), Font.BOLD, Fsize));    //Set AmountFont

        String mess4 = Util.get_msg(43) + " : ";                      //Total Amount

        draw(mess4, x0, row);
        x0 = x0 + FM.stringWidth(mess4) / Fw + 1;
        mess4 = Util.get_col(VchRec, 7);
        draw(mess4, x0, row);
        x0 = x0 + FM.stringWidth(mess4) / Fw + 1;
        draw(currCode, x0, row);

        x0 = x01;                                                   // Vat Amount
        mess4 = (Util.get_msg(88) + " : ");
        draw(mess4, x0, row);
        x0 = x0 + FM.stringWidth(mess4) / Fw + 1;
        if (MM.Dbase.FindRec(12, Voucher, Tp, 2)) {
            mess4 = Util.get_col(MM.Dbase.Find_msg, 5);
        } else {
            mess4 = "0.0";
        }
        draw(mess4, x0, row);

        x0 = x02;                                                   //TaxAmount
        mess4 = (Util.get_msg(89) + " : ");
        draw(mess4, x0, row);
        x0 = x0 + FM.stringWidth(mess4) / Fw + 1;
        if (MM.Dbase.FindRec(12, Voucher, Tp, 3)) {
            mess4 = Util.get_col(MM.Dbase.Find_msg, 5);
        } else {
            mess4 = "0.0";
        }
        draw(mess4, x0, row);
        GG.setFont(new Font(Font1.getName(), Font.PLAIN, Fsize));
        row = row + 2;

        //-------- ROWS START
        printCheqs(row, pageNum * MaxLines);
        // Only the last page prints the balance, notes and signature lines. With a list, each
        // page is a whole voucher.
        if (JJ == null && pageNum + 1 < totalPages) {
            return;
        }
        if (cheqRows != null) {
            // Skips the cheque table, which is MaxLines plus 3 rows tall.
            row = row + MaxLines + 3;                  // Add space if cheqTable exist
        }

        if (Util.getUserIntParam(78) > 0 && !PBal.equals("")) {
            String strBal = "";
            double Bl = Util.getDouble(PBal, Util.Decimals) * Util.MyProj.CRsign;
            ii = 1;
            // The balance is printed as a positive value. Its sign picks message 151 or 152.
            if (Bl < 0) {
                ii = 0;
                Bl = Bl * -1;
            }
            strBal = Util.ConvDouble(Bl, Util.Decimals);
            strBal = Util.get_msg(383) + " : " + strBal + " " + currName
                            + "/" + Util.get_msg(151 + ii);
            draw(strBal, 1, row);
        }

        //FOOTER PART
        row = row + 2;
        mess4 = getInvNote(1);
        if (!mess4.trim().equals("")) {
            draw(mess4, 1, row);
        }
        
        mess4 = getInvNote(2);
        if (!mess4.trim().equals("")) {
            draw(mess4, pageW / 2, row);
        }
        
        row = row + 2;
        draw(Util.get_msg(227) + ":" + ".............", 1, row);
        draw(Util.get_msg(228) + ":" + ".............", pageW / 2, row);

    } //end printRecPay()

    /**
     * Print CHEQ data from rows draw Table rows
     *
     * @param row starting row to draw cheqtable
     * @param StartRow index of the first cheque row to print
     */
    public void printCheqs(int row, int StartRow) {
        // Page n starts at cheque n*MaxLines, e.g. page 1 at 7 rows covers rows 7 to 13.
        int MNL = MaxLines;
        if (cheqRows == null) {
            return;
        }

        int x0 = 1;


        // Outer box, with two shaded header rows and a line under the header row.
        drawRR(x0, row, frameW, MaxLines + 3, 0);
        drawRR(x0, row, frameW, 2, 2);
        hline((x0 - 1) * Fw, (row + 1) * Fsize, (x0 + frameW - 1) * Fw, (row + 1) * Fsize);
        int x00 = x0;
        for (int i = 0; i < colWidth.length; i++) {
            int vi1 = 0;
            if (colWidth[i] <= 0) {         // colwidth=0 means w/o column
                continue;
            }
            if (i > 0) {
                // Divider lines run from the top of the box to its bottom, MaxLines+2 rows down.
                vline(x0 * Fw - 2, (row - 1) * Fsize, x0 * Fw - 2, (row + MNL + 2) * Fsize);
            }
            draw(Util.get_msg(colNames[i]), x0 + 1, row);
            if(Util.Mode > 0) {
                vi1 = colWidth.length - i - 1;
            } else 
                vi1 = i;
            x0 = x0+colWidth[vi1];
        }
        Color col = GG.getColor();
        row += 2;


        if (JJ != null) {
            // With a list, each page is a separate voucher, so its cheques start from the first
            // row.
            StartRow = 0;
        }
        // Stops at the page capacity or at the last cheque, so the last page may be partly filled.
        for (int i = 0, index = StartRow; (i < MNL) && index < cheqRows.size(); i++, index++, row++) {
            if (printSeper && i > 0) {
                GG.setColor(new Color(202, 202, 202));
                hline((x00 - 1) * Fw, (row - 1) * Fsize + 2, (x00 + frameW - 1) * Fw, (row - 1) * Fsize + 2);
                GG.setColor(col);
            }
            //go to row fix rows data with rows columns
            Vector vect = (Vector) cheqRows.elementAt(index);
            Font f = GG.getFont();
            int i0 = x00;
            for (int vi0 = 0; vi0 < colWidth.length; vi0++) {
                int vi1 = 0;
                if (colWidth[vi0] <= 0) {
                    continue;
                }
                String m = "";
                if(Util.Mode > 0) vi1 = colWidth.length - vi0 - 1;
                else 
                    vi1 = vi0;
                if (colWidth[vi1] == 0) {
                    continue;
                }
                if (vi0 == 0) {
                    m = Integer.toString(index + 1);                 // ROW No
                } else if (vi0 == 1) {
                    m = (String) vect.elementAt(3);           // STERM
                } else if (vi0 == 2) {
                    m = (String) vect.elementAt(4);           // CNUM
                } else if (vi0 == 3) {
                    // Same cheque-number element as the column before. It shows the name found in
                    // table 14, or blank.
                    m = (String) vect.elementAt(4);           // CNUM
                    if (!m.equals("") && MM.Dbase.FindRec(14, m, 0, 0)) {
                        m = Util.get_col(MM.Dbase.Find_msg, 1);
                    } else {
                        m = "";
                    }
                } else if (vi0 == 4) {
                    m = (String) vect.elementAt(5);           // CAMOUNT
                } else if (vi0 == 5) {
                    m = (String) vect.elementAt(7);           // CDATE
                    m = Util.getSavedDate(m);
                } else if (vi0 == 6) {
                    m = (String) vect.elementAt(9);           // CEXPL
                } 
                // shrink font until the text fits in the column
                while (true) {
                    FM = GG.getFontMetrics();
                    if (FM.stringWidth(m) < colWidth[vi1] * Fw) {
                        break;
                    }
                    GG.setFont(new Font(GG.getFont().getName(), Font.PLAIN, GG.getFont().getSize() - 1));
                }
                draw(m, i0 + 1, row);
                i0 += colWidth[vi1];
                
                GG.setFont(f);
            }
        } //end chek for rows
    }  //end printCheqs()

    /**
     * get Invoice Note
     */
    private String getInvNote(int tp) {
        String mess = "";
        if (MM.Dbase.FindRec(40, "VNOTE", Tp, tp)) {
            mess = Util.get_col(MM.Dbase.Find_msg, 3);
        }
        // Returns an empty string when no note record exists.
        return mess.trim();
    }

    /**
     * get Prev Bal for Account
     */
    private String calcPrevBal() {
        double BalDate = 0;
        // Returns an empty string when the balance option is off or the voucher has no account.
        if (Util.getUserIntParam(78) == 0 ||
            Util.get_col(VchRec, 2).trim().equals("")) {
            return "";
        }
        
        MyAccountBal ABal = new MyAccountBal(MM, "");
        // For a municipality voucher, the balance is limited to its serial and type, across all
        // currencies.
        if (MunTP > 0) {
            ABal.SNum = munSnum;
            ABal.SType = MunTP;
            ABal.Curr = "";
        } // if bal for all mun

        String BalStr = ABal.calcBalance(Util.get_col(VchRec, 2),
                Util.get_col(VchRec, 5), true);
        BalDate = Util.getDouble(BalStr, Util.Decimals) * Util.MyProj.CRsign;
        return Util.ConvDouble(BalDate, Util.Decimals);
    } //end calcPrevBal()


} //end Class MyPayRecPrint

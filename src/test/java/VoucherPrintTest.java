import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Printing a saved voucher (MyVoucherPrint) sends a job to the printer queue and marks the voucher
 *  printed; the amount is printed in words in both languages (Utilities.conv2Letters); a voucher list
 *  prints each journal or receipt on one page with all its rows or cheques. */
public class VoucherPrintTest {
    static final String DB = "dw_i11_prn";

    @Test
    public void savedReceiptIsPrintedOnTheQueue() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        PaymentTest.customer(DB, "130001", "Ahmad Trading");

        Gui.edt(() -> mm.function(142));
        MyPayment r = Gui.window(MyPayment.class);
        String no = r.getFieldText(0);
        Gui.edt(() -> {
            r.handleEnter(0, 0, no);
            r.handleEnter(r.custFld, 0, "130001");
            r.handleEnter(r.ammFld, 0, "1250");
            r.handleEnter(r.cashFld, 0, "1250");
            r.Buttons[2].doClick();
        });
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(true));
        MyVoucherPrint p = Gui.window(MyVoucherPrint.class);
        int pdf = ParamsTest.choice(p.getField(p.pnameF), "PDF");
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> { p.setFieldText("" + pdf, p.pnameF); p.Buttons[0].doClick(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
        assertEquals("1", Gui.query(DB, "select Printed from voucher where Voucher='" + no + "' and Type=2"));
    }

    @Test
    public void amountsReadRightInWordsInBothLanguages() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Utilities u = mm.Util;
        // Arabic: ten is not the ending of 13-19, and the teens end as 11 and 12 do.
        assertEquals("عشرة", u.conv2Letters(10));
        assertEquals("ثلاثة عشر", u.conv2Letters(13));
        assertEquals("أحد عشر", u.conv2Letters(11));

        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> u.Mode == 0, "the English menu");
        // English: the thousands follow the millions with a space.
        assertEquals("one million two hundred and thirty four thousand and five hundred and sixty seven", u.conv2Letters(1234567));
        assertEquals("one million five thousand", u.conv2Letters(1005000));
    }

    @Test
    public void voucherListPrintsEveryRowOfAJournalAndEveryChequeOfAReceiptOnA5() throws Exception {
        MyMenu mm = Session.diwanw(DB, 1);
        Session.createDatabase(mm);
        // A journal of 12 rows, more than the 7 an A5 page holds by default.
        try (Statement s = Gui.sql(DB).createStatement()) {
            s.execute("insert into voucher (Voucher,Type,Cust,Rem,TDate,VatDate,Curr,Rate,Balance,Printed,ULevel) values"
                + " ('100001',3,'','Year end','20240110','20240110','NIS',1,600,0," + mm.Util.UserLevel + ")");
            for (int i = 1; i <= 12; i++)
                s.execute(String.format("insert into transact (Voucher,Type,Pos,TDate,Account,Amount,Rem,Cr,ULevel,CostCen,Snum,SType,Curr,Rate)"
                    + " values ('100001',3,%d,'20240110','%s',100,'Part %02d','%d',%d,'','',0,'NIS',1)", i, i % 2 == 1 ? "520400" : "140100", i, 1 - i % 2, mm.Util.UserLevel));
            // A receipt of 9 cheques, more than the 7 rows its cheque table holds on A5 by default.
            s.execute("insert into voucher (Voucher,Type,Cust,Rem,TDate,VatDate,Curr,Rate,Balance,Printed,ULevel) values"
                + " ('200001',2,'140100','Cheques','20240115','20240115','NIS',1,900,0," + mm.Util.UserLevel + ")");
            for (int i = 1; i <= 9; i++)
                s.execute("insert into cheques (Voucher,Type,Pos,ChNum,BnkCode,AccCode,IssueDt,DueDt,Amount,ChHolder,Status,ULevel,Cust) values"
                    + " ('200001',2," + i + ",'88000" + i + "','07','9031','20240115','20240301',100,'',0," + mm.Util.UserLevel + ",'140100')");
        }
        // Side button 13, "print vouchers" (MyReport1 700), is on the bar when the program runs with /T.
        mm.Util.Testing = true;
        OurMenu old = mm.OM;
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.OM != old && mm.OM.isShowing(), "the English menu");
        // The voucher is one page, and every row of it is printed there.
        String[] pages = AccountTreeTest.pages(printVoucherList(mm, "2")); // journal vouchers: the list of types less "all"
        assertEquals(1, pages.length);
        for (int i = 1; i <= 12; i++) assertTrue(pages[0], pages[0].contains(String.format("Part %02d", i)));
        // The receipt is one page too, and every cheque of it is printed there.
        pages = AccountTreeTest.pages(printVoucherList(mm, "1")); // receipts
        assertEquals(1, pages.length);
        for (int i = 1; i <= 9; i++) assertTrue(pages[0], pages[0].contains("88000" + i));
    }

    /** Lists the 2024 vouchers of the type choice by side button 13, prints them on A5 to PDF and returns the PDF. */
    private static File printVoucherList(MyMenu mm, String type) throws Exception {
        Window[] before = Window.getWindows();
        Gui.edt(() -> ((MyMenu1)mm).Icons[13].doClick());
        MyCodeDate cd = Gui.window(MyCodeDate.class);
        Gui.edt(() -> {
            cd.setFieldText(mm.Util.getSavedDate("20240101"), 3);
            cd.setFieldText(mm.Util.getSavedDate("20241231"), 4);
            cd.setFieldText(type, 6);
            cd.OkButton();
        });
        JList jl = ReportsTest.list(new HashSet<>(Arrays.asList(before)));
        Gui.waitFor(() -> jl.print_b.getActionListeners()[0].getClass().getName().startsWith("MyReport1$"), "the list's print button to print vouchers");
        Gui.edt(() -> jl.print_b.dispatchEvent(new ActionEvent(jl.print_b, ActionEvent.ACTION_PERFORMED, "")));
        MyVoucherPrint p = Gui.window(MyVoucherPrint.class);
        int pdf = ParamsTest.choice(p.getField(p.pnameF), "PDF");
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> { p.setFieldText("" + pdf, p.pnameF); p.setFieldText("1", p.PsizeF); p.Buttons[0].doClick(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "a job on the PDF queue");
        String job = "-job_" + PrinterTest.jobs() + ".pdf";
        File[] out = new File[1];
        Gui.waitFor(() -> (out[0] = AccountTreeTest.finished(new File(System.getProperty("user.home"), "PDF"), job)) != null, "the PDF of the job");
        return out[0];
    }
}

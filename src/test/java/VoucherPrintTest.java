import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Printing a saved voucher (MyVoucherPrint) sends a job to the printer queue and marks the voucher
 *  printed; the amount is printed in words in both languages (Utilities.conv2Letters). */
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
}

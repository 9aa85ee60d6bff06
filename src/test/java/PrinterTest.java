import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The printer picked in "printer setup" (function 671) is saved by name and becomes the
 *  printer of the print classes (MyProj.Printer1); the invoice notes are saved as typed. */
public class PrinterTest {
    static final String DB = "dw_b2";

    @Test
    public void pickedPrinterIsSavedAndUsed() throws Exception {
        MyMenu mm = Session.diwanw(DB, 15);
        Session.createDatabase(mm);

        Gui.edt(() -> mm.function(671));
        MyParams4 p = Gui.window(MyParams4.class);
        int pdf = ParamsTest.choice(p.getField(p.printerF), "PDF");
        Gui.edt(() -> {
            p.setFieldText("" + pdf, p.printerF);
            p.setFieldText("Thank you", p.invnoteF);
            p.OkButton();
        });
        Gui.waitFor(() -> !p.isShowing(), "MyParams4 to close");
        Gui.settle();
        assertEquals("PDF", Gui.userParam(DB, 0, 17));
        assertEquals("PDF", mm.Util.MyProj.Printer1.getName());
        assertEquals("Thank you", Gui.query(DB, "select Rem from recnotes where Code='RNOTE' and Type=73 and Pos=0"));
        // Notes left empty stay empty.
        assertEquals("", Gui.query(DB, "select Rem from recnotes where Code='RNOTE' and Type=73 and Pos=1"));

        // A print class of the cash sales prints on it: a job reaches the PDF queue.
        int jobs = jobs();
        Gui.edt(() -> new MyNullCashPrint(mm).printNull());
        Gui.waitFor(() -> jobs() > jobs, "a job on the PDF queue");
    }

    static int jobs() {
        return jobs("PDF");
    }

    /** The number of the newest job the queue took (CUPS keeps only the last 500 jobs, so a count of them stops growing). */
    static int jobs(String queue) {
        try {
            Process p = new ProcessBuilder("lpstat", "-W", "all", "-o", queue).start();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^" + queue + "-(\\d+)").matcher(new String(p.getInputStream().readAllBytes()));
            int last = 0;
            while (m.find()) last = Math.max(last, Integer.parseInt(m.group(1)));
            return last;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

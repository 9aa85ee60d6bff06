/*
 * Drives production through the formula screen and the production voucher screen, on a database
 * seeded with a shekel currency, product P100 and three materials that have cost prices and stock.
 * The tests run in name order: formulaAndProduction saves the P100 formula that the rules test
 * loads later. The rules test first reads the current stock and checks every step against those
 * values through plus. Results are read back with SQL, and a print is detected by a rising job
 * number on the PDF queue.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ProgNum 9: production formulas (MyProductionFormula, screen 39) and production vouchers (MyProduction, screen 38). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProductionTest {
    static final String DB = "dw_i16_prod";
    static MyMenu mm;

    @BeforeClass
    public static void start() throws Exception {
        mm = Session.diwanw(DB, 9);
        Session.createDatabase(mm);
        // The stock rows refer to this currency in Ccurr and Scurr, so it must exist before them.
        sql("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        // A table (a production item) made of wood and screws.
        sql("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,ProdM,LName) values"
            + " ('P100','Table',1,0,'NIS',150,'NIS',0,1,'Table'), ('M1','Wood',1,10,'NIS',15,'NIS',100,0,'Wood'),"
            + " ('M2','Screws',1,0.5,'NIS',1,'NIS',500,0,'Screws'), ('M3','Glue',1,4,'NIS',6,'NIS',1,0,'Glue')");
    }

    static void sql(String q) throws Exception {
        // Each call opens and closes its own connection.
        try (Connection c = Gui.sql(DB); Statement s = c.createStatement()) {
            s.execute(q);
        }
    }

    static String q(String query) {
        try {
            return Gui.query(DB, query);
        } catch (Exception e) {
            // A failed query is raised as an error rather than returned as null, so it is not
            // taken for a value that has not arrived yet.
            throw new RuntimeException(e);
        }
    }

    /** Types a material line as a user does: item, quantity, then Enter on the price to the next row. */
    static void line(MyProductionFormula f, int row, String item, String qnty) throws Exception {
        Gui.edt(() -> f.handleEnter(f.itemFld, row, item));
        Gui.edt(() -> f.handleEnter(f.qntyFld, row, qnty));
        // Pressing Enter on the price with its own text keeps the price unchanged and moves on to
        // the next row.
        Gui.edt(() -> f.handleEnter(f.priceFld, row, f.getFieldText(f.priceFld, row)));
        // Waiting here lets the line and grand totals update before the next line or assertion.
        Gui.settle();
    }

    /** A formula (4 wood, 10 screws per table) is saved; a production voucher of 2 tables takes the
     *  formula's materials for 2, takes 8 wood and 20 screws out of stock and puts 2 tables in. */
    @Test
    public void formulaAndProduction() throws Exception {
        Gui.edt(() -> mm.function(358));
        MyProductionFormula f = Gui.window(MyProductionFormula.class);
        assertEquals(mm.Util.get_msg(527), f.getTitle());
        Gui.edt(() -> f.handleEnter(0, 0, "P100"));
        Gui.waitFor(() -> "Table".equals(f.getFieldText(1)), "the produced item's name");
        // A produced quantity of 1 makes the formula's material quantities per single table.
        Gui.edt(() -> f.handleEnter(f.GqntyFld, 0, "1"));
        line(f, 0, "M1", "4");
        line(f, 1, "M2", "10");
        assertEquals("Wood", f.getFieldText(f.itemFld + 1, 0));
        assertEquals("40.00", f.getFieldText(f.totFld, 0)); // 4 x cost 10
        assertEquals("45.00", f.getFieldText(f.GtotFld));   // 40 + 10 x 0.5
        Gui.edt(() -> f.Buttons[2].doClick());
        // Three named Type 3 rows under P100 are awaited; the material at Pos 2 keeps its
        // quantity, 10, in Price.
        Gui.waitFor(() -> "3".equals(q("select count(*) from stkxtra where Code='P100' and Type=3 and Name<>''")), "the saved formula");
        assertEquals("M2", q("select Name from stkxtra where Code='P100' and Type=3 and Pos=2"));
        assertEquals("10.00", q("select Price from stkxtra where Code='P100' and Type=3 and Pos=2"));
        Gui.edt(() -> f.exitScreen(0));

        TaxiTest.menu(mm, 359);
        MyProduction p = Gui.window(MyProduction.class);
        assertEquals(mm.Util.get_msg(526), p.getTitle());
        String no = p.getFieldText(0);
        // Pressing Enter on the number the screen proposes accepts it as this voucher's number.
        Gui.edt(() -> p.handleEnter(0, 0, no));
        Gui.edt(() -> p.handleEnter(p.GitemFld, 0, "P100"));
        // Choosing P100 fills the material lines from the formula at the quantities for one table.
        Gui.waitFor(() -> "M2".equals(p.getFieldText(p.itemFld, 1)), "the formula's materials");
        assertEquals("4.00", p.getFieldText(p.qntyFld, 0));
        // A quantity of 2 doubles the formula lines: wood 4 to 8 and screws 10 to 20.
        Gui.edt(() -> p.handleEnter(p.GqntyFld, 0, "2"));
        Gui.settle();
        assertEquals("8.00", p.getFieldText(p.qntyFld, 0));
        assertEquals("20.00", p.getFieldText(p.qntyFld, 1));
        assertEquals("90.00", p.getFieldText(p.GCtotFld));  // 8 x 10 + 20 x 0.5
        assertEquals("45.00", p.getFieldText(p.GCpriceFld)); // a table costs 90 / 2
        // The newest job number is taken before saving, so a larger number afterwards shows that
        // the voucher printed.
        int jobs = PrinterTest.jobs();
        Gui.edt(() -> p.Buttons[2].doClick());
        // Saving asks whether to print (message 153); answering yes brings up the voucher print
        // screen, where the PDF printer is chosen.
        assertEquals(mm.Util.get_msg(153), Gui.yesNo(true)); // print?
        MyVoucherPrint vp = Gui.window(MyVoucherPrint.class);
        int pdf = ParamsTest.choice(vp.getField(vp.pnameF), "PDF");
        Gui.edt(() -> { vp.setFieldText("" + pdf, vp.pnameF); vp.OkButton(); });
        Gui.waitFor(() -> PrinterTest.jobs() > jobs, "the voucher on the PDF queue");
        // P100 goes from 0 to 2, wood 100 - 8 = 92, screws 500 - 20 = 480. The voucher keeps the
        // material cost, 90, with two Type 27 material lines and a Type 28 product line.
        Gui.waitFor(() -> "2.00".equals(q("select Qnty from stock where Item='P100'")), "the tables in stock");
        assertEquals("92.00", q("select Qnty from stock where Item='M1'"));
        assertEquals("480.00", q("select Qnty from stock where Item='M2'"));
        assertEquals("90.00", q("select Balance from voucher where Voucher='" + no + "' and Type=27"));
        assertEquals("2", q("select count(*) from strans where Voucher='" + no + "' and Type=27"));
        assertEquals("P100", q("select Item from strans where Voucher='" + no + "' and Type=28"));
        Gui.edt(() -> p.exitScreen(0));
    }

    /** Opens the voucher screen by menu function fn and enters the number it proposes. */
    static MyProduction open(int fn) throws Exception {
        Gui.edt(() -> mm.function(fn));
        MyProduction p = Gui.window(MyProduction.class);
        // Pressing Enter on the proposed number accepts it, so the voucher is ready for lines.
        Gui.edt(() -> p.handleEnter(0, 0, p.getFieldText(0)));
        Gui.settle();
        return p;
    }

    static void save(MyProduction p, boolean delete) throws Exception {
        // Buttons[1] deletes and Buttons[2] saves; a delete is confirmed with yes to message 128,
        // and for a save the print question is answered no.
        Gui.edt(() -> p.Buttons[delete ? 1 : 2].doClick());
        if (delete) assertEquals(mm.Util.get_umsg(128), Gui.yesNo(true));
        else assertEquals(mm.Util.get_msg(153), Gui.yesNo(false));
        Gui.settle();
    }

    static String stock(String item) {
        return q("select Qnty from stock where Item='" + item + "'");
    }

    /** Rules: a material beyond its stock asks first; changing a saved voucher moves only the difference;
     *  deleting it puts the stock back; a disassembly (function 360) takes the product out and puts the
     *  materials back in. */
    @Test
    public void rulesStockCheckChangeDeleteAndDisassembly() throws Exception {
        // Stock is read first because the earlier test has already changed it.
        String p100 = stock("P100"), m1 = stock("M1"), m2 = stock("M2");
        MyProduction p = open(359);
        String no = p.getFieldText(0);
        Gui.edt(() -> p.handleEnter(p.GitemFld, 0, "P100"));
        Gui.waitFor(() -> "M2".equals(p.getFieldText(p.itemFld, 1)), "the formula's materials");
        Gui.edt(() -> p.handleEnter(p.GqntyFld, 0, "1"));
        // Pressing Enter on the screws' price moves on to row 2 for an extra material.
        Gui.edt(() -> p.handleEnter(p.priceFld, 1, p.getFieldText(p.priceFld, 1)));
        Gui.edt(() -> p.handleEnter(p.itemFld, 2, "M3"));
        Gui.edt(() -> p.handleEnter(p.qntyFld, 2, "2")); // 1 glue in stock: no keeps the line from being accepted
        assertEquals(mm.Util.get_msg(127), Gui.yesNo(false));
        // A quantity of 1 is within the one glue in stock, so the line is taken without a
        // question.
        Gui.edt(() -> p.handleEnter(p.qntyFld, 2, "1"));
        Gui.settle();
        save(p, false);
        assertEquals(plus(p100, 1), stock("P100"));
        assertEquals(plus(m1, -4), stock("M1"));
        // The single glue in stock is used up, leaving 0.00.
        assertEquals("0.00", stock("M3"));

        // Entering a saved number loads that voucher and sets Modify.
        Gui.edt(() -> p.handleEnter(0, 0, no));
        Gui.waitFor(() -> p.Modify && "M3".equals(p.getFieldText(p.itemFld, 2)), "the saved voucher");
        // Wood goes from 4 to 5, so saving takes one more out: the total is 5 below the start, and
        // the product count is unchanged.
        Gui.edt(() -> p.handleEnter(p.qntyFld, 0, "5"));
        Gui.settle();
        save(p, false);
        assertEquals(plus(m1, -5), stock("M1"));
        assertEquals(plus(p100, 1), stock("P100"));

        Gui.edt(() -> p.handleEnter(0, 0, no));
        Gui.waitFor(() -> p.Modify, "the saved voucher");
        // Deleting returns all stock to the first reading, glue back to 1.00, and removes the
        // voucher's Type 27 and 28 lines.
        save(p, true);
        assertEquals(p100, stock("P100"));
        assertEquals(m1, stock("M1"));
        assertEquals("1.00", stock("M3"));
        assertEquals("0", q("select count(*) from strans where Voucher='" + no + "' and Type in (27,28)"));
        Gui.edt(() -> p.exitScreen(0));

        // Function 360 opens the same voucher class as a disassembly, titled with message 764.
        MyProduction d = open(360);
        assertEquals(mm.Util.get_msg(764), d.getTitle());
        Gui.edt(() -> d.handleEnter(d.GitemFld, 0, "P100"));
        Gui.waitFor(() -> "M2".equals(d.getFieldText(d.itemFld, 1)), "the formula's materials");
        Gui.edt(() -> d.handleEnter(d.GqntyFld, 0, "1"));
        assertEquals("15.00", d.getFieldText(d.priceFld, 0)); // materials at their sale price
        // Disassembly reverses the flow: one table out of stock, and wood +4 and screws +10 back
        // in.
        save(d, false);
        assertEquals(plus(p100, -1), stock("P100"));
        assertEquals(plus(m1, 4), stock("M1"));
        assertEquals(plus(m2, 10), stock("M2"));
        Gui.edt(() -> d.exitScreen(0));
    }

    static String plus(String qnty, double d) {
        // Gives two decimals to match the stored text: plus("100.00", -8) gives "92.00".
        return String.format("%.2f", Double.parseDouble(qnty) + d);
    }
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The tariffs of a subscriber class: consumption price bands (MyMunPrices, screen 64), invoice items
 *  (MyMunInvItems, screen 62) and minimum consumption (MyMunMinCons, screen 63), kept in table mundef. */
public class MunTariffsTest {
    static final String DB = "dw_i19_tariff";

    static String defs(int type) throws Exception {
        return Gui.query(DB, "select group_concat(concat_ws('/',Code,Pos,Item,Val1,Val2,Val3) order by Pos separator ' ') from mundef where Type=" + type);
    }

    @Test
    public void bandsItemsAndMinimumAreSavedPerClass() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);

        // Prices (function 488): the first band starts at 0 and each next one where the last ended.
        Gui.edt(() -> mm.function(488));
        MyMunPrices p = Gui.window(MyMunPrices.class);
        assertEquals(mm.Util.get_msg(624) + " / " + mm.Util.get_msg(615), p.getTitle());
        Gui.edt(() -> p.handleEnter(0, 0, "00001"));
        Gui.waitFor(() -> "Homes".equals(p.getFieldText(1)), "the class");
        assertEquals("0|999999", p.getFieldText(p.fromFld, 0) + "|" + p.getFieldText(p.toFld, 0));
        Gui.edt(() -> { p.handleEnter(p.toFld, 0, "10"); p.handleEnter(p.priceFld, 0, "1.5"); });
        Gui.settle();
        assertEquals("10|999999", p.getFieldText(p.fromFld, 1) + "|" + p.getFieldText(p.toFld, 1));
        Gui.edt(() -> { p.handleEnter(p.toFld, 1, "999999"); p.handleEnter(p.priceFld, 1, "2.5"); p.Buttons[0].doClick(); });
        Gui.waitFor(() -> q(31) != null, "the bands");
        assertEquals("00001/0//0.00/10.00/1.50 00001/1//10.00/999999.00/2.50", defs(31));
        // The class shows its bands again.
        Gui.edt(() -> p.handleEnter(0, 0, "00001"));
        Gui.waitFor(() -> "2.50".equals(p.getFieldText(p.priceFld, 1)), "the saved bands");
        Gui.edt(() -> p.exitScreen(0));

        // Invoice items (function 490): the items billed to the class, each with its fixed price.
        Gui.edt(() -> mm.function(490));
        MyMunInvItems it = Gui.window(MyMunInvItems.class);
        assertEquals(mm.Util.get_msg(625) + " / " + mm.Util.get_msg(615), it.getTitle());
        Gui.edt(() -> it.handleEnter(0, 0, "00001"));
        Gui.waitFor(() -> "Homes".equals(it.getFieldText(1)), "the class");
        Gui.edt(() -> { it.handleEnter(it.codeFld, 0, "W100"); it.handleEnter(it.priceFld, 0, ""); it.handleEnter(it.codeFld, 1, "W200"); it.handleEnter(it.priceFld, 1, "5"); });
        Gui.settle();
        assertEquals("Water", it.getFieldText(it.codeFld + 1, 0));
        Gui.edt(() -> it.Buttons[0].doClick());
        Gui.waitFor(() -> q(11) != null, "the items");
        assertEquals("00001/0/W100/0.00/0.00/0.00 00001/1/W200/5.00/0.00/0.00", defs(11));
        Gui.edt(() -> it.exitScreen(0));

        // Minimum consumption (function 493): one row per class of the type.
        Gui.edt(() -> mm.function(493));
        MyMunMinCons m = Gui.window(MyMunMinCons.class);
        assertEquals(mm.Util.get_msg(626) + " / " + mm.Util.get_msg(615), m.getTitle());
        assertEquals("00001|Homes|0.0", m.getFieldText(0, 0) + "|" + m.getFieldText(1, 0) + "|" + m.getFieldText(m.priceFld, 0));
        Gui.edt(() -> { m.handleEnter(m.priceFld, 0, "8"); m.Buttons[0].doClick(); });
        Gui.waitFor(() -> q(21) != null, "the minimum");
        assertEquals("00001/0//8.00/0.00/0.00", defs(21));
    }

    @Test
    public void bandEndingBelowItsStartIsOpenedUpAndLaterBandsAreDropped() throws Exception {
        MyMenu mm = Session.diwanw(DB, 12);
        Session.createDatabase(mm);
        MunSubscriberTest.seed(DB, 1);
        Gui.edt(() -> mm.function(76));
        Gui.waitFor(() -> mm.Util.Mode == 0, "the English menu");

        Gui.edt(() -> mm.function(488));
        MyMunPrices p = Gui.window(MyMunPrices.class);
        assertEquals("Prices / Water", p.getTitle());
        Gui.edt(() -> {
            p.handleEnter(0, 0, "00001");
            p.handleEnter(p.toFld, 0, "20"); p.handleEnter(p.priceFld, 0, "1");
            p.handleEnter(p.toFld, 1, "50"); p.handleEnter(p.priceFld, 1, "2");
            p.handleEnter(p.toFld, 2, "40");
        });
        Gui.settle();
        // A band ending below its start (50 to 40) is opened up to 999999.
        assertEquals("20|50", p.getFieldText(p.fromFld, 1) + "|" + p.getFieldText(p.toFld, 1));
        assertEquals("50|999999", p.getFieldText(p.fromFld, 2) + "|" + p.getFieldText(p.toFld, 2));
        // The first band up to 999999 is the last one saved: the bands after it are dropped.
        Gui.edt(() -> { p.handleEnter(p.priceFld, 2, "3"); p.setFieldText("999999", p.toFld, 1); p.Buttons[0].doClick(); });
        Gui.waitFor(() -> q(31) != null, "the bands");
        assertEquals("00001/0//0.00/20.00/1.00 00001/1//20.00/999999.00/2.00", defs(31));
    }

    static String q(int type) {
        try { return defs(type); } catch (Exception e) { return null; }
    }
}

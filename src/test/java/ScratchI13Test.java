import org.junit.Test;
public class ScratchI13Test {
    @Test
    public void look() throws Exception {
        MyMenu mm = Session.diwanw("dw_i13_look", 1);
        Session.createDatabase(mm);
        try (java.sql.Connection c = Gui.sql("dw_i13_look"); java.sql.Statement s = c.createStatement()) {
            s.execute("insert into stock (Item,Name,Type,Cprice,Ccurr,Sprice,Scurr,Qnty,IncVat,LName,ClassR) values ('A001','Pencil',1,2,'NIS',5,'NIS',100,1,'Pencil','D1'), ('A002','Notebook',1,6,'NIS',10,'NIS',50,1,'Notebook','D1')");
            s.execute("insert into multifl (Code,Remark,Type) values ('D1','Stationery',35), ('D2','Tools',35)");
            s.execute("insert into curency (Code,Name,Units) values ('NIS','Shekel',100)");
        }
        String what = System.getProperty("look", "125");
        for (String f : what.split(",")) {
            int fn = Integer.parseInt(f);
            Gui.edt(() -> mm.function(fn));
            Thread.sleep(2500);
            javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(0,0,1280,1024)), "png", new java.io.File("/tmp/i13/look" + fn + ".png"));
            for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof Screen && w.isShowing()) Gui.edt(() -> ((Screen)w).exitScreen(0));
            Thread.sleep(500);
        }
    }
}

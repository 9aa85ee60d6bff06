/*
 * Edits two lines of note text per voucher type, stored in table 40 under key "VNOTE" with the
 * type and row 1 or 2 as key parts. Picking a type in field 0 loads both rows through getParam.
 * OkButton, or F3, saves both rows through saveParam and closes the screen.
 */
import java.awt.event.KeyEvent;

public class MyVchNotes extends Screen implements MyDefs {

    int Vrec = 0;
    int Snum = 73;

    public MyVchNotes(MyMenu owner) {
        super(owner);
        HHtype = 1;
        MM.MS.getScrData(Snum);
        start(MM.MS.sData, Snum);
        showScreen(400);
        CurrF = (Field) Contents.elementAt(0);
        // Types whose message is empty get no choice entry.
        for (int i = 0; i < VTypes.length; i++) {
            String T = MM.getTypeMsg(VTypes[i]);
            if (!T.equals(""))
                CurrF.addToChoice(T);
        }
        selectField(0);
    }

    public boolean handleEnter(int f, int r, String c) {
        // Field numbers of 1000 and above are reduced by 1000, so 1002 edits field 2.
        if (f >= 1000) f -= 1000;
        CurrF = (Field) Contents.elementAt(f);
        setFieldText(c.trim(), f, r);
        if (f == 0) {
            setFieldText(getParam(1), 1);
            setFieldText(getParam(2), 2);
        }
        // Fields 0 and 1 move on to the next field; field 2 stays selected.
        if (f < 2) selectField(f + 1);
        return true;
    }

    public void OkButton() {
        saveParam(1);
        saveParam(2);
        exitScreen(0);
    }

    private void saveParam(int r) {
        // The choice index held in field 0 indexes VTypes to give the key type.
        KeyType = VTypes[Util.Str2Int(getFieldText(0))];
        String[] f = new String[2];
        int[] t = new int[2];
        f[0] = "VNOTE";
        t[0] = 0;
        f[1] = getFieldText(r);
        t[1] = 3;
        if (Dbase.FindRec(40, f[0], KeyType, r))
            Dbase.UpdateRec(40, f, t, KeyType, r);
        else Dbase.InsertRec(40, f, t, KeyType, r);
    }

    private String getParam(int row) {
        String T = "";
        KeyType = VTypes[Util.Str2Int(getFieldText(0))];
        if (Dbase.FindRec(40, "VNOTE", KeyType, row))
            T = Util.get_col(Dbase.Find_msg, 3);
        return T;
    }

    public void checkExit(int ex) {
        if (Util.getyesno(Util.get_umsg(113), 1))
            exitScreen(ex);
    }

    public boolean handleFKey(int f, int r, int Key) {
        if (Key == KeyEvent.VK_F3) {
            OkButton();
            return true;
        } else return super.handleFKey(f, r, Key);
    }
}

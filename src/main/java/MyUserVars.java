/*
 * Edits one user's settings: a voucher letter, two levels, a limited-user value, a linked cash
 * account, and a database type, name and server. Entering a user name makes handle_keyfield call
 * setFields. setFields checks the user, fills the fields from user parameters and the table 20
 * link, and locks the user field. OkButton refuses to save until that lock is set, then validates
 * and writes everything back. codeList lists every user, with columns reversed when Mode is above
 * zero.
 */
import java.awt.Color;
import java.util.Vector;

public class MyUserVars extends Screen implements MyDefs {

    char Schar = 'A';
    final int cashPos = 13;
    /**
     * Indexes into Contents; element k is built from sdef row k + 1, because initFields adds one
     * field per row starting at row 1.
     */
    final int userFld = 0;
    final int vchFld = 2;
    final int levelF = 3;
    final int linklvF = 4;
    final int LtdUser = 5;
    final int cashAccF = 6;
    final int dbnameF = 8;
    final int dbtypeF = 9;
    final int dbserverF = 10;
    int Usr = 0;
    /**
     * Row 0 holds screen settings: column 0 the title message, column 1 the size and columns 5 to
     * 7 the background RGB. Each later row goes whole to one Field; its column 13 passes through
     * MM.checkSdef and selects a Dbase.Fdef row.
     */
    int[][] sdef = {
            {
                    432, 16, 0, 150, 150, 177, 177, 177
            },
            {
                    10, 1, 5, 11, 361, 0, 0, 1, 0, 0, 0, 0, 0, 0
            },
            {
                    17, 1, 15, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 2, 1, 2, 260, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 3, 1, 3, 77, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 4, 2, 20, 471, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    30, 4, 13, 21, 361, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 5, 6, 9, 163, 0, 0, 1, 0, 0, 0, 0, 0, 7
            },
            {
                    18, 5, 25, 12, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 6, 13, 0, 55, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 7, 15, 21, 176, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },
            {
                    10, 8, 30, 0, 214, 0, 0, 0, 0, 0, 0, 0, 0, 0
            }
    };


    public MyUserVars(MyMenu owner) {
        super(owner);
        HHtype = 1;
        Tsize = sdef[0][1];
        // Row 6 defines Contents element 5; for program numbers 2 and 12 its column 3 becomes 32,
        // and that value also stops the constructor from adding the three choices to that field.
        if (Util.ProgNum == 2 || Util.ProgNum == 12) sdef[6][3] = 32;
        initScreen(Util);
        initFields();
        showScreen(0);
        if (sdef[6][3] == 32) return;
        CurrF = (Field) Contents.elementAt(5);
        CurrF.addToChoice(Util.get_msg(950));
        CurrF.addToChoice(Util.get_msg(566));
        CurrF.addToChoice(Util.get_msg(951));
    }

    public void initFields() {
        TitleMsg = sdef[0][0];
        BKcolor = new Color(sdef[0][5], sdef[0][6], sdef[0][7]);
        boolean isCash;
        for (int i = 1; i < sdef.length; i++) {
            sdef[i][13] = MM.checkSdef(sdef[i][13]);
            int CP = sdef[i][13];
            if (CP > 0 && Dbase.Fdef[CP][4] > 0)
                isCash = true;
            else isCash = false;
            Contents.add(new Field(this, Util, i, isCash, sdef));
        }
    }

    public void setFields() {
        String UserName = getFieldText(userFld);
        // An unknown user only gets an error; the user field stays editable, so OkButton still
        // refuses to save.
        if (!Util.CheckUser(UserName)) {
            Util.showError(Util.get_umsg(115));
            return;
        }
        setFieldText(Util.getUserName(UserName), 1);
        Usr = Util.getUserOrder(UserName);
        if (Usr == 0) return;
        String Ptmp = Util.getUserParam(Usr, 0x43);
        // Empty or "0"-prefixed values show as blank, and OkButton stores a blank as "0", so the
        // two stay in step.
        if (Ptmp.equals("") || Ptmp.charAt(0) == '0')
            setFieldText(" ", vchFld);
        else setFieldText(Ptmp, vchFld);
        setFieldText(Util.getUserParam(Usr, 2), levelF);
        setFieldText(Util.getUserParam(Usr, 0x42), linklvF);
        setFieldText(Util.getUserParam(Usr, 0x4f), 5);
        // OkButton saves only once this lock is set, so it must come after the user check.
        disableField(userFld);
        selectField(vchFld);
        UserName = getFieldText(userFld);
        if (Dbase.FindRec(20, UserName, 0, 13)) {
            setFieldText(Util.get_col(Dbase.Find_msg, 2), cashAccF);
            loadFieldData(cashAccF, true);
        }
        // The stored type is set as the choice text; codeList shows message 261 plus that value,
        // so 0 and 1 match these two choices.
        getField(dbtypeF).addToChoice(Util.get_msg(261));
        getField(dbtypeF).addToChoice(Util.get_msg(262));
        setFieldText(Util.getUserParam(Usr, 0x13), dbtypeF);
        setFieldText(Util.getUserParam(Usr, 0x14), dbnameF);
        setFieldText(Util.getUserParam(Usr, 0x1f), dbserverF);
    }

    public void handle_keyfield() {
        setFields();
    }

    public void OkButton() {
        if (getField(userFld).isEditable()) return;
        if (getFieldText(userFld).equals("")) return;
        if (!checkCashAcc()) {
            Util.showError(Util.get_umsg(115));
            return;
        }
        if (getFieldText(vchFld).equals(""))
            Schar = ' ';
        else Schar = Character.toUpperCase(getFieldText(vchFld).charAt(0));
        // A first character outside A to Z after upper-casing aborts with no message; for "b7"
        // Schar is 'B', which passes, and the whole text "b7" is stored.
        if (Schar != ' ' && (Schar < 'A' || Schar > 'Z')) return;
        if (Schar == ' ') Util.writeUserParam("0", Usr, 0x43);
        else Util.writeUserParam(getFieldText(vchFld), Usr, 0x43);
        String pl = getFieldText(levelF);
        // Level, limited-user value, database name and server are written only when non-empty, so
        // a blank keeps the stored value; the link level is always written.
        if (!pl.equals("")) Util.writeUserParam(pl, Usr, 2);
        pl = getFieldText(linklvF);
        Util.writeUserParam(pl, Usr, 0x42);
        pl = getFieldText(5);
        if (!pl.equals("")) Util.writeUserParam(pl, Usr, 0x4f);
        String[] f = new String[2];
        int[] t = new int[2];
        t[0] = 0;
        f[0] = getFieldText(userFld);
        t[1] = 2;
        f[1] = getFieldText(cashAccF);
        // Table 20 links the user name (column 0) to the cash account (column 2); the first save
        // inserts the link and later saves update it.
        if (!Dbase.FindRec(20, f[0], 0, 13))
            Dbase.InsertRec(20, f, t, 0, 13);
        else Dbase.UpdateRec(20, f, t, 0, 13);
        Util.writeUserParam(getFieldText(dbtypeF), Usr, 0x13);
        pl = getFieldText(dbnameF);
        if (!pl.equals("")) Util.writeUserParam(pl, Usr, 0x14);
        pl = getFieldText(dbserverF);
        if (!pl.equals("")) Util.writeUserParam(pl, Usr, 0x1f);
        exitScreen(0);
    }

    public boolean handleEnter(int f, int r, String c) {
        if (f != cashAccF) return super.handleEnter(f, r, c);
        // The entered text is stored first because checkCashAcc reads it from the field.
        setFieldText(c, f, r);
        if (!checkCashAcc()) {
            Util.showError(Util.get_umsg(115));
            return false;
        }
        else return super.handleEnter(f, r, c);
    }

    private boolean checkCashAcc() {
        String cA = getFieldText(cashAccF);
        // Passes only for a non-empty account found in table 1 whose column 7 parses to non-zero
        // and column 2 to at most 1; column 7 "1" with column 2 "2" fails, "1" with "1" passes.
        if (!cA.equals("") && Dbase.FindRec(1, cA)) {
            if (Util.Str2Int(Util.get_col(Dbase.Find_msg, 7)) == 0)
                cA = "";
            else if (Util.Str2Int(Util.get_col(Dbase.Find_msg, 2)) > 1)
                cA = "";
            if (cA.equals("")) return false;
            else return true;
        } else return false;
    }

    public void codeList(int f, int r) {
        int[] g = {1, 12, 77, 163, 55, 176, 214};
        int[] p = {7, 16, 5, 15, 12, 19, 15};
        // JJ.Fdef is set on every call; only f of zero or less builds the user list.
        JJ.Fdef = 1001;
        if (f > 0) {
            super.codeList(f, r);
            return;
        }
        JJ.Grid = new int[g.length];
        JJ.Msgs = new int[g.length];
        for (int i = 0; i < g.length; i++) {
            JJ.Grid[i] = p[i];
            JJ.Msgs[i] = g[i];
        }
        if (Mode > 0) {
            JJ.Grid = Util.rev_int_arr(JJ.Grid);
            JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
        }
        JJ.Rows = new Vector();
        JJ.FRows = new Vector();
        Util.wait(this, true);
        int i = 0;
        int numUsers = Util.NumOfUsers;
        // Stops at the first null or empty name, so RowCount counts only the users before it;
        // names at 0 and 1 and none at 2 give 2 rows.
        for (; i < numUsers; i++) {
            Vector T = new Vector();
            String Ux = Util.getUserParam(i, 0);
            if (Ux == null || Ux.equals("")) break;
            T.addElement(Ux);
            T.addElement(Util.getUserParam(i, 1));
            T.addElement(Util.getUserParam(i, 2));
            // Shows column 1 of the linked table 1 account, or empty when there is no link, the
            // link is blank or the account is missing.
            if (Dbase.FindRec(20, Ux, 0, 13)) {
                Ux = Util.get_col(Dbase.Find_msg, 2);
                if (Ux.equals("") || !Dbase.FindRec(1, Ux))
                    Ux = "";
                else Ux = Util.get_col(Dbase.Find_msg, 1);
                T.addElement(Ux);
            } else T.addElement("");
            Ux = Util.getUserParam(i, 0x14);
            T.addElement(Ux);
            T.addElement(Util.get_msg(261 + Util.getUserIntParam(i, 0x13)));
            Ux = Util.getUserParam(i, 0x1f);
            T.addElement(Ux);
            JJ.FRows.addElement(getRow(T));
            JJ.Rows.addElement(getRow(T));
        }
        JJ.RowCount = i;
        Util.wait(this, false);
        JJ.drawList();
    }

    private Vector getRow(Vector T) {
        Vector T1 = new Vector();
        for (int i2 = 0; i2 < T.size(); i2++) {
            int i1 = i2;
            // With Mode above zero the row is mirrored to match the reversed headers: of seven
            // cells, position 0 takes cell 6.
            if (Mode > 0) i1 = T.size() - i2 - 1;
            T1.addElement(T.elementAt(i1));
        }
        return T1;
    }

}

/*
 * Builds and shows a pick list of subscribers for one screen field, using the owning Screen's
 * database. codeList loads all Multi rows, the subscribers for KeyType and the customers, one
 * after another. Each result is copied into its own Vector, because every FindRec call replaces
 * Scr.Dbase.SRows. If any of the three loads fails, the list is not filled. For each subscriber
 * row whose group matches and that the screen accepts through checkJListRow, it builds six columns
 * and resolves the customer and two Multi names. It reverses the column order when Scr.Mode > 0,
 * then hands the rows to a JList to draw.
 */
import java.util.Vector;

public class MyMunList implements MyDefs, Defs {
    Screen Scr;
    Vector SubsRows;            // Redovi iz Subs baze
    Vector MultiRows = null;    // Redovi iz Multi
    Vector CustRows = null;     // Redovi iz Customers
    /**
     * KeyType selects which subscriber rows FindRec(33, ...) returns and must also match column 1
     * of each row. It sets the Multi type for column 4 as 18+KeyType.
     */
    int KeyType = 1;            // Tip merila za koji se formira lista
    JList JJ;
    
    public MyMunList(Screen screen, int fieldnum, int rec, int keyType) {
        Scr = screen;
        KeyType = keyType;      // Tip za koji se radi formiranje
        codeList(fieldnum, rec);
    }
    
    /**
     * Leaves MultiRows null and returns false when the lookup fails, which stops codeList before
     * any row is built.
     */
    private boolean getAllMulti() {
        MultiRows = null;
        if ( ! Scr.Dbase.FindRec(0, "", 0, 0) ) return false;
        MultiRows = (Vector) Scr.Dbase.SRows.clone();
        return true;
    }
    /**
     * Linear scan: a row matches when column 2 parses to mno and the trimmed column 0 equals code
     * (code itself is not trimmed). For example, mno 12 and a row ("A1 ", " Town", "12") with code
     * "A1" give "Town". Returns "" when nothing matches.
     */
    private String getMultiName(String code, int mno) {
        // Vraca odgovarajuci naziv za zadatu sifru iz Multi
        for (int i=0; i<MultiRows.size(); i++) {
            Vector v = (Vector) MultiRows.elementAt(i);
            int ftype = Scr.Util.Str2Int( (String) v.elementAt(2));
            if (ftype != mno) continue;
            String scd = (String) v.elementAt(0);
            if (scd.trim().equals(code) )
                return ((String) v.elementAt(1)).trim();
        }
        return "";
    }
    private boolean getAllCusts() {
        CustRows = null;
        if ( ! Scr.Dbase.FindRec(3, "", 2, 0) ) return false;
        CustRows = (Vector) Scr.Dbase.SRows.clone();
        return true;
    }
    /**
     * Same scan as getMultiName but with the type fixed at 2. It needs CustRows loaded by
     * getAllCusts first.
     */
    private String getCustName(String custno) {
        // Vraca odgovarajuci naziv za zadatu sifru kupca iz Cust.
        for (int i=0; i<CustRows.size(); i++) {
            Vector v = (Vector) CustRows.elementAt(i);
            int ftype = Scr.Util.Str2Int( (String) v.elementAt(2));
            if (ftype != 2) continue;
            String scd = (String) v.elementAt(0);
            if (scd.trim().equals(custno) )
                return ((String) v.elementAt(1)).trim();
        }
        return "";
    }
    private boolean getSubscrs() {
        // Ucitava podatke za sve Subscriber-e u
        // zadanom rezimu (KeyType)
        if (! Scr.Dbase.FindRec(33, "", KeyType, 0) ) return false;
        SubsRows = (Vector) Scr.Dbase.SRows.clone();
        // SRows is cleared once copied so later code cannot reuse this result by mistake.
        Scr.Dbase.SRows = null;
        // An empty result counts as failure, so no empty list is shown.
        if (SubsRows.size() < 1) return false;
        return true;
    }
    /**
     * For example, columns [a, b, c] give [c, b, a] when Mode > 0. Each call returns a new Vector,
     * so FRows and Rows never share a row.
     */
    private Vector getRow(Vector clm) {
        // Obrce redosled kolona kada je Mode > 0
        Vector vs = new Vector();
        for (int i=0; i<clm.size(); i++) {
            int icol = i;
            if (Scr.Mode > 0) icol = clm.size() - i  - 1;
            vs.addElement( clm.elementAt(icol));
        }
        return vs;
    }
    
    public void codeList(int fieldnum, int rec) {
        // The array is reused for every subscriber; this works because its values are copied into
        // a fresh vs on each pass.
        String row[] = new String[6];
        int nrec = 0;

        // Field numbers of 1000 and above carry a 1000 offset that must be removed before indexing
        // Contents.
        if (fieldnum >= 1000) fieldnum -= 1000;
        Field f = (Field) Scr.Contents.elementAt(fieldnum);
        int fdfn = f.Fdef;
        JJ = new JList(Scr.MM, Scr, 0, 0);
        if ( ! f.isEditable() ) return; // Ignorise nedozvoljena polja
        if (JJ.Shown || Scr.Dbase == null) return;
        JJ.Fdef = fdfn; JJ.Fnum = fieldnum; JJ.Rec = rec;
        JJ.Grid = new int[6]; JJ.Msgs = new int[6];
        JJ.Msgs[0] = 613; JJ.Grid[0] = 10;
        JJ.Msgs[1] = 10; JJ.Grid[1] = 8;
        JJ.Msgs[2] = 12; JJ.Grid[2] = 20;
        JJ.Msgs[3] = 460; JJ.Grid[3] = 20;
        JJ.Msgs[4] = 3; JJ.Grid[4] = 15;
        JJ.Msgs[5] = 500; JJ.Grid[5] = 15;
        // Headers are reversed here to stay aligned with the columns that getRow reverses.
        if (Scr.Mode > 0) {
            JJ.Grid = Scr.Util.rev_int_arr(JJ.Grid);
            JJ.Msgs = Scr.Util.rev_int_arr(JJ.Msgs);
        }
        if (! getAllMulti() ) return;
        if (! getSubscrs() ) return;
        if (! getAllCusts() ) return;
        JJ.NewStyle = false;
        JJ.Rows = new Vector(); JJ.FRows = new Vector();
        for (int i=0; i<SubsRows.size(); i++) {
            Vector v = (Vector) SubsRows.elementAt(i);
            int sgroup = Scr.Util.Str2Int( (String) v.elementAt(1));
            if (sgroup != KeyType) continue;
            if (! Scr.checkJListRow(v) ) continue;
            Vector vs = new Vector();
            row[0] = (String) v.elementAt(0);
            row[1] = (String) v.elementAt(2);
            row[2] = getCustName(row[1]);
            row[3] = (String) v.elementAt(3);
            row[4] = (String) v.elementAt(4);
            // Column 4 is looked up as Multi type 18+KeyType (KeyType 1 gives type 19), and column
            // 5 as type 12. An unknown code becomes "".
            row[4] = getMultiName(row[4], 18+KeyType);
            row[5] = (String) v.elementAt(5);
            row[5] = getMultiName(row[5], 12);
            for (int j=0; j<6; j++)
                vs.addElement(row[j]);
            JJ.FRows.addElement(getRow(vs) );
            JJ.Rows.addElement(getRow(vs) );
            nrec++;
        }
        // Counts only rows that passed both filters, so it can be smaller than SubsRows.size().
        JJ.RowCount = nrec;
        Scr.Dbase.SRows = null;
        JJ.drawList();
        JJ.choice_f.select(2);
        JJ.text_f.requestFocus();
    }
    
}

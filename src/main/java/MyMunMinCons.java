/*
 * Edits one price per Multi code for meter type Mtp and stores it in table 36. getRecords builds
 * one screen row for each Multi entry of the type taken from Dbase.Fdef[68+Mtp][2]. Each row's
 * price is read from the stored position i+1, or set to "0.0" when none exists. Enter moves down
 * the column. F3 or OK saves every row that has a code, updating or inserting by the same
 * position, then leaves the screen.
 */
import java.util.Vector;

/**
 * Minimalna potrosnja
 */
public class MyMunMinCons extends Screen implements MyDefs {
    // Screen field numbers
    int     priceFld = 2;
    /**
     * Mtp offsets the title message (614+Mtp), the Fdef row (68+Mtp) and the table 36 type
     * (20+Mtp).
     */
    int Mtp;
    Vector      MultiRows = null;               // Redovi iz Multi
    public MyMunMinCons(MyMenu m, int scrno, int tpr) {
        super(m);
        MM.MS.getScrData(scrno);                 // Uzima graf deo ekrana
        HHtype = 1;
        Mtp = tpr;
        start(m.MS.sData, scrno);
        showScreen(0);
        setTitle(Util.get_msg(626)+" / "+ Util.get_msg(614+Mtp));
        getRecords();
        selectField(priceFld, 0);
    }
    public boolean handleEnter(int fieldnum, int row, String fieldcont) {
        if (fieldnum >= 1000) fieldnum -= 1000;
        CurrF = (Field) Contents.elementAt(fieldnum);
        String fld = fieldcont.trim();
        // An empty entry is stored as "0.0", so saved prices are never blank.
        if (fld.equals("") ) fld = "0.0";

        setFieldText(fld, fieldnum, row);
        // Moves to the same field in the next row, and stays put on the last row.
        if (row < Vdata.length-1) selectField(fieldnum, row+1);
        else selectField(fieldnum, row);
        return true;
    }

    public boolean handleFKey(int fieldnum, int row, int key) {
        boolean done = false;
        CurrF = (Field) Contents.elementAt(fieldnum);
        switch (key) {
            case 40 :                           // DOWN ARROW
                // DOWN does nothing on non-vertical fields or the last row, and then returns
                // false.
                if ( ! CurrF.Vertical ) break;
                if (Vdata.length-1 > row) {
                    gotoField(fieldnum, row+1);
                    done = true;
                }
                break;
            case 114:                           // F3
                OkButton();
                done = true;
                break;
            default :
                return super.handleFKey(fieldnum, row, key);
        }
        return done;
    }

    public void OkButton() {
        saveRecords();
        exitScreen(0);
    }
    private void getRecords() {
        int i;
        // Ucitava podatke iz baze za dati tag
        MultiRows = null;
        int mno = Dbase.Fdef[68+Mtp][2];
        if ( ! Dbase.FindRec(0, "", mno, 0) ) return;
        MultiRows = (Vector) Dbase.SRows.clone();
        for (i=0; i<MultiRows.size(); i++) {
            addRows(i);
            Vector v = (Vector) MultiRows.elementAt(i);
            String code = (String) v.elementAt(0);
            setFieldText(code, 0, i);
            setFieldText((String) v.elementAt(1), 1, i); // Naziv
            // The position i+1 is 1-based: row 0 maps to stored position 1. The price therefore
            // follows the row's place in the Multi list, not its code.
            if ( Dbase.FindRec(36, code, 20+Mtp, i+1) ) {
                setFieldText(Util.get_col(Dbase.Find_msg, 4), priceFld, i);
            } else
                setFieldText("0.0", priceFld, i);
        }
    }
    private void saveRecords() {
        int rleng[] = new int[2];
        String row[] = new String[2];
        int i;
        for (i=0; i<Vdata.length; i++) {
            row[0] = getFieldText(0, i);
            // rleng[0] stays 0 from the array's default. rleng[1] = 4 matches column 4, which
            // getRecords reads as the price.
            rleng[1] = 0; 
            row[1] = getFieldText(priceFld, i); rleng[1] = 4;
            // Rows without a code are skipped.
            if (row[0].equals("") ) continue;
            if (Dbase.FindRec(36, row[0], 20+Mtp, i+1) ) {
                Dbase.UpdateRec(36, row, rleng, 20+Mtp, i+1);
            } else {
                Dbase.InsertRec(36, row, rleng, 20+Mtp, i+1);
            }
        }
    }
 }

/*
 * Screen for changing the open or closed state of a subscriber's meter of type remtype, with Oper
 * 0 or 1 choosing the direction. The constructor patches the shared screen data before start. For
 * remtype 3 it also changes entry 3 of fields 13 to 15. An empty code field opens a MyMunList, and
 * checkJListRow limits that list to subscribers whose column 9 equals Oper. A known code fills the
 * screen through LoadScr and showCustDet. OkButton writes "1" for Oper 0 or "0" for Oper 1 back
 * into the subscriber record.
 */
import java.util.Vector;

/************************************************************/
/*      Unosi podatke za zatvaranja/otvaranje merila        */
/************************************************************/
/*      Unosi ce biti za razlicit tip merila            */
/************************************************************/
public class MyMunMetersStop extends Screen implements MyDefs {
    // Screen field numbers
    int scr = 61;
    int Oper = 0;               // 0 - Zatvaranje, 1 - Otvaranje
    final int   custFld = 1,
                classFld = 5,
                prevreadFld = 13,
                statFld = 11,
                meterFld = 12;

    Vector      MultiRows = null;               // Redovi iz Multi
    Vector      subsRows = null;                // Redovi iz Subs
    Vector      CustRows = null;                // Redovi iz Customers
    
    public MyMunMetersStop(MyMenu m, int remtype, int oper) {
        super(m);
        HHtype = 1;
        MM.MS.getScrData(scr);                          // Uzima graf deo ekrana
        // These writes must come after getScrData and before start, so that start reads the
        // patched values. With remtype 1, entry 13 becomes 23 for the customer field and 69 for
        // field 6.
        MM.MS.sData[custFld][13] = remtype + 22;        // Prepisuje tip meraca za ovo polje
        MM.MS.sData[6][13] = remtype + 50 + 18;         // Tip statusa
        if (remtype == 3) {
            // Gasi polja 13, 14 i 15
            int[] fld13 = MM.MS.sData[13];
            int[] fld14 = MM.MS.sData[14];
            MM.MS.sData[15][3] = 32;
            fld14[3] = 32;
            fld13[3] = 32;
        }
        start(m.MS.sData, scr);
        ScrNum = 910+remtype;
        showBackImage = true;
        showScreen(0);
        // KeyType is set only after start, but every later subscriber lookup uses it.
        KeyType = remtype;
        Oper = oper;
        getField(prevreadFld).setDecimals(1);
        getField(14).setDecimals(1);
        String Ostr;
        // Message 523 or 524 is chosen by Oper, and 614+KeyType names the meter type.
        Ostr = Oper==0 ?
            Util.get_msg(523) : Util.get_msg(524);
        setTitle(Ostr + " : "+ Util.get_msg(614+KeyType));
    }
    
    public boolean handleEnter(int fieldnum, int row, String fieldcont) {
        if (fieldnum >= 1000) fieldnum -= 1000;
        CurrF = (Field) Contents.elementAt(fieldnum);
        String fld = fieldcont.trim();
        // Only field 0 is handled here; other fields return false.
        if (fld.equals("") && fieldnum == 0) {   // Code
            codeList(fieldnum, row);
            return true;
        }
        if (fieldnum == 0) {
            boolean found = Dbase.FindRec(33, fld, KeyType, 0);
            if ( ! found ) {
                Util.showError(Util.get_umsg(115));
                return false;
            }
            setFieldText(fld, fieldnum, row);
            // LoadScr runs only after the code was found under KeyType.
            LoadScr();                      // Prepisuje to u ostala polja !
            selectField(999);
            return true;
        }
        return false;
    }

    public void handleSave() {
        OkButton();
    }

    public void OkButton() {
        // Nothing is written unless the user confirms and field 0 is non-empty.
        if (! Util.getyesno(Util.get_umsg(209), 0) ) return;
        String row[] = new String[2];
        int rlen[] = new int[2];
        row[0] = getFieldText(0);           // Code of subscriber
        rlen[0]  = 0; if (row[0].equals("") ) return;
        if (Oper == 0) row[1] = "1"; else row[1] = "0";
        // 9 is the same column that LoadScr and checkJListRow read as the status.
        rlen[1] = 9;
        // Only an existing record is updated; a missing code is not inserted.
        if ( Dbase.FindRec(33, row[0], KeyType, 0) )
            Dbase.UpdateRec(33, row, rlen, KeyType, 0);
        clearFields();
        selectField(0);
    }

    public boolean LoadScr() {
        boolean ok = super.LoadScr();
        if (! ok ) return ok;
        showCustDet();
        // The lookup is repeated because showCustDet's customer lookup replaced Find_msg.
        if (!Dbase.FindRec(33, getFieldText(0), KeyType, 0))  return ok;
        String nhg = Util.get_col(Dbase.Find_msg, 9);
        int status = Util.Str2Int(nhg);
        // Column 9 picks the message shown: status 1 gives message 578.
        setFieldText(Util.get_msg(577+status), 11);
        setFieldText(Util.get_col(Dbase.Find_msg, 11), 14);
        return ok;
    }

    public void showCustDet() {
        // Two-step lookup: column 2 of the subscriber record is the customer number used in table
        // 3. If either lookup fails, fields 1 to 4 are left as they were.
        if (!Dbase.FindRec(33, getFieldText(0), KeyType, 0))  return;
        String custno = Util.get_col(Dbase.Find_msg, 2);
        if ( ! Dbase.FindRec(3, custno, 0, 0) ) {
            return;
        }
        setFieldText(Util.get_col(Dbase.Find_msg, 0), 1);
        setFieldText(Util.get_col(Dbase.Find_msg, 1), 2);
        setFieldText(Util.get_col(Dbase.Find_msg, 4), 3);
        setFieldText(Util.get_col(Dbase.Find_msg, 6), 4);
    }

    public void codeList(int fieldnum, int row) {
        if (fieldnum != 0) {
            super.codeList(fieldnum, row);
            return;
        }
        // The MyMunList constructor builds and shows the list itself, so no reference is kept.
        new MyMunList(this, fieldnum, row, KeyType);
    }

    public boolean checkJListRow(Vector v) {
        // Override metod za JList (da bi se odredili uslovi)
        String nhg = (String) v.elementAt(9);
        // With Oper 0, only rows whose status is 0 are listed, which are the rows OkButton then
        // sets to 1.
        if (Util.Str2Int(nhg) != Oper) return false;
        return true;
    }
}

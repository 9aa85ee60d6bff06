/**
 * Edits shift records on screen 48. Before start, it adjusts the layout held in MM.MS.sData for
 * each of lookup tables 22, 10 and 9. If a table returns no record, column 3 of its two layout
 * rows is set to 32 and column 1 of every later row drops by one. Otherwise that column 3 is set
 * to 9 and 12. An empty entry in a code field opens its code list. SaveScr with chk set refuses
 * the save and shows message 118 when table 29 finds the key.
 */
public class MyGasShifts extends Screen implements MyDefs {

    final int stationFld = 2, storeFld = 4, costcFld = 6, empFld = 8;
    final int scrnum = 48;
    
    public MyGasShifts(MyMenu parent) {
        super(parent);

        MM.MS.getScrData(scrnum);
        if (!Dbase.FindRec(0, "", 22, 0)) {
            MM.MS.sData[3][3] = 32; 
            MM.MS.sData[4][3] = 32; 
            for (int i = 5; i < MM.MS.sData.length; i++) 
                MM.MS.sData[i][1]--;
        } else {
            MM.MS.sData[3][3] = 9;
            MM.MS.sData[4][3] = 12;
        }
        if (!Dbase.FindRec(0, "", 10, 0)) {
            MM.MS.sData[5][3] = 32; 
            MM.MS.sData[6][3] = 32; 
            for (int i = 7; i < MM.MS.sData.length; i++) 
                MM.MS.sData[i][1]--;
        } else {
            MM.MS.sData[5][3] = 9; 
            MM.MS.sData[6][3] = 12; 
        }
        if (!Dbase.FindRec(0, "", 9, 0)) {
            MM.MS.sData[7][3] = 32; 
            MM.MS.sData[8][3] = 32; 
            for (int i = 9; i < MM.MS.sData.length; i++) 
                MM.MS.sData[i][1]--;
        } else {
            MM.MS.sData[7][3] = 9; 
            MM.MS.sData[8][3] = 12; 
        }

        start(parent.MS.sData, scrnum);
	    showScreen(0);
    }

    public boolean handleEnter(int fld, int flg, String val) {
        if (fld >= 1000)
            fld -= 1000;

        CurrF = (Field) Contents.elementAt(fld);
        if (val.equals("") && CurrF.isCodeName()) {
            codeList(fld, flg); 
            return true; 
        }

        return super.handleEnter(fld, flg, val);
    }

    public boolean SaveScr(boolean chk) {
        if (chk && Dbase.FindRec(29, getFieldText(0), 0, 0, 10)) { 
            Util.showError(Util.get_umsg(118));
            return false; 
        }

        return super.SaveScr(chk);
    }

}

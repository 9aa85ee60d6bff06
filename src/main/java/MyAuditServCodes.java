/** Screen for the sales and purchase codes kept in user parameters 86 and 87. */
public class MyAuditServCodes extends Screen implements MyDefs,Defs {
  /**
   * Row 0 holds the title message and title height; each following pair is a code field (type 4 in
   * column 13) and the field beside it for codes 395 and 396.
   */
  int[][] sdef={
    // page title
    {0,20,0,150,150,177,177,177},

    {10,1,12,9,395,2,0,1,0,0,0,0,0,4},
    {20,1,20,12,0,2,1,0,0,0,0,0,0,0},

    {10,2,12,9,396,2,0,1,0,0,0,0,0,4},
    {20,2,20,12,0,2,1,0,0,0,0,0,0,0},
  };
  final int selcodeF=0;
  final int purcodeF=2;
  public MyAuditServCodes(MyMenu m) {
    super(m);
    HHtype=1;
    FNcolor=Util.MyProj.Fcolor1;
    BKcolor=Util.MyProj.Bcolor2;
    Tsize=sdef[0][1]; // title height
    initScreen(Util);
    initFields(); // create fields
    showScreen(0);
    initFields2(); // load stored codes
    setTitle(Util.get_msg(sdef[0][0]));
  }
  public boolean handleEnter(int idx,int r, String T) {
    if (idx>999) idx-=1000;
    CurrF=(Field)Contents.elementAt(idx);
    // Empty input opens the code list on code fields and is otherwise accepted without passing to
    // the parent handler.
    if (T.equals("")) {
      if (CurrF.isCodeName()) codeList(idx,r);
      else if (idx==0) return true;
      return true;
    }
    return super.handleEnter(idx,r,T);
  }
  public void initFields() {
    boolean found;
    for (int kk=1; kk<sdef.length; kk++)
    {
      int type=sdef[kk][13];
      // Type-4 fields take their width from the code column definition, and the next field is
      // moved right by that width plus 2.
      if (type==4) {
        sdef[kk][2]=Dbase.Fdef[type][6];
        sdef[kk+1][0]=sdef[kk][0]+Dbase.Fdef[type][6]+2;
      }
      found=(type>0 && Dbase.Fdef[type][4]>0);
      Contents.add(new Field(this,Util,kk,found,sdef));
    }
  }
  /**
   * Clears all fields, then shows the stored sales and purchase codes and loads their related
   * data.
   */
  public void initFields2() {
    for (int idx=0; idx<Fcount; idx++) {
      Field F=getField(idx);
      F.clearField();
    }
    String S=Util.getUserParam(86);
    setFieldText(S,selcodeF);
    loadFieldData(selcodeF,true);
    S=Util.getUserParam(87);
    setFieldText(S,purcodeF);
    loadFieldData(purcodeF,true);
    selectField(0);
  }
  /**
   * Writes both codes back to user parameters 86 and 87, which saveTrans in the audit page reads.
   */
  public void OkButton() {
    String S,S2;
    S=getFieldText(selcodeF);
    Util.writeUserParam(S,86);
    S2=getFieldText(purcodeF);
    Util.writeUserParam(S2,87);
    exitScreen(0);
  }
}

/**
 * Runs a multi-row entry grid where each row is one voucher: the voucher type, number, date,
 * currency, amount, VAT data, debit and credit accounts and a remark. Edits go through
 * handleEnter, which pads codes, proposes voucher numbers and default accounts, rejects duplicate
 * numbers and fills the two shared account-name fields and empty remarks. On confirmation OkButton
 * walks every row: saveVoucher writes the voucher header and, only if that succeeds, saveTrans
 * writes the postings and, for types 10 and above, a financial-schedule record. setAccounts fills
 * the Accounts, CrDr and Amounts arrays, which saveTrans then reads, so the two must run in that
 * order for the same row.
 */
public class MyAuditPage extends Screen implements MyDefs {
  // field indices of the screen
  final int mrefF=0;
  final int dateF=2;
  final int vchtpF=3;
  final int vchnumF=4;
  final int amountF=5;
  final int currF=6;
  final int vattpF=7;
  final int vatrateF=8;
  final int draccF=9;
  final int craccF=10;
  final int remF=11;
  final int drnameF=12;
  final int crnameF=13;
  String Voucher="";
  String[] Accounts;
  /**
   * Screen definition number passed to getScrData and start to load this grid's layout.
   */
  int Snum=83;
  /**
   * Per-posting arrays of up to four entries, rebuilt by setAccounts for each saved row and read
   * right after by saveTrans.
   */
  int[] CrDr;
  double[] Amounts;

  public MyAuditPage(MyMenu m) {
    super(m);
    HHtype=1;
    VFtot=19;
    MM.MS.getScrData(Snum);
    start(m.MS.sData, Snum);
    showScreen(0);
    serChar=Util.MyProj.serChar;
  }
  public void handle_keyfield() {
    String t="";
    if (getFieldText(0).equals("")) {
      return;
    }
    selectField(dateF);
  }
  public boolean handleEnter(int idx,int r, String T) {
    // Indices above 999 carry an offset of 1000 and are mapped back to the plain field index.
    if (idx>999) idx-=1000;
    CurrF=(Field)Contents.elementAt(idx);
    // check non-empty mandatory field
    if (T.equals("") && (CurrF.isCodeName() || idx==0)) {
      if (idx!=0) {
        codeList(idx,r);
      }
      return true;
    } else {
      setFieldText(T,idx,r);
    }
    if (idx==vchtpF) {
      setVchNum(r);
    } else if (idx==vchnumF) {
      // handle Voucher Number
      int iw=Dbase.Fdef[7][6];
      // Pads the number to the voucher-number column width, so that the compare in checkVoucher
      // and the database lookup both see the stored form.
      T=Util.adjust_code(T.trim(),iw);
      setFieldText(T,idx,r);
      if (!checkVoucher(r)) {
        Util.showError(Util.get_umsg(230));
        // A duplicate number is cleared and false is returned, so the cursor stays on the field.
        setFieldText("",idx,r);
        return false;
      }
    } else if (idx==draccF || idx==craccF) {
      setAccRem(idx,r);
      showAccNames(r);
    } else if (idx==mrefF && !T.equals("")) {
      // adjust code
      T=Util.adjust_code(T.trim(),8);
      setFieldText(T,idx,r);
    }
    return super.handleEnter(idx,r,T);
  }
  /**
   * Looks up each account of row r in table 1 and shows column 1 of the found record (the name) in
   * the single debit or credit name field; an empty or unknown code clears that name field.
   */
  private void showAccNames(int r) {
    String S=getFieldText(draccF,r);
    if (!S.equals("") && Dbase.FindRec(1,S,0,0)) {
      S=Util.get_col(Dbase.Find_msg,1);
      setFieldText(S,drnameF);;
    } else setFieldText("",drnameF);
    S=getFieldText(craccF,r);
    if (!S.equals("") && Dbase.FindRec(1,S,0,0)) {
      S=Util.get_col(Dbase.Find_msg,1);
      setFieldText(S,crnameF);
    } else setFieldText("",crnameF);
  }

  public void checkJListSt(int idx,int r) {
    // Sets AllTypes before a list is shown, so every type is offered.
    AllTypes=true;
  }

  public void checkJListEn(int idx,int r) {
    CurrF=(Field)Contents.elementAt(idx);
    if (idx==draccF || idx==craccF) {
      // filter list again
      MM.filterAccounts(CurrF.Fdef);
    }
  }
  public void addRow(int r) {
    super.addRow(r);
    // Choice position matches the AUDITTypes index, which is why other methods turn the stored
    // text back into a type with AUDITTypes[Str2Int(...)].
    for (int kk=0; kk<AUDITTypes.length; kk++) {
      String S=MM.getTypeMsg(AUDITTypes[kk]);
      Vdata[r][vchtpF-VFstart].addToChoice(S);
    }
    // Three VAT-type choices come from messages 210 to 212, so VAT type values run from 0 to 2.
    for (int kk=0; kk<3; kk++) Vdata[r][vattpF-VFstart].addToChoice(Util.get_msg(210+kk));
    setFieldText("2",vattpF,r); // double entry
    setFieldText(Util.ConvDouble(Util.MyProj.VATrate,1),vatrateF,r);
    setFieldText(Integer.toString(Util.MyProj.VATtype),vattpF,r);
    // The first row starts in the base currency; later rows copy date, currency and voucher type
    // from the row above, so consecutive vouchers of one kind need less typing.
    if (r==0) {
      setFieldText(Util.MyProj.BaseCurr,currF,r);
    } else {
      setFieldText(getFieldText(dateF,r-1),dateF,r);
      setFieldText(getFieldText(currF,r-1),currF,r);
      setFieldText(getFieldText(vchtpF,r-1),vchtpF,r);
      showAccNames(r);
    }
  }
  /**
   * A number is valid only if it is non-empty, no other row has the same number with the same
   * mapped type, and table 4 holds no record with that number and type.
   */
  public boolean checkVoucher(int r) {
    int otherType,mtype,idx;
    String V=getFieldText(vchnumF,r);
    if (V.equals("")) return false;
    // get transaction type
    String R=getFieldText(vchtpF,r);
    idx=Util.Str2Int(R);
    mtype=AUDITTypes[idx];
    // in any case first check in-screen
    for (int kk=0; kk<Vdata.length; kk++) {
      if (kk==r) continue;
      String V2=getFieldText(vchnumF,kk);
      R=getFieldText(vchtpF,kk);
      idx=Util.Str2Int(R);
      otherType=AUDITTypes[idx];
      if (mtype==otherType && V.equals(V2)) return false;
    }
    // then check in database
    if (Dbase.FindRec(4,V,mtype,0)) return false;
    return true;
  }
  public void setVchNum(int r) {
    int kk,idx,otherType,mtype,iw;
    String S;
    String V="";
    // keep a voucher number already entered
    if (!getFieldText(vchnumF,r).equals("")) return;
    String R=getFieldText(vchtpF,r);
    idx=Util.Str2Int(R);
    mtype=AUDITTypes[idx];
    // find previous row with same type==mtype
    if (r>0) {
      // look for propagator
      for (kk=r-1; kk>=0; kk--) {
        R=getFieldText(vchtpF,kk);
        idx=Util.Str2Int(R);
        otherType=AUDITTypes[idx];
        if (otherType==mtype) {
          String V2=getFieldText(vchnumF,kk);
          V=Util.inc_code(V2);
          break;
        }
      }
    }
    if (Dbase==null||Util==null) return;
    iw=Dbase.Fdef[7][6];
    // otherwise take the next number from the database
    if (V.equals("")) V=Dbase.getLastRec(4,mtype,iw,serChar);
    setFieldText(V,vchnumF,r);
    // default account for the voucher type
    switch (mtype) {
      case 1:
        S=Util.MyProj.Accounts[12];
        kk=1;
        break;
      case 2:
        S=Util.MyProj.Accounts[12];
        kk=0;
        break;
      case 21:
        S=Util.MyProj.Accounts[34];
        kk=1;
        break;
      case 22:
        S=Util.MyProj.Accounts[4];
        kk=0;
        break;
      case 12:
        S=Util.MyProj.Accounts[33];
        kk=0;
        break;
      case 4:
        S=Util.MyProj.Accounts[35];
        kk=0;
        break;
      case 11:
        S=Util.MyProj.Accounts[1];
        kk=1;
        break;
      case 5:
        S=Util.MyProj.Accounts[36];
        kk=1;
        break;
      default: S="";kk=0;
    }

    if (!S.equals("")) setFieldText(S,draccF+kk,r);
  }
  public boolean handleFKey(int idx,int r, int k) {
    CurrF=(Field)Contents.elementAt(idx);
    // Key codes follow the standard Java virtual keys: 40 down, 38 up, 37 left, 39 right, 118 F7,
    // 119 F8, 114 F3.
    if (k==40 && CurrF.Vertical && r<Vdata.length-1) {
      // go to the date field on a row without credit account
      String S=getFieldText(craccF,r+1);
      if (S.equals("")) gotoField(dateF,r+1);
      else gotoField(idx,r+1);
      CurrRow=r+1;
      showAccNames(r+1);
      scrollVpanel(idx);
      return true;
    }
    else if (k==38 && CurrF.Vertical && r>0) {
      gotoField(idx,r-1);
      showAccNames(r-1);
      // Mode above zero flips the meaning of left and right; the scan skips fields that are not
      // editable and never goes to field 0 or past Fcount. Left and right then still fall through
      // to the parent handler.
      return true;
    }
    else if (k==118 && CurrF.Vertical) {
      insertRow(r);
      showAccNames(r);
      return true;
    } else if (k==119 && CurrF.Vertical) {
      deleteRow(r);
      showAccNames(r);
      return true; // to ensure no delete field action
    } else if (k==39 && CurrF.Vertical) {
      // move to next editable field
      int kk=(Mode>0 ? idx+1: idx-1);
      while (kk>0 && kk<Fcount) {
        gotoField(kk,r);
        Field F=getField(kk);
        if (F.isEditable()) break;
        kk=(Mode>0 ? kk+1: kk-1);
      }
    }
    else if (k==37 && CurrF.Vertical) {
      // move to previous editable field
      int kk=(Mode>0 ? idx-1: idx+1);
      while (kk>0 && kk<Fcount) {
        gotoField(kk,r);
        Field F=getField(kk);
        if (F.isEditable()) break;
        kk=(Mode>0 ? kk-1: kk+1);
       }
    }
    else if (k==114) {
      OkButton();
      return true;
    }
    return super.handleFKey(idx,r,k);
  }
    /**
     * Fills the remark only for voucher types 1 and 2 while it is empty; an account whose record
     * has 1 in column 2 leaves it empty.
     */
    private void setAccRem(int idx, int r) {
    int type,k,tp;
    String S,S1,S2,V;
    // fill an empty remark from the account name
    String R2=getFieldText(vchtpF,r);
    tp=Util.Str2Int(R2);
    type=AUDITTypes[tp];
    S=getFieldText(remF,r);
    if ((type==2||type==1) && S.equals("")) {
      S1=getFieldText(idx,r);
      if (!S1.equals("") && Dbase.FindRec(1,S1,0,0)) {
        V=Util.get_col(Dbase.Find_msg,2);
        if (Util.Str2Int(V)==1) return;
        S=Util.get_col(Dbase.Find_msg,1);
        // The prefix is message 206 for type 2 and 207 for type 1, then the account name, cut to
        // 40 characters.
        k=(type==2 ? 206: 207);
        S2=Util.get_msg(k)+" "+S;
        if (S2.length()>40) S2=S2.substring(0,40);
        setFieldText(S2,remF,r);
      }
    }
  }

  public void OkButton() {
    int kk;
    if (!Util.getyesno(Util.get_umsg(189),0)) return;

    Util.wait_frame(true);
    for (kk=0; kk<Vdata.length; kk++) {
      // saveTrans runs only for rows whose header was written, so a row with an empty or duplicate
      // number gets no postings.
      if (saveVoucher(kk)) saveTrans(kk);
    }
    Util.wait_frame(false);
    exitScreen(0);
  }
  /**
   * Asks for confirmation with message 113 before leaving the screen with the given code.
   */
  public void checkExit(int cod) {
    String S=Util.get_umsg(113);
    if (Util.getyesno(S,1)) {
      exitScreen(cod);
    }
  }

  // Save Voucher to MAUDIT record
  public boolean saveVoucher(int kk) {
    int type,idx,iw,iw2;
    String S;
    String[] ff;
    int numrows=15;
    ff=new String[numrows];
    int[] cc=new int[numrows];
    String suppaccode="";
    String S2="";

    // CurrCode and CurrRate are kept on the menu object; the rate is 1.0 for the base currency,
    // otherwise the rate for the row's date.
    MM.CurrCode=getFieldText(currF,kk);
    if (MM.CurrCode.equals(Util.MyProj.BaseCurr)) {
      MM.CurrRate="1.0";
    } else {
      S=getFieldText(dateF,kk);
       MM.CurrRate=MM.getRate(MM.CurrCode,S);
    }
    String vch=getFieldText(vchnumF,kk);
    if (vch.equals("")) return false;
    // get transaction type
    String R=getFieldText(vchtpF,kk);
    idx=Util.Str2Int(R);
    type=AUDITTypes[idx];
    // get vat type - applies to this row
    R=getFieldText(vattpF,kk);
    iw2=Util.Str2Int(R);
    // Types 4 and 5 always store VAT type 0.
    if ((type==4)||(type==5)) iw2=0;
    // The party account is the debit account for types 11 and 21 and the credit account for 12 and
    // 22; its record in table 3 supplies the code stored in column 25.
    if (type==11||type==21) {
      S2=getFieldText(draccF,kk);
    } else if (type==22||type==12) {
      S2=getFieldText(craccF,kk);
    }
    if (!S2.equals("") && Dbase.FindRec(3,S2,0,0)) suppaccode=Util.get_col(Dbase.Find_msg,1);
    // Table 4 is locked before the duplicate check so the check and the insert are not split by
    // other writers; on a duplicate it is unlocked and the row is skipped.
    if (!Dbase.lockTable(4)) return false;
    if (Dbase.FindRec(4,vch,type,0)) {
      Util.showError(Util.get_umsg(183)+":"+vch+"("+MM.getTypeMsg(type)+")");
      Dbase.unLockTables();
      return false;
    }

    iw=0;
    // ff holds values and cc the target column of each value, paired by position; the date goes to
    // both column 4 and column 21.
    ff[iw]=vch;cc[iw++]=0;
    ff[iw]=Integer.toString(type);cc[iw++]=1;
    ff[iw]=getFieldText(remF,kk);cc[iw++]=3;
    S=Util.setSavedDate(getFieldText(dateF,kk));
    ff[iw]=S;cc[iw++]=4;
    ff[iw]=S;cc[iw++]=21;
    S=getFieldText(currF,kk);
    ff[iw]=MM.CurrCode;cc[iw++]=5;
    ff[iw]=MM.CurrRate;cc[iw++]=6;
    S=getFieldText(amountF,kk);
    ff[iw]=S;cc[iw++]=7;
    ff[iw]=getFieldText(mrefF,kk);cc[iw++]=13;
    ff[iw]=S2;cc[iw++]=2;
    ff[iw]=suppaccode;cc[iw++]=25;
    S=getFieldText(vatrateF,kk);
    ff[iw]=S;cc[iw++]=9;
    ff[iw]=Integer.toString(iw2);cc[iw++]=10;
    ff[iw]=Util.User_code;cc[iw++]=20;
    ff[iw]=Util.getTime();cc[iw++]=23;
    Dbase.InsertRec(4,ff,cc,type,0);
    return true;
  }
  // create transaction records and the financial schedule record
  private void saveTrans(int kk) {
    int i,iw;
    String[] ff;
    int[] cc;
    String vch;
    double V,D;

    String R=getFieldText(vattpF,kk);
    int iw2=Util.Str2Int(R);
    int tot=9;
    ff=new String[tot];
    cc=new int[tot];
    vch=getFieldText(vchnumF,kk);
    R=getFieldText(vchtpF,kk);
    i=Util.Str2Int(R);
    int type=AUDITTypes[i];
    // create transactions according to type
    iw=0;
    ff[iw]=vch;cc[iw++]=0;
    ff[iw]=Integer.toString(type);cc[iw++]=1;
    ff[iw]=Integer.toString(0);cc[iw++]=2;
    ff[iw]="";cc[iw++]=4;
    ff[iw]="1";cc[iw++]=7;
    R=getFieldText(amountF,kk);
    ff[iw]=R;cc[iw++]=5;
    String S=Util.setSavedDate(getFieldText(dateF,kk)); // get date
    ff[iw]=S;cc[iw++]=3;
    ff[iw]=Util.getTime();cc[iw++]=10;
    ff[iw]=getFieldText(remF,kk);cc[iw++]=6;
    setAccounts(type,kk);
    // row number, account, Cr/Dr and amount of each posting
    for (i=0; i<4; i++) {
      ff[2]=Integer.toString(i);
      ff[3]=Accounts[i];
      ff[4]=Integer.toString(CrDr[i]); // Cr/Dr
      ff[5]=Util.ConvDouble(Amounts[i],Util.Decimals);
      // Postings with no account or a zero amount are skipped, so two-line vouchers leave slots 2
      // and 3 unwritten.
      if (Accounts[i].equals("") || Util.zeroDouble(Amounts[i])) continue;
      MM.InsertTransact(ff,cc,type,i+1);
    }
    // Only types 10 and above get a schedule record: types below 20 use the code in user parameter
    // 86, the rest parameter 87.
    if (type<10) return;
    // insert also in the right financial schedule
    if (type<20) S=Util.getUserParam(86);
    else S=Util.getUserParam(87);
    if (!S.equals("") && Dbase.FindRec(2,S,0,0)) {
      String tacc=Util.get_col(Dbase.Find_msg,1);
      int tot3=10;
      String[] ff3=new String[tot3];
      int[] cc3=new int[tot3];
      R=getFieldText(amountF,kk); // Gross
      V=Util.getDouble(R,Util.Decimals);
      R=getFieldText(vatrateF,kk); // VAT Rate
      D=Util.getDouble(R,Util.Decimals);
      // With VAT type 0 the gross amount is reduced to net: 122 at rate 22 gives 122/1.22 = 100.
      // The same net value is stored in columns 7 and 9.
      if (iw2==0) V=V/(1+D/100); // net value
      // iw2 is reused from here on as the index into ff3.
      iw2=0;
      ff3[iw2]=vch;cc3[iw2++]=0;
      ff3[iw2]=Integer.toString(type);cc3[iw2++]=1;
      ff3[iw2]=Integer.toString(0);cc3[iw2++]=2;
      ff3[iw2]=S;cc3[iw2++]=3;
      ff3[iw2]=tacc;cc3[iw2++]=5;
      ff3[iw2]="1.0";cc3[iw2++]=6;
      R=Util.ConvDouble(V,Util.Decimals);
      ff3[iw2]=R;cc3[iw2++]=7;
      ff3[iw2]=R;cc3[iw2++]=9;
      S=Util.setSavedDate(getFieldText(dateF,kk));
      ff3[iw2]=S;cc3[iw2++]=12;
      ff3[iw2]=Util.getTime();cc3[iw2++]=27;
      Dbase.InsertRec(5,ff3,cc3,type,1);
    }
  }
  /**
   * kk is the voucher type and r the row. VAT is taken out of the gross: B=122 at rate 22 gives
   * V=122-100=22; VAT type 2 sets it to zero. CrDr is 0 for the debit-field account side and 1 for
   * the credit side; types not listed leave every account empty, so no posting is written.
   */
  private void setAccounts(int kk, int r) {
    int i,iw2;
    double V,B;
    Accounts=new String[4];
    Amounts=new double[4];
    CrDr=new int[4];
    for (i=0; i<4; i++) Accounts[i]="";

    String R=getFieldText(amountF,r);
    B=Util.getDouble(R,Util.Decimals);
    R=getFieldText(vatrateF,r);
    V=Util.getDouble(R,Util.Decimals); // vat rate
    V=B-B/(1+V/100); // vat value
    R=getFieldText(vattpF,r);
    iw2=Util.Str2Int(R); // vat type
    if (iw2==2) V=0;
    // different combinations for the base party account
    switch(kk) {
      case 1:
        Accounts[0]=getFieldText(draccF,r);
        Accounts[1]=getFieldText(craccF,r);
        Amounts[0]=Amounts[1]=B;
        CrDr[0]=0;CrDr[1]=1;
        break;
      case 2:
        Accounts[0]=getFieldText(craccF,r);
        Accounts[1]=getFieldText(draccF,r);
        Amounts[0]=Amounts[1]=B;
        CrDr[0]=1;CrDr[1]=0;
        break;
      case 3:
        Accounts[0]=getFieldText(draccF,r);
        Accounts[1]=getFieldText(craccF,r);
        Amounts[0]=Amounts[1]=B;
        CrDr[0]=0;CrDr[1]=1;
        break;
      // The debit account takes the net (100), project account 25 takes the VAT (22) on the same
      // side, and the credit account takes the gross (122).
      case 4:
        Accounts[0]=getFieldText(draccF,r);
        Accounts[1]=Util.MyProj.Accounts[25];
        Accounts[2]=getFieldText(craccF,r);
        Amounts[0]=B-V;Amounts[1]=V;Amounts[2]=B;
        CrDr[0]=0;CrDr[1]=0;CrDr[2]=1;
        break;
      case 5:
        Accounts[0]=getFieldText(craccF,r);
        Accounts[1]=Util.MyProj.Accounts[26];
        Accounts[2]=getFieldText(draccF,r);
        Amounts[0]=B-V;Amounts[1]=V;Amounts[2]=B;
        CrDr[0]=1;CrDr[1]=1;CrDr[2]=0;
        break;
      // Here the debit account takes the full gross, while VAT and net (B-V) go to the other side
      // in slots 1 and 3; slot 2 stays empty.
      case 11:
        Accounts[0]=getFieldText(draccF,r);
        Accounts[1]=Util.MyProj.Accounts[25];
        Accounts[3]=getFieldText(craccF,r);
        CrDr[0]=0;CrDr[3]=CrDr[1]=1;
        Amounts[0]=B;
        Amounts[1]=V;Amounts[3]=B-V;
        break;
      case 12:
        Accounts[0]=getFieldText(craccF,r);
        Accounts[1]=Util.MyProj.Accounts[25];
        Accounts[3]=getFieldText(draccF,r);
        CrDr[0]=1;CrDr[3]=CrDr[1]=0;
        Amounts[0]=B;Amounts[1]=V;Amounts[3]=B-V;
        break;
      case 21:
        Accounts[0]=getFieldText(draccF,r);
        Accounts[1]=Util.MyProj.Accounts[26];
        Accounts[3]=getFieldText(craccF,r);
        CrDr[0]=0;CrDr[3]=CrDr[1]=1;
        Amounts[0]=B;Amounts[1]=V;Amounts[3]=B-V;
        break;
      case 22:
        Accounts[0]=getFieldText(craccF,r);
        Accounts[1]=Util.MyProj.Accounts[26];
        Accounts[3]=getFieldText(draccF,r);
        CrDr[0]=1;CrDr[3]=CrDr[1]=0;
        Amounts[0]=B;Amounts[1]=V;Amounts[3]=B-V;
        break;
    }
  }
}

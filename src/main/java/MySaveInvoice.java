/*
 * Turns a list of item rows into saved documents, one voucher per currency present among the
 * items. Each voucher gets a header in table 4 and its lines in table 5, then runs through
 * MyQntyAdjust; types that are not stock-only also get balanced accounting lines through
 * MM.InsertTransact. saveInv calls setCostPrices once, then saveVoucher and saveSTrans for each
 * currency, and saveSTrans calls saveATrans, which builds its lines with setAccFld, setAmmFld and
 * addTranLine. The methods share state through fields: Counter selects the currency, Rcount is the
 * item cursor, Balance and Voucher describe the current header, and Accounts, Amounts and CrDr
 * collect the posting lines.
 */
import java.util.Vector;

public class MySaveInvoice implements MyDefs {

    Utilities Util = null;
    Database Dbase = null;
    int KType = 0; // Record Type
    int VType = 1; // Price type: 1-Tax included, 2-No Tax
    int Rcount, Counter = 0;
    int Maxlines = 39;
    /**
     * This is the index of the currency entry in each item Vector; currFld - 1 is the item's
     * amount.
     */
    int currFld = 5;
    int SType = 0;
    String Voucher = "", Mvoucher = "";
    String Currs[], Store = "", Cust = "", InvDate = "", InvTime = "",
            Rem = "", Snum = "", CostC = "", CPrices[], CashAcc = "",
            UserCode = "", Salesman = "";
    boolean showProgress = true, StkOnly = false, keepVoucher = false;
    /**
     * Each constructor clones the Vector, so later changes to the caller's list do not alter which
     * rows are saved, although the row Vectors themselves stay shared.
     */
    Vector Items;
    double Balance, Discount = 0.0, VatRate = 0.0;
    char serChar = '0';
    MyMenu MM;
    String Accounts[] = null, Amounts[];
    int CrDr[];

    /**
     * The discount is subtracted in every voucher this object writes. VType comes from user
     * parameter 33 and the cash account from project account 12.
     */
    public MySaveInvoice(MyMenu menu, int type, Vector items,
            double discount, String cust) {
        Discount = discount;
        MM = menu;
        Util = menu.Util;
        Dbase = menu.Dbase;

        KType = type;
        serChar = Util.MyProj.serChar;
        Items = (Vector) items.clone();
        Cust = cust;
        InvDate = Util.setSavedDate(Util.setDateStr(1));
        InvTime = Util.getTime();
        CashAcc = Util.MyProj.Accounts[12];
        UserCode = Util.User_code;
        VType = Util.getUserIntParam(33);
        VatRate = Util.MyProj.VATrate;
    }

    public MySaveInvoice(MyMenu menu, int type, Vector items,
            String store) {
        Store = store;
        MM = menu;
        Util = menu.Util;
        Dbase = menu.Dbase;
        KType = type;
        Items = (Vector) items.clone();
        InvDate = Util.setSavedDate(Util.setDateStr(1));
        InvTime = Util.getTime();
        CashAcc = Util.MyProj.Accounts[12];
        UserCode = Util.User_code;
        VType = Util.getUserIntParam(33);
        VatRate = Util.MyProj.VATrate;
    }

    /**
     * This form leaves VType at 1, VatRate at 0 and CashAcc empty.
     */
    public MySaveInvoice(MyMenu menu, int type, Vector items) {
        MM = menu;
        Util = menu.Util;
        Dbase = menu.Dbase;
        KType = type;
        Items = (Vector) items.clone();
        InvDate = Util.setSavedDate(Util.setDateStr(1));
        InvTime = Util.getTime();
        UserCode = Util.User_code;
    }

    public void saveInv() {
        int i, j;

        // Types 10, 13 to 19, and 23 and up are stock-only. They get no accounting lines, run
        // inside a database transaction, and are split into a new voucher every Maxlines lines.
        // Type 10 is also forced to VType 2.
        if (KType == 10) StkOnly = true; else if (KType >= 13 && KType < 20)
            StkOnly = true;
        else if (KType >= 23) StkOnly = true;

        // When no store is given, the first row of the lookup on table 0 supplies it.
        if (Store.equals(""))
        {
            if (Dbase.FindRec(0, "",10,0)) {
                Vector v = (Vector) Dbase.SRows.elementAt(0);
                Store=(String) v.elementAt(0);
            }
            else Store = "";
        }
        if (KType==10) VType=2;
        // Without a currency list nothing is saved.
        if (!Dbase.FindRec(10, "", 0, 0))
        {
            return;
        }
        
        j = Dbase.SRows.size();
        if (j < 1) {
            return;
        }
        Currs = new String[j];
        for (i = 0; i < j; i++) {
            Vector v = (Vector) Dbase.SRows.elementAt(i);
            Currs[i] = (String) v.elementAt(0);
            Currs[i] = Currs[i].trim();
        }
        setCostPrices();
        // One voucher per currency that has at least one item
        for (Counter = 0; Counter < Currs.length; Counter++) {
            // The scan stops at the first item in this currency; reaching the end means there is
            // none, so no voucher is made for it. Rcount is reset so that saveVoucher and
            // saveSTrans both start from the first item.
            for (i = 0; i < Items.size() && !((String) ((Vector) Items.elementAt(i)).elementAt(currFld)).equals(Currs[Counter]); i++) {}
            if (i >= Items.size()) continue;
            Rcount=0;
            if (StkOnly) Dbase.start_trans();
            if (saveVoucher()) {
                saveSTrans();
            }
           if (StkOnly) Dbase.end_trans();
        }
    }

    /**
     * Sums the amounts of the current currency's items from Rcount onward into Balance. For
     * stock-only types only the next Maxlines matching items are counted, so the balance of a
     * split voucher covers just its own lines. When there is more than one client and table 4
     * cannot be locked, it returns false and writes nothing.
     */
    public boolean saveVoucher() {
        int i, j, k, set = 0, LastRec;
        String values[], s;
        int fldn[];
        Vector v;


        Balance = 0.0;
        for (j=0,i = 0; i + Rcount < Items.size(); i++) {
            v = (Vector) Items.elementAt(i + Rcount);
            s = (String) v.elementAt(currFld - 1);
           if (((String) v.elementAt(currFld)).equals(Currs[Counter]))
           {
              Balance += getDouble(s);
              j++;
           }
           if (StkOnly && j >= Maxlines) break;
           
        }
        if (Util.Clients > 1) {
            if (!Dbase.lockTable(4)) return false;
           genSerial(serChar);
            set = 1;
        } else genSerial(serChar);

        // fldn holds the table column numbers
        k = 15;
        // Fifteen columns are always written; Mvoucher and CostC add one column each when they are
        // not empty.
        if (!Mvoucher.equals("")) k++;
        if (!CostC.equals("")) k++;
        fldn = new int[k];
        values = new String[k];
        i = 0;
        fldn[i] = 0;
        values[i++] = Voucher;
        fldn[i] = 4;
        values[i++] = InvDate;
        fldn[i] = 2;
        values[i++] = Cust;
        fldn[i] = 5;
        values[i++] = Currs[Counter];
        fldn[i] = 6;
        values[i++] = MM.getRate(Currs[Counter],Util.setDateStr(1));
        fldn[i] = 7;
        values[i++] = Util.ConvDouble(Balance-Discount, Util.Decimals);
        fldn[i] = 8;
        values[i++] = Util.ConvDouble(Discount, Util.Decimals);
        fldn[i] = 9;
        values[i++] = Util.ConvDouble(VatRate, 1);
        fldn[i] = 10;
        values[i++] = Integer.toString(VType);
        fldn[i] = 17;
        values[i++] = Store;
        // The default remark is a message chosen by type. It becomes message 0 when a customer is
        // set, and Rem replaces it, cut to 40 characters, when Rem is not blank.
        switch (KType)
        {
           case 10:
              LastRec = 155;
              break;
           case 11:
              LastRec = 173;
              break;
           case 17:
           case 26:
              LastRec = 377;
              break;
           default:
              LastRec = 0;
              break;
        }
        if (!Cust.trim().equals("")) LastRec = 0;
        s = Util.get_msg(LastRec);
        if (Rem.length() > 40) Rem = Rem.substring(0, 40);
        if (!Rem.trim().equals("")) s = Rem;
        fldn[i] = 3;
        values[i++] = s;
        fldn[i] = 20;
        values[i++] = UserCode;
        fldn[i] = 21;
        values[i++] = InvDate;
        fldn[i] = 23;
        values[i++] = InvTime;
        fldn[i] = 22;
        values[i++] = Salesman;
        if (!Mvoucher.equals("")) {
            fldn[i] = 13;
            values[i++] = Mvoucher;
        }

        if (!CostC.equals("")) {
            fldn[i] = 19;
            values[i++] = CostC;
        }

        Dbase.InsertRec(4, values, fldn, KType, 0);

        if (set != 0) {
            if (!Dbase.unLockTables()) return false;
        }
        return true;
    }

    /**
     * Writes one table 5 row per item of the current currency and advances the shared Rcount. Line
     * numbers (RecNo+1) restart at 1 for each voucher. CPrices is indexed by item position, so
     * setCostPrices must have filled it for the same Items.
     */
    public void saveSTrans() {
        int i, k, RecNo = 0;
        String values[], s, s1, s2;
        int fldn[];
        Vector v;
        MyTest P = new MyTest(MM, "Save Invoice");

      if (showProgress)
            P.addField("Value..", Items.size());
      else
            P.Exit();

        while (Rcount < Items.size()) {
            v = (Vector) Items.elementAt(Rcount);
            
            if (!((String) v.elementAt(currFld)).trim().equals(Currs[Counter])) {
                Rcount++;
                continue;
            }
            // Stock-only vouchers are split every Maxlines lines
            if (StkOnly && RecNo >= Maxlines) {
                // The finished voucher gets its quantity adjustment before saveVoucher fetches the
                // next number. If that call fails the loop stops, and with RecNo at 0 no final
                // adjustment runs.
                new MyQntyAdjust(MM, Voucher, KType, true);
                RecNo = 0;
                if (!saveVoucher()) break;
            }
            if (showProgress) P.setVal(Rcount);
            s=CPrices[Rcount++];
            k = 10;
            if (v.size() > 6) k++;
            if (v.size() > 7) k++;
            fldn = new int[k];
            values = new String[k];
            i = 0;
            fldn[i] = 0;
            values[i++] = Voucher;
            fldn[i] = 3;
            values[i++] = (String) v.elementAt(0);
            fldn[i] = 5;
            values[i++] = (String) v.elementAt(1);
            fldn[i] = 6;
            values[i++] = (String) v.elementAt(2);
            s1 = values[i - 1].trim();
            double p = getDouble(s1);
            fldn[i] = 7;
            values[i++] = (String) v.elementAt(3);
            fldn[i] = 9;
            values[i++] = (String) v.elementAt(4);
            fldn[i] = 12;
            values[i++] = InvDate;
            fldn[i] = 16;
            values[i++] = Store;
            // Column 8 gets the percent that entry 4 falls short of entry 2 times entry 3. For
            // example, entries 2 and 50 give a gross of 100, and an entry 4 of 90 gives 100 -
            // 90*100/100 = 10. A zero gross gives 0.0 instead of dividing by zero.
            double amt = p * getDouble(values[4].trim());
            if (!Util.zeroDouble(amt))
            {
               p = 100 - getDouble(values[5].trim())* 100/amt;
               s2 = Util.ConvDouble(p, Util.Decimals);
            } else s2="0.0";
            fldn[i] = 8;
            values[i++] = s2;
            fldn[i] = 23;
            values[i++] = s;
            if (v.size() > 6) {
                fldn[i] = 10;
                values[i++] = ((String) v.elementAt(6)).trim();
            }
            if (v.size() > 7) {
                fldn[i] = 20;
                values[i++] = ((String) v.elementAt(7)).trim();
            }
            getDouble(s1);
            Dbase.InsertRec(5, values, fldn, KType, RecNo + 1);
            RecNo++;
        }
        // Accounting lines are posted only for types that are not stock-only.
        if (RecNo > 0) {
            new MyQntyAdjust(MM, Voucher, KType, true);
            if (!StkOnly) saveATrans();
        }
        if (showProgress) P.Exit();
   }

   private double getDouble(String s) {
      if (s != null && !s.trim().equals("")) return Double.parseDouble(s);
      return 0;
   }

   /**
    * With keepVoucher set, an existing number is reused. Otherwise the next number for this type
    * in table 4 is fetched, using the column in Dbase.Fdef[1][6] and the serial character.
    */
   public void genSerial(char sChar) {
      if (keepVoucher && !Voucher.equals("")) return;
      if (Dbase != null && Util!= null)
      {
          int fno = Dbase.Fdef[1][6];
          Voucher = Dbase.getLastRec(4, KType, fno, sChar);
      }
      return;
   }
    
   

   private String setAccFld(int j) {
      int i, Flag;
      String s="";
      switch (j) {
            case 0:
                if (Cust.trim().equals("")) s = CashAcc;
                else s = Cust;
                break;
            case 1:
                if (KType <= 12)
                {
                   s = Util.MyProj.Accounts[25];
                }
                else s = Util.MyProj.Accounts[26];
                break;
            case 2:
                if (KType < 20)
                {
                   s = Util.MyProj.Accounts[35];
                   if (s.trim().equals("")) s = Util.MyProj.Accounts[1];
                }
                else
                {
                    s = Util.MyProj.Accounts[36];
                    if (s.trim().equals("")) s = Util.MyProj.Accounts[4];
                }
                break;
            default:
               s = (String) ((Vector) Items.elementAt(j - 3)).elementAt(0);
               if (!Dbase.FindRec(2, s, 0, 0)) break;
               String sr = Util.get_col(Dbase.Find_msg, 2);
               Flag = Util.Str2Int(sr);
               if (KType < 20)
               {
                  s = Util.get_col(Dbase.Find_msg, 17);
                  if (Flag == 2) i = 7;
                  else i = 1;
                  if (s.trim().equals("")) s = Util.MyProj.Accounts[i];
               } else
               {
                   s = Util.get_col(Dbase.Find_msg, 18);
                   if (Flag == 2) i = 7;
                   else i = 4;
                   if (s.trim().equals("")) s = Util.MyProj.Accounts[i];
               }
        }
        return s;
    }
   
   public void setCostPrices()
   {
      String s, s1, s2;
      Vector v;
      int i, k;
      // Only types 11 and 12 get cost prices. k advances once per item, so it always equals i and
      // CPrices stays aligned with Items.
      CPrices = new String[Items.size()];
      if (KType != 11 && KType != 12) {
         for (i = 0; i < Items.size(); i++)
            CPrices[i]="0.0";
         return;
      }
      for (k = i = 0; i < Items.size(); i++)
      {
         v = (Vector) Items.elementAt(i);
         s = (String) v.elementAt(0);
         if (s.equals(""))
         {
            CPrices[k++] = "0.0";
            continue;
         }
         if (!Dbase.FindRec(2, s, 0, 0))
         {
            Util.showError(Util.get_umsg(115)+"\n" + s);
            CPrices[k++] = "0.0";
            continue;
         }
         s1 = Util.get_col(Dbase.Find_msg, 4);
         s2 = Util.get_col(Dbase.Find_msg, 5);
         // The cost in column 4 is converted at the rate of the currency in column 5. It is
         // stripped of VAT when column 14 is "1" and gets VAT again when VType is 1, so at 16% a
         // cost of 116 with flag 1 becomes 100, then 116.
         double d = getDouble(s1)*getDouble(MM.getRate(s2,Util.setDateStr(1)));
         s1 = Util.get_col(Dbase.Find_msg, 14);
         if (s1.equals("1")) d = d / (1 + (VatRate / 100));
         if (VType==1) d *= 1 + (VatRate / 100);
         CPrices[k++] = Util.ConvDouble(d, Util.Decimals);
      }
   }
   
   private String setAmmFld(int j) {
      double d=0, disc=Discount;
      String ss=null;
      if (j==0) ss=Util.ConvDouble(Balance-disc, Util.Decimals);
      else if (j==1)
      {
         // VType 2 has no VAT, and a VType other than 1 or 2 returns an empty string, which
         // saveATrans reads as 0.
         if (VType==2) ss = "0.0";
         else if (VType==1)
         {
            d = ((Balance-disc) / (1 + (VatRate / 100))) * (VatRate / 100);
            ss=Util.ConvDouble(d, Util.Decimals);
         }
         else return "";
      }
      else if (j==2)
      {
         if (VType==1) d = disc/(1 + (VatRate / 100));
         else d = disc;
         ss=Util.ConvDouble(d, Util.Decimals);         
      } else
      {
         ss = (String) ((Vector) Items.elementAt(j - 3)).elementAt(currFld - 1);
         d=getDouble(ss);
         if (VType==1) d=d/(1 + (VatRate / 100));
         ss=Util.ConvDouble(d, Util.Decimals);
      }
      return ss;
   }

   public void saveATrans() {

       // Existing lines for this voucher and type are deleted first, so saving again does not
       // duplicate them.
       if (Dbase.FindRec(12, Voucher,KType,0))
         Dbase.DeleteRec(12, Voucher,KType,0);
       double amt;
       String amm;
       int bal = 0;
       String ds = Util.setDateStr(1);
        // The menu's current currency code and rate are set to this voucher's currency before any
        // line is inserted.
        MM.CurrCode=Currs[Counter];
        MM.CurrRate=MM.getRate(Currs[Counter],ds);
        Accounts = null;
        for (int i = 0; i < Items.size() + 3; i++) {
          if (i >= 3 && !((String) ((Vector) Items.elementAt(i - 3)).elementAt(currFld)).trim().equals(Currs[Counter])) continue;
          String acc = setAccFld(i);
            if ((KType % 2) > 0) {
                if (i == 0 || i == 2) bal = 0;
                else bal = 1;
            } else if (i == 0 || i == 2) bal = 1; else bal = 0;
            amm = setAmmFld(i);
            amt = getDouble(amm);
            if (amt < 0) {
                if (bal > 0) bal = 0; else bal = 1;
                amt *= -1;
            }
            String dr = Util.ConvDouble(amt, Util.Decimals);
            addTranLine(acc, dr, bal);
         }
        
        // vt holds the table column numbers
        int j = 8;
        if (!CostC.equals("")) j++;
        String[] vf = new String[j];
        int[] vt = new int[j];
        if (Accounts != null)
            for (int i = 0; i < Accounts.length; i++) {
                j = 0;
                vt[j]=0;
                vf[j++] = Voucher;
                vt[j]=3;
                vf[j++] = InvDate;
                vt[j]=4;
                vf[j++] = Accounts[i];
                vt[j]=5;
                vf[j++] = Amounts[i];
                vt[j]=7;
                vf[j++] = Integer.toString(CrDr[i]);
                vt[j]=10;
                vf[j++] = InvTime;
                vt[j]=11;
                vf[j++] = Snum;
                vt[j]=12;
                vf[j++] = Integer.toString(SType);
                if (!CostC.equals("")) {
                    vt[j]=9;
                    vf[j++] = CostC;
                }
                MM.InsertTransact(vf, vt, KType, i + 1);
            }
    }

   /**
    * Lines with the same account and side are summed into one entry. A new account and side pair
    * grows the three parallel arrays by one and keeps first-seen order, so two items resolving to
    * the same account on the same side give one line.
    */
   private void addTranLine(String s, String a, int flag) {
      String Accs[], ss[];
      double am1, am2;
      int r[], i, j;
      
      if (Accounts==null ) {
         Accounts=new String[1];
         Amounts=new String[1];
         CrDr=new int[1];
         Accounts[0]=s;
         Amounts[0]=a;
         CrDr[0]=flag;
         return;
      }
      j=Accounts.length;
      for (i = 0; i < j; i++)
         if (s.equals(Accounts[i]))
            if (CrDr[i]==flag) break;
         
      if (i < j)
      {
         am1 = Util.getDouble(Amounts[i], Util.Decimals);
         am2 = Util.getDouble(a, Util.Decimals);
         Amounts[i] = Util.ConvDouble(am1+am2, Util.Decimals);
         return;
      }
      
      j++;
      Accs= new String[j];
      ss= new String[j];
      r= new int[j];
      for (i = 0; i < j-1; i++)
      {
         Accs[i] = Accounts[i];
         ss[i] = Amounts[i]; 
         r[i] = CrDr[i];
      }
      Accs[i] = s;
      ss[i] = a;
      r[i] = flag;
      Accounts=new String[j];
      Amounts=new String[j];
      CrDr=new int[j];
      for (i = 0; i < j; i++)
      {
         Accounts[i] = Accs[i];
         Amounts[i] = ss[i];
         CrDr[i] = r[i];
      }
   }
}

/*
 * Runs the checkout screen for a restaurant table. It takes the amount due from the owning
 * MyRestTable, works out service, discount, VAT, due, paid and change, and lets the user edit them
 * with the keyboard or an on-screen numeric pad. The constructor builds the fields from sdef and
 * fills them through showData. Each confirmed entry goes to handleEnter, which recomputes the
 * dependent amounts, often through calcVat, and moves focus on. OkButton writes the final amounts,
 * customer, salesman, tip and print choices back to the table object and has it save the invoice.
 */
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;

public class MyRestCheckOut extends Screen implements MyDefs {

/**
 * The table screen that opened this checkout; showData reads its due amount, and OkButton writes
 * the results back into it.
 */
MyRestTable MTab;

/**
 * Indexes into Contents. initFields adds one Field per sdef row starting at row 1, so field n is
 * built from sdef row n+1.
 */
final int vchFld = 0;
final int printFld = 1;
final int langFld = 2;
final int prncountF = 3;
final int custFld = 4;
final int totFld = 8;
final int servFld = 9;
final int discFld = 12;
final int vatFld = 15;
final int dueFld = 16;
final int smanFld = 17;
final int paidFld = 19;
final int retFld = 20;
final int tipFld = 22;

// row 0: screen settings (size, colour); other rows: one field each, column 13 = field definition
int[][] sdef=    {{255, 18, 0, 150, 150, 154, 169, 241},
{10, 1, 8, 9, 87, 45,   0, 0, 0, 0, 0, 0, 0, 32},  //voucher 0
{10, 2, 1, 20,293,  0,  0, 0, 0, 0, 0, 0, 0,  0},     //print 1
{16, 2,10, 21,935,  0,  0, 0, 0, 0, 0, 0, 0,  0},     //language 2
{36, 2, 1, 3, 861,  0,  0, 0, 0, 0, 0, 0, 0,  0},     //print count 3
{10, 3, 6, 9, 10,   3,  0, 0, 0, 0, 0, 0, 0,  5},     //cust 4
{18, 3,22,12,  0,   3,  1, 0, 0, 0, 0, 0, 0,  0},
{10, 4,20,12, 16,   3,  4, 0, 0, 0, 0, 0, 0,  0},
{30, 4, 10,12,  0,  3,  6, 0, 0, 0, 0, 0, 0,  8},
{10, 5, 7, 12,69,   0,  0, 0, 0, 1, 0, 0, 0,  0},     //total 8
{10, 6, 7, 12,32,   0,  0, 0, 0, 2, 0, 0, 0,  0},     //service 9
{17, 6, 5,  4, 0,   0,  0, 0, 0, 0, 0, 0, 0,  0},     //service % 10
{21, 6, 1, 14,856,  0,  0, 0, 0, 0, 0, 0, 0,  0},
{10, 7, 7, 12,68,   0,  0, 0, 0, 2, 0, 0, 0,  0},     //discount 12
{17, 7, 5,  4, 0,   0,  0, 0, 0, 0, 0, 0, 0,  0},     //discount % 13
{21, 7, 1, 14, 856, 0,  0, 0, 0, 0, 0, 0, 0,  0},
{10, 8, 7, 12,209,  0,  0, 0, 0, 1, 0, 0, 0,  0},    // vat 15
{10, 9, 7,  4,331,  0,  0, 0, 0, 1, 0, 0, 0,  0},    // due 16
{10,10, 5,  9,353,  0,  0, 0, 0, 0, 0, 0, 0,  1008},  // salesman 17
{17,10,13, 12, 0,   0,  1, 0, 0, 0, 0, 0, 0,  0},
{10,11, 7,  4,291,  0,  0, 0, 0, 2, 0, 0, 0,  0},    //paid 19
{10,12, 7, 12,292,  0,  0, 0, 0, 2, 0, 0, 0,  0},    //change 20
{43,13, 1, 14,  0,  0,  0, 0, 0, 0, 0, 0, 0,  0},
{23,11, 7,  4,926,  0,  0, 0, 0, 2, 0, 0, 0,  0},    //tip 22
};


/**
 * When nopaid is 1, the voucher row's column 3 becomes 32 and fields 1 to 7 move up one screen
 * line, and focus starts on the paid field instead of the voucher.
 */
public MyRestCheckOut(MyRestTable mr,int nopaid) {

   super(mr.MM);
   HHtype       = 1;
   MTab         = mr;

   Tsize        = sdef[0][1];

   BKcolor      = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
   FNcolor = new Color(0,0,100);

   for (int i = 1; i <sdef.length ; i++) {
           // Column 13 must be passed through checkSdef before initFields, because initFields uses
           // it to index Dbase.Fdef.
           sdef[i][13] = MM.checkSdef(sdef[i][13]);
           }

    if (nopaid == 1) {
        sdef[1][3] = 32;

        // Only rows 2 to 8 (fields 1 to 7) are shifted; the voucher row and the rows from total
        // downward keep their lines.
        for (int i = 1; i < 8; i++)
          {sdef[i+1][1]--;}
    }

    // With no salesman record, the salesman row and the row after it have column 3 set to 32.
    if (!Dbase.FindRec(0, "", 8, 0)) {  //No SalesMen found
           sdef[18][3] = 32;
           sdef[19][3] = 32;
       }


   initScreen(Util);


   initFields();

   showScreen(0);

   drawNumPad();
   setVisible(true);


   // The language field gets two choices, and its value is 1 when Util.Mode is above 0, otherwise
   // 0.
   CurrF = (Field) Contents.elementAt(langFld);


   CurrF.addToChoice(Util.get_msg(936));
   CurrF.addToChoice(Util.get_msg(937));
   if (Util.Mode > 0) setFieldText("1", langFld);
     else
       setFieldText("0", langFld);

   if (Util.MyProj.POSprint) setFieldText("1", printFld);
     else
       setFieldText("0", printFld);

   setFieldText(Integer.toString(Util.MyProj.cashprnCopies), prncountF);

   // Must run after initFields and showScreen, because it writes into the fields built there.
   showData();
   if (nopaid == 1) selectField(paidFld);
     else
       selectField(0);
}
/**
 * hasFdef is true only when column 13 is positive and Dbase.Fdef has a positive value in column 4
 * for that entry; it is recomputed for every row.
 */
public void initFields() {

  boolean hasFdef = false;
  for (int i = 1; i < sdef.length; i++ ){
        int nf =  sdef[i][13];
        hasFdef = (nf > 0 && Dbase.Fdef[nf][4] > 0) ? true : false;
        Contents.add(new Field(this, Util, i, hasFdef, sdef));
   }
   Fcount =  Contents.size();
   }


/**
 * Example: a total of 100 with service 10% and discount 5% gives service 10, discount 5 and due
 * 105. calcVat then replaces due and paid when VAT is applied.
 */
public void showData() {
   String s1 = MTab.getFieldText(MTab.dueFld);
   double dSum = Util.getDouble(s1,Util.Decimals);
   s1 = Util.ConvDouble(dSum,Util.Decimals);
   setFieldText(s1,totFld);

   s1 = Util.getUserParam(83);   //Service %
   setFieldText(s1,servFld+1);
   double dServ = Util.getDouble(s1,Util.Decimals)* dSum/100;
   setFieldText(Util.ConvDouble(dServ, Util.Decimals), servFld);

   s1 = Util.getUserParam(82);   //Discount %
   setFieldText(s1,discFld+1);
   double dDisc = Util.getDouble(s1,Util.Decimals)* dSum/100;
   setFieldText(Util.ConvDouble(dDisc, Util.Decimals), discFld);


    // Service is read back from the field, so the rounded text value is used, while the discount
    // uses the unrounded dDisc.
    s1 = getFieldText(servFld);  //Service
   dSum = dSum - dDisc + Util.getDouble(s1,Util.Decimals);

   s1 =  Util.ConvDouble(dSum, Util.Decimals);
   setFieldText(s1, dueFld);
   setFieldText(s1, paidFld);

   setFieldText("0.0",tipFld);
   calcVat();

   // If a type-51 record exists for the table's field 1, the salesman and customer are taken from
   // columns 4 and 5 of the result. loadFieldData then fills their dependent fields.
   if (Dbase.FindRec(51,MTab.getFieldText(1),0, 0))  {
        setFieldText(Util.get_col(Dbase.Find_msg, 4), smanFld);
        setFieldText(Util.get_col(Dbase.Find_msg, 5), custFld);
        loadFieldData(custFld, true);
        loadFieldData(smanFld, true);
   }

}

/**
 * When user parameter 33 is 1 or 2, the VAT field shows a message and due and paid are left alone;
 * any other positive value changes nothing. Otherwise VAT is applied to total + service -
 * discount, and due and paid are overwritten. Example: (100 + 10 - 5) at 17% gives VAT 17.85 and
 * due 122.85.
 */
public void calcVat(){
    int userPr = Util.getUserIntParam(33);
    if(userPr > 0){
        if(userPr == 1) setFieldText(Util.get_msg(211),vatFld);
        if(userPr == 2) setFieldText(Util.get_msg(212),vatFld);
        return;
    }
    String s1 = getFieldText(totFld);
    double dSum = Util.getDouble(s1, Util.Decimals);
    s1 = getFieldText(servFld);  //Service
    dSum += Util.getDouble(s1, Util.Decimals);

    s1 = getFieldText(discFld);  //Discount
    dSum -= Util.getDouble(s1, Util.Decimals);
    double  dVat = dSum*(Util.MyProj.VATrate/100.0);
    setFieldText(Util.ConvDouble(dVat,Util.Decimals),vatFld);
    s1 = Util.ConvDouble(dSum+dVat,Util.Decimals);
    setFieldText(s1,dueFld);
    setFieldText(s1,paidFld);
}

/**
 * Lays out 12 buttons in three columns and four rows starting at y=130: digits 1 to 9, then 0, Del
 * and Enter. The pad sits at the right edge unless Mode is above 0.
 */
private void drawNumPad(){
     int Nk = 12;
     int x = 15;
     int buttW = 60;
     int buttH = 60;

     int y = buttH + 70;
     int ix = Mode > 0 ? 0: ScrW - buttW*Nk/3;
     x = ix;
     String s;
     JButton pb;

  for (int i = 1; i <= Nk; i++) {
    // i % 10 makes the tenth button send "0". Buttons 11 and 12 instead send "11" and "12", which
    // sortNumPad reads as Del and Enter.
    s = Integer.toString(i % 10);
    if(i == Nk -1) {
        pb = new JButton("Del");
       }
        else
         if(i == Nk) {
           pb = new JButton("Enter");
       }
        else
          pb = new JButton(s);
    pb.setMargin(new Insets(0, 0, 0, 0));
    Panel1.add(pb, new XYConstraints(x, y + buttH * ((i - 1) / 3), buttW, buttH));

    x += buttW;
    if (i % 3 == 0) x = ix;
    if (i >= Nk - 1)
      s = Integer.toString(i, 10);
    else
      s = Integer.toString(i % 10, 10);

    pb.setActionCommand(s);
    pb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        sortNumPad(evt);
      }
    });

  }

}

/**
 * Key 12 confirms the current field through handleEnter. Key 11 on an empty field does nothing.
 */
private void sortNumPad(ActionEvent evt) {
  int key = Integer.parseInt(evt.getActionCommand());
  String s = getFieldText(CurrentFnum, CurrRow);

  if(key == 12) {
      this.handleEnter(CurrentFnum,CurrRow, s);
     return;
     }
  if(key == 11 && s.length() == 0)
       return;


  // The first key after a field is selected replaces its contents instead of appending to them.
  if(isFtime())  {
     setFtime(false);
     s = "";
   }

  char[] Chin = s.toCharArray();
  char[] Chout = new char[s.length()+1];
  int i;
  for (i = 0;i < s.length(); i++) Chout[i] = Chin[i];


  if(key == 11) { //DEL
       // Del blanks the last character, and trim drops it, so "125" becomes "12".
       if (i > 0) Chout[i-1] = ' ';
    } else
         Chout[i] = (char) ((key) + 48);

  s = new String(Chout);
  setFieldText(s.trim(), CurrentFnum, CurrRow);
}

public boolean handleEnter(int Fnum, int Row, String s ){
String s1;
double dSum;
        s = s.trim();
        // Field numbers of 1000 or more are brought back into the Contents index range.
        if(Fnum>= 1000) Fnum -= 1000;
        setFieldText(s,Fnum, Row);

        s1 = getFieldText(totFld);       //Total
        double Total = Util.getDouble(s1,Util.Decimals);
        CurrF = (Field) Contents.elementAt(Fnum);

       // A non-empty voucher that passes checkVouchder reloads the table data for it, recomputes
       // everything, locks the voucher field and moves on to due.
       if(Fnum == 0 && !s.equals("")) {
           if(!checkVouchder()){
                 Util.showError(Util.get_umsg(181));
                return true;
           }
            MTab.showTableData(s);
            showData();
            disableField(vchFld);
            selectField(dueFld);
       } else
         if(Fnum == printFld) {  //jump to pr Count
             selectField(prncountF);
           return true;
       } else

           if(Fnum == prncountF) {
             selectField(dueFld);
           return true;
       }  else

       if(Fnum == custFld) {
              if(s.equals("")) {
                        selectField(dueFld);
                     return true;
              } else {
                   // When the field expands codes, the code is padded to numDigits before the
                   // type-3 lookup.
                   if (CurrF.Expand) s = Util.adjust_code(s, CurrF.numDigits);
                   setFieldText(s,Fnum, Row);
                   if (!Dbase.FindRec(3, s, 0, 0)) {
                      Util.showError(Util.get_umsg(115));
                      setFieldText("",Fnum, Row);
                      return true;
                   } else {
                     loadFieldData(Fnum, true);
                     selectField(dueFld);
                   }
              }
              return true;
       } else
       if(Fnum == discFld) {  //Discount sum
            s1 = getFieldText(servFld);         //Service
            dSum = Total + Util.getDouble(s1,Util.Decimals) - Util.getDouble(s,Util.Decimals);
            setFieldText(Util.ConvDouble(dSum, Util.Decimals) , dueFld);
            calcVat();
            selectField(dueFld);
      }
       else
           if(Fnum == (discFld+1) ) {  //set sum from %

            // A discount percentage is turned into an amount of the total, e.g. 10% of 200 gives
            // 20.
            dSum = Util.getDouble(s,Util.Decimals)*Total/100;
            setFieldText(Util.ConvDouble(dSum, Util.Decimals) , discFld);

            s1 = getFieldText(servFld);         //Service
            dSum = Total - dSum + Util.getDouble(s1,Util.Decimals);

            setFieldText(Util.ConvDouble(dSum,Util.Decimals) , dueFld);
            calcVat();
            selectField(dueFld);
       } else
           if(Fnum == servFld ) { //Service sum

            Total += Util.getDouble(s, Util.Decimals);
            s1 = getFieldText(discFld);         //Discount
            Total -= Util.getDouble(s1,Util.Decimals);
            setFieldText(Util.ConvDouble(Total, Util.Decimals), dueFld);
            calcVat();
            selectField(dueFld);
        } else
           if(Fnum == (servFld+1) ) { //Service set sum from %

            dSum = Util.getDouble(s, Util.Decimals)*Total/100;
            setFieldText(Util.ConvDouble(dSum,Util.Decimals) , servFld);
            dSum = Total+dSum;

            s1 = getFieldText(discFld);         //Discount
            dSum -= Util.getDouble(s1,Util.Decimals);

            setFieldText(Util.ConvDouble(dSum, Util.Decimals), dueFld);
            calcVat();
            // After a service percentage, focus moves to the discount percentage, so the two are
            // entered in sequence.
            selectField(discFld+1);
        } else
              if(Fnum == dueFld) {  //Due

           // Works backward from an entered due to a discount. Example: total 100, service 10, VAT
           // 17% and due 117 give net 100, discount 100 + 10 - 100 = 10, which is 10%.
           dSum = Util.getDouble(s, Util.Decimals);
           if(Util.getUserIntParam(33) == 0) dSum /= 1+Util.MyProj.VATrate/100.0; //Undo VAT
           s1 = getFieldText(servFld);  //Service
           dSum = Total+Util.getDouble(s1,Util.Decimals) - dSum;

           setFieldText(Util.ConvDouble(dSum,Util.Decimals), discFld);  // Set as Discount
           // A zero total sets the percentage to 0 instead of dividing by it.
           if(!Util.zeroDouble(Total)) {
              dSum = dSum*100/Total;
           }
           else
               dSum = 0;
           setFieldText(Util.ConvDouble(dSum,Util.Decimals), discFld+1);  // Set as Discount %
           setFieldText(s,paidFld);
           calcVat();
           selectField(paidFld);
           return true;      //go to Paid
       } else  if(Fnum == smanFld) {  //Salesman
                if(s.equals("")) {
                      selectField(paidFld);
                     return true;
                 } else {
                        setFieldText(s,Fnum, Row);
                        if (!Dbase.FindRec(0, s, 8, 0)) {
                           Util.showError(Util.get_umsg(115));
                           setFieldText("", Fnum, Row);
                           return true;
                        } else {
                            loadFieldData(Fnum, true);
                            selectField(paidFld);
                        }
                 }
                     return true;
        } else  if(Fnum == paidFld) {
                      // Change is paid minus due, e.g. 150 - 122.85 gives 27.15. Focus then goes
                      // to the first button.
                      dSum = Util.getDouble(s, Util.Decimals) - Util.getDouble(getFieldText(dueFld), Util.Decimals);

                      setFieldText(Util.ConvDouble(dSum,Util.Decimals), retFld);
                      Buttons[0].requestFocus();

                 } else if(Fnum == tipFld) {
                      Buttons[0].requestFocus();
                 } else
       return true;

       return true;
}

public void OkButton() {
   // Balance gets the total before service and discount; service and discount are stored
   // separately.
   MTab.Balance = Util.getDouble(getFieldText(totFld), Util.Decimals);
   MTab.Service = Util.getDouble(getFieldText(servFld), Util.Decimals);
   MTab.Discount = Util.getDouble(getFieldText(discFld), Util.Decimals);
   MTab.Cust = getFieldText(custFld);
   MTab.salesMan = getFieldText(smanFld);
   int pcount = Util.Str2Int(getFieldText(prncountF));
   // The copy count and print flag are written into Util.MyProj, so they become the defaults the
   // next time the constructor runs.
   Util.MyProj.cashprnCopies = pcount;
   int plang = Util.Str2Int(getFieldText(langFld));
   int prn = Util.Str2Int(getFieldText(printFld));
   if (prn > 0) {Util.MyProj.POSprint = true; }
         else
           Util.MyProj.POSprint = false;


    String s = getFieldText(tipFld);  //Tip
    double tip =  Util.getDouble(s, Util.Decimals);
    MTab.TipVal = tip;
    // When printing is on, prn becomes the copy count before saveInvoice. Otherwise saveInvoice
    // gets the print field's own value.
    if (prn > 0)
      prn = Util.Str2Int(getFieldText(prncountF));

       MTab.saveInvoice(prn, plang);
   exitScreen(0);
}

public boolean handleFKey(int Fnum, int Row, int cd) {

   // 0x78 is the F9 key code, and it jumps to the tip field from any field.
   if(cd == 0x78) { //F9 - TIP
      selectField(tipFld);
      return true;
   }

   if(Fnum == dueFld && cd == KeyEvent.VK_F5) {
       double Total = Util.getDouble(getFieldText(Fnum), Util.Decimals);
       // If the whole-number form of the due is below the amount, one is added, so 122.30 becomes
       // 123. The result is then handled as an entered due, so the discount takes up the
       // difference.
       double d = Util.getDouble(Util.ConvDouble(Total, 0),Util.Decimals);
       if(d < Total) d++;
       String s = Util.ConvDouble(d,Util.Decimals);
       setFieldText(s,Fnum);
       handleEnter(Fnum, Row, s);
       selectField(dueFld);
       return true;
   }
  return super.handleFKey(Fnum, Row,cd);
}

/**
 * Fails when no type-45 record matches the voucher and the table's KeyType, or when any returned
 * row has a value of 1 or less in column 14. The check loops over a copy of Dbase.SRows.
 */
public boolean checkVouchder() {
  String vtch = getFieldText(vchFld);
  KeyType = MTab.KeyType;

 if (!Dbase.FindRec(45, vtch, KeyType, 0)) return false;
 Vector V = (Vector) Dbase.SRows.clone();
 for (int i =0 ;i < V.size(); i++) {
    Vector W = (Vector) V.elementAt(i);
    String s = (String) W.elementAt(14);
    if(Util.Str2Int(s) <= 1) return false;
 }
 return true;
}

}

/*
 * Shows and edits the record of one restaurant table, kept in table 51 under the table number. The
 * constructor reads the table's status with checkTable and adjusts the form definition in sdef. It
 * then builds the fields through initScreen and initFields, and loadData fills them, inserting an
 * empty record through addNew when none exists. handleSave and OkButton write the edited fields
 * back and close the screen.
 */
import java.awt.Color;

public class MyRestTableInfo extends Screen implements MyDefs {

   final int statF = 1;
   final int remF = 2;
   final int custF = 3;
   final int smanF = 5;
   final int guestcntF = 7;
   final int resremF = 8;

   String tabNum;
   int tabStat = 0;

   /**
    * Row 0 supplies the title message, the size and the background colour, and each later row
    * defines one field. Column 13 of a row is an index into Dbase.Fdef, checked by MM.checkSdef.
    * Because sdef is an instance field, the edits made to it below affect only this screen.
    */
   int[][] sdef = {
      { 910, 18, 0, 150, 150, 240, 200, 140 },
      { 10, 1, 5, 12, 831, 0, 0, 1, 0, 1, 0, 0, 0, 0 },
      { 10, 2, 20, 12, 30, 0, 0, 0, 0, 1, 0, 0, 0, 0 },
      { 10, 3, 40,  0, 2, 51, 1, 0, 0, 0, 0, 0, 0, 0 },
      { 10, 5, 6, 10, 10, 51, 5, 0, 0, 0, 0, 0, 0, 5 },
      { 18, 5, 17, 12, 0, 3, 1, 0, 0, 0, 0, 0, 0, 0 },
      { 10, 6, 5, 9, 911, 51, 4, 0, 0, 0, 0, 0, 0, 1008 },
      { 17, 6, 18, 12, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0 },
      { 15, 8, 3, 3, 912, 51, 3, 0, 0, 0, 0, 0, 0, 0 },
      { 15, 9, 40, 12, 913, 51, 6, 0, 0, 0, 0, 0, 0, 0 }
   };
   MyRestTable RestTab;
    
   public MyRestTableInfo(MyRestTable menu,String tblnum) {
      super(menu.MM);
      HHtype = 1;
      RestTab = menu;
      // For any status other than 10, row 9 gets the same 32 in column 3 that hides rows 6 and 7,
      // and its column 1 drops by one. This must come before initScreen and initFields, which read
      // sdef.
      tabStat=checkTable(tblnum);
      if(tabStat!=10) {
         sdef[9][3]=32;
         sdef[9][1]-=1;
      }
      
      Tsize = sdef[0][1];
      initScreen(Util);
      initFields();
      showScreen(0);
      tabNum=tblnum;
      loadData();
      
   }
   //Create form using sdef content from above
   public void initFields() {
    
      TitleMsg = sdef[0][0];
      BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
      
      // With no salesmen the waiter field and its name (sdef rows 6 and 7) are hidden.
      if (!Dbase.FindRec(0, "", 8, 0))
      {
          sdef[6][3] = 32;
          sdef[7][3] = 32;
      }
      
      
      // Contents index 0 holds sdef row 1, so field number n comes from row n+1. A field is
      // flagged for messages only when its Fdef entry has a positive column 4.
      for (int i = 1; i < sdef.length; i++) {
         sdef[i][13] = MM.checkSdef(sdef[i][13]);
         int tmpns=sdef[i][13];
         boolean msg=false;
         if (tmpns>0 && Dbase.Fdef[tmpns][4]>0) msg=true;
         Contents.add(new Field(this, Util, i, msg, sdef));
      }
   }
   
   public void handleSave()
   {
      OkButton();
   }

   public boolean handleEnter(int no, int code, String astr) {
      int fno = no, keyCode = code;
      String dispStr = "", valStr = "";   
      
      // Numbers from 1000 up are folded back to the field number. An empty entry is ignored except
      // on the customer and waiter fields, where it also clears the field that follows each of
      // them.
      if (fno >= 1000) fno -= 1000;
      CurrF = (Field) Contents.elementAt(fno);
      if (astr.equals("")) {
         if (!(fno == custF || fno == smanF)) return true;
         setFieldText("", fno + 1);
         selectField(fno+1);
      }
      setFieldText(astr, fno);
      return super.handleEnter(fno, keyCode, astr);
   }

   public void checkJListEn(int fno, int keyCode)
   {
      CurrF = (Field) Contents.elementAt(fno);
      if (fno == custF ) MM.filterOutAccs(CurrF.Fdef);
   }

   private void addNew() {
      String[] Values;
      int[] Flags;

      Values = new String[3];
      Flags = new int[3];

      // Flags hold the table column numbers
      int i = 0;
      Values[i] = tabNum;
      Flags[i++] = 0;

      // Column 2 is the status that checkTable reads, so a new record starts at status 0.
      Values[i] = "0";
      Flags[i++] = 2;

      Values[i] = "0";
      Flags[i++] = 3;

     
      Dbase.InsertRec(51, Values, Flags, 0, 0);
      Dbase.FindRec(51, tabNum, 0,0);
   }
   
   private void loadData() {
      
      int  msgNo=0;
      
      setFieldText(tabNum, 0);
      if (!Dbase.FindRec(51, tabNum, 0,0)) addNew();
      
      // custF-1 equals remF and remF+1 equals custF, so columns 1, 3, 4 and 5 land in the same
      // fields that OkButton writes back to those columns.
      setFieldText(Util.get_col(Dbase.Find_msg,1), custF-1);
      setFieldText(Util.get_col(Dbase.Find_msg,3), guestcntF);
      setFieldText(Util.get_col(Dbase.Find_msg,4), smanF);
      setFieldText(Util.get_col(Dbase.Find_msg,5), remF+1);
      setFieldText(Util.get_col(Dbase.Find_msg,6), resremF);
      
      loadFieldData(custF,true);
      loadFieldData(smanF,true);
      // A status not listed here keeps message 0.
      switch(tabStat){
      case 0:
         msgNo=915;
         break;
      case 1:
         msgNo=914;
         break;
      case 2:
         msgNo=914;
         break;
      case 8:
         msgNo=916;
         break;
      case 10:
         msgNo=845;
         break;
      case 20:
         msgNo=578;
         break;
      }
 
      setFieldText(Util.get_msg(msgNo), remF-1);
      // Customer, waiter and guest count stay editable only at status 1 or when this is RestTab's
      // current table.
      if (tabStat!=1 && Util.Str2Int(tabNum)!=RestTab.CurrTabNum ) {
         disableField(custF);
         disableField(smanF);
         disableField(guestcntF);
      }
         
      Buttons[0].requestFocus();

   }
   
   public void OkButton() {
      String[] Values;
      int[] Flags;
      int i=0;
      
      Values = new String[5];
      Flags = new int[5];
      
      Values[i] = tabNum;
      Flags[i++] = 0;
      
      Values[i] = getFieldText(remF);
      Flags[i++] = 1;
   
      Values[i] = getFieldText(custF);
      Flags[i++] = 5;   
      
      Values[i] = getFieldText(smanF);
      Flags[i++] = 4;

      Values[i] = getFieldText(guestcntF);
      Flags[i++] = 3;   
      
      Dbase.UpdateRec(51, Values, Flags, 0, 0);
      exitScreen(0);
      
   }
   
   public void checkExit(int fno) {
      exitScreen(fno);
   }
   
   /**
    * Returns column 2 of the table's record as a number, or 0 when no record exists, so a missing
    * table looks the same as a table at status 0.
    */
   public int checkTable(String tabNo) {
      if (Dbase.FindRec(51, tabNo, 0,0)) {
          String msg = Util.get_col(Dbase.Find_msg, 2);
          return Util.Str2Int(msg);
      }
      return 0;
   }
}

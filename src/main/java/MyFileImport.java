/*
 * Reads tab-delimited text files byte by byte and turns each accepted line into records of the
 * Database tables, or into rows for later processing, with the constructor choosing one import
 * from a table number. Every import method sets Fname, calls open(), loops readLine() and
 * checkLine() until EOF, then calls close(); these calls share the fields fis, EOF, Line and
 * ColCount, so they must run in that order and only one file is open at a time. Most imports check
 * FindRec before InsertRec, so a record already present is left as it is. Some imports gather rows
 * in Items and pass them to MySaveInvoice, MyReadCode or MyRepair after the file is closed.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One instance runs exactly one import from inside its constructor, so the reader fields below
 * hold state for that run and are reused by each file it opens.
 */
public class MyFileImport implements MyDefs{
   /**
    * Opened by open(), read one byte at a time by readChar(), released by close(); it stays null
    * until open succeeds.
    */
   FileInputStream fis = null;
   /**
    * Set by readChar at end of stream or on a read error and never cleared by open(), so a method
    * that reads a second file must reset it first.
    */
   boolean EOF = false;
   Utilities Util = null;
   Database Dbase = null;
   MyMenu MM = null;
   /**
    * Path relative to the working directory, set by each import method just before open().
    */
   String Fname = null;
   /**
    * Current line from readLine without its newline; a trailing carriage return is kept because
    * checkLine counts it.
    */
   String Line = null;
   /**
    * Rows gathered for a later step, each a Vector of strings in the column order the receiving
    * class expects.
    */
   Vector Items = null;

   char Seperator = '\t';
   char CR = '\r';

   /**
    * Least number of delimiters (tabs plus carriage return) a line must contain before it is
    * processed.
    */
   int ColCount = 0;

   // per table: import file number, column holding the table code (-1 none), then target column of each field (-1 skipped)
   int[][] Colnums =
  {     {1, 2, 0, 1, 2},

        {0, 5, 0, 1, 4, 3, 7, 2},

        {9, 7, 0, 1, 4, 5, 6, 7, -1, 2, 13, 3},

        {5, 6, 0, 1, -1, 4, 6, 5, 2, 3},

        {4, -1, 0, 1, 2, 3, 4, 5},

        {-1, -1, 0, 1, 3},

        {21, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, 1, 0, 1, 3},

        {10, -1, 0, 1, 2, 3, 4},

        {-1, -1, 0, 1, 3},

        {7, -1, 0, 1, 2, 4},

        {-1, -1, 0, 1, 3},

        {18, -1, 0, 1, 2, 4, 6, 11, 12, 13, 8, 9, 10},

        {8, -1, 0, 1, 4, 2},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-8, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {-1, -1, 0, 1, 3},

        {28, 1, 0, 1, 2, 4, 5, 3, 6, 7, 10}             // Municipals
};

   /**
    * Codes 100 to 108 select the dedicated imports, 102 doing nothing; any other value indexes
    * Colnums in importFile, so it must lie between 0 and 33 because the table has 34 rows.
    */
   public MyFileImport(MyMenu mm, int tableNo) {
      MM = mm;
      Util = mm.Util;
      Dbase = mm.Dbase;

      if (tableNo == 100)
         importAssets();

      else if (tableNo == 101)
         importStocks();

      else if (tableNo == 102)
         ;   // nothing to import

      else if (tableNo == 103)
         importUnits();

      else if (tableNo == 104)
         importPromCusts();

      else if (tableNo == 105)
         importStocksAndClasses();

      else if (tableNo == 106)
         importBalances();

      else if (tableNo == 107)  // newids
         abuEinStocks();

      else if (tableNo == 108)  // municipals of subs
         importMunSubs();

      else
         importFile(tableNo);

   }

   /**
    * Reads "testfile" into table 2 under column group 1 and turns each priced line into an invoice
    * row, which MySaveInvoice saves once the file is closed.
    */
   public void importStocks() {
      Fname = "testfile";
      Items = new Vector();

      // The target column for each imported value comes from the second entry of each colvals[0]
      // item, so Values[i-1] is written to table-2 column ImpColnums[i-1].
      int[] ImpColnums = new int[MM.MJ.colvals[0].length];
      for (int i = 0; i < MM.MJ.colvals[0].length; i++)
         ImpColnums[i] = MM.MJ.colvals[0][i][1];

      ColCount = ImpColnums.length;
      
      // The fixed value replaces the count just computed, so a line needs nine delimiters and
      // tokens 1 to 8 are read.
      ColCount = 9;

      if (!open())
         return;

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               String[] Values = new String[ColCount];      // & those for invoice

               // Starting at 1 drops token 0; token i is stored in Values[i-1].
               for (int i = 1; i < ColCount; i++) {
                  Values[i-1] = Util.get_stoken(Line, i, Seperator);
                  Values[i-1] = Util.Ar_con.conv_WU(Values[i-1]);

                  // Columns of table 2 whose type is 3 or 4 get their text passed through
                  // checkNumber before insertion.
                  if (Dbase.Col_types[2][ImpColnums[i-1] ] == 3 || Dbase.Col_types[2][ImpColnums[i-1] ] == 4)
                     Values[i-1] = checkNumber(Values[i-1]);
               }

               int ColNo = 1;

               if (!Values[0].trim().equals("")) {
                  // The quantities (columns 8 and 9) come from the opening voucher below, which adds them.
                  Values[6] = Values[7] = "0";
                  // The record is only inserted when the code is absent, but the invoice row below
                  // is built either way.
                  if (!Dbase.FindRec(2, Values[0], ColNo, 0)) {
                     Dbase.InsertRec(2, Values, ImpColnums, ColNo, 0);
                  }

                  // check if goes to invoices

                  String sPrice = Util.get_stoken(Line, 8, Seperator);
                  sPrice = Util.Ar_con.conv_WU(sPrice);

                  // Token 8 is cleaned the same way, so "12.50 NIS" becomes "12.50"; an empty
                  // result leaves Price at 0 and the line adds no invoice row.
                  sPrice = checkNumber(sPrice);

                  double Price = 0;

                  if (sPrice != null && !sPrice.trim().equals("")) {
                     Price = Util.getDouble(sPrice, Util.Decimals);
                  }

                  // Row order is code, description, price, quantity, value, external code; price
                  // 12.5 with quantity 4 gives a value of 50, formatted with Util.Decimals.
                  if (Price > 0D) {
                     Vector Row = new Vector() ;

                     Row.addElement(Util.Ar_con.conv_WU(Util.get_stoken(Line, 1, Seperator)));
                     Row.addElement(Util.Ar_con.conv_WU(Util.get_stoken(Line, 2, Seperator)));     // descr

                     Row.addElement(sPrice);                          // trade

                     String Qty = Util.Ar_con.conv_WU(Util.get_stoken(Line, 3, Seperator));
                     Row.addElement(Qty);


                     double Value = Price * Util.getDouble(Qty, Util.Decimals);
                     Row.addElement(Util.ConvDouble(Value, Util.Decimals));
                     Row.addElement(Util.Ar_con.conv_WU(Util.get_stoken(Line, 4, Seperator)));    // ext_code
                     Items.addElement(Row);
                  }
               }
            }

         if (EOF)
            break;
      }

      // The stream is closed before the invoice is saved, so saving never overlaps reading.
      close();

      // MySaveInvoice is only built when at least one line had a positive price.
      if (Items.size() >= 1) {
         MySaveInvoice MSI = new MySaveInvoice(MM, 10, Items);
         MSI.saveInv();
      }
   }

   /**
    * Imports nine tokens per line into table 16, token i going to column ImpColnums[i], e.g. token
    * 3 to column 4; codes already present are skipped.
    */
   public void importAssets() {
      int[] ImpColnums = { 0, 1, 2, 4, 5, 6, 7, 12, 13};

      Fname = "import/file59";
      ColCount = ImpColnums.length;

      if (!open())
         return;

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               int i;
               String[] Values = new String[ColCount];

               for (i = 0; i < ColCount; i++) {
                  Values[i] = Util.get_stoken(Line, i, Seperator);
                  Values[i] = Util.Ar_con.conv_WU(Values[i]);

                  // Only columns of type 3 or 4 in table 16 are cleaned by checkNumber; other
                  // values are stored as converted.
                  if (Dbase.Col_types[16][ImpColnums[i] ] == 3 || Dbase.Col_types[16][ImpColnums[i] ] == 4)
                     Values[i] = checkNumber(Values[i]);
               }

               if (!Values[0].trim().equals("")) {
                  if (!Dbase.FindRec(16, Values[0], 0, 0)) {
                     Dbase.InsertRec(16, Values, ImpColnums, 0, 0);
                  }
               }

            }

         if (EOF)
            break;
      }

      close();
   }

   /**
    * Collects every line with at least eleven delimiters as a row of eleven converted tokens in
    * Items; the method writes nothing to the database.
    */
   public void importCheques() {
      Fname = "import/file06";
      ColCount = 11;

      if (!open())
         return;


      Items = new Vector();

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               Vector Row = new Vector();
               for (int i = 0; i < ColCount; i++)
                   Row.addElement(Util.Ar_con.conv_WU(Util.get_stoken(Line, i, Seperator)));
               Items.addElement(Row);
            }

         if (EOF)
            break;
      }

      close();

   }

   /**
    * Adds table-9 records for codes that already exist in table 2; token 1 gives the column group
    * and token 2 the sub number, stored one higher.
    */
   public void importUnits() {
      int[] ImpColnums = {0, 1, 2, 3, 4};

      Fname = "import/file10";
      ColCount = ImpColnums.length;

      if (!open())
         return;

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               String[] Values = new String[ColCount];
               for (int i = 0; i < ColCount; i++) {
                   Values[i] = Util.get_stoken(Line, i, Seperator);
                   Values[i] = Util.Ar_con.conv_WU(Values[i]);
               }

               // Example: tokens "A12", "3", "0" give ColNo 3 and sub number 1 in both the lookup
               // and the insert.
               int ColNo = Util.Str2Int(Values[1]);
               int subCode = Util.Str2Int(Values[2]);

               if (!Values[0].trim().equals("")) {
                  // A code missing from table 2 is skipped without any message.
                  if (Dbase.FindRec(2, Values[0], 0, 0)) {
                     if (!Dbase.FindRec(9, Values[0], ColNo, subCode + 1))
                       Dbase.InsertRec(9, Values, ImpColnums, ColNo, subCode + 1);
                  }
               }

            }

         if (EOF)
            break;
      }

      close();
   }

   /**
    * Maps seven tokens to columns 0 to 5 and 7 of table 47, inserting only codes not yet present.
    */
   public void importPromCusts() {
      int[] ImpColnums = {0, 1, 2, 3, 4, 5, 7};

      Fname = "import/file47";
      ColCount = ImpColnums.length;

      if (!open())
         return;

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               String[] Values = new String[ColCount];
               for (int i = 0; i < ColCount; i++) {
                   Values[i] = Util.get_stoken(Line, i, Seperator);
                   Values[i] = Util.Ar_con.conv_WU(Values[i]);
               }

               // The code is reshaped by adjust_code to the length held in Fdef[36][6] before the
               // blank test, so lookup and insert both use the adjusted form.
               Values[0] = Util.adjust_code(Values[0], Dbase.Fdef[36][6]);


               if (!Values[0].trim().equals("")) {
                  if (!Dbase.FindRec(47, Values[0], 0, 0)) {
                     Dbase.InsertRec(47, Values, ImpColnums, 0, 0);
                  }
               }
            }

         if (EOF)
            break;
      }

      close();
   }

   /**
    * Runs three passes: file09 into table 2, file00 into table 0 and file10 into table 9, each
    * mapping token i to column i; if a file cannot be opened, that pass and all later ones are
    * skipped.
    */
   public void importStocksAndClasses() {
      ColCount = 0;

      Fname = "import/file09";
      if (!open())
         return;

      
      while (true) {
         int iCols = 0;
         
         if (readLine()) {
            iCols = checkLine();
            // The first line read fixes the delimiter count every later line of that file must
            // reach; that line is itself processed like the others.
            if (ColCount == 0)
               ColCount = iCols;
            if (checkLine() >= ColCount) {
               String[] Values = new String[ColCount];
               int[] ImpColnums = new int[ColCount];
               for (int i = 0; i < ColCount; i++) {
                   Values[i] = Util.get_stoken(Line, i, Seperator);
                   Values[i] = Util.Ar_con.conv_WU(Values[i]);
                   ImpColnums[i] = i;
               }

               // Token 2 supplies the column group for table 2; Str2Int turns the text into the
               // number used by both FindRec and InsertRec.
               int foos_code = Util.Str2Int(Values[2]);
               if (!Values[0].trim().equals("")) {
                  if (!Dbase.FindRec(2, Values[0], foos_code, 0)) {
                     Dbase.InsertRec(2, Values, ImpColnums, foos_code, 0);
                  }
               }

            }

         }

         if (EOF)
            break;
      }

      close();

      // readChar left EOF true, so without this reset the next readLine would return false at once
      // and the next file would yield no rows.
      EOF = false;
      
      // Zeroing lets the first line of the next file set its own delimiter count.
      ColCount =0;

      Fname = "import/file00";
      if (!open())
         return;

      
      while (true) {
         if (readLine()) {
            int iCols = checkLine();
            if (ColCount == 0)
               ColCount = iCols;
            if (checkLine() >= ColCount) {
               String[] Values = new String[ColCount];
               int[] ImpColnums = new int[ColCount];
               for (int i = 0; i < ColCount; i++) {
                   Values[i] = Util.get_stoken(Line, i, Seperator);
                   Values[i] = Util.Ar_con.conv_WU(Values[i]);
                   ImpColnums[i] = i;
               }

               int classref = Util.Str2Int(Values[2]);
               if (!Values[0].trim().equals("")) {
                  if (!Dbase.FindRec(0, Values[0], classref, 0)) {
                     Dbase.InsertRec(0, Values, ImpColnums, classref, 0);
                   }
               }

            }

         }

         if (EOF)
            break;
      }

      close();

      EOF = false;
      
      ColCount =0;

      Fname = "import/file10";
      if (!open())
         return;

      
      while (true) {
         if (readLine()) {
            int iCols = checkLine();
            if (ColCount == 0)
               ColCount = iCols;
            if (checkLine() >= ColCount) {
               String[] Values = new String[ColCount];
               int[] ImpColnums = new int[ColCount];
               for (int i = 0; i < ColCount; i++) {
                   Values[i] = Util.get_stoken(Line, i, Seperator);
                   Values[i] = Util.Ar_con.conv_WU(Values[i]);
                   ImpColnums[i] = i;
               }

               // For table 9 the column group comes from token 1 rather than token 2.
               int stkRef = Util.Str2Int(Values[1]);
               
               if (!Values[0].trim().equals("")) {
                  if (!Dbase.FindRec(9, Values[0], stkRef, 0)) {
                    Dbase.InsertRec(9, Values, ImpColnums, stkRef, 0);
                  }
               }

            }

         }

         if (EOF)
            break;
      }

      close();
   }

   
   
   /**
    * Imports the file described by row tableNo of Colnums; it inserts into the table of the same
    * number and, for tables 2 and 4, also builds rows for a later step.
    */
   public void importFile(int tableNo) {
      boolean start = true;

      if (tableNo == 2 || tableNo == 4)
         Items = new Vector();

      // A negative file number ends the method before anything is read.
      int DefNo = Colnums[tableNo][0];

      if (DefNo < 0)
         return;
           
      // Numbers below 10 get a leading zero: 5 gives "import/file05", 21 gives "import/file21".
      Fname = "import/file";
      if (DefNo < 10)
         Fname += "0";
      Fname += Integer.toString(DefNo);

      // Counts the fields that have a target; row 3, {5, 6, 0, 1, -1, 4, 6, 5, 2, 3}, has one -1
      // and gives 7.
      int numCols = 0;
      for (int i = 2; i < Colnums[tableNo].length; i++)
         if (Colnums[tableNo][i] >= 0)
            numCols += 1;

      if (!open())
         return;

      while (true) {
         if (readLine()) {
            int iCols = checkLine();

            // the first line tells whether the last two columns are present
            if (start && tableNo == 4) {
               start = false;

               // The decision holds for the whole file: a first line with fewer than 6 delimiters
               // cuts table 4 to 4 fields, and the loop below then ignores the last two entries.
               if (iCols < 6)
                  numCols -= 2;
            }

            // Lines with fewer delimiters than mapped fields are skipped silently.
            if (iCols >= numCols) {
               String[] Values = new String[numCols];
               int[] ImpColnums = new int[numCols];

               int foundcols = 0;
               // Entry i of the row describes line field i-2, and a -1 uses up a field without
               // filling a slot; in row 3, field 2 is skipped, so field 3 goes to column 4 in slot
               // 2 and field 7 to column 3 in slot 6.
               for (int i = 2; i < Colnums[tableNo].length && foundcols < numCols; i++) {
                  if (Colnums[tableNo][i] >= 0) {
                    Values[foundcols] = Util.get_stoken(Line, i-2, Seperator);
                    Values[foundcols] = Util.Ar_con.conv_WU(Values[foundcols]);
                    ImpColnums[foundcols] = Colnums[tableNo][i];
                    // Table 4 values are not cleaned here; its amount is cleaned when its row is
                    // built below.
                    if (tableNo != 4)
                    if (Dbase.Col_types[tableNo][ImpColnums[foundcols] ] == 3 || Dbase.Col_types[tableNo][ImpColnums[foundcols] ] == 4)
                       Values[foundcols] = checkNumber(Values[foundcols]);
                    foundcols++;
                  }

               }


               // When user parameter 38 is positive, the code of tables 1, 3, 4 and 13 is reshaped
               // by adjust_code to the length in Fdef[7][6].
               if (tableNo == 1 || tableNo == 3 || tableNo == 4 || tableNo == 13) {

                  if (Util.getUserIntParam(38) > 0)
                     Values[0] = Util.adjust_code(Values[0], Dbase.Fdef[7][6]);

                  // With row 3's mapping these slots are columns 1, 6 and 5, cut to 40, 40 and 15
                  // characters.
                  if (tableNo == 3) {
                     if (Values[1].length() > 40)
                        Values[1] = Values[1].substring(0, 40);
                     if (Values[3].length() > 40)
                        Values[3] = Values[3].substring(0, 40);
                     if (Values[4].length() > 15)
                        Values[4] = Values[4].substring(0, 15);
                  }

               }

               else if (tableNo == 2 && Util.getUserIntParam(36) > 0)
                  Values[0] = Util.adjust_code(Values[0], Dbase.Col_len[3][6]);  // SUPPLIERS

               // Group 0 is used when the row has no table-code field; table 1 reads it from field
               // 5, so a 4 there gives ColNo 4.
               int ColNo = 0;
               if (Colnums[tableNo][1] >= 0) {
                  String sTab = Util.get_stoken(Line, Colnums[tableNo][1], Seperator);
                  sTab = Util.Ar_con.conv_WU(sTab);
                  ColNo = Util.Str2Int(sTab);
               }

               // Group 100 of table 0 is sent to table 10 instead.
               if (tableNo == 0 && ColNo == 100) {  // asset
                  if (!Dbase.FindRec(10, Values[0], 0, 0)) {
                     Dbase.InsertRec(10, Values, ImpColnums, 0, 0);                    // ASSETS
                  }
               }

               else if (tableNo == 0 && ColNo == 19) {              // Salesm

                  // The record is inserted under groups 19, 20 and 21; Values[2] comes from the
                  // same field as ColNo in row 0, and it is rewritten each time so the stored
                  // value matches the group.
                  if (!Dbase.FindRec(tableNo, Values[0], ColNo, 0))
                     Dbase.InsertRec(tableNo, Values, ImpColnums, ColNo, 0);          // SALESMAN

                  ColNo += 1;
                  Values[2] = Integer.toString(ColNo);
                  if (!Dbase.FindRec(tableNo, Values[0], ColNo, 0))
                     Dbase.InsertRec(tableNo, Values, ImpColnums, ColNo, 0);          // SALESMAN

                  ColNo += 1;
                  Values[2] = Integer.toString(ColNo);
                  if (!Dbase.FindRec(tableNo, Values[0], ColNo, 0))
                     Dbase.InsertRec(tableNo, Values, ImpColnums, ColNo, 0);          // SALESMAN
               }

               else if (tableNo == 2 && ColNo == 3 ) {
                  // The continue passes over the EOF test, but the next readLine returns false at
                  // end of stream and the test then ends the loop.
                  continue;
               }

               else if (tableNo != 4 ) {
                  if (Dbase.FindRec(tableNo, Values[0], ColNo, 0)) {
                     // Only table 33 acts on a record that already exists. With its row and 9
                     // fields, line field 8 goes to columns Colnums[33][10] and one past it, which
                     // are 10 and 11.
                     if (tableNo == 33) {
                        Values = new String[3];    // /Municipals code/descr/decis 0/decis 1
                        ImpColnums = new int[3];

                        Values[0] = Util.get_stoken(Line, 0, Seperator);
                        Values[0] = Util.Ar_con.conv_WU(Values[0]);
                        ImpColnums[0] = 0;

                        int numVals = Values.length;
                        Values[numVals-1] = Util.get_stoken(Line, foundcols-1, Seperator);
                        Values[numVals-1] = Util.Ar_con.conv_WU(Values[numVals-1]);
                        // The same text is written to both target columns.
                        Values[numVals-2] = Values[numVals-1];  // ROUNDING
                        ImpColnums[numVals-2] = Colnums[tableNo][foundcols+1];
                        ImpColnums[numVals-1] = Colnums[tableNo][foundcols+1] + 1;

                        // Uses the five-argument FindRec on table 34; only when it finds nothing
                        // does the update of table 33 run.
                        if (!Dbase.FindRec(34, Values[0], ColNo, 0, 2))
                            Dbase.UpdateRec(tableNo, Values, ImpColnums, ColNo, 0);
                     }

                  }
                  else {
                     // New table-2 codes longer than Col_len[2][0] are dropped together with their
                     // invoice row, and descriptions are cut to 40 characters.
                     if (tableNo == 2) {
                        if (Values[0].length() > Dbase.Col_len[2][0])   // SUPPLIERS
                           continue;
                        if (Values[1].length() > 40)
                           Values[1] = Values[1].substring(0, 40);
                     }

                     // Inserted only when FindRec failed, so of several lines with the same code
                     // and group only the first is stored.
                     Dbase.InsertRec(tableNo, Values, ImpColnums, ColNo, 0);  // OTHERS

                  }

               }

               // Table-2 lines reach here whether or not the stock already existed, so every
               // accepted line with a price makes an invoice row.
               if (tableNo == 2) {
                  // Field 6 is the one row 2 maps to -1, so the price goes only to the invoice;
                  // the quantity in Values[2] is line field 2.
                  String sPrice = Util.get_stoken(Line, 6, Seperator);
                  sPrice = Util.Ar_con.conv_WU(sPrice);

                  sPrice = checkNumber(sPrice);

                  double Price = 0;

                  if (sPrice != null && !sPrice.trim().equals("")) {
                     Price = Util.getDouble(sPrice, Util.Decimals);
                  }

                  if (Price > 0D) {
                     Vector Row = new Vector() ;

                     Row.addElement(Values[0]);                          // stock_code

                     Row.addElement(Values[1]);                          // descr

                     Row.addElement(sPrice);                             // trade

                     String Qty = Values[2];
                     Row.addElement(Qty);

                     double Value = Price * Util.getDouble(Qty, Util.Decimals);
                     Row.addElement(Util.ConvDouble(Value, Util.Decimals));
                     Row.addElement(Util.Ar_con.conv_WU(Util.get_stoken(Line, 3, Seperator)));    // ext_code
                     Items.addElement(Row);
                  }
               }

               else if (tableNo == 4) {   // municipals
                  // Table-4 lines are never inserted by this method; each becomes a row of code,
                  // description, amount, percent, note and two reference fields.
                  Vector Row = new Vector() ;

                  Row.addElement(Values[0]);             // code

                  Row.addElement(Values[1]);             // descr

                  // The amount is cleaned and reformatted: "1,234.50" becomes "1234.50" before
                  // ConvDouble applies Util.Decimals.
                  Values[2] = checkNumber(Values[2]);
                  double Val = Util.getDouble(Values[2], Util.Decimals);

                  Values[2] = Util.ConvDouble(Val, Util.Decimals);
                  Row.addElement(Values[2]);             // decis0

                  Row.addElement(Values[3]);             // percent

                  // More than four slots means the six-field layout was kept; field 5 selects
                  // message 614 plus its value, so 2 gives message 616 appended to message 172
                  // after a "/".
                  if (foundcols > 4) {
                     int DecisNo = Util.Str2Int(Values[5]);

                     String dec = Util.get_msg(172);
                     if (DecisNo > 0)
                        dec = dec + "/" + Util.get_msg(614 + DecisNo);

                     Row.addElement(dec);                          // decis1

                     Values[4] = checkMunCode(Values[4]);
                     Row.addElement(Values[4]);            // ref code
                     Row.addElement(Values[5]);
                  }
                  else {
                     Row.addElement(Util.get_msg(172));   // decis1

                     Row.addElement("");    // reference
                     Row.addElement("");
                  }

                  Items.addElement(Row);
               }

            }
         }

         if (EOF)
            break;
      }

      close();


      // Rows are handed on only after close(); building MyReadCode with the rows is the whole
      // hand-off for table 4, and table 33 ends with MyRepair.
      if (tableNo == 2) {
         if (Items.size() >= 1) {
            MySaveInvoice MSI = new MySaveInvoice(MM, 10, Items);
            MSI.saveInv();
         }
      }

      else if (tableNo == 4) {   // municipals
         if (Items.size() >= 1) {
            MyReadCode MRC = new MyReadCode(MM, Items);
         }
      }
      
      else if (tableNo == 33)    // municipal of subs
         new MyRepair(MM, 8, 0); 
   }

   /**
    * Keeps only digits, '-' and '.', in their original order, so "-1,234.5 kg" becomes "-1234.5"
    * and an input without such characters becomes ""; the result is not checked to be a valid
    * number, "1.2.3" stays as it is.
    */
   public String checkNumber(String Value) {
      char[] Sout = new char[Value.length()];
      int k = 0;

      for (int i = 0; i < Value.length(); i++) {
         char Ch = Value.charAt(i);
         if ((Ch >= '0' && Ch <= '9') || Ch == '-' || Ch == '.')
           Sout[k++] = Ch;
      }

      char[] RetVal = new char[k];
      for (int i = 0; i < k; i++)
         RetVal[i] = Sout[i];

      return new String(RetVal);
   }

   /**
    * Counts tabs and carriage returns, so a line "a\tb\tc\r" gives 3 and the same line without the
    * carriage return gives 2.
    */
   private int checkLine() {
      int NoCols = 0;

      for (int i = 0; i < Line.length(); i++) {
        if (Line.charAt(i) == Seperator || Line.charAt(i) == CR)
          NoCols++;
      }

      return NoCols;
   }

   /**
    * Creates the "import" directory when missing, then opens Fname; any failure to open returns
    * false and the callers end without a message.
    */
   public boolean open() {
      if (!(new File("import")).exists())
         (new File("import")).mkdir();

      File df = new File(Fname);

      boolean Complete = true;
      try {
         fis = new FileInputStream(df);
      }
      catch (Exception ex) {
        Complete = false;
      }

      return Complete;
   }

   /**
    * Builds Line from at most 1000 bytes; a newline ends it and is dropped, while quote,
    * backslash, double quote and tilde become spaces.
    */
   public boolean readLine() {
      Line = "";
      char[] tempC = new char[1000];
      int i = 0;

      // A line longer than 1000 bytes is cut here, and the bytes after it start the next Line.
      for (; i < 1000; i++) {
         char Ch = readChar();

         // Returns false only when the stream ends before any byte; a last line without a newline
         // is still returned with true.
         if (EOF) {
           if (i == 0)
             return false;
           break;
         }

         if (Ch == '\'' || Ch == '\\' || Ch == '"' || Ch == '~') {
              tempC[i] = ' ';
           continue;
         }


         if (Ch == '\n')
           break;

         tempC[i] = Ch;
      }

      char[] tempCC = new char[i];

      for (int j = 0; j < i; j++)
         tempCC[j] = tempC[j];

      Line = String.copyValueOf(tempCC);

      return true;
   }

   /**
    * Each byte becomes one char with no character-set decoding; at end of stream or on an
    * IOException it sets EOF and returns 0, so callers test EOF after every call.
    */
   public char readChar() {
      int Bread = 0;
      try {
        Bread = fis.read();
      }
      catch (IOException ioe) {
        EOF = true;
        return (char) 0;
      }

      if (Bread < 0) {
        EOF = true;
        return (char) 0;
      }

      return (char) Bread;
   }

   /**
    * Errors while closing are ignored, and fis keeps its reference afterwards.
    */
   public void close() {
      try {
        fis.close();
      }
      catch (IOException ioe) {}
   }

   /**
    * Reads file04 lines of code, description, debit, credit and opening year into rows for
    * MyReadCode, one signed amount per line.
    */
   public void importBalances() {
      Fname = "import/file04";

      Items = new Vector();
      ColCount = 5;

      // The array is reused for every line; each accepted line overwrites all five slots.
      String[] Values = new String[ColCount];

      if (!open())
         return;

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               int i;

               for (i = 0; i < ColCount; i++) {
                  Values[i] = Util.get_stoken(Line, i, Seperator);
                  Values[i] = Util.Ar_con.conv_WU(Values[i]);
               }

               Vector Row = new Vector() ;

               Row.addElement(Values[0]);      // code

               Row.addElement(Values[1]);      // descr

               Values[2] = checkNumber(Values[2]);  // debit
               Values[3] = checkNumber(Values[3]);  // credit

               // A non-blank debit wins and is stored negative, else the credit is stored
               // positive: debit "1,200.00" gives -1200, a blank debit with credit "300" gives
               // 300.
               double Val = 0;
               if (!Values[2].trim().equals("")) {
                  // checkNumber returns an already cleaned string unchanged, so this second call
                  // gives the same text.
                  Values[2] = checkNumber(Values[2]);     // debit
                  Val = Util.getDouble(Values[2], Util.Decimals);
                  Val *= -1;
               }
               else {
                  Values[3] = checkNumber(Values[3]);     // credit
                  Val = Util.getDouble(Values[3], Util.Decimals);
               }

               Row.addElement(Util.ConvDouble(Val, Util.Decimals));
               Row.addElement(Values[4]);      // begin year

               // Row layout matches the table-4 rows of importFile, so MyReadCode receives the
               // same seven columns.
               Row.addElement(Util.get_msg(172));   // decis1

               Row.addElement("");    // reference
               Row.addElement("");

               Items.addElement(Row);
            }

         if (EOF)
            break;
      }

      close();

      if (Items.size() >= 1) {
         MyReadCode MRC = new MyReadCode(MM, Items);
      }
   }

   /**
    * Reads file09 into table 2 and table 9 under column group 1: one table-2 record for each new
    * stock code, and one table-9 record for every accepted line, numbered from 1 within its stock.
    */
   public void abuEinStocks() {
      int  foosClass = 1;
      int  lastCode = 0;
      int  stkganze = 0;
      String lastStock = "";
      String currCode = "";
      String stkCode = "";
      String stkDescr = "";
      String classDescr = "";

      Fname = "import/file09";

      Items = new Vector();
      ColCount = 6;

      String[] Values = new String[ColCount];

      if (!open())
         return;

      // The first line is read and discarded; an empty file is closed and nothing is imported.
      if (!readLine()) {
         close();
         return;
      }

      String[] ValuesStk = new String[5];
      int[] PosStk = new int[5];

      String[] ValuesNguid = new String[5];
      int[] PosNguid = new int[5];

      while (true) {
         if (readLine())
            if (checkLine() >= ColCount) {
               int i;

               for (i = 0; i < ColCount; i++) {
                  Values[i] = Util.get_stoken(Line, i, Seperator);
                  Values[i] = Util.Ar_con.conv_WU(Values[i]);
               }

               stkCode = Values[0].trim();

               // A blank code continues the previous stock; blank lines before any stock are
               // skipped.
               if (stkCode.equals(""))
                  stkCode = lastStock;

               if (stkCode.equals(""))
                  continue;

               stkDescr = Values[1];

               // Tokens 1 to 3 are joined with "/", e.g. "Bolt", "M6" and "" give "Bolt/M6".
               if (!Values[2].equals(""))
                  stkDescr = stkDescr + "/" + Values[2];

               if (!Values[3].equals(""))
                  stkDescr = stkDescr + "/" + Values[3];

               // ----------- stock info --------------------//

               if (!stkDescr.trim().equals(""))
                  classDescr = stkDescr;

               if (classDescr.length() > 40)
                  classDescr = classDescr.substring(0, 40);

               String extCode = Values[5].trim();
               if (extCode.length() > 13)
                  extCode = extCode.substring(0, 13);

               // Lines of one stock must be adjacent: if a code returns later, stkganze restarts
               // at 0, and the sub numbers already used are then found by FindRec and skipped.
               if (!stkCode.equals(lastStock)) {
                  ValuesStk[0] = stkCode;
                  PosStk[0] = 0;

                  ValuesStk[1] = classDescr;
                  PosStk[1] = 1;

                  // Fixed values fill columns 3, 5 and 7 of each new stock record.
                  ValuesStk[2] = "00001";
                  PosStk[2] = 3;

                  ValuesStk[3] = "NIS";
                  PosStk[3] = 5;

                  ValuesStk[4] = "NIS";
                  PosStk[4] = 7;

                  stkganze = 0;

                  if (!Dbase.FindRec(2, stkCode, foosClass, 0)) {
                     Dbase.InsertRec(2, ValuesStk, PosStk, foosClass, 0);
                  }

                  lastStock = stkCode;
               }


               // ----------- newrecs  info --------------------//

               currCode = Values[4]; // newRecordId
               // The record id from token 4 is cut to 7 characters and the external code from
               // token 5 to 13.
               if (currCode.length() > 7)
                  currCode = currCode.substring(0, 7);

               ValuesNguid[0] = stkCode;
               PosNguid[0] = 0;
               ValuesNguid[1] = currCode;
               PosNguid[1] = 3;
               ValuesNguid[2] = "1.0";
               PosNguid[2] = 4;
               ValuesNguid[3] = extCode;
               PosNguid[3] = 5;
               ValuesNguid[4] = "0.0";
               PosNguid[4] = 6;

               int stkNguid = 9;

               // Lines S1, blank, blank give S1 sub numbers 1, 2 and 3.
               if (!Dbase.FindRec(stkNguid, stkCode, foosClass, stkganze+1))
                  Dbase.InsertRec(stkNguid, ValuesNguid, PosNguid, foosClass, stkganze+1);

               stkganze++;
               lastCode++;
            }

         if (EOF)
           break;
      }

      close();
   }

   /**
    * Imports file28 with the table-33 layout, inserting every accepted line and then writing its
    * last field to columns 10 and 11, unlike importFile, which inserts only codes not yet present.
    */
   public void importMunSubs() {
      int tableNo = 33;
      boolean toRepair = false;

      Fname = "import/file28";
      int numCols = 0;
      // Row 33 has nine entries after the first two, none negative, so numCols is 9 and the last
      // field read is field 8.
      for (int i = 2; i < Colnums[tableNo].length; i++)
         if (Colnums[tableNo][i] >= 0)
            numCols += 1;

      if (!open())
         return;

      // User parameter 97 turns on reshaping of the code to the digit count in parameter 96.
      if (Util.getUserIntParam(97) > 0)
         toRepair = true;

      while (true) {
         if (readLine())
            if (checkLine() >= numCols) {
               String[] Values = new String[numCols];
               int[] ImpColnums = new int[numCols];

               int foundcols = 0;
               for (int i = 2; i < Colnums[tableNo].length && foundcols < numCols; i++) {
                  if (Colnums[tableNo][i] >= 0) {
                    Values[foundcols] = Util.get_stoken(Line, i-2, Seperator);
                    Values[foundcols] = Util.Ar_con.conv_WU(Values[foundcols]);
                    ImpColnums[foundcols] = Colnums[tableNo][i];
                    if (Dbase.Col_types[tableNo][ImpColnums[foundcols] ] == 3 || Dbase.Col_types[tableNo][ImpColnums[foundcols] ] == 4)
                       Values[foundcols] = checkNumber(Values[foundcols]);
                    foundcols++;
                  }
               }


               // The code is shortened by checkMunCode and shrinkStr before any reshaping, and
               // munCode keeps that form for the update below.
               Values[0] = checkMunCode(Values[0]);
               Values[0] = Util.shrinkStr(Values[0].trim());
               if (toRepair) {
                  int digits = Util.getUserIntParam(96);          // MUNICIPAL reference code digits
                  Values[0] = Util.adjust_code(Values[0], digits);
               }

               String munCode = Values[0];

               int colNo = 0;
               if (Colnums[tableNo][1] >= 0) {
                  String sTab = Util.get_stoken(Line, Colnums[tableNo][1], Seperator);
                  sTab = Util.Ar_con.conv_WU(sTab);
                  colNo = Util.Str2Int(sTab);
               }

               // This insert has no FindRec check before it.
               Dbase.InsertRec(tableNo, Values, ImpColnums, colNo, 0);   // municipal not of municipals
               
               Values = new String[3];    // /Municipals code/descr/decis 0/decis 1
               ImpColnums = new int[3];

               Values[0] = munCode;
               ImpColnums[0] = 0;

               int numVals = Values.length;
               String lastCol =  Util.get_stoken(Line, numCols-1, Seperator);
               lastCol = Util.Ar_con.conv_WU(lastCol);
               Values[numVals-1] = lastCol;
               Values[numVals-2] = lastCol;  // ROUNDING
               // Columns 10 and 11 are the same as Colnums[33][10] and one past it in importFile.
               ImpColnums[numVals-2] = 10;
               ImpColnums[numVals-1] = 11;

               if (!Dbase.FindRec(34, Values[0], colNo, 0, 2))
                    Dbase.UpdateRec(tableNo, Values, ImpColnums, colNo, 0);

            }

         if (EOF)
            break;
      }

      close();

      // Runs after close(), whatever number of lines was imported.
      new MyRepair(MM, 8, 0);     // MUNICIPAL of subs
   }

   /**
    * Codes up to 8 characters are returned as they are; longer ones keep the first 2 and last 6
    * characters, so "1234567890" becomes "12567890".
    */
   private String checkMunCode(String str) {
      if (str.length() <= 8)
         return str;

      String ret = str.substring(0, 2);
      ret = ret + str.substring(str.length()-6, str.length());

      return ret;
   }

}

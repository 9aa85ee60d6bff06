/*
 * Runs one-off maintenance jobs over the application's tables, chosen by a numeric id that the
 * constructor dispatches on and runs at once. Each job reads a table through Dbase.FindRec, copies
 * the result rows out of Dbase.SRows, walks them, and writes corrections back with UpdateRec,
 * InsertRec or DeleteRec, addressing columns by number. The fields stranRows and Vchrows carry
 * loaded rows between methods. RepairStockQnty hands its stock-transaction rows to repairStore.
 * repairTrans and RepairIntDeliv fill Vchrows before getMunSubc and getVoucher scan it.
 */
import java.util.Vector;

public class MyRepair implements Defs,MyDefs
{
    /**
     * Util and Dbase are taken from the MyMenu passed in, so every job here works on that menu's
     * open database.
     */
    Utilities Util;
    MyMenu MM;
    Database Dbase;
    /**
     * PrevVer gates updateMunRead, which runs only when this value is 169 or lower; both
     * constructors overwrite the default 9999.
     */
    int PrevVer=9999;
    String Line;
    /**
     * stranRows holds table 5 stock-transaction rows and must be loaded before repairStore(false)
     * runs; Vchrows must be loaded before getMunSubc or getVoucher scan it.
     */
    Vector Vchrows,stranRows;
    final char Seperator='~',CR='\n';
    final String StartStr="@@##";

    /**
     * Runs the job chosen by id immediately. Ids from 1400 up go to StockOpers with the offset
     * removed, so 1401 selects action 1. An id matching no case, including 9, does nothing here;
     * the asset update goes through the other constructor.
     */
    public MyRepair(MyMenu mm,int id,int prev_version)
    {
        MM=mm;
        Util=mm.Util;Dbase=mm.Dbase;
        PrevVer=prev_version;
        if(id>=1400)StockOpers(id-1400);
        else   switch(id)
            {
            case 1:RepairStockQnty();break;
            case 2:DeleteTrans();break;
            case 3:updatePrices(1);break;
            case 4:RebuildVouchers();break;
            case 5:initStockQnty();break;
            case 6:shrinkStockDigs();break;
            case 7:deletePriceCats();break;
            case 8:updateMunRead();break;
            case 10:updatePrices(2);break;
            case 11:DeleteCustSupp(2);break;
            case 12:DeleteCustSupp(3);break;
            case 13:DeleteStock();break;
            case 14:updateBarcodes();break;
            case 15:updateTrCounts();break;
            case 16:repairTrans();break;
            case 17:checkCustAccounts(2);break;
            case 18:checkCustAccounts(3);break;
            case 19:expandStockDigs();break;
            case 20:RepairIntDeliv();break;
            case 21:repairCostCen();break;
            case 22:deleteCashSales();break;
            case 23:deleteHalfCashSales();break;
            case 24:repairStore(true);break;
            case 25:RepairSTrans();break;
            case 26:DelOldTrans();break;
            case 27:DelNEWTrans();break;
            case 28:cloneUsersDbase();break;
            case 29:updateCurrRates();break;
            case 30:updatePromPoints();break;
            case 31:repRestClasses();break;
            }
    }
    /**
     * Runs only the asset depreciation update, for id 9; optional_date may be empty, in which case
     * updateAssets picks its own date. Any other id does nothing.
     */
    public MyRepair(MyMenu mm,int id,int prev_version,String optional_date)
    {
        MM=mm;
        Util=mm.Util;Dbase=mm.Dbase;
        PrevVer=prev_version;
        if(id==9)updateAssets(optional_date);
    }
    /**
     * Recomputes each stock item's stored value (column 8) and quantity (column 9) from its
     * stock-transaction lines, and writes them back only when they differ.
     */
    public void RepairStockQnty()
    {
        double val,totval,totqty,qty,amount,rate;
        String v="";
        int kind=0,voucher_type=0,vstat=0;

        // A missing transaction table is not fatal: stranRows becomes null and every item's totals
        // are recomputed as zero.
        if(!Dbase.FindRec(5,v,0,0))stranRows=null;
        else stranRows=(Vector) Dbase.SRows.clone();
        if(!Dbase.FindRec(2,v,0,0))return;
        // The rows are cloned out of Dbase.SRows because the lookups that follow read their
        // results from that same field.
        Vector stockrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        MyTest my_test=new MyTest(MM,"");
        my_test.addField("Adjusting Stock..",stockrows.size());
        for(int i=0;i<stockrows.size();i++)
        {
            totval=totqty=0;
            my_test.setVal(i);
            Vector vec=(Vector) stockrows.elementAt(i);
            String code=(String) vec.elementAt(0),t;
            kind=Util.Str2Int((String)vec.elementAt(2));
            // Kinds above 1 are not held in stock and keep their stored figures.
            if(kind>1)continue;
            t=(String) vec.elementAt(8);val=Util.getDouble(t,4);
            t=(String) vec.elementAt(9);qty=Util.getDouble(t,4);
            if(stranRows!=null)
            for(int j=0;j<stranRows.size();j++)
            {
                Vector ttvec=(Vector) stranRows.elementAt(j);
                if(!((String)ttvec.elementAt(3)).equals(code)) continue;
                voucher_type=Util.Str2Int((String)ttvec.elementAt(1));
                vstat=Util.Str2Int((String)ttvec.elementAt(15));
                // Only voucher types 10 to 30 count, and a line whose column 15 status is between
                // 1 and 30 is left out of the totals.
                if(voucher_type<10||voucher_type>30)continue;
                if(vstat>0&&vstat<=30)continue;
                t=(String) ttvec.elementAt(6);amount=Util.getDouble(t,4);
                t=(String) ttvec.elementAt(24);rate=Util.getDouble(t,4);
                // Column 24 is a percentage taken off the line amount. Worked case: amount 100
                // with 10 gives 90, adding 5 from column 13 gives 95, and a column 22 factor of 2
                // then gives 190.
                amount-=amount*rate/100;
                // Column 13 is read through Util.getDouble, like the columns around it.
                t=(String) ttvec.elementAt(13);amount+=Util.getDouble(t);
                t=(String) ttvec.elementAt(22);rate=Util.getDouble(t,4);
                // RepairSTrans fills column 22 from column 4 of the matching table 9 record, which
                // updateBarcodes creates as 1. A value of zero or near zero leaves the amount as
                // it is.
                if(rate>0.000001)amount*=rate;
                // Type 10 raises both value and quantity; any other odd type lowers the quantity
                // and any even type raises it, while the value total only ever collects type 10
                // lines.
                if(voucher_type==10)
                { totval+=amount;totqty+=amount;}
                else if(voucher_type%2>0){totqty-=amount;}
                else totqty+=amount;
            }
            String v1[]={code,Util.ConvDouble(totval,Util.Decimals),Util.ConvDouble(totqty,Util.Decimals)};
            int vc[]={0,8,9};
            // Writing only on a mismatch leaves items with matching totals untouched;
            // Util.equalDoubles decides what counts as equal.
            if(!Util.equalDoubles(totqty,qty)||!Util.equalDoubles(totval,val))
                Dbase.UpdateRec(2,v1,vc,0,0);
        }
        my_test.Exit();
        // When store records of type 10 exist, the same transaction rows are passed to repairStore
        // without reloading them. Passing false also keeps its missing-store error silent.
        if(Dbase.FindRec(0,v,10,0)&&stranRows!=null) repairStore(false);
    }
    /**
     * Empties every transaction table by dropping and recreating it. A failed drop or create shows
     * message 100, but the loop carries on with the next table.
     */
    public void DeleteTrans()
    {
        for(int tn=0;tn<TransFiles.length;tn++)
        if(!Dbase.dropTable(TransFiles[tn])||
                !Dbase.Create_table(TransFiles[tn]))
            Util.showError(Util.get_umsg(100));
        initStockQnty(); // adjust stock to zero
        initMunRead();   // clear municipality readings
    }
    /**
     * Passes, for each stock item, one matching stock-transaction line and its voucher header to
     * MM.PriceUpdate. With opt 1 the line must be of type 10, 22, 27, 28, 29, 30 or 41; with opt 2
     * only type 11 qualifies.
     */
    public void updatePrices(int opt)
    {
        int kind=0,vtype=0;
        String v="";

        if(!Dbase.FindRec(2,v,0,0))return;
        Vector stockrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        if(!Dbase.FindRec(5,v,0,0))return;
        // The transaction rows are sorted on column 12 before they are copied, so that order
        // decides which line each item picks up first.
        Dbase.sortDbaseVector(12,false);
        stranRows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;

        for(int i=0;i<stockrows.size();i++) // check every item
        {
            Vector vec=(Vector) stockrows.elementAt(i);
            String code=(String) vec.elementAt(0);
            kind=Util.Str2Int((String)vec.elementAt(2));
            if(kind>1)continue; // skip non stock items
            for(int j=0;j<stranRows.size();j++) // look at every trans
            {
                Vector ttvec=(Vector) stranRows.elementAt(j);
                if(!((String)ttvec.elementAt(3)).trim().equals(code)) continue;
                vtype=Util.Str2Int((String)ttvec.elementAt(1));
                if(opt==1)
                {
                    if(!(vtype==10||vtype==22||vtype==41||
                         vtype==27||vtype==28||vtype==30||
                         vtype==29))continue;
                } else if(vtype!=11)continue;

                String voucher=(String) ttvec.elementAt(0);
                // A line whose voucher header is missing from table 4 is passed over and the
                // search goes on. The header text this lookup leaves in Dbase.Find_msg is what
                // PriceUpdate receives.
                if(!Dbase.FindRec(4,voucher,vtype,0))continue;
                // The break stops at the first qualifying line, so each item is priced from one
                // transaction at most.
                MM.PriceUpdate(Dbase.Find_msg,ttvec,opt);break;
            }
        }
    }
    /**
     * Recreates missing voucher headers in table 4 from their lines: first from table 12 for types
     * that are not stock-only, then from table 5 for stock-only types. Only lines whose column 2
     * sub-type is 0 are used, and a header is inserted only when FindRec finds none for that
     * voucher and type.
     */
    public void RebuildVouchers()
    {
        String v="",type="";
        int tt=0;
        if(Dbase.FindRec(12,"",0,0))
        {
            Vector data=(Vector) Dbase.SRows.clone();
            Dbase.SRows=new Vector();
            for(int i=0;i<data.size();i++)
            {
                Vector vec=(Vector) data.elementAt(i);

                tt=Util.Str2Int((String)vec.elementAt(2));
                if(tt>0)continue;

                type=(String) vec.elementAt(1);tt=Util.Str2Int(type);
                v=(String) vec.elementAt(0);
                if(MM.StockOnly(tt))continue;
                if(Dbase.FindRec(4,v,tt,0))continue;
                String vals[]=new String[12];
                int cols[]=new int[12];
                int k=0;
                vals[k]=(String) vec.elementAt(0);cols[k++]=0;
                vals[k]=(String) vec.elementAt(4);cols[k++]=2;
                vals[k]=(String) vec.elementAt(6);cols[k++]=3;
                vals[k]=(String) vec.elementAt(3);cols[k++]=4;
                // Rebuilt headers get the project base currency at rate 1.0 and the project VAT
                // rate.
                vals[k]=Util.MyProj.BaseCurr; cols[k++]=5;
                vals[k]="1.0";              cols[k++]=6;
                vals[k]=(String) vec.elementAt(5);cols[k++]=7;
                vals[k]=Util.ConvDouble(Util.MyProj.VATrate,1);cols[k++]=9;
                // Column 10 becomes 2 for types 10 and above and 0 below, so type 12 gets 2 and
                // type 3 gets 0.
                if(tt>=10)vals[k]="2";else vals[k]="0";cols[k++]=10;
                vals[k]=Util.User_code;cols[k++]=20;
                vals[k]=(String) vec.elementAt(3);cols[k++]=21;
                vals[k]=Util.getTime();cols[k++]=23;
                Dbase.InsertRec(4,vals,cols,tt,0);
            }
        }
        if(Dbase.FindRec(5,"",0,0))
        {
            Vector data=(Vector) Dbase.SRows.clone();
            Dbase.SRows=new Vector();
            for(int i=0;i<data.size();i++)
            {
                Vector vec=(Vector) data.elementAt(i);
                type=(String) vec.elementAt(2);tt=Util.Str2Int(type);
                if(tt>0)continue;
                type=(String) vec.elementAt(1);tt=Util.Str2Int(type);
                v=(String) vec.elementAt(0);
                if(!MM.StockOnly(tt))continue;
                if(Dbase.FindRec(4,v,tt,0))continue;
                String vals[]=new String[10];
                int cols[]=new int[10];
                int k=0;
                vals[k]=(String) vec.elementAt(0);cols[k++]=0;
                // This insert fills ten columns instead of twelve, leaving header columns 2 and 7
                // out, and takes the line's column 12 for both columns 4 and 21.
                vals[k]=(String) vec.elementAt(5);cols[k++]=3;
                vals[k]=(String) vec.elementAt(12);cols[k++]=4;
                vals[k]=Util.MyProj.BaseCurr; cols[k++]=5;
                vals[k]="1.0";              cols[k++]=6;
                vals[k]=Util.ConvDouble(Util.MyProj.VATrate,1);cols[k++]=9;
                // Every stock-only header gets 2 in column 10, whatever its type.
                vals[k]="2";cols[k++]=10;
                vals[k]=Util.User_code;cols[k++]=20;
                vals[k]=(String) vec.elementAt(12);cols[k++]=21;
                vals[k]=Util.getTime();cols[k++]=23;
                Dbase.InsertRec(4,vals,cols,tt,0);
            }
        }
    }
    public void initStockQnty() // initialise all stock quantities to zero
    {
        int kind=0;
        String code,v="";
        if(!Dbase.FindRec(2,v,0,0))return;
        Vector stockrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<stockrows.size();i++)
          {
            Vector vec=(Vector) stockrows.elementAt(i);
            code=(String) vec.elementAt(0);
            kind=Util.Str2Int((String)vec.elementAt(2));
            if(kind>1)continue;
            String v1[]={code,"0.0","0.0"};
            int vc[]={0,8,9};
            Dbase.UpdateRec(2,v1,vc,0,0);
          }
    }
    /**
     * Renames every item in table 2, of any kind, to Util.shrinkStr of its trimmed code.
     * MM.changeSCode receives the old untrimmed code and the new one.
     */
    public void shrinkStockDigs()
    {
        String v="";
        if(!Dbase.FindRec(2,v,0,0))return;
        Vector stockrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        // The wait frame stays up for the whole pass and is closed only after the loop finishes
        // normally.
        Util.wait_frame(true);
        for(int i=0;i<stockrows.size();i++)
        {
            Vector vec=(Vector) stockrows.elementAt(i);
            String code=(String) vec.elementAt(0),codes;
            codes=Util.shrinkStr(code.trim());
            MM.changeSCode(code,codes);
        }
        Util.wait_frame(false);
    }
    /**
     * Applies one column edit to every stock item of kind 0 or 1. The action comes from the
     * constructor id minus 1400, and an action other than 0, 1 or 2 changes nothing.
     */
    public void StockOpers(int action)
    {
        String v="";
        int kind=0;
        if(!Dbase.FindRec(2,v,0,0))return;
        Vector stockrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<stockrows.size();i++)
        {
            Vector vec=(Vector) stockrows.elementAt(i);
            String code=(String) vec.elementAt(0);
            kind=Util.Str2Int((String)vec.elementAt(2));
            if(kind>1)continue; // skip non stock items
            switch(action)
            {
            case 0: // copy columns 4 and 5 into 6 and 7
                String v1[]={code,((String) vec.elementAt(4)).trim(),
                                  ((String) vec.elementAt(5)).trim()};
                int vc[]={0,6,7};
                Dbase.UpdateRec(2,v1,vc,0,0);
                break;
            case 1: // set flag in column 14
                String v2[]={code,"1"};
                int vc2[]={0,14};
                Dbase.UpdateRec(2,v2,vc2,0,0);
                break;
            case 2: // clear flag in column 14
                String v3[]={code,"0"};
                int vc3[]={0,14};
                Dbase.UpdateRec(2,v3,vc3,0,0);
                break;
            }
        }
    }
    /**
     * Removes every type 1 record from table 17, then resets column 12 to 0 on each table 3 record
     * where it holds a positive number. Records already at 0 or below are not rewritten.
     */
    public void deletePriceCats()
    {
        int v1i[]=new int[2];
        String v1s[]=new String[2];
        Dbase.DeleteAll(17,1,0);
        if(!Dbase.FindRec(3,"",0,0))return;

        Vector custrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<custrows.size();i++) // look at categories
        {
            Vector cvec=(Vector) custrows.elementAt(i);
            // The two arrays are reused for each record; both slots are overwritten on every pass,
            // so nothing carries over.
            v1s[0]=(String) cvec.elementAt(0);v1i[0]=0;
            String t=(String) cvec.elementAt(12);
            v1s[1]="0";v1i[1]=12;
            if(Util.Str2Int(t)>0)
                Dbase.UpdateRec(3,v1s,v1i,0,0);
           }
        }
    /**
     * When PrevVer is 169 or lower, copies each reading record's column 10 date into columns 17
     * and 11. A record is skipped when the table 34 lookup on its code and sub-type succeeds.
     */
    public void updateMunRead()
    {
        int v1i[]=new int[3],munval;
        String v1s[]=new String[3],code,date;

        if(PrevVer>169) return;

        if(!Dbase.FindRec(33,"",0,0))return;

        Vector munrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<munrows.size();i++)
        {
            Vector munvec=(Vector) munrows.elementAt(i);
            munval=Util.Str2Int((String) munvec.elementAt(1));
            code=(String) munvec.elementAt(0);
            // A hit here means the record is left alone.
            if(Dbase.FindRec(34,code,munval,0,2))continue;
            v1s[0]=code;v1i[0]=0;
            date=(String) munvec.elementAt(10); // reading date
            v1s[1]=date;v1i[1]=17;
            v1s[2]=date;v1i[2]=11;
            Dbase.UpdateRec(33,v1s,v1i,munval,0);
        }
    }
    /**
     * Zeroes columns 10, 11 and 17 of every table 33 record, each updated under its own column 1
     * sub-type; DeleteTrans calls it after clearing transactions.
     */
    public void initMunRead()
    {
        int v1i[]=new int[4],munval;
        String  v1s[]=new String[4];

        if(!Dbase.FindRec(33,"",0,0))return;
        Vector munrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<munrows.size();i++)
        {
            Vector munvec=(Vector) munrows.elementAt(i);
            munval=Util.Str2Int((String) munvec.elementAt(1));
            v1s[0]=(String) munvec.elementAt(0);v1i[0]=0;
            v1s[1]="0.0";v1i[1]=10;
            v1s[2]="0.0";v1i[2]=11;
            v1s[3]="0.0";v1i[3]=17;
            Dbase.UpdateRec(33,v1s,v1i,munval,0);
        }
    }
    public void updateAssets(String rdate)
    {
        String renewal_date,days_rate,monthly_cost,totdep,date_to;
        double dep,per,cost;

        // An empty date means the date from Util.setSavedDate(Util.setDateStr(5)) is used; a
        // non-empty one is taken as given.
        if(rdate.equals(""))
            date_to=Util.setSavedDate(Util.setDateStr(5));
        else date_to=rdate;
        if(!Dbase.FindRec(16,"",0,0))return;

        Vector assetrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<assetrows.size();i++)
        {
            Vector assetvec=(Vector) assetrows.elementAt(i);
            renewal_date=(String) assetvec.elementAt(14);
            // Assets with a zero renewal date are skipped, as are those whose renewal date date_to
            // has not passed according to Util.CodeAbove.
            if(Util.zeroDateS(renewal_date))continue;
            if(!Util.CodeAbove(date_to,renewal_date))continue;
            // The yearly charge is column 12 as a percentage of the cost in column 4, so 20 on
            // 1000 gives 200.
            renewal_date=Util.incYearS(renewal_date);
            days_rate=(String) assetvec.elementAt(12);
            per=Util.getDouble(days_rate)/100;
            monthly_cost=(String) assetvec.elementAt(4); // actual cost
            cost=Util.getDouble(monthly_cost);
            dep=per*cost;
            // When date_to is not exactly the renewal date a year on, the charge is scaled by the
            // day count from Util.dateDifference, less one, over 365. A count of 183 turns 200
            // into 200 times 182/365, about 99.73.
            if(!date_to.equals(renewal_date))
                    dep*=(Util.dateDifference(renewal_date,date_to,true)-1)/365.0;
            totdep=(String) assetvec.elementAt(13);
            dep+=Util.getDouble(totdep);
            // The accumulated depreciation from column 13 is added and the total is capped at
            // cost, so 950 plus 99.73 on a cost of 1000 is stored as 1000.
            if(dep>cost)
                dep=cost;  // dep limit
            // Column 14 receives date_to, not the advanced renewal date computed above.
            String v1[]={(String) assetvec.elementAt(0),date_to,
                         Util.ConvDouble(dep,Util.Decimals)};
            int vc[]={0,14,13};
            Dbase.UpdateRec(16,v1,vc,0,0);
        }
    }
    /**
     * Deletes each table 3 record whose column 2 type equals opt (2 or 3 from the constructor).
     * Records for which a table 12 lookup on the code succeeds are kept.
     */
    public void DeleteCustSupp(int opt)
    {
        if(!Dbase.FindRec(3,"",0,0))return;
        Vector csrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<csrows.size();i++)
        {
            Vector vec=(Vector) csrows.elementAt(i);
            String code=(String) vec.elementAt(0);
            int ctype=Util.Str2Int((String)vec.elementAt(2));
            if(ctype!=opt) continue;
            if(Dbase.FindRec(12,code,0,0,4)) continue;
            MM.Dbase.DeleteRec(3,code,ctype,0);
        }
    }
    /**
     * Deletes stock items of kind 0 or 1 that no table 5 row is found for. Both the item in table
     * 2 and the table 9 entry under the same code and kind are removed.
     */
    public void DeleteStock()
    {
        if(!Dbase.FindRec(2,"",0,0))return;
        Vector stkrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<stkrows.size();i++)
        {
            Vector vec=(Vector) stkrows.elementAt(i);
            String code=(String) vec.elementAt(0);
            int kind=Util.Str2Int((String)vec.elementAt(2));
            if(kind>1) continue; // skip non stock items
            if(Dbase.FindRec(5,code,0,0,3)) continue;
            Dbase.DeleteRec(2,code,kind,0);
            Dbase.DeleteRec(9,code,kind,0);
        }
    }
    /**
     * Makes sure every item of kind exactly 1 has a table 9 record. It then recomputes column 6 of
     * each type 1 table 9 record as its column 4 quantity times the item's column 6 price.
     */
    public void updateBarcodes()
    {
        Vector stockdata=null,barcodes_data,items_data;
        String code,price,exp,expr;
        double qq;
        int k,sub_type=0,type=1;
        String v="";

        if(!Dbase.FindRec(2,v,0,0))return;
        items_data=(Vector) Dbase.SRows.clone();
        if(Dbase.FindRec(9,v,0,0))
        {
            stockdata=(Vector) Dbase.SRows.clone();
            Dbase.SRows=null;
        }
        for(int r=0;r<items_data.size();r++)
              {
              Vector svec=(Vector) items_data.elementAt(r);
              exp=(String) svec.elementAt(2);
              k=Util.Str2Int(exp);
              // Unlike the other jobs, this skips kind 0; only kind 1 equals type.
              if(k!=type)continue; // only stock
              price=(String) svec.elementAt(6);
              code=(String) svec.elementAt(0);
              if(stockdata!=null)
                  {
                  // The loop leaves k below the size only when a record with this code exists, and
                  // such items get no new record.
                  for(k=0;k<stockdata.size();k++)
                  if(((String) ((Vector) stockdata.elementAt(k)).
                      elementAt(0)).equals(code))break;
                  if(k<stockdata.size()) continue;
                  }
                // A new record has quantity 1 in column 4 and the item price in column 6, so the
                // second pass leaves its price unchanged.
                String v1[]={code,"<1>","1",code,price};
                int vc[]={0,3,4,5,6};
                Dbase.InsertRec(9,v1,vc,type,1);
              }
          // Table 9 is read again so the records just inserted are repriced too.
          if(!Dbase.FindRec(9,v,0,0))return;
          barcodes_data=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
          for(k=0;k<barcodes_data.size();k++)
            {
            Vector bvec=(Vector) barcodes_data.elementAt(k);
            code=(String) bvec.elementAt(0);
            exp=(String) bvec.elementAt(1);
            if(Util.Str2Int(exp)!=type)continue; // only stock BARCODES
            expr=(String) bvec.elementAt(2);
            sub_type=Util.Str2Int(expr);
            expr=(String) bvec.elementAt(4);
            // Worked case: a quantity of 6 with an item price of 2.50 stores 15.00.
            qq=Util.getDouble(expr,Util.Decimals);
            price="";
            int k1;
            for(k1=0;k1<items_data.size();k1++)
              {
              Vector ivec=(Vector) items_data.elementAt(k1);
              if(!((String) ivec.elementAt(0)).equals(code))continue;
              price=(String) ivec.elementAt(6);
              break;
              }
            if(k1>=items_data.size()) continue; // not found
            qq*=Util.getDouble(price,Util.Decimals);
            exp=Util.ConvDouble(qq,Util.Decimals);
            String v1[]={code,code,exp};
            int vc[]={0,5,6};
            // The record is addressed by its own column 2 sub-type plus one, the convention the
            // other per-row updates here also follow.
            Dbase.UpdateRec(9,v1,vc,type,sub_type+1);
            }
    }
    /**
     * Numbers the table 12 rows chosen by the FindMulti filter whose column 13 is empty, null or
     * 0. They get 1, 2, 3 and so on in the order FindMulti returns them, and rows that already
     * hold a number keep it.
     */
    public void updateTrCounts()
    {
        String v1para[]={"0"},voucher;
        int v1vec[]={1},v2vec[]={13,3,10};
        int r,type,sub_type,m=0;
        int v1types[]={3};
        if(!Dbase.FindMulti(12,v1types,v1para,v1vec,true,v2vec))return;
        Vector vouchersdata=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(r=0;r<vouchersdata.size();r++)
        {
             Vector vec=(Vector) vouchersdata.elementAt(r);
             voucher=(String) vec.elementAt(13);
             if(!(voucher==null||voucher.equals("")||voucher.equals("0")))continue;
             type=Util.Str2Int((String)vec.elementAt(1));
             sub_type=Util.Str2Int((String)vec.elementAt(2));
             voucher=(String) vec.elementAt(0);
             // Column 8 is written back with the value it already holds, alongside the new number.
             String v1[]={voucher,Integer.toString(++m),(String) vec.elementAt(8)};
             int vc[]={0,13,8};
             Dbase.UpdateRec(12,v1,vc,type,sub_type+1);
        }
        vouchersdata=null;
        // r is the count of rows examined and m the count numbered, both printed to standard
        // output.
        System.out.println("size:"+r+"  repaired:"+m);
    }
    public void repairTrans() //repair municipality voucher entries
    {
        int k;
        String trbook,code,mun_val,v="";

        // Table 12 lines are kept in a local clone, and table 33 records go into Vchrows, which
        // getMunSubc scans for every line.
        if(!Dbase.FindRec(12,v,0,0))return;
        Vector tranrows=(Vector) Dbase.SRows.clone();

        if(!Dbase.FindRec(33,v,0,0))return;
        Vchrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;

        for(int i=0;i<tranrows.size();i++)
        {
            Vector tvec=(Vector) tranrows.elementAt(i);
            v=(String) tvec.elementAt(0);
            k=Util.Str2Int((String)tvec.elementAt(1));
            int sc=Util.Str2Int((String)tvec.elementAt(2));
            code=(String) tvec.elementAt(12);
            mun_val=(String) tvec.elementAt(11);
            trbook=(String) tvec.elementAt(8);
            int ssc=Util.Str2Int(code);

            // A line whose column 11 and column 12 pair matches no reading record has both columns
            // cleared, with column 8 written back unchanged.
            if(!getMunSubc(mun_val,ssc))
            {
                String repdata[]={v,"","",trbook};
                int repcols[]={0,11,12,8};
                Dbase.UpdateRec(12,repdata,repcols,k,sc+1);
            }
        }
    }
    /**
     * Reports whether Vchrows holds a row with this id in column 0 and this sub-code in column 1.
     * Only the stored id is trimmed, so a munval with surrounding spaces never matches.
     */
    private boolean getMunSubc(String munval,int subcode)
    {
        for(int i2=0;i2<Vchrows.size();i2++)
        {
            Vector munvec=(Vector) Vchrows.elementAt(i2);
            int munsub=Util.Str2Int((String) munvec.elementAt(1));
            String munid=(String) munvec.elementAt(0);
            if(munsub==subcode&&munid.trim().equals(munval))return true;
        }
        return false;
    }

    /**
     * Runs the same search as getMunSubc but returns the index of the first matching Vchrows row,
     * or -1 when none matches.
     */
    private int getVoucher(String munval,int subcode)
    {
        for(int i2=0;i2<Vchrows.size();i2++)
        {
            Vector munvec=(Vector) Vchrows.elementAt(i2);
            int munsub=Util.Str2Int((String) munvec.elementAt(1));
            String munid=(String) munvec.elementAt(0);
            if(munsub==subcode&&munid.trim().equals(munval))return i2;
        }
        return -1;
    }
    /**
     * For each table 3 record of the given type, creates its account in table 1 through saveAcc
     * when a lookup on the same code finds none. Existing accounts are not touched.
     */
    public void checkCustAccounts(int ctype)
    {
        String code;
        int type;
        if(!Dbase.FindRec(3,"",0,0))return;
        Vector data=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<data.size();i++)
        {
            Vector cvec=(Vector) data.elementAt(i);
            code=(String) cvec.elementAt(0);
            type=Util.Str2Int((String)cvec.elementAt(2));
            if(type!=ctype) continue;
            if(!Dbase.FindRec(1,code,0,0)) saveAcc(code,(String) cvec.elementAt(1),type);
        }
    }
    /**
     * Inserts a table 1 account with the given code and name, 2 in column 3 and 1 in column 7.
     * Column 4 gets project account entry 16 for type 2, or entry 30 for any other type.
     */
    public void saveAcc(String code,String name,int ctype)
    {
        String v1[]={code,name,"2","1",""};
        int vc[]={0,1,3,7,4};
        if(ctype==2)v1[4]=Util.MyProj.Accounts[16];
        else v1[4]=Util.MyProj.Accounts[30];
        Dbase.InsertRec(1,v1,vc,ctype,0);
    }
    /**
     * Works like shrinkStockDigs, but builds each new code with Util.adjust_code from the trimmed
     * code and user parameter 35.
     */
    public void expandStockDigs()
    {
        String v="";
        int pd=Util.getUserIntParam(35);
        if(!Dbase.FindRec(2,v,0,0))return;
        Vector stockrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        Util.wait_frame(true);
        for(int i=0;i<stockrows.size();i++)
        {
            Vector vec=(Vector) stockrows.elementAt(i);
            String code=(String) vec.elementAt(0),codes;
            codes=Util.adjust_code(code.trim(),pd);
            MM.changeSCode(code,codes);
        }
        Util.wait_frame(false);
    }
    /**
     * Creates a type 52 stock line for every type 51 line in table 5 that has none yet, copying
     * all its columns. Type 51 headers are loaded into Vchrows first so getVoucher can find the
     * one each line belongs to.
     */
    public void RepairIntDeliv()
    {
        String v="";
        if(!Dbase.FindRec(4,v,51,0))return;
        Vchrows=(Vector) Dbase.SRows.clone();
        if(!Dbase.FindRec(5,v,51,0))return;
        stranRows=(Vector) Dbase.SRows.clone();
        for(int i=0;i<stranRows.size();i++)
        {
            Vector vec=(Vector) stranRows.elementAt(i);
            String t=(String) vec.elementAt(2);
            int pi=Util.Str2Int(t);
            String voucher=(String) vec.elementAt(0);
            // The existence check uses the line's own sub-type plus one, and the copy is inserted
            // under that same sub-type.
            if(Dbase.FindRec(5,voucher,52,pi+1))continue;
            int k=getVoucher(voucher,51);
            // A line with no type 51 header is skipped rather than copied.
            if(k<0)continue;
            Vector vvec=(Vector) Vchrows.elementAt(k);
            String del_date=(String) vvec.elementAt(18);
            // Column 1 becomes 52 and column 16 takes the header's column 18 date; every other
            // column is copied as is.
            String vals[]=new String[vec.size()];
            int cols[]=new int[vec.size()];
            for(k=0;k<vec.size();k++)
            {
                cols[k]=k;
                if(k==1) vals[k]=Integer.toString(52);
                else if(k==16) vals[k]=del_date;
            else
                vals[k]=(String) vec.elementAt(k);
            }
            Dbase.InsertRec(5,vals,cols,52,pi+1);
        }
    }
    /**
     * Fills a blank cost centre (column 9) on table 12 lines with the first type 9 code in table
     * 0, and writes the same code into column 19 of the voucher header. With no type 9 code it
     * shows message 119 and changes nothing.
     */
    public void repairCostCen()
    {
        String v="",type="";
        int tt=0;
        if(!Dbase.FindRec(0,v,9,0)){
            Util.showError(Util.get_umsg(119));return;
        }
        String cost_cen=(String) ((Vector) Dbase.SRows.elementAt(0)).
            elementAt(0);
        if(!Dbase.FindRec(12,v,0,0))return;
        Vector data=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<data.size();i++)
        {
            Vector vec=(Vector) data.elementAt(i);

            type=(String) vec.elementAt(1);tt=Util.Str2Int(type);
            String code2=(String) vec.elementAt(9);
            String aval=(String) vec.elementAt(8);
            v=(String) vec.elementAt(0);

            int pi=Util.Str2Int((String)vec.elementAt(2));
            // Lines that already name a cost centre are left alone; the code is not checked
            // against table 0.
            if(!(code2.trim().equals("")))continue;

            String vals[]=new String[3];
            int cols[]=new int[3];

            vals[0]=v;cols[0]=0;
            vals[1]=cost_cen;cols[1]=9;
            vals[2]=aval;cols[2]=8;
            Dbase.UpdateRec(12,vals,cols,tt,pi+1);

            String vals2[]=new String[3];
            int cols2[]=new int[3];

            vals2[0]=v;cols2[0]=0;
            vals2[1]=cost_cen;cols2[1]=19;
            vals2[2]=aval;cols2[2]=14;
            // The header is updated once per repaired line, so a voucher with several such lines
            // is written several times; its column 14 gets the line's column 8 value.
            Dbase.UpdateRec(4,vals2,cols2,tt,0);
        }
    }
    /**
     * Drops and recreates table 45, showing message 100 if either step fails. It then deletes the
     * 411 and 412 records from table 39 whether or not that succeeded.
     */
    public void deleteCashSales()
    {
        if(!Dbase.dropTable(45)||
                !Dbase.Create_table(45))
            Util.showError(Util.get_umsg(100));
        Dbase.DeleteAll(39,411,0);
        Dbase.DeleteAll(39,412,0);
    }
    /**
     * Deletes every other table 45 record, starting with the first: with five records, positions
     * 0, 2 and 4 go and 1 and 3 stay, in the order FindRec returns them. The 411 and 412 records
     * of table 39 are then removed in full.
     */
    public void deleteHalfCashSales()
    {
        String v="";
        int type,subc;
        if(!Dbase.FindRec(45,v,0,0))return;
        Vector data=(Vector) Dbase.SRows.clone();
        for(int i=0;i<data.size();i++)
        {
            if((i%2)>0)continue;
            Vector vec=(Vector) data.elementAt(i);
            v=(String) vec.elementAt(0);
            type=Util.Str2Int((String)vec.elementAt(1));
            subc=Util.Str2Int((String)vec.elementAt(2));
            Dbase.DeleteRec(45,v,type,subc+1);
        }
        Dbase.DeleteAll(39,411,0);
        Dbase.DeleteAll(39,412,0);
    }
    /**
     * Points every table 5 line whose store code (column 16) matches no type 10 record in table 0
     * at the first such record, and copies that store into columns 17 and 18 of the line's header.
     * With notify false, table 5 is not read here, so stranRows must already hold its rows, as
     * RepairStockQnty arranges.
     */
    public void repairStore(boolean notify)
    {
        String v="";
        // Without any store record there is nothing to point lines at; the error is shown only
        // when notify is true.
        if(!Dbase.FindRec(0,v,10,0)){
            if(notify) Util.showError(Util.get_umsg(119));
            return;
        }
        Vector sotredata=(Vector) Dbase.SRows.clone();
        String store_code=(String) ((Vector) Dbase.SRows.elementAt(0)).elementAt(0);
        if(notify)
        {
            if(!Dbase.FindRec(5,v,0,0))return;
            stranRows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        }
        MyTest my_test=new MyTest(MM,"");
        my_test.addField("Adjusting Stores..",stranRows.size());
        my_test.MaxVal=stranRows.size();
        for(int i=0;i<stranRows.size();i++)
        {
            my_test.setVal(i);
            String vals[]=new String[3];
            int cols[]=new int[3];
            Vector tvec=(Vector) stranRows.elementAt(i);
            v=(String) tvec.elementAt(0);
            int tt=Util.Str2Int((String)tvec.elementAt(1));
            int subc=Util.Str2Int((String)tvec.elementAt(2));
            String code2=(String) tvec.elementAt(16);
            code2=code2.trim();
            String aval=(String) tvec.elementAt(8);
            int k;
            for(k=0;k<sotredata.size();k++)
            {
                Vector stvec=(Vector) sotredata.elementAt(k);
                if(code2.equals(((String)stvec.elementAt(0)).trim()))break;
            }
            if(k<sotredata.size())continue; // valid store
            vals[0]=v;cols[0]=0;
            vals[1]=store_code;cols[1]=16;
            vals[2]=aval;cols[2]=8;
            Dbase.UpdateRec(5,vals,cols,tt,subc+1);

            String vals2[]=new String[4];
            int cols2[]=new int[4];

            vals2[0]=v;cols2[0]=0;
            vals2[1]=store_code;cols2[1]=17;
            vals2[2]=store_code;cols2[2]=18;
            vals2[3]=aval;cols2[3]=14;
            // Each corrected line also rewrites its header's stores and column 14, so a voucher
            // with many lines is updated as many times.
            Dbase.UpdateRec(4,vals2,cols2,tt,0);
        }
        my_test.Exit();
    }
    /**
     * Sets column 22 of each table 5 line to column 4 of the table 9 record for its stock code,
     * type 1, and the store in column 21 plus one. Lines without such a record, or already equal
     * by Util.equalDoubles, are left alone.
     */
    public void RepairSTrans()
    {
        String v="";
        int type,subc;
        if(!Dbase.FindRec(5,v,0,0))return;
        stranRows=(Vector) Dbase.SRows.clone();
        for(int i=0;i<stranRows.size();i++)
        {
            Vector vec=(Vector) stranRows.elementAt(i);
            String voucher=(String) vec.elementAt(0);
            type=Util.Str2Int((String)vec.elementAt(1));
            subc=Util.Str2Int((String)vec.elementAt(2));
            String code=(String) vec.elementAt(3); // stock code
            int store=Util.Str2Int((String)vec.elementAt(21));
            double cval=0,cval1=Util.getDouble((String)vec.elementAt(22),4);
            if(!Dbase.FindRec(9,code,1,store+1))continue;
            // The record found is read from Dbase.Find_msg, with column 4 taken out through
            // Util.get_col.
            String ntval=Util.get_col(Dbase.Find_msg,4);
            cval=Util.getDouble(ntval,4);
            if(Util.equalDoubles(cval1,cval))continue;
            String vals[]=new String[3];
            int cols[]=new int[3];
            String tval=(String) vec.elementAt(11);
            vals[0]=voucher;cols[0]=0;
            vals[1]=Util.ConvDouble(cval,Util.Decimals);cols[1]=22;
            vals[2]=tval;cols[2]=11;
            // Column 11 is written back unchanged along with the new factor.
            Dbase.UpdateRec(5,vals,cols,type,subc+1);
        }
    }
    public void DelOldTrans()// delete history
    {
        // The cut-off is the same date updateAssets uses by default. TransFiles entries below zero
        // are skipped, and each table is passed its TypeColNums entry with 2 as the last argument.
        String dt=Util.setSavedDate(Util.setDateStr(5));
        for(int tn=0;tn<TransFiles.length;tn++)
        if(TransFiles[tn]>=0)
        Dbase.DeleteRec(TransFiles[tn],dt,0,0,TypeColNums[tn],2);
    }
    public void DelNEWTrans() // delete non history
    {
        String dt=Util.setSavedDate(Util.setDateStr(5));
        // The cut-off here is moved back by Util.decDateS, and the last argument is 1 instead of
        // 2.
        String dt2=Util.decDateS(dt);
        for(int tn=0;tn<TransFiles.length;tn++)
        if(TransFiles[tn]>=0)
        Dbase.DeleteRec(TransFiles[tn],dt2,0,0,TypeColNums[tn],1);
    }
    /**
     * Copies every user's data into the main database by temporarily repointing the user database
     * at it. Nothing happens when the main database type is 0.
     */
    public void cloneUsersDbase()
    {
        if(Dbase.getDBtype()==0) return;
        // The users' data is copied into a local array first, and that copy is what gets written
        // once the user database has been repointed.
        String ss[][]=new String[Util.NumOfUsers][Util.UsrMsgCount];
        String data,ud;
        for(int i=0;i<Util.NumOfUsers;i++)
            for(int j=0;j<Util.UsrMsgCount;j++)
                ss[i][j]=Util.UsersData[i][j];

        // The user database is switched to type 1 under the main database name. Afterwards it must
        // get its own name and type back before it is reopened, or later user lookups use the
        // wrong store.
        Util.UDbase.Dbase.close_dbase();
        int it=Util.UDbase.Dbase.getDBtype();
        Util.UDbase.Dbase.setDBtype(1);
        String id=Util.UDbase.Dbase.getDBname();
        ud=Dbase.getDBname();
        Util.UDbase.Dbase.setDBname(ud);

        // If checkDbase fails no data is written, but the name and type are still restored below.
        if(Util.UDbase.checkDbase())
        for(int i=0;i<Util.NumOfUsers;i++)
            for(int j=0;j<Util.UsrMsgCount;j++)
                {
                data=ss[i][j];
                // Each value goes through Util.checkString before insertion under its user index i
                // and item index j.
                data=Util.checkString(data);
                Util.UDbase.insertItem(data,i,j);
                }
        Util.UDbase.Dbase.close_dbase();
        Util.UDbase.Dbase.setDBname(id);
        Util.UDbase.Dbase.setDBtype(it);
        Util.UDbase.Dbase.open_dbase();
    }
    /**
     * Fills empty currency fields on table 12 lines from their voucher header. The first table 4
     * row with the same voucher in column 0 and type in column 1 supplies currency (column 5) and
     * rate (column 6) for the line's columns 14 and 15; lines with no header are skipped.
     */
    public void updateCurrRates()
    {
        String v="",ccode="",crate="1.0";
        if(!Dbase.FindRec(12,v,0,0))return;
        Vector trandata=(Vector) Dbase.SRows.clone();
        if(!Dbase.FindRec(4,v,0,0))return;
        Vector data=(Vector) Dbase.SRows.clone();Dbase.SRows=null;

        // vals and cols are reused for every line; all four slots are overwritten each time.
        String vals[]=new String[4];
        int cols[]=new int[4];
        for(int i=0;i<trandata.size();i++)
        {
            Vector vec=(Vector) trandata.elementAt(i);
            String curr=(String) vec.elementAt(14);
            if(!curr.equals("")) continue;
            String va=(String) vec.elementAt(0); //f_inv_no
            int type=Util.Str2Int((String)vec.elementAt(1));  //f_type

            int k;
            for(k=0;k<data.size();k++) // search transactions
            {
                Vector tvec=(Vector) data.elementAt(k);
                if(!((String) tvec.elementAt(0)).equals(va))continue;
                int tt=Util.Str2Int((String)tvec.elementAt(1));
                if(tt!=type)continue;
                ccode=(String) tvec.elementAt(5);
                crate=(String) tvec.elementAt(6);
                break;
            }
            if(k>=data.size())continue;
            int subc=Util.Str2Int((String)vec.elementAt(2));
            vals[0]=va;cols[0]=0;
            vals[1]=ccode;cols[1]=14;
            vals[2]=crate;cols[2]=15;
            vals[3]=(String) vec.elementAt(8);cols[3]=8;
            Dbase.UpdateRec(12,vals,cols,type,subc+1);
        }
    }
    /**
     * Rescales points (column 8) and privileges (column 9) of every table 47 record. Each value's
     * whole part is divided by the user parameter read through getUserIntParam(0,59), and running
     * the job twice divides twice.
     */
    public void updatePromPoints()
    {
        String code="";
        if(!Dbase.FindRec(47,code,0,0))return;
        Vector custrows=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        String vals[]=new String[3];
        int v1[]=new int[3];
        // Worked case: with cent 100, 257.8 points become 257/100 = 2 and are stored as 2
        // formatted to Util.Decimals. A cent of 0 makes the int division throw
        // ArithmeticException.
        int cent=Util.getUserIntParam(0,59);

        for(int i=0;i<custrows.size();i++)
        {
            Vector cvec=(Vector) custrows.elementAt(i);
            code=(String) cvec.elementAt(0);

            String t=(String) cvec.elementAt(8);
            double points=Util.getDouble(t,Util.Decimals);
            t=(String) cvec.elementAt(9);
            double privilidges=Util.getDouble(t,Util.Decimals);

            // whole points divided with integer division
            double p1=(int)points/cent;
            double p2=(int)privilidges/cent;
            t=Util.ConvDouble(p1,Util.Decimals);
            String t2=Util.ConvDouble(p2,Util.Decimals);
            vals[0]=code;v1[0]=0;
            vals[1]=t;v1[1]=8;
            vals[2]=t2;v1[2]=9;
            Dbase.UpdateRec(47,vals,v1,0,0);
        }
    }
    /**
     * Gives each type 5 code in table 0 a type 35 twin with the same code and name, unless one
     * exists. It then copies column 3 into column 30 for the table 2 rows read under type 2. With
     * no type 5 codes it shows message 119 and does neither step.
     */
    public void repRestClasses()
    {
        String code,t1,v="";
        int type;
        if(!Dbase.FindRec(0,v,5,0)){
            Util.showError(Util.get_umsg(119));return;
        }
        Vector costdata=(Vector) Dbase.SRows.clone();Dbase.SRows=null;

        String v1[]=new String[3];
        int vc[]=new int[3];

        for(int i=0;i<costdata.size();i++)
        {
            Vector cvec=(Vector) costdata.elementAt(i);
            code=(String) cvec.elementAt(0);
            t1=(String) cvec.elementAt(1);
            type=35;
            if(Dbase.FindRec(0,code,type,0))
                 continue;
            v1[0]=code;vc[0]=0;
            v1[1]=t1;vc[1]=1; // name
            v1[2]=Integer.toString(type);vc[2]=2; // type
            Dbase.InsertRec(0,v1,vc,type,0);
        }
        type=2;
        // Rows are taken as FindRec returns them for type 2; the loop itself does not check column
        // 2.
        if(!Dbase.FindRec(2,v,type,0))return;
        Vector vec=(Vector) Dbase.SRows.clone();Dbase.SRows=null;
        for(int i=0;i<vec.size();i++)
        {
            Vector svec=(Vector) vec.elementAt(i);
            code=(String) svec.elementAt(0);
            t1=(String) svec.elementAt(3);
            v1[0]=code;vc[0]=0;
            v1[1]=t1;vc[1]=30;  // class code
            // Column 2 is written as 2 along with the class code.
            v1[2]=Integer.toString(type);vc[2]=2;
            Dbase.UpdateRec(2,v1,vc,type,0);
        }
    }
}

//*****************************************************************************************
// Delete Invoices
//
//*****************************************************************************************

public class MyDeleteInv extends Screen implements MyDefs
{
    /**
     * Layout rows: row 0 is the screen header, and its column 1 becomes Tsize. Each later row
     * builds one Field in initFields, so field n comes from row n+1. Column 13 picks a Dbase.Fdef
     * row for the Field flag. This is an instance field, so changes to it affect only this screen.
     */
    int[][] sdef =
    {
        {39,16,0,150,150,177,177,177},
        {10,1,13,21,249,0,0,0, 0,0,0,0,0,0},
        {10,2,6,9,159,4,0,1, 0,0,0,0,0,2},
        {10,3,6,9,160,4,0,1, 0,0,0,0,0,2},
        {10,4,6,2,87,0,0,0,  0,0,0,0,0,0}
    };
    /**
     * The range start. deleteVouchers and changeVchNums advance it in place, so after a run it no
     * longer holds the typed code.
     */
    String FCode;
    String TCode;
    String NewCode;
    int TrType=0;
    /**
     * Field indexes of the type choice, the from-code and the new code; the to-code is the field
     * after fcodeFld.
     */
    int transFld=0;
    int fcodeFld=1;
    int ncodeFld=3;
    int Oper=0;

    
    public MyDeleteInv(MyMenu menu,int oper)
     {
     super(menu);
     HHtype=1;
     Oper=oper;
     Tsize=sdef[0][1];
     FNcolor=Util.MyProj.Fcolor1;
     BKcolor=Util.MyProj.Bcolor2;

     initScreen(Util);
     initFields();

     showScreen(0);
     
     setTitle(Util.get_msg(747+Oper)); // Delete/ Change Invoice/ Receipt Numbers
     
     CurrF=(Field)Contents.elementAt(transFld);
     // Each VTypes entry becomes one choice, so OkButton maps the chosen index back through
     // VTypes.
     for (int t=0;t<VTypes.length;t++)
         CurrF.addToChoice(MM.getTypeMsg(VTypes[t]));

     setFieldText(Integer.toString(TrType),transFld);
    }


/******************************************************************************************/
    public void initFields()
    {
    int i,k;
    // In delete mode, column 3 of the new-code row (ncodeFld+1, since row 0 is the header)
    // changes, so this must happen before the fields are built.
    if (Oper==1)
         sdef[ncodeFld+1][3]= 32;

    for (i=1;i<sdef.length;i++)
         {
        k=sdef[i][13];
        Contents.add(new Field(this,Util,i,(k>0) && (Dbase.Fdef[k][4]>0),sdef));
         }
    }

/******************************************************************************************/
    public boolean handleEnter(int fi,int act,String s)
    {
    if(fi>=1000) return true;
    // A new code is padded to the length in Dbase.Fdef[2][6], but only when column 4 of that row
    // is positive.
    if(fi==ncodeFld && (Dbase.Fdef[2][4]>0))
        {
        int clen=Dbase.Fdef[2][6];
        s=Util.adjust_code(s,clen);
        }

    setFieldText(s,fi,act);
    int fm;
    // Focus moves to the next editable field; if none follows, fm ends at Fcount and that value is
    // passed to selectField.
    for( fm=fi+1;fm<Fcount;fm++)
        {
        CurrF=(Field)Contents.elementAt(fm);
        if(CurrF.isEditable()) break;
        }
    selectField(fm);
    return true;
    }
    
/******************************************************************************************/
    public void OkButton()
    {
    String s;

    s=getFieldText(transFld).trim();
    TrType=VTypes[Util.Str2Int(s)];

    FCode=getFieldText(fcodeFld);
    TCode=getFieldText(fcodeFld+1);
    NewCode=getFieldText(ncodeFld);

    // An inverted range, or renumbering with no new code, returns focus to the type field without
    // changing anything.
    if(Util.CodeAbove(FCode,TCode)||(Oper==2 && NewCode.equals("")))
         {
         selectField(0);
         return;
         }

    if(!Util.getyesno(Util.get_umsg(189),0))
         {
         selectField(0);
         return;
         }

    Util.wait_frame(true);
         
    if (Oper==1)
         {
         deleteVouchers();
         }
    else if(Oper==2)
         {
         changeVchNums();
         }
    Util.wait_frame(false);
    
    // Renumbering keeps the screen open with cleared fields for another range; deleting closes it.
    if (Oper==2)
         {
         clearFields();
         selectField(0);
         }
    else
         exitScreen(0);
    }

/******************************************************************************************/
    private void deleteVouchers()
     {
     // The loop walks each code inc_code yields from FCode until it passes TCode, so TCode itself
     // is included. Codes with no table-4 record are skipped, and each found code is removed from
     // all eight tables.
     while(true)
         {
         if(Dbase.FindRec(4,FCode,TrType,0))
             {
             Dbase.DeleteRec(4,FCode,TrType,0);
             Dbase.DeleteRec(5,FCode,TrType,0);
             Dbase.DeleteRec(12,FCode,TrType,0);
             Dbase.DeleteRec(8,FCode,TrType,0);
             Dbase.DeleteRec(18,FCode,TrType,0);

             Dbase.DeleteRec(39,FCode,TrType,0);
             Dbase.DeleteRec(42,FCode,TrType,0);
             Dbase.DeleteRec(43,FCode,TrType,0);
             }
         FCode=Util.inc_code(FCode);
         if (Util.CodeAbove(FCode,TCode)) break;
         }
     }

/******************************************************************************************/
    private void changeVchNums()
     {
     while(true)
         {
         if(Dbase.FindRec(4,FCode,TrType,0))
             {
             // Target codes already present in table 4 are skipped, so a renamed key never
             // collides.
             while(Dbase.FindRec(4,NewCode,TrType,0))
                 NewCode=Util.inc_code(NewCode);

             Dbase.UpdateKey(4,FCode,NewCode,TrType,0);
             Dbase.UpdateKey(5,FCode,NewCode,TrType,0);
             Dbase.UpdateKey(12,FCode,NewCode,TrType,0);
             Dbase.UpdateKey(8,FCode,NewCode,TrType,0);
             Dbase.UpdateKey(18,FCode,NewCode,TrType,0);

             Dbase.UpdateKey(39,FCode,NewCode,TrType,0);
             Dbase.UpdateKey(42,FCode,NewCode,TrType,0);
             Dbase.UpdateKey(43,FCode,NewCode,TrType,0);
             }
         FCode=Util.inc_code(FCode);
         // NewCode advances on every step, found or not, so gaps in the source range stay gaps in
         // the new numbering.
         NewCode=Util.inc_code(NewCode);
         if (Util.CodeAbove(FCode,TCode)) break;
         }
    
     }


}

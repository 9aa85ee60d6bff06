/*
 * Changes the code of one record, or of every record in a from/to range, to a new code. The
 * constructor edits the shared screen data for the chosen mode, then starts the screen.
 * handleEnter checks each field as it is entered and moves focus from class to from-code to
 * to-code to new code, then to the buttons. OkButton calls MM.changeSCode once per record, and in
 * range mode it first collects the records with getAllCodes. codeList replaces the inherited
 * lookup list for the two old-code fields with one filtered by class and KT.
 */
import java.util.Vector;

public class MyChangeStock  extends Screen implements MyDefs
{	
    final int Snum=28;
    final int classF=0;
    final int f_oldcF=2;
    final int t_oldcF=4;
    final int newcF=6;

    /**
     * Set straight from the constructor's multiple argument: when true OkButton changes one code,
     * when false every code getAllCodes finds.
     */
    boolean Single=true;
    
    /**
     * Rows found by getAllCodes, detached from Dbase.SRows; column 0 of each is the code OkButton
     * replaces in range mode.
     */
    Vector STKrows=null;
    String FCode,TCode;
    int KT=1;

    public MyChangeStock(MyMenu menu,boolean multiple,int KeyT)
    {
    super(menu);
        MM.MS.getScrData(Snum);

        Single=multiple;

        FNcolor=Util.MyProj.Fcolor1;
        BKcolor=Util.MyProj.Bcolor1;
    
        // These sData edits come before start, which receives sData, so the screen it builds
        // reflects them.
        MM.MS.sData[7][2]=
    Dbase.Fdef[MM.MS.sData[3][13]][6];

    if (KeyT==2) MM.MS.sData[1][13]++;

        if(Single)
    {
            MM.MS.sData[5][3]=MM.MS.sData[6][3]=' ';
        }
        else
        {
            MM.MS.sData[3][4]=159;
            MM.MS.sData[5][4]=160;
        }
    
        HHtype=1;
        start(menu.MS.sData,Snum);
        showScreen(0);
        KT=KeyT;
    selectField(f_oldcF);
    }

    public boolean handleEnter(int fnum,int fcode,String Str)
    {
    // Field numbers of 1000 and above are folded back to the plain index, as codeList also does.
    if (fnum>=1000) fnum-=1000;
    
    Str=Str.trim();
    setFieldText(Str,fnum,fcode);
    
    // On an empty entry, the from-code field in single mode opens the code list, the new-code
    // field refuses to advance, and any other field moves focus to the next index.
    if(Str.equals("")) //empty string
    {
    if (fnum==f_oldcF&&Single) {codeList(fnum,fcode); return true;}
    if (fnum==newcF) return false;
    selectField(fnum+1); 
    return true;
    }
    
    if(fnum==f_oldcF) //oldcF
        {
        // Single mode requires an existing record for the from-code, else message 115; range mode
        // accepts any value.
        if(Single)
                if (!Dbase.FindRec(2,Str))
                { 
                Util.showError(Util.get_umsg(115));
                return false;
                }
        loadFieldData(f_oldcF,true);
        selectField(t_oldcF);
        return true;
        }
    
    if(fnum==t_oldcF) //toldcF
        {
    loadFieldData(t_oldcF, true);
        String fcode_val=getFieldText(f_oldcF);
    // Focus stays on the to-code field until Util.CodeAbove(to, from) returns true.
    if (Util.CodeAbove(Str,fcode_val)) 
        selectField(newcF);
    else 
        selectField(fnum);
        return true;
        }
    
    if(fnum==newcF) //newcF
        {
    // A new code already held by a record is refused with message 183.
    if (Dbase.FindRec(2,Str))
    {
    Util.showError(Util.get_umsg(183));
        return false;
    }
    setFieldText(Str,fnum,fcode);
    
    Buttons[0].requestFocus();
    }
    else if (fnum==classF)
    {
        // KT 1 gives lookup option 4, KT 2 gives 5.
        int S_Opt = KT+4 - 1;
        if(! Str.equals("") && ! Dbase.FindRec(0,Str,S_Opt,0))
        {
        Util.showError(Util.get_umsg(115)); 
        setFieldText("",fnum,fcode);
        return false;
        }
        setFieldText(Str,fnum,fcode);
        loadFieldData(classF, true);
        selectField(f_oldcF);    
        return true;      
    }
    return true;
    }
    
    public void OkButton()
    {
    String fcode_val=getFieldText(f_oldcF);
    String tcode_val=getFieldText(newcF);
    
    if(Single)
    {
    // The change runs only when the old code exists and the new one does not; otherwise nothing
    // changes and no message is shown.
    if(checkExist(fcode_val)) //oldFcode exists
        if (!checkExist(tcode_val)) {MM.changeSCode(fcode_val,tcode_val); clearFields();}
    selectField(f_oldcF);
    }
    else
    {
    FCode=getFieldText(f_oldcF);
    TCode=getFieldText(t_oldcF);
    
    // Message 119 when FindMulti reports failure, leaving nothing to change.
    if(!getAllCodes())
        {
        Util.showError(Util.get_umsg(119));
        selectField(f_oldcF);
        return;
        }
    
    Util.wait_frame(true);
    
    tcode_val=getFieldText(newcF);
    // New codes are handed out in STKrows order: the first row gets the typed code, and each later
    // row gets Util.inc_code of the previous one, so three rows receive new, inc_code(new) and
    // inc_code(inc_code(new)).
    String old_code,new_code=tcode_val;
    for(int i=0;i<STKrows.size();i++)
    {
    old_code=(String)(((Vector)STKrows.elementAt(i)).elementAt(0));
    MM.changeSCode(old_code,new_code);
    
        new_code=Util.inc_code(new_code);
    }       
    
    Util.wait_frame(false);
    selectField(f_oldcF);
    Util.wait_frame(false);
    }
    }

    public boolean getAllCodes()
    {
    // value, findex and fopt are parallel arrays with one slot per criterion: from-code, to-code
    // and KT are always sent, and the class becomes a fourth only when filled in.
    int vsize=3;
    String class_val=getFieldText(classF);
    if (!class_val.equals("")) vsize++;
    String[] value; int[] findex,fopt;
    value=new String[vsize]; findex=new int[vsize]; fopt=new int[vsize];
    value[0]=FCode; fopt[0]=0; findex[0]=3;
    value[1]=TCode; fopt[1]=0; findex[1]=t_oldcF;
    value[2]=Integer.toString(KT); fopt[2]=2; findex[2]=0;

    if (!class_val.equals(""))

    {
        value[3]=class_val;
        fopt[3]=3; findex[3]=classF;
    }   	
    if (!Dbase.FindMulti(2,findex,value,fopt,true,false,0))
        return false;
    
    // The shared result is copied and cleared so later Dbase queries cannot alter the rows
    // OkButton walks.
    STKrows=(Vector) Dbase.SRows.clone();
    Dbase.SRows=null;
    return true;
    }


    public boolean checkExist(String Str)
    {
    // Blank codes count as absent without querying the database.
    if (Str.trim().equals("")) return false;
    
    if (Dbase.FindRec(1002,Str,0,0))
        return true;
    else
        return false;
    }

    public void codeList(int fnum,int fcode)
    {
    if (fnum>=1000) fnum-=1000;
    // Only the two old-code fields get this custom list; the others use the inherited one.
    if (fnum!=f_oldcF&&fnum!=t_oldcF)
        {super.codeList(fnum,fcode); return;}
    
    CurrF=(Field)Contents.elementAt(fnum);
    int fdef=CurrF.Fdef;
    // Does nothing while JJ is already shown or there is no database.
    if(!JJ.Shown&&Dbase!=null)
    {
        
        JJ.Fdef=fdef; JJ.Fnum=fnum;
        JJ.Ch_w=17;
    JJ.Grid=new int[6]; JJ.Msgs=new int[6];
    JJ.Msgs[0]=1; JJ.Grid[0]=13;
    JJ.Msgs[1]=12; JJ.Grid[1]=25;
        JJ.Msgs[2]=11; JJ.Grid[2]=12;
        JJ.Msgs[3]=8; JJ.Grid[3]=5; 
        JJ.Msgs[4]=65; JJ.Grid[4]=12;
        JJ.Msgs[5]=123; JJ.Grid[5]=12;
    // When Mode>0 the column settings are reversed, and getRow reverses each row the same way so
    // values stay under the matching column.
    if(Mode>0) {JJ.Grid=Util.rev_int_arr(JJ.Grid); JJ.Msgs=Util.rev_int_arr(JJ.Msgs);}
    
        Util.wait(this,true);
    
        String cat_reg=getFieldText(classF);
    
        // Rows are filtered by the class field and KT; on failure the wait state is ended and no
        // list appears.
        if(!Dbase.FindRec(2,cat_reg,KT,0,3))
        {
        Util.wait(this,false);
        return;
        }
        Vector Rows=(Vector)Dbase.SRows.clone();
        Dbase.SRows=null;
    
        JJ.NewStyle=false;
    JJ.Rows=new Vector();  JJ.FRows=new Vector();
        
    Vector Row,row;
    
    int row_count=0,field;
    for(int i=0;i<Rows.size();i++)
        {
        row=(Vector)Rows.elementAt(i);
        Row=new Vector();
        
        // Fields 0, 1, 6, 7, 8 and 9 of each record fill the six columns set up above.
        field=0; Row.addElement((String)row.elementAt(field));
        field=1; Row.addElement((String)row.elementAt(field));
        field=6; Row.addElement((String)row.elementAt(field));
        field=7; Row.addElement((String)row.elementAt(field));
        field=8; Row.addElement((String)row.elementAt(field));            
        field=9; Row.addElement((String)row.elementAt(field));
        // getRow is called twice, so FRows and Rows hold separate Vectors with the same strings.
        JJ.FRows.addElement(getRow(Row));
        JJ.Rows.addElement(getRow(Row));
        row_count++;
        }
    JJ.RowCount=row_count;
    
        Util.wait(this,false); 
        
    JJ.drawList();
    JJ.choice_f.select(1);
        JJ.text_f.requestFocus();
    }
    }

    /**
     * Returns a new Vector with Row's elements in order, or reversed when Mode>0, e.g. [a,b,c]
     * becomes [c,b,a].
     */
    private Vector getRow(Vector Row)
    {
    Vector ROW=new Vector();
    int l;
    for(int i=0;i<Row.size();i++)
    {
        if (Mode>0)
            l=Row.size()-i-1;
        else
            l=i;
        ROW.addElement(Row.elementAt(l));
    }
    return ROW;
    }
    
}

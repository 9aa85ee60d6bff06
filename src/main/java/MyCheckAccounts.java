/*
 * Makes each record of table 1 carry the same values in columns 9, 10 and 13 as the record named
 * by its column 4 code. The constructor does all the work: it loads the records once into DBrows,
 * then for each record with a non-blank column 4 it fetches those three values through the
 * getFather methods and writes back any that differ with Dbase.UpdateRec.
 */
import java.util.Vector;

public class MyCheckAccounts implements MyDefs
{
    Database Dbase=null; Utilities Util=null;
    Vector DBrows;
    public MyCheckAccounts(MyMenu menu)
    {
    Util=menu.Util;
    Dbase=menu.Dbase;

    // If this lookup fails, the constructor returns without changing anything.
    if (!Dbase.FindRec(1,"",0,0,0,0)) return;

    DBrows=(Vector)Dbase.SRows.clone();
    // The snapshot is taken before any update, so lookups below see the starting values, not ones
    // corrected earlier in the loop.
    Dbase.SRows=new Vector();
    
    String ClassCode;
    int ClassF_num=9;
    int SubClassF_num=10;
    int BSTypeF_num=13;
    for(int i=0; i<DBrows.size(); i++)
    {
    Vector rec=(Vector)DBrows.elementAt(i);
    ClassCode=((String)rec.elementAt(4)).trim();
    if (ClassCode.equals("")) continue;

    int fatherClass=getFatherClass(ClassCode);
    String fClass=(String)rec.elementAt(ClassF_num);
    // E.g. a record whose column 4 is 100, where record 100 holds 3 in column 9 and this record
    // holds 2, gets its column 9 set to 3.
    if (fatherClass!=Util.Str2Int(fClass))
        {
        String values[]={"",""};
        // vnums pairs column 0, which holds the record's own code, with the column being
        // rewritten.
        int vnums[]={0,ClassF_num};
        values[0]=(String)rec.elementAt(0);
        values[1]=Integer.toString(fatherClass);
        Dbase.UpdateRec(1,values,vnums,0,0);
        }

    int fatherSubClass=getFatherSubClass(ClassCode);
    String fSubClass=(String)rec.elementAt(SubClassF_num);
    if (fatherSubClass!=Util.Str2Int(fSubClass))
        {
        String values[]={"",""};
        int vnums[]={0,SubClassF_num};
        values[0]=(String)rec.elementAt(0);
        values[1]=Integer.toString(fatherSubClass);
        Dbase.UpdateRec(1,values,vnums,0,0);
        }

    int fatherBSType=getFatherBStype(ClassCode);
    String fBSType=(String)rec.elementAt(BSTypeF_num);
    if (fatherBSType!=Util.Str2Int(fBSType))
        {
        String values[]={"",""};
        int vnums[]={0,BSTypeF_num};
        values[0]=(String)rec.elementAt(0);
        values[1]=Integer.toString(fatherBSType);
        Dbase.UpdateRec(1,values,vnums,0,0);
        }
    }

    }

    /**
     * Scans DBrows for the record whose trimmed column 0 equals classCode and returns its column 9
     * as an int, or 0 when none matches, so such records get 0 written.
     */
    private int getFatherClass(String classCode)
    {
    int ClassF_num=9;
    for(int i=0; i<DBrows.size(); i++)
    {
    Vector rec=(Vector)DBrows.elementAt(i);
    String AccCode=((String)rec.elementAt(0)).trim();
    if (AccCode.equals(classCode))
    {
        String fClass=(String)rec.elementAt(ClassF_num);
        return Util.Str2Int(fClass);
    }
    }
    return 0;
    }

    /**
     * Same scan as getFatherClass, reading column 10.
     */
    private int getFatherSubClass(String classCode)
    {
    int SubClassF_num=10;
    for(int i=0; i<DBrows.size(); i++)
    {
    Vector rec=(Vector)DBrows.elementAt(i);
    String AccCode=((String)rec.elementAt(0)).trim();
    if (AccCode.equals(classCode))
    {
        String fClass=(String)rec.elementAt(SubClassF_num);
        return Util.Str2Int(fClass);
    }
    }
    return 0;
    }

    /**
     * Same scan, reading column 13.
     */
    private int getFatherBStype(String classCode)
    {
    int BSTypeF_num=13;
    for(int i=0; i<DBrows.size(); i++)
    {
    Vector rec=(Vector)DBrows.elementAt(i);
    String AccCode=((String)rec.elementAt(0)).trim();
    if (AccCode.equals(classCode))
    {
        String fClass=(String)rec.elementAt(BSTypeF_num);
        return Util.Str2Int(fClass);
    }
    }
    return 0;
    }
}

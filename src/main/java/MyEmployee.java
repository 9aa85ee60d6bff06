/*
 * Employee maintenance screen. The constructor loads the layout from MM.MS, stops if the user
 * lacks right 11, and changes the ID row for Jordan before start builds the fields. Saving
 * replaces a companion record in table 1 under Type, then runs the base save. handleEnter screens
 * the code field against that same table. genSerial proposes the next code in a prefix series.
 * Type is shared by SaveScr and checkExist.
 */
import java.util.Vector;

//*****************************************************************************************
// Employee Data Screen
//*****************************************************************************************

public class MyEmployee extends Screen implements MyDefs
{
final int idnumF=4;
int Type=4; 

    public MyEmployee(MyMenu menu,String title,int InitScr)
    {
    super(menu);
    MM.MS.getScrData(InitScr);
    
   
    // Without right 11 the window is disposed and construction ends before any field exists.
    if (!Util.checkUserRights(11)) { dispose(); return; }
    
    // This edit must come before start, which builds the fields from sData.
    if (Util.CountryCode.equals("JO")) {
        MM.MS.sData[5][4]=922; // ID Number
        MM.MS.sData[5][2]=10;
    }
    
    start(menu.MS.sData,InitScr);

    if (Fcount>=11)
        {
        // Field 12 becomes read-only, and fields 13 and 14 get their choice texts from messages.
        getField(12).setEditable(false);
        CurrF=(Field)Contents.elementAt(13);
        CurrF.addToChoice(Util.get_msg(145));
        CurrF.addToChoice(Util.get_msg(146));
        CurrF.addToChoice(Util.get_msg(147));
        CurrF.addToChoice(Util.get_msg(148));

        CurrF=(Field)Contents.elementAt(14);
        CurrF.addToChoice(Util.get_msg(143));
        CurrF.addToChoice(Util.get_msg(144));
        }
    
    showScreen(0);
    }

/******************************************************************************************/
    public boolean SaveScr(boolean check)
    {
    String[] val=new String[5];
    int[] types=new int[5];

     // In check mode, a code already in table 12 (searched with the extra argument 4) is refused.
     if (check && Dbase.FindRec(12,getFieldText(0),0,0,4))
         {
         Util.showError( Util.get_umsg(118));
         return false;
         }
     val[0]=getField(0).getText();
     types[0]=0;
     val[1]=getField(1).getText();
     types[1]=1;
     val[2]="2";
     types[2]=3;
     val[3]="1";
     types[3]=7;  
     val[4]=Util.MyProj.Accounts[17];
     types[4]=4;
     Util.wait(this,true);
     // The old record for this Type is deleted in both modes, but the new one is inserted only
     // when check is false.
     MM.Dbase.DeleteRec(1,val[0],Type,0);
     if(!check) MM.Dbase.InsertRec(1,val,types,Type,0);
     super.SaveScr(check);
     Util.wait(this,false);
    return true;
    }

/******************************************************************************************/
    public boolean handleEnter(int fi,int act,String s)
    {
    if(fi>=1000)fi-=1000;
    // A code already held under another type is refused.
    if (fi==0 && checkExist(s))
        {
        Util.showError(Util.get_msg(150));
        return false;
        }
    CurrF=(Field)Contents.elementAt(fi);
    if(s.equals("") && CurrF.isCodeName())
        {
        codeList(fi,act);
        return true;
        }

    // Only users with right 94 may change an existing code. The refusal returns true without
    // calling the base handler.
    if(fi==0 && FindKey(s) && !Util.checkUserRights(94))
        {
        Util.showError(Util.get_msg(806)); // Doc's Serial is used - can't change information
        return true;
        }
    return super.handleEnter(fi,act,s);
    }

/******************************************************************************************/
    public boolean checkExist(String code)
    {
    int currtype;
    String tmpcode;
    String typestr;

    if (!Dbase.FindRec(1,code,0,0)) return false;
    tmpcode=Util.get_col(Dbase.Find_msg,0);
    typestr=Util.get_col(Dbase.Find_msg,2);
    // A non-numeric type column counts as 0.
    try {currtype=Integer.parseInt(typestr.trim());}
    catch (NumberFormatException ex)    { currtype=0; }
    // True only for the exact code under a different type, e.g. a row typed 1 while Type is 4.
    if (Type!=currtype && tmpcode.equals(code)) return true;
    return false;
    }

/******************************************************************************************/
    public void genSerial(char key)
    {
    int flen,i;
    boolean in;
    String cbn;

    String res="";
    flen=0;
    CurrF=(Field)Contents.elementAt(0);
    flen=CurrF.numDigits;
    cbn=getFieldText(0);
    // Builds a probe as wide as the field: the prefix, then 'Z', then zeros. For example, prefix
    // AB with width 6 gives ABZ000.
    char[] cres=(Util.fillString('0',flen)).toCharArray();

    for(i=0;i<cbn.length();i++) cres[i]=cbn.charAt(i);
    if(i<flen) cres[i]='Z';
    res=(new String(cres));
    in=true;
    // The codes below the probe come in code order; the last is the highest.
    if(Dbase.FindRec(2,13,res,KeyType,0,0,true,null,0))
         {
         res=(String)((Vector)Dbase.SRows.lastElement()).elementAt(0);
         for(i=0;i<cbn.length();i++) if(res.charAt(i)!=cbn.charAt(i)) in=false; // old number included
         if(!in) // new series
              {
              cres=(Util.fillString('0',flen)).toCharArray();
              for(i=0;i<cbn.length();i++) cres[i]=cbn.charAt(i);
              res=(new String(cres));
              }
         }
    else res=cbn+Util.fillString('0',flen-cbn.length()); // none yet: the series starts at "AB0000"
    res=res.trim();
    // inc_code turns the highest matching code, or the zero-filled start, into the proposed code.
    res=Util.inc_code(res);
    setFieldText(res,0);
    if(ImgLabel!=null) ImgLabel.showImage(res);
    }




}

/*
 * Lists the other stock items that share the given item's value in column 24 of table 2. Title,
 * size and colours come from sdef row 0, and each later sdef row defines a field. LoadScr shows
 * the item's description, then finds every record with the same column-24 value and lists its code
 * and columns 1, 29 and 9, skipping the item itself. The screen exits at once if the code is empty
 * or not found.
 */
import java.awt.Color;
import java.util.Vector;

public class MyStkAlternatives extends Screen implements MyDefs
{
int sdef[][]={{896,16,0,150,150,222,190,190},
              {10,1,13,12,253,0,0,0,0,2,0,0,0,0},
              {10,2,30,12,0,0,0,0,0,2,0,0,0,0},
              {1,3,13,12,897, 0,0,0,1,0,0,0,0,0},
              {14,3,25,12,12,  0,0,0,1,0,0,0,0,0},
              {39,3,13,12,895,0,0,0,1,0,0,0,0,0},
              {52,3,10,12,29, 0,0,0,1,0,0,0,0,0}};
final int scodeF=0,altcodeF=2,prcodeF=4,qntyF=5;
String Scode="";

public MyStkAlternatives(MyMenu mymain,String s_code)
  {
  super(mymain);
  HHtype=1;
  VFtot=10;
  Scode=s_code.trim();
  Tsize=sdef[0][1];
  BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
  FNcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
  // Dbase.Fdef[3][6], but at least 6, goes into the screen data for rows 1 and 3 before initScreen
  // reads it.
  int i=Dbase.Fdef[3][6];
  if(i<6) i=6;
  MM.MS.sData[1][2]=i;
  MM.MS.sData[3][2]=i;
  initScreen(Util);
  initFields();
  showScreen(0);
  setTitle(Util.get_msg(sdef[0][0]));
  if(!LoadScr()) exitScreen(0);
  Buttons[0].requestFocus();
  }

public void initFields()
  {
  boolean actv;
  for(int i=1;i<sdef.length;i++)
    {
    int t=sdef[i][13];  // the dbase column to use,not Field type
    // A field is active only when its column t is above 0 and Dbase.Fdef[t][4] is above 0.
    if(t>0 && Dbase.Fdef[t][4]>0) actv=true; else actv=false;
    Contents.add(new Field(this,Util,i,actv,sdef));
    }
  Fcount=Contents.size();
  }

public boolean LoadScr()
  {
  int j,i;
  String s;
  if(Scode.equals("")) return(false);
  setFieldText(Scode,scodeF); //to select record
  if(!Dbase.FindRec(2,Scode,0,0)) return(false); //finds description
  setFieldText(Util.get_col(Dbase.Find_msg,1),1);
  String k=Util.get_col(Dbase.Find_msg,24);
  if(!k.trim().equals(""))
    if(Dbase.FindRec(2,k,0,0,24))
      {
      j=0;
      for(i=0;i<Dbase.SRows.size();i++)
        {
        addRows(j);
        Vector w =(Vector)Dbase.SRows.elementAt(i);
        s=(String)w.elementAt(0);
        // j advances only for listed items, so skipping the item itself leaves no gap in the row
        // numbering.
        if(s.trim().equals(Scode)) continue;
        setFieldText(s,altcodeF,j);
        s=(String)w.elementAt(1);
        setFieldText(s,3,j);
        s=(String)w.elementAt(29);
        setFieldText(s,4,j);
        s=(String)w.elementAt(9);
        setFieldText(s,5,j);
        j++;
        }
      }
  return(true);
  }

} // end of class

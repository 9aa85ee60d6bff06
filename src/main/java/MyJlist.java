/**
 * Builds and opens a lookup list from descriptor tables indexed by list number. Each colvals row
 * holds a table number, column number and width override; its first entry adds an Fdef index
 * giving the list's screen number and record type. generate sizes each column from Dbase.Col_len
 * and takes header messages from Dbase.Col_mnum. Except for the phonerep list, it loads the
 * table's records with an empty key, then starts the list between Util.wait calls.
 */
public class MyJlist
{
  int titles[]={31,32,46,33,84,
    0,0,0,0,0,0,0,0,0,0,0};
  /**
   * Character width per list number, indexed like colvals and titles.
   */
  int fsize[]={14,14,14,14,14,14,14,14,14,14,14,14,17,14,14,14};
  int colvals[][][]={
  {{2,0,0,3},{2,1,25},{2,4,0},{2,5,5},{2,6,0},{2,7,5},{2,8,0},{2,9,0}},//invoice
  {{2,0,0,4},{2,1,0}},//'forured'
  {{6,0,0,8},{6,1,0},{6,3,0}},//location max lenth
  {{3,0,8,5},{3,1,30},{3,4,30},{3,6,12}},//customer
  {{1,0,0,7},{1,1,0},{1,3,0},{1,4,0}},//sales
  {{3,0,0,6},{3,1,25},{3,4,25},{3,6,12}},
  {{4,0,0,0},{4,1,0},{4,4,0},{4,7,0},{4,3,0}},//first from invoice
  {{14,0,0,11},{14,1,0},{14,2,0},{14,4,0}},//order line
  {{13,0,8,10},{13,1,25},{13,2,12},{13,4,25},{13,6,0},{13,8,0},{13,9,0}},//order
  {{10,0,0,9},{10,1,0},{10,3,0},{10,2,0}},//receipt list
  {{-0,0,0,60}, {-0,1,0}},//stores
  {{16,0,0,13},{16,1,20},{16,7,0},{16,4,0},{16,5,0},{16,12,0},{16,13,0},{16,15,30}},//cshp
  {{28,0,0,20},{28,1,25},{28,4,12},{28,5,12},{28,7,5}},//ccnt
  {{-0,0,0,62}, {-0,1,0}},//ATMS visa
  {{47,0,0,36},{47,1,18},{47,2,20},{47,3,12},{47,4,12},{47,5,17},
   {47,7,20},{47,8,10},{47,9,10}},//CINV
  {{49,0,10,39},{49,2,30},{49,3,30}},//orders list
  };
  int phonerep=2;
  Database Dbase;
  MyMenu MM=null;

  public MyJlist(MyMenu mm) {MM=mm; Dbase=mm.Dbase;}

  public void generate(int lnum)
  {
    JList Jl=new JList(MM,null,0,0);
    Jl.Ch_w=fsize[lnum];
    int lth=colvals[lnum].length;
    Jl.Grid=new int[lth]; Jl.Msgs=new int[lth]; Jl.ColNums=new int[lth];
    int t=0;
    for (int i=0;i<lth;i++)
    {
      Jl.Grid[i]=Dbase.Col_len[colvals[lnum][i][0]][colvals[lnum][i][1]];
      // Widths under 10 become 10 and a positive override wins, e.g. Col_len 6 gives 10 and
      // override 25 gives 25.
      if (Jl.Grid[i]<10) Jl.Grid[i]=10;
      if (colvals[lnum][i][2]>0) Jl.Grid[i]=colvals[lnum][i][2];
      Jl.Msgs[i]=Dbase.Col_mnum[colvals[lnum][i][0]][colvals[lnum][i][1]];
      Jl.ColNums[i]=colvals[lnum][i][1];
    }
    if (lnum==phonerep)
    {
      Jl.phoneList=true;
      // For list 2 this reads colvals[2][2][0], table 6.
      Jl.STable=colvals[lnum][lnum][0];
    }
    Dbase.Util.wait(MM.OM,true);
    if (colvals[lnum][0].length>3)
    {
      int tn=colvals[lnum][0][3];
      Jl.Scrnum=Dbase.Fdef[tn][3];
      // Screen numbers of 1000 or more are replaced by 1.
      if (Jl.Scrnum>=1000) Jl.Scrnum=1;
      t=Dbase.Fdef[tn][2];
      Jl.JTitle=MM.Util.get_msg(titles[lnum]);
    }
    if (lnum!=phonerep)
      Dbase.FindRec(colvals[lnum][0][0],"",t,0,0,0);
    Jl.startJlist(0);
    Dbase.Util.wait(MM.OM,false);
  }
}

/**
 * MyScreens builds the screens from the screen definition file.
 */

public class MyScreens implements Defs, MyDefs
{
final int MAXlines=3000;
int sData[][];
MyMenu MM=null; Database Dbase;
MsgFile sFile;
public MyScreens(MyMenu MMx)
{
 MM=MMx; Dbase=MMx.Dbase;
 sFile=new MsgFile("messages/"+MMx.Util.ProgName+".scr",MAXlines,1000);
}

/**
 * Returns a Screen constructed with 
 * the predefined items.
 * @param ix the screen number to be generated.
 * @return a Screen.
 */
public Screen generate(int ix)
{
int n;
// For example, 1005 uses screen 1 with file 5, its key index and key length Fdef[5][6].
if (ix>1000) n=1; else n=ix;  // numbers above 1000 use screen 1 for the file ix-1000.
// Returns null when the screen number is 0 or is not found before ENDOFFILE.
if (!getScrData(n)) return(null);
Screen sScr;
if (ix>1000)
  {
  n=ix-1000;
  sData[1][13]=n; // set key index in field data..  
  sData[1][2]=Dbase.Fdef[n][6]; // set length of key in file data..
  sData[0][0]=Dbase.Fdef[n][5]; // set key name in title data..
  }
sScr=new Screen(MM); // initialize the screen object.
sScr.start(sData,ix); // configure screen with data.
sScr.showScreen(0); // show the screen.
return(sScr);
}


/**
 * Screen headers are "//" lines that contain "Screen"; screen n is the data after the nth header.
 */
public boolean getScrData(int scrnum)
{
// find the header of screen scrnum, then read its data lines.
String str;
int start=0,count=0;
sData=null;
if (scrnum==0) return(false);
do
  {
  if (count>=scrnum)
    {
    // start points past the screen header. count the data lines.
    int first=start,lines;
    // The first pass only counts data lines so that sData can be sized; the second pass fills it.
    for (lines=0;;start++)
      {
      str=sFile.get_msg(start);
      if (str.indexOf("ENDOFFILE")>=0||(str.indexOf("Screen")>=0&&str.charAt(0)=='/'&&str.charAt(1)=='/')) break;
      if (str.length()>=1&&(str.charAt(0)!='/'||str.charAt(1)!='/')) lines++; // ignore empty and comment lines.
      }
    sData=new int[lines][14];
    for (int i=0,ix=first;;ix++)
      {
      str=sFile.get_msg(ix);
      if (str.indexOf("ENDOFFILE")>=0||(str.indexOf("Screen")>=0&&str.charAt(0)=='/'&&str.charAt(1)=='/')) break;
      if (str.length()<1||(str.charAt(0)=='/'&&str.charAt(1)=='/')) continue;
      for (int x=0;x<14;x++) // int's  
        {
        // Each data line holds 14 comma-separated integers; row 0 is the title.
        int val=MM.Util.Str2Int(MM.Util.get_stoken(str,x,','));
        // field codes above 1000 are moved down to 50 and up.
        if (x==13&&val>1000) val=val-1000+50;
        sData[i][x]=val;
        }
      i++;
      }
    // at this point all fields are fetched and can be used.
    setAccFnameXpos();
    return(true);
    }
  str=sFile.get_msg(start++);
  if (str.indexOf("Screen")>=0&&str.charAt(0)=='/'&&str.charAt(1)=='/') count++;
  }
while (str.indexOf("ENDOFFILE")<0);
return(false);
}

public void setFieldLengths()
{
// adjust the field lengths to the key lengths of the files.
for (int i=1;i<sData.length;i++) // the 0 is the title
 {
 // Fields of type 6 and 12 keep their own length.
 if (sData[i][13]>0) if (sData[i][3]!=6&&sData[i][3]!=12)
    sData[i][2]=Dbase.Fdef[sData[i][13]][6]; // key length from the file definition.
 }
arrangeVertFields();
}

public void arrangeVertFields() // to calculate the X position of the vertical fields.
{
boolean found=false; int r;
// find the first vertfield(s)..
for (r=1;!found&&r<sData.length;r++) {if (sData[r][8]>0) {found=true; break;}} // vertpos occurd.
if (found) // now: for all vertfields calculate X position of field string.
 {
 // The first row with a vertical position anchors the x; the rows that follow it are laid out left
 // to right.
 int x=sData[r][0];if (sData[r][3]<30) x+=sData[r][2];// x+lengths; types 30 and up take no length.
 if (sData[r][3]>5&&sData[r][3]<11) x+=2; // these field types take 2 extra places.
 for (r++;(r<sData.length)&&(sData[r][8]>0);r++)
   {sData[r][0]=x; x=sData[r][0];int w=((sData[r][2]>25)?25:sData[r][2]);if (sData[r][3]<30)x+=w;// types 30 and up take no length.
    if (sData[r][3]>5&&sData[r][3]<11) x+=2;
   }
 }
}

public void setAccFnameXpos() // if there is an account code with the account label we should place the label accordingly.
{
int nn=MM.Util.Str2Int(MM.Util.getUserParam(37)); // get the account code length.
for (int r=1;r<sData.length;r++)
  {
  // A label (type 12) following an account field (codes 5, 6, 7, 10) starts after the code length
  // plus 2, e.g. a code at 5 with length 8 puts the label at 15.
  if ((sData[r][13]==5||sData[r][13]==6||sData[r][13]==7||sData[r][13]==10)&&r!=(sData.length-1)&&sData[r+1][3]==12)
    {sData[r+1][0]=sData[r][0]+nn+2;} // 2 spaces between.
   // all other fields must start from the original place.
  }
}
/*end of MyScreens */}

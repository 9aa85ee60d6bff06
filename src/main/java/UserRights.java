/*
 * Lets an operator pick a user by code, loads this program's list of right names from a message
 * file, and shows one 0/1 row per right. The edits are then written back into that user's rights
 * string. handle_keyfield validates the code and calls getUserRights, which fills the rows and
 * locks the code field. OkButton packs the rows into the stored string and clears the screen.
 * While Ftime is false, Enter on any field jumps to the value column instead of loading another
 * user.
 */
import java.util.Vector;

public class UserRights extends Screen {
  final int MAXRIGHTS=120;
  boolean Ftime=true;
  int Sz=14,Unum=0,Rcount=0,lastFld=4;
  /**
   * Maps each shown row to its zero-based right index, which is also the bit position in the
   * rights string.
   */
  int[] Rnums= new int[MAXRIGHTS];
  MsgFile RightsFL;
 
  public UserRights(MyMenu MM) {
    super(MM);
    HHtype=1;
    FNcolor=Util.MyProj.Fcolor1;
    BKcolor=Util.MyProj.Bcolor1;
	Tsize=Sz;
	VFtot=15;
    initScreen(Util);
	    
    Contents.addElement(new Field(this, Util, 0,10,1, 5,11, 0,0,Sz,Util.get_umsg(12)));
    Contents.addElement(new Field(this, Util, 1,17,1,20,12, 0,0,Sz,""));

    Contents.addElement(new Field(this, Util, 2, 1,		2,  3,19,1,0,Sz,Util.get_umsg(185)));
    Contents.addElement(new Field(this, Util, 3, 4,   	2, 35,12,1,0,Sz,Util.get_umsg(184)));

    Contents.addElement(new Field(this, Util,lastFld,30,2, 2,20,1,0,Sz,Util.get_umsg(2)));

    showScreen(0); 
    selectField(0);
  }

  public void genSerial(char ch) { }
  public boolean SaveScr(boolean ask) {return true;}
  
  public boolean handleEnter(int p0, int p1, String k) {
  	if(! Ftime) { selectField(lastFld);return true; }
    String val=k.trim();
	// Entering the main user's code is swallowed here, so it never reaches the default Enter
	// handling.
	if(val.equals(Util.MainUserCode)) return true;
	
	return super.handleEnter(p0,p1,k);
  }
  
  public void handle_keyfield() {
  String code;
      if(! Ftime) {selectField(lastFld); return; }
	  code=getFieldText(0);
	  if(! Util.CheckUser(code)) { Util.showError(Util.get_umsg(101)); }
	  else {
	     Unum=Util.getUserOrder(code);
         setFieldText(Util.getUserName(code),1);
	     if(getUserRights()) {
	        Ftime=false;
            selectField(lastFld);
            disableField(0);
	     } 	     
	  }

  }

  private boolean getUserRights() {
  String fname;
  int modes=0,i,z;
  String VD="messages/", rights;
	fname=VD+Util.ProgName+Integer.toString(Util.ProgNum);
 	if(Util.Mode>0) { modes=1; fname+="a"; }
 	else  fname+="e";
	fname+=".usr";
	// The file name is messages/ plus program name and number, then "a" when Mode>0 or "e"
	// otherwise, then ".usr".
	RightsFL=new MsgFile(fname, MAXRIGHTS+1, 3000+modes);
    i=0; z=1;
    do { 
      String x=RightsFL.get_msg(z++);
      if(z>MAXRIGHTS) break;
      // Message m becomes right m-1, and blank messages produce no row, so row and right can
      // differ: messages 1 and 3 give rows 0 and 1 with Rnums 0 and 2.
      if(x.trim().equals("")) continue;
      Rnums[i]=z-2; addRows(i);
      setFieldText(x, lastFld-1, i);
      i++;
    } while(i<MAXRIGHTS);
    // With no non-blank messages there is nothing to edit, and returning false keeps the code
    // field active.
    if(i==0) return false;
    Rcount=i;
    rights=Util.UsersData[Unum][Util.MyProj.RightsMsg];
    // each digit of the rights string holds three rights as octal bits
    for(z=0;z<Rcount;z++) {
      i=Rnums[z]/3;
      // For right 4: the digit index is 4/3=1 and the mask is 4>>1=2. A digit '6' (110) gives
      // 2&6=2, so the row shows 1. Because - binds tighter than &, the mask applies to the digit's
      // value.
      int x=(4>>(Rnums[z]%3))&(int)rights.charAt(i)-48;
      if(x>0) setFieldText("1", lastFld,z);
      else setFieldText("0", lastFld,z);
    }
    return true;
  
  
  }

  public void OkButton() {
  char[] carr=Util.UsersData[Unum][Util.MyProj.RightsMsg].toCharArray();
  byte[] barr;
  int x,i,z,t,v;
      // Field 0 stays editable until a user's rights are loaded, so saving does nothing before
      // that.
      if(getField(0).isEditable()) return;
      x=3*(Util.UsersData[Unum][Util.MyProj.RightsMsg].length());
      barr=new byte[x];
      for(z=0;z<x;z++) {
         i=z/3;
         barr[z]=(byte)((4>>(z%3))&(int)(carr[i]-48));
         // Masking yields 4, 2 or 1, so the value is clamped to 1 to leave each byte a plain bit.
         if(barr[z]>1) barr[z]=1;
      }
    // set new rights values into the byte array
      for(i=0;i<Rcount;i++) {
        v=Util.Str2Int(getFieldText(lastFld,i));
        // Anything other than 0 or 1 in a value cell is saved as 0.
        if(v<0 || v>1) v=0;
        barr[Rnums[i]]=(byte)v;
      }
    // convert from byte array into char array
      for(z=0;z<x;z+=3) {
         // Bits 1,1,0 rebuild the digit 4+2+0=6, stored as the character '6'.
         i=z/3; t=barr[z]*4+barr[z+1]*2+barr[z+2]*1;
         carr[i]=(char)((t)+48);
      }
      String str2=String.copyValueOf(carr);
      Util.UsersData[Unum][Util.MyProj.RightsMsg]=str2;
      Util.writeUserParam(str2,Unum,Util.MyProj.RightsMsg);
      Ftime=true;
      clearFields();
  }


  public void codeList(int mode, int fld) {
  JList JL;
    if(mode>0) return;
    JL=new JList(MM, this, 1001, 0);
    JL.Grid= new int[2];
    JL.Msgs= new int[2];
    JL.Grid[0]=5;JL.Msgs[0]=1;
    JL.Grid[1]=30;JL.Msgs[1]=12;
   
    // When Mode>0, the column widths and headings are swapped.
    if(Mode>0) {      
        JL.Grid=Util.rev_int_arr(JL.Grid);JL.Msgs=Util.rev_int_arr(JL.Msgs);
    }
    JL.Rows= new Vector();
    JL.FRows= new Vector();
    int i=0,n=0;
    Util.wait(this,true);
    n=Util.NumOfUsers;
    for(i=0;i<n;i++) {
       Vector vv= new Vector();
	   int modes=0;	       
       if(Mode>0) modes=1;
       String t=Util.getUserParam(i, modes);
	   // Listing stops at the first user with no value, and RowCount takes the number of rows
	   // added.
	   if(t==null || t.equals("")) break;
	   vv.addElement(t);
	   modes=1;	       
       if(Mode>0) modes=0;
	   vv.addElement(Util.getUserParam(i, modes));
	   JL.FRows.addElement(vv);
	   JL.Rows.addElement(vv);
	}
    JL.RowCount=i;
    Util.wait(this,false);
    JL.drawList();

 
  }


}

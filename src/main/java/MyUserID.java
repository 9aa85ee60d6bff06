/*
 * One dialog with three modes chosen by sType: login (0), change password (1) and define users
 * (2). The constructor builds a different set of fields for each mode. handle_keyfield reacts to
 * the code in field 0, and OkButton validates the fields and then either writes user data through
 * Util or, for a login, sets Util's current user, level and main-user flag. After a successful
 * login, a database held in MD is started; when MD is unset, the menu restarts for the user and
 * the calling screen MSC is notified.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MyUserID extends Screen {
  /**
   * USER_F is passed as a field argument for the user code in define mode; Unum is the order of
   * the user being edited.
   */
  private int ScrType = 0 , USER_F = 11 , Unum = 0 ;
  boolean NewUser = false ;
  /**
   * Code of the last existing user whose data was loaded; it starts as a blank that no trimmed
   * code can equal, so the first existing user entered is always loaded.
   */
  String Ecode = " " ;
  String s;
  /**
   * Set by the caller; when non-null, a successful login starts this database instead of
   * restarting the menu.
   */
  Object MD = null ; // MyDbase or MyRMS
  Screen MSC = null; // Calling screen
  
  //===============================================
  public MyUserID(MyMenu M , int sType , int Tgo){
  // Type : 0 - 1st. login
  //        1 - change user password
  //        2 - define users
  //===============================================  
  super(M);
  // Values of 1000 and above map back to the same mode (1002 gives define mode).
  if ( sType >= 1000 ) sType -= 1000; 
  setTitle(Util.get_umsg(11)) ;
  ScrType = sType ;
  Tsize   = Tgo ;
 
  HHtype = 1;
  FNcolor = new Color(0,0,0);
  BKcolor = new Color(167, 190, 201);
  initScreen(Util);
  JJ = new JList(MM,this,1001,0);
  // Login mode: user, password and date, plus a version label.
  if ( ScrType == 0 ){
    Util.CheckMainUser() ;
    Contents.add(new Field(this, Util, 0, 23, 8,  5, 2, 0, 0, Tgo,Util.get_umsg(12)));// user
    Contents.add(new Field(this, Util, 1, 23, 9,  8, 5, 0, 0, Tgo,Util.get_umsg(13)));// password
    Contents.add(new Field(this, Util, 2, 23, 10, 10, 6, 0, 1, Tgo-2,Util.get_umsg(79)));// date
    Contents.add(new Field(this, Util, 3,  3, 10, 15, 14, 0, 0, 20,""));// version
    getField(0).Required = true ;
    CurrF = (Field)Contents.elementAt(3);
    // The version label shows M.Version divided by 100 with two decimals, so 215 reads "2.15".
    CurrF.Fname = Util.get_umsg(59)+" : "+Util.ConvDouble(M.Version/100.0,2) ;   
    }
    
  else if ( ScrType == 1 ){ // change password
    super.setTitle(Util.getUserParam(1)) ;
    Contents.add(new Field(this, Util, 0, 15, 1,  8, 5, 0, 0, Tgo,Util.get_umsg(14)));// old password 
    Contents.add(new Field(this, Util, 1, 15, 2,  8, 5, 0, 0, Tgo,Util.get_umsg(15)));// new password
    Contents.add(new Field(this, Util, 2, 15, 3,  8, 5, 0, 0, Tgo,Util.get_umsg(16)));// confirm password
  }
  else {
    super.setTitle(Util.get_umsg(94)) ;
    Contents.add(new Field(this, Util, 0, 15, 1,  5, USER_F, 0, 0, Tgo,Util.get_umsg(12)));//  user
    Contents.add(new Field(this, Util, 1, 15, 2, 30, 0, 0, 0, Tgo,Util.get_umsg(17)));//  user name
    Contents.add(new Field(this, Util, 2, 15, 3,  1, 3, 0, 0, Tgo,Util.get_umsg(18)));// user level
    Contents.add(new Field(this, Util, 3, 15, 4,  1, 20, 0, 0, Tgo,Util.get_umsg(182)));// system
    for (int k = 0; k < 3; k++) getField(k).Required = true;  
    }
   // The screen number is 900 plus the mode, giving 900 to 902.
   ScrNum = 900+ScrType ;  // screen number
   if ( ScrType == 0 ) showBackImage = true ;  
   showScreen(0) ;
   // The login date field starts empty after the screen is shown.
   if ( ScrType == 0 ) getField(2).clearField() ; 
   selectField(0) ;
   }

   //
   public void handle_keyfield(){
   //
   String Ss = (getField(0).getText()).trim() ;
   // At login, an unknown user code shows an error and keeps focus; a known code moves to the
   // password.
   if ( ScrType == 0 ){
      if ( !Util.CheckUser(Ss) ) Util.showError(Util.get_umsg(101));
      else selectField(1);
      }
   else if( ScrType == 1 ){
      // In change-password mode, field 0 is the old password and must match the stored one before
      // the new password can be entered.
      if ( Ss.equals(Util.getUserParam(3).trim())) selectField(1);
      else Util.showError(Util.get_umsg(102));
      }
   else if( ScrType == 2 ){
      if ( !Ss.equals("") ){
        // An unknown code prepares a new user with a blank name and a default level of 9.
        if ( !Util.CheckUser(Ss) ){ // New User
          Unum = Util.getUserOrder(Ss);
          getField(1).setText("") ; // User name
          getField(2).setText("9") ; //Level
          selectField(1) ;
          }
        else { // Existing user
          Unum = Util.getUserOrder(Ss);
          // Re-entering the code already loaded keeps the edits made to the name, level and system
          // fields.
          if(!Ss.equals(Ecode)) {
             getField(1).setText(Util.getUserParam(Unum,1).trim()) ; // User name
             getField(2).setText(Util.getUserParam(Unum,2).trim()) ; // Level
             getField(3).setText(Util.getUserParam(Unum,4).trim()) ; // System
             }
          Ecode = Ss ;
          // The main user always has the system flag set to "1".
          if ( Ss.equals(Util.MainUserCode)) getField(3).setText("1") ; // System
          selectField(1) ;
          }
        }
      }
    }
   
  public void OkButton(){
  // Any field that fails checkContent aborts with an error and sends focus back to field 0.
  for (int k = 0 ; k < Fcount ; k++){
    if ( !checkContent(k) ){ 
      if ( Util != null ) Util.showError(Util.get_umsg(112)) ;
      selectField(0) ;
      return ; 
      }
    }
  // The new and confirm fields must match, and the old password must equal the stored one.
  if ( ScrType == 1 ){
    if( !(getField(0).getText().trim()).
                     equals(Util.getUserParam(3).trim())){
       Util.showError(Util.get_umsg(102)) ;
       selectField(0) ;
       return ;
       }
    String s1 = getField(1).getText().trim() , s2 = getField(2).getText().trim()  ;
    if( s1.equals(s2)){
       s1 =  getField(2).getText().trim() ;
       Util.writeUserParam(s1,3) ;
       exitScreen(1) ;
       }
    else { 
       Util.showError(Util.get_umsg(102)) ;
       selectField(0) ;
       }
    return ;
    }
  else if( ScrType == 2 ){
    String s1 = getFieldText(0) ;
    if ( s1.equals("")) return;
     // Whether to create or update is decided again here from the code, independent of
     // handle_keyfield.
     if ( !Util.CheckUser(s1) ) NewUser = true;
     else NewUser = false; 
     Unum = Util.getUserOrder(getFieldText(0)) ;
     String Uc ;
     if ( NewUser ){ // Create user 
       Uc = getField(2).getText().trim() ;  
       Util.createUser(getFieldText(0),getFieldText(1),Uc);
       Uc = getField(3).getText().trim() ; 
       Util.UsersData[Unum][4] = Uc ;
       Util.writeUserParam(Uc,Unum,4);
       }  
    else {   // User exist 
      Uc = getField(1).getText().trim() ; 
      Util.UsersData[Unum][1] = Uc ;
      Util.writeUserParam(Uc,Unum,1);
      Uc = getField(2).getText().trim() ;
      // The main user's level is always saved as 9, whatever was typed.
      if( getField(0).getText().trim().equals(Util.MainUserCode)) Uc = Integer.toString(9);
      Util.UsersData[Unum][2] = Uc ;
      Util.writeUserParam(Uc,Unum,2);
      Uc = getField(3).getText().trim() ;
      Util.UsersData[Unum][4] = Uc ;
      Util.writeUserParam(Uc,Unum,4);
      }  
    exitScreen(1) ;
    return ;
    }
  // Login
  String s1 = getField(0).getText().trim() ;
  // Login order: user code, then date, then password; each failure shows its own message.
  if ( !Util.CheckUser(s1) ) Util.showError(Util.get_umsg(101)) ;
  else {
     // UserNum is assigned before any of the one-argument getUserParam calls below.
     Util.UserNum = Util.getUserOrder(getFieldText(0)) ; // Assign UserNum
     String s2 = getField(2).getText().trim() ;
     if ( !Util.checkDate(s2,false)) Util.showError(Util.get_umsg(120));
     else { 
       String s3 = Util.getUserParam(3).trim() ;
       s1 = getField(1).getText().trim() ;
       if( s3.equals(s1)){
           Util.User_code = getField(0).getText().trim() ;
           s3 = Util.getUserParam(4).trim() ;
           int u4 = Util.Str2Int(s3) ;
           // A system value above zero, or the main user's code, grants main-user rights.
           if ( u4 > 0 || Util.User_code.equals(Util.MainUserCode) ) Util.MainUser = true ;
           else Util.MainUser = false ;
           s3 = Util.getUserParam(2).trim() ;
           Util.UserLevel = Util.Str2Int(s3) ;

           // The menu is unlocked and the dialog closed before the database or menu restart
           // begins.
           MM.Locked = false ;
           exitScreen(1) ;
           if ( MD != null ){    // starts up database
                if ( MD instanceof MyDbase ) ((MyDbase)MD).startMydbase() ;
                else if ( MD instanceof MyRMS ) ((MyRMS)MD).startMydbase() ;
                }
           else { 
             MM.RestartUser() ;
             // Key 10000 is sent to the calling screen once the menu has restarted.
             if ( MSC != null ) MSC.handleKey(10000,0) ;
             }
           }
       else Util.showError(Util.get_umsg(102)) ;
       }
     }
 }

  public void CancelButton(){
  handleExit() ;
  }

  public void handleExit(){
  exitScreen(2) ;
  // Cancelling after a database has already started shrinks the menu.
  if( MD != null ){ // Dbase or MyRMS
     if ( MD instanceof MyDbase && ((MyDbase)MD).Started ) MM.OM.shrink_menu(false) ;
     else if ( MD instanceof MyRMS && ((MyRMS)MD).Started ) MM.OM.shrink_menu(false) ;
     }
  }

  public boolean handleEvent(Event evt){
  // Closing the window acts like Cancel.
  if ( evt.id == Event.WINDOW_DESTROY ){ CancelButton() ; return true ; }
  return false ;
  }
    
  public void codeList(int k , int TWtype){ 
  // The code list works only for field 0 in define-users mode.
  if ( k > 0 || ScrType < 2 ) return ;
  String S , S1 ;
  JJ.Grid = new int[2] ;  
  JJ.Msgs = new int[2] ;  
  JJ.Grid[0] = 5 ;  JJ.Msgs[0] = 1 ;  
  JJ.Grid[1] = 30 ;  JJ.Msgs[1] = 12 ;  
  // When Mode is above zero, the column widths (5 and 30) and headers are reversed, and so is the
  // order of the values in each row below.
  if ( Mode > 0 ) {
     JJ.Grid = Util.rev_int_arr(JJ.Grid);
     JJ.Msgs = Util.rev_int_arr(JJ.Msgs);
     }
  JJ.Rows = new Vector() ;   
  JJ.FRows = new Vector() ;
  Util.wait(this,true) ;  
  int k1 = Util.NumOfUsers, k3 = 0 ;
  for (k3 = 0; k3 < k1 ; k3++){    
    Vector W = new Vector();
    int i1 = 0;
    if ( Mode > 0 ) i1 = 1 ;
    S = Util.getUserParam(k3,i1);
    // Listing stops at the first user with a null or empty value in the first column.
    if ( S == null || S.equals("")) break ;
    W.addElement(S);
    i1 = 1 ;
    if ( Mode > 0 ) i1 = 0 ;
    S1 = Util.getUserParam(k3,i1);
    W.addElement(S1);
    JJ.FRows.addElement(W);    // Vector of vectors
    JJ.Rows.addElement(W);
   }  
  // RowCount is the number of users actually listed, which can be less than NumOfUsers.
  JJ.RowCount = k3 ;  
  Util.wait(this,false) ;  
  JJ.drawList() ;
  }
  
  // Sets backdrop image on frame
  public void setBackImage(){
  Image img = null ;
  String is = null ;
  Dimension d ;
  // Only the login screen sets showBackImage.
  if ( showBackImage == false ) return ;
  is = Util.ProgImage+"s"+".jpg" ; 
  d = getSize() ; // area for the image to cover
  int sw = ScrW, sh = ScrH, H = d.width, V = d.height;
  JLabel imgL = new JLabel();
  // The image named ProgImage plus "s.jpg" is scaled to the frame size and placed at the top-left
  // of Panel1; if it cannot be loaded, nothing is added.
  img = Util.geturlimage(is, Panel1,H,V) ; 
  if ( img != null){
    imgL.setIcon((new ImageIcon(img)));
    Panel1.add(imgL, new XYConstraints(0, 0, H, V));
    }
  }
  
}

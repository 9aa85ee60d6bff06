/*
 * Builds and runs the main menu window for several program variants, chosen by Utilities.ProgNum.
 * It places a row of side-bar icon buttons and corner labels on OM, fills the Menu_arr table, and
 * sends menu, side-bar and function-key choices to the windows and screens they open. The
 * constructor runs setArr and then setProgramOpts, which overwrites fixed positions of the new
 * table for each variant. addPopup builds the side bar, and checkStart then writes the serial
 * character onto the first icon. Side-bar clicks pass through SideMenuOption to sortSideOption,
 * numbered menu choices enter function, and both pass screen requests to newScreen. The shared
 * Locked flag is toggled by sortSideOption, and function, newScreen and sortFkeys return at once
 * while it is set.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Adds to the inherited menu a side bar, a lock toggle and dispatch tables that map numbers to
 * windows. Its state is held in inherited fields: Icons, Menu_arr, Locked, MS and MJ. Icons is
 * indexed by side-bar position, so the action command, the Icons slot and the sortSideOption case
 * number all match.
 */
public class MyMenu1 extends MyMenu implements MyDefs {

 /**
  * Runs the superclass setup first, so that Util, OM and the other inherited fields exist before
  * the helpers and tables below use them.
  */
 public MyMenu1(Database Db, OurMenu OMenu, Utilities MUtil) { 
  super(Db, OMenu, MUtil);
  // MS and MJ are created only when Util.Dontshow is false. Otherwise they keep whatever value the
  // superclass left in them, and the MS.generate and MJ.generate calls further down depend on
  // that.
  if (!Util.Dontshow) {
    MS=new MyScreens(this);
    MJ=new MyJlist(this); 
  }
  // setArr must run before setProgramOpts. It replaces Menu_arr with a new array, so running it
  // afterwards would discard every per-program change.
  setArr();
  setProgramOpts();
 }

 @Override
 public void addPopup() {
  // The side-bar buttons and labels are added to OM before the superclass builds its popup.
  // showSerial relies on Icons[0], which exists only after this call.
  SideMenu(); 
  super.addPopup();
 }

 @Override
 public void checkStart() {
  if (!Dbase.Opened) return;
  if (!Dbase.FindAll(0, false)) return;
  // Opens the accounts window in mode 2, 0 before the currency defaults are set. The window is not
  // kept, so it is created only for what its constructor does.
  new MyAccounts(this, 2, 0);
  // Resets the working currency to the project's base currency. The rate is the string "1.0"
  // because a base currency converts to itself at a rate of one.
  CurrCode=Util.MyProj.BaseCurr; CurrRate="1.0";
  // Shortcuts and the due-cheque window appear only when the menu is not minimized. Program 13
  // also gets the car information window.
  if (!Minimized)  { showShortCuts(); new MydueCheques(this); 
                     if (Utilities.ProgNum==13) new MyCarsInfo(this);}
  else Util.UseSound=true;
  // Called on both branches, but showSerial itself returns when Minimized is set, so the serial
  // character appears only on a full-size menu.
  this.showSerial();   // Show serial number
 }

 /**
  * Creates one button per usable side-bar slot and adds it to OM at a fixed pixel position. It
  * first calls MenuText to place the corner labels. A button's position in icon_names is its
  * action command, and sortSideOption uses that same number as its case.
  */
 public void SideMenu() {
  // The order here is fixed: the index of each name is the case number in sortSideOption.
  // Reordering names without also reordering those cases and icon_ids would attach the wrong
  // action and tooltip to a button.
  String[] icon_names={ "b_serial", "b_rec", "b_pay", "b_xchange", "b_cash", "b_rates",
                                    "b_calc", "b_call", "b_lock", "b_backup", "b_users", "b_lang", "b_exit", "b_info"}; 
  // Each button is a 48 by 48 pixel square. The same value scales the image and sets the step
  // between buttons.
  int icon_size=48;
  // Only the first 14 entries are read, one for each name, as message numbers for tooltips. The
  // trailing zeros are never indexed, because i stays below icon_names.length.
  int[] icon_ids={ 656, 98, 97, 558, 173, 131, 871, 46, 487, 76, 255, 48, 25, 486, 0, 0, 0, 0, 0, 0, 0, 0 };
  // Blanking the last name drops that button unless Util.Testing is set. The loop below skips
  // empty names, so no image, button or position is used for it.
  if (!Util.Testing) icon_names[13]=""; 
  int screen_width=(Toolkit.getDefaultToolkit().getScreenSize()).width;
  MenuText();
  // This count of non-empty names is not used afterwards: cnt is reset two lines later. When the
  // loop ends, i equals icon_names.length, which is 14.
  int i, cnt=0;  for (i=0; i<icon_names.length; i++) if (!icon_names[i].equals("")) cnt++;
  // The array is sized by i (14), not by the count. Slots are addressed by name index, so skipped
  // slots stay null. For example, with ProgNum 3, Icons[1] to Icons[3] are null.
  Icons=new JButton[i];
  cnt=0;
  // cnt counts only the buttons actually placed. Skipped slots therefore leave no gap in the row.
  for (i=0; i<icon_names.length; i++) {
   if (icon_names[i].equals("")) continue;
   // Slot 3 is kept only for program 5, which in turn drops slot 4. Each variant therefore shows
   // one of the two.
   if (Utilities.ProgNum!=5 && i==3) continue;
   if (Utilities.ProgNum==5 && i==4) continue;
   // Program 3 also drops slots 1 to 3. Together with the rule above, it keeps neither slot 3 nor
   // slot 4 … slot 4 is kept, since only program 5 drops it.
   if (Utilities.ProgNum==3 && i>0 && i<4) continue;
   // The image file name is the slot name plus ".jpg", for example "b_cash.jpg". Util.geturlimage
   // scales it to icon_size on each side, with OM passed in.
   Icons[i]=new JButton(new ImageIcon(Util.geturlimage(icon_names[i]+".jpg", OM, icon_size,icon_size) ) );
   // setOpaque(true) is needed for the MenColor2 background to be painted behind the image.
   Icons[i].setOpaque(true); Icons[i].setBackground(OM.MenColor2);
   // Zero insets let the 48-pixel image fill the 48-pixel cell.
   Icons[i].setMargin(new Insets(0, 0, 0, 0));
   // Not focusable, so a click does not take keyboard focus away from the menu window.
   Icons[i].setFocusable(false);
   // Centres any text over the image. showSerial later writes a large character on Icons[0], and
   // this keeps it on top of the picture.
   Icons[i].setHorizontalTextPosition(JButton.CENTER);
   // The command is the slot index in decimal, for example "4" for b_cash. SideMenuOption parses
   // it back to pick the sortSideOption case.
   String aC=Integer.toString(i, 10);
   Icons[i].setActionCommand(aC);
   // The tooltip text is looked up with the icon_ids entry at the same index, so icon_ids must
   // stay aligned with icon_names.
   Icons[i].setToolTipText(Util.get_msg(icon_ids[i]));
   // Each click sends the event to SideMenuOption, which reads the command set above.
   Icons[i].addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent evt) { SideMenuOption(evt); }
    });
   // Mode above 0 fills the row from the right edge leftwards. On a 1280-pixel screen the third
   // placed button (cnt 2) gets x = 1280 - 3*48 = 1136. Mode 0 fills from the left, and the same
   // button gets x = 2*48 = 96.
   if (Util.Mode>0) OM.add(Icons[i], new XYConstraints(screen_width-(cnt+1)*icon_size, 0, icon_size, icon_size));
   else OM.add(Icons[i], new XYConstraints(cnt*icon_size, 0, icon_size, icon_size));
   // Advanced only after a button is placed, so the positions stay contiguous whichever slots were
   // skipped.
   cnt++;
  }
 }

 @Override
 public void showSerial() {
  // A one-element char array is used so the character can be turned into a String with new
  // String(char[]).
  char[] _serChar=new char[1]; 
  if (Minimized) return;
  _serChar[0]=Util.MyProj.serChar;
  // A '0' is shown as a blank, so an unset serial leaves the button with no visible text.
  if (_serChar[0]=='0') _serChar[0]=' ';
  String serChar=new String(_serChar); 
  // Keeps the button's current font family and sets it to bold 28 point, so one character is
  // readable over the 48-pixel image.
  Icons[0].setFont(new Font(Icons[0].getFont().getName(), Font.BOLD, 28));
  Icons[0].setText(serChar);
 }

 /**
  * Places three labels on OM in absolute positions worked out from the screen size: a vertical
  * notice near the top left, and the user name and program version stacked near the bottom right.
  */
 private void MenuText() {
  int currTop=50;
  Dimension size=Toolkit.getDefaultToolkit().getScreenSize();
  // Red text colour shared by the user-name and version labels. The notice label uses a dark grey
  // of its own.
  Color textCol=new Color(255, 1, 1);
  int screen_width=(Toolkit.getDefaultToolkit().getScreenSize()).width;
  JLabel MyLabel=new JLabel("(C) Northwind Software, Sampleville (00) 0000000");
  // VerticalLabel(false) is installed as the label's UI, so the notice text is drawn rotated
  // rather than across the screen.
  MyLabel.setUI(new VerticalLabel(false)); MyLabel.setForeground(new Color(33, 33, 33));
  // Vertical start of the notice label, twice currTop: 2 * 50 = 100 pixels from the top.
  int DyPos=currTop*2;
  // The label has not been laid out yet, so the width and height passed here come from a component
  // that has not been sized.
  OM.add(MyLabel,   new XYConstraints(0, DyPos, MyLabel.getWidth(), MyLabel.getHeight()));

  // Message 196 is the caption. The " : " separator is added only in Mode 0, and the value from
  // Util.GetParam(1) follows it.
  String user_name=Util.get_umsg(196);
  if (Util.Mode==0) user_name+=" : ";
  user_name+=Util.GetParam(1);
  MyLabel=new JLabel(user_name);
  // Bold, two points above the label's default size, using OM's font family.
  MyLabel.setFont(new Font(OM.getFont().getName(), Font.BOLD, MyLabel.getFont().getSize()+2));
  // Metrics are taken for the exact font set on the label, so the height and width below match
  // what is drawn.
  FontMetrics Fm = Toolkit.getDefaultToolkit().getFontMetrics(MyLabel.getFont());
  // Adds 70 pixels to the text width as a margin from the right edge. For example, text 130 pixels
  // wide gives fontWidth 200.
  int fontH=Fm.getHeight(), fontWidth=Fm.stringWidth(user_name)+70;
  MyLabel.setForeground(textCol);
  // Right-aligned by subtracting fontWidth from the screen width, and raised 100 pixels plus one
  // text line from the bottom. On a 1280 by 1024 screen with fontWidth 200 and fontH 17, x = 1080
  // and y = 1024 - 100 - 17 = 907.
  OM.add(MyLabel,   new XYConstraints(screen_width-fontWidth, size.height-100-fontH, MyLabel.getWidth(), MyLabel.getHeight()));

  // Version is divided by 100 as a double before formatting with 2 as the second argument. For
  // example, 215 becomes 2.15.
  String ver_version = Util.get_umsg(59) + " : "+Util.ConvDouble((double) Version/100,2)+"";
  MyLabel=new JLabel(ver_version);
  MyLabel.setFont(new Font(OM.getFont().getName(), Font.BOLD, MyLabel.getFont().getSize()+2));
  // Reuses the metrics from the user-name label. Both are new JLabels given the same bold OM font
  // at default size plus two, so the measurements apply to this text too.
  fontWidth=Fm.stringWidth(ver_version)+70;
  MyLabel.setForeground(textCol);
  // Placed one text line above the user name, at height - 100 - 2*fontH. With fontH 17 on a
  // 1024-pixel screen that is y = 890, so the two labels stack without overlapping.
  OM.add(MyLabel,   new XYConstraints(screen_width-fontWidth, size.height-100-fontH*2, MyLabel.getWidth(), MyLabel.getHeight()));
 }

 /**
  * Called by each side-bar button. It turns the button's action command back into its slot index
  * and hands it to sortSideOption.
  */
 private void SideMenuOption(ActionEvent ev) {
  String arg = ev.getActionCommand();
  // The command is always the decimal slot index set in SideMenu, so parseInt does not meet
  // non-numeric text from these buttons.
  int MNum=Integer.parseInt(arg);
  sortSideOption(MNum);
 }

 /**
  * Runs the action for a side-bar slot, numbered as in icon_names. Cases 3, 4, 7 and 9 do nothing
  * while Locked. Cases 1 and 2 reach newScreen, which applies its own lock check. Case 8 is the
  * lock toggle, and the others run even while locked.
  */
 private void sortSideOption(int MNum) {
  switch (MNum) {
   // Opens the serial window only if the user has right 95.
   case 0: if (Util.checkUserRights(95)) new MySerial(this); break;
   case 1: newScreen("", 109); break;
   case 2: newScreen("", 9); break;
   // The leading Locked checks stop these slots doing anything while the menu is locked.
   case 3: if (Locked) break;
           newScreen("", 53); break;
   case 4: if (Locked) break;
           // The cash slot opens a different window per program: 10, 8 and 15 each have their own,
           // and the others fall to the rights-checked cash invoice. Each branch breaks at once so
           // that only one window opens.
           if (Utilities.ProgNum==10) { new MyGasCashInv(this, 11); break; }
           if (Utilities.ProgNum==8) { newScreen("", 95); break; }
           if (Utilities.ProgNum==15) { new MyRestTable(this, false, 91); break;}
           if (Util.checkUserRights(41)) new MyCashInv(this, 11); break;
   // Program 5 opens screen 54 in place of screen 12.
   case 5: if (Utilities.ProgNum==5) { newScreen("", 54); break; }
           newScreen("", 12); break;
   case 6: new OurCalc(Util); break;
   case 7: if (Locked) break; 
           // Also needs right 3 before MJ.generate(2) runs.
           if (Util.checkUserRights(3)) MJ.generate(2); break;
   // Locking needs no password. Unlocking requires checkPassword to succeed; a wrong entry leaves
   // the menu locked.
   case 8: if (!Locked) { Locked=true; break; }
           if (checkPassword()) Locked=false; break;
   case 9: if (Locked) break;
           if (Util.checkUserRights(1)) new Backup(this, false);  break;
   case 10: new MyUserID(this, 0, 17); break;
   case 11: switchLang(); break;	
   // Shrinks the menu bar, the same call that menu choices 196 and 578 make in function.
   case 12: OM.shrink_menu(true); break; // Minimize left key bar options
   case 13: new MyReport1(this, 700); break;
  }
 }
 

 // Check User password
 private boolean checkPassword() { 
  // Prompts for the current user's password and compares the trimmed entry with the trimmed user
  // parameter 3. It shows message 102 on a mismatch and returns whether they matched. The entry is
  // read from MyFindFrame.Text straight after the frame is constructed.
  findFrame MyFindFrame=new findFrame(this, Util.get_umsg(13), "", 0, 0, 8, 5);
  // Both sides are trimmed, so leading or trailing spaces in the entry or in the stored value do
  // not cause a mismatch.
  String userP=Util.getUserParam(3); userP=userP.trim();
  if (!MyFindFrame.Text.trim().equals(userP)) Util.showError(Util.get_umsg(102)); // Wrong password
  // Repeats the comparison from the line above, so the value returned matches the error shown.
  return (MyFindFrame.Text.trim().equals(userP));
 }
 
 // Ask for the service password
 private boolean checkCode() {
  // Prompts for the service code and compares the trimmed entry with Utilities.Scode as stored,
  // without trimming it. It shows message 102 on a mismatch. The frame gets a null parent, unlike
  // checkPassword. function calls this only after Util.MainUser is true, because && stops at a
  // false first operand.
  findFrame MyFindFrame=new findFrame(null, "Enter Password", "", 0, 0, 8, 5);
  if (!MyFindFrame.Text.trim().equals(Utilities.Scode)) Util.showError(Util.get_umsg(102));
  return (MyFindFrame.Text.trim().equals(Utilities.Scode));
 }

 /**
  * Replaces Menu_arr with a new copy of the full table each time it is called. setProgramOpts
  * writes to fixed indexes such as 1, 2, 18, 24 to 27, 41, 48 to 51, 54, 318, 378 and 560.
  * Inserting or removing values here would shift those indexes and change which entries the
  * variants overwrite.
  */
 public void setArr() {
  // The literal is kept as one flat int array in this exact order. Changes for each program are
  // made later by index in setProgramOpts, not here.
  Menu_arr=new int[] { 0, 1, 11, 26, 186, 11, 104, 142, 8, 89, 683, 2, 396, 166, 7, 395, 38, 8, 173, 125, 8, 103,
                58, 4, 2000, 0, 0, 2000, 649, 4, 27, 250, 14, 28, 67, 11, 26, 186, 11, 368, 231, 8, 89, 683, 2, 867,
                239, 2, 2000, 300, 8, 2000, 611, 4, 2000, 649, 4, 27, 286, 13, 28, 67, 11, 26, 198, 6, 111, 264, 7, 368,
                204, 6, 117, 241, 5, 27, 218, 11, 28, 67, 11, 26, 572, 7, 104, 142, 3, 2000, 0, 0, 396, 166, 2, 395,
                328, 2, 173, 125, 8, 103, 273, 4, 2000, 0, 0, 2000, 0, 0, 27, 317, 11, 28, 67, 11, 79, 0, 0, 2000, 0, 0,
                81, 0, 0, 80, 0, 0, 303, 0, 0, 301, 0, 0, 316, 0, 0, 332, 0, 0, 82, 0, 0, 83, 0, 0, 82, 0, 0, 83, 0, 0,
                82, 0, 0, 83, 0, 0, 82, 0, 0, 83, 0, 0, 82, 0, 0, 83, 0, 0, 82, 0, 0, 83, 0, 0, 26, 62, 5, 27, 96, 12,
                111, 155, 9, 28, 331, 11, 31, 46, 2, 32, 48, 2, 117, 87, 2, 565, 0, 0, 737, 0, 0, 333, 175, 4, 23, 0, 0,
                24, 0, 0, 64, 0, 0, 46, 150, 2, 76, 0, 0, 667, 0, 0, 756, 606, 2, 898, 0, 0, 48, 0, 0, 255, 0, 0, 108,
                0, 0, 109, 0, 0, 82, 0, 0, 400, 0, 0, 112, 0, 0, 458, 214, 2, 459, 0, 0, 891, 0, 0, 0, 0, 0, 82, 0, 0,
                83, 0, 0, 82, 0, 0, 83, 0, 0, 131, 0, 0, 552, 0, 0, 553, 0, 0, 393, 0, 0, 394, 0, 0, 57, 108, 2, 58,
                618, 2, 181, 0, 0, 254, 164, 2, 115, 0, 0, 59, 601, 3, 244, 0, 0, 245, 0, 0, 246, 0, 0, 247, 0, 0, 514,
                0, 0, 564, 0, 0, 731, 0, 0, 732, 0, 0, 83, 0, 0, 185, 246, 2, 186, 0, 0, 187, 0, 0, 188, 0, 0, 384, 759,
                2, 190, 0, 0, 284, 173, 2, 0, 0, 0, 83, 0, 0, 191, 248, 2, 186, 0, 0, 192, 0, 0, 193, 0, 0, 284, 271, 2,
                173, 0, 0, 81, 0, 0, 363, 604, 2, 588, 0, 0, 740, 0, 0, 826, 654, 5, 756, 153, 2, 873, 0, 0, 14, 0, 0,
                41, 0, 0, 15, 0, 0, 351, 0, 0, 750, 0, 0, 266, 0, 0, 352, 0, 0, 689, 0, 0, 690, 0, 0, 98, 0, 0, 97, 0,
                0, 110, 0, 0, 387, 0, 0, 388, 0, 0, 107, 78, 2, 413, 0, 0, 785, 0, 0, 82, 0, 0, 83, 0, 0, 271, 0, 0,
                754, 0, 0, 755, 0, 0, 373, 0, 0, 39, 0, 0, 40, 0, 0, 289, 0, 0, 606, 0, 0, 640, 0, 0, 789, 0, 0, 877, 0,
                0, 949, 0, 0, 251, 608, 3, 252, 0, 0, 94, 0, 0, 96, 0, 0, 95, 0, 0, 304, 0, 0, 302, 0, 0, 316, 0, 0,
                332, 0, 0, 476, 0, 0, 477, 0, 0, 22, 0, 0, 401, 0, 0, 13, 0, 0, 432, 0, 0, 0, 0, 0, 586, 0, 0, 84, 0, 0,
                33, 0, 0, 34, 0, 0, 106, 0, 0, 860, 0, 0, 111, 133, 9, 84, 80, 6, 33, 50, 2, 34, 52, 2, 106, 757, 2,
                105, 56, 2, 276, 212, 2, 32, 48, 2, 78, 89, 3, 0, 0, 0, 25, 0, 0, 162, 0, 0, 31, 46, 2, 32, 48, 2, 117,
                87, 2, 33, 50, 2, 34, 52, 2, 78, 89, 3, 395, 0, 0, 396, 0, 0, 81, 0, 0, 96, 0, 0, 173, 0, 0, 485, 0, 0,
                251, 0, 0, 252, 0, 0, 82, 0, 0, 83, 0, 0, 391, 0, 0, 392, 0, 0, 462, 0, 0, 463, 0, 0, 57, 0, 0, 58, 0,
                0, 181, 0, 0, 254, 164, 2, 363, 0, 0, 115, 0, 0, 59, 601, 3, 244, 0, 0, 245, 0, 0, 246, 0, 0, 247, 0, 0,
                0, 0, 0, 0, 0, 0, 98, 0, 0, 97, 0, 0, 110, 0, 0, 107, 78, 2, 413, 0, 0, 785, 0, 0, 387, 0, 0, 388, 0, 0,
                395, 0, 0, 396, 0, 0, 155, 0, 0, 230, 0, 0, 231, 0, 0, 348, 0, 0, 377, 0, 0, 476, 0, 0, 477, 0, 0, 476,
                0, 0, 477, 0, 0, 113, 367, 2, 57, 761, 4, 58, 369, 2, 872, 678, 5, 849, 0, 0, 115, 0, 0, 116, 0, 0, 254,
                0, 0, 285, 0, 0, 322, 314, 3, 267, 210, 2, 354, 0, 0, 452, 0, 0, 268, 747, 5, 39, 0, 0, 40, 0, 0, 14, 0,
                0, 15, 0, 0, 352, 0, 0, 373, 0, 0, 337, 92, 2, 476, 0, 0, 477, 0, 0, 26, 62, 2, 27, 96, 12, 111, 155, 8,
                28, 277, 8, 155, 0, 0, 377, 0, 0, 230, 0, 0, 231, 0, 0, 380, 623, 2, 881, 0, 0, 900, 0, 0, 337, 0, 0, 0,
                0, 0, 113, 367, 2, 114, 761, 4, 58, 369, 2, 115, 0, 0, 116, 0, 0, 254, 0, 0, 285, 0, 0, 322, 314, 3,
                267, 210, 2, 452, 0, 0, 849, 0, 0, 354, 0, 0, 268, 748, 2, 0, 0, 0, 558, 0, 0, 421, 0, 0, 416, 0, 0,
                431, 0, 0, 430, 0, 0, 584, 0, 0, 254, 0, 0, 111, 647, 1, 64, 0, 0, 745, 0, 0, 496, 0, 0, 497, 0, 0, 111,
                587, 1, 27, 350, 7, 251, 0, 0, 252, 0, 0, 512, 0, 0, 113, 519, 2, 114, 180, 4, 115, 0, 0, 116, 0, 0,
                254, 0, 0, 2000, 0, 0, 322, 314, 3, 267, 210, 2, 452, 0, 0, 363, 0, 0, 269, 0, 0, 79, 0, 0, 81, 0, 0,
                173, 0, 0, 155, 0, 0, 230, 0, 0, 231, 0, 0, 348, 0, 0, 377, 0, 0, 380, 623, 2, 788, 625, 2, 734, 0, 0,
                881, 0, 0, 900, 0, 0, 337, 0, 0, 534, 0, 0, 533, 583, 2, 33, 50, 2, 111, 753, 4, 27, 347, 3, 519, 0, 0,
                542, 0, 0, 520, 0, 0, 113, 367, 2, 115, 0, 0, 116, 0, 0, 254, 0, 0, 322, 314, 3, 267, 210, 2, 268, 747,
                3, 26, 62, 2, 527, 0, 0, 526, 0, 0, 764, 0, 0, 479, 0, 0, 478, 0, 0, 84, 0, 0, 33, 0, 0, 34, 0, 0, 106,
                0, 0, 479, 519, 4, 478, 0, 0, 479, 383, 5, 860, 674, 4, 26, 375, 8, 368, 589, 4, 27, 389, 6, 28, 597, 2,
                574, 397, 2, 31, 46, 2, 32, 48, 2, 639, 0, 0, 722, 0, 0, 727, 0, 0, 735, 0, 0, 890, 0, 0, 586, 0, 0, 84,
                0, 0, 33, 0, 0, 34, 0, 0, 106, 0, 0, 0, 0, 0, 57, 0, 0, 254, 164, 2, 59, 601, 3, 598, 0, 0, 723, 0, 0,
                730, 426, 2, 0, 0, 0, 0, 0, 0, 82, 0, 0, 83, 0, 0, 26, 403, 2, 599, 409, 2, 27, 516, 2, 28, 0, 0, 533,
                407, 2, 33, 50, 2, 0, 0, 0, 0, 0, 0, 82, 0, 0, 83, 0, 0, 603, 0, 0, 604, 512, 4, 26, 417, 3, 104, 462,
                8, 368, 420, 4, 28, 442, 4, 111, 477, 6, 27, 436, 4, 33, 50, 2, 608, 428, 2, 32, 48, 2, 609, 498, 2,
                610, 495, 3, 611, 0, 0, 612, 452, 2, 0, 0, 0, 0, 0, 0, 57, 0, 0, 254, 595, 2, 82, 430, 3, 83, 433, 3,
                615, 0, 0, 616, 0, 0, 617, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 113, 455, 3, 57, 458, 4, 115, 523, 3,
                762, 440, 2, 479, 0, 0, 478, 0, 0, 523, 446, 3, 524, 449, 3, 665, 530, 3, 673, 533, 2, 615, 0, 0, 616,
                0, 0, 617, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 616, 0, 0, 615, 0, 0, 251, 0, 0, 615, 0, 0, 616, 0, 0,
                617, 0, 0, 251, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 98, 0, 0, 97, 0, 0, 110, 471, 3, 387, 474, 3,
                108, 0, 0, 109, 0, 0, 676, 535, 2, 948, 770, 3, 0, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 615, 0, 0,
                616, 0, 0, 617, 0, 0, 64, 0, 0, 501, 0, 0, 627, 485, 3, 624, 488, 2, 625, 490, 3, 626, 493, 2, 0, 0, 0,
                0, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 615, 0, 0, 616, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 615, 0,
                0, 616, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 615, 500, 6, 616, 506, 6, 633, 0, 0, 634, 0, 0, 635, 0,
                0, 636, 526, 2, 573, 0, 0, 654, 0, 0, 633, 0, 0, 634, 0, 0, 635, 0, 0, 636, 528, 2, 573, 0, 0, 654, 0,
                0, 642, 0, 0, 368, 0, 0, 643, 0, 0, 83, 0, 0, 254, 0, 0, 651, 0, 0, 0, 0, 0, 251, 0, 0, 751, 0, 0, 752,
                0, 0, 736, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0, 660, 0, 0, 661, 0, 0, 660, 0, 0, 661, 0, 0, 615, 0, 0,
                616, 0, 0, 617, 0, 0, 615, 0, 0, 616, 0, 0, 108, 537, 3, 109, 540, 3, 615, 0, 0, 616, 0, 0, 617, 0, 0,
                615, 0, 0, 616, 0, 0, 617, 0, 0, 26, 547, 2, 709, 549, 5, 111, 560, 3, 27, 555, 2, 533, 566, 2, 33, 50,
                2, 695, 0, 0, 696, 0, 0, 706, 0, 0, 697, 0, 0, 698, 0, 0, 533, 0, 0, 711, 557, 3, 710, 585, 1, 702, 0,
                0, 928, 0, 0, 703, 564, 2, 719, 0, 0, 718, 0, 0, 266, 0, 0, 0, 0, 0, 251, 0, 0, 252, 0, 0, 711, 570, 2,
                710, 568, 2, 82, 0, 0, 83, 0, 0, 82, 0, 0, 83, 0, 0, 111, 579, 3, 84, 80, 3, 33, 50, 2, 34, 52, 2, 78,
                89, 3, 0, 0, 0, 25, 0, 0, 14, 0, 0, 15, 0, 0, 266, 0, 0, 0, 0, 0, 82, 0, 0, 83, 0, 0, 717, 0, 0, 0, 0,
                0, 32, 0, 0, 0, 0, 0, 573, 0, 0, 728, 0, 0, 591, 0, 0, 592, 0, 0, 0, 0, 0, 0, 0, 0, 251, 0, 0, 252, 0,
                0, 582, 0, 0, 583, 0, 0, 735, 0, 0, 0, 0, 0, 60, 0, 0, 243, 0, 0, 242, 0, 0, 252, 0, 0, 251, 0, 0, 754,
                0, 0, 755, 0, 0, 480, 0, 0, 281, 0, 0, 481, 0, 0, 770, 0, 0, 771, 0, 0, 111, 620, 2, 27, 615, 2, 770, 0,
                0, 771, 0, 0, 0, 0, 0, 251, 0, 0, 330, 0, 0, 779, 0, 0, 780, 0, 0, 0, 0, 0, 477, 0, 0, 476, 0, 0, 477,
                0, 0, 476, 0, 0, 26, 633, 3, 47, 631, 2, 27, 645, 2, 28, 0, 0, 603, 0, 0, 604, 638, 4, 811, 643, 2, 31,
                46, 2, 32, 48, 2, 0, 0, 0, 0, 0, 0, 803, 0, 0, 804, 0, 0, 805, 0, 0, 83, 0, 0, 0, 0, 0, 82, 0, 0, 83, 0,
                0, 254, 0, 0, 815, 0, 0, 64, 0, 0, 588, 0, 0, 818, 94, 2, 819, 0, 0, 820, 667, 2, 821, 0, 0, 0, 0, 0,
                82, 0, 0, 83, 0, 0, 827, 0, 0, 941, 0, 0, 939, 0, 0, 837, 0, 0, 740, 0, 0, 26, 744, 3, 27, 664, 1, 28,
                669, 5, 363, 604, 2, 0, 0, 0, 0, 0, 0, 393, 0, 0, 394, 0, 0, 588, 0, 0, 853, 0, 0, 862, 0, 0, 866, 0, 0,
                873, 0, 0, 84, 0, 0, 33, 0, 0, 34, 0, 0, 106, 0, 0, 586, 0, 0, 84, 0, 0, 33, 0, 0, 34, 0, 0, 106, 0, 0,
                174, 110, 8, 175, 119, 6, 26, 691, 3, 104, 696, 4, 368, 706, 7, 28, 713, 4, 111, 718, 5, 27, 726, 4, 33,
                50, 2, 608, 694, 2, 32, 48, 2, 82, 0, 0, 83, 0, 0, 98, 0, 0, 97, 0, 0, 110, 0, 0, 387, 0, 0, 108, 0, 0,
                109, 0, 0, 676, 704, 2, 0, 0, 0, 108, 0, 0, 109, 0, 0, 633, 0, 0, 634, 0, 0, 635, 0, 0, 636, 724, 2,
                573, 0, 0, 654, 0, 0, 610, 0, 0, 523, 0, 0, 524, 0, 0, 665, 0, 0, 673, 0, 0, 64, 0, 0, 501, 0, 0, 627,
                0, 0, 624, 0, 0, 625, 0, 0, 626, 0, 0, 0, 0, 0, 660, 0, 0, 661, 0, 0, 113, 0, 0, 57, 0, 0, 115, 0, 0,
                762, 440, 2, 0, 0, 0, 533, 735, 2, 368, 737, 1, 28, 742, 2, 27, 739, 3, 82, 0, 0, 83, 0, 0, 173, 0, 0,
                0, 0, 0, 363, 0, 0, 251, 0, 0, 889, 0, 0, 740, 0, 0, 373, 0, 0, 31, 46, 2, 32, 48, 2, 949, 0, 0, 269, 0,
                0, 270, 0, 0, 271, 0, 0, 456, 0, 0, 484, 0, 0, 0, 0, 0, 906, 0, 0, 907, 0, 0, 625, 0, 0, 919, 0, 0, 82,
                0, 0, 83, 0, 0, 476, 0, 0, 477, 0, 0, 479, 180, 5, 860, 765, 5, 478, 363, 4, 946, 0, 0, 586, 0, 0, 84,
                0, 0, 33, 0, 0, 34, 0, 0, 106, 0, 0, 615, 0, 0, 616, 0, 0, 617, 0, 0 };
 }

 // Modify options per each program
 public void setProgramOpts() {
  // Overwrites selected Menu_arr entries for the current program number. It must follow setArr.
  // Every case from 1 to 16 sets indexes 1 and 2, and some set more. Program numbers outside 1 to
  // 16 keep the table as setArr built it.
  switch (Utilities.ProgNum) {
   // Program 1 writes 1 and 11, the same values setArr puts at indexes 1 and 2, so its table is
   // unchanged.
   case 1: Menu_arr[1]=1; Menu_arr[2]=11; break;
   case 2: Menu_arr[1]=12; Menu_arr[2]=9; Menu_arr[54]=817; break;
   // Program 3 replaces indexes 1 and 2 with 21 and 6 and changes nothing else.
   case 3: Menu_arr[1]=21; Menu_arr[2]=6; break;
   case 4: Menu_arr[1]=27; Menu_arr[2]=11; Menu_arr[318]=2000; break;
   // Program 5 changes the most positions. Index 41 is set to 3 together with 48, 51 and 560.
   case 5: Menu_arr[1]=12; Menu_arr[2]=9; Menu_arr[48]=415; Menu_arr[51]=769; Menu_arr[41]=3; Menu_arr[560]=5; break;
   // Program 6 writes 2000 at index 18 and new values at 24 to 26. Programs 12 and 15 write 2000
   // at index 18 too.
   case 6: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[18]=2000; Menu_arr[24]=495; Menu_arr[25]=309; Menu_arr[26]=5; break;
   case 7: Menu_arr[1]=12; Menu_arr[2]=9; Menu_arr[48]=545; Menu_arr[49]=342; Menu_arr[50]=5; break;
   case 8: Menu_arr[1]=12; Menu_arr[2]=9; Menu_arr[48]=888; Menu_arr[49]=731; Menu_arr[50]=4; break;
   case 9: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=556; Menu_arr[25]=357; Menu_arr[26]=4; break;
   // Program 10 also sets index 378, so its case spans two lines before the break.
   case 10: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=572; Menu_arr[25]=371; Menu_arr[26]=4;
            Menu_arr[378]=111; break;
   case 11: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=599; Menu_arr[25]=399; Menu_arr[26]=4; break;
   // Program 12 also sets index 27, beside the 24 to 26 group and the 2000 at index 18.
   case 12: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=607; Menu_arr[25]=411; Menu_arr[26]=6;
            Menu_arr[27]=817; Menu_arr[18]=2000; break;
   case 13: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=694; Menu_arr[25]=543; Menu_arr[26]=4; break;
   case 14: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=802; Menu_arr[25]=627; Menu_arr[26]=4; break;
   case 15: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[18]=2000; Menu_arr[24]=830; Menu_arr[25]=659; Menu_arr[26]=5; break;
   case 16: Menu_arr[1]=1; Menu_arr[2]=11; Menu_arr[24]=884; Menu_arr[25]=685; Menu_arr[26]=6; break;
 }
}

 // Runs the selected menu option
 @Override
 public  void function(int MNum) {
  // Runs a numbered menu choice: it returns while Locked, otherwise marks OM as waiting, switches
  // on MNum, and clears the wait. Many numbers open the same target; for example 38, 204, 239 and
  // 328 all open screen 4. Numbers with no case fall through and only toggle the wait state.
  if (Locked) return;
  // Util.wait(OM, true) here is paired with Util.wait(OM, false) after the switch. Every case ends
  // in break, so the closing call is reached whichever case runs.
  Util.wait(OM, true);
  RT.gc();
  // Rights are checked here with Util.checkUserRights before constructing the window. Cases that
  // call newScreen leave the check to newScreen.
  switch (MNum) {
    case 38: newScreen("", 4); break;
    case 40: newScreen("", 101); break;
    case 41: newScreen("", 102); break;
    case 42: newScreen("", 116); break;
    case 43: newScreen("", 114); break;
    case 44: if (Util.checkUserRights(48)) new MyInvoiceDOE(this, 24, 13); break;
    case 45: if (Util.checkUserRights(49)) new MyInvoiceDOE(this, 24, 32); break;
    case 46: newScreen("", 2); break;
    case 47: if (Util.checkUserRights(51)) new MyReport2(this, 14); break;
    case 48: newScreen("", 3); break;
    case 49: if (Util.checkUserRights(51)) new MyReport2(this, 223); break;
    case 50: newScreen("", 5); break;
    case 51: if (Util.checkUserRights(8)) new MyReport1(this, 302); break;
    case 52: newScreen("", 6); break;
    case 53: if (Util.checkUserRights(8)) new MyReport1(this, 303); break;
    case 56: newScreen("", 15); break;
    case 57: if (Util.checkUserRights(14)) MJ.generate(7); break;
    case 65: if (Util.checkUserRights(51)) new MyReport2(this, 19); break;
    case 66: if (Util.checkUserRights(51)) new MyReport2(this, 22); break;
    case 68: new MyUserID(this, 1, 16); break;
    // If FindAll(0, false) succeeds the options window opens; otherwise MyCreate opens in its
    // place.
    case 69: if (Dbase.FindAll(0, false)) { new Options(this); } else { new MyCreate(this); } break;
    case 70: new MyParams(this, 16); break;
    case 72: if (Util.checkUserRights(1)) new Backup(this, false); break;
    // Only the main user may open the new-year window. Case 179 opens the same window under the
    // same rule.
    case 73: if (Util.MainUser) new MyNewYear(this); break;
    // && means the service code prompt appears only for the main user. Both tests must pass before
    // customers can be imported.
    case 75: if (Util.MainUser && checkCode()) new MyImportCusts(this); break;
    case 76: switchLang(); break;
    case 77: new MyUserID(this, 0, 17); break;
    case 78: newScreen("", 36); break;
    case 79: newScreen("", 130); break;
    case 80: newScreen("", 8); break;
    case 81: if (Util.checkUserRights(6)) new MyAccountRep(this); break;
    case 82: if (Util.checkUserRights(6)) new MyAccountTree(this); break;
    case 84: if (Util.checkUserRights(6)) new MyAccountBSTypes(this); break;
    case 85: if (Util.checkUserRights(90)) new MyCurrReconc(this, 1); break;
    case 87: newScreen("", 1010); break;
    case 88: if (Util.checkUserRights(53)) MJ.generate(10); break;
    case 89: newScreen("", 13); break;
    case 90: if (Util.checkUserRights(20)) MJ.generate(9); break;
    case 91: newScreen("", 12); break;
    case 94: new MyBudgetItems(this, 1); break;
    case 95: new MyBudgetItems(this, 2); break;
    case 98: if (Util.checkUserRights(56)) new MyReport2(this, 1); break;
    case 100: if (Util.checkUserRights(56)) new MyReport2(this, 3); break;
    case 102: if (Util.checkUserRights(58)) new MyReport2(this, 5); break;
    case 103: if (Util.checkUserRights(59)) new MyReport2(this, 8); break;
    case 104: if (Util.checkUserRights(60)) new MyReport2(this, 6); break;
    case 105: if (Util.checkUserRights(60)) new MyReport2(this, 7); break;
    case 106: if (Util.checkUserRights(56)) new MyReport2(this, 17); break;
    case 107: if (Util.checkUserRights(61)) new MyReport2(this, 18); break;
    case 108: if (Util.checkUserRights(55)) new MyReport2(this, 0); break;
    case 109: if (Util.checkUserRights(55)) new MyReport2(this, 20); break;
    case 110: if (Util.checkUserRights(29)) new MyCheques(this, 2, 0); break;
    case 112: if (Util.checkUserRights(30)) new MyCheques(this, 2, 2); break;
    case 113: if (Util.checkUserRights(30)) new MyCheques(this, 2, 3); break;
    case 114: if (Util.checkUserRights(30)) new MyCheques(this, 2, 4); break;
    case 116: if (Util.checkUserRights(30)) new MyCheques(this, 2, 6); break;
    case 119: if (Util.checkUserRights(31)) new MyCheques(this, 1, 0); break;
    case 121: if (Util.checkUserRights(32)) new MyCheques(this, 1, 2); break;
    case 122: if (Util.checkUserRights(32)) new MyCheques(this, 1, 3); break;
    case 123: if (Util.checkUserRights(32)) new MyCheques(this, 1, 4); break;
    // Program 10 opens the gas cash window without a rights check. Other programs need right 41
    // for the cash invoice.
    case 125: if (Utilities.ProgNum==10) { new MyGasCashInv(this, 11); break; }
              if (Util.checkUserRights(41)) new MyCashInv(this, 11); break;
    // The same program split as case 125: program 10 gets the gas messages window, and the others
    // need right 42.
    case 126: if (Utilities.ProgNum==10) { new MyGasCashMsgs(this); break; }
              if (Util.checkUserRights(42)) new MyCashInv(this, 12); break;
    case 128: if (Util.MainUser && checkCode()) new MyReport3(this, 5); break;
    case 129: if (Util.checkUserRights(91)) new MyPostCashSales(this, 1); break;
    case 132: new MyRestInvoice(this, 11); break;
    // Codes from 1000 up are passed unchanged. newScreen shifts them and sends them to MS.generate
    // under its own rights rules.
    case 133: newScreen("", 1002); break;
    case 134: newScreen("", 1001); break;
    case 135: newScreen("", 1003); break;
    case 136: newScreen("", 1009); break;
    case 137: newScreen("", 1023); break;
    case 138: if (Util.checkUserRights(4)) new MyDefAccounts(this); break;
    case 139: newScreen("", 1008); break;
    case 140: new MyVchNotes(this); break;   // Voucher Notes
    case 141: new MyStoreCost(this); break;
    case 142: newScreen("", 109); break;
    case 143: newScreen("", 9); break;
    case 144: newScreen("", 14); break;
    case 145: newScreen("", 119); break;
    case 146: newScreen("", 120); break;
    case 148: if (Util.checkUserRights(90)) new MyCurrExchange(this, 43); break;
    case 149: if (Util.checkUserRights(90)) new MyCurrReconc(this, 0); break;
    case 150: if (Util.checkUserRights(2)) new MyPhone(this, 11); break;
    case 151: if (Util.checkUserRights(3)) MJ.generate(2); break;
    case 153: if (Util.MainUser) new MyCashSalesExp(this, 1); break;
    case 154: if (Util.MainUser) new MyCashSalesExp(this, 2); break;
    case 155: new MyParams1(this, 16); break;
    case 156: newScreen("", 1004); break;
    case 157: newScreen("", 1005); break;
    case 158: if (Util.checkUserRights(54)) new MyStockXtra(this, 0); break;
    case 159: if (Util.checkUserRights(54)) new MySpecialOffers(this); break;
    case 160: if (Util.checkUserRights(54)) new MyCustDiscounts(this); break;
    case 161: newScreen("", 1026); break;
    case 162: newScreen("", 1032); break;
    case 163: newScreen("", 1035); break;
    case 165: if (Util.checkUserRights(56)) new MyReport2(this, 13); break;
    case 166: newScreen("", 105); break;
    case 167: newScreen("", 106); break;
    case 168: newScreen("", 107); break;
    case 169: newScreen("", 117); break;
    case 170: newScreen("", 115); break;
    case 171: if (Util.checkUserRights(38)) new MyInvoiceDOE(this, 24, 24); break;
    case 172: if (Util.checkUserRights(39)) new MyInvoiceDOE(this, 24, 42); break;
    case 173: if (Util.checkUserRights(30)) new MyChequePay(this, 2, 1); break;
    case 174: if (Util.checkUserRights(30)) new MyCheques(this, 2, 7); break;
    // These cases compare the user code with MainUserCode, not the Util.MainUser flag used in
    // cases 308 and 393.
    case 175: if (Util.User_code.equals(Util.MainUserCode)) new MyUserID(this, 2, 16); break;
    case 176: if (Util.User_code.equals(Util.MainUserCode)) new UserRights(this); break;
    case 177: if (Util.MainUser) new Restore(this); break;
    case 178: if (Util.User_code.equals(Util.MainUserCode)) new MyUserVars(this); break; // Users Variables
    case 179: if (Util.MainUser) new MyNewYear(this); break;
    case 180: if (Util.checkUserRights(70)) new MyReport1(this, 2); break;
    case 181: if (Util.checkUserRights(70)) new MyReport1(this, 8); break;
    case 182: if (Util.checkUserRights(71)) new MyReport10(this, 102); break;
    case 183: if (Util.checkUserRights(72)) new MyReport10(this, 103); break;
    case 184: if (Util.checkUserRights(73)) new MyReport1(this, 9); break;
    // 196 has no statements of its own and falls through to 578, so both numbers shrink the menu.
    case 196:
    case 578: OM.shrink_menu(true); break; // Minimize left key bar options
    case 204: newScreen("", 4); break;
    case 205: newScreen("", 105); break;
    case 206: newScreen("", 101); break;
    case 207: newScreen("", 106); break;
    case 208: if (Util.checkUserRights(41)) new MyCashInv(this, 11); break;
    case 209: if (Util.checkUserRights(42)) new MyCashInv(this, 12); break;
    case 210: if (Util.checkUserRights(79)) new MyReport1(this, 6); break;
    case 211: if (Util.checkUserRights(79)) new MyReport1(this, 7); break;
    case 212: if (Util.checkUserRights(15)) newScreen("", 21); break;
    case 213: if (Util.checkUserRights(16)) new MyReport7(this, 0, 0); break;
    case 214: if (Util.checkUserRights(5)) new MyAccountTypes(this, 0, 0); break;
    case 215: if (Util.checkUserRights(5)) new MyAccountTypes(this, 0, 1); break;
    case 216: if (Util.MainUser) new LogBackup(this); break;
    case 217: if (Util.MainUser) new LogRestore(this); break;
    case 218: if (Util.checkUserRights(55)) new MyReport2(this, 0); break;
    case 219: if (Util.checkUserRights(55)) new MyReport2(this, 4); break;
    case 220: if (Util.checkUserRights(56)) new MyReport2(this, 1); break;
    case 222: if (Util.checkUserRights(43)) new MyReport3(this, 1); break;
    case 223: if (Util.checkUserRights(56)) new MyReport2(this, 3); break;
    case 225: if (Util.checkUserRights(58)) new MyReport2(this, 5); break;
    case 226: if (Util.checkUserRights(59)) new MyReport2(this, 8); break;
    case 227: if (Util.checkUserRights(60)) new MyReport2(this, 6); break;
    case 228: if (Util.checkUserRights(60)) new MyReport2(this, 7); break;
    case 231: newScreen("", 109); break;
    case 232: newScreen("", 9); break;
    case 233: newScreen("", 14); break;
    case 235: if (Util.checkUserRights(90)) new MyCurrExchange(this, 43); break;
    case 236: if (Util.checkUserRights(90)) new MyCurrReconc(this, 0); break;
    case 237: newScreen("", 119); break;
    case 238: newScreen("", 120); break;
    case 239: newScreen("", 4); break;
    case 240: newScreen("", 105); break;
    case 241: newScreen("", 108); break;
    case 242: newScreen("", 112); break;
    case 243: newScreen("", 113); break;
    case 244: newScreen("", 118); break;
    case 245: if (Util.checkUserRights(67)) new MyStockCount(this); break;
    case 246: if (Util.checkUserRights(30)) new MyChequePay(this, 2, 0); break;
    case 247: if (Util.checkUserRights(30)) new MyCheques(this, 2, 1); break;
    case 248: if (Util.checkUserRights(32)) new MyChequePay(this, 1, 0); break;
    case 249: if (Util.checkUserRights(32)) new MyCheques(this, 1, 1); break;
    case 254: if (Util.checkUserRights(69)) new MyReport1(this, 1); break;
    case 255: if (Util.checkUserRights(74)) new MyReport1(this, 0); break;
    case 256: if (Util.checkUserRights(75)) new MyReport1(this, 3); break;
    case 257: if (Util.checkUserRights(76)) new MyReport1(this, 4); break;
    case 258: if (Util.checkUserRights(77)) new MyReport1(this, 5); break;
    case 261: if (Util.checkUserRights(80)) new MyReport3(this, 0); break;
    case 262: if (Util.checkUserRights(88)) new MyReport3(this, 2); break;
    case 264: newScreen("", 1004); break;
    case 265: newScreen("", 1005); break;
    case 266: newScreen("", 1002); break;
    case 267: newScreen("", 1003); break;
    case 268: newScreen("", 1008); break;
    case 269: new MyParams1(this, 16); break;
    case 271: if (Util.checkUserRights(30)) new MyChequePay(this, 1, 1); break;
    case 272: if (Util.checkUserRights(30)) new MyCheques(this, 1, 7); break;
    case 277: newScreen("", 108); break;
    case 278: if (Util.checkUserRights(67)) new MyStockCount(this); break;
    case 279: newScreen("", 112); break;
    case 280: newScreen("", 113); break;
    case 282: if (Util.MainUser && checkCode()) new MyImportStocks(this); break;
    case 283: if (Util.MainUser && checkCode()) new MyReport14(this, 3); break;
    case 284: if (Util.checkUserRights(68)) new MyBarcodeChoice(this); break;
    case 289: if (Util.checkUserRights(74)) new MyReport1(this, 0); break;
    case 290: if (Util.checkUserRights(75)) new MyReport1(this, 3); break;
    case 291: if (Util.checkUserRights(76)) new MyReport1(this, 4); break;
    case 292: if (Util.checkUserRights(77)) new MyReport1(this, 5); break;
    case 295: if (Util.checkUserRights(88)) new MyReport3(this, 2); break;
    case 296: if (Util.checkUserRights(69)) new MyReport1(this, 1); break;
    case 297: if (Util.checkUserRights(80)) new MyReport3(this, 0); break;
    case 300: newScreen("", 33); break;
    case 301: if (Util.checkUserRights(104)) new MyXbuyCheques(this, "", 32); break;
    // Here the rights test runs before the MainUser test, and both must pass.
    case 302: if (Util.checkUserRights(102) && Util.MainUser) new MyXchangePay(this, 30, 0); break;
    case 303: if (Util.checkUserRights(102) && Util.MainUser) new MyPostXchange(this, 31, 0); break;
    case 304: if (Util.checkUserRights(105)) new MyPostXchange(this, 31, 1); break;
    case 305: if (Util.checkUserRights(102) && Util.MainUser) new MyXchangePay(this, 30, 1); break;
    case 306: if (Util.checkUserRights(103)) new MyReport3(this, 3); break;
    case 309: if (Util.checkUserRights(102)) new MyAuditPage(this); break;
    // Opens only when OM.CustName is empty and the user has right 101. Case 311 opens the same
    // window in mode 1 with no check.
    case 310: if (OM.CustName.equals("") && Util.checkUserRights(101)) new MyAuditCusts(this, 0); break;
    case 311: new MyAuditCusts(this, 1); break;
    case 314: if (Util.checkUserRights(78)) new MyReport5(this, 1); break;
    case 315: if (Util.checkUserRights(78)) new MyReport5(this, 2); break;
    case 316: if (Util.checkUserRights(78)) new MyReport1(this, 11); break;
    case 319: if (Util.checkUserRights(74)) new MyReport1(this, 0); break;
    case 320: if (Util.checkUserRights(75)) new MyReport1(this, 3); break;
    case 321: if (Util.checkUserRights(76)) new MyReport1(this, 4); break;
    case 322: if (Util.checkUserRights(77)) new MyReport1(this, 5); break;
    case 325: if (Util.checkUserRights(88)) new MyReport3(this, 2); break;
    case 326: if (Util.checkUserRights(43)) new MyReport3(this, 1); break;
    case 327: if (Util.checkUserRights(89)) new MyReport4(this, 3); break;
    case 328: newScreen("", 4); break;
    case 329: newScreen("", 101); break;
    case 330: if (Util.checkUserRights(41)) new MyCashInv(this, 11); break;
    case 331: newScreen("", 108); break;
    case 332: newScreen("", 112); break;
    case 333: newScreen("", 113); break;
    case 334: newScreen("", 118); break;
    case 335: if (Util.checkUserRights(67)) new MyStockCount(this); break;
    case 338: if (Util.checkUserRights(58)) new MyReport14(this, 0); break;
    case 339: if (Util.MainUser && checkCode()) new MyImportStocks(this); break;
    case 340: if (Util.MainUser && checkCode()) new MyReport14(this, 3); break;
    case 341: if (Util.checkUserRights(68)) new MyBarcodeChoice(this); break;
    case 342: newScreen("", 51); break;
    case 347: if (Util.checkUserRights(103)) new MyReport8(this, 0); break;
    case 348: if (Util.checkUserRights(103)) new MyReport8(this, 1); break;
    case 349: if (Util.checkUserRights(103)) new MyReport8(this, 2); break;
    case 351: if (Util.checkUserRights(74)) new MyReport1(this, 0); break;
    case 352: if (Util.checkUserRights(75)) new MyReport1(this, 3); break;
    case 353: if (Util.checkUserRights(76)) new MyReport1(this, 4); break;
    case 358: if (Util.checkUserRights(101)) newScreen("", 39); break;
    case 359: if (Util.checkUserRights(102)) newScreen("", 38); break;
    case 360: if (Util.checkUserRights(102)) newScreen("", 238); break;
    case 363: if (Util.checkUserRights(70)) new MyReport4(this, 101); break;
    case 364: if (Util.checkUserRights(71)) new MyReport4(this, 102); break;
    case 365: if (Util.checkUserRights(72)) new MyReport4(this, 103); break;
    case 366: if (Util.checkUserRights(73)) new MyReport4(this, 104); break;
    case 368: if (Util.checkUserRights(69)) new MyReport4(this, 5); break;
    case 378: newScreen("", 1022); break;
    case 379: newScreen("", 48); break;
    case 380: newScreen("", 77); break;
    case 381: newScreen("", 81); break;
    case 382: newScreen("", 94); break;
    case 383: if (Util.checkUserRights(70)) new MyReport1(this, 400); break;
    case 384: if (Util.checkUserRights(70)) new MyReport1(this, 401); break;
    case 385: if (Util.checkUserRights(70)) new MyReport1(this, 402); break;
    case 386: if (Util.checkUserRights(70)) new MyReport1(this, 403); break;
    case 387: if (Util.checkUserRights(70)) new MyReport1(this, 404); break;
    case 389: if (Util.checkUserRights(55)) new MyReport2(this, 0); break;
    case 392: if (Util.checkUserRights(107)) new MyReport11(this, 0); break;
    case 393: if (Util.checkUserRights(107)) new MyReport11(this, 1); break;
    case 397: newScreen("", 55); break;
    case 398: if (Util.checkUserRights(104)) MJ.generate(12); break;
    case 407: newScreen("", 552); break;
    case 408: new MyReport9(this, 9); break;
    case 409: newScreen("", 59); break;
    case 422: if (Util.checkUserRights(115)) new MyMunOpers(this, 3, 3); break;
    case 426: if (Util.checkUserRights(107)) new MyReport11(this, 2); break;
    case 430: newScreen("", 61); break;
    case 431: newScreen("", 162); break;
    case 432: newScreen("", 163); break;
    case 433: if (Util.checkUserRights(112)) new MyMunOpers(this, 0, 1); break;
    case 434: if (Util.checkUserRights(112)) new MyMunOpers(this, 0, 2); break;
    case 435: if (Util.checkUserRights(112)) new MyMunOpers(this, 0, 3); break;
    case 440: if (Util.checkUserRights(118)) new MyReport12(this, 1); break;
    case 441: if (Util.checkUserRights(118)) new MyReport12(this, 2); break;
    case 446: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 1, 0); break;
    case 447: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 2, 0); break;
    case 448: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 3, 0); break;
    case 449: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 1, 1); break;
    case 450: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 2, 1); break;
    case 451: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 3, 1); break;
    case 452: new MyPrePaidSave(this, 2); break;
    case 453: new MyPrePaidSave(this, 1); break;
    case 455: if (Util.checkUserRights(118)) new MyMunOpers(this, 1, 1); break;
    case 456: if (Util.checkUserRights(118)) new MyMunOpers(this, 1, 2); break;
    case 457: if (Util.checkUserRights(118)) new MyMunOpers(this, 1, 3); break;
    case 458: if (Util.checkUserRights(118)) new MyReport12(this, 0); break;
    case 459: if (Util.checkUserRights(118)) new MyMunOpers(this, 2, 1); break;
    case 460: if (Util.checkUserRights(118)) new MyMunOpers(this, 2, 2); break;
    case 461: if (Util.checkUserRights(118)) new MyMunOpers(this, 2, 3); break;
    case 462: newScreen("", 137); break;
    case 463: newScreen("", 138); break;
    case 466: newScreen("", 135); break;
    case 467: newScreen("", 136); break;
    case 471: newScreen("", 139); break;
    case 472: newScreen("", 140); break;
    case 473: newScreen("", 141); break;
    case 474: newScreen("", 144); break;
    case 475: newScreen("", 145); break;
    case 476: newScreen("", 146); break;
    case 477: new MyParams3(this, 16); break;
    case 478: newScreen("", 1012); break;
    case 485: newScreen("", 1019); break;
    case 486: newScreen("", 1020); break;
    case 487: newScreen("", 1021); break;
    case 488: newScreen("", 64); break;
    case 489: newScreen("", 176); break;
    case 490: newScreen("", 62); break;
    case 491: newScreen("", 172); break;
    case 492: newScreen("", 173); break;
    case 493: newScreen("", 63); break;
    case 494: newScreen("", 175); break;
    case 495: if (Util.checkUserRights(114)) new MyMunOpers(this, 4, 1); break;
    case 496: if (Util.checkUserRights(114)) new MyMunOpers(this, 4, 2); break;
    case 497: if (Util.checkUserRights(114)) new MyMunOpers(this, 4, 3); break;
    case 500: if (Util.checkUserRights(113)) new MyMunOpers(this, 7, 1);  break;
    case 501: newScreen("", 65); break;
    case 502: newScreen("", 177); break;
    case 504: if (Util.checkUserRights(113)) new MyMunOpers(this, 6, 1);  break;
    case 505: newScreen("", 178); break;
    case 506: if (Util.checkUserRights(113)) new MyMunOpers(this, 7, 2);  break;
    case 507: newScreen("", 179); break;
    case 508: newScreen("", 180); break;
    case 510: if (Util.checkUserRights(113)) new MyMunOpers(this, 6, 2);  break;
    case 511: newScreen("", 181); break;
    case 512: newScreen("", 67); break;
    case 513: newScreen("", 182); break;
    case 514: newScreen("", 183); break;
    case 515: newScreen("", 184); break;
    case 516: if (Util.checkUserRights(110)) new MyReport9(this, 0); break;
    case 517: if (Util.checkUserRights(110)) new MyReport9(this, 1); break;
    case 519: if (Util.checkUserRights(69)) new MyReport1(this, 14);  break;
    // Detail is set after the constructor returns, so it affects only what the report reads from
    // it later.
    case 520: if (Util.checkUserRights(69)) { MyReport1 MyRep11=new MyReport1(this, 14); MyRep11.Detail=true; } break;
    case 521: if (Util.checkUserRights(69)) new MyReport10(this, 2); break;
    case 522: if (Util.checkUserRights(69)) new MyReport10(this, 1); break;
    case 523: if (Util.checkUserRights(118)) new MyReport1(this, 0, 1); break;
    case 524: if (Util.checkUserRights(118)) new MyReport1(this, 0, 2); break;
    case 525: if (Util.checkUserRights(118)) new MyReport1(this, 0, 3); break;
    case 526: if (Util.checkUserRights(113)) new MyMunOpers(this, 5, 1);  break;
    case 527: if (Util.checkUserRights(113)) new MyMunOpers(this, 8, 1);  break;
    case 528: if (Util.checkUserRights(113)) new MyMunOpers(this, 5, 2);  break;
    case 529: if (Util.checkUserRights(113)) new MyMunOpers(this, 8, 2);  break;
    case 530: if (Util.checkUserRights(117)) new MyMunChangeCode(this, 1); break;
    case 531: if (Util.checkUserRights(117)) new MyMunChangeCode(this, 2); break;
    case 532: if (Util.checkUserRights(117)) new MyMunChangeCode(this, 3); break;
    case 533: if (Util.checkUserRights(117)) new MyMunChMeter(this, 1); break;
    case 534: if (Util.checkUserRights(117)) new MyMunChMeter(this, 2); break;
    case 537: if (Util.checkUserRights(27)) new MyMultiPayment(this, 8, 29, 1); break;
    case 538: if (Util.checkUserRights(27)) new MyMultiPayment(this, 8, 29, 2); break;
    case 539: if (Util.checkUserRights(27)) new MyMultiPayment(this, 8, 29, 3); break;
    case 540: if (Util.checkUserRights(28)) new MyMultiPayment(this, 9, 29, 1); break;
    case 541: if (Util.checkUserRights(28)) new MyMultiPayment(this, 9, 29, 2); break;
    case 542: if (Util.checkUserRights(28)) new MyMultiPayment(this, 9, 29, 3); break;
    case 549: newScreen("", 74); break;
    case 550: newScreen("", 574); break;
    case 551: newScreen("", 75); break;
    case 552: new MyCarStopStart(this, 0);  break;
    case 553: new MyCarStopStart(this, 1);  break;
    case 557: if (Util.checkUserRights(110)) new MyReport9(this, 5); break;
    case 558: if (Util.checkUserRights(110)) new MyReport9(this, 13); break;
    case 560: newScreen("", 1015); break;
    case 561: newScreen("", 1014); break;
    case 562: new MyCarSCode(this);  break;
    case 564: if (Util.checkUserRights(110)) new MyReport9(this, 7); break;
    case 565: if (Util.checkUserRights(110)) new MyReport9(this, 6); break;
    case 568: newScreen("", 554); break;
    case 569: if (Util.checkUserRights(110)) new MyReport9(this, 11); break;
    case 570: newScreen("", 553); break;
    case 571: if (Util.checkUserRights(110)) new MyReport9(this, 10); break;
    case 579: newScreen("", 1002); break;
    case 580: newScreen("", 1003); break;
    case 581: if (Util.checkUserRights(4)) new MyDefAccounts(this); break;
    case 583: newScreen("", 551); break;
    case 584: new MyReport9(this, 8); break;
    case 585: new MyReport9(this, 12); break;
    case 587: if (Util.checkUserRights(101)) new MyAuditServCodes(this); break;
    case 589: newScreen("", 56); break;
    case 590: newScreen("", 78); break;
    case 591: newScreen("", 79); break;
    case 592: newScreen("", 579); break;
    case 595: if (Util.checkUserRights(107)) new MyReport11(this, 3); break;
    case 596: if (Util.checkUserRights(107)) new MyReport11(this, 4); break;
    case 597: if (Util.checkUserRights(106)) new MyGasMetersStop(this, 0); break;
    case 598: if (Util.checkUserRights(106)) new MyGasMetersStop(this, 1); break;
    // Screen 191 asks for the service code but not for MainUser, unlike cases 75 and 128.
    case 601: if (Util.checkUserRights(57)) new MyReport2(this, 10); break;
    case 602: if (Util.checkUserRights(57)) new MyReport2(this, 11); break;
    case 603: if (Util.checkUserRights(57)) new MyReport2(this, 12); break;
    case 604: if (Util.checkUserRights(43)) new MyReport3(this, 1); break;
    case 605: if (Util.checkUserRights(43)) new MyReport3(this, 6); break;
    case 606: if (Util.MainUser) new MyCopyVouchers(this, 1); break;
    case 607: if (Util.MainUser) new MyCopyVouchers(this, 2); break;
    case 608: if (Util.checkUserRights(56)) new MyReport2(this, 2); break;
    case 609: if (Util.checkUserRights(56)) new MyReport2(this, 102); break;
    case 610: if (Util.checkUserRights(56)) new MyReport2(this, 16); break;
    case 611: newScreen("", 86); break;
    case 612: newScreen("", 586); break;
    case 615: if (Util.checkUserRights(103)) new MyReport13(this, 0, 1); break;
    case 616: if (Util.checkUserRights(103)) new MyReport13(this, 0, 2); break;
    case 618: if (Util.checkUserRights(55)) new MyReport2(this, 4); break;
    case 619: if (Util.checkUserRights(55)) new MyReport2(this, 24); break;
    case 620: newScreen("", 1024); break;
    case 621: newScreen("", 1025); break;
    case 623: if (Util.checkUserRights(82)) new MyChangeStock(this, true, 1); break;
    case 624: if (Util.checkUserRights(82)) new MyChangeStock(this, false, 1); break;
    case 625: if (Util.checkUserRights(82)) new MyChangeStock(this, true, 2); break;
    case 626: if (Util.checkUserRights(82)) new MyChangeStock(this, false, 2); break;
    case 631: new MyAppMaint(this, 0); break;
    case 638: new MyAppEntry(this); break;
    case 639: new MyAppMaint(this, 1); break;
    case 640: new MyAppMaint(this, 2); break;
    case 641: newScreen("", 641); break;
    case 643: newScreen("", 89); break;    // Appliances
    case 644: new MyReport15(this, 2); break;
    case 645: new MyReport15(this, 0); break;
    case 646: new MyReport15(this, 1); break;
    case 647: new MyParams2(this, 16); break;
    case 648: if (Util.MainUser) new MyReport3(this, 4); break;
    case 650: new MyReport5(this, 3); break;
    case 652: new MyReport5(this, 4); break;
    case 654: newScreen("", 90); break;
    case 655: MJ.generate(14); break;
    case 656: newScreen("", 190); break;
    // MyMunOpers takes two mode numbers. This group uses 4 as the second value, where cases 433 to
    // 435 use 1 to 3.
    case 657: if (checkCode()) newScreen("", 191); break;
    case 658: if (Util.MainUser) new MyCashPointVal(this); break;
    case 659: new MyRestTable(this, false, 91); break;
    case 660: if (Util.MainUser) new MyPostCashSales(this, 3); break;
    case 667: new MyBudgetAlloc(this, 1); break;
    case 668: new MyBudgetAlloc(this, 2); break;
    case 669: if (Util.MainUser && checkCode()) new MyReport3(this, 5); break;
    case 670: new MyRestNotes(this); break;
    case 671: new MyParams4(this, 16); break;
    case 672: new MyRestPrintDef(this); break;
    case 673: new MyRestInvoice(this, 11); break;
    case 674: if (Util.checkUserRights(70)) new MyReport1(this, 801); break;
    case 675: if (Util.checkUserRights(71)) new MyReport1(this, 802); break;
    case 676: if (Util.checkUserRights(72)) new MyReport1(this, 803); break;
    case 677: if (Util.checkUserRights(73)) new MyReport1(this, 804); break;
    case 678: if (Util.checkUserRights(73)) new MyReport1(this, 900); break;
    case 679: if (Util.checkUserRights(73)) new MyReport1(this, 901); break;
    case 680: if (Util.checkUserRights(73)) new MyReport1(this, 902); break;
    case 681: if (Util.checkUserRights(73)) new MyReport1(this, 903); break;
    case 682: if (Util.checkUserRights(73)) new MyReport1(this, 904); break;
    case 694: newScreen("", 164); break;
    case 695: if (Util.checkUserRights(112)) new MyMunOpers(this, 0, 4); break;
    case 696: newScreen("", 250); break;
    case 697: newScreen("", 251); break;
    case 698: newScreen("", 142); break;
    case 699: newScreen("", 147); break;
    case 706: if (Util.checkUserRights(113)) new MyMunOpers(this, 7, 4);  break;
    case 707: newScreen("", 290); break;
    case 708: newScreen("", 291); break;
    case 710: if (Util.checkUserRights(113)) new MyMunOpers(this, 6, 4);  break;
    case 711: newScreen("", 292); break;
    case 712: if (Util.checkUserRights(114)) new MyMunOpers(this, 4, 4); break;
    case 713: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 4, 0); break;
    case 714: if (Util.checkUserRights(117)) new MyMunMetersStop(this, 4, 1); break;
    case 715: if (Util.checkUserRights(117)) new MyMunChangeCode(this, 4); break;
    case 716: if (Util.checkUserRights(117)) new MyMunChMeter(this, 4); break;
    case 717: new MyParams3(this, 16); break; 
    case 718: newScreen("", 1012); break;
    case 719: newScreen("", 1022); break;
    case 720: newScreen("", 276); break;
    case 721: newScreen("", 174); break;
    case 722: newScreen("", 275); break;
    case 724: if (Util.checkUserRights(113)) new MyMunOpers(this, 5, 4);  break;
    case 725: if (Util.checkUserRights(113)) new MyMunOpers(this, 8, 4);  break;
    case 726: if (Util.checkUserRights(118)) new MyMunOpers(this, 1, 4); break;
    case 727: if (Util.checkUserRights(118)) new MyMunOpers(this, 2, 4); break;
    case 728: if (Util.checkUserRights(118)) new MyReport1(this, 0, 4); break;
    case 735: newScreen("", 94); break;
    case 736: MJ.generate(15); break;
    case 737: newScreen("", 95); break;
    case 739: if (Util.checkUserRights(43)) new MyReport16(this, 0); break;
    case 740: if (Util.checkUserRights(43)) new MyReport16(this, 1); break;
    case 741: if (Util.checkUserRights(43)) new MyReport16(this, 2); break;
    case 742: new MyPostTaxiTrans(this,1); break;
    case 743: new MyParams1(this, 16); break;
    case 746: newScreen("", 1035); break;
    case 747: if (Util.checkUserRights(89)) new MyReport4(this, 3); break;  
    case 748: if (Util.checkUserRights(89)) new MyReport4(this, 0); break;  
    case 749: if (Util.checkUserRights(89)) new MyReport4(this, 1); break;  
    case 750: if (Util.checkUserRights(89)) new MyReport5(this, 0); break;  
    case 751: if (Util.checkUserRights(89)) new MyChequesForecast(this); break;
    case 753: newScreen("", 1016); break;
    case 754: newScreen("", 1017); break;
    case 755: newScreen("", 274); break;
    case 756: new MyChangeCarnum(this); break;
    case 757: newScreen("", 10); break;
    case 758: if (Util.checkUserRights(12)) MJ.generate(8); break;
    case 759: if (Util.checkUserRights(30)) new MyChequePay(this, 2, 2); break;
    case 760: if (Util.checkUserRights(30)) new MyCheques(this, 2, 5); break;
    case 764: if (Util.checkUserRights(71)) new MyReport10(this, 302); break;
    case 765: if (Util.checkUserRights(70)) new MyReport1(this, 1000); break;
    case 766: if (Util.checkUserRights(70)) new MyReport1(this, 1001); break;
    case 767: if (Util.checkUserRights(71)) new MyReport1(this, 1002); break;
    case 768: if (Util.checkUserRights(72)) new MyReport1(this, 1003); break;
    case 769: if (Util.checkUserRights(73)) new MyReport1(this, 1004); break;
    case 770: if (Util.checkUserRights(27)) new MyMultiPaymentS(this, 1); break;
    case 771: if (Util.checkUserRights(27)) new MyMultiPaymentS(this, 2); break;
    case 772: if (Util.checkUserRights(27)) new MyMultiPaymentS(this, 3); break;
 }
 // Clears the wait state set on entry. A case that returns early would skip it, and none does.
 Util.wait(OM, false); 
}

@Override
public Screen newScreen(String keyfield, int MNum) { 
 // Stays null on every path that opens nothing, so callers must allow for a null result.
 Screen MyS=null;
 // Stays 0 for codes below 1000, so the default branch applies no extra rights check to them.
 int MNum2=0;
 // Numbers from 1000 are shifted by 50 before the switch. 1002 becomes 1052 with MNum2 2, the code
 // type. No explicit case is 1050 or above, so these always reach default and MS.generate.
 if (MNum>=1000) { MNum2=MNum-1000; MNum+=50; }
 // The lock check comes after the shift, but the shift does not matter here because null is
 // returned at once.
 if (Locked) return MyS;
 // Each case checks a user right with Util.checkUserRights before constructing. A refused right
 // leaves MyS null. Codes with no case go to default.
 switch(MNum) {
   case 2:   if (Util.checkUserRights(50)) MyS=new MyStock(this, keyfield, MNum);  break;
   case 3:   if (Util.checkUserRights(17)) MyS=new MyService(this, keyfield, MNum);  break;
   case 4:   if (Util.checkUserRights(40)) MyS=new MyInvoice(this, 11, 4);  break;
   case 5:   if (Util.checkUserRights(7)) MyS=new MyCustomer(this, keyfield, MNum);  break;
   case 6:   if (Util.checkUserRights(9)) MyS=new MyCustomer(this, keyfield, MNum);  break;
   // Screen 7 is produced by MS.generate with no rights check, unlike screen 15 below.
   case 7:   MyS=MS.generate(MNum); break; // System dialogs
   case 8:   if (Util.checkUserRights(5)) MyS=new MyAccounts(this, keyfield, MNum);  break;
   case 9:   if (Util.checkUserRights(23)) MyS=new MyPayment(this, 1, MNum, 0);  break;
   case 10:  if (Util.checkUserRights(11)) MyS=new MyEmployee(this, keyfield, MNum);  break;
   case 12:  if (Util.checkUserRights(21)) MyS=new MyRates(this, 12);  break;
   case 13:  if (Util.checkUserRights(19)) MyS=new MyCurrency(this, MNum);  break;
   case 14:  if (Util.checkUserRights(24))  MyS=new MyJournal(this, MNum, 0);  break;
   case 15:  if (Util.checkUserRights(13)) MyS=MS.generate(MNum); break;
   case 21:  if (Util.checkUserRights(15)) MyS=new MyAssets(this, keyfield, MNum);  break;
   case 33:  if (Util.checkUserRights(101)) MyS=new MyXchange(this, MNum);  break;
   case 36:  if (Util.checkUserRights(27)) MyS=new MyCrNotes(this, 4, MNum, false);  break;
   case 38:  if (Util.checkUserRights(101)) MyS=new MyProduction(this, 1);  break;
   case 39:  if (Util.checkUserRights(101)) MyS=new MyProductionFormula(this, MNum); break;
   case 48:  if (Util.checkUserRights(104)) MyS=new MyGasShifts(this);  break;
   case 51:  if (Util.checkUserRights(101)) MyS=new MyPolicy(this);  break;
   case 53:  if (Util.checkUserRights(101)) MyS=new MyXchange2(this, MNum);  break;
   case 54:  if (Util.checkUserRights(21)) MyS=new MyXchRates(this);  break;
   case 55:  if (Util.checkUserRights(104)) MyS=new MyGasMeters(this, MNum);  break;
   case 56:  if (Util.checkUserRights(105)) MyS=new MyGasTrans(this, MNum);  break;
   // The car maintenance window is constructed but not stored in MyS, so this case returns null
   // and the key-field step is skipped.
   case 59:  if (Util.checkUserRights(109)) new MyCarMaint(this, 0);  break;
   case 61:  if (Util.checkUserRights(112)) MyS=new MyMunSubscr(this,"",1); break;
   case 62:  if (Util.checkUserRights(119)) MyS=new MyMunInvItems(this, 1); break;
   case 63:  if (Util.checkUserRights(119)) MyS=new MyMunMinCons(this, 63, 1); break;
   case 64:  if (Util.checkUserRights(119)) MyS=new MyMunPrices(this, 64, 1); break;
   case 65:  if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 1, 1); break;
   case 67:  if (Util.checkUserRights(109)) MyS=new MyCarEntry(this); break;
   case 74:  MyS=new MyCarRent(this, keyfield, 0);  break;
   case 75:  MyS=new MyCarReserve(this);  break;
   case 77:  if (Util.checkUserRights(104)) MyS=new MyGasCurrDefs(this);  break;
   case 78:  if (Util.checkUserRights(22)) MyS=new MyGasShiftReceipts(this);  break;
   case 79:  if (Util.checkUserRights(22)) MyS=new MyGasCurrRecPay(this, 2);  break;
   case 86:  if (Util.checkUserRights(101)) MyS=new MyMoneyTransfer(this, 1); break;
   case 89:  MyS=new MyAppliance(this);  break;
   case 90:  MyS=new MyCashProm(this, 0);  break;
   case 94:  MyS=new MyCarTaxi(this);  break;
   case 95:  MyS=new MyCarTrans(this);  break;
   case 101: if (Util.checkUserRights(44)) MyS=new MyInvoice(this, 12, 4); break;
   case 102: if (Util.checkUserRights(45)) MyS=new MyInvoice(this, 13, 4); break;
   case 105: if (Util.checkUserRights(33)) MyS=new MyInvoice(this, 22, 4); break;
   case 106: if (Util.checkUserRights(34)) MyS=new MyInvoice(this, 21, 4); break;
   case 107: if (Util.checkUserRights(35)) MyS=new MyInvoice(this, 24, 4); break;
   case 108: if (Util.checkUserRights(64)) MyS=new MyInvoice(this, 10, 4); break;
   case 109: if (Util.checkUserRights(22)) MyS=new MyPayment(this, 2, 9, 0);  break;
   case 110: MyS=new MyCashInv(this, 11);  break;
   case 112: if (Util.checkUserRights(65)) MyS=new MyInvoice(this, 17, 4); break;
   case 113: if (Util.checkUserRights(65)) MyS=new MyInvoice(this, 26, 4); break;
   case 114: if (Util.checkUserRights(47)) MyS=new MyInvoice(this, 31, 4); break;
   case 115: if (Util.checkUserRights(37)) MyS=new MyInvoice(this, 41, 4); break;
   case 116: if (Util.checkUserRights(46)) MyS=new MyInvoice(this, 32, 4); break;
   case 117: if (Util.checkUserRights(36)) MyS=new MyInvoice(this, 42, 4); break;
   case 118: if (Util.checkUserRights(66)) MyS=new MyInvoice(this, 51, 4); break;
   case 119: if (Util.checkUserRights(25)) MyS=new MyMultiPayment(this, 7, 29, 0); break;
   case 120: if (Util.checkUserRights(26)) MyS=new MyMultiPayment(this, 6, 29, 0); break;
   case 130: if (Util.checkUserRights(28)) MyS=new MyCrNotes(this, 5, 36, false); break;
   case 135: if (Util.checkUserRights(27)) MyS=new MyCrNotes(this, 4, 36, true); break;
   case 136: if (Util.checkUserRights(28)) MyS=new MyCrNotes(this, 5, 36, true); break;
   case 137: if (Util.checkUserRights(22)) MyS=new MyPayment(this, 2, 9, 1); break;
   case 138: if (Util.checkUserRights(23)) MyS=new MyPayment(this, 1, 9, 1); break;
   case 139: if (Util.checkUserRights(24)) MyS=new MyJournal(this, 14, 1); break;
   case 140: if (Util.checkUserRights(24)) MyS=new MyJournal(this, 14, 2); break;
   case 141: if (Util.checkUserRights(24)) MyS=new MyJournal(this, 14, 3); break;
   case 142: if (Util.checkUserRights(24)) MyS=new MyJournal(this, 14, 4); break;
   case 144: if (Util.checkUserRights(25)) MyS=new MyMultiPayment(this, 7, 29, 1); break;
   case 145: if (Util.checkUserRights(25)) MyS=new MyMultiPayment(this, 7, 29, 2); break;
   case 146: if (Util.checkUserRights(25)) MyS=new MyMultiPayment(this, 7, 29, 3); break;
   case 147: if (Util.checkUserRights(25)) MyS=new MyMultiPayment(this, 7, 29, 4); break;
   case 162: if (Util.checkUserRights(112)) MyS=new MyMunSubscr(this,"",2); break;
   case 163: if (Util.checkUserRights(112)) MyS=new MyMunSubscr(this,"",3); break;
   case 164: if (Util.checkUserRights(112)) MyS=new MyMunSubscr(this,"",4); break;
   case 172: if (Util.checkUserRights(119)) MyS=new MyMunInvItems(this, 2); break;
   case 173: if (Util.checkUserRights(119)) MyS=new MyMunInvItems(this, 3); break;
   case 174: if (Util.checkUserRights(119)) MyS=new MyMunInvItems(this, 4); break;
   case 175: if (Util.checkUserRights(119)) MyS=new MyMunMinCons(this, 63, 2); break;
   case 176: if (Util.checkUserRights(119)) MyS=new MyMunPrices(this, 64, 2); break;
   case 177: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 1, 2); break;
   case 178: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 1, 3); break;
   case 179: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 2, 1); break;
   case 180: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 2, 2); break;
   case 181: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 2, 3); break;
   case 182: if (Util.checkUserRights(109)) MyS=new MyCarMaint(this, 1); break;
   case 183: if (Util.checkUserRights(109)) MyS=new MyCarMaint(this, 2); break;
   case 184: if (Util.checkUserRights(109)) MyS=new MyCarMaint(this, 3); break;
   case 190: MyS=new MyCashProm(this, 1);  break;
   case 191: MyS=new MyCashProm(this, 2);  break;
   case 238: if (Util.checkUserRights(101)) MyS=new MyProduction(this, 2);  break;
   case 250: if (Util.checkUserRights(22)) MyS=new MyPayment(this, 2, 9, 2); break;
   case 251: if (Util.checkUserRights(23)) MyS=new MyPayment(this, 1, 9, 2); break;
   case 274: MyS=new MyMunInvItems(this, 0); break;
   case 275: if (Util.checkUserRights(119)) MyS=new MyMunMinCons(this, 63, 4); break;
   case 276: if (Util.checkUserRights(119)) MyS=new MyMunPrices(this, 64, 4); break;
   case 290: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 4, 1); break;
   case 291: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 4, 2); break;
   case 292: if (Util.checkUserRights(119)) MyS=new MyMunReadings(this, 4, 3); break;
   case 551: if (Util.checkUserRights(108)) MyS=new MyCars(this, keyfield, 50, 1);  break;
   case 552: if (Util.checkUserRights(108)) MyS=new MyCars(this, keyfield, 50, 2);  break;
   case 553: if (Util.checkUserRights(108)) MyS=new MyCars(this, keyfield, 50, 3);  break;
   case 554: if (Util.checkUserRights(108)) MyS=new MyCars(this, keyfield, 50, 4);  break;
   case 574: MyS=new MyCarRent(this, keyfield, 1);  break;
   case 579: if (Util.checkUserRights(22)) MyS=new MyGasCurrRecPay(this, 1);  break;
   case 586: if (Util.checkUserRights(101)) MyS=new MyMoneyTransfer(this, 2); break;
   case 601: case 602:
   // Screens 601 to 603 all open the invoice screen, passing MNum - 600. For example, 602 passes
   // 2.
   case 603: if (Util.checkUserRights(40)) MyS=new MyInvoice(this, 11, 4, true, MNum-600); break;
   case 641: MyS=new MyAppMaint(this, 3); break;
   case 642: MyS=new MyRestInvoice(this, 11); break;
   case 643: MyS=new MyRestInvoice(this, 12); break;
   // Handles codes not listed above, including every shifted 1000-range code. MNum2 groups 1, 2,
   // 3, 8 and 9 need right 4, 4 and 5 need right 54, 10 needs right 52, and 19 to 21 need right
   // 119. Any other MNum2, including 0 for unlisted codes below 1000, goes straight to
   // MS.generate.
   default: if ((MNum2==1 || MNum2==2 || MNum2==3 || MNum2==8 || MNum2==9) && !Util.checkUserRights(4)) return MyS;
            if ((MNum2==4 || MNum2==5) && !Util.checkUserRights(54)) return MyS;
            if (MNum2==10 && !Util.checkUserRights(52)) return MyS;
            if ((MNum2==19 || MNum2==20 || MNum2==21) && !Util.checkUserRights(119)) return MyS;
            // MS.generate receives the shifted number. For example, a request for 1002 reaches it
            // as 1052.
            MyS=MS.generate(MNum); break;
 }
 // With no keyfield, or when nothing opened, the screen is returned as is. Otherwise the key is
 // written into it, and field 0 is enabled and selected so the record can be looked up from there.
 if (keyfield.equals("") || MyS==null) return MyS; MyS.setKeyField(keyfield); MyS.enableField(0); MyS.selectField(0);
 return MyS;
}

@Override
public  void sortFkeys(int num) { // Function Keys
  if (Locked) return;
  // Opens the pull-down menu at position 200, 100.
  if (num==123) this.show_pm(200, 100); // Pull down menu
  else if (num==112) new OurHelp(this); // Help Screen appear
  else if (num==114) { if (Util.checkUserRights(1)) new Backup(this, false); }  // Backup Screen
  else if (num==122) { if (Utilities.ProgNum==1 || Utilities.ProgNum==4) new MyStockList(this, "", null); }  // Stock list
  else if (num==118) {
   // For programs 1 and 4, right 41 opens the cash invoice and returns. If the right is refused it
   // drops to the program 5 test, which is false for these programs, so nothing opens.
   if (Utilities.ProgNum==1 || Utilities.ProgNum==4) { if (Util.checkUserRights(41)) { new MyCashInv(this, 11);  return; }}
   // Program 5 uses this key for screen 53, the same screen as side-bar slot 3.
   if (Utilities.ProgNum==5) newScreen("", 53);
  }
  else if (num==119) {
   // Mirrors key 118 with right 42 and cash invoice mode 12.
   if (Utilities.ProgNum==1 || Utilities.ProgNum==4) { if (Util.checkUserRights(42)) { new MyCashInv(this, 12);  return; }}
   // Program 5 opens the cheque purchase window only with right 104. Other programs get nothing
   // from this key.
   if (Utilities.ProgNum==5 && Util.checkUserRights(104)) new MyXbuyCheques(this, "", 32);
  }
 }
}

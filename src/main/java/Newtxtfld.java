/*
 * Single-line input field that filters and reshapes keystrokes by a numeric Type code and reports
 * them to a Handler, identified by the field number Fnum and the record Rec. processKeyEvent
 * intercepts key presses and typed characters before the JTextField sees them. Enter, and Tab
 * treated as Enter, finalises and reformats the text and calls handleEnter. Other keys go to
 * handleFKey or handleAltKey, and printable characters pass through handle_setchar and then
 * handleKey. A key the handler consumes is zeroed in the event, so the superclass ignores it.
 */
import java.awt.AWTEvent;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.swing.JTextField;

public class Newtxtfld extends JTextField implements Defs{

 int Mode = 0;
  int Type = 0;
  int Fnum = 0;
  int Rec = 0;
  /**
   * Key code of the last press, read by the following KEY_TYPED event. It becomes 0 when the press
   * was consumed and is reset to 0 after each typed character.
   */
  int KeyCode;
  int decimals = 2;
  char PWch = '*';
  char KeyChar;
  protected int  numDigits;
  Arabic Ar_con = new Arabic();
  boolean Expand = false;
  /**
   * True at construction and after each Enter, false once a character is accepted. While true,
   * typing into a full field clears it first.
   */
  boolean Ftime = true;
  Handler HH = null;
  Utilities Util = null;
 
  public Newtxtfld(Handler MYP,Utilities AFutil,int size,int type,int fnum,
		   int rec,int hsize){
	super (size>25?25:size);
	numDigits = size;	
	if(MYP != null)HH = MYP;
	if(AFutil != null){
	 Util = AFutil;
	   Mode = Util.Mode;
	   decimals = Util.Decimals;
	}
	if(hsize > 0)setFont(new Font("LucidaBrightRegular",Font.PLAIN,hsize));
	 Type = type;
	 Fnum = fnum;
	 Rec = rec;
	 start();
   }

  public void start(){
	 if(numDigits > 25)setColumns( 25);
	 else setColumns(numDigits );
	if(Mode>0){
	 applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	 setLocale(new Locale("ar"));
	}
	else{
	   Locale.setDefault(new Locale("en"));
	   setLocale(new Locale("en"));
	  applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	}
	enableEvents(AWTEvent.KEY_EVENT_MASK);
	// A normal click produces both a press and a click, so the handler gets gotoField or
	// handleRightClick twice per click. BUTTON3 is the right button.
	addMouseListener(new MouseListener(){
	 public void mouseClicked(MouseEvent e){
         if (e.getButton()==MouseEvent.BUTTON3){
	    HH.handleRightClick(Fnum,Rec,e);
	  }
	  else {
	    HH.gotoField(Fnum,Rec);
	  }
	 }
         public void mousePressed(MouseEvent e){
	  if (e.getButton()==MouseEvent.BUTTON3){
	    HH.handleRightClick(Fnum,Rec,e);
	  }
	  else {
	    HH.gotoField(Fnum,Rec);
	  }
        }
         public void mouseReleased(MouseEvent e){}
         public void mouseEntered(MouseEvent e){}
         public void mouseExited(MouseEvent e){}
    });
   }

   public void set_Text(String str){
      
      if(Type == 5)setText(str.trim());
      else setText(str);
   }

   public void beep(){
    Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Returns ch if the field's Type allows it here, or 0 after a beep if not. For example, a Type
    * 4 field holding "-1.5" rejects a second '.' or '-'. A date field holding "12/05" accepts one
    * more separator but rejects a third. Types with no rule here accept any non-control character.
    */
   public char handle_setchar(char ch){
   char kk = ch;
   char[] temp = new char[numDigits+1];
   int i,k;
   for (i = 0;i<=numDigits ;i++)temp[i]= 0;
             temp = getText().toCharArray();
          if(ch < (char) 32 ){// control characters such as enter or tab
             beep();
             kk = 0;
          }
          else if(Type == 5&&ch == ' '){
             beep();
             kk = 0;
          }
          else if(Type == 3&& !(ch >= '0'&&ch <= '9')){
            beep();
            kk =0;
          }
          else if(Type == 4){
             if(ch == '.'){
                 for(i=0;i<temp.length;i++){
            	    if(temp[i] == '.'){
                       beep();
                       kk = 0;
                    }
                 }
             }
             else if(ch == '-'){
                for(i=0;i<temp.length;i++){
            	      if(temp[i] == '-'){
                       beep();
                       kk=0;
                    }
                }
             }
             else if (!(ch >= '0'&&ch <= '9')){
       	        beep();
                kk = 0;
             }
          }
          else if(isDateField()){
              int found=0;
              if(ch == '-'||ch == '.'||ch == '/'){
            	for(k=0;k<temp.length;k++){
                   if(temp[k]=='-'||temp[k]=='.'||temp[k]=='/')
                     found++;
                }
               if(found>1){
 	              beep();
                  kk = 0;
               }
              }
              else if (!(ch >= '0'&&ch <= '9')){
 	              beep();
                  kk = 0;
              }
          }
      return kk;
   }

  private boolean alphanum_field(){
	if(Type == 2||Type == 8||Type == 9 ||Type == 11)
	return true;
	else return false;
  }
  
  public boolean isDateField(){
	  if(Type==6) return true;
  	  return false;
  }
  boolean AltPressed=false, CtrlPressed=false;
  protected void processKeyEvent(KeyEvent e){
      
        // Releasing Ctrl or Alt clears that modifier's flag.
        if(e.getID() == KeyEvent.KEY_RELEASED){
        	if(e.getKeyCode()==KeyEvent.VK_CONTROL)CtrlPressed=false;
        	if(e.getKeyCode()==KeyEvent.VK_ALT)AltPressed=false;
        }
        else if(e.getID() == KeyEvent.KEY_PRESSED){
         CtrlPressed=e.isControlDown(); AltPressed=e.isAltDown();
         KeyCode = e.getKeyCode();
         if(KeyCode == KeyEvent.VK_TAB) KeyCode = KeyEvent.VK_ENTER;
         if(KeyCode == KeyEvent.VK_ENTER){
	    Ftime = true;
	    String txt = getText().trim();
	    // Type 4 text is reformatted to the configured decimals: decimals 2 builds pattern "0.00",
	    // so "3.5" becomes "3.50". Text that cannot be parsed, such as a lone "-" or ".", is treated as empty.
	    if(Type == 4 && !txt.equals("")){
            String f_str="0";
	    try{
	    double val = Double.valueOf(txt).doubleValue();
	    if(decimals > 0)f_str = f_str + ".";
        for(int i=0;i<decimals;i++)f_str= f_str+"0";
        DecimalFormat df = new DecimalFormat(f_str);
	    txt = df.format(val);
	    }catch(NumberFormatException ex){txt="";}
	 }
        if(isDateField()){
		   if(Util==null||!Util.checkDate(txt,true)){
               txt="";KeyCode=0;
	           }
           else txt=Util.reshapeKBDate(txt);
        }
	   else if(Expand&&!txt.equals("")&& Util!=null)
	       txt = Util.adjust_code(txt,numDigits);
	   set_Text((String)txt);
	   if(HH != null&&!HH.handleEnter(Fnum,Rec,(String)txt))KeyCode=0;
	}
	else if(KeyCode == KeyEvent.VK_RIGHT||KeyCode == KeyEvent.VK_LEFT){
	    if(HH != null&&CtrlPressed&&HH.handleFKey(Fnum,Rec,KeyCode))
	    KeyCode=0;
	}
        else if(HH != null&&HH.handleFKey(Fnum,Rec,KeyCode))
	   KeyCode=0;
        else if(KeyCode == KeyEvent.VK_PAGE_DOWN||KeyCode == KeyEvent.VK_PAGE_UP){
	   if(HH != null&&HH.handleFKey(Fnum,Rec,KeyCode))
	   KeyCode=0;
	} else if(KeyCode >= KeyEvent.VK_F1&&KeyCode <= KeyEvent.VK_F12){
           if(HH != null&&HH.handleFKey(Fnum,Rec,KeyCode))
              KeyCode=0;
         }
	 else if(KeyCode==KeyEvent.VK_ALT) {AltPressed=true;
         }
         else if(KeyCode==KeyEvent.VK_CONTROL) CtrlPressed=true;
         
        if(KeyCode == 0)e.setKeyCode(0);
        }
        else if(e.getID() == KeyEvent.KEY_TYPED){
	 KeyChar = e.getKeyChar();
	 if(Type > 0){
            // In typed fields, a character following a B press is forced to upper-case 'B'.
            // Otherwise a character whose press was consumed (KeyCode 0) is dropped, except in
            // Type 4 fields.
            if(KeyCode == KeyEvent.VK_B) KeyChar = 'B';
            else if(KeyCode == 0&&Type!=4)KeyChar= 0;
	 }
         if(AltPressed) {
        	 if(HH != null&&HH.handleAltKey(Fnum,Rec,KeyChar)) KeyChar=0;
         }
         else if(KeyChar != 0){
	 if(alphanum_field())
	 KeyChar = Ar_con.conv_t_engchar(KeyChar,true);
	 // Example with numDigits 4: after Enter on "1234", typing '5' clears the field and '5'
	 // becomes its only character. Once a character has been accepted, a full field refuses
	 // further printable input.
	 if(getText().length() >= numDigits&&KeyChar>=' ' &&Ftime)
	     set_Text("");
	 if(KeyChar == '\u0632' && Type == 4)KeyChar='.';
	 if(getText().length() < numDigits&&KeyChar >=' ')
	     KeyChar=handle_setchar(KeyChar);
	 else if(KeyChar>=' ') KeyChar=0;
	 // Control characters such as Backspace skip the filters above and are only offered to
	 // handleKey, which can still veto them.
	 if(HH != null&&!HH.handleKey(Fnum,KeyChar))
	 KeyChar=0;
	 if(KeyChar!=0)Ftime=false;
	 }
         // The text field does not insert a zero character, so every rejection above comes down to
         // this one write.
         e.setKeyChar(KeyChar);
         KeyCode=0;
        }
        super.processKeyEvent(e);
   }
}

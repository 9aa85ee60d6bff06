/*
 * Password field that forwards keys to a Handler before Swing sees them. Tab acts as Enter, and
 * Enter passes only if handleEnter accepts it. A character typed after Alt goes to handleAltKey;
 * other keys go to handleFKey. Typed characters are capped at numDigits and filtered by handleKey.
 */
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

  public class PasswordField extends JPasswordField implements Defs{
    Handler HH;
    Utilities Util;
    int numDigits;
    int Fnum;
    boolean Ftime=true;

    public PasswordField(Handler Hnd,Utilities U,int num,int mode,int fn,int fs){
      super(num);
      HH=Hnd;
      Util=U;
      numDigits=num;
      Fnum=fn;
      setFont(new Font("LucidaBrightRegular",0,fs-1));
        setBackground(HH.getBKColor());
    }

    private boolean ALT_pressed=false;
    char KeyChar;
    int KeyCode=0;

    protected void processKeyEvent(KeyEvent e) {
      KeyCode=0;
      if(e.getID()==KeyEvent.KEY_PRESSED){
        KeyCode=e.getKeyCode();
        // Tab becomes Enter so both move through the handler's Enter logic.
        if(KeyCode==KeyEvent.VK_TAB )                         { KeyCode=KeyEvent.VK_ENTER; }
        if(KeyCode==KeyEvent.VK_ENTER )                       { 
          Ftime=true;
          if(HH!=null) if(!HH.handleEnter(Fnum,0,getText())) KeyCode=0;  //-- handler decides whether Enter is accepted
          ALT_pressed=false;
        }
        else if(KeyCode==KeyEvent.VK_ALT)                     { ALT_pressed=true; }
        else if(HH!=null && HH.handleFKey(Fnum,0,KeyCode))    { KeyCode=0; }
        else if(KeyCode>=KeyEvent.VK_F1 && KeyCode<=KeyEvent.VK_F12){
           if(HH!=null && HH.handleFKey(Fnum,0,KeyCode)){ KeyCode=0; }
        }
        // Key code 0 means consumed, so the superclass acts on nothing.
        if(KeyCode==0)                                        { e.setKeyCode(0); }
      }
      if(e.getID()==KeyEvent.KEY_TYPED){
        KeyChar=e.getKeyChar();
        if(ALT_pressed){
          if(HH!=null && HH.handleAltKey(Fnum,0,KeyChar)) KeyChar=0;
          ALT_pressed=false;
        }
        else{
          // The first printable character after creation or Enter clears the old text, so typing
          // replaces rather than appends.
          if(KeyChar>=32 && Ftime) setText("");
          // With numDigits 4 and four characters present, further printable characters are
          // dropped; control characters below 32 still pass.
          if(getText().length()>=numDigits && KeyChar>=32) KeyChar=0;      //--limit length
          if(HH!=null)
            if(!HH.handleKey(Fnum,KeyChar)) KeyChar=0;  //--handler to be called on pressed key
          if(KeyChar!=0) Ftime=false;
        }
        e.setKeyChar(KeyChar);
      }
      super.processKeyEvent(e);
    } 
  }

/*
 * Floating calculator window with a grid of 24 buttons and a Newtxtfld display, this frame acting
 * as the field's Handler. Digits and operators from the keyboard or the buttons all reach
 * handleKey, which builds the display text itself. It returns false, so the field never inserts
 * typed characters directly. An operator first applies the pending operator to the running total
 * Num0 through sortKey, then becomes the pending one. CE, AC, memory, sign and square root are
 * handled in sortString.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class  OurCalc extends Frame implements Handler {
   
   Newtxtfld Txtfld,Txtfld1,Txtfld2;
   Layout LO;
   XYLayout XY_lo = new XYLayout();
   int Oper=0,HHtype = 5;
   String operator="=";
   GridBagLayout gridbag;
   Panel Panel1,Panel2; 
   /**
    * Num0 is the running total; InMem is the memory register used by M+, M-, MR and MC.
    */
   float Num0 = 0,InMem=0;
   /**
    * When true, the next digit replaces the display instead of appending to it; set after each
    * operator.
    */
   boolean firstDigit=true;
   String Txt = "";
   String BBtxt[]={" 1 "," 2 "," 3 "," + ","M+ ","-/+",
      " 4 "," 5 "," 6 "," - ","M- ","Sqr",
   " 7 "," 8 "," 9 "," * ","MC ","CE ",
                   " 0 "," . "," = "," / ","MR ","AC "};
   Utilities Util ;

  public OurCalc(Utilities AFutil) {
   super ("Calculator");
   Util = AFutil;
   Panel1 = new Panel();
   Panel2 = new Panel();
   gridbag= new GridBagLayout();
   LO = new Layout(0);
   // Handler is this frame and no Utilities is given, so Mode is 0 and the field is left-to-right.
   // It holds 13 characters at most in a 23-point font, and Type 0 applies no character filter.
   Txtfld = new Newtxtfld(this,null,13,0,0,0,23);
   Panel1.setLayout(gridbag );
   Panel2.setLayout(XY_lo);
   setLayout(gridbag);
   LO.constrain(Panel1,Txtfld,0,0,true,0,0);
   drawCalc();
   addWindowListener(new WindowAdapter() {
   public void windowClosing(WindowEvent e) {
     setVisible(false);
     dispose();
     } });
 }
    
  public void drawCalc() {
   int bw=45,bh=45;
   setFont(new Font("Tahoma",Font.BOLD,22));
   setBackground(Color.lightGray);
   for (int i=0; i<BBtxt.length; i++) {
     JButton Btn = new JButton(BBtxt[i],
     new ImageIcon(Util.geturlimage("calcbutton.jpg",this,bw,bh)));
      Btn.setHorizontalTextPosition(JButton.CENTER);
      Btn.setMargin(new Insets(0, 0, 0, 0));
     Btn.setFont(new Font("Tahoma",Font.BOLD,18));
     Btn.setActionCommand(BBtxt[i]);
     Btn.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e) {
         sortString(e); 
	   }
     });
     // Six buttons per row: index 9 (" - ") sits at x = 3*45 = 135, y = 1*45 = 45.
     Panel2.add(Btn,new XYConstraints(i%6*bw,i/6*bh,bw,bh));
   }
   Oper=0;
   LO.constrain(this,Panel1,0,0,false,0,0);
   LO.constrain(this,Panel2,0,1,false,0,0);
    
   pack();
   Dimension d,screenD;
   Point p,cp;
   d = getPreferredSize(); 
   screenD = Toolkit.getDefaultToolkit().getScreenSize();
   p = getLocation();
   cp = new Point((screenD.width-d.width)/2+p.x,
		           (screenD.height-d.height)/2+p.y);
   setLocation(cp);
   resize(getPreferredSize());  
   setResizable(false); 
   setVisible(true);
 }
    
 public boolean handleEvent(Event e){
   if ( e.id ==  Event.WINDOW_DESTROY ) {
      setVisible(false);
      dispose();
     return true;
   } else return super.handleEvent(e);
 }

 public boolean handleEnter(int Fn,int Rec,String str){
   if(Fn == 0){
           // Enter in the display acts like '=' (61), and returning false suppresses the Enter
           // itself.
           handleKey(Fn, 61);//to calculate 
	   return false;
      }
      else if(str.equals("")) return false;
      return true;
 }
 public boolean handleAltKey(int Fn,int Rec,char ch){return false;}
 public boolean handleFKey(int Fn,int Rec,int key){return false;}
 public void gotoField(int Fn,int Rec){}
 public void handleRightClick(int Fn,int Rec,MouseEvent e){}
 public Color getFNColor(){return Color.black;}
 public Color getBKColor(){return Color.white;}
   
 public boolean handleKey(int Fn,int key){
   String ops = "0123456789.+*-/=";
   char Newchars[]= new char[1];
   String val = "",str1 = "";
   boolean op_found = false;
   int i;
   // Control characters such as Backspace are accepted so the field can edit the display itself.
   if(key<32)return true;
   for(i=0;i<ops.length();i++){
      if(key == ops.charAt(i)){
                op_found = true;
                break;
      }
   }
   if(!op_found)return false;
   // Indices 0 to 10 are the digits and '.', which are entered; 11 to 15 are the operators.
   if(i<=10){
      if(firstDigit){
	    Newchars[0] =(char)key;
	    str1 = new String(Newchars);
	    firstDigit = false;
            setText(str1);
      }	
      else {
	    Newchars[0]=(char)key;
            str1 = new String(Newchars);             
	    setText(Txtfld.getText()+str1);
      }
   }
   else {
	sortKey(key,Txtfld.getText());
	Newchars[0]=(char)key;
        str1 = new String(Newchars);
	operator = str1;
	firstDigit = true;
    }
    // False for every handled character, because the display was already updated through setText.
    return false;
 }

 public void sortKey(int key,String num2){
   // An empty display, for example an operator pressed right after CE, applies nothing; the new
   // operator then replaces the pending one.
   if(num2.trim().equals("")) return;
   float tmp= (new Float(num2)).floatValue();
   // Example: typing 12 + 3 =. At '+' the pending '=' loads Num0 = 12 and shows "12.0". At '=' the
   // pending '+' gives 15 and shows "15.0". Float division by zero gives Infinity rather than an
   // exception.
   switch(operator.charAt(0)) {
	case '+':
	    Num0 += tmp;
            break;
        case '-':
            Num0 -= tmp;
            break;
        case '/':
	    Num0 /= tmp;
            break;
        case '*':
            Num0 *= tmp;
            break;
	case '=':
	    Num0 = tmp;
	    break;
	case '0':
	    break;
   }
   setText(String.valueOf(Num0));
 }

  public void sortString(ActionEvent e) {
     float tmp;
     String str1 = e.getActionCommand();
     Txtfld.requestFocus();
      // Labels carry padding spaces, so they are trimmed; single-character labels act exactly like
      // typed keys.
      if(str1.trim().length() < 1) return;
      if(str1.trim().length() == 1){
         handleKey(1,str1.trim().charAt(0)); 
      }
      else if(str1.trim().equals("CE")){
          // CE leaves operator and firstDigit as they were; AC also drops the pending operator.
          Num0=0;
	  setText("");
      }
      else if(str1.trim().equals("AC")){
	  Num0=0;Oper=0;operator="=";
	  setText("");
      }
      else if(str1.trim().equals("M+")){
       if(Txtfld.getText().trim().equals("")) return;
          InMem+=Float.parseFloat(Txtfld.getText());
      }
      else if(str1.trim().equals("M-")){
       if(Txtfld.getText().trim().equals("")) return;
	    InMem-=Float.parseFloat(Txtfld.getText());
      }
      else if(str1.trim().equals("MR"))
	      setText(String.valueOf(InMem));
      else if(str1.trim().equals("MC"))
          InMem=0;
      else if(str1.trim().equals("-/+")){
       if(Txtfld.getText().trim().equals("")) return;
	      tmp = - Float.parseFloat(Txtfld.getText());
	      setText(String.valueOf(tmp));
      }
      else if(str1.trim().equals("Sqr")){
       if(Txtfld.getText().trim().equals("")) return;
	      setText(String.valueOf(Math.sqrt(Double.parseDouble(Txtfld.getText()))));
      }
   }

   public void setText(String val){
    Txtfld.setText(val);
   }
}

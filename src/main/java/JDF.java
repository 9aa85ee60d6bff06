/*
 * Builds one data-entry cell whose widget depends on the field's Type code: 20 is a check box, 21
 * a combo box, 23 a button showing the field name, and any other type a Newtxtfld text field.
 * Types 6, 8, 9 and 11 also get a ".." button. Keys typed in the check box or combo box go to the
 * Handler as handleFKey or handleEnter calls, with field number Fnum and record Rec. A ".." click
 * calls handleAltKey with 'F'. getText and setText convert between strings and widget state, so
 * setRow must keep Rec and the button command in step when rows move.
 */
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class JDF extends JPanel implements Defs{

	/**
	 * Btn is the ".." button created only when hasButtons() is true, and FButton is the type 23
	 * button. Each stays null for the other types.
	 */
	JButton Btn=null,FButton ;
	JCheckBox CB ;
	JComboBox CH ;
	XYLayout xyl=new XYLayout(); 
	Newtxtfld txt_f=null;
	Handler HH=null;
	int Type=0;
	int Fnum=0,Rec=0;
	/**
	 * Index into Colors; any value past the end of that array makes setColor use the handler's
	 * foreground color instead.
	 */
	int ColorNum=0;
	boolean toggleCol=false;
	/**
	 * Logical edit flag reported by isEditable. setEditableFromType can change it without touching
	 * the widget.
	 */
	private boolean Editable=true;
	Utilities Util=null;

public JDF( Handler hh, Utilities utl, Field fld,int f, int r){
	setFont(fld.SFont);
	Type=fld.Type;Fnum=f;HH=hh;Util=utl;Rec=r;
	setLayout(xyl);
	int h=fld.CharH;
	ColorNum=fld.ColorNum;
	int w=0;
	if(Type == 20){ // check box
		CB=new JCheckBox();
		CB.setBackground(HH.getBKColor()); 
		// The check box is five pixels wider than the field's base width.
		w=fld.getFieldW0()+5;
		add(CB,new XYConstraints(0,0,w,h));
		CB.addKeyListener(new KeyListener()
		{
			int code;
			String s;
			public void keyTyped(KeyEvent e){	
			    // Only the space bar reports here. The handler receives the inverse of the state
			    // read now, 1 when unchecked and 0 when checked.
			    if (e.getKeyChar()!=' ') return;
			    s=getText();
			    if (s.equals("0"))code=1;else code=0;
			    if(HH!=null)HH.handleFKey(Fnum, Rec, code);
			}
		    
			public void keyPressed(KeyEvent e){		  	
		    	code = e.getKeyCode();	
			if (code==KeyEvent.VK_ENTER){
				if(HH!=null)HH.handleEnter(Fnum, Rec, getText());
				// Clearing the key code means later handling of this event no longer sees it as
				// Enter.
				e.setKeyCode(0);
			}
			else if(HH!=null)HH.handleFKey(Fnum, Rec, code);
			}
			public void keyReleased(KeyEvent e){			
			}
		    
		});
	} else if(Type == 21){ // choice list
		CH=new JComboBox();
		CH.setFont(fld.SFont);
		// Util.Mode above zero means right-to-left; the same test drives mirroring in the report
		// and layout code.
		if(Util.Mode > 0 )CH.applyComponentOrientation(
				ComponentOrientation.RIGHT_TO_LEFT);
		w=fld.getFieldW0();
		add(CH,new XYConstraints(0,0,w,h));   
		CH.addKeyListener(new KeyListener()
		{
		    int code;
		    public void keyTyped(KeyEvent e){
			if (e.getKeyCode() == KeyEvent.VK_UP) {e.setKeyChar((char)0);}		    		    
		    }
		    public void keyPressed(KeyEvent e){		   	
		    	code = e.getKeyCode();	
			if (code==KeyEvent.VK_ENTER){
			    e.setKeyCode(0);
			    // Enter reports the selected index as text, as getText returns it.
			    if(HH!=null)HH.handleEnter(Fnum, Rec, getText()); }
			else handleCHKey(e);
		    }
		    public void keyReleased(KeyEvent e){			
		    }
		});
	}
	  	else if(Type == 23){ // formula button
	  		Insets ins=new Insets(0,0,0,0);
	  		FButton=new JButton(fld.Fname); 
			FButton.setMargin(ins);
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(FButton.getFont());  
			// The width is the label's pixel width plus two character widths. For example, a
			// 40-pixel name with CharW 7 gives 54.
			w = fm.charsWidth(fld.Fname.toCharArray(), 0, fld.Fname.length())+fld.CharW*2;
	  		add(FButton,new XYConstraints(0,0,w,h));	  					
		}
	  	else{
	    txt_f=new Newtxtfld(hh,Util,fld.numDigits,fld.Type,f,r,fld.Tsize);
	    // The text font is one point smaller than Tsize.
	    txt_f.setFont(new Font(fld.SFont.getName(),Font.PLAIN,fld.Tsize-1));
	    txt_f.Expand=fld.Expand;	  
	    txt_f.setEditable(fld.isEditable());
	    setColor(ColorNum);
	    setLayout(xyl);   
	    w=fld.getFieldW0();
	    h=fld.CharH; 
	    add(txt_f,new XYConstraints(0,0,w,h));
	  }
	  // The ".." button sits just right of the field at x = w and is two characters wide. Its
	  // action command carries the record number, which sortList parses back.
	  if (hasButtons()){	     
	      Btn=new JButton("..");
	      Insets ins=new Insets(0,0,0,0);
	      Btn.setMargin(ins);
	      Btn.setActionCommand(Integer.toString(r));
	      Btn.addActionListener(new ActionListener(){
		  public void actionPerformed(ActionEvent evnt) {sortList(evnt);}});
		  add(Btn, new XYConstraints(w, 0, fld.CharW*2, h));
	  }
	  else if(Type == 19){ // auto-increment: show row number
		  // Shows the row as 1-based, so record 0 displays "1".
		  txt_f.setText(Integer.toString(r+1));
		}

	  // Date fields start filled with the default date formatted by Util. Type 6 also has a ".."
	  // button.
	  if (Type==6 && Util != null)txt_f.set_Text(Util.setDateStr(fld.DateDef));    
	  // Runs last, so the type's rule replaces the default Editable=true.
	  setEditableFromType();	  
}
//--------------------------------------------
public void setColor(int c){	
	// Nothing happens for check box, combo or button cells, and ColorNum is left unchanged for
	// them.
	if (txt_f==null) return;
	ColorNum=c;
	if(ColorNum < Colors.length)txt_f.setForeground(Colors[ColorNum]);
	else {txt_f.setForeground(HH.getFNColor());
	} 
	// The background is reapplied from the handler on every color change.
	setBKColor();
}
//--------------------------------------------
public int getColor(){	
	return ColorNum;
	}
//--------------------------------------------
public void setBKColor(){
	if (txt_f!=null)txt_f.setBackground(HH.getBKColor());
}
//--------------------------------------------
public void setRow(int r){
	// Keeps this cell's record, the button command and the text field's record in step when rows move.
	Rec=r;
	if(Btn!=null)Btn.setActionCommand(Integer.toString(r));
	if (txt_f!=null)txt_f.Rec=r;
}
//--------------------------------------------
public void setDecimals(int n){txt_f.decimals=n;}
//--------------------------------------------
public int getDecimals(){return txt_f.decimals;}
//--------------------------------------------
public boolean isEditable(){return Editable;}
//--------------------------------------------
public void setEditable(boolean b){	
	// The flag is stored first. Type 23 then forces it back to false. Types 19, 22 and 30 or above
	// change only the flag and leave the widget alone.
	Editable=b;
	if(Type<19){
		txt_f.setEditable(b);
		}
	else if(Type == 21) CH.setEnabled(b);
	else if(Type == 23) Editable=false;
	else if(Type == 20) CB.setEnabled(b);
}
//--------------------------------------------
public void setEditableFromType(){
	// Types 12 to 19, type 23 and types 30 or above are read-only. For example, type 19 (row
	// number) gives false and type 6 gives true.
	if ( (Type >11 && Type < 20) || Type >= 30) Editable=false;
	else if (Type==23) Editable=false;
	else Editable=true;
}
//--------------------------------------------
public String getText(){
  String s="";
  // The check box reads as "1" or "0". The combo box reads as its index, and no selection (-1) is
  // reported as "0". Type 23 has no text field and returns "".
  if(Type == 20){
     if(CB.isSelected()) s="1";else s="0";
  }else if(Type == 21){
    int n=CH.getSelectedIndex();
    if(n < 0 ) n=0; 
    s=Integer.toString(n).trim();
  } else if(txt_f!=null) s=txt_f.getText();
  s=s.trim();
  return s; 
 }
//----------------------------------------------------------
public void setText(String s){
    int n=0;
    // Button cells ignore text.
    if(Type == 23) return;
    if(Type == 20){
		if(Util!=null)n=Util.Str2Int(s.trim());
		// Util.Str2Int is clamped to 0..1. With Util null, n stays 0 and the box is cleared.
		if(n < 0  ) n=0; else if(n > 1 )n=1;
    	if(n > 0 ) CB.setSelected(true);else CB.setSelected(false);
    }
    else if(Type == 21){
		// Unparsable or negative text selects index 0. Nothing is selected while the list is
		// empty.
		try{n=Integer.parseInt(s);} catch(NumberFormatException nfe){}
    	if(n < 0) n=0;
    	if(CH.getItemCount() > 0 ) CH.setSelectedIndex(n);
    }
    else if(Type == 19) txt_f.setText(s);
    else if(Type < 19) txt_f.setText(s);
 }
//------------------------------------------------
@Override
public Point getLocation(){
	Point p=null;
	// Returns the inner text field's position instead of this panel's, or null when the cell has
	// no text field.
	if(txt_f != null)p=txt_f.getLocation();
	return p;	
}
//------------------------------------------------
public void setSelectionEnd(int i){	
	if(txt_f!=null)txt_f.setSelectionEnd(i);
}
//--------------------------------------------------------.
public void toggleColor(){
	if(txt_f==null)return;
	// The first call turns the text red, since toggleCol starts false; each later call alternates
	// with black.
	if (toggleCol)txt_f.setForeground(Color.black);
	else txt_f.setForeground(Color.red);
	toggleCol=!toggleCol;	  	  		
}
//------------------------------------------------
public void select(){	
	// Type 5 focuses and selects its text like the other text types but leaves Ftime unset.
	if(Type == 5){
		txt_f.requestFocus();txt_f.selectAll();
	}else if(Type < 19){
		txt_f.requestFocus();
		txt_f.selectAll();
		txt_f.Ftime=true;
		}
	else if(Type == 20){
		CB.requestFocus();
	}
	else if(Type == 21) CH.requestFocus();
	else if(Type == 23) FButton.requestFocus();
}
//----------------------------------------------
public boolean isHidden(){
	if( Type >=30)return true;  return false;
}
//----------------------------------------------
//----------------------------------------------
public boolean hasButtons(){
	if( Type == 8 ||  Type == 9 || Type == 11 || Type == 6
			)return true;  return false;
}//-------------------------------------------
public boolean isDateField(){
	if(Type == 6) return true; return false;
}
//------------------------------------------------
private void sortList(ActionEvent e) {
    // The command holds the record number set in the constructor or setRow. Blank or non-numeric
    // commands are ignored.
    String lab = e.getActionCommand();
    int rec, r=0;
    
    if (lab.trim().length() < 1) return; 
    try{
    	rec=Integer.parseInt(lab);
    	HH.handleAltKey(Fnum, rec, 'F');
        }catch(NumberFormatException nfe){return;}
}//------------------------------------------------------------
/* -------------------------------------------------------
Choice keyboard - catch key event (up,down arrow, enter )
in order to move in list.
------------------------------------------------------- */   
    private void handleCHKey(KeyEvent e) {

    	int code=e.getKeyCode();	
	int nSel=CH.getSelectedIndex();
	int nItem=CH.getItemCount();
	// Captured before any arrow handling, so Down with the popup closed reports the selection as
	// it was.
	String s=Integer.toString(CH.getSelectedIndex()).trim();

	// With no handler, every key is swallowed.
	if( HH == null ){e.setKeyCode(0); return;}	
	// With the popup open, Up moves the selection and wraps. For example, with 3 items, index 0
	// goes to 2. The cleared code keeps later handling from moving the selection again.
	if( CH.isPopupVisible() && code == KeyEvent.VK_UP ){
	    if ( nSel > 0 )CH.setSelectedIndex(nSel-1);
	    else if ( nSel == 0 )CH.setSelectedIndex(nItem-1);
	    e.setKeyCode(0);
	    return;
	}
	if( CH.isPopupVisible() && code == KeyEvent.VK_DOWN ){
	    if ( nSel < nItem-1 )CH.setSelectedIndex(nSel+1);
	    else if ( nSel == nItem-1 )CH.setSelectedIndex(0);
	    e.setKeyCode(0);
	    return;
	}
	// With the popup closed, Down acts like Enter. Up and all other keys fall through to
	// handleFKey.
	if( code == KeyEvent.VK_DOWN ){		
	    e.setKeyCode(0);
	    HH.handleEnter(Fnum, Rec, s);
	    return;
	}
	HH.handleFKey(Fnum, Rec, code);
 }
//-----------------------------------------------
public void addToChoice(String s){
	// Only combo cells accept items; other types ignore the call.
	if (Type != 21) return;
	CH.addItem(makeObj(s));
}
/**
 * Each item is a fresh object whose toString gives the text, so the combo box shows the string and
 * equal strings remain separate entries.
 */
private Object makeObj(final String item) 	  
{return new Object() { public String toString() { return item; } }; }
}

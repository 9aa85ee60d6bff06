/*
 * A modeless AWT dialog that lays out the Field objects held in Contents on an absolute-position
 * panel, pairing most fields with a label, and mirroring the layout from the right edge when Mode
 * is nonzero. Callers fill Contents and then call showScreen, which sizes the dialog with
 * calcWidth and calcHeight, places labels, fields and buttons, packs and centers it. The Handler
 * callbacks (handleEnter, handleKey, handleFKey) move focus between editable fields through
 * selectField and prevField. Confirming, cancelling or closing disposes the dialog and stores an
 * exit code in RetVal.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SmallScreen extends Dialog implements Handler,Defs
{ Database Dbase=null;
  Utilities Util=null;
  XYLayout XY_lo = new XYLayout();
  Field CurrF;
  MyMenu MM=null;
  JPanel Panel1;
  int Mode=0;
  JButton[] Buttons;
  Vector Contents;
  int RetVal=0,Fcount=0,ScrNum=0,LineH=10,CharW=0,ScrH=40,ScrW=400;
  Color FNcolor=null,BKcolor=null;
  JLabel Lb;
  Font SFont=new Font("Tahoma",Font.PLAIN,14),BFont=new Font("TimesNewRoman",Font.PLAIN,18);

  public SmallScreen(MyMenu M,Frame F,int fnt_size)
  { super(F,false);
    SFont=new Font(SFont.getName(),0,fnt_size);
    MM=M;
    if(M!=null)
    { Dbase=M.Dbase;
      Util=M.Util;
      Mode=Util.Mode;
    }
    setFont(SFont);
    Panel1=new JPanel();
    Panel1.setFont(SFont);
    // LineH is the font height plus 6 pixels of padding; it is the vertical grid step that turns a
    // field's Ypos into pixels.
    LineH=Panel1.getFontMetrics(Panel1.getFont()).getHeight();
    LineH+=6;
    Contents=new Vector();
    // Four slots exist but only two are filled here; every loop over Buttons skips null slots.
    Buttons=new JButton[4];
    // Button 0 confirms with exit code 0; button 1 cancels through checkExit(4), which asks before
    // discarding edits.
    Buttons[0]=new JButton(Util.get_umsg(1));
    Buttons[1]=new JButton(Util.get_umsg(4));
    Buttons[0].addActionListener(new ActionListener()
                                  { public void actionPerformed(ActionEvent e)
                                    { OkButton();
                                    }
                                  }
                                );
    // Enter or Space on a focused button acts like a click.
    Buttons[0].addKeyListener(new KeyListener()
                                   { public void keyTyped(KeyEvent e) { }
                                     public void keyReleased(KeyEvent e) { }
                                     public void keyPressed(KeyEvent e)
                                     { int keycode=e.getKeyCode();
                                       if (keycode==e.VK_ENTER || keycode==e.VK_SPACE) OkButton();
                                     }
                                   }
                            );
    Buttons[1].addActionListener(new ActionListener()
                                  { public void actionPerformed(ActionEvent e)
                                    { checkExit(4);
                                    }
                                  }
                                );
    Buttons[1].addKeyListener(new KeyListener()
                                   { public void keyTyped(KeyEvent e) { }
                                     public void keyReleased(KeyEvent e) { }
                                     public void keyPressed(KeyEvent e)
                                     { int keycode=e.getKeyCode();
                                       if (keycode==e.VK_ENTER || keycode==e.VK_SPACE) checkExit(4);
                                     }
                                   }
                            );
    Panel1.setLayout(XY_lo);
    add("Center",Panel1);
    // Closing the window behaves exactly like the cancel button.
    addWindowListener(new WindowAdapter()
                       { public void windowClosing(WindowEvent e)
                         { checkExit(4);
                         }
                       }
                     );
  }

  public void OkButton()
  { exitScreen(0);
  }

  public void showScreen(int mode)
  { int i=0,j=0,k=0,max_dist=0,max_y=0;
    // Sizes must be known before placement, because mirrored positions are measured from ScrW.
    calcWidth();
    calcHeight();
    Panel1.setBackground(getBKColor());
    Panel1.setForeground(getFNColor());
    Fcount=i=Contents.size();
    max_y=0;
    for (j=0;j<i;j++)
    { CurrF=(Field)Contents.elementAt(j);
      if (CurrF.Ypos>max_y) max_y=CurrF.Ypos;
      Lb=new JLabel(CurrF.Fname);
      Lb.setFont(SFont);
      Lb.setBackground(getBKColor());
      k=CurrF.ColorNum;
      // ColorNum selects a palette entry only in the range 1 to Colors.length-1; zero or anything
      // outside falls back to the default foreground.
      if (k>0 && k<Colors.length) Lb.setForeground(Colors[k]);
      else Lb.setForeground(getFNColor());
      // k now holds the label's pixel width, used both as the label width and to push the label
      // left of its field.
      k=Toolkit.getDefaultToolkit().getFontMetrics(Lb.getFont()).charsWidth(CurrF.Fname.toCharArray(),0,CurrF.Fname.length());
      // Grid units become pixels, e.g. X1pos 5 with CharW 8 gives X=40, and Ypos 2 with LineH 22
      // gives Y=44.
      int W=CurrF.getFieldW(),X=CurrF.X1pos*CharW,Y=CurrF.Ypos*LineH,H=CurrF.getHeight(true);
      // Types 30 and above get no component. Type 23 is placed one character left with no label,
      // type 14 is a label only, and other types get a label ending one character before the
      // field, e.g. X=100, k=60, CharW=8 puts the label at 32..92.
      if (Mode==0)
      { if (CurrF.Type<30)
        { if (CurrF.Type==23)
          Panel1.add(CurrF,new XYConstraints(X-CharW,Y,W,H));
          else if (CurrF.Type==14) // Static Text
          Panel1.add(Lb,new XYConstraints(X,Y,k,LineH-2));
          else
          { Panel1.add(Lb,new XYConstraints(X-k-CharW,Y,k,LineH-2));
            Panel1.add(CurrF,new XYConstraints(X,Y,W,H));
          }
        }
      }
      else
      { if (CurrF.Type<30)
        { if (CurrF.Type==23)
          Panel1.add(CurrF,new XYConstraints(ScrW-X-W,Y,W,H));
          else if (CurrF.Type==14) // Static Text
          Panel1.add(Lb,new XYConstraints(ScrW-X-k,Y,k,LineH-2));
          else
          { Panel1.add(Lb,new XYConstraints(ScrW-X+CharW,Y,k,LineH-2));
            Panel1.add(CurrF,new XYConstraints(ScrW-X-W,Y,W,H));
          }
        }
      }
    }
    // One more line of height makes room for the button row.
    ScrH+=LineH;
    j=0;
    k=10;
    // From here LineH holds the button font height, not the field grid step.
    LineH=0;
    for (i=0;i<4;i++)
    { if (Buttons[i]!=null)
      { Buttons[i].setFont(BFont);
        if (LineH==0) LineH=Buttons[i].getFontMetrics(Buttons[i].getFont()).getHeight();
        j=100;
        // Buttons are 100 pixels wide with 10-pixel gaps starting at x=10, and their top sits two
        // button heights above the bottom.
        if (Mode==0) Panel1.add(Buttons[i],new XYConstraints(k,ScrH-LineH*2,j,LineH));
        else Panel1.add(Buttons[i],new XYConstraints(ScrW-k-j,ScrH-LineH*2,j,LineH));
        k+=j+10;
      }
    }
    setResizable(false);
    pack();
    // The background image is added after pack so getSize reflects the packed dialog.
    setBackImage();
    Dimension d=getPreferredSize();
    Dimension dlgSize=Toolkit.getDefaultToolkit().getScreenSize();
    Point loc=getLocation();
    // Centers the dialog on the screen, offset by its current location.
    setLocation((dlgSize.width-d.width)/2+loc.x,(dlgSize.height-d.height)/2+loc.y);
    selectField(0);
  }

  /**
   * ScrW only grows from its starting value; CharW is taken from the first field when still zero.
   */
  public void calcWidth()
  { int i=0,j=0,k=0,max_dist=0;
    int n=Contents.size();
    for (i=0;i<n;i++)
    { CurrF=(Field)Contents.elementAt(i);
      if (CharW==0) CharW=CurrF.CharW;
      j=0;k=0;
      max_dist=(CurrF.X1pos*CharW+CurrF.getFieldW());
      ScrW=(max_dist>ScrW)?max_dist:ScrW;
    }
    int buttons_w=0;
    for (i=0;i<4;i++)
    { if (Buttons[i]!=null)
      { Buttons[i].setFont(BFont);
        // Each present button adds 110 pixels, since the check below is always true after adding
        // 100; two buttons give 220.
        buttons_w+=100;
        if (buttons_w>0) buttons_w+=10;
      }
    }
    ScrW=(buttons_w>ScrW)?buttons_w:ScrW;
  }

  /**
   * With no fields ScrH is left unchanged.
   */
  public void calcHeight()
  { int i=0,j=0,k=0,max_y=0,min_y=1000;
    int n=Contents.size();
    if (n<1) return;
    for (i=0;i<n;i++)
    { CurrF=(Field)Contents.elementAt(i);
      j=CurrF.Ypos;
      min_y=(j<min_y)?j:min_y;
      max_y=(j>max_y)?j:max_y;
    }
    CurrF=(Field)Contents.elementAt(n-1);
    // Height spans the rows in use plus the last field's own height, e.g. Ypos 1..4, LineH 22 and
    // a last height of 22 give 4*22+22=110.
    ScrH=((max_y-min_y+1)*LineH+CurrF.getHeight(false));
  }

  public String getFieldText(int index)
  { String S="";
    CurrF=(Field)Contents.elementAt(index);
    S=CurrF.getText().trim();
    return(S);
  }

  public void setFieldText(String S,int index)
  { CurrF=(Field)Contents.elementAt(index);
    // Vertical fields ignore text set this way.
    if (!CurrF.Vertical) CurrF.setText(S);
  }

  public void setBackImage()
  { JLabel BckgrImg=null;
    Image img=null;
    String name="img";
    // getImageNum returns -1 here, so nothing is loaded unless it is overridden; a value of 3
    // would load "img3.jpg" sized to the dialog.
    int i=getImageNum();
    if (i<0) return;
    name+=Integer.toString(i)+".jpg";
    Dimension d,scrd;
    int w=ScrW,h=ScrH,W=0,H=0;
    d=getSize();
    W=d.width;
    H=d.height;
    BckgrImg=new JLabel();
    img=Util.geturlimage(name,Panel1,W,H);
    if(img!=null)
    { BckgrImg.setIcon(new ImageIcon(img));
      Panel1.add(BckgrImg,new XYConstraints(0,0,W,H));
    }
  }

  public int getImageNum() { return(-1); }

  public void checkExit(int ExitCode)
  { int j=0;
    if (Util==null) exitScreen(ExitCode);
    // Only the first Fcount fields are checked; the yes/no prompt appears only when at least one
    // is marked Changed.
    for (int i=0;i<Fcount;i++)
    if (getField(i).Changed) j++;
    if (j==0 || Util.getyesno(Util.get_umsg(113),1))
	  exitScreen(ExitCode);
  }

  /**
   * RetVal is set after dispose, so callers read it once the dialog has closed: 0 confirm, 4
   * cancel, 3 window destroy.
   */
  public void exitScreen(int ExitCode)
  { setVisible(false);
    dispose();
    RetVal=ExitCode;
  }

  public Field getField(int index)
  { CurrF=(Field)Contents.elementAt(index);
    return(CurrF);
  }

  public void UnselectField(int index)
  { if (index<Fcount) getField(index).deselect();
  }

  /**
   * Non-editable fields are skipped forward; past the end, focus goes to button 0 and Fcount-1 is
   * returned. A negative index is clamped to 0.
   */
  public int selectField(int index)
  { if (index>=Fcount)
    { if (Buttons[0]!=null) Buttons[0].requestFocus();
      return(Fcount-1);
    }
    if (index<0) index=0;
    while (true)
    { if (index>=Fcount) break;
      CurrF=(Field)Contents.elementAt(index);
      if (CurrF.isEditable()) break;
      index++;
    }
    if (index>=Fcount)
    { if (Buttons[0]!=null) Buttons[0].requestFocus();
      return(Fcount-1);
    }
    CurrF=(Field)Contents.elementAt(index);
    CurrF.select();
    return(index);
  }

  public boolean checkContent(int fld_no)
  { CurrF=(Field)Contents.elementAt(fld_no);
    // Resets the record number, and fails only for a required field left blank.
    CurrF.Rec=0;
    if (CurrF.getText().trim().equals("") && CurrF.Required) return(false);
    return(true);
  }

  /**
   * Legacy AWT event path; a window-destroy event exits with code 3.
   */
  public boolean handleEvent(Event E)
  { if (E.id==Event.WINDOW_DESTROY)
    { checkExit(3);
      return(true);
    }
    return(false);
  }

  /**
   * Steps back over Vertical or display-only fields but stops at index 0 without checking it, e.g.
   * from 3 with fields 2 and 1 display-only the result is 0.
   */
  public int prevField(int index)
  { int prev_index=index;
    Field F;
    if (index<=0) return(0);
    index--;
    while (true)
    { if (index>0)
      { F=(Field)Contents.elementAt(index);
        if (F.Vertical || F.dispOnly()) {index--; continue;}
      }
      break;
    }
    return(index);
  }

  public boolean handleEnter(int index,int start_x,String text)
  { if (index>=1000) index-=1000;
    CurrF=(Field)Contents.elementAt(index);
    CurrF.setText(text);
    // A required field cannot be left empty; otherwise focus moves to the next editable field, or
    // to button 0 when none remains.
    if (text.equals("") && CurrF.Required) return(false);
    int fld_no=0;
    if (index<(Fcount-1))
    { fld_no=index+1;
      while (fld_no<Fcount)
      { CurrF=(Field)Contents.elementAt(fld_no);
        if (CurrF.isEditable()) break;
        fld_no++;
      }
    }
    else fld_no=Fcount;
    selectField(fld_no);
    return(true);
  }

  public boolean handleAltKey(int index,int start_x,char c)
  { return(true);
  }

  public boolean handleKey(int index,int key)
  { CurrF=(Field)Contents.elementAt(index);
    // Printable keys (code 0x20 and up) mark the field Changed, which later triggers the prompt in
    // checkExit.
    if (key>=0x20 && !CurrF.Changed)
    { CurrF.Changed=true;
    }
    return(true);
  }

  public boolean handleFKey(int index,int start_x,int key)
  { boolean done=false;
    CurrF=(Field)Contents.elementAt(index);
    switch (key)
    { case KeyEvent.VK_PAGE_UP:
      { CurrF.prev_rec();
        if (index==0) UnselectField(1);
        selectField(index);
        done=true;
        break;
      }
      case KeyEvent.VK_PAGE_DOWN:
      { CurrF.next_rec();
        if (index==0) UnselectField(1);
        selectField(index);
        done=true;
        break;
      }
      case KeyEvent.VK_UP:
      { if (CurrF.Fnum>0) index=prevField(index);
        selectField(index);
        done=true;
        break;
      }
      case KeyEvent.VK_F1: // Help
      { done=true;
        break;
      }
      case KeyEvent.VK_F2:
      { new OurCal(Util,CurrF);
        done=true;
        break;
      }
      case KeyEvent.VK_F3:
      { OkButton();
        done=true;
        break;
      }
    }
    return(done);
  }

  public void gotoField(int index,int Recno)
  { 
    // Out-of-range indexes are handed to selectField, which clamps them or focuses button 0.
    if (index<0 || index>=Fcount) {selectField(index); return;}
    CurrF=(Field)Contents.elementAt(index);
    CurrF.select();
    CurrF.Rec=Recno;
    return;
  }

  public void handleRightClick(int index,int start_x,MouseEvent E)
  { 
  }

  /**
   * Default colors apply when none were set: black text on white.
   */
  public Color getFNColor()
  { if (FNcolor!=null) return(FNcolor);
    return(Color.black);
  }

  public Color getBKColor()
  { if (BKcolor!=null) return(BKcolor);
    return(Color.white);
  }
}

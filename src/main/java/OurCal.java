/*
 * Month calendar window: a Cal panel sits below a row of four navigation buttons around a
 * read-only filler field. Each button asks the Cal to step its date by calling setCdate with a
 * fixed code. The object passed in is kept in Fld, and the Cal receives this frame when it is
 * built. start() lays out the controls and ends by centring and showing the frame. close_cal or a
 * window-close event disposes of it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class OurCal extends Frame{
// Month by month calendar window
        
        Cal pCal;
	Object Fld = null;
	Utilities Util = null;
	Panel cal_p,but_p;
	JButton nextm,nexty,prevm,prevy;
	JTextField emptyb;
        Layout LO;
        GridBagLayout gridbag = new GridBagLayout();
        boolean Inside = true;
        FontMetrics Fm;
 
  public OurCal(Utilities AFutil,Object fld){
   super ("");
   LO = new Layout(AFutil.Mode);
   Fld = fld;
   Util = AFutil;
   pCal = new Cal(this);
   start();
  }
 
  public void start(){
   int bw,bh,fdiv = 1;
   // Throwaway frame passed only to geturlimageicon; it is never shown.
   Frame frm = new Frame("");
   bw = bh = 20;
   setFont(new Font("",Font.BOLD,12));
   // Button icons are square and sized to the height of the 12-point bold font, so they follow the
   // platform's font metrics.
   bh = Toolkit.getDefaultToolkit().getFontMetrics(getFont()).getHeight();
   bw = bh;
   if(Util == null){
	  nextm = new JButton("N");
          new ToolTip("Next Month",nextm);
	  prevm = new JButton("P");
          new ToolTip("Prev Month",prevm);
	  nexty = new JButton("NN");
          new ToolTip("Next Year",nexty);
	  prevy = new JButton("PP");
          new ToolTip("Prev Year",prevy);
   } else {
 	nextm = new JButton(Util.geturlimageicon("next1g.gif",frm,bw,bh));
	new ToolTip(Util.get_umsg(87),nextm);
	prevm = new JButton(Util.geturlimageicon("prev1g.gif",frm,bw,bh));
	new ToolTip(Util.get_umsg(85),prevm);
	nexty = new JButton(Util.geturlimageicon("next2g.gif",frm,bw,bh));
	new ToolTip(Util.get_umsg(86),nexty);
	prevy = new JButton(Util.geturlimageicon("prev2g.gif",frm,bw,bh));
        new ToolTip(Util.get_umsg(84),prevy);
	nextm.setPressedIcon(Util.geturlimageicon("next1r.gif",frm,bw,bh));
	prevm.setPressedIcon(Util.geturlimageicon("prev1r.gif",frm,bw,bh));
	nexty.setPressedIcon(Util.geturlimageicon("next2r.gif",frm,bw,bh));
	prevy.setPressedIcon(Util.geturlimageicon("prev2r.gif",frm,bw,bh));
   }
   nextm.setMargin(new Insets(0, 0, 0, 0));
   nexty.setMargin(new Insets(0, 0, 0, 0));
   prevm.setMargin(new Insets(0, 0, 0, 0));
   prevy.setMargin(new Insets(0, 0, 0, 0));
   String str = "";
   // emptyb is a read-only filler holding fifty spaces, placed in the middle of the button row.
   for(int i=0;i<50;i++)str = str + " ";
   emptyb = new JTextField(str,20);
   emptyb.setEditable(false);
   emptyb.setHorizontalAlignment(JTextField.CENTER);
   nextm.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e){
     // Codes follow the button tooltips: 1 next month, 2 previous month, 3 next year, 4 previous
     // year.
     pCal.setCdate(1);
   }
 });
   prevm.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e){
     pCal.setCdate(2);
   }
 });
   nexty.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e){
      pCal.setCdate(3);
   }
 });
   prevy.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent e){
     pCal.setCdate(4);
   }
 });
  cal_p = new Panel();
  cal_p.add(pCal);
  cal_p.setBackground(Color.white);
  add("South",cal_p);
  but_p = new Panel();
  but_p.setBackground(new Color(192,192,250));
  but_p. setLayout(gridbag);
  // Grid columns 0 to 4 hold previous year, previous month, filler, next month and next year.
  LO.constrain(but_p,prevy,0,0,false,fdiv,1);
  LO.constrain(but_p,prevm,1,0,false,fdiv,1);
  LO.constrain(but_p,emptyb,2,0,true,fdiv,1);
  LO.constrain(but_p,nextm,3,0,false,fdiv,1);
  LO.constrain(but_p,nexty,4,0,false,fdiv,1);
  add("North",but_p);
  setResizable(false);
  center_frm(this);
 }
  

 public void center_frm(Frame mform){
  Dimension d,screenD;
  Point p,cp;
  mform.pack();  
  d = mform.getPreferredSize(); 
  screenD = Toolkit.getDefaultToolkit().getScreenSize();
  p = mform.getLocation();
  // Adding the current location keeps any existing offset. For a 1024x768 screen and a 300x200
  // frame at (0,0), the frame lands at (362,284).
  cp = new Point((screenD.width-d.width)/2+p.x,
		           (screenD.height-d.height)/2+p.y);
  mform.setLocation(cp);
  mform.resize(mform.getPreferredSize());  
  mform.show();
 }

 public void close_cal(){
  setVisible(false);
  dispose();
 }

 /**
  * Old AWT event callback: only WINDOW_DESTROY is handled, and returning false leaves every other
  * event unhandled.
  */
 public boolean handleEvent(Event e){
    if (e.id ==  Event.WINDOW_DESTROY) {
          setVisible(false);
          dispose();
	  return true;
    }
    return false;
 }

}

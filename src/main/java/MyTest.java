/*
 * Shows a small progress window with a caption field, a percentage field and a remark line below
 * them. The two-argument constructor builds and shows it at once, while the one-argument one
 * leaves it hidden until showT creates the fields, so showT must run before addField, setVal or
 * setRem. addField sets the range that setVal divides by.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Class display progress
*/

public class MyTest extends Frame implements MyDefs {
 Utilities Util;
 Database Dbase=null;
 MyMenu MM=null;
 XYLayout XY_lo = new XYLayout();
 TextField fname,field,remF;
 int Fsize=16,Y=1,MaxVal=0;
 int Ofs1,Ofs2,W1=200,W2=100;

  public MyTest(MyMenu MM_,String Mmsg) {
super("");
MM=MM_;
Dbase=MM.Dbase;
Util=MM.Util;
showT(Mmsg);
  }

// construct without showing the display
  public MyTest(MyMenu MM_) {
super("");
MM=MM_;
Dbase=MM.Dbase;
Util=MM.Util;
  }

  public void showT(String Mmsg) {
Ofs1=1;
// The value column starts right after the caption column: with the default widths, Ofs2 is 201 and
// the total width is 301.
Ofs2=Ofs1+W1;
int W=Ofs2+W2;   // total width
setLayout(XY_lo);
setFont(new Font("Tahoma",0,Fsize));
fname=new TextField("");
field=new TextField("");
remF=new TextField("");
add(fname,new XYConstraints(Ofs1,Y,W1,Fsize+10));
add(field,new XYConstraints(Ofs2,Y,W2,Fsize+10));
add(remF,new XYConstraints(Ofs1,Y+1,W1+W2,Fsize+10));
fname.setEditable(false);
field.setEditable(false);
remF.setEditable(false);
setSize(W+20,Fsize*2+50);
Dimension size=getSize();
// Get the screen size
Dimension ssiz = Toolkit.getDefaultToolkit().getScreenSize();
Point Start=getLocation();
// Centres the 321 by 82 window on the screen, offset by its current location.
int x=(ssiz.width - size.width)/2+Start.x;
int y=(ssiz.height - size.height)/2+Start.y;
setLocation(x,y);
show();
setTitle(Mmsg);
addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent e) {
           Exit();
    }
});
  }

  public void Exit() {
hide();
dispose();       // Return resources to free status
  }

  public void addField(String Fname,int range) {
MaxVal=range;
fname.setText(Fname);
field.setText("");
remF.setText("");
show();
  }

  public void setVal(int val) {
// The percentage is taken against the range from addField, so val 25 with range 200 gives 12.5.
double per=val*100./MaxVal;
String sval=Util.ConvDouble(per,0);
field.setText(sval+" %");
  }

  public void setRem(String msg) {
remF.setText(msg);
  }
}

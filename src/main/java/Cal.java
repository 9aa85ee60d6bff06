/*
 * Draws one month as a grid using the java.util.Date API and lets a click pick a day for the
 * owning OurCal popup. The constructor measures the day-name column widths. setCdate then fixes
 * the first-day column Fday and the month length Maxd, which paint, drawDay and set_day all read.
 * A click runs set_day, which updates Curdate and clears Parent.Inside only when a real day was
 * hit; the listener then closes the popup, refocuses the linked field Fld and writes the date into
 * it through setdate. Mode mirrors every column position for right-to-left layout.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

class Cal extends Canvas
{
    final int FDAY=20,FMON=27;
    int charH,Fr_w;
    int ColOf=4,Fday=0,Maxd=0,Weekend;
    FontMetrics Fm;
    OurCal Parent;
    Date Today=new Date();
    Date Curdate=new Date();
    boolean Mode=false; /*right-to-left*/
    Utilities Util=null;
    Object Fld=null;
    int Colw[]=new int[7];

    public Cal(OurCal own)
    {
	this.Parent=own;
	Util=Parent.Util;
	Fld=Parent.Fld;
	int minw;
	if(Util!=null && Util.Mode >0) Mode=true;
	setFont (new Font("LucidaBrightRegular",Font.PLAIN, 14));
	Fm=Toolkit.getDefaultToolkit().getFontMetrics(getFont());
	// Columns are at least three font sizes wide (42 at size 14), even when a day name is shorter.
	minw=3*getFont().getSize()-0;
	if(Util!=null)
	Weekend=Util.Weekend;
	Fr_w=ColOf;
	for(int i=0;i<7;i++)
	{
	    if(Util!=null)
	    Colw[i]=Fm.stringWidth(Util.get_umsg(FDAY+(6-i+Weekend)%7));
	    else Colw[i]=Fm.stringWidth("!");
	    if(Colw[i]<minw) Colw[i]=minw;
	    Fr_w+=Colw[i]+ColOf;
	}

	charH=Fm.getHeight();

	setCdate(0);
	addMouseListener(new MouseListener()
	{
            public void mouseClicked(MouseEvent e)
	    {
		int x=e.getX();
		int y=e.getY();
		set_day(x,y);
		repaint();
		if(!Parent.Inside)
		{
		    Parent.setVisible(false);
		    Parent.dispose();
		    if(Fld!=null)
		    {
		      if(Fld instanceof Field)
			((Field)Fld).select();
		      else
			if(Fld instanceof JDF)
 			   ((JDF)Fld).select();
			else
			  if(Fld instanceof Newtxtfld)
			  {
			      ((Newtxtfld)Fld).requestFocus();
			      ((Newtxtfld)Fld).selectAll();
			  }
		    }
		    setdate();
		}

             }
	     public void mousePressed(MouseEvent e) {}
             public void mouseReleased(MouseEvent e) {}
             public void mouseEntered(MouseEvent e) {repaint();}
	     public void mouseExited(MouseEvent e) {}
             public void mouseMoved(MouseEvent e) {}
	});

	// Nine text lines tall: day-name header, a gap, and up to six week rows, since a month
	// starting in the last column needs six.
	setSize(Fr_w,charH*9);

    }
    public void setdate()
    {
	Date d=Curdate;
	if(Fld==null) return;
	String str=Util.reshapeDate(d.getDate(),d.getMonth()+1,d.getYear()+1900);
	if(Fld instanceof Field && ((Field)Fld).isDateField() && 
	    ((Field)Fld).isEditable())
	    ((Field)Fld).setText(str);
	else if(Fld instanceof JDF && ((JDF)Fld).isDateField() && 
	    ((JDF)Fld).isEditable())
	    ((JDF)Fld).setText(str);
	else if(Fld instanceof Newtxtfld)
	    ((Newtxtfld)Fld).set_Text(str);
    }

    /**
     * md 1 and 2 step the month forward or back, 3 and 4 the year; any other value only recomputes
     * Fday and Maxd.
     */
    public void setCdate(int md)
    {
	int d=Curdate.getDate();
	// Moving to day 1 first stops a change from 31 January from rolling past February; the old day
	// is then clamped, so 31 becomes 28 or 29.
	Curdate.setDate(1);
        switch(md)
	{
	case 1:
	  Curdate.setMonth(Curdate.getMonth()+1);
	  break;
	case 2:
	  Curdate.setMonth(Curdate.getMonth()-1);
	  break;
	case 3:
	  Curdate.setYear(Curdate.getYear()+1);
	  break;
	case 4:
	  Curdate.setYear(Curdate.getYear()-1);
	  break;
	default:
	  break;
	}
	// Grid column of day 1, shifted by the configured Weekend offset.
	Fday=(1+Curdate.getDay()+Weekend)%7;		//begining day
	int maxd=getmaxmon(Curdate);
	Maxd=maxd;
	if(d>maxd) d=Maxd;
	Curdate.setDate(d);
	repaint();
    }
    public int getmaxmon(Date d)
    {
	int pon=d.getMonth()+1;
	int year=d.getYear();
	if(pon==1 || pon==3 || pon==5 || pon==7 || pon==8 || pon==10 || pon==12)
	  return 31;
	else if(pon==2 && year%4==0) return 29;
	else if(pon==2 && year%4!=0) return 28;
	return 30;
    }

    public void paint(Graphics g)
    {
	int x=ColOf,y=charH;
	int x2;

	for(int i=0;i<7;i++)
	{
	    int fw=0;
	    if(Util!=null)
	      fw=Fm.stringWidth(Util.get_umsg(FDAY+(6-i+Weekend)%7));
	    else fw=Fm.stringWidth("!");
	    // In right-to-left mode the column is mirrored from the right edge of the frame width
	    // Fr_w.
	    if(!Mode) x2=x; else x2=Fr_w-x-Colw[i];
	    if(i==6) g.setColor(Color.red);
	    else g.setColor(Color.black);
	    x2+=(Colw[i]-fw)/2+1;
	    if(Util!=null)
	    g.drawString(Util.get_umsg(FDAY+(6-i+Weekend)%7),x2,y);
	    else g.drawString("!",x2,y);
	    x+=Colw[i]+ColOf;
	}
	for(int i=0; i<Maxd;i++)
	{
	    drawDay(i,g);
	}
	String s="";
	if(!Mode)
	if(Util!=null)
	{
	  s=Util.get_umsg(FMON+Curdate.getMonth())+" [";
	  s+=Integer.toString(Curdate.getMonth()+1)+"] ";
	  s+=Integer.toString(Curdate.getYear()+1900);
	}
	else
	{
	    s+=" ["+Integer.toString(Curdate.getMonth()+1)+"] ";
	    s+=Integer.toString(Curdate.getYear()+1900);
	}
	else {
	    s+=Integer.toString(Curdate.getYear()+1900);
	    s+=" ["+Integer.toString(Curdate.getMonth()+1)+"] ";
	    if(Util!=null)	s+=Util.get_umsg(FMON+Curdate.getMonth());

	}
        Parent.emptyb.setText(s);
    }

    public void drawDay(int i,Graphics g)
    {
	int x=ColOf;
	int x2;
	// Day i sits in column (Fday+i)%7 and row (Fday+i)/7; the baseline starts three lines down,
	// below the header and the gap.
	int dtoday=(Fday+i)%7;
	int colw=0;
	for(int j=0;j<dtoday;j++)
	{
	    x+=Colw[j]+ColOf; //col offset
	}
	colw=Colw[dtoday];
	if(!Mode) x2=x; else x2=Fr_w-x-colw;
	x2+=colw/2;
	int yy=charH*3+charH*((Fday+i)/7);
	Date d=new Date(Curdate.getYear(), Curdate.getMonth(), i+1);
	if(i==Curdate.getDate()-1)
	  g.setColor(Color.lightGray);
	else
	  g.setColor(Color.white);
	g.fillRect(x2-colw/2,yy-charH+2,colw,charH);
	if(equal_dates(Today, d))
	{
	    g.setColor(Color.red);
	    g.drawOval(x2-colw/2,yy-charH+2,colw-1,charH-1);
	}
	else
	  if(((i+Fday)%7+1)%7==0)
	    g.setColor(Color.red);
	  else
	    g.setColor(Color.black);
	if(i+1<10) x2+=Fm.stringWidth("0");
	if(i<Maxd)
	  g.drawString(Integer.toString(i+1),x2,yy);
    }
    public boolean equal_dates(Date a, Date b)
    {
	if((a.getDate()==b.getDate()) && (a.getMonth()==b.getMonth()) &&
	   (a.getYear()==b.getYear()) )
	  return true;
	else return false;
    }
    /**
     * Turns a click into a day number: col counts the column boundaries passed (1-based) and row
     * counts lines below the header. For example, with Fday 3 a click in row 0, fourth column
     * gives 4-3 = 1, the first of the month.
     */
    public void set_day(int x,int y)
    {
	if(y<2*charH) return;
	int row=(y-2*charH)/charH;
	int col=0;
	int col_x=0;
	int xx;
	if(!Mode)
	  col_x=ColOf; else col_x=Fr_w-ColOf;
	while(col<7)
	{
	    if(Mode || x>=col_x)	if(!Mode || x<=col_x)
	    {col++;
	    }
		else break; else break;
	    if(!Mode) col_x+=Colw[col-1]+ColOf; else col_x-=Colw[col-1]+ColOf;
	}
	xx=col;
	xx=xx+row*7;
	/*remove offest days for curr month*/
	if(xx<Fday) return;
	xx=xx-Fday;

	// Clicks on blank cells before day 1 or after Maxd change nothing, so the popup stays open.
	if(xx>0 && xx<=Maxd) //day used
	{
	    Curdate.setDate(xx);
	    Parent.Inside=false;
	}
    }

}

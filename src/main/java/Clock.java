/*
 * Shows the current date and time in a small window over a frame and refreshes it once a second
 * from a background thread. Construction builds the window and calls start, which launches run
 * only when no timer thread exists. stop clears running; run then leaves its loop, drops the
 * thread reference and disposes the window.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JWindow;

public class Clock implements Runnable {
    JWindow win=null;
    Label time;
    DateFormat timeFormat;
    java.util.Date date=null;
    int XX=0,YY=0;
     Thread timer;
     /**
      * Written by stop on the caller's thread and read by the timer loop, hence volatile.
      */
     volatile boolean running;
    TimeZone tz = TimeZone.getDefault ();
    public  Clock(Frame frame,int xx,int yy)
    {
	XX=xx;YY=yy;
	startCl(frame);
    }
    public  Clock(Frame frame)
    {
	startCl(frame);
    }

    public void startCl(Frame frame)
    {

	Color chocolate = new Color(193, 210, 209);
	time = new Label("");
	time.setFont(new Font("helvetica", Font.BOLD, 12));
	timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	win = new JWindow(frame);
	win.getContentPane().add(time);
	win.setVisible(true);
	win.setSize(150,20);
	Dimension FrameSize = frame.getSize();
	Dimension ShopSize = win.getSize();
	// A positive XX places the window at (XX,YY); otherwise it goes 50 from the left and 50 above
	// the frame's bottom edge, allowing for its own height.
	if(XX > 0)
		win.setLocation(XX, YY);
	  else
	      win.setLocation(50,FrameSize.height-ShopSize.height-50);
	win.show(); /*deprecat*/
	start();
    }

    public void show()
    {
	win.setVisible(true);
	win.show();
    }
    public void start() {
        running = true;
	if (timer == null) {
	timer = new Thread(this);
	timer.start();
    }
    }
    public void run() {
	date = new java.util.Date();
	String tstr1 = null;
	     while (running) {
		 date = new java.util.Date();
		 tstr1 = DateFormat.getDateInstance().format(date);
		  if(tz.inDaylightTime(date))
		  {
		       date.setHours(date.getHours());
		  }
		 time.setText(tstr1+"  "+timeFormat.format(date));

		try {
                // One-second pause between refreshes; an interrupt only shortens the wait, and the
                // loop continues while running stays true.
                Thread.sleep(1000);
                } catch (InterruptedException e) { }

	     }
	     timer = null;
	     win.setVisible(false);
	     win.dispose();
    }
    public void stop() {
	running = false;
    }
    public static void main(String arg[])
    {

    }



}

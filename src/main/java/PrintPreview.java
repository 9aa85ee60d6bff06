/*
 * Previews a Printable one page at a time. Each page is drawn into an offscreen image sized to the
 * PageFormat and shown as the icon of a label inside a scroll pane. The next and previous buttons
 * both call loadPage. loadPage asks the target for its page count, moves CurrentP within range,
 * clears the image and draws that page.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PrintPreview extends JFrame
{
//print page
	protected int m_wPage;
	protected int m_hPage;
	protected Printable m_target;
	int scale=75;
	int totalPages=0;
	int CurrentP=0;
	BufferedImage img;
	PageFormat pageFormat=null;
  JLabel BigL;
  JPanel panel=null;
  JButton btn_nxt, btn_prv;
  JScrollPane s;
  int frmx=650, frmy=700;
  int imgx=600, imgy=600;
  XYLayout XY_lo=new XYLayout();
  ActionListener lst;
  Utilities Util=null;

	public PrintPreview(Printable target, Utilities U, PageFormat PF, int N, String Title)
	{
		m_target=target;
		Util=U;

		panel=new JPanel();
		// Starting two below N lets the first loadPage(true) land on index N-1; with N=1, CurrentP
		// goes from -1 to 0.
		CurrentP=N-2;  //+1 is added when loadPage()

    btn_nxt=new JButton(Util.get_umsg(76));
    btn_prv=new JButton(Util.get_umsg(77));
    BigL=new JLabel();

		pageFormat=PF;
    m_wPage=(int)pageFormat.getWidth();
    m_hPage=(int)pageFormat.getHeight();
		
		img=new BufferedImage(m_wPage, m_hPage, BufferedImage.TYPE_INT_RGB);

  	getContentPane().setLayout(XY_lo);

  	//load page
    panel.add(BigL, new XYConstraints(0, 0, imgx, imgy));

		s=new JScrollPane(panel);

		getContentPane().add(btn_nxt, new XYConstraints(0, 0, 50, 30));
		getContentPane().add(btn_prv, new XYConstraints(50, 0, 50, 30));
		getContentPane().add(s, new XYConstraints(30, 30, imgx, imgy-100));

		lst=new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadPage(true);
			}
		};

		btn_nxt.addActionListener(lst);
		btn_nxt.setAlignmentY(0.5f);
		btn_nxt.setMargin(new Insets(2, 6, 2, 6));

		lst=new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadPage(false);
			}
		};
	
		btn_prv.addActionListener(lst);
		btn_prv.setAlignmentY(0.5f);
		btn_prv.setMargin(new Insets(2, 6, 2, 6));

		setSize(frmx, frmy);

		show();

		loadPage(true);
	}

	public void loadPage(boolean next)
	{
		Graphics g=img.getGraphics();

		// A page index of -1 is used to ask the target how many pages it has; if that call throws,
		// the previous count is kept.
		try { totalPages=m_target.print(g, pageFormat, -1); }
		catch(PrinterException pe) { pe.printStackTrace(); }

		// Keeps CurrentP within 0 to totalPages-1; at either end the same page is redrawn.
		if(next && CurrentP<totalPages-1) CurrentP++;
		else if(!next && CurrentP>0) CurrentP--;

		try
		{
			g.setColor(Color.white);
	    g.fillRect(0, 0, m_wPage, m_hPage);

			int result=m_target.print(g, pageFormat, CurrentP);
	    // When the target reports no such page, the label keeps its previous icon.
	    if(result!=Printable.PAGE_EXISTS) return;
		}
		catch(PrinterException pe)
		{
	    pe.printStackTrace();
	    return;
		}
		finally
		{
			g.dispose();
		}
		
		ImageIcon icon=new ImageIcon(img);
		if(img!=null) BigL.setIcon(icon);
	}
	
  /**
   * Old AWT event hook: disposes the frame when the window is closed.
   */
  public boolean handleEvent(Event e)
  {
  	if (e.id==Event.WINDOW_DESTROY)
    {
    	dispose();
			return true;
		}

    return false;
  }
}

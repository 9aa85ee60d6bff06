/*
 * Draws a print footer on a Canvas as wide as the PageFormat's imageable width. It shows an
 * optional page counter, a free text field, a print date, a two-part program banner and a
 * horizontal rule. The constructor pulls the program name from Utilities. setText and setPages
 * store state that paint reads later, so they must be called before painting. When Util.Mode is
 * above zero the text is drawn at the left and the date at the right of the lower row; otherwise
 * the text goes right and the date left on the top row.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class FooterFormat extends Canvas
{
  PageFormat format;
  int Px;
  int Pn;
  /**
   * FH is the footer height, and TH is both the small font size and the baseline of the top row.
   */
  int FH=20;
  int TH=5;
  Utilities Util=null;
  boolean prPages=false;
  boolean prDate=true;
  boolean prLogo=true;;
  String Ftext="";
  String Prg="AL-DIWAN";
  String logo1,logo2;

  /**
   * us must be non-null here because ProgName is read at once, although paint itself checks Util
   * for null.
   */
  public FooterFormat(PageFormat p, Utilities us) {

    format=p;
    Util=us;
    Prg=Util.ProgName;
    logo1="***("+Prg+"): "+"Example Software Co, Sample City, Sampleland,";
    logo2=" Tel:++000-0-0000000, Web Page: www.examplesoft.example ";

  }

  public void setText(String s)
  {
    Ftext=s;
  }

  /**
   * Stores p+1 so a zero-based page index prints one-based, e.g. setPages(0,3) shows 1/3, and
   * turns the counter on.
   */
  public void setPages(int p, int n)
  { Px=p+1; Pn=n; prPages=true; }

  public void paint(Graphics g)
  {
     Graphics2D g2d = (Graphics2D)g;
     int spc=18;
     int left = 0;

     int right = (int)format.getImageableWidth();
     Font old_font=g2d.getFont();
     g2d.setBackground(Color.white);
     g2d.setPaint(Color.black);

     String p1;
     // The label comes from message 48 when Util exists, giving e.g. "<label> 2/5".
     if (Util != null) p1=Util.get_umsg(48)+" "+Px+"/"+Pn;
     else p1="Page "+Px+"/"+Pn;
     g2d.setFont(new Font(g2d.getFont().getName(),Font.PLAIN,TH+1));
     FontMetrics fmn=getFontMetrics(g2d.getFont());
     int P1W=fmn.stringWidth(p1);

     // Right-aligned with a 5 pixel margin, e.g. right 500 and string width 30 gives x=465.
     if (prPages) g2d.drawString(p1,right-P1W-5,TH+1);

     g2d.setFont(new Font(g2d.getFont().getName(),Font.ITALIC,9));
     FontMetrics fm=getFontMetrics(g2d.getFont());
     String lsField=Ftext;
     if (!lsField.equals(""))
     {
       int StrWidth=fm.stringWidth(lsField);
       if (Util!=null && Util.Mode>0)
         g2d.drawString(lsField, left , TH-3);
       else
         g2d.drawString(lsField, right-StrWidth-5 , TH-3);
     }

     if (prDate) {
        g2d.setFont(new Font(g2d.getFont().getName(),Font.ITALIC,TH));
        FontMetrics fm1=getFontMetrics(g2d.getFont());
        String f="Print Date";
                  if (Util!=null) f=Util.get_umsg(195);
          f=f+" : ";
          if (Util!=null) f=f+Util.setDateStr(1);
          int W=fm1.stringWidth(f);

       if (Util!=null && Util.Mode>0)
         g2d.drawString(f, right-W-2 , FH-TH-1);
       else
         g2d.drawString(f, left , TH-1);
    }
    if (prLogo) {
      int spcb;
        g2d.setFont(new Font(g2d.getFont().getName(),Font.BOLD+Font.ITALIC,TH));
        FontMetrics fm1=getFontMetrics(g2d.getFont());
        left=0;
        int x=left;
        int y=FH-TH-1;
        spcb=5;

        int p1l=fm1.stringWidth(logo1);
        g2d.drawString(logo1, x , y);
        x=x+p1l+spcb;

        int p2l=fm1.stringWidth(logo2);
        // The second banner part is drawn only if it fits with 18 pixels to spare before the right
        // edge, so narrow pages show only the first part.
        if ((x+p2l+spc)<=right) g2d.drawString(logo2, x , y);

    }



    // With the default FH of 20 the rule sits at y=8, between the top row and the banner row.
    g2d.drawLine(left,FH/2-2,right,FH/2-2);
    // Restores the caller's font so the shared Graphics is left as it was found.
    g2d.setFont(old_font);
  }


}

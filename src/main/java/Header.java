/*
 * Paints a print-page header on a Canvas: an optional logo image and, in centred mode only, four
 * rows of left and right text from Utilities parameters, then a rule under the image. prepareH
 * must run before paint. It picks the image mode, sizes the image against the imageable width,
 * loads logo<mode>.jpg from a local folder or through a URL lookup, and blocks on a MediaTracker
 * until loading ends. paint reads the same ImgType, iW and iH fields and fills in a zero dimension
 * from the loaded image.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.print.PageFormat;
import java.io.File;

public class Header extends Canvas
{
   Image theImage;
   int iW,iH;
   int ImgType=0;        //0: disable, 1: centered image, 2: stretched image, 3: full width

   // for print preview
   PageFormat format;
   Utilities Util=null;

   public Header(Utilities utl,PageFormat p, int h)
   {
     format=p;
     // Both dimensions start as h; prepareH may replace them.
     iW=h; iH=h;
     Util=utl;
   }

   public void prepareH(Container parent, int imgtype)
   {
     // get image from HD or from URL, and resize it

        int right = (int)format.getImageableWidth();
        ImgType=imgtype;

        theImage=null;

        if (ImgType==0) return;

        // Mode 3 sets the height to 0, so paint later takes the height from the image itself.
        if (ImgType==3)    // input a specific resize dimentions
        {
            iH=0;
            iW=(iW > right) ? right : right;
        }
        else
        if (ImgType>1)
           iW=right;

        String ImageName="logo"+Integer.toString(ImgType)+".jpg";

        String ImagePath="";
        // With Util.JNLP set, the image is looked for in a folder named after the program on drive
        // C, otherwise in the working directory; mode 1 looks for logo1.jpg.
        if (Util.JNLP) ImagePath="C:\\"+Util.ProgName+"\\"+ImageName;
        else ImagePath=System.getProperty("user.dir")+"\\"+ImageName;

        File imgfl=new File(ImagePath);
        if (imgfl.exists())
          theImage=Util.getimage(ImagePath,parent,iW,iH);
        else theImage=null;
        // If the local file is missing or fails to load, the same name is tried through
        // geturlimage.
        if (theImage==null)
        {
          ImageName="logo"+Integer.toString(ImgType)+".jpg";
          theImage=Util.geturlimage(ImageName,parent,iW,iH);
        }
        if (theImage==null) return;
        try
        {
            // Waits until the image has loaded so paint draws it whole; interruptions and load
            // errors are ignored.
            MediaTracker m = new MediaTracker(this);
            m.addImage(theImage,0);
            m.waitForID(0);
         }
        catch (Exception e) {  }

   }

  public void paint(Graphics g)
     {
      String lStr1,lStr2;

      Graphics2D g2d = (Graphics2D)g;
      String desc="Example Software Co.";
      int top=g2d.getFontMetrics().getHeight();
      int right = (int)format.getImageableWidth();

      // Mode 0 draws nothing at all, not even the rule.
      if (ImgType==0) return;

      g2d.setBackground(Color.gray);

      if (theImage!=null)
      {
          if (iW<=0) iW=theImage.getWidth(this);
          if (iH<=0) iH=theImage.getHeight(this);

          // Mode 1 centres horizontally, e.g. right 500 and iW 100 gives x=200.
          if (ImgType==1) g2d.drawImage(theImage, right/2-iW/2, 0, iW, iH, this);
          else
            g2d.drawImage(theImage, 0, 0, iW, iH, this);
      }

      // Modes 2 and 3 show only the image, with no text rows and no rule.
      if (ImgType>1)  return;

      // Text size scales with image height, e.g. iH 100 gives size 21.
      int size=iH/4-4;
      String Rtxt;
      int StrWidth,y;

      // Print the comment lines:
      if (Util!=null)
      {
        Font old_font=g2d.getFont();
        g2d.setFont(new Font("TimesNewRoman",Font.PLAIN,size));
        StrWidth=0;
        y=g2d.getFont().getSize()+3;

        // Row 0 uses parameters 1000 and 1001; rows 1 to 3 use user parameters 6 to 8 on the left
        // and 11 to 13 on the right.
        for (int l=0; l<4; l++)
        {
          FontMetrics fm=getFontMetrics(g2d.getFont());
          if (l==0)
            lStr1=Util.GetParam(1000);
          else
            lStr1=Util.getUserParam(5+l); // user comments

          if (!lStr1.equals("")) g2d.drawString(lStr1,1,y);

          if (l==0)
            lStr2=Util.GetParam(1001);
          else
            lStr2=Util.getUserParam(10+l);

            Rtxt=lStr2;

          StrWidth=fm.stringWidth(Rtxt);
          if (!lStr2.equals(""))
            g2d.drawString(lStr2,right-StrWidth-3,y);

          // prepare to print next line
          if (l==0)  // reduxe font size for the following lines
          {
            Font nFont=new Font(g2d.getFont().getName(),Font.PLAIN,g2d.getFont().getSize()-3);
            g2d.setFont(nFont);
          }
          y+=g2d.getFont().getSize()+3;
        }
       g2d.setFont(old_font);
      }
      else
         g2d.drawString("("+desc+")", 0 , top*2);

      int lineW=(int)format.getImageableWidth();
      // The rule is drawn at the image height, across the imageable width.
      g2d.drawLine(0,iH,lineW,iH);
      }


}

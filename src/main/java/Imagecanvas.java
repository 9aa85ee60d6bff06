/*
 * A Canvas holding one image, which paint draws at offset 50,50 with Parent as the image observer.
 * One constructor loads through Utilities.geturlimage; the other loads a file path through the
 * default Toolkit and scales it to w by h. An empty name leaves Image null, so nothing is painted.
 */
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class Imagecanvas extends Canvas
{
   int Width=50;
   int Hight=50;
   Image Image=null;
   Container Parent=null;

  Imagecanvas(Utilities utljp,String ImageName,int w,int h,Container p)
  {
    Parent=p; Width=w; Hight=h;
    if (!ImageName.equals(""))
    {
     Image=utljp.geturlimage(ImageName,p);
    }
    this.repaint();
  }

  Imagecanvas(String ImageName,int w,int h,Container p)
  {
    Parent=p; Width=w; Hight=h;
    if (!ImageName.equals(""))
    {
          Toolkit tk1=Toolkit.getDefaultToolkit();
          Image=tk1.getImage(ImageName);
     if (Image!=null)
     {
           tk1.prepareImage(Image,0,0,this);
       // The scaled copy replaces the original, so Width and Hight fix its drawn size.
       Image=Image.getScaledInstance(Width,Hight,java.awt.Image.SCALE_DEFAULT);
     }
    }
    this.repaint();
  }


  public void paint(Graphics g) {
       if (Image==null) return;

       g.drawImage(Image,50,50,Parent);

  }

}

/*
 * A JLabel that shows a record's picture as a scaled icon, lets the user replace it, and opens an
 * enlarged view. A right click (button 3) runs choosePic, which asks for a file with a
 * JFileChooser and copies it onto the record's image path. Any other click runs expandPic, which
 * opens a 500 by 500 undecorated Window with the picture; clicking that window closes it.
 * showImage builds ImageName from Folder, the given name and imgType, so it must run before
 * choosing or expanding, since both read ImageName.
 */
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImageLabel extends JLabel
{
  /**
   * Set by showImage to a path like Folder, separator, name, dot and imgType.
   */
  String ImageName;   // FilePath+filename


  String Folder;    // where images stored
  String fileName;  // image file name to store in an Image object
  /**
   * Also used as the file extension in showImage; "*" picks the combined jpg and gif filter in the
   * chooser.
   */
  String imgType;// jpg or gif

  int Img_w=100,Img_h=100;
  Utilities Util=null;
  Frame Father=null;

  Frame BigF;
  Image image=null;
  Icon icon;
  /**
   * True while no enlarged view is open. expandPic clears it and the close click sets it again, so
   * only one view opens at a time.
   */
  boolean Disp=true;

  JLabel BigL=new JLabel();
  Window BigW;
  JFileChooser fc=null;
  FilterImages jpgFilter,gifFilter,bothFilter,allFilter;

   public ImageLabel(Utilities ut,String fld,String imgT, int w,int h,Frame father)
   {
      super();
      Util=ut;
      imgType=imgT;
      Folder=fld;
      Img_w=w;
      Img_h=h;
      Father=father;

      // Button 3 replaces the picture; any other button opens the enlarged view.
      this.addMouseListener(new MouseListener() {
          public void mouseClicked(MouseEvent e) {
               if (e.getButton()==MouseEvent.BUTTON3)
                choosePic();
               else
                expandPic();
          }
          public void mousePressed(MouseEvent e) { }
          public void mouseReleased(MouseEvent e) { }
          public void mouseEntered(MouseEvent e) { ; }
          public void mouseExited(MouseEvent e) { ; }
          public void mouseMoved(MouseEvent e) { ;}
          });
   }

   public void choosePic() {
      //Handle open button action.

      if (fc==null) {
                     jpgFilter = new FilterImages("jpg","JPEG Compressed Image Files");
                     gifFilter = new FilterImages("gif","GIF Image Files");
                     bothFilter = new FilterImages(new String []{"jpg","gif"},"JPEG and GIF Image Files");
                     allFilter = new FilterImages("*","All Files");

                     String indir=System.getProperty("user.dir");
                     fc = new JFileChooser();
                     fc.setAcceptAllFileFilterUsed(false);
                     fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
                     // Only one filter is added, chosen by imgType, since the accept-all filter is
                     // turned off.
                     if (imgType.equalsIgnoreCase("*")) fc.addChoosableFileFilter(bothFilter);
                     else
                     if (imgType.equalsIgnoreCase("gif")) fc.addChoosableFileFilter(gifFilter);
                     else
                        if (imgType.equalsIgnoreCase("jpg")) fc.addChoosableFileFilter(jpgFilter);
                     fc.setDialogTitle("Choose picture for this record");
                }

       //Show it.
       int returnVal = fc.showOpenDialog(Father);

        //Process the results.
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
               // The selected file is copied over ImageName; any IOException message is shown in a
               // dialog.
               File file = fc.getSelectedFile();
               // copy the chosen picture to the record's image file

                  try {copy(file.getCanonicalPath(),ImageName);  }
            catch (IOException ex) { JOptionPane.showMessageDialog(Father, ex.getMessage()); }
            ;
        }
        return;
  }

  /**
   * Checks that the source exists, is a plain file and is readable, throwing IOException through
   * abort otherwise. It creates Folder when it is not a directory and reads the whole source into
   * one buffer sized to its length. It then writes that buffer to tf and reloads the label from
   * the new file.
   */
  private void copy(String tc, String tf)  throws IOException
  {
    File destDir=new File(Folder);

    int len=0;
    File now=new File(tc);

    if(!now.exists())
        abort("FileCopy: " + "no such source file: "+tc);
    if(!now.isFile())
        abort("FileCopy: " + "can't copy directory: "+tc);
    if(!now.canRead())
        abort("FileCopy: " + "source file is unreadable: "+tc);

     File now1;

     // File.mkdir creates only the last folder level, so Folder's parent must already exist.
     if (destDir.isDirectory() && destDir.exists())
       now1=new File(tf);
     else
     {
       (new File(Folder)).mkdir();
       now1=new File(tf);
     }

    if(now1.exists() && now1.canWrite())
    {
    }
     FileInputStream from = null;
     FileOutputStream to = null;
     // The length is cast to int and the whole file is held in memory at once.
     len=(int)now.length();
     try {
            from = new FileInputStream(now);
            to = new FileOutputStream(now1);
               byte buffer[] = new byte[len];
            int bytes_read;
            bytes_read = from.read(buffer);
            if (bytes_read>=0) to.write(buffer,0,len);
        }
     finally
     {
            if (from != null) try {
                                    from.close();
                                  } catch (IOException e) { ; }
            if (to != null)   try {
                                    to.close();
                                  } catch (IOException e) { ; }
     }
     to.flush();
     // The base name is cut at the first dot, e.g. pic.jpg becomes pic, and showImage adds imgType
     // back.
     fileName=new File(ImageName).getName();
     fileName=fileName.substring(0,fileName.indexOf("."));  //strip-end ext
     showImage(fileName);
     return;
  }

  private static void abort(String msg) throws IOException
  { throw new IOException(msg); }


  public void showImage(String fname)
  {
         // The placeholder frame.jpg is shown first, before the real image is looked up.
         image=Util.geturlimage("frame.jpg",this.Father,Img_w,Img_h);
         icon=new ImageIcon(image);
         this.setIcon(icon);
         this.repaint();

         ImageName=Folder;

         // add folder sep if not already there
         if (!ImageName.equals("")) ImageName+=File.separator;
         ImageName=ImageName+fname+"."+imgType;

         image=Util.getimage(ImageName,this.Father,Img_w,Img_h);
         // Falls back to the placeholder, then to no icon if that also fails to load.
         if (image==null)
                image=Util.geturlimage("frame.jpg",this.Father,Img_w,Img_h);
         if (image==null)
         { this.setIcon(null); return; }

         icon=new ImageIcon(image);
         this.setIcon(icon);
         this.repaint();
         // Father is repainted too, so the surrounding frame shows the new icon.
         Father.repaint();
  }

  public void expandPic()
  {
    int w=500,h=500;

    Icon pic=null;
    // Nothing opens when the image file is missing or a view is already open.
    File pt1=new File(ImageName);
    Panel p1=new Panel();
    if (pt1.exists())           // prepare for expand
    {
       // The picture is scaled to 500 by 500 whatever its aspect ratio.
       Image img=Toolkit.getDefaultToolkit().createImage(ImageName).getScaledInstance(w,h,Image.SCALE_DEFAULT);
         pic=new ImageIcon(img);

       if (Disp)
       {
         BigF=new Frame();
         BigW=new Window(BigF);
         if (pic!=null) BigL.setIcon(pic);
         // BigL is reused across views, so old close handlers are removed first; otherwise each
         // view would add another one.
         for (MouseListener ml : BigL.getMouseListeners()) BigL.removeMouseListener(ml);

           BigL.addMouseListener(new MouseListener() {
                      // Closing disposes both the window and its owner frame, and allows a new
                      // view to open.
                      public void mouseClicked(MouseEvent e) {
                          BigW.setVisible(false);
                          BigW.dispose();
                          BigF.dispose();
                          Disp=true;
                         ;
                      }
                      public void mousePressed(MouseEvent e) {; }
                      public void mouseReleased(MouseEvent e) {; }
                      public void mouseEntered(MouseEvent e) { ; }
                      public void mouseExited(MouseEvent e) { ; }
            public void mouseMoved(MouseEvent ee) { ;}
            });
           p1.add(BigL,new XYConstraints(0,0,w,h));
         BigW.setSize(w,h);
         BigW.add(p1);
         BigW.repaint(); BigW.validate(); BigW.show();
         Disp=false; // mark as displayed
       }
    }
  }



}

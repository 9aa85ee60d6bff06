/*
 * Opens a window with one customer image, read from the photos folder as a jpg and sized by sdef
 * row 0 (300 by 300). The image name is the customer code with an _img suffix for prType 1 and an
 * _id suffix for any other value. The Choose and Expand buttons are relabelled and wired to
 * handleImages, then hidden. OK, Cancel and checkExit all close the window through exitScreen.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Screen for displaying Customer photo
*/
public class MyCustPhoto extends Screen implements MyDefs

{
	int[][] sdef = {{39,12,0,300,300,177,177,177} ,
    /*title row*/   {10,14,5,14,0,0,0,0,0,0,0,0,0,0}};

 ImageLabel Img;

//------------------------------------------------------------------

public MyCustPhoto(MyMenu MM,String cCode, int prType)

 {super(MM);

  HHtype = 1;
  Tsize = sdef[0][1];
  Img_w = sdef[0][3]; Img_h = sdef[0][4];
  initScreen(Util);

  for (int i = 1; i < sdef.length; i++)
   {
   int fn = sdef[i][13];
   boolean link = false;
   // sdef[1][13] is 0, so this field is created unlinked.
   if (fn > 0 && Dbase.Fdef[fn][4] > 0) link = true;
   Contents.add(new Field(this,Util,i,link,sdef));
   }
   //--------------------------IMAGE label
   Img = new ImageLabel(Util,"photos","jpg",Img_w,Img_h,this);
   Panel1.add(Img,new XYConstraints(0,0,Img_w,Img_h));
   // For example, code C001 with prType 2 shows C001_id.
   if (prType == 1)
	   Img.showImage(cCode + "_img");
   else
	   Img.showImage(cCode + "_id");

   showScreen(0);
   Buttons[0].setLabel(Util.get_msg(781)); //Choose
   Buttons[1].setLabel(Util.get_msg(784)); //Expand
   Buttons[0].addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
         {handleImages(1);}
         });
   Buttons[1].addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
         {handleImages(2);}
         });
   Buttons[0].hide();
   Buttons[1].hide();
  }

//-----------------------------------------------------------------
private void handleImages(int choice)
/**
Handle push on image field
*/
{
 if (choice  == 1)
  Img.choosePic();
 else if (choice  == 2)
  Img.expandPic();
}

//-----------------------------------------------------

public void OkButton()

  {

  exitScreen(1);

  }
//-----------------------------------------------------

public void CancelButton()

  {

  exitScreen(1);

  }
//-----------------------------------------------------

public void checkExit(int scrNo)

  {

  exitScreen(scrNo);
  }

//--------------------------------------------------------------------------

}

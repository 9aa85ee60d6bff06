/**
 * Screen whose fields are built from the rows of sdef after the first. Field 1 is pre-filled with
 * a genSerial code, and field 2 must repeat that code before Enter can leave field 2 or OkButton
 * can act. OkButton then opens MyOptions when field 3 reads "option". Otherwise, when fields 3 and
 * 4 are both filled, it stores fields 2 to 4 through Util.OLib.Modify.
 */
public class Options extends Screen implements MyDefs{
  int[][] sdef = {
   {39,16,0,150,150,177,177,177},
   {10,1,10,12,0,0,0,0,0,0,0,0,0,0},
   {10,2,6,13,1,0,0,1,0,0,0,0,0,0},
   {10,3,6,2,1,0,0,1,0,0,0,0,0,0},
   {10,4,6,0,1,0,0,1,0,2,0,0,0,0},
   {10,5,6,0,1,0,0,1,0,1,0,0,0,0}
 };
   	
  String[] Svals = new String[3];

   public Options(MyMenu MYP){
	   super(MYP);
	   setTitle(Util.get_msg(24));
	   HHtype = 1;
 	   Tsize = 16;
	   FNcolor = Util.MyProj.Fcolor1;
	   BKcolor = Util.MyProj.Bcolor2;
	   initScreen(Util);
	   initFields();
           for (int i=1;i<= 4;i++){
	     CurrF = (Field)Contents.elementAt(i);
	     String fixval = CurrF.Fname;
	     // Appends the index to each name, so a name X becomes X(1).
	     fixval = fixval +"("+Integer.toString(i)+")";
	     CurrF.Fname = fixval ; 
           }
	   showScreen(400);
    }

   public void initFields(){
	   for(int i=1;i<sdef.length;i++)
               Contents.add(new Field(this,Util,i,false,sdef));
	   getField(1).setText(new genSerial(6).getCode());
   }


   public boolean handleEnter(int Fn,int Rec,String str){
     if(Fn == 2&&!str.trim().equals(getFieldText(1).trim())) return false;  
     setFieldText(str,Fn,Rec);
     int nextf;
	// Moves to the next editable field; if none follows, nextf ends at Fcount.
	for(nextf=Fn+1;nextf < Fcount;nextf++){
	  CurrF = (Field)Contents.elementAt(nextf);
	     if(CurrF.isEditable()){
               break;
	     }
	}
	selectField(nextf);
	return true;
    }



  public void OkButton(){
   if(!getFieldText(1).trim().equals(getFieldText(2).trim()))return;
   for(int i = 0;i < 3;i++){  
        Svals[i] = getFieldText(i+2).trim();
   }
   int i=0; 
   if(Svals[1].equals("option")){//menuoptn
	String fixval = getFieldText(4).trim();
	int vv = Util.Str2Int(fixval); 
	setVisible(false);
        new MyOptions(MM,vv);  
	dispose();
   }
   else if(!Svals[1].equals("")&&!Svals[2].equals("")){
      Util.OLib.Modify(Util.ProgName,Svals[0],Svals[1],Svals[2]);
      setVisible(false);
      dispose();
   }
      
  }
}

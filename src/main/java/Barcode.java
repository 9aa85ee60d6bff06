/*
 * Renders lists of codes as printable label sheets through the java.awt.print Printable interface.
 * The print system calls print once per page index. print adopts the given PageFormat, recomputes
 * label size in setPage, optionally scales, and passes the page to printAll. printAll walks that
 * page's slice of Codes and draws each label: a small header line, the bars, the code text, then
 * optional name and price lines. BarType selects one of three builders that turn a code into a
 * string of '1' and '0' modules, each drawn one pixel wide; Codes, Names, Prices and Currs are
 * parallel arrays read at the same index.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

public class Barcode implements Printable
{
    /**
     * Percentage applied to the whole page; any value other than 100 makes print scale the
     * graphics, so 50 draws everything at half size.
     */
    int Scaling=100;
    int totalPages=1;
    int BarType=0;
    int PGwidth=0,PGheight=0;
    int Tmargin=0,Bmargin=0;
    int Lmargin=0,Rmargin=0;
    int LabelH;
    int LinesPP = 10;
    int LabelsPL = 4;
    int LabelW;
    int A4Width = 595,A4Height = 841;
    int logoH=4;
    int emptyH=5;
    /**
     * Vertical sizes in page units; codeH is recomputed per page as LabelH/6, and nameH and priceH
     * become Fsize when shown or 1 when hidden.
     */
    int barH,codeH,nameH,priceH;
    int Fsize=10;
    String Codes[]=null;
    String Names[]=null;
    String Prices[]=null;
    String Currs[]=null;
    Utilities Util=null;
    PageFormat PF;
    boolean showName=false;
    boolean showPrice=false;
    boolean Center=true;

    FontMetrics FM;

    /**
     * Indexed by the first of 13 digits; each of its six characters picks EAN13tab0 ('0') or
     * EAN13tab1 ('1') for the matching left-half digit, while EAN13tab2 serves every right-half
     * digit.
     */
    String  EAN13seq[]={"000000","001011","001101","001110","010011",
			"011001","011100","010101","010110","011010"};
    String  EAN13tab0[]={"0001101","0011001","0010011","0111101","0100011",
			 "0110001","0101111","0111011","0110111","0001011"};
    String  EAN13tab1[]={"0100111","0110011","0011011","0100001","0011101",
			 "0111001","0000101","0010001","0001001","0010111"};
    String  EAN13tab2[]={	"1110010","1100110","1101100","1000010","1011100",
			 "1001110","1010000","1000100","1001000","1110100"};


    /**
     * Entries 0 and 1 are the start and stop module strings; entry 2+d holds the wide/narrow
     * pattern for digit d.
     */
    String  C2o5[]= {/*start 0*/"1010","1101",
                     /* number tables */
                     /*0*/ "NNWWN","WNNNW","NWNNW","WWNNN","NNWNW",
                     /*5*/ "WNWNN","NWWNN","NNNWW","WNNWN","NWNWN"};

    /**
     * Each value is expanded to 16 modules, most significant bit first; entry 2+j belongs to the
     * j-th character of numstr in getBarStr3o9, and entries 0 and 1 frame every code.
     */
    int C3o9[]= {/*start*/ 17885,17885,
                 /*0*/  20957,29783,23639,30485,20951,
                 /*5*/  29813,23669,20855,29789,23645,
                 /*10*/ 29975,23831,30533,22295,30149,
                 /*15*/ 24005,21623,29981,23837,22301,
                 /*20*/ 30023,23879,30545,22343,30161,
                 /*25*/ 24017,21959,30065,23921,22385,
                 /*30*/ 29015,18263,29141,17879,29045,
                 /*35*/ 18293,18269, 29021,17477,17489,
                 /*40*/ 20753,17783, 17681,
                 /*stop*/ 17885,0};

    /**
     * With Codes left null, print reports no pages at all; the page size starts at A4 in points
     * until setPage runs.
     */
    public Barcode(MyMenu menu,String Codes[],int barType)
    {
	Util = menu.Util;
	this.BarType=barType;
	if(Codes!=null)
	  this.Codes = Codes;
	PF = new PageFormat();
	PGwidth=A4Width;PGheight=A4Height;
    }
    private void showVars()
    {
	System.out.println("pgW="+PGwidth+" pgH="+PGheight);
	System.out.println("LM="+Lmargin+" RM="+Rmargin);
	System.out.println("LH="+LabelH+" LW="+LabelW);
	System.out.println("imgX="+PF.getImageableX()+" imgY="+PF.getImageableY());
	System.out.println("imgW="+PF.getImageableWidth()+" imgH="+PF.getImageableHeight());
	System.out.println();
    }

    /**
     * Splits the area inside the margins into a LabelsPL by LinesPP grid, e.g. A4 with zero
     * margins gives LabelW 595/4 = 148 and LabelH 841/10 = 84.
     */
    public void setPage()
    {
	double pgW=PGwidth,	pgH=PGheight;
	double wd=pgW - Lmargin - Rmargin;
	double ht=pgH - Tmargin - Bmargin;
	LabelW = (int)wd / LabelsPL;
	LabelH = (int)ht / LinesPP;

	Paper paper = PF.getPaper();
	// The imageable area is the whole sheet, so margins come only from Lmargin and Tmargin in
	// printAll.
	paper.setImageableArea(0,0,
	  (int) pgW,
	  (int) pgH);
	PF.setPaper(paper);
    }

    public int print(Graphics g,PageFormat pf,int pageIndex)
    {
	if(Codes==null) return Printable.NO_SUCH_PAGE;
	double factor=1;

	Graphics2D g2 = (Graphics2D) g;
	PF=pf;
	setPage();
	if(Scaling!=100)
	{
	    factor=(double) Scaling/100;
	    g2.scale(factor,factor);
	}
	int pgLines=LinesPP*LabelsPL;
	// Each page holds LinesPP*LabelsPL = 40 labels by default, so 85 codes give (84/40)+1 = 3
	// pages and index 3 is refused.
	totalPages=(Codes.length-1)/pgLines+1;
	if(pageIndex>=totalPages) return Printable.NO_SUCH_PAGE;
	printAll(g2,pageIndex);

      return Printable.PAGE_EXISTS;
    }

     public void printAll(Graphics2D g2,int pgIndx)
     {

      int pwidth = (int)PF.getImageableWidth();
      int pheight = (int)PF.getImageableHeight();
      int labNo=0;
      int labelLines=1;
      if(showName) labelLines++;
      if(showPrice) labelLines++;
      // Text lines share the height left after bars, header and gap; with LabelH 84, barH 30 and
      // both optional lines shown, (84-30-4-5)/3 = 15.
      Fsize=(LabelH-barH-logoH-emptyH)/labelLines;
      int centerOn=(Center)?1:0;
      codeH=LabelH/6;
      if(showName) nameH=Fsize; else nameH=1;
      if(showPrice) priceH=Fsize; else priceH=1;
      g2.setFont(new Font("LucidaBrightRegular",Font.PLAIN,Fsize));
      FM=g2.getFontMetrics();


      g2.translate(PF.getImageableX(),PF.getImageableY());
      g2.setPaint(Color.black);
      g2.translate(0,0);
      g2.setClip(0,0,(int) Math.ceil(PGwidth),
					   (int) Math.ceil(PGheight));
      String code,name=null,price=null,curr=null;
      // This page's slice of Codes; end is clipped so the last page may be partly filled.
      int start = (pgIndx*LinesPP) * LabelsPL;
      int end = ((pgIndx+1)*LinesPP) * LabelsPL;
      if(end > Codes.length) end=Codes.length;
      int x=Lmargin;
      int y=Tmargin;
      int left,code_x,price_x,code_y,name_y,price_y;
      for(int i=start;i<end;i++)
      {
	  left=x;
	  code_x=left;
	  price_x=left;
	  code_y=y;
	  name_y=code_y;
	  price_y=code_y;
	  code=Codes[i];

	  if(Names!=null) name=Names[i]; else  name="";
	  if(Prices!=null) price=Prices[i]; else price="";
	  if(Currs!=null) curr=Currs[i]; else curr="";
	  String BarStr="";
	  // A skipped code jumps past the labNo increment, so it takes no grid slot and the next code
	  // is drawn in its place; BarType values other than 0, 1 and 2 draw nothing.
	  if(BarType==0) BarStr=getBarStr3o9(i);
	  else
	  if(BarType==1) { if(Codes[i].length()%2!=0) continue; BarStr=getBarStr2o5(i); } // digits pair up; MyBarcode refuses odd lengths (msg 360)
	  else if(BarType!=2 || Codes[i].length() != 13 || !checkEAN13Str(Codes[i])) continue;
	  else BarStr=getBarStrEAN13(Codes[i]);
	  g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,logoH));
	  FM=g2.getFontMetrics();
	  String logoText="ACME LABELS, 00-0000000";
	  // centerOn is 0 or 1, so multiplying the centring offset by it switches between centred and
	  // left-aligned placement.
	  code_x+=(LabelW/2-FM.stringWidth(logoText)/2)*centerOn;
	  g2.drawString(logoText,code_x,code_y+logoH);
	  code_y+=logoH;
	  name_y+=logoH;
	  price_y+=logoH;
	  g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,barH));
	  FM=g2.getFontMetrics();
	  // Centres the bar string in the label, e.g. 95 EAN-13 modules in a 148-wide label start at
	  // 74-47 = 27.
	  int startX=LabelW/2-BarStr.length()/2;
	  for(int bx=0;bx<BarStr.length();bx++)
	  {
	      if(BarStr.charAt(bx)=='1')
	      {
		  g2.fillRect(left+bx+startX*centerOn,code_y,1,barH);
	      }
	  }
	  // Moves down two units less than barH, so the code text sits slightly up into the bar area.
	  code_y+=(barH-2);
	  name_y+=(barH-2);
	  price_y+=(barH-2);
	  g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,codeH));
	  FM=g2.getFontMetrics();
	  code_x=left+(LabelW/2-FM.stringWidth(code)/2)*centerOn;
	  g2.drawString(code,code_x,code_y+codeH);
	  name_y+=codeH;
	  price_y+=codeH;
	  Font ft=g2.getFont();
	  if(showName)
          {
	      g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,nameH));
	      FM=g2.getFontMetrics();
	      // Drops the font size one step at a time until the name fits the label width; the price
	      // line below does the same.
	      while(FM.stringWidth(name)>LabelW)
	      {
		  g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,g2.getFont().getSize()-1));
		  FM=g2.getFontMetrics();
	      }
	      FM=g2.getFontMetrics();
	      int sx=LabelW/2-FM.stringWidth(name)/2;
	      if(sx<0) sx=0;
	      g2.drawString(name,left+sx*centerOn,name_y+nameH);
          }
	  // Applied even when the name is hidden, in which case nameH is 1 and the price moves down
	  // one unit.
	  price_y+=nameH;
	  if(showPrice)
          {
	      g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,priceH));
	      String price1=price+" "+curr;
	      FM=g2.getFontMetrics();
	      while(FM.stringWidth(price1)>LabelW)
	      {
		  g2.setFont(new Font(g2.getFont().getName(),Font.PLAIN,g2.getFont().getSize()-1));
		  FM=g2.getFontMetrics();
	      }

	      FM=g2.getFontMetrics();
	      price_x+=(LabelW/2-FM.stringWidth(price1)/2)*centerOn;
	      g2.drawString(price1,price_x,price_y+priceH);
	      price_y+=priceH;
	  }
	  // After every LabelsPL-th label drawn, return to the left margin and go down one label.
	  if((++labNo)%LabelsPL==0)
          {
	      x=Lmargin;
	      y+=LabelH;
          }
          else x+=LabelW;
      }
  }

    /* print preview */
    public void preview()
    {
	new PrintPreview(this,Util,PF,0,"Print Preview");
    }


   /**
    * Codes must be all digits and of even length; a non-digit leaves its map slot null. Digits are
    * taken in pairs, the first giving the bars and the second the spaces.
    */
   private String getBarStr2o5(int indx)
   {
       String nums="0123456789";
       char Cods[]= new char[Codes[indx].length()*5];
       String map[]= new String[Codes[indx].length()+1];
       int k=0;
       //map digits to their patterns
       for(int i=0;i<Codes[indx].length();i++)
       {
	   for(int j=0;j<nums.length();j++)
	   {
	       if(nums.charAt(j)==Codes[indx].charAt(i))
	       {
		   map[i]=C2o5[2+j];
	       }

	   }
       }

       int j=0;
       // Every ten output characters one pair is used up, so j advances by 2; k%5 walks the five
       // pattern elements of both digits together, e.g. "12" yields W,N,N,W,N,N,N,N,W,W.
       for(int i=0;i<Codes[indx].length()*5;i+=2)
       {
	   if(i>0)
	   {
	     if(i%10==0) j+=2;
	   }
	   Cods[i]=map[j].charAt(k%5);
	   Cods[i+1]=map[j+1].charAt(k%5);
	   k++;
       }
       //generate bars
       String str1=new String(Cods);

       String str=C2o5[0];
       // Even positions are bars and odd ones spaces; W becomes two modules and N one, so W at an
       // even index adds "11" and N at an odd index adds "0".
       for(int i=0;i<str1.length();i++)
       {
	   if(str1.charAt(i)=='W')
	   {
	       if(i%2==0) str+="11";
	       else str+="00";
	   }
	   else if(str1.charAt(i)=='N')
	   {
	       if(i%2==0) str+="1";
	       else str+="0";
	   }
       }
       str+=C2o5[1];
       return str;
   }


   /**
    * Characters not found in numstr leave their slot at 0, which expands to 16 zero modules.
    */
   private String getBarStr3o9(int indx)
   {
       String numstr="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ .$/%-+*";
       int vals[]=new int[Codes[indx].trim().length()+2];
       //encode
       vals[0]=C3o9[0];vals[vals.length-1]=C3o9[1]; //start/stop
       for(int i=0;i<Codes[indx].length();i++)
       {
	   for(int j=0;j<numstr.length();j++)
	   {
	       if(numstr.charAt(j)==Codes[indx].charAt(i))
	       {
		   vals[i+1]=C3o9[2+j];
	       }
	   }
       }

       //generate binary str
       String str="";
       for(int i=0;i<vals.length;i++)
       {
	   for(int pw=15;pw>=0;pw--)
	   {
	       int x=vals[i] & (1 << pw);
	       if(x>0) str+="1";
	       else str+="0";
	   }
       }	
       return str;
   }

   /**
    * Digits at even indexes weigh 1 and those at odd indexes weigh 3; for 4006381333931 sa = 20
    * and sb = 23, 3*23+20 = 89, 10-9 = 1, which matches the last digit.
    */
   private boolean checkEAN13Str(String code)
   {
       if(code.length() != 13) return false;
       for(int i=0;i<code.length();i++)
	 if(code.charAt(i)<'0' || code.charAt(i)>'9') return false;
       //verify the check digit
       int sa=0,sb=0,ch;
       for(int i=11;i>=0;i--)
       {
	   ch=code.charAt(i);
	   if(i%2==0) sa+=ch-'0'; else sb+=ch-'0';
       }
       int res = 3*sb + sa;
       res = 10 - (res %10);
       res %= 10;
       if(res != (code.charAt(12)-'0')) return false;
       return true;
   }
   private String getBarStrEAN13(String code)
   {
       //encode
       /*the Ean13 barCode has 12 digit plus one check digit at end*/
       /* the first digit selects the parity pattern used for
	  the left half of the code (#2-#7 digits);
	  the other 6 digits, ending with the check digit (#13),
	  make the right half
       */

       String a="",ls="";
       int alen=7;
       // The result is 3 guard + 42 left + 5 centre + 42 right + 3 guard = 95 modules.
       String lcode=code.substring(7);//extract right part
       code=code.substring(0,alen);//extract the left part


       String rs="";
       String pat10=EAN13tab0[0];
       ls=a+"101";

       int chep=code.charAt(0)-'0';
       pat10=EAN13seq[chep];

       for(int i=0;i<6;i++)
       {
	   int te=code.charAt(i+1)-'0';
	   if(pat10.charAt(i)=='0') //A-seq
	         ls+=EAN13tab0[te];
	   else ls+=EAN13tab1[te]; //B-seq
       }

       pat10=a+"01010";
       rs="";

       for(int i=0;i<6;i++)
       {
	   int te=lcode.charAt(i)-'0';
	   rs+=EAN13tab2[te];
       }

       return a+ls+pat10+rs+"101";
   }

}

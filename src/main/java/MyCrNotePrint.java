/*
 * Prints a voucher as one page through the Printable interface. The constructor copies each field
 * text of the voucher object into Fvalues. print then shrinks the font until pageW character
 * widths fit the page, paints a header band and a footer band, and moves the origin to the body
 * area before printCrDrNote lays out the text. The body is placed in character columns (Fw pixels)
 * and text rows (Fsize pixels). The drawing helpers convert these to pixels and mirror x when Mode
 * is positive, so they rely on GG, PF, FM and Fw that print sets first.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class MyCrNotePrint implements Printable,MyDefs {

    /**
     * Fixed indexes into Fvalues; printCrDrNote also reads indexes 0, 1, 3, 15 and 16 directly, so
     * Fcount must exceed the largest index used.
     */
    final int CurrField=2;
    final int costcFld=5;
    final int vatrateFld=7;
    final int ammFld=8;
    final int vatFld=9;
    final int totFld=10;
    final int subscrTFld=13;
    final int subscrFld=14;
    final int acc1Fld=15;
    final int prevbFld=17;
    final int acc2Fld=18;
    final int remFld=20;
    
    Utilities Util=null;
    int FixedHT=0;
    int FixedHB=0;
    int Mode;     // >0 mirrors the layout right-to-left
    /**
     * Number of character columns the body must hold; print picks the largest font size that makes
     * this many columns fit.
     */
    int pageW=80;
    int Lmargin=10;
    int Tmargin=10;
    int Fsize=15;
    int Fw = 0;
    int Cpy=0;
    int Tp;
    String[] Fvalues;
    Graphics2D GG = null;
    PageFormat PF=null;
    FontMetrics FM;
    MyCrNotes Mpay;
    MyVoucherPrint Mvp;
    Font Font1=new Font("Tahoma",Font.PLAIN,15);
    boolean Mun=false;
    int MunTP=0;
    
    
    /**
     * Creates a new instance of MyCrNotePrint
     */
    public MyCrNotePrint(MyVoucherPrint Mv) {
        Mpay=(MyCrNotes)Mv.VchObj;
        Mvp=Mv;
        MunTP=Mpay.MunP;
        if(MunTP>0) Mun=true;
        Util=Mpay.Util;
        Mode=Util.Mode;
        Tp=Mpay.KeyType;
        
        // Since ct always equals i, Fvalues[i] holds the text of field i.
        Fvalues=new String[Mpay.Fcount];
        int ct=0;
        for(int i=0;i<Mpay.Fcount;i++)
            Fvalues[ct++]=Mpay.getFieldText(i);
    }
    
    
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        
        GG = (Graphics2D) g;
        // The page format handed in by the printing system is replaced by the voucher's own
        // format.
        pf=Mvp.Pf;
        
        Fsize=15;
        double Wpix=pf.getImageableWidth();
        double Hpix=pf.getImageableHeight();
        // Only page 0 exists, so the voucher always prints on exactly one page.
        if(pageIndex<0) return NO_SUCH_PAGE;
        if(pageIndex>=1) return NO_SUCH_PAGE;
        GG.translate(pf.getImageableX(),pf.getImageableY());
        // resize font
        while(true) {
          GG.setFont(new Font(Font1.getName(),Font.PLAIN,Fsize));
          FM=GG.getFontMetrics();
          Fw = FM.charWidth('C');
          // Stops once pageW*Fw < Wpix+Fw. For example, with Wpix=500 and pageW=80: Fw=7 gives
          // 560, which is not below 507, so the size shrinks; Fw=6 gives 480 and the loop ends.
          if(Fw*pageW<(Wpix+Fw)) break;
          else  Fsize--;
        }
        Font1=new Font(Font1.getName(),Font.PLAIN,Fsize);
        int Plogo=Mvp.Plogo;
        FixedHT=Mvp.FixedHT;
        FixedHB=Mvp.FixedHB;
        // For paper size 2 the header band is half its usual height.
        if(Mvp.paperSize==2) FixedHT=Mvp.FixedHT/2;
        GG.setClip(0, 0, (int) Math.ceil(Wpix), (int) Math.ceil(FixedHT));
        Header Headform=new Header(Util,pf,FixedHT);
        Headform.prepareH(null,Plogo);
        Headform.paint(GG);
        // Moves the origin to the top of the footer band, which is FixedHB above the bottom.
        int y=(int)Hpix-FixedHB;
        // translate the pen to the new position
        GG.translate(0f,y);
        // set the clip Area
        GG.setClip(0,0,(int)Math.ceil(Wpix),(int)Math.ceil(FixedHB));
        FooterFormat Footform=new FooterFormat(pf,Util);
        Footform.setText("");
        Footform.paint(GG);
        // Moving back up by Hpix-FixedHT-FixedHB leaves the origin FixedHT below the top, which is
        // the start of the body.
        y=(int)Hpix-FixedHT-FixedHB;
        // translate the pen to the new position
        GG.translate(0f,-y);
        // set the clip Area
        GG.setClip(0,0,(int)Math.ceil((double)Wpix),(int)Math.ceil((double)(Hpix-FixedHT-FixedHB)));
        PF=pf;
        printCrDrNote();
        return PAGE_EXISTS;
    }
    
    // translation of coord
    private void vline(int x1,int y1,int x2,int y2) {
        int xmax=(int)PF.getImageableWidth(); 
        if(Mode>0) {
         // Mirrors about the imageable width so right-to-left layouts reuse the same coordinates.
         x1=xmax-x1-1;
         x2=xmax-x2-1;
        }
        GG.drawLine(x1,y1,x2,y2);

    }

    private void hline(int x1,int y1,int x2,int y2) {
        int xmax=(int)PF.getImageableWidth();
        if(Mode>0) {
         x1=xmax-x1-1;
         x2=xmax-x2-1;
        }
        GG.drawLine(x1,y1,x2,y2);
    }
    
    private void draw(String s,int xln,int yln) {
        int xmax=(int)PF.getImageableWidth();
        if(s==null||s.equals("")) return;
        // Row yln has its baseline at yln*Fsize, so row 1 occupies pixels 0 to Fsize.
        int aY=yln*Fsize;
        int wdth=FM.stringWidth(s);
        int aX=0;
        // Column 0 means centred; otherwise column xln starts at (xln-1)*Fw, so xln=3 with Fw=6
        // gives x=12. When mirrored, the text's right edge is placed at that mirrored position.
        if(xln==0) aX=xmax/2-wdth/2;
        else aX=(xln-1)*Fw;
        if(aX<0) aX=0;
        if(Mode>0) aX=xmax-aX-wdth;
        GG.drawString(s,aX,aY);
    }
    
    /*
     * Frame option: 0 outline only - 1 outline filled with grey - 2 grey fill without outline
     */
    private void drawRR(int xln,int yln,int wln,int hln,int fi) {
        int xmax=(int)PF.getImageableWidth();
        Color tmp1=GG.getColor();
        int wdth=wln*Fw;
        // The top is (yln-1)*Fsize, so a frame on row yln surrounds text drawn with draw on the
        // same row.
        int aY=(yln-1)*Fsize;
        int hgth=hln*Fsize;
        int aX=0;
        if(xln==0) aX=xmax/2-wdth/2;
        else aX=(xln-1)*Fw;
        if(wdth>xmax) wdth=xmax;
        if(Mode>0) aX=xmax-aX-wdth;
        if(aX<0) aX=0;
        if(fi<2) GG.drawRoundRect(aX, aY, wdth, hgth, 5, 5);
        if(fi>=1) {
            GG.setColor(Color.lightGray);
            GG.fillRoundRect(aX, aY, wdth, hgth, 5,5);
        }
        GG.setColor(tmp1);
        return;    
    }
    
    private void printFAudit(int st) {
        String s=Util.get_msg(376);
        // The label is drawn bold and two points larger, then Font1 and FM are restored, because
        // draw measures text widths with FM.
        GG.setFont(new Font(Font1.getName(),Font.BOLD,Fsize+2));
        FM=GG.getFontMetrics();
        drawRR(0,st+1,s.length()+2,1,1);
        draw(s,0,st+1);
        GG.setFont(Font1);
        FM=GG.getFontMetrics();
    }

    private void printCrDrNote() {
        int xmax=(int)PF.getImageableWidth();
        int st=1;
        int ws=-1;
        String s="";
        int tpk=(Tp==4)?468:469;
        // Puts the two title parts in reading order: with Mode 0 message 614+MunTP comes first;
        // with a positive Mode, tpk comes first.
        if(Mun) {
            if(Mode>0) ws=tpk;
            else ws=614+MunTP;
            s=Util.get_msg(ws)+" ";
            if(Mode==0)  ws=tpk;
            else ws=614+MunTP;
            s=s+Util.get_msg(ws);
            s=s+ " # "+Fvalues[0];
        }
        else s=Util.get_msg(tpk)+" # "+Fvalues[0];
        draw(s,0,st++); 
        // Cpy becomes 1 when this number has already been printed, which selects message 225
        // instead of 224 below.
        if(Mpay.MM.checkPrinted(Fvalues[0],Tp)) Cpy=1;
        else Cpy=0;
        if(Mvp.forAudit) printFAudit(st++);
        else {
            s=Util.get_msg(224+Cpy);
            Color tmp1=GG.getColor();
            GG.setColor(Color.lightGray);
            int wdth=FM.stringWidth(s);
            // A grey oval sits behind the centred copy label, sized from its character count.
            GG.fillOval(xmax/2-wdth/2-Fw,(st-1)*Fsize+2,s.length()*Fw,Fsize);
            GG.setColor(tmp1);
            draw(s,0,st++);
        }
        // print VAT reg
        if(!Util.MyProj.VATreg.trim().equals("")) draw(Util.get_msg(223)+":"+Util.MyProj.VATreg,1,st);
        s=Util.get_msg(74)+":"+Fvalues[1];
        // Right-aligns by character count, which is only exact when every character is Fw wide.
        draw(s,pageW-s.length(),st++);
        // print account details
        st++;
        drawRR(1,st,40,2,2);
        if(Tp==4) ws=93;
        else ws=92;
        s=Util.get_msg(ws)+":";
        draw(s,1,st);
        // kl is the label width in columns, so the account text starts two columns after the
        // label.
        int kl=FM.stringWidth(s)/Fw;
        draw(Fvalues[16]+"-"+Fvalues[15],kl+3,st);
        if(Mun) { // multiple
            s=Fvalues[14];
            draw(Util.get_msg(613)+":"+s,kl+3,st+2);
            st+=4;
        }
         else st+=3;
        // print total lines
        drawRR(1,st,pageW,6,0);
        if(Tp==4) ws=464;
        else ws=465;
        s=Util.get_msg(ws)+" "+Util.get_msg(466)+":";
        // Double.valueOf throws NumberFormatException if the total text is not numeric.
        double total=Double.valueOf(Fvalues[totFld]);
        s=s+Util.conv2Letters(total);
        s=s+" "+Fvalues[3];
        s=s+Util.get_umsg(178);
        // Example: total 12.35 with 2 decimals gives denom 100 and davar about 35.
        double frac=total-Math.floor(total);
        double denom=Math.pow(10,Mpay.getField(10).getDecimals());
        double davar=frac*denom;
        // express the fraction in the currency's sub-unit when the currency record gives one
        if(Mpay.Dbase.FindRec(10,Fvalues[CurrField],0,0)) {
            double prt=Double.valueOf(Util.get_col(Mpay.Dbase.Find_msg,2).trim());
            if(!(denom>0&&prt>0)) s=s+Util.ConvDouble(denom, 0)+"/"+Util .ConvDouble(davar, 0 );
            else {
                s=s+Util.ConvDouble(davar/denom*prt, 0);
                s=s+" "+Util.get_col(Mpay.Dbase.Find_msg,3).trim();
            }
        }
        else s=s+Util.ConvDouble(denom, 0)+"/"+Util .ConvDouble(davar, 0 );
        s=s+" "+Util.get_msg(467);
        draw(s,2,st);
        st+=2;
        draw(Util.get_msg(2)+" : "+Fvalues[remFld],2,st);
        st+=2;
        draw(Util.get_msg(43)+" "+Util.get_msg(237)+":"+Fvalues[totFld]+" "+Fvalues[CurrField],2,st);
        st+=2;
        // print invoice notes
        s=getInvNote(1);
        // Each of the two notes gets its own row only when it is not blank.
        if(!s.trim().equals("")) draw(s,1,st++);
        s=getInvNote(2);
        if(!s.trim().equals("")) draw(s,1,st++);
        st++;
        draw(Util.get_msg(228)+":"+".............",1,st);
        s=Util.get_msg(229)+":"+".............";
        // The second signature line is right-aligned on the same row as the first.
        draw(s,pageW-s.length(),st);
    }
    
    /*
     * get given note override
     */
    private String getInvNote(int i) {
        String s="";
        // Looks up record type 40 with key "VNOTE", the key type and the note number; column 3 is
        // the note text, and the result is empty when no record exists.
        if(Mpay.Dbase.FindRec(40,"VNOTE",Tp,i))
         s=Util.get_col(Mpay.Dbase.Find_msg,3);
        return s.trim();
    }

}

/*
 * Shows a login screen where a user code and a check value are entered by keyboard or an on-screen
 * number pad. OkButton checks the code, compares field 1 with user parameter 3 read under that
 * user, and on success sets the user's main-user flag and level and closes the screen. It then
 * opens the table screen at first login or refreshes the given table screen's title. Cancelling at
 * first login ends the program.
 */
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class MyRestLogIn extends Screen implements MyDefs {

    int Chw=15,Cw=50,Ch=40;
    boolean Ftime=true;

    MyRestTable Mtab=null;

    /**
     * Row 0 holds the title message, text size and background RGB at indices 5 to 7; each later
     * row defines one field passed to Field.
     */
    int sdef[][]={

        { // 0 General

            255, // Title message

            18, // Text size
             0,
            150,
            150,
            154,169,241, // Back Ground RGB

        },

        { // 1 Field
            10,1,5,0,361,

              0,0,1,0,0,0,0,0,0,
        },

        { // 2 Field

            10,2,8,5,842,
              0,0,0,0,0,0,0,0,0,
        },

        { // 3 Field

            31,5,1,14,0,
              0,0,0,0,0,0,0,0,0,

        },

    };

    public MyRestLogIn(MyMenu mm,boolean V1,MyRestTable mt) {

        super(mm);

        HHtype=1;

        Tsize=sdef[0][1];
        BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);
        FNcolor=new Color(0,0,100);

        initScreen(Util);

        initFields();
        Ftime=V1;
        Mtab=mt;

        showScreen(0);

        clearFields();

        setTitle(Util.get_msg(sdef[0][0]));

        selectField(0);
        drawNumPad();

        setVisible(true);

    }

    public void initFields() {

        for (int i=1;i<sdef.length;i++) {
            int X=sdef[i][13];
            // Element 13 names a Dbase.Fdef entry; the flag is true only when that entry's element
            // 4 is positive, and 0 gives false.
            X=X<=0? 0: Dbase.Fdef[X][4]<=0 ? 0 : 1;
            Contents.add(new Field(this, Util, i,X==1,sdef));
        }
        Fcount=Contents.size();
    }

    public void handle_keyfield() {

        String Mh=getField(0).getText().trim();
        if (!Util.CheckUser(Mh)) { Util.showError(Util.get_umsg(101)); } else { selectField(1); }
    }

    private void drawNumPad() {

        JButton Jb; int y=0;
        int xo=0;

        // In mode 0 or below the pad starts at half the screen width.
        if (Mode<=0) {xo=(int)ScrW/2;}

        int x=xo;

        // Twelve keys in rows of three: 1 to 9, then 0, Del and Enter; digits send i%10 as
        // command, Del and Enter send 11 and 12.
        for (int i=1;i<=12;i++) {
            String s=Integer.toString(i%10);
            if (i==11) {Jb=new JButton("Del");} else if(i==12) {Jb=new JButton("Enter");} else {Jb=new JButton(s);}
            Jb.setMargin(new Insets(0, 0, 0, 0));
            Panel1.add(Jb,new XYConstraints(x,y+Ch*((i-1)/3),Cw,Ch));
            x+=Cw; if ((i) % 3  == 0) {x=xo;}
            if (i>=11) { s=Integer.toString(i,10); } else { s=Integer.toString(i%10,10);}
            Jb.setActionCommand(s);
            Jb.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e1) { sortNumPad(e1); }});
        }
    }

    private void sortNumPad(ActionEvent e) {

        String Sc=e.getActionCommand();
        int Cm=Integer.parseInt(Sc);
        int N=0;
        String Cont=getFieldText(CurrentFnum,CurrRow);

        if (Cm==12) { handleEnter(CurrentFnum,CurrRow,Cont); return; }

        if (!(Cm==11 && Cont.length()==0)) {

            // With the first-time flag set, the first key replaces the field's content.
            if (isFtime()) { Cont=""; setFtime(false);}
            char Old[]=Cont.toCharArray();
            char Newch[]= new char[Cont.length()+1];
            for (;N<Cont.length();N++) Newch[N]=Old[N];
            // A digit becomes its character by adding 48, the code of '0'; Del blanks the last
            // character and trim drops it along with the unused zero char at the end. Example:
            // "12" then 3 gives "123"; Del on "12" gives "1".
            if (Cm==11) {if (N>0) {Newch[N-1]=' ';}} else { Newch[N]=(char)(Cm+48); }
            setFieldText(new String(Newch).trim(),CurrentFnum,CurrRow);

        }
    }

    public void OkButton() {

        String Mh=getFieldText(0);

        if (!Util.CheckUser(Mh)) { Util.showError(Util.get_umsg(101)); return; }

        // The entered user is swapped in so getUserParam reads that user's values, and the
        // previous user is restored when field 1 does not match.
        String PrevCode=Util.User_code;
        int PrevNum=Util.UserNum;

        Util.User_code=Mh;
        Util.UserNum=Util.getUserOrder(Mh);

        Mh=Util.getUserParam(3).trim();

        if (!Mh.equals(getFieldText(1))) {
            Util.User_code=PrevCode;
            Util.UserNum=PrevNum;
            Util.showError(Util.get_umsg(102)); selectField(1); return;
        }

        if (Util.Str2Int(Util.getUserParam(4).trim())>0 || Util.User_code.equals(Util.MainUserCode)) {
            Util.MainUser=true;
        } else { Util.MainUser=false; }

        Util.UserLevel=Util.Str2Int(Util.getUserParam(2).trim());

        exitScreen(0);

        if (Ftime) {new MyRestTable(MM,true,91); }

        if (Mtab!=null) {Mtab.setTTitle();}
    }

    public void CancelButton() {
        exitScreen(2);
        // Cancelling the first login ends the program, since no table screen has been opened yet.
        if (Ftime) {
            System.exit(0);
        }
    }
}

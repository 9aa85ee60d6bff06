/*
 * Closing dialog for a cash invoice. fillFields copies the invoice's total, discount and due into
 * this screen. The Enter handlers keep discount, due, paid and cash back consistent, and mirror
 * discount and paid into the invoice's fields 10 and 11. OkButton copies customer, car, driver,
 * paid and cash back onto the invoice, writes the rounded due into its field 2 and calls
 * saveCashInvoice. Besides the invoice passed in, the only shared state is the global POSprint
 * flag.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;

//*****************************************************************************************
// Cash Invoice Closing Screen
//*****************************************************************************************

public class MyGasCashEnd extends Screen implements MyDefs
{

/**
 * Field indexes follow the sdef rows shifted by one, since row 0 is the header; index 3 has no
 * name here.
 */
final int printFld=0;
final int custFld=1;
final int gtotFld=4;
final int discFld=5;
final int dueFld=6;
final int paidFld=7;
final int cashbFld=8;
final int carnumF=9;
final int driverF=10;
/**
 * A discount beyond this in either direction needs a yes/no confirmation; it is not a hard limit.
 */
final double MaxDisc=1000.0;

int[][] sdef=
    {
    {715,22,0,150,150 ,240,200,140},
    {10,1, 1,20, 293, 0,0,0, 0,0,0,0,0,0},
    {10,2, 6,10, 10,  4,2,0, 0,0,0,0,0,5},
    {10,3,20,12, 0,   3,1,0, 0,0,0,0,0,0},

    {20,4,10,32,825,0,0,0, 0,0,0,18,0,0},

    {10,4, 9,13, 69,  0,0,0, 0,2,0,0,0,0},
    {10,5, 9,4, 68,  0,0,0,  0,2,0,0,0,0},
    {10,6, 9,4, 331,  0,0,0, 0,1,0,0,0,0}, // due
    {10,8, 9,4, 291,  0,0,0, 0,2,0,0,0,0}, // paid
    {10,9, 9,13, 292,  0,0,0, 0,2,0,0,0,0},
    {10,11, 9,2,450,0,0,0,   0,2,0,0,0,0},
    {10,12,25, 0,679,0,0,0, 0,2,0,0,0,0}
    };
                        
MyGasCashInv CashInv;

    public MyGasCashEnd(MyMenu menu,MyGasCashInv CashInv)
    {
    super(menu);
    HHtype=1;
    this.CashInv=CashInv;
    Dontshow=true;
    
    Tsize=sdef[0][1];
    initScreen(Util);
    initFields();
    showScreen(0);
    }

/******************************************************************************************/
    public void initFields()
    {
    int i,k;
    TitleMsg=sdef[0][0];
    // Columns 5 to 7 of row 0 give the background RGB.
    BKcolor = new Color(sdef[0][5],sdef[0][6],sdef[0][7]);

    for (i=1;i<sdef.length;i++)
         {
        k=sdef[i][13];
        // The Field flag is set only when column 13 names an Fdef row whose column 4 is positive;
        // here only the customer row names one.
        Contents.add(new Field(this,Util,i,(k>0) && (Dbase.Fdef[k][4]>0),sdef));
         }
    }

/******************************************************************************************/
    public void fillFields()
    {
    setFieldText(CashInv.getFieldText(9),gtotFld); // gtotFld=4
    setFieldText(CashInv.getFieldText(10),discFld); // discFld=5
    setFieldText(CashInv.getFieldText(11),dueFld); // dueFld=6
    // Paid starts equal to due, so cash back is zero until paid is edited.
    setFieldText(CashInv.getFieldText(11),paidFld); // paidFld=7
    if (Util.MyProj.POSprint)
        setFieldText("1",printFld);
    else 
        setFieldText("0",printFld);
    }

/******************************************************************************************/
    public void roundAmount()
    {
    double total=getDouble(getFieldText(gtotFld)); // gtotFld=4
    // The due becomes the total with no decimals, and the part cut off becomes the discount. For
    // example, 57.40 gives due 57 and discount 0.40. Only this screen's fields change, not the
    // invoice's.
    String dues=Util.ConvDouble(total,0);
    double disc=total-getDouble(dues);
    setFieldText(dues,dueFld); // dueFld=6
    setFieldText(dues,paidFld); 
    dues=Util.ConvDouble(disc,Util.Decimals);
    setFieldText(dues,discFld); 
    selectField(paidFld);
    }
    
/******************************************************************************************/
    private double getDouble(String amnt)
    {
    double total=0.0;

    if((amnt!=null) && !(amnt.trim()).equals(""))
        total=Double.parseDouble(amnt);
    return total;
    }

/******************************************************************************************/
    public void handleSave()
    {
    this.OkButton();
    }

/******************************************************************************************/
    public void OkButton()
    {
    String t1;
    double a;
    String b;
    
    t1=getFieldText(custFld);
    // A customer code not found in table 1 is cleared rather than refused.
    if(!t1.equals("") && !Dbase.FindRec(1,t1)) setFieldText("",custFld);
    
    // The print choice sets the global POSprint flag, so it carries into the next fillFields.
    a=Util.Str2Int(getFieldText(printFld));
    if (a>0)
        Util.MyProj.POSprint=true;
    else
        Util.MyProj.POSprint=false;
    
    CashInv.Cust=getFieldText(custFld);
    CashInv.CarNum=getFieldText(carnumF);
    CashInv.Driver=getFieldText(driverF);
    CashInv.Paid=getDouble(getFieldText(paidFld));
    CashInv.CashBack=getDouble(getFieldText(cashbFld));
    

    
    

    // The due is rounded to the invoice's RoundDec, not to this screen's Decimals, before it goes
    // into invoice field 2.
    a=Util.getDouble(getFieldText(dueFld),CashInv.RoundDec); // dueFld=6   2
    b=Util.ConvDouble(a,CashInv.RoundDec);
    CashInv.setFieldText(b,2);
    CashInv.saveCashInvoice();
    exitScreen(0);
    }

/******************************************************************************************/
    public void checkExit(int ex)
    {
    // Only hides the window.
    setVisible(false);
    }

/******************************************************************************************/
    public boolean handleEnter(int fi,int act,String s)
    {
    String s1="";
    String s2="";
    double z=0.0;
    double a=0.0;

    if(fi>=1000) fi-=1000;
    CurrF=(Field)Contents.elementAt(fi);
    if(s.equals(""))
      {
      // For blank customer input, the next field is cleared and focus moves to paid. With no
      // break, that case then falls into default and also runs super.handleEnter.
      switch(fi)
             {
             case custFld:
                 setFieldText("",fi+1);
                 selectField(paidFld);
             default:
                 return super.handleEnter(fi,act,s);
              }
       }

    else if(fi==dueFld) // due
        {
        a=Util.getDouble(s,Util.Decimals);
        // A negative due is refused and all amounts are reloaded from the invoice.
        if(a<0.0)
            {
             Util.showError(Util.get_msg(791)); // wrong entry
             fillFields();
             selectField(fi);
             return true;
             }

        double q=Util.getDouble(getFieldText(gtotFld),Util.Decimals);
        // The discount is total minus due; for example, total 120 and due 100 give 20. A discount
        // beyond MaxDisc either way needs confirmation.
        q=q-a;
        if ((q>MaxDisc) || (q<-MaxDisc))            
            {    
            if (!Util.getyesno(Util.get_msg(790),0)) // max discount is exceeded, still ok ?
                {
                fillFields();
                selectField(fi);
                return true;
                }
            }
        s1=Util.ConvDouble(q,Util.Decimals);
        setFieldText(s1,discFld); // discFld=5
        CashInv.setFieldText(s1,10);
        
        // Paid takes the typed text without reformatting.
        setFieldText(s,paidFld); // paidFld=7
        CashInv.setFieldText(s,11);
        
        selectField(paidFld); // paidFld=7
        return true;
        }
    else if(fi==discFld) // discount
        {
        s1=s.trim();
        a=Util.getDouble(s1,Util.Decimals);
        if (((a<-MaxDisc) || (a>MaxDisc))&& !Util.getyesno(Util.get_msg(790),0))
            {
            fillFields();
            selectField(fi);
            return true;
            }
        s2=getFieldText(gtotFld);
        z=Util.getDouble(s2,Util.Decimals);
        // The due is total minus discount; for example, 120 minus 15 gives 105, which also becomes
        // paid.
        z=z-a;
        s2=Util.ConvDouble(z,Util.Decimals);
        setFieldText(s2,dueFld);
        CashInv.setFieldText(s1,10); // discount
        setFieldText(s2,paidFld);
        CashInv.setFieldText(s2,11); // row 11 - paid 
        selectField(paidFld);
        return true;
        }
    else if (fi==paidFld)
        {
        s1=s.trim();
        a=0.0;
        if (!s1.equals(""))
            a=Double.valueOf(s1);
        s2=getFieldText(dueFld);
        if (!s2.equals(""))
            a=a-Double.valueOf(s2);
        writeDouble(a,cashbFld);
        selectField(carnumF);
        return true;
        }        
    else if (fi==printFld)
        {
        selectField(dueFld);        
        return true;
        }
    else if (fi==carnumF)
        {
        setFieldText(s,fi);
        selectField(driverF);
        return true;
        }
    else if (fi==driverF)
    {
    setFieldText(s,fi);
    Buttons[0].requestFocus();
    return true;
    }
    
    else if(fi==custFld)
         {
         // The base handler checks the customer, and only on success does focus jump to the due
         // field.
         boolean ans=super.handleEnter(fi,act,s);
         if(ans) selectField(dueFld);
         return ans;
         }
    else return super.handleEnter(fi,act,s);
    }


/******************************************************************************************/
    public boolean handleFKey(int fi,int j,int keyCode)
    {
    if(keyCode==KeyEvent.VK_F3)
         {
         OkButton();
         return true;
         }
    else if(keyCode==KeyEvent.VK_F5 && fi==dueFld)
         {
         roundAmount();
         return true;
         }
    return super.handleFKey(fi,j,keyCode);
    }

/******************************************************************************************/
    public void checkJListSt(int fi,int act)
    {
    // AllTypes is set only for the customer field.
    if (fi==custFld)
        AllTypes=true;
    else
        AllTypes=false;
    }

/*************************************************/
    public void checkJListEn(int fi,int act)
    {
    CurrF=(Field)Contents.elementAt(fi);
    // The customer list is filtered through MM using the field's Fdef.
    if (fi==custFld) 
        MM.filterOutAccs(CurrF.Fdef); // filter the account list
    }

}

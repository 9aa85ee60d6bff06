/**
 * A money-transfer entry screen built on Screen. The constructor overwrites entries of the shared
 * MM.MS.sData table according to keyType before start() builds the fields. Entering values keeps
 * the amount, commission percent, commission and net fields consistent with one another. Entering
 * the currency fills the exchange-rate field, which is fixed at 1.0 for the base currency. Saving
 * switches the commission and net field types for the duration of the save only.
 */
public class MyMoneyTransfer extends Screen implements MyDefs
{
    final int Snum=86;
    final int amountFld=3;
    final int commFld=4;
    final int currFld=7;
    final int custFld=15;
    final int benefFld=20;

    String CurrCode="";

    public  MyMoneyTransfer(MyMenu menu,int keyType)
    {
        super(menu);
	MM.MS.getScrData(Snum);
        // Key type 1 and any other key type swap the values in columns 5 and 7 of row 0 and the
        // message numbers in rows 16 and 21. This must happen before start() reads sData.
        if(keyType==1)
        {
           MM.MS.sData[0][0]=770;
           MM.MS.sData[0][5]=170;
           MM.MS.sData[0][6]=190;
           MM.MS.sData[0][7]=240;
           MM.MS.sData[16][4]=774;
           MM.MS.sData[21][4]=773;
        }
        else
        {
          MM.MS.sData[0][0]=771;
          MM.MS.sData[0][5]=240;
          MM.MS.sData[0][6]=190;
          MM.MS.sData[0][7]=170;
          MM.MS.sData[16][4]=773;
          MM.MS.sData[21][4]=774;
        }
        start(menu.MS.sData,Snum);
        KeyType=keyType;
        showScreen(0);
	// Field currFld+2 is the exchange rate, which allows Util.MaxDecimals places instead of
	// Util.Decimals.
	getField(currFld+2).setDecimals(Util.MaxDecimals);   // exchange rate
    }

    public boolean SaveScr(boolean shwMsg)
    {
       // Fields 5 and 6 become type 13 only while super.SaveScr runs and return to type 4
       // afterwards, so editing still uses type 4.
       getField(commFld+1).Type=13;
       getField(commFld+2).Type=13;

       boolean st=super.SaveScr(shwMsg);

       getField(commFld+1).Type=4;
       getField(commFld+2).Type=4;

       return( st);
    }

    public void handle_keyfield()
    {
        super.handle_keyfield();
        // For a new record, field 2 gets the current time. For an existing record, field 2 is
        // loaded from column 3 of the found record and the commission is recalculated.
        if(!Modify)
        {
            setFieldText(Util.getTime(),2);
            return;
         }
        if(FindKey(getFieldText(0)))
        {
            setFieldText(Util.get_col(Dbase.Find_msg,3),2);
        }

        handleComm();
    }

    private void handleComm()
    {
        String s1=getFieldText(commFld);
        String s=getFieldText(amountFld);
        // Example: amount 200 with percent 2.5 gives commission 5 and net 195.
        double total=Util.getDouble(s,Util.Decimals);
        double comm=total*Util.getDouble(s1,Util.Decimals)/100;

        setFieldText(Util.ConvDouble(comm,Util.Decimals),commFld+1);  // 5 - Commition
        setFieldText(Util.ConvDouble(total-comm,Util.Decimals),commFld+2);
    }

    public boolean handleEnter(int i,int key,String value)
    {
        String s,s1,s2;
        double total,netto,comm;
        // Indexes of 1000 and above map back to field indexes by subtracting 1000.
        if( i>=1000)i=i-1000;
        CurrF=(Field)Contents.elementAt(i);          // Contents - vectot field-s; CurrF - tekushij field
        value=value.trim();

        if(value.equals(""))
        {
             // An empty value in field 0 or in a code-name field opens the code list. An empty
             // required field stops here and returns true.
             if (i==0||CurrF.isCodeName()) {codeList(i,key);return(true);}
             if(CurrF.Required)return(true);                                         //обязательная ячейка
        }

        if(i==currFld)
        {
           if(value.equals(Util.MyProj.BaseCurr))
           {
              setFieldText("1.0",i+2) ;
              getField(i+2).setEditable(false);
              CurrCode=value;
           }
           else
           {
              if(value.equals(""))return(false);
              // The rate is fetched with field 1's text only when the currency code changed, so a
              // typed rate survives re-entry of the same code.
              if(!CurrCode.equals(value))
              {
                 s2=getFieldText(1);
                 setFieldText(MM.getRate(value,s2),i+2);
              }
              CurrCode=value;
              getField(i+2).setEditable(true);
           }
        }

        setFieldText(value,i);

// Amount                 -3
// Comition %             -4
// Comition               -5
// Netto                  -6
        if(i==commFld)             // 4 - Commition %
        {
           handleComm();
        }
        else if(i==commFld+1)      // 5 - Commition
        {
           s=getFieldText(amountFld);
           total=Util.getDouble(s,Util.Decimals);//Amount
           netto= Util.getDouble(value,Util.Decimals);//Commition
           setFieldText(Util.ConvDouble(total-netto,Util.Decimals) ,i+1);    // netto

           // A zero amount leaves the percent blank instead of dividing by zero. Example: amount
           // 200 and commission 5 give 2.5.
           if(!Util.zeroDouble(total))s1=Util.ConvDouble(netto/total*100.0,Util.Decimals);
           else{s1="";};

           setFieldText(s1,i-1);    // Commiton %
        }
        else if(i==commFld+2)        //Netto
        {
           s=getFieldText(amountFld);
           total=Util.getDouble(s,Util.Decimals);     //Amount
           // The commission is the amount minus the entered net, so 200 - 195 = 5, and the percent
           // then follows as in the commission branch.
           comm= total-Util.getDouble(value,Util.Decimals);  //Commiton

           setFieldText(Util.ConvDouble(comm,Util.Decimals),i-1);  // Commition

           if(!Util.zeroDouble(total)) s1=Util.ConvDouble(comm/total*100.0,Util.Decimals);
           else{s1="";}

          setFieldText(s1,i-2);    // Commiton %
        }


   return( super.handleEnter(i,key,value));
    }

}

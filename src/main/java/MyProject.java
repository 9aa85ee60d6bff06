/*
 * Holds one project's settings: display colours, currency and VAT values, printer handles, option
 * flags, and a Params array of string parameters filled with defaults by the constructor. Params
 * is filled in ten groups of ten, indices 0 to 99, which is exactly Count entries.
 */
import java.awt.Color;

import javax.print.PrintService;

public class MyProject {
  /**
   * Count is the length of Params; DBaseName (20) and DServerName (31) are the Params indices of
   * the database name and server defaults set below.
   */
  int Count=100,Num=0,RightsMsg=91,DBaseName=20,DServerName=31;
  int VATtype=0,PrevOpt=0,cashprnCopies=1;
  String Params[],BaseCurr="NIS",VATreg,Accounts[];
  String Code1="",Code2="",Date0="",Date1="",Date2="",FillCode="";
  Color Fcolor1=new Color(0,0,0),Fcolor2=new Color(255,255,255),
        Bcolor1=new Color(221,219,223),Bcolor2=new Color(140,200,255); //background colors
  /**
   * VATrate is a percent: the formula screen divides VAT-inclusive prices by 1+VATrate/100, so 15
   * gives 1.15.
   */
  double CRsign=1,VATrate=15;
  boolean Nstock=false,DelPrinted=false,UseBCReader=false,POSprint=true,
          GasStation=false,Xchanger=false;
  char serChar='0';
  PrintService Printer1=null,Printer2=null;

  public MyProject(int n)
  {
    Num=n;
    // Accounts gets 50 slots that this constructor leaves null.
    Accounts=new String[50];
    
    // i advances once per assignment, so each default's position is its index; inserting or
    // removing a line shifts every later index, including those held in DBaseName and DServerName.
    Params=new String[Count]; int i=0;
    
    Params[i]="1";i++; // main user
    Params[i]="Main user";i++;
    Params[i]="9";i++; // m. user rights
    Params[i]="";i++;
    Params[i]="0";i++;
    Params[i]="Sample Software Company";i++;
    Params[i]="Building 1, Main Street";i++;
    Params[i]="Sample City";i++;
    Params[i]="Tel: 555-0100";i++;
    Params[i]="";i++;

    Params[i]="Sample Software Company";i++;
    Params[i]="Building 1, Main Street";i++;
    Params[i]="Sample City";i++;
    Params[i]="555-0100 :\u062a\u0644\u0641\u0648\u0646";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="0000000000";i++;
    Params[i]="";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;

    Params[i]="diwanw";i++; // database name
    Params[i]="1";i++;
    Params[i]="0";i++;
    Params[i]="2";i++;
    Params[i]="0";i++;
    Params[i]="16";i++;
    Params[i]="1";i++;
    Params[i]="";i++;
    Params[i]="1";i++;
    Params[i]="1";i++;

    Params[i]="";i++;
    Params[i]="localhost";i++; // database server
    Params[i]="16.0";i++;
    Params[i]="1";i++;
    Params[i]="1";i++;
    Params[i]="4";i++;
    Params[i]="1";i++;
    Params[i]="6";i++;
    Params[i]="1";i++;
    Params[i]="1";i++;

    Params[i]="1";i++;
    Params[i]="4";i++;
    Params[i]="10";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;
    Params[i]="1";i++;
    Params[i]="1";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;

    Params[i]="2";i++;
    Params[i]="000000000";i++;
    // Index 52 holds the same currency code as the default BaseCurr.
    Params[i]="NIS";i++;
    Params[i]="11";i++;
    Params[i]="2";i++;
    Params[i]="80";i++;
    Params[i]="210";i++;
    Params[i]="297";i++;
    Params[i]="12";i++;
    Params[i]="1";i++;

    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;
    Params[i]="10";i++;
    Params[i]="10";i++;

    Params[i]="10";i++;
    Params[i]="10";i++;
    Params[i]="1";i++;
    Params[i]="1";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;
    Params[i]="1";i++;
    Params[i]="0";i++;
    Params[i]="1";i++;
    Params[i]="0";i++;

    Params[i]="1";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="1";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="1";i++;
    Params[i]="0";i++;

    Params[i]="0";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="";i++;
    Params[i]="0";i++;
    Params[i]="8";i++;
    Params[i]="0";i++;
    Params[i]="0";i++;
    Params[i]="1";i++;

    // Any entry left null is replaced with a single space so readers of Params get a string.
    for(i=0;i<Count;i++) if (Params[i]==null) Params[i]=" ";
  }
} // class MyProject

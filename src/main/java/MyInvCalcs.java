/*
 * Edits the size of one invoice row in a small form. The constructor copies that row's length,
 * width and count from Minv and computes a quantity. Each Enter recomputes the quantity. OK writes
 * length, width, count and the computed quantity back into row Vrec and closes the form. The
 * minimum field starts at MinVal.
 */
import java.awt.Color;

public class MyInvCalcs extends Screen implements MyDefs  {
  final int lengthF=0,widthF=1,countF=2,minvalF=3,qntyF=4;
  
  double MinVal=0.40;
  int Vrec=0,Tp=0;
  int sdef[][] = {
     { 923,16,0,150,150,177,177,177 },
     { 10,1,6,3,278  ,0,0,0,0,0,0,0,0,0 },
     { 10,2,6,3,279  ,0,0,0,0,0,0,0,0,0 },
     { 10,3,6,3,281  ,0,0,0,0,0,0,0,0,0 },
     { 10,4,8,4,124  ,0,0,0,0,0,0,0,0,0 },
     { 10,5,8,12,29  ,0,0,0,0,0,0,0,0,0 },
  };

  MyInvoice Minv;
  
  public MyInvCalcs(MyInvoice invoice,int rec,int Type) {
    super(invoice.MM);
    Minv = invoice;
    Vrec=rec;
    Tp=Type;
    HHtype = 1;

    // Tp 2 changes the title message and the red part of the background colour. sdef is an
    // instance field, so this edit touches no other form.
    if (Tp==2) { sdef[0][5]=220;sdef[0][0]=924; }
 
    initScreen(Util);
    initFields();
    showScreen(0);
    setFieldText(Util.ConvDouble(MinVal,Util.Decimals),minvalF);

    setFieldText(Minv.getFieldText(Minv.hghtFld,Vrec),lengthF);
    setFieldText(Minv.getFieldText(Minv.widthFld,Vrec),widthF);
    setFieldText(Minv.getFieldText(Minv.countF,Vrec),countF);
    
    calcQnty();
    selectField(lengthF);
  }
  
  public void initFields() {
    Tsize = sdef[0][1];
    TitleMsg = sdef[0][0];
    BKcolor=new Color(sdef[0][5],sdef[0][6],sdef[0][7]);

    for (int i=1;i < sdef.length;i++) {
      boolean mp=false;
      // Index 13 of a field row picks a Dbase.Fdef entry; in every row above it is 0, so mp stays
      // false.
      int fld=sdef[i][13];
      if (fld > 0 && Dbase.Fdef[fld][4] > 0) mp=true;
      Contents.add(new Field(this, Util,i, mp,sdef) );
    }
  }
  
  @Override public boolean handleEnter(int iC,int iR,String data) {
    setFieldText(data,iC);
    // Every entered field recalculates here, so a length change shows up at once.
    calcQnty();
    selectField(iC+1);
    return true;
  }
  
  @Override public void handle_keyfield() {}
  @Override public void handleSave() { OkButton(); }

  @Override public void OkButton() {
    Minv.setFieldText(getFieldText(lengthF), Minv.hghtFld,Vrec);
    Minv.setFieldText(getFieldText(widthF) ,Minv.widthFld,Vrec);
    Minv.setFieldText(getFieldText(countF) ,Minv.countF,Vrec);
    Minv.setFieldText(getFieldText(qntyF) ,Minv.qntyFld,Vrec);
    
    exitScreen(0);
  }
  
  @Override public boolean handleFKey(int row,int fCol,int currFn) {
    return super.handleFKey(row,fCol,currFn);
  }

  // Type 1: area (cm x cm -> m2), otherwise perimeter (cm -> m); never below the minimum, times the count
  private void calcQnty() {
    String t = getFieldText(minvalF);
    double min =Util.getDouble(t,Util.Decimals);
    String x = getFieldText(lengthF);
    double ilen=Util.getDouble(x,Util.Decimals);
    x = getFieldText(widthF);
    // Example with length 200, width 50, count 3 and minimum 0.40: Tp 1 gives 200*50/10000 = 1.0,
    // then 3.0 after the count. Any other Tp gives (400+100)/100 = 5.0, then 15.0.
    double qnty;
    if (Tp==1) qnty = ilen*Util.getDouble(x,Util.Decimals)/10000;
    else {
      qnty = (ilen*2+Util.getDouble(x,Util.Decimals)*2)/100;
    }
    // The minimum applies to one piece before the count multiplies it. A 10 x 10 area is 0.01, so
    // it is raised to 0.40, and a count of 2 then gives 0.80.
    if (qnty < min) qnty=min;
    x = getFieldText(countF);
    
    qnty = qnty*Util.getDouble(x,Util.Decimals);
    
    setFieldText(Util.ConvDouble(qnty,Util.Decimals) ,qntyF);

  }

  
}

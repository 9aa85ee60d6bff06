// generate Codes for registeration
public class genSerial
{
	int Max = 6;
	int Set_up[]={
		   6,4,1,8,7,2,5,9,0,3,
                   3,6,2,5,0,9,7,1,4,8,
                   9,2,5,0,3,7,6,4,8,1,
                   1,5,9,2,8,4,0,7,3,6,
                   8,1,7,4,9,3,2,6,5,0,
                   7,0,8,6,4,1,3,5,2,9,
                   4,8,3,7,2,6,9,0,1,5,
                   5,3,0,9,1,8,4,2,6,7,
                   2,9,6,3,5,0,1,8,7,4,
                   0,7,4,1,6,5,8,3,9,2};

	public genSerial(int num)
	{
		Max = num;
	}

	public String getCode()
	{
		String Code = "";
		// Rs holds Max picks. Every entry of Set_up is a digit from 0 to 9, so distinct picks need
		// Max of at most 10.
		int Rs[] = new int[Max];
		int f=0;
		do {
			int Res=0;
			f=0;
			int si =0;
			int s = random(99);
			for (int i=0;i<Max;i++)
			{
				// each pick seeds the next one
				s = random(s*(i+2));
				// random can return up to s*(i+2)-1, so %99 brings the index back inside the
				// table.
				Res = Set_up[s%99];
				Rs[si++]=Res;
			}
			// Check there is no duplication 
			for (int j=0;j<Max;j++)
				for (int k=j;k<Max;k++) {
					if (k!=j && Rs[k]==Rs[j]) {
						f=f+1;
					}
				}
		} while(f!=0);
		Code="";
		for (int it=0;it<Max;it++)
			Code=Code+Integer.toString(Rs[it]);
		return(Code);
	}

	public int random(int M)
	{
		 long l;
		 if (M <0)  M = M*-1;
		 else if (M ==0) M=M+1;
		 l = System.currentTimeMillis();
		 int r = (int)l;
		 r = r%M;
		 if (M >99) {
		 	// Bounds above 99 widen the clock value: with time%250 at 37 and an inner pick of 5,
		 	// the result is 375%250, which is 125.
		 	r = (r*10) + random(99);
		 	r = r%M;
		 }
		 r = r%M;
		 if (r<0) r = r*-1;
		 return(r);
	}
	public static void main(String arge[])
	{

		genSerial gs = new genSerial(6);
		System.out.println(gs.getCode());
	}
}

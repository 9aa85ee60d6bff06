public class Arabic 
{

  /**
   * Maps each character above 127 to the Ch_KB_W value at the position where it appears in
   * Ch_KB_U, and keeps a character that is not found, so the result has the input's length. For
   * example (char)1591 sits at position 39 of Ch_KB_U, so it becomes (char)216. A null word throws
   * NullPointerException at toCharArray.
   */
  public String conv_UW(String word)
  {
      char c;
      char c2;
      char[] retWord = word.toCharArray();
      
      for (int i=0;i < word.length();i++)
      {
          c = retWord[i];
          
          if (c > 127)
          {
              c2 = c;
              // A linear scan over all 128 positions in which the first match wins.
              for (int j=0 ; j <= 127 ; j++)
              {
                  if (c == Ch_KB_U[j])
                  {
                      c2 = (char) Ch_KB_W[j];
                      break;
                  }
              }
              retWord[i] = c2;
          }
      }
      return new String (retWord);
  }
  
  
  public String conv_WU(String word)
  {
      
      // Unlike conv_UW, a null input gives an empty string.
      if (word==null)
          return "";
      
      char c;
      char c2;
      char[] retWord = word.toCharArray();
      
      for (int i=0;i < word.length();i++)
      {
          c = retWord[i];
          
          // Apostrophe and tilde are blanked before any lookup, so they never appear in the
          // result.
          if (c == '\'' || c == '~')
              retWord[i] = ' ';
          else
          {
              if (c > 127)
              {
                  c2 = c;
                  // This is the reverse lookup, and a code that occurs more than once in Ch_KB_W
                  // resolves to its earliest position; for example 216 at position 39 gives
                  // (char)1591.
                  for (int j=0 ; j <= 127 ; j++)
                  {
                      if (c == Ch_KB_W[j])
                      {
                          c2 = (char) Ch_KB_U[j];
                          break;
                      }
                  }
                  retWord[i] = c2;
              }
          }
      }
      return new String (retWord);
  }
  
  /**
   * Indexed by a character code minus 128, for codes 128 to 255, and read by conv_BW; it runs
   * parallel to Ch_B_U.
   */
  char Ch_B_W[] =  {'\u00c7','\u00c3','\u00c5','\u00c2','\u00c7','\u00c3','\u00c2','\u00ec','\u00ec','\u00c8',
  '\u00c8','\u00ca','\u00ca','\u00c9','\u00cb','\u00cb','\u00cc','\u00cc','\u00cd','\u00cd',
  '\u00ce','\u00ce','\u00cf','\u00d0','\u00d1','\u00d2','\u00d3','\u00d3','\u00d4','\u00d4',
  '\u00d5','\u00d5','\u00d6','\u00d6','\u00d8','\u00d9','\u00da','\u00da','\u00da','\u00da',
  '\u00db','\u00db','\u00db','\u00db','\u00dd','\u00dd','\u00de','\u00de',' ',' ',' ',' ',' ',
  '\u00df','\u00df','\u00e1','\u00e1','\u00f2','\u00f2','\u00f2','\u00f2','\u00f2','\u00f2',' ',
  ' ',' ',' ',' ',' ',' ','\u00f2','\u00f2','\u00e3','\u00e3','\u00e4','\u00e4','\u00e5',
  '\u00e5','\u00e5','\u00e6','\u00c4','\u00ed','\u00ed','\u00ed','\u00c6','\u00c1',' ',' ',' ',
  ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
  ' ',' ',' ',' ','\u00dc','0','1','2','3','4','5','6','7','8','9',' ',' ',' '};
  
  char Ch_B_U[] =  {'\u0627','\u0623','\u0625','\u0622','\u0627','\u0623','\u0622','\u0649','\u0649','\u0628',
  '\u0628','\u062a','\u062a','\u0629','\u062b','\u062b','\u062c','\u062c','\u062d','\u062d',
  '\u062e','\u062e','\u062f','\u0630','\u0631','\u0632','\u0633','\u0633','\u0634','\u0634',
  '\u0635','\u0635','\u0636','\u0636','\u0637','\u0638','\u0639','\u0639','\u0639','\u0639',
  '\u063a','\u063a','\u063a','\u063a','\u0641','\u0641','\u0642','\u0642',' ',' ',' ',' ',' ',
  '\u0643','\u0643','\u0644','\u0644','\u03e7','\u03e7','\u03e7','\u03e7','\u03e7','\u03e7',' ',
  ' ',' ',' ',' ','\u0640',' ','\u0644','\u0644','\u0645','\u0645','\u0646','\u0646','\u0647',
  '\u0647','\u0647','\u0648','\u0624','\u064a','\u064a','\u064a','\u0626','\u0621',' ',' ',' ',
  ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
  ' ',' ',' ',' ','\u063b','0','1','2','3','4','5','6','7','8','9',' ',' ',' '};
  
  /**
   * Positions line up with Ch_KB_U, and where both arrays hold the position's own value the
   * character maps to itself.
   */
  int  [] Ch_KB_W  = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19
  ,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,216,40,41,42,43,
  230,45,210,217,48,49,50,51,52,53,54,55,56,57,58,223,60,61,62,63,64,32,
  242,32,32,32,32,242,195,32,220,32,32,32,194,32,32,32,32,32,32,32,32,32,
  32,197,32,204,92,207,94,95,208,212,242,196,237,203,200,225,199,229,202,228,227,201,
  236,206,205,214,222,211,221,218,209,213,193,219,198,123,124,125,126,127};
  
  int  [] Ch_KB_U  = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19
  ,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,1591,40,41,42,43,
  1608,45,1586,1592,48,49,50,51,52,53,54,55,56,57,58,1603,60,61,62,63,64,32,
  0,32,32,32,32,0,1571,32,1600,32,32,32,1570,32,32,32,32,32,32,32,32,32,
  32,1573,32,1580,92,1583,94,95,1584,1588,0,1572,1610,1579,1576,1604,1575,1607,1578,1606,1605,1577,
  1609,1582,1581,1590,1602,1587,1601,1593,1585,1589,1569,1594,1574,123,124,125,126,127};
    
    public String conv_BU(char word[] , int len)
    {
        String s=new String("");
        char []s2;
        int c;
        
        // Twice len plus one covers the case where every character expands to two, plus the
        // terminating zero.
        if (len>0)
            s2= new char[len*2 + 1];
        else 
            s2= new char[1];
        
        c=0;
        
        if (len>1)
        {
            // Swaps pairs from both ends; with an odd len the middle character stays in place.
            for (int j=0;j<len/2;j++)
            {
                char rev1 = word[j];
                word[j]=word[len-j-1];
                word[len-j-1]=rev1;
            }
        }
        
        for (int j=0;j<len;j++)
        {
            char wt=word[j];
            if (wt>127 && wt < 256)
            {
                // The index is the code minus 128, so code 128 reads slot 0 and code 255 reads
                // slot 127.
                wt = Ch_B_U[(int)(word[j]-128)];
                word[j]=wt;
            }
            // this marker stands for the lam-alef ligature
            if (word[j]=='\u03e7')
            {
                s2[c++]=(char)1604;
                s2[c++]=(char)1575;
            }
            else
                s2[c++]=word[j];
        }
        s2[c]=0;
        
        String retStr = String.copyValueOf(s2);
        return retStr;
    }
    
    
    /**
     * Follows the same steps as conv_BU but maps through Ch_B_W and works on a copy, so the
     * caller's string is untouched. A null word gives a one-character string holding NUL. As in
     * conv_BU, the result length is len*2+1, with NULs after the text.
     */
    public String conv_BW(String word)
    {
        String s=new String("");
        int len=0;
        char c,cc;
        if (word!=null)
            len=word.length();
        char []s2=new char[len*2 + 1];
        int c2=0;
        
        if (len>1)
        {
            char []w=word.toCharArray();
            for (int j=0;j<len/2;j++)
            {
                char rev1 = w[j];
                w[j]=w[len-j-1];
                w[len-j-1]=rev1;
            }
            word=new String(w);
        }
        
        for (int j=0;j<len;j++)
        {
            cc=c=word.charAt(j);
            if (c>127 && c < 256)
            {
                cc = Ch_B_W[(int)(c-128)];
            }
            if (cc=='\u03e7')
            {
                s2[c2]=1604;
                s2[++c2]=1575;
                c2++; 
            }
            else
            {
                s2[c2]=cc;
                c2++;
            }
        }
        
        
        
        s2[c2]=0;
        String retStr = String.copyValueOf(s2);
        return retStr;
    }
    
    
    /**
     * Returns the Ch_KB_U position of a character above 127 as a char, or char 0 when it is
     * absent; lower characters are returned unchanged. For example (char)1591 is at position 39
     * and yields '\''. With CAP set, the result is upper-cased afterwards.
     */
    public char conv_t_engchar(char wt,boolean CAP)
    {
        char t;
        int k;
        if (wt>127)
        {
            for (k=0;k<=127;k++)
            {
                if (wt==Ch_KB_U[k])
                    break;
            }
            // k only exceeds 127 when the loop ran to the end without a break.
            if (k>127)
                t=(char)0;
            else
                t=(char)k;
        }
        else
            t=wt;
        
        if (CAP)
            t= Character.toUpperCase(t);
        
        return t;
    }
}

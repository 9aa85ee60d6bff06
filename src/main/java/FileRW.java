import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

// File read/write routines
//----------------------------

public class FileRW
{
   String Fname="";
   String Rubish="KaOlSbUafrfqyenxvwopci18nMjfmxdKJYTlfeq5ezn52smUSeodf87ydgfs56uguysdguysduyHUudfgfy&dsyasrtrdasdUYGu";
   FileOutputStream fos=null;
   FileInputStream fis=null;
   boolean Rmode=true;
   boolean Encode=true;
   boolean Eof=false;
   int counter=0;

   public FileRW(String name)
   { Fname=name; }

   public boolean open(boolean R)
   {
      // read mode : open file for reading only
      // read mode false : open file for writing only
      File f=new File(Fname);

      Rmode=R;
      if (!R)
      {
        // writing
        try {
              fos=new FileOutputStream(f);
              return(true);
            }
        catch (Exception e)
              { return(false); }
      }
      // reading
      try {
            fis=new FileInputStream(f);
            return(true);
          }
      catch (Exception e)
      { return(false); }

   }
   public char encode(char str, int index)
   {
      if (!Encode) return(str);
      return((char)((int)str ^ 255 ^ (int)Rubish.charAt(index%50)));
   }

   public char decode(char str, int index)
   {
      if (!Encode) return(str);
      return((char)((int)str ^ (int)Rubish.charAt(index%50) ^ 255));
   }

   public void write(String str)
   {
     if (str==null) return;
     writeChar((char) str.length());
     for(int n=0; n<str.length(); n++)
      writeChar(encode(str.charAt(n),n));
   }

   public void write(String value, int index)
   {
      // write value ay the given line
      int lines=0;
      String [] recbox;

      if (!new File(Fname).exists() && open(false)) close();  // start an empty file
      if (!open(true)) return;  // open failed
      while (read()!=null) lines++;    // cnt lines
      recbox = new String[lines];     // prepare line space
      lines=0;
      close();
      if (!open(true)) return;  // open failed

      while (true)

      {

         String astr=read(); //read eac line and put it in array

         if (astr==null) break;  // eof

         recbox[lines++]=astr;     // keep reading the line

      }

      close();         // now rewrite the file
      if (!open(false)) return;  // open failed for write mode

      lines = (index+1 > recbox.length) ? index+1 : recbox.length;

      for (int l=0; l<lines; l++)
      {
     if (l==index)
       write(value);  // write new value
     else
       if (l>=recbox.length)
         write("");  // write empty line
       else
         write(recbox[l]);       // write as buffer
      }

      close();  // close file to flush the buffer

   }

   public String read()
   {
     String rstr="";
      char len=readChar();

     if (len==(char)-1)
       return(null); // eof encountered
     char [] str=new char [len];
     for (int n=0; n<len; n++)
      str[n]=decode(readChar(),n);

     return(String.copyValueOf(str));
   }

   public String read(int rec)
   {
      int i;
      if (!open(true)) return(null);
      for (i=0; i<rec; i++)
      {
       String str=read();if (str==null) { close(); return(str); }
      }
      String s=read();
      close();
      return(s);
   }

   public char readChar()
   {
     int ch1, ch2;

    try {
          ch1 = fis.read();
        } catch (IOException e)
        { return (char)-1; }

     try {
          ch2 = fis.read();
        } catch (IOException e)
        { return (char)-1; }

     if ((ch1 | ch2) < 0) return (char)-1; // eof encountered

     return (char)((ch1 << 8) + (ch2 << 0));
   };

   public void writeChar(char str)
   {
       byte rec[]=new byte[2];

       rec[0] = (byte)(str >> 8);
       rec[1] = (byte)(str & 255);

       try {
             fos.write(rec,0,2);
           } catch (IOException e)
       {  }

   };

   public void close()  {
     if (!Rmode)
       writeChar((char)-1);   // mark as eof for procesding routines
     if (Rmode) try {
                      fis.close();
                    } catch (IOException e) {  }
     else try {  fos.close();  } catch (IOException e) {  };
   }
   public String readln()
   {
     // read one line till ENTER key
     char [] ch=new char[255];  // initial lne length
     int x=0;
     String s="";
     do {

         try { int cx = fis.read();
              if (cx<0) { Eof=true; break; }
              if (cx==13) { fis.read(); break; }
              if (cx==10) break;
              if (x==ch.length) ch=Arrays.copyOf(ch, x*2);
              ch[x++]=(char)cx;
            } catch (IOException e)  { Eof=true;break; }
         if (Eof) break;
        }
     while (true);

     if (x>0) s=String.copyValueOf(ch).trim();
     return(s);
   }

   // **********************************

  public static void main (String [] args)
  {
      String a,s="";
      FileRW urin=new FileRW("pass.txt");
      FileRW urout=new FileRW("pass.enc");
      if (!urin.open(true)) return;
      if (!urout.open(false)) return;

      while (true)
      {
        a=urin.readln();     //read one line to a
        if (a.equals("")) break;
        System.out.println("<"+a+">");
          urout.write(a);
        if (urin.Eof) break;
      }
      urin.close();
      urout.close();
      return;

   }
}

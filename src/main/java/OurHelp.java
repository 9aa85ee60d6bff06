/*
 * Builds a JavaHelp map and table of contents from the application's menu array, then opens them
 * in a help window. The constructor first loads code-to-page rows through readF, readLine and
 * addRow into the parallel Codes and NCodes arrays. setMenu and setSub then walk the menu tree,
 * appending XML to the shared strings ss (map) and ss1 (TOC), which are written to barq.jhm and
 * barq.xml before the help set is shown. readF must run before setMenu, since the page lookup
 * indexes Codes.
 */
import java.awt.Toolkit;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;

public class OurHelp {
	  Utilities Util;
	  int Ofs=0,ToT=1;
	  String  begin="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
			  ,mapBegin="<map version=\"1.0\">"
			  ,mapID="<mapID target=\"",url="\" url=\""
	  ,end="\"/>",end1="\">"
	  ,mapEnd="</map>",tocBegin="<toc version=\"1.0\">",tocItm="<tocitem target=\"",textItm="\" text=\"",tocEnd="</toc>",tocitemEnd="</tocitem>"
	  ,rootHelp="afiles";
	  String[] Codes,NCodes;
	 String CR="\n\r",ss=begin+"\n"+mapBegin,ss1=begin+"\n"+tocBegin;
	 java.io.BufferedWriter tocOut,mapOut;
	 JHelp helpViewer=null;
	 public OurHelp(MyMenu mm)
	 {
		 Util=mm.Util;
		 if(Util.Mode==0)
			 {
			 	readF("help/barq_e.txt");
			 	rootHelp="help/efiles" ;
			 }
		 else
		 {
			 readF(Util.ProgName+".hlp/index1.txt");
			 rootHelp=Util.ProgName+".hlp/afiles";
		 }
		 setMenu(mm.Menu_arr);
		try{
			tocOut = new java.io.BufferedWriter(new java.io.OutputStreamWriter(
			        new java.io.FileOutputStream("barq.xml"), "UTF8"));
			
			mapOut=new java.io.BufferedWriter(new java.io.FileWriter("barq.jhm"));
			mapOut.write(ss);
			tocOut.write(ss1);
			tocOut.close();
			mapOut.close();
		      ClassLoader CL=getClass().getClassLoader();
		      java.net.URL url=HelpSet.findHelpSet(CL,Util.ProgName+".hlp/barq.hs");
			 helpViewer=new JHelp(new HelpSet(CL,url));
			 // Turned before the first page loads, which the turn would otherwise disturb.
			 if(Util.Mode>0) helpViewer.applyComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
			 // 9999 is the root entry that setMenu maps to index.htm, so the viewer opens on the
			 // index page.
			 helpViewer.setCurrentID("9999");
		}
		catch(java.io.IOException e){
			System.err.println(e.toString());
			try{ if(tocOut!=null) tocOut.close(); }catch(java.io.IOException e1){}
			try{ if(mapOut!=null) mapOut.close(); }catch(java.io.IOException e1){}
		}
		catch (Exception ee) {System.err.println(ee.toString());}
		if(helpViewer==null) return;
		java.awt.Dimension d;
		JFrame helpFrame=new JFrame();
		if(Util.Mode>0)
		{
			helpFrame.applyComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
		}
		d=Toolkit.getDefaultToolkit().getScreenSize();
		helpFrame.setSize(d.width,d.height-100);
		helpFrame.setLocation(1,60);
		helpFrame.getContentPane().add(helpViewer);
		helpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		helpFrame.setVisible(true);
	 }
	 
	/**
	 * Each menu entry is three ints: message code, first child index and child count. Codes 0 and
	 * codes of 2000 or more are skipped. A parent's tocitem is left open with a plain bracket, and
	 * the trailing tocitemEnd of the recursive call closes it.
	 */
	public void setSub(int[] menu,int from,int count)
		{
		String comm="";
		int ki,k1,itemID;
		Ofs++;
		for(int i=0;i<count;i++)
		{
			ki=menu[(from+i)*3];
			if(ki>=2000||ki==0)
				continue;
			String itm=Util.get_msg(ki);
			itemID=from+i;
			ss=ss+"\n"+mapID+Integer.toString(itemID)+url;
			ss1=ss1+"\n"+tocItm+Integer.toString(itemID)+textItm+checkAnd(itm);
			// A matching Codes entry gives that row's page; a miss leaves index.htm. For example,
			// if Codes[k1] is "12" and NCodes[k1] is "intro", item 12 maps to rootHelp/intro.htm.
			for(k1=0;k1<ToT;k1++)
			{
				if(Integer.toString(itemID).equals(Codes[k1]))
				{
					comm=rootHelp+"/"+NCodes[k1]+".htm"+end;
					break;
				}
				comm=rootHelp+"/index.htm"+end;
			}
			ss=ss+comm;
			if( menu[(from+i)*3+1]>0)
			{
				ss1=ss1+end1;
				setSub(menu,menu[(i+from)*3+1],menu[(i+from)*3+2]);
			}
			else
			{
				ss1=ss1+end+"\n";
				Integer.toString(from+i,10);
			}
		}
		ss1=ss1+tocitemEnd;
		Ofs--;
	}
/**
 * Opens root entry 9999, titled by message 126, then walks the top level, which starts at index
 * Menu_ar[1] and runs Menu_ar[2] entries. The root tocitem stays open until just before the
 * closing toc tag, so every item nests under it.
 */
public void setMenu(int[] Menu_ar)
{
	          String comm="";
		int i,m_s=0,ki,k1,itemID;
		String itm;
	itm=Util.get_umsg(126);
	ss=ss+"\n"+mapID+Integer.toString(9999)+url+rootHelp+"/index.htm"+end+"\n";
	ss1=ss1+"\n"+tocItm+Integer.toString(9999)+textItm+itm+end1+"\n";
	i=Menu_ar[2];
	m_s=Menu_ar[1];
	while(i>0)
	{
		ki=Menu_ar[m_s*3];
		if(ki<2000)
		{
			itm=Util.get_msg(ki);
			itemID=m_s;
			ss=ss+"\n"+mapID+Integer.toString(itemID)+url;
			ss1=ss1+"\n"+tocItm+Integer.toString(itemID)+textItm+checkAnd(itm);
			comm="";
			for(k1=0;k1<ToT;k1++)
			{
				if(Codes[k1].equals(Integer.toString(itemID)))
				{
					comm=rootHelp+"/"+NCodes[k1]+".htm"+end;
					break;
				}
				comm=rootHelp+"/index.htm"+end;
			}
			ss=ss+comm;
			if( Menu_ar[m_s*3+1]>0)
			{
				ss1=ss1+end1;
				setSub(Menu_ar,Menu_ar[m_s*3+1],Menu_ar[m_s*3+2]);
			}
			else ss1=ss1+end+"\n";
		}
		m_s++;
		i--;
	}
	ss=ss+"\n"+mapEnd;
	ss1=ss1+"\n"+tocitemEnd+"\n"+tocEnd;
}
/**
 * A raw ampersand in a TOC text attribute would make the XML ill-formed, so each one becomes a
 * space.
 */
public String checkAnd(String it)
{
        char c;
        char ar[]=it.toCharArray();
        for(int p=0;p<it.length();p++){
            c=ar[p];
            if(c=='&')
                ar[p]=' ';
            else
                ar[p]=(char)c;
        }
        return new String(ar);
    }
// each line starting with a digit holds a menu code and the help page name
public void readF(String fn)
{
	// Reading ends at the first empty or whitespace-only line. That is also what readLine returns
	// at end of stream, so a blank line mid-file ends the list.
	String tmp;
	java.io.InputStream tFr=null;
	ClassLoader CL=ClassLoader.getSystemClassLoader();
	tFr=CL.getSystemResourceAsStream(fn);
			while(true)
			{
			  tmp=readLine(tFr);
			  if(tmp.trim().equals(""))
			  {
				 try{ if(tFr!=null) tFr.close(); }catch(java.io.IOException e){}
				 return;
			  }
			  if(!Character.isDigit(tmp.charAt(0)))continue;
			  addRow(Util.get_stoken(tmp,0,' '),Util.get_stoken(tmp,1,' '));
			}
}
/**
 * Reads byte by byte up to a line feed, end of stream, a read error or 1000 bytes. Each byte
 * becomes one char, and a carriage return before the line feed is kept.
 */
public String readLine(java.io.InputStream r)
{
int i=0,ii;
	  char[] cc;
	  final int maxLen=1000;
	  char[] cc1=new char[maxLen];
	  for(i=0;i<maxLen;i++)
	  {
		 try{ ii=r.read();}
		 catch(java.io.IOException e){ break;}
		  if(ii==10||ii<0)
			  break;
		  cc1[i]=(char)ii;
	  }
	  if(i==0) return "";
		  cc=new char[i];
	  for(ii=0;ii<i;ii++)
		  cc[ii]=cc1[ii];
	return String.copyValueOf(cc);
}
/**
 * Copies both arrays into arrays one slot longer and appends the pair, so after three rows ToT is
 * 3. The first call only fills the initial one-slot arrays.
 */
public void addRow(String adOd,String adNd)
{
	String[] Codes1,NCodes1;
	int k1;
	if(Codes==null)
	{
	   Codes=new String[ToT];
	   NCodes=new String[ToT];
	   for(k1=0;k1<ToT;k1++)
	   {
	      Codes[k1]=adOd;
	      NCodes[k1]=adNd;
	   }
	}
	else
	{
	   Codes1=new String[ToT];
           NCodes1=new String[ToT];
           for(k1=0;k1<ToT;k1++)
           {
            Codes1[k1]=Codes[k1];
            NCodes1[k1]=NCodes[k1];
           }
	      ToT++;
	   Codes=new String[ToT];
	   NCodes=new String[ToT];
	   for(k1=0;k1<ToT-1;k1++)
	   {
	      Codes[k1]=Codes1[k1];
	      NCodes[k1]=NCodes1[k1];
	   }
	   Codes[k1]=adOd;
	   NCodes[k1]=adNd;
	}
}
}

/*
 * Dials a phone number through a modem on a serial port and hangs it up again from a small form.
 * The form holds the number, a dial prefix, a port choice and a status line. Buttons[0] switches
 * between dialStart and dialEnd according to the Dialing flag. The port number and prefix are
 * written to user parameters 23 and 94 at the end of dialStart and read back when the form opens.
 */
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.OutputStream;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

public class phoneDial extends SmallScreen
{
	final int exitFld=3;
	final int portFld=4;
	final int statFld=5;
	int Tabnum=6;
	int Cols[]={0,1,3};
	boolean Dialing=false;
	private String drivername="com.sun.comm.Win32Driver";
	private CommPortIdentifier portId;
	private SerialPort serialPort;
	private OutputStream outputStream;
  	String strPortName="COM3";
	String DialSt="";

	public phoneDial(MyMenu mm,int tab)
	{
		super(mm,mm.OM,16);
		int s=14;
		int rw=1;
		setTitle(Util.get_umsg(44));
		this.Tabnum = tab;
		Contents.add(new Field(this,Util,0, 15,rw++,20,0,0,0,s,Util.get_umsg(217)));
		Contents.add(new Field(this,Util,1, 15,rw++,20,0,0,0,s,Util.get_umsg(17)));
		Contents.add(new Field(this,Util,2, 15,rw++,20,0,0,0,s,Util.get_umsg(218)));
		Contents.add(new Field(this,Util,3, 15,rw++,10,0,0,0,s,Util.get_umsg(194)));
		Contents.add(new Field(this,Util,4, 15,rw++,10,21,0,0,s,Util.get_umsg(51)));
		Contents.add(new Field(this,Util,5, 15,rw++,25,12,0,0,s,Util.get_umsg(204)));
		showScreen(0);
		Buttons[0].setLabel(Util.get_umsg(43));
		((Field)getField(0)).setOrientation(0,0);
		((Field)getField(3)).setOrientation(0,0);
		CurrF = (Field)Contents.elementAt(portFld);
		String p="";
		// this if for JAVACOMM
		for (int i=1;i<=5;i++) {
			p="COM"+i;
			CurrF.addToChoice(p);
		}
		p =Integer.toString(Util.getUserIntParam(23));
		setFieldText(p,portFld);
		setFieldText(Util.getUserParam(94),3);

		Buttons[0].addActionListener(new ActionListener() {
	   		public void actionPerformed(ActionEvent e) {
		    		dialStart();
		    	}
		});
		Buttons[0].addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e){}
			public void keyPressed(KeyEvent e){
	    			int key=e.getKeyCode();
                        	if (key==e.VK_ENTER||key==e.VK_SPACE)
					dialStart();
			}});
		Buttons[1].addActionListener(new ActionListener() {
	   		public void actionPerformed(ActionEvent e) {
		    		exitPD();
		    	}
		});
		Buttons[1].addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e){}
			public void keyPressed(KeyEvent e){
	    			int key=e.getKeyCode();
                        	if (key==e.VK_ENTER||key==e.VK_SPACE)
					exitPD();
			}});
		Buttons[0].requestFocus();
	}

	private void dialStart()
	{
		 String telnum,str;
		// pressing again while dialing hangs up
			if (Dialing) {
				dialEnd();
				return;
			}
		DialSt=getFieldText(3);
		try {
			// The driver class is loaded by name and initialised before any port lookup. A missing
			// driver or unknown port shows its message in the status field and returns without
			// saving settings.
			CommDriver driver = (CommDriver) (Class.forName(drivername).newInstance());
			driver.initialize();
				int n=Util.Str2Int(getFieldText(4));
				// The port field's number counts from zero, so 2 becomes COM3.
				n++;
				portId = CommPortIdentifier.getPortIdentifier("COM"+Integer.toString(n));
		} catch ( Exception e ) {
			setFieldText(e.getMessage(),statFld);
			return;
		}

			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				// A port owned elsewhere is only reported, and nothing is opened.
				if (portId.isCurrentlyOwned())
					setFieldText(portId.getName() + " in use by " + portId.getCurrentOwner() ,statFld);
				else {
					try {
							// Waits up to 1000 ms for ownership, using the owner name DialApplet.
							serialPort = (SerialPort)(Object)portId.open("DialApplet",1000);
							outputStream = serialPort.getOutputStream();
							serialPort.setSerialPortParams(9600, 
                                 				SerialPort.DATABITS_8, 
                                 				SerialPort.STOPBITS_1, 
                                 				SerialPort.PARITY_NONE);
							serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_OUT);
							// The modem gets ATDT, then the prefix, then the number, followed by a
							// carriage return (13).
							telnum ="ATDT"+DialSt+getFieldText(0);
							outputStream.write(telnum.getBytes());
							outputStream.write(13);
							outputStream.flush();
							str = "Dialing..."+getFieldText(0);
							setFieldText(str,statFld);
							// Set only after the command is sent, so a failed open leaves the
							// button ready to dial again.
							Dialing=true;
							Buttons[0].setLabel(Util.get_umsg(47));
					}
					catch(PortInUseException e) { setFieldText(e.getMessage(),statFld); }
					catch(IOException e) { serialPort.close(); setFieldText(e.getMessage(),statFld); }
					catch (UnsupportedCommOperationException e) { serialPort.close(); setFieldText(e.getMessage(),statFld); }
				}
			}
		// Reached on every path past the lookup, including a non-serial port or a failed open.
		Util.writeUserParam(getFieldText(4),23);
		Util.writeUserParam(getFieldText(3),94);
	}

	public void dialEnd()
	{
		// Cleared before hanging up, so even if the hang-up fails, the next press dials instead of
		// trying to hang up again.
		Dialing = false;
		Buttons[0].setLabel(Util.get_umsg(43));
		try { 
				// ATH followed by a carriage return tells the modem to hang up before the stream
				// and port are closed.
				outputStream.write("ATH".getBytes());
				outputStream.write(13);
				outputStream.flush();
				outputStream.close();
				serialPort.close();
				portId = null;
			setFieldText("",statFld);
		} catch(Exception e) {
			setFieldText(e.getMessage(),statFld);
			try { 
				serialPort.close();
				outputStream = null;
				portId = null;
				serialPort = null;
			} catch(Exception ee) {
				setFieldText(ee.getMessage(),statFld);
			}
		}
	}
	// Buttons[0] dials and hangs up through its own listeners; the inherited OK would close the
	// screen, so a call could not be hung up.
	public void OkButton()
	{
	}
	// Cancel and closing the window leave through exitPD, so a call is hung up first.
	public void checkExit(int ExitCode)
	{
		exitPD();
	}
	public void exitPD() 
	{
		if (Dialing) dialEnd();
		setVisible(false);
		this.dispose();
	}


	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY) {
			exitPD();
		}
	    	// Every event is reported as handled, not only window closing.
	    	return( true );     
	}
}

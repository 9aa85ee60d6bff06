// Stand-in for the serial-port library (javax.comm), which can't be had here: a modem is a device.
// What is sent to port NAME is appended to the file NAME in the temporary folder (java.io.tmpdir),
// where a run can read the modem commands.
package javax.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;
    private final CommPortIdentifier id;
    private OutputStream out;

    SerialPort(CommPortIdentifier id) {
	this.id = id;
    }

    public synchronized OutputStream getOutputStream() throws IOException {
	if (out == null) out = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), id.getName()), true);
	return out;
    }

    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
	if (baud <= 0) throw new UnsupportedCommOperationException("baud rate " + baud);
    }

    public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {}

    public synchronized void close() {
	try {
	    if (out != null) out.close();
	} catch (IOException e) {
	}
	out = null;
	synchronized (id) { id.owner = null; }
    }
}

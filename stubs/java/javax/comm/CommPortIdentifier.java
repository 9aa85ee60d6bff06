// Stand-in for the serial-port library (javax.comm), which can't be had here: a modem is a device.
package javax.comm;

import java.util.HashMap;
import java.util.Map;

/** Names a port a driver registered, and opens it for one owner at a time. */
public class CommPortIdentifier {
    public static final int PORT_SERIAL = 1;
    private static final Map<String, CommPortIdentifier> ports = new HashMap<String, CommPortIdentifier>();
    private final String name;
    private final int type;
    String owner;

    private CommPortIdentifier(String name, int type) {
	this.name = name;
	this.type = type;
    }

    public static synchronized void addPortName(String name, int type, CommDriver driver) {
	if (!ports.containsKey(name)) ports.put(name, new CommPortIdentifier(name, type));
    }

    public static synchronized CommPortIdentifier getPortIdentifier(String name) {
	CommPortIdentifier id = ports.get(name);
	if (id == null) throw new IllegalArgumentException("No such port: " + name);
	return id;
    }

    public String getName() { return name; }

    public int getPortType() { return type; }

    public synchronized boolean isCurrentlyOwned() { return owner != null; }

    public synchronized String getCurrentOwner() { return owner; }

    /** Opens the port for appOwner; the wait time is not used, a port in use is refused at once. */
    public synchronized SerialPort open(String appOwner, int timeout) throws PortInUseException {
	if (owner != null) throw new PortInUseException(name + " in use by " + owner);
	owner = appOwner;
	return new SerialPort(this);
    }
}

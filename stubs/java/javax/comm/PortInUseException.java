// Stand-in for the serial-port library (javax.comm), which can't be had here: a modem is a device.
package javax.comm;

public class PortInUseException extends Exception {
    public PortInUseException(String msg) { super(msg); }
}

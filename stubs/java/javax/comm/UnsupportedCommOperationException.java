// Stand-in for the serial-port library (javax.comm), which can't be had here: a modem is a device.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
    public UnsupportedCommOperationException(String msg) { super(msg); }
}

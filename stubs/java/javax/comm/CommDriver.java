// Stand-in for the serial-port library (javax.comm), which can't be had here: a modem is a device.
package javax.comm;

/** A driver that, once initialized, makes its ports known to CommPortIdentifier. */
public interface CommDriver {
    void initialize();
}

// Stand-in for the serial-port driver that phoneDial loads by name (part of javax.comm, not had here).
package com.sun.comm;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;

/** Makes the serial ports COM1 to COM5 known. */
public class Win32Driver implements CommDriver {
    public void initialize() {
	for (int i = 1; i <= 5; i++) CommPortIdentifier.addPortName("COM" + i, CommPortIdentifier.PORT_SERIAL, this);
    }
}

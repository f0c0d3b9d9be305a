// Stand-in for the print library's device link: a device a reader can read from.
package rego.printlib.printdeviceorganizer.interacion;

public abstract class DeviceInteraction {
    public abstract boolean isConnected();

    /** Reads up to len bytes into buffer at offset; the count read, or -1. */
    public abstract int read(byte[] buffer, int offset, int len);
}

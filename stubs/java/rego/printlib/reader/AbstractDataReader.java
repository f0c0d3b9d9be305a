// Stand-in for the print library's base reader: reads a device into its buffer.
package rego.printlib.reader;

import rego.printlib.printdeviceorganizer.interacion.DeviceInteraction;

import java.util.ArrayList;

public abstract class AbstractDataReader {
    protected final DeviceInteraction device;
    protected final ArrayList pages;
    protected final byte[] buffer = new byte[1024];

    public AbstractDataReader(DeviceInteraction device, ArrayList pages) {
        this.device = device;
        this.pages = pages;
    }

    public abstract int read(int timeout);
}

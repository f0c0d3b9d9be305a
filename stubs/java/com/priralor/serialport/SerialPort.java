// Stand-in for the serial port JNI wrapper: no serial device is attached here, so opening a port throws IOException (no real device file is touched).
package com.priralor.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    public SerialPort(File device, int baudRate, int dataBits, char parity, int stopBits) throws IOException {
        throw new IOException("串口设备未连接: " + device);
    }

    public InputStream getInputStream() {
        return null;
    }

    public OutputStream getOutputStream() {
        return null;
    }
}

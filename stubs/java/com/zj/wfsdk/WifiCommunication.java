// Stand-in for the Zijiang Wi-Fi printer SDK client: a plain TCP client for ESC/POS printers (port 9100).
package com.zj.wfsdk;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class WifiCommunication {
    // what codes posted to the handler
    private static final int WFPRINTER_CONNECTED = 0;
    private static final int WFPRINTER_DISCONNECTED = 1;
    private static final int WFPRINTER_CONNECTEDERR = 2;
    private static final int SEND_FAILED = 4;

    private final Handler handler;
    private volatile Socket socket;

    public WifiCommunication(Handler handler) {
        this.handler = handler;
    }

    /** Connects in a background thread, then posts WFPRINTER_CONNECTED or WFPRINTER_CONNECTEDERR. */
    public void initSocket(final String ip, final int port) {
        close(socket);
        socket = null;
        new Thread() {
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), 5000);
                    s.setSoTimeout(10);
                    socket = s;
                    handler.obtainMessage(WFPRINTER_CONNECTED).sendToTarget();
                } catch (Exception e) {
                    close(s);
                    handler.obtainMessage(WFPRINTER_CONNECTEDERR).sendToTarget();
                }
            }
        }.start();
    }

    public void sendMsg(String msg, String charset) {
        sndByte(msg.getBytes(Charset.forName(charset)));
    }

    /** Writes to the printer; a failed write closes the connection and posts SEND_FAILED once. */
    public synchronized void sndByte(byte[] data) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            lost(s, SEND_FAILED);
        }
    }

    /** One byte sent back by the printer, or -1 when there is none. */
    public int revByte() {
        Socket s = socket;
        if (s == null) {
            return -1;
        }
        try {
            InputStream in = s.getInputStream();
            int b = in.read();
            if (b == -1) {
                lost(s, WFPRINTER_DISCONNECTED);
            }
            return b;
        } catch (SocketTimeoutException e) {
            return -1;
        } catch (IOException e) {
            lost(s, WFPRINTER_DISCONNECTED);
            return -1;
        }
    }

    /** Closes the connection without posting a message. */
    public synchronized void close() {
        close(socket);
        socket = null;
    }

    private synchronized void lost(Socket s, int what) {
        if (socket == s) {
            socket = null;
            close(s);
            handler.obtainMessage(what).sendToTarget();
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }
}

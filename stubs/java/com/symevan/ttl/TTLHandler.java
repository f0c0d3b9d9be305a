// Stand-in for the Symevan reader SDK's TTL serial link: no reader is attached here, so it never connects.
package com.symevan.ttl;

import android.content.Context;

public class TTLHandler {
    public TTLHandler(Context context) {
    }

    public void setParameters(String port, int baudRate) {
    }

    public boolean connect() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public void close() {
    }
}

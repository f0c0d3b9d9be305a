// Stand-in for the Getui push SDK: no push service here; gives a client id kept in memory, no network.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID id = androidId == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes());
            clientId = id.toString().replace("-", "");
        }
    }

    public void turnOnPush(Context context) {
    }

    /** The client id, or null before initialize(). */
    public String getClientid(Context context) {
        return clientId;
    }
}

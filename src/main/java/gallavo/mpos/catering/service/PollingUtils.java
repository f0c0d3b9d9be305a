/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action.
 * Both methods build the PendingIntent in getPendingIntent, so a stop call with the same class and
 * action matches the alarm set by the matching start call.
 */
package gallavo.mpos.catering.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用 AlarmManager 每隔 seconds 秒启动一次服务。
 */
public class PollingUtils {

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first firing is due at once, at the current elapsed time, and the interval is
        // converted to a long in milliseconds, so 30 seconds gives 30000. ELAPSED_REALTIME does
        // not wake a sleeping device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, getPendingIntent(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(getPendingIntent(context, cls, action));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // With request code 0 and FLAG_UPDATE_CURRENT, equal class and action yield a matching
        // PendingIntent, which is what lets cancel find the alarm.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

/*
 * Service that cannot be bound; each start posts the empty message Constant.invalidateTable to the
 * handler held by the application object.
 */
package gallavo.mpos.catering.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;

/**
 * 桌台页可见时由 PollingUtils 定时启动，通知 OrderTableActivity 刷新桌台状态（消息 Constant.invalidateTable）。
 */
public class RenovateTableService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Handler handler = EBossssssApp.getInstance().getmHandler();
        // If the application holds no handler, the start has no effect.
        if (handler != null) {
            handler.sendEmptyMessage(Constant.invalidateTable);
        }
        // Returns the base class's default result, and the service is not stopped here.
        return super.onStartCommand(intent, flags, startId);
    }
}

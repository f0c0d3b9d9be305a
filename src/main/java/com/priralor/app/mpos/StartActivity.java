/*
 * Loading screen that shows the app version, asks the server whether a different client version
 * exists, and then moves on to the login screen. The update response either opens an update
 * dialog, which is handed the OnRequestResultListener, or calls the listener directly. Both
 * listener outcomes lead to startLoginActivity, which waits two seconds before opening
 * LoginActivity and finishing this activity. Back presses are ignored, so the user cannot leave
 * during this wait.
 */
package com.priralor.app.mpos;

import android.os.Bundle;
import android.widget.TextView;

import com.priralor.app.mpos.activity.BaseActivity;
import com.priralor.app.mpos.activity.LoginActivity;
import com.priralor.app.mpos.utility.UpdateManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class StartActivity extends BaseActivity{

    private static final String TAG       = "StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        TextView versionNum = (TextView)findViewById(R.id.tv_version_num);
        if(!"http://gateway.example/opengw/router/rest.htm".contains("gateway")){
            versionNum.setText("版本号：" + EBossssssApp.versionCode+"测试");
        }
        else{
            versionNum.setText("版本号：" + EBossssssApp.versionCode);
        }
        checkApplicationUpdate();
    }

    /**
     * The request sends "0.0" as the version; the decision comes from comparing the response's
     * final_version with the installed version code.
     */
    private void checkApplicationUpdate(){
        EBossssssApp.getInstance().getGallavoMsgBuilder()
                .buildClientUpdateCheck("0.0")
                .send(new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        LogUtils.d("response", response);
                        boolean wait_update = false;
                        GallavoResponseMsg.ClientUpdateCheckResponseMsg msg = GallavoResponseMsgGenerator
                                .generateClientUpdateCheckResponseMsg(response);
                        // A failed or unparseable response skips the update and falls through to
                        // the listener call below, so the app still reaches login.
                        if(msg != null && msg.success){
                            try {
                                int newVersionCode = Integer.parseInt(msg.final_version);
                                int curVersionCode = Utils.getVersionCode();
                                String updateContent = msg.memo;
                                // Any difference triggers the dialog, not only a newer version:
                                // final_version 12 against installed 11 shows it, and so does 10
                                // against 11.
                                if(newVersionCode != curVersionCode){
                                    // Marks that the dialog path was taken, so the direct listener
                                    // call below is skipped and moving on is left to the
                                    // UpdateManager, which was given the listener.
                                    wait_update = true;
                                    LogUtils.d(TAG,"need to update " + newVersionCode + " != " + curVersionCode);
                                    UpdateManager update = new UpdateManager(StartActivity.this, msg.download_url,"mpos.apk");
                                    update.setOnUpdateListener(listener);
                                    update.showNoticeDialog(updateContent);
                                }
                                else{

                                    LogUtils.d(TAG,"no need update " + newVersionCode + " == " + curVersionCode);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(listener != null && !wait_update){
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LogUtils.d(TAG,error.toString());
                        if(listener != null){
                            listener.onFailure();
                        }
                    }

                });
    }

    /**
     * Initialized with the instance, before onCreate runs, so it is non-null when the network
     * callbacks fire; success and failure both lead to login.
     */
    private OnRequestResultListener listener = new OnRequestResultListener() {
        
        @Override
        public void onSuccess() {
            startLoginActivity();
        }
        
        @Override
        public void onFailure() {
            startLoginActivity();
        }
    };
    
    public void startLoginActivity() {
        // The TimerTask runs on the timer's own background thread; cancelling the timer inside it
        // ends that thread after the single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                startActivity(LoginActivity.class);
                finish();
                timer.cancel();
            }
        };
        timer.schedule(task, 2 * 1000);
    }
    
    public interface OnRequestResultListener{
        void onSuccess();
        void onFailure();
    }

    /**
     * Left empty to swallow the back key while the version check and delay are in progress.
     */
    @Override
    public void onBackPressed() {
    }
    
}

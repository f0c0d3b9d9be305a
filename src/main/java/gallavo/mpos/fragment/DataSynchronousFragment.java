/*
 * Shows the store's name, number and last data-sync time from shared preferences, and offers two
 * actions. The sync button starts DataSyncService and registers a receiver that turns the first
 * broadcast result of that run into a dialog and a new sync time. The sign-in button makes sure a
 * POS terminal is bound and connected, then sends a sign-in message. It stores the returned
 * working keys in preferences, writes them to the device, and records them in the app once the
 * device accepts them. The `done` flag and the receiver field are shared between the click
 * handler, the receiver and onDestroy.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.sp2.SecretKeyboard;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.ExternalPos;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.catering.db.dao.DaoSession;
import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

public class DataSynchronousFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Reset to false at the start of each sync run and set true by the first broadcast handled.
     * Later broadcasts in the same run only dismiss the loading dialog.
     */
    private Boolean done;
    String TAG = "DataSynchronousFragment";
    private TextView tvShopName;
    private TextView tvDataSyncTime;
    /**
     * Holds at most one registered receiver. It is replaced on every sync tap and unregistered in
     * onDestroy.
     */
    private DataBroadcastReceiver receiver;

    private String path;
    private DaoSession daoSession;

    /**
     * The receiver filters on this action, and onReceive checks it again, so a result broadcast
     * must carry exactly this string.
     */
    public static String BROADCAST_ACTION = "gallavo.mpos.fragment.DataSynchronousFragment";
    private TextView tv_shop_no;
    private Handler handler;
    /**
     * Set true while a sign-in request is in flight and cleared on both the failure and the
     * success path.
     */
    private Boolean isSigning = false;


    @Override
    public void initData(Bundle saveInstanceState) {
        initData();
    }

    @Override
    @SuppressLint("InflateParams")
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_data_synchronus, null);

        TextView btnDataSync = (TextView) view.findViewById(R.id.btn_data_sync);
        TextView btnDataSyncCode = (TextView) view.findViewById(R.id.btn_data_synchronous_code);
        tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        tv_shop_no = (TextView) view.findViewById(R.id.tv_shop_no);
        tvDataSyncTime = (TextView) view.findViewById(R.id.tv_data_sync_time);
        btnDataSync.setOnClickListener(this);
        btnDataSyncCode.setOnClickListener(this);
        daoSession = EBossssssApp.getInstance().getLocationHelper().getDaoSession();
        return view;
    }

    /**
     * The store name is shown only when storeStatus is "2"; otherwise a fixed unverified label is
     * used. The store number view is left with its layout text when storeNo is empty.
     */
    private void initData() {
        if ("2".equals(SharedPreferencesUtils.getSharedPreString("storeStatus"))) {
            String storeName = (Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("storeName")) ? "暂无" : SharedPreferencesUtils.getSharedPreString("storeName"));
            tvShopName.setText("店铺名称：" + storeName);
        } else {
            tvShopName.setText("店铺名称：未认证店铺");
        }
        if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("storeNo"))) {
            tv_shop_no.setText("店铺号：" + SharedPreferencesUtils.getSharedPreString("storeNo"));
        }
        String dataSyncTime = (Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("dataSyncTime")) ? "暂无" : SharedPreferencesUtils.getSharedPreString("dataSyncTime"));
        tvDataSyncTime.setText("同步时间：" + dataSyncTime);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_data_sync:
                // Cleared before the receiver is registered, so `done` is never null when
                // onReceive runs.
                done = false;
                registerDataBroadcast();
                break;
            case R.id.btn_data_synchronous_code:
                signInPos();
                break;
        }
    }

    /**
     * Checks run in order: an empty term_id stops with a toast, then a missing POS stops with a
     * toast. A SecretKeyboard that is already connected signs in at once. Every other case goes
     * through connectDevice first, and sign runs only when the connection succeeds.
     */
    private void signInPos() {
        final String termId = SharedPreferencesUtils.getSharedPreString("term_id");
        if (Utils.isEmpty(termId)) {
            ToastUtils.showShort(context, "该终端未绑定pos！");
        } else {
            ExternalPos pos = EBossssssApp.getInstance().getPos();
            if (pos == null) {
                ToastUtils.showShort(context, "未查找收银平板匹配的pos机型");
            } else if (pos instanceof SecretKeyboard && pos.isDeviceConnected()) {
                sign(termId);
            } else {
                pos.connectDevice(new ExternalPos.ConnectDeviceListener() {
                    @Override
                    public void onConnectDeviceListener(boolean success) {
                        if (success) {
                            sign(termId);
                            LogUtils.d(TAG, "设备连接成功");
                        } else {
                            ToastUtils.showShort(context, "请开启pos进行签到");
                        }
                    }
                }, context);
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed on both network outcomes. A null parsed response
     * or an unsuccessful result code ends silently apart from a log line. Any exception thrown
     * while parsing or starting the key update is caught and shown as a sign-in failure toast.
     */
    private void sign(String termId) {
        isSigning = true;
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance().getGallavoMsgBuilder().buildPosSignInMsg(termId).send(
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        isSigning = false;
                        LogUtils.e(TAG, throwable.toString());
                        LoadingDialogHelper.dismiss();
                        ToastUtils.showShort(context, "网络异常");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            LoadingDialogHelper.dismiss();
                            isSigning = false;
                            final GallavoResponseMsg.SignInResponseMsg responseMsg =
                                    GallavoResponseMsgGenerator.generateSignInResponseMsg(responseString);
                            if (responseMsg != null) {
                                if (responseMsg.isSuccess()) {
                                    // the response carries the working keys, so it is not logged
                                    LogUtils.i(TAG, "pos sign in response received");
                                    // Keys go to preferences before the device is updated, so they
                                    // stay stored even if updateWorkingKey later reports failure.
                                    // The positional mapping is: TAK goes to "track", MAC to
                                    // "mac", PIN to "pin", and the three check values to their
                                    // matching keys.
                                    saveAllKey(responseMsg.tmkTakKey,
                                            responseMsg.tmkMacKey, responseMsg.tmkPinKey,
                                            responseMsg.pinCheckValue,responseMsg.macCheckValue,
                                            responseMsg.trackCheckValue);
                                    // Argument order differs from saveAllKey: MAC and its check
                                    // value come first, then PIN and its check value, then TAK
                                    // with the track check value.
                                    EBossssssApp.getInstance().getPos().updateWorkingKey(responseMsg.tmkMacKey, responseMsg.macCheckValue,
                                            responseMsg.tmkPinKey,responseMsg.pinCheckValue,
                                            responseMsg.tmkTakKey, responseMsg.trackCheckValue, new
                                            ExternalPos.UpdateWorkingKeyListener() {
                                        @Override
                                        public void onUpdateWorkingKeyListener(boolean success) {
                                            // The app-level key fields and PosSignDate are updated
                                            // only after the device accepts the keys. A rejected
                                            // write leaves them unchanged and shows a failure
                                            // dialog and toast.
                                            if (success){
                                                successDialog("同步成功");
                                                EBossssssApp.getInstance().setTrackKey(responseMsg.tmkTakKey);
                                                EBossssssApp.getInstance().setMacKey(responseMsg.tmkMacKey);
                                                EBossssssApp.getInstance().setPinKey(responseMsg.tmkPinKey);
                                                LogUtils.d(TAG, "update working key success!");
                                                SharedPreferencesUtils.setSharedPreString("PosSignDate", Utils.formatDate());

                                                ToastUtils.showShort(context, "签到pos成功");
                                            } else {
                                                failDialog("pos写入数据失败");
                                                LogUtils.d(TAG, "update working key failed!!!!!!!!!!!!!!!!!!!!");
                                                ToastUtils.showShort(context, "pos写入数据失败!");
                                            }

                                        }
                                    });
                                } else {
                                    String erroInfo = responseMsg.result_code_msg;
                                    LogUtils.e(TAG, erroInfo);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, e.toString());
                            ToastUtils.showShort(context, "签到失败");
                        }

                    }
                });
    }

    /**
     * The fourth parameter is stored under "pinCheckValue"; `sign` passes the PIN check value
     * there.
     */
    private void saveAllKey(String trackCode, String macCode, String pinCode, String phoneCode, String macCheckvalue, String trackCheckvalue) {
        SharedPreferencesUtils.setSharedPreString("track", trackCode);
        SharedPreferencesUtils.setSharedPreString("mac", macCode);
        SharedPreferencesUtils.setSharedPreString("pin", pinCode);
        SharedPreferencesUtils.setSharedPreString("pinCheckValue", phoneCode);
        SharedPreferencesUtils.setSharedPreString("macCheckValue", macCheckvalue);
        SharedPreferencesUtils.setSharedPreString("trackCheckValue", trackCheckvalue);

    }

    /**
     * Starts the sync service before registering the receiver. Any earlier receiver is
     * unregistered first, so repeated taps never leave two receivers showing duplicate dialogs.
     * The loading dialog stays up until a broadcast arrives.
     */
    private void registerDataBroadcast() {
        Intent intent = new Intent(context, DataSyncService.class);
        context.startService(intent);

        if (receiver != null)
            context.unregisterReceiver(receiver);
        receiver = new DataBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        context.registerReceiver(receiver, intentFilter);

        LoadingDialogHelper.show(context);
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        super.onDestroy();
        // Only non-null receivers are unregistered. If sync was never tapped, nothing was
        // registered and this is skipped.
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Each matching broadcast dismisses the loading dialog, but only the first one after a tap
     * decides the outcome. For example, a success followed by a failure in the same run shows only
     * the completion dialog and saves the sync time once.
     */
    class DataBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (BROADCAST_ACTION.equals(intent.getAction())) {
                // A missing "success" extra counts as failure.
                Boolean success = intent.getBooleanExtra("success", false);
                LoadingDialogHelper.dismiss();
                // only the first result of a sync run shows a dialog
                if (success && !done) {
                    done = true;
                    successDialog("同步完成");
                    // The time is saved only on success, so the text set in initData keeps the
                    // last successful run.
                    SharedPreferencesUtils.setSharedPreString("dataSyncTime", Utils.formatDate());
                } else if (!done) {
                    done = true;
                    failDialog("同步失败");
                }
            }
        }
    }
}

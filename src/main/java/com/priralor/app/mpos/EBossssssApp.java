/*
 * Picks hardware drivers by device model and holds process-wide state for the application.
 * onCreate compares Build.MODEL, cached by getDeviceName, against the model constants to choose an
 * ExternalPos implementation, creates the speech helper, picks a serial-number source, starts a
 * polling service on all models but one, and writes a package list to a file. Other code reaches
 * this object through the static eBossssssApp field, which is set as soon as the base context
 * attaches. The Dock, location helpers and message builder are created lazily on first use, while
 * key strings and check values sit in plain fields behind getters and setters.
 */
package com.priralor.app.mpos;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.sp2.SecretKeyboard;
import com.priralor.app.mpos.activity.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import gallavo.mpos.catering.db.dao.LocationHelper;
import gallavo.mpos.catering.service.PollingService;
import gallavo.mpos.catering.service.PollingUtils;
import gallavo.mpos.comm.GallavoMsgBuilder;
import gallavo.mpos.locationhelper.BankLocationHelper;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

public class EBossssssApp extends Application {

    /**
     * 第一代设备
     */
    public static final String THE_FIRST_GERNERATION_DEVICE = "Allwinner-Tablet";
    /**
     * 第一代ctampos设备
     */
    public static final String THE_FIRST_GERNERATION_DEVICE_CTMPOS = "Allwinnner-Tablet-ctmpos";
    /**
     * 第二代设备
     */
    public static final String THE_SECOND_GERNERATION_DEVICE = "GC1044E";

    /**
     * Each model constant must equal Build.MODEL exactly, since the checks use case-sensitive
     * equals.
     */
    public static final String THE_TWO_SCREEN_DEVICE = "PR";
    /**
     * 德迪单屏
     */
    public static final String DIE_DAI_SINGLE_SCREEN_DEVICE = "lyj";
    /**
     * 德迪双屏
     */
    public static final String DIE_DAI_TWO_SCREEN_DEVICE = "UltraOcta A83";
    /**
     * 樱美
     */
    public static final String YINGMEI = "IM-78";

    /**
     * Matched by isJieBaoDevice.
     */
    public static final String JIE_BAO = "363LB POS v1";

    private static final String TAG = "EBossssssApp";
    /**
     * 设备模块
     */
    private ExternalPos me30;
    /**
     * 语音模块
     */
    private MyTTS myTTS;
    /**
     * 扫码机
     */
    private Dock dock;
    /**
     * Cache of Build.MODEL, filled on the first getDeviceName call.
     */
    private String deviceName;
    /**
     * Set in onCreate: Build.SERIAL on the model isDeDaiDevice matches, the Secure ANDROID_ID
     * otherwise; setSerialNum can replace it.
     */
    private String serialNum;
    private String access_token;
    private Handler mHandler;
    /**
     * Set in attachBaseContext and again in onCreate; null before the framework attaches the
     * application.
     */
    public static EBossssssApp eBossssssApp;
    /**
     * Defaults used until initApp or setDisplayMetrics stores the real screen size.
     */
    public double widthPixels = 1280;
    public double higthPixels = 720;
    // 加密、认证相关的数据
    private String trackKey;
    private String macKey;
    private String pinKey;
    /**
     * 主密钥
     */
    private String mainKey;

    /**
     * Check values stored alongside the keys; nothing in this class computes or compares them.
     */
    private String trackCheckValue;
    private String macCheckValue;
    private String pinCheckValue;

    private LocationHelper locationHelper;

    private BankLocationHelper bankLocationHelper;

    private GallavoMsgBuilder mGallavoMsgBuider;

    /**
     * app版本号 yyyy MM dd 小时
     */
    public static int versionCode = 2016093005;

    /**
     * Publishing the instance here, before onCreate, lets getInstance work for code that runs
     * while the application is still being created.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        eBossssssApp = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eBossssssApp = this;
        // The first matching model wins; a model matching none leaves me30 null, so getPos returns
        // null.
        if (isFirstGenerationDevice()) {
            me30 = new NewLandME30(this);
        } else if (isSecondGenerationDevice()) {
            me30 = new NewLandME30(this);
        }
        // 德迪
        else if (isDeDaiDevice()) {
            // If the SecretKeyboard constructor throws IOException, the error is only printed and
            // me30 stays null.
            try {
                me30 = new SecretKeyboard(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (isFirstGenerationDeviceCtmpos()) {
            me30 = new NewLandME30(this);
        }
        // 德迪
        else if (isDieDaiSingleScreenDevice()) {
            me30 = new BBPos(this);
        }

        myTTS = new MyTTS(this);



        // Build.SERIAL for that model, ANDROID_ID for every other.
        if (isDeDaiDevice()) {
            serialNum = Build.SERIAL;
        } else {
            serialNum = Settings.Secure.getString(getBaseContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }


        // Every model except the one isSecondGenerationDevice matches starts the polling service.
        if (!isSecondGenerationDevice()) {
            PollingUtils.startPollingService(this, 40, PollingService.class,
                    "gallavo.mpos.catering.service.PollingService");
        }

        try {
            // The file holds two package names, each followed by a semicolon.
            writeApproveToFile("package_install_approve_list", "com.priralor.app.mpos;com.alrilor.t10serial;");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file in the app's private files directory with the string's bytes in the
     * default charset, opened world-readable so other apps can read it. Any exception is caught
     * and printed, so the declared IOException never reaches callers.
     */
    public void writeApproveToFile(String fileName, String writestr) throws IOException {
        try {
            // 其他应用可读该文件
            FileOutputStream fout = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            byte[] bytes = writestr.getBytes();

            fout.write(bytes);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if called before the framework attaches the application.
     */
    public static EBossssssApp getInstance() {
        return eBossssssApp;
    }

    /**
     * Returns the stored instance's application context, first constructing an instance if none is
     * stored.
     */
    public static Context getContext() {
        if (eBossssssApp == null) {
            eBossssssApp = new EBossssssApp();
        }
        return eBossssssApp.getApplicationContext();
    }

    /**
     * context must be a BaseActivity, since it's cast to read its window's display metrics; any
     * other Context throws ClassCastException.
     */
    public void initApp(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setDisplayMetrics(dm);
    }

    /**
     * Reads Build.MODEL once and logs the name on every call, which happens for each model check.
     */
    public String getDeviceName() {
        if (deviceName == null) {
             deviceName = Build.MODEL;
        }
        Log.d(TAG, "deviceName:" + deviceName);
        return deviceName;
    }

    public boolean isFirstGenerationDevice() {
        if (THE_FIRST_GERNERATION_DEVICE.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSecondGenerationDevice() {
        if (THE_SECOND_GERNERATION_DEVICE.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDieDaiSingleScreenDevice() {
        if (DIE_DAI_SINGLE_SCREEN_DEVICE.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests the DIE_DAI_TWO_SCREEN_DEVICE constant, which also selects SecretKeyboard and
     * Build.SERIAL in onCreate.
     */
    public boolean isDeDaiDevice() {
        if (DIE_DAI_TWO_SCREEN_DEVICE.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFirstGenerationDeviceCtmpos() {
        if (THE_FIRST_GERNERATION_DEVICE_CTMPOS.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isYingMeiDevice() {
        if (YINGMEI.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTwoScreenDevice() {
        if (THE_TWO_SCREEN_DEVICE.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isJieBaoDevice() {
        if (JIE_BAO.equals(getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null when onCreate matched no model or the driver constructor failed.
     */
    public ExternalPos getPos() {
        return me30;
    }

    public MyTTS getMyTTS() {
        return myTTS;
    }

    public void setMyTTS(MyTTS myTTS) {
        this.myTTS = myTTS;
    }

    /**
     * Created once from the dock_url preference, or a built-in default when that is empty, with
     * print chunks capped at 500 characters. Later preference changes don't affect the cached Dock
     * unless setDockUrl is called on it.
     */
    public Dock getDock() {
        if (dock == null) {
            // you might use your own ip address or port
            String dockUrl = SharedPreferencesUtils.getSharedPreString("dock_url");
            dock = new Dock(Utils.isEmpty(dockUrl) ? "http://192.168.8.1:90" : dockUrl);
            dock.setMaxPrintLength(500);
        }
        return dock;
    }

    public final String getTrackKey() {
        return trackKey;
    }

    public final void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public final String getMacKey() {
        return macKey;
    }

    public final void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public final String getPinKey() {
        return pinKey;
    }

    public final void setPinKey(String pinKey) {
        this.pinKey = pinKey;
    }

    public final String getMainKey() {
        return mainKey;
    }

    public final void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public final String getMacCheckValue() {
        return macCheckValue;
    }

    public final void setMacCheckValue(String macCheckValue) {
        this.macCheckValue = macCheckValue;
    }

    public final String getPinCheckValue() {
        return pinCheckValue;
    }

    public final String getSerialNum() {
        return serialNum;
    }

    public final void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public final void setPinCheckValue(String pinCheckValue) {
        this.pinCheckValue = pinCheckValue;
    }

    public final String getTrackCheckValue() {
        return trackCheckValue;
    }

    public final void setTrackCheckValue(String trackCheckValue) {
        this.trackCheckValue = trackCheckValue;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Created on first call and reused afterwards; the same pattern holds for the two getters
     * below.
     */
    public LocationHelper getLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this);
        }
        return locationHelper;
    }

    public BankLocationHelper getBankLocationHelper() {
        if (bankLocationHelper == null) {
            bankLocationHelper = new BankLocationHelper(this);
        }
        return bankLocationHelper;
    }

    public GallavoMsgBuilder getGallavoMsgBuilder() {
        if (mGallavoMsgBuider == null) {
            mGallavoMsgBuider = new GallavoMsgBuilder();
        }
        return mGallavoMsgBuider;
    }

    /**
     * Replaces the 1280x720 defaults with the metrics' pixel sizes and logs them.
     */
    public void setDisplayMetrics(DisplayMetrics dm) {
        widthPixels = dm.widthPixels;
        higthPixels = dm.heightPixels;
        LogUtils.i("EBOSS_APP", "widthPixels = "+widthPixels+" ,higthPixels = "+higthPixels);
    }
}

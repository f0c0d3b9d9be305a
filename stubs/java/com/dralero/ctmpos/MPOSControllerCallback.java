// Stand-in for the dralero CT-MPOS SDK's result callback.
package com.dralero.ctmpos;

import com.dralero.command.MPOSNoConcatVersion;
import com.dralero.command.MPOSVersion;

import java.util.Map;

public interface MPOSControllerCallback {
    void onError(int errCode, String errMsg);
    void onGetMPOSVersionSuc(MPOSVersion version);
    void onGetMPOSNoConcatVersionSuc(MPOSNoConcatVersion version);
    void onCardSwipeDetected(int resEvent);
    void onCardSwipeSuc(String pan, String expire, String one, String two, String three);
    void onUpdateResult(int progress, boolean success);
    void onPinEnterDetected(int resEvent);
    void onPinInputSuc(int pinLen, byte[] pinBlock);
    void onSecondPbocSuc(byte[] result);
    void onDisperseTMKSuc();
    void onDisperseWKSuc();
    void onCalMACSuc(byte[] mac);
    void onGetTimeSuc(String time);
    void onSetTimeSuc();
    void onResetSuc();
    void onUpCASuc();
    void onUpAIDSuc();
    void onEndPBOCSuc();
    void onSetDataOneSuc();
    void onGetDataOneSuc(String data);
    void onSetDataTwoSuc();
    void onGetDataTwoSuc(String data);
    void onCheckKeySuc(Map<String, Object> result);
    void onTerminalShowSuc();
    void onStartPbocSuc(byte[] result, String pan, String two, String expire, String execute);
    void onNoConcatStartPbocSuc(byte[] result, String execute, String index, int pdwCount, String pinBlock);
    void onGetECashRecord(byte[] tlvResult, String termSn, String tradeDate, String mac);
    void onDelECashRecord();
    void onGetTermInfo(String termNo, String merchNo);
    void onICPowerOnComplete(byte[] atr);
    void onICPowerOffSuc();
    void onICCommuncotionSuc(byte[] response);
}

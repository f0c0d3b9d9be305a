// Stand-in for the dralero CT-MPOS SDK's controller interface (MPOSController implements it).
package com.dralero.ctmpos;

import com.dralero.mpos.bluetooth.BluetoothController;

import java.io.InputStream;

public interface MPOSControllerInf {
    CMPOSControllerState getCMPOSState();
    void getMPOSVerion(MPOSControllerCallback callback);
    void getNoConcatMPOSVerion(MPOSControllerCallback callback);
    void disperseTMK(int tmkIdx, byte[] mkey, MPOSControllerCallback callback);
    void disperseWKey(int tmkId, byte[] tdk, byte[] mak, byte[] pik, MPOSControllerCallback callback);
    void startSwipe(int rmode, int hinflag, int tmo, int promflag, String tradeType, String amt, MPOSControllerCallback callback);
    void startSwipe(int rmode, int hinflag, int tmo, int promflag, String tradeType, String amt, int tmkIdx,
                    int trackEncryption, MPOSControllerCallback callback);
    void startInputPIN(int maxLen, int minLen, int tmkIdx, int tmo, String fmtPan, String transTp, String amt,
                       String showPan, MPOSControllerCallback callback);
    void getTime(MPOSControllerCallback callback);
    void setTime(byte[] time, MPOSControllerCallback callback);
    void reset(MPOSControllerCallback callback);
    void updateCA(int flag, byte[] ca, MPOSControllerCallback callback);
    void updateAID(int flag, byte[] aid, MPOSControllerCallback callback);
    void startPBOC(byte[] tlvData, MPOSControllerCallback callback);
    void secondPBOC(byte[] authRespond, byte[] tlvData, MPOSControllerCallback callback);
    void endPBOC(int flag, MPOSControllerCallback callback);
    byte[] query_e_cash(byte timeout) throws Exception;
    String getPsam() throws Exception;
    String getMchntCD() throws Exception;
    String getTermID() throws Exception;
    void setUserDefinedDataOne(String data, MPOSControllerCallback callback);
    void getUserDefinedDataOne(MPOSControllerCallback callback);
    void setUserDefinedDataTwo(String data, MPOSControllerCallback callback);
    void getUserDefinedDataTwo(MPOSControllerCallback callback);
    void calMac(int tmkIdx, byte[] data, MPOSControllerCallback callback);
    void terminalShow(int secondOffset, String secondData, int thirdOffset, String thirdData, int fourOffset,
                      String fourthData, int tmo, MPOSControllerCallback callback);
    void updateApp(InputStream in, MPOSControllerCallback callback);
    void checkKey(int index, MPOSControllerCallback callback);
    void discovery(int tmo, BluetoothController.BluetoothSearchListener listener);
    void connect(String address, BluetoothController.BluetoothStateListener listener);
    void stop();
    int getState();
    void stopDiscovery();
    void closeBluetooth();
    void startNoConcatSwipe(int rmode, int tmo, String tradeType, String amt, MPOSControllerCallback callback);
    void startNoConcatPBOC(byte[] tlvData, MPOSControllerCallback callback);
    void readECashRecord(String recordIndex, MPOSControllerCallback callback);
    void delEashRecord(String recordIndex, String termSn, String date, String mac, MPOSControllerCallback callback);
    void getTermInfo(MPOSControllerCallback callback);
    void setTermInfo(String termNo, String merchNo, MPOSControllerCallback callback);
    void icPowerON(int cardType, int timeout, MPOSControllerCallback callback);
    void icPowerOFF(int slot, int cardType, MPOSControllerCallback callback);
    void icCommunicotion(int slot, byte[] data, MPOSControllerCallback callback);
}

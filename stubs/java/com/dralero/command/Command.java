// Stand-in for the dralero CT-MPOS SDK's device command link: no MPOS device is connected here, so every command fails with "not connected".
package com.dralero.command;

import com.dralero.exception.MPOSException;

public class Command {

    private static MPOSException notConnected() {
        return new MPOSException((byte) 1, "设备未连接");
    }

    public MPOSVersion getMPOSVerion() throws MPOSException { throw notConnected(); }

    public MPOSNoConcatVersion getMPOSNoConcatVerion() throws MPOSException { throw notConnected(); }

    public void disperseTMK(byte keyType, int tmkIdx, byte[] key) throws MPOSException { throw notConnected(); }

    public void disperseTDKey(byte keyType, int tdkId, int tmkId, int tdkLen, byte[] tdk, byte[] tdkCv,
                              int makId, int makLen, byte[] mak, byte[] makCv,
                              int pikId, int pikLen, byte[] pik, byte[] pikCv) throws MPOSException { throw notConnected(); }

    public boolean startSwipe(byte rmode, byte[] fcode, int hinflag, int tmo, byte[] tradeType, byte[] amount,
                              int panMask, byte[] random, byte promflag, int trackEncryption, int tmkIdx) throws MPOSException { throw notConnected(); }

    public int reportSwipeResult(int timeout) throws MPOSException { throw notConnected(); }

    public byte[] getSwipeData() throws MPOSException { throw notConnected(); }

    public boolean startInputPIN(byte[] fcode, int maxLen, int minLen, int tmo, int tmkIdx, byte[] pan,
                                 byte[] transType, byte[] amount, byte mode, byte[] showPan) throws MPOSException { throw notConnected(); }

    public int reportInputPinResult(int timeout) throws MPOSException { throw notConnected(); }

    public byte[] getPinData() throws MPOSException { throw notConnected(); }

    public byte[] getTime() throws MPOSException { throw notConnected(); }

    public void setTime(byte[] time) throws MPOSException { throw notConnected(); }

    public void reset() throws MPOSException { throw notConnected(); }

    public void updateCA(int flag, byte[] ca) throws MPOSException { throw notConnected(); }

    public void updateAID(int flag, byte[] aid) throws MPOSException { throw notConnected(); }

    public boolean startPBOC(byte[] tlv) throws MPOSException { throw notConnected(); }

    public boolean reportPBOCResult(int timeout) throws MPOSException { throw notConnected(); }

    public byte[] getPBOCData() throws MPOSException { throw notConnected(); }

    public boolean secondPBOC(byte[] tlv) throws MPOSException { throw notConnected(); }

    public boolean reportSecondPBOCResult(int timeout) throws MPOSException { throw notConnected(); }

    public byte[] getSecondPBOCData() throws MPOSException { throw notConnected(); }

    public void endPBOC(int flag) throws MPOSException { throw notConnected(); }

    public byte[] getData(byte[] offset, byte[] length) throws MPOSException { throw notConnected(); }

    public boolean setData(byte[] offset, byte[] length, byte[] data) throws MPOSException { throw notConnected(); }

    public byte[] calMac(int mode, int tmkIdx, byte[] data) throws MPOSException { throw notConnected(); }

    public void displayOnTerminal(int secondOffset, byte[] second, int thirdOffset, byte[] third,
                                  int fourthOffset, byte[] fourth, int tmo) throws MPOSException { throw notConnected(); }

    public byte[] update_app(byte requestState, byte[] offset, byte[] data) throws MPOSException { throw notConnected(); }

    public byte[] getCheckVal(int index, int keyType) throws MPOSException { throw notConnected(); }

    public boolean startNoConcatSwipe(byte rmode, int tmo, byte[] tradeType, byte[] amount,
                                      int a, int b, int c, int d, int e) throws MPOSException { throw notConnected(); }

    public int reportNoconcatSwipeResult(int timeout) throws MPOSException { throw notConnected(); }

    public boolean startNoConcatPBOC(byte[] tlv) throws MPOSException { throw notConnected(); }

    public int reportNoConcatPBOCResult(int timeout) throws MPOSException { throw notConnected(); }

    public byte[] getNoConcatPBOCData() throws MPOSException { throw notConnected(); }

    public byte[] getEcashRecord(byte type, byte flag, byte[] index) throws MPOSException { throw notConnected(); }

    public int delEcashRecord(byte[] index, byte[] termSn, byte[] date, byte[] mac) throws MPOSException { throw notConnected(); }

    public byte[] icPowerON(int cardType, int timeout) throws MPOSException { throw notConnected(); }

    public byte[] icPowerOFF(int slot, int cardType) throws MPOSException { throw notConnected(); }

    public byte[] icCommunicotion(int slot, byte[] apdu) throws MPOSException { throw notConnected(); }
}

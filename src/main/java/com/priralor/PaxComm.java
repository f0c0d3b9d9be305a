/*
 * Drives a payment keypad over the serial port /dev/ttyS3 by sending frames of command byte,
 * length byte, payload and an XOR check byte, and reading back replies in the same layout. Most
 * commands are synchronous: writeCmdForResponse stops any PIN reader, clears pending input, writes
 * the frame and polls briefly for a whole reply. PIN entry is asynchronous instead: startPin
 * starts a ReadThread that waits for the keypad's reply and passes it to the Handler, which calls
 * the stored StartPinListener. The requestPin flag, the current readThread and the serial streams
 * are shared, so every command first ends the previous reader before touching the port.
 */
package com.priralor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priralor.serialport.SerialPort;

import java.io.File;
import java.io.IOException;

/**
 * All access goes through the single instance from getInstance, so every caller shares one port,
 * one reader thread and one pending PIN listener.
 */
public class PaxComm {
    private static final String TAG = PaxComm.class.getSimpleName();
    // dot-matrix bitmap sent by displayCN, 6 blocks of 32 bytes
    private byte[] passWdInput ={'@', 'B', (byte)0xcc, 0x00, 0x00, 'D', 'T', 'T',
            'T', (byte)0x7F, 'T', 'T',
            'T', 'D', '@', 0x00,
            0x00, 0x00, (byte)0x7F, 0x20,
            0x10, 0x00, (byte)0xff, 0x15,
            0x15, 0x15, 0x55, (byte)0x95,

            (byte)0x7f, 0x00, 0x00, 0x00,
            (byte)0x88, 0x68, 0x1f, (byte)0xc8,
            0x08, 0x10, (byte)0xc8, 'T',
            'R', (byte)0xd1, 0x12, (byte)0x94,
            0x08, (byte)0xd0, 0x10, 0x00,
            0x09, 0x19, 0x09, (byte)0xff,
            0x05, 0x00, (byte)0xff, 0x12,
            (byte)0x92, (byte)0xff, 0x00, '_',

            (byte)0x80, (byte)0x7f, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x01,
            (byte)0xe2, 0x1c, (byte)0xe0,0x00,
            0x00, 0x00, 0x00,0x00,
            0x00, 0x00, (byte)0x80,0x40,
            0x20, 0x10, 0x0C, 0x03,
            0x00, 0x00, 0x00, 0x03,
            0x0C, 0x30, 0x40, (byte)0x80,
            (byte)0x80, 0x00, 0x10, (byte)0x8C,
            0x44, 0x04, (byte)0xe4, 0x04,
            (byte)0x95, (byte)0xa6, 0x44, 0x24,
            0x14, (byte)0x84, 0x44, (byte)0x94,

            0x0C, 0x00, 0x02, 0x02,
            0x7a, 'A', 'A', 'C',
            'B', '~', 'B', 'B',
            'B', 'C', (byte)0xf8, 0x00,
            0x00, 0x00, 0x04, (byte)0x84,
            (byte)0xe4, 0x5c, 0x44, (byte)0xc4,

            0x00, 0x02,
            (byte)0xf2, (byte)0x82, (byte)0x82, (byte)0x82,
            (byte)0xfe, (byte)0x80, (byte)0x80, 0x00,
            0x02, 0x01, 0x7f, 0x10,
            0x10, 0x3f, 0x00, 0x08,
            0x08, 0x08, 0x08, 0x48,
            (byte)0x88, '@', '?', 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x36, 0x36,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static PaxComm paxComm = null;
    /**
     * Stays null when opening the port throws, which startPin and writeCmdForResponse check before
     * touching the streams.
     */
    private SerialPort serialPort = null;
    private boolean isConnected = false;
    /**
     * Keeps the current ReadThread looping. startPin clears it to stop the previous reader before
     * starting a new one, and a command waiting for its reply clears it too.
     */
    private volatile boolean requestPin = false;
    /**
     * The constructor creates this thread without starting it, so the first join on it returns at
     * once because the thread is not alive.
     */
    private ReadThread readThread;
    /**
     * These values match the key indexes written into the key-update frames: 0x03 for PIN, 0x06
     * for MAC and 0x0C for track.
     */
    private static final byte PIN_KEY_POSITION = 0x03;
    private static final byte MAC_KEY_POSITION = 0x06;
    private static final byte TRACK_KEY_POSITION = 0x0C;
    /**
     * Set by startPin and cleared by the Handler after each message, so at most one PIN request is
     * answered.
     */
    private StartPinListener startPinListener = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstance call must come from a Looper thread, and listener callbacks run on that
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handler recv msg " + msg.toString());
            byte[] data = (byte[])msg.obj;
            String cipher;
            // The first byte of the received frame decides the outcome, and only these two values
            // call the listener.
            switch (data[0]){
                case PaxCommand.START_PIN:
                    Log.d(TAG, "recv start pin response");
                    // Takes the 8 payload bytes after the command and length bytes as 16 uppercase
                    // hex characters, for example 8 bytes 0x12 … 0xEF become "12…EF".
                    cipher = bytesToHexString(data, 2, 8);
                    if(startPinListener != null){
                        startPinListener.onStartPin(true, cipher);
                    }
                    break;
                // A reply starting with 0x03 is reported as a failed PIN entry with an empty
                // cipher.
                case 0x03:
                    if(startPinListener != null){
                        startPinListener.onStartPin(false, "");
                    }
                    break;
            }
            // Cleared for every message, matched or not, so a late or second reply cannot reach an
            // old listener.
            startPinListener = null;
            super.handleMessage(msg);
        }
    };

    /**
     * Each constant is written as the first byte of a request frame, and a successful reply echoes
     * the same byte in position 0, which the callers compare against.
     */
    class PaxCommand{
        public static final byte RETURN_OFFSET    = (byte)0x80;
        public static final byte CONFIG           = (byte)0x93;
        public static final byte SERIAL           = (byte)0xB0;
        public static final byte TERMINAL         = (byte)0xBA;
        public static final byte VERSION          = (byte)0x90;
        public static final byte UPDATE_MASTERKEY = (byte)0x80;
        public static final byte UPDATE_WORKINGKEY= (byte)0x81;
        public static final byte PINPAD_CONFIG    = (byte)0x8d;
        public static final byte PIN_RESET        = (byte)0x8e;
        public static final byte CLEAR_DISPLAY    = (byte)0x88;
        public static final byte DISPLAY_ENG      = (byte)0x8a;
        public static final byte DISPLAY_MATRIX  = (byte)0x8b;
        public static final byte START_PIN        = (byte)0x83;
        public static final byte ENCRYPT_MAC      = (byte)0x85;
        public static final byte ENCRYPT_TRACK    = (byte)0x86;
        public static final byte BEEP             = (byte)0xB6;
        public static final byte LED              = (byte)0xB7;
    }

    /**
     * Polls the port for one reply frame while requestPin stays true, giving up after 199 passes
     * of the loop (about 30 seconds when nothing arrives, at 150 ms per empty pass).
     */
    class ReadThread extends Thread {
        byte[] recvData = null;
        @Override
        public void run() {
            Log.d(TAG, "thread start run " + this.getId());
            recvData = new byte[256];
            int timeOut = 200;
            int singleLen = 0, totalLen = 0;
            // Clearing requestPin from another thread ends the loop at the next check, which is
            // how startPin and writeCmdForResponse stop this reader before a new command.
            while (!isInterrupted() && (--timeOut > 0) && requestPin) {
                try {
                    singleLen = serialPort.getInputStream().available();
                    if(singleLen > 0){
                        serialPort.getInputStream().read(recvData, totalLen, singleLen);
                        totalLen += singleLen;
                        // A frame is complete when its size equals the length byte plus 3
                        // (command, length and LRC). For example, a length byte of 8 needs 11
                        // bytes in total, so a partial read waits 50 ms and appends more at offset
                        // totalLen.
                        if (totalLen < 2 || totalLen != (recvData[1] + 3)) {
                            Log.d(TAG, "read pin " + totalLen + " bytes" + " still left " + (recvData[1] + 3 - totalLen) + " bytes");
                            try {
                                sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            // The buffer itself, not a copy, is posted to the Handler, and the
                            // thread then ends, so one thread delivers at most one reply.
                            Log.d(TAG, "read " + totalLen + " bytes" + " data = " + byte2String(recvData, 0, totalLen));
                            //send recv responser message to handler
                            handler.obtainMessage(0, recvData).sendToTarget();
                            Log.d(TAG, "thread end run by recv data id=" + this.getId());
                            return;
                        }
                    }else{
                        try {
                            sleep(150);   //wait data come into buffer
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } // while
            Log.d(TAG, "thread end run by full time out" + this.getId());
            return;
        } //run
    } // class
    /**
     * isConnected becomes true only when the SerialPort opens without IOException; otherwise both
     * serialPort and readThread stay null.
     */
    private PaxComm(){
        try {
            serialPort = new SerialPort(new File("/dev/ttyS3"), 9600, 8, 'E',1);
            isConnected = true;
            readThread = new ReadThread();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized, so the first call should come from one thread, which also fixes the
     * Handler's Looper.
     */
    public static PaxComm getInstance(){
        if (paxComm == null){
            paxComm = new PaxComm();
        }
        return paxComm;
    }

    public boolean isDeviceConnected(){
        return isConnected;
    }


    /**
     * Sends PIN_RESET and ignores the reply, then reports failure to any pending PIN listener,
     * because writeCmdForResponse has already stopped the reader that would have answered it.
     */
    public void resetDevice(){
        Log.d(TAG, "send pin reset cmd");
        byte[] cmd = new byte[3];
        cmd[0] = PaxCommand.PIN_RESET;
        cmd[1] = (byte)(0x00);    //length
        // LRC over the two header bytes: 0x8E XOR 0x00 gives 0x8E, so the frame is 8E 00 8E.
        cmd[2] = getLRC(cmd, 2);

        writeCmdForResponse(cmd);
        if(startPinListener != null){
            startPinListener.onStartPin(false, "");
        }
    }

    /**
     * The device counts as connected exactly when the version command returns a well-formed,
     * echoed reply.
     */
    public void connectDevice(ConnectDeviceListener connectDeviceListener){
        Log.d(TAG, "send get version cmd");
        byte[] result = getVersion();
        if(result == null){
            connectDeviceListener.onConnectDevice(false);
        }else{
            connectDeviceListener.onConnectDevice(true);
        }
    }

    public byte[] getVersion(){
        Log.d(TAG, "send get version cmd");
        byte[] cmd = new byte[3];
        cmd[0] = PaxCommand.VERSION;
        cmd[1] = (byte)(0x00);    //length
        cmd[2] = getLRC(cmd, 2);

        byte[] returnCmd = writeCmdForResponse(cmd);
        byte[] result = null;
        // The reply must echo VERSION in its first byte, or null is returned even for a complete
        // frame.
        if(returnCmd != null && returnCmd[0] == PaxCommand.VERSION){
            // Strips the command byte, the length byte and the trailing LRC. An 11-byte reply
            // yields 8 payload bytes copied from index 2.
            result = new byte[returnCmd.length - 3];
            System.arraycopy(returnCmd, 2, result, 0, result.length);
        }
        return result;
    }

    /**
     * Same request and reply handling as getVersion, with the SERIAL command byte.
     */
    public byte[] getSerial(){
        Log.d(TAG, "send get serial cmd");
        byte[] cmd = new byte[3];
        cmd[0] = PaxCommand.SERIAL;
        cmd[1] = (byte)(0x00);    //length
        cmd[2] = getLRC(cmd, 2);

        byte[] returnCmd = writeCmdForResponse(cmd);
        byte[] result = null;
        if(returnCmd != null && returnCmd[0] == PaxCommand.SERIAL){
            result = new byte[returnCmd.length - 3];
            System.arraycopy(returnCmd, 2, result, 0, result.length);
        }
        return result;
    }
    //length--02-main key id--01
    public boolean updateMasterKey(String keyHex){
        Log.d(TAG, "send update master key cmd");
        // keyHex must be a non-empty hex string, because hexStringToBytes returns null for null or
        // empty input. A 16-byte key gives a 21-byte frame with length byte 18.
        byte[] key = hexStringToBytes(keyHex);
        byte[] cmd = new byte[4 + key.length + 1];
        cmd[0] = PaxCommand.UPDATE_MASTERKEY;
        cmd[1] = (byte)(key.length + 2);    //length
        cmd[2] = 0x01;                      //keytype
        cmd[3] = 0x03;                      //master num
        for(int i = 0; i < key.length; i++){
            cmd[4 + i] = key[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);

        byte[] returnCmd = writeCmdForResponse(cmd);
        return returnCmd != null && returnCmd[0] == PaxCommand.UPDATE_MASTERKEY;
    }

    /**
     * Writes the PIN working key at index 0x03. The length byte counts the key type, index and
     * mode bytes plus the key, so a 16-byte key gives 19.
     */
    public boolean updatePINKey(String keyHex){
        Log.d(TAG, "send pin key cmd");
        byte[] key = hexStringToBytes(keyHex);
        byte[] cmd = new byte[4 + 1 + key.length + 1];
        cmd[0] = PaxCommand.UPDATE_WORKINGKEY;
        cmd[1] = (byte)(key.length + 3);    //length
        cmd[2] = 0x01;                      //keytype
        cmd[3] = 0x03;                      //working key num
        cmd[4] = (byte)0xB3;
        for(int i = 0; i < key.length; i++){
            cmd[4 + 1 + i] = key[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);
        byte[] returnCmd = writeCmdForResponse(cmd);
        return returnCmd != null && returnCmd[0] == PaxCommand.UPDATE_WORKINGKEY;

    }

    /**
     * Same frame as updatePINKey but at index 0x0C, which encryptByTrack later names as its key.
     */
    public boolean updateTrackKey(String keyHex){
        Log.d(TAG, "send track key cmd");
        byte[] key = hexStringToBytes(keyHex);
        byte[] cmd = new byte[4 + 1 + key.length + 1];
        cmd[0] = PaxCommand.UPDATE_WORKINGKEY;
        cmd[1] = (byte)(key.length + 3);    //length
        cmd[2] = 0x01;                      //keytype
        cmd[3] = 0x0C;                      //working key num
        cmd[4] = (byte)0xB3;                //mode
        for(int i = 0; i < key.length; i++){
            cmd[4 + 1 + i] = key[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);

        byte[] returnCmd = writeCmdForResponse(cmd);
        return returnCmd != null && returnCmd[0] == PaxCommand.UPDATE_WORKINGKEY;
    }

    /**
     * Same frame layout at index 0x06, the key index encryptByMac uses, with mode byte 0x83
     * instead of 0xB3.
     */
    public boolean updateMacKey(String keyHex){
        Log.d(TAG, "send mac key cmd");
        byte[] key = hexStringToBytes(keyHex);
        byte[] cmd = new byte[4 + 1 + key.length + 1];
        cmd[0] = PaxCommand.UPDATE_WORKINGKEY;
        cmd[1] = (byte)(key.length + 3);    //length
        cmd[2] = 0x01;                      //keytype
        cmd[3] = 0x06;                      //working key num
        cmd[4] = (byte)0x83;
        for(int i = 0; i < key.length; i++){
            cmd[4 + 1 + i] = key[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);

        byte[] returnCmd = writeCmdForResponse(cmd);
        return returnCmd != null && returnCmd[0] == PaxCommand.UPDATE_WORKINGKEY;
    }

    /**
     * Loads the PIN, track and MAC keys in that order and stops at the first failure. Each path
     * calls the listener exactly once, with true only when all three succeed.
     */
    public void updateWorkingKey(String pinKey, String trackKey, String mackey, UpdateWorkingKeyListener updateWorkingKeyListener){
        if(!updatePINKey(pinKey)){
            updateWorkingKeyListener.onUpdateWorkingKey(false);
            return;
        }
        try {
            // A 50 ms pause separates consecutive key commands.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(!updateTrackKey(trackKey)){
            updateWorkingKeyListener.onUpdateWorkingKey(false);
            return;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(!updateMacKey(mackey)){
            updateWorkingKeyListener.onUpdateWorkingKey(false);
            return;
        }

        updateWorkingKeyListener.onUpdateWorkingKey(true);
    }

    public void clearDisplay(){
        Log.d(TAG, "send clear display cmd");
        byte[] cmd = new byte[3];
        cmd[0] = PaxCommand.CLEAR_DISPLAY;
        cmd[1] = 0x00;
        cmd[2] = getLRC(cmd, 2);
        writeCmdForResponse(cmd);
    }

    /**
     * txt is sent from row 0, column 0. Each char is cast to its low byte, so "OK" gives a 7-byte
     * frame with length byte 4.
     */
    public void displayENG(String txt){
        Log.d(TAG, "send display ENG cmd");
        byte[] cmd = new byte[2 + txt.length() + 3];
        cmd[0] = PaxCommand.DISPLAY_ENG;
        cmd[1] = (byte)(txt.length() + 2);
        cmd[2] = 0x00;  //line num
        cmd[3] = 0x00;  //column num
        for(int i = 0; i < txt.length(); i++){
            cmd[4 + i] = (byte)(txt.charAt(i));
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);
        writeCmdForResponse(cmd);
    }

    /**
     * Sends the bitmap in six 32-byte blocks, each as its own command, waiting for each reply
     * before sending the next.
     */
    public void displayCN(){
        Log.d(TAG, "send display matrix cmd");
        // 37 bytes: command, length 34, position byte, a zero byte, 32 bitmap bytes at indexes 4
        // to 35, and the LRC at 36.
        byte[] cmd = new byte[2 + 16 + 16 + 3];
        cmd[0] = PaxCommand.DISPLAY_MATRIX; //cmd
        cmd[1] = (byte)(0x02 + 32);
        cmd[3] = 0;
        for (int i = 0; i < 6; i++) {
            for(int k = 0; k < 32; k++) {
                cmd[4 + k] = passWdInput[k + i * 32];
            }
            // The position byte steps by 16 per block, 0, 16, … 80. The LRC is recomputed after
            // it, because the same buffer is reused for every block.
            cmd[2] = (byte)(i * 16);
            cmd[36] = getLRC(cmd, 36);
            writeCmdForResponse(cmd);
        }
    }

    /*监听比较长时间，就用handler把结果传回去了*/
    public void startPin(String cardNumStr, StartPinListener startPinListener){
        // Returns without waiting; the outcome reaches startPinListener later through ReadThread
        // and the Handler.
        Log.d(TAG, "send start pin cmd");
        if(serialPort == null){
            if(startPinListener != null){
                startPinListener.onStartPin(false, "");
            }
            return;
        }
        this.startPinListener = startPinListener;
        byte[] cmd = new byte[8 + 16 + 1];
        cmd[0] = PaxCommand.START_PIN;      //cmd
        cmd[1] = (byte)(6 + 16);            //length
        cmd[2] = (byte)0xff;                //random
        cmd[3] = (byte)0xff;                //random
        cmd[4] = (byte)0x31;                //Pin len type
        cmd[5] = (byte)0x03;
        cmd[6] = (byte)0x06;                //main key num
        cmd[7] = (byte)0x06;                //max pin len
        // Builds 32 hex characters: eight zeros, then the 12 card characters before the last one,
        // each preceded by '0'. For "1234567890123456" the characters are "456789012345", giving
        // the bytes 00 00 00 00 04 05 06 07 08 09 00 01 02 03 04 05. The card number needs at
        // least 13 characters.
        String temp = "00000000";
        for(int i = 0; i < 12; i++){
            temp = temp + "0";
            temp+= (cardNumStr.charAt(cardNumStr.length() - 13 + i));
        }
        byte[] tempByte = hexStringToBytes(temp);
        for(int i = 0; i < 16; i++){
            cmd[8 + i] = tempByte[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);
        // Stops and waits for any earlier reader so that only one thread reads the port at a time.
        requestPin = false;
        try {
            readThread.join(); //等待数据读取
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Must be set before start, or the new thread's loop condition fails at once and it exits
        // without reading.
        requestPin = true;
        // Discards stale bytes so the new reader's length check starts at the first byte of the
        // reply frame.
        clearInputCache();
        readThread = new ReadThread();
        readThread.start();

        writeData(cmd);
    }

    /**
     * Drains only what is buffered right now; bytes arriving after the available() call stay in
     * the stream.
     */
    private void clearInputCache(){
        try {
            int avalibleLen = serialPort.getInputStream().available();
            if(avalibleLen > 0){
                byte[] cache = new byte[avalibleLen];
                serialPort.getInputStream().read(cache);
                Log.d(TAG, "skip " + avalibleLen + " bytes");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Masks both bytes to 0..255 before XOR and casts back, giving the same bits as a plain byte
     * XOR.
     */
    public byte byteXOR(byte oper1, byte oper2) {
        return (byte) ((0x00ff & oper1) ^ (0x00ff & oper2));
    }

    /**
     * Returns null when the lengths differ; otherwise XORs the arrays position by position into a
     * new array.
     */
    public byte[] bytesXOR(byte[] oper1, byte[] oper2) {
        int len = oper1.length;
        if (len != oper2.length) {
            return null;
        }
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = byteXOR(oper1[i], oper2[i]);
        }
        return result;
    }

    /**
     * Input needs at least one byte. It is zero-padded to a multiple of 8 (10 bytes become 16),
     * and all 8-byte blocks are XORed together. The result is turned into 16 hex characters, and
     * their ASCII bytes are split into two halves. The first half is encrypted on the device,
     * XORed with the second half, and encrypted again. The listener gets null when either device
     * call fails; otherwise it is called synchronously with the MAC string.
     */
    public void clacMac(byte[] Input, CalcMacListener calcMacListener) {

        int num = 0;
        byte[] padded;
        // An exact multiple of 8 gets no padding, because num becomes 0.
        if (Input.length % 8 == 0) {
            num = (Input.length) % 8;
            padded = new byte[Input.length + num];
        } else {
            num = 8 - (Input.length) % 8;
            padded = new byte[Input.length + num];
        }
        System.arraycopy(Input, 0, padded, 0, Input.length);
        byte[] xored = new byte[8];
        int pos = 0;
        System.arraycopy(padded, pos, xored, 0, 8);
        pos += 8;
        for (int i = 1; i < padded.length / 8; i++) {
            byte[] temp = new byte[8];
            System.arraycopy(padded, pos, temp, 0, 8);
            xored = bytesXOR(xored, temp);
            pos += 8;
        }
        // The hex text, not the raw bytes, feeds the device. For example, the byte 0x1A
        // contributes the ASCII codes 0x31 and 0x41.
        String hexString = bytesToHexString(xored, 0, xored.length);
        byte[] hbyte = hexString.getBytes();
        byte[] byte8 = new byte[8];
        System.arraycopy(hbyte, 0, byte8, 0, 8);
        byte[] byte8twoo = new byte[8];
        System.arraycopy(hbyte, 8, byte8twoo, 0, 8);
        byte[] dbyte8 = encryptByMac(byte8);
        if (dbyte8 == null) {
            calcMacListener.onCalcMac(null);
            return;
        }
        byte[] xwbyte8 = bytesXOR(dbyte8, byte8twoo);
        byte[] dxwbyte8 = encryptByMac(xwbyte8);
        if (dxwbyte8 == null) {
            calcMacListener.onCalcMac(null);
            return;
        }
        byte[] fbyte8 = new byte[8];
        // Keeps the ASCII codes of the first 8 hex characters and hex-encodes them again. If the
        // result starts 1A 2B 3C 4D, the listener receives "3141324233433444".
        System.arraycopy(bytesToHexString(dxwbyte8, 0, dxwbyte8.length).getBytes(), 0, fbyte8, 0, 8);
        calcMacListener.onCalcMac(bytesToHexString(fbyte8, 0, fbyte8.length));

    }

    /**
     * Encrypts dataByte with working key 0x06 in mode 0x01 and returns the reply payload, or null
     * when the reply is missing, incomplete or does not echo ENCRYPT_MAC.
     */
    public byte[] encryptByMac(byte[] dataByte){
        Log.d(TAG, "send encrypt by mac cmd");
        byte[] cmd = new byte[2 + 1 + 1 + dataByte.length + 1];
        cmd[0] = PaxCommand.ENCRYPT_MAC;
        cmd[1] = (byte)(2 + dataByte.length);    //length
        cmd[2] = (byte)0x06;     //workingkey num
        cmd[3] = (byte)0x01;     //mode
        for(int i = 0; i < dataByte.length; i++){
            cmd[i + 4] = dataByte[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);

        byte[] returnCmd = writeCmdForResponse(cmd);
        byte[] result = null;
        if(returnCmd != null && returnCmd[0] == PaxCommand.ENCRYPT_MAC){
            result = new byte[returnCmd.length - 3];
            System.arraycopy(returnCmd, 2, result, 0, result.length);
        }
        return result;
    }

    /**
     * Same as encryptByMac, but takes hex text and uses key 0x0C in mode 0x03 with the
     * ENCRYPT_TRACK command.
     */
    public byte[] encryptByTrack(String dataStr){
        Log.d(TAG, "send encrypt by track cmd");
        byte[] dataByte = hexStringToBytes(dataStr);
        byte[] cmd = new byte[2 + 1 + 1 + dataByte.length + 1];
        cmd[0] = PaxCommand.ENCRYPT_TRACK;
        cmd[1] = (byte)(2 + dataByte.length);    //length
        cmd[2] = (byte)0x0c;     //workingkey num
        cmd[3] = (byte)0x03;     //mode
        for(int i = 0; i < dataByte.length; i++){
            cmd[i + 4] = dataByte[i];
        }
        cmd[cmd.length - 1] = getLRC(cmd, cmd.length - 1);

        byte[] returnCmd = writeCmdForResponse(cmd);
        byte[] result = null;
        if(returnCmd != null && returnCmd[0] == PaxCommand.ENCRYPT_TRACK){
            result = new byte[returnCmd.length - 3];
            System.arraycopy(returnCmd, 2, result, 0, result.length);
        }
        return result;
    }

    /**
     * Returns the whole reply frame including the header and LRC, or null when the port is closed,
     * nothing arrives, or the frame is incomplete. The reader is not restarted afterwards, so a
     * pending startPin gets no Handler callback.
     */
    private byte[] writeCmdForResponse(byte[] cmd){
        byte[] cmdRet = new byte[256];
        byte[] ret = null;
        int retLen = 0, temp = 0;
        int loopCount = 4;
        if(serialPort == null){
            return null;
        }
        // A PIN reader still running would take this reply, so it is stopped first, as startPin does.
        requestPin = false;
        try {
            readThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clears leftover bytes so the single read below starts at the reply's first byte.
        clearInputCache();
        writeData(cmd);
        // Three attempts (loopCount 3, 2, 1) with a 100 ms sleep after each empty poll, so a reply
        // must start within about 300 ms.
        while (--loopCount > 0){
            try {
                temp = 0;
                temp = serialPort.getInputStream().available();
                if(temp > 0){
                    // One read only; the reply is accepted just when that read already holds the
                    // whole frame.
                    temp = serialPort.getInputStream().read(cmdRet);
                    retLen = temp;
                }else{
                    Log.d(TAG, "timeout for " + loopCount);
                    try {
                        Thread.sleep(100);  //wait for return frame
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                Log.d(TAG, "wait recv cmd len=" + retLen);
                Log.d(TAG, "recv data=" + byte2String(cmdRet, 0, retLen));
                break;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // read returns -1 only at end of stream, which marks the device as disconnected.
        if(retLen < 0){
            isConnected = false;
        }
        // Same completeness rule as ReadThread: the size must equal the length byte plus 3, or
        // null is returned.
        if(retLen > 0 && retLen == (cmdRet[1] + 3)){
            ret = new byte[retLen];
            System.arraycopy(cmdRet, 0, ret, 0, retLen);
        }
        if(ret != null){
            Log.d(TAG, "return result=" + byte2String(ret, 0, retLen));
        }else{
            Log.d(TAG, "return result= null");
        }
        return ret;
    }

    /**
     * Write failures are only printed, so the waiting caller then sees no reply and returns null.
     */
    private void writeData(byte[] cmd){

        try {
            serialPort.getOutputStream().write(cmd);
            serialPort.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats bytes as lowercase two-digit hex separated by spaces for the log lines; every call
     * here passes offset 0.
     */
    private static String byte2String(byte[] data, int offset, int len){
        String print = "", temp;
        for(int i = offset; i < len; i++){
            temp = Integer.toHexString(data[offset + i]&0xff);
            if(temp.length() == 1){
                temp = '0' + temp;
            }
            print = print + temp + " ";
        }
        return print;
    }

    /**
     * Two uppercase hex digits per byte from offset, for example {0x0A, 0xFF} gives "0AFF"; a null
     * array gives null.
     */
    public String bytesToHexString(byte[] bArray, int offset, int len) {
        if (bArray == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(len);
        String sTemp;
        for (int i = 0; i < len; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i + offset]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * This method is used to calculate LRC
     * @param bt
     *            buffer, message body
     * @param len
     *            message length, excluding LRC
     * @return LRC
     */
    private static byte getLRC(byte[] bt, int len) // lrc
    {
        // XOR of all bytes before the LRC slot. For 0x90 0x00 the result is 0x90, making the
        // version request 90 00 90.
        byte bLRC = 0;
        for (int i = 0; i < len; i++) {
            bLRC ^= bt[i];
        }
        return bLRC;
    }

    /**
     * Uppercases the text and converts each character pair into one byte, so "1a2B" gives {0x1A,
     * 0x2B}; an odd trailing character is dropped because length is halved.
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        byte[] d = new byte[length];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     * @param c
     *            char
     * @return byte
     */
    private static byte charToByte(char c) {
        // The index in the digit string equals the hex value, for example 'C' maps to 12.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Called once by connectDevice with the result of the version request.
     */
    public interface ConnectDeviceListener{
        void onConnectDevice(boolean success);
    }

    /**
     * Called once by updateWorkingKey after all three keys load or at the first failure.
     */
    public interface UpdateWorkingKeyListener{
        void onUpdateWorkingKey(boolean success);
    }
    /**
     * Receives the 16-character hex cipher on success, or false with an empty string from the
     * Handler, resetDevice or a closed port.
     */
    public interface StartPinListener{              //监听
        void onStartPin(boolean pinIsOK, String pinCipher);
    }

    /**
     * Receives the 16-character MAC string, or null when a device encryption fails.
     */
    public interface CalcMacListener{
        void onCalcMac(String calcMacResult);
    }
}

/*
 * Drives a serial PIN pad on ttyS3 at 9600 baud with frames made of a command byte, a length byte,
 * the payload and an XOR check byte. Requests take one of two paths: keyboardCmdDeal1 writes and
 * then blocks reading the matching reply while readEn is off, whereas keyboardCmdDeal only writes
 * and leaves the reply to serialListerner, which parses it and passes it to the registered
 * KbInfListener. The serial object and its readEn flag are shared by both paths and by the
 * CheckDev callbacks, which reconfigure or close the port as the device appears or goes.
 * initSerial must run first, or commands fail because the port is not open.
 */
package com.calvotia.paxpasswordkeyboardInterface;

import android.util.Log;

import com.calvotia.Serial.CheckDev;
import com.calvotia.Serial.SerialServer;
import com.calvotia.exception.KeyboardException;
import com.calvotia.exception.ReadErrorException;
import com.calvotia.exception.WriteErrorException;

public class kbInf {
	private static final String TAG = "kbInf";
	/**
	 * Shared by the blocking and listener paths; its readEn flag decides which of them reads
	 * incoming bytes.
	 */
	private SerialServer serial = new SerialServer();
	
	String[] devNames = {"ttyS3"};
	/**
	 * Watches the device named here and reports install and removal through chkL once initSerial
	 * sets startChk.
	 */
	CheckDev chkdev = new CheckDev(devNames);
    
    /**
     * Command bytes of the protocol; getCmd accepts exactly this set when picking a reply out of
     * the byte stream, so a new command must be added there too.
     */
    public static final byte Keyboard_test=(byte)0xBC;			//键盘测试
    public static final byte Access_terminal_information=(byte)0xBA;	//访问终端信息
    public static final byte Write_extended_serial_number=(byte)0xBB;	//写扩展序列号
    public static final byte Read_serial_number=(byte)0xB0;			//读取序列号
    public static final byte Request_access_to_password_keyboard_TXK=(byte)0xB1;	//请求访问密码键盘TXK
    public static final byte Extended_message_MAC=(byte)0xF0;			//扩展信息的MAC
    public static final byte Buzzer=(byte)0xB6;						//蜂鸣器
    public static final byte Led_lamp_control=(byte)0xB7;				//Led灯控制
    public static final byte Password_keyboard_input_string_text=(byte)0xB5;			//密码键盘输入字符串（文本模式）
    public static final byte Password_keyboard_input_string=(byte)0x8C;			//密码键盘输入字符串
    public static final byte PINPAD_settings=(byte)0x8D;				//设置PINPAD
    public static final byte Display_lattice=(byte)0x8B; 				//显示点阵汉字
    public static final byte Display_English_characters=(byte)0x8A;	//显示点阵字母
    public static final byte Clear_screen=(byte)0x88;					//清屏
    public static final byte Clear_line=(byte)0x89;					//清行
    public static final byte DES_3DES_encryption_and_decryption=(byte)0x87;	//进行DES/3DES运算
    public static final byte MAC_algorithm_2=(byte)0x86;				//MAC算法2
    public static final byte MAC_algorithm_1_and_algorithm_3=(byte)0x85;		//MAC算法1和算法3
    public static final byte New_account_assword_input=(byte)0x84;		//开始用户输入密码（文本模式
    public static final byte User_input_password=(byte)0x83;			//开始用户输入密码
    public static final byte Divergent_key=(byte)0x82;					//发散密钥
    public static final byte Write_to_the_working_key=(byte)0x81;		//写入工作密钥
    public static final byte Master_key_or_DES_key=(byte)0x80;		//写主密钥或DES密钥
    
    public static final byte Extended_data_encryption_and_decryption=(byte)0xF2;	//扩展数据加解密
    public static final byte Replace_LCD_display_default_bitmap=(byte)0x8F; //更换液晶显示缺省位图
    public static final byte Get_TXK_check_value=(byte)0xB2;			//TXK校验值获取
    public static final byte Cancel_password_input=(byte)0x8E;	 //取消密码键盘输入
    public static final byte A_master_key_or_DES_key=(byte)0xB4;//更换主密钥或DES密
    public static final byte Extended_access_to_PINBLOCK=(byte)0xB3;	//扩展访问PINBLOCK
    public static final byte Read_password_keyboard_version_number=(byte)0x90;			//读取密码键盘版本号
    public static final byte Enter_the_amount=(byte)0x92;				//显示金额
    public static final byte Display_menu_or_amount=(byte)0x91;			//选择显示菜单还是显示金额
    public static final byte PIN_input_timeout_settings=(byte)0x96;	//  PIN输入超时设置
    public static final byte Set_up_and_test_the_password_keyboard=(byte)0x93;	//设置和测试密码键盘
        
    /**
     * The CheckDev listener is attached before checking is enabled, and the port name, baud and
     * listener are set before devChange(1) is called.
     */
    public void initSerial() {
    	
    	chkdev.setListener(chkL);
        serial.contrlDev = "ttyS3";
        serial.saveBund = "9600";
    	serial.setListener(serialListerner);
		serial.devChange(1);
		chkdev.startChk = true;
    }
    
    /**
     * Reflects the serial port's open state, not whether the pad has answered; connectDevice makes
     * that check.
     */
    public boolean isDeviceConnected() {
    	return serial.isOpen;
    }
    
    /**
     * Stops device monitoring, then issues the same devChange(2) the removal callback uses.
     */
    public void disconnectDevice() {
    	chkdev.startChk=false;
    	serial.devChange(2);
    }

    /**
     * Probes the pad by asking for its version number on the blocking path: true only when a reply
     * for this command carries a payload, false for an empty reply or a reply for another command,
     * and a closed port or I/O failure throws.
     */
    public boolean connectDevice() throws KeyboardException{
    	byte[] data=null;
    	byte[] strbyte=keyboardCmdDeal1(Read_password_keyboard_version_number,(byte)0x00,data);
    	if(strbyte==null){
    		return false;
    	}
		return true;
	}
    
    public byte[] readSn() throws KeyboardException {
    	// Serial-number payload from the blocking path, or null for an empty reply or one for
    	// another command.
    	return keyboardCmdDeal1(Read_serial_number,(byte)0x00,null);
    }
    
    /**
     * Whitelist used by both readers to resynchronise: bytes that are neither a known command nor
     * its error form are skipped.
     */
    private boolean getCmd(byte cmd){
		boolean b=true;
		switch(cmd){
			case Keyboard_test:
			case Access_terminal_information:
			case Write_extended_serial_number:
			case Read_serial_number:
			case Request_access_to_password_keyboard_TXK:
			case Extended_message_MAC:
			case Buzzer:
			case Led_lamp_control:
			case Password_keyboard_input_string_text:
			case Password_keyboard_input_string:
			case PINPAD_settings:
			case Display_lattice:
			case Display_English_characters:
			case Clear_screen:
			case Clear_line:
			case DES_3DES_encryption_and_decryption:
			case MAC_algorithm_2:
			case MAC_algorithm_1_and_algorithm_3:
			case New_account_assword_input:
			case User_input_password:
			case Divergent_key:
			case Write_to_the_working_key:
			case Master_key_or_DES_key:
			case Extended_data_encryption_and_decryption:
			case Replace_LCD_display_default_bitmap:
			case Get_TXK_check_value:
			case Cancel_password_input:
			case A_master_key_or_DES_key:
			case Extended_access_to_PINBLOCK:
			case Read_password_keyboard_version_number:
			case Enter_the_amount:
			case Display_menu_or_amount:
			case PIN_input_timeout_settings:
			case Set_up_and_test_the_password_keyboard:
				b=true;
				break;
			default:
				b=false;
				break;
		}
		return b;
    }
    
    // An error response carries the request command with 0x80 added
    private boolean getErrorCmd(byte cmd){
		return getCmd((byte)(cmd-0x80));
	}
    
    /**
     * Write-only send: readEn is not touched, so any reply is left to serialListerner. Returns
     * false without writing when the port is closed and true once the frame is written; a failed
     * write throws.
     */
    public boolean keyboardCmdDeal(byte cmd,byte len,byte[] data0) throws WriteErrorException{
		boolean ok = false;
		if(!serial.isOpen){
			Log.e(TAG, "serial is not open.");
			return ok;
		}
		int i;
		byte crc;
		// len comes from the caller and must not exceed data0's length. For example
		// Read_serial_number with no payload gives the frame {0xB0, 0x00, 0xB0}.
		byte[] cmdstr=new byte[len+3];
		cmdstr[0]=cmd;
		cmdstr[1]=len;
		if(len!=0){
			for(i=0;i<len;i++){
				cmdstr[i+2]=data0[i];
			}
		}
		crc=edcCrc(cmdstr,len+2);
		cmdstr[len+2]=crc;
		if (serial.writeByte(cmdstr) == -1) {
			throw new WriteErrorException("写串口错误");
		}
		ok = true;
		return ok;
	}
    
    /**
     * XORs the first len bytes together. Callers pass at least 2 (command and length), and replies
     * are checked with the same function over command, length and payload.
     */
    private byte edcCrc(byte[] data,int len){
		byte returnbyte=(byte)(data[0]^data[1]);
		int i;
		for(i=2;i<len;i++){
			returnbyte=(byte)(data[i]^returnbyte);
		}
		return returnbyte;
	}
    
    /**
     * Receives asynchronous replies as the command byte plus payload; the payload is null when the
     * reply was empty, failed to read or check, or carried a known error code.
     */
    public interface KbInfListener{
    	public void outPutstr(byte cmd,byte[] data);
    }
    
    public void cancelInput() throws KeyboardException{
    	keyboardCmdDeal1(Cancel_password_input,(byte)0x00,null);
    }
    
    /**
     * Starts PIN entry for the given card number without waiting. Six fixed header bytes precede
     * the card bytes, and the result arrives later through KbInfListener.
     */
    public void startPin(byte[] cardNo) throws WriteErrorException {
        byte[] data=new byte[6+cardNo.length];
        int i;
        
        data[0]=(byte)0xFF;
        data[1]=(byte)0xFF;
        data[2]=(byte)0x31;
        data[3]=(byte)0x03;
        data[4]=(byte)0x06;
        data[5]=(byte)0x06;
        
        for(i=0;i<cardNo.length;i++){
    		data[i+6]=cardNo[i];
    	}
        keyboardCmdDeal(User_input_password, (byte)data.length, data);
    }

    private KbInfListener mListener;

    public void setListener(KbInfListener listener) {
    	mListener = listener;
    }
    
    /**
     * Returns only the write result; the pad's reply is not read here and goes to serialListerner.
     * A WriteErrorException is logged and reported as false.
     */
    public boolean updateMasterKey(byte[] key) {
    	byte[] data = new byte[key.length + 2];
    	data[0]=(byte)0x01;
    	data[1]=(byte)0x03;
    	for(int i=0;i<key.length;i++){
    		data[i+2]=key[i];
    	}
    	
    	Log.d(TAG, "key len is " + key.length);
    	
		try {
			return keyboardCmdDeal(Master_key_or_DES_key, (byte)data.length, data);
		} catch (WriteErrorException e) {
			e.printStackTrace();
		}
		return false;
	}
    
    /**
     * Blocking MAC request: an 8-byte reply payload is the result. A 1-byte payload is an error
     * code that is only logged, and anything else, including an empty reply, gives null.
     */
    public byte[] encryptStringBytrack(byte[] mac) throws KeyboardException {
    	byte[] data = new byte[mac.length + 2];
    	data[0]=(byte)0x0C;
    	data[1]=(byte)0x03;
    	for(int i=0;i<mac.length;i++){
    		data[i+2]=mac[i];
    	}
    	Log.d(TAG, "key len is " + mac.length);
    	byte[] tmp = keyboardCmdDeal1(MAC_algorithm_2, (byte)data.length, data);
    	if (tmp != null) {
    		if (tmp.length == 1) {
    			Log.d(TAG, "encryptStringByMac error code is " + tmp[0]);
    		} else if (tmp.length == 8) {
    			return tmp;
    		}
    	}
    	
    	return null;
	}
    
	/**
	 * Same reply handling as encryptStringBytrack, with a different command and different leading
	 * payload bytes.
	 */
	public byte[] encryptStringByMac(byte[] mac) throws KeyboardException {
    	byte[] data = new byte[mac.length + 2];
    	data[0]=(byte)0x06;
    	data[1]=(byte)0x01;
    	for(int i=0;i<mac.length;i++){
    		data[i+2]=mac[i];
    	}
    	Log.d(TAG, "key len is " + mac.length);
    	byte[] tmp = keyboardCmdDeal1(MAC_algorithm_1_and_algorithm_3, (byte)data.length, data);
    	if (tmp != null) {
    		if (tmp.length == 1) {
    			Log.d(TAG, "encryptStringByMac error code is " + tmp[0]);
    		} else if (tmp.length == 8) {
    			return tmp;
    		}
    	}
    	
    	return null;
	}
	
	public void clearDisp() throws KeyboardException {
		keyboardCmdDeal1(Clear_screen,(byte)0x00,null);
	}
	
    /**
     * Payload is x, a zero byte, then the text. Keep the text to 125 bytes or fewer so the length
     * byte stays positive for the frame buffer size.
     */
    public void dispCn(byte x,byte[] data) throws KeyboardException{
    	byte[] tmp=new byte[data.length+2];
    	tmp[0]=x;
    	tmp[1]=0x00;
    	for(int i=0;i<data.length;i++){
    		tmp[i+2]=data[i];
    	}
    	keyboardCmdDeal1(Display_lattice, (byte)(data.length+2),tmp);
    }
    
    /**
     * Same framing as dispCn, with both leading bytes zero.
     */
    public void dispEn(byte[] data) throws KeyboardException{
    	byte[] tmp=new byte[data.length+2];
    	tmp[0]=(byte)0x00;
    	tmp[1]=(byte)0x00;
    	for(int i=0;i<data.length;i++){
    		tmp[i+2]=data[i];
    	}
    	keyboardCmdDeal1(Display_English_characters,(byte)(data.length+2),tmp);
    }
    
    /**
     * keyboardCmdDeal1 returns null for an empty reply or a reply to another command, so null
     * counts as success here and any payload is taken as an error code in its first byte.
     */
    public boolean updateMACKey(byte[] key) throws KeyboardException{
    	byte[] data=new byte[key.length+3];
    	data[0]=(byte)0x01;
    	data[1]=(byte)0x06;
    	data[2]=(byte)0x83;
    	for(int i=0;i<key.length;i++){
    		data[i+3]=key[i];
    	}
    	byte[] temp=keyboardCmdDeal1(Write_to_the_working_key,(byte)data.length,data);
    	if(temp!=null){
    		Log.d(TAG, "updateMACKey error code is " + temp[0]);
    		return false;
    	}
    	return true;
    }
    
    /**
     * Same as updateMACKey except for the second and third payload bytes.
     */
    public boolean updatePinKey(byte[] key) throws KeyboardException{
    	byte[] data=new byte[key.length+3];
    	data[0]=(byte)0x01;
    	data[1]=(byte)0x03;
    	data[2]=(byte)0xB3;
    	for(int i=0;i<key.length;i++){
    		data[i+3]=key[i];
    	}
    	byte[] temp=keyboardCmdDeal1(Write_to_the_working_key,(byte)data.length,data);
    	if(temp!=null){
    		Log.d(TAG, "updatePinKey error code is " + temp[0]);
    		return false;
    	}
    	return true;
    }
    
    
    /**
     * Same as updatePinKey except for the second payload byte; its log text reuses the MAC key
     * wording.
     */
    public boolean updateTrackKey(byte[] key) throws KeyboardException{
    	byte[] data=new byte[key.length+3];
    	data[0]=(byte)0x01;
    	data[1]=(byte)0x0C;
    	data[2]=(byte)0xB3;
    	for(int i=0;i<key.length;i++){
    		data[i+3]=key[i];
    	}
    	byte[] temp=keyboardCmdDeal1(Write_to_the_working_key,(byte)data.length,data);
    	if(temp!=null){
    		Log.d(TAG, "updateMACKey error code is " + temp[0]);
    		return false;
    	}
    	return true;
    }
    
    /**
     * Blocking request and reply. Returns the reply payload, or null when the payload is empty or
     * the reply belongs to another command. Throws KeyboardException when the port is closed, the
     * write fails, a read fails or comes up short, or the check byte differs. The normal return
     * and the explicit throws set readEn back to true so serialListerner resumes handling replies.
     */
    private byte[] keyboardCmdDeal1(byte cmd,byte len,byte[] data0) throws KeyboardException{
    	byte[] returnData=null;
    	try {

			if (!serial.isOpen) {
				Log.e(TAG, "serial is not open,waiting...");
				throw new KeyboardException("serial is not open");
			}
			
			byte[] readByte;
			// Keep the async listener from consuming the response
			serial.readEn = false;
			
			int i;
			byte crc;
			byte[] cmdstr = new byte[len + 3];
			cmdstr[0] = cmd;
			cmdstr[1] = len;
			if (len != 0) {
				for (i = 0; i < len; i++) {
					cmdstr[i + 2] = data0[i];
				}
			}
			crc = edcCrc(cmdstr, len + 2);
			cmdstr[len + 2] = crc;
			if (serial.writeByte(cmdstr) == -1) {
				Log.e(TAG, "write error.");
				serial.readEn = true;
				throw new KeyboardException("write error");
			}
			
			
			byte returnCmd;
			// Skips bytes until one is a known command or its error form, so noise ahead of the
			// reply is discarded; a null read ends the wait with an exception.
			while (true) {
				readByte = serial.readNByte(1);
				if (readByte == null) {
					Log.e(TAG, "read error.");
					serial.readEn = true;
					throw new KeyboardException("read error");
				}
				returnCmd = readByte[0];
				Log.d(TAG, "returnCmd is " + Integer.toHexString(returnCmd));
				Log.d(TAG, "cmd is " + Integer.toHexString(cmd));
				if (getCmd(returnCmd) || getErrorCmd(returnCmd)) {
					break;
				}
			}
			
			
			// cmd + 0x80 is an int while returnCmd is a signed byte, and they still match because
			// the error form wraps. For cmd 0x90 (-112) the error byte is 0x10, which is 16, and
			// -112 + 128 is 16.
			if (returnCmd == cmd || returnCmd == cmd + 0x80) {
				byte returnLen = serial.readNByte(1)[0];
				
				if (returnLen != 0) {
					returnData = serial.readNByte(returnLen);
					
					if (returnData.length != returnLen) {
						Log.e(TAG, "data len error,is :" + returnData.length);
						serial.readEn = true;
						throw new KeyboardException("data len error");
					}
				}
				
				// Rebuilds the received frame without its check byte so edcCrc can verify it the
				// same way outgoing frames are computed.
				byte[] readTmp = new byte[returnLen + 2];
				readTmp[0] = returnCmd;
				readTmp[1] = returnLen;
				if (returnLen != 0) {
					for (int j = 0; j < returnLen; j++) {
						readTmp[j + 2] = returnData[j];
					}
				}
				
				byte readCrc = serial.readNByte(1)[0];
				if (readCrc != edcCrc(readTmp, returnLen + 2)) {
					Log.e(TAG, "CRC error");
					serial.readEn = true;
					throw new KeyboardException("CRC error");
				}
				
			} else {
				Log.e(TAG, "error deal");
				Log.e(TAG, "error cmd is :" + Integer.toHexString(returnCmd));
				serial.readEn = true;
				return null;
			}

			// Hands reading back to serialListerner now that this reply is consumed.
			serial.readEn = true;
		} catch (ReadErrorException e) {
			e.printStackTrace();
			Log.e(TAG, "error, " + e.getMessage());
			serial.readEn = true;
			throw new KeyboardException("error.");
		}
		return returnData;
	}
    
    /**
     * Handles bytes the blocking path is not waiting for, such as replies to keyboardCmdDeal
     * writes. It reads one frame with the same resync and check as keyboardCmdDeal1, then reports
     * it to mListener.
     */
    final SerialServer.Listener serialListerner = new SerialServer.Listener() {
		@Override
		public void availableToRead(String devname) {
			
			Log.d(TAG, "read data " + devname);


			byte[] outputData;
			byte returnCmd = 0;
			
			// While keyboardCmdDeal1 owns the port readEn is false, and this callback leaves the
			// bytes for it.
			if (serial.readEn) {
				try {
					byte[] readByte;
					byte[] returnData = null;
					while (true) {
						readByte = serial.readNByte(1);
						returnCmd = readByte[0];
						if (getCmd(returnCmd) || getErrorCmd(returnCmd)) {
							break;
						}
					}
					
					
					Log.d(TAG, "get cmd ok");
					
					byte returnLen = serial.readNByte(1)[0];
					
					if (returnLen != 0) {
						returnData = serial.readNByte(returnLen);
						if (returnData.length != returnLen) {
							throw new KeyboardException("data len error");
						}
					}
					
					byte[] readTmp = new byte[returnLen + 2];
					readTmp[0] = returnCmd;
					readTmp[1] = returnLen;
					if (returnLen != 0) {
						for (int j = 0; j < returnLen; j++) {
							readTmp[j + 2] = returnData[j];
						}
					}
					
					if (serial.readNByte(1)[0] != edcCrc(readTmp, returnLen + 2)) {
						Log.e(TAG, "CRC error");
						throw new KeyboardException("CRC error");
					}
					// A one-byte payload is taken as a status. 0 is passed on with its payload. A
					// listed code becomes a KeyboardException, caught below, so the listener gets
					// null. An unlisted code is only logged and reaches no listener.
					if (returnLen == 1) {
						byte errorCode = returnData[0];
						switch (errorCode) {
						case 0:
							Log.d(TAG, "OK");
							outputData = returnData;
							if (mListener != null) {
								mListener.outPutstr(returnCmd, outputData);
							}
							break;
						case 1:
							throw new KeyboardException("数据包长度非法");
						case 2:
							throw new KeyboardException("无效的密钥标志号");
						case 3:
							throw new KeyboardException("mode非法");
						case 4:
							throw new KeyboardException("显示坐标值错");
						case 5:
							throw new KeyboardException("无效的允许输入长度（非法MinLen或MaxLen）");
						case 6:
							throw new KeyboardException("中止输入（收到POS端的中止命令包）");
						case 7:
							throw new KeyboardException("输入超时（缺省超时时长为120秒）");
						case 9:
							throw new KeyboardException("两次输入的密码不一致");
						case 11:
							throw new KeyboardException("指定的密钥不存在");
						case 12:
							throw new KeyboardException("内存错");
						case 13:
							throw new KeyboardException("奇校验错");
						case 14:
							throw new KeyboardException("TMK错");
						case 15:
							throw new KeyboardException("MAC2不相等");
						case 26:
							throw new KeyboardException("连续两次输入的间隔时间未达到指定时长（30秒）");
						case 80:
							throw new KeyboardException("指定的密钥不存在或无效");
						case 82:
							throw new KeyboardException("无空闲的DUKPT密钥存储空间");
						case 83:
							throw new KeyboardException("无效的应用标志号");
						case 86:
							throw new KeyboardException("指定密钥的校验字不符");
						case 87:
							throw new KeyboardException("无效的密钥(BDK)长度");
						case 88:
							throw new KeyboardException("无效的密钥序号(KSN)长度");
						case 89:
							throw new KeyboardException("指定密钥的校验字不符");
						case 95:
							throw new KeyboardException("欲清除的密钥已不存在");
						// Codes above 127 need the byte cast because errorCode is a signed byte;
						// 206 matches -50.
						case (byte) 206:
							throw new KeyboardException("PINPAD被锁");
						case (byte) 211:
							throw new KeyboardException("扩展MAC CihperFlag错误或者INPUTMODE错误");
						case (byte) 207:
							throw new KeyboardException("解锁失败");
						case (byte) 209:
							throw new KeyboardException("TXK存取失败");
						case (byte) 210:
							throw new KeyboardException("工作密钥长度错");
						case (byte) 212:
							throw new KeyboardException("按clear键取消");
						case (byte) 198:
							throw new KeyboardException("PINPAD取消 （pinpad 端）");
						case (byte) 238:
							throw new KeyboardException("无效的命令请求字");
						case (byte) 255:
							throw new KeyboardException("其他错误");
						default:
							Log.d(TAG, "other.");
							break;
						}
					} else {
						// Longer or empty payloads reach the listener only under a plain command
						// byte, and an error-form command with such a payload is dropped. An empty
						// reply is passed on with a null payload.
						if (getCmd(returnCmd)) {
							outputData = returnData;
							if (mListener != null) {
								mListener.outPutstr(returnCmd, outputData);
							} else {
								Log.d(TAG, "mListener == null");
							}
						}
					}
					
				} catch (ReadErrorException e) {
					// Both failure branches report the command byte read so far with a null
					// payload; if the failure came before any command byte was read, that byte is
					// 0.
					e.printStackTrace();
					if (mListener != null) {
						mListener.outPutstr(returnCmd, null);
					}
					Log.e(TAG, "availableToRead " + e.getMessage());
				} catch (KeyboardException e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.outPutstr(returnCmd, null);
					}
					Log.e(TAG, "availableToRead " + e.getMessage());
				}

			}

		}
	};
	
	/**
	 * Hot-plug handling: an installed device gets the same setup as initSerial under the reported
	 * name, and a removal calls devChange(2) as disconnectDevice does.
	 */
	final CheckDev.ChkListener chkL = new CheckDev.ChkListener() {

		@Override
		public void DevInstall(String devname) {
			Log.d(TAG, "install dev :" + devname);
			serial.contrlDev = devname;
	        serial.saveBund = "9600";
	    	serial.setListener(serialListerner);
			serial.devChange(1);
			Log.d(TAG, "install dev " + serial.contrlDev);
		}

		@Override
		public void DevRomove(String devname) {
			serial.devChange(2);
			Log.d(TAG, "remove dev :" + serial.contrlDev);
		}

	};
    
}

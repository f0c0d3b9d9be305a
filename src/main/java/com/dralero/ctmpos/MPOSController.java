/*
 * Drives a card-payment terminal through one shared Command object and a BluetoothController,
 * turning each public call into device commands and handing the outcome to a caller-supplied
 * callback. Most operations follow one path: check arguments and throw MPOSException on bad input,
 * call command, pack the reply into a Bundle, then pass it to sendResult. sendResult switches on a
 * MSG_ code to the matching callback method. Any exception goes to sendError instead, which maps
 * it to an error code and calls onError. Card, PIN and PBOC calls wait for a device report only
 * after the start command returns true. Firmware upload is a three-step state machine kept in
 * instance fields and driven by updateApp, loadData, downloadData and dealResult.
 */
package com.dralero.ctmpos;

import android.content.Context;
import android.os.Bundle;

import com.dralero.command.Command;
import com.dralero.command.CorresponseUtil;
import com.dralero.command.MPOSNoConcatVersion;
import com.dralero.command.MPOSVersion;
import com.dralero.exception.MPOSException;
import com.dralero.mpos.bluetooth.BluetoothController;
import com.dralero.mpos.util.ByteUtil;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.Log;
import com.dralero.mpos.util.StringUtil;
import com.dralero.mpos.util.TlvUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备控制器
 */
public class MPOSController implements MPOSControllerInf {
	/** 此 Handler 当检测到磁头有磁卡刷过时 */
	private static final int MSG_SWIP_EDETECTED = 1;
	/** 此 Handler 当刷卡数据填入成功后 */
	private static final int MSG_SWIPE_COMPLETED = 2;
	/** 此 Handler 当下载程序或字库是，下载进度 */
	private static final int MSG_UPDATERESULT = 3;
	/** 此 Handler 检测到PIN键盘被按下时 */
	private static final int MSG_PIN_EDETECTED = 4;
	/** 此 Handler 当密码输入完成时 */
	private static final int MSG_PIN_COMPLETED = 5;
	/** 此 Handler 当设备接收到二次PBOC结果时 */
	private static final int MSG_SECOND_PBOC_RESULT = 7;
	/** 获取设备版本号成功结果 */
	private static final int MSG_GET_MPOSVERSIONSUC = 8;
	/** 注入主密钥指令 */
	private static final int MSG_DISPERSETMKSUC = 9;
	/** 注入工作密钥指令 */
	private static final int MSG_DISPERSEWKSUC = 10;
	/** 计算MAC指令 */
	private static final int MSG_CALMACSUC = 11;
	/** 获取时间指令 */
	private static final int MSG_GETTIMESUC = 12;
	/** 设置时间指令 */
	private static final int MSG_SETTIMESUC = 13;
	/** 复位指令 */
	private static final int MSG_RESETSUC = 14;
	/** 更新CA指令 */
	private static final int MSG_UPCASUC = 15;
	/** 更新AID指令 */
	private static final int MSG_UPAIDSUC = 16;
	/** 结束PBOC流程指令 */
	private static final int MSG_ENDPBOCSUC = 17;
	/** 设置用户哦数据1指令 */
	private static final int MSG_SETDATAONESUC = 18;
	/** 获取用户自定义数据1指令 */
	private static final int MSG_GETDATAONESUC = 19;
	/** 设置用户哦数据2指令 */
	private static final int MSG_SETDATATWOSUC = 20;
	/** 获取用户自定义数据2指令 */
	private static final int MSG_GETDATATWOSUC = 21;
	/** 检测密钥是否存在指令 */
	private static final int MSG_CHECKKEYSUC = 22;
	/** 终端显示指令 */
	private static final int MSG_TERMINALSHOWSUC = 23;

	/** 此 Handler 当设备接收到PBOC交易结果时 */
	private static final int MSG_PBOC_RESULT_EXECUTE = 25;
	/**
	 * Message code for the contactless version result; sendResult passes the MPOSNoConcatVersion
	 * stored under "version" to onGetMPOSNoConcatVersionSuc.
	 */
	private static final int MSG_GET_MPOSNOCONCATVERSIONSUC = 26;
	/** 开启非接pboc指令 */
	private static final int MSG_NOCONCAT_PBOC_RESULT_EXECUTE = 27;
	/** 非接read_ecash_record */
	private static final int MSG_NOCONCAT_GET_ECASH_RESULT = 28;

	/** 非接：删除电子现金记录 */
	private static final int MSG_NOCONCAT_DEL_ECASH_RESULT = 29;

	/** get终端号、商户号 */
	private static final int MSG_GET_TERMINFO_RESULT = 30;

	/** set终端号、商户号 */
	private static final int MSG_SET_TERMINFO_RESULT = 31;

	/** IC 激活 */
	private static final int MSG_IC_POWER_ON = 32;

	/** IC 下电 */
	private static final int MSG_IC_POWER_OFF = 33;

	/** IC 通讯 */
	private static final int MSG_IC_COMMUNICOTION = 34;

	/** 此 Handler 表示有异常 */
	private static final int MSG_ERROR = 0;
	/** 定义与底层通信器 */
	private static Command command;
	/** 定义单例mPOS模块 */
	private static MPOSController mposController = new MPOSController();
	/** 定义上下文 */
	private static Context mContext;
	/** 自定义mPOS状态 */
	private CMPOSControllerState mCMPOSControllerState;
	/** 蓝牙控制器 */
	private static BluetoothController bController;

	/** 一次写入的字节数 */
	private int loadLen = 1000;
	/**
	 * Current firmware upload step: 0 sends request state 0x01, 1 sends data chunks with 0x02, and
	 * 2 sends 0x03. updateApp stops once step exceeds 2.
	 */
	private int step;
	/**
	 * Byte offset of the next chunk to send, taken from the last four bytes of each device reply;
	 * it is also the numerator of every progress percentage.
	 */
	private int expectedOffset;
	/**
	 * Last percentage reported during the data step, so a chunk that does not raise the
	 * whole-number percentage sends no progress callback.
	 */
	private int lastPro = 0;
	/**
	 * Set when a reply is missing or carries a status other than "00"; it ends the updateApp loop
	 * after the failure callback.
	 */
	private boolean isExist = false;
	/**
	 * True while the updateApp loop runs; a second updateApp call during that time returns without
	 * sending anything or calling back.
	 */
	private boolean isDownload = false;

	/**
	 * Static fields initialise in textual order, so command is still null when the eager
	 * mposController initialiser runs this constructor; the null check keeps one Command shared by
	 * every instance.
	 */
	private MPOSController() {
		if (command == null) {
			command = new Command();
		}
	}

	/**
	 * 获取单例
	 *
	 * @param context
	 *            回调上下文
	 * @return mPOS模块
	 */
	public static MPOSController getInstance(Context context) {
		// The context is overwritten on every call, so discovery uses whichever context was passed
		// most recently.
		mContext = context;
		if (mposController == null) {
			mposController = new MPOSController();
		}
		// The Bluetooth controller is fetched here; discovery, connect, stop and the other
		// Bluetooth methods depend on this call having run.
		if (bController == null) {
			bController = BluetoothController.getInstance();
		}
		return mposController;
	}

	@Override
	public CMPOSControllerState getCMPOSState() {
		return mCMPOSControllerState;
	}

	@Override
	public void getMPOSVerion(final MPOSControllerCallback callback) {
		try {
			// Any exception from the device call skips the success callback and reaches onError
			// through sendError.
			MPOSVersion version = command.getMPOSVerion();
			Bundle bundle = new Bundle();
			bundle.putSerializable("version", version);
			sendResult(MSG_GET_MPOSVERSIONSUC, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * 注入主密钥
	 */
	@Override
	public void disperseTMK(int tmkIdx, byte[] mkey,
			final MPOSControllerCallback callback) {
		try {
			if (mkey == null) {
				throw new MPOSException((byte) 4, "参数主密钥为空");
			}
			// All checks run before any device call. A null key, a length other than 8 or 16, or
			// an index outside 0 to 2 each raise error code 4.
			if (mkey.length != 8 && mkey.length != 16) {
				throw new MPOSException((byte) 4, "主密钥长度错误");
			}
			if (tmkIdx < 0 || tmkIdx > 2) {
				throw new MPOSException((byte) 4, "主密钥索引超出范围");
			}
			// An 8-byte key is written twice to fill 16 bytes, so the device always receives 16.
			byte[] mainKey = new byte[16];
			System.arraycopy(mkey, 0, mainKey, 0, mkey.length);
			if (mkey.length == 8) {
				System.arraycopy(mkey, 0, mainKey, 8, 8);
			}
			// Key type 7 is passed unchanged to command.disperseTMK, and the success callback gets
			// no Bundle.
			byte mKeyType = 7;
			command.disperseTMK(mKeyType, tmkIdx, mainKey);
			sendResult(MSG_DISPERSETMKSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * 开启刷卡器
	 */
	@Override
	public void startSwipe(final int rmode, final int hinflag,final int tmo,final int promflag,final String tradeType,final String amt,final MPOSControllerCallback listener) {

		// Reads a magnetic card. It validates the inputs, starts the reader, waits for a reader
		// event and, for a card event, parses the track record into a second callback.
		try {
            final Bundle mBundle = new Bundle();
            // The 8-byte fcode field is always all zero bytes in this call.
            byte[] fcode = new byte[8];
            Arrays.fill(fcode,(byte)0x00);
            byte[] trade = null;
            if(tradeType!=null){
            	// The limit counts Java characters before GBK encoding. A null tradeType leaves
            	// trade null for command.startSwipe.
            	if(tradeType.length()>10){
            		throw new MPOSException((byte) 4, "非法参数：交易类型");
            	}
				trade = tradeType.getBytes("GBK");
            }

            // amt must be non-null; it is converted from a hex string by
            // StringUtil.hexStringToByte.
            if(amt==null){
        		throw new MPOSException((byte) 4, "非法参数：金额");
        	}

            byte[] amount = StringUtil.hexStringToByte(amt);
            // The trailing 0x01, 0x01 take the places where the other overload passes
            // trackEncryption and tmkIdx. A false return ends the method with no callback at all.
            boolean reset = command.startSwipe((byte)rmode,fcode,hinflag,tmo,trade,amount, 0x00,null,(byte)promflag,0x01,0x01);
            if(reset){
            	int timeout = tmo;
            	// A tmo of 0 is replaced by 9999999 only for the wait; the original tmo has
            	// already been sent with the start command.
            	if (tmo == 0x00) {
					timeout = 9999999;
				}
            	int resEvent = command.reportSwipeResult(timeout);

				// Reader events are renumbered before they reach onCardSwipeDetected: 4 becomes 2,
				// 5 becomes 1 and 3 stays 3. These three end the call without track data, and 51
				// sends nothing.
				if (resEvent == 4) {
                	mBundle.putInt("resEvent",2);
                	sendResult(MSG_SWIP_EDETECTED, mBundle,listener);
				} else if (resEvent == 3) {
					mBundle.putInt("resEvent",3);
					sendResult(MSG_SWIP_EDETECTED, mBundle,listener);
				} else if (resEvent == 5) {
					mBundle.putInt("resEvent",1);
					sendResult(MSG_SWIP_EDETECTED, mBundle,listener);
				} else if (resEvent == 51) {

				}else {
					// For 6 and 0 the Bundle gets resEvent 0. Any other value leaves the key
					// absent, and Bundle.getInt then returns 0 as well. Every event reaching this
					// branch therefore reports 0 and then goes on to read the track record.
					if (resEvent == 6 || resEvent == 0) {
						mBundle.putInt("resEvent",0);
					}
					sendResult(MSG_SWIP_EDETECTED, mBundle, listener);

					// Record layout: 10 bytes of packed PAN, 2 bytes of expiry, then three tracks,
					// each preceded by a one-byte length. Example: if byte 12 is 0xFF and byte 13
					// is 0x13, track 1 is absent, track 2 is the 19 bytes at 14 to 32, and track
					// 3's length byte is at 33.
					byte[] mData = command.getSwipeData(); //从command获取磁道数据返回
					int index = 0;
					byte[] pan = new byte[10];
					System.arraycopy(mData, index, pan, 0, pan.length);
					index+= pan.length;

					byte[] expireDT = new byte[2];
					System.arraycopy(mData, index, expireDT, 0, expireDT.length);
					index+= expireDT.length;

					byte[] oneTD = null;
					byte[] twoTD = null;
					byte[] threeTD = null;
					// 长度字节为 0xFF 表示该磁道无数据
					int oneLen = mData[index++];
					if(oneLen!=-1){
						oneTD = new byte[oneLen];
						System.arraycopy(mData, index, oneTD, 0, oneLen);
						index+=oneLen;
					}
					int twoLen = mData[index++];
					if(twoLen!=-1){
						twoTD = new byte[twoLen];
						System.arraycopy(mData, index, twoTD, 0, twoLen);
						index+=twoLen;
					}
					int threeLen = mData[index++];
					if(threeLen!=-1){
						threeTD = new byte[threeLen];
						System.arraycopy(mData, index, threeTD, 0, threeLen);
						index+=threeLen;
					}

					// A record with all three tracks absent is rejected with code 13, after the
					// detected callback has already fired.
					if(oneLen==-1&&twoLen==-1&&threeLen==-1){
						throw new MPOSException((byte) 13, "读取磁道数据错误");
					}
					Bundle mBundle2 = new Bundle();
					// Every F character is removed from the PAN hex string wherever it appears.
					// Expiry and the tracks are sent as full hex strings.
					mBundle2.putString("pan", HexUtil.toString(pan).replace("F", ""));
					mBundle2.putString("expire", HexUtil.toString(expireDT));
					mBundle2.putString("one", HexUtil.toString(oneTD));
					mBundle2.putString("two", HexUtil.toString(twoTD));
					mBundle2.putString("three", HexUtil.toString(threeTD));
					sendResult(MSG_SWIPE_COMPLETED, mBundle2, listener);
				}
            }

		} catch (Exception e) {
			sendError(e, listener);
		}
	}

	/**
	 * Same flow as the other startSwipe overload, except that the caller's trackEncryption and
	 * tmkIdx go to command.startSwipe. The event mapping and track parsing that follow are
	 * identical, so a change to one copy belongs in both.
	 */
	@Override
	public void startSwipe(final int rmode, final int hinflag,final int tmo,final int promflag,final String tradeType,final String amt,final int tmkIdx,final int trackEncryption,final MPOSControllerCallback listener) {
		try {
			final Bundle mBundle = new Bundle();
			byte[] fcode = new byte[8];
			Arrays.fill(fcode,(byte)0x00);
			byte[] trade = null;
			if(tradeType != null) {
				if(tradeType.length() > 10) {
					throw new MPOSException((byte) 4, "非法参数：交易类型");
				}
				trade = tradeType.getBytes("GBK");
			}

			if(amt == null) {
				throw new MPOSException((byte) 4, "非法参数：金额");
			}

			byte[] amount = StringUtil.hexStringToByte(amt);
			boolean reset = command.startSwipe((byte) rmode,fcode,hinflag,tmo,trade,amount, 0x00,null,(byte)promflag,(byte)trackEncryption,tmkIdx);
			if(reset){
				int timeout = tmo;
				if (tmo == 0) {
					timeout = 9999999;
				}
				int resEvent = command.reportSwipeResult(timeout);

				if (resEvent == 4) {
					mBundle.putInt("resEvent",2);
					sendResult(MSG_SWIP_EDETECTED, mBundle,listener);
				} else if (resEvent == 3) {
					mBundle.putInt("resEvent",3);
					sendResult(MSG_SWIP_EDETECTED, mBundle,listener);
				} else if (resEvent == 5) {
					mBundle.putInt("resEvent",1);
					sendResult(MSG_SWIP_EDETECTED, mBundle,listener);
				} else if (resEvent == 51) {

				}else {
					if (resEvent == 6 || resEvent == 0) {
						mBundle.putInt("resEvent",0);
					}
					sendResult(MSG_SWIP_EDETECTED, mBundle, listener);

					byte[] mData = command.getSwipeData(); //从command获取磁道数据返回
					int index = 0;
					byte[] pan = new byte[10];
					System.arraycopy(mData, index, pan, 0, pan.length);
					index+= pan.length;

					byte[] expireDT = new byte[2];
					System.arraycopy(mData, index, expireDT, 0, expireDT.length);
					index+= expireDT.length;

					byte[] oneTD = null;
					byte[] twoTD = null;
					byte[] threeTD = null;
					// 长度字节为 0xFF 表示该磁道无数据
					int oneLen = mData[index++];
					if(oneLen!=-1){
						oneTD = new byte[oneLen];
						System.arraycopy(mData, index, oneTD, 0, oneLen);
						index+=oneLen;
					}
					int twoLen = mData[index++];
					if(twoLen!=-1){
						twoTD = new byte[twoLen];
						System.arraycopy(mData, index, twoTD, 0, twoLen);
						index+=twoLen;
					}
					int threeLen = mData[index++];
					if(threeLen!=-1){
						threeTD = new byte[threeLen];
						System.arraycopy(mData, index, threeTD, 0, threeLen);
						index+=threeLen;
					}

					if(oneLen==-1&&twoLen==-1&&threeLen==-1){
						throw new MPOSException((byte) 13, "读取磁道数据错误");
					}
					Bundle mBundle2 = new Bundle();
					mBundle2.putString("pan", HexUtil.toString(pan).replace("F", ""));
					mBundle2.putString("expire", HexUtil.toString(expireDT));
					mBundle2.putString("one", HexUtil.toString(oneTD));
					mBundle2.putString("two", HexUtil.toString(twoTD));
					mBundle2.putString("three", HexUtil.toString(threeTD));
					sendResult(MSG_SWIPE_COMPLETED, mBundle2, listener);
				}
			}

		} catch (Exception e) {
			sendError(e, listener);
		}
	}

	/**
	 * 输入联机密码
	 */
	@Override
	public void startInputPIN(final int maxLen,final int minLen,final int tmkIdx,final int tmo,final String fmtPan,final String transTp,//交易类型
			final String amt,final String showPan,final MPOSControllerCallback callback) {
		// Starts PIN entry on the device and waits for its event. The callback then gets either a
		// detection code, or the PIN length and block.
		try {
            byte[] fcode = new byte[8];
            Arrays.fill(fcode,(byte)0x00);
            byte[] mtransTp = new byte[10];
            // A null transTp becomes ten zero bytes. Otherwise its GBK bytes, checked below to be
            // at most 10, are copied into mtransTp, whose unused tail stays zero.
            byte[] transTps = transTp==null?new byte[10]:transTp.getBytes("GBK");
            if(tmkIdx < 0 || tmkIdx > 2){
        		throw new MPOSException((byte) 4, "主密钥索引超出范围");
            }
            int len = transTps.length;
            // Unlike startSwipe, this limit is on encoded bytes, so five Chinese characters (10
            // GBK bytes) is the most allowed.
            if(len>10){
            	throw new MPOSException((byte) 4, "非法数据：交易类型");
            }
            System.arraycopy(transTps, 0, mtransTp, 0, len);
            if(fmtPan==null){
            	throw new MPOSException((byte) 4, "参数错误");
            }
            // fmtPan is converted from hex with hexStr2Bytes; startInputPINByUP builds it as 16
            // hex characters.
            byte[] fmtPans = StringUtil.hexStr2Bytes(fmtPan);
            final Bundle mBundle = new Bundle();
            byte[] amts = StringUtil.hexStr2Bytes(amt);
            if(showPan==null){
            	throw new MPOSException((byte) 4, "非法参数：显示卡号");
            }
            byte[] showPans = showPan.getBytes("GBK");

            // The 0x1 argument is the same for every call. A false return ends the method without
            // a callback.
            boolean reset = command.startInputPIN(fcode,maxLen,minLen,tmo,tmkIdx,fmtPans,mtransTp,amts,(byte)0x1,showPans);
            if(reset){
            	int timeout = tmo;
            	if (tmo == 0x00) {
					timeout = 9999999;
				}
            	int resEvent = command.reportInputPinResult(timeout);
            	// Events 2 and 3 are passed through to onPinEnterDetected and end the call; 51
            	// sends nothing.
            	if (resEvent == 2){
                	mBundle.putInt("resEvent",2);
                	sendResult(MSG_PIN_EDETECTED,mBundle,callback);
            	}else if(resEvent == 3){
            		mBundle.putInt("resEvent",3);
            		sendResult(MSG_PIN_EDETECTED,mBundle,callback);
            	}else if(resEvent == 51){

            	}else if(resEvent == 1){
            		// 无密码：长度0，PIN块全为 0xFF
            		Bundle resultBundle = new Bundle();
            		resultBundle.putInt("pinLen", 0);
            		resultBundle.putByteArray("pinBlock", new byte[]{(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,
                (byte) 0xFF,(byte) 0xFF,(byte) 0xFF});

					sendResult(MSG_PIN_COMPLETED, resultBundle,callback);
            	}else{
            		// Event 0, and every value not handled above, reports resEvent 0 because a
            		// missing key reads as 0. The PIN record is then read.
            		if (resEvent == 0){
                    	mBundle.putInt("resEvent",0);
                    }
            		sendResult(MSG_PIN_EDETECTED, mBundle,callback);
                    // PIN record: byte 0 is the PIN length and bytes 1 to 8 are the PIN block. A
                    // record shorter than 9 bytes raises ArrayIndexOutOfBoundsException, which is
                    // reported as code 33.
                    byte[] mData = command.getPinData();
                    int pinLen = mData[0];
                    byte[] pinBlock = new byte[8];
                    System.arraycopy(mData, 1, pinBlock, 0, pinBlock.length);
                    Bundle resultBundle = new Bundle();
                    resultBundle.putInt("pinLen", pinLen);
                    resultBundle.putByteArray("pinBlock", pinBlock);

					sendResult(MSG_PIN_COMPLETED, resultBundle,callback);
            	}
            }
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * Builds the 16-hex-character PAN field from a full card number and delegates to
	 * startInputPIN, which reports its own errors through the same callback.
	 */
	public void startInputPINByUP(final int maxLen,final int minLen,final int tmkIdx,final int tmo,final String pan,final String transTp,//交易类型
			final String amt,final String showPan,final MPOSControllerCallback callback) {

		try {
			if (pan == null) {
				throw new MPOSException((byte) 4, "参数错误");
			}
			int panLen = pan.length();
			// Only PANs of 13 to 19 characters are accepted; any other length raises code 4 before
			// the device is touched.
			if (panLen < 13 || panLen > 19) {
				throw new MPOSException((byte) 4, "参数错误");
			}
			// Takes the 12 digits just before the last one and prefixes four zeros. Example:
			// "1234567890123456" gives substring(3, 15) = "456789012345" and calPan
			// "0000456789012345".
			String calPan ="0000"+pan.substring(panLen - 13, panLen - 1);
			startInputPIN(maxLen, minLen, tmkIdx, tmo, calPan, transTp, amt, showPan, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}

	}


	/**
	 * 发送异常
	 *
	 * @param e
	 *            异常
	 * @param callback
	 */
	private void sendError(Exception e, final MPOSControllerCallback callback) {

		// Classes are compared exactly, so subclasses of the listed exceptions fall through to
		// code 36.
		Bundle bundle = new Bundle();
		if (e.getClass().equals(NullPointerException.class)) {
			bundle.putInt("errCode", 33);
			bundle.putString("errMsg", "空指针异常");
		} else if (e.getClass().equals(ArrayIndexOutOfBoundsException.class)) {
			bundle.putInt("errCode", 33);
			bundle.putString("errMsg", "数组越界异常");
		} else if (e.getClass().equals(MPOSException.class)) {
			// An MPOSException with a null message puts nothing in the Bundle, so onError receives
			// code 0 and a null message from the Bundle defaults.
			MPOSException mposException = (MPOSException) e;
			if (mposException != null && mposException.getMessage() != null) {
				bundle.putInt("errCode", mposException.getErrCode());
				bundle.putString("errMsg", mposException.getMessage());
			}
		} else {
			bundle.putInt("errCode", 36);
			bundle.putString("errMsg", "其他执行异常");
		}
		// callback must be non-null; a null callback makes this call throw out of the catch block
		// that invoked sendError.
		callback.onError(bundle.getInt("errCode"), bundle.getString("errMsg"));
	}

	@Override
	public void getTime(final MPOSControllerCallback callback) {
		try {
			// The device's time bytes are decoded as GBK text and sent to onGetTimeSuc.
			String time = StringUtil.byteTostrGBK(command.getTime());
			Bundle bundle = new Bundle();
			bundle.putString("time", time);
			sendResult(MSG_GETTIMESUC, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void setTime(byte[] time, final MPOSControllerCallback callback) {
		try {
			if (time == null) {
				throw new MPOSException((byte) 4, "非法参数：时间");
			}
			// The bytes go to the device as given; only null is rejected.
			command.setTime(time);
			sendResult(MSG_SETTIMESUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void reset(final MPOSControllerCallback callback) {
		try {
			command.reset();
			sendResult(MSG_RESETSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void updateCA(final int flag, byte[] ca,
			final MPOSControllerCallback callback) {
		// With flag 1 the supplied CA data is discarded and null is sent, whatever the caller
		// passed.
		if (flag == 1) {
			ca = null;
		}
		try {
			command.updateCA(flag, ca);
			sendResult(MSG_UPCASUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void updateAID(final int flag, byte[] aid,
			final MPOSControllerCallback callback) {
		// With flag 1 the AID data is dropped in the same way.
		if (flag == 1) {
			aid = null;
		}
		try {
			command.updateAID(flag, aid);
			sendResult(MSG_UPAIDSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void startPBOC(byte[] tlvData, final MPOSControllerCallback callback) {
		// Runs the contact PBOC step: it starts the step with the caller's TLV, waits up to 60 for
		// the report, then splits the result.
		try {
			if (tlvData == null) {
				throw new MPOSException((byte) 4, "非法参数：tlv数据");
			} else {
				boolean reset = command.startPBOC(tlvData);
				if (reset) {
					boolean reported = command.reportPBOCResult(60);
					// If the device does not report within 60, or refuses the start, error 66 is
					// sent.
					if (reported) {

						byte[] pbocResult = command.getPBOCData();// 返回的数据
						// Byte 0 of the result is the execution code, sent as two hex characters
						// under "execute". Bytes 1 to 8 are skipped, and the TLV data runs from
						// index 9 to the end.
						byte[] DF75 = ByteUtil.cut(pbocResult, 0, 1);
						// 执行结果
						String executeResult = StringUtil.byte2HexStr(DF75);

						String cardNo = null;
						String two = null;
						String expire = null;
						byte[] data = null;

						byte[] result = ByteUtil.cut(pbocResult, 9,
								pbocResult.length - 9);
						// Only code "03" has its TLV parsed. Any other code returns the bytes from
						// index 9 unchanged under "result", with pan, two and expire left null.
						if (executeResult.equalsIgnoreCase("03")) {
							Map<String, String> map = TlvUtil.tlvToMap(result);
							// 卡片序列号
							cardNo = map.get("5F34");
							// 磁道二数据
							two = map.get("57");
							// A fixed set of tags is copied into nMap for re-encoding; a tag
							// absent from the card data is stored with a null value.
							Map<String, String> nMap = new HashMap<String, String>();
							nMap.put("9F26", map.get("9F26"));
							nMap.put("9F27", map.get("9F27"));
							nMap.put("9F10", map.get("9F10"));
							nMap.put("9F37", map.get("9F37"));
							nMap.put("9F36", map.get("9F36"));
							nMap.put("95", map.get("95"));
							nMap.put("9A", map.get("9A"));
							nMap.put("9C", map.get("9C"));
							nMap.put("9F02", map.get("9F02"));
							nMap.put("5F2A", map.get("5F2A"));
							nMap.put("82", map.get("82"));
							nMap.put("9F1A", map.get("9F1A"));
							nMap.put("9F03", map.get("9F03"));
							nMap.put("9F33", map.get("9F33"));
							nMap.put("9F34", map.get("9F34"));
							nMap.put("9F35", map.get("9F35"));
							nMap.put("9F1E", map.get("9F1E"));
							nMap.put("84", map.get("84"));
							nMap.put("9F09", map.get("9F09"));
							nMap.put("9F41", map.get("9F41"));
							nMap.put("5A", map.get("5A"));

							// The IC data is rebuilt only when tag 57 is present, so a "03" result
							// without that tag sends a null "result".
							if (two != null) {
								int i = two.indexOf("D");
								if (i != -1) {
									// Expiry is the four characters after the first D in the
									// track-2 hex text; for "1234D5678..." that is "5678".
									expire = two.substring(i + 1, i + 5);
								}
								// ic数据域
								data = TlvUtil.mapToTlv(nMap);

							}
						} else {
							data = result;
						}
						Bundle bundle = new Bundle();
						bundle.putByteArray("result", data);
						bundle.putString("pan", cardNo);
						bundle.putString("two", two);
						bundle.putString("expire", expire);
						bundle.putString("execute", executeResult);// 执行结果
						sendResult(MSG_PBOC_RESULT_EXECUTE, bundle, callback);
					} else {
						throw new MPOSException((byte) 66, "执行失败");
					}

				} else {
					throw new MPOSException((byte) 66, "执行失败");
				}
			}
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * 发送结果
	 *
	 * @param what
	 *            消息类型，见各 MSG_ 常量
	 */
	private void sendResult(int what, Bundle bundle,
			final MPOSControllerCallback callback) {
		// Dispatches on the MSG_ code to one callback method. Cases that read the Bundle need a
		// non-null one, and the no-argument callbacks are reached with null. A code without a case
		// here produces no callback.
		switch (what) {
		case MSG_GET_MPOSNOCONCATVERSIONSUC:
			callback.onGetMPOSNoConcatVersionSuc((MPOSNoConcatVersion) bundle.getSerializable("version"));
			break;
		case MSG_GET_MPOSVERSIONSUC:
			callback.onGetMPOSVersionSuc((MPOSVersion) bundle
					.getSerializable("version"));
			break;
		case MSG_SWIPE_COMPLETED:
			callback.onCardSwipeSuc(bundle.getString("pan"),
					bundle.getString("expire"), bundle.getString("one"),
					bundle.getString("two"), bundle.getString("three"));
			break;
		case MSG_UPDATERESULT:
			callback.onUpdateResult(bundle.getInt("pro"),
					bundle.getBoolean("suc"));
			break;
		case MSG_PIN_COMPLETED:
			callback.onPinInputSuc(bundle.getInt("pinLen"),
					bundle.getByteArray("pinBlock"));
			break;
		case MSG_SWIP_EDETECTED:
			callback.onCardSwipeDetected(bundle.getInt("resEvent"));
			break;
		case MSG_PIN_EDETECTED:
			callback.onPinEnterDetected(bundle.getInt("resEvent"));
			break;
		case MSG_SECOND_PBOC_RESULT:
			callback.onSecondPbocSuc(bundle.getByteArray("result"));
			break;
		case MSG_DISPERSETMKSUC:
			callback.onDisperseTMKSuc();
			break;
		case MSG_DISPERSEWKSUC:
			callback.onDisperseWKSuc();
			break;
		case MSG_CALMACSUC:
			callback.onCalMACSuc(bundle.getByteArray("result"));
			break;
		case MSG_GETTIMESUC:
			callback.onGetTimeSuc(bundle.getString("time"));
			break;
		case MSG_SETTIMESUC:
			callback.onSetTimeSuc();
			break;
		case MSG_RESETSUC:
			callback.onResetSuc();
			break;
		case MSG_UPCASUC:
			callback.onUpCASuc();
			break;
		case MSG_UPAIDSUC:
			callback.onUpAIDSuc();
			break;
		case MSG_ENDPBOCSUC:
			callback.onEndPBOCSuc();
			break;
		case MSG_SETDATAONESUC:
			callback.onSetDataOneSuc();
			break;
		case MSG_GETDATAONESUC:
			callback.onGetDataOneSuc(bundle.getString("data"));
			break;
		case MSG_SETDATATWOSUC:
			callback.onSetDataTwoSuc();
			break;
		case MSG_GETDATATWOSUC:
			callback.onGetDataTwoSuc(bundle.getString("data"));
			break;
		case MSG_CHECKKEYSUC:
			// The key-check result reaches the callback as a map holding "exist" (a Boolean) and
			// "cv" (the 4-byte check value).
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("exist", bundle.getBoolean("exist"));
			map.put("cv", bundle.getByteArray("cv"));
			callback.onCheckKeySuc(map);
			break;
		case MSG_TERMINALSHOWSUC:
			callback.onTerminalShowSuc();
			break;
		case MSG_PBOC_RESULT_EXECUTE:
			callback.onStartPbocSuc(bundle.getByteArray("result"),bundle.getString("pan"), bundle.getString("two"),bundle.getString("expire"), bundle.getString("execute"));
			break;
		case MSG_NOCONCAT_PBOC_RESULT_EXECUTE:
			callback.onNoConcatStartPbocSuc(bundle.getByteArray("result"), bundle.getString("execute"),
					bundle.getString("index"), bundle.getInt("pdwCount"), bundle.getString("pinBlock"));
			break;
			case MSG_NOCONCAT_GET_ECASH_RESULT:
				callback.onGetECashRecord(bundle.getByteArray("tlvResult"), bundle.getString("termSn"),bundle.getString("tradeDate"), bundle.getString("mac"));
			break;
			case MSG_NOCONCAT_DEL_ECASH_RESULT:
				callback.onDelECashRecord();
				break;
			case MSG_GET_TERMINFO_RESULT:
				callback.onGetTermInfo(bundle.getString("termNo"),bundle.getString("merchNo"));
				break;
			case MSG_IC_POWER_ON:
				callback.onICPowerOnComplete(bundle.getByteArray("result"));
				break;
			case MSG_IC_POWER_OFF:
				callback.onICPowerOffSuc();
				break;
			case MSG_IC_COMMUNICOTION:
				callback.onICCommuncotionSuc(bundle.getByteArray("result"));
				break;
		}
	}

	/**
	 * 二次PBOC
	 *
	 * @param authRespond
	 *            39域
	 * @param tlvData
	 *            ic数据
	 */
	@Override
	public void secondPBOC(byte[] authRespond, byte[] tlvData,
			final MPOSControllerCallback callback) {
		// Second PBOC step: the host response code and the caller's IC data are merged into TLV
		// and sent, and the device reply is returned raw.
		try {
			if (authRespond == null) {
				throw new MPOSException((byte) 4, "非法参数：39域");
			}
			Map<String, String> icMap = null;
			if (tlvData != null) {
				icMap = TlvUtil.tlvToMap(tlvData);
				// Tag 9F36 is removed from the caller's data before 8A is added. With no tlvData,
				// the TLV holds only 8A.
				icMap.remove("9F36");
				// 存入39域
				icMap.put("8A", StringUtil.byte2HexStr(authRespond));
			} else {
				icMap = new HashMap<String, String>();
				icMap.put("8A", StringUtil.byte2HexStr(authRespond));
			}
			// The response bytes are stored under 8A as a hex string, so {0x30, 0x30} becomes
			// "3030" before mapToTlv encodes the map.
			byte[] result = TlvUtil.mapToTlv(icMap);
			boolean reset = command.secondPBOC(result);
			if (reset) {
				// A refused start and a missing report within 60 both raise code 66.
				boolean mResult = command.reportSecondPBOCResult(60);
				if (mResult) {
					Bundle mBundle = new Bundle();
					mBundle.putByteArray("result", command.getSecondPBOCData());
					sendResult(MSG_SECOND_PBOC_RESULT, mBundle, callback);
				} else {
					throw new MPOSException((byte) 66, "执行失败");
				}
			} else {
				throw new MPOSException((byte) 66, "执行失败");
			}
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void endPBOC(final int flag, final MPOSControllerCallback callback) {

		try {
			// flag is passed to the device unchanged.
			command.endPBOC(flag);
			sendResult(MSG_ENDPBOCSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public byte[] query_e_cash(byte timeout) throws Exception {
		return null;
	}


	@Override
	public String getPsam() throws Exception, MPOSException {
		// Reads data item 0x0000 with length 0x0011 and decodes it as GBK. Unlike the callback
		// methods, this one throws its errors to the caller.
		byte res[] = command.getData(new byte[]{0x00, 0x00}, new byte[]{0,0x11});
		Log.d("CMPOSController", "读取PSAM成功");
		Log.d(getClass(), StringUtil.byte2HexStr(res));
		return StringUtil.byteTostrGBK(res);
	}

	@Override
	public String getMchntCD() throws Exception {
		// Same read as getPsam but for item 0x0011; exceptions propagate to the caller.
		byte res[] = command.getData(new byte[]{0x00, 0x11}, new byte[]{0, 0x11});
		return StringUtil.byteTostrGBK(res);
	}

	@Override
	public String getTermID() throws Exception {
		// Item 0x0022, with the same length and decoding.
		byte res[] = command.getData(new byte[]{0x00, 0x22}, new byte[]{0, 0x11});
		return StringUtil.byteTostrGBK(res);
	}

	@Override
	public void setUserDefinedDataOne(String Data, MPOSControllerCallback callback) {
		try {
			if (Data == null) {
				throw new MPOSException((byte) 4, "非法参数：数据一");
			}
			byte[] data = null;
			try {
				data = Data.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
			}
			// The payload is length-prefixed: "ABC" becomes {3, 'A', 'B', 'C'}, and the length
			// field sent is 4.
			byte[] all = new byte[data.length + 1];
			all[0] = (byte) data.length;
			System.arraycopy(data, 0, all, 1, data.length);
			command.setData(new byte[] { 0x00, 0x33 }, new byte[] { 0x00,
					(byte) (data.length + 1) }, all);
			sendResult(MSG_SETDATAONESUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void getUserDefinedDataOne(MPOSControllerCallback callback) {
		try {
			// The reply is requested with length 0x21; byte 2 holds the stored text length.
			byte[] dataBytesOne = command.getData(new byte[] { 0x00, 0x33 }, new byte[] { 0x00, 0x21 });
			int len = dataBytesOne[2];
			// A length outside 0 to 32, including 0xFF which reads as -1, returns the fixed string
			// "000001000001" instead of an error.
			if (len > 32 || len < 0) {
				Bundle bundle = new Bundle();
				bundle.putString("data", "000001000001");
				sendResult(MSG_GETDATAONESUC, bundle, callback);
			} else {
				// The text is cut from the shared CorresponseUtil.cBuffer, starting at index 3,
				// with the length read above.
				byte[] data = ByteUtil.cut(CorresponseUtil.cBuffer, 3, len);
				String dataOne = StringUtil.byteTostrGBK(data);
				Bundle bundle = new Bundle();
				bundle.putString("data", dataOne);
				sendResult(MSG_GETDATAONESUC, bundle, callback);
			}
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void setUserDefinedDataTwo(String Data,	MPOSControllerCallback callback) {
		try {
			if (Data == null) {
				throw new MPOSException((byte) 4, "非法参数：数据二");
			}
			byte[] data;
			try {
				data = Data.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				throw new MPOSException((byte) 4, "数据格式转换出错");
			}
			// Same length-prefixed layout as data one, written to item 0x0054.
			byte[] all = new byte[data.length + 1];
			all[0] = (byte) data.length;
			System.arraycopy(data, 0, all, 1, data.length);
			command.setData(new byte[] { 0x00, 0x54 }, new byte[] { 0x00,
					(byte) (data.length + 1) }, all);
			sendResult(MSG_SETDATATWOSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void getUserDefinedDataTwo(MPOSControllerCallback callback) {

		try {
			byte[] dataBytesTwo = command.getData(new byte[] { 0x00, 0x54 }, new byte[] { 0x00, 0x21 });
			int len = dataBytesTwo[2];
			// Unlike data one, an out-of-range length here is reported as error 4 rather than a
			// default string.
			if (len > 32 || len < 0) {
				throw new MPOSException((byte) 4, "未设置数据");
			}
			byte[] data = ByteUtil.cut(CorresponseUtil.cBuffer, 3, len);
			String dataTwo = StringUtil.byteTostrGBK(data);
			Bundle bundle = new Bundle();
			bundle.putString("data", dataTwo);
			sendResult(MSG_GETDATATWOSUC, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * Holder filled by calKey: a 16-byte key and a 4-byte check value.
	 */
	class KeyParams {
		byte key[];
		byte cv[];
	}

	@Override
	public void disperseWKey(final int tmkId, byte[] tdk, byte[] mak,
			byte[] pik, final MPOSControllerCallback callback) {
		try {
			// At least one of the three keys must be given. A null key passes through calKey as 16
			// zero key bytes and 4 zero check bytes.
			if (tdk == null && mak == null && pik == null) {
				throw new MPOSException((byte) 4, "参数错误");
			}
			byte[] tdk_cv;//校验值
			byte mTdk[];
			KeyParams tdkKeyParams = calKey(tdk);
			tdk_cv = tdkKeyParams.cv;
			mTdk = tdkKeyParams.key;
			byte[] mak_cv;
			byte mMak[];
			KeyParams makKeyParams = calKey(mak);
			mak_cv = makKeyParams.cv;
			mMak = makKeyParams.key;
			byte mPik[];
			byte pik_cv[];
			KeyParams pikKeyParams = calKey(pik);
			mPik = pikKeyParams.key;
			pik_cv = pikKeyParams.cv;
			// All three work keys are sent in one command under the master key's index, each with
			// length 16 and type 0x87.
			final byte mKeyType = (byte) 0x87;
			final int pikId = tmkId;
			final int makId = tmkId;
			int tdkId = tmkId;
			command.disperseTDKey(mKeyType,
					tdkId, tmkId, 16, mTdk, tdk_cv,
					makId, 16, mMak, mak_cv,
					pikId, 16, mPik, pik_cv);
			sendResult(MSG_DISPERSEWKSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * Normalises a key argument by its length into 16 key bytes plus 4 check-value bytes; null
	 * counts as length 0 and leaves both arrays zero.
	 */
	private KeyParams calKey(byte[] data) throws Exception {
		KeyParams result = new KeyParams();
		result.key = new byte[16];
		result.cv = new byte[4];
		int length;
		if (data == null) {
			length = 0;
		} else {
			length = data.length;
		}
		switch (length) {
		// 20 bytes: the first 16 are the key and the last 4 the check value.
		case 20: {// 16+4
			System.arraycopy(data, 0, result.key, 0, 16);
			System.arraycopy(data, 16, result.cv, 0, 4);
			break;
		}
		case 16: {// 16
			System.arraycopy(data, 0, result.key, 0, 16);
			break;
		}
		// 12 bytes: the 8-byte key is written twice to fill 16, and bytes 8 to 11 become the check
		// value, so key K followed by check C yields K K with check value C.
		case 12: {// 8+4
			System.arraycopy(data, 0, result.key, 0, 8);
			System.arraycopy(data, 0, result.key, 8, 8);
			System.arraycopy(data, 8, result.cv, 0, 4);
			break;
		}
		// 8 bytes: the key is doubled and the check value stays zero.
		case 8: {// 8
			System.arraycopy(data, 0, result.key, 0, 8);
			System.arraycopy(data, 0, result.key, 8, 8);
			break;
		}
		case 0: {
			break;
		}
		// Any other length, such as 24, raises code 4, which disperseWKey passes on to onError.
		default:
			throw new MPOSException((byte) 4, "参数错误");
		}
		return result;
	}

	@Override
	public void calMac(final int tmkIdx, byte[] data,
			final MPOSControllerCallback callback) {
		try {
			// The index must be 0 to 2 and data non-null; the 0x03 argument is the same for every
			// MAC request.
			if (tmkIdx < 0 || tmkIdx > 2) {
				throw new MPOSException((byte) 4, "主密钥索引超出范围");
			}
			if (data == null) {
				throw new MPOSException((byte) 4, "非法参数：计算数据");
			}
			byte[] result = command.calMac(0x03, tmkIdx, data);
			Bundle bundle = new Bundle();
			bundle.putByteArray("result", result);
			sendResult(MSG_CALMACSUC, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void terminalShow(int secondOffset, String secondData,
			int thirdOffset, String thirdData, int fourOffset,
			String fourthData, int tmo, MPOSControllerCallback callback) {
		try {
			// All three texts must be non-null. Each is GBK-encoded and sent with its offset and
			// tmo in one display command.
			if (secondData == null) {
				throw new MPOSException((byte) 4, "非法参数：二");
			}
			if (thirdData == null) {
				throw new MPOSException((byte) 4, "非法参数：三");
			}
			if (fourthData == null) {
				throw new MPOSException((byte) 4, "非法参数：四");
			}
			command.displayOnTerminal(secondOffset,
					secondData.getBytes("GBK"), thirdOffset,
					thirdData.getBytes("GBK"), fourOffset,
					fourthData.getBytes("GBK"), tmo);
			sendResult(MSG_TERMINALSHOWSUC, null, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void updateApp(InputStream in, MPOSControllerCallback callback) {
		// A call made while isDownload is true is ignored without any callback.
		if (!isDownload) {
			try {
				if (in == null) {
					throw new MPOSException((byte) 4, "非法参数");
				}
				byte[] dataToUpdate = null;
				dataToUpdate = getUpdateData(in);
				// Resets the upload state, so each run starts at step 0, offset 0 and progress 0.
				isExist = false;
				step = 0;
				lastPro = 0;
				expectedOffset = 0;
				isDownload = true;

				// Each pass runs one step. The loop ends when step reaches 3 or a failure sets
				// isExist. A reply of the wrong type reports failure but leaves step unchanged, so
				// that step is sent again.
				while (true) {
					loadData(dataToUpdate, callback);
					if (step > 2 || isExist) {
						break;
					}
				}
				isDownload = false;

			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the flag on failure allows a retry. A stream read error arrives here as
				// a RuntimeException and so reaches onError with code 36.
				isDownload = false;

				sendError(e, callback);
			}
		}

	}

	// 加载数据
	private void loadData(byte[] dataToUpdate, MPOSControllerCallback callback)
			throws Exception {
		byte[] result = null;
		switch (step) {
		case 0:
			// Steps 0 and 2 send request states 0x01 and 0x03 with a zero four-byte offset and no
			// data.
			result = update_app((byte) 0x01, new byte[4], null);
			break;
		case 1:
			result = downloadData(dataToUpdate, callback);
			break;
		case 2:
			result = update_app((byte) 0x03, new byte[4], null);
			break;
		}
		// A null reply ends the upload with a failure report at the current percentage; for
		// example, offset 1000 of 2500 bytes gives 40.
		if (result == null) {
			int pro = expectedOffset * 100 / dataToUpdate.length;
			Bundle bundle = new Bundle();
			bundle.putBoolean("suc", false);
			bundle.putInt("pro", pro);
			sendResult(MSG_UPDATERESULT, bundle, callback);
			isExist = true;
		} else {
			dealResult(dataToUpdate, result, callback);
		}
	}

	// 下载数据包
	private byte[] downloadData(byte[] dataToUpdate,
			MPOSControllerCallback callback) throws Exception {
		byte[] paramUpdate;
		// Full chunks are loadLen bytes and the last one is the remainder. Example with 2500
		// bytes: offsets 0 and 1000 send 1000 bytes each, and offset 2000 sends 2500 % 1000 = 500.
		if (expectedOffset + loadLen > dataToUpdate.length) {// 如果写入数据超出实际数据大小
			int len = dataToUpdate.length % loadLen;
			paramUpdate = new byte[len];
			System.arraycopy(dataToUpdate, expectedOffset, paramUpdate, 0, len);
		} else {
			paramUpdate = new byte[loadLen];
			System.arraycopy(dataToUpdate, expectedOffset, paramUpdate, 0,
					loadLen);
		}
		// The offset being written is sent with the chunk as four bytes from
		// StringUtil.intToByteArray.
		byte[] offset = StringUtil.intToByteArray(expectedOffset);
		return update_app((byte) 0x02, offset, paramUpdate);
	}

	private void dealResult(byte[] dataToUpdate, byte[] result,
			MPOSControllerCallback callback) {
		// Reply layout: byte 0 echoes the request state, bytes 1 and 2 are status characters, and
		// the last four bytes give the next offset.
		byte type = result[0];
		byte[] status = new byte[] { result[1], result[2] };
		// The status bytes are decoded with the platform charset and must read "00"; anything else
		// ends the upload with a failure report.
		String statusStr = new String(status);
		if ("00".equals(statusStr)) {
			// The reply type must be step + 1, matching request states 0x01, 0x02 and 0x03.
			if (type != step + 1) {// 返回的数据传输状态与当前步骤不一致
				int pro = expectedOffset * 100 / dataToUpdate.length;
				Bundle bundle = new Bundle();
				bundle.putBoolean("suc", false);
				bundle.putInt("pro", pro);
				sendResult(MSG_UPDATERESULT, bundle, callback);
			} else {
				byte[] offset = new byte[4];
				System.arraycopy(result, result.length - 4, offset, 0, offset.length);
				// The device's offset, not the local chunk size, decides where the next chunk
				// starts.
				expectedOffset = StringUtil.byteArrayToInt(offset);
				if (step == 1) {
					// When the offset reaches the data length, the data step is done. Otherwise
					// progress is sent only when the integer percentage rises above lastPro.
					if (expectedOffset == dataToUpdate.length) {
						step++;
					} else {
						int progress = expectedOffset * 100 / dataToUpdate.length;
						if (progress > lastPro) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("suc", true);
							bundle.putInt("pro", progress);
							sendResult(MSG_UPDATERESULT, bundle, callback);
							lastPro = progress;
						}
					}
				} else {
					step++;
				}
				// Entering step 2 sends a 100 percent success report before the closing request.
				// The reply to 0x03 then moves step to 3, which ends the loop.
				if (step == 2) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("suc", true);
					bundle.putInt("pro", 100);
					sendResult(MSG_UPDATERESULT, bundle, callback);
				}
			}
		} else {
			int pro = expectedOffset * 100 / dataToUpdate.length;
			Bundle bundle = new Bundle();
			bundle.putBoolean("suc", false);
			bundle.putInt("pro", pro);
			sendResult(MSG_UPDATERESULT, bundle, callback);
			isExist = true;
		}
	}

	/**
	 * Reads the stream to its end in 1024-byte blocks and closes it in the finally block.
	 */
	private byte[] getUpdateData(InputStream in) {
		byte[] dataToUpdate = null;
		try {
			// The whole stream is read to its end, whatever available() reports. Read errors stop
			// the update.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int readRealLen = 0;
			while (readRealLen != -1) {
				byte[] readBytes = new byte[1024];
				readRealLen = in.read(readBytes, 0, 1024);
				if (readRealLen > 0) {
					out.write(readBytes, 0, readRealLen);
				}
			}
			dataToUpdate = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dataToUpdate;
	}

	public byte[] update_app(byte request_state, byte[] offset, byte[] data)
			throws Exception {
		return command.update_app(request_state, offset, data);
	}

	@Override
	public void checkKey(int index, MPOSControllerCallback callback) {
		try {
			// The 0x82 argument is the same for every call. A reply whose byte 0 is 1 sets exist
			// to true, and bytes 1 to 4 are passed on as the check value.
			byte[] result = command.getCheckVal(index, 0x82);
			boolean exist = result[0] == 0x01 ? true : false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("exist", exist);
			bundle.putByteArray("cv", ByteUtil.cut(result, 1, 4));
			sendResult(MSG_CHECKKEYSUC, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	/**
	 * 搜索蓝牙
	 *
	 * @param tmo
	 * @param listener
	 */
	@Override
	public void discovery(final int tmo, final BluetoothController.BluetoothSearchListener listener) {
		// Uses the context from the latest getInstance call; tmo and listener go to
		// BluetoothController unchanged.
		bController.discovery(mContext, tmo, listener);

	}

	/**
	 * 蓝牙连接
	 */
	@Override
	public void connect(final String address, final BluetoothController.BluetoothStateListener listener) {
		bController.connect(address, listener);
	}

	/**
	 * 断开连接
	 */
	@Override
	public void stop() {
		bController.stop();
	}

	/**
	 * 获取当前连接状态
	 *
	 * @return
	 */
	@Override
	public int getState() {
		return bController.getState();
	}

	@Override
	public void stopDiscovery() {
		bController.stopDiscovery();

	}

	@Override
	public void closeBluetooth() {
		bController.closeBluetooth();
	}

	@Override
	public void getNoConcatMPOSVerion(final MPOSControllerCallback callback) {
		Log.i("获取设备版本指令");
		try {
			MPOSNoConcatVersion version = command.getMPOSNoConcatVerion();
			Bundle bundle = new Bundle();
			bundle.putSerializable("version", version);
			sendResult(MSG_GET_MPOSNOCONCATVERSIONSUC, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void startNoConcatSwipe(int rmode, final int tmo,final String tradeType, final String amt,
			final MPOSControllerCallback callback) {
		Log.i("开启读卡指令（非接）");
        final Bundle mBundle = new Bundle();
        try {
            // trade defaults to ten zero bytes when tradeType is null; otherwise strToAscBytes
            // builds it with length 0xA.
            byte[] trade = new byte[0xA];
            if(tradeType!=null){
            	if(tradeType.length()>10){
            		throw new MPOSException((byte) 4, "非法参数：交易类型");
            	}
				 trade = StringUtil.strToAscBytes(tradeType,0xA);
            }

        	if(amt==null){
        		throw new MPOSException((byte) 4, "非法参数：金额");
        	}
        	byte[] amount = StringUtil.hexStringToByte(amt);
        	final boolean reset = command.startNoConcatSwipe((byte)rmode,tmo,trade,amount,0x01,0x01,0x01,0x01,0x01);
        	if(reset){
        		int timeout = tmo;
        		// A zero or negative tmo is replaced by 9999999 for the wait. Unlike startSwipe,
        		// the event code goes to onCardSwipeDetected unchanged, and no card data is read.
        		if (tmo <= 0x00) {
					timeout = 9999999;
				}
				Log.i("上报结果（开启读卡器）");
        		int resEvent = command.reportNoconcatSwipeResult(timeout);
				mBundle.putInt("resEvent",resEvent);
        		sendResult(MSG_SWIP_EDETECTED, mBundle, callback);
			}

		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void startNoConcatPBOC(byte[] tlvData, final MPOSControllerCallback callback) {
		Log.i("执行PBOC指令（非接）");
		try {
			if (tlvData != null) {
				boolean reset = command.startNoConcatPBOC(tlvData);
				if (reset) {
					Log.i("上报执行PBOC结果（非接）");
					int resEvent = command.reportNoConcatPBOCResult(60);
					Log.i("读取结果" + resEvent);

					// Report codes 2, 3, 7 and 8 become errors 66, 65, 66 and 67. Only 0 goes on
					// to read the result; other codes send no callback.
					if (resEvent == 0x02){
                    	throw new MPOSException((byte) 66, "取消输密");
					}
                	else if(resEvent == 0x03){
						throw new MPOSException((byte) 65, "取消超时");
                	}else if(resEvent == 0x07){
                		throw new MPOSException((byte) 66, "执行失败");
                	}else if(resEvent == 0x08){
						throw new MPOSException((byte) 67, "脱机交易满");
					}else if (resEvent == 0x00) {
                		Log.i("获取PBOC结果（非接）");
                        // Result layout: byte 0 is the execute code, bytes 1 to 4 the index, byte
                        // 5 the count, bytes 6 to 13 the PIN block, and bytes 14 and 15 a
                        // big-endian length. The TLV data follows from 16.
                        byte[] pbocResult = command.getNoConcatPBOCData();
                        String execute = StringUtil.byte2HexStr(new byte[]{pbocResult[0]});
                        byte[] indexByte = new byte[4];
                        System.arraycopy(pbocResult, 1, indexByte, 0, 4);
						String index =StringUtil.byte2HexStr(indexByte);

						int pdwCount = pbocResult[0x05];
						byte[] pinPlockBytes = new byte[8];
						System.arraycopy(pbocResult, 6, pinPlockBytes, 0, 8);
						String pinBlock = StringUtil.byte2HexStr(pinPlockBytes);

						byte[] resultLenBytes = new byte[2];
						System.arraycopy(pbocResult,14, resultLenBytes,0,2);
						int resultLen = 0x00;
						// Example: length bytes 0x01 0x2C give 0x012C = 300. Masking with 0xFF00
						// and 0xFF removes the sign extension of each byte.
						resultLen |= ((resultLenBytes[0x00] << 8 )& 0xFF00)|(resultLenBytes[0x01] & 0xFF);

                        // resultBytes holds every byte from index 16 to the end of the reply.
                        byte[] resultBytes = new byte[pbocResult.length-16];
                        System.arraycopy(pbocResult,16,resultBytes,0,pbocResult.length-16);

                		Bundle bundle = new Bundle();
                		bundle.putByteArray("result", resultBytes);
                		bundle.putString("index", index);
                		bundle.putInt("pdwCount", pdwCount);
                		bundle.putString("pinBlock", pinBlock);
                		bundle.putString("execute", execute);
                	    sendResult(MSG_NOCONCAT_PBOC_RESULT_EXECUTE, bundle, callback);
                    }

				}
			} else {
				throw new MPOSException((byte) 4, "非法参数：tlv数据");
			}
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void readECashRecord(String recordIndex,	final MPOSControllerCallback callback) {
		try {
			// Requests the record with the fixed arguments 0x06 and 0x01 and the index converted
			// from hex.
			byte[] result = command.getEcashRecord((byte)0x06,(byte)0x01,StringUtil.hexStr2Bytes(recordIndex));
			// Reply layout: bytes 0 to 30 are the terminal serial as GBK text, byte 31 is skipped,
			// bytes 32 to 38 are the trade date as hex, and bytes 39 and 40 give the TLV length.
			String termSn = new String(Arrays.copyOfRange(result,0,31),"GBK");
			String tradeDate = StringUtil.byte2HexStr(Arrays.copyOfRange(result,32,39));

			byte[] resultLenBytes = Arrays.copyOfRange(result,39,41);
			String resultLenStr = StringUtil.byte2HexStr(resultLenBytes);
			byte[] tlvResult = null;
			byte[] mac;
			if (!resultLenStr.equals("00")) {
				int resultLen = 0x00;
				resultLen |= ((resultLenBytes[0x00] << 8 )& 0xFF00)|(resultLenBytes[0x01] & 0xFF);
				// The TLV is bytes 41 to 40 + length, and the MAC is everything after it; for
				// length 0x0010, the TLV is bytes 41 to 56 and the MAC starts at 57.
				tlvResult = Arrays.copyOfRange(result,41,resultLen + 41);
				mac = Arrays.copyOfRange(result,resultLen + 41,result.length);
			}else{
				mac = Arrays.copyOfRange(result,43,result.length-1);
			}

			Bundle bundle = new Bundle();
			bundle.putByteArray("tlvResult", tlvResult);
			bundle.putString("termSn", termSn);
			bundle.putString("tradeDate",tradeDate);
			bundle.putString("mac", StringUtil.byte2HexStr(mac));

			sendResult(MSG_NOCONCAT_GET_ECASH_RESULT, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}


	@Override
	public void delEashRecord(String recordIndex, String termSn,String date, String mac, final MPOSControllerCallback callback) {
		try {
			// The serial is converted to 0x20 bytes by strToAscBytes, while index, date and MAC
			// are hex strings. Any non-zero status from the device becomes error 66.
			byte[] termSnBytes = StringUtil.strToAscBytes(termSn,0x20);
			int result =command.delEcashRecord(StringUtil.hexStr2Bytes(recordIndex),termSnBytes,StringUtil.hexStr2Bytes(date),StringUtil.hexStr2Bytes(mac));
			if (result != 0) {
				throw new MPOSException((byte) 66, "删除失败");
			}
			Bundle bundle = new Bundle();
			sendResult(MSG_NOCONCAT_DEL_ECASH_RESULT, bundle, callback);
		} catch (Exception e) {
			sendError(e, callback);
		}
	}

	@Override
	public void getTermInfo(final MPOSControllerCallback callback) {
		try {
			// The terminal number is item 1 with length 8 and the merchant number is item 2 with
			// length 15. A reply of any other size is error 66.
			byte[] termNoBytes = command.getData(StringUtil.intToByte2Array(0x1), StringUtil.intToByte2Array(0x8));
			byte[] merchNoBytes = command.getData(StringUtil.intToByte2Array(0x2), StringUtil.intToByte2Array(0xF));
			if (termNoBytes.length != 8 || merchNoBytes.length != 15) {
				throw new MPOSException((byte) 66, "获取失败");
			}
			Bundle bundle = new Bundle();
			bundle.putString("termNo", new String(termNoBytes,"GBK"));
			bundle.putString("merchNo", new String(merchNoBytes,"GBK"));
			sendResult(MSG_GET_TERMINFO_RESULT, bundle, callback);
		}catch (Exception e){
			sendError(e,callback);
		}
	}

	@Override
	public void setTermInfo(String termNo, String merchNo, final MPOSControllerCallback callback) {
		try {
			// Lengths are checked in characters and the GBK bytes are written. A null argument
			// throws NullPointerException, which is reported as code 33.
			if (termNo.length() != 0x8) {
				throw new MPOSException((byte) 66, "终端号长度必须为8");
			}
			if (merchNo.length() != 0xF) {
				throw new MPOSException((byte) 66, "商户号长度必须为15");
			}
			byte[] termNoBytes = termNo.getBytes("GBK");
			byte[] merchNoBytes = merchNo.getBytes("GBK");
			// The terminal number is written first; if that write fails, the merchant number is
			// not written.
			boolean termResult = command.setData(StringUtil.intToByte2Array(0x1), StringUtil.intToByte2Array(termNoBytes.length),termNoBytes);
			if (!termResult) {
				throw new MPOSException((byte) 66, "设置失败");
			}
			boolean result = command.setData(StringUtil.intToByte2Array(0x2), StringUtil.intToByte2Array(merchNoBytes.length),merchNoBytes);
			if (!result) {
				throw new MPOSException((byte) 66, "设置失败");
			}

			Bundle bundle = new Bundle();
			sendResult(MSG_SET_TERMINFO_RESULT, bundle, callback);

		}catch (Exception e){
			sendError(e,callback);
		}
	}

	@Override
	public void icPowerON(int cardtype, int timeout, MPOSControllerCallback callback) {
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("result", command.icPowerON(cardtype,timeout));
			sendResult(MSG_IC_POWER_ON, bundle, callback);
		}catch (Exception e){
			sendError(e, callback);
		}
	}

	@Override
	public void icPowerOFF(int slot, int cardtype,MPOSControllerCallback callback) {
		try {
			Bundle bundle = new Bundle();
			// The power-off reply is packed into the Bundle, but onICPowerOffSuc takes no
			// arguments, so the reply does not reach the caller.
			bundle.putSerializable("result", command.icPowerOFF(slot,cardtype));
			sendResult(MSG_IC_POWER_OFF, bundle, callback);
		}catch (Exception e){
			sendError(e, callback);
		}
	}

	@Override
	public void icCommunicotion(int slot, byte[] data, MPOSControllerCallback callback) {
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("result", command.icCommunicotion(slot,data));
			sendResult(MSG_IC_COMMUNICOTION, bundle, callback);
		}catch (Exception e){
			sendError(e, callback);
		}
	}

}

/*
 * Drives a card reader attached to a serial port. Each public request method writes a command
 * frame and then stores the callback to be fired later. A background ReadThread cuts replies out
 * of the byte stream, and a Handler dispatches each reply by the command byte at index 4. Frames
 * carry a 16-bit big-endian total length in bytes 1 and 2, which both the thread and the Handler
 * decode. getInstance creates the single instance lazily, opening the port and starting the reader
 * thread.
 */
package com.priralor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priralor.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Random;

public class SwiperManager {

	private static String TAG = "SwiperManager";
	/**
	 * Stays null until the first getInstance call and is then reused for the life of the process.
	 */
	private static SwiperManager swiperManager = null;
	SerialPort serialPort;
	ReadThread readThread;
	private static String version = "0.1.0";
	
	public interface OnReadCardListener {
		public void onReadCard(int status, String magCard, String icCard, String rfCard, String ext);
	}
	
	public interface OnCancelReadCardListener {
		public void onCancelReadCard();
	}
	public interface OnStartUpgradeListener {
		public void onStartUpgrade();
	}
	public interface OnProcessUpgradeListener {
		public void onProcessUpgrade();
	}
	public interface OnEndUpgradeListener {
		public void onEndUpgrade();
	}
	public interface OnEnterUpgradeRebootListener {
		public void onEnterUpgradeReboot();
	}
	
	private OnReadCardListener onReadCardListener;
	private OnCancelReadCardListener onCancelReadCardListener;
	private OnStartUpgradeListener onStartUpgradeListener;
	private OnProcessUpgradeListener onProcessUpgradeListener;
	private OnEndUpgradeListener onEndUpgradeListener;
	private OnEnterUpgradeRebootListener onEnterUpgradeReboot;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread running this field initializer,
	 * which is the thread that first calls getInstance, so listeners run there rather than on
	 * ReadThread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] data = (byte[]) msg.obj;
			Log.d(TAG, "handler recv msg " + msg.toString());
			// Big-endian frame length, e.g. data[1] = 0x01 and data[2] = 0x2C give 1 * 256 + 44 =
			// 300.
			int len = (data[2] & 0xff) + ((data[1] & 0xff) * 256);
			if ((data[4]) == (byte) 0x04) {
				if (null != onReadCardListener) {
					// A zero status byte at index 7 reports status 0 with all fields null; parsing
					// below still runs, so the listener can be called twice for one frame.
					if (data[7] == (byte) 0x00) {
						onReadCardListener.onReadCard(0, null, null, null, null);
					}					
					// The payload runs from index 8 to the frame length and is split on '|'; the
					// status-byte callback below fires only when exactly four fields result.
					if (len >= 8 && len <= data.length) {
						try {
							String[] strarray = new String(data, 8, len - 8, "UTF-8").split("\\|");
							if (strarray.length == 4) {
								onReadCardListener.onReadCard(data[7], strarray[0], strarray[1], strarray[2], strarray[3]);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (data[4] == (byte)0x02) {
				if (null != onCancelReadCardListener) {
					onCancelReadCardListener.onCancelReadCard();
				}
			} else if (data[4] == (byte)0x06) {
				if (null != onStartUpgradeListener) {
					Log.d(TAG, "recv start upgrade");
					onStartUpgradeListener.onStartUpgrade();
					// Cleared after firing, so one startUpgrade call yields at most one callback;
					// the other listeners stay set and fire on every matching frame.
					onStartUpgradeListener = null;
				}
			} else if (data[4] == (byte)0x08) {
				Log.d(TAG, "recv process upgrade " + onProcessUpgradeListener);
				if (null != onProcessUpgradeListener) {
					onProcessUpgradeListener.onProcessUpgrade();
				}
			} else if (data[4] == (byte)0x10) {
				if (null != onEndUpgradeListener) {
					Log.d(TAG, "recv end upgrade");
					onEndUpgradeListener.onEndUpgrade();
				}
			} else if (data[4] == (byte)0x14) {
				if (null != onEnterUpgradeReboot) {
					Log.d(TAG, "recv enter upgrade reboot");
					onEnterUpgradeReboot.onEnterUpgradeReboot();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Opens the port at 9600 baud, 8 data bits, no parity, 1 stop bit; an IOException from the
	 * port propagates out of getInstance and leaves the singleton null.
	 */
	private SwiperManager() throws IOException {
		serialPort = new SerialPort(new File(""), 9600, 8, 'N', 1);
		readThread = new ReadThread();
		readThread.start();
	
	}
	
	/**
	 * Accumulates serial bytes in a 1024-byte buffer and posts each complete frame to the handler,
	 * keeping any bytes of the next frame for the following pass.
	 */
	class ReadThread extends Thread {
		byte[] recvData;
		@Override
		public void run() {
			recvData = new byte[1024];
			int offset = 0;
			while (!isInterrupted()) {
				try {
					// Polls available() and sleeps 100 ms when nothing is waiting, instead of
					// blocking in read.
					int size = serialPort.getInputStream().available();
					if (size > 0) {
						Log.d(TAG, "read " + size + " bytes");
						// A full buffer with no complete frame is discarded by restarting at
						// offset 0.
						if (offset >= recvData.length) {
							offset = 0;
						}
						// The read is capped to the free space, so offset never exceeds 1024 and a
						// frame longer than the buffer never completes.
						int count = serialPort.getInputStream().read(recvData, offset, Math.min(size, recvData.length - offset));
						if (count > 0) {
							offset += count;
						}
						// Seven bytes are required before the length header is trusted; a zero
						// length or a partial frame waits for more input.
						while (offset >= 7) {
							int len = (recvData[2] & 0xff) + ((recvData[1] & 0xff) * 256);
							if (len == 0 || offset < len) {
								break;
							}
							Log.d(TAG, "pack data offset = " + offset + " len=" + len);
							// The whole buffer is cloned because it is shifted right after; the
							// handler uses the header length to find the frame end within the
							// copy.
							handler.obtainMessage(0, recvData.clone()).sendToTarget();
							offset -= len;
							// Moves leftover bytes to the front, e.g. offset 30 and len 20 leave
							// 10 bytes at indexes 0..9 for the next loop pass.
							System.arraycopy(recvData, len, recvData, 0, offset);
						}
					} else {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
	}

	public void enterUpgradeReboot(OnEnterUpgradeRebootListener listener) {
		byte[] sendData = new byte[] {
		};
		try {
			serialPort.getOutputStream().write(sendData);
			Log.d(TAG, "send start upgrade");
		} catch (IOException e) {
			e.printStackTrace();
		}
		onEnterUpgradeReboot = listener;
		
	}
	
	public static SwiperManager getInstance() throws IOException {
		if (swiperManager == null) {
			swiperManager = new SwiperManager();
		}
		return swiperManager;
	}
	
	/**
	 * high and low are the big-endian bytes of len, e.g. 300 gives 0x01 and 0x2C.
	 */
	public void startUpgrade(int len, OnStartUpgradeListener listener) {
		byte high = (byte)((len >> 8) & 0xFF);
		byte low = (byte)(len & 0xFF);
		byte[] sendData = new byte[] {
		};
		try {
			serialPort.getOutputStream().write(sendData);
			Log.d(TAG, "send start upgrade");
		} catch (IOException e) {
			e.printStackTrace();
		}
		onStartUpgradeListener = listener;
	}

	/**
	 * Frame layout is 0x77, two length bytes, four fixed header bytes, the payload at index 7, and
	 * 0x7c last, so datalen 100 gives a 108-byte frame ending at index 107. The caller must ensure
	 * offset + datalen stays within data.
	 */
	public void processUpgradeListener(byte[] data, int offset, int datalen, OnProcessUpgradeListener listener) {
		int len = datalen + 8;
		byte[] sendData = new byte[len];
		sendData[0] = (byte)0x77;
		sendData[1] = (byte)((len >> 8) & 0xff);
		sendData[2] = (byte)(len & 0xff);
		sendData[3] = (byte)0x01;
		sendData[4] = (byte)0x07;
		sendData[5] = (byte)0x00;
		sendData[6] = (byte)0x01;
		sendData[len - 1] = (byte)0x7c;
		for (int i = 7; i < datalen + 7; i++) {
			sendData[i] = data[offset + (i - 7)];
		}
		try {
			serialPort.getOutputStream().write(sendData);
			Log.d(TAG, "send process upgrade");
		} catch (IOException e) {
			e.printStackTrace();
		}
		onProcessUpgradeListener = listener;
	}

	public void endUpgrade(OnEndUpgradeListener listener) {
		byte[] sendData = new byte[] {
		};
		
		try {
			serialPort.getOutputStream().write(sendData);
			Log.d(TAG, "send end upgrade");
		} catch (IOException e) {
			e.printStackTrace();
		}
		onEndUpgradeListener = listener;
	}

	public String getVersion() {
		return version;
	}
	
	/**
	 * Packs the last two decimal digits into one BCD byte, e.g. 37 gives 0x37 and 123 reduces to
	 * 23, giving 0x23.
	 */
	private byte getBCD(int num) {
		num %= 100;
		return (byte) ((num / 10 << 4) + num % 10);
	}
	
	/**
	 * Writes the current local time as six BCD bytes (year, month, day, hour, minute, second)
	 * starting at index.
	 */
	private void setDate(byte[] data, int index) {
		Calendar cal = Calendar.getInstance();  
	    int year = cal.get(Calendar.YEAR);      
	    // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
	    int month = cal.get(Calendar.MONTH)+ 1;   
	    int day = cal.get(Calendar.DATE);  
	    int hour = cal.get(Calendar.HOUR_OF_DAY); 
	    int minute = cal.get(Calendar.MINUTE); 
	    int second = cal.get(Calendar.SECOND);     
	    data[index+0] = getBCD(year % 100);
	    data[index+1] = getBCD(month);
	    data[index+2] = getBCD(day);
	    data[index+3] = getBCD(hour);
	    data[index+4] = getBCD(minute);
	    data[index+5] = getBCD(second);
	}
	
	private void setRadomNum(byte[] data, int index) {
		Random random = new Random();
		int randomInt = random.nextInt();
		data[index+0] = (byte) (randomInt & 0xff);
		data[index+1] = (byte) ((randomInt >> 4) & 0xff);
		data[index+1] = (byte) ((randomInt >> 8) & 0xff);
		data[index+1] = (byte) ((randomInt >> 12) & 0xff);
	}
	
	public void readCard(OnReadCardListener listener) {
		byte[] sendData = new byte[]{
		};
		// The timestamp occupies bytes 7 to 12 and the random value starts at byte 13, ahead of
		// the write below.
		setDate(sendData, 7);
		setRadomNum(sendData, 13);
		try {
			serialPort.getOutputStream().write(sendData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		onReadCardListener = listener;
	}
	
	public void cancelReadCard(OnCancelReadCardListener listener) {
		byte[] sendData = new byte[] {
				
		};
		try {
			serialPort.getOutputStream().write(sendData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		onCancelReadCardListener = listener;
	}
}

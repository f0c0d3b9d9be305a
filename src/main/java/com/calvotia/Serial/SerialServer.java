/*
 * Wraps a native serial-port library, loaded with the class, around a single descriptor fd that
 * every method shares. initDev or serial_init opens the port, saves the device name and baud, and
 * starts readThread. That thread polls _readOK and posts to a Handler, which calls
 * Listener.availableToRead when bytes are waiting and the port is not a printer. Native reads,
 * writes and polls lock on this instance so the reader and callers do not interleave. close and
 * devChange(2) stop and join the reader before closing fd; devChange(1) reopens using the saved
 * name and baud.
 */
package com.calvotia.Serial;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvotia.exception.ReadErrorException;
import com.calvotia.exception.WriteErrorException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class SerialServer {
	private final String TAG = "serialSerial";

	public final String bundPrinter = "9600";
	private final String bundInput = "9600";
	private boolean isInitOk = false;
	private int fd = 0;
	public boolean isOpen = false;
	public boolean isPrinter = false;

	public boolean readEn = true;

	public String saveBund;
	/**
	 * Empty until devChange sets "add" or "remove", so neither of devChange's already-added or
	 * already-removed checks matches at first. readThread exits when it sees "remove".
	 */
	private String CurentUsbSta = new String();

	private boolean checkEna = false;
	private boolean rdTdEna = false;

	public String contrlDev = "noDev";
	private boolean printerDev = false;

	private Listener mListener;

	static {
		System.loadLibrary("purongSerial1");
	}

	public interface Listener {
		public void availableToRead(String dev);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public SerialServer() {
	}

	public boolean setPrinter() {
		// 这里写你与打印机交互，然后检测打印命令的函数
		return true;
	}

	// 需求除开机时，对USB设备的检测，其他检测交给特定线程去完成.sta为1，则表示插入usb。为2则表示拔出usb
	public void devChange(int sta) {

		if (sta == 1) {
			if (CurentUsbSta.equals("add")) {
				Log.d(TAG, "usb already add...");
			} else {
				if (isOpen == false) {
					Log.d(TAG, "check to usb installed...OK!!start open serial,wait....");
					// Reopens with the saved device and baud. saveBund is set only by initDev or
					// serial_init, so reaching this line before either of them throws
					// NullPointerException.
					fd = _init(contrlDev.getBytes(), saveBund.getBytes());
					if (fd == -1) {
						// On -1 nothing changes, so a later insert event tries the open again.
						return;
					}
					isOpen = true;

					rdtd = new readThread();
					rdTdEna = true;
					CurentUsbSta = "add";
					rdtd.start();
				}
			}
		} else if (sta == 2) {
			if (CurentUsbSta.equals("remove")) {
				Log.d(TAG, "usb already removed...");
			} else {
				Log.d(TAG, "usb remove....");

				if (isOpen == true) {
					Log.d(TAG, "usb removed...");
					// The flag and "remove" are set before join so the reader leaves its loop;
					// join may wait out the reader's current 500 ms sleep before fd is closed
					// under the lock.
					rdTdEna = false;// 关闭读线程
					CurentUsbSta = "remove";// 表示usb被移除
					try {
						rdtd.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					rdtd = null;
					Log.d(TAG, "usb remove ,read thread is exited.close dev.dev name is " + contrlDev);
					synchronized(this){
						closeDev(fd);
						isOpen = false;
					}
					Log.d(TAG, "close dev " + contrlDev + " OK");
				}
			}
		}
	}

	// 初始化设备,dev为/dev/ttyUSB0形式,bund为115200形式,pri为true使能打印机接口，false为刷卡器接口
	public boolean initDev(String dev, String bund, boolean pri) {
		boolean ret = false;
		saveBund = bund;
		contrlDev = dev;
		printerDev = pri;
		isPrinter = pri;

		fd = _init(dev.getBytes(), bund.getBytes());

		if (fd != -1) {
			isOpen = true;
		} else {
			return ret;
		}

		// In printer mode the port must answer checkPrinter; without an answer, fd is closed and
		// false is returned without starting the reader.
		if (pri) {
			if (checkPrinter() == false) {
				closeDev(fd);
				isOpen = false;
				return ret;
			} else {
				isPrinter = true;
			}
		}

		rdtd = new readThread();
		rdTdEna = true;
		rdtd.start();
		ret = true;
		return ret;
	}

	/**
	 * Same as initDev with printer mode off and no probe, so the handler forwards availability
	 * events.
	 */
	public boolean serial_init(String dev, String bund) {
		boolean ret = false;

		saveBund = bund;
		contrlDev = dev;

		printerDev = false;
		isPrinter = false;
		fd = _init(dev.getBytes(), bund.getBytes());// 刷卡器

		if (fd != -1) {
			isOpen = true;
		} else {
			return ret;
		}

		rdtd = new readThread();
		rdTdEna = true;
		rdtd.start();
		ret = true;// 链接成功
		return ret;
	}

	public int byteToRead() {
		return byteToread(fd);
	}

	public boolean checkPrinter() {
		boolean ret = false;
		byte[] data;
		byte[] cmd = { 0x10, 0x04, 0x02 };

		// The write and the one-byte read share one lock hold, so the reader's poll cannot run
		// between them. The read waits up to 1000 ms.
		synchronized(this){
			if (_write(fd, cmd) == -1) {
				Log.e(TAG, "write error");
				return ret;
			}
			data = _read(fd, 1, 1000);
		}
		if (data == null) {
			Log.e(TAG, "read error");
			return ret;
		}
		String tmp = new String(data);
		Log.d(TAG, "checkPrinter return " + tmp);
		Log.d(TAG, "checkPrinter return size is :" + data.length);
		
		// Success needs a reply that is non-null, not empty, and does not spell "read error".
		if (tmp.equals("read error")) {
			Log.e(TAG, "checkPrinter read error!");
		} else {
			if (data.length == 0) {
				Log.e(TAG, "checkprinter error!!");
			} else {
				ret = true;
			}
		}
		return ret;
	}

	public int writeByte(byte[] cmd) {
		synchronized(this){
			return _write(fd, cmd);
		}
	}

	// 写交互指令
	public void write(String cmd) throws WriteErrorException {
		try {
			// 开始写入
			synchronized(this){
				// Encodes the text as GBK. A -1 from the native write raises WriteErrorException,
				// while an unsupported charset is only printed and nothing is sent.
				if (_write(fd,cmd.getBytes("GBK")) == -1) {
					throw new WriteErrorException("write error!!");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 读
	public String read() {
		String tmp;
		byte[] data;

		synchronized(this){
			data = _read(fd, 1000);
		}

		// There is no null check here, unlike readByte, so a null from _read raises
		// NullPointerException.
		tmp = new String(data);
		return tmp;
	}

	public byte[] readNByte(int n) throws ReadErrorException {
		synchronized(this){
			byte[] data;

			// Waits up to 3000 ms for n bytes. A null or empty result becomes ReadErrorException,
			// so callers never get an empty array.
			data = _read(fd,n, 3000);
			if (data == null || data.length == 0) {
				throw new ReadErrorException("read error,no Data");
			}
			Log.d(TAG, "read n byte is " + new String(data));
			return data;
		}
	}

	public byte[] readByte() throws ReadErrorException {
		synchronized(this){
			byte[] data;

			data = _read(fd, 1000);
			if (data == null) {
				throw new ReadErrorException("read error,no Data");
			}
			Log.d(TAG, "read  byte is " + new String(data));

			return data;
		}

	}

	/**
	 * The reader is stopped and joined before fd is closed, so it is not polling while the
	 * descriptor closes. The method returns true in every case.
	 */
	public boolean close() {
		checkEna = false;
		rdTdEna = false;
		if (rdtd != null) {
			try {
				rdtd.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			rdtd = null;
		}

		synchronized(this){
			closeDev(fd);
			
			isOpen = false;
		}
		return true;

	}

	private checkThread chktd;
	private readThread rdtd;

	
	/*检查USB插入拔出的线程*/
	class checkThread extends Thread {
		public void run() {
			// isExist remembers the last result, so each appearance posts what 2 once and each
			// disappearance posts what 3 once.
			while (checkEna == true) {
				if (__checkDev(contrlDev)) {
					if (isExist) {
						continue;
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
					isExist = true;
				} else {
					if (!isExist) {
						continue;
					}
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
					isExist = false;
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/*读USB线程*/
	class readThread extends Thread {
		public void run() {
			int retryRead = 1;
			int n = 0;

			while (rdTdEna == true) {
				// 如果usb被移除，则返回
				if (CurentUsbSta.equals("remove")) {
					Log.e(TAG, "usb is removed");
					break;
				}

				if (readEn == false) {
					// 暂停检查，稍后重试
					Log.d(TAG, "readthread break,readEn==false");
				} else {
					// _readOK gives the pending byte count, and -2 ends the thread. With data,
					// what 1 is posted and the thread sleeps 500 ms, then polls again without the
					// retry wait. Otherwise, or while readEn is false, it sleeps 500 ms once
					// (retryRead is 1) and returns early if rdTdEna was cleared.
					n = readOK(fd);// 返回0，读fd会阻塞，
					if (n == -2) {// 如果返回-2，表示读ok，但读会阻塞。则直接退出
						break;
					} else if (rdTdEna == false) {
						break;
					}

					if (n > 0) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
						Log.d(TAG, "read data is available dev is " + contrlDev);
						try {
							sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}

					if (n > 0) {
						continue;
					}
				}

				for (int i = 0; i < retryRead; i++) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					if (rdTdEna == false) {
						return;
					}
				}
			}

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Runs on the Looper of the thread that created this object. Events are dropped
				// for printer ports, while readEn is false, or when no listener is set.
				if (mListener != null && isPrinter == false && readEn == true) {
					mListener.availableToRead(contrlDev);
				}
				break;

			default:

				break;
			}
		}
	};

	/* 声明串口接口 */
	private static native int _init(byte[] slot, byte[] bund);// 对串口设备初始化，并返回句柄

	private static native byte[] _read(int hand, int time_out);// 读串口句柄函数，输入时间单位毫秒

	private static native byte[] _read(int hand, int len, int timeout);// 读串口句柄函数,输入len，读出len个字节数

	private static native int _write(int hand, byte[] out);// 写串口句柄

	private static native boolean _writeOK(int hand);// 判断串口是否ok写了

	private static native int _readOK(int hand);// 判断读串口是否ok，返回待读字节

	private static native boolean closeDev(int hand);// 关闭串口
	
	private static native int byteToread(int fd);// 获取缓冲区字节

	/* 检查一个串口是否存在,是返回true,否返回false */
	private static native boolean checkdev(byte[] slot);

	private static native int initHtoplug();/* 加载可以搜索设备的模块 */

	private static native byte[] recUevent(int hotplug_sock);

	synchronized public boolean __checkDev(String slot) {
		return checkdev(slot.getBytes());
	}

	public int __initHtoplug() {
		return initHtoplug();
	}

	public byte[] __recUevent(int hotplug_sock) {
		return recUevent(hotplug_sock);
	}

	private int readOK(int fd) {
		synchronized(this){
			return _readOK(fd);
		}
	}

	public boolean isExist = false;


	// 将Bitmap对象转换成字节数组
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private static native int PrintRasterBmp(byte[] bmp, int fd);// 打印图片

	public int printBitmap(byte[] data) {
		return PrintRasterBmp(data, fd);
	}

	// 改变串口参数
	public void changeBund(String bund) {
		// Changes the host-side rate on the open fd. saveBund is not updated, so devChange(1)
		// reopens at the rate given at init.
		__changeBund(fd, bund.getBytes());
	}

	private static native void __changeBund(int fd, byte[] data);// 改变串口速率

	// 改变打印机串口速率
	public void changePrinterBund(String bund) {
		byte[] cmd = new byte[7];

		// Sends one 7-byte command whose last byte depends on the rate, through writeByte under
		// the lock. Any other string sends nothing, and a null string throws NullPointerException.
		switch (bund) {
		case "9600":
			cmd[0] = 0x1D;
			cmd[1] = 0x28;
			cmd[2] = 0x42;
			cmd[3] = 0x02;
			cmd[4] = 0x00;
			cmd[5] = 0x00;
			cmd[6] = (byte) 0xFF;
			writeByte(cmd);
			break;
		case "19200":
			cmd[0] = 0x1D;
			cmd[1] = 0x28;
			cmd[2] = 0x42;
			cmd[3] = 0x02;
			cmd[4] = 0x00;
			cmd[5] = 0x00;
			cmd[6] = (byte) 0xBF;
			writeByte(cmd);
			break;
		case "38400":
			cmd[0] = 0x1D;
			cmd[1] = 0x28;
			cmd[2] = 0x42;
			cmd[3] = 0x02;
			cmd[4] = 0x00;
			cmd[5] = 0x00;
			cmd[6] = (byte) 0x3F;
			writeByte(cmd);
			break;

		case "115200":
			cmd[0] = 0x1D;
			cmd[1] = 0x28;
			cmd[2] = 0x42;
			cmd[3] = 0x02;
			cmd[4] = 0x00;
			cmd[5] = 0x00;
			cmd[6] = (byte) 0x7F;
			writeByte(cmd);
			break;
		}
	}

}

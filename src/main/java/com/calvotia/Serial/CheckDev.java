/*
 * Polls a fixed list of device paths on a background thread and reports changes to a listener
 * through a Handler. The constructor marks every path as not installed and starts the thread at
 * once. The thread checks each path with SerialServer.__checkDev, flips that entry's flag when the
 * result differs, and posts what 1 (install) or 2 (remove) with the path under "tty". Paths
 * present at startup therefore produce install events on the first pass. Events reach the listener
 * only while one is set and startChk is true; otherwise they are dropped, though the flags still
 * change.
 */
package com.calvotia.Serial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class CheckDev {
	private static final String TAG = "CheckDev";

	private ChkListener mListener;
	public boolean startChk = false;

	/**
	 * Handler() binds to the Looper of the thread that constructs CheckDev, so that thread needs a
	 * Looper, and the listener callbacks run on it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (mListener != null && startChk == true) {
				if (msg.what == 1) {
					String tmp = msg.getData().getString("tty");
					mListener.DevInstall(tmp);
				} else if (msg.what == 2) {
					String tmp = msg.getData().getString("tty");
					mListener.DevRomove(tmp);
				}
			}

		}
	};

	private SerialServer serial = new SerialServer();

	//要检查的设备及其状态
	private backDev []bdev ;
	
	public CheckDev(String []chkDev) {
		int i = 0;

		bdev = new backDev[chkDev.length];
		
		for(i=0;i<chkDev.length;i++){
			bdev[i] = new backDev();
			bdev[i].devname = chkDev[i];
			bdev[i].isInstall = false;
		}

		//新建线程，传递要检查的串口
		checkThread chktrd = new checkThread();
		chktrd.start();
	}

	
	public void setListener(ChkListener listener) {
		mListener = listener;
	}

	public interface ChkListener {
		public void DevInstall(String tty);

		public void DevRomove(String tty);
	}

	/*检查设备用这个类*/
	class checkThread extends Thread {
		public void run() {
			int i = 0;

			Log.d(TAG,"checkThread ok");
			Log.d(TAG,"array size is:" + bdev.length);

			while (true) {
				for(i=0;i<bdev.length;i++){
					
					try {
						// Each path check waits 100 ms, and each full pass waits another 50 ms;
						// with three paths, a pass takes about 350 ms.
						sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					

					if (serial.__checkDev(bdev[i].devname) == true)// 设备存在
					{
						if (bdev[i].isInstall == true) {
							continue;
						}
						bdev[i].isInstall = true;
						
						Log.d(TAG,"install dev :" + bdev[i].devname);
						// 新发现设备，通知....
						Message msg = handler.obtainMessage();
						msg.what = 1;

						Bundle bundle = new Bundle();
						bundle.putString("tty", bdev[i].devname);
						msg.setData(bundle);
						Log.d(TAG, "sendMessage");
						handler.sendMessage(msg);
					} else { // 设备被拔出
						
						if (bdev[i].isInstall == false) {
							continue;
						}
						
						bdev[i].isInstall = false;
						Log.d(TAG,"remove dev :" + bdev[i].devname);
						//通知设备被拔出了...
						Message msg = handler.obtainMessage();
						msg.what = 2;
						
						Bundle bundle = new Bundle();
						bundle.putString("tty", bdev[i].devname);
						msg.setData(bundle);
						Log.d(TAG, "sendMessage");
						handler.sendMessage(msg);
					}

				}
				
				try {
					sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	class backDev{
		public String devname = "";
		public boolean isInstall = false;
	}
}

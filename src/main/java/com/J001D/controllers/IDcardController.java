/*
 * Reads identity cards over a TTL serial link. Open must run first: it builds the TTLHandler and
 * Settings that Read and Close use, and getInstance supplies the Context the handler is built
 * with.
 */
package com.J001D.controllers;

import android.content.Context;
import android.util.Log;

import com.J001D.util.MachineVersion;
import com.ctrl.gpio.Ioctl;
import com.symevan.MessageHandler;
import com.symevan.Settings;
import com.symevan.ttl.TTLHandler;
import com.ivsign.android.IDCReader.UserIDCardInfo;

public class IDcardController {
	private static IDcardController idcardController = null;
	private static String TAG = "IDcardController";
	private static Context context = null;
	private TTLHandler _handler;	
	private Settings _setting;
	private MessageHandler _msg;
	private final String PORT = "";//port
	private String            version = "";
	
	/**
	 * Get instance.
	 */
	public static IDcardController getInstance(Context context) {
		Log.i(TAG, "getInstance");
		// The context is stored only when the instance is first created; contexts passed on later
		// calls are ignored.
		if (idcardController == null) {
			idcardController = new IDcardController();
			IDcardController.context = context;
		}
		return idcardController;

	}
	
	/**
	 * Constructor.
	 */
	public IDcardController() {
		version = MachineVersion.getMachineVersion();
	}
	
	/**
	 * Open device
	 */
	public int IDcardController_Open() {
		try {
			// Each call builds a fresh handler and Settings; the version check selects which Ioctl
			// switch runs before the port is set to 115200 baud.
			_handler = new TTLHandler(context);
			if ("".equals(version)) {
            	Ioctl.convertScanner();
            } else {
    			Ioctl.convertRfid();
            }
			_handler.setParameters(PORT, 115200);
			_setting = new Settings(_handler);
			
			// connect port
			if(_handler.connect()) {

				return 0;
			} else {

				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Read data.
	 */
	public UserIDCardInfo IDcardController_Read() {
		// init ID card
		String returnString = _setting.writeIDReset();
		// Resets the reader, then reads card data; a null from either step gives null. _setting is
		// only assigned by Open.
		if (returnString != null)
			if (returnString.startsWith("")) {
				// get idcard data
				UserIDCardInfo obj = _setting.writeIDRead();
				if (obj != null) {
					return obj;
				}
			}
		return null;
	}

	/**
	 * Close device.
	 */
	public int IDcardController_Close() {
		// Sends the off command before closing the port; returns -1 when Open never ran.
		if (_setting != null && _handler != null) {
			// closed ID card.
			_setting.writeIDOff();
			_handler.close();
			
			return 0;
		}

		return -1;
	}
}

/*
 * Switches the laser light on and off through one hardware output: Open and Close call
 * Ioctl.activate(22, 1) and Ioctl.activate(22, 0) respectively.
 */
package com.J001D.controllers;

import android.util.Log;

import com.ctrl.gpio.Ioctl;

public class LaserlightController {
	private static final String TAG = "LaserlightController";
	private static LaserlightController laserlightController = null;
	
	/**
	 * Get instance
	 */
	public static LaserlightController getInstance() {
		Log.i(TAG, "getInstance");
		// Lazily creates one shared instance.
		if (laserlightController == null)	{
			laserlightController = new LaserlightController();
		}
		
		return laserlightController;
	}
	
	/**
	 * Constructor
	 */
	public LaserlightController() {
		
	}
	
	/**
	 * Open device
	 */
	public int LaserlightController_Open() {
		Log.i(TAG, "LaserlightController_Open");

		// A zero from Ioctl means success and gives 0; every other result gives -1, so callers
		// cannot tell the failure causes apart.
		int ret = Ioctl.activate(22, 1);
		if (ret == 0) {

			return 0;
		} else {
			
			return -1;
			}
	}

	/**
	 * Close device.
	 */
	public int LaserlightController_Close() {
		Log.i(TAG, "LaserlightController_Close");
		
		int ret = Ioctl.activate(22, 0);
		if (ret == 0) {
			return 0;
		} else if (0x01 == ret) {
			return -1;
		} else {
			return -1;
		}
	}
}

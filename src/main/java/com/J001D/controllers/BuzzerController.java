/*
 * Drives the buzzer through one hardware output: Open calls Ioctl.activate(21, 1) and Close calls
 * Ioctl.activate(21, 0), and each maps a zero result to 0 and any other result to -1.
 */
package com.J001D.controllers;

import android.util.Log;

import com.J001D.util.MachineVersion;
import com.ctrl.gpio.Ioctl;

public class BuzzerController {
	private static final String TAG = "BuzzerController";
	private String            version = "";
	private static BuzzerController buzzerController = null;

	/**
	 * Get instance.
	 */
	public static BuzzerController getInstance() {
		// Creates the shared instance on the first call and returns it afterwards; the constructor
		// is public, so separate instances can still be made.
		Log.i(TAG, "getInstance");
		if (buzzerController == null) {
			buzzerController = new BuzzerController();
		}
		return buzzerController;

	}

	/**
	 * Constructor.
	 */
	public BuzzerController() {
		version = MachineVersion.getMachineVersion();
	}

	/**
	 * Open device
	 */
	public int BuzzerController_Open() {
		Log.i(TAG, "BuzzerController_Open");

		int ret = Ioctl.activate(21, 1);
		if (ret == 0) {

			return 0;
		} else if (0x01 == ret) {

			return -1;
		} else {

			return -1;
		}
	}

	/**
	 * Close device.
	 */
	public int BuzzerController_Close() {
		Log.i(TAG, "BuzzerController_Close");

		int ret = Ioctl.activate(21, 0);
		if (ret == 0) {
			return 0;
		} else if (0x01 == ret) {
			return -1;
		} else {
			return -1;
		}
	}
}

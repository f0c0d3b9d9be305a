/*
 * Opens the cash box by pulsing one hardware output: it is driven high through Ioctl.activate(16,
 * 1), held for 300 ms, then driven low.
 */
package com.J001D.controllers;

import android.util.Log;

import com.ctrl.gpio.Ioctl;

public class CashboxController {
	private static final String TAG = "CashboxController";
	private static CashboxController cashboxController = null;
	
	/**
	 * Get instance
	 */
	public static CashboxController getInstance() {
		Log.i(TAG, "getInstance");
		if (cashboxController == null)	{
			cashboxController = new CashboxController();
		}
		
		return cashboxController;
	}
	
	/**
	 * Constructor
	 */
	public CashboxController() {
		
	}
	
	public int CashboxController_Controller() 
	{
		int ret = 0;
		
		try 
		{	
			// Returns 0 only when activation succeeds; a result of 1, any other nonzero result, or
			// an exception (including interruption of the sleep) gives -1.
			ret = Ioctl.activate(16, 1);
			
			if (0 == ret)
			{
				Log.i(TAG, "CashboxController_Controller_Success");
				
				Thread.sleep(300);
				Ioctl.activate(16, 0);
			}
			else if (0x01 == ret) 
			{
				Log.i(TAG, "CashboxController_Controller_Have_No_Device");
				
				return -1;
			}
			else
			{
				ret = -1;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i(TAG, "CashboxController_Controller_Failure");
			
			ret = -1;
		}
		
		return ret;
	} 
}

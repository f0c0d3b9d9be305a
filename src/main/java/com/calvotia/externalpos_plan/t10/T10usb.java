/*
 * Wraps a USB card reader. connectDevice opens the port and records the outcome in a flag that
 * isDeviceConnected reads. checkCard starts a read whose result comes back through onCheckCard,
 * which hands it to the caller's listener once and then drops the reference.
 */
package com.calvotia.externalpos_plan.t10;

import android.content.Context;
import android.util.Log;

import com.alrilor.t10seriallibrary.SerialConfiguration;
import com.alrilor.t10seriallibrary.inter.OnCheckCardListener;
import com.alrilor.t10seriallibrary.procotol.PbocPro;
import com.alrilor.t10seriallibrary.procotol.PortsOperation;
import com.priralor.app.mpos.ExternalPos;

import java.io.IOException;
import java.security.InvalidParameterException;

public class T10usb implements OnCheckCardListener {
	
	private static final String TAG = "T10usb";
	/**
	 * Cleared by a failed open or a successful close; a close that throws leaves it true.
	 */
	private boolean deviceIsConnect = false;
	
	private PortsOperation portOpt = new PortsOperation();
	public PbocPro pboc = new PbocPro();
	private SerialConfiguration serConf = new SerialConfiguration();
	
	private ExternalPos.CheckCardListener myCardLst;
	
	public T10usb() {
		
	}

    public boolean connectDevice(Context context) {
    	
    	portOpt.setUsbPermission(context);
		try {
			portOpt.openPort("USB", 0);
		} catch (InvalidParameterException e) {
			e.printStackTrace();
			deviceIsConnect = false;
			return false;
		} catch (SecurityException e) {
			e.printStackTrace();
			deviceIsConnect = false;
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			deviceIsConnect = false;
			return false;
		}
		deviceIsConnect = true;
		return true;

	}

	public void disconnectDevice(Context context) {
		try {
			portOpt.closePort(context);
			deviceIsConnect = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isDeviceConnected() {
		return deviceIsConnect;
	}

	/**
	 * The listener is kept until onCheckCard fires, so a second checkCard before then replaces it
	 * and only the latest caller is told.
	 */
	public void checkCard(ExternalPos.CheckCardListener cardLst) {
		myCardLst = cardLst;
		pboc.checkCard(this, 100);
		
		Log.d(TAG, "checkCard over");
	}
	
	public void cancelOperation() {
		
		pboc.cancelOperation();
		
	}

	@Override
	public void onCheckCardExist(boolean exist) {
		
	}

	@Override
	public void onCheckCard(boolean isCancel, boolean isOK, String panStr, 
			String track1, String track2, String track3, 
			boolean isICCard, String icMsg, String cardsn) {
		
		if (myCardLst != null) {
			
			// The trailing false is passed on every forwarded result; clearing the field
			// afterwards keeps a repeated callback from reaching the same listener twice.
			myCardLst.onCheckCardListener(isCancel, isOK, panStr, track1, track2, track3, isICCard, icMsg, cardsn, false);
			myCardLst = null;
			
		}
		
	}

}

/*
 * Wraps a contact IC card reader reached over a TTL serial link. ICcardController_Open builds one
 * TTLHandler and a Settings object on it, then connects or reconnects. Every other method forwards
 * to Settings and returns an empty string or false until Open has created it. Close only closes
 * the link and keeps both objects, so a later Open reconnects the same handler. The operations
 * cover generic card reset, power-off, detection and APDU exchange, plus memory, protection and
 * security-code commands for SLE4442, SLE4428 and AT24 cards.
 */
package com.J001D.controllers;

import android.content.Context;
import android.util.Log;

import com.J001D.util.MachineVersion;
import com.ctrl.gpio.Ioctl;
import com.symevan.Apdu_Send;
import com.symevan.Settings;
import com.symevan.ttl.TTLHandler;

import java.io.Serializable;

public class ICcardController implements Serializable {
	private static final String TAG = "ICcardController";
	private static final long serialVersionUID = -4498293031062441096L;
	/**
	 * Machine version cut to at most seven characters by the constructor; it decides which Ioctl
	 * switch Open applies.
	 */
	private String              version = "";
	/**
	 * Serial link; created once by Open and reused afterwards.
	 */
	private TTLHandler          handler = null;
	/**
	 * Card command layer built on handler; it stays null until Open runs, and every wrapper checks
	 * for that.
	 */
	private Settings            settings = null;
	private static ICcardController iccardController = null;

	/**
	 * Returns one lazily created shared instance.
	 */
	public static ICcardController getInstance() {
		Log.i(TAG, "getInstance");
		if (iccardController == null) {
			iccardController = new ICcardController();
		}
		return iccardController;
	}
	
	public ICcardController() {
		// version
		String ver = MachineVersion.getMachineVersion();
		// A ten-character version keeps its first seven characters; shorter ones are kept whole.
		version = ver.length() > 7 ? ver.substring(0, 7) : ver;
	}

	/**
	 * Open the reader, reconnecting if it is already connected.
	 */
	public boolean ICcardController_Open(Context context)  {
		// Handler and Settings are created only on the first call, so the Context passed on later
		// calls is unused; the version branch picks the Ioctl switch, and both branches set 115200
		// baud.
		if (handler == null && settings == null) {
			// handler for ttl
			handler = new TTLHandler(context);
			// set parameters
			if ("".equals(version)) {
				Ioctl.convertScanner();
				handler.setParameters("", 115200);
			} else {
				Ioctl.convertIdReader();
				handler.setParameters("", 115200);
			}
			settings = new Settings(handler);
		} 
		
		// An already connected handler is closed and connected again, so Open also serves as a
		// reconnect; the result of connect is returned.
		if(!handler.isConnected()){
			return handler.connect();
		} else {
			handler.close();
			return handler.connect();
		}
	}
	
	public String ICcardController_readVersion() {
		String ret="";
		// Empty string if Open has not run.
		if (settings!=null) {
			ret = settings.readVersion();
        }
		return ret;
	}

	/**
	 * Close.
	 */
	public boolean ICcardController_Close() {
		boolean ret = false;

		// Returns true whenever a handler exists, connected or not; handler and settings stay set
		// for the next Open.
		if (handler != null) {
			handler.close();
			ret = true;
		}
		return ret;
	}

	/**
	 * contact reset the ic.
	 */
	public String ICcardController_icReset() {
		String Resetcode = "";
		if (settings != null) {
			Resetcode = settings.icReset();
		}
		return Resetcode;
	}

	/**
	 * contact shutdown the ic.
	 */
	public String ICcardController_icOff() {
		String Resetcode = "";
		if (settings != null) {
			Resetcode = settings.icOff();
		}
		return Resetcode;
	}

	/**
	 * Get ic card number.
	 */
	public String ICcardController_icCardNo() {
		String Resetcode = "";
		// Unlike the other wrappers, exceptions from the card-number read are caught and turned
		// into an empty string.
		try {
			if (settings != null) {
				Resetcode = settings.icCardNo();
			}
		} catch (Exception e) {
			Resetcode = "";
		}
		return Resetcode;
	}

	/**
	 * Detection of the IC card.
	 */
	public String ICcardController_icDetect() {
		String Resetcode = "";
		if (settings != null) {
			Resetcode = settings.icDetect();
		}
		return Resetcode;
	}

	/**
	 * ISO7816 Interact Byte Command Set.
	 */
	public String ICcardController_getDataWithAPDU(Apdu_Send Send) {
		String Resetcode = "";
		// The APDU object is passed on as is and the reply string is returned; the result is empty
		// when Open has not run.
		if (settings != null) {
			Resetcode = settings.getDataWithAPDU(Send);
		}
		return Resetcode;
	}

	/**
	 * reset Sle4442 card.
	 */
	public boolean ICcardController_sle4442Init() {
		// The SLE4442 group (init, read, write, code check and write, error counter, full read,
		// protection memory) returns false or an empty string whenever settings is null.
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4442Init();
		}
		return ret;
	}

	/**
	 * Read data from Sle4442 card.
	 */
	public String ICcardController_sle4442SRD(int offset, int length) {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4442SRD(offset, length);
		}
		return readString;
	}

	/**
	 * Write data to Sle4442 card.
	 */
	public boolean ICcardController_sle4442SWR(int offset, int length,
			String value) {
		// offset and length are handed to Settings without range checks here.
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4442SWR(offset, length, value);
		}
		return ret;
	}

	/**
	 * Sle4442 Card Safe Code Check.
	 */
	public boolean ICcardController_sle4442CSC(String code) {
		// The code string is forwarded unchanged; the result is false when settings is null.
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4442CSC(code);
		}
		return ret;
	}

	/**
	 * Sle4442 Card Read the Safe Code wrong times.
	 */
	public String ICcardController_sle4442RSC() {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4442RSC();
		}
		return readString;
	}

	/**
	 * Sle4442 Card Write the Safe Code.
	 */
	public boolean ICcardController_sle4442WSC(String code) {
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4442WSC(code);
		}
		return ret;
	}

	/**
	 * Sle4442 Read All Data.
	 */
	public String ICcardController_sle4442RSTC() {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4442RSTC();
		}
		return readString;
	}

	/**
	 * Sle4442 Card Read Protect Memory.
	 */
	public String ICcardController_sle4442PRD() {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4442PRD();
		}
		return readString;
	}

	/**
	 * Sle4442 Card Write Protect Memory.
	 */
	public boolean ICcardController_sle4442PWR(int offset, int length,
			String value) {
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4442PWR(offset, length, value);
		}
		return ret;
	}

	/**
	 * reset Sle4428 card.
	 */
	public boolean ICcardController_sle4428Init() {
		// The SLE4428 commands mirror the SLE4442 ones, except that protection memory is read with
		// an offset and a length.
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4428Init();
		}
		return ret;
	}

	/**
	 * Read data from Sle4428 card.
	 */
	public String ICcardController_sle4428SRD(int offset, int length) {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4428SRD(offset, length);
		}
		return readString;
	}

	/**
	 * Write data to Sle4428 card.
	 */
	public boolean ICcardController_sle4428SWR(int offset, int length,
			String value) {
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4428SWR(offset, length, value);
		}
		return ret;
	}

	/**
	 * Sle4428 Card Safe Code Check.
	 */
	public boolean ICcardController_sle4428CSC(String code) {
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4428CSC(code);
		}
		return ret;
	}

	/**
	 * Sle4428 Card Read the Safe Code wrong times.
	 */
	public String ICcardController_sle4428RSC() {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4428RSC();
		}
		return readString;
	}

	/**
	 * Sle4428 Card Write Safe Code.
	 */
	public boolean ICcardController_sle4428WSC(String code) {
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4428WSC(code);
		}
		return ret;
	}

	/**
	 * Sle4428 Read All Data.
	 */
	public String ICcardController_sle4428RSTC() {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4428RSTC();
		}
		return readString;
	}

	/**
	 * Sle4428 Card Read Protect Memory.
	 */
	public String ICcardController_sle4428PRD(int offset, int length) {
		String readString = "";
		if (settings != null) {
			readString = settings.sle4428PRD(offset, length);
		}
		return readString;
	}

	/**
	 * Sle4428 Card Write Protect Memory.
	 */
	public boolean ICcardController_sle4428PWR(int offset, int length,
			String value) {
		boolean ret = false;
		if (settings != null) {
			ret = settings.sle4428PWR(offset, length, value);
		}
		return ret;
	}

	/**
	 * At24 Init.
	 */
	public boolean ICcardController_at24Reset() {
		boolean ret = false;
		if (settings != null) {
			ret = settings.at24Reset();
		}
		return ret;
	}

	/**
	 * At24 Write.
	 */
	public boolean ICcardController_at24Write(int offset, int length, String type,
			String value) {
		boolean ret = false;
		if (settings != null) {
			// The value is trimmed before writing, so a null value throws NullPointerException
			// once settings exists.
			ret = settings.at24Write(offset, length, type, value.trim());
		}
		return ret;
	}

	/**
	 * At24 Read.
	 */
	public String ICcardController_at24Read(int offset, int length, String type) {
		String readString = "";
		if (settings != null) {
			// Returns an empty string before Open.
			readString = settings.at24Read(offset, length, type);
		}
		return readString;
	}
}

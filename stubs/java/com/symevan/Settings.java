// Stand-in for the Symevan IC/ID card reader SDK commands: its link never connects here, so no card answers (null or false).
package com.symevan;

import com.ivsign.android.IDCReader;
import com.symevan.ttl.TTLHandler;

public class Settings {
    public Settings(TTLHandler handler) {
    }

    public String readVersion() { return null; }

    public String icReset() { return null; }

    public String icOff() { return null; }

    public String icCardNo() { return null; }

    public String icDetect() { return null; }

    public String getDataWithAPDU(Apdu_Send send) { return null; }

    public boolean sle4442Init() { return false; }

    public String sle4442SRD(int offset, int length) { return null; }

    public boolean sle4442SWR(int offset, int length, String value) { return false; }

    public boolean sle4442CSC(String code) { return false; }

    public String sle4442RSC() { return null; }

    public boolean sle4442WSC(String code) { return false; }

    public String sle4442RSTC() { return null; }

    public String sle4442PRD() { return null; }

    public boolean sle4442PWR(int offset, int length, String value) { return false; }

    public boolean sle4428Init() { return false; }

    public String sle4428SRD(int offset, int length) { return null; }

    public boolean sle4428SWR(int offset, int length, String value) { return false; }

    public boolean sle4428CSC(String code) { return false; }

    public String sle4428RSC() { return null; }

    public boolean sle4428WSC(String code) { return false; }

    public String sle4428RSTC() { return null; }

    public String sle4428PRD(int offset, int length) { return null; }

    public boolean sle4428PWR(int offset, int length, String value) { return false; }

    public boolean at24Reset() { return false; }

    public boolean at24Write(int offset, int length, String value, String type) { return false; }

    public String at24Read(int offset, int length, String type) { return null; }

    public String writeIDReset() { return null; }

    public IDCReader.UserIDCardInfo writeIDRead() { return null; }

    public void writeIDOff() {
    }
}

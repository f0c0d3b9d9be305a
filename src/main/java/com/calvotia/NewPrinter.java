/*
 * Sends text and command strings to a printer on /dev/ttyS3 at 9600 baud; the constructor opens
 * the port, and each print method wraps its text between a size or width command and a closing
 * command.
 */
package com.calvotia;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NewPrinter {
	
	private static final String TAG = "NewPrinter";
	
	private serialPort printer;

	public NewPrinter() {
		printer = new serialPort();
		// Permissions are changed before Open so the port can be opened; exeShell only prints its
		// errors, so Open is still attempted if chmod fails.
		exeShell("chmod 666 /dev");
		exeShell("chmod 666 /dev" + "/ttyS3");
		printer.Open("/dev/ttyS3", 9600);
	}

	public void openCash() {
		//打开钱箱
		printer.Write("1B73009640", printer.CMD);
	}
	
	private void exeShell(String cmd) {
		Process proc = null;
		BufferedReader is = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			is = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String str;
			// The command's output is read to the end and logged one line at a time.
			while ((str = is.readLine()) != null) {
				android.util.Log.i("exeShell", str);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// The process is destroyed after the reader is closed, even when exec or reading
			// threw.
			if (proc != null) {
				proc.destroy();
			}
		}
}

	public void printX1(String content) {
		//字体的正倍数
		printer.Write("1C5701", printer.CMD);
		// Unlike the other print methods, no newline is appended to the content here.
		printer.Write(content, printer.STRING);
		printer.Write("1C5701", printer.CMD);
	}
	
	public void printX2(String content) {
		//字体的两倍
		printer.Write("1C5702", printer.CMD);
		printer.Write(content + "\n", printer.STRING);
		printer.Write("1C5701", printer.CMD);
	}

	public void printX3(String content) {
		//字体的三倍
		printer.Write("1C5703", printer.CMD);
		printer.Write(content + "\n", printer.STRING);
		printer.Write("1C5701", printer.CMD);
	}

	public void printWidthX1(String content) {
		//字体的宽度为正常字的一倍
		printer.Write("1B5501", printer.CMD);
		printer.Write(content + "\n", printer.STRING);
		printer.Write("1B5501", printer.CMD);
	}

	public void printWidthX2(String content) {
		//字体的宽度为正常字的两倍
		printer.Write("1B5502", printer.CMD);
		printer.Write(content + "\n", printer.STRING);
		printer.Write("1B5501", printer.CMD);
	}

}

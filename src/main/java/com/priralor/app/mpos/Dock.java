/*
 * Talks to a networked dock over HTTP: each operation requests a path under dockUrl, and most read
 * the integer after the last comma of the first response line as a status, with 0 meaning success.
 * printString splits long text into chunks, preferring newline boundaries, and postImage converts
 * a bitmap into 1-bit BMP bytes before posting it. run polls for barcodes every 200 ms and replays
 * each one as keystrokes until exitThread sets m_exit.
 */
package com.priralor.app.mpos;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Dock implements Runnable{

	private String dockUrl = "";
	/**
	 * Stop flag: run clears it on entry and loops while it is 0; volatile so exitThread's write
	 * from another thread is seen by the loop.
	 */
	private volatile int m_exit = 0;
	/**
	 * Largest chunk printString sends per request, in characters; expected to be positive.
	 */
	private int max_print_length = 1000;

	public Dock(String dockUrl) {
		this.dockUrl = dockUrl;
	}

	/**
	 * The whole param is URL-encoded in gb2312, so '=' and '&' are escaped too (reset=1 is sent as
	 * reset%3D1). Returns null on any failure, else the body lines.
	 */
	public static String[] sendGet(String url, String param) {
		BufferedReader in = null;
		ArrayList<String> instr = new ArrayList<String>();
		try {
			String urlNameString = null;
			try {
				urlNameString = url + "?" + URLEncoder.encode(param, "gb2312");
			} catch (UnsupportedEncodingException e1) {
				return null;
			}
			URL realUrl = new URL(urlNameString);
			// 打开和URL之间的连接
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setConnectTimeout(3000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 建立实际的连接
			connection.connect();
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				instr.add(line);
			}
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			return null;
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
			}
		}
		String[] s = new String[instr.size()];
		instr.toArray(s);
		return s;
	}

	public void setDockUrl(String dockUrl) {
		this.dockUrl = dockUrl;
	}

	/**
	 * Returns 0 only when the first line's status is 0, else -1, including when the request fails;
	 * with no comma, lastIndexOf gives -1 and the whole line is parsed.
	 */
	public int resetBarcode() {
		int ret = -1;
		String[] s = sendGet(dockUrl + "/barcode", "reset=1");
		if (s != null) {
			String l = s[0];
			int index = l.lastIndexOf(',');
			String last = l.substring(index + 1);
			int status = Integer.parseInt(last);
			if (status == 0) {
				ret = 0;
			}
		}
		return ret;
	}

	public String[] getBarcode() {
		String[] result = null;
		String[] s = sendGet(dockUrl + "/barcode", "");
		if (s != null) {
			String l = s[0];
			int index = l.lastIndexOf(',');
			int number = Integer.parseInt(l.substring(index + 1));
			// The header's count must be in 1..100 and match the lines after it. E.g. count 2 with
			// lines A, B gives [A, B]; count 3 with the same lines gives the raw response with
			// s[0] set to 'error'; count 0 gives null.
			if (number < 1 || number > 100 || (number != s.length - 1)) {
				if (number != 0) {
					s[0] = "error";
					return s;

				}
			} else {
				result = new String[number];
				for (int i = 0; i < number; i++) {
					result[i] = s[i + 1];
				}
			}
		}
		return result;
	}

	public int openCashBox() {
		int ret = -1;
		String[] s = sendGet(dockUrl + "/cashbox", "action=open");
		if (s != null) {
			String l = s[0];
			int index = l.lastIndexOf(',');
			String last = l.substring(index + 1);
			int status = Integer.parseInt(last);
			if (status == 0) {
				ret = 0;
			}
		}
		return ret;
	}

	public int resetPrinter() {
		int ret = -1;

		Log.e("resetPrinter", "resetPrinter");

		String[] s = sendGet(dockUrl + "/thermal", "reset=1");
		if (s != null) {
			String l = s[0];
			int index = l.lastIndexOf(',');
			String last = l.substring(index + 1);
			int status = Integer.parseInt(last);
			if (status == 0) {
				ret = 0;
			}
		}
		return ret;
	}

	public void setMaxPrintLength(int max_print_length) {
		this.max_print_length = max_print_length;
	}

	/**
	 * Clamps size to 1..2. Only the last chunk's status sets the result; an earlier chunk ends the
	 * method with -1 only if its request fails.
	 */
	public int printString(String string, int size) {
		Log.e("string", string);
		if (size > 2) {
			size = 2;
		}
		if (size < 1) {
			size = 1;
		}

		int ret = -1;
		String str = string;
		while (str.length() > max_print_length) {
			Log.e("string.length()", str.length() + "");
			// Cuts just after the last newline in the first max_print_length characters, else hard
			// at the limit. E.g. max 10 and 'abcdef\nghijklmn': end_index 7 sends 'abcdef' and
			// leaves 'ghijklmn'.
			int end_index = str.lastIndexOf('\n', max_print_length - 1);
			if ((end_index >= max_print_length) || (end_index == -1)) {
				end_index = max_print_length;
			} else {
				++end_index;
			}
			String string2 =str.substring(0, end_index);
			// The boundary newline isn't sent, and the remainder starts after it.
			if(string2.charAt(end_index - 1) =='\n'){
				string2=string2.substring(0, end_index - 1);
			}
			System.out.println("==split print string:" + string2);
			String[] s = sendGet(dockUrl + "/thermal", "string=" + string2
					+ "&size=" + size);
			if (s == null) {
				return ret;
			}
			str = str.substring(end_index);
		}
		System.out.println("==split print string:" + str);
		String[] s = sendGet(dockUrl + "/thermal", "string=" + str + "&size="
				+ size);
		if (s != null) {
			String l = s[0];
			int index = l.lastIndexOf(',');
			String last = l.substring(index + 1);
			int status = Integer.parseInt(last);
			if (status == 0) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * x is capped at 100, and x of 0 or less sends nothing; -1 means only that the request failed,
	 * as the status isn't read.
	 */
	public int feedPaper(int x) {
		int ret = 0;
		String str = "";
		if (x > 0) {
			if (x > 100) {
				x = 100;
			}
			for (int index = 0; index < x; ++index) {
				str += " \n";
			}
			String[] s = sendGet(dockUrl + "/thermal", "string=" + str
					+ "&size=1");
			if (s == null) {
				ret = -1;
			}
		}
		return ret;
	}

	public void exitThread() {
		m_exit = 1;
	}

	@Override
	public void run() {
		// Instrumentation's sync methods can't be called from the main thread, so run must execute
		// on a worker thread.
		Instrumentation inst = new Instrumentation();
		m_exit = 0;
		resetBarcode();
		while (m_exit == 0) {
			String[] s = getBarcode();
			if (s != null) {
				System.out.println("Found " + s.length + " barcodes.");
				for (int i = 0; i < s.length; i++) {
					Log.e("getBarcode", s[i]);
					sendDataToPad(inst, s[i]);
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		System.out.println("Exit thread...");
	}

	/**
	 * Types the code into the focused window and presses Enter; synchronized so codes from
	 * different callers don't interleave.
	 */
	private synchronized void sendDataToPad(Instrumentation inst, String data) {
		inst.sendStringSync(data);
		inst.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * Never returns null: on failure it logs and returns the lines read so far, often none.
	 */
	public static String[] sendPost(String url, final byte[] param) {
		DataOutputStream out = null;
		BufferedReader in = null;
		ArrayList<String> instr = new ArrayList<String>();

		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new DataOutputStream(conn.getOutputStream());
			// 发送请求参数
			out.write(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(line);
				instr.add(line);
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		String[] s = new String[instr.size()];
		instr.toArray(s);
		return s;
	}

	/**
	 * Blends luma over white by alpha and sets the bit when the result is below 127: opaque black
	 * gives 0 (set), fully transparent gives 255 (clear).
	 */
	private byte rgba2bw(int rgb, int bitPos) {
		byte ret = 0;
		int a = (rgb >> 24) & 0xff;
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = (rgb >> 0) & 0xff;
		int bw = (int) (0.3 * r + 0.59 * g + 0.11 * b);
		// 按透明度与白色背景混合
		bw = ((255 - a) + bw * a / 255);
		if (bw < 127) {
			ret = (byte) (1 << bitPos);
		}
		return ret;
	}

	/**
	 * Packs 8 pixels per byte, leftmost in bit 7, into rows padded to 4 bytes and stored bottom-up
	 * after a 62-byte header.
	 */
	private byte[] getBM(int[] rgb, int width, int height) {
		// 每行按4字节对齐
		int line_size = (width + 31) & ~31;
		line_size = line_size / 8;
		int width_8 = (width + 7) / 8;
		byte[] bm = new byte[line_size * height + 62];
		bm[0] = 'B';
		bm[1] = 'M';
		bm[10] = 62;
		bm[11] = 0;
		bm[12] = 0;
		bm[13] = 0;
		bm[14] = 40;
		bm[15] = 0;
		bm[16] = 0;
		bm[17] = 0;
		bm[18] = (byte) (width & 0xff);
		bm[19] = (byte) ((width & 0xff00) >> 8);
		bm[20] = (byte) ((width & 0xff0000) >> 16);
		bm[21] = 0;
		bm[22] = (byte) (height & 0xff);
		bm[23] = (byte) ((height & 0xff00) >> 8);
		bm[24] = (byte) ((height & 0xff0000) >> 16);
		bm[25] = 0;
		bm[28] = 1;
		bm[29] = 0;
		for (int h = 0; h < height; ++h) {
			for (int w = 0; w < width_8; ++w) {
				byte pixel = 0;
				// BMP行从下往上存储
				int pos = (height - 1 - h) * line_size + 62 + w;

				// With width 100, the byte at w = 12 packs only 100 - 96 = 4 pixels.
				int end_offset = ((w + 1) * 8 <= width) ? 8
						: (width - w * 8);
				for (int p = 0; p < end_offset; ++p) {
					pixel |= rgba2bw(rgb[h * width + w * 8 + p], 7 - p);
				}
				bm[pos] = pixel;
			}
		}
		return bm;
	}

	/**
	 * Returns -1 for an empty response or a non-zero status, else 0.
	 */
	public int postImage(Bitmap bmp) {
		int ret = 0;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixel64 = new int[w * h];
		bmp.getPixels(pixel64, 0, w, 0, 0, w, h);
		byte[] bm = getBM(pixel64, w, h);
		String[] s = sendPost(dockUrl + "/upload_pic", bm);
		if (s == null || s.length == 0) {
			ret = -1;
		} else {

			String l = s[0];
			int index = l.lastIndexOf(',');
			String last = l.substring(index + 1);
			int status = Integer.parseInt(last);
			if (status != 0) {
				ret = -1;
			}

		}
		return ret;
	}

}

/*
 * Wraps the app's outbound network calls: a TCP reachability probe, GET and form-POST requests to
 * one fixed gateway endpoint, a GET to any caller-supplied URL, and an image download decoded to a
 * Bitmap. Callers reach it through the shared instance that getInstance creates on first use.
 * Every HttpClient-based method builds its own DefaultHttpClient, sets connect and socket
 * timeouts, executes the request, reads the body unless the status is 404, and shuts the
 * connection manager down in finally, so no connection state carries over between calls. Their
 * shared result rule is the body on success, the empty string on 404, and null when any exception
 * is thrown.
 */
package gallavo.mpos.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @Description
 * 通訊工具類
 */
public class GenApiHashUrl {
	/**
	 * Filled lazily by getInstance; stays null until the first call.
	 */
	private static GenApiHashUrl INSTANCE = null;
	/**
	 * Ends with "?" so the GET methods can append a query string directly, while the list-based
	 * Http_Post strips it to post to the bare path.
	 */
	public static final String apiUrl = "https://203.0.113.10:7002/opengw/router/rest.htm?";
	public static final String uploadUrl = "";

	public static GenApiHashUrl getInstance() {
		if (INSTANCE == null)
			INSTANCE = new GenApiHashUrl();
		return INSTANCE;
	}

	private GenApiHashUrl() {
	}

	/**
	 * Returns true only if a TCP connect to ip:port completes within overTime milliseconds (for
	 * example, 3000 waits up to three seconds); a refused, unresolved or timed-out connect is
	 * caught and yields false, and the socket is closed on both paths.
	 */
	public boolean TestServerNet(String ip,int port,int overTime) {
		Socket socket = null;
		boolean r=false;
		try {
			socket = new Socket();
		    SocketAddress remoteAddr = new InetSocketAddress(ip, port);
		    socket.connect(remoteAddr, overTime);
		    r =true;
		} catch (IOException e1) {
			e1.printStackTrace();
			r = false;
		}finally {
	            if(socket != null){
	            	try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        }
		return r;
	}

	/**
	 * postParams is appended as-is, so "method=x&v=1" becomes the gateway URL followed by that
	 * text; the caller must URL-encode values beforehand, because nothing here does it.
	 */
	public String Http_Get(String postParams) {
		String ret = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter("http.connection.timeout",
					60000);
			httpClient.getParams().setParameter("http.socket.timeout", 60000);

			HttpGet request = new HttpGet(apiUrl + postParams);

			// 发出HTTP request
			HttpResponse httpResponse = httpClient.execute(request);

			// Any status other than 404, including 500, has its body read and returned; only 404
			// leaves the empty string.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// ret cannot be null here, because the exception path has already returned null.
		Log.e("mpos", ret.toString());
		return ret;
	}
	
	//timeout set to 60*1000
		public String Http_Get60s(String postParams) {
			// Same flow and 60-second timeouts as Http_Get, but the body is not logged, and an
			// exception sets ret to null, which falls through to the final return.
			String ret = "";
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				httpClient.getParams().setParameter("http.connection.timeout",
						60000);
				httpClient.getParams().setParameter("http.socket.timeout", 60000);

				HttpGet request = new HttpGet(apiUrl + postParams);

				// 发出HTTP request
				HttpResponse httpResponse = httpClient.execute(request);

				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
					ret = EntityUtils.toString(httpResponse.getEntity());
				}

			} catch (Exception e) {
				e.printStackTrace();
				ret=null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return ret;
		}

	/**
	 * Sends params as a UTF-8 application/x-www-form-urlencoded body with 30-second timeouts; the
	 * result follows the same body / empty-on-404 / null-on-exception rule as the GET methods.
	 */
	public String Http_Post(List<NameValuePair> params) {
		String ret = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter("http.connection.timeout",
					30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);

			// replace drops every "?", and apiUrl has only the trailing one, so the POST targets
			// the path with no query string.
			HttpPost request = new HttpPost(apiUrl.replace("?", ""));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			request.setEntity(formEntity);

			// 发出HTTP request
			HttpResponse httpResponse = httpClient.execute(request);

			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			Log.e("mpos", "error.Http_Post:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Log.d("mpos", "ret:" + ret);
		return ret;
	}

	/**
	 * Puts PostParams in the URL's query string and sends the first two image strings as the form
	 * fields head_img and id_img.
	 */
	public String Http_Post(String PostParams, String mImageBuffer,
			String mImageBuffer2, String mImageBuffer3) {
		String ret = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter("http.connection.timeout",
					30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);

			HttpPost request = new HttpPost(apiUrl + PostParams);
			// Add your data
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("head_img", mImageBuffer));
			params.add(new BasicNameValuePair("id_img", mImageBuffer2));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 发出HTTP request
			HttpResponse httpResponse = httpClient.execute(request);
			// The empty 404 branch keeps ret as "", so callers can tell a 404 ("") from a failure
			// (null).
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			} else {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			Log.e("mpos", "error.Http_Post:" + e.toString());
			ret = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Same shape as the multi-image overload, but with the single form field bankImg.
	 */
	public String Http_Post(String PostParams, String mImageBuffer) {
		String ret = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter("http.connection.timeout",
					30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);

			HttpPost request = new HttpPost(apiUrl + PostParams);
			// Add your data
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bankImg", mImageBuffer));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 发出HTTP request
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			} else {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			Log.e("mpos", "error.Http_Post:" + e.toString());
			ret = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Identical to the single-image Http_Post except that the form field is named head_shot.
	 */
	public String Http_PostHead(String PostParams, String mImageBuffer) {
		String ret = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter("http.connection.timeout",
					30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);

			HttpPost request = new HttpPost(apiUrl + PostParams);
			// Add your data
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("head_shot", mImageBuffer));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 发出HTTP request
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			} else {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			Log.e("mpos", "error.Http_Post:" + e.toString());
			ret = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Requests the full URL it is given rather than apiUrl, with 30-second timeouts and the same
	 * 404 and exception results.
	 */
	public String Http_getPhoneInfo(String url) {
		String ret = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			httpClient.getParams().setParameter("http.connection.timeout",
					30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);

			HttpGet request = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(request);

			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Returns null when the URL is malformed, the connection or read fails, or BitmapFactory
	 * cannot decode the bytes; only the connect timeout is set to 30 seconds.
	 */
	public Bitmap downloadPic(String string) {
		InputStream is = null;
		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(string);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);

			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);// 把字节流编码成图片

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream before disconnecting. Either close may run when the other object
			// is null, because each is checked separately.
			try {
				if (is != null)
					is.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}
	


}

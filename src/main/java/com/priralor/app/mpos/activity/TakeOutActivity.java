/*
 * Offers two delivery-platform shortcuts. Tapping one hides the icon row, configures the WebView,
 * replaces its cookies with a single session cookie, and loads that platform's page. The back key
 * steps through the web history before it falls back to closing the screen, and onDestroy detaches
 * and destroys the WebView.
 */
package com.priralor.app.mpos.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralor.app.mpos.R;

import gallavo.mpos.util.LogUtils;

/**
 * @ClassName: TakeOutActivity
 * @Description: 外卖
 */
public class TakeOutActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "TakeOutActivity";

	private LinearLayout mLayout;
	private LinearLayout takeoutLayout;
	private ImageView ivMeituan, ivEleme;
	private ImageView eboss_homepage;
	private WebView takeoutWeb;
	
	/**
	 * Start pages for the two icons, passed to initWebView by onClick.
	 */
	private String meituanUrl = "https://e.waimai.meituan.com/logon/error/1001";//美团
	private String elemeUrl= "https://breakfast-backend.ele.me/index";//饿了么
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_take_out);
		mLayout = (LinearLayout) findViewById(R.id.layout_take_out);
		takeoutLayout = (LinearLayout) findViewById(R.id.layout_take_out_icon);
		ivMeituan = (ImageView) findViewById(R.id.iv_meituan);
		ivEleme = (ImageView) findViewById(R.id.iv_eleme);

		takeoutWeb = (WebView) findViewById(R.id.web_take_out);

		eboss_homepage = (ImageView) findViewById(R.id.eboss_homepage);
		eboss_homepage.setOnClickListener(this);
		ivMeituan.setOnClickListener(this);
		ivEleme.setOnClickListener(this);
	}

	private void initWebView(String url) {
		// Once the icons are hidden, the user cannot pick the other platform again on this screen.
		takeoutLayout.setVisibility(View.GONE);
		takeoutWeb.setVisibility(View.VISIBLE);

		// The cookie is set before loadUrl so that the first request already carries it.
		syncCookie(this, url);
		takeoutWeb.getSettings().setSupportZoom(true);
		takeoutWeb.getSettings().setAllowFileAccess(false);
		takeoutWeb.getSettings().setJavaScriptEnabled(true);
		takeoutWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		takeoutWeb.getSettings().setAllowFileAccess(false);
		takeoutWeb.getSettings().setAppCacheEnabled(true);
		takeoutWeb.getSettings().setDomStorageEnabled(true);
		takeoutWeb.getSettings().setDatabaseEnabled(true);
		takeoutWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}
		});
		takeoutWeb.loadUrl(url);
	}

	private void syncCookie(Context context, String url) {
		try {

			LogUtils.d("Nat: webView.syncCookie.url", url);

			// createInstance must run before the CookieSyncManager.getInstance call below.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();

			cookieManager.setAcceptCookie(true);
			// Wipes session and persistent cookies, so the cookie built below is the only one for
			// the URL; oldCookie is read after this wipe.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			String oldCookie = cookieManager.getCookie(url);

			if (oldCookie != null) {
				// cookie values carry the session id, so only their presence is logged
				LogUtils.d("Nat: webView.syncCookieOutter.oldCookie", "present");
			}

			String JSESSIONID = "INPUT YOUR JSESSIONID STRING";
			String domain = "INPUT YOUR DOMAIN STRING";
			String path = "INPUT YOUR PATH STRING";

			// Builds one cookie string of the form JSESSIONID=value;domain=value;path=value from
			// the three local values.
			String strCookieBuffer = "";

			strCookieBuffer += String.format("JSESSIONID=%s", JSESSIONID);
			strCookieBuffer += String.format(";domain=%s", domain);
			strCookieBuffer += String.format(";path=%s", path);

			cookieManager.setCookie(url, strCookieBuffer);
			CookieSyncManager.getInstance().sync();

			String newCookie = cookieManager.getCookie(url);

			if (newCookie != null) {
				LogUtils.d("Nat: webView.syncCookie.newCookie", "present");
			}

		} catch (Exception e) {
			LogUtils.e("Nat: webView.syncCookie failed", e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Goes back in the web history while there is history; otherwise, or before any page has
		// loaded, the default back handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && takeoutWeb.canGoBack()) {
			takeoutWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage:// 返回首页
			finish();
			break;
		case R.id.iv_meituan:// 美团
			initWebView(meituanUrl);
			break;
		case R.id.iv_eleme:// 饿了么

			initWebView(elemeUrl);// 饿了么
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if (takeoutWeb != null) {
			// The view is removed from its parent before destroy, and the field is cleared
			// afterwards.
			ViewParent parent = takeoutWeb.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(takeoutWeb);
			}
			takeoutWeb.destroy();
			takeoutWeb = null;
		}
		super.onDestroy();
	}

	/**
	 * Empties the layout, clears history and cache, loads a blank page, and then drops the
	 * reference. pauseTimers pauses timers for every WebView in the process, not only this one.
	 */
	public void destroyWebView() {

		if (mLayout != null) {
			mLayout.removeAllViews();
		}

		if (takeoutWeb != null) {
			takeoutWeb.clearHistory();
			takeoutWeb.clearCache(true);
			takeoutWeb.loadUrl("about:blank");
			takeoutWeb.freeMemory();
			takeoutWeb.pauseTimers();
			takeoutWeb = null;
		}
	}
}

/*
 * Base screen class that supplies navigation by class, fragment swapping into a container, and the
 * shared success and failure dialogs styled with MyDialog.
 */
package com.priralor.app.mpos.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.priralor.app.mpos.R;

import gallavo.mpos.widget.AlertFailDialog;
import gallavo.mpos.widget.AlertSuccessDialog;

/**
 * 所有界面的基类：跳转、切换碎片与提示框
 */
public class BaseActivity extends Activity {
	/**
	 * Uses the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startIntentActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 用碎片替换容器containerId中的内容
	 */
	protected void replace(int containerId, Fragment fragment, String tag) {
		// The transaction is committed rather than run at once, and commit throws if the activity
		// state has already been saved.
		getFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
	}

	protected void failDialog(String msg) {
		new AlertFailDialog(this, R.style.MyDialog, msg).show();
	}

	protected void successDialog(String msg) {
		new AlertSuccessDialog(this, R.style.MyDialog, msg).show();
	}
}

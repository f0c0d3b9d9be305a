/*
 * The same waiting dialog as LoadingDialog, with a different line of text.
 */
package gallavo.mpos.widget;

import android.content.Context;

/**
 * 登录及提交时的等待框
 */
public class LoginDialog extends LoadingDialog {

	public LoginDialog(Context context, int theme) {
		super(context, theme, "请稍候...");
	}
}

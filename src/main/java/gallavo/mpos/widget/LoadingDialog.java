/*
 * Builds its own layout in code: a centered vertical column with a spinner above one line of text.
 * The public constructor uses a default text, and subclasses pass their own through the protected
 * one.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中的等待框：转圈加一行提示
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		this(context, theme, "加载中...");
	}

	protected LoadingDialog(Context context, int theme, String info) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView tvInfo = new TextView(context);
		tvInfo.setText(info);
		layout.addView(tvInfo);
		setContentView(layout);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
	}
}

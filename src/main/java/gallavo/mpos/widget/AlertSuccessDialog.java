/*
 * Fixed-size dialog that shows the success layout with a single message. AddSecondClassWindow
 * shows it after a successful edit. The window is sized and given the popup animation before the
 * message is set into tv_subject.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priralor.app.mpos.R;

public class AlertSuccessDialog extends Dialog {
	private Context context;
	private String info;

	public AlertSuccessDialog(Context context, int theme, String info) {
		super(context, theme);
		this.context = context;
		this.info = info;
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View myView = inflater.inflate(R.layout.dialog_success_alert, null);
		setContentView(myView);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// These are raw pixel values, so the dialog's physical size changes with screen density.
		params.width = 300;
		params.height = 250;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.popwindow_anim_style);
		TextView tvInfo = (TextView) myView.findViewById(R.id.tv_subject);
		tvInfo.setText(info);
	}

}

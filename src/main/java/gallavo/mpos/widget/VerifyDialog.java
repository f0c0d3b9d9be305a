/*
 * Shows a fixed-size confirmation dialog with a message, a verify button, a cancel button and a
 * back icon, each of which dismisses it. Callers read getFlag after dismissal: it is true only if
 * verify was the last button pressed, and the back icon leaves it unchanged.
 */
package gallavo.mpos.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

/**
 * 自定义确认dialog
 */
public class VerifyDialog extends Dialog implements android.view.View.OnClickListener {
    private ImageView btnX;
    private TextView btnVerify;
    private TextView tvInfo;
    private TextView btnCancel;
    private Context context;
    private String info;
    private Window window;
    private LayoutInflater mInflater;
    private View myView;
    /**
     * Starts false, so a fresh dialog closed by any route other than verify reports false.
     */
    private Boolean flag= false;
    public Boolean getFlag() {
        return flag;
    }
    public VerifyDialog(Context context, int theme,String info) {
        super(context, theme);
        this.context = context;
        this.info=info;
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        myView= mInflater.inflate(R.layout.dialog_verify, null);
        setContentView(myView);
        window = getWindow();
        window.setWindowAnimations(R.style.popwindow_anim_style);
        // Size is set on the window's LayoutParams after setContentView, in pixels: 500 wide, 350
        // high.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width=500;
        params.height=350;
        window.setAttributes(params);
        btnX=(ImageView) myView.findViewById(R.id.btn_back);
        tvInfo=(TextView) myView.findViewById(R.id.tv_subject);
        btnVerify=(TextView) myView.findViewById(R.id.btn_verify);
        btnCancel=(TextView) myView.findViewById(R.id.btn_cancel);
        btnX.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvInfo.setText(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes without touching flag, unlike cancel, which sets it false explicitly.
            case R.id.btn_back:
                this.dismiss();
                break;
            case R.id.btn_verify:
                flag=true;
               this.dismiss();
                break;
            case R.id.btn_cancel:
                flag=false;
               this.dismiss();
                break;
            default:
                break;
        }
    }
}

/*
 * Countdown bound to one TextView. The text it shows at construction is saved, each tick disables
 * the view and shows the seconds left, and onFinish restores the saved text and enables the view.
 * Nothing happens until the inherited start() is called.
 */
package gallavo.mpos.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复。
 */
public class TimeCountUtils extends CountDownTimer {

    private TextView button;
    private CharSequence text;

    public TimeCountUtils(TextView button, int millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down, so 59500 ms left shows "59秒".
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}

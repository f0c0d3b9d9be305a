/*
 * Holds at most one login dialog in a shared static field. show first closes any dialog still
 * showing, then opens a new one on the given context, and dismiss closes it. Both methods lock on
 * the class and only print exceptions.
 */
package gallavo.mpos.widget;

import android.content.Context;

import com.priralor.app.mpos.R;

public class LoginDialogHelper {
    static LoginDialog dlg;

    public synchronized static void show(Context context) {
        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
            dlg = new LoginDialog(context, R.style.MyDialogStyle);
            dlg.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public synchronized static void dismiss() {
        try {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}

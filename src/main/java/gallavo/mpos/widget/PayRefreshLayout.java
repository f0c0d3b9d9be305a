/*
 * Wraps the dialog_pay_refresh layout and sizes and places itself from the screen size stored on
 * the app instance.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

public class PayRefreshLayout extends RelativeLayout {
    private Context context;
    private double height;
    private double width;

    public PayRefreshLayout(Context context) {
        super(context);
        this.context = context;
        // Screen size is read once, at construction.
        this.height = EBossssssApp.getInstance().higthPixels;
        this.width = EBossssssApp.getInstance().widthPixels;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_refresh, null);
        addView(view);
        // The cast applies before the arithmetic, so integer division truncates: a width of 1080
        // gives 1080*3/10 = 324, and a height of 1920 gives 480.
        LayoutParams rlLoginLp = new LayoutParams(
                (int) this.width * 3 / 10, (int) this.height * 1 / 4);
        // Right-aligned with a 5-pixel margin and vertically centred; these rules take effect only
        // when the parent is a RelativeLayout.
        rlLoginLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlLoginLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlLoginLp.rightMargin = 5;

        setLayoutParams(rlLoginLp);

    }

}

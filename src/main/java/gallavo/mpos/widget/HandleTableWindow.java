/*
 * Shows a popup of table actions, hands the tapped button's label to a listener, then closes. On
 * devices the app reports as second generation, three of the five buttons are hidden, leaving food
 * call and change table. The listener is optional; without one, taps do nothing and the window
 * stays open.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

/** 桌台操作浮动框 */
public class HandleTableWindow extends PopupWindow implements View.OnClickListener {

  private Context mContext;
    private CheckedListener mCheckedListener;
    private String way;

    public HandleTableWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.handle_table_window, null);
        Button btn_food_call = (Button) view.findViewById(R.id.btn_food_call);
        Button btn_food_back = (Button) view.findViewById(R.id.btn_food_back);
        Button btn_change_table = (Button) view.findViewById(R.id.btn_change_table);
        Button btn_plus_order = (Button) view.findViewById(R.id.btn_plus_order);
        Button btn_repeat_print = (Button) view.findViewById(R.id.btn_repeat_print);
        btn_food_call.setOnClickListener(this);
        btn_food_back.setOnClickListener(this);
        btn_change_table.setOnClickListener(this);
        btn_plus_order.setOnClickListener(this);
        btn_repeat_print.setOnClickListener(this);

        // GONE removes these buttons from layout entirely, so the remaining ones take up the freed
        // space instead of leaving gaps.
        if (EBossssssApp.getInstance().isSecondGenerationDevice()) {
            btn_food_back.setVisibility(View.GONE);
            btn_plus_order.setVisibility(View.GONE);
            btn_repeat_print.setVisibility(View.GONE);
        }

        setContentView(view);
        setTouchable(true);
        setFocusable(true);
        // This transparent background is replaced a few lines later by the white one, and the
        // later call is the one that takes effect.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        // 白色背景
        ColorDrawable dw2 = new ColorDrawable(mContext.getResources().getColor(R.color.white));
        setBackgroundDrawable(dw2);

    }

    public void setmCheckedListener(CheckedListener mCheckedListener) {
        this.mCheckedListener = mCheckedListener;
    }
    @Override
    public void onClick(View v) {
        // All five ids share one path, and in every case the value passed on is the tapped
        // button's text.
        switch (v.getId()) {
            case R.id.btn_food_call:
            case R.id.btn_food_back:
            case R.id.btn_change_table:
            case R.id.btn_plus_order:
            case R.id.btn_repeat_print:
                if (mCheckedListener != null) {
                    String txPayway = ((Button) v).getText().toString();
                    mCheckedListener.checked(txPayway);
                    dismiss();
                }
                break;

        }
    }

    public interface CheckedListener {
        void checked(String txPayway);
    }

}

/*
 * Shows a popup of actions for one order line and writes the chosen serving request and gift flag
 * straight into the OrderDish it was built with. The constructor inflates the layout and
 * preselects buttons from the dish's current values. Each click then updates the buttons and the
 * dish, and passes the clicked button's visible text to the registered listener, which is how
 * callers tell the actions apart. The listener must be set with setmCheckedListener before the
 * user clicks: without it, clicks still change the dish but the window stays open.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.priralor.app.mpos.R;

import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.LogUtils;

/** 操作浮动框 */
public class HandleDIshPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "HandleDIshPopupWindow";
    private Context mContext;

    /**
     * The call-up, anxious and forthwith buttons form one exclusive group tied to special_req,
     * while gift toggles on its own against gift_flag.
     */
    private Button btnAlter, btnCallup, btnAnxious, btnForthwith, btnGift, btnDelete;

    private Boolean isModified = false;
    private CheckedListener mCheckedListener;
    private OrderDish orderDish;

    public HandleDIshPopupWindow(Context context, OrderDish inorderDish) {
        super(context);
        mContext = context;
        orderDish = inorderDish;
        initView();
    }

    public OrderDish getOrderDish() {
        return orderDish;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_handle_dish, null);
        setContentView(view);

        btnAlter = (Button) view.findViewById(R.id.btn_alter);
        btnCallup = (Button) view.findViewById(R.id.btn_call_up);
        btnAnxious = (Button) view.findViewById(R.id.btn_anxious);
        btnForthwith = (Button) view.findViewById(R.id.btn_forthwith);
        btnGift = (Button) view.findViewById(R.id.btn_gift);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);

        btnAlter.setOnClickListener(this);
        btnCallup.setOnClickListener(this);
        btnAnxious.setOnClickListener(this);
        btnForthwith.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // PopupWindow sizes are in pixels, so this is a fixed 120 by 500 pixel window whatever the
        // screen density.
        setWidth(120);
        setHeight(500);
        setFocusable(true);
        setTouchable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        // Preselection maps special_req "1" to anxious, "2" to forthwith and "3" to call-up, and
        // gift_flag "1" to gift; any other value, including null, leaves those buttons unselected.
        if (orderDish != null) {
            if (orderDish.getSpecial_req() != null) {
                LogUtils.i(TAG, "getSpecial_req:" + orderDish.getSpecial_req());
                if ("1".equals(orderDish.getSpecial_req())) {
                    btnAnxious.setSelected(true);
                } else if ("2".equals(orderDish.getSpecial_req())) {
                    btnForthwith.setSelected(true);
                } else if ("3".equals(orderDish.getSpecial_req())) {
                    btnCallup.setSelected(true);
                }
            }
            if (orderDish.getGift_flag() != null) {
                if ("1".equals(orderDish.getGift_flag())) {
                    btnGift.setSelected(true);
                }
            }
        }

    }

    public void setmCheckedListener(CheckedListener mCheckedListener) {
        this.mCheckedListener = mCheckedListener;
    }

    @Override
    public void onClick(View v) {
        // Delete and alter only report their label, while the other cases edit the dish before
        // reporting.
        switch (v.getId()) {
            case R.id.btn_delete:
                handleDish(((Button) v).getText().toString());
                break;
            case R.id.btn_alter:
                handleDish(((Button) v).getText().toString());
                break;
            case R.id.btn_call_up:
                // Clicking the selected request button clears special_req to null; clicking an
                // unselected one writes its code and deselects the other two, so at most one of
                // the three stays selected. Example: with anxious selected ("1"), clicking
                // forthwith stores "2" and clears anxious.
                if (btnCallup.isSelected()) {
                    btnCallup.setSelected(false);
                    orderDish.setSpecial_req(null);
                } else {
                    orderDish.setSpecial_req("3");
                    btnCallup.setSelected(true);
                    btnAnxious.setSelected(false);
                    btnForthwith.setSelected(false);
                }
                handleDish(((Button) v).getText().toString());
                break;
            case R.id.btn_anxious:
                if (btnAnxious.isSelected()) {
                    btnAnxious.setSelected(false);
                    orderDish.setSpecial_req(null);
                } else {
                    orderDish.setSpecial_req("1");
                    btnAnxious.setSelected(true);
                    btnCallup.setSelected(false);
                    btnForthwith.setSelected(false);
                }
                handleDish(((Button) v).getText().toString());
                break;
            case R.id.btn_forthwith:
                if (btnForthwith.isSelected()) {
                    orderDish.setSpecial_req(null);
                    btnForthwith.setSelected(false);
                } else {
                    orderDish.setSpecial_req("2");
                    btnForthwith.setSelected(true);
                    btnCallup.setSelected(false);
                    btnAnxious.setSelected(false);
                }
                handleDish(((Button) v).getText().toString());
                break;
            case R.id.btn_gift:
                // Gift flips between "1" and "0"; unlike special_req, it is never reset to null
                // here.
                if (btnGift.isSelected()) {
                    btnGift.setSelected(false);
                    orderDish.setGift_flag("0");
                } else {
                    btnGift.setSelected(true);
                    orderDish.setGift_flag("1");
                }
                handleDish(((Button) v).getText().toString());
                break;
        }
    }

    /**
     * Dismissal happens only together with the callback, so with no listener the popup stays open
     * after any click.
     */
    private void handleDish(String handleName) {
        if (mCheckedListener != null) {
            mCheckedListener.checked(handleName);
            dismiss();
        }

    }

    /**
     * Receives the text of the clicked button rather than its id, so changing a label in the
     * layout changes what callers get.
     */
    public interface CheckedListener {
        void checked(String handleName);
    }

}

/*
 * Popup that asks for a price for one dish and lets the user tick attributes loaded for it. The
 * constructor resolves the dish's comma-separated attribute ids into DishAttribute rows and shows
 * them in a grid. Confirm validates the typed price, joins the names of the ticked attributes, and
 * dismisses. Nothing is pushed to the caller: results are read through getMomentPrice and
 * getAttributeInfo, and dismissing with the close button leaves them as they were.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.AttributeListAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishAttributeDao;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

/** 时价输入浮动框 */
public class MomentPriceWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private Dish dish;
    private TextView tv_add_attri;
    private EditText etName;
    private String momentPrice, attributeInfo;
    private AttributeListAdapter attributeAdapter;
    private DishAttributeDao dishAttributeDao;
    private List<DishAttribute> attributeList;

    public MomentPriceWindow(Context context, Dish dish) {
        // The no-argument super constructor is used, so the context lives only in the field below
        // and is used for inflation, services and toasts.
        super();
        this.context = context;
        this.dish = dish;
        initWindow();
    }

    public String getMomentPrice() {
        return momentPrice;
    }

    public String getAttributeInfo() {
        return attributeInfo;
    }

    private void initWindow() {
        View myView = LayoutInflater.from(context).inflate(R.layout.popupwindow_moment_price, null);
        setContentView(myView);

        GridView dishPropertyGridView = (GridView) myView.findViewById(R.id.gridview_dish_attribute);
        tv_add_attri = (TextView) myView.findViewById(R.id.tv_add_attri);
        ImageView btnX = (ImageView) myView.findViewById(R.id.btn_x);
        TextView bindVerify = (TextView) myView.findViewById(R.id.btn_confirm);
        TextView tvName = (TextView) myView.findViewById(R.id.tv_dish_name);
        tvName.setText(dish.getDishName());
        etName = (EditText) myView.findViewById(R.id.et_printer_name);

        etName.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it to show.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        btnX.setOnClickListener(this);
        bindVerify.setOnClickListener(this);

        // Sizes are in pixels, giving a fixed 500 by 500 window.
        setWidth(500);
        setHeight(500);
        setFocusable(true);
        setTouchable(true);

        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        attributeList = getDishesAttribute(dish.getDishesAttributes());
        // With no matching attributes the adapter stays null and the tv_add_attri label is hidden;
        // confirm then skips attribute collection, so attributeInfo stays null.
        if (attributeList != null && attributeList.size() >= 1) {
            attributeAdapter = new AttributeListAdapter(context, attributeList, null);
            dishPropertyGridView.setAdapter(attributeAdapter);
        } else {
            tv_add_attri.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_x:
                this.dismiss();
                break;

            case R.id.btn_confirm:
                // Checks run in order: empty, then money format, then the 9999 cap. Only a value
                // that passes all three dismisses the window; for example "12.5" passes, while
                // "10000" is rejected and clears momentPrice to null.
                momentPrice = etName.getText().toString().trim();
                if (Utils.isEmpty(momentPrice)) {
                    ToastUtils.showShort(context, "请输入商品价格");
                } else if (!Utils.matchMoney(momentPrice)) {
                    ToastUtils.showShort(context, "商品价格输入有误");
                } else if (Double.parseDouble(momentPrice) > 9999) {
                    ToastUtils.showShort(context, "商品价格过高，最大为9999元");
                    momentPrice = null;
                } else {
                    // attributeInfo is assigned only on a successful confirm and only when an
                    // adapter exists.
                    if (attributeAdapter != null) {
                        SparseArray<Boolean> checkedArray = attributeAdapter.getCheckedArray();
                        attributeInfo = getcheckAttributeList(checkedArray);
                    }
                    this.dismiss();
                }
                break;
        }
    }

    // 解析属性信息
    private List<DishAttribute> getDishesAttribute(String attribute) {
        // Returns null for a null id string, otherwise one entry per id that has a row, in input
        // order; for example "3,7,9" where 7 has no row yields two attributes. The DAO is fetched
        // on the first id and then reused.
        List<DishAttribute> attributeList;

        if (attribute == null) {
            attributeList = null;
        } else {
            attributeList = new ArrayList<>();
            String[] attributeId = attribute.split(",");
            for (String id : attributeId) {
                if (dishAttributeDao == null) {
                    dishAttributeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishAttributeDao();
                }
                // Each id runs its own query, and unique() expects at most one row per id.
                DishAttribute dishAttribute = dishAttributeDao.queryBuilder().where(DishAttributeDao.Properties.Id.eq(id)).unique();
                if (dishAttribute != null) {
                    attributeList.add(dishAttribute);
                }
            }
        }
        return attributeList;
    }

    // 属性key转name
    private String getcheckAttributeList(SparseArray<Boolean> checkedArray) {
        // Only the keys of checkedArray are read, and each is taken as a position in
        // attributeList, the same list the adapter was given; the Boolean values are not
        // consulted. Example: keys 0 and 2 over names A, B, C give "A,C".
        StringBuilder checkAtribute = new StringBuilder();
        for (int i = 0; i < checkedArray.size(); i++) {
            int position = checkedArray.keyAt(i);
            checkAtribute.append(attributeList.get(position).getDishAttributeName()).append(",");
        }
        // The trailing comma is cut off, and with no keys the result is an empty string.
        return checkAtribute.length() < 1 ? "" : checkAtribute.toString().substring(0, checkAtribute.length() - 1);
    }

}

/*
 * Manages a store's discounts. It lists them from the local database and offers an add or edit
 * panel where the user types a value below 10, ticks dish classes and picks dishes. Saving checks
 * the input and looks for a duplicate in the local table, then sends an add or update request to
 * the server. The local table and the list change only when the server reports success. Editing
 * first fetches the discount's classes and dishes from the server and pre-checks them, and
 * deletion asks for confirmation first. The list adapter's listener sets alteredDiscount, which
 * the update, delete and load requests all read, so it must be set before any of them runs.
 */
package gallavo.mpos.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.CheckDishClassAdapter;
import gallavo.mpos.adapter.CheckDishesAdapter;
import gallavo.mpos.adapter.DiscountAdapter;
import gallavo.mpos.adapter.DishCategoryManageAdapter;
import gallavo.mpos.catering.db.dao.Discount;
import gallavo.mpos.catering.db.dao.DiscountDao;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AddCheckDishPopupWindow;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

/**
 * The host calls the two hook methods below. All setup happens in initView, and the click handler
 * drives the add/edit panel.
 */
public class DiscountFragment extends BaseFragment implements View.OnClickListener {
    protected static final String TAG = "DiscountFragment";
    
    private View layout_add_type;
    private TextView tv_add_privilege;
    private EditText et_add_discount;
    private GridView gv_check_dishclass;
    private GridView gv_check_dishes;
    private DiscountDao discountDao;
    /**
     * This is the same object as the matching row in discountList, so changing it and notifying
     * the adapter also updates the visible row.
     */
    private Discount alteredDiscount;
    private DishDao dishDao;
    private DishClassDao dishClassDao;
    /**
     * The order of this list defines the positions the class grid uses as keys in its checked
     * array, and both getCheckDishClasses and initCheckDishDishClass depend on that order.
     */
    private List<DishClass> dishClassList;
    private List<Discount> discountList;
    /**
     * Set only by initManageView: false after the add button, true after an edit load. The save
     * button reads it to choose between add and update.
     */
    private Boolean isAlter;
    private DiscountAdapter discountAdapter;
    private CheckDishClassAdapter checkDishClassAdapter;
    private CheckDishesAdapter checkDishesAdapter;
    /**
     * One list serves three users: the dish picker popup, the selected-dishes grid and the dish id
     * string built on save. Keeping them on the same list keeps them in step.
     */
    private List<Dish> checkDishList;

    /**
     * Nothing to prepare here; initView loads all data when the layout is built.
     */
    @Override
    public void initData(Bundle saveInstanceState) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The inherited view field is used later as the popup anchor and for hiding the keyboard.
        view = inflater.inflate(R.layout.fragment_discount_manage, null);

        ListView lv_discount = (ListView) view.findViewById(R.id.discount_type_list);
        layout_add_type = view.findViewById(R.id.layout_add_type);
        ImageView btn_add_type = (ImageView) view.findViewById(R.id.btn_add_commodity_type);
        TextView btn_x = (TextView) view.findViewById(R.id.btn_x);
        TextView btn_add_dish = (TextView) view.findViewById(R.id.btn_add_dish);
        tv_add_privilege = (TextView) view.findViewById(R.id.tv_add_privilege);
        TextView btn_save = (TextView) view.findViewById(R.id.btn_save);
        et_add_discount = (EditText) view.findViewById(R.id.et_add_discount);
        gv_check_dishclass = (GridView) view.findViewById(R.id.gv_check_dishclass);
        gv_check_dishes = (GridView) view.findViewById(R.id.gv_dishes);

        // All three DAOs come from the same session of the app's location helper.
        dishClassDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishClassDao();
        dishClassList = dishClassDao.loadAll();

        discountDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDiscountDao();
        dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
        // Copied into its own ArrayList, so adds and removes made after server calls change only
        // this list, which the adapter displays.
        discountList = new ArrayList<Discount>(discountDao.loadAll());
        discountAdapter = new DiscountAdapter(context, discountList);
        // Row taps for edit or delete arrive through this listener.
        discountAdapter.setAlterListener(new HandlerListener());
        lv_discount.setAdapter(discountAdapter);

        btn_add_dish.setOnClickListener(this);
        btn_x.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_add_type.setOnClickListener(this);

        // Starts empty, so saving before any dish is picked sends an empty dish id string.
        checkDishList = new ArrayList<Dish>();

        InitAdater();

        return view;
    }

    private void InitAdater() {
        // The class grid is built once over all local dish classes; later add or edit actions only
        // clear or replace its checks.
        checkDishClassAdapter = new CheckDishClassAdapter(context, dishClassList, null);
        gv_check_dishclass.setAdapter(checkDishClassAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_x:
            // Closing the panel keeps its contents; the next initManageView call resets or refills
            // them.
            layout_add_type.setVisibility(View.GONE);
            Utils.hideKeyBoard(view, context);
            break;
        case R.id.btn_add_dish:
            addDishWindow();
            break;
        case R.id.btn_save:
            String discount = et_add_discount.getText().toString().trim();
            if (Utils.isEmpty(discount)) {
                ToastUtils.showShort(context, "请输入折扣");
                return;
            }
            // The input must pass both format checks in Utils before its numeric value is
            // compared.
            if (!Utils.matchMoney(discount) || !Utils.matchOneDigit(discount)) {
                ToastUtils.showShort(context, "折扣输入有误");
                return;
            }
            // The value is in tenths, so 10 or more is rejected; for example "10" and "12.5" both
            // fail, while "8.5" passes.
            if ((new BigDecimal(discount)).compareTo(new BigDecimal("10")) >= 0) {
                ToastUtils.showShort(context, "折扣输入有误");
                return;
            }
            
            // Both id strings are built from the checks as they stand when save is pressed.
            String dishClassIds = getCheckDishClasses(checkDishClassAdapter.getCheckedArray());
            String dishIds = getCheckDishIds();
            if (!isAlter) {// 新增
                // In add mode any stored discount with the same rate blocks the request.
                if (IsExist(discount)) {
                    ToastUtils.showShort(context, "已存在该优惠");
                    return;
                }
                addDiscount(discount, dishClassIds, dishIds);
            } else { // 修改
                // In edit mode an existing match is allowed only when it is the record's own
                // current value. This lets the user save the same rate with changed dishes.
                if (IsExist(discount) && !discount.equals(Utils.formatDiscount(alteredDiscount.getDiscountCount()))) {
                    ToastUtils.showShort(context, "已存在该优惠");
                    return;
                } else {
                    alterDiscount(discount, dishClassIds, dishIds);
                }
            }
            break;
        case R.id.btn_add_commodity_type:
            initManageView(true);
            break;

        default:
            break;
        }
    }

    /**
     * Opens the panel. With true it resets to a blank add form; with false it enters edit mode and
     * fills the text from alteredDiscount, leaving the checks to the caller.
     */
    private void initManageView(Boolean isAdd) {
        if (isAdd) {
            layout_add_type.setVisibility(View.VISIBLE);
            isAlter = false;
            tv_add_privilege.setText("添加折扣");
            et_add_discount.getText().clear(); // size=0;
            // The list is cleared in place rather than replaced, because the dishes grid and popup
            // may hold the same list.
            if (checkDishList != null && checkDishList.size() > 0) {
                checkDishList.clear();
            }
            checkDishClassAdapter.clearCheck();
            // A fresh empty adapter clears the dishes grid without touching checkDishList.
            checkDishesAdapter = new CheckDishesAdapter(context, new ArrayList<Dish>());
            gv_check_dishes.setAdapter(checkDishesAdapter);

        } else {
            layout_add_type.setVisibility(View.VISIBLE);
            isAlter = true;
            tv_add_privilege.setText("修改折扣");
            et_add_discount.setText(Utils.formatDiscount(alteredDiscount.getDiscountCount()));
        }
    }

    /**
     * Turns the class grid's checked positions into a comma-joined id string. Each key is treated
     * as a position in dishClassList; the Boolean values are not read.
     */
    private String getCheckDishClasses(SparseArray<Boolean> checkedArray) {
        StringBuilder sb = new StringBuilder();
        if (checkedArray == null || checkedArray.size() < 1) {
            return "";
        } else {
            int count = checkedArray.size();
            for (int i = 0; i < count; i++) {
                // Example: keys 0 and 2 with class ids 5 and 9 give "5,9,"; the trailing comma is
                // then cut to "5,9". An empty or null array returns "" before this point.
                sb.append(dishClassList.get(checkedArray.keyAt(i)).getId()).append(",");
            }
            return sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Joins the ids of checkDishList with commas. Ids 12 and 40 give "12,40", and an empty list
     * gives "".
     */
    private String getCheckDishIds() {
        StringBuilder sb = new StringBuilder();
        if (checkDishList == null || checkDishList.size() < 1) {
            return "";
        } else {
            int count = checkDishList.size();

            for (int i = 0; i < count; i++) {
                sb.append(checkDishList.get(i).getId()).append(",");
            }
            return sb.substring(0, sb.length() - 1);
        }
    }

    private void addDishWindow() {

        // The popup starts from the current selection. When it closes, its checked list replaces
        // checkDishList and the dishes grid is rebuilt on it.
        final AddCheckDishPopupWindow addCheckDishPopupWindow = new AddCheckDishPopupWindow(context, checkDishList);
        addCheckDishPopupWindow.setOutsideTouchable(true);
        // Dims the whole activity window while the popup is open; onDismiss sets it back to 1.
        backgroundAlpha(0.5f);
        addCheckDishPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        addCheckDishPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                checkDishList = addCheckDishPopupWindow.getCheckedDishList();
                checkDishesAdapter = new CheckDishesAdapter(context, checkDishList);
                gv_check_dishes.setAdapter(checkDishesAdapter);
            }
        });

    }
    /**
     * Sets the activity window's alpha attribute and reapplies it. 0.5 dims the window, and 1
     * restores it to opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Opening a row for editing records it in alteredDiscount; a delete records it only once
     * confirmed. Delete, load and update all act on that field.
     */
    private class HandlerListener implements DishCategoryManageAdapter.AlterListener {

        @Override
        public void alter(int position, Boolean isDelete) {
            // The row is captured as final so the dialog callback still acts on the row that was
            // tapped.
            final Discount selected = discountList.get(position);
            if (isDelete) {

                final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog, "确定删除吗？");
                verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // getFlag may be null if the dialog closed without a choice, so only an
                        // explicit true leads to a delete.
                        if (verifyDialog.getFlag() != null && verifyDialog.getFlag()) {
                            // The delete target is recorded only after confirmation, so cancelling
                            // leaves any record being edited in place.
                            alteredDiscount = selected;
                            deleteDiscount();
                        }
                    }

                });
                verifyDialog.show();

            } else {
                alteredDiscount = selected;
                // Editing does not open the panel directly; findDiscountById opens it once the
                // server returns the discount's selections.
                findDiscountById();
            }
        }

    }

    /**
     * Sends the update for alteredDiscount: dish class ids, dish ids, the rate (input divided by
     * 10, so "7.5" becomes "0.75"), the type label, the record id, the operator and the store
     * number. The operator is loginAccount if it is non-empty, otherwise memberNo.
     */
    private void alterDiscount(final String discount, String dishClassIds, String dishIds) {
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance()
                .getGallavoMsgBuilder()
                .UpdateDiscountMsg(dishClassIds, dishIds, (new BigDecimal(discount)).divide(new BigDecimal("10")).toString(), "折扣",
                        alteredDiscount.getId().toString(), Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginAccount")) ? SharedPreferencesUtils
                                .getSharedPreString("memberNo") : SharedPreferencesUtils.getSharedPreString("loginAccount"),
                                SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LoadingDialogHelper.dismiss();
                        LogUtils.i(TAG,response);
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.updateDiscountResponseMsg(response);
                        // A null parsed response only dismisses the loading dialog, with no
                        // message.
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            initManageView(false);
                            // Stores the same rate form that was sent. Because alteredDiscount is
                            // the list's own row object, updating it through the DAO and notifying
                            // the adapter is enough to refresh the row.
                            alteredDiscount.setDiscountCount((new BigDecimal(discount)).divide(new BigDecimal("10")).toString()); // 折扣
                            discountDao.update(alteredDiscount);
                            discountAdapter.notifyDataSetChanged();
                            successDialog("修改成功");
                            layout_add_type.setVisibility(View.GONE);
                        } else if (responseMsg != null) {
                            failDialog(responseMsg.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoadingDialogHelper.dismiss();
                        ToastUtils.showShort(context, "网络异常");
                    }
                });
    }

    /**
     * Sends a new discount with type code "1" and the rate form of the input (for example "9"
     * becomes "0.9"), plus operator and store number.
     */
    private void addDiscount(final String discountStr, String dishClassIds, String dishIds) {
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance()
                .getGallavoMsgBuilder()
                .AddDiscountMsg(dishClassIds, dishIds, (new BigDecimal(discountStr)).divide(new BigDecimal("10")).toString(), "折扣", "1", Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginAccount")) ? SharedPreferencesUtils
                        .getSharedPreString("memberNo") : SharedPreferencesUtils.getSharedPreString("loginAccount"),
                        SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.i(TAG,response);
                        LoadingDialogHelper.dismiss();
                        GallavoResponseMsg.AddDishesResponseMsg responsemsg = GallavoResponseMsgGenerator.addDiscountResponseMsg(response);
                        if (responsemsg != null && responsemsg.isSuccess()) {
                            // The local record takes the id the server returned, so later edit and
                            // delete requests refer to the server's record. A non-numeric id would
                            // make parseLong throw here.
                            Discount discount = new Discount(Long.parseLong(responsemsg.id), "折扣", "1", new BigDecimal(discountStr).divide(new BigDecimal("10"))
                                    .toString(), SharedPreferencesUtils.getSharedPreString("storeNo")); // type:1折扣
                            // Added to the displayed list and to the local table, so later IsExist
                            // checks see it.
                            discountList.add(discount);
                            discountDao.insert(discount);
                            discountAdapter.notifyDataSetChanged();
                            layout_add_type.setVisibility(View.GONE);
                            successDialog("添加成功");
                        } else if (responsemsg != null) {
                            failDialog(responsemsg.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showShort(context, "网络异常");
                        LoadingDialogHelper.dismiss();
                    }

                });
    }

    /**
     * Deletes alteredDiscount on the server and, only on success, from the local table and the
     * displayed list.
     */
    private void deleteDiscount() {
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance()
                .getGallavoMsgBuilder()
                .DeleteDiscountMsg(alteredDiscount.getId().toString(),
                        Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginAccount")) ? SharedPreferencesUtils
                                .getSharedPreString("memberNo") : SharedPreferencesUtils.getSharedPreString("loginAccount"),
                                SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.i(TAG,response);
                        LoadingDialogHelper.dismiss();
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.deleteDiscountResponseMsg(response);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            successDialog("删除成功");
                            discountDao.delete(alteredDiscount);
                            // Removes by equality, so the object set in the confirm callback must
                            // match a row in discountList.
                            discountList.remove(alteredDiscount);
                            discountAdapter.notifyDataSetChanged();
                            // The panel may be open on the discount that was just deleted, so it
                            // is hidden.
                            if (layout_add_type.isShown()) {
                                layout_add_type.setVisibility(View.GONE);
                            }
                        } else if (responseMsg != null) {
                            failDialog(responseMsg.result_code_msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showShort(context, "网络异常");
                        LoadingDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Loads the dish classes and dishes linked to alteredDiscount, sending only its id and the
     * store number.
     */
    private void findDiscountById() {
        LoadingDialogHelper.show(context);
        EBossssssApp
                .getInstance()
                .getGallavoMsgBuilder()
                .FindDiscountByIdMsg(alteredDiscount.getId().toString(),
                        SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoadingDialogHelper.dismiss();
                        ToastUtils.showShort(context, "网络异常");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.i(TAG,response);
                        LoadingDialogHelper.dismiss();
                        GallavoResponseMsg.FindDiscountByIdMsg responseMsg = GallavoResponseMsgGenerator.findDiscountByIdMsg(response);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            // Switches the panel to edit mode and fills the rate text before the
                            // checks are restored below.
                            initManageView(false);
                            List<GallavoResponseMsg.discountDishClass> discountDishClasses = responseMsg.discount_class_list_json;
                            List<GallavoResponseMsg.discountDish> discountDishes = responseMsg.discount_dish_json;
                            initCheckDishDishClass(discountDishClasses, discountDishes);
                        } else if (responseMsg != null) {
                            ToastUtils.showShort(context, responseMsg.result_code_msg);
                        }
                    }
                });
    }

    /**
     * Replaces the current selections with the server's lists. Ids are matched against the local
     * Dish and DishClass tables, and ids missing locally are dropped.
     */
    protected void initCheckDishDishClass(List<GallavoResponseMsg.discountDishClass> discountDishClasses, List<GallavoResponseMsg.discountDish> discountDishes) {
        checkDishList.clear();
        checkDishClassAdapter.clearCheck();

        if (discountDishes != null && discountDishes.size() > 0) {
            for (int i = 0; i < discountDishes.size(); i++) {
                Dish dish = dishDao.queryBuilder().where(DishDao.Properties.Id.eq(discountDishes.get(i).dishId)).unique();
                if (dish != null) {
                    checkDishList.add(dish);
                }
            }
        }
        // The grid is rebuilt on checkDishList itself, so the same list is later read by
        // getCheckDishIds and handed to the popup.
        checkDishesAdapter = new CheckDishesAdapter(context, checkDishList);
        gv_check_dishes.setAdapter(checkDishesAdapter);
        SparseArray<Boolean> checkedArray = new SparseArray<Boolean>();
        if (discountDishClasses != null && discountDishClasses.size() > 0) {
            for (int i = 0; i < discountDishClasses.size(); i++) {
                DishClass dishClass = dishClassDao.queryBuilder().where(DishClassDao.Properties.Id.eq(discountDishClasses.get(i).classId)).unique();

                if (dishClass != null) {
                    // Converts a class back to its grid position. Example: server class ids 3 and
                    // 7 with dishClassList [3, 5, 7] give {0: true, 2: true}, which
                    // getCheckDishClasses turns back into "3,7".
                    int pos = dishClassList.indexOf(dishClass);
                    checkedArray.put(pos, true);
                }
            }
        }
        checkDishClassAdapter.setCheckedArray(checkedArray);
        checkDishClassAdapter.notifyDataSetChanged();
    }

    /**
     * Checks only the local database. The input is first divided by 10, so the
     * match is against the stored rate form.
     */
    private boolean IsExist(String discount) {
        // Example: input "9" is queried as "0.9". The match is an exact string equality on the
        // stored DiscountCount column.
        List<Discount> discounts = discountDao.queryBuilder().where(DiscountDao.Properties.DiscountCount.eq((new BigDecimal(discount)).divide(new BigDecimal("10")).toString())).list();

        // Returns true if at least one stored row has the same rate string.
        if (discounts == null || discounts.size() < 1) {
            return false;
        } else {
            return true;
        }
    }
}

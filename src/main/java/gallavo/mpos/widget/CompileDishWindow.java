/*
 * Shows a popup form for creating or editing one dish record, keeping the server and the local
 * database in step. The constructor inflates the form, loads classes, standards and attributes
 * from the local DAO session, and fills the fields from the given dish in edit mode. On save,
 * saveHandle validates the input and calls addDish or updateDish; on success each chains into
 * updateDishAttrs, which sends the chosen attribute ids and only then writes the dish locally and
 * closes the window. Delete removes the server record first and the local row after. Checkbox
 * listeners keep the moment-price and special-price switches exclusive and keep the seven day
 * boxes in step with the check-all box.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.CheckPropertyAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishAttributeDao;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.Standard;
import gallavo.mpos.catering.db.dao.StandardDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * 新增商品
 */

public class CompileDishWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "CompileDishWindow";
    private Context context;
    private Dish dish;//需要修改的商品
    private DishClass dishClass;//默认给商品分配的分类

    private DishDao dishDao;
    private DishClassDao dishClassDao;
    private StandardDao standardDao;
    /**
     * Loaded once at construction and listed in the same order as the sp_standards items, so a
     * spinner position indexes this list directly.
     */
    private List<Standard> standards;
    /**
     * Same order as the class spinner items; dishClassPos indexes this list whenever a request or
     * a new Dish needs the class id.
     */
    private List<DishClass> dishClasses;

    private View specialPriceLayout;
    private Spinner spinner;
    private Spinner sp_standards;
    private CheckBox momentPrice;
    private CheckBox swichWechatOrder;
    private CheckBox swichSpecialPrice;
    private EditText etDishName;
    private EditText etSortNo;
    private EditText etDishPrice;
    private EditText etSpecialPrice;

    /**
     * Set only by the sp_standards selection listener; while it is null, add and update show a
     * toast and return without sending anything.
     */
    private Standard standard;
    //当前选中的商品分类位置
    private int dishClassPos = 0;

    //特价
    private CheckBox cbMonday;
    private CheckBox cbTuesday;
    private CheckBox cbWednesday;
    private CheckBox cbThursday;
    private CheckBox cbFriday;
    private CheckBox cbSaturday;
    private CheckBox cbSunday;
    private CheckBox cbCheckAll;

    //规格
    private List<DishAttribute> attributeList;//规格名称
    private MyGridView gvDishProperty;//显示规格选择
    private DishAttributeDao dishAttributeDao;//规格dao

    /**
     * Positions in this adapter's checked array are indexes into attributeList, which is how
     * getcheckAttributeList turns them back into attribute ids.
     */
    private CheckPropertyAdapter checkPropertyAdapter;

    /**
     * Starts empty; in edit mode initData replaces it with the dish's stored attributes before the
     * adapter is built, and getDishesAttribute returns null when the dish has none.
     */
    private List<DishAttribute> checkAttributeList;//已选中的规格列表

    private TextView tv_add_dish;



    /**
     * Compared with result_code in the add and update callbacks; a match shows the name-exists
     * message instead of the server's own message.
     */
    private static final String REAPNAME = "376";//平台判断是否已经存在


    /**
     * Pass a null dish to add a new one; in add mode a non-null dishClass preselects that class in
     * the spinner. All setup, including the database loads, runs synchronously in initWindow.
     */
    public CompileDishWindow(Context context, Dish dish, DishClass dishClass) {

        this.context = context;
        this.dish = dish;
        this.dishClass = dishClass;

        initWindow();
    }

    /**
     * Order matters here: the DAOs and lists load before initSpinner reads them, and initData runs
     * before the CheckPropertyAdapter is built, so the adapter receives the dish's stored
     * attributes rather than the empty list.
     */
    private void initWindow() {
        View myView = LayoutInflater.from(context).inflate(R.layout.window_compile_dish, null);
        setContentView(myView);
        View addPropertyLayout = myView.findViewById(R.id.layout_add_property);
        specialPriceLayout = myView.findViewById(R.id.layout_special_price);
        spinner = (Spinner) myView.findViewById(R.id.sp_dish_class);
        sp_standards = (Spinner) myView.findViewById(R.id.sp_standards);
        etDishName = (EditText) myView.findViewById(R.id.et_dish_name);
        etDishPrice = (EditText) myView.findViewById(R.id.et_dish_price);
        etSortNo = (EditText) myView.findViewById(R.id.et_sort_no);
        etSpecialPrice = (EditText) myView.findViewById(R.id.et_special_price);
        tv_add_dish = (TextView) myView.findViewById(R.id.tv_add_dish);
        TextView btn_save = (TextView) myView.findViewById(R.id.btn_save);
        TextView btn_x = (TextView) myView.findViewById(R.id.btn_x);
        TextView btn_delete = (TextView) myView.findViewById(R.id.btn_delete);
        momentPrice = (CheckBox) myView.findViewById(R.id.swich_moment_price);
        swichWechatOrder = (CheckBox) myView.findViewById(R.id.swich_have_wechat_order);
        swichSpecialPrice = (CheckBox) myView.findViewById(R.id.swich_special_price);
        cbMonday = (CheckBox) myView.findViewById(R.id.cb_monday);
        cbTuesday = (CheckBox) myView.findViewById(R.id.cb_tuesday);
        cbWednesday = (CheckBox) myView.findViewById(R.id.cb_wednesday);
        cbThursday = (CheckBox) myView.findViewById(R.id.cb_thursday);
        cbFriday = (CheckBox) myView.findViewById(R.id.cb_friday);
        cbSaturday = (CheckBox) myView.findViewById(R.id.cb_saturday);
        cbSunday = (CheckBox) myView.findViewById(R.id.cb_sunday);

        cbCheckAll = (CheckBox) myView.findViewById(R.id.cb_check_all);

        //设置规格名称
        gvDishProperty = (MyGridView) myView.findViewById(R.id.gv_check_attri);


        // The listeners are registered before initData runs, so the setChecked calls there also
        // pass through onCheckedChanged and apply the same field enabling and hiding as a user
        // tap.
        momentPrice.setOnCheckedChangeListener(this);
        //添加规格
        addPropertyLayout.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_x.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        //星期几
        cbMonday.setOnCheckedChangeListener(this);
        cbTuesday.setOnCheckedChangeListener(this);
        cbWednesday.setOnCheckedChangeListener(this);
        cbThursday.setOnCheckedChangeListener(this);
        cbFriday.setOnCheckedChangeListener(this);
        cbSaturday.setOnCheckedChangeListener(this);
        cbSunday.setOnCheckedChangeListener(this);
        cbCheckAll.setOnCheckedChangeListener(this);
        swichSpecialPrice.setOnCheckedChangeListener(this);

        // All DAOs are fetched through the DAO session held by the application instance.
        dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
        dishClassDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishClassDao();
        standardDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getStandardDao();
        // These are snapshots: spinner positions, indexOf lookups and dishClassPos all refer to
        // them, so rows added elsewhere after the window opens do not appear.
        standards = standardDao.loadAll();
        dishClasses = dishClassDao.loadAll();
        //设置规格名称
        dishAttributeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishAttributeDao();
        attributeList = dishAttributeDao.loadAll();

        checkAttributeList = new ArrayList<>();
        initSpinner();
        if (dish != null) {
            initData();
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            etSortNo.setText("999");//如果是新增商品，默认值
            btn_delete.setVisibility(View.GONE);

        }
        //设置规格适配器
        checkPropertyAdapter = new CheckPropertyAdapter(context, attributeList, checkAttributeList);
        gvDishProperty.setAdapter(checkPropertyAdapter);

//设置弹出窗体的宽
        this.setWidth(500);
//设置弹出窗体的高
        this.setHeight(700);
//设置弹出窗体可点击
        this.setFocusable(true);
        // Width and height are in pixels. The transparent background drawable set below lets
        // setOutsideTouchable dismiss the popup; on older releases PopupWindow ignores outside
        // touches when it has no background.
        this.setTouchable(true);
//设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
//响应触摸事件
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
    }

    //加载数据
    private void initSpinner() {

        // 将可选内容与ArrayAdapter连接起来
        String[] mItems = new String[dishClasses.size()];
        // Class names go into the adapter in dishClasses order, which is what lets the listener
        // store the raw position as dishClassPos.
        List<String> dishclassList = new ArrayList<>();
        for (DishClass dishClass : dishClasses) {
            dishclassList.add(dishClass.getDishClassName());
        }
        dishclassList.toArray(mItems);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.myspinner_item, mItems);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Only the position is kept; the class itself is read from dishClasses when a
                // request or a new row needs it.
                dishClassPos = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 设置默默认值
        if (dish != null) {
            // In edit mode the dish's own class is found by id and selected, then the spinner is
            // disabled, since updateDish sends no class id and a changed selection would have no
            // effect.
            DishClass dishClass = dishClassDao.queryBuilder().where(DishClassDao.Properties.Id.eq(dish.getDishClassId())).unique();
            if (dishClass != null) {
                int position = dishClasses.indexOf(dishClass);
                spinner.setSelection(position);
                spinner.setEnabled(false);
            }
        } else if (this.dishClass != null) {
            // In add mode the constructor's class is preselected; without one the first entry
            // stays selected and dishClassPos keeps its initial 0.
            int position = dishClasses.indexOf(this.dishClass);
            spinner.setSelection(position);
        }
        //加载标签
        String[] items = new String[standards.size()];
        // Standard labels fill the second spinner in list order, so its listener can map a
        // position straight back to a Standard.
        for (int i = 0; i < standards.size(); i++) {
            items[i] = standards.get(i).getStandard();
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.myspinner_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_standards.setAdapter(arrayAdapter);

        sp_standards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The whole Standard is stored; its standard id is what add, update and the local
                // write all use.
                standard = standards.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_x:
                dismiss();
                break;
            // The delete button is hidden in add mode, and the null check keeps a delete request
            // from ever being built without a dish.
            case R.id.btn_delete:
                if (dish != null) {
                    deleteDish(dish);
                }
                break;
            case R.id.btn_save:
                saveHandle();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the form, validates it in a fixed order and stops at the first failure with a toast,
     * then calls addDish or updateDish with every value already turned into the strings the
     * requests expect.
     */
    private void saveHandle() {
        String dishName = etDishName.getText().toString().trim();
        String dishPrice = etDishPrice.getText().toString().trim();
        String sort = etSortNo.getText().toString().trim();
        // Defaults: discountFlag "2" with empty discount fields means no special price, and
        // dishes_type "1" is a normal priced dish.
        String discountFlag = "2";
        String discountTime = "";
        String discountPrice = "";
        String dishes_type = "1";
        // A moment-price dish is sent as type "2" with price "0"; the price field then holds
        // placeholder text, which would otherwise fail the money check below.
        if (momentPrice.isChecked()) {
            dishes_type = "2";
            dishPrice = "0";
        }
        String isWechatOrder;
        // Checked means "0", unchecked "1"; initData reads the same mapping back from the dish's
        // internetFlag.
        if (swichWechatOrder.isChecked()) {
            isWechatOrder = "0";
        } else {
            isWechatOrder = "1";
        }

        if (Utils.isEmpty(dishName)) {
            ToastUtils.showShort(context, "请输入商品名");
        } else if (Utils.isEmpty(dishPrice)) {
            ToastUtils.showShort(context, "请输入商品价格");
        } else if (!Utils.matchMoney(dishPrice)) {
            ToastUtils.showShort(context, "商品价格输入有误");
        } else if (Double.parseDouble(dishPrice) > 9999) {
            ToastUtils.showShort(context, "商品价格过高，最大为9999元");
        } else if (Utils.isEmpty(sort)) {
            ToastUtils.showShort(context, "请输入商品显示序号");
        } else if (new BigDecimal(sort).compareTo(new BigDecimal(0)) < 1) {
            ToastUtils.showShort(context, "显示序号需大于0");
        } else if (!Utils.matchInt(sort)) {
            ToastUtils.showShort(context, "显示序号需为整数");
        } else {
            // Special price fields are read and checked only while the switch is on; otherwise the
            // defaults above are sent, whatever the hidden fields hold.
            if (swichSpecialPrice.isChecked()) {
                discountPrice = etSpecialPrice.getText().toString().trim();
                if (Utils.isEmpty(discountPrice)) {
                    ToastUtils.showShort(context, "请输入商品特价");
                    return;
                } else if (!Utils.matchMoney(discountPrice)) {
                    ToastUtils.showShort(context, "商品特价输入有误");
                    return;
                } else if (Double.parseDouble(discountPrice) > 9999) {
                    ToastUtils.showShort(context, "商品特价过高，最大为9999元");
                    return;
                }
                discountFlag = "1";
                // Flag "1" marks a special price; getDiscountTime returns null when no day is
                // checked, which the empty check below treats as missing.
                discountTime = getDiscountTime();
                if (Utils.isEmpty(discountTime)) {
                    ToastUtils.showShort(context, "请选择商品特价时间");
                    return;
                }
            }
            // The adapter's checked positions become a comma-separated list of attribute ids, for
            // example "5,9", which both add and update pass on to updateDishAttrs.
            SparseArray<Boolean> checkedArray = checkPropertyAdapter.getCheckedArray();
            String attributeInfo = getcheckAttributeList(checkedArray);
            if (dish == null) {//新增
                addDish(dishName, dishPrice, discountFlag, discountPrice, discountTime, dishes_type, isWechatOrder, sort, attributeInfo);

            } else {//修改
                updateDish(dishName, dishPrice, discountFlag, discountPrice, discountTime, dishes_type, isWechatOrder, sort, attributeInfo);
            }
        }
    }

    //获取checkbox 选中的属性
    private String getcheckAttributeList(SparseArray<Boolean> checkedArray) {
        // Each key in the sparse array is a position in attributeList and every key present
        // contributes its attribute id; the Boolean value is not read. Keys 0 and 2 with ids 5 and
        // 9 build "5,9," and the last comma is cut to give "5,9"; an empty array gives "".
        StringBuilder checkAtribute = new StringBuilder();
        for (int i = 0; i < checkedArray.size(); i++) {
            int position = checkedArray.keyAt(i);
            checkAtribute.append(attributeList.get(position).getId()).append(",");

        }
        return checkAtribute.length() < 1 ? "" : checkAtribute.toString().substring(0, checkAtribute.length() - 1);
    }

    //增加商品
    private void addDish(String dishName, String dishPrice, String discountFlag, String discountPrice, String discountTime, String dishes_type, String isWechatOrder, String sort, String attributeInfo) {

        // Checks run in order: a same-name row in the local table, then the dishClass given to the
        // constructor, then a selected standard; a request is sent only if all pass.
        if (judgeRepeat(dishName)) {//先前端判断是否存加
            ToastUtils.showShort(context, "该商品已存在");
        } else if (dishClass == null) {
            ToastUtils.showShort(context, "请先添加商品分类");
        } else if (standard == null) {
            ToastUtils.showShort(context, "请先添加商品标签");
        } else {
            try {
                // This progress dialog is not closed on the success path here; it stays up through
                // the attribute request and is closed in that request's callbacks.
                LoginDialogHelper.show(context);

                // The class id comes from the spinner position, not from the constructor's
                // dishClass, and the store number is read from shared preferences.
                EBossssssApp.getInstance().getGallavoMsgBuilder().addDishMsg(dishName, dishPrice, discountFlag,
                        discountPrice, discountTime, attributeInfo,
                        dishClasses.get(dishClassPos).getId().toString(), dishes_type,
                        isWechatOrder, standard.getStandard_id().toString(), sort,
                        SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.i(TAG, response);
                        GallavoResponseMsg.AddNewDishResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAddDishResponseMsg(response);
                        if (responseMsg != null && responseMsg.isSuccess()) {
                            // The server's new id becomes the local key, so a success reply
                            // without id or dishes_json counts as a failure; a null alphabetCN is
                            // passed on as an empty string.
                            if (responseMsg.id != null && responseMsg.dishes_json != null) {
                                updateDishAttrs(Long.parseLong(responseMsg.id), dishName, dishPrice, discountFlag, discountPrice,
                                        discountTime, attributeInfo, dishes_type, isWechatOrder
                                        , sort, responseMsg.dishes_json.alphabetCN == null ? "" : responseMsg.dishes_json.alphabetCN, null);
                            } else {
                                LoginDialogHelper.dismiss();
                                ToastUtils.showShort(context, "添加失败");
                            }

                        } else if (responseMsg != null && REAPNAME.equals(responseMsg.result_code)) {
                            LoginDialogHelper.dismiss();
                            ToastUtils.showShort(context, "该名称已存在");
                        } else if (responseMsg != null) {
                            LoginDialogHelper.dismiss();
                            ToastUtils.showShort(context, responseMsg.result_code_msg);
                        } else {
                            // A reply that could not be parsed at all gets the generic message.
                            LoginDialogHelper.dismiss();
                            ToastUtils.showShort(context, "获取数据失败");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A transport failure closes the dialog and leaves the window open with
                        // its input, so the user can retry.
                        LoginDialogHelper.dismiss();

                        ToastUtils.showShort(context, "获取数据失败");
                        LogUtils.i(TAG, "获取数据失败");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //修改商品
    private void updateDish(String dishName, String dishPrice, String discountFlag, String discountPrice, String discountTime, String dishes_type, String isWechatOrder, String sort, String attributeInfo) {
        // The local name check blocks only a rename onto another dish's name: keeping "Tea" while
        // editing "Tea" passes, while renaming it to an existing "Coffee" is refused.
        if (judgeRepeat(dishName)) {
            if (!dishName.equals(dish.getDishName())) {
                ToastUtils.showShort(context, "该商品已存在");
                return;
            }
        }
        if (standard == null) {
            ToastUtils.showShort(context, "请先添加商品标签");
            return;
        }
        try {
            LoginDialogHelper.show(context);

            // The request carries the dish's existing id and no class id, so the class chosen when
            // the dish was created stays on the server.
            EBossssssApp.getInstance().getGallavoMsgBuilder().updateDishMsg(dishName, dishPrice,
                    discountFlag, discountPrice, discountTime, attributeInfo, sort,
                    dishes_type, isWechatOrder, standard.getStandard_id().toString(), dish.getId().toString()).send(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    LogUtils.i(TAG, response);
                    GallavoResponseMsg.AddNewDishResponseMsg responseMsg = GallavoResponseMsgGenerator.generateUpdateDishResponseMsg(response);
                    if (responseMsg != null && responseMsg.isSuccess()) {

                        // Passing the dish with a null id tells updateDishAttrs to edit the
                        // existing row; alphabetCN is passed along, but that branch does not use
                        // it.
                        updateDishAttrs(null, dishName, dishPrice, discountFlag, discountPrice,
                                discountTime, attributeInfo, dishes_type, isWechatOrder
                                , sort, responseMsg.dishes_json == null ? null : responseMsg.dishes_json.alphabetCN, dish);

                    } else if (responseMsg != null && REAPNAME.equals(responseMsg.result_code)) {
                        LoginDialogHelper.dismiss();
                        ToastUtils.showShort(context, "该名称已存在");

                    } else if (responseMsg != null) {
                        LoginDialogHelper.dismiss();
                        ToastUtils.showShort(context, responseMsg.result_code_msg);
                    } else {
                        LoginDialogHelper.dismiss();
                        ToastUtils.showShort(context, "获取数据失败");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LoginDialogHelper.dismiss();

                    ToastUtils.showShort(context, "获取数据失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改商品属性
     *
     * @param id   对应Dish的id值，如果id为null值，说明是更新现有的，否则是新增的
     * @param dish 要更新的商品
     */
    private void updateDishAttrs(Long id, String dishName, String dishPrice, String discountFlag, String discountPrice, String discountTime, String attributeInfo, String dishes_type, String isWechatOrder, String sort, String alphabetCN, Dish dish) {

        // Either the server-assigned id (add path) or the edited dish's id (update path) names the
        // record whose attributes are replaced.
        String dishId = null;

        if (id != null) {
            dishId = id.toString();
        } else if (dish != null) {
            dishId = dish.getId().toString();
        }
        if (Utils.isEmpty(dishId)) {
            ToastUtils.showShort(context, "更新属性失败，请重试");
            return;
        }
        try {
            // This second request sends the full attribute id list, possibly empty, so deselected
            // attributes are replaced too. The local table is written only after it succeeds, so a
            // failure here leaves the local rows as they were.
            EBossssssApp.getInstance().getGallavoMsgBuilder().refreshAttrs(attributeInfo, dishId).send(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // Closes the dialog opened by addDish or updateDish, whichever path led here.
                    LoginDialogHelper.dismiss();
                    LogUtils.i(TAG, response);
                    GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.refreshAttrsResponseMsg(response);
                    if (responseMsg != null && responseMsg.isSuccess()) {
                        if (id != null) {
                            // A new row is built from the form values and the server's id, with
                            // the class taken from dishClassPos; insertOrReplace overwrites any
                            // row already stored under that id.
                            Dish dish = new Dish(id, sort != null ? Integer.valueOf(Integer.parseInt(sort)) : null, dishName,
                                    dishClasses.get(dishClassPos).getId(), dishPrice, null,
                                    SharedPreferencesUtils.getSharedPreString("storeNo"), 2,
                                    Integer.parseInt(discountFlag), attributeInfo, discountPrice, discountTime,
                                    "1", dishes_type, standard.getStandard_id().toString(), isWechatOrder, alphabetCN);
                            dishDao.insertOrReplace(dish);
                            ToastUtils.showShort(context, "添加成功");
                        } else if (dish != null) {

                            // This is the same object the window was opened with, so these setters
                            // also change it in memory for the caller that passed it in.
                            dish.setDishName(dishName);
                            dish.setPrice(dishPrice);
                            dish.setDishesAttributes(attributeInfo);
                            dish.setDiscountFlag(Integer.parseInt(discountFlag));
                            dish.setDiscountPrice(discountPrice);
                            dish.setDiscountTime(discountTime);
                            dish.setDishType(dishes_type);
                            dish.setStandardId(standard.getStandard_id().toString());
                            dish.setInternetFlag(isWechatOrder);
                            dish.setDishSort(Integer.parseInt(sort));
                            // Only the fields set above are written back; the class of the
                            // edited dish is left as stored.
                            dishDao.update(dish);
                            ToastUtils.showShort(context, "修改成功");
                        }

                        // The window closes only after a successful local write; on a failed reply
                        // it stays open with the input intact.
                        dismiss();
                    } else {
                        // id tells the two paths apart, so the failure message names the action
                        // that was attempted.
                        if (id != null) {
                            ToastUtils.showShort(context, "添加失败");
                        } else {
                            ToastUtils.showShort(context, "修改失败");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LoginDialogHelper.dismiss();
                    ToastUtils.showShort(context, "网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //删除商品
    private void deleteDish(final Dish dish) {
        // The local row is deleted only after the server confirms, and the window then closes; a
        // failed reply shows the server's message and keeps the row, and an unparsed reply shows
        // nothing.
        LoginDialogHelper.show(context);

        try {
            EBossssssApp.getInstance().getGallavoMsgBuilder().deleteDishMsg("" + dish.getId()).send(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    LoginDialogHelper.dismiss();
                    LogUtils.i(TAG, response);
                    GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateDeleteDishResponseMsg(response);
                    if (responseMsg != null && responseMsg.isSuccess()) {
                        dishDao.delete(dish);
                        dismiss();
                        ToastUtils.showShort(context, "删除成功");
                    } else if (responseMsg != null) {
                        ToastUtils.showShort(context, responseMsg.result_code_msg);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LoginDialogHelper.dismiss();
                    ToastUtils.showShort(context, "获取数据失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //保存商品之前判断
    private boolean judgeRepeat(String dishesName) {
        // Exact match on the name in the local table only; a name that exists only on the server
        // is caught by the add or update reply instead.
        List<Dish> dishs = dishDao.queryBuilder().where(DishDao.Properties.DishName.eq(dishesName)).list();
        return dishs != null && dishs.size() > 0;
    }

    /**
     * Fills the form from dish. Because the listeners are already registered, checking moment
     * price below disables the price field and replaces its text, and checking special price shows
     * its layout through onCheckedChanged.
     */
    private void initData() {
        tv_add_dish.setText(context.getResources().getString(R.string.alter_commodity));

        //加载已选的规格
        checkAttributeList = getDishesAttribute(dish.getDishesAttributes());
        etDishName.setText(dish.getDishName());
        etDishName.selectAll();
        etDishPrice.setText(dish.getPrice());
        etDishPrice.selectAll();//全选
        // A missing sort number falls back to 999, the same default a new dish gets.
        if (dish.getDishSort() != null)
            etSortNo.setText("" + dish.getDishSort());
        else {
            etSortNo.setText("999");
        }
        //加载
        Standard standard = standardDao.queryBuilder().where(StandardDao.Properties.Standard_id.eq(dish.getStandardId())).unique();
        if (standard != null) {
            int pos = standards.indexOf(standard);
            sp_standards.setSelection(pos);
        }
        if ("2".equals(dish.getDishType())) {//时价
            momentPrice.setChecked(true);
        }
        if ("0".equals(dish.getInternetFlag())) {//微信菜单
            swichWechatOrder.setChecked(true);
        }
        // Discount flag 1 is the special-price state saveHandle writes; the layout is shown here
        // directly as well as through the switch listener.
        if (dish.getDiscountFlag() == 1) {//特价
            specialPriceLayout.setVisibility(View.VISIBLE);
            swichSpecialPrice.setChecked(true);
            etSpecialPrice.setText(dish.getDiscountPrice());
            String discountTime = dish.getDiscountTime();
            if (!Utils.isEmpty(discountTime)) {
                // The stored days use the form getDiscountTime writes, numbers 1 to 7 for Monday
                // to Sunday. Fewer than seven entries are checked one by one, so "1,3" checks
                // Monday and Wednesday; seven or more check only the check-all box, whose listener
                // then checks every day.
                String[] discountDayList = discountTime.split(",");
                if (discountDayList.length < 7) {//不足7天时逐天选中
                    for (String aDiscountDayList : discountDayList) {//选中的周
                        switch (aDiscountDayList) {//1-7
                            case "1":
                                cbMonday.setChecked(true);
                                break;
                            case "2":
                                cbTuesday.setChecked(true);
                                break;
                            case "3":
                                cbWednesday.setChecked(true);
                                break;
                            case "4":
                                cbThursday.setChecked(true);
                                break;
                            case "5":
                                cbFriday.setChecked(true);
                                break;
                            case "6":
                                cbSaturday.setChecked(true);
                                break;
                            case "7":
                                cbSunday.setChecked(true);
                                break;

                        }
                    }
                } else if (discountDayList.length > 6) {//全选
                    cbCheckAll.setChecked(true);
                }


            }
        }
    }

    //加载规格的名字
    private List<DishAttribute> getDishesAttribute(String attribute) {
        List<DishAttribute> attributeList;

        if (Utils.isEmpty(attribute)) {
            attributeList = null;
        } else {
            attributeList = new ArrayList<>();
            String[] attributeId = attribute.split(",");

            if (dishAttributeDao == null) {
                dishAttributeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishAttributeDao();
            }
            for (String aAttributeId : attributeId) {
                DishAttribute dishAttribute = dishAttributeDao.queryBuilder().where(DishAttributeDao.Properties.Id.eq(aAttributeId)).unique();
                if (dishAttribute != null) {
                    attributeList.add(dishAttribute);
                }
            }
        }
        return attributeList;
    }

    //获取特价时间
    private String getDiscountTime() {
        // Each day token carries a trailing comma. The result is "1,2,3,4,5,6,7" when check-all is
        // on, otherwise the checked days in week order, so Monday and Friday build "1,5," and
        // return "1,5"; it is null when no day is checked or the special-price switch is off.
        String monday = "1,";
        String tuesday = "2,";
        String wedensday = "3,";
        String thursday = "4,";
        String friday = "5,";
        String saturday = "6,";
        String sunday = "7,";


        StringBuilder discountTime = new StringBuilder();
        if (swichSpecialPrice.isChecked()) {
            //如果选中全部时间
            if (cbCheckAll.isChecked()) {
                return "1,2,3,4,5,6,7";
            }
            if (cbMonday.isChecked()) {
                discountTime.append(monday);
            }
            if (cbTuesday.isChecked()) {
                discountTime.append(tuesday);
            }
            if (cbWednesday.isChecked()) {
                discountTime.append(wedensday);
            }
            if (cbThursday.isChecked()) {
                discountTime.append(thursday);
            }
            if (cbFriday.isChecked()) {
                discountTime.append(friday);
            }
            if (cbSaturday.isChecked()) {
                discountTime.append(saturday);
            }
            if (cbSunday.isChecked()) {
                discountTime.append(sunday);
            }
            // Non-empty means at least one token was appended, so the buffer ends in a comma that
            // the delete removes.
            if (!Utils.isEmpty(discountTime.toString())) {
                discountTime.delete(discountTime.length() - 1, discountTime.length());

                return discountTime.toString();
            } else
                return null;
        } else
            return null;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Programmatic setChecked calls reach this method too, so changes here cascade;
        // CompoundButton notifies only on a real state change, which keeps the cascades from
        // looping.
        switch (compoundButton.getId()) {
            case R.id.swich_moment_price:
                // Turning moment price on disables the price field, shows placeholder text and
                // turns the special-price switch off; turning it off re-enables the field and
                // clears it, so the old price must be typed again.
                if (momentPrice.isChecked()) {
                    etDishPrice.setEnabled(false);
                    etDishPrice.setText("时价");
                    swichSpecialPrice.setChecked(false);
                } else {
                    etDishPrice.setEnabled(true);
                    etDishPrice.getText().clear();
                }
                break;
            case R.id.swich_special_price:
                // Turning special price on turns moment price off, and that branch above then
                // re-enables and clears the price field.
                if (swichSpecialPrice.isChecked()) {
                    momentPrice.setChecked(false);
                    specialPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    specialPriceLayout.setVisibility(View.GONE);
                }
                break;
            //如果周一到周日都被选择，那么就全选
            case R.id.cb_monday:
            case R.id.cb_tuesday:
            case R.id.cb_wednesday:
            case R.id.cb_thursday:
            case R.id.cb_friday:
            case R.id.cb_saturday:
            case R.id.cb_sunday:
                // When the seventh day is checked, check-all turns on; its own branch then sets
                // every day, all already checked, so nothing more fires.
                if (cbMonday.isChecked() && cbTuesday.isChecked() && cbWednesday.isChecked() && cbThursday.isChecked() && cbFriday.isChecked() && cbSaturday.isChecked() && cbSunday.isChecked()) {
                    cbCheckAll.setChecked(true);//都选择的时候以“全选”的图标展示
                } else if (!isChecked && cbCheckAll.isChecked()) {
                    // Check-all is cleared with its listener detached; otherwise its branch would
                    // uncheck all seven days instead of only the one just cleared.
                    cbCheckAll.setOnCheckedChangeListener(null);
                    cbCheckAll.setChecked(false);
                    cbCheckAll.setOnCheckedChangeListener(this);
                }
                break;
            case R.id.cb_check_all:
                // Check-all drives all seven days to its own state, so unchecking it by hand
                // clears every day.
                if (cbCheckAll.isChecked()) {
                    cbMonday.setChecked(true);
                    cbTuesday.setChecked(true);
                    cbWednesday.setChecked(true);
                    cbThursday.setChecked(true);
                    cbFriday.setChecked(true);
                    cbSaturday.setChecked(true);
                    cbSunday.setChecked(true);
                } else {
                    cbMonday.setChecked(false);
                    cbTuesday.setChecked(false);
                    cbWednesday.setChecked(false);
                    cbThursday.setChecked(false);
                    cbFriday.setChecked(false);
                    cbSaturday.setChecked(false);
                    cbSunday.setChecked(false);
                }
                break;
        }
    }
}

/*
 * Lets staff mark dishes as sold out and restore them, keeping three in-memory lists in step with
 * the local Dish table and the server. The local EnoughFlag splits dishes: rows with "0" go to
 * selloutedDishList, shown in a grid, and all others go to dishList, shown in a list that the
 * search box can narrow to searchedDishList. Marking one dish (EnoughDish) or restoring the
 * checked ones (BackEnoughDish) first sends a request through the app's message builder. Only on a
 * success response are the flags written locally, the dishes moved between lists and both adapters
 * refreshed. A non-empty searchedDishList is read as "search results are on screen" when list
 * positions are mapped to dishes.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.DishSelloutAdapter;
import gallavo.mpos.adapter.SellOutedDishAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

/**
 * 沽清商品
 */
public class SellOutFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, TextWatcher, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "SellOutFragment";
    /**
     * 充裕商品自定义适配器
     */
    private DishSelloutAdapter dishadapter;
    /**
     * 已沽清的 gridview
     */
    private GridView gvSelledDish;

    /**
     * Tracks which positions of the sold-out grid are checked; onClick reads them as indexes into
     * selloutedDishList.
     */
    private SellOutedDishAdapter sellOutedDishAdapter;
    /**
     * 充裕商品LinearLayout布局
     */
    private LinearLayout llEnoughDish;
    /**
     * 已沽清的 linearlayout
     */
    private LinearLayout llSelloutedDish;
    /**
     * 充裕商品listview
     */
    private ListView lvDIsh;
    /**
     * 充裕商品集合
     */
    private List<Dish> dishList;
    /**
     * 搜索结果集合
     */
    private List<Dish> searchedDishList;

    /**
     * 取得dish表dao
     */
    private DishDao dishDao;

    /**
     * 搜索的菜名
     */
    private String txSearchedDish;

    /**
     * 沽清商品集合
     */
    private List<Dish> selloutedDishList;


    @Override
    public void initData(Bundle saveInstanceState) {

    }


    @Override
    public View initView(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.fragment_sell_out, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_sell_out);
        RadioButton rbSellOut = (RadioButton) view.findViewById(R.id.rb_sell_out);

        lvDIsh = (ListView) view.findViewById(R.id.lv_dish);
        gvSelledDish = (GridView) view.findViewById(R.id.gv_selled_dishes_gridview);

        llEnoughDish = (LinearLayout) view.findViewById(R.id.ll_enough_dish);
        llSelloutedDish = (LinearLayout) view.findViewById(R.id.ll_sellouted_dish);

        EditText etDishName = (EditText) view.findViewById(R.id.et_dish_name);

        TextView tvbackEnough = (TextView) view.findViewById(R.id.btn_back_sell_out);
        CheckBox cbSelectAll = (CheckBox) view.findViewById(R.id.cb_select_all);
        cbSelectAll.setOnCheckedChangeListener(this);
        tvbackEnough.setOnClickListener(this);
        gvSelledDish.setOnItemClickListener(new DishItemClickListener());//沽清商品点击事件

        rg.setOnCheckedChangeListener(this);
        // The group listener is attached first, so this default selection can drive which panel is
        // visible.
        rbSellOut.setChecked(true);
        etDishName.addTextChangedListener(this);//文本输入监听器，监听搜索文本


        dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();

        // Every flag other than "0" counts as in stock, and "0" rows form the sold-out list. Both
        // results are wrapped in new ArrayLists, which this class then adds to and removes from as
        // dishes move.
        dishList = new ArrayList<Dish>(dishDao.queryBuilder().where(DishDao.Properties.EnoughFlag.notEq("0")).list());
        selloutedDishList = new ArrayList<Dish>(dishDao.queryBuilder().where(DishDao.Properties.EnoughFlag.eq("0")).list());

        // Starts empty, which the rest of the class reads as no active search.
        searchedDishList = new ArrayList<Dish>();

        dishadapter = new DishSelloutAdapter(context, dishList);
        // The handle callback receives a position in whatever list this adapter was built on;
        // HandleDishListener maps it back to a dish.
        dishadapter.setHandleListener(new HandleDishListener());//item 事件监听器

        sellOutedDishAdapter = new SellOutedDishAdapter(context, selloutedDishList);

        lvDIsh.setAdapter(dishadapter);
        gvSelledDish.setAdapter(sellOutedDishAdapter);

        return view;
    }

    /**
     * 选择充裕/沽清对应界面
     *
     * @param group     radiogroup
     * @param checkedId 选中的按钮 id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_sell_out:
                llEnoughDish.setVisibility(View.VISIBLE);
                llSelloutedDish.setVisibility(View.GONE);
                break;
            case R.id.rb_sell_out_already:

                llEnoughDish.setVisibility(View.GONE);
                llSelloutedDish.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     *  沽清商品，全选中
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The select-all box checks or unchecks every sold-out dish in the grid adapter.
        if(isChecked)
            sellOutedDishAdapter.checkAll();
        else
            sellOutedDishAdapter.unCheckAll();

    }

    /**
     * 恢复上架
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back_sell_out:

                // Nothing happens when the adapter has no checked array; otherwise the checked
                // dishes are sent for restoring.
                if(sellOutedDishAdapter.getCheckedArray()!=null) {
                    List<Dish> dishs = getCheckDishList(sellOutedDishAdapter.getCheckedArray());
                    BackEnoughDish(dishs);
                }
                break;
            default:
                break;
        }
    }

    /**
     * In-stock dishes whose name or AlphabetCN holds txSearchedDish.
     */
    private List<Dish> searchDishes() {
        // Reads txSearchedDish, so onTextChanged stores the text before calling this; for example,
        // typing "ch" matches either column with the pattern "%ch%", and both conditions are
        // combined with the flag filter.
        return dishDao.queryBuilder().whereOr(DishDao.Properties.DishName.like("%" + txSearchedDish + "%")
                , DishDao.Properties.AlphabetCN.like("%" + txSearchedDish + "%")).where(DishDao.Properties.EnoughFlag.notEq("0")).list();
    }

    /**
     * 截取选中所有的菜
     * @param checkedArray
     * @return
     */
    private List<Dish> getCheckDishList(SparseArray<Boolean> checkedArray) {

        List<Dish> dishs =new ArrayList<>();
        for (int i=0;i<checkedArray.size();i++){
            // Keys are read as positions into selloutedDishList, in the ascending key order
            // SparseArray keeps, so the checked state must refer to the list as it is now.
            int position =checkedArray.keyAt(i);
            dishs.add(selloutedDishList.get(position));
        }

        return dishs;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入文本后搜索所有的充裕菜品，
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // Any non-empty text runs a new query and rebinds the list view to the results; clearing
        // the box rebinds it to dishList and empties searchedDishList, which ends search mode.
        if (s.length() != 0) {
            searchedDishList.clear();
            txSearchedDish = s.toString();
            searchedDishList = searchDishes();

            // A new adapter is built on each change because the result list is a new object each
            // time, so the handle listener has to be attached again as well.
            dishadapter = new DishSelloutAdapter(context, searchedDishList);
            dishadapter.setHandleListener(new HandleDishListener());
            lvDIsh.setAdapter(dishadapter);

        } else { // 更新界面
            dishadapter = new DishSelloutAdapter(context, dishList);
            dishadapter.setHandleListener(new HandleDishListener());
            lvDIsh.setAdapter(dishadapter);
            searchedDishList.clear();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 刷新菜品列表
     */
    private void initDish() {
        // Both adapters are only notified, so they must still hold the same list objects that the
        // caller has just changed.
        dishadapter.notifyDataSetChanged();
        sellOutedDishAdapter.notifyDataSetChanged();
    }


    /**
     * 沽清商品，逻辑判断
     */
    private void EnoughDish(final Dish dish) {
        // Sends the sold-out request for one dish id with "0", the same flag value that is written
        // locally on success.
        LoadingDialogHelper.show(context);
        EBossssssApp.getInstance().getGallavoMsgBuilder().enoughDishMsg("0", dish.getId().toString()).send(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                LoadingDialogHelper.dismiss();
                ToastUtils.showShort(context, "网络异常");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                LogUtils.i(TAG, response);
                LoadingDialogHelper.dismiss();
                GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.enoughDishResponseMsg(response);
                if (responseMsg != null && responseMsg.isSuccess()) {

                    // The local row changes only after the server reports success, so a failed
                    // request leaves the dish in stock.
                    dish.setEnoughFlag("0");
                    dishDao.update(dish);
                    // 数据库本地是否正在搜索
                    // 如果搜索结果包含该菜，同时移除
                    if (!searchedDishList.isEmpty()) {
                        // The dish also leaves the search results; otherwise the on-screen list
                        // would still show it, and its position would no longer match the list
                        // state.
                        searchedDishList.remove(dish);

                    }

                    dishList.remove(dish);

                    // Appended at the end, so the checked positions already set in the grid still
                    // point to the same dishes.
                    selloutedDishList.add(dish);
                    initDish();
                } else if (responseMsg != null) {
                    // A parsed failure shows the server's message; a null parse result only closes
                    // the dialog.
                    ToastUtils.showShort(context, responseMsg.result_code_msg);
                }
            }
        });
    }

    /**
     * 恢复上架
     *
     * @param dishs
     */
    private void BackEnoughDish(final List<Dish> dishs) {
        // Builds a comma-separated id list: ids 5 and 9 give "5,9,", which the request trims to
        // "5,9".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < dishs.size(); i++) {

            sb.append(dishs.get(i).getId()).append(",");

        }

        // An empty selection leaves the builder empty, so only a toast is shown and no request is
        // sent.
        if (Utils.isEmpty(sb.toString())) {
            ToastUtils.showShort(context, "未选择恢复上架的菜");
        } else {
            LoadingDialogHelper.show(context);
            // Flag "1" is the restore request and matches the flag written locally on success.
            EBossssssApp.getInstance().getGallavoMsgBuilder().enoughDishMsg("1", sb.toString().substring(0, sb.length() - 1)).send(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    LoadingDialogHelper.dismiss();
                    ToastUtils.showShort(context, "网络异常");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    LogUtils.i(TAG, response);
                    LoadingDialogHelper.dismiss();
                    GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.enoughDishResponseMsg(response);
                    if (responseMsg != null && responseMsg.isSuccess()) {

                        for (int j = 0; j < dishs.size(); j++) {
                            dishs.get(j).setEnoughFlag("1");

                        }

                        // updateInTx writes all restored rows in one database transaction.
                        dishDao.updateInTx(dishs);
                        // 数据库本地是否正在搜索，是则加入搜索结果
                        if (!searchedDishList.isEmpty()) {
                            // The search is run again while it is active, so only restored
                            // dishes that match the search text join the results.
                            searchedDishList.clear();
                            searchedDishList.addAll(searchDishes());
                        }

                        // Restored dishes are appended to the in-stock list and removed from the
                        // sold-out list by equality.
                        dishList.addAll(dishs);

                        selloutedDishList.removeAll(dishs);

                        // Checks are cleared because removing dishes shifts positions in
                        // selloutedDishList, so the old checked positions would point to different
                        // dishes.
                        sellOutedDishAdapter.unCheckAll();
                        initDish();


                    } else if (responseMsg != null) {
                        ToastUtils.showShort(context, responseMsg.result_code_msg);
                    }
                }
            });
        }
    }


    /**
     * 经菜按钮点击事件,沽清
     */
    public class HandleDishListener implements DishSelloutAdapter.HandleListener {
        /**
         * Positions come from the list view, which shows searchedDishList while a search has
         * results and dishList otherwise.
         */
        @Override
        public void handle(int position) {
            // 数据库本地是否正在搜索
            if (searchedDishList.isEmpty()) {

                EnoughDish(dishList.get(position));//获取沽清的菜
            } else {

                EnoughDish(searchedDishList.get(position));//获取沽清的菜

            }
        }
    }

    /**
     * Passes the tapped sold-out tile's position to the adapter's check state, which onClick later
     * reads to build the restore list.
     */
    public class DishItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            sellOutedDishAdapter.check(position);

        }
    }
}

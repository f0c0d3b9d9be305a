/*
 * Screen for adding dishes to a table's order: a category radio group and a search box decide
 * which dishes fill the grid, taps on the grid build a pending list of OrderDish entries, and the
 * side list shows either that pending list or the items already submitted for the table. A tap on
 * a dish takes one of several paths based on its stock flag, standard, type and class attributes:
 * a standard window, a moment-price window, an attribute popup, a direct add, or a quantity
 * increase on an existing entry. Submitting first moves a free or ordered table to the used status
 * on the server when needed, then sends the pending list as a sub-order, prints it and closes the
 * screen. The adapters hold the same list objects that this class fills, so notifyDataSetChanged
 * is enough to show changes, and the popups' dismiss callbacks read the last tapped dish from a
 * shared field.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.KitchenPrinter;
import com.calvotia.PrintHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.DishAdapter;
import gallavo.mpos.adapter.DishListAdapter;
import gallavo.mpos.adapter.OrderedDishAdapter;
import gallavo.mpos.catering.db.dao.AbilityClassBucket;
import gallavo.mpos.catering.db.dao.AbilityClassBucketDao;
import gallavo.mpos.catering.db.dao.AttributeBucket;
import gallavo.mpos.catering.db.dao.AttributeBucketDao;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.catering.db.dao.Standard;
import gallavo.mpos.catering.db.dao.StandardDao;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.GsonUtils;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.AlterFoodPopupWindow;
import gallavo.mpos.widget.HandleDIshPopupWindow;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.MomentPriceWindow;
import gallavo.mpos.widget.StandardDishWindow;

import org.apache.http.Header;

/**
 * The activity is its own click, radio-check and text-watch listener, so every button, the
 * category group and the search box route into the methods below.
 */
public class OrderDishesActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, TextWatcher {

	private DishClassDao dishClassDao;
	private DishDao dishDao;
	/**
	 * All dishes sorted by DishSort, loaded once in initView and replaced by an empty list rather
	 * than left null.
	 */
	private List<Dish> dishesList;
	/**
	 * Search results. Whether this list is empty is how the grid click, clean and clear code tell
	 * if the grid shows search results or the checked category.
	 */
	private List<Dish> searchedDishList;
	private DishAdapter dishAdapter;
	private GridView orderDishesGridview;
	private RadioGroup orderDishesGroup;
	private EBossssssApp EbossApp;
	private Tables table;
	private ListView foodMenuListView;
	private static final String ALL = "全 部";
	/**
	 * Dishes of the checked category. The same instance is refilled on each change and handed to
	 * DishAdapter, so notifying the adapter shows the new contents.
	 */
	private List<Dish> ClassDishesList;
	/**
	 * Pending dishes not yet sent. It is shared with DishAdapter and DishListAdapter and is
	 * serialized as the sub-order body.
	 */
	private List<OrderDish> orderDishList;
	/**
	 * Items already submitted for this table. It is filled from the server once and reused while
	 * it is non-empty.
	 */
	private List<OrderDish> alreadyOrderDishList;
	private DishListAdapter dishListAdapter;// 点击菜单
	private OrderedDishAdapter orderedDishAdapter;// 已下单菜单
	private TextView payTheBill;
	/**
	 * Dish last tapped in the grid. isOrdered compares against it, and the moment-price and
	 * standard popups read it when they close.
	 */
	private Dish orderedDish;
	public static final String TAG = "OrderDishesActivity";
	/**
	 * Stays null, so each category button gets a BitmapDrawable with no bitmap in place of the
	 * default radio indicator.
	 */
	private Bitmap bt = null;
	private TextView btnAlreadyOrderDish;
	private AlterFoodPopupWindow alterFoodPopupWindow;
	private List<DishClass> dishClassList;
	private StandardDao standardDao;// 标准化
	private TablesDao tablesDao;
	private ImageView btnEditClear;
	private EditText etSearchDish;
	private TextView tvMenu;
	private AttributeBucketDao attributeBucketDao;
	private AbilityClassBucketDao abilityClassBucketDao;
	private RelativeLayout rl_dish_info;
	/**
	 * True while the side list shows the pending list, false while it shows submitted items. The
	 * grid listener switches back to the pending list when this is false.
	 */
	private Boolean isAddDish;
	/**
	 * Gate on the submit button. onClick closes it for one second per tap, and a successful submit
	 * closes it again.
	 */
	private Boolean clickEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_dishes);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		Intent intent = getIntent();
		// The starting intent must carry a Tables object under "table". Its status, id and order
		// number decide how the order is submitted.
		table = (Tables) intent.getSerializableExtra("table");
		EbossApp = (EBossssssApp) getApplication();
		dishDao = EbossApp.getLocationHelper().getDaoSession().getDishDao();
		dishClassDao = EbossApp.getLocationHelper().getDaoSession()
				.getDishClassDao();
		tablesDao = EbossApp.getLocationHelper().getDaoSession().getTablesDao();
		standardDao = EbossApp.getLocationHelper().getDaoSession()
				.getStandardDao();
		attributeBucketDao = EbossApp.getLocationHelper().getDaoSession()
				.getAttributeBucketDao();
		abilityClassBucketDao= EbossApp.getLocationHelper().getDaoSession()
				.getAbilityClassBucketDao();
		dishesList = dishDao
				.queryBuilder()
				.orderAsc(DishDao.Properties.DishSort)
				.list();
		searchedDishList = new ArrayList<Dish>();
		ClassDishesList = new ArrayList<Dish>();
		orderDishList = new ArrayList<OrderDish>();
		alreadyOrderDishList = new ArrayList<OrderDish>();
		dishClassList = dishClassDao
				.queryBuilder()
				.orderAsc(DishClassDao.Properties.SortNo)
				.list();
		// Empty or null query results become fresh lists so later size(), get() and addAll() calls
		// need no null checks.
		if (dishesList == null || dishesList.size() < 1) {
			dishesList = new ArrayList<Dish>();
		}
		if (dishClassList == null || dishClassList.size() < 1) {
			dishClassList = new ArrayList<DishClass>();
		}
		foodMenuListView = (ListView) findViewById(R.id.food_menu_list);
		orderDishesGridview = (GridView) findViewById(R.id.order_dishes_gridview);
		orderDishesGroup = (RadioGroup) findViewById(R.id.ordor_dishes_group);
		TextView clearBtn = (TextView) findViewById(R.id.btn_food_clean);
		btnAlreadyOrderDish = (TextView) findViewById(R.id.btn_already_order_dish);
		payTheBill = (TextView) findViewById(R.id.btn_pay_the_bill);
		ImageView ebossHomePage = (ImageView) findViewById(R.id.eboss_homepage);
		rl_dish_info = (RelativeLayout) findViewById(R.id.rl_dish_info);
		tvMenu = (TextView) findViewById(R.id.tv_menu);
		btnEditClear = (ImageView) findViewById(R.id.btn_edit_clear);
		etSearchDish = (EditText) findViewById(R.id.et_search_dishes);
		btnAlreadyOrderDish.setOnClickListener(this);
		etSearchDish.addTextChangedListener(this);
		ebossHomePage.setOnClickListener(this);
		btnEditClear.setOnClickListener(this);
		payTheBill.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		// The check listener is attached before initDishes because checking the "all" button there
		// is what first fills ClassDishesList and creates dishAdapter.
		orderDishesGroup.setOnCheckedChangeListener(this);
		initDishes();
		orderDishesGridview.setOnItemClickListener(new DishesListener());

	}

	/**
	 * 初始化菜品按钮
	 */
	private void initDishes() {
		// Builds dishListAdapter before any add path can call notifyDataSetChanged on it.
		initDishList(true);
		RadioButton tempButton = new RadioButton(this);
		tempButton.setText(ALL);
		tempButton.setBackgroundResource(R.drawable.selector_btn_table);
		tempButton.setGravity(Gravity.CENTER);
		tempButton.setTextColor(Color.WHITE);
		tempButton.setTextSize(25);
		tempButton.setButtonDrawable(new BitmapDrawable(bt));
		// Each button is added with a fixed height of 100. RadioGroup gives id-less children an
		// id, and onCheckedChanged relies on that id to find the button.
		orderDishesGroup.addView(tempButton, LayoutParams.MATCH_PARENT, 100);
		// Checking the button fires onCheckedChanged, which loads every dish into ClassDishesList
		// and puts it on the grid.
		tempButton.setChecked(true);
		// One button per class in SortNo order, labelled with the class name. classDish later
		// finds the class again by that label.
		for (int i = 0; i < dishClassList.size(); i++) {
			RadioButton tempButton1 = new RadioButton(this);
			tempButton1.setText(dishClassList.get(i).getDishClassName());
			tempButton1.setBackgroundResource(R.drawable.selector_btn_table);
			tempButton1.setGravity(Gravity.CENTER);
			tempButton1.setTextColor(Color.WHITE);
			tempButton1.setTextSize(25);
			tempButton1.setButtonDrawable(new BitmapDrawable(bt));
			orderDishesGroup
					.addView(tempButton1, LayoutParams.MATCH_PARENT, 100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage:// 返回首页
			finish();
			break;
		case R.id.btn_edit_clear:// 清空搜索菜品输入框
			// setText("") triggers onTextChanged with empty text, which puts the category list
			// back on the grid before the results are cleared.
			etSearchDish.setText("");
			searchedDishList.clear();
			break;
		case R.id.btn_food_clean:
			cleanDishs();
			break;
		case R.id.btn_already_order_dish:
			// The button label doubles as a mode flag. If it reads already_order_dish, the side
			// list shows pending dishes, so submitted items are loaded; otherwise the view
			// switches back to the pending list.
			if (getResources().getString(R.string.already_order_dish).equals(
					btnAlreadyOrderDish.getText().toString())) {
				loadAlreadyOrderDish();
			} else {
				btnAlreadyOrderDish.setText(getResources().getString(
						R.string.already_order_dish));
				initDishList(true);
			}
			break;
		case R.id.btn_pay_the_bill:// 待加菜
			// A tap closes the gate and a runnable reopens it after 1000 ms. For example, two taps
			// 300 ms apart submit only once.
			if(clickEnable){
				clickEnable = false;
				payTheBill.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnable = true;
					}
				}, 1000);
				afterAddDish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 清空已点菜品
	 */
	private void cleanDishs() {
		orderDishList.clear();
		dishListAdapter.notifyDataSetChanged();
		// The grid adapter is rebuilt on whichever list the grid currently shows, so it redraws
		// against the emptied cart.
		if (!searchedDishList.isEmpty()) {
			dishAdapter = new DishAdapter(this, searchedDishList, orderDishList);
		} else {
			dishAdapter = new DishAdapter(this, ClassDishesList, orderDishList);
		}
		orderDishesGridview.setAdapter(dishAdapter);
	}

	/**
	 * 加菜
	 */
	private void afterAddDish() {
		if (orderDishList == null || orderDishList.size() < 1) {
			ToastUtils.showShort(this, "未添加任何菜品");
		} else {
			// The loading dialog stays up across the request chain and is dismissed by the
			// response handlers in changeTableStatus or createSubOrder.
			LoadingDialogHelper.show(this);
			// A table in TABLE_ORDERED or TABLE_FREE status is switched to TABLE_USED on the
			// server first, and that success handler then calls createSubOrder. Any other status
			// goes straight to createSubOrder.
			if (Constant.TABLE_ORDERED.equals(table.getTableStatus())
					|| Constant.TABLE_FREE.equals(table.getTableStatus())) {// 原状态为未下单或空闲状态，修改桌台状态
				changeTableStatus(Constant.TABLE_USED);
			} else {
				createSubOrder(table.getOrderNo());
			}
		}
	}

	/**
	 * 初始化显示点菜列表
	 * 
	 * @param isAdd
	 */
	private void initDishList(Boolean isAdd) {
		if (isAdd) {
			isAddDish = true;
			btnAlreadyOrderDish.setText(getResources().getString(
					R.string.already_order_dish));
			tvMenu.setText(getResources().getString(R.string.menu_info));
			// A new adapter is built on orderDishList each time and wrapped in a scale-in
			// animation adapter, which must be told the list view it animates.
			dishListAdapter = new DishListAdapter(this, orderDishList);
            ScaleInAnimationAdapter scaleInAnimationAdapter=new ScaleInAnimationAdapter(dishListAdapter);
            scaleInAnimationAdapter.setAbsListView(foodMenuListView);
			foodMenuListView.setAdapter(scaleInAnimationAdapter);
			foodMenuListView.setOnItemClickListener(new OrderdDishesListener());
		} else {
			isAddDish = false;
			tvMenu.setText(getResources().getString(R.string.already_order_list));
			orderedDishAdapter = new OrderedDishAdapter(this,
					alreadyOrderDishList);
			foodMenuListView.setAdapter(orderedDishAdapter);
			// Submitted items are display only, so taps on them are ignored here.
			foodMenuListView.setOnItemClickListener(null);
		}
	}

	/**
	 * 加载已下单的菜品
	 */
	private void loadAlreadyOrderDish() {
		try {
			// The label changes before loading, so the next tap on this button returns to the
			// pending list.
			btnAlreadyOrderDish.setText(getResources().getString(
					R.string.contiune_order_dish));
			// Once items have been fetched they are reused, and no new request is sent.
			if (alreadyOrderDishList != null && alreadyOrderDishList.size() > 0) {
				initDishList(false);
			} else {
				if (Utils.isEmpty(table.getOrderNo())){
					ToastUtils.showShort(OrderDishesActivity.this, "桌台订单不存在");
					return;
				}

				EbossApp.getGallavoMsgBuilder()
						.findSubSumarizeMsg(table.getOrderNo(), "", "0")
						.send(new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
												  String responseString, Throwable error) {
								// The label is restored on failure so the next tap tries the
								// request again.
								btnAlreadyOrderDish.setText(getResources().getString(
										R.string.already_order_dish));
								ToastUtils.showShort(OrderDishesActivity.this, "网络异常");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
												  String response) {
								LogUtils.i(TAG, response);
								GallavoResponseMsg.QueryTableSubOrderResponseMsg responseMsg =
										GallavoResponseMsgGenerator.queryTableSubOrderResponseMsg(response);
								if (responseMsg != null
										&& responseMsg.isSuccess()
										&& responseMsg.orders != null
										&& responseMsg.orders.size() > 0){
									// The list is cleared first, then the goods of every sub-order
									// are appended in response order into one flat list.
									alreadyOrderDishList.clear();
									for (GallavoResponseMsg.Subs sub : responseMsg.subs){
										alreadyOrderDishList.addAll(sub.goods);
									}
									initDishList(false);

								}
							}
						});
			}

		} catch (Exception e) {
			// Any exception thrown while building or sending the request is logged, and the
			// loading dialog is dismissed.
			LoadingDialogHelper.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * 下单时先修改桌台状态
	 * 
	 * @param tableStatus
	 */
	private void changeTableStatus(int tableStatus) {
		try {
			// The operator sent is loginAccount when it is non-empty, otherwise memberNo.
			EbossApp
					.getGallavoMsgBuilder()
					.updateTableStatusMsg(
							table.getId().toString(),
							String.valueOf(tableStatus),
							Utils.isEmpty(
									SharedPreferencesUtils
											.getSharedPreString("loginAccount"))
									 ? SharedPreferencesUtils
											.getSharedPreString("memberNo")
											: SharedPreferencesUtils
													.getSharedPreString("loginAccount"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							// On failure the dialog is dismissed and no message is shown.
							LoadingDialogHelper.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							LogUtils.i(TAG, response);
							GallavoResponseMsg.UpdateTableStatusResponse responseMsg = GallavoResponseMsgGenerator
									.updateTableStatusResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								// Both the in-memory table and its database row are marked
								// TABLE_USED, so a later submit from this screen skips the status
								// change.
								table.setTableStatus(Constant.TABLE_USED);
								tablesDao.update(table);
								// The dialog is left open here because createSubOrder dismisses it
								// when its own request ends.
								createSubOrder(table.getOrderNo());
							} else {
								if (responseMsg != null) {
									ToastUtils.showShort(
											OrderDishesActivity.this,
											responseMsg.result_code_msg);
								}
								LoadingDialogHelper.dismiss();
							}
						}
					});
		} catch (Exception e) {
			LoadingDialogHelper.dismiss();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// The button is found by the id RadioGroup reports. Its label decides between every dish
		// and one class.
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		ClassDishesList.clear();
		if (ALL.equals(button.getText().toString())) {// 全部
			ClassDishesList.addAll(dishesList);
		} else {
			ClassDishesList.addAll(classDish(button.getText().toString()));
		}
		// The first call creates the adapter. Later calls only notify it, which is enough because
		// ClassDishesList is the instance the adapter already holds.
		if (dishAdapter == null) {
			dishAdapter = new DishAdapter(this, ClassDishesList, orderDishList);
			orderDishesGridview.setAdapter(dishAdapter);
		} else {
			dishAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 按类别显示菜品
	 * 
	 * @param className
	 * @return
	 */
	private List<Dish> classDish(String className) {
		Long dishClassId = null;
		List<Dish> dishes = null;
		List<DishClass> dishClasses = dishClassDao.queryBuilder()
				.where(DishClassDao.Properties.DishClassName.eq(className))
				.list();
		// If several classes share the name, the first row returned is used.
		if (dishClasses != null && dishClasses.size() > 0) {
			dishClassId = dishClasses.get(0).getId();
		}
		if (dishClassId != null) {
			dishes = dishDao.queryBuilder()
					.where(DishDao.Properties.DishClassId.eq(dishClassId))
					.orderAsc(DishDao.Properties.DishSort)
					.list();
		}
		// If the class is missing or has no dishes, an empty list is returned instead of null.
		if (dishes == null || dishes.size() < 1) {
			dishes = new ArrayList<Dish>();
		}
		return dishes;
	}

	private void handleDish(final OrderDish orderDish, float x, float y) {

		HandleDIshPopupWindow handleDIshPopupWindow = new HandleDIshPopupWindow(
				OrderDishesActivity.this, orderDish);
		handleDIshPopupWindow
				.setmCheckedListener(new HandleDIshPopupWindow.CheckedListener() {

					@Override
					public void checked(String checkedItem) {
						// The popup reports the chosen item as text, so it is matched against the
						// alter and delete strings. Anything else only redraws the pending list.
						if (getResources().getString(R.string.alter).equals(
								checkedItem)) {
							alterOrderDish(orderDish);
						} else if (getResources()
								.getString(R.string.delete).equals(checkedItem)) {
							deleteOrderDish(orderDish);
						} else {// 取消
							dishListAdapter.notifyDataSetChanged();
						}
					}
				});
		handleDIshPopupWindow.showAtLocation(getWindow().getDecorView(),
				2012, 420, 140);
	}

	/**
	 * 修改点菜属性
	 * 
	 * @param orderDish
	 */
	private void alterOrderDish(final OrderDish orderDish) {
		alterFoodPopupWindow = new AlterFoodPopupWindow(
				OrderDishesActivity.this, orderDish);
		// The window is dimmed to half alpha while the popup is open, and the dismiss listener
		// restores full alpha.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		alterFoodPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		alterFoodPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Both lists are redrawn after the popup closes so any change to the entry shows
				// in the side list and in the grid.
				dishListAdapter.notifyDataSetChanged();
				dishAdapter.notifyDataSetChanged();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 删除点菜
	 * 
	 * @param orderDish
	 */
	private void deleteOrderDish(final OrderDish orderDish) {
		// List.remove(Object) removes the first element equal to this entry.
		orderDishList.remove(orderDish);
		dishListAdapter.notifyDataSetChanged();
		dishAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断菜品类别是否有必选属性
	 * 
	 * @param dish
	 * @return
	 */
	private Boolean initBucketAttri(Dish dish) {
		if (dish == null) {
			return false;
		} else {
			// The DAOs are fetched again from the application instance before querying.
			attributeBucketDao = EBossssssApp.getInstance()
					.getLocationHelper().getDaoSession()
					.getAttributeBucketDao();
			abilityClassBucketDao=EBossssssApp.getInstance()
					.getLocationHelper().getDaoSession()
					.getAbilityClassBucketDao();
			// Bucket links are looked up by the dish's class id. Each link is resolved to its
			// AttributeBucket by id.
			List<AbilityClassBucket> abilityClassBucketList=abilityClassBucketDao.queryBuilder()
					.where(AbilityClassBucketDao.Properties.Classid.eq(dish.getDishClassId())).list();
			if (abilityClassBucketList!=null && abilityClassBucketList.size()>0){
				for (int i=0;i<abilityClassBucketList.size();i++){
					AttributeBucket tempAttributeBucket=attributeBucketDao.queryBuilder()
							.where(AttributeBucketDao.Properties.Id.eq(abilityClassBucketList.get(i).getBucketid())).unique();
					
					// Returns true at the first bucket whose isRequested is "1". Missing buckets
					// and other values are skipped, and the method returns false if none match.
					if(tempAttributeBucket!=null&&"1".equals(tempAttributeBucket.getIsRequested())){
						return true;
					}
				}
			}

			return false;
		}

	}

	/**
	 * 时价菜品，选择菜品默认属性
	 * 
	 * @param dish
	 * @param standard
	 */
	private void momentPriceWindow(final Dish dish, final Standard standard) {
		final MomentPriceWindow momentPriceWindow = new MomentPriceWindow(
				OrderDishesActivity.this, dish);
		momentPriceWindow.setOutsideTouchable(true);
		momentPriceWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.TOP, 0, 0);
		backgroundAlpha(0.5f);

		momentPriceWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				// Nothing is added when the popup returns an empty price.
				String momentPrice = momentPriceWindow.getMomentPrice();
				if (!Utils.isEmpty(momentPrice)) {
					OrderDish orderDish;
					if (!Utils.isEmpty(momentPriceWindow.getAttributeInfo())) {
						// The dish id comes from orderedDish, which still holds the tapped dish.
						// The two branches differ only in attribute info, and both use an empty
						// tag with a tag price of zero.
						orderDish = new OrderDish(
								orderedDish.getId(), "1", "1",
								momentPriceWindow.getAttributeInfo(),
								"",
								"3",
								momentPrice,
								(standard == null) ? null : standard
										.getStandard(), (standard != null) ? standard
										.getAccuracy() : null, "",BigDecimal.valueOf(0));
					} else {
						orderDish = new OrderDish(orderedDish.getId(),
								"1", "1", "", "", "3", momentPrice,
								(standard == null) ? null : standard
										.getStandard(), (standard != null) ? standard
										.getAccuracy() : null, "",BigDecimal.valueOf(0));
					}
					addOrderDish(orderDish);
				}
			}
		});
	}

	/**
	 * 标准化分盘菜品，选择菜品默认属性
	 * 
	 * @param dish
	 * @param standard
	 */
	private void standardDishWindow(final Dish dish, final Standard standard) {
		final StandardDishWindow standardDishWindow = new StandardDishWindow(
				OrderDishesActivity.this, dish, standard);
		standardDishWindow.setOutsideTouchable(true);
		standardDishWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.TOP, 0, 0);
		backgroundAlpha(0.5f);

		standardDishWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				String kilegrame = standardDishWindow.getKilegrame();
				// An entry is added only when a kilegrame value is present and getIsMust is
				// non-null and false.
				if (!Utils.isEmpty(kilegrame)
						&& standardDishWindow.getIsMust() != null
						&& !standardDishWindow.getIsMust()) {
					OrderDish orderDish;
					// Uses the discount price when Utils.checkDiscount accepts the dish, otherwise
					// the regular price.
					String price = Utils.checkDiscount(orderedDish) ? orderedDish
							.getDiscountPrice() : orderedDish.getPrice();
					String tag=null;
					BigDecimal tag_price=null;
					// tag and tag_price are set only when bucket info is non-empty; otherwise both
					// are passed as null.
					if (!Utils.isEmpty(standardDishWindow.getBucketInfo())){
						tag=standardDishWindow.getBucketInfo();
						tag_price=standardDishWindow.getTagPrice();
					}
					if (!Utils
							.isEmpty(standardDishWindow.getAttributeInfo())) {
						orderDish = new OrderDish(
								orderedDish.getId(), "1", kilegrame,
								standardDishWindow.getAttributeInfo(),
								"",
								"1",
								price,
								(standard == null) ? null : standard
										.getStandard(), (standard != null) ? standard
										.getAccuracy() : null,tag,tag_price);
					} else {
						orderDish = new OrderDish(orderedDish.getId(),
								"1", kilegrame, "", "", "1",
								price,
								(standard == null) ? null : standard
										.getStandard(), (standard != null) ? standard
										.getAccuracy() : null,tag,tag_price);
					}
					// The popup's bucket list is copied onto the entry only when it is non-null.
					if (standardDishWindow.getBucketList()!=null){
						orderDish.setTag_detail(standardDishWindow.getBucketList());
					}
					addOrderDish(orderDish);
				}
			}
		});
	}

	// 定菜的时候如果有属性，弹出属性重新设定属性
	public void alterDishWindow(final OrderDish orderedDish) {
		alterFoodPopupWindow = new AlterFoodPopupWindow(
				OrderDishesActivity.this, orderedDish);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		alterFoodPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		alterFoodPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only the popup's "add" choice puts the prepared entry into the pending list.
				// Either way the window alpha is restored.
				if (alterFoodPopupWindow.getIsAdd()) {// 点击“加入”按钮
					addOrderDish(orderedDish);
				}
				// 重新设置alpha值，变亮背景
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 添加菜品
	 * 
	 * @param orderDish
	 */
	private void addOrderDish(OrderDish orderDish) {
		orderDishList.add(orderDish);
		// Scrolls the side list to the end so the new entry is visible.
		foodMenuListView.setSelection(dishListAdapter.getCount() + 1);
		// The grid adapter is also notified because it holds orderDishList alongside the dishes.
		dishAdapter.notifyDataSetChanged();
		dishListAdapter.notifyDataSetChanged();
	}

	// 改变背景颜色
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 查看点菜是否已经存在
	 * 
	 * @return
	 */
	private OrderDish isOrdered() {
		for (int i = 0; i < orderDishList.size(); i++) {
			// Ids are compared as strings, and the first pending entry with the tapped dish's id
			// is returned. orderedDish must be set before this is called.
			if (orderedDish.getId().toString()
					.equals(orderDishList.get(i).getDish_id().toString())) {
				return orderDishList.get(i);
			}
		}
		return null;
	}

	/**
	 * 菜品点击事件
	 */
	class DishesListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If the side list is showing submitted items, it switches back to the pending list
			// before the dish is added.
			if (!isAddDish){
				initDishList(true);
			}
			// The position must be read from the list the grid adapter shows: search results if
			// any, otherwise the category list.
			if (searchedDishList.isEmpty()) {
				orderedDish = ClassDishesList.get(position);
			} else {
				orderedDish = searchedDishList.get(position);
			}
			// An EnoughFlag of "0" blocks ordering and shows a sold-out toast.
			if ("0".equals(orderedDish.getEnoughFlag())) {
				ToastUtils.showShort(OrderDishesActivity.this, "该商品已售罄！");
			} else {
				Standard standard = null;
				// A non-empty StandardId is looked up in the standards table and is expected to
				// match at most one row.
				if (!Utils.isEmpty(orderedDish.getStandardId())) {// 选中菜品的规格
					standard = standardDao
							.queryBuilder()
							.where(StandardDao.Properties.Standard_id
									.eq(orderedDish.getStandardId())).unique();	
					// A found standard whose accuracy is not "0", on a dish whose type is not "2",
					// goes to the standard window. The method returns so no other path runs.
					if (standard!=null&&!"0".equals(standard.getAccuracy())&&!"2".equals(orderedDish.getDishType())) {// 标准化分盘菜品
						standardDishWindow(orderedDish, standard);
						return;
					}
				}
				// Dishes of type "2" go to the moment-price window; the standard, if any, is
				// passed along.
				if ("2".equals(orderedDish.getDishType())) {
					momentPriceWindow(orderedDish, standard);
				} else {
					// A new entry is built when the dish is not yet pending, or when its class has
					// a required attribute bucket, so each attributed order stays a separate
					// entry.
					OrderDish orderDish = isOrdered();
					if (orderDish == null
							|| initBucketAttri(orderedDish)) {
						// Discounted dishes get type code "2" and the discount price. Others get
						// "1" and the regular price.
						if (Utils.checkDiscount(orderedDish)) {// 判断是否为特价菜

							orderDish = new OrderDish(orderedDish.getId(),
									"1", "1", "", "", "2",
									orderedDish.getDiscountPrice(),
									(standard == null) ? null : standard
											.getStandard(),
									(standard == null) ? null : standard
											.getAccuracy(),BigDecimal.valueOf(0));
						} else {
							orderDish = new OrderDish(orderedDish.getId(),
									"1", "1", "", "", "1",
									orderedDish.getPrice(),
									(standard == null) ? null : standard
											.getStandard(),
									(standard == null) ? null : standard
											.getAccuracy(),BigDecimal.valueOf(0));
						}
						// A dish with no attributes and no required bucket is added directly.
						// Otherwise the attribute popup decides whether it is added.
						if (Utils.isEmpty(orderedDish.getDishesAttributes()) && !initBucketAttri(orderedDish)) {
							addOrderDish(orderDish);
						} else {
							alterDishWindow(orderDish);
						}				
					} else {
						// An empty quantity counts as 0, so a pending "2" becomes "3" and an empty
						// quantity becomes "1".
						int orderNum = Integer.parseInt(Utils.isEmpty(orderDish.getQuantity()) ? "0"
								: orderDish.getQuantity());
						orderNum += 1;
						orderDish.setQuantity(String.valueOf(orderNum));
						dishAdapter.notifyDataSetChanged();
						dishListAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}

	/**
	 * 已点菜品点击事件
	 */
	class OrderdDishesListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes orderDishList directly, since this listener is only attached
			// while the side list shows that list.
			handleDish(orderDishList.get(position), view.getX(),
					view.getY() - 68);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() != 0) {
			btnEditClear.setVisibility(View.VISIBLE);
			searchedDishList.clear();
			String txSearchedDish = s.toString();
			// The list is replaced with dishes whose DishName or AlphabetCN contains the typed
			// text anywhere. These results are not sorted by DishSort.
			searchedDishList = dishDao
					.queryBuilder()
					.whereOr(
							DishDao.Properties.DishName.like("%"
									+ txSearchedDish + "%"),
							DishDao.Properties.AlphabetCN.like("%"
									+ txSearchedDish + "%")).list();
			// A new adapter is built because searchedDishList now points to a new list object.
			dishAdapter = new DishAdapter(OrderDishesActivity.this,
					searchedDishList, orderDishList);
			orderDishesGridview.setAdapter(dishAdapter);
		} else {
			btnEditClear.setVisibility(View.GONE);
			// Clearing the text restores the category list on the grid and empties the results,
			// which takes the click paths back to category mode.
			if (ClassDishesList != null) {
				dishAdapter = new DishAdapter(OrderDishesActivity.this,
						ClassDishesList, orderDishList);
				orderDishesGridview.setAdapter(dishAdapter);
			}
			searchedDishList.clear();
			return;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 已选菜单下单
	 * 
	 * @param orderNo
	 */
	private void createSubOrder(final String orderNo) {
		try {
			// The whole pending list is sent as JSON.
			String goodJson = GsonUtils.bean2Json(orderDishList);
			String memo = "";
			String createChannel = "1";
			String name;
			// When loginName is empty, a fixed default name is sent.
			if (Utils.isEmpty(SharedPreferencesUtils
					.getSharedPreString("loginName"))) {
				name ="店主";
			} else {
				name = SharedPreferencesUtils.getSharedPreString("loginName");
			}
			// createChannel is "2" on second-generation devices and "1" otherwise.
			if (EbossApp.isSecondGenerationDevice()) {
				createChannel = "2";
			}
			EbossApp
					.getGallavoMsgBuilder()
					.createSubOrderMsg(
							createChannel,
							goodJson,
							memo,
							Utils.isEmpty(orderNo) ? "" : orderNo, "1",
							SharedPreferencesUtils.getSharedPreString("loginAccount"),
							name).send(new TextHttpResponseHandler(){

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable error) {
									LoadingDialogHelper.dismiss();
									ToastUtils.showShort(OrderDishesActivity.this, "网络异常");
									
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String response) {
									LoadingDialogHelper.dismiss();
									LogUtils.i(TAG, response);
									GallavoResponseMsg.CreateSubResponseMsg responseMsg =
											GallavoResponseMsgGenerator.createSubResponseMsg(response);
									if (responseMsg != null && responseMsg.isSuccess()) {
										// This disables submitting again once the sub-order is created.
										clickEnable = false;
										// The application handler, if set, is sent
										// Constant.invalidateTableOrder.
										Handler mHandler = EbossApp.getmHandler();
										if (mHandler != null) {
											mHandler.sendEmptyMessage(Constant.invalidateTableOrder);
										}
										GallavoResponseMsg.Sub sub  = responseMsg.sub;
										// The print record takes the creation time converted by
										// Utils.GTMToLocal, the table, the store number, the new
										// sub-order id and total, and the dishes just sent.
										PrintInfo printInfo  = new PrintInfo(
												Utils.GTMToLocal(sub.gmt_create),null,orderNo,table.getTableName(),null,table.getTableRelPersonNum()+"",
												SharedPreferencesUtils.getSharedPreString("storeNo"),sub.id,table.getId().toString(),
												sub.total_price, orderDishList);
										// Printing runs before finish(), so the activity is still
										// a valid context for the printers.
										printData(printInfo);
										finish();									
									}else if(responseMsg != null && 
											"800".equals(responseMsg.result_code)){
										if(responseMsg.dishes != null){
											StringBuilder sb = new StringBuilder();
											for(int i=0;i<responseMsg.dishes.size();i++){
												sb.append(responseMsg.dishes.get(i).dishesName).append(",");
											}
											if(!Utils.isEmpty(sb.toString())){
												ToastUtils.showLong(OrderDishesActivity.this, 
														sb.toString()+responseMsg.result_code_msg);
											}
										}else{
											ToastUtils.showLong(OrderDishesActivity.this, responseMsg.result_code_msg);
										}
									} else {
										if (responseMsg != null) {
											ToastUtils.showShort(
													OrderDishesActivity.this,
													responseMsg.result_code_msg);
										}
									}
								}});
			
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialogHelper.dismiss();
		}
	}

	/**
	 * 打印
	 */
	private void printData(PrintInfo printInfo) {
		// The kitchen ticket is printed only on devices that are not second generation. The
		// summary print below runs on all devices.
		if (!EbossApp.isSecondGenerationDevice()) {
			new KitchenPrinter(this, printInfo)
		   .startPrintAdddish();// 打印后厨
		}
		// The print record's channel is set to "1" before the summary print, whatever channel the
		// request used.
		printInfo.setCreateChannel("1");
		new PrintHelper().printExternalOrder(this,printInfo,PrintHelper.PRINT_ADD_DISH,false);//打印总纸
	}
}

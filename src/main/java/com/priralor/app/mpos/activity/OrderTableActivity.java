package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.igexin.sdk.PushManager;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.KitchenPrinter;
import com.calvotia.PrintHelper;
import com.calvotia.PrintStatement;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.TableAdapter;
import gallavo.mpos.adapter.TableDishListAdapter;
import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDiscountPar;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.Predetermine;
import gallavo.mpos.catering.db.dao.PredetermineDao;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.catering.db.dao.TableClass;
import gallavo.mpos.catering.db.dao.TableClassDao;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.catering.service.PollingUtils;
import gallavo.mpos.catering.service.RenovateTableService;
import gallavo.mpos.comm.GallavoResponseMsg.AddOrderReResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsg.ErrTableId;
import gallavo.mpos.comm.GallavoResponseMsg.FindOrdersByMergeNoResponse;
import gallavo.mpos.comm.GallavoResponseMsg.QueryTableSubOrderResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsg.ResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsg.Subs;
import gallavo.mpos.comm.GallavoResponseMsg.Table;
import gallavo.mpos.comm.GallavoResponseMsg.TableListByStoreNoResponse;
import gallavo.mpos.comm.GallavoResponseMsg.UpdateTableStatusResponse;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.BackDishWindow;
import gallavo.mpos.widget.BeginTableDialog;
import gallavo.mpos.widget.ChangeTableDialog;
import gallavo.mpos.widget.ClearTablepopupwindow;
import gallavo.mpos.widget.HandleTableWindow;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.PlusOrderDialog;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class OrderTableActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener , OnItemClickListener {
	protected static final String TAG = "OrderTableActivity";
	
	private EBossssssApp EbossApp;
	private GridView tableGridView;
	private TableAdapter tableAdapter;
	/**
	 * The grid adapter's backing list, which is the same instance the adapter holds; it must be
	 * changed in place with clear/addAll, because assigning a new list would leave the grid
	 * showing the old one.
	 */
	private List<Tables> ClassTablesList;
	/**
	 * Every local table sorted by SortNo, loaded once in initView; refreshTablesOnLine updates
	 * status, head count and order number on these objects, and the change and join dialogs
	 * receive this list.
	 */
	private List<Tables> AllTableList;
	private List<TableClass> tableClassList;

	private View orderTableLayout;
	private TextView foodMenuId;
	private TextView tvTableNum;

	/**
	 * Null until a table is tapped; the panel buttons, payment and the handler's order refresh all
	 * act on it.
	 */
	private Tables usedTable;// 计划使用台位
	/**
	 * onCheckedChanged compares the checked button's text with this label before it looks up a
	 * class, so a table class with exactly this name would list all tables instead of its own.
	 */
	private static final String ALL = "全 部";
	/**
	 * Never assigned, so every class button gets a BitmapDrawable with no bitmap in place of the
	 * radio indicator.
	 */
	private Bitmap bt = null;
	private Intent intent;
	private PredetermineDao predetermineDao;
	/**
	 * Shared by VerifyTable and alertOrder, each of which replaces it before showing; their
	 * dismiss listeners read back whichever dialog the field holds at that moment.
	 */
	private VerifyDialog verifyDialog;
	private RadioGroup orderTableGroup;
	private TextView payTheBill;
	private TextView btnCleanTable;
	private TextView btnhandleTable;
	private HandleTableWindow handleTableWindow;

	private ImageView ivRefreshTable;
	private RotateAnimation animation;
	private TextView btnAddDish;
	private TextView tvOrderTotalPrice;
	private TableClassDao tableClassDao;
	private ListView foodMenuListView;
	/**
	 * Dishes of the selected table's order, filled by queryTableSubOrder; the dish adapter in
	 * normal mode shows this exact list.
	 */
	private List<OrderDish> orderDishList;
	private TablesDao tableDao;
	/**
	 * First order from the last successful queryTableSubOrder response; backDish and callUpDish
	 * read its order number, totals and print fields.
	 */
	private Order order;
	private TableDishListAdapter dishListAdapter;
	/**
	 * Subsets of orderDishList built by initOrder when entering return or call-up mode; positions
	 * in the adapter's checked array index into these lists, not into orderDishList.
	 */
	private List<OrderDish> returnDishList;
	private List<OrderDish> callUpDishList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_table);
		PushManager.getInstance().initialize(this.getApplicationContext());

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopPollingService in onStop, so the polling service runs only while the
		// activity is started.
		PollingUtils.startPollingService(OrderTableActivity.this, 10,
				RenovateTableService.class,
				"gallavo.mpos.catering.service.RenovateTableService");
	}

	private void initView() {
		EbossApp = (EBossssssApp) getApplication();
		tableDao = EbossApp.getLocationHelper().getDaoSession().getTablesDao();
		tableClassDao = EbossApp.getLocationHelper().getDaoSession()
				.getTableClassDao();
		predetermineDao = EbossApp.getLocationHelper().getDaoSession()
				.getPredetermineDao();

		ClassTablesList = new ArrayList<Tables>();
		AllTableList = tableDao.queryBuilder()
				.orderAsc(TablesDao.Properties.SortNo).list();
		// An empty query result is replaced by an empty list so later loops and size checks need
		// no null test.
		if (AllTableList == null || AllTableList.size() < 1) {
			AllTableList = new ArrayList<Tables>();
		}
		tableClassList = tableClassDao.loadAll();
		if (tableClassList == null || tableClassList.size() < 1) {
			tableClassList = new ArrayList<TableClass>();
			// The prompt to add tables appears only when no table class is stored locally, the
			// device is not a second-generation one and the saved login role is "loginMember".
			if (!EbossApp.isSecondGenerationDevice()
					&& "loginMember".equals(SharedPreferencesUtils
							.getSharedPreString("loginRole"))) {
				VerifyTable();
			}
		}

		tableGridView = (GridView) findViewById(R.id.order_table_gridview);
		orderTableLayout = findViewById(R.id.order_table_layout);

		orderTableGroup = (RadioGroup) findViewById(R.id.ordor_table_group);

		foodMenuListView = (ListView) findViewById(R.id.food_menu_list);
		payTheBill = (TextView) findViewById(R.id.btn_buy_order);
		btnCleanTable = (TextView) findViewById(R.id.btn_clean_table);
		btnhandleTable = (TextView) findViewById(R.id.btn_handle_table);

		// Second-generation devices never show payment or table clearing; initOrder keeps this
		// rule when it shows the pay button again.
		if (EbossApp.isSecondGenerationDevice()) {
			payTheBill.setVisibility(View.GONE);
			btnCleanTable.setVisibility(View.GONE);
		}
		foodMenuId = (TextView) findViewById(R.id.eboss_food_menu_id);
		tvTableNum = (TextView) findViewById(R.id.tx_table_num);

		tvOrderTotalPrice = (TextView) findViewById(R.id.tv_order_total_price);
		btnAddDish = (TextView) findViewById(R.id.btn_add_dish);
		ImageView ebossHomePage = (ImageView) findViewById(R.id.eboss_homepage);
		ivRefreshTable = (ImageView) findViewById(R.id.iv_refresh_table);

		btnCleanTable.setOnClickListener(this);
		ivRefreshTable.setOnClickListener(this);
		ebossHomePage.setOnClickListener(this);
		btnhandleTable.setOnClickListener(this);
		btnAddDish.setOnClickListener(this);
		payTheBill.setOnClickListener(this);

		orderDishList = new ArrayList<OrderDish>();
		returnDishList = new ArrayList<OrderDish>();
		callUpDishList = new ArrayList<OrderDish>();

		// The dish adapter must exist before any click or server response calls dishListAdapter.
		initDishAdapter(orderDishList);

		orderTableGroup.setOnCheckedChangeListener(this);
		tableGridView.setOnItemClickListener(this);

		foodMenuListView.setOnItemClickListener(new TableDishListListener());

		flushPredetermine();
		initTable();
		initHandler();
	}

	/**
	 * Builds a fresh adapter on each call, so checked positions held by the old adapter are
	 * discarded and dishListAdapter always refers to the newest one.
	 */
	private void initDishAdapter(List<OrderDish> orderDishList) {
		dishListAdapter = new TableDishListAdapter(this, orderDishList);
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
				dishListAdapter);
		scaleInAnimationAdapter.setAbsListView(foodMenuListView);
		foodMenuListView.setAdapter(scaleInAnimationAdapter);

	}

	private void initTable() {
		// The server request is only sent here; its callback later updates the lists and calls
		// notifyDataSetChanged on the adapter that the setChecked call below creates.
		refreshTablesOnLine();
		RadioButton tempButton = new RadioButton(this);
		tempButton.setText(ALL);
		tempButton.setBackgroundResource(R.drawable.selector_btn_table);
		tempButton.setGravity(Gravity.CENTER);
		tempButton.setTextColor(Color.WHITE);

		tempButton.setTextSize(24);
		tempButton.setButtonDrawable(new BitmapDrawable(bt));
		orderTableGroup.addView(tempButton, LayoutParams.FILL_PARENT, 100);

		// Because the group's listener is already registered, this fires onCheckedChanged, which
		// fills ClassTablesList with all tables and builds the grid adapter.
		tempButton.setChecked(true);
		tvTableNum.setText(tempButton.getText().toString() + "(共"
				+ ClassTablesList.size() + "桌)");

		// One more button per stored table class, in DAO load order; their labels are the keys
		// that classTable later looks up.
		for (int i = 0; i < tableClassList.size(); i++) {
			RadioButton tempButton1 = new RadioButton(this);
			tempButton1.setText(tableClassList.get(i).getTableClassName());
			tempButton1.setBackgroundResource(R.drawable.selector_btn_table);
			tempButton1.setGravity(Gravity.CENTER);
			tempButton1.setTextColor(Color.WHITE);
			tempButton1.setTextSize(24);
			tempButton1.setButtonDrawable(new BitmapDrawable(bt));
			orderTableGroup
					.addView(tempButton1, LayoutParams.FILL_PARENT, 100);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's text is the only link to its class, so the table list is rebuilt
		// from the label and not from checkedId.
		RadioButton checkedButton = (RadioButton) group
				.findViewById(checkedId);
		ClassTablesList.clear();
		if (ALL.equals(checkedButton.getText().toString())) {
			ClassTablesList.addAll(AllTableList);
		} else {
			ClassTablesList.addAll(classTable(checkedButton.getText()
					.toString()));
		}
		tvTableNum.setText(checkedButton.getText().toString() + "(共"
				+ ClassTablesList.size() + "桌)");
		// The first call creates the adapter over ClassTablesList; later calls only notify it,
		// which works because the list instance never changes.
		if (tableAdapter == null) {
			tableAdapter = new TableAdapter(this, ClassTablesList);
			tableGridView.setAdapter(tableAdapter);
		} else {
			tableAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage:
			finish();
			break;
		case R.id.iv_refresh_table:
			refreshTablesOnLine();
			break;
		case R.id.btn_clean_table:
			// The button text is the mode: it reads clean_table in normal mode and cancel in
			// return or call-up mode, where pressing it calls initOrder(true, null) to leave that
			// mode.
			if (getResources().getText(R.string.clean_table).equals(
					btnCleanTable.getText().toString())) {
				cleanTable();
			} else {
				initOrder(true, null);
			}
			break;
		case R.id.btn_handle_table:
			handleTable();
			break;
		case R.id.btn_add_dish:// 加菜、退菜、起菜
			// In return mode the label is food_back and in call-up mode it is dish_up; any other
			// label opens the dish ordering screen for the selected table.
			if (getResources().getText(R.string.food_back).equals(
					btnAddDish.getText().toString())) {
				backDish();
			} else if (getResources().getText(R.string.dish_up).equals(
					btnAddDish.getText().toString())) {
				callUpDish();
			} else {
				intent = new Intent(this, OrderDishesActivity.class);
				intent.putExtra("table", usedTable);
				startIntentActivity(intent);
			}
			break;
		case R.id.btn_buy_order:// 结算
			PayTrade();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the currently filtered list, which is the one the grid adapter shows.
		usedTable = ClassTablesList.get(position);
		tvOrderTotalPrice.setText("");
		orderDishList.clear();
		// Leaves any return or call-up mode left over from the previous table before the new
		// table's panel is shown.
		initOrder(true,null);
		// A free table hides the panel and goes through the reservation check to open it; a booked
		// table only shows the panel; any other status also loads its dishes from the server.
		if (Constant.TABLE_FREE.equals(usedTable.getTableStatus())) {// 表示台位是free
			orderDishList.clear();
			orderTableLayout.setVisibility(View.GONE);
			verifyPredetermine(usedTable);

		} else if (Constant.TABLE_ORDERED.equals(usedTable.getTableStatus())) {// 表示台位是booked
			initMenu();
		} else {
			initMenu();
			queryTableSubOrder(usedTable);
		}
	}

	private void backDish() {
		// No popup is shown once the activity is finishing.
		if (isFinishing()) {
			return;
		} else {
			SparseArray<Boolean> array = dishListAdapter.getCheckedArray();
			if (array == null || array.size() < 1) {
				ToastUtils.showShort(OrderTableActivity.this, "没有选择菜品！");
			} else {
				// Positions refer to returnDishList, because in return mode the adapter was built
				// over that list.
				OrderDish orderDish = getCheckDish(array);
				if (orderDish == null) {
					ToastUtils.showShort(OrderTableActivity.this, "退单菜品为空，请重新选择！");
				} else {
					final BackDishWindow backDishWindow = new BackDishWindow(
							this, orderDish, order);
					backDishWindow.setOutsideTouchable(true);
					backDishWindow.showAtLocation(getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					// Dims the window while the popup is open; the dismiss listener restores full
					// opacity.
					backgroundAlpha(0.5f);// 设置背景暗度

					backDishWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									backgroundAlpha(1.0f);
									// getIsReturn may be null when the popup closes without a
									// result, so only an explicit true resets the mode and reloads
									// the order's dishes.
									if (backDishWindow.getIsReturn() != null
											&& backDishWindow.getIsReturn()) {
										initOrder(true,null);
										queryTableSubOrder(usedTable);
									}
								}
							});
				}
			}
		}
	}

	private void callUpDish() {
		// Kept final because the success callback reads it again to build the print list after the
		// request returns.
		final SparseArray<Boolean> array = dishListAdapter.getCheckedArray();
		if (array == null || array.size() < 1) {
			ToastUtils.showShort(OrderTableActivity.this, "没有选择菜品！");
		} else {
			final String dishsStr = getCheckDishListStr(array);
			if (dishsStr == null) {
				ToastUtils.showShort(OrderTableActivity.this, "起菜菜品为空，请重新选择！");
			} else {
				LoadingDialogHelper.show(this);
				// The operator name sent is the saved login name, or "店主" when none is saved; the
				// order number comes from the order loaded by the last queryTableSubOrder.
				EbossApp
						.getGallavoMsgBuilder()
						.CallupCDishMsg(
								dishsStr,
								Utils.isEmpty(
										SharedPreferencesUtils
												.getSharedPreString("loginName"))
										? "店主"
										: SharedPreferencesUtils
												.getSharedPreString("loginName"),order.getOrderNo()).send(
								new TextHttpResponseHandler() {
									@Override
									public void onFailure(int i,
											Header[] headers, String s,
											Throwable throwable) {
										LoadingDialogHelper.dismiss();
										ToastUtils.showShort(
												OrderTableActivity.this, "网络异常");
									}

									@Override
									public void onSuccess(int i,
											Header[] headers, String response) {
										LogUtils.i(TAG, response);
										LoadingDialogHelper.dismiss();
										ResponseMsg responseMsg = GallavoResponseMsgGenerator
												.callUpDishResponseMsg(response);
										if (responseMsg != null
												&& responseMsg.isSuccess()) {

											// Resetting to normal mode replaces the adapter but
											// leaves callUpDishList untouched, so the captured
											// checked positions still map to the right dishes in
											// getCheckDishList below.
											initOrder(true,null);
											ToastUtils.showShort(
													OrderTableActivity.this,
													"起菜成功！");
											List<OrderDish> dishList = getCheckDishList(array);

											PrintInfo printInfo = new PrintInfo(
													order.getGmtCreate(),
													null,
													order.getOrderNo(),
													order.getPrintName(),
													null,
													order.getPersonRelNum(),
													SharedPreferencesUtils
															.getSharedPreString("storeNo"),
													null, order.getTableId(),
													order.getSumPrice(),
													dishList);
											// The comma-joined id string sent to the server is
											// also stored on the print data.
											printInfo.setSpecialGoodsIDS(dishsStr);
											printData(printInfo);
										} else if (responseMsg != null) {
											ToastUtils.showShort(
													OrderTableActivity.this,
													responseMsg.result_code_msg);
										}
									}
								});

			}
		}
	}

	private void printData(PrintInfo printInfo) {
		// The kitchen printer is used only on devices that are not second-generation; PrintHelper
		// prints the call-up slip on every device, after the create channel has been set.
		if (!EbossApp.isSecondGenerationDevice()) {
			KitchenPrinter printer = new KitchenPrinter(
					OrderTableActivity.this, printInfo);
			printer.startPrintAdddish();
		}
		printInfo.setCreateChannel("1");
		new PrintHelper().printExternalOrder(this, printInfo,
				PrintHelper.PRINT_CALL_UP_DISH, false);
	}

	/**
	 * Walks the checked keys in ascending order and keeps overwriting the result, so with several
	 * dishes checked the one at the highest position is returned; an empty returnDishList gives
	 * null.
	 */
	private OrderDish getCheckDish(SparseArray<Boolean> array) {
		OrderDish orderDish = null;
		if (returnDishList.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				int position = array.keyAt(i);
				orderDish = returnDishList.get(position);
			}
			return orderDish;
		}
		return orderDish;
	}

	/**
	 * Each selected dish has special_req set to "4" before it is returned; these are the same
	 * objects that orderDishList holds, so the change also shows there until the next reload.
	 */
	private List<OrderDish> getCheckDishList(SparseArray<Boolean> array) {
		List<OrderDish> dishList = new ArrayList<OrderDish>();
		if (callUpDishList.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				int position = array.keyAt(i);
				callUpDishList.get(position).setSpecial_req("4");//打印起菜小票时要用到
				dishList.add(callUpDishList.get(position));
			}
			return dishList;
		}
		return dishList;
	}

	/**
	 * Joins the ids of the checked dishes with commas and drops the trailing comma; checked
	 * positions 0 and 2 holding ids 15 and 22 give "15,22", and nothing selected gives null.
	 */
	private String getCheckDishListStr(SparseArray<Boolean> array) {
		StringBuilder sb = new StringBuilder();
		if (callUpDishList.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				int position = array.keyAt(i);
				sb.append(callUpDishList.get(position).getId()).append(",");
			}
		}
		return sb.length() < 1 ? null : sb.substring(0, sb.length() - 1);
	}

	private void initMenu() {
		// Shows the order panel titled with the selected table's name; callers must have set
		// usedTable first.
		orderTableLayout.setVisibility(View.VISIBLE);
		foodMenuId.setText(usedTable.getTableName());

	}

	/**
	 * isInit true restores normal mode over orderDishList; false enters return mode when isReturn
	 * is true and call-up mode otherwise, so isReturn must be non-null on that path because it is
	 * unboxed.
	 */
	private void initOrder(Boolean isInit,Boolean isReturn) {
		if (isInit) {
			if (!EbossApp.isSecondGenerationDevice()) {
				payTheBill.setVisibility(View.VISIBLE);
			}
			btnAddDish.setText(getResources().getText(R.string.add_food));
			btnCleanTable
					.setText(getResources().getText(R.string.clean_table));
			btnhandleTable.setText(getResources().getString(R.string.more));
			initDishAdapter(orderDishList);
			dishListAdapter.setAlter(false, isReturn);
		} else {
			
			if (isReturn) {
				returnDishList = getReturnDishList(orderDishList);
				// With nothing to return the method stops after the toast, leaving the buttons and
				// adapter as they were.
				if (returnDishList.size() < 1) {
					ToastUtils.showShort(OrderTableActivity.this, "该桌台无可退的菜品");
					return;
				}
				payTheBill.setVisibility(View.GONE);
				initDishAdapter(returnDishList);
				btnAddDish.setText(getString(R.string.food_back));
				btnhandleTable.setText(getString(R.string.food_back));
			} else {
				callUpDishList = getCallUpDishList(orderDishList);
				// Same early stop for call-up mode when no dish qualifies.
				if (callUpDishList.size() < 1) {
					ToastUtils.showShort(OrderTableActivity.this, "该桌台无被叫起的菜品");
					return;
				}
				payTheBill.setVisibility(View.GONE);
				initDishAdapter(callUpDishList);
				btnhandleTable.setText(getString(R.string.dish_up));
				btnAddDish.setText(getString(R.string.dish_up));
			}
			// The clean button becomes cancel, which onClick routes back to normal mode.
			btnCleanTable.setText(getString(R.string.cancel));
			
			dishListAdapter.setAlter(true, isReturn);
		}

	}

	/**
	 * Dishes with return status "2" or gift flag "1" cannot be selected for return; the result
	 * holds the same OrderDish objects as the input.
	 */
	private List<OrderDish> getReturnDishList(List<OrderDish> orderDishList) {
		List<OrderDish> dishList = new ArrayList<OrderDish>();

		for (int i = 0; i < orderDishList.size(); i++) {
			if (!"2".equals(orderDishList.get(i).getReturn_status())
					&& !"1".equals(orderDishList.get(i).getGift_flag())) {
				dishList.add(orderDishList.get(i));
			}
		}
		return dishList;
	}
	
	/**
	 * Selects dishes whose special_req is "3" and whose return status is not "2", keeping the
	 * order of orderDishList.
	 */
	private List<OrderDish> getCallUpDishList(List<OrderDish> orderDishList) {
		List<OrderDish> dishList = new ArrayList<OrderDish>();

		for (int i = 0; i < orderDishList.size(); i++) {
			if ("3".equals(orderDishList.get(i).getSpecial_req()) && !"2".equals(orderDishList.get(i).getReturn_status())) { // 3为叫起，且未退单的。。
				dishList.add(orderDishList.get(i));
			}
		}
		return dishList;
	}

	private void initHandler() {
		// The handler is registered with the application so that messages from outside this
		// activity reach it; onDestroy clears the registration.
		MyHandler mHandler = new MyHandler(this);
		EbossApp.setmHandler(mHandler);
	}

	/**
	 * Static with a weak reference so that the handler, which the application holds, does not keep
	 * a destroyed activity in memory; messages that arrive after the activity is collected are
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<OrderTableActivity> mActivity;

		public MyHandler(OrderTableActivity activity) {
			mActivity = new WeakReference<OrderTableActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OrderTableActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				// Reloads table statuses from the server.
				case Constant.invalidateTable:
					activity.refreshTablesOnLine();
					break;
				case Constant.invalidateTableOrder:
					// Reloads the dishes of the open table only if one has been selected.
					if (activity.usedTable != null) {
						activity.orderTableLayout.setVisibility(View.VISIBLE);
						activity.queryTableSubOrder(activity.usedTable);
					}
					break;
				case Constant.changeTable:
					// Reloads tables and hides the order panel, since the selected table may no
					// longer hold the order.
					activity.refreshTablesOnLine();
					activity.orderTableLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	// 店铺尚无桌台时提示前往添加
	private void VerifyTable() {
		if (isFinishing()) {
			return;
		} else {
			verifyDialog = new VerifyDialog(OrderTableActivity.this,
					R.style.MyDialog, "您的店铺尚未添加桌台，是否前往添加？");
			verifyDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Only the confirm choice opens ManageActivity, with the VerifyTable
							// extra set to true.
							if (verifyDialog.getFlag()) { // 点击确定的时候.
								Intent intent = new Intent(OrderTableActivity.this,
										ManageActivity.class);
								intent.putExtra("VerifyTable", true);
								startIntentActivity(intent);
							}
						}
					});
			verifyDialog.show();
		}
	}

	private void refreshTablesOnLine() {
		try {
			// Created once and reused: a single turn around the icon's centre lasting 10000 ms;
			// the response callbacks clear it early.
			if (animation == null) {
				animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setRepeatCount(0);// 动画重复执行的次数
				animation.setFillAfter(false);// 如果设置为true，动画转化结束后被应用
				animation.setDuration(10000);// 设置动画持续时间
			}

			// The spin runs only when the icon is in the activated state; the callbacks check the
			// same state before clearing.
			if (ivRefreshTable.isActivated()) {
				ivRefreshTable.startAnimation(animation);
			}

			// The try block covers only building and sending the request; both callbacks run
			// later, outside it.
			EbossApp.getGallavoMsgBuilder()
					.findTableListMsg(
							SharedPreferencesUtils
									.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							if (ivRefreshTable.isActivated()) {
								ivRefreshTable.clearAnimation();
							}
							TableListByStoreNoResponse responseMsg = GallavoResponseMsgGenerator
									.generateTableListResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								// A null table list leaves everything unchanged, including the
								// grid.
								List<Table> tables = responseMsg.table_Info_json;
								if (tables != null) {
									for (int i = 0; i < tables.size(); i++) {
										for (int j = 0; j < ClassTablesList
												.size(); j++) {
											// Server ids are strings and local ids are numbers, so
											// the local id is turned into a string before
											// comparing; the first match wins and the loop breaks.
											if (tables.get(i).id
													.equals(""
															+ ClassTablesList
																	.get(j)
																	.getId())) {
												ClassTablesList
														.get(j)
														.setTableStatus(
																tables.get(i).tableStatus);
												// The head count is parsed only when the server
												// sends one, so an empty value keeps the local
												// count.
												if (!Utils.isEmpty(tables
														.get(i).tableRelPersonNum)) {
													ClassTablesList
															.get(j)
															.setTableRelPersonNum(
																	Integer.parseInt(tables
																			.get(i).tableRelPersonNum));
												}
												ClassTablesList.get(j)
														.setOrderNo(
																tables.get(i).orderNo);
												break;
											}
										}
										// The same update is applied to AllTableList so switching
										// class filters, or the change and join dialogs, see the
										// new status.
										for (int k = 0; k < AllTableList.size(); k++) {
											if (tables.get(i).id
													.equals(""
															+ AllTableList
																	.get(k)
																	.getId())) {
												AllTableList
														.get(k)
														.setTableStatus(
																tables.get(i).tableStatus);
												if (tables.get(i) != null
														&& !Utils.isEmpty(tables
																.get(i).tableRelPersonNum)) {
													AllTableList
															.get(k)
															.setTableRelPersonNum(
																	Integer.parseInt(tables
																			.get(i).tableRelPersonNum));
												}
												AllTableList
														.get(k)
														.setOrderNo(
																tables.get(i).orderNo);
												break;
											}
										}
									}
									// Called once after both lists are updated, which redraws the
									// grid.
									tableAdapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							if (ivRefreshTable.isActivated()) {
								ivRefreshTable.clearAnimation();
							}
							ToastUtils.showShort(getBaseContext(), "网络异常");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleTable() {

		// The popup is created once and keeps the button width measured at that time; the listener
		// maps the chosen label to an action on usedTable.
		if (handleTableWindow == null) {
			handleTableWindow = new HandleTableWindow(OrderTableActivity.this);
			handleTableWindow.setWidth(btnhandleTable.getWidth());
			handleTableWindow.setHeight(LayoutParams.WRAP_CONTENT);
			handleTableWindow
					.setmCheckedListener(new HandleTableWindow.CheckedListener() {

						@Override
						public void checked(String str) {
							if (getString(R.string.dish_up).equals(str)) {
								initOrder(false,false);
							} else if (getString(R.string.food_back).equals(str)) {
								initOrder(false,true);
							} else if (getString(R.string.change_table).equals(
									str)) {
								changeTable(usedTable);
							} else if (getString(R.string.plus_order).equals(
									str)) {
								plusOrder(usedTable);
							} else if (getString(R.string.print).equals(str)) {
								printOrder(usedTable);
							}
						}
					});
		}

		handleTableWindow.showAsDropDown(btnhandleTable);
	}

	private void printOrder(Tables table) {
		// A statement can be printed only for a table that holds an order number.
		if (Utils.isEmpty(table.getOrderNo())) {
			ToastUtils.showShort(OrderTableActivity.this, "桌台订单不存在");
		} else {
			PrintStatement printStatement = new PrintStatement(
					OrderTableActivity.this, table.getOrderNo());
			printStatement.print();
		}

	}

	private void PayTrade() {
		// Settlement is allowed only for a table whose status is TABLE_USED.
		if (Constant.TABLE_USED.equals(usedTable.getTableStatus())) {
			intoOrderMerge();
		} else {
			ToastUtils.showShort(OrderTableActivity.this, "该桌台未就餐!");
		}
	}

	/**
	 * Looks up the class by its name and uses the first match, so duplicate class names all map to
	 * that first class; an unknown name or a class without tables gives an empty list.
	 */
	private List<Tables> classTable(String className) {

		Long tableClassId = null;
		List<Tables> tables = null;
		List<TableClass> tableClasses = tableClassDao
				.queryBuilder()
				.where(TableClassDao.Properties.TableClassName.eq(className))
				.list();
		if (tableClasses != null && tableClasses.size() > 0) {
			tableClassId = tableClasses.get(0).getId();
		}
		if (tableClassId != null) {
			tables = tableDao
					.queryBuilder()
					.where(TablesDao.Properties.TableClassId.eq(tableClassId))
					.orderAsc(TablesDao.Properties.SortNo).list();
		}
		if (tables == null || tables.size() < 1) {
			tables = new ArrayList<Tables>();
		}
		return tables;
	}

	private void beginTable(final Tables table) {
		// Nothing is shown once the activity is finishing.
		if (isFinishing()) {
			return;
		} else {
			final BeginTableDialog localBeginTableDialog = new BeginTableDialog(
					OrderTableActivity.this, R.style.MyDialog, table);
			localBeginTableDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {

							Utils.hideKeyBoard(getWindow().getDecorView(),
									OrderTableActivity.this);
							String tableCliNum = localBeginTableDialog
									.getTableCliNum();
							// Only a positive head count creates an order, for example "4"; an
							// empty value or "0" closes the dialog without one. The order is
							// created for usedTable, not the table argument.
							if (!Utils.isEmpty(tableCliNum)
									&& Integer.parseInt(tableCliNum) > 0) {
								createOrder(usedTable, tableCliNum);
							}
						}
					});
			localBeginTableDialog.show();
		}

	}

	private void cleanTable() {

		final VerifyDialog verifyDialog = new VerifyDialog(
				OrderTableActivity.this, R.style.MyDialog, "确定清台吗？");
		verifyDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// getFlag is checked for null so that dismissing without a choice does
						// nothing.
						if (verifyDialog.getFlag() != null
								&& verifyDialog.getFlag()) {
							refreshTable(usedTable, Constant.TABLE_FREE);// 修改为free
						}
					}
				});
		verifyDialog.show();

	}

	private void changeTable(Tables table) {
		// Read before the dialog opens, because the dismiss listener replaces usedTable with the
		// chosen table and then gives it this order number.
		final String orderNo = table.getOrderNo();
		final ChangeTableDialog changeTableDialog = new ChangeTableDialog(
				OrderTableActivity.this, R.style.MyDialog, table, AllTableList);

		changeTableDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (changeTableDialog.getSelectedTable() != null) {
							// Only the in-memory selection and panel title change here; table
							// statuses are left as they were.
							usedTable = changeTableDialog.getSelectedTable();
							usedTable.setOrderNo(orderNo);
							initMenu();
						}
					}
				});
		changeTableDialog.show();
	}

	private void plusOrder(final Tables table) {
		final PlusOrderDialog plusOrderDialog = new PlusOrderDialog(
				OrderTableActivity.this, R.style.MyDialog, table, AllTableList);

		plusOrderDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						List<Order> orders = plusOrderDialog.getOrders();
						// Only a non-empty order list returned by the dialog starts payment.
						if (orders != null && orders.size() > 0) {
							startPay(orders);
						}
					}
				});
		plusOrderDialog.show();
	}

	private void startPay(List<Order> orders) {
		Intent intent = new Intent(OrderTableActivity.this,
				ChoosePrivilegeActivity.class);
		// The list is passed as a Serializable extra to ChoosePrivilegeActivity.
		intent.putExtra("orders", (Serializable) orders);
		startIntentActivity(intent);
	}

	/**
	 * Called after the server has created the order; it updates only the in-memory table (status
	 * TABLE_ORDERED, head count, order number) and redraws the grid before opening the dish
	 * screen, and tableDao is not written here.
	 */
	protected void startTable(String tableCliNum, String orderNo) {

		usedTable.setOrderNo(orderNo);
		usedTable.setTableStatus(Constant.TABLE_ORDERED);
		usedTable.setTableRelPersonNum(Integer.parseInt(tableCliNum));

		tableAdapter.notifyDataSetChanged();
		Intent intent = new Intent(OrderTableActivity.this, OrderDishesActivity.class);
		intent.putExtra("table", usedTable);
		intent.putExtra("tableCliNum", tableCliNum);
		startIntentActivity(intent);
	}

	/**
	 * Finds reservations for this table whose reminder time has passed and whose reserved time is
	 * still ahead, taking the one with the earliest reminder.
	 */
	private void verifyPredetermine(Tables table) {
		Predetermine predetermine = null;
		List<Predetermine> predetermineList = predetermineDao
				.queryBuilder()
				.where(PredetermineDao.Properties.TableId.eq(table.getId()),
						PredetermineDao.Properties.RemindTime.le(new Date()),
						PredetermineDao.Properties.PredetermineTime.ge(new Date()))
				.orderAsc(PredetermineDao.Properties.RemindTime).list();
		if (predetermineList != null && predetermineList.size() > 0) {
			predetermine = predetermineList.get(0);
		}
		if (predetermine != null
				&& (new Date().after(predetermine.getRemindTime()) || new Date()
						.before(predetermine.getPredetermineTime()))) {
			long timeOne = new Date().getTime();
			long timeTwo = predetermine.getPredetermineTime().getTime();
			// Whole minutes until the reservation, truncated toward zero: 1554000 ms ahead gives
			// 25.
			long minute = (timeTwo - timeOne) / (1000 * 60);
			alertOrder(minute);
		} else {
			beginTable(table);
		}
	}

	private void alertOrder(Long minute) {
		verifyDialog = new VerifyDialog(OrderTableActivity.this,
				R.style.MyDialog, "该桌台在" + minute + "分钟后有预定,是否继续开台？");
		verifyDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Opening the table anyway goes through the head-count dialog for
						// usedTable; the panel stays hidden until the order exists.
						if (verifyDialog.getFlag()) {
							beginTable(usedTable);
							orderTableLayout.setVisibility(View.GONE);
						}
					}
				});
		verifyDialog.show();
	}

	private void refreshTable(final Tables table, final int tableStatus) {
		
		// The operator sent is the saved login account, or the member number when no account is
		// saved; the status goes as a decimal string.
		LoadingDialogHelper.show(this);
		EbossApp
				.getGallavoMsgBuilder()
				.updateTableStatusMsg(
						table.getId().toString(), tableStatus + "",
						Utils.isEmpty(
								SharedPreferencesUtils
										.getSharedPreString("loginAccount"))
								? SharedPreferencesUtils
										.getSharedPreString("memberNo")
								: SharedPreferencesUtils
										.getSharedPreString("loginAccount"))
				.send(new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(OrderTableActivity.this, "网络异常");
					}

					@Override
					public void onSuccess(int arg0, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						UpdateTableStatusResponse responseMsg = GallavoResponseMsgGenerator
								.updateTableStatusResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							// Only a change to TABLE_FREE updates local state: the panel is
							// hidden, the order number cleared, the row saved through tableDao and
							// the grid redrawn.
							if (tableStatus == (Constant.TABLE_FREE)) {
								orderTableLayout.setVisibility(View.GONE);
								table.setTableStatus(tableStatus);
								table.setOrderNo(null);
								tableDao.update(table);
								tableAdapter.notifyDataSetChanged();
							}

						} else if (responseMsg != null && "404".equals(responseMsg.result_code)) {
							// A 404 result that lists table ids opens the popup for those tables;
							// a 404 without ids shows nothing.
							if (responseMsg.err_table_id != null && responseMsg.err_table_id.size() > 0) {
								alertAbnornalClearTable(table,responseMsg.err_table_id);
							}
							
						} else if (responseMsg != null) {
							ToastUtils.showShort(OrderTableActivity.this,
									responseMsg.result_code_msg);
						}
					}
				});
	}

	private void alertAbnornalClearTable(Tables table,List<ErrTableId> err_table_id) {
		// The popup is shown centred with the window dimmed; if it reports a clear, tables are
		// reloaded from the server and the panel hidden.
		final ClearTablepopupwindow clearTablepopupwindow = new ClearTablepopupwindow(OrderTableActivity.this, table, err_table_id);
		clearTablepopupwindow.setOutsideTouchable(true);
		clearTablepopupwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);//设置背景暗度
		clearTablepopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
			@Override  
			public void onDismiss() {  
				backgroundAlpha(1.0f);
				if (clearTablepopupwindow.getClear()) {
					refreshTablesOnLine();
					orderTableLayout.setVisibility(View.GONE);
				}
				
			}  
		});  
	}
	
	class TableDishListListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggles the checked state at that position in the current dish adapter, which
			// supplies the arrays read by backDish and callUpDish.
			dishListAdapter.check(position);
		}
	}

	public void flushPredetermine() {

		// Lets the method run even when initView has not yet set the DAO field, by taking it from
		// the application instance.
		if (predetermineDao == null) {
			predetermineDao = EBossssssApp.getInstance().getLocationHelper()
					.getDaoSession().getPredetermineDao();
		}

		List<Predetermine> predetermineList = predetermineDao.loadAll();
		if (predetermineList != null && predetermineList.size() > 0) {
			for (int i = 0; i < predetermineList.size(); i++) {
				// Deletes every stored reservation whose reserved time falls before the cutoff
				// that Utils.getSpecifiedBefore2 computes from the current date.
				if (predetermineList.get(i).getPredetermineTime()
						.before(Utils.getSpecifiedBefore2(new Date()))) {
					predetermineDao.delete(predetermineList.get(i));
				}
			}
		}
	}

	private void intoOrderMerge() {
		// Without a selected table or order number nothing is sent and no message is shown.
		if (usedTable == null || usedTable.getOrderNo() == null) {
			return;
		}
		LoadingDialogHelper.show(this);
		EbossApp
				.getGallavoMsgBuilder()
				.fndOrderByMergeNoMsg(
						usedTable.getOrderNo(),
						Utils.isEmpty(
								SharedPreferencesUtils
										.getSharedPreString("loginAccount"))
								? SharedPreferencesUtils
										.getSharedPreString("memberNo")
								: SharedPreferencesUtils
										.getSharedPreString("loginAccount"))
				.send(new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(OrderTableActivity.this, "网络异常");
					}

					@Override
					public void onSuccess(int i, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						FindOrdersByMergeNoResponse responseMsg = GallavoResponseMsgGenerator
								.findOrdersByMergeNoResponseMsg(response);
						// Result code "416" is checked before success: it shows a zero-amount
						// message and reloads the table's dishes rather than opening payment.
						if (responseMsg != null && "416".equals(responseMsg.result_code)) {
							ToastUtils.showShort(OrderTableActivity.this, "支付金额为零");
							queryTableSubOrder(usedTable);
							
						} else if (responseMsg != null && responseMsg.isSuccess()) {
							// A successful result passes the merge record, the orders (an empty
							// list when none are returned) and the payment details to
							// ChoosePrivilegeActivity.
							OrderMerge orderMerge = responseMsg.order_merge_Json;
							List<OrderDiscountPar> orderPayDetailList = responseMsg.order_pay_detail_model_json;
							intent = new Intent(OrderTableActivity.this,
									ChoosePrivilegeActivity.class);
							List<Order> orders = new ArrayList<Order>();
							if (responseMsg.order_model_list_json != null
									&& responseMsg.order_model_list_json.size() > 0) {
								orders.addAll(responseMsg.order_model_list_json);
							}
							intent.putExtra("orderMerge", orderMerge);
							intent.putExtra("orders", (Serializable) orders);
							intent.putExtra("orderPayDetailList",
									(Serializable) orderPayDetailList);
							startIntentActivity(intent);
						} else if (responseMsg != null
								&& responseMsg.order_model_list_json != null
								&& responseMsg.order_model_list_json.size() > 0) {
							// A result that is not successful but still carries orders opens
							// payment with the orders alone.
							intent = new Intent(OrderTableActivity.this,
									ChoosePrivilegeActivity.class);
							List<Order> orders = new ArrayList<Order>();
							orders.addAll(responseMsg.order_model_list_json);
							intent.putExtra("orders", (Serializable) orders);
							startIntentActivity(intent);
						}
					}
				});
	}

	private void queryTableSubOrder(Tables table) {

		// The panel is cleared and shown before the request, so a missing order number or a failed
		// request leaves an empty dish list.
		orderDishList.clear();
		dishListAdapter.notifyDataSetChanged();
		tvOrderTotalPrice.setText("");
		initMenu();
		if (Utils.isEmpty(table.getOrderNo())) {
			ToastUtils.showShort(OrderTableActivity.this, "桌台订单不存在");
		} else {
			final String requestOrderNo = table.getOrderNo();
			EbossApp
					.getGallavoMsgBuilder()
					.findSubSumarizeMsg(table.getOrderNo(), "", "0")
					.send(new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] headers,
								String s, Throwable throwable) {
						}

						@Override
						public void onSuccess(int arg0, Header[] headers,
								String response) {
							LogUtils.i(TAG, response);
							// Drops the response if another table or order was selected while the
							// request was pending, so stale dishes never replace the current ones.
							if (usedTable == null
									|| !requestOrderNo.equals(usedTable.getOrderNo())) {
								return;
							}
							QueryTableSubOrderResponseMsg responseMsg = GallavoResponseMsgGenerator
									.queryTableSubOrderResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								orderDishList.clear();
								if (responseMsg.orders != null
										&& responseMsg.orders.size() > 0) {
									// Only the first order is used for the totals and kept for
									// returns and call-ups.
									order = responseMsg.orders.get(0);
									// Operation status "1" shows the totals in the app colour, any
									// other status in red; the paid amount is settlement plus
									// sales price, so "80" and "20" show as paid 100 next to the
									// sum.
									if ("1".equals(responseMsg.orders.get(0)
											.getOperationStatus())) {
										if (!Utils.isEmpty(responseMsg.orders
												.get(0).getSumPrice())) {
											tvOrderTotalPrice
													.setText("总计：￥"
															+ Utils.formatMoney(new BigDecimal(
																	responseMsg.orders
																			.get(0)
																			.getSumPrice()))
															+ ", 已支付：￥"
															+ Utils.formatMoney(new BigDecimal(
																	responseMsg.orders
																			.get(0)
																			.getSettlementPrice())
																	.add(new BigDecimal(
																			responseMsg.orders
																					.get(0)
																					.getSalesPrice()))));
										}
										tvOrderTotalPrice
												.setTextColor(Constant.EBOSS_COLOR);
									} else {
										if (!Utils.isEmpty(responseMsg.orders
												.get(0).getSumPrice())) {
											tvOrderTotalPrice
													.setText("总计：￥"
															+ Utils.formatMoney(new BigDecimal(
																	responseMsg.orders
																			.get(0)
																			.getSumPrice()))
															+ ", 已支付：￥"
															+ Utils.formatMoney(new BigDecimal(
																	responseMsg.orders
																			.get(0)
																			.getSettlementPrice())
																	.add(new BigDecimal(
																			responseMsg.orders
																					.get(0)
																					.getSalesPrice()))));
										}
										tvOrderTotalPrice.setTextColor(Color.RED);
									}
									// Dishes from every sub-order are flattened into one list, in
									// response order.
									for (Subs sub : responseMsg.subs) {
										orderDishList.addAll(sub.goods);
									}
									dishListAdapter.notifyDataSetChanged();
								}
							}
						}
					});
		}
	}

	/**
	 * Sends store number, table id and head count; a success with an order number continues in
	 * startTable, otherwise the server's message is shown.
	 */
	private void createOrder(final Tables table, final String tableCliNum) {

		LoadingDialogHelper.show(this);
		EbossApp
				.getGallavoMsgBuilder()
				.addOrderMsg(
						SharedPreferencesUtils.getSharedPreString("storeNo"),
						table.getId().toString(), tableCliNum)
				.send(new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(OrderTableActivity.this, "网络异常");
					}

					@Override
					public void onSuccess(int i, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						AddOrderReResponseMsg responseMsg = GallavoResponseMsgGenerator
								.generateAddOrderResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							if (responseMsg.order_no != null) {
								startTable(tableCliNum, responseMsg.order_no);
							} else {
								ToastUtils.showShort(OrderTableActivity.this,
										responseMsg.result_code_msg);
							}
						} else if (responseMsg != null) {
							ToastUtils.showShort(OrderTableActivity.this,
									responseMsg.result_code_msg);
						}
					}
				});
	}

	/**
	 * Sets the alpha of the whole activity window, from 0.0 to 1.0; popups use 0.5 to dim it and
	 * 1.0 to restore it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onStop() {
		// Polling stops before the superclass call, matching the start in onStart.
		PollingUtils.stopPollingService(OrderTableActivity.this,
				RenovateTableService.class,
				"gallavo.mpos.catering.service.RenovateTableService");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handler from the application so later messages are not delivered to it.
		EBossssssApp.getInstance().setmHandler(null);
	}
}

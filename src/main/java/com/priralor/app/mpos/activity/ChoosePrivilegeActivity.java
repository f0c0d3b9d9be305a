/*
 * Lets staff choose a discount or a fixed price for each of several table orders passed in through
 * the launching Intent. It then merges those orders into one payable record on the server and
 * opens PayTypeActivity. Picking a row in the order list sets the shared order field, shows that
 * order's dishes (from the subs cache or fetched from the server), and makes it the target of
 * discount-grid clicks and fixed-price typing. Each choice is stored on the Order as an
 * OrderDiscountPar of type "1" (a discount id) or "3" (a fixed price), and addOrderMerge validates
 * and sends these. Once orderMerge is set, whether passed in or returned by the server, discount
 * changes are refused and the pay button goes straight to payment.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.PrintStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.ChoosePrivilegeAdapter;
import gallavo.mpos.adapter.DiscountListAdapter;
import gallavo.mpos.adapter.TableDishListAdapter;
import gallavo.mpos.catering.db.dao.Discount;
import gallavo.mpos.catering.db.dao.DiscountDao;
import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDiscountPar;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.GsonUtils;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class ChoosePrivilegeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {

	protected static final String TAG = "ChoosePrivilegeActivity";
	private TextView tvOrderPrice;
	private TextView tvOrderNum;
	/**
	 * Non-null means the merge already exists on the server; discount clicks and fixed-price edits
	 * then only show a toast.
	 */
	private OrderMerge orderMerge;
	private List<Order> orders;
	/**
	 * Per-order amounts supplied by the caller. When this list is non-empty, it overrides the
	 * computed subtotal and each order's privilege and price.
	 */
	private List<OrderDiscountPar> orderPayDetailList; 
	private ChoosePrivilegeAdapter choosePrivilegeAdapter;
	private List<Discount> discounts;
	private DiscountListAdapter discountAdapter;
	/**
	 * Dish lists already fetched from the server, grouped by order_no. New results are appended,
	 * so entries for several orders build up here and are reused when switching rows.
	 */
	private List<GallavoResponseMsg.Subs> subs;
	/**
	 * This list is given to dishListAdapter, so it is cleared and refilled in place and the
	 * adapter is notified afterwards.
	 */
	private List<OrderDish> orderDishList;
	private TableDishListAdapter dishListAdapter;
	/**
	 * The currently selected table order. Discount clicks, fixed-price input and dish queries all
	 * act on it.
	 */
	private Order order;
	private ListView lvOrderTable,lvSubOrder;
	private DiscountDao discountDao;
	/**
	 * The discount picked last in the grid. Typing a fixed price sets it back to null.
	 */
	private Discount discount;
	private EditText etFixedPrice;
	private LinearLayout llDiscount,llFixedPrice;
	private TextView tv_order_total_price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_privilege);
		initView();
	}

	/**
	 * Reads the extras before anything else because the rest of setup depends on them.
	 * initPrivilegeView, called last, reads orders.size() without a null check, so this screen
	 * needs the orders extra.
	 */
	private void initView() {
		Intent intent = getIntent();
		orders = (List<Order>) intent.getSerializableExtra("orders");
		orderMerge = (OrderMerge) intent.getSerializableExtra("orderMerge");
		orderPayDetailList = (List<OrderDiscountPar>) intent.getSerializableExtra("orderPayDetailList");
		subs = new ArrayList<GallavoResponseMsg.Subs>();
		orderDishList = new ArrayList<OrderDish>();
		
		ImageView btnX = (ImageView) findViewById(R.id.btn_x);
		llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
		llFixedPrice = (LinearLayout) findViewById(R.id.ll_fixed_price);
		tv_order_total_price = (TextView) findViewById(R.id.tv_order_total_price);
		
		ImageView btnOrderX = (ImageView) findViewById(R.id.btn_order_x);
		ImageView btnPrivilegeX = (ImageView) findViewById(R.id.btn_privilege_x);
		TextView btnPay = (TextView) findViewById(R.id.btn_pay);
		TextView btnCancelMerge = (TextView) findViewById(R.id.btn_cancel_merge);
		TextView btnPrintPayDetail = (TextView) findViewById(R.id.btn_print_pay_detail);
		TextView btnChoosePrivilege = (TextView) findViewById(R.id.btn_choose_privilege);
		TextView tvOrdermergeInfo = (TextView) this.findViewById(R.id.tv_ordermerge_info);
		RadioGroup rgPrivilege = (RadioGroup) findViewById(R.id.rg_privilege_type);
		RadioButton rbDiscount = (RadioButton) findViewById(R.id.rb_discount);
		tvOrderNum = (TextView) findViewById(R.id.tv_ordermerge_num);
		tvOrderPrice = (TextView) findViewById(R.id.tv_ordermerge_price);
		etFixedPrice = (EditText) findViewById(R.id.et_fixed_price);
		lvOrderTable = (ListView) findViewById(R.id.lv_order_tables);
		lvSubOrder = (ListView) this.findViewById(R.id.food_menu_list);
		
		// Checked before the listener is attached, so onCheckedChanged does not run for this
		// initial state and the panels keep their layout visibility.
		rbDiscount.setChecked(true);
		rgPrivilege.setOnCheckedChangeListener(this);
		etFixedPrice.addTextChangedListener(this);
		
		if (orders != null) {
			choosePrivilegeAdapter = new ChoosePrivilegeAdapter(this, orders);
			lvOrderTable.setAdapter(choosePrivilegeAdapter);
			// The first order is selected by default so that the grid and the fixed-price field
			// always have a target when the list is non-empty.
			if (orders.size() > 0) {
				order = orders.get(0);
				getOrderDishs(order);
			}
		}
		if (orderMerge != null) {
			tvOrdermergeInfo.setVisibility(View.VISIBLE);
			// A merge passed in from the caller means payment was already started, so the dialog
			// shows the merge notice at once.
			alertPaymentInfo();
		}

		lvOrderTable.setOnItemClickListener(this);
		btnPay.setOnClickListener(this);
		btnPrintPayDetail.setOnClickListener(this);
		btnCancelMerge.setOnClickListener(this);
		btnX.setOnClickListener(this);
		btnChoosePrivilege.setOnClickListener(this);
		btnOrderX.setOnClickListener(this);
		btnPrivilegeX.setOnClickListener(this);
		
		initPrivilegeView();
	}

	/**
	 * 初始化优惠方式界面
	 */
	private void initPrivilegeView() {
		
		// Subtotal of what is still payable across all tables, shown in tvOrderPrice.
		tvOrderNum.setText("桌台数(" + orders.size() + ")");
		BigDecimal totalPrice = new BigDecimal(0);
		GridView discountGridView = (GridView) findViewById(R.id.gv_discount_list);
		// Caller-supplied detail case: each entry adds orderPrice minus discountPrice, or plain
		// orderPrice when there is no discount. For example, 80 and 10 add 70. The amounts are
		// also copied onto the first order with the same orderNo.
		if (orderPayDetailList != null && orderPayDetailList.size() > 0) {
			for (int i = 0; i < orderPayDetailList.size(); i++) {
				if(!Utils.isEmpty(orderPayDetailList.get(i).getDiscountPrice())){
					totalPrice = totalPrice.add(new BigDecimal(orderPayDetailList.get(i).getOrderPrice()).subtract(new BigDecimal(orderPayDetailList.get(i).getDiscountPrice())));
				}else{
					totalPrice = totalPrice.add(new BigDecimal(orderPayDetailList.get(i).getOrderPrice()));
				}
				for (int j = 0; j < orders.size(); j++) {
					if (orders.get(j).getOrderNo().equals(orderPayDetailList.get(i).getOrderNo())) {
						orders.get(j).setPrivilege(orderPayDetailList.get(i).getDiscountPrice());
						orders.get(j).setOrderPrice(orderPayDetailList.get(i).getOrderPrice());
						break;	
					}
				}
			}
			tvOrderPrice.setText("小计:￥" + Utils.formatMoney(totalPrice));
			// An adapter already exists whenever orders was non-null in initView, so this usually
			// only refreshes the rows with the copied amounts.
			if (choosePrivilegeAdapter == null) {
				choosePrivilegeAdapter = new ChoosePrivilegeAdapter(this, orders);
				lvOrderTable.setAdapter(choosePrivilegeAdapter);
			}
			else {
				choosePrivilegeAdapter.notifyDataSetChanged();
			}

		} else {
			// Each order's payable amount is sumPrice − settlementPrice − returnPrice −
			// salesPrice. For example, 100 − 20 − 5 − 10 = 65.
			for (int j = 0; j < orders.size(); j++) {
				totalPrice = totalPrice.add(new BigDecimal(orders.get(j).getSumPrice()).subtract(new BigDecimal(orders.get(j).getSettlementPrice())).
						subtract(new BigDecimal(orders.get(j).getReturnPrice())).subtract((new BigDecimal(orders.get(j).getSalesPrice()))));
			}
			tvOrderPrice.setText("小计:￥" + Utils.formatMoney(totalPrice));
		}

		if (discountDao == null) {
			// The DAO is fetched lazily and kept. The grid lists every discount stored locally,
			// with no filtering.
			discountDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDiscountDao();
		}
		discounts = discountDao.loadAll();
		discountAdapter = new DiscountListAdapter(ChoosePrivilegeActivity.this, discounts);
		discountGridView.setAdapter(discountAdapter);
		discountGridView.setOnItemClickListener(new PrivilegeItemListner());
	}

	/**
	 * Turns a decimal rate into a label with 折 appended. A 3-character value is multiplied by 10
	 * ("0.8" gives "8.0折"), a 4-character value by 100 ("0.85" gives "85.00折"), and any other
	 * length is used as it is. The trailing zeros come from BigDecimal keeping the input's scale.
	 */
	private String getPrivilegeStr(String privilegeStr) {
		BigDecimal privilege;
		if (privilegeStr.length() == 3) {
			privilege = new BigDecimal(privilegeStr).multiply(new BigDecimal(10));
		} else if (privilegeStr.length() == 4) {
			privilege = new BigDecimal(privilegeStr).multiply(new BigDecimal(100));
		} else {
			privilege = new BigDecimal(privilegeStr);
		}
		return new StringBuilder(privilege.toString()).append("折").toString();
	}

	/**
	 * Handles taps on the discount grid for the currently selected order.
	 */
	class PrivilegeItemListner implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (orderMerge != null) {
				ToastUtils.showShort(ChoosePrivilegeActivity.this, "订单已创建，无法选择优惠");
			} else {
				// Clearing a non-empty fixed-price field runs this activity's afterTextChanged.
				// That unselects the grid and nulls discount, so the fixed price and the discount
				// never both stay active.
				etFixedPrice.getText().clear();
				// Clicking the discount that is already selected clears the order's privilege and
				// discount parameter without asking the server again. Any other discount is stored as type "1" with
				// its id, and the amounts come back asynchronously.
				if (discounts.get(position) == discountAdapter.getSelectedDiscount()) {
					order.setPrivilege(null);
					order.setOrderDiscountPar(null);
					
				}else {
					discount = discounts.get(position);
					order.setOrderDiscountPar(new OrderDiscountPar(order.getOrderNo(),
							discount.getId().toString(), "1"));
					countDiscountPrice(discounts.get(position));
				}
				// Runs in both branches and refreshes the order rows, so the reset or the pending
				// discount shows up immediately.
				discountAdapter.selectDiscount(position);
				choosePrivilegeAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 提示支付信息
	 */
	private void alertPaymentInfo() {
		VerifyDialog verifyDialog = new VerifyDialog(this, R.style.MyDialog, getString(R.string.ordermerge_info));
		verifyDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only these cases have actions. Other clicks registered in initView fall through to
		// default.
		switch (v.getId()) {
		case R.id.btn_x:
			finish();
			break;
		case R.id.btn_cancel_merge: // 取消合并
			deleteOrderMerge();
			break;
		case R.id.btn_print_pay_detail: // 打印对账
			printPayDetail();
			break;
		case R.id.btn_pay: // 结账
			addOrderMerge();
			break;
		default:
			break;
		}

	}

	/**
	 * 打印对账单
	 */
	private void printPayDetail() {
		// With a merge, one combined statement covers all orders. Without one, each order prints a
		// separate statement.
		if(orders != null && orderMerge != null){
			PrintStatement printStatement = new PrintStatement(this, orders, orderMerge);
			printStatement.printStatement();
		}else if(orders != null){
			for(int i=0;i<orders.size();i++){
				PrintStatement printStatement = new PrintStatement(this, orders.get(i));
				printStatement.print();
			}
		}else{
			ToastUtils.showShort(this, "查询订单信息失败");
		}
		
	}

	/**
	 * 创建合并单
	 */
	private void addOrderMerge() {
		 if (orderMerge == null) {
			 List<OrderDiscountPar> orderPars = new ArrayList<OrderDiscountPar>();
			 BigDecimal amount = new BigDecimal(0);
			 // Builds one OrderDiscountPar per order, in list order. Orders with no choice get a
			 // par with blank discount fields, so the server still receives every orderNo.
			 for (int i = 0; i < orders.size(); i++) {
				 if (orders.get(i).getOrderDiscountPar() != null && "1".equals(orders.get(i).getOrderDiscountPar().getDiscountType())) {
					 orderPars.add(orders.get(i).getOrderDiscountPar());
				 }else if(orders.get(i).getOrderDiscountPar() != null && "3".equals(orders.get(i).getOrderDiscountPar().getDiscountType())){
					 // Fixed-price checks: the value must pass the money format, be above 0, and
					 // not exceed the order's payable amount. For example, 70 against a payable 65
					 // is rejected. Any failure returns before a request is sent.
					 if (Utils.matchMoney(orders.get(i).getOrderDiscountPar().getDiscountNo())) {
						if (new BigDecimal(orders.get(i).getOrderDiscountPar().getDiscountNo()).compareTo(new BigDecimal(0)) <= 0) {
							ToastUtils.showShort(this, "一口价需大于0");
							return;
						}
					 }else{
						 ToastUtils.showShort(this, "一口价输入有误");
						 return;
					 }
					 if(new BigDecimal(orders.get(i).getOrderDiscountPar().getDiscountNo()).compareTo(new BigDecimal(orders.get(i).getSumPrice()).subtract(new BigDecimal(orders.get(i).getSettlementPrice())).
							 subtract(new BigDecimal(orders.get(i).getReturnPrice())).subtract((new BigDecimal(orders.get(i).getSalesPrice())))) > 0){
						 ToastUtils.showShort(this, "一口价不可大于应付金额");
						 return;
					 }else{
						 orderPars.add(orders.get(i).getOrderDiscountPar());
					 }
				 }else {
					 orderPars.add(new OrderDiscountPar(orders.get(i).getOrderNo(), "", ""));
				 }
				 amount = amount.add(new BigDecimal(orders.get(i).getSumPrice()).subtract(new BigDecimal(orders.get(i).getSettlementPrice())).
						 subtract(new BigDecimal(orders.get(i).getReturnPrice())).subtract((new BigDecimal(orders.get(i).getSalesPrice()))));
			 }
			 // The merge is refused when the combined payable amount of all orders is zero or
			 // less, for example when everything is already settled.
			 if (amount.compareTo(new BigDecimal(0)) <= 0) {
				 ToastUtils.showShort(this, "总金额小于等于0，创建支付失败");
				 return;
			 }
			 // This local variable hides the order field; it holds the JSON array of discount
			 // parameters.
			 String order = GsonUtils.bean2Json(orderPars);
			 LoadingDialogHelper.show(this);
			 EBossssssApp.getInstance()
			 .getGallavoMsgBuilder()
			 .addOrderMerge(
					 order,
					 Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginAccount"))? SharedPreferencesUtils.getSharedPreString("memberNo") 
							 : SharedPreferencesUtils.getSharedPreString("loginAccount"), SharedPreferencesUtils
							 .getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

						 @Override
						 public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							 // On transport failure the dialog is dismissed and nothing else
							 // happens; orderMerge stays null, so the user can tap pay again.
							 LoadingDialogHelper.dismiss();
						 }

						 @Override
						 public void onSuccess(int arg0, Header[] arg1, String arg2) {
							 
							 LoadingDialogHelper.dismiss();
							 LogUtils.i(TAG, arg2);
							 GallavoResponseMsg.OrderMergeMsg responseMsg = GallavoResponseMsgGenerator.orderMergeResponseMsg(arg2);
							 if (responseMsg != null && responseMsg.isSuccess()) {
								 // Stored before the null check. A successful response without a
								 // merge leaves the field null and the screen in place.
								 orderMerge = responseMsg.order_merge_json;
								 if (orderMerge != null) {
									 Intent intent = new Intent(ChoosePrivilegeActivity.this, PayTypeActivity.class);
									 intent.putExtra("orderMerge", orderMerge);
									 startIntentActivity(intent);
								 }
							 }else if (responseMsg != null) {
								 ToastUtils.showLong(ChoosePrivilegeActivity.this, responseMsg.result_code_msg);
							 }
						 }
					 });

		 }else {
			 // The merge already exists, so payment opens directly without creating another one.
			 Intent intent = new Intent(this, PayTypeActivity.class);
			 intent.putExtra("orderMerge", orderMerge);
			 startIntentActivity(intent);
		 }
	 }

	/**
	 * 取消合并
	 */
	private void deleteOrderMerge() {
		 // With no merge there is nothing to delete on the server, and the screen simply closes.
		 if (orderMerge != null) {
			 LoadingDialogHelper.show(this);
			 EBossssssApp.getInstance()
			 .getGallavoMsgBuilder()
			 .deleteOrderMerge(orderMerge.getMergeNo())
			 .send(new TextHttpResponseHandler() {
				 @Override
				 public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					 LoadingDialogHelper.dismiss();
				 }

				 @Override
				 public void onSuccess(int arg0, Header[] arg1, String arg2) {
					 LogUtils.i(TAG, arg2);
					 LoadingDialogHelper.dismiss();
					 GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.deleteOrderMergeMsg(arg2);
					 if (responseMsg != null && responseMsg.isSuccess()) {
						 // Closes only after the server confirms the deletion. An error message is
						 // shown otherwise, and transport failures only dismiss the dialog.
						 finish();
					 } else if (responseMsg != null) {
						 ToastUtils.showShort(ChoosePrivilegeActivity.this, responseMsg.result_code_msg);
					 }
				 }
			 });
		 }else {
			 finish();
		 }
	 }

	 /**
	  * 查询点菜单
	  * 
	  * @param orderNo 订单号
	  */
	 private void queryTableSubGoods(String orderNo) {
		 if (Utils.isEmpty(orderNo)) {
			 ToastUtils.showShort(this, "桌台订单不存在");
			 return;
		 }
		 EBossssssApp.getInstance().getGallavoMsgBuilder().findSubGoods(orderNo).send(new TextHttpResponseHandler() {

			 @Override
			 public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				 ToastUtils.showShort(ChoosePrivilegeActivity.this, "查询桌台菜单失败");
			 }

			 @Override
			 public void onSuccess(int arg0, Header[] arg1, String arg2) {
				 LogUtils.i(TAG, arg2);
				 GallavoResponseMsg.SubGoodsMsg responseMsg = GallavoResponseMsgGenerator.subGoodsResponseMsg(arg2);
				 if (responseMsg != null && responseMsg.isSuccess()) {
					 if (responseMsg.subs == null || responseMsg.subs.size() < 1) {
						 ToastUtils.showShort(ChoosePrivilegeActivity.this, "查询桌台菜单失败");
						 return;
					 }
					 // After the append, orderDishList is rebuilt from the field order as it is
					 // when the response arrives, not from the orderNo argument. A row picked
					 // while the request was running therefore gets its dishes shown.
					 subs.addAll(responseMsg.subs);
					 orderDishList.clear();
					for (int i = 0; i < subs.size(); i++) {
						if (order.getOrderNo().equals(subs.get(i).order_no)) {
							 orderDishList.addAll(subs.get(i).goods);
						}
					}
					 if (dishListAdapter == null) {
						 dishListAdapter = new TableDishListAdapter(ChoosePrivilegeActivity.this, orderDishList);
						 lvSubOrder.setAdapter(dishListAdapter);
					 }
					 else {
						 dishListAdapter.notifyDataSetChanged();
					 }
				 }
			 }

		 });

	 }

	 /**
	  * 将一位或两位的折扣数字换算为小数
	  */
 	public BigDecimal getPrivilege(String strPrivilege) {
		// Turns a one- or two-digit rate into a fraction: "8" becomes 0.8 and "85" becomes 0.85.
		// Any other length returns null. Division by 10 or 100 always terminates, so no rounding
		// mode is needed.
		BigDecimal privilege = null;
		if (strPrivilege.length() == 1) {
			privilege = new BigDecimal(strPrivilege).divide(new BigDecimal(10));
		}else if(strPrivilege.length() == 2){
			privilege = new BigDecimal(strPrivilege).divide(new BigDecimal(100));
		}
		return privilege;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, including a clear, drops the grid selection.
		discountAdapter.unSelectDiscount();
		 if (orderMerge != null) {
			 // With a merge, the edit is undone and refused.
			 etFixedPrice.getText().clear();
			 ToastUtils.showShort(ChoosePrivilegeActivity.this, "订单已创建，无法选择优惠");
		 }else {
			 discount = null;
			 if (Utils.matchMoney(s.toString()) && order != null) {
				 if (Utils.matchMoney(s.toString())) {
					    // Fixed-price case: privilege = payable − entered, and orderPrice =
					    // payable. With payable 65 and 50 entered, privilege is 15 and orderPrice
					    // 65. The par records the entered text with type "3" for addOrderMerge to
					    // validate. Text that fails the money check leaves the order's previous
					    // privilege and parameter unchanged.
					    order.setPrivilege(new BigDecimal(order.getSumPrice()).subtract(new BigDecimal(order.getSettlementPrice())).
				  	 				 subtract(new BigDecimal(order.getReturnPrice())).subtract((new BigDecimal(order.getSalesPrice()))).subtract(new BigDecimal(s.toString())).toString());
				  	    order.setOrderPrice(new BigDecimal(order.getSumPrice()).subtract(new BigDecimal(order.getSettlementPrice())).
					  	 				 subtract(new BigDecimal(order.getReturnPrice())).subtract((new BigDecimal(order.getSalesPrice()))).toString());
				  	    order.setOrderDiscountPar(new OrderDiscountPar(order.getOrderNo(),
						 					s.toString(), "3"));
				 }
				 choosePrivilegeAdapter.notifyDataSetChanged();
			 }
		 }
	}
	
	/**
	 * 根据选择的优惠方式计算优惠价格
	 * @param discount 选择的优惠方式
	 */
	private void countDiscountPrice(Discount discount) {
			// Captures the order selected at the time of the click, so the asynchronous result
			// updates that order even if another row is picked meanwhile.
			final Order target = order;
			EBossssssApp.getInstance().getGallavoMsgBuilder().CountDiscountPriceMsg(discount.getId().toString(),target.getOrderNo(),SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					LogUtils.i(TAG, arg2);
					GallavoResponseMsg.CountDiscountPriceMsg responseMsg = GallavoResponseMsgGenerator.countDiscountPriceMsg(arg2);
					if(responseMsg != null && responseMsg.isSuccess()){
						GallavoResponseMsg.DiscountCount discountCount = responseMsg.discount_price_count_model_json;
						// Each field is copied only when the server returns it, so missing values
						// keep what the order already had.
						if(discountCount.discountPrice != null){
							 //优惠金额
							target.setPrivilege(discountCount.discountPrice.toString());
						}
						if(discountCount.orderDiscountPrice != null){
							//订单优惠后金额
							target.setDiscountPrice(discountCount.orderDiscountPrice.toString());
						}
						
						if(discountCount.orderPrice != null){
							target.setOrderPrice(discountCount.orderPrice);
						}
						choosePrivilegeAdapter.notifyDataSetChanged();
					}
				}

				// Failures are ignored; the order keeps its type "1" parameter but no recomputed
				// amounts.
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					
				}
			});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped row becomes the target of later discount and fixed-price input.
		order = orders.get(position);
		getOrderDishs(order);
	}

	private void getOrderDishs(Order order) {
		// Summary of the selected order: total is sumPrice, paid is settlementPrice + salesPrice,
		// returned is returnPrice.
		tv_order_total_price.setText("总计："+"￥"+Utils.formatMoney(new BigDecimal(order.getSumPrice())) + ", 已支付："+"￥"+Utils.formatMoney(new BigDecimal(order.getSettlementPrice()).add(new BigDecimal(order.getSalesPrice())))+",已退："+"￥"+Utils.formatMoney(new BigDecimal(order.getReturnPrice())));
		// Cleared and refreshed first, so the previous table's dishes disappear while the new ones
		// load.
		orderDishList.clear();
		if (dishListAdapter != null) {
			dishListAdapter.notifyDataSetChanged();
		}
		// The server is queried only when the cache has no dishes for this order. Callers set the
		// order field to the same order beforehand, which the query callback relies on.
		if (subs != null && subs.size() >= 1) {
			 for(int i = 0 ;i < subs.size();i++){
				if (order.getOrderNo().equals(subs.get(i).order_no)) {
					orderDishList.addAll(subs.get(i).goods);
				}
			 }
			 if (orderDishList != null && orderDishList.size() >= 1){
				 if (dishListAdapter == null) {
					 dishListAdapter = new TableDishListAdapter(ChoosePrivilegeActivity.this, orderDishList);
					 lvSubOrder.setAdapter(dishListAdapter);
				 }
				 else {
					 dishListAdapter.notifyDataSetChanged();
				 }
				 
			 }else {
				 queryTableSubGoods(order.getOrderNo());
			 }
			 
		 }else {
			 queryTableSubGoods(order.getOrderNo());
		 } 
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching mode only swaps which input panel is visible; a choice already stored on the
		// order is kept.
		switch (checkedId) {
		case R.id.rb_discount:
			llDiscount.setVisibility(View.VISIBLE);
			llFixedPrice.setVisibility(View.GONE);
			break;
		case R.id.rb_fixed_price:
			llDiscount.setVisibility(View.GONE);
			llFixedPrice.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	
	
}

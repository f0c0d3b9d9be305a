/*
 * Lists a store's orders for a chosen time range and status, shows a totals summary, filters the
 * loaded orders by order number, and opens a detail view that can print a receipt. Changing the
 * spinner or either time label resets paging to page 1, then calls getTradeDetail for the paged
 * list and findOrderSum for the totals. Scrolling to the bottom of the list fetches the next page
 * of 20 into the shared orders list. The adapter's alter callback runs getOrderDetail, whose
 * successful reply is kept in responseMsg, drawn by initOrderDetailView and later read by
 * printBill. While searchOrders has entries, both paging and item taps use the filtered list
 * instead of orders.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.PrintStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.OrderDetailAdapter;
import gallavo.mpos.adapter.OrderListAdapter;
import gallavo.mpos.adapter.OrderPaymentAdapter;
import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.WheelTimePopupWindow;

import org.apache.http.Header;

public class OrderManagerFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

	protected static final String TAG = "OrderManagerFragment";
	private Spinner spStatus;
	private TextView txStartTime, txEndTime;
	private WheelTimePopupWindow startTimeWindow;
	private WheelTimePopupWindow endTimeWindow;
	private ListView lvOrders,lvDetailSub;
	private ListView lvDetailPayment;
	/**
	 * Holds every page fetched so far for the current range and status; a page 1 response replaces
	 * its contents and later pages append to it.
	 */
	private List<Order> orders;
	/**
	 * Holds the orders whose number contains the filter text; while it is non-empty, list taps
	 * index into it and scroll paging is skipped.
	 */
	private List<Order> searchOrders;
	private String[] statuses;
	/**
	 * Status code sent with the list and totals queries; it is set by the spinner and is an empty
	 * string for positions other than 1 and 2.
	 */
	private String status = "";
	private OrderListAdapter orderAdapter;
	private OrderDetailAdapter dishAdapter;
	private OrderPaymentAdapter orderPaymentAdapter;
	/**
	 * page is the page number of the latest list request and is stepped back when a request brings
	 * nothing, so the next scroll asks for the same page again; lastItem is the count of rows up
	 * to and including the last visible one, updated by onScroll.
	 */
	private Integer page,lastItem;
	/**
	 * Suppresses the loading dialog for the first list request only; it becomes false as soon as
	 * any list response arrives, success or failure.
	 */
	private Boolean isFirst = true;
	private EditText etOrderNo;
	private View ll_time_pick;
	private View rl_et_order_no;
	private TextView tv_order_no;
	private TextView tv_order_return_price,tv_order_sum_price,tv_order_actual_price,tv_order_sale_price,tv_order_pay_price,tv_order_unpay_price,tv_print_order,tv_order_sum_price_num;	
	
	private LinearLayout ll_order_detial,ll_order_list;
	private TextView tv_detail_order_no, tv_detail_table_id, tv_detail_person_num, tv_detail_create_time,
			tv_detail_finish_time, tv_detail_order_status, tv_detail_sum_price, tv_detail_return_price,
			tv_detail_sales_price, tv_detail_yingfu_amount, tv_detail_settlement_price;	
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_order_manager, null);
		spStatus = (Spinner) view.findViewById(R.id.spinner_status);
		txStartTime = (TextView) view.findViewById(R.id.start_time);
		txEndTime = (TextView) view.findViewById(R.id.end_time);
		lvOrders = (ListView) view.findViewById(R.id.lv_order);
		lvDetailSub = (ListView) view.findViewById(R.id.lv_detail_sub);
		lvDetailPayment = (ListView) view.findViewById(R.id.lv_payment);
		ll_time_pick = view.findViewById(R.id.ll_time_pick);
		rl_et_order_no = view.findViewById(R.id.rl_et_order_no);
		tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
		tv_order_return_price = (TextView) view.findViewById(R.id.tv_order_return_price);
		tv_order_sum_price = (TextView) view.findViewById(R.id.tv_order_sum_price);
		tv_order_actual_price = (TextView) view.findViewById(R.id.tv_order_actual_price);
		tv_order_sale_price = (TextView) view.findViewById(R.id.tv_order_sale_price);
		tv_order_pay_price = (TextView) view.findViewById(R.id.tv_order_pay_price);
		tv_order_unpay_price = (TextView) view.findViewById(R.id.tv_order_unpay_price);
		tv_print_order = (TextView) view.findViewById(R.id.tv_print_order);
		tv_order_sum_price_num = (TextView) view.findViewById(R.id.tv_order_sum_price_num);
		
		etOrderNo = (EditText) view.findViewById(R.id.et_order_id);
		ll_order_detial = (LinearLayout) view.findViewById(R.id.ll_order_detial);
		ll_order_list = (LinearLayout) view.findViewById(R.id.ll_order_list);
		
		tv_detail_order_no = (TextView) view.findViewById(R.id.tv_detail_order_no);
		tv_detail_table_id = (TextView) view.findViewById(R.id.tv_detail_table_id);
		tv_detail_person_num = (TextView) view.findViewById(R.id.tv_detail_person_num);
		tv_detail_create_time = (TextView) view.findViewById(R.id.tv_detail_create_time);
		tv_detail_finish_time = (TextView) view.findViewById(R.id.tv_detail_finish_time);
		tv_detail_order_status = (TextView) view.findViewById(R.id.tv_detail_order_status);
		tv_detail_sum_price = (TextView) view.findViewById(R.id.tv_detail_sum_price);
		tv_detail_return_price = (TextView) view.findViewById(R.id.tv_detail_return_price);
		tv_detail_sales_price = (TextView) view.findViewById(R.id.tv_detail_sales_price);
		tv_detail_yingfu_amount = (TextView) view.findViewById(R.id.tv_detail_yingfu_amount);
		tv_detail_settlement_price = (TextView) view.findViewById(R.id.tv_detail_settlement_price);		

		tv_order_no.setOnClickListener(this);
		txStartTime.setOnClickListener(this);
		txEndTime.setOnClickListener(this);
		tv_print_order.setOnClickListener(this);

		// 设置默认开始时间与结束时间
		txStartTime.setText("开始时间:" + Utils.getSpecifiedDayBefore(Utils.formatDateYMDHM()));
		txEndTime.setText("结束时间:" + Utils.formatDateYMDHM());
		//设置默认起始页为1
		page = 1;
		// 为开始时间和结束时间TextView添加监听器
		txStartTime.addTextChangedListener(this);
		txEndTime.addTextChangedListener(this);
		// 初始化orders
		orders = new ArrayList<Order>();
		//查询项
		searchOrders = new ArrayList<Order>();
		
		etOrderNo.addTextChangedListener(new OrderNoWatcher());
		initSpinner();
		initOrders(orders);
		return view;
	}

	/**
	 * Builds a new OrderListAdapter over the given list, wraps it in the scale-in animation
	 * adapter and replaces the orderAdapter field, so later notifyDataSetChanged calls reach
	 * whichever list was bound last. It is called with orders for the full list and with
	 * searchOrders for the filter.
	 */
	private void initOrders(List<Order> orders) {
		// 用给定的订单列表设置列表适配器，滑到底部时加载下一页
		orderAdapter = new OrderListAdapter(context, orders);
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(orderAdapter);
		scaleInAnimationAdapter.setAbsListView(lvOrders);
		orderAdapter.setAlterListener(new OrderDetailListener());
		lvOrders.setAdapter(scaleInAnimationAdapter);
		lvOrders.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is skipped while a filter result is shown, so a filtered list never
				// starts a network fetch.
				if(searchOrders.size()<=0){
				// Fetches only when scrolling has stopped with the last loaded row visible.
				// Example: 20 rows loaded, first visible row 10 and 10 rows visible give lastItem
				// 20, equal to the count, so page goes from 1 to 2 and the next 20 are requested.
				if (lastItem == view.getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE) {
					page++;
					// substring(5) strips the label prefix "开始时间:" or "结束时间:", each five
					// characters long, so only the formatted time reaches the query.
					getTradeDetail(txStartTime.getText().toString().substring(5),
							txEndTime.getText().toString().substring(5), status);
				}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}
	
	/**
	 * Shows exactly one of the detail panel and the list panel.
	 */
	private void exchangeOrderView(Boolean isDetail) {
		if(isDetail){
			ll_order_detial.setVisibility(View.VISIBLE);
			ll_order_list.setVisibility(View.GONE);
		}else{
			ll_order_detial.setVisibility(View.GONE);
			ll_order_list.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Search mode hides the time picker, shows the order-number field and relabels the toggle with
	 * the back text; onClick compares that label to decide which way to toggle. Leaving search
	 * mode empties searchOrders and rebinds the full orders list, which also re-enables scroll
	 * paging.
	 */
	private void searchOrder(Boolean isSearch) {
		if(isSearch){
			ll_time_pick.setVisibility(View.GONE);
			rl_et_order_no.setVisibility(View.VISIBLE);
			tv_order_no.setText(getResources().getString(R.string.back));
		}else{
			searchOrders.clear();
			initOrders(orders);
			ll_time_pick.setVisibility(View.VISIBLE);
			rl_et_order_no.setVisibility(View.GONE);
			tv_order_no.setText(getResources().getString(R.string.order_no));
		}
	}

	private void initSpinner() {
		statuses = context.getResources().getStringArray(R.array.status);
		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(context,
				R.layout.myspinner_item, statuses);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStatus.setAdapter(statusAdapter);
		spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Spinner position 1 sends status "2" and position 2 sends "1", the codes
				// getOrderStatus shows as unsettled and settled.
				if (pos == 1) {
					status = "2";
				} else if (pos == 2) {
					status = "1";
				} else {
					status = "";
				}
				// A new status starts again from page 1, so the list response replaces orders
				// instead of appending.
				page = 1;
				getTradeDetail(txStartTime.getText().toString().substring(5),
						txEndTime.getText().toString().substring(5), status);
				findOrderSum(txStartTime.getText().toString().substring(5),
						txEndTime.getText().toString().substring(5), status);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			// The start popup is built once, seeded with the time parsed from the label at the
			// first tap; later taps reuse the same window.
			if (startTimeWindow == null) {
				startTimeWindow = new WheelTimePopupWindow(context, view, txStartTime,
						Utils.string2Date(txStartTime.getText().toString().substring(5)));
			}
			startTimeWindow.setTextStartTimeWindow();
			break;
		case R.id.end_time:
			if (endTimeWindow == null) {
				// The end popup is built once and seeded with the current time rather than the
				// label's value.
				endTimeWindow = new WheelTimePopupWindow(context, view, txEndTime, new Date());
			}
			endTimeWindow.setTextEndTimeWindow();
			break;		
		case R.id.tv_order_no:
			// The toggle direction is read from the label text, which searchOrder switches between
			// the order-number and back strings.
			if (getResources().getString(R.string.order_no).equals(tv_order_no.getText().toString())) {				
				searchOrder(true);
			} else {
				searchOrder(false);
			}
			break;
		case R.id.tv_print_order:
			// responseMsg is set only after a successful detail load, so tapping print before any
			// order has been opened does nothing.
			if(responseMsg!=null){
				printBill();
			}			
			break;
		default:
			break;
		}
	}

	/**
	 * Prints a receipt from the stored detail using the first payment record only, passing its
	 * amount for both amount arguments. initOrderDetailView hides the print button when the
	 * payment list is empty, so it can only be tapped when get(0) has an entry.
	 */
	private void printBill() {
		PrintStatement printStatement = new PrintStatement(context, responseMsg.order_model_json.getOrderNo(),
				responseMsg.order_payment_list_json.get(0).getMergeNo(),
				responseMsg.order_payment_list_json.get(0).getPayChannel(),
				responseMsg.order_payment_list_json.get(0).getAmount(),
				responseMsg.order_payment_list_json.get(0).getAmount());
		printStatement.printStatement();
	}

	/**
	 * Last successfully loaded order detail; printBill reads it, and every successful
	 * getOrderDetail replaces it.
	 */
	private GallavoResponseMsg.OrderDetailResponseMsg responseMsg;
	
	/**
	 * The loading dialog is dismissed in both callbacks. On success the view switches to the
	 * detail panel, stores the reply and draws it; a failed result shows its message, a network
	 * failure shows a generic toast, and an unparsable reply shows nothing.
	 */
	private void getOrderDetail(Order order) {
		LoadingDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.FindOrderDetailMsg(order.getOrderNo()).send(new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.OrderDetailResponseMsg responseMsg = GallavoResponseMsgGenerator.orderDetailResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							exchangeOrderView(true);
							OrderManagerFragment.this.responseMsg = responseMsg;
							initOrderDetailView(responseMsg);
						} else if (responseMsg != null) {
							ToastUtils.showShort(context, responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						ToastUtils.showShort(context, "网络异常");
						LoadingDialogHelper.dismiss();
					}
				});	
	}
	
	private void initOrderDetailView(GallavoResponseMsg.OrderDetailResponseMsg responseMsg) {
		if(responseMsg.order_model_json != null){
			if(responseMsg.order_model_json.getOrderNo() != null){
				tv_detail_order_no.setText(responseMsg.order_model_json.getOrderNo());
			}
			if(responseMsg.order_model_json.getPrintName() != null){
				tv_detail_table_id.setText(responseMsg.order_model_json.getPrintName());
			}
			if(responseMsg.order_model_json.getPersonRelNum() != null){
				tv_detail_person_num.setText((responseMsg.order_model_json.getPersonRelNum()));
			}
			if(responseMsg.order_model_json.getGmtCreate() != null){
				// Timestamps arrive as strings of epoch milliseconds, parsed with Long.parseLong
				// and passed to Date(long).
				tv_detail_create_time.setText(Utils.formatDate(new Date(Long.parseLong(responseMsg.order_model_json.getGmtCreate()))));
			}
			if(responseMsg.order_model_json.getGmtModify() != null){
				tv_detail_finish_time.setText(Utils.formatDate(new Date(Long.parseLong(responseMsg.order_model_json.getGmtModify()))));
			}
			// Status "1" colours the status text with the app colour and shows the print button;
			// any other non-null status colours it opaque red and hides printing; a null status
			// leaves both unchanged.
			if("1".equals(responseMsg.order_model_json.getOperationStatus())){
				tv_detail_order_status.setTextColor(Constant.EBOSS_COLOR);
				tv_print_order.setVisibility(View.VISIBLE);
			} else if(responseMsg.order_model_json.getOperationStatus() != null){
				tv_detail_order_status.setTextColor(0xFFFF0000);
				tv_print_order.setVisibility(View.GONE);
			}
			//判断是否有支付记录，没有则不显示打印小票
			if(responseMsg.order_payment_list_json.size() < 1){
				tv_print_order.setVisibility(View.GONE);
			}
			if(responseMsg.order_model_json.getOperationStatus() != null){
				tv_detail_order_status.setText(getOrderStatus(responseMsg.order_model_json.getOperationStatus()));
			}
			
			if(responseMsg.order_model_json.getSumPrice() != null){
				tv_detail_sum_price.setText("￥" + Utils.formatMoney(new BigDecimal(responseMsg.order_model_json.getSumPrice())));
			}
			if(responseMsg.order_model_json.getReturnPrice() != null){
				tv_detail_return_price.setText("￥" + Utils.formatMoney(new BigDecimal(responseMsg.order_model_json.getReturnPrice())));
			}
			if(responseMsg.order_model_json.getSalesPrice() != null){
				tv_detail_sales_price.setText("￥" + Utils.formatMoney(new BigDecimal(responseMsg.order_model_json.getSalesPrice())));
			}
			
			// Amount payable is sum minus return minus sales minus settlement, shown only when all
			// four are present. Example: sum 100, return 10, sales 5 and settlement 60 give 25.
			if(responseMsg.order_model_json.getSalesPrice() != null && responseMsg.order_model_json.getSettlementPrice() != null && responseMsg.order_model_json.getReturnPrice() != null && responseMsg.order_model_json.getSumPrice() != null){
				tv_detail_yingfu_amount.setText("￥" + Utils.formatMoney(new BigDecimal(responseMsg.order_model_json.getSumPrice())
				.subtract(new BigDecimal(responseMsg.order_model_json.getReturnPrice())).subtract(
				new BigDecimal(responseMsg.order_model_json.getSalesPrice())).subtract(
				new BigDecimal(responseMsg.order_model_json.getSettlementPrice()))));
			}

			if(responseMsg.order_model_json.getSettlementPrice() != null){
				tv_detail_settlement_price.setText("￥" + Utils.formatMoney(new BigDecimal(responseMsg.order_model_json.getSettlementPrice())));
			}
		}
		// With no sub-orders, the dish and payment lists are emptied and the method returns.
		if(responseMsg.order_sub_list_json == null || responseMsg.order_sub_list_json.size() <= 0){
			lvDetailSub.setAdapter(null);
			lvDetailPayment.setAdapter(null);
			return;
		}
		// Flattens each sub-order into rows: order time, operator, its goods, a subtotal row and
		// two empty OrderDish rows as spacing. An empty operator name is shown as "店主".
		List<OrderDish> dishList = new ArrayList<OrderDish>();
		for(int i=0; i< responseMsg.order_sub_list_json.size(); i++){
			OrderDish txNull = new OrderDish("下单时间:", Utils.formatDate(new Date(Long.parseLong(responseMsg.order_sub_list_json.get(i).gmt_create))));
			OrderDish orderPerson = new OrderDish("下单人:", Utils.isEmpty(responseMsg.order_sub_list_json.get(i).operator_name) ? "店主" : responseMsg.order_sub_list_json.get(i).operator_name);
			
			dishList.add(txNull);
			dishList.add(orderPerson);
			dishList.addAll(responseMsg.order_sub_list_json.get(i).goods);
						
			OrderDish sumPrice = new OrderDish("小计", "￥" + responseMsg.order_sub_list_json.get(i).total_price);
			OrderDish returnPrice = new OrderDish();
			OrderDish sales = new OrderDish();
			
			dishList.add(sumPrice);
			dishList.add(returnPrice);
			dishList.add(sales);
		}	

		// Returned items follow all sub-orders, each as a heading row, return time, return
		// sub-order id, operator, goods, subtotal, reason and one empty row.
		for(int i=0; i< responseMsg.order_sub_return_json.size(); i++){
			OrderDish txNull = new OrderDish("               退菜详情");
			OrderDish orderNo = new OrderDish("退单时间:", Utils.formatDate(new Date(Long.parseLong(responseMsg.order_sub_return_json.get(i).gmt_create))));
			OrderDish sum = new OrderDish("退单号", responseMsg.order_sub_return_json.get(i).return_reason.sub_id);
			OrderDish orderPerson = new OrderDish("退单人:", Utils.isEmpty(responseMsg.order_sub_return_json.get(i).operator_name) ? "店主" : responseMsg.order_sub_return_json.get(i).operator_name);
			
			dishList.add(txNull);
			dishList.add(orderNo);
			dishList.add(sum);
			dishList.add(orderPerson);
			dishList.addAll(responseMsg.order_sub_return_json.get(i).goods);
						
			OrderDish sumPrice = new OrderDish("小计", "￥" + responseMsg.order_sub_return_json.get(i).total_price);
			OrderDish returnPrice = new OrderDish("原因：", responseMsg.order_sub_return_json.get(i).return_reason.reason);
			OrderDish sales = new OrderDish();
			
			dishList.add(sumPrice);
			dishList.add(returnPrice);
			dishList.add(sales);
		}	

		dishAdapter = new OrderDetailAdapter(context, dishList);
		lvDetailSub.setAdapter(dishAdapter);
		
		// The payment list gets an adapter only when it has entries; otherwise the previous
		// order's payments are cleared.
		if(responseMsg.order_payment_list_json != null && responseMsg.order_payment_list_json.size() > 0){
			orderPaymentAdapter = new OrderPaymentAdapter(context, responseMsg.order_payment_list_json);
			lvDetailPayment.setAdapter(orderPaymentAdapter);
		} else {
			lvDetailPayment.setAdapter(null);
		}
	}
	
	// 查询订单汇总
	private void findOrderSum(String startTime, String endTime, String status) {
		// Times in the labels stop at minutes, so the start gets ":00" and the end ":59"; an end
		// of 18:30 then covers through 18:30:59. getTradeDetail widens its times the same way.
		StringBuffer strStartTime = new StringBuffer(startTime).append(":00");
		StringBuffer strEndTime = new StringBuffer(endTime).append(":59");
		EBossssssApp.getInstance().getGallavoMsgBuilder().FindOrderSumMsg(
				SharedPreferencesUtils.getSharedPreString("storeNo"), strStartTime.toString(),
				strEndTime.toString(), status).send(new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String response) {
						LogUtils.i(TAG, response);
						GallavoResponseMsg.FindOrderSumByStoreResponseMsg responseMsg = GallavoResponseMsgGenerator
								.findOrderSumByStoreResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess() && responseMsg.order_sum_model_json != null) {
							if(responseMsg.order_sum_model_json.orderCountNum != null){
								// Font size shrinks as the order count gets longer: more than
								// three characters use 16, two or three use 18, and one or none
								// use 20. Example: "1234" gives 16 and "57" gives 18.
								if(responseMsg.order_sum_model_json.orderCountNum.length() > 3){
									tv_order_sum_price_num.setTextSize(16);
								} else if(responseMsg.order_sum_model_json.orderCountNum.length() > 1){
									tv_order_sum_price_num.setTextSize(18);
								} else {
									tv_order_sum_price_num.setTextSize(20);
								}
								tv_order_sum_price_num.setText("订单总额(" + responseMsg.order_sum_model_json.orderCountNum + "笔)");
							}
							if(responseMsg.order_sum_model_json.orderReturnPrice != null){
								tv_order_return_price.setText("￥" + responseMsg.order_sum_model_json.orderReturnPrice);
							}
							if(responseMsg.order_sum_model_json.orderSumPrice != null){
								tv_order_sum_price.setText("￥" + responseMsg.order_sum_model_json.orderSumPrice);
							}
							if(responseMsg.order_sum_model_json.orderSumSales != null){
								tv_order_sale_price.setText("￥" + responseMsg.order_sum_model_json.orderSumSales);
							}
							if(responseMsg.order_sum_model_json.orderSettlement != null){
								tv_order_pay_price.setText("￥" + responseMsg.order_sum_model_json.orderSettlement);
							}
							if(responseMsg.order_sum_model_json.orderUnpay != null){
								tv_order_unpay_price.setText("￥" + responseMsg.order_sum_model_json.orderUnpay);
							}
							if(responseMsg.order_sum_model_json.orderSettlement != null && responseMsg.order_sum_model_json.orderReturnPayed != null){
								// Actual received is settlement minus returned payments, using
								// exact BigDecimal subtraction; settlement 500 and returns 30 show
								// 470.
								tv_order_actual_price.setText("￥" + new BigDecimal(responseMsg.order_sum_model_json.orderSettlement)
								.subtract(new BigDecimal(responseMsg.order_sum_model_json.orderReturnPayed)));
							}
						}
					}
					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					}
				});
	}

	// 查询交易明细
	private void getTradeDetail(String startTime, String endTime, String status) {
		// The start must be strictly earlier than the end; equal times are rejected with a toast
		// and no request is sent.
		if (!Utils.string2Date(startTime).before(Utils.string2Date(endTime))) {
			ToastUtils.showShort(context, "开始时间需早于结束时间");
		} else {
			// The first request skips the loading dialog; dismiss is still called in both
			// callbacks.
			if(!isFirst){
				LoadingDialogHelper.show(context);
			}
			StringBuffer strStartTime = new StringBuffer(startTime).append(":00");
			StringBuffer strEndTime = new StringBuffer(endTime).append(":59");
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.buildFindOrderListMsg(
							SharedPreferencesUtils.getSharedPreString("storeNo"),
							strStartTime.toString(), strEndTime.toString(), page + "", "20", status).send(new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, String response) {
							LogUtils.i(TAG, response);
							isFirst = false;
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.FindOrderListByStoreResponseMsg responseMsg = 
									GallavoResponseMsgGenerator.findOrderListByStoreResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								// Page 1 replaces the list; later pages append to it.
								if(page == 1){
									orders.clear();
								}
								orders.addAll(responseMsg.order_model_json);
								orderAdapter.notifyDataSetChanged();
								// An empty page steps page back, so the next scroll to the bottom
								// asks for the same page again instead of moving past it.
								if(responseMsg.order_model_json.size() < 1){
									page = page - 1;
									ToastUtils.showLong(context, "没有更多数据了");
								}				
							} else if(responseMsg != null && ("002").equals(responseMsg.result_code)){
								page = page - 1;
								ToastUtils.showLong(context, "没有更多数据了");
							} else if (responseMsg != null) {
								page = page - 1;
								ToastUtils.showLong(context, responseMsg.result_code_msg);
							} else {
								page = page - 1;
							}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							isFirst = false;
							// A network failure also steps page back so the same page is retried
							// on the next scroll.
							page = page - 1;
							LoadingDialogHelper.dismiss();
							ToastUtils.showLong(context, "网络异常");
						}
					});			
		}
	}
	
	class OrderDetailListener implements OrderListAdapter.AlterListener {

		@Override
		public void alter(int position) {
			// The position is read against searchOrders whenever it has entries, otherwise against
			// orders, matching the list that the last initOrders call bound.
			if(searchOrders.size() > 0){
				getOrderDetail(searchOrders.get(position));
			}else{
				getOrderDetail(orders.get(position));
			}			
		}
	}
	
	class OrderNoWatcher implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps each loaded order whose number contains the typed text anywhere, with
			// case-sensitive matching, and rebinds the list to the matches. With no loaded orders,
			// typing leaves the list as it is.
			if(orders.size() > 0){
				searchOrders.clear();
				for(int i=0 ;i< orders.size(); i++){
					if(orders.get(i).getOrderNo().contains(s)){
						searchOrders.add(orders.get(i));
					}
				}
				initOrders(searchOrders);
			} else {
				return;
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}		
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Either time label changing resets to page 1 and reloads both the list and the totals
		// with the current status.
		page = 1;
		getTradeDetail(txStartTime.getText().toString().substring(5), txEndTime.getText().toString().substring(5), status);
		findOrderSum(txStartTime.getText().toString().substring(5), txEndTime.getText().toString().substring(5), status);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	
	/**
	 * Status "1" maps to "已结清"; "2" and every other value map to "未结清". Callers check for null
	 * first, since switching on a null string throws NullPointerException.
	 */
	private String getOrderStatus(String orderStatus) {
		String orderStatusRet = "";
		switch (orderStatus) {
		case "1":// 已结清
			orderStatusRet = "已结清";
			break;
		case "2": // 未结清
			orderStatusRet = "未结清";
			break;
		default:
			orderStatusRet = "未结清";
			break;
		}
		return orderStatusRet;
	}	
}

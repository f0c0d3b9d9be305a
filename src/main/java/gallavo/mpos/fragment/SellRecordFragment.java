/*
 * Shows the store's orders for a minute-precision time range with paging, plus a seven-day sales
 * line chart. initView wires the views, sets the end label to the current time and the start label
 * from Utils.getSpecifiedDayBefore of it, requests page 1 through getTradeDetail, then loads the
 * chart through initWeekChart. The shared page counter is raised by the scroll listener or reset
 * to 1 by the search button before each fetch. getTradeDetail lowers it again when a fetch brings
 * nothing new, so the next scroll asks for the same page. Loaded orders build up in one list that
 * initOrderView counts and totals.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import gallavo.mpos.adapter.BillDetailAdapter;
import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.WeekChartView;
import gallavo.mpos.widget.WheelTimePopupWindow;

import org.apache.http.Header;

/**
 * 
 * @ClassName: SellRecordFragment
 * @Description: 销售统计
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class SellRecordFragment extends BaseFragment implements View.OnClickListener {

	private TextView selledNum, selledTotalPrice;
	private LinearLayout layoutWeekView;
	private LinearLayout layoutBillDetail;
	private ListView billListView;
	private BillDetailAdapter myAdapter;
	private TextView txStartTime, txEndTime;

	// page is the 1-based page last requested; lastItem is the position just past the bottom
	// visible row, set in onScroll and compared in onScrollStateChanged.
	private Integer page, lastItem;
	private LayoutInflater inflater;

	protected static final String TAG = "SellStatisticFragment";

	private WheelTimePopupWindow startTimeWindow, endTimeWindow;

	private View hasNoRecordLayout;

	// Holds the orders loaded for the current search across pages; it is cleared only when page 1
	// succeeds and is otherwise appended to in place.
	private List<Order> orders = null;

	@Override
	public void initData(Bundle saveInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_sell_statistics, null);
		layoutWeekView = (LinearLayout) view
				.findViewById(R.id.layout_week_amount_view);
		layoutBillDetail = (LinearLayout) view
				.findViewById(R.id.bill_detail_layout);
		billListView = (ListView) view.findViewById(R.id.bill_detail_listview);
		selledNum = (TextView) view.findViewById(R.id.selled_num);
		selledTotalPrice = (TextView) view.findViewById(R.id.selled_total_price);
		txStartTime = (TextView) view.findViewById(R.id.start_day_time);
		txEndTime = (TextView) view.findViewById(R.id.end_day_time);
		TextView btnStartSearch = (TextView) view.findViewById(R.id.btn_start_search);
		
		View startTimeLayout = view.findViewById(R.id.choose_start_time_layout);
		View endTimeLayout = view.findViewById(R.id.choose_end_time_layout);
		hasNoRecordLayout = view.findViewById(R.id.has_no_record_layout);

		btnStartSearch.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);

		txStartTime.setText(Utils.getSpecifiedDayBefore(Utils
				.formatDateYMDHM()));
		txEndTime.setText(Utils.formatDateYMDHM());

		orders = new ArrayList<Order>();
		myAdapter = new BillDetailAdapter(context, orders);
		ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(
				myAdapter);
		animAdapter.setAbsListView(billListView);
		billListView.setAdapter(animAdapter);

		// 滚动到底部时加载下一页
		billListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More rows load only when scrolling stops with the last row visible: with 20
				// rows, first visible 14 and 6 visible, lastItem is 20 and matches the adapter
				// count.
				if (lastItem == view.getAdapter().getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					page++;
					getTradeDetail(txStartTime.getText().toString(), txEndTime
							.getText().toString());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		// page must be set before the first fetch, because getTradeDetail sends it and the reply
		// handler tests it.
		page = 1;
		getTradeDetail(txStartTime.getText().toString().trim(), txEndTime
				.getText().toString().trim());
		initWeekChart();
		return view;
	}

	private void initWeekChart() {
		// Keys are the day (MM.dd) of each returned timestamp and values are its amount; two
		// entries on the same day keep only the later amount.
		final HashMap<String, Double> amountsMap = new HashMap<String, Double>();
		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.findStatisticStoreAmout(
				SharedPreferencesUtils
						.getSharedPreString("storeNo")).send(
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						LogUtils.i(TAG, arg2);
						GallavoResponseMsg.FindStatisticStoreAmoutResponseMsg findStatisticStoreAmoutResponseMsg = GallavoResponseMsgGenerator
								.findStatisticStoreAmoutResponseMsg(arg2);
						if (findStatisticStoreAmoutResponseMsg != null
								&& findStatisticStoreAmoutResponseMsg
										.isSuccess()) {
							List<GallavoResponseMsg.StoreAmountsStatistic> statistic_store_amounts_json = findStatisticStoreAmoutResponseMsg.statistic_store_amounts_json;
							SimpleDateFormat sf = new SimpleDateFormat("MM.dd",
									Locale.getDefault());
							if (statistic_store_amounts_json != null
									&& statistic_store_amounts_json.size() > 0) {

								for (int i = 0; i < statistic_store_amounts_json
										.size(); i++) {
									// date is parsed as epoch milliseconds and amount as a double;
									// a non-numeric value throws NumberFormatException inside the
									// handler.
									amountsMap.put(
											sf.format(new Date(
													Long.parseLong(statistic_store_amounts_json
															.get(i).date))),
											Double.parseDouble(statistic_store_amounts_json
													.get(i).amount));

								}
								initWeekView(amountsMap);
							}
						} else if (findStatisticStoreAmoutResponseMsg != null
								&& "002"
										.equals(findStatisticStoreAmoutResponseMsg.result_code)) {
							// Result code 002 replaces the chart area with the no-record layout;
							// other failures leave the chart area as it was.
							View noRecord = LayoutInflater.from(context)
									.inflate(R.layout.rl_no_record, null);
							noRecord.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT));
							layoutWeekView.removeAllViews();
							layoutWeekView.addView(noRecord);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {

					}
				});
	}

	/**
	 * 补齐最近七天中没有销售额的日期(记为0)并绘制周销售额折线图
	 * 
	 * @param map 日期(MM.dd)到销售额的映射
	 */
	protected void initWeekView(HashMap<String, Double> map) {
		if (map == null || map.size() < 1) {
			return;
		}
		// Each date already present as a key is removed from the seven-date list, so only the
		// missing days remain; the match is by string equality, so keys must use the same MM.dd
		// text as Utils.get7StateDate.
		Iterator<String> iter = map.keySet().iterator();
		ArrayList<String> list = Utils.get7StateDate();
		while (iter.hasNext()) {
			String key = iter.next();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(key)) {
					map.put(key, map.get(key));
					list.remove(i);
				}
			}
		}

		// Missing days get 0.0, so the max loop below finds a value for each of the seven dates.
		// Keys outside those seven days stay in the map and are passed to the chart as well.
		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i), 0.0);
		}
		Double maxnum = 0D;
		ArrayList<String> pjlist = Utils.get7StateDate();
		for (int i = 0; i < pjlist.size(); i++) {
			if (map.get(pjlist.get(i)) > maxnum) {
				maxnum = map.get(pjlist.get(i));
			}
		}

		// 纵轴最大值向上取整到100的倍数
		maxnum = Math.ceil(maxnum / 100) * 100;
		View week_amount_view = inflater.inflate(R.layout.layout_week_amount,
				null);
		WeekChartView sellChartView = (WeekChartView) week_amount_view
				.findViewById(R.id.week_chart_view);
		sellChartView.SetTuView(map, 50, 1000, " ", " ", true);

		// For example, a top day of 345.6 gives a rounded maximum of 400 with steps of 100; when
		// every day is 0, fixed values of 100 and 25 are used instead.
		if (maxnum < 1) {
			sellChartView.setTotalvalue(100);
			sellChartView.setPjvalue(25);
		} else {
			sellChartView.setTotalvalue(maxnum.intValue());
			sellChartView.setPjvalue(maxnum.intValue() / 4);
		}
		sellChartView.setMap(map);
		sellChartView.setMargint(20);
		sellChartView.setMarginb(50);
		sellChartView.setMstyle(WeekChartView.Mstyle.Line);
		layoutWeekView.removeAllViews();
		layoutWeekView.addView(week_amount_view);
	}

	private void getTradeDetail(String startTime, String endTime) {
		// The start must be strictly before the end. The labels hold times to the minute, so :00
		// and :59 are appended to give second-level bounds that include the whole end minute. An
		// invalid range lowers page to undo the caller's change.
		if (Utils.string2Date(startTime).before(Utils.string2Date(endTime))) {
			LoadingDialogHelper.show(context);
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.buildFindOrderListMsg(
					SharedPreferencesUtils
							.getSharedPreString("storeNo"),
					startTime + ":00", endTime + ":59", page + "", "20", "1")
					.send(new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							LogUtils.i(TAG, arg2);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.FindOrderListByStoreResponseMsg findOrderResponseMsg = GallavoResponseMsgGenerator
									.findOrderListByStoreResponseMsg(arg2);
							if (findOrderResponseMsg != null
									&& findOrderResponseMsg.isSuccess()) {
								// A successful page 1 starts a new result set, and later pages
								// append to it. An empty page lowers page, so the next scroll asks
								// for the same page again.
								if (page == 1) {
									orders.clear();
								}
								orders.addAll(findOrderResponseMsg.order_model_json);
								if (findOrderResponseMsg.order_model_json.isEmpty()) {
									page--;
								}
								if (orders == null || orders.size() < 1) {

									hasNoRecordLayout.setVisibility(View.VISIBLE);
									layoutBillDetail.setVisibility(View.GONE);
								} else {
									initOrderView(orders);
								}
							} else if (findOrderResponseMsg != null
									&& "002".equals(findOrderResponseMsg.result_code)) {
								// Code 002 on page 1 means there are no orders at all; on later
								// pages it means the end has been reached. In both cases page is
								// lowered.
								if (page == 1) {
									hasNoRecordLayout.setVisibility(View.VISIBLE);
									layoutBillDetail.setVisibility(View.GONE);
								} else {
									ToastUtils.showShort(context, "没有更多数据了");
								}
								page--;
							} else if (findOrderResponseMsg != null) {
								page--;
								ToastUtils.showShort(context,findOrderResponseMsg.result_code_msg);
							} else {
								page--;
							}
						}

						// A failed request lowers page so that the next scroll asks for the same
						// page again.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							page--;
							LoadingDialogHelper.dismiss();
							ToastUtils.showShort(context, "没有更多数据了");
						}
					});
		} else {
			page--;
			ToastUtils.showShort(context, "开始时间需早于结束时间");
		}
	}

	protected void initOrderView(List<Order> orders) {
		hasNoRecordLayout.setVisibility(View.GONE);
		layoutBillDetail.setVisibility(View.VISIBLE);
		// The count and total cover every loaded page, not only the last one. Orders with no sum
		// price are skipped: prices 12.50, null and 7.50 give three orders and a total of 20.00
		// before formatting.
		myAdapter.notifyDataSetChanged();
		selledNum.setText("共计" + orders.size() + "笔,总销售额 : ");
		BigDecimal totalPrice = new BigDecimal(0);
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getSumPrice() != null) {
				totalPrice = new BigDecimal(orders.get(i).getSumPrice())
						.add(totalPrice);
			}
		}
		selledTotalPrice.setText(Utils.formatMoney(totalPrice) + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_start_time_layout:
			// The start popup opens at the label's current time and the end popup at the current
			// time; each is built once and reused afterwards.
			if (startTimeWindow == null) {
				startTimeWindow = new WheelTimePopupWindow(context, view,
						txStartTime, Utils.string2Date(txStartTime.getText()
								.toString()));
			}
			startTimeWindow.setStartTimeWindow();
			break;
		case R.id.choose_end_time_layout:
			if (endTimeWindow == null) {
				endTimeWindow = new WheelTimePopupWindow(context, view,
						txEndTime, new Date());
			}
			endTimeWindow.setEndTimeWindow();
			break;
		case R.id.btn_start_search:
			page = 1;
			getTradeDetail(txStartTime.getText().toString().trim(), txEndTime
					.getText().toString().trim());
			break;
		default:
			break;

		}

	}
}

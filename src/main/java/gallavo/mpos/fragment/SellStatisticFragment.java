/*
 * Shows the store's sales statistics between two chosen dates in one of three views: a pie of
 * amounts per payment type, a bar chart of amounts per dish class, or a line chart of amounts per
 * hour. Checking a radio button, or changing either date label, starts a request for the checked
 * view. The request sends the dates cut from the labels and the store number read from shared
 * preferences. Each success handler aggregates the reply rows into a map, builds a chart view from
 * it and swaps that view into one container, or shows a no-record view; replies that arrive while
 * the fragment is not visible draw nothing.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.randomcolor.RandomColor;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.MoneyValueFormatter;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.MyChartView;
import gallavo.mpos.widget.WheelTimePopupWindow;

import org.apache.http.Header;

/**
 * Views here are inflated with a null parent, and they are added to selledRankingLayout by hand
 * afterwards.
 */
@SuppressLint("InflateParams")
public class SellStatisticFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Log tag used for every raw server response written by the three request handlers.
	 */
	protected static final String TAG = "SellRankingFragment";

	/**
	 * Container that holds one child at a time: the current chart or the no-record view. Every
	 * swap calls removeAllViews before addView.
	 */
	private LinearLayout selledRankingLayout;

	/**
	 * Each label's text is a five-character prefix followed by a date; the request code cuts the
	 * prefix off with substring(5).
	 */
	private TextView dayBeginTime, dayEndTime;

	/**
	 * Popups are created on the first click and reused afterwards, each bound to the label it
	 * writes into.
	 */
	private WheelTimePopupWindow setBeginDayWindow;
	private WheelTimePopupWindow setEndDayWindow;

	/**
	 * Holds the most recently inflated chart; setPieChartData and setBarChartData draw into these
	 * fields, so the init methods must assign them first.
	 */
	private PieChart pieChart;

	private BarChart barChart;

	/**
	 * Kept from initView so that later handlers can inflate charts; every loader depends on
	 * initView having run.
	 */
	private LayoutInflater inflater;

	/**
	 * Read by DateChooseListener to decide which statistic to reload when a date changes.
	 */
	private RadioButton rbPayWay, rbDishClass;

	/**
	 * Created lazily by getPayType and reused for every later lookup.
	 */
	private PayTypeDao payTypeDao;

	@Override
	public void initData(Bundle saveInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_sell_ranking,
				null);
		selledRankingLayout = (LinearLayout) view
				.findViewById(R.id.selled_ranking_layout);

		RadioGroup selledRanking = (RadioGroup) view
				.findViewById(R.id.rg_selled_ranking);

		dayBeginTime = (TextView) view.findViewById(R.id.tv_begin_day);
		dayEndTime = (TextView) view.findViewById(R.id.tv_end_day);

		rbPayWay = (RadioButton) view.findViewById(R.id.rb_pay_way);
		rbDishClass = (RadioButton) view.findViewById(R.id.rb_dishes);

		// Both labels are filled before the text watchers are attached, so these first values do
		// not trigger a request.
		dayBeginTime.setText("开始日期:"
				+ Utils.getSpecifiedDateBefore2YMD(Utils
						.formatDateYMD()));
		dayEndTime.setText("结束日期:"
				+ Utils.getSpecifiedDateBeforeYMD(Utils.formatDateYMD()));

		dayBeginTime.addTextChangedListener(new DateChooseListener());
		dayEndTime.addTextChangedListener(new DateChooseListener());

		// The listener is registered before rbPayWay is checked below, so that check fires
		// onCheckedChanged and loads the payment-type pie once.
		selledRanking.setOnCheckedChangeListener(this);

		dayBeginTime.setOnClickListener(this);
		dayEndTime.setOnClickListener(this);

		rbPayWay.setChecked(true);
		return view;
	}

	/**
	 * Replaces whatever chart is showing with the empty-result layout.
	 */
	private void initNoRecordView() {
		View view = inflater.inflate(R.layout.layout_no_record, null);
		selledRankingLayout.removeAllViews();
		selledRankingLayout.addView(view);
	}

	/**
	 * A failed request closes the loading dialog, tells the user, and clears the previous chart
	 * so it is not shown for the new selection.
	 */
	private void loadFailed() {
		LoadingDialogHelper.dismiss();
		if (isVisible()) {
			ToastUtils.showShort(context, "网络异常");
			initNoRecordView();
		}
	}

	/**
	 * Adds amount to the one already kept under name, so rows that share a name are summed.
	 */
	private static void addAmount(Map<String, Float> data, String name, float amount) {
		Float previous = data.get(name);
		data.put(name, previous == null ? amount : previous + amount);
	}

	/**
	 * Rejects a range only when the start is after the end; the same day on both sides passes
	 * through as a one-day range.
	 */
	private void initPayTypeData(String start_date, String end_date) {
		if (!Utils.string2Date(start_date).before(
				Utils.string2Date(end_date))
				&& !Utils.isSameDate(Utils.string2Date(start_date),
						Utils.string2Date(end_date))) {
			ToastUtils.showShort(context, "开始日期需早于结束日期");
		} else {
			// The dialog opened here is closed at the start of onSuccess or through loadFailed in
			// onFailure.
			LoadingDialogHelper.show(context);
			EBossssssApp
					.getInstance()
					.getGallavoMsgBuilder()
					.findStatisticStorePaytype(
							start_date,
							end_date,
							SharedPreferencesUtils
									.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							LogUtils.i(TAG, response);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.FindStatisticPaytypeResponseMsg responseMsg = GallavoResponseMsgGenerator
									.findStatisticPaytypeResponseMsg(response);
							// A reply that parses as null falls through both branches, so the
							// current view stays on screen unchanged.
							if (responseMsg != null && responseMsg.isSuccess()) {
								// If the fragment is hidden by the time the reply arrives, the
								// data is dropped and the container is left untouched.
								if (isVisible()) {
									List<GallavoResponseMsg.PayTypeStatistic> payTypeStatisticList = responseMsg.statistic_store_paytype_json;
									if (payTypeStatisticList == null
											|| payTypeStatisticList.size() <= 0) {
										initNoRecordView();
									} else {
										// Total number of transactions across all rows; it is
										// shown in the pie's centre text, not used as a slice
										// value.
										int num = 0;
										Map<String, Float> payTypeData = new HashMap<String, Float>();
										for (int i = 0; i < payTypeStatisticList
												.size(); i++) {
											// Unknown pay values map to "" through getPayType. Rows
											// with the same name are summed into one amount, and
											// num adds every row's count. Non-numeric amount or
											// count strings throw here.
											addAmount(payTypeData, getPayType(payTypeStatisticList
													.get(i).payType), Float.parseFloat(payTypeStatisticList
													.get(i).amout));
											num += Integer
													.parseInt(payTypeStatisticList
															.get(i).count);
										}
										// initPieChart returns null when the fragment is not
										// visible, and in that case the container keeps its old
										// child.
										View pieView = initPieChart(payTypeData,
												num);
										if (pieView != null) {
											selledRankingLayout
													.removeAllViews();
											selledRankingLayout
													.addView(pieView);
										}
									}
								}
							} else if (responseMsg != null) {
								initNoRecordView();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							loadFailed();
						}
					});
		}
	}

	/**
	 * Maps a pay value from the server to its local display name through one database query per
	 * call. A value with no local record returns an empty string, so every unknown type falls into
	 * one slice.
	 */
	private String getPayType(String paytypestr) {
		String paytypeStr = "";
		if (payTypeDao == null) {
			payTypeDao = EBossssssApp.getInstance().getLocationHelper()
					.getDaoSession().getPayTypeDao();
		}
		PayType payType = payTypeDao.queryBuilder()
				.where(PayTypeDao.Properties.Pay_value.eq(paytypestr))
				.unique();
		if (payType != null) {
			paytypeStr = payType.getPay_name();
		}
		return paytypeStr;
	}

	/**
	 * Same range check, dialog handling and visibility rules as initPayTypeData, but the rows
	 * become bars keyed by dish class name.
	 */
	private void initDishClassData(String start_date, String end_date) {
		if (!Utils.string2Date(start_date).before(
				Utils.string2Date(end_date))
				&& !Utils.isSameDate(Utils.string2Date(start_date),
						Utils.string2Date(end_date))) {
			ToastUtils.showShort(context, "开始日期需早于结束日期");
		} else {
			LoadingDialogHelper.show(context);
			EBossssssApp
					.getInstance()
					.getGallavoMsgBuilder()
					.findStatisticDishClass(
							start_date,
							end_date,
							SharedPreferencesUtils
									.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							LogUtils.i(TAG, response);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.FindStatisticDishClassResponseMsg responseMsg = GallavoResponseMsgGenerator
									.findStatisticDishClassResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								if (isVisible()) {
									List<GallavoResponseMsg.DishesClassStatistic> dishesClassList = responseMsg.statistic_store_dishes_class_json;
									if (dishesClassList == null
											|| dishesClassList.size() <= 0) {
										initNoRecordView();
									} else {
										// Keyed by class name. Rows with a repeated name are summed
										// into one bar, and bars follow HashMap iteration order, not
										// the response order.
										Map<String, Float> payTypeData = new HashMap<String, Float>();
										for (int i = 0; i < dishesClassList
												.size(); i++) {
											addAmount(payTypeData, dishesClassList.get(i).dishesClassName,
													Float.parseFloat(dishesClassList.get(i).amount));
										}
										// Called only for a non-empty list, so the bar chart
										// always has at least one entry.
										View barView = initBarChart(payTypeData);
										if (barView != null) {
											selledRankingLayout
													.removeAllViews();
											selledRankingLayout
													.addView(barView);
										}
									}
								}
							} else if (responseMsg != null) {
								initNoRecordView();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							loadFailed();
						}
					});
		}
	}

	/**
	 * Same flow as the other two loaders, except that the reply is a single object with one amount
	 * field per hour instead of a list.
	 */
	private void initTimeFramesData(String start_date, String end_date) {
		if (!Utils.string2Date(start_date).before(
				Utils.string2Date(end_date))
				&& !Utils.isSameDate(Utils.string2Date(start_date),
						Utils.string2Date(end_date))) {
			ToastUtils.showShort(context, "开始日期需早于结束日期");
		} else {
			LoadingDialogHelper.show(context);
			EBossssssApp
					.getInstance()
					.getGallavoMsgBuilder()
					.findStatisticStoreHour(
							start_date,
							end_date,
							SharedPreferencesUtils
									.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							LogUtils.i(TAG, response);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.FindStatisticStoreHourResponseMsg responseMsg = GallavoResponseMsgGenerator
									.findStatisticStoreHourResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								if (isVisible()) {
									GallavoResponseMsg.StoreHourStatistic storeHourStatistic = responseMsg.statistic_store_hour_model;
									if (storeHourStatistic != null) {
										// Every hour string is parsed here; an unparsable or null
										// field throws inside the callback.
										HashMap<String, Double> hourModels = getHourModels(storeHourStatistic);
										Double maxPrice = getMaxModel(hourModels);
										View lineView = initFrameView(
												hourModels, maxPrice);
										if (lineView != null) {
											selledRankingLayout
													.removeAllViews();
											selledRankingLayout
													.addView(lineView);
										}
									} else {
										initNoRecordView();
									}

								}
							} else if (responseMsg != null) {
								initNoRecordView();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							loadFailed();
						}
					});
		}
	}

	/**
	 * Returns the largest hourly amount, starting from 0.0. An empty map, or one whose values are
	 * all zero or negative, gives 0.0, so the chart scale is never negative.
	 */
	protected Double getMaxModel(HashMap<String, Double> hourModels) {
		Iterator<String> iterator = hourModels.keySet().iterator();
		ArrayList<Double> amounts = new ArrayList<Double>();
		Double maxAmount = 0.0;
		while (iterator.hasNext()) {
			String key = iterator.next();
			amounts.add(hourModels.get(key));
		}
		for (int i = 0; i < amounts.size(); i++) {
			if (amounts.get(i) > maxAmount) {
				maxAmount = amounts.get(i);
			}
		}

		return maxAmount;
	}

	/**
	 * Builds fourteen entries keyed "8:00" through "21:00". Because this is a HashMap, iteration
	 * does not follow clock order.
	 */
	protected HashMap<String, Double> getHourModels(
			GallavoResponseMsg.StoreHourStatistic storeHourStatistic) {
		HashMap<String, Double> map = new HashMap<String, Double>();
		map.put("8:00", Double.parseDouble(storeHourStatistic.hour_am_eight));
		map.put("9:00", Double.parseDouble(storeHourStatistic.hour_am_nine));
		map.put("10:00", Double.parseDouble(storeHourStatistic.hour_am_ten));
		map.put("11:00", Double.parseDouble(storeHourStatistic.hour_am_eleven));
		map.put("12:00", Double.parseDouble(storeHourStatistic.hour_am_twelve));
		map.put("13:00", Double.parseDouble(storeHourStatistic.hour_pm_one));
		map.put("14:00", Double.parseDouble(storeHourStatistic.hour_pm_two));
		map.put("15:00", Double.parseDouble(storeHourStatistic.hour_pm_three));
		map.put("16:00", Double.parseDouble(storeHourStatistic.hour_pm_four));
		map.put("17:00", Double.parseDouble(storeHourStatistic.hour_pm_five));
		map.put("18:00", Double.parseDouble(storeHourStatistic.hour_pm_six));
		map.put("19:00", Double.parseDouble(storeHourStatistic.hour_pm_seven));
		map.put("20:00", Double.parseDouble(storeHourStatistic.hour_pm_eight));
		map.put("21:00", Double.parseDouble(storeHourStatistic.hour_pm_nine));

		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_begin_day:
			// The popup takes the fragment root as its anchor and today's date as its starting
			// value.
			if (setBeginDayWindow == null) {
				setBeginDayWindow = new WheelTimePopupWindow(context, view,
						dayBeginTime, new Date());
			}
			setBeginDayWindow.setTextStartDayWindow();
			break;
		case R.id.tv_end_day:
			if (setEndDayWindow == null) {
				setEndDayWindow = new WheelTimePopupWindow(context, view,
						dayEndTime, new Date());
			}
			setEndDayWindow.setTextEndDayWindow();

			break;

		default:
			break;
		}
	}

	/**
	 * Each case reads the current labels and issues a new request; the previous chart stays on
	 * screen until the reply replaces it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_pay_way:
			initPayWayView();
			break;
		case R.id.rb_dishes:
			initDishClassView();
			break;
		case R.id.rb_time_frame:
			initTimeFrameView();
			break;

		default:
			break;
		}

	}

	/**
	 * substring(5) removes the label prefix and leaves only the date; a label shorter than five
	 * characters would throw.
	 */
	private void initPayWayView() {
		initPayTypeData(dayBeginTime.getText().toString().trim().substring(5),
				dayEndTime.getText().toString().trim().substring(5));
	}

	private void initDishClassView() {
		initDishClassData(dayBeginTime.getText().toString().trim().substring(5),
				dayEndTime.getText().toString().trim().substring(5));
	}

	private void initTimeFrameView() {
		initTimeFramesData(dayBeginTime.getText().toString().trim()
				.substring(5), dayEndTime.getText().toString().trim()
				.substring(5));
	}

	/**
	 * Draws the hourly amounts as a line chart whose vertical scale is the rounded-up maximum
	 * split into eight steps.
	 */
	private View initFrameView(HashMap<String, Double> map, Double maxPrice) {
		View view = null;
		if (isVisible()) {
			view = inflater.inflate(R.layout.selled_ranking_chart, null);
			MyChartView sellChartView = (MyChartView) view
					.findViewById(R.id.sell_chart_view);
			sellChartView.SetTuView(map, 50, 1000, " ", " ", true);
			int pageSize = 8;
			// Rounds the maximum up to the next multiple of 100, for example 1234.5 becomes 1300.
			int totalPrice = Double.valueOf(
					Math.ceil(maxPrice.doubleValue() / 100.0) * 100).intValue();
			// Integer division, for example 1300 / 8 = 162, so the eight steps can total slightly
			// less than the maximum; a maximum of 0 gives 0 for both values.
			int priceday = totalPrice / pageSize;
			sellChartView.setTotalvalue(totalPrice);
			sellChartView.setPjvalue(priceday);
			sellChartView.setMargint(20);
			sellChartView.setMarginb(50); // 设置一些基本数据
			sellChartView.setMstyle(MyChartView.Mstyle.Line); // 设置统计图样式---柱状统计或者折线统计

		}

		return view;
	}

	/**
	 * Builds a donut chart that shows percentages on its slices and the summed amount and
	 * transaction count in the centre.
	 */
	private View initPieChart(Map<String, Float> payTypeData, int num) {
		View pieView = null;
		if (isVisible()) {
			pieView = inflater.inflate(R.layout.piechart_view, null);
			pieChart = (PieChart) pieView.findViewById(R.id.piechart);

			// Together with the PercentFormatter set in setPieChartData, this makes each slice
			// label show its share of the total rather than its raw amount.
			pieChart.setUsePercentValues(true);
			pieChart.setDescription("");

			pieChart.setExtraOffsets(10, 10, 10, 10);

			pieChart.setDragDecelerationFrictionCoef(0.95f);

			pieChart.setDrawHoleEnabled(true);
			pieChart.setHoleColorTransparent(true);

			pieChart.setTransparentCircleColor(Color.WHITE);
			pieChart.setTransparentCircleAlpha(110);

			pieChart.setHoleRadius(60f);
			pieChart.setTransparentCircleRadius(60f);

			pieChart.setDrawCenterText(true);

			pieChart.setRotationAngle(0);
			// enable rotation of the chart by touch
			pieChart.setRotationEnabled(true);
			pieChart.setHighlightPerTapEnabled(true);

			pieChart.setOnChartValueSelectedListener(new PieChartvalueListener());

			pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

			Legend l = pieChart.getLegend();
			l.setEnabled(false);

			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			ArrayList<String> xVals = new ArrayList<String>();
			// The x index i is shared by each entry and its label, so slice i and name i always
			// belong together.
			if (payTypeData != null) {
				int i = 0;
				BigDecimal totalMoney = new BigDecimal(0);
				for (Iterator<String> iterator = payTypeData.keySet().iterator(); iterator
						.hasNext(); i++) {
					String payType = iterator.next();
					yVals1.add(new Entry(payTypeData.get(payType), i));
					xVals.add(payType);
					// The total is summed as BigDecimal from the float values and then formatted
					// by Utils.formatMoney for the centre text.
					totalMoney = totalMoney.add(new BigDecimal(payTypeData
							.get(payType)));
				}
				pieChart.setCenterText(generateCenterSpannableText(num,
						totalMoney));
			}

			setPieChartData(xVals, yVals1);

		}
		return pieView;
	}

	/**
	 * Builds a read-only bar chart: dragging, scaling and double-tap zoom are all turned off, and
	 * the right axis and legend are hidden.
	 */
	private View initBarChart(Map<String, Float> payTypeData) {
		View barView = null;
		if (isVisible()) {
			barView = inflater.inflate(R.layout.barchart_view, null);
			barChart = (BarChart) barView.findViewById(R.id.barchart);
			barChart.setOnChartValueSelectedListener(new BarChartvalueListener());

			barChart.setDrawBarShadow(false);
			barChart.setDrawValueAboveBar(true);

			barChart.setDescription("");

			// if more than 60 entries are displayed in the chart, no values will
			// be drawn
			barChart.setMaxVisibleValueCount(60);

			// scaling can now only be done on x- and y-axis separately
			barChart.setPinchZoom(false);

			barChart.setDrawGridBackground(false);
			barChart.setAutoScaleMinMaxEnabled(false);

			barChart.setClickable(false);
			barChart.setDragEnabled(false);
			barChart.setDoubleTapToZoomEnabled(false);
			barChart.setScaleEnabled(false);

			XAxis xAxis = barChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setSpaceBetweenLabels(2);
			xAxis.setTextSize(18f);
			xAxis.setTextColor(Color.DKGRAY);

			// Formats the left axis labels as money amounts.
			YAxisValueFormatter custom = new MoneyValueFormatter();

			YAxis leftAxis = barChart.getAxisLeft();
			// Asks for eight labels without forcing them to be exactly eight, so the library may
			// choose a nearby count that gives round values.
			leftAxis.setLabelCount(8, false);
			leftAxis.setValueFormatter(custom);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setSpaceTop(15f);
			leftAxis.setTextSize(18f);
			leftAxis.setTextColor(Color.DKGRAY);

			YAxis rightAxis = barChart.getAxisRight();
			rightAxis.setEnabled(false);

			Legend l = barChart.getLegend();
			l.setEnabled(false);

			setBarChartData(payTypeData);

		}
		return barView;
	}

	/**
	 * Builds the pie data set from the given entries and labels and assigns slice colors in slice
	 * order.
	 */
	private void setPieChartData(ArrayList<String> xVals,
			ArrayList<Entry> yVals1) {
		PieDataSet dataSet = new PieDataSet(yVals1, " ");
		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// The first four slices get these fixed colors. Extra slices get random colors, for
		// example six slices use four fixed and two random; with fewer than four slices the unused
		// colors are simply not used.
		int[] payColors = { Color.rgb(1, 189, 138), Color.rgb(4, 217, 15),
				Color.rgb(0, 182, 188), Color.rgb(0, 128, 189) };

		for (int c : payColors)
			colors.add(c);

		RandomColor randomColor = new RandomColor();
		if (xVals.size() > payColors.length) {
			int[] color = randomColor.randomColor(xVals.size()
					- payColors.length);
			for (int c : color)
				colors.add(c);
		}

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(15f);
		data.setValueTextColor(Color.WHITE);
		pieChart.setData(data);

		// undo all highlights
		pieChart.highlightValues(null);

		pieChart.invalidate();
	}

	/**
	 * Turns the name-to-amount map into one bar per key, in the map's iteration order, all drawn
	 * in one color.
	 */
	private void setBarChartData(Map<String, Float> payTypeData) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		int i = 0;
		for (Iterator<String> iterator = payTypeData.keySet().iterator(); iterator
				.hasNext(); i++) {
			String name = iterator.next();
			xVals.add(name);
			yVals1.add(new BarEntry(payTypeData.get(name), i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
		set1.setBarSpacePercent(35f);
		set1.setColor(Color.rgb(0, 189, 138));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(18f);
		data.setValueTextColor(Color.DKGRAY);

		barChart.setData(data);
	}

	/**
	 * Builds three centre lines: a label, the money total and the transaction count, and sizes
	 * each line separately with spans.
	 */
	private SpannableString generateCenterSpannableText(int selledNum,
			BigDecimal totalMoney) {
		StringBuffer sb = new StringBuffer("消费总额 ");
		sb.append("\n");
		sb.append("￥").append(Utils.formatMoney(totalMoney));
		sb.append("\n");
		sb.append("(共计").append(selledNum).append("笔)");
		SpannableString s = new SpannableString(sb);
		// The four label characters before the trailing space are drawn at 1.8 times size.
		s.setSpan(new RelativeSizeSpan(1.8f), 0, 4, 0);
		// The last digits-plus-five characters are the count line. Everything from index 4 up to
		// that line, which covers the space, the newlines and the money, is drawn at 3.2 times
		// size.
		s.setSpan(new RelativeSizeSpan(3.2f), 4, s.length()
				- (new StringBuilder(String.valueOf(selledNum)).toString()
						.length() + 5), 0);
		// The count line gets the smallest size. For example, a count of 12 has two digits, so the
		// last seven characters are drawn at 1.4 times size.
		s.setSpan(
				new RelativeSizeSpan(1.4f),
				s.length()
						- (new StringBuilder(String.valueOf(selledNum))
								.toString().length() + 5), s.length(), 0);
		return s;
	}

	/**
	 * Only logs the selected slice's value and index; selection changes nothing on screen.
	 */
	class PieChartvalueListener implements OnChartValueSelectedListener {

		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			if (e != null)
				Log.i("VAL SELECTED",
						"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
								+ ", DataSet index: " + dataSetIndex);
		}

		@Override
		public void onNothingSelected() {
		}
	}

	/**
	 * Logs the tapped bar's bounds, its screen position and the visible index range, reading them
	 * from the barChart field.
	 */
	class BarChartvalueListener implements OnChartValueSelectedListener {

		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			if (e == null)
				return;

			// The cast holds because this listener is attached only to the bar chart, whose
			// entries are all BarEntry.
			RectF bounds = barChart.getBarBounds((BarEntry) e);
			PointF position = barChart.getPosition(e, YAxis.AxisDependency.LEFT);

			Log.i("bounds", bounds.toString());
			Log.i("position", position.toString());

			Log.i("x-index", "low: " + barChart.getLowestVisibleXIndex()
					+ ", high: " + barChart.getHighestVisibleXIndex());

		}

		@Override
		public void onNothingSelected() {
		}
	}

	/**
	 * Runs a reload whenever a date label's text changes, which happens when a date popup writes a
	 * new value.
	 */
	private class DateChooseListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The view to reload is chosen from the checked radio button; when neither of the
			// first two is checked, the hourly view is loaded.
			if (rbPayWay.isChecked()) {
				initPayWayView();
			} else if (rbDishClass.isChecked()) {
				initDishClassView();
			} else {
				initTimeFrameView();
			}
		}

	}

}

/*
 * Shows per-dish sales statistics for a day range chosen in two date labels, filling either a dish
 * grid or a no-record panel. initView sets default dates, attaches click and text listeners, then
 * runs the first query. Any later edit of either label, such as one made by the date wheel popups
 * opened in onClick, fires afterTextChanged and re-runs getDataView with both current dates. The
 * reply decides which of the two panels is visible through initDishGridView and initNoRecord.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.adapter.SelledDishAdapter;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.WheelTimePopupWindow;

import org.apache.http.Header;

/**
 * 
 * @Description: 销售菜品统计
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class SellRankingFragment extends BaseFragment implements
		View.OnClickListener, TextWatcher {

	// Each label holds a five-character prefix followed by the date, so every reader strips it
	// with substring(5) before parsing.
	private TextView txStartTime, txEndTime;

	private GridView dishesGridview;

	protected static final String TAG = "SellRecordFragment";

	// Each popup is built on the first tap of its label and reused afterwards; the label's date is
	// read only at that first construction.
	private WheelTimePopupWindow startTimeWindow, endTimeWindow;

	// These two panels are shown one at a time: one holds the dish grid, the other the
	// empty-result view, and the two init helpers switch between them.
	View layoutDishesGridview, layoutNoRecord;

	@Override
	public void initData(Bundle saveInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_sell_record, null);
		dishesGridview = (GridView) view
				.findViewById(R.id.selled_dishes_gridview);
		txStartTime = (TextView) view.findViewById(R.id.start_time);
		txEndTime = (TextView) view.findViewById(R.id.end_time);
		layoutNoRecord = view.findViewById(R.id.layout_no_record);
		layoutDishesGridview = view
				.findViewById(R.id.layout_dishes_gridview);

		txStartTime.setOnClickListener(this);
		txEndTime.setOnClickListener(this);

		// The defaults are set before the text watchers are attached, so these setText calls start
		// no query; only the explicit call below does.
		txStartTime.setText("开始日期:"
				+ Utils.getSpecifiedDateBefore2YMD(Utils.formatDateYMD()));
		txEndTime.setText("结束日期:"
				+ Utils.getSpecifiedDateBeforeYMD(Utils.formatDateYMD()));

		// 日期变化时重新查询
		txStartTime.addTextChangedListener(this);
		txEndTime.addTextChangedListener(this);

		// substring(5) 去掉 "开始日期:" / "结束日期:" 前缀
		getDataView(txStartTime.getText().toString().trim().substring(5), txEndTime.getText().toString().trim().substring(5));

		return view;
	}

	// A start earlier than or on the same day as the end is accepted and widened to whole days
	// (00:00:00 to 23:59:59) before the request is sent with the stored store number; an inverted
	// range only shows a toast.
	private void getDataView(String start_date, String end_date) {
		if (Utils.string2Date(start_date).before(
				Utils.string2Date(end_date))
				|| Utils.isSameDate(Utils.string2Date(start_date),
						Utils.string2Date(end_date))) {
			LoadingDialogHelper.show(context);
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.findStatisticStoreDishes(start_date + " 00:00:00", end_date + " 23:59:59",
					SharedPreferencesUtils
							.getSharedPreString("storeNo"))
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							LoadingDialogHelper.dismiss();
							LogUtils.i(TAG, arg2);
							GallavoResponseMsg.FindDishesStatisticResponseMsg dishesStatisticResponseMsg = GallavoResponseMsgGenerator
									.generateFindDishesStatisticResponseMsg(arg2);
							// A success with a non-empty list shows the grid with a fresh adapter;
							// a success with an empty or null list, or result code 002, shows the
							// no-record panel; any other parsed reply shows its message; an
							// unparsable reply changes nothing but the dialog.
							if (dishesStatisticResponseMsg != null
									&& dishesStatisticResponseMsg.isSuccess()) {
								if (dishesStatisticResponseMsg.statistic_store_dishes_json != null
										&& dishesStatisticResponseMsg.statistic_store_dishes_json
												.size() > 0) {
									initDishGridView();
									SelledDishAdapter selledDishAdapter = new SelledDishAdapter(
											context,
											dishesStatisticResponseMsg.statistic_store_dishes_json);
									dishesGridview.setAdapter(selledDishAdapter);
								} else {
									initNoRecord();
								}
							} else if (dishesStatisticResponseMsg != null
									&& "002".equals(dishesStatisticResponseMsg.result_code)) {
								initNoRecord();
							} else if(dishesStatisticResponseMsg != null) {
								ToastUtils.showShort(context,
										dishesStatisticResponseMsg.result_code_msg);
							}
						}

						// A network failure only closes the loading dialog, so the previous grid
						// or empty panel stays on screen.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							LoadingDialogHelper.dismiss();
						}
					});
		} else {
			ToastUtils.showShort(context, "开始日期需早于结束日期");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			if (startTimeWindow == null) {
				startTimeWindow = new WheelTimePopupWindow(context, view,
						txStartTime, Utils.string2Date(txStartTime.getText()
								.toString().substring(5)));
			}
			startTimeWindow.setTextStartDayWindow();
			break;
		case R.id.end_time:
			if (endTimeWindow == null) {
				endTimeWindow = new WheelTimePopupWindow(context, view,
						txEndTime, Utils.string2Date(txEndTime.getText()
								.toString().substring(5)));
			}
			endTimeWindow.setTextEndDayWindow();
			break;
		default:
			break;

		}

	}

	private void initNoRecord() {
		layoutNoRecord.setVisibility(View.VISIBLE);
		layoutDishesGridview.setVisibility(View.GONE);
	}

	private void initDishGridView() {
		layoutNoRecord.setVisibility(View.GONE);
		layoutDishesGridview.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs for edits to either label, so changing one date re-queries with both dates as
		// they now stand.
		getDataView(txStartTime.getText().toString().trim().substring(5), txEndTime.getText().toString().trim().substring(5));
	}

}

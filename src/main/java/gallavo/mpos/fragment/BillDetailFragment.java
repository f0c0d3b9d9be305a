/*
 * Shows a paged list of a store's orders between a start and an end time, and loads further pages
 * as the user scrolls to the bottom. The initial load, the scroll listener and any edit of the two
 * time labels all call getTradeDetail. That method checks the range, sends the order-list request
 * and merges each reply into the orders list that backs the adapter. The page field is raised
 * before a request and lowered again when a reply brings nothing, while rangeSeq lets replies for
 * a replaced range be dropped. Both time labels carry a five-character prefix that is cut off
 * before parsing.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.BillDetailAdapter;
import gallavo.mpos.catering.db.dao.Order;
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
 * @ClassName: BillDetailFragment
 * @Description: 账单界面
 */
@SuppressLint({"SimpleDateFormat","InflateParams"})
public class BillDetailFragment extends BaseFragment implements View.OnClickListener,TextWatcher{
	private static final String TAG = "BillDetailFragment";
	private TextView txStartTime,txEndTime;
	private ListView billDetailListview;
	private View hasNoRecordLayout;
	// The adapter shares this list. Replies add to it in place, and a reply for page 1 clears it
	// first, so the adapter shows changes only after notifyDataSetChanged.
	private List<Order> orders;
	// lastItem is the number of rows up to and including the last visible one; page is the 1-based
	// page most recently requested.
	private Integer lastItem,page;
	// Keeps the loading dialog hidden until the first reply or failure arrives, so the initial
	// load from initView runs without it.
	private Boolean isFirst = true;
	// Bumped whenever the time range changes, so responses for an earlier range are ignored.
	private int rangeSeq = 0;
	
	private WheelTimePopupWindow startTimeWindow;
	private WheelTimePopupWindow endTimeWindow;
	
	private BillDetailAdapter myAdapter;

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_bill_detail, null);
		billDetailListview = (ListView) view.findViewById(R.id.bill_detail_listview);
		txStartTime = (TextView) view.findViewById(R.id.start_time);
		txEndTime = (TextView) view.findViewById(R.id.end_time);
		hasNoRecordLayout = view.findViewById(R.id.has_no_record_layout);
		
		txStartTime.setOnClickListener(this);
		txEndTime.setOnClickListener(this);
		
		// The prefix "开始时间:" is four characters plus a colon, which are the 5 characters that
		// substring(5) strips elsewhere to recover the time.
		txStartTime.setText("开始时间:"+Utils.getSpecifiedDayBefore(Utils.formatDateYMDHM()));
		txEndTime.setText("结束时间:"+Utils.formatDateYMDHM());
		
		orders = new ArrayList<Order>();
		billDetailListview.setVisibility(View.VISIBLE);
		myAdapter = new BillDetailAdapter(context, orders);
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(myAdapter);
		scaleInAnimationAdapter.setAbsListView(billDetailListview);
		billDetailListview.setAdapter(scaleInAnimationAdapter);
		
		billDetailListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem matches the list adapter's count only when the last row is on screen.
				// For example, with 20 rows, first visible 14 and 6 visible, lastItem is 20, so
				// coming to rest there requests the next page.
				if(lastItem==view.getAdapter().getCount()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// The page is raised before the request; getTradeDetail lowers it again if
					// that page is empty or fails.
					page++;
					getTradeDetail(txStartTime.getText().toString().substring(5), txEndTime.getText().toString().substring(5));
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem+visibleItemCount;
			}
		});
		
		page = 1;
		getTradeDetail(Utils.getSpecifiedDayBefore(Utils.formatDateYMDHM()), Utils.formatDateYMDHM());
		
		// The listeners are attached after the labels get their initial text, so that text does
		// not fire afterTextChanged and start a second page-1 fetch.
		txStartTime.addTextChangedListener(this);
		txEndTime.addTextChangedListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time: // 开始时间
			if (startTimeWindow==null) {
				// Created once, from the date shown at the first click; later clicks reuse the
				// same window.
				startTimeWindow = new WheelTimePopupWindow(context, view, txStartTime, Utils.string2Date(txStartTime.getText().toString().substring(5)));
			}
			startTimeWindow.setTextStartTimeWindow();
			break;

		case R.id.end_time: // 结束时间
			if (endTimeWindow==null) {
				endTimeWindow = new WheelTimePopupWindow(context, view, txEndTime, new Date());
			}
			endTimeWindow.setTextEndTimeWindow();
			break;
		default:
			break;
		}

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
		// A change to either label restarts paging at page 1, so the next accepted reply replaces
		// the old list instead of appending to it.
		rangeSeq++;
		page = 1;
		getTradeDetail(txStartTime.getText().toString().substring(5), txEndTime.getText().toString().substring(5));
	}
	
	private void getTradeDetail(String startTime, String endTime) {

		// Captures the range generation at send time; both callbacks compare it with the current
		// rangeSeq.
		final int seq = rangeSeq;
		Date start = Utils.string2Date(startTime);
		Date end = Utils.string2Date(endTime);
		// Equal times are rejected as well; in that case nothing is sent and page is left as it
		// is.
		if (!start.before(end)) {
			ToastUtils.showShort(context, "开始时间需早于结束时间");
		} else {

			if (!isFirst) {
				LoadingDialogHelper.show(context);
			}
			
			// The times have minute precision, so ":00" and ":59" stretch the range to whole
			// minutes: 09:30 to 10:15 becomes 09:30:00 to 10:15:59.
			StringBuffer strStartTime = new StringBuffer(startTime);
			strStartTime.append(":00");
			StringBuffer strEndTime = new StringBuffer(endTime);
			strEndTime.append(":59");

			EBossssssApp.getInstance().getGallavoMsgBuilder().buildFindOrderListMsg(SharedPreferencesUtils.getSharedPreString("storeNo"), strStartTime.toString(), strEndTime.toString(), page+"", "20", "1").send(new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					LogUtils.i(TAG, response);
					// The dialog is dismissed and isFirst cleared before the stale check, so a
					// stale reply still closes the dialog.
					isFirst = false;
					LoadingDialogHelper.dismiss();					
					if (seq != rangeSeq) {
						return;
					}
					GallavoResponseMsg.FindOrderListByStoreResponseMsg msg = GallavoResponseMsgGenerator.findOrderListByStoreResponseMsg(response);
					if (msg!=null&&msg.isSuccess()) {
						if (page==1) {
							orders.clear();
						}
						orders.addAll(msg.order_model_json);
						if (orders != null && orders.size()>=1) {
							initOrderView();
						} else {
							initNoRecord();
						} 
						// An empty successful page moves page back, so the next scroll asks for
						// the same page again: if page 3 is empty, page returns to 2 and the next
						// scroll requests 3.
						if (msg.order_model_json.isEmpty()) {
							page--;
						}
					} else if(msg!=null&&"002".equals(msg.result_code)) {
						if (page==1) {
							initNoRecord();
						}else {
							ToastUtils.showShort(context,"没有更多数据了");
						}
						page--;
					} else {
						// Any other reply, including one that fails to parse into null, moves page
						// back and shows the server's message or a fallback text.
						page--;
						ToastUtils.showShort(context,msg!=null?msg.result_code_msg:"没有更多数据了");
					} 
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					isFirst = false;
					LoadingDialogHelper.dismiss();
					if (seq != rangeSeq) {
						return;
					}
					// A failed request for the current range steps page back, as an empty page
					// does.
					page--;
					ToastUtils.showShort(context,"没有更多数据了");
				}
			});
		}
	}
	
	private void initNoRecord() {
		hasNoRecordLayout.setVisibility(View.VISIBLE);
		billDetailListview.setVisibility(View.GONE);
	}
	
	private void initOrderView() {
		hasNoRecordLayout.setVisibility(View.GONE);
		billDetailListview.setVisibility(View.VISIBLE);
		myAdapter.notifyDataSetChanged();
	}


}

/*
 * Shows the orders taken between the stored login time and now, and totals their settlement
 * prices. Orders are fetched 20 per page, and the next page loads when the list is scrolled to its
 * end. The sign-off button goes straight to StartActivity on second-generation devices. Otherwise
 * it runs a chain of steps: checkTable reads table statuses, verifyTable asks for confirmation if
 * a table is occupied, handOver fetches the handover summary, findPayOtherCheck adds totals per
 * payment method when other payments are positive, and startHandOver opens HandoverEndActivity.
 * The scroll listener and getTradeDetail's callbacks share page and orders.
 */
package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.priralor.app.mpos.StartActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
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
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class SignOffActivity extends BaseActivity implements View.OnClickListener{
	
	protected static final String TAG = "SignOffActivity";
	
	private ListView billDetailListview;
	private EBossssssApp ebosssApp;
	private TextView selledNum;//已售单量
	private TextView selledTotalPrice;//已售金额
	private View hasNoRecordLayout;//没有记录的提示布局
	private TextView tvLoginTime;//登录时间
	private TextView tvSignoffTime;//签退时间
	
	private TextView loginName;//登录人姓名
	private TextView loginPhone;//登录人电话
	private TextView shopName;//店铺名称
	private TextView shopAddress;//店铺地址
	private BillDetailAdapter myAdapter;
	
	private List<Order> orders;
	
	/**
	 * Number of rows up to and including the last visible one, kept current by onScroll and
	 * compared with the adapter count to detect the end of the list.
	 */
	private Integer lastItem ;
	/**
	 * Page number of the most recent request, starting at 1; it is raised before each further
	 * request and lowered again when that request yields nothing or fails, so the next scroll asks
	 * for the same page again.
	 */
	private Integer page;
	
	/**
	 * Set when any table is not free; it decides whether checkTable asks for confirmation or goes
	 * straight to handOver.
	 */
	private Boolean isUsed ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_off);
		ebosssApp = EBossssssApp.getInstance();
		
		initView();
	}

	private void initView() {
		ImageView homePage = (ImageView) findViewById(R.id.eboss_homepage);//返回
		billDetailListview = (ListView) findViewById(R.id.bill_detail_listview);//账单详情
		TextView btnSignOff = (TextView) findViewById(R.id.btn_signoff);//签退
		selledNum = (TextView) findViewById(R.id.selled_num);//已售单量
		selledTotalPrice = (TextView) findViewById(R.id.selled_total_price);
		hasNoRecordLayout = findViewById(R.id.has_no_record_layout);
		tvLoginTime = (TextView) findViewById(R.id.tv_login_time);//登录时间
		tvSignoffTime = (TextView) findViewById(R.id.tv_signoff_time);//签退时间
		
		loginName = (TextView) findViewById(R.id.tx_login_name);
		loginPhone = (TextView) findViewById(R.id.tx_login_phone);
		shopName = (TextView) findViewById(R.id.tx_shop_name);
		shopAddress = (TextView) findViewById(R.id.tx_shop_address);
		
		// This list is never reassigned: getTradeDetail clears it or appends to it, and
		// initOrderView counts and sums it.
		orders = new ArrayList<Order>();
		myAdapter = new BillDetailAdapter(this,orders);
		final ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(myAdapter);
		animAdapter.setAbsListView(billDetailListview);
        billDetailListview.setAdapter(animAdapter);
		
        billDetailListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Loads more only when scrolling stops with the last row in view: with 20 rows
				// loaded, first visible 14 and 6 visible, lastItem is 20 and matches the count, so
				// page 2 is requested.
				if(lastItem == view.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					
					page ++;
					getTradeDetail();
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastItem = firstVisibleItem+visibleItemCount;
				
			}
		});
		
		// Both times must be on screen before the first getTradeDetail call, because it reads its
		// query window back from these two views.
		tvLoginTime.setText(SharedPreferencesUtils.getSharedPreString("loginTime"));
		tvSignoffTime.setText(Utils.formatDate());//当前时间
		
		// Page 1 makes the first response replace the list rather than append to it.
		page = 1;
		
		//获得账单明细列表
		getTradeDetail();
		
		homePage.setOnClickListener(this);//返回
		btnSignOff.setOnClickListener(this);//签退
		
		initData();
	}
	
	private void initData() {
		
		loginName.setText(SharedPreferencesUtils.getSharedPreString("loginName"));
		loginPhone.setText(SharedPreferencesUtils.getSharedPreString("loginPhone"));
		
		if("2".equals(SharedPreferencesUtils.getSharedPreString("storeStatus")))
		{
			shopName.setText(SharedPreferencesUtils.getSharedPreString("storeName"));
			shopAddress.setText(SharedPreferencesUtils.getSharedPreString("storeAddress"));
		}
	}
	
	/**
	 * 
	 * @Title: getTradeDetail
	 * @Description: 获得我的订单列表
	 */
	private void getTradeDetail(){
		String storeno = SharedPreferencesUtils.getSharedPreString("storeNo");
		// The window is the login time through the moment the screen opened; the sign-off time is
		// not refreshed while paging.
		String startTime = tvLoginTime.getText().toString().trim();
		String endTime = tvSignoffTime.getText().toString().trim();
		String pageNo = page+"";
		String pageSize = "20";
		String irootId = "1";
		
		ebosssApp.getGallavoMsgBuilder().buildFindOrderListMsg(storeno,startTime,endTime,pageNo,pageSize,irootId)
		.send(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				
				LogUtils.i(TAG,response);
				GallavoResponseMsg.FindOrderListByStoreResponseMsg responseMsg = GallavoResponseMsgGenerator.findOrderListByStoreResponseMsg(response);
				
				if(responseMsg!=null&&responseMsg.isSuccess()){
					
					// The first page replaces the list and later pages append to it.
					if(page == 1){
						orders.clear();
					}
					orders.addAll(responseMsg.order_model_json);
					// An empty page rolls the counter back: if page 3 comes back empty, page
					// returns to 2 and the next scroll asks for 3 again.
					if(responseMsg.order_model_json.isEmpty()){
						page --;
					}
					
					if(orders == null || orders.size()<1){//没有订单，不显示列表
						hasNoRecordLayout.setVisibility(View.VISIBLE);
						billDetailListview.setVisibility(View.GONE);
					}else{
						initOrderView(orders);//显示列表
					}
					
				}else if(responseMsg!=null&&"002".equals(responseMsg.result_code)){//没有订单
					
					// Result code "002" shows the empty layout on the first page and a
					// no-more-data toast on later pages; in both cases the page is rolled back.
					if(page == 1){//第一次请求就无数据
						hasNoRecordLayout.setVisibility(View.VISIBLE);
						billDetailListview.setVisibility(View.GONE);
					}else{
						ToastUtils.showShort(SignOffActivity.this, "没有更多数据了");
					}
					page --;
				}else if(responseMsg!=null){
					// Any other error or an unparsable response also rolls the page back, so the
					// failed page is retried on the next scroll.
					page --;
					
					ToastUtils.showShort(SignOffActivity.this, responseMsg.result_code_msg);
				}else{
					page --;
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A network failure rolls back the page too, and shows the same toast as the end
				// of the data.
				page --;
				ToastUtils.showShort(SignOffActivity.this, "没有更多数据了");
			}
		});
	}

	/**
	 * Recounts and resums every loaded order, not just the newest page, and skips orders without a
	 * settlement price: prices 12.5, none and 7 give 2 items counted as 3 orders and a total of
	 * 19.5.
	 */
	protected void initOrderView(List<Order> orders) {
		hasNoRecordLayout.setVisibility(View.GONE);
		billDetailListview.setVisibility(View.VISIBLE);
		myAdapter.notifyDataSetChanged();
		selledNum.setText("共计"+orders.size()+"笔,总销售额 : ");
		BigDecimal price = new BigDecimal(0);
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getSettlementPrice() != null) {
				price = new BigDecimal(orders.get(i).getSettlementPrice()).add(price);
			}
		}
		selledTotalPrice.setText(Utils.formatMoney(price));//已售金额
	}

	/**
	 * Shows the loading dialog. Every branch dismisses it, except the one that passes control to
	 * findPayOtherCheck, which dismisses it itself.
	 */
	private void handOver() {
		try {
			LoadingDialogHelper.show(SignOffActivity.this);
			EBossssssApp.getInstance().getGallavoMsgBuilder().HandOverCheckMsg(SharedPreferencesUtils.getSharedPreString("loginAccount"),
					SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {
					LogUtils.i(TAG,response);
					GallavoResponseMsg.HandOverCheckResponseMsg responseMsg = GallavoResponseMsgGenerator.handOverCheckResponseMsg(response);
					if(responseMsg!=null&&responseMsg.isSuccess()){
						final GallavoResponseMsg.HandOver handover = responseMsg.handover_json;
						// Only a strictly positive other-payment amount needs the per-method
						// breakdown; a null or zero amount opens the handover screen straight
						// away.
						if(handover.payOther != null && new BigDecimal(handover.payOther).compareTo(new BigDecimal(0))>0){//其他支付非0
							findPayOtherCheck(handover);
						}else{
							LoadingDialogHelper.dismiss();
							startHandOver(handover,null);
						}
					}else if(responseMsg!=null&&"413".equals(responseMsg.result_code)){//当前切班时间内没有订单
						// Code "413" means there are no orders in this shift window, so the user
						// returns to StartActivity without a handover screen.
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(SignOffActivity.this, responseMsg.result_code_msg);
						startActivity(StartActivity.class);
					}else if(responseMsg!=null){
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(SignOffActivity.this, responseMsg.result_code_msg);
					}else{
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(SignOffActivity.this, "网络异常");
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					
					LoadingDialogHelper.dismiss();
					
					ToastUtils.showShort(SignOffActivity.this, "网络异常");
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: findPayOtherCheck
	 * @Description: 查询切班时间内的其他支付方式每个的合计
	 */
	private void findPayOtherCheck(final GallavoResponseMsg.HandOver handover) {
		// Runs while handOver's loading dialog is still showing. A response that is not a success
		// only closes the dialog and never opens the handover screen.
		EBossssssApp.getInstance().getGallavoMsgBuilder().findOtherCheckMsg(SharedPreferencesUtils.getSharedPreString("loginAccount"),
				SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, String response) {
						LogUtils.i(TAG,response);
						GallavoResponseMsg.FindPayOtherCheckMsg responseMsg = GallavoResponseMsgGenerator.findPayOtherCheckMsg(response);
						
						if(responseMsg!=null&&responseMsg.isSuccess()){
							
							LoadingDialogHelper.dismiss();
							startHandOver(handover,responseMsg.other_pay_list_json);
						}else{
							LoadingDialogHelper.dismiss();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						LoadingDialogHelper.dismiss();
						
						ToastUtils.showShort(SignOffActivity.this, "网络异常");
					}
				});
	}

	/**
	 * The handover is always attached. The other-payment list is added only when non-null, so
	 * HandoverEndActivity gets no "otherPayList" extra when other payments were zero.
	 */
	protected void startHandOver(GallavoResponseMsg.HandOver handover,
			List<GallavoResponseMsg.OtherPayList> otherPayList) {
		Intent intent = new Intent(SignOffActivity.this,HandoverEndActivity.class);
		intent.putExtra("handover", handover);
		if(otherPayList!=null){
			intent.putExtra("otherPayList", (Serializable)otherPayList);
		}
		startIntentActivity(intent);
	}

	private void checkTable() {
		// Reset on each run so that a result from an earlier check does not carry over.
		isUsed = false;
		try {
			LoadingDialogHelper.show(SignOffActivity.this);
			EBossssssApp.getInstance().getGallavoMsgBuilder().findTableListMsg(SharedPreferencesUtils.getSharedPreString("storeNo"))
			.send(new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {
					LoadingDialogHelper.dismiss();
					GallavoResponseMsg.TableListByStoreNoResponse responseMsg = GallavoResponseMsgGenerator.generateTableListResponseMsg(response);
					if(responseMsg!=null&&responseMsg.isSuccess()){
						
						List<GallavoResponseMsg.Table> tables = responseMsg.table_Info_json;
						
						if(tables!=null){
							
							for(int i = 0;i<tables.size();i++){
								
								// The first table whose status differs from Constant.TABLE_FREE
								// stops the scan and asks for confirmation; handOver runs directly
								// only when every table is free. A null table list ends the flow
								// with no further step.
								if(!Constant.TABLE_FREE.equals(tables.get(i).tableStatus)){
									
									isUsed = true;
									verifyTable();
									break;
								}
							}
							if(!isUsed){
								handOver();
							}
						}
					}else if(responseMsg!=null){
						// A response that is not a success still shows its message and then
						// proceeds to handOver; a null response does nothing after closing the
						// dialog.
						ToastUtils.showShort(SignOffActivity.this, responseMsg.result_code_msg);
						handOver();
					}
					
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					LoadingDialogHelper.dismiss();
					
					ToastUtils.showShort(SignOffActivity.this.getBaseContext(), "网络异常");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void verifyTable() {
		// Skips the dialog when the activity is already finishing, since the table response can
		// arrive after the user has left.
		if (!this.isFinishing()) {
			final VerifyDialog verifyDialog = new VerifyDialog(SignOffActivity.this,R.style.MyDialog,"此次营业存在桌台就餐中，是否继续关班？");
			
			verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					// The flag is a Boolean, so only an explicit true continues to handOver; a
					// dismissal with null or false cancels sign-off.
					if(verifyDialog.getFlag() != null && verifyDialog.getFlag()){
						handOver();
						
					}
					
				}
			});
			
			verifyDialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage://返回
			finish();
			break;
		case R.id.btn_signoff://下班
			// Second-generation devices skip the table check and handover and go straight to
			// StartActivity.
			if(EBossssssApp.getInstance().isSecondGenerationDevice()){
				startActivity(StartActivity.class);
			}else{
				checkTable();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Lets a member request a cash withdrawal and browse recent withdrawals, switching between two
 * panels of one layout. initView inflates the layout, stores the input and panel views in fields
 * and routes three taps to onClick, so it must run before anything else uses those fields.
 * Submitting runs withDrawMoney, which checks the form and the bank data cached through
 * SharedPreferencesUtils before sending a trade order. The record tab runs searchWithdrawRecord,
 * which fetches history and fills the list. Each request shows the loading dialog before sending
 * and dismisses it in both its success and failure callbacks.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.WithDrawAdapter;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.MD5Utils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员提现
 */
@SuppressLint("InflateParams")
public class WithdrawMoneyFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "WithdrawMoneyFragment";
	
	@Override
	public void initData(Bundle saveInstanceState) {
		
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View firstView = inflater.inflate(R.layout.fragment_withdraw_money, null);
		etMoney = (EditText)firstView.findViewById(R.id.et_withdraw_money);
		etPayPsd = (EditText)firstView.findViewById(R.id.et_pay_password);
		TextView btnSubmitAudit = (TextView)firstView.findViewById(R.id.btn_submit_audit);
		layoutWithdrawMoney = (LinearLayout)firstView.findViewById(R.id.layout_withdraw_money);
		layoutListWithdrawMoney = (LinearLayout)firstView.findViewById(R.id.layout_list_withdraw_money);
		list_withdarw_money = (ListView)firstView.findViewById(R.id.list_withdarw_money);
		
		TextView tv_withdraw = (TextView)firstView.findViewById(R.id.tv_withdraw);
		TextView tv_withdraw_record = (TextView)firstView.findViewById(R.id.tv_withdraw_record);
		
		// All three clickable views share this fragment as listener, and onClick tells them apart
		// by view id.
		btnSubmitAudit.setOnClickListener(this);
		tv_withdraw.setOnClickListener(this);
		tv_withdraw_record.setOnClickListener(this);
		return firstView;
	}
	
	private EditText etMoney;
	private EditText etPayPsd;
	
	private LinearLayout layoutWithdrawMoney;
	private LinearLayout layoutListWithdrawMoney;
	private ListView  list_withdarw_money ;

	private List<GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg.ToCashOrderInfos>  withdrawHistoryItemList;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit_audit://提交提现申请
				withDrawMoney();
				break;
			case R.id.tv_withdraw://会员提现
				// Shows the form without any request; the switch the other way happens only once a
				// history request succeeds.
				layoutWithdrawMoney.setVisibility(View.VISIBLE);
				layoutListWithdrawMoney.setVisibility(View.GONE);
				break;
			case R.id.tv_withdraw_record://提现记录查询
				// Falls through into default, which only breaks.
				searchWithdrawRecord();
			default:
				break;
		}
	}

	private void searchWithdrawRecord(){
		LoadingDialogHelper.show(context);
		// Queries from the date Utils.getSpecifiedMonthBefore computes for now up to
		// Utils.formatDate(), passing "1" and "50" as the last two arguments.
		EBossssssApp.getInstance().getGallavoMsgBuilder().buildGetWithdrawHistoryList(Utils.getSpecifiedMonthBefore(new Date()), Utils.formatDate(), "1","50").send(new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
				Log.e(TAG, throwable.toString());
				LoadingDialogHelper.dismiss();
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				Log.i(TAG, responseString);
				
				// Dismissed before parsing, so the dialog closes even if parsing throws.
				LoadingDialogHelper.dismiss();
				
				try {
					GallavoResponseMsg.WithdrawHistoryListMsgResponseMsg responseMsg = GallavoResponseMsgGenerator.withdrawHistoryListMsgResponseMsg(responseString);
					
					// A null parse result shows no message at all; a parsed failure shows the
					// server's result_code_msg.
					if(responseMsg != null && responseMsg.isSuccess()){
						// Panels switch before the list is checked, so an empty result still shows
						// the history panel, holding whatever adapter was set earlier.
						layoutWithdrawMoney.setVisibility(View.GONE);
						layoutListWithdrawMoney.setVisibility(View.VISIBLE);
						
						withdrawHistoryItemList = responseMsg.ToCashOrderInfos;
						
						if (withdrawHistoryItemList != null
								&& withdrawHistoryItemList.size() >= 1) {
							WithDrawAdapter withDrawAdapter = new WithDrawAdapter(
									withdrawHistoryItemList, context);
							list_withdarw_money.setAdapter(withDrawAdapter);
						} else {
							ToastUtils.showShort(context, "该时间内无提现记录");
						}

					}else if(responseMsg != null){
						ToastUtils.showShort(context, responseMsg.result_code_msg);
					}
					
				} catch (Exception e) {
					// Any parse or adapter error ends here with a generic toast; the panels may
					// already have switched.
					Log.e(TAG, e.toString());
					ToastUtils.showShort(context, "获取数据失败");
				}

			}
			
		});
		
	}
	
	private void withDrawMoney() {
		final String money = etMoney.getText().toString().trim();
		String pay_psd = etPayPsd.getText().toString().trim();
		
		// The stored bank state must equal "4"; a missing key reads as "" and blocks the
		// withdrawal.
		String cardState = SharedPreferencesUtils.getSharedPreString("bankState");
		
		// Checks run in order, and the first one that fails shows its toast and stops, so no
		// request goes out until all pass.
		if(!"4".equals(cardState)){
			ToastUtils.showShort(context, "请先绑定银行卡");
		}else if(Utils.isEmpty(money)){
			ToastUtils.showShort(context, "请输入提现金额");
		}else if(!Utils.matchWithdrawMoney(money)){
			ToastUtils.showShort(context, "提现金额输入有误");
		}else if(!(Double.parseDouble(money)>0)){
			ToastUtils.showShort(context, "提现金额需大于0");
		}else if(Utils.isEmpty(pay_psd)){
			ToastUtils.showShort(context, "请输入支付密码");
		}else{
			
			JSONObject jsonObj = new JSONObject();
			
			try {
				// Card details come from preferences, not the form, and missing keys are sent as
				// empty strings.
				jsonObj.put("memberNo", SharedPreferencesUtils.getSharedPreString("memberNo"));
				jsonObj.put("bankName", SharedPreferencesUtils.getSharedPreString("bankName"));
				jsonObj.put("cardHolder", SharedPreferencesUtils.getSharedPreString("memberName"));
				jsonObj.put("cardNo", SharedPreferencesUtils.getSharedPreString("cardNo"));
				// Only the MD5 digest of the payment password is put in the request.
				jsonObj.put("paymentPwd",MD5Utils.getMD5Digest(pay_psd));
			} catch (JSONException e1) {
				// After a JSON error the request is still sent with the fields put before the
				// failure.
				e1.printStackTrace();
			}
			
			LoadingDialogHelper.show(context);
			
			// The amount is sent as the trimmed text, not the parsed double, and the description
			// appends the member number.
			EBossssssApp.getInstance().getGallavoMsgBuilder().buildTradeOrderMsg(money, "1002", "会员提现-"+SharedPreferencesUtils.getSharedPreString("memberNo"), jsonObj.toString())
			.send(new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {
					LoadingDialogHelper.dismiss();
					LogUtils.i(TAG, response);
					GallavoResponseMsg.CreatePayResponseMsg responseMsg = GallavoResponseMsgGenerator.generateCreatePayResponseMsg(response);
					
					if(responseMsg != null && responseMsg.isSuccess()){
						// Fields are cleared only on success, so a failed attempt keeps the amount
						// and password.
						etMoney.getText().clear();
						etPayPsd.getText().clear();
						successDialog("提现成功");
					}else if(responseMsg != null){
						// A null parse result shows neither dialog.
						failDialog(responseMsg.result_code_msg);
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					LoadingDialogHelper.dismiss();
					failDialog("获取数据失败");
				}
				
			});
		}
	}
}

/*
 * Shows the account screen: cached member, balance and store details from SharedPreferences, plus
 * a fragment area that switches between authentication, bill detail, bank card, account safety,
 * equipment and withdrawal. onCreate takes the application singleton and then calls initView.
 * initView wires the clicks, places the first fragment and calls initData. initData fills the
 * screen from cached values and then starts the account-info and store-info requests. Their
 * callbacks write fresh values back to SharedPreferences, and the account callback may start a
 * card-bin query that caches the issuing bank for later display.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.fragment.AccountBankFragment;
import gallavo.mpos.fragment.AccountSafeFragment;
import gallavo.mpos.fragment.BillDetailFragment;
import gallavo.mpos.fragment.EquipFragment;
import gallavo.mpos.fragment.UserAuthenFragment;
import gallavo.mpos.fragment.WithdrawMoneyFragment;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * 账户管理
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Application singleton whose message builder sends each of the three requests made by this
	 * screen.
	 */
	private EBossssssApp EbossApp;
	protected static final String TAG = "AccountActivity";
	private TextView toCashBalance;// 可提现金额
	private TextView accountBalance;// 账户余额
	private TextView loginName;
	private TextView loginPhone;
	private TextView shopName;
	private TextView shopAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		// Must be assigned before initView, because initData, which initView calls, sends requests
		// through it.
		EbossApp = EBossssssApp.getInstance();
		initView();

	}

	/**
	 * Looks up every view and routes all clicks to onClick. The "VerifyStore" extra picks the
	 * first fragment: true gives authentication, absent or false gives bill detail.
	 */
	private void initView() {
		RelativeLayout userAuthentication = (RelativeLayout) findViewById(R.id.layout_shop_authentication);
		RelativeLayout bindBankCard = (RelativeLayout) findViewById(R.id.layout_bind_bank_card);
		RelativeLayout accountSafe = (RelativeLayout) findViewById(R.id.layout_account_safe);
		RelativeLayout bindEquipment = (RelativeLayout) findViewById(R.id.layout_bind_equipment);
		RelativeLayout withdrawMoney = (RelativeLayout) findViewById(R.id.layout_withdraw_money);
		TextView btnBillDetail = (TextView) findViewById(R.id.btn_bill_detail);
		toCashBalance = (TextView) findViewById(R.id.to_cash_balance);
		loginPhone = (TextView) findViewById(R.id.tx_login_phone);
		loginName = (TextView) findViewById(R.id.tx_login_name);
		shopName = (TextView) findViewById(R.id.tx_shop_name);
		shopAddress = (TextView) findViewById(R.id.tx_shop_address);
		accountBalance = (TextView) findViewById(R.id.account_balance);
		ImageView ebossHomePage = (ImageView) findViewById(R.id.eboss_homepage);
		btnBillDetail.setOnClickListener(this);// 账单明细
		userAuthentication.setOnClickListener(this);
		bindBankCard.setOnClickListener(this);
		accountSafe.setOnClickListener(this);
		bindEquipment.setOnClickListener(this);
		withdrawMoney.setOnClickListener(this);
		ebossHomePage.setOnClickListener(this);

		// 加载数据，根据用户是否认证来显示对应界面
		Intent intent = getIntent();
		// With a null intent, no fragment is placed until the user taps an entry.
		if (intent != null) {
			if (intent.getBooleanExtra("VerifyStore", false)) {
				// 跳转到认证界面

				UserAuthenFragment userAuthenFragment = new UserAuthenFragment();
				replace(R.id.eboss_account_frag, userAuthenFragment, "UserAuthenFragment");
			} else {
				// 跳转到账单明细界面
				BillDetailFragment billDetailFragment = new BillDetailFragment();
				replace(R.id.eboss_account_frag, billDetailFragment, "BillDetailFragment");
			}
		}

		// Runs last because it writes into the TextViews looked up above.
		initData();
	}

	/**
	 * Shows the cached values first, then refreshes from the network. For example, a cached
	 * memberAmount of "1234.5" is parsed to 1234.5, passed through Utils.formatMoney and shown
	 * after "￥". An empty cached value leaves that TextView at its layout default.
	 */
	private void initData() {
		// A non-numeric cached amount makes parseDouble throw. The catch then skips every later
		// step, including both network queries.
		try {

			if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("memberName")))
				loginName.setText(SharedPreferencesUtils.getSharedPreString("memberName"));

			if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("memberPhone")))
				loginPhone.setText(SharedPreferencesUtils.getSharedPreString("memberPhone"));
			if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("memberAmount")))
				accountBalance.setText("￥" + Utils.formatMoney(Double.parseDouble(SharedPreferencesUtils.getSharedPreString("memberAmount"))));
			if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("toCashAmount")))
				toCashBalance.setText("可提现余额: ￥" + Utils.formatMoney(Double.parseDouble(SharedPreferencesUtils.getSharedPreString("toCashAmount"))));
			// 已認證
			if ("2".equals(SharedPreferencesUtils.getSharedPreString("storeStatus"))) {
				// Store name and address are shown only when the cached storeStatus is exactly
				// "2".
				shopName.setText(SharedPreferencesUtils.getSharedPreString("storeName"));
				shopAddress.setText(SharedPreferencesUtils.getSharedPreString("storeAddress"));
			}

			// 查询基本信息入口
			queryAccountInfo();

			// 无论是否已认证都查询店铺信息
			if (!"2".equals(SharedPreferencesUtils.getSharedPreString("storeStatus"))) {
				queryStoreInfo();
			} else {
				queryStoreInfo();
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Every entry except the home icon builds a new fragment instance and swaps it into
	 * eboss_account_frag, tagged with its class name. The home icon finishes the activity.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.eboss_homepage:
			finish();
			break;
		case R.id.btn_bill_detail: {
			// 跳转到明细界面
			BillDetailFragment billDetailFragment = new BillDetailFragment();
			replace(R.id.eboss_account_frag, billDetailFragment, "BillDetailFragment");
			break;
		}
		case R.id.layout_shop_authentication:
			// 跳转到认证界面
			UserAuthenFragment userAuthenFragment = new UserAuthenFragment();
			replace(R.id.eboss_account_frag, userAuthenFragment, "UserAuthenFragment");
			break;
		case R.id.layout_bind_bank_card: {
			// 跳转到绑定银行卡
			AccountBankFragment accountBankFragment = new AccountBankFragment();
			replace(R.id.eboss_account_frag, accountBankFragment, "AccountBankFragment");
			break;
		}
		case R.id.layout_account_safe: {
			// 跳转到账户安全
			AccountSafeFragment accountSafeFragment = new AccountSafeFragment();
			replace(R.id.eboss_account_frag, accountSafeFragment, "AccountSafeFragment");
			break;
		}
		case R.id.layout_bind_equipment: {
			// 跳转到绑定设备
			EquipFragment equipFragment = new EquipFragment();
			replace(R.id.eboss_account_frag, equipFragment, "EquipFragment");
			break;
		}
		case R.id.layout_withdraw_money: {
			// 跳转到提现
			WithdrawMoneyFragment withdrawMoneyFragment = new WithdrawMoneyFragment();
			replace(R.id.eboss_account_frag, withdrawMoneyFragment, "WithdrawMoneyFragment");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 查询帐户信息
	 */
	private void queryAccountInfo() {

		// Failures are ignored, so the cached values stay on screen. Only a send error thrown
		// while building the request reaches this catch.
		try {
			EbossApp.getGallavoMsgBuilder().buildLoginInfoMsg().send(new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String loginInfo) {
					LogUtils.i(TAG, loginInfo);

					GallavoResponseMsg.UserOauthResponse msg = GallavoResponseMsgGenerator.generateMemberLoginInfoResponseMsg(loginInfo);
					// A null or unsuccessful response changes nothing on screen or in the cache.
					if (msg != null && msg.isSuccess()) {
						GallavoResponseMsg.Member loginMember = msg.member;
						// 保存认证状态
						if (msg.authenticate != null) {
							SharedPreferencesUtils.setSharedPreString("memberStatus", msg.authenticate.status);
							SharedPreferencesUtils.setSharedPreString("bankState", msg.authenticate.bank_state);
						}
						// Balances are replaced only when the server value is non-empty, so an
						// empty value keeps both the old display and the old cache.
						if (!Utils.isEmpty(loginMember.amount)) {
							accountBalance.setText("￥" + Utils.formatMoney(Double.parseDouble(loginMember.amount)));
							SharedPreferencesUtils.setSharedPreString("memberAmount", loginMember.amount);
						}
						if (!Utils.isEmpty(loginMember.to_cash_amount)) {
							toCashBalance.setText("可提现余额: ￥" + Utils.formatMoney(Double.parseDouble(loginMember.to_cash_amount)));
							SharedPreferencesUtils.setSharedPreString("toCashAmount", loginMember.to_cash_amount);
						}
						// Name and phone are cached but the TextViews are not updated here. They
						// change on the next initData.
						SharedPreferencesUtils.setSharedPreString("memberName", loginMember.name);// 登录用户名
						SharedPreferencesUtils.setSharedPreString("memberPhone", loginMember.phone);// 登录手机号
						if (!Utils.isEmpty(msg.member.bank_name)) {
							// 保存银行名称
							SharedPreferencesUtils.setSharedPreString("bankName", msg.member.bank_name);
						}

						// 以下根据银行卡卡号查发卡行，保存在SharedPreferences以便显示
						if (msg.authenticate != null && "4".equals(msg.authenticate.bank_state)) {
							// 卡号为空或未变化，且本地已有发卡行名称时不再查询
							if (Utils.isEmpty(loginMember.card_no) || loginMember.card_no.equals(SharedPreferencesUtils.getSharedPreString("cardNo"))) {
								// Example: bank_state is "4", card_no equals the cached cardNo,
								// and allBankName is non-empty. The callback returns, and no
								// card-bin query is sent. If the card changed, or no bank name is
								// cached yet, the code falls through, caches the number and
								// queries. The return exits only this callback.
								if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("allBankName"))) {
									return;
								}
							}
							// The new number is cached before the query. If the query then fails,
							// cardNo is already the new number while allBankName keeps its old
							// value.
							SharedPreferencesUtils.setSharedPreString("cardNo", loginMember.card_no);// 保存卡号
							searchBankCard(loginMember.card_no);
						}
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Looks up the card bin for cardNo. On success it caches the card type, mapped by
	 * Utils.getCardType, and the full deposit-bank name. It updates nothing on screen, and
	 * failures are ignored.
	 */
	private void searchBankCard(String cardNo) {

		try {
			EbossApp.getGallavoMsgBuilder().queryCardBin(cardNo).send(new TextHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String loginInfo) {

					LogUtils.i(TAG, loginInfo);
					GallavoResponseMsg.CardBinQueryMsg responseMsg = GallavoResponseMsgGenerator.generateCardBinQueryResponseMsg(loginInfo);
					if (responseMsg != null && responseMsg.isSuccess()) {
						// 保存卡类型和发卡行
						SharedPreferencesUtils.setSharedPreString("cardType", Utils.getCardType(responseMsg.card_bin.card_type));
						SharedPreferencesUtils.setSharedPreString("allBankName", responseMsg.card_bin.deposit_bank);// 保存完整银行卡名称
					}

				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 查询店铺信息
	 */
	private void queryStoreInfo() {

		try {
			// Sends the storeNo cached in SharedPreferences, which ChooseShopsActivity.saveStore
			// also writes. The response only updates the cache, so a new name or status appears on
			// the next initData.
			EbossApp.getGallavoMsgBuilder().buildQueryStore(SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String loginInfo) {
					LogUtils.i(TAG, loginInfo);

					GallavoResponseMsg.StoreResponseMsg responseMsg = GallavoResponseMsgGenerator.generateStoreResponseMsg(loginInfo);
					if (responseMsg != null && responseMsg.isSuccess() && responseMsg.store_info != null) {
						SharedPreferencesUtils.setSharedPreString("storeNo", responseMsg.store_info.store_no);
						SharedPreferencesUtils.setSharedPreString("storeName", responseMsg.store_info.store_name);
						SharedPreferencesUtils.setSharedPreString("storeAddress", responseMsg.store_info.store_address);

						if (responseMsg.store_info != null) {
							SharedPreferencesUtils.setSharedPreString("storeNo", responseMsg.store_info.store_no);
							SharedPreferencesUtils.setSharedPreString("storeName", responseMsg.store_info.store_name);
							SharedPreferencesUtils.setSharedPreString("storeAddress", responseMsg.store_info.store_address);
							// auth_flag is turned into a string so that initData's comparison with
							// "2" can match it.
							SharedPreferencesUtils.setSharedPreString("storeStatus", responseMsg.store_info.auth_flag + "");
						}
					}

				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}

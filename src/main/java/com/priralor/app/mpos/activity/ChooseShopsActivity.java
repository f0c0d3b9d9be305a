/*
 * Lets the user pick a store from the list in the "stores" extra and binds this device to it for
 * the cached memberNo. The list sits in an EbossControlPanel built in code. Submit reads the
 * adapter's checked positions and sends the bind request. On success it caches the store, starts
 * DataSyncService, opens the start screen that matches the device generation and finishes.
 */
package com.priralor.app.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import gallavo.mpos.adapter.ChooseShopAdapter;
import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.EbossControlPanel;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

/**
 * 选择店铺
 */
public class ChooseShopsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ChooseShopsActivity";
	private RelativeLayout rlContent;
	private ChooseShopAdapter chooseShopAdapter;
	private List<GallavoResponseMsg.Store> stores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view tree is built in code. choose_shops_view is loaded into the panel, so the
		// findViewById calls work only after setContextView.
		rlContent = new RelativeLayout(this);
		setContentView(rlContent);
		initView();
	}

	private void initView() {

		stores = (List<GallavoResponseMsg.Store>) getIntent().getSerializableExtra("stores");
		EbossControlPanel mEbossControlPanel = new EbossControlPanel(this);
		rlContent.setBackgroundResource(R.drawable.eboss_bg);
		rlContent.addView(mEbossControlPanel);
		mEbossControlPanel.setContextView(R.layout.choose_shops_view);
		ListView lv_shops = (ListView) findViewById(R.id.lv_shops);
		TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		lv_shops.setOnItemClickListener(this);
		chooseShopAdapter = new ChooseShopAdapter(this, stores);
		lv_shops.setAdapter(chooseShopAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Selection state is kept in the adapter; this only passes the position on.
		chooseShopAdapter.check(position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			bindDevide(SharedPreferencesUtils.getSharedPreString("memberNo"), getCheckStore(chooseShopAdapter.getCheckedArray()));
			break;
		default:
			break;
		}
	}

	/**
	 * Only the keys are read, not the Boolean values. The store at the last key wins: for keys {1,
	 * 3} it returns stores.get(3). An empty array returns null, which bindDevide reports as
	 * "请选择店铺".
	 */
	private GallavoResponseMsg.Store getCheckStore(SparseArray<Boolean> array) {
		GallavoResponseMsg.Store store = null;
		for (int i = 0; i < array.size(); i++) {
			int position = array.keyAt(i);
			store = stores.get(position);
		}
		return store;
	}

	public void bindDevide(String member_no, GallavoResponseMsg.Store store) {

		if (store == null) {
			ToastUtils.showShort(this, "请选择店铺");
		} else {
			String store_no = store.store_no;
			LoadingDialogHelper.show(this);
			// An empty store number is sent as "". The third argument is always "".
			EBossssssApp.getInstance().getGallavoMsgBuilder().bindDeviceMsg(member_no, Utils.isEmpty(store_no) ? "" : store_no, "").send(new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					LogUtils.i(TAG, s);
					LoadingDialogHelper.dismiss();
					GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateBindDeviceResponseMsg(s);
					if (responseMsg != null && responseMsg.isSuccess()) {

						// The store is cached before loginStart, so SharedPreferences hold it by
						// the time the next screen opens.
						saveStore(store);
						loginStart();
					} else {
						// With a null response no message appears; the loading dialog is already
						// dismissed.
						if (responseMsg!=null){
							ToastUtils.showShort(ChooseShopsActivity.this, responseMsg.result_code_msg);
						}

					}
				}

				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					LoadingDialogHelper.dismiss();
					ToastUtils.showShort(ChooseShopsActivity.this, "网络异常");
				}
			});
		}
	}

	private void loginStart() {

		if (EBossssssApp.getInstance().isSecondGenerationDevice()) {
			startActivity(PadStartActivity.class);
		} else {
			startActivity(HandoverBeginActivity.class);
		}

		// Finishing after the start call removes this screen, so Back does not return to store
		// selection.
		finish();

	}

	private void saveStore(GallavoResponseMsg.Store store) {
		SharedPreferencesUtils.setSharedPreString("storeNo", store.store_no);
		SharedPreferencesUtils.setSharedPreString("storeName", store.store_name);
		SharedPreferencesUtils.setSharedPreString("storeAddress", store.store_address);
		// auth_flag is stored as a string, matching the "2" check in AccountActivity.
		SharedPreferencesUtils.setSharedPreString("storeStatus", store.auth_flag + "");
		Intent intent = new Intent(this, DataSyncService.class);
		startService(intent);
	}

}

/*
 * Shows members fetched from the server and a form to register a new one. initView creates
 * vipList, binds it to the adapter and then starts an asynchronous fetch keyed by the member
 * number stored in shared preferences. A successful, non-empty reply replaces the list contents
 * and rebinds the adapter. Save checks phone, name and sex and sends the add request only while
 * isAlter is false; a successful reply appends the returned member and hides the form. vipList is
 * shared between initView, the fetch callback and the add callback.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.VipManageAdapter;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

/**
 * 会员注册
 *
 */
@SuppressLint("InflateParams")
public class VipManageFragment extends BaseFragment implements View.OnClickListener {
	protected static final String TAG = "VipManageFragment";
	private View addVipLayout;
	private ListView vipListView;
	private TextView txAddVip;
	private EditText etName;
	private EditText etPhone;
	private RadioButton rbMan;
	private RadioButton rbWomen;
	private VipManageAdapter vipAdapter;
	private List<GallavoResponseMsg.Diner> vipList;
	/**
	 * Set only by the add button, always to false; save sends a request only while it is false.
	 */
	private Boolean isAlter;
	private GallavoResponseMsg.Diner alterVip;

	@Override
	public void initData(Bundle saveInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Created before initAdapter runs, so the adapter is always given a non-null list.
		vipList = new ArrayList<GallavoResponseMsg.Diner>();
		view = inflater.inflate(R.layout.fragment_vip_regist, null);
		vipListView = (ListView) view.findViewById(R.id.vip_list);
		ImageView btnAddType = (ImageView) view.findViewById(R.id.btn_add_type);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		etName = (EditText) view.findViewById(R.id.et_name);
		addVipLayout = view.findViewById(R.id.add_vip_layout);
		rbMan = (RadioButton) view.findViewById(R.id.rb_man);
		rbWomen = (RadioButton) view.findViewById(R.id.rb_women);
		txAddVip = (TextView) view.findViewById(R.id.tx_add_vip);
		TextView btnX = (TextView) view.findViewById(R.id.btn_x);
		TextView btnSave = (TextView) view.findViewById(R.id.btn_save);
		btnAddType.setOnClickListener(this);
		btnX.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// The adapter is bound before the fetch starts, so the list view has an adapter while the
		// request is pending.
		initAdapter();
		initVip();
		return view;
	}

	private void initAdapter() {
		if (vipList != null) {
			vipAdapter = new VipManageAdapter(context, vipList);
			vipListView.setAdapter(vipAdapter);
		}
	}

	/*
	 * 获取会员列表
	 */
	private void initVip() {

		// The member list request passes the stored member number and the literal arguments "1"
		// and "1000".
		EBossssssApp
				.getInstance()
				.getGallavoMsgBuilder()
				.DinersListMsg(
						SharedPreferencesUtils
								.getSharedPreString("memberNo"),
						"1", "1000").send(new TextHttpResponseHandler() {

					// A failed fetch shows a toast and the list keeps whatever it held.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						ToastUtils.showShort(context, "网络异常");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						LogUtils.i(TAG, response);
						GallavoResponseMsg.DinerListMsg responseMsg = GallavoResponseMsgGenerator
								.dinersListResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							// An empty or missing member list leaves the previous contents in
							// place instead of clearing them.
							if (responseMsg.diner_list.diners != null
									&& responseMsg.diner_list.diners.size() > 0) {
								vipList.clear();
								vipList.addAll(responseMsg.diner_list.diners);
								// Builds a new adapter over the same list instead of notifying the
								// existing one.
								initAdapter();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			addVipLayout.setVisibility(View.GONE);
			// 收起键盘
			Utils.hideKeyBoard(view, context);
			break;
		case R.id.btn_save:
			String txPhone = etPhone.getText().toString().trim();
			String txName = etName.getText().toString().trim();
			if (Utils.isEmpty(txPhone)) {
				ToastUtils.showShort(context, "请输入手机号");
				break;
			}
			if (!Utils.matchPhone(txPhone)) {
				ToastUtils.showShort(context, "手机号码输入错误");
				break;
			}
			if (Utils.isEmpty(txName)) {
				ToastUtils.showShort(context, "请输入姓名");
				break;
			}
			if (!rbMan.isChecked() && !rbWomen.isChecked()) {
				ToastUtils.showShort(context, "请选择性别");
				break;
			}
			// The check above guarantees one button is checked, so sex is "MAN" when the man
			// button is checked and "GIRL" otherwise.
			String sex = "";
			if (rbMan.isChecked()) {
				sex = "MAN";
			} else {
				sex = "GIRL";
			}
			if (!isAlter) {
				// 保存
				addVip(txName, txPhone, sex);
			}
			break;
		case R.id.btn_add_type:
			txAddVip.setText("添加会员");
			etPhone.getText().clear();
			etName.getText().clear();
			addVipLayout.setVisibility(View.VISIBLE);
			isAlter = false;
			break;
		default:
			break;
		}

	}

	private void addVip(final String name, final String phone, final String sex) {
		LoadingDialogHelper.show(context);
		// The name and the phone are each passed twice, along with the source "STORE_INPUT", three
		// empty strings, and the member and store numbers from shared preferences.
		EBossssssApp
				.getInstance()
				.getGallavoMsgBuilder()
				.AddDinerMsg(
						name,
						"STORE_INPUT",
						"",
						"",
						"",
						SharedPreferencesUtils
								.getSharedPreString("memberNo"),
						name, phone, phone, sex,
						SharedPreferencesUtils
								.getSharedPreString("storeNo"))
				.send(new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(context, "网络异常");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.AddDinerMsg responseMsg = GallavoResponseMsgGenerator
								.addDinersResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							GallavoResponseMsg.Diner diner = responseMsg.diners_info;
							// When the reply carries no member, nothing is appended, but success
							// is still shown and the form is closed.
							if (diner != null) {
								vipList.add(diner);
							}
							vipAdapter.notifyDataSetChanged();
							successDialog("添加成功");
							etPhone.getText().clear();
							etName.getText().clear();
							// 收起键盘
							Utils.hideKeyBoard(view, context);
							addVipLayout.setVisibility(View.GONE);
						} else if (responseMsg != null
								&& "61".equals(responseMsg.result_code)) {
							ToastUtils.showShort(context, "已存在相同手机号的会员！");
						} else if (responseMsg != null) {
							ToastUtils.showShort(context,
									responseMsg.result_code_msg);
						}
					}
				});
	}

}

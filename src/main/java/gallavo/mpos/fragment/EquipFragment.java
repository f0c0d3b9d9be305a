/*
 * Connects a POS device, registers its serial with the server through a bind request, and shows
 * which device is bound. checkPos reads the stored "term_id" and "pos_id" preferences; when a
 * terminal id exists, it switches to the bound panel with an icon chosen by serial prefix. Tapping
 * the me model first makes sure a "C-ME30" Bluetooth device is paired, running discovery and
 * pairing through a broadcast receiver; the other two models connect directly. Once the device is
 * connected, its serial goes to bindEquipment, which on success stores pos_id, term_id and
 * term_mac and reruns checkPos. A loading dialog opened in connectBlueTooth is dismissed on each
 * failure path and on the server reply.
 */
package gallavo.mpos.fragment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.ExternalPos;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Set;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;

import org.apache.http.Header;

public class EquipFragment extends BaseFragment implements View.OnClickListener{

	protected static final String TAG = "EquipFragment";
	private LinearLayout LayoutBindEquip;
	private LinearLayout LayoutBindEquipYet;
	private ImageView iv_device_icon;
	private TextView tv_pos_name;
	/**
	 * Built on first use and kept, so repeated taps reuse the same receiver.
	 */
	private BroadcastReceiver mReceiver;
	private ExternalPos mPos;
	/**
	 * Guards against registering twice and lets onDestroy unregister only what was registered.
	 */
	private Boolean isRegister = false;
	/**
	 * Set once a "C-ME30" device reports BOND_BONDED, so a later tap connects without scanning
	 * again.
	 */
	private Boolean isBonded = false;
	/**
	 * Serial of the device being shown or bound, read from preferences or from mPos.getSn().
	 */
	private String posId;

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_bind_equipment, null);
		RelativeLayout meposLayout = (RelativeLayout) view.findViewById(R.id.layout_me_pos);
		RelativeLayout spposLayout = (RelativeLayout) view.findViewById(R.id.layout_sp_pos);
		RelativeLayout bbposLayout = (RelativeLayout) view.findViewById(R.id.layout_bb_pos);
		LayoutBindEquip = (LinearLayout) view.findViewById(R.id.layout_bind_equipment);
		LayoutBindEquipYet = (LinearLayout) view.findViewById(R.id.layout_bind_equipment_yet);
		iv_device_icon = (ImageView) view.findViewById(R.id.iv_pos_icon);
		tv_pos_name = (TextView) view.findViewById(R.id.tv_pos_name);
		meposLayout.setOnClickListener(this);
		spposLayout.setOnClickListener(this);
		bbposLayout.setOnClickListener(this);
		// The check runs each time the view is built, so a stored binding is shown straight away.
		checkPos();
		return view;
	}

	/**
	 * 判断该支付平台有没有绑定过pos终端
	 */
	private void checkPos() {
		// Without a stored term_id nothing changes and the layout's default panels stay as they
		// are.
		if (!Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("term_id"))) {
			posId = SharedPreferencesUtils.getSharedPreString("pos_id");
			// A term_id without a pos_id takes the serial from the connected device and saves it;
			// with no connected device a toast is shown and the panels stay unchanged.
			if (Utils.isEmpty(posId)) {
				mPos = EBossssssApp.getInstance().getPos();
				if (mPos == null || !mPos.isDeviceConnected()) {
					ToastUtils.showShort(context, "未检测到已绑定的设备信息");
					return;
				} else {
					posId = mPos.getSn();
					SharedPreferencesUtils.setSharedPreString("pos_id", posId);
				}
			}
			LayoutBindEquipYet.setVisibility(View.VISIBLE);
			LayoutBindEquip.setVisibility(View.GONE);
			// The prefix picks the icon: a serial beginning "905" gets the me30 image, "3" the
			// sp20 image and "6034" the bbpos image; any other serial keeps the layout defaults
			// and no name is set.
			if (posId.startsWith("905")) {
				iv_device_icon.setImageResource(R.drawable.me30_pos);
				tv_pos_name.setText(SharedPreferencesUtils
						.getSharedPreString("pos_id"));
			} else if(posId.startsWith("3")){
				iv_device_icon.setImageResource(R.drawable.sp20_pos);
				tv_pos_name.setText(SharedPreferencesUtils
						.getSharedPreString("pos_id"));
			} else if(posId.startsWith("6034")){
				iv_device_icon.setImageResource(R.drawable.m361_bbpos);
				tv_pos_name.setText(SharedPreferencesUtils
						.getSharedPreString("pos_id"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The sp and bb models connect through ExternalPos directly; only the me model goes
		// through Bluetooth pairing.
		case R.id.layout_sp_pos:
			connectBindedEquipmemt();
			break;
		case R.id.layout_me_pos:
			connectBlueTooth();
			break;
		case R.id.layout_bb_pos:
			connectBindedEquipmemt();
			break;
		}

	}

	/**
	 * 打开蓝牙并对蓝牙设备进行配对绑定
	 */
	private void connectBlueTooth() {
		// Shown before any Bluetooth work; each later failure or server reply dismisses it.
		LoadingDialogHelper.show(context);
		final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			// enable() only requests that Bluetooth be turned on and returns before the adapter is
			// actually on.
			mBluetoothAdapter.enable();
		}
		Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
		// An already paired device whose name starts with "C-ME30" means pairing is done, so
		// discovery is skipped.
		if (devices != null && devices.size() > 0) {
			for (BluetoothDevice device : devices) {
				if (device.getName().startsWith("C-ME30")) {
					connectBindedEquipmemt();
					return;
				}
			}
		}
		if (isBonded) {
			connectBindedEquipmemt();
		} else {
			// The receiver handles two broadcasts: found devices, which lead to pairing, and bond
			// state changes, which lead to connecting or to an error.
			if (mReceiver == null) {
				mReceiver = new BroadcastReceiver() {
					@TargetApi(Build.VERSION_CODES.KITKAT)
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						if (action
								.equals(BluetoothDevice.ACTION_FOUND)) {
							BluetoothDevice device = intent
									.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							// A null found device stops discovery and reports that nothing was
							// found. Already bonded devices are skipped.
							if (device != null
									&& device.getBondState() != BluetoothDevice.BOND_BONDED) {
								// Discovery is cancelled before createBond, and the pairing result
								// arrives later as a bond state change.
								if (!Utils.isEmpty(device.getName()) && device.getName().startsWith("C-ME30")) {
									mBluetoothAdapter.cancelDiscovery();
									device.createBond();
								}
							} else if (device == null) {
								LoadingDialogHelper.dismiss();
								mBluetoothAdapter.cancelDiscovery();
								ToastUtils.showShort(context,
										"未查找到蓝牙设备，请保持pos开机并重试");
							}
						} else if (action
								.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
							BluetoothDevice device = intent
									.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							if (device != null && !Utils.isEmpty(device.getName())
									&& device.getName().startsWith("C-ME30")) {
								int state = device.getBondState();
								// BOND_BONDED goes on to connect; BOND_NONE means pairing ended
								// without a bond; BOND_BONDING is ignored, so the dialog stays up.
								if (state == BluetoothDevice.BOND_BONDED) {
									isBonded = true;
									connectBindedEquipmemt();
								} else if (state == BluetoothDevice.BOND_NONE) {
									LoadingDialogHelper.dismiss();
									ToastUtils.showShort(context,
											"连接pos失败，请保持pos开机并重试");
								}
							}
						} else {
							// Any other action stops discovery and closes the dialog.
							mBluetoothAdapter.cancelDiscovery();
							LoadingDialogHelper.dismiss();
						}
					}
				};
			}
			// The filter matches exactly the two actions the receiver acts on.
			IntentFilter mFilter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			try {
				// Registered at most once per fragment; onDestroy unregisters it.
				if (!isRegister) {
					context.registerReceiver(mReceiver, mFilter);
					isRegister = true;
				}
				// A scan already in progress is cancelled and started again, so each tap begins a
				// new discovery.
				if (!mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.startDiscovery();
				} else {
					mBluetoothAdapter.cancelDiscovery();
					mBluetoothAdapter.startDiscovery();
				}
			} catch (Exception e) {
				// Any exception from registering or starting discovery ends in this toast only.
				ToastUtils.showShort(context, "蓝牙查询开启失败，请重试");
			}
		}
	}

	/**
	 * 连接绑定过的pos设备
	 */
	private void connectBindedEquipmemt() {
		try {
			mPos = EBossssssApp.getInstance().getPos();
			// Null means the app has no POS type matching this tablet, so binding stops here.
			if(mPos == null){
				ToastUtils.showShort(context, "未查找收银平板匹配的pos机型");
				return;
			}
			// A connected device is bound at once; otherwise connectDevice reports back
			// asynchronously through the listener.
			if (mPos.isDeviceConnected()) {
				posId = mPos.getSn();
				LogUtils.i(TAG, "posid:" + posId);
				bindEquipment();
			} else {
				mPos.connectDevice(new ExternalPos.ConnectDeviceListener() {
					@Override
					public void onConnectDeviceListener(boolean isSuccess) {
						if (isSuccess) {
							posId = mPos.getSn();
							LogUtils.i(TAG, "posid:" + posId);
							bindEquipment();
						} else {
							LoadingDialogHelper.dismiss();
							ToastUtils.showShort(context, "连接pos失败，请保持pos开机并重试");
						}

					}
				},context);
			}
		} catch (Exception e) {
			LoadingDialogHelper.dismiss();
			ToastUtils.showShort(context, "绑定pos失败，请保持pos开机并重试");
			e.printStackTrace();
		}
	}

	/**
	 * 绑定设备操作
	 */
	private void bindEquipment() {
		try {
			// The bind request carries the device serial, and its reply is handled in the
			// callbacks below.
			EBossssssApp.getInstance().getGallavoMsgBuilder()
					.bindCodeKeyboard(posId)
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							LoadingDialogHelper.dismiss();
							LogUtils.i(TAG, response);
							GallavoResponseMsg.BindPosResponseMsg responseMsg = GallavoResponseMsgGenerator
									.generateBindKeyBoardResponseMsg(response);
							// On success the three preferences are written before checkPos, so it
							// finds term_id and pos_id and switches to the bound panel; a reply
							// that cannot be parsed only closes the dialog.
							if (responseMsg != null && responseMsg.isSuccess()) {
								successDialog("绑定成功");
								SharedPreferencesUtils.setSharedPreString(
										"pos_id", posId);
								SharedPreferencesUtils.setSharedPreString(
										"term_id", responseMsg.context.terminal_id);
								SharedPreferencesUtils.setSharedPreString(
										"term_mac", responseMsg.context.terminal_mac);
								checkPos();
							} else if (responseMsg != null) {
								ToastUtils.showShort(context,
										responseMsg.result_code_msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Transport or HTTP failure: the dialog is closed and a failure dialog
							// is shown.
							LoadingDialogHelper.dismiss();
							failDialog("获取数据失败");
						}
					});
		} catch (Exception e) {
			LoadingDialogHelper.dismiss();
			ToastUtils.showShort(context, "绑定pos失败，请开启pos并重试");
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from unregistering are ignored, so destruction carries on regardless.
			if (mReceiver != null && isRegister) {
				context.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
		}
	}
}

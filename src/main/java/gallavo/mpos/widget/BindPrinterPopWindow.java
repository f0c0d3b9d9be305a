/*
 * Lets the user add, edit or delete a network printer record. Confirm first opens a socket to the
 * entered IP on port 9100 through WifiCommunication, which reports back through mHandler. On what
 * 0 the handler closes that socket and runs savePrinter, which checks the form against local
 * Puncher rows and sends an add or update request to the server. The local row is inserted or
 * updated, and the window dismissed, only after the server reports success. A non-null puncher
 * puts the window in edit mode: the fields are prefilled and the delete button is shown.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zj.wfsdk.WifiCommunication;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.PrinterDishClassAdapter;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.Puncher;
import gallavo.mpos.catering.db.dao.PuncherDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class BindPrinterPopWindow extends PopupWindow implements View.OnClickListener {
	private static final String TAG = "BindPrinterPopWindow";
	private List<DishClass> dishClassesList;
	private List<DishClass> checkClassList;
	private Context context;
	private PuncherDao puncherDao;
	private DishClassDao dishClassDao;
	private Puncher puncher;
	private PrinterDishClassAdapter printerDishClassAdapter;
	private TextView btnDelete;
	private EditText etPrinterName,mFirstIP, mSecondIP, mThirdIP, mFourthIP;
	private CheckBox cbAll,cbSingle;
	/**
	 * Set to 1 by bindPrinter and back to 0 by every mHandler case except default, so an
	 * unrecognised what leaves it at 1 and later confirm taps are ignored.
	 */
	private int connFlag = 0; // 标志是否正在连接 1正在连接 0反之
	/**
	 * Built once in initWindow with mHandler, so its status codes arrive as messages on that
	 * handler.
	 */
	private WifiCommunication wfComm = null;
	/**
	 * Interrupted by handler cases 1 and 4 when non-null; the interrupt ends its receive loop.
	 */
	private revMsgThread revThred = null;

	// 打印机返回信息
	private static final int WFPRINTER_REVMSG = 6;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
			// The connection only proves the address is reachable: the IP is read from the fields
			// again, the socket is closed, and only then does saving begin.
			case 0:
				LoadingDialogHelper.dismiss();
				connFlag = 0; 
				String etPrinterIp = getIpAdress();
				wfComm.close();
				savePrinter(etPrinterIp);
				break;
			case 1:
				LoadingDialogHelper.dismiss();
				connFlag = 0;
				if (revThred != null) {
					revThred.interrupt();
				}
				break;
			case 2:
				LoadingDialogHelper.dismiss();
				connFlag = 0;
				ToastUtils.showShort(context, "连接打印机失败");
				break;
			case 4:
				LoadingDialogHelper.dismiss();
				connFlag = 0;
				ToastUtils.showShort(context, "打印失败，请重试");
				if (revThred != null) {
					revThred.interrupt();
				}
				break;
			
			case WFPRINTER_REVMSG:
				LoadingDialogHelper.dismiss();
				connFlag = 0;
				// obj holds the int from revByte; the cast to byte keeps its low 8 bits. For
				// example, 0x40 (64) gives (64 >> 6) & 1 = 1 and shows the paper-out toast, while
				// 0x12 (18) gives 0 and shows nothing.
				byte revData = (byte) Integer.parseInt(msg.obj.toString());
				if (((revData >> 6)&0x01) == 1) {
					ToastUtils.showShort(context, "打印机没纸了");
				}
				break;

			default:
				LoadingDialogHelper.dismiss();
				break;
			}
		}
	};
	

	/**
	 * A null puncher means add mode. The dishClassDao field is not set here; getDishesCLass fills
	 * it lazily.
	 */
	public BindPrinterPopWindow(Context context,Puncher puncher) {
		super();
		this.context = context;
		this.puncher = puncher;
		puncherDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getPuncherDao();
		initWindow();
	}

	private void initWindow() {
		View myView = LayoutInflater.from(context).inflate(
				R.layout.bind_printer_popupwindow, null);
		setContentView(myView);
		GridView gvdishClasses =  myView.findViewById(R.id.grid_dish_classes);
		ImageView btnX =  myView.findViewById(R.id.btn_x);
		btnDelete =  myView.findViewById(R.id.btn_delete);
		TextView bindVerify =  myView.findViewById(R.id.btn_confirm);
		etPrinterName =  myView.findViewById(R.id.et_printer_name);
		mFirstIP =  myView.findViewById(R.id.et_printer_ip_1);
		mSecondIP =  myView.findViewById(R.id.et_printer_ip_2);
		mThirdIP =  myView.findViewById(R.id.et_printer_ip_3);
		mFourthIP = myView.findViewById(R.id.et_printer_ip_4);
		cbAll =  myView.findViewById(R.id.cb_all_printer);
		cbSingle =  myView.findViewById(R.id.cb_single_printer);

		if (puncher != null) {
			btnDelete.setVisibility(View.VISIBLE);
		}

		// Fixed size in pixels, so it is not scaled to the screen.
		this.setWidth(500);
		this.setHeight(700);
		this.setFocusable(true);
		this.setTouchable(true); // 设置PopupWindow可触摸
		// 00000000 is an octal literal equal to zero, giving a fully transparent colour.
		this.setBackgroundDrawable(new ColorDrawable(00000000)); // 透明背景
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.popwindow_anim_style);

		bindVerify.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnX.setOnClickListener(this);

		// This local shadows the field of the same name, which stays null until getDishesCLass
		// assigns it.
		DishClassDao dishClassDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishClassDao();
		dishClassesList = dishClassDao.loadAll();
		if (puncher != null) {
			// Decodes the same strings that savePrinter writes: "1,2" checks both boxes, "1" only
			// cbAll, and any other value, including null, only cbSingle.
			if("1,2".equals(puncher.getPuncherCutType())){
				cbAll.setChecked(true);
				cbSingle.setChecked(true);
			}else if("1".equals(puncher.getPuncherCutType())) {
				cbAll.setChecked(true);
			}else{
				cbSingle.setChecked(true);
			}
			// Stays null in add mode or when no classes are stored, and the adapter then receives
			// null as its checked list.
			checkClassList = getDishesCLass(puncher.getPuncherDishClass());
			etPrinterName.setText(puncher.getPuncherName());
			String[] ipAddress = puncher.getPuncherIp().split("\\.");
			if(!Utils.isEmpty(puncher.getPuncherIp()) && ipAddress.length >= 4){
				mFirstIP.setText(ipAddress[0]);
				mSecondIP.setText(ipAddress[1]);
				mThirdIP.setText(ipAddress[2]);
				mFourthIP.setText(ipAddress[3]);
			}
		}
		printerDishClassAdapter = new PrinterDishClassAdapter(context,dishClassesList, checkClassList);
		gvdishClasses.setAdapter(printerDishClassAdapter);
		wfComm = new WifiCommunication(mHandler);

		OperatingEditText();
	}

	/**
	 * Splits a comma-separated id string and looks up each id on its own, silently skipping ids
	 * with no row. For example, "3,7,9" with class 7 deleted yields classes 3 and 9. Empty input
	 * returns null rather than an empty list.
	 */
	private List<DishClass> getDishesCLass(String dishClass) {
		List<DishClass> classes = null;
		if(Utils.isEmpty(dishClass)){
			return null;
		}else{
			classes = new ArrayList<>();
			String[] attributeId = dishClass.split(",");
			if(dishClassDao == null){
				dishClassDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishClassDao();
			}
			for (String id : attributeId) {
				DishClass dishClass2 = dishClassDao.queryBuilder().where(DishClassDao.Properties.Id.eq(id)).unique();
				if(dishClass2 != null){
					classes.add(dishClass2);
				}
			}
		}
		return classes;
	}

	/**
	 * Every key in the array counts as selected, whatever its Boolean value. Keys are adapter
	 * positions in dishClassesList: keys 0 and 2 holding ids 5 and 8 build "5,8,", and the
	 * trailing comma is cut to give "5,8". An empty array returns "".
	 */
	private String getcheckClassList(SparseArray<Boolean> checkedArray) {
		StringBuilder checkClass = new StringBuilder();
		for(int i = 0;i<checkedArray.size();i++){
			int position = checkedArray.keyAt(i);
			checkClass.append(dishClassesList.get(position).getId()).append(",");
		}
		return checkClass.length() <1 ? "" : checkClass.toString().substring(0, checkClass.length()-1);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, each with its own toast:
	 * empty name, duplicate name, duplicate IP, no dish class, no cut type. Only then does it send
	 * add or update.
	 */
	private void savePrinter(String etPrinterIp){
		String printerName = etPrinterName.getText().toString().trim();
		if(Utils.isEmpty(printerName)){
			ToastUtils.showShort(context, "请输入打印机名称");
			return;
		}else {
			// In edit mode a name or IP that matches an existing row is allowed when it equals
			// this printer's own current value, so saving without changes passes.
			if (puncher != null) {
				if (checkIpName(printerName)
						&& !printerName.equals(puncher.getPuncherName())) {
					ToastUtils.showShort(context, "打印机名称已存在");
					return;
				} else if (checkIpAddress(etPrinterIp)
						&& !etPrinterIp.equals(puncher.getPuncherIp())) {
					ToastUtils.showShort(context, "打印机ip已存在");
					return;
				}
			} else {
				if (checkIpName(printerName)) {
					ToastUtils.showShort(context, "打印机名称已存在");
					return;
				} else if (checkIpAddress(etPrinterIp)) {
					ToastUtils.showShort(context, "打印机ip已存在");
					return;
				}
			}
			SparseArray<Boolean> checkedArray = printerDishClassAdapter.getCheckedArray();
			String checkClass = getcheckClassList(checkedArray);
			if(Utils.isEmpty(checkClass)){
				ToastUtils.showShort(context, "请选择打印菜品分类");
			}else if (!cbAll.isChecked() && !cbSingle.isChecked()){
				ToastUtils.showShort(context, "请选择打印机配置类型");
			}else{
				// Encoding read back by initWindow: both boxes give "1,2", only cbSingle gives
				// "2", only cbAll gives "1".
				String cutType = "";
				if(cbAll.isChecked() && cbSingle.isChecked()){
					cutType = "1,2";
				}else if(cbSingle.isChecked()){
					cutType = "2";
				}else{
					cutType = "1";
				}
				if (puncher != null) {
					updatePrinter(printerName, etPrinterIp, checkClass, cutType);
				} else {
					addPrinter(printerName, etPrinterIp, checkClass, cutType);
				}
			}
		}
	}

	/**
	 * The server assigns the id. The local row is inserted with that id only after a successful
	 * response, so a network failure leaves the local table unchanged.
	 */
	private void addPrinter(final String printerName,
			final String etPrinterIp,final String checkClass,final String cutType) {
		LoadingDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.addPuncherMessageMsg(
						SharedPreferencesUtils.getSharedPreString(
								"loginAccount"), checkClass, etPrinterIp,
						printerName, "1", "1", cutType, SharedPreferencesUtils.getSharedPreString("storeNo"))
				.send(new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.AddDishesResponseMsg responseMsg = GallavoResponseMsgGenerator
								.addPuncherMessageResponseMsg(response);
						// An unparseable response returns with the dialog already dismissed and
						// the window still open, and no toast is shown.
						if (responseMsg == null) {
							return;
						}
						if (responseMsg.isSuccess()) {
							// Long.parseLong throws if the server id is not numeric, and nothing
							// here catches it.
							Puncher puncher = new Puncher(Long.parseLong(responseMsg.id),
									printerName, etPrinterIp, "1", "1", checkClass, SharedPreferencesUtils.getSharedPreString("storeNo"),cutType);
							puncherDao.insert(puncher);
							ToastUtils.showShort(context, "添加打印机成功");
							dismiss();
						} else {
							ToastUtils.showShort(context,
									responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(context, "网络异常");
						LoadingDialogHelper.dismiss();
					}
				});

	}

	/**
	 * Changes the same Puncher object passed to the constructor, so the caller's reference sees
	 * the new values after a successful update.
	 */
	private void updatePrinter(final String printerName,
			final String etPrinterIp,final String checkClass,final String cutType) {
		LoadingDialogHelper.show(context);
		EBossssssApp
				.getInstance()
				.getGallavoMsgBuilder()
				.updatePuncherMessageMsg(
						puncher.getId().toString(),
						SharedPreferencesUtils.getSharedPreString(
								"loginAccount"), checkClass, etPrinterIp,
						printerName, "1", "1", cutType, SharedPreferencesUtils.getSharedPreString("storeNo"))
				.send(new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
								.updatePuncherMessageResponseMsg(response);
						if (responseMsg == null) {
							return;
						}
						if (responseMsg.isSuccess()) {
							puncher.setPuncherName(printerName);
							puncher.setPuncherIp(etPrinterIp);
							puncher.setPuncherDishClass(checkClass);
							puncher.setPuncherCutType(cutType);
							puncherDao.update(puncher);
							ToastUtils.showShort(context, "修改打印机成功");
							dismiss();
						} else {
							ToastUtils.showShort(context,
									responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(context, "网络异常");
						LoadingDialogHelper.dismiss();
					}
				});

	}

	/**
	 * Reachable only through btn_delete, which initWindow makes visible only when puncher is
	 * non-null, so puncher.getId() has a record to refer to.
	 */
	private void deletePrinter() {
		LoadingDialogHelper.show(context);
		EBossssssApp
				.getInstance()
				.getGallavoMsgBuilder()
				.deletePuncherMessageMsg(puncher.getId().toString())
				.send(new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
								.deletePuncherMessageResponseMsg(response);
						if (responseMsg == null) {
							return;
						}
						if (responseMsg.isSuccess()) {
							// The window is dismissed on server success even when this guard skips
							// the local delete.
							if (puncher != null && puncherDao != null) {
								puncherDao.delete(puncher);
								ToastUtils.showShort(context, "删除打印机成功");
							}
							dismiss();
						} else {
							ToastUtils.showShort(context,
									responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(context, "网络异常");
						LoadingDialogHelper.dismiss();
					}
				});

	}

	/**
	 * True when any local Puncher has exactly this name; the comparison is an exact equality
	 * query.
	 */
	private Boolean checkIpName(String name) {
		List<Puncher> printerList = puncherDao
				.queryBuilder()
				.where(PuncherDao.Properties.PuncherName.eq(name)).list();
		if (printerList != null && printerList.size() > 0) {
			return true;
		}
		return false;
	}

	private Boolean checkIpAddress(String ip) {
		List<Puncher> printerList = puncherDao
				.queryBuilder()
				.where(PuncherDao.Properties.PuncherIp.eq(ip)).list();
		if (printerList != null && printerList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * All four watchers share one rule; each of the first three moves focus to the next field, and
	 * the fourth has no field after it.
	 */
	private void OperatingEditText() {
		mFirstIP.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入满三位或含点号时，超过255提示不合法，否则跳到下一段
				if (s == null || s.length() <= 0) {
					return;
				}
				// A segment is checked once it has three characters or contains a dot: "19" does
				// nothing, "192" moves focus, "300" shows the warning and keeps focus, and "1."
				// gives 1 and moves focus.
				if (s.length() > 2 || s.toString().trim().contains(".")) {
					if (segmentValue(s) > 255) {
						Toast.makeText(context, "请输入合法的ip地址", Toast.LENGTH_LONG)
								.show();
					} else {
						mSecondIP.setFocusable(true);
						mSecondIP.requestFocus();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		mSecondIP.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入满三位或含点号时，超过255提示不合法，否则跳到下一段
				if (s == null || s.length() <= 0) {
					return;
				}
				if (s.length() > 2 || s.toString().trim().contains(".")) {
					if (segmentValue(s) > 255) {
						Toast.makeText(context, "请输入合法的ip地址", Toast.LENGTH_LONG)
								.show();
					} else {
						mThirdIP.setFocusable(true);
						mThirdIP.requestFocus();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		mThirdIP.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入满三位或含点号时，超过255提示不合法，否则跳到下一段
				if (s == null || s.length() <= 0) {
					return;
				}
				if (s.length() > 2 || s.toString().trim().contains(".")) {
					if (segmentValue(s) > 255) {
						Toast.makeText(context, "请输入合法的ip地址", Toast.LENGTH_LONG)
								.show();
					} else {
						mFourthIP.setFocusable(true);
						mFourthIP.requestFocus();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Same check as the other segments, but there is no next field to focus.
		mFourthIP.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入满三位或含点号时，超过255提示不合法
				if (s == null || s.length() <= 0) {
					return;
				}
				if (s.length() > 2 || s.toString().trim().contains(".")) {
					if (segmentValue(s) > 255) {
						Toast.makeText(context, "请输入合法的ip地址", Toast.LENGTH_LONG)
								.show();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Dots are removed before parsing, so "12." gives 12 and "." gives 0. Text that does not parse
	 * returns Integer.MAX_VALUE so callers always treat it as above 255.
	 */
	private static int segmentValue(CharSequence s) {
		String digits = s.toString().trim().replace(".", "");
		try {
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * connFlag is raised before the socket opens, so repeated taps are ignored until a handler
	 * case clears it. Port 9100 is fixed.
	 */
	private void bindPrinter(){
		if(connFlag == 0){
			connFlag = 1;
			Log.d("wifi调试", "点击\"连接\"");
			String strAddressIp = getIpAdress();
			wfComm.initSocket(strAddressIp, 9100);
			LoadingDialogHelper.show(context);
		}
	}
	
	/**
	 * Joins the four trimmed parts with dots but does not range-check them. If any part is empty
	 * it shows a toast and returns null.
	 */
	public String getIpAdress() {
		String ipAdress1 = mFirstIP.getText().toString().trim();
		String ipAdress2 = mSecondIP.getText().toString().trim();
		String ipAdress3 = mThirdIP.getText().toString().trim();
		String ipAdress4 = mFourthIP.getText().toString().trim();
		String IpAddress = null;
		if (!Utils.isEmpty(ipAdress1) && !Utils.isEmpty(ipAdress2) && !Utils.isEmpty(ipAdress3)
				&& !Utils.isEmpty(ipAdress4)) {
			IpAddress = new StringBuilder(ipAdress1).append(".").append(ipAdress2).append(".").append(ipAdress3).append(".")
					.append(ipAdress4).toString();
		} else {
			Toast.makeText(context, "请输入合法的ip地址", Toast.LENGTH_LONG).show();
		}
		return IpAddress;
	}

	@Override
	public void onClick(View v) {
		// Only confirm starts the connect-then-save flow. Delete goes straight to the server
		// without testing the printer connection.
		switch (v.getId()) {
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_confirm:
			bindPrinter();
			break;
		case R.id.btn_delete:
			deletePrinter();
			break;
		default:
			break;
		}
	}

	/**
	 * Only calls the superclass; no connection or thread is cleaned up here.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Polls revByte every 20 ms and posts each value other than -1 to mHandler as
	 * WFPRINTER_REVMSG. The loop ends only when an interrupt reaches Thread.sleep, as handler
	 * cases 1 and 4 do.
	 */
	class revMsgThread extends Thread{
		@Override
		public void run() {
			while(true){
				try {
					if (wfComm != null) {
						int revData = wfComm.revByte();
						if(revData != -1){
							Message msg = mHandler.obtainMessage(WFPRINTER_REVMSG);
							msg.obj = revData;
							mHandler.sendMessage(msg);
						}
						Thread.sleep(20);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.d("wifi调试", "退出线程");
					break;
				}
			}
		}
	}
	
	
}

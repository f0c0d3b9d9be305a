/*
 * Shows a popup for returning part or all of one ordered dish. The staff member picks how many to
 * return and a reason, and the price updates as the count changes. On confirm, the dish is sent to
 * the server with the chosen count and return status "2". If the server accepts it, return slips
 * are printed through KitchenPrinter and PrintHelper, isReturn is set, and the popup closes. The
 * shared field foodNum drives the count label, the price and the submitted quantity.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.KitchenPrinter;
import com.calvotia.PrintHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.GsonUtils;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * 退菜确认框
 * 
 */
@SuppressLint("NewApi")
public class BackDishWindow extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "BackDishWindow";
	private Context context;
	private EditText et_cause;
	/**
	 * Reason sent to the server. The spinner fills it, and on submit any non-empty text in
	 * et_cause replaces it.
	 */
	private String cause;
	private OrderDish orderDish;
	private Order order;
	private ChooseCauseWindow chooseCauseWindow;
	/**
	 * Count to return. It starts at the ordered quantity, and the +/- buttons never move it below
	 * 1 or above that quantity. It stays 0 when the dish has no quantity.
	 */
	private int foodNum;
	private TextView foodNumText;
	private TextView txDishPrice;
	private String[] mItems;
	private Spinner spinner;
	/**
	 * Becomes true only after the server accepts the return. Callers read it through getIsReturn.
	 */
	private Boolean isReturn = false;
	
	public Boolean getIsReturn() {
		return isReturn;
	}

	/**
	 * The view is built right away, so orderDish must already hold its name, quantity and price,
	 * and order must be non-null for submitting.
	 */
	public BackDishWindow(Context context, OrderDish orderDish, Order order) {
		this.context = context;
		this.orderDish = orderDish;
		this.order = order;
		initWindow();
	}

	private void initWindow() {
		View myView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_back_dish, null);
		et_cause = (EditText) myView.findViewById(R.id.et_cause);
		LinearLayout ll_change_num = (LinearLayout) myView
				.findViewById(R.id.ll_change_num);
		TextView btn_confirm = (TextView) myView.findViewById(R.id.btn_confirm);
		TextView btn_x = (TextView) myView.findViewById(R.id.btn_x);
		spinner=(Spinner) myView
				.findViewById(R.id.sp_cause_clear_table);
		txDishPrice = (TextView) myView.findViewById(R.id.food_price);
		View reduceFoodNum = myView.findViewById(R.id.reduce_food_num);
		View addFoodNum = myView.findViewById(R.id.add_food_num);
		foodNumText = (TextView) myView.findViewById(R.id.food_num);
		TextView txDishName = (TextView) myView.findViewById(R.id.food_name);

		// Choosing a reason in the spinner copies it into et_cause, where it can still be edited
		// before confirming.
		initSpinner();
		
		btn_confirm.setOnClickListener(this);
		btn_x.setOnClickListener(this);
		reduceFoodNum.setOnClickListener(this);
		addFoodNum.setOnClickListener(this);

		this.setContentView(myView);
		txDishName.setText(orderDish.getDish_name());
		if(orderDish.getQuantity()!= null){
			// Integer.parseInt throws on a non-integer quantity such as "1.5", so the quantity
			// must be a whole number here.
			foodNum = Integer.parseInt(orderDish.getQuantity());
		}
		if ("3".equals(orderDish.getType())
				|| (orderDish.getAccuracy() != null && !"0".equals(orderDish
						.getAccuracy()))) {// 先判断是否为称重菜或者非0精度菜品
			// The amount is shown as kilegrame plus the standard unit, or "份" when standard is
			// empty. With the +/- buttons hidden, foodNum stays at the full ordered quantity, so
			// the whole dish is returned.
			foodNumText.setText(orderDish.getKilegrame()
					+ (Utils.isEmpty(orderDish.getStandard()) ? "份" : orderDish
							.getStandard()));
			reduceFoodNum.setVisibility(View.GONE);
			addFoodNum.setVisibility(View.GONE);
			ll_change_num.setBackground(null);
		} else {
			foodNumText.setText(foodNum+"");
		}
		initPrice();

		this.setWidth(500);
		this.setHeight(700);
		this.setFocusable(true);
		this.setTouchable(true);
		// PopupWindow needs a non-null background for outside touches to dismiss it. Colour 0
		// keeps that background fully transparent.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.popwindow_anim_style);
	}

	/**
	*初始化价格
	*
	*/
	private void initPrice() {
		// The total is price × (kilegrame, or 1 when empty) × foodNum, plus tag_price × foodNum.
		// For example, price 12, empty kilegrame, foodNum 2 and tag_price 3 give 12×1×2 + 3×2 = 30
		// before formatting.
		txDishPrice.setText("￥"
				+ Utils.formatMoney(new BigDecimal(orderDish
						.getPrice())
						.multiply(
								new BigDecimal(Utils
										.isEmpty(orderDish
												.getKilegrame()) ? "1"
										: orderDish.getKilegrame()))
						.multiply(new BigDecimal(foodNum)).add(((orderDish.getTag_price()==null?new BigDecimal(0):orderDish
								.getTag_price()))
								.multiply(new BigDecimal(foodNum)))));
	}

	/**
	 * 
	 * 添加退菜原因下拉列表
	 * 
	 */
	private void initSpinner(){
		mItems=context.getResources().getStringArray(R.array.back_dsih_causes);  // 读取退菜原因
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.myspinner_item, mItems);  // 构建适配器
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  // 设置下拉框的样式
        spinner.setAdapter(adapter);
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	// The selected reason goes into both the field and the edit text, so a later
            	// manual edit still wins in subReturn.
            	cause = mItems[pos];
            	et_cause.setText(cause);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			dismiss();
			break;
		case R.id.btn_confirm:
			subReturn();
			break;
		case R.id.reduce_food_num:
			// Stops at 1, so this popup never submits a return of zero.
			if (foodNum > 1) {
				foodNum--;
				foodNumText.setText(foodNum+"");
				initPrice();
			}
			break;
		case R.id.add_food_num:
			// Capped at the ordered quantity. The label and price are refreshed even when the
			// count does not change.
			if (orderDish.getQuantity() != null && foodNum < Integer.parseInt(orderDish.getQuantity())) {
				foodNum++;
			}
			foodNumText.setText(foodNum+"");
			initPrice();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 提交退菜
	 *
	 */
	private void subReturn() {
		// Typed text overrides the spinner choice. If the text is empty, cause keeps the last
		// spinner pick, or null if none was made.
		if(!Utils.isEmpty(et_cause.getText().toString())){
			cause = et_cause.getText().toString();
		}
		String operator_id = SharedPreferencesUtils.getSharedPreString("loginAccount");
		String operator_name = SharedPreferencesUtils.getSharedPreString("loginName");

		// The loading dialog is dismissed in both onSuccess and onFailure.
		LoadingDialogHelper.show(context);
		// This mutates the OrderDish passed in: its quantity and status "2" change before the
		// server answers, and are put back if the request fails or is rejected.
		final String oldQuantity = orderDish.getQuantity();
		final String oldReturnStatus = orderDish.getReturn_status();
		orderDish.setQuantity(foodNum+"");
		orderDish.setReturn_status("2");
		// The dish is serialized after the changes above, so the request carries the returned
		// count and status "2" rather than the original values.
		EBossssssApp.getInstance().getGallavoMsgBuilder()
				.subReturnMsg(GsonUtils.bean2Json(orderDish), operator_id, operator_name,order.getOrderNo(), cause,"")
				.send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						LogUtils.i(TAG, arg2);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.ResponseMsg resposneMsg = GallavoResponseMsgGenerator
								.subReturnResponseMsg(arg2);

						// A response that cannot be parsed into a message (null) is treated the
						// same as a rejection.
						if (resposneMsg != null&& resposneMsg.isSuccess()) {
							isReturn = true;
							List<OrderDish> orderDishList = new ArrayList<OrderDish>();
							// Only this one dish, with its returned count, goes into the print
							// job.
							orderDishList.add(orderDish);
							
							PrintInfo printInfo = new PrintInfo(order.getGmtCreate(), 
									null, order.getOrderNo(), order.getPrintName(), 
									null, order.getPersonRelNum(), 
									SharedPreferencesUtils.getSharedPreString("storeNo"),
									null, null, order.getSumPrice(), orderDishList);
							
							new KitchenPrinter(context,printInfo).startPrintReturnDish();
							new PrintHelper().printExternalOrder(context, printInfo, PrintHelper.PRINT_RETURN_DISH,false);
							dismiss();
						}else {
							// The original quantity and status are restored. A toast appears only
							// when the server sent a readable message.
							orderDish.setQuantity(oldQuantity);
							orderDish.setReturn_status(oldReturnStatus);
							if(resposneMsg != null){
								ToastUtils.showShort(context, resposneMsg.result_code_msg);
							}
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On a network failure the same restore happens, so the caller's dish is
						// left unchanged.
						orderDish.setQuantity(oldQuantity);
						orderDish.setReturn_status(oldReturnStatus);
						ToastUtils.showShort(context, "网络异常");
						LoadingDialogHelper.dismiss();
					}
				});
	}

}

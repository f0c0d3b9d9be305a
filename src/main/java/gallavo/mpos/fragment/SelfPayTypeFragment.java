/*
 * Manages payment methods stored in the local PayType table. A grid lists them, the add button
 * opens SelfPayTypePopWindow for a new method, and tapping a row opens it for that method unless
 * the row is a built-in one. Each time a popup closes, the window dimming is removed and
 * initPayType reloads every row and installs a fresh adapter, so the grid reflects changes made in
 * the popup.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.PayTypeAdapter;
import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.widget.SelfPayTypePopWindow;

/**
 * 自定义支付方式管理
 */
public class SelfPayTypeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private static final String TAG = "SelfPayTypeFragment";
	private GridView gvPayType;

	private PayTypeAdapter payTypeAdapter;
	private PayTypeDao payTypeDao;
	/**
	 * Reassigned on every reload; onItemClick indexes it with grid positions, so it must stay the
	 * list that the current adapter was built from.
	 */
	private List<PayType> payTypeList;

	@Override
	public void initData(Bundle saveInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.fragment_self_paytype, null);
		TextView tv_add_pay_type = (TextView) view.findViewById(R.id.tv_add_pay_type);

		gvPayType = (GridView) view.findViewById(R.id.grid_self_pay_type);

		tv_add_pay_type.setOnClickListener(this);

		payTypeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPayTypeDao();//支付类型
		gvPayType.setOnItemClickListener(this);//item 事件

		initPayType();

		return view;
	}


	/**
	 * 初始化支付方式
	 */

	private void initPayType() {
		//查找所有支付方式
		payTypeList =payTypeDao.loadAll();

		// A null or empty query result becomes an empty list, so the adapter and onItemClick never
		// see null.
		if(payTypeList==null||payTypeList.size()<1)
			payTypeList=new ArrayList<>();

		payTypeAdapter=new PayTypeAdapter(context, payTypeList);
		gvPayType.setAdapter(payTypeAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_add_pay_type:
				alterPayType(null);
				break;
			default:
				break;

		}
	}
	/**
	 * A null argument puts the popup in add mode, and a row's record puts it in edit mode for that
	 * record. The activity window is set to half opacity while the popup shows.
	 */
	private void alterPayType(PayType payType) {
		SelfPayTypePopWindow selfPayTypePopWindow=new SelfPayTypePopWindow(context, payType);
		selfPayTypePopWindow.setOutsideTouchable(true);
		backgroundAlpha(0.5f);
		selfPayTypePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		//添加pop窗口关闭事件
		selfPayTypePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				initPayType();
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//基本支付方式不可编辑，其余可以编辑
		if(payTypeList.get(position)!=null&&"1".equals(payTypeList.get(position).getType())){
			ToastUtils.showLong(context,"无法编辑基本支付方式");
		}else
			alterPayType(payTypeList.get(position));
	}


}

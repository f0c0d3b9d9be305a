/*
 * Runs the management screen: a column of radio buttons built at runtime, each of which loads a
 * matching fragment into eboss_manage_frag through replace(). The saved loginRole decides whether
 * clerk limits apply. For a clerk, the saved clerkAuth string becomes a map of permission codes;
 * the product, table and discount sections need their codes, and staff management is refused to
 * any clerk. The VerifyTable extra makes the table section the starting selection, and the home
 * icon closes the screen.
 */
package com.priralor.app.mpos.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralor.app.mpos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import gallavo.mpos.fragment.AttributeManageFragment;
import gallavo.mpos.fragment.ClerkManageFragment;
import gallavo.mpos.fragment.DiscountFragment;
import gallavo.mpos.fragment.DishCategoryFragment;
import gallavo.mpos.fragment.DishManageFragment;
import gallavo.mpos.fragment.SellOutFragment;
import gallavo.mpos.fragment.StandardManageFragment;
import gallavo.mpos.fragment.TableCategoryFragment;
import gallavo.mpos.fragment.VipManageFragment;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

public class ManageActivity extends BaseActivity  implements
		RadioGroup.OnCheckedChangeListener , View.OnClickListener {
	private RadioGroup rgEbossManage;
	private static final String TAG = "ManageActivity";
	/**
	 * Read from the VerifyTable extra; defaults to false.
	 */
	private Boolean isTrue;
	/**
	 * Stays null when the user is not a clerk. A section is refused only when this map exists and
	 * lacks the needed code.
	 */
	private HashMap<String, Boolean> clerkAuths;
	private Boolean isClerk = false;
	private Bitmap bt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		initView();
	}

	/**
	 * 1初始化控件
	 */
	private void initView() {
		// 登陆身份
		if ("店员".equals(SharedPreferencesUtils.getSharedPreString("loginRole"))) {
			isClerk = true;
			clerkAuths = Utils.getClerkAuths(SharedPreferencesUtils.getSharedPreString("clerkAuth"));
		}

		isTrue = getIntent().getBooleanExtra("VerifyTable", false);
		LogUtils.i(TAG, "isTrue:" + isTrue);
		rgEbossManage = (RadioGroup) findViewById(R.id.rg_manage);
		ImageView ebossHomePage = (ImageView) findViewById(R.id.eboss_homepage);
		ebossHomePage.setOnClickListener(this);
		// Registered before initGroup, so checking the first button during the build already loads
		// its fragment.
		rgEbossManage.setOnCheckedChangeListener(this);
		initGroup();
	}

	// 2.创建按钮
	private void initGroup() {
		List<String> manages = new ArrayList<String>();
		manages.add("商品分类");
		manages.add("商品管理");
		manages.add("标签管理");
		manages.add("单位管理");
		manages.add("桌牌管理");
		manages.add("沽 清");
		manages.add("员工管理");
		manages.add("优惠管理");
		manages.add("会员登记");
		for (int i = 0; i < manages.size(); i++) {
			RadioButton tempButton = new RadioButton(this);
			tempButton.setText(manages.get(i));
			tempButton.setBackgroundResource(R.drawable.selector_btn_table);
			tempButton.setGravity(Gravity.CENTER);
			tempButton.setTextColor(0xffffffff);
			tempButton.setTextSize(24);
			tempButton.setButtonDrawable(new BitmapDrawable(bt));
			// Height is 100 pixels; each button fills the group's width.
			rgEbossManage.addView(tempButton, LayoutParams.MATCH_PARENT, 100);
			// 设置默认选中
			if (i == 0) {
				tempButton.setChecked(true);
			}
			// With VerifyTable set, the table button is checked later in the loop. That moves the
			// selection and fires onCheckedChanged again, which loads the table fragment or shows
			// the no-permission dialog.
			if (isTrue != null && isTrue) {
				if ("桌牌管理".equals(manages.get(i))) {
					// 设置选中
					tempButton.setChecked(true);
				}
			}
		}
	}

	// 3.设置每个按钮的监听事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
		// Matches on the button text, so each label in initGroup must equal its case string
		// exactly, including the space in the sell-out label.
		switch (checkedButton.getText().toString()) {
		case "商品分类":
			// 跳转到商品分类碎片页面
			DishCategoryFragment dishCategoryFragment = new DishCategoryFragment();
			replace(R.id.eboss_manage_frag, dishCategoryFragment, "DishCategoryFragment");
			break;
		case "商品管理":
			// 跳转到商品管理碎片页面
			if (isClerk&&clerkAuths!=null&&(clerkAuths.get("0401") == null)) {
				failDialog("没有权限使用该功能");
			} else {
				DishManageFragment dishManageFragment = new DishManageFragment();
				replace(R.id.eboss_manage_frag, dishManageFragment, "DishManageFragment");
			}
			break;
		case "标签管理":
			// 跳转到标签管理碎片页面
			AttributeManageFragment attributeManageFragment = new AttributeManageFragment();
			replace(R.id.eboss_manage_frag, attributeManageFragment, "AttributeManageFragment");
			break;
		case "单位管理":
			// 跳转到单位管理碎片页面
			StandardManageFragment standardManageFragment = new StandardManageFragment();
			replace(R.id.eboss_manage_frag, standardManageFragment, "StandardManageFragment");
			break;
		case "桌牌管理":
			if (isClerk&&clerkAuths!=null&&(clerkAuths.get("0402") == null)) {
				failDialog("没有权限使用该功能");
			} else {
				// 跳转到桌牌管理碎片页面
				TableCategoryFragment tableTypeFragment = new TableCategoryFragment();
				replace(R.id.eboss_manage_frag, tableTypeFragment, "TableTypeFragment");
			}
			break;
		case "沽 清":
			// 跳转到沽清碎片页面
			SellOutFragment sellOutFragment = new SellOutFragment();
			replace(R.id.eboss_manage_frag, sellOutFragment, "SellOutFragment");
			break;
		case "员工管理":
			// 跳转到员工管理碎片页面
			if (isClerk) {
				failDialog("没有权限使用该功能");
			} else {
				ClerkManageFragment staffManageFragment = new ClerkManageFragment();
				replace(R.id.eboss_manage_frag, staffManageFragment, "StaffManageFragment");
			}
			break;
		case "优惠管理":
			// 跳转到优惠管理碎片页面
			if (isClerk&&clerkAuths!=null&&(clerkAuths.get("0403") == null)) {
				failDialog("没有权限使用该功能");
			} else {
			
				DiscountFragment discountFragment = new DiscountFragment();
				replace(R.id.eboss_manage_frag, discountFragment, "DiscountFragment");
			}

			break;
		case "会员登记":
			// 跳转到会员登记碎片页面
			VipManageFragment vipRegistFragment = new VipManageFragment();
			replace(R.id.eboss_manage_frag, vipRegistFragment, "VipRegistFragment");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage:
			// 关闭当前页面,返回主页面
			finish();
			break;
		default:
			break;
		}
	}
}

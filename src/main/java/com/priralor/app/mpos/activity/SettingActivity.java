/*
 * Settings screen that reuses the management layout. It adds one radio button per label to the
 * group, and when a button becomes checked it matches the button's text against the same labels to
 * choose the fragment swapped into the content container. Tapping the home image closes the
 * screen.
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

import gallavo.mpos.fragment.AboutUsFragment;
import gallavo.mpos.fragment.DataSynchronousFragment;
import gallavo.mpos.fragment.PrinterFragment;
import gallavo.mpos.fragment.PrivilegeManageFragment;
import gallavo.mpos.fragment.SelfPayTypeFragment;

/**
 * 设置界面：与管理界面同一布局，每个按钮把对应碎片换进eboss_manage_frag
 */
public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Order here sets the button order, and the first label is the one checked at start.
	 */
	private static final String[] SETTINGS = {"打印设置", "支付方式", "数据同步", "优惠设置", "关于我们"};
	private Bitmap bt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		initView();
	}

	private void initView() {
		RadioGroup rgSetting = (RadioGroup) findViewById(R.id.rg_manage);
		ImageView ebossHomePage = (ImageView) findViewById(R.id.eboss_homepage);
		ebossHomePage.setOnClickListener(this);
		// The listener is set before the buttons are added, so checking the first one below
		// already fires it.
		rgSetting.setOnCheckedChangeListener(this);
		for (int i = 0; i < SETTINGS.length; i++) {
			RadioButton tempButton = new RadioButton(this);
			tempButton.setText(SETTINGS[i]);
			tempButton.setBackgroundResource(R.drawable.selector_btn_table);
			tempButton.setGravity(Gravity.CENTER);
			tempButton.setTextColor(0xffffffff);
			tempButton.setTextSize(24);
			tempButton.setButtonDrawable(new BitmapDrawable(bt));
			rgSetting.addView(tempButton, LayoutParams.MATCH_PARENT, 100);
			if (i == 0) {
				// Checked after it has been added, so the group reports the change and the print
				// settings fragment is shown on opening.
				tempButton.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
		// Matching is on the visible text, so a button whose text matches no case falls to default
		// and leaves the current fragment in place.
		switch (checkedButton.getText().toString()) {
		case "打印设置":
			replace(R.id.eboss_manage_frag, new PrinterFragment(), "PrinterFragment");
			break;
		case "支付方式":
			replace(R.id.eboss_manage_frag, new SelfPayTypeFragment(), "SelfPayTypeFragment");
			break;
		case "数据同步":
			replace(R.id.eboss_manage_frag, new DataSynchronousFragment(), "DataSynchronousFragment");
			break;
		case "优惠设置":
			replace(R.id.eboss_manage_frag, new PrivilegeManageFragment(), "PrivilegeManageFragment");
			break;
		case "关于我们":
			replace(R.id.eboss_manage_frag, new AboutUsFragment(), "AboutUsFragment");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.eboss_homepage) {
			finish();
		}
	}
}

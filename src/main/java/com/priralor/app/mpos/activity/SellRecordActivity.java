/*
 * Hosts three sales-record tabs in one fragment container, loading a fragment for whichever radio
 * button is checked. When the stored login role is the clerk role, a permission map read from
 * shared preferences gates the statistics and ranking tabs, while the order tab stays open to
 * everyone. initView checks the order tab after registering the listener, so the order fragment
 * loads on start.
 */
package com.priralor.app.mpos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralor.app.mpos.R;

import java.util.HashMap;

import gallavo.mpos.fragment.OrderManagerFragment;
import gallavo.mpos.fragment.SellRankingFragment;
import gallavo.mpos.fragment.SellStatisticFragment;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

public class SellRecordActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioButton btn_sell_order_statistics;
    //节点权限控制
    private Boolean isClerk = false;
    /**
     * Null for non-clerks; for clerks it is built from the stored clerkAuth string. A present key
     * grants a feature.
     */
    private HashMap<String, Boolean> clerkAuths;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_record);
        
		initView();
	}

	private void initView() {
        //店员权限
        if("店员".equals(SharedPreferencesUtils.getSharedPreString("loginRole"))){
            isClerk = true;

            clerkAuths = Utils.getClerkAuths(SharedPreferencesUtils.getSharedPreString("clerkAuth"));//店员操作权限列表
        }
		RadioGroup rg = (RadioGroup) findViewById(R.id.eboss_sell_group);
		btn_sell_order_statistics = (RadioButton) findViewById(R.id.btn_sell_order_statistics);
		ImageView iv_goback = (ImageView) findViewById(R.id.eboss_homepage);
        iv_goback.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
        // This must come after setOnCheckedChangeListener, or the first fragment would never be
        // loaded.
        btn_sell_order_statistics.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btn_sell_order_statistics:
			OrderManagerFragment orderManagerFragment = new OrderManagerFragment();
			// A new fragment instance is created on every check, so returning to a tab rebuilds
			// it.
			replace(R.id.eboss_sell_frag, orderManagerFragment,
					"OrderManagerFragment");
			break;
		case R.id.btn_sell_statistics:
            // Access is denied only when all three hold: the user is a clerk, the map is non-null,
            // and the key is absent. A clerk whose map is null is let through. On denial a dialog
            // shows and the current fragment stays.
            if(isClerk && clerkAuths !=null && clerkAuths.get("0502") == null){//没有权限
                failDialog("无法使用该功能");
            }
            else{
                SellStatisticFragment sellStatisticFragment = new SellStatisticFragment();
                replace(R.id.eboss_sell_frag, sellStatisticFragment,
                        "SellStatisticFragment");
            }
			break;
		case R.id.btn_sell_ranking:
            // Same gate as the statistics tab, keyed on "0503".
            if(isClerk && clerkAuths !=null && clerkAuths.get("0503") == null){//没有权限
                failDialog("无法使用该功能");
            }
            else{
                SellRankingFragment sellRankingFragment = new SellRankingFragment();
                replace(R.id.eboss_sell_frag, sellRankingFragment,
                        "SellRankingFragment");
            }
			break;
		default:
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}

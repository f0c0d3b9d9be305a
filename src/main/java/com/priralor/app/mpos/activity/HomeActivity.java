/*
 * Main menu of eight tiles. Tapping a tile spins its icon and then opens a feature screen. Access
 * depends on the login role and permission codes read from shared preferences when the screen is
 * built: clerks are checked per tile against a code map, and the account tile is limited to one
 * role. A store-verification prompt may appear on entry, and the back key is swallowed so this
 * screen cannot be left by going back.
 */
package com.priralor.app.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralor.app.mpos.R;

import java.util.HashMap;

import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.Rotate3dAnimation;
import gallavo.mpos.widget.VerifyDialog;

public class HomeActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView dishesIcon, bookIcon, takeoutIcon, signoffIcon, accountIcon,
            statisticIcon, manageIcon, settingIcon;
    private VerifyDialog verifyDialog;

    /**
     * True only when loginRole is "店员". Together with clerkAuths it switches on the per-tile
     * checks in onClick.
     */
    private Boolean isClerk = false;
    /**
     * Permission codes parsed from the stored clerkAuth string; a tile is allowed when its code
     * maps to a non-null value. If the map is null for a clerk, every tile check is skipped and
     * all tiles open.
     */
    private HashMap<String, Boolean> clerkAuths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
    }

    private void initView() {
        LinearLayout dishesLayout = (LinearLayout) findViewById(R.id.home_dishes_layout);
        LinearLayout bookLayout = (LinearLayout) findViewById(R.id.home_book_layout);
        LinearLayout signoffLayout = (LinearLayout) findViewById(R.id.home_signoff_layout);
        LinearLayout accountLayout = (LinearLayout) findViewById(R.id.home_account_layout);
        LinearLayout statisticLayout = (LinearLayout) findViewById(R.id.home_statistic_layout);
        LinearLayout manageLayout = (LinearLayout) findViewById(R.id.home_manage_layout);
        LinearLayout settingLayout = (LinearLayout) findViewById(R.id.home_setting_layout);
        LinearLayout takeoutLayout = (LinearLayout) findViewById(R.id.home_take_out_layout);

        dishesIcon = (ImageView) findViewById(R.id.home_dishes_icon);
        bookIcon = (ImageView) findViewById(R.id.home_book_icon);
        signoffIcon = (ImageView) findViewById(R.id.home_signoff_icon);
        accountIcon = (ImageView) findViewById(R.id.home_account_icon);
        statisticIcon = (ImageView) findViewById(R.id.home_statistic_icon);
        manageIcon = (ImageView) findViewById(R.id.home_manage_icon);
        settingIcon = (ImageView) findViewById(R.id.home_setting_icon);
        takeoutIcon = (ImageView) findViewById(R.id.home_take_out_icon);

        dishesLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        signoffLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        statisticLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        takeoutLayout.setOnClickListener(this);

        LogUtils.i(TAG, "login:" + SharedPreferencesUtils.getSharedPreString("loginRole") + "  clerkAuth" + SharedPreferencesUtils.getSharedPreString("clerkAuth"));
        if ("店员".equals(SharedPreferencesUtils.getSharedPreString("loginRole"))) {
            isClerk = true;
            clerkAuths = Utils.getClerkAuths(SharedPreferencesUtils.getSharedPreString("clerkAuth"));
        }

        verifyStore();

    }

    private void verifyStore() {
        // The prompt appears only for role "loginMember" with storeStatus "0"; any other
        // combination skips it.
        if ("loginMember".equals(SharedPreferencesUtils.getSharedPreString("loginRole")) && "0".equals(SharedPreferencesUtils.getSharedPreString("storeStatus"))) {
            verifyDialog = new VerifyDialog(this, R.style.MyDialog, "您的店铺尚未认证，是否前往认证？");
            verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only when getFlag is true does dismissing open AccountActivity with
                    // VerifyStore set to true. Otherwise the dialog just closes and the menu
                    // stays.
                    if (verifyDialog.getFlag()) {
                        Intent intent = new Intent(HomeActivity.this, AccountActivity.class);
                        intent.putExtra("VerifyStore", true);
                        startIntentActivity(intent);
                    }
                }
            });
            verifyDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_dishes_layout:
                if (isClerk && clerkAuths != null && clerkAuths.get("01") == null) {
                    failDialog("没有权限使用该功能");
                } else {
                    intoView(dishesIcon, OrderTableActivity.class);
                }
                break;
            case R.id.home_book_layout:
                if (isClerk && clerkAuths != null && clerkAuths.get("02") == null) {
                    failDialog("没有权限使用该功能");
                } else {
                    intoView(bookIcon, BookActivity.class);
                }
                break;
            case R.id.home_signoff_layout:
                // The sign-off, take-out and manage tiles have no permission check for any role.
                intoView(signoffIcon, SignOffActivity.class);
                break;
            case R.id.home_take_out_layout:
                intoView(takeoutIcon, TakeOutActivity.class);
                break;
            case R.id.home_account_layout:
                // This check uses the role alone, not the clerk codes: only "loginMember" may open
                // accounts, and every other role is refused.
                if (!"loginMember".equals(SharedPreferencesUtils.getSharedPreString("loginRole"))) {
                    failDialog("没有权限使用该功能");
                } else {
                    intoView(accountIcon, AccountActivity.class);
                }
                break;
            case R.id.home_statistic_layout:
                // Statistics opens for a clerk who holds at least one of the codes 0501, 0502 or
                // 0503.
                if (isClerk && clerkAuths != null && clerkAuths.get("0501") == null && clerkAuths.get("0502") == null && clerkAuths.get("0503") == null) {
                    failDialog("没有权限使用该功能");
                } else {
                    intoView(statisticIcon, SellRecordActivity.class);
                }
                break;
            case R.id.home_manage_layout:
                intoView(manageIcon, ManageActivity.class);
                break;
            case R.id.home_setting_layout:
                if (isClerk && clerkAuths != null && clerkAuths.get("03") == null) {
                    failDialog("没有权限使用该功能");
                } else {
                    intoView(settingIcon, SettingActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The target screen opens only when the 600 ms animation ends. The pivot is the icon's centre,
     * taken from its laid-out width and height.
     */
    private void intoView(ImageView icon, final Class<?> class1) {
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360,
                icon.getWidth() / 2, icon.getHeight() / 2, 0f, true);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startActivity(class1);
            }
        });
        icon.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
    }
}

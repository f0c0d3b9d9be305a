/*
 * Shows a start screen with three tappable tiles for ordering, clearing a table and settings.
 * initView, called from onCreate after the layout is set, registers this activity as the click
 * handler for each tile layout. Each tap spins that tile's icon with a 3D rotation and opens the
 * matching screen only once the spin ends. The back key is swallowed, so this screen cannot be
 * left that way.
 */
package com.priralor.app.mpos.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralor.app.mpos.R;

import gallavo.mpos.widget.Rotate3dAnimation;

public class PadStartActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Filled in by initView; onClick hands the matching icon to intoView as the view to spin.
     */
    private ImageView dishesIcon = null; // 点餐
    private ImageView signoffIcon = null; // 清台
    private ImageView settingIcon = null; // 设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_start);
        initView();
    }

    private void initView() {
        LinearLayout dishes = (LinearLayout) findViewById(R.id.home_dishes_layout);
        LinearLayout signoff = (LinearLayout) findViewById(R.id.home_signoff_layout);
        LinearLayout setting = (LinearLayout) findViewById(R.id.home_setting_layout);

        dishesIcon = (ImageView) findViewById(R.id.home_dishes_icon);
        signoffIcon = (ImageView) findViewById(R.id.home_signoff_icon);
        settingIcon = (ImageView) findViewById(R.id.home_setting_icon);
        dishes.setOnClickListener(this);
        signoff.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by the tile layout's id rather than the icon's, because the
        // listeners sit on the layouts.
        switch (v.getId()) {
        case R.id.home_dishes_layout: // 点餐
            intoView(this.dishesIcon, OrderTableActivity.class);
            break;
        case R.id.home_signoff_layout: // 清台
            intoView(this.signoffIcon,SignOffActivity.class);
            break;
        case R.id.home_setting_layout: // 设置
            intoView(this.settingIcon, PadSettingActivity.class);
            break;
        default:
            break;
        }
    }
    /**
     * 图标跳转动画
     * @param icon 图标
     * @param clazz  类
     */
    private void intoView(ImageView icon,final Class<?> clazz){
        // The pivot is the icon's centre from its measured size, so a 48 by 48 icon turns about
        // (24, 24); 0 to 360 degrees is one full turn.
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(0, 360,icon.getWidth()/2, icon.getHeight()/2, 0, true);
        rotateAnimation.setDuration(600);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation happens here, so the new screen opens only after the 600 ms turn has
                // finished.
                startActivity(clazz);
            }
        });
        icon.startAnimation(rotateAnimation);
    }
    /**禁用返回键*/
    @Override
    public void onBackPressed() {

    }
}

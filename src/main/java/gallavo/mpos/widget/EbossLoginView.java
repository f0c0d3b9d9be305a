/*
 * Login screen built in code as a vertical stack: a logo, a framed box holding the inflated login
 * form, a register button and a label showing the device serial number. Every size comes from the
 * application's stored screen width and height, so the layout scales with the screen. The form's
 * fields are looked up once in initView, and the getters and listener setters work through those
 * references, so they are usable right after construction.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

public class EbossLoginView extends LinearLayout{
    private Context mContext;
    private TextView btnLogin;
    private TextView btnRegister;
    /**
     * Set as the register button's view id so a shared click handler can recognise it with
     * getId().
     */
    public static final int BTN_REGIST_ID = 1;
    private ImageView btnForgetPasswor;
    private EditText etUserPhone;
    private EditText etPassword;
	private double width;
	private double height;
    public EbossLoginView(Context context) {
       super(context);
       this.mContext=context;
       this.height= EBossssssApp.getInstance().higthPixels;
       this.width= EBossssssApp.getInstance().widthPixels;
       initView();
    }
    private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.eboss_bg);
		ImageView ivLogo=new ImageView(mContext);
		// For a 1920 by 1080 screen this is 768 by 270 pixels with a 54-pixel top margin; the
		// casts apply to width and height before the division.
		LayoutParams ivLogoLp=new LinearLayout.LayoutParams((int)width*2/5, (int)height/4);
		ivLogoLp.topMargin=(int)height/20;
		ivLogoLp.gravity=Gravity.CENTER_HORIZONTAL;
		ivLogo.setLayoutParams(ivLogoLp);
		ivLogo.setBackgroundResource(R.drawable.logo);
		addView(ivLogo);
		RelativeLayout rlLogin=new RelativeLayout(mContext);
		// Half the screen height; the login form inside starts one sixth of the screen height
		// down, 180 pixels at 1080.
		LayoutParams rlLoginLp=new LinearLayout.LayoutParams((int)width*2/5, (int)height/2);
		rlLoginLp.gravity = Gravity.CENTER_HORIZONTAL;
		rlLogin.setLayoutParams(rlLoginLp);
		rlLogin.setBackgroundResource(R.drawable.login_bg);
		LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View widgetLogin = inflater.inflate(R.layout.widget_login, null);
		RelativeLayout.LayoutParams widgetLoginLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		widgetLoginLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		widgetLoginLp.topMargin=(int)height/6;
		widgetLogin.setLayoutParams(widgetLoginLp);
		rlLogin.addView(widgetLogin);
		// These views come from the inflated widget_login layout, so that layout must contain all
		// four ids for the getters and setters below to work.
		this.btnLogin=(TextView) widgetLogin.findViewById(R.id.btn_login);
		this.btnForgetPasswor=(ImageView) widgetLogin.findViewById(R.id.btn_forget_password);
		this.etUserPhone=(EditText) widgetLogin.findViewById(R.id.et_user_phone);
		this.etPassword=(EditText) widgetLogin.findViewById(R.id.et_password);
		addView(rlLogin);
		btnRegister=new TextView(mContext);
		// One eighth of the width by one twelfth of the height, 240 by 90 pixels at 1920 by 1080.
		LayoutParams btnRgisterLp=new LinearLayout.LayoutParams((int)(width)/8, (int)height/12);
		btnRgisterLp.topMargin=(int)height/20;
		btnRgisterLp.gravity = Gravity.CENTER;
		btnRegister.setLayoutParams(btnRgisterLp);
		btnRegister.setBackgroundResource(R.drawable.selector_btn_regist);
		btnRegister.setGravity(Gravity.CENTER);
		btnRegister.setTextColor(Color.WHITE);
		btnRegister.setText("注  册");
		btnRegister.setTextSize(25);
		btnRegister.setShadowLayer(1, 0, 1, mContext.getResources().getColor(R.color.text_color_shadow));
		btnRegister.setId(BTN_REGIST_ID);
	    addView(btnRegister);
		TextView tvDevice=new TextView(mContext);
		LayoutParams tvDeviceLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvDeviceLp.rightMargin=(int)width/40;
		tvDeviceLp.gravity = Gravity.RIGHT;
		tvDevice.setLayoutParams(tvDeviceLp);
		tvDevice.setGravity(Gravity.RIGHT);
		tvDevice.setTextColor(Color.WHITE);
		// The serial number is read once when the view is built and not refreshed.
		tvDevice.setText("设备号："+EBossssssApp.getInstance().getSerialNum());
		tvDevice.setTextSize(18);
	    addView(tvDevice);
	}
    public String getUserPhone(){
    	// Both getters trim whitespace, so a blank entry returns an empty string.
    	return etUserPhone.getText().toString().trim();
    }

    public String getPassword(){
    	
    	return etPassword.getText().toString().trim();
    }

    public void setUserPhone(CharSequence cs){
    	etUserPhone.setText(cs);
    	// Moves focus to the password field so that after a phone number is prefilled the user can
    	// type the password next.
    	etPassword.requestFocus();
    }
    public void setPassword(CharSequence cs){
    	etPassword.setText(cs);
    }
    
    public void setBtnLoginOnCLickListener(OnClickListener ocl){
    	btnLogin.setOnClickListener(ocl);
    }

    public void setBtnRegistOnCLickListener(OnClickListener ocl){
    	this.btnRegister.setOnClickListener(ocl);
    }
    
    public void setBtnForgetPasswor(OnClickListener ocl){
    	this.btnForgetPasswor.setOnClickListener(ocl);
    }
}

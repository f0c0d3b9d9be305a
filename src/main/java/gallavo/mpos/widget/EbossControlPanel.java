/*
 * A RelativeLayout panel sized from the application's stored screen dimensions and centered
 * horizontally. setContextView swaps its content by replacing all children with one inflated
 * layout.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

public class EbossControlPanel extends RelativeLayout {
    private Context mContext;
    private double height;
    private double width;
	public EbossControlPanel(Context context) {
		super(context);
		this.mContext=context;
		 this.height= EBossssssApp.getInstance().higthPixels;
	     this.width= EBossssssApp.getInstance().widthPixels;
		initView();
	}

	private void initView() {
		// The cast binds to width before the arithmetic, so integer math gives, for a 1920-pixel
		// width, 1920*2/5 = 768 pixels wide, with the full screen height.
		LayoutParams rlLoginLp=new RelativeLayout.LayoutParams((int)width*2/5, (int)height);
		rlLoginLp.addRule(CENTER_HORIZONTAL);
		rlLoginLp.topMargin=20;
		setLayoutParams(rlLoginLp);
		setBackgroundResource(R.drawable.control_panel);
	}
   
	public void setContextView(int resId){
		// Earlier content is removed so only one inflated layout is shown at a time.
		this.removeAllViews();
		LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View widgetLogin = inflater.inflate(resId, null);
		LayoutParams widgetLoginLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		widgetLoginLp.addRule(CENTER_HORIZONTAL);
		// Offset from the screen height, not from the panel's own size; at 1080 pixels tall this
		// is 180.
		widgetLoginLp.topMargin=(int)EBossssssApp.getInstance().higthPixels/6;
		widgetLogin.setLayoutParams(widgetLoginLp);
		this.addView(widgetLogin);
	}
	
}

/*
 * Popup listing three fixed cause options; tapping one passes that option's displayed text to the
 * registered CheckedListener and closes the popup. Callers set the listener with
 * setmCheckedListener before showing it.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralor.app.mpos.R;

public class ChooseCauseWindow extends PopupWindow implements View.OnClickListener{

	private Context mContext;
	private CheckedListener mCheckedListener;
	private String way;

	public ChooseCauseWindow(Context context) {
		super(context);
		this.mContext=context;
		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.window_choose_cause, null);
		TextView tvcause1 = (TextView) view.findViewById(R.id.tv_cause_1);
		TextView tvcause2 = (TextView) view.findViewById(R.id.tv_cause_2);
		TextView tvcause3 = (TextView) view.findViewById(R.id.tv_cause_3);
		
		tvcause1.setOnClickListener(this);
		tvcause2.setOnClickListener(this);
		tvcause3.setOnClickListener(this);
		setContentView(view);
		setTouchable(true);
		setFocusable(true);
		// This drawable is replaced a few lines below by the white one, which is the background
		// the popup actually shows.
		setBackgroundDrawable(new ColorDrawable(000000));
		setOutsideTouchable(true);
		
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.white));
		setBackgroundDrawable(dw);
	}

   public void setmCheckedListener(CheckedListener mCheckedListener) {
		this.mCheckedListener = mCheckedListener;
	}
 
   public interface CheckedListener{
	    void checked(String cause);
   }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cause_1:
		case R.id.tv_cause_2:
		case R.id.tv_cause_3:
			// Without a listener the tap is ignored and the popup stays open; the cause sent is
			// the label text itself, so changing the layout strings changes the values callers
			// receive.
			if(mCheckedListener != null){
				TextView tv=(TextView) v;
				String txPayway = tv.getText().toString();
				mCheckedListener.checked(txPayway);
				this.dismiss();			
			}
			break;

		default:
			break;
		}
	}
}

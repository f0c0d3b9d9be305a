/*
 * Popup with five payment-method radio buttons that pre-checks the one whose label equals the way
 * passed in, then reports a new choice by its label text to CheckedListener and closes. The
 * constructor runs initView, so pre-checking happens before any listener can be set. Callers
 * attach the listener with setmCheckedListener after construction.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralor.app.mpos.R;

@SuppressLint("NewApi")
public class ChoosePayPopupWindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	private CheckedListener mCheckedListener;
	private String way;
	private View view;

	public ChoosePayPopupWindow(Context context,String way) {
		super(context);
		this.way=way;
		this.mContext=context;
		initView();

	}

	private void initView() {
		// Kept in a field because onCheckedChanged looks up the checked button through it.
		view = LayoutInflater.from(mContext).inflate(R.layout.choose_payway_dialog, null);  
		setContentView(view);
		RadioGroup choosePayway = (RadioGroup) view.findViewById(R.id.rg_choose_payway);
		RadioButton allPay = (RadioButton) view.findViewById(R.id.rb_all_pay);
		RadioButton cardPay = (RadioButton) view.findViewById(R.id.rb_card_pay);
		RadioButton aliPay = (RadioButton) view.findViewById(R.id.rb_ali_pay);
		RadioButton weixinPay = (RadioButton) view.findViewById(R.id.rb_winxin_pay);
		RadioButton cashPay = (RadioButton) view.findViewById(R.id.rb_cash_pay);
		choosePayway.setOnCheckedChangeListener(this);
		setTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(000000));
		setOutsideTouchable(true);
		
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.white));
		setBackgroundDrawable(dw);
		// Runs after the change listener is attached, so pre-checking does fire onCheckedChanged,
		// but mCheckedListener is still null then, so nothing is reported and the popup is not
		// dismissed. If way matches no label, no button starts checked.
		setWay(allPay);
		setWay(cardPay);
		setWay(aliPay);
		setWay(weixinPay);
		setWay(cashPay);
	}

   private void setWay(RadioButton button){
	   // Exact, case-sensitive match against the button label; a null way matches nothing.
	   if(button.getText().toString().equals(way)){
		   button.setChecked(true);
	   }
   }
 
   public interface CheckedListener{
	    void checked(String payway);
   }

	public void setmCheckedListener(CheckedListener mCheckedListener) {
		this.mCheckedListener = mCheckedListener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
          switch (checkedId) {
		case R.id.rb_all_pay:
		case R.id.rb_card_pay:
		case R.id.rb_ali_pay:
		case R.id.rb_winxin_pay:
		case R.id.rb_cash_pay:
			// RadioGroup reports only changes, so tapping the method that is already checked calls
			// no listener and leaves the popup open.
			if(mCheckedListener != null){
				RadioButton tx= (RadioButton) view.findViewById(checkedId);
				String txPayway = tx.getText().toString();
				mCheckedListener.checked(txPayway);
				this.dismiss();			
			}
			break;

		default:
			break;
		}
		
	}
}

/*
 * A LinearLayout rather than a dialog: it inflates a grid of the given discounts, highlights and
 * reports each tapped discount to SelectedListener, and its close button only hides the view. The
 * host adds it to its own layout and sets the listener before the grid can be tapped.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.adapter.DiscountListAdapter;
import gallavo.mpos.catering.db.dao.Discount;

public class EbossChooseDialog extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener {
    private Context mContext;
    private List<Discount> discountList;

    private GridView discountGridView;
    private DiscountListAdapter discountAdapter;
    private SelectedListener mSelectedListener;
    public EbossChooseDialog(Context context, List<Discount> discountList) {
       super(context);
       this.mContext=context;
       this.discountList=discountList;
       initView();
    }

    private void initView() {
		LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialog_choose, this);
		TextView btnX= (TextView) findViewById(R.id.btn_close);
		discountGridView=(GridView) findViewById(R.id.gv_discount_list);
		discountAdapter=new DiscountListAdapter(mContext, discountList);
		discountGridView.setAdapter(discountAdapter);
		discountGridView.setOnItemClickListener(this);
		btnX.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
       switch (v.getId()) {
		case R.id.btn_close:
		  // INVISIBLE keeps the view's space in the layout; the host shows it again by setting
		  // visibility back to VISIBLE.
		  setVisibility(View.INVISIBLE);	
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Highlights the item first, then reports it; setSelectedListener must have been called,
		// since the listener is invoked directly. The view stays visible after a pick.
		discountAdapter.selectDiscount(position);
		mSelectedListener.selected(discountList.get(position));
	}
	
	public interface SelectedListener{
		void selected(Discount discount);
	}

	public void setSelectedListener(SelectedListener mSelectedListener) {
		this.mSelectedListener = mSelectedListener;
	}

	public SelectedListener getSelectedListener() {
		return mSelectedListener;
	}
}

/*
 * Shows discounts as grid cells and keeps at most one of them selected. selectDiscount toggles the
 * tapped discount and redraws, and unSelectDiscount clears the selection. getView marks the cell
 * whose discount equals selectedDiscount as selected.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.Discount;
import gallavo.mpos.util.Utils;

public class DiscountListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Discount> discountList;// 折扣列表
	/**
	 * Holds the chosen discount, or null when none is chosen. It is compared with equals, so
	 * another instance matches only if Discount's equals says so.
	 */
	private Discount selectedDiscount;
	public DiscountListAdapter(Context context, List<Discount> discountList) {
		this.discountList = discountList;
		mInflater = LayoutInflater.from(context);
	}
	
	public Discount getSelectedDiscount() {
		return selectedDiscount;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged after setting it.
	 */
	public void setSelectedDiscount(Discount selectedDiscount) {
		this.selectedDiscount = selectedDiscount;
	}

	@Override
	public int getCount() {
		return discountList.size();
	}

	@Override
	public Object getItem(int position) {
		return discountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_discount_list, null);
			holder = new ViewHolder();
			holder.discountName = (TextView) convertView.findViewById(R.id.rb_discount_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is the discount value passed through Utils.formatDiscount with 折 appended, or
		// empty when the value is missing.
		if (!Utils.isEmpty(discountList.get(position).getDiscountCount())) {
			holder.discountName.setText(Utils.formatDiscount(discountList.get(position).getDiscountCount()) + "折");
		} else {
			holder.discountName.setText("");
		}
		holder.discountName.setSelected(false);
		if(discountList.get(position).equals(selectedDiscount)){
			holder.discountName.setSelected(true);
		}else{
			holder.discountName.setSelected(false);
		}
		return convertView;
	}
	
	/**
	 * Tapping the selected discount clears it, and tapping another replaces it, so the single
	 * field never holds more than one selection.
	 */
	public void selectDiscount(int position){
		if(discountList.get(position).equals(selectedDiscount)){
			selectedDiscount=null;
		}else{
			selectedDiscount=discountList.get(position);
		}
		notifyDataSetChanged();
	}
	
	public void unSelectDiscount(){
		selectedDiscount=null;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView discountName;
	}
}

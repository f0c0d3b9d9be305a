/*
 * Lists dishes with name and price, and tracks a multi-selection by position in checkedArray.
 * check toggles one position, checkAll marks every index of dishList and unCheckAll clears them
 * all. Each of these calls notifyDataSetChanged so getView can recolor the rows: selected rows use
 * Constant.EBOSS_COLOR and the others use the dark text color. Callers read the selection through
 * getCheckedArray.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.util.Utils;

public class SellOutedDishAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Dish> dishList;
	/**
	 * Stores true for each selected position and drops the key when it is deselected, so a missing
	 * key means unselected.
	 */
	private SparseArray<Boolean> checkedArray;

	/**
	 * @return the checkedArray
	 */
	public SparseArray<Boolean> getCheckedArray() {
		return checkedArray;
	}

	public SellOutedDishAdapter(Context context, List<Dish> dishList) {
		this.dishList = dishList;
		mInflater = LayoutInflater.from(context);
		checkedArray = new SparseArray<Boolean>();
	}

	@Override
	public int getCount() {
		return dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_sellouted_dish,
					null);
			holder.dishName = (TextView) convertView
					.findViewById(R.id.selled_dish_name);
			holder.dishPrice = (TextView) convertView
					.findViewById(R.id.selled_dish_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (checkedArray != null && checkedArray.get(position) != null) {
			holder.dishName.setTextColor(Constant.EBOSS_COLOR);
			holder.dishPrice.setTextColor(Constant.EBOSS_COLOR);
		} else {
			holder.dishName.setTextColor(convertView.getResources().getColor(R.color.text_color_dark));
			holder.dishPrice.setTextColor(convertView.getResources().getColor(R.color.text_color_dark));
		}
		// Names longer than 13 characters are cut to their first 13 characters followed by "..". A
		// 15-character name therefore loses its last two characters.
		if (!Utils.isEmpty(dishList.get(position).getDishName())
				&& dishList.get(position).getDishName().length() > 13) {
			holder.dishName.setText(dishList.get(position).getDishName()
					.substring(0, 13)
					+ "..");
		} else {
			holder.dishName.setText(dishList.get(position).getDishName());
		}
		// Dish type "2" shows a fixed label instead of a price. Other types parse the price string
		// as a double, so a non-numeric price throws NumberFormatException.
		if ("2".equals(dishList.get(position)
				.getDishType())) {
			holder.dishPrice.setText("时 价");
		} else {
			if (!Utils.isEmpty(dishList.get(position).getPrice())) {
				holder.dishPrice.setText("￥"
						+ Utils.formatMoney((Double.parseDouble(dishList.get(
								position).getPrice()))));
			} else {
				holder.dishPrice.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Toggles the selection: a present key is removed and an absent one is added. Calling check(3)
	 * twice leaves position 3 unselected.
	 */
	public void check(int position) {
		if (checkedArray != null && checkedArray.get(position) != null) {
			checkedArray.remove(position);
		} else {
			if (checkedArray != null) {
				checkedArray.put(position, true);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The keys follow dishList's size at the time of the call. If the list later shrinks, keys
	 * above the new size remain until unCheckAll.
	 */
	public void checkAll() {
		for (int i = 0; i < dishList.size(); i++) {
			checkedArray.put(i, true);
		}
		notifyDataSetChanged();
	}

	public void unCheckAll() {
		checkedArray.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView dishName;
		TextView dishPrice;
	}

}

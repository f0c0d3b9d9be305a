/*
 * Lists stores as check boxes with at most one ticked, and keeps the selection by row position.
 * check clears the set, marks the given row and redraws; getView ticks a row when its position is
 * present.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.comm.GallavoResponseMsg;

/**
 * 店铺单选列表：check(position)只保留这一行被选中
 */
public class ChooseShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GallavoResponseMsg.Store> stores;
	/**
	 * Keyed by position, so after the store list is reordered or shortened the tick stays on the
	 * same row number, not the same store.
	 */
	private SparseArray<Boolean> checkedArray = new SparseArray<Boolean>();

	public ChooseShopAdapter(Context context, List<GallavoResponseMsg.Store> stores) {
		this.mInflater = LayoutInflater.from(context);
		this.stores = stores;
	}

	public void check(int position) {
		// Clearing first keeps at most one entry, so calling with a new row moves the tick.
		checkedArray.clear();
		checkedArray.put(position, true);
		notifyDataSetChanged();
	}

	public SparseArray<Boolean> getCheckedArray() {
		// Returns the live array; until check is called it is empty and no row is ticked.
		return checkedArray;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_check_dishclass, null);
			holder = new ViewHolder();
			holder.checkName = (CheckBox) convertView.findViewById(R.id.cb_dish_classes);
			holder.checkName.setClickable(false);
			holder.checkName.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkName.setText(stores.get(position).store_name);
		holder.checkName.setChecked(checkedArray.get(position) != null);
		return convertView;
	}

	class ViewHolder {
		CheckBox checkName;
	}
}

/*
 * Shows the chosen dishes in a grid, one name per cell, reusing the printer grid cell layout and a
 * view holder so recycled cells are only relabelled. The list is held by reference, so changes the
 * caller makes to it appear after notifyDataSetChanged.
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

import gallavo.mpos.catering.db.dao.Dish;

/**
 * 已选菜品的名称网格
 */
public class CheckDishesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Dish> dishList;

	public CheckDishesAdapter(Context context, List<Dish> dishList) {
		this.mInflater = LayoutInflater.from(context);
		this.dishList = dishList;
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
		// Row position doubles as item id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.printer_grid_view, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_printer_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(dishList.get(position).getDishName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}

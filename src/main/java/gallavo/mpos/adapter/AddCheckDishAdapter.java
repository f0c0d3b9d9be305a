/*
 * Lists dishes as check boxes whose ticks come from a map keyed by dish id, not by row. getView
 * reads the map for each row, so a tick follows its dish if the list order changes. Callers change
 * ticks by editing the map they get from getCheckedArray, or by handing in a new one, and then
 * refreshing.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.priralor.app.mpos.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gallavo.mpos.catering.db.dao.Dish;

/**
 * 可勾选的菜品列表。勾选状态按菜品id存在checkedArray中，行点击由列表的OnItemClickListener处理。
 */
public class AddCheckDishAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Dish> dishList;
	/**
	 * A dish counts as ticked when its id is present, whatever the stored Boolean; remove the key
	 * to untick it.
	 */
	private Map<Long, Boolean> checkedArray = new HashMap<Long, Boolean>();

	public AddCheckDishAdapter(Context context, List<Dish> dishList) {
		this.mInflater = LayoutInflater.from(context);
		this.dishList = dishList;
	}

	public Map<Long, Boolean> getCheckedArray() {
		// Returns the live map, so edits show only after notifyDataSetChanged.
		return checkedArray;
	}

	public void setCheckedArray(Map<Long, Boolean> checkedArray) {
		// A null map is accepted and shows every row unticked.
		this.checkedArray = checkedArray;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.adapter_check_dishclass, null);
			holder = new ViewHolder();
			holder.checkName = (CheckBox) convertView.findViewById(R.id.cb_dish_classes);
			// 勾选由行点击切换，复选框本身不抢点击
			holder.checkName.setClickable(false);
			holder.checkName.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dish dish = dishList.get(position);
		holder.checkName.setText(dish.getDishName());
		holder.checkName.setChecked(checkedArray != null && checkedArray.get(dish.getId()) != null);
		return convertView;
	}

	class ViewHolder {
		CheckBox checkName;
	}
}

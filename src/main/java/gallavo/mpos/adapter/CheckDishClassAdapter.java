/*
 * Shows DishClass records as checkboxes and keeps checked positions in checkedArray, which callers
 * can read or replace. Each bind attaches the checkbox listener first and then sets the box from
 * checkedArray, so changes made by setChecked are written back into the map for the row's own
 * position. Classes listed in checkClassList are checked once per position, and clearCheck empties
 * the map and rebinds.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.DishClass;

/**
 * Checkbox list of DishClass. Checked positions are kept in checkedArray, and classes in
 * checkClassList are checked on their first bind.
 */
public class CheckDishClassAdapter extends BaseAdapter {
	private static final String TAG = "CheckDishClassAdapter";
	private List<DishClass> dishClassList;
	private List<DishClass> checkClassList;
	private LayoutInflater mInflater;
	private SparseArray<Boolean> checkedArray;
	/**
	 * Positions whose preselection has already been applied. This map is never cleared, so
	 * preselection does not return after clearCheck.
	 */
	private SparseArray<Boolean> preselectedArray = new SparseArray<Boolean>();

	public CheckDishClassAdapter(Context context, List<DishClass> dishClassList, List<DishClass> checkClassList) {
		this.mInflater = LayoutInflater.from(context);
		this.dishClassList = dishClassList;
		this.checkClassList = checkClassList;
		checkedArray = new SparseArray<Boolean>();
	}
	
	public SparseArray<Boolean> getCheckedArray() {
		return checkedArray;
	}

	
	/**
	 * Replaces the map that binding and listeners use. Listeners read the field when they fire, so
	 * they write into the new map.
	 */
	public void setCheckedArray(SparseArray<Boolean> checkedArray) {
		this.checkedArray = checkedArray;
	}

	@Override
	public int getCount() {
		return dishClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishClassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_check_dishclass, null);
			holder = new ViewHolder();
			holder.checkName = (CheckBox) convertView.findViewById(R.id.cb_dish_classes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DishClass dishClass = dishClassList.get(position);
		// Names longer than 4 characters are cut to 3 plus "..", so "ABCDE" shows as "ABC..". A
		// null name becomes the text "null" through string concatenation.
		if (dishClass.getDishClassName() != null && dishClass.getDishClassName().length() > 4) {
			holder.checkName.setText(dishClass.getDishClassName().substring(0, 3)+"..");
		}else {
			holder.checkName.setText(dishClass.getDishClassName()+"");
		}
		holder.checkName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkedArray.put(position, true);
				} else {
					checkedArray.remove(position);
				}
			}
		});
		if (checkedArray != null && checkedArray.get(position) != null) {
			holder.checkName.setChecked(true);
		} else {
			holder.checkName.setChecked(false);
		}
		
		// This is applied on a row's first bind only, so an unchecked listed class stays unchecked.
		if (checkClassList != null && checkClassList.size() > 0 && checkClassList.contains(dishClass)
				&& preselectedArray.get(position) == null) {
			preselectedArray.put(position, true);
			// Through the listener above, this also stores the position in checkedArray if it is
			// not there already.
			holder.checkName.setChecked(true);
		}
		
		return convertView;
	}
	
	/**
	 * Clears every checked position, preselected ones included, then rebinds.
	 */
	public void clearCheck() {
		checkedArray.clear();
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		CheckBox checkName;
	}

}

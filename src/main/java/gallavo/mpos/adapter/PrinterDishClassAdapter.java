/*
 * Fills a list of check boxes, one per DishClass, and records which positions are checked. getView
 * shortens long names and sets a listener that copies each box's state into checkedArray. It then
 * sets the box from checkedArray. Entries that appear in checkClassList are checked once per
 * position, and preselectedArray records that this was done. Callers read the result through
 * getCheckedArray, which is keyed by list position, not by DishClass.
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

public class PrinterDishClassAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DishClass> dishClassList;
	private List<DishClass> checkClassList;
	/**
	 * Maps each checked position to true. Unchecking removes the key instead of storing false, so
	 * a null lookup means unchecked.
	 */
	private SparseArray<Boolean> checkedArray;
	/**
	 * Records the positions already preselected from checkClassList. Without it, a box the user
	 * unchecked would be checked again each time its row is shown.
	 */
	private SparseArray<Boolean> preselectedArray = new SparseArray<Boolean>();

	/**
	 * @return the checkedArray
	 */
	public SparseArray<Boolean> getCheckedArray() {
		return checkedArray;
	}

	public PrinterDishClassAdapter(Context context,
			List<DishClass> dishClassList, List<DishClass> checkClassList) {
		mInflater = LayoutInflater.from(context);
		this.dishClassList = dishClassList;
		this.checkClassList = checkClassList;
		checkedArray = new SparseArray<Boolean>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_printer_dish_class, null);
			holder = new ViewHolder();
			holder.checkName = (CheckBox) convertView
					.findViewById(R.id.cb_dish_classes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int mPosition = position;
		DishClass dishClass = dishClassList.get(position);
		// Names longer than four characters show their first three plus "..", so "ABCDEF" becomes
		// "ABC..". A null name shows as "null" through string concatenation.
		if(dishClass.getDishClassName()!=null && dishClass.getDishClassName().length()>4)
			holder.checkName.setText(dishClass.getDishClassName().substring(0, 3)+"..");
		else
			holder.checkName.setText(dishClass.getDishClassName() + "");
		// On a recycled view this replaces the previous row's listener, so the setChecked calls
		// below record changes under this row's position. The listener is set before those calls
		// so they also keep checkedArray in step.
		holder.checkName
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						if (ischeck) {
							checkedArray.put(mPosition, true);
						} else {
							checkedArray.remove(mPosition);
						}

					}
				});

		if (checkedArray != null && checkedArray.get(mPosition) != null) {
			holder.checkName.setChecked(true);
		} else {
			holder.checkName.setChecked(false);
		}
		// A row found in checkClassList is checked on its first display. Through the listener, its
		// position is then put into checkedArray.
		if (checkClassList != null && checkClassList.size() > 0) {
			if (checkClassList.contains(dishClass) && preselectedArray.get(mPosition) == null) {
				preselectedArray.put(mPosition, true);
				holder.checkName.setChecked(true);
			}
		}
		return convertView;
	}

	class ViewHolder {
		CheckBox checkName;
	}

}

/*
 * Shows DishAttribute records as a grid of checkboxes and tracks checked positions in a
 * SparseArray keyed by position, which callers read through getCheckedArray. Attributes also
 * present in checkAttributeList start out checked, once per position. On each bind the checkbox
 * listener is attached before the state is set from checkedArray, so any change made by setChecked
 * is written straight back into that same map.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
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

import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.util.Utils;

public class AttributeListAdapter extends BaseAdapter {
	protected static final String TAG = "AttributeListAdapter";
	private LayoutInflater mInflater;
	/**
	 * Keys are list positions with the value true for checked rows. Unchecked rows are removed
	 * rather than stored as false, so a null lookup means unchecked. Keys stay tied to positions,
	 * so reordering attributeList leaves them pointing at other attributes.
	 */
	private SparseArray<Boolean> checkedArray;
	/**
	 * Positions whose preselection from checkAttributeList has already been applied.
	 */
	private SparseArray<Boolean> preselectedArray = new SparseArray<Boolean>();
	private List<DishAttribute> checkAttributeList;
	private List<DishAttribute> attributeList;
	
	@SuppressLint("UseSparseArrays")
	public AttributeListAdapter(Context context,
			List<DishAttribute> attributeList, List<DishAttribute> checkAttributeList) {
		this.checkAttributeList = checkAttributeList;
		this.attributeList = attributeList;
		this.mInflater = LayoutInflater.from(context);
		this.checkedArray = new SparseArray<Boolean>();
	}

	/**
	 * Returns the live map, not a copy, so callers see later checks and any change they make shows
	 * on the next bind.
	 */
	public SparseArray<Boolean> getCheckedArray() {
		return checkedArray;
	}

	@Override
	public int getCount() {
		return this.attributeList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.attributeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.attribute_grid_view, null);
			holder = new ViewHolder();
			holder.cbAttributeName = (CheckBox) convertView
					.findViewById(R.id.cb_attribute_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DishAttribute attribute = this.attributeList.get(position);
		if (attribute != null) {
			// Names longer than 5 characters are cut to 4 plus "..", so "ABCDEF" becomes "ABCD..",
			// while a 5-character name is shown whole.
			if (!Utils.isEmpty(attribute.getDishAttributeName()) && attribute.getDishAttributeName().length() > 5) {
				holder.cbAttributeName.setText(attribute.getDishAttributeName().substring(0, 4)+"..");
			} else {
				holder.cbAttributeName.setText(attribute.getDishAttributeName());
			}
			// Set before the setChecked calls below, so state changes during this bind are
			// recorded for this row's position, not for the position a recycled view last showed.
			holder.cbAttributeName
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								checkedArray.put(position, true);
							} else {
								checkedArray.remove(position);
							}
						}
					});

			if (checkedArray != null && checkedArray.get(position) != null) {
				holder.cbAttributeName.setChecked(true);
			} else {
				holder.cbAttributeName.setChecked(false);
			}
			
			// Preselected attributes, matched with equals through contains, are checked on their
			// first bind only. The listener then records them in checkedArray, which keeps the
			// user's later choice across rebinds.
			if (checkAttributeList != null && checkAttributeList.size() > 0 ) {
				if (checkAttributeList.contains(attribute) && preselectedArray.get(position) == null) {
					preselectedArray.put(position, true);
					holder.cbAttributeName.setChecked(true);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		CheckBox cbAttributeName;
	}
	
	/**
	 * Toggles the stored state for a position without touching any view. The checkbox only follows
	 * after the adapter rebinds, for example after notifyDataSetChanged.
	 */
	public void check(int position) {
		if (this.checkedArray.get(position) == null) {
			this.checkedArray.put(position, true);
		} else {
			this.checkedArray.remove(position);
		}
	}
}

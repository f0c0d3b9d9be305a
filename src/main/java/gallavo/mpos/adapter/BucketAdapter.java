/*
 * Shows Attribute options as a grid of checkboxes labelled with name and yen price, and records
 * checked positions in checkedArray. Options found in checkAttributeList are checked on bind until
 * the user clicks any checkbox, which sets isFirst to false. With isSingle, checking one option
 * clears the map and rebinds, so only one position stays checked. isMust is not used in binding
 * and is only exposed through getIsMust.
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

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.util.Utils;

public class BucketAdapter extends BaseAdapter {
	protected static final String TAG = "AttributeListAdapter";
	private LayoutInflater mInflater;
	private SparseArray<Boolean> checkedArray;
	private List<Attribute> checkAttributeList;
	private List<Attribute> attributeList;
	/**
	 * When true, checking a box first empties checkedArray, so at most one position remains after
	 * a check.
	 */
	private Boolean isSingle;
    private Boolean isMust;
    /**
     * True until the first click on any checkbox. While it is true, every bind reapplies the
     * preselection from checkAttributeList.
     */
    private Boolean isFirst;
	
	@SuppressLint("UseSparseArrays")
	public BucketAdapter(Context context,
			List<Attribute> attributeList, List<Attribute> checkAttributeList, Boolean isSingle, Boolean isMust) {
		this.checkAttributeList = checkAttributeList;
		this.attributeList = attributeList;
		this.isSingle = isSingle;
		this.isMust = isMust;
		this.isFirst = true;
		this.mInflater = LayoutInflater.from(context);
		this.checkedArray = new SparseArray<Boolean>();
	}

	public SparseArray<Boolean> getCheckedArray() {
		return checkedArray;
	}

	
	
	public List<Attribute> getAttributeList() {
		return attributeList;
	}

	public Boolean getIsMust() {
		return isMust;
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
		Attribute attribute = this.attributeList.get(position);
		if (attribute != null) {
			// attrName always contains the "(￥" and ")" parts, so only the length test decides
			// truncation. Labels over 20 characters keep their first 20 plus "..", which cuts into
			// the price when the name is long.
			String attrName = attribute.getName()+"(￥"+Utils.formatMoney(new BigDecimal(attribute.getPrice()))+")";
			if (!Utils.isEmpty(attrName) && attrName.length() > 20) {
				holder.cbAttributeName.setText(attrName.substring(0, 20)+"..");
			} else {
				holder.cbAttributeName.setText(attrName);
			}
			// The old listener is removed first, so the preselection below changes the box without
			// firing a listener bound to the position a recycled view last showed.
			holder.cbAttributeName.setOnCheckedChangeListener(null);
			if (isFirst && checkAttributeList != null && checkAttributeList.size() > 0) {
				if (checkAttributeList.contains(attribute)) {
					holder.cbAttributeName.setChecked(true);
					// Recorded by hand because no listener is attached at this point.
					checkedArray.put(position, true);
				}
			}
			holder.cbAttributeName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isFirst = false;
				}
			});
			holder.cbAttributeName
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// In single mode an earlier choice is dropped from the map, and
								// notifyDataSetChanged redraws its box as unchecked before this
								// position is stored.
								if (isSingle && checkedArray.size() > 0) {
									checkedArray.clear();
									BucketAdapter.this.notifyDataSetChanged();
								}
								checkedArray.put(position, true);
							} else {
								checkedArray.remove(position);
							}
						}
					});

			// The final box state mirrors checkedArray. setChecked fires the new listener only
			// when the state actually changes.
			if (checkedArray != null && checkedArray.get(position) != null) {
				holder.cbAttributeName.setChecked(true);
			} else {
				holder.cbAttributeName.setChecked(false);
			}
			
			
		}
		return convertView;
	}

	class ViewHolder {
		CheckBox cbAttributeName;
	}
}

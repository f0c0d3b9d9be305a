/*
 * Binds dish attributes to a list of checkboxes and records which rows the user has checked.
 * getView fills each row and keeps checkedArray, keyed by row position, in step with the checkbox
 * through a change listener. getCheckedArray hands that same map to the caller. Attributes found
 * in checkAttributeList start checked, but only on their first bind, which preselectedArray
 * tracks. clearCheck empties the map and redraws every row unchecked.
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

import gallavo.mpos.catering.db.dao.DishAttribute;

public class CheckPropertyAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<DishAttribute> checkAttributeList;
	private List<DishAttribute> attributeList;
	/**
	 * Maps a row position to true for each checked row; unchecking removes the entry rather than
	 * storing false, so a non-null get means checked.
	 */
	private SparseArray<Boolean> checkedArray;
	/**
	 * Positions already auto-checked from checkAttributeList. clearCheck does not reset it, so
	 * preselected rows are not checked again after a clear.
	 */
	private SparseArray<Boolean> preselectedArray = new SparseArray<Boolean>();
	public CheckPropertyAdapter(Context context,List<DishAttribute> attributeList, List<DishAttribute> checkAttributeList) {
		mInflater = LayoutInflater.from(context);
		this.checkAttributeList = checkAttributeList;
		this.attributeList = attributeList;
		mInflater = LayoutInflater.from(context);
		checkedArray = new SparseArray<Boolean>();
	}
	
	public SparseArray<Boolean> getCheckedArray() {
		return checkedArray;
	}

	public void setCheckedArray(SparseArray<Boolean> checkedArray) {
		this.checkedArray = checkedArray;
	}

	@Override
	public int getCount() {
		return attributeList.size();
	}

	@Override
	public Object getItem(int position) {
		return attributeList.get(position);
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
		// Names over four characters show their first three followed by "..", so "Sweet sauce"
		// becomes "Swe..".
		if(attributeList.get(position).getDishAttributeName()!=null&&attributeList.get(position).getDishAttributeName().length()>4){
			holder.checkName.setText(attributeList.get(position).getDishAttributeName().substring(0, 3)+"..");
		}else{
			holder.checkName.setText(attributeList.get(position).getDishAttributeName()+"");
		}
		// The listener is replaced before setChecked runs, so a recycled checkbox reports to this
		// row's position. With the old listener still attached, the setChecked below would put or
		// remove the previous row's position instead.
		holder.checkName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					checkedArray.put(position, true);
				}else{
					checkedArray.remove(position);
				}

			}
		});
		if(checkedArray!=null&&checkedArray.get(position)!=null){
			holder.checkName.setChecked(true);
		}else{
			holder.checkName.setChecked(false);
		}
		// Preselected attributes are checked on their first bind only. The listener is already set,
		// so this also writes the position into checkedArray.
		if(checkAttributeList!=null&&checkAttributeList.size()>0&&checkAttributeList.contains(attributeList.get(position))&&preselectedArray.get(position)==null){
			preselectedArray.put(position, true);
			holder.checkName.setChecked(true);
		}
		return convertView;
	}
	
	
	/**
	 * Forgets every check recorded in checkedArray and redraws.
	 */
	public void clearCheck(){
		checkedArray.clear();
		notifyDataSetChanged();
	}
	class ViewHolder {
		CheckBox checkName;
	}

}

/*
 * Shows a dish's attributes as checkbox cells for display only: the boxes are disabled, this
 * adapter never sets their checked state, and each label is the attribute name, shortened when
 * long.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.util.Utils;

public class DishCheckAttributeAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<DishAttribute> attributeList;
	protected static final String TAG = "DishCheckAttributeAdapter";
	@SuppressLint("UseSparseArrays")
	public DishCheckAttributeAdapter(Context context, List<DishAttribute> attributeList) {
		this.attributeList = attributeList;
		mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.attribute_grid_view, null);
			holder = new ViewHolder();
			holder.cbAttributeName = (CheckBox) convertView.findViewById(R.id.cb_attribute_name);
			// Making the box unclickable and disabled means that taps on it do not change its
			// checked state.
			holder.cbAttributeName.setClickable(false);
			holder.cbAttributeName.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DishAttribute attribute = attributeList.get(position);
		// Names over three characters keep their first two followed by "..", so "少辣多葱" becomes
		// "少辣..". Utils.isEmpty is checked before the length, so names it reports as empty skip
		// the truncation.
		if (!Utils.isEmpty(attribute.getDishAttributeName()) && attribute.getDishAttributeName().length() > 3) {
			holder.cbAttributeName.setText(attribute.getDishAttributeName().substring(0, 2) + "..");
		} else {
			holder.cbAttributeName.setText(attribute.getDishAttributeName());
		}
		return convertView;
	}
	

	class ViewHolder {
		CheckBox cbAttributeName;
	}
}

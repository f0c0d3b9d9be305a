/*
 * Lists store names one per row, reading store_name from each response store and reusing the
 * privilege type row layout, whose text view carries the name. getItem returns the store record
 * itself, so a click handler can get the whole record from the position.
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

import gallavo.mpos.comm.GallavoResponseMsg;

/**
 * 店铺名称列表
 */
public class SelectStoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GallavoResponseMsg.Store> storeList;

	public SelectStoreAdapter(Context context, List<GallavoResponseMsg.Store> storeList) {
		this.mInflater = LayoutInflater.from(context);
		this.storeList = storeList;
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not store ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.privilege_type_list, null);
			holder = new ViewHolder();
			holder.storeName = (TextView) convertView.findViewById(R.id.privilege_type_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null store_name shows as an empty row.
		holder.storeName.setText(storeList.get(position).store_name);
		return convertView;
	}

	class ViewHolder {
		TextView storeName;
	}
}

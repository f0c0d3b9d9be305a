/*
 * Shows a list of strings, one text row per entry, and item ids are just positions. Inflated rows
 * are reused through a ViewHolder kept in the view tag. The adapter keeps the caller's list
 * reference, so changes to that list appear once the adapter is notified.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.ArrayList;

public class PrivilegeManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> privilegeList;

	public PrivilegeManageAdapter(Context context,
			ArrayList<String> privilegeList) {
		this.privilegeList = privilegeList;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return privilegeList.size();
	}

	@Override
	public Object getItem(int position) {
		return privilegeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in. Otherwise the holder saved in
		// its tag supplies the TextView without another findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.privilege_type_list, null);
			holder.privilegeType = (TextView) convertView
					.findViewById(R.id.privilege_type_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.privilegeType.setText(privilegeList.get(position));

		return convertView;
	}

	class ViewHolder {
		TextView privilegeType;
	}

}

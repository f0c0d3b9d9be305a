/*
 * Lists full-reduce rules as single lines built from the full price and the reduce price. It
 * inflates the shared row layout that also carries icons, but binds only the name text and
 * attaches no click handlers.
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

import gallavo.mpos.catering.db.dao.FullReduce;

/**
 * 满减列表。行内的修改、删除图标由FullReduceFragment在点击行时挂上监听。
 */
public class FullReduceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FullReduce> fullReduceList;

	public FullReduceAdapter(Context context, List<FullReduce> fullReduceList) {
		this.mInflater = LayoutInflater.from(context);
		this.fullReduceList = fullReduceList;
	}

	@Override
	public int getCount() {
		return fullReduceList.size();
	}

	@Override
	public Object getItem(int position) {
		return fullReduceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, as in the other list adapters here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.type_list_view, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tx_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FullReduce fullReduce = fullReduceList.get(position);
		// The two values are joined without separators, so each appears exactly as its string form
		// gives it.
		holder.name.setText("满" + fullReduce.getFullPrice() + "减" + fullReduce.getReducePrice());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}

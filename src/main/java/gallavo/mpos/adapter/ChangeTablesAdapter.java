/*
 * Lists Tables with their name and seat count and highlights one chosen table. selectTable stores
 * the table object at a position and rebinds, and getView compares each row's table to it by
 * reference. The highlight therefore follows that object rather than a position, and it disappears
 * if the list is refilled with different objects.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.Tables;

public class ChangeTablesAdapter extends BaseAdapter {

	private List<Tables> tableList;
	/**
	 * The chosen table, null until selectTable runs, so at first no row is highlighted.
	 */
	private Tables table;
	private LayoutInflater inflater;

	public ChangeTablesAdapter(Context context, List<Tables> tableList) {
		this.tableList = tableList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tableList.size();
	}

	@Override
	public Object getItem(int position) {
		return tableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_change_table, null);
			holder.tableNo = (TextView) convertView
					.findViewById(R.id.tv_table_no);
			holder.tableNum = (TextView) convertView
					.findViewById(R.id.tv_table_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Colours are set on both branches, so a recycled row does not keep the highlight of its
		// previous table.
		if (table == tableList.get(position)) {
			holder.tableNo.setTextColor(Constant.EBOSS_COLOR);
			holder.tableNum.setTextColor(Constant.EBOSS_COLOR);
		} else {
			holder.tableNo.setTextColor(Constant.TEXTBLACK);
			holder.tableNum.setTextColor(Constant.TEXTBLACK);
			
		}
		holder.tableNo.setText(tableList.get(position).getTableName());
		// Seat count followed by the character "座".
		holder.tableNum.setText(tableList.get(position).getTablePersonNum()
				+ "座");
		return convertView;
	}

	public void selectTable(int position) {
		table = tableList.get(position);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView tableNo;
		public TextView tableNum;
	}
}

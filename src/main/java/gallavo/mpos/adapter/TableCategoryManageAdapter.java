/*
 * Lists table categories with a name, a head count followed by 人, and edit and delete icons. Both
 * icons call the one AlterDataListener with the row position, false from the edit icon and true
 * from the delete icon, so the caller looks the category up in its own list by that position.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.TableClass;

/**
 * 桌牌分类列表：名称、人数，带修改与删除图标
 */
public class TableCategoryManageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TableClass> tableClassList;
	/**
	 * Must be set before an icon is tapped, because the handlers call it without a null check.
	 */
	private AlterDataListener alterDataListener;

	public TableCategoryManageAdapter(Context context, List<TableClass> tableClassList) {
		this.mInflater = LayoutInflater.from(context);
		this.tableClassList = tableClassList;
	}

	public void setAlterDataListener(AlterDataListener alterDataListener) {
		this.alterDataListener = alterDataListener;
	}

	@Override
	public int getCount() {
		return tableClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return tableClassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.type_list_view, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tx_name);
			// Unlike the other adapters that use this row layout, this one also fills the count
			// text view.
			holder.num = (TextView) convertView.findViewById(R.id.table_num);
			holder.alter = (ImageView) convertView.findViewById(R.id.iv_alter);
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on each call so a recycled row reports its current position rather than the one
		// it was built for.
		holder.alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterDataListener.alterData(position, false);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterDataListener.alterData(position, true);
			}
		});
		TableClass tableClass = tableClassList.get(position);
		holder.name.setText(tableClass.getTableClassName());
		holder.num.setText(tableClass.getTableClassNum() + "人");
		return convertView;
	}

	/**
	 * position是列表中的行号，isDelete为true表示删除，false表示修改
	 */
	public interface AlterDataListener {
		/**
		 * The flag is boxed, but the adapter only ever passes true or false.
		 */
		void alterData(int position, Boolean isDelete);
	}

	class ViewHolder {
		TextView name;
		TextView num;
		ImageView alter;
		ImageView delete;
	}
}

/*
 * Shows restaurant tables in a grid with the table name, status text, occupancy and a reservation
 * count. For each row, getView picks text and colors from the table status. It then queries
 * PredetermineDao for reservations with the table's id and shows the count label when there is at
 * least one. updateData refreshes only that label on an existing row view.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.Predetermine;
import gallavo.mpos.catering.db.dao.PredetermineDao;
import gallavo.mpos.catering.db.dao.Tables;

@SuppressLint("InflateParams")
public class TableAdapter extends BaseAdapter {
	private List<Tables> mTablesList;
	private LayoutInflater mInflater;
	private PredetermineDao predetermineDao;

	public TableAdapter(Context context, List<Tables> tablesList) {
		mTablesList = tablesList;
		mInflater = LayoutInflater.from(context);
		// The DAO is taken from the application's DaoSession once, here, and reused for every
		// row's query.
		predetermineDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getPredetermineDao();
	}

	@Override
	public int getCount() {
		return mTablesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTablesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tables_gridview, null);
			holder = new ViewHolder();
			holder.tableId = (TextView) convertView
					.findViewById(R.id.order_table_id);
			holder.tableState = (TextView) convertView
					.findViewById(R.id.order_table_state);
			holder.bookLabel = (TextView) convertView
					.findViewById(R.id.tv_book_label);
			holder.tableNum = (TextView) convertView
					.findViewById(R.id.order_table_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Tables table = mTablesList.get(position);
		holder.state = mTablesList.get(position).getTableStatus();
		holder.tableId.setText(mTablesList.get(position).getTableName());

		// Free tables show zero over capacity, such as "0/4". Other statuses show the actual
		// diners over capacity, such as "3/4".
		if (Constant.TABLE_FREE.equals(table.getTableStatus())) {
			holder.tableState.setText("空闲中");
			holder.tableId.setTextColor(Constant.EBOSS_COLOR);
			holder.tableState.setTextColor(Constant.EBOSS_COLOR);
			holder.tableNum.setText("0/" + table.getTablePersonNum());
			holder.tableNum.setTextColor(Constant.EBOSS_COLOR);
		} else if (Constant.TABLE_ORDERED.equals(table.getTableStatus())) {
			holder.tableState.setText("点餐中");
			holder.tableId.setTextColor(Constant.BLUE);
			holder.tableState.setTextColor(Constant.BLUE);
			holder.tableNum.setText(table.getTableRelPersonNum() + "/"
					+ table.getTablePersonNum());
			holder.tableNum.setTextColor(Constant.BLUE);
		} else {
			// Any status other than free or ordered ends up here and is shown as dining.
			holder.tableState.setText("用餐中");
			holder.tableNum.setText(table.getTableRelPersonNum() + "/"
					+ table.getTablePersonNum());
			holder.tableId.setTextColor(Constant.USED_COLOR);
			holder.tableState.setTextColor(Constant.USED_COLOR);
			holder.tableNum.setTextColor(Constant.USED_COLOR);
		}

		// This runs one database query for each displayed row on every getView call, including
		// while scrolling.
		List<Predetermine> predetermineList = predetermineDao.queryBuilder()
				.where(PredetermineDao.Properties.TableId.eq(table.getId()))
				.list();
		// The label is hidden first so that a recycled row from a reserved table does not keep its
		// label.
		holder.bookLabel.setVisibility(View.GONE);
		if (predetermineList.size() > 0) {
			holder.bookLabel.setVisibility(View.VISIBLE);
			holder.bookLabel.setText(predetermineList.size() + "桌预定");
		}

		return convertView;
	}

	/**
	 * view must be a row made by getView, since its tag is cast to ViewHolder. This method only
	 * shows or updates the reservation label and never hides it; the status text and occupancy are
	 * left as they are.
	 */
	public void updateData(View view, Tables table) {
		ViewHolder holder = (ViewHolder) view.getTag();
		List<Predetermine> predetermineList = predetermineDao.queryBuilder()
				.where(PredetermineDao.Properties.TableId.eq(table.getId()))
				.list();
		if (predetermineList.size() > 0) {
			holder.bookLabel.setVisibility(View.VISIBLE);
			holder.bookLabel.setText(predetermineList.size() + "桌预定");
		}
	}

	class ViewHolder {
		int state;
		TextView tableId;
		TextView tableState;
		TextView bookLabel;
		TextView tableNum;
	}

}

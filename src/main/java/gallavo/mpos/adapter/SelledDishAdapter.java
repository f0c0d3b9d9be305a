/*
 * Shows per-dish sales figures in a grid: the dish name, the price with a yuan sign, and a
 * sold-count label. Each row's three TextViews are looked up once and kept in a ViewHolder in the
 * view tag, so recycled views skip findViewById.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.util.Utils;

public class SelledDishAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GallavoResponseMsg.DishStatistic> dishStatisticList;

	public SelledDishAdapter(Context context,
			List<GallavoResponseMsg.DishStatistic> dishStatisticList) {
		this.dishStatisticList = dishStatisticList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dishStatisticList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishStatisticList.get(position);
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
			convertView = mInflater.inflate(R.layout.selled_dishes_gridview,
					null);
			holder.dishName = (TextView) convertView
					.findViewById(R.id.selled_dish_name);
			holder.dishPrice = (TextView) convertView
					.findViewById(R.id.selled_dish_price);
			holder.dishNum = (TextView) convertView
					.findViewById(R.id.selled_dish_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is written when it is non-null and cleared otherwise.
		if (dishStatisticList.get(position).dishesName != null) {
			holder.dishName
					.setText(dishStatisticList.get(position).dishesName);
		} else {
			// Clearing matters because a recycled row still holds the text of the row it showed
			// before.
			holder.dishName.setText("");
		}
		// The price string becomes a BigDecimal before Utils.formatMoney, so a non-numeric string
		// throws NumberFormatException. A valid value is shown with a "￥" prefix.
		if (dishStatisticList.get(position).price != null) {
			holder.dishPrice.setText("￥"
					+ Utils.formatMoney(new BigDecimal(
							dishStatisticList.get(position).price)));
		} else {
			holder.dishPrice.setText("");
		}
		// The count sits between "已售" and "份", so a count of 8 shows as "已售8份".
		if (dishStatisticList.get(position).count != null) {
			holder.dishNum.setText("已售"
					+ dishStatisticList.get(position).count + "份");
		} else {
			holder.dishNum.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView dishName;
		TextView dishPrice;
		TextView dishNum;
	}

}

/*
 * Shows payment-type statistics, one row per PayTypeStatistic with its type, count and amount.
 * getView reuses recycled rows through a ViewHolder and writes all three fields on every call, so
 * no text carries over from another row.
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

import gallavo.mpos.catering.db.dao.PayTypeStatistic;

public class SignPayTypeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<PayTypeStatistic> payTypeStatisticList;

	public SignPayTypeAdapter(Context context,
			List<PayTypeStatistic> payTypeStatisticList) {
		this.payTypeStatisticList = payTypeStatisticList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return payTypeStatisticList.size();
	}

	@Override
	public Object getItem(int position) {
		return payTypeStatisticList.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_sign_pay_type,
					null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.count = (TextView) convertView
					.findViewById(R.id.tv_pay_count);
			holder.amount = (TextView) convertView
					.findViewById(R.id.tv_pay_amount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayTypeStatistic payTypeStatistic = payTypeStatisticList.get(position);
		
		holder.type.setText(payTypeStatistic.getPayType());
		// Concatenating with "" turns each value into text whatever its type. A null object value
		// shows as "null" instead of throwing.
		holder.count.setText(payTypeStatistic.getCount() + "");
		holder.amount.setText(payTypeStatistic.getAmout() + "");
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView count;
		TextView amount;
	}
}

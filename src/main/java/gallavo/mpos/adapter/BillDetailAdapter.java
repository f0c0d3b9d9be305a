/*
 * Fills rows of bill_detail_list from a list of Order records, one row per order, showing the
 * settlement amount, creation time, order number and a print name. Each null field is shown as
 * empty text, so recycled rows keep nothing from their previous order.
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
import java.util.Date;
import java.util.List;

import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.util.Utils;

public class BillDetailAdapter extends BaseAdapter {
	private List<Order> orders ;
	private LayoutInflater mInflater;
	
	public BillDetailAdapter(Context context,List<Order> orders) {
	   this.orders = orders;
	   this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bill_detail_list, null);
			holder = new ViewHolder();
			holder.payPrice = (TextView) convertView.findViewById(R.id.tx_pay_price);
			holder.payTime = (TextView) convertView.findViewById(R.id.tx_pay_time);
			holder.orderCode = (TextView) convertView.findViewById(R.id.tx_order_code);
			holder.payWay = (TextView) convertView.findViewById(R.id.tx_pay_way);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The settlement price is wrapped in a BigDecimal, formatted by Utils.formatMoney and
		// prefixed with a yen sign.
		if (orders.get(position).getSettlementPrice() != null) {
			holder.payPrice.setText("￥"+Utils.formatMoney(new BigDecimal(orders.get(position).getSettlementPrice())));
		}else {
			holder.payPrice.setText("");
		}
		// gmtCreate is parsed as epoch milliseconds for java.util.Date. A value that is not a
		// decimal long makes Long.parseLong throw NumberFormatException out of getView.
		if (orders.get(position).getGmtCreate() != null) {
			holder.payTime.setText(Utils.formatDate(new Date(Long.parseLong(orders.get(position).getGmtCreate()))));
		}else {
			holder.payTime.setText("");
		}
		if (orders.get(position).getOrderNo() != null) {
			holder.orderCode.setText(orders.get(position).getOrderNo());
		}else {
			holder.orderCode.setText("");
		}
		// Print names longer than 6 characters are cut to 6 plus "..", so "ABCDEFGH" shows as
		// "ABCDEF..". A null name goes straight to setText.
		if (orders.get(position).getPrintName() != null && orders.get(position).getPrintName().length() > 6) {
			holder.payWay.setText(orders.get(position).getPrintName().substring(0, 6)+"..");
		}else {
			holder.payWay.setText(orders.get(position).getPrintName());
		}
		return convertView;
	}
	/**
	 * Row views are cached in the convertView tag, so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView payPrice;
		TextView payTime;
		TextView orderCode;
		TextView payWay;
	}
}

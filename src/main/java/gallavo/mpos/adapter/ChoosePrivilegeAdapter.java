/*
 * Lists orders with their table name, discount figures and the amount still to pay. The
 * constructor takes the TablesDao from the app's DAO session, and every getView runs a query on it
 * to find the table for that row's order. That lookup repeats each time a row is drawn. The
 * payable amount is computed per row from the order's price fields with BigDecimal.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.util.Utils;

/**
 * 显示订单优惠信息的适配器
 */
public class ChoosePrivilegeAdapter extends BaseAdapter {
	private static final String TAG = "ChoosePrivilegeAdapter";
	private LayoutInflater mInflater;
	private List<Order> orders;
	private TablesDao tablesDao;

	public ChoosePrivilegeAdapter(Context context, List<Order> orders) {
		this.orders = orders;
		mInflater = LayoutInflater.from(context);
		tablesDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_order_table, null);
			holder.tableName = (TextView) convertView.findViewById(R.id.tv_table_name);
			holder.privilege = (TextView) convertView.findViewById(R.id.tv_privilege);
			holder.stayPayMoney = (TextView) convertView.findViewById(R.id.tv_daizhifu);
			holder.intoPrivilege = (TextView) convertView.findViewById(R.id.tv_into_privilege);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Finds the table whose Id equals the order's tableId. With no match the name is cleared,
		// so a recycled row does not keep an older table's name.
		Tables table = tablesDao.queryBuilder().where(TablesDao.Properties.Id.eq(orders.get(position).getTableId())).unique();
		if (table != null) {
			holder.tableName.setText(table.getTableName());
		} else {
			holder.tableName.setText("");
		}
		// The discount amount line is only shown when a privilege is present.
		if (orders.get(position).getPrivilege() != null) {
			holder.privilege.setText("本次优惠:￥" + orders.get(position).getPrivilege());
		} else {
			holder.privilege.setText("");
		}
		// The amount that took part in the discount is shown only when getDiscountPrice is
		// non-empty by Utils.isEmpty.
		if (!Utils.isEmpty(orders.get(position).getDiscountPrice())) {
			holder.intoPrivilege.setText("参与优惠:￥" + orders.get(position).getDiscountPrice());
		} else {
			holder.intoPrivilege.setText("");
		}
		// When both the order price and the privilege are present, payable is their difference,
		// printed as BigDecimal produces it: "100.00" minus "12.50" gives 87.50. Otherwise the
		// fallback below gives, for example, 120 - 20 - 5 - 10 = 85, formatted by
		// Utils.formatMoney. Every value used must parse as a BigDecimal, or getView throws.
		if (!Utils.isEmpty(orders.get(position).getOrderPrice()) && !Utils.isEmpty(orders.get(position).getPrivilege())) {
			holder.stayPayMoney.setText("应付：￥" + new BigDecimal(orders.get(position).getOrderPrice()).subtract(new BigDecimal(orders.get(position).getPrivilege())));
		} else {
			// 应付价格=总价格-已结算金额-返还价格-促销价格
			BigDecimal stayPayMoney = new BigDecimal(orders.get(position).getSumPrice()).subtract(new BigDecimal(orders.get(position).getSettlementPrice()))
					.subtract(new BigDecimal(orders.get(position).getReturnPrice())).subtract(new BigDecimal(orders.get(position).getSalesPrice()));
			holder.stayPayMoney.setText("应付：￥" + Utils.formatMoney(stayPayMoney));
		}
		return convertView;
	}

	class ViewHolder {
		TextView intoPrivilege;
		TextView tableName;
		TextView privilege;
		TextView stayPayMoney;
	}
}

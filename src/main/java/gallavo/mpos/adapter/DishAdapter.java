/*
 * Fills a dish grid with each dish's name and price, a sold-out label, and a badge counting how
 * many of that dish are already on the table's order. Every bind first resets the badge, the
 * sold-out label, the content view and the price colour, because cells are recycled and would
 * otherwise keep the previous dish's state. The price branch picks a market-price label, a
 * time-limited discount price or the regular price. The badge count comes from a scan of
 * tableDishList.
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
import com.priralor.app.mpos.R;
import com.jauker.widget.BadgeView;

import java.util.List;

import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.MoneyValueFormatter;
import gallavo.mpos.util.Utils;

/**
 * 显示菜品的适配器
 */
@SuppressLint("InflateParams")
public class DishAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Dish> dishesList;
	private List<OrderDish> tableDishList;
	private Context context;

	public DishAdapter(Context context, List<Dish> dishesList, List<OrderDish> tableDishList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.dishesList = dishesList;
		this.tableDishList = tableDishList;
	}

	@Override
	public int getCount() {
		return dishesList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dishes_gridview, null);
			holder = new ViewHolder();
			holder.sign = convertView.findViewById(R.id.num_sign);
			holder.dishName = (TextView) convertView.findViewById(R.id.order_dish_name);
			holder.dishPrice = (TextView) convertView.findViewById(R.id.order_dish_price);
			holder.sellout = (TextView) convertView.findViewById(R.id.tv_sell_out);
			holder.view = convertView.findViewById(R.id.view_content);
			// The badge is created once per cell and attached to the num_sign view; later binds
			// only change its count.
			holder.badge = new BadgeView(context);
			holder.badge.setTargetView(holder.sign);
			holder.badge.setTextSize(15f);
			holder.badge.setBackgroundColor(Constant.EBOSS_COLOR);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.badge.setBadgeCount(0);
		holder.sellout.setVisibility(View.GONE);
		holder.view.setVisibility(View.VISIBLE);
		holder.dishPrice.setTextColor(Constant.TEXTBLACK);
		Dish dish = dishesList.get(position);
		// An enoughFlag of "0" swaps the content view for the sold-out label.
		if ("0".equals(dish.getEnoughFlag())) {
			holder.sellout.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.GONE);
		}

		holder.dishName.setText(dish.getDishName());
		// Type "2" takes precedence over any discount. The discount price is used only when
		// Utils.checkDiscount accepts the dish and a discount price exists. Otherwise the regular
		// price is parsed as a double and formatted, or left blank.
		if ("2".equals(dish.getDishType())) {//当前价类型为时价
			holder.dishPrice.setText("时 价");
			holder.dishPrice.setTextColor(Constant.BLUE);
		} else if(Utils.checkDiscount(dish)&& !Utils.isEmpty(dish.getDiscountPrice())){//当前时间能使用优惠价.
			//设置优惠价
			holder.dishPrice.setText("￥"+MoneyValueFormatter.getFormattedMoney(Double.valueOf(Double.parseDouble(dish.getDiscountPrice()))));
			holder.dishPrice.setTextColor(Constant.EBOSS_COLOR);
		}else  {
			if (!Utils.isEmpty(dish.getPrice())) {
				holder.dishPrice.setText("￥"+MoneyValueFormatter.getFormattedMoney(Double.valueOf(Double.parseDouble(dish.getPrice()))));
			} else {
				holder.dishPrice.setText("");
			}
		}
		// Uses the first order line whose dish_id equals this dish's id, and its quantity must
		// parse as an integer. With no match the badge keeps the zero set above.
		if (tableDishList != null) {
			for (int i = 0; i < tableDishList.size(); i++) {
				if (dish.getId().equals(tableDishList.get(i).getDish_id())) {
					holder.badge.setBadgeCount(Integer.parseInt(tableDishList.get(i).getQuantity()));
					break;
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView dishName;
		BadgeView badge;
		TextView sellout;
		TextView dishPrice;
		View view;
		View sign;
		int position;
	}
}

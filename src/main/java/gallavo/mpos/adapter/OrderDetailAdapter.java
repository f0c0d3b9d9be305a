/*
 * Renders order detail rows of three kinds, chosen by which of dish_name, quantity and price are
 * empty. A summary row has only a name and a price, a spacer row has all three empty, and a dish
 * row shows quantity, a computed price and attribute text. Row views are recycled through a
 * ViewHolder, so getView first resets every text, color and visibility to a default before the
 * branch for the row's kind changes them. Dish rows add prefixes for returned and gift items.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.Utils;

@SuppressLint("InflateParams")
public class OrderDetailAdapter extends BaseAdapter {

	private static final String TAG = "OrderDetailAdapter";
	private LayoutInflater mInflater;
	/**
	 * Kept by reference; summary and spacer rows sit in this same list as OrderDish objects.
	 */
	private List<OrderDish> tableDishList;
	
	private Context context;
	
	public OrderDetailAdapter(Context context,List<OrderDish> tableDishList2) {
		this.context = context;
		this.tableDishList = tableDishList2;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return tableDishList.size();
	}

	public Object getItem(int position) {
		return tableDishList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_order_sub, null);
			holder.dishName = (TextView) convertView.findViewById(R.id.tv_food_name);
			holder.dishNum = (TextView) convertView.findViewById(R.id.tv_food_num);
			holder.dishPrice = (TextView) convertView.findViewById(R.id.tv_food_price);
			holder.dishTag = (TextView) convertView.findViewById(R.id.tv_food_tag);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//需要根据不同的状态,显示不同
		
		holder.dishName.setText("");
		holder.dishNum.setText("");
		holder.dishPrice.setText("");
		holder.dishTag.setText("");
		
		holder.dishName.setTextColor(
						context.getResources().getColor(R.color.text_color_dark));
		holder.dishNum.setTextColor(
				context.getResources().getColor(R.color.text_color_dark));
		holder.dishPrice.setTextColor(
				context.getResources().getColor(R.color.text_color_dark));
		holder.dishTag.setTextColor(
				context.getResources().getColor(R.color.text_color_dark));
		
		holder.dishNum.setVisibility(View.VISIBLE);
		holder.dishPrice.setVisibility(View.VISIBLE);
		holder.dishTag.setVisibility(View.VISIBLE);
		// A summary row has a name and a price but an empty quantity; its price string is shown as
		// given, not computed.
		if(!Utils.isEmpty(tableDishList.get(position).getDish_name())
				&& Utils.isEmpty(tableDishList.get(position).getQuantity())	&& !Utils.isEmpty(tableDishList.get(position).getPrice())){
			//只有名称和价格的汇总行
			holder.dishName.setText(tableDishList.get(position).getDish_name());
			if(tableDishList.get(position).getDish_name().contains("小计")){
				holder.dishName.setTextColor(Constant.EBOSS_COLOR);
			}
			if(tableDishList.get(position).getPrice().contains("￥")){
				holder.dishPrice.setTextColor(Constant.EBOSS_COLOR);
			}
			
			// A price that lacks "20" and is longer than 9 characters is cut to its first 9 plus
			// ".."; any other price is shown whole.
			if(!tableDishList.get(position).getPrice().contains("20") && tableDishList.get(position).getPrice().length()>9){
				holder.dishPrice.setText(tableDishList.get(position).getPrice().substring(0, 9)+"..");
			}else{
				holder.dishPrice.setText(tableDishList.get(position).getPrice());
			}
			holder.dishNum.setVisibility(View.GONE);
			holder.dishTag.setVisibility(View.GONE);
		}else if(Utils.isEmpty(tableDishList.get(position).getQuantity())&& Utils.isEmpty(tableDishList.get(position).getPrice())&& Utils.isEmpty(tableDishList.get(position).getDish_name())){
			holder.dishName.setText("  ");
			holder.dishNum.setVisibility(View.GONE);
			holder.dishPrice.setVisibility(View.GONE);
			holder.dishTag.setVisibility(View.GONE);
		}else{
			OrderDish orderDish = tableDishList.get(position);
			if(orderDish!=null && orderDish.getDish_name()!=null){
				String name = "";
				// Usage status "0" adds "[退]", and gift flag "1" then adds "[赠]" in front, giving
				// "[赠][退]" plus the name. The result is cut to 7 characters plus "..".
				if("0".equals(orderDish.getUsage_status())){//退菜项
					name = "[退]"+orderDish.getDish_name();
				}else{
					name = orderDish.getDish_name();
				}
				
				if(!Utils.isEmpty(orderDish.getGift_flag()) && "1".equals(orderDish.getGift_flag())){
					name = "[赠]"+name;
					holder.dishName.setTextColor(Constant.BLUE);
				}
				if(name.length()>7){
					holder.dishName.setText(name.substring(0, 7)+"..");
				}else{
					holder.dishName.setText(name);
				}
			}
			// Any name text containing "退" turns red, which overrides the blue set for gifts.
			if(holder.dishName!=null && holder.dishName.getText().toString().contains("退")){
				holder.dishName.setTextColor(Color.RED);
			}
			// The shown amount is kilegrame × quantity with empty values taken as 1, followed by
			// standard or "份"; e.g. kilegrame "1.5" and quantity "2" show "3.0份".
			if(orderDish!=null && (orderDish.getQuantity()!=null || orderDish.getKilegrame()!=null)){
				holder.dishNum.setText(new BigDecimal(Utils.isEmpty(orderDish.getKilegrame())?"1":orderDish.getKilegrame()).multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity())?"1":orderDish.getQuantity()))+""
						+(Utils.isEmpty(orderDish.getStandard())?"份":orderDish.getStandard()));//重量 份
			}else if(orderDish!=null && orderDish.getDish_name()!=null){
				holder.dishName.setText(orderDish.getDish_name());
				holder.dishName.setTextColor(Color.RED);
				holder.dishNum.setText("");
				holder.dishPrice.setText("");
				holder.dishTag.setText("");
			}
			//根据菜品的重量和价格算出真实的价格(会涉及到属性的变化)
		
			if(orderDish!=null && !Utils.isEmpty(orderDish.getPrice())){
				BigDecimal bigDecimal = new BigDecimal(tableDishList.get(position).getPrice());
				holder.dishPrice.setText("￥"+Utils.formatMoney(bigDecimal//那么算出来的就是正确的商品的金额
				.multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getKilegrame())?"1":tableDishList.get(position).getKilegrame()))
				.multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity())?"1":tableDishList.get(position).getQuantity()))
				.add((tableDishList.get(position).getTag_price()==null?new BigDecimal(0):tableDishList.get(position).getTag_price())
				.multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity())?"1":tableDishList.get(position).getQuantity()))
				)
				));
			}
			
			// The attribute line is shown only when TableDishListAdapter.getTag returns non-empty
			// text for tag_detail; otherwise it is hidden.
			if(orderDish!=null && !Utils.isEmpty(TableDishListAdapter.getTag(orderDish.getTag_detail()))){
				holder.dishTag.setVisibility(View.VISIBLE);
				holder.dishTag.setText(TableDishListAdapter.getTag(orderDish.getTag_detail()));
			}else{
				holder.dishTag.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView dishName;
		TextView dishNum;
		TextView dishPrice;
		TextView dishTag;
	}
	
}

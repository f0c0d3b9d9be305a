/*
 * Lists sold-out dishes with a shortened name, a price or market-price label, and an action button
 * whose taps go to an optional HandleListener with the row position. Row views are recycled
 * through a ViewHolder in the view tag, so each bind sets the name, the price and the button
 * listener again.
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

import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.util.Utils;

/**
 * 
 * 售罄菜品的adapter
 *
 */
public class DishSelloutAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List<Dish> dishList;
	
	public DishSelloutAdapter(Context context,List<Dish> dishList){
		this.context = context;
		this.dishList = dishList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_dish_sell_out, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_dish_name);//菜品名称
			holder.price = (TextView) convertView.findViewById(R.id.tv_dish_price);//售罄的菜品价格
			holder.btn = (TextView) convertView.findViewById(R.id.btn_sell_out);//操作按钮
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled view reports the row it now shows; with no listener set,
		// taps do nothing.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(handleListener!=null){
					handleListener.handle(position);
				}
			}
		});
		// Names over 13 characters are cut to 13 plus ".."; an empty or shorter name is set as is.
		if(!Utils.isEmpty(dishList.get(position).getDishName()) && dishList.get(position).getDishName().length()>13){
			holder.name.setText(dishList.get(position).getDishName().substring(0, 13)+"..");
			
		}else {
			holder.name.setText(dishList.get(position).getDishName());
		}
		
		// Type "2" shows a fixed label instead of a price. An empty price clears the field, and a
		// non-numeric one makes parseDouble throw.
		if("2".equals(dishList.get(position).getDishType())){//时价商品
			holder.price.setText("时 价");
		}else if (!Utils.isEmpty(dishList.get(position).getPrice())) {//非时价
			holder.price.setText("￥"+Utils.formatMoney(Double.parseDouble(dishList.get(position).getPrice())));
		}else {
			holder.price.setText("");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
		TextView price;
		TextView btn;
	}
	
	
	/**
	 * Optional; stays null until setHandleListener is called.
	 */
	private HandleListener handleListener;
	public void setHandleListener(HandleListener handleListener){
		this.handleListener = handleListener;
	}
	public interface HandleListener{
		void handle(int position);
	}
}

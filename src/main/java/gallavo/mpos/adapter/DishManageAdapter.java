/*
 * Shows dishes in a management list with a shortened name and a price or market-price label. Taps
 * on each row's alter and delete icons go to the listener given through setAlterListener. Row
 * views are recycled through a ViewHolder kept in the view tag, so each bind refills the name, the
 * price and both click handlers.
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

import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.util.Utils;

public class DishManageAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<Dish> dishesList;
    /**
     * Must be set before any icon is tapped, since the click handlers call it directly.
     */
    private DishCategoryManageAdapter.AlterListener alterListener;
    public void setAlterListener(DishCategoryManageAdapter.AlterListener alterListener){
    	this.alterListener = alterListener;
    }
    public DishManageAdapter(List<Dish> dishesLiist,Context context){
    	this.dishesList = dishesLiist;
    	 mInflater = LayoutInflater.from(context);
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.type_list_view, null);
			holder.tableName = (TextView) convertView.findViewById(R.id.tx_name);
			holder.tableNum = (TextView) convertView.findViewById(R.id.table_num);
			holder.alter = (ImageView) convertView.findViewById(R.id.iv_alter);
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are replaced on every bind so a recycled row reports its current position. The
		// alter icon passes false and the delete icon passes true as the second argument.
		holder.alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alter(position, false);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alter(position, true);
			}
		});
		
		// Names longer than 6 characters show their first 6 plus "..", e.g. an 8-character name
		// becomes 6 characters and two dots.
		if(dishesList.get(position).getDishName()!=null&&dishesList.get(position).getDishName().length()>6){
			holder.tableName.setText(dishesList.get(position).getDishName().substring(0, 6)+"..");
		}else{//得到菜品的名字
			holder.tableName.setText(dishesList.get(position).getDishName());
		}
		// DishType "2" is market price with no fixed amount. Other prices must parse as numbers,
		// and an empty price clears the field.
		if("2".equals(dishesList.get(position).getDishType())){
			holder.tableNum.setText("时 价");
		}else if (!Utils.isEmpty(dishesList.get(position).getPrice())) {//非时价
			// A price of "8" is parsed to 8.0, passed to Utils.formatMoney and shown after the "￥"
			// sign.
			holder.tableNum.setText("￥"+Utils.formatMoney(Double.parseDouble(dishesList.get(position).getPrice())));
		}else{
			holder.tableNum.setText("");
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tableName;
		TextView tableNum;
		ImageView alter;
		ImageView delete;
	}
}

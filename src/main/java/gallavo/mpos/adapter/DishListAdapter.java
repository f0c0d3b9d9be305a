/*
 * Binds a list of OrderDish rows to list items, looking up each row's Dish in the local database
 * for its name and building quantity, total price, attribute, urgency and gift labels from the
 * order fields. getView reuses a ViewHolder stored in the row view's tag, so every field it
 * touches must be set or reset on each bind. The static helpers split a comma-separated string of
 * attribute ids and resolve each id through AttributeDao. They return a joined string, a list of
 * lines, or the id array with prices appended; ids with no matching attribute are skipped or left
 * bare.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.AttributeDao;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.Utils;

/**
 * 菜品列表适配器
 *
 */
@SuppressLint("InflateParams")
public class DishListAdapter extends BaseAdapter {

	private static final String TAG = "DishListAdapter";
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once the view
	 * redraws.
	 */
	private List<OrderDish> tableDishList;
 
	private DishDao dishDao;
	private Context context;
	
	public DishListAdapter(Context context,List<OrderDish> tableDishList2) {
		tableDishList = tableDishList2;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// Taken once from the application's DAO session; getView runs one query on it per bound
		// row to find the dish name.
		dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
	}

	public int getCount() {
		return tableDishList.size();
	}

	public Object getItem(int position) {
		return tableDishList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the order item.
		return position;
	}
 

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.food_menu_listview, null);
			holder.dishName = (TextView) convertView.findViewById(R.id.tv_food_name);//菜名
			holder.dishNum = (TextView) convertView.findViewById(R.id.tv_food_num);//数量
			holder.dishPrice = (TextView) convertView.findViewById(R.id.tv_food_price);//价格
			holder.dishTag = (TextView) convertView.findViewById(R.id.tv_food_tag);//属性
			holder.dishTagPrice = (TextView) convertView.findViewById(R.id.tv_food_tag_price);//属性的价格
			holder.dishStatus = (TextView) convertView.findViewById(R.id.tv_food_status);//菜品状态 1、急 
			holder.dishGift = (TextView) convertView.findViewById(R.id.tv_food_gift);//赠菜
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置默认值
		holder.dishTag.setText("");
		// Cleared because a recycled row may still hold tag text from another dish; the tag text
		// is refilled only when the order has tags.
		holder.dishTagPrice.setText("");
		// Looks up the dish by dish_id; when no dish matches, the name view is not set on this
		// bind.
		Dish dish = dishDao.queryBuilder().where(DishDao.Properties.Id.eq(tableDishList.get(position).getDish_id())).unique();
		// Accuracy "0" or empty means a count-only item, e.g. quantity 3 with an empty standard
		// shows "3份". Any other accuracy adds the weight in brackets, e.g. quantity 2, kilegrame
		// 1.5 and an empty standard show "2(1.5份)".
		if("0".equals(tableDishList.get(position).getAccuracy())||Utils.isEmpty(tableDishList.get(position).getAccuracy())){
			holder.dishNum.setText(tableDishList.get(position).getQuantity()+(Utils.isEmpty(tableDishList.get(position).getStandard())?"份":tableDishList.get(position).getStandard()));
		}else{
			holder.dishNum.setText(tableDishList.get(position).getQuantity()+"("+tableDishList.get(position).getKilegrame()+(Utils.isEmpty(tableDishList.get(position).getStandard())?"份":tableDishList.get(position).getStandard())+")");
		}
		if(dish!=null){
			holder.dishName.setText(dish.getDishName());
		}
		//根据菜品的重量和价格算出真实的价格(会涉及到属性的变化)
		BigDecimal bigDecimal = new BigDecimal(tableDishList.get(position).getPrice());
		// Total is price × kilegrame × quantity + tag_price × quantity, with an empty kilegrame or
		// quantity counted as 1 and a null tag_price as 0. For example, price 12.5, kilegrame 2,
		// quantity 3 and tag_price 1 give 75 + 3 = 78 before formatting.
		holder.dishPrice.setText("￥"+Utils.formatMoney(bigDecimal//那么算出来的就是正确的商品的金额
		.multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getKilegrame())?"1":tableDishList.get(position).getKilegrame()))
		.multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity())?"1":tableDishList.get(position).getQuantity()))
		.add((tableDishList.get(position).getTag_price()==null?new BigDecimal(0):tableDishList.get(position).getTag_price())
		.multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity())?"1":tableDishList.get(position).getQuantity()))
		)
		));
		// The text from getTag is replaced on the next line, so the visible tag text is what
		// TableDishListAdapter builds from tag_detail.
		if(!Utils.isEmpty(tableDishList.get(position).getTag())){
			String tag = getTag(tableDishList.get(position).getTag(), null);
			holder.dishTag.setText(tag);
			holder.dishTag.setText(TableDishListAdapter.getTag(tableDishList.get(position).getTag_detail()));
		}
		// Codes "1" to "4" each pick a label; an empty value or any other code hides the status
		// view, which also undoes a VISIBLE state left by a recycled row.
		if(!Utils.isEmpty(tableDishList.get(position).getSpecial_req())){
			holder.dishStatus.setVisibility(View.VISIBLE);
			if("1".equals(tableDishList.get(position).getSpecial_req())){
				holder.dishStatus.setText(context.getString(R.string.anxious));
			}else if("2".equals(tableDishList.get(position).getSpecial_req())){
				holder.dishStatus.setText(context.getString(R.string.forthwith));
			}else if("3".equals(tableDishList.get(position).getSpecial_req())){
				holder.dishStatus.setText(context.getString(R.string.call_up));
			}else if("4".equals(tableDishList.get(position).getSpecial_req())){
				holder.dishStatus.setText("已叫起");
			}else{
				holder.dishStatus.setVisibility(View.GONE);
			}
		}else {
			holder.dishStatus.setVisibility(View.GONE);
		}
		
		// Only gift_flag "1" shows the gift marker; visibility is set in both branches so a
		// recycled row does not keep it.
		if(!Utils.isEmpty(tableDishList.get(position).getGift_flag()) && "1".equals(tableDishList.get(position).getGift_flag())){//赠菜
			holder.dishGift.setVisibility(View.VISIBLE);
		}else {
			holder.dishGift.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView dishName;
		TextView dishNum;
		TextView dishPrice;
		TextView dishTag;
		TextView dishTagPrice;
		/**
		 * 特殊要求状态
		 */
		TextView dishStatus;
		TextView dishGift;//赠菜
	}
	
	/**
	 * 根据对应的id转换属性
	 * @param tagStr 属性id
	 * @param isKitchen  如果是用于厨房区域显示,就是true,用于前台需要显示价格就是false.如果是用于其他区域,就是null
	 */
	public static String getTag(String tagStr,Boolean isKitchen){
		String str = "";
		if(tagStr!=null){
			// Each comma-separated id is looked up separately, and an id with no attribute adds
			// nothing.
			String[] tagIdChs = tagStr.split(",");
			AttributeDao attrDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAttributeDao();
			Attribute attribute = null;
			StringBuilder tag = new StringBuilder();
			if(tagIdChs!=null && tagIdChs.length>0){
				for(int i = 0;i<tagIdChs.length;i++){
					attribute = attrDao.queryBuilder().where(AttributeDao.Properties.Id.eq(tagIdChs[i])).unique();
					
					// With isKitchen true each entry is "  +name" on its own line, and with false
					// it is "  +name(￥price)". With null, entries are "name(￥price)," and the
					// final comma is cut off below. E.g. ids resolving to A at 2 and B at 4 give "
					// +A\n  +B" for true and "A(￥2),B(￥4)" for null.
					if(attribute!=null && isKitchen!=null){
						if(isKitchen){
							// The newline is left off only after the last id, so if that last id
							// has no attribute the text ends with a newline.
							if(i==tagIdChs.length-1){
								tag.append("  +"+attribute.getName());
							}else{
								tag.append("  +"+attribute.getName()+"\n");
							}
						}else{
							if(i==tagIdChs.length-1){
								tag.append("  +"+attribute.getName()+"(￥"+attribute.getPrice()+")");
							}else{
								tag.append("  +"+attribute.getName()+"(￥"+attribute.getPrice()+")"+"\n");
							}
						}
					}else if(attribute!=null){
						tag.append(attribute.getName()+"(￥"+attribute.getPrice()+")"+",");
					}
				}
			}
			// Both non-null modes return the built text unchanged; only the null mode drops its
			// trailing comma. Text of length 0 or 1 yields the empty string, as does a null
			// tagStr.
			if(tag.length()>1 && isKitchen!=null && !isKitchen.booleanValue() ){
				str = tag.toString();
			}else if(tag.length()>1 && isKitchen!=null){
				str = tag.toString();
			}else if(tag.length()>1){
				str = tag.substring(0, tag.length()-1);
			}
		}
		return str;
	}
	
	
	/**
	 * Returns one "  +name(￥price)" line per id that resolves, in input order; empty input gives
	 * an empty list rather than null.
	 */
	public static List<String> getTagStrList(String tagStr){
		List<String> list = new ArrayList<String>();
		if(!Utils.isEmpty(tagStr)){
			String[] tagIdChs = tagStr.split(",");
			AttributeDao attrDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAttributeDao();
			Attribute attribute = null;
			if(tagIdChs!=null && tagIdChs.length>0){
				for(int i = 0;i<tagIdChs.length;i++){
					attribute = attrDao.queryBuilder().where(AttributeDao.Properties.Id.eq(tagIdChs[i])).unique();
					if(attribute != null){
						list.add("  +"+attribute.getName()+"(￥"+attribute.getPrice()+")");
					}
				}
			}
		}
		
		return list;
	}
	
	
	/**
	 * Unlike the helpers above, this returns null for empty input. Otherwise it returns the split
	 * ids, each resolved id rewritten in place with its price; e.g. "3,9" where only 3 resolves at
	 * price 2 gives ["3(2)", "9"].
	 */
	public static String[] getTagList(String tagStr){
		String[] split = null;
		if(!Utils.isEmpty(tagStr)){
			split = tagStr.split(",");
			AttributeDao attrDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getAttributeDao();
			Attribute attribute = null;
			if(split!=null && split.length>0){
				for(int i = 0;i<split.length;i++){
					attribute = attrDao.queryBuilder().where(AttributeDao.Properties.Id.eq(split[i])).unique();
					if(attribute!=null){
						split[i] = split[i]+"("+attribute.getPrice()+")";
					}
				}
			}
		}
		return split;
	}
	
}

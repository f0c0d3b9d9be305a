/*
 * Lists the dishes of an order, one OrderDish per row from the food_menu_listview layout, with
 * views cached in a ViewHolder kept in the row tag. Each bind builds the name with a return
 * marker, a quantity text that adds the weight for weighed dishes, and a line price from unit
 * price, weight, quantity and tag price. The tag text comes from TableDishListAdapter.getTag. The
 * context is kept so special-request labels can be read from string resources, and the tag,
 * urgency and gift views are shown or hidden on every bind so recycled rows do not carry them
 * over.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.Utils;

/**
 * 已点菜列表展示
 */
@SuppressLint("InflateParams")
public class OrderedDishAdapter extends BaseAdapter {
    private static final String TAG = "OrderedDishAdapter";
    private Context context;
    private LayoutInflater mInflater;
    private List<OrderDish> tableDishList;

    public OrderedDishAdapter(Context context, List<OrderDish> tableDishList) {
        this.context = context;
        this.tableDishList = tableDishList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tableDishList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableDishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.food_menu_listview, null);
            holder.dishName = (TextView) convertView.findViewById(R.id.tv_food_name);
            holder.dishNum = (TextView) convertView.findViewById(R.id.tv_food_num);
            holder.dishPrice = (TextView) convertView.findViewById(R.id.tv_food_price);
            holder.dishTag = (TextView) convertView.findViewById(R.id.tv_food_tag);
            holder.dishTagPrice = (TextView) convertView.findViewById(R.id.tv_food_tag_price);
            holder.dishStatus = (TextView) convertView.findViewById(R.id.tv_food_status);
            holder.dishGift = (TextView) convertView.findViewById(R.id.tv_food_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderDish orderDish = tableDishList.get(position);
        if (orderDish.getDish_name() != null) {
            // Return status "2" puts "(退)" in front of the name; any other status shows the plain
            // name.
            if ("2".equals(tableDishList.get(position).getReturn_status())) {
                holder.dishName.setText("(退)" + orderDish.getDish_name());
            } else {
                holder.dishName.setText(orderDish.getDish_name());
            }
        }
        // A non-empty accuracy other than "0" marks a weighed dish, shown as the quantity followed
        // by weight and unit in parentheses: quantity "2", weight "1.5" and no standard give
        // "2(1.5份)". Otherwise quantity "2" with no standard gives "2份".
        if (!"0".equals(tableDishList.get(position).getAccuracy()) && !Utils.isEmpty(tableDishList.get(position).getAccuracy())) {
            holder.dishNum.setText(tableDishList.get(position).getQuantity() + "(" + tableDishList.get(position).getKilegrame() + (Utils.isEmpty(tableDishList.get(position).getStandard()) ? "份" : tableDishList.get(position).getStandard()) + ")");
        } else {
            holder.dishNum.setText(tableDishList.get(position).getQuantity() + (Utils.isEmpty(tableDishList.get(position).getStandard()) ? "份" : tableDishList.get(position).getStandard()));
        }

        if (!Utils.isEmpty(orderDish.getPrice())) {
            // Line price is price × weight × quantity + tag price × quantity, with an empty weight
            // or quantity treated as 1 and a null tag price as 0. For price "10", weight "1.5",
            // quantity "2" and tag price 3 this gives 30 + 6 = 36 before formatMoney.
            holder.dishPrice.setText("￥" + Utils.formatMoney(new BigDecimal(tableDishList.get(position).getPrice()).multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getKilegrame()) ? "1" : tableDishList.get(position).getKilegrame())).multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity()) ? "1" : tableDishList.get(position).getQuantity())).add(((tableDishList.get(position).getTag_price() == null ? new BigDecimal(0) : tableDishList.get(position).getTag_price()).multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity()) ? "1" : tableDishList.get(position).getQuantity()))))).toString());
        } else {
            holder.dishPrice.setText("");
        }
        // The tag view is shown only when getTag returns non-empty text for the dish's tag detail.
        if (!Utils.isEmpty(TableDishListAdapter.getTag(tableDishList.get(position).getTag_detail()))) {
            holder.dishTag.setVisibility(View.VISIBLE);
            holder.dishTag.setText(TableDishListAdapter.getTag(tableDishList.get(position).getTag_detail()));
        } else {
            holder.dishTag.setVisibility(View.GONE);
        }
        // 菜品加急状态
        if (!Utils.isEmpty(tableDishList.get(position).getSpecial_req())) {
            holder.dishStatus.setVisibility(View.VISIBLE);
            // Codes "1", "2" and "3" pick the anxious, forthwith and call_up strings; any other
            // non-empty code hides the view.
            if ("1".equals(tableDishList.get(position).getSpecial_req())) {
                holder.dishStatus.setText(context.getString(R.string.anxious));
            } else if ("2".equals(tableDishList.get(position).getSpecial_req())) {
                holder.dishStatus.setText(context.getString(R.string.forthwith));
            } else if ("3".equals(tableDishList.get(position).getSpecial_req())) {
                holder.dishStatus.setText(context.getString(R.string.call_up));
            } else {
                holder.dishStatus.setVisibility(View.GONE);
            }
        } else {
            holder.dishStatus.setVisibility(View.GONE);
        }
        // The gift marker appears only when the gift flag is "1".
        if (!Utils.isEmpty(tableDishList.get(position).getGift_flag()) && "1".equals(tableDishList.get(position).getGift_flag())) {
            holder.dishGift.setVisibility(View.VISIBLE);
        } else {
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
        TextView dishStatus;
        TextView dishGift;
    }
}

/*
 * Binds a list of ordered dishes to rows that show name, quantity, total price, attribute tags, a
 * returned-dish icon, an urgency label and a gift marker, and keeps a checkbox selection over
 * those rows. Callers switch the selection mode with setAlter, toggle rows with check, and read
 * the result with getCheckedArray. All three share checkedArray, and each change calls
 * notifyDataSetChanged so that getView redraws every box from it.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.util.Utils;

public class TableDishListAdapter extends BaseAdapter {
    private static final String TAG = "TableDishListAdapter";
    private Boolean isAlter = false;    //可修改状态，显示选择框
    private Boolean isReturn = false;    //退菜状态
    /**
     * Presence of a key means the row at that position is checked; the stored value is always
     * true, so only membership matters.
     */
    private SparseArray<Boolean> checkedArray;  //用于存放被选中的对象
    private LayoutInflater mInflater;
    private Context context;

    private List<OrderDish> tableDishList;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        CheckBox check;
        TextView dishName;
        TextView dishNum;
        TextView dishPrice;
        ImageView returnIcon;
        TextView dishTag;
        TextView dishTagPrice;
        TextView dishStatus;
        TextView dishGift;

    }

    //设置可修改状态及退菜状态，进入可修改状态时清空已选中项
    public void setAlter(Boolean alter, Boolean isReturn) {
        isAlter = alter;
        this.isReturn = isReturn;
        // Only entering alter mode replaces the array. Leaving it keeps the old selections:
        // getView still ticks them behind a hidden box, and check ignores taps.
        if (isAlter) {
            checkedArray = new SparseArray<>();
        }
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, so edits the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public TableDishListAdapter(Context context, List<OrderDish> tableDishList) {
        this.context = context;
        this.tableDishList = tableDishList;
        mInflater = LayoutInflater.from(context);
        checkedArray = new SparseArray<>();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches views only when no recycled row is offered; otherwise the holder
        // comes back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_tabledish_list, null);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.dishName = (TextView) convertView.findViewById(R.id.tv_food_name);
            holder.dishNum = (TextView) convertView.findViewById(R.id.tv_food_num);
            holder.dishPrice = (TextView) convertView.findViewById(R.id.tv_food_price);
            holder.returnIcon = (ImageView) convertView.findViewById(R.id.iv_return_dish);
            holder.dishTag = (TextView) convertView.findViewById(R.id.tv_food_tag);
            holder.dishTagPrice = (TextView) convertView.findViewById(R.id.tv_food_tag_price);
            holder.dishStatus = (TextView) convertView.findViewById(R.id.tv_food_status);
            holder.dishGift = (TextView) convertView.findViewById(R.id.tv_food_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isAlter)
            holder.check.setVisibility(View.VISIBLE);
        else
            holder.check.setVisibility(View.GONE);
        // Every checkbox, return icon and status field is set on each call, because a recycled row
        // still shows the previous position's state.
        if (checkedArray != null && checkedArray.get(position) != null)
            holder.check.setChecked(true);
        else
            holder.check.setChecked(false);
        // The icon is reset to INVISIBLE first, so a recycled row from a returned dish loses its
        // icon unless this dish's return_status is "2".
        holder.returnIcon.setVisibility(View.INVISIBLE);
        if ("2".equals(tableDishList.get(position).getReturn_status()))
            holder.returnIcon.setVisibility(View.VISIBLE);
        holder.dishName.setText(tableDishList.get(position).getDish_name());
        // Total is price × weight × quantity plus tag price × quantity, with an empty weight or
        // quantity counted as 1 and a null tag price as 0. For example, price 10, empty weight,
        // quantity 2 and tag price 3 give 10×1×2 + 3×2 = 26, which Utils.formatMoney then formats
        // after "￥".
        holder.dishPrice.setText(new StringBuilder().append("￥").append(Utils.formatMoney(new BigDecimal(tableDishList.get(position).getPrice())
                .multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getKilegrame()) ? "1" : tableDishList.get(position).getKilegrame()))
                .multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity()) ? "1" : tableDishList.get(position).getQuantity()))
                .add(((tableDishList.get(position).getTag_price() == null) ? new BigDecimal(0) : tableDishList.get(position).getTag_price())
                        .multiply(new BigDecimal(Utils.isEmpty(tableDishList.get(position).getQuantity()) ? "1" : tableDishList.get(position).getQuantity()))))).toString());
        // An accuracy of "0" or empty shows quantity plus unit, e.g. "2份" when the standard is
        // empty. Otherwise the weight goes in brackets, e.g. quantity 2 and weight 0.5 give
        // "2(0.5份)".
        if ("0".equals(tableDishList.get(position).getAccuracy()) || Utils.isEmpty(tableDishList.get(position).getAccuracy()))
            holder.dishNum.setText(new StringBuilder().append(tableDishList.get(position).getQuantity()).append(Utils.isEmpty(tableDishList.get(position).getStandard()) ? "份" : tableDishList.get(position).getStandard()).toString());
        else
            holder.dishNum.setText(new StringBuilder().append(tableDishList.get(position).getQuantity()).append("(").append(tableDishList.get(position).getKilegrame()).append(Utils.isEmpty(tableDishList.get(position).getStandard()) ? "份" : tableDishList.get(position).getStandard()).append(")").toString());
        holder.dishTag.setText(getTag(tableDishList.get(position).getTag_detail()));
        // Special request "1", "2" or "3" picks one of three string resources; any other non-empty
        // value, and an empty one, hides the label.
        if (!Utils.isEmpty(tableDishList.get(position).getSpecial_req())) {
            holder.dishStatus.setVisibility(View.VISIBLE);
            if ("1".equals(tableDishList.get(position).getSpecial_req()))
                holder.dishStatus.setText(context.getString(R.string.anxious));
            else if ("2".equals(tableDishList.get(position).getSpecial_req()))
                holder.dishStatus.setText(context.getString(R.string.forthwith));
            else if ("3".equals(tableDishList.get(position).getSpecial_req()))
                holder.dishStatus.setText(context.getString(R.string.call_up));
            else
                holder.dishStatus.setVisibility(View.GONE);
        } else {
            holder.dishStatus.setVisibility(View.GONE);
        }
        // The marker shows only for a gift flag of exactly "1".
        if (!Utils.isEmpty(tableDishList.get(position).getGift_flag()) && "1".equals(tableDishList.get(position).getGift_flag()))
            holder.dishGift.setVisibility(View.VISIBLE);
        else
            holder.dishGift.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Concatenates each attribute as name(￥price) with no separator; two tags "Spicy"/2 and
     * "Large"/5 give "Spicy(￥2)Large(￥5)". A null or empty list returns "".
     */
    public static String getTag(List<Attribute> tag_detail) {
        StringBuilder detail = new StringBuilder();
        if (tag_detail != null && tag_detail.size() >= 1)
            for (int i = 0; i < tag_detail.size(); i++)
                detail.append(tag_detail.get(i).getName()).append("(￥").append(tag_detail.get(i).getPrice()).append(")");
        else
            return "";
        return detail.toString();
    }

    //切换该位置的选中状态
    public void check(int position) {
        // Taps outside alter mode change nothing and trigger no redraw.
        if (isAlter) {
            if (checkedArray != null && checkedArray.get(position) != null)
                checkedArray.remove(position);
            else if (checkedArray != null) {
                // In return mode the array is cleared before the put, so at most one row stays
                // checked; tapping the checked row again unchecks it.
                if (isReturn)    //退菜只能选中一个
                    checkedArray.clear();
                checkedArray.put(position, true);
            }
            notifyDataSetChanged();
        }
    }

    //获取checkArray
    public SparseArray<Boolean> getCheckedArray() {
        // Returns the live array the adapter mutates. A later setAlter(true) swaps in a new array,
        // so a reference held from before stops tracking the selection.
        return checkedArray;
    }

}

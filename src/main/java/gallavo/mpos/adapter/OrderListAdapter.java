/*
 * Builds one row per Order for the order list, inflating fragment_order_manager_item and keeping
 * its text views in a ViewHolder stored as the row's tag, so recycled rows skip the view lookups.
 * Each bind reads the order's fields, looks up the table name through the TablesDao taken from the
 * app's DAO session, works out the unpaid amount from four price strings, and maps the operation
 * status to a label and a color. Tapping the detail text passes the row position to the
 * AlterListener, which must be set through setAlterListener before any click.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.util.Utils;

/**
 * 订单列表展示
 */
public class OrderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Order> orderList;
    private TablesDao tableDao;
    /**
     * Receives the position of the row whose detail text was tapped; it stays null until
     * setAlterListener is called.
     */
    private AlterListener alterListener;

    public void setAlterListener(AlterListener alterListener) {
        this.alterListener = alterListener;
    }

    public OrderListAdapter(Context context, List<Order> orderList) {
        this.orderList = orderList;
        this.mInflater = LayoutInflater.from(context);
        // The DAO is resolved once here, then queried on every getView bind.
        tableDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_order_manager_item, null);
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_table_no = (TextView) convertView.findViewById(R.id.tv_table_no);
            holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.tv_unpay_price = (TextView) convertView.findViewById(R.id.tv_unpay_price);
            holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
            holder.tv_update_time = (TextView) convertView.findViewById(R.id.tv_update_time);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tv_order_detail = (TextView) convertView.findViewById(R.id.tv_order_detail);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if (orderList.get(position).getOrderNo() != null) {
            holder.tv_order_no.setText(orderList.get(position).getOrderNo());
        }
        // Recycled rows keep their old text, so the table cell is cleared first and refilled only
        // when a matching table with a name is found.
        holder.tv_table_no.setText("");
        if (orderList.get(position).getTableId() != null) {
            // Runs one query per bind; unique() yields null when no table has this id.
            Tables table = tableDao.queryBuilder().where(TablesDao.Properties.Id.eq(orderList.get(position).getTableId())).unique();
            if (table != null) {
                // Names longer than four characters are cut to their first three plus "..", so
                // "Hall12" shows "Hal..", while a four-character name shows in full.
                if (table.getTableName() != null && table.getTableName().length() > 4) {
                    holder.tv_table_no.setText(table.getTableName().substring(0, 3) + "..");
                } else if (table.getTableName() != null) {
                    holder.tv_table_no.setText(table.getTableName());
                }
            }
        }
        holder.tv_order_price.setText("");
        if (orderList.get(position).getSumPrice() != null) {
            holder.tv_order_price.setText("￥" + Utils.formatMoney(new BigDecimal(orderList.get(position).getSumPrice())));
        }
        holder.tv_unpay_price.setText("");
        // The unpaid cell is filled only when all four amounts are present; otherwise it stays
        // blank from the reset above.
        if (orderList.get(position).getSumPrice() != null && orderList.get(position).getSettlementPrice() != null && orderList.get(position).getReturnPrice() != null && orderList.get(position).getSalesPrice() != null) {
            // Unpaid is sum minus settlement, returns and sales: for sum "100", settlement "30",
            // return "10" and sales "5" the cell shows ￥ followed by the formatted 55. Each string
            // must parse as a BigDecimal, or the constructor throws NumberFormatException.
            holder.tv_unpay_price.setText("￥" + Utils.formatMoney(new BigDecimal(orderList.get(position).getSumPrice()).subtract(new BigDecimal(orderList.get(position).getSettlementPrice() == null ? "0" : orderList.get(position).getSettlementPrice())).subtract(new BigDecimal(orderList.get(position).getReturnPrice() == null ? "0" : orderList.get(position).getReturnPrice())).subtract(new BigDecimal(orderList.get(position).getSalesPrice() == null ? "0" : orderList.get(position).getSalesPrice()))).toString());
        }
        if (orderList.get(position).getGmtCreate() != null) {
            // The create time is held as a string of epoch milliseconds; Long.parseLong throws on
            // text that is not a number.
            holder.tv_add_time.setText(Utils.formatDate(new Date(Long.parseLong(orderList.get(position).getGmtCreate()))));
        }
        if (orderList.get(position).getGmtModify() != null) {
            holder.tv_update_time.setText(Utils.formatDate(new Date(Long.parseLong(orderList.get(position).getGmtModify()))));
        }
        // Status "1" uses the app color from Constant; any other non-null status is drawn in
        // opaque red.
        if ("1".equals(orderList.get(position).getOperationStatus())) {
            holder.tv_order_status.setTextColor(Constant.EBOSS_COLOR);
        } else if (orderList.get(position).getOperationStatus() != null) {
            holder.tv_order_status.setTextColor(0xffff0000);
        }
        if (orderList.get(position).getOperationStatus() != null) {
            holder.tv_order_status.setText(getOrderStatus(orderList.get(position).getOperationStatus()));
        }
        holder.tv_order_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so a recycled row reports the
                // position it was last bound to.
                alterListener.alter(position);
            }
        });

        return convertView;
    }

    /**
     * Maps "1" to the settled label; "2" and every other value fall through to the unsettled
     * label. A null argument would throw in the string switch, so the caller checks for null
     * first.
     */
    private String getOrderStatus(String operationStatus) {
        switch (operationStatus) {
            case "1":
                return "已结清";
            case "2":
                return "未结清";
        }

        return "未结清";
    }

    class ViewHolder {
        TextView tv_order_no;
        TextView tv_table_no;
        TextView tv_order_price;
        TextView tv_unpay_price;
        TextView tv_add_time;
        TextView tv_update_time;
        TextView tv_order_status;
        TextView tv_order_detail;
    }

    public interface AlterListener {
        public void alter(int position);
    }

}

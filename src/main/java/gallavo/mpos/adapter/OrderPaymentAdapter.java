/*
 * Shows each OrderPaymentInfo of an order as a row built from adapter_order_payment, reusing rows
 * through a ViewHolder kept in the view tag. A bind fills in the time, payment number, channel and
 * amount, then colors and labels the pay status. The fee line is shown only for a fee that is
 * non-zero.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import gallavo.mpos.catering.db.dao.OrderPaymentInfo;
import gallavo.mpos.util.Utils;

/**
 * 订单支付记录列表
 */
public class OrderPaymentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<OrderPaymentInfo> orderPaymentList;

    public OrderPaymentAdapter(Context context, List<OrderPaymentInfo> orderPaymentList) {
        this.orderPaymentList = orderPaymentList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderPaymentList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderPaymentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row has its seven views looked up once; a recycled row gets them back from its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_order_payment, null);
            holder.tv_detail_pay_time = (TextView) convertView.findViewById(R.id.tv_detail_pay_time);
            holder.tv_detail_pay_id = (TextView) convertView.findViewById(R.id.tv_detail_pay_id);
            holder.tv_detail_pay_status = (TextView) convertView.findViewById(R.id.tv_detail_pay_status);
            holder.tv_detail_pay_type = (TextView) convertView.findViewById(R.id.tv_detail_pay_type);
            holder.tv_detail_pay_amount = (TextView) convertView.findViewById(R.id.tv_detail_pay_amount);
            holder.tv_detail_pay_fee = (TextView) convertView.findViewById(R.id.tv_detail_pay_fee);
            holder.tv_detail_pay_fee_info = (TextView) convertView.findViewById(R.id.tv_detail_pay_fee_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (orderPaymentList.get(position).getGmtCreate() != null) {
            // GmtCreate holds epoch milliseconds as text; a value that is not a number makes
            // Long.parseLong throw.
            holder.tv_detail_pay_time.setText(Utils.formatDate(new Date(Long.parseLong(orderPaymentList.get(position).getGmtCreate()))));
        }
        holder.tv_detail_pay_id.setText(orderPaymentList.get(position).getPaymentNo());
        // Status "1" gets the app color; every other value, null included, is drawn in red.
        if ("1".equals(orderPaymentList.get(position).getPayStatus())) {
            holder.tv_detail_pay_status.setTextColor(Constant.EBOSS_COLOR);
        } else {
            holder.tv_detail_pay_status.setTextColor(0xffff0000);
        }
        // The null check matters because getPayStatus switches on the string, and a switch on null
        // throws NullPointerException.
        if (orderPaymentList.get(position).getPayStatus() != null) {
            holder.tv_detail_pay_status.setText(getPayStatus(orderPaymentList.get(position).getPayStatus()));
        }
        if (orderPaymentList.get(position).getPayChannel() != null) {
            holder.tv_detail_pay_type.setText(orderPaymentList.get(position).getPayChannel());
        }
        if (orderPaymentList.get(position).getAmount() != null) {
            // The amount goes to formatMoney just as the entity returns it, whereas the fee is
            // first parsed into a BigDecimal.
            holder.tv_detail_pay_amount.setText("￥" + Utils.formatMoney(orderPaymentList.get(position).getAmount()));
        }
        // The fee row is made visible on every bind because a recycled row may have been hidden
        // for an earlier item.
        holder.tv_detail_pay_fee_info.setVisibility(View.VISIBLE);
        // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero and hide the fee
        // row, while "0.60" shows it; a fee that is not a number makes the BigDecimal constructor
        // throw.
        if (orderPaymentList.get(position).getFee() != null && new BigDecimal(orderPaymentList.get(position).getFee()).compareTo(new BigDecimal("0")) != 0) {
            holder.tv_detail_pay_fee.setText("￥" + Utils.formatMoney(new BigDecimal(orderPaymentList.get(position).getFee())));
        } else {
            // Only the info view's visibility changes here; tv_detail_pay_fee keeps whatever text
            // it last had.
            holder.tv_detail_pay_fee_info.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Maps "1" to success, "2" to failure and "3" to closed; any other code yields an empty
     * string, which blanks the status cell.
     */
    private String getPayStatus(String payStatus) {
        String status = "";
        switch (payStatus) {
            case "1":
                status = "支付成功";
                break;
            case "2":
                status = "支付失败";
                break;
            case "3":
                status = "交易关闭";
                break;
        }
        return status;
    }

    class ViewHolder {
        TextView tv_detail_pay_time;
        TextView tv_detail_pay_id;
        TextView tv_detail_pay_status;
        TextView tv_detail_pay_type;
        TextView tv_detail_pay_amount;
        TextView tv_detail_pay_fee;
        TextView tv_detail_pay_fee_info;
    }
}

/*
 * Backs a list with one row per string in paywayList, inflating listview_pay_way and caching its
 * three text views in a ViewHolder stored as the row tag. getCount and getItem read straight from
 * the list passed in, so changes to that list show once the adapter is notified.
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

/**
 * 已选择支付方式
 */
public class PayWayAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> paywayList;

    public PayWayAdapter(Context context, List<String> paywayList) {
        this.paywayList = paywayList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return paywayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the selected pay-way string at that position.
        return paywayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row has its views looked up once; a recycled row gets them back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_pay_way, null);
            holder.payWay = (TextView) convertView.findViewById(R.id.tv_pay_way);
            holder.payNum = (TextView) convertView.findViewById(R.id.tv_pay_num);
            holder.payAmount = (TextView) convertView.findViewById(R.id.tv_pay_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class ViewHolder {
        TextView payWay;
        TextView payNum;
        TextView payAmount;
    }

}

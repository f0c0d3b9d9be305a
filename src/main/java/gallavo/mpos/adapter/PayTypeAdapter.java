/*
 * Shows each PayType's name in a grid cell built from the printer_grid_view layout, reusing cells
 * through a ViewHolder stored in the view tag. Long names are shortened for display, and items
 * appear in the order the list holds them.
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

import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.util.Utils;

/**
 * 支付方式列表
 */
public class PayTypeAdapter extends BaseAdapter {
    protected static final String TAG = "DishCheckAttributeAdapter";

    private LayoutInflater mInflater;
    private List<PayType> payTpeList;

    public PayTypeAdapter(Context context, List<PayType> payTpeList) {
        this.payTpeList = payTpeList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return payTpeList.size();
    }

    @Override
    public Object getItem(int position) {
        return payTpeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.printer_grid_view, null);
            holder = new ViewHolder();
            // The layout's tv_printer_name view holds the payment name.
            holder.tv_printer_name = (TextView) convertView.findViewById(R.id.tv_printer_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayType type = payTpeList.get(position);
        // Names over ten characters keep their first ten followed by "..", so a twelve-character
        // name loses its last two characters; names of ten characters or fewer show unchanged.
        if (!Utils.isEmpty(payTpeList.get(position).getPay_name()) && payTpeList.get(position).getPay_name().length() > 10) {
            holder.tv_printer_name.setText(payTpeList.get(position).getPay_name().substring(0, 10) + "..");
        } else {
            holder.tv_printer_name.setText(payTpeList.get(position).getPay_name());
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_printer_name;
    }
}

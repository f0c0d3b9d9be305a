/*
 * Lists diners, showing each diner's alias and phone number in a layout that also has a delete
 * icon, which this adapter keeps hidden. The rows are display only: no listeners are attached.
 */
package gallavo.mpos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.comm.GallavoResponseMsg;

@SuppressLint("InflateParams")
public class VipManageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GallavoResponseMsg.Diner> vipList;

    public VipManageAdapter(Context context, List<GallavoResponseMsg.Diner> vipList) {
        this.vipList = vipList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vipList.size();
    }

    @Override
    public Object getItem(int position) {
        return vipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_vip, null);
            holder.table_num = (TextView) convertView.findViewById(R.id.table_num);
            holder.tableName = (TextView) convertView.findViewById(R.id.tx_name);
            holder.deleteTable = (ImageView) convertView.findViewById(R.id.iv_delete);
            // Hidden once at inflate time. Rows this adapter recycles were all inflated here, so
            // the icon stays hidden without being reset in each bind.
            holder.deleteTable.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The alias goes into the name view and the phone into the view the layout labels as a
        // table number.
        holder.tableName.setText(vipList.get(position).alias);
        holder.table_num.setText(vipList.get(position).phone);
        return convertView;
    }

    class ViewHolder {
        TextView table_num;
        TextView tableName;
        ImageView deleteTable;
    }
}

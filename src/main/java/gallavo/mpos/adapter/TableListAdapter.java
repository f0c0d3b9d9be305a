/*
 * Shows each table's name and seat count in a row with an edit button and a delete button. Both
 * buttons report back through one listener, with a flag telling the two apart. Long names are
 * shortened for display.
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

import gallavo.mpos.catering.db.dao.Tables;

/**
 * 桌位列表适配器
 */
public class TableListAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    /**
     * Must be set through setAlterListener before any button is tapped, since the click handlers
     * call it without a null check.
     */
    private DishCategoryManageAdapter.AlterListener alterListener;
    private List<Tables> tableLiist;

    public void setAlterListener(DishCategoryManageAdapter.AlterListener alterListener) {
        this.alterListener = alterListener;
    }

    public TableListAdapter(List<Tables> tableLiist,
                            Context context) {
        this.tableLiist = tableLiist;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tableLiist.size();
    }

    @Override
    public Object getItem(int position) {
        return tableLiist.get(position);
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
        // The listeners are attached on every bind rather than once at inflate, so a recycled row
        // reports its current position, not the one it was first built for.
        holder.alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means edit and true, below, means delete, for the same position.
                alterListener.alter(position, false);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterListener.alter(position, true);
            }
        });
        // Names longer than six characters are cut to six and end in "..", e.g. "Window Seat"
        // becomes "Window..". A null name goes through to setText unchanged.
        if (tableLiist.get(position).getTableName() != null && tableLiist.get(position).getTableName().length() > 6)
            holder.tableName.setText(new StringBuilder().append(tableLiist.get(position).getTableName().substring(0, 6)).append("..").toString());
        else
            holder.tableName.setText(tableLiist.get(position).getTableName());
        // Only a non-null count gets the suffix, e.g. 4 shows "4 人"; a null count shows a bare
        // "0".
        holder.tableNum.setText(tableLiist.get(position).getTablePersonNum() == null ? "0" : tableLiist.get(position).getTablePersonNum() + " 人");
        return convertView;
    }

    class ViewHolder {
        TextView tableName;
        TextView tableNum;
        ImageView alter;    //修改
        ImageView delete;    //删除
    }
}

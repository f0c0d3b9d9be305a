/*
 * Lists tables with their name, seat count and a checkbox, and tracks checked rows by position in
 * a SparseArray that callers read through getCheckedArray. The table given to the constructor is
 * marked checked whenever its row is bound. check toggles a position and redraws the list.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.Tables;

public class PlusOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Tables> tableList;
    private Tables table;
    /**
     * A key that is present (always mapped to true) means that position is checked; unchecking
     * removes the key rather than storing false.
     */
    private SparseArray<Boolean> checkedArray;

    public PlusOrderAdapter(Context context, List<Tables> tableList, Tables table) {
        this.tableList = tableList;
        this.inflater = LayoutInflater.from(context);
        this.table = table;
        checkedArray = new SparseArray<Boolean>();
    }

    public SparseArray<Boolean> getCheckedArray() {
        // Returns the live array, so later toggles show up in what the caller holds.
        return checkedArray;
    }

    @Override
    public int getCount() {
        return tableList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableList.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_plus_order, null);
            holder.tableNo = (TextView) convertView.findViewById(R.id.tv_table_no);
            holder.tableNum = (TextView) convertView.findViewById(R.id.tv_table_num);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_plus_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 当前桌台始终保持选中
        if (table == tableList.get(position)) {
            // The match is by reference, so only the same Tables instance passed to the
            // constructor counts; putting it again on each bind means a toggle by check is undone
            // as soon as that row redraws.
            checkedArray.put(position, true);
        }
        if (checkedArray != null && checkedArray.get(position) != null) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }

        holder.tableNo.setText(tableList.get(position).getTableName());
        // The seat count is followed by "座", so 4 becomes "4座".
        holder.tableNum.setText(tableList.get(position).getTablePersonNum() + "座");

        return convertView;
    }

    /**
     * Toggles one position, then notifyDataSetChanged rebinds the visible rows so their checkboxes
     * match the array.
     */
    public void check(int position) {
        if (checkedArray != null && checkedArray.get(position) != null) {
            checkedArray.remove(position);
        } else if (checkedArray != null) {
            checkedArray.put(position, true);
        }
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tableNo;
        public TextView tableNum;
        public CheckBox check;
    }

}

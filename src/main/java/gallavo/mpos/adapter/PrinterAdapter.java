/*
 * Shows each printer's name in a grid cell, with a view holder keeping the text view so recycled
 * cells are only relabelled. getItem returns the printer record at that position, so a click
 * handler can read the full record.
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

import gallavo.mpos.catering.db.dao.Puncher;

/**
 * 打印机网格，每格显示打印机名称
 */
public class PrinterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Puncher> printerList;

	public PrinterAdapter(Context context, List<Puncher> printerList) {
		this.mInflater = LayoutInflater.from(context);
		this.printerList = printerList;
	}

	@Override
	public int getCount() {
		return printerList.size();
	}

	@Override
	public Object getItem(int position) {
		return printerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.printer_grid_view, null);
			holder = new ViewHolder();
			holder.tv_printer_name = (TextView) convertView.findViewById(R.id.tv_printer_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_printer_name.setText(printerList.get(position).getPuncherName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_printer_name;
	}
}

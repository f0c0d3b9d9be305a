/*
 * Binds a list of Attribute records to rows of type_list_view, each showing a name and a
 * yen-prefixed price, and forwards taps on a row's edit and delete icons to one AlterListener as a
 * position plus a delete flag. Rows are recycled through a ViewHolder stored as the view's tag, so
 * every bind rewrites both texts and both click listeners. The listener must be set through
 * setAlterListener before any row is tapped.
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

import java.math.BigDecimal;
import java.util.List;

import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.util.Utils;

public class AttriAdatper extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Attribute> attriList;
	private AlterListener alterListener;

	/**
	 * Callback for row actions. isDel is false for the edit icon and true for the delete icon, and
	 * index is the row position in the list passed to the constructor.
	 */
	public interface AlterListener {
		void alter(int index,Boolean isDel);
	}

	public AttriAdatper(Context context, List<Attribute> attriList) {
		this.mInflater = LayoutInflater.from(context);
		this.attriList = attriList;
	}

	public void setAlterListener(AlterListener alterListener) {
		this.alterListener = alterListener;
	}

	@Override
	public int getCount() {
		return attriList.size();
	}

	@Override
	public Object getItem(int i) {
		return attriList.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.type_list_view, null);
			holder = new ViewHolder();
			holder.name = ((TextView) convertView.findViewById(R.id.tx_name));
			holder.price = ((TextView) convertView.findViewById(R.id.table_num));
			holder.alter = ((ImageView) convertView.findViewById(R.id.iv_alter));
			holder.delete = ((ImageView) convertView.findViewById(R.id.iv_delete));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are replaced on each bind because a recycled row may have served another
		// position; each one captures the position of the current bind.
		holder.alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alter(position, false);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alter(position, true);
			}
		});
		// Names longer than 7 characters are cut to 7 plus "..", so "ABCDEFGHIJ" shows as
		// "ABCDEFG..". A null name is passed straight to setText.
		if (attriList.get(position).getName() != null
				&& attriList.get(position).getName().length() > 7) {
			holder.name.setText(attriList.get(position).getName()
					.substring(0, 7) + "..");
		} else {
			holder.name.setText(attriList.get(position).getName());
		}
		// The price is wrapped in a BigDecimal for Utils.formatMoney. A null price clears the
		// text, so a recycled row does not keep the previous row's price.
		if (attriList.get(position).getPrice() != null) {
			holder.price.setText("￥"
					+ Utils.formatMoney(new BigDecimal(attriList.get(position)
							.getPrice())));
		} else {
			holder.price.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		ImageView alter;
		ImageView delete;
		
	}

}

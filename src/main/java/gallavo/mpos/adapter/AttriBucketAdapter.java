/*
 * Binds AttributeBucket records to rows of type_list_view the same way as the attribute list, but
 * each row shows only the bucket name. The edit and delete icons report the tapped position to the
 * AlterListener with isDel false or true. The listener must be set before any tap, and since
 * holders are cached in the view tag, all row state is rewritten on every bind.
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

import gallavo.mpos.catering.db.dao.AttributeBucket;

public class AttriBucketAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AttributeBucket> attriBucketList;
	private AlterListener alterListener;

	/**
	 * index is the position in attriBucketList, and isDel tells the delete icon (true) from the
	 * edit icon (false).
	 */
	public interface AlterListener {
		void alter(int index,Boolean isDel);
	}

	public AttriBucketAdapter(Context context, List<AttributeBucket> attriBucketList) {
		this.mInflater = LayoutInflater.from(context);
		this.attriBucketList = attriBucketList;
	}

	public void setAlterListener(AlterListener alterListener) {
		this.alterListener = alterListener;
	}

	@Override
	public int getCount() {
		return attriBucketList.size();
	}

	@Override
	public Object getItem(int i) {
		return attriBucketList.get(i);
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
			holder.alter = ((ImageView) convertView.findViewById(R.id.iv_alter));
			holder.delete = ((ImageView) convertView.findViewById(R.id.iv_delete));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reattached on every bind so a recycled row reports its current position, not the one it
		// was first created for.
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
		// The cut-off here is 9 characters, so a 12-character name shows its first 9 followed by
		// "..". A null name goes straight to setText.
		if (attriBucketList.get(position).getName() != null
				&& attriBucketList.get(position).getName().length() > 9) {
			holder.name.setText(attriBucketList.get(position).getName()
					.substring(0, 9) + "..");
		} else {
			holder.name.setText(attriBucketList.get(position).getName());
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView alter;
		ImageView delete;
		
	}

}

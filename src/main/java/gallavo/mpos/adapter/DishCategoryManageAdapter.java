/*
 * Lists dish categories with edit and delete icons, following the same pattern as
 * DishAttributeAdapter. getView rebinds both icon handlers each time so a recycled row reports its
 * own position. The handlers call the AlterListener directly, so it must be set before any tap.
 * AlterListener is also the callback type that ClerkManageAdapter uses.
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

import gallavo.mpos.catering.db.dao.DishClass;

public class DishCategoryManageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DishClass> dishClassList;
	protected static final String TAG = "DishCategoryManageAdapter";
	private AlterListener alterListener;

	public void setAlterListener(AlterListener alterListener) {
		this.alterListener = alterListener;
	}

	public DishCategoryManageAdapter(Context context, List<DishClass> dishClassList) {
		mInflater = LayoutInflater.from(context);
		this.dishClassList = dishClassList;
	}

	@Override
	public int getCount() {
		return dishClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishClassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The type_list_view layout is also inflated by DishAttributeAdapter, so both lists look
		// up the same tx_name, iv_alter and iv_delete views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.type_list_view, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tx_name);
			holder.alter = (ImageView) convertView.findViewById(R.id.iv_alter);
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 修改菜品分类
		holder.alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alter(position, false);
			}
		});
		// 删除菜品分类
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alter(position, true);
			}
		});
		// Category names longer than nine characters are cut to nine and followed by "..", so
		// "Seasonal Specials" becomes "Seasonal ..".
		if (dishClassList.get(position).getDishClassName() != null && dishClassList.get(position).getDishClassName().length() > 9) {
			holder.name.setText(dishClassList.get(position).getDishClassName().substring(0, 9) + "..");
		} else {
			holder.name.setText(dishClassList.get(position).getDishClassName());
		}
		return convertView;
	}

	/**
	 * Called with the tapped row's position and true from the delete icon or false from the edit
	 * icon.
	 */
	public interface AlterListener {
		public void alter(int position, Boolean delete);
	}

	class ViewHolder {
		TextView name;
		ImageView alter;
		ImageView delete;
	}
}

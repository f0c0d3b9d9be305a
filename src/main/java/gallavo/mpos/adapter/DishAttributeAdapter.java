/*
 * Lists dish attributes with edit and delete icons and forwards taps to an AlterAttributeListener.
 * Each bind rebinds both click handlers so a recycled row reports its current position, with false
 * for edit and true for delete. setAlterListener must be called before the list is tapped, since
 * the handlers call the listener directly.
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

import gallavo.mpos.catering.db.dao.DishAttribute;

public class DishAttributeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DishAttribute> dishAttributeList;
	protected static final String TAG = "DishCategoryManageAdapter";
	/**
	 * Target of every icon tap; it stays null until setAlterListener is called.
	 */
	private AlterAttributeListener alterListener;

	public void setAlterListener(AlterAttributeListener alterListener) {
		this.alterListener = alterListener;
	}

	public DishAttributeAdapter(Context context, List<DishAttribute> dishAttributeList) {
		mInflater = LayoutInflater.from(context);
		this.dishAttributeList = dishAttributeList;
	}

	@Override
	public int getCount() {
		return dishAttributeList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishAttributeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		DishAttribute attribute = dishAttributeList.get(position);
		// Names over nine characters keep their first nine followed by "..", so a twelve-character
		// name drops its last three.
		if (attribute.getDishAttributeName() != null && attribute.getDishAttributeName().length() > 9) {
			holder.name.setText(attribute.getDishAttributeName().substring(0, 9) + "..");
		} else {
			holder.name.setText(attribute.getDishAttributeName());
		}
		// 修改属性的名称
		holder.alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alterDishAttribute(position, false);
			}
		});
		// 删除属性
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alterListener.alterDishAttribute(position, true);
			}
		});
		return convertView;
	}

	/**
	 * Callback for the icons: position is the tapped row, and delete is true for the delete icon
	 * and false for the edit icon.
	 */
	public interface AlterAttributeListener {
		public void alterDishAttribute(int position, Boolean delete);
	}

	class ViewHolder {
		TextView name;
		ImageView alter;
		ImageView delete;
	}
}

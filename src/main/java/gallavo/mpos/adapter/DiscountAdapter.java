/*
 * Lists discounts with an edit and a delete icon on each row. Both icons report the row position
 * to one shared listener, the edit icon with false and the delete icon with true. The displayed
 * text is the stored discount passed through Utils.formatDiscount with 折 appended.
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

import gallavo.mpos.catering.db.dao.Discount;
import gallavo.mpos.util.Utils;

/**
 * 折扣列表，每行带修改与删除图标
 */
public class DiscountAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Discount> discountList;
	/**
	 * Must be set before any icon is tapped, because the click handlers call it without a null
	 * check.
	 */
	private DishCategoryManageAdapter.AlterListener alterListener;

	public DiscountAdapter(Context context, List<Discount> discountList) {
		this.mInflater = LayoutInflater.from(context);
		this.discountList = discountList;
	}

	public void setAlterListener(DishCategoryManageAdapter.AlterListener alterListener) {
		this.alterListener = alterListener;
	}

	@Override
	public int getCount() {
		return discountList.size();
	}

	@Override
	public Object getItem(int position) {
		return discountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated without a parent, so the layout params of the row XML root are not applied.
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
		// Handlers are rebound on every call because a recycled row now shows a different
		// position, and the final position captured here must be the current one.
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
		// 存的是比例(如0.85)，显示为"8.5折"
		holder.name.setText(Utils.formatDiscount(discountList.get(position).getDiscountCount()) + "折");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView alter;
		ImageView delete;
	}
}

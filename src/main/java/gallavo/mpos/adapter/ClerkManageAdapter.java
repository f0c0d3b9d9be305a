/*
 * Shows clerks with their name, their account and edit and delete icons. It reuses
 * DishCategoryManageAdapter.AlterListener, reporting the tapped row's position with false for edit
 * and true for delete. Taps are ignored while no listener is set.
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

import java.util.ArrayList;

import gallavo.mpos.catering.db.dao.Clerk;

public class ClerkManageAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<Clerk>staffList;
	/**
	 * Shared callback type: the clerk list uses the same alter(position, delete) signature as the
	 * dish category list.
	 */
	private DishCategoryManageAdapter.AlterListener alterListener;

	public void setAlterListener(DishCategoryManageAdapter.AlterListener alterListener) {
		this.alterListener = alterListener;
	}

	public ClerkManageAdapter(Context context,ArrayList<Clerk> staffList) {
		this.staffList = staffList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return staffList.size();
	}

	@Override
	public Object getItem(int position) {
		return staffList.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_clerk, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.alter = (ImageView) convertView.findViewById(R.id.iv_alter);
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.account = (TextView) convertView.findViewById(R.id.tv_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//修改员工信息.
		holder.alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both handlers are bound again on every bind so that a recycled row reports its
				// current position, not the one it was first created for.
				if(alterListener!=null){
					alterListener.alter(position,false);

				}
			}
		});
		//删除
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alterListener!=null){
					alterListener.alter(position,true);
				}
			}
		});

		// Names longer than four characters become the first three followed by "..", so
		// "Christina" shows as "Chr..".
		if(staffList.get(position).getClerkName()!=null&&staffList.get(position).getClerkName().length()>4){
			holder.name.setText(staffList.get(position).getClerkName().substring(0, 3)+"..");
		}else{
			holder.name.setText(staffList.get(position).getClerkName());
		}

		// A null account is replaced by an empty string, so a recycled row does not show another
		// clerk's account.
		if(staffList.get(position).getClerkAccount()!=null){
			holder.account.setText(staffList.get(position).getClerkAccount());
		}else{
			holder.account.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView account;
		ImageView alter;
		ImageView delete;
	}
}

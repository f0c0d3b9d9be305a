/*
 * Lists Standard entries with a name, an accuracy label, and edit and delete icons. A click on
 * either icon goes to the DishCategoryManageAdapter.AlterListener set through setAlterListener. It
 * passes the row position, with false for edit and true for delete. Entries of type "1" hide both
 * icons.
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

import gallavo.mpos.catering.db.dao.Standard;

public class StandardAdapter extends BaseAdapter {
	private List<Standard> standardList;
	private LayoutInflater mInflater;
	/**
	 * Must be set before any icon can be clicked, because the click handlers call it without a
	 * null check.
	 */
	private DishCategoryManageAdapter.AlterListener alterListener;
	
	public void setAlterListener(DishCategoryManageAdapter.AlterListener alterListener) {
		this.alterListener = alterListener;
	}

	public StandardAdapter(Context context, List<Standard> standardList) {
		this.standardList = standardList;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return standardList.size();
	}

	@Override
	public Object getItem(int position) {
		return standardList.get(position);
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
			holder.tableName = (TextView) convertView
					.findViewById(R.id.tx_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.table_num);
			holder.alterTable = (ImageView) convertView
					.findViewById(R.id.iv_alter);
			holder.deleteTable = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both icons are made visible first so that a recycled view which hid them for a type "1"
		// row does not stay hidden. INVISIBLE rather than GONE keeps the icons' space, so row
		// layouts stay aligned.
		holder.alterTable.setVisibility(View.VISIBLE);
		holder.deleteTable.setVisibility(View.VISIBLE);
		if("1".equals(standardList.get(position).getType())){
			holder.alterTable.setVisibility(View.INVISIBLE);
			holder.deleteTable.setVisibility(View.INVISIBLE);
		}
		
		holder.alterTable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alterListener.alter(position, false);
				
			}
		});
		holder.deleteTable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alterListener.alter(position, true);
				
			}
		});
		holder.num.setText(getAccuracy(standardList.get(position).getAccuracy()));
		
		holder.tableName.setText(standardList.get(position).getStandard());
		return convertView;
	}
	
	/**
	 * Maps a decimal pattern to a label: "0" to the integer label, "0.0" to one place and "0.00"
	 * to two places. Any other pattern gives an empty string. A null accuracy throws
	 * NullPointerException in the string switch.
	 */
	public String getAccuracy(String accuracy){
		String result = "";
		switch(accuracy){
		case "0":
			result = "整数";
			break;
		case "0.0":
			result = "1位";
			break;
		case "0.00":
			result = "2位";
			break;
		}
		
		return result;
	}

	class ViewHolder {
		TextView tableName;
		TextView num;
		ImageView alterTable;
		ImageView deleteTable;
	}

}

/*
 * Lists Predetermine reservations with name, phone, party size and time, and lets one row at a
 * time reveal a hidden food_handle_view panel. changeImageVisable toggles the panel on a tapped
 * row and records that position, its view and its visibility. getView then restores that
 * visibility for the recorded position and hides the panel on every other row. The ListView passed
 * in is used only to bring a newly opened last visible row into view.
 */
package gallavo.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.app.mpos.R;

import java.util.List;

import gallavo.mpos.catering.db.dao.Predetermine;
import gallavo.mpos.util.Utils;

public class BookListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Predetermine> predetermineList;
	/**
	 * Visibility last applied to the panel of mLastPosition, replayed when that row is bound
	 * again.
	 */
	private int mLastVisibility;
	/**
	 * Starts at -1, which matches no position, so every panel stays hidden until a row is toggled.
	 */
	private int mLastPosition;
	private View mLastView;
	private ListView listView;

	public BookListAdapter(Context context,
			List<Predetermine> predetermineList, ListView listView) {
		super();
		this.predetermineList = predetermineList;
		this.listView = listView;
		this.mInflater = LayoutInflater.from(context);
		mLastPosition = -1;
	}

	@Override
	public int getCount() {
		return predetermineList.size();
	}

	@Override
	public Object getItem(int position) {
		return predetermineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bookinfo_list_view, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_booked_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_booked_phone);
			holder.number = (TextView) convertView
					.findViewById(R.id.tv_booked_num);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_booked_time);
			holder.hint = convertView
					.findViewById(R.id.food_handle_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Predetermine predetermine = this.predetermineList.get(position);
		holder.name.setText(predetermine.getPredeterminePersonName());
		holder.phone.setText(predetermine.getPhone());
		// Appending "" turns the person count into a String, so setText takes it as text rather
		// than as a resource id.
		holder.number.setText(predetermine.getPredeterminePersonNum() + "");
		holder.time.setText(Utils.formatDate(predetermine
				.getPredetermineTime()));

		// Hiding the panel on other positions matters because a recycled view may still show a
		// panel opened on a different row.
		if (mLastPosition == position) {
			holder.hint.setVisibility(this.mLastVisibility);
		} else {
			holder.hint.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * view must be a row created by getView, since its tag is read as a ViewHolder. Tapping a new
	 * row first hides the previous row's panel and then flips the tapped one; tapping the same row
	 * twice opens and then closes it.
	 */
	public void changeImageVisable(View view, int position) {

		if (this.mLastView != null) {
			if (mLastPosition != position) {
				ViewHolder holder = (ViewHolder) this.mLastView.getTag();
				holder.hint.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
			}
		}
		mLastPosition = position;
		mLastView = view;
		ViewHolder holder = (ViewHolder) view.getTag();
		switch (holder.hint.getVisibility()) {
		case View.VISIBLE:
			holder.hint.setVisibility(View.GONE);
			mLastVisibility = View.GONE;
			break;
		case View.GONE:
			holder.hint.setVisibility(View.VISIBLE);
			mLastVisibility = View.VISIBLE;
			// When the opened row is the last one on screen, its panel would fall below the edge,
			// so setSelection scrolls the list to that row.
			int lastItemVisibleIndex = listView.getLastVisiblePosition();
			if (position == lastItemVisibleIndex) {
				listView.setSelection(position);
			}
			break;
		}
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView number;
		TextView time;
		View hint;
	}

}

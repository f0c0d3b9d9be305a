/*
 * Lists, adds and deletes FullReduce records held in the local database, each holding a
 * whole-number full amount and reduce amount. initView copies all records into fullReduceList,
 * which backs the list adapter. Every insert or delete is applied to both the DAO and that list
 * before the adapter is notified, so screen and database stay in step without reloading. The add
 * form is a panel shown by the add button and hidden by cancel or by a successful save, which
 * first rejects empty, non-integer or already stored full amounts.
 */
package gallavo.mpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gallavo.mpos.adapter.FullReduceAdapter;
import gallavo.mpos.catering.db.dao.FullReduce;
import gallavo.mpos.catering.db.dao.FullReduceDao;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

/**
 * 满减优惠管理界面
 * 
 */
public class FullReduceFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private FullReduceAdapter fullReduceAdapter;
	/**
	 * Mirrors the database rows in adapter order; its indexes are the list view positions.
	 */
	private List<FullReduce> fullReduceList;
	private EditText et_full_price;
	private EditText et_reduce_price;
	/**
	 * The add form; it is shown and hidden here, never removed.
	 */
	private View layout_add_type;
	private FullReduceDao fullReduceDao;

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_full_reduce, null);
		ListView fullReduceListView = (ListView) view
				.findViewById(R.id.full_reduce_type_list);
		ImageView btn_add_type = (ImageView) view
				.findViewById(R.id.btn_add_commodity_type);
		layout_add_type = view.findViewById(R.id.layout_add_type);
		TextView btn_x = (TextView) view.findViewById(R.id.btn_x);
		TextView btn_save = (TextView) view.findViewById(R.id.btn_save);
		et_full_price = (EditText) view.findViewById(R.id.et_full_price);
		et_reduce_price = (EditText) view.findViewById(R.id.et_reduce_price);

		fullReduceDao = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession().getFullReduceDao();
		// Copied into a new ArrayList so that rows can be added and removed here.
		fullReduceList = new ArrayList<FullReduce>(fullReduceDao.loadAll());
		fullReduceAdapter = new FullReduceAdapter(context, fullReduceList);
		fullReduceListView.setAdapter(fullReduceAdapter);
		fullReduceListView.setOnItemClickListener(this);
		btn_add_type.setOnClickListener(this);
		btn_x.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		return view;
	}

	/**
	 * The delete and alter handlers are attached only when a row is tapped, so a row's icons
	 * respond only after that row has been tapped once.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// 删除
		view.findViewById(R.id.iv_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The database row is deleted first, then the same index is removed from
						// the list that backs the adapter.
						fullReduceDao.delete(fullReduceList.get(position));
						fullReduceList.remove(position);
						fullReduceAdapter.notifyDataSetChanged();
					}
				});
		// 修改（暂无操作）
		view.findViewById(R.id.iv_alter).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加
		case R.id.btn_add_commodity_type:
			layout_add_type.setVisibility(View.VISIBLE);
			break;
		// 取消
		case R.id.btn_x:
			layout_add_type.setVisibility(View.GONE);
			// Cancelling hides the form but keeps any typed text.
			Utils.hideKeyBoard(view, context);
			break;
		// 保存
		case R.id.btn_save:
			String fullPrice = et_full_price.getText().toString().trim();
			String ReducePrice = et_reduce_price.getText().toString().trim();
			if (Utils.isEmpty(fullPrice)) {
				ToastUtils.showShort(context, "请输入应满金额");
				return;
			}
			if (Utils.isEmpty(ReducePrice)) {
				ToastUtils.showShort(context, "请输入需减金额");
				return;
			}
			// Both amounts must pass Utils.matchInt before anything is parsed.
			if (!Utils.matchInt(fullPrice) || !Utils.matchInt(ReducePrice)) {
				ToastUtils.showShort(context, "请输入整数金额");
				return;
			}
			// Duplicates are judged by full amount alone: with a record for 100 stored, saving 100
			// again is refused whatever the reduce amount.
			if (IsExist(fullPrice)) {
				ToastUtils.showShort(context, "已包含该应满金额");
			} else {
				// The first argument is the current time in milliseconds. Both amounts were
				// checked above to parse as int.
				FullReduce entity = new FullReduce(Calendar.getInstance()
						.getTimeInMillis(), Integer.parseInt(fullPrice),
						Integer.parseInt(ReducePrice));
				// Insert into the database, then add the same entity to the list, so the new row
				// appears at the end.
				fullReduceDao.insert(entity);
				fullReduceList.add(entity);
				fullReduceAdapter.notifyDataSetChanged();
				ToastUtils.showShort(context, "添加成功");
				layout_add_type.setVisibility(View.GONE);
				// The fields are cleared so the next add starts empty.
				et_full_price.getText().clear();
				et_reduce_price.getText().clear();
				Utils.hideKeyBoard(v, context);
			}
			break;
		}
	}

	private Boolean IsExist(String fullPriceStr) {
		// Called only after matchInt has accepted the text, so the parse is expected to succeed.
		int price = Integer.parseInt(fullPriceStr);
		List<FullReduce> fullPrice = fullReduceDao.queryBuilder()
				.where(FullReduceDao.Properties.FullPrice.eq(price)).list();
		// True when at least one stored record has the same FullPrice.
		return fullPrice != null && fullPrice.size() > 0;
	}
}

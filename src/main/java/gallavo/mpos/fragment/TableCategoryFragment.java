/*
 * Manages a shop's table categories: it loads every category from the local database into one list
 * that the adapter displays, and offers adding, renaming and deleting through a form panel and a
 * confirm dialog. Each change is sent to the server first, and the local database and list are
 * changed only when the parsed response reports success, after which the adapter is refreshed. The
 * edit callback or the add button sets isAlter and oldTableCategory, which saveTable then reads to
 * choose between update and add. Tapping a row opens TableManageFragment for that category.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.TableCategoryManageAdapter;
import gallavo.mpos.catering.db.dao.TableClass;
import gallavo.mpos.catering.db.dao.TableClassDao;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoginDialogHelper;
import gallavo.mpos.widget.VerifyDialog;

import org.apache.http.Header;

public class TableCategoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "TableCategoryFragment";

	/** 名称已存在的返回码 */
	private static final String REAPNAME = "376";

	private EBossssssApp ebossApp;

	/** 添加分类布局 */
	private View addTableTypeLayout;

	private Bundle bundle;

	/** 分类适配 */
	private TableCategoryManageAdapter tableTypeAdapter;

	/** 分类名称 */
	private EditText etTableType;

	/** 座位数 */
	private EditText etTableNum;

	/** 是否修改分类 */
	private Boolean isAlter = false;

	/** 正在修改的分类 */
	private TableClass oldTableCategory;

	/** 桌位分类 */
	private List<TableClass> tableCategoryList;

	/** 桌位分类 */
	private TableClassDao tableCategoryDao;

	/** 桌位 */
	private TablesDao tableDao;

	private TextView txAddType;

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_category_manage, null);
		ebossApp = EBossssssApp.getInstance();
		tableCategoryDao = ebossApp.getLocationHelper().getDaoSession().getTableClassDao();
		tableDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
		// A null or empty result is swapped for a new ArrayList, so the adapter always receives a
		// non-null list that add and remove can change.
		tableCategoryList = tableCategoryDao.loadAll();
		if (tableCategoryList == null || tableCategoryList.size() < 1) {
			tableCategoryList = new ArrayList<TableClass>();
		}
		ListView tableTypeListVIew = (ListView) view.findViewById(R.id.table_type_list);
		ImageView addType = (ImageView) view.findViewById(R.id.btn_show_type);
		etTableType = (EditText) view.findViewById(R.id.et_table_type);
		etTableNum = (EditText) view.findViewById(R.id.et_table_class_num);
		TextView btn_x = (TextView) view.findViewById(R.id.btn_x);
		TextView btnSave = (TextView) view.findViewById(R.id.btn_save);
		TextView txManage = (TextView) view.findViewById(R.id.tx_manage);
		txAddType = (TextView) view.findViewById(R.id.tx_add_type);
		addTableTypeLayout = view.findViewById(R.id.add_type_layout);
		tableTypeAdapter = new TableCategoryManageAdapter(context, tableCategoryList);
		// isDelete true asks for confirmation and then deletes; otherwise the row's values fill
		// the form and the fragment enters edit mode.
		tableTypeAdapter.setAlterDataListener(new TableCategoryManageAdapter.AlterDataListener() {

			@Override
			public void alterData(final int position, Boolean isDelete) {
				if (isDelete) {
					final VerifyDialog verifyDialog = new VerifyDialog(context, R.style.MyDialog, "确定删除吗？");
					verifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// getFlag can be null when the dialog closes without a choice. The
							// position is checked again against the current size because the list
							// may have shrunk while the dialog was open.
							if (verifyDialog.getFlag() != null && verifyDialog.getFlag() && tableCategoryList.size() > position) {
								deleteTableClass(tableCategoryList.get(position));
							}
						}
					});
					verifyDialog.show();
				} else {
					oldTableCategory = tableCategoryList.get(position);
					addTableTypeLayout.setVisibility(View.VISIBLE);
					txAddType.setText("修改分类");
					etTableType.setText(tableCategoryList.get(position).getTableClassName());
					// Concatenating with an empty string turns the int seat count into text for
					// the EditText.
					etTableNum.setText("" + tableCategoryList.get(position).getTableClassNum());
					etTableType.selectAll();
					isAlter = true;
				}
			}
		});
		tableTypeListVIew.setAdapter(tableTypeAdapter);
		txManage.setText("桌牌分类");
		addType.setOnClickListener(this);
		btn_x.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		tableTypeListVIew.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			addTableTypeLayout.setVisibility(View.GONE);
			Utils.hideKeyBoard(view, context);
			break;
		case R.id.btn_show_type:
			addTableTypeLayout.setVisibility(View.VISIBLE);
			txAddType.setText("添加分类");
			// Only the name field is cleared, so the seat count keeps whatever text was left from
			// the last edit.
			etTableType.getText().clear();
			isAlter = false;
			break;
		case R.id.btn_save:
			saveTable();
			break;
		default:
			break;
		}
	}

	private void saveTable() {
		String tableClass = etTableType.getText().toString().trim();
		String tableNum = etTableNum.getText().toString().trim();
		if (Utils.isEmpty(tableClass)) {
			ToastUtils.showShort(context, "请输入桌牌分类");
		} else if (Utils.isEmpty(tableNum)) {
			ToastUtils.showShort(context, "请输入桌牌座位数");
		} else {
			// The name is looked up in the local table in both modes. In edit mode a match is
			// allowed only when it equals the category's current name. For example, saving "A"
			// unchanged passes, while renaming "A" to an existing "B" is rejected.
			List<TableClass> tableCategory = tableCategoryDao.queryBuilder().where(TableClassDao.Properties.TableClassName.eq(tableClass)).list();
			if (!isAlter) {
				if (tableCategory != null && tableCategory.size() > 0) {
					ToastUtils.showShort(context, "该桌牌分类已存在");
					return;
				} else {
					addTableClass(tableClass, tableNum);
				}
			} else {
				if (tableCategory != null && tableCategory.size() > 0 && !tableClass.equals(oldTableCategory.getTableClassName())) {
					ToastUtils.showShort(context, "该桌牌分类已存在");
					return;
				} else {
					updateTableClass(tableClass, tableNum);
				}
			}
			// The keyboard is hidden as soon as the request is sent, without waiting for the
			// response; the early returns skip this.
			Utils.hideKeyBoard(view, context);
		}
	}

	/**
	 * 修改桌牌分类
	 */
	private void updateTableClass(final String tableClass, final String tableNum) {
		LoginDialogHelper.show(context);
		// The category id is sent as a string. The local entity is changed only inside the success
		// branch below.
		ebossApp.getGallavoMsgBuilder().updateTableClassMsg(tableClass, tableNum, oldTableCategory.getId() + "").send(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, response);
				tableTypeAdapter.notifyDataSetChanged();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateUpdateTableClassResponseMsg(response);
				if (responseMsg != null && responseMsg.isSuccess()) {
					etTableType.getText().clear();
					addTableTypeLayout.setVisibility(View.GONE);
					oldTableCategory.setTableClassName(tableClass);
					oldTableCategory.setTableClassNum(Integer.parseInt(tableNum));
					// oldTableCategory is both the stored entity and the list element, so one
					// update plus a refresh changes the database row and the visible row.
					tableCategoryDao.update(oldTableCategory);
					tableTypeAdapter.notifyDataSetChanged();
					successDialog("修改成功");
				} else if (responseMsg != null && REAPNAME.equals(responseMsg.result_code)) {
					failDialog("该名称已存在");
				} else if (responseMsg != null) {
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}

	private void addTableClass(final String tableClass, final String tableNum) {
		LoginDialogHelper.show(context);
		// The store number from shared preferences is sent with the request and is also stored on
		// the new local entity below.
		ebossApp.getGallavoMsgBuilder().addTableClassMsg(tableClass, tableNum, SharedPreferencesUtils.getSharedPreString("storeNo")).send(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LoginDialogHelper.dismiss();
				tableTypeAdapter.notifyDataSetChanged();
				GallavoResponseMsg.AddDishesResponseMsg responseMsg = GallavoResponseMsgGenerator.generateAddTableClassResponseMsg(response);
				if (responseMsg != null && responseMsg.isSuccess()) {
					etTableType.getText().clear();
					addTableTypeLayout.setVisibility(View.GONE);
					// The local primary key comes from the id the server returns, so later update
					// and delete requests send the server's id.
					TableClass entity = new TableClass(Long.parseLong(responseMsg.id), tableClass, SharedPreferencesUtils.getSharedPreString("storeNo"), Integer.parseInt(tableNum));
					tableCategoryDao.insert(entity);
					tableCategoryList.add(entity);
					tableTypeAdapter.notifyDataSetChanged();
					successDialog("添加成功");
				} else if (responseMsg != null && REAPNAME.equals(responseMsg.result_code)) {
					failDialog("该名称已存在");
				} else if (responseMsg != null) {
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoginDialogHelper.dismiss();
				LogUtils.i(TAG, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}

	/**
	 * 删除分类
	 */
	private void deleteTableClass(final TableClass tableClass) {
		LoginDialogHelper.show(context);
		EBossssssApp.getInstance().getGallavoMsgBuilder().deleteTableClassMsg(tableClass.getId() + "").send(new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LoginDialogHelper.dismiss();
				GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator.generateDeleteTableClassResponseMsg(response);
				if (responseMsg != null && responseMsg.isSuccess()) {
					// Tables that belong to this category are bulk-deleted by TableClassId before
					// the category itself. The delete runs without detaching table entities that
					// are already loaded.
					tableDao.queryBuilder().where(TablesDao.Properties.TableClassId.eq(tableClass.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
					tableCategoryDao.delete(tableClass);
					// The element is removed by equals, and this is the same object the dialog
					// callback took from the list.
					tableCategoryList.remove(tableClass);
					addTableTypeLayout.setVisibility(View.GONE);
					tableTypeAdapter.notifyDataSetChanged();
					successDialog("删除成功");
				} else if (responseMsg != null) {
					failDialog(responseMsg.result_code_msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LoginDialogHelper.dismiss();
				// On network failure this path shows both a toast and a failure dialog.
				ToastUtils.showShort(context, "获取数据失败");
				failDialog("获取数据失败");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bundle field is reused across taps, so "tableCategory" is overwritten each time and
		// the same Bundle instance becomes the arguments of every new TableManageFragment.
		TableManageFragment tableManageFragment = new TableManageFragment();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("tableCategory", tableCategoryList.get(position));
		tableManageFragment.setArguments(bundle);
		// Swaps the category manager in the eboss_manage_frag container for the table manager of
		// the tapped category.
		replace(R.id.eboss_manage_frag, tableManageFragment);
	}
}

/*
 * Lists, adds, edits and deletes the tables of one table category, which arrives in the fragment
 * arguments under "tableCategory". initView reads that category and loads its tables from the
 * local database, sorted by sort number, into categoryTableList, which the list adapter displays.
 * The adapter's alter callback either opens the shared form in edit mode or asks before deleting.
 * The save button checks the form and, depending on isAlter, sends an add or an update request to
 * the server. Only a successful reply changes the local database and the in-memory list and then
 * notifies the adapter, so categoryTableList, tableDao and alterTable are shared between the click
 * handlers and the asynchronous response callbacks.
 */
package gallavo.mpos.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralor.app.mpos.Constant;
import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gallavo.mpos.adapter.DishCategoryManageAdapter;
import gallavo.mpos.adapter.TableListAdapter;
import gallavo.mpos.catering.db.dao.TableClass;
import gallavo.mpos.catering.db.dao.Tables;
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

/**
 * 桌台管理
 */
@SuppressLint("InflateParams")
public class TableManageFragment extends BaseFragment implements
		View.OnClickListener {
	protected static final String TAG = "TableManageFragment";
	private View addTableLayout;
	private TextView txAddTable;
	private ListView tableListView;
	private TableListAdapter myAdapter;
	private EditText ettableName, etTableNum, etSortNo;
	/**
	 * The same list instance the adapter displays, so every add or remove must be followed by
	 * notifyDataSetChanged for the rows to refresh.
	 */
	private List<Tables> categoryTableList;
	private TablesDao tableDao;
	private TableClass tableCategory;
	private EBossssssApp ebossApp;
	/**
	 * Chooses add versus update on save; the add button sets it false and the list's edit callback
	 * sets it true.
	 */
	private Boolean isAlter = false;
	/**
	 * Server result code that the add and update handlers report as a duplicate table name.
	 */
	private static final String REAPNAME = "376";
	/**
	 * Row picked for editing; updateTable reads it, so in edit mode it must be set by the edit
	 * callback before save is pressed.
	 */
	private Tables alterTable;

	@Override
	public void initData(Bundle saveInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_table_manage, null);
		TextView txTableType = (TextView) view
				.findViewById(R.id.tx_table_type);
		TextView btnSaveTable = (TextView) view
				.findViewById(R.id.btn_save_table);
		ettableName = (EditText) view.findViewById(R.id.et_table_id);
		etTableNum = (EditText) view.findViewById(R.id.et_table_num);
		tableListView = (ListView) view.findViewById(R.id.table_list);
		ImageView addType = (ImageView) view.findViewById(R.id.btn_add_type);
		TextView btnX = (TextView) view.findViewById(R.id.btn_x);
		txAddTable = (TextView) view.findViewById(R.id.tx_add_table);
		etSortNo = (EditText) view.findViewById(R.id.et_sort_no);
		addTableLayout = view.findViewById(R.id.add_type_layout);
		addType.setOnClickListener(this);
		btnSaveTable.setOnClickListener(this);
		btnX.setOnClickListener(this);
		// The category must be supplied as a serializable argument under this key before the view
		// is built.
		tableCategory = (TableClass) getArguments().getSerializable(
				"tableCategory");
		txTableType.setText(tableCategory.getTableClassName());
		ebossApp = EBossssssApp.getInstance();
		tableDao = ebossApp.getLocationHelper().getDaoSession()
				.getTablesDao();
		// Must run after tableDao and tableCategory are assigned above, since the query uses both.
		initCategoryTables();
		return view;
	}

	/*
	 * 初始化当前分类下的桌台
	 */
	private void initCategoryTables() {
		// The query result is copied into a new ArrayList, so rows can be added to and removed
		// from it locally.
		categoryTableList = new ArrayList<Tables>(tableDao
				.queryBuilder()
				.where(TablesDao.Properties.TableClassId.eq(tableCategory
						.getId())).orderAsc(TablesDao.Properties.SortNo).list());
		myAdapter = new TableListAdapter(categoryTableList, context);
		tableListView.setAdapter(myAdapter);
		// Routes the adapter's edit and delete taps back into this fragment.
		myAdapter.setAlterListener(new HandlerListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_x:
			addTableLayout.setVisibility(View.GONE);
			// 收起键盘
			Utils.hideKeyBoard(view, context);
			break;
		case R.id.btn_add_type:
			// 显示添加界面
			addTableLayout.setVisibility(View.VISIBLE);
			ettableName.getText().clear();
			// New tables start with sort number 999 and with the category's own number as the
			// default seat count.
			etSortNo.setText("999");
			etTableNum.setText(tableCategory.getTableClassNum() + "");
			txAddTable.setText("添加桌牌");
			isAlter = false;
			break;
		case R.id.btn_save_table:
			String tableName = ettableName.getText().toString().trim();
			String tableNum = etTableNum.getText().toString().trim();
			String sort = etSortNo.getText().toString().trim();
			if (Utils.isEmpty(tableName)) {
				ToastUtils.showShort(context, "请输入桌牌号");
				break;
			}
			if (Utils.isEmpty(tableNum)) {
				ToastUtils.showShort(context, "请输入座位数");
				break;
			}
			if (!Utils.matchNumber(tableNum)) {
				ToastUtils.showShort(context, "座位数输入有误");
				break;
			}
			if (Utils.isEmpty(sort)) {
				ToastUtils.showShort(context, "请输入桌台显示序号");
				break;
			}
			// compareTo below 1 rejects zero and negatives: "0" gives 0 and "-3" gives -1. "2.5"
			// passes here but fails the integer check below.
			if (new BigDecimal(sort).compareTo(new BigDecimal(0)) < 1) {
				ToastUtils.showShort(context, "显示序号需大于0");
				break;
			}
			if (!Utils.matchInt(sort)) {
				ToastUtils.showShort(context, "显示序号需为整数");
				break;
			}
			if (!isAlter) {
				// 保存
				addTable(tableName, tableNum, sort);
			} else {
				updateTable(tableName, tableNum, sort);
			}
			// 收起键盘
			Utils.hideKeyBoard(view, context);
			break;
		default:
			break;
		}
	}

	/*
	 * 向服务器发送新增桌台的请求
	 */
	private void addTable(final String tableName, final String tableNum,
			final String sort_no) {
		// 判断该桌台是否存在
		if (judgeRepeat(tableName)) {
			ToastUtils.showShort(context, "该桌牌号已存在");
			return;
		}
		LoginDialogHelper.show(context);
		// The new table is sent with the free status, this category's id and the store number kept
		// in shared preferences.
		ebossApp
				.getGallavoMsgBuilder()
				.addTableMsg(
						tableName,
						tableNum,
						Constant.TABLE_FREE + "",
						tableCategory.getId() + "",
						SharedPreferencesUtils
								.getSharedPreString("storeNo"),
						sort_no)
				.send(new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						LoginDialogHelper.dismiss();
						ToastUtils.showLong(context, "获取数据失败");
						failDialog("获取数据失败");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						LoginDialogHelper.dismiss();
						LogUtils.i(TAG, response);
						GallavoResponseMsg.AddDishesResponseMsg responseMsg = GallavoResponseMsgGenerator
								.generateAddTableResponseMsg(response);
						// When the reply cannot be parsed into a message, the only effect is the
						// loading dialog closing above.
						if (responseMsg != null && responseMsg.isSuccess()) {
							ettableName.getText().clear();
							etTableNum.getText().clear();
							addTableLayout.setVisibility(View.GONE);
							// The local row takes its id from the server's reply, so the local and
							// server records share a key. The seat count and sort number were
							// checked as numbers before the request.
							Tables table = new Tables(
									Long.parseLong(responseMsg.id), tableName,
									Integer.parseInt(tableNum),
									SharedPreferencesUtils
											.getSharedPreString("storeNo"),
									tableCategory.getId(), Constant.TABLE_FREE,
									null, 0,Integer.parseInt(sort_no));
							categoryTableList.add(table);
							// insertOrReplace writes the row by its id, so a row already stored
							// under that id is overwritten rather than duplicated.
							tableDao.insertOrReplace(table);
							myAdapter.notifyDataSetChanged();
							successDialog("添加成功");
						} else if (responseMsg != null
								&& REAPNAME.equals(responseMsg.result_code)) {
							failDialog("该名称已存在");
						} else if (responseMsg != null) {
							failDialog(responseMsg.result_code_msg);
						}
					}
				});
	}

	/*
	 * 修改桌台信息
	 */
	private void updateTable(final String tableName,
			final String tableNum, final String sort_no) {
		// 判断该桌台是否存在
		if (judgeRepeat(tableName) && !tableName.equals(alterTable.getTableName())) {
			ToastUtils.showShort(context, "该桌牌号已存在");
			return;
		}
		LoginDialogHelper.show(context);
		ebossApp
				.getGallavoMsgBuilder()
				.updateTableMsg(
						alterTable.getId() + "",
						tableName,
						tableNum,
						"",
						tableCategory.getId() + "",
						sort_no)
				.send(new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						LoginDialogHelper.dismiss();
						ToastUtils.showLong(context, "获取数据失败");
						failDialog("获取数据失败");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						LoginDialogHelper.dismiss();
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
								.generateUpdateTableResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							ettableName.getText().clear();
							etTableNum.getText().clear();
							addTableLayout.setVisibility(View.GONE);
							// alterTable is the same object held in categoryTableList, so changing
							// its fields updates the displayed row without reloading the list.
							alterTable.setTableName(tableName);
							alterTable
									.setTablePersonNum(Integer.parseInt(tableNum));
							alterTable
							.setSortNo(Integer.parseInt(sort_no));
							// update writes by the row's key, which was set when the table was
							// loaded or added.
							tableDao.update(alterTable);
							myAdapter.notifyDataSetChanged();
							successDialog("修改成功");
						} else if (responseMsg != null
								&& REAPNAME.equals(responseMsg.result_code)) {
							failDialog("该名称已存在");
						} else if (responseMsg != null) {
							failDialog(responseMsg.result_code_msg);
						}
					}
				});
	}

	/*
	 * 删除桌台
	 */
	private void deleteTable(final Tables table) {
		LoginDialogHelper.show(context);
		ebossApp
				.getGallavoMsgBuilder()
				.deleteTableMsg(
						table.getId() + "")
				.send(new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						LoginDialogHelper.dismiss();
						ToastUtils.showLong(context, "获取数据失败");
						failDialog("获取数据失败");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						LoginDialogHelper.dismiss();
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
								.generateDeleteTableResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							tableDao.delete(table);
							// The table object came from categoryTableList itself, so removing it
							// takes out that entry.
							categoryTableList.remove(table);
							myAdapter.notifyDataSetChanged();
							addTableLayout.setVisibility(View.GONE);
							successDialog("删除成功");
						} else if (responseMsg != null) {
							failDialog(responseMsg.result_code_msg);
						}
					}
				});
	}

	/* 判断该桌台号是否已存在 */
	private boolean judgeRepeat(String tableName) {
		// Exact name match across all stored tables; any hit counts as a duplicate.
		List<Tables> tables = tableDao.queryBuilder()
				.where(TablesDao.Properties.TableName.eq(tableName)).list();
		if (tables != null && tables.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The callback interface is declared on DishCategoryManageAdapter. The position indexes
	 * categoryTableList.
	 */
	private class HandlerListener implements DishCategoryManageAdapter.AlterListener {

		@Override
		public void alter(final int position,Boolean isDelete) {
			if (isDelete) {
				final VerifyDialog verifyDialog = new VerifyDialog(context,
						R.style.MyDialog, "确定删除吗？");
				verifyDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// getFlag is null when the dialog closes without a choice. The
								// size check skips deletion if the list has shrunk below the
								// position while the dialog was open.
								if (verifyDialog.getFlag() != null
										&& verifyDialog.getFlag()
										&& categoryTableList.size() > position) {
									Tables table = categoryTableList
											.get(position);
									deleteTable(table);
								}
							}
						});
				verifyDialog.show();
			} else {
				// 修改,显示当前桌台的内容
				addTableLayout.setVisibility(View.VISIBLE);
				alterTable = categoryTableList.get(position);
				ettableName.setText(alterTable.getTableName());
				ettableName.setSelectAllOnFocus(true);
				ettableName.selectAll();
				etTableNum.setText(alterTable.getTablePersonNum() + "");
				etTableNum.setSelectAllOnFocus(true);
				etTableNum.selectAll();
				// A table with no stored sort number shows the same 999 default as a new one.
				if(alterTable.getSortNo() != null){
					etSortNo.setText(alterTable.getSortNo()+ "");
				}else{
					etSortNo.setText("999");
				}
				txAddTable.setText("修改桌牌");
				isAlter = true;
			}
		}

	}

}

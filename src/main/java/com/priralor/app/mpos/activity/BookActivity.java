/*
 * Runs a table-reservation screen: it loads table classes and tables from the local DAO session
 * and shows a radio group (an all-tables button plus one button per class) that filters a grid of
 * tables. It also fetches table status from the server. Tapping a table opens a panel with that
 * table's reservations, read from the local store after expired ones are purged. A form then
 * either adds a reservation or updates the chosen one, depending on isAlter. Add, update and
 * delete each send a server request first, and change the local PredetermineDao and adapters only
 * when the parsed response reports success.
 */
package com.priralor.app.mpos.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.priralor.app.mpos.EBossssssApp;
import com.priralor.app.mpos.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.BookListAdapter;
import gallavo.mpos.adapter.TableAdapter;
import gallavo.mpos.catering.db.dao.Predetermine;
import gallavo.mpos.catering.db.dao.PredetermineDao;
import gallavo.mpos.catering.db.dao.TableClass;
import gallavo.mpos.catering.db.dao.TableClassDao;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.LoadingDialogHelper;
import gallavo.mpos.widget.VerifyDialog;
import gallavo.mpos.widget.WheelTimePopupWindow;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class BookActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Label of the first radio button. onCheckedChanged compares the checked button's text with it
	 * to choose between all tables and a class query, so a class named with this same text would
	 * also show every table.
	 */
	private static final String ALL = "全 部";
	protected static final String TAG = "BookActivity";
	/**
	 * Passed to every radio button as its button drawable. It is never assigned here, so each
	 * drawable wraps no bitmap.
	 */
	private Bitmap bt = null;
	private EBossssssApp EbossApp;
	private TableClassDao tableClassDao;
	private List<TableClass> tableClassList;
	private TablesDao tableDao;
	private View bookTableLayout;
	private View editInfoLayout;
	private View infoListLayout;
	private EditText etBookerName;
	private EditText etBookerPhone;
	private EditText etBookerNum;
	private EditText etBookerMark;
	private TextView startTime;
	private TextView numBookTable;
	private RadioGroup orderTableGroup; // 餐桌分类RadioGroup
	private GridView tableGridView; // 餐桌容器
	private TextView txTableNum; // 餐桌显示柱title;
	private TableAdapter tableAdapter; // 餐桌容器的适配器
	private BookListAdapter bookListAdapter;
	/**
	 * Filled once in initView and never filtered; the all-tables button refills the grid list from
	 * it.
	 */
	private List<Tables> AllTableList; // 全部餐桌数据容器
	/**
	 * The list bound to tableAdapter. onCheckedChanged clears and refills it in place so
	 * notifyDataSetChanged picks up the new contents. BookTableListener indexes it by grid
	 * position, so it must match what the grid shows.
	 */
	private List<Tables> ClassTablesList;
	private ListView bookListView;
	private RadioButton checkedButton;
	/**
	 * Set by BookTableListener when a table is tapped. Its id is sent with every add and update,
	 * and it is used to query that table's reservations.
	 */
	private Tables bookedTable;
	/**
	 * Grid cell of the tapped table, handed to tableAdapter.updateData with bookedTable after a
	 * reservation is added or deleted.
	 */
	private View bookedView;
	private VerifyDialog verifyDialog;
	private PredetermineDao predetermineDao;
	/**
	 * Reservations of the tapped table. It is replaced on each table tap, appended on add and
	 * shrunk on delete, and BookInfoListener reads it by row position, so its order must match the
	 * list adapter.
	 */
	private List<Predetermine> predetermineList;
	/**
	 * Created lazily on the first tap of the start-time row, seeded with the date then shown, and
	 * reused afterwards.
	 */
	private WheelTimePopupWindow startTimeWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		EbossApp = EBossssssApp.getInstance();
		// Classes are read once; initTable builds one radio button per entry in this list.
		tableClassList = EbossApp.getLocationHelper().getDaoSession()
				.getTableClassDao().loadAll();
		tableDao = EbossApp.getLocationHelper().getDaoSession().getTablesDao();
		tableClassDao = EbossApp.getLocationHelper().getDaoSession()
				.getTableClassDao();
		predetermineDao = EbossApp.getLocationHelper().getDaoSession()
				.getPredetermineDao();
		ClassTablesList = new ArrayList<Tables>();
		// With no classes stored, the list becomes empty. The prompt to add tables appears only
		// when the device is not second generation and the stored loginRole is "loginMember".
		if (tableClassList == null || tableClassList.size() < 1) {
			tableClassList = new ArrayList<TableClass>();
			if (!EbossApp.isSecondGenerationDevice()
					&& "loginMember".equals(SharedPreferencesUtils
							.getSharedPreString("loginRole"))) {
				VerifyTable();
			}
		}
		// Unfiltered table list; an empty or null result becomes an empty list so later copies and
		// size checks work.
		AllTableList = tableDao.loadAll();
		if (AllTableList == null || AllTableList.size() < 1) {
			AllTableList = new ArrayList<Tables>();
		}
		View startTimeLayout = findViewById(R.id.book_start_time_layout);
		bookTableLayout = findViewById(R.id.book_table_layout);
		editInfoLayout = findViewById(R.id.edit_info_layout);
		infoListLayout = findViewById(R.id.info_list_layout);
		etBookerName = (EditText) findViewById(R.id.et_booker_name);
		etBookerPhone = (EditText) findViewById(R.id.et_booker_phone);
		etBookerNum = (EditText) findViewById(R.id.et_booker_num);
		etBookerMark = (EditText) findViewById(R.id.et_booker_mark);
		bookListView = (ListView) findViewById(R.id.list_view_book);
		tableGridView = (GridView) findViewById(R.id.order_table_gridview);
		orderTableGroup = (RadioGroup) findViewById(R.id.ordor_table_group);
		TextView btnBookTable = (TextView) findViewById(R.id.btn_book_table);
		TextView btnAddBook = (TextView) findViewById(R.id.btn_add_book);
		txTableNum = (TextView) findViewById(R.id.tx_table_num);
		numBookTable = (TextView) findViewById(R.id.tx_num_book_table);
		startTime = (TextView) findViewById(R.id.tv_start_time);
		ImageView homePage = (ImageView) findViewById(R.id.eboss_homepage);
		ImageView btn_x = (ImageView) findViewById(R.id.btn_x);
		bookListView.setOnItemClickListener(new BookInfoListener());
		startTimeLayout.setOnClickListener(this);
		homePage.setOnClickListener(this);
		// Default start time. The same text is later parsed back by Utils.string2Date when the
		// booking is confirmed.
		startTime.setText(Utils.formatDateYMDHM());
		btnBookTable.setOnClickListener(this);
		btnAddBook.setOnClickListener(this);
		btn_x.setOnClickListener(this);
		// initTable runs before the checked-change listener is attached at the end of this method,
		// so its setChecked(true) on the all-tables button does not trigger onCheckedChanged.
		initTable();
		// Purges expired reservations from the local store before any table's list is shown.
		flushPredetermine();
		orderTableGroup.setOnCheckedChangeListener(this);
		tableGridView.setOnItemClickListener(new BookTableListener());
	}

	/**
	 * Builds the checked all-tables button and binds the grid to a copy of AllTableList. It then
	 * sets the title (for example 12 tables gives the label followed by "(共12桌)"), starts the
	 * server refresh and appends one button per class. In addView, width -1 is MATCH_PARENT and
	 * height is 100 pixels.
	 */
	private void initTable() {
		RadioButton tempButton = new RadioButton(this);
		tempButton.setText(ALL);
		tempButton.setBackgroundResource(R.drawable.selector_btn_table);
		tempButton.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tempButton.setTextColor(Color.WHITE);
		tempButton.setTextSize(25);
		tempButton.setButtonDrawable(new BitmapDrawable(bt));
		orderTableGroup.addView(tempButton, -1, 100);
		tempButton.setChecked(true);
		checkedButton = tempButton;
		// A separate list holding the same Tables objects. Clearing it in onCheckedChanged leaves
		// AllTableList intact, while status copied onto these objects by refreshTablesOnLine also
		// shows up through AllTableList.
		ClassTablesList = new ArrayList<Tables>(AllTableList);
		tableAdapter = new TableAdapter(this, ClassTablesList);
		tableGridView.setAdapter(tableAdapter);
		txTableNum.setText(tempButton.getText().toString() + "(共"
				+ ClassTablesList.size() + "桌)");
		// The request is asynchronous, so the class buttons below are added before the response
		// arrives.
		refreshTablesOnLine();
		for (int i = 0; i < tableClassList.size(); i++) {
			RadioButton tempButton1 = new RadioButton(this);
			tempButton1.setText(tableClassList.get(i).getTableClassName());
			tempButton1.setBackgroundResource(R.drawable.selector_btn_table);
			tempButton1.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			tempButton1.setTextColor(Color.WHITE);
			tempButton1.setTextSize(25);
			tempButton1.setButtonDrawable(new BitmapDrawable(bt));
			orderTableGroup.addView(tempButton1, -1, 100);
		}
	}

	/**
	 * Fetches the tables of the stored storeNo and copies server status onto matching local
	 * tables. A server id matches when it equals the local id as text, for example local id 7
	 * matches "7". A non-empty tableRelPersonNum is parsed to an int, and the inner loop stops at
	 * the first match. The grid is then rebound with a new adapter over ClassTablesList. Only
	 * tables in that list at response time are updated, so after a class switch only that class's
	 * tables get the new status.
	 */
	private void refreshTablesOnLine() {
		EbossApp.getGallavoMsgBuilder()
				.findTableListMsg(
						SharedPreferencesUtils.getSharedPreString("storeNo"))
				.send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						GallavoResponseMsg.TableListByStoreNoResponse responseMsg = GallavoResponseMsgGenerator
								.generateTableListResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							List<GallavoResponseMsg.Table> tables = responseMsg.table_Info_json;
							for (int i = 0; i < tables.size(); i++) {
								for (int j = 0; j < ClassTablesList.size(); j++) {
									if (tables.get(i).id.equals(""
											+ ClassTablesList.get(j).getId())) {
										ClassTablesList.get(j).setTableStatus(
												tables.get(i).tableStatus);
										if (tables.get(i) != null
												&& !Utils
														.isEmpty(tables.get(i).tableRelPersonNum)) {
											ClassTablesList
													.get(j)
													.setTableRelPersonNum(
															Integer.parseInt(tables
																	.get(i).tableRelPersonNum));
										}
										break;
									}
								}
							}
							tableAdapter = new TableAdapter(BookActivity.this,
									ClassTablesList);
							tableGridView.setAdapter(tableAdapter);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure the grid keeps the status stored locally.
						ToastUtils.showShort(getBaseContext(), "获取数据失败");
					}
				});
	}

	/**
	 * Asks whether to go add tables. When the dialog is dismissed with its flag true, it opens
	 * ManageActivity with the extra "VerifyTable" set to true; otherwise it stays on this screen.
	 */
	private void VerifyTable() {
		verifyDialog = new VerifyDialog(this, R.style.MyDialog,
				"您的店铺尚未添加桌台，是否前往添加？");
		verifyDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (verifyDialog.getFlag()) {
					Intent intent = new Intent(BookActivity.this,
							ManageActivity.class);
					intent.putExtra("VerifyTable", true);
					startIntentActivity(intent);
				}

			}
		});
		verifyDialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// This local variable shadows the field of the same name, so the field keeps the button
		// set in initTable.
		RadioButton checkedButton = (RadioButton) group
				.findViewById(checkedId);
		ClassTablesList.clear();
		if (ALL.equals(checkedButton.getText().toString())) {
			ClassTablesList.addAll(AllTableList);
		} else {
			ClassTablesList.addAll(classTable(checkedButton.getText()
					.toString()));
		}
		txTableNum.setText(checkedButton.getText().toString() + "(共"
				+ ClassTablesList.size() + "桌)");
		// tableAdapter is set in initTable, so normally only notifyDataSetChanged runs; the
		// refreshed contents are the same list instance the adapter holds.
		if (tableAdapter == null) {
			tableAdapter = new TableAdapter(this, ClassTablesList);
			tableGridView.setAdapter(tableAdapter);
		} else {
			tableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resolves a class name to its id using the first matching TableClass if names repeat. It
	 * returns that class's tables in ascending SortNo order, or an empty list when the name is
	 * unknown or the class has no tables. The all-tables view keeps loadAll order instead.
	 */
	private List<Tables> classTable(String className) {
		Long tableClassId = null;
		List<Tables> tables = null;
		List<TableClass> tableClasses = tableClassDao.queryBuilder()
				.where(TableClassDao.Properties.TableClassName.eq(className))
				.list();
		if (tableClasses != null && tableClasses.size() > 0) {
			tableClassId = tableClasses.get(0).getId();
		}
		if (tableClassId != null) {
			tables = tableDao.queryBuilder()
					.where(TablesDao.Properties.TableClassId.eq(tableClassId))
					.orderAsc(TablesDao.Properties.SortNo).list();
		}
		if (tables == null || tables.size() < 1) {
			tables = new ArrayList<Tables>();
		}
		return tables;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eboss_homepage:// 返回
			finish();
			break;
		case R.id.btn_x:// 关闭预定视图
			bookTableLayout.setVisibility(View.GONE);
			break;
		case R.id.book_start_time_layout: // 开始预订时间
			// The window is built once from the text then shown; later opens reuse it with that
			// same anchor TextView.
			if (startTimeWindow == null) {
				startTimeWindow = new WheelTimePopupWindow(this, getWindow()
						.getDecorView(), startTime,
						Utils.string2Date(startTime.getText().toString().trim()));
			}
			startTimeWindow.setStartTimeWindow();
			break;
		// Checks run in order and stop at the first failure with a toast: name, phone present,
		// phone format, party size present, party size at least 1, and a start time not earlier
		// than now.
		case R.id.btn_book_table: // 预定 - 确定
			String bookerName = etBookerName.getText().toString().trim();
			String bookerPhone = etBookerPhone.getText().toString().trim();
			String bookerNum = etBookerNum.getText().toString().trim();
			String bookStartTime = startTime.getText().toString().trim();
			String bookerMark = etBookerMark.getText().toString().trim();
			if (Utils.isEmpty(bookerName)) {
				ToastUtils.showShort(this, "请输入预订人姓名");
				break;
			}
			if (Utils.isEmpty(bookerPhone)) {
				ToastUtils.showShort(this, "请输入预订人手机号码");
				break;
			}
			if (!Utils.matchPhone(bookerPhone)) {
				ToastUtils.showShort(this, "请输入正确的手机号码");
				break;
			}
			if (Utils.isEmpty(bookerNum)) {
				ToastUtils.showShort(this, "请输入用餐人数");
				break;
			}
			// parsePersonNum gives 0 for text that is not an integer, so "abc", "0" and "-2" are
			// all rejected here.
			if (parsePersonNum(bookerNum) < 1) {
				ToastUtils.showShort(this, "输入的用餐人数有误");
				break;
			}
			if (Utils.string2Date(bookStartTime).before(new Date())) {
				ToastUtils.showShort(this, "预定时间不符");
				break;
			}
			alterPredetermine(bookerPhone, bookerName, bookerNum,
					bookStartTime, bookerMark);
			break;
		case R.id.btn_add_book: // 添加预定
			editInfoLayout.setVisibility(View.VISIBLE);
			infoListLayout.setVisibility(View.GONE);
			// Switches the confirm button to add mode. The form fields keep whatever they last
			// held.
			isAlter = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Routes the confirm button by isAlter: true (set by a row's alter button) updates
	 * alterPredetermine, and false (set by the add button) creates a new reservation.
	 */
	private void alterPredetermine(String bookerPhone, String bookerName,
			String bookerNum, String bookStartTime, String bookerMark) {
		if (isAlter) {
			updatePredetermine(bookerPhone, bookerName, bookerNum,
					bookStartTime, bookerMark);
		} else {
			addPredetermine(bookerPhone, bookerName, bookerNum, bookStartTime,
					bookerMark);
		}
	}

	/**
	 * Does nothing unless a row was chosen for editing. It sends the record id, the form values,
	 * the start time with ":00" appended, a reminder time from
	 * Utils.getSpecifiedMinuteBefore(start, 60) and the tapped table's id. On success it writes
	 * the same values into alterPredetermine and persists it.
	 */
	private void updatePredetermine(final String bookerPhone,
			final String bookerName, final String bookerNum,
			final String bookStartTime, final String bookerMark) {
		if (alterPredetermine != null) {
			LoadingDialogHelper.show(this);
			EbossApp.getGallavoMsgBuilder()
					.updatePredetermineMsg(
							alterPredetermine.getId() + "",
							bookerPhone,
							bookerName,
							bookerNum,
							Utils.formatDate(bookStartTime) + ":00",
							bookerMark,
							Utils.formatDate(Utils.getSpecifiedMinuteBefore(
									bookStartTime, 60)) + ":00",
							bookedTable.getId() + "")
					.send(new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							LogUtils.i(TAG, response);
							LoadingDialogHelper.dismiss();
							GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
									.generateUpdateOrderResponseMsg(response);
							if (responseMsg != null && responseMsg.isSuccess()) {
								// alterPredetermine is the very object taken from
								// predetermineList, so changing it updates the list the new
								// adapter shows without a reload.
								alterPredetermine.setPhone(bookerPhone);
								alterPredetermine
										.setPredeterminePersonName(bookerName);
								alterPredetermine
										.setPredeterminePersonNum(Integer
												.parseInt(bookerNum));
								alterPredetermine
										.setPredetermineTime(Utils
												.string2Date(bookStartTime));
								alterPredetermine
										.setRemindTime(Utils
												.string2Date(Utils
														.getSpecifiedMinuteBefore(
																bookStartTime,
																60)));
								alterPredetermine.setRemark(bookerMark);
								if (predetermineDao == null) {
									predetermineDao = EbossApp
											.getLocationHelper()
											.getDaoSession()
											.getPredetermineDao();
								}
								predetermineDao.update(alterPredetermine);
								bookListAdapter = new BookListAdapter(
										BookActivity.this, predetermineList,
										bookListView);
								bookListView.setAdapter(bookListAdapter);
								ToastUtils.showLong(BookActivity.this, "修改成功");
								editInfoLayout.setVisibility(View.GONE);
								infoListLayout.setVisibility(View.VISIBLE);
							} else if (responseMsg != null) {
								ToastUtils.showLong(BookActivity.this, "修改失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							ToastUtils.showShort(getBaseContext(), "网络异常");
							LoadingDialogHelper.dismiss();
						}
					});
		}
	}

	/**
	 * Sends a new reservation for the stored storeNo and the tapped table. An empty remark is sent
	 * as a fixed placeholder text, while the local record keeps the empty remark. On success the
	 * server's id (parsed as a long) becomes the local key, and the record is appended to
	 * predetermineList and inserted into the DAO. The list is rebound and the table cell updated.
	 */
	private void addPredetermine(final String bookerPhone,
			final String bookerName, final String bookerNum,
			final String bookStartTime, final String bookerMark) {
		LoadingDialogHelper.show(this);
		EbossApp.getGallavoMsgBuilder()
				.addPredetermineMsg(
						bookerPhone,
						bookerName,
						bookerNum,
						Utils.formatDate(bookStartTime) + ":00",
						bookerMark.length() > 0 ? bookerMark : "无",
						Utils.formatDate(Utils.getSpecifiedMinuteBefore(
								bookStartTime, 60)) + ":00",
						SharedPreferencesUtils.getSharedPreString("storeNo"),
						bookedTable.getId() + "")
				.send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtils.i(TAG, response);
						LoadingDialogHelper.dismiss();
						GallavoResponseMsg.AddDishesResponseMsg responseMsg = GallavoResponseMsgGenerator
								.generateAddPredetermineResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							Predetermine predetermine = new Predetermine(Long
									.parseLong(responseMsg.id), bookerName,
									bookerPhone, Integer.parseInt(bookerNum),
									Utils.string2Date(bookStartTime),
									bookerMark, SharedPreferencesUtils
											.getSharedPreString("storeNo"), Utils
											.string2Date(Utils
													.getSpecifiedMinuteBefore(
															bookStartTime, 60)),
									bookedTable.getId());
							if (predetermineDao == null) {
								predetermineDao = EbossApp.getLocationHelper()
										.getDaoSession().getPredetermineDao();
							}
							predetermineList.add(predetermine);
							predetermineDao.insert(predetermine);
							bookListAdapter = new BookListAdapter(
									BookActivity.this, predetermineList,
									bookListView);
							bookListView.setAdapter(bookListAdapter);
							tableAdapter.updateData(bookedView, bookedTable);
							ToastUtils.showShort(BookActivity.this, "预定成功");
							editInfoLayout.setVisibility(View.GONE);
							infoListLayout.setVisibility(View.VISIBLE);
						} else if (responseMsg != null) {
							ToastUtils.showShort(BookActivity.this,
									responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(getBaseContext(), "网络异常");
					}
				});
	}

	/**
	 * Returns the parsed party size or 0 when parsing fails, for example "12" gives 12 and "1x"
	 * gives 0; callers treat anything below 1 as invalid.
	 */
	private static int parsePersonNum(String num) {
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Boxed flag: true after a row's alter button, false after the add button.
	 */
	private Boolean isAlter;
	/**
	 * Record being edited, taken from predetermineList by BookInfoListener and changed in place by
	 * updatePredetermine.
	 */
	private Predetermine alterPredetermine;

	/**
	 * A row tap toggles the row's images through changeImageVisable and attaches fresh alter and
	 * delete handlers to that row's buttons. These handlers capture the tapped position, and each
	 * later tap replaces them. Both buttons toggle the images back before acting.
	 */
	class BookInfoListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			bookListAdapter.changeImageVisable(view, position);
			view.findViewById(R.id.btn_alter).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							bookListAdapter.changeImageVisable(view, position);
							alterPredetermine(predetermineList.get(position));
						}
					});
			view.findViewById(R.id.btn_delete).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							bookListAdapter.changeImageVisable(view, position);
							final VerifyDialog verifyDialog = new VerifyDialog(
									BookActivity.this, R.style.MyDialog,
									"确定删除吗？");
							verifyDialog
									.setOnDismissListener(new OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface dialog) {
											// A null flag, or a false one, leaves the reservation
											// in place; only a true flag deletes it.
											if (verifyDialog.getFlag() == null) {
											} else if (verifyDialog.getFlag()) {
												deletePredetermine(predetermineList
														.get(position));
											}
										}
									});
							verifyDialog.show();
						}
					});
		}

		/**
		 * Fills the form from the chosen record, switches to edit mode and keeps the record for
		 * updatePredetermine.
		 */
		private void alterPredetermine(Predetermine predetermine) {
			isAlter = true;
			editInfoLayout.setVisibility(View.VISIBLE);
			infoListLayout.setVisibility(View.GONE);
			etBookerName.setText(predetermine.getPredeterminePersonName());
			etBookerPhone.setText(predetermine.getPhone());
			etBookerNum.setText(predetermine.getPredeterminePersonNum() + "");
			etBookerMark.setText(predetermine.getRemark());
			startTime.setText(Utils.formatDate(predetermine
					.getPredetermineTime()));
			alterPredetermine = predetermine;

		}

	}

	/**
	 * Deletes on the server first. Only on success does it remove the record from the DAO and from
	 * predetermineList, refresh the list and pass the tapped table's cell to updateData.
	 */
	private void deletePredetermine(final Predetermine predetermine) {
		LoadingDialogHelper.show(this);
		EbossApp.getGallavoMsgBuilder()
				.deletePredetermineMsg(predetermine.getId() + "")
				.send(new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LoadingDialogHelper.dismiss();
						LogUtils.i(TAG, response);
						GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
								.generateDeleteredetermineResponseMsg(response);
						if (responseMsg != null && responseMsg.isSuccess()) {
							if (predetermineDao == null) {
								predetermineDao = EbossApp.getLocationHelper()
										.getDaoSession().getPredetermineDao();
							}
							predetermineDao.delete(predetermine);
							predetermineList.remove(predetermine);
							bookListAdapter.notifyDataSetChanged();
							tableAdapter.updateData(bookedView, bookedTable);
						} else if (responseMsg != null) {
							ToastUtils.showShort(BookActivity.this,
									responseMsg.result_code_msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LoadingDialogHelper.dismiss();
						ToastUtils.showShort(getBaseContext(), "网络异常");
					}
				});
	}

	/**
	 * A grid tap shows the reservation panel in list mode for the table at that position of
	 * ClassTablesList and loads its reservations. With none found, predetermineList becomes an
	 * empty list so a later add can append to it, and the list view loses its adapter.
	 */
	class BookTableListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			bookTableLayout.setVisibility(View.VISIBLE);
			editInfoLayout.setVisibility(View.GONE);
			infoListLayout.setVisibility(View.VISIBLE);
			bookedTable = ClassTablesList.get(position);
			bookedView = view;
			numBookTable.setText(bookedTable.getTableName() + "桌的预订");
			predetermineList = getPredetermineList();
			if (predetermineList != null && predetermineList.size() > 0) {
				bookListAdapter = new BookListAdapter(BookActivity.this,
						predetermineList, bookListView);
				bookListView.setAdapter(bookListAdapter);
			} else {
				predetermineList = new ArrayList<Predetermine>();
				bookListView.setAdapter(null);
			}
		}
	}

	/**
	 * Deletes every stored reservation whose time is before the cutoff from
	 * Utils.getSpecifiedBefore2(new Date()). The local list shadows the field, so predetermineList
	 * is not touched.
	 */
	public void flushPredetermine() {
		if (predetermineDao == null) {
			predetermineDao = EbossApp.getLocationHelper().getDaoSession()
					.getPredetermineDao();
		}
		List<Predetermine> predetermineList = predetermineDao.loadAll();
		if (predetermineList == null || predetermineList.size() <= 0) {
			return;
		}
		for (int i = 0; i < predetermineList.size(); i++) {
			if (predetermineList.get(i).getPredetermineTime()
					.before(Utils.getSpecifiedBefore2(new Date()))) {
				predetermineDao.delete(predetermineList.get(i));
			}
		}
	}

	/**
	 * Returns the tapped table's reservations after deleting those older than the same cutoff
	 * flushPredetermine uses. It queries again after deleting so purged rows are left out. It
	 * returns null when the table had none, and may return an empty list when all of them were
	 * purged; callers handle both through the size check.
	 */
	public List<Predetermine> getPredetermineList() {
		if (predetermineDao == null) {
			predetermineDao = EbossApp.getLocationHelper().getDaoSession()
					.getPredetermineDao();
		}
		List<Predetermine> predetermineList = predetermineDao.queryBuilder()
				.where(PredetermineDao.Properties.TableId.eq(bookedTable
						.getId())).list();
		if (predetermineList == null || predetermineList.size() <= 0) {
			return null;
		}
		for (int i = 0; i < predetermineList.size(); i++) {
			if (predetermineList.get(i).getPredetermineTime()
					.before(Utils.getSpecifiedBefore2(new Date()))) {
				predetermineDao.delete(predetermineList.get(i));
			}
		}
		predetermineList = predetermineDao.queryBuilder()
				.where(PredetermineDao.Properties.TableId.eq(bookedTable
						.getId())).list();
		return predetermineList;
	}

}

/*
 * Runs a store data sync as a started Android service. It asks the server to open a sync for the
 * stored storeNo, queries that sync for an archive name and download URL, downloads and unzips the
 * archive, and then reloads the local DAO tables from the extracted text files. Control passes
 * through chained HTTP callbacks and then two AsyncTasks, whose onPostExecute posts a message to
 * the service Handler so that it starts the next step. The path field is set when the download
 * starts and is shared by the download, extraction and import steps, so DownloadData must run
 * before the other two. The checked failures and a completed import both end in a broadcast with a
 * success flag and stopSelf.
 */
package gallavo.mpos.catering.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.priralor.app.mpos.EBossssssApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import gallavo.mpos.catering.db.dao.AbilityBucketAttribute;
import gallavo.mpos.catering.db.dao.AbilityBucketAttributeDao;
import gallavo.mpos.catering.db.dao.AbilityClassBucket;
import gallavo.mpos.catering.db.dao.AbilityClassBucketDao;
import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.AttributeBucket;
import gallavo.mpos.catering.db.dao.AttributeBucketDao;
import gallavo.mpos.catering.db.dao.AttributeDao;
import gallavo.mpos.catering.db.dao.Clerk;
import gallavo.mpos.catering.db.dao.ClerkDao;
import gallavo.mpos.catering.db.dao.DaoSession;
import gallavo.mpos.catering.db.dao.Discount;
import gallavo.mpos.catering.db.dao.DiscountDao;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishAttributeDao;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.catering.db.dao.Puncher;
import gallavo.mpos.catering.db.dao.PuncherDao;
import gallavo.mpos.catering.db.dao.Standard;
import gallavo.mpos.catering.db.dao.StandardDao;
import gallavo.mpos.catering.db.dao.Store;
import gallavo.mpos.catering.db.dao.StoreDao;
import gallavo.mpos.catering.db.dao.TableClass;
import gallavo.mpos.catering.db.dao.TableClassDao;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.fragment.DataSynchronousFragment;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

public class DataSyncService extends Service {

	protected static final String TAG = "DataSyncService";
	/**
	 * Base directory ending in "/eboss/", chosen by DownloadData. The archive is saved and
	 * extracted here, and syncStoreData reads path plus storeNo, so the value stays null until a
	 * download has started.
	 */
	private String path;
	/**
	 * Created in onStartCommand on the service's main thread, so task messages, and the extraction
	 * and import they trigger, are handled on that thread.
	 */
	private Handler handler;
	/**
	 * Looked up in onStartCommand and used only by syncStoreData to reach each table's DAO.
	 */
	private DaoSession daoSession;

	/**
	 * Returns null, so the service can only be started, not bound, and all work begins in
	 * onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtils.i(TAG, "onCreate");
	}

	/**
	 * Starts the sync request, then fetches the DAO session and builds the handler; handler and
	 * daoSession are read only from task callbacks further down the chain.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.i(TAG, "onStartCommand");
		dataSynRequest();
		daoSession = EBossssssApp.getInstance().getLocationHelper()
				.getDaoSession();
		initHandler();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtils.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 发送广播
	 */
	private void sendBroadcast(Boolean success) {
		// Publishes the result for DataSynchronousFragment.BROADCAST_ACTION under the extra key
		// "success"; the call at the end resolves to Context.sendBroadcast(Intent), not to this
		// private overload.
		Intent intent = new Intent();
		intent.setAction(DataSynchronousFragment.BROADCAST_ACTION);
		intent.putExtra("success", success);
		sendBroadcast(intent);
	}

	/**
	 * 同步失败
	 */
	private void failDataSyn() {
		// Failure exit used by the request, query, extraction and import steps: receivers get
		// success=false, a toast is shown and the service stops itself.
		sendBroadcast(false);
		ToastUtils.showLong(DataSyncService.this, "同步失败");
		this.stopSelf();
	}

	/**
	 * Routes the two task results so the steps run strictly in order: a finished download leads to
	 * extraction, and a finished extraction leads to import. Messages with any other what value
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DownLoaderTask.Download_Success:
					// DownLoaderTask puts null here when the file name was refused. The message is
					// sent even when nothing was copied, so ExtractorZipFile checks the file on
					// disk as well.
					String out = msg.getData().getString("path");
					if (!Utils.isEmpty(out)) {
						ExtractorZipFile(out, DataSyncService.this);
					} else {
						failDataSyn();
					}
					break;
				// Sent even when unzipping failed; syncStoreData decides the outcome by checking
				// for the store folder.
				case ZipExtractorTask.Extract_Success:
					syncStoreData();
					break;
				}
			}
		};
	}

	/**
	 * 数据同步请求
	 */
	private void dataSynRequest() {
		// On a successful reply, the sync id and token from the response start dataSynQuery with
		// operate "1". An unsuccessful reply, a network failure or any exception while building
		// the request ends in failDataSyn.
		try {
			// With no stored storeNo nothing is sent, and the sync fails.
			if (!Utils.isEmpty(SharedPreferencesUtils
					.getSharedPreString("storeNo")))
				EBossssssApp
						.getInstance()
						.getGallavoMsgBuilder()
						.dataSynRequestMsg(
								SharedPreferencesUtils
										.getSharedPreString("storeNo"))
						.send(new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String response) {
								LogUtils.i(TAG, response);
								GallavoResponseMsg.ETableSynRequestMsg requestMsg = GallavoResponseMsgGenerator
										.generateSynRequestMsgResponseMsg(response);
								// A null parse result is handled the same way as an unsuccessful
								// one.
								if (requestMsg != null
										&& requestMsg.isSuccess()) {
									String id = requestMsg.synchronization.id;
									String token = requestMsg.synchronization.token;
									dataSynQuery(id, token, "1");
								} else {
									failDataSyn();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								// This network toast is shown in addition to the generic failure
								// toast from failDataSyn.
								ToastUtils.showLong(DataSyncService.this, "网络异常");
								failDataSyn();
							}
						});
			else
				failDataSyn();
		} catch (Exception e) {
			failDataSyn();
			e.printStackTrace();
		}
	}

	/**
	 * 同步查询
	 */
	protected void dataSynQuery(String id, String token, String operate) {
		// Uses the id and token from dataSynRequest, plus the stored storeNo, to ask for the
		// sync's archive. On success, file_name names the local file and the memo field is passed
		// to DownloadData as the download URL.
		try {
			EBossssssApp
					.getInstance()
					.getGallavoMsgBuilder()
					.dataSynQueryMsg(
							id,
							operate,
							SharedPreferencesUtils.getSharedPreString("storeNo"),
							token).send(new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							LogUtils.i(TAG, response);
							GallavoResponseMsg.ETableSynQueryMsg requestMsg = GallavoResponseMsgGenerator
									.generateSynQueryMsgResponseMsg(response);
							if (requestMsg != null && requestMsg.isSuccess()) {
								String fileName = requestMsg.synchronization.file_name;
								String url = requestMsg.synchronization.memo;
								DownloadData(fileName, url);
							} else {
								failDataSyn();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							ToastUtils.showLong(DataSyncService.this, "网络异常");
							failDataSyn();
						}
					});
		} catch (Exception e) {
			failDataSyn();
			e.printStackTrace();
		}
	}

	/**
	 * Uses the external storage root when it is mounted and the app's files directory otherwise,
	 * with "/eboss/" appended. The trailing slash matters, because DownLoaderTask builds the
	 * archive path as out + fileName by plain concatenation. mkdir creates only this last level.
	 */
	protected void DownloadData(String fileName, String url) {
		LogUtils.i(TAG, "url" + url + "  fileName:" + fileName);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory()
					+ "/eboss/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			DownLoaderTask task = new DownLoaderTask(url, path, fileName);
			task.execute();
		} else {
			path = getFilesDir().getAbsolutePath()
					+ "/eboss/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			DownLoaderTask task = new DownLoaderTask(url, path, fileName);
			task.execute();
		}
	}

	/**
	 * Extracts the archive into path, the same folder it was saved in. A missing, unreadable or
	 * zero-length file fails the sync here, for example the empty file left when a download copied
	 * nothing.
	 */
	public void ExtractorZipFile(String out, Context mContext) {
		File file = new File(out);
		if (file.exists() && file.canRead() && file.length() >= 1) {
			ZipExtractorTask task = new ZipExtractorTask(out, path,
					mContext, true);
			task.execute();
		} else {
			ToastUtils.showLong(mContext, "读取文件失败");
			failDataSyn();
		}
	}

	/**
	 * 同步门店数据
	 */
	protected void syncStoreData() {
		// Gets one DAO per local table. All fifteen tables are emptied before any file is read, so
		// a table whose file is absent from the archive ends up empty.
		StoreDao storeDao = daoSession.getStoreDao();
		ClerkDao clerkDao = daoSession.getClerkDao();
		TableClassDao tableClassDao = daoSession.getTableClassDao();
		TablesDao tablesDao = daoSession.getTablesDao();
		DishClassDao dishClassDao = daoSession.getDishClassDao();
		DishDao dishDao = daoSession.getDishDao();
		DishAttributeDao dishAttributeDao = daoSession
				.getDishAttributeDao();
		PuncherDao puncherDao = daoSession.getPuncherDao();
		PayTypeDao payTypeDao = daoSession.getPayTypeDao();
		StandardDao standardDao = daoSession.getStandardDao();
		DiscountDao discountDao = daoSession.getDiscountDao();
		AttributeBucketDao attributeBucketDao = daoSession
				.getAttributeBucketDao();
		AttributeDao attributeDao = daoSession.getAttributeDao();
		AbilityBucketAttributeDao abilityBucketAttributeDao = daoSession
				.getAbilityBucketAttributeDao();
		AbilityClassBucketDao abilityClassBucketDao = daoSession
				.getAbilityClassBucketDao();
		
		// The archive must keep its data files in a top-level folder named after the stored
		// storeNo: path ".../eboss/" with storeNo "1001" gives ".../eboss/1001". This check runs
		// before deleteAll, so a missing folder leaves the existing tables untouched.
		String dataPath = path + SharedPreferencesUtils.getSharedPreString("storeNo");
		if (!new File(dataPath).isDirectory()) {
			failDataSyn();
			return;
		}
		// All deletes share one try. If one throws, the deletes after it are skipped, only a log
		// line records it, and the import still goes ahead.
		try {
			storeDao.deleteAll();
			dishDao.deleteAll();
			clerkDao.deleteAll();
			tableClassDao.deleteAll();
			tablesDao.deleteAll();
			dishClassDao.deleteAll();
			dishAttributeDao.deleteAll();
			puncherDao.deleteAll();
			payTypeDao.deleteAll();
			standardDao.deleteAll();
			discountDao.deleteAll();
			attributeDao.deleteAll();
			attributeBucketDao.deleteAll();
			abilityBucketAttributeDao.deleteAll();
			abilityClassBucketDao.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i(TAG, "AbstractDao deleteAll Fail");
		}
		File data = new File(dataPath);
		if (data.isDirectory()) {
			// Only files directly in the store folder are read, each is matched by its exact name,
			// and files with other names are read but not imported.
			File[] files = data.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					List<String> textList = txt2String(file);
					LogUtils.i(TAG, "fileName:" + file.getName());
					// Each line is one row. A row that fails to build, from too few fields or an
					// unparsable number, is logged and skipped, and the remaining rows of the file
					// are written in one insertOrReplaceInTx call. The same pattern repeats for
					// every file below.
					if ("StoreInfoModel.alpha".equals(file.getName())) {
						List<Store> stores = new ArrayList<Store>();
						for (int j = 0; j < textList.size(); j++) {
							// ExtarctString splits on a literal '|' (escaped, since the bare pipe
							// is a regex operator) with limit -1, so trailing empty fields
							// survive: "5|x||" gives ["5","x","",""] rather than ["5","x"], and
							// rows with empty last columns keep their full length.
							String[] datas = ExtarctString(textList.get(j));
							LogUtils.i(TAG, "datas  lenth" + datas.length);
							try {
								// Needs at least 13 fields: field 1 becomes a Long and field 12 a
								// Double, each null when empty, and the rest pass through as raw
								// strings.
								Store store = new Store(
								// 插入Store对象
										datas[0],
										Utils.isEmpty(datas[1]) ? null : 
											Long.parseLong(datas[1]),
										datas[2],
										datas[3],
										datas[4],
										datas[5],
										datas[6],
										datas[7],
										datas[8],
										datas[9],
										datas[10],
										datas[11],
										Utils.isEmpty(datas[12]) ? null : 
											Double.parseDouble(datas[12]));
								stores.add(store);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						storeDao.insertOrReplaceInTx(stores);
						LogUtils.i(TAG, "StoreInfoModel-----success");
					} else if ("SalesclerkModel.alpha".equals(file.getName())) {
						List<Clerk> clerks = new ArrayList<Clerk>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Needs 10 fields. Fields 0 and 2 are parsed as Long, null when
								// empty.
								Clerk clerk = new Clerk(
										Utils.isEmpty(datas[0]) ? null :
											Long.parseLong(datas[0]),
										datas[1],
										Utils.isEmpty(datas[2]) ? null : 
											Long.parseLong(datas[2]),
										datas[3],
										datas[4],
										datas[5],
										datas[6],
										datas[7],
										datas[8],
										datas[9]);
								clerks.add(clerk);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						clerkDao.insertOrReplaceInTx(clerks);
						LogUtils.i(TAG, "SalesclerkModel-----success");
					} else if ("TableClassInfoModel.alpha".equals(file.getName())) {
						List<TableClass> tableClasses = new ArrayList<TableClass>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Four fields. An empty field 2 is stored as "" rather than null,
								// and field 3 is parsed as an Integer.
								TableClass tableClass = new TableClass(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										datas[1], 
										Utils.isEmpty(datas[2]) ? "" : datas[2], 
										Utils.isEmpty(datas[3]) ? null : 
											Integer.parseInt(datas[3]));
								tableClasses.add(tableClass);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						tableClassDao.insertOrReplaceInTx(tableClasses);
						LogUtils.i(TAG, "TableClassInfoModel-----success");
					} else if ("TableInfoModel.alpha".equals(file.getName())) {
						List<Tables> tables = new ArrayList<Tables>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Seven fields: 0 and 4 become Long, and 2, 5 and 6 become
								// Integer, each null when empty. For "7|A1|4|x||1|0" the empty
								// field 4 becomes null and the others parse.
								Tables table = new Tables(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										datas[1], 
										Utils.isEmpty(datas[2]) ? null : 
											Integer.parseInt(datas[2]),
										datas[3], 
										Utils.isEmpty(datas[4]) ? null :
											Long.parseLong(datas[4]),
										Utils.isEmpty(datas[5]) ? null : 
											Integer.parseInt(datas[5]),
										Utils.isEmpty(datas[6]) ? null :
											Integer.parseInt(datas[6]));
								tables.add(table);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						tablesDao.insertOrReplaceInTx(tables);
						LogUtils.i(TAG, "TableInfoModel-----success");
					} else if ("DishesClassInfoModel.alpha".equals(file.getName())) {
						List<DishClass> dishClasses = new ArrayList<DishClass>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Six fields. An empty field 4 becomes null, while fields 1 to 3
								// are kept as they are, even when empty.
								DishClass dishClass = new DishClass(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										datas[1], 
										datas[2],
										datas[3],
										Utils.isEmpty(datas[4]) ? null : datas[4],
										Utils.isEmpty(datas[5]) ? null : 
											Integer.parseInt(datas[5]));
								dishClasses.add(dishClass);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						dishClassDao.insertOrReplaceInTx(dishClasses);
						LogUtils.i(TAG, "DishesClassInfoModel-----success");
					} else if ("DishesInfoModel.alpha".equals(file.getName())) {
						List<Dish> dishes = new ArrayList<Dish>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Reads fields 0 to 11 and then 14 to 18, skipping 12 and 13, so a
								// row needs at least 19 fields although only 17 are used.
								Dish dish = new Dish(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										Utils.isEmpty(datas[1]) ? null : 
											Integer.parseInt(datas[1]),
										datas[2],
										Utils.isEmpty(datas[3]) ? null : 
											Long.parseLong(datas[3]),
										datas[4],
										datas[5],
										datas[6],
										Utils.isEmpty(datas[7]) ? null : 
											Integer.parseInt(datas[7]),
										Utils.isEmpty(datas[8]) ? null : 
											Integer.parseInt(datas[8]),
										datas[9],
										datas[10],
										datas[11],
										datas[14],
										datas[15],
										datas[16],
										datas[17],
										datas[18]);
								dishes.add(dish);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						dishDao.insertOrReplaceInTx(dishes);
						LogUtils.i(TAG, "DishesInfoModel-----success");
					} else if ("DishesAttributeModel.alpha".equals(file.getName())) {
						List<DishAttribute> dishAttributes = new ArrayList<DishAttribute>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Three fields. An empty field 1 is stored as "" instead of null.
								DishAttribute dishAttribute = new DishAttribute(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										Utils.isEmpty(datas[1]) ? "" :  datas[1],
										datas[2]);
								dishAttributes.add(dishAttribute);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						dishAttributeDao.insertOrReplaceInTx(dishAttributes);
						LogUtils.i(TAG, "DishesAttributeModel-----success");
					} else if ("PuncherMessageModel.alpha".equals(file.getName())) {
						List<Puncher> punchers = new ArrayList<Puncher>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Uses fields 0, 1, 3, 4 and 7 to 14 and skips 2, 5 and 6, so a
								// row needs 15 fields. An empty field 14 defaults to "1".
								Puncher puncher = new Puncher(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										datas[1],
										datas[3],
										datas[4],
										datas[7],
										datas[8],
										datas[9],
										datas[10],
										datas[11],
										datas[12],
										datas[13],
										Utils.isEmpty(datas[14]) ? 
												"1" : datas[14]);

								punchers.add(puncher);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						puncherDao.insertOrReplaceInTx(punchers);
						LogUtils.i(TAG, "PuncherMessageModel-----success");
					} else if ("PayTypeModel.alpha".equals(file.getName())) {
						List<PayType> payTypes = new ArrayList<PayType>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// The only builder here that checks the field count. Split yields
								// at least one element, so the row "12" still builds as
								// PayType(12, null, null, null).
								PayType payType = new PayType(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										datas.length > 1 ? datas[1] : null,
										datas.length > 2 ? datas[2] : null,
										datas.length > 3 ? datas[3] : null);
								payTypes.add(payType);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						payTypeDao.insertOrReplaceInTx(payTypes);
						LogUtils.i(TAG, "PayTypeModel-----success");
					} else if ("StandardModel.alpha".equals(file.getName())) {
						List<Standard> standards = new ArrayList<Standard>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Four fields, with the first parsed as a Long or null.
								Standard standard = new Standard(
									Utils.isEmpty(datas[0]) ? null : 
										Long.parseLong(datas[0]),
											datas[1],
											datas[2],
											datas[3]);
								standards.add(standard);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						standardDao.insertOrReplaceInTx(standards);
						LogUtils.i(TAG, "StandardModel-----success");
					} else if ("DiscountModel.alpha".equals(file.getName())) {
						List<Discount> discounts = new ArrayList<Discount>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// Four fields, with the first parsed as a Long or null.
								Discount discount = new Discount(
										Utils.isEmpty(datas[0]) ? null : 
											Long.parseLong(datas[0]),
										datas[1],
										datas[2],
										datas[3]);
								discounts.add(discount);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						discountDao.insertOrReplaceInTx(discounts);
						LogUtils.i(TAG, "DiscountModel-----success");
					} else if ("AbilityBucketModel.alpha".equals(file.getName())) {
						List<AttributeBucket> attributeBuckets = new ArrayList<AttributeBucket>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// AbilityBucketModel.alpha fills the AttributeBucket table: five
								// fields, with the first parsed as a Long.
								AttributeBucket attributeBucket = new AttributeBucket(
										Utils.isEmpty(datas[0]) ? null :
											Long.parseLong(datas[0]),
										datas[1],
										datas[2],
										datas[3],
										datas[4]);
								attributeBuckets.add(attributeBucket);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						attributeBucketDao.insertOrReplaceInTx(attributeBuckets);
						LogUtils.i(TAG, "AbilityBucketModel-----success");
					} else if ("AbilityAttributeModel.alpha".equals(file.getName())) {
						List<Attribute> attributeList = new ArrayList<Attribute>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try {
								// AbilityAttributeModel.alpha fills the Attribute table: three
								// fields, with the first parsed as a Long.
								Attribute attribute = new Attribute(
									Utils.isEmpty(datas[0]) ? null :
											Long.parseLong(datas[0]),
										datas[1],
										datas[2]);
								attributeList.add(attribute);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						attributeDao.insertOrReplaceInTx(attributeList);
						LogUtils.i(TAG, "AbilityAttributeModel-----success");
					} else if ("AbilityBucketAttributeModel.alpha".equals(file.getName())) {
						List<AbilityBucketAttribute> abilityBucketAttributeList = new ArrayList<AbilityBucketAttribute>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try{
								// Both fields stay strings with no parsing, so only a row with
								// fewer than two fields, such as "abc", is dropped.
								AbilityBucketAttribute abilityBucketAttribute = new AbilityBucketAttribute(
									datas[0],
									datas[1]);
								abilityBucketAttributeList.add(abilityBucketAttribute);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						abilityBucketAttributeDao.insertOrReplaceInTx(abilityBucketAttributeList);
						LogUtils.i(TAG, "AbilityBucketAttributeModel-----success");
					}else if ("AbilityClassBucketModel.alpha".equals(file.getName())) {
						List<AbilityClassBucket> abilityClassBucketList = new ArrayList<AbilityClassBucket>();
						for (int j = 0; j < textList.size(); j++) {
							String[] datas = ExtarctString(textList.get(j));
							try{
								// Same two-string layout as the previous file, filling the
								// AbilityClassBucket table.
								AbilityClassBucket abilityBucketAttribute = new AbilityClassBucket(
									datas[0],
									datas[1]);
								abilityClassBucketList.add(abilityBucketAttribute);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						abilityClassBucketDao.insertOrReplaceInTx(abilityClassBucketList);
						LogUtils.i(TAG, "AbilityClassBucketModel-----success");
					}
				}
			}
            // After all files are processed, the extracted folder is removed, the time is saved
            // under dataSyncTime, success is broadcast and the service stops. Rows skipped above
            // do not change this outcome.
            deleteFile(data);// 删除files
            SharedPreferencesUtils.setSharedPreString("dataSyncTime",
                    Utils.formatDate());
            sendBroadcast(true);// 发送成功广播
            this.stopSelf();
		} else {
			// Without the store directory the sync fails.
			failDataSyn();
		}
	}
	
	/**
	 * 清空File
	 */
	private void deleteFile(File file) {
		// Deletes depth-first, because File.delete only removes a directory once it is empty. A
		// path that does not exist is left alone.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} 
	}

	/**
	 * 读出txt文件
	 */
	public static List<String> txt2String(File file) {
		// Returns one entry per line, without line terminators, decoded by FileReader with the
		// platform default charset. On a read error it returns the lines gathered so far, possibly
		// none, and that file then imports nothing.
		List<String> result = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));// 构造一个BufferedReader类来读取文件
			String s = null;
			while ((s = br.readLine()) != null) {// 使用readLine方法，一次读一行
				result.add(s);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析String
	 */
	public static String[] ExtarctString(String text) {
		// 数据解析
		return text.split("\\|", -1);
	}

	/**
	 * Downloads the URL into out/fileName on a background thread, then posts Download_Success with
	 * the saved path to the service handler. The byte count it returns is not checked by the
	 * handler.
	 */
	public class DownLoaderTask extends AsyncTask<Void, Integer, Long> {
		private final String TAG = "DownLoaderTask";

		/**
		 * Message code that the handler switches on; it only has to differ from
		 * ZipExtractorTask.Extract_Success.
		 */
		public static final int Download_Success = 22;

		private URL mUrl;
		private File mFile;
		private String out;

		private ProgressReportingOutputStream mOutputStream;

		/**
		 * Running byte total, increased by ProgressReportingOutputStream on each write.
		 */
		private int mProgress = 0;
		private String fileName;

		/**
		 * Creates the service's path directory if it is absent, then resolves the target. A
		 * malformed URL throws before mFile is set, so mFile stays null, exactly as for a refused
		 * name. download then copies nothing, and onPostExecute sends a null path.
		 */
		public DownLoaderTask(String url, String out, String fileName) {
			this.out = out;
			this.fileName = fileName;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			try {
				mUrl = new URL(url);
				File target = new File(out, fileName);
				// Refuses names that resolve outside out: "../x.zip" canonicalizes to the parent
				// of the eboss folder and fails the check.
				if (isInsideDirectory(target, new File(out))) {
					mFile = target;
				} else {
					LogUtils.e(TAG, "Invalid file name:" + fileName);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The separator appended to the directory stops a sibling such as ".../eboss2/a.zip" from
		 * matching ".../eboss". The directory itself also fails, since its canonical path has no
		 * trailing separator.
		 */
		private boolean isInsideDirectory(File file, File dir)
				throws IOException {
			return file.getCanonicalPath().startsWith(
					dir.getCanonicalPath() + File.separator);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(Void... params) {
			return download();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Long result) {
			// Runs on the main thread after download returns and reports success whatever the byte
			// count. The path is a plain concatenation, so it relies on out ending with a
			// separator.
			if (!isCancelled()) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("path", mFile == null ? null : out + fileName);
				msg.setData(bundle);
				msg.what = Download_Success;
				handler.sendMessage(msg);
			}
		}

		/**
		 * Returns 0 without touching the network when no target was accepted. getContentLength
		 * gives -1 when the server sends no length, but that value only goes to publishProgress,
		 * and onProgressUpdate does nothing with it.
		 */
		private long download() {
			URLConnection connection = null;
			int bytesCopied = 0;
			if (mFile == null) {
				return bytesCopied;
			}
			try {
				connection = mUrl.openConnection();
				int length = connection.getContentLength();
				mOutputStream = new ProgressReportingOutputStream(mFile);
				publishProgress(0, length);
				// An IOException while opening the connection or the file is caught below and
				// leaves bytesCopied at 0.
				bytesCopied = copy(connection.getInputStream(), mOutputStream);
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (mOutputStream != null) {
					try {
						mOutputStream.close();
					} catch (IOException ignored) {
					}
				}
			}
			return bytesCopied;
		}

		/**
		 * Copies in 8 KiB chunks and returns the number of bytes read. A read or write error ends
		 * the loop and returns the count so far. Both buffered streams, and the streams they wrap,
		 * are closed in the finally block.
		 */
		private int copy(InputStream input, OutputStream output) {
			byte[] buffer = new byte[8 * 1024];
			BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
			BufferedOutputStream out = new BufferedOutputStream(output,
					8 * 1024);
			int count = 0, n = 0;
			try {
				while ((n = in.read(buffer, 0, 8 * 1024)) != -1) {
					out.write(buffer, 0, n);
					count += n;
				}
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return count;
		}

		/**
		 * Counts bytes as they reach the file. The BufferedOutputStream in copy hands each flushed
		 * chunk to this three-argument write, so mProgress grows one buffer at a time.
		 */
		private final class ProgressReportingOutputStream extends
				FileOutputStream {
			public ProgressReportingOutputStream(File file)
					throws FileNotFoundException {
				super(file);
			}

			@Override
			public void write(byte[] buffer, int byteOffset, int byteCount)
					throws IOException {
				super.write(buffer, byteOffset, byteCount);
				mProgress += byteCount;
				publishProgress(mProgress);
			}

		}
	}

	/**
	 * Unzips the archive at the input path under the output folder on a background thread, then
	 * deletes the archive and posts Extract_Success to the service handler.
	 */
	public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
		private final String TAG = "ZipExtractorTask";

		public static final int Extract_Success = 33;

		private final File mInput;
		private final File mOutput;
		private final Context mContext;

		private boolean mReplaceAll;

		private int mProgress = 0;

		/**
		 * Creates the output directory tree with mkdirs if it is missing. A failure there is only
		 * logged, and extraction still runs.
		 */
		public ZipExtractorTask(String in, String out, Context context,
				boolean replaceAll) {
			mInput = new File(in);
			mOutput = new File(out);
			if (!mInput.canRead()) {

			}
			if (!mOutput.exists()) {
				if (!mOutput.mkdirs()) {
					LogUtils.e(TAG, "Failed to make directories:"
							+ mOutput.getAbsolutePath());
				}
			}

			mContext = context;
			mReplaceAll = replaceAll;
		}

		@Override
		protected Long doInBackground(Void... params) {
			return unzip();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Long result) {
			// Deletes the archive and reports success whatever unzip returned, even if extraction
			// stopped partway.
			if (!isCancelled()) {
				Message msg = new Message();
				mInput.delete();
				msg.what = Extract_Success;
				handler.sendMessage(msg);
			}
		}

		/**
		 * An archive that cannot be opened or has no entries yields 0 without extracting anything.
		 * Directory entries are skipped, because each file's parent folders are made on demand. An
		 * IOException stops the remaining entries, and the finally block closes the zip on every
		 * path, including the early return.
		 */
		private long unzip() {
			long extractedSize = 0L;
			ZipFile zip = null;
			try {
				zip = new ZipFile(mInput);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (zip == null || zip.size() < 1)
					return 0L;
				// Sum of the declared sizes, cast to int and used only as the progress total.
				long uncompressedSize = getOriginalSize(zip);
				publishProgress(0, (int) uncompressedSize);
				Enumeration<ZipEntry> zipFiles = (Enumeration<ZipEntry>) zip
						.entries();
				while (zipFiles.hasMoreElements()) {
					ZipEntry entry = zipFiles.nextElement();
					if (!entry.isDirectory()) {
						// An entry such as "../../x" canonicalizes outside mOutput and is dropped
						// by the check below. An entry such as "1001/DishesInfoModel.alpha" lands
						// in the store folder that syncStoreData reads.
						File destination = new File(mOutput, entry.getName());
						// 跳过解压目录之外的条目
						if (!destination.getCanonicalPath().startsWith(
								mOutput.getCanonicalPath() + File.separator)) {
							continue;
						}
						if (!destination.getParentFile().exists()) {
							LogUtils.i(TAG, "make="
									+ destination.getParentFile()
											.getAbsolutePath());
							destination.getParentFile().mkdirs();
						}
						// An existing file is overwritten, since FileOutputStream truncates it.
						// copy closes this stream through its buffered wrapper.
						ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(
								destination);
						extractedSize += copy(zip.getInputStream(entry),
								outStream);
						outStream.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (zip != null) {
					try {
						zip.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return extractedSize;
		}

		/**
		 * Sums the uncompressed sizes of all entries, skipping any whose size is unknown (-1):
		 * entries of 100 and 250 bytes plus one unknown give 350.
		 */
		private long getOriginalSize(ZipFile file) {
			Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) file
					.entries();
			long originalSize = 0L;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getSize() >= 0L)
					originalSize += entry.getSize();
			}
			return originalSize;
		}

		/**
		 * Same chunked copy as the downloader's: 8 KiB reads, an error ends the loop, the count so
		 * far is returned, and both streams are closed.
		 */
		private int copy(InputStream input, OutputStream output) {
			byte[] buffer = new byte[8 * 1024];
			BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
			BufferedOutputStream out = new BufferedOutputStream(output, 8 * 1024);
			int count = 0, n = 0;
			try {
				while ((n = in.read(buffer, 0, 8 * 1024)) != -1) {
					out.write(buffer, 0, n);
					count += n;
				}
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return count;
		}

		/**
		 * Adds each written chunk to this task's own mProgress and publishes it. It is a separate
		 * class from the downloader's, so the two counters never mix.
		 */
		private final class ProgressReportingOutputStream extends
				FileOutputStream {
			public ProgressReportingOutputStream(File file)
					throws FileNotFoundException {
				super(file);
			}

			@Override
			public void write(byte[] buffer, int byteOffset, int byteCount)
					throws IOException {
				super.write(buffer, byteOffset, byteCount);
				mProgress += byteCount;
				publishProgress(mProgress);
			}
		}
	}
}

/*
 * Android service that, on each start command, asks the server for pending kitchen print jobs of
 * the store whose number is kept in shared preferences, and prints every job that the local
 * print-status table does not mark as handled. The response callback fetches the two DAOs from the
 * app's DAO session the first time it needs them and keeps them in fields for later polls. Jobs
 * with a sub ID are checked against that ID, and set-meal jobs are checked against their special
 * goods IDs. For a set-meal job whose status is "1", it also reports the print as finished through
 * finishPrint. Binding is not supported, since onBind returns null.
 */
package gallavo.mpos.catering.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priralor.app.mpos.EBossssssApp;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calvotia.KitchenPrinter;
import com.calvotia.PrintHelper;

import java.util.List;

import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.catering.db.dao.PrintStatusInfo;
import gallavo.mpos.catering.db.dao.PrintStatusInfoDao;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;

import org.apache.http.Header;

public class PollingService extends Service {
    public   static final String ACTION = "gallavo.mpos.catering.service.PollingService";
     protected static final String TAG = "PollingService";
    private PrintStatusInfoDao printStatusInfoDao;
    private TablesDao tablesDao;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command sends exactly one poll request; the result is handled later in the
        // HTTP callback, not here.
        pollingQuery();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The printinfo request is built with the store number and two empty strings. A failed request
     * is silently ignored, so the next start command is the only retry.
     */
    private void pollingQuery() {
        String storeNo = SharedPreferencesUtils.getSharedPreString("storeNo");
        EBossssssApp.getInstance().getGallavoMsgBuilder().printinfoMsg(storeNo, "", "")
                .send(new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.i("KitchenPrinter", responseString);
                        GallavoResponseMsg.PrintInfoResponseMsg response = GallavoResponseMsgGenerator.printInfoResponseMsg(responseString);
                        // A null or unsuccessful response ends the poll with no printing.
                        if (response != null && response.isSuccess()) {
                            List<PrintInfo> printInfo = response.info;
                            if (printInfo != null && printInfo.size() >= 1) {
                                for (int i = 0; i < printInfo.size(); i++) {
                                    // The DAOs are looked up inside the loop and only while their
                                    // fields are still null, so the DAO session is read at most
                                    // once per service instance.
                                    if(tablesDao==null){
                                        tablesDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
                                    }
                                    if(printStatusInfoDao==null){
                                        printStatusInfoDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPrintStatusInfoDao();
                                    }
                                    // This stays null when no status row matches or when a job has
                                    // neither a sub ID nor special goods IDs, and a null value
                                    // later allows the add-dish slip to print.
                                    PrintStatusInfo printStatusInfo = null;
                                    //查询打印状态表，已经打印完了就跳过
                                    if(printInfo.get(i).getSubid() != null){
                                        // The unique() call returns null when no row matches the
                                        // sub ID. Status "1" or "3" means the job is skipped
                                        // entirely.
                                        printStatusInfo = printStatusInfoDao.queryBuilder().where(PrintStatusInfoDao.Properties.SubId.eq(printInfo.get(i).getSubid())).unique();
                                       if(printStatusInfo != null && ("1".equals(printStatusInfo.getPrintStatus())||"3".equals(printStatusInfo.getPrintStatus()))){
                                           continue;
                                       }
                                    }else{//套餐打印 （加菜，退菜，加菜又退菜）
                                        if(printInfo.get(i).getSpecialGoodsIDS() != null){
                                            // Set-meal jobs are looked up by their special goods
                                            // IDs in the same SubId column.
                                            printStatusInfo = printStatusInfoDao.queryBuilder().where(PrintStatusInfoDao.Properties.SubId.eq(printInfo.get(i).getSpecialGoodsIDS())).unique();
                                            if(printStatusInfo != null && ("1".equals(printStatusInfo.getPrintStatus())||"3".equals(printStatusInfo.getPrintStatus()))){
                                                // Only status "1" reports completion to the server;
                                                // a job with status "3" is skipped without any
                                                // report.
                                                if("1".equals(printStatusInfo.getPrintStatus()))
                                                finishPrint(printInfo.get(i).getId());
                                                continue;
                                            }
                                        }
                                    }
                                    // The kitchen slip prints for every job that was not skipped,
                                    // even one with an existing status row. The external add-dish
                                    // order prints only when no status row was found.
                                    new KitchenPrinter(PollingService.this,printInfo.get(i)).startPrintAdddish();
                                    //没有打印状态记录时才打印加菜单
                                    if(printStatusInfo==null)
                                    new PrintHelper().printExternalOrder(PollingService.this, printInfo.get(i), PrintHelper.PRINT_ADD_DISH,false);
                                }
                            }

                        }
                    }
                });
    }


    /**
     * Sends the finish message for one print ID. The reply is only logged, and a failure is
     * ignored.
     */
    private void finishPrint(String print_id){
        LogUtils.i("PollingService", "finishPrint---------");
        EBossssssApp.getInstance().getGallavoMsgBuilder().finishSecondPrintMsg(print_id)
                .send(new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.i("PollingService", responseString);
                    }
                });
    }

}

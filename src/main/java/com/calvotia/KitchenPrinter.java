/*
 * Prints kitchen tickets for added or returned dishes on each printer record loaded from the
 * puncher table in turn, then reports completion to the server. A start method resets the printer
 * index and calls startPrint, which opens a socket to the current printer. The connection result
 * arrives in mHandler, which starts the status-reading thread and calls print to build that
 * printer's dish lines and send them as a whole ticket, as per-dish slips, or both. printerDone
 * and printerFail advance printerNum and start the next printer, closing the connection after the
 * last one. After a printer completes, finishPrint records status "1" locally and sends the finish
 * message, retrying on a 10-second timer while replies are unsuccessful.
 */
package com.calvotia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.priralor.app.mpos.EBossssssApp;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zj.wfsdk.WifiCommunication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.DishListAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.catering.db.dao.PrintStatusInfo;
import gallavo.mpos.catering.db.dao.PrintStatusInfoDao;
import gallavo.mpos.catering.db.dao.Puncher;
import gallavo.mpos.catering.db.dao.PuncherDao;
import gallavo.mpos.catering.db.dao.TablesDao;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.LogUtils;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.ToastUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

/**
 * 二次打印
 *<br/>该功能主要是用于打印厨房单
 */
public class KitchenPrinter {

    private final static String TAG = "KitchenPrinter";
    /**
     * Retry timer shared by failUpdatePrint, which creates it once and then restarts it, and
     * fastQuery10s, which replaces it with a new one.
     */
    private TimeCountUtils timeUtils;
    private Context context;
    private PuncherDao puncherDao;
    /**
     * Order being printed: its print detail list is the source of every dish line, and whether
     * subid is set decides which finish message finishPrint sends.
     */
    private PrintInfo printInfo;
    private PrintStatusInfoDao printStatusInfoDao;
    /**
     * Local status row keyed by subid or specialGoodsIDS; only startPrintAdddish sets it, and
     * updatePrintStatus writes "1" or "2" into it afterwards.
     */
    private PrintStatusInfo printStatusInfo;
    /**
     * Loaded once in the constructor and indexed by printerNum; startPrint reads the current
     * printer from it.
     */
    private List<Puncher> printerList;
    private DishDao dishDao;
    /**
     * Its dish class list filters which order lines this printer gets, and its cut type picks the
     * ticket layout.
     */
    private Puncher puncher;//打印点
    /**
     * Advanced only by printerDone and printerFail; once it reaches printerList.size() the
     * connection is closed instead of starting another printer.
     */
    private int printerNum;//当前打印机序号，用于循环
    /**
     * Counts unsuccessful finish reports; 2 stops the retry timer, and a successful reply sets it
     * to 2 directly. Both start methods reset it to 0.
     */
    private int refreshNum;//刷新次数
    /**
     * isSuccess is set true by finishPrint before it sends a report, and failUpdatePrint sets it
     * back to false; while it is false, printerDone calls finishPrint and printerFail records
     * status "2". isPrint latches once status "1" is written, so updatePrintStatus ignores every
     * later status.
     */
    private Boolean isSuccess, isPrint;
    private Boolean isAdd;//true为加菜， false为退菜
    /**
     * Created on the first startPrint and reused; startPrint calls initSocket on it for each
     * printer, and its connection and send events arrive as messages on mHandler.
     */
    private WifiCommunication wfComm = null;
    private revMsgThread revThred = null;// 接受消息线程
    /**
     * Code that revMsgThread uses when posting a byte read from the printer to mHandler.
     */
    private static final int WFPRINTER_REVMSG = 6; // 接收

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 连接设备成功
                case 0:
                    // The previous receiver is interrupted before a new one starts, so the old
                    // loop exits at its next sleep instead of reading alongside the new thread.
                    if (revThred != null) {
                        revThred.interrupt();
                    }
                    revThred = new revMsgThread();
                    revThred.start();
                    // Printing begins only here, after the socket for printerList.get(printerNum)
                    // reports connected.
                    print();// 打印数据
                    break;
                // 连接设备失败
                case 2:
                    LogUtils.i(TAG, "WFPRINTER_CONNECTEDERR");
                    // printerFail moves on to the next printer, so one unreachable printer does
                    // not stop the others from printing.
                    printerFail();
                    Toast.makeText(context, "连接打印机失败", Toast.LENGTH_SHORT).show();
                    break;
                // 发送失败
                case 4:
                    LogUtils.i(TAG, "SEND_FAILED");
                    printerFail();
                    Toast.makeText(context, "打印失败，请重试", Toast.LENGTH_SHORT).show();
                    revThred.interrupt();
                    break;
                // 连接断开
                case 1:
                    LogUtils.i(TAG, "WFPRINTER_DISCONNECTED");
                    printerFail();
                    break;
                case WFPRINTER_REVMSG: {
                    // msg.obj is the boxed int read by revByte. Bit 6 is tested: 0x40 gives status
                    // 1 and the paper warning, while 0x3F gives 0.
                    int cmdType = Integer.parseInt(msg.obj.toString()); // 获取数据
                    int status = (cmdType>>6) & 0x01;
                    // 缺纸状态
                    if (status == 1) {
                        Toast.makeText(context, "打印机没纸了", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    };

    /**
     * Only loads the DAOs and the printer list; nothing is sent until a start method runs. The
     * printer list is read once here, so printers added later are not seen by this instance.
     */
    public KitchenPrinter(Context context, PrintInfo printInfo) {
        this.context = context;
        this.printInfo = printInfo;
        isSuccess = false;
        isPrint = false;
        puncherDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPuncherDao();
        dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
        printStatusInfoDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPrintStatusInfoDao();
        printerList = puncherDao.loadAll();
    }

    /**
     * 启动打印设备
     */
    public void startPrintAdddish() {
        isAdd = true;
        String type = null;
        // subid takes priority over specialGoodsIDS as the key of the status row. If both are
        // null, no row is read or written, and later status updates change nothing.
        if (printInfo.getSubid() != null) {
            type = printInfo.getSubid();
        } else if (printInfo.getSpecialGoodsIDS() != null) {
            type = printInfo.getSpecialGoodsIDS();
        }
        if (type != null) {
            printStatusInfo = printStatusInfoDao.queryBuilder()
                    .where(PrintStatusInfoDao.Properties.SubId.eq(type)).unique();
        }
        // A new row is inserted with status "3", or an existing one is reset to "3", before
        // printing starts; updatePrintStatus later moves it to "1" or "2".
        if (printStatusInfo == null && type != null) {
            printStatusInfo = new PrintStatusInfo(type, "3");
            printStatusInfoDao.insert(printStatusInfo);
        } else if (printStatusInfo != null) {
            printStatusInfo.setPrintStatus("3");
            printStatusInfoDao.update(printStatusInfo);
        }
        printerNum = 0;
        refreshNum = 0;
        if (printerList != null && printerList.size() > 0) {
            puncher = printerList.get(printerNum);
            startPrint();
        }
    }

    /**
     * 启动打印设备
     */
    public void startPrintReturnDish() {
        // No status row is set for returns, so on a fresh instance the status updates during a
        // return print change nothing; startPrint reads the printer itself.
        isAdd = false;
        printerNum = 0;
        refreshNum = 0;
        if (printerList != null && printerList.size() > 0) {
            startPrint();
        }
    }

    /**
     * 启动打印设备
     */
    public void startPrint() {
        // Precondition: printerNum is below printerList.size(). Both start methods check that the
        // list is non-empty, and printerDone and printerFail check the bound before calling.
        puncher = printerList.get(printerNum);
        try {
            if (wfComm == null) {
                wfComm = new WifiCommunication(mHandler);
            }
            // Rebuilt for each printer because each printer filters lines by its own dish classes.
            // The two lists are parallel: index i of tages holds the tag line printed under dish
            // line i.
            dishes = new ArrayList<>();
            tages = new ArrayList<>();
            // An empty IP skips the printer at once through printerFail; otherwise the outcome of
            // initSocket on port 9100 arrives later as a message in mHandler.
            if (!Utils.isEmpty(puncher.getPuncherIp())) {
                wfComm.initSocket(puncher.getPuncherIp(), 9100);
            } else {
                printerFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TablesDao tableDao;
    private List<String> dishes;
    private List<String> tages;

    /**
     * Called from mHandler once connected. isAdd, set by the start method that began the run,
     * chooses which ticket builder runs.
     */
    public void print() {
        try {
            if (tableDao == null) {
                tableDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
            }
            if (wfComm == null) {
                ToastUtils.showLong(context, "连接打印机失败");
            } else {
                LogUtils.i(TAG, "revThred.start():" + printerList.get(printerNum).getPuncherIp());
                // Starts a receiver if none is running, for example when print is called without
                // passing through the connected case in mHandler.
                if (revThred == null || !revThred.isAlive()) {
                    revThred = new revMsgThread();
                    revThred.start();
                }
                if (isAdd) {
                    printAddDish();
                } else {
                    printReturnDish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印点餐
     * <p/>
     * 匹配餐品，拼接字符串
     */
    private void printAddDish() {
        try {
            // Each order line is matched to the local Dish by id; dish is null when no local row
            // exists.
            List<OrderDish> orderDishList = printInfo.getPrintDetail();
            for (int i = 0; i < orderDishList.size(); i++) {
                Dish dish = dishDao.queryBuilder()
                		.where(DishDao.Properties.Id.eq(orderDishList.get(i).getDish_id())).unique();
                // A line goes to this printer when its own class_id is in the printer's comma
                // list. When class_id is null, the local dish's class decides, and the line is
                // printed anyway if no local dish exists. Wrapping both sides in commas makes the
                // match exact: with the list "3,15", ",3,15," contains ",15," but not ",5,".
                if ((orderDishList.get(i).getClass_id() == null || ("," + puncher.getPuncherDishClass() + ",").contains("," + orderDishList.get(i).getClass_id() + ",")) &&
                        (dish == null || orderDishList.get(i).getClass_id() != null || ("," + puncher.getPuncherDishClass() + ",").contains("," + dish.getDishClassId() + ","))) {
                    // The leading space separates a later prefix from the name and is stripped
                    // when no prefix is added. So "Soup" stays "Soup", a gift becomes "[赠] Soup",
                    // and an urgent gift becomes "[急][赠] Soup". With no name and no local dish,
                    // the line text ends up empty.
                    String str = " ";
                    if (!Utils.isEmpty(orderDishList.get(i).getDish_name())) {
                        str = " " + orderDishList.get(i).getDish_name();
                    } else if (dish != null) {
                        str = " " + dish.getDishName();
                    }
                    if ("1".equals(orderDishList.get(i).getGift_flag())
                    		) {
                        str = "[赠]" + str;
                    }
                    // At most one special-request prefix applies, and it is placed outside the
                    // gift prefix.
                    if ("1".equals(orderDishList.get(i).getSpecial_req())
                    		) {
                        str = "[急]" + str;
                    } else if ("2".equals(orderDishList.get(i).getSpecial_req())
                    		) {
                        str = "[即上]" + str;
                    } else if ("3".equals(orderDishList.get(i).getSpecial_req())
                    		) {
                        str = "[叫起]" + str;
                    } else if ("4".equals(orderDishList.get(i).getSpecial_req())
                    		) {
                        str = "[起菜]" + str;
                    } else if (!"1".equals(orderDishList.get(i).getGift_flag())) {
                        str = str.substring(1, str.length());
                    }
                    // One tag entry is added for every dish line, empty when there is no tag, so
                    // tages stays aligned with dishes by index.
                    if (!Utils.isEmpty(orderDishList.get(i).getTag())) {
                        tages.add(DishListAdapter.getTag(orderDishList.get(i).getTag(), true) + "\n");
                    } else {
                        tages.add("");
                    }
                    // Attribute and memo are each added in parentheses, for example
                    // "Soup(large)(no salt)".
                    if (!Utils.isEmpty(orderDishList.get(i).getAttribute()))
                        str += "(" + orderDishList.get(i).getAttribute() + ")";
                    if (!Utils.isEmpty(orderDishList.get(i).getMemo()))
                        str += "(" + orderDishList.get(i).getMemo() + ")";
                    String count;
                    // Accuracy "0" or empty prints a plain count, for example quantity 2 with no
                    // standard gives "2份". Otherwise the weight is shown in parentheses, for
                    // example quantity 1, kilegrame 0.5 and standard "kg" give "1(0.5kg)".
                    if ("0".equals(orderDishList.get(i).getAccuracy())
                            || Utils.isEmpty(orderDishList.get(i).getAccuracy())) {
                        count = "" + orderDishList.get(i).getQuantity()
                                + (Utils.isEmpty(orderDishList.get(i).getStandard()) ? "份"
                                : orderDishList.get(i).getStandard());
                    } else {
                        count = "" + orderDishList.get(i).getQuantity() + "(" + orderDishList.get(i).getKilegrame()
                                + (Utils.isEmpty(orderDishList.get(i).getStandard()) ? "份"
                                : orderDishList.get(i).getStandard())
                                + ")";
                    }
                    // The padding target depends on the character count. Under 17 pads to 16, 17
                    // to 39 pads to 36, and 40 or more keeps the text as is.
                    if (str.length() < 17) {
                        // The name column is padded by textFill to 32 columns, for example "Soup"
                        // followed by 28 spaces and then "×2份".
                        dishes.add(textFill(str, 16) + "×" + count + "\n");
                    } else if (16 < str.length() && str.length() < 40) {
                        dishes.add(textFill(str, 36) + "×" + count + "\n");
                    } else {
                        dishes.add(textFill(str, str.length()) + "×" + count + "\n");
                    }
                }
            }
            // The cut type picks the layout: "2" prints per-dish slips only, and any other value
            // prints the whole ticket, which adds per-dish slips when the type is exactly "1,2".
            // When no line matches this printer, it counts as done without printing anything.
            if (dishes.size() > 0) {
                if ("2".equals(puncher.getPuncherCutType())) {
                    printPartContext();
                } else {
                    printContext();
                }
            } else {
                printerDone();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            revThred.interrupt();
        }
    }

    /**
     * 打印退菜
     * <p/>
     * 匹配餐品，拼接字符串
     */
    public void printReturnDish() {
        try {
            List<OrderDish> orderDishList = printInfo.getPrintDetail();
            for (int i = 0; i < orderDishList.size(); i++) {
                Dish dish = dishDao.queryBuilder()
                		.where(DishDao.Properties.Id.eq(orderDishList.get(i).getDish_id())).unique();
                if ((orderDishList.get(i).getClass_id() == null || ("," + puncher.getPuncherDishClass() + ",").contains("," + orderDishList.get(i).getClass_id() + ",")) &&
                        (dish == null || orderDishList.get(i).getClass_id() != null || ("," + puncher.getPuncherDishClass() + ",").contains("," + dish.getDishClassId() + ","))) {
                    // Every returned line starts with "[退] " and keeps that space, unlike the add
                    // path, which strips its spare space when there is no prefix.
                    String str = "";
                    if (!Utils.isEmpty(orderDishList.get(i).getDish_name())) {
                        str = "[退] " + orderDishList.get(i).getDish_name();
                    } else if (dish != null) {
                        str = "[退] " + dish.getDishName();
                    }
                    if (!Utils.isEmpty(orderDishList.get(i).getTag())) {
                        tages.add(DishListAdapter.getTag(orderDishList.get(i).getTag(), true) + "\n");
                    } else {
                        tages.add("");
                    }
                    if (!Utils.isEmpty(orderDishList.get(i).getAttribute()))
                        str += "(" + orderDishList.get(i).getAttribute() + ")";
                    if (!Utils.isEmpty(orderDishList.get(i).getMemo()))
                        str += "(" + orderDishList.get(i).getMemo() + ")";
                    String count;
                    if ("0".equals(orderDishList.get(i).getAccuracy())
                            || Utils.isEmpty(orderDishList.get(i).getAccuracy())) {
                        count = "" + orderDishList.get(i).getQuantity()
                                + (Utils.isEmpty(orderDishList.get(i).getStandard()) ? "份"
                                : orderDishList.get(i).getStandard());
                    } else {
                        count = "" + orderDishList.get(i).getQuantity() + "(" + orderDishList.get(i).getKilegrame()
                                + (Utils.isEmpty(orderDishList.get(i).getStandard()) ? "份"
                                : orderDishList.get(i).getStandard())
                                + ")";
                    }
                    if (str.length() < 17) {
                        dishes.add(textFill(str, 16) + "×" + count + "\n");
                    } else if (16 < str.length() && str.length() < 40) {
                        dishes.add(textFill(str, 36) + "×" + count + "\n");
                    } else {
                        dishes.add(textFill(str, str.length()) + "×" + count + "\n");
                    }
                }
            }
            // Returns always use the single whole-ticket layout, whatever the printer's cut type.
            if (dishes.size() > 0) {
                printReturnDishContext();
            } else {
                printerDone();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            revThred.interrupt();
        }
    }

    /**
     * 全单打印
     */
    public void printContext() {
        LogUtils.i(TAG, "printContext---PuncherIp" + printerList.get(printerNum).getPuncherIp());
        try {
            if (wfComm != null) {
                // 发送打印机控制指令
                byte[] tcmd = new byte[4];
                tcmd[0] = 0x10;
                tcmd[1] = 0x04;
                tcmd[2] = 0x04;
                wfComm.sndByte(tcmd);

                tcmd[0] = 0x1b;
                tcmd[1] = 0x42;
                tcmd[2] = 0x04;
                tcmd[3] = 0x01;
                wfComm.sndByte(tcmd);

                if (tableDao == null) {
                    tableDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
                }
                String tableCode;
                if (Utils.isEmpty(printInfo.getPrintName())) {
                    tableCode = "无";
                } else {
                    tableCode = printInfo.getPrintName();
                }

                if (wfComm != null) {
                    //设置倍高字体
                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x21;
                    cmd[2] |= 0x10;
                    wfComm.sndByte(cmd);
                    wfComm.sendMsg("                    总 菜 单     \n", "GBK");
                    cmd[2] |= 0x10;
                    wfComm.sndByte(cmd);
                    if (printInfo.getPersonRelNum() != null) {
                        // textFill pads the table name to 32 columns before the person count, so
                        // the count lines up at the same column whatever the name's length.
                        wfComm.sendMsg(textFill("  " + tableCode, 16) + printInfo.getPersonRelNum() + "人\n", "GBK");
                    } else {
                        wfComm.sendMsg("  " + tableCode + "\n", "GBK");
                    }
                    cmd[2] &= 0xef;
                    wfComm.sndByte(cmd);
                    if (printInfo.getOrderNo() != null) {
                        wfComm.sendMsg("  订单号：   " + printInfo.getOrderNo() + "\n", "GBK");
                    }
                    String operatorName;
                    // Operator name falls back first to the stored loginName and then to "店主" when
                    // both are empty.
                    if (Utils.isEmpty(printInfo.getOperatorName())
                            && Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginName"))) {
                        operatorName = "店主";
                    } else if (Utils.isEmpty(printInfo.getOperatorName())) {
                        operatorName = SharedPreferencesUtils.getSharedPreString("loginName");
                    } else {
                        operatorName = printInfo.getOperatorName();
                    }
                    wfComm.sendMsg("  操作人：   " + operatorName + "\n", "GBK");
                    if (!Utils.isEmpty(printInfo.getGmtCreate())) {
                    // gmtCreate is read as epoch milliseconds. A non-numeric value throws into the
                    // catch below, which ends this printer's output and moves on through printerFail.
                    wfComm.sendMsg("  下单时间： " + Utils.formatYmdHmsDate(new Date(Long.parseLong(printInfo.getGmtCreate()))) + "\n", "GBK");
                    }
                    wfComm.sendMsg("  打印时间： " + Utils.formatDate() + "\n", "GBK");
                    wfComm.sendMsg("==============================================\n", "GBK");

                    cmd[2] |= 0x10;
                    wfComm.sndByte(cmd);
                    // Each dish line is printed in double height and its tag line below it in
                    // normal height.
                    for (int i = 0; i < dishes.size(); i++) {
                        if (dishes.get(i) != null) {
                            cmd[2] |= 0x10;
                            wfComm.sndByte(cmd);
                            wfComm.sendMsg(dishes.get(i), "GBK");
                            cmd[2] &= 0xef;
                            wfComm.sndByte(cmd);
                            wfComm.sendMsg(tages.get(i), "GBK");
                        }
                    }

                    cmd[2] &= 0xef;
                    wfComm.sndByte(cmd);
                    wfComm.sendMsg("==============================================\n", "GBK");
                    //切纸
                    cut();
                    // Only the exact cut type "1,2" adds the per-dish slips after the whole
                    // ticket; printPartContext then calls printerDone itself.
                    if ("1,2".equals(puncher.getPuncherCutType())) {
                        printPartContext();
                    } else {
                        printerDone();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while sending stops the receiver and treats this printer as failed,
            // which moves on to the next printer and may record status "2".
            e.printStackTrace();
            revThred.interrupt();
            printerFail();
        }
    }

    /**
     * 分开全单打印
     */
    public void printPartContext() {
        // Prints one separately cut slip per dish line, each repeating the table, order number and
        // print time. The operator and order time are left out.
        try {
            if (wfComm != null) {
                // 发送打印机控制指令
                byte[] tcmd = new byte[4];
                tcmd[0] = 0x10;
                tcmd[1] = 0x04;
                tcmd[2] = 0x04;
                wfComm.sndByte(tcmd);

                tcmd[0] = 0x1b;
                tcmd[1] = 0x42;
                tcmd[2] = 0x04;
                tcmd[3] = 0x01;
                wfComm.sndByte(tcmd);

                byte[] cmd = null;
                if (tableDao == null) {
                    tableDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
                }
                String tableCode;
                if (Utils.isEmpty(printInfo.getPrintName())) {
                    tableCode = "无";
                } else {
                    tableCode = printInfo.getPrintName();
                }

                for (int i = 0; i < dishes.size(); i++) {
                    if (dishes.get(i) != null) {
                        //设置倍高字体
                        cmd = new byte[3];
                        cmd[0] = 0x1b;
                        cmd[1] = 0x21;
                        cmd[2] |= 0x10;
                        wfComm.sndByte(cmd);
                        if (printInfo.getPersonRelNum() != null) {
                            wfComm.sendMsg(textFill("  " + tableCode, 16) + printInfo.getPersonRelNum() + "人\n", "GBK");
                        } else {
                            wfComm.sendMsg("  " + tableCode + "\n", "GBK");
                        }
                        cmd[2] &= 0xef;
                        wfComm.sndByte(cmd);
                        if (printInfo.getOrderNo() != null) {
                            wfComm.sendMsg("  订单号：   " + printInfo.getOrderNo() + "\n", "GBK");
                        }

                        wfComm.sendMsg("  打印时间： " + Utils.formatDate() + "\n", "GBK");
                        wfComm.sendMsg("==============================================\n", "GBK");

                        cmd[2] |= 0x10;
                        wfComm.sndByte(cmd);
                        wfComm.sendMsg(dishes.get(i), "GBK");
                        cmd[2] &= 0xef;
                        wfComm.sndByte(cmd);
                        wfComm.sendMsg(tages.get(i), "GBK");
                        wfComm.sendMsg("==============================================\n", "GBK");
                    }
                    //切纸
                    cut();
                }
                // Advances to the next printer only after the loop has sent every slip and cut.
                printerDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            revThred.interrupt();
            printerFail();
        }
    }

    /**
     * 结束循环,启动下一个打印机
     */
    private void printerDone() {
        // The next printer's connection is started before finishPrint runs. finishPrint runs after
        // any completed printer while isSuccess is false, so the first completed printer sends the
        // report. The connection is closed only after the last printer.
        printerNum++;
        if (printerNum < printerList.size()) {
            startPrint();
        } else {
            wfComm.close();
        }
        if (isSuccess != null && !isSuccess) {
            finishPrint();
        }
    }

    /**
     * 结束循环,启动下一个打印机
     */
    private void printerFail() {
        // Advances exactly like printerDone, but writes status "2" instead of reporting.
        // updatePrintStatus ignores that once "1" has been written, so a failure after a success
        // does not overwrite it.
        printerNum++;
        if (printerNum < printerList.size()) {
            startPrint();
        } else {
            wfComm.close();
        }
        if (isSuccess != null && !isSuccess) {
            updatePrintStatus("2");
        }
    }

    /**
     * 切纸
     */
    private void cut() {
        byte[] ccmd = new byte[]{0x1d, 0x56, 0x42, 0x5a};
        wfComm.sndByte(ccmd);
    }


    private void boldText(Boolean isBold) {
        if (isBold)
        {
            byte[] tcmd = new byte[] { 0x1b, 0x45, 0x01 };
            wfComm.sndByte(tcmd);
        }
        else
        {
            byte[] tcmd = new byte[] { 0x1b, 0x45, 0x00 };
            wfComm.sndByte(tcmd);
        }
    }
    /**
     * 退菜单打印
     */
    public void printReturnDishContext() {
        try {
            if (wfComm != null) {
                // 发送打印机控制指令
                byte[] tcmd = new byte[4];
                tcmd[0] = 0x10;
                tcmd[1] = 0x04;
                tcmd[2] = 0x04;
                wfComm.sndByte(tcmd);

                tcmd[0] = 0x1b;
                tcmd[1] = 0x42;
                tcmd[2] = 0x04;
                tcmd[3] = 0x01;
                wfComm.sndByte(tcmd);

                if (tableDao == null) {
                    tableDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getTablesDao();
                }
                String tableCode;
                if (Utils.isEmpty(printInfo.getPrintName())) {
                    tableCode = "无";
                } else {
                    tableCode = printInfo.getPrintName();
                }
                //设置倍高字体
                byte[] cmd = new byte[3];
                cmd[0] = 0x1b;
                cmd[1] = 0x21;
                cmd[2] |= 0x10;
                wfComm.sndByte(cmd);
                wfComm.sendMsg("                    退 菜 单     \n", "GBK");
                cmd[2] &= 0xef;
                wfComm.sndByte(cmd);
                wfComm.sendMsg("  桌号：     ", "GBK");
                cmd[2] |= 0x10;
                wfComm.sndByte(cmd);
                wfComm.sendMsg(tableCode + "\n", "GBK");
                cmd[2] &= 0xef;
                wfComm.sndByte(cmd);
                if (printInfo.getOrderNo() != null) {
                    wfComm.sendMsg("  订单号：   " + printInfo.getOrderNo() + "\n", "GBK");
                }
                if (!Utils.isEmpty(printInfo.getGmtCreate())) {
                wfComm.sendMsg("  下单时间： " + Utils.formatYmdHmsDate(new Date(Long.parseLong(printInfo.getGmtCreate()))) + "\n", "GBK");
                }
                wfComm.sendMsg("==============================================\n", "GBK");

                for (int i = 0; i < dishes.size(); i++) {
                    if (dishes.get(i) != null) {
                        cmd[2] |= 0x10;
                        wfComm.sndByte(cmd);
                        wfComm.sendMsg(dishes.get(i), "GBK");
                        cmd[2] &= 0xef;
                        wfComm.sndByte(cmd);
                        wfComm.sendMsg(tages.get(i), "GBK");
                    }
                }

                wfComm.sendMsg("==============================================\n", "GBK");
                //切纸
                cut();
                printerDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            revThred.interrupt();
            printerFail();
        }
    }

    /**
     * Writes local status "1" on every call, but sends the finish message only while isSuccess is
     * false. Setting it true first keeps later printerDone calls from sending again until a failed
     * reply resets it.
     */
    private void finishPrint() {
        LogUtils.i(TAG, "finishPrint---------");
        updatePrintStatus("1");
        if (!isSuccess) {
            isSuccess = true;
            // With a subid, finishPrintMsg keyed by subid is sent; otherwise finishSecondPrintMsg
            // keyed by the print id is sent. Both handle replies the same way.
            if (printInfo.getSubid() != null) {
                EBossssssApp.getInstance().getGallavoMsgBuilder()
                    .finishPrintMsg(printInfo.getSubid()).send(new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        failUpdatePrint();
                        refreshNum++;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.i(TAG, response);
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                                .finishPrintResponseMsg(response);
                        // refreshNum counts unsuccessful replies, and a value of 2 stops the retry
                        // timer. A transport failure in onFailure counts and retries the same way.
                        if (responseMsg == null || !responseMsg.isSuccess()) {
                            failUpdatePrint();
                            refreshNum++;
                        } else {
                            refreshNum = 2;
                        }
                    }
                });
            } else {
                EBossssssApp.getInstance().getGallavoMsgBuilder()
                        .finishSecondPrintMsg(printInfo.getId()).send(new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        failUpdatePrint();
                        refreshNum++;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtils.i(TAG, response);
                        GallavoResponseMsg.ResponseMsg responseMsg = GallavoResponseMsgGenerator
                                .finishSecondPrintResponseMsg(response);
                        if (responseMsg == null || !responseMsg.isSuccess()) {
                            failUpdatePrint();
                            refreshNum++;
                        } else {
                            refreshNum = 2;
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传失败启动定时任务
     */
    private void failUpdatePrint() {
        // Resetting isSuccess lets finishPrint send again when the timer fires. The timer is
        // created only once here, and each later failure calls start on the same 10-second
        // countdown again.
        isSuccess = false;
        if (timeUtils == null) {
            timeUtils = new TimeCountUtils(10 * 1000, 1000);
        }
        timeUtils.start();
    }

    /**
     * 上传失败启动定时任务
     */
    public void fastQuery10s() {
        // Replaces timeUtils with a new 10-second timer, which the next failUpdatePrint call then
        // restarts.
        timeUtils = new TimeCountUtils(10 * 1000, 1000);
        timeUtils.start();
    }

    /**
     * A 10-second countdown that acts only when it ends; onTick does nothing.
     */
    public class TimeCountUtils extends CountDownTimer {
        public TimeCountUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override //计时过程
        public void onTick(long l) {
        }

        @Override //计时完毕时触发
        public void onFinish() {
            // Trace: a first failed report makes refreshNum 1, so after 10 s a new timer starts
            // and the report is sent again. A second failure makes refreshNum 2, and any timer
            // that finishes after that does nothing. A successful reply sets 2 directly.
            if (refreshNum < 2) {
                fastQuery10s();
                finishPrint();
            }
        }
    }

    /**
     * Writes the status into the stored row unless "1" was already written. "1" itself is written
     * once and then sets the isPrint latch. Without a row, the call only affects the latch.
     */
    public void updatePrintStatus(String status) {
        if (!isPrint) {
            if ("1".equals(status)) {
                isPrint = true;
            }
            if (printStatusInfo != null && printStatusInfoDao != null) {
                printStatusInfo.setPrintStatus(status);
                printStatusInfoDao.update(printStatusInfo);
            }
        }
    }

    /**
     * Returns two spaces for each unit of len plus one space for each unit of alen; for example
     * getFill(3, 2) is 8 spaces.
     */
    private static String getFill(int len, int alen) {
        String a = "";
        for (int i = 0; i < len; i++) {
            a += "  ";
        }
        for (int i = 0; i < alen; i++) {
            a += " ";
        }
        return a;
    }

    /**
     * Pads text so that, counting letters, digits, spaces, brackets and parentheses as one column
     * and any other character as two, the result is 2 × len columns wide. A text of length L with
     * a such characters gets 2(len − L) + a spaces. For example, "[急] Soup" has L 8 and a 7, so
     * len 16 adds 23 spaces: 7 + 2 + 23 = 32 columns. Text at least len characters long is cut to
     * its first len characters, with no padding.
     */
    public static String textFill(String text, int len) {
        int alen = 0;
        for (int i = 0; i < text.length(); i++) {
            char item = text.charAt(i);
            if ((item >= 'A' && item <= 'Z') || (item >= 'a' && item <= 'z')) {
                alen++;
            } else if (item >= '0' && item <= '9') {
                alen++;
            } else if (item == ' ' || item == '[' || item == ']' || item == '(' || item == ')') {
                alen++;
            }
        }
        String newText;
        if (text.length() < len) {
            newText = text + getFill(len - text.length(), alen);
        } else {
            newText = text.substring(0, len);
        }
        return newText;
    }


    /**
     * 用于接收数据
     */
    class revMsgThread extends Thread {
        /**
         * Polls the printer every 20 ms and posts each byte other than -1 to mHandler as
         * WFPRINTER_REVMSG. The loop has no exit condition of its own and ends only when an
         * interrupt raises InterruptedException.
         */
        public void run() {
            try {
                while (true) {
                    if (wfComm != null) {
                        int rdata = wfComm.revByte();// 读取数据
                        if (rdata != -1) {
                            // 发往主线程
                            Message msg = mHandler.obtainMessage(WFPRINTER_REVMSG);
                            msg.obj = rdata;
                            mHandler.sendMessage(msg);
                        }
                        Thread.sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("wifi调试", "退出线程");
            }
        }
    }
}

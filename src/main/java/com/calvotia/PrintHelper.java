/*
 * Builds restaurant receipts (checkout, pre-checkout, returned-dish, add-dish, call-up and
 * reprinted checkout tickets, plus shift-handover slips) as lists of text lines and sends them to
 * the printer that fits the device. printExternalOrder stores the print type, order info and merge
 * flag in fields and starts a fresh list with a blank feed entry. It then fills the title through
 * getsaleOrder1PaperTitle and the dish rows through getsaleOrder1PaperContent, which calls
 * getYinShouShishou for the totals, and hands the list to printContext. The builders read those
 * fields, so they only work after printExternalOrder has set them. The static methods route raw
 * text and cash-drawer calls by device generation.
 */
package com.calvotia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dralero.PrinterService;
import com.dralero.moneybox.MoneyBoxService;
import com.priralor.app.mpos.EBossssssApp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gallavo.mpos.adapter.DishListAdapter;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.db.dao.PayTypeDao;
import gallavo.mpos.catering.db.dao.PrintInfo;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.util.Arith;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

/**
 * Holds one order job at a time: each printExternalOrder call overwrites every per-job field,
 * while printHanOver builds its own local list and only shares printContext and formatName.
 */
public class PrintHelper {
    /**
     * Print types are compared against printType. PRINT_ADD_DISH has no title branch of its own,
     * so it and any unknown value get the generic "菜 单" title and the default totals branch.
     */
    public static int PRINT_SETTLE = 1;//结账
    public static int PRINT_BEGIN_SETTLE = 2;//预结账
    public static int PRINT_RETURN_DISH = 3;//退菜
    public static int PRINT_ADD_DISH = 4;//加菜
    public static int PRINT_CALL_UP_DISH = 5;//起菜
    public static int PRINT_SETTLE_REPEAT = 6;//重打印结账单

    private int printType;//打印类型
    private PrintInfo printInfo;
    private Context context;
    /**
     * Keeps the last background job so the next order print can ask it to stop.
     */
    private AsyncTask printerTask;
    private DishDao dishDao;
    private List<String> printlist;
    /**
     * Set once in the constructor. It decides both whether formatName wraps at width 32 and
     * whether printContext sends lines synchronously in reverse order.
     */
    private Boolean isDedaiDevice = false;
    private static final String TAG = "PrintHelper";
    /**
     * Must be non-null for checkout and reprint types, because getYinShouShishou unboxes it there.
     */
    private Boolean haveMerge;//是否有合单

    /**
     * The device type is read once here, so a helper created before the app knows its device keeps
     * the non-dedai behaviour.
     */
    public PrintHelper() {
        if (EBossssssApp.getInstance().isDeDaiDevice()) {
            isDedaiDevice = true;
        }
    }

    /**
     * @param printInfo 要打印的订单信息
     */
    public void printExternalOrder(Context context, PrintInfo printInfo, int printType, Boolean haveMerge) {
        // These fields must be set before the builders run, because the title, content and totals
        // methods read them instead of taking parameters.
        this.printType = printType;
        this.context = context;
        this.printInfo = printInfo;
        this.haveMerge = haveMerge;
        // The content builder looks up each dish by id through this DAO, for a fallback name and
        // price.
        dishDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
        // Asks any previous background print job to stop, interrupting it if it is running, before
        // a new list is built.
        if (printerTask != null) {
            printerTask.cancel(true);
        }
        // Index 0 is always the blank feed entry. The first-generation path skips it, and the
        // dedai path sends it last because it reverses the list.
        printlist = new ArrayList<>();
        printlist.add("\n\n\n\n\n\n");
        getsaleOrder1PaperTitle();
        getsaleOrder1PaperContent();
        printContext(printlist);

    }

    /**
     * 按设备类型打印内容
     */
    private void printContext(final List<String> printlist) {
        // Three routes: dedai devices print on the calling thread, and other devices print on an
        // AsyncTask split by generation. A device of neither generation reaches neither inner
        // branch, so nothing is printed.
        if (isDedaiDevice) {
            Log.d(TAG, "迭代");
            NewPrinter newPrinter = new NewPrinter();
            if (printlist.size() > 0) {
                // 倒序送入打印机
                for (int i = 0; i < printlist.size(); i++) {
                    // Reverse order: for a list [feed, title, row] the calls go row, title, feed.
                    newPrinter.printX1(printlist.get(printlist.size() - i - 1));
                }
            }
        } else {

            // Any exception in the background is caught and logged, so a failing printer stops the
            // job silently after whatever was already sent.
            printerTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        Log.i("smile", "list cout" + printlist.size());
                        EBossssssApp application = EBossssssApp.getInstance();
                        //一代设备
                        if (application.isFirstGenerationDevice()) {
                            Log.d(TAG, "一代设备");
                            // Each entry goes out as its own print call, starting from index 1.
                            for (int i = 0; i < printlist.size(); i++) {
                                if (i != 0) {
                                    printExternal(printlist.get(i));
                                }
                            }
                        } else if (application.isSecondGenerationDevice()) {
                            Log.d(TAG, "二代设备");
                            // Everything is joined into one print call. Most entries already end
                            // in "\n", so the extra "\n" leaves a blank line after each; "桌号：
                            // A1\n" becomes "桌号：    A1\n\n".
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < printlist.size(); i++) {
                                sb.append(printlist.get(i)).append("\n");
                            }
                            sb.append("\n\n\n\n");
                            printExternal(sb.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            printerTask.execute();
        }
    }


    /**
     * 打印title
     */
    private void getsaleOrder1PaperTitle() {
        // Returns nothing and only appends to the printlist field, so it must run before the
        // content builder to keep the title at the top.
        String tableName = printInfo.getPrintName();
        String operatorName;
        // Operator falls back from the order's operator, to the saved "loginName" preference, to
        // "店主" when both are empty.
        if (Utils.isEmpty(printInfo.getOperatorName()) && Utils.isEmpty(SharedPreferencesUtils.getSharedPreString("loginName"))) {
            operatorName = "店主";
        } else if (Utils.isEmpty(printInfo.getOperatorName())) {
            operatorName = SharedPreferencesUtils.getSharedPreString("loginName");
        } else {
            operatorName = printInfo.getOperatorName();
        }
        String printTitle;
        String payType = "";
        String payTime = "";
        // Only the checkout and reprint types fill payType and payTime, so only they get the 打印时间
        // and 支付方式 lines below.
        if (printType == PRINT_SETTLE) {
            printTitle = "             结账单\n";
            payType = getPayType(printInfo.getPayType());
            payTime = Utils.formatDate();
        } else if (printType == PRINT_SETTLE_REPEAT) {
            printTitle = "           结账单(重打印)\n";
            payType = getPayType(printInfo.getPayType());
            payTime = Utils.formatDate();
        } else if (printType == PRINT_RETURN_DISH) {
            printTitle = "             退菜单\n";
        } else if (printType == PRINT_BEGIN_SETTLE) {
            printTitle = "             预结账单\n";
        } else if (printType == PRINT_CALL_UP_DISH) {
            printTitle = "             起菜单\n";
        } else {
            printTitle = "              菜 单\n";
        }
        printlist.add(printTitle);
        printlist.add("\n");
        /**
         * 各个标示符
         */
        formatName(printlist, "桌号：    " + tableName);
        if (!Utils.isEmpty(printInfo.getPersonRelNum())) {
            printlist.add("人数：    " + printInfo.getPersonRelNum() + "人\n");
        }
        if (printInfo.getCreateChannel() != null) {
            printlist.add("下单渠道：" + getCreateChannel(printInfo.getCreateChannel()) + "\n");
        }
        printlist.add("操作员：   " + operatorName + "\n");
        printlist.add("订单号：  " + printInfo.getOrderNo() + "\n");
        if (!Utils.isEmpty(printInfo.getGmtCreate())) {
            // gmtCreate is parsed as epoch milliseconds for Date(long). A non-numeric value throws
            // NumberFormatException, which nothing in this class catches on this path.
            printlist.add("下单时间：" + Utils.formatYmdHmsDate(new Date(Long.parseLong(printInfo.getGmtCreate()))) + "\n");
        }
        if (!Utils.isEmpty(payTime)) {
            printlist.add("打印时间：" + payTime + "\n");
        }
        if (!Utils.isEmpty(payType)) {
            printlist.add("支付方式：" + payType + "\n");
        }
        printlist.add("\n");
        // The header lines up with the row layout built in getsaleOrder1PaperContent: six leading
        // spaces, then price, quantity and amount columns padded by textFill.
        printlist.add("名称  单价    数量   金额(元)\n");
        printlist.add("================================\n");
    }

    private String getCreateChannel(String createChannel) {
        // Codes "1" to "3" have names, and any other code prints as "未知". The caller checks for
        // null first, since a switch on a null String throws.
        switch (createChannel) {
            case "1":
                return "收银机";
            case "2":
                return "平板";
            case "3":
                return "微信点单";
        }
        return "未知";
    }


    /**
     * @param quantity 商品总数量
     *                 获取应收和实收
     */
    private void getYinShouShishou(BigDecimal quantity) {
        // Called only when getTotalPrice() is non-null. quantity is the count summed in
        // getsaleOrder1PaperContent, and returned-dish tickets leave it out.
        if (printType != PRINT_RETURN_DISH) {
            printlist.add("数量：" + quantity + "项\n");
        }
        if (printType == PRINT_SETTLE || printType == PRINT_SETTLE_REPEAT) {
            // Merged orders print only a subtotal, skipping the discount, receivable and change
            // lines.
            if (haveMerge) {
                printlist.add("小计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元\n");
            } else {
                // With a receivable amount, three lines are printed, and change is shishou minus
                // yinshou: paid 100 against 86.5 prints 找零 13.5 through Utils.formatMoney. The 已退
                // figure appears only when returnPrice is non-null.
                if (printInfo.getYinshouPrice() != null) {
                    if (printInfo.getReturnPrice() != null) {
                        formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元 已退：" + Utils.formatMoney(printInfo.getReturnPrice()) + "元");
                        formatName(printlist, "优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元 应收：" + Utils.formatMoney(printInfo.getYinshouPrice()) + "元");
                        formatName(printlist, "实收：" + Utils.formatMoney(printInfo.getShishouPrice()) + "元 找零:" + Utils.formatMoney((printInfo.getShishouPrice().subtract(printInfo.getYinshouPrice()))) + "元");
                    } else {
                        formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元");
                        formatName(printlist, "优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元 应收：" + Utils.formatMoney(printInfo.getYinshouPrice()) + "元");
                        formatName(printlist, "实收：" + Utils.formatMoney(printInfo.getShishouPrice()) + "元 找零:" + Utils.formatMoney((printInfo.getShishouPrice().subtract(printInfo.getYinshouPrice()))) + "元");
                    }
                } else if (printInfo.getReturnPrice() != null && printInfo.getReturnPrice().compareTo(new BigDecimal(0)) <= 0 && printInfo.getPrivilegePrice() != null) {
                    formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元");
                    formatName(printlist, "优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元");
                } else if (printInfo.getReturnPrice() != null && printInfo.getReturnPrice().compareTo(new BigDecimal(0)) > 0 && printInfo.getPrivilegePrice() != null) {
                    formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元");
                    formatName(printlist, "优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元 已退：" + Utils.formatMoney(printInfo.getReturnPrice()) + "元");
                } else {
                    formatName(printlist, "小计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元");
                }
            }
            // For checkout the gift note prints whenever giftPrice is non-null, even at zero,
            // while pre-checkout below needs it above zero.
            if (printInfo.getGiftPrice() != null) {
                printlist.add("--------------------------------\n");
                printlist.add("备注：赠菜金额：" + Utils.formatMoney(printInfo.getGiftPrice()) + "元\n");
            }
        } else if (printType == PRINT_BEGIN_SETTLE) {
            // The full pre-checkout block needs all four amounts. 已买单 is settlementPrice plus
            // salesPrice, for example 30 + 20 = 50, and a null returnPrice prints as 0.
            if (printInfo.getYinshouPrice() != null && printInfo.getPrivilegePrice() != null && printInfo.getSettlementPrice() != null && printInfo.getSalesPrice() != null) {
                formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元" + "  已买单：" + Utils.formatMoney((printInfo.getSettlementPrice() == null ? new BigDecimal(0) : printInfo.getSettlementPrice()).add(printInfo.getSalesPrice() == null ? new BigDecimal(0) : printInfo.getSalesPrice())) + "元");
                formatName(printlist, "优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元" + "  已退：" + Utils.formatMoney(printInfo.getReturnPrice() == null ? new BigDecimal(0) : printInfo.getReturnPrice()) + "元");
                formatName(printlist, "应收：" + Utils.formatMoney(printInfo.getYinshouPrice()) + "元");
            } else if (printInfo.getPrivilegePrice() != null) {
                formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元" + "  优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元");
            } else {
                formatName(printlist, "小计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元");
            }
            if (printInfo.getGiftPrice() != null && printInfo.getGiftPrice().compareTo(new BigDecimal("0")) > 0) {
                printlist.add("--------------------------------\n");
                printlist.add("备注：赠菜金额：" + Utils.formatMoney(printInfo.getGiftPrice()) + "元\n");
            }
        } else if (printType == PRINT_CALL_UP_DISH || printType == PRINT_RETURN_DISH) {
            //不做处理
        } else {
            // Add-dish, menu and unknown types print totals only when the total string is
            // non-empty, using the same return and discount split as checkout without a receivable
            // amount.
            if (!Utils.isEmpty(printInfo.getTotalPrice())) {
                if (printInfo.getReturnPrice() != null && printInfo.getReturnPrice().compareTo(new BigDecimal(0)) <= 0 && printInfo.getPrivilegePrice() != null) {
                    formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元" + "  优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元");
                } else if (printInfo.getReturnPrice() != null && printInfo.getReturnPrice().compareTo(new BigDecimal(0)) > 0 && printInfo.getPrivilegePrice() != null) {
                    formatName(printlist, "总计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元" + "  优惠：" + Utils.formatMoney(printInfo.getPrivilegePrice()) + "元");
                    formatName(printlist, "已退：" + Utils.formatMoney(printInfo.getReturnPrice()) + "元");
                } else {
                    formatName(printlist, "小计：" + Utils.formatMoney(new BigDecimal(printInfo.getTotalPrice())) + "元");
                }
            }
        }
    }

    /**
     * One StringBuilder is reused for every price row and cleared after each dish.
     */
    private void getsaleOrder1PaperContent() {
        StringBuilder stringBuffer = new StringBuilder();
        List<OrderDish> orderDishList = printInfo.getPrintDetail();
        BigDecimal quantity = new BigDecimal(0);
        for (int i = 0; i < orderDishList.size(); i++) {
            OrderDish saleOrder1Item = orderDishList.get(i);
            // Returned items (status "2") are left out of the count, and an empty quantity counts
            // as 1: quantities "2", "" and a returned "3" give 3.
            if (!"2".equals(saleOrder1Item.getReturn_status())) {
                quantity = quantity.add(new BigDecimal(Utils.isEmpty(saleOrder1Item.getQuantity()) ? "1" : saleOrder1Item.getQuantity())); //合计菜品数量
            }
            // The dish is fetched for every row, but it is read only when the order item has no
            // name or no price.
            Dish dish = dishDao.queryBuilder().where(DishDao.Properties.Id.eq(saleOrder1Item.getDish_id())).unique();
            String unitPrice;
            String dishName;
            List<String> tag = new ArrayList<>();
            // A leading space is added so that a marker prepended below reads "[退] name". When no
            // marker is added, the branch below strips the space again.
            if (!Utils.isEmpty(saleOrder1Item.getDish_name())) {
                dishName = " " + saleOrder1Item.getDish_name();
            } else {
                dishName = " " + dish.getDishName();
            }
            if (!Utils.isEmpty(saleOrder1Item.getAttribute())) {
                dishName = dishName + "(" + saleOrder1Item.getAttribute() + ")";
            }
            if (!Utils.isEmpty(orderDishList.get(i).getMemo())) {
                dishName = dishName + "(" + saleOrder1Item.getMemo() + ")";
            }
            if (!Utils.isEmpty(orderDishList.get(i).getTag())) {
                tag = DishListAdapter.getTagStrList(saleOrder1Item.getTag());
            }
            //赠菜
            if ("1".equals(saleOrder1Item.getGift_flag())) {
                dishName = "[赠]" + dishName;
            }
            // Only one status marker is added, and a return wins over any special request. The
            // gift marker is separate, so a returned gift reads "[退][赠] name".
            if ("2".equals(saleOrder1Item.getReturn_status())) {
                dishName = "[退]" + dishName;
            } else if ("1".equals(saleOrder1Item.getSpecial_req())) {
                dishName = "[急]" + dishName;
            } else if ("2".equals(saleOrder1Item.getSpecial_req())) {
                dishName = "[即上]" + dishName;
            } else if ("3".equals(saleOrder1Item.getSpecial_req())) {
                dishName = "[叫起]" + dishName;
            } else if ("4".equals(saleOrder1Item.getSpecial_req())) {
                dishName = "[起菜]" + dishName;
            } else if ("1".equals(orderDishList.get(i).getGift_flag())) {
            } else {
                // Removes the leading space, because no marker was added.
                dishName = dishName.substring(1, dishName.length());
            }
            // Unit price: the item's own price, else the dish's discount price for type "2", else
            // the dish's list price.
            if (!Utils.isEmpty(saleOrder1Item.getPrice())) {
                unitPrice = saleOrder1Item.getPrice();
            } else if ("2".equals(saleOrder1Item.getType())) {
                unitPrice = dish.getDiscountPrice();
            } else {
                unitPrice = dish.getPrice();
            }
            // The name line comes first, then each tag on its own line, then the price row.
            formatName(printlist, dishName);
            for (int j = 0; j < tag.size(); j++) {
                formatName(printlist, tag.get(j));
            }
            // Weighed items (accuracy non-empty and not "0") use widths 8/7/7 and show the weight
            // plus unit in the quantity column. The amount is price × kilegrame × quantity +
            // tag_price × quantity: 40 × 0.5 × 1 with no tag price gives 20.
            if (!"0".equals(saleOrder1Item.getAccuracy()) && !Utils.isEmpty(saleOrder1Item.getAccuracy())) {
                // 称重菜品：数量列显示重量
                stringBuffer.append("      ")
                        .append(textFill(Utils.formatMoney(new BigDecimal(unitPrice)), 8))
                        .append(textFill(saleOrder1Item.getKilegrame() + (Utils.isEmpty(saleOrder1Item.getStandard()) ? "份" : saleOrder1Item.getStandard()), 7))
                        .append(textFill(Utils.formatMoney(Arith.mulBig(Arith.newBigDecimal(unitPrice), Utils.isEmpty(saleOrder1Item.getKilegrame()) ? "1" : saleOrder1Item.getKilegrame()).multiply(new BigDecimal(Utils.isEmpty(saleOrder1Item.getQuantity()) ? "1" : saleOrder1Item.getQuantity())).add((saleOrder1Item.getTag_price() == null ? Arith.newBigDecimal(0) : saleOrder1Item.getTag_price()).multiply(new BigDecimal(Utils.isEmpty(saleOrder1Item.getQuantity()) ? "1" : saleOrder1Item.getQuantity())))), 7));
            } else if (!Utils.isEmpty(unitPrice)) {
                // Ordinary items use widths 9/6/7. The same formula applies, and an empty
                // kilegrame counts as 1: price 12, quantity 3, tag_price 2 gives 12×1×3 + 2×3 =
                // 42. With no unit price, neither row is built and an empty line is added.
                stringBuffer.append("      ")
                        .append(textFill(Utils.formatMoney(new BigDecimal(unitPrice)), 9))
                        .append(textFill(saleOrder1Item.getQuantity() + (Utils.isEmpty(saleOrder1Item.getStandard()) ? "份" : saleOrder1Item.getStandard()), 6))
                        .append(textFill(Utils.formatMoney(Arith.mulBig(Arith.newBigDecimal(unitPrice), Utils.isEmpty(saleOrder1Item.getKilegrame()) ? "1" : saleOrder1Item.getKilegrame()).multiply(new BigDecimal(Utils.isEmpty(saleOrder1Item.getQuantity()) ? "1" : saleOrder1Item.getQuantity())).add((saleOrder1Item.getTag_price() == null ? Arith.newBigDecimal(0) : saleOrder1Item.getTag_price()).multiply(new BigDecimal(Utils.isEmpty(saleOrder1Item.getQuantity()) ? "1" : saleOrder1Item.getQuantity())))), 7));
            }
            formatName(printlist, stringBuffer.toString());
            stringBuffer.setLength(0);
        }
        // The totals block appears only when the order has a total string.
        printlist.add("===============================\n");
        if (printInfo.getTotalPrice() != null) {
            getYinShouShishou(quantity);
        }
        printlist.add("\n\n\n\n");
        stringBuffer.setLength(0);

    }

    /**
     * 格式化文字，与中英混合排版
     */
    public void formatName(List<String> printlist, String name) {
        // Example on a dedai device: twenty Chinese characters reach width 32 after the sixteenth,
        // so the seventeenth (i = 16) makes 34. The first sixteen become one line and the last
        // four are wrapped recursively. Full-width punctuation and '.' count as 2, so prices take
        // more width than their digits suggest.
        if (isDedaiDevice) {
            int charLength = 0;
            int chineseLength = 0;
            for (int i = 0; i < name.length(); i++) {
                char item = name.charAt(i);
                if (item >= 'A' && item <= 'Z' || item >= 'a' && item <= 'z') {
                    //英文等长度字符
                    charLength = charLength + 1;
                } else if (item >= '0' && item <= '9') {
                    charLength = charLength + 1;
                } else if (item == ' ' || item == '[' || item == ']' || item == '(' || item == ')') {
                    charLength = charLength + 1;
                } else {
                    //其他字符按照双字符
                    chineseLength = chineseLength + 2;
                }
                // Each ASCII letter, digit, space, square bracket or parenthesis counts as width
                // 1; every other character counts as 2. When the running width passes 32, the
                // first i characters become one line, ending before the character that crossed
                // the limit, and the remainder is wrapped recursively.
                if (charLength + chineseLength > 32) {
                    printlist.add(name.substring(0, i) + "\n");
                    formatName(printlist, name.substring(i));
                    return;
                }
            }

            printlist.add(name + "\n");
        } else {
            // Other devices get the text unchanged, with no wrapping.
            printlist.add(name + "\n");
        }
    }


    /**
     * 交接班打印
     *
     * @param handOver        交接班的内容
     * @param otherPayList    其他形式的支付
     * @param shangjiaoPrice  上缴金额
     * @param cause           差额原因
     */
    public void printHanOver(GallavoResponseMsg.HandOver handOver, List<GallavoResponseMsg.OtherPayList> otherPayList, String shangjiaoPrice, String cause) {

        // Used below to turn each other payment channel code into its configured display name.
        PayTypeDao payTypeDao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getPayTypeDao();
        //打印title
        final List<String> printlist = new ArrayList<>();
        // A local list, so this slip never touches the printlist field used by order jobs.
        // printContext may still replace printerTask.
        printlist.add("\n\n\n\n\n\n");
        printlist.add("             关班单\n");
        printlist.add("日期：    " + Utils.formatToday() + "\n");
        if (!Utils.isEmpty(handOver.manageName)) {
            printlist.add("员工：    " + handOver.manageName + "\n");
        }
        if (!Utils.isEmpty(handOver.gmtCreate)) {
            printlist.add("上班时间：    " + Utils.formatDate(new Date(Long.parseLong(handOver.gmtCreate))) + "\n");
        }
        // Closing time is the moment of printing, and the shift length below runs from gmtCreate
        // up to now through Utils.getDatePoor.
        printlist.add("关班时间：    " + Utils.formatDate(new Date()) + "\n");
        if (!Utils.isEmpty(handOver.gmtCreate)) {
            printlist.add("上班时长：    " + Utils.getDatePoor(new Date(), new Date(Long.parseLong(handOver.gmtCreate))) + "\n");
        }
        printlist.add("交接班信息：    " + "\n");
        if (!Utils.isEmpty(handOver.allBusiness)) {
            printlist.add("收入总额：￥" + Utils.formatMoney(new BigDecimal(handOver.allBusiness)) + "\n");
        }
        if (!Utils.isEmpty(handOver.cashStart)) {
            printlist.add("预备金额：￥" + Utils.formatMoney(new BigDecimal(handOver.cashStart)) + "\n");
        }
        if (!Utils.isEmpty(handOver.cashBusiness)) {
            printlist.add("现金收入：￥" + Utils.formatMoney(new BigDecimal(handOver.cashBusiness)) + "\n");
        }
        // Amount due is float plus cash takings: 200 + 1350.5 gives 1550.5. It is printed only
        // when both are present.
        if (!Utils.isEmpty(handOver.cashBusiness) && !Utils.isEmpty(handOver.cashStart)) {
            printlist.add("应缴金额：￥" + Utils.formatMoney((new BigDecimal(handOver.cashStart).add(new BigDecimal(handOver.cashBusiness)))) + "\n");
        }
        // shangjiaoPrice is parsed without an empty check, so it must be a numeric string.
        printlist.add("上缴金额：￥" + Utils.formatMoney(new BigDecimal(shangjiaoPrice)) + "\n");
        if (!Utils.isEmpty(handOver.payAli)) {
            printlist.add("支付宝收入：￥" + Utils.formatMoney(new BigDecimal(handOver.payAli)) + "\n");
        }
        if (!Utils.isEmpty(handOver.payWechart)) {
            printlist.add("微信收入：￥" + Utils.formatMoney(new BigDecimal(handOver.payWechart)) + "\n");
        }
        if (!Utils.isEmpty(handOver.payCard)) {
            printlist.add("刷卡收入：￥" + Utils.formatMoney(new BigDecimal(handOver.payCard)) + "\n");
        }
        if (otherPayList != null && otherPayList.size() > 0) {
            for (int i = 0; i < otherPayList.size(); i++) {
                // Each channel is matched by pay_value, and a channel with no match prints with a
                // blank name before the amount.
                PayType payType = payTypeDao.queryBuilder().where(PayTypeDao.Properties.Pay_value.eq(otherPayList.get(i).payChannel)).unique();
                if (payType != null) {
                    printlist.add(payType.getPay_name() + "：￥" + Utils.formatMoney(new BigDecimal(otherPayList.get(i).amount)) + "\n");
                } else {
                    printlist.add("  ：￥" + Utils.formatMoney(new BigDecimal(otherPayList.get(i).amount)) + "\n");
                }
            }
        }
        // The cause goes through formatName so it wraps on dedai devices. Both branches end with
        // the same trailing feed.
        if (!Utils.isEmpty(cause)) {
            formatName(printlist, "差额原因： " + cause);
            printlist.add("\n\n\n\n\n");
        } else {
            printlist.add("\n\n\n\n\n");
        }
        printContext(printlist);

    }

    /**
     * 获取支付方式名称
     *
     * @param payType 支付方式代码
     * @return 支付方式名称，未知代码原样返回
     */
    private static String getPayType(String payType) {
        // Null gives "", which makes the title builder skip the 支付方式 line. Unknown codes print as
        // they are.
        if (payType == null) {
            return "";
        }
        switch (payType) {
            case "PAY_CASH":
                return "现金支付";
            case "PAY_MPOS":
                return "银行卡支付";
            case "PAY_ALIPAY":
                return "支付宝支付";
            case "PAY_WECHAT":
                return "微信支付";
            default:
                return payType;
        }
    }


    /**
     * 获取文字填充空格，不足length以空格填充，不能处理中文
     *
     * @param src    要操作的原始字符串
     * @param length 需要的长度
     * @return 填充空格的字符串
     */
    public static String textFill(String src, int length) {
        // Pads on the right by character count: "12.00" at width 8 becomes "12.00" plus three
        // spaces. Longer text is not cut, so it pushes the following columns right. A Chinese
        // character counts as one here although it prints wider.
        String dest = src;
        if (src.length() < length) {
            // 字符串长度不足，调用getFill()来实现这一功能
            dest += getFill(length - src.length());
        }
        return dest;
    }

    /**
     * 获取空格
     *
     * @param i 需要打印的空格长度
     * @return 空格字符串
     */
    private static String getFill(int i) {
        // Builds i spaces by repeated concatenation, and zero or a negative count gives "".
        String dest = "";
        for (int m = 0; m < i; m++)
            dest += " ";
        return dest;
    }

    /**
     * 打印方法
     *
     * @param text 要打印的文字
     */
    public static void printExternal(String text) {
        // Print errors are caught and logged here, so callers never see them.
        try {
            printString(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开钱箱
     */
    public static void openCashBox() {
        // The device routing is in openDeviceCashBox.
        openDeviceCashBox();
    }

	
	/**
	 * 由于印制不同批次主机打印机的配备不相同,调用第三方接口时,需要根据不同的批次
	 * 进入到对应的接口方法
	 */
	
	public static void printString(String print) {
		// Each call fetches the app singleton, so routing follows the device type at print time
		// rather than any cached flag.
		EBossssssApp app=EBossssssApp.getInstance();
		// First-generation devices and any model of neither generation use the built-in printer.
		if(!app.isSecondGenerationDevice()){
			try {
				PrinterService.getService().setMargin(0, 0);
				PrinterService.getService().printString(print,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			// The second-generation dock prints the text and then gets a feedPaper call.
			app.getDock().printString(print,1);
			app.getDock().feedPaper(2);
		}
	}
	
	/**
	 * Uses the same routing as printString, except that first-generation devices get margin (1, 1)
	 * and devices of neither generation get (0, 0).
	 */
	public static void printApplyCreditString(String print) {
		EBossssssApp app=EBossssssApp.getInstance();
		if(app.isFirstGenerationDevice()){
			try {
				PrinterService.getService().setMargin(1, 1);
				PrinterService.getService().printString(print,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(app.isSecondGenerationDevice()){
			app.getDock().printString(print,1);
			app.getDock().feedPaper(2);
		}else{
			try {
				PrinterService.getService().setMargin(0, 0);
				PrinterService.getService().printString(print,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	/**
	 * Second-generation devices open the drawer through the dock, and every other device uses
	 * MoneyBoxService.
	 */
	private static void openDeviceCashBox() {
		EBossssssApp app=EBossssssApp.getInstance();
		if(app.isFirstGenerationDevice()){
			MoneyBoxService.getInstance().openMoneyBox(true);
		}else if(app.isSecondGenerationDevice()){
			app.getDock().openCashBox();
		}else{
			MoneyBoxService.getInstance().openMoneyBox(true);
		}
	}
}

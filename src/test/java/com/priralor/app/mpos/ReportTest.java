/*
 * Robolectric tests of the reporting screens: order management, the statistics charts, the dish
 * ranking and the account's bill list. sales builds one fixed day of trade through the UI, with
 * two tables, two dishes, an open 28.00 order on A2 and a 68.00 cash-paid order on A1, and keeps
 * both gateway order maps in open and paid. Each test then opens the reports screen from home and
 * reads adapters, text views and charts, checking them against the gateway's records. Loading runs
 * asynchronously, so the tests poll with waitFor rather than asserting right after a click.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.priralor.app.mpos.activity.AccountActivity;
import com.priralor.app.mpos.activity.ChoosePrivilegeActivity;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;
import com.priralor.app.mpos.activity.PayBillActivity;
import com.priralor.app.mpos.activity.PayTypeActivity;
import com.priralor.app.mpos.activity.SellRecordActivity;

import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.widget.MyChartView;
import gallavo.mpos.widget.TimePickerPopWindow;
import gateway.GatewayServer;
import gateway.OrderMethods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Order lookup, the statistics charts, the dish ranking and the account's bill page. */
public class ReportTest extends AppTest {
    /**
     * Set by sales or directly by a test; reports() and open start from it.
     */
    private HomeActivity home;
    private OrderTableActivity tables;
    /**
     * Gateway order maps returned by order: paid is A1's, open is A2's; later steps read their
     * orderNo and operationStatus.
     */
    private Map<String, Object> paid, open;

    /**
     * Builds the row view fresh (convertView null) and collects its texts, so assertions see what
     * the adapter shows at that position.
     */
    private static List<String> row(AdapterView<?> list, int pos) {
        return texts(list.getAdapter().getView(pos, null, list));
    }

    /** Opens this table for 2 guests, orders the dishes at these positions and sends them: the order. */
    private Map<String, Object> order(int table, int... dishes) {
        // Tables are tapped by grid position: in sales, 0 is A1 and 1 is A2.
        tap(tables.findViewById(R.id.order_table_gridview), table);
        // Dish positions: 0 is 宫保鸡丁 and 1 is 拍黄瓜; a repeated position orders that dish again.
        return send(guests("2"), dishes);
    }

    /**
     * The store's sales made through the app: tables A1, A2, dishes 宫保鸡丁 28.00 (热菜) and 拍黄瓜 12.00 (凉菜);
     * A2 orders 宫保鸡丁 and stays open, A1 orders 宫保鸡丁 x2 and 拍黄瓜 and pays 68.00 in cash.
     */
    private void sales() {
        home = toHome();
        // add returns the new record's id, which links each table to its class and each dish to
        // its dish class.
        Object hall = add("table_class", "table_class_name", "大厅", "table_person_num", "4");
        add("table", "table_name", "A1", "table_person_num", "4", "table_class_id", hall, "table_status", "1", "sort_no", "1");
        add("table", "table_name", "A2", "table_person_num", "4", "table_class_id", hall, "table_status", "1", "sort_no", "2");
        Object hot = add("dish_class", "name", "热菜", "parent_id", "", "class_lvl", "1", "sort_no", "1");
        Object cold = add("dish_class", "name", "凉菜", "parent_id", "", "class_lvl", "1", "sort_no", "2");
        add("dish", "dishes_name", "宫保鸡丁", "alphabet_cn", "GBJD", "price", "28.00", "enough_flag", "1", "dishes_type", "1",
                "dishes_class_id", hot, "dishes_sort", "1", "flag", "2");
        add("dish", "dishes_name", "拍黄瓜", "alphabet_cn", "PHG", "price", "12.00", "enough_flag", "1", "dishes_type", "1",
                "dishes_class_id", cold, "dishes_sort", "2", "flag", "2");
        // The sync service imports the records; polling until 2 tables and 4 pay types are local
        // proves the import finished.
        runStartedService(DataSyncService.class);
        waitFor("the import", () -> db().getTablesDao().count() == 2 && db().getPayTypeDao().count() == 4);
        tables = tables(home);
        open = order(1, 0);
        // A1: 2 x 28.00 + 12.00 = 68.00; A2 (ordered just above): 28.00.
        paid = order(0, 0, 0, 1);
        // Wait for the table screen's total before paying, so checkout sees all three lines.
        waitFor("A1's dishes", () -> texts(tables.findViewById(R.id.order_table_layout)).toString().contains("总计：￥68.00"));
        tables.findViewById(R.id.btn_buy_order).performClick();
        follow(ChoosePrivilegeActivity.class).findViewById(R.id.btn_pay).performClick();
        PayTypeActivity types = follow(PayTypeActivity.class);
        List<PayType> all = db().getPayTypeDao().loadAll();
        // The grid position tapped is the index of the PAY_CASH entry in loadAll's list, so grid
        // order is taken to follow loadAll order.
        for (int i = 0; i < all.size(); i++) {
            if ("PAY_CASH".equals(all.get(i).getPay_value())) {
                tap(types.findViewById(R.id.gv_pay_types), i);
            }
        }
        PayBillActivity bill = follow(PayBillActivity.class);
        // Pays exactly the amount due, then submits.
        bill.findViewById(R.id.rb_pay_mach_price).performClick();
        bill.findViewById(R.id.btn_submit_pay).performClick();
        // The payment is complete once the gateway marks A1's order operationStatus "1".
        waitFor("the payment", () -> "1".equals(paid.get("operationStatus")));
    }

    /** Home's 统计 tile: the reports screen (on its 订单管理 tab). */
    private SellRecordActivity reports() {
        return open(home, R.id.home_statistic_layout, SellRecordActivity.class);
    }

    /** Taps a tab of the reports screen and returns the page it shows. */
    private static View tab(Activity reports, int tab, String page) {
        reports.findViewById(tab).performClick();
        // Idling the main looper commits the fragment switch so the tag lookup below finds the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        return reports.getFragmentManager().findFragmentByTag(page).getView();
    }

    /** Today picked in the date window the app just showed. */
    private static void pickToday() {
        TimePickerPopWindow w = (TimePickerPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup wheels = (ViewGroup) w.getContentView();
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so +1 gives the value the month wheel shows; wheels 0..2
        // are year, month and day.
        int[] today = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < today.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(today[i]);
        }
        // NumberPicker.setValue does not notify listeners, so the window's onValueChange is called
        // by hand.
        w.onValueChange(null, 0, 0);
        // The child after the three wheels is clicked to confirm the date.
        wheels.getChildAt(today.length).performClick();
    }

    /** What a chart shows: label -> value of its first data set. */
    private static Map<String, Float> shown(ChartData<?> data) {
        // Pairs each x label with the y value at the same index of data set 0; a repeated label
        // keeps only its last value.
        Map<String, Float> out = new HashMap<>();
        for (int i = 0; i < data.getXVals().size(); i++) {
            out.put(data.getXVals().get(i), data.getDataSets().get(0).getYVals().get(i).getVal());
        }
        return out;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedSummedFilteredSearchedShownInDetailAndTheReceiptReprinted() throws Exception {
        onDevice("Allwinner-Tablet");
        sales();
        // The reports screen opens on its order-management fragment.
        View page = reports().getFragmentManager().findFragmentByTag("OrderManagerFragment").getView();
        AdapterView<?> list = page.findViewById(R.id.lv_order);
        waitFor("the orders", () -> list.getAdapter().getCount() == 2 && text(page, R.id.tv_order_sum_price).length() > 0);
        // Row 0 is A1, paid 68.00, settled; row 1 is A2, 28.00, unsettled.
        assertTrue(row(list, 0).containsAll(List.of(str(paid.get("orderNo")), "A1", "￥68.00", "￥0.00", "已结清")));
        assertTrue(row(list, 1).containsAll(List.of(str(open.get("orderNo")), "A2", "￥28.00", "未结清")));
        // Summary: 2 orders totalling 96.00 = 68.00 + 28.00, paid 68.00, unpaid 28.00, actual
        // 68.00, with the two other amounts at 0.00.
        assertEquals(List.of("订单总额(2笔)", "￥96.00", "￥0.00", "￥0.00", "￥68.00", "￥28.00", "￥68.00"),
                List.of(text(page, R.id.tv_order_sum_price_num), text(page, R.id.tv_order_sum_price), text(page, R.id.tv_order_return_price),
                        text(page, R.id.tv_order_sale_price), text(page, R.id.tv_order_pay_price), text(page, R.id.tv_order_unpay_price),
                        text(page, R.id.tv_order_actual_price)));

        page.findViewById(R.id.tv_order_no).performClick();
        ((TextView) page.findViewById(R.id.et_order_id)).setText(str(open.get("orderNo")));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("A2"));
        page.findViewById(R.id.tv_order_no).performClick();
        ((Spinner) page.findViewById(R.id.spinner_status)).setSelection(2);
        waitFor("the settled orders", () -> list.getAdapter().getCount() == 1 && text(page, R.id.tv_order_sum_price_num).equals("订单总额(1笔)"));

        // lines that came in with an empty weight (kilegrame "") show as plain portions
        gateway.where("sub", "order_no", str(paid.get("orderNo")))
                .forEach(sub -> OrderMethods.goods(sub).forEach(g -> g.put("kilegrame", "")));
        // Opens the detail of row 0, the paid A1 order.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_order_detail).performClick();
        waitFor("the detail", () -> page.findViewById(R.id.ll_order_detial).getVisibility() == View.VISIBLE);
        // Person count "2" comes from guests("2") in order.
        assertEquals(List.of(str(paid.get("orderNo")), "A1", "2", "已结清", "￥68.00", "￥0.00"), List.of(text(page, R.id.tv_detail_order_no),
                text(page, R.id.tv_detail_table_id), text(page, R.id.tv_detail_person_num), text(page, R.id.tv_detail_order_status),
                text(page, R.id.tv_detail_settlement_price), text(page, R.id.tv_detail_yingfu_amount)));
        AdapterView<?> lines = page.findViewById(R.id.lv_detail_sub);
        // Dish rows sit at indexes 2 and 3: 宫保鸡丁 2 portions = 2 x 28.00 = 56.00, 拍黄瓜 1 portion =
        // 12.00.
        assertTrue(row(lines, 2).containsAll(List.of("宫保鸡丁", "2份", "￥56.00")));
        assertTrue(row(lines, 3).containsAll(List.of("拍黄瓜", "1份", "￥12.00")));
        assertTrue(row(page.findViewById(R.id.lv_payment), 0).containsAll(List.of("支付成功", "PAY_CASH", "￥68.00")));
        // Clearing the log keeps the earlier receipt from satisfying the reprint check.
        ShadowLog.clear();
        page.findViewById(R.id.tv_print_order).performClick();
        waitFor("the reprint", () -> printed().contains("结账单(重打印)"));
        assertTrue(printed(), printed().contains("宫保鸡丁") && printed().contains("拍黄瓜"));
    }

    @Test
    public void statisticsChartPaymentsByPayTypeSalesByDishClassAndByHour() {
        sales();
        View page = tab(reports(), R.id.btn_sell_statistics, "SellStatisticFragment");
        // The end day is set to today so the period includes the sales just made.
        page.findViewById(R.id.tv_end_day).performClick();
        pickToday();
        waitFor("the pay-type chart", () -> page.findViewById(R.id.piechart) != null);
        PieChart pie = page.findViewById(R.id.piechart);
        // Only cash was paid, so the pie has one slice, 现金 68, and its centre shows the total and
        // the count of 1.
        assertEquals(Map.of("现金", 68f), shown(pie.getData()));
        assertTrue(pie.getCenterText().toString(), pie.getCenterText().toString().contains("￥68.00\n(共计1笔)"));
        page.findViewById(R.id.rb_dishes).performClick();
        waitFor("the dish-class chart", () -> page.findViewById(R.id.barchart) != null);
        // By dish class: 热菜 56 (2 x 28.00) and 凉菜 12.
        assertEquals(Map.of("热菜", 56f, "凉菜", 12f), shown(((BarChart) page.findViewById(R.id.barchart)).getData()));
        page.findViewById(R.id.rb_time_frame).performClick();
        waitFor("the hour chart", () -> page.findViewById(R.id.sell_chart_view) != null);
        Map<String, Double> hours = ((MyChartView) page.findViewById(R.id.sell_chart_view)).getMap();
        Map<String, Object> payment = gateway.where("payment", "payStatus", "1").get(0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(str(payment.get("gmtFinished"))));
        int h = c.get(Calendar.HOUR_OF_DAY);
        // Hours 8 through 21 inclusive give 14 buckets; the payment's hour holds 68 only when it
        // falls in that range, otherwise no bucket exists for it.
        assertEquals(14, hours.size());
        assertEquals(h >= 8 && h <= 21 ? Double.valueOf(68) : null, hours.get(h + ":00"));
        // two payments with pay types this device has not synced yet: both unnamed, summed in one slice
        add("payment", "payChannel", add("pay_type", "pay_name", "美团", "type", "2"), "amount", "20.00",
                "payStatus", "1", "gmtFinished", GatewayServer.now());
        add("payment", "payChannel", add("pay_type", "pay_name", "饿了么", "type", "2"), "amount", "10.00",
                "payStatus", "1", "gmtFinished", GatewayServer.now());
        page.findViewById(R.id.rb_pay_way).performClick();
        waitFor("the pay-type chart again", () -> page.findViewById(R.id.piechart) != null);
        // The two unsynced pay types both show an empty label, so 20.00 + 10.00 = 30 lands in one
        // slice next to 现金 68.
        assertEquals(Map.of("现金", 68f, "", 30f), shown(((PieChart) page.findViewById(R.id.piechart)).getData()));
    }

    @Test
    public void rankingListsTheSettledDishesBestSellingFirst() {
        sales();
        View page = tab(reports(), R.id.btn_sell_ranking, "SellRankingFragment");
        page.findViewById(R.id.end_time).performClick();
        pickToday();
        // The end-date label shows the picked day as "结束日期:" plus today.
        assertEquals("结束日期:" + GatewayServer.today(), text(page, R.id.end_time));
        AdapterView<?> grid = page.findViewById(R.id.selled_dishes_gridview);
        waitFor("the ranking", () -> grid.getAdapter() != null);
        // Two dishes, best-selling first: 宫保鸡丁 sold 2 (56.00), then 拍黄瓜 sold 1 (12.00).
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(List.of("宫保鸡丁", "￥56.00", "已售2份"), row(grid, 0));
        assertEquals(List.of("拍黄瓜", "￥12.00", "已售1份"), row(grid, 1));
    }

    @Test
    public void theAccountsBillListsTheSettledOrders() {
        sales();
        AccountActivity account = open(home, R.id.home_account_layout, AccountActivity.class);
        // The account screen shows its bill fragment on opening.
        AdapterView<?> list = account.getFragmentManager().findFragmentByTag("BillDetailFragment").getView()
                .findViewById(R.id.bill_detail_listview);
        waitFor("the bill", () -> list.getAdapter().getCount() > 0);
        // Only the settled A1 order is listed; A2 stays off the bill. Index 1 of the row is not
        // checked.
        assertEquals(1, list.getAdapter().getCount());
        List<String> bill = row(list, 0);
        assertEquals(List.of(str(paid.get("orderNo")), "A1", "￥68.00"), List.of(bill.get(0), bill.get(2), bill.get(3)));
    }

    @Test
    public void aPeriodWithoutSalesShowsNoRecord() {
        home = toHome();
        SellRecordActivity reports = reports();
        // With no sales the order list toasts that there is no more data.
        waitFor("the empty list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        View statistics = tab(reports, R.id.btn_sell_statistics, "SellStatisticFragment");
        waitFor("no record", () -> texts(statistics.findViewById(R.id.selled_ranking_layout)).equals(List.of("暂无记录")));
        View ranking = tab(reports, R.id.btn_sell_ranking, "SellRankingFragment");
        waitFor("no record", () -> ranking.findViewById(R.id.layout_no_record).getVisibility() == View.VISIBLE);
        AccountActivity account = open(home, R.id.home_account_layout, AccountActivity.class);
        // The bill tab is clicked and the looper idled so its fragment exists before lookup.
        account.findViewById(R.id.btn_bill_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bill = account.getFragmentManager().findFragmentByTag("BillDetailFragment").getView();
        waitFor("no record", () -> bill.findViewById(R.id.has_no_record_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClerkWithout0502IsRefusedTheStatisticsButGetsTheRanking() {
        loginAsMember();
        // This clerk holds 0501 and 0503 but not 0502.
        gateway.insert("clerk", map("store_no", storeNo(),
                "clerk_account", "8001", "clerk_password", "123456", "clerk_name", "小张", "clerk_role_name", "店员",
                "clerk_authority", "0501,0503"));
        typeLogin(start(), "8001", "123456");
        Activity begin = follow(HandoverBeginActivity.class);
        ((TextView) begin.findViewById(R.id.et_start_cash)).setText("50");
        begin.findViewById(R.id.btn_kaiban).performClick();
        home = follow(HomeActivity.class);
        SellRecordActivity reports = reports();
        reports.findViewById(R.id.btn_sell_statistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Statistics is refused with a dialog and its fragment is never added.
        assertTrue(dialogTexts().contains("无法使用该功能"));
        assertEquals(null, reports.getFragmentManager().findFragmentByTag("SellStatisticFragment"));
        // The ranking tab still opens; tab would throw if its fragment were missing.
        tab(reports, R.id.btn_sell_ranking, "SellRankingFragment");
    }
}

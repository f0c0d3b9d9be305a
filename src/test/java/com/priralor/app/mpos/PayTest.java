/*
 * Drives the point-of-sale app's checkout end to end under Robolectric against a test gateway.
 * orderedTable seeds a store, syncs it and orders one table; each test then goes through the
 * privilege screen (checkout), the merged bill and pay-type screen (merge), and one pay type
 * (pay). Cash, voucher, scanned wallet codes and bank cards are covered, and each test checks
 * gateway records, printed text, dialogs and toasts. Fields shared between helpers carry the
 * current screens and the voucher id, so orderedTable must run first in every test. scan and
 * cardRead stand in for hardware: a local HTTP dock and a card read that skips the reader.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.priralor.app.mpos.activity.BankcardOrderActivity;
import com.priralor.app.mpos.activity.ChoosePrivilegeActivity;
import com.priralor.app.mpos.activity.CustomerSignActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;
import com.priralor.app.mpos.activity.PayBillActivity;
import com.priralor.app.mpos.activity.PayTypeActivity;
import com.priralor.app.mpos.activity.SettingActivity;

import gallavo.mpos.catering.db.dao.OrderMerge;
import gallavo.mpos.catering.db.dao.PayType;
import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;

import org.apache.http.Header;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Checkout of an ordered table, privileges, the merged bill, each way to pay, the slips. */
@Config(shadows = PayTest.InjectingInputManager.class)
public class PayTest extends AppTest {
    /**
     * Home screen kept from orderedTable so a later test can open the settings screen from it.
     */
    private Activity home;
    private OrderTableActivity tables;
    private PayTypeActivity types;
    /**
     * Gateway id of the inserted voucher pay type, used as both its id and its pay_value, so
     * pay(types, voucher) can find it.
     */
    private String voucher;

    /**
     * On this model: login, a store with tables A1, A2, dishes 宫保鸡丁 28.00 and 酸菜鱼 38.00, a 8折 discount on
     * 酸菜鱼 and a voucher pay type, the data sync, then 点餐 and A1 opened and ordered with both dishes.
     */
    private Map<String, Object> orderedTable(String model) throws Exception {
        // The device model passed in selects the app's behaviour; every test but the sign-in one
        // uses the same tablet model.
        onDevice(model);
        home = toHome();
        // A dialog shown on reaching home is dismissed with its cancel button so later clicks
        // reach the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Object hall = add("table_class", "table_class_name", "大厅", "table_person_num", "4");
        add("table", "table_name", "A1", "table_person_num", "4", "table_class_id", hall, "table_status", "1", "sort_no", "1");
        add("table", "table_name", "A2", "table_person_num", "4", "table_class_id", hall, "table_status", "1", "sort_no", "2");
        Object hot = add("dish_class", "name", "热菜", "parent_id", "", "class_lvl", "1", "sort_no", "1");
        add("dish", "dishes_name", "宫保鸡丁", "alphabet_cn", "GBJD", "price", "28.00", "enough_flag", "1", "dishes_type", "1",
                "dishes_class_id", hot, "dishes_sort", "1", "flag", "2");
        Object fish = add("dish", "dishes_name", "酸菜鱼", "alphabet_cn", "SCY", "price", "38.00", "enough_flag", "1",
                "dishes_type", "1", "dishes_class_id", hot, "dishes_sort", "2", "flag", "2");
        // The discount applies only to the fish dish (by id, no classes), so 0.8 of 38.00 gives
        // 7.60 off, as the privilege test checks.
        add("discount", "discount_name", "折扣", "discount_type", "1", "discount_count", "0.8", "dish_ids", str(fish), "class_ids", "");
        voucher = gateway.nextId();
        gateway.insert("pay_type", map("id", voucher, "pay_id", voucher, "pay_name", "代金券", "pay_value", voucher, "type", "2",
                "store_no", storeNo()));
        runStartedService(DataSyncService.class);
        // Five pay types are expected after the sync, the voucher inserted above among them; the
        // count also tells the sync has finished.
        waitFor("the import", () -> db().getTablesDao().count() == 2 && db().getPayTypeDao().count() == 5);
        tables = tables(home);
        tap(grid(), 0);
        // The returned map is the gateway's order record, and tests read its operationStatus,
        // settlementPrice and orderMergeNo after later steps, so they rely on it being updated in
        // place.
        Map<String, Object> order = send(guests("2"), 0, 1);
        // The order area shows 总计 only once the sent dishes are back on screen.
        waitFor("the sent dishes", () -> texts(tables.findViewById(R.id.order_table_layout)).toString().contains("总计"));
        return order;
    }

    private AdapterView<?> grid() {
        return tables.findViewById(R.id.order_table_gridview);
    }

    /** The texts of A1's cell on the table screen. */
    private List<String> a1() {
        // Builds A1's cell straight from the adapter (position 0, no recycled view), so it
        // reflects the current data even when the grid has not laid out.
        return texts(grid().getAdapter().getView(0, null, grid()));
    }

    /** 结账 on the table screen: the privilege screen. */
    private ChoosePrivilegeActivity checkout() {
        tables.findViewById(R.id.btn_buy_order).performClick();
        return follow(ChoosePrivilegeActivity.class);
    }

    /** 结账 on the privilege screen: the merged bill is made and the pay types shown. */
    private static PayTypeActivity merge(ChoosePrivilegeActivity privilege) {
        privilege.findViewById(R.id.btn_pay).performClick();
        return follow(PayTypeActivity.class);
    }

    /** Taps the pay type of this value. */
    private static void pay(PayTypeActivity types, String payValue) {
        // Grid position is taken to be the DAO's loadAll order, so this only works while the
        // adapter lists pay types in that order.
        List<PayType> all = db().getPayTypeDao().loadAll();
        for (int i = 0; i < all.size(); i++) {
            if (payValue.equals(all.get(i).getPay_value())) {
                tap(types.findViewById(R.id.gv_pay_types), i);
                return;
            }
        }
        // Reached when no kept pay type has this value; the message is the value looked for.
        throw new AssertionError(payValue);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the first order row of the privilege screen. */
    private static List<String> row(ChoosePrivilegeActivity privilege) {
        AdapterView<?> list = privilege.findViewById(R.id.lv_order_tables);
        return texts(list.getAdapter().getView(0, null, list));
    }

    /** The view under this root showing this text. */
    private static View find(View root, String text) {
        // Depth-first and pre-order: the root is checked before its children, and the first match
        // wins. Null means no view has the exact text, and callers dereference the result
        // directly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * What PayTypeActivity does once the card reader (hardware, absent here) has read a card and its PIN: the payment
     * record is made and the signature screen opened with the card data; the customer signs there.
     */
    private CustomerSignActivity cardRead() {
        OrderMerge merge = (OrderMerge) types.getIntent().getSerializableExtra("orderMerge");
        // One-element array so the callback can set it; it stays null until either callback runs,
        // and failure sets "" so the wait below still ends.
        String[] answer = new String[1];
        EBossssssApp.getInstance().getGallavoMsgBuilder().createOrderPayment(merge.getAmount().toString(), "1010", "1", merge.getMergeNo(), PHONE,
                "餐饮收银-" + PHONE, PHONE, storeNo()).send(new TextHttpResponseHandler() {
                    public void onSuccess(int status, Header[] headers, String response) {
                        answer[0] = response;
                    }

                    public void onFailure(int status, Header[] headers, String response, Throwable e) {
                        answer[0] = "";
                    }
                });
        waitFor("the payment record", () -> answer[0] != null);
        HashMap<String, String> card = new HashMap<>(Map.of("no", "6222021234567890128", "track2", "6222021234567890128D2512220",
                "pin", "8F3A1C2B4D5E6F70", "ksn", "FFFF9876543210E00001"));
        // The signature screen is built directly with the extras the pay-type screen would pass:
        // the parsed payment JSON, the merge and the card fields.
        CustomerSignActivity sign = Robolectric.buildActivity(CustomerSignActivity.class, new Intent(types, CustomerSignActivity.class)
                .putExtra("orderPaymentInfo", GallavoResponseMsgGenerator.createOrderPaymentMsg(answer[0]).order_pay_json)
                .putExtra("orderMerge", merge).putExtra("cardInfo", card)).setup().get();
        // The pad is found by layout position: two levels up from the 重签 text, child 1 of that
        // group, so a layout change here breaks the lookup.
        View pad = ((ViewGroup) find(sign.getWindow().getDecorView(), "重签").getParent().getParent()).getChildAt(1);
        // A down then a move of 50 by 30 pixels draws a stroke, so the signature is not empty when
        // 确认支付 is pressed.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        return sign;
    }

    /** A terminal bound to this device (term_id) that signed in today. */
    private static void signedInTerminal() {
        SharedPreferencesUtils.setSharedPreString("term_id", "T1234567");
        // Today's date as sign date; without it the app asks for a POS sign-in, as the last test
        // shows.
        SharedPreferencesUtils.setSharedPreString("PosSignDate", Utils.formatDate());
    }

    /** Hands the keys a device injects (the dock's scanner) to the app's window, which Robolectric leaves undone. */
    @Implements(className = "android.hardware.input.InputManagerGlobal", isInAndroidSdk = false)
    public static class InjectingInputManager extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Posting to the main looper delivers the event on the UI thread; the returned boolean
            // is whether the post was queued, not whether the event was handled.
            return new Handler(Looper.getMainLooper()).post(() -> ShadowUiAutomation.injectInputEvent(event));
        }
    }

    /** Plays the scanner dock (the dock_url preference points at it): at a poll it hands over what was scanned. */
    private static HttpServer dock(AtomicReference<String> scanned) throws IOException {
        // Port 0 lets the system pick a free port, which is then written into dock_url.
        HttpServer dock = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dock.createContext("/barcode", ex -> {
            // A poll whose query contains reset gets nothing and leaves the code waiting. Any
            // other poll takes the code and clears it, so each scan is handed over exactly once.
            String code = str(ex.getRequestURI().getRawQuery()).contains("reset") ? null : scanned.getAndSet(null);
            byte[] b = (code == null ? "barcode,0" : "barcode,1\n" + code).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        dock.start();
        SharedPreferencesUtils.setSharedPreString("dock_url", "http://127.0.0.1:" + dock.getAddress().getPort());
        return dock;
    }

    /** The customer's code scanned at the dock lands in the focused code field; the app sends it and, told to wait, shows the query panel. */
    private PayBillActivity scan(String payValue) throws Exception {
        AtomicReference<String> scanned = new AtomicReference<>();
        // The dock must be up and its URL stored before the bill screen starts polling it.
        HttpServer dock = dock(scanned);
        types = merge(checkout());
        pay(types, payValue);
        PayBillActivity bill = follow(PayBillActivity.class);
        // The scanned keys go to the focused view, so the code field must have focus before the
        // code is set.
        bill.findViewById(R.id.et_scan_code).requestFocus();
        scanned.set("134567890123456789");
        try {
            waitFor("the customer's confirmation asked", () -> bill.findViewById(R.id.iv_pay_refresh).isShown());
        } finally {
            // Stopping the app's dock thread and the server in finally keeps either from polling
            // into later steps, even when the wait fails.
            EBossssssApp.getInstance().getDock().exitThread();
            dock.stop(0);
        }
        return bill;
    }

    @Test
    public void cashGivesChangeOpensTheDrawerPrintsTheReceiptAndTheTableClears() throws Exception {
        Map<String, Object> order = orderedTable("Allwinner-Tablet");
        pay(merge(checkout()), "PAY_CASH");
        PayBillActivity bill = follow(PayBillActivity.class);
        // The quick-amount button pays 100.00 (the receipt line below), so change is 100.00 −
        // 66.00 = 34.00.
        bill.findViewById(R.id.rb_pay_mach_price).performClick();
        assertEquals("￥34.00", text(bill, R.id.cash_change));
        bill.findViewById(R.id.btn_submit_pay).performClick();
        // Logs under MoneyBoxService are the test's sign that the cash drawer was asked to open.
        assertTrue(ShadowLog.getLogsForTag("MoneyBoxService").size() > 0);
        waitFor("the receipt", () -> printed().contains("结账单"));
        assertTrue(printed(), printed().contains("支付方式：现金支付") && printed().contains("实收：100.00元 找零:34.00元"));
        assertEquals(List.of("现金支付成功"), dialogTexts());
        // Settlement price 66.00 is 28.00 + 38.00 with no privilege chosen.
        assertEquals(List.of("1", "66.00", "PAY_CASH"), List.of(order.get("operationStatus"), order.get("settlementPrice"),
                gateway.where("payment", "payStatus", "1").get(0).get("payChannel")));

        ShadowDialog.getLatestDialog().dismiss();
        tables = follow(OrderTableActivity.class);
        waitFor("the table status", () -> a1().contains("用餐中"));
        tap(grid(), 0);
        tables.findViewById(R.id.btn_buy_order).performClick();
        // Checking out the paid table again finds nothing left to pay.
        waitFor("nothing due", () -> "支付金额为零".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing needs the confirmation dialog's verify button; only after that does A1 show as
        // free.
        tables.findViewById(R.id.btn_clean_table).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        waitFor("the table cleared", () -> a1().contains("空闲中"));
    }

    @Test
    public void wechatCodeScannedAtTheDockStaysUnpaidAndTheOpenPaymentIsClosedOnBack() throws Exception {
        orderedTable("Allwinner-Tablet");
        PayBillActivity bill = scan("PAY_WECHAT");
        // The payment is read once; the later status checks read this same map after the query and
        // after back.
        Map<String, Object> payment = gateway.where("payment", "payChannel", "PAY_WECHAT").get(0);
        bill.findViewById(R.id.iv_pay_refresh).performClick();
        waitFor("the query", () -> "用户付款中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", payment.get("payStatus"));
        // Closing the query panel and leaving the pay-type screen is what closes the open payment,
        // moving it from 0 to 3.
        bill.findViewById(R.id.btn_x).performClick();
        types.onBackPressed();
        waitFor("the payment closed", types::isFinishing);
        assertEquals("3", payment.get("payStatus"));
    }

    @Test
    public void alipayCodeIsPaidOnceTheCustomerConfirms() throws Exception {
        Map<String, Object> order = orderedTable("Allwinner-Tablet");
        PayBillActivity bill = scan("PAY_ALIPAY");
        // Set after the scan, so the first attempt waits and only the refresh query finds the
        // customer has paid.
        gateway.pay.acquirerPays = true;
        bill.findViewById(R.id.iv_pay_refresh).performClick();
        waitFor("the receipt", () -> printed().contains("支付方式：支付宝支付"));
        assertEquals(List.of("支付成功"), dialogTexts());
        assertEquals("1", order.get("operationStatus"));
    }

    @Test
    public void checkoutShowsTheServersDiscountOrAFixedPricePrintsThePreBillAndTheMergeCanBeCancelled() throws Exception {
        Map<String, Object> order = orderedTable("Allwinner-Tablet");
        ChoosePrivilegeActivity privilege = checkout();
        // One table in the merge, with subtotal 28.00 + 38.00 = 66.00 before any privilege.
        assertEquals(List.of("桌台数(1)", "小计:￥66.00"), List.of(text(privilege, R.id.tv_ordermerge_num), text(privilege, R.id.tv_ordermerge_price)));
        tap(privilege.findViewById(R.id.gv_discount_list), 0);
        // Discount 0 is the 8折 on 酸菜鱼: 38.00 × 0.2 = 7.60 off, leaving 66.00 − 7.60 = 58.40, with
        // 38.00 counted as taking part.
        waitFor("the amount off", () -> row(privilege).contains("本次优惠:￥7.60"));
        assertEquals(List.of("A1", "本次优惠:￥7.60", "参与优惠:￥38.00", "应付：￥58.40"), row(privilege));
        privilege.findViewById(R.id.btn_print_pay_detail).performClick();
        waitFor("the pre-bill", () -> printed().contains("预结账单"));
        assertTrue(printed(), printed().contains("应收：58.40元"));

        ((RadioButton) privilege.findViewById(R.id.rb_fixed_price)).setChecked(true);
        ((TextView) privilege.findViewById(R.id.et_fixed_price)).setText("50");
        // Fixed price 50 replaces the discount: 66.00 − 50.00 = 16.00 off, stored on the merge as
        // amount and discountPrice.
        types = merge(privilege);
        assertEquals(List.of("￥66.00", "-￥16.00", "￥50.00"),
                List.of(text(types, R.id.total_price), text(types, R.id.privilege_price), text(types, R.id.real_price)));
        Map<String, Object> merge = gateway.find("merge", str(order.get("orderMergeNo")));
        assertEquals(List.of("50.00", "16.00", "1"), List.of(merge.get("amount"), merge.get("discountPrice"), merge.get("payStatus")));
        types.onBackPressed();
        // Going back to the privilege screen and cancelling the merge sets its payStatus from 1 to
        // 3 and closes the screen.
        privilege.findViewById(R.id.btn_cancel_merge).performClick();
        waitFor("the merge cancelled", privilege::isFinishing);
        assertEquals("3", merge.get("payStatus"));

        ChoosePrivilegeActivity again = checkout();
        tap(again.findViewById(R.id.gv_discount_list), 0);
        waitFor("the amount off", () -> row(again).contains("本次优惠:￥7.60"));
        // A second tap on the same discount deselects it, so the new merge carries 0.00 off.
        tap(again.findViewById(R.id.gv_discount_list), 0);
        merge(again);
        assertEquals("the discount tapped off", "0.00", gateway.find("merge", str(order.get("orderMergeNo"))).get("discountPrice"));
    }

    @Test
    public void payTypesAreFetchedWhenNoneAreKeptAndABillBeingPaidElsewhereIsStartedAgain() throws Exception {
        orderedTable("Allwinner-Tablet");
        // With no pay types kept, the pay-type screen must fetch them again before pay() can find
        // cash.
        db().getPayTypeDao().deleteAll();
        types = merge(checkout());
        waitFor("the pay types", () -> ((AdapterView<?>) types.findViewById(R.id.gv_pay_types)).getCount() == 5);
        pay(types, "PAY_CASH");
        // Leaving the cash screen with the close button leaves a payment with status 0 open on the
        // gateway.
        follow(PayBillActivity.class).findViewById(R.id.btn_x).performClick();
        Map<String, Object> payment = gateway.where("payment", "payStatus", "0").get(0);

        ChoosePrivilegeActivity again = checkout();
        // The second checkout warns first about the merge already made for this table.
        assertEquals(again.getString(R.string.ordermerge_info), dialogTexts().get(0));
        ShadowDialog.getLatestDialog().dismiss();
        pay(merge(again), "PAY_CASH");
        waitFor("being paid elsewhere", () -> dialogTexts().contains("本桌台正在被其他人支付，请确认是否重新创建支付？"));
        // Confirming starts the payment again: the old payment and its merge are both set to 3 and
        // the app returns to the table screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        follow(OrderTableActivity.class);
        assertEquals(List.of("3", "3"), List.of(payment.get("payStatus"), gateway.find("merge", str(payment.get("mergeNo"))).get("payStatus")));
        // The first pay-type screen is still open underneath and must finish on back.
        types.onBackPressed();
        waitFor("the first screen closed", types::isFinishing);
    }

    @Test
    public void aVoucherOfTheStoreSettlesTheBill() throws Exception {
        Map<String, Object> order = orderedTable("Allwinner-Tablet");
        ChoosePrivilegeActivity privilege = checkout();
        // a fixed price of just what is due is taken
        ((RadioButton) privilege.findViewById(R.id.rb_fixed_price)).setChecked(true);
        // type() is used here rather than setText, and 66 equals the 66.00 due, so the voucher
        // covers the whole bill.
        type(privilege, R.id.et_fixed_price, "66");
        pay(merge(privilege), voucher);
        waitFor("the receipt", () -> printed().contains("支付方式：代金券"));
        assertEquals(List.of("代金券支付成功"), dialogTexts());
        assertEquals(List.of(voucher, "1"), List.of(gateway.where("payment", "payStatus", "1").get(0).get("payChannel"),
                order.get("operationStatus")));
    }

    @Test
    public void cardPaymentNeedsABoundReaderAndTheBankDeclinesByDefault() throws Exception {
        orderedTable("Allwinner-Tablet");
        types = merge(checkout());
        // Without a bound terminal the app refuses the card and only shows the bind dialog.
        pay(types, "PAY_MPOS");
        assertEquals(List.of("请先绑定pos设备"), dialogTexts());
        signedInTerminal();
        pay(types, "PAY_MPOS");
        assertEquals("刷卡器未连接", ShadowToast.getTextOfLatestToast());
        // No reader is connected, so no payment record may exist before the card read is
        // simulated.
        assertTrue(gateway.where("payment", null, null).isEmpty());

        CustomerSignActivity sign = cardRead();
        find(sign.getWindow().getDecorView(), "确认支付").performClick();
        // acquirerPays keeps its default, so the gateway declines and the payment stays at 0.
        waitFor("the answer", () -> dialogTexts().contains("发卡行拒绝交易"));
        assertEquals("0", gateway.where("payment", null, null).get(0).get("payStatus"));
    }

    @Test
    public void cardPaymentPaidWithTheCustomersSignatureUploadsAndPrintsTheSlip() throws Exception {
        Map<String, Object> order = orderedTable("Allwinner-Tablet");
        types = merge(checkout());
        // The acquirer approves here, unlike the decline test, so the bank card slip screen
        // follows the signature.
        gateway.pay.acquirerPays = true;
        find(cardRead().getWindow().getDecorView(), "确认支付").performClick();
        BankcardOrderActivity slip = follow(BankcardOrderActivity.class);
        assertEquals("6222021234567890128", text(slip, R.id.textBankcardNo));
        slip.findViewById(R.id.btn_ok).performClick();
        waitFor("the slip printed", () -> printed().contains("支付方式：银行卡支付"));
        assertEquals(List.of("支付成功"), dialogTexts());
        Map<String, Object> payment = gateway.where("payment", null, null).get(0);
        // A non-empty paySignImg shows the drawn signature was uploaded with the payment.
        assertEquals(List.of("PAY_MPOS", "1", true), List.of(payment.get("payChannel"), order.get("operationStatus"),
                !str(payment.get("paySignImg")).isEmpty()));
    }

    @Test
    public void terminalSignInAsksForTheCardReaderInPaymentAndInDataSync() throws Exception {
        orderedTable("lyj");
        // term_id is set but no sign date, and Bluetooth is on, so this device model is asked to
        // sign in at the reader.
        SharedPreferencesUtils.setSharedPreString("term_id", "T1234567");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        merge(checkout());
        assertEquals("请开启pos进行签到", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next assertion prove that data sync raised the prompt
        // itself.
        ShadowToast.reset();
        SettingActivity setting = open(home, R.id.home_setting_layout, SettingActivity.class);
        tab(setting, "数据同步");
        setting.findViewById(R.id.btn_data_synchronous_code).performClick();
        assertEquals("请开启pos进行签到", ShadowToast.getTextOfLatestToast());
        // Neither path may create a payment while sign-in is pending.
        assertTrue(gateway.where("payment", null, null).isEmpty());
    }
}

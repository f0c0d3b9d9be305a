/*
 * Tests the flows around a working shift: opening a shift with a starting float, the home tiles
 * and the settings pages they lead to, the pad start screen, clerk permission codes, the store
 * verification prompt, and signing off with the shift close and its cash count. Sales are seeded
 * straight onto the gateway as paid orders and payments, so the sign-off screen and the close
 * screen have figures to total. tap() is the shared way to press a tile: it lets the delayed start
 * run and returns the started intent, or null when the tile refuses.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.activity.AccountActivity;
import com.priralor.app.mpos.activity.BookActivity;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.HandoverEndActivity;
import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.ManageActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;
import com.priralor.app.mpos.activity.PadSettingActivity;
import com.priralor.app.mpos.activity.PadStartActivity;
import com.priralor.app.mpos.activity.SellRecordActivity;
import com.priralor.app.mpos.activity.SettingActivity;
import com.priralor.app.mpos.activity.SignOffActivity;
import com.priralor.app.mpos.activity.TakeOutActivity;

import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The home screen: open a shift, the tiles, sign off and close the shift. */
public class ShiftTest extends AppTest {

    @Test
    public void openShiftWithFloatAndDrawer() {
        // loginAsMember is expected to leave the handover-begin screen open, where the float is
        // entered.
        Activity begin = loginAsMember();
        begin.findViewById(R.id.btn_kaiban_cash).performClick();
        // The cash-drawer button is checked through the first log line under the drawer service's
        // tag.
        assertEquals("open", ShadowLog.getLogsForTag("MoneyBoxService").get(0).msg);
        ((TextView) begin.findViewById(R.id.et_start_cash)).setText("100");
        begin.findViewById(R.id.btn_kaiban).performClick();
        // Starting the shift moves on to the home screen.
        follow(HomeActivity.class);
        // The shift the gateway now holds as open for this store must have the float formatted to
        // two decimals and the logged-in phone as its manager.
        Map<String, Object> shift = gateway.shift.open(store());
        assertEquals("100.00", shift.get("cash_start"));
        assertEquals(PHONE, shift.get("manage_no"));
    }

    @Test
    public void homeTilesOpenTheirScreensAndSettingsShowTheirPages() {
        HomeActivity home = toHome();
        int[] tiles = {R.id.home_dishes_layout, R.id.home_book_layout, R.id.home_signoff_layout, R.id.home_take_out_layout,
                R.id.home_account_layout, R.id.home_statistic_layout, R.id.home_manage_layout, R.id.home_setting_layout};
        Class<?>[] screens = {OrderTableActivity.class, BookActivity.class, SignOffActivity.class, TakeOutActivity.class,
                AccountActivity.class, SellRecordActivity.class, ManageActivity.class, SettingActivity.class};
        // Holds the last tile's intent after the loop; settings is deliberately last, so that
        // intent builds the settings screen below.
        Intent intent = null;
        for (int i = 0; i < tiles.length; i++) {
            intent = tap(home, tiles[i]);
            // Tiles and screens are matched by index, so the two arrays must stay in the same
            // order.
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        showsSettingPages(Robolectric.buildActivity(SettingActivity.class, intent).setup().get());
    }

    @Test
    public void padStartOpensOrderingSignOffAndSettings() throws Exception {
        // With the device reported as this model, login is expected to land on PadStartActivity
        // instead of the handover screen.
        onDevice("GC1044E");
        gateway.accounts.createMember(PHONE, PASSWORD);
        typeLogin(start(), PHONE, PASSWORD);
        PadStartActivity pad = follow(PadStartActivity.class);
        assertEquals(OrderTableActivity.class.getName(), tap(pad, R.id.home_dishes_layout).getComponent().getClassName());
        Activity signOff = Robolectric.buildActivity(SignOffActivity.class, tap(pad, R.id.home_signoff_layout)).setup().get();
        signOff.findViewById(R.id.btn_signoff).performClick();
        // Signing off returns to the start screen.
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent setting = tap(pad, R.id.home_setting_layout);
        // The pad's settings screen must show the same five pages as the phone's.
        showsSettingPages(Robolectric.buildActivity(PadSettingActivity.class, setting).setup().get());
    }

    @Test
    public void clerkIsRefusedTilesWithoutTheirCode() {
        loginAsMember();
        // A clerk whose codes are only "02,03".
        gateway.insert("clerk", map("store_no", store(), "clerk_account", "8001", "clerk_password", "123456",
                "clerk_name", "小张", "clerk_role_name", "店员", "clerk_authority", "02,03"));
        typeLogin(start(), "8001", "123456");
        Activity begin = follow(HandoverBeginActivity.class);
        ((TextView) begin.findViewById(R.id.et_start_cash)).setText("50");
        begin.findViewById(R.id.btn_kaiban).performClick();
        HomeActivity home = follow(HomeActivity.class);
        for (int tile : new int[]{R.id.home_dishes_layout, R.id.home_statistic_layout, R.id.home_account_layout}) {
            // Without the code no screen starts, so tap returns null, and a refusal dialog is
            // shown instead.
            assertNull(tap(home, tile));
            assertTrue(dialogTexts().contains("没有权限使用该功能"));
        }
        // The book and settings tiles still open for this clerk.
        assertEquals(BookActivity.class.getName(), tap(home, R.id.home_book_layout).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(home, R.id.home_setting_layout).getComponent().getClassName());
    }

    @Test
    public void unverifiedStoreIsAskedToVerify() {
        // The seeded store is not verified, so reaching home raises the verification prompt.
        toHome();
        assertTrue(dialogTexts().contains("您的店铺尚未认证，是否前往认证？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        Intent intent = nextStarted();
        // Confirming opens the account screen with the VerifyStore flag, which shows the store
        // verification fragment.
        assertTrue(intent.getBooleanExtra("VerifyStore", false));
        Activity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        assertNotNull(account.getFragmentManager().findFragmentByTag("UserAuthenFragment"));
    }

    @Test
    public void signOffListsShiftSalesWarnsOfBusyTablesAndClosesShift() {
        Activity signOff = signOffScreen();
        // Two sales of 30.00 and 20.00 give two orders and a total of 50.00.
        assertTrue(texts(signOff.getWindow().getDecorView()).contains("共计2笔,总销售额 : "));
        assertEquals("50.00", ((TextView) signOff.findViewById(R.id.selled_total_price)).getText().toString());
        // A table in status "2" is added after the screen has loaded; pressing sign-off is
        // expected to find it and warn.
        gateway.insert("table", map("store_no", store(), "table_name", "A1", "table_status", "2"));
        signOff.findViewById(R.id.btn_signoff).performClick();
        waitFor("busy-table warning", () -> dialogTexts().contains("此次营业存在桌台就餐中，是否继续关班？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        Activity end = follow(HandoverEndActivity.class);
        // Cash to hand in is the 100 float plus the 30 cash sale, 130.00; the 20.00 merchant sale
        // is listed apart and not counted as cash.
        assertEquals("130.00", ((TextView) end.findViewById(R.id.tv_yingjiao_cash)).getText().toString());
        assertTrue(texts(end.findViewById(R.id.ll_self_pay_type)).contains("￥20.00"));
        assertEquals("50.00", ((TextView) end.findViewById(R.id.tv_sum_money)).getText().toString());
        ((TextView) end.findViewById(R.id.et_guanban_cash)).setText("130");
        end.findViewById(R.id.btn_guanban).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, Object> shift = gateway.where("shift", "store_no", store()).get(0);
        assertEquals("2", shift.get("handover_status"));
        assertEquals("0.00", shift.get("cash_gap"));
    }

    @Test
    public void cashMismatchNeedsReasonAndHandoverSlipIsPrinted() throws Exception {
        // With the device reported as this model, a handover slip is printed and read back through
        // printed().
        onDevice("Allwinner-Tablet");
        Activity signOff = signOffScreen();
        signOff.findViewById(R.id.btn_signoff).performClick();
        Activity end = follow(HandoverEndActivity.class);
        ((TextView) end.findViewById(R.id.et_guanban_cash)).setText("120");
        // Counting 120 against the expected 130 leaves a gap, and closing is refused until a
        // reason is given.
        end.findViewById(R.id.btn_guanban).performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, end.findViewById(R.id.ll_tip_layout).getVisibility());
        ((CheckBox) end.findViewById(R.id.cb_shezhang)).setChecked(true);
        end.findViewById(R.id.btn_guanban).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("-10.00", gateway.where("shift", "store_no", store()).get(0).get("cash_gap"));
        // Printing finishes after the screen has moved on, so the test waits until the reason line
        // appears.
        waitFor("the slip", () -> printed().contains("差额原因"));
        String slip = printed();
        assertTrue(slip, slip.contains("关班单") && slip.contains("应缴金额：￥130.00") && slip.contains("上缴金额：￥120.00")
                && slip.contains("  ：￥20.00") && slip.contains("差额原因： 赊账"));
    }

    /** A shift opened with 100, a cash sale of 30 and one of 20 by a merchant pay type, then the sign-off screen. */
    private Activity signOffScreen() {
        HomeActivity home = toHome();
        sale("PAY_CASH", "30.00");
        // The second sale uses a made-up channel id, giving a non-cash payment of 20.00.
        sale("P" + gateway.nextId(), "20.00");
        Activity signOff = Robolectric.buildActivity(SignOffActivity.class, tap(home, R.id.home_signoff_layout)).setup().get();
        // The count field stays empty until the shift's orders arrive from the server.
        waitFor("the shift's orders", () -> ((TextView) signOff.findViewById(R.id.selled_num)).length() > 0);
        return signOff;
    }

    /** A settled order and its paid payment, as the ordering and payment screens leave them. */
    private void sale(String channel, String amount) {
        String orderNo = "O" + gateway.nextId();
        long now = System.currentTimeMillis();
        // operationStatus "1" and a creation time of now place the order in the current shift as
        // settled.
        gateway.insert("order", map("id", orderNo, "orderNo", orderNo, "store_no", store(), "printName", "A1",
                "sumPrice", amount, "settlementPrice", amount, "operationStatus", "1", "gmtCreate", now));
        String paymentNo = "P" + gateway.nextId();
        // payStatus "1", the same timestamp and manage_no set to the logged-in phone make the
        // payment count for this shift's sales.
        gateway.insert("payment", map("id", paymentNo, "paymentNo", paymentNo, "amount", amount, "payChannel", channel,
                "payStatus", "1", "gmtFinished", now, "store_no", store(), "manage_no", PHONE));
    }

    private static String store() {
        return SharedPreferencesUtils.getSharedPreString("storeNo");
    }

    /** Taps a tile, lets its icon spin, and returns the screen it opened (null when none). */
    private static Intent tap(Activity screen, int tile) {
        screen.findViewById(tile).performClick();
        // Idles for one second so the delayed start after the tile's animation runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes the started intent off the queue, so each tap sees only the screen it opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void showsSettingPages(Activity setting) {
        // Tags in the order of the radio buttons in rg_manage; the nth button must show the nth
        // fragment.
        String[] pages = {"PrinterFragment", "SelfPayTypeFragment", "DataSynchronousFragment", "PrivilegeManageFragment", "AboutUsFragment"};
        RadioGroup group = setting.findViewById(R.id.rg_manage);
        for (int i = 0; i < pages.length; i++) {
            group.getChildAt(i).performClick();
            // The fragment change is queued on the main looper and only commits once it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(pages[i], setting.getFragmentManager().findFragmentByTag(pages[i]));
        }
    }
}

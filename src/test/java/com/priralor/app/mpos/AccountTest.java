/*
 * Robolectric tests of the account screen. Each test logs in through AppTest's helpers, seeds or
 * reads records on the gateway server and drives the pages that AccountActivity swaps into
 * eboss_account_frag. Because the app's requests answer asynchronously, results are awaited on
 * gateway records, shared preferences, toasts or dialog texts. The field account is set by
 * account(), and every helper below reads views from it, so account() runs first in each test.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priralor.app.mpos.activity.AccountActivity;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.HomeActivity;

import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/** The merchant's account: overview, verification, bank card, passwords, terminal, withdrawal. */
public class AccountTest extends AppTest {
    /**
     * The settlement card the gateway accepts. A number differing only in its last digit is
     * refused in the binding test, and its last four digits appear on the card page.
     */
    private static final String CARD = "6222021000123456781";
    private AccountActivity account;

    @Test
    public void overviewShowsTheBalanceOfAcquiredPayments() {
        HomeActivity home = toHome();
        // The balance asserted below is 88.50, so the cash payment of 20.00 is left out of it.
        pay("PAY_WECHAT", "88.50");
        pay("PAY_CASH", "20.00");
        account(home);
        assertEquals("￥88.50", text(R.id.account_balance));
        assertEquals("可提现余额: ￥88.50", text(R.id.to_cash_balance));
        assertEquals(PHONE, text(R.id.tx_login_phone));
        // The store name is the login phone followed by a fixed suffix.
        assertEquals(PHONE + "的店", SharedPreferencesUtils.getSharedPreString("storeName"));
    }

    @Test
    public void ownerIsVerifiedAndShopCertifiedWithPictures() throws Exception {
        account(toHome());
        View form = open(R.id.layout_shop_authentication);
        type(R.id.et_real_name, "张三");
        type(R.id.et_user_id, "11010519491231002X");
        pick(R.id.upload_id_card_layout);
        pick(R.id.upload_head_portrait_layout);
        form.findViewById(R.id.btn_submit_audit).performClick();
        Map<String, Object> member = gateway.find("member", PHONE);
        // Submission is asynchronous; auth_status "2" on the gateway marks the verification as
        // received.
        waitFor("the verification", () -> "2".equals(member.get("auth_status")));
        assertEquals("11010519491231002X", member.get("id_no"));

        ((RadioButton) form.findViewById(R.id.rb_shop_auth)).setChecked(true);
        // The shop certification reuses the same form and submit button once its radio button is
        // checked.
        type(R.id.et_shop_name, "小馆");
        type(R.id.et_shop_address, "深圳市福田区");
        type(R.id.et_shop_business_num, "440301000000001");
        type(R.id.et_shop_sales, "500000");
        pick(R.id.upload_business_license_layout);
        pick(R.id.upload_service_license_layout);
        for (int id : new int[] {R.id.rb_twenty2fifty, R.id.rb_chain, R.id.rb_consume_pay}) {
            ((RadioButton) form.findViewById(id)).setChecked(true);
        }
        form.findViewById(R.id.btn_submit_audit).performClick();
        Map<String, Object> store = gateway.find("store", SharedPreferencesUtils.getSharedPreString("storeNo"));
        // auth_flag "1" on the store record marks the certification as received.
        waitFor("the certification", () -> "1".equals(store.get("auth_flag")));
        assertEquals("小馆", store.get("store_name"));
        assertNotNull(store.get("picture_2"));
    }

    @Test
    public void verifiedOwnerBindsASettlementCard() {
        HomeActivity home = toHome();
        // Sets auth_status to "4" on the gateway directly, the state this test treats as verified,
        // skipping the verification flow.
        gateway.find("member", PHONE).put("auth_status", "4");
        account(home);
        open(R.id.layout_bind_bank_card);
        open(R.id.layout_my_bank);
        // With no card bound yet, the button offers binding rather than rebinding.
        assertEquals("绑定银行卡", text(R.id.btn_rebind_bank));
        open(R.id.btn_rebind_bank);
        account.findViewById(R.id.choose_bank_layout).performClick();
        // The first list dialog chooses the bank, and the later search dialog chooses the branch;
        // each takes its first entry.
        choose(ShadowDialog.getLatestDialog());
        type(R.id.et_search_bank, "深圳");
        account.findViewById(R.id.btn_search_bank).performClick();
        choose(ShadowDialog.getLatestDialog());
        assertEquals("中国工商银行深圳分行", text(R.id.tv_opening_bank));
        // A number the gateway rejects comes first, showing the form stays usable after the
        // refusal toast.
        type(R.id.et_bank_id, "6222021000123456780");
        account.findViewById(R.id.btn_submit_audit).performClick();
        waitFor("the refusal", () -> "卡信息错误，请重新输入卡号".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_bank_id, CARD);
        account.findViewById(R.id.btn_submit_audit).performClick();
        // Success is seen through the cardNo preference the app stores from the answer.
        waitFor("the card", () -> CARD.equals(SharedPreferencesUtils.getSharedPreString("cardNo")));
        assertEquals("中国工商银行深圳分行", gateway.find("member", PHONE).get("bank_name"));
        open(R.id.layout_my_bank);
        // The card page loads asynchronously, so its views may not exist right after the tap.
        waitFor("the card page", () -> account.findViewById(R.id.bank_card_name) != null);
        assertEquals("中国工商银行", text(R.id.bank_card_name));
        // The tail number is the last four digits of CARD.
        assertEquals("6781", text(R.id.bank_card_tail_num));
        assertEquals("借记卡", text(R.id.bank_type));
    }

    @Test
    public void ownerChangesBothPasswordsAndLogsInWithTheNewOne() {
        account(toHome());
        // The pay password change runs after the login change has reached the gateway, and it
        // gives the new login password as its old value.
        change(R.id.alter_login_password_layout, PASSWORD, "new123");
        waitFor("the new password", () -> "new123".equals(gateway.find("member", PHONE).get("password")));
        change(R.id.alter_pay_password_layout, "new123", "pay123");
        waitFor("the pay password", () -> "pay123".equals(gateway.find("member", PHONE).get("pay_password")));
        // Starting the app again and logging in with the new password reaches the shift-opening
        // screen.
        typeLogin(start(), PHONE, "new123");
        follow(HandoverBeginActivity.class);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        account(toHome());
        change(R.id.alter_login_password_layout, "wrong1", "new123");
        waitFor("the refusal", () -> dialogTexts().contains("原密码错误"));
        // The gateway's stored password is unchanged after the refusal.
        assertEquals(PASSWORD, gateway.find("member", PHONE).get("password"));
    }

    @Test
    public void terminalIsBoundByTheSerialOfTheConnectedReader() throws Exception {
        // As model "lyj" with no reader set, tapping the POS row shows the connection-failure
        // toast.
        onDevice("lyj");
        account(toHome());
        open(R.id.layout_bind_equipment);
        account.findViewById(R.id.layout_bb_pos).performClick();
        assertEquals("连接pos失败，请保持pos开机并重试", ShadowToast.getTextOfLatestToast());
        // A reader that is present and tells its serial, as one attached to a device would.
        java.lang.reflect.Field pos = EBossssssApp.class.getDeclaredField("me30");
        pos.setAccessible(true);
        // The proxy answers isDeviceConnected with true, getSn with a serial, and every other
        // method with null.
        pos.set(EBossssssApp.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ExternalPos.class}, (p, m, a) -> m.getName().equals("isDeviceConnected") ? true
                        : m.getName().equals("getSn") ? "60340001" : null));
        account.findViewById(R.id.layout_bb_pos).performClick();
        // Binding is done once the term_id preference is filled from the gateway's answer.
        waitFor("the terminal", () -> !SharedPreferencesUtils.getSharedPreString("term_id").isEmpty());
        Map<String, Object> device = gateway.find("device", Constant.device_no);
        assertEquals("60340001", device.get("pos_id"));
        // The MAC stored locally must equal the one the gateway recorded for this device.
        assertEquals(device.get("term_mac"), SharedPreferencesUtils.getSharedPreString("term_mac"));
        assertEquals("60340001", text(R.id.tv_pos_name));
    }

    @Test
    public void boundTerminalWithoutItsSerialIsReportedOnADeviceWithoutReader() {
        HomeActivity home = toHome();
        // A terminal id is stored locally, but the default test model has no reader to give a
        // serial, so the binding page reports missing device info.
        SharedPreferencesUtils.setSharedPreString("term_id", "T1000001");
        account(home);
        open(R.id.layout_bind_equipment);
        assertEquals("未检测到已绑定的设备信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerWithdrawsAndSeesTheHistory() {
        HomeActivity home = toHome();
        // Binds CARD and credits 100.00 through Alipay, giving a withdrawable balance of 100.00.
        cardAndPayments("100.00");
        account(home);
        withdraw("60");
        waitFor("the withdrawal", () -> dialogTexts().contains("提现成功"));
        // 100.00 minus 60 leaves 40.00. BigDecimal.equals also compares scale, so the expected
        // value is written with two decimals.
        assertEquals(new java.math.BigDecimal("40.00"), gateway.member.balance(PHONE));
        account.findViewById(R.id.tv_withdraw_record).performClick();
        ListView list = account.findViewById(R.id.list_withdarw_money);
        waitFor("the history", () -> list.getAdapter() != null);
        // The first two texts of the newest history row are the amount and its pending status.
        assertEquals(List.of("￥60.00", "提现审批中"), texts(list.getAdapter().getView(0, null, list)).subList(0, 2));
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        HomeActivity home = toHome();
        cardAndPayments("50.00");
        account(home);
        // 50.01 exceeds the 50.00 balance by one cent, and no withdrawal record may be created.
        withdraw("50.01");
        waitFor("the refusal", () -> dialogTexts().contains("可提现余额不足"));
        assertTrue(gateway.where("withdrawal", null, null).isEmpty());
    }

    /** The acquirer settled a payment of the member's store (its own business, not the app's). */
    private void pay(String channel, String amount) {
        // payStatus "1" and the store number from preferences make the payment count for the
        // logged-in store.
        gateway.insert("payment", map("payStatus", "1", "payChannel", channel, "amount", amount,
                "store_no", SharedPreferencesUtils.getSharedPreString("storeNo")));
    }

    private void cardAndPayments(String paid) {
        Map<String, Object> member = gateway.find("member", PHONE);
        // bank_state "4" and pay_password "pay123" match what withdraw() types.
        member.putAll(map("bank_state", "4", "card_no", CARD, "bank_name", "中国工商银行深圳分行", "pay_password", "pay123"));
        pay("PAY_ALIPAY", paid);
    }

    /** Home's 账户 tile opens the account screen, which loads the overview. */
    private void account(HomeActivity home) {
        account = open(home, R.id.home_account_layout, AccountActivity.class);
        // A filled memberAmount preference signals that the overview request has answered.
        waitFor("the overview", () -> !SharedPreferencesUtils.getSharedPreString("memberAmount").isEmpty());
    }

    /** Taps a row; returns the page then shown in the account screen. */
    private View open(int row) {
        account.findViewById(row).performClick();
        // Idling lets the fragment transaction commit before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return account.getFragmentManager().findFragmentById(R.id.eboss_account_frag).getView();
    }

    private void change(int row, String old, String now) {
        // Each password change goes through the security row first, then the chosen password row.
        open(R.id.layout_account_safe);
        open(row);
        type(R.id.et_old_password, old);
        type(R.id.et_new_password, now);
        type(R.id.et_new_password_repeat, now);
        account.findViewById(R.id.btn_submit_audit).performClick();
    }

    private void withdraw(String amount) {
        open(R.id.layout_withdraw_money);
        type(R.id.et_withdraw_money, amount);
        // Must match the pay_password set by cardAndPayments for the gateway to accept the
        // withdrawal.
        type(R.id.et_pay_password, "pay123");
        account.findViewById(R.id.btn_submit_audit).performClick();
    }

    /** The user picks a picture; the host returns it as a file Uri of a small image. */
    private void pick(int slot) throws Exception {
        account.findViewById(slot).performClick();
        // The captured request is answered below, so the result reaches the same request code.
        Intent request = shadowOf(account).getNextStartedActivityForResult().intent;
        File photo = new File(account.getCacheDir(), slot + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 PNG is enough for the upload to carry a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Taps the first row of a list dialog once it is filled. */
    private static void choose(Dialog dialog) {
        // The list is the first child of the dialog's content frame.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("the list", () -> list.getAdapter() != null);
        // Clicks position 0 with no row view and id 0, which is enough to trigger the dialog's
        // item listener.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the id up in the account activity, which also finds views of the fragment shown in it.
     */
    private void type(int id, String text) {
        ((TextView) account.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }
}

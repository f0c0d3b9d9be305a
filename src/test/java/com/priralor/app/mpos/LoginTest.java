/*
 * Walks each login path of LoginActivity against the gateway and checks which screen it reaches
 * and what it leaves in shared preferences and in the gateway's device record. A test sets up the
 * gateway (members, stores, devices, clerks), types credentials, then follows the started
 * activity. pref reads a preference and storeOf finds a member's first store; where a login starts
 * the data sync, runStartedService runs it.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.priralor.app.mpos.activity.ChooseShopsActivity;
import com.priralor.app.mpos.activity.ForgetPasswordActivity;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.LoginActivity;
import com.priralor.app.mpos.activity.PadStartActivity;
import com.priralor.app.mpos.activity.RegistActivity;

import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.widget.EbossLoginView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in as member or clerk, bind the device, register, reset the password, push binding. */
public class LoginTest extends AppTest {
    /**
     * Id under which the tests' device is recorded on the gateway; binding it to a store or member
     * beforehand steers where login goes.
     */
    private static final String DEVICE = "8f3c2a1b9d4e5f60";

    private static String pref(String key) {
        return SharedPreferencesUtils.getSharedPreString(key);
    }

    private String storeOf(String member) {
        // Takes the member's first store and throws if there is none.
        return gateway.where("store", "member_no", member).get(0).get("id").toString();
    }

    @Test
    public void memberOnUnboundDeviceBindsItToItsOnlyStoreAndBindsPushOnce() {
        loginAsMember();
        // With one store and an unbound device, login picks that store and binds the device to it.
        String storeNo = storeOf(PHONE);
        assertEquals(storeNo, pref("storeNo"));
        assertEquals("loginMember", pref("loginRole"));
        assertEquals(PHONE, pref("loginAccount"));
        assertEquals(storeNo, gateway.find("device", DEVICE).get("store_no"));
        // Push binding finishes in the background, so the wait is on its preference before
        // client_id is checked.
        waitFor("push bound", () -> !pref("bindGetui").isEmpty());
        assertNotNull(gateway.find("device", DEVICE).get("client_id"));
        runStartedService(DataSyncService.class);

        // Bind requests counted before a second login must not grow after it.
        long binds = pushBinds();
        typeLogin(start(), PHONE, PASSWORD);
        follow(HandoverBeginActivity.class);
        assertEquals("once bound, push is not bound again", binds, pushBinds());
    }

    private long pushBinds() {
        return gateway.requests.stream().filter(r -> "gallavo.msg.etable.cid.bind".equals(r.get("method"))).count();
    }

    @Test
    public void memberOnBoundPadGoesToPadStart() throws Exception {
        gateway.accounts.createMember(PHONE, PASSWORD);
        // A device already bound to this member, on the pad model, sends the login to
        // PadStartActivity.
        gateway.insert("device", map("id", DEVICE, "member_no", PHONE, "store_no", storeOf(PHONE)));
        onDevice("GC1044E");
        typeLogin(start(), PHONE, PASSWORD);
        follow(PadStartActivity.class);
        runStartedService(DataSyncService.class);
    }

    @Test
    public void wrongPasswordOrForeignDeviceOrEmptyFieldsAreRefused() {
        gateway.accounts.createMember(PHONE, PASSWORD);
        LoginActivity login = start();
        // An empty account, then an empty password: each is refused by a toast and sends no
        // request, so the count stays at 1.
        typeLogin(login, "", PASSWORD);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        typeLogin(login, PHONE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gateway.requests.size());

        typeLogin(login, PHONE, "wrong1");
        // The wrong password does reach the gateway, as the second request, and its refusal shows
        // in a dialog.
        waitFor("the refusal", () -> gateway.requests.size() == 2);
        waitFor("the refusal shown", () -> dialogTexts().contains("账号或密码错误"));

        gateway.accounts.createMember("13900139000", PASSWORD);
        // Binding the device to another member's store makes even the right password refused.
        gateway.insert("device", map("id", DEVICE, "member_no", "13900139000", "store_no", storeOf("13900139000")));
        typeLogin(login, PHONE, PASSWORD);
        waitFor("the bound-device refusal", () -> "请使用已绑定设备登录或解绑后重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clerkLogsInOnDeviceWhereTheStoreIsKnown() {
        loginAsMember();
        // The clerk's role name, authority list and name then sit in preferences where a member's
        // values would be.
        gateway.insert("clerk", map("store_no", storeOf(PHONE), "clerk_account", "1001", "clerk_password", "654321",
                "clerk_name", "小王", "clerk_phone", "13700137000", "clerk_role_name", "店员", "clerk_authority", "01,02"));
        typeLogin(start(), "1001", "654321");
        follow(HandoverBeginActivity.class);
        assertEquals("店员", pref("loginRole"));
        assertEquals("01,02", pref("clerkAuth"));
        assertEquals("小王", pref("loginName"));
    }

    @Test
    public void memberWithSeveralStoresChoosesOne() {
        gateway.accounts.createMember(PHONE, PASSWORD);
        // A second store for the same member brings up the choice screen, which lists both stores.
        gateway.insert("store", map("id", "S2", "member_no", PHONE, "store_name", "二号店", "store_address", "北京路2号", "auth_flag", "2"));
        typeLogin(start(), PHONE, PASSWORD);
        ChooseShopsActivity choose = follow(ChooseShopsActivity.class);
        ListView shops = (ListView) choose.findViewById(R.id.lv_shops);
        assertEquals(2, shops.getAdapter().getCount());
        // Position 1 is S2; its id, name and auth_flag then appear in preferences and on the
        // device record.
        shadowOf(shops).performItemClick(1);
        choose.findViewById(R.id.btn_submit).performClick();
        follow(HandoverBeginActivity.class);
        assertEquals("S2", pref("storeNo"));
        assertEquals("二号店", pref("storeName"));
        assertEquals("2", pref("storeStatus"));
        assertEquals("S2", gateway.find("device", DEVICE).get("store_no"));
        runStartedService(DataSyncService.class);
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        start().findViewById(EbossLoginView.BTN_REGIST_ID).performClick();
        RegistActivity regist = follow(RegistActivity.class);
        type(regist, R.id.et_user_phone, PHONE);
        regist.findViewById(R.id.btn_get_code).performClick();
        waitFor("the SMS code", () -> !regist.findViewById(R.id.btn_get_code).isEnabled());
        type(regist, R.id.et_password, PASSWORD);
        type(regist, R.id.et_password_repeat, PASSWORD);
        // A made-up code is refused on the screen; the real one is taken from the codes the
        // gateway sent.
        type(regist, R.id.et_input_code, "12345");
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_input_code, gateway.accounts.smsCodes.get(PHONE));
        regist.findViewById(R.id.btn_regist).performClick();
        waitFor("registration", () -> dialogTexts().contains("注册成功"));
        // Dismissing the success dialog leads on to LoginActivity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        typeLogin(follow(LoginActivity.class), PHONE, PASSWORD);
        follow(HandoverBeginActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        gateway.accounts.createMember(PHONE, PASSWORD);
        start().findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        type(forget, R.id.et_user_phone, PHONE);
        forget.findViewById(R.id.btn_get_code).performClick();
        waitFor("the SMS code", () -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_input_code, gateway.accounts.smsCodes.get(PHONE));
        forget.findViewById(R.id.btn_submit).performClick();
        waitFor("the new-password panel", () -> {
            // Each poll moves the main looper's clock 100 ms forward, so delayed work can show the
            // password panel.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return forget.findViewById(R.id.ll_password).isShown();
        });
        type(forget, R.id.et_password, "newpwd9");
        type(forget, R.id.et_password_again, "newpwd9");
        forget.findViewById(R.id.btn_submit).performClick();
        LoginActivity login = follow(LoginActivity.class);

        typeLogin(login, PHONE, PASSWORD);
        // The old password goes out as the fifth request and is refused, since the reset has
        // replaced it.
        waitFor("the old password refused", () -> gateway.requests.size() == 5);
        waitFor("the refusal shown", () -> dialogTexts().contains("账号或密码错误"));
        typeLogin(login, PHONE, "newpwd9");
        follow(HandoverBeginActivity.class);
    }
}

package com.priralor.app.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.LoginActivity;
import com.priralor.app.mpos.activity.OrderDishesActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;

import gallavo.mpos.catering.db.dao.DaoSession;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.comm.GallavoMsgBuilder;
import gallavo.mpos.util.SharedPreferencesUtils;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh gateway stand-in per test, host_path pointed at it, and the
 * steps a user takes through the screens (async HTTP answers arrive while the main looper idles).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";
    protected GatewayServer gateway;
    private static GatewayServer current;

    @Before
    public void startGateway() throws Exception {
        java.lang.reflect.Field prefs = SharedPreferencesUtils.class.getDeclaredField("sharedPre");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "8f3c2a1b9d4e5f60");
        onDevice("robolectric");
        gateway = current = new GatewayServer().start();
        SharedPreferencesUtils.setSharedPreString("host_path", gateway.url());
        SharedPreferencesUtils.setSharedPreString("dock_url", "http://127.0.0.1:9");
        // async-http 1.4.8 shares one HttpContext between the requests of a client, so two requests in
        // flight at once may take each other's connection ("Connection has been shut down"), now and then:
        // the tests run the app's requests one at a time.
        java.lang.reflect.Field client = GallavoMsgBuilder.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(EBossssssApp.getInstance().getGallavoMsgBuilder()))
                .setThreadPool(Executors.newSingleThreadExecutor());
    }

    /** Runs the application's start again as on a device of this model (Build.MODEL). */
    public static EBossssssApp onDevice(String model) throws Exception {
        ShadowBuild.setModel(model);
        EBossssssApp app = EBossssssApp.getInstance();
        java.lang.reflect.Field name = EBossssssApp.class.getDeclaredField("deviceName");
        name.setAccessible(true);
        name.set(app, null);
        app.onCreate();
        return app;
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                List<String> sent = new ArrayList<>();
                synchronized (current) {
                    for (java.util.Map<String, String> r : current.requests) {
                        sent.add(r.get("method"));
                    }
                }
                fail("timed out waiting for " + what + "; the gateway got " + sent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity (from any screen) and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given activity and brings it up as the host would. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The program's start: StartActivity checks for an update, then opens the login screen. */
    public static LoginActivity start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        return follow(LoginActivity.class);
    }

    /** Types an account and password on the login screen and presses 登录. */
    public static void typeLogin(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.et_user_phone)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * A member registered on the gateway (PHONE / PASSWORD, one store) logs in on this unbound device,
     * which is bound to the store; returns the shift-opening screen the app goes to.
     */
    public Activity loginAsMember() {
        gateway.accounts.createMember(PHONE, PASSWORD);
        typeLogin(start(), PHONE, PASSWORD);
        return follow(HandoverBeginActivity.class);
    }

    /** loginAsMember, then a shift opened with a float of 100: returns the home screen. */
    public HomeActivity toHome() {
        Activity begin = loginAsMember();
        ((TextView) begin.findViewById(R.id.et_start_cash)).setText("100");
        begin.findViewById(R.id.btn_kaiban).performClick();
        return follow(HomeActivity.class);
    }

    /** Runs the service the app started last (the host would start it). */
    public static <T extends Service> T runStartedService(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor("a service to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        ServiceController<T> c = Robolectric.buildService(cls, next[0]).create();
        c.startCommand(0, 1);
        return c.get();
    }

    /** The store of the member PHONE on the gateway. */
    public String storeNo() {
        return GatewayServer.str(gateway.where("store", "member_no", PHONE).get(0).get("id"));
    }

    /** Puts a record of that store on the gateway, as the management screens would: its id. */
    public Object add(String entity, Object... fields) {
        Map<String, Object> r = GatewayServer.map(fields);
        r.put("store_no", storeNo());
        return gateway.insert(entity, r).get("id");
    }

    /** Taps a tile of the home screen and lets its icon turn: the screen it opens. */
    public static <T extends Activity> T open(Activity home, int tile, Class<T> screen) {
        home.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return follow(screen);
    }

    /** Picks the tab with this label on the 管理 or 设置 screen. */
    public static void tab(Activity screen, String label) {
        ViewGroup tabs = screen.findViewById(R.id.rg_manage);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home's 点餐 tile: the table screen, once it shows the tables' live status. */
    public static OrderTableActivity tables(Activity home) {
        OrderTableActivity tables = open(home, R.id.home_dishes_layout, OrderTableActivity.class);
        waitFor("the table status", () -> texts(tables.findViewById(R.id.order_table_gridview)).contains("空闲中"));
        return tables;
    }

    /** Opens the tapped free table for this many guests: the ordering screen. */
    public static OrderDishesActivity guests(String count) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guests = ShadowDialog.getLatestDialog();
        ((TextView) guests.findViewById(R.id.et_table_client_num)).setText(count);
        guests.findViewById(R.id.btn_begin_table).performClick();
        return follow(OrderDishesActivity.class);
    }

    /** Orders the dishes at these positions (全 部) and sends all pending ones: the table's order on the gateway. */
    public Map<String, Object> send(OrderDishesActivity screen, int... dishes) {
        for (int d : dishes) {
            tap(screen.findViewById(R.id.order_dishes_gridview), d);
        }
        screen.findViewById(R.id.btn_pay_the_bill).performClick();
        waitFor("the order sent", screen::isFinishing);
        return gateway.find("order", ((Tables) screen.getIntent().getSerializableExtra("table")).getOrderNo());
    }

    /** The app's local database. */
    public static DaoSession db() {
        return EBossssssApp.getInstance().getLocationHelper().getDaoSession();
    }

    /** Taps the item at pos of a grid or list. */
    public static void tap(AdapterView<?> grid, int pos) {
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    /** The row view at pos of the list listId under root. */
    public static View row(View root, int listId, int pos) {
        AdapterView<?> list = root.findViewById(listId);
        return list.getAdapter().getView(pos, null, list);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A kitchen printer: port 9100 (fixed in the app) on a free loopback address. */
    public static ServerSocket kitchen() throws IOException {
        for (Random r = new Random(); ; ) {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            try {
                s.bind(new InetSocketAddress("127.0.0." + (2 + r.nextInt(250)), 9100));
                return s;
            } catch (BindException e) {
                s.close();
            }
        }
    }

    /** The content of the popup window shown last, or null. */
    public static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : w.getContentView();
    }

    /** All that the built-in printer stand-in was given. */
    public static String printed() {
        StringBuilder all = new StringBuilder();
        ShadowLog.getLogsForTag("PrinterService").forEach(l -> all.append(l.msg));
        return all.toString();
    }

    /** The texts of a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the dialog shown last (none when no dialog was shown). */
    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }
}

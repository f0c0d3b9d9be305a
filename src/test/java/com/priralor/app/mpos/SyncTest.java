package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;
import com.priralor.app.mpos.activity.SettingActivity;

import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.catering.service.PollingService;
import gallavo.mpos.catering.service.RenovateTableService;
import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.List;

/** The data sync, the sync screen, print polling, the table refresh. */
public class SyncTest extends AppTest {
    /** A store as other screens left it on the gateway: a table class with a table, a dish class with a dish. */
    private void seedStore() {
        // createMember also makes the member's store and four built-in pay types, which the sync
        // later imports.
        gateway.accounts.createMember(PHONE, PASSWORD);
        String storeNo = storeNo();
        // The table class id that insert returns is what links the table to its class.
        Object tc = gateway.insert("table_class", map("store_no", storeNo, "table_class_name", "大厅", "table_person_num", "4")).get("id");
        gateway.insert("table", map("store_no", storeNo, "table_name", "A1", "table_person_num", "4",
                "table_class_id", tc, "table_status", "1", "sort_no", "1"));
        // An empty parent_id with level 1 makes this a top-level class; the dish points at it
        // through dishes_class_id.
        Object dc = gateway.insert("dish_class", map("store_no", storeNo, "name", "热菜", "parent_id", "", "class_lvl", "1")).get("id");
        gateway.insert("dish", map("store_no", storeNo, "dishes_name", "宫保鸡丁", "price", "28.00", "dishes_class_id", dc,
                "dishes_sort", "1", "flag", "2", "enough_flag", "1", "dishes_attributes", "", "alphabet_cn", "GBJD"));
    }

    private void syncAfterLogin() {
        seedStore();
        typeLogin(start(), PHONE, PASSWORD);
        runStartedService(DataSyncService.class);
        // The test waits on the dish count because the import runs off the test thread, and dishes
        // only show up once the import has reached them.
        waitFor("the import", () -> db().getDishDao().count() > 0);
    }

    @Test
    public void loginSyncsTheStoreIntoTheLocalDatabaseAndTheTableScreenShowsIt() {
        syncAfterLogin();
        List<Dish> dishes = db().getDishDao().loadAll();
        assertEquals("宫保鸡丁", dishes.get(0).getDishName());
        assertEquals("GBJD", dishes.get(0).getAlphabetCN());
        DishClass dc = db().getDishClassDao().loadAll().get(0);
        assertEquals("热菜", dc.getDishClassName());
        // The import keeps the link between each dish and its class in the local ids.
        assertEquals(dc.getId(), dishes.get(0).getDishClassId());
        Tables t = db().getTablesDao().loadAll().get(0);
        assertEquals("A1", t.getTableName());
        // The four pay types are the built-in ones that createMember inserts.
        assertEquals(4, db().getPayTypeDao().count());
        assertEquals(storeNo(), db().getStoreDao().loadAll().get(0).getStoreNo());

        OrderTableActivity screen = Robolectric.buildActivity(OrderTableActivity.class).setup().get();
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("大厅"));
        assertEquals("A1", firstTable(screen).get(0));
    }

    /** The texts of the first table cell of the table screen. */
    private static List<String> firstTable(OrderTableActivity screen) {
        GridView grid = screen.findViewById(R.id.order_table_gridview);
        // Passing null as the convertView makes the adapter build the first cell fresh, so its
        // texts come from the current data.
        return texts(grid.getAdapter().getView(0, null, grid));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) EBossssssApp.getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the service an alarm of PollingUtils starts, as the host does when it goes off; false when none is set. */
    private static boolean runScheduled(Class<? extends Service> cls) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            // Each alarm carries a PendingIntent, and the saved Intent inside it names the service
            // to start.
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (cls.getName().equals(i.getComponent().getClassName())) {
                // A service is created and then given one start command (flags 0, startId 1), the
                // same as a single delivery by the system.
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
                return true;
            }
        }
        // Returns false when no alarm targets cls, for example after the screen has cancelled its
        // refresh.
        return false;
    }

    @Test
    public void tableScreenRefreshesTheStatusWhileShownAndStopsWhenLeft() {
        syncAfterLogin();
        ActivityController<OrderTableActivity> c = Robolectric.buildActivity(OrderTableActivity.class).setup();
        // The seeded table_status "1" is shown as 空闲中.
        waitFor("the first status", () -> firstTable(c.get()).contains("空闲中"));
        // The gateway record is changed in place to status 2 with 3 guests. The next refresh must
        // therefore show 点餐中 and, as the cell's third text, "3/4" (3 guests of table_person_num
        // 4).
        gateway.where("table", "table_name", "A1").get(0).putAll(map("table_status", "2", "table_rel_person_num", "3"));
        assertTrue(runScheduled(RenovateTableService.class));
        waitFor("the refreshed status", () -> firstTable(c.get()).contains("点餐中"));
        assertEquals("3/4", firstTable(c.get()).get(2));
        c.stop();
        // After stop, no alarm for RenovateTableService is left, so the refresh has ended with the
        // screen.
        assertFalse(runScheduled(RenovateTableService.class));
    }

    @Test
    public void syncScreenReportsSuccessAndAnEmptyStoreEmptiesTheLocalTables() {
        // No seedStore here, so the gateway store has no tables at all.
        HomeActivity home = toHome();
        runStartedService(DataSyncService.class);
        waitFor("the login sync", () -> db().getPayTypeDao().count() == 4);
        // This local-only table is absent from the gateway. A count of 0 after the manual sync
        // shows that the sync replaces the local tables rather than merging into them.
        db().getTablesDao().insert(new Tables(1L, "旧桌", 4, "S0", 1L, 1));
        SettingActivity settings = open(home, R.id.home_setting_layout, SettingActivity.class);
        tab(settings, "数据同步");
        List<String> shown = texts(settings.findViewById(R.id.eboss_manage_frag));
        assertTrue(shown.toString(), shown.contains("店铺号：" + storeNo())
                && shown.contains("同步时间：" + SharedPreferencesUtils.getSharedPreString("dataSyncTime")));
        settings.findViewById(R.id.btn_data_sync).performClick();
        // The button only asks for the service to start; runStartedService is what actually runs
        // it under Robolectric.
        runStartedService(DataSyncService.class);
        waitFor("the result dialog", () -> dialogTexts().contains("同步完成"));
        assertEquals(0, db().getTablesDao().count());
    }

    private static long logged(String tag, String text) {
        // Counts the log lines under tag whose message contains text.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void pollingPrintsAnOrderFromAnotherTerminalOnceOnTheKitchenAndBuiltInPrinters() throws Exception {
        onDevice("Allwinner-Tablet");
        ServerSocket kitchen = kitchen();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Copies everything the app writes to the kitchen socket into printed until the connection
        // closes. Because the thread is a daemon, it cannot keep the JVM alive.
        Thread reader = new Thread(() -> {
            try (Socket p = kitchen.accept()) {
                p.getInputStream().transferTo(printed);
            } catch (java.io.IOException e) {
                // the test ends
            }
        });
        reader.setDaemon(true);
        reader.start();
        seedStore();
        Object dc = gateway.where("dish_class", "name", "热菜").get(0).get("id");
        // a print point set up without an address yet, listed before the kitchen: it is passed over
        gateway.insert("puncher", map("store_no", storeNo(), "puncher_name", "吧台", "puncher_ip", "",
                "puncher_dish_class", dc + ",", "puncher_cut_type", "1"));
        // This print point gets the server socket's address and the dish class followed by a
        // trailing comma.
        gateway.insert("puncher", map("store_no", storeNo(), "puncher_name", "厨房", "puncher_ip",
                kitchen.getInetAddress().getHostAddress(), "puncher_dish_class", dc + ",", "puncher_cut_type", "1"));
        typeLogin(start(), PHONE, PASSWORD);
        runStartedService(DataSyncService.class);
        waitFor("the import", () -> db().getPuncherDao().count() > 0);
        Object dish = gateway.where("dish", "dishes_name", "宫保鸡丁").get(0).get("id");
        Object job = gateway.insert("print_job", map("store_no", storeNo(), "subid", "77", "orderNo", "O1", "printName", "A1",
                "personRelNum", "2", "printDetail", List.of(map("id", "88", "dish_id", dish, "dish_name", "宫保鸡丁",
                        "quantity", "2", "price", "28.00", "class_id", dc, "memo", "少辣不要花生多放葱花谢谢")),
                "totalPrice", "56.00", "createChannel", "3",
                "operatorName", "", "gmtCreate", String.valueOf(System.currentTimeMillis()), "printNum", "0",
                "type", "1", "finished", "0")).get("id");
        // Clearing the log makes the counts below start from this poll.
        ShadowLog.clear();
        assertTrue(runScheduled(PollingService.class));
        waitFor("the finished answer", () -> logged("KitchenPrinter", "print_finished_response") == 1);
        assertEquals("1", gateway.find("print_job", job.toString()).get("finished"));
        // The ticket is decoded as GBK, and A1, the dish and the ==== rule must appear in that
        // order.
        waitFor("the kitchen ticket", () -> new String(printed.toByteArray(), Charset.forName("GBK")).matches("(?s).*A1.*宫保鸡丁.*====.*"));
        // Control characters such as printer commands are stripped before searching for the text.
        String ticket = new String(printed.toByteArray(), Charset.forName("GBK")).replaceAll("\\p{Cntrl}", "");
        assertTrue("the 18-character line is printed whole: " + ticket, ticket.contains("宫保鸡丁(少辣不要花生多放葱花谢谢)"));
        waitFor("the front slip", () -> logged("PrinterService", "宫保鸡丁") > 0);
        // The main looper runs 30 seconds ahead so that any delayed resend would fire; exactly one
        // finished request means the first notice was accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("the finished notice is taken at once", 1, gateway.requests.stream()
                .filter(r -> "cn.gallavo.etable.sub.print.finished".equals(r.get("method"))).count());

        int slips = ShadowLog.getLogsForTag("PrinterService").size();
        assertTrue(runScheduled(PollingService.class));
        // Each poll logs one printInfo_response, so a count of 2 marks the second poll.
        waitFor("the next poll", () -> logged("KitchenPrinter", "printInfo_response") == 2);
        // An unchanged PrinterService log count means the finished job was not printed again.
        assertEquals(slips, ShadowLog.getLogsForTag("PrinterService").size());
        // Closing the socket ends the reader thread's wait.
        kitchen.close();
    }
}

/*
 * Drives the settings-related screens end to end: reservations on a table, the takeout web tiles,
 * kitchen printers, merchant pay types and the update check. Each test starts from home(), which
 * seeds the gateway and waits for the device to sync. home() also sets the store field that only()
 * filters by, so it must run before any only() call. Each check compares what the gateway stored
 * with what the device's DAOs hold, and waits on toasts or dialogs because the screens answer
 * asynchronously.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.priralor.app.mpos.activity.BookActivity;
import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.SettingActivity;
import com.priralor.app.mpos.activity.TakeOutActivity;

import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Map;

/** Reservations, takeout pages, printers, pay types, about. */
public class SettingsTest extends AppTest {
    /**
     * Store number of the logged-in account; it is read in home() after toHome(), so it is only
     * valid once home() has run.
     */
    private String store;

    /** Home, with the store's table "A1" and dish class "热菜" on the gateway, synced to the device. */
    private HomeActivity home() {
        HomeActivity home = toHome();
        store = SharedPreferencesUtils.getSharedPreString("storeNo");
        // The insert returns the stored record, and its generated "id" links the table below to
        // this table class.
        Object tc = gateway.insert("table_class", map("store_no", store, "table_class_name", "大厅")).get("id");
        gateway.insert("table", map("store_no", store, "table_name", "A1", "table_person_num", "4",
                "table_class_id", tc, "table_status", "1"));
        gateway.insert("dish_class", map("store_no", store, "name", "热菜", "class_lvl", "1"));
        // The sync only runs when the started service is run explicitly, so the seeded records
        // reach the device database only through this call.
        runStartedService(DataSyncService.class);
        // Both counts must be exactly 1, so a sync that duplicated rows would time out here rather
        // than pass.
        waitFor("the sync", () -> db().getTablesDao().count() == 1 && db().getDishClassDao().count() == 1);
        return home;
    }

    /** Home → 设置 → the tab with this label. */
    private SettingActivity settings(String label) {
        // open() taps the home tile and returns the started SettingActivity; tab() then selects
        // the page by its visible label.
        SettingActivity settings = open(home(), R.id.home_setting_layout, SettingActivity.class);
        tab(settings, label);
        return settings;
    }

    /**
     * Lays out the adapter's rows, clicks the one at position and returns that row's view, so
     * callers can read the row's texts or press buttons inside it.
     */
    private static View item(Activity a, int id, int position) {
        AdapterView<?> list = a.findViewById(id);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        return list.getChildAt(position);
    }

    /**
     * Waits rather than asserts, because the toast appears only after the server round trip
     * finishes.
     */
    private static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Asserts exactly one record of the entity for this store, then returns it; a duplicate save
     * or a missing one fails here instead of in a later field check.
     */
    private Map<String, Object> only(String entity) {
        assertEquals(1, gateway.where(entity, "store_no", store).size());
        return gateway.where(entity, "store_no", store).get(0);
    }

    @Test
    public void reservationIsMadeEditedAndDeletedForATable() {
        BookActivity book = open(home(), R.id.home_book_layout, BookActivity.class);
        // Clicking the first cell selects table "A1", the only seeded table, as the reservation's
        // table.
        View cell = item(book, R.id.order_table_gridview, 0);
        book.findViewById(R.id.btn_add_book).performClick();
        type(book.getWindow().getDecorView(), R.id.et_booker_name, "张三");
        type(book.getWindow().getDecorView(), R.id.et_booker_phone, "13900139000");
        type(book.getWindow().getDecorView(), R.id.et_booker_num, "4");
        book.findViewById(R.id.book_start_time_layout).performClick();
        // The date popup's first child is taken to be the year picker.
        NumberPicker year = (NumberPicker) ((ViewGroup) popup()).getChildAt(0);
        // Moving the year ahead by one keeps the chosen start time in the future.
        year.setValue(year.getValue() + 1);
        // setValue does not notify the listener, so the change is delivered by hand to make the
        // screen update its time.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - 1, year.getValue());
        ((ViewGroup) popup()).getChildAt(5).performClick();
        // The shown time has no seconds; the stored value adds ":00" to it, as checked below.
        String time = ((TextView) book.findViewById(R.id.tv_start_time)).getText().toString();
        book.findViewById(R.id.btn_book_table).performClick();
        toast("预定成功");
        Map<String, Object> r = only("predetermine");
        assertEquals(time + ":00", r.get("predetermine_time"));
        // No remark is typed, so the gateway is expected to hold the default "无".
        assertEquals("无", r.get("remark"));
        // The reservation refers to the table by its device id, written as a string.
        assertEquals(String.valueOf(db().getTablesDao().loadAll().get(0).getId()), r.get("table_id"));
        // The table cell's text must now count one reservation.
        assertTrue(texts(cell).contains("1桌预定"));

        // The reservation list's first row opens the same form in edit mode; only the name is
        // changed.
        item(book, R.id.list_view_book, 0).findViewById(R.id.btn_alter).performClick();
        type(book.getWindow().getDecorView(), R.id.et_booker_name, "李四");
        book.findViewById(R.id.btn_book_table).performClick();
        toast("修改成功");
        assertEquals("李四", only("predetermine").get("predetermine_person_name"));
        // The edit must reach the device database too, not only the gateway.
        assertEquals("李四", db().getPredetermineDao().loadAll().get(0).getPredeterminePersonName());

        item(book, R.id.list_view_book, 0).findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation; btn_verify is the confirming button of that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        // The device deletion comes after the server answer, so it is awaited before the gateway
        // is checked.
        waitFor("the delete", () -> db().getPredetermineDao().count() == 0);
        assertTrue(gateway.where("predetermine", "store_no", store).isEmpty());
    }

    @Test
    public void takeoutTilesOpenThePlatformsPages() {
        // Each tile loads a fixed page into the one WebView; only the last loaded URL is checked
        // after each click.
        TakeOutActivity takeOut = open(home(), R.id.home_take_out_layout, TakeOutActivity.class);
        WebView web = takeOut.findViewById(R.id.web_take_out);
        takeOut.findViewById(R.id.iv_meituan).performClick();
        assertEquals("https://e.waimai.meituan.com/logon/error/1001", shadowOf(web).getLastLoadedUrl());
        takeOut.findViewById(R.id.iv_eleme).performClick();
        assertEquals("https://breakfast-backend.ele.me/index", shadowOf(web).getLastLoadedUrl());
        // The WebView must be visible once a page has been loaded.
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** In the open printer popup: name, address, 确定 (which first connects to port 9100). */
    private static void bindPrinter(String name, String address) {
        type(popup(), R.id.et_printer_name, name);
        // Splits the dotted address into four parts, one for each IP field, so the address must be
        // an IPv4 text with four parts.
        String[] ip = address.split("\\.");
        int[] ids = {R.id.et_printer_ip_1, R.id.et_printer_ip_2, R.id.et_printer_ip_3, R.id.et_printer_ip_4};
        for (int i = 0; i < 4; i++) {
            type(popup(), ids[i], ip[i]);
        }
        popup().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void kitchenPrinterIsAddedForADishClassEditedAndDeleted() throws Exception {
        SettingActivity settings = settings("打印设置");
        // The listener stands in for the printer at the address; it stays open while the printer
        // is added and edited, because saving first connects to it.
        try (ServerSocket printer = kitchen()) {
            String address = printer.getInetAddress().getHostAddress();
            settings.findViewById(R.id.tv_bind_print).performClick();
            GridView classes = popup().findViewById(R.id.grid_dish_classes);
            shadowOf(classes).populateItems();
            // Ticks the first dish class, the seeded one, so the saved printer is tied to it.
            classes.getChildAt(0).findViewById(R.id.cb_dish_classes).performClick();
            ((CheckBox) popup().findViewById(R.id.cb_all_printer)).setChecked(true);
            bindPrinter("厨房", address);
            toast("添加打印机成功");
            Map<String, Object> p = only("puncher");
            // The printer's dish classes are stored as the class's device id in text form.
            assertEquals(String.valueOf(db().getDishClassDao().loadAll().get(0).getId()), p.get("puncher_dish_class"));
            assertEquals(address, p.get("puncher_ip"));
            assertEquals("1", p.get("puncher_cut_type"));
            // The record is stamped with the logged-in account's phone as its modifier.
            assertEquals(PHONE, p.get("modify_person_no"));

            // Clicking the saved printer's tile reopens the popup filled in, and confirming now
            // edits instead of adding.
            item(settings, R.id.grid_print, 0);
            bindPrinter("吧台", address);
            toast("修改打印机成功");
            assertEquals("吧台", only("puncher").get("puncher_name"));
            assertEquals("吧台", db().getPuncherDao().loadAll().get(0).getPuncherName());
        }
        // The listener is closed by now, so deleting does not depend on reaching the printer.
        item(settings, R.id.grid_print, 0);
        popup().findViewById(R.id.btn_delete).performClick();
        toast("删除打印机成功");
        assertEquals(0, db().getPuncherDao().count());
        assertTrue(gateway.where("puncher", "store_no", store).isEmpty());
    }

    @Test
    public void printerThatDoesNotAnswerIsNotSaved() throws Exception {
        SettingActivity settings = settings("打印设置");
        String address;
        try (ServerSocket free = kitchen()) { // a loopback address of its own, where nothing listens once it closes
            address = free.getInetAddress().getHostAddress();
        }
        settings.findViewById(R.id.tv_bind_print).performClick();
        bindPrinter("厨房", address);
        // The failed connection stops the save, so neither the device nor the gateway gets a
        // record.
        toast("连接打印机失败");
        assertEquals(0, db().getPuncherDao().count());
        assertTrue(gateway.where("puncher", "store_no", store).isEmpty());
    }

    @Test
    public void merchantPayTypeIsCreatedRenamedAndRemovedButBuiltInOnesStay() {
        SettingActivity settings = settings("支付方式");
        // Positions 0 to 3 hold the built-in pay types; clicking the first only raises a refusal
        // toast.
        item(settings, R.id.grid_self_pay_type, 0);
        toast("无法编辑基本支付方式");
        settings.findViewById(R.id.tv_add_pay_type).performClick();
        // The pay type popup reuses the printer name field id for its name.
        type(popup(), R.id.et_printer_name, "挂账");
        popup().findViewById(R.id.btn_confirm).performClick();
        toast("添加成功");
        // Found by name, since the new pay type's id is generated by the gateway.
        Map<String, Object> t = gateway.where("pay_type", "pay_name", "挂账").get(0);
        // Merchant-created pay types are stored with type "2", and their value is their own id.
        assertEquals("2", t.get("type"));
        assertEquals(t.get("pay_id"), t.get("pay_value"));
        // The new type comes fifth on the device, after the four built-in ones.
        assertEquals(t.get("pay_id"), db().getPayTypeDao().loadAll().get(4).getPay_value());

        item(settings, R.id.grid_self_pay_type, 4);
        type(popup(), R.id.et_printer_name, "签单");
        popup().findViewById(R.id.btn_confirm).performClick();
        toast("修改成功");
        // Reads the map fetched before the edit, so it relies on the gateway changing its stored
        // record in place.
        assertEquals("签单", t.get("pay_name"));
        item(settings, R.id.grid_self_pay_type, 4);
        popup().findViewById(R.id.btn_delete).performClick();
        toast("删除成功");
        // After the delete only the four built-in types remain, on the device and on the gateway.
        assertEquals(4, db().getPayTypeDao().count());
        assertEquals(4, gateway.where("pay_type", "store_no", store).size());
    }

    @Test
    public void aboutChecksForAnUpdateAndDownloadsIt() {
        SettingActivity settings = settings("关于我们");
        // The label shows the app's versionCode after a fixed prefix.
        assertEquals("当前版本号：" + EBossssssApp.versionCode, ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // A final version set on the gateway is what the update check compares against; the
        // download will return these bytes.
        gateway.clientMethods.finalVersion = "2016100101";
        gateway.clientMethods.apk = "APK-BYTES".getBytes();
        settings.findViewById(R.id.tv_check_version_update).performClick();
        waitFor("the update prompt", () -> dialogTexts().contains("检测到新版本，是否立即更新？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the downloaded file, which must be exactly the 9 bytes of
        // "APK-BYTES".
        assertEquals(9, new File(install.getData().getPath()).length());
    }
}

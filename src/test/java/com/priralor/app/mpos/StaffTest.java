/*
 * Drives the management screens: table classes and tables, clerks and their permission codes,
 * discounts, diner records and full-reduce offers. Each one is checked on the gateway, on the
 * device and then where other screens use it. Fragment lookups go through the host field, which
 * tab() sets to the screen it switches; a test that reaches a screen another way must set host
 * itself before calling frag(). Saves that go through the server are awaited with waitRows,
 * waitRecords or waitDialog. Refusals made on the device are read at once from the latest toast.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priralor.app.mpos.activity.BookActivity;
import com.priralor.app.mpos.activity.ChoosePrivilegeActivity;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.ManageActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;
import com.priralor.app.mpos.activity.SettingActivity;

import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.fragment.ClerkManageFragment;
import gallavo.mpos.fragment.DiscountFragment;
import gallavo.mpos.fragment.FullReduceFragment;
import gallavo.mpos.fragment.PrivilegeManageFragment;
import gallavo.mpos.fragment.TableCategoryFragment;
import gallavo.mpos.fragment.TableManageFragment;
import gallavo.mpos.fragment.VipManageFragment;
import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Tables, staff and their codes, discounts, diners, full-reduce offers. */
public class StaffTest extends AppTest {
    /**
     * The screen whose fragment container frag() reads; it stays pointing at the last screen
     * passed to tab() or assigned by a test.
     */
    private Activity host;

    /** Opens a tab of the management (or settings) screen; returns its fragment's view. */
    private View tab(Activity screen, String label, Class<?> fragment) {
        host = screen;
        tab(screen, label);
        return frag(fragment);
    }

    /** Waits until the screen shows a fragment of this class; returns its view. */
    private View frag(Class<?> cls) {
        // Waits for the fragment in the shared container to be of the given class, since tab
        // switches and row taps replace it asynchronously.
        waitFor(cls.getSimpleName(), () -> cls.isInstance(host.getFragmentManager().findFragmentById(R.id.eboss_manage_frag)));
        return host.getFragmentManager().findFragmentById(R.id.eboss_manage_frag).getView();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static int count(View v, int listId) {
        return ((AdapterView<?>) v.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * Clicks the row's view through the list itself, with the position also used as the row id, so
     * the list's item listener runs.
     */
    private static void tapRow(View v, int listId, int pos) {
        ((AdapterView<?>) v.findViewById(listId)).performItemClick(row(v, listId, pos), pos, pos);
    }

    /** Presses yes on the yes/no dialog shown last. */
    private static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
    }

    private void waitRecords(String entity, int n) {
        // Counts the entity's records across the whole gateway, not just this store's.
        waitFor(n + " " + entity, () -> gateway.table(entity).size() == n);
    }

    /** Waits until the screen's list holds n rows (the server's answer has been applied). */
    private static void waitRows(View v, int listId, int n) {
        waitFor(n + " rows", () -> count(v, listId) == n);
    }

    private static void waitDialog(String text) {
        // A dialog must exist before its texts are read; the success dialogs arrive only after the
        // server answers.
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    private static ManageActivity manage(HomeActivity home) {
        return open(home, R.id.home_manage_layout, ManageActivity.class);
    }

    @Test
    public void tableClassesAndTablesAreManagedAndOfferedForOrdering() {
        HomeActivity home = toHome();
        View v = tab(manage(home), "桌牌管理", TableCategoryFragment.class);
        String[] names = {"大厅", "包间"};
        // Each class is saved with the number "4", and its row must appear before the next one is
        // added, so rows stay in insertion order.
        for (int i = 0; i < names.length; i++) {
            click(v, R.id.btn_show_type);
            type(v, R.id.et_table_type, names[i]);
            type(v, R.id.et_table_class_num, "4");
            click(v, R.id.btn_save);
            waitRows(v, R.id.table_type_list, i + 1);
        }
        click(row(v, R.id.table_type_list, 0), R.id.iv_alter);
        type(v, R.id.et_table_type, "大堂");
        click(v, R.id.btn_save);
        waitDialog("修改成功");
        // Editing the first row renames "大厅" in place, so exactly one gateway record has the new
        // name.
        assertEquals(1, gateway.where("table_class", "table_class_name", "大堂").size());
        // The second row, "包间", is deleted after confirming, leaving one class on both sides.
        click(row(v, R.id.table_type_list, 1), R.id.iv_delete);
        yes();
        waitRows(v, R.id.table_type_list, 1);
        waitRecords("table_class", 1);

        // Tapping a class opens its tables in the same container.
        tapRow(v, R.id.table_type_list, 0);
        View t = frag(TableManageFragment.class);
        // Names with sort numbers: A2 sorts first with 1, then A1 with 2, then A3 with 3.
        String[][] tables = {{"A1", "2"}, {"A2", "1"}, {"A3", "3"}};
        for (int i = 0; i < tables.length; i++) {
            click(t, R.id.btn_add_type);
            type(t, R.id.et_table_id, tables[i][0]);
            type(t, R.id.et_sort_no, tables[i][1]);
            click(t, R.id.btn_save_table);
            waitRows(t, R.id.table_list, i + 1);
        }
        click(row(t, R.id.table_list, 0), R.id.iv_alter);
        // A1 is edited to seat 6 with sort number 5, so it now sorts after A2.
        type(t, R.id.et_table_num, "6");
        type(t, R.id.et_sort_no, "5");
        click(t, R.id.btn_save_table);
        waitDialog("修改成功");
        assertEquals("5", gateway.where("table", "table_name", "A1").get(0).get("sort_no"));
        // The third row is removed; the ordering check below expects it to be A3.
        click(row(t, R.id.table_list, 2), R.id.iv_delete);
        yes();
        waitRows(t, R.id.table_list, 2);
        waitRecords("table", 2);

        // Closes the management screen so the ordering screen opens from home with the new tables.
        host.finish();
        OrderTableActivity order = open(home, R.id.home_dishes_layout, OrderTableActivity.class);
        List<String> shown = texts(order.findViewById(R.id.order_table_gridview));
        // A2 (sort 1) must come before A1 (sort 5), and the deleted A3 must not appear.
        assertTrue(shown.toString(), shown.indexOf("A2") >= 0 && shown.indexOf("A2") < shown.indexOf("A1"));
        assertTrue(shown.toString(), !shown.contains("A3"));
    }

    @Test
    public void storeWithoutTablesIsPromptedToTableManagement() {
        // toHome seeds no tables, so both table-based tiles open a prompt to add them.
        HomeActivity home = toHome();
        open(home, R.id.home_book_layout, BookActivity.class);
        assertTrue(dialogTexts().contains("您的店铺尚未添加桌台，是否前往添加？"));
        // Clears the dialogs so the second check sees the dishes tile's own prompt.
        ShadowDialog.reset();
        open(home, R.id.home_dishes_layout, OrderTableActivity.class);
        assertTrue(dialogTexts().contains("您的店铺尚未添加桌台，是否前往添加？"));
        yes();
        // Confirming leads to the management screen; host is set by hand because tab() is not used
        // here.
        host = follow(ManageActivity.class);
        frag(TableCategoryFragment.class);
    }

    private static void addClerk(View v, String account) {
        click(v, R.id.btn_add_commodity_type);
        type(v, R.id.et_account, account);
        type(v, R.id.et_phone, "13700137000");
        type(v, R.id.et_name, "小王");
        type(v, R.id.et_password, "654321");
        type(v, R.id.et_password_repeat, "654321");
        ((RadioButton) v.findViewById(R.id.rb_shop_staff)).setChecked(true);
        click(v, R.id.btn_save);
    }

    @Test
    public void clerkIsAddedEditedGivenCodesAndThenLogsInLimitedByThem() {
        View v = tab(manage(toHome()), "员工管理", ClerkManageFragment.class);
        addClerk(v, "1001");
        waitRows(v, R.id.staff_manage_list, 1);
        Map<String, Object> clerk = gateway.table("clerk").values().iterator().next();
        // The password is kept on the gateway as typed.
        assertEquals("654321", clerk.get("clerk_password"));
        // A new shop staff clerk gets "01,02,03" by default.
        assertEquals("01,02,03", clerk.get("clerk_authority"));
        click(row(v, R.id.staff_manage_list, 0), R.id.iv_alter);
        assertNull("no password kept on the device", db().getClerkDao().loadAll().get(0).getClerkPassword());
        // The edit form starts with an empty password, so it must be typed again or the save would
        // lack it.
        assertEquals("", ((TextView) v.findViewById(R.id.et_password)).getText().toString());
        type(v, R.id.et_name, "王二");
        type(v, R.id.et_password, "654321");
        type(v, R.id.et_password_repeat, "654321");
        click(v, R.id.btn_save);
        waitDialog("修改成功");
        // Both reads use the map fetched before the edit, so they rely on the gateway changing its
        // stored record in place.
        assertEquals("王二", clerk.get("clerk_name"));
        assertEquals("654321", clerk.get("clerk_password"));

        click(v, R.id.tv_authority_set);
        ((CheckBox) popup().findViewById(R.id.cb_book)).setChecked(false);
        ((CheckBox) popup().findViewById(R.id.cb_tables_manage)).setChecked(true);
        click(popup(), R.id.btn_confirm);
        // Unticking booking drops "02" and ticking table management adds "0402", giving
        // "01,03,0402".
        waitFor("the codes", () -> "01,03,0402".equals(clerk.get("clerk_authority")));

        typeLogin(start(), "1001", "654321");
        Activity begin = follow(HandoverBeginActivity.class);
        type(begin.getWindow().getDecorView(), R.id.et_start_cash, "100");
        click(begin.getWindow().getDecorView(), R.id.btn_kaiban);
        HomeActivity home = follow(HomeActivity.class);
        // "02" is gone, so the book tile is refused.
        home.findViewById(R.id.home_book_layout).performClick();
        assertTrue(dialogTexts().contains("没有权限使用该功能"));
        // "0402" lets the clerk open the table management tab.
        tab(manage(home), "桌牌管理", TableCategoryFragment.class);
        for (String refused : new String[]{"优惠管理", "员工管理"}) {
            ShadowDialog.reset();
            // Passing TableCategoryFragment as the class proves the refused tab left the table
            // page in place.
            tab(host, refused, TableCategoryFragment.class);
            assertTrue(refused, dialogTexts().contains("没有权限使用该功能"));
        }
    }

    @Test
    public void emptyOrTakenClerkAccountIsRefusedAndAClerkIsRemoved() {
        View v = tab(manage(toHome()), "员工管理", ClerkManageFragment.class);
        addClerk(v, "");
        // An empty account is refused on the device before any request.
        assertEquals("请输入登录账号", ShadowToast.getTextOfLatestToast());
        String store = SharedPreferencesUtils.getSharedPreString("storeNo");
        // Inserted only on the gateway, so the device does not know this account and the server
        // must refuse it.
        gateway.insert("clerk", map("store_no", store, "clerk_account", "1002", "clerk_password", "x", "clerk_name", "老李"));
        addClerk(v, "1002");
        waitFor("the refusal", () -> dialogTexts().contains("店员账号已经存在"));
        addClerk(v, "1001");
        waitRows(v, R.id.staff_manage_list, 1);
        addClerk(v, "1001");
        // "1001" is now on the device's list, so the repeat is refused locally by toast.
        assertEquals("该账号已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        click(row(v, R.id.staff_manage_list, 0), R.id.iv_alter);
        // Opening the codes popup and confirming without changes must not get in the way of the
        // delete that follows.
        click(v, R.id.tv_authority_set);
        click(popup(), R.id.btn_confirm);
        click(row(v, R.id.staff_manage_list, 0), R.id.iv_delete);
        yes();
        waitRows(v, R.id.staff_manage_list, 0);
        // The gateway keeps the one record for "1002", while the device, which never synced it,
        // ends with none.
        waitRecords("clerk", 1);
        assertEquals(0, db().getClerkDao().count());
    }

    @Test
    public void discountsOnDishesAndClassesAreManagedAndOfferedAtCheckout() {
        HomeActivity home = toHome();
        String store = SharedPreferencesUtils.getSharedPreString("storeNo");
        // An empty parent_id with class_lvl "1" makes this a top-level dish class.
        Object dc = gateway.insert("dish_class", map("store_no", store, "name", "热菜", "parent_id", "", "class_lvl", "1")).get("id");
        Object dish = gateway.insert("dish", map("store_no", store, "dishes_name", "宫保鸡丁", "price", "28.00",
                "dishes_class_id", dc, "dishes_sort", "1", "flag", "2", "enough_flag", "1", "alphabet_cn", "GBJD")).get("id");
        runStartedService(DataSyncService.class);
        waitFor("the import", () -> db().getDishDao().count() > 0);

        View v = tab(manage(home), "优惠管理", DiscountFragment.class);
        click(v, R.id.btn_add_commodity_type);
        // A discount typed as 8.5 is stored on the gateway as the fraction 0.85.
        type(v, R.id.et_add_discount, "8.5");
        ((CheckBox) row(v, R.id.gv_check_dishclass, 0).findViewById(R.id.cb_dish_classes)).setChecked(true);
        click(v, R.id.btn_add_dish);
        tapRow(popup(), R.id.lv_dishes, 0);
        click(popup(), R.id.btn_confirm);
        click(v, R.id.btn_save);
        waitRows(v, R.id.discount_type_list, 1);
        Map<String, Object> d = gateway.table("discount").values().iterator().next();
        // Compares only the chosen keys, by building a map from each side; class_ids and dish_ids
        // hold the single ids picked.
        assertEquals(map("discount_count", "0.85", "class_ids", dc, "dish_ids", dish),
                map("discount_count", d.get("discount_count"), "class_ids", d.get("class_ids"), "dish_ids", d.get("dish_ids")));
        click(v, R.id.btn_add_commodity_type);
        type(v, R.id.et_add_discount, "8.5");
        click(v, R.id.btn_save);
        // A second discount with the same 8.5 is refused on the device before saving.
        assertEquals("已存在该优惠", ShadowToast.getTextOfLatestToast());

        click(row(v, R.id.discount_type_list, 0), R.id.iv_alter);
        waitFor("the form", () -> "修改折扣".equals(((TextView) v.findViewById(R.id.tv_add_privilege)).getText().toString()));
        assertEquals("8.5", ((TextView) v.findViewById(R.id.et_add_discount)).getText().toString());
        // The edit form shows the one dish chosen earlier.
        assertEquals(1, count(v, R.id.gv_dishes));
        type(v, R.id.et_add_discount, "9");
        click(v, R.id.btn_save);
        waitDialog("修改成功");
        // After the edit to 9 the stored value becomes 0.9 and the dish is kept.
        assertEquals(map("discount_count", "0.9", "dish_ids", dish),
                map("discount_count", d.get("discount_count"), "dish_ids", d.get("dish_ids")));
        click(v, R.id.btn_add_commodity_type);
        type(v, R.id.et_add_discount, "7");
        click(v, R.id.btn_save);
        waitRows(v, R.id.discount_type_list, 2);
        // The second row, the 7 discount, is deleted, so only the 9 one is left.
        click(row(v, R.id.discount_type_list, 1), R.id.iv_delete);
        yes();
        waitRows(v, R.id.discount_type_list, 1);
        waitRecords("discount", 1);

        // An empty order list is enough for the checkout screen to list the store's discounts.
        Intent checkout = new Intent(home, ChoosePrivilegeActivity.class).putExtra("orders", new ArrayList<>());
        Activity choose = Robolectric.buildActivity(ChoosePrivilegeActivity.class, checkout).setup().get();
        // The one remaining discount is shown as "9折".
        assertEquals(List.of("9折"), texts(row(choose.getWindow().getDecorView(), R.id.gv_discount_list, 0)));
        assertEquals(1, count(choose.getWindow().getDecorView(), R.id.gv_discount_list));
    }

    private static void addDiner(View v, String name) {
        click(v, R.id.btn_add_type);
        type(v, R.id.et_name, name);
        type(v, R.id.et_phone, "13912345678");
        ((RadioButton) v.findViewById(R.id.rb_man)).setChecked(true);
        click(v, R.id.btn_save);
    }

    @Test
    public void dinersAreRegisteredOncePerPhoneAndListed() {
        HomeActivity home = toHome();
        View v = tab(manage(home), "会员登记", VipManageFragment.class);
        addDiner(v, "张三");
        waitFor("the new row", () -> count(v, R.id.vip_list) == 1);
        addDiner(v, "李四");
        // A second diner with the same phone is refused, and the gateway keeps only the first.
        waitFor("the refusal", () -> "已存在相同手机号的会员！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gateway.table("diner").size());
        host.finish();
        // Reopening the tab loads the list again, so the row comes from the stored record and not
        // from the earlier form.
        View again = tab(manage(home), "会员登记", VipManageFragment.class);
        waitFor("the list", () -> count(again, R.id.vip_list) == 1);
        assertEquals(List.of("张三", "13912345678"), texts(row(again, R.id.vip_list, 0)));
    }

    @Test
    public void fullReduceOffersAreKeptOnTheDevice() {
        HomeActivity home = toHome();
        View p = tab(open(home, R.id.home_setting_layout, SettingActivity.class), "优惠设置", PrivilegeManageFragment.class);
        tapRow(p, R.id.privilege_type_list, 0);
        View f = frag(FullReduceFragment.class);
        // Both offers use the threshold 100, so the second, reducing by 5, is refused and the
        // first stays.
        for (String reduce : new String[]{"10", "5"}) {
            click(f, R.id.btn_add_commodity_type);
            type(f, R.id.et_full_price, "100");
            type(f, R.id.et_reduce_price, reduce);
            click(f, R.id.btn_save);
        }
        assertEquals("已包含该应满金额", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("满100减10"), texts(row(f, R.id.full_reduce_type_list, 0)));
        View r = row(f, R.id.full_reduce_type_list, 0);
        ((AdapterView<?>) f.findViewById(R.id.full_reduce_type_list)).performItemClick(r, 0, 0);
        click(r, R.id.iv_delete);
        assertEquals(0, count(f, R.id.full_reduce_type_list));
        // These offers exist only on the device, so emptying its table is the whole check.
        assertEquals(0, db().getFullReduceDao().count());
    }
}

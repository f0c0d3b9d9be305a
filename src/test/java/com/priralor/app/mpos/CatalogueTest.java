/*
 * Drives the catalogue screens of ManageActivity through Robolectric and checks each write in two
 * places: in the local DaoSession and in the gateway's stored records. A test reaches its tab
 * through toManage, which logs in on first use through home and keeps the activities, session and
 * store number in fields that the helpers share. seed puts a matching record on both sides before
 * the screen opens, with the gateway's id as the local key. The click helpers idle the main looper
 * after each tap, while waitFor polls for results that come back from background requests.
 */
package com.priralor.app.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.priralor.app.mpos.activity.ManageActivity;
import com.priralor.app.mpos.activity.OrderDishesActivity;

import gallavo.mpos.catering.db.dao.AbilityClassBucket;
import gallavo.mpos.catering.db.dao.Attribute;
import gallavo.mpos.catering.db.dao.DaoSession;
import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishAttribute;
import gallavo.mpos.catering.db.dao.DishClass;
import gallavo.mpos.catering.db.dao.DishClassDao;
import gallavo.mpos.catering.db.dao.Standard;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.util.SharedPreferencesUtils;
import gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** The catalogue tabs of 管理, written through the gateway and the local database. */
public class CatalogueTest extends AppTest {
    /**
     * The home screen from this test's login; toManage treats null as "not logged in yet".
     */
    private Activity home;
    private Activity manage;
    /**
     * Set by home(); every database check reads it, so a test must log in before seeding or
     * asserting.
     */
    private DaoSession db;
    /**
     * Store number from preferences; seed copies it onto gateway records and local entities so
     * they belong to the logged-in store.
     */
    private String store;

    @Test
    public void classesSubClassesAndAttributesAreAddedEditedAndDeleted() {
        toManage("商品分类");
        click(manage, R.id.iv_add_type);
        type(manage, R.id.et_table_type, "热菜");
        click(manage, R.id.btn_save);
        // Saving sends a request off the main thread, so the count is polled instead of asserted
        // right after the click.
        waitFor("the class", () -> db.getDishClassDao().count() == 1);
        // Kept as text because gateway records hold ids as strings and are compared with equals.
        String hot = db.getDishClassDao().loadAll().get(0).getId() + "";
        assertEquals(Arrays.asList("热菜"), texts(row(R.id.table_type_list, 0)));
        // Editing the row selects 热菜, so the sub-class added next is expected under it, as the
        // Parentid query checks.
        click(row(R.id.table_type_list, 0), R.id.iv_alter);
        click(manage, R.id.btn_add_second_class);
        type(popup(), R.id.et_attri_name, "小炒");
        click(popup(), R.id.btn_save);
        waitFor("the sub-class", () -> db.getDishClassDao().queryBuilder().where(DishClassDao.Properties.Parentid.eq(hot)).count() == 1);
        // A sub-class is stored at level "2", one below the top-level classes.
        assertEquals("2", gateway.where("dish_class", "name", "小炒").get(0).get("class_lvl"));
        // The form is still on 热菜, so saving a new name renames that class in place.
        type(manage, R.id.et_table_type, "热炒");
        click(manage, R.id.btn_save);
        waitFor("the new name", () -> "热炒".equals(db.getDishClassDao().load(Long.valueOf(hot)).getDishClassName()));
        assertEquals("热炒", gateway.find("dish_class", hot).get("name"));

        // The attribute tab reuses the add button, name field and save button ids of the class
        // tab.
        click(manage, R.id.rb_attribute_manage);
        click(manage, R.id.iv_add_type);
        type(manage, R.id.et_table_type, "微辣");
        click(manage, R.id.btn_save);
        waitFor("the attribute", () -> db.getDishAttributeDao().count() == 1);
        assertEquals("微辣", gateway.find("dish_attribute", db.getDishAttributeDao().loadAll().get(0).getId() + "").get("dishes_attribute_name"));

        click(manage, R.id.rb_dish_manage);
        // Deleting the parent is expected to take its sub-class with it, so the gateway table ends
        // empty.
        click(row(R.id.table_type_list, 0), R.id.iv_delete);
        confirm();
        waitFor("the class removed", () -> db.getDishClassDao().load(Long.valueOf(hot)) == null);
        assertTrue("with its sub-class", gateway.table("dish_class").isEmpty());
    }

    @Test
    public void dishIsAddedToTheChosenClassThenEditedAndDeleted() {
        home();
        // Sort numbers 1 and 2 put 凉菜 second, so it is the tab chosen before the add window opens.
        String hot = seedClass("热菜", 1);
        seedClass("凉菜", 2);
        seed("standard", new Standard(null, "份", "0", store), "standard", "份", "accuracy", "0");
        // seed gives the attribute the gateway's id, which the dish's attribute field must then
        // hold.
        DishAttribute tag = new DishAttribute(null, store, "微辣");
        seed("dish_attribute", tag, "dishes_attribute_name", "微辣");
        toManage("商品管理");
        ((ViewGroup) manage.findViewById(R.id.rg_dishclass)).getChildAt(1).performClick();
        click(manage, R.id.btn_add_dish);
        View w = popup();
        type(w, R.id.et_dish_name, "拍黄瓜");
        type(w, R.id.et_dish_price, "12");
        ((Spinner) w.findViewById(R.id.sp_dish_class)).setSelection(0); // 热菜, on the 凉菜 tab: both sides keep 热菜
        ((CheckBox) row(w, R.id.gv_check_attri, 0).findViewById(R.id.cb_dish_classes)).setChecked(true);
        click(w, R.id.btn_save);
        waitFor("the dish", () -> db.getDishDao().count() == 1);
        Dish dish = db.getDishDao().loadAll().get(0);
        // find returns the gateway's live record, so this map also shows the market-price save
        // that the later assertion reads.
        Map<String, Object> onServer = gateway.find("dish", dish.getId() + "");
        assertEquals(hot, dish.getDishClassId() + "");
        assertEquals(hot, onServer.get("dishes_class_id"));
        // With one attribute ticked, both sides hold only that attribute's id.
        assertEquals(Arrays.asList(tag.getId() + "", tag.getId() + ""), Arrays.asList(onServer.get("dishes_attributes"), dish.getDishesAttributes()));
        // "phg" is the first letter of each syllable of 拍黄瓜 in pinyin.
        assertEquals("phg", dish.getAlphabetCN());

        ((ViewGroup) manage.findViewById(R.id.rg_dishclass)).getChildAt(0).performClick();
        // Back on the first tab (热菜), the dish sits at grid position 0 because it was saved under
        // 热菜.
        AdapterView<?> grid = manage.findViewById(R.id.gv_selled_dishes_gridview);
        grid.performItemClick(null, 0, 0);
        // The market-price switch sets dish type "2"; the wait reads the local copy, the assertion
        // the live gateway map.
        click(popup(), R.id.swich_moment_price);
        click(popup(), R.id.btn_save);
        waitFor("the market price", () -> "2".equals(db.getDishDao().load(dish.getId()).getDishType()));
        assertEquals("2", onServer.get("dishes_type"));
        grid.performItemClick(null, 0, 0);
        // No confirm follows, so this delete is expected to go through straight from the popup.
        click(popup(), R.id.btn_delete);
        waitFor("the dish removed", () -> db.getDishDao().count() == 0);
        assertTrue(gateway.table("dish").isEmpty());
    }

    @Test
    public void tagGroupWithPricedAttributesAppliesToItsClasses() {
        home();
        String hot = seedClass("热菜", 1);
        toManage("标签管理");
        // The group's name, two priced attributes, the required flag and one class are all filled
        // in before a single save.
        click(manage, R.id.btn_show_type);
        type(manage, R.id.et_attri_name, "辣度");
        addAttribute("微辣", "0");
        addAttribute("特辣", "2");
        // This checkbox makes the group required, checked below as isRequested "1".
        click(manage, R.id.cb_must_section);
        ((CheckBox) row(R.id.gv_check_dishclass, 0).findViewById(R.id.cb_dish_classes)).setChecked(true);
        click(manage, R.id.btn_save);
        waitFor("the tag group", () -> db.getAttributeBucketDao().count() == 1);
        String bucket = db.getAttributeBucketDao().loadAll().get(0).getId() + "";
        assertEquals(2, db.getAttributeDao().count());
        // Linking the group to 热菜 writes one row that pairs the class id with the group id.
        AbilityClassBucket link = db.getAbilityClassBucketDao().loadAll().get(0);
        assertEquals(Arrays.asList(hot, bucket), Arrays.asList(link.getClassid(), link.getBucketid()));
        assertEquals("1", db.getAttributeBucketDao().loadAll().get(0).getIsRequested());

        click(row(R.id.lv_attri_bucket, 0), R.id.iv_alter);
        // Holds the delete until the detail list's first item is a stored attribute with an id.
        waitFor("the group's detail", () -> ((Attribute) ((AdapterView<?>) manage.findViewById(R.id.lv_goods_son_types)).getItemAtPosition(0)).getId() != null);
        // Removes the first attribute, 微辣, so only 特辣 remains.
        click(row(R.id.lv_goods_son_types, 0), R.id.iv_delete);
        click(manage, R.id.btn_save);
        waitFor("the attribute removed", () -> db.getAttributeDao().count() == 1);
        assertEquals("特辣", db.getAttributeDao().loadAll().get(0).getName());
        assertEquals(1, ((java.util.List<?>) gateway.find("bucket", bucket).get("attributes")).size());
        // For a single class the group's class list is just that class's id.
        assertEquals(hot, gateway.find("bucket", bucket).get("class_array"));
    }

    @Test
    public void unitIsAddedWithItsAccuracyEditedAndDeleted() {
        toManage("单位管理");
        click(manage, R.id.btn_add_commodity_type);
        type(manage, R.id.et_add_discount, "斤");
        // rb_one_digit gives accuracy "0.0" and rb_two_digit "0.00", as the checks below show.
        click(manage, R.id.rb_one_digit);
        click(manage, R.id.btn_save);
        waitFor("the unit", () -> db.getStandardDao().count() == 1);
        Standard unit = db.getStandardDao().loadAll().get(0);
        assertEquals("0.0", unit.getAccuracy());
        click(row(R.id.discount_type_list, 0), R.id.iv_alter);
        click(manage, R.id.rb_two_digit);
        click(manage, R.id.btn_save);
        waitFor("the new accuracy", () -> "0.00".equals(db.getStandardDao().loadAll().get(0).getAccuracy()));
        // Units are keyed by standard_id, which seed also sets for Standard records.
        assertEquals("0.00", gateway.find("standard", unit.getStandard_id() + "").get("accuracy"));
        click(row(R.id.discount_type_list, 0), R.id.iv_delete);
        confirm();
        waitFor("the unit removed", () -> db.getStandardDao().count() == 0);
        assertTrue(gateway.table("standard").isEmpty());
    }

    @Test
    public void unitEditIsSavedOnItsOwnUnitAfterAnotherUnitsDeleteIsCancelled() {
        home();
        Standard jin = new Standard(null, "斤", "0", store);
        Standard fen = new Standard(null, "份", "0", store);
        seed("standard", jin, "standard", "斤", "accuracy", "0");
        seed("standard", fen, "standard", "份", "accuracy", "0");
        toManage("单位管理");
        // Row 0 is 斤 and row 1 is 份, in seeding order; the edit opened on 斤 must survive a
        // cancelled delete of 份 and update only 斤.
        click(row(R.id.discount_type_list, 0), R.id.iv_alter);
        click(row(R.id.discount_type_list, 1), R.id.iv_delete);
        // The cancel button sits in the latest dialog's own window, so it is found from that
        // window's decor view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_cancel);
        type(manage, R.id.et_add_discount, "公斤");
        click(manage, R.id.btn_save);
        // Success shows in a dialog, so the test waits for its text.
        waitFor("the edit", () -> dialogTexts().contains("修改成功"));
        assertEquals(Arrays.asList("公斤", "份"), Arrays.asList(gateway.find("standard", jin.getStandard_id() + "").get("standard"),
                gateway.find("standard", fen.getStandard_id() + "").get("standard")));
        assertEquals(Arrays.asList("公斤", "份"), Arrays.asList(db.getStandardDao().load(jin.getStandard_id()).getStandard(),
                db.getStandardDao().load(fen.getStandard_id()).getStandard()));
    }

    @Test
    public void soldOutDishIsRefusedWhenOrderingUntilBackOnSale() {
        home();
        Dish dish = new Dish(null);
        dish.setDishName("拍黄瓜");
        dish.setPrice("12");
        dish.setDishClassId(Long.valueOf(seedClass("凉菜", 1)));
        // "1" marks a dish on sale and "0" sold out, as the waits below check.
        dish.setEnoughFlag("1");
        seed("dish", dish, "dishes_name", "拍黄瓜", "enough_flag", "1");
        toManage("沽 清");
        click(row(R.id.lv_dish, 0), R.id.btn_sell_out);
        waitFor("sold out", () -> "0".equals(db.getDishDao().load(dish.getId()).getEnoughFlag()));
        assertEquals("0", gateway.find("dish", dish.getId() + "").get("enough_flag"));
        // The ordering screen is built straight from a table extra, with the seeded dish as its
        // first grid item.
        Intent order = new Intent().putExtra("table", new Tables(1L));
        Activity ordering = Robolectric.buildActivity(OrderDishesActivity.class, order).setup().get();
        ((AdapterView<?>) ordering.findViewById(R.id.order_dishes_gridview)).performItemClick(null, 0, 0);
        assertEquals("该商品已售罄！", ShadowToast.getTextOfLatestToast());

        // The sold-out tab lists the dish; selecting it and pressing back-on-sale restores flag
        // "1".
        click(manage, R.id.rb_sell_out_already);
        ((AdapterView<?>) manage.findViewById(R.id.gv_selled_dishes_gridview)).performItemClick(null, 0, 0);
        click(manage, R.id.btn_back_sell_out);
        waitFor("back on sale", () -> "1".equals(db.getDishDao().load(dish.getId()).getEnoughFlag()));
        assertEquals("1", gateway.find("dish", dish.getId() + "").get("enough_flag"));
    }

    @Test
    public void emptyNameIsRefusedByTheScreenAndARefusedDeleteIsShown() {
        home();
        // Inserted only locally with id 99, so the gateway has no such record.
        db.getDishClassDao().insert(new DishClass(99L, "旧分类", store, null, 1));
        toManage("商品分类");
        click(manage, R.id.iv_add_type);
        // An empty name is stopped on the screen: a toast, and no add request reaches the gateway.
        click(manage, R.id.btn_save);
        assertEquals("请输入新商品名称", ShadowToast.getTextOfLatestToast());
        assertTrue(gateway.requests.stream().noneMatch(r -> "cn.gallavo.etable.dishClass.add".equals(r.get("method"))));
        // The gateway refuses to delete the unknown class with 记录不存在, and the local row stays.
        click(row(R.id.table_type_list, 0), R.id.iv_delete);
        confirm();
        waitFor("the refusal", () -> dialogTexts().contains("记录不存在"));
        assertEquals(1, db.getDishClassDao().count());
    }

    // ------------------------------------------------------------------ steps

    /** Logs in to the home screen; returns the store's number. */
    private String home() {
        home = toHome();
        // Read only after toHome, since the session comes from the application once login has run.
        db = EBossssssApp.getInstance().getLocationHelper().getDaoSession();
        return store = SharedPreferencesUtils.getSharedPreString("storeNo");
    }

    /** Home's 管理 tile (after its turn animation), then the tab with this label. */
    private void toManage(String label) {
        if (home == null) {
            home();
        }
        // Each call opens a new ManageActivity and replaces manage, so views found before this
        // call belong to the old screen.
        manage = open(home, R.id.home_manage_layout, ManageActivity.class);
        tab(manage, label);
    }

    /** A top-level dish class the store already has; returns its id. */
    private String seedClass(String name, int sort) {
        DishClass c = new DishClass(null, name, store, null, sort);
        // Top-level classes have an empty parent_id and class_lvl "1".
        seed("dish_class", c, "name", name, "parent_id", "", "sort_no", sort + "", "class_lvl", "1");
        return c.getId() + "";
    }

    /** Puts a record on the gateway and the same entity, under the gateway's id, in the local database. */
    private void seed(String entity, Object local, Object... fields) {
        // The returned map is the stored record, so the store_no put on it next is kept on the
        // gateway.
        Map<String, Object> r = gateway.insert(entity, GatewayServer.map(fields));
        r.put("store_no", store);
        // Read through its text form, so the id parses whether the record holds it as a number or
        // as a string.
        Long id = Long.valueOf(r.get("id") + "");
        // Standard keeps its key in standard_id, set on both sides; every other entity must have a
        // public setId(Long).
        if (local instanceof Standard) {
            r.put("standard_id", id + "");
            ((Standard) local).setStandard_id(id);
        } else {
            try {
                local.getClass().getMethod("setId", Long.class).invoke(local, id);
            } catch (ReflectiveOperationException e) {
                // An entity without setId(Long) fails the test here with the reflective cause.
                throw new RuntimeException(e);
            }
        }
        db.insert(local);
    }

    private void addAttribute(String name, String price) {
        click(manage, R.id.btn_add_attri);
        type(popup(), R.id.et_attri_name, name);
        type(popup(), R.id.et_attri_price, price);
        click(popup(), R.id.btn_save);
        // Idles so the popup closes and the new attribute is listed before the next add starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int listId, int position) {
        return row(manage.getWindow().getDecorView(), listId, position);
    }

    /** Confirms the VerifyDialog shown last. */
    private static void confirm() {
        // Does not idle the looper, so callers follow it with waitFor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Runs the table screen, ordering screen and printing end to end on a Robolectric device against
 * the gateway. login seeds one store's tables, classes, dishes, tag group and optional kitchen
 * printer, logs in on the given model and waits for the data sync; it leaves the table screen in
 * tables, which the table, panel, more and clean helpers act on. record returns the gateway's
 * stored maps, so tests change server state by editing them and read results from them. Kitchen
 * tickets are read from a local ServerSocket by ticket, front slips through printed, and the pad's
 * dock through a local HTTP server.
 */
package com.priralor.app.mpos;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralor.app.mpos.activity.ChoosePrivilegeActivity;
import com.priralor.app.mpos.activity.HandoverBeginActivity;
import com.priralor.app.mpos.activity.HomeActivity;
import com.priralor.app.mpos.activity.OrderDishesActivity;
import com.priralor.app.mpos.activity.OrderTableActivity;
import com.priralor.app.mpos.activity.PadStartActivity;
import com.sun.net.httpserver.HttpServer;

import gallavo.mpos.catering.db.dao.Order;
import gallavo.mpos.catering.db.dao.OrderDish;
import gallavo.mpos.catering.db.dao.Predetermine;
import gallavo.mpos.catering.db.dao.Tables;
import gallavo.mpos.catering.service.DataSyncService;
import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tables, ordering, and the kitchen tickets and front slips it prints. */
public class OrderTest extends AppTest {
    /**
     * Table screen from the last login; null until login runs.
     */
    private OrderTableActivity tables;

    private Map<String, Object> record(String entity, String field, String value) {
        // The first match, as the gateway's own map: puts on it change what the app reads next,
        // and no match throws.
        return gateway.where(entity, field, value).get(0);
    }

    /**
     * The store as the management screens leave it on the gateway (tables A1, A2 in 大厅 and B1 in 包间; dishes
     * 宫保鸡丁, 酸菜鱼 with a flavour and a tag, sold-out 青菜 in 热菜; market-price 龙虾 and weighed 螃蟹 in 海鲜;
     * a kitchen printer at printerIp if given, bound to 热菜 and to a class whose id holds 海鲜's), then login on
     * this device model, the data sync and the 点餐 tile.
     */
    private OrderTableActivity login(String model, String printerIp) throws Exception {
        // The model sets the path after login: GC1044E goes to PadStartActivity, any other model
        // through HandoverBeginActivity.
        onDevice(model);
        gateway.accounts.createMember(PHONE, PASSWORD);
        Object hall = add("table_class", "table_class_name", "大厅", "table_person_num", "4");
        Object room = add("table_class", "table_class_name", "包间", "table_person_num", "8");
        add("table", "table_name", "A1", "table_person_num", "4", "table_class_id", hall, "table_status", "1", "sort_no", "1");
        add("table", "table_name", "A2", "table_person_num", "4", "table_class_id", hall, "table_status", "1", "sort_no", "2");
        add("table", "table_name", "B1", "table_person_num", "8", "table_class_id", room, "table_status", "1", "sort_no", "3");
        Object hot = add("dish_class", "name", "热菜", "parent_id", "", "class_lvl", "1", "sort_no", "1");
        Object sea = add("dish_class", "name", "海鲜", "parent_id", "", "class_lvl", "1", "sort_no", "2");
        Object spicy = add("dish_attribute", "dishes_attribute_name", "微辣");
        Object jin = add("standard", "standard", "斤", "accuracy", "0.0", "type", "1");
        // Columns: name, search letters, price, enough flag ("0" for sold-out 青菜), attribute ids,
        // dishes_type ("2" for market-price 龙虾) and standard id (斤 for weighed 螃蟹).
        String[][] dishes = {{"宫保鸡丁", "GBJD", "28.00", "1", "", "1", ""}, {"酸菜鱼", "SCY", "38.00", "1", str(spicy), "1", ""},
                {"青菜", "QC", "12.00", "0", "", "1", ""}, {"龙虾", "LX", "0", "1", "", "2", ""}, {"螃蟹", "PX", "60.00", "1", "", "1", str(jin)}};
        // The first three rows go to 热菜 and the rest to 海鲜, sorted 1 to 5 in row order, which is
        // the grid position order the tests tap.
        for (int i = 0; i < dishes.length; i++) {
            add("dish", "dishes_name", dishes[i][0], "alphabet_cn", dishes[i][1], "price", dishes[i][2], "enough_flag", dishes[i][3],
                    "dishes_attributes", dishes[i][4], "dishes_type", dishes[i][5], "standard_id", dishes[i][6],
                    "dishes_class_id", i < 3 ? hot : sea, "dishes_sort", String.valueOf(i + 1), "flag", "2");
        }
        // The 加料 group applies to 热菜 only and has one option, 加蛋 at 2, the tag price seen in the
        // 酸菜鱼 line.
        add("bucket", "name", "加料", "type", "2", "is_requested", "0", "all_flag", "0", "class_array", str(hot),
                "attributes", List.of(map("id", gateway.nextId(), "name", "加蛋", "price", "2")));
        if (printerIp != null) {
            // The list is hot's id, a comma, then "1" joined to sea's id: with ids 5 and 6 it
            // reads "5,16", so 海鲜 itself is not bound and 螃蟹 stays off the kitchen ticket.
            add("puncher", "puncher_name", "厨房", "puncher_ip", printerIp, "puncher_dish_class", hot + ",1" + sea,
                    "puncher_cut_type", "1");
        }
        typeLogin(start(), PHONE, PASSWORD);
        Activity home;
        if ("GC1044E".equals(model)) {
            home = follow(PadStartActivity.class);
        } else {
            // The start screen needs an opening cash amount before 开班 leads to HomeActivity.
            Activity begin = follow(HandoverBeginActivity.class);
            ((TextView) begin.findViewById(R.id.et_start_cash)).setText("100");
            begin.findViewById(R.id.btn_kaiban).performClick();
            home = follow(HomeActivity.class);
        }
        runStartedService(DataSyncService.class);
        // The sync imports in the background; 3 tables and 1 attribute mean it is done.
        waitFor("the import", () -> db().getTablesDao().count() == 3 && db().getAttributeDao().count() == 1);
        tables = tables(home);
        return tables;
    }

    private OrderTableActivity login() throws Exception {
        return login("robolectric", null);
    }

    /** The texts of the table cell at this position of the table screen. */
    private List<String> table(int pos) {
        AdapterView<?> grid = tables.findViewById(R.id.order_table_gridview);
        // Builds a fresh cell view from the adapter, so it shows current data even for cells off
        // screen.
        return texts(grid.getAdapter().getView(pos, null, grid));
    }

    private void tapTable(int pos) {
        tap(tables.findViewById(R.id.order_table_gridview), pos);
    }

    /** Taps a free table and opens it for 3 guests: the ordering screen. */
    private OrderDishesActivity open(int pos) {
        tapTable(pos);
        // Three guests show as 3/4 on a four-seat table.
        return guests("3");
    }

    /** Sends the pending dishes; the table screen then shows the table's order: its record on the gateway. */
    private Map<String, Object> submit(OrderDishesActivity dishes) {
        Map<String, Object> order = send(dishes);
        // The panel shows 总计 only once the table's order has arrived.
        waitFor("the sent dishes", () -> panel().toString().contains("总计"));
        return order;
    }

    /** Opens the table and orders these dishes (positions in 全 部). */
    private Map<String, Object> order(int table, int... dishes) {
        Map<String, Object> order = send(open(table), dishes);
        waitFor("the sent dishes", () -> panel().toString().contains("总计"));
        return order;
    }

    /** Ticks the option at this position of a popup's option grid. */
    private static void tick(View grid, int pos) {
        AdapterView<?> g = (AdapterView<?>) grid;
        // Clicks the checkbox in a freshly built view, relying on the listener the adapter sets in
        // getView.
        g.getAdapter().getView(pos, null, g).findViewById(R.id.cb_attribute_name).performClick();
    }

    /** The texts of all rows of a list. */
    private static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private void clean() {
        tables.findViewById(R.id.btn_clean_table).performClick();
        // Confirms without waiting; a table with an unpaid order shows a further window instead of
        // clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
    }

    /** 更多 on the table panel, then this entry. */
    private void more(int entry) {
        tables.findViewById(R.id.btn_handle_table).performClick();
        popup().findViewById(entry).performClick();
    }

    private List<String> panel() {
        return texts(tables.findViewById(R.id.order_table_layout));
    }

    /** 酸菜鱼 found by its letters, its first flavour and the first attribute of its tag group ticked. */
    private static void orderFishWithAFlavourAndATag(Activity screen, AdapterView<?> grid) {
        ((TextView) screen.findViewById(R.id.et_search_dishes)).setText("SCY");
        // The search leaves 酸菜鱼 alone at grid position 0.
        tap(grid, 0);
        View flavours = popup();
        tick(flavours.findViewById(R.id.gridview_dish_attribute), 0);
        // The second child of ll_add_bucket holds the group's options; its first, 加蛋, is ticked.
        tick(((ViewGroup) flavours.findViewById(R.id.ll_add_bucket)).getChildAt(1), 0);
        flavours.findViewById(R.id.btn_confirm).performClick();
    }

    /** The next ticket the app prints on this printer: a paper cut, then the app closes the connection. */
    private static String ticket(ServerSocket kitchen) throws IOException {
        // Short timeouts stop accept and read from blocking, so the lambda returns false and
        // waitFor polls again.
        kitchen.setSoTimeout(20);
        // The connection and bytes live outside the lambda, so each poll carries on where the last
        // one stopped.
        Socket[] printer = new Socket[1];
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try {
            waitFor("the kitchen ticket", () -> {
                try {
                    if (printer[0] == null) {
                        printer[0] = kitchen.accept();
                        printer[0].setSoTimeout(20);
                    }
                    // Reads until the app closes the connection or a timeout ends this poll.
                    for (int b; (b = printer[0].getInputStream().read()) != -1; ) {
                        got.write(b);
                    }
                } catch (SocketTimeoutException e) {
                    return false;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // ISO-8859-1 maps each byte to one char, so the suffix check sees the raw cut
                // bytes.
                return got.toString(StandardCharsets.ISO_8859_1).endsWith("\u001dVBZ");
            });
        } finally {
            if (printer[0] != null) {
                // Closes only this connection; the listening socket stays open for the next
                // ticket.
                printer[0].close();
            }
        }
        // Decoded as GBK for the Chinese text checks.
        return got.toString(Charset.forName("GBK"));
    }

    @Test
    public void tablesByClassWithLiveStatusAndOpeningWarnsOfANearReservation() throws Exception {
        login();
        RadioGroup classes = tables.findViewById(R.id.ordor_table_group);
        assertEquals(List.of("全 部", "大厅", "包间"), texts(classes));
        assertEquals("全 部(共3桌)", ((TextView) tables.findViewById(R.id.tx_table_num)).getText().toString());
        ((RadioButton) classes.getChildAt(2)).setChecked(true);
        assertEquals("B1", table(0).get(0));
        // Marking B1 on the gateway as status "3" with 5 guests and refreshing shows it in use at
        // 5/8.
        record("table", "table_name", "B1").putAll(map("table_status", "3", "table_rel_person_num", "5"));
        tables.findViewById(R.id.iv_refresh_table).performClick();
        waitFor("the live status", () -> table(0).contains("用餐中"));
        assertEquals("5/8", table(0).get(2));

        ((RadioButton) classes.getChildAt(0)).setChecked(true);
        long now = System.currentTimeMillis();
        // A reservation 90 minutes ahead on A1; the expected 89 assumes the screen drops the part
        // minute left once the test's clock reading has passed.
        db().getPredetermineDao().insert(new Predetermine(null, "王先生", "13900000000", 4, new Date(now + 90 * 60_000),
                "", storeNo(), new Date(now - 60_000), db().getTablesDao().loadAll().get(0).getId()));
        tapTable(0);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("该桌台在89分钟后有预定,是否继续开台？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        OrderDishesActivity dishes = guests("3");
        Map<String, Object> a1 = record("table", "table_name", "A1");
        // Opening sets status "2" (点餐中), creates an order with the guest count and hands its
        // number to the ordering screen.
        assertEquals("2", a1.get("table_status"));
        Map<String, Object> order = gateway.find("order", str(a1.get("order_no")));
        assertEquals("3", order.get("personRelNum"));
        assertEquals(a1.get("order_no"), ((Tables) dishes.getIntent().getSerializableExtra("table")).getOrderNo());
        assertEquals(List.of("A1", "点餐中", "3/4", "1桌预定"), table(0));
    }

    @Test
    public void dishesOfAClassBySearchWithFlavourTagMarketPriceAndWeightAreSentAndTheServerKeepsTheLineTotals() throws Exception {
        login();
        OrderDishesActivity screen = open(0);
        AdapterView<?> grid = screen.findViewById(R.id.order_dishes_gridview);
        // Two taps add 宫保鸡丁 twice; position 2 is sold-out 青菜, refused with a toast and not added.
        tap(grid, 0);
        tap(grid, 0);
        tap(grid, 2);
        assertEquals("该商品已售罄！", ShadowToast.getTextOfLatestToast());
        orderFishWithAFlavourAndATag(screen, grid);
        // Clearing the search, then the third tab (海鲜), leaves only 龙虾 and 螃蟹.
        screen.findViewById(R.id.btn_edit_clear).performClick();
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.ordor_dishes_group)).getChildAt(2)).setChecked(true);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(rows(grid).containsAll(List.of("龙虾", "时 价", "螃蟹", "￥60.00")));
        // 龙虾 has no set price, so 88 is typed in its popup; 螃蟹 then gets a weight of 1.5.
        tap(grid, 0);
        ((TextView) popup().findViewById(R.id.et_printer_name)).setText("88");
        popup().findViewById(R.id.btn_confirm).performClick();
        tap(grid, 1);
        ((TextView) popup().findViewById(R.id.et_dish_standard)).setText("1.5");
        popup().findViewById(R.id.btn_confirm).performClick();
        // Four lines: 宫保鸡丁 x2 as one line, 酸菜鱼, 龙虾, 螃蟹.
        assertEquals(4, ((ListView) screen.findViewById(R.id.food_menu_list)).getAdapter().getCount());

        Map<String, Object> order = submit(screen);
        // Once sent, A1 is at status "3" (用餐中).
        assertEquals("3", record("table", "table_name", "A1").get("table_status"));
        Map<String, Object> sub = record("sub", "order_no", str(order.get("orderNo")));
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> g : gateway.orders.goods(sub)) {
            lines.add(g.get("dish_name") + " " + g.get("price") + "x" + g.get("quantity") + "x" + g.get("kilegrame") + " "
                    + g.get("attribute") + g.get("tag_price"));
        }
        // Line totals: 28×2=56, 38 plus a 2 tag = 40, 88, and 60×1.5=90, so the sum is 274.00.
        assertEquals(List.of("宫保鸡丁 28.00x2x1 0", "酸菜鱼 38.00x1x1 微辣2", "龙虾 88x1x1 0", "螃蟹 60.00x1x1.5 null"), lines);
        assertEquals("274.00", sub.get("total_price"));
        assertEquals("274.00", order.get("sumPrice"));
    }

    @Test
    public void pendingLinesAreAlteredHeldDeletedAndCleared() throws Exception {
        login();
        OrderDishesActivity screen = open(0);
        AdapterView<?> grid = screen.findViewById(R.id.order_dishes_gridview);
        ListView pending = screen.findViewById(R.id.food_menu_list);
        tap(grid, 0);
        tap(grid, 0);
        tap(pending, 0);
        // Alter and one plus raise the quantity from 2 to 3, so the line shows 3份 at 84.00.
        popup().findViewById(R.id.btn_alter).performClick();
        popup().findViewById(R.id.add_food_num).performClick();
        popup().findViewById(R.id.btn_confirm).performClick();
        tap(pending, 0);
        // Call-up holds the line, shown as 叫起.
        popup().findViewById(R.id.btn_call_up).performClick();
        assertTrue(rows(pending).toString(), rows(pending).containsAll(List.of("宫保鸡丁", "3份", "￥84.00", "叫起")));
        tap(pending, 0);
        popup().findViewById(R.id.btn_delete).performClick();
        assertEquals(0, pending.getAdapter().getCount());
        tap(grid, 0);
        tap(grid, 0);
        // Clean empties every pending line at once.
        screen.findViewById(R.id.btn_food_clean).performClick();
        assertEquals(0, pending.getAdapter().getCount());

        orderFishWithAFlavourAndATag(screen, grid);
        db().getDishDao().deleteAll(); // the line's dish is gone from the catalogue
        // Altering and confirming must keep the line's flavour although its dish is no longer
        // stored.
        tap(pending, 0);
        popup().findViewById(R.id.btn_alter).performClick();
        popup().findViewById(R.id.btn_confirm).performClick();
        assertEquals("微辣", ((OrderDish) pending.getAdapter().getItem(0)).getAttribute());
    }

    @Test
    public void sentDishesShowWithTheTotalAndThePaidAmount() throws Exception {
        login();
        order(0, 0, 0);
        // Two 宫保鸡丁 at 28.00 give 56.00, with nothing paid yet.
        assertTrue(panel().contains("总计：￥56.00, 已支付：￥0.00"));
        assertTrue(rows(tables.findViewById(R.id.food_menu_list)).containsAll(List.of("宫保鸡丁", "2份")));
        // btn_add_dish reopens ordering for this table, where the sent dishes are listed.
        tables.findViewById(R.id.btn_add_dish).performClick();
        OrderDishesActivity more = follow(OrderDishesActivity.class);
        more.findViewById(R.id.btn_already_order_dish).performClick();
        ListView sent = more.findViewById(R.id.food_menu_list);
        waitFor("the sent dishes", () -> rows(sent).contains("宫保鸡丁"));
    }

    @Test
    public void aSentDishIsReturnedWithACauseAndBothReturnSlipsPrint() throws Exception {
        ServerSocket kitchen = kitchen();
        try {
            login("Allwinner-Tablet", kitchen.getInetAddress().getHostAddress());
            Map<String, Object> order = order(0, 0, 0);
            // Reads the first order's ticket so that the next read gets the return ticket.
            ticket(kitchen);
            more(R.id.btn_food_back);
            tap(tables.findViewById(R.id.food_menu_list), 0);
            ShadowLog.clear();
            tables.findViewById(R.id.btn_add_dish).performClick();
            View back = popup();
            // One minus from 2 returns one dish, so the return price is 28.00.
            back.findViewById(R.id.reduce_food_num).performClick();
            ((TextView) back.findViewById(R.id.et_cause)).setText("上错菜");
            back.findViewById(R.id.btn_confirm).performClick();
            String ticket = ticket(kitchen);
            assertTrue(ticket, ticket.contains("退 菜 单") && ticket.contains("[退] 宫保鸡丁"));
            waitFor("the front return slip", () -> printed().contains("退菜单"));
            assertTrue(printed().contains("[退] 宫保鸡丁"));
            assertEquals("28.00", order.get("returnPrice"));
            // The return is stored as a sub-order of type "2" carrying the cause.
            assertEquals("上错菜", ((Map<?, ?>) record("sub", "sub_type", "2").get("return_reason")).get("reason"));
        } finally {
            kitchen.close();
        }
    }

    @Test
    public void aHeldDishIsCalledUpAndItsSlipPrints() throws Exception {
        login("Allwinner-Tablet", null);
        OrderDishesActivity screen = open(0);
        tap(screen.findViewById(R.id.order_dishes_gridview), 0);
        tap(screen.findViewById(R.id.food_menu_list), 0);
        // The held line is sent, then called up from 更多; after that its special_req is "4" and the
        // call-up job lists its id.
        popup().findViewById(R.id.btn_call_up).performClick();
        Map<String, Object> order = submit(screen);
        ShadowLog.clear();
        more(R.id.btn_food_call);
        tap(tables.findViewById(R.id.food_menu_list), 0);
        tables.findViewById(R.id.btn_add_dish).performClick();
        waitFor("the call-up slip", () -> printed().contains("起菜单"));
        assertTrue(printed().contains("[起菜] 宫保鸡丁"));
        Map<String, Object> line = gateway.orders.goods(record("sub", "order_no", str(order.get("orderNo")))).get(0);
        assertEquals("4", line.get("special_req"));
        assertEquals(line.get("id"), record("print_job", "type", "2").get("specialGoodsIDS"));
    }

    @Test
    public void anOrderMovesToAFreeTable() throws Exception {
        login();
        Map<String, Object> order = order(0, 0);
        more(R.id.btn_change_table);
        Dialog change = ShadowDialog.getLatestDialog();
        // A1 holds the order, so the change dialog's first free table is A2.
        tap(change.findViewById(R.id.gridview_table), 0);
        change.findViewById(R.id.btn_confirm).performClick();
        waitFor("the move", () -> !change.isShowing());
        // The order's printName becomes A2, A2 takes its number, and A1 is free again ("1").
        assertEquals("A2", order.get("printName"));
        assertEquals(order.get("orderNo"), record("table", "table_name", "A2").get("order_no"));
        assertEquals("1", record("table", "table_name", "A1").get("table_status"));
        waitFor("the tables refreshed", () -> table(0).contains("空闲中") && table(1).contains("用餐中"));
        assertEquals("A2", ((TextView) tables.findViewById(R.id.eboss_food_menu_id)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void occupiedTablesAreMergedIntoOneBill() throws Exception {
        login();
        Map<String, Object> first = order(0, 0);
        // Two dishes on A2, so its order totals 56.00.
        Map<String, Object> second = order(1, 0, 0);
        tables.findViewById(R.id.iv_refresh_table).performClick();
        waitFor("both tables in use", () -> table(0).contains("用餐中") && table(1).contains("用餐中"));
        more(R.id.btn_plus_order);
        Dialog merge = ShadowDialog.getLatestDialog();
        AdapterView<?> used = merge.findViewById(R.id.gridview_table);
        assertEquals(List.of("A1", "4座", "A2", "4座"), rows(used));
        // Picks A1 to join; the merge goes straight to ChoosePrivilegeActivity with both orders,
        // A1's first.
        tap(used, 0);
        merge.findViewById(R.id.btn_confirm).performClick();
        Intent pay = nextStarted();
        assertEquals(ChoosePrivilegeActivity.class.getName(), pay.getComponent().getClassName());
        List<Order> orders = (List<Order>) pay.getSerializableExtra("orders");
        assertEquals(first.get("orderNo"), orders.get(0).getOrderNo());
        assertEquals("56.00", orders.get(1).getSumPrice());
        assertEquals(second.get("orderNo"), orders.get(1).getOrderNo());
    }

    @Test
    public void aTableIsClearedButOneWithAnUnpaidOrderOnlyByForce() throws Exception {
        login();
        // Opens B1 and goes home without ordering, so a plain clear frees it.
        open(2).findViewById(R.id.eboss_homepage).performClick();
        tapTable(2);
        clean();
        waitFor("B1 free", () -> "1".equals(record("table", "table_name", "B1").get("table_status")));
        Map<String, Object> order = order(0, 0);
        // With an unpaid order, clearing A1 asks for a remark, which the order then keeps as
        // msgType.
        clean();
        waitFor("the forced clear window", () -> popup() != null && popup().findViewById(R.id.et_remark) != null);
        ((TextView) popup().findViewById(R.id.et_remark)).setText("客人离开");
        popup().findViewById(R.id.btn_confirm).performClick();
        waitFor("A1 free", () -> "1".equals(record("table", "table_name", "A1").get("table_status")));
        assertEquals("客人离开", order.get("msgType"));
        waitFor("the tables refreshed", () -> table(0).contains("空闲中"));
    }

    @Test
    public void aTablesOrderIsPrintedAgain() throws Exception {
        login("Allwinner-Tablet", null);
        order(0, 0, 0);
        waitFor("the order slip", () -> printed().contains("宫保鸡丁"));
        // Clears the log so the wait below is met only by the reprint.
        ShadowLog.clear();
        more(R.id.btn_repeat_print);
        waitFor("the reprint", () -> printed().contains("菜 单"));
        // The reprint carries the dishes and the total 56.00.
        assertTrue(printed(), printed().contains("宫保鸡丁") && printed().contains("总计：56.00元"));
    }

    @Test
    public void theKitchenGetsTheDishesOfItsClassesAndTheFrontPrinterTheSlip() throws Exception {
        ServerSocket kitchen = kitchen();
        try {
            login("Allwinner-Tablet", kitchen.getInetAddress().getHostAddress());
            OrderDishesActivity screen = open(0);
            tap(screen.findViewById(R.id.order_dishes_gridview), 0);
            // Position 4 is 螃蟹, weighed at 1.5.
            tap(screen.findViewById(R.id.order_dishes_gridview), 4);
            ((TextView) popup().findViewById(R.id.et_dish_standard)).setText("1.5");
            popup().findViewById(R.id.btn_confirm).performClick();
            Map<String, Object> order = submit(screen);
            String ticket = ticket(kitchen);
            // Table, order number and 宫保鸡丁 are on the kitchen ticket, but not 螃蟹, whose class is
            // not in the printer's list.
            assertTrue(ticket, ticket.contains("总 菜 单") && ticket.contains("A1") && ticket.contains("宫保鸡丁")
                    && ticket.contains(str(order.get("orderNo"))) && !ticket.contains("螃蟹"));
            waitFor("the front slip", () -> printed().contains("螃蟹") && printed().contains("宫保鸡丁"));
            Object sub = record("sub", "order_no", str(order.get("orderNo"))).get("id");
            // The sub-order's print job must be reported finished.
            waitFor("the print reported finished", () -> "1".equals(str(record("print_job", "subid", str(sub)).get("finished"))));
        } finally {
            kitchen.close();
        }
    }

    @Test
    public void thePadPrintsTheSlipOnItsDock() throws Exception {
        List<String> printed = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port, read back for dock_url.
        HttpServer dock = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dock.createContext("/", ex -> {
            // Keeps each request's path and GBK-decoded query for the checks.
            printed.add(ex.getRequestURI().getPath() + "?" + URLDecoder.decode(ex.getRequestURI().getRawQuery(), "GBK"));
            // Every request gets the one-byte body "0".
            ex.sendResponseHeaders(200, 1);
            ex.getResponseBody().write('0');
            ex.close();
        });
        dock.start();
        try {
            // Set before login so the pad can find the dock.
            SharedPreferencesUtils.setSharedPreString("dock_url", "http://127.0.0.1:" + dock.getAddress().getPort());
            login("GC1044E", null);
            Map<String, Object> order = order(0, 0);
            waitFor("the dock slip", () -> printed.toString().contains("宫保鸡丁"));
            assertTrue(printed.get(0), printed.get(0).startsWith("/thermal?string=") && printed.get(0).contains("菜 单"));
            // Orders from the pad carry create_channel "2".
            assertEquals("2", record("sub", "order_no", str(order.get("orderNo"))).get("create_channel"));
        } finally {
            dock.stop(0);
        }
    }

    @Test
    public void aDishSoldOutSinceTheSyncIsRefusedAtSubmit() throws Exception {
        login();
        OrderDishesActivity screen = open(0);
        tap(screen.findViewById(R.id.order_dishes_gridview), 0);
        // Sold out on the gateway after the sync, so only the check at submit can catch it.
        record("dish", "dishes_name", "宫保鸡丁").put("enough_flag", "0");
        screen.findViewById(R.id.btn_pay_the_bill).performClick();
        waitFor("the refusal", () -> "宫保鸡丁,已售罄".equals(ShadowToast.getTextOfLatestToast()));
        // The ordering screen stays open and no sub-order reaches the gateway.
        assertTrue(!screen.isFinishing() && gateway.where("sub", null, null).isEmpty());
    }
}

// Gateway stand-in: orders, table status, sub-orders and their lines, returns and call-ups.
// An order record (id = orderNo) holds the fields of the app's Order view plus store_no; a sub record holds
// the Subs view with its goods lines; each new sub-order or call-up queues a print_job for the kitchen.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.money;
import static gateway.GatewayServer.money2;
import static gateway.GatewayServer.now;
import static gateway.GatewayServer.str;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderMethods {
    private static final Gson GOODS = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final GatewayServer s;

    OrderMethods(GatewayServer s) {
        this.s = s;
        s.orders = this;
        s.on("cn.gallavo.etable.addOrder", req -> {
            Map<String, Object> t = s.need("table", req.need("table_id"));
            if (!"1".equals(str(t.get("table_status")))) {
                throw new GatewayServer.Fail("05", "桌台已开台");
            }
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId();
            s.insert("order", map("id", no, "orderNo", no, "store_no", t.get("store_no"), "storeNo", t.get("store_no"),
                    "tableId", str(t.get("id")), "printName", t.get("table_name"), "personRelNum", req.need("person_rel_num"),
                    "sumPrice", "0.00", "settlementPrice", "0.00", "salesPrice", "0.00", "returnPrice", "0.00",
                    "returnPayed", "0.00", "totleNum", "0", "returnNum", "0", "operationStatus", "2", "orderMergeNo", "",
                    "gmtCreate", now(), "gmtModify", now()));
            t.put("table_status", "2");
            t.put("order_no", no);
            t.put("table_rel_person_num", req.get("person_rel_num"));
            return map("order_no", no);
        });
        s.on("cn.gallavo.etable.updateTableStatus", req -> {
            Map<String, Object> t = s.need("table", req.need("id"));
            if ("1".equals(req.need("table_status"))) {
                boolean force = "1".equals(req.get("force_flag"));
                List<String> ids = new ArrayList<>(List.of(str(t.get("id"))));
                if (force) {
                    ids.addAll(Arrays.asList(req.get("force_table_ids").split(",")));
                }
                List<Object> unpaid = new ArrayList<>();
                for (String id : ids) {
                    Map<String, Object> o = s.find("order", str(s.need("table", id.trim()).get("order_no")));
                    if (o != null && force) {
                        o.put("msgType", req.get("msg_type"));
                    } else if (o != null && payable(o).signum() > 0) {
                        unpaid.add(map("tableId", id, "unPrice", money2(payable(o))));
                    }
                }
                if (!unpaid.isEmpty()) {
                    throw new GatewayServer.Fail("404", "桌台有未结账的订单", map("err_table_id", unpaid));
                }
                for (String id : ids) {
                    free(s.need("table", id.trim()));
                }
            } else {
                t.put("table_status", req.get("table_status"));
            }
            t.put("manage_no", req.get("manage_no"));
            return map("err_table_id", new ArrayList<>());
        });
        s.on("cn.gallavo.etable.changeTable", req -> {
            Map<String, Object> from = s.need("table", req.need("force_table_ids"));
            Map<String, Object> to = s.need("table", req.need("id"));
            if (!"1".equals(str(to.get("table_status")))) {
                throw new GatewayServer.Fail("05", "目标桌台不是空闲状态");
            }
            Map<String, Object> o = s.need("order", str(from.get("order_no")));
            for (String f : new String[] {"table_status", "order_no", "table_rel_person_num"}) {
                to.put(f, from.get(f));
            }
            free(from);
            o.put("tableId", str(to.get("id")));
            o.put("printName", to.get("table_name"));
            return null;
        });
        s.on("cn.gallavo.etable.sub.create", req -> {
            Map<String, Object> o = s.need("order", req.need("order_no"));
            List<Map<String, Object>> goods = GOODS.fromJson(req.need("goods_json"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            List<Object> soldOut = new ArrayList<>();
            for (Map<String, Object> g : goods) {
                Map<String, Object> d = s.find("dish", str(g.get("dish_id")));
                if (d != null && "0".equals(str(d.get("enough_flag")))) {
                    soldOut.add(map("id", d.get("id"), "storeNo", d.get("store_no"), "dishesName", d.get("dishes_name"),
                            "discountFlag", d.get("discount_flag"), "dishesClassId", d.get("dishes_class_id"),
                            "flag", d.get("flag"), "discountPrice", d.get("discount_price"), "discountSort", d.get("dishes_sort")));
                }
            }
            if (!soldOut.isEmpty()) {
                throw new GatewayServer.Fail("800", "已售罄", map("dishes", soldOut));
            }
            BigDecimal total = BigDecimal.ZERO, num = BigDecimal.ZERO;
            for (Map<String, Object> g : goods) {
                Map<String, Object> d = s.find("dish", str(g.get("dish_id")));
                g.put("id", s.nextId());
                if (d != null) {
                    g.put("dish_name", d.get("dishes_name"));
                    g.put("class_id", d.get("dishes_class_id"));
                }
                g.put("usage_status", "1");
                total = "1".equals(str(g.get("gift_flag"))) ? total : total.add(line(g));
                num = num.add(money(g.get("quantity")));
            }
            Map<String, Object> sub = s.insert("sub", map("order_no", o.get("orderNo"), "store_no", o.get("store_no"),
                    "sub_type", "1", "create_channel", req.get("create_channel"), "operator_id", req.get("operator_id"),
                    "operator_name", req.get("operator_name"), "memo", req.get("memo"), "total_price", money2(total),
                    "goods_num", num.toPlainString(), "pay_status", "1", "print_num", "0", "gmt_create", now(),
                    "goods", goods));
            add(o, "sumPrice", total, true);
            add(o, "totleNum", num, false);
            o.put("operationStatus", "2");
            queue(o, str(sub.get("id")), null, goods, money2(total), req.get("create_channel"), req.get("operator_name"));
            return map("dishes", new ArrayList<>(), "sub", sub);
        });
        s.on("cn.gallavo.etable.sub.return", req -> {
            Map<String, Object> o = s.need("order", req.need("order_no"));
            Map<String, Object> back = GOODS.fromJson(req.need("goods_json"), new TypeToken<Map<String, Object>>() { }.getType());
            for (Map<String, Object> sub : subs(o)) {
                List<Map<String, Object>> goods = goods(sub);
                for (int i = 0; i < goods.size(); i++) {
                    Map<String, Object> g = goods.get(i);
                    if (!str(back.get("id")).equals(str(g.get("id"))) || "2".equals(str(g.get("return_status")))) {
                        continue;
                    }
                    BigDecimal q = money(back.get("quantity")), left = money(g.get("quantity")).subtract(q);
                    if (q.signum() <= 0 || left.signum() < 0) {
                        throw new GatewayServer.Fail("05", "退菜数量有误");
                    }
                    Map<String, Object> r = new LinkedHashMap<>(g);
                    r.put("quantity", q.toPlainString());
                    r.put("return_status", "2");
                    r.put("usage_status", "0");
                    if (left.signum() == 0) {
                        goods.set(i, r);
                    } else {
                        g.put("quantity", left.toPlainString());
                        r.put("id", s.nextId());
                        goods.add(i + 1, r);
                    }
                    BigDecimal amount = "1".equals(str(r.get("gift_flag"))) ? BigDecimal.ZERO : line(r);
                    BigDecimal due = payable(o).max(BigDecimal.ZERO);
                    Map<String, Object> ret = s.insert("sub", map("order_no", o.get("orderNo"), "store_no", o.get("store_no"),
                            "sub_type", "2", "operator_id", req.get("operator_id"), "operator_name", req.get("operator_name"),
                            "memo", req.get("memo"), "total_price", money2(amount), "goods_num", q.toPlainString(),
                            "pay_status", "1", "gmt_create", now(), "goods", new ArrayList<>(List.of(r))));
                    ret.put("return_reason", map("order_no", o.get("orderNo"), "reason", req.get("reason"),
                            "sub_id", sub.get("id"), "return_id", ret.get("id"), "return_price", money2(amount)));
                    add(o, "returnPrice", amount, true);
                    add(o, "returnNum", q, false);
                    add(o, "returnPayed", amount.subtract(due).max(BigDecimal.ZERO), true);
                    return null;
                }
            }
            throw new GatewayServer.Fail("03", "菜品不存在");
        });
        s.on("cn.gallavo.etable.sub.callup", req -> {
            Map<String, Object> o = s.need("order", req.need("order_no"));
            List<String> ids = Arrays.asList(req.need("goods_ids").split(","));
            List<Object> called = new ArrayList<>();
            for (Map<String, Object> sub : subs(o)) {
                for (Map<String, Object> g : goods(sub)) {
                    if (ids.contains(str(g.get("id"))) && "3".equals(str(g.get("special_req")))) {
                        g.put("special_req", "4");
                        called.add(g);
                    }
                }
            }
            if (called.isEmpty()) {
                throw new GatewayServer.Fail("05", "没有叫起的菜品");
            }
            queue(o, null, req.get("goods_ids"), called, str(o.get("sumPrice")), null, req.get("operator_name"));
            return null;
        });
        s.on("cn.gallavo.etable.sub.summarize", req -> {
            Map<String, Object> merge = "1".equals(req.get("mode")) && !req.get("merge_no").isEmpty()
                    ? s.need("merge", req.get("merge_no")) : null;
            List<Map<String, Object>> orders = new ArrayList<>();
            if (merge == null) {
                orders.add(s.need("order", req.need("order_no")));
            } else {
                for (Map<String, Object> par : PayMethods.pars(merge)) {
                    orders.add(s.need("order", str(par.get("orderNo"))));
                }
            }
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                subs.addAll(subs(o));
            }
            return map("merge", merge, "orders", orders, "subs", subs);
        });
        s.on("cn.gallavo.etable.sub.findWithGoods", req -> map("subs", subs(s.need("order", req.need("order_no")))));
        s.on("cn.gallavo.etable.findOrderListByOrderNos", req -> {
            List<Object> orders = new ArrayList<>();
            for (String no : req.need("order_nos").split(",")) {
                orders.add(s.need("order", no.trim()));
            }
            return map("order_model_json", orders);
        });
    }

    /** What is still to pay: sumPrice - settlementPrice - returnPrice - salesPrice. */
    public static BigDecimal payable(Map<String, Object> o) {
        return money(o.get("sumPrice")).subtract(money(o.get("settlementPrice"))).subtract(money(o.get("returnPrice")))
                .subtract(money(o.get("salesPrice")));
    }

    /** A goods line's amount: price x (kilegrame or 1) x quantity + (tag_price or 0) x quantity. */
    public static BigDecimal line(Map<String, Object> g) {
        String kg = str(g.get("kilegrame"));
        BigDecimal q = money(g.get("quantity"));
        return money(g.get("price")).multiply(kg.isEmpty() ? BigDecimal.ONE : new BigDecimal(kg)).multiply(q)
                .add(money(g.get("tag_price")).multiply(q));
    }

    /** The add sub-orders (sub_type "1") of an order, oldest first. */
    public List<Map<String, Object>> subs(Map<String, Object> o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> sub : s.where("sub", "order_no", str(o.get("orderNo")))) {
            if ("1".equals(sub.get("sub_type"))) {
                out.add(sub);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> goods(Map<String, Object> sub) {
        return (List<Map<String, Object>>) sub.get("goods");
    }

    private void queue(Map<String, Object> o, String subId, String goodsIds, List<?> goods, String total, String channel,
            String operator) {
        s.insert("print_job", map("store_no", o.get("store_no"), "subid", subId, "specialGoodsIDS", goodsIds,
                "orderNo", o.get("orderNo"), "printName", o.get("printName"), "personRelNum", o.get("personRelNum"),
                "tableid", o.get("tableId"), "printDetail", goods, "totalPrice", total, "createChannel", channel,
                "operatorName", operator, "gmtCreate", now(), "printNum", "0", "type", subId == null ? "2" : "1",
                "finished", false));
    }

    private static void free(Map<String, Object> t) {
        t.put("table_status", "1");
        t.put("order_no", null);
        t.put("table_rel_person_num", null);
    }

    private static void add(Map<String, Object> o, String field, BigDecimal amount, boolean isMoney) {
        BigDecimal v = money(o.get(field)).add(amount);
        o.put(field, isMoney ? money2(v) : v.toPlainString());
        o.put("gmtModify", now());
    }
}

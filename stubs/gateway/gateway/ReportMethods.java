// Gateway stand-in: order lists, sums, details and the statistics.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.money;
import static gateway.GatewayServer.money2;
import static gateway.GatewayServer.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportMethods {
    private static final String[] MONEY = {"sumPrice", "settlementPrice", "salesPrice", "returnPrice"};
    private final GatewayServer s;

    ReportMethods(GatewayServer s) {
        this.s = s;
        s.reports = this;
        s.on("cn.gallavo.etable.findOrderList", req -> {
            List<Map<String, Object>> orders = orders(req);
            int size = Integer.parseInt(req.get("page_size").isEmpty() ? "20" : req.get("page_size"));
            int index = Integer.parseInt(req.get("current_page").isEmpty() ? "1" : req.get("current_page"));
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> o : GatewayServer.page(orders, index, size)) {
                page.add(view(o));
            }
            return map("order_model_json", page, "total_count", String.valueOf(orders.size()));
        });
        s.on("cn.gallavo.etable.findOrderSum", req -> {
            List<Map<String, Object>> orders = orders(req);
            BigDecimal[] sums = new BigDecimal[6];
            Arrays.fill(sums, BigDecimal.ZERO);
            for (Map<String, Object> o : orders) {
                String[] f = {"sumPrice", "salesPrice", "settlementPrice", "returnPrice", "returnPayed"};
                for (int i = 0; i < f.length; i++) {
                    sums[i] = sums[i].add(money(o.get(f[i])));
                }
                sums[5] = sums[5].add(OrderMethods.payable(o).max(BigDecimal.ZERO));
            }
            return map("order_sum_model_json", map("orderCountNum", String.valueOf(orders.size()),
                    "orderSumPrice", money2(sums[0]), "orderSumSales", money2(sums[1]), "orderSettlement", money2(sums[2]),
                    "orderReturnPrice", money2(sums[3]), "orderReturnPayed", money2(sums[4]), "orderUnpay", money2(sums[5])));
        });
        s.on("cn.gallavo.etable.findOrderDetail", req -> {
            Map<String, Object> o = s.need("order", req.need("order_no"));
            List<Object> payments = new ArrayList<>(), returns = new ArrayList<>();
            for (Map<String, Object> m : s.where("merge", null, null)) {
                for (Map<String, Object> par : PayMethods.pars(m)) {
                    if (o.get("orderNo").equals(par.get("orderNo"))) {
                        payments.addAll(s.where("payment", "mergeNo", str(m.get("mergeNo"))));
                    }
                }
            }
            for (Map<String, Object> sub : s.where("sub", "order_no", str(o.get("orderNo")))) {
                if ("2".equals(sub.get("sub_type"))) {
                    returns.add(sub);
                }
            }
            return map("order_model_json", view(o), "order_payment_list_json", payments,
                    "order_sub_list_json", s.orders.subs(o), "order_sub_return_json", returns);
        });
        s.on("cn.gallavo.etable.findStatisticStorePaytype", req -> {
            Map<String, BigDecimal> amounts = new LinkedHashMap<>();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> p : payments(req)) {
                amounts.merge(str(p.get("payChannel")), money(p.get("amount")), BigDecimal::add);
                counts.merge(str(p.get("payChannel")), 1, Integer::sum);
            }
            List<Object> rows = new ArrayList<>();
            amounts.forEach((k, v) -> rows.add(map("payType", k, "amout", money2(v), "count", String.valueOf(counts.get(k)))));
            return map("statistic_store_paytype_json", rows);
        });
        s.on("cn.gallavo.etable.findStatisticStoreHour", req -> {
            String[] keys = {"hour_am_eight", "hour_am_nine", "hour_am_ten", "hour_am_eleven", "hour_am_twelve", "hour_pm_one",
                    "hour_pm_two", "hour_pm_three", "hour_pm_four", "hour_pm_five", "hour_pm_six", "hour_pm_seven",
                    "hour_pm_eight", "hour_pm_nine"};
            BigDecimal[] sums = new BigDecimal[keys.length];
            Arrays.fill(sums, BigDecimal.ZERO);
            Calendar c = Calendar.getInstance();
            for (Map<String, Object> p : payments(req)) {
                c.setTimeInMillis(Long.parseLong(str(p.get("gmtFinished"))));
                int h = c.get(Calendar.HOUR_OF_DAY) - 8;
                if (h >= 0 && h < keys.length) {
                    sums[h] = sums[h].add(money(p.get("amount")));
                }
            }
            Map<String, Object> model = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                model.put(keys[i], money2(sums[i]));
            }
            return map("statistic_store_hour_model", model);
        });
        s.on("cn.gallavo.etable.findStatisticStoreAmout", req -> {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(GatewayServer.time(GatewayServer.today(), false));
            day.add(Calendar.DAY_OF_MONTH, -6);
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                long from = day.getTimeInMillis();
                Calendar next = (Calendar) day.clone();
                next.add(Calendar.DAY_OF_MONTH, 1);
                BigDecimal sum = BigDecimal.ZERO;
                for (Map<String, Object> p : paid(req.need("store_no"), from, next.getTimeInMillis() - 1)) {
                    sum = sum.add(money(p.get("amount")));
                }
                rows.add(map("date", String.valueOf(from), "amount", money2(sum)));
            }
            return map("statistic_store_amounts_json", rows);
        });
        s.on("cn.gallavo.etable.findStatisticStoreDishes", req -> {
            List<Object> rows = new ArrayList<>();
            goods(req, "dish_name").forEach((k, v) -> rows.add(map("dishesName", k, "count", v[0].stripTrailingZeros().toPlainString(),
                    "price", money2(v[1]))));
            rows.sort((a, b) -> new BigDecimal(str(((Map<?, ?>) b).get("count"))).compareTo(new BigDecimal(str(((Map<?, ?>) a).get("count")))));
            return map("statistic_store_dishes_json", rows);
        });
        s.on("cn.gallavo.etable.findStatisticStoreDishesClass", req -> {
            List<Object> rows = new ArrayList<>();
            goods(req, "class_id").forEach((k, v) -> rows.add(map("dishesClassName",
                    s.find("dish_class", k) == null ? "" : s.find("dish_class", k).get("name"), "amount", money2(v[1]))));
            return map("statistic_store_dishes_class_json", rows);
        });
    }

    /** The store's paid payments finished in [start_date, end_date]. */
    private List<Map<String, Object>> payments(GatewayServer.Req req) {
        return paid(req.need("store_no"), GatewayServer.time(req.need("start_date"), false),
                GatewayServer.time(req.need("end_date"), true));
    }

    private List<Map<String, Object>> paid(String store, long from, long to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.where("payment", "store_no", store)) {
            long t = str(p.get("gmtFinished")).isEmpty() ? -1 : Long.parseLong(str(p.get("gmtFinished")));
            if ("1".equals(str(p.get("payStatus"))) && t >= from && t <= to) {
                out.add(p);
            }
        }
        return out;
    }

    /** Sold lines (not gift, not returned) of settled orders, ordered in [start_date, end_date]: key -> {quantity, amount}. */
    private Map<String, BigDecimal[]> goods(GatewayServer.Req req, String key) {
        long from = GatewayServer.time(req.need("start_date"), false), to = GatewayServer.time(req.need("end_date"), true);
        Map<String, BigDecimal[]> out = new LinkedHashMap<>();
        for (Map<String, Object> o : s.where("order", "store_no", req.need("store_no"))) {
            if (!"1".equals(str(o.get("operationStatus")))) {
                continue;
            }
            for (Map<String, Object> sub : s.orders.subs(o)) {
                long t = Long.parseLong(str(sub.get("gmt_create")));
                for (Map<String, Object> g : OrderMethods.goods(sub)) {
                    if (t >= from && t <= to && !"1".equals(str(g.get("gift_flag"))) && !"2".equals(str(g.get("return_status")))) {
                        BigDecimal[] v = out.computeIfAbsent(str(g.get(key)), k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
                        v[0] = v[0].add(money(g.get("quantity")));
                        v[1] = v[1].add(OrderMethods.line(g));
                    }
                }
            }
        }
        return out;
    }

    /** The store's orders created in [start_time, end_time] with the operation_status asked ("" = all), newest first. */
    public List<Map<String, Object>> orders(GatewayServer.Req req) {
        long start = GatewayServer.time(req.need("start_time"), false);
        long end = GatewayServer.time(req.need("end_time"), true);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.where("order", "store_no", req.need("store_no"))) {
            long t = Long.parseLong(str(o.get("gmtCreate")));
            if (t >= start && t <= end && (req.get("operation_status").isEmpty()
                    || req.get("operation_status").equals(str(o.get("operationStatus"))))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(str(b.get("gmtCreate"))), Long.parseLong(str(a.get("gmtCreate")))));
        return out;
    }

    /** An order as the app's Order reads it: money fields never null, storeNo set. */
    public static Map<String, Object> view(Map<String, Object> order) {
        Map<String, Object> v = new LinkedHashMap<>(order);
        for (String f : MONEY) {
            if (str(v.get(f)).isEmpty()) {
                v.put(f, "0.00");
            }
        }
        v.put("storeNo", order.get("store_no"));
        v.put("gmtCreate", str(order.get("gmtCreate")));
        return v;
    }
}

// Gateway stand-in: shifts: take-over, hand-over check, other-pay check, hand-over.
// A store has at most one open shift (handover_status "1"); its totals are the store's paid payments
// (payStatus "1") finished since the shift opened, by pay channel.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.money;
import static gateway.GatewayServer.money2;
import static gateway.GatewayServer.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShiftMethods {
    private static final List<String> BUILT_IN = List.of("PAY_CASH", "PAY_ALIPAY", "PAY_WECHAT", "PAY_MPOS");
    private final GatewayServer s;

    ShiftMethods(GatewayServer s) {
        this.s = s;
        s.shift = this;
        s.on("cn.gallavo.etable.takeOver", req -> {
            if (open(req.need("store_no")) != null) {
                throw new GatewayServer.Fail("414", "当前已开班");
            }
            return map("id", s.insert("shift", map("store_no", req.get("store_no"), "manage_no", req.get("manage_no"),
                    "manage_name", req.get("manage_name"), "cash_start", money2(money(req.need("cash_start"))),
                    "gmt_create", System.currentTimeMillis(), "handover_status", "1")).get("id"));
        });
        s.on("cn.gallavo.etable.handOverCheck", req -> map("handover_json", view(current(req))));
        s.on("cn.gallavo.etable.findPayOtherCheck", req -> {
            Map<String, Object> shift = current(req);
            List<Object> others = new ArrayList<>();
            for (Map.Entry<String, BigDecimal> e : totals(shift).entrySet()) {
                if (!BUILT_IN.contains(e.getKey())) {
                    others.add(map("payChannel", e.getKey(), "amount", money2(e.getValue()), "gmtGreate", str(shift.get("gmt_create"))));
                }
            }
            return map("handover_json", view(shift), "other_pay_list_json", others);
        });
        s.on("cn.gallavo.etable.handOver", req -> {
            Map<String, Object> shift = opened(req);
            Map<String, Object> v = view(shift);
            BigDecimal cash = money(req.need("cash_handover"));
            shift.put("cash_handover", money2(cash));
            shift.put("cash_gap", money2(cash.subtract(money(v.get("cashStart"))).subtract(money(v.get("cashBusiness")))));
            shift.put("remark", req.get("remark"));
            shift.put("handover_manage_no", req.get("manage_no"));
            shift.put("gmt_handover", System.currentTimeMillis());
            shift.put("handover_status", "2");
            return null;
        });
    }

    /** The store's open shift, or null. */
    public Map<String, Object> open(String storeNo) {
        for (Map<String, Object> shift : s.where("shift", "store_no", storeNo)) {
            if ("1".equals(shift.get("handover_status"))) {
                return shift;
            }
        }
        return null;
    }

    /** The open shift of the request's store; 413 when there is none. */
    private Map<String, Object> opened(GatewayServer.Req req) {
        Map<String, Object> shift = open(req.need("store_no"));
        if (shift == null) {
            throw new GatewayServer.Fail("413", "当前没有开班记录");
        }
        return shift;
    }

    /** The open shift of the request's store; 413 when there is none or no order since it opened. */
    private Map<String, Object> current(GatewayServer.Req req) {
        Map<String, Object> shift = opened(req);
        long since = Long.parseLong(str(shift.get("gmt_create")));
        for (Map<String, Object> order : s.where("order", "store_no", req.get("store_no"))) {
            if (Long.parseLong(str(order.get("gmtCreate"))) >= since) {
                return shift;
            }
        }
        throw new GatewayServer.Fail("413", "当前切班时间内没有订单");
    }

    /** Paid payments of the shift's store since it opened, summed per pay channel. */
    private Map<String, BigDecimal> totals(Map<String, Object> shift) {
        long since = Long.parseLong(str(shift.get("gmt_create")));
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (Map<String, Object> p : s.where("payment", "store_no", str(shift.get("store_no")))) {
            if ("1".equals(str(p.get("payStatus"))) && Long.parseLong(str(p.get("gmtFinished"))) >= since) {
                sums.merge(str(p.get("payChannel")), money(p.get("amount")), BigDecimal::add);
            }
        }
        return sums;
    }

    private Map<String, Object> view(Map<String, Object> shift) {
        Map<String, BigDecimal> sums = totals(shift);
        BigDecimal all = BigDecimal.ZERO, other = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
            all = all.add(e.getValue());
            other = BUILT_IN.contains(e.getKey()) ? other : other.add(e.getValue());
        }
        return map("id", shift.get("id"), "storeNo", shift.get("store_no"), "manageNo", shift.get("manage_no"),
                "manageName", shift.get("manage_name"), "cashStart", shift.get("cash_start"),
                "gmtCreate", str(shift.get("gmt_create")), "handoverStatus", shift.get("handover_status"),
                "cashBusiness", money2(sums.getOrDefault("PAY_CASH", BigDecimal.ZERO)),
                "payAli", money2(sums.getOrDefault("PAY_ALIPAY", BigDecimal.ZERO)),
                "payWechart", money2(sums.getOrDefault("PAY_WECHAT", BigDecimal.ZERO)),
                "payCard", money2(sums.getOrDefault("PAY_MPOS", BigDecimal.ZERO)),
                "payOther", money2(other), "allBusiness", money2(all));
    }
}

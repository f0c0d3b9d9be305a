// Gateway stand-in: merges, discounts, payments; the acquirers behind it (bank card, Alipay/WeChat) are billing stand-ins that answer unpaid unless a test sets acquirerPays.
// A merge record (id = mergeNo) holds the app's OrderMerge view (orderNo = its OrderDiscountPar list) plus store_no and
// manage_no; a payment record (id = paymentNo) the OrderPaymentInfo view plus store_no and manage_no (payStatus "0"
// pending, "1" paid, "3" closed). Cash and the store's own pay types are settled for real.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.money;
import static gateway.GatewayServer.money2;
import static gateway.GatewayServer.str;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PayMethods {
    static final List<String> ACQUIRED = List.of("PAY_ALIPAY", "PAY_WECHAT", "PAY_MPOS");
    /** The acquirers' answer: false (unpaid) unless a test switches them to paid. */
    public boolean acquirerPays;
    private final GatewayServer s;
    private final SecureRandom random = new SecureRandom();

    PayMethods(GatewayServer s) {
        this.s = s;
        s.pay = this;
        s.on("cn.gallavo.etable.findOrdersByMergeNo", req -> {
            Map<String, Object> o = s.need("order", req.need("order_no"));
            Map<String, Object> m = openMerge(str(o.get("orderNo")));
            if (m == null) {
                if (OrderMethods.payable(o).signum() <= 0) {
                    throw new GatewayServer.Fail("416", "支付金额为零");
                }
                return map("order_model_list_json", List.of(o), "order_merge_Json", null,
                        "order_pay_detail_model_json", new ArrayList<>());
            }
            List<Object> orders = new ArrayList<>();
            for (Map<String, Object> par : pars(m)) {
                orders.add(s.need("order", str(par.get("orderNo"))));
            }
            return map("order_model_list_json", orders, "order_merge_Json", m, "order_pay_detail_model_json", pars(m));
        });
        s.on("cn.gallavo.etable.countDiscountPrice", req -> {
            Map<String, Object> o = s.need("order", req.need("order_no"));
            BigDecimal[] off = discount(req.need("discount_no"), o);
            return map("discount_price_count_model_json", map("orderNo", o.get("orderNo"), "storeNo", o.get("store_no"),
                    "discountNo", req.get("discount_no"), "orderPrice", money2(OrderMethods.payable(o)),
                    "discountPrice", money2(off[0]), "orderDiscountPrice", money2(off[1])));
        });
        s.on("cn.gallavo.etable.addOrderMerge", req -> {
            List<Map<String, Object>> pars = GatewayServer.GSON.fromJson(req.need("order_no"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            String no = s.nextId();
            BigDecimal amount = BigDecimal.ZERO, privileges = BigDecimal.ZERO;
            for (Map<String, Object> par : pars) {
                Map<String, Object> o = s.need("order", str(par.get("orderNo")));
                if (openMerge(str(o.get("orderNo"))) != null) {
                    throw new GatewayServer.Fail("05", "订单已在支付中");
                }
                BigDecimal payable = OrderMethods.payable(o), privilege = BigDecimal.ZERO;
                if ("1".equals(str(par.get("discountType")))) {
                    privilege = discount(str(par.get("discountNo")), o)[0];
                } else if ("3".equals(str(par.get("discountType")))) {
                    privilege = payable.subtract(money(par.get("discountNo")));
                }
                par.putAll(map("id", s.nextId(), "orderMergeNo", no, "orderPrice", money2(payable),
                        "discountPrice", money2(privilege)));
                amount = amount.add(payable).subtract(privilege);
                privileges = privileges.add(privilege);
            }
            if (pars.isEmpty() || amount.signum() <= 0) {
                throw new GatewayServer.Fail("05", "总金额小于等于0，创建支付失败");
            }
            Map<String, Object> m = s.insert("merge", map("id", no, "mergeNo", no, "store_no", req.get("store_no"),
                    "manage_no", req.get("manage_no"), "manageNo", req.get("manage_no"), "orderNo", pars,
                    "amount", money2(amount), "payAmount", "0.00", "discountPrice", money2(privileges), "payStatus", "1",
                    "payType", "", "deleteStatus", 0, "gmtCreate", System.currentTimeMillis()));
            for (Map<String, Object> par : pars) {
                s.need("order", str(par.get("orderNo"))).put("orderMergeNo", no);
            }
            return map("order_merge_no", no, "order_merge_json", m);
        });
        s.on("cn.gallavo.etable.deleteOrderMerge", req -> {
            Map<String, Object> m = s.need("merge", req.need("merge_no"));
            if (money(m.get("payAmount")).signum() > 0 || !"1".equals(m.get("payStatus"))) {
                throw new GatewayServer.Fail("05", "该合单已支付，无法取消");
            }
            for (Map<String, Object> p : s.where("payment", "mergeNo", str(m.get("mergeNo")))) {
                if ("0".equals(p.get("payStatus"))) {
                    p.put("payStatus", "3");
                }
            }
            m.put("payStatus", "3");
            m.put("deleteStatus", 1);
            for (Map<String, Object> par : pars(m)) {
                s.need("order", str(par.get("orderNo"))).put("orderMergeNo", "");
            }
            return null;
        });
        s.on("cn.gallavo.etable.createOrderPayment", req -> {
            Map<String, Object> m = s.need("merge", req.need("merge_no"));
            if (!"1".equals(m.get("payStatus"))) {
                throw new GatewayServer.Fail("412", "该合单已支付或已被删除");
            }
            for (Map<String, Object> p : s.where("payment", "mergeNo", str(m.get("mergeNo")))) {
                if ("0".equals(p.get("payStatus"))) {
                    throw new GatewayServer.Fail("405", "本桌台正在被其他人支付");
                }
            }
            BigDecimal amount = money(req.need("amount"));
            if (amount.signum() <= 0 || amount.compareTo(money(m.get("amount")).subtract(money(m.get("payAmount")))) > 0) {
                throw new GatewayServer.Fail("05", "支付金额有误");
            }
            String no = s.nextId();
            Map<String, Object> p = s.insert("payment", map("id", no, "paymentNo", no, "tradeNo", "T" + no,
                    "mergeNo", m.get("mergeNo"), "store_no", req.get("store_no"), "amount", money2(amount), "payChannel", "",
                    "payStatus", "0", "createChannel", req.get("create_channel"), "fee", "0.00", "sales", "0.00",
                    "manage_no", req.get("manage_no"), "summary", req.get("summary"),
                    "gmtCreate", GatewayServer.now(), "gmtFinished", null));
            return map("order_pay_json", p);
        });
        s.on("cn.gallavo.etable.OrderPayBySelf", req -> {
            Map<String, Object> p = s.need("payment", req.need("order_payment_no"));
            String type = req.need("pay_self_type");
            if ("1".equals(p.get("payStatus"))) {
                throw new GatewayServer.Fail("409", "该笔订单已支付");
            } else if ("3".equals(p.get("payStatus"))) {
                throw new GatewayServer.Fail("410", "该笔订单已被取消");
            } else if (!"1".equals(s.need("merge", str(p.get("mergeNo"))).get("payStatus"))) {
                throw new GatewayServer.Fail("412", "该合单已支付或已被删除");
            } else if (ACQUIRED.contains(type)) {
                throw new GatewayServer.Fail("05", "该支付方式需经收单机构支付");
            }
            settle(p, type);
            return null;
        });
        s.on("cn.gallavo.etable.orderClose", req -> {
            Map<String, Object> p = s.find("payment", req.get("payment_no"));
            if (p == null || "3".equals(p.get("payStatus"))) {
                throw new GatewayServer.Fail("408", "支付订单不存在或已关闭");
            } else if ("1".equals(p.get("payStatus"))) {
                throw new GatewayServer.Fail("411", "订单已支付，不能取消");
            }
            p.put("payStatus", "3");
            return null;
        });
        s.on("gallavo.trade.async.pay", req -> {
            Map<String, Object> p = pending(trade(req.need("trade_no"), "922"), "922");
            Map<?, ?> detail = GatewayServer.GSON.fromJson(req.need("pay_detail_str"), Map.class);
            if (str(detail.get("dynamicId")).isEmpty() && str(detail.get("auth_code")).isEmpty()) {
                throw new GatewayServer.Fail("922", "付款码为空");
            }
            p.put("payChannel", req.need("pay_channel"));
            if (!acquirerPays) {
                throw new GatewayServer.Fail("001", "等待用户输入支付密码");
            }
            settle(p, req.get("pay_channel"));
            return null;
        });
        s.on("gallavo.trade.quick.query", req -> {
            Map<String, Object> p = trade(req.need("trade_no"), "004");
            if ("3".equals(p.get("payStatus"))) {
                throw new GatewayServer.Fail("004", "交易已关闭");
            } else if ("0".equals(p.get("payStatus")) && acquirerPays) {
                settle(p, req.need("pay_channel"));
            }
            if ("1".equals(p.get("payStatus"))) {
                throw new GatewayServer.Fail("003", "支付成功");
            }
            throw new GatewayServer.Fail("001", "用户付款中");
        });
        s.on("gallavo.trade.order.pay", req -> {
            Map<String, Object> p = pending(trade(req.need("trade_no"), "05"), "05");
            if (str(GatewayServer.GSON.fromJson(req.need("pay_detail_json"), Map.class).get("cardNo")).isEmpty()) {
                throw new GatewayServer.Fail("05", "卡号为空");
            } else if (!acquirerPays) {
                throw new GatewayServer.Fail("05", "发卡行拒绝交易");
            }
            settle(p, req.need("pay_channel"));
            return null;
        });
        s.on("gallavo.mpos.get.paySgin", req -> {
            trade(req.need("tradeNo"), "05").put("paySignImg", req.need("paySignImg"));
            return null;
        });
        s.on("gallavo.terminal.pos.signin", req -> {
            req.need("term_id");
            String[] keys = new String[3], checks = new String[3];
            for (int i = 0; i < 3; i++) {
                byte[] key = new byte[16];
                random.nextBytes(key);
                keys[i] = hex(key);
                checks[i] = checkValue(key);
            }
            return map("tmkTakKey", keys[0], "tmkPinKey", keys[1], "tmkMacKey", keys[2], "trackCheckValue", checks[0],
                    "pinCheckValue", checks[1], "macCheckValue", checks[2]);
        });
    }

    /** The open merge (payStatus "1") holding this order, or null. */
    private Map<String, Object> openMerge(String orderNo) {
        for (Map<String, Object> m : s.where("merge", "payStatus", "1")) {
            for (Map<String, Object> par : pars(m)) {
                if (orderNo.equals(par.get("orderNo"))) {
                    return m;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> pars(Map<String, Object> m) {
        return (List<Map<String, Object>>) m.get("orderNo");
    }

    /** {amount off, amount that took part}: the discount's rate over the order's live dishes it covers. */
    private BigDecimal[] discount(String discountNo, Map<String, Object> o) {
        Map<String, Object> d = s.need("discount", discountNo);
        List<String> dishes = GatewayServer.ids(d.get("dish_ids")), classes = GatewayServer.ids(d.get("class_ids"));
        BigDecimal eligible = BigDecimal.ZERO;
        for (Map<String, Object> sub : s.orders.subs(o)) {
            for (Map<String, Object> g : OrderMethods.goods(sub)) {
                Map<String, Object> c = s.find("dish_class", str(g.get("class_id")));
                boolean covered = dishes.isEmpty() && classes.isEmpty() || dishes.contains(str(g.get("dish_id")))
                        || classes.contains(str(g.get("class_id"))) || c != null && classes.contains(str(c.get("parent_id")));
                if (covered && !"1".equals(str(g.get("gift_flag"))) && !"2".equals(str(g.get("return_status")))) {
                    eligible = eligible.add(OrderMethods.line(g));
                }
            }
        }
        BigDecimal off = eligible.multiply(BigDecimal.ONE.subtract(money(d.get("discount_count"))));
        return new BigDecimal[] {new BigDecimal(money2(off)), eligible};
    }

    private Map<String, Object> trade(String tradeNo, String code) {
        List<Map<String, Object>> found = s.where("payment", "tradeNo", tradeNo);
        if (found.isEmpty()) {
            throw new GatewayServer.Fail(code, "交易不存在");
        }
        return found.get(0);
    }

    /** The payment if it still waits for its money; refuses a paid (922) or closed one. */
    private static Map<String, Object> pending(Map<String, Object> p, String code) {
        if ("1".equals(p.get("payStatus"))) {
            throw new GatewayServer.Fail("922", "订单已支付");
        } else if ("3".equals(p.get("payStatus"))) {
            throw new GatewayServer.Fail(code, "交易已关闭");
        }
        return p;
    }

    /** A payment paid: the merge's paid amount grows; once all is paid, the merge and its orders are settled. */
    private void settle(Map<String, Object> p, String channel) {
        p.put("payStatus", "1");
        p.put("payChannel", channel);
        p.put("gmtFinished", GatewayServer.now());
        Map<String, Object> m = s.need("merge", str(p.get("mergeNo")));
        BigDecimal paid = money(m.get("payAmount")).add(money(p.get("amount")));
        m.put("payAmount", money2(paid));
        m.put("payType", channel);
        if (paid.compareTo(money(m.get("amount"))) < 0) {
            return;
        }
        m.put("payStatus", "2");
        for (Map<String, Object> par : pars(m)) {
            Map<String, Object> o = s.need("order", str(par.get("orderNo")));
            BigDecimal off = money(par.get("discountPrice"));
            o.put("salesPrice", money2(money(o.get("salesPrice")).add(off)));
            o.put("settlementPrice", money2(money(o.get("settlementPrice")).add(money(par.get("orderPrice"))).subtract(off)));
            o.put("gmtModify", GatewayServer.now());
            if (OrderMethods.payable(o).signum() <= 0) {
                o.put("operationStatus", "1");
            }
            for (Map<String, Object> sub : s.where("sub", "order_no", str(o.get("orderNo")))) {
                sub.put("pay_status", "2");
            }
        }
    }

    private static String hex(byte[] b) {
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02X", x));
        }
        return out.toString();
    }

    /** The key's check value: the first 4 bytes of 8 zero bytes encrypted with it (double-length 3DES). */
    private static String checkValue(byte[] key) {
        try {
            byte[] k = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return hex(c.doFinal(new byte[8])).substring(0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

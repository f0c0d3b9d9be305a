// Gateway stand-in: the merchant's account: overview, verification, bank card, passwords, terminal, withdrawals.
// The issuing banks' BIN and branch directories are outside parties: a small table of BIN prefixes and
// the app's own bank list with a few cities stand in for them. The balance is the member's stores'
// paid acquirer payments (payStatus "1", channel Alipay/WeChat/card) less the withdrawals.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.money;
import static gateway.GatewayServer.money2;
import static gateway.GatewayServer.str;

import gallavo.mpos.locationhelper.Bank;
import gallavo.mpos.locationhelper.BankLocationHelper;
import gallavo.mpos.util.MD5Utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberMethods {
    private static final String[][] BINS = {{"622202", "中国工商银行", "DC"}, {"622848", "中国农业银行", "DC"},
            {"621661", "中国银行", "DC"}, {"621700", "中国建设银行", "DC"}, {"622588", "招商银行", "DC"},
            {"625802", "招商银行", "CC"}};
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "成都"};
    private final SecureRandom random = new SecureRandom();
    private final GatewayServer s;

    MemberMethods(GatewayServer s) {
        this.s = s;
        s.member = this;
        s.on("gallavo.user.oauth.get", req -> {
            Map<String, Object> m = s.accounts.member(req);
            String balance = money2(balance(str(m.get("id"))));
            return map("member", map("name", m.get("member_name"), "phone", m.get("phone"), "card_no", m.get("card_no"),
                    "amount", balance, "to_cash_amount", balance, "bank_name", m.get("bank_name"), "member_no_mobile", m.get("phone")),
                    "authenticate", map("status", m.get("auth_status"), "status_msg", "", "bank_state", m.get("bank_state"),
                            "bank_state_msg", ""));
        });
        s.on("gallavo.util.cardbin.query", req -> {
            String cardNo = req.need("card_no");
            for (String[] bin : BINS) {
                if (cardNo.startsWith(bin[0])) {
                    return map("card_bin", map("card_bin_val", bin[0], "card_bin_len", "6", "deposit_bank", bin[1],
                            "card_type", bin[2], "card_no_len", String.valueOf(cardNo.length())));
                }
            }
            throw new GatewayServer.Fail("002", "未查到发卡行");
        });
        s.on("gallavo.util.bank.branch.get", req -> {
            List<Object> branchs = new ArrayList<>();
            for (Bank bank : new BankLocationHelper(null).getBanks()) {
                for (int i = 0; bank.getCode().equals(req.need("bank_code")) && i < CITIES.length; i++) {
                    String name = bank.getName() + CITIES[i] + "分行";
                    if (name.contains(req.get("keyword"))) {
                        branchs.add(map("code", bank.getCode() + String.format("%09d", i + 1), "name", name,
                                "address", CITIES[i], "tel", ""));
                    }
                }
            }
            return map("branchs", branchs, "paginator", map("page", "1", "page_size", req.get("page_size"),
                    "items", String.valueOf(branchs.size())));
        });
        s.on("gallavo.user.bankbind.update_nopic", req -> {
            Map<String, Object> m = s.need("member", req.need("login_id"));
            if (!luhn(req.need("card_no"))) {
                throw new GatewayServer.Fail("122", "银行卡号有误");
            }
            m.put("card_no", req.get("card_no"));
            m.put("bank_name", req.need("bank_name"));
            m.put("card_holder", req.get("card_holder"));
            m.put("bank_state", "4");
            return null;
        });
        s.on("gallavo.user.loginpassword.update", req -> {
            Map<String, Object> m = s.need("member", req.need("login_id"));
            check(req.get("old_login_pwd"), m.get("password"));
            m.put("password", req.need("new_login_pwd"));
            return null;
        });
        s.on("gallavo.user.paypassword.update", req -> {
            Map<String, Object> m = s.need("member", req.need("login_id"));
            check(req.get("old_pay_pwd"), payPassword(m));
            m.put("pay_password", req.need("new_pay_pwd"));
            return null;
        });
        s.on("gallavo.smartpos.member.realNameVerify", req -> {
            Map<String, Object> m = s.need("member", req.need("login_id"));
            String idNo = AccountMethods.decrypt(req.need("id_no"), "YOUR_AES_KEY_HERE");
            if (!idNo.matches("\\d{17}[\\dXx]")) {
                throw new GatewayServer.Fail("01", "身份证号有误");
            }
            m.put("member_name", req.need("member_name"));
            m.put("id_no", idNo);
            m.put("id_img", req.need("id_img"));
            m.put("head_img", req.need("head_img"));
            m.put("auth_status", "2");
            return null;
        });
        s.on("merchant.store.picture.fullfill", req -> {
            Map<String, Object> store = s.need("store", req.need("store_no"));
            store.put("picture_" + req.need("type"), req.need("image"));
            return null;
        });
        s.on("merchant.store.info.fullfill", req -> {
            s.update("store", req, "store_no", null).put("auth_flag", "1");
            return null;
        });
        s.on("merchant.device.cipher.binding", req -> {
            Map<String, Object> device = s.need("device", req.need("device_no"));
            device.put("pos_id", req.need("term_id"));
            device.put("term_id", "T" + (1000000 + random.nextInt(9000000)));
            device.put("term_mac", String.format("%032X", new BigInteger(128, random)));
            return map("context", map("terminal_id", device.get("term_id"), "terminal_mac", device.get("term_mac")),
                    "gmt_activation", GatewayServer.now());
        });
        s.on("gallavo.trade.order.create", req -> {
            if (!"1002".equals(req.get("biz_code"))) {
                throw new GatewayServer.Fail("02", "不支持的业务");
            }
            Map<String, Object> m = s.need("member", req.need("login_user_id"));
            Map<?, ?> detail = GatewayServer.GSON.fromJson(req.need("order_detail_json"), Map.class);
            if (!MD5Utils.getMD5Digest(payPassword(m)).equalsIgnoreCase(str(detail.get("paymentPwd")))) {
                throw new GatewayServer.Fail("306", "支付密码错误");
            }
            BigDecimal amount = money(req.need("amount"));
            if (amount.signum() <= 0 || amount.compareTo(balance(str(m.get("id")))) > 0) {
                throw new GatewayServer.Fail("307", "可提现余额不足");
            }
            s.insert("withdrawal", map("member_no", m.get("id"), "amount", money2(amount), "arrive_amount", money2(amount),
                    "fee_amount", "0.00", "status", "1", "account", m.get("card_no"), "bank_name", m.get("bank_name"),
                    "gmt", System.currentTimeMillis(), "gmt_create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "gmt_finished", ""));
            return null;
        });
        s.on("gallavo.trade.tocash.querypaging", req -> {
            long from = GatewayServer.time(req.need("gmt_start"), false);
            long to = GatewayServer.time(req.need("gmt_end"), true);
            List<Object> infos = new ArrayList<>();
            for (Map<String, Object> w : s.where("withdrawal", "member_no", req.need("member_no"))) {
                if ((long) w.get("gmt") >= from && (long) w.get("gmt") <= to) {
                    Map<String, Object> view = new HashMap<>(w);
                    view.remove("gmt");
                    infos.add(0, view);
                }
            }
            return map("ToCashOrderInfos", GatewayServer.page(infos, Integer.parseInt(req.need("page")),
                    Integer.parseInt(req.need("page_size"))),
                    "paginator", map("page", req.get("page"), "page_size", req.get("page_size"), "items", String.valueOf(infos.size())));
        });
    }

    /** Paid acquirer payments of the member's stores, less the member's withdrawals. */
    public BigDecimal balance(String memberNo) {
        BigDecimal b = BigDecimal.ZERO;
        for (Map<String, Object> store : s.where("store", "member_no", memberNo)) {
            for (Map<String, Object> p : s.where("payment", "store_no", str(store.get("id")))) {
                if ("1".equals(p.get("payStatus")) && PayMethods.ACQUIRED.contains(str(p.get("payChannel")))) {
                    b = b.add(money(p.get("amount")));
                }
            }
        }
        for (Map<String, Object> w : s.where("withdrawal", "member_no", memberNo)) {
            b = b.subtract(money(w.get("amount")));
        }
        return b;
    }

    /** Until a pay password is set, the login password serves as one. */
    private static String payPassword(Map<String, Object> m) {
        return str(m.get("pay_password")).isEmpty() ? str(m.get("password")) : str(m.get("pay_password"));
    }

    private static void check(String given, Object current) {
        if (!given.equals(current)) {
            throw new GatewayServer.Fail("302", "原密码错误");
        }
    }

    private static boolean luhn(String cardNo) {
        if (!cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }
}

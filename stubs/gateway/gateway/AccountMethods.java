// Gateway stand-in: merchant members, their stores, device binding, clerk login, sessions, the SMS
// codes of registration and password reset (the SMS gateway itself is a stand-in: codes are kept in
// smsCodes for the caller to read) and the push client binding.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import gallavo.mpos.util.AESUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountMethods {
    /** Phone or member number -> the last code "sent" by SMS. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final GatewayServer s;
    private String lastMember;

    AccountMethods(GatewayServer s) {
        this.s = s;
        s.accounts = this;
        s.on("merchant.member.register", req -> {
            String phone = req.need("phone");
            if (s.find("member", phone) != null) {
                throw new GatewayServer.Fail("300", "该手机号已注册");
            }
            Map<String, Object> member = createMember(phone, decrypt(req.need("password"), "AES_KEY_16_BYTES"));
            return map("token", token(phone, null), "member", memberView(member), "store", null);
        });
        s.on("merchant.member.login", req -> {
            Map<String, Object> member = s.find("member", req.need("member_no"));
            if (member == null || !member.get("password").equals(decrypt(req.get("password"), "YOUR_AES_KEY_16B"))) {
                throw new GatewayServer.Fail("302", "账号或密码错误");
            }
            String memberNo = str(member.get("id"));
            Map<String, Object> device = s.find("device", req.get("device_no"));
            if (device != null && !memberNo.equals(device.get("member_no"))) {
                throw new GatewayServer.Fail("43", "设备已绑定其他账号");
            }
            List<Map<String, Object>> stores = s.where("store", "member_no", memberNo);
            Map<String, Object> store = device != null ? s.find("store", str(device.get("store_no")))
                    : stores.isEmpty() ? null : stores.get(0);
            lastMember = memberNo;
            return map("token", token(memberNo, null), "member", memberView(member),
                    "store", store == null ? null : storeView(store),
                    "device", device == null ? null : map("device_no", device.get("id"), "device_type", device.get("device_type")),
                    "authenticate", map("status", member.get("auth_status"), "status_msg", "",
                            "bank_state", member.get("bank_state"), "bank_state_msg", ""),
                    "term", term(device));
        });
        s.on("merchant.saleclerk.login", req -> {
            String password = decrypt(req.get("clerk_password"), "YOUR_AES_KEY_16B");
            for (Map<String, Object> clerk : s.where("clerk", "clerk_account", req.need("clerk_account"))) {
                if ((req.get("store_no").isEmpty() || req.get("store_no").equals(clerk.get("store_no")))
                        && password.equals(clerk.get("clerk_password"))) {
                    Map<String, Object> view = new HashMap<>(clerk);
                    view.remove("clerk_password");
                    return map("token", token(null, clerk), "clerk", view, "term", term(s.find("device", req.get("device_no"))));
                }
            }
            throw new GatewayServer.Fail("302", "账号或密码错误");
        });
        s.on("merchant.store.list.query", req -> {
            List<Object> stores = new ArrayList<>();
            for (Map<String, Object> store : s.where("store", "member_no", req.need("member_no"))) {
                stores.add(storeView(store));
            }
            return map("stores", stores);
        });
        s.on("merchant.store.info.query", req -> map("store_info", storeView(s.need("store", req.need("store_no")))));
        s.on("merchant.member.device.binding", req -> {
            String memberNo = req.need("member_no");
            Map<String, Object> store = s.need("store", req.need("store_no"));
            Map<String, Object> device = s.find("device", req.need("device_no"));
            if (!memberNo.equals(store.get("member_no"))
                    || device != null && !memberNo.equals(device.get("member_no"))) {
                throw new GatewayServer.Fail("43", "设备已绑定其他账号");
            }
            if (device == null) {
                device = s.insert("device", map("id", req.get("device_no"), "device_type", req.get("device_type")));
            }
            device.put("member_no", memberNo);
            device.put("store_no", store.get("id"));
            return null;
        });
        s.on("gallavo.msg.etable.cid.bind", req -> {
            Map<String, Object> device = s.need("device", req.need("device_no"));
            device.put("client_id", req.need("client_id"));
            device.put("plant", req.get("plant"));
            return null;
        });
        s.on("gallavo.smartpos.member.getActivationCode", req ->
                map("activation_code", encrypt(newCode(req.need("phone")), "AES_KEY_16_BYTES")));
        s.on("gallavo.user.password.forgot.smscode.get", req -> {
            s.need("member", req.need("member_id"));
            newCode(req.get("member_id"));
            return null;
        });
        s.on("gallavo.user.password.forgot.smscode.verify", req -> {
            checkCode(req);
            verified.put(req.get("member_id"), req.get("code"));
            return null;
        });
        s.on("gallavo.user.password.forgot.reset", req -> {
            if (!req.need("code").equals(verified.remove(req.need("member_id")))) {
                throw new GatewayServer.Fail("305", "验证码错误");
            }
            s.need("member", req.get("member_id")).put("password", req.need("password"));
            smsCodes.remove(req.get("member_id"));
            return null;
        });
    }

    /** A member with one store and the built-in pay types, as registration makes them. */
    public Map<String, Object> createMember(String phone, String password) {
        Map<String, Object> member = s.insert("member", map("id", phone, "phone", phone, "member_name", phone,
                "password", password, "pay_password", "", "auth_status", "1", "bank_state", "1"));
        String storeNo = "S" + s.nextId();
        s.insert("store", map("id", storeNo, "store_no", storeNo, "member_no", phone, "store_name", phone + "的店",
                "store_address", "", "auth_flag", "0"));
        String[][] builtIn = {{"现金", "PAY_CASH"}, {"支付宝", "PAY_ALIPAY"}, {"微信", "PAY_WECHAT"}, {"银行卡", "PAY_MPOS"}};
        for (String[] t : builtIn) {
            String id = s.nextId();
            s.insert("pay_type", map("id", id, "pay_id", id, "pay_name", t[0], "pay_value", t[1], "type", "1",
                    "type_id", "1", "store_no", storeNo));
        }
        return member;
    }

    /** The member of a request: by its access token, else the member that logged in last. */
    public Map<String, Object> member(GatewayServer.Req req) {
        Map<String, Object> session = s.find("session", req.get("access_token"));
        String memberNo = session != null && session.get("member_no") != null ? str(session.get("member_no")) : lastMember;
        return s.need("member", memberNo);
    }

    private Map<String, Object> token(String memberNo, Map<String, Object> clerk) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> session = map("id", token, "member_no", memberNo);
        if (clerk != null) {
            session.put("clerk_id", clerk.get("id"));
            session.put("member_no", str(s.need("store", str(clerk.get("store_no"))).get("member_no")));
        }
        s.insert("session", session);
        return map("access_token", token, "token_type", "bearer", "expires_in", "7200");
    }

    private static Map<String, Object> term(Map<String, Object> device) {
        if (device == null || device.get("term_id") == null) {
            return null;
        }
        return map("term_id", device.get("term_id"), "term_mac", device.get("term_mac"), "pos_id", device.get("pos_id"));
    }

    private static Map<String, Object> memberView(Map<String, Object> m) {
        return map("member_no", m.get("id"), "member_name", m.get("member_name"), "phone", m.get("phone"),
                "amount", "0.00", "id_no", m.get("id_no"));
    }

    public static Map<String, Object> storeView(Map<String, Object> store) {
        return map("store_no", store.get("id"), "store_name", store.get("store_name"),
                "store_address", store.get("store_address"), "auth_flag", Integer.parseInt(str(store.get("auth_flag"))));
    }

    private String newCode(String key) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(key, code);
        return code;
    }

    private void checkCode(GatewayServer.Req req) {
        if (!req.need("code").equals(smsCodes.get(req.need("member_id")))) {
            throw new GatewayServer.Fail("305", "验证码错误");
        }
    }

    public static String encrypt(String plain, String key) {
        try {
            return AESUtil.encrypt(plain, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Passwords arrive encrypted by the app's AESUtil with the caller's key; a bad one matches nothing. */
    public static String decrypt(String cipher, String key) {
        try {
            return AESUtil.decrypt(cipher, key);
        } catch (Exception e) {
            return "\u0000";
        }
    }
}

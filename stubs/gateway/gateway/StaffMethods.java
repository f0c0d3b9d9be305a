// Gateway stand-in: clerks, discounts and diners of a store.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffMethods {

    StaffMethods(GatewayServer s) {
        s.staff = this;
        s.on("merchant.saleclerk.add", req -> {
            s.unique("clerk", "clerk_account", req.need("clerk_account"), req.get("store_no"), null, "301");
            plain(req, "YOUR_AES_KEY_HEX");
            Map<String, Object> clerk = s.add("clerk", req, null);
            clerk.put("status", "1");
            clerk.put("gmt_create", GatewayServer.now());
            Map<String, Object> view = new HashMap<>(clerk);
            view.remove("clerk_password");
            return map("clerk", view);
        });
        // The staff form sends the clerk's name; the permission window sends "" and its own key.
        s.on("merchant.saleclerk.refresh", req -> {
            plain(req, req.get("clerk_name").isEmpty() ? "YOUR_AES_KEY_16B" : "YOUR_AES_KEY_HEX");
            s.update("clerk", req, "id", null).put("gmt_modify", GatewayServer.now());
            return null;
        });
        s.on("merchant.saleclerk.remove", req -> {
            s.remove("clerk", req.need("id"));
            return null;
        });
        s.on("cn.gallavo.etable.discount.add", req -> {
            Map<String, Object> d = s.add("discount", req, null);
            d.put("gmt_create", GatewayServer.now());
            return map("id", d.get("id"));
        });
        s.on("cn.gallavo.etable.discount.update", req -> {
            Map<String, Object> d = s.update("discount", req, "id", null);
            d.put("class_ids", req.get("class_ids"));
            d.put("dish_ids", req.get("dish_ids"));
            d.put("gmt_modify", GatewayServer.now());
            return null;
        });
        s.on("cn.gallavo.etable.discount.delete", req -> {
            s.remove("discount", req.need("id"));
            return null;
        });
        s.on("cn.gallavo.etable.discount.find", req -> {
            Map<String, Object> d = s.need("discount", req.need("id"));
            return map("discount_json", map("id", d.get("id"), "discountName", d.get("discount_name"),
                    "discountType", d.get("discount_type"), "discountCount", d.get("discount_count"),
                    "gmtCreate", d.get("gmt_create"), "gmtModify", d.get("gmt_modify"),
                    "modifyNo", d.get("operate_no"), "storeNo", d.get("store_no")),
                    "discount_dish_json", links(d, "dish_ids", "dishId"),
                    "discount_class_list_json", links(d, "class_ids", "classId"));
        });
        s.on("cn.gallavo.merchant.diners.add", req -> {
            String memberNo = req.get("member_no");
            for (Map<String, Object> d : s.where("diner", "member_no", memberNo)) {
                if (req.need("phone").equals(d.get("phone"))) {
                    throw new GatewayServer.Fail("61", "手机号已存在");
                }
            }
            String id = s.nextId();
            Map<String, Object> d = s.insert("diner", map("id", id, "store_no", req.get("storeNo"),
                    "member_no", memberNo, "name", req.need("name"), "alias", req.get("alias"), "phone", req.get("phone"),
                    "sex", req.get("sex"), "channel", req.get("channel"), "open_id", req.get("open_id"),
                    "city", req.get("city"), "province", req.get("province"), "country", req.get("country"),
                    "dinersNo", "D" + id));
            return map("diners_info", diner(d));
        });
        s.on("cn.gallavo.merchant.diners.list", req -> {
            List<Map<String, Object>> all = s.where("diner", "member_no", req.get("member_no"));
            int size = Math.max(1, Integer.parseInt(req.get("page_size").isEmpty() ? "20" : req.get("page_size")));
            int index = Math.max(1, Integer.parseInt(req.get("page_index").isEmpty() ? "1" : req.get("page_index")));
            List<Object> diners = new ArrayList<>();
            for (Map<String, Object> d : GatewayServer.page(all, index, size)) {
                diners.add(diner(d));
            }
            return map("diner_list", map("diners", diners, "paginator", map("page_count",
                    String.valueOf((all.size() + size - 1) / size), "page_index", String.valueOf(index),
                    "page_size", String.valueOf(size), "row_count", String.valueOf(all.size()))));
        });
    }

    /** The password and authority arrive AES-encrypted with the caller's key; they are kept plain. */
    private static void plain(GatewayServer.Req req, String key) {
        for (String k : new String[]{"clerk_password", "clerk_authority"}) {
            if (!req.get(k).isEmpty()) {
                req.p.put(k, AccountMethods.decrypt(req.get(k), key));
            }
        }
    }

    private static List<Object> links(Map<String, Object> d, String idsField, String idName) {
        List<Object> out = new ArrayList<>();
        for (String id : GatewayServer.ids(d.get(idsField))) {
            out.add(map("id", d.get("id") + "_" + id, idName, id, "discountId", d.get("id"), "storeNo", d.get("store_no")));
        }
        return out;
    }

    private static Map<String, Object> diner(Map<String, Object> d) {
        return map("id", Integer.valueOf(str(d.get("id"))), "store_no", d.get("store_no"), "channel", d.get("channel"),
                "name", d.get("name"), "sex", d.get("sex"), "phone", d.get("phone"), "alias", d.get("alias"),
                "open_id", d.get("open_id"), "member_no", d.get("member_no"), "clerk", null, "dinersNo", d.get("dinersNo"),
                "diners_ext_no", null);
    }
}

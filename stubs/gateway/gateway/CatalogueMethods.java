// Gateway stand-in: dish classes, dishes, tags, attribute buckets, units, sold-out.
// Records: dish_class {name, parent_id, sort_no, class_lvl}, dish {dishes_name, ..., dishes_attributes,
// enough_flag, flag, alphabet_cn}, dish_attribute, standard {standard_id, standard, accuracy, type},
// bucket {name, type, is_requested, all_flag, status, class_array, attributes [{id, name, price}]}.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogueMethods {

    CatalogueMethods(GatewayServer s) {
        s.catalogue = this;
        s.on("cn.gallavo.etable.dishClass.add", req -> {
            Map<String, Object> c = s.add("dish_class", req, "name");
            c.put("class_lvl", req.get("parent_id").isEmpty() ? "1" : "2");
            return map("dish_class", map("name", c.get("name"), "class_id", c.get("id")));
        });
        s.on("cn.gallavo.etable.updateDishesClass", req -> {
            s.update("dish_class", rename(req, "dishesClassName", "name"), "id", "name");
            return null;
        });
        s.on("cn.gallavo.etable.dishClass.remove", req -> {
            removeClass(s, req.need("class_id"));
            return null;
        });
        s.on("cn.gallavo.etable.addDishesAttribute", req -> map("id", s.add("dish_attribute", req, "dishes_attribute_name").get("id")));
        s.on("cn.gallavo.etable.updateDishesAttribute", req -> {
            s.update("dish_attribute", req, "id", "dishes_attribute_name");
            return null;
        });
        s.on("cn.gallavo.etable.deleteDishesAttribute", req -> {
            s.remove("dish_attribute", req.need("id"));
            return null;
        });
        s.on("cn.gallavo.etable.addDishes", req -> {
            Map<String, Object> d = s.add("dish", rename(req, "dishes_Attributes", "dishes_attributes"), "dishes_name");
            d.put("enough_flag", "1");
            d.put("flag", "2");
            return dishView(d);
        });
        s.on("cn.gallavo.etable.updateDishes", req -> dishView(s.update("dish", req, "id", "dishes_name")));
        s.on("cn.gallavo.etable.dish.refreshAttrs", req -> {
            s.need("dish", req.need("dish_id")).put("dishes_attributes", req.get("attrs"));
            return null;
        });
        s.on("cn.gallavo.etable.deleteDishes", req -> {
            s.remove("dish", req.need("id"));
            return null;
        });
        s.on("cn.gallavo.etable.dish.enough", req -> {
            for (String id : req.need("ids").split(",")) {
                s.need("dish", id).put("enough_flag", req.need("enough_flag"));
            }
            return null;
        });
        s.on("cn.gallavo.etable.standard.add", req -> {
            Map<String, Object> u = s.add("standard", req, null);
            u.put("standard_id", u.get("id"));
            u.put("type", "1");
            return map("standard", map("standard", u.get("standard"), "accuracy", u.get("accuracy"), "standard_id", u.get("id")));
        });
        s.on("cn.gallavo.etable.standard.modify", req -> {
            s.update("standard", req, "standard_id", null);
            return null;
        });
        s.on("cn.gallavo.etable.standard.delete", req -> {
            s.remove("standard", req.need("standard_id"));
            return null;
        });
        s.on("cn.gallavo.etable.bucket.add", req -> {
            Map<String, Object> b = s.add("bucket", req, null);
            b.put("all_flag", "0");
            b.put("status", "1");
            return bucket(s, b);
        });
        s.on("cn.gallavo.etable.bucket.modify", req -> bucket(s, s.update("bucket", req, "bucket_id", null)));
        s.on("cn.gallavo.etable.bucket.remove", req -> {
            s.remove("bucket", req.need("bucket_id"));
            return null;
        });
        s.on("cn.gallavo.etable.bucket.findDetail", req -> {
            Map<String, Object> b = s.need("bucket", req.need("bucket_id"));
            return map("bucket", bucketView(b), "attribute_json", b.get("attributes"), "class_str", str(b.get("class_array")));
        });
    }

    /** Removes a class with its child classes and the dishes of each. */
    private static void removeClass(GatewayServer s, String id) {
        s.remove("dish_class", id);
        for (Map<String, Object> d : s.where("dish", "dishes_class_id", id)) {
            s.remove("dish", str(d.get("id")));
        }
        for (Map<String, Object> c : s.where("dish_class", "parent_id", id)) {
            removeClass(s, str(c.get("id")));
        }
    }

    /** The request with one param under another name. */
    private static GatewayServer.Req rename(GatewayServer.Req req, String from, String to) {
        Map<String, String> p = new LinkedHashMap<>(req.p);
        if (p.containsKey(from)) {
            p.put(to, p.remove(from));
        }
        return new GatewayServer.Req(p, req.host);
    }

    private static Map<String, Object> dishView(Map<String, Object> d) {
        d.put("alphabet_cn", initials(str(d.get("dishes_name"))));
        return map("id", d.get("id"), "dishes_json", map("id", d.get("id"), "dishesSort", d.get("dishes_sort"),
                "flag", d.get("flag"), "alphabetCN", d.get("alphabet_cn"), "limitNumber", d.get("limit_number"),
                "discountFlag", d.get("discount_flag")));
    }

    /** Pinyin initials of a name (by pinyin4j), other letters and digits kept. */
    private static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0].charAt(0));
            } else if (Character.isLetterOrDigit(c) && c < 128) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.length() == 0 ? name : sb.toString();
    }

    /** Turns the attribute_json the app sent (opt 1 new, 2 changed, 3 deleted) into the bucket's attributes. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bucket(GatewayServer s, Map<String, Object> b) {
        List<Map<String, Object>> attributes = new ArrayList<>();
        for (Map<String, Object> a : (List<Map<String, Object>>) GatewayServer.GSON.fromJson(str(b.remove("attribute_json")), List.class)) {
            if (!"3".equals(a.get("opt"))) {
                Object id = a.get("id");
                attributes.add(map("id", id == null ? s.nextId() : String.valueOf(((Number) id).longValue()),
                        "name", a.get("name"), "price", a.get("price")));
            }
        }
        b.put("attributes", attributes);
        return map("bucket", bucketView(b), "attribute_json", attributes);
    }

    private static Map<String, Object> bucketView(Map<String, Object> b) {
        return map("id", b.get("id"), "store_no", b.get("store_no"), "name", b.get("name"), "type", b.get("type"),
                "is_requested", b.get("is_requested"), "allFlag", b.get("all_flag"), "status", b.get("status"));
    }
}

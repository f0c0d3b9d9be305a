// Gateway stand-in: reservations, kitchen printer settings and the store's pay types.
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsMethods {

    SettingsMethods(GatewayServer s) {
        s.settings = this;
        crud(s, "predetermine", "cn.gallavo.etable.addPredetermine", "cn.gallavo.etable.updatePredetermine",
                "cn.gallavo.etable.deletePredetermine");
        crud(s, "puncher", "cn.gallavo.etable.addPuncherMessage", "cn.gallavo.etable.updatePuncherMessage",
                "cn.gallavo.etable.deletePuncherMessage");
        s.on("merchant.paytype.create", req -> {
            Map<String, Object> t = s.add("pay_type", req, "pay_name");
            t.put("pay_id", t.get("id"));
            t.put("pay_value", t.get("id"));
            t.put("type", "2");
            return map("pay", map("pay_name", t.get("pay_name"), "store_no", t.get("store_no"), "pay_id", t.get("id")));
        });
        s.on("merchant.paytype.modify", req -> {
            s.update("pay_type", req, "pay_id", "pay_name");
            return null;
        });
        s.on("merchant.paytype.remove", req -> {
            s.remove("pay_type", req.need("pay_id"));
            return null;
        });
        s.on("merchant.paytype.query", req -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : s.where("pay_type", "store_no", req.need("store_no"))) {
                types.add(map("pay_id", str(t.get("id")), "pay_name", t.get("pay_name"), "pay_value", t.get("pay_value"),
                        "type", t.get("type"), "type_id", t.get("type_id")));
            }
            return map("paytypes", types);
        });
    }

    private static void crud(GatewayServer s, String entity, String add, String update, String delete) {
        s.on(add, req -> map("id", s.add(entity, req, null).get("id")));
        s.on(update, req -> {
            s.update(entity, req, "id", null);
            return null;
        });
        s.on(delete, req -> {
            s.remove(entity, req.need("id"));
            return null;
        });
    }
}

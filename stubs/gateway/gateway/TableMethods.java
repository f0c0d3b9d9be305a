// Gateway stand-in: table classes and tables of a store, and the table list with live status
// (table_status 1 free, 2 ordered, 3 used; order_no and table_rel_person_num while occupied).
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableMethods {

    TableMethods(GatewayServer s) {
        s.on("cn.gallavo.etable.addTableClass", req -> map("id", s.add("table_class", req, "table_class_name").get("id")));
        s.on("cn.gallavo.etable.updateTableClass", req -> {
            s.update("table_class", req, "id", "table_class_name");
            return null;
        });
        s.on("cn.gallavo.etable.deleteTableClass", req -> {
            s.remove("table_class", req.need("id"));
            for (Map<String, Object> t : s.where("table", "table_class_id", req.get("id"))) {
                s.remove("table", str(t.get("id")));
            }
            return null;
        });
        s.on("cn.gallavo.etable.addTable", req -> {
            Map<String, Object> t = s.add("table", req, "table_name");
            t.putIfAbsent("table_status", "1");
            return map("id", t.get("id"));
        });
        s.on("cn.gallavo.etable.updateTable", req -> {
            s.update("table", req, "id", "table_name");
            return null;
        });
        s.on("cn.gallavo.etable.deleteTable", req -> {
            s.remove("table", req.need("id"));
            return null;
        });
        s.on("cn.gallavo.etable.findTableInfoListByStoreNo", req -> {
            List<Object> tables = new ArrayList<>();
            for (Map<String, Object> t : s.where("table", "store_no", req.need("store_no"))) {
                tables.add(view(t));
            }
            return map("table_Info_json", tables);
        });
    }

    public static Map<String, Object> view(Map<String, Object> t) {
        return map("id", str(t.get("id")), "storeNo", t.get("store_no"), "tableName", t.get("table_name"),
                "tablePersonNum", t.get("table_person_num"), "tableRelPersonNum", t.get("table_rel_person_num"),
                "tableClassId", t.get("table_class_id"), "tableStatus", Integer.valueOf(str(t.get("table_status"))),
                "orderNo", t.get("order_no"), "manageNo", t.get("manage_no"));
    }
}

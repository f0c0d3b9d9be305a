// Gateway stand-in: the kitchen print queue (sub.printInfo, sub.print.finished / finishedNi).
// A print_job record holds the PrintInfo fields (id, subid, specialGoodsIDS, orderNo, printName, personRelNum,
// tableid, printDetail, totalPrice, createChannel, operatorName, gmtCreate, printNum, type) plus store_no and
// finished ("1" once printed).
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrintMethods {

    PrintMethods(GatewayServer s) {
        s.print = this;
        s.on("cn.gallavo.etable.sub.printInfo", req -> {
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> job : s.where("print_job", "store_no", req.need("store_no"))) {
                if (!finished(job) && (req.get("order_no").isEmpty() || req.get("order_no").equals(job.get("orderNo")))
                        && (req.get("sub_id").isEmpty() || req.get("sub_id").equals(str(job.get("subid"))))) {
                    Map<String, Object> view = new LinkedHashMap<>(job);
                    view.remove("finished");
                    view.put("storeNo", view.remove("store_no"));
                    info.add(view);
                }
            }
            return map("info", info);
        });
        s.on("cn.gallavo.etable.sub.print.finished", req -> {
            for (Map<String, Object> job : s.where("print_job", "subid", req.need("sub_id"))) {
                job.put("finished", "1");
            }
            return null;
        });
        s.on("cn.gallavo.etable.sub.print.finishedNi", req -> {
            s.need("print_job", req.need("print_id")).put("finished", "1");
            return null;
        });
    }

    private static boolean finished(Map<String, Object> job) {
        return "1".equals(str(job.get("finished"))) || "true".equals(str(job.get("finished")));
    }
}

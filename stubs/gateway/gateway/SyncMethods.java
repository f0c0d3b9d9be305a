// Gateway stand-in: the store's data sync (syn.request / syn.query and the zip download).
// The zip holds <store_no>/<Model>.alpha files, one record a line, columns joined by "|".
package gateway;

import static gateway.GatewayServer.map;
import static gateway.GatewayServer.str;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SyncMethods {
    private final GatewayServer s;

    SyncMethods(GatewayServer s) {
        this.s = s;
        s.sync = this;
        s.on("cn.gallavo.etable.syn.request", req -> {
            Map<String, Object> job = s.insert("sync", map("store_no", s.need("store", req.need("store_no")).get("id"),
                    "token", UUID.randomUUID().toString().replace("-", ""), "status", "1"));
            return map("synchronization", job);
        });
        s.on("cn.gallavo.etable.syn.query", req -> {
            Map<String, Object> job = s.need("sync", req.need("id"));
            if (!req.get("token").equals(job.get("token")) || !req.get("store_no").equals(job.get("store_no"))) {
                throw new GatewayServer.Fail("04", "同步令牌无效");
            }
            String name = job.get("store_no") + "_" + job.get("id") + ".zip";
            job.put("file_name", name);
            job.put("memo", s.putFile(name, zip(str(job.get("store_no")))));
            job.put("status", "2");
            return map("synchronization", job);
        });
    }

    /** The store's records in the row layout DataSyncService.syncStoreData reads, all 15 files. */
    public byte[] zip(String storeNo) {
        StringBuilder st = new StringBuilder(), clerks = new StringBuilder(), tableClasses = new StringBuilder(),
                tables = new StringBuilder(), classes = new StringBuilder(), dishes = new StringBuilder(),
                attrs = new StringBuilder(), punchers = new StringBuilder(), payTypes = new StringBuilder(),
                standards = new StringBuilder(), discounts = new StringBuilder(), buckets = new StringBuilder(),
                bucketAttrs = new StringBuilder(), links = new StringBuilder(), classLinks = new StringBuilder();
        row(st, "0", s.need("store", storeNo), "id", "member_no", "store_name", "store_address", "store_acreage",
                "store_group", "business_license", "contact_name", "contact_phone", "contact_telephone",
                "store_management", "cash_gather", "gross_turnover");
        rows(clerks, "clerk", storeNo, " ", "id", "store_no", "clerk_no", "clerk_name", "clerk_account", "clerk_phone",
                "clerk_address", "clerk_role_name", "clerk_authority", "memo");
        rows(tableClasses, "table_class", storeNo, "0", "id", "table_class_name", "store_no", "table_person_num");
        rows(tables, "table", storeNo, "0", "id", "table_name", "table_person_num", "store_no", "table_class_id",
                "table_status", "sort_no");
        rows(classes, "dish_class", storeNo, "0", "id", "name", "store_no", "class_lvl", "parent_id", "sort_no");
        rows(dishes, "dish", storeNo, " ", "id", "dishes_sort", "dishes_name", "dishes_class_id", "price", "picture_url",
                "store_no", "flag", "discount_flag", "dishes_attributes", "discount_price", "discount_time",
                "limit_flag", "limit_number", "enough_flag", "dishes_type", "standard_id", "internet_flag",
                "alphabet_cn");
        rows(attrs, "dish_attribute", storeNo, " ", "id", "store_no", "dishes_attribute_name");
        rows(punchers, "puncher", storeNo, "1", "id", "puncher_name", "-", "puncher_type", "puncher_ip", "-", "-",
                "puncher_status", "modify_person_no", "store_no", "puncher_dish_class", "bill_type", "content",
                "area", "puncher_cut_type");
        rows(payTypes, "pay_type", storeNo, "", "id", "pay_name", "pay_value", "type");
        rows(standards, "standard", storeNo, "1", "id", "standard", "accuracy", "type");
        rows(discounts, "discount", storeNo, "1", "id", "discount_name", "discount_type", "discount_count");
        for (Map<String, Object> r : s.where("bucket", "store_no", storeNo)) {
            row(buckets, "0", r, "id", "name", "type", "is_requested", "all_flag");
            Object list = r.get("attributes");
            for (Object a : list instanceof List ? (List<?>) list : List.of()) {
                Map<?, ?> attr = (Map<?, ?>) a;
                row(bucketAttrs, "0", map("id", attr.get("id"), "name", attr.get("name"), "price", attr.get("price")),
                        "id", "name", "price");
                row(links, "", map("b", r.get("id"), "a", attr.get("id")), "b", "a");
            }
            for (String c : GatewayServer.ids(r.get("class_array"))) {
                row(classLinks, "", map("c", c, "b", r.get("id")), "c", "b");
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            Object[] files = {"StoreInfoModel", st, "SalesclerkModel", clerks, "TableClassInfoModel", tableClasses,
                    "TableInfoModel", tables, "DishesClassInfoModel", classes, "DishesInfoModel", dishes,
                    "DishesAttributeModel", attrs, "PuncherMessageModel", punchers, "PayTypeModel", payTypes,
                    "StandardModel", standards, "DiscountModel", discounts, "AbilityBucketModel", buckets,
                    "AbilityAttributeModel", bucketAttrs, "AbilityBucketAttributeModel", links,
                    "AbilityClassBucketModel", classLinks};
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(storeNo + "/" + files[i] + ".alpha"));
                zip.write(files[i + 1].toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** One line for each record of the entity in the store. */
    private void rows(StringBuilder out, String entity, String storeNo, String lastDefault, String... fields) {
        for (Map<String, Object> r : s.where(entity, "store_no", storeNo)) {
            row(out, lastDefault, r, fields);
        }
    }

    /** One line: the fields joined by "|" (a trailing empty column would be dropped by split: lastDefault). */
    private static void row(StringBuilder out, String lastDefault, Map<String, Object> r, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            String v = str(r.get(fields[i])).replaceAll("[|\r\n]", "");
            out.append(i == 0 ? "" : "|").append(v.isEmpty() && i == fields.length - 1 ? lastDefault : v);
        }
        out.append('\n');
    }
}

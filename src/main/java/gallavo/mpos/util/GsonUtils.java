/*
 * Converts between JSON text and objects through one shared Gson instance with default settings.
 */
package gallavo.mpos.util;

import com.google.gson.Gson;

/**
 * json 与对象互转
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String bean2Json(Object obj) {
        return gson.toJson(obj);
    }
}

/*
 * Static helpers that convert between objects and JSON text using JsonMapper. parse returns null
 * on any failure, and parseArr and parseList build on parse for array targets. format configures a
 * mapper by hand from a default builder, with null serialization turned on, and writes either the
 * object or a JSON null. formatURLString URL-encodes that output as UTF-8.
 */
package com.symevan.utils;

import com.symevan.DateTypeAdapter;
import com.symevan.JsonMapper;
import com.symevan.JsonMapperBuilder;
import com.symevan.JsonNullElement;
import com.symevan.TypeAdapterFactories;
import com.symevan.TypeKey;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class JsonUtil {

    /**
     * Exceptions are printed and swallowed, so a null result can mean a parse error as well as
     * JSON null.
     */
    public static Object parse(String jsonString, Class clz) {
        JsonMapper mapper = new JsonMapper();
        Object result = null;
        try {
            result = mapper.fromJson(jsonString, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * clz must be an array class such as Foo[].class, or the cast throws ClassCastException; a
     * failed parse is returned as null.
     */
    public static Object[] parseArr(String jsonString, Class clz) {
        return (Object[]) parse(jsonString, clz);
    }

    public static ArrayList parseList(String jsonString, Class clz) {
        // Copying the Arrays.asList view into an ArrayList gives a resizable list; a null array
        // throws NullPointerException here.
        return new ArrayList(Arrays.asList(parseArr(jsonString, clz)));
    }

    public static String format(Object obj) {
        JsonMapperBuilder builder = new JsonMapperBuilder();
        // With this set, null fields are written as JSON null instead of being left out.
        builder.serializeNulls = true;

        List factories = new ArrayList();
        factories.addAll(builder.factories);
        Collections.reverse(factories);
        factories.addAll(builder.hierarchyFactories);

        final String datePattern = null;
        final int dateStyle = builder.dateStyle;
        final int timeStyle = builder.timeStyle;

        DateTypeAdapter serializer = null;

        if (datePattern != null && !"".equals(datePattern.trim())) {
            serializer = new DateTypeAdapter(datePattern);
            factories.add(TypeAdapterFactories.create(TypeKey.of(Date.class), serializer));
            factories.add(TypeAdapterFactories.create(TypeKey.of(Timestamp.class), serializer));
            factories.add(TypeAdapterFactories.create(TypeKey.of(java.sql.Date.class), serializer));
        } else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
            serializer = new DateTypeAdapter(dateStyle, timeStyle);
            factories.add(TypeAdapterFactories.create(TypeKey.of(Date.class), serializer));
            factories.add(TypeAdapterFactories.create(TypeKey.of(Timestamp.class), serializer));
            factories.add(TypeAdapterFactories.create(TypeKey.of(java.sql.Date.class), serializer));
        }

        JsonMapper gson = new JsonMapper(
                builder.excluder,
                builder.fieldNamingStrategy,
                builder.instanceCreators,
                builder.serializeNulls,
                false,
                false,
                builder.escapeHtmlChars,
                false, false,
                builder.longSerializationPolicy,
                factories
        );
        // A null object has no runtime class, so the JSON null element is written directly.
        if (obj == null) {
            StringWriter writer = new StringWriter();
            gson.writeElement(JsonNullElement.INSTANCE, writer);
            return writer.toString();
        } else {
            StringWriter writer = new StringWriter();
            // The runtime class obj.getClass() is passed as the type to serialize with.
            gson.toJson(obj, obj.getClass(), writer);
            return writer.toString();
        }
    }

    /**
     * Returns null if encoding throws; otherwise returns query-safe text in which, for example, a
     * space becomes +.
     */
    public static String formatURLString(Object obj) {
        String jsonString = null;
        try {
            jsonString = URLEncoder.encode(JsonUtil.format(obj), "utf-8");
        } catch (Exception ignored) {

        }
        return jsonString;
    }
}

// Stand-in for the Symevan SDK's renamed Gson: hands on to a Gson built from the given settings.
package com.symevan;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonMapper {
    private final Gson gson;

    public JsonMapper() {
        gson = new Gson();
    }

    /** factories come first-wins, as Gson's own constructor takes them. */
    public JsonMapper(Excluder excluder, FieldNamingStrategy fieldNamingStrategy,
                      Map<Type, InstanceCreator<?>> instanceCreators, boolean serializeNulls,
                      boolean complexMapKeySerialization, boolean generateNonExecutableJson, boolean htmlSafe,
                      boolean prettyPrinting, boolean serializeSpecialFloatingPointValues,
                      LongSerializationPolicy longSerializationPolicy, List<TypeAdapterFactory> factories) {
        GsonBuilder b = new GsonBuilder().setFieldNamingStrategy(fieldNamingStrategy)
                .setLongSerializationPolicy(longSerializationPolicy);
        for (Map.Entry<Type, InstanceCreator<?>> e : instanceCreators.entrySet()) {
            b.registerTypeAdapter(e.getKey(), e.getValue());
        }
        // GsonBuilder lets later registrations win, so register in reverse.
        for (int i = factories.size() - 1; i >= 0; i--) {
            b.registerTypeAdapterFactory(factories.get(i));
        }
        // The excluder acts only as a factory here, skipping whole classes; field filtering uses
        // GsonBuilder's default excluder, whereas Gson's constructor uses the given one for both.
        b.registerTypeAdapterFactory(excluder);
        if (serializeNulls) b.serializeNulls();
        if (complexMapKeySerialization) b.enableComplexMapKeySerialization();
        if (generateNonExecutableJson) b.generateNonExecutableJson();
        if (!htmlSafe) b.disableHtmlEscaping();
        if (prettyPrinting) b.setPrettyPrinting();
        if (serializeSpecialFloatingPointValues) b.serializeSpecialFloatingPointValues();
        gson = b.create();
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public void toJson(Object src, Type type, Appendable writer) {
        gson.toJson(src, type, writer);
    }

    public void writeElement(JsonElement element, Appendable writer) {
        gson.toJson(element, writer);
    }
}

// Stand-in for the Symevan SDK's renamed Gson TypeAdapters: hands on to TypeAdapters.newFactory.
package com.symevan;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

public class TypeAdapterFactories {
    /** A factory giving adapter for exactly type (adapter may be for a supertype, e.g. Date for Timestamp). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static TypeAdapterFactory create(TypeToken<?> type, TypeAdapter<?> adapter) {
        return TypeAdapters.newFactory((TypeToken) type, (TypeAdapter) adapter);
    }
}

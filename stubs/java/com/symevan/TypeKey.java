// Stand-in for the Symevan SDK's renamed Gson TypeToken: hands on to TypeToken.
package com.symevan;

import com.google.gson.reflect.TypeToken;

public class TypeKey {
    public static <T> TypeToken<T> of(Class<T> type) {
        return TypeToken.get(type);
    }
}

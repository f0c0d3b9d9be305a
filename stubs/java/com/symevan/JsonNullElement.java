// Stand-in for the Symevan SDK's renamed Gson JSON null: hands on to JsonNull.
package com.symevan;

import com.google.gson.JsonNull;

public class JsonNullElement {
    public static final JsonNull INSTANCE = JsonNull.INSTANCE;
}

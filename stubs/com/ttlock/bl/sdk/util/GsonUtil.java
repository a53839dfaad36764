// Stand-in for the vendor lock SDK's GsonUtil: JSON text through Gson.
package com.ttlock.bl.sdk.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}

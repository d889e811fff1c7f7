package com.selvotix.sdk.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /** The object that the JSON text describes, or null for a text that is empty or not JSON of that shape. */
    public static <T> T GsonToBean(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.e("GsonToBean failed >>> " + e.getMessage());
            return null;
        }
    }
}

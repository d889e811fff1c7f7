/*
 * Converts between JSON text and objects through one shared Gson.
 */
package com.dalrolio.chatservice.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to objects and back, with Gson. */
public class JsonUtils {
    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Use this overload for generic targets such as lists.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}

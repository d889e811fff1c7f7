/* Stand-in for the Firebase Realtime Database SDK: see FirebaseDatabase. */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final JsonElement value;

    DataSnapshot(String path, JsonElement value) {
        this.path = path;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    JsonElement json() {
        return value == null ? com.google.gson.JsonNull.INSTANCE : value;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return value != null;
    }

    /** The data as Maps, Lists, Strings, Booleans, Longs and Doubles, or null for none. */
    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        // Maps with Gson, by fields; Firebase's own mapper reads getters and public fields and
        // needs a no-argument constructor.
        return value == null ? null : new Gson().fromJson(value, type);
    }

    public long getChildrenCount() {
        // A JSON array counts as no children here, while the Firebase SDK counts its elements as
        // children keyed by index.
        return value instanceof JsonObject ? ((JsonObject) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
                children.add(new DataSnapshot(path + "/" + e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String name) {
        JsonElement v = value instanceof JsonObject ? ((JsonObject) value).get(name) : null;
        return new DataSnapshot(path + "/" + name, v);
    }

    private static Object plain(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        if (v instanceof JsonObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) v).entrySet()) map.put(e.getKey(), plain(e.getValue()));
            return map;
        }
        if (v instanceof JsonArray) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) v) list.add(plain(e));
            return list;
        }
        JsonPrimitive p = (JsonPrimitive) v;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) p.getAsLong() : (Object) d;
    }
}

/*
 * Maps a Firebase snapshot value onto a class by serialising the value to JSON with Gson and
 * parsing it leniently; a null value comes back as null.
 */
package com.dalrolio.timeline.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * @desc : gson解析工具类
 */

public class GsonUtil {

    public static <T> T fromJson(DataSnapshot dataSnapshot, Class<T> clazz) {

        JsonReader jsonReader = new JsonReader(new StringReader(new Gson().toJson(dataSnapshot.getValue())));
        jsonReader.setLenient(true);
        return new Gson().fromJson(jsonReader, clazz);
    }
}

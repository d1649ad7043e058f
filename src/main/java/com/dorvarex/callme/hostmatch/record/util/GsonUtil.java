/*
 * Wraps one shared Gson instance for converting objects to and from JSON; HTML escaping is off, so
 * characters such as < and & are written literally.
 */
package com.dorvarex.callme.hostmatch.record.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GsonUtil {

    public final static Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object src) {
        return toJson(GSON, src);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(GSON, json, classOfT);
    }

    private static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        // Malformed JSON is logged and returns null, while other exception types still reach the
        // caller.
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            Log.e("GsonUtil", e.getMessage());
            return null;
        }
    }
}

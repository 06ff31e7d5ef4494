/*
 * Wraps one shared Gson instance, built in the static block before any call, for turning JSON into
 * objects and objects into JSON.
 */
package com.norvara.browser.homecenter.customlogo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws Exception {
        T t;
        if (gson != null) {
            t = gson.fromJson(json, classOfT);
        } else {
            t = null;
        }
        return t;
    }

    /**
     * Takes a reflected Type so generic targets, such as a TypeToken list, can be parsed.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object object) throws Exception {
        String jsonString = null;
        if (gson != null) {
            jsonString = gson.toJson(object);
        }
        return jsonString;
    }
}

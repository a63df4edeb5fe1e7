package com.oplus.melody.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Small JSON helpers over Gson: text to object and back. Parse failures are logged and give null.
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** The JSON text of obj; an empty string for null. */
    public static String toJson(Object obj) {
        return obj == null ? "" : GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil2.e(TAG, "fromJson failed " + type, e);
            return null;
        }
    }

    public static <T> T fromJson(Class<T> cls, String json) {
        return fromJson(json, (Type) cls);
    }

    public static <T> T parseDataObject(Class<T> cls, String json) {
        return fromJson(json, (Type) cls);
    }
}

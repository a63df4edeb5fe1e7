package com.oplus.melody.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.AppContext;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The preferences that the app's processes share: per-device values under keys made from a kind
 * and an address, named preference files, and the edits and values that travel between processes
 * as JSON.
 */
public final class MelodyAlivePreferencesHelper {
    private static final String ALIVE_PREFERENCES = "melody-alive-preferences";
    private static final Gson GSON = new Gson();

    /** Type codes of encoded values; a read without a type code reads a string. */
    private static final String TYPE_BOOLEAN = "1";
    private static final String TYPE_INT = "2";
    private static final String TYPE_LONG = "3";
    private static final String TYPE_STRING = "4";
    private static final String TYPE_FLOAT = "5";
    private static final String TYPE_STRING_SET = "6";

    public static final Type PREFERENCES_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    public static final Type OPERATION_LIST_TYPE = new TypeToken<List<Operation>>() {
    }.getType();

    private MelodyAlivePreferencesHelper() {
    }

    /** One edit of a preference file: op is an Editor method name (putInt, remove, clear, ...). */
    public static final class Operation {
        public String op;
        public String key;
        public Object value;

        public Operation(String op) {
            this(op, null, null);
        }

        public Operation(String op, String key) {
            this(op, key, null);
        }

        public Operation(String op, String key, Object value) {
            this.op = op;
            this.key = key;
            this.value = value;
        }
    }

    /** How many operations were applied. */
    public static final class ApplyResult {
        public final int count;

        ApplyResult(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    // ---- files ----

    public static SharedPreferences getPreferences() {
        return getSharedPreferences(AppContext.context);
    }

    public static SharedPreferences getAlivePreferences() {
        return getPreferences();
    }

    public static SharedPreferences preferences() {
        return getPreferences();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(ALIVE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- keys and uris ----

    /** The key of one kind of value for one device, e.g. kind 1 of AA:BB gives "1_AA:BB". */
    public static String getKey(int kind, String address) {
        return kind + "_" + address;
    }

    public static String buildKey(int kind, String address) {
        return getKey(kind, address);
    }

    public static String getPreferenceKey(int kind, String address) {
        return getKey(kind, address);
    }

    /** The uri that names a preference file in requests between processes; its first path segment is the name. */
    public static Uri buildUri(Context context, String name) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".preferences").appendPath(name).build();
    }

    public static Uri getPreferenceUri(Context context, String name) {
        return buildUri(context, name);
    }

    // ---- edits and values between processes ----

    /** Applies the operations to preferences in one edit. */
    @SuppressWarnings("unchecked")
    public static ApplyResult applyOperations(SharedPreferences preferences, List<Operation> operations) {
        SharedPreferences.Editor editor = preferences.edit();
        int count = 0;
        for (Operation operation : operations) {
            if (operation == null || operation.op == null) {
                continue;
            }
            Object value = operation.value;
            switch (operation.op) {
                case "clear":
                    editor.clear();
                    break;
                case "remove":
                    editor.remove(operation.key);
                    break;
                case "putBoolean":
                    editor.putBoolean(operation.key, Boolean.TRUE.equals(value));
                    break;
                case "putFloat":
                    editor.putFloat(operation.key, ((Number) value).floatValue());
                    break;
                case "putInt":
                    editor.putInt(operation.key, ((Number) value).intValue());
                    break;
                case "putLong":
                    editor.putLong(operation.key, ((Number) value).longValue());
                    break;
                case "putString":
                    editor.putString(operation.key, (String) value);
                    break;
                case "putStringSet":
                    editor.putStringSet(operation.key, value == null ? null : new HashSet<>((Collection<String>) value));
                    break;
                default:
                    continue;
            }
            count++;
        }
        editor.apply();
        return new ApplyResult(count);
    }

    /** Reads key as the type the code names ("4", a string, when none is given); null when absent. */
    public static Object readValue(SharedPreferences preferences, String key, String typeCode) {
        if (!preferences.contains(key)) {
            return null;
        }
        switch (typeCode == null ? TYPE_STRING : typeCode) {
            case TYPE_BOOLEAN:
                return preferences.getBoolean(key, false);
            case TYPE_INT:
                return preferences.getInt(key, 0);
            case TYPE_LONG:
                return preferences.getLong(key, 0L);
            case TYPE_FLOAT:
                return preferences.getFloat(key, 0f);
            case TYPE_STRING_SET:
                return preferences.getStringSet(key, null);
            default:
                return preferences.getString(key, null);
        }
    }

    /** A value as JSON text [type code, value], so the other process gets back the same type. */
    public static String encodeValue(Object value) {
        String code;
        if (value instanceof Boolean) {
            code = TYPE_BOOLEAN;
        } else if (value instanceof Integer) {
            code = TYPE_INT;
        } else if (value instanceof Long) {
            code = TYPE_LONG;
        } else if (value instanceof Float) {
            code = TYPE_FLOAT;
        } else if (value instanceof Set) {
            code = TYPE_STRING_SET;
        } else {
            code = TYPE_STRING;
        }
        JsonArray array = new JsonArray();
        array.add(code);
        array.add(GSON.toJsonTree(value));
        return array.toString();
    }

    /** Reads json as type, or, with no type, decodes a value that encodeValue wrote. */
    public static Object fromJson(Type type, String json) {
        if (json == null) {
            return null;
        }
        if (type != null) {
            return GSON.fromJson(json, type);
        }
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        JsonElement value = array.get(1);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        switch (array.get(0).getAsString()) {
            case TYPE_BOOLEAN:
                return value.getAsBoolean();
            case TYPE_INT:
                return value.getAsInt();
            case TYPE_LONG:
                return value.getAsLong();
            case TYPE_FLOAT:
                return value.getAsFloat();
            case TYPE_STRING_SET:
                return GSON.fromJson(value, new TypeToken<Set<String>>() {
                }.getType());
            default:
                return value.getAsString();
        }
    }
}
